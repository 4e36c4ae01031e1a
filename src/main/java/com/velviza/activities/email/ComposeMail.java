/*
 * Composes, replies to, forwards and edits draft emails tied to a business record. It also sends
 * invoice, estimate and work-order emails built from a JSON string passed in the arguments.
 * onCreateView reads the arguments and fills the form from the local email content provider or
 * from the server. It then starts chains of HTTP calls whose answers all return to onHttpResponse,
 * dispatched on the tag string given with each call. The field position counts pending loading
 * calls, so the progress overlay is removed only when it falls back to zero. Sending runs
 * emailValidation first, which fills the address arrays that getEmailDataAsJson turns into the
 * request body.
 */
package com.velviza.activities.email;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.Validation;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.filemanager.FileManager;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.Email;
import com.velviza.token.TokenCompleteTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four callback interfaces are all driven by string tags. HTTP answers carry the tag passed to
 * executeHttpCall. Alert answers carry the tag passed to alertDialogBuilder, such as
 * "CancelEmail", "DiscardDraft", "MandatoryCheck" or "settingUpdated".
 */
public class ComposeMail extends Fragment implements OnHttpResponse, OnSettingUpdated, OnTagSelect, OnAlertResponse {

	/**
	 * financialId is set from the invoice or estimate id when the invoice-style payload is built,
	 * and is later passed to updatePaymentReminders. action holds "Send" or "Draft" for the
	 * request being built and decides the status written into the email JSON.
	 */
	private String         financialId, folderType, creationDateString, action, emailMessageWithReplyContent;
    /**
     * These token fields are static, so every instance of this fragment shares them. Each
     * onCreateView replaces them with the views of the newest instance, and setAutoCopyEmail
     * reaches the Cc field through the class name.
     */
    public static ContactsCompletionView etToAddress,etCcAddress,etBccAddress;
	/**
	 * elected_email and ccMailAddress are filled only for cases, from the from-address answer.
	 * caseStatus stays null until getCaseById answers; the Send item offers closing the case only
	 * when it is set and not "Closed".
	 */
	private String         existingEmailMessage, replyMessageContent, elected_email = "",
			               loggedInEmployeeEmailId, isFrom, actionType, associationType, emailSubjectText,customerSubject="", caseStatus = null;
	private String         emailSubject, serviceEmailId, actionBarTitle = "New Email";
	private String         fromEmailAddress, reminderLineId;
	private long           objectId, activityId;
	private long           objectRefId;
	/**
	 * When given, this address becomes the first To token, and the related-address answer then
	 * leaves the To field alone.
	 */
	private String         objectRefName, emailIdFromListOrView = null;
    /**
     * Case copy address from the server. The from-spinner listener adds it to Cc when it is
     * non-empty and a sender other than elected_email is chosen.
     */
    private String         ccMailAddress= "";
	private LinearLayout   llAttachmentContent, llTagContent, llAssociatedContent, ccContainer, bccContainer;
	/**
	 * email holds the summary JSON of the message being replied to, forwarded or edited.
	 * indexObject holds the record fetched by id, which messageTemplateValue reads to fill
	 * template placeholders.
	 */
	private JSONObject     email, indexObject;
    private EditText        etSubject, etEmailMessage;
	/**
	 * Full suggestion list that the adapter's filter searches; EmailFilter replaces it with each
	 * server search result.
	 */
	private JSONArray      filteredEmailIds;
	/**
	 * Text after the last comma of the address field edited most recently. All three fields share
	 * it, and the debounce timer sends it as the search text.
	 */
	private String filterText;
	/**
	 * isSpinnerTouch becomes true on the first touch of the template spinner. The reply and
	 * forward branches of the template listener act only after that, so the selection callback
	 * fired when the adapter is first set does not overwrite the body.
	 */
	private boolean isAutoCopyEmailAddress = false,isSpinnerTouch = false ;
	private Spinner spFrom, spTemplate;
    /**
     * These flags record which address field was touched last; each touch listener below sets
     * exactly one of them. Being public static, code outside this class can read them.
     */
    public static boolean isToSelect = false, isCCSelect = false, isBCCSelect= false;
    MenuItem attachement, tags;
    /**
     * emailValidation fills these from the tokens of each field, and both getEmailDataAsJson
     * overloads read them, so validation must run before the JSON is built.
     */
    String[] toAddresses, ccAddresses, bccAddresses;
    private ImageView ivAddCcBcc;
	private TextView tvInlineMessage;
	private WebView wvEmailMessage;
	private DefaultConstants defaultConstants;
	/**
	 * When templateList comes from the server, "Select Template" sits at index 0. The template
	 * listener treats position 0 as a request to restore the content shown before any template.
	 */
	private List<DropDown>   addedTags, fromAddressList, templateList;
	/**
	 * Passed to the Tags fragment together with addedTags, so the picker can report which tags it
	 * removed.
	 */
	final Map<String, DropDown> removedList = new HashMap<>();
	private AutoSuggestionAdapter autoSuggestionAdapter;
	/**
	 * When this equals "Payment Reminders" or "Reminders", a successful invoice-style send updates
	 * the reminder through updatePaymentReminders instead of opening the overview page.
	 */
	private String listIdendifier;
    /**
     * In search mode the email JSON comes from the arguments instead of the content provider. A
     * fetched body is kept in that JSON as html_message rather than cached in the detail table.
     */
    private boolean isSearch;
	private View ccAddressView,bccAddressView;
	/**
	 * Pending-load counter. It is raised before each record or body fetch and once in
	 * onViewCreated. Only the getEmailListFilter and getEmailsByIds answers lower it, and each of
	 * them removes the overlay when it reaches zero.
	 */
	private int position =0;
	private String analyticsName;
	private Context context;
	private AppCommonUtil commonUtil;
	/**
	 * Debounce state for suggestion searches; timeLimitReached true means no countdown is running.
	 * The first edit starts the two-second timer, and later edits within that window do not
	 * restart it. onFinish then searches with the newest filterText, so at most one search runs
	 * per window.
	 */
	private long time = 2000;
	private boolean timeLimitReached = true;
	//For sendInvoiceEmail
	private String sendEmailStr;
	/**
	 * Set by Send and by confirming the save-as-draft dialog. onSettingsUpdated uses it to choose
	 * between reloading the From list and showing an info dialog, and clears it in the second
	 * case.
	 */
	private boolean isSendClicked = false;
	/**
	 * Set when "Send and Close Case" is chosen, so the send answer then opens the case overview
	 * page.
	 */
	private boolean isFromSendAndClose = false;

