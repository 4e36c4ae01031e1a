/*
 * Turns a layout JSON string into a list of Section objects, each holding the Attribute objects
 * built from its "attributes" array. jsonToClass resets the per-parse state and passes each
 * top-level section to jsonToSectionObject. That method recurses into the inner sections of
 * "table" sections and calls setAttributeDetails for each attribute it keeps. Parsing also leaves
 * results on the instance: the captured address field list and the mandatory flags of several
 * number tags, which callers read through the getters afterwards. setIsSyncEnabledFirm has to be
 * called before parsing for "syncToGoogle" attributes to be kept.
 */
package com.velviza.apputil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;

import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class is used to convert the layout jsonString into Section and Attribute objects.
 */
public class JsonToView {
    /* Reference for context */
    private Context context;
    /* List variable to store the Address Field data */
    private List<Attribute> addressFields = null;
    /* boolean flag variable to check whether Google Sync is enabled or not */
    private boolean isSyncEnabledFirm = false;

    /**
     * Each flag is written by setAttributeDetails whenever it reads an attribute with the matching
     * tagName: true when its isMandatory is "true", otherwise false. jsonToClass never resets
     * these flags, so a layout without that tag keeps the value from an earlier parse.
     */
    private boolean isCustomerNumberMandatory = false;
    private boolean isExpenseNumberMandatory = false;
    private boolean isInvoiceNumberMandatory = false;

    /**
     * One-shot guard, reset to true by jsonToClass, so the extra advanced-search attributes are
     * added to only the first qualifying section of a parse.
     */
    private boolean advancedSearchAttributes = true;

    /**
     * Page type given to jsonToClass; only its comparison with "AdvancedSearch" is used.
     */
    private String layoutType;

    private boolean isEstimateNumberMandatory = false;

    /**
     * objectId and objectName are read from the top-level layout and identify event, task and call
     * log layouts; they default to 0 and "" when the keys are absent.
     */
    private long objectId = 0;
    private String objectName = "";

    private boolean isWorkOrderNumberMandatory = false;

    /**
     * This is a constructor to initialize the class with required params
     * 
     * @param context
     */
    public JsonToView(Context context) {
        // Used only to resolve drawable ids in setAttributeDetails; with a null context every
        // image id stays 0.
        this.context = context;
    }

    /**
     * This method to get the Sections with proper attributes from JSON Obj
     * 
     * @param viewLayout
     * @param pageType
     * @return
     * @throws JSONException
     */
    public List<Section> jsonToClass(String viewLayout, String pageType) throws JSONException {
        // A malformed layout string throws here and reaches the caller, unlike JSON errors inside
        // the section loop below.
        JSONObject jsonObject = new JSONObject(viewLayout);
        JSONArray sectionsList = null;
        List<Section> sectionsData = null;

        // Without a "sections" key, or with an empty array, the method returns null rather than an
        // empty list.
        if (jsonObject.has("sections")) {
            sectionsList = jsonObject.getJSONArray("sections");
        }
        objectId = jsonObject.has("objectId") ? jsonObject.getLong("objectId") : 0;
        objectName = jsonObject.has("objectName") ? jsonObject.getString("objectName") : "";

        layoutType = pageType;
        // Cleared on every parse so that getAddressFields reflects only this layout.
        addressFields = null;
        advancedSearchAttributes = true;

        try {
            if (sectionsList != null && sectionsList.length() > 0) {
                sectionsData = new ArrayList<Section>();

                for (int i = 0; i < sectionsList.length(); i++) {
                    JSONObject dataJson = sectionsList.getJSONObject(i);
                    Section section = jsonToSectionObject(dataJson);
                    // Only sections with at least one attribute are kept. jsonToSectionObject sets
                    // attributes only for enabled sections that have a non-empty array, so
                    // disabled sections are dropped here.
                    if (section.getAttributes() != null && section.getAttributes().size() != 0) {
                        sectionsData.add(section);
                    }
                }
            }

        } catch (JSONException e) {
            // A JSONException from any section ends the loop: the sections parsed so far are
            // returned and the rest are skipped.
            Log.d("JsonToView", "::jsonToClass::" + e.getLocalizedMessage());
        }

        return sectionsData;
    }

