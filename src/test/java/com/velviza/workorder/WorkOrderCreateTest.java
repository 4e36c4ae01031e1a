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
import com.velviza.apputil.ObjectViewData;
import com.velviza.apputil.ObjectViewItemData;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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

	/** The value of the record view's first address row. */
	private static String address(ListView view) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			ObjectViewData row = ((ObjectViewItemData) view.getAdapter().getItem(i)).getViewItemCol1();
			if (row != null && "Address".equals(row.getActionType())) {
				return row.getValue();
			}
		}
		return null;
	}

	@Test
	public void workOrderNeedsACustomerAndALineAndIsCreatedAndListed() {
		openHome();
		openView(3, "Show All");
		listed("C-102 - Orbit Wholesale");
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		View customer = shown(CustomerCreate.class).getView();
		field(customer, "customerName").setText("Zephyr Supplies");
		field(customer, "addressLine1~address_section_attr_id").setText("18 Pier Road");
		field(customer, "city~address_section_attr_id").setText("Port Alder");
		ViewGroup group = customer.findViewWithTag("address_section~container");
		group.findViewById(R.id.tv_label).performClick();
		String added = "~" + group.getChildAt(2).getTag();
		field(customer, "addressLine1" + added).setText("7 Quarry Street");
		field(customer, "city" + added).setText("Ashford Falls");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new customer's view", () -> "Zephyr Supplies".equals(viewRow(viewPage(), "Customer Name").getValue()));
		assertEquals("18 Pier Road<br>Port Alder<br>United States", address(viewPage()));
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
		page.findViewWithTag("item_line_section~section").findViewById(R.id.section_edit).performClick();
		ViewGroup line = (ViewGroup) ((ViewGroup) page.findViewWithTag("item_line_section~container")).getChildAt(1);
		((EditText) line.findViewWithTag("itemName")).setText("Pump service");
		((EditText) line.findViewWithTag("quantity")).setText("1");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new work order's view", () -> "Zephyr Supplies".equals(viewRow(viewPage(), "Customer").getValue()));
		assertEquals("7 Quarry Street<br>Ashford Falls<br>United States", address(viewPage()));
		shadowOf(home).clickMenuItem(R.id.action_edit);
		Spinner edited = (Spinner) shown(WorkOrderCreate.class).getView().findViewWithTag("service Location Address");
		waitUntil("the saved service location", () -> edited.getSelectedItemPosition() > 0);
		assertEquals(location, ((DropDown) edited.getSelectedItem()).getName());
		home.onBackPressed();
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
