/*
 * Builds the create, edit and advanced-search form for expense reports and for single expenses on
 * top of ObjectCreate. It fills that form from the record being duplicated or converted, or from
 * defaults, and wires search-select pickers whose results come back through onObjectSelect. Amount
 * edits flow through a chain: expenseAmountCalculations feeds actualAmountCalculations, which ends
 * in expenseCalculations to refresh the report totals. Saving first validates the expense number,
 * then posts through apiService, and onHttpResponse handles the reply and moves on to the created
 * record. The fields tagName and addExpense, the inherited sections list and the static itemId
 * list steer these paths. initObjectCreate must run first because it creates renderHelper, which
 * every later step reads.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.AppFragment;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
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
 * This is a ExpenseReportCreate fragment that used to create or edit a expense or expense report.
 */
public class ExpenseReportCreate extends ObjectCreate {

    /**
     * ArrayList for itemized expenses.
     * */
    public static List<String> itemId = new ArrayList<>();

    /**
     * Raw JSON text of one expense, taken from the "expenseData" argument. Both population methods
     * parse it only to read its "id", then pass the whole string on to searchAndSelectExpense so
     * that expense lands in the report's expense-lines table.
     */
    private String expenseData;
    /**
     * Selects between the single-expense form ("New_Expense") and the report form
     * ("New_Expense_Report"). objectCreate overwrites it with "createandSubmit", and it keeps that
     * value afterwards. It decides which request parameter carries the data, which population
     * branch runs and which action bar title is shown.
     */
    private String tagName;
    /**
     * Source marker from the arguments. "fromExpenseReport" makes setDuplicateOrConvertData append
     * expenseData to the lines table. "createExpenseReport" does the same in setDefaultData, and
     * objectCreate also adds it as a suffix to the request tag.
     */
    private String addExpense;
    /**
     * Only read in this class. While it is true, updateExpenseNumberSetting clears the number
     * outside Edit mode and re-enables a manually entered number.
     */
    private boolean isExpenseEditable = true;
    /**
     * Supplies the enabled status, category and department lists, the auto-generate and
     * multi-currency flags, and the address, phone and email types. It is created in
     * initObjectCreate and replaced with a fresh instance each time actualAmountCalculations runs.
     */
    private ExpenseReportHelper renderHelper;