	/**
	 * Builds the form and picks the mode from actionType (Compose, Add, Reply, ReplyAll, Forward,
	 * Draft) and isFrom. Steps run in this order: title and auto-copy; prefilled addresses;
	 * hash-tag subject, record fetch and templates; association chip and analytics name; loading
	 * an existing email; and last the listeners, which read fields the earlier steps set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activities_compose_mail, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// The fragment must be created with an arguments Bundle, since every read here
		// dereferences getArguments() directly.
		objectId            = getArguments().getLong("objectId", 0);
		objectRefId         = getArguments().getLong("objectRefId", 0);
		objectRefName       = getArguments().getString("objectRefName", null);
		isFrom              = getArguments().getString("isFrom", null);
		actionType          = getArguments().getString("actionType",null);
        associationType      = getArguments().getString("associationType", null);
		activityId          = getArguments().getLong("activityId",0);
		emailIdFromListOrView     = getArguments().getString("emailId",null);
        String emailStrObject     = getArguments().getString("activityObject", null);
		folderType          = getArguments().getString("folderType", null);
		boolean isFromAppQuickAction =  getArguments().getBoolean("isFromQucikAction", false);
		//for sendInvoiceEmail
		sendEmailStr          = getArguments().getString("sendEmailStr",null);
		listIdendifier          = getArguments().getString("listIdentifierId","");
		reminderLineId          = getArguments().getString("reminderLineId","");
        // Folder type "search" switches loading to the email JSON passed in activityObject.
        isSearch            = "search".equals(folderType);

		View toAddressView  = view.findViewById(R.id.et_to);
		ivAddCcBcc          = (ImageView) view.findViewById(R.id.iv_add_cc_bcc);
        ImageView ivTags          = (ImageView) view.findViewById(R.id.iv_tags);
		ccAddressView       = view.findViewById(R.id.et_cc);
		bccAddressView      = view.findViewById(R.id.et_bcc);
        spFrom              = (Spinner) view.findViewById(R.id.sp_from);
		spTemplate          = (Spinner) view.findViewById(R.id.sp_template);
		wvEmailMessage      = (WebView) view.findViewById(R.id.wv_message_content);
		tvInlineMessage     = (TextView) view.findViewById(R.id.tv_respond_inline);
		ccContainer         = (LinearLayout) view.findViewById(R.id.cc_container);
		bccContainer        = (LinearLayout) view.findViewById(R.id.bcc_container);
		LinearLayout llTagContainer         = (LinearLayout) view.findViewById(R.id.view_tag_container);
		LinearLayout llAssociateContainer   = (LinearLayout) view.findViewById(R.id.view_associated_container);
		LinearLayout llAttachmentContainer  = (LinearLayout) view.findViewById(R.id.ll_attachment);
		LinearLayout llTemplateContainer    = (LinearLayout) view.findViewById(R.id.ll_template_container);
		View templateView                   = view.findViewById(R.id.view_template);
        // The three included address layouts each hold a view with the same id, searchView, so
        // each token field is looked up inside its own container view.
        etToAddress         = (ContactsCompletionView) toAddressView.findViewById(R.id.searchView);
		etCcAddress         = (ContactsCompletionView) ccAddressView.findViewById(R.id.searchView);
		etBccAddress        = (ContactsCompletionView) bccAddressView.findViewById(R.id.searchView);
        etEmailMessage      = (EditText) view.findViewById(R.id.et_message);
        etSubject           = (EditText) view.findViewById(R.id.et_subject);
        ImageView ivAddAssociate  = (ImageView) view.findViewById(R.id.associated_with);
		llAssociatedContent = (LinearLayout) view.findViewById(R.id.ll_associatedwith_container);
		llTagContent = (LinearLayout) view.findViewById(R.id.ll_labelsContainer);
		llAttachmentContent = (LinearLayout) view.findViewById(R.id.ll_attachment_container);

		context = getActivity();
		commonUtil = new AppCommonUtil(context);

		// Trimmed once here because it is compared with equals against from-spinner entries and
		// related addresses.
		loggedInEmployeeEmailId = defaultConstants.getUserData().getEmployeeEmailid().trim();
		analyticsName = getResources().getString(R.string.homepage);
        addedTags = new ArrayList<DropDown>();
		// The chained assignment sets all five strings to "", so later contains and equals calls
		// on them never meet null.
		emailSubject = existingEmailMessage =
				emailMessageWithReplyContent = filterText=emailSubjectText="";

		// Reply and ReplyAll share a title; only ReplyAll shows the add-Cc/Bcc button at once.
		if("Forward".equals(actionType)){
			actionBarTitle = "Forward Email";
		}else if("Reply".equals(actionType) || "ReplyAll".equals(actionType)){
			actionBarTitle = "Reply Email";
			if("ReplyAll".equals(actionType)){
				ivAddCcBcc.setVisibility(View.VISIBLE);
			}
		}

		// Auto copy is on only when the stored setting is exactly "Y".
		if(defaultConstants.getIsAutoCopyEmailAddress() != null && "Y".equals(defaultConstants.getIsAutoCopyEmailAddress())){
            isAutoCopyEmailAddress = true;
        }

        // For Add and Compose the user's own address goes into Cc now. Replies and forwards add it
        // in populateEmailPage, after the original addresses are known.
        if("Add".equals(actionType) || "Compose".equals(actionType)){
            setAutoCopyEmail(isAutoCopyEmailAddress, etCcAddress, ccContainer,null);
        }

        // Called directly so the action bar title and subtitle are set on first display, and not
        // only when the fragment is shown again later.
        onHiddenChanged(false);

		if(emailIdFromListOrView != null){
            // An address passed in from a list or a view becomes a To token, and the cursor moves
            // to the end of the field.
            tokenFormation(etToAddress,emailIdFromListOrView.trim());
            etToAddress.setSelection(etToAddress.getText().length());
		}

		//for sendInvoiceEmail
		if("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)|| "sendWorkOrderEmail".equals(isFrom)) {
            renderEmailContent(sendEmailStr);
		}

        RenderHelper renderHelper = null;
        // May return null; every later use checks for null before reading templates or the
        // hash-tag flag.
        renderHelper = AppUtil.getRenderHelperInstance(objectId,context, null);

        // For records opened from an app or an invoice-style flow: set a hash-tag subject prefix
        // when enabled, fetch the record for template substitution unless adding, and build the
        // compose-enabled template list.
        if("App".equals(isFrom) || "sendInvoiceEmail".equals(isFrom)|| "sendEstimateEmail".equals(isFrom)|| "sendWorkOrderEmail".equals(isFrom)) {
            if (objectId == AppConstants.OBJECT_CONTACTS) {
                analyticsName = getResources().getString(R.string.contacts_string);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    // With objectRefId 42 the subject becomes "#A-CN-42:"; the other record types
                    // use the same form with their own letters.
                    etSubject.setText("#A-CN-" + objectRefId + ":" + "");
                }
                if (!"Add".equals(actionType)) {
                    // Each counted fetch raises position before its call starts.
                    position = position + 1;
                    getContactById(objectRefId);
                }
            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                analyticsName = getResources().getString(R.string.customers_string);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText("#A-CT-" + objectRefId + ":" + "");
                }
                if (!"Add".equals(actionType)) {
                    position = position + 1;
                    getCustomerById(objectRefId);
                }
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                analyticsName = getResources().getString(R.string.leads_string);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText("#A-LD-" + objectRefId + ":" + "");
                }
                if (!"Add".equals(actionType)) {
                    position = position + 1;
                    getLeadsId(objectRefId);
                }
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                analyticsName = getResources().getString(R.string.opportunities);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText("#A-OP-" + objectRefId + ":" + "");
                }
                if (!"Add".equals(actionType)) {
                    position = position + 1;
                    getOpportunitiesId(objectRefId);
                }
            } else if (objectId == AppConstants.OBJECT_CASES) {
                analyticsName = getResources().getString(R.string.cases);
                // Cases get no hash-tag prefix here; the case subject is written when getCaseById
                // answers.
                if (!"Add".equals(actionType)) {
                    position = position + 1;
                    getCaseById(objectRefId);
                }
            }
            // Snapshot of the prefix now in the subject. Reply, forward and template subjects are
            // later built on top of it.
            emailSubjectText = etSubject.getText().toString().trim();
            //For getting templates
            if(templateList == null){
                templateList = new ArrayList<DropDown>();
            }else{
                templateList.clear();
            }
            // The adapter is created only once; later passes only notify it that the list changed.
            if (spTemplate.getAdapter()==null) {
                // Only templates enabled for compose are offered.
                List<DropDown> allTemplateList = null;
                if(renderHelper != null) {
                    allTemplateList = renderHelper.getEmailTemplateList();
                    if (allTemplateList != null && allTemplateList.size() > 0) {
                        for (int i = 0; i < allTemplateList.size(); i++) {
                            DropDown templateObject = allTemplateList.get(i);
                            if ("Y".equals(templateObject.getTypeCode())) {
                                templateList.add(templateObject);
                            }
                        }
                    }
                    AppCommonUtil.FillDropDownData templateObjectAdapter = new AppCommonUtil.FillDropDownData(context,
                            android.R.layout.simple_spinner_item, templateList);
                    spTemplate.setAdapter(templateObjectAdapter);
                }
            }else{
                ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
            }
            // Invoice-style flows already have their To address from sendEmailStr, so related
            // addresses are not fetched.
            if(!"sendInvoiceEmail".equals(isFrom) && !"sendEstimateEmail".equals(isFrom)&& !"sendWorkOrderEmail".equals(isFrom)){
                getToEmailAddress();
            }
        }

		String appIcon = "";
		int applicationIcon = R.drawable.employee;
        // Except for drafts, the record the fragment was opened for becomes the first association
        // chip. Drafts take their associations from the stored email in populateEmailPage.
        if(!"Draft".equals(actionType)){
            DropDown associate = new DropDown();
            associate.setDependentId(String.valueOf(objectId));
            associate.setId(String.valueOf(objectRefId));
            // "Emails" and "My Agenda" are not record names, so the chip shows the employee's name
            // instead.
            if("Emails".equals(objectRefName)){
                associate.setName(defaultConstants.getUserData().getEmployeeName());
            }else{
                String associateName;
                if("My Agenda".equals(objectRefName)){
                    associateName = defaultConstants.getUserData().getEmployeeName();
                }else{
                    associateName = objectRefName;
                }
                associate.setName(associateName);
                if(associationType != null && !"".equalsIgnoreCase(associationType)){
                    // The chip icon is a drawable looked up by name. The association type is
                    // lower-cased and passed through replaceOneCharacter with a space and an
                    // underscore, and a few names are then mapped to their drawable names below.
                    appIcon = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
                    if("calendar".equals(associationType)){
                        appIcon = "calendar";
                    }else if("tasks".equals(appIcon)){
                        appIcon = "task";
                    }else if("Call Logs".equals(appIcon)){
                        appIcon = "calllog";
                    }
                }else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
					// Without an association type, the app name mapped from objectId is used.
					// objectId must be a key of the map here, because the mapped name is
					// lower-cased directly.
					appIcon = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
				}
				if("workorders".equals(appIcon) || "workorder".equals(appIcon) ){
					appIcon = "work_orders";
				}else if("inventorymanagement".equals(appIcon)){
					appIcon="inventory_management";
				}
				Resources activityResources = getActivity().getResources();
				// getIdentifier returns 0 when no drawable of that name exists, and the chip then
				// receives 0 as its icon id.
				applicationIcon = activityResources.getIdentifier(appIcon.toLowerCase(Locale.getDefault()),"drawable", getActivity().getPackageName());
			}

			// Analytics name, for example "Contacts: Email: Compose" when composing from a
			// contact's screen.
			if("Compose".equals(actionType)){
				if(isFromAppQuickAction){
					analyticsName =  analyticsName + ": Menu: " +"Email" + ": Compose";
				} else if("Calendar".equals(associationType) || "Task".equals(associationType) || "Call Logs".equals(associationType)){
					analyticsName =  analyticsName + ": "+ associationType + ": " +"Email" + ": Compose";
				} else {
					analyticsName =  analyticsName+": Email: Compose";
				}
				// A fresh compose starts with no attachments.
				llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());
				commonUtil.updateAttendeesAndAssociations(context, associate, llAssociatedContent, applicationIcon, true, null, "", null,false, false);
			}else if("Add".equals(actionType)){
				commonUtil.updateAttendeesAndAssociations(context, associate, llAssociatedContent, applicationIcon, true, null, "", null, false, false);
				String associateTypeName = commonUtil.getObjectToApp(String.valueOf(objectId));
				if("".equals(associateTypeName)){
					if("Emails".equals(associationType)){
						associateTypeName = getResources().getString(R.string.email_label_string);
					}else{
						associateTypeName = associationType;
					}
				}
				// Example: associateTypeName "Leads" gives "Leads: Menu: Email: Compose".
				analyticsName = associateTypeName +": Menu";
                analyticsName = analyticsName + ": Email" + ": Compose";
				spTemplate.setVisibility(View.GONE);
				llAttachmentContainer.setVisibility(View.GONE);
				llTagContainer.setVisibility(View.GONE);
				llAssociateContainer.setVisibility(View.GONE);
				llTemplateContainer.setVisibility(View.GONE);
				templateView.setVisibility(View.GONE);
			}else{
				analyticsName = analyticsName +  ": "+ actionType;
			}
		}else{
            analyticsName =  analyticsName +": Draft" ;
        }
		AppAnalyticsUtil.setAnalytics(analyticsName);
		// Search mode: the body is already present when the JSON has html_message. Otherwise the
		// body is fetched and counted as pending.
		if(emailStrObject != null && isSearch) {
			try {
				email = new JSONObject(emailStrObject);
				// optLong gives 0 when the key is missing.
				activityId  = email.optLong("serviceEmailId");
				if("Draft".equals(actionType)){
					JSONArray fromAddress = email.optJSONArray("fromAddress");
					if(fromAddress != null && fromAddress.length() > 0){
						JSONObject fromObject = fromAddress.optJSONObject(0);
						fromEmailAddress =  fromObject.optString("emailAddress");
					}
				}
				String message = null;
				if(email.has("html_message")) {
					message = email.optString("html_message");
					renderEmailContent(email, message);
				}else{
					position = position + 1;
					getEmailsByIds(activityId);
				}
			} catch (JSONException e) {
				Log.d("ComposeMail", "renderEmail : " + e.getMessage());
			}
		}else if("Draft".equals(actionType) || "Reply".equals(actionType) || "ReplyAll".equals(actionType) ||
				"Forward".equals(actionType)){
			String message = null;
			String actualCreationDate = "";
			String lastUpdateDate = null;
			Cursor cursor = context.getContentResolver().query(ListHelper
                    .getContentListUri(AppConstants.OBJECT_EMAIL), null, "_id=?", new String[]{String.valueOf(activityId)}, null);
			Cursor detailCursor = context.getContentResolver().query(ListHelper
                    .getContentDetailUri(AppConstants.OBJECT_EMAIL), null, "_id=?", new String[]{String.valueOf(activityId)}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String emailData = cursor.getString(cursor.getColumnIndex("object_data"));
				try {
					email = new JSONObject(emailData);
					if("Draft".equals(actionType)){
						JSONArray fromAddress = email.optJSONArray("fromAddress");
						if(fromAddress != null && fromAddress.length() > 0){
							JSONObject fromObject = fromAddress.optJSONObject(0);
							fromEmailAddress =  fromObject.optString("emailAddress");
						}
					}
					actualCreationDate = email.optString("actualCreationDate");
				} catch (JSONException e) {
					Log.d("ComposeMail", "OnCreateView : " + e.getMessage());
				}
				if(detailCursor != null && detailCursor.getCount() > 0){
					detailCursor.moveToFirst();
					String detailData = detailCursor.getString(detailCursor.getColumnIndex("object_data"));
					if(detailData != null && !"".equals(detailData.trim())) {
						try {
							JSONObject detailObject = new JSONObject(detailData);
							message = detailObject.optString("message");
							lastUpdateDate = detailObject.optString("lastUpdateDate");
						} catch (JSONException e) {
							Log.d("ComposeMail", "OnCreateView : " + e.getMessage());
						}
					}
				}
				// The cached body is used only when the detail row's lastUpdateDate equals the
				// summary's actualCreationDate. Any mismatch or missing body fetches the email
				// again, and the getEmailsByIds answer rewrites the detail row.
				if(email != null && message != null && actualCreationDate.equals(lastUpdateDate)){
					renderEmailContent(email, message);
				}else {
					position = position + 1;
					getEmailsByIds(activityId);
				}
			}
			// When the summary cursor has no rows, nothing is rendered or fetched.
			if (cursor != null) {
				cursor.close();
			}
			if (detailCursor != null) {
				detailCursor.close();
			}
		}

        // Built once per view with the initial 2000 ms. onTick does nothing; onFinish reopens the
        // debounce window and runs the search when filterText is not empty.
        final CountDownTimer counter = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                timeLimitReached = true;
                if(!"".equals(filterText)) {
                    // This search bypasses executeHttpCall and runs through EmailFilter, so its
                    // answer goes to onPostExecute rather than onHttpResponse.
                    String url = "https://api.service.example/app/commonservlet?a=getAllEmailIds&ac=common";
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("emailText", filterText));
                    params.add(new VelvizaNameValuePair("selectedToAddressIds", ""));
                    EmailFilter suggestEmailIds = new EmailFilter(url, params);
                    suggestEmailIds.execute();
                }
            }
        };

        etToAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


            @Override
            public void afterTextChanged(Editable s) {

                filterText = "";
                if(!"".equals(etToAddress.getText().toString())){
                    String[] toAddressString = etToAddress.getText().toString().split(",");
                    if(toAddressString.length > 0){
                        filterText = toAddressString[toAddressString.length -1];
                    }
                }
                // Only the first edit of a window starts the timer; onFinish searches with
                // whatever filterText the last edit of that window left.
                if(timeLimitReached) {
                    timeLimitReached = false;
                    time = 2000;
                    counter.start();
                }else{
                    time = time + 2000;
                }
            }
        });
        // Same last-comma filtering and debounce as the To watcher; all three watchers share
        // filterText and the one timer.
        etCcAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


            @Override
            public void afterTextChanged(Editable s) {

                filterText = "";
                if(!"".equals(etCcAddress.getText().toString())){
                    String[] ccAddressString = etCcAddress.getText().toString().split(",");
                    // Like To and Bcc, Cc filters on the last comma part.
                    if(ccAddressString.length > 0){
                        filterText = ccAddressString[ccAddressString.length -1];
                    }
                }
                if(timeLimitReached) {
                    timeLimitReached = false;
                    time = 2000;
                    counter.start();
                }else{
                    time = time + 2000;
                }
            }
        });

        // Same handling for Bcc, on the shared timer and filterText.
        etBccAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


            @Override
            public void afterTextChanged(Editable s) {

                filterText = "";
                if(!"".equals(etBccAddress.getText().toString())){
                    String[] bccAddressString = etBccAddress.getText().toString().split(",");
                    if(bccAddressString.length > 0){
                        filterText = bccAddressString[bccAddressString.length -1];
                    }
                }
                if(timeLimitReached) {
                    timeLimitReached = false;
                    time = 2000;
                    counter.start();
                }else{
                    time = time + 2000;
                }
            }
        });

        // Enter moves focus forward. From To it goes to Cc when the Cc or Bcc view is visible, and
        // otherwise to Subject. Returning false leaves the key to the view's own handling.
        etToAddress.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER){
                        if(ccAddressView.getVisibility() == View.GONE && bccAddressView.getVisibility() == View.GONE){
                            etSubject.requestFocus();
                        }else{
                            etCcAddress.requestFocus();
                            etCcAddress.setSelection(etCcAddress.getText().length());
                        }
                    }
                }

                return false;
            }
        });
        // Enter in Cc moves to Bcc, with the cursor at the end of its text.
        etCcAddress.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER){
                        etBccAddress.requestFocus();
                        etBccAddress.setSelection(etBccAddress.getText().length());
                    }
                }
                return false;
            }
        });
        // Enter in Bcc moves to Subject.
        etBccAddress.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER){
                        etSubject.requestFocus();
                    }
                }

                return false;
            }
        });

		// Reveals both copy fields and hides the button; the body and subject touch listeners can
		// collapse empty ones again.
		ivAddCcBcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ccContainer.setVisibility(View.VISIBLE);
				bccContainer.setVisibility(View.VISIBLE);
				ivAddCcBcc.setVisibility(View.GONE);
				AppCommonUtil.hideSoftKeyboard(context,v);
			}
		});
		// Opens the association picker as a back-stack fragment in the right container, with this
		// fragment as its callback. When offline, the button is disabled and a connection prompt
		// is shown instead.
		ivAddAssociate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(context,view);
				if(commonUtil.isConnectingToInternet()) {
					AttendeesAndAssociation associates = new AttendeesAndAssociation();
					associates.initAttendeesAndAssociation(llAssociatedContent, "Association", ComposeMail.this);
					Bundle bundle = new Bundle();
					bundle.putString("Tags", "Association");
					bundle.putString("analytics_screenName",analyticsName);
					associates.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					if (transaction != null) {
						commonUtil.hideFragment(getFragmentManager(), transaction);
						transaction.add(R.id.fl_right_container, associates, "AttendeesAndAssociation");
						transaction.addToBackStack("AttendeesAndAssociation");
						transaction.commit();
					}
				}else{
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
			}
		});

        // Only for cases. Choosing a sender other than the server's selected one adds
        // ccMailAddress to Cc; choosing the selected one rebuilds the Cc text without it.
        spFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(objectId == AppConstants.OBJECT_CASES) {

                    DropDown fromEmailData = fromAddressList.get(position);
                    if (fromEmailData != null && !fromEmailData.getName().equals(elected_email) && !"".equals(ccMailAddress)) {
                        String ccAddress = etCcAddress.getText().toString();
                        if (!ccAddress.contains(ccMailAddress)) {
                            if (ccAddress.length() > 0) {
                                // Example: ccMailAddress "c@x" and Cc text "a@x" give "c@x ,a@x".
                                ccAddress = ccMailAddress + " ," + ccAddress;
                            } else {
                                ccAddress = ccMailAddress;
                            }
                        }
                        tokenFormation(etCcAddress, ccAddress.trim());
                        etCcAddress.setSelection(ccMailAddress.length());
                        ccAddressView.setVisibility(View.VISIBLE);
                    } else {
                        // Example: Cc text "c@x, a@x" splits into "c@x" and " a@x". The kept part
                        // gives " a@x, ", which is trimmed to "a@x,", and the trailing comma is
                        // cut, leaving "a@x".
                        String ccAddress = etCcAddress.getText().toString();
                        if (ccAddress.contains(ccMailAddress) && !"".equals(ccMailAddress)) {
                            if (ccAddress.contains(",")) {
                                String[] ccAddressArray = ccAddress.split(",");
                                StringBuilder ccAddressBuilder = new StringBuilder();
                                if (ccAddressArray.length > 0) {
                                    for (String ccAddressString : ccAddressArray) {
                                        if (!"".equals(ccAddressString.trim()) && !ccAddressString.contains(ccMailAddress)) {
                                            ccAddressBuilder.append(ccAddressString).append(", ");
                                        }
                                    }
                                    if (!"".equals(ccAddressBuilder.toString()) && ccAddressBuilder.length() > 0) {
                                        ccAddress = ccAddressBuilder.toString().trim();
                                    } else {
                                        ccAddress = "";
                                    }
                                }
                                if (ccAddress != null && ccAddress.length() > 0 && ccAddress.charAt(ccAddress.length() - 1) == ',') {
                                    ccAddress = ccAddress.substring(0, ccAddress.length() - 1);
                                }
                            } else {
                                ccAddress = "";
                            }

                        }
                        // tokenFormation only adds addresses not already present as tokens.
                        tokenFormation(etCcAddress, ccAddress.trim());
                    }

                }
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{

			}
		});

		spTemplate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				isSpinnerTouch = true;
				return false;
			}
		});

        // A real template (position above 0) is sent to the server for substitution and shown when
        // the answer arrives. "Select Template" restores what each mode showed before a template
        // was chosen.
        spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Index 0 is the "Select Template" placeholder. The server template list puts it
                // first, and so does the RenderHelper list, which AppUtil.getEmailTemplateList builds.
                DropDown templateData = templateList.get(position);
                if(templateData != null && position != 0){
                    // Kept so the answer handler can fall back to the template's own subject when
                    // the server returns an empty one.
                    customerSubject = templateData.getSubject();
                    replaceEmailMessageTemplate(templateData.getId(),templateData.getSubject(),templateData.getCustomMessage());
                }else{
                    //for sendInvoiceEmail
					if(("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)|| "sendWorkOrderEmail".equals(isFrom)) && templateData != null && "Select Template".equals(templateData.getName()) ) {
						etEmailMessage.setText("");
						renderEmailContent(sendEmailStr);
                    }else if((("Reply".equals(actionType) || "ReplyAll".equals(actionType)) && templateData != null && "Select Template".equals(templateData.getName())) ){
						if(isSpinnerTouch) {
							etEmailMessage.setText(emailMessageWithReplyContent);
							// Example: prefix "#A-CN-42:" and original subject "Plan" give "Re:
							// #A-CN-42:Plan". If the original subject already contains the prefix,
							// it is used as is.
							if (emailSubject.contains(emailSubjectText)) {
								etSubject.setText("Re: " + emailSubject);
							} else {
								etSubject.setText("Re: " + emailSubjectText + emailSubject);
							}
						}
                    }else if(("Forward".equals(actionType) && templateData != null && "Select Template".equals(templateData.getName()))){
						if(isSpinnerTouch) {
							etEmailMessage.setText(emailMessageWithReplyContent);
							if (emailSubject.contains(emailSubjectText)) {
								etSubject.setText("Fwd: " + emailSubject);
							} else {
								etSubject.setText("Fwd: " + emailSubjectText + emailSubject);
							}
						}
					}else if("Compose".equals(actionType) && templateData != null && "Select Template".equals(templateData.getName())) {
                        etEmailMessage.setText("");
                        etSubject.setText(emailSubjectText);
                    }else if("Draft".equals(actionType) && templateData != null && "Select Template".equals(templateData.getName())) {
                        etEmailMessage.setText(existingEmailMessage);
                        etSubject.setText(emailSubject);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

		// After a touch, exactly one of the three static flags is true. Returning false lets the
		// field handle the touch normally.
		etToAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				isToSelect = true;
				isCCSelect = false;
				isBCCSelect = false;
				return false;
			}
		});

		etCcAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				isToSelect = false;
				isCCSelect = true;
				isBCCSelect = false;
				return false;
			}
		});

		etBccAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				isToSelect = false;
				isCCSelect = false;
				isBCCSelect = true;
				return false;
			}
		});

		// Touching the body or subject collapses an empty Cc or Bcc field and shows the add button
		// again. The button is hidden when both fields have tokens.
		etEmailMessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if((etCcAddress.getObjects().size() == 0) && "".equals(etCcAddress.getText().toString()) ){
					ccContainer.setVisibility(View.GONE);
					ivAddCcBcc. setVisibility(View.VISIBLE);
				}
				if((etBccAddress.getObjects().size() == 0) && "".equals(etBccAddress.getText().toString())){
					bccContainer.setVisibility(View.GONE);
					ivAddCcBcc. setVisibility(View.VISIBLE);
				}
				if((etCcAddress.getObjects().size() != 0) && (etBccAddress.getObjects().size() != 0)){
					ivAddCcBcc.setVisibility(View.GONE);
				}
				return false;
			}
		});

        etSubject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if((etCcAddress.getObjects().size() == 0) && "".equals(etCcAddress.getText().toString()) ){
                    ccContainer.setVisibility(View.GONE);
                    ivAddCcBcc. setVisibility(View.VISIBLE);
                }
                if((etBccAddress.getObjects().size() == 0) && "".equals(etBccAddress.getText().toString())){
                    bccContainer.setVisibility(View.GONE);
                    ivAddCcBcc. setVisibility(View.VISIBLE);
                }
                if((etCcAddress.getObjects().size() != 0) && (etBccAddress.getObjects().size() != 0) ){
                    ivAddCcBcc.setVisibility(View.GONE);
                }
                return false;
            }
        });

        return view;
	}

	/**
	 * Applies a substituted template answer, showing the template HTML as plain text. Replies and
	 * forwards keep the quoted text after the template body. Invoice-style flows keep the web view
	 * visible, and other composes hide it. Drafts use the saved subject when the template has
	 * none.
	 */
	private void loadMessageTemplate(String emailSubjectContent, String templateMessage) {
        if(!"Draft".equals(actionType)) {
            if("Reply".equals(actionType) || "ReplyAll".equals(actionType) || "Forward".equals(actionType)){
                if("".equals(emailSubjectContent)){
                    if("Forward".equals(actionType)){
                        etSubject.setText("Fwd: " + emailSubject);
                    }else {
                        etSubject.setText("Re: " + emailSubject);
                    }
                }else {
                    // Example: prefix "#A-CN-42:" and template subject "Quote" give
                    // "#A-CN-42:Quote", with no Re: or Fwd: added.
                    etSubject.setText(emailSubjectText + emailSubjectContent);
                }
                if(templateMessage != null) {
                    etEmailMessage.setText(AppCommonUtil.convertHtmlToText(templateMessage) + emailMessageWithReplyContent);
                }
            }else  if("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)|| "sendWorkOrderEmail".equals(isFrom)) {
                tvInlineMessage.setVisibility(View.VISIBLE);
                wvEmailMessage.setVisibility(View.VISIBLE);
                if(emailSubjectContent != null && !"".equals(emailSubjectContent)){
                    etSubject.setText(emailSubjectContent);
                }else{
                    etSubject.setText(emailSubjectText);
                }
				if (templateMessage != null) {
					etEmailMessage.setText(AppCommonUtil.convertHtmlToText(templateMessage));
				}
            }else {
                if ("".equals(emailSubjectContent)) {
                    tvInlineMessage.setVisibility(View.GONE);
                    wvEmailMessage.setVisibility(View.GONE);
                    etSubject.setText(emailSubjectText);
                } else {
                    tvInlineMessage.setVisibility(View.GONE);
                    wvEmailMessage.setVisibility(View.GONE);
                    etSubject.setText(emailSubjectText + emailSubjectContent);
                }
				if (templateMessage != null) {
					etEmailMessage.setText(AppCommonUtil.convertHtmlToText(templateMessage));
				}
            }
        }else{
            if ("".equals(emailSubjectContent)) {
                etSubject.setText(emailSubject);
            } else {
                etSubject.setText(emailSubjectText + emailSubjectContent);
            }
            if (templateMessage != null) {
                etEmailMessage.setText(AppCommonUtil.convertHtmlToText(templateMessage));
            }
        }
    }

