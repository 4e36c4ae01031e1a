/*
 * Builds, fills and submits the case form for creating, editing, duplicating and advanced search,
 * on top of the shared ObjectCreate flow. initObjectCreate must run first, because it installs the
 * CasesHelper that supplies the status, type, priority, SLA and source lists. setDefaultData and
 * setDuplicateOrConvertData use those lists to fill fields, which they find in the page by view
 * tag. handleSearchSelectClickEvent attaches lookup pickers that report back through
 * onObjectSelect, and that method writes each choice into the matching container. objectCreate and
 * objectEdit pack the form into name-value parameters for the API service, and onHttpResponse
 * turns a create reply into a toast and a jump to the new record, with the inherited actionType
 * and pageContainer steering most branches.
 */
package com.velviza.cases;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>The CaseCreate Fragment is extended with {@link ObjectCreate}
 * that is used to manage crete the new Case Record in the Application. By using it user can create
 * the new Case Record.</p>
 */

public class CaseCreate extends ObjectCreate {

    /**
     * Holds the CasesHelper reference.
     */
    private CasesHelper renderHelper;

    /**
     * A instance for storing the userdata information.
     */
    UserData userData = null;

    /**
     * Instance for CaseConstants
     */
    private CaseConstants caseConstants = CaseConstants.getInstance();

    /**
     * A instance variable for holding the employeeid.
     */
    private String employeeId = "";

    /**
     * A instance variable for holding the employee name.
     */
    private String employeeName = "";

