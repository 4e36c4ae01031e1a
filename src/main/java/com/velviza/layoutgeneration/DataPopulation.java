/*
 * Fills an already rendered, tag-addressed form with the values of one JSON record, after
 * LayoutGeneration has built the views. populateData walks the sections that are enabled and
 * allowed by AppUtil. Table sections are cleared and re-rendered with one row view per data line,
 * and populateTableRows then writes each line into the matching child. Plain sections go attribute
 * by attribute through populateDataToPage, which picks a field filler from the attribute's first
 * tag type. Most fillers find their widget by a view tag "<tagName>~container", with "~<rowId>"
 * appended inside table rows, so these tags must match the ones the renderer set. Addresses are
 * filled last, reusing the section list that populateData stored when new address blocks must be
 * rendered.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.velviza.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnUpdateState;
import com.velviza.estimate.EstimateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-object state between calls. objectId and the callback are fixed at construction.
 * sections is captured by populateData so that later address rendering can hand it to a new
 * LayoutGeneration. commonUtil is rebuilt for each table section. The static helpers near the end
 * use no instance state and can be called on their own.
 */
public class DataPopulation {

    /**
     * Chooses the object-specific branches in this class. It decides which table sections take the
     * row path, which reference tags are left unfilled, whether follow-up fields are shown,
     * whether the estimate supplier inner section is filled, and how estimate status and response
     * dates are formatted.
     */
    private final long objectId;
    /**
     * Null until populateData receives a non-null list. After that it keeps the last such list,
     * which populateAddressAttributes passes to the LayoutGeneration it creates for added address
     * blocks.
     */
    private List<Section> sections;
    /**
     * Used only as a constructor argument for the LayoutGeneration that renders added address
     * blocks.
     */
    private OnUpdateState onUpdateCallBack;
    /**
     * Replaced by a fresh AppCommonUtil at every table section, and given that table's
     * LayoutGeneration at the end of populateTableSectionAttribute. Other methods create their own
     * local instances instead of using this one.
     */
    protected AppCommonUtil commonUtil;

    /**
     * Only stores its two arguments. Population starts with populateData, which must run before
     * sections is set.
     */
    public DataPopulation(OnUpdateState onUpdateState, long objectId) {
        this.objectId = objectId;
        this.onUpdateCallBack = onUpdateState;
    }

