/*
 * Turns server JSON for the app's business objects (contacts, customers, leads, opportunities,
 * cases, expense reports, invoices, estimates, work orders and activities) into display strings,
 * Bundles, fragments and small views. Most methods branch on a numeric object id from
 * AppConstants, or on its decimal string, and read fixed JSON keys for each object, so a new
 * object type needs a branch in each dispatcher. For list rows, getListValues parses one record
 * and fills eight fixed slots: the six position helpers plus two optional color objects. Static
 * helpers send HTTP requests with one settings-update retry, start the list service, reset
 * per-object config, save session preferences and open create screens. Floating-menu clicks reach
 * that last step through FloatingClickListener, while instance methods use the stored Context for
 * resources and for building AppCommonUtil.
 */
package com.velviza.apputil;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.CallLogHelper;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CaseCreate;
import com.velviza.cases.CasesHelper;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.contacts.ContactsHelper;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.customers.CustomersHelper;
import com.velviza.customviews.FloatingAction;
import com.velviza.customviews.FloatingActionsMenu;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.APIResponseHandler;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadCreate;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunityCreate;
import com.velviza.services.ListService;
import com.velviza.workorder.WorkOrderConstants;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import com.google.common.base.Ascii;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppUtil class provides the common functions which are used by most of the classes.
 *
 */
public class AppUtil {

	/**
	 * Set only by the constructor. Instance methods use it for resource lookups, drawable
	 * identifiers and for building AppCommonUtil and the home-view objects. Static methods ignore
	 * it and take a Context argument of their own.
	 */
	Context context;

	/**
	 * Only stores the context; no data is loaded or cached until a method is called, so one
	 * instance can be reused for any object id.
	 */
	public AppUtil(Context context) {
		this.context = context;
	}