	/**
	 * Enables this fragment's options menu: Send, Discard, Attach and Tags.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Counts the load chain that starts here. It runs from addresses, then templates or
        // related addresses, and ends in a getEmailListFilter answer that lowers position.
        // Invoice-style flows skip the from-address call.
        position = position + 1;
		if(!"sendInvoiceEmail".equals(isFrom) && !"sendEstimateEmail".equals(isFrom)&& !"sendWorkOrderEmail".equals(isFrom)){
			getEmailFromAddresses();
		}
	}

    /**
	 * Getting message content with substitution value
	 * @param getCustomMessage template message
	 * @return message with the substituted values
	 */
	private String getTemplateMessage(String getCustomMessage) {

		// Example: "[ATB:Contact___firstName:ATC]" loses "[ATB:" here and splits on ":ATC]" into
		// "Contact___firstName". messageTemplateValue then returns " John" if indexObject has
		// firstName "John". "&nbsp;" is removed first, and only the resolved values are joined
		// into the result.
		StringBuilder valueBuilder = new StringBuilder();
		StringBuilder attributeBuilder = new StringBuilder();
		String[] temp = commonUtil.replaceOneCharacter(getCustomMessage, "&nbsp;", "").split("\\[ATB:");
		for (String aTemp : temp) {
			valueBuilder.append(aTemp);
		}

		String[] tempValue = valueBuilder.toString().split("\\:ATC]");
		for (String aTempValue : tempValue) {
			String messageValue = messageTemplateValue(aTempValue);
			attributeBuilder.append(messageValue);
		}
		return attributeBuilder.toString();
	}

    /**
	 * Resolves a substitution placeholder to its attribute value
	 * @param templateMessage placeholder text
	 * @return resolved attribute value
	 */
	private String messageTemplateValue(String templateMessage) {

		// Placeholder parts are separated by "___". Part 1 is the attribute key, part 2 the type
		// (Standard when absent) and, for Address, part 3 the address type code. A direct key of
		// that name in indexObject is appended after a space, and Email, Phone and Address types
		// also append every matching entry from their arrays. Returns "" when indexObject is not
		// loaded.
		List<String> attributeName = new ArrayList<String>();
		List<String> attributeType = new ArrayList<String>();
		String getAddressTypeCode = "";
		StringBuilder attributeBuilder = new StringBuilder();
		String getAttributeData = "";
		String getAttributeValue = "";
		String[] tempValue = templateMessage.split("___");
		attributeName.clear();
		attributeType.clear();
		if (tempValue.length > 0) {
			if ((tempValue.length - 1) >= 1) {
				getAttributeData = tempValue[1];
			}
			if ((tempValue.length - 1) >= 2) {
				getAttributeValue = tempValue[2];
			} else {
				getAttributeValue = "Standard";
			}

		}
		if ("Address".equals(getAttributeValue)) {
			getAddressTypeCode = tempValue[3] != null ? tempValue[3]
					: "";
		}
		attributeName.add(getAttributeData);
		attributeType.add(getAttributeValue);

		if (indexObject != null) {
			try {
				int i;
				for (i = 0; i < attributeName.size(); i++) {
					attributeBuilder
							.append(" ")
							.append(indexObject.has(attributeName.get(i)) ? indexObject
									.getString(attributeName.get(i)) : "");
					// For the key "tags", every label name in the record's labels array is
					// appended after a space.
					if ("tags".equals(attributeName.get(i))) {
						JSONArray tagValue = indexObject.getJSONArray("labels");
						for (int tagValueLength = 0; tagValueLength < tagValue
								.length(); tagValueLength++) {
							JSONObject tagName = tagValue.getJSONObject(tagValueLength);
							attributeBuilder.append(" ").append(tagName.optString("labelName"));
						}
					}
				}
				JSONArray emailAddresses;
				for (i = 0; i < attributeType.size(); i++) {
					// Example: part 1 "Work" with type "Email" appends each emailAddress whose
					// emailTypeCode is "Work"; phones work the same way with phoneTypeCode.
					if ("Email".equals(attributeType.get(i))) {
						emailAddresses = indexObject.getJSONArray("emailAddresses");
						for (int emailAddressesLength = 0; emailAddressesLength < emailAddresses
								.length(); emailAddressesLength++) {
							JSONObject emailType = emailAddresses
									.getJSONObject(emailAddressesLength);
							String emailTypeCode = emailType.optString("emailTypeCode");
							if (emailTypeCode.equals(attributeName.get(i))) {
								attributeBuilder.append(" ")
										.append(emailType.optString("emailAddress"));
							}
						}
					} else if ("Phone".equals(attributeType.get(i))) {
						emailAddresses = indexObject.getJSONArray("phoneNumbers");
						for (int emailAddressesLength = 0; emailAddressesLength < emailAddresses
								.length(); emailAddressesLength++) {
							JSONObject emailType = emailAddresses
									.getJSONObject(emailAddressesLength);
							String emailTypeCode = emailType.optString("phoneTypeCode");
							if (emailTypeCode.equals(attributeName.get(i))) {
								attributeBuilder.append(" ")
										.append(emailType.optString("phoneNumber"));
							}
						}
					} else if ("Address".equals(attributeType.get(i))) {
						emailAddresses = indexObject.getJSONArray("addresses");
						for (int emailAddressesLength = 0; emailAddressesLength < emailAddresses
								.length(); emailAddressesLength++) {
							JSONObject emailType = emailAddresses
									.getJSONObject(emailAddressesLength);
							String emailTypeCode = emailType.optString("addressTypeCode");
							// Address entries match on addressTypeCode, and the attribute key then
							// picks one field of that address.
							if (getAddressTypeCode.equals(emailTypeCode)) {
								attributeBuilder.append(" ").append(
										emailType.optString(attributeName.get(i)));
							}
						}
					}
				}
			} catch (JSONException e) {
				Log.d("ComposeMail", "messageTemplateValue : " + e.getMessage());
			}
		}

		return attributeBuilder.toString();
	}

    /**
	 * Setting email auto suggestion
	 *
	 * @param responseString
	 * @return No return value
	 */
	private void setEmailAutoSuggestion(String responseString)
            throws JSONException {

        // One adapter over the full list serves all three address fields and suggests from the
        // first typed character; tapping a token selects it.
        filteredEmailIds = new JSONArray(responseString);
        autoSuggestionAdapter = new AutoSuggestionAdapter(context, filteredEmailIds);
        etToAddress.setThreshold(1);
        etToAddress.setAdapter(autoSuggestionAdapter);
        etToAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        etCcAddress.setThreshold(1);
        etCcAddress.setAdapter(autoSuggestionAdapter);
        etCcAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        etBccAddress.setThreshold(1);
        etBccAddress.setAdapter(autoSuggestionAdapter);
        etBccAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);

