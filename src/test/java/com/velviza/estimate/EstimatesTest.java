package com.velviza.estimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.activities.email.ComposeMail;
import com.velviza.testsupport.CrmAppTest;
import com.velviza.testsupport.SentEmails;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EstimatesTest extends CrmAppTest {

	/** Opens the estimate form from the estimates home's create action and picks the first customer. */
	private ViewGroup form(int action) {
		objectHome(155).findViewById(action).performClick();
		View form = shown(EstimateCreate.class).getView();
		ViewGroup page = (ViewGroup) form.findViewById(R.id.create_container);
		page.findViewWithTag("customerName~container").findViewById(R.id.rl_value_container).performClick();
		waitUntil("the customer picker", () -> home.getSupportFragmentManager().findFragmentByTag("155_CommonSearchSelect") != null
				&& ((ListView) home.getSupportFragmentManager().findFragmentByTag("155_CommonSearchSelect").getView()
						.findViewById(R.id.common_list)).getCount() > 0);
		ListView customers = (ListView) home.getSupportFragmentManager().findFragmentByTag("155_CommonSearchSelect").getView()
				.findViewById(R.id.common_list);
		shadowOf(customers).performItemClick(0);
		shown(EstimateCreate.class);
		return page;
	}

	/** Saves the shown form with the create choice at position ("Create", "Create & Email"). */
	private void save(int position) {
		shadowOf(home).clickMenuItem(R.id.action_create);
		android.app.AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getListView().setItemChecked(position, true);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void fixedEstimateIsCreatedAndEmailedAndTheEmailIsListedAsSent() {
		openHome();
		form(R.id.fab_action_one);
		save(1);
		ComposeMail mail = shown(ComposeMail.class);
		assertEquals("Estimate EST-500000 from CRM Business", ((EditText) mail.getView().findViewById(R.id.et_subject)).getText().toString());
		ComposeMail.etToAddress.setText("buyer@nimbus.example");
		// An estimate's email loads its sender addresses at the first Send; the second one sends.
		shadowOf(home).clickMenuItem(R.id.action_send);
		waitUntil("the sender", () -> ((Spinner) mail.getView().findViewById(R.id.sp_from)).getAdapter() != null);
		shadowOf(home).clickMenuItem(R.id.action_send);
		waitUntil("the estimate's view", () -> "Nimbus Retail".equals(viewRow(viewPage(), "Customer").getValue()));
		SentEmails.waitForSubject(home, "Estimate EST-500000 from CRM Business");
	}

	@Test
	public void estimateWithAnItemIsCreatedNumberedAndEdited() {
		openHome();
		ViewGroup page = form(R.id.fab_action_two);
		page.findViewWithTag("item_line_section~section").findViewById(R.id.section_edit).performClick();
		ViewGroup line = (ViewGroup) ((ViewGroup) page.findViewWithTag("item_line_section~container")).getChildAt(1);
		pickItem(home, line, 155, 1, "35.00");
		((EditText) line.findViewWithTag("quantity")).setText("2");
		// A service line added with the Services section's add button: Site survey, 2.5 hours x 88.00.
		ViewGroup service = addService(page, "Site survey", "88.00", "2.5");
		assertEquals("220.00 290.00", text(service, "serviceAmount") + " " + field(page, "total").getText());
		save(0);
		waitUntil("the new estimate's view", () -> "Nimbus Retail".equals(viewRow(viewPage(), "Customer").getValue()));
		assertEquals("EST-500000", viewRow(viewPage(), "Estimate Number").getValue());
		assertEquals("2 $ 70.00 $ 290.00 Site survey 2.5 $ 220.00", String.join(" ", values(viewPage(),
				row -> row.getLabelName().matches("Service|Quantity|Amount|Total"))));
		// Its Edit opens with its line and the currency of its amounts, and saves.
		shadowOf(home).clickMenuItem(R.id.action_edit);
		View form = shown(EstimateCreate.class).getView();
		waitUntil("the estimate's line", () -> form.findViewWithTag("item_line_section~container") != null
				&& ((ViewGroup) form.findViewWithTag("item_line_section~container")).getChildCount() > 0);
		ViewGroup edited = (ViewGroup) ((ViewGroup) form.findViewWithTag("item_line_section~container")).getChildAt(0);
		assertEquals("Gadget", ((TextView) edited.findViewWithTag("itemName~container~" + edited.getTag()).findViewById(R.id.tv_value)).getText().toString());
		assertEquals("USD USD 290.00", currency(form, "itemAmount~container~" + edited.getTag()) + " " + currency(form, "total~container")
				+ " " + field(form, "total").getText());
		// The service line comes back whole, and 4 hours in place of 2.5 count in its amount and the total.
		ViewGroup editedService = (ViewGroup) ((ViewGroup) form.findViewWithTag("service_line_section~container")).getChildAt(0);
		assertEquals("Site survey 2.50 88.00 220.00", service(editedService));
		((EditText) editedService.findViewWithTag("quantity")).setText("4");
		assertEquals("352.00 422.00", text(editedService, "serviceAmount") + " " + field(form, "total").getText());
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the view again", () -> !form.isShown());
		assertEquals("$ 422.00", viewRow(viewPage(), "Total").getValue());
	}
}
