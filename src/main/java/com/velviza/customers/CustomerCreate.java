/*
 * Builds the customer create, edit, duplicate and convert form on top of the shared create page,
 * fills it from the selected record and sends the create or update request. A save first stores
 * the request in the params field (objectCreate or objectEdit), then runs a configuration check on
 * the customer name and number. The stored request goes out only when onHttpResponse gets the
 * literal answer "null" to that check. Territories are either one search-select value or, when the
 * territory type is MULTIPLE, a tag list held in addedTerritoryList and edited in a Tags fragment
 * whose result returns through onTagSelect. A successful create is then routed by action type:
 * refresh the calling page, hand the customer to the lead conversion page, create a follow-up, or
 * open the new customer.
 */
package com.velviza.customers;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apiservicelayer.CustomersAPIService;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.ConvertOption;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to create and edit the customer object. After the
 * required data is filled by the user it collects the data into a JSON
 * object, checks the customer configuration and sends the data to the
 * backend through a service call.
 */

public class CustomerCreate extends ObjectCreate {

    /**
     * Request parameters used to create or update the customer.
     */
    private ConnectionList params;

    /**
     * Id of the created customer taken from the service response.
     */
    private String customerId;

    /**
     * Supplies the customer settings (number mandatory, number auto generated) and the dropdown
     * lists; it is created in initObjectCreate and handed to the parent, so it is null until that
     * method runs.
     */
    private CustomersHelper renderHelper;

    /**
     * Shared constants instance; its territory type picks single or multiple territory handling
     * and is also sent with advanced search.
     */
    private CustomerConstants customerConstants;
    /**
     * Selected territory tags, replaced by a new empty list in renderCreateLayout and filled in
     * setDuplicateOrConvertData; the same list is handed to the Tags fragment and the tag views,
     * so all of them see one set of selections.
     */
    private List<DropDown> addedTerritoryList;
    /**
     * Value container holding the territory tag views; it is set by setMultipleTerritory or the
     * MULTIPLE branch of setDuplicateOrConvertData and stays null for single territory layouts.
     */
    private ViewGroup territoryContainer;
    /**
     * Read from the "isCustomerEditable" argument in initObjectCreate, defaulting to true; when
     * false during lead conversion the fields are disabled, the create action is hidden and the
     * number is never re-enabled.
     */
    private boolean isCustomerEditable = true;

