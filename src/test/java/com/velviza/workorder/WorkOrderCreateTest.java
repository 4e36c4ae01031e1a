package com.velviza.workorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velviza.testsupport.CrmAppTest;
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

	@Test
	public void workOrderNeedsACustomerAndALineAndIsCreatedAndListed() {
		openHome();
		objectHome(57).findViewById(R.id.fab_createaction).performClick();
		ViewGroup page = (ViewGroup) shown(WorkOrderCreate.class).getView().findViewById(R.id.create_container);
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Please select customer.", alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		page.findViewWithTag("customerName~container").findViewById(R.id.rl_value_container).performClick();
		waitUntil("the customer picker", () -> home.getSupportFragmentManager().findFragmentByTag("57_CommonSearchSelect") != null
				&& ((ListView) home.getSupportFragmentManager().findFragmentByTag("57_CommonSearchSelect").getView()
						.findViewById(R.id.common_list)).getCount() > 0);
		shadowOf((ListView) home.getSupportFragmentManager().findFragmentByTag("57_CommonSearchSelect").getView()
				.findViewById(R.id.common_list)).performItemClick(0);
		shown(WorkOrderCreate.class);
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Please add atleast one service/item.", alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		page.findViewWithTag("item_line_section~section").findViewById(R.id.section_edit).performClick();
		ViewGroup line = (ViewGroup) ((ViewGroup) page.findViewWithTag("item_line_section~container")).getChildAt(1);
		((EditText) line.findViewWithTag("itemName")).setText("Pump service");
		((EditText) line.findViewWithTag("quantity")).setText("1");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new work order's view", () -> "Nimbus Retail".equals(viewRow(viewPage(), "Customer").getValue()));
		home.onBackPressed();
		openView(57, "Show All");
		listed("WO-500000", "WO-1");
	}
}
