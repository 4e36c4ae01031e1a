/*
 * Opportunity form logic layered on ObjectCreate: it fills, defaults and locks the opportunity
 * fields, builds the request parameters for create, edit and advanced search, and routes the
 * create and follow-up replies. initObjectCreate installs an OpportunitiesHelper, whose lists and
 * setting flags every later step reads. setDuplicateOrConvertData or setDefaultData finds each
 * field by its "<name>~container" tag, fills it, then reapplies the layout's dependency rules.
 * objectCreate and objectEdit hand parameters to apiService, and onHttpResponse picks the next
 * screen by actionType. newCustomer is shared between onObjectSelect, which writes it, and the
 * create-mode customer watcher, which reads it.
 */
package com.velviza.opportunities;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.activities.notes.NoteCreate;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most overrides call their super method before adjusting the opportunity fields. pageContainer,
 * actionType, indexData, commonUtil, apiService, context, defaultConstants, isCreated, objectId
 * and removedList are inherited rather than declared here.
 */
public class OpportunityCreate extends ObjectCreate {

    /**
     * Source of the sales stage, opportunity type, lead source and currency lists, and of the
     * multi-currency, amount calculation and probability note settings. It is created only in
     * initObjectCreate, so every other method here assumes that call has already run.
     */
    private OpportunitiesHelper renderHelper;

