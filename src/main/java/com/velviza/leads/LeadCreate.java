/*
 * Builds and fills the lead form for create, edit, duplicate and convert-to-lead on top of
 * ObjectCreate, then sends the collected lead data to the server and handles its replies.
 * initObjectCreate must run first, because it creates the LeadsHelper whose status, source, type,
 * rank, salutation and currency lists every fill method reads. setDefaultData prepares a blank or
 * edit form, and setDuplicateOrConvertData copies values from the base class's index object; both
 * end by applying the layout's dependency criteria. Picking a customer while creating, or copying
 * a lead that has an account, fills and locks the company fields; emptying the account name
 * unlocks and clears them. objectCreate, objectEdit and getCustomerById only start requests, and
 * onHttpResponse acts on the replies using the leadId and isCreated state set along the way.
 */
package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>LeadCreate</h1>
 * This is the child class of ObjectCreate.
 * This class is used to to implement the abstract methods of ObjectCreate for
 * creating and editing lead.
 *
 * @see ObjectCreate
 */
public class LeadCreate extends ObjectCreate {


    /**
     * LeadsHelper made in initObjectCreate and also handed to the base class; every option-list
     * lookup below (statuses, sources, types, ranks, salutations, contact ways, currencies) goes
     * through it, so a fill method called before initObjectCreate would hit a null.
     */
    private LeadsHelper renderHelper;
    /**
     * Id of the lead returned by the last successful ObjectCreate reply, kept so the later
     * FollowUpCreate reply, which arrives as a separate call, can open that lead's overview page.
     */
    private String leadId;
    /**
     * True while the form makes a new lead (setDuplicateOrConvertData always sets it,
     * setDefaultData takes the caller's value) and false for edit; onObjectSelect checks it so
     * choosing a customer fetches and locks company fields only on a new lead.
     */
    private boolean isCreate;

    /**
     * This method is used to fetch a customer details by passing customer id.
     * @param customerId is a id of customer(a company).
     */

