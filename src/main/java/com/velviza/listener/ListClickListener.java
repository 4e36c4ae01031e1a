/*
 * Routes taps on list rows and on contact fields of a list screen to the matching action. The
 * constructor copies the screen's arguments into fields. onClick reads the tapped view's JSON tag
 * into the type, name and value fields, then starts a call/SMS or an email compose, each gated by
 * a privilege flag. onItemClick branches on objectId and the list identifier: credit-card accounts
 * get a sync/remove dialog, invoices copied from another invoice get a tasks/items dialog,
 * reminder lists send an email, expense additions go to a population helper, and every other row
 * opens a detail fragment. State set by one callback is read by a later one: onMessageClick
 * repeats the last field action, and onAlertResponse uses the account id the option dialog stored.
 */
package com.velviza.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.velviza.velviza.AppFragment;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * Class : ListClickListener
 * Description : Listener Class For List Click Action.
 */

public class ListClickListener implements View.OnClickListener,
		AdapterView.OnItemClickListener, SnackBar.OnMessageClickListener,OnAlertResponse{

	/**
	 * Cast to Activity and to VelvizaHomePage elsewhere, so it must be the home page activity.
	 */
	private final Context context;
	/**
	 * Defaults to 0 when the arguments lack it; onItemClick picks its branch from this value.
	 */
	private long objectId;
	/**
	 * Overwritten by onClick from the view tag and by onItemClick from a cursor row, then read by
	 * the dialogs and bundles.
	 */
	private long objectRefId;
	private String listIdentifier;
	private String fragmentName;
	private String fragmentTagName;
	private boolean isSearch;
	/**
	 * One JSON string per list row, read by position.
	 */
	private List<String> indexData;
	private boolean hasCallPrivilege = false;
	private boolean hasEmailPrivilege = false;
	private RenderHelper renderHelper;
	private ObjectList objectList;
	private boolean isFromMyWorkQueue;
    private String tagName;
	/**
	 * Replaced by null when arguments exist without the key; only "fromExpenseReport" selects the
	 * expense branch.
	 */
	private String addExpense ="";
    private String expenseData ="";
	private AppCommonUtil commonUtil=null;
    /**
     * Row count of the credit-card list, set only in that branch of onItemClick and passed to the
     * sync and delete validations.
     */
    int listCount=0;
	/**
	 * Set when OK is pressed in the option dialog and read later by onAlertResponse once the
	 * Remove warning is confirmed.
	 */
	private String expenseAccountId;
	VelvizaHomePage velvizaHomePage;

	/**
	 * Last tapped field, kept between calls so onMessageClick can repeat the same action.
	 */
	private String type = "";
	private String name = "";
	private String value = "";
	/**
	 * "Y" offers a choice between SMS and call; any other value dials directly.
	 */
	private String isSmsEnabled="";
	private String phoneTypeCode="";

	/**
	 * A missing key leaves 0, null or false, and null arguments keep the field initialisers. A
	 * context that is not a VelvizaHomePage makes the cast below throw ClassCastException.
	 */
	public ListClickListener(Context context, Bundle arguments,	RenderHelper renderHelper, ObjectList objectList) {

		commonUtil = new AppCommonUtil(context);
		velvizaHomePage = (VelvizaHomePage)context;
		this.context = context;
		this.renderHelper = renderHelper;
		this.objectList = objectList;
		if (arguments != null) {
			objectId = arguments.containsKey("objectId") ? arguments
					.getLong("objectId") : 0;
			listIdentifier = arguments.containsKey("listIdentifierId") ? arguments
					.getString("listIdentifierId") : null;
			fragmentName = arguments.containsKey("fragmentName") ? arguments
					.getString("fragmentName") : null;
			fragmentTagName = arguments.containsKey("fragmentTagName") ? arguments
					.getString("fragmentTagName") : null;
			// containsKey && getBoolean yields false whenever the key is absent.
			isSearch = arguments.containsKey("isSearch") && arguments
					.getBoolean("isSearch");
			indexData =  arguments.containsKey("indexData") ? arguments
					.getStringArrayList("indexData") : null ;
			hasCallPrivilege = arguments.containsKey("hasCallPrivilege")&& arguments.getBoolean("hasCallPrivilege");
			hasEmailPrivilege = arguments.containsKey("hasEmailPrivilege")&& arguments.getBoolean("hasEmailPrivilege");
			isFromMyWorkQueue = arguments.containsKey("isFromMyWorkQueue") && arguments.getBoolean("isFromMyWorkQueue");
			tagName = arguments.containsKey("tagName") ? arguments.getString("tagName") : null;
			addExpense = arguments.containsKey("addExpense")?arguments.getString("addExpense"):null;
			expenseData = arguments.containsKey("expenseData")?arguments.getString("expenseData"):null;
		}

	}

	@Override
	public void onClick(View view) {
		// Fields change only when a tag is present, so an untagged view repeats the previous
		// action. The tag must be a JSONObject or the cast throws.
		if(view.getTag() != null ) {
			JSONObject jsonObj = (JSONObject) view.getTag();
			type = jsonObj.optString("type");
			name = jsonObj.optString("name");
			value = jsonObj.optString("value");
			objectRefId = jsonObj.optLong("objectRefId");
			isSmsEnabled = jsonObj.optString("typeEnabled");
			phoneTypeCode = jsonObj.optString("typeCode");
		}

		// Phone fields go to call/SMS and email fields to compose; any other type does nothing.
		if( !"".equals(type) && ("phoneNumber").equals(type)){
			showSMSOrCallLog();
		}else if( !"".equals(type) && ("email").equals(type)){
			showEmailCompose();
		}

	}

	/**
	 * To show Compose Mail to mail object.
	 */
	private void showEmailCompose(){

		// The snackbar helper gets an empty message and false when online, and a message and true
		// when offline. It is given this listener, so its action calls onMessageClick and retries.
		if (commonUtil.isConnectingToInternet()) {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context,0, this, "", false);
			// An email address that is empty does nothing and shows no error.
			if(hasEmailPrivilege) {
				if(!"".equals(value)){
					Bundle data = new Bundle();
					data.putLong("objectId",objectId);
					data.putLong("objectRefId",objectRefId);
					data.putString("objectRefName",name);
					data.putString("isFrom","App");
					data.putString("actionType", "Compose");
					data.putString("emailId",value);

					// The compose screen receives the record ids, the contact name and the address
					// under fixed keys.
					if(context != null && context instanceof VelvizaHomePage){
						((VelvizaHomePage)context).switchActivitiesFragment("ComposeMail",data,null);
					}
				}
			}
			else
			{
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0,null);
			}
		}
		else
		{
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
		}
	}


	/**
	 * To show SMS or Call log.
	 */
	private void showSMSOrCallLog(){
		// Unlike the email path, this path checks no connectivity.
		if(hasCallPrivilege) {
			if(!"".equals(value)){
				if(("Y").equals(isSmsEnabled)){
					commonUtil.alertSMSOrCall(hasCallPrivilege,value,objectId,objectRefId,name,context);
				}else{
					// The call type is stored in the shared DefaultConstants instance before the
					// dialer opens.
					DefaultConstants.getDefaultConstantsInstance().setCallType("isFromVelviza");
					commonUtil.outgoingDiallerPad(value,objectId,objectRefId,name,context);
				}
			}
		} else {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0,null);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		AppFragment appFragment;

		//My Credit Cards
         if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && listIdentifier !=null && "My Credit Cards".equals(listIdentifier)){
			 // Same filter and ascending sort as the list rows, so the tapped position maps to a
			 // cursor row; position 2 reads the third row's _id.
			 Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null, "list_identifier"
					 + "=?", new String[] { listIdentifier },
					 "sort_field_value" + " ASC");
			 if (cursor != null) {
				 listCount = cursor.getCount();
				 cursor.moveToPosition(position);
				 objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				 cursor.close();
			 }
			 // showListOptionDialog matches these labels by their text, so both places must change
			 // together.
			 final String[] items = {"Sync Transactions","Remove"};

			 showListOptionDialog(context,items,position);
			 // Runs right after show() returns, before the user picks anything in the dialog.
			 commonUtil.getPlanHistoryList();
		 }
        else if (objectId == AppConstants.OBJECT_INVOICE && "From_Another_Invoice".equals(tagName)) {
			final String[] items = {"Tasks","Items"};
			// Both options start checked, and the dialog changes this array in place.
			final boolean[] booleanArray= {true,true};
			 String invoiceNumber = "";
				// The detail comes from the helper first and falls back to the row's JSON in
				// indexData.
				String detailInfoData = AppUtil.getDetailDatafromListAPI(context,objectId,objectRefId,listIdentifier,position);
				if (detailInfoData==null){
					detailInfoData = indexData.get(position);
				}
				try {
					JSONObject detailObject = new JSONObject(detailInfoData);
					invoiceNumber = detailObject.optString("invoiceNumber");
				}catch (JSONException e){
					Log.d("ListClickListener","showListMultipleOptionDialog: "+e.getMessage());
				}
			showListMultipleOptionDialog(context,items,booleanArray,position,invoiceNumber);
		}

		else if ((objectId == AppConstants.OBJECT_INVOICE  && ("Payment Reminders").equals(listIdentifier))||
				    (objectId == AppConstants.OBJECT_ESTIMATES && "Reminders".equals(listIdentifier))) {
            // This cursor is read only when non-null and is closed after the row id is taken.
            Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null, "list_identifier"
                   + "=?", new String[] { listIdentifier },
             "sort_field_value" + " ASC");
            if (cursor != null) {
                cursor.moveToPosition(position);
	            objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                cursor.close();
            }
	        // The lookup uses the row id just read from the cursor.
	        String detailInfoData = AppUtil.getDetailDatafromListAPI(context,objectId,objectRefId,listIdentifier,position);
	        if (detailInfoData==null){
	        	detailInfoData = indexData.get(position);
			}
	        if (detailInfoData != null) {
				try {
					JSONObject detailObject = new JSONObject(detailInfoData);
					// This local variable hides the field, and its string value is parsed as a
					// long for the email call.
					String objectRefId = detailObject.optString("objectrefid");
					String objectRefName = detailObject.optString("objectrefnumber");
					appFragment = new AppFragment();
					appFragment.sendEmailFromApp(context,objectId,Long.parseLong(objectRefId),objectRefName,detailInfoData,listIdentifier);
				} catch (JSONException e) {
					Log.d("ListClickListener", "RecordPayment: " + e.getMessage());
				}
			}
         }

        //Expense Report-fromExpenseReport
		else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(addExpense))
		{
			// Passes the row context plus addExpense and expenseData to the population helper; no
			// fragment is built here.
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("listIdentifier",listIdentifier);
			bundle.putInt("position", position);
			bundle.putString("tagName", tagName);
			bundle.putString("fragmentTagName", fragmentTagName);
			bundle.putStringArrayList("indexData",(ArrayList<String>)indexData);
			commonUtil.listClickPopulation(velvizaHomePage,bundle,addExpense,expenseData,"");
		}

        else {
			// The adapter row id is the default record id; search results replace it below.
			long objectRefId = id;
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "", false);

			List<String> indexDatas = null;
			// Search rows carry their record id inside their JSON, under the key the render helper
			// provides.
			if (isSearch) {
				try {
					JSONObject detailObject = null;
					detailObject = new JSONObject(indexData.get(position));
					objectRefId = detailObject.optLong(renderHelper
							.getObjectRefIdKey());
				} catch (JSONException e) {
					Log.d("ListClickListener", e.getMessage());
				}
				// On tablets only the tapped row is passed and position is reset, so tapping
				// position 5 sends a one-element list with indexPosition 0.
				if (context instanceof VelvizaHomePage && ((VelvizaHomePage) context).isTablet()) {
					indexDatas = new ArrayList<String>();
					indexDatas.add(indexData.get(position));
					position = 0;
				} else {
					indexDatas = indexData;
				}
			}
			appFragment = new AppFragment();

			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putBoolean("isFromOtherApp", isFromMyWorkQueue);
			bundle.putString("associationType", renderHelper.getAssociationType());
			bundle.putString("fragmentName", fragmentName);
			bundle.putString("listIdentifierId", listIdentifier);
			bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) renderHelper.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap", (LinkedHashMap) renderHelper.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", renderHelper.getCollaborationArray().toString());
			// indexData goes into the bundle only for search results, where indexDatas was filled.
			if (isSearch) {
				bundle.putStringArrayList("indexData", (ArrayList<String>) indexDatas);
			}
			bundle.putInt("indexPosition", position);
			bundle.putLong("objectRefId", objectRefId);
			appFragment.setArguments(bundle);

			// This local variable hides the tagName field; fragmentTagName "List", objectId 7 and
			// objectRefId 42 give "List7_42".
			String tagName = fragmentTagName + objectId + "_" + objectRefId;

			if (context != null && context instanceof VelvizaHomePage) {
				((VelvizaHomePage) context).switchFragment(appFragment, tagName);
			}
		}
	}

	@Override
	public void onMessageClick(Parcelable token, Bundle intent) {

		if( !"".equals(type) && ("phoneNumber").equals(type)){
			showSMSOrCallLog();
		}else if( !"".equals(type) && ("email").equals(type)){
			showEmailCompose();
		}
	}

	@Override
	public void onAlertResponse(int action, String from,View view) {

		// Only the positive button of the "Warning" dialog, the Remove confirmation, posts the
		// delete with the stored expenseAccountId. The response is routed through objectList as
		// "getRemoveAccount".
		if ("Warning".equals(from) && action == DialogInterface.BUTTON_POSITIVE) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("expenseAccountId", expenseAccountId));
		commonUtil.executeHttpCall(context, "dao/v6/expensereports?a=deleteExpenseAccount", connectionList, objectList, "post", "getRemoveAccount", false);

		}

	}

	/**
	 * The detail is fetched once while the dialog is built and captured by the OK handler, so the
	 * dialog keeps the row as it was when opened.
	 */
	public void showListOptionDialog(final Context context, final String items[], final int position)
	{
        final String detailInfoData = AppUtil.getDetailDatafromListAPI(context,objectId,objectRefId,listIdentifier,position);
		int checkedItem = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select");
		// The empty listener is enough because OK reads the checked row straight from the list
		// view.
		builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Option 0 starts checked, so this is a valid index even if the user never taps an
				// option.
				int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
				if(detailInfoData != null) {
					try {
						JSONObject detailObject = new JSONObject(detailInfoData);
						expenseAccountId = detailObject.optString("expenseAccountId");
						String accountId = detailObject.optString("accountId");
						String accountNumber = detailObject.optString("accountNumber");
						// The due date and plan code are computed on every OK, although only
						// Remove uses the due date.
						String dueDate = commonUtil.getNextMonthDate();
						String currentPlanCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getPlanCode();
						if("Sync Transactions".equals(items[selectedPosition])){
							String previousPlanCode = commonUtil.getPreviousPlanCode();
							// The sync request is sent only when this validation of the plan codes
							// and account count passes.
							if (commonUtil.accountSyncValidation(context, currentPlanCode, previousPlanCode, listCount))
							{
								ConnectionList connectionList = new ConnectionList();
								connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
								connectionList.add(new VelvizaNameValuePair("accountId", accountId));
								commonUtil.executeHttpCall(context,"dao/v6/expensereports?a=fetchAccountTransactions",connectionList,objectList,"post","getSyncTransactions",false);

							}
						}
						else if ("Remove".equals(items[selectedPosition])){
							// The returned message is shown with this listener and the "Warning"
							// tag, which onAlertResponse matches before deleting.
							String warningMsg =commonUtil.accountDeleteValidation(accountNumber,currentPlanCode,listCount,dueDate);
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context,warningMsg,2, ListClickListener.this,"Warning",1,null);
						}
					} catch (JSONException e) {
						Log.d("ListClickListener", ":showListOptionDialog:" + e.getMessage());
					}
				}
			}
		});
		builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showListMultipleOptionDialog(final Context context, final String items[], final boolean checkedItem[], final int position, String invoiceNumber){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select Lines: "+invoiceNumber);
		// The listener writes each toggle back into checkedItem, so at OK the array holds the
		// final choices.
		builder.setMultiChoiceItems(items, checkedItem, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checkedItem[which] = isChecked;
			}

		});
		builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Only a two-entry array (Tasks, Items) leads to navigation; any other length
				// makes OK just close.
				if (checkedItem.length == 2) {
					boolean tasksChecked = checkedItem[0];
					boolean itemsChecked = checkedItem[1];

					String dialogValue ="" ;
					// Tasks unchecked and Items checked gives "items"; both unchecked gives
					// "noSelection".
					if (tasksChecked && itemsChecked) {
						dialogValue = "both";
					} else if (tasksChecked) {
						dialogValue = "tasks";
					} else if (itemsChecked) {
						dialogValue = "items";
					} else {
						dialogValue = "noSelection";
					}

					// Same keys as the expense branch, but with empty addExpense and expenseData
					// and the selection passed as the last argument.
					Bundle bundle = new Bundle();
					bundle.putLong("objectId", objectId);
					bundle.putLong("objectRefId", objectRefId);
					bundle.putString("listIdentifier", listIdentifier);
					bundle.putInt("position", position);
					bundle.putString("tagName", tagName);
					bundle.putString("fragmentTagName", fragmentTagName);
					bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
					commonUtil.listClickPopulation(velvizaHomePage, bundle, "", "",dialogValue);
				}
			}
		});
		builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		}
}
