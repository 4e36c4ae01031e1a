package com.velviza.apputil;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import com.velviza.velviza.AppFragment;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ViewObject;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse,OnAlertResponse, OnAppClick {

	/**
	 * The context is static, so every instance shares the last context assigned.
	 */
	private static Context context;
	private OnAppClick onAppClickCallBack;
	


	 public void loadObjectViewPage(long appObjectId,List<String> indexData, boolean isFromOtherApp,
			String appName, String objectName) throws JSONException {
		 	Fragment appFragment = new AppFragment();
		 	Fragment parentFragment = null;
			String tagFragment = "viewObject";
			// The index of the top back-stack entry, or -1 when the stack is empty. In that case
			// there is no parent fragment and no fragmentName key is put in the bundle.
			int backStacksize = ((FragmentActivity) context)
					.getSupportFragmentManager().getBackStackEntryCount() - 1;
			if (backStacksize >= 0) {
				String fragmentName = ((FragmentActivity) context)
						.getSupportFragmentManager()
						.getBackStackEntryAt(backStacksize).getName();
				parentFragment = ((FragmentActivity) context)
						.getSupportFragmentManager()
						.findFragmentByTag(fragmentName);
			}
			Bundle bundle ;
			// Each known object type gets its own branch, which reads the record id and display
			// name from the first indexData entry. The tag is built as
			// "viewObject_<objectId>_<recordId>", so one record of one type maps to at most one
			// view fragment. For example, a customer with id 42 gets "viewObject_" +
			// OBJECT_CUSTOMERS + "_42".
			if (AppConstants.OBJECT_CUSTOMERS == appObjectId) {

				// indexData must be non-empty and its first entry must be a JSON object string, or
				// this throws. Missing fields fall back to 0 or "" through optLong and optString.
				JSONObject indexObject = new JSONObject(indexData.get(0));
				long customerRefId = indexObject.optLong("customerId");
				String accountName = indexObject.optString("customerName");

				bundle = new Bundle();
				CustomerConstants customerConstants = CustomerConstants
						.getCustomerConstantsInstance();
				// The list is cast to ArrayList, so callers must pass an ArrayList. Any other List
				// fails here with ClassCastException. The same holds in every branch below.
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) customerConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) customerConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", customerConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType",
						"customers");
				bundle.putString("objectRefName",
						accountName);
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
					bundle.putLong("objectRefId",
							customerRefId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_CUSTOMERS);
					tagFragment = tagFragment
							+ "_"
							+ AppConstants.OBJECT_CUSTOMERS
							+ "_"
							+ customerRefId;
				
				appFragment.setArguments(bundle);

			} else if (AppConstants.OBJECT_CONTACTS == appObjectId) {

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long contactRefId = indexObject.optLong("contactId");
				String firstName = indexObject.optString("firstName");
				String lastName = indexObject.optString("lastName");
				// When a name part is missing it becomes "" and leaves a stray space. That space
				// is removed by trim() before the name is stored.
				String contactName = firstName + " " + lastName;

				bundle = new Bundle();
				ContactConstants contactConstants = ContactConstants
						.getContactConstantsInstance();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) contactConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) contactConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", contactConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType",
						"contacts");
				bundle.putString("objectRefName",
						contactName.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
				bundle.putLong("objectRefId",
						contactRefId);
				bundle.putLong("objectId",
						AppConstants.OBJECT_CONTACTS);
				tagFragment = tagFragment + "_"
						+ AppConstants.OBJECT_CONTACTS + "_"
						+ contactRefId;

				appFragment.setArguments(bundle);

			} else if (AppConstants.OBJECT_LEADS == appObjectId) {

				LeadConstants leadConstants = LeadConstants
						.getLeadConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long leadRefId = indexObject.optLong("leadId");

				// The lead display name is built by getLeadRefName from the same first entry, not
				// read from a single field.
				String refName = getLeadRefName(indexData.get(0));
				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) leadConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) leadConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", leadConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);
				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "leads");
				bundle.putString("objectRefName", refName.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
					bundle.putLong("objectRefId",
							leadRefId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_LEADS);
					
					tagFragment = tagFragment
							+ "_"
							+ AppConstants.OBJECT_LEADS
							+ "_" + leadRefId;
				

				appFragment.setArguments(bundle);

			} else if (AppConstants.OBJECT_OPPORTUNITIES == appObjectId) {

				OpportunityConstants opportunityConstants = OpportunityConstants
						.getOpportunityConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long opportunityRefId = indexObject.optLong("opportunityId");
				String opportunityName = indexObject
						.optString("opportunityName");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) opportunityConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) opportunityConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray",
						opportunityConstants.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "opportunities");
				bundle.putString("objectRefName", opportunityName);
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
					bundle.putLong("objectRefId",
							opportunityRefId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_OPPORTUNITIES);
				appFragment.setArguments(bundle);

				tagFragment = tagFragment
						+ "_"
						+ AppConstants.OBJECT_OPPORTUNITIES
						+ "_"
						+ opportunityRefId;
			} else if (AppConstants.OBJECT_CASES == appObjectId) {

				CaseConstants caseConstants = CaseConstants.getInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long caseId = indexObject.optLong("caseId");
				String caseNumber = indexObject.optString("caseNumber");
				String caseSummary = indexObject.optString("caseSummary");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) caseConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) caseConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", caseConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "cases");
				// Produces "<number> - <summary>". When both fields are missing this is "-" after
				// trim.
				bundle.putString(
						"objectRefName",
						(caseNumber + " - " + caseSummary).trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
				bundle.putLong("objectRefId",
						caseId);
				bundle.putLong("objectId", AppConstants.OBJECT_CASES);
				appFragment.setArguments(bundle);
				tagFragment = tagFragment + "_" + AppConstants.OBJECT_CASES + "_"
						+ caseId;
			} else if (AppConstants.OBJECT_EXPENSE_REPORT == appObjectId) {

				ExpenseReportConstants expenseReportConstants = ExpenseReportConstants
						.getExpenseReportConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				// Expense reports, invoices, estimates and work orders all read their record id
				// from the generic "id" key.
				long expenseReportId = indexObject.optLong("id");
				String expenseReportNumber = indexObject.optString("expenseReportNumber");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) expenseReportConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) expenseReportConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", expenseReportConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType",
						"Expense Reports");
				bundle.putString(
						"objectRefName",
						expenseReportNumber.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
				bundle.putLong("objectRefId",
						expenseReportId);
				bundle.putLong("objectId",
						AppConstants.OBJECT_EXPENSE_REPORT);
				// A second indexData entry is optional for expense reports and is passed on as
				// addExpense.
				if(indexData.size() > 1){
					bundle.putString("addExpense",indexData.get(1));
				}
				appFragment.setArguments(bundle);
				
				tagFragment = tagFragment
						+ "_"
						+ AppConstants.OBJECT_EXPENSE_REPORT
						+ "_"
						+ expenseReportId;
				// These puts run after setArguments, but they still reach the fragment because the
				// same Bundle instance is attached. An empty report number selects the New_Expense
				// tag name.
				if("".equals(expenseReportNumber)){
					bundle.putString("tagName", "New_Expense");
				}else{
					bundle.putString("tagName", "New_Expense_Report");
				}
				
			}  else if (AppConstants.OBJECT_INVOICE == appObjectId) {

				InvoiceConstants invoiceConstants = InvoiceConstants
						.getInvoiceConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long invoiceId = indexObject.optLong("id");
				String invoiceNumber = indexObject.optString("invoiceNumber");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) invoiceConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) invoiceConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", invoiceConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "Invoice");
				bundle.putString(
						"objectRefName",
						invoiceNumber.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}

					bundle.putLong("objectRefId",
							invoiceId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_INVOICE);
				appFragment.setArguments(bundle);

				tagFragment = tagFragment + "_" + AppConstants.OBJECT_INVOICE
						+ "_" + invoiceId;
			} else if (AppConstants.OBJECT_ESTIMATES == appObjectId) {

				EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long estimateId = indexObject.optLong("id");
				String estimateNumber = indexObject.optString("estimateNumber");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) estimateConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) estimateConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", estimateConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "Estimate");
				bundle.putString(
						"objectRefName",
						estimateNumber.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}

					bundle.putLong("objectRefId",
							estimateId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_ESTIMATES);
				appFragment.setArguments(bundle);

				tagFragment = tagFragment + "_" + AppConstants.OBJECT_ESTIMATES
						+ "_" + estimateId;
			}else if (AppConstants.OBJECT_WORKODERS == appObjectId) {

				WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long workOrderId = indexObject.optLong("id");
				String workOrderNumber = indexObject.optString("workOrderNumber");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) workOrderConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) workOrderConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", workOrderConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "WorkOrder");
				bundle.putString(
						"objectRefName",
						workOrderNumber.trim());
				// Only work orders carry the calling app name under isFrom.
				bundle.putString("isFrom", appName);
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}

					bundle.putLong("objectRefId",
							workOrderId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_WORKODERS);
				appFragment.setArguments(bundle);

				tagFragment = tagFragment + "_" + AppConstants.OBJECT_WORKODERS
						+ "_" + workOrderId;
			}else {

				// Objects without a dedicated branch open in ViewObject only when reached from
				// another app. Otherwise the default AppFragment is used.
				if (isFromOtherApp) {
					appFragment = new ViewObject();
				}

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long id = indexObject.optLong("id");
				String name = indexObject.optString("name");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) VelvizaGlobalConfigData.objectConfigData
								.getCollaborationOptions());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", appName);
				bundle.putString("appName", appName);
				bundle.putString("objectName", objectName);
				bundle.putString("objectRefName", name);
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
				bundle.putLong("objectRefId", id);
				bundle.putLong("objectId", appObjectId);
				appFragment.setArguments(bundle);
				// Generic objects share one tag per app, so opening another record of the same app
				// reuses that fragment rather than stacking a new one.
				tagFragment = appName + "~view";
			}
		// Every context set on this class must be an VelvizaHomePage. The cast throws for any
		// other type before the null check is reached.
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
		if(velvizaHomePage != null){
			FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
			Fragment fragmentObject = fragmentManager.findFragmentByTag(tagFragment);
			// No fragment with this tag exists, so a new one is shown under the tag.
			if(fragmentObject==null){
				velvizaHomePage.switchFragment(appFragment,tagFragment);
			}else{
				// Reopening an already present view reuses its fragment: the new arguments are
				// merged over its existing ones so keys not set this time keep their previous
				// values. This assumes the found fragment was created with arguments and is an
				// AppFragment.
				fragmentObject.getArguments().putAll(bundle);
              ((AppFragment) fragmentObject).updateFragmentBundle();
					// Pop the back stack until the already open view fragment is on top
					while (fragmentManager.getBackStackEntryCount() > 1) {
						// Each pass inspects the current top entry. Entry names are expected to
						// match fragment tags, since the name is looked up again with
						// findFragmentByTag.
						String region = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
						Fragment backFragment = fragmentManager.findFragmentByTag(region);
						String parentFragmentToHide = null;
						if (backFragment != null) {
							// Once the matching view is on top it is refreshed through
							// onHiddenChanged(false) and the method returns, leaving the rest of
							// the stack as it is. If it is never reached, the loop stops with one
							// entry left and nothing is refreshed.
							if (fragmentObject == backFragment) {
								backFragment.getArguments().putBoolean("onBackNavigation",false);
								backFragment.getArguments().putBoolean("isRefresh", true);
								backFragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexData);
								backFragment.getArguments().putBoolean("isDuplicated", true);
								backFragment.onHiddenChanged(false);
								return;
							}
							// A fragment about to be popped names the fragment it was opened from.
							// That parent is flagged with onBackNavigation so it can tell it was
							// uncovered by a pop, unless the parent is the view being brought
							// back.
							if (backFragment.getArguments().containsKey(
									"fragmentName")) {
								parentFragmentToHide = backFragment
										.getArguments().getString("fragmentName");
							}
							if (parentFragmentToHide != null
									&& !"".equals(parentFragmentToHide)) {
								Fragment fragmentToHide = fragmentManager
										.findFragmentByTag(parentFragmentToHide);
								if (fragmentToHide != null
										&& fragmentObject != fragmentToHide) {
									fragmentToHide.getArguments().putBoolean(
											"onBackNavigation", true);
								}
							}
						}
						// The pop runs immediately, so the next pass reads the new top entry and
						// the loop count stays accurate.
						fragmentManager.popBackStackImmediate();

					}
			}
		}
	}
	

	
	/**
	 * The callback is kept in a single field, so a later request replaces it. Only the most recent
	 * caller is notified through this instance. The same holds for every getter below.
	 */
	public void getCustomerById(String customerRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customerId",
				customerRefId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// The last argument names the request so the shared response handler can tell the replies
		// apart.
		executeHttpCall(
				context,
				"dao/v6/customers?a=getById&ac=customers",
				params, this, "get", "getCustomerById",false);
	
	}
	public void getContactByContactId(String contactRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("contactId",
				contactRefId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// The contact and lead lookups use POST, while the customer, opportunity, case and expense
		// report lookups use GET.
		executeHttpCall(
				context,
				"dao/v6/contacts?a=getById&ac=contacts",
				params, this, "post", "getContactByContactId",false);
	}
	
	public void getLeadByLeadId(String leadRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("leadId",
				leadRefId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(
				context,
				"dao/v6/leads?a=getById&ac=leads",
				params, this, "post", "getLeadByLeadId",false);
	}
	
	public void getOpportunityById(String opportunityRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("opportunityId",
				opportunityRefId));
		// Opportunity and case lookups also send their object id alongside the record id.
		params.add(new VelvizaNameValuePair("objectId",
				String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(
				context,
				"dao/v6/opportunities?a=getById&ac=opportunities",
				params, this, "get", "getOpportunityById",false);
	}
	
	public void getCasesById(String caseRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("caseId",
				caseRefId));
		params.add(new VelvizaNameValuePair("objectId", String
				.valueOf(AppConstants.OBJECT_CASES)));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(
				context, "dao/v6/cases?a=getById&ac=cases",
				params, this, "get", "getCasesById",false);
	}
	
	public void getExpenseReportById(String expenseReportId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("expenseReportId",expenseReportId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// The ac value here, expense_reports, differs from the path segment, expensereports.
		executeHttpCall(
				context,
				"dao/v6/expensereports?a=getById&ac=expense_reports",
				params, this, "get", "getExpenseReportById",false);
	}
	 
}
