package com.velviza.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.ObjectViewData;
import com.velviza.apputil.ObjectViewItemData;
import com.velviza.common.ObjectList;
import com.velviza.common.ObjectSortDialog;
import com.velviza.sms.SendingSMS;
import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends CrmAppTest {

	@Test
	public void showAllAndHierarchyViewsListTheMatchingContacts() {
		openHome();
		openView(2, "Show All");
		rows(3);
		openView(2, "By Category");
		pickMenu(1);
		rows(2);
		openView(2, "By Type");
		pickMenu(1);
		rows(1);
	}

	@Test
	public void searchAndAdvancedSearchFindTheStoredContacts() {
		openHome();
		openView(2, "Show All");
		rows(3);
		search("baker");
		assertEquals("Ben Baker", rowName(rows(1), 0));
		advancedSearch("lastName", "Car");
		assertEquals("Cleo Carter", rowName(rows(1), 0));
	}

	@Test
	public void sortByFirstNameDescendingReordersTheList() {
		openHome();
		openView(2, "Show All");
		final ListView list = rows(3);
		assertEquals("Ada Archer", rowName(list, 0));
		shadowOf(home).clickMenuItem(R.id.action_sort);
		ObjectSortDialog sort = tagged("ObjectSortDialog");
		((Spinner) sort.getView().findViewById(R.id.sp_sort_column)).setSelection(1);
		((Spinner) sort.getView().findViewById(R.id.sp_sort_order)).setSelection(2);
		sort.getView().findViewById(R.id.bt_apply).performClick();
		waitUntil("the new order", () -> "Cleo Carter".equals(rowName(list, 0)));
	}

	@Test
	public void viewShowsTheContactAndMarksItsFollowUpDone() {
		openHome();
		openView(2, "Show All");
		shadowOf(rows(3)).performItemClick(0);
		assertEquals("Archer", viewRow(viewPage(), "Last Name").getValue());
		tapViewRow(viewPage(), "Follow-up Date", R.id.iv_action_1);
		waitUntil("the follow-up to be done", () -> viewRow(viewPage(), "Follow-up Date").isFollowUpCompleted());
	}

	/** Taps the first number of the record view's Phone row (its list of numbers). */
	private static void tapFirstPhone(ListView view) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			ObjectViewData row = ((ObjectViewItemData) view.getAdapter().getItem(i)).getViewItemCol1();
			if (row != null && "Phone".equals(row.getLabelName())) {
				ListView phones = (ListView) view.getAdapter().getView(i, null, view).findViewById(R.id.lv_value);
				phones.getAdapter().getView(0, null, phones).findViewById(R.id.tv_value).performClick();
			}
		}
	}

	/** The numbers the record view's Phone row lays out with a height, as "type number". */
	private static List<String> shownPhones(ListView view) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			ObjectViewData row = ((ObjectViewItemData) view.getAdapter().getItem(i)).getViewItemCol1();
			if (row != null && "Phone".equals(row.getLabelName())) {
				// Measured as the record view measures its rows: its width, any height.
				View phoneRow = view.getAdapter().getView(i, null, view);
				phoneRow.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				phoneRow.layout(0, 0, view.getWidth(), phoneRow.getMeasuredHeight());
				ViewGroup phones = phoneRow.findViewById(R.id.lv_value);
				for (int j = 0; j < phones.getChildCount(); j++) {
					View phone = phones.getChildAt(j);
					if (phone.getHeight() > 0 && phone.getBottom() <= phones.getHeight()) {
						shown.add(((TextView) phone.findViewById(R.id.tv_label)).getText() + " " + ((TextView) phone.findViewById(R.id.tv_value)).getText());
					}
				}
			}
		}
		return shown;
	}

	@Test
	public void createRefusesAMissingLastNameThenSavesTheContact() {
		openHome();
		openView(2, "Show All");
		rows(3);
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		View form = shown(ContactCreate.class).getView();
		field(form, "firstName").setText("Dora");
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		field(form, "lastName").setText("Dunn");
		ViewGroup phones = form.findViewWithTag("phone~container");
		((EditText) phones.findViewWithTag("phoneNumber")).setText("+15550100");
		phones.findViewWithTag("phone~label").performClick();
		View work = phones.getChildAt(phones.getChildCount() - 2);
		((EditText) work.findViewWithTag("phoneNumber")).setText("+15557302");
		final Spinner workType = work.findViewWithTag("phoneType");
		workType.setSelection(1);
		waitUntil("the Work type shown", () -> workType.getSelectedView() != null && "Work".equals(((TextView) workType.getSelectedView()).getText().toString()));
		((EditText) form.findViewWithTag("email~container").findViewWithTag("contactEmail")).setText("dora@dunn.example");
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Dunn", viewRow(viewPage(), "Last Name").getValue());
		assertEquals("dora@dunn.example", viewRow(viewPage(), "Email").getContactObjects().get(0).getValue());
		assertEquals(Arrays.asList("Mobile +15550100", "Work +15557302"), shownPhones(viewPage()));
		tapFirstPhone(viewPage());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_sms).performClick();
		assertEquals("+15550100", waitForStart(SendingSMS.class).getStringExtra("phoneNumber"));
	}

	@Test
	public void editingASectionOfTheViewUpdatesTheContact() {
		openHome();
		openView(2, "Show All");
		shadowOf(rows(3)).performItemClick(1);
		tapViewRow(viewPage(), "Work Information", R.id.section_edit);
		field(shown(ContactCreate.class).getView(), "jobTitle").setText("Buyer");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the saved title", () -> viewRow(viewPage(), "Job Title") != null && "Buyer".equals(viewRow(viewPage(), "Job Title").getValue()));
	}
}