    /**
     * This method is used to update the customer number setting.
     *
     * @param customerNumberEditText customer number editText.
     * @param customerNumberlabel    customer number textview.
     * @param viewMandatory          which contains customer number asterisk mark.
     */
    private void updateCustomerNumberSetting(TextView customerNumberEditText, TextView customerNumberlabel, View viewMandatory) {
        //Check whether customer number is mandatory or not.
        if (customerNumberlabel != null && ("Y".equals(renderHelper.getIsNumberMandatory()) || jsonToView.isCustomerNumberMandatory())) {
            // The asterisk shows when either the customer setting or the generated layout marks
            // the number as mandatory.
            viewMandatory.setVisibility(View.VISIBLE);
        } else if (customerNumberlabel != null) {
            // A number that is not mandatory keeps a black label instead of showing the asterisk.
            customerNumberlabel.setTextColor(Color.BLACK);
        }
        if (customerNumberEditText != null) {
            //Updating the customer number auto generated setting.
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                // An auto generated number is filled by the backend, so the field only shows a
                // hint and cannot be typed into.
                customerNumberEditText.setHint("Auto generated number");
                // New records start empty while editable; in Edit mode the stored number is left
                // in the field.
                if (isCustomerEditable && !"Edit".equals(actionType))
                    customerNumberEditText.setText("");
                // Disabling and removing focus stops any manual number from being entered over the
                // generated one.
                customerNumberEditText.setEnabled(false);
                customerNumberEditText.setFocusable(false);
            } else if (customerNumberlabel != null) {
                if (isCustomerEditable && !"Edit".equals(actionType))
                    customerNumberEditText.setText("");
                // With manual numbering the label text doubles as the hint, e.g. a label "Customer
                // Number" becomes the hint "Customer Number".
                customerNumberEditText.setHint(customerNumberlabel.getText().toString());
                // Only an editable form re-enables the field; a locked lead conversion leaves it
                // as it is.
                if (isCustomerEditable) {
                    customerNumberEditText.clearFocus();
                    customerNumberEditText.setEnabled(true);
                    customerNumberEditText.setFocusable(true);
                    customerNumberEditText.setFocusableInTouchMode(true);
                }
            }
        }
    }

    /**
     * This method is used to check the customer configuration.
     */
    private void checkCustomerConfiguration() {
        // The check needs the fragment's view to read the fields; without it nothing is checked
        // and no request is sent.
        if (getView() != null) {
            // Fields are found by their layout tags; a field missing from the layout gives null
            // and its check is skipped.
            TextView customerNameEditText = (TextView) getView().findViewWithTag("customerName");
            TextView customerNumberEditText = (TextView) getView().findViewWithTag("customerNumber");
            TextView customerNumberlabel = (TextView) getView().findViewWithTag("customerNumber~label");
            String customerNumber = "";
            if (customerNumberEditText != null) {
                // The trimmed number is kept for the request below even when it is empty.
                customerNumber = customerNumberEditText.getText().toString().trim();
                // The number is required only when the setting says mandatory, the field is empty
                // and the number is not auto generated; e.g. mandatory "Y" with auto generate "Y"
                // and an empty field passes.
                if ("Y".equals(renderHelper.getIsNumberMandatory()) && "".equals(customerNumber) && !"Y".equals(renderHelper.getIsAutoGenerate())) {
                    //Alert the user to enter the mandatory fields.
                    AlertDialogUtil alert = new AlertDialogUtil();
                    // The label text is lowercased into the message, so "Customer Number" gives
                    // "Please enter customer number."; returning stops the check request.
                    alert.alertDialogBuilder(context, "Alert", "Please enter " + customerNumberlabel.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, customerNumberEditText);
                    return;
                }
            }
            // When the name field is not on the layout no check request is made from here.
            if (customerNameEditText != null) {
                String customerName = customerNameEditText.getText().toString().trim();
                // A blank or whitespace-only name stops the save with an alert built from the name
                // label.
                if ("".equals(customerName)) {
                    TextView customerNamelabel = (TextView) getView().findViewWithTag("customerName~label");
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please enter " + customerNamelabel.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, customerNameEditText);
                    return;
                } else {
                    // This local list holds only the check request; the params field keeps the
                    // create or update request that is sent after the check succeeds.
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("customerName", customerName));
                    params.add(new VelvizaNameValuePair("customerNumber", customerNumber));

                    // On edit the current record's customer id goes with the check as accountId.
                    if ("Edit".equals(actionType) && getIndexObject() != null)
                        params.add(new VelvizaNameValuePair("accountId", getIndexObject().optString("customerId")));
                    // The object id tells the service which object type the check is for.
                    params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
                    ((CustomersAPIService) apiService).checkCustomerConfiguration(context, params, this);
                }
            }
        }
    }

    /**This method is used to disable all the fields in customer.*/
    private void disableCustomerFields(ViewGroup pageContainer) {
        // Walks the children of the container, descending into nested groups, so every field on
        // the page is reached.
        int count = pageContainer.getChildCount();
        View childView;
        String tag ="";
        for (int index = 0; index < count; index++) {
            childView = pageContainer.getChildAt(index);
            // Spinners are only disabled; their clickable state is left alone.
            if (childView instanceof Spinner) {
                childView.setEnabled(false);
            } else if (childView instanceof ViewGroup) {
                // Groups are made unclickable and disabled, then their own children are visited.
                childView.setClickable(false);
                childView.setEnabled(false);
                disableCustomerFields((ViewGroup) childView);
            } else {
                tag = childView.getTag() != null ? childView.getTag().toString() : "";
                // Labels and section labels stay enabled so they keep their look, except the phone
                // and email labels, which are disabled with the fields. A child with no tag is
                // treated as an empty tag.
                if(!"phone~label".equals(tag) && !"email~label".equals(tag) && (tag.endsWith("~label") || tag.endsWith("~sectionLabel")))
                    continue;
                // Any other leaf view, e.g. an edit text tagged "customerName" or a label tagged
                // "phone~label", is both disabled and made unclickable.
                childView.setEnabled(false);
                childView.setClickable(false);
            }
        }

    }


    /**
     * Initializes the customer helpers and settings before the common create
     * page is initialized.
     *
     * @param savedInstanceState arguments passed to this page.
     */
    @Override
    public void initObjectCreate(Context context,
                                 FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The helper and constants must be ready before the parent initialization at the end,
        // which is handed this helper.
        renderHelper =  new CustomersHelper(context);
        customerConstants = CustomerConstants.getCustomerConstantsInstance();
        super.setRenderHelper(renderHelper);
        // The object id is written into the passed bundle so the shared create page works with the
        // customers object.
        savedInstanceState.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
        // A missing flag leaves the form editable.
        isCustomerEditable = savedInstanceState.getBoolean("isCustomerEditable", true);
        // Copies the auto generate setting into the inherited field before the parent
        // initialization runs.
        isCustomerNumberAutoGenerate = renderHelper.getIsAutoGenerate();
        super.initObjectCreate(context, fragmentManager, savedInstanceState);
    }


    /**
     * Builds the advanced search request from the data saved under "AdvancedSearch"; returns null
     * when nothing is saved.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject advancedSearchData = retrieveData("AdvancedSearch");
        ConnectionList params = null;
        if (advancedSearchData != null) {
            JSONObject searchData = advancedSearchData.optJSONObject("data");
            // Range starts come from the plain keys and range ends from the keys ending in "To".
            String annualRevenueFrom = searchData.optString("annualRevenue");
            String annualRevenueTo = searchData.optString("annualRevenueTo");
            String lastContactedDateFrom = searchData.optString("lastContactedDate");
            String lastContactedDateTo = searchData.optString("lastContactedDateTo");
            JSONObject multiSelectData = advancedSearchData.optJSONObject("multiSelectData");
            // Only the contacted date keys are removed before searchData is serialized, so the
            // dates travel only as separate parameters while the annual revenue keys stay inside
            // searchData too.
            searchData.remove("lastContactedDate");
            searchData.remove("lastContactedDateTo");
            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("searchData", searchData.toString()));
            params.add(new VelvizaNameValuePair("annualRevenueFrom", annualRevenueFrom));
            params.add(new VelvizaNameValuePair("annualRevenueTo", annualRevenueTo));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            params.add(new VelvizaNameValuePair("lastContactedDateFrom", lastContactedDateFrom));
            params.add(new VelvizaNameValuePair("lastContactedDateTo", lastContactedDateTo));
            // Territory type goes with the search so the backend receives the single or multiple
            // setting.
            params.add(new VelvizaNameValuePair("territoryType", customerConstants.getTerritoryType()));
        }
        return params;
    }

    /*
     * To set the menu options for page in top.
     * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view .Menu,
     * android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem createItem = menu.findItem(R.id.action_create);
        // A locked lead conversion has nothing to save, so the create action is hidden.
        if("LeadConvert".equals(actionType) && !isCustomerEditable)
            createItem.setVisible(false);
    }

    @Override
    public ViewGroup setDuplicateOrConvertData() {

        // Without index data there is nothing to copy into the form, so null is returned before
        // the parent builds the page.
        JSONObject indexData = super.getIndexObject();
        if (indexData == null ) {
            return null;
        }

        // The raw indexData string is parsed on its own so territories can be read from it when
        // the index object has none.
        JSONObject _indexData = null;
        if(this.indexData != null)
        {
            try
            {
                // On a parse failure the error is logged and _indexData stays null, which turns
                // off the territory fallback below.
                _indexData = new JSONObject(this.indexData);
            }
            catch(JSONException e)
            {
                Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
            }
        }

        // The parent builds and fills the common fields first; customer-specific containers are
        // then looked up by tag in its page.
        ViewGroup pageContainer = super.setDuplicateOrConvertData();
        ViewGroup customerCategoryContainer = (ViewGroup) pageContainer.findViewWithTag("customerCategory~container");
        ViewGroup paymentTermContainer = (ViewGroup) pageContainer.findViewWithTag("paymentTerm~container");
        ViewGroup SLAContainer = (ViewGroup) pageContainer.findViewWithTag("slaName~container");
        ViewGroup salesRepContainer = (ViewGroup) pageContainer.findViewWithTag("assigneeObjectRefName~container");
        ViewGroup vgParentCustomerName = (ViewGroup) pageContainer.findViewWithTag("parentCustomerName~container");
        TextView customerNumberEditText = (TextView) pageContainer.findViewWithTag("customerNumber");
        TextView customerNumberLabel = (TextView) pageContainer.findViewWithTag("customerNumber~label");
        View viewMandatory = pageContainer.findViewWithTag("customerNumber~view");
        // The territory field may be tagged either "territoryName" or "territories", so both tags
        // are tried.
        ViewGroup vgTerritory = (ViewGroup) pageContainer.findViewWithTag("territoryName~container");
        if(vgTerritory == null)
            vgTerritory = (ViewGroup) pageContainer.findViewWithTag("territories~container");
        // For any type other than MULTIPLE the territory is a single search-select value.
        if(!"MULTIPLE".equals(customerConstants.getTerritoryType())) {
            if (vgTerritory != null) {
                JSONArray territories = indexData.optJSONArray("territories");
                // Fallback order: the index object's territories, then the parsed string's
                // territories, then a one-entry array built from territoryName and territoryId;
                // the fallback is skipped for Create.
                if ((territories == null || territories.length() == 0) && _indexData != null && !"Create".equals(actionType)) {
                    territories = _indexData.optJSONArray("territories");

                    if ((territories == null || territories.length() == 0)) {
                        JSONObject temp = new JSONObject();
                        // The null default makes a missing key give null, so no entry is built
                        // unless both name and id are present.
                        String territoryName = _indexData.optString("territoryName", null);
                        String territoryId = _indexData.optString("territoryId", null);

                        if (territoryName != null && territoryId != null) {
                            try {
                                temp.put("territoryName", territoryName);
                                temp.put("territoryId", territoryId);
                                // Example: territoryName "North" with territoryId "7" gives
                                // [{"territoryName":"North","territoryId":"7"}].
                                territories = new JSONArray();
                                territories.put(temp);
                            } catch (JSONException e) {
                                Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        }
                    }
                }

        /* Checking whether the territories array is null or not */
                if (territories != null && territories.length() > 0) {
                    // Only the first territory is shown, because a single select holds one value.
                    JSONObject territoryObject = territories.optJSONObject(0);
                    String territoryName = territoryObject.optString("territoryName");
                    String territoryId = territoryObject.optString("territoryId");
                    if (territoryName != null)
                        DataPopulation.updateSearchSelectValue(vgTerritory, territoryName, territoryId, null);
                }
            }
        }else {
            // With MULTIPLE territories the tag value container is used, again under either tag
            // name.
            territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~valueContainer");
            if(territoryContainer == null)
                territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territories~valueContainer");
            if(vgTerritory != null) {
                // The add image opens the Tags picker; it is wired only when present.
                ImageView ivAddTerritory = (ImageView) vgTerritory.findViewById(R.id.iv_add);
                if (ivAddTerritory != null)
                    setMultipleTerritory(ivAddTerritory, actionType);
            }
        }

        // When getUpdatedSetting returns a value that value is selected; otherwise the stored
        // category id is.
        if (customerCategoryContainer != null) {
            String customerId = indexData.optString("customerCategoryId");
            String customerCategoryName = indexData.optString("customerCategory");
            String updatedDropDownValue = commonUtil.getUpdatedSetting(customerId, customerCategoryName, renderHelper.getCategoriesList());
            if(updatedDropDownValue != null) {
                DataPopulation.populateSelectField(customerCategoryContainer, renderHelper.getCategoriesList(), updatedDropDownValue, true);
            }else
                DataPopulation.populateSelectField(customerCategoryContainer, renderHelper.getCategoriesList(), customerId, true);
        }
        // Payment term follows the same replace-or-keep rule, but its fallback call passes false
        // where the other dropdowns pass true.
        if (paymentTermContainer != null) {
            String paymentTermId = indexData.optString("paymentTermId");
            String paymentTerm = indexData.optString("paymentTerm");
            String updatedValue = commonUtil.getUpdatedSetting(paymentTermId, paymentTerm, renderHelper.getPaymentTermList());
            if(updatedValue != null) {
                DataPopulation.populateSelectField(paymentTermContainer, renderHelper.getPaymentTermList(), updatedValue, true);
            }
            else
                DataPopulation.populateSelectField(paymentTermContainer, renderHelper.getPaymentTermList(), paymentTermId, false);
        }
        // SLA follows the same replace-or-keep rule as the category.
        if (SLAContainer != null) {
            String slaId = indexData.optString("slaId");
            String slaName = indexData.optString("slaName");
            String updatedDropDownValue = commonUtil.getUpdatedSetting(slaId, slaName, renderHelper.getSlaList());
            if(updatedDropDownValue != null)
             DataPopulation.populateSelectField(SLAContainer, renderHelper.getSlaList(), updatedDropDownValue, true);
            else
                DataPopulation.populateSelectField(SLAContainer, renderHelper.getSlaList(), slaId, true);
        }

        if (salesRepContainer != null) {
            String salesRepName = indexData.optString("assigneeObjectRefName");
            String salesRepId = indexData.optString("assigneeObjectRefId");
            String salesRepObjectId = indexData.optString("assigneeObjectId");
            // A blank or whitespace-only sales rep name leaves the field to setAssociateValue
            // instead of copying an empty value.
            if (salesRepName != null && !"".equals(salesRepName.trim()))
                DataPopulation.updateSearchSelectValue(salesRepContainer, salesRepName, salesRepId, salesRepObjectId);
            else commonUtil.setAssociateValue(salesRepContainer, false);
        }

        if (vgParentCustomerName != null) {
            // Parent customer name and id are copied into the parent search-select.
            String parentCustomerName = indexData.optString("parentCustomerName");
            String parentCustomerId = indexData.optString("parentCustomerId");
            if (parentCustomerName != null) {
                DataPopulation.updateSearchSelectValue(vgParentCustomerName, parentCustomerName, parentCustomerId, null);
            }
        }

        // The field is set only in the MULTIPLE case, here or by an earlier setMultipleTerritory
        // call, so single territory layouts skip this block.
        if(territoryContainer != null) {
            JSONArray territories = indexData.optJSONArray("territories");
            // Same fallback order as the single territory case: index object, parsed string, then
            // one entry from name and id, skipped for Create.
            if ((territories == null || territories.length() == 0) && _indexData != null && !"Create".equals(actionType)) {
                territories = _indexData.optJSONArray("territories");

                if ((territories == null || territories.length() == 0)) {
                    JSONObject temp = new JSONObject();
                    String territoryName = _indexData.optString("territoryName", null);
                    String territoryId = _indexData.optString("territoryId", null);

                    if (territoryName != null && territoryId != null) {
                        try {
                            temp.put("territoryName", territoryName);
                            temp.put("territoryId", territoryId);
                            territories = new JSONArray();
                            territories.put(temp);
                        } catch (JSONException e) {
                            Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
                        }
                    }
                }
            }

            if(territories != null) {
                int length = territories.length();
                View tagView;
                // Every child but the last is removed, which clears earlier tags while keeping the
                // final child; e.g. with 3 children the first 2 go.
                territoryContainer.removeViews(0, territoryContainer.getChildCount() - 1);
                for (int index = 0; index < length; index ++) {
                    JSONObject objectsJson = territories.optJSONObject(index);
                    String territoryId = objectsJson.optString("territoryId");
                    DropDown object = new DropDown();
                    object.setName(objectsJson.optString("territoryName"));
                    object.setTypeCode("");
                    object.setId(territoryId);
                    // Copied territories start as selected entries.
                    object.setChecked(true);
                    // Each territory is appended to the shared list, so the Tags picker opens with
                    // these already chosen.
                    addedTerritoryList.add(object);
                    tagView = commonUtil.getTagsView(territoryContainer, object, null, addedTerritoryList, null, "CustomerTerritory");
                    // Inserting at childCount - 1 places each tag before the kept last child, in
                    // the array's order.
                    territoryContainer.addView(tagView, territoryContainer.getChildCount() - 1);
                }
                if(vgTerritory != null) {
                    ImageView territoryLabel = (ImageView) vgTerritory.findViewById(R.id.iv_add);
                    // A disabled add image means territories cannot be changed, so the tags are
                    // switched to view-only.
                    if(territoryLabel != null && !territoryLabel.isEnabled())
                        commonUtil.setViewOnlyTags((LinearLayout) territoryContainer);
                }
            }
        }

        // The number setting runs after all values are copied, and the lock after it, so a locked
        // lead conversion ends with every field disabled.
        updateCustomerNumberSetting(customerNumberEditText, customerNumberLabel, viewMandatory);
        if("LeadConvert".equals(actionType) && !isCustomerEditable)
            disableCustomerFields(pageContainer);
        // Visibility, mandatory and value criteria from the generated layout are applied last,
        // after all values are set.
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if(layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                    layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                    layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
        }
        return pageContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is updated only when the page is shown again and no customer has been created
        // yet; isCreated is set after a successful create.
        if(!hidden && !isCreated) {
            VelvizaHomePage home = (VelvizaHomePage) getActivity();
            if(home != null) {
                if("LeadConvert".equals(actionType))
                    home.updateActionBarDetails("Lead Conversion", null);
                else if("ContactConvert".equals(actionType))
                    home.updateActionBarDetails(objectRefName, "Convert to Customer");
                else if("Edit".equals(actionType))
                    home.updateActionBarDetails(objectRefName, "Edit Customer");
                else home.updateActionBarDetails(getResources().getString(R.string.new_customer), null);
            }
        }
    }

    private void setMultipleTerritory(ImageView territoryLabel, final String actionType) {
        // The value container is looked up again from the page, under either tag, and stored in
        // the field for onTagSelect.
        territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~valueContainer");
        if(territoryContainer == null)
            territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territories~valueContainer");
        if (territoryLabel != null) {
            // One removed map is made per wiring and captured by the listener, so removals pile up
            // across every opening of the picker.
            final Map<String, DropDown> removedTerritoryList = new HashMap<>();
            territoryLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enabled territories from the default constants are the choices offered
                    // in the picker.
                    List<DropDown> territoryEnabledList = defaultConstants
                            .getTerritoriesEnabled();
                    Tags tag = new Tags();
                    // The picker gets this fragment, the shared added list and the removed map;
                    // its result comes back through onTagSelect under "CustomerTerritory".
                    tag.initTags(CustomerCreate.this, AppConstants.OBJECT_CUSTOMERS, "CustomerTerritory", territoryContainer, addedTerritoryList, removedTerritoryList, territoryEnabledList);
                    Bundle bundle = new Bundle();
                    FragmentTransaction fragmentTransation = getFragmentManager().beginTransaction();

                    // The soft keyboard is closed before the page is switched.
                    AppCommonUtil.hideSoftKeyboard(context, v);

                    bundle.putString("Tags", "CustomerTerritory");
                    // The screen name joins the customers string and the action type, e.g.
                    // "<customers>:Edit".
                    bundle.putString("analytics_screenName", getResources().getString(R.string.customers_string) + ":" + actionType);
                    bundle.putBoolean("isCreate", false);
                    tag.setArguments(bundle);

                    // The current fragment is hidden, then Tags is added into the right container
                    // and put on the back stack, so Back returns to this form.
                    commonUtil.hideFragment(getFragmentManager(), fragmentTransation);

                    fragmentTransation.add(R.id.fl_right_container, tag, "Tags");
                    fragmentTransation.addToBackStack("Tags");
                    fragmentTransation.commit();
                }
            });
        }
    }

    @Override
    public String renderCreateLayout( String actionType)
    {
        // A fresh list is made before each layout render so tags from an earlier render do not
        // carry over.
        addedTerritoryList = new ArrayList<>();
        return super.renderCreateLayout(actionType);
    }

    @Override
    public void onTagSelect(List<DropDown> addedValues, Map<String, DropDown> removedValues, String fromObject, boolean isUpdateValue) {
        // The parent handles its own tag lists first; territory tags are redrawn only for
        // "CustomerTerritory" and only when the container exists.
        super.onTagSelect(addedValues, removedValues, fromObject, isUpdateValue);
        if("CustomerTerritory".equals(fromObject)) {
            if(territoryContainer != null)
                commonUtil.updateTagsView(territoryContainer, addedValues, removedValues);
        }
    }

    @Override
    public ViewGroup setDefaultData(boolean setDefaultValue) {
        // The parent fills the default values first; the customer fields are then looked up by
        // tag.
        ViewGroup pageContainer = super.setDefaultData(setDefaultValue);
        ViewGroup customerCategoryContainer = (ViewGroup) pageContainer.findViewWithTag("customerCategory~container");
        ViewGroup paymentTermContainer = (ViewGroup) pageContainer.findViewWithTag("paymentTerm~container");
        ViewGroup SLAContainer = (ViewGroup) pageContainer.findViewWithTag("slaName~container");
        ViewGroup salesRepContainer = (ViewGroup) pageContainer.findViewWithTag("assigneeObjectRefName~container");
        TextView customerNumberEditText = (TextView) pageContainer.findViewWithTag("customerNumber");
        TextView customerNumberlabel = (TextView) pageContainer.findViewWithTag("customerNumber~label");
        View viewMandatory = pageContainer.findViewWithTag("customerNumber~view");
        // This local variable shadows the field and holds the outer territory field;
        // setMultipleTerritory sets the field to the inner value container.
        ViewGroup territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~container");
        if(territoryContainer == null)
            territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territories~container");
        if(territoryContainer != null) {
            ImageView territoryLabel = (ImageView) territoryContainer.findViewById(R.id.iv_add);
            if(territoryLabel != null)
                setMultipleTerritory(territoryLabel, actionType);
        }

        // Each dropdown is limited to its enabled list.
        if (customerCategoryContainer != null)
            AppCommonUtil.updateSelectListValues(customerCategoryContainer, renderHelper.getCategoriesEnabledList());
        if (paymentTermContainer != null)
            AppCommonUtil.updateSelectListValues(paymentTermContainer, renderHelper.getPaymentTermEnabledList());
        if (SLAContainer != null)
            AppCommonUtil.updateSelectListValues(SLAContainer, renderHelper.getSlaEnabledList());
        // Default payment term, sales rep and number setting are applied only when defaults are
        // requested.
        if (setDefaultValue) {
            if (paymentTermContainer != null)
                commonUtil.setDefaultValueToSelectField(paymentTermContainer, renderHelper.getPaymentTermEnabledList());
            if (salesRepContainer != null)
                commonUtil.setAssociateValue(salesRepContainer, false);
            updateCustomerNumberSetting(customerNumberEditText, customerNumberlabel, viewMandatory);
        }

        // Focuses the name field for AddCustomer, then applies the layout's dependency criteria as
        // setDuplicateOrConvertData does.
        getFocusField(pageContainer);
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if(layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                    layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                    layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
        }
        return pageContainer;
    }

    private void getFocusField(ViewGroup pageContainer) {
        // Only the AddCustomer flow moves focus to the name field.
        if("AddCustomer".equals(actionType)) {
            ViewGroup customerNameContainer =
                    (ViewGroup) pageContainer
                            .findViewWithTag("customerName~container");
            if (customerNameContainer != null) {
                EditText customerNameEditText = (EditText) customerNameContainer
                        .findViewById(R.id.et_value);
                customerNameEditText.requestFocus();
            }
        }
    }

    /**
     * This method is used to build the create request from the customer
     * detail JSON object. The request is sent after the customer
     * configuration check succeeds.
     */
    @Override
    public JSONObject objectCreate(String objectType) {
        // The parent collects the entered data; when it returns null nothing is built or sent.
        JSONObject customerData = super.retrieveData(objectType);
        if (customerData != null) { //Check the customer data is not null or not

            // The request is stored in the field rather than sent, because it goes out only after
            // the configuration check answers "null".
            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("customerData", String.valueOf(customerData)));
            // The multiple territories flag is sent as "true" in every create request.
            params.add(new VelvizaNameValuePair("isMultipleTerritories", "true"));
            // Conversions also send the source object id and reference id from the arguments; a
            // lead conversion adds isLeadConvert "Y".
            if (("LeadConvert".equals(objectType) || "ContactConvert".equals(objectType)) && getArguments() != null) {
                params.add(new VelvizaNameValuePair("fromObjectId", getArguments().getString("fromObjectId", null)));
                params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("fromObjectRefId", null)));
                if ("LeadConvert".equals(objectType))
                    params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
            }
            // The check sends nothing when a mandatory number or name is missing; the method
            // returns null in every case.
            checkCustomerConfiguration();
        }
        return null;
    }

    /**
     * This method is used to build the update request from the edited customer
     * data and send it, checking the customer configuration first when the
     * customer name or number is shown.
     */
    @Override
    public JSONObject objectEdit(String objectType) {
        // The parent builds the edited data; when it returns null no update is built.
        JSONObject customerData = super.objectEdit(objectType);
        if (customerData != null) {
            boolean isAddTag = false, isRemoveTag = false, isAddressUpdate = false, isCustomAttributeUpdate = false;
            boolean isEmailDelete = false, isPhoneDelete = false, isAddressDelete = false, isPhoneUpdate = false, isEmailUpdate = false;
            // Attribute names are taken before removeLabels, firmId, id and customerId are added,
            // so those keys are not in attributeName.
            JSONArray names = customerData.names();
            TextView customerNumberEditText = (TextView) getView().findViewWithTag("customerNumber");
            TextView customerNameEditText = (TextView) getView().findViewWithTag("customerName");
            try {
                // Removed tags become removeLabels, and isRemoveTag is set only when at least one
                // tag was removed.
                JSONArray removeLabels = commonUtil.retrieveRemovedTags(removedList);
                if (removeLabels.length() > 0) {
                    customerData.put("removeLabels", removeLabels);
                    isRemoveTag = true;
                }
            } catch (NumberFormatException e) {
                Log.d("CustomerCreate", "objectEdit : " + e.getLocalizedMessage());
            } catch (JSONException e) {
                Log.d("CustomerCreate", "objectEdit : " + e.getLocalizedMessage());
            }
            // Update flags need a non-empty array, while delete flags need only the key; e.g.
            // "removePhoneNumbers": [] still sets isPhoneDelete.
            if (customerData.has("labels") && customerData.optJSONArray("labels").length() > 0)
                isAddTag = true;
            if (customerData.has("addresses") && customerData.optJSONArray("addresses").length() > 0)
                isAddressUpdate = true;
            if (customerData.has("removeAddresses"))
                isAddressDelete = true;
            if (customerData.has("removePhoneNumbers"))
                isPhoneDelete = true;
            if (customerData.has("phoneNumbers") && customerData.optJSONArray("phoneNumbers").length() > 0)
                isPhoneUpdate = true;
            if (customerData.has("removeEmailAddresses"))
                isEmailDelete = true;
            if (customerData.has("emailAddresses") && customerData.optJSONArray("emailAddresses").length() > 0)
                isEmailUpdate = true;
            if (customerData.has("customAttributes") && customerData.optJSONArray("customAttributes").length() > 0)
                isCustomAttributeUpdate = true;

            params = new ConnectionList();
            // Ids come from the indexData string; an empty string or a parse failure leaves out
            // customerId and the ids in the data.
            if(indexData != null) {
                if(!"".equals(indexData)) {
                    try {
                        JSONObject indexObject = new JSONObject(indexData);
                        if(indexObject != null) {
                            customerData.put("firmId", defaultConstants.getFirmId());
                            customerData.put("id", indexObject.optString("customerId"));
                            customerData.put("customerId", indexObject.optString("customerId"));
                            // The stored number is sent only when the number field is not on the
                            // layout, so the update keeps the existing number.
                            if(customerNumberEditText == null)
                                customerData.put("customerNumber", indexObject.optString("customerNumber"));
                            params.add(new VelvizaNameValuePair("customerId", indexObject.optString("customerId")));
                        }
                    } catch (JSONException e) {
                        Log.d("CustomerCreate", "objectEdit : " + e.getLocalizedMessage());
                    }
                }
            }
                // The stored update carries the data, attribute names, object id and each flag as
                // "true" or "false".
                params.add(new VelvizaNameValuePair("customerData", customerData.toString()));
                params.add(new VelvizaNameValuePair("attributeName", names.toString()));
                params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
                params.add(new VelvizaNameValuePair("isMultipleTerritories", "true"));

                params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(isPhoneUpdate)));
                params.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(isPhoneDelete)));
                params.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(isEmailUpdate)));
                params.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(isEmailDelete)));
                params.add(new VelvizaNameValuePair("isAddTag", String.valueOf(isAddTag)));
                params.add(new VelvizaNameValuePair("isRemoveTag", String.valueOf(isRemoveTag)));
                params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
                params.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(isAddressDelete)));
                params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributeUpdate)));
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // When the name field is not on the layout the configuration check cannot run, so
            // the update goes out at once. Otherwise it waits for the configuration
            // check, the same as a create.
            if(customerNameEditText == null)
                apiService.updateObject(context, params, this, null);
            else checkCustomerConfiguration();
        }
        return null;
    }


    @Override
    public void onUpdateState(View container)
    {
        // After the parent updates the container, a locked form disables it again.
        super.onUpdateState(container);
        if(!isCustomerEditable)
            container.setEnabled(false);
    }

    @Override
    public void onHttpResponse(String response, String fromObject)
            throws JSONException, ParseException {
        // The parent handles the response first; this method acts only on a non-empty response
        // other than "Settings Updated" while the page is visible.
        super.onHttpResponse(response, fromObject);
        //Check the response is null or not
        if (response != null && !"".equals(response.trim())
                && !"Settings Updated".equals(response) && isVisible()) {
            // Check answers are matched by substring: each of the three codes gives its own
            // duplicate alert, the literal "null" lets the save go ahead, and any other answer
            // does nothing.
            if (fromObject.contains("CheckCustomer")) {
                AlertDialogUtil alert = new AlertDialogUtil();
                if (response.contains("32509"))
                    alert.alertDialogBuilder(context, "Alert", "Customer number already exists. Please try another.", 1, this, "MandatoryCheck", 0, null);
                else if (response.contains("32501"))
                    alert.alertDialogBuilder(context, "Alert", "Customer name already exists. Please try another.", 1, this, "MandatoryCheck", 0, null);
                else if (response.contains("32510"))
                    alert.alertDialogBuilder(context, "Alert", "Customer number and customer name combination already exists. Please try another.", 1, this, "MandatoryCheck", 0, null);
                else if ("null".equals(response)) {
                    // The params field built by objectEdit or objectCreate is sent as an update in
                    // Edit mode and as a create otherwise.
                    if ("Edit".equals(actionType))
                        apiService.updateObject(context, params, this, null);
                    else apiService.createObject(context, params, this, null);
                }
            } else if ("ObjectCreate".equals(fromObject)) {
                // The customer may be nested under "customer" or be the response itself.
                JSONObject customerObject;
                JSONObject customerResponse = new JSONObject(response);
                if(customerResponse.has("customer"))
                    customerObject = customerResponse.optJSONObject("customer");
                else customerObject = customerResponse;
                if (customerObject != null) {
                    // Updates the last fetched date stored for customers.
                    AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_CUSTOMERS);
                    List<String> result = new ArrayList<>();
                    //The list is required by onAppClick to open the customer page.
                    result.add(customerObject.toString());
                    // The id is kept in the field for the follow-up request and the overview page
                    // opened after it.
                    customerId = customerObject.optString("customerId");
                    String customerName = customerObject.optString("customerName");
                    // Marks the page as done so onHiddenChanged stops changing the title.
                    isCreated = true;
                    Toast.makeText(context, context.getResources().getString(R.string.customer) +
                            " " + this.getString(R.string.created) + " "
                            + this.getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                    // The "fragmentName" argument names the calling page, whose arguments are
                    // changed so it refreshes when shown again.
                    String tagName = getArguments().getString("fragmentName", null);
                    Fragment fragment = null;
                    if (tagName != null && !"".equals(tagName))
                        fragment = getFragmentManager().findFragmentByTag(tagName);
                    // A duplicate passes the new customer back to the caller and returns to it.
                    if ("Duplicate".equals(actionType)) {
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isDuplicated", true);
                            fragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) result);
                        }
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    } else if ("ContactConvert".equals(actionType)) {
                        // A follow-up date of "N/A" (the default when absent) or empty skips the
                        // follow-up request; otherwise the follow-up answer arrives as
                        // "FollowUpCreate".
                        String followupDate = getArguments().getString("followupDate", "N/A");
                        String followUpDescription = getArguments().getString("followupDescription", null);
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("refresh_page", true);
                        }

                        if (!"N/A".equals(followupDate) && !"".equals(followupDate)) {
                            apiService.createFollowUp(context, customerId, String.valueOf(objectId),
                                    followupDate, followUpDescription, this);
                        } else {
                            onAppClick(result, AppConstants.OBJECT_CUSTOMERS);
                            ProgressOverlay.removeProgress();
                        }
                    } else if ("LeadConvert".equals(actionType)) {
                        String followupDate = getArguments().getString("followupDate", "N/A");
                        String followUpDescription = getArguments().getString("followupDescription", null);
                        // The lead conversion page receives the created customer data, name and
                        // id.
                        Fragment leadConvertFragment = getFragmentManager().findFragmentByTag("LeadConversion");
                        if(leadConvertFragment != null) {
                            //Pass the created customer to the lead conversion page.
                            ((ConvertOption)leadConvertFragment).updateCustomerData(customerObject.toString());
                            ((ConvertOption)leadConvertFragment).setCustomerDetails(customerObject.optString("customerName"), customerId);
                        }
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("refresh_page", true);
                            fragment.getArguments().putBoolean("isConvert", true);
                        }

                        if (!"N/A".equals(followupDate) && !"".equals(followupDate)) {
                            apiService.createFollowUp(context, customerId, String.valueOf(objectId),
                                    followupDate, followUpDescription, this);
                        } else {
                            // Without a follow-up the conversion moves to its next step: contact,
                            // then opportunity, otherwise it closes this page.
                            if(leadConvertFragment != null) {
                                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                                ((ConvertOption)leadConvertFragment).setCustomerIsEditable(false);
                                if(leadConstants.isContactConvert())
                                    ((ConvertOption)leadConvertFragment).updateContactData(null);
                                else if(leadConstants.isOpportunityConvert())
                                    ((ConvertOption)leadConvertFragment).updateOpportunityData(null);
                                else {
                                    getFragmentManager().popBackStackImmediate();
                                    ProgressOverlay.removeProgress();
                                }
                            }
                        }
                    } else if ("AddCustomer".equals(actionType)) {
                        // The caller receives the id, name, type and full customer before this
                        // page is popped.
                        if(fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putString("customerId", customerId);
                            fragment.getArguments().putString("customerName", customerName);
                            fragment.getArguments().putString("objectType", "Customer");
                            fragment.getArguments().putString("customerObject", customerObject.toString());
                        }
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    }
                    else {
                        // A plain create flags the caller for refresh and opens the new customer
                        // page.
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isCreate", true);
                        }
                        onAppClick(result, AppConstants.OBJECT_CUSTOMERS);
                        ProgressOverlay.removeProgress();
                    }
                }
            } else if ("FollowUpCreate".equals(fromObject)) {
                // After the follow-up, lead conversion continues with the same next-step order as
                // above; other flows open the overview of the created customer.
                if("LeadConvert".equals(actionType)) {
                    Fragment leadConvertFragment = getFragmentManager().findFragmentByTag("LeadConversion");
                    if(leadConvertFragment != null) {
                        ((ConvertOption)leadConvertFragment).setCustomerIsEditable(false);
                        LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                        if(leadConstants.isContactConvert())
                            ((ConvertOption)leadConvertFragment).updateContactData(null);
                        else if(leadConstants.isOpportunityConvert())
                            ((ConvertOption)leadConvertFragment).updateOpportunityData(null);
                        else {
                            getFragmentManager().popBackStackImmediate();
                            ProgressOverlay.removeProgress();
                        }
                    }
                }
                else commonUtil.showAppOverviewPage(customerId, AppConstants.OBJECT_CUSTOMERS, null, null, this, true);
            }
        }
    }

}