    private void getCustomerById(String customerId){
        // Builds a GET request from the customer id and session key; the action name
        // "getCustomerByCustomerId" is what onHttpResponse matches to send the reply into
        // updateCustomersFields.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", customerId));
        params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context,"dao/v6/customers?a=getById&ac=customers", params,
                this, "GET", "getCustomerByCustomerId", false);
    }

    /**
     * This method is used to initialize a LeadsHelper instance and sets it to render helper
     * which is used to store list of all data of lead such as lead type, lead status,
     * lead rank, best way to contact etc.,
     * @param context is a context of a application.
     * @param manager is a Fragment manager.
     * @param renderBundle is bundle which is passed during the creation of lead.
     */
    public void initObjectCreate(Context context,FragmentManager manager,Bundle renderBundle) {
        // The helper is built and registered with setRenderHelper before the base initialisation
        // runs, so renderHelper already exists when any fill method here reads it.
        renderHelper = new LeadsHelper(context);
        setRenderHelper(renderHelper);
        // Stamps the bundle with the lead object id before super.initObjectCreate receives it, so
        // renderBundle must be non-null.
        renderBundle.putLong("objectId",AppConstants.OBJECT_LEADS);
        super.initObjectCreate(context, manager, renderBundle);
    }

    /**
     * <p>
     * This method is to resets all the field values of create form if a presently
     * created form is a duplicate or convert to lead based on Action Type.
     *
     * @return ViewGroup
     */

    @Override
    public ViewGroup setDuplicateOrConvertData(){
        // Stays null, and is returned as null, when the base class has no index object to copy
        // from; in that case no field is touched.
        ViewGroup pageContainer = null;
        JSONObject indexObject = super.getIndexObject();
        // Duplicate and convert both produce a new lead, so create mode is set here whether or not
        // index data exists.
        isCreate =  true;
        if(indexObject != null){
            // The base class supplies the filled container; everything below adjusts lead-specific
            // fields inside it.
            pageContainer = super.setDuplicateOrConvertData();
            // Field containers are found by attribute tag plus the "~container" suffix; a tag
            // absent from the current layout gives null, and each block below is skipped for a
            // null container.
            ViewGroup vgFirstName =(ViewGroup)pageContainer.findViewWithTag("title~container");
            ViewGroup vgLeadTypeName = (ViewGroup)pageContainer.findViewWithTag("leadTypeName~container");
            ViewGroup vgAssignedTo = (ViewGroup)pageContainer.findViewWithTag("assigneeObjectRefName~container");
            ViewGroup vgReferredByName = (ViewGroup)pageContainer.findViewWithTag("referredByName~container");
            ViewGroup vgPotentialAmount = (ViewGroup)pageContainer.findViewWithTag("potentialAmount~container");
            ViewGroup vgAccountName = (ViewGroup)pageContainer.findViewWithTag("accountName~container");
            ViewGroup vgCampaignName = (ViewGroup)pageContainer.findViewWithTag("campaignName~container");
            ViewGroup vgTerritoryName = (ViewGroup)pageContainer.findViewWithTag("territoryName~container");
            ViewGroup vgEasyWayToContact =(ViewGroup)pageContainer.findViewWithTag("easyWayToContact~container");
            // Some fields can appear under either of two attribute names, so the second tag is
            // tried only when the first finds nothing; a layout that exposes "leadStatusMeaning"
            // instead of "leadStatus" still gets its status filled.
            if(vgEasyWayToContact == null){
                vgEasyWayToContact =(ViewGroup)pageContainer.findViewWithTag("wayToContact~container");
            }
            ViewGroup vgLeadStatus = (ViewGroup)pageContainer.findViewWithTag("leadStatus~container");
            if(vgLeadStatus == null){
                vgLeadStatus = (ViewGroup)pageContainer.findViewWithTag("leadStatusMeaning~container");
            }
            ViewGroup vgLeadSource = (ViewGroup)pageContainer.findViewWithTag("leadSource~container");
            if(vgLeadSource == null){
                vgLeadSource = (ViewGroup)pageContainer.findViewWithTag("leadSourceMeaning~container");
            }
            ViewGroup vgLeadRank = (ViewGroup)pageContainer.findViewWithTag("leadRank~container");
            if(vgLeadRank == null){
                vgLeadRank = (ViewGroup)pageContainer.findViewWithTag("leadRankMeaning~container");
            }
            ViewGroup vgIndustry = (ViewGroup)pageContainer.findViewWithTag("industry~container");
            if(vgIndustry == null){
                vgIndustry = (ViewGroup)pageContainer.findViewWithTag("industryName~container");
            }
            String value;
            // optString returns an empty string, not null, for a missing key, so value is never
            // null here.
            if(vgEasyWayToContact != null){
                value = indexObject.optString("easyWayToContact");
                DataPopulation.populateSelectField(vgEasyWayToContact,renderHelper.getBestWayToContact(),value,false);
            }
            if(vgLeadStatus != null){
                String leadStatusMeaning;
                value = indexObject.optString("leadStatus");
                leadStatusMeaning = indexObject.optString("leadStatusMeaning");
                // getUpdatedSetting gets the stored code, its display meaning and the current
                // list; a non-null result becomes the selection, otherwise the stored code is used
                // as it is. Source, type, rank and industry follow the same pattern.
                String response = commonUtil.getUpdatedSetting(value,leadStatusMeaning, renderHelper.getLeadStatusList());
                if(response !=  null){
                    DataPopulation.populateSelectField(vgLeadStatus, renderHelper.getLeadStatusList(),response,false);
                }else{
                    DataPopulation.populateSelectField(vgLeadStatus,renderHelper.getLeadStatusList(),value,false);
                }
            }
            if(vgLeadSource != null){
                String leadSourceMeaning;
                value = indexObject.optString("leadSource");
                leadSourceMeaning = indexObject.optString("leadSourceMeaning");
                String response = commonUtil.getUpdatedSetting(value,leadSourceMeaning, renderHelper.getLeadSourceList());
                if(response !=  null){
                    DataPopulation.populateSelectField(vgLeadSource, renderHelper.getLeadSourceList(),response,false);
                }else{
                    DataPopulation.populateSelectField(vgLeadSource,renderHelper.getLeadSourceList(),value,false);
                }
            }
            if(vgLeadTypeName != null){
                String leadTypeName;
                // Lead type is matched by leadTypeId together with leadTypeName, while status,
                // source and rank pair a code with its meaning.
                value = indexObject.optString("leadTypeId");
                leadTypeName = indexObject.optString("leadTypeName");
                String response = commonUtil.getUpdatedSetting(value,leadTypeName, renderHelper.getLeadTypeList());
                if(response !=  null){
                    DataPopulation.populateSelectField(vgLeadTypeName, renderHelper.getLeadTypeList(),response,true);
                }else{
                    DataPopulation.populateSelectField(vgLeadTypeName,renderHelper.getLeadTypeList(),value,true);
                }
            }

            if(vgLeadRank != null){
                String leadRankMeaning;
                value = indexObject.optString("leadRank");
                leadRankMeaning = indexObject.optString("leadRankMeaning");
                String response = commonUtil.getUpdatedSetting(value,leadRankMeaning, renderHelper.getLeadRankList());
                if(response !=  null){
                    DataPopulation.populateSelectField(vgLeadRank,renderHelper.getLeadRankList(),response,false);
                }else{
                    DataPopulation.populateSelectField(vgLeadRank,renderHelper.getLeadRankList(),value,false);
                }
            }
            // Search-select fields are set from a name and id pair read from the index object;
            // campaign, territory and account pass null as the third value, while the assignee
            // below passes its object id.
            if(vgCampaignName != null) {
                String campaignName = indexObject.optString("campaignName");
                String campaignId = indexObject.optString("campaignId");
                if (campaignName != null) {
                    DataPopulation.updateSearchSelectValue(vgCampaignName, campaignName, campaignId,null);
                }
            }
            if(vgTerritoryName != null) {
                String territoryName = indexObject.optString("territoryName");
                String territoryId = indexObject.optString("territoryId");
                if (territoryName != null) {
                    DataPopulation.updateSearchSelectValue(vgTerritoryName, territoryName,territoryId , null);
                }

            }
            if(vgAccountName != null) {
                // tv_value holds the account's visible name and is the view watched for the
                // account being cleared.
                TextView tvAccountName = (TextView) vgAccountName.findViewById(R.id.tv_value);
                String accountName = indexObject.optString("accountName");
                String accountId = indexObject.optString("accountId");
                if (accountName != null) {
                    DataPopulation.updateSearchSelectValue(vgAccountName, accountName,accountId , null);
                }
                // A copied lead that already has an account fills and locks the company fields
                // straight from the index object without a server fetch; updateCustomersFields
                // falls back from customerName to companyName, which lets it read this shape as
                // well as a fetched customer.
                if(accountId != null && !"".equals(accountId)) {
                    updateCustomersFields(indexObject);
                }
                // The watcher is attached whether or not an account was present, so clearing the
                // name later unlocks the company fields in both cases.
                initializeTextWatcherForCustomer(tvAccountName);
            }
            if(vgIndustry != null){
                String industryName = indexObject.optString("industryName");
                value = indexObject.optString("industry");
                String response = commonUtil.getUpdatedSetting(value,industryName, defaultConstants.getIndustriesList());
                if(response !=  null){
                    DataPopulation.populateSelectField(vgIndustry, defaultConstants.getIndustriesList(),response,true);
                }else{
                    DataPopulation.populateSelectField(vgIndustry,defaultConstants.getIndustriesList(),value,true);
                }
            }
            // Assignee fills from name, ref id and object id; a blank or whitespace-only name
            // resets the field through setAssociateValue with false instead of writing an empty
            // value.
            if(vgAssignedTo != null){
                String value1 =indexObject.optString("assigneeObjectRefName");
                String value2 = indexObject.optString("assigneeObjectRefId");
                String value3 = indexObject.optString("assigneeObjectId");
                if(value1 == null || "".equals(value1.trim())){
                    commonUtil.setAssociateValue(vgAssignedTo,false);
                }else{
                    DataPopulation.updateSearchSelectValue(vgAssignedTo,value1,value2,value3);
                }
            }
            if(vgReferredByName != null) {
                String value1 = indexObject.optString("referredByName");
                String value2 = indexObject.optString("referredById");
                if (value1 == null || "".equals(value1.trim())) {
                    commonUtil.setAssociateValue(vgReferredByName,false);
                } else {
                    DataPopulation.updateSearchSelectValue(vgReferredByName, value1, value2, null);
                }
            }
            // In edit mode, a referred-by field whose privilege resolves to "viewOnly" loses its
            // remove icon so the copied referrer cannot be cleared; tv_label must carry an
            // Attribute under the attribute_tag key or the privilege lookup fails.
            if(vgReferredByName != null && "Edit".equals(actionType)) {
                TextView tvLabel = (TextView) vgReferredByName.findViewById(R.id.tv_label);
                LinearLayout llValueLayout= (LinearLayout)vgReferredByName.findViewById(R.id.value_layout);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String viewAndEditPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if (llValueLayout != null && "viewOnly".equals(viewAndEditPrivilege)) {
                    ImageView ivRemove = (ImageView) llValueLayout.findViewById(R.id.iv_remove);
                    if (ivRemove != null) {
                        ivRemove.setVisibility(View.GONE);
                    }
                }
            }
            // Title and first name share one container: the spinner holds the salutation and the
            // text box the first name.
            if(vgFirstName != null){
                Spinner spTitle = (Spinner)vgFirstName.findViewById(R.id.sp_value);
                EditText etValue = (EditText)vgFirstName.findViewById(R.id.et_value);
                String title = indexObject.optString("title");
                String value1 = indexObject.optString("firstName");
                List<DropDown> titleList = new ArrayList<>();
                // The list starts from getEmptyData with the "Select" text, then the helper's
                // salutations if there are any, so with salutations Mr and Ms the spinner lists
                // Select, Mr, Ms.
                String empty = "Select";
                AppCommonUtil.getEmptyData(titleList, empty);
                if(renderHelper.getSalutaionList() != null){
                    titleList.addAll(renderHelper.getSalutaionList());
                }
                AppCommonUtil.FillDropDownData setSpinnerData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, titleList);
                if(value1 != null){
                    etValue.setText(value1);
                }
                spTitle.setAdapter(setSpinnerData);
                // Selection goes by display name: a stored title "Ms" matches the entry at index 2
                // in the example above; an unmatched title leaves the spinner's current selection.
                if(title != null) {
                    int titleSize = spTitle.getCount();
                    for (int spinnerIndex = 0; spinnerIndex < titleSize; spinnerIndex++) {
                        if (title.equals(((DropDown) spTitle.getItemAtPosition(spinnerIndex)).getName())) {
                            spTitle.setSelection(spinnerIndex);
                            break;
                        }
                    }
                }
            }
            if(vgPotentialAmount != null) {
                EditText etValue = (EditText) vgPotentialAmount.findViewById(R.id.et_value);
                TextView tvPotentialAmount = (TextView) vgPotentialAmount.findViewById(R.id.tv_currency);
                Spinner spPotentialAmount = (Spinner) vgPotentialAmount.findViewById(R.id.sp_currency);
                View vDivider = vgPotentialAmount.findViewById(R.id.v_divider);
                String potentialAmount = indexObject.optString("potentialAmount");
                // The amount is written only when non-empty, so an absent potentialAmount leaves
                // the field's existing text.
                if(potentialAmount != null && !"".equals(potentialAmount)) {
                    etValue.setText(potentialAmount);
                }
                // With multi-currency "Y" the currency becomes a spinner of enabled currencies
                // preselected to the record's code and the fixed label is hidden; otherwise the
                // fixed label shows the record's currency code, or the user's own code when the
                // record has none.
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, renderHelper.getCurrenciesEnabledList());
                    String currencyCode = indexObject.optString("currencyCode");
                    spPotentialAmount.setVisibility(View.VISIBLE);
                    tvPotentialAmount.setVisibility(View.GONE);
                    vDivider.setVisibility(View.VISIBLE);
                    spPotentialAmount.setAdapter(amountAdapter);
                    int potentialAmountSize = spPotentialAmount.getCount();
                    for (int currencyIndex = 0; currencyIndex < potentialAmountSize; currencyIndex++) {
                        if (currencyCode.equals(spPotentialAmount.getItemAtPosition(currencyIndex))) {
                            spPotentialAmount.setSelection(currencyIndex);
                            break;
                        }
                    }
                } else {
                    String currencyCode = indexObject.optString("currencyCode");
                    spPotentialAmount.setVisibility(View.GONE);
                    tvPotentialAmount.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.GONE);
                    if (currencyCode != null && !"".equals(currencyCode)) {
                        tvPotentialAmount.setText(currencyCode);
                    } else {
                        tvPotentialAmount.setText(defaultConstants.getUserData().getCurrencyCode());
                    }
                }
            }

            // In edit mode a "viewOnly" privilege disables the amount text and both currency
            // views, so neither the number nor the currency can change.
            if(vgPotentialAmount != null && "Edit".equals(actionType)) {
                TextView tvLabel = (TextView) vgPotentialAmount.findViewById(R.id.tv_label);
                Spinner durationSpinner = (Spinner) vgPotentialAmount.findViewById(R.id.sp_currency);
                TextView durationText = (TextView) vgPotentialAmount.findViewById(R.id.tv_currency);
                EditText etValue = (EditText) vgPotentialAmount.findViewById(R.id.et_value);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String viewAndEditPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if ("viewOnly".equals(viewAndEditPrivilege)) {
                    durationSpinner.setEnabled(false);
                    durationText.setEnabled(false);
                    etValue.setEnabled(false);
                }
            }
            // Dependency rules run last, after every field above has its value, applying
            // visibility, mandatory and value criteria from the generated layout in that order;
            // with no LayoutGeneration the step is skipped.
            LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
            if (layoutGeneration != null) {
                DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
                        layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
                dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            }
        }
        return pageContainer;
    }


    /**
     * This method is used to set the default values for the create lead form elements.
     * @param isCreate is boolean value, if true then form is create othewise edit.
     * @return ViewGroup
     * The returns view group object.
     */

    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
        // The base class builds the container; the steps below swap in lead-specific option lists
        // and, for a new lead, default values.
        ViewGroup pageContainer = super.setDefaultData(isCreate);
        // The title spinner is found directly by the tag "title", not through a "~container"
        // wrapper.
        Spinner spTitle = (Spinner)pageContainer.findViewWithTag("title");
        ViewGroup vgLeadTypeName = (ViewGroup)pageContainer.findViewWithTag("leadTypeName~container");
        ViewGroup vgPotentialAmount = (ViewGroup)pageContainer.findViewWithTag("potentialAmount~container");
        ViewGroup vgAssignedTo = (ViewGroup)pageContainer.findViewWithTag("assigneeObjectRefName~container");
        ViewGroup vgReferredByName = (ViewGroup)pageContainer.findViewWithTag("referredByName~container");
        // Stored so onObjectSelect can tell create from edit when a customer is picked later.
        this.isCreate = isCreate;
        ViewGroup vgEasyWayToContact =(ViewGroup)pageContainer.findViewWithTag("easyWayToContact~container");
        if(vgEasyWayToContact == null){
                vgEasyWayToContact =(ViewGroup)pageContainer.findViewWithTag("wayToContact~container");
        }
        ViewGroup vgLeadStatus = (ViewGroup)pageContainer.findViewWithTag("leadStatus~container");
        if(vgLeadStatus == null){
            vgLeadStatus = (ViewGroup)pageContainer.findViewWithTag("leadStatusMeaning~container");
        }
        ViewGroup vgLeadSource = (ViewGroup)pageContainer.findViewWithTag("leadSource~container");
        if(vgLeadSource == null){
             vgLeadSource = (ViewGroup)pageContainer.findViewWithTag("leadSourceMeaning~container");
        }
        ViewGroup vgLeadRank = (ViewGroup)pageContainer.findViewWithTag("leadRank~container");
        if(vgLeadRank == null){
            vgLeadRank = (ViewGroup)pageContainer.findViewWithTag("leadRankMeaning~container");
        }
        // Salutation choices start with a "Select One" placeholder, unlike the "Select" text used
        // when copying a lead.
        if(spTitle != null){
            List<DropDown> salutationList = new ArrayList<>();
            String empty = "Select One";
            AppCommonUtil.getEmptyData(salutationList, empty);
            if(renderHelper.getSalutaionList() != null){
                salutationList.addAll(renderHelper.getSalutaionList());
            }
            AppCommonUtil.FillDropDownData setSpinnerData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, salutationList);
            spTitle.setAdapter(setSpinnerData);

        }
        // Each select field gets its option list refreshed; status, source, type and rank use the
        // helper's enabled lists, while the contact-way list is passed whole.
        if(vgEasyWayToContact != null){
             AppCommonUtil.updateSelectListValues(vgEasyWayToContact,renderHelper.getBestWayToContact());
        }
        if(vgLeadStatus != null){
            AppCommonUtil.updateSelectListValues(vgLeadStatus,renderHelper.getLeadStatusEnabled());
        }
        if(vgLeadSource != null){
            AppCommonUtil.updateSelectListValues(vgLeadSource,renderHelper.getLeadSourcesEnabled());
        }
        if(vgLeadTypeName != null){
            AppCommonUtil.updateSelectListValues(vgLeadTypeName,renderHelper.getLeadTypeEnabled());
        }
        if(vgLeadRank != null){
            AppCommonUtil.updateSelectListValues(vgLeadRank,renderHelper.getLeadRanksEnabled());
        }
        // Only a new lead gets cleared associate fields, preset selections, the account watcher
        // and currency defaults; edit mode skips all of these.
        if(isCreate) {
            ViewGroup vgAccountName = (ViewGroup)pageContainer.findViewWithTag("accountName~container");
            if (vgAssignedTo != null) {
                commonUtil.setAssociateValue(vgAssignedTo,false);
              }
            if(vgReferredByName != null) {
                commonUtil.setAssociateValue(vgReferredByName,false);
            }
            if (vgEasyWayToContact != null) {
                // Each select field is preset from the same list its options came from, through
                // setDefaultValueToSelectField.
                commonUtil.setDefaultValueToSelectField(vgEasyWayToContact, renderHelper.getBestWayToContact());
            }
            if (vgLeadStatus != null) {
                commonUtil.setDefaultValueToSelectField(vgLeadStatus, renderHelper.getLeadStatusEnabled());
            }
            if (vgLeadSource != null) {
                commonUtil.setDefaultValueToSelectField(vgLeadSource, renderHelper.getLeadSourcesEnabled());
            }
            if (vgLeadRank != null) {
                commonUtil.setDefaultValueToSelectField(vgLeadRank, renderHelper.getLeadRanksEnabled());
            }
            // Watching the account name means an account picked later and then cleared also
            // unlocks the company fields.
            if(vgAccountName != null){
                TextView tvAccountName = (TextView) vgAccountName.findViewById(R.id.tv_value);
                initializeTextWatcherForCustomer(tvAccountName);
            }

            if (vgPotentialAmount != null) {
                TextView tvPotentialAmount = (TextView) vgPotentialAmount.findViewById(R.id.tv_currency);
                Spinner spPotentialAmount = (Spinner) vgPotentialAmount.findViewById(R.id.sp_currency);
                View vDivider = vgPotentialAmount.findViewById(R.id.v_divider);


                // Multi-currency shows the spinner preselected to the user's currency code, so a
                // user with "USD" gets the entry equal to "USD" selected; a single-currency setup
                // shows only the user's code as fixed text.
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, renderHelper.getCurrenciesEnabledList());
                    spPotentialAmount.setAdapter(amountAdapter);
                    String currencyCode = defaultConstants.getUserData().getCurrencyCode();
                    int potentialAmountSize = spPotentialAmount.getCount();
                    spPotentialAmount.setVisibility(View.VISIBLE);
                    tvPotentialAmount.setVisibility(View.GONE);
                    vDivider.setVisibility(View.VISIBLE);
                    for (int currencyIndex = 0; currencyIndex < potentialAmountSize; currencyIndex++) {
                        if (currencyCode.equals(spPotentialAmount.getItemAtPosition(currencyIndex))) {
                            spPotentialAmount.setSelection(currencyIndex);
                            break;
                        }
                    }
                } else {
                    spPotentialAmount.setVisibility(View.GONE);
                    tvPotentialAmount.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.GONE);
                    tvPotentialAmount.setText(defaultConstants.getUserData().getCurrencyCode());
                }
            }
        }else{
            // For edit, the currency spinner is filled with "Select One" followed by the enabled
            // currencies but left hidden, and the fixed label shows the user's currency code.
            if (vgPotentialAmount != null) {
                TextView tvPotentialAmount = (TextView) vgPotentialAmount.findViewById(R.id.tv_currency);
                Spinner spPotentialAmount = (Spinner) vgPotentialAmount.findViewById(R.id.sp_currency);
                View vDivider = vgPotentialAmount.findViewById(R.id.v_divider);
                List<String> currency =new ArrayList<>();
                currency.add("Select One");
                currency.addAll(renderHelper.getCurrenciesEnabledList());
                AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, currency);
                spPotentialAmount.setAdapter(amountAdapter);
                tvPotentialAmount.setText(defaultConstants.getUserData().getCurrencyCode());
                spPotentialAmount.setVisibility(View.GONE);
                vDivider.setVisibility(View.GONE);
                tvPotentialAmount.setVisibility(View.VISIBLE);
            }
        }

        // Same dependency pass as for copied data, run after the defaults are in place.
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if(layoutGeneration != null){
            DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,layoutGeneration.attributeIdToTagName,
                    layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                    layoutGeneration.drivingAttrIdToValueAttrId,false,actionType);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
        }
        return pageContainer;

    }

    /**
     * Fills the customer section fields from the given customer data and locks them for editing.
     * @param accountObj is the customer data.
     */
    private void  updateCustomersFields(JSONObject accountObj){
        // Reads the pageContainer held by the base class rather than a parameter, so the form must
        // already be built; it is called both with a lead's index object and with a fetched
        // customer reply.
        ViewGroup vgCompanyName = (ViewGroup)pageContainer.findViewWithTag("companyName~container");
        ViewGroup vgAnnualRevenue = (ViewGroup)pageContainer.findViewWithTag("annualRevenue~container");
        ViewGroup vgOwnership = (ViewGroup)pageContainer.findViewWithTag("ownership~container");
        ViewGroup vgIndustry = (ViewGroup)pageContainer.findViewWithTag("industry~container");
        if(vgIndustry == null){
            vgIndustry = (ViewGroup)pageContainer.findViewWithTag("industryName~container");
        }
        ViewGroup vgEmployeeRange = (ViewGroup)pageContainer.findViewWithTag("employeeRangeId~container");
        if(vgEmployeeRange == null){
            vgEmployeeRange = (ViewGroup)pageContainer.findViewWithTag("employeeRange~container");
        }

        if(vgCompanyName != null ) {
            EditText etCompanyName = (EditText) vgCompanyName.findViewById(R.id.et_value);
            // A fetched customer carries customerName; when that key is absent or empty the
            // companyName key is used instead.
            String companyName = accountObj.optString("customerName");
            if("".equals(companyName)){
                companyName = accountObj.optString("companyName");
            }
            // Each filled company field is disabled so values tied to the chosen account cannot be
            // edited by hand until clearCustomersSectionData enables them again.
            etCompanyName.setEnabled(false);
            etCompanyName.setText(companyName);
        }
        if(vgAnnualRevenue != null) {
            String value = accountObj.optString("annualRevenue");
            EditText etAnnualRevenue = (EditText) vgAnnualRevenue.findViewById(R.id.et_value);
            etAnnualRevenue.setEnabled(false);
            // Non-empty revenue is reformatted to two decimals in the device locale, so "1234.5"
            // becomes "1234.50" in an English locale and "1234,50" in a German one; a non-numeric
            // value makes parseDouble throw NumberFormatException.
            if(value != null && !"".equals(value)) {
                value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
            }
            etAnnualRevenue.setText(value);
        }
        if(vgOwnership != null) {
            String value = accountObj.optString("ownership");
            EditText etOwnership = (EditText) vgOwnership.findViewById(R.id.et_value);
            etOwnership.setEnabled(false);
            etOwnership.setText(value);
        }
        String value;
        if(vgIndustry != null){
            // Industry is looked up by industryId, falling back to the industry key when that is
            // empty.
            value = accountObj.optString("industryId");
            if("".equals(value)){
                value = accountObj.optString("industry");
            }
            TextView tvIndustry = (TextView)vgIndustry.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView)vgIndustry.findViewById(R.id.iv_remove);
            RelativeLayout rlValueContainer = (RelativeLayout)vgIndustry.findViewById(R.id.rl_value_container);
            List<DropDown> industryList =  defaultConstants.getIndustriesList();
            List<DropDown> industryListEnabled = null;
            // Text and tag are cleared first so a customer with no matching industry leaves the
            // field blank rather than showing the previous value.
            tvIndustry.setText("");
            tvIndustry.setTag(null);
            if(industryList != null) {
                int industrySize = industryList.size();
                industryListEnabled = new ArrayList<>();
                // The choice list holds enabled industries plus the one matching the customer even
                // if disabled, matched on id or type code. For A (id 1, enabled), B (id 2,
                // disabled), C (id 3, enabled) and value "2" the list is A, B, C with B shown; for
                // value "1" it is A, C.
                for(int industryIndex=0;industryIndex<industrySize;industryIndex++) {
                    DropDown industryObj = industryList.get(industryIndex);
                    if (industryObj.isEnabled() || value.equals(industryObj.getId()) || value.equals(industryObj.getTypeCode())) {
                        industryListEnabled.add(industryObj);
                        if(value.equals(industryObj.getId()) || value.equals(industryObj.getTypeCode())) {
                            tvIndustry.setText(industryObj.getName());
                            tvIndustry.setTag(industryObj);
                            ivRemove.setImageResource(R.drawable.ic_action_remove);
                        }
                    }
                }
            }

            // The filtered list is stored as the container's tag, and the container, remove icon
            // and text are made non-clickable or disabled so the locked value stays.
            rlValueContainer.setTag(industryListEnabled);
            rlValueContainer.setClickable(false);
            ivRemove.setClickable(false);
            ivRemove.setEnabled(false);
            tvIndustry.setEnabled(false);
        }
        if(vgEmployeeRange != null){
            TextView tvEmployeeRange = (TextView)vgEmployeeRange.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView)vgEmployeeRange.findViewById(R.id.iv_remove);
            RelativeLayout rlValueContainer = (RelativeLayout)vgEmployeeRange.findViewById(R.id.rl_value_container);
            List<DropDown> employeeRangeList =  defaultConstants.getEmployeeRangeList();
            // The employee range id comes from a nested appComEmployeeRange object when the reply
            // has one, otherwise from a top-level employeeRangeId.
            JSONObject employeeRangeObj = accountObj.optJSONObject("appComEmployeeRange");
            List<DropDown> employeeRangeListEnabled = null;
            if(employeeRangeObj != null) {
                value = employeeRangeObj.optString("employeeRangeId");
            }else {
                value = accountObj.optString("employeeRangeId");
            }
            tvEmployeeRange.setText("");
            tvEmployeeRange.setTag(null);
            if(employeeRangeList != null) {
                int employeeSize = employeeRangeList.size();
                employeeRangeListEnabled = new ArrayList<>();
                // Same filtering as industry but matched on id only: enabled ranges plus the
                // customer's range, which alone is displayed and tagged.
                for(int employeeRangeIndex=0;employeeRangeIndex<employeeSize;employeeRangeIndex++) {
                    DropDown employeeRangeObject = employeeRangeList.get(employeeRangeIndex);
                    if (employeeRangeObject.isEnabled() || value.equals(employeeRangeObject.getId())) {
                        employeeRangeListEnabled.add(employeeRangeObject);
                        if(value.equals(employeeRangeObject.getId())) {
                            tvEmployeeRange.setText(employeeRangeObject.getName());
                            tvEmployeeRange.setTag(employeeRangeObject);
                            ivRemove.setImageResource(R.drawable.ic_action_remove);
                        }
                    }
                }
            }
            rlValueContainer.setTag(employeeRangeListEnabled);
            rlValueContainer.setClickable(false);
            ivRemove.setClickable(false);
            tvEmployeeRange.setEnabled(false);
        }


    }
    /**
     *<p>
     *  This method is used to clear the customer section fields and make them editable again.
     *</p>
     * @param pageContainer is the main ViewGroup of the layout.
     */
    private void clearCustomersSectionData(ViewGroup pageContainer){
        ViewGroup vgCompanyName = (ViewGroup)pageContainer.findViewWithTag("companyName~container");
        ViewGroup vgAnnualRevenue = (ViewGroup)pageContainer.findViewWithTag("annualRevenue~container");
        ViewGroup vgOwnership = (ViewGroup)pageContainer.findViewWithTag("ownership~container");
        ViewGroup vgIndustry = (ViewGroup)pageContainer.findViewWithTag("industry~container");
        if(vgIndustry == null){
            vgIndustry = (ViewGroup)pageContainer.findViewWithTag("industryName~container");
        }
        ViewGroup vgEmployeeRange = (ViewGroup)pageContainer.findViewWithTag("employeeRangeId~container");
        if(vgEmployeeRange == null){
            vgEmployeeRange = (ViewGroup)pageContainer.findViewWithTag("employeeRange~container");
        }

        // Reverses updateCustomersFields field by field: each text box is emptied and editing is
        // enabled again.
        if(vgCompanyName != null ) {
            EditText etCompanyName = (EditText) vgCompanyName.findViewById(R.id.et_value);
            etCompanyName.setEnabled(true);
            etCompanyName.setText("");
        }
        if(vgAnnualRevenue != null) {
            EditText etAnnualRevenue = (EditText) vgAnnualRevenue.findViewById(R.id.et_value);
            etAnnualRevenue.setEnabled(true);
            etAnnualRevenue.setText("");
        }
        if(vgOwnership != null) {
            EditText etOwnership = (EditText) vgOwnership.findViewById(R.id.et_value);
            etOwnership.setEnabled(true);
            etOwnership.setText("");
        }
        // Select-style fields lose their displayed value and tag, their containers become
        // clickable again, and the icon returns to the next-item image in place of the remove
        // icon, which stays non-clickable.
        if(vgIndustry != null){
            TextView tvIndustry = (TextView)vgIndustry.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView)vgIndustry.findViewById(R.id.iv_remove);
            RelativeLayout rlValueContainer = (RelativeLayout)vgIndustry.findViewById(R.id.rl_value_container);
            tvIndustry.setEnabled(true);
            tvIndustry.setText("");
            tvIndustry.setTag(null);
            rlValueContainer.setClickable(true);
            ivRemove.setClickable(false);
            ivRemove.setImageResource(R.drawable.ic_action_next_item);

        }
        if(vgEmployeeRange != null){
            TextView tvEmployeeRange = (TextView)vgEmployeeRange.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView)vgEmployeeRange.findViewById(R.id.iv_remove);
            RelativeLayout rlValueContainer = (RelativeLayout)vgEmployeeRange.findViewById(R.id.rl_value_container);
            tvEmployeeRange.setEnabled(true);
            tvEmployeeRange.setText("");
            tvEmployeeRange.setTag(null);
            rlValueContainer.setClickable(true);
            ivRemove.setClickable(false);
            ivRemove.setImageResource(R.drawable.ic_action_next_item);
        }
    }

    /**
     *<p>
     *  This method is used to initialize the listener for the account name field, which clears
     *  the customer section when the account name is emptied.
     *</p>
     *
     * @param tvAccountName is the Textview of account name field.
     */
    private void initializeTextWatcherForCustomer(final TextView tvAccountName) {
        tvAccountName.addTextChangedListener( new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Reads the view's own text rather than the Editable and trims it, so a name
                // reduced to spaces counts as empty; any non-empty text leaves the customer
                // section alone.
                String trimValue = tvAccountName.getText().toString().trim();
                if("".equals(trimValue)) {
                   // Uses the inherited pageContainer field as it is when the text changes, not as
                   // it was when the watcher was added.
                   clearCustomersSectionData(pageContainer);

                }
            }


            // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and
            // do nothing.
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }


    /**
     * This method is used to get the details of select account by passing the account ID.
     *
     * @param id      is the id of selected object.
     * @param data    is the name of selected object.
     * @param fromObj is the name of assoiciate name.
     */

    @Override
    public void onObjectSelect(String id, String data, String fromObj,String isNew,boolean isSettingsUpdated,String objectData,ViewGroup vgPageContainer) {
        // The base class handles the selection first; after that, only a "Select Customer" pick in
        // create mode starts a customer fetch, so an edit never overwrites company fields this
        // way.
        super.onObjectSelect(id, data, fromObj,isNew,isSettingsUpdated,objectData,vgPageContainer);
        if("Select Customer".equals(fromObj) && isCreate){
            getCustomerById(id);
        }
    }

    /**
     * This method used to pass the object data to be save to network call.
     * @param actionType is the action type of object(such as Create, Edit, Duplicate etc.,)
     * @return always null; the result arrives in onHttpResponse.
     */
    @Override
    public JSONObject objectCreate(String actionType) {

        // When retrieveData returns null no request is made; the method returns null either way.
        JSONObject objectData = super.retrieveData(actionType);
        if(objectData != null) {
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // The whole lead object is sent as one JSON string under leadData.
            params.add(new VelvizaNameValuePair("leadData", String.valueOf(objectData)));
            // Duplicate adds the source lead's id, read from the indexData argument; if that
            // argument is absent or fails to parse, the request goes out without duplicateLeadId
            // and the parse error is only logged.
            if("Duplicate".equals(actionType)){
                String indexData = getArguments().getString("indexData", null);
                if(indexData != null){
                    JSONObject indexObject = null;
                    try {
                        indexObject = new JSONObject(indexData);
                    } catch (JSONException e) {
                        Log.d("LeadCreate", "objectCreate : "+e.getLocalizedMessage());
                    }
                    if(indexObject != null){
                        String duplicateSourceId = indexObject.optString("leadId");
                        params.add(new VelvizaNameValuePair("duplicateLeadId", duplicateSourceId));
                    }
                }
            }else if("ContactConvert".equals(actionType)){
                params.add(new VelvizaNameValuePair("fromObjectId",getArguments().getString("fromObjectId", null)));
                params.add(new VelvizaNameValuePair("fromObjectRefId",getArguments().getString("fromObjectRefId", null)));
                params.add(new VelvizaNameValuePair("duplicateLeadId",""));
            }
            apiService.createObject(context, params, this,null);
        }
        return null;
    }

    /**
     * This method used to pass the data to be update to network call.
     * @param actionType is the action type of object(such as Create, Edit, Duplicate etc.,)
     * @return always null; the result arrives in onHttpResponse.
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        // The base edit step supplies the changed data; a null result means no request is made.
        JSONObject objectData = super.objectEdit(actionType);
        if(objectData != null) {
            // Each flag tells the server which sections of leadData to apply; all start false and
            // are set only from what the data contains.
            boolean isAddTag = false;
            boolean isRemoveTag = false;
            boolean isAddressUpdate = false;
            boolean isCustomAttributesUpdate = false;
            boolean isEmailAddressDelete = false;
            boolean isPhoneNumberDelete = false;
            boolean isAddressDelete = false;
            boolean isPhoneNumberUpdate = false;
            boolean isEmailAddressUpdate = false;

            ConnectionList params = new ConnectionList();
            // names() takes the key list at this point, so keys added later (removeLabels, firmId,
            // id, leadId) are not in attributeNames, while marketId and segmentId are appended to
            // it explicitly below.
            JSONArray attributeNames = objectData.names();
            JSONArray removedArray;
            try {
                // Tags removed on the form become a removeLabels array; an empty array adds
                // nothing, and a NumberFormatException or JSONException is logged and leaves
                // isRemoveTag false.
                removedArray = commonUtil.retrieveRemovedTags(removedList);
                if(removedArray.length() >0) {
                    objectData.put("removeLabels", removedArray);
                    isRemoveTag = true;
                }
            } catch (NumberFormatException | JSONException e) {
                Log.d("LeadCreate","objectEdit : "+e.getLocalizedMessage());
            }

            // Add and update flags need a non-empty array, while the remove flags need only the
            // key; for example {"phoneNumbers":[],"removePhoneNumbers":[]} gives
            // isPhoneNumberUpdate false and isPhoneNumberDelete true.
            if (objectData.has("labels") && objectData.optJSONArray("labels").length() > 0) {
                isAddTag = true;
            }

            if (objectData.has("addresses") && objectData.optJSONArray("addresses").length() > 0) {
                isAddressUpdate = true;
            }
            if (objectData.has("removeAddresses")) {
                isAddressDelete = true;
            }
            if (objectData.has("removePhoneNumbers")) {
                isPhoneNumberDelete = true;
            }

            if (objectData.has("phoneNumbers") && objectData.optJSONArray("phoneNumbers").length() > 0) {
                isPhoneNumberUpdate = true;
            }

            if (objectData.has("removeEmailAddresses")) {
                isEmailAddressDelete = true;
            }

            if (objectData.has("emailAddresses") && objectData.optJSONArray("emailAddresses").length() > 0) {
                isEmailAddressUpdate = true;
            }
            if (objectData.has("customAttributes") && objectData.optJSONArray("customAttributes").length() > 0) {
                isCustomAttributesUpdate = true;
            }
            // Market and segment appear in the data by name, so their id keys are added to
            // attributeNames alongside them.
            if(objectData.has("marketName")){
                attributeNames.put("marketId");
            }
            if(objectData.has("segmentName")){
                attributeNames.put("segmentId");
            }
            JSONObject indexObject = null;
            // indexData is the inherited JSON of the lead being edited; its leadId is copied into
            // the data as both id and leadId and sent as its own parameter, and firmId is added.
            // Without index data none of these are sent.
            if(indexData != null && !"".equals(indexData)){
                try {
                    indexObject = new JSONObject(indexData);
                    if (indexObject != null) {
                        objectData.put("firmId", defaultConstants.getFirmId());
                        objectData.put("id", indexObject.optString("leadId"));
                        objectData.put("leadId", indexObject.optString("leadId"));
                        params.add(new VelvizaNameValuePair("leadId",indexObject.optString("leadId")));
                    }
                } catch (JSONException e) {
                    Log.d("LeadCreate","objectEdit : "+e.getLocalizedMessage());
                }

            }
            // leadData is serialized only now, after removeLabels and the id fields were added to
            // it.
            params.add(new VelvizaNameValuePair("leadData", objectData.toString()));
            params.add(new VelvizaNameValuePair("attributeNames", attributeNames.toString()));
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_LEADS)));
            // Flags are sent as the strings "true" or "false".
            params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(isPhoneNumberUpdate)));
            params.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(isPhoneNumberDelete)));
            params.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(isEmailAddressUpdate)));
            params.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(isEmailAddressDelete)));
            params.add(new VelvizaNameValuePair("isAddTag", String.valueOf(isAddTag)));
            params.add(new VelvizaNameValuePair("isRemoveTag", String.valueOf(isRemoveTag)));
            params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
            params.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(isAddressDelete)));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributesUpdate)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            apiService.updateObject(context, params, this,null);
        }
        return null;
    }

    /**
     * This method used to pass the filter data to network call.
     * @return the connection list objects.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // Returns null when retrieveData gives nothing, otherwise the filled parameter list.
        ConnectionList params = null;
        JSONObject objectData = retrieveData("AdvancedSearch");
        if (objectData != null) {
            // The AdvancedSearch data holds a data object of single values and a multiSelectData
            // object; optString turns any missing field into an empty string, so an absent bound
            // is sent as an empty value.
            JSONObject data = objectData.optJSONObject("data");
            String estimatedCloseDateFromValue = data.optString("estimatedCloseDate");
            String estimatedCloseDateToValue = data.optString("estimatedCloseDateTo");
            String annualRevenueTo = data.optString("annualRevenueTo");
            String potentialAmountFrom = data.optString("potentialAmount");
            String potentialAmountTo = data.optString("potentialAmountTo");
            String lastContactedDateFrom = data.optString("lastContactedDate");
            String lastContactedDateTo = data.optString("lastContactedDateTo");
            String followUpDateFrom = data.optString("followUpDate");
            String followUpDateTo = data.optString("followUpDateTo");
            String creationDateFrom = data.optString("creationDate");
            String creationDateTo = data.optString("creationDateTo");
            String lastUpdateDateFrom = data.optString("lastUpdateDate");
            String lastUpdateDateTo = data.optString("lastUpdateDateTo");


            JSONObject multiSelectData = objectData.optJSONObject("multiSelectData");
            // From-bounds move from their plain keys to explicit From keys inside the search data;
            // followUpDate "x" becomes followUpDateFrom "x", and the same value also goes out
            // separately as followupStartDate.
            try {
                data.put("followUpDateFrom",followUpDateFrom);
                data.remove("followUpDate");
                data.put("creationDateFrom",creationDateFrom);
                data.remove("creationDate");
                data.put("lastUpdateDateFrom",lastUpdateDateFrom);
                data.remove("lastUpdateDate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Last-contacted bounds are taken out of the search data and sent only as the separate
            // lastContactedDateFrom and lastContactedDateTo parameters.
            data.remove("lastContactedDate");
            data.remove("lastContactedDateTo");
            params = new ConnectionList();
            // searchData is serialized at this point, with the renames and removals made above.
            params.add(new VelvizaNameValuePair("searchData", data.toString()));
            params.add(new VelvizaNameValuePair("estimatedCloseDateTo", estimatedCloseDateToValue));
            params.add(new VelvizaNameValuePair("annualRevenueTo", annualRevenueTo));
            params.add(new VelvizaNameValuePair("potentialAmountFrom", potentialAmountFrom));
            params.add(new VelvizaNameValuePair("potentialAmountTo", potentialAmountTo));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));

            // Estimated close bounds are also sent under start and end names, so the To value
            // appears both here and as estimatedCloseDateTo.
            params.add(new VelvizaNameValuePair("estimatedCloseStartDate", estimatedCloseDateFromValue));
            params.add(new VelvizaNameValuePair("estimatedCloseEndDate", estimatedCloseDateToValue));
            params.add(new VelvizaNameValuePair("lastContactedDateFrom", lastContactedDateFrom));
            params.add(new VelvizaNameValuePair("lastContactedDateTo", lastContactedDateTo));
            params.add(new VelvizaNameValuePair("followupStartDate", followUpDateFrom));
            params.add(new VelvizaNameValuePair("followupEndDate", followUpDateTo));
            params.add(new VelvizaNameValuePair("createdByStartDate", creationDateFrom));
            params.add(new VelvizaNameValuePair("createdByEndDate", creationDateTo));
            params.add(new VelvizaNameValuePair("modifiedByStartDate", lastUpdateDateFrom));
            params.add(new VelvizaNameValuePair("modifiedByEndDate", lastUpdateDateTo));
            data.remove("potentialAmount");
            data.remove("potentialAmountTo");
            data.remove("annualRevenueTo");
            data.remove("estimatedCloseDate");
            data.remove("estimatedCloseEndDate");

        }
        return params;
    }

    /**
     * This method used to perform the actions when this fragment is visible to user.
     * @param hidden is boolean type
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment is shown again before any lead has been created; after a
        // successful create isCreated stays true and the title is left alone.
        if (!hidden && !isCreated) {
            // The cast expects the host activity to be VelvizaHomePage; a detached fragment gives
            // null and skips the update.
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                // The title follows the action type: convert shows "Convert to Lead" and edit
                // shows "Edit Lead", both with objectRefName, and anything else shows the new-lead
                // string with no name.
                if ("ContactConvert".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Convert to Lead");
                } else if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Lead");
                } else {
                    velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_lead), null);
                }
            }
        }
    }

    /**
     * This method is used to process json data of server response.
     *
     * @param jsonInput    is the server response.
     * @param calledAction is the api resource call identity.
     *
     * @throws ParseException
     * @throws JSONException
     */
    @Override
    public void onHttpResponse(String jsonInput, String calledAction) throws JSONException,
            ParseException {
        // The base class sees every reply first.
        super.onHttpResponse(jsonInput, calledAction);
        // Empty replies, the "Settings Updated" marker and replies that arrive while the fragment
        // is not visible only dismiss the progress overlay.
        if( jsonInput == null || "".equals(jsonInput.trim()) || "Settings Updated".equals(jsonInput) || !isVisible()){
            ProgressOverlay.removeProgress();
            return;
        }
        // ObjectCreate replies carry the new lead under "lead"; its id is remembered in leadId and
        // its JSON becomes the single entry of indexDataList passed to the next screen.
        if ("ObjectCreate".equals(calledAction)) {
            List<String> indexDataList = new ArrayList<>();
            JSONObject leadsResponse = new JSONObject(jsonInput);
            JSONObject leadsObj = leadsResponse.optJSONObject("lead");

            if (leadsObj != null) {
                Fragment fragment = null;
                // fragmentName names the fragment that opened this form; when it is found, flags
                // in its arguments tell it to refresh.
                String fragmentName = getArguments().getString("fragmentName", null);
                leadId = leadsObj.optString("leadId");
                indexDataList.add(leadsObj.toString());
                Toast.makeText(getActivity(), context.getResources().getString(R.string.lead) + " "
                        + getString(R.string.created) + " " + getString(R.string.successfully)
                        + ".", Toast.LENGTH_LONG).show();
                // Marked created before any navigation so onHiddenChanged stops retitling the
                // action bar.
                isCreated = true;
                if (fragmentName != null && !"".equals(fragmentName)) {
                    fragment = getFragmentManager().findFragmentByTag(fragmentName);
                }
                // Duplicate returns to the opener, passing the new lead's JSON as editedIndexData,
                // and pops this form off the back stack.
                if ("Duplicate".equals(actionType)) {
                    if (fragment != null && fragment.getArguments() != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                        fragment.getArguments().putBoolean("isDuplicated", true);
                        fragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexDataList);
                    }
                    ProgressOverlay.removeProgress();
                    getFragmentManager().popBackStackImmediate();
                } else if ("ContactConvert".equals(actionType)) {
                    // A convert with no follow-up date ("N/A" is the default when the argument is
                    // absent, or an empty value) opens the new lead at once; otherwise a follow-up
                    // is created first and the lead is opened from its FollowUpCreate reply.
                    String followupDate = getArguments().getString("followupDate", "N/A");
                    String followupDescription = getArguments().getString("followupDescription", null);
                    if (fragment != null && fragment.getArguments() != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                        fragment.getArguments().putBoolean("refresh_page", true);
                    }
                    if ("N/A".equals(followupDate) || "".equals(followupDate)) {
                        onAppClick(indexDataList, AppConstants.OBJECT_LEADS);
                        ProgressOverlay.removeProgress();
                    } else {
                        apiService.createFollowUp(context, leadId, String.valueOf(objectId),
                                followupDate, followupDescription, this
                        );
                    }
                } else {
                    // A plain create flags the opener with isCreate and opens the new lead.
                    if (fragment != null && fragment.getArguments() != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                        fragment.getArguments().putBoolean("isCreate", true);
                    }
                    onAppClick(indexDataList, AppConstants.OBJECT_LEADS);
                    ProgressOverlay.removeProgress();
                }
                // Records a fetch date for leads after any successful create, whichever branch
                // ran.
                AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_LEADS);
            }
        } else if ("FollowUpCreate".equals(calledAction)) {
            // Uses the leadId kept from the ObjectCreate reply, since the follow-up reply itself
            // is not read here.
            commonUtil.showAppOverviewPage(leadId, AppConstants.OBJECT_LEADS, null, null, this, true);
        } else if ("getCustomerByCustomerId".equals(calledAction)) {
            // Customer replies fill and lock the company fields in the current form, then remove
            // the overlay.
            JSONObject accountObj = new JSONObject(jsonInput);
            updateCustomersFields(accountObj);
            ProgressOverlay.removeProgress();
        }
    }
}