		// After 100 ms the keyboard opens on the body for replies and for drafts that already have
		// a To address, and on To otherwise.
		etToAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("Draft".equals(actionType)) {
                    if ("".equals(etToAddress.getText().toString().trim())) {
                        commonUtil.showSoftKeyboard(etToAddress,context);
                    }else{
                        commonUtil.showSoftKeyboard(etEmailMessage,context);
                    }
                }else if("Reply".equals(actionType) || "ReplyAll".equals(actionType)){
                    commonUtil.showSoftKeyboard(etEmailMessage,context);
                }else{
                    commonUtil.showSoftKeyboard(etToAddress, context);
                }
            }
        }, 100);

        // Removes the overlay whatever value position holds.
        ProgressOverlay.removeProgress();
	}

	/**
	 * Flattens the address arrays to strings for populateEmailPage. From addresses are joined with
	 * no separator, while each To, Cc and Bcc address ends with a comma; for example, two To
	 * entries give "a@x,b@y,".
	 */
	private void renderEmailContent(JSONObject email, String message) {

		if(email.has("serviceEmailId")) {
			activityId = email.optLong("serviceEmailId");
		}
		JSONArray fromAddress = email.optJSONArray("fromAddress");
		StringBuilder fromAddressValue = new StringBuilder();
		if(fromAddress != null ){
			for(int fromAddressIndex = 0; fromAddressIndex < fromAddress.length(); fromAddressIndex++){
				JSONObject fromAddressObject =  fromAddress.optJSONObject(fromAddressIndex);
				fromAddressValue.append(fromAddressObject.optString("emailAddress"));
			}
		}
		StringBuilder toAddressValue = new StringBuilder();
		JSONArray toAddressArray = email.optJSONArray("toAddress");
		if(toAddressArray != null){
			for(int toAddressIndex = 0; toAddressIndex < toAddressArray.length(); toAddressIndex++){
				JSONObject toAddressObject = toAddressArray.optJSONObject(toAddressIndex);
				toAddressValue.append(toAddressObject.optString("emailAddress")).append(",");
			}
		}
		StringBuilder ccAddressValue = new StringBuilder();
		JSONArray ccAddressArray = email.optJSONArray("ccAddress");
		if(ccAddressArray != null) {
			for (int ccAddressIndex = 0; ccAddressIndex < ccAddressArray.length(); ccAddressIndex++) {
				JSONObject ccAddressObject = ccAddressArray.optJSONObject(ccAddressIndex);
				ccAddressValue.append(ccAddressObject.optString("emailAddress")).append(",");
			}
		}
		StringBuilder bccAddressValue = new StringBuilder();
		JSONArray bccAddressArray = email.optJSONArray("bccAddress");
		if(bccAddressArray != null){
			for(int bccAddressIndex = 0; bccAddressIndex < bccAddressArray.length(); bccAddressIndex++){
				JSONObject bccAddressObject =  bccAddressArray.optJSONObject(bccAddressIndex);
				bccAddressValue.append(bccAddressObject.optString("emailAddress")).append(",");
			}
		}
		// In search mode the folder is unknown, so the email's status decides whether replies go
		// to the sender or to the recipients.
		if(isSearch) {
			if(email.optString("status").equals("Sent")){
				folderType = "Sent";
			}else if(email.optString("status").equals("Received")) {
				folderType = "Received";
			}
		}
		emailSubject = email.optString("subject");
		JSONArray documents = email.optJSONArray("documents");
		JSONArray tagsArray = email.optJSONArray("labels");
		JSONArray objects = email.optJSONArray("associations");
		populateEmailPage(fromAddressValue.toString(), toAddressValue.toString(), ccAddressValue.toString(), bccAddressValue.toString(), message, documents, tagsArray, objects);
	}

    /**
	 * Initializing Email page data like To,CC and Bcc address etc...
	 * @param fromAddress
	 * @param toAddress
	 * @param ccAddress
	 * @param bccAddress
	 * @param message
	 * @return No return value
	 */
	private void populateEmailPage(String fromAddress, String toAddress, String ccAddress, String bccAddress, String message, JSONArray documents, JSONArray tagsArray, JSONArray objects) {

		// Fills the form for the chosen mode from the flattened addresses, body, documents, labels
		// and associations. existingEmailMessage is the original body. It is quoted in the web
		// view, and it is appended on send while the inline link stays visible.
		existingEmailMessage = message;
		// Except for drafts, the subject is passed through replaceFirstCharacters for "Re: " and
		// then "Fwd: " before a new prefix is added.
		if(!"Draft".equals(actionType)){
			emailSubject =  commonUtil.replaceFirstCharacters(emailSubject, "Re: ", "");
			emailSubject =  commonUtil.replaceFirstCharacters(emailSubject, "Fwd: ", "");
		}
		// The answer prepends a separator line and the original date to replyMessageContent, and
		// loads the quote into the web view.
		getDateTimeEmail(activityId);
		// Example: sender "a@x" gives ", a@x<br />". The date answer later turns it into a dashed
		// line, "<br />", the date and ", a@x<br />".
		replyMessageContent = ", " + fromAddress + "<br />";
		// Taken after onCreateView may have set a hash-tag prefix, and before the Re: or Fwd:
		// subject is written.
		emailSubjectText = etSubject.getText().toString().trim();
		if("Reply".equals(actionType)){
			wvEmailMessage.setVisibility(View.VISIBLE);
			tvInlineMessage.setVisibility(View.VISIBLE);
			// Reply target: the sender for received mail, the original recipients for sent mail,
			// and the sender when the folder is unknown.
			if("Received".equals(folderType)){
				if(fromAddress != null && !"".equals(fromAddress.trim())){
			        tokenFormation(etToAddress, fromAddress.trim());
                }
			}else if("Sent".equals(folderType)){
				if(toAddress != null && !"".equals(toAddress.trim())){
                    tokenFormation(etToAddress, toAddress.trim());
                }
			}else{
                tokenFormation(etToAddress, fromAddress.trim());
            }
            etToAddress.setSelection(etToAddress.getText().length());
			if(emailSubject.contains(emailSubjectText)){
				etSubject.setText("Re: " + emailSubject);
			}else {
				etSubject.setText("Re: " + emailSubjectText + emailSubject);
			}
            setAutoCopyEmail(isAutoCopyEmailAddress, etCcAddress, ccContainer,null);
		}else if("ReplyAll".equals(actionType)){
			ccContainer.setVisibility(View.VISIBLE);
			bccContainer.setVisibility(View.GONE);
			ivAddCcBcc.setVisibility(View.VISIBLE);
			wvEmailMessage.setVisibility(View.VISIBLE);
			tvInlineMessage.setVisibility(View.VISIBLE);
			if(emailSubject.contains(emailSubjectText)){
				etSubject.setText("Re: " + emailSubject);
			}else {
				etSubject.setText("Re: " + emailSubjectText + emailSubject);
			}
			if("Received".equals(folderType)){
				if(fromAddress != null && !"".equals(fromAddress.trim())){
					tokenFormation(etToAddress, fromAddress.trim());
                }
			}else if("Sent".equals(folderType)){
				if(toAddress != null && !"".equals(toAddress.trim())){
					tokenFormation(etToAddress,toAddress.trim());
                }
			}else{
                tokenFormation(etToAddress, fromAddress.trim());
            }
            etToAddress.setSelection(etToAddress.getText().length());
			// Reply-all Cc for received mail is the original To list minus the sender, followed by
			// the original Cc. Example: from "a@x", To "a@x,b@x," and Cc "c@x," give "b@x,c@x,",
			// which the loop below turns into "b@x, c@x".
			String ccAddressText = "";
			if("Received".equals(folderType)){
				if(toAddress != null && fromAddress != null && toAddress.contains(fromAddress)){
					if(toAddress.contains(fromAddress+ ",")){
						ccAddressText = AppCommonUtil.replaceAllCharacters(toAddress, fromAddress + ",", "");
					}else{
						ccAddressText = AppCommonUtil.replaceAllCharacters(toAddress, fromAddress, "");
					}
				}else if(toAddress != null && fromAddress != null) {
					ccAddressText = AppCommonUtil.replaceAllCharacters(toAddress, fromAddress, "");
					if (ccAddressText != null && !"".equals(ccAddressText)){
						ccAddressText = ccAddressText + ",";
					}
				}
			}
			if(ccAddress != null && !"".equals(ccAddress.trim())){
				if(ccAddressText !=null && ",".equals(ccAddressText.trim())){
					ccAddressText = AppCommonUtil.replaceAllCharacters(ccAddressText, ",", "");
				}
				ccAddressText =  ccAddressText + ccAddress;
			}
			if(!"".equals(ccAddressText)){
				if(",".equals(ccAddressText)){
					ccAddressText = AppCommonUtil.replaceAllCharacters(ccAddressText, ",", "");
				}
				// Splitting drops empty pieces and any piece equal to the sender. The rest are
				// joined with ", " and the trailing comma is removed.
				StringBuilder ccAddressBuilder = new StringBuilder();
				if(ccAddressText != null && ccAddressText.contains(",")) {
					String[] ccAddressArray = ccAddressText.split(",");
					if(ccAddressArray.length > 0) {
						for (String aCcAddressArray : ccAddressArray) {
							if (!"".equals(aCcAddressArray.trim())) {
								if (fromAddress != null && !fromAddress.trim().equals(aCcAddressArray.trim())) {
									ccAddressBuilder.append(aCcAddressArray).append(", ");
								}
							}

						}
						if (ccAddressBuilder.length() > 0) {
							ccAddressText = ccAddressBuilder.toString().trim();
						}
					}
				}
				if (ccAddressText != null && ccAddressText.length() > 0 && ccAddressText.charAt(ccAddressText.length() - 1) == ',') {
					ccAddressText = ccAddressText.substring(0, ccAddressText.length() - 1);
				}

				if(ccAddressText != null){
					// With auto copy on, the computed list goes through setAutoCopyEmail, which
					// also adds the user's own address.
					if(isAutoCopyEmailAddress){
						setAutoCopyEmail(isAutoCopyEmailAddress, etCcAddress,ccContainer, ccAddressText.substring(0,ccAddressText.length()));
					}else{
						tokenFormation(etCcAddress, ccAddressText.substring(0,ccAddressText.length()).trim());
						etCcAddress.setSelection(etCcAddress.getText().length());
					}

				}
				if(ccAddressText == null && ccAddressText == ""){
					etCcAddress.setText("");
					etCcAddress.setSelection(etCcAddress.getText().length());
				}
			}
		}else if("Forward".equals(actionType)){
			wvEmailMessage.setVisibility(View.VISIBLE);
			tvInlineMessage.setVisibility(View.VISIBLE);
			// A forward starts with no recipients but keeps the original attachments, since only
			// replies drop documents below.
			etToAddress.setText("");
			etCcAddress.setText("");
			etBccAddress.setText("");
			if(emailSubject.contains(emailSubjectText)) {
				etSubject.setText("Fwd: " + emailSubject);
			}else{
				etSubject.setText("Fwd: " + emailSubjectText + emailSubject);
			}
            setAutoCopyEmail(isAutoCopyEmailAddress, etCcAddress, ccContainer,null);
		}else if("Draft".equals(actionType)){
			// The saved body is HTML. fromHtml gives plain text for editing, and escaped angle
			// brackets left in that text are turned back into < and >.
			if(existingEmailMessage != null) {
				existingEmailMessage = Html.fromHtml(existingEmailMessage).toString();
				existingEmailMessage = AppCommonUtil.replaceAllCharacters(existingEmailMessage, "&lt;", "<");
				existingEmailMessage = AppCommonUtil.replaceAllCharacters(existingEmailMessage, "&gt;", ">");
				etEmailMessage.setText(existingEmailMessage);
			}
			etSubject.setText(emailSubject);
			if(toAddress != null && !"".equals(toAddress.trim())){
				tokenFormation(etToAddress, toAddress.trim());
                etToAddress.setSelection(etToAddress.getText().length());
            }
			if(ccAddress != null && !"".equals(ccAddress.trim())){
				tokenFormation(etCcAddress, ccAddress.trim());
                ccContainer.setVisibility(View.VISIBLE);
                etCcAddress.setSelection(etCcAddress.getText().length());
            }
			if(bccAddress != null && !"".equals(bccAddress.trim())){
				tokenFormation(etBccAddress, bccAddress.trim());
                etBccAddress.setSelection(etBccAddress.getText().length());
				bccContainer.setVisibility(View.VISIBLE);
				ccContainer.setVisibility(View.VISIBLE);
				ivAddCcBcc.setVisibility(View.GONE);
            }
		}
		// Outside reply-all, any Cc or Bcc content opens both copy fields.
		if(!"ReplyAll".equals(actionType) &&((etCcAddress.getObjects().size() != 0)||!"".equals(etCcAddress.getText().toString().trim()) || (etBccAddress.getObjects().size() != 0 )|| !"".equals(etBccAddress.getText().toString().trim()))){
			ccContainer.setVisibility(View.VISIBLE);
			bccContainer.setVisibility(View.VISIBLE);
			ivAddCcBcc.setVisibility(View.GONE);
		}

		// Replies do not carry the original attachments.
		if("ReplyAll".equals(actionType) || "Reply".equals(actionType)){
			documents = null;
		}

		// "Respond inline" moves the quote into the editable body as text and hides the web view.
		// The link is then hidden too, so getEmailDataAsJson no longer appends the HTML quote, and
		// the template listener can restore emailMessageWithReplyContent.
		tvInlineMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String messageData = etEmailMessage.getText().toString();
				wvEmailMessage.setVisibility(View.GONE);
				tvInlineMessage.setVisibility(View.GONE);
				emailMessageWithReplyContent = "\n" + Html.fromHtml(replyMessageContent).toString() + Html.fromHtml(existingEmailMessage).toString();
				etEmailMessage.setText(messageData + emailMessageWithReplyContent);
				etEmailMessage.requestFocus();
			}
		});

		if(documents != null && documents.length() > 0) {
			for (int docIndex = 0; docIndex < documents.length(); docIndex++) {
				JSONObject document = documents.optJSONObject(docIndex);
				setAttachedDocumentView(document);
			}
		}
		addedTags = new ArrayList<DropDown>();
		// Labels are restored only outside replies and forwards.
		if(tagsArray != null && !"Forward".equals(actionType) && !"ReplyAll".equals(actionType) && !"Reply".equals(actionType) ) {
			commonUtil.populateTagsData(tagsArray,llTagContent, addedTags, null);
		}
		Resources activityResources = null;
		if(context != null) {
			activityResources = context.getResources();
		}
		if(objects != null){
			// The last child of llAssociatedContent is not a chip. It is kept here,
			// createAssociationArray skips it, and emailValidation treats a child count of one as
			// no association.
			llAssociatedContent.removeViews(0, llAssociatedContent.getChildCount() - 1);
			for (int i = 0; i < objects.length(); i++) {
				JSONObject objectsJson = objects.optJSONObject(i);
				DropDown associate = new DropDown();
				String associateName = objectsJson.optString("objectRefName");
				String dependencyId = objectsJson.optString("objectId");
				String associationObjectType = objectsJson.optString("objectName");
				String objectRefId = objectsJson.optString("objectRefId");
				String typeCode = objectsJson.optString("id");
				associate.setDependentId(dependencyId);
				associate.setId(objectRefId);
				associate.setType(associationObjectType);
				associate.setTypeCode(typeCode);
				String application ="";
				// Associations with dependency id "6" take their icon name from objectName (Task,
				// Appointment or Call Log). Others take it from the app-name map, with a few names
				// adjusted to drawable names.
				if ("6".equals(dependencyId)){
					if ("Task".equals(associationObjectType)) {
						application = "task";
					} else if ("Appointment".equals(associationObjectType)) {
						application = "calendar";
					} else if ("Call Log".equals(associationObjectType)) {
						application = "call_logs";
					}
				}else{
					if (commonUtil.objectIdToAppNameMap.get(dependencyId.trim()) != null) {
						application = commonUtil.objectIdToAppNameMap.get(dependencyId.trim());
					} else {
						application = "";
					}
					if ("workorders".equals(application)) {
						application = "work_orders";
					}else if("inventorymanagement".equals(application)){
						application="inventory_management";
					}
					application = commonUtil.replaceOneCharacter (application.toLowerCase(Locale.getDefault()), " ", "_");
				}
				int applicationIcon = R.drawable.employee;
				// The case drawable name ends in "s", so "case" is looked up as "cases".
				if("case".equals(application) && activityResources !=null){
					applicationIcon = activityResources.getIdentifier(application.concat("s"), "drawable", getActivity().getPackageName());
				}else if(activityResources != null) {
					applicationIcon = activityResources.getIdentifier(application, "drawable", getActivity().getPackageName());
				}
				// Outside home and App origins, an association whose name equals objectRefName is
				// not added.
				if(!"home".equals(isFrom) && !"App".equals(isFrom)){
					if(!associateName.equals(objectRefName)) {
						associate.setName(associateName.trim());
						commonUtil.updateAttendeesAndAssociations(context, associate, llAssociatedContent, applicationIcon, true, null, "", null, false, false);
					}
				}else {
					associate.setName(associateName.trim());
					commonUtil.updateAttendeesAndAssociations(context, associate, llAssociatedContent, applicationIcon, true, null, "", null, false, false);
				}
			}
		}
	}

	/**
	 * A token whose text looks like a JSON object is compared by its objectRefEmailId, and any
	 * other token by its text. An empty address counts as a duplicate once the field has any
	 * token, so blank comma parts are skipped after the first address exists.
	 */
	private boolean checkDuplicateAddress(ContactsCompletionView contactsCompletionView, String address) {
	    List<Email> addressList = contactsCompletionView.getObjects();
		boolean isDuplicate = false;
		for(int index = 0; index < addressList.size(); index ++){
            JSONObject addressObject = addressList.get(index);
            if(addressObject.toString().contains("{") && addressObject.toString().contains("}")){
                if("".equals(address.trim()) || addressObject.optString("objectRefEmailId").trim().equals(address.trim())){
                    isDuplicate = true;
                }
            }else if("".equals(address.trim()) || addressList.get(index).toString().trim().equals(address.trim())){
                isDuplicate = true;
            }
        }
		return isDuplicate;
    }

    /**
     * Example: "a@x, b@y" adds the tokens "a@x" and "b@y", each trimmed and each only when not
     * already in the field. Nothing is removed here.
     */
    private void tokenFormation(ContactsCompletionView contactsCompletionView, String address){
        if(address.contains(",")){
            String[] addressArray  = address.split(",");
            for(String addressValue :addressArray) {
				if(!checkDuplicateAddress(contactsCompletionView, addressValue)){
 					contactsCompletionView.addObject(new Email(null, addressValue.trim(), R.drawable.tokenized_profile));
				}
            }

        }else {
            if(!checkDuplicateAddress(contactsCompletionView, address)) {
                contactsCompletionView.addObject(new Email(null, address.trim(), R.drawable.tokenized_profile));
            }
        }
    }

    /**
     * Each attachment row keeps its document JSON as the tag of its name view. Both payload
     * builders read ids, keys and names back from those tags, and the delete icon removes the row.
     */
    private void setAttachedDocumentView(JSONObject document) {
		if(document != null) {
			final View
					container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, llAttachmentContent, false);
			TextView tvDocName = (TextView) container.findViewById(R.id.text);
			ImageView ivDelete = (ImageView) container.findViewById(R.id.remove);
			ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
			appIcon.setVisibility(View.GONE);
			String documentName = document.optString("documentName");
			tvDocName.setTag(document);
			tvDocName.setText(documentName);
			tvDocName.setTextColor(Color.BLACK);
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					llAttachmentContent.removeView(container);
				}
			});

			llAttachmentContent.addView(container, llAttachmentContent.getChildCount());
		}
	}

	/**
	 * Getting Objects data as JSONObject to send to the server
	 *
	 * @return email data, or null when validation fails
	 */
	private JSONObject getEmailDataAsJson(boolean checkMandatory,String fromEmailAddress) throws JSONException {

		// Builds the standard send or draft request. Returns null when emailValidation fails.
		// Otherwise each address field uses its tokens, or its raw text as one address when it has
		// no tokens. action decides the status and whether the HTML quote is appended.
		JSONObject emailJson = new JSONObject();
		JSONArray fromAddArray = new JSONArray();
		JSONObject emailFromAddress = new JSONObject();
		emailFromAddress.put("emailAddress", fromEmailAddress);
		fromAddArray.put(emailFromAddress);
		emailJson.put("fromAddress", fromAddArray);
		Validation validation = new Validation(context);
		// Must run before the address loops below, which read the arrays it fills.
		String validMessage = emailValidation(checkMandatory);
		if(validMessage == null) {
			emailJson = null;
		}else{
			JSONArray toAddArray = new JSONArray();
            if((etToAddress.getObjects().size() == 0) && !"".equals(etToAddress.getText().toString())){

                JSONObject toAddressObject = new JSONObject();
                toAddressObject.put("emailAddress", etToAddress.getText().toString());
                toAddArray.put(toAddressObject);
            }else{
                for (String toAddressValue: toAddresses) {
                    if(toAddressValue != null && !"".equals(toAddressValue.trim())) {
                        JSONObject toAddressObject = new JSONObject();
                        toAddressObject.put("emailAddress", toAddressValue.trim());
                        toAddArray.put(toAddressObject);
                    }
                }
            }


			emailJson.put("toAddress", toAddArray);

			JSONArray ccAddArray = new JSONArray();
			if((etCcAddress.getObjects().size() == 0) && !"".equals(etCcAddress.getText().toString())){

				JSONObject ccAddressObject = new JSONObject();
				ccAddressObject.put("emailAddress", etCcAddress.getText().toString());
				ccAddArray.put(ccAddressObject);
			}else{
				for (String ccAddressValue: ccAddresses) {
					if(ccAddressValue != null && !"".equals(ccAddressValue.trim())) {
						JSONObject ccAddressObject = new JSONObject();
						ccAddressObject.put("emailAddress", ccAddressValue.trim());
						ccAddArray.put(ccAddressObject);
					}
				}
			}

            emailJson.put("ccAddress", ccAddArray);

            JSONArray bccAddArray = new JSONArray();
			if((etBccAddress.getObjects().size() == 0 ) && !"".equals(etBccAddress.getText().toString())){

				JSONObject bccAddressObject = new JSONObject();
				bccAddressObject.put("emailAddress", etBccAddress.getText().toString());
				bccAddArray.put(bccAddressObject);
			}else{
				for (String bccAddressValue: bccAddresses) {
					if(bccAddressValue != null && !"".equals(bccAddressValue.trim())) {
						JSONObject bccAddressObject = new JSONObject();
						bccAddressObject.put("emailAddress", bccAddressValue.trim());
						bccAddArray.put(bccAddressObject);
					}
				}
			}


            emailJson.put("bccAddress", bccAddArray);
			emailJson.put("subject", etSubject.getText().toString().trim());
			String emailMessage = etEmailMessage.getText().toString().trim();
			if("Send".equals(action)) {
				emailJson.put("status", "Send1");
				// Sending an edited draft passes that draft's id along with the email.
				if("Draft".equals(actionType)) {
					emailJson.put("serviceEmailId", activityId);
				}
				// While the inline link is visible, the quote was never moved into the body, so it
				// is appended here. Replies and forwards get the date header; other modes get the
				// body alone.
				if(tvInlineMessage.getVisibility() == View.VISIBLE){
					if("Reply".equals(actionType) || "ReplyAll".equals(actionType) || "Forward".equals(actionType)) {

						if (!"".equals(emailMessage)) {
							emailMessage =
									emailMessage + "\n" + replyMessageContent + existingEmailMessage;
						} else {
							emailMessage = replyMessageContent + existingEmailMessage;
						}
					}else{
						if(!"".equals(emailMessage)) {
							emailMessage = emailMessage + "\n" + existingEmailMessage;
						}else{
							emailMessage = existingEmailMessage;
						}
					}
				}
			}else{
				if("Draft".equals(actionType)){
					emailJson.put("status", "Draft");
					emailJson.put("serviceEmailId", activityId);
				}else{
					emailJson.put("status", "Draft");
				}
				//for sendInvoiceEmail
				if((tvInlineMessage.getVisibility() == View.VISIBLE) && !"sendEstimateEmail".equals(isFrom) && !"sendWorkOrderEmail".equals(isFrom)&& !"sendInvoiceEmail".equals(isFrom)) {
					emailMessage =
							emailMessage + "\n" + replyMessageContent + existingEmailMessage;
				}
				else if("sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom) || "sendInvoiceEmail".equals(isFrom)) {
					JSONObject sendEmailObject = new JSONObject(sendEmailStr);
					emailMessage =
							emailMessage +  sendEmailObject.optString("emailMessage");
					emailJson.put("serviceEmailId", serviceEmailId);
				}

			}
			if(!"".equals(emailMessage.trim())){
				// Newlines become HTML breaks; for example, "Hi\nThanks" becomes "Hi<br />Thanks".
				emailMessage = AppCommonUtil.replaceAllCharacters(emailMessage,"(\r\n|\n)","<br />");
			}
			emailJson.put("message", emailMessage);
			JSONArray documents =  new JSONArray();
			for(int i = 0; i < llAttachmentContent.getChildCount(); i++){
				JSONObject documentIds = new JSONObject();
				View container = llAttachmentContent.getChildAt(i);
				TextView text = (TextView) container.findViewById(R.id.text);
				JSONObject documentObject = (JSONObject) text.getTag();
				String documentId ="";
				String documentName="";
				String documentKey="";
				if(documentObject.has("documentId")) {
					documentId = documentObject.getString("documentId");
				}
				if(documentObject.has("documentName")) {
					documentName = documentObject.getString("documentName");
				}
				if(documentObject.has("documentKey")) {
					documentKey = documentObject.getString("documentKey");
				}
				// documentKey and documentName are sent for every row, documentId only when
				// present.
				if(!"".equals(documentId)) {
					documentIds.put("documentId", documentId);
				}
				documentIds.put("documentKey",documentKey);
				documentIds.put("documentName", documentName);
				documents.put(documentIds);
			}
			emailJson.put("documents", documents);
			emailJson.put("associations", createAssociationArray());
			emailJson =  commonUtil.retrieveTagData(emailJson,llTagContent, true);

		}

		return emailJson;
	}

    private Object createAssociationArray() throws JSONException {

        // Each chip row keeps a DropDown as the tag of its second child; the container's last
        // child is skipped.
        JSONArray objectIds = new JSONArray();
		LinearLayout ll_objectsContainer;
		JSONObject commonJsonObject;
        for (int i =0; i< llAssociatedContent.getChildCount()-1; i++) {
            ll_objectsContainer = (LinearLayout) llAssociatedContent.getChildAt(i);
            TextView tv_associates = (TextView) ll_objectsContainer.getChildAt(1);
            DropDown associatesObject = (DropDown) tv_associates.getTag();
            commonJsonObject = getAssociateObject(associatesObject);
			objectIds.put(commonJsonObject);
        }
        return objectIds;
    }
	/**
	 * Estimate and work-order sends use the associateObjId and associateObjectId keys. Every other
	 * request sends objectId, objectRefId, objectRefName and objectName.
	 */
	private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException{
		JSONObject associateObject = new JSONObject();
		if(("sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom)) && "Send".equals(action)) {
			associateObject.put("associateObjId", associatesObject.getDependentId());
			associateObject.put("associateObjectId", associatesObject.getId());
		}else{
			associateObject.put("objectId", associatesObject.getDependentId());
			associateObject.put("objectRefId", associatesObject.getId());
			associateObject.put("objectRefName", associatesObject.getName());
			// For objectId 6 the association type is renamed in the field itself: "Calendar"
			// becomes "Appointment" and "Call Logs" becomes "Call Log". Later calls therefore see
			// the new name.
			if(objectId == 6){
				if("Calendar".equals(associationType)){
					associationType ="Appointment";
				}else if("Call Logs".equals(associationType)){
					associationType ="Call Log";
				}
				associateObject.put("objectName", associationType);
			}else {
				// Existing emails keep the stored type of dependency-"6" associations; new
				// composes take the app name from the map instead.
				if ("6".equals(associatesObject.getDependentId()) && (!"Compose".equals(actionType) && !"Add".equals(actionType))) {
					associateObject.put("objectName", associatesObject.getType());
				} else {
					if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
						associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
					}
				}
			}
		}
		return associateObject;
	}

	private void replaceEmailMessageTemplate(String messageId, String subject, String message) {

		// The server fills the template's placeholders for this record; the answer arrives tagged
		// "replaceEmailMessageTemplate".
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		params.add(new VelvizaNameValuePair("subjectLine", subject));
		params.add(new VelvizaNameValuePair("messageId", messageId));
		params.add(new VelvizaNameValuePair("customMessage", message));
		commonUtil.executeHttpCall(context, "dao/emails?a=replaceEmailMessageTemplate", params, this, "post", "replaceEmailMessageTemplate", false, true);
	}

	/**
	 * Getting email from address's
	 *
	 * @return No return value
	 */
	private void getEmailFromAddresses() {

			// The answer fills the From spinner and stores serviceEmailId and, for cases, the
			// selected and copy addresses. It then continues to templates or related addresses.
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
			params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
			commonUtil.executeHttpCall(context, "dao/emails?a=getFromEmailAddresses&ac=common", params, this, "get", "getEmailFromAddresses",false, false);
	}

	private void getToEmailAddress(){
			// Fetches the record's related addresses. The answer prefills To for new emails and
			// then loads suggestions.
			String url = "dao/appsservlet?a=getRelatedEmails&ac=common";
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("objectId",String.valueOf(objectId)));
			params.add(new VelvizaNameValuePair("objectRefId",String.valueOf(objectRefId)));
			commonUtil.executeHttpCall(context,url,  params, this, "post", "getToEmailAddress",false);
	}

	private void getEmailListFilter() {

		// An empty emailText loads every suggestion; later searches with typed text go through
		// EmailFilter.
		String url = "commonservlet?a=getAllEmailIds&ac=common";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("emailText", ""));
		params.add(new VelvizaNameValuePair("selectedToAddressIds", ""));
		commonUtil.executeHttpCall(context,url,  params, this, "post", "getEmailListFilter",false);
	}

	private void getDateTimeEmail(long activityId) {

			// The answer supplies the original email's creation date for the quote header.
			String url = "dao/emails?a=getReplyEmailData&ac=common";
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("emailId",String.valueOf(activityId)));
			params.add(new VelvizaNameValuePair("objectId",""));
			commonUtil.executeHttpCall(context,url,  params, this, "get", "getDateTimeEmail",false);
	}
	/**
	 * Getting Template data
	 *
	 * @return No return value
	 */
	private void getTemplate() {

			// Activities and employee records use the email object's templates; other records use
			// their own.
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			if(AppConstants.OBJECT_ACTIVITIES != objectId && AppConstants.OBJECT_EMPLOYEE != objectId){
				params.add(new VelvizaNameValuePair("objectId",String.valueOf(objectId)));
			}else{
				params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
			}
			commonUtil.executeHttpCall(context, "commonservlet?a=getAllMessagesTemplateByObjectId&ac=common", params, this, "post", "getTemplate",false, true);

	}

	/**
	 * Reads the whole file into a byte array sized by file.length() and sends it base64-encoded
	 * with its name, type and size. The answer is shown as a new attachment row. A read failure is
	 * logged and nothing is sent.
	 */
	private void uploadDocument(File file, Context context) {

		AppCommonUtil commonUtil = new AppCommonUtil(context);
		String url = "dao/document?a=uploadDoc&ac=common";
		byte[] fileByteArray = new byte[(int) file.length()];
		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(fileByteArray);
		} catch (FileNotFoundException e) {
			Log.d("ComposeEmail", "uploadDocument FileNotFoundException : " + e.getMessage());
			return;
		} catch (IOException e) {
			Log.d("ComposeEmail", "uploadDocument : IOException " + e.getMessage());
			return;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					Log.d("ComposeEmail", "uploadDocument Finally : IOException : " + e.getMessage());
				}
			}
		}

		String encodedString = Base64.encodeToString(fileByteArray, Base64.DEFAULT);
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("docName", file.getName()));
		params.add(new VelvizaNameValuePair("docTitle", file.getName()));

		// The type is the text after the last dot, so "report.pdf" gives "pdf"; a name with no dot
		// gives the whole name.
		String fileType = file.getName().substring(file.getName().lastIndexOf(".") + 1);
		params.add(new VelvizaNameValuePair("docType", fileType));
		params.add(new VelvizaNameValuePair("docSize", file.length() + ""));
		params.add(new VelvizaNameValuePair("encodedDocStr", encodedString));
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString()));
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		commonUtil.executeHttpCall(context, url, params, this, "post", "uploadDoc",false, 0);
	}

	/**
	 * Sending email
	 *
	 * @param emailJson email data as a JSON string
	 * @return No return value
	 */
	private void sendEmail(String emailJson,String itemTitle) {

		// Sends or saves the standard email. Invoice-style sends add their draft id and a fixed
		// origin, and edited drafts add their own id. For cases, itemTitle decides whether the
		// case is closed.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("emailData", emailJson));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

		if(!"Add".equals(actionType)){
			//for sendInvoiceEmail
			if("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)|| "sendWorkOrderEmail".equals(isFrom)) {
				params.add(new VelvizaNameValuePair("draftEmailId", serviceEmailId));
				params.add(new VelvizaNameValuePair("isFromApp", "App"));
				params.add(new VelvizaNameValuePair("closeObject", "false"));
			}else{
				params.add(new VelvizaNameValuePair("isFromApp", isFrom));
			}
			if("Draft".equals(actionType)) {
				params.add(new VelvizaNameValuePair("draftEmailId", String.valueOf(activityId)));
			}
		}
		// The record id is sent unless the email started from home; Add sends it either way.
		if(!"home".equals(isFrom) || "Add".equals(actionType)) {
			params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		}
        // A null or empty itemTitle, as from saveAsDraft, sends no closeObject for cases.
        if(objectId == AppConstants.OBJECT_CASES && itemTitle != null && !"".equals(itemTitle)){
            if("Send".equals(itemTitle)){
                params.add(new VelvizaNameValuePair("closeObject", "false"));
            }else if("Send and Close Case".equals(itemTitle)){
                params.add(new VelvizaNameValuePair("closeObject", "true"));
				isFromSendAndClose = true;
            }
        }
		commonUtil.executeHttpCall(context, "dao/emails?a=send&ac=common", params, this, "post", "sendEmail", false, true);
	}
	//For sendInvoiceEmail
	private void sendInvoiceEmail(String emailJson) {
		// Sends the invoice payload from the three-argument getEmailDataAsJson; the answer is
		// tagged "sendInvoiceEmail".
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("invoiceDetails", emailJson));
		commonUtil.executeHttpCall(context, "dao/v6/invoice?a=sendInvoiceEmail", params, this, "post", "sendInvoiceEmail", false, true);
	}

	//For sendEstimateEmail
	private void sendEstimateEmail(String emailJson) {
		// Sends the estimate payload; the answer is tagged "sendEstimateEmail".
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("estimateDetails", emailJson));
		commonUtil.executeHttpCall(context, "dao/v6/estimates?a=sendEstimateEmail&ac=estimates", params, this, "post", "sendEstimateEmail", false, true);
	}

	//For sendWorkOrderEmail
	private void sendWorkOrderEmail(String emailJson) {
		// Sends the work-order payload; the answer is tagged "sendWorkOrderEmail".
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("workOrderData", emailJson));
		commonUtil.executeHttpCall(context, "dao/v6/workorders?a=sendWorkOrderEmail", params, this, "post", "sendWorkOrderEmail", false, true);
	}

    private void discardDraftedEmail(long id) {

            // Deletes one draft through the bulk-delete call, with the id wrapped as
            // {"id":["<id>"]}. The answer removes the local row and closes the form.
            String url = "dao/emails?a=emailBulkDelete&ac=common";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            JSONObject activity = new JSONObject();
            JSONArray activityIds = new JSONArray();
        try {
            activityIds.put(String.valueOf(id));
            activity.put("id", activityIds);
        } catch (JSONException e) {
            Log.d("ComposeMail", "discardDraftedEmail : " + e.getMessage());
        }
        params.add(new VelvizaNameValuePair("emailIds", activity.toString()));
        params.add(new VelvizaNameValuePair("allEmails", "SELECTED"));
        params.add(new VelvizaNameValuePair("selectedEmailId", "All"));
            params.add(new VelvizaNameValuePair("isFrom", "drafts"));
            commonUtil.executeHttpCall(context, url,params,this,"POST", "emailBulkDelete",false);
    }

	private void getLeadsId(long leadId) {

            // The answer stores the lead as indexObject for template substitution.
            String url = "dao/v6/leads?a=getById";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("leadId", String.valueOf(leadId)));
            params.add(new VelvizaNameValuePair("isFrom", ""));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, url,params,this,"post", "getLeadByLeadId",false);
	}

	private void getCustomerById(long customerId) {

        // The answer stores the customer as indexObject for template substitution.
        String url = "dao/v6/customers?a=getById";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId",String.valueOf(customerId)));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url,params,this,"get", "getCustomerById",false);
	}
	private void getContactById(long contactId) {

            // The answer stores the contact as indexObject for template substitution.
            String url = "dao/v6/contacts?a=getById";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("contactId", String.valueOf(contactId)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, url,params,this,"post", "getContactByContactId",false);
	}

	private void getOpportunitiesId(long opportunityId){
		// The answer stores the opportunity as indexObject for template substitution.
		String url = "dao/v6/opportunities?a=getById";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("opportunityId",String.valueOf(opportunityId)));
		params.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_OPPORTUNITIES.toString()));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url,params,this,"get", "getOpportunityById",false);
	}

    private void getCaseById(long caseId){
        // The answer stores the case as indexObject and also sets caseStatus and the case subject.
        String url = "dao/v6/cases?a=getById";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("caseId",String.valueOf(caseId)));
        params.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CASES.toString()));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url,params,this,"get", "getCaseById",false);
    }

    /**
     * Yes saves a draft and No closes the form; both come back to onAlertResponse tagged
     * "CancelEmail".
     */
    public void showConfirmation() {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Confirm", "Do you wish to save as draft?", 2, this, "CancelEmail", 1,null);
    }

    private void saveAsDraft() {

		// Without a loaded From list the draft cannot be built, so the addresses are fetched and
		// nothing is saved on this call. checkMandatory false skips the To checks, but the Cc, Bcc
		// and association checks still apply.
		if(spFrom.getAdapter() != null){
			DropDown fromAddressObj = (DropDown) spFrom.getSelectedItem();
			String fromAddress = fromAddressObj.getName();
			try {
				action = "Draft";
				JSONObject emailJson = getEmailDataAsJson(false,fromAddress);
				if(emailJson != null) {
					sendEmail(emailJson.toString(),null);
				}
			} catch (JSONException e) {
				Log.d("ComposeEmail" , "SaveAsDraft() : " + e.getMessage());
			}
		} else{
			getEmailFromAddresses();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the file chooser started from the attachment item, which returns
		// the path in the filePath extra.
		int  FILE_CHOOSER = 1;
		if (requestCode == FILE_CHOOSER && resultCode == Activity.RESULT_OK) {
			String filePath = data.getExtras().getString("filePath");
			File file = new File(filePath);
			uploadDocument(file, context);
		}
	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if("Draft".equals(actionType)) {
            menu.findItem(R.id.action_discard).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Cleared first so items from other fragments do not stay in this menu.
        menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.email_activity_menu,menu);
        MenuItem discard = menu.findItem(R.id.action_discard);
        discard.setVisible(true);
        attachement = menu.findItem(R.id.action_attachement);
        tags = menu.findItem(R.id.action_tags);
		// Attachments and tags are made visible for every action except Add.
		if(!"Add".equals(actionType)) {
            attachement.setVisible(true);
            tags.setVisible(true);
        }
        MenuItem send = menu.findItem(R.id.action_send);
        send.setVisible(true);

	}

    /**
     * Send path: validate and build the JSON, and require a subject. Then route to the invoice,
     * estimate or work-order call, to the close-case dialog for open cases, or to sendEmail.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AlertDialogUtil alert;
        View v = getView();
        switch(item.getItemId()){
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_discard:
                alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Confirm", "Are you sure you want to discard this email?", 2, this, "DiscardDraft", 1,null);
                break;
            case R.id.action_send:
                isSendClicked = true;
                action = "Send";
				try {
                    // Without a loaded From list nothing is sent; the addresses are fetched and
                    // Send must be pressed again.
                    if(spFrom.getAdapter() != null){
                        DropDown fromAddressObj = (DropDown) spFrom.getSelectedItem();
                        String fromAddress = fromAddressObj.getName();
                        JSONObject emailJson;
						//for sendInvoiceEmail
                        if("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)|| "sendWorkOrderEmail".equals(isFrom)) {
							emailJson = getEmailDataAsJson(true,fromAddress,sendEmailStr);
						}else{
							emailJson = getEmailDataAsJson(true,fromAddress);
						}
						// A null JSON means validation failed.
						if (emailJson != null) {
							if(!"".equals(etSubject.getText().toString().trim())) {
                                //for sendInvoiceEmail
                                if ("sendInvoiceEmail".equals(isFrom)) {
                                    sendInvoiceEmail(emailJson.toString());
                                } else if ("sendEstimateEmail".equals(isFrom)) {
                                    sendEstimateEmail(emailJson.toString());
                                }else if ("sendWorkOrderEmail".equals(isFrom)) {
                                    sendWorkOrderEmail(emailJson.toString());
                                } else {
                                    // For an open case, meaning a known status other than
                                    // "Closed", the user chooses between sending and sending and
                                    // closing.
                                    if(objectId == AppConstants.OBJECT_CASES && caseStatus != null && !"Closed".equals(caseStatus)){
                                        showCreateDialog(context, new String[]{"Send", "Send and Close Case"},emailJson.toString());
                                    }else{
                                        sendEmail(emailJson.toString(),null);
                                    }
                                }
							}else{
                                alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Alert", "Please enter a value for subject.", 1, this, "MandatoryCheck", 0, etSubject);
                            }
						}
					} else{
						getEmailFromAddresses();
					}
				} catch (JSONException e) {
					Log.d("ComposeMail",  "onOptionsItemSelected : Send : " + e.getMessage());
				}
                break;

            case R.id.action_attachement:
                // When offline, the attach and tags items disable the view and show a connection
                // prompt instead.
                if(commonUtil.isConnectingToInternet()) {
                    int FILE_CHOOSER = 1;
                    Intent filePicker;
					filePicker = new Intent(context,FileManager.class);
					filePicker.putExtra("analytics_screenName",analyticsName+": "+"Attachment");
					startActivityForResult(filePicker, FILE_CHOOSER);

                }else{
                    if(v != null) {
                        v.setClickable(false);
                    }
                    commonUtil.showConfirmation(v);
                }
                break;
            case R.id.action_tags:
                if(commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context,v);
                    Tags tags = new Tags();
                    // The Tags fragment edits addedTags and removedList and reports back through
                    // onTagSelect.
                    tags.initTags(this, AppConstants.OBJECT_ACTIVITIES, "Tags", llTagContent, addedTags, removedList, defaultConstants.getActivitiesTagsList() );
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Tags");
                    bundle.putString("analytics_screenName",analyticsName);
                    bundle.putBoolean("isFromActivity",true);
					bundle.putBoolean("isCreate",true);
                    tags.setArguments(bundle);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if (transaction != null) {
                        commonUtil.hideFragment(getFragmentManager(), transaction);
                        transaction.add(R.id.fl_right_container, tags, "Tags");
                        transaction.addToBackStack("Tags");
                        transaction.commit();
                    }
                }else{
                    if(v != null) {
                        v.setClickable(false);
                    }
                    commonUtil.showConfirmation(v);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

	private void getEmailsByIds(long activityId) {

		// Fetches one email body; the answer caches it and renders the email.
		String url = "dao/emails?a=getEmailsByIds&ac=common";
		JSONObject activityIds = new JSONObject();
		JSONArray ids = new JSONArray();
		ids.put(String.valueOf(activityId));
		try {
			activityIds.put("id", ids);
		} catch (JSONException e) {
            Log.d("ComposeMail", "GetEmailsByIds : " + e.getMessage());
        }
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("emailIds", activityIds.toString()));
		params.add(new VelvizaNameValuePair("resType", "mobile"));

		commonUtil.executeHttpCall(context, url, params, this, "POST", "getEmailsByIds", false);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {

		// Dispatches each answer by the tag given with its call. A response of "Settings Updated"
		// is handled first, whatever the tag.
		String fragmentName = "";
		Fragment fragment;
		if(responseString != null) {
			if("Settings Updated".equals(responseString)){
				onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
			}else if ("getEmailFromAddresses".equals(fromObject)) {
				JSONObject fromIdResponse = new JSONObject(responseString);
				JSONArray fromAddressArray = null;
				if(fromIdResponse.has("fromEmailList")){
					fromAddressArray = fromIdResponse.getJSONArray("fromEmailList");
				}
				serviceEmailId = fromIdResponse.optString("serviceEmailId");
				fromAddressList = new ArrayList<DropDown>();
                if(objectId == AppConstants.OBJECT_CASES){
                    elected_email =  fromIdResponse.has("selectedMailId")?fromIdResponse.getString("selectedMailId"):"";
                    ccMailAddress = fromIdResponse.has("ccMailId")?fromIdResponse.getString("ccMailId"):"";
                }
				if (fromAddressArray != null) {
					for (int i = 0; i < fromAddressArray.length(); i++) {
						DropDown fromEmail = new DropDown();
						fromEmail.setName(fromAddressArray.getString(i));
						fromAddressList.add(fromEmail);
					}
				}
				AppCommonUtil.FillDropDownData fromObjectAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, fromAddressList);
				spFrom.setAdapter(fromObjectAdapter);
				// Selection priority: the user's own address, then the case's selected address,
				// then a draft's saved sender, with each later match overriding the earlier one.
				// Example: with user "me@x" and draft sender "sales@x" both in the list, "sales@x"
				// stays selected.
				if(loggedInEmployeeEmailId != null && !"".equals(loggedInEmployeeEmailId)){
                    for (int addressIndex = 0; addressIndex < spFrom.getCount(); addressIndex++) {
                        DropDown from = (DropDown) spFrom.getItemAtPosition(addressIndex);
                        if (loggedInEmployeeEmailId.equals(from.getName())) {
                            spFrom.setSelection(addressIndex);
                        }
                    }
                }
				if(elected_email != null && !"".equals(elected_email)){

					for (int addressIndex = 0; addressIndex < spFrom.getCount(); addressIndex++) {
						DropDown from = (DropDown) spFrom.getItemAtPosition(addressIndex);
						if (elected_email.equals(from.getName())) {
							spFrom.setSelection(addressIndex);
						}
					}
				}
				if("Draft".equals(actionType) && (fromEmailAddress != null && !"".equals(fromEmailAddress))){

					for (int addressIndex = 0; addressIndex < spFrom.getCount(); addressIndex++) {
						DropDown from = (DropDown) spFrom.getItemAtPosition(addressIndex);
						if (fromEmailAddress.equals(from.getName())) {
							spFrom.setSelection(addressIndex);
						}
					}
				}


                // Activities and employee records load templates next; other records go straight
                // to related addresses.
                if(AppConstants.OBJECT_ACTIVITIES == objectId || AppConstants.OBJECT_EMPLOYEE == objectId){
                    getTemplate();
                }else{
					if(!"sendInvoiceEmail".equals(isFrom) && !"sendEstimateEmail".equals(isFrom)) {
						getToEmailAddress();
					}
					//for sendInvoiceEmail
					if("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)) {
						ProgressOverlay.removeProgress();
					}
                }
			}else if ("getTemplate".equals(fromObject)) {

				JSONArray templateArray = new JSONArray(responseString);
                if(templateList == null){
                    templateList = new ArrayList<DropDown>();
                }else{
                    templateList.clear();
                }
                // "Select Template" is put first so position 0 means no template; only entries
                // with isEnableForCompose "Y" follow it.
                DropDown defaultTemplate = new DropDown();
                defaultTemplate.setName("Select Template");
                templateList.add(defaultTemplate);
				for (int i = 0; i < templateArray.length(); i++) {
					JSONObject templateData = templateArray.getJSONObject(i);
					DropDown template = new DropDown();
					template.setId(templateData.has("messageId") ? templateData.getString("messageId") : "");
					template.setName(templateData.has("messageName") ? templateData.getString("messageName") : "");
					template.setSubject(templateData.has("subject") ? templateData.getString("subject") : "");
					template.setCustomMessage(templateData.has("customMessage") ? templateData.getString("customMessage") : "");
                    if("Y".equals(templateData.optString("isEnableForCompose"))){
                        templateList.add(template);
                    }
				}
				if(spTemplate.getAdapter() == null){
					AppCommonUtil.FillDropDownData fillDropDown = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, templateList);
					spTemplate.setAdapter(fillDropDown);
				}else{
					((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
				}
				// Outside invoice-style flows, the chain continues to related addresses.
				if(!"sendInvoiceEmail".equals(isFrom) && !"sendEstimateEmail".equals(isFrom)&& !"sendWorkOrderEmail".equals(isFrom)){
					getToEmailAddress();
				}
				//for sendInvoiceEmail
				if("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)|| "sendWorkOrderEmail".equals(isFrom)) {
					ProgressOverlay.removeProgress();
				}
			}else if ("getToEmailAddress".equals(fromObject)) {

                JSONArray toEmailId = new JSONArray(responseString);
                StringBuilder toAddressText = new StringBuilder();
				if(toEmailId.length() != 0) {
					for (int toEmailIndex = 0; toEmailIndex < toEmailId.length(); toEmailIndex++) {

						JSONObject to_address = toEmailId.getJSONObject(toEmailIndex);
						toAddressText.append(to_address.optString("emailId"));
						toAddressText.append(",");
					}
					// Prefill happens only for Compose and Add with no address passed in, and not
					// when the related list is just the user's own address. Example: "me@x,b@x,"
					// with Add gives "b@x".
					if(!"".equals(toAddressText.toString().trim()) && !toAddressText.substring(0, toAddressText.length() - 1).trim().equals(loggedInEmployeeEmailId) && ("Compose".equals(actionType) || "Add".equals(actionType)) && emailIdFromListOrView == null) {
		                if("Add".equals(actionType) && loggedInEmployeeEmailId != null && toAddressText.toString().contains(loggedInEmployeeEmailId)){
                        StringBuilder toAddress = new StringBuilder();
                        for(String toAddressValue : toAddressText.toString().split(",")){
                            if(!toAddressValue.trim().equals(loggedInEmployeeEmailId)){
                                toAddress.append(toAddressValue.trim()).append(",");
                            }
                        }
		                if(toAddress.length() > 0){
                            // For "Add", the user's own address is left out and the rest is added.
                            // Duplicates of addresses already added are skipped.
                            tokenFormation(etToAddress,toAddress.substring(0,toAddress.length() - 1));
                        }
		                }else{
		                    tokenFormation(etToAddress, toAddressText.substring(0, toAddressText.length() - 1));
		                }
					}
				}
				// Runs whatever the related list held, ending the load chain.
				getEmailListFilter();
			}else if ("getEmailListFilter".equals(fromObject)) {
				// Lowers the pending count; setEmailAutoSuggestion then removes the overlay
				// regardless.
				if(position > 0){
					position --;
				}
				if(position == 0) {
					ProgressOverlay.removeProgress();
				}
				setEmailAutoSuggestion(responseString);
			}else if ("replaceEmailMessageTemplate".equals(fromObject)) {

                JSONObject replaceContent = new JSONObject(responseString);
                String emailSubjectContent  = replaceContent.optString("subject");
                String templateMessage = replaceContent.optString("message");
                // An empty substituted subject falls back to the template's own subject.
                if("".equals(emailSubjectContent)){
                    emailSubjectContent = customerSubject;
                }

				loadMessageTemplate(emailSubjectContent,templateMessage);
                ProgressOverlay.removeProgress();
            }else if ("sendEmail".equals(fromObject) || "sendInvoiceEmail".equals(fromObject) || "sendEstimateEmail".equals(fromObject) || "sendWorkOrderEmail".equals(fromObject)) {

				// Marks the list fragment to refresh and tells it which action ran.
				if(getArguments().containsKey("fragmentName")) {
					fragmentName = getArguments().getString("fragmentName");
				}
				if(fragmentName != null && !"".equals(fragmentName)) {
					fragment = getFragmentManager().findFragmentByTag(fragmentName);
					if (fragment != null) {
						fragment.getArguments().putBoolean("isRefresh", true);
						fragment.getArguments().putString("refreshTo", action);
					}
				}
				// The local list row of a sent or re-saved draft is deleted.
				if("Draft".equals(actionType)){
					context.getContentResolver().delete(ListHelper
                            .getContentListUri(AppConstants.OBJECT_EMAIL), "_id=?", new String[]{String.valueOf(activityId)});
				}

				if("Draft".equals(action)){
                    Toast.makeText(context, context.getResources().getString(R.string.emailsaved) + ".", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.email_label_string) + " " + context.getResources().getString(R.string.sent) + " " + context.getResources().getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
				}

				ProgressOverlay.removeProgress();
				// Replies and forwards pop two entries from the back stack; other modes pop one.
				if ("Reply".equals(actionType) || "ReplyAll".equals(actionType) || "Forward".equals(actionType)) {
					getFragmentManager().popBackStack();
				}
                getFragmentManager().popBackStack();
				//for sendInvoiceEmail
				if(("sendInvoiceEmail".equals(fromObject) || "sendEstimateEmail".equals(fromObject) || "sendWorkOrderEmail".equals(isFrom) )&& !"Payment Reminders".equals(listIdendifier) && !"Reminders".equals(listIdendifier)) {
					commonUtil.showOverViewPage(objectId, objectRefId);
				}
                // A case sent with "Send and Close Case" also opens its overview page.
                if("sendEmail".equals(fromObject) && objectId == AppConstants.OBJECT_CASES && isFromSendAndClose){
					commonUtil.showOverViewPage(objectId, objectRefId);
                }
				if("Payment Reminders".equals(listIdendifier) || "Reminders".equals(listIdendifier)){
					commonUtil.updatePaymentReminders(context,financialId, listIdendifier, objectId,reminderLineId);
				}
            }else if ("uploadDoc".equals(fromObject)) {
                // The answer is the uploaded document's JSON, which becomes a new attachment row.
                JSONObject document = new JSONObject(responseString);
                setAttachedDocumentView(document);
                ProgressOverlay.removeProgress();
            }else if("getCustomerById".equals(fromObject)) {
            	JSONObject responseData = new JSONObject(responseString);
				// The record arrives as a JSON string inside the response and is parsed a second
				// time.
				indexObject = new JSONObject(responseData.getString("indexCustomer"));
            }else if("getContactByContactId".equals(fromObject)) {
            	JSONObject responseData = new JSONObject(responseString);
				indexObject = new JSONObject(responseData.getString("indexContact"));
            }else if("getLeadByLeadId".equals(fromObject)) {
            	JSONObject responseData = new JSONObject(responseString);
				indexObject = new JSONObject(responseData.getString("indexLead"));
            }else if("getOpportunityById".equals(fromObject)) {
            	JSONObject responseData = new JSONObject(responseString);
				indexObject = new JSONObject(responseData.getString("indexOpportunity"));
            }else if("getCaseById".equals(fromObject)) {
                // Example: replying on case id 17 with number "C9" sets "Re: #A-CS-17: Case C9 ",
                // which then becomes the prefix in emailSubjectText.
                indexObject = new JSONObject(responseString);
                String caseNumber = indexObject.optString("caseNumber");
                caseStatus = indexObject.optString("caseStatus");
                String subType = "";
                if("Reply".equals(actionType) || "ReplyAll".equals(actionType)){
                    subType = "Re: ";
                }else if("Forward".equals(actionType)){
                    subType = "Fwd: ";
                }
                etSubject.setText(subType+"#A-CS-" + objectRefId + ": Case " + caseNumber + " ");
                emailSubjectText = etSubject.getText().toString();
            }else if("emailBulkDelete".equals(fromObject)) {
                // With no fragmentName, findFragmentByTag(null) finds nothing, and only the row
                // removal, toast and back-stack pop happen.
                if(getArguments().containsKey("fragmentName")) {
                    fragmentName = getArguments().getString("fragmentName");
                }else{
                    fragmentName = null;
                }
                fragment = getFragmentManager().findFragmentByTag(fragmentName);
                if(fragment != null) {
                    fragment.getArguments().putBoolean("isRefresh", true);
                }
                context.getContentResolver().delete(ListHelper
                        .getContentListUri(AppConstants.OBJECT_EMAIL), "_id=?", new String[]{String.valueOf(activityId)});
                Toast.makeText(context, context.getResources().getString(R.string.email_delete) + ".", Toast.LENGTH_LONG).show();
				ProgressOverlay.removeProgress();
                getFragmentManager().popBackStack();
            }else if("getEmailsByIds".equals(fromObject)) {
                // Outside search mode, the body and lastUpdateDate go to the detail table: the row
                // is updated, or inserted when none exists. In search mode the body is kept in the
                // email JSON as html_message.
                JSONArray emailList = new JSONArray(responseString);
                if(emailList.length() > 0){
                    JSONObject email = emailList.optJSONObject(0);
                    String message = email.optString("message");
					String  lastUpdateDate = email.optString("lastUpdateDate");
					if(!isSearch) {
                        ContentValues values = new ContentValues();
						values.put("object_id", AppConstants.OBJECT_EMAIL);
						values.put("_id", activityId);
						JSONObject detailObject = new JSONObject();
						detailObject.put("message", message);
						detailObject.put("lastUpdateDate", lastUpdateDate);
						values.put("object_data", detailObject.toString());
						int detailUpdateResult = context.getContentResolver().update(ListHelper
								.getContentDetailUri(AppConstants.OBJECT_EMAIL), values, "_id=?", new String[]{String.valueOf(activityId)});
						if(detailUpdateResult == 0) {
							context.getContentResolver().insert(ListHelper
									.getContentDetailUri(AppConstants.OBJECT_EMAIL), values);
						}
						Cursor cursor = context.getContentResolver().query(ListHelper
								.getContentListUri(AppConstants.OBJECT_EMAIL), null, "_id=?", new String[]{String.valueOf(activityId)}, null);
						if (cursor != null) {
							cursor.moveToFirst();
							renderEmailContent(this.email, message);
							cursor.close();
						}
					}else{
						this.email.put("html_message", message);
						renderEmailContent(this.email, message);
					}
                }
				// Lowers the pending count; the overlay is removed at zero.
				if(position > 0){
					position --;
				}
				if(position == 0) {
					ProgressOverlay.removeProgress();
				}
            } else if("getDateTimeEmail".equals(fromObject)) {
                // Example: ", a@x<br />" becomes a dashed line, "<br />", the date string and ",
                // a@x<br />". The web view then shows this above the original body.
                JSONObject responseData = new JSONObject(responseString);
                JSONObject emailObject = responseData.optJSONObject("email");
                if(emailObject != null){
                    creationDateString = emailObject.optString("creationDateStr");
                    replyMessageContent = "----------------------------------------<br />" +
                            creationDateString + replyMessageContent ;
                    wvEmailMessage.loadDataWithBaseURL("", replyMessageContent + existingEmailMessage, "", "utf-8", "");
                }
            }
		}
	}

	/**
	 * Reloads the activity config. During loading it refetches the From list. After a Send it
	 * shows an info dialog whose OK comes back tagged "settingUpdated".
	 */
	@Override
	public void onSettingsUpdated(String message) {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
		if(!isSendClicked) {
			getEmailFromAddresses();
		}else{
			isSendClicked = false;
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Info", message, 1, this,"settingUpdated", 0, null);
		}
	}

    /**
     * Only "Tags" answers redraw the tag row; a settings change reported by the picker goes
     * through onSettingsUpdated.
     */
    @Override
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String fromObj, boolean isSettingsUpdated) {
        if ("Tags".equals(fromObj)) {
            commonUtil.updateTagsView(llTagContent, addedList, removedList);
        }
        if(isSettingsUpdated){
			onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
		}
    }

    @Override
	public void onAlertResponse(int button, String fromObj, View view) {

		// MandatoryCheck focuses the field named in the alert.
		if("MandatoryCheck".equals(fromObj)){
            AppCommonUtil.setFocusToField(view);
        }else if ("settingUpdated".equals(fromObj)){

			// After a settings change, the form is rebuilt from its own current content. The JSON
			// is built as for a draft or a send, and tags and attachments are cleared so
			// re-rendering does not add them twice. The form is then rendered again.
			getEmailFromAddresses();
			String fromAddress = "";
			if(spFrom.getAdapter() != null){
				DropDown fromAddressObj = (DropDown) spFrom.getSelectedItem();
				fromAddress = fromAddressObj.getName();
			}
			try {
				if("Draft".equals(action) && !isSendClicked) {
					JSONObject emailJson = getEmailDataAsJson(false, fromAddress);
					if (emailJson != null) {
						String message = emailJson.optString("message");
						if(emailJson.has("message")) {
							// The draft path keeps the last child of the tag row; the other path
							// clears that child too.
							if(llTagContent != null && llTagContent.getChildCount() > 1){
								llTagContent.removeViews(0, llTagContent.getChildCount() - 1);
							}
							if(llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1){
								llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());
							}
							renderEmailContent(emailJson,message);
						}else{
							getEmailsByIds(activityId);
						}
					}
				}else if(!isSendClicked){
					JSONObject emailJson = getEmailDataAsJson(true, fromAddress);
					if (emailJson != null) {
						String message = emailJson.optString("message");
						if(emailJson.has("message")) {
							if(llTagContent != null && llTagContent.getChildCount() >= 1){
								llTagContent.removeViews(0, llTagContent.getChildCount());
							}
							if(llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1){
								llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());
							}
							renderEmailContent(emailJson,message);
						}else{
							getEmailsByIds(activityId);
						}
					}
				}
			} catch (JSONException e) {
				Log.d("ComposeMail", "onAlertResponse : " + e.getMessage());
			}

        }else  if("CancelEmail".equals(fromObj)){
            // Yes sets isSendClicked, so a settings update during the save shows a dialog instead
            // of reloading.
            if(button == DialogInterface.BUTTON_POSITIVE) {
                isSendClicked = true;
                saveAsDraft();
            }else {
				ProgressOverlay.removeProgress();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }else if ("DiscardDraft".equals(fromObj)){
            if(button == DialogInterface.BUTTON_POSITIVE) {
                // Saved drafts are deleted on the server. An unsaved email just closes, with the
                // same toast and a list refresh.
                if("Draft".equals(actionType)) {
                    discardDraftedEmail(activityId);
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.email_delete) + ".", Toast.LENGTH_SHORT).show();
                    String
                            fragmentName = null;
                    if(getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if(fragment != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                    getFragmentManager().popBackStack();
                }
            }
        }
    }
	/**
	 * When shown, emails started from home (other than Add) get only the action title; others show
	 * the record name with the action as subtitle. getActivity() must be the home-page activity
	 * class, or the cast throws.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if(!hidden) {
			VelvizaHomePage velvizaHomePage =  (VelvizaHomePage) getActivity();
			if(velvizaHomePage != null) {
				if("home".equals(isFrom) && !"Add".equals(actionType) ) {
					velvizaHomePage.updateActionBarDetails(actionBarTitle, null);
				}else{
					velvizaHomePage.updateActionBarDetails(objectRefName, actionBarTitle);
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the fragment pauses.
		AppCommonUtil.hideSoftKeyboard(context,getView());
	}

	/**
	 * Adds the user's address to Cc when auto copy is on. A ccAddress that lacks the user's
	 * address is added together with it. With no ccAddress, or one that already holds it, only the
	 * user's address goes to tokenFormation. The etCcAddress parameter shadows the static field,
	 * so tokens go to the field and the cursor to the parameter; callers pass the same view.
	 */
	private void setAutoCopyEmail(boolean isAutoCopyEmailAddress, TokenCompleteTextView etCcAddress, View ccAddressView, String ccAddress){

		if(isAutoCopyEmailAddress && defaultConstants.getUserData().getEmployeeEmailid() != null){
			if(ccAddress!=null && !ccAddress.contains(defaultConstants.getUserData().getEmployeeEmailid())){
				String ccEmailId = ccAddress + "," + defaultConstants.getUserData().getEmployeeEmailid();
				tokenFormation(ComposeMail.etCcAddress, ccEmailId.trim());
			}else{
				tokenFormation(ComposeMail.etCcAddress, defaultConstants.getUserData().getEmployeeEmailid().trim());
			}
			etCcAddress.setSelection(etCcAddress.getText().length());
			ccAddressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the flat payload for invoice, estimate and work-order sends. It holds comma-joined
	 * address strings, the subject, the typed body followed by the payload's message, record ids
	 * and document name, document ids and associations. Returns null when validation fails and an
	 * empty object when sendInvoiceEmailStr is null.
	 */
	private JSONObject getEmailDataAsJson(boolean checkMandatory,String fromEmailAddress,String sendInvoiceEmailStr) throws JSONException {


		JSONObject emailJson = new JSONObject();

		if(sendInvoiceEmailStr != null) {

			emailJson.put("from_address", fromEmailAddress);
			String validMessage = emailValidation(checkMandatory);
			if (validMessage == null) {
				emailJson = null;
			} else {
				String toAddress = "";
				String ccAddress = "";
				String bccAddress = "";
				if ((etToAddress.getObjects().size() == 0) && !"".equals(etToAddress.getText().toString())) {
					toAddress = etToAddress.getText().toString();
				} else {
					// Every non-empty token is kept for each field, joined with commas.
					for (String toAddressValue : toAddresses) {
						if (toAddressValue != null && !"".equals(toAddressValue.trim())) {
							// Example: tokens "a@x", " " and "b@y" join as "a@x,b@y".
							toAddress = "".equals(toAddress) ? toAddressValue.trim() : toAddress + "," + toAddressValue.trim();
						}
					}
				}

				if ((etCcAddress.getObjects().size() == 0) && !"".equals(etCcAddress.getText().toString())) {
					ccAddress = etCcAddress.getText().toString();
				} else {
					for (String ccAddressValue : ccAddresses) {
						if (ccAddressValue != null && !"".equals(ccAddressValue.trim())) {
							ccAddress = "".equals(ccAddress) ? ccAddressValue.trim() : ccAddress + "," + ccAddressValue.trim();
						}
					}
				}

				if ((etBccAddress.getObjects().size() == 0) && !"".equals(etBccAddress.getText().toString())) {
					bccAddress = etBccAddress.getText().toString();
				} else {
					for (String bccAddressValue : bccAddresses) {
						if (bccAddressValue != null && !"".equals(bccAddressValue.trim())) {
							bccAddress = "".equals(bccAddress) ? bccAddressValue.trim() : bccAddress + "," + bccAddressValue.trim();
						}
					}
				}
				emailJson.put("to_address", toAddress);
				emailJson.put("cc_address", ccAddress);
				emailJson.put("bcc_address", bccAddress);
				JSONObject sendEmailObject = new JSONObject(sendEmailStr);
				if("sendInvoiceEmail".equals(isFrom)) {
					// financialId is reused after the send to update payment reminders.
					financialId = sendEmailObject.optString("finInvoiceId");
					String invoiceDocName = sendEmailObject.optString("documentName");
					String associateObjectName = sendEmailObject.optString("invoiceNumber");
					emailJson.put("emailSubject", etSubject.getText().toString().trim());
					String messageContent  = etEmailMessage.getText().toString().trim();
					String emailMessage = sendEmailObject.optString("emailMessage");
					messageContent = messageContent + emailMessage;
					emailJson.put("emailMessage", messageContent);
					emailJson.put("invoicePdfName", invoiceDocName);
					emailJson.put("referenceObjectId", financialId);
					emailJson.put("associateObjectId", financialId);
					emailJson.put("associateObjId", AppConstants.OBJECT_INVOICE);
					emailJson.put("associateObjectName", associateObjectName);
					emailJson.put("invoiceNumber", associateObjectName);
					emailJson.put("sendInviteEmail", "N");
				}else if("sendEstimateEmail".equals(isFrom)){
					financialId = sendEmailObject.optString("finEstimateId");
					String estimateDocName = sendEmailObject.optString("documentName");
					String associateObjectName = sendEmailObject.optString("estimateNumber");
					emailJson.put("emailSubject", etSubject.getText().toString().trim());
					String messageContent  = etEmailMessage.getText().toString().trim();
					String emailMessage = sendEmailObject.optString("emailMessage");
					messageContent = messageContent + emailMessage;
					emailJson.put("emailMessage", messageContent);
					emailJson.put("estimateNumber", associateObjectName);
					emailJson.put("estimatePdfName",estimateDocName);
					emailJson.put("finEstimateId", financialId);
					emailJson.put("referenceObjectId", financialId);
					emailJson.put("associateObjectId", financialId);
					emailJson.put("associateObjId",AppConstants.OBJECT_ESTIMATES);
					emailJson.put("associateObjectName", associateObjectName);
					emailJson.put("sendInviteEmail", "N");
				}else if("sendWorkOrderEmail".equals(isFrom)){
					String docName = sendEmailObject.optString("documentName");
					String associateObjectName = sendEmailObject.optString("jobNumber");
					String workOrderId = sendEmailObject.optString("jobId");
					emailJson.put("emailSubject", etSubject.getText().toString().trim());
					String messageContent  = etEmailMessage.getText().toString().trim();
					String emailMessage = sendEmailObject.optString("emailMessage");
					messageContent = messageContent + emailMessage;
					emailJson.put("emailMessage", messageContent);
					emailJson.put("jobNumber",associateObjectName);
					emailJson.put("workOrderNumber",associateObjectName);
					emailJson.put("documentName", docName);
					emailJson.put("workOrderPdfName",docName);
					emailJson.put("jobId", workOrderId);
					emailJson.put("associateObjectId",workOrderId);
					emailJson.put("referenceObjectId",workOrderId);
					emailJson.put("associateObjId",AppConstants.OBJECT_WORKODERS);
					emailJson.put("sendInviteEmail", "N");
				}
				JSONArray documents = new JSONArray();
				for (int i = 0; i < llAttachmentContent.getChildCount(); i++) {
					View container = llAttachmentContent.getChildAt(i);
					TextView text = (TextView) container.findViewById(R.id.text);
					JSONObject documentObject = (JSONObject) text.getTag();
					// Rows without a documentId send "" in its place, keeping one entry per row.
					documents.put(documentObject.has("documentId") ? documentObject.getString("documentId") : "");
				}
				emailJson.put("documentIds", documents);
				emailJson.put("objectsIds", createAssociationArray());
			}
		}

		return emailJson;
	}

	/**
	 * Runs a suggestion search off the UI thread. The answer replaces the full suggestion list and
	 * re-filters the adapter with the current filterText.
	 */
	private class EmailFilter extends AsyncTask<Void, Void, String> {
		private final String             url;
		private final ConnectionList     params;

		public EmailFilter(String url, ConnectionList params) {

			this.params    = params;
			this.url       = url;
		}

		@Override
		protected String doInBackground(Void... param) {

			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(url);
			httpRequest.setParam(params);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			// Returns the "data" string of the handler's result, or null when it is absent.
			return  HTTPHandler.execute(httpRequest).getString("data", null);
		}

		@Override
		protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // A null or unparsable answer keeps the previous list; the adapter is re-filtered
            // either way.
            if(result != null) {
                try {
                    if (!"".equals(result)) {
                        filteredEmailIds = new JSONArray(result);
                    }
                } catch (JSONException e) {
                    Log.d("ComposeMail", "onPostExecute  : JSONException :" + e.getMessage());
                }
            }
            if(autoSuggestionAdapter != null) {
                autoSuggestionAdapter.getFilter().filter(filterText, null);
                autoSuggestionAdapter.notifyDataSetChanged();
            }
        }

	}

	/**
	 * Adapter class for AutoSuggestEditText
	 */
    private class AutoSuggestionAdapter extends BaseAdapter implements Filterable {

		/**
		 * The adapter shows filtered suggestions held in emailSuggestions, while its filter
		 * searches the outer filteredEmailIds, so the displayed list and the searched list can
		 * differ. A chosen suggestion is written into the field as its email address.
		 */
		final Context context;
		final int resourceId;
		public JSONArray emailSuggestions;

		public AutoSuggestionAdapter(Context context, JSONArray emailSuggestions) {

			this.context = context;
			resourceId = R.layout.autocomplete_list_items;
			this.emailSuggestions = emailSuggestions;
		}

		@Override
		public int getCount() {
			return emailSuggestions.length();
		}

		@Override
		public Object getItem(int position) {
			return emailSuggestions.opt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses row views through a ViewHolder tag; a suggestion with no name shows only the
            // email line.
            ViewHolder viewHolder;
            if(convertView == null){
                viewHolder = new ViewHolder();
			    convertView = LayoutInflater.from(context).inflate(resourceId, null, false);
                viewHolder.name    = (TextView) convertView.findViewById(android.R.id.text1);
                viewHolder.email   = (TextView) convertView.findViewById(android.R.id.text2);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JSONObject suggestion = emailSuggestions.optJSONObject(position);
            if(!"".equals(suggestion.optString("objectRefName"))){
                viewHolder.name.setText(suggestion.optString("objectRefName"));
                viewHolder.name.setVisibility(View.VISIBLE);
            }else if("".equals(suggestion.optString("objectRefName"))){
                viewHolder.name.setVisibility(View.GONE);
            }
			viewHolder.email.setText(suggestion.optString("objectRefEmailId"));
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					JSONArray filteredSuggestions = new JSONArray();
					// Case-insensitive substring match on name or email; for example, "jo" matches
					// "John" or "ajo@x". An empty constraint returns the full list.
					if (constraint != null && constraint.length() != 0) {
						constraint = constraint.toString().toLowerCase(Locale.getDefault());
                        for (int i = 0; i< filteredEmailIds.length();  i++) {
							JSONObject suggestion = filteredEmailIds.optJSONObject(i);
							String name = suggestion.optString("objectRefName");
							String email = suggestion.optString("objectRefEmailId");
							if(name.toLowerCase(Locale.getDefault()).contains(constraint.toString()) || email.toLowerCase(Locale.getDefault()).contains(constraint.toString())){
								filteredSuggestions.put(suggestion);
							}
                        }
                        results.count =  filteredSuggestions.length();
                        results.values = filteredSuggestions;
					}else{
                        results.count =  filteredEmailIds.length();
                        results.values = filteredEmailIds;
                    }
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					emailSuggestions = (JSONArray) results.values;
					// With no match the data set is invalidated, so the drop-down shows nothing.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// The chosen suggestion enters the field as its objectRefEmailId.
					String email = ((JSONObject)resultValue).optString("objectRefEmailId");
					return email;
				}
			};
		}

          private class ViewHolder {
              TextView name, email;
          }
	}
	/**
	 * Fills the invoice-style form from its JSON string. It loads suggestions, adds the To
	 * address, and shows bcc_address as the only sender except for estimates. It then sets the
	 * subject and shows the message HTML in the web view. Any exception is logged and the
	 * remaining steps are skipped.
	 */
	private void renderEmailContent(String sendEmailStr) {

		getEmailListFilter();
		try {
			JSONObject emailObject = new JSONObject(sendEmailStr);
			String emailSubject = emailObject.optString("emailSubject");
			String emailMessage = emailObject.optString("emailMessage");
			String toAddress = emailObject.optString("to_address");
			String bccAddress = emailObject.optString("bcc_address");
			if(toAddress != null && !"".equals(toAddress)){
				tokenFormation(etToAddress, toAddress.trim());
			}
			if(!"".equals(bccAddress) && !"sendEstimateEmail".equals(isFrom)){
				ArrayList<DropDown> fromAddressList = new ArrayList<DropDown>();
				DropDown defaultData = new DropDown();
				defaultData.setName(bccAddress);
				fromAddressList.add(defaultData);
				AppCommonUtil.FillDropDownData fromObjectAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, fromAddressList);
				spFrom.setAdapter(fromObjectAdapter);
			}
			etSubject.setText(emailSubject);
			wvEmailMessage.setVisibility(View.VISIBLE);
			tvInlineMessage.setVisibility(View.VISIBLE);
			wvEmailMessage.loadDataWithBaseURL("", emailMessage, "", "utf-8", "");
			// Consumes ACTION_UP touches so taps in the message preview are not acted on, while
			// other events pass through.
			wvEmailMessage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return motionEvent.getAction() == android.view.MotionEvent.ACTION_UP;
				}
			});
		} catch (Exception e) {
			Log.d("ComposeEmail", ":renderEmailContent:" + e.getMessage());
		}
	}

	/**
	 * Single-choice dialog with "Send" preselected. OK reads the checked position and passes its
	 * title to sendEmail, which turns it into the closeObject flag.
	 */
	private void showCreateDialog(Context context, final String[] values, final String emailJson) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select");
		builder.setSingleChoiceItems(values, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton(context.getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						if ("Send".equals(values[selectedPosition])) {
							sendEmail(emailJson,values[selectedPosition]);
						} else if ("Send and Close Case".equals(values[selectedPosition])) {
                            sendEmail(emailJson,values[selectedPosition]);
						}
					}
				});

		builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Fills toAddresses, ccAddresses and bccAddresses from the tokens, then checks them, returning
	 * "success" or null at the first failure. checkMandatory governs only the To checks; the Cc,
	 * Bcc and association checks always run.
	 */
	private String emailValidation(boolean checkMandatory){
		Validation validation = new Validation(context);
		List<Email> toAddressList = etToAddress.getObjects();
		List<Email> ccAddressList = etCcAddress.getObjects();
		List<Email> bccAddressList = etBccAddress.getObjects();
		toAddresses =new String[toAddressList.size()];
		ccAddresses=new String[ccAddressList.size()];
		bccAddresses=new String[bccAddressList.size()];

		for(int toIndex = 0; toIndex < toAddressList.size(); toIndex ++){

			JSONObject toAddressObject = toAddressList.get(toIndex);
			// A token whose text looks like a JSON object yields its objectRefEmailId; any other
			// token yields its text.
			if(toAddressObject.toString().contains("{") && toAddressObject.toString().contains("}")){
                toAddresses[toIndex] = toAddressObject.optString("objectRefEmailId");
            }else{
                toAddresses[toIndex] = toAddressList.get(toIndex).toString();
            }
		}
        for(int ccIndex = 0; ccIndex < ccAddressList.size(); ccIndex ++){

            JSONObject ccAddressObject = ccAddressList.get(ccIndex);
            if(ccAddressObject.toString().contains("{") && ccAddressObject.toString().contains("}")){
                ccAddresses[ccIndex] = ccAddressObject.optString("objectRefEmailId");
            }else{
                ccAddresses[ccIndex] = ccAddressList.get(ccIndex).toString();
            }
		}
        for(int bccIndex = 0; bccIndex < bccAddressList.size(); bccIndex ++){

            JSONObject bccAddressObject = bccAddressList.get(bccIndex);
            if(bccAddressObject.toString().contains("{") && bccAddressObject.toString().contains("}")){
                bccAddresses[bccIndex] = bccAddressObject.optString("objectRefEmailId");
            }else{
                bccAddresses[bccIndex] = bccAddressList.get(bccIndex).toString();
            }
		}
		if(checkMandatory) {
			// Raw To text with no tokens must itself be a valid address. With no To, Cc or Bcc
			// text at all, the user is alerted to give a recipient.
			if ((etToAddress.getObjects().size() == 0) && !"".equals(etToAddress.getText().toString())) {
				if (!validation.isValidEmail(etToAddress.getText().toString().trim(), etToAddress, "Please enter a valid To address.")) {
					return null;
				}
			} else if ((etToAddress.length() == 0) && (etCcAddress.length() == 0) && (etBccAddress.length() == 0)) {
				AlertDialogUtil alertDialog = new AlertDialogUtil();
				alertDialog.alertDialogBuilder(context, "Alert", "Please specify at least one recipient.", 1, this, "MandatoryCheck", 0, etToAddress);
				return null;
			} else if (etToAddress.length() > 0) {
				if (toAddresses.length == 0) {
					AlertDialogUtil alertDialog = new AlertDialogUtil();
					alertDialog.alertDialogBuilder(context, "Alert", "Please enter a valid To address.", 1, this, "Validation", 0, etToAddress);
					return null;
				} else {
					for (String toAddressValue : toAddresses) {
						if (toAddressValue != null && !"".equals(toAddressValue)) {
							if (!validation.isValidEmail(toAddressValue.trim(), etToAddress, "Please enter a valid To address.")) {
								return null;
							}
						}
					}
				}
			}
			// With tokens present, the field's text with every ",, " removed is checked as one
			// address, unless it is empty or contains "+".
			if(etToAddress.getObjects().size() > 0){

                String getText = etToAddress.getText().toString().replaceAll(",, ","");
                if(!"".equals(getText) && !getText.contains("+")){
                    if(!validation.isValidEmail(getText, etToAddress,"Please enter a valid To address.")){
                        return null;
                    }
                }
            }
		}

		// Cc gets the same checks as To, and they run even when saving a draft.
		if ((etCcAddress.getObjects().size() == 0) && !"".equals(etCcAddress.getText().toString())) {
			if (!validation.isValidEmail(etCcAddress.getText().toString().trim(), etCcAddress, "Please enter a valid Cc address.")) {
				return null;
			}
		} else if (etCcAddress.length() > 0) {
			if (ccAddresses.length == 0) {
				AlertDialogUtil alertDialog = new AlertDialogUtil();
				alertDialog.alertDialogBuilder(context, "Alert", "Please enter a valid Cc address.", 1, this, "Validation", 0, etCcAddress);
				return null;
			} else {
				for (String ccAddressValue : ccAddresses) {
					if (ccAddressValue != null && !"".equals(ccAddressValue)) {
						if (!validation.isValidEmail(ccAddressValue.trim(), etCcAddress, "Please enter a valid Cc address.")) {
							return null;
						}
					}
				}
			}
		}
		if(etCcAddress.getObjects().size() > 0){
            String getText = etCcAddress.getText().toString().replaceAll(",, ","");
            if(!"".equals(getText) && !getText.contains("+")){
                if(!validation.isValidEmail(getText, etCcAddress,"Please enter a valid Cc address.")){
                    return null;
                }
            }

        }

		if ((etBccAddress.getObjects().size() == 0) && !"".equals(etBccAddress.getText().toString())) {
			if (!validation.isValidEmail(etBccAddress.getText().toString().trim(), etBccAddress, "Please enter a valid Bcc address.")) {
				return null;
			}
		} else if (etBccAddress.length() > 0) {
			if (bccAddresses.length == 0) {
				AlertDialogUtil alertDialog = new AlertDialogUtil();
				alertDialog.alertDialogBuilder(context, "Alert", "Please enter a valid Bcc address.", 1, this, "Validation", 0, etBccAddress);
				return null;
			} else {
				for (String bccAddressValue : bccAddresses) {
					if (bccAddressValue != null && !"".equals(bccAddressValue)) {
						if (!validation.isValidEmail(bccAddressValue.trim(), etBccAddress, "Please enter a valid Bcc address.")) {
							return null;
						}
					}
				}
			}
		}
		if(etBccAddress.getObjects().size() > 0){
            String getText = etBccAddress.getText().toString().replaceAll(",, ","");
            if(!"".equals(getText) && !getText.contains("+")){
                if(!validation.isValidEmail(getText, etBccAddress,"Please enter a valid Bcc address.")){
                    return null;
                }
            }
        }
		// A child count of one means only the non-chip last child remains, so no association was
		// chosen.
		if (llAssociatedContent.getChildCount() == 1) {
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            alertDialog.alertDialogBuilder(context, "Alert", "Please select atleast one associated with.", 1, null, null, 0, null);
            return null;
        }
		return "success";
	}
}
