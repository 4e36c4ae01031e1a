/*
 * Handles long presses on invoice and work-order list rows. It finds the pressed row's detail JSON
 * and shows a popup of actions under the row, choosing which actions to show from the record's
 * status, recurrence and approver fields. A tapped action starts a PDF download, opens the email
 * flow, opens record-payment, or calls an APIService action; invoice archive and void first go
 * through a confirmation alert whose answer comes back through onAlertResponse. Each long press
 * overwrites the shared fields (detailData, hasManagePrivilege, objectRefId keys), so click
 * handlers and onAlertResponse act on the most recently pressed row.
 */
package com.velviza.listener;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviza.apiservicelayer.APIService;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.AppFragment;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.InvoiceRecordPayment;
import com.velviza.workorder.WorkOrderConstants;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the list's long-click handler and the callback for the alerts it opens, so a
 * confirmed alert can route back to popupActionMenu.
 */
public class ListLongClickListener implements AdapterView.OnItemLongClickListener, OnAlertResponse{
	Context context;
	private String fragmentTagName;
	private long objectRefId;
	private String objectRefIdKey;
    private String detailData;
    private String fragmentName;
	private List<String> objectRefNameKeys;
	private String listIdentifier;
	private long objectId;
	private boolean isSearch;
	private List<String> indexData;
	private ObjectList objectList;
	/**
	 * Starts true and is replaced from the object info bundle on each handled long press; the
	 * archive, void and submit handlers read it at click time.
	 */
	private boolean hasManagePrivilege = true;
	private int position = 0;


