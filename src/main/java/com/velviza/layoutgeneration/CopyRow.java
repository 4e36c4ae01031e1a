/*
 * Fills one newly added table row of a dynamic form with the saved values of the matching line in
 * a record's JSON. The constructor captures the page views, the section definition and the
 * helpers. populateCopyRow then takes the last child of sectionContainer as the row, picks a
 * record kind from objectId (expense report, invoice, estimate or work order), and finds each JSON
 * line whose rowId equals rowTag. It passes every section attribute to DataPopulation, sets
 * search-select fields such as category, item, tax code and supplier directly, and fills the
 * enabled inner sections from the same line. Every view is looked up under pageContainer by string
 * tags built from the row view's tag, so the row and its child containers must already be inflated
 * and tagged before the call.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseReportHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one row, because rowTag, sectionContainer and indexObject are fixed at
 * construction, and populateCopyRow reads them without taking arguments.
 */
public class CopyRow {
    /**
     * Passed on to every DataPopulation call and used to build the helper objects, so it must stay
     * valid while populateCopyRow runs.
     */
    private Context context;

    /**
     * Supplies the section type that is checked against "table", the attribute list and the inner
     * sections that are walked per matched line.
     */
    private Section section;
    /**
     * Compared with "expense_detail_section", "service_line_section" or "item_line_section" to
     * decide which JSON line array, if any, feeds the row; any other id populates nothing.
     */
    private String sectionId;
    /**
     * Compared with the AppConstants object ids to choose the branch; a value matching none of
     * them makes populateCopyRow do nothing.
     */
    private long objectId;
    /**
     * Root of every findViewWithTag lookup, so fields of the row are found only if the row is
     * attached somewhere beneath this container.
     */
    ViewGroup pageContainer;
    /**
     * Attribute definitions of the section, read once in the constructor; each one is handed to
     * populateDataToPage against the matched line.
     */
    List<Attribute> attributeList;
    /**
     * Only forwarded to CategorizedExpenses when an expense line has itemized lines.
     */
    LinearLayout tableContainer;
    /**
     * Reassigned in the expense branch to the row's own itemized container before it is given to
     * CategorizedExpenses, so the value passed to the constructor is replaced whenever itemized
     * lines exist.
     */
    LinearLayout itemizedContainer;
    /**
     * Forwarded to CategorizedExpenses and not used otherwise here.
     */
    String tagName;
    LinearLayout sectionContainer;
    /**
     * Its toString() value is matched against each line's "rowId" to choose which JSON line fills
     * the row; it is a separate value from the row view's tag, which builds the view lookup tags.
     */
    Object rowTag;

    /**
     * Performs the generic field population, both for the row's attributes and for inner-section
     * attributes.
     */
    DataPopulation dataPopulation;
    LayoutGeneration layoutGeneration;
    /**
     * Record JSON that holds the line arrays; the key read depends on the record kind, for example
     * "serviceLines" for invoices, "services" for estimates and "serviceList" for work orders.
     */
    private JSONObject indexObject;
    /**
     * Phone and email type lists are only passed to inner-section population; the row-level
     * populateDataToPage calls receive null in their place.
     */
    List<DropDown> phoneTypes;
    List<DropDown> emailTypes;
    /**
     * Used only in the expense branch to resolve the stored category into the value shown in the
     * select field.
     */
    private AppCommonUtil commonUtil;




    /**
     * Only stores its arguments and derives the attribute list, so no view work happens until
     * populateCopyRow is called.
     */
    public CopyRow(Context context, long objectId, Section section, String sectionId,
                   JSONObject indexObject, ViewGroup pageContainer, LinearLayout sectionContainer,
                   Object rowTag, LinearLayout itemizedContainer,
                   DataPopulation dataPopulation, LayoutGeneration layoutGeneration,
                   LinearLayout tableContainer, String tagName, List<DropDown> phoneTypes,
                   List<DropDown> emailTypes) {
        commonUtil = new AppCommonUtil(context);
        this.context = context;
        this.objectId = objectId;
        this.section = section;
        this.sectionId = sectionId;
        this.indexObject = indexObject;
        // Read from section here, once, so populateCopyRow walks the list it got at this point.
        this.attributeList = section.getAttributes();
        this.pageContainer = pageContainer;
        this.sectionContainer = sectionContainer;
        this.rowTag = rowTag;
        this.itemizedContainer = itemizedContainer;
        this.dataPopulation = dataPopulation;
        this.layoutGeneration = layoutGeneration;
        this.tableContainer = tableContainer;
        this.tagName = tagName;
        this.phoneTypes = phoneTypes;
        this.emailTypes = emailTypes;
    }

