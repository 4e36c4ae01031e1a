/*
 * Builds and wires the dynamic form fields of a layout: it rounds and formats numeric input, sets
 * decimal hints, adds attached-document rows to a panel, and records conditional rules for
 * visibility, mandatory state and set-value. The three set*Data methods each copy their JSON rule,
 * store its criteria in a map keyed by attribute id, and, for visibility and value rules, add the
 * attribute to a reverse map keyed by the attribute that drives it. For table sections,
 * tableAttributeCriteria first rewrites every driving id with the row's action row id, so each
 * row's rules point at that row's own fields. The static document helpers work only through the
 * shared static option page container.
 */
package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The five public maps are written by the set*Data methods but never created in this class, so
 * they must be assigned before those methods run; their keys are attribute ids, with "~" plus the
 * action row id added for table-section rows.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    /**
     * This variable used to instantiate the context of this class.
     */
    protected Context context;
    /**
     * This variable used to instantiate the viewgroup for container.
     */
    private ViewGroup container = null;
    /**
     * A map with attribute id to visibility criteria.
     */
    public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
    /**
     * This map has attribute id to mandatory criteria.
     */
    public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
    /**
     * This map has attribute id to value criteria.
     */
    public Map<String, JSONArray> attrIdToValueCriteriaArray;
    /**
     * A map has driving attribute id to the attribute ids whose visibility depends on it.
     */
    public Map<String, JSONArray> drivingAttrIdToAttrId;
    /**
     * This map has driving attribute id to the attribute ids whose value depends on it.
     */
    public Map<String, JSONArray> drivingAttrIdToValueAttrId;
    /**
     * This variable used to instantiate the viewgroup for containerOptionPage.
     */
    private static ViewGroup optionPageContainer;

    /**
     * An utility method used to format decimal values using locale format
     *
     * @param length Decimal place length
     * @param value  Value to be formatted
     * @return Formatted value
     */
    private String formatNumber(int length, double value) {
        // The pattern is "#." followed by one "0" per decimal place; length 2 gives "#.00", and
        // the capacity length + 2 fits it exactly.
        StringBuilder pattern = new StringBuilder(length + 2);
        pattern.append("#.");
        for (int index = 0; index < length; index++) {
            pattern.append("0");
        }
        // The "#" before the point prints no zero for values under one, so 0.5 with length 2
        // becomes ".50"; that is why every caller checks for a leading "." and adds "0". Extra
        // digits are rounded by DecimalFormat's default half-even mode.
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());
        return decimalFormat.format(value);
    }

    /**
     * This method used to round and format the value of a particular value field.
     *
     * @param valueField   attribute value field
     * @param roundMehtod  set round value
     * @param scale        set round scale
     * @param setValueType set type for setvalue.
     */
    private void setRoundingMethod(EditText valueField, String roundMehtod, int scale, String setValueType) {
        // The field text must parse as a double, because every branch below calls
        // Double.parseDouble on it.
        String value = valueField.getText().toString();
        double formattedValue;
        String setDefaultValueStr;
        // An empty field or a lone point is treated as zero so the parse can succeed; with scale 2
        // such a field is rewritten as "0.00".
        if ("".equals(value) || ".".equals(value)) {
            value = "0";
        }
        String finalValueStr;
        // With no rounding method, only non-"number" types are padded to the scale; a "number"
        // field with an empty method keeps its text unchanged.
        if ("".equals(roundMehtod) && ("number".equals(setValueType) == false)) {
            setDefaultValueStr = formatNumber(scale, Double.parseDouble(value));
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        }
        // Method "0" formats without rounding to a whole number, so only DecimalFormat trims the
        // digits past the scale, e.g. "3.456" with scale 2 becomes "3.46".
        if ("0".equals(roundMehtod)) {
            setDefaultValueStr = formatNumber(scale, Double.parseDouble(value));
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        } else if ("1".equals(roundMehtod)) {
            // Method "1" rounds to the nearest whole number with halves going up, then pads to the
            // scale: "2.5" with scale 2 gives 3 and is shown as "3.00".
            formattedValue = Math.round(Double.parseDouble(value));
            setDefaultValueStr = formatNumber(scale, formattedValue);
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        } else if ("2".equals(roundMehtod)) {
            // Method "2" rounds up toward positive infinity: "2.1" gives "3.00" and "-2.1" gives
            // "-2.00" at scale 2.
            formattedValue = Math.ceil(Double.parseDouble(value));
            setDefaultValueStr = formatNumber(scale, formattedValue);
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        } else if ("3".equals(roundMehtod)) {
            // Method "3" rounds down: "2.9" gives "2.00" at scale 2. Any method code other than
            // "", "0" to "3" leaves the text as typed.
            formattedValue = Math.floor(Double.parseDouble(value));
            setDefaultValueStr = formatNumber(scale, formattedValue);
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        }
    }

    /**
     * An utility method used to set the attached documents in to layout
     *
     * @param context      Context to inflate the layout
     * @param documentItem Document Item object
     * @param actionRowId  ActionRowId information
     * @param tagType      Tag type of field
     */
    public static void setAttachedDocumentView(Context context, JSONObject documentItem, String actionRowId,
                                               String tagType) {

        // The container is a static field shared by all instances, so nothing is added until it
        // has been set.
        if ((documentItem != null) && (optionPageContainer != null)) {
            View valueContainer;
            // Field containers are found by tag: tag type "upload" gives "upload~container", or
            // "upload~container~r1" for action row "r1", so a table row reaches only its own
            // container.
            if ((actionRowId != null) && (!"".equals(actionRowId))) {
                valueContainer = optionPageContainer.findViewWithTag(tagType + "~container" + "~" + actionRowId);
            } else {
                valueContainer = optionPageContainer.findViewWithTag(tagType + "~container");
            }
            if (valueContainer != null) {
                // The document rows are placed in the upload container nested inside the upload
                // and capture container of the matched field.
                LinearLayout llParentContainer = (LinearLayout) valueContainer
                        .findViewById(R.id.ll_upload_capture_container);
                LinearLayout llAttachmentContent = (LinearLayout) llParentContainer
                        .findViewById(R.id.ll_upload_container);

                setDocumentView(context, documentItem, llAttachmentContent);
            }
        }
    }

    /**
     * An utility method used to set the details layout to value container
     *
     * @param context           Context to inflate the layout
     * @param documentItem      Document Item object
     * @param llAttachmentPanel LinearLayout instance
     */
    public static void setDocumentView(Context context, final JSONObject documentItem,
                                       final ViewGroup llAttachmentPanel) {
        // A null document or panel is ignored, so no empty row is ever added.
        if ((documentItem != null) && (llAttachmentPanel != null)) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false, so the row is only created here and is inserted later at a
            // chosen index.
            final View container = inflater.inflate(R.layout.attendees_and_association, llAttachmentPanel, false);
            TextView tvDocName = (TextView) container.findViewById(R.id.text);
            ImageView ivDelete = (ImageView) container.findViewById(R.id.remove);
            ImageView ivAppIcon = (ImageView) container.findViewById(R.id.app_icon);

            ivAppIcon.setVisibility(View.GONE);
            String documentName = documentItem.optString("documentName");
            // The whole document JSON is kept as the tag of the name view, so it can be read back
            // from the row later.
            tvDocName.setTag(documentItem);
            tvDocName.setText(documentName);
            tvDocName.setTextColor(Color.BLACK);
            // The delete icon removes only this one row; the panel and the row are final captured
            // views.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llAttachmentPanel.removeView(container);
                }
            });
            // Inserting at childCount - 1 places the new row before the panel's last child: with
            // two children the row goes to index 1, so the last child stays at the end.
            llAttachmentPanel.addView(container, llAttachmentPanel.getChildCount() - 1);
        }
    }

    /**
     * An utility method used to set the place holder for value field.
     *
     * @param valueField Value field to which place holder to be applied
     * @param attribute  Attribute object
     */
    private void setPlaceHolder(EditText valueField, Attribute attribute) {

        // An empty or "." scale means zero places; any other scale text must parse as an int.
        String scaleValue = attribute.getScale();
        int scale = 0;
        if ("".equals(scaleValue) == false && ".".equals(scaleValue) == false) {
            scale = Integer.parseInt(scaleValue);
        }
        // A hint is shown only for a positive scale: scale 3 gives pattern "#.000", which formats
        // zero as ".000", shown as "0.000".
        if (scale > 0) {
            String setDefaultValueStr = formatNumber(scale, Double.parseDouble("0"));
            if (setDefaultValueStr.startsWith(".")) {
                String finalValueStr = "0" + setDefaultValueStr;
                valueField.setHint(finalValueStr);
            } else {
                valueField.setHint(setDefaultValueStr);
            }
        }
    }

    /**
     * Based on @param isFrom and @param objectId and @param attrType can determine is follow should be editable
     *
     * @param isFrom   from where it is called
     * @param objectId objectId of the object
     * @param attrType attrType of re-schedule
     * @return true if edit is allowed
     * false if not allowed
     */
    private boolean isAllowFollowUpEdit(String isFrom, long objectId, String attrType) {

        // Editing is allowed by default and blocked only when all three match: a Reschedule call,
        // the follow-up activity object and a Custom attribute.
        boolean isAllowEdit = true;
        if ("Reschedule".equals(isFrom)
                && (objectId == AppConstants.ACTIVITY_FOLLOWUP.longValue())
                && ("Custom".equals(attrType))) {
            isAllowEdit = false;
        }
        return isAllowEdit;

    }

    /**
     * An utility method used to fill the visibility criteria to each attributes.
     *
     * @param attribute         Attribute object
     * @param attributeField    Attribute field
     * @param isFrom            isFrom information
     * @param visibilityData    visibiltyData information
     * @param actionRowIdParam  Action row id for table section data
     * @param isTableSectionObj true/false
     */
    public void setVisibilityData(Attribute attribute, View attributeField,
                                  String isFrom, JSONObject visibilityData, String actionRowIdParam, boolean isTableSectionObj) {
        // Hidden attributes and missing data register nothing, so no criteria or driving links are
        // added for them.
        if (attribute.isVisible() == false) {
            return;
        }
        if (visibilityData == null) {
            return;
        }
        String actionRowId = null;
        JSONObject visibleObject = null;
        boolean isTableSection = isTableSectionObj;
        String attributeId = attribute.getAttributeId();
        actionRowId = actionRowIdParam;

        try {
            // The rule is copied by text first, so the in-place id rewriting of
            // tableAttributeCriteria changes the copy and not the caller's object, which may be
            // reused for other rows.
            visibleObject = new JSONObject(visibilityData.toString());
        } catch (JSONException e) {
            Log.d("LayoutGeneration", "setVisibilityData" + e.getMessage());
        }
        if (visibleObject == null) {
            return;
        }

        boolean isVisibleCondition = visibleObject.optBoolean("isConditional", false);
        // A conditional field starts hidden until its criteria are applied; advanced search skips
        // this and keeps every field visible.
        if (isVisibleCondition && (!"AdvancedSearch".equals(isFrom))) {
            attributeField.setVisibility(View.GONE);
            JSONArray criteria = visibleObject.optJSONArray("criteria");
            // In a table row the driving ids are rewritten to this row before the criteria are
            // stored under "attributeId~rowId".
            if (isTableSection && actionRowId != null) {
                criteria = tableAttributeCriteria(criteria, actionRowId);
                // Address attributes also get "~~" plus their address attribute id, so several
                // address blocks that use the same attribute ids keep separate keys, e.g.
                // "address_city_attr~r1~~" followed by that id.
                if ("address_type_attr".equals(attributeId)
                        || "address_line1_attr".equals(attributeId)
                        || "address_line2_attr".equals(attributeId)
                        || "address_city_attr".equals(attributeId)
                        || "address_state_attr".equals(attributeId)
                        || "address_zipcode_attr".equals(attributeId)
                        || "address_country_attr".equals(attributeId)
                        || "delivery_instruction_attr".equals(attributeId)) {
                    attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~" + actionRowId + "~~"
                            + attribute.getAddressAttributeId(), criteria);
                } else {
                    attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~" + actionRowId, criteria);
                }
            } else {
                if ("address_type_attr".equals(attributeId)
                        || "address_line1_attr".equals(attributeId)
                        || "address_line2_attr".equals(attributeId)
                        || "address_city_attr".equals(attributeId)
                        || "address_state_attr".equals(attributeId)
                        || "address_zipcode_attr".equals(attributeId)
                        || "address_country_attr".equals(attributeId)
                        || "delivery_instruction_attr".equals(attributeId)) {
                    attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~~"
                            + attribute.getAddressAttributeId(), criteria);
                } else {
                    attrIdToVisibleCriteriaArray.put(attribute.getAttributeId(), criteria);
                }
            }
            // Builds the reverse index: each condition's driving attribute id maps to the
            // attributes whose visibility it controls. Groups with no condition are skipped, and
            // unlike setValueData there is no duplicate check here, so two conditions on one
            // driver list the attribute twice.
            for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
                JSONObject groupsData = criteria.optJSONObject(criteriaIndex);
                JSONArray groups = groupsData.optJSONArray("groups");
                for (int groupsIndex = 0; groupsIndex < groups.length(); groupsIndex++) {
                    JSONObject conditionData = groups.optJSONObject(groupsIndex);
                    JSONObject condition = conditionData.optJSONObject("condition");
                    if (condition != null) {
                        JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
                        String drivingAttributeId = drivingAttribute.optString("id");
                        JSONArray attrIdArray = new JSONArray();
                        // The existing array for the driver is taken, extended and stored again;
                        // the first dependent creates a new array.
                        if (drivingAttrIdToAttrId.containsKey(drivingAttributeId)) {
                            attrIdArray = drivingAttrIdToAttrId.get(drivingAttributeId);
                            drivingAttrIdToAttrId.remove(drivingAttributeId);
                        }
                        attrIdArray.put(attributeId);
                        drivingAttrIdToAttrId.put(drivingAttributeId, attrIdArray);
                    }
                }
            }
        }
    }

    /**
     * An utility method used to fill the mandatory criteria to each attributes.
     *
     * @param attribute         Attribute object
     * @param attributeField    Attribute field
     * @param isFrom            isFrom information
     * @param mandatoryData     MandatoryData information
     * @param actionRowIdParam  Action row id for table section data
     * @param isTableSectionObj true/false
     */
    public void setMandatoryData(Attribute attribute, View attributeField,
                                 String isFrom, JSONObject mandatoryData, String actionRowIdParam, boolean isTableSectionObj) {

        if (("true".equalsIgnoreCase(attribute.getIsMandatory())) == false) {
            return;
        }
        if (mandatoryData == null) {
            return;
        }

        JSONObject mandatoryObject = null;
        boolean isTableSection = isTableSectionObj;
        String actionRowId = null;

        actionRowId = actionRowIdParam;

        try {
            // Copied by text for the same reason as in setVisibilityData: the table rewriting must
            // not change the caller's rule.
            mandatoryObject = new JSONObject(mandatoryData.toString());
        } catch (JSONException e) {
            Log.d("LayoutGeneration", "setMandatoryData" + e.getMessage());
        }
        if (mandatoryObject == null) {
            return;
        }

        // No field view means there is no label to change, so nothing is registered.
        if (attributeField == null) {
            return;
        }

        boolean isMandatoryCondition = mandatoryObject.optBoolean("isConditional", false);
        // A conditional mandatory field starts out looking optional, with a gray label, and its
        // attribute is set non-mandatory until its criteria say otherwise; advanced search leaves
        // it unchanged.
        if (isMandatoryCondition && (!"AdvancedSearch".equals(isFrom))) {
            TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
            labelField.setTextColor(Color.BLACK);
            labelField.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
            attribute.setIsMandatory("false");
            JSONArray criteria = mandatoryObject.optJSONArray("criteria");
            // Table rows store their row-specific criteria under "attributeId~rowId"; all other
            // fields use the bare attribute id.
            if (isTableSection && actionRowId != null) {
                criteria = tableAttributeCriteria(criteria, actionRowId);
                attrIdToMandatoryCriteriaArray.put(attribute.getAttributeId() + "~" + actionRowId, criteria);
            } else {
                attrIdToMandatoryCriteriaArray.put(attribute.getAttributeId(), criteria);
            }
            String attributeId = attribute.getAttributeId();
        }
    }

    /**
     * An utility method used to fill the value criteria to each attributes.
     * <p/>
     * This method is applicable for checkbox, radio button and select box.
     * <p/>
     * This method used to set conditional value to the values fields.
     *
     * @param attribute         Attribute object
     * @param attributeField    Attribute field
     * @param isFrom            isFrom information
     * @param setValueData      SetValueData information
     * @param actionRowIdParam  Action row id for table section data
     * @param isTableSectionObj true/false
     */
    public void setValueData(Attribute attribute, View attributeField, String isFrom, JSONObject setValueData,
                             String actionRowIdParam, boolean isTableSectionObj) {

        // Without a field view or rule there is nothing to reset or register.
        if (attributeField == null) {
            return;
        }
        if (setValueData == null) {
            return;
        }

        JSONObject valueObject = null;
        boolean isTableSection = isTableSectionObj;
        String actionRowId = null;
        String tagType = "";
        String attributeId = "";

        actionRowId = actionRowIdParam;

        try {
            // Copied by text so that the rewriting of driving ids for a table row stays local to
            // this call.
            valueObject = new JSONObject(setValueData.toString());
        } catch (JSONException e) {
            Log.d("LayoutGeneration", "setValueData" + e.getMessage());
        }

        // The tag type comes from the first right-data entry only; a null attribute leaves both
        // the id and the tag type empty.
        if (attribute != null) {
            attributeId = attribute.getAttributeId();
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagType = right.getTagType();
            }
        }

        // Condition started here.
        if (valueObject == null) {
            return;
        }
        boolean isConditional = valueObject.optBoolean("isConditional", false);
        // Only conditional rules outside advanced search go further; other values stay as they
        // were built.
        if (!(isConditional) || ("AdvancedSearch".equals(isFrom))) {
            return;
        }
        ViewGroup vgValueContainer = null;
        // The value container is found by tag type; other tag types leave it null, so no value is
        // reset.
        if ("select".equals(tagType)) {
            vgValueContainer = (ViewGroup) attributeField.findViewById(R.id.rl_value_container);
        } else if ("check".equals(tagType)) {
            vgValueContainer = (ViewGroup) attributeField.findViewById(R.id.ll_value_container);
        } else if ("radio".equals(tagType)) {
            vgValueContainer = (ViewGroup) attributeField.findViewById(R.id.rg_value_container);
        }
        // For Custom attributes every prior choice is cleared first, so values appear only when
        // the criteria set them.
        if ("Custom".equals(attribute.getType())
                && (vgValueContainer != null)) {
            if ("check".equals(tagType)) {
                // Every checkbox is unchecked and hidden; children are cast to CheckBox, so the
                // container must hold only checkboxes.
                for (int j = 0; j < vgValueContainer.getChildCount(); j++) {
                    CheckBox cbValue = (CheckBox) vgValueContainer.getChildAt(j);
                    if (cbValue != null) {
                        cbValue.setChecked(false);
                        cbValue.setVisibility(View.GONE);
                    }
                }
            } else if ("radio".equals(tagType)) {
                for (int j = 0; j < ((RadioGroup) vgValueContainer).getChildCount(); j++) {
                    RadioButton cbValue = (RadioButton) ((RadioGroup) vgValueContainer).getChildAt(j);
                    if (cbValue != null) {
                        cbValue.setChecked(false);
                        cbValue.setVisibility(View.GONE);
                    }
                }
            } else {
                // A select field is emptied by clearing its text and both tags, and its icon goes
                // back to the next-item arrow; it is changed only when both views exist.
                TextView tvValue = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);

                if (!(tvValue == null || ivRemove == null)) {
                    vgValueContainer.setTag(null);
                    tvValue.setText("");
                    tvValue.setTag(null);
                    ivRemove.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        }
        // Criteria are stored under "attributeId~rowId" for table rows and under the bare id
        // otherwise, as for the other rule types.
        JSONArray criteria = valueObject.optJSONArray("criteria");
        if (isTableSection && actionRowId != null) {
            criteria = tableAttributeCriteria(criteria, actionRowId);
            attrIdToValueCriteriaArray.put(attribute.getAttributeId() + "~" + actionRowId, criteria);
        } else {
            attrIdToValueCriteriaArray.put(attribute.getAttributeId(), criteria);
        }
        // Builds the reverse map from each driving attribute to the attributes whose value it
        // sets, skipping groups with no condition.
        for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
            JSONObject groupsData = criteria.optJSONObject(criteriaIndex);
            JSONArray groups = groupsData.optJSONArray("groups");
            for (int groupsIndex = 0; groupsIndex < groups.length(); groupsIndex++) {
                JSONObject conditionData = groups.optJSONObject(groupsIndex);
                JSONObject condition = conditionData.optJSONObject("condition");
                // isAvailable turns false when the attribute is already listed, so each dependent
                // appears only once per driver.
                boolean isAvailable = true;
                if (condition != null) {
                    JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
                    String drivingAttributeId = drivingAttribute.optString("id");
                    JSONArray attrIdArray = new JSONArray();
                    if (drivingAttrIdToValueAttrId.containsKey(drivingAttributeId)) {
                        attrIdArray = drivingAttrIdToValueAttrId.get(drivingAttributeId);
                        drivingAttrIdToValueAttrId.remove(drivingAttributeId);
                    }
                    // Example: the driver's array is ["a"] and attribute "a" is registered again;
                    // the match clears isAvailable and the array stays ["a"].
                    for (int attrIndex = 0; attrIndex < attrIdArray.length(); attrIndex++) {
                        if (attrIdArray.optString(attrIndex).equals(attributeId)) {
                            isAvailable = false;
                        }
                    }
                    if (isAvailable) {
                        attrIdArray.put(attributeId);
                    }
                    drivingAttrIdToValueAttrId.put(drivingAttributeId, attrIdArray);
                }
            }
        }

    }

    /**
     * An utility method used to fill the criteria to each attributes in table section.
     * This method is applicable for both visibiltyData, mandatoryData and setValueData.
     *
     * @param criteria     Criteria array
     * @param actionRowId  Action row id for table section data
     * @return criteria        Json Array
     */
    private JSONArray tableAttributeCriteria(JSONArray criteria, String actionRowId) {

        JSONObject setsData;
        if (criteria != null) {
            // The criteria array is changed in place, one set at a time; a null array is returned
            // as null.
            for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
                try {
                    setsData = criteria.optJSONObject(criteriaIndex);
                    boolean joinCondition = setsData.optBoolean("joinCondition", false);
                    // getJSONArray throws when "groups" is missing; the catch sits inside the
                    // loop, so that set is only logged and the later sets are still rewritten.
                    JSONArray groups = setsData.getJSONArray("groups");
                    for (int groupIndex = 0; groupIndex < groups.length(); groupIndex++) {
                        JSONObject groupData = groups.optJSONObject(groupIndex);
                        joinCondition = groupData.optBoolean("joinCondition", false);
                        JSONObject condition = groupData.optJSONObject("condition");
                        if (condition != null) {
                            JSONArray selectedDrivingValues = condition.optJSONArray("selectedDrivingValues");
                            JSONArray selectedAttrDrivingValues = condition.optJSONArray("selectedAttrDrivingValues");
                            JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
                            String drivingAttributeId = drivingAttribute.optString("id");
                            // Any existing row suffix is removed before the current row is added:
                            // "priority~r0" with row "r3" becomes "priority~r3", and "priority"
                            // also becomes "priority~r3".
                            if (drivingAttributeId != null) {
                                drivingAttribute.put("id", drivingAttributeId.split("~")[0] + "~" + actionRowId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration", "tableAttributeCriteria" + e.getMessage());
                }
            }
        }
        // The same array object that was passed in is returned, now holding the rewritten ids.
        return criteria;
    }

}