    /**
     * Entry point. It expects the views for every section to exist already, because values are
     * written into them by tag. customAttributes is read once from the record and shared by all
     * plain and table sections. The approval-history table for estimates is rendered and filled
     * after the normal sections. Address attributes are handled at the end even when sections is
     * null, so a layout with only addresses still gets its address fields.
     */
    public void populateData(LayoutGeneration layoutGenerationArg, ViewGroup viewGroupArg,
                             List<Section> sections, JSONObject indexDataArg, Context contextArg,
                             FragmentManager fragmentManager, List<Attribute> addressAttributes,
                             List<DropDown> addPhoneAndEmailAttributes, List<DropDown> phoneType,
                             List<DropDown> emailType, List<DropDown> addressType,
                             Map<String, DropDown> removedDropDownList,
                             boolean isFromCustomApp, String actionType, View masterAddView,
                             String est_MaterialSupplierID) throws JSONException {
        // With no section list, nothing but the address step runs, and the stored sections field
        // keeps its earlier value.
        if (sections != null) {
            this.sections = sections;

            // optJSONArray yields null when the key is missing. Downstream custom lookups check
            // for null before they read from this array.
            JSONArray customDetails = indexDataArg
                    .optJSONArray("customAttributes");
            Section section;
            // Sections are filled in list order, so when two sections contain widgets with the
            // same tag, the later section's value is the one left in place.
            for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
                section = sections.get(sectionIndex);
                String isEnabled = section.getIsEnabled();
                // A section is filled only when AppUtil.getLimitedSectionByObjectId returns true
                // for this object, action and supplier id and the section's enabled flag is
                // exactly the string "true". A Boolean-like "TRUE" or a missing flag skips the
                // section.
                boolean isAllowedSection =
                        AppUtil.getLimitedSectionByObjectId(contextArg, objectId, section.getId(),
                                actionType, section.getType(), indexDataArg,
                                est_MaterialSupplierID, "");
                if ("true".equals(isEnabled)
                        && isAllowedSection) {
                    // Java binds && before ||, so this reads as: the section is a table, and
                    // either the record is an expense report whose supplier id is non-null and not
                    // New_Expense, or the object is an invoice, an estimate or a work order. Table
                    // sections of any other object, and expense reports without such an id, fall
                    // through to the plain attribute path below.
                    if ("table"
                            .equals(section.getSectionType())
                            && (est_MaterialSupplierID != null
                            && !"New_Expense".equals(est_MaterialSupplierID)
                            && objectId == AppConstants.OBJECT_EXPENSE_REPORT || objectId == AppConstants.OBJECT_INVOICE
                            || objectId == AppConstants.OBJECT_ESTIMATES
                            || objectId == AppConstants.OBJECT_WORKODERS)) {
                        populateTableSectionAttribute(
                                layoutGenerationArg, contextArg, viewGroupArg, section,
                                indexDataArg, customDetails, addPhoneAndEmailAttributes, phoneType,
                                emailType, removedDropDownList, fragmentManager, addressType,
                                isFromCustomApp, actionType);
                    } else {
                        // The empty row id makes every filler look up its widget by the
                        // un-suffixed "<tagName>~container" tag.
                        populateSectionAttribute(contextArg, viewGroupArg,
                                section.getAttributes(), indexDataArg, customDetails,
                                addPhoneAndEmailAttributes, phoneType, emailType,
                                removedDropDownList, "");

                        // Inner sections are filled here only for the New_Expense case. Each is
                        // filled inside the view tagged with the inner section's own id, and only
                        // when its enabled flag is "true".
                        if (est_MaterialSupplierID != null
                                && "New_Expense".equals(est_MaterialSupplierID)) {
                            List<Section> innerSections =
                                    section.getInnerSections();

                            if (innerSections != null
                                    && innerSections.size() > 0) {
                                for (int index = 0; index < innerSections.size(); index++) {
                                    Section innerSection = innerSections.get(index);

                                    // findViewWithTag searches the whole form, not just the
                                    // current section, so an inner section id must be unique in
                                    // the layout for the right container to be found.
                                    ViewGroup sectionContainerView =
                                            (ViewGroup) viewGroupArg
                                                    .findViewWithTag(innerSection
                                                            .getId());
                                    String isInnerSectionEnabled = innerSection.getIsEnabled();
                                    if ("true".equals(isInnerSectionEnabled)) {
                                        populateSectionAttribute(contextArg,
                                                sectionContainerView,
                                                innerSection.getAttributes(),
                                                indexDataArg, customDetails,
                                                addPhoneAndEmailAttributes, phoneType,
                                                emailType, removedDropDownList, "");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The estimate approval table has no entry in the layout's section list. It is built
            // from LoadCustomTableAttribute, rendered in Edit mode and filled only when the record
            // carries a non-empty approvalHistory array.
            JSONArray approvalHistory = indexDataArg.optJSONArray("approvalHistory");
            if (objectId == AppConstants.OBJECT_ESTIMATES && approvalHistory != null && approvalHistory.length() > 0) {
                LoadCustomTableAttribute loadCustomTableAttribute = new LoadCustomTableAttribute();
                Section sectionApproval = loadCustomTableAttribute.formSection();

                // The section view must be rendered first. Only after that does the
                // "approvalHistory~section" tag exist for the lookup that follows.
                layoutGenerationArg
                        .renderCreateLayout(
                                layoutGenerationArg, sectionApproval,
                                viewGroupArg, fragmentManager, addressType, phoneType,
                                emailType, "Edit", false, est_MaterialSupplierID, null);

                // The row container is taken from the rendered view and stored on the section.
                // populateTableSectionAttribute clears and fills section.getSectionContainer(), so
                // without this step it would have no container to work on.
                View sectionApprovalView = viewGroupArg.findViewWithTag("approvalHistory~section");
                LinearLayout sectionContainerView =
                        (LinearLayout) sectionApprovalView
                                .findViewById(R.id.sectionContainer);
                sectionApproval.setSectionContainer(sectionContainerView);
                populateTableSectionAttribute(
                        layoutGenerationArg, contextArg, viewGroupArg, sectionApproval,
                        indexDataArg, customDetails, addPhoneAndEmailAttributes, phoneType,
                        emailType, removedDropDownList, fragmentManager, addressType,
                        isFromCustomApp, actionType);
            }

        }
        // Runs after all sections, so address values are written into views that section rendering
        // has already created.
        populateAddressAttributes(contextArg, viewGroupArg, indexDataArg, fragmentManager,
                addressAttributes, addressType, isFromCustomApp, actionType, masterAddView);

    }

    /**
     * Fills a flat attribute list into one container. Address attributes are skipped because
     * populateAddressAttributes fills them from the record's addresses array. innerTableRowId
     * selects the row-suffixed tags, and an empty or null id means top-level tags.
     */
    public void populateSectionAttribute(Context contextArg, ViewGroup viewGroup,
                                         List<Attribute> attributes, JSONObject indexDataArg,
                                         JSONArray customDetails,
                                         List<DropDown> addPhoneAndEmailAttributes,
                                         List<DropDown> phoneType, List<DropDown> emailType,
                                         Map<String, DropDown> removedDropDownList, String innerTableRowId) throws JSONException {
        Attribute attribute;
        // Each attribute is filled independently. One whose first tag type matches no branch is
        // left untouched, and a JSONException from a filler stops the loop.
        for (int index = 0; index < attributes.size(); index++) {

            attribute = attributes.get(index);
            if (!attribute.isAddressAttribute()) {
                populateDataToPage(contextArg, viewGroup, attribute, indexDataArg, customDetails,
                        addPhoneAndEmailAttributes, phoneType, emailType,
                        removedDropDownList, innerTableRowId);
            }
        }
    }

    /**
     * Re-renders a table section's rows from scratch, then fills them. Standard tables take their
     * rows from the record array named by the section's line type. Custom tables take them from
     * the "rows" of the matching customAttributes entry of type table. The row count rendered here
     * must equal the rows populateTableRows walks, because rows are matched to children by
     * position.
     */
    private void populateTableSectionAttribute(
            LayoutGeneration layoutGeneration, Context contextArg, ViewGroup viewGroupArg,
            Section section, JSONObject indexDataArg, JSONArray customDetails,
            List<DropDown> addPhoneAndEmailAttributes, List<DropDown> phoneType,
            List<DropDown> emailType, Map<String, DropDown> removedDropDownList,
            FragmentManager fm, List<DropDown> addressType, boolean isFromCustomApp,
            String actionType) throws JSONException {
        // Created anew for each table section, so the LayoutGeneration stored at the end belongs
        // to the last table processed.
        commonUtil = new AppCommonUtil(contextArg);
        String sectionId = section.getId();
        LinearLayout sectionContainer = section.getSectionContainer();

        // With no LayoutGeneration nothing is cleared or rendered. Only the final
        // setLayoutGeneration(null) call runs.
        if (layoutGeneration != null) {
            // Old rows are dropped first. Otherwise newly rendered rows would follow stale ones
            // and the positional child lookups in populateTableRows would land on the wrong rows.
            sectionContainer.removeAllViews();

            if ("Standard".equals(section.getType())) {
                String lineType = section.getLineType();
                // A missing line array renders no rows at all. An empty array is handled next and
                // renders one blank row.
                JSONArray jsonLineTypes = indexDataArg.optJSONArray(lineType);
                if (jsonLineTypes != null) {
                    // For an empty line list a single row is rendered in Create mode with the
                    // "emptyRow" marker, and populateTableRows is not called because there is no
                    // data to write.
                    if (jsonLineTypes.length() == 0) {

                        layoutGeneration.renderCreateTableAttribute(
                                layoutGeneration, contextArg, viewGroupArg, section.getId(),
                                section.getAttributes(), sectionContainer, fm, addressType,
                                phoneType, emailType, "Create", isFromCustomApp,
                                section,
                                viewGroupArg.findViewWithTag(sectionId + "~section"),
                                false, "emptyRow");
                    } else {
                        // Expense lines nest sub-lines through parentLineId. Only top-level lines,
                        // whose parentLineId is the empty string, get a row view. This is why
                        // populateTableRows keeps its own child index. For example, lines with
                        // parents "", "L1" and "" render two rows.
                        if ("expenseLines".equals(lineType)) {
                            for (int expenseLineIndex = 0; expenseLineIndex < jsonLineTypes.length(); expenseLineIndex++) {
                                JSONObject lineObject = jsonLineTypes.optJSONObject(expenseLineIndex);
                                String parentLineId = lineObject.optString("parentLineId");
                                // optString returns "" rather than null for a missing key, so a
                                // line without parentLineId counts as top-level.
                                if ("".equals(parentLineId) && parentLineId != null) {
                                    layoutGeneration.renderCreateTableAttribute(
                                            layoutGeneration, contextArg, viewGroupArg, section.getId(),
                                            section.getAttributes(), sectionContainer, fm, addressType,
                                            phoneType, emailType, "Edit", isFromCustomApp, section,
                                            viewGroupArg.findViewWithTag(sectionId + "~section"),
                                            true, "");
                                }
                            }
                        } else {
                            // For other line types every element gets one Edit-mode row, so the
                            // child count equals the array length.
                            for (int rowIndex = 0; rowIndex < jsonLineTypes.length(); rowIndex++) {
                                layoutGeneration.renderCreateTableAttribute(
                                        layoutGeneration, contextArg, viewGroupArg, section.getId(),
                                        section.getAttributes(), sectionContainer, fm, addressType,
                                        phoneType, emailType, "Edit", isFromCustomApp, section,
                                        viewGroupArg.findViewWithTag(sectionId + "~section"),
                                        true, "");
                            }
                        }

                        // Called only after all rows exist, because filling walks the section
                        // container's children by index.
                        populateTableRows(contextArg, viewGroupArg, section,
                                indexDataArg, customDetails, addPhoneAndEmailAttributes, phoneType,
                                emailType, removedDropDownList, fm, addressType, isFromCustomApp,
                                actionType);
                    }
                }
            } else {
                // Custom tables need both the key on the record and the parsed array. The has()
                // check and the null check agree except when the key holds something other than an
                // array.
                if (indexDataArg.has("customAttributes")
                        && customDetails != null) {

                    int jsonCustomDetailsLength = customDetails.length();
                    for (int customDetailIndex = 0; customDetailIndex < jsonCustomDetailsLength; customDetailIndex++) {
                        JSONObject customDetailObject = customDetails.optJSONObject(customDetailIndex);
                        String customDetailType = customDetailObject.optString("customAttributeType");
                        String customDetailId = customDetailObject
                                .optString("customAttributeId");

                        // A custom entry belongs to this table when its type is "table" and its
                        // customAttributeId equals the section id. Each matching entry renders its
                        // rows and triggers a fill.
                        if ("table".equals(customDetailType)
                                && sectionId.equals(customDetailId)) {
                            JSONArray rowObjectArray = customDetailObject.optJSONArray("rows");

                            // One Edit-mode row per element of "rows", in array order.
                            // populateTableRows later matches row i to child i.
                            for(int customRowIndex = 0 ; customRowIndex < rowObjectArray.length() ; customRowIndex++){
                                layoutGeneration.renderCreateTableAttribute(
                                        layoutGeneration, contextArg, viewGroupArg, section.getId(),
                                        section.getAttributes(), sectionContainer, fm, addressType,
                                        phoneType, emailType, "Edit", isFromCustomApp, section,
                                        viewGroupArg.findViewWithTag(sectionId + "~section"),
                                        true, "");
                            }
                            populateTableRows(contextArg, viewGroupArg, section, indexDataArg,
                                    customDetails, addPhoneAndEmailAttributes, phoneType,
                                    emailType, removedDropDownList, fm, addressType, isFromCustomApp, actionType);

                        }
                    }
                }
            }
        }
        // Runs whether or not any rows were rendered, so commonUtil always ends holding the
        // argument, null included.
        commonUtil.setLayoutGeneration(layoutGeneration);
    }

    /**
     * Fills rows rendered by populateTableSectionAttribute. Each data row that was rendered is
     * written into the next child of the section container, so the two must stay in the same order.
     */
    public void populateTableRows(
            Context contextArg, ViewGroup viewGroupArg, Section section,
            JSONObject indexDataArg, JSONArray customDetails,
            List<DropDown> addPhoneAndEmailAttributes, List<DropDown> phoneType,
            List<DropDown> emailType, Map<String, DropDown> removedDropDownList,
            FragmentManager fm, List<DropDown> addressType, boolean isFromCustomApp,
            String actionType) throws JSONException {
        String sectionId = section.getId();
        LinearLayout sectionContainer = section.getSectionContainer();
        EstimateHelper estimateHelper;
        // The two table kinds are filled from different places. Standard tables use per-line
        // objects, each passed as the record so fillers read their own keys. Custom tables use the
        // column objects inside the customAttributes table entry.
        if ("Standard".equals(section.getType())) {
            String lineType = section.getLineType();
            JSONArray jsonLineType = indexDataArg.optJSONArray(lineType);

            if (jsonLineType != null) {
                // Advanced only when a line was actually filled, so sub-lines of expense reports
                // do not consume a child view.
                int childIndex = 0;
                for (int rowIndex = 0; rowIndex < jsonLineType.length(); rowIndex++) {
                    // For expense lines the children hold only top-level lines, so a separate
                    // child index is kept.
                    ViewGroup rowContainer = (ViewGroup) sectionContainer
                            .getChildAt(childIndex);
                    // Reset for every line, so a row whose tag is not a String is filled with
                    // un-suffixed lookups instead of inheriting the previous row's id.
                    String innerTableRowDynamicId = null;
                    JSONObject lineDetailsObject = jsonLineType.getJSONObject(rowIndex);
                    // Each line can carry its own customAttributes. They are passed as
                    // customDetails, so custom attributes inside rows resolve against the line,
                    // not the whole record.
                    JSONArray rowCustomDetails = lineDetailsObject
                            .optJSONArray("customAttributes");
                    // optString gives "" for lines without a parent, which marks them as top-level
                    // below.
                    String parentId = lineDetailsObject.optString("parentLineId");

                    if ("expenseLines".equals(lineType)) {
                        if ("".equals(parentId)) {

                            // The row view's String tag is the dynamic row id that the renderer
                            // appended to every widget tag in that row. Filling with it targets
                            // "<tagName>~container~<rowId>" and keeps identical tags in different
                            // rows apart.
                            if (rowContainer.getTag() != null
                                    && rowContainer.getTag() instanceof String) {
                                innerTableRowDynamicId = (String) rowContainer
                                        .getTag();
                            }
                            populateSectionAttribute(contextArg,
                                    (ViewGroup) sectionContainer
                                            .getChildAt(childIndex),
                                    section.getAttributes(), lineDetailsObject,
                                    rowCustomDetails, addPhoneAndEmailAttributes,
                                    phoneType, emailType, removedDropDownList,
                                    innerTableRowDynamicId);
                            // Child index and line index diverge here. For lines with parents "",
                            // "L1" and "", the third line goes to child 1, not child 2.
                            childIndex++;
                        }
                    } else {
                        if (rowContainer.getTag() != null
                                && rowContainer.getTag() instanceof String) {
                            innerTableRowDynamicId = (String) rowContainer
                                    .getTag();
                        }
                        populateSectionAttribute(contextArg,
                                (ViewGroup) sectionContainer.getChildAt(childIndex),
                                section.getAttributes(), lineDetailsObject,
                                rowCustomDetails, addPhoneAndEmailAttributes,
                                phoneType, emailType, removedDropDownList,
                                innerTableRowDynamicId);
                        childIndex++;
                    }

                    // Inner sections are visited for every line, including expense sub-lines that
                    // were not filled. In that case the row id is still null, the string
                    // concatenation produces a "~null" suffix, and the null check below skips the
                    // section when no view carries that tag.
                    List<Section> innerSections = section.getInnerSections();
                    if (innerSections != null && innerSections.size() > 0) {
                        for (int index = 0; index < innerSections.size(); index++) {
                            String isEnabled;
                            Section innerSection = innerSections.get(index);
                            isEnabled = innerSection.getIsEnabled();
                            String innerSectionId = innerSection.getId();
                            // Constructed for each inner section, but it is consulted only for the
                            // estimate supplier section.
                            estimateHelper = new EstimateHelper(contextArg);
                            if ("true".equals(isEnabled)) {
                                // Inner section containers are tagged "<innerSectionId>~<rowId>".
                                // For inner section "details" in row "r4" the lookup tag is
                                // "details~r4".
                                ViewGroup sectionContainerView = (ViewGroup) viewGroupArg.
                                        findViewWithTag(innerSection.getId() + "~" + innerTableRowDynamicId);
                                // Inner sections that were not rendered for this row are skipped
                                // rather than filled into a null container.
                                if (sectionContainerView == null) {
                                    continue;
                                }
                                // On estimates the supplier information section is filled only
                                // when showSupplierItemPrice() returns "Y". Every other enabled
                                // inner section is filled unconditionally.
                                if (objectId == AppConstants.OBJECT_ESTIMATES
                                        && "supplier_information_section"
                                        .equals(innerSectionId)) {
                                    if ("Y".equals(estimateHelper.showSupplierItemPrice())) {
                                        populateSectionAttribute(contextArg,
                                                sectionContainerView,
                                                innerSection.getAttributes(),
                                                lineDetailsObject, rowCustomDetails,
                                                addPhoneAndEmailAttributes, phoneType,
                                                emailType, removedDropDownList, innerTableRowDynamicId);
                                    }
                                } else {
                                    populateSectionAttribute(contextArg,
                                            sectionContainerView,
                                            innerSection.getAttributes(),
                                            lineDetailsObject, rowCustomDetails,
                                            addPhoneAndEmailAttributes, phoneType,
                                            emailType, removedDropDownList, innerTableRowDynamicId);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Custom tables read their cells from the customAttributes table entry whose id equals
            // the section id. Each cell is matched to a layout attribute and handed to
            // populateCustomAttributes.
            if (indexDataArg.has("customAttributes")
                    && customDetails != null) {
                int jsonCustomDetailsLength = customDetails.length();
                Attribute attribute;
                List<Attribute.Right> rightData;
                Attribute.Right right;
                String attributeType, attributeId;
                for (int customDetailIndex = 0; customDetailIndex < jsonCustomDetailsLength; customDetailIndex++) {
                    JSONObject customDetailObject = customDetails
                            .optJSONObject(customDetailIndex);
                    String customDetailType = customDetailObject
                            .optString("customAttributeType");
                    String customDetailId = customDetailObject
                            .optString("customAttributeId");

                    if ("table"
                            .equals(customDetailType)
                            && sectionId.equals(customDetailId)) {
                        // Row order here must equal the order populateTableSectionAttribute
                        // rendered, because row i is written into child i of the section
                        // container.
                        JSONArray rowObjectArray = customDetailObject.optJSONArray("rows");

                        for (int rowIndex = 0; rowIndex < rowObjectArray.length(); rowIndex++) {
                            JSONObject rowObject = rowObjectArray.optJSONObject(rowIndex);
                            // Each row has its own customAttributeId. Column ids combine it with a
                            // layout attribute id, so row "r2" and attribute "a5" match only
                            // column id "r2_a5".
                            String rowId = rowObject.optString("customAttributeId");
                            JSONArray columnObjects = rowObject.optJSONArray("columns");
                            String tagType, customAttributeId, customAttributeTagName;
                            String rowDynamicId = null;
                            JSONObject columnObject;
                            // Every attribute is checked against every column, so a row costs
                            // attributes times columns comparisons. Only exact id matches are
                            // filled.
                            List<Attribute> attributes = section.getAttributes();

                            for (int attributeIndex = 0; attributeIndex < attributes.size(); attributeIndex++) {
                                attribute = attributes.get(attributeIndex);

                                // Attributes without right data have no tag type and are skipped.
                                // The first entry's tag type decides which widget filler handles
                                // the cell.
                                rightData = attribute.getRightData();
                                if (rightData != null && rightData.size() > 0) {
                                    right = rightData.get(0);
                                    tagType = right.getTagType();
                                    right.getTagName();
                                    attributeType = attribute.getType();
                                    attributeId = attribute.getAttributeId();
                                    // Only Custom attributes can match table cells. Standard
                                    // attributes in a custom table are left as rendered.
                                    if ("Custom"
                                            .equals(attributeType)) {
                                        for (int columnIndex = 0; columnIndex < columnObjects
                                                .length(); columnIndex++) {
                                            columnObject = columnObjects
                                                    .optJSONObject(columnIndex);
                                            customAttributeTagName = columnObject
                                                    .optString("customAttributeName");
                                            customAttributeId = columnObject
                                                    .optString("id");
                                            // The row view is looked up again for each column. Its
                                            // String tag gives the row id for suffixed widget
                                            // tags, and rowDynamicId keeps the last String tag
                                            // seen within this row.
                                            ViewGroup rowContainer = (ViewGroup) sectionContainer
                                                    .getChildAt(rowIndex);
                                            if (rowContainer.getTag() != null
                                                    && rowContainer.getTag() instanceof String) {
                                                rowDynamicId = (String) rowContainer
                                                        .getTag();
                                            }
                                            // The cell's display name is passed as the tag name.
                                            // Widgets inside custom rows are therefore found by
                                            // "<customAttributeName>~container~<rowId>".
                                            if (customAttributeId.equals(rowId + "_"
                                                    + attributeId)) {
                                                populateCustomAttributes(
                                                        contextArg,
                                                        (ViewGroup) sectionContainer
                                                                .getChildAt(rowIndex),
                                                        attribute, columnObject,
                                                        customAttributeTagName,
                                                        tagType, rowDynamicId, indexDataArg);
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
    }

    /**
     * Routes one custom value object to the filler for its type. The object is either a table cell
     * or a customAttributes entry. Typed fillers receive isFromCustomApp true and the value read
     * here, so they do not read the record. A type that matches no branch leaves the widget as
     * rendered.
     */
    private void populateCustomAttributes(Context contextArg, ViewGroup rowContainer,
                                          Attribute attribute, JSONObject customDetailObject,
                                          String customAttributeTagName, String customAttributeType, String innerTableRowId, JSONObject indexDataArg) {
        JSONObject customTypeObject;
        customTypeObject = customDetailObject;
        String customAttributeValue = customTypeObject
                .optString("customAttributeValue");
        String customAttributeValueId = customTypeObject
                .optString("customAttributeValueId");
        JSONArray customAttributeValues = customTypeObject.optJSONArray("attributeValues");
        // Checkboxes take the attributeValues array, one entry per selected option.
        if ("check".equals(customAttributeType)) {
            populateSectionCheckBoxField(rowContainer, customAttributeTagName,
                    customAttributeValues, innerTableRowId);
        } else if ("radio".equals(customAttributeType)) {
            // Radio buttons are selected by the value id rather than the display value.
            populateSectionRadioGroupField(rowContainer, customAttributeTagName,
                    customAttributeValueId, attribute, innerTableRowId);
        } else if ("currency".equals(customAttributeType)) {
            // Currency values arrive as text and are formatted with the attribute's scale. The
            // record's currency code is not consulted on this path.
            populateSectionCurrencyField(attribute, rowContainer, customAttributeTagName,
                    null, true, customAttributeValue, innerTableRowId);
        } else if ("textarea".equals(customAttributeType)
                || "input".equals(customAttributeType)
                || "link".equals(customAttributeType)
                || "number".equals(customAttributeType)) {
            populateSectionInputField(attribute, rowContainer, customAttributeTagName,
                    null, true, customAttributeValue, customAttributeType, innerTableRowId);
        } else if ("date".equals(customAttributeType)) {
            populateSectionDateField(rowContainer, customAttributeTagName, null,
                    true, customAttributeValue, innerTableRowId);
        } else if ("select".equals(customAttributeType)) {
            populateSectionCustomSelectField(rowContainer, customAttributeTagName,
                    customAttributeValue, customAttributeValueId, innerTableRowId);
        } else if ("fileUpload".equals(customAttributeType)) {
            // The value object itself is passed as the record, so populateUploadField reads the
            // document list from its attributeValues array.
            populateUploadField(contextArg, attribute, rowContainer, customAttributeTagName,
                    customDetailObject, false, null, customAttributeType, innerTableRowId);
        } else if ("email".equals(customAttributeType)
                || "phone".equals(customAttributeType)) {
            // Phone and email values are not taken from the custom object. They are looked up in
            // the record's phoneNumbers or emailAddresses array by attribute id.
            populatePhoneEmailField(rowContainer, attribute, customAttributeTagName, customAttributeType, innerTableRowId, indexDataArg);
        }
    }

    /**
     * Writes each address in the record into its rendered block. Blocks with an
     * "addMoreAttributeId" prefix are rendered on the fly. For contact and lead conversions, if no
     * address could be placed with content, one address is copied into the master address view as
     * a fallback.
     */
    private void populateAddressAttributes(Context contextArg, ViewGroup viewGroupArg,
                                           JSONObject indexDataArg, FragmentManager fragmentManager,
                                           List<Attribute> addressAttribute, List<DropDown> addressType,
                                           boolean isFromCustomApp, String actionType, View masterAddView) throws JSONException {

        JSONArray jsonAddressArray = indexDataArg
                .optJSONArray("addresses");

        if (jsonAddressArray != null && jsonAddressArray.length() > 0) {
            ViewGroup addressContainer;
            String addressAttributeId;
            JSONObject addressObject;
            View defaultAddContainer;
            JSONArray jsonDefaultAddressArray = new JSONArray();
            // A container tagged "address_section~container" replaces the masterAddView argument.
            // It is also required for rendering added address blocks.
            defaultAddContainer = viewGroupArg.findViewWithTag("address_section~container");
            if(defaultAddContainer != null){
                masterAddView = defaultAddContainer;
            }
            // Each address is handled in array order. addressContainer is cleared at the start of
            // each pass so an unplaced address is not written into the previous one's block.
            for (int addressIndex = 0; addressIndex < jsonAddressArray.length(); addressIndex++) {
                addressContainer = null;
                addressObject = jsonAddressArray.optJSONObject(addressIndex);
                addressAttributeId = addressObject.optString("addressAttributeId");

                if (addressAttributeId != null) {
                    //Add new Address
                    if (addressAttributeId.startsWith("addMoreAttributeId")) {
                        // Added addresses can be rendered only inside the default address
                        // container. Without it the address stays unplaced and is collected for
                        // the fallback below.
                        if (defaultAddContainer != null) {
                            // A new LayoutGeneration is built for each added address, using this
                            // object's callback, object id, stored sections and action type.
                            LayoutGeneration layoutGeneration = new LayoutGeneration(
                                    contextArg, onUpdateCallBack, objectId, sections, actionType);
                            String addressId = addressObject.optString("addressId");
                            addressContainer = layoutGeneration.renderAddNewAddress(
                                    layoutGeneration, contextArg, addressAttributeId,
                                    (ViewGroup) defaultAddContainer, addressAttribute, fragmentManager,
                                    viewGroupArg, addressType, addressId, null, isFromCustomApp);
                        }
                    } else {
                        // Existing address blocks are tagged with their addressAttributeId. A
                        // tagged view that is not a ViewGroup is treated as not found.
                        if (viewGroupArg.findViewWithTag(addressAttributeId) instanceof ViewGroup) {
                            addressContainer = (ViewGroup) viewGroupArg
                                    .findViewWithTag(addressAttributeId);
                        }
                    }

                    if (addressContainer != null) {
                        // For conversions, an address is still filled into its block, but one with
                        // both lines empty is also collected, so the fallback below can treat it
                        // as having no content.
                        if ("ContactConvert".equals(actionType) || "LeadConvert".equals(actionType)) {
                            populateAddressFields(addressContainer, addressObject);
                            // An address with both lines empty is collected for the fallback.
                            if ("".equals(addressObject.optString("addressLine1"))
                                    && "".equals(addressObject.optString("addressLine2"))) {
                                jsonDefaultAddressArray.put(addressObject);
                            }
                        } else {
                            populateAddressFields(addressContainer, addressObject);
                        }
                    } else {
                        // Addresses with no block, outside conversions too, are collected. They
                        // affect the fallback only for conversion actions.
                        jsonDefaultAddressArray.put(addressObject);
                    }
                }
            }

            // The fallback runs only for conversions with a master view, and only when every
            // address was collected, meaning none was placed with a non-empty line. One address
            // placed with content cancels it, because that address is never collected.
            if (("ContactConvert".equals(actionType) || "LeadConvert".equals(actionType))
                    && masterAddView != null
                    && jsonDefaultAddressArray.length() == jsonAddressArray.length()) {
                JSONObject jsonDefaultAddressObject = null;
                int jsonAddressLength = jsonDefaultAddressArray.length();
                // Picks the first collected address with either line non-empty. If none has
                // content, the loop ends on the last one. For example, with lines empty, "Main
                // St", empty, the second address is chosen.
                for (int index = 0; index < jsonAddressLength; index++) {
                    jsonDefaultAddressObject = jsonDefaultAddressArray.optJSONObject(index);
                    String addressLine1 = jsonDefaultAddressObject.optString("addressLine1");
                    String addressLine2 = jsonDefaultAddressObject.optString("addressLine2");
                    if (!"".equals(addressLine1) || !"".equals(addressLine2)) {
                        break;
                    }
                }
                if (jsonDefaultAddressObject != null) {
                    View masterAddViewObj;
                    // When the master view is the default address container, values go into its
                    // child tagged "address_section_attr_id". Otherwise they go into the master
                    // view itself. Field tags inside are still built from the chosen address's own
                    // addressAttributeId.
                    if ("address_section~container".equals(masterAddView.getTag().toString())) {
                        masterAddViewObj = masterAddView.findViewWithTag("address_section_attr_id");
                    } else {
                        masterAddViewObj = masterAddView;
                    }
                    populateAddressFields(masterAddViewObj, jsonDefaultAddressObject);
                }
            }

        }
    }

    /**
     * Decides whether a tag is shown at all with respect to follow-up fields. Any tag other than
     * followUpDate and followUpDescription passes. Those two pass only for cases and expense
     * reports. For example, followUpDate on an invoice returns false and the field stays unfilled.
     */
    private boolean isFollowUpDetailsAvailable(long objectId, String tagName) {
        boolean isFollowUpDetailsAvailable = false;
        if (((objectId == AppConstants.OBJECT_CASES)
                || objectId == AppConstants.OBJECT_EXPENSE_REPORT)
                && ("followUpDate".equals(tagName) || "followUpDescription".equals(tagName))) {
            isFollowUpDetailsAvailable = true;
        } else if (!"followUpDate".equals(tagName) && !"followUpDescription".equals(tagName)) {
            isFollowUpDetailsAvailable = true;
        }
        return isFollowUpDetailsAvailable;
    }

    /**
     * Fills one attribute from the record by the tag type of its first right entry. A two-entry
     * right list marks compound widgets. Contact attributes go to the contact filler before any
     * tag-name filtering. Audit, affiliate and default billing currency tags, and follow-up tags
     * outside their objects, are not filled. Fillers given a null value with isFromCustomApp false
     * read the value from the record by tag name themselves.
     */
    public void populateDataToPage(Context contextArg, ViewGroup viewGroup,
                                   Attribute attribute, JSONObject indexDataArg, JSONArray customDetails,
                                   List<DropDown> addPhoneAndEmailAttributes, List<DropDown> phoneType,
                                   List<DropDown> emailType,
                                   Map<String, DropDown> removedDropDownList, String innerTableRowDynamicId)
            throws JSONException {
        List<Attribute.Right> rightData = attribute.getRightData();
        boolean isReferenceEnabled = true;
        // Attributes without right data carry no tag to look up and are skipped entirely.
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagType = right.getTagType();
            String tagName = right.getTagName();
            // On contacts, customers, leads and opportunities, reference, account, referenceField
            // and formula tags are left as rendered. On other objects they are filled like their
            // type below.
            if (("reference".equals(tagType)
                    || "account".equals(tagType)
                    || "referenceField".equals(tagType) || "formula"
                    .equals(tagType))
                    && (objectId == AppConstants.OBJECT_CONTACTS
                    || objectId == AppConstants.OBJECT_CUSTOMERS
                    || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                isReferenceEnabled = false;
            }

            // Contact attributes are matched on the attribute's name type, not its tag type. They
            // fill phone or email rows from the record whatever the tag name.
            if ("contact".equals(attribute.getAttributeNameType())) {
                populateSectionContactField(contextArg, attribute, indexDataArg, phoneType, emailType);
            } else {

                boolean isFollowUpDetailsAvailable = isFollowUpDetailsAvailable(objectId, tagName);

                if (!"createdByName".equals(tagName)
                        && !"lastUpdatedByName".equals(tagName)
                        && !"creationDate".equals(tagName)
                        && !"lastUpdateDate".equals(tagName)
                        && isFollowUpDetailsAvailable
                        && !"affiliateLogoId".equals(tagName)
                        && !"isAffiliate".equals(tagName)
                        && !"defaultBillingCurrency".equals(tagName)
                        && isReferenceEnabled) {
                    String attributeType = attribute.getType();
                    String value;
                    // Standard attributes map directly to record keys. Custom attributes are
                    // resolved through customDetails instead.
                    if ("Standard".equals(attributeType)) {
                        // With two right entries only two pairings are handled: number with select
                        // (amount plus currency picker) and input or currency with button (the
                        // apply-style field). Any other pairing is left unfilled, even if the
                        // first tag type alone would match a branch below.
                        if (1 < rightData.size()) {
                            String newTagType = rightData.get(1).getTagType();
                            if ("number".equals(tagType)
                                    && "select".equals(newTagType)) {
                                value = null;
                                populateSectionCurrencyField(attribute, viewGroup, tagName,
                                        indexDataArg, false, value, innerTableRowDynamicId);

                            } else if (("input".equals(tagType) || "currency"
                                    .equals(tagType)) && "button".equals(newTagType)) {

                                value = null;
                                populateInputButtonField(viewGroup, tagName, indexDataArg,
                                        false, value, innerTableRowDynamicId);
                            }

                        } else if ("input".equals(tagType)
                                || "number".equals(tagType)
                                || "link".equals(tagType)
                                || "label".equals(tagType)
                                || "referenceField".equals(tagType)) {
                            // A unit price shown as a reference field is filled as currency, so it
                            // gets the currency label or spinner and scale formatting. Other
                            // reference fields are filled as plain input.
                            if ("referenceField".equals(tagType) && "unitPrice".equals(tagName)) {
                                value = null;
                                populateSectionCurrencyField(attribute, viewGroup, tagName,
                                        indexDataArg, false, value, innerTableRowDynamicId);
                            } else {
                                value = null;
                                populateSectionInputField(attribute, viewGroup, tagName,
                                        indexDataArg, false, value, tagType, innerTableRowDynamicId);
                            }

                        } else if ("date".equals(tagType)) {
                            value = null;
                            // lastContactedDate is rendered as a text input rather than a date
                            // picker. The input filler reformats it into the user's date format
                            // itself.
                            if ("lastContactedDate".equals(tagName)) {
                                populateSectionInputField(attribute, viewGroup, tagName,
                                        indexDataArg, false, value, tagType, innerTableRowDynamicId);
                            } else {
                                populateSectionDateField(viewGroup, tagName, indexDataArg,
                                        false, value, innerTableRowDynamicId);
                            }
                        } else if ("currency".equals(tagType)
                                || "currencyCode".equals(tagType)
                                || "formula".equals(tagType)) {
                            // Currency, currency code and formula tags share the currency filler,
                            // which reads the record's currencyCode and formats with the
                            // attribute's scale (two decimals by default).
                            value = null;
                            populateSectionCurrencyField(attribute, viewGroup, tagName,
                                    indexDataArg, false, value, innerTableRowDynamicId);
                        } else if ("select_search".equals(tagType)) {
                            // Select-search fields are filled through the attribute's own stored
                            // view, so no container or row id is passed. Only tags and labels are
                            // handled there.
                            populateSectionSelectSearchField(contextArg, attribute,
                                    indexDataArg, addPhoneAndEmailAttributes,
                                    removedDropDownList);
                        } else if ("simpleTextarea".equals(tagType)
                                || "textarea".equals(tagType)) {
                            value = null;
                            populateSectionInputField(attribute, viewGroup, tagName,
                                    indexDataArg, false, value, tagType, innerTableRowDynamicId);
                        } else if ("toggle".equals(tagType)
                                || "on_off".equals(tagType)) {
                            // Toggle and on_off both map to the switch filler, which turns the
                            // switch on for Y, Yes or true in any case.
                            populateSectionSwitchField(viewGroup, tagName, attribute,
                                    indexDataArg, innerTableRowDynamicId);
                        } else if ("upload".equals(tagType)) {
                            value = null;
                            // Non-custom uploads read their document list from the record array
                            // named by the tag.
                            populateUploadField(contextArg, attribute, viewGroup, tagName,
                                    indexDataArg, false, value, tagType, innerTableRowDynamicId);
                        }
                    } else if ("Custom".equals(attributeType)) {
                        // Custom attributes are resolved against customDetails, which is the
                        // record's customAttributes at top level or a line's own customAttributes
                        // inside table rows.
                        populateCustomAttributeByAttributeId(contextArg,
                                tagName, tagType, customDetails, viewGroup,
                                attribute, innerTableRowDynamicId, indexDataArg);
                    }
                }
            }
        }
    }

    /**
     * Finds the customDetails entries for one layout attribute and fills them. Radio attributes
     * match by attribute id with no early exit, so every entry with that id is applied. Other
     * types match the first entry whose customAttributeName equals the tag name and stop there.
     */
    private void populateCustomAttributeByAttributeId(Context contextArg,
                                                      String tagName, String tagType, JSONArray customDetails,
                                                      ViewGroup viewGroup, Attribute attribute, String innerTableRowId,
                                                      JSONObject indexDataArg) {
        String customTagName;
        // A null or empty array leaves the widget as rendered.
        if (customDetails != null && customDetails.length() > 0) {
            JSONObject customItemObject;
            for (int customAttributeIndex = 0; customAttributeIndex < customDetails
                    .length(); customAttributeIndex++) {
                customItemObject = customDetails
                        .optJSONObject(customAttributeIndex);
                customTagName = customItemObject.optString("customAttributeName");
                String attributeIdFromLayout = attribute.getAttributeId();
                // For a radio attribute, an entry whose id does not match can still be taken by
                // the name comparison below, which then ends the loop.
                if ("radio"
                        .equals(tagType)
                        && attributeIdFromLayout.equals(customItemObject
                        .optString("customAttributeId"))) {
                    populateCustomAttributes(contextArg, viewGroup,
                            attribute, customItemObject, customTagName,
                            tagType, innerTableRowId, indexDataArg);
                } else if (customTagName.equals(tagName)) {
                    // The layout tag type, not the entry's own type, chooses the filler. A name
                    // match with a differing type still uses the layout's widget kind.
                    populateCustomAttributes(contextArg, viewGroup,
                            attribute, customItemObject, customTagName,
                            tagType, innerTableRowId, indexDataArg);
                    break;
                }
            }
        }
    }

    /**
     * Writes one address object into the widgets of an address block. Every field is found by the
     * tag "<field>~<addressAttributeId>~container", taken from the object's own
     * addressAttributeId. A field whose container is absent is skipped, so partial address layouts
     * are filled as far as they go.
     */
    private void populateAddressFields(View addressContainer,
                                       JSONObject addressObject) {

        String addressAttributeId = addressObject
                .optString("addressAttributeId");
        // Address Types
        View addressTypeContainer = addressContainer
                .findViewWithTag("addressType~" + addressAttributeId + "~container");
        if (addressTypeContainer != null) {
            Spinner spAddressType = (Spinner) addressTypeContainer
                    .findViewById(R.id.sp_value);
            String addressTypeCode = addressObject
                    .optString("addressTypeCode");
            if (spAddressType != null && addressTypeCode != null) {
                // The spinner is tagged with the whole address serialized as JSON, so the full
                // address stays attached to the block even when no type matches.
                spAddressType.setTag(addressObject.toString());
                DropDown existingValueObject;
                // Selects the first spinner item whose type code equals the address's type code.
                // With no match the spinner keeps its current selection.
                for (int index = 0; index < spAddressType.getCount(); index++) {
                    existingValueObject = (DropDown) spAddressType
                            .getItemAtPosition(index);
                    if (existingValueObject != null && addressTypeCode.equals(existingValueObject.getTypeCode())) {
                        spAddressType.setSelection(index);
                        break;
                    }
                }
            }
        }
        // address line1

        View addressLine1Container = addressContainer
                .findViewWithTag("addressLine1~" + addressAttributeId + "~container");
        if (addressLine1Container != null) {
            EditText etAddressLine1 = (EditText) addressLine1Container
                    .findViewById(R.id.et_value);

            String addressLine1 = addressObject
                    .optString("addressLine1");
            if (etAddressLine1 != null && addressLine1 != null) {
                etAddressLine1.setText(addressLine1);
            }
        }

        View addressLin2Container = addressContainer
                .findViewWithTag("addressLine2~" + addressAttributeId + "~container");

        if (addressLin2Container != null) {
            EditText etAddressLine2 = (EditText) addressLin2Container
                    .findViewById(R.id.et_value);

            String addressLine2 = addressObject
                    .optString("addressLine2");
            if (etAddressLine2 != null && addressLine2 != null) {
                etAddressLine2.setText(addressLine2);
            }
        }

        View cityContainer = addressContainer
                .findViewWithTag("city~" + addressAttributeId + "~container");
        if (cityContainer != null) {
            EditText etCity = (EditText) cityContainer
                    .findViewById(R.id.et_value);
            String city = addressObject.optString("city");
            if (etCity != null && city != null) {
                etCity.setText(city);
            }
        }

        View stateContainer = addressContainer
                .findViewWithTag("state~" + addressAttributeId + "~container");
        if (stateContainer != null) {
            // The state widget may be either a text field or a spinner. The value is attached as
            // the view's tag rather than shown as text, leaving display to whatever reads that
            // tag.
            View stateView = stateContainer.findViewById(R.id.et_value);
            String state = addressObject.optString("state");
            String stateCode = addressObject
                    .optString("stateCode");
            if (stateView == null) {
                stateView = stateContainer.findViewById(R.id.sp_value);
            }
            // With a non-empty state code the tag is a States object holding code and name.
            // Otherwise only the state name string is stored, for example "Ontario" with no code.
            if (stateCode != null && !"".equals(stateCode) && state != null) {
                States stateObject = new States();
                stateObject.setStateCode(stateCode);
                stateObject.setStateName(state);
                stateView.setTag(stateObject);
            } else {
                stateView.setTag(state);
            }
        }

        View zipCodeContainer = addressContainer
                .findViewWithTag("zipCode~" + addressAttributeId + "~container");
        if (zipCodeContainer != null) {
            EditText etZipCode = (EditText) zipCodeContainer
                    .findViewById(R.id.et_value);
            String zipCode = addressObject.optString("zipCode");

            if (etZipCode != null && zipCode != null) {
                etZipCode.setText(zipCode);
            }
        }

        View deliveryInstructionsContainer = addressContainer
                .findViewWithTag("deliveryInstructions~" + addressAttributeId + "~container");

        if (deliveryInstructionsContainer != null) {
            EditText etDeliveryInstructions = (EditText) deliveryInstructionsContainer
                    .findViewById(R.id.et_value);
            String deliveryInstructions = addressObject
                    .optString("deliveryInstructions");

            if (etDeliveryInstructions != null && deliveryInstructions != null) {
                etDeliveryInstructions.setText(deliveryInstructions);
            }
        }

        View countryContainer = addressContainer
                .findViewWithTag("country~" + addressAttributeId + "~container");
        if (countryContainer != null) {
            Spinner spCountry = (Spinner) countryContainer
                    .findViewById(R.id.sp_value);
            // Countries are selected by id by comparing against each spinner item's AppComCountry
            // id. The first match wins.
            String countryId = addressObject.optString("countryId");
            if (spCountry != null && countryId != null) {
                AppComCountry appcomCountryId;
                for (int index = 0; index < spCountry.getCount(); index++) {
                    appcomCountryId = (AppComCountry) spCountry
                            .getItemAtPosition(index);
                    if (appcomCountryId != null && countryId.equals(appcomCountryId.getCountryId())) {
                        spCountry.setSelection(index);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills the repeatable phone or email rows of a contact attribute from the record's
     * phoneNumbers or emailAddresses array. Which array is used depends on whether the first right
     * tag name is phoneType. A row is reused when a child already carries the entry's id as tag.
     * Otherwise a new Edit-mode row is rendered into the attribute's container.
     */
    private void populateSectionContactField(Context contextArg, Attribute attribute, JSONObject indexDataArg, List<DropDown> phoneType, List<DropDown> emailType) {
        View valueContainer = attribute.getAttributeView();
        if (valueContainer != null) {
            List<Attribute.Right> right = attribute.getRightData();
            JSONArray jsonCommunicationArray;
            boolean isPhoneType = false;
            if ("phoneType".equals(right.get(0).getTagName())) {
                jsonCommunicationArray = indexDataArg.optJSONArray("phoneNumbers");
                isPhoneType = true;
            } else {
                jsonCommunicationArray = indexDataArg.optJSONArray("emailAddresses");
            }

            // A missing or empty array leaves the existing rows untouched.
            if (jsonCommunicationArray != null && jsonCommunicationArray.length() > 0) {
                JSONObject communicationObject;
                View commView;

                for (int communicationIndex = 0; communicationIndex < jsonCommunicationArray.length(); communicationIndex++) {
                    communicationObject = jsonCommunicationArray.optJSONObject(communicationIndex);
                    String id = communicationObject.optString("id");
                    String attributeId = communicationObject.optString("attributeId", "");
                    // An entry is shown when its attributeId is empty and its id lacks an email_
                    // or phone_ prefix, or when its attributeId is non-empty and lacks those
                    // prefixes. For example, id "phone_2" with empty attributeId is skipped, and
                    // id "c17" with empty attributeId is shown.
                    if (id != null && ("".equals(attributeId) && !id.startsWith("email_") && !id.startsWith("phone_") || (!"".equals(attributeId) && !attributeId.startsWith("email_") && !attributeId.startsWith("phone_")))) {
                        commView = valueContainer.findViewWithTag(id);
                        String communicationId = communicationObject.optString("communicationId");
                        // Rows are created on demand, so a record with three numbers on a layout
                        // with one row ends with three rows, each tagged with its entry id.
                        if (commView == null) {
                            if (isPhoneType) {
                                commView = LayoutGeneration.renderContactView(attribute,
                                        contextArg, id, "Phone",
                                        (LinearLayout) valueContainer, 0,
                                        phoneType, "Edit");
                            } else {
                                commView = LayoutGeneration.renderContactView(attribute,
                                        contextArg, id, "Email",
                                        (LinearLayout) valueContainer, 0,
                                        emailType, "Edit");
                            }
                        }
                        Spinner spValue = (Spinner) commView.findViewById(R.id.sp_value);
                        EditText etValue = (EditText) commView.findViewById(R.id.et_value);
                        ImageView ivRemove = (ImageView) commView.findViewById(R.id.iv_remove);
                        // The remove icon carries the communication id, which is what the removal
                        // handling receives when the row is deleted.
                        ivRemove.setTag(communicationId);
                        String commType;
                        if (isPhoneType) {
                            commType = communicationObject.optString("phoneTypeCode");
                            String commValue = communicationObject.optString("phoneNumber");
                            if (commValue != null) {
                                etValue.setText(commValue);
                            }
                        } else {
                            commType = communicationObject.optString("emailTypeCode");
                            String emailAddress = communicationObject
                                    .optString("emailAddress");
                            if (emailAddress != null) {
                                etValue.setText(emailAddress);
                            }
                        }

                        // Selects the first type spinner item whose type code equals the entry's
                        // phone or email type code. With no match the spinner keeps its selection.
                        if (commType != null) {
                            for (int index = 0; index < spValue.getCount(); index++) {
                                DropDown existingValueObject = (DropDown) spValue
                                        .getItemAtPosition(index);
                                if (commType.equals(existingValueObject
                                        .getTypeCode())) {
                                    spValue.setSelection(index);
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Shows a value picked in a search-select and records it on the text view's tag as a DropDown
     * with id, dependent id and name. A blank value, for example "  ", clears the tag to null and
     * leaves the remove icon unchanged. selectedValue must not be null, since it is trimmed.
     */
    public static void updateSearchSelectValue(ViewGroup viewGroup,
                                               String selectedValue, String selectedId, String dependentId) {
        TextView tvValue = (TextView) viewGroup.findViewById(R.id.tv_value);
        ImageView ivRemove = (ImageView) viewGroup.findViewById(R.id.iv_remove);
        tvValue.setText(selectedValue);
        DropDown selectedObject = null;
        if (!"".equals(selectedValue.trim())) {
            ivRemove.setClickable(true);
            ivRemove.setImageResource(R.drawable.ic_action_remove);

            selectedObject = new DropDown();
            selectedObject.setId(selectedId);
            selectedObject.setDependentId(dependentId);
            selectedObject.setName(selectedValue);
        }
        tvValue.setTag(selectedObject);
    }

    /**
     * Shows a picked tax and, when the value container's tag holds the list of available tax
     * DropDowns, tags the text view with the entry whose id matches. The text is set even when
     * nothing matches, in which case the old tag remains. taxObject and isMultiTax are not read
     * here.
     */
    public static void updateSearchSelectTaxValue(ViewGroup selectedViewGroup, String selectedValue, String selectedId, JSONObject taxObject, String isMultiTax) {
        ViewGroup viewGroup = (ViewGroup) selectedViewGroup.findViewById(R.id.rl_value_container);
        TextView tvValue = (TextView) selectedViewGroup.findViewById(R.id.tv_value);
        ImageView ivRemove = (ImageView) selectedViewGroup.findViewById(R.id.iv_remove);
        tvValue.setText(selectedValue);
        // Only a non-empty list whose first element is a DropDown is accepted. Any other tag skips
        // the matching entirely.
        Object object = viewGroup.getTag();
        if (object != null && object instanceof List && ((List) object).size() > 0
                && ((List) object).get(0) instanceof DropDown) {
            List<DropDown> dropDownList = (List<DropDown>) object;
            DropDown selectedObject;
            for (int i = 0; i < dropDownList.size(); i++) {
                selectedObject = dropDownList.get(i);
                String addedTaxId = selectedObject.getId();
                // Every entry with the matching id is applied in turn, so with duplicate ids the
                // last one ends up on the tag.
                if (selectedId != null && addedTaxId.equals(selectedId)) {
                    ivRemove.setClickable(true);
                    ivRemove.setImageResource(R.drawable.ic_action_remove);
                    tvValue.setTag(selectedObject);
                }
            }
        }
    }

    /**
     * Fills a select field from a dropdown list and a stored value matched by id or type code.
     * Disabled options are dropped unless they are the current value, so an old choice still
     * displays. The filtered list is stored on the value container's tag for later use. value must
     * be non-null whenever the list is non-null.
     */
    public static void populateSelectField(View valueContainer, List<DropDown> dropDownList, String value, boolean isRemovable) {
        ViewGroup viewGroup = (ViewGroup) valueContainer.findViewById(R.id.rl_value_container);
        TextView valueView = (TextView) valueContainer.findViewById(R.id.tv_value);
        ImageView ivRemove = (ImageView) valueContainer.findViewById(R.id.iv_remove);
        List<DropDown> dropDownValueList = new ArrayList<>();
        DropDown selectedValueObject = null;
        if (dropDownList != null) {
            for (DropDown dropDown : dropDownList) {
                // For example, options A (enabled) and B (disabled, id "b") with value "b" keep
                // both and select B. With value "x" only A is kept.
                if (dropDown.isEnabled() || value.equals(dropDown.getId()) || value.equals(dropDown.getTypeCode())) {
                    dropDownValueList.add(dropDown);
                    if (value.equals(dropDown.getId()) || value.equals(dropDown.getTypeCode())) {
                        selectedValueObject = dropDown;
                    }
                }
            }
            viewGroup.setTag(dropDownValueList);
        }
        // A matched value is shown by name. Its remove icon is activated only when the field is
        // removable and the icon is enabled.
        if (selectedValueObject != null) {
            valueView.setTag(selectedValueObject);
            valueView.setText(selectedValueObject.getName());
            if (ivRemove.isEnabled() && isRemovable) {
                ivRemove.setImageResource(R.drawable.ic_action_remove);
                ivRemove.setClickable(true);
            }
        } else if (!isRemovable && dropDownValueList.size() > 0) {
            // A non-removable field with no matching value defaults to the first remaining option,
            // so it never stays empty while options exist.
            DropDown firstDropDown = dropDownValueList.get(0);
            valueView.setTag(firstDropDown);
            valueView.setText(firstDropDown.getName());
            if (ivRemove.isEnabled()) {
                ivRemove.setImageResource(R.drawable.ic_action_remove);
                ivRemove.setClickable(true);
            }
        }
        // Non-removable fields end with the remove icon disabled and unclickable, overriding any
        // activation above.
        if (!isRemovable && dropDownValueList.size() > 0) {
            ivRemove.setClickable(false);
            ivRemove.setEnabled(false);
        }
    }

    /**
     * Checks the boxes listed in a custom checkbox value array. Each entry's attributeId, trimmed,
     * is the tag of one checkbox inside the value container. Boxes are only checked, never
     * cleared, so options that are not listed keep their rendered state. The array must be
     * non-null.
     */
    private void populateSectionCheckBoxField(ViewGroup viewGroup,
                                              String tagName, JSONArray jsonCheckBoxArray, String innerTableRowDynamicId) {
        View checkBoxContainer;
        // Inside table rows the container tag gets the row id suffix. For tag "Size" in row "r3"
        // it is "Size~container~r3".
        if (innerTableRowDynamicId != null && !"".equals(innerTableRowDynamicId)) {
            checkBoxContainer = viewGroup
                    .findViewWithTag(tagName + "~container~" + innerTableRowDynamicId);
        } else {
            checkBoxContainer = viewGroup
                    .findViewWithTag(tagName + "~container");
        }

        if (checkBoxContainer != null) {
            LinearLayout llValueContainer = (LinearLayout) checkBoxContainer
                    .findViewById(R.id.ll_value_container);
            String attributeIdFromJSON;
            for (int valueIndex = 0; valueIndex < jsonCheckBoxArray.length(); valueIndex++) {
                attributeIdFromJSON = jsonCheckBoxArray.optJSONObject(valueIndex).optString("attributeId");
                View checkBoxView = llValueContainer.findViewWithTag(attributeIdFromJSON.trim());
                if (checkBoxView != null) {
                    ((CheckBox) checkBoxView).setChecked(true);
                }
            }
        }
    }

    /**
     * Selects one radio button of a custom radio group. The group container is found by the
     * attribute's first right tag name. The button is tagged "<valueId>||<tagName>" using the
     * custom attribute name passed in, so value "v3" with name "Color" looks for "v3||Color".
     */
    private void populateSectionRadioGroupField(ViewGroup viewGroup,
                                                String tagName, String attributeValue, Attribute attribute, String innerTableRowDynamicId) {
        String radioGroupTagName = null;
        List<Attribute.Right> attributeRight = attribute.getRightData();
        Attribute.Right attributeRightZero;
        View radioGroupContainer = null;
        if (attributeRight != null && attributeRight.size() > 0) {
            attributeRightZero = attributeRight.get(0);
            radioGroupTagName = attributeRightZero.getTagName();
        }

        // With no right data there is no group tag, and nothing is selected.
        if (radioGroupTagName != null) {
            if (innerTableRowDynamicId != null && !"".equals(innerTableRowDynamicId)) {
                radioGroupContainer = viewGroup
                        .findViewWithTag(radioGroupTagName + "~container~" + innerTableRowDynamicId);
            } else {
                radioGroupContainer = viewGroup
                        .findViewWithTag(radioGroupTagName + "~container");
            }
        }

        if (radioGroupContainer != null) {
            LinearLayout rgValueContainer = (LinearLayout) radioGroupContainer
                    .findViewById(R.id.rg_value_container);

            // Only the matching button is checked. Unchecking the others is left to the group
            // view.
            View radioView = rgValueContainer.findViewWithTag(attributeValue + "||" + tagName);
            if (radioView != null) {
                ((RadioButton) radioView).setChecked(true);
            }
        }
    }

    /**
     * Fills an amount field with its currency. For record data, the value and currencyCode come
     * from the record. The currency is either shown as a label or selected in a spinner, depending
     * on which is visible. The amount is formatted with the attribute's scale, two decimals by
     * default.
     */
    private void populateSectionCurrencyField(Attribute attribute, View viewGroup,
                                              String tagName, JSONObject indexDataArg,
                                              boolean isFromCustomApp, String value, String rowId) {
        View currencyContainer;
        // Inside table rows the container tag carries the row id suffix, for example
        // "amount~container~r1".
        if (rowId != null && !"".equals(rowId)) {
            currencyContainer = viewGroup.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            currencyContainer = viewGroup.findViewWithTag(tagName + "~container");
        }
        if (currencyContainer != null) {
            TextView tvCurrency = (TextView) currencyContainer.findViewById(R.id.tv_currency);
            Spinner spCurrency = (Spinner) currencyContainer.findViewById(R.id.sp_currency);
            EditText etValue = (EditText) currencyContainer.findViewById(R.id.et_value);
            if (!isFromCustomApp) {
                value = indexDataArg.optString(tagName);
                String currencyCode = indexDataArg.optString("currencyCode");
                String potentialAmount = "potentialAmount";
                // A visible label shows the record's currency only for potentialAmount and amount.
                // Other amount fields show the user's default currency from DefaultConstants.
                if (tvCurrency.getVisibility() == View.VISIBLE && currencyCode != null && !"".equals(currencyCode)) {
                    if (potentialAmount.equals(tagName) || "amount".equals(tagName)) {
                        tvCurrency.setText(currencyCode);
                    } else {
                        DefaultConstants defaultConstant = DefaultConstants
                                .getDefaultConstantsInstance();
                        tvCurrency.setText(defaultConstant.getUserData().getCurrencyCode());
                    }
                } else if (currencyCode != null) {
                    // Otherwise the currency spinner is moved to the first String item equal to
                    // the record's currency code. Items that are not strings are ignored.
                    Object object;
                    for (int index = 0; index < spCurrency.getCount(); index++) {
                        object = spCurrency.getItemAtPosition(index);
                        if (object instanceof String
                                && currencyCode.equals(object.toString())) {
                            spCurrency.setSelection(index);
                            break;
                        }
                    }
                }
            }
            String scale = attribute.getScale();
            String decimal = "2";
            if (scale != null && !"".equals(scale)) {
                decimal = scale;
            }
            // An empty value or a lone "." becomes zero. For example, "12.5" with scale "3"
            // becomes "12.500". The text must parse as a double. Locale.getDefault() may print a
            // comma as the decimal separator.
            if (value != null) {
                if ("".equals(value) || ".".equals(value)) {
                    value = "0.00";
                }
                value = String.format(Locale.getDefault(), "%." + decimal + "f",
                        Double.parseDouble(value));
            }
            // A null value, possible on the custom path, is passed through as is, which leaves the
            // field empty.
            etValue.setText(value);
        }
    }

    /**
     * Fills an input field paired with an action button, such as a promotion code or credits. It
     * always reads from the record and ignores the row id and the isFromCustomApp flag. A filled
     * value locks the input and relabels the button Remove.
     */
    private void populateInputButtonField(
            View viewGroup, String tagName, JSONObject indexDataArg,
            boolean isFromCustomApp, String value, String innerTableRowId) {

        View inputButtonContainer;
        inputButtonContainer = viewGroup.findViewWithTag(tagName + "~container");

        if (inputButtonContainer != null) {
            EditText editText = (EditText) inputButtonContainer
                    .findViewById(R.id.et_value);
            Button button = (Button) inputButtonContainer
                    .findViewById(R.id.apply_action);
            TextView tvCurrency = (TextView) inputButtonContainer.findViewById(R.id.tv_currency);
            String value1 = indexDataArg.optString(tagName);
            // Stays "0" unless the record has promoCodeAmount. It is stored as the input's tag
            // next to the applied code.
            String promoCodeAmountString = "0";
            String currencyCode1;
            currencyCode1 = indexDataArg.optString("currencyCode");
            if ("promotionCode".equals(tagName)) {
                if (indexDataArg.has("promoCodeAmount")) {
                    promoCodeAmountString = indexDataArg.optString("promoCodeAmount");
                }
                // An empty promotion code leaves the field editable with its rendered button text.
                if (value1 != null && !"".equals(value1)) {
                    editText.setText(value1);
                    editText.setTag(promoCodeAmountString);
                    editText.setEnabled(false);
                    button.setText("Remove");
                }
            } else if ("creditsApplied".equals(tagName)) {
                tvCurrency.setText(currencyCode1);
                // Credits lock the field only when the amount is non-empty and above zero. The
                // value must parse as a double, so "0" or "0.00" stay editable.
                if (!"".equals(value1) && Double.parseDouble(value1) > 0) {
                    editText.setText(value1);
                    editText.setEnabled(false);
                    button.setText("Remove");
                }
            }

        }
    }

    /**
     * Rebuilds the chips of a tags or labels select-search field from the record's labels array.
     * Children of the value container are cleared except the last one, which stays at the end.
     * Other select-search tags are only cleared of those children and not refilled.
     */
    private void populateSectionSelectSearchField(Context contextArg, Attribute attribute, JSONObject indexData, List<DropDown> addPhoneAndEmailAttributes, Map<String, DropDown> removedDropDownList) {
        if (attribute != null) {
            View valueContainer = attribute.getAttributeView();
            if (valueContainer != null) {
                LinearLayout llValueContainer = (LinearLayout) valueContainer.findViewById(R.id.ll_value_container);
                llValueContainer.removeViews(0, llValueContainer.getChildCount() - 1);
                List<Attribute.Right> rightData = attribute.getRightData();
                if (rightData != null && rightData.size() > 0) {
                    Attribute.Right right = rightData.get(0);
                    String tagName = right.getTagName();
                    // Both tags and labels attributes read the same labels array from the record.
                    if ("tags".equals(tagName) || "labels".equals(tagName)) {
                        AppCommonUtil commonUtil = new AppCommonUtil(contextArg);
                        JSONArray tagsArray = indexData.optJSONArray("labels");
                        commonUtil.populateTagsData(tagsArray, llValueContainer, addPhoneAndEmailAttributes, removedDropDownList);
                        String tagsPrivilege = commonUtil
                                .editFieldPrivilege(
                                        attribute.getSelectedEditPrivilege(),
                                        attribute.getSelectedViewPrivilege());
                        // Counting excludes the kept last child. The view-only treatment is
                        // applied only when at least one chip was added and the edit privilege
                        // resolves to viewOnly.
                        if ((llValueContainer.getChildCount() - 1) > 0 && "viewOnly".equals(tagsPrivilege)) {
                            commonUtil.setViewOnlyTags(llValueContainer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills a custom single-select with its display value. The text view's tag is set to
     * "<id>||<value>" only when both are non-blank, for example "7||Gold". The remove icon is
     * activated for any non-blank value. Both id and value must be non-null because they are
     * trimmed.
     */
    private void populateSectionCustomSelectField(View viewGroup, String tagName, String value, String id, String innerTableRowDynamicId) {
        View selectSearchContainer;
        if (innerTableRowDynamicId != null && !"".equals(innerTableRowDynamicId)) {
            selectSearchContainer = viewGroup.findViewWithTag(tagName + "~container~" + innerTableRowDynamicId);
        } else {
            selectSearchContainer = viewGroup.findViewWithTag(tagName + "~container");
        }
        if (selectSearchContainer != null) {
            TextView tvValue = (TextView) selectSearchContainer
                    .findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) selectSearchContainer
                    .findViewById(R.id.iv_remove);
            tvValue.setText(value);
            if (!id.trim().isEmpty() && !value.trim().isEmpty()) {
                tvValue.setTag(id + "||" + value);
            }
            if (!"".equals(value.trim())) {
                if (ivRemove != null) {
                    ivRemove.setClickable(true);
                    ivRemove.setImageResource(R.drawable.ic_action_remove);
                }
            }
        }

    }

    /**
     * Fills a date text view. For record data the raw value is read by tag name and, when it
     * parses with the source pattern, converted to the user's date format from DefaultConstants. A
     * value that does not parse is shown as it came. Custom values are shown unchanged.
     */
    private void populateSectionDateField(View viewGroup,
                                          String tagName, JSONObject indexDataArg,
                                          boolean isFromCustomApp, String value, String rowID) {

        View dobContainer;
        if (rowID != null && !"".equals(rowID)) {
            dobContainer = viewGroup
                    .findViewWithTag(tagName + "~container~" + rowID);
        } else {
            dobContainer = viewGroup
                    .findViewWithTag(tagName + "~container");
        }

        if (dobContainer != null) {
            TextView tvValue = (TextView) dobContainer
                    .findViewById(R.id.tv_value);

            if (!isFromCustomApp) {
                value = indexDataArg.optString(tagName);
                // The default pattern reads the hour as 1–12. reportedDate and serviceDate use H
                // for 0–23, so a value such as "2020-01-05 17:30:00" validates only under the
                // second pattern.
                String dateFormat = "yyyy-MM-dd h:m:s";
                if ("reportedDate".equals(tagName)
                        || "serviceDate".equals(tagName)) {
                    dateFormat = "yyyy-MM-dd H:m:s";
                }
                if (AppUtil.isValidDate(value, dateFormat)) {
                    DefaultConstants defaultConstant = DefaultConstants
                            .getDefaultConstantsInstance();
                    value = AppUtil.getDateFormat(value, dateFormat,
                            defaultConstant.getUserData().getDateFormat());
                }
            }

            tvValue.setText(value);
        }
    }

    /**
     * Fills a single phone or email field attached to a custom attribute. Inside table rows the
     * view comes from the static LayoutGeneration.attributeToView map under
     * "<rowId>_<attributeId>", for example "r1_a9". At top level it comes from the attribute's own
     * view. The value is the record entry whose id equals the attribute id.
     */
    private void populatePhoneEmailField(ViewGroup viewGroupArg, Attribute attribute, String tagName, String tagType, String innerTableRowDynamicId, JSONObject indexDataArg) {
        View phoneEmailView;
        if (innerTableRowDynamicId != null && !"".equals(innerTableRowDynamicId)) {
            phoneEmailView = LayoutGeneration.attributeToView.get(innerTableRowDynamicId + "_" + attribute.getAttributeId());
        } else {
            phoneEmailView = attribute.getAttributeView();
        }
        String phoneEmailAttributeId = attribute.getAttributeId();
        if (phoneEmailView != null) {
            EditText etValue = (EditText) phoneEmailView.findViewById(R.id.et_value);
            JSONArray jsonCommunicationArray = null;
            // Only the tag names emailAddress and phoneNumber choose a source array. Any other
            // name leaves the field untouched.
            if ("emailAddress".equals(tagName)) {
                jsonCommunicationArray = indexDataArg.optJSONArray("emailAddresses");
            } else if ("phoneNumber".equals(tagName)) {
                jsonCommunicationArray = indexDataArg.optJSONArray("phoneNumbers");
            }
            String value = "";
            if (jsonCommunicationArray != null && jsonCommunicationArray.length() > 0) {
                JSONObject jsonObject;
                for (int customAttributeIndex = 0; customAttributeIndex < jsonCommunicationArray.length(); customAttributeIndex++) {
                    jsonObject = jsonCommunicationArray.optJSONObject(customAttributeIndex);
                    String phoneEmailId = jsonObject.optString("id");
                    // Every matching entry is written, so with duplicate ids the last entry wins.
                    // The JSON object is kept on the field's tag next to the text.
                    if (phoneEmailAttributeId.equals(phoneEmailId)) {
                        if ("emailAddress".equals(tagName)) {
                            value = jsonObject.optString("emailAddress");
                        } else if ("phoneNumber".equals(tagName)) {
                            value = jsonObject.optString("phoneNumber");
                        }
                        etValue.setTag(jsonObject);
                        etValue.setText(value);
                    }
                }
            }
        }
    }


    /**
     * Fills a text input from the record or a given custom value, then formats it by tag name and
     * type. Note fields come from "notes" as plain text. Estimate status is camel-cased and
     * response dates are reformatted. Probability gets two decimals, textareas are converted from
     * HTML, numbers use the attribute scale, and lastContactedDate is converted to the user date
     * format.
     */
    private void populateSectionInputField(Attribute attribute, View viewGroup, String tagName, JSONObject indexDataArg, boolean isFromCustomApp, String value, String tagType, String innerTableRowDynamicId) {

        View inputTypeContainer;
        if (innerTableRowDynamicId != null && !"".equals(innerTableRowDynamicId)) {
            inputTypeContainer = viewGroup
                    .findViewWithTag(tagName + "~container~" + innerTableRowDynamicId);
        } else {
            inputTypeContainer = viewGroup
                    .findViewWithTag(tagName + "~container");
        }

        if (inputTypeContainer != null) {
            EditText etValue = (EditText) inputTypeContainer
                    .findViewById(R.id.et_value);
            // For record data the value is the record's entry under the tag name, "" when missing.
            // Custom values arrive ready in the argument.
            if (!isFromCustomApp) {
                value = indexDataArg.optString(tagName);
            }

            // Service and item notes ignore the tag's own key and read "notes". Line breaks are
            // removed before HTML conversion, and the container is made visible only when notes
            // exist.
            if ("serviceNote".equals(tagName) || "itemNote".equals(tagName)) {
                value = indexDataArg.optString("notes");
                if (value != null && !"".equals(value)) {
                    value = android.text.Html.fromHtml(value.replaceAll("(\r\n|\n)", "")).toString();
                    inputTypeContainer.setVisibility(View.VISIBLE);
                }
            }

            if (value != null && !"".equals(value)) {
                // On estimates, status values are camel-cased and responseDate is reformatted only
                // when it parses with the 12-hour pattern and the user has a date format set.
                if ("status".equals(tagName) && objectId == AppConstants.OBJECT_ESTIMATES) {
                    value = AppCommonUtil.convertStringToCamelCase(value);
                } else if (value.length() != 0 && "responseDate".equals(tagName) && objectId == AppConstants.OBJECT_ESTIMATES) {
                    String dateFormat = "yyyy-MM-dd h:m:s";
                    if (AppUtil.isValidDate(value.trim(), dateFormat)) {
                        DefaultConstants defaultConstant = DefaultConstants
                                .getDefaultConstantsInstance();
                        String userDateFormat = defaultConstant.getUserData().getDateFormat();
                        if (userDateFormat != null) {
                            value = AppUtil.getDateFormat(value, dateFormat,
                                    userDateFormat);
                        }

                    }
                }
            }
            // Probability is shown with two decimals, and "0.00" when empty. For example, "45"
            // becomes "45.00". The value must parse as a double.
            if ("probability".equals(tagName)) {

                String probability = "0.00";
                if (value != null && !"".equals(value)) {
                    probability = String.format(Locale.getDefault(),
                            "%" + "." + 2 + "f", Double.parseDouble(value));
                }
                etValue.setText(probability);
            } else if ("description".equals(tagName) || "textarea".equals(tagType)) {
                // Raw line breaks are removed first so that only HTML markup decides the layout of
                // the converted text.
                String comments = android.text.Html.fromHtml(value.replaceAll("(\r\n|\n)", "")).toString();
                etValue.setText(comments);
            } else if ("number".equals(tagType)
                    || "formula".equals(tagType)
                    || ("unitPrice".equals(tagName) && "referenceField"
                    .equals(tagType))) {
                // Numbers default to zero decimals, so "7.6" with no scale becomes "8" under
                // Formatter's half-up rounding. A null value leaves the field as rendered, and an
                // empty value or "." becomes zero.
                String scale = attribute.getScale();
                String decimal = "0";
                if (scale != null && !"".equals(scale)) {
                    decimal = scale;
                }
                if (value != null) {
                    if ("".equals(value) || ".".equals(value)) {
                        value = "0.00";
                    }
                    value = String.format(Locale.getDefault(), "%" + "." + decimal
                            + "f", Double.parseDouble(value));
                    etValue.setText(value);
                }
            } else if ("lastContactedDate".equals(tagName) && value != null && !"".equals(value)) {

                // The date is converted only when it parses as "yyyy-MM-dd h:m:s". Otherwise the
                // raw text is shown.
                String dateFormat = "yyyy-MM-dd h:m:s";
                if (AppUtil.isValidDate(value, dateFormat)) {
                    DefaultConstants defaultConstant = DefaultConstants
                            .getDefaultConstantsInstance();
                    value = AppUtil.getDateFormat(value,
                            dateFormat,
                            defaultConstant.getUserData().getDateFormat());
                }
                etValue.setText(value);
            } else {
                etValue.setText(value);
            }
        }
    }

    /**
     * Sets a switch from the record. It is on only when the value equals Y, Yes or true ignoring
     * case, so a missing key, which yields "", turns it off. Row-suffixed tags are used inside
     * table rows.
     */
    private void populateSectionSwitchField(
            View viewGroup, String tagName, Attribute attribute,
            JSONObject indexDataArg, String innerTableRowDynamicId) {

        if (attribute != null) {
            View switchContainer;
            boolean isSwitchOn = true;

            if (innerTableRowDynamicId != null && !"".equals(innerTableRowDynamicId)) {
                switchContainer = viewGroup
                        .findViewWithTag(tagName + "~container~" + innerTableRowDynamicId);
            } else {
                switchContainer = viewGroup
                        .findViewWithTag(tagName + "~container");
            }

            if (switchContainer != null) {
                Switch switchView = (Switch) switchContainer
                        .findViewById(R.id.sw_value);
                String sendEMail1 = indexDataArg.optString(tagName);
                if (!"Y".equalsIgnoreCase(sendEMail1)
                        && !"Yes".equalsIgnoreCase(sendEMail1)
                        && !"true".equalsIgnoreCase(sendEMail1)) {
                    isSwitchOn = false;
                }
                if (isSwitchOn) {
                    switchView.setChecked(true);
                } else {
                    switchView.setChecked(false);
                }
            }

        }

    }

    /**
     * Lists attached documents under an upload field, one inflated row per document, each keeping
     * its JSON object as tag and its name as text. For custom fileUpload attributes the list is
     * rebuilt from attributeValues. Otherwise it is the record array under the tag name. Each
     * row's remove icon deletes the row unless the edit privilege resolves to viewOnly, in which
     * case an error dialog is shown.
     */
    private void populateUploadField(Context contextArg, Attribute attribute, View viewGroup,
                                     String tagName, JSONObject indexDataArg,
                                     boolean isFromCustomApp, String value, String tagType,
                                     String innerTableRowDynamicId) {

        View workOrderUploadContainer;
        if (innerTableRowDynamicId != null && !"".equals(innerTableRowDynamicId)) {
            workOrderUploadContainer = viewGroup
                    .findViewWithTag(tagName + "~container~" + innerTableRowDynamicId);
        } else {
            workOrderUploadContainer = viewGroup
                    .findViewWithTag(tagName + "~container");
        }
        JSONArray jsonUploadedArray;

        // Handle file upload from custom fields.
        if ("fileUpload".equals(tagType)) {
            // Local variable used to make file upload response like other upload
            // responses.
            jsonUploadedArray = new JSONArray();
            // On the custom path the record argument is the custom value object, so
            // attributeValues here is that object's list of stored documents.
            JSONArray customAttributeValues = indexDataArg.optJSONArray("attributeValues");
            if (customAttributeValues != null && customAttributeValues.length() > 0) {
                JSONObject customAttributeObject;
                for (int customAttributeIndex = 0; customAttributeIndex < customAttributeValues
                        .length(); customAttributeIndex++) {
                    customAttributeObject = customAttributeValues
                            .optJSONObject(customAttributeIndex);
                    String attributeId = customAttributeObject.optString("attributeId");
                    String documentName = customAttributeObject.optString("attributeValue");
                    String documentId = "";
                    String documentKey = "";
                    // Each attributeId holds a document id and key joined by "||", for example
                    // "d12||k7" gives id "d12" and key "k7". An id without "||" makes the [1]
                    // index throw ArrayIndexOutOfBoundsException.
                    if (attributeId != null) {
                        documentId = attributeId
                                .split("\\|\\|")[0];
                        documentKey = attributeId
                                .split("\\|\\|")[1];
                    }
                    // Rebuilt with the same documentId, documentKey and documentName keys that
                    // non-custom upload arrays carry, so both paths share the rendering below.
                    JSONObject uploadObject = new JSONObject();
                    try {
                        uploadObject.put("documentId", documentId);
                        uploadObject.put("documentKey",
                                documentKey);
                        uploadObject.put("documentName",
                                documentName);

                        jsonUploadedArray.put(uploadObject);
                    } catch (JSONException e) {
                        // A failed put only logs and drops that one document. The remaining
                        // documents are still listed.
                        Log.d("FileUpload", "populateUploadField: "+e.getMessage());
                    }
                }
            }
        } else {
            // Handle file upload from other than custom fields.
            jsonUploadedArray = indexDataArg.optJSONArray(tagName);
        }
        // Nothing is added when no container was found or the list is empty, and entries that are
        // not objects are skipped.
        if (jsonUploadedArray != null && jsonUploadedArray.length() > 0) {
            JSONObject jsonUpldObject;
            for (int uploadIndex = 0; uploadIndex < jsonUploadedArray.length(); uploadIndex++) {
                jsonUpldObject = jsonUploadedArray.optJSONObject(uploadIndex);
                if (jsonUpldObject != null && workOrderUploadContainer != null) {
                    ViewGroup llAttachmentContent = (ViewGroup) workOrderUploadContainer
                            .findViewById(R.id.ll_upload_container);
                    // Inflated without attaching, so the row can be inserted at a chosen index
                    // below.
                    final View mainView = LayoutInflater.from(contextArg).inflate(R.layout.attendees_and_association, llAttachmentContent, false);
                    TextView assocation = (TextView) mainView.findViewById(R.id.text);
                    ImageView delete = (ImageView) mainView.findViewById(R.id.remove);
                    ImageView ivIcon = (ImageView) mainView.findViewById(R.id.app_icon);
                    ivIcon.setVisibility(View.GONE);
                    String documentName = jsonUpldObject.optString("documentName");
                    assocation.setTag(jsonUpldObject);
                    assocation.setText(documentName);
                    assocation.setTextColor(Color.BLACK);
                    // The privilege is checked at click time, so a change in privilege after
                    // filling is respected.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppCommonUtil commonUtil = new AppCommonUtil(contextArg);
                            String editPrivilege = commonUtil.editFieldPrivilege(
                                    attribute.getSelectedEditPrivilege(),
                                    attribute.getSelectedViewPrivilege());
                            if ("viewOnly".equals(editPrivilege)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(contextArg,
                                        "Error", contextArg
                                                .getResources().getString(
                                                        R.string.privilege_warning),
                                        1, null, null, 0,
                                        null);
                            } else {
                                // Removes only the view. The row's JSON tag goes with it, which
                                // drops that document from whatever later reads the remaining
                                // rows.
                                llAttachmentContent.removeView(mainView);

                            }
                        }
                    });
                    // Inserted before the last child, so that child stays at the bottom and
                    // documents keep array order above it.
                    llAttachmentContent.addView(mainView, llAttachmentContent.getChildCount() - 1);
                }
            }

        }
    }
}