    /**
     * Fills the row with the record line whose rowId equals rowTag. Lines that do not match are
     * skipped, and a JSONException is logged per attribute or per inner section, so population
     * goes on with the next one. If more than one line matches, each match is applied in array
     * order and the later values overwrite the earlier ones.
     */
    public void populateCopyRow() {

        // The row to fill must be the last child of sectionContainer, so this has to run right
        // after the row is appended; the row's tag is cast to String and is the suffix of every
        // lookup tag below.
        ViewGroup copyRowView = (ViewGroup) sectionContainer.getChildAt(sectionContainer.getChildCount() - 1);

        // Expense reports keep their rows under "expenseLines" and handle item breakdowns and the
        // category field; the other three kinds split into service and item tables.
        if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            JSONArray expenseLines = indexObject.optJSONArray("expenseLines");
            // Created once per call and asked for the enabled category list both when resolving
            // the category and when filling the select field.
            ExpenseReportHelper renderHelper = new ExpenseReportHelper(context);
                // An absent or empty "expenseLines" array leaves the row as it was generated.
                if (expenseLines != null && expenseLines.length() > 0) {
                    for (int i = 0; i < expenseLines.length(); i++) {
                        JSONObject expenseRowObject = expenseLines.optJSONObject(i);

                        // Unlike the other branches, the section-type and section-id checks sit
                        // inside the loop and are repeated for every line; the outcome is the
                        // same, since they do not depend on the line.
                        if ("table".equals(section.getSectionType())
                                && "expense_detail_section".equals(sectionId)
                                && rowTag.toString().equals(expenseRowObject.optString("rowId"))) {
                            Attribute attribute;
                            // Custom attribute values of the matched line; the same array is used
                            // for the row fields and for every inner section.
                            JSONArray customAttributes = expenseRowObject.optJSONArray("customAttributes");

                            // The category lookup below runs after each attribute, not once, so
                            // whatever populateDataToPage writes into the category field, the last
                            // write is the resolved category value.
                            for (int j = 0; j < attributeList.size(); j++) {
                                attribute = attributeList.get(j);
                                try {
                                    // Writes this attribute's value from the line into the fields
                                    // of copyRowView, with the row's tag passed so fields can be
                                    // matched to this row.
                                    dataPopulation.populateDataToPage(context, copyRowView, attribute, expenseRowObject, customAttributes, null, null, null, null, (String)copyRowView.getTag());

                                    // For a row tagged "r2" the lookup tag is
                                    // "expenseCategoryName~container~r2"; a null result means the
                                    // category field is not on the page and the category step is
                                    // skipped.
                                    ViewGroup vgExpenseCategoryName = (ViewGroup) pageContainer.findViewWithTag("expenseCategoryName~container~" + (String)copyRowView.getTag());
                                    if (vgExpenseCategoryName != null) {
                                        String expenseCategoryId = expenseRowObject.optString("expenseCategoryId");
                                        String expenseCategoryName = expenseRowObject.optString("expenseCategoryName");

                                        // A category is shown only when both its id and its name
                                        // are non-empty; otherwise the field keeps what generic
                                        // population wrote.
                                        if (expenseCategoryId != null && !"".equals(expenseCategoryId) && expenseCategoryName != null && !"".equals(expenseCategoryName)) {
                                            // The id, the name and the enabled category list go to
                                            // getUpdatedSetting; a non-null result becomes the
                                            // selected value, and a null result falls back to the
                                            // raw category id.
                                            String response = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled());
                                            if (response != null) {
                                                DataPopulation.populateSelectField(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled(), response, true);
                                            } else {
                                                DataPopulation.populateSelectField(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled(), expenseCategoryId, true);

                                            }
                                        }
                                    }


                                }catch (JSONException e) {
                                    // Logs the message and leaves the loop running, so one
                                    // attribute that fails to parse does not stop the others from
                                    // being filled.
                                    Log.d("LayoutGeneration","onClick:" + e.getMessage());
                                }
                            }

                            // Itemized lines exist only for expense rows; each one carries an item
                            // name and an amount for one part of the expense.
                            JSONArray itemizedExpenseLines  = expenseRowObject.optJSONArray("itemizedExpenseLines");
                            if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {
                                // The container tag puts the row tag first, for example
                                // "r2~itemizedConatiner", unlike the field tags that end with the
                                // row tag.
                                itemizedContainer = (LinearLayout) pageContainer.findViewWithTag(copyRowView.getTag() + "~" + "itemizedConatiner");
                                // The boolean passed in is true only for table sections, which
                                // always holds here, since this block is reached only for table
                                // sections.
                                CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, layoutGeneration, tableContainer,
                                        pageContainer, itemizedContainer, tagName, "table".equals(section.getSectionType()), (String)copyRowView.getTag());
                                // Runs before the amount loop, and the loop finds each item's
                                // container by tag under pageContainer, so the containers must
                                // exist by the time the loop runs; false is passed as the last
                                // argument.
                                categorizedExpenses.renderTrackingModeAttributes(expenseRowObject.optString("expenseCategoryId"), section, false);

                                // Only the "amount" of each itemized line is written; the line's
                                // "id" is read but not used to find the view.
                                for (int k = 0; k < itemizedExpenseLines.length(); k++) {
                                    JSONObject itemizedObject = itemizedExpenseLines.optJSONObject(k);
                                    String tagNameId = itemizedObject.optString("id");
                                    String itemTagName = itemizedObject.optString("itemName");
                                    String value = itemizedObject.optString("amount");
                                    // The tag joins the item name and the row tag, for example
                                    // "Parking~container~r2", so two itemized lines with the same
                                    // item name write to the same field, and the later amount
                                    // wins.
                                    ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag(itemTagName + "~container" + "~" + copyRowView.getTag());
                                    // An item whose container was not found is skipped without any
                                    // message.
                                    if (viewGroup != null) {
                                        EditText etValue = (EditText) viewGroup.findViewById(R.id.et_value);
                                        etValue.setText(value);
                                    }
                                }

                            }

                            /**
                             * Inner section data population
                             */

                            List<Section> innerSections = section.getInnerSections();

                            // Inner sections are filled from the same line object as the parent
                            // row, not from a nested JSON object.
                            if (innerSections != null && innerSections.size() > 0) {

                                for (int x = 0; x < innerSections.size(); x++) {
                                    Section innerSection = innerSections.get(x);
                                    String innerSectionEnabled = innerSection.getIsEnabled();

                                    // Inner section containers are tagged
                                    // "<innerSectionId>~<rowTag>" and are looked up whether or not
                                    // the section is enabled; the result may be null.
                                    ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());


                                    // Only the exact string "true" enables an inner section; any
                                    // other value, including null, leaves it unpopulated.
                                    if ("true".equals(innerSectionEnabled)) {
                                        try {
                                            // Unlike the row-level calls, this one receives the
                                            // phone and email type lists.
                                            dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), expenseRowObject, customAttributes, null, phoneTypes, emailTypes, null, (String)copyRowView.getTag());
                                        }catch (JSONException e){
                                            Log.d("LayoutGeneration","onClick:" + e.getMessage());
                                        }
                                    }
                                }
                            }


                        }
                    }
                }
        } else if (objectId == AppConstants.OBJECT_INVOICE) {

            // Populate Service Attributes.
            JSONArray serviceLines = indexObject.optJSONArray("serviceLines");

            // All four conditions must hold before any line is examined; for an item table section
            // this block does nothing and only the item block below can apply.
            if (serviceLines != null && serviceLines.length() > 0 && "table".equals(section.getSectionType()) && "service_line_section".equals(sectionId)) {
                for (int i = 0; i < serviceLines.length(); i++) {
                    JSONObject serviceObject = serviceLines.optJSONObject(i);

                    // A line with no "rowId" gives an empty string from optString, so it matches
                    // only when rowTag's text is also empty.
                    if (rowTag.toString().equals(serviceObject.optString("rowId"))) {

                        Attribute attribute;
                        JSONArray customAttributes = serviceObject.optJSONArray("customAttributes");

                        // As in the expense branch, the tax-code step repeats after every
                        // attribute, so the tax field ends up with the value set there.
                        for (int j = 0; j < attributeList.size(); j++) {
                            attribute = attributeList.get(j);
                            try {
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, serviceObject, customAttributes, null, null, null, null, (String)copyRowView.getTag());

                                // For row tag "r2" the tax container tag is
                                // "taxCode~container~r2".
                                ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~" + copyRowView.getTag());
                                if (vgTaxCode != null) {
                                    String taxCodeName = serviceObject.optString("taxCode");
                                    String taxId  = serviceObject.optString("taxId");
                                    // An empty tax code name leaves the tax field as generic
                                    // population left it, even if a taxId is present.
                                    if(taxCodeName != null && !"".equals(taxCodeName)) {
                                        // The default "N" is kept when the taxId is not a key in
                                        // the invoice tax map; in that case a null tax object is
                                        // also passed on.
                                        String isMultiTax = "N";
                                        // Static invoice configuration maps a tax id to its rate
                                        // object, whose "isMultiTax" value decides how
                                        // updateSearchSelectTaxValue treats the selection.
                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxId);
                                        if (taxObject != null) {
                                            isMultiTax = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxId, taxObject, isMultiTax);
                                    }

                                }
                            }catch (JSONException e) {
                                // The exception is logged and the next attribute is processed; the
                                // inner sections are still populated afterwards.
                                Log.d("LayoutGeneration","onClick: " + e.getMessage());
                            }
                        }


                        /**
                         * Inner section data population
                         */

                        List<Section> innerSections = section.getInnerSections();

                        // Same enabled-only rule and tag scheme as in the expense branch, applied
                        // to the matched service line.
                        if (innerSections != null && innerSections.size() > 0) {

                            for (int x = 0; x < innerSections.size(); x++) {
                                Section innerSection = innerSections.get(x);
                                String innerSectionEnabled = innerSection.getIsEnabled();

                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());


                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), serviceObject, customAttributes, null, phoneTypes, emailTypes, null, (String)copyRowView.getTag());
                                    }catch (JSONException e){
                                        Log.d("LayoutGeneration","onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }



            // Populate Item Attributes.
            JSONArray itemLines = indexObject.optJSONArray("itemLines");

            // Checked independently of the service block; with one sectionId per instance, at most
            // one of the two blocks can pass.
            if (itemLines != null && itemLines.length() > 0 && "table".equals(section.getSectionType()) && "item_line_section".equals(sectionId)) {
                for (int i = 0; i < itemLines.length(); i++) {
                    JSONObject itemObject = itemLines.optJSONObject(i);

                    // Item lines use the same "rowId" matching as service lines.
                    if (rowTag.toString().equals(itemObject.optString("rowId"))) {

                        Attribute attribute;
                        JSONArray customAttributes = itemObject.optJSONArray("customAttributes");

                        for (int j = 0; j < attributeList.size(); j++) {
                            attribute = attributeList.get(j);
                            try {
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, itemObject, customAttributes, null, null, null, null, (String)copyRowView.getTag());

                                // The item search-select is set here with the item's id, name and
                                // sales rep commission amount, which overrides whatever generic
                                // population put into it.
                                ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~" + copyRowView.getTag());
                                if (vgItemName != null) {
                                    String itemId  = itemObject.optString("itemId");
                                    String itemName = itemObject.optString("itemName");
                                    String salesRepCommissionAmount  = itemObject.optString("salesRepCommissionAmount");

                                    // Both the item id and the item name must be non-empty; the
                                    // commission amount is passed even when it is empty.
                                    if(itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                        DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                                    }

                                }

                                // Items carry their own tax code, resolved from the invoice tax
                                // map just as for services.
                                ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~" + copyRowView.getTag());
                                if (vgTaxCode != null) {
                                    String taxCodeName = itemObject.optString("taxCode");
                                    String taxId  = itemObject.optString("taxId");
                                    if(taxCodeName != null && !"".equals(taxCodeName)) {
                                        String isMultiTax = "N";
                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxId);
                                        if (taxObject != null) {
                                            isMultiTax = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxId, taxObject, isMultiTax);
                                    }
                                }



                            }catch (JSONException e) {
                                Log.d("LayoutGeneration","onClick: " + e.getMessage());
                            }
                        }


                        /**
                         * Inner section data population
                         */

                        List<Section> innerSections = section.getInnerSections();

                        // Inner sections of an item row are filled from the item line and its
                        // custom attributes.
                        if (innerSections != null && innerSections.size() > 0) {

                            for (int x = 0; x < innerSections.size(); x++) {
                                Section innerSection = innerSections.get(x);
                                String innerSectionEnabled = innerSection.getIsEnabled();

                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());


                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), itemObject, customAttributes, null, phoneTypes, emailTypes, null, (String)copyRowView.getTag());
                                    }catch (JSONException e){
                                        Log.d("LayoutGeneration","onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }


        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {

            // Populate Service Attributes.
            JSONArray serviceLines = indexObject.optJSONArray("services");

            if (serviceLines != null && serviceLines.length() > 0 && "table".equals(section.getSectionType()) && "service_line_section".equals(sectionId)) {
                for (int i = 0; i < serviceLines.length(); i++) {
                    JSONObject serviceObject = serviceLines.optJSONObject(i);

                    if (rowTag.toString().equals(serviceObject.optString("rowId"))) {

                        Attribute attribute;
                        JSONArray customAttributes = serviceObject.optJSONArray("customAttributes");

                        for (int j = 0; j < attributeList.size(); j++) {
                            attribute = attributeList.get(j);
                            try {
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, serviceObject, customAttributes, null, null, null, null, (String)copyRowView.getTag());

                                ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~" + copyRowView.getTag());
                                if (vgTaxCode != null) {
                                    String taxCodeName = serviceObject.optString("taxCode");
                                    String taxId  = serviceObject.optString("taxId");
                                    if(taxCodeName != null && !"".equals(taxCodeName)) {
                                        String isMultiTax = "N";
                                        // Estimates resolve tax ids against the estimate
                                        // configuration map, so a tax id known only to the invoice
                                        // map gets the "N" default here.
                                        JSONObject taxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxId);
                                        if (taxObject != null) {
                                            isMultiTax = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxId, taxObject, isMultiTax);
                                    }

                                }
                            }catch (JSONException e) {
                                Log.d("LayoutGeneration","onClick: " + e.getMessage());
                            }
                        }


                        /**
                         * Inner section data population
                         */

                        List<Section> innerSections = section.getInnerSections();

                        if (innerSections != null && innerSections.size() > 0) {

                            for (int x = 0; x < innerSections.size(); x++) {
                                Section innerSection = innerSections.get(x);
                                String innerSectionEnabled = innerSection.getIsEnabled();

                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());


                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), serviceObject, customAttributes, null, phoneTypes, emailTypes, null, (String)copyRowView.getTag());
                                    }catch (JSONException e){
                                        Log.d("LayoutGeneration","onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }



            // Populate Item Attributes.
            JSONArray itemLines = indexObject.optJSONArray("items");

            // Same gate as the service block, for the item table of an estimate.
            if (itemLines != null && itemLines.length() > 0 && "table".equals(section.getSectionType()) && "item_line_section".equals(sectionId)) {
                for (int i = 0; i < itemLines.length(); i++) {
                    JSONObject itemObject = itemLines.optJSONObject(i);

                    if (rowTag.toString().equals(itemObject.optString("rowId"))) {

                        Attribute attribute;
                        JSONArray customAttributes = itemObject.optJSONArray("customAttributes");

                        for (int j = 0; j < attributeList.size(); j++) {
                            attribute = attributeList.get(j);
                            try {
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, itemObject, customAttributes, null, null, null, null, (String)copyRowView.getTag());

                                ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~" + copyRowView.getTag());
                                if (vgItemName != null) {
                                    String itemId  = itemObject.optString("itemId");
                                    String itemName = itemObject.optString("itemName");
                                    String salesRepCommissionAmount  = itemObject.optString("salesRepCommissionAmount");

                                    if(itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                        DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                                    }

                                }

                                ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~" + copyRowView.getTag());
                                if (vgTaxCode != null) {
                                    String taxCodeName = itemObject.optString("taxCode");
                                    String taxId  = itemObject.optString("taxId");
                                    if(taxCodeName != null && !"".equals(taxCodeName)) {
                                        String isMultiTax = "N";
                                        // Uses the estimate tax map, as for estimate services.
                                        JSONObject taxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxId);
                                        if (taxObject != null) {
                                            isMultiTax = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxId, taxObject, isMultiTax);
                                    }
                                }



                            }catch (JSONException e) {
                                Log.d("LayoutGeneration","onClick: " + e.getMessage());
                            }
                        }


                        /**
                         * Inner section data population
                         */

                        List<Section> innerSections = section.getInnerSections();

                        if (innerSections != null && innerSections.size() > 0) {

                            for (int x = 0; x < innerSections.size(); x++) {
                                Section innerSection = innerSections.get(x);
                                String innerSectionEnabled = innerSection.getIsEnabled();

                                // A new helper is built on each inner-section pass; it is asked
                                // only for the supplier price setting.
                                EstimateHelper estimateHelper = new EstimateHelper(context);
                                String innerSectionId = innerSection.getId();

                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());

                                // The enabled check comes first, so a disabled supplier section is
                                // skipped even when supplier prices are shown.
                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        // For estimate item rows only, the supplier inner section
                                        // is populated only when showSupplierItemPrice returns
                                        // "Y"; with any other value the section gets no data at
                                        // all.
                                        if ("supplier_information_section".equals(innerSectionId)) {
                                            if ("Y".equals(estimateHelper.showSupplierItemPrice())) {
                                                // The supplier select is looked up by
                                                // "supplierName~container~<rowTag>" under
                                                // pageContainer, not within the inner section
                                                // container.
                                                ViewGroup vgSupplier = (ViewGroup) pageContainer.findViewWithTag("supplierName~container~" + copyRowView.getTag());

                                                if(vgSupplier != null) {
                                                    String supplierId = itemObject.optString("supplierId");
                                                    String supplierName = itemObject.optString("supplierName");

                                                    // Only the supplier name must be non-empty; the
                                                    // supplier id may be empty, and null is passed
                                                    // because a supplier has no commission amount.
                                                    if(supplierName != null && !"".equals(supplierName)) {
                                                        DataPopulation.updateSearchSelectValue(vgSupplier, supplierName, supplierId, null);
                                                    }
                                                }

                                                // Runs after the supplier select is set, so generic
                                                // population of the section's attributes comes last
                                                // for this section.
                                                dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), itemObject, customAttributes, null, phoneTypes, emailTypes, null, (String)copyRowView.getTag());

                                            }
                                        } else {
                                            // Every other enabled inner section of an estimate
                                            // item row is populated without extra conditions.
                                            dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), itemObject, customAttributes, null, phoneTypes, emailTypes, null, (String)copyRowView.getTag());
                                        }
                                    }catch (JSONException e){
                                        Log.d("LayoutGeneration","onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }


        } else if (objectId == AppConstants.OBJECT_WORKODERS) {

            // Populate Service Attributes.
            JSONArray serviceLines = indexObject.optJSONArray("serviceList");

            // Same four-part gate as for invoices and estimates, for the work order service table.
            if (serviceLines != null && serviceLines.length() > 0 && "table".equals(section.getSectionType()) && "service_line_section".equals(sectionId)) {
                for (int i = 0; i < serviceLines.length(); i++) {
                    JSONObject serviceObject = serviceLines.optJSONObject(i);

                    if (rowTag.toString().equals(serviceObject.optString("rowId"))) {

                        Attribute attribute;
                        JSONArray customAttributes = serviceObject.optJSONArray("customAttributes");

                        for (int j = 0; j < attributeList.size(); j++) {
                            attribute = attributeList.get(j);
                            try {
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, serviceObject, customAttributes, null, null, null, null, (String)copyRowView.getTag());

                                ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~" + copyRowView.getTag());
                                if (vgTaxCode != null) {
                                    String taxCodeName = serviceObject.optString("taxCode");
                                    String taxId  = serviceObject.optString("taxId");
                                    if(taxCodeName != null && !"".equals(taxCodeName)) {
                                        String isMultiTax = "N";
                                        // A tax id not found in the work order map keeps the "N"
                                        // default and passes a null tax object.
                                        JSONObject taxObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxId);
                                        if (taxObject != null) {
                                            isMultiTax = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxId, taxObject, isMultiTax);
                                    }

                                }
                            }catch (JSONException e) {
                                Log.d("LayoutGeneration","onClick: " + e.getMessage());
                            }
                        }


                        /**
                         * Inner section data population
                         */

                        List<Section> innerSections = section.getInnerSections();

                        if (innerSections != null && innerSections.size() > 0) {

                            for (int x = 0; x < innerSections.size(); x++) {
                                Section innerSection = innerSections.get(x);
                                String innerSectionEnabled = innerSection.getIsEnabled();

                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());


                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), serviceObject, customAttributes, null, phoneTypes, emailTypes, null, (String)copyRowView.getTag());
                                    }catch (JSONException e){
                                        Log.d("LayoutGeneration","onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }



            // Populate Item Attributes.
            JSONArray itemLines = indexObject.optJSONArray("itemList");

            // Gate for the work order item table; lines are matched by "rowId" as above.
            if (itemLines != null && itemLines.length() > 0 && "table".equals(section.getSectionType()) && "item_line_section".equals(sectionId)) {
                for (int i = 0; i < itemLines.length(); i++) {
                    JSONObject itemObject = itemLines.optJSONObject(i);

                    if (rowTag.toString().equals(itemObject.optString("rowId"))) {

                        Attribute attribute;
                        JSONArray customAttributes = itemObject.optJSONArray("customAttributes");

                        for (int j = 0; j < attributeList.size(); j++) {
                            attribute = attributeList.get(j);
                            try {
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, itemObject, customAttributes, null, null, null, null, (String)copyRowView.getTag());

                                // The item select receives the id, the name and the commission
                                // amount only when both the id and the name are present.
                                ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~" + copyRowView.getTag());
                                if (vgItemName != null) {
                                    String itemId  = itemObject.optString("itemId");
                                    String itemName = itemObject.optString("itemName");
                                    String salesRepCommissionAmount  = itemObject.optString("salesRepCommissionAmount");

                                    if(itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                        DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                                    }

                                }

                                ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~" + copyRowView.getTag());
                                if (vgTaxCode != null) {
                                    String taxCodeName = itemObject.optString("taxCode");
                                    String taxId  = itemObject.optString("taxId");
                                    if(taxCodeName != null && !"".equals(taxCodeName)) {
                                        String isMultiTax = "N";
                                        // Work order item taxes use the same map as work order
                                        // services.
                                        JSONObject taxObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxId);
                                        if (taxObject != null) {
                                            isMultiTax = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxId, taxObject, isMultiTax);
                                    }
                                }



                            }catch (JSONException e) {
                                Log.d("LayoutGeneration","onClick: " + e.getMessage());
                            }
                        }


                        /**
                         * Inner section data population
                         */

                        List<Section> innerSections = section.getInnerSections();

                        // Unlike estimates, work order item rows have no supplier price check;
                        // every enabled inner section is populated from the item line.
                        if (innerSections != null && innerSections.size() > 0) {

                            for (int x = 0; x < innerSections.size(); x++) {
                                Section innerSection = innerSections.get(x);
                                String innerSectionEnabled = innerSection.getIsEnabled();

                                EstimateHelper estimateHelper = new EstimateHelper(context);
                                String innerSectionId = innerSection.getId();

                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());

                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        // Each enabled inner section receives the item line, its
                                        // custom attributes and the phone and email type lists; a
                                        // JSONException is logged and the next inner section is
                                        // still tried.
                                        dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), itemObject, customAttributes, null, phoneTypes, emailTypes, null, (String)copyRowView.getTag());

                                    }catch (JSONException e){
                                        Log.d("LayoutGeneration","onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }


        }
    }
}
