package com.velviza.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.velviza.common.ObjectList;
import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest extends CrmAppTest {

	@Test
	public void listViewsAndSearchesFindTheStoredCustomers() {
		openHome();
		openView(3, "Show All");
		listed("C-101 - Nimbus Retail", "C-102 - Orbit Wholesale");
		openView(3, "By Category");
		pickMenu(1);
		assertEquals("C-101 - Nimbus Retail", rowName(rows(1), 0));
		openView(3, "My Views");
		pickMenu(0);
		assertEquals("C-102 - Orbit Wholesale", rowName(rows(1), 0));
		search("orbit");
		assertEquals("C-102 - Orbit Wholesale", rowName(rows(1), 0));
		advancedSearch("customerName", "nimbus");
		assertEquals("C-101 - Nimbus Retail", rowName(rows(1), 0));
	}

	@Test
	public void viewMarksTheFollowUpDoneAndEditsASection() {
		openHome();
		openView(3, "Show All");
		open("C-101 - Nimbus Retail");
		tapViewRow(viewPage(), "Follow-up Date", R.id.iv_action_1);
		waitUntil("the follow-up to be done", () -> viewRow(viewPage(), "Follow-up Date").isFollowUpCompleted());
		tapViewRow(viewPage(), "Other Information", R.id.section_edit);

		field(shown(CustomerCreate.class).getView(), "description").setText("Shops and kiosks");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the saved description", () -> viewRow(viewPage(), "Description") != null
				&& "Shops and kiosks".equals(viewRow(viewPage(), "Description").getValue()));
	}

	@Test
	public void createRefusesAnEmptyOrTakenNameThenSaves() {
		openHome();
		openView(3, "Show All");
		listed("C-102 - Orbit Wholesale");
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		View form = shown(CustomerCreate.class).getView();
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Please enter customer name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		field(form, "customerName").setText("Orbit Wholesale");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the duplicate alert", () -> "Customer name already exists. Please try another."
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		field(form, "customerName").setText("Zephyr Supplies");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new customer's view", () -> "Zephyr Supplies".equals(viewRow(viewPage(), "Customer Name").getValue()));
	}

	/** Opens the customer from one of the customers' views and taps an item of its view menu. */
	private void viewMenu(String view, String name, int itemId) {
		openView(3, view);
		open(name);
		viewPage();
		waitUntil("the view menu", () -> shadowOf(home).getOptionsMenu().findItem(itemId).isVisible());
		shadowOf(home).clickMenuItem(itemId);
	}

	/** Says yes (or OK) to the dialog shown. */
	private static void answer() {
		waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void deletedCustomerIsRestoredFromTheDeletedViewThenDeletedForever() {
		openHome();
		viewMenu("Show All", "C-102 - Orbit Wholesale", R.id.action_delete);
		answer();
		assertEquals("C-101 - Nimbus Retail", rowName(rows(1), 0));
		viewMenu("Deleted Customers", "C-102 - Orbit Wholesale", R.id.action_restore);
		answer();
		rows(0);
		openView(3, "Show All");
		listed("C-101 - Nimbus Retail", "C-102 - Orbit Wholesale");

		viewMenu("Show All", "C-102 - Orbit Wholesale", R.id.action_delete);
		answer();
		rows(1);
		viewMenu("Deleted Customers", "C-102 - Orbit Wholesale", R.id.action_delete_forever);
		answer();
		answer();
		rows(0);
	}
}