    /**
     * {@inheritDoc}
     */
    @Override
    public void initObjectCreate (Context context, FragmentManager fragmentManager, Bundle bundle) {

        // Creates the case helper and hands it to the base class before super.initObjectCreate
        // runs, so the base setup already has it. The same instance stays in renderHelper for the
        // option lists used later in this class.
        renderHelper = new CasesHelper(context);
        setRenderHelper(renderHelper);
        // The cases object id is written into the caller's bundle in place, before the base call,
        // so the bundle already carries it when the base class receives it.
        bundle.putLong("objectId", AppConstants.OBJECT_CASES);
        super.initObjectCreate(context, fragmentManager,  bundle);
        // Read after base initialisation. multipleAssignee uses it for the default assignee, and
        // objectCreate reads it again if it is still null then.
        userData = defaultConstants.getUserData();
    }
    /**
     * Holds the value container for the assignee chips. multipleAssignee sets it and the assignee
     * click listener reads it later, so it always reflects the most recent multipleAssignee call.
     */
    private ViewGroup assignedToContainer;
    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup setDefaultData(boolean isCreate){
        // The base class builds and returns the page, and each case field below is found in it by
        // view tag. A tag that is not in the layout yields null, and the step for that field is
        // then skipped.
        ViewGroup pageContainer = super.setDefaultData(isCreate);

        ImageView ivAssignedTo = null;
        ViewGroup vgAssignedTo = null;

        ViewGroup vgCaseStatus = (ViewGroup) pageContainer.findViewWithTag("caseStatus~container");
        ViewGroup vgCaseType = (ViewGroup) pageContainer.findViewWithTag("caseType~container");
        ViewGroup vgCasePriority = (ViewGroup) pageContainer.findViewWithTag("casePriority~container");

        // With assignee type "MULTIPLE", outside advanced search, assignees are picked through an
        // icon found by "assignedTo", with "assignedObjectRefName" as fallback. Otherwise the
        // single search-select container is used, so at most one of ivAssignedTo and vgAssignedTo
        // is non-null.
        if("MULTIPLE".equals(caseConstants.getAssigneeType()) && !"AdvancedSearch".equals(actionType)) {
            ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignedTo");
            if(ivAssignedTo == null) {
                ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignedObjectRefName");
            }
        } else {
            vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedObjectRefName~container");
        }


        TextView tvNeedByDate = (TextView) pageContainer.findViewWithTag("needByDate");

        ViewGroup vgCaseSla = (ViewGroup) pageContainer.findViewWithTag("slaName~container");

        ViewGroup vgCaseSource = (ViewGroup) pageContainer.findViewWithTag("caseSourceName~container");

        // No stored record exists here, so a null index object is passed and only default
        // assignees can be seeded.
        if(ivAssignedTo != null){
            multipleAssignee(null, ivAssignedTo, actionType);
        }
        // Each select list is limited to the enabled entries from the helper. This runs whether or
        // not isCreate is set, before any default is chosen.
        if (vgCaseStatus != null) {
            AppCommonUtil.updateSelectListValues(vgCaseStatus, renderHelper.getCaseStatusesEnabled());
        }
        if (vgCaseType != null) {
            AppCommonUtil.updateSelectListValues(vgCaseType, renderHelper.getCaseTypesEnabled());
        }
        if (vgCasePriority != null) {
            AppCommonUtil.updateSelectListValues(vgCasePriority, renderHelper.getCasePrioritiesEnabled());
        }
        // The SLA becomes a choosable select only in advanced search. On the create form it is
        // shown as a text label filled from the priority list below.
        if(vgCaseSla != null && "AdvancedSearch".equals(actionType)) {
            List<DropDown> needByDateList = renderHelper.getCasesSlaEnabledList();
            AppCommonUtil.updateSelectListValues(vgCaseSla, needByDateList);
        }
        if(vgCaseSource != null) {
            AppCommonUtil.updateSelectListValues(vgCaseSource, renderHelper.getCaseSourceList());
        }

        if (isCreate) {

            // The need-by date field gets the default date and time from the common helper.
            commonUtil.setDefaultDateTime(tvNeedByDate, null, null, null);

            if(vgAssignedTo != null) {
                // The assignee starts with its default associate value. Its remove icon is swapped
                // for a next-item arrow that is not clickable, so the field acts as a picker
                // rather than a removable value.
                commonUtil.setAssociateValue(vgAssignedTo,true);    // Next Icon.
                ImageView ivNextItem = (ImageView) vgAssignedTo.findViewById(R.id.iv_remove);
                ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                ivNextItem.setClickable(false);
            }

            // Each select gets its default from its enabled list, in the order status, type,
            // priority.
            if (vgCaseStatus != null) {
                commonUtil.setDefaultValueToSelectField(vgCaseStatus,renderHelper.getCaseStatusesEnabled());
            }
            if (vgCaseType != null) {
                commonUtil.setDefaultValueToSelectField(vgCaseType, renderHelper.getCaseTypesEnabled());
            }
            if(vgCasePriority != null) {
                commonUtil.setDefaultValueToSelectField(vgCasePriority,renderHelper.getCasePrioritiesEnabled());
            }
            // The SLA label is filled from the first enabled priority entry, not from an SLA list:
            // that DropDown becomes the label's tag and its subject becomes the text. If the
            // priority list is null or empty, or the label view is missing, the label is left as
            // the layout set it.
            if(vgCaseSla != null && vgCasePriority!=null) {
                TextView tvCaseSla = (TextView)vgCaseSla.findViewById(R.id.tv_case_sla);
                List<DropDown> prioritiesEnabled = renderHelper.getCasePrioritiesEnabled();
                if(prioritiesEnabled!= null && prioritiesEnabled.size() > 0) {
                    DropDown object = prioritiesEnabled.get(0);
                    if(tvCaseSla != null && object != null) {
                        tvCaseSla.setTag(object);
                        tvCaseSla.setText(object.getSubject());
                        tvCaseSla.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Runs after the defaults, so the case-number rules below get the final say on that
            // field.
            setCaseConfiguration();
        }
        return pageContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup setDuplicateOrConvertData(){
        // Without a stored record there is nothing to copy, so null is returned before the base
        // class builds anything.
        JSONObject indexObject = getIndexObject();
        if (indexObject == null) {
            return null;
        } else {
            ViewGroup pageContainer = super.setDuplicateOrConvertData();
            ViewGroup vgCaseStatus = (ViewGroup) pageContainer.findViewWithTag("caseStatus~container");
            ViewGroup vgCaseType = (ViewGroup) pageContainer.findViewWithTag("caseType~container");
            ViewGroup vgCasePriority = (ViewGroup) pageContainer.findViewWithTag("casePriority~container");

            ViewGroup vgAssignedTo = null;
            ImageView ivAssignedTo = null;

            // Same assignee split as in setDefaultData, except that advanced search is not
            // excluded here.
            if(!"MULTIPLE".equals(caseConstants.getAssigneeType())) {
                vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedObjectRefName~container");
            } else {
                ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignedTo");
                if(ivAssignedTo == null) {
                    ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignedObjectRefName");
                }
            }

            ViewGroup vgCaseSla = (ViewGroup) pageContainer.findViewWithTag("slaName~container");

            ViewGroup vgCustomer = (ViewGroup)pageContainer.findViewWithTag("caseCustomer~container");
            ViewGroup vgContact = (ViewGroup)pageContainer.findViewWithTag("caseContact~container");
            ViewGroup vgCaseItems = (ViewGroup)pageContainer.findViewWithTag("caseItem~container");
            ViewGroup vgProject = (ViewGroup)pageContainer.findViewWithTag("caseProject~container");
            ViewGroup vgCaseSource = (ViewGroup) pageContainer.findViewWithTag("caseSourceName~container");

            // For status, type, priority and source, the stored id and name are passed with the
            // full list, not the enabled one, to getUpdatedSetting. A non-null result becomes the
            // selected value; otherwise the stored id is selected as is.
            if (vgCaseStatus != null) {
                String caseStatusId = indexObject.optString("caseStatusId");
                String caseStatus = indexObject.optString("caseStatus");
                String response = commonUtil.getUpdatedSetting(caseStatusId, caseStatus, renderHelper.getCaseStatuses());
                if (response != null) {
                    DataPopulation.populateSelectField(vgCaseStatus, renderHelper.getCaseStatuses(), response, false);
                } else {
                    DataPopulation.populateSelectField(vgCaseStatus, renderHelper.getCaseStatuses(), caseStatusId, false);
                }
            }

            if(ivAssignedTo != null){
                multipleAssignee(indexObject,ivAssignedTo,actionType);
            }

            if (vgCaseType != null) {
                String caseTypeId = indexObject.optString("caseTypeId");
                String caseType = indexObject.optString("caseType");
                String response = commonUtil.getUpdatedSetting(caseTypeId, caseType, renderHelper.getCaseTypes());
                if (response != null) {
                    DataPopulation.populateSelectField(vgCaseType, renderHelper.getCaseTypes(), response, false);
                } else {
                    DataPopulation.populateSelectField(vgCaseType, renderHelper.getCaseTypes(), caseTypeId, false);
                }
            }

            if(vgCasePriority != null){
                String casePriorityId = indexObject.optString("casePriorityId");
                String casePriority = indexObject.optString("casePriority");
                String response = commonUtil.getUpdatedSetting(casePriorityId, casePriority, renderHelper.getCasePriorities());
                if (response != null) {
                    DataPopulation.populateSelectField(vgCasePriority, renderHelper.getCasePriorities(), response, false);
                } else {
                    DataPopulation.populateSelectField(vgCasePriority, renderHelper.getCasePriorities(), casePriorityId, false);
                }
            }

            if(vgCaseSource != null){
                String caseSourceName = indexObject.optString("caseSourceName");
                String caseSourceId = indexObject.optString("caseSourceId");
                String response = commonUtil.getUpdatedSetting(caseSourceId, caseSourceName, renderHelper.getCaseSourceList());
                if (response != null) {
                    DataPopulation.populateSelectField(vgCaseSource, renderHelper.getCaseSourceList(), response, false);
                } else {
                    DataPopulation.populateSelectField(vgCaseSource, renderHelper.getCaseSourceList(), caseSourceId, true);
                }
            }

            // The stored slaId is compared with each SLA entry's dependent id. optString returns
            // "" for a missing key, so slaId is never null. If several entries match, the last one
            // is kept; if none match, the label is left unchanged. Example: slaId "3" picks the
            // entry whose dependent id is "3".
            if(vgCaseSla != null && vgCasePriority!=null) {
                TextView tvCaseSla = (TextView) vgCaseSla.findViewById(R.id.tv_case_sla);
                List<DropDown> prioritiesList = renderHelper.getCaseSlaList();
                String slaId = indexObject.optString("slaId");
                DropDown valueObject = null;
                if (prioritiesList != null) {
                    for (DropDown object : prioritiesList) {
                        if (slaId.equals(object.getDependentId())) {
                            valueObject = object;
                        }
                    }
                }
                if (valueObject != null) {
                    tvCaseSla.setTag(valueObject);
                    tvCaseSla.setText(valueObject.getSubject());
                    tvCaseSla.setVisibility(View.VISIBLE);
                }
            }
            // A blank or missing assignee name falls back to the default associate value. In both
            // cases the remove icon becomes a next-item arrow that is not clickable.
            if(vgAssignedTo != null) {
                String assignedObjectRefName = indexObject.optString("assignedObjectRefName");
                String assignedObjectRefId = indexObject.optString("assignedObjectRefId");
                String assignedObjectId = indexObject.optString("assignedObjectId");
                if(assignedObjectRefName != null && !"".equals(assignedObjectRefName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgAssignedTo, assignedObjectRefName, assignedObjectRefId, assignedObjectId);
                } else{
                    commonUtil.setAssociateValue(vgAssignedTo,true);
                }
                ImageView ivNextItem = (ImageView) vgAssignedTo.findViewById(R.id.iv_remove);
                ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                ivNextItem.setClickable(false);
            }
            // Customer, contact, item and project are copied only when the stored name is
            // non-blank. Otherwise each field keeps whatever the base class put there.
            if (vgCustomer != null) {
                String caseCustomer = indexObject.optString("caseCustomer");
                String caseCustomerId = indexObject.optString("caseCustomerId");
                if(caseCustomer != null && !"".equals(caseCustomer.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCustomer, caseCustomer, caseCustomerId, null);
                }
            }
            if (vgContact != null) {
                String caseContact = indexObject.optString("caseContact");
                String caseContactId = indexObject.optString("caseContactId");
                if(caseContact != null && !"".equals(caseContact.trim())) {
                    DataPopulation.updateSearchSelectValue(vgContact, caseContact, caseContactId, null);
                }
            }
            if (vgCaseItems != null) {
                String caseItem = indexObject.optString("caseItem");
                String caseItemId = indexObject.optString("caseItemId");
                if(caseItem != null && !"".equals(caseItem.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCaseItems, caseItem, caseItemId, null);
                }
            }
            if (vgProject != null) {
                String caseProject = indexObject.optString("caseProject");
                String caseProjectId = indexObject.optString("caseProjectId");
                if(caseProject != null && !"".equals(caseProject.trim())) {
                    DataPopulation.updateSearchSelectValue(vgProject, caseProject, caseProjectId, null);
                }
            }

            // Runs after copying. With auto numbering, the copied case number is cleared unless
            // actionType is "Edit".
            setCaseConfiguration();
            return pageContainer;
        }
    }

    private void multipleAssignee(JSONObject indexObject, ImageView ivAssignedTo, String actionType){
        // Chips are seeded only when the "assignedTo~valueContainer" tag is absent and the
        // "assignedObjectRefName~valueContainer" fallback is used. The click listener below is
        // attached in both cases.
        if (ivAssignedTo != null) {
            assignedToContainer = (ViewGroup)pageContainer.findViewWithTag("assignedTo~valueContainer");
            if (assignedToContainer == null) {
                assignedToContainer = (ViewGroup)pageContainer.findViewWithTag("assignedObjectRefName~valueContainer");
                // On create, the default assignees configured in CaseConstants are added one at a
                // time with the employee icon. If none are configured, the signed-in employee
                // becomes the single assignee, with a fixed dependent id.
                if("Create".equals(actionType)){
                    DropDown attendeesObj = new DropDown();
                    if(userData != null) {
                        // Copied only when user data exists; otherwise the fields keep their
                        // earlier values, which start as empty strings.
                        employeeId = userData.getEmployeeId();
                        employeeName = userData.getEmployeeName();
                    }
                    JSONArray assignees = caseConstants.getAssignees();
                    if(assignees!=null && assignees.length()>0){
                        // A malformed entry ends the loop at that point, and assignees already
                        // added stay in the container.
                        try {
                            for(int index = 0;index<assignees.length();index++){
                                JSONObject assign = assignees.getJSONObject(index);
                                attendeesObj.setId(assign.optString("objectRefId"));
                                attendeesObj.setName(assign.optString("objectRefName"));
                                attendeesObj.setDependentId(assign.optString("objectId"));
                                commonUtil.updateAttendeesAndAssociations(context, attendeesObj, assignedToContainer, R.drawable.employee, true, null, "Assigned To", null,false,false);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        attendeesObj.setId(employeeId);
                        attendeesObj.setDependentId("8");
                        attendeesObj.setName(employeeName);
                        commonUtil.updateAttendeesAndAssociations(context, attendeesObj, assignedToContainer, R.drawable.employee, true, null, "Assigned To", null ,false,false);
                    }

                }
                // On edit, each stored assignee is rebuilt as a checked DropDown from the trimmed
                // objectRefName, objectRefId and objectId. Each one is added with this fragment as
                // the listener, where the create path passes null.
                if("Edit".equals(actionType)){
                    try{
                    JSONArray assigneeDetails= null;
                    if(indexObject.has("assignees" )){
                        assigneeDetails = indexObject.getJSONArray("assignees");
                    }
                    if (assigneeDetails != null) {
                        for (int i = 0; i < assigneeDetails.length(); i++) {
                            JSONObject employeeJson = assigneeDetails.getJSONObject(i);
                            DropDown employeesData = new DropDown();
                            employeesData.setName(employeeJson.optString("objectRefName").trim());
                            employeesData.setId(employeeJson.optString("objectRefId")); // Set Employee Id
                            String dependentId = employeeJson.optString("objectId");
                            employeesData.setDependentId(dependentId);
                            employeesData.setChecked(true);
                            if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
                                String s1 = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)) != null ? commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)) : "";
                                commonUtil.replaceOneCharacter(s1.toLowerCase(Locale.getDefault()), " ", "_");
                            }
                            int applicationIcon = R.drawable.employee;
                            commonUtil.updateAttendeesAndAssociations(context, employeesData, assignedToContainer, applicationIcon, true, this, "Assigned To", null ,false,false);
                        }
                    }
                    // Runs only after every stored assignee is added. A JSONException jumps to the
                    // log line instead.
                    ProgressOverlay.removeProgress();
                    } catch (JSONException e) {
                        Log.d("CaseCreate", "setDuplicateOrConvertData: " + e.getMessage());
                    }
                }
            }
            // A tap opens the attendee selector in the right-hand container. The selector is
            // tagged and put on the back stack as "AttendeesAssociation", so Back returns to this
            // form. Without a connection only a confirmation is shown.
            ivAssignedTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commonUtil.isConnectingToInternet()) {
                        AttendeesAndAssociation appointment = new AttendeesAndAssociation();
                        appointment.initAttendeesAndAssociation(assignedToContainer, "Assigned To", CaseCreate.this, null);

                        Bundle bundle = new Bundle();
                        bundle.putString("Tags", "Assigned To");
                        appointment.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Other fragments are hidden in the same transaction before the selector
                        // is added.
                        commonUtil.hideFragment(getFragmentManager(), transaction);
                        transaction.add(R.id.fl_right_container, appointment, "AttendeesAssociation");
                        transaction.addToBackStack("AttendeesAssociation");
                        transaction.commit();
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleSearchSelectClickEvent(ViewGroup pageContainer, String analyticsScreenName, boolean isCreate) {
        // Base wiring runs first. Each case-specific picker below is attached to its field's
        // rl_value_container and opens only when a connection exists.
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        //Search Select Elements
        ViewGroup vgCaseItems = (ViewGroup) pageContainer.findViewWithTag("caseItem~container");
        ViewGroup vgCaseCustomer = (ViewGroup) pageContainer.findViewWithTag("caseCustomer~container");
        ViewGroup vgCaseContact = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");
        ViewGroup vgProject = (ViewGroup) pageContainer.findViewWithTag("caseProject~container");
        ViewGroup vgCreatedBy = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
        ViewGroup vgLastUpdatedBy = (ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");

        // The listeners below capture commonUtil, so it is created here if the base class has not
        // set one.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }

        // Opens the common search-select screen titled "Select Item". That title comes back as
        // fromObj in onObjectSelect, which uses it to find the item container. The fragment tag is
        // the object id followed by "_CommonSearchSelect".
        if (vgCaseItems != null) {
            final ViewGroup vgValueContainer = (ViewGroup) vgCaseItems.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(CaseCreate.this, "Select Item", false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName",analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, objectId+"_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // Same flow as the item picker, titled "Select Project"; onObjectSelect routes that title
        // to the project container.
        if (vgProject != null) {
            final ViewGroup vgValueContainer = (ViewGroup) vgProject.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commonUtil.isConnectingToInternet()) {
                                CommonSearchSelect commonListFragment = new CommonSearchSelect();
                                commonListFragment.initCommonSearchSelect(CaseCreate.this, "Select Project", false);
                                Bundle bundle = new Bundle();
                                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                AppCommonUtil.hideSoftKeyboard(context, v);
                                bundle.putString("analytics_screenName",analyticsScreenName);
                                commonListFragment.setArguments(bundle);
                                velvizaHomePage.switchFragment(commonListFragment, objectId+"_CommonSearchSelect");
                            } else {
                                commonUtil.showConfirmation(v);
                            }
                        }
                    });
        }
        // Opens the employee picker with the key "CreateModify~Created", which onObjectSelect uses
        // to fill the created-by field.
        if (vgCreatedBy != null) {
            final ViewGroup vgValueContainer = (ViewGroup) vgCreatedBy.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commonUtil.isConnectingToInternet()) {
                        SalesRep salesRep = new SalesRep(CaseCreate.this, "CreateModify~Created");
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_employee));
                        salesRep.setArguments(bundle);
                        velvizaHomePage.switchFragment(salesRep, objectId+"_SalesRep");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // Same as created-by, but the key "CreateModify~Updated" routes the pick to the
        // last-updated-by field.
        if (vgLastUpdatedBy != null) {
            final ViewGroup vgValueContainer = (ViewGroup) vgLastUpdatedBy.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commonUtil.isConnectingToInternet()) {
                        SalesRep salesRep = new SalesRep(CaseCreate.this, "CreateModify~Updated");
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_employee));
                        salesRep.setArguments(bundle);
                        velvizaHomePage.switchFragment(salesRep, objectId+"_SalesRep");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

        if(vgCaseContact != null){

            // The stored customer is read once, when the listener is attached. Later changes to
            // the record are not seen by the click handler.
            final JSONObject indexObject = getIndexObject();

            final ViewGroup vgValueContainer = (ViewGroup) vgCaseContact.findViewById(R.id.rl_value_container);

            TextView tvCustomerValue = null;
            if(vgCaseCustomer != null) {
                tvCustomerValue = (TextView)vgCaseCustomer.findViewById(R.id.tv_value);
            }
            DropDown customerDetail = null;

            if(indexObject != null) {
                String customerName = indexObject.optString("caseCustomer");
                String customerId = indexObject.optString("caseCustomerId");
                if(customerId != null && !"".equals(customerId)) {
                    customerDetail = new DropDown();
                    customerDetail.setId(customerId);
                    customerDetail.setName(customerName);
                }
            }


            // Final copies so the anonymous listener can capture the customer label and the stored
            // customer.
            final TextView view = tvCustomerValue;
            final DropDown down = customerDetail;

            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DropDown customer = null;
                    if (commonUtil.isConnectingToInternet()) {
                        Bundle bundle = new Bundle();
                        VelvizaHomePage  velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        // This local actionType hides the inherited field, so
                        // CaseCreate.this.actionType is used for the form mode. If the customer
                        // field shows text, the mode is built from the DropDown tagged on that
                        // field: id "42" and name "Main Office" give "Customer Contacts_42_Main
                        // Office". With no customer field on an edit form, the stored customer is
                        // used instead; otherwise all contacts are listed. Both narrowed branches
                        // also require isCreate.
                        String actionType;
                        if (view != null
                                && !"".equals(view.getText().toString().trim()) && isCreate) {
                            actionType= "Customer Contacts";
                            customer = (DropDown) view.getTag();
                            actionType = actionType + "_" + customer.getId() + "_"+customer.getName();
                        } else if (view == null &&"Edit".equals(CaseCreate.this.actionType) && down != null && isCreate) {
                            actionType= "Customer Contacts";
                            actionType = actionType + "_" + down.getId() + "_"+down.getName();
                        }else {
                            actionType= "Contacts";
                        }

                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(CaseCreate.this, actionType, isCreate,pageContainer);
                        // The dependent customer extras are added only when the customer came from
                        // the field's tag, not in the stored-customer branch.
                        if(customer != null){
                            bundle.putString("dependentObjectRefId", customer.getId());
                            bundle.putString("dependentObjectRefName", customer.getName());
                        }
                        bundle.putString("analytics_screenName",analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, "CasesCommonSearchSelect");
                    } else {
                        // Without a connection, the value container is made non-clickable before
                        // the confirmation is shown.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData,ViewGroup vgPageContainer) {
        // Base handling runs first. isNew is kept for the customer watcher in
        // setCaseConfiguration.
        super.onObjectSelect(id,data,fromObj,isNew,isSettingsUpdated, objectData,vgPageContainer);
        newCustomer = isNew;
        if(vgPageContainer != null){
            // A page container passed in by the picker replaces the current one, so the lookups
            // here and in later methods use it.
            this.pageContainer = vgPageContainer;
        }
        ViewGroup vgContainer = null;
        if ("Select Item".equals(fromObj)) {
            vgContainer = (ViewGroup) pageContainer.findViewWithTag("caseItem~container");
        } else if ("Select Project".equals(fromObj)) {
            vgContainer = (ViewGroup) pageContainer.findViewWithTag("caseProject~container");
        } else if ("Contacts".equals(fromObj) || fromObj.contains("Customer Contacts")) {
            vgContainer = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");
        }
        if (vgContainer != null) {
            DataPopulation.updateSearchSelectValue(vgContainer, data, id,null);
        }
        // Employee picks arrive as "name~~value". For example, "Employee A~~7" shows "Employee A"
        // with the given id and passes "7" as the extra value. Data without "~~" splits into one
        // part, and nothing is updated.
        if("CreateModify~Created".equals(fromObj) || "CreateModify~Updated".equals(fromObj)){
            if ("CreateModify~Created".contains(fromObj)) {
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
            } else if("CreateModify~Updated".equals(fromObj)){
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");
            }
            if (vgContainer != null) {
                String [] assignedToData = data.split("~~");
                if(assignedToData.length > 1){
                    String name = assignedToData[0];
                    DataPopulation.updateSearchSelectValue(vgContainer,name, id, assignedToData[1]);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        // Validation runs first; if a required case number is empty, an alert is shown and nothing
        // is sent. The method returns null in every case, and the new record is handled later
        // through the response callback.
        boolean isValid = checkCaseConfiguration();
        if(isValid) {
            try {
                JSONObject objectData = super.retrieveData(actionType);
                if (objectData != null) {
                    // With auto numbering, the placeholder text is sent as the case number in
                    // place of the empty field value.
                    if (renderHelper.isCaseNumberAutoGenerate()) {
                        objectData.put("caseNumber", "Auto generated number");
                    }
                    ConnectionList params = new ConnectionList();
                    // The request carries the session key, the case JSON, the app id, empty
                    // from-object fields and the creator's name, with this fragment passed as the
                    // callback.
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("caseData", String.valueOf(objectData)));
                    params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
                    params.add(new VelvizaNameValuePair("fromObjectId", ""));
                    params.add(new VelvizaNameValuePair("fromObjectRefId", ""));
                    // Read again here in case it was still null at init.
                    if(userData == null){
                        userData = defaultConstants.getUserData();
                    }
                    params.add(new VelvizaNameValuePair("employeeName", userData.getEmployeeName()));
                    apiService.createObject(context, params, this, tagName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        // The base class collects the edited data. A null result sends no request and returns
        // null.
        JSONObject objectData = super.objectEdit(actionType);
        if(objectData != null) {
            boolean isAddressUpdate = false;
            boolean isCustomAttributesUpdate = false;
            ConnectionList params = new ConnectionList();
            // Each flag is true only when its array exists and has at least one entry; for
            // example, an empty "addresses" array sends isAddressUpdate as "false".
            if(objectData.has("addresses") && objectData.optJSONArray("addresses").length() > 0){
                isAddressUpdate = true;
            }
            if(objectData.has("customAttributes") && objectData.optJSONArray("customAttributes").length() > 0){
                isCustomAttributesUpdate = true;
            }
            // indexData is the stored record as JSON text. Its caseId is sent as a parameter and
            // written into the payload as both "id" and "caseId", along with the firm id. If
            // parsing fails, the request is still sent without these fields.
            if (indexData != null && !"".equals(indexData)) {
                try {
                    JSONObject indexObject = new JSONObject(indexData);
                    params.add(new VelvizaNameValuePair("caseId", indexObject.optString("caseId")));
                    objectData.put("firmId", defaultConstants.getFirmId());
                    objectData.put("id", indexObject.optString("caseId"));
                    objectData.put("caseId", indexObject.optString("caseId"));
                    // Tags removed in the form go out under "removeLabels", but only when at least
                    // one was removed.
                    JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
                    if (removedArray.length() > 0) {
                        objectData.put("removeLabels", removedArray);
                    }
                } catch (JSONException e) {
                    Log.d("CaseCreate", "objectEdit : " + e.getLocalizedMessage());
                }
            }
            // The names are taken after the additions above, so they include firmId, id and caseId
            // whenever those were set.
            JSONArray attributeNames = objectData.names();
            params.add(new VelvizaNameValuePair("caseData", objectData.toString()));
            params.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributesUpdate)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            apiService.updateObject(context, params, this, null);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     * @return The connection list of search parameter.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // Stays null, and null is returned, when retrieveData yields no data.
        ConnectionList params = null;
        JSONObject objectData = retrieveData("AdvancedSearch");
        if (objectData != null) {
            JSONObject data = objectData.optJSONObject("data");
            JSONObject multiSelectData = objectData.optJSONObject("multiSelectData");
            params = new ConnectionList();
            // The three date ranges become separate start and end parameters. optString with a
            // null default sends null for an absent bound.
            params.add(new VelvizaNameValuePair("needByStartDate", data.optString("needByDate", null)));
            params.add(new VelvizaNameValuePair("needByEndDate", data.optString("needByDateTo", null)));
            params.add(new VelvizaNameValuePair("resolvedStartDate", data.optString("dateResolved", null)));
            params.add(new VelvizaNameValuePair("resolvedEndDate", data.optString("dateResolvedTo", null)));
            params.add(new VelvizaNameValuePair("followupStartDate",data.optString("followUpDate", null)));
            params.add(new VelvizaNameValuePair("followupEndDate",data.optString("followUpDateTo", null)));

            // These keys are removed so that searchData carries only the remaining criteria, not
            // the dates a second time.
            data.remove("needByDate");
            data.remove("needByDateTo");
            data.remove("dateResolved");
            data.remove("dateResolvedTo");
            data.remove("followUpDate");
            data.remove("followUpDateTo");

            // Extra date criteria from CaseConstants are appended in list order, with one
            // name-value pair for each map entry.
            if (caseConstants.getCaseDateRetrivel() != null && caseConstants.getCaseDateRetrivel().size() > 0) {

                for (int index = 0; index < caseConstants.getCaseDateRetrivel().size(); index++) {
                    Map<String, String> dataMap = caseConstants.getCaseDateRetrivel().get(index);
                    Iterator<String> keyIterator = dataMap.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        String value = dataMap.get(key);
                        params.add(new VelvizaNameValuePair(key, value));
                    }
                }
            }
            // The remaining criteria, the multi-select criteria and the cases object id are sent
            // as strings.
            params.add(new VelvizaNameValuePair("searchData", data.toString()));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            params.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CASES.toString()));
        }
        return params;
    }

    /**
     * This method is used to manage the Case settings information from velviza.
     */
    private void setCaseConfiguration() {
        // Applies the case-number and customer-contact rules. It is called after defaults or
        // copied data have been placed on the page.
        TextView tvCaseNumber = (TextView) pageContainer.findViewWithTag("caseNumber");
        TextView tvCaseNumberLabel = (TextView) pageContainer.findViewWithTag("caseNumber~label");
        ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("caseCustomer~container");
        ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");

        if (tvCaseNumber != null) {
            // With auto numbering, the field shows the placeholder as a hint and cannot be edited.
            // Its text is cleared except in edit mode, so an edited case keeps its existing number
            // visible.
            if (renderHelper.isCaseNumberAutoGenerate()) {
                tvCaseNumber.setHint("Auto generated number");
                if (!"Edit".equals(actionType)) {
                    tvCaseNumber.setText("");
                }
                tvCaseNumber.setEnabled(false);
                tvCaseNumber.setFocusable(false);
            } else if (tvCaseNumberLabel != null) {
                if (!"Edit".equals(actionType)) {
                    tvCaseNumber.setText("");
                }
                tvCaseNumber.setHint(tvCaseNumberLabel.getText().toString().trim());
                tvCaseNumber.clearFocus();
                tvCaseNumber.setEnabled(true);
                tvCaseNumber.setFocusable(true);
                tvCaseNumber.setFocusableInTouchMode(true);
            }
        }

        // When the customer text changes to a non-blank value and the last pick was flagged "N",
        // the contact's text and tag are cleared. Its remove icon also becomes a non-clickable
        // next-item arrow, so the contact must be picked again. Clearing the customer to blank
        // leaves the contact as it is.
        if (vgCustomer != null && vgContact != null) {
            final TextView tvCustomerValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
            final TextView tvContactValue = (TextView) vgContact.findViewById(R.id.tv_value);
            final ImageView ivContactRemove = (ImageView) vgContact.findViewById(R.id.iv_remove);
            tvCustomerValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!"".equals(tvCustomerValue.getText().toString().trim()) &&"N".equals(newCustomer)) {
                        tvContactValue.setText("");
                        tvContactValue.setTag(null);
                        ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
                        ivContactRemove.setClickable(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }
    /**
     * isNew flag from the most recent onObjectSelect call. It is null until the first pick, so the
     * customer watcher does nothing before then.
     */
    private String newCustomer;
    /**
     * Checks that a case number is entered when it is not auto generated.
     */
    private boolean checkCaseConfiguration() {
        // Example: with manual numbering, an empty field and the label "Case Number", the alert
        // reads "Please enter case number." and false is returned. With auto numbering, or with no
        // case-number field, the result is true.
        TextView tvCaseNumber = (TextView) pageContainer.findViewWithTag("caseNumber");
        TextView tvCaseNumberLabel = (TextView) pageContainer.findViewWithTag("caseNumber~label");
        if (tvCaseNumber != null) {
            String number = tvCaseNumber.getText().toString().trim();
            if (number.isEmpty() && !renderHelper.isCaseNumberAutoGenerate()) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Alert", "Please enter " + tvCaseNumberLabel.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, tvCaseNumber);
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // Base handling runs first. Here only create replies received while this fragment is
        // visible are handled; empty replies and "Settings Updated" are ignored.
        super.onHttpResponse(responseString, fromObject);
        JSONObject caseObj = null;
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString)) {
            if (isVisible() && "ObjectCreate".equals(fromObject)) {
                JSONObject caseResponse = new JSONObject(responseString);
                String status = caseResponse.optString("status");
                // Every "fail" status is reported as an existing case number; the rest of the
                // reply is not examined.
                if ("fail".equals(status)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(
                            context,
                            "Error",
                            "Case number already exist.",
                            1,
                            this,
                            "createFail",
                            0,
                            null);
                } else {
                    // Success requires a "csCase" object in the reply. Without one, nothing
                    // further happens.
                    if (caseResponse.has("csCase")) {
                        caseObj = caseResponse.optJSONObject("csCase");
                    }
                    if (caseObj != null) {
                        Fragment fragment = null;
                        // The optional fragmentName argument names a fragment that is flagged for
                        // refresh and creation below.
                        String fragmentName = getArguments().getString("fragmentName", null);

                        // Records a new last-fetched date for cases after a successful create.
                        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_CASES);
                        Toast.makeText(context,
                                context.getResources().getString(R.string._case) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                        // Set before navigating, so that onHiddenChanged stops resetting the
                        // action bar title for this form.
                        isCreated = true;
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        }
                        // The new record is wrapped as a one-element list of JSON text and opened
                        // through onAppClick.
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(caseObj.toString());
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isCreate", true);
                        }
                        onAppClick(indexData, AppConstants.OBJECT_CASES);
                        ProgressOverlay.removeProgress();
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the form is shown again and no record has been created yet, the action bar title is
        // restored. In edit mode it shows the record name with "Edit Case"; otherwise it shows the
        // new-case string. Nothing happens if the activity is gone.
        super.onHiddenChanged(hidden);
        if(!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage)getActivity();
            if( velvizaHomePage != null) {
                if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Case");
                } else {
                    velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_case), null);
                }
            }
        }
    }
}