    /**
     * This method is used to read section json and create Section object based on the
     * json data.
     * @param dataJson
     * @return
     * @throws JSONException
     */
    public Section jsonToSectionObject(JSONObject dataJson) throws JSONException {
        // optString gives "" for missing keys, so the comparisons below never see null.
        String isSectionEnabled = dataJson.optString("isEnabled");
        String isFilterType = dataJson.optString("isPrivilegeEnabled");
        String sectionType = dataJson.optString("sectionType");
        String baseModel = dataJson.optString("type");
        String lineType = dataJson.optString("lineType");
        Section section = new Section();
        String id = dataJson.optString("id");
        section.setId(id);
        section.setIsEnabled(isSectionEnabled);
        section.setSectionType(sectionType);
        section.setType(baseModel);
        section.setLineType(lineType);
        // A flag of "" or "false" grants all three privileges, and "true" looks each one up by its
        // code. Any other value calls no privilege setter, so the Section defaults stay.
        if (isFilterType.equals("") || isFilterType.equals("false")) {
            section.setViewPrivilege(true);
            section.setEditPrivilege(true);
            section.setCreatePrivilege(true);
        } else if ("true".equals(isFilterType)) {
            String createPrivilegrCode = dataJson.optString("createPrivilegeCode");
            String editPrivilegeCode = dataJson.optString("editPrivilegeCode");
            String viewPrivilegeCode = dataJson.optString("viewPrivilegeCode");
            boolean editPrivilege = AppUtil.checkPrivilege(editPrivilegeCode);
            boolean viewPrivilege = AppUtil.checkPrivilege(viewPrivilegeCode);
            boolean createPrivilege = AppUtil.checkPrivilege(createPrivilegrCode);
            section.setViewPrivilege(viewPrivilege);
            section.setEditPrivilege(editPrivilege);
            section.setCreatePrivilege(createPrivilege);
        }
        // Table sections get a grey color, their "actions" array and their nested sections. Each
        // nested section is parsed by the same method and is also colored grey.
        if ("table".equals(sectionType)) {
            section.setColor(Color.LTGRAY);
            JSONArray actionsData = dataJson.optJSONArray("actions");
            section.setActions(actionsData);

            JSONArray customInnerSection = dataJson.optJSONArray("sections");
            List<Section> innerSections = new ArrayList<Section>();
            Section innerSection = null;
            if (customInnerSection != null && customInnerSection.length() > 0) {
                for (int i = 0; i < customInnerSection.length(); i++) {
                    JSONObject innerSectionObject = customInnerSection.optJSONObject(i);
                    innerSection = null;
                    try {
                        // Nested sections pass through the same enabled and attribute rules, but
                        // unlike the top level they are not dropped when they end up with no
                        // attributes.
                        innerSection = jsonToSectionObject(innerSectionObject);
                        innerSection.setColor(Color.LTGRAY);
                    } catch (JSONException e) {
                        Log.d("JsonToView:", "jsonToSectionObject: " + e.getMessage());
                    }
                    // When an inner section fails to parse, null is added, so the list still has
                    // one entry per array element.
                    innerSections.add(innerSection);
                }
                // Inner sections are set only when the "sections" array is non-empty.
                section.setInnerSections(innerSections);
            }

        }

        // A section that is not enabled is returned with only its id, types, privileges and table
        // data, with no label and no attributes.
        if ("true".equals(isSectionEnabled)) {

            section.setLabel(dataJson.optString("label"));
            JSONArray attributesList = null;
            if (dataJson.has("attributes")) {
                attributesList = dataJson.getJSONArray("attributes");
            }
            List<Attribute> attributes = new ArrayList<Attribute>();
            if (attributesList != null && attributesList.length() > 0) {
                // For event, task or call log objects, matched by id or by name, on an
                // AdvancedSearch page the common advanced-search attributes come first. Example:
                // when two such sections qualify in one parse, only the first one gets them.
                if ((objectId == AppConstants.ACTIVITY_EVENT || "appointment".equals(objectName)
                        || objectId == AppConstants.ACTIVITY_TASK || "Task".equals(objectName)
                        || objectId == AppConstants.ACTIVITY_CALLLOG || "Call Log"
                        .equals(objectName)) && advancedSearchAttributes
                        && "AdvancedSearch".equals(layoutType)) {
                    // Cleared before the attributes are built, so that later sections of this
                    // parse skip this block.
                    advancedSearchAttributes = false;

                    JSONArray attributesArray = AppCommonUtil.getAdvancedSearchAttribute();

                    if (attributesArray != null) {
                        for (int i = 0; i < attributesArray.length(); i++) {
                            Attribute attribute = new Attribute();
                            JSONObject attributeData = attributesArray.optJSONObject(i);
                            attribute = setAttributeDetails(attribute, attributeData, false);
                            attributes.add(attribute);
                        }
                    }
                }

                for (int i = 0; i < attributesList.length(); i++) {
                    Attribute attribute = new Attribute();
                    JSONObject dataObj = attributesList.getJSONObject(i);
                    // An entry with "addressList" becomes one group attribute. Each of its address
                    // parts becomes a child Attribute in addressData.
                    if (dataObj.has("addressList")) {
                        //Only for Address, Below codes are applied.

                        String attributeId = dataObj.optString("attributeId");
                        String addressGroupName = dataObj.optString("addressGroupName");

                        attribute.setAttributeId(attributeId);
                        attribute.setAddressGroupName(addressGroupName);

                        JSONArray addressDataList = dataObj.getJSONArray("addressList");
                        List<Attribute> addressList = new ArrayList<Attribute>();

                        // The enabled state of the whole group comes from its first part. An empty
                        // addressList throws here, and the error ends the parse in jsonToClass.
                        JSONObject addressAttr = addressDataList.getJSONObject(0);
                        String isEnabled = addressAttr.optString("isEnabled");

                        for (int j = 0; j < addressDataList.length(); j++) {
                            JSONObject dataJSONObj = addressDataList.getJSONObject(j);

                            String addressAttributeId = dataJSONObj.optString("addressAttributeId");

                            // The value is overwritten on each pass, so the group ends up with the
                            // last part's addressAttributeId.
                            attribute.setAddressAttributeId(addressAttributeId);

                            Attribute addressAttribute = new Attribute();
                            addressAttribute = setAttributeDetails(addressAttribute, dataJSONObj,
                                    true);

                            addressList.add(addressAttribute);

                        }

                        // The first list whose first part has this id is captured for
                        // getAddressFields. This happens before the enabled check, so a disabled
                        // group can still be captured.
                        if ("address_section_attr_id".equals(addressList.get(0)
                                .getAddressAttributeId()) && addressFields == null) {
                            addressFields = addressList;
                        }

                        // A disabled group is left out of the section, but it may already have
                        // been captured above.
                        if ("true".equals(isEnabled)) {
                            attribute.setAddressAttribute(true);
                            attribute.setAddressData(addressList);
                            attributes.add(attribute);
                        }

                    } else {
                        String isEnabled = dataObj.optString("isEnabled");

                        //if isEnabled = false and it is not a default(id) element, then it will be not set.
                        String attributeId = dataObj.optString("attributeId");
                        String tagName = dataObj.optString("tagName");

                        // A plain attribute is kept when it is enabled and is not the drag-drop
                        // placeholder, or when AppCommonUtil.setDefaultVisibility accepts its
                        // tagName, whatever its enabled state.
                        if (("true".equals(isEnabled) && !"custom_drag_drop_placeholder_id"
                                .equals(attributeId)) || AppCommonUtil.setDefaultVisibility(tagName)) {
                            attribute.setAddressAttribute(false);
                            // A "syncToGoogle" attribute is dropped unless
                            // setIsSyncEnabledFirm(true) was called before parsing.
                            if (isSyncEnabledFirm || !"syncToGoogle".equals(tagName)) {
                                attribute = setAttributeDetails(attribute, dataObj, false);
                                attributes.add(attribute);
                            }
                        }

                    }
                }

                // This can set an empty list when every attribute was filtered out; jsonToClass
                // then drops the section.
                section.setAttributes(attributes);
            }
        }
        return section;
    }

