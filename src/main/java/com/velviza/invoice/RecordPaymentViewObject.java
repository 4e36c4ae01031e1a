/*
 * Shows one invoice and lets the user change the amount applied to it and its paid flag. It is set
 * up through initRecordPaymentListView by RecordPaymentList. On Save, the edited values replace
 * this invoice's entry in the shared InvoiceRecordPayment.paymentObjectMap. All entries are then
 * added up, and the old entry is put back if the sum is more than the whole payment. The fragment
 * leaves the back stack either way.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordPaymentViewObject extends Fragment implements OnAlertResponse {

	private Context context;
	JSONObject detailData;
	/**
	 * The amount applied to this invoice when the screen opens, shown in the editable field.
	 */
	String amount;
	String markAsPaid;
	ViewGroup containerView;
	/**
	 * Index of this invoice, used as its key in paymentObjectMap as String.valueOf(position).
	 */
	int position;
	int size;
	/**
	 * The full payment amount, used as the upper limit for the sum of all applied amounts.
	 */
	String totalAmount;
	public void initRecordPaymentListView(JSONObject detailData, String amount, String markAsPaid, int position, int size, String totalAmount) {
		this.detailData=detailData;
		this.amount=amount;
		this.markAsPaid=markAsPaid;
		this.position = position;
		this.size = size;
		this.totalAmount = totalAmount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.record_payment_list_view, container,false);
		// setDefaultValues runs before context is set. Here context is only read later, inside the
		// switch click listener.
		setDefaultValues(view);
		context = getActivity();
		onHiddenChanged(false);
		return view;
	}

	private void setDefaultValues(View view) {
		EditText etInvoiceNo=(EditText)view.findViewById(R.id.et_invoice_no);
		EditText etInvoiceDate=(EditText)view.findViewById(R.id.et_invoice_dt);
		EditText etInvoiceDueDate=(EditText)view.findViewById(R.id.et_invoice_due_dt);
		EditText etInvoiceTotal=(EditText)view.findViewById(R.id.et_invoice_total);
		// The invoice fields are read-only. Only the amount and the paid switch can be edited.
		EditText etInvoiceBalance=(EditText)view.findViewById(R.id.et_balance);
		EditText etAmount=(EditText)view.findViewById(R.id.et_value);
		TextView currencyCodeField=(TextView)view.findViewById(R.id.tv_currency);
		Switch paidSwitch=(Switch)view.findViewById(R.id.sw_value);
		etInvoiceNo.setEnabled(false);
		etInvoiceDate.setEnabled(false);
		etInvoiceDueDate.setEnabled(false);
		etInvoiceTotal.setEnabled(false);
		etInvoiceBalance.setEnabled(false);
		String currencyCode=detailData.optString("currencyCode");
		String total = detailData.optString("total")+" "+currencyCode;
		String balance = detailData.optString("balance")+" "+currencyCode;
		etInvoiceNo.setText(detailData.optString("invoiceNumber"));
		etInvoiceDate.setText(detailData.optString("invoiceDate"));
		etInvoiceDueDate.setText(detailData.optString("dueDate"));
		etInvoiceTotal.setText(total);
		etInvoiceBalance.setText(balance);
		// The first invoice's amount cannot be edited on this screen, although its paid switch
		// still can.
		if(position == 0){
			etAmount.setEnabled(false);
		}
		etAmount.setText(amount);
		currencyCodeField.setText(currencyCode);
		// A flag other than "Y" or "N", such as null, leaves the switch in its layout default.
		if("Y".equals(markAsPaid)){
			paidSwitch.setChecked(true);
		}else if("N".equals(markAsPaid)){
			paidSwitch.setChecked(false);
		}
		paidSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(context,v);
			}
		});

		ViewGroup group = (ViewGroup) view;
		// Kept so the Save handler can read the edited fields again through
		// retrieveValueFromFragment.
		containerView = group;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Creates the dynamic option menu from the menu xml
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activities_menu, menu);
		// Reuses the shared menu and turns its create item into a text-only "Save" action.
		MenuItem saveAction = menu.findItem(R.id.action_create);
		saveAction.setVisible(true);
		saveAction.setTitle("Save");
		saveAction.setIcon(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			AppCommonUtil.hideSoftKeyboard(context, getView());
			getActivity().onBackPressed();
			break;
		case R.id.action_create:
			// The previous entry is taken before the new one replaces it, so it can be put back if
			// the total is over the limit.
			JSONObject oldPaymentObject = InvoiceRecordPayment.paymentObjectMap.get(String.valueOf(position));
			JSONObject paymentObject =retrieveValueFromFragment(containerView,detailData);
			AppCommonUtil.hideSoftKeyboard(context,getView());
			try{
				double calAmount = 0;
				String value = "0.0";
				if(InvoiceRecordPayment.paymentObjectMap != null) {
					InvoiceRecordPayment.paymentObjectMap.put(String.valueOf(position), paymentObject);
					// The sum covers keys "0" up to size minus one, so the keys must run without
					// gaps from "0". A missing key or an amount that is not a number throws. The
					// exception is only logged, so the limit check is skipped.
					for (int index = 0; index < InvoiceRecordPayment.paymentObjectMap.size(); index++) {
						JSONObject paidAmountObject = InvoiceRecordPayment.paymentObjectMap.get(String.valueOf(index));
						double totAmount = Double.parseDouble(paidAmountObject.optString("amount"));
						calAmount += totAmount;
						value = String.format(Locale.US, "%.2f",calAmount);
					}

					// Restore the previous entry when the payments exceed the available amount
					if(Double.parseDouble(value) > Double.parseDouble(totalAmount)) {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Alert", " Please enter " + " amount less than or equal to balance amount.".toLowerCase(Locale.getDefault()).trim(),
								1, this, "MandatoryCheck", 0, containerView);
						InvoiceRecordPayment.paymentObjectMap.put(String.valueOf(position),oldPaymentObject);
					}
				}
			}catch (Exception ex){
				Log.d("RecordPaymentObject:", "onOptionsItemSelected: " + ex.getMessage());
			}
			// The screen closes after Save whether or not the new entry was kept.
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a new map entry from the current fields. An empty amount or a lone "." becomes
	 * "0.00", so the later parseDouble call does not get empty text.
	 */
	private JSONObject retrieveValueFromFragment(ViewGroup containerView, JSONObject detailData) {
		JSONObject retrivalObject = new JSONObject();
		try{
			retrivalObject.put("invoiceId", detailData.optString("id"));
			EditText etAmount=(EditText)containerView.findViewById(R.id.et_value);
			Switch paidSwitch=(Switch)containerView.findViewById(R.id.sw_value);
			String amount = etAmount.getText().toString();
			if("".equals(amount) || ".".equals(amount)){
				amount = "0.00";
			}
			retrivalObject.put("amount", amount);
			boolean isChecked = paidSwitch.isChecked();
			if(isChecked){
				retrivalObject.put("markAsPaid", "Y");
			}else{
				retrivalObject.put("markAsPaid", "N");
			}
		}catch (JSONException ex){
			Log.d("RecordPaymentObject:", "retrieveValueFromFragment: " + ex.getMessage());
		}
		return retrivalObject;
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {

	}


	/**
	 * The title shows the invoice number with "Detail" as its second line, and is set when the
	 * fragment is first created or shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(detailData.optString("invoiceNumber"), "Detail");
			}
		}
	}
}