    /**
     * The isNew flag from the most recent onObjectSelect. It stays null until a first selection,
     * and the create-mode customer watcher clears the contact only while it equals "N".
     */
    private String newCustomer;

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // The helper and the opportunities object id are put in place before
        // super.initObjectCreate runs, so the base setup already sees both. The caller's bundle is
        // modified in place.
        renderHelper = new OpportunitiesHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
        super.initObjectCreate(context, fragmentManager, bundle);
    }


    /**
     * Fills the form from an existing record for copying, lead conversion or editing. With no
     * index object it returns null without calling super, so callers must accept a null container.
     * Otherwise the base class fills the generic fields, and this method then overrides the
     * opportunity-specific ones in a set order.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        JSONObject indexObject = getIndexObject();
        ViewGroup pageContainer = null;
        if (indexObject == null) {
            return pageContainer;
        }
        pageContainer = super.setDuplicateOrConvertData();
        ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToObjectRefName~container");
        ViewGroup vgProbability = (ViewGroup) pageContainer.findViewWithTag("probability~container");
        ViewGroup vgSalesStageName = (ViewGroup) pageContainer.findViewWithTag("salesStageName~container");
        ViewGroup vgOpportunityTypeName = (ViewGroup) pageContainer.findViewWithTag("opportunityTypeName~container");
        ViewGroup vgLeadSource = (ViewGroup) pageContainer.findViewWithTag("leadSourceTypeName~container");
        ViewGroup vgAmount = (ViewGroup) pageContainer.findViewWithTag("amount~container");
        ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
        ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");
        // Read once and used twice below: to decide whether to apply the "100.00" default, and as
        // the stored value handed to setProbabilityView.
        String probability = indexObject.optString("probability");
        if (vgAssignedTo != null) {
            String value = indexObject.optString("assignedToObjectRefName");
            String id = indexObject.optString("assignedToObjectRefId");
            String dependentId = indexObject.optString("assignedToObjectId");
            // optString returns "" for a missing key, so a record with no assignee goes to the
            // else branch, which hands the field to commonUtil.setAssociateValue instead.
            if (value != null && !"".equals(value.trim())) {
                DataPopulation.updateSearchSelectValue(vgAssignedTo, value, id, dependentId);
            } else {
                commonUtil.setAssociateValue(vgAssignedTo, false);
            }
        }
        if (vgProbability != null) {
            EditText etProbability = (EditText) vgProbability.findViewById(R.id.et_value);
            // The "100.00" start value survives only when no sales stage field exists; otherwise
            // setProbabilityView below rewrites the text. For example, outside Edit, a stage with
            // type code "40" shows "40.00".
            if (probability == null || "".equals(probability)) {
                etProbability.setText("100.00");
            }
        }
        if (vgCustomer != null && vgContact != null) {
            final TextView tvCustomerValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
            final TextView tvContactValue = (TextView) vgContact.findViewById(R.id.tv_value);
            final ImageView ivContactRemove = (ImageView) vgContact.findViewById(R.id.iv_remove);
            final View valueContainer = vgContact.findViewById(R.id.rl_value_container);
            // Changing the customer clears the selected contact
            tvCustomerValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only a non-empty customer triggers the clear, so removing the customer keeps
                    // the contact. In lead conversion the contact is cleared only while its value
                    // container is enabled; the block near the end disables that container when
                    // the conversion supplied a contact id. The watcher is attached before the
                    // customer is filled below, and the contact is filled after the customer, so
                    // any clear caused by filling the customer happens before the contact is set.
                    if (!"".equals(tvCustomerValue.getText().toString().trim())) {
                        if ("LeadConvert".equals(actionType)) {
                            if (valueContainer != null && valueContainer.isEnabled()) {
                                tvContactValue.setText("");
                                tvContactValue.setTag(null);
                                // Restores the empty-field look: the remove icon turns back into a
                                // next-item arrow and stops taking clicks.
                                ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
                                ivContactRemove.setClickable(false);
                            }
                        } else {
                            tvContactValue.setText("");
                            tvContactValue.setTag(null);
                            ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
                            ivContactRemove.setClickable(false);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        if (vgSalesStageName != null) {
            String value = indexObject.optString("salesStageId");
            String salesStageName = indexObject.optString("salesStageName");
            // getUpdatedSetting receives the stored id, its name and the full stage list. A
            // non-null answer is used as the selection instead of the stored id, and null falls
            // back to that id. Opportunity type and lead source below follow the same pattern with
            // their own lists.
            String response = commonUtil.getUpdatedSetting(value, salesStageName, renderHelper.getSalesStageList());
            if (response != null) {
                DataPopulation.populateSelectField(vgSalesStageName, renderHelper.getSalesStageList(), response, false);
            } else {
                DataPopulation.populateSelectField(vgSalesStageName, renderHelper.getSalesStageList(), value, false);
            }
        }

        // Must come after the stage field is filled above, because setProbabilityView reads the
        // selected stage from that field's tag.
        if (vgProbability != null && vgSalesStageName != null) {

            setProbabilityView(vgProbability, vgSalesStageName, probability);
        }
        // Placed after setProbabilityView, which enables the probability field whenever the stage
        // allows override; a view-only privilege here then disables it again. The label must carry
        // an Attribute tag, or the privilege lookup throws.
        if (vgProbability != null && "Edit".equals(actionType)){
            TextView tvLabel = (TextView) vgProbability.findViewById(R.id.tv_label);
            EditText valueField = (EditText) vgProbability.findViewById(R.id.et_value);
            Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
            String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
            if (valueField != null && "viewOnly".equals(privilege)) {
                valueField.setEnabled(false);
            }
        }
        if (vgOpportunityTypeName != null) {
            String value = indexObject.optString("opportunityTypeId");
            String opportunityTypeName = indexObject.optString("opportunityTypeName");
            String response = commonUtil.getUpdatedSetting(value, opportunityTypeName, renderHelper.getOpportunityTypeList());
            if (response != null) {
                DataPopulation.populateSelectField(vgOpportunityTypeName, renderHelper.getOpportunityTypeList(), response, true);
            } else {
                DataPopulation.populateSelectField(vgOpportunityTypeName, renderHelper.getOpportunityTypeList(), value, true);
            }
        }
        if (vgLeadSource != null) {
            String value = indexObject.optString("leadSourceTypeId");
            String leadSourceTypeName = indexObject.optString("leadSourceTypeName");
            String response = commonUtil.getUpdatedSetting(value, leadSourceTypeName, renderHelper.getLeadSourceList());
            if (response != null) {
                DataPopulation.populateSelectField(vgLeadSource, renderHelper.getLeadSourceList(), response, false);
            } else {
                DataPopulation.populateSelectField(vgLeadSource, renderHelper.getLeadSourceList(), value, false);
            }
        }
        if (vgAmount != null) {
            EditText etValue = (EditText) vgAmount.findViewById(R.id.et_value);
            // The amount container holds the value, a fixed currency text, a currency spinner and
            // a divider; only one of the two currency views is visible at a time.
            TextView tvCurrency = (TextView) vgAmount.findViewById(R.id.tv_currency);
            Spinner spCurrency = (Spinner) vgAmount.findViewById(R.id.sp_currency);
            View vDivider = vgAmount.findViewById(R.id.v_divider);
            String amount = indexObject.optString("amount");
            if (amount != null && !"".equals(amount)) {
                // The stored amount is shown with exactly two decimals, rounding half up:
                // "1234.565" becomes "1234.57" and "12" becomes "12.00". A non-numeric amount
                // throws NumberFormatException from the BigDecimal constructor.
                BigDecimal amountVal = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
                etValue.setText(amountVal.toString());
            }
            // With multi-currency "Y", the currency is a spinner over the enabled currencies with
            // a divider. Otherwise a fixed text shows the record's code, or the user's own code
            // when the record has none.
            if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, renderHelper.getCurrenciesEnabledList());
                String currencyCode = indexObject.optString("currencyCode");
                spCurrency.setVisibility(View.VISIBLE);
                tvCurrency.setVisibility(View.GONE);
                vDivider.setVisibility(View.VISIBLE);
                spCurrency.setAdapter(amountAdapter);
                int currencySize = spCurrency.getCount();
                // Selects the first spinner entry equal to the stored code and stops. With no
                // match, the spinner keeps the selection it had right after setAdapter.
                for (int currencyIndex = 0; currencyIndex < currencySize; currencyIndex++) {
                    if (currencyCode.equals(spCurrency.getItemAtPosition(currencyIndex))) {
                        spCurrency.setSelection(currencyIndex);
                        break;
                    }
                }

            } else {
                String currencyCode = indexObject.optString("currencyCode");
                spCurrency.setVisibility(View.GONE);
                tvCurrency.setVisibility(View.VISIBLE);
                vDivider.setVisibility(View.GONE);
                if (currencyCode != null && !"".equals(currencyCode)) {
                    tvCurrency.setText(currencyCode);
                } else {
                    tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
                }
            }
            // A CALCULATED amount cannot be typed, so the value and both currency views are
            // disabled, except in advanced search.
            if ("CALCULATED".equals(renderHelper.getAmountCalculationType()) && !"AdvancedSearch".equals(actionType) && etValue != null) {
                etValue.setEnabled(false);
                tvCurrency.setEnabled(false);
                spCurrency.setEnabled(false);
            }
        }
        // In Edit, a view-only amount locks the value and both currency views. durationSpinner and
        // durationText are the same sp_currency and tv_currency views used above.
        if (vgAmount != null && "Edit".equals(actionType)){
            TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
            Spinner durationSpinner = (Spinner) vgAmount.findViewById(R.id.sp_currency);
            TextView durationText = (TextView) vgAmount.findViewById(R.id.tv_currency);
            EditText etValue = (EditText) vgAmount.findViewById(R.id.et_value);
            Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
            String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
            if ("viewOnly".equals(privilege)) {
                durationSpinner.setEnabled(false);
                durationText.setEnabled(false);
                etValue.setEnabled(false);
            }
        }
        if (vgCustomer != null) {
            String value = indexObject.optString("opportunityCustomer");
            String id = indexObject.optString("opportunityCustomerId");
            // During lead conversion the customer comes from the fragment arguments, not the index
            // object. A missing argument gives null, and the empty check below then leaves the
            // field untouched; the contact below works the same way.
            if ("LeadConvert".equals(actionType)) {
                id = getArguments().getString("customerId", null);
                value = getArguments().getString("customerName", null);
            }
            if (value != null && !"".equals(value.trim())) {
                DataPopulation.updateSearchSelectValue(vgCustomer, value, id, null);
            }
        }
        if (vgContact != null) {
            String value = indexObject.optString("opportunityContact");
            String id = indexObject.optString("opportunityContactId");
            if ("LeadConvert".equals(actionType)) {
                id = getArguments().getString("contactId", null);
                value = getArguments().getString("contactName", null);
            }
            if (value != null && !"".equals(value.trim())) {

                DataPopulation.updateSearchSelectValue(vgContact, value, id, null);
            }
        }

        // When the conversion supplied a customer or contact id, that picker is fully disabled so
        // the converted value cannot be replaced. Disabling the contact container is also what
        // makes the customer watcher above leave the contact alone.
        if ("LeadConvert".equals(actionType)) {
            String contactId = getArguments().getString("contactId", null);
            String customerId = getArguments().getString("customerId", null);
            if (customerId != null && !"".equals(customerId.trim()) && vgCustomer != null) {
                final TextView tvValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgCustomer.findViewById(R.id.iv_remove);
                View valueContainer = vgCustomer.findViewById(R.id.rl_value_container);
                valueContainer.setClickable(false);
                valueContainer.setEnabled(false);
                tvValue.setEnabled(false);
                ivRemove.setClickable(false);
                ivRemove.setEnabled(false);
            }
            if (contactId != null && !"".equals(contactId.trim()) && vgContact != null) {
                final TextView tvValue = (TextView) vgContact.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgContact.findViewById(R.id.iv_remove);
                View valueContainer = vgContact.findViewById(R.id.rl_value_container);
                valueContainer.setClickable(false);
                valueContainer.setEnabled(false);
                tvValue.setEnabled(false);
                ivRemove.setClickable(false);
                ivRemove.setEnabled(false);
            }
        }

        // Dependency rules are applied last, after every value above is in place, in the order
        // visibility, mandatory, value. They are skipped when commonUtil has no LayoutGeneration.
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                    layoutGeneration.attributeIdToTagName,
                    layoutGeneration.attrIdToAttribute,
                    layoutGeneration.drivingAttrIdToAttrId,
                    layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
        }
        return pageContainer;
    }

    /**
     * Prepares the blank form. In both modes each select field is narrowed to its enabled entries.
     * With isCreate true it sets create defaults and the contact-clearing watcher. With isCreate
     * false it shows the user's currency as fixed text over a hidden spinner whose first entry is
     * "Select", and hides the probability divider.
     */
    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
        ViewGroup pageContainer = super.setDefaultData(isCreate);
        ViewGroup vgSalesStageName = (ViewGroup) pageContainer.findViewWithTag("salesStageName~container");
        ViewGroup vgOpportunityTypeName = (ViewGroup) pageContainer.findViewWithTag("opportunityTypeName~container");
        ViewGroup vgLeadSource = (ViewGroup) pageContainer.findViewWithTag("leadSourceTypeName~container");
        ViewGroup vgAmount = (ViewGroup) pageContainer.findViewWithTag("amount~container");
        ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToObjectRefName~container");
        ViewGroup vgProbability = (ViewGroup) pageContainer.findViewWithTag("probability~container");
        ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
        ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");

        if (vgSalesStageName != null) {
            AppCommonUtil.updateSelectListValues(vgSalesStageName, renderHelper.getSalesStageEnabledList());
        }
        if (vgOpportunityTypeName != null) {
            AppCommonUtil.updateSelectListValues(vgOpportunityTypeName, renderHelper.getOpportunityTypeEnabledList());
        }
        if (vgLeadSource != null) {
            AppCommonUtil.updateSelectListValues(vgLeadSource, renderHelper.getLeadsSourceEnabledList());
        }
        if (isCreate) {
            if (vgAssignedTo != null) {
                commonUtil.setAssociateValue(vgAssignedTo, false);
            }
            if (vgProbability != null) {
                EditText etProbability = (EditText) vgProbability.findViewById(R.id.et_value);
                // This "100.00" is overwritten by setProbabilityView below whenever a sales stage
                // field exists. Outside Edit it becomes the default stage's formatted type code,
                // or "" when that stage has no DropDown tag.
                etProbability.setText("100.00");
            }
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
                        // Unlike the copy path, this clears the contact only when newCustomer is
                        // "N". Before any selection newCustomer is null, and the contact is kept.
                        if (!"".equals(tvCustomerValue.getText().toString().trim()) && "N".equals(newCustomer)) {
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

            if (vgSalesStageName != null) {
                // The default stage is chosen before setProbabilityView runs, because that method
                // reads the chosen stage from the field's tag.
                commonUtil.setDefaultValueToSelectField(vgSalesStageName, renderHelper.getSalesStageEnabledList());
            }
            if (vgProbability != null && vgSalesStageName != null) {
                setProbabilityView(vgProbability, vgSalesStageName, "");
            }
            if (vgLeadSource != null) {
                commonUtil.setDefaultValueToSelectField(vgLeadSource, renderHelper.getLeadsSourceEnabledList());
            }
            if (vgAmount != null) {
                EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                TextView tvCurrency = (TextView) vgAmount.findViewById(R.id.tv_currency);
                Spinner spCurrency = (Spinner) vgAmount.findViewById(R.id.sp_currency);
                View vDivider = vgAmount.findViewById(R.id.v_divider);
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, renderHelper.getCurrenciesEnabledList());
                    spCurrency.setAdapter(amountAdapter);
                    int currencySize = spCurrency.getCount();
                    // The spinner preselects the user's own currency. If that code is not among
                    // the enabled currencies, the spinner keeps its initial selection.
                    String currencyCode = defaultConstants.getUserData().getCurrencyCode();
                    spCurrency.setVisibility(View.VISIBLE);
                    tvCurrency.setVisibility(View.GONE);
                    vDivider.setVisibility(View.VISIBLE);
                    for (int currencyIndex = 0; currencyIndex < currencySize; currencyIndex++) {
                        if (currencyCode.equals(spCurrency.getItemAtPosition(currencyIndex))) {
                            spCurrency.setSelection(currencyIndex);
                            break;
                        }
                    }
                } else {
                    spCurrency.setVisibility(View.GONE);
                    tvCurrency.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.GONE);
                    tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
                }
                if ("CALCULATED".equals(renderHelper.getAmountCalculationType()) && !"AdvancedSearch".equals(actionType) && etAmount != null) {
                    etAmount.setEnabled(false);
                    tvCurrency.setEnabled(false);
                    spCurrency.setEnabled(false);
                }
            }

        } else {
            if (vgAmount != null) {
                TextView tvCurrency = (TextView) vgAmount.findViewById(R.id.tv_currency);
                Spinner spCurrency = (Spinner) vgAmount.findViewById(R.id.sp_currency);
                View vDivider = vgAmount.findViewById(R.id.v_divider);
                // "Select" is prepended so position 0 means no currency, shifting every enabled
                // code one place: with enabled codes USD and EUR, the spinner holds Select, USD,
                // EUR.
                List<String> currency = new ArrayList<String>();
                currency.add("Select");
                currency.addAll(renderHelper.getCurrenciesEnabledList());
                AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, currency);
                spCurrency.setAdapter(amountAdapter);
                tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
                tvCurrency.setVisibility(View.VISIBLE);
                spCurrency.setVisibility(View.GONE);
                vDivider.setVisibility(View.GONE);
            }
            if (vgProbability != null) {
                View vDivider = vgProbability.findViewById(R.id.v_divider);
                vDivider.setVisibility(View.GONE);
            }
        }
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                    layoutGeneration.attributeIdToTagName,
                    layoutGeneration.attrIdToAttribute,
                    layoutGeneration.drivingAttrIdToAttrId,
                    layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
        }
        return pageContainer;
    }

    /**
     * Sets the action bar title when the form is shown again, unless a create already succeeded.
     * onHttpResponse sets isCreated after a successful create, which stops these updates. The
     * title depends on actionType: lead conversion, editing of the named record, or a new
     * opportunity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isCreated) {
            // The host activity is assumed to be VelvizaHomePage; getActivity returns null once
            // the fragment is detached, which the check below covers.
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                if ("LeadConvert".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails("Lead Conversion", null);
                } else if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Opportunity");
                } else {
                    velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_opportunity), null);
                }
            }
        }
    }

    /**
     * Replaces the contact picker's click handling after super has wired the generic pickers, so
     * the contact search can be limited to a customer. commonUtil is created here if still null,
     * because the click handler relies on it.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName, final boolean isCreate) {
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        final ViewGroup vgOpportunityCustomer = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
        final ViewGroup vgOpportunityContact = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");

        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        if (vgOpportunityContact != null) {
            JSONObject indexObject = getIndexObject();
            // The contact field's value container is assumed present and to be a ViewGroup. The
            // new listener replaces any click listener set on it earlier.
            ViewGroup vgValueContainer = (ViewGroup) vgOpportunityContact.findViewById(R.id.rl_value_container);
            final TextView tvCustomerValue = vgOpportunityCustomer != null ? (TextView) vgOpportunityCustomer.findViewById(R.id.tv_value) : null;
            DropDown customerDetail = null;
            // The record's stored customer is captured now into down, for the Edit case where the
            // form has no customer field.
            if (indexObject != null) {
                String customerName = indexObject.optString("opportunityCustomer");
                String customerId = indexObject.optString("opportunityCustomerId");
                if (customerId != null && !"".equals(customerId)) {
                    customerDetail = new DropDown();
                    customerDetail.setId(customerId);
                    customerDetail.setName(customerName);
                }
            }
            final TextView view = tvCustomerValue;
            final DropDown down = customerDetail;
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DropDown customer = null;
                    if (commonUtil.isConnectingToInternet()) {
                        Bundle bundle = new Bundle();
                        // This local actionType shadows the fragment's field, which is why the
                        // Edit test below names OpportunityCreate.this.actionType. The cast below
                        // requires the context to be a VelvizaHomePage.
                        String actionType;
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        // Restrict the contact search to the selected customer when one is known
                        if (view != null && !"".equals(view.getText().toString().trim()) && isCreate) {
                            // The customer is encoded in the action type: id 42 and name Acme give
                            // "Customer Contacts_42_Acme". The customer view's tag must be a
                            // DropDown. Only this branch sets customer, so only it adds the
                            // dependentObjectRef entries to the bundle.
                            actionType = "Customer Contacts";
                            customer = (DropDown) view.getTag();
                            actionType += "_" + customer.getId() + "_" + customer.getName();
                        } else if (view == null && "Edit".equals(OpportunityCreate.this.actionType) && down != null && isCreate) {
                            actionType = "Customer Contacts";
                            actionType += "_" + down.getId() + "_" + down.getName();
                        } else {
                            actionType = "Contacts";
                        }
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(OpportunityCreate.this, actionType, isCreate, pageContainer);
                        if (customer != null) {
                            bundle.putString("dependentObjectRefId", customer.getId());
                            bundle.putString("dependentObjectRefName", customer.getName());
                        }
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, "OpportunitiesCommonSearchSelect");
                    } else {
                        // Offline, the container stops taking clicks, and
                        // commonUtil.showConfirmation is shown for it instead of opening the
                        // search.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

    }

    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        // newCustomer is assigned before super.onObjectSelect so that, if the base call fills the
        // customer field, the create-mode watcher already reads this selection's flag. A non-null
        // container below also replaces the inherited pageContainer for later calls.
        newCustomer = isNew;
        super.onObjectSelect(id, data, fromObj, isNew, isSettingsUpdated, objectData, vgPageContainer);
        ViewGroup vgContainer = null;
        if (vgPageContainer != null) {
            pageContainer = vgPageContainer;
        }
        // Matches both a plain contact search and the encoded "Customer Contacts_<id>_<name>" type
        // built in the click handler. Selections from any other source are left to super.
        if ("Contacts".equals(fromObj) || fromObj.contains("Customer Contacts")) {
            vgContainer = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");
        }
        if (vgContainer != null) {
            DataPopulation.updateSearchSelectValue(vgContainer, data, id, null);
        }
    }

    /**
     * Sends the form data collected by super as a create request; when super returns null, nothing
     * is sent. It always returns null, and this fragment is passed to apiService as the callback
     * for the reply.
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject indexObject = super.objectCreate(actionType);
        if (indexObject != null) {
            // isDuplicate is "Y" only for Duplicate. Lead conversion keeps "N" and instead adds
            // the source object ids from the arguments plus isLeadConvert "Y".
            String isDuplicate = "N";
            ConnectionList params = new ConnectionList();
            // The whole form goes as one JSON string under opportunityData, next to the session
            // key.
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("opportunityData", String.valueOf(indexObject)));
            if ("LeadConvert".equals(actionType)) {
                params.add(new VelvizaNameValuePair("fromObjectId", getArguments().getString("fromObjectId", null)));
                params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("fromObjectRefId", null)));
                params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
            } else if ("Duplicate".equals(actionType)) {
                isDuplicate = "Y";
            }
            params.add(new VelvizaNameValuePair("isDuplicate", isDuplicate));
            apiService.createObject(context, params, this, null);
        }
        return null;
    }

    /**
     * Sends an update for the record. Each update flag is true only when its array is present and
     * non-empty, while each delete flag needs only its key to be present; label deletion instead
     * comes from removedList. It always returns null, like objectCreate.
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        JSONObject objectData = super.objectEdit(actionType);
        if (objectData != null) {
            boolean isLabelUpdate = false;
            boolean isLabelDelete = false;
            boolean isAddressUpdate = false;
            boolean isCustomAttributesUpdate = false;
            boolean isAddressDelete = false;
            boolean isEmailAddressDelete = false;
            boolean isPhoneNumberDelete = false;
            boolean isPhoneNumberUpdate = false;
            boolean isEmailAddressUpdate = false;
            // Key names are taken before isMultiCurrency, removeLabels, firmId, id and
            // opportunityId are added, so attributeName lists only what super.objectEdit produced.
            JSONArray attributeNames = objectData.names();
            ConnectionList params = new ConnectionList();
            try {
                // A JSONException while adding isMultiCurrency or removeLabels is only logged, and
                // the update still goes out.
                JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
                objectData.put("isMultiCurrency", renderHelper.getIsMultiCurrency());
                if (removedArray.length() > 0) {
                    objectData.put("removeLabels", removedArray);
                    isLabelDelete = true;
                }
            } catch (JSONException e) {
                Log.d("OpportunityCreate", "objectEdit : " + e.getLocalizedMessage());
            }
            if (objectData.has("labels") && objectData.optJSONArray("labels").length() > 0) {
                isLabelUpdate = true;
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
            // The opportunity id comes from the inherited indexData string. It is written as both
            // id and opportunityId in the data and as its own parameter; with empty indexData, no
            // id is sent at all.
            if (indexData != null && !"".equals(indexData)) {
                try {
                    JSONObject indexObject = new JSONObject(indexData);
                    if (indexObject != null) {
                        objectData.put("firmId", defaultConstants.getFirmId());
                        objectData.put("id", indexObject.optString("opportunityId"));
                        objectData.put("opportunityId", indexObject.optString("opportunityId"));
                        params.add(new VelvizaNameValuePair("opportunityId", indexObject.optString("opportunityId")));
                    }
                } catch (JSONException e) {
                    Log.d("OpportunityCreate", "objectEdit : " + e.getLocalizedMessage());
                }
            }
            // opportunityData is serialized only here, after every addition above, so it carries
            // isMultiCurrency, any removeLabels and the id fields.
            params.add(new VelvizaNameValuePair("opportunityData", objectData.toString()));
            params.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
            params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_OPPORTUNITIES.toString()));
            params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(isPhoneNumberUpdate)));
            params.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(isPhoneNumberDelete)));
            params.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(isEmailAddressUpdate)));
            params.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(isEmailAddressDelete)));
            params.add(new VelvizaNameValuePair("isLabelUpdate", String.valueOf(isLabelUpdate)));
            params.add(new VelvizaNameValuePair("isLabelDelete", String.valueOf(isLabelDelete)));
            params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
            params.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(isAddressDelete)));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributesUpdate)));

            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            apiService.updateObject(context, params, this, null);
        }
        return null;
    }

    /**
     * Turns the advanced search form into request parameters, sending each range bound separately
     * as From and To values. Returns null when retrieveData gives nothing. The data and
     * multiSelectData objects are assumed present.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject objectData = retrieveData("AdvancedSearch");
        ConnectionList params = null;
        if (objectData != null) {
            JSONObject data = objectData.optJSONObject("data");
            String amountFrom = data.optString("amount");
            String amountTo = data.optString("amountTo");
            String probabilityFrom = data.optString("probability");
            String probabilityTo = data.optString("probabilityTo");
            String closeDateFrom = data.optString("closeDate");
            String closeDateTo = data.optString("closeDateTo");
            String lastContactedDateFrom = data.optString("lastContactedDate");
            String lastContactedDateTo = data.optString("lastContactedDateTo");
            try {
                // Renames lastContactedDate to lastContactedDateFrom inside the data object before
                // it is serialized below.
                data.put("lastContactedDateFrom", lastContactedDateFrom);
                data.remove("lastContactedDate");
            } catch (JSONException e) {
                Log.d("OpportunityCreate", "getAdvancedSearchParams: " + e.getMessage());
            }
            JSONObject multiSelectData = objectData.optJSONObject("multiSelectData");
            params = new ConnectionList();
            // searchData is serialized here, before the removals at the end, so the sent string
            // still holds the amount, probability and closeDate keys. The removals change only the
            // data object afterwards.
            params.add(new VelvizaNameValuePair("searchData", data.toString()));
            params.add(new VelvizaNameValuePair("amountFrom", amountFrom));
            params.add(new VelvizaNameValuePair("amountTo", amountTo));
            params.add(new VelvizaNameValuePair("probabilityFrom", probabilityFrom));
            params.add(new VelvizaNameValuePair("lastContactedDateFrom", lastContactedDateFrom));
            params.add(new VelvizaNameValuePair("lastContactedDateTo", lastContactedDateTo));
            params.add(new VelvizaNameValuePair("probabilityTo", probabilityTo));
            params.add(new VelvizaNameValuePair("closeDateFrom", closeDateFrom));
            params.add(new VelvizaNameValuePair("closeDateTo", closeDateTo));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            data.remove("amount");
            data.remove("amount1To");
            data.remove("probability");
            data.remove("probabilityTo");
            data.remove("closeDate");
            data.remove("closeDateTo");
        }
        return params;
    }

    /**
     * Sets the probability field from the selected sales stage and, in Edit, from the record's
     * stored value. value must not be null, because only "" and "." skip Double.parseDouble.
     */
    public void setProbabilityView(ViewGroup vgProbability, ViewGroup vgSalesStageName, String value) {
        String probabilityValue = "";
        boolean allowProbabilityOverride = false;
        EditText etProbability = (EditText) vgProbability.findViewById(R.id.et_value);
        final TextView tvSelectedValue = (TextView) vgSalesStageName.findViewById(R.id.tv_value);
        // The selected stage's DropDown supplies the default probability through its type code and
        // the override permission through isChecked. With no DropDown tag, the field is disabled
        // and its default is "".
        Object salesStageObject = tvSelectedValue.getTag();
        if (salesStageObject != null && salesStageObject instanceof DropDown) {
            probabilityValue = ((DropDown) salesStageObject).getTypeCode();
            allowProbabilityOverride = ((DropDown) salesStageObject).isChecked();
        }
        if (!allowProbabilityOverride) {
            etProbability.setEnabled(false);
        } else {
            etProbability.setEnabled(true);
        }
        // A lone "." is skipped because Double.parseDouble rejects it; any other non-numeric type
        // code still throws. A type code of "40" becomes "40.00", always with a period as the
        // decimal separator.
        if(!"".equals(probabilityValue) && !".".equals(probabilityValue)) {
            probabilityValue = String.format(Locale.US, "%.2f", Double.parseDouble(probabilityValue));
        }
        if(!"".equals(value) && !".".equals(value)) {
                value = String.format(Locale.US, "%.2f", Double.parseDouble(value));
            }
        // In Edit the stored value wins even when the stage differs: stored "55" with stage code
        // "40" shows "55.00", and a stored "" shows "". Every other action shows the stage
        // default.
        if (value != null && "Edit".equals(actionType)) {
            etProbability.setText(value);
        } else {
            etProbability.setText(probabilityValue);
        }
        // The focus listener is attached only when the helper's probability note setting is "Y",
        // compared ignoring case.
        if ("Y".equalsIgnoreCase(renderHelper.getProbabilityUpdateNote())) {

            etProbability.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
        }
    }

    /**
     * Opens a note form when the typed probability differs numerically from the stage default.
     * Code "40" against text "40.00" compares 40.0 with 40.0 and does nothing, while text "45"
     * opens NoteCreate with actionType "probabilityUpdateNote". An empty or non-numeric text or
     * code throws NumberFormatException.
     */
    public void probabilityNote(EditText etProbability, Object salesStageObject) {
        if (salesStageObject != null && salesStageObject instanceof DropDown) {
            String probabilityValue = ((DropDown) salesStageObject).getTypeCode();
            String etProbabilityText = etProbability.getText().toString();
            Double probability = Double.parseDouble(probabilityValue);
            Double etProbabilityValue = Double.parseDouble(etProbabilityText);
            if (!probability.equals(etProbabilityValue)) {
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                NoteCreate createNotes = new NoteCreate();
                if (velvizaHomePage != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("objectId", objectId);
                    bundle.putString("actionType", "probabilityUpdateNote");
                    createNotes.setArguments(bundle);
                    velvizaHomePage.switchFragment(createNotes, "probabilityUpdateNote");
                }
            }

        }
    }

    /**
     * Handles the create reply and, for lead conversion, the later follow-up reply. Empty replies,
     * "Settings Updated" and anything arriving while the fragment is not visible are ignored once
     * super has seen them.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString)) {
            if (isVisible()) {
                if ("ObjectCreate".equals(fromObject)) {
                    // The created record may arrive wrapped under an "opportunity" key or as the
                    // top-level object; both are accepted.
                    JSONObject opportunityObj = null, opportunityResponse = new JSONObject(responseString);
                    if (opportunityResponse.has("opportunity")) {
                        opportunityObj = opportunityResponse.optJSONObject("opportunity");
                    } else {
                        opportunityObj = opportunityResponse;
                    }
                    if (opportunityObj != null) {
                        // fragmentName names the screen that opened this form. When that fragment
                        // is found, its arguments get the flags that make it refresh.
                        String fragmentName = getArguments().getString("fragmentName", null);
                        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_OPPORTUNITIES);
                        Toast.makeText(context, context.getResources().getString(R.string.opportunity) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                        // Marks the create as done, so onHiddenChanged stops changing the title.
                        isCreated = true;
                        Fragment fragment = null;
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        }
                        // A duplicate hands the new record to the opener under editedIndexData and
                        // pops back. A lead conversion either creates a follow-up or pops back. A
                        // plain create opens the new record through onAppClick.
                        if ("Duplicate".equals(actionType)) {
                            List<String> indexData = new ArrayList<String>();
                            indexData.add(opportunityObj.toString());
                            if (fragment != null && fragment.getArguments() != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("isDuplicated", true);
                                fragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexData);
                            }
                            getFragmentManager().popBackStackImmediate();
                            ProgressOverlay.removeProgress();
                        } else if ("LeadConvert".equals(actionType)) {
                            String opportunityId = opportunityObj.optString("opportunityId");
                            String followUpDate = getArguments().getString("followupDate", "N/A");
                            String followUpDescription = getArguments().getString("followupDescription", null);
                            if (fragment != null && fragment.getArguments() != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("refresh_page", true);
                                fragment.getArguments().putBoolean("isConvert", true);
                            }
                            // The followupDate argument defaults to "N/A", so a missing or empty
                            // date skips the follow-up and pops back at once. This happens only if
                            // a LeadConversion fragment is found; otherwise neither the pop nor
                            // removeProgress happens here.
                            if (!"N/A".equals(followUpDate) && !"".equals(followUpDate)) {
                                // With a date, popping back and removing the progress overlay wait
                                // for the FollowUpCreate reply handled below.
                                apiService.createFollowUp(context, opportunityId, String.valueOf(objectId), followUpDate, followUpDescription, this);
                            } else {
                                Fragment convertOption = getFragmentManager().findFragmentByTag("LeadConversion");
                                if (convertOption != null) {
                                    getFragmentManager().popBackStackImmediate();
                                    ProgressOverlay.removeProgress();
                                }
                            }
                        } else {
                            List<String> indexData = new ArrayList<String>();
                            indexData.add(opportunityObj.toString());
                            if (fragment != null && fragment.getArguments() != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("isCreate", true);
                            }
                            onAppClick(indexData, AppConstants.OBJECT_OPPORTUNITIES);
                            ProgressOverlay.removeProgress();
                        }
                    }
                } else if ("FollowUpCreate".equals(fromObject) && "LeadConvert".equals(actionType)) {
                    Fragment convertOption = getFragmentManager().findFragmentByTag("LeadConversion");
                    if (convertOption != null) {
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    }
                }
            }
        }
    }

}
