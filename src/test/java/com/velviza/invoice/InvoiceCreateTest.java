package com.velviza.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.common.ObjectCreate;
import com.velviza.testsupport.HomeAppTest;
import com.velviza.testsupport.StandInCalls;
import com.velviza.testsupport.StandInServerProcess;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InvoiceCreateTest extends HomeAppTest {

	/** Show All's floating menu: "Create New Invoice" (fab_action_two) or "From Another Invoice" (fab_action_one). */
	private ListView showAll() {
		openHome();
		openView("Show All");
		ListView list = shown(R.id.lv_object_list);
		rows(list, 1);
		return list;
	}

	private ViewGroup createForm() {
		home.findViewById(R.id.fab_action_two).performClick();
		waitUntil("the form", () -> ObjectCreate.pageContainer != null && ObjectCreate.pageContainer.isShown()
				&& ObjectCreate.pageContainer.findViewWithTag("customerName~container") != null);
		return ObjectCreate.pageContainer;
	}

	private static View field(ViewGroup form, String tag) {
		return form.findViewWithTag(tag);
	}

	private void pick(ViewGroup form, String containerTag, String pickerTag, int listId, int position) {
		field(form, containerTag).findViewById(R.id.rl_value_container).performClick();
		waitUntil("the picker's list", () -> {
			Fragment picker = home.getSupportFragmentManager().findFragmentByTag(pickerTag);
			return picker != null && picker.getView() != null && ((ListView) picker.getView().findViewById(listId)).getCount() > position;
		});
		ListView list = home.getSupportFragmentManager().findFragmentByTag(pickerTag).getView().findViewById(listId);
		// The form shows again before the server answers what the pick asks (it drops answers while hidden).
		StandInServerProcess.hold(true);
		try {
			shadowOf(list).performItemClick(position);
			waitUntil("the form again", () -> home.getSupportFragmentManager().findFragmentByTag(pickerTag) == null);
		} finally {
			StandInServerProcess.hold(false);
		}
	}

	/** Picks the first customer, adds an item line and returns it. */
	private ViewGroup firstLine(ViewGroup form) {
		pick(form, "customerName~container", "33_CommonSearchSelect", R.id.common_list, 0);
		field(form, "item_line_section~section").findViewById(R.id.section_edit).performClick();
		return (ViewGroup) ((ViewGroup) field(form, "item_line_section~container")).getChildAt(1);
	}

	private void save() {
		shadowOf(home).clickMenuItem(R.id.action_create);
	}

	private static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void newInvoiceForACustomerWithTwoItemsGetsItsTaxAndTotalAndIsListed() {
		showAll();
		ViewGroup form = createForm();
		// Initech (the third customer) owes 110.00 on a sent invoice; its draft of 40.00 owes nothing yet.
		pick(form, "customerName~container", "33_CommonSearchSelect", R.id.common_list, 2);
		waitUntil("Initech's totals", () -> "110.00".equals(((EditText) field(form, "customerBalance")).getText().toString())
				&& "110.00".equals(((EditText) field(form, "customerTotal")).getText().toString()));
		assertEquals("0.00", ((EditText) field(form, "customerPaidAmount")).getText().toString());
		ViewGroup rows = (ViewGroup) field(form, "item_line_section~container");
		View addRow = field(form, "item_line_section~section").findViewById(R.id.section_edit);
		addRow.performClick();
		addRow.performClick();
		for (int row = 1; row <= 2; row++) {
			ViewGroup line = (ViewGroup) rows.getChildAt(row);
			pickItem(home, line, 33, row - 1, row == 1 ? "50.00" : "12.50");
			((EditText) line.findViewWithTag("quantity")).setText(String.valueOf(row));
		}
		pick(form, "taxCode~container", "CommonOptions", R.id.lv_options, 0);
		assertEquals("75.00", ((EditText) field(form, "subTotal")).getText().toString());
		assertEquals("7.50", ((EditText) field(form, "taxAmount")).getText().toString());
		assertEquals("82.50", ((EditText) field(form, "total")).getText().toString());
		assertEquals("192.50", ((EditText) field(form, "amountDue")).getText().toString());
		save();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		openView("Show All");
		ListView list = shown(R.id.lv_object_list);
		waitUntil("the new invoice", () -> rowCount(list) > 0 && rowText(list, 0, R.id.item_top_left).endsWith("-Initech"));
		assertEquals("82.5 USD", rowText(list, 0, R.id.item_bottom_right));
	}

	@Test
	public void aLineTaxOfMoreThanTwoDecimalsIsShownAndSavedAtTheFieldsScale() {
		showAll();
		ViewGroup form = createForm();
		ViewGroup line = firstLine(form);
		pickItem(home, line, 33, 0, "50.00");
		((EditText) line.findViewWithTag("unitPrice")).setText("72.40");
		((EditText) line.findViewWithTag("quantity")).setText("2");
		pick(form, "taxCode~container", "CommonOptions", R.id.lv_options, 0);
		assertEquals("14.48", ((EditText) line.findViewWithTag("itemTax")).getText().toString());
		save();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the saved line tax", () -> StandInCalls.post("dao/v6/invoice?a=getAllBySearchText", "searchText", "", "numRecords", "500")
				.contains("\"lineTax\":\"14.48\""));
	}

	@Test
	public void anItemPickedUnderADecimalCommaLocaleIsTotalled() {
		Locale.setDefault(Locale.GERMANY);
		showAll();
		ViewGroup form = createForm();
		ViewGroup line = firstLine(form);
		pickItem(home, line, 33, 0, "50.00");
		((EditText) line.findViewWithTag("quantity")).setText("2");
		assertEquals("100.00", ((EditText) field(form, "subTotal")).getText().toString());
		assertEquals("100.00", ((EditText) field(form, "total")).getText().toString());
	}

	@Test
	public void invoiceCopiedFromAnotherKeepsItsCustomerAndLines() {
		showAll();
		home.findViewById(R.id.fab_action_one).performClick();
		ListView invoices = shown(R.id.lv_object_list);
		List<String> found = rows(invoices, 1);
		shadowOf(invoices).performItemClick(found.indexOf("INV-1004-Hooli"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the copy's form", () -> ObjectCreate.pageContainer != null && ObjectCreate.pageContainer.isShown()
				&& "Hooli".equals(((TextView) field(ObjectCreate.pageContainer, "customerName~container").findViewById(R.id.tv_value)).getText().toString()));
		ViewGroup form = ObjectCreate.pageContainer;
		try {
			waitUntil("the copied total", () -> "75.50".equals(((EditText) field(form, "total")).getText().toString()));
		} catch (AssertionError e) {
			throw new AssertionError("total " + ((EditText) field(form, "total")).getText() + " sub " + ((EditText) field(form, "subTotal")).getText()
					+ " tax " + ((EditText) field(form, "taxAmount")).getText() + " lines " + ((ViewGroup) field(form, "item_line_section~container")).getChildCount());
		}
		save();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		openView("Show All");
		ListView list = shown(R.id.lv_object_list);
		waitUntil("the copy", () -> rowCount(list) > 0 && rowText(list, 0, R.id.item_top_left).endsWith("-Hooli")
				&& !"INV-1004-Hooli".equals(rowText(list, 0, R.id.item_top_left)) && "75.5 USD".equals(rowText(list, 0, R.id.item_bottom_right)));
	}

	@Test
	public void anInvoiceWithoutItsCustomerIsRefusedAndNotSaved() throws Exception {
		showAll();
		ViewGroup form = createForm();
		((EditText) field(form, "notes")).setText("no customer");
		save();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the refusal", () -> "Please select customer.".equals(alertText()));
		assertTrue(form.isShown());
		assertFalse(StandInCalls.post("dao/v6/invoice?a=getAllBySearchText", "searchText", "", "numRecords", "500").contains("no customer"));
	}

	@Test
	public void anItemCreatedFromTheItemPickerFillsTheLine() {
		showAll();
		ViewGroup form = createForm();
		ViewGroup line = firstLine(form);
		line.findViewWithTag("itemName~container~" + line.getTag()).performClick();
		waitUntil("the item picker", () -> home.getSupportFragmentManager().findFragmentByTag("33_CommonSearchSelect") != null
				&& home.getSupportFragmentManager().findFragmentByTag("33_CommonSearchSelect").isVisible());
		shadowOf(home).clickMenuItem(R.id.action_create);
		EditText name = shown(R.id.et_item_name);
		waitUntil("the generated item number", () -> !((EditText) shown(R.id.et_item_no)).isEnabled());
		name.setText("Support plan");
		((EditText) shown(R.id.price_container).findViewById(R.id.et_value)).setText("30.00");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new item in the line", () -> "30.00".equals(((EditText) line.findViewWithTag("unitPrice")).getText().toString()));
		assertTrue(((TextView) line.findViewWithTag("itemName~container~" + line.getTag()).findViewById(R.id.tv_value)).getText()
				.toString().contains("Support plan"));
	}
}