	/**
	 * Missing bundle keys fall back to defaults: objectId 0, which matches neither handled type
	 * unless a constant equals 0; listIdentifier and indexData null; isSearch false.
	 */
	public ListLongClickListener(Context context, Bundle renderArguments, RenderHelper renderHelper, ObjectList objectList) {
		this.context = context;
		this.objectList = objectList;
		objectId = renderArguments.containsKey("objectId")?renderArguments.getLong("objectId"):0;
		listIdentifier = renderArguments.containsKey("listIdentifierId")?renderArguments.getString("listIdentifierId"):null;
        indexData = renderArguments.containsKey("indexData")?renderArguments.getStringArrayList("indexData"):null;
        isSearch = renderArguments.containsKey("isSearch")?renderArguments.getBoolean("isSearch"):false;
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		// Any other object type returns false, so the long press is not consumed and the list's
		// default handling still runs.
		if(objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_WORKODERS){
            detailData = null;
            // Outside search mode, the row is located in the content provider. The cursor's filter
            // and sort must match the adapter's order, or position will select a different record
            // than the one pressed.
            if(!isSearch) {
                Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null, "list_identifier=?",
                        new String[]{listIdentifier}, "sort_field_value ASC");
                if(cursor != null) {
                    try {
                        // The result of moveToPosition is not checked, so position must be within
                        // the cursor's row count before getLong reads the _id column.
                        cursor.moveToPosition(position);
                        objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    } finally {
                        cursor.close();
                    }
                }
                // getDetailDatafromListAPI may return null, in which case the cached indexData
                // entry is used instead.
                detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
            }
			// In search mode this is always the path taken, so indexData must be present and hold
			// at least position + 1 entries.
			if (detailData == null){
                    detailData = indexData.get(position);
            }
			// The Payment Reminders list gets no popup. The detail lookup above has still run and
			// already replaced detailData.
			if(listIdentifier != null && listIdentifier.equals("Payment Reminders")){
				return false;
			}
			// The pressed row stays highlighted while the popup is open; the dismiss listener
			// below clears the colour again.
			view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
			AppUtil appUtil = new AppUtil(context);
			Bundle bundle = appUtil.getObjectInfoBundle(objectId);
			objectRefNameKeys = bundle.getStringArrayList("objectRefNameKeys");
			objectRefIdKey = bundle.getString("objectRefIdKey", null);
			hasManagePrivilege = bundle.getBoolean("hasManagePrivilege");
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			final View invoiceActionPopup = layoutInflater.inflate(R.layout.longclcik_popup, null, false);
			// The popup is as wide as the pressed row, and the -10 vertical offset makes it
			// overlap the row's bottom edge slightly.
			final PopupWindow actionsPopup = new PopupWindow(invoiceActionPopup, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			actionsPopup.setOutsideTouchable(true);
			actionsPopup.setFocusable(true);
			// Together with the outside-touchable and focusable flags, setting a background
			// drawable lets a touch outside the popup dismiss it.
			actionsPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));
			actionsPopup.showAsDropDown(view, 0, -10);
			actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			});
			// The cast requires the list's context to be the VelvizaHomePage activity; any other
			// context throws ClassCastException here.
			final VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) context);
			TextView tv_print = (TextView) invoiceActionPopup.findViewById(R.id.tv_print);
			TextView tv_send = (TextView) invoiceActionPopup.findViewById(R.id.tv_send);
			TextView tv_archive = (TextView) invoiceActionPopup.findViewById(R.id.tv_archive);
			TextView tv_void = (TextView) invoiceActionPopup.findViewById(R.id.tv_void);
			TextView tv_Submit = (TextView) invoiceActionPopup.findViewById(R.id.tv_record);
			JSONObject jsonDetailData = null;
			try {
				// If the JSON is unparsable or missing, jsonDetailData stays null and only the
				// default visibility for the object type applies.
				if(detailData != null){
				jsonDetailData = new JSONObject(detailData);
				}
			}catch (JSONException e){
                Log.d("ListLonClicklistener", "onItemLongClick: "+e.getMessage() );
            }
			tv_print.setVisibility(View.VISIBLE);
			tv_send.setVisibility(View.VISIBLE);
			// For invoices, all five actions start visible and each rule below can only hide them.
			// For example, a PAID invoice with objectStatus 2 keeps print, send and record but
			// loses void and archive.
			if(objectId == AppConstants.OBJECT_INVOICE) {
				tv_archive.setVisibility(View.VISIBLE);
				tv_void.setVisibility(View.VISIBLE);
				tv_Submit.setVisibility(View.VISIBLE);

				if(jsonDetailData != null) {
					if ("CANCELED".equals(jsonDetailData.optString("status"))) {
						tv_send.setVisibility(View.GONE);
						tv_archive.setVisibility(View.GONE);
						tv_void.setVisibility(View.GONE);
						tv_Submit.setVisibility(View.GONE);

					}
					if ("PAYMENT_RECEIVED".equals(jsonDetailData.optString("status")) || "PAID".equals(jsonDetailData.optString("status"))) {
						tv_void.setVisibility(View.GONE);

					}
					int objectStatus = jsonDetailData.optInt("objectStatus", -1);

					if (objectStatus == 2) {
						tv_archive.setVisibility(View.GONE);

					}
					// A record with recurringChargePeriod and recurringChargeStartDate keeps only
					// print and send. One with recurringPeriod and recurringPeriodUnits keeps only
					// print.
					if (jsonDetailData.has("recurringChargePeriod") && jsonDetailData.has("recurringChargeStartDate")) {
						tv_archive.setVisibility(View.GONE);
						tv_void.setVisibility(View.GONE);
						tv_Submit.setVisibility(View.GONE);

					} else if (jsonDetailData.has("recurringPeriod") && jsonDetailData.has("recurringPeriodUnits")) {
						tv_send.setVisibility(View.GONE);
						tv_archive.setVisibility(View.GONE);
						tv_Submit.setVisibility(View.GONE);
						tv_void.setVisibility(View.GONE);

					}
				}
			}else if(objectId == AppConstants.OBJECT_WORKODERS){
				// Work orders start with print only, and the checks below decide which of the
				// other actions come back.
				tv_archive.setVisibility(View.GONE);
				tv_void.setVisibility(View.GONE);
				tv_Submit.setVisibility(View.GONE);
				tv_send.setVisibility(View.GONE);
				if (jsonDetailData != null) {
					String status = jsonDetailData.optString("statusName");
					long approverObjectId = jsonDetailData.optLong("approverObjectId",0);
					String approverObjectRefId = jsonDetailData.optString("approverObjectRefId");
					String assignedRefId = jsonDetailData.optString("assigneeObjectRefId");
					WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
					boolean isApproval = false;
					// Throws if the user data or its employee id is null. The approval test needs
					// the logged-in employee to be the approver but not the assignee, and the
					// status to be exactly Submitted.
					String loggedInEmployeeId = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId();
					// The logged-in approver may approve or reject a work order that someone else submitted
					if(loggedInEmployeeId.equals(approverObjectRefId) && !assignedRefId.equals(loggedInEmployeeId) && "Submitted".equals(status) ){
						isApproval = true;
					}
					// In approval mode, the archive and void views are relabelled and re-iconed as
					// Approve and Reject. Their click handlers then send popupActionMenu Approve
					// or Reject for work orders.
					if(isApproval){
						tv_archive.setVisibility(View.VISIBLE);
						tv_archive.setText(context.getResources().getString(R.string.approved_string));
						tv_archive.setCompoundDrawablesWithIntrinsicBounds(null, AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_approve), null, null);
						tv_void.setVisibility(View.VISIBLE);
						tv_void.setText(context.getResources().getString(R.string.rejected_string));
						tv_void.setCompoundDrawablesWithIntrinsicBounds(null, AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_reject), null, null);
					}
					// When the approver is not an employee (for example a customer), send is
					// offered. The checks below run one after another, not as alternatives, so
					// their order matters.
					if(approverObjectId != AppConstants.OBJECT_EMPLOYEE && !isApproval){
						tv_send.setVisibility(View.VISIBLE);
						tv_send.setText(context.getResources().getString(R.string.send_action));
						if("Approved".equals(status) || "Completed".equals(status)){
							tv_send.setVisibility(View.GONE);
						}
						if ("Submitted".equals(status) || "Change Requested".equals(status)) {
							tv_send.setText(context.getResources().getString(R.string.re_send));
						}if("Completed".equals(status) && approverObjectId == AppConstants.OBJECT_CUSTOMERS
								&& "CUSTOMER_MANAGER".equals(workOrderConstants.getApproverType())){
							tv_send.setVisibility(View.VISIBLE);
						}
					}else if(approverObjectId == AppConstants.OBJECT_EMPLOYEE && !isApproval){
						tv_Submit.setVisibility(View.VISIBLE);
						tv_Submit.setText(context.getResources().getString(R.string.submit_string));

						tv_Submit.setCompoundDrawablesWithIntrinsicBounds(null, AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_submit), null, null);
						if("Approved".equals(status) || "Completed".equals(status)){
							tv_Submit.setVisibility(View.GONE);
						}

						if("Submitted".equals(status)){
							tv_Submit.setText(context.getResources().getString(R.string.resubmit_string));
							tv_Submit.setCompoundDrawablesWithIntrinsicBounds(null, AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_resubmit), null, null);
						}

					}
				}

			}
			// Captures the detail JSON as it was at this long press. The send handler below still
			// passes the detailData field, which a later long press may have replaced.
			final String printdetail = detailData;
			final AppCommonUtil commonUtil = new AppCommonUtil(context);
			tv_print.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionsPopup.isShowing()) {
						actionsPopup.dismiss();
					}
					try{
						String printURL = "";
						String url = "";
						String printPdfUrl = "";
						ConnectionList parms = new ConnectionList();
						JSONObject printAPIObject = new JSONObject();
						// The print request sends the row id as a one-element JSON array, for
						// example {"id":["123"]}. A parse failure is only logged, and no download
						// starts.
						JSONObject dataObject = new JSONObject(printdetail);
						String ids = dataObject.optString("id");
						String templateId = dataObject.optString("templateId");
						JSONArray idsofObjects = new JSONArray();
						idsofObjects.put(ids);
						printAPIObject.put("id",idsofObjects);
						parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						// The current time in milliseconds serves as the downloadToken, so each
						// print request carries a different value.
						long token = (new Date()).getTime();
						parms.add(new VelvizaNameValuePair("downloadToken", String.valueOf(token)));

						if(objectId == AppConstants.OBJECT_INVOICE){
							parms.add(new VelvizaNameValuePair("objectType","Invoice"));
							parms.add(new VelvizaNameValuePair("selectedInvoices",printAPIObject.toString()));
							url = URLConstants.BASE_URL + URLConstants.INVOICE_PRINTPDF;
							// The final URL is the endpoint string concatenated with the parameter
							// list's string form.
							printURL = url+parms;
						}else if(objectId == AppConstants.OBJECT_WORKODERS){
							printPdfUrl = "dao/v6/workorders?a=workOrderPrintPdf";
							// The template check decides both the endpoint and the parameter name:
							// selectedswo for the serviceworkorders endpoint, workOrderIds
							// otherwise.
							boolean isV4Template = commonUtil.checkV4Template(objectId,templateId);
							if(isV4Template){
								printPdfUrl = "dao/serviceworkorders?a=printSWO";
								parms.add(new VelvizaNameValuePair("selectedswo", printAPIObject.toString()));
							}else {
								parms.add(new VelvizaNameValuePair("workOrderIds", printAPIObject.toString()));
							}
							printPdfUrl = "https://api2.crm-host.example/app/" + printPdfUrl;
							parms.add(new VelvizaNameValuePair("objectType","workorders"));
							parms.add(new VelvizaNameValuePair("csrfToken","YOUR_CSRF_TOKEN"));
							printURL = printPdfUrl+parms;
						}
						ProgressOverlay.removeProgress();
						velvizaHomePage.downloadFile(printURL, context, objectId);
					}catch(JSONException e){
						Log.d("ListLongClickListener", ":printUrl:"+e.getMessage());
					}
				}
			});
			tv_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionsPopup.isShowing()) {
						actionsPopup.dismiss();
					}
					try{
						// The id is passed through Long.parseLong, so it must be a numeric string.
						// An absent id gives an empty string, and parseLong throws on an empty
						// string.
						JSONObject dataObject = new JSONObject(printdetail);
						String objectRefId = dataObject.optString("id");
						String objectRefName = "";
						if (objectId == AppConstants.OBJECT_INVOICE){
							objectRefName = dataObject.optString("invoiceNumber");
						}else if(objectId == AppConstants.OBJECT_WORKODERS){
							objectRefName = dataObject.optString("workOrderNumber");
						}
						AppFragment fragment  = new AppFragment();
						fragment.sendEmailFromApp(context, objectId, Long.parseLong(objectRefId), objectRefName, detailData, listIdentifier);
					}catch (JSONException e){
						Log.d("ListLongClickListener", "::redirectOnActionMenuSelected::"+e.getMessage());
					}
				}
			});
			tv_archive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionsPopup.isShowing()) {
						actionsPopup.dismiss();
					}
					// Without manage privilege, the access alert opens instead. Its NoAccess tag
					// matches no branch in popupActionMenu, so answering it performs no action.
					if(hasManagePrivilege) {
						if (objectId == AppConstants.OBJECT_INVOICE) {
							// Invoices go through a confirmation alert first. Work orders skip
							// confirmation and call Approve directly.
							listItemAction("Archieve");
						} else if (objectId == AppConstants.OBJECT_WORKODERS) {
							popupActionMenu("Approve");
						}
					}else{
						showAccessAlert();
					}
				}

			});
			tv_void.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionsPopup.isShowing()) {
						actionsPopup.dismiss();
					}
					if(hasManagePrivilege) {
						if (objectId == AppConstants.OBJECT_INVOICE) {
							listItemAction("Void");
						} else if (objectId == AppConstants.OBJECT_WORKODERS) {
							popupActionMenu("Reject");
						}
					}else{
						showAccessAlert();
					}
				}
			});
			tv_Submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionsPopup.isShowing()) {
						actionsPopup.dismiss();
					}
					// Without manage privilege this handler only dismisses the popup; no access
					// alert is shown.
					if(hasManagePrivilege ) {
						if (objectId == AppConstants.OBJECT_INVOICE) {
							boolean isInternetComnnected = commonUtil.isConnectingToInternet();
							// Record-payment opens only when detail data exists and the device
							// reports connectivity. The fragment tag joins objectId and
							// RecordPayment.
							if(detailData!=null&isInternetComnnected){
								FragmentManager fm = objectList.getFragmentManager();
								InvoiceRecordPayment recordPayment = new InvoiceRecordPayment();
								recordPayment.intInvoiceRecordPayment(fm , detailData);
								velvizaHomePage.switchFragment(recordPayment, String.valueOf(objectId) + "RecordPayment");
								velvizaHomePage.updateIsActionBarTitleEnabled(true);
							}
						} else if (objectId == AppConstants.OBJECT_WORKODERS) {
							popupActionMenu("Submit");
						}
					}
				}
			});
			return true;
		}
		return false;

	}
	private void showAccessAlert() {
		AlertDialogUtil alert = new AlertDialogUtil();
		alert.alertDialogBuilder(context,"Error", "Sorry, You do not have access to perform this action.", 1, this,"NoAccess",0,null);
	}
	@Override
	public void onAlertResponse(int id, String from, View view) {
		if (id == -1) {
			popupActionMenu(from);
		}
	}

	/**
	 * Picks the APIService for the current objectId and builds request parameters from detailData,
	 * which must have been set by a previous long press. Tags that match no branch, such as
	 * NoAccess, do nothing.
	 */
	private void popupActionMenu(String from){
		APIService apiInvoice = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
		if("archive".equals(from)) {
			ConnectionList parms = new ConnectionList();
			JSONArray selectedArray = new JSONArray();
			// If detailData cannot be parsed, the request is still sent, but with an empty
			// invoiceIds array.
			try{
				JSONObject invoiceObject = new JSONObject(detailData);
				String id = invoiceObject.optString("id");
				selectedArray.put(id);
			}catch (JSONException e){
				Log.d("ListLongClickListener", "popupActionMenu: "+e.getMessage());
			}
			parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			parms.add(new VelvizaNameValuePair("invoiceIds", selectedArray.toString()));
			apiInvoice.sideMenuActionThree(context, parms, objectList);
		}else if("void".equals(from)) {
			ConnectionList parms = new ConnectionList();
			// On a parse failure the id stays empty and the void request is still sent.
			String id = "";
			try{
				JSONObject invoiceObject = new JSONObject(detailData);
				id = invoiceObject.optString("id");
			}catch (JSONException e){
				Log.d("ListLongClickListener", "popupActionMenu: "+e.getMessage());
			}
			parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			parms.add(new VelvizaNameValuePair("invoiceId", id));
			parms.add(new VelvizaNameValuePair("objectType","Invoice"));
			apiInvoice.sideMenuActionTwo(context, parms, objectList);
		}else if("Approve".equals(from) || "Reject".equals(from)){
			ConnectionList parms = new ConnectionList();
			String objectRefId = "";
			try{
				JSONObject workOrderObject = new JSONObject(detailData);
				objectRefId = workOrderObject.optString("id");
			}catch (JSONException e){
				Log.d("ListLongClickListener", "popupActionMenu: "+e.getMessage());
			}
			parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			parms.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
			parms.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
			parms.add(new VelvizaNameValuePair("actionType","VIEW"));
			if("Approve".equals(from)) {
				parms.add(new VelvizaNameValuePair("isApprove", "true"));
			}else if("Reject".equals(from)){
				parms.add(new VelvizaNameValuePair("isApprove", "false"));
			}
			apiInvoice.sideMenuActionTwo(context, parms, objectList);
		}else if("Submit".equals(from)){
			String objectRefId = "";
			try{
				JSONObject workOrderObject = new JSONObject(detailData);
				objectRefId = workOrderObject.optString("id");
			}catch (JSONException e){
				Log.d("ListLongClickListener", "popupActionMenu: "+e.getMessage());
			}
			ConnectionList parms = new ConnectionList();
			parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			parms.add(new VelvizaNameValuePair("objectRefId",String.valueOf(objectRefId)));
			apiInvoice.sideMenuActionThree(context, parms, objectList);
		}
	}

	/**
	 * Maps the button label to a confirmation alert. The lowercase tag passed here (archive or
	 * void) is what onAlertResponse later forwards to popupActionMenu, so it must match the branch
	 * names there exactly.
	 */
	private void listItemAction(String from){
		if ("Archieve".equals(from)){
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context,"Warning", "Are you sure you want archive the invoice ?", 2, this,"archive",1,null);

		}else if("Void".equals(from)) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context,"Warning", "Are you sure you want to void this invoice ?", 2, this,"void",1,null);
		}
	}
}
