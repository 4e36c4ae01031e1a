/*
 * Runs the contact form for creating, editing, duplicating, converting a lead into a contact, and
 * advanced search, on top of the shared object-create fragment base. initObjectCreate registers a
 * contacts render helper and reads the firm's sync flag. After the base builds the form,
 * setDefaultData (new record or search) or setDuplicateOrConvertData (prefill from an index
 * object) fills the contact-specific selects, the title spinner, the account link and the category
 * tags, then applies the layout's dependency rules. objectCreate, objectEdit and
 * getAdvancedSearchParams turn the collected form JSON into request parameters. onHttpResponse
 * routes a create result back to the fragment that opened the form, using category lists and a
 * new-customer flag held in fields across these steps.
 */
package com.velviza.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.ConvertOption;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class supplies the shared fields used here without declaration, such as pageContainer,
 * actionType, commonUtil, apiService, context, indexData, removedList and isCreated.
 */
public class ContactCreate extends ObjectCreate {

    /**
     * Id of the contact returned by a successful create. It is passed to follow-up creation and is
     * later used to open the overview page once a follow-up response arrives.
     */
    private String contactId;
    /**
     * Stays false when the contact config string is null; otherwise it becomes true unless the
     * firm config holds exactly "false".
     */
    private boolean isSyncEnabled;
    /**
     * Set from the customer picker in onObjectSelect. Only "Y" is sent as is; any other value,
     * including null, is sent as an empty string.
     */
    private String isNewCustomer;
    /**
     * Kept as a typed field so contact-specific lists (types, languages, salutations, categories)
     * can be read without casting the helper held by the base.
     */
    private ContactsHelper renderHelper;
    /**
     * Categories currently attached to the form, shared by reference with the Tags picker and the
     * tag views. It is recreated on every layout render, so prefill entries always start from an
     * empty list.
     */
    private List<DropDown> addedCategoryList;
    /**
     * Category chip container used on the duplicate/convert/edit path; it may sit under either the
     * "categories" or the "contactCategoryName" tag.
     */
    private ViewGroup contactCatContainer;
    /**
     * Category chip container used on the default create/search path, resolved the same way but
     * held separately from contactCatContainer.
     */
    private ViewGroup contactCategoryContainer;