    /**
     * Initialize the ExpenseReportCreate and used to call the superclass ObjectCreate initObjectCreate().
     *
     * @param context         holds the current activity context.
     * @param fragmentManager holds the fragment manager.
     * @param arguments       holds the argument that needs to be set to the current fragment.
     */
    public void initObjectCreate(Context context, FragmentManager
            fragmentManager, Bundle arguments) {
        // The helper is built and registered, and the three argument keys are read, before
        // super.initObjectCreate is called last. That way renderHelper and the fields are set by
        // the time the superclass initializer runs with the same bundle.
        renderHelper = new ExpenseReportHelper(context);
        setRenderHelper(renderHelper);
        // Writes into the caller's bundle and replaces any objectId already there, so this
        // fragment always works as the expense report object whatever the caller passed.
        arguments.putLong("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
        // Each key defaults to null when absent. Every later use checks these fields for null or
        // compares them with equals on a literal, so a missing argument only turns the related
        // step off.
        expenseData = arguments.getString("expenseData", null);
        tagName = arguments.getString("tagName", null);
        addExpense = arguments.getString("addExpense", null);
        super.initObjectCreate(context, fragmentManager, arguments);
    }

    /**
     * Method used to set duplicate expense data and convert expense data.
     *
     * @return pageContainer.
     */
    public ViewGroup setDuplicateOrConvertData() {
        // Stays null when there is no index record. The method then returns null without touching
        // the form or the expense number settings, so callers must handle a null container.
        ViewGroup pageContainer = null;

        // The record being duplicated or converted. The superclass fills the generic fields first,
        // and this method then corrects the lookup, select and line fields that need ids as well
        // as names.
        JSONObject jsonObject = getIndexObject();
        if (jsonObject != null) {
            pageContainer = super.setDuplicateOrConvertData();
            // Field containers are found by tags of the form "attribute~container".
            // findViewWithTag returns null when the layout has no such field, which is why each
            // block below is guarded before use.
            ViewGroup vgExpenseReportProject = pageContainer.findViewWithTag("projectName~container");
            ViewGroup vgExpenseReportSupplier = pageContainer.findViewWithTag("supplierName~container");
            ViewGroup vgExpenseReportCustomer = pageContainer.findViewWithTag("customerName~container");
            ViewGroup vgExpenseReportContact = pageContainer.findViewWithTag("contactName~container");
            ViewGroup vgExpenseReportStatus = pageContainer.findViewWithTag("expenseReportStatusName~container");
            ViewGroup vgAdvancesApplied = pageContainer.findViewWithTag("advancesApplied~container");
            TextView tvExpenseNumber = (TextView) pageContainer.findViewWithTag("expenseReportNumber");
            TextView tvExpenseNumberLabel = (TextView) pageContainer.findViewWithTag("expenseReportNumber~label");
            ViewGroup vgFollowupDate = pageContainer.findViewWithTag("followUpDate~container");
            if (vgExpenseReportProject != null) {
                // The name, not the id, decides whether the search-select is filled. A missing or
                // blank name leaves the field as the superclass set it, even when an id is
                // present.
                String projectId = jsonObject.optString("projectId");
                String projectName = jsonObject.optString("projectName");
                if (projectName != null && !"".equals(projectName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgExpenseReportProject, projectName,
                            projectId, null);
                }
            }
            if (vgExpenseReportSupplier != null) {
                String supplierId = jsonObject.optString("supplierId");
                String supplierName = jsonObject.optString("supplierName");
                if (supplierName != null && !"".equals(supplierName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgExpenseReportSupplier, supplierName,
                            supplierId, null);
                }
            }
            if (vgExpenseReportCustomer != null) {
                String customerId = jsonObject.optString("customerId");
                String customerName = jsonObject.optString("customerName");
                if (customerName != null && !"".equals(customerName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgExpenseReportCustomer, customerName,
                            customerId, null);
                }
            }
            if (vgExpenseReportContact != null) {
                String contactId = jsonObject.optString("contactId");
                String contactName = jsonObject.optString("contactName");
                if (contactName != null && !"".equals(contactName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgExpenseReportContact, contactName,
                            contactId, null);
                }
            }

            if (vgFollowupDate != null) {
                TextView valueField = (TextView) vgFollowupDate.findViewById(R.id.tv_value);
                // optString gives an empty string for a missing key. The completion flag is kept
                // as the value field's tag, not as its text, so the date shown is unchanged.
                String isFollowupCompleted = jsonObject.optString("isFollowupCompleted");
                if (isFollowupCompleted != null) {
                    valueField.setTag(isFollowupCompleted);
                }
            }
            if (vgExpenseReportStatus != null) {

                String expenseReportStatusId = jsonObject.optString("expenseReportStatusId");
                String expenseReportStatusName = jsonObject.optString("expenseReportStatusName");
                // getUpdatedSetting is given the stored id, the stored name and the enabled status
                // list. When it returns a value, that value is selected. On null, the stored id is
                // selected instead. The last argument of populateSelectField is true in both
                // cases.
                String response = commonUtil.getUpdatedSetting(expenseReportStatusId, expenseReportStatusName, renderHelper.getExpenseReportStatusesEnabled());
                if (response != null) {
                    DataPopulation.populateSelectField(vgExpenseReportStatus, renderHelper.getExpenseReportStatusesEnabled(), response, true);
                } else {
                    DataPopulation.populateSelectField(vgExpenseReportStatus, renderHelper.getExpenseReportStatusesEnabled(), expenseReportStatusId, true);
                }
            }

            // Each edit of advances applied reruns expenseCalculations for every table section
            // whose line type is "expenseLines". This keeps total, reimbursable and supplementary
            // amounts in step with what the user types.
            if (vgAdvancesApplied != null) {
                View advancesAppliedContainer = vgAdvancesApplied.findViewById(R.id.ll_value_container);
                EditText etAdvancesApplied = (EditText) advancesAppliedContainer.findViewById(R.id.et_value);
                // The anonymous watcher needs a final reference. It captures this container, while
                // the sections field and actionType are read at event time, not when the watcher
                // is registered.
                final ViewGroup group = pageContainer;
                etAdvancesApplied.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //No action needed.
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        //No action needed.
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (sections != null) {
                            int sectionSize = sections.size();
                            for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                                Section tempSection = sections.get(sectionIndex);
                                if (tempSection != null && "table".equals(tempSection.getSectionType())) {
                                    String expenseLineType = tempSection.getLineType();
                                    if (expenseLineType != null && "expenseLines".equals(expenseLineType)) {
                                        // In advanced search the amount fields are filters, not a
                                        // real report, so totals are not recalculated there.
                                        if (!"AdvancedSearch".equals(actionType)) {
                                            expenseCalculations(context, group, tempSection);
                                        }
                                    }
                                }
                            }
                        }

                    }
                });
            }
            // Second pass over the sections. For report forms (tagName set and not "New_Expense"),
            // the expense-line rows are paired with the record's lines. For the single-expense
            // form, the detail section is filled from the record's top level. A null tagName skips
            // both branches.
            if (sections != null) {
                int sectionSize = sections.size();
                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    if (section != null) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if ("table".equals(section.getSectionType()) && tagName != null && !"New_Expense".equals(tagName)) {
                            String expenseLineType = section.getLineType();
                            if (expenseLineType != null && "expenseLines".equals(expenseLineType)) {
                                // Rows and JSON lines are paired in order, but lineIndex moves on
                                // its own because child lines have no row. Example: lines [A, B
                                // with parentLineId A, C] and two rows. Row 0 takes A at index 0.
                                // For row 1 the loop skips B at index 1 and takes C at index 2.
                                int containerLength = sectionContainer.getChildCount();
                                JSONArray lineTypeObject = jsonObject.optJSONArray(expenseLineType);
                                if (lineTypeObject == null) {
                                    lineTypeObject = new JSONArray();
                                }
                                int lineIndex = 0;
                                // Any JSONException ends this section's work: getJSONObject past
                                // the end of the lines array when rows outnumber top-level lines,
                                // or an empty array. The rows not yet reached and the addExpense
                                // step below are then skipped, and only a debug log records it.
                                try {
                                    for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                                        ViewGroup child = (ViewGroup) sectionContainer.getChildAt(rowIndex);
                                        // Only top-level lines have a row, so child lines (with a
                                        // parentLineId) are passed over.
                                        while (!"".equals(lineTypeObject.getJSONObject(lineIndex).optString("parentLineId"))) {
                                            lineIndex++;
                                        }
                                        // lineIndex moves on here, before the row type is checked,
                                        // so a row that is not a LinearLayout still uses up one
                                        // JSON line and the order of the pairing is kept.
                                        JSONObject lineObject = lineTypeObject.getJSONObject(lineIndex++);
                                        if (child != null && child instanceof LinearLayout) {
                                            Object tag = child.getTag();
                                            // The row's String tag is its row id. Every per-row
                                            // field is tagged "attribute~container~" plus this id,
                                            // and that is how the row's fields are found within
                                            // the whole page.
                                            if (tag != null && tag instanceof String) {
                                                ViewGroup vgExpenseCategoryName = pageContainer.findViewWithTag("expenseCategoryName~container~" + tag);
                                                if (vgExpenseCategoryName != null) {
                                                    String expenseCategoryId = lineObject.optString("expenseCategoryId");
                                                    String expenseCategoryName = lineObject.optString("expenseCategoryName");
                                                    // The category is set again only when both id and
                                                    // name are non-empty. It uses the same
                                                    // getUpdatedSetting fallback as the status field,
                                                    // against the enabled categories list.
                                                    if (expenseCategoryId != null && !"".equals(expenseCategoryId) && expenseCategoryName != null && !"".equals(expenseCategoryName)) {
                                                        String response = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled());
                                                        if (response != null) {
                                                            DataPopulation.populateSelectField(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled(), response, true);
                                                        } else {
                                                            DataPopulation.populateSelectField(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled(), expenseCategoryId, true);
                                                        }
                                                        // Attendee lines are attached to the DropDown that
                                                        // the category value field holds as its tag, so they
                                                        // stay with the chosen category. This is skipped
                                                        // when the tag is not a DropDown.
                                                        JSONArray attendeeLines = lineObject.optJSONArray("attendeeLines");
                                                        if (attendeeLines != null && attendeeLines.length() > 0) {
                                                            TextView tvValueField = (TextView) vgExpenseCategoryName.findViewById(R.id.tv_value);
                                                            Object tagObject = tvValueField.getTag();
                                                            if (tagObject != null && tagObject instanceof DropDown) {
                                                                tagObject = (DropDown) tagObject;
                                                                ((DropDown) tagObject).setExpenseAttendeeArray(attendeeLines);
                                                            }
                                                        }
                                                    }
                                                    // Overwrites the inherited itemizedContainer field
                                                    // for each row, so after the loop it refers to the
                                                    // last row's container. The suffix
                                                    // "~itemizedConatiner" must match the tag that
                                                    // layout generation gives these containers, letter
                                                    // for letter.
                                                    itemizedContainer = pageContainer.findViewWithTag(tag + "~itemizedConatiner");
                                                    // A CategorizedExpenses instance is built for this
                                                    // row with its row tag. renderTrackingModeAttributes
                                                    // then shows the fields for the category's tracking
                                                    // mode. expenseCategoryId may be an empty string
                                                    // here when the line has no category.
                                                    CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, layoutGeneration, child, pageContainer, itemizedContainer, tagName,
                                                            "table".equals(section.getSectionType()), (String) tag);
                                                    categorizedExpenses.renderTrackingModeAttributes(expenseCategoryId, section, false);
                                                    // Each itemized amount goes into the field tagged
                                                    // itemName + "~container~" + row id. Items whose
                                                    // field is not in this row's layout are skipped
                                                    // without error.
                                                    JSONArray itemizedExpenseLines = lineObject.optJSONArray("itemizedExpenseLines");
                                                    if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {
                                                        for (int i = 0; i < itemizedExpenseLines.length(); i++) {
                                                            JSONObject itemizedObject = itemizedExpenseLines.optJSONObject(i);
                                                            itemizedObject.optString("id");
                                                            String itemTagName = itemizedObject.optString("itemName");
                                                            String itemAmount = itemizedObject.optString("amount");
                                                            ViewGroup viewGroup = pageContainer.findViewWithTag(itemTagName + "~container~" + tag);
                                                            if (viewGroup != null) {
                                                                EditText etValue = (EditText) viewGroup.findViewById(R.id.et_value);
                                                                etValue.setText(itemAmount);
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                            // The note field is made visible and filled only when
                                            // the line has a non-empty note. Otherwise its
                                            // visibility stays as it was.
                                            ViewGroup vgExpenseNote = pageContainer.findViewWithTag("expenseNote~container~" + tag);
                                            if (vgExpenseNote != null) {
                                                String expenseNote = lineObject.optString("expenseNote");
                                                if (!"".equals(expenseNote) && expenseNote != null) {
                                                    vgExpenseNote.setVisibility(View.VISIBLE);
                                                    EditText etValue = (EditText) vgExpenseNote.findViewById(R.id.et_value);
                                                    etValue.setText(expenseNote);
                                                }
                                            }

                                        }

                                    }

                                    // After the rows are filled, a report opened from an expense
                                    // gets that expense added to the lines table. This step is
                                    // inside the try, so it does not run if pairing the lines
                                    // threw.
                                    if (addExpense != null && !"".equals(addExpense) && "fromExpenseReport".equals(addExpense)) {
                                        if (expenseData != null && sections != null) {
                                            // Looks up the same section again by index. The outer
                                            // loop variable already points to it, so the result is
                                            // the same object.
                                            section = sections.get(sectionIndex);
                                            if (section != null) {
                                                if (expenseLineType != null && "expenseLines".equals(expenseLineType)) {
                                                    String id = null;
                                                    // If expenseData is not valid JSON, id stays null
                                                    // and searchAndSelectExpense is still called with
                                                    // the raw string.
                                                    try {
                                                        JSONObject expenseObject = new JSONObject(expenseData);
                                                        id = expenseObject.optString("id");
                                                    } catch (org.json.JSONException e) {
                                                        Log.d("ExpenseReportCreate", "ISDefaultData:" + e.getMessage());
                                                    }
                                                    layoutGeneration.searchAndSelectExpense(id, expenseData, layoutGeneration, pageContainer, section, fragmentManager,
                                                            (LinearLayout) sectionContainer, renderHelper.getAddressTypes(), renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(), "Create", false, tagName);
                                                }
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    Log.d("ExpenseReportCreate", e.getMessage());
                                }
                            }
                        } else if (tagName != null && "New_Expense".equals(tagName) && "expense_detail_section".equals(section.getId()) && "expenseLines".equals(section.getLineType())) {
                            // The single-expense form has one detail section and no rows. Tags
                            // have no row suffix, and the category, attendees and itemized lines
                            // are read from the record's top level, not from a lines array.
                            ViewGroup vgExpenseCategoryName = pageContainer.findViewWithTag("expenseCategoryName~container");
                            if (vgExpenseCategoryName != null) {
                                String expenseCategoryId = jsonObject.optString("expenseCategoryId");
                                String expenseCategoryName = jsonObject.optString("expenseCategoryName");
                                if (expenseCategoryId != null && !"".equals(expenseCategoryId) && expenseCategoryName != null && !"".equals(expenseCategoryName)) {
                                    String response = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled());
                                    if (response != null) {
                                        DataPopulation.populateSelectField(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled(), response, true);
                                    } else {
                                        DataPopulation.populateSelectField(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled(), expenseCategoryId, true);
                                    }
                                    JSONArray attendeeLines = jsonObject.optJSONArray("attendeeLines");
                                    if (attendeeLines != null && attendeeLines.length() > 0) {
                                        TextView tvValueField = (TextView) vgExpenseCategoryName.findViewById(R.id.tv_value);
                                        Object tagObject = tvValueField.getTag();
                                        if (tagObject != null && tagObject instanceof DropDown) {
                                            tagObject = (DropDown) tagObject;
                                            ((DropDown) tagObject).setExpenseAttendeeArray(attendeeLines);
                                        }
                                    }
                                }
                                // Here the itemized container tag uses the section id, and
                                // CategorizedExpenses gets the whole section container with a null
                                // row id, because there is only one expense.
                                itemizedContainer = pageContainer.findViewWithTag(section.getId() + "~itemizedConatiner");
                                CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, layoutGeneration, sectionContainer, pageContainer, itemizedContainer, tagName,
                                        "table".equals(section.getSectionType()), null);
                                categorizedExpenses.renderTrackingModeAttributes(expenseCategoryId, section, false);
                                JSONArray itemizedExpenseLines = jsonObject.optJSONArray("itemizedExpenseLines");
                                if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {
                                    for (int i = 0; i < itemizedExpenseLines.length(); i++) {
                                        JSONObject itemizedObject = itemizedExpenseLines.optJSONObject(i);
                                        itemizedObject.optString("id");
                                        String itemTagName = itemizedObject.optString("itemName");
                                        String itemAmount = itemizedObject.optString("amount");
                                        // Without a row suffix, an itemized field is found by
                                        // itemName + "~container" alone.
                                        ViewGroup viewGroup = pageContainer.findViewWithTag(itemTagName + "~container");
                                        if (viewGroup != null) {
                                            EditText etValue = (EditText) viewGroup.findViewById(R.id.et_value);
                                            etValue.setText(itemAmount);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
            //To update expense number settings check isAutoGenerate and isExpenseMandatory.
            updateExpenseNumberSetting(tvExpenseNumber, tvExpenseNumberLabel);
        }
        //Return the container which was sent by the method.
        return pageContainer;
    }


    /**
     * Method that used to set default data for the create page.
     *
     * @param isCreate check default data is used in create fragment of expense or different fragment.
     * @return ViewGroup.
     */
    public ViewGroup setDefaultData(boolean isCreate) {
        /*
         *Create a new instance of ArrayList for itemized container.
         * */
        itemId = new ArrayList<>();
        // The static itemId list is replaced before the superclass builds the default form. It is
        // shared by all instances, so ids from an earlier form would otherwise still be there.
        ViewGroup pageContainer = super.setDefaultData(isCreate);

        ViewGroup vgExpenseReportStatus = pageContainer.findViewWithTag("expenseReportStatusName~container");
        ViewGroup vgExpenseCategoryName = pageContainer.findViewWithTag("expenseCategoryName~container");
        ViewGroup vgAdvancesApplied = pageContainer.findViewWithTag("advancesApplied~container");

        TextView tvExpenseNumber = (TextView) pageContainer.findViewWithTag("expenseReportNumber");
        TextView tvExpenseNumberLabel = (TextView) pageContainer.findViewWithTag("expenseReportNumber~label");

        // The status and category selects have their option lists replaced with the helper's
        // enabled lists. A form without these fields skips the step.
        if (vgExpenseReportStatus != null) {
            AppCommonUtil.updateSelectListValues(vgExpenseReportStatus, renderHelper.getExpenseReportStatusesEnabled());
        }
        if (vgExpenseCategoryName != null) {
            AppCommonUtil.updateSelectListValues(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled());
        }
        if (vgAdvancesApplied != null) {
            View advancesAppliedContainer = vgAdvancesApplied.findViewById(R.id.ll_value_container);
            EditText etAdvancesApplied = (EditText) advancesAppliedContainer.findViewById(R.id.et_value);
            // Same watcher as in setDefaultData's duplicate counterpart. It captures the local
            // container returned by the superclass, which is assigned only once, so it can be used
            // inside the anonymous class.
            etAdvancesApplied.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //No action needed.
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //No action needed.
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (sections != null) {
                        int sectionSize = sections.size();
                        for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                            Section tempSection = sections.get(sectionIndex);
                            if (tempSection != null && "table".equals(tempSection.getSectionType())) {
                                String expenseLineType = tempSection.getLineType();
                                if (expenseLineType != null && "expenseLines".equals(expenseLineType)) {
                                    if (!"AdvancedSearch".equals(actionType)) {
                                        expenseCalculations(context, pageContainer, tempSection);

                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        // Departments are only offered as a filter in advanced search. Other modes leave the
        // department field as the superclass built it.
        if ("AdvancedSearch".equals(actionType)) {
            ViewGroup vgDepartmentName = pageContainer.findViewWithTag("departmentName~container");
            if (vgDepartmentName != null) {
                AppCommonUtil.updateSelectListValues(vgDepartmentName, renderHelper.getDepartmentsEnabledList());
            }
        }

        // When a report is being created from an expense, every report expense-lines table gets
        // the expense from expenseData through searchAndSelectExpense. Unlike the duplicate path,
        // no existing rows are paired first.
        if (addExpense != null && "createExpenseReport".equals(addExpense)) {
            if (expenseData != null && sections != null) {
                int sectionSize = sections.size();
                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    if (section != null) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if ("table".equals(section.getSectionType()) && tagName != null && !"New_Expense".equals(tagName)) {
                            String expenseLineType = section.getLineType();
                            if (expenseLineType != null && "expenseLines".equals(expenseLineType)) {
                                String id = null;
                                try {
                                    JSONObject expenseObject = new JSONObject(expenseData);
                                    id = expenseObject.optString("id");
                                } catch (JSONException e) {
                                    Log.d("ExpenseReportCreate", "ISDefaultData:" + e.getMessage());
                                }
                                layoutGeneration.searchAndSelectExpense(id, expenseData, layoutGeneration, pageContainer, section, fragmentManager,
                                        (LinearLayout) sectionContainer, renderHelper.getAddressTypes(), renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(), "Create", false, tagName);
                            }
                        }
                    }
                }
            }
        }
        // Expense number colour, hint and enabled state are set only for a real create form. When
        // isCreate is false the number field is left as built.
        if (isCreate) {
            //To update expense number settings check isAutoGenerate and isExpenseMandatory.
            updateExpenseNumberSetting(tvExpenseNumber, tvExpenseNumberLabel);
        }
        //Return the container which was sent by the method.
        return pageContainer;
    }

    /**
     * Method that used to handle the SearchSelect Click event
     * inside the ExpenseReportCreate.
     *
     * @param pageContainer       holds the fragment container.
     * @param analyticsScreenName holds the Screen name for analytics.
     * @param isCreate            check default data is used in create fragment of expense or different fragment.
     */
    public void handleSearchSelectClickEvent(ViewGroup pageContainer, final String analyticsScreenName,
                                             final boolean isCreate) {


        // The superclass wires its listeners first. setOnClickListener keeps one listener per
        // view, so the listeners set below replace any it put on the same value containers.
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        ViewGroup vgSupplierName = pageContainer.findViewWithTag("supplierName~container");
        ViewGroup vgProject = pageContainer.findViewWithTag("projectName~container");
        ViewGroup vgCustomer = pageContainer.findViewWithTag("customerName~container");
        ViewGroup vgContact = pageContainer.findViewWithTag("contactName~container");

        // Approver and employee pickers exist only as advanced-search filters.
        if ("AdvancedSearch".equals(actionType)) {
            ViewGroup vgApproverObjectRefName = pageContainer.findViewWithTag("approverObjectRefName~container");
            ViewGroup vgEmployeeName = pageContainer.findViewWithTag("employeeName~container");

            if (vgApproverObjectRefName != null) {
                ViewGroup vgValueContainer = (ViewGroup) vgApproverObjectRefName.findViewById(R.id.rl_value_container);
                vgValueContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked on each click, not at setup. Offline,
                        // showConfirmation is called instead of opening the picker. The label
                        // passed to initCommonSearchSelect is the string onObjectSelect switches
                        // on, so the two must be changed together.
                        if (commonUtil.isConnectingToInternet()) {
                            CommonSearchSelect commonListFragment = new CommonSearchSelect();
                            commonListFragment.initCommonSearchSelect(ExpenseReportCreate.this,
                                    "Select Employee", false);
                            Bundle bundle = new Bundle();
                            // The context must be the home page activity, since the picker is
                            // opened through its switchFragment. Any other host would fail this
                            // cast.
                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            bundle.putString("analytics_screenName", analyticsScreenName);
                            commonListFragment.setArguments(bundle);
                            // The fragment is shown under the tag objectId +
                            // "_CommonSearchSelect". The contact picker below uses the plain tag
                            // "CommonSearchSelect".
                            velvizaHomePage.switchFragment(commonListFragment, objectId + "_CommonSearchSelect");
                        } else {
                            commonUtil.showConfirmation(v);
                        }
                    }
                });
            }
            if (vgEmployeeName != null) {
                ViewGroup vgValueContainer = (ViewGroup) vgEmployeeName.findViewById(R.id.rl_value_container);
                vgValueContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commonUtil.isConnectingToInternet()) {
                            CommonSearchSelect commonListFragment = new CommonSearchSelect();
                            commonListFragment.initCommonSearchSelect(ExpenseReportCreate.this,
                                    "Select EmployeeName", false);
                            Bundle bundle = new Bundle();
                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            bundle.putString("analytics_screenName", analyticsScreenName);
                            commonListFragment.setArguments(bundle);
                            velvizaHomePage.switchFragment(commonListFragment, objectId + "_CommonSearchSelect");
                        } else {
                            commonUtil.showConfirmation(v);
                        }
                    }
                });
            }
        }

        // commonUtil is created only if it is still missing. The advanced-search listeners above
        // read it only when clicked, so they also see this instance.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        if (vgSupplierName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgSupplierName.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(ExpenseReportCreate.this,
                                "Select supplierName", false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, objectId + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        if (vgProject != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgProject.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(ExpenseReportCreate.this,
                                "Select Project", false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, objectId + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // The contact field is captured at setup because each customer click clears it. The
        // clearing happens when the picker is opened, before any pick comes back, so a contact
        // chosen for the previous customer does not stay.
        if (vgCustomer != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgCustomer.findViewById(R.id.rl_value_container);
            final ViewGroup vgContactName = pageContainer.findViewWithTag("contactName~container");
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(ExpenseReportCreate.this,
                                "Select CustomerName", false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, objectId + "_CommonSearchSelect");
                        ViewGroup vgContactContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
                        TextView valueField = (TextView) vgContactContainer.findViewById(R.id.tv_value);
                        ImageView ivRemove = (ImageView) vgContactContainer.findViewById(R.id.iv_remove);
                        // Clearing the tag as well as the text matters: the contact picker and
                        // data retrieval read the DropDown tag, so text alone would leave the old
                        // contact selected.
                        valueField.setTag(null);
                        valueField.setText("");
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // The contact picker is limited to one customer when one is known. The default-customer
        // DropDown is built once from the index record, while the customer field is checked again
        // on each click.
        if (vgContact != null) {
            JSONObject jsonObject = getIndexObject();
            ViewGroup vgValueContainer = (ViewGroup) vgContact.findViewById(R.id.rl_value_container);
            TextView view = null;
            if (vgCustomer != null) {
                view = (TextView) vgCustomer.findViewById(R.id.tv_value);
            }
            DropDown down = null;
            if (jsonObject != null) {
                String customerName = jsonObject.optString("customerName");
                String customerId = jsonObject.optString("customerId");
                // A default customer exists only when the record has a non-empty customerId. It is
                // used only in Edit mode when the form has no customer field.
                if (customerId != null && !"".equals(customerId)) {
                    down = new DropDown();
                    down.setId(customerId);
                    down.setName(customerName);
                }

            }
            final TextView finalView = view;
            final DropDown finalDown = down;
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        DropDown customer = null;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        // This local actionType, the picker label, hides the field of the same
                        // name. The mode check therefore names the field explicitly through
                        // ExpenseReportCreate.this.
                        String actionType;
                        // With customer text shown on a create form, the label carries the
                        // customer's id and name. Example: id 42 and name North give "Expense
                        // Customer Contacts_42_North". onObjectSelect turns any label containing
                        // the prefix back into "Contacts".
                        if (finalView != null && !"".equals(finalView.getText().toString().trim()) && isCreate) {
                            actionType = "Expense Customer Contacts";

                            // When the customer field shows text, its tag is expected to hold the
                            // selected DropDown, as set by updateSearchSelectValue.
                            customer = (DropDown) finalView.getTag();

                            actionType = actionType + "_" + customer.getId() + "_" + customer.getName();
                        } else if (finalView == null && "Edit".equals(ExpenseReportCreate.this.actionType) && finalDown != null && isCreate) {
                            actionType = "Expense Customer Contacts";
                            actionType = actionType + "_" + finalDown.getId() + "_" + finalDown.getName();
                        } else {
                            actionType = "Contacts";
                        }

                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(ExpenseReportCreate.this,
                                actionType, false);
                        // Dependent ids go into the bundle only when the customer came from the
                        // field. The Edit fallback passes the customer only inside the label
                        // string.
                        if (customer != null) {
                            bundle.putString("dependentObjectRefId", customer.getId());
                            bundle.putString("dependentObjectRefName", customer.getName());
                        }
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, "CommonSearchSelect");
                    } else {
                        // Offline, this picker also makes its container unclickable before the
                        // confirmation is shown. The other pickers only show the confirmation.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
    }

    /**
     * Applies a picker result to its field. fromObj is the label the picker was opened with, id
     * and data are the chosen id and display name, and objectData is the chosen record's JSON.
     * Fields are looked up in the pageContainer field, not in the container passed in.
     */
    public void onObjectSelect(String id, String data, String fromObj, String isNew,
                               boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        ViewGroup vgContainer = null;
        // Contact labels carry a customer suffix, so any label containing the prefix is changed to
        // "Contacts" before the exact-match switch.
        if (fromObj.contains("Expense Customer Contacts")) {
            fromObj = "Contacts";
        }
        switch (fromObj) {
            case "Select supplierName":
                vgContainer = pageContainer.findViewWithTag("supplierName~container");
                break;

            case "Select Project":
                vgContainer = pageContainer.findViewWithTag("projectName~container");
                // Choosing a project also sets the customer from the project's "appCrmAccount"
                // object. When it is present, the customer is filled and locked: neither the
                // container nor the remove icon can be clicked. When it is absent, the customer is
                // cleared and becomes selectable again.
                if (objectData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(objectData);
                        jsonObject = jsonObject.optJSONObject("appCrmAccount");
                        ViewGroup vgCustomerName = pageContainer.findViewWithTag("customerName~container");
                        if (vgCustomerName != null) {
                            ViewGroup vgValueContainer = (ViewGroup) vgCustomerName.findViewById(R.id.rl_value_container);
                            TextView valueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                            ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
                            if (jsonObject != null) {
                                String accountName = jsonObject.optString("accountName");
                                String accountId = jsonObject.optString("accountId");
                                DataPopulation.updateSearchSelectValue(vgCustomerName, accountName, accountId, null);
                                vgValueContainer.setClickable(false);
                                ivRemove.setClickable(false);
                            } else {
                                vgValueContainer.setClickable(true);
                                ivRemove.setClickable(false);
                                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                                valueField.setTag(null);
                                valueField.setText("");
                            }
                        }

                    } catch (JSONException e) {
                        Log.d("ExpenseReportCreate", e.getMessage());
                    }
                }
                break;

            case "Contacts":
                vgContainer = pageContainer.findViewWithTag("contactName~container");
                break;

            case "Select CustomerName":
                vgContainer = pageContainer.findViewWithTag("customerName~container");
                break;

            case "Select Employee":
                vgContainer = pageContainer.findViewWithTag("approverObjectRefName~container");
                break;

            case "Select EmployeeName":
                vgContainer = pageContainer.findViewWithTag("employeeName~container");
                break;

            default:
                break;
        }

        // A label matching no case leaves vgContainer null, so nothing is updated. Otherwise the
        // display name and id are written together into the search-select.
        if (vgContainer != null) {
            DataPopulation.updateSearchSelectValue(vgContainer, data, id, null);
        }
    }

    /**
     * Method used to update Expense Number Configuration.Its check isAutoGenerate and
     * isExpenseNumberMandatory options and updated that configuration to Expense Number
     * field and Expense Number label.
     *
     * @param tvExpenseNumber      holds the TextView Expense Number.
     * @param tvExpenseNumberLabel holds the TextView Expense Number Label.
     */
    private void updateExpenseNumberSetting(TextView tvExpenseNumber, TextView tvExpenseNumberLabel) {
        // jsonToView decides whether the number is mandatory. A red label marks it as required,
        // except in advanced search where every field is optional. Without a label nothing is
        // recoloured.
        if (tvExpenseNumberLabel != null && jsonToView.isExpenseNumberMandatory() && !"AdvancedSearch".equals(actionType)) {
            tvExpenseNumberLabel.setTextColor(Color.RED);
        } else if (tvExpenseNumberLabel != null) {
            tvExpenseNumberLabel.setTextColor(Color.BLACK);
        }

        if (tvExpenseNumber != null) {
            // With auto-generation ("Y"), the field shows a hint and is cleared on create. Outside
            // advanced search it cannot be edited or focused, because the server assigns the
            // number. In Edit mode the existing number is kept.
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                tvExpenseNumber.setHint("Auto generated number");
                if (isExpenseEditable && !"Edit".equals(actionType)) {

                    tvExpenseNumber.setText("");
                }
                if (!"AdvancedSearch".equals(actionType)) {
                    tvExpenseNumber.setEnabled(false);
                    tvExpenseNumber.setFocusable(false);
                }
            } else if (tvExpenseNumberLabel != null) {
                if (isExpenseEditable && !"Edit".equals(actionType)) {
                    tvExpenseNumber.setText("");
                }
                tvExpenseNumber.setHint(tvExpenseNumberLabel.getText().toString());
                if (isExpenseEditable) {
                    tvExpenseNumber.clearFocus();
                    tvExpenseNumber.setEnabled(true);
                    tvExpenseNumber.setFocusable(true);
                    tvExpenseNumber.setFocusableInTouchMode(true);
                }
            }
        }
    }

    /**
     * This method is used to change the Actionbar title dynamically when onHiddenChanged() is called automatically
     * because of replacing fragments change its hidden state.
     * Also it is called when current or parent fragment gets hid or shown.
     *
     * @param hidden input for hidden state.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is updated only when the fragment is shown again and nothing has been created
        // yet. onHttpResponse sets isCreated after a successful save, so the title is then left
        // alone.
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            String actionBarTitle = "";
            if ("New_Expense".equals(tagName)) {
                actionBarTitle = getResources().getString(R.string.new_expense);
            } else if ("New_Expense_Report".equals(tagName)) {
                actionBarTitle = getResources().getString(R.string.new_expense_report);
            }
            if (velvizaHomePage != null) {
                // In Edit mode the record's name goes in the title slot and the mode text in the
                // second slot. A tagName other than the two known values leaves the action bar
                // unchanged in Edit mode, while create mode sets an empty title.
                if ("Edit".equals(actionType)) {
                    if ("New_Expense_Report".equals(tagName)) {
                        velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Expense Report");
                    } else if ("New_Expense".equals(tagName)) {
                        velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Expense");
                    }

                } else {
                    velvizaHomePage.updateActionBarDetails(actionBarTitle, null);
                }
            }
        }
    }

    /**
     * Object Create POST request objectCreate(Override) method.
     *
     * @param actionType holds the info about the action done by the user.
     * @return null.
     */
    public JSONObject objectCreate(String actionType) {
        // Validation runs first. When it fails, an alert is already showing and no request is
        // made. The method returns null on every path, and the server result arrives later through
        // onHttpResponse.
        boolean isValid = checkExpenseNumberConfiguration();
        JSONObject objectData;
        try {
            if (isValid) {
                // Create-and-submit is sent as a plain create, but tagName keeps "createandSubmit"
                // from then on. That value is used for the request tag and later for
                // onHiddenChanged.
                if ("createandSubmit".equals(actionType)) {
                    actionType = "Create";
                    tagName = "createandSubmit";
                }
                objectData = super.retrieveData(actionType);
                if (objectData != null) {
                    ConnectionList params = new ConnectionList();
                    if ("Y".equals(renderHelper.getIsAutoGenerate())) {

                        objectData.put("expenseReportNumber", "Auto generated number");

                    }
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    // The request tag tells the callback which create this was. Example: tagName
                    // "New_Expense_Report" with addExpense "createExpenseReport" gives
                    // "New_Expense_Report_createExpenseReport". Other cases keep tagName
                    // unchanged.
                    String requestTag = tagName;
                    // A single expense is sent under idxExpenseData and a report under
                    // idxExpenseReport. Any other tagName sends only the session key.
                    if ("New_Expense".equals(tagName)) {
                        params.add(new VelvizaNameValuePair("idxExpenseData", String.valueOf(objectData)));
                    } else if ("New_Expense_Report".equals(tagName) || "createandSubmit".equals(tagName)) {
                        if (addExpense != null && !"".equals(addExpense) && "createExpenseReport".equals(addExpense)) {
                            requestTag = tagName + "_" + addExpense;
                        }
                        params.add(new VelvizaNameValuePair("idxExpenseReport", String.valueOf(objectData)));
                    }

                    apiService.createObject(context, params, ExpenseReportCreate.this, requestTag);
                }
            }
        } catch (JSONException e) {
            Log.d("ExpenseReportCreate", "objectCreate: " + e.getMessage());
        }
        return null;

    }

    /**
     * Object Edit POST request objectEdit(Override) method.
     *
     * @param actionType holds the information about the action done by the user.
     * @return null.
     */
    public JSONObject objectEdit(String actionType) {
        // The number is checked before the superclass builds the data. The superclass is called
        // either way, but the update is sent only when both the data and the check pass.
        boolean isValid = checkExpenseNumberConfiguration();


        JSONObject objectData = super.objectEdit(actionType);
        if (objectData != null && isValid) {

            ConnectionList params = new ConnectionList();
            JSONObject indexObject;
            // The stored record being edited supplies id, firmId and an objectStatus of "0", so
            // the server updates that record. Reports also send expenseReportId as a parameter and
            // keep the original employeeId.
            if (indexData != null && !"".equals(indexData)) {
                try {
                    indexObject = new JSONObject(indexData);
                    if (indexObject != null) {
                        if ("New_Expense_Report".equals(tagName)) {
                            params.add(new VelvizaNameValuePair("expenseReportId",
                                    indexObject.optString("id")));
                            objectData.put("employeeId", indexObject.optString("employeeId"));
                        }
                        objectData.put("id", indexObject.optString("id"));
                        objectData.put("firmId", defaultConstants.getFirmId());
                        objectData.put("objectStatus", "0");
                    }

                } catch (JSONException e) {
                    Log.d("ExpenseReportCreate", "objectEdit : " + e.getLocalizedMessage());
                }
            }
            // Names are collected after the id, firmId, objectStatus and employeeId keys are
            // added, so the attributeName list sent with a report includes them.
            JSONArray attributeNames = objectData.names();
            if ("New_Expense".equals(tagName)) {
                params.add(new VelvizaNameValuePair("idxExpense", String.valueOf(objectData)));
            } else if ("New_Expense_Report".equals(tagName)) {

                params.add(new VelvizaNameValuePair("idxExpenseReport", objectData.toString()));
                params.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
            }
            // The session key goes last. The request tag is tagName, which onHttpResponse receives
            // back as its second argument.
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            apiService.updateObject(context, params, ExpenseReportCreate.this, tagName);
        }
        return null;
    }

    /**
     * This method is used to check Expense Number Configuration and To Alert the user.
     */
    private boolean checkExpenseNumberConfiguration() {
        // Returns false, after showing an alert, only when the number field exists, is blank after
        // trimming, and auto-generation is off. A form without the field passes.
        TextView tvExpenseNumber = (TextView) pageContainer.findViewWithTag("expenseReportNumber");
        TextView tvExpenseNumberLabel = (TextView) pageContainer.findViewWithTag("expenseReportNumber~label");
        boolean isValid = true;
        if (tvExpenseNumber != null) {
            String number = tvExpenseNumber.getText().toString().trim();
            if (number.isEmpty() && !"Y".equals(renderHelper.getIsAutoGenerate())) {
                AlertDialogUtil alert = new AlertDialogUtil();
                // The field name in the message comes from the label, in lower case. Example:
                // label "Expense Number" gives "Please enter expense number.". The alert carries
                // the number field and the "MandatoryCheck" key.
                alert.alertDialogBuilder(context, "Alert", "Please enter " + tvExpenseNumberLabel.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, tvExpenseNumber);
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * This method is used to calculate advances applied and total expenses
     *
     * @param context     for Current state of the application/object.
     * @param pageContainer  holds the expense object information's.
     */
    public void expenseCalculations(Context context, ViewGroup pageContainer, Section section) {
        // Collects the five summary fields. The results are written only when all five are
        // present, while the line total is still computed either way.
        EditText etAdvancesApplied = null;
        EditText etSummaryAdvancesApplied = null;
        EditText etReimbursableAmount = null;
        EditText etSupplementaryAmount = null;
        EditText etTotalExpenses = null;

        ViewGroup vgAdvancesApplied = pageContainer.findViewWithTag("advancesApplied~container");
        ViewGroup vgReimbursableAmount = pageContainer.findViewWithTag("reimbursableAmount~container");
        ViewGroup vgSupplementaryAmount = pageContainer.findViewWithTag("supplementaryAmount~container");
        ViewGroup vgTotalExpenses = pageContainer.findViewWithTag("totalExpenses~container");
        ViewGroup vgSummaryAdvancesApplied = pageContainer.findViewWithTag("summaryAdvancesApplied~container");
        if (vgAdvancesApplied != null) {
            View advancesAppliedContainer = vgAdvancesApplied.findViewById(R.id.ll_value_container);
            etAdvancesApplied = (EditText) advancesAppliedContainer.findViewById(R.id.et_value);
        }
        if (vgSummaryAdvancesApplied != null) {
            View summaryAdvancesAppliedContainer = vgSummaryAdvancesApplied.findViewById(R.id.ll_value_container);
            etSummaryAdvancesApplied = (EditText) summaryAdvancesAppliedContainer.findViewById(R.id.et_value);
        }
        if (vgReimbursableAmount != null) {
            View reimbursableAmountContainer = vgReimbursableAmount.findViewById(R.id.ll_value_container);
            etReimbursableAmount = (EditText) reimbursableAmountContainer.findViewById(R.id.et_value);
        }
        if (vgSupplementaryAmount != null) {
            View supplementaryAmountContainer = vgSupplementaryAmount.findViewById(R.id.ll_value_container);
            etSupplementaryAmount = (EditText) supplementaryAmountContainer.findViewById(R.id.et_value);
        }
        if (vgTotalExpenses != null) {
            View totalExpensesContainer = vgTotalExpenses.findViewById(R.id.ll_value_container);
            etTotalExpenses = (EditText) totalExpensesContainer.findViewById(R.id.et_value);
        }
        // Sum of the actual amounts of the section's rows. A null section or container leaves it
        // at 0.00.
        double totalExpensesValue = 0.00;
        if (section != null) {
            ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
            if (sectionContainer != null) {
                int containerLength = sectionContainer.getChildCount();
                for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                    // Every child of the section container is summed, in every mode.
                    View child = sectionContainer.getChildAt(rowIndex);
                    // Only LinearLayout rows with a String tag and an actual-amount field count.
                    // An empty field adds 0.00, and text that Double.parseDouble cannot read
                    // throws NumberFormatException out of this method.
                    if (child != null && child instanceof LinearLayout) {
                        String childTag = (String) child.getTag();
                        if (childTag != null) {
                            ViewGroup vgExpenseActualAmount = pageContainer.findViewWithTag("expenseActualAmount~container~" + childTag);
                            if (vgExpenseActualAmount != null) {
                                View expenseActualAmountContainer = vgExpenseActualAmount.findViewById(R.id.ll_value_container);
                                EditText etExpenseActualAmount = (EditText) expenseActualAmountContainer.findViewById(R.id.et_value);
                                String actualAmount = etExpenseActualAmount.getText().toString();
                                if ("".equals(actualAmount)) {
                                    actualAmount = "0.00";
                                }
                                double actualAmountValue = Double.parseDouble(actualAmount);
                                totalExpensesValue = totalExpensesValue + actualAmountValue;
                            }
                        }

                    }

                }
            }
        }
        if (etAdvancesApplied != null && etReimbursableAmount != null && etSupplementaryAmount != null && etTotalExpenses != null && etSummaryAdvancesApplied != null) {
            String advancesApplied = etAdvancesApplied.getText().toString();
            if ("".equals(advancesApplied)) {
                advancesApplied = "0.00";
            }
            etTotalExpenses.setText(String.format(Locale.getDefault(), "%.2f", totalExpensesValue));
            etSummaryAdvancesApplied.setText((String.format(Locale.getDefault(), "%.2f", Double.parseDouble(advancesApplied))));
            double advancesAppliedValue = Double.parseDouble(advancesApplied);
            if (advancesAppliedValue > totalExpensesValue) {
                double result = advancesAppliedValue - totalExpensesValue;
                etSupplementaryAmount.setText(String.format(Locale.getDefault(), "%.2f", result));
                etReimbursableAmount.setText("0.00");
            } else if (totalExpensesValue > advancesAppliedValue) {
                double result = totalExpensesValue - advancesAppliedValue;
                etReimbursableAmount.setText(String.format(Locale.getDefault(), "%.2f", result));
                etSupplementaryAmount.setText("0.00");
            } else if (Math.abs(totalExpensesValue) == (Math.abs(advancesAppliedValue))) {
                etReimbursableAmount.setText("0.00");
                etSupplementaryAmount.setText("0.00");
            }
        }

    }

    /**
     * This method is used to reset currency fields such as expense amount.
     *
     * @param context for Current state of the application/object.
     * @param rowId   for current row Id for table section.
     */
    public void resetItemizedCurrencyField(Context context, ViewGroup pageContainer, String rowId) {
        // A rowId of "container" means the single-expense form with unsuffixed tags. Any other
        // non-null id, the empty string included, is used as a "~container~" suffix.
        ViewGroup vgExpenseAmount;
        ViewGroup vgExpenseCategoryName;
        EditText expenseAmountField;
        TextView expenseAmountCurrencyField;
        Spinner spExpenseAmount = null;
        TextView expenseValueField = null;
        if (rowId != null && pageContainer != null) {
            if ("container".equals(rowId)) {
                vgExpenseAmount = pageContainer.findViewWithTag("expenseAmount~container");
                vgExpenseCategoryName = pageContainer.findViewWithTag("expenseCategoryName~container");
            } else {
                vgExpenseAmount = pageContainer.findViewWithTag("expenseAmount~container~" + rowId);
                vgExpenseCategoryName = pageContainer.findViewWithTag("expenseCategoryName~container~" + rowId);
            }
            if (vgExpenseAmount != null) {
                View expenseAmountContainer = vgExpenseAmount.findViewById(R.id.ll_value_container);
                expenseAmountField = (EditText) expenseAmountContainer.findViewById(R.id.et_value);
                expenseAmountCurrencyField = (TextView) expenseAmountContainer.findViewById(R.id.tv_currency);
                spExpenseAmount = (Spinner) expenseAmountContainer.findViewById(R.id.sp_currency);
            }
            if (vgExpenseCategoryName != null) {
                expenseValueField = (TextView) vgExpenseCategoryName.findViewById(R.id.tv_value);
                ViewGroup group = (ViewGroup) vgExpenseCategoryName.findViewById(R.id.rl_value_container);
                ImageView view = (ImageView) vgExpenseCategoryName.findViewById(R.id.iv_remove);
            }
            // The currency chosen in the amount spinner is copied to the currency label of each
            // itemized field of the selected category. Nothing happens without a spinner or
            // without a DropDown category tag.
            if (expenseValueField != null && spExpenseAmount != null) {
                String choosenCurrencyValue = (String) spExpenseAmount.getSelectedItem();
                Object tag = expenseValueField.getTag();
                if (tag != null && tag instanceof DropDown) {
                    String id = ((DropDown) tag).getId();
                    JSONArray expenseCategoryItems = ((DropDown) tag).getExpenseCategoryItems();
                    if (expenseCategoryItems != null && expenseCategoryItems.length() > 0) {
                        for (int i = 0; i < expenseCategoryItems.length(); i++) {
                            JSONObject expenseCategoryObject = expenseCategoryItems.optJSONObject(i);
                            if (expenseCategoryObject != null) {
                                String name = expenseCategoryObject.optString("name");
                                final AppCommonUtil commonUtil = new AppCommonUtil(context);
                                name = commonUtil.replaceItemizedTagName(name);
                                // The itemized tag is built from the category's item name,
                                // normalised by replaceItemizedTagName, and the category id.
                                // Example: normalised name "Room" and id "7" in row "r3" give
                                // "itemized_expenseRoom_value_7~container~r3".
                                String expenseTagName = "itemized_expense" + name + "_value" + "_" + id;
                                ViewGroup value;
                                if ("".equals(rowId) || "container".equals(rowId)) {
                                    value = pageContainer.findViewWithTag(expenseTagName + "~container");
                                } else {
                                    value = pageContainer.findViewWithTag(expenseTagName + "~container" + "~" + rowId);
                                }
                                if (value != null) {
                                    TextView tvCurrency = (TextView) value.findViewById(R.id.tv_currency);
                                    tvCurrency.setText(choosenCurrencyValue);
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * This method is used to reset and calculate actual amount.
     *
     * @param context for Current state of the application/object.
     * @param rowId   for current row Id for table section.
     */
    public void actualAmountCalculations(Context context, ViewGroup pageContainer, String rowId, Section section) {
        EditText etExpenseActualAmount;
        EditText etExpenseAmount;
        EditText etExpenseConversionRate;
        TextView expenseAmountCurrencyField;

        ViewGroup vgExpenseAmount;
        ViewGroup vgExpenseActualAmount;
        ViewGroup vgExpenseConversionRate;
        Spinner spExpenseAmount = null;

        // Currency conversion rates come from this shared singleton and are matched by currency
        // code in getConversionValue.
        ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();

        if (rowId != null && pageContainer != null) {
            if ("container".equals(rowId)) {
                vgExpenseAmount = pageContainer.findViewWithTag("expenseAmount~container");
                vgExpenseActualAmount = pageContainer.findViewWithTag("expenseActualAmount~container");
                vgExpenseConversionRate = pageContainer.findViewWithTag("expenseConversionRate~container");
            } else {
                vgExpenseAmount = pageContainer.findViewWithTag("expenseAmount~container~" + rowId);
                vgExpenseActualAmount = pageContainer.findViewWithTag("expenseActualAmount~container~" + rowId);
                vgExpenseConversionRate = pageContainer.findViewWithTag("expenseConversionRate~container~" + rowId);
            }
            etExpenseAmount = null;
            etExpenseActualAmount = null;
            etExpenseConversionRate = null;
            expenseAmountCurrencyField = null;
            if (vgExpenseAmount != null) {
                View expenseAmountContainer = vgExpenseAmount.findViewById(R.id.ll_value_container);
                etExpenseAmount = (EditText) expenseAmountContainer.findViewById(R.id.et_value);
                expenseAmountCurrencyField = (TextView) expenseAmountContainer.findViewById(R.id.tv_currency);
                spExpenseAmount = (Spinner) expenseAmountContainer.findViewById(R.id.sp_currency);
            }
            if (vgExpenseActualAmount != null) {
                View expenseActualAmountContainer = vgExpenseActualAmount.findViewById(R.id.ll_value_container);
                etExpenseActualAmount = (EditText) expenseActualAmountContainer.findViewById(R.id.et_value);
            }
            if (vgExpenseConversionRate != null) {
                View expenseConversionRateContainer = vgExpenseConversionRate.findViewById(R.id.ll_value_container);
                etExpenseConversionRate = (EditText) expenseConversionRateContainer.findViewById(R.id.et_value);
            }
            // Conversion runs only when amount, actual amount and rate fields all exist. The
            // totals below are refreshed either way.
            if (etExpenseAmount != null && etExpenseActualAmount != null && etExpenseConversionRate != null) {
                String amount = etExpenseAmount.getText().toString();
                renderHelper = new ExpenseReportHelper(context);
                String conversionRate;
                // In multi-currency mode the currency comes from the spinner, otherwise from the
                // fixed currency label. Either way getConversionValue gives "0" when there is no
                // match.
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    String choosenCurrencyValue = (String) spExpenseAmount.getSelectedItem();
                    conversionRate = getConversionValue(choosenCurrencyValue, expenseReportConstants.getCurrencyConversionsList());
                } else {
                    conversionRate = (getConversionValue(expenseAmountCurrencyField.getText().toString(), expenseReportConstants.getCurrencyConversionsList()));
                }
                // A zero or missing rate becomes 1.0. This prevents division by zero and leaves
                // the actual amount equal to the entered amount.
                if ("0.00".equals(conversionRate) || "0.0".equals(conversionRate) || "0".equals(conversionRate)) {
                    conversionRate = "1.0";
                }

                // The rate field shows two decimals, but the calculation below uses the full
                // parsed rate. For example, 1.234 is shown as 1.23.
                etExpenseConversionRate.setText(String.format(Locale.getDefault(), "%.2f", Double.parseDouble(conversionRate)));

                if ("".equals(amount)) {
                    amount = "0.00";
                }
                double amountValue = Double.parseDouble(amount);
                double conversionRateValue = Double.parseDouble(conversionRate);
                // Actual amount is the entered amount divided by the rate. Example: 150 at rate
                // 1.5 gives 100.00. An empty amount counts as 0.00.
                double actualAmount = amountValue / conversionRateValue;
                etExpenseActualAmount.setText(String.format(Locale.getDefault(), "%.2f", actualAmount));

            }

            // Report totals are refreshed after each actual-amount change, so each edit made
            // through this chain updates the summary.
            expenseCalculations(context, pageContainer, section);
        }
    }

    /**
     * This method is used to reset and calculate expense amount.
     *
     * @param context for Current state of the application/object.
     * @param rowId   for current row Id for table section.
     */
    public void expenseAmountCalculations(Context context, ViewGroup pageContainer, String rowId, Section section, String trackingMode, Section itemizedSection) {
        ViewGroup vgExpenseAmount;
        ViewGroup vgExpenseQuantity;
        ViewGroup vgExpenseCategoryName;

        EditText etExpenseAmount = null;
        String quantityRate = "";
        String quantityCurrencyCode = "";
        EditText etExpenseQuantity = null;

        // A null, empty or "container" rowId uses unsuffixed tags. actualAmountCalculations,
        // called at the end, does nothing for a null rowId and treats an empty rowId as a suffix.
        if (rowId != null && !"".equals(rowId) && !"container".equals(rowId)) {
            vgExpenseAmount = pageContainer.findViewWithTag("expenseAmount~container~" + rowId);
            vgExpenseQuantity = pageContainer.findViewWithTag("expenseQuantity~container~" + rowId);
            vgExpenseCategoryName = pageContainer.findViewWithTag("expenseCategoryName~container~" + rowId);
        } else {
            vgExpenseAmount = pageContainer.findViewWithTag("expenseAmount~container");
            vgExpenseQuantity = pageContainer.findViewWithTag("expenseQuantity~container");
            vgExpenseCategoryName = pageContainer.findViewWithTag("expenseCategoryName~container");
        }
        if (vgExpenseAmount != null) {
            View expenseAmountContainer = vgExpenseAmount.findViewById(R.id.ll_value_container);
            etExpenseAmount = (EditText) expenseAmountContainer.findViewById(R.id.et_value);
            TextView view = (TextView) expenseAmountContainer.findViewById(R.id.tv_currency);
            Spinner spinner = (Spinner) expenseAmountContainer.findViewById(R.id.sp_currency);


        }
        if (vgExpenseQuantity != null) {
            View expenseActualAmountContainer = vgExpenseQuantity.findViewById(R.id.ll_container);
            etExpenseQuantity = (EditText) expenseActualAmountContainer.findViewById(R.id.et_value);
        }

        // The selected category DropDown supplies its subject as the rate per unit and its
        // dependentId as a currency code. Both stay empty when the category tag is not a DropDown.
        if (vgExpenseCategoryName != null) {
            ViewGroup group = (ViewGroup) vgExpenseCategoryName.findViewById(R.id.rl_value_container);
            TextView tvValueField = (TextView) vgExpenseCategoryName.findViewById(R.id.tv_value);
            ImageView view = (ImageView) vgExpenseCategoryName.findViewById(R.id.iv_remove);
            Object categoryObject = tvValueField.getTag();
            if (categoryObject != null && categoryObject instanceof DropDown) {
                quantityRate = ((DropDown) categoryObject).getSubject();
                quantityCurrencyCode = ((DropDown) categoryObject).getDependentId();
            }
        }
        // Quantity-tracked amount is quantity times rate. Example: 3 units at 12.50 give 37.50. An
        // empty quantity or rate counts as 0.00, which gives 0.00.
        if (trackingMode != null && "quantityTracked".equals(trackingMode)) {
            if (etExpenseQuantity != null && etExpenseAmount != null && quantityRate != null && quantityCurrencyCode != null) {
                String quantity = etExpenseQuantity.getText().toString();
                if ("".equals(quantity)) {
                    quantity = "0.00";
                }
                if ("".equals(quantityRate)) {
                    quantityRate = "0.00";
                }
                double quantityValue = Double.parseDouble(quantity);
                double quantityRateValue = Double.parseDouble(quantityRate);
                double expenseAmountValue = quantityValue * quantityRateValue;
                etExpenseAmount.setText(String.format(Locale.getDefault(), "%.2f", expenseAmountValue));


            }
        } else if (trackingMode != null && "itemizedExpense".equals(trackingMode)) {
            // For itemized expenses the amount is the sum of the itemized attribute fields. Rows
            // find each field in LayoutGeneration.attributeToView by rowId + "_" + attributeId,
            // while the single form uses the attribute's own view.
            double totalItemizedExpenses = 0.00;
            if (itemizedSection != null) {
                List<Attribute> itemizedAttributeList = itemizedSection.getAttributes();
                for (int attrIndex = 0; attrIndex < itemizedAttributeList.size(); attrIndex++) {
                    Attribute attribute = itemizedAttributeList.get(attrIndex);
                    if (attribute != null) {
                        List<Attribute.Right> rightData = attribute.getRightData();
                        if (rightData != null && rightData.size() > 0) {
                            Attribute.Right rightAttribute = rightData.get(0);
                            rightAttribute.getTagType();
                            rightAttribute.getTagName();
                            View valueContainer;
                            if (rowId != null && !"".equals(rowId) && !"container".equals(rowId)) {
                                valueContainer = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
                            } else {
                                valueContainer = attribute.getAttributeView();
                            }
                            if (valueContainer != null) {
                                TextView view = (TextView) valueContainer.findViewById(R.id.tv_currency);
                                Spinner spinner = (Spinner) valueContainer.findViewById(R.id.sp_currency);
                                EditText etValue = (EditText) valueContainer.findViewById(R.id.et_value);
                                String etExpenseValue = etValue.getText().toString().trim();
                                if ("".equals(etExpenseValue)) {
                                    etExpenseValue = "0.00";
                                }
                                double expenseFieldValue = Double.parseDouble(etExpenseValue);
                                totalItemizedExpenses = totalItemizedExpenses + expenseFieldValue;
                                if (etExpenseAmount != null) {
                                    // The amount is rewritten after each item is added, so the
                                    // last write holds the full sum. Example: items 20 and 35.5
                                    // leave 55.50. Any other tracking mode leaves the amount
                                    // unchanged.
                                    etExpenseAmount.setText(String.format(Locale.getDefault(), "%.2f", totalItemizedExpenses));


                                }
                            }

                        }
                    }
                }

            }
        }

        // The actual amount, and through it the totals, are recalculated whatever the tracking
        // mode was.
        actualAmountCalculations(context, pageContainer, rowId, section);
    }

    /**
     * This method is used to reset the amount and quantity fields in ExpenseCreate layout.
     *
     * @param isTableSection whether the fields belong to a table section row.
     * @param createTagName  for set expense &create expense report tag name.
     */
    public void resetAmountQuantityFields(String rowId, boolean isTableSection, Section section, String createTagName) {
        EditText expenseQuantityField = null;
        EditText etExpenseAmount = null;
        ViewGroup vgExpenseQuantity;
        ViewGroup vgExpenseAmount;
        // Row fields are used only for a table section with a non-empty row id. Otherwise the
        // unsuffixed single-form fields are used.
        if (isTableSection && rowId != null && !"".equals(rowId)) {
            vgExpenseQuantity = pageContainer.findViewWithTag("expenseQuantity~container~" + rowId);
            vgExpenseAmount = pageContainer.findViewWithTag("expenseAmount~container~" + rowId);

        } else {
            vgExpenseQuantity = pageContainer.findViewWithTag("expenseQuantity~container");
            vgExpenseAmount = pageContainer.findViewWithTag("expenseAmount~container");
        }
        Spinner currencySymbolSpinner = null;
        if (vgExpenseQuantity != null && vgExpenseAmount != null) {
            expenseQuantityField = (EditText) vgExpenseQuantity.findViewById(R.id.et_value);
            etExpenseAmount = (EditText) vgExpenseAmount.findViewById(R.id.et_value);
            TextView view = (TextView) vgExpenseAmount.findViewById(R.id.tv_currency);
            currencySymbolSpinner = (Spinner) vgExpenseAmount.findViewById(R.id.sp_currency);
        }
        // Sets a quantity of "0" that cannot be edited and an empty amount that can. Both fields
        // must exist, and this must happen before the calculation at the end reads them.
        if (expenseQuantityField != null && etExpenseAmount != null) {
            expenseQuantityField.setText("0");
            etExpenseAmount.setText("");
            expenseQuantityField.setEnabled(false);
            etExpenseAmount.setEnabled(true);

        }
        // The currency spinner is set back to the user's currency code at its first matching
        // position. If there is no match, the current selection stays.
        if (currencySymbolSpinner != null) {
            int currencySize = currencySymbolSpinner.getCount();
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            String currencyCode = defaultConstants.getUserData().getCurrencyCode();
            for (int currencyIndex = 0; currencyIndex < currencySize; currencyIndex++) {
                if (currencyCode.equals(currencySymbolSpinner.getItemAtPosition(currencyIndex))) {
                    currencySymbolSpinner.setSelection(currencyIndex);
                    break;
                }
            }
        }
        // The single-expense form hides quantity entirely. Other forms blank it with an "N/A"
        // hint, which replaces the "0" set above.
        if (vgExpenseQuantity != null && expenseQuantityField != null) {
            if ("New_Expense".equals(createTagName)) {
                vgExpenseQuantity.setVisibility(View.GONE);
            } else {
                expenseQuantityField.setText("");
                expenseQuantityField.setHint("N/A");
            }
        }
        // Recalculates with an empty tracking mode, so neither quantity nor itemized logic runs.
        // The cleared amount counts as 0.00 all the way through to the totals.
        expenseAmountCalculations(context, pageContainer, rowId, section, "", null);
    }

    /**
     * Returns the rate of the entry whose name equals the code and whose id or type code also
     * equals it, with the last match winning. A null list or no match returns "0", which
     * actualAmountCalculations treats as 1.0.
     */
    public String getConversionValue(String value, List<DropDown> list) {
        String conversionValue = "0";
        if (list != null) {
            for (DropDown object : list) {
                if ((value.equals(object.getName())) && (value.equals(object.getId()) || value.equals(object.getTypeCode()))) {
                    conversionValue = object.getConversionRate();
                }
            }
        }
        return conversionValue;
    }

    /**
     * This method is used to get advanced search params to perform advanced search call using constraints.
     *
     * @return the search params, or null when no data was retrieved.
     */
    public ConnectionList getAdvancedSearchParams() {
        // Collects the form in advanced-search mode and expects the result to hold a "data"
        // object. Null collected data returns null, so there is no search.
        JSONObject objectData = retrieveData("AdvancedSearch");
        ConnectionList params = null;
        if (objectData != null) {
            JSONObject data = objectData.optJSONObject("data");
            // Each date range is read before the search data is serialized and is sent as its own
            // start and end parameters.
            String followupStartDate = data.optString("followUpDate");
            String followupEndDate = data.optString("followUpDateTo");

            String expenseDateStartDate = data.optString("expenseDate");
            String expenseDateEndDate = data.optString("expenseDateTo");

            String approvedStartDate = data.optString("approvedDate");
            String approvedEndDate = data.optString("approvedDateTo");

            params = new ConnectionList();
            // Currency codes are removed before the data is serialized, so they are not part of
            // searchData.
            data.remove("advancesAppliedCurrencyCode");
            data.remove("currencyCode");
            data.remove("expenseAmountCurrencyCode");
            //append search data
            params.add(new VelvizaNameValuePair("searchData", data.toString()));
            //Append start and end date
            params.add(new VelvizaNameValuePair("followupStartDate", followupStartDate));
            params.add(new VelvizaNameValuePair("followupEndDate", followupEndDate));

            params.add(new VelvizaNameValuePair("expenseDateStartDate", expenseDateStartDate));
            params.add(new VelvizaNameValuePair("expenseDateEndDate", expenseDateEndDate));

            params.add(new VelvizaNameValuePair("approvedStartDate", approvedStartDate));
            params.add(new VelvizaNameValuePair("approvedEndDate", approvedEndDate));

            // These removals happen after searchData was serialized when it was added. The string
            // already in params keeps these date keys, and only the data object itself changes.
            data.remove("followUpDate");
            data.remove("followUpDateTo");

            data.remove("expenseDateTo");
            data.remove("expenseDate");

            data.remove("approvedStartDate");
            data.remove("approvedEndDate");

        }
        return params;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException, ParseException {
        // The superclass handles the reply first. This class then acts only on a non-blank reply
        // that is not "Settings Updated", and only while the fragment is visible.
        super.onHttpResponse(responseString, fromObject);
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && isVisible()) {
            // These four tags cover report creation, with or without submit and with or without
            // the createExpenseReport suffix. Any status other than "FAILURE" is treated as
            // success.
            if ("ObjectCreate".equals(fromObject) || "ObjectCreateAndSubmit".equals(fromObject) ||
                    fromObject.equals("ObjectCreate_createExpenseReport") || fromObject.equals("ObjectCreateAndSubmit_createExpenseReport")) {
                JSONObject expenseReportData = new JSONObject(responseString);
                String status = expenseReportData.optString("status");
                if ("FAILURE".equals(status)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Expense number already exist.", 1, this, "createFail", 0, null);
                } else {
                    JSONObject jsonObject;
                    // The created record is read from "data" when present, otherwise from the
                    // whole reply.
                    if (expenseReportData.has("data")) {
                        jsonObject = expenseReportData.optJSONObject("data");
                    } else {
                        jsonObject = expenseReportData;
                    }
                    if (jsonObject != null) {
                        Fragment fragment = null;
                        // The "fragmentName" argument names an existing fragment, which is flagged
                        // isRefresh and isCreate so it can reload when shown again.
                        String fragmentName = getArguments().getString("fragmentName", null);
                        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_EXPENSE_REPORT);
                        isCreated = true;
                        // Each of the four report tags contains "ObjectCreate", so the success
                        // toast is shown for all of them.
                        if ("ObjectCreate".equals(fromObject) || fromObject.contains("ObjectCreate")) {
                            Toast.makeText(context, context.getResources().getString(R.string.expense_reports) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                        }
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        }
                        List<String> indexData = new ArrayList<>();
                        if (fragment != null) {
                            if (fragment.getArguments() != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("isCreate", true);
                            }
                        }
                        // onAppClick gets the created record's JSON and, when the report came from
                        // an expense, a "createExpenseReport" marker as a second entry.
                        indexData.add(jsonObject.toString());
                        if (fromObject.contains("createExpenseReport")) {
                            indexData.add("createExpenseReport");
                        }
                        onAppClick(indexData, AppConstants.OBJECT_EXPENSE_REPORT);
                        // For create-and-submit, the new id is sent to the side menu action API,
                        // the view page is loaded, and the overview page is shown, with the
                        // createExpenseReport marker when the report came from an expense.
                        if ("ObjectCreateAndSubmit".equals(fromObject) || fromObject.contains("ObjectCreateAndSubmit") ) {
                            String objectRefId = jsonObject.optString("id");

                            ConnectionList params = new ConnectionList();
                            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
                            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                            //Call the side menu action API for the created expense report.
                            apiService.sideMenuActionOne(context, params, this);
                            AppFragment appFragment = new AppFragment();
                            //Invoke the View page overview page
                            appFragment.loadViewPage(String.valueOf(objectRefId), context, "createAndSubmit");
                            if (fromObject.contains("createExpenseReport")) {
                                commonUtil.showOverviewPage(objectRefId, AppConstants.OBJECT_EXPENSE_REPORT, this, "createExpenseReport");
                            } else {
                                commonUtil.showOverviewPage(objectRefId, AppConstants.OBJECT_EXPENSE_REPORT, this);
                            }

                        }

                        // The progress overlay is removed only on the success path with a record.
                        // On the failure alert it is left as it was.
                        ProgressOverlay.removeProgress();
                    }
                }
                /*
                 * Clear the itemized row ids.
                 * */
                itemId.clear();
            } else if ("ObjectCreate_New_Expense".equals(fromObject)) {
                // A created single expense needs an explicit "SUCCESS" status, read from "expense"
                // or from the whole reply. Any other status does nothing here. This local hides
                // the expenseData field.
                JSONObject expenseData = new JSONObject(responseString);
                String status = expenseData.optString("status");
                if (status != null && "SUCCESS".equals(status)) {
                    JSONObject jsonObject;
                    if (expenseData.has("expense")) {
                        jsonObject = expenseData.optJSONObject("expense");
                    } else {
                        jsonObject = expenseData;
                    }
                    if (jsonObject != null) {
                        Fragment fragment = null;
                        String fragmentName = getArguments().getString("fragmentName", null);
                        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_EXPENSE_REPORT);
                        isCreated = true;
                        Toast.makeText(context, context.getResources().getString(R.string.expense) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        }
                        List<String> indexData = new ArrayList<>();
                        if (fragment != null) {
                            if (fragment.getArguments() != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("isCreate", true);
                            }
                        }

                        indexData.add(jsonObject.toString());
                        // Unlike report creation, there is no marker and no submit step: only the
                        // record's JSON is passed on.
                        onAppClick(indexData, AppConstants.OBJECT_EXPENSE_REPORT);
                        ProgressOverlay.removeProgress();
                    }
                }
            }
        }
    }


}
