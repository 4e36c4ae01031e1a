package com.velviza.expensereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.ObjectsHome;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpenseReportsTest extends CrmAppTest {

	@Test
	public void myCreditCardsListsTheUsersAccounts() {
		openHome();
		openView(16, "My Credit Cards");
		ListView cards = rows(2);
		assertEquals("First Bank", rowName(cards, 0));
		assertEquals("River Bank", rowName(cards, 1));
	}

	/** The text of a list row's view (by id). */
	private static String rowText(ListView list, int position, int viewId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	/** The expense picker of the report form's expense table, once it lists its expenses. */
	private ListView expensePicker(View form) {
		form.findViewWithTag("expense_detail_section~section").findViewById(R.id.section_search).performClick();
		waitUntil("the expense picker", () -> tagged("16_CommonSearchSelect").getView().findViewById(R.id.common_list) != null
				&& ((ListView) tagged("16_CommonSearchSelect").getView().findViewById(R.id.common_list)).getCount() > 0);
		return (ListView) tagged("16_CommonSearchSelect").getView().findViewById(R.id.common_list);
	}

	@Test
	public void expenseIsCreatedAndAReportHoldingItIsListed() {
		openHome();
		objectHome(16).findViewById(R.id.fab_action_two).performClick();
		View expense = shown(ExpenseReportCreate.class).getView();
		field(expense, "expenseName").setText("Hotel");
		((TextView) expense.findViewWithTag("expenseDate")).setText("12/02/2026");
		((TextView) expense.findViewWithTag("expenseAmount")).setText("80.00");
		shadowOf(home).clickMenuItem(R.id.action_create);
		viewPage();
		home.onBackPressed();

		shown(ObjectsHome.class).getView().findViewById(R.id.fab_action_one).performClick();
		View report = shown(ExpenseReportCreate.class).getView();
		field(report, "expenseReportName").setText("Denver trip");
		ListView expenses = expensePicker(report);
		// Only expenses no report holds are offered (the seeded Taxi is in ER-1).
		assertEquals(1, expenses.getCount());
		shadowOf(expenses).performItemClick(0);
		shown(ExpenseReportCreate.class);
		shadowOf(home).clickMenuItem(R.id.action_create);
		android.app.AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getListView().setItemChecked(0, true);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the new report's view", () -> "Denver trip".equals(viewRow(viewPage(), "Report Name").getValue()));

		openView(16, "Show All");
		ListView reports = rows(3);
		assertEquals("ER-500001", rowName(reports, 2));
		assertEquals("80.00 USD", rowText(reports, 2, R.id.item_bottom_right));
	}

	private boolean menuShows(int itemId) {
		return shadowOf(home).getOptionsMenu().findItem(itemId).isVisible();
	}

	@Test
	public void reportIsSubmittedAndApproved() {
		openHome();
		openView(16, "Show All");
		open("ER-1");
		viewPage();
		assertFalse(menuShows(R.id.action_approved));
		shadowOf(home).clickMenuItem(R.id.action_submit);
		waitUntil("submitted", () -> "ER-1: Submit completed successfully.".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil("the approve action", () -> menuShows(R.id.action_approved) && !menuShows(R.id.action_submit));
		shadowOf(home).clickMenuItem(R.id.action_approved);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("approved", () -> "ER-1: Approve completed successfully.".equals(ShadowToast.getTextOfLatestToast()));
		home.onBackPressed();
		waitUntil("the list to show it approved", () -> "Approved".equals(rowText(listed("ER-1"), 0, R.id.item_top_right)));
	}

	@Test
	public void reportWithoutExpensesIsNotSubmitted() {
		openHome();
		openView(16, "Show All");
		open("ER-2");
		viewPage();
		shadowOf(home).clickMenuItem(R.id.action_submit);
		waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("doesn't match required criteria"));
	}
}
