/*
 * Builds an "Itemized Expenses" sub-section for an expense line and sets which expense fields can
 * be edited, based on the tracking mode configured for the line's category.
 * renderTrackingModeAttributes reads the category's entry from
 * ExpenseConfigData.categoryIdToExpenseCategoryItems and finds the quantity and amount containers
 * under parentContainer by tag. In itemized mode it turns the item list into section JSON with
 * itemizedCategoriesToSectionData and parses that into the itemizedSection field. It then adds a
 * header and hands the parsed attributes to renderItemizedSectionAttribute, which places one
 * currency field per item built by getItemizedSectionCurrencyField. Each field's text watcher
 * reads itemizedSection to trigger the amount recalculation, so that field must be set before the
 * user edits an item.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.JsonToView;
import com.velviza.configdata.ExpenseConfigData;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorizedExpenses {
    /**
     * The context passed to this instance's constructor.
     */
    private Context context;
    /**
     * Two-cell tablet row that is still being filled; null means the next two-column attribute
     * starts a new row.
     */
    private LinearLayout dualPaneContainer = null;
    /**
     * Only checked for null before rendering the itemized section.
     */
    private ViewGroup sectionContainer;
    /**
     * Searched by tag for the quantity and amount containers, and passed as the page container to
     * the amount recalculation.
     */
    private ViewGroup parentContainer;
    /**
     * Receives the itemized section header and the item fields, and is cast to LinearLayout when
     * rendering.
     */
    private ViewGroup itemizedContainer;
    private String tagName;
    LayoutGeneration layoutGeneration;
    AppCommonUtil commonUtil = null;
    /**
     * Set by renderTrackingModeAttributes in itemized mode and read later by every item field's
     * text watcher.
     */
    Section itemizedSection;
    /**
     * When true and a row id is present, view tags gain a "~" + rowId suffix so fields in
     * different table rows do not share tags.
     */
    boolean isTableSection;
    private String rowId;

    public CategorizedExpenses(Context context, LayoutGeneration layoutGeneration, ViewGroup sectionContainer,
                               ViewGroup parentContainer, ViewGroup itemizedContainer, String tagName, boolean isTableSection, String rowId) {
        commonUtil = new AppCommonUtil(context);
        this.context = context;
        this.layoutGeneration = layoutGeneration;
        this.sectionContainer = sectionContainer;
        this.parentContainer = parentContainer;
        this.itemizedContainer = itemizedContainer;
        this.tagName = tagName;
        this.isTableSection = isTableSection;
        this.rowId = rowId;
    }

    /**
     * Leaves the view containers, rowId and layoutGeneration null and isTableSection false, so
     * this instance has no containers to render into.
     */
    public CategorizedExpenses(Context context) {
        this.context = context;
        commonUtil = new AppCommonUtil(context);
    }

    /**
     * convert itemized categories object data to section data format
     * @param categoryId - id of category
     * @param expenseCategoryItems - itemized categories data
     * @return itemized categories data into section data
     */
    public JSONObject itemizedCategoriesToSectionData(String categoryId, JSONArray expenseCategoryItems) {

        // Stays empty when the category id is null or the item array is null or empty; callers
        // test length() != 0 to detect that case.
        JSONObject sectionObj = new JSONObject();

        if (categoryId != null && expenseCategoryItems != null && expenseCategoryItems.length() > 0) {
            try {
                // For category "12" the id becomes "itemized_expense_line_12"; the text watcher
                // only recalculates for ids containing this prefix.
                sectionObj.put("id", "itemized_expense_line_" + categoryId);
                sectionObj.put("type", "Custom");
                sectionObj.put("column", "two");
                sectionObj.put("isopen", true);
                sectionObj.put("isOpen", true);
                sectionObj.put("label", "Itemized Expenses");
                sectionObj.put("isTitleEnabled", false);
                sectionObj.put("isEnabled", true);
                sectionObj.put("showLabel", true);
                sectionObj.put("create", "Open");
                sectionObj.put("viewOrEdit", "Open");
                sectionObj.put("isVisible", true);
                sectionObj.put("parentSectionId", "expense_detail_section");

                JSONArray attArray = new JSONArray();

                for (int j = 0; j < expenseCategoryItems.length(); j++) {
                    // optJSONObject yields null for entries that are not objects, so those entries
                    // are skipped and produce no attribute.
                    JSONObject attrObj = expenseCategoryItems.optJSONObject(j);
                    if (attrObj != null) {
                        String name = attrObj.optString("name");
                        String isMandatoryStr = attrObj.optString("isMandatory");
                        String isEnabledStr = attrObj.optString("isEnabled");

                        boolean isMandatory = false;
                        boolean isEnabled = false;

                        // The flag counts as true only for "Yes", "Y" or "true" in any letter
                        // case; a missing key gives optString's empty string and so false.
                        if ("Yes".equalsIgnoreCase(isMandatoryStr) || "Y".equalsIgnoreCase(isMandatoryStr) || ("true".equalsIgnoreCase(isMandatoryStr)))
                            isMandatory = true;

                        if ("Yes".equalsIgnoreCase(isEnabledStr) || "Y".equalsIgnoreCase(isEnabledStr) || ("true".equalsIgnoreCase(isEnabledStr)))
                            isEnabled = true;

                        // normalize the item name for use in tag names
                        name = commonUtil.replaceItemizedTagName(name);

                        JSONObject attObj = new JSONObject();

                        // If normalization leaves "Meals" unchanged and the category is "12", the
                        // ids become "itemized_expenseMeals_attr_12" and the tag
                        // "itemized_expenseMeals_value_12".
                        attObj.put("attributeId", "itemized_expense" + name + "_attr_" + categoryId);
                        attObj.put("customAttributeId", "itemized_expense" + name + "_attr_" + categoryId);
                        attObj.put("type", "Custom");
                        attObj.put("isEnabled", isEnabled);
                        attObj.put("attributeTag", "currency");
                        attObj.put("showLabel", true);
                        attObj.put("isMandatory", isMandatory);

                        JSONObject labelObj = new JSONObject();
                        labelObj.put("originalLabel", attrObj.optString("name"));
                        labelObj.put("modifiedLabel", attrObj.optString("name"));
                        attObj.put("label", labelObj);

                        attObj.put("column", "two");

                        // The first right entry's tagName is what the renderer uses to tag views,
                        // and its "_value_" part is what the text watcher tests before
                        // recalculating.
                        JSONArray rightArray = new JSONArray();
                        JSONObject rightObj = new JSONObject();
                        rightObj.put("tag", "currency");
                        rightObj.put("tagName", "itemized_expense" + name + "_value_" + categoryId);
                        rightArray.put(rightObj);
                        attObj.put("right", rightArray);

                        attObj.put("scale", 2);
                        attObj.put("isVisible", true);
                        attObj.put("tagName", "itemized_expense" + name + "_value_" + categoryId);
                        attObj.put("isMultiCurrency", false);
                        attObj.put("precision", 20);

                        attArray.put(attObj);
                    }
                }
                sectionObj.put("attributes", attArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sectionObj;
    }

    /**
     * Render the expense category attributes based on the tracking mode in master data
     * @param categoryId - id of expense category
     * @param section - section object
     * @param isCreateDataMode - true for create mode
     */
    public void renderTrackingModeAttributes(String categoryId, Section section, boolean isCreateDataMode) {
        // Nothing changes when there is no category id or the config map has not been loaded.
        if (categoryId != null && ExpenseConfigData.categoryIdToExpenseCategoryItems != null) {
            JSONObject expenseCategoryItemObj = ExpenseConfigData.categoryIdToExpenseCategoryItems.get(categoryId);
            if (expenseCategoryItemObj != null) {
                String trackingMode = expenseCategoryItemObj.optString("trackingMode");
                JSONArray expenseCategoryItems = expenseCategoryItemObj.optJSONArray("expenseCategoryItems");
                String amountCurrencyCode = expenseCategoryItemObj.optString("currencyCode");
                expenseCategoryItemObj.optString("isAttendeeTrackingEnabled");

                ViewGroup vgExpenseQuantity = null;
                ViewGroup vgExpenseAmount = null;
                EditText etQuantity = null;
                EditText etAmount = null;
                Spinner spCurrencySymbol = null;

                // Table rows look up "expenseQuantity~container~" + rowId, matching the suffix
                // scheme used for item containers; otherwise the plain "~container" tag is used.
                if(isTableSection && rowId != null && !"".equals(rowId)) {
                    vgExpenseQuantity = (ViewGroup) parentContainer.findViewWithTag("expenseQuantity~container~" + rowId);
                    vgExpenseAmount = (ViewGroup) parentContainer.findViewWithTag("expenseAmount~container~" + rowId);
                } else {
                    vgExpenseQuantity = (ViewGroup) parentContainer.findViewWithTag("expenseQuantity~container");
                    vgExpenseAmount = (ViewGroup) parentContainer.findViewWithTag("expenseAmount~container");
                }
                // The input fields are only read when both containers exist; otherwise they stay
                // null and the mode branches below leave the inputs untouched.
                if (vgExpenseQuantity != null && vgExpenseAmount != null) {
                    etQuantity = (EditText) vgExpenseQuantity.findViewById(R.id.et_value);
                    etAmount = (EditText) vgExpenseAmount.findViewById(R.id.et_value);
                    TextView tvCurrencySymbol = (TextView)vgExpenseAmount.findViewById(R.id.tv_currency) ;
                    spCurrencySymbol = (Spinner) vgExpenseAmount.findViewById(R.id.sp_currency);
                }

                // Itemized mode locks both quantity and amount, since the amount is derived from
                // the item values.
                if (trackingMode != null && !"".equals(trackingMode) && "Itemized Expenses".equals(trackingMode)) {

                    if (etQuantity != null && etAmount != null) {
                        etQuantity.setEnabled(false);
                        etAmount.setEnabled(false);
                        spCurrencySymbol.setEnabled(true);
                    }

                    if (spCurrencySymbol != null) {
                        spCurrencySymbol.setEnabled(true);
                    }

                    JSONObject itemizedCategorySectionObj = itemizedCategoriesToSectionData(categoryId, expenseCategoryItems);

                    // An empty object means the category has no usable items, so no section is
                    // built.
                    if (itemizedCategorySectionObj != null && itemizedCategorySectionObj.length() != 0) {
                        JsonToView jsonToView = new JsonToView(context);
                        // create the section object from the generated json object
                        try {
                            itemizedSection = jsonToView.jsonToSectionObject(itemizedCategorySectionObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (sectionContainer != null && parentContainer != null && itemizedContainer != null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View sectionHeader = inflater.inflate(R.layout.section_header, itemizedContainer, false);
                            // Header tags follow the pattern section id + "~section" and section
                            // id + "~sectionLabel", for example
                            // "itemized_expense_line_12~section".
                            sectionHeader.setTag(itemizedSection.getId() + "~section");

                            // set the label to header
                            String title = itemizedSection.getLabel();
                            TextView titleView = (TextView) sectionHeader.findViewById(R.id.section_label);
                            titleView.setTag(itemizedSection.getId() + "~sectionLabel");
                            titleView.setText(Html.fromHtml(title));

                            itemizedContainer.addView(sectionHeader);

                            // itemizedContainer must be a LinearLayout here or the cast fails.
                            renderItemizedSectionAttribute(context, parentContainer, itemizedSection.getId(), itemizedSection.getAttributes(), (LinearLayout) itemizedContainer, rowId, section);
                        }
                    }
                } else if (trackingMode != null && !"".equals(trackingMode) && "Quantity Tracked Expense".equals(trackingMode)) {

                    if (etQuantity != null && etAmount != null) {

                        // A container that is INVISIBLE stays hidden; any other state, including
                        // GONE, is made VISIBLE.
                        if(vgExpenseQuantity.getVisibility() != View.INVISIBLE) {
                            vgExpenseQuantity.setVisibility(View.VISIBLE);
                        }
                        etQuantity.setEnabled(true);
                        etAmount.setEnabled(false);

                        // In create mode the quantity starts at "0" and the spinner jumps to the
                        // first item equal to the category currency code; with no match the
                        // selection is left as it was.
                        if (isCreateDataMode) {
                            etQuantity.setText("0");
                            if(amountCurrencyCode != null && !"".equals(amountCurrencyCode)) {
                                for(int i=0;i<spCurrencySymbol.getCount();i++) {
                                    if(amountCurrencyCode.equals(spCurrencySymbol.getItemAtPosition(i))) {
                                        spCurrencySymbol.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (spCurrencySymbol != null) {
                        spCurrencySymbol.setEnabled(false);
                    }
                } else {
                    // Every other tracking mode, including an empty one, makes the amount editable
                    // and the quantity read-only.
                    if (etQuantity != null && etAmount != null) {
                        etQuantity.setEnabled(false);
                        etAmount.setEnabled(true);
                    }
                    if (spCurrencySymbol != null) {
                        spCurrencySymbol.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * renders the itemized currency attributes into the section layout
     * @param context - activity context
     * @param pageContainer - layout
     * @param sectionId - id of itemized section
     * @param attributes - attributes in section
     * @param sectionContainer - view
     * @param rowId - row id data
     * @param section - current section object
     */
    public void renderItemizedSectionAttribute(Context context, ViewGroup pageContainer, String sectionId, List<Attribute> attributes, LinearLayout sectionContainer, String rowId, Section section) {

        // Reset so a row left half-filled by an earlier call is not reused for these attributes.
        dualPaneContainer = null;
        int attrSize = attributes.size();

        for (int iIndex = 0; iIndex < attrSize; iIndex++) {
            Attribute attribute = attributes.get(iIndex);
            // Each attribute gets a freshly inflated field view, which also becomes its stored
            // attribute view.
            ViewGroup sectionAttribute = getItemizedSectionCurrencyField(pageContainer, attribute, rowId, isTableSection, section);
            if (sectionAttribute != null) {
                List<Attribute.Right> rightData = attribute.getRightData();
                // Attributes without right data are never added to the layout, though in table
                // sections they are still registered below.
                if (rightData != null && rightData.size() > 0) {
                    Attribute.Right rightTagData = rightData.get(0);
                    String tagName = rightTagData.getTagName();

                    // The label is found through the "~label" tag assigned in
                    // getItemizedSectionCurrencyField; only the exact text "true", in any case,
                    // marks it as mandatory.
                    if ("true".equalsIgnoreCase(attribute.getIsMandatory())) {
                        TextView tvLabel = (TextView) sectionAttribute.findViewWithTag(tagName + "~label");
                        if (tvLabel != null) {
                            tvLabel.setTextColor(Color.RED);
                        }
                    }

                    String column = attribute.getColumn();

                    // The context must be a VelvizaHomePage or this cast fails; two-column
                    // attributes are paired side by side only on tablets.
                    if (((VelvizaHomePage) context).isTablet() && "two".equals(column)) {
                        if (dualPaneContainer == null) {
                            LayoutInflater inflate = LayoutInflater.from(context);
                            dualPaneContainer = (LinearLayout) inflate.inflate(R.layout.create_dual_pane_layout, sectionContainer, false);
                            sectionContainer.addView(dualPaneContainer);
                        }

                        // Zero width with weight 1 gives each of the two cells an equal share of
                        // the row.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        sectionAttribute.setLayoutParams(params);

                        // The dual-pane layout starts with placeholder cells v_cell_1 and
                        // v_cell_2, and each attribute replaces one. With three two-column
                        // attributes, A replaces cell 1, B replaces cell 2 and closes the row, and
                        // C opens a new row whose second placeholder stays.
                        View v1 = dualPaneContainer.findViewById(R.id.v_cell_1);
                        View v2 = dualPaneContainer.findViewById(R.id.v_cell_2);
                        // 10dp is converted to pixels and added as inner spacing: right padding on
                        // the left cell, left padding on the right cell.
                        int paddingPixel = (int) commonUtil.convertDpValueToPx(context, 10.0f);
                        if (v1 != null) {
                            sectionAttribute.setPadding(sectionAttribute.getPaddingLeft(), sectionAttribute.getPaddingTop(), sectionAttribute.getPaddingRight() + paddingPixel, sectionAttribute.getPaddingBottom());
                            dualPaneContainer.addView(sectionAttribute, 0);
                            dualPaneContainer.removeView(v1);
                        } else {
                            if (v2 != null) {
                                dualPaneContainer.addView(sectionAttribute, 1);
                                dualPaneContainer.removeView(v2);
                                sectionAttribute.setPadding(sectionAttribute.getPaddingLeft() + paddingPixel, sectionAttribute.getPaddingTop(), sectionAttribute.getPaddingRight(), sectionAttribute.getPaddingBottom());
                                dualPaneContainer = null;
                            }
                        }
                    } else {
                        // A full-width attribute ends any pending pair, so the next two-column
                        // attribute opens a fresh row.
                        dualPaneContainer = null;
                        sectionContainer.addView(sectionAttribute);
                    }
                }
                // In table sections the id becomes rowId + "_" + attributeId and the value
                // container is registered in the static LayoutGeneration.attributeToView. For row
                // "r1" and attribute "itemized_expenseMeals_attr_12" the key is
                // "r1_itemized_expenseMeals_attr_12".
                if ("table".equals(section.getSectionType())) {
                    if (rowId != null) {
                        attribute.setId(rowId + "_" + attribute.getAttributeId());
                        LayoutGeneration.attributeToView.put(rowId + "_" + attribute.getAttributeId(), attribute.getAttributeView());
                    }
                }
            }
        }
    }

    /**
     * Builds the currency field view for an itemized attribute
     * @param pageContainer - main view
     * @param attribute - attr object
     * @param rowId - row id data
     * @param isTableSection - table or not
     * @param section - section object
     * @return View
     */
    private ViewGroup getItemizedSectionCurrencyField(final ViewGroup pageContainer, Attribute attribute, final String rowId, final boolean isTableSection, final Section section) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the caller's addView and setLayoutParams decide its final
        // layout.
        ViewGroup attributeView = (ViewGroup) inflater.inflate(R.layout.create_currency_code, null, false);
        final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

        TextView tvLabel = (TextView) attributeView.findViewById(R.id.tv_label);
        View vValueContainer = attributeView.findViewById(R.id.ll_value_container);
        final EditText etValue = (EditText) attributeView.findViewById(R.id.et_value);
        final TextView tvCurrency = (TextView) attributeView.findViewById(R.id.tv_currency);
        final Spinner spCurrency = (Spinner) attributeView.findViewById(R.id.sp_currency);

        if (attribute != null) {
            String label = attribute.getModifiedLabel();
            tvLabel.setText(label);
            etValue.setHint("0.00");
            // Only the value container is stored as the attribute view, not the whole field, and
            // that is the view registered for table rows.
            attribute.setAttributeView(vValueContainer);
            // The currency label shows the user's own currency code from DefaultConstants, not the
            // category currency.
            tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
            etValue.setEnabled(!attribute.isDisabledField());

            final List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right rightTagData = rightData.get(0);
                final String tagName = rightTagData.getTagName();

                // All of this field's tags derive from the right-data tagName: "~label", the bare
                // tag on the input, "~currencyCode", and "~container" with an optional row suffix.
                tvLabel.setTag(tagName + "~label");

                etValue.setTag(tagName);

                spCurrency.setTag(tagName + "~currencyCode");

                // Only a null rowId is checked here, so an empty rowId still produces a tag ending
                // in "~container~".
                if (isTableSection && rowId != null) {
                    attributeView.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeView.setTag(tagName + "~container");
                }

                // Only afterTextChanged has a body; the other two callbacks are empty methods the
                // interface requires.
                etValue.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // recalculate the expense amount from the itemized values

                        if (itemizedSection.getId().contains("itemized_expense_line_") && tagName.contains("_value_")) {
                            ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                            expenseReportCreate.expenseAmountCalculations(context, pageContainer, rowId, section, "itemizedExpense", itemizedSection);
                        }
                    }
                });
            }
        }
        // Returned even when the attribute is null, in which case the view has no label, tags or
        // listener.
        return attributeView;
    }

}