	/**
	 * This Method is to Get No Data Icon.
	 * 
	 * @param - objectId - Object Id to Get the Object Icon.
	 * @return - int - Object Icon.
	 **/
	public int getNoDataIcon(long objectId) {
		// Returns 0 for any id without a branch, including cases, invoices, estimates and work
		// orders, so a caller must treat 0 as "no icon" before using it as a resource. The
		// expense-report branch returns the same drawable as opportunities.
		int iconId = 0;
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			iconId = R.drawable.nocontacts;
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			iconId = R.drawable.nocustomers;
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			iconId = R.drawable.noleads;
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			iconId = R.drawable.noopportunities;
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			iconId = R.drawable.noopportunities;
		}
		return iconId;
	}

	/**
	 * This Method is to Get the Instance of Object.
	 * 
	 * @param - objectId - Object Id to Get the Instance of Object.
	 * @return - HomeViewsObject -Instance of Object.
	 **/
	public HomeViewsObject getHomeViewsInstance(long objectId) {
		// Each branch asks that object's constants class for its instance. Activities, email and
		// any other unmapped id leave null.
		HomeViewsObject homeViewObject = null;
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			homeViewObject = ContactConstants.getContactConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			homeViewObject = CustomerConstants.getCustomerConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			homeViewObject = LeadConstants.getLeadConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			homeViewObject = OpportunityConstants.getOpportunityConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_CASES) {
			homeViewObject = CaseConstants.getInstance();
		}  else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			homeViewObject = ExpenseReportConstants.getExpenseReportConstantsInstance();
		}else if (objectId == AppConstants.OBJECT_INVOICE) {
			homeViewObject = InvoiceConstants.getInvoiceConstantsInstance();
		}else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			homeViewObject = EstimateConstants.getEstimateConstantsInstance();
		}else if (objectId == AppConstants.OBJECT_WORKODERS) {
			homeViewObject = WorkOrderConstants.getWorkOrderConstantsInstance();
		}
		// The context is pushed into the returned object before it leaves this method. A null
		// return for an unmapped id reaches the caller unchanged, so the caller must check it.
		if(homeViewObject != null ){
			homeViewObject.setContext(context);
		}
		return homeViewObject;
	}

	/**
	 * This Method is to set Object Icon Visibility.
	 * 
	 * @param MenuItem -
	 *            actionViewItem, View - actionViewItemView, boolean -
	 *            isVisible.
	 **/
	public void viewTypeActionItemVisibility(MenuItem actionViewItem,
			View actionViewItemView, boolean isVisible) {
		// The MenuItem takes precedence; the plain View is consulted only when there is no menu
		// item. When both are null the call does nothing.
		if (actionViewItem != null) {
			actionViewItem.setVisible(isVisible);
		} else {
			if (actionViewItemView != null) {
				if (isVisible) {
					actionViewItemView.setVisibility(View.GONE);
				} else {
					actionViewItemView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * This Method is to set Object Icon.
	 * 
	 * @param MenuItem -
	 *            actionViewItem, View - actionViewItemView, int - viewTypeIcon,
	 *            String - viewTypeIconName.
	 **/
	public void updateViewTypeActionItem(MenuItem actionViewItem,
			View actionViewItemView, int itemIcon, String itemTitle) {
		// Same precedence as the visibility helper. A menu item gets the icon and title; the
		// fallback View gets the drawable as its background and the title as its content
		// description, so screen readers still announce it.
		if (actionViewItem != null) {
			actionViewItem.setIcon(itemIcon);
			actionViewItem.setTitle(itemTitle);
		} else {
			if (actionViewItemView != null) {
				actionViewItemView.setBackground(context.getResources().getDrawable(itemIcon));
				actionViewItemView.setContentDescription(itemTitle);
			}
		}
	}

	/**
	 * This Method is to set Object info Bundle.
	 * 
	 * @param - objectId -Object Id.
	 * @return - Bundle .
	 **/
	public Bundle getObjectInfoBundle(long objectId) {
		// Collects what an overview screen needs for one object type: the JSON key holding the
		// record id, the keys whose values form its display name, an analytics screen name, and
		// privilege and conversion flags read from the object's constants instance.
		Bundle objectInfoBundle = new Bundle();
		// These defaults hold for any id without a branch, such as activities: id key "id", name
		// key "name", an empty analytics name and every flag false.
		String objectRefIdKey = "id";
		boolean hasManagePrivilege = false;
		boolean isCustomerConversion = false;
		boolean isContactConversion = false;
		boolean isLeadConversion = false;
		boolean isOpportunityConversion = false;
		// getObjectRefNameAndId reads these keys in list order and joins their values, so order is
		// part of the result; for example firstName before lastName gives "Ann Lee", not "Lee
		// Ann".
		ArrayList<String> objectRefNameKeysList = new ArrayList<String>();
		objectRefNameKeysList.add("name");
		String anayticsScreenName ="";
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			objectRefIdKey = "contactId";
			anayticsScreenName = "Contacts: Overview";
			// Contacts read only the customer and lead conversion flags. Contact and opportunity
			// conversion stay false for this object.
			ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
			hasManagePrivilege = contactConstants.isHasManagePrivilege();
			isCustomerConversion = contactConstants.isCustomerConversion();
			isLeadConversion = contactConstants.isLeadConversion();
			objectRefNameKeysList.clear();
			objectRefNameKeysList.add("firstName");
			objectRefNameKeysList.add("lastName");
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			objectRefIdKey = "customerId";
			anayticsScreenName = "Customers: Overview";
			CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
			hasManagePrivilege = customerConstants.isHasManagePrivilege();
			objectRefNameKeysList.clear();
			objectRefNameKeysList.add("customerName");
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			objectRefIdKey = "leadId";
			anayticsScreenName = "Leads: Overview";
			// Leads read three conversion flags (customer, contact, opportunity); lead conversion
			// stays false.
			LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
			hasManagePrivilege = leadConstants.isHasManagePrivilege();
			isCustomerConversion = leadConstants.isCustomerConvert();
			isContactConversion = leadConstants.isContactConvert();
			isOpportunityConversion = leadConstants.isOpportunityConvert();
			objectRefNameKeysList.clear();
			objectRefNameKeysList.add("firstName");
			objectRefNameKeysList.add("lastName");
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			objectRefIdKey = "opportunityId";
			anayticsScreenName = "Opportunities: Overview";
			OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
			hasManagePrivilege = opportunityConstants.isHasManagePrivilege();
			objectRefNameKeysList.clear();
			objectRefNameKeysList.add("opportunityName");
		}  else if (objectId == AppConstants.OBJECT_CASES) {
			// Cases use two name keys. getObjectRefNameAndId joins the first to the second with "
			// - " only for cases, giving for example "1001 - Printer down".
			objectRefIdKey = "caseId";
			anayticsScreenName = "Cases: Overview";
			CaseConstants caseConstants = CaseConstants.getInstance();
			hasManagePrivilege = caseConstants.isHasManagePrivilege();
			objectRefNameKeysList.clear();
			objectRefNameKeysList.add("caseNumber");
			objectRefNameKeysList.add("caseSummary");
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			// The id key "expenseReportId" is also the exact value that getObjectRefNameAndId
			// checks before it unwraps a nested expense payload, so renaming it changes that
			// method's behaviour.
			objectRefIdKey = "expenseReportId";
			anayticsScreenName = "Expense Report: Overview";
			ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
			hasManagePrivilege = expenseReportConstants.isHasManagePrivilege();
			objectRefNameKeysList.clear();
			objectRefNameKeysList.add("expenseReportNumber");
			objectRefNameKeysList.add("expenseName");
		}else if (objectId == AppConstants.OBJECT_INVOICE) {
            // Invoices, estimates and work orders keep the default id key "id" and have a single
            // number field as their name.
            objectRefIdKey = "id";
            anayticsScreenName = "Invoice: Overview";
            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            hasManagePrivilege = invoiceConstants.isHasManagePrivilege();
            objectRefNameKeysList.clear();
            objectRefNameKeysList.add("invoiceNumber");
         } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            objectRefIdKey = "id";
            anayticsScreenName = "Estimate: Overview";
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            hasManagePrivilege = estimateConstants.isHasManagePrivilege();
            objectRefNameKeysList.clear();
            objectRefNameKeysList.add("estimateNumber");
         }else if (objectId == AppConstants.OBJECT_WORKODERS) {
            objectRefIdKey = "id";
            anayticsScreenName = "WorkOrder: Overview";
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            hasManagePrivilege = workOrderConstants.isHasManagePrivilege();
            objectRefNameKeysList.clear();
            objectRefNameKeysList.add("workOrderNumber");
         }
		// The Bundle keys are literal strings. "anayticsName" is the key as written, and any
		// reader must use that exact spelling.
		objectInfoBundle.putStringArrayList("objectRefNameKeys", objectRefNameKeysList);
		objectInfoBundle.putString("objectRefIdKey", objectRefIdKey);
		objectInfoBundle.putString("anayticsName", anayticsScreenName);
		objectInfoBundle.putBoolean("hasManagePrivilege", hasManagePrivilege);
		objectInfoBundle.putBoolean("isCustomerConversionEnabled", isCustomerConversion);
		objectInfoBundle.putBoolean("isContactConversionEnabled", isContactConversion);
		objectInfoBundle.putBoolean("isLeadConversionEnabled", isLeadConversion);
		objectInfoBundle.putBoolean("isOpportunityConversionEnabled", isOpportunityConversion);

		return objectInfoBundle;
	}

	/**
	 * This Method is to get Object Name.
	 * 
	 * @param - objectRefNameKeysList , detailObject .
	 * @param - refIdKey - Object Id key.
	 * @param - objectId .
	 * @return - Bundle - which contains Object Name and Object Id .
	 **/
	public Bundle getObjectRefNameAndId(List<String> objectRefNameKeysList, JSONObject detailObject, String refIdKey,
			long objectId) {
		// A null key list returns an empty Bundle. Otherwise objectRefName and objectRefId are
		// both written, even when they end up empty or 0.
		Bundle namIdBundle = new Bundle();
		long objectRefId = 0;
		String objectRefName = "";
		if (objectRefNameKeysList != null) {
			int keySize = objectRefNameKeysList.size();
			StringBuilder builder = new StringBuilder();
			// Each value is appended with a separator after it. Missing keys give "" through
			// optString, and the trim below removes the trailing space. Example: keys [firstName,
			// lastName] with values Ann and Lee build "Ann Lee " and then "Ann Lee".
			for (int nameKeyIndex = 0; nameKeyIndex < keySize; nameKeyIndex++) {
				String nameKey = objectRefNameKeysList.get(nameKeyIndex);
				String startTimeMinute = detailObject.optString(nameKey);
				builder.append(startTimeMinute);
				// Only the first case key gets " - ". Case number 1001 and summary "Printer down"
				// build "1001 - Printer down ". An empty summary leaves "1001 -" after trimming.
				if (objectId == AppConstants.OBJECT_CASES && nameKeyIndex == 0) {
					builder.append(" - ");
				} else {
					builder.append(" ");
				}
			}
			objectRefName = builder.toString();
			objectRefName = objectRefName.trim();
			objectRefId = detailObject.optLong(refIdKey);
			// Applies only to expense reports that use the expenseReportId key. The values
			// computed above can be overwritten here by those of a nested expense.
			if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
				if("expenseReportId".equals(refIdKey)) {
                    if (detailObject.optString("status").equals("SUCCESS")) {
                        try {
                            // detailObject is reassigned, so the NEW check and the id read below
                            // look at the nested "expense" object, not the wrapper. If "expense"
                            // is missing or not an object, the stack trace is printed and the
                            // wrapper and joined name are kept.
                            detailObject = detailObject.getJSONObject("expense");
                            objectRefName = detailObject.optString("expenseName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A NEW record also puts objectRefIdKey "expenseId" and status "NEW" into the
                    // result Bundle, next to the name and id.
                    if (detailObject.optString("status").equals("NEW")) {
                        namIdBundle.putString("objectRefIdKey", "expenseId");
                        namIdBundle.putString("status", "NEW");
                    }

                    // The id is reread from "id" on the current (possibly nested) object and
                    // replaces the refIdKey value read earlier; a missing "id" gives 0.
                    objectRefId = detailObject.optLong("id");
                }
			}
			// Only contacts get a placeholder for an empty name. Every other object may return an
			// empty objectRefName.
			if ("".equals(objectRefName.trim())) {
				if (objectId == AppConstants.OBJECT_CONTACTS)
					objectRefName = "Contacts";
			}
			// Leads always take their name from AppCommonUtil.getLeadRefName on the whole record,
			// discarding the name joined above.
			if (objectId == AppConstants.OBJECT_LEADS) {
				AppCommonUtil appCommonUtil = new AppCommonUtil(context);
				objectRefName = appCommonUtil.getLeadRefName(detailObject.toString());
			}
			namIdBundle.putString("objectRefName", objectRefName);
			namIdBundle.putLong("objectRefId", objectRefId);
		}
		return namIdBundle;
	}

	/**
	 * This Method is to get Object Info(Object Name, Object Id).
	 * 
	 * @param - actType
	 * @param - detailList - Detail JSONArray .
	 * @param - detailObject - Detail JSONObject .
	 * @param - cursor
	 * @param - position
	 * @return - Bundle - which contains Object Name and Object Id .
	 **/
	public Bundle getObjectInfo(String actType, JSONArray detailList, JSONObject detailObject, Cursor cursor, int position) {
		// Finds the id and display text of one activity entry, either from a cursor row or from
		// its JSON record, and always writes both keys into the Bundle. objectRefName may be null.
		Bundle objectInfoBundle = new Bundle();
		long activityId = 0;
		String objectRefName = null;
		// Call Log, Emails, Events, Tasks and FollowUps use "subject" as the name; Notes use
		// converted "noteText". Any other actType reads activityId and subject straight from
		// detailObject, which must then be non-null.
		if ("Call Log".equals(actType) || "Emails".equals(actType) || "Events".equals(actType) || "Tasks".equals(actType)
				|| "FollowUps".equals(actType)) {
			// The cursor path is taken only when both JSON arguments are null. The row at position
			// supplies "_id" and the JSON stored in "object_data".
			if (detailList == null && detailObject == null) {
				String objectData = null;
				if (cursor != null && cursor.getCount() > 0) {
					// position must be below the row count; otherwise nothing is read and the
					// result is id 0 with a null name.
					if (cursor.getCount() > position) {
						cursor.moveToPosition(position);
						activityId = cursor.getLong(cursor.getColumnIndex("_id"));
						objectData = cursor.getString(cursor.getColumnIndex("object_data"));
						try {
							JSONObject dataObject = new JSONObject(objectData);
							objectRefName = dataObject.optString("subject");
						} catch (JSONException e) {
							// A parse failure is logged and leaves the name null, but the
							// activityId already read from "_id" is kept.
							Log.d("Error", e.getMessage());
						}
					}
				}
			} else {
				activityId = detailObject.optLong("activityId");
				// Emails take their id from serviceEmailId instead of activityId.
				if ("Emails".equals(actType)) {
					activityId = detailObject.optLong("serviceEmailId");
				}
				objectRefName = detailObject.optString("subject");
			}
		} else if ("Notes".equals(actType)) {

			if (detailList == null && detailObject == null) {
				String dataString = null;
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToPosition(position);
					activityId = cursor.getLong(cursor.getColumnIndex("_id"));
					dataString = cursor.getString(cursor.getColumnIndex("object_data"));
					try {
						JSONObject dataObject = new JSONObject(dataString);
						objectRefName = dataObject.optString("noteText");
						// Note text is HTML, so it is converted to plain text before it is shown
						// or used as a title.
						objectRefName = AppCommonUtil.convertHtmlToText(objectRefName);
					} catch (JSONException e) {
						Log.d("Error", e.getMessage());
					}
				}
			} else {
				activityId = detailObject.optLong("noteId");
				objectRefName = detailObject.optString("noteText");
				objectRefName = AppCommonUtil.convertHtmlToText(objectRefName);
			}
		} else {
			activityId = detailObject.optLong("activityId");
			objectRefName = detailObject.optString("subject");
		}
		// A follow-up with an empty subject gets a fixed label. optString gives "" for a missing
		// subject, so that case matches, but a cursor parse failure leaves null and does not.
		if ("FollowUps".equals(actType) && "".equals(objectRefName)) {
			objectRefName = "View Follow Up";
		}
		objectInfoBundle.putString("objectRefName", objectRefName);
		objectInfoBundle.putLong("activityId", activityId);

		return objectInfoBundle;
	}

	/**
	 * This Method is too get List Values.
	 * 
	 * @param - listHelperValues
	 * @param - detailData
	 * @param - objectId .
	 * @param - actType
	 * @param - refIdKey - Object Id key.
	 * @return - list - list of objects of list values .
	 **/
	public List<JSONObject> getListValues(List<JSONObject> listHelperValues, String detailData, String objectId, String actType, String refIdKey) {
		// Refills the caller's list in place and returns the same list object, so the caller's
		// reference sees the new slots.
		try {
			// Clearing first is needed because the add(index) calls below expect an empty list. If
			// the JSON does not parse, the list stays empty; if a position helper throws
			// JSONException, only the slots added before it remain.
			listHelperValues.clear();
			JSONObject listDataObject = new JSONObject(detailData);

			JSONObject bgColorJsonObject = null;
			JSONObject textColorJsonObject = null;

			// Colors are read from text such as "rgb(255, 128, 0)". A missing, empty or "null"
			// value, or one without parentheses or three parts, gives 0.
			int bgColor = getBackgroundColor(listDataObject.optString("bgColor"));
			int textColor = getTextColor(listDataObject.optString("textColor"));
			// Only cases fill slots 6 and 7, and only when both colors are non-zero; every other
			// object, and any case missing either color, gets nulls there.
			if (AppConstants.OBJECT_CASES.toString().equals(objectId)) {
				if (bgColor != 0 && textColor != 0) {
					bgColorJsonObject = new JSONObject();
					textColorJsonObject = new JSONObject();
					bgColorJsonObject.put("bgColor", bgColor);
					textColorJsonObject.put("textColor", textColor);
				}
			}
			// Slot indexes are fixed: 0 top left, 1 top right, 2 center left, 3 center right, 4
			// bottom left, 5 bottom right, 6 background color, 7 text color. Any slot may be null
			// when the object and actType have no branch in its helper.
			listHelperValues.add(0, getListTopLeftData(objectId, listDataObject, actType));
			listHelperValues.add(1, getListTopRightData(objectId, listDataObject, actType));
			listHelperValues.add(2, getListCenterLeftData(objectId, listDataObject));
			listHelperValues.add(3, getListCenterRightData(objectId, listDataObject));
			listHelperValues.add(4, getListBottomLeftData(objectId, listDataObject, actType, refIdKey));
			listHelperValues.add(5, getListBottomRightData(objectId, listDataObject, actType, refIdKey));
			listHelperValues.add(6, bgColorJsonObject);
			listHelperValues.add(7, textColorJsonObject);

		} catch (JSONException e) {
			Log.d("AppUtil", "getListValues : " + e.getMessage());
		}
		return listHelperValues;
	}

	/**
	 * This Method is to set list value.
	 * 
	 * @param - listObject - list of objects.
	 * @param - objectId
	 * @param - actType.
	 * @return - JSONObject - of list .
	 **/
	public JSONObject getListTopLeftData(String objectId, JSONObject listObject, String actType) throws JSONException{

		// objectId is the decimal string of the numeric id and is compared with each constant's
		// toString(). Any pair of object and actType without a branch returns null.
		JSONObject listTopLeftData = null;
		String listTops = null;
		
		// The four CRM objects share one shape: value, null typeEnabled, typeCode and type
		// placeholders, and the record's objectRefId. All of their rows therefore expose the same
		// keys.
		if (objectId.equals(AppConstants.OBJECT_CONTACTS.toString())
				||objectId.equals(AppConstants.OBJECT_CUSTOMERS.toString())
				||objectId.equals(AppConstants.OBJECT_LEADS.toString())
				||objectId.equals(AppConstants.OBJECT_OPPORTUNITIES.toString())) {
			long objectRefId = listObject.optLong("objectRefId");
			// isBottom=false makes customers show "number - name", for example "C12 - Acme".
			// Contacts and leads show their first and last name.
			listTops = getObjectName(objectId, listObject, false);
			listTopLeftData = new JSONObject();
			listTopLeftData.put("value", listTops);
			listTopLeftData.put("typeEnabled", null);
			listTopLeftData.put("typeCode", null);
			listTopLeftData.put("type", null);
			listTopLeftData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_CASES.toString())) {
			// Cases show "caseNumber - caseSummary" with no id; getObjectName never trims this
			// value.
			listTops = getObjectName(objectId, listObject, false);
			listTopLeftData = new JSONObject();
			listTopLeftData.put("value", listTops);
		} else if (objectId.equals(AppConstants.OBJECT_EXPENSE_REPORT.toString())) {
			// Expense rows fall into three groups, and each position helper repeats the same test.
			// A non-empty expenseAccountId marks an account entry. A status other than NEW with a
			// report number marks a submitted report. Anything else is a single expense. This
			// keeps every field of one row in the same group.
			if (!"".equals(listObject.optString("expenseAccountId")) && listObject.optString("expenseAccountId") != null) {
				listTops = listObject.optString("bankName");
			} else {
				if (!listObject.optString("status").equals("NEW") && !"".equals(listObject.optString("expenseReportNumber"))) {
					listTops = listObject.optString("expenseReportNumber");
				} else {
					listTops = listObject.optString("expenseName");
				}
			}
			listTopLeftData = new JSONObject();
			listTopLeftData.put("value", listTops);
		}else if (objectId.equals(AppConstants.OBJECT_INVOICE.toString())) {
            // Rows with invoiceNumber show "number-customer", for example "INV7-Acme". Rows
            // without it read the lowercase key objectrefnumber, which belongs to a different key
            // set.
            if (listObject.has("invoiceNumber")) {
                String invoiceNumber = listObject.optString("invoiceNumber");
                String customerName = listObject.optString("customerName");
                listTops = invoiceNumber + "-" + customerName;
            }else {
                listTops = listObject.optString("objectrefnumber");
            }
            listTopLeftData = new JSONObject();
            listTopLeftData.put("value", listTops);
        }else if (objectId.equals(AppConstants.OBJECT_ESTIMATES.toString())) {
            if (listObject.has("estimateNumber")) {
                listTops = listObject.optString("estimateNumber");
            }else {
                listTops = listObject.optString("objectrefnumber");
            }
            listTopLeftData = new JSONObject();
            listTopLeftData.put("value", listTops);
        }else if (objectId.equals(AppConstants.OBJECT_WORKODERS.toString())) {
            if (listObject.has("workOrderNumber")) {
                listTops = listObject.optString("workOrderNumber");
            }else {
                listTops = listObject.optString("objectrefnumber");
            }
            listTopLeftData = new JSONObject();
            listTopLeftData.put("value", listTops);
        }else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Call Log".equals(actType)) {
			listTops = listObject.optString("subject");
			String callTypeCode = listObject.optString("callTypeCode");

			int callTypeIcon = 0;
			if ("0".equals(callTypeCode)) {
				callTypeIcon = R.drawable.incomming;
			} else if ("1".equals(callTypeCode)) {
				callTypeIcon = R.drawable.outgoing;
			}
			listTopLeftData = new JSONObject();
			listTopLeftData.put("value", listTops);
			listTopLeftData.put("isListLeftIconVisible", true);
			listTopLeftData.put("listLeftIconRes", callTypeIcon);
		} else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && actType.equals("Notes")) {
			listTops = listObject.optString("noteText");
			listTops = AppCommonUtil.convertHtmlToText(listTops);
			listTopLeftData = new JSONObject();
			listTopLeftData.put("value", listTops);
		} else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && actType.equals("Document")) {
			// The document icon is found by using the file extension as a drawable name. For
			// example, "report.PDF" becomes "pdf", and the drawable named pdf is used if it
			// exists; otherwise unknown is used.
			listTops = listObject.optString("documentName");
			int id = R.drawable.unknown;
			String type = listObject.optString("documentExtension");

			if (!"".equals(type)) {
				// Takes the text after the last dot. Without a dot lastIndexOf gives -1, so the
				// whole string is used.
				String ext = type.substring(type.lastIndexOf(".") + 1);
				// docx maps to gdoc for GOOGLE-repository documents and to doc for every other
				// repository, so docx files never look up a "docx" drawable.
				if ("docx".equalsIgnoreCase(ext)) {
					String docRepoType = listObject.optString("docRepoType");
					if ("GOOGLE".equals(docRepoType)) {
						ext = "gdoc";
					} else {
						ext = "doc";
					}
				}

				ext = ext.toLowerCase(Locale.getDefault());
				// getIdentifier returns 0 when no drawable has that name, and the check below then
				// falls back to unknown.
				id = context.getResources().getIdentifier(ext, "drawable", context.getPackageName());
				if (id == 0) {
					id = R.drawable.unknown;
				}
			}
			listTopLeftData = new JSONObject();
			listTopLeftData.put("value", listTops);
			listTopLeftData.put("isListLeftIconVisible", true);
			listTopLeftData.put("listLeftIconRes", id);
		}

		return listTopLeftData;
	}

	/**
	 * This Method is to set list value.
	 * 
	 * @param - objectId.
	 * @param - listObject - list of objects.
	 * @param - actType.
	 * @return - JSONObject - of list .
	 **/
	public JSONObject getListTopRightData(String objectId, JSONObject listObject, String actType) throws JSONException{

		// Like the top-left helper, any pair of object and actType without a branch yields null.
		// Notes have no top-right value.
		JSONObject listTopRightData = null;
		String listTopRights = null;
		
		long objectRefId = listObject.optLong("objectRefId");
		if (objectId.equals(AppConstants.OBJECT_CUSTOMERS.toString())) {
			listTopRights = listObject.optString("customerCategory");
			listTopRightData = new JSONObject();
			listTopRightData.put("value", listTopRights);
			listTopRightData.put("typeEnabled", null);
			listTopRightData.put("typeCode", null);
			listTopRightData.put("type", null);
			listTopRightData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_CONTACTS.toString())) {
			listTopRights = listObject.optString("contactTypeName");
			listTopRightData = new JSONObject();
			listTopRightData.put("value", listTopRights);
			listTopRightData.put("typeEnabled", null);
			listTopRightData.put("typeCode", null);
			listTopRightData.put("type", null);
			listTopRightData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_LEADS.toString())) {
			listTopRights = listObject.optString("leadStatusMeaning");
			listTopRightData = new JSONObject();
			listTopRightData.put("value", listTopRights);
			listTopRightData.put("typeEnabled", null);
			listTopRightData.put("typeCode", null);
			listTopRightData.put("type", null);
			listTopRightData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_OPPORTUNITIES.toString())) {
			
			// The amount is shown with two decimals and a currency code; an empty currencyCode
			// uses the user's default. Example: amount "1500", empty currency, user currency "USD"
			// gives "1500.00 USD". With no amount, the trim leaves just "USD". A non-numeric
			// amount throws NumberFormatException, which getListValues does not catch.
			listTopRights = listObject.optString("amount");
			if(!"".equals(listTopRights)){
				BigDecimal bigValue = BigDecimal.valueOf(Double.parseDouble(listTopRights));
				// The %.2f format uses the default locale, so on some devices the decimal
				// separator is a comma, for example "1500,00".
				listTopRights = String.format(Locale.getDefault(),  "%.2f", bigValue);
			}
			String currencyCode = listObject.optString("currencyCode");
			if("".equals(currencyCode)){
				DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
				currencyCode = defaultConstants.getUserData().getCurrencyCode();
			}
			listTopRights = listTopRights + " " + currencyCode;
			
			listTopRights =listTopRights.trim();
			
			listTopRightData = new JSONObject();
			listTopRightData.put("value", listTopRights);
			listTopRightData.put("typeEnabled", null);
			listTopRightData.put("typeCode", null);
			listTopRightData.put("type", null);
			listTopRightData.put("objectRefId", objectRefId);
			// Opportunities also store the formatted amount under "name", which the other objects'
			// top-right slots do not set.
			listTopRightData.put("name", listTopRights);
		} else if (objectId.equals(AppConstants.OBJECT_CASES.toString())) {
			listTopRights = listObject.optString("caseStatus");
			listTopRightData = new JSONObject();
			listTopRightData.put("value", listTopRights);
		} else if (objectId.equals(AppConstants.OBJECT_EXPENSE_REPORT.toString())) {
			// Same three-way expense test as the top-left slot, so each row shows either account
			// type, report status or expense category.
			if (!"".equals(listObject.optString("expenseAccountId")) && listObject.optString("expenseAccountId") != null) {
				listTopRights = listObject.optString("accountType");
			} else {
				if (!listObject.optString("status").equals("NEW") && !"".equals(listObject.optString("expenseReportNumber"))) {
					listTopRights = listObject.optString("expenseReportStatusName");
				} else {
					listTopRights = listObject.optString("expenseCategoryName");
				}
			}
			listTopRightData = new JSONObject();
			listTopRightData.put("value", listTopRights);
		}else if (objectId.equals(AppConstants.OBJECT_INVOICE.toString())) {
            // The invoice status is recased to a capital first letter and lowercase rest with
            // Guava's ASCII-only helpers, for example "PAID" becomes "Paid". An empty status
            // leaves the value null, and JSONObject.put then removes the "value" key.
            if (listObject.has("invoiceNumber")) {
                String status = listObject.optString("status");
                if(status != null && !status.isEmpty()) {
                    listTopRights = new StringBuilder(status.length())
                            .append(Ascii.toUpperCase(status.charAt(0)))
                            .append(Ascii.toLowerCase(status.substring(1)))
                            .toString();
                }
            }else {
                // customername is lowercase because it belongs to the alternate key set without
                // invoiceNumber, the same set that supplies objectrefnumber.
                listTopRights = listObject.optString("customername");
            }
            listTopRightData = new JSONObject();
            listTopRightData.put("value", listTopRights);
        }else if (objectId.equals(AppConstants.OBJECT_ESTIMATES.toString())) {
            if (listObject.has("estimateNumber")) {

                listTopRights = listObject.optString("estimateDate");
            }else {
                listTopRights = listObject.optString("customername");
            }
            listTopRightData = new JSONObject();
            listTopRightData.put("value", listTopRights);
        }else if (objectId.equals(AppConstants.OBJECT_WORKODERS.toString())) {

                listTopRights = listObject.optString("statusName");
            listTopRightData = new JSONObject();
            listTopRightData.put("value", listTopRights);
        }
		else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Call Log".equals(actType)) {
			String durationTypeName = "";
			String duration = listObject.optString("duration");
			durationTypeName = listObject.optString("durationTypeName");
			listTopRights = getCallLogDuration(duration, durationTypeName);
			listTopRightData = new JSONObject();
			listTopRightData.put("value", listTopRights);
		} else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Document".equals(actType)) {
			// Documents show lastUpdateDate exactly as received, with no reformatting.
			listTopRights = listObject.optString("lastUpdateDate");
			listTopRightData = new JSONObject();
			listTopRightData.put("value", listTopRights);
		}
		return listTopRightData;
	}

	/**
	 * This Method is to set list value.
	 * 
	 * @param - objectId.
	 * @param - listObject - list of objects.
	 * @return - JSONObject - of list .
	 **/
	private JSONObject getListCenterLeftData(String objectId, JSONObject listObject) throws JSONException{

		// No activity types are handled here, so activity rows always get null in slot 2.
		JSONObject listcenterLeftData = null;
		String listCenterLefts = null;
		
		long objectRefId = listObject.optLong("objectRefId");
		if (objectId.equals(AppConstants.OBJECT_CONTACTS.toString())) {
			listCenterLefts = listObject.optString("accountName");
			listcenterLeftData = new JSONObject();
			listcenterLeftData.put("value", listCenterLefts);
			listcenterLeftData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_CUSTOMERS.toString())) {
			// Customers show employeeRange in this slot; contacts and leads show accountName.
			listCenterLefts = listObject.optString("employeeRange");
			listcenterLeftData = new JSONObject();
			listcenterLeftData.put("value", listCenterLefts);
			listcenterLeftData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_LEADS.toString())) {
			listCenterLefts = listObject.optString("accountName");
			listcenterLeftData = new JSONObject();
			listcenterLeftData.put("value", listCenterLefts);
			listcenterLeftData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_OPPORTUNITIES.toString())) {
			listCenterLefts = listObject.optString("opportunityCustomer");
			listcenterLeftData = new JSONObject();
			listcenterLeftData.put("value", listCenterLefts);
			listcenterLeftData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_CASES.toString())) {
			listCenterLefts = listObject.optString("caseType");
			listcenterLeftData = new JSONObject();
			listcenterLeftData.put("value", listCenterLefts);
		}else if (objectId.equals(AppConstants.OBJECT_INVOICE.toString())) {
            listCenterLefts = listObject.optString("contactName");
            listcenterLeftData = new JSONObject();
            listcenterLeftData.put("value", listCenterLefts);
            listcenterLeftData.put("objectRefId", objectRefId);
        }else if (objectId.equals(AppConstants.OBJECT_ESTIMATES.toString())) {
            listCenterLefts = listObject.optString("customerName");
            listcenterLeftData = new JSONObject();
            listcenterLeftData.put("value", listCenterLefts);
            listcenterLeftData.put("objectRefId", objectRefId);
        }else if (objectId.equals(AppConstants.OBJECT_WORKODERS.toString())) {
            listCenterLefts = listObject.optString("customerName");
            listcenterLeftData = new JSONObject();
            listcenterLeftData.put("value", listCenterLefts);
            listcenterLeftData.put("objectRefId", objectRefId);
        }else if (objectId.equals(AppConstants.OBJECT_EXPENSE_REPORT.toString())) {
			listCenterLefts = listObject.optString("purpose");
			listcenterLeftData = new JSONObject();
			listcenterLeftData.put("value", listCenterLefts);
			listcenterLeftData.put("objectRefId", objectRefId);
		}
		return listcenterLeftData;
	}

	/**
	 * This Method is to set list value.
	 * 
	 * @param - objectId.
	 * @param - listObject - list of objects.
	 * @return - JSONObject - of list .
	 **/
	private JSONObject getListCenterRightData(String objectId, JSONObject listObject) throws JSONException{

		JSONObject listcenterRightData = null;
		String listCenterRights = null;
		
		long objectRefId = listObject.optLong("objectRefId");
		if (objectId.equals(AppConstants.OBJECT_CONTACTS.toString())) {
			listCenterRights = listObject.optString("territoryName");
			listcenterRightData = new JSONObject();
			listcenterRightData.put("value", listCenterRights);
			listcenterRightData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_CUSTOMERS.toString())) {
			listCenterRights = "";
			// Customers show only the first territory's name; a missing or empty territories array
			// gives "".
			JSONArray territory = listObject.optJSONArray("territories");
			if (territory != null && !(territory.length() == 0)) {
				JSONObject territoryObject = territory.optJSONObject(0);
				listCenterRights = territoryObject.optString("territoryName");
			}
			listcenterRightData = new JSONObject();
			listcenterRightData.put("value", listCenterRights);
			listcenterRightData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_LEADS.toString())) {
			listCenterRights = listObject.optString("leadSourceMeaning");
			listcenterRightData = new JSONObject();
			listcenterRightData.put("value", listCenterRights);
			listcenterRightData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_OPPORTUNITIES.toString())) {
			listCenterRights = listObject.optString("opportunityContact");
			listcenterRightData = new JSONObject();
			listcenterRightData.put("value", listCenterRights);
			listcenterRightData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_CASES.toString())) {
			listCenterRights = listObject.optString("casePriority");
			listcenterRightData = new JSONObject();
			listcenterRightData.put("value", listCenterRights);
		}else if (objectId.equals(AppConstants.OBJECT_INVOICE.toString())) {
            listCenterRights = listObject.optString("paymentTermName");
            listcenterRightData = new JSONObject();
            listcenterRightData.put("value", listCenterRights);
            listcenterRightData.put("objectRefId", objectRefId);
        }else if (objectId.equals(AppConstants.OBJECT_ESTIMATES.toString())) {
            listCenterRights = listObject.optString("contactName");
            listcenterRightData = new JSONObject();
            listcenterRightData.put("value", listCenterRights);
            listcenterRightData.put("objectRefId", objectRefId);
        }else if (objectId.equals(AppConstants.OBJECT_EXPENSE_REPORT.toString())) {
			listCenterRights = listObject.optString("departmentName");
			listcenterRightData = new JSONObject();
			listcenterRightData.put("value", listCenterRights);
			listcenterRightData.put("objectRefId", objectRefId);
		}else if (objectId.equals(AppConstants.OBJECT_WORKODERS.toString())) {
            listCenterRights = listObject.optString("contactName");
            listcenterRightData = new JSONObject();
            listcenterRightData.put("value", listCenterRights);
            listcenterRightData.put("objectRefId", objectRefId);
        }
		return listcenterRightData;
	}

	/**
	 * This Method is to set list value.
	 * 
	 * @param - objectId
	 * @param - listObject - list of objects.
	 * @param - actType
	 * @param - refIdKey - selected key value.
	 * @return - JSONObject - of list .
	 **/
	public JSONObject getListBottomLeftData(String objectId, JSONObject listObject, String actType, String refIdKey) throws JSONException{

		// Phone-based slots here and email-based slots in the bottom-right helper carry the record
		// id and name, which lets a call or message action know whose number it is.
		JSONObject listBottomLeftData = null;
		String listBottmLefts = null;
		
		// Unlike the top and center helpers, the id comes from the caller-supplied refIdKey, not
		// from objectRefId.
		long objectRefId = listObject.optLong(refIdKey);
		// isBottom=true is used for every object. For example, a customer gives just its trimmed
		// name without the number prefix.
		String objectRefName = getObjectName(objectId, listObject, true);
		
		if (objectId.equals(AppConstants.OBJECT_CONTACTS.toString())) {
			// The loop returns the first entry with a non-empty phone number. If none has one, the
			// object built for the last entry, with an empty value, is returned. A missing or
			// empty array leaves null.
			JSONArray phoneNumbers = listObject.optJSONArray("phoneNumbers");
			if (phoneNumbers != null) {
				String type = "phoneNumber";
				for (int indexOfPhone = 0; indexOfPhone < phoneNumbers.length(); indexOfPhone++) {
					// getJSONObject throws JSONException for a non-object element, and the
					// exception propagates to getListValues' catch.
					JSONObject phoneObject = phoneNumbers.getJSONObject(indexOfPhone);
					listBottmLefts = phoneObject.optString("phoneNumber");
					String typeCode = phoneObject.optString("phoneTypeCode");
					String typeEnabled = phoneObject.optString("isSmsEnabled");
					listBottomLeftData = new JSONObject();
					listBottomLeftData.put("value", listBottmLefts);
					listBottomLeftData.put("typeEnabled", typeEnabled);
					listBottomLeftData.put("typeCode", typeCode);
					listBottomLeftData.put("type", type);
					listBottomLeftData.put("objectRefId", objectRefId);
					listBottomLeftData.put("name", objectRefName);
					if (!"".equals(listBottmLefts)) {
						return listBottomLeftData;
					}
						
				}
				
			}
		} else if (objectId.equals(AppConstants.OBJECT_CUSTOMERS.toString())) {
			// Same first-non-empty rule as contacts, with the same phoneNumber type and SMS flag.
			JSONArray phonenumbers = listObject.optJSONArray("phoneNumbers");
			if (phonenumbers != null) {
				String type = "phoneNumber";
				for (int indexOfPhone = 0; indexOfPhone < phonenumbers.length(); indexOfPhone++) {
					JSONObject phoneobject = phonenumbers.getJSONObject(indexOfPhone);
					listBottmLefts = phoneobject.optString("phoneNumber");
					String typeCode = phoneobject.optString("phoneTypeCode");
					String typeEnabled = phoneobject.optString("isSmsEnabled");
					listBottomLeftData = new JSONObject();
					listBottomLeftData.put("value", listBottmLefts);
					listBottomLeftData.put("typeEnabled", typeEnabled);
					listBottomLeftData.put("typeCode", typeCode);
					listBottomLeftData.put("type", type);
					listBottomLeftData.put("objectRefId", objectRefId);
					listBottomLeftData.put("name", objectRefName);
					if (!"".equals(listBottmLefts)) {
						return listBottomLeftData;
					}
						
				}
				
			}
		} else if (objectId.equals(AppConstants.OBJECT_LEADS.toString())) {
			// Same first-non-empty rule as contacts and customers.
			JSONArray phonenumbers = listObject.optJSONArray("phoneNumbers");
			if (phonenumbers != null) {
				String type = "phoneNumber";
				for (int indexOfPhone = 0; indexOfPhone < phonenumbers.length(); indexOfPhone++) {
					JSONObject phoneobject = phonenumbers.getJSONObject(indexOfPhone);
					listBottmLefts = phoneobject.optString("phoneNumber");
					String typeCode = phoneobject.optString("phoneTypeCode");
					String typeEnabled = phoneobject.optString("isSmsEnabled");
					listBottomLeftData = new JSONObject();
					listBottomLeftData.put("value", listBottmLefts);
					listBottomLeftData.put("typeEnabled", typeEnabled);
					listBottomLeftData.put("typeCode", typeCode);
					listBottomLeftData.put("type", type);
					listBottomLeftData.put("objectRefId", objectRefId);
					listBottomLeftData.put("name", objectRefName);
					if (!"".equals(listBottmLefts)) {
						return listBottomLeftData;
					}
						
				}
				
			}
		} else if (objectId.equals(AppConstants.OBJECT_OPPORTUNITIES.toString())) {
			// Opportunities show the sales stage name with the id and name but no contact type.
			listBottmLefts = listObject.optString("salesStageName");
			listBottomLeftData = new JSONObject();
			listBottomLeftData.put("value", listBottmLefts);
			listBottomLeftData.put("typeEnabled", null);
			listBottomLeftData.put("typeCode", null);
			listBottomLeftData.put("type", null);
			listBottomLeftData.put("objectRefId", objectRefId);
			listBottomLeftData.put("name", objectRefName);
		} else if (objectId.equals(AppConstants.OBJECT_CASES.toString())) {
			listBottmLefts = listObject.optString("caseCustomer");
			listBottomLeftData = new JSONObject();
			listBottomLeftData.put("value", listBottmLefts);
		} else if (objectId.equals(AppConstants.OBJECT_EXPENSE_REPORT.toString())) {
			// Account entries show lastReadDate, submitted reports show their reformatted update
			// date, and single expenses show expenseDate.
			if (!"".equals(listObject.optString("expenseAccountId")) && listObject.optString("expenseAccountId") != null) {
				listBottmLefts = listObject.optString("lastReadDate");
			} else {
				if (!listObject.optString("status").equals("NEW") && !"".equals(listObject.optString("expenseReportNumber"))) {

					// lastUpdateDate is parsed as "MMM dd, yyyy hh:mm:ss a" and rewritten as
					// "yyyy/MM/dd". A value in any other shape gives "" from getDateFormat.
					String expenseUpdateDate = listObject.optString("lastUpdateDate");
					if (expenseUpdateDate != null) {
						listBottmLefts = AppUtil.getDateFormat(expenseUpdateDate, "MMM dd, yyyy hh:mm:ss a", "yyyy/MM/dd");
					}
				} else {
					listBottmLefts = listObject.optString("expenseDate");
				}
			}
			listBottomLeftData = new JSONObject();
			listBottomLeftData.put("value", listBottmLefts);
		}else if (objectId.equals(AppConstants.OBJECT_INVOICE.toString())) {
            // Invoices show invoiceDate; rows from the alternate key set show dayspastdue.
            if (listObject.has("invoiceNumber")) {

                listBottmLefts = listObject.optString("invoiceDate");
            }else {
                listBottmLefts = listObject.optString("dayspastdue");
            }
            listBottomLeftData = new JSONObject();
            listBottomLeftData.put("value", listBottmLefts);
        }else if (objectId.equals(AppConstants.OBJECT_ESTIMATES.toString())) {
            if (listObject.has("estimateNumber")) {

                listBottmLefts = listObject.optString("statusName");
            }else {
                listBottmLefts = listObject.optString("dayspastdue");
            }
            listBottomLeftData = new JSONObject();
            listBottomLeftData.put("value", listBottmLefts);
        }else if (objectId.equals(AppConstants.OBJECT_WORKODERS.toString())) {

                // Work orders show serviceDate together with the id read through refIdKey.
                listBottmLefts = listObject.optString("serviceDate");
            listBottomLeftData = new JSONObject();
            listBottomLeftData.put("value", listBottmLefts);
            listBottomLeftData.put("objectRefId", objectRefId);
        }
		else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Call Log".equals(actType)) {
			listBottmLefts = listObject.optString("description");
			listBottomLeftData = new JSONObject();
			listBottomLeftData.put("value", listBottmLefts);
		} else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Notes".equals(actType)) {
			listBottmLefts = listObject.optString("lastUpdatedByName");
			listBottomLeftData = new JSONObject();
			listBottomLeftData.put("value", listBottmLefts);
		} else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Document".equals(actType)) {
			listBottmLefts = listObject.optString("updatedByEmployeeName");
			listBottomLeftData = new JSONObject();
			listBottomLeftData.put("value", listBottmLefts);
		}
		return listBottomLeftData;
	}

	/**
	 * This Method is to set list value.
	 * 
	 * @param - objectId
	 * @param - listObject - list of objects.
	 * @param - actType
	 * @param - refIdKey - selected key value.
	 * @return - JSONObject - of list .
	 **/
	public JSONObject getListBottomRightData(String objectId, JSONObject listObject, String actType, String refIdKey) throws JSONException{

		// Mirrors the bottom-left helper. Email addresses for the three CRM objects, money values
		// for the financial objects, and text per activity type. Unmatched pairs return null.
		JSONObject listBottomRightData = null;
		String listBottmRights = null;
		
		// As on the left, the id comes from refIdKey and the name from getObjectName with
		// isBottom=true.
		long objectRefId = listObject.optLong(refIdKey);
		String objectRefName = getObjectName(objectId, listObject, true);
		
		if (objectId.equals(AppConstants.OBJECT_CONTACTS.toString())) {
			JSONArray contactEmail = listObject.optJSONArray("emailAddresses");
			if (contactEmail != null) {
				
				// Same first-non-empty rule as phone numbers, applied to emailAddresses. If all
				// are empty, the last entry's object is returned, and null when the array is
				// missing or empty.
				for (int indexOfEmail = 0; indexOfEmail < contactEmail.length(); indexOfEmail++) {
					JSONObject emailObject = contactEmail.getJSONObject(indexOfEmail);
					listBottmRights = emailObject.optString("emailAddress");
					
					listBottomRightData = new JSONObject();
					listBottomRightData.put("value", listBottmRights);
					listBottomRightData.put("typeEnabled", null);
					listBottomRightData.put("typeCode", null);
					String type = "email";
					listBottomRightData.put("type", type);
					listBottomRightData.put("objectRefId", objectRefId);
					listBottomRightData.put("name", objectRefName);
					if(!"".equals(listBottmRights)){
						return listBottomRightData;
					}
				}
			}
		} else if (objectId.equals(AppConstants.OBJECT_CUSTOMERS.toString())) {
			// Customers use the same email selection as contacts.
			JSONArray customerEmail = listObject.optJSONArray("emailAddresses");
			if (customerEmail != null) {
				for (int indexOfEmail = 0; indexOfEmail < customerEmail.length(); indexOfEmail++) {
					JSONObject emailobject = customerEmail.getJSONObject(indexOfEmail);
					listBottmRights = emailobject.optString("emailAddress");
					listBottomRightData = new JSONObject();
					listBottomRightData.put("value", listBottmRights);
					listBottomRightData.put("typeEnabled", null);
					listBottomRightData.put("typeCode", null);
					String type = "email";
					listBottomRightData.put("type", type);
					listBottomRightData.put("objectRefId", objectRefId);
					listBottomRightData.put("name", objectRefName);
					if(!"".equals(listBottmRights)){
						return listBottomRightData;
					}
				}
			}
		} else if (objectId.equals(AppConstants.OBJECT_LEADS.toString())) {
			JSONArray LeadEmail = listObject.optJSONArray("emailAddresses");
			if (LeadEmail != null) {

				for (int indexOfEmail = 0; indexOfEmail < LeadEmail.length(); indexOfEmail++) {
					JSONObject emailobject = LeadEmail.getJSONObject(indexOfEmail);
					listBottmRights = emailobject.optString("emailAddress");
					listBottomRightData = new JSONObject();
					listBottomRightData.put("value", listBottmRights);
					listBottomRightData.put("typeEnabled", null);
					listBottomRightData.put("typeCode", null);
					String type = "email";
					listBottomRightData.put("type", type);
					listBottomRightData.put("objectRefId", objectRefId);
					listBottomRightData.put("name", objectRefName);
					if(!"".equals(listBottmRights)){
						return listBottomRightData;
					}
				}
			}
		} else if (objectId.equals(AppConstants.OBJECT_OPPORTUNITIES.toString())) {
			listBottmRights = listObject.optString("closeDate");
			listBottomRightData = new JSONObject();
			listBottomRightData.put("value", listBottmRights);
			listBottomRightData.put("typeEnabled", null);
			listBottomRightData.put("typeCode", null);
			listBottomRightData.put("type", null);
			listBottomRightData.put("objectRefId", objectRefId);
		} else if (objectId.equals(AppConstants.OBJECT_CASES.toString())) {
			listBottmRights = listObject.optString("caseContact");
			listBottomRightData = new JSONObject();
			listBottomRightData.put("value", listBottmRights);
		} else if (objectId.equals(AppConstants.OBJECT_EXPENSE_REPORT.toString())) {
			// Account entries show amount as stored. Submitted reports show totalExpenses and
			// single expenses show expenseAmount, each with the user's currency code appended.
			DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			if (!"".equals(listObject.optString("expenseAccountId")) && listObject.optString("expenseAccountId") != null) {
				listBottmRights = listObject.optString("amount");
			} else {
				if (!listObject.optString("status").equals("NEW") && !"".equals(listObject.optString("expenseReportNumber"))) {
					listBottmRights = listObject.optString("totalExpenses");
					// "0" and "" are blanked rather than shown as zero; for example "42.5" becomes
					// "42.5 USD", while "0" becomes "". A value such as "0.0" is not blanked.
					if (listBottmRights != null && !"0".equals(listBottmRights) && !"".equals(listBottmRights)){
						listBottmRights = listBottmRights + " " + defaultConstants.getUserData().getCurrencyCode();
					}else{
						listBottmRights = "";
					}
				} else {
					listBottmRights = listObject.optString("expenseAmount");
					if (listBottmRights != null && !"0".equals(listBottmRights) && !"".equals(listBottmRights)){
						listBottmRights = listBottmRights + " "+ defaultConstants.getUserData().getCurrencyCode();
					}else{
						listBottmRights = "";
					}
				}
			}
			listBottomRightData = new JSONObject();
			listBottomRightData.put("value", listBottmRights);
		}else if (objectId.equals(AppConstants.OBJECT_INVOICE.toString())) {
		    // The invoice total is formatted with DecimalFormat "#,###.##", which groups thousands
		    // and drops trailing zeros: "1234.5" gives "1,234.5" and "1000" gives "1,000". A
		    // non-numeric total throws NumberFormatException.
		    String total = listObject.optString("total");
		    String currencyCode= listObject.optString("currencyCode");
		    listBottmRights = "";
            if (listObject.has("invoiceNumber")) {
                if (total != null && !"".equals(total)){
                    DecimalFormat formatter = new DecimalFormat("#,###.##");
                    listBottmRights = formatter.format(Double.parseDouble(total));
                }
                // The record's currency code is appended only when a total was formatted, so a
                // missing total leaves "" rather than a bare code.
                if(!"".equals(listBottmRights)){
                    listBottmRights = listBottmRights + " "+ currencyCode;
                }
            }else {
                listBottmRights = listObject.optString("messagename");
            }
            listBottomRightData = new JSONObject();
            listBottomRightData.put("value", listBottmRights);
        }else if (objectId.equals(AppConstants.OBJECT_ESTIMATES.toString())) {
            String total = listObject.optString("total");
            String currencyCode= listObject.optString("currencyCode");
            listBottmRights = "";
            if (listObject.has("estimateNumber")) {
                if (total != null && !"".equals(total)){
                    // Estimates use "%,.2f" instead, which always keeps two decimals: "1234.5"
                    // gives "1,234.50" in an English locale. Invoices and estimates therefore
                    // format the same number differently.
                    listBottmRights = String.format(Locale.getDefault(), "%,.2f", Double.parseDouble(total));
                }
                if(!"".equals(listBottmRights)){
                    listBottmRights = listBottmRights + " "+ currencyCode;
                }
            }else {
                listBottmRights = listObject.optString("messagename");
            }
            listBottomRightData = new JSONObject();
            listBottomRightData.put("value", listBottmRights);
        }else if (objectId.equals(AppConstants.OBJECT_WORKODERS.toString())) {

                listBottmRights = listObject.optString("serviceLocationName");
            listBottomRightData = new JSONObject();
            listBottomRightData.put("value", listBottmRights);
            listBottomRightData.put("objectRefId", objectRefId);
        }
		else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Call Log".equals(actType)) {
			// The call start is built from the date plus separate hour, minute and meridian fields
			// by getCallLogStartDate.
			String startDate = listObject.optString("startDate");
			String startTimehours = listObject.optString("startTimeHour");
			String startTimeminutes = listObject.optString("startTimeMinute");
			String startTimeAMorPM = listObject.optString("startTimeMeridian");
			listBottomRightData = new JSONObject();
			listBottmRights = getCallLogStartDate(startDate, startTimehours, startTimeminutes, startTimeAMorPM);
			listBottomRightData.put("value", listBottmRights);
		} else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Notes".equals(actType)) {
			listBottmRights = listObject.optString("lastUpdateDate");
			// Every " at" is removed from the note's update date, so "X at 10:00" becomes "X
			// 10:00".
			listBottmRights = listBottmRights.replaceAll(" at", "");
			listBottomRightData = new JSONObject();
			listBottomRightData.put("value", listBottmRights);
		} else if (objectId.equals(AppConstants.OBJECT_ACTIVITIES.toString()) && "Document".equals(actType)) {
			String doctype = listObject.optString("docRepoType");
			// DMS shows the stored documentSize, and GOOGLE and DROP_BOX show fixed source labels.
			// Any other repository type leaves null, which removes the "value" key.
			if ("DMS".equals(doctype)) {
				listBottmRights = listObject.optString("documentSize");
			} else if ("GOOGLE".equals(doctype)) {
				listBottmRights = "From Google";
			} else if ("DROP_BOX".equals(doctype)) {
				listBottmRights = "From Dropbox";
			}

			listBottomRightData = new JSONObject();
			listBottomRightData.put("value", listBottmRights);
		}
		return listBottomRightData;
	}

	/**
	 * This Method is to set list value.
	 * 
	 * @param objectId
	 * @param listSummaryData .
	 * @param actionType .
	 * @return - JSONObject - of list .
	 **/
	public JSONObject getMultiListData(long objectId, String listSummaryData, String actionType) throws JSONException{

		// Builds the data for one multi-list row. Only the Event and Task actions under the
		// activities object produce a result; every other combination returns null.
		// listSummaryData is parsed first in every case, so invalid JSON always throws.
		JSONObject multiListDataObject = null;
		JSONObject jsonlistObject = new JSONObject(listSummaryData);
		if (objectId == AppConstants.OBJECT_ACTIVITIES && "Event".equals(actionType)) {

			String activityName = jsonlistObject.optString("subject");

			String datePickerText;
			String date;
			boolean isCompleteIconVisible;
			String statusCd = jsonlistObject.optString("statusCode").trim();
			// statusCode "4", after trimming, selects the completed_on label with endDate and
			// hides the complete icon; any other code shows the start label with startDate.
			if ("4".equalsIgnoreCase(statusCd)) {
				datePickerText = context.getResources().getString(R.string.completed_on);
				date = jsonlistObject.optString("endDate");
				isCompleteIconVisible = false;
			} else {
				datePickerText = context.getResources().getString(R.string.start);
				date = jsonlistObject.optString("startDate");
				isCompleteIconVisible = true;
			}

			multiListDataObject = new JSONObject();
			multiListDataObject.put("activityName", activityName);
			multiListDataObject.put("activityId", jsonlistObject.optString("activityId"));
			multiListDataObject.put("date", date);
			multiListDataObject.put("datePickerText", datePickerText);
			multiListDataObject.put("isCompleteIconVisible", isCompleteIconVisible);
			multiListDataObject.put("isDatePickerVisible", true);
		}
		if (objectId == AppConstants.OBJECT_ACTIVITIES && "Task".equals(actionType)) {

			String activityName = jsonlistObject.optString("subject");
			String startDate = jsonlistObject.optString("startDate");
			String endDate = jsonlistObject.optString("endDate");
			String statusCd = jsonlistObject.optString("statusCode");

			if (!"".equals(startDate)) {
				// Keeps only the text before the first space, which drops any time part. For
				// example, "D 10:00 AM" becomes "D".
				String[] splitedDate = startDate.split(" ");
				startDate = splitedDate[0];
			}

			if (!"".equals(endDate)) {
				String[] splitedDate = endDate.split(" ");
				endDate = splitedDate[0];
			}

			boolean isCompleteIconVisible;
			if ("4".equalsIgnoreCase(statusCd.trim())) {
				isCompleteIconVisible = false;
			} else {
				isCompleteIconVisible = true;
			}

			multiListDataObject = new JSONObject();
			multiListDataObject.put("activityName", activityName);
			multiListDataObject.put("activityId", jsonlistObject.optString("activityId"));
			// Shown as "start - end". An empty start gives " - end" and an empty end gives "start
			// - ".
			multiListDataObject.put("date", startDate + " - " + endDate);
			multiListDataObject.put("isCompleteIconVisible", isCompleteIconVisible);
		}
		return multiListDataObject;
	}

	/**
	 * This Method is to get Ref Id key of Object specific.
	 * 
	 * @param - objectId
	 * @param activityType .
	 * @return - String .
	 **/
	public static String getObjectRefIdKey(long objectId, String activityType) {
		// Returns the JSON key that holds a record's id. Any object without a branch gets "id",
		// which matches the key getObjectInfoBundle gives invoices, estimates and work orders.
		String refIdKey = "id";
		if (objectId == AppConstants.OBJECT_ACTIVITIES) {
			refIdKey = "activityId";
			if ("Notes".equals(activityType)) {
				refIdKey = "noteId";
			} else if ("Document".equals(activityType)) {
				refIdKey = "documentId";
			}
		} else if (objectId == AppConstants.OBJECT_EMAIL) {
			refIdKey = "serviceEmailId";
		}  else if (objectId == AppConstants.OBJECT_CONTACTS) {
			refIdKey = "contactId";
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			refIdKey = "customerId";
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			refIdKey = "leadId";
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			refIdKey = "opportunityId";
		} else if (objectId == AppConstants.OBJECT_CASES) {
			refIdKey = "caseId";
		}else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			// Expense reports map to "id" here, whereas getObjectInfoBundle gives them
			// "expenseReportId", so the two methods give different keys for that object.
			refIdKey = "id";
		}
		return refIdKey;
	}

	/**
	 * This Method is to set List of Labels values.
	 * 
	 * @param labels
	 * @return - List .
	 **/
	public static List<DropDown> getTagList(JSONArray labels) {
		// labels must be non-null, and each element must be a JSON object, because optJSONObject
		// returns null for anything else.
		List<DropDown> labelList = new ArrayList<DropDown>();

		for (int indexLabel = 0; indexLabel < labels.length(); indexLabel++) {
			JSONObject labelObject = labels.optJSONObject(indexLabel);
			DropDown label = new DropDown();
			label.setId(labelObject.optString("labelId"));
			label.setName(labelObject.optString("labelName"));
			labelList.add(label);
		}
		return labelList;
	}

	/**
	 * This Method is to set List of email templates.
	 * 
	 * @param emailsArray
	 * @return - List .
	 **/
	public static List<DropDown> getEmailTemplateList(JSONArray emailsArray) {
		// The first entry is always a "Select Template" placeholder with no id and both flags "Y",
		// so real templates start at index 1.
		List<DropDown> emailTempleteList = new ArrayList<DropDown>();
		DropDown template = new DropDown();
		template.setName("Select Template");
		template.setType("Y");
		template.setTypeCode("Y");
		emailTempleteList.add(template);

		for (int indexOfEmails = 0; indexOfEmails < emailsArray.length(); indexOfEmails++) {
			JSONObject emailTemplateObject = emailsArray.optJSONObject(indexOfEmails);
			DropDown emailTemplate = new DropDown();
			emailTemplate.setId(emailTemplateObject.optString("id"));
			emailTemplate.setName(emailTemplateObject.optString("name"));
			emailTemplate.setSubject(emailTemplateObject.optString("subject"));
			emailTemplate.setCustomMessage(emailTemplateObject.optString("customMessage"));
			// Missing isEnableForNotes and isEnableForCompose default to "Y". They are stored in
			// DropDown's type and typeCode fields, not in fields of their own.
			emailTemplate.setType(emailTemplateObject.optString("isEnableForNotes", "Y"));
			emailTemplate.setTypeCode(emailTemplateObject.optString("isEnableForCompose", "Y"));

			emailTempleteList.add(emailTemplate);
		}
		return emailTempleteList;
	}

	/**
	 * This Method is to check the passed Object(Ex:Phone No/Email Id) is
	 * available in list(configObjects).
	 * 
	 * @param configObjects
	 * @param objValue
	 *            (Ex:Phone No/Email Id)
	 * @return - boolean .
	 **/
	public static boolean isObjectExists(List<DropDown> configObjects, String objValue) {
		// Compares each DropDown name with objValue, ignoring case, and stops at the first match.
		// A null or empty list gives false.
		boolean isExists = false;
		if (configObjects != null) {
			if (configObjects.size() > 0) {
				for (DropDown configObject : configObjects) {
					if (configObject.getName().equalsIgnoreCase(objValue)) {
						isExists = true;
						break;
					}
				}
			}
		}
		return isExists;
	}

	/**
	 * This Method is to check the passed privilege exists in user privileges.
	 * 
	 * @param privilege
	 * 
	 * @return - boolean .
	 **/
	public static boolean checkPrivilege(String privilege) {
		// Defaults to granted: a null or empty privilege, or a user with no privilege list at all,
		// returns true. Only a list that exists and lacks the privilege returns false.
		boolean isHasPrevilage=true;
		if (privilege != null && !"".equals(privilege)) {
			DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			UserData userData = defaultConstants.getUserData();
			List<String> userPrivilegeList = userData.getLocalUserPrivilegeList();
			// The local privilege list is preferred. getUserPrivilegeList is consulted only when
			// the local one is null, not when it is empty.
			if (userPrivilegeList == null) {
				userPrivilegeList = userData.getUserPrivilegeList();
			}
			if (userPrivilegeList != null) {
				isHasPrevilage= userPrivilegeList.contains(privilege);
			}
		}
		return isHasPrevilage;
	}
	/**
	 * This Method is to check the activity associated to the given parameter object arrayList
	 * 
	 * @param objejctId of object
	 * @param activityData Activity data
	 * @return - boolean .
	 * @throws JSONException 
	 **/
	public boolean isAppAssociated(String objejctId,String activityData) throws JSONException{
		// Returns true when any entry of associatedObjects has an objectId string equal to
		// objejctId. Null or empty data, or a record without that array, gives false; JSON that
		// does not parse throws to the caller.
		boolean isAppAssociated = false;
		if(activityData == null || "".equals(activityData)){
			return isAppAssociated;
		}
		JSONObject activityObject = new JSONObject(activityData);
		JSONArray associatedObjects = activityObject.has("associatedObjects") ?
                activityObject.getJSONArray("associatedObjects") : null;
                if (associatedObjects != null) {
                    for (int associateIndex = 0; associateIndex < associatedObjects
                            .length(); associateIndex++) {
                        JSONObject associationObject = associatedObjects
                                .getJSONObject(associateIndex);
                        String associateObjId = associationObject
                                .has("objectId") ? associationObject
                                .getString("objectId") : null;
                        // objejctId must be non-null. Entries without objectId compare against
                        // null and never match.
                        if(objejctId.equals(associateObjId)){
                        	isAppAssociated = true;
                        	break;
                        }
                        
                    }
                }
                return isAppAssociated;
	}
	/**
	 * This Method is to getCall Log Duration.
	 * 
	 * @param duration
	 * @param durationTypeName
	 * @return - String .
	 **/
	private String getCallLogDuration(String duration, String durationTypeName) {
		// Converts the duration to seconds and formats it. "45" Seconds gives "45 S." and "90"
		// Seconds gives "1 M. 30 S.". "1.5" Minutes gives 90.0 seconds and the same "1 M. 30 S.",
		// and "2" Hours gives "2 H. ". An unknown unit or an empty duration gives "".
		String actualDuration = "";
		if (!duration.equals("")) {
			if ("Second(s)".equalsIgnoreCase(durationTypeName.trim()) || "Seconds".equalsIgnoreCase(durationTypeName.trim())) {
				// Values under 60 seconds are shown as written, except "0", which goes to
				// calculateDuration and comes back as "". Note "0.0" is not caught and shows "0.0
				// S.".
				if (Double.parseDouble(duration) < 60 && !"0".equals(duration)) {
					actualDuration = duration + " S.";
				} else {
					actualDuration = calculateDuration(duration);
				}
			} else if ("Minute(s)".equalsIgnoreCase(durationTypeName.trim()) || "Minutes".equalsIgnoreCase(durationTypeName.trim())) {
				// Minutes and hours go through BigDecimal and then double seconds; the
				// String.valueOf result such as "90.0" is parsed again by calculateDuration.
				BigDecimal sec = new BigDecimal(duration);
				double secondsToMin = sec.doubleValue() * 60.0;
				actualDuration = calculateDuration(String.valueOf(secondsToMin));
			} else if ("Hour(s)".equalsIgnoreCase(durationTypeName.trim()) || "Hours".equalsIgnoreCase(durationTypeName.trim())) {
				BigDecimal sec = new BigDecimal(duration);
				double secondsToHour = sec.doubleValue() * 3600.0;
				actualDuration = calculateDuration(String.valueOf(secondsToHour));
			}
		}
		return actualDuration;
	}

	/**
	 * This Method is to calculate Duration.
	 * 
	 * @param durations
	 * @return - String .
	 **/
	private String calculateDuration(String durations) {
		// Splits a seconds value into days, hours, minutes and whole seconds by flooring each unit
		// and subtracting it; zero parts are left out. Example: 93784 = 86400 + 7200 + 180 + 4
		// gives "1 D. 2 H. 3 M. 4 S.". Fractional seconds are floored, so 59.9 gives "59 S.".
		String caldDuration = "";
		BigDecimal sec = new BigDecimal(durations);
		double diff = sec.doubleValue();
		double day = Math.floor(diff / 60.0 / 60.0 / 24.0);
		diff -= day * 60.0 * 60.0 * 24.0;
		double hour = Math.floor(diff / 60.0 / 60.0);
		diff -= hour * 60.0 * 60.0;
		double minute = Math.floor(diff / 60.0);
		diff -= minute * 60.0;
		double seconds = Math.floor(diff);
		// "##.##" prints whole floored numbers without decimals, so 2.0 shows as "2".
		DecimalFormat df = new DecimalFormat("##.##");
		if (day > 0) {
			caldDuration = caldDuration + df.format(day) + " D. ";
		}
		if (hour > 0) {
			caldDuration = caldDuration + df.format(hour) + " H. ";
		}
		if (minute > 0) {
			caldDuration = caldDuration + df.format(minute) + " M. ";
		}
		if (seconds > 0) {
			caldDuration = caldDuration + df.format(seconds) + " S.";
		}
		return caldDuration;
	}

	/**
	 * This Method is to get CallLog start date.
	 * 
	 * @param callStartDate
	 * @param startTimehours
	 * @param startTimeminutes
	 * @param startTimeAMorPM
	 * @return - String .
	 **/
	private String getCallLogStartDate(String callStartDate, String startTimehours, String startTimeminutes, String startTimeAMorPM) {
		// Keeps the date part, pads hour and minute to two digits, and maps meridian "1" to PM and
		// "0" to AM. For example, hour "9", minute "5" and meridian "1" give "<date> 09:05 PM". A
		// null or blank date is returned unchanged, and other meridian values pass through as they
		// are.
		String dateStr = callStartDate;
		DecimalFormat df;
		if (callStartDate != null && !"".equals(callStartDate.trim())) {
			String[] splitedDate = callStartDate.split(" ");
			dateStr = splitedDate[0];
			df = new DecimalFormat("00");
			if (!"".equals(startTimehours)) {
				startTimehours = df.format(Double.parseDouble(startTimehours));
			}
			if (!"".equals(startTimeminutes)) {
				startTimeminutes = df.format(Double.parseDouble(startTimeminutes));
			}
			// Any value other than "1" or "0", such as "PM", is appended as it is.
			if ("1".equals(startTimeAMorPM)) {
				startTimeAMorPM = "PM";
			} else if ("0".equals(startTimeAMorPM)) {
				startTimeAMorPM = "AM";
			}
			dateStr = dateStr + " " + startTimehours + ":" + startTimeminutes + " " + startTimeAMorPM;
		}
		return dateStr;
	}

	/**
	 * This Method is to get Object Name.
	 * 
	 * @param objectId
	 * @param indexObject
	 * @param isBottom
	 * 
	 * @return - String .
	 **/
	private String getObjectName(String objectId, JSONObject indexObject, boolean isBottom) {
		// Returns null for objects other than contacts, customers, leads, opportunities and cases.
		// Only contacts get a placeholder when the name is empty.
		String name = null;
		if (AppConstants.OBJECT_CONTACTS.toString().equals(objectId)) {
			String firstName = indexObject.optString("firstName");
			String lastName = indexObject.optString("lastName");
			
			name = firstName + " " + lastName;
			name = name.trim();

			if ("".equals(name)) {
				name = "Contacts";
			}
		} else if (AppConstants.OBJECT_CUSTOMERS.toString().equals(objectId)) {
			// isBottom chooses the customer form: the bare trimmed name for bottom slots, or
			// "number - name" for the top slot.
			if (isBottom) {
				name = indexObject.optString("customerName");
				name = name.trim();
			} else {
				String customerNumber = indexObject.optString("customerNumber");
				name = customerNumber + " - " + indexObject.optString("customerName").trim();
			}
		} else if (AppConstants.OBJECT_LEADS.toString().equals(objectId)) {
			String firstName = indexObject.optString("firstName");
			String lastName = indexObject.optString("lastName");
			name = firstName + " " + lastName;
			name = name.trim();
		} else if (AppConstants.OBJECT_OPPORTUNITIES.toString().equals(objectId)) {
			name = indexObject.optString("opportunityName");
		} else if (AppConstants.OBJECT_CASES.toString().equals(objectId)) {
			String caseNumber = indexObject.optString("caseNumber");
			String caseSummary = indexObject.optString("caseSummary");
			name = caseNumber + " - " + caseSummary;
		}
		return name;
	}

	/**
	 * This Method is to get Collaboration Settings.
	 * 
	 * @param objectId
	 * 
	 * @return - List of String .
	 **/
	public List<String> getCollaborationSettings(long objectId) {
		// Returns the collaboration options from the constants of the four CRM objects; any other
		// id gives null.
		List<String> collaborationList = null;
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			ContactConstants contactConstants =ContactConstants.getContactConstantsInstance() ;
			collaborationList = contactConstants.getCollaborationOptions();
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			CustomerConstants customerConstants =CustomerConstants.getCustomerConstantsInstance();
			collaborationList = customerConstants.getCollaborationOptions();
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			LeadConstants leadConstants =LeadConstants.getLeadConstantsInstance();
			collaborationList = leadConstants.getCollaborationOptions();
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			OpportunityConstants opportunityConstants =OpportunityConstants.getOpportunityConstantsInstance() ;
			collaborationList = opportunityConstants.getCollaborationOptions();
		}
		return collaborationList;
	}

	/**
	 * This Method is to get JSONArray of object.
	 * 
	 * @param objectId
	 * @param wholeObject
	 * @param actType
	 * @return - JSON array .
	 **/
	public static JSONArray getObjectArray(long objectId, JSONObject wholeObject, String actType) {
		// Chooses which array of a list response holds the records for each activity type. Every
		// non-activity object, and any unlisted activity type, falls back to "data".
		JSONArray objectsArray = null;
		if (objectId == AppConstants.OBJECT_ACTIVITIES && "Call Log".equals(actType)) {
			objectsArray = wholeObject.optJSONArray("tasks");
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES && "Events".equals(actType)) {
			// Events take the first of todayActivities, upComingActivities and completedActivities
			// that is present. Only that one array is returned; the arrays are not merged.
			objectsArray = wholeObject.optJSONArray("todayActivities");
			if (objectsArray == null) {
				objectsArray = wholeObject.optJSONArray("upComingActivities");
			}
			if (objectsArray == null) {
				objectsArray = wholeObject.optJSONArray("completedActivities");
			}
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES && "Tasks".equals(actType)) {
			objectsArray = wholeObject.optJSONArray("data");
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES && "Followups".equals(actType)) {
			objectsArray = wholeObject.optJSONArray("data");
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES && "Notes".equals(actType)) {
			objectsArray = wholeObject.optJSONArray("data");
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES && "Document".equals(actType)) {
			objectsArray = wholeObject.optJSONArray("aaData");
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES && "My Agenda".equals(actType)) {
			objectsArray = wholeObject.optJSONArray("tasks");
		} else if ("Email".equals(actType)) {
			objectsArray = wholeObject.optJSONArray("emailsList");
		} else {
			objectsArray = wholeObject.optJSONArray("data");
		}
		return objectsArray;
	}

	/**
	 * This Method is to get ContentValues of object data.
	 * 
	 * @param objectId
	 * @param indexObject
	 * @param value
	 * @param actType
	 * @return - ContentValues .
	 **/
	public static ContentValues getObjectValue(long objectId, JSONObject indexObject, ContentValues value, String actType) throws JSONException, ParseException{
		// Reuses the caller's ContentValues. Clearing it first stops columns from a previous row
		// carrying over.
		value.clear();
		value.put("object_id", objectId);
		// _id stays 0 for objects without a branch here, such as cases, expense reports and
		// invoices.
		long id = 0;
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			id = indexObject.optLong("contactId");
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			id = indexObject.optLong("customerId");
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			id = indexObject.optLong("leadId");
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			id = indexObject.optLong("opportunityId");
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES) {
			id = indexObject.optLong("activityId");
			if ("Notes".equals(actType)) {
				id = indexObject.optLong("noteId");
			} else if ("Document".equals(actType)) {
				id = indexObject.optLong("documentId");
			}
		} else if (objectId == AppConstants.OBJECT_EMAIL) {
			id = indexObject.optLong("serviceEmailId");
		} 
		value.put("_id", id);
		// Only activities and emails keep the full JSON in object_data; getObjectInfo's cursor
		// path reads a column of that same name back.
		if ((objectId == AppConstants.OBJECT_ACTIVITIES) || (objectId == AppConstants.OBJECT_EMAIL)) {
			value.put("object_data", indexObject.toString());
		}

		return value;
	}

	/**
	 * This Method is to start ListService.
	 * 
	 * @param context
	 * @param url
	 * @param objectId
	 * @param keys
	 * @param values
	 * @param startIndex
	 * @param listIdentifier
	 * @param listResultHandler
	 * @param listContentUri
	 * @param detailContentUri
	 * @param tableName
	 * @param actType
	 * @param isViewMore
	 **/
	public static void startService(Context context, String url, long objectId, List<String> keys,
			List<String> values, int startIndex, String listIdentifier, APIResponseHandler listResultHandler,
			Uri listContentUri, Uri detailContentUri, String tableName, String actType, boolean isViewMore) {
		// Packs the arguments into a Bundle and calls onHandleIntent directly on a new ListService
		// instance, instead of sending an Intent.
		Bundle params = new Bundle();
		params.putString("url", url);
		params.putLong("objectId", objectId);
		// keys and values are cast to ArrayList, so passing another List implementation throws
		// ClassCastException.
		params.putStringArrayList("keys", (ArrayList<String>) keys);
		params.putStringArrayList("values", (ArrayList<String>) values);
		params.putString("tableName", tableName);
		params.putString("act_type", actType);
		params.putInt("startIndex", startIndex);
		params.putString("listIdentifierId", listIdentifier);
		params.putBoolean("isViewMore", isViewMore);
		ListService listService = new ListService();
		listService.onHandleIntent(context, params, listResultHandler, listContentUri, detailContentUri);
	}

	/**
	 * This Method is to check the time.
	 * 
	 * @param lastQueryDate
	 * @return - boolean .
	 **/
	public static boolean checkTime(String lastQueryDate) {
		// Returns true once at least two minutes have passed since lastQueryDate, which is read as
		// "yyyy-MM-dd HH:mm:ss" in the default time zone. A date that does not parse leaves
		// diffTime 0, so it also returns true.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateUpdated = null;
		try {
			dateUpdated = sdf.parse(lastQueryDate);
		} catch (ParseException e) {
			Log.d("AppUtil", "CheckTime : " + e.getMessage());
		}
		Date currentDate = new Date(System.currentTimeMillis());
		int diffTime = 0;
		if (dateUpdated != null) {
			// Adds the two-minute window, 2 * 60 * 1000 ms. For example, a last query at 10:00:00
			// checked at 10:01:30 becomes 10:02:00, which is after now, so compareTo gives 1 and
			// the result is false.
			long millseconds = dateUpdated.getTime() + 2 * 60 * 1000;
			dateUpdated.setTime(millseconds);
			diffTime = dateUpdated.compareTo(currentDate);
			Log.d("AppUtil", "TimeDifference : " + diffTime);
		}
		if (diffTime <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * This Method is to get time in ISO fromate.
	 * 
	 * @param currentMiliSeconds
	 * @return - String .
	 **/
	public static String getTimeInISOFormat(long currentMiliSeconds) {
		// Uses the same pattern and default time zone that checkTime parses, so a value from here
		// passes back through checkTime without loss beyond seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date currentDate = new Date(currentMiliSeconds);

		String ISOFormat = sdf.format(currentDate);

		return ISOFormat;
	}

	/**
	 * This Method is to updated last fetched date fields in list content
	 * 
	 * @param cntx
	 * @param obj-
	 *            Object id
	 * @return - None .
	 **/
	public static void updateLastFechedDate(Context cntx, long obj) {
		// Sets last_query_date to 0 on every row of the object's list table, since no selection is
		// given. If that value later reaches checkTime, parsing fails and it returns true.
		ContentValues val = new ContentValues();
		val.put("last_query_date", 0);
		cntx.getContentResolver().update(ListHelper.getContentListUri(obj), val, null, null);
	}

	/**
	 * This Method is to reset config data.
	 * 
	 * @param objectId-
	 *            Object id
	 * @param context
	 * @return - None .
	 **/
	public static void resetConfigData(long objectId, Context context) {
		// Nulls the stored config_data and label_data for the object and the current firm, then
		// rebuilds the in-memory config holder for that object.
		ConfigDBHandler config = new ConfigDBHandler();
		ContentValues val = new ContentValues();
		val.putNull("config_data");
		val.putNull("label_data");
		DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		String firmId = defaultConstants.getFirmId();
		// Without a firm id the database row is left as it is, but the in-memory reset below still
		// runs.
		if (firmId != null) {
			config.updateConfigData(objectId, Long.parseLong(firmId), val);
		}
		// Each branch clears the static holder, calls the matching getter, and only then loads
		// through the static field, so the getter call comes before the load.
		if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			VelvizaGlobalConfigData.clearCustomerConfigDataInstance();
			VelvizaGlobalConfigData.getCustomerConfigDataInstance();
			VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
		} else if (objectId == AppConstants.OBJECT_CONTACTS) {
			VelvizaGlobalConfigData.clearContactConfigDataInstance();
			VelvizaGlobalConfigData.getContactConfigDataInstance();
			VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			VelvizaGlobalConfigData.clearLeadConfigDataInstance();
			VelvizaGlobalConfigData.getLeadConfigDataInstance();
			VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			VelvizaGlobalConfigData.clearOpportunityConfigDataInstance();
			VelvizaGlobalConfigData.getOpportunityConfigDataInstance();
			VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
		} else if (objectId == AppConstants.OBJECT_CASES) {
			VelvizaGlobalConfigData.clearCasesConfigDataInstance();
			VelvizaGlobalConfigData.getCasesConfigDataInstance();
			VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
		}  else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			VelvizaGlobalConfigData.clearExpenseConfigDataInstance();
			VelvizaGlobalConfigData.getExpenseConfigDataInstance();
			VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);
		}else if (objectId == AppConstants.OBJECT_INVOICE) {
            VelvizaGlobalConfigData.clearInvoiceConfigDataInstance();
            VelvizaGlobalConfigData.getInvoiceConfigDataInstance();
            VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
        }else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            VelvizaGlobalConfigData.clearEstimateConfigDataInstance();
            VelvizaGlobalConfigData.getEstimateConfigDataInstance();
            VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
        }else if (objectId == AppConstants.OBJECT_WORKODERS) {
            // Work orders are cleared and the getter is called, but no load call follows.
            VelvizaGlobalConfigData.clearWorkOrderConfigDataInstance();
            VelvizaGlobalConfigData.getWorkOrderConfigDataInstance();
        }
	}

	/**
	 * This Method is to delete the records from db if user switched with other user
	 * 
	 * @param cntx Activity context
	 * @param firmIdFromServer firm id returned from server response
	 * @param userName user id to compare with the stored one
	 * @return - None .
	 **/
	public static void removeRecOnDiffUser(Context cntx, String firmIdFromServer, String userName){
		// Compares the server's firm id and the login user name with the values storeSessionData
		// saved. Any difference, including a first run with nothing saved (""), deletes all
		// records from the local tables.
		SharedPreferences preference = cntx.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
		String firmId = preference.getString("firmId", "").trim();
		String userIdPref = preference.getString("userId", "").trim();
		
		if(!firmId.equals(firmIdFromServer) || !userIdPref.equals(userName)){
			AppAnalyticsUtil.dbHelper.deleteAllRecordsFromTables();
		}
		
	}

	/**
	 * This Method is to do api request.
	 * 
	 * @param context
	 * @param url
	 * @param parms-
	 *            Params to be sent to server
	 * @return - Bundle-Server Response. .
	 **/
	public static Bundle makeRequestToServer(Context context, String url, ConnectionList parms, HttpRequestType requestType) {
		// Builds the request and runs it through HTTPHandler.execute, which returns the response
		// Bundle directly. The result then passes through checkForSettingUpdate before being
		// returned.
		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(url);
		request.setParam(parms);
		request.setHttpRequestType(requestType);
		Bundle resultBundle = HTTPHandler.execute(request);
		return checkForSettingUpdate(resultBundle, request);
	}

	/**
	 * This Method is to  check Settings Update.
	 * 
	 * @param resultBundle
	 * @param request
	 * @return - Bundle-Server Response. .
	 **/
	public static Bundle checkForSettingUpdate(Bundle resultBundle, HttpRequest request) {
		// When the response JSON has responseMessage "Settings Updated", the same request is sent
		// once more. The second result, marked isSettingUpdate=true, replaces the first. Non-JSON
		// or missing data returns the original Bundle.
		String response = resultBundle.getString("data", "");
		JSONObject jsonObject = null;
		boolean isSettingUpdated = false;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			Log.d("AppUtil", "checkForSettingUpdate : " + e.getMessage());
		}
		if (jsonObject != null) {
			String message = jsonObject.optString("responseMessage");
			if ("Settings Updated".equals(message)) {
				isSettingUpdated = true;
			}
		}

		if (isSettingUpdated) {
			// The "&" suffix expects the URL to already have a query string. The request object
			// itself is changed, so its URL keeps the suffix afterwards.
			request.setUrl(request.getUrl() + "&actionType=settingsUpdated");
			resultBundle = HTTPHandler.execute(request);
			resultBundle.putBoolean("isSettingUpdate", true);
		}
		return resultBundle;
	}

	/**
	 * This Method is to get Instance of ObjectCreate.
	 * 
	 * @param objectId
	 * @param context
	 * @param fragmentManager
	 * @param objectBundle
	 * @return - ObjectCreate.
	 **/

	public static ObjectCreate getRenderInstance(long objectId, Context context, FragmentManager fragmentManager, Bundle objectBundle) {
		// Also writes the analytics screen name into the caller's Bundle before init. Any other id
		// gets a plain ObjectCreate and no screen name.
		ObjectCreate objectCreate = null;
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            objectBundle.putString("analytics_screenName", "Customers");
            objectCreate = new CustomerCreate();
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            objectBundle.putString("analytics_screenName", "Contacts");
            objectCreate = new ContactCreate();
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            objectBundle.putString("analytics_screenName", "Leads");
            objectCreate = new LeadCreate();
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            objectBundle.putString("analytics_screenName", "Opportunities");
            objectCreate = new OpportunityCreate();
        } else if (objectId == AppConstants.OBJECT_CASES) {
            objectBundle.putString("analytics_screenName", "Cases");
            objectCreate = new CaseCreate();
        }  else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            objectBundle.putString("analytics_screenName", "Expense Reports");
            objectCreate = new ExpenseReportCreate();
        }else if (objectId == AppConstants.OBJECT_INVOICE) {
            objectBundle.putString("analytics_screenName", "Invoices");
            objectCreate = new InvoiceCreate();
        }else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            objectBundle.putString("analytics_screenName", "Estimates");
            objectCreate = new EstimateCreate();
        }else if (objectId == AppConstants.OBJECT_WORKODERS) {
            objectBundle.putString("analytics_screenName", "Work orders");
            objectCreate = new WorkOrderCreate();
        }else {
            objectCreate = new ObjectCreate();
        }
        // initObjectCreate runs for every branch, so objectBundle must be non-null even for the
        // plain ObjectCreate.
        objectCreate.initObjectCreate(context, fragmentManager, objectBundle);
		return objectCreate;
	}

	/**
	 * This Method is to update Params List.
	 * 
	 * @param parmsList
	 * @param keys
	 * @param values
	 * @return - ConnectionList.
	 **/
	public static ConnectionList updateParmsList(ConnectionList parmsList, List<String> keys, List<String> values) {

		// For each existing parameter whose name is in keys, the pair is replaced with the value
		// at the same index in values. Keys not already in parmsList are never added.
		for (VelvizaNameValuePair nvp : parmsList) {
			String paramName = nvp.getName();
			if (keys.contains(paramName)) {
				// For duplicate keys, indexOf returns the first position, so the first matching
				// value wins. values must be at least as long as keys.
				int keyPosition = keys.indexOf(paramName);
				VelvizaNameValuePair paramFromList = new VelvizaNameValuePair(keys.get(keyPosition), values.get(keyPosition));
				int position = parmsList.indexOf(nvp);
				parmsList.set(position, paramFromList);
			}
		}
		return parmsList;
	}

	/**
	 * This Method is to get Create Fragment.
	 * 
	 * @param objectId
	 * @return - Fragment.
	 **/
	public static Fragment getCreateFragment(long objectId) {
		// Matches the decimal string of objectId against the listed literal ids. Any other id
		// returns null, and the caller must check for it.
		Fragment createObject = null;
		switch (String.valueOf(objectId)) {
		case "2":
			createObject = new ContactCreate();
			break;
		case "3":
			createObject = new CustomerCreate();
			break;
		case "4":
			createObject = new LeadCreate();
			break;
		case "11":
			createObject = new OpportunityCreate();
			break;
		case "16":
			createObject = new ExpenseReportCreate();
			break;
		case "33":
			createObject = new InvoiceCreate();
			break;
		case "59":
			createObject = new CaseCreate();
			break;
		case "155":
            createObject = new EstimateCreate();
            break;
		case "57":
            createObject = new WorkOrderCreate();
            break;
		}
		return createObject;
	}

	/**
	 * This Method is to switch Object Creation.
	 * 
	 * @param objectId
	 * @param context
	 * @param fragmentName
	 * @param tagName
	 * @return - None.
	 **/
	public static void switchObjectCreate(long objectId, Context context, String fragmentName, String tagName) {
		// "From_Another_Invoice" on invoices goes straight to the invoice picker without the
		// privilege check. Every other request needs manage privilege; without it an error dialog
		// is shown and the progress overlay is removed.
		if("From_Another_Invoice".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE) {
			switchAnotherInvoiceList(objectId, context, fragmentName, tagName);
		} else if (ConfigHelper.hasManagePrivilege(objectId)) {
			ObjectCreate objectCreate;
			if (AppConstants.OBJECT_CUSTOMERS == objectId) {
				objectCreate = new CustomerCreate();
			} else if (AppConstants.OBJECT_CONTACTS == objectId) {
				objectCreate = new ContactCreate();
			} else if (AppConstants.OBJECT_LEADS == objectId) {
				objectCreate = new LeadCreate();
			} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
				objectCreate = new OpportunityCreate();
			} else if (AppConstants.OBJECT_CASES == objectId) {
				objectCreate = new CaseCreate();
			}  else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
				objectCreate = new ExpenseReportCreate();
			}else if (AppConstants.OBJECT_INVOICE == objectId) {
                objectCreate = new InvoiceCreate();
            } else if (AppConstants.OBJECT_ESTIMATES == objectId) {
                objectCreate = new EstimateCreate();
            } else if (AppConstants.OBJECT_WORKODERS == objectId) {
                objectCreate = new WorkOrderCreate();
            } else {
				objectCreate = new ObjectCreate();
			}
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putString("actionType", "Create");
			bundle.putString("fragmentName", fragmentName);
			bundle.putString("tagName", tagName);
            objectCreate.setArguments(bundle);
			// The fragment is shown only when context is the home page activity. Otherwise it is
			// built and discarded without a message.
			if (context instanceof VelvizaHomePage) {
				VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;
				velvizaHomePageActivity.switchFragment(objectCreate, objectId + "Object_Create");
			}
		} else {
			// The privilege-denied path shows a dialog and clears any progress overlay, so the
			// caller does not need to do so.
			AlertDialogUtil alertDialog = new AlertDialogUtil();
			alertDialog.alertDialogBuilder(context, "Error",
					context.getResources().getString(R.string.privilege_warning),
					1, null, null, 0, null);
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Opens the invoice search list to pick an invoice to create from.
	 **/
	public static void switchAnotherInvoiceList(long objectId, Context context, String fragmentName, String tagName) {
		// Opens ObjectList in search mode with an empty query and the title "Select Invoice".
		// fragmentName and tagName are passed through for the next step.
		Bundle bundle = new Bundle();

		Fragment objectList = new ObjectList();
		bundle.putLong("objectId", objectId);
		bundle.putString("actionBarTitle", "Select Invoice");
		bundle.putString("actionType", "search");
		bundle.putString("searchText", "");
		bundle.putString("fragmentName", fragmentName);
		bundle.putString("tagName", tagName);
		objectList.setArguments(bundle);
		// This cast throws ClassCastException when context is not an VelvizaHomePage; the null
		// check only covers a null context.
		VelvizaHomePage activity = (VelvizaHomePage) context;
		if (activity != null) {
			activity.switchFragment(objectList, objectId + "_ObjectListSearch", true);
		}
	}

	/**
	 * This Method is to get Instance of RenderHelper.
	 * 
	 * @param obj
	 * @param ctx
	 * @param actType
	 * @return - RenderHelper.
	 **/
	public static RenderHelper getRenderHelperInstance(long obj, Context ctx, String actType) {
		// Returns null for unmapped ids. Activities get a helper only for "Call Log".
		RenderHelper renderHelper = null;
		if (AppConstants.OBJECT_CUSTOMERS == obj) {
			renderHelper = new CustomersHelper(ctx);
		} else if (AppConstants.OBJECT_CONTACTS == obj) {
			renderHelper = new ContactsHelper(ctx);
		} else if (AppConstants.OBJECT_LEADS == obj) {
			renderHelper = new LeadsHelper(ctx);
		} else if (AppConstants.OBJECT_OPPORTUNITIES == obj) {
			renderHelper = new OpportunitiesHelper(ctx);
		} else if (AppConstants.OBJECT_CASES == obj) {
			renderHelper = new CasesHelper(ctx);
		}  else if (AppConstants.OBJECT_EXPENSE_REPORT == obj) {
			renderHelper = new ExpenseReportHelper(ctx);
		}else if (AppConstants.OBJECT_INVOICE == obj) {
			renderHelper = new InvoiceHelper(ctx);
		}else if (AppConstants.OBJECT_ESTIMATES == obj) {
			renderHelper = new EstimateHelper(ctx);
		}else if (AppConstants.OBJECT_WORKODERS == obj) {
			renderHelper = new WorkOrderHelper(ctx);
		} else if (AppConstants.OBJECT_ACTIVITIES == obj && "Call Log".equals(actType)) {
			renderHelper = new CallLogHelper(ctx);
		}
		return renderHelper;

	}

	/**
	 * This Method is to load Attendess and Association Data.
	 * 
	 * @param context
	 * @param listContainer
	 * @param objectList
	 * @param objectTag
	 * @param objectRefId
	 * @param isFrom
	 * @return - void.
	 * @throws JSONException 
	 **/
	public static void setAttendeeAndAsscoiation(Context context, ViewGroup listContainer, JSONArray objectList, String objectTag, long objectRefId, String isFrom)
			throws JSONException {
		// Adds one row per entry in objectList. Each row shows the objectTag field and an icon
		// derived from the entry's app name; rows that point to another openable record also get a
		// link to its overview.
		View container;
		ImageView delete;
		TextView textView;
		ImageView appIcon;
		Resources resources = null;
		String packageName = "";
		
		// Either argument being null adds nothing.
		if(objectList != null && objectTag != null) {
			// Without a context, resources stay null and every icon id stays 0.
			if (context != null){
				resources = context.getResources();
				packageName = context.getPackageName();
			}
			for (int index = 0; index < objectList.length(); index++) {
				JSONObject object = objectList.optJSONObject(index);
				String objId = object.optString("objectId");
				final String objectRefid = object.optString("objectRefId");
				String obType = "";
				if(object.has("objectName")){
					obType = object.getString("objectName");
				}
				// A new AppCommonUtil is made per row. Its objectIdToAppNameMap supplies the app
				// name, and its implementedObjects decide whether the row can link.
				final AppCommonUtil commonUtil = new AppCommonUtil(context);
				String appName = "";
				if (commonUtil.objectIdToAppNameMap.get(objId) != null) {
					appName = commonUtil.objectIdToAppNameMap.get(objId);
				}
				// For object id "6", objectName picks the app name: Task gives task, Appointment
				// gives calendar, and Call Log gives call_logs.
				if ("6".equals(objId)) {
					if("Task".equals(obType)) {
						appName = "task";
					} else if ("Appointment".equals(obType)) {
						appName = "calendar";
					} else if ("Call Log".equals(obType)) {
						appName = "call_logs";
					}
				}
				// For object id "177", an objectName of "email" gives emails.
				if ("177".equals(objId)) {
					if ("email".equals(obType)) {
						appName = "emails";
					}
				}
				
				// The app name becomes a drawable name. Three names are mapped to fixed
				// underscored forms; any other name is lowercased and passed to
				// replaceOneCharacter with " " and "_".
				if ("expensereports".equals(appName)) {
					appName = "expense_reports";
				} else if ("workorders".equals(appName)) {
                    appName = "work_orders";
                } else if ("inventorymanagement".equals(appName)) {
                    appName = "inventory_management";
                } else {
					appName = commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ", "_");
				}
					
				int imageId = 0;
				// "case" becomes "cases" before the lookup.
				if ("case".equals(appName) && resources != null) {
					appName = appName.concat("s");
					imageId = resources.getIdentifier(appName, "drawable", packageName);
				} else if (resources != null){
					imageId = resources.getIdentifier(appName, "drawable", packageName);
				}
				container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, listContainer,
						false);
				appIcon = (ImageView) container.findViewById(R.id.app_icon);
				textView = (TextView) container.findViewById(R.id.text);
				delete = (ImageView) container.findViewById(R.id.remove);
				delete.setVisibility(View.GONE);
				// For taskName rows, only levels 0 and 1 are shown, with the task drawable. Deeper
				// levels are inflated but hidden, and are still added to the container.
				if ("taskName".equals(objectTag)) {
					int taskLevel = 0;
					if(object.has("level")){
						taskLevel = object.getInt("level");
					}
					if (taskLevel <= 1) {
						textView.setText(object.getString(objectTag));
						if(resources != null)
							imageId = resources.getIdentifier("task", "drawable", packageName);
						appIcon.setImageResource(imageId);
					} else {
						container.setVisibility(View.GONE);
					}
				} else {
					textView.setText(object.getString(objectTag));
					appIcon.setImageResource(imageId);
				}

				// A row links, shown in blue, only when three conditions hold. Its object id must
				// be an implemented object, and its ref id must differ from objectRefId. isFrom
				// must be neither "dialler" nor "incoming". A row pointing at the record being
				// shown is therefore not linked. A non-numeric objId throws NumberFormatException.
				if (objId != null && !"".equals(objId) && commonUtil.implementedObjects.contains(Long.parseLong(objId))) {
					if (objectRefid != null && !"".equals(objectRefid)
							&& !objectRefid.equals(String.valueOf(objectRefId))
							&& !"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
						textView.setTextColor(Color.BLUE);
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								commonUtil.showOverViewPage(Long.parseLong(objId), Long.parseLong(objectRefid));
							}
						});
					}
				}
				listContainer.addView(container);
			}
		}
	}

	/**
	 * This Method is to set Floating Tag Data.
	 * 
	 * @param context
	 * @param listContainer
	 * @param objectArray
	 * @param keyTag
	 * @return - void.
	 * @throws JSONException 
	 **/
	public static void setFloatingObjectData(Context context, ViewGroup listContainer, JSONArray objectArray, String keyTag) throws JSONException {
		// Adds one tag view per element, using keyTag as the field to show. Either argument being
		// null adds nothing.
		if(objectArray != null && keyTag != null) {
			for (int index = 0; index < objectArray.length(); index++) {
				JSONObject object = objectArray.optJSONObject(index);
				View tagLabel;
				ImageView deleteTag;
				TextView tagText;
				tagLabel = LayoutInflater.from(context).inflate(R.layout.tag_values, listContainer, false);
				tagText = (TextView) tagLabel.findViewById(R.id.tag_field);
				deleteTag = (ImageView) tagLabel.findViewById(R.id.iv_tag_remove);
				deleteTag.setVisibility(View.GONE);
				// Reminders show as reminderType, two spaces, duration, a space and the
				// camel-cased durationType. They are restyled as black text on white, visible.
				if("reminders".equals(keyTag)) {
					tagText.setText(object.getString("reminderType") + "  "+ object.optString("duration")
							+ " " + AppCommonUtil.convertStringToCamelCase(object.optString("durationType")));
					tagText.setVisibility(View.VISIBLE);
					tagText.setBackgroundColor(Color.WHITE);
					tagText.setTextColor(Color.BLACK);
				} else {
					// Other tags show the keyTag field; getString throws JSONException when the
					// field is missing.
					tagText.setText(object.getString(keyTag));
				}
				// Document tags are shown in blue and download the file by documentId when tapped.
				if("documentName".equals(keyTag)) {
					String documentId = object.optString("documentId");
					tagText.setVisibility(View.VISIBLE);
					tagText.setTextColor(Color.BLUE);
					// optString returns "" rather than null for a missing id, so the listener is
					// attached in every documentName row.
					if(documentId!=null) {
						tagText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppCommonUtil commonUtil = new AppCommonUtil(context);
								commonUtil.getDownloadFileById(documentId);
							}
						});
					}
				}
				listContainer.addView(tagLabel);
			}
		}
	}

	/**
	 * This Method is to get Web lable Name and compare with tagName
	 * 
	 * @param webLayout
	 * @param tagName
	 * @return - String.
	 **/
	public static String getLabelName(JSONObject webLayout, String tagName) {

		// Returns the modifiedLabel of the first matching attribute that has a label object,
		// scanning sections and attributes in order. A match without a label is skipped. Returns
		// null when nothing qualifies.
		JSONArray sectionArray = webLayout.optJSONArray("sections");

		if (sectionArray != null) {
			int sectionLength = sectionArray.length();
			for (int i = 0; i < sectionLength; i++) {
				JSONObject object = sectionArray.optJSONObject(i);
				JSONArray attributeArray = object.optJSONArray("attributes");
				if (attributeArray != null) {
					int arributeLength = attributeArray.length();
					for (int j = 0; j < arributeLength; j++) {
						JSONObject attributeObject = attributeArray.optJSONObject(j);
						String tagname = attributeObject.optString("tagName");
						// Uses exact, case-sensitive matching on tagName.
						if (tagname.equals(tagName)) {
							JSONObject labelObject = attributeObject.optJSONObject("label");
							if (labelObject != null) {
								return labelObject.optString("modifiedLabel");
							}
						}
					}
				}
			}
		}
		return null;
	}


	/**
	 * This Method is to store firm id user id, and session key in preferences.
	 * 
	 * @param context
	 * @return - void.
	 **/
	public static void storeSessionData(Context context) {
		// Writes the session key, firm id and user id to USER_PREFERENCE, where
		// removeRecOnDiffUser later compares them. apply() saves in the background. Nothing is
		// written when there is no session key.
		if(VelvizaGlobalConfigData.sessionKey != null) {
			DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			SharedPreferences preference = context.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("VelvizaSession", VelvizaGlobalConfigData.getSessionKey());
			editor.putString("firmId", defaultConstants.getFirmId());
			editor.putString("userId", defaultConstants.getUserId());
			editor.apply();
			VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		}
	}

	/**
	 * This Method is to check userData Set Data.
	 * 
	 * @param context
	 * @return - boolean.
	 **/
	public static boolean hasUserDataSetData(Context context) {
		// getUserData reports whether a stored user row exists. When it does, the stored roles and
		// privilege map are loaded through AppCommonUtil.setUserData. A JSON error there is only
		// logged, and the method still returns true.
		boolean hasEntryInTable = false;
		UserDataDBHelper mUserDataDBHelper = new UserDataDBHelper();
		hasEntryInTable = mUserDataDBHelper.getUserData();
		if (hasEntryInTable) {
			String userRolesTable = mUserDataDBHelper.getValueForField("user_roles");
			String userPrevilageMap = mUserDataDBHelper.getValueForField("user_privilege_map");
			try {
				AppCommonUtil commonUtil = new AppCommonUtil(context);
				commonUtil.setUserData(userPrevilageMap, userRolesTable);
			} catch (JSONException jsonException) {
				Log.d("AppUtil", jsonException.getLocalizedMessage());

			}
		}
		return hasEntryInTable;
	}

	/**
	 * This Method is to setTxt view value.
	 * 
	 * @param currencySymbol
	 * @param currencyTxt
	 * @param customFieldArray
	 * @param detailObject
	 * @param field
	 * @return - void.
	 **/
	public static void setValue (String currencySymbol,TextView currencyTxt,JSONArray customFieldArray,JSONObject detailObject, com.velviza.common.ListHelper field){
        // Custom fields are matched by customAttributeName against the field key, and the first
        // match is shown. Currency tags get the symbol and a space in front. No match leaves the
        // TextView unchanged. Standard fields read the key directly from detailObject.
        if ("Custom".equals(field.getAttributeType())) {
            int length = customFieldArray.length();
            for (int j = 0; j < length; j++) {
            	JSONObject ajObject = customFieldArray.optJSONObject(j);
				if (ajObject.optString("customAttributeName").equals(field.getKey())) {
                    if("currency".equals(field.getTag())) {
                    	String value = ajObject.optString("customAttributeValue").trim();
						currencyTxt.setText(currencySymbol +" " + value);
					}else {
                        currencyTxt.setText(ajObject.optString("customAttributeValue").trim());
                    }
                    return;
                }
            }

        } else {
        	currencyTxt.setText(detailObject.optString(field.getKey()).trim());
        }
    }

	/**
	 * This Method is to get AssociateCustomerId Key.
	 * 
	 * @param objectId
	 * @return - String.
	 **/
	public static String getAssociatedCustomerIdKey(long objectId) {
		// Contacts and leads share the accountId key. Any object without a branch gets "", so
		// callers reading with it get an empty value.
		String customerIdKey = "";
		if ((AppConstants.OBJECT_CONTACTS == objectId) || (AppConstants.OBJECT_LEADS == objectId)) {
			customerIdKey = "accountId";
		} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
			customerIdKey = "opportunityCustomerId";
		} else if (AppConstants.OBJECT_CASES == objectId) {
			customerIdKey = "caseCustomerId";
		}
		return customerIdKey;
	}

	/**
	 * This Method is to get AssociateContactId Key.
	 * 
	 * @param objectId
	 * @return - String.
	 **/
	public static String getAssociatedContactIdKey(long objectId) {
		// Only opportunities and cases have a contact key; every other object gets "".
		String contactIdKey = "";
		if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
			contactIdKey = "opportunityContactId";
		} else if (AppConstants.OBJECT_CASES == objectId) {
			contactIdKey = "caseContactId";
		}
		return contactIdKey;
	}

	/** Load Floating Menu
	 *
	 * @param context
	 * @param loadedView
	 * @param objectId
	 * @param fragmentName
	 * @param tag
	 */
	public static void loadFloatingMenu(final Context context, View loadedView, final long objectId, final String fragmentName, String tag) {
        // Shows the floating create menu and sets up its two actions for expense reports, invoices
        // and estimates. For other objects the actions keep their layout settings. Each action's
        // tag is what FloatingClickListener passes to switchObjectCreate as tagName.
        FrameLayout frFloatingMenu = (FrameLayout) loadedView.findViewById(R.id.fab_create_floatingmenu);
        frFloatingMenu.setVisibility(View.VISIBLE);
        int color = context.getResources().getColor(R.color.primary);
        FloatingActionsMenu floatingMenuAction = (FloatingActionsMenu) frFloatingMenu.findViewById(R.id.fab_create_menuaction);
        FloatingAction createInvoice = (FloatingAction) frFloatingMenu.findViewById(R.id.fab_action_two);
        FloatingAction fromAnotherInvoice = (FloatingAction) frFloatingMenu.findViewById(R.id.fab_action_one);

        // On NewsFeed screens the menu is re-anchored to the bottom end with sizes given in raw
        // pixels: 72 high, a 48 bottom margin and 8 side margins.
        if (tag != null && "NewsFeed".equals(tag)) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 72);
			params.gravity = Gravity.BOTTOM | Gravity.END;
			params.bottomMargin = 48;
			params.leftMargin = 8;
			params.rightMargin = 8;
			floatingMenuAction.setLayoutParams(params);
		}
		// Despite the variable names, the two actions carry expense, invoice or estimate tags
		// depending on the object.
		if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
			createInvoice.setColorNormal(color);
            createInvoice.setTag("New_Expense");
            createInvoice.setTitle("New Expense");
            createInvoice.setIcon(R.drawable.ic_action_expense_white);
            createInvoice.setVisibility(View.VISIBLE);
            fromAnotherInvoice.setColorNormal(color);
			fromAnotherInvoice.setTag("New_Expense_Report");
			fromAnotherInvoice.setTitle("New Expense Report");
			fromAnotherInvoice.setIcon(R.drawable.ic_action_expense_report_white);
			fromAnotherInvoice.setVisibility(View.VISIBLE);
		} else if(objectId == AppConstants.OBJECT_INVOICE){
            createInvoice.setColorNormal(color);
            createInvoice.setTag("Create_Invoice");
            createInvoice.setTitle("Create New Invoice");
            createInvoice.setIcon(R.drawable.ic_action_invoice_create_white);
            createInvoice.setVisibility(View.VISIBLE);
            fromAnotherInvoice.setColorNormal(color);
            fromAnotherInvoice.setTag("From_Another_Invoice");
            fromAnotherInvoice.setTitle("From Another Invoice");
            fromAnotherInvoice.setIcon(R.drawable.ic_action_from_invoice_white);
            fromAnotherInvoice.setVisibility(View.VISIBLE);
        } else if(objectId == AppConstants.OBJECT_ESTIMATES){
            createInvoice.setColorNormal(color);
            createInvoice.setTag("New_Estimate");
            createInvoice.setTitle("Create New Estimate");
            createInvoice.setIcon(R.drawable.ic_action_create_estimate_white);
            createInvoice.setVisibility(View.VISIBLE);
            fromAnotherInvoice.setColorNormal(color);
            fromAnotherInvoice.setTag("Fixed_Estimate");
            fromAnotherInvoice.setTitle("Create Fixed Estimate");
            fromAnotherInvoice.setIcon(R.drawable.ic_action_create_fixed_estimate_white);
            fromAnotherInvoice.setVisibility(View.VISIBLE);
        }
		LinearLayout llayMainContainer = (LinearLayout) loadedView.findViewById(R.id.llay_main);
        floatingMenuAction.setTransparentView(llayMainContainer, frFloatingMenu);

        // One listener serves both actions; they differ only by the tag set above.
        FloatingClickListener listener = new FloatingClickListener(context, floatingMenuAction, objectId, fragmentName);
        fromAnotherInvoice.setOnClickListener(listener);
        createInvoice.setOnClickListener(listener);
    }

	/** Getting formatted Date
	 *
	 * @param originalDate
	 * @param originalDateFormat
	 * @param targetDateFormat
	 * @return
	 */
	public static String getDateFormat(String originalDate,String originalDateFormat, String targetDateFormat){
		// Returns "" when parsing fails. Both formats use the default locale and time zone.
		String targetDate = "";
		DateFormat originalDateFormater = new SimpleDateFormat(originalDateFormat);
		DateFormat targetDateFormater = new SimpleDateFormat(targetDateFormat);
		try{
			Date date = originalDateFormater.parse(originalDate);
			targetDate = targetDateFormater.format(date);
		}catch (ParseException e) {
			Log.d("AppUtil", ":getDateFormat:" + e.getMessage());
		}
		return targetDate;
	}

	/** Checking for valid date
	 *
	 * @param value
	 * @param format
	 * @return
	 */
	public static boolean isValidDate(String value,String format) {
		// Non-lenient parsing, so a month 13 or a day 32 fails instead of rolling over into the
		// next period.
		boolean valid = false;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		try {
			sdf.parse(value.trim());
			valid = true;
		} catch (ParseException e) {
			valid = false;
		}
		return valid;
	}

	/** Getting detailed data object from list cursor data
	 *
	 * @param context
	 * @param objID
	 * @param objRefId
	 * @param listIdentifier
	 * @param listPosition
	 * @return
	 */
	public static String getDetailDatafromListAPI(Context context,long objID,long objRefId,String listIdentifier,int listPosition){
		String detailData = null;
		// Returns null for a missing or blank identifier before any query is made.
		if(listIdentifier == null || "".equals(listIdentifier.trim())) {
			return detailData;
		}
		Cursor cursor = null;
		// Tablets look the record up by id in the detail table; phones read the list table at the
		// given sorted position. The cursor is closed after reading.
		if(context instanceof VelvizaHomePage && ((VelvizaHomePage)context).isTablet()){
			cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(objID), null,
					"_id=?",new String[]{String.valueOf(objRefId)}, null);
			cursor.moveToFirst();
		} else {
			cursor = context.getContentResolver().query(ListHelper.getContentListUri(objID), null,
					"list_identifier=?",new String[]{listIdentifier},"sort_field_value ASC");
			cursor.moveToPosition(listPosition);
		}
		// The finally block closes the cursor even when reading the column throws.
		try {
			detailData = cursor.getString(cursor.getColumnIndex("object_data"));
		} finally {
			cursor.close();
		}
		return detailData;
	}

	/** Getting Recurring Billing Status
	 *
	 * @param isFrom
	 * @param detailObject
	 * @param tagName
	 * @return
	 */
	public static boolean isRecurringBillingEnabled(String isFrom,JSONObject detailObject,String tagName){
		// When creating, or when there is no record, only the RecurringBillingSection tag enables
		// it. For an existing record, a non-empty recurringChargePeriod does.
		boolean isRecurringBillingEnabled = false;
		if (detailObject == null || "Create".equals(isFrom)) {
			if ("RecurringBillingSection".equals(tagName)) {
				isRecurringBillingEnabled = true;
			}
		} else {
			String recurringChargePeriod = detailObject.optString("recurringChargePeriod");
			if(recurringChargePeriod != null && !"".equals(recurringChargePeriod)) {
				isRecurringBillingEnabled = true;
			}
		}
		return isRecurringBillingEnabled;
	}

	/** Getting Recurring Invoice Status
	 *
	 * @param isFrom
	 * @param detailObject
	 * @return
	 */
	public static boolean isRecurringInvoiceEnabled(String isFrom,JSONObject detailObject){
		// Both recurringPeriod and recurringPeriodUnits must be non-empty; a null record gives
		// false.
		boolean isRecurringInvoiceEnabled = false;
		if(detailObject != null) {
			String recurringPeriod = detailObject.optString("recurringPeriod");
			String recurringPeriodUnits = detailObject.optString("recurringPeriodUnits");
			if(recurringPeriod != null && !"".equals(recurringPeriod)
					&& recurringPeriodUnits != null && !"".equals(recurringPeriodUnits)) {
				isRecurringInvoiceEnabled = true;
			}
		}
		return isRecurringInvoiceEnabled;
	}

	/** Getting Project Status
	 *
	 * @param isFrom
	 * @param detailObject
	 * @return
	 */
	public static boolean isProjectEnabled(String isFrom,JSONObject detailObject){
		// Both projectName and projectStartDate must be non-empty; a null record gives false.
		boolean isProjectEnabled = false;
		if(detailObject != null) {
			String projectName = detailObject.optString("projectName");
			String projectStartDate = detailObject.optString("projectStartDate");
			if(projectName != null && !"".equals(projectName)
					&& projectStartDate != null && !"".equals(projectStartDate)) {
				isProjectEnabled = true;
			}
		}
		return isProjectEnabled;
	}

	/**  Getting View Status of each Layout
	 *
	 * @param context
	 * @param objectId
	 * @param sectionId
	 * @param isFrom
	 * @param sectionType
	 * @param detailObject
	 * @param tagName
	 * @param rowType
	 * @return
	 */
	public static boolean getLimitedSectionByObjectId(Context context,long objectId,String sectionId,String isFrom,String sectionType,JSONObject detailObject,String tagName,String rowType) {
		// Decides whether a layout section is shown. Only invoices, estimates and work orders have
		// rules; every other object shows every section. For invoices, any section no branch
		// matches is hidden.
		boolean isLoadViewPage = false;
		if (objectId == AppConstants.OBJECT_INVOICE) {
			InvoiceHelper helper = new InvoiceHelper(context);
			if (("invoice_details_section".equals(sectionId) || "summary_section".equals(sectionId) || "service_line_section".equals(sectionId) || "item_line_section".equals(sectionId)) && !"AdvancedSearch".equals(isFrom)) {
				isLoadViewPage = true;
			}else if(("invoice_details_section".equals(sectionId) || "summary_section".equals(sectionId) ||"recurring_billing_section".equals(sectionId)) && "AdvancedSearch".equals(isFrom)){
				isLoadViewPage = true;
			} else if ("Custom".equals(sectionType)){
				isLoadViewPage = true;

			} else if ("recurring_billing_section".equals(sectionId)) {
				// On create, the recurring billing section shows when the invoice setting is "Y".
				// Otherwise isRecurringBillingEnabled decides, with rowType passed as its tag.
				if ("Y".equals(helper.getIsRecurringBillingEnabled()) && "Create".equals(isFrom)) {
					isLoadViewPage = true;
				} else {
					isLoadViewPage = isRecurringBillingEnabled(isFrom,detailObject,rowType);
				}
			}else if ("recurring_invoice_section".equals(sectionId) && "View".equals(isFrom)) {
				isLoadViewPage = isRecurringInvoiceEnabled(isFrom,detailObject);
			} else if("project_section".equals(sectionId) && "View".equals(isFrom)) {
				isLoadViewPage = isProjectEnabled(isFrom,detailObject);
			} else if(("workorder_line_section".equals(sectionId) || "timesheet_line_section".equals(sectionId) || "project_line_section".equals(sectionId) || "milestone_line_section".equals(sectionId)) && "View".equals(isFrom)) {
				isLoadViewPage = true;
			}
		}else if(objectId == AppConstants.OBJECT_ESTIMATES){
			// Fixed estimates, marked by the Fixed_Estimate tag or a stored estimateType of FIXED,
			// hide service and item line sections outside View. Viewing a FIXED estimate, or any
			// advanced search, hides them too. Everything else shows.
			if(("Fixed_Estimate".equals(tagName) || (detailObject != null && "FIXED".equals(detailObject.optString("estimateType")) )) && !"View".equals(isFrom)) {
				if("service_line_section".equals(sectionId) || "item_line_section".equals(sectionId)) {
					isLoadViewPage = false;
				} else {
					isLoadViewPage = true;
				}
			} else if((detailObject != null && "FIXED".equals(detailObject.optString("estimateType")) && "View".equals(isFrom)) || "AdvancedSearch".equals(isFrom)) {
				if("service_line_section".equals(sectionId) || "item_line_section".equals(sectionId)) {
					isLoadViewPage = false;
				} else {
					isLoadViewPage = true;
				}

			} else {
				isLoadViewPage = true;
			}
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
            // Work orders hide line sections in advanced search and hide resolution_summary on
            // create.
            if ("AdvancedSearch".equals(isFrom)) {
                if ("service_line_section".equals(sectionId) || "item_line_section".equals(sectionId)) {
                    isLoadViewPage = false;
                } else {
                    isLoadViewPage = true;
                }

            } else if ("resolution_summary".equals(sectionId) && "Create".equals(isFrom)) {
                isLoadViewPage = false;
            } else {
                isLoadViewPage = true;
            }
        } else {
			isLoadViewPage = true;
		}
		return isLoadViewPage;
	}

	/**  Getting Dependency view of each Layout
	 *
	 * @param context
	 * @param objectId
	 * @param tagName
	 * @param sectionType
	 * @param detailObject
	 * @return
	 */
	public static boolean loadDependencyFields(Context context,long objectId,String tagName,String sectionType,JSONObject detailObject) {
		// For invoices, estimates and work orders, a fixed list of discount, tax, follow-up and
		// credit tags is always hidden. A few tags depend on "Y" settings read through
		// InvoiceHelper, or WorkOrderHelper for the approver. Every other tag shows.
		boolean loadDependencyView = false;
		if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
                || objectId == AppConstants.OBJECT_WORKODERS) {
			InvoiceHelper helper = new InvoiceHelper(context);
			if ("followUpDate".equals(tagName) || "followUpDescription".equals(tagName)
					|| "serviceDiscount".equals(tagName) || "serviceTax".equals(tagName)
					|| "numberOfWorkorders".equals(tagName) || "timesheetDiscount".equals(tagName)
					|| "timesheetTax".equals(tagName) || "workorderDiscount".equals(tagName)
					|| "workorderTax".equals(tagName) || "projectTax".equals(tagName)
					|| "projectDiscount".equals(tagName) || "itemDiscount".equals(tagName)
					|| "itemTax".equals(tagName) || "creditsApplied".equals(tagName)
					|| "creditLimit".equals(tagName)) {
				loadDependencyView = false;
			} else if ("delayTermName".equals(tagName)) {
				if ("Y".equals(helper.getIsDelayTermEnable())) {
					loadDependencyView = true;
				}
			} else if ("customerTotal".equals(tagName) || "customerPaidAmount".equals(tagName)) {
				if ("Y".equals(helper.getIsPaymentSummaryEnable())) {
					loadDependencyView = true;
				}
			} else if ("customerBalance".equals(tagName)) {
				if ("Y".equals(helper.getIsExistingBalanceEnable())) {
					loadDependencyView = true;
				}
			} else if ("shippingAndHandling".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE) {
				// shippingAndHandling shows on invoices only when itemLines is non-empty;
				// detailObject must be non-null here.
				JSONArray itemLine = detailObject.optJSONArray("itemLines");
				if (itemLine != null && !(itemLine.length() == 0)) {
					loadDependencyView = true;
				}
			} else if ("approverObjectRefName".equals(tagName) && objectId == AppConstants.OBJECT_WORKODERS) {
                WorkOrderHelper helpers = new WorkOrderHelper(context);
				if ("Y".equals(helpers.getApproverEnabled())) {
					loadDependencyView = true;
				}
             } else {
				loadDependencyView = true;
			}
		} else if (objectId == AppConstants.ACTIVITY_TASK) {
			if ("dependency".equals(tagName)) {
				JSONArray dependencyArray = detailObject.has("dependees") ? detailObject.optJSONArray("dependees") : null;
				if (dependencyArray != null && !(dependencyArray.length() == 0)) {
					loadDependencyView = true;
				}
			} else {
				loadDependencyView = true;
			}
		} else {
			loadDependencyView = true;
		}
		return loadDependencyView;
	}

	/** Get Value Text color
	 *
	 * @param textColor
	 * @return
	 */
	private int getTextColor(String textColor) {
		// Takes the text between the first "(" and the first ")" and splits it on commas. For
		// example, "rgb(255, 128, 0)" becomes Color.rgb(255, 128, 0). Missing, empty or "null"
		// text gives 0.
		int textVal = 0;
		if (textColor != null && !"".equals(textColor) && !"null".equalsIgnoreCase(textColor)) {
			if (textColor.contains("(") && textColor.contains(")")) {
				String rgb = textColor.substring(textColor.indexOf('(') + 1, textColor.indexOf(')'));
				String[] colorVal = rgb.split(",");
				textVal = rgbValueToColorCode(colorVal);
			}
		}
		return textVal;
	}

	/** Get Background color
	 *
	 * @param bgColor
	 * @return
	 */
	private int getBackgroundColor(String bgColor) {
		// Same parsing as getTextColor, applied to the background color string.
		int bgColorVal = 0;
		if (bgColor != null && !"".equals(bgColor) && !"null".equalsIgnoreCase(bgColor)) {
			if (bgColor.contains("(") && bgColor.contains(")")) {
				String rgb = bgColor.substring(bgColor.indexOf('(') + 1, bgColor.indexOf(')'));
				String[] colorValue = rgb.split(",");
				bgColorVal = rgbValueToColorCode(colorValue);
			}
		}
		return bgColorVal;
	}

	/** Changing Rgb Values to Color Code
	 *
	 * @param colorVal
	 * @return
	 */
	private int rgbValueToColorCode(String[] colorVal) {
		int colorCode = 0;
		// Exactly three parts are required, otherwise 0. A part that is not an integer throws
		// NumberFormatException, which getListValues does not catch.
		if (colorVal != null && colorVal.length == 3) {
			int red = Integer.parseInt(colorVal[0].trim());
			int green = Integer.parseInt(colorVal[1].trim());
			int blue = Integer.parseInt(colorVal[2].trim());
			colorCode = Color.rgb(red, green, blue);
		}
		return colorCode;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to photo_<currentDate>.jpg in the external
	 * storage root, replacing a file of the same name. IO errors are only printed.
	 */
	public static void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate){
		File outputFile = new File(Environment.getExternalStorageDirectory(),
				"photo_" + currentDate + ".jpg");
		try
		{
			FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		}
	catch (IOException e)
	{
		e.printStackTrace();
	}
	}

	/**
	 * Builds a File under the external storage root without checking that it exists. A null name
	 * gives null.
	 */
	public static File getImageFileFromSDCard(String imgName){

		File imgFile  = null;
		if(imgName != null){
			 imgFile = new File(Environment.getExternalStorageDirectory()+"/" + imgName);
		}
		return imgFile;
	}

	/**
	 * Drops a second click arriving within 50 ms of the last accepted one. time starts at 0, so
	 * the first click always passes.
	 */
	public static class FloatingClickListener implements View.OnClickListener {
        private Context context;
        private FloatingActionsMenu floatingActionMenu;
        private long objectId;
        private String fragmentName;
        private long time ;

        public FloatingClickListener(Context context, FloatingActionsMenu floatingActionMenu, long objectId, String fragmentName) {
            this.context = context;
            this.floatingActionMenu = floatingActionMenu;
            this.objectId = objectId;
            this.fragmentName = fragmentName;
        }

        @Override
        public void onClick(View view) {
            // Only accepted clicks update time, so clicks in quick succession cannot push the
            // window forward.
            if (time + 50 <= System.currentTimeMillis()) {
                time = System.currentTimeMillis();
                floatingActionMenu.collapse();
                // The tag set by loadFloatingMenu becomes tagName. "From_Another_Invoice" goes to
                // the invoice picker; other tags open the create screen.
                String tag = view.getTag().toString();
                AppUtil.switchObjectCreate(objectId, context, fragmentName, tag);
            }
        }
    }
}
