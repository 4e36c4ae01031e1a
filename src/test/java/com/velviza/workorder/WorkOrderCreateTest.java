package com.velviza.workorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.common.ObjectList;
import com.velviza.customers.CustomerCreate;
import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderCreateTest extends CrmAppTest {

	private static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Picks the named customer in the work order's customer picker. */
	private void pickCustomer(ViewGroup page, String name) {
		page.findViewWithTag("customerName~container").findViewById(R.id.rl_value_container).performClick();
		int[] position = {-1};
		waitUntil(name + " in the customer picker", () -> {
			Fragment picker = home.getSupportFragmentManager().findFragmentByTag("57_CommonSearchSelect");
			ListView list = picker == null || picker.getView() == null ? null : (ListView) picker.getView().findViewById(R.id.common_list);
			for (int i = 0; list != null && i < list.getCount(); i++) {
				position[0] = name.equals(((DropDown) list.getItemAtPosition(i)).getName()) ? i : position[0];
			}
			return position[0] >= 0;
		});
		shadowOf((ListView) home.getSupportFragmentManager().findFragmentByTag("57_CommonSearchSelect").getView()
				.findViewById(R.id.common_list)).performItemClick(position[0]);
		shown(WorkOrderCreate.class);
	}

	/** The values of the record view's address rows. */
	private static List<String> addresses(ListView view) {
		return values(view, row -> "Address".equals(row.getActionType()));
	}

	/** The record view's line Amounts, Sub Total and Total, in order. */
	private static String amounts(ListView view) {
		return String.join(" ", values(view, row -> Arrays.asList("Amount", "Sub Total", "Total").contains(row.getLabelName())));
	}

	/** The Amount of the line at that child of the lines' container. */
	private static String amount(ViewGroup lines, int child) {
		return text((ViewGroup) lines.getChildAt(child), "itemAmount");
	}

	@Test
	public void workOrderNeedsACustomerAndALineAndIsCreatedEditedAndListed() {
		openHome();
		openView(3, "Show All");
		listed("C-102 - Orbit Wholesale");
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		View customer = shown(CustomerCreate.class).getView();
		field(customer, "customerName").setText("Zephyr Supplies");
		field(customer, "addressLine1~address_section_attr_id").setText("18 Pier Road");
		field(customer, "city~address_section_attr_id").setText("Port Alder");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new customer's view", () -> "Zephyr Supplies".equals(viewRow(viewPage(), "Customer Name").getValue()));
		assertEquals(Arrays.asList("18 Pier Road<br>Port Alder<br>United States"), addresses(viewPage()));
		// A second address added on the customer's Edit.
		shadowOf(home).clickMenuItem(R.id.action_edit);
		View edit = shown(CustomerCreate.class).getView();
		waitUntil("the customer's address", () -> "18 Pier Road".equals(field(edit, "addressLine1~address_section_attr_id").getText().toString()));
		ViewGroup group = edit.findViewWithTag("address_section~container");
		group.findViewById(R.id.tv_label).performClick();
		String added = "~" + group.getChildAt(2).getTag();
		field(edit, "addressLine1" + added).setText("7 Quarry Street");
		field(edit, "city" + added).setText("Ashford Falls");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("both addresses in the view", () -> addresses(viewPage()).size() == 2);
		objectHome(57).findViewById(R.id.fab_createaction).performClick();
		ViewGroup page = (ViewGroup) shown(WorkOrderCreate.class).getView().findViewById(R.id.create_container);
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Please select customer.", alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		pickCustomer(page, "Orbit Wholesale");
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Please add atleast one service/item.", alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pickCustomer(page, "Zephyr Supplies");
		Spinner locations = (Spinner) page.findViewWithTag("service Location Address");
		assertEquals("18 Pier Road,Port Alder,United States", ((DropDown) locations.getSelectedItem()).getName());
		locations.setSelection(2);
		String location = ((DropDown) locations.getSelectedItem()).getName();
		assertEquals("7 Quarry Street,Ashford Falls,United States", location);
		// Three lines, each item picked from the items: Widget 3 x 20.00, Gadget 1 x 35.00, and Widget
		// priced 1.10 x 3, whose product (3.3000000000000003) is rounded to the amount's two decimals.
		ViewGroup lines = page.findViewWithTag("item_line_section~container");
		for (int i = 0; i < 3; i++) {
			page.findViewWithTag("item_line_section~section").findViewById(R.id.section_edit).performClick();
			ViewGroup line = (ViewGroup) lines.getChildAt(i + 1);
			pickItem(home, line, 57, i % 2, i == 1 ? "35.00" : "20.00");
			if (i == 2) {
				((EditText) line.findViewWithTag("unitPrice")).setText("1.10");
			}
			((EditText) line.findViewWithTag("quantity")).setText(i == 1 ? "1" : "3");
		}
		// A service line added with the Services section's add button: Hull inspection, 1.5 hours x 64.00.
		ViewGroup service = addService(page, "Hull inspection", "64.00", "1.5");
		assertEquals("60.00 3.30 96.00 194.30 194.30", amount(lines, 1) + " " + amount(lines, 3) + " "
				+ text(service, "serviceAmount") + " " + field(page, "subTotal").getText()
				+ " " + field(page, "total").getText());
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new work order's view", () -> "Zephyr Supplies".equals(viewRow(viewPage(), "Customer").getValue()));
		assertEquals(Arrays.asList(location.replace(",", "<br>")), addresses(viewPage()));
		assertEquals("$ 60.00 $ 35.00 $ 3.30 $ 194.30 $ 194.30 $ 96.00", amounts(viewPage()));
		assertEquals("3 $ 20.00 1 $ 35.00 3 $ 1.10 Hull inspection 1.5 $ 64.00", String.join(" ", values(viewPage(),
				row -> row.getLabelName().matches("Service|Quantity|Unit Price"))));
		// Its Edit keeps the service location and the currency of every amount.
		shadowOf(home).clickMenuItem(R.id.action_edit);
		View form = shown(WorkOrderCreate.class).getView();
		Spinner edited = (Spinner) form.findViewWithTag("service Location Address");
		waitUntil("the saved service location", () -> edited.getSelectedItemPosition() > 0);
		assertEquals(location, ((DropDown) edited.getSelectedItem()).getName());
		ViewGroup editedLines = form.findViewWithTag("item_line_section~container");
		for (int i = 0; i < 3; i++) {
			assertEquals("USD", currency(form, "itemAmount~container~" + editedLines.getChildAt(i).getTag()));
		}
		assertEquals("3.30", amount(editedLines, 2));
		assertEquals("USD USD 194.30 194.30", currency(form, "subTotal~container") + " " + currency(form, "total~container")
				+ " " + field(form, "subTotal").getText() + " " + field(form, "total").getText());
		// The service line comes back whole, and 2 hours in place of 1.5 count in its amount and the totals.
		ViewGroup editedService = (ViewGroup) ((ViewGroup) form.findViewWithTag("service_line_section~container")).getChildAt(0);
		assertEquals("Hull inspection 1.50 64.00 96.00", service(editedService));
		((EditText) editedService.findViewWithTag("quantity")).setText("2");
		assertEquals("128.00 226.30", text(editedService, "serviceAmount") + " " + field(form, "total").getText());
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the view again", () -> !form.isShown());
		assertEquals("$ 60.00 $ 35.00 $ 3.30 $ 226.30 $ 226.30 $ 128.00", amounts(viewPage()));
		home.onBackPressed();
		openView(57, "Show All");
		ListView list = listed("WO-500003", "WO-1");
		View row = null;
		for (int i = 0; row == null && i < list.getCount(); i++) {
			row = "WO-500003".equals(rowName(list, i)) ? list.getAdapter().getView(i, null, list) : null;
		}
		assertEquals(location, ((TextView) row.findViewById(R.id.item_bottom_right)).getText().toString());
	}
}