    /**
     * This method is used to get the attribute data from JSONObject
     * 
     * @param attribute
     * @param dataObj
     * @param isAddressFields
     * @return Attribute
     * @throws JSONException
     */
    public Attribute setAttributeDetails(Attribute attribute, JSONObject dataObj,
            boolean isAddressFields) throws JSONException {
        String type = dataObj.optString("type");

        String attributeNameType = dataObj.optString("attributeNameType");

        String validateType = dataObj.optString("validateType");

        String attributeId = dataObj.optString("attributeId");

        String isAttrEnabled = dataObj.optString("isEnabled");

        String isMultiFile = dataObj.optString("isMultiFile");

        attribute.setIsMultiFile(isMultiFile);

        JSONObject searchObject = dataObj.optJSONObject("_search");

        JSONObject selectedEditPrivilege = null;
        JSONObject selectedViewPrivilege = null;
        JSONObject createPrivilege = null;

        // The privilege objects are read only when isPrivilegeEnabled is "true"; otherwise the
        // attribute gets nulls.
        if ("true".equals(dataObj.optString("isPrivilegeEnabled"))) {
            selectedEditPrivilege = dataObj.optJSONObject("selectedEditPrivilege");
            selectedViewPrivilege = dataObj.optJSONObject("selectedViewPrivilege");
            createPrivilege = dataObj.optJSONObject("createPrivilege");
        }

        JSONObject dataTableColumn = dataObj.optJSONObject("dataTableColumn");

        String scale = dataObj.optString("scale");
        String roundingMethod = dataObj.optString("roundingMethod");
        String precision = dataObj.optString("precision");

        attribute.setAddressAttributeId(dataObj.optString("addressAttributeId"));

        attribute.setAttributeId(attributeId);

        attribute.setAttributeNameType(attributeNameType);

        attribute.setColumn(dataObj.optString("column"));

        attribute.setIsEnabled(isAttrEnabled);

        attribute.setSearchObject(searchObject);

        attribute.setSelectedEditPrivilege(selectedEditPrivilege);

        attribute.setSelectedViewPrivilege(selectedViewPrivilege);

        attribute.setCreatePrivilege(createPrivilege);

        attribute.setDataTableColumn(dataTableColumn);

        attribute.setScale(scale);

        attribute.setPrecision(precision);

        attribute.setRoundingMethod(roundingMethod);

        String isMandatory = dataObj.optString("isMandatory");

        // showLabel defaults to "true" when the key is absent.
        String isLabel = dataObj.optString("showLabel","true");

        String dataEntryMessage = dataObj.optString("textAreaMessage");
        attribute.setTextAreaMessage(dataEntryMessage);

        String tagName = dataObj.optString("tagName");

        // Each of these five blocks changes a flag only for its own tag. Example: a
        // "customerNumber" attribute with isMandatory "false" clears isCustomerNumberMandatory,
        // and other tags leave it alone.
        if ("customerNumber".equals(tagName) && "true".equals(isMandatory)) {
            isCustomerNumberMandatory = true;
        } else if ("customerNumber".equals(tagName)) {
            isCustomerNumberMandatory = false;
        }

        if ("expenseReportNumber".equals(tagName) && "true".equals(isMandatory)) {
            isExpenseNumberMandatory = true;
        } else if ("expenseReportNumber".equals(tagName)) {
            isExpenseNumberMandatory = false;
        }

        if ("invoiceNumber".equals(tagName) && "true".equals(isMandatory)) {
            isInvoiceNumberMandatory = true;
        } else if ("invoiceNumber".equals(tagName)) {
            isInvoiceNumberMandatory = false;
        }

        if ("EstimateNumber".equals(tagName) && "true".equals(isMandatory)) {
            isEstimateNumberMandatory = true;
        } else if ("EstimateNumber".equals(tagName)) {
            isEstimateNumberMandatory = false;
        }

        if ("workOrderNumber".equals(tagName) && "true".equals(isMandatory)) {
            isWorkOrderNumberMandatory = true;
        } else if ("workOrderNumber".equals(tagName)) {
            isWorkOrderNumberMandatory = false;
        }

        attribute.setIsMandatory(isMandatory);

        attribute.setValidateType(validateType);

        attribute.setType(type);

        attribute.setIsShowLabel(isLabel);

        //Label details from JSONObject
        String modifiedLabel = null;

        JSONObject labelObj = null;
        // A "label" value that is not an object throws here.
        if (dataObj.has("label")) {
            labelObj = dataObj.getJSONObject("label");
        }

        if (labelObj != null) {
            attribute.setLabelId(labelObj.optString("labelId"));

            //class from json
            String extractedImageClass = labelObj.optString("imageClass");

            // Only the first space-separated token is kept, so "a-b c" gives "a-b", which then
            // passes through replaceAllCharacters with "-" and "_" before the drawable lookup.
            if (!"".equalsIgnoreCase(extractedImageClass)) {
                extractedImageClass = extractedImageClass.split(" ")[0];
                extractedImageClass = AppCommonUtil.replaceAllCharacters(extractedImageClass, "-",
                        "_");
            }

            int resId = 0;
            if (context != null) {
                Resources resources = context.getResources();
                String pkgname = context.getPackageName();
                // getIdentifier returns 0 when no drawable has that name, which includes an empty
                // class.
                resId = resources.getIdentifier(extractedImageClass, "drawable", pkgname);
            }
            attribute.setImageClass(resId);

            // The raw label, before HTML decoding, is also copied into every Right entry below. It
            // stays null there when there is no label object.
            modifiedLabel = labelObj.optString("modifiedLabel");

            //for supporting special character like &, the HTML.fromHTML requires to convert
            //we also need to convert back to String
            attribute.setModifiedLabel(Html.fromHtml(modifiedLabel).toString());

            attribute.setOriginalLabel(labelObj.optString("originalLabel"));
        }

        //Template Values for template based attributes
        JSONArray rightDataList = null;
        if (dataObj.has("right")) {
            rightDataList = dataObj.getJSONArray("right");
        }

        // Stays null, not an empty list, when "right" is missing or empty.
        List<Attribute.Right> rightValue = null;
        if (rightDataList != null && rightDataList.length() > 0) {
            rightValue = new ArrayList<Attribute.Right>();
            for (int j = 0; j < rightDataList.length(); j++) {
                Attribute.Right rightData = new Attribute.Right();
                JSONObject rightValueJson = rightDataList.getJSONObject(j);
                String tagNameValue = rightValueJson.optString("tagName");
                String tagType = rightValueJson.optString("tag");
                String tagId = rightValueJson.optString("tagId");

                rightData.setMaxLength(rightValueJson.optString("maxLength"));

                rightData.setTagId(tagId);

                rightData.setTagName(tagNameValue);

                // Each Right entry inherits the attribute's own isMandatory and label.
                rightData.setIsMandatory(isMandatory);

                rightData.setModifiedLabel(modifiedLabel);

                rightData.setTagType(tagType);

                rightData.setValue(rightValueJson.optString("value"));

                rightData.setOptions(rightValueJson.optString("options"));

                rightData.setIsEnabled(rightValueJson.optString("isEnabled"));

                rightData.setPlaceHolder(rightValueJson.optString("placeHolder"));

                rightValue.add(rightData);
            }

        }
        attribute.setRightData(rightValue);

        //Setting up Default data
        JSONObject defaultDatas = dataObj.optJSONObject("defaultValue");

        // An object default is stored as its JSON text and any other value as a string. A missing
        // key yields "", so the default data is left unset.
        if (defaultDatas != null) {
            attribute.setDefaultData(defaultDatas.toString());
        } else {
            String defaultData = dataObj.optString("defaultValue");
            if (defaultData != null && !defaultData.isEmpty()) {
                attribute.setDefaultData(defaultData);
            }
        }
        // Visibility defaults to true. The visible, mandatory and value objects are set only when
        // present as JSON objects.
        attribute.setIsVisible(dataObj.optBoolean("isVisible", true));
        JSONObject visibleJson = dataObj.optJSONObject("visible");
        if (visibleJson != null){
            attribute.setVisibleObject(visibleJson);
        }
        JSONObject mandatoryJson = dataObj.optJSONObject("mandatory");
        if (mandatoryJson != null){
            attribute.setMandatoryObject(mandatoryJson);
        }
        JSONObject valueJson = dataObj.optJSONObject("value");
        if (valueJson != null){
            attribute.setValueObject(valueJson);
        }
        return attribute;
    }

    /**
     * This method to set whether GoogleSyncForSyncEnabledFirmUsers enabled or not
     * @param isSyncEnabledFirmUser
     */
    public void setIsSyncEnabledFirm(boolean isSyncEnabledFirmUser) {
        // Takes effect only on the parses that follow this call.
        this.isSyncEnabledFirm = isSyncEnabledFirmUser;
    }

    /**
     * Returns the address list captured by the latest jsonToClass, or null if that layout had no
     * matching address group.
     */
    public List<Attribute> getAddressFields() {
        return addressFields;
    }

    /**
     * Reflects the last customerNumber attribute read by this instance across all parses; it is
     * false if none was ever read.
     */
    public boolean isCustomerNumberMandatory() {
        return isCustomerNumberMandatory;
    }

    public boolean isExpenseNumberMandatory() {
        return isExpenseNumberMandatory;
    }

    public boolean isInvoiceNumberMandatory() {
        return isInvoiceNumberMandatory;
    }

    public boolean isEstimateNumberMandatory() {
        return isEstimateNumberMandatory;
    }

    public boolean isWorkOrderNumberMandatory() {
        return isWorkOrderNumberMandatory;
    }
}