    //Disable the Account name field when a dependent object is passed
    private void updateCustomerViewStatus() {

        //Check whether the action type is AddContact
        if ("AddContact".equals(actionType) && getArguments().containsKey("dependentObjectRefId") && getArguments().containsKey("dependentObjectRefName")) {
            // Runs only for AddContact when both dependent keys are in the arguments. A blank or
            // whitespace-only id leaves the account field editable, but focus still moves to the
            // first name.
            String dependentId = getArguments().getString("dependentObjectRefId");
            String dependentObjectRefName = getArguments().getString("dependentObjectRefName");
            ViewGroup vgAccountName = pageContainer.findViewWithTag("accountName~container");
            ViewGroup vgFirstName = pageContainer.findViewWithTag("title~container");
            if (vgAccountName != null) {

                //Check whether the dependentId is available
                if (dependentId != null && !"".equals(dependentId.trim())) {
                    // Locks the account field to the parent record. The id and name are stored as
                    // a DropDown in the value TextView's tag, the container stops taking clicks,
                    // and the remove icon is swapped and hidden, so the user can neither change
                    // nor clear the account.
                    TextView tvValue = (TextView) vgAccountName.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView) vgAccountName.findViewById(R.id.iv_remove);
                    ViewGroup vgValueContainer = (ViewGroup) vgAccountName.findViewById(R.id.rl_value_container);
                    Log.d("ContactCreate", "Clickable False");
                    DropDown tag = new DropDown();
                    vgValueContainer.setClickable(false);
                    tvValue.setEnabled(false);
                    tvValue.setText(dependentObjectRefName);
                    tag.setId(dependentId);
                    tag.setName(dependentObjectRefName);
                    tvValue.setTag(tag);
                    ivRemove.setImageResource(R.drawable.ic_action_next_item);
                    ivRemove.setVisibility(View.INVISIBLE);
                    ivRemove.setClickable(false);
                }
            }
            //Move the focus to the first name field
            if (vgFirstName != null) {
                // The first-name EditText lives inside the "title~container" next to the title
                // spinner, so focus is taken from that container even though the tag reads
                // "title".
                EditText firstName = (EditText) vgFirstName.findViewById(R.id.et_value);
                firstName.requestFocus();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // The helper and the contacts object id are set before the base init is delegated to.
        // putLong writes into the caller's bundle itself, so that bundle also carries the objectId
        // afterwards.
        this.renderHelper = new ContactsHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
        super.initObjectCreate(context, fragmentManager, bundle);
        //Check whether contact sync is enabled for the firm
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String configDataString = velvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
        try {
            if (configDataString != null) {
                JSONObject contactConfig = new JSONObject(configDataString);
                // optString returns "" for a missing key, so a config without the key counts as
                // enabled. For example, {"isSyncEnabledFirm":"false"} leaves the flag false, while
                // {} or {"isSyncEnabledFirm":"true"} sets it true.
                String isSyncEnabledFirm = contactConfig.optString("isSyncEnabledFirm");
                if(!("false".equals(isSyncEnabledFirm))) {
                    isSyncEnabled = true;
                }
            }
            // Runs even when the config string is null, forwarding false. If the JSON fails to
            // parse, the exception skips this line and the layout converter keeps whatever flag it
            // had.
            jsonToView.setIsSyncEnabledFirm(isSyncEnabled);
        }catch (JSONException e){
            Log.d("ContactCreate", "onCreateView : " +e.getLocalizedMessage());
        }

    }

    /**
     * Creating createLayout String.
     */
    @Override
    public String renderCreateLayout(String layoutType) {
        // A new list per render keeps category selections from an earlier layout out of this one.
        addedCategoryList = new ArrayList<DropDown>();
        return super.renderCreateLayout(layoutType);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pure delegation; contact-specific population happens in setDefaultData and
        // setDuplicateOrConvertData.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // The index object is the stored record being copied. Without one, the base population is
        // skipped too, and the method returns null.
        JSONObject indexObject = super.getIndexObject();
        ViewGroup pageContainer = null;
        if (indexObject != null) {
            pageContainer = super.setDuplicateOrConvertData();
            ViewGroup vgContactTypeName = pageContainer.findViewWithTag(("contactTypeName~container"));
            ViewGroup vgAssignedTo = pageContainer.findViewWithTag("assigneeObjectRefName~container");
            ViewGroup vgLanguage = pageContainer.findViewWithTag("languageName~container");
            ViewGroup vgAccountName = pageContainer.findViewWithTag("accountName~container");
            ViewGroup vgSupplierName = pageContainer.findViewWithTag("supplierName~container");
            ViewGroup vgTerritoryName = pageContainer.findViewWithTag("territoryName~container");
            ViewGroup vgFirstName = pageContainer.findViewWithTag("title~container");
            // Layouts may name the category button either "categories" or "contactCategoryName",
            // so both tags are tried in order; the value container is found the same way.
            ImageView ivContactCategoryName = pageContainer.findViewWithTag("categories");
            if(ivContactCategoryName == null) {
                ivContactCategoryName = pageContainer.findViewWithTag("contactCategoryName");
            }
            contactCatContainer = pageContainer.findViewWithTag("categories~valueContainer");
            if (contactCatContainer == null) {
                contactCatContainer = pageContainer.findViewWithTag("contactCategoryName~valueContainer");
            }

            if (vgContactTypeName != null) {
                String value = indexObject.optString("contactType");
                String contactTypeName = indexObject.optString("contactTypeName");
                // The stored type code and name are checked against the current contact type list.
                // A non-null answer from commonUtil is selected instead; null falls back to the
                // stored contactType code.
                String response = commonUtil.getUpdatedSetting(value, contactTypeName, renderHelper.getContactTypeList());
                if(response!=null) {
                    DataPopulation.populateSelectField(vgContactTypeName, renderHelper.getContactTypeList(), response, false);
                }else{
                    DataPopulation.populateSelectField(vgContactTypeName, renderHelper.getContactTypeList(), value, false);
                }

            }

            if (vgLanguage != null) {
                String value = indexObject.optString("languageCode");
                DataPopulation.populateSelectField(vgLanguage, renderHelper.getLanguagesList(), value, true);
            }


            if (vgFirstName != null) {
                // The spinner list always starts with the "Select" placeholder from getEmptyData,
                // followed by the helper's salutations when it has any.
                Spinner spTitle = vgFirstName.findViewById(R.id.sp_value);
                EditText etValue = vgFirstName.findViewById(R.id.et_value);
                String title = indexObject.optString("title");
                String firstName = indexObject.optString("firstName");
                List<DropDown> titleList = new ArrayList<DropDown>();
                AppCommonUtil.getEmptyData(titleList, "Select");
                if (renderHelper.getSalutaionList() != null) {
                    titleList.addAll(renderHelper.getSalutaionList());
                }
                AppCommonUtil.FillDropDownData setSpinnerData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, titleList);
                // optString gives "" for a missing firstName, so the field is then set to empty
                // text rather than left alone.
                if (firstName != null) {
                    etValue.setText(firstName);
                }
                spTitle.setAdapter(setSpinnerData);
                // Matches the stored title against each item's display name, not its id, and stops
                // at the first hit. If nothing matches, the spinner stays on position 0, the
                // "Select" placeholder.
                if (title != null) {
                    int titleCount = spTitle.getCount();
                    for (int spinnerIndex = 0; spinnerIndex < titleCount; spinnerIndex++) {
                        if (title.equals(((DropDown) spTitle.getItemAtPosition(spinnerIndex)).getName())) {
                            spTitle.setSelection(spinnerIndex);
                            break;
                        }
                    }
                }

            }

            if (vgAssignedTo != null) {
                String value = indexObject.optString("assigneeObjectRefName");
                String id = indexObject.optString("assigneeObjectRefId");
                String dependentId = indexObject.optString("assigneeObjectId");
                // A non-blank assignee name is written with its ref id and assigneeObjectId. A
                // blank or missing name instead goes through setAssociateValue with false, the
                // same call used for a new record.
                if (value != null && !"".equals(value.trim())) {
                    DataPopulation.updateSearchSelectValue(vgAssignedTo, value, id, dependentId);
                } else {
                    commonUtil.setAssociateValue(vgAssignedTo, false);
                }

            }

            if (vgAccountName != null) {
                String value = indexObject.optString("accountName");
                String id = indexObject.optString("accountId");
                // On lead conversion, the account comes from the fragment arguments instead of the
                // index object. If customerName is absent, value becomes null and the account
                // field is left untouched.
                if("LeadConvert".equals(actionType)){
                    id = getArguments().getString("customerId", null);
                    value = getArguments().getString("customerName", null);
                }
                if (value != null) {
                    DataPopulation.updateSearchSelectValue(vgAccountName, value, id, null);
                }
            }


            // Supplier and territory are copied as name/id pairs. optString yields "" rather than
            // null, so these fields are always written, possibly with empty values.
            if (vgSupplierName != null) {
                String value = indexObject.optString("supplierName");
                String id = indexObject.optString("supplierId");
                if (value != null) {
                    DataPopulation.updateSearchSelectValue(vgSupplierName, value, id, null);
                }
            }

            if (vgTerritoryName != null) {
                String value = indexObject.optString("territoryName");
                String id = indexObject.optString("territoryId");
                if (value != null) {
                    DataPopulation.updateSearchSelectValue(vgTerritoryName, value, id, null);
                }
            }

            if (contactCatContainer != null) {
                JSONArray categoryArray = indexObject.optJSONArray("categories");
                if (categoryArray != null) {
                    int categoryLength = categoryArray.length();
                    // Every child except the last is removed; the last one stays as the end
                    // anchor, and each new chip is inserted just before it. For example, with 3
                    // children the first 2 go, and two categories give [catA, catB, anchor].
                    contactCatContainer.removeViews(0, contactCatContainer.getChildCount() - 1);
                    for (int categoryIndex = 0; categoryIndex < categoryLength; categoryIndex++) {
                        JSONObject objectsJson = categoryArray.optJSONObject(categoryIndex);
                        String categoryId = objectsJson.optString("categoryId");
                        // Each prefilled category becomes a checked DropDown with an empty type
                        // code. It is appended to addedCategoryList, the same list later handed to
                        // the Tags picker, so prefilled categories show as already selected.
                        DropDown object = new DropDown();
                        object.setName(objectsJson.optString("categoryName"));
                        object.setTypeCode("");
                        object.setId(categoryId);
                        object.setChecked(true);
                        addedCategoryList.add(object);
                        View categoryView = commonUtil.getTagsView(contactCatContainer, object, null, addedCategoryList, null, "ContactCategory");
                        contactCatContainer.addView(categoryView, contactCatContainer.getChildCount() - 1);
                    }
                    // A disabled category button means the field is read-only, so the chips are
                    // switched to view-only after they are built.
                    if (ivContactCategoryName != null && !ivContactCategoryName.isEnabled()) {
                        commonUtil.setViewOnlyTags((LinearLayout) contactCatContainer);
                    }
                }
            }

            if (ivContactCategoryName != null) {
                // One removal map is created per population and captured by the listener. Removals
                // therefore accumulate across repeated openings of the picker until the form is
                // populated again.
                final Map<String, DropDown> removedCategoryList = new HashMap<String, DropDown>();
                ivContactCategoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offline, the button is made unclickable and commonUtil shows a
                        // confirmation. Online, a Tags fragment is added to the right container,
                        // the current fragment is hidden, and the step is pushed as "Tags" so back
                        // returns here.
                        if (commonUtil.isConnectingToInternet()) {
                            Tags tags = new Tags();
                            tags.initTags(ContactCreate.this, AppConstants.OBJECT_CONTACTS, "contactCategoryName", contactCatContainer, addedCategoryList, removedCategoryList, renderHelper.getCategoriesEnabledList());
                            Bundle bundle = new Bundle();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            bundle.putString("Tags", "contactCategoryName");
                            // This path always reports isCreate true and an ": Edit" analytics
                            // screen name, whichever of duplicate, convert or edit triggered it.
                            bundle.putString("analytics_screenName", getResources().getString(R.string.contacts_string) + ": Edit");
                            bundle.putBoolean("isCreate", true);
                            tags.setArguments(bundle);
                            commonUtil.hideFragment(getFragmentManager(), transaction);
                            transaction.add(R.id.fl_right_container, tags, "Tags");
                            transaction.addToBackStack("Tags");
                            transaction.commit();
                        } else {
                            v.setClickable(false);
                            commonUtil.showConfirmation(v);
                        }
                    }
                });
            }
            // Called after the account value is copied, so on AddContact the parent account
            // overrides whatever the index object held.
            updateCustomerViewStatus();
            // Visibility, mandatory and value rules are applied only after every field holds its
            // prefilled value, and are skipped when commonUtil has no layout generation.
            LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
            if (layoutGeneration != null) {
                DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
                dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            }

        }
        // Null when there was no index object; otherwise the page container filled above.
        return pageContainer;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is refreshed only while the record is not yet created. After a successful
        // create, isCreated stops this from overwriting the action bar on the way back.
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                if ("LeadConvert".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails("Lead Conversion", null);
                } else if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Contact");
                } else {
                    velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_contact), null);
                }
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
        // Used both for a new contact (isCreate true) and for the advanced search form (isCreate
        // false).
        ViewGroup pageContainer = super.setDefaultData(isCreate);

        ViewGroup vgContactTypeName = pageContainer.findViewWithTag(("contactTypeName~container"));
        ViewGroup vgLanguage = pageContainer.findViewWithTag("languageName~container");
        ViewGroup vgAssignedTo = pageContainer.findViewWithTag("assigneeObjectRefName~container");
        // Here the title spinner is found directly by its "title" tag, and it gets the same
        // placeholder-plus-salutations list as the prefill path.
        Spinner spTitle = pageContainer.findViewWithTag(("title"));
        ImageView ivContactCategoryName = pageContainer.findViewWithTag("categories");
        if(ivContactCategoryName == null) {
            ivContactCategoryName = pageContainer.findViewWithTag("contactCategoryName");
        }

        if (vgContactTypeName != null) {
            // The contact type select offers only the enabled types here, whereas the prefill path
            // uses the full type list so a stored but disabled type can still be shown.
            AppCommonUtil.updateSelectListValues(vgContactTypeName, renderHelper.getContactTypeEnabledList());
        }

        if (spTitle != null) {
            List<DropDown> titleList = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(titleList, "Select");
            if (renderHelper.getSalutaionList() != null) {
                titleList.addAll(renderHelper.getSalutaionList());
            }
            AppCommonUtil.FillDropDownData setSpinnerData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, titleList);
            spTitle.setAdapter(setSpinnerData);
        }

        if (vgLanguage != null) {
            AppCommonUtil.updateSelectListValues(vgLanguage, renderHelper.getLanguagesList());
        }

        if (ivContactCategoryName != null) {
            final Map<String, DropDown> removedCategoryList = new HashMap<String, DropDown>();
            // The container is stored in contactCategoryContainer, which is separate from the
            // field the prefill path uses.
            contactCategoryContainer = pageContainer.findViewWithTag("categories~valueContainer");
            if(contactCategoryContainer == null) {
                contactCategoryContainer = pageContainer.findViewWithTag("contactCategoryName~valueContainer");
            }
            ivContactCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        Tags tags = new Tags();
                        tags.initTags(ContactCreate.this, AppConstants.OBJECT_CONTACTS, "contactCategoryName", contactCategoryContainer, addedCategoryList, removedCategoryList, renderHelper.getCategoriesEnabledList());
                        Bundle bundle = new Bundle();
                        // Uses the fragmentManager field given to initObjectCreate, while the
                        // prefill listener calls getFragmentManager().
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("Tags", "contactCategoryName");
                        bundle.putString("headerTitle", "Contacts");
                        bundle.putInt("headerIcon", R.drawable.ic_action_contacts);
                        // The isCreate captured from the method argument separates the create
                        // screen from the advanced search screen in analytics, and is also passed
                        // on to the Tags fragment.
                        if(isCreate) {
                            bundle.putString("analytics_screenName", context.getResources().getString(R.string.contacts_string) + ": Create");
                        }else{
                            bundle.putString("analytics_screenName", context.getResources().getString(R.string.contacts_string) + ": Advanced Search");
                        }
                        bundle.putBoolean("isCreate", isCreate);
                        tags.setArguments(bundle);
                        commonUtil.hideFragment(fragmentManager, transaction);
                        transaction.add(R.id.fl_right_container, tags, "Tags");
                        transaction.addToBackStack("Tags");
                        transaction.commit();
                    } else {
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });

        }

        // Defaults are applied only when creating: the contact type is preset from the enabled
        // list, the assignee is set through setAssociateValue, and the AddContact account lock is
        // applied. The search form keeps empty values.
        if (isCreate) {
            if (vgContactTypeName != null) {
                commonUtil.setDefaultValueToSelectField(vgContactTypeName, renderHelper.getContactTypeEnabledList());
            }

            if (vgAssignedTo != null) {
                commonUtil.setAssociateValue(vgAssignedTo, false);
            }
            updateCustomerViewStatus();
        }

        // Dependency rules run for both create and search, after the defaults above are in place.
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
        }

        return pageContainer;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        // When retrieveData returns null, no request is sent and the method returns null.
        JSONObject objectData = super.retrieveData(actionType);

        if (objectData != null) {
            ConnectionList params = new ConnectionList();
            // The flag is normalised into a local copy, so the field keeps whatever the picker
            // last set.
            String isNewCustomer = this.isNewCustomer;
            if (!("Y".equals(isNewCustomer))) {
                isNewCustomer = "";
            }
            // On lead conversion, isNewCustomer is left out of both the JSON and the parameters. A
            // put failure is only logged and the request is still sent.
            if(!"LeadConvert".equals(actionType)) {
                try {
                    objectData.put("isNewCustomer", isNewCustomer);
                } catch (JSONException e) {
                    Log.d("Contacts", "getObjectCreateParams : " + e.getLocalizedMessage());
                }
            }
            //Creating the additional params to call the service.
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // The whole contact JSON, including the isNewCustomer key, travels as one string
            // parameter.
            params.add(new VelvizaNameValuePair("contactData", String.valueOf(objectData)));
            if (!"LeadConvert".equals(actionType)) {
                params.add(new VelvizaNameValuePair("isNewCustomer", isNewCustomer));
            }
            // Lead conversion adds the source object id and isLeadConvert=Y. Duplicate adds
            // isDuplicate=Y and, when the indexData argument parses, the source contactId as
            // duplicateSourceId; malformed JSON is logged and the request goes out without it.
            if ("LeadConvert".equals(actionType) && getArguments() != null) {
                params.add(new VelvizaNameValuePair("objectRefId", getArguments().getString("fromObjectRefId", null)));
                params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
            }else if ("Duplicate".equals(actionType) && getArguments() != null) {
                String indexData = getArguments().getString("indexData", null);
                params.add(new VelvizaNameValuePair("isDuplicate", "Y"));
                if (indexData != null) {
                    JSONObject contactObject = null;
                    try {
                        contactObject = new JSONObject(indexData);
                    } catch (JSONException e) {
                        Log.d("ContactCreate", "getObjectCreateParams : " + e.getLocalizedMessage());
                    }
                    if (contactObject != null) {
                        String duplicateSourceId = contactObject.optString("contactId");
                        params.add(new VelvizaNameValuePair("duplicateSourceId", duplicateSourceId));
                    }
                }

            }
            // The request is asynchronous with this fragment as callback; its result comes back
            // through onHttpResponse.
            apiService.createObject(context, params, ContactCreate.this, null);
        }

        // Always returns null; sending the request is the whole effect.
        return null;
    }

    @Override
    public JSONObject objectEdit(String actionType) {
        // Null from the base means nothing is sent.
        JSONObject objectData = super.objectEdit(actionType);
        if (objectData != null) {
            boolean isAddTag = false;
            boolean isRemoveTag = false;
            boolean isAddressUpdate = false;
            boolean isCustomAttributesUpdate = false;
            boolean isEmailAddressDelete = false;
            boolean isPhoneNumberDelete = false;
            boolean isAddressDelete = false;
            boolean isPhoneNumberUpdate = false;
            boolean isEmailAddressUpdate = false;
            // names() takes a snapshot copy of the keys at this point. Keys added later
            // (isNewCustomer, removeLabels, firmId, id, contactId) are therefore not listed in
            // attributeName, while contactCategoryName is appended explicitly below.
            JSONArray attributeNames = objectData.names();
            ConnectionList params = new ConnectionList();
            String isNewCustomer = this.isNewCustomer;
            if (!("Y".equals(isNewCustomer))) {
                isNewCustomer = "";
            }
            try {
                // removedList is the base's record of tags removed on this form. removeLabels is
                // written, and isRemoveTag set, only when at least one tag was removed.
                JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
                objectData.put("isNewCustomer", isNewCustomer);
                if (removedArray.length() > 0) {
                    objectData.put("removeLabels", removedArray);
                    isRemoveTag = true;
                }
            } catch (JSONException e) {
                Log.d("ContactCreate", "objectEdit : " + e.getLocalizedMessage());
            }

            // Update flags need a non-empty array, but delete flags need only the key. For
            // example, "phoneNumbers":[] leaves isPhoneNumberUpdate false, while
            // "removePhoneNumbers":[] sets isPhoneNumberDelete true.
            if (objectData.has("addresses")) {
                if (objectData.optJSONArray("addresses").length() > 0) {
                    isAddressUpdate = true;
                }
            }

            if (objectData.has("removeAddresses")) {
                isAddressDelete = true;
            }

            if (objectData.has("removePhoneNumbers")) {
                isPhoneNumberDelete = true;
            }
            if (objectData.has("phoneNumbers")) {

                if (objectData.optJSONArray("phoneNumbers").length() > 0) {
                    isPhoneNumberUpdate = true;
                }
            }


            if (objectData.has("removeEmailAddresses")) {
                isEmailAddressDelete = true;
            }
            if (objectData.has("emailAddresses")) {

                if (objectData.optJSONArray("emailAddresses").length() > 0) {
                    isEmailAddressUpdate = true;
                }
            }

            if (objectData.has("customAttributes")) {
                if (objectData.optJSONArray("customAttributes").length() > 0) {
                    isCustomAttributesUpdate = true;
                }
            }

            if (objectData.has("labels")) {

                if (objectData.optJSONArray("labels").length() > 0) {
                    isAddTag = true;
                }
            }

            if (objectData.has("categories")) {
                // Category changes are reported to the server under the attribute name
                // "contactCategoryName", not "categories".
                attributeNames.put("contactCategoryName");
            }

            // The contact id is read from the stored record and written as both id and contactId,
            // together with firmId, and is also sent as a separate parameter. If indexData is
            // empty or fails to parse, none of these are added.
            if (indexData != null && !"".equals(indexData)) {
                try {
                    JSONObject indexObject = new JSONObject(indexData);
                    if (indexObject != null) {
                        objectData.put("firmId", defaultConstants.getFirmId());
                        objectData.put("id", indexObject.optString("contactId"));
                        objectData.put("contactId", indexObject.optString("contactId"));
                        params.add(new VelvizaNameValuePair("contactId", indexObject.optString("contactId")));
                    }
                } catch (JSONException e) {
                    Log.d("ContactCreate", "objectEdit : " + e.getLocalizedMessage());
                }

            }
            //Creating the data as String
            params.add(new VelvizaNameValuePair("contactData", objectData.toString()));
            // The attribute list and the flags go out as strings, with booleans written as "true"
            // or "false".
            params.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
            params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
            params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(isPhoneNumberUpdate)));
            params.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(isPhoneNumberDelete)));
            params.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(isEmailAddressUpdate)));
            params.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(isEmailAddressDelete)));
            params.add(new VelvizaNameValuePair("isAddTag", String.valueOf(isAddTag)));
            params.add(new VelvizaNameValuePair("isRemoveTag", String.valueOf(isRemoveTag)));
            params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
            params.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(isAddressDelete)));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributesUpdate)));
            params.add(new VelvizaNameValuePair("isNewCustomer", isNewCustomer));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            // The result returns asynchronously to this fragment; onHttpResponse only acts on
            // "ObjectCreate" and "FollowUpCreate" results.
            apiService.updateObject(context, params, ContactCreate.this, null);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // "AdvancedSearch" tells retrieveData to collect search values, which come back as a data
        // object plus multiSelectData.
        JSONObject objectData = retrieveData("AdvancedSearch");
        ConnectionList params = null;
        if (objectData != null) {
            //Getting the search data as JSONObject.
            JSONObject data = objectData.optJSONObject("data");
            //Getting the date range values
            String dateOfBirthFromValue = data.optString("dateOfBirth");
            String dateOfBirthToValue = data.optString("dateOfBirthTo");
            String lastContactedDateFrom = data.optString("lastContactedDate");
            String lastContactedDateTo = data.optString("lastContactedDateTo");
            //Getting the multi select data
            JSONObject multiSelectData = objectData.optJSONObject("multiSelectData");
            // Only the last-contacted pair is taken out of searchData; the date-of-birth pair
            // stays in it and is also sent separately. For example,
            // {"dateOfBirth":"a","lastContactedDate":"b"} keeps "a" in searchData and drops "b".
            data.remove("lastContactedDate");
            data.remove("lastContactedDateTo");
            params = new ConnectionList();
            //Creating the additional params to call the service.
            params.add(new VelvizaNameValuePair("dateOfBirthFrom", dateOfBirthFromValue));
            params.add(new VelvizaNameValuePair("dateOfBirthTo", dateOfBirthToValue));
            params.add(new VelvizaNameValuePair("searchData", data.toString()));
            params.add(new VelvizaNameValuePair("lastContactedDateFrom", lastContactedDateFrom));
            params.add(new VelvizaNameValuePair("lastContactedDateTo", lastContactedDateTo));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
        }
        // Null when retrieveData returned nothing; otherwise six parameters.
        return params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        super.onObjectSelect(id, data, fromObj, isNew, isSettingsUpdated, objectData, vgPageContainer);
        // A picker may hand back the page container, which replaces the inherited one so later
        // lookups such as onTagSelect search the current view tree.
        if(vgPageContainer != null){
            pageContainer = vgPageContainer;
        }
        // Only the customer picker changes the new-customer flag; the value is stored as is and
        // normalised when a request is built.
        if ("Select Customer".equals(fromObj)) {
            isNewCustomer = isNew;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String fromObj,boolean isSettingsUpdated) {
        super.onTagSelect(addedList, removedList, fromObj, isSettingsUpdated);
        //Populating the selected categories in the page.
        if ("contactCategoryName".equals(fromObj)) {
            // The category container is looked up again on each call, trying both tag names,
            // because the page container may have been replaced in onObjectSelect.
            ViewGroup categoriesContainer = pageContainer.findViewWithTag("categories~valueContainer");
            if (categoriesContainer == null) {
                categoriesContainer = pageContainer.findViewWithTag("contactCategoryName~valueContainer");
            }
            commonUtil.updateTagsView(categoriesContainer, addedList, removedList);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        // Nothing happens for empty replies, for the "Settings Updated" marker, or when this
        // fragment is not visible.
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && isVisible()) {
            if ("ObjectCreate".equals(fromObject)) {
                JSONObject contactsResponse = new JSONObject(responseString);
                JSONObject contactObj;
                // The created contact may come wrapped under "contact" or as the top-level object.
                if (contactsResponse.has("contact")) {
                    contactObj = contactsResponse.optJSONObject("contact");
                } else {
                    contactObj = contactsResponse;
                }
                if (contactObj != null) {
                    Fragment fragment = null;
                    String firstName = contactObj.optString("firstName");
                    String lastName = contactObj.optString("lastName");
                    // Both name parts are trimmed, and the result is trimmed again where it is
                    // passed on. For example, "Ann" with no last name gives "Ann ", which is
                    // handed over as "Ann".
                    String contactFullName = firstName.trim() + " " + lastName.trim();
                    // fragmentName names the fragment that opened this form. Results are written
                    // into that fragment's arguments bundle, and only if it exists and has
                    // arguments.
                    String fragmentName = getArguments().getString("fragmentName", null);
                    AppUtil.updateLastFechedDate(context,AppConstants.OBJECT_CONTACTS);
                    contactId = contactObj.optString("contactId");
                    // Set before routing so onHiddenChanged no longer retitles the action bar
                    // while leaving this form.
                    isCreated = true;
                    Toast.makeText(context, context.getResources().getString(R.string.contact) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    }

                    // Duplicate marks the opener as duplicated and refreshed, passes the new
                    // contact JSON as a single-element editedIndexData list, then pops back
                    // immediately.
                    if ("Duplicate".equals(actionType)) {
                        List<String> indexData = new ArrayList<>();
                        indexData.add(contactObj.toString());
                        if(fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isDuplicated", true);
                            fragment.getArguments().putBoolean("isRefresh", true);
                          fragment.getArguments().putStringArrayList("editedIndexData",(ArrayList<String>) indexData);
                        }
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    } else if ("LeadConvert".equals(actionType)) {
                        // followupDate defaults to "N/A". A real date creates a follow-up, whose
                        // reply arrives as "FollowUpCreate" below; an "N/A" or empty date
                        // continues straight to the opportunity step, or pops back.
                        String followUpDate = getArguments().getString("followupDate", "N/A");
                        String followUpDescription = getArguments().getString("followupDescription", null);
                        // The fragment tagged "LeadConversion" must be a ConvertOption, or the
                        // casts below throw.
                        Fragment convertOption = getFragmentManager().findFragmentByTag("LeadConversion");
                        if (convertOption != null) {
                            ((ConvertOption) convertOption).setContactDetails(contactFullName.trim(), contactId);
                        }
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("refresh_page", true);
                            fragment.getArguments().putBoolean("isConvert", true);
                        }
                        if (!"N/A".equals(followUpDate) && !"".equals(followUpDate)) {
                            // The progress overlay stays up here; it is removed when the follow-up
                            // reply is handled.
                            apiService.createFollowUp(context, contactId, String.valueOf(objectId), followUpDate, followUpDescription, this);
                        } else {
                            if (convertOption != null) {
                                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                                if (leadConstants.isOpportunityConvert()) {
                                    ((ConvertOption) convertOption).updateOpportunityData(null);
                                } else {
                                    getFragmentManager().popBackStackImmediate();
                                    ProgressOverlay.removeProgress();
                                }
                            }
                        }
                    } else if ("AddContact".equals(actionType)) {
                        // The opener receives the new contact's id, trimmed name, the type
                        // "Contact" and the full contact JSON, then this form is popped.
                        if(fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putString("contactId", contactId);
                            fragment.getArguments().putString("contactName", contactFullName.trim());
                            fragment.getArguments().putString("objectType", "Contact");
                            fragment.getArguments().putString("contactObject",contactObj.toString());
                        }
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    } else {
                        // A plain create flags the opener for refresh, then opens the new contact
                        // through onAppClick with its JSON as the single index entry.
                        List<String> indexData = new ArrayList<>();
                        if(fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isCreate", true);
                        }
                        indexData.add(contactObj.toString());
                        onAppClick(indexData, AppConstants.OBJECT_CONTACTS);
                        ProgressOverlay.removeProgress();
                    }
                }
            } else if ("FollowUpCreate".equals(fromObject)) {
                // On lead conversion the customer is locked on the conversion screen, and the flow
                // moves on to the opportunity step or pops back. For any other action type, the
                // overview page opens for the stored contactId under the customers object.
                if ("LeadConvert".equals(actionType)) {
                    Fragment convertOption = getFragmentManager().findFragmentByTag("LeadConversion");
                    if (convertOption != null) {
                        LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                        ((ConvertOption) convertOption).setCustomerIsEditable(false);
                        if (leadConstants.isOpportunityConvert()) {
                            ((ConvertOption) convertOption).updateOpportunityData(null);
                        } else {
                            getFragmentManager().popBackStackImmediate();
                            ProgressOverlay.removeProgress();
                        }
                    }
                } else {
                    commonUtil.showAppOverviewPage(contactId, AppConstants.OBJECT_CUSTOMERS, null, null, this, true);
                }
            }
        }
    }

}
