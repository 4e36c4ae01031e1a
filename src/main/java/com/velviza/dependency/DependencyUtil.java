/*
 * Applies JSON dependency rules to an Android form: depending on what the user has chosen in
 * driving fields, it shows or hides dependent fields, marks them required or optional, and narrows
 * the options they offer. Each public entry takes a map from a dependent attribute id to a
 * criteria array of sets, each set holding groups, and each group holding one condition that names
 * a driving attribute and the driving value ids that satisfy it. Fields are found in
 * parentContainer through the container tag names kept in attributeIdToTagName, and the driving
 * value is read from view tags, checked states or a switch. Results chain left to right through
 * joinCondition flags, hides and option changes cascade to child attributes, and the isFieldRemove
 * flag carries state from one comparison to the next.
 */
package com.velviza.dependency;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance works directly on the maps and views given to its constructor; evaluation changes
 * view visibility, view tags, label colors and Attribute flags in place and returns nothing to the
 * caller.
 */
public class DependencyUtil {

    /**
     * Read only by getColor, to resolve the gray label color used when a phone or email field
     * stops being required.
     */
    private Context context;
    /**
     * Root of every findViewWithTag lookup for driving and dependent containers.
     */
    private ViewGroup parentContainer;
    /**
     * Per attribute id, a JSON object whose "containerTagName" is the view tag of the field's
     * container and whose "tagType" names its kind, such as select, radio, check, toggle, on_off,
     * input or textarea; both the driving side and the dependent side are resolved through it.
     */
    private Map<String, JSONObject> attributeIdToTagName;
    /**
     * Dependent Attribute objects by id; mandatory rules write their isMandatory flag as the
     * strings "true" or "false", and value rules read getType to choose between the "Custom" and
     * "Standard" option formats.
     */
    private Map<String, Attribute> attrIdToAttribute;
    /**
     * For a driving attribute id, the ids of attributes whose visibility it controls;
     * innerVisibility walks it to hide the descendants of a hidden field.
     */
    private Map<String, JSONArray> drivingAttrIdToAttrId;
    /**
     * For a driving attribute id, the ids of attributes whose options it controls;
     * innerValueDependencies walks it to re-run those attributes' value criteria.
     */
    private Map<String, JSONArray> drivingAttrIdToValueAttrId;
    private Map<String, JSONArray> attrIdToVisibleCriteriaArray;
    private Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
    /**
     * Read by innerValueDependencies when a cascade re-evaluates a child; getValueCriteriaByAttId
     * stores it before any value evaluation starts, so a cascade reads the map that is currently
     * being processed.
     */
    private Map<String, JSONArray> attrIdToValueCriteriaArray;
    /**
     * Shared between comparisons and between calls. Select comparisons set it when the driving
     * select's remove icon is tagged with that select's own tag name, and later select comparisons
     * clear it when they act on it. Starts false.
     */
    private boolean isFieldRemove = false;
    /**
     * Caller context; when it equals "AdvancedSearch" the handlers skip the branches that compare
     * the driving value against rule ids, so matches and mismatches change nothing.
     */
    private String isFrom;

    /**
     * Each map is kept by reference, so entries the caller adds to these maps later are seen by
     * later evaluations.
     */
    public DependencyUtil(Context context, ViewGroup parentContainer, Map<String, JSONObject> attributeIdToTagName, Map<String, Attribute> attrIdToAttribute, Map<String, JSONArray> drivingAttrIdToAttrId, Map<String, JSONArray> drivingAttrIdToValueAttrId, boolean isFieldRemove, String isFrom) {

        this.context = context;
        this.parentContainer = parentContainer;
        this.attrIdToAttribute = attrIdToAttribute;
        this.attributeIdToTagName = attributeIdToTagName;
        this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
        this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
        this.isFrom = isFrom;
    }


    /**
     * To check the Visibility dependencies
     *
     * @param attrIdToVisibleCriteriaArray - All the visibility criteria array
     */
    public void getVisibilityCriteriaByAttId(Map<String, JSONArray> attrIdToVisibleCriteriaArray) {
        // A null map is ignored; otherwise it is stored and each entry is evaluated in the map's
        // iteration order, so an entry processed later can change a view that an earlier entry
        // already set.
        if (attrIdToVisibleCriteriaArray != null) {

            this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
            for (Map.Entry<String, JSONArray> entry : attrIdToVisibleCriteriaArray.entrySet()) {
                JSONArray criteriaArray = entry.getValue();
                String attributeId = entry.getKey();
                try {
                    // Runs the set and group chain for one dependent, which shows or hides its
                    // container through the visibility handlers; a JSONException here also skips
                    // the reset below for this entry only.
                    criteriaData(attributeId, criteriaArray, "visibility");

                    // Once the rules have run, a dependent container left GONE has its entered
                    // value cleared by resetViewGroup, so hiding a field also discards what the
                    // user put into it; a container that is not found, or is still visible, keeps
                    // its value.
                    JSONObject conditionalTagObject = attributeIdToTagName.get(attributeId);
                    if (conditionalTagObject != null) {
                        String conditionalTagName = conditionalTagObject.optString("containerTagName");
                        String conditionalTagType = conditionalTagObject.optString("tagType");

                        if (conditionalTagName != null) {
                            ViewGroup conditionViewGroup = (ViewGroup) parentContainer.findViewWithTag(conditionalTagName);
                            if (conditionViewGroup != null && conditionViewGroup.getVisibility() == View.GONE) {
                                resetViewGroup(conditionalTagType, conditionalTagName, conditionViewGroup);
                            }
                        }

                    }
                } catch (JSONException e) {
                    // A malformed criteria array is logged and the loop moves on to the next
                    // dependent attribute.
                    Log.d("DependencyUtil", "::getCriteriaByAttId::" + e.getMessage());
                }
            }
        }
    }



    /**
     * To check the Mandatory dependencies
     *
     * @param attrIdToMandatoryCriteriaArray - All the Mandatory criteria array
     */
    public void getMandatoryCriteriaByAttId(Map<String, JSONArray> attrIdToMandatoryCriteriaArray) {
        // Same null handling and iteration as the visibility entry; the mandatory handlers set
        // each dependent's required marker and Attribute flag, and unlike visibility nothing is
        // reset afterwards.
        if (attrIdToMandatoryCriteriaArray != null) {
            this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
            for (Map.Entry<String, JSONArray> entry : attrIdToMandatoryCriteriaArray.entrySet()) {
                JSONArray criteriaArray = entry.getValue();
                String attributeId = entry.getKey();
                try {

                    criteriaData(attributeId, criteriaArray, "mandatory");

                } catch (JSONException e) {
                    Log.d("DependencyUtil", "::getMandatoryCriteriaByAttId::" + e.getMessage());
                }
            }
        }
    }



    /**
     * To check the Value dependencies
     *
     * @param attrIdToValueCriteriaArray - All the Value criteria array
     */
    public void getValueCriteriaByAttId(Map<String, JSONArray> attrIdToValueCriteriaArray) {
        // Value rules take their own path: valueCriteriaData evaluates every group instead of
        // short-circuiting, then merges the allowed options of the valid ones.
        if (attrIdToValueCriteriaArray != null) {
            this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
            for (Map.Entry<String, JSONArray> entry : attrIdToValueCriteriaArray.entrySet()) {
                JSONArray criteriaArray = entry.getValue();
                String attributeId = entry.getKey();

                try {
                    // "Value" with a capital V is the string valueCriteriaData checks before it
                    // applies the merged options.
                    valueCriteriaData(attributeId, criteriaArray, "Value");
                } catch (JSONException e) {
                    Log.d("DependencyUtil", "::getValueCriteriaByAttId::" + e.getMessage());
                }

            }
        }
    }

    /**
     * To check all the JoinCondition for the criteria
     *
     * @param attributeId   - conditional attribute to whom the criteria criteria array
     * @param criteria      - conditional attribute data criteria array
     *
     * @throws JSONException - while accessing the json data
     */
    private void criteriaData(String attributeId, JSONArray criteria,String conditionType) throws JSONException {
        // A null criteria array does nothing. Sets are chained by their joinCondition: a set with
        // joinCondition true is evaluated only while the previous set is valid, a set with it
        // false only while the previous one is invalid, and a skipped set leaves the running
        // result unchanged. With sets A(false), B(true), C(false): A is evaluated; if A is valid B
        // is evaluated, and when B also comes out valid C is skipped; if A is invalid, B is
        // skipped and C is evaluated.
        if (criteria != null) {
            boolean isPreviousValid = false;
            for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
                JSONObject groupsData = criteria.optJSONObject(criteriaIndex);
                // A missing joinCondition counts as false; since isPreviousValid starts false, an
                // unjoined first set is evaluated and a first set marked true is skipped.
                boolean isCriteriaJoin = groupsData.optBoolean("joinCondition",false);

                if ((isCriteriaJoin && isPreviousValid) || (!isCriteriaJoin && !isPreviousValid)) {
                    // The set's result is the validity of its last evaluated group, and it becomes
                    // isPreviousValid for the next set.
                    isPreviousValid = validateGroups(attributeId,groupsData,isPreviousValid,isCriteriaJoin,conditionType,criteria);
                }
            }
        }
    }


    /**
     * To check all the JoinCondition for the group
     *
     * @param attributeId      - conditional attribute to whom the criteria criteria array
     * @param groupsData       - conditional attribute data criteria array
     * @param isPreviousSetValid - to check the previous set is valid
     * @param isCriteriaJoin  - to check boolean join condition is true
     * @param conditionType   - dependency type(visibility, mandatory)
     * @param criteria        - set of criteria array
     * @return                - boolean value true if the group is valid
     */
    private boolean validateGroups(String attributeId, JSONObject groupsData,
                                   boolean isPreviousSetValid, boolean isCriteriaJoin, String conditionType, JSONArray criteria){

        // Groups inside a set use the same chaining as sets: a joined group runs only after a
        // valid one and an unjoined group only after an invalid one. A set with no "groups" array,
        // or an empty one, comes out invalid.
        JSONArray groups = groupsData.optJSONArray("groups");
        boolean isPreviousGroupValid = false;
        if (groups != null) {
            for (int groupsIndex = 0; groupsIndex < groups.length(); groupsIndex++) {
                JSONObject conditionData = groups.optJSONObject(groupsIndex);
                boolean isJoinCondition = conditionData.optBoolean("joinCondition",false);

                if ((isJoinCondition && isPreviousGroupValid) || (!isJoinCondition && !isPreviousGroupValid)) {
                    // Because of this guard, validateCondition receives isPreviousGroupValid true
                    // for each joined group and false for each unjoined one, and criteriaData
                    // gives the same pairing one level up for isCriteriaJoin and
                    // isPreviousSetValid.
                    isPreviousGroupValid = validateCondition(attributeId, conditionData,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isJoinCondition,conditionType,criteria);
                }
            }
        }

        return isPreviousGroupValid;
    }


    /**
     * To check all the JoinCondition for the condition
     *
     *
     * @param attributeId      - conditional attribute to whom the criteria criteria array
     * @param conditionData    - conditional attribute data criteria array
     * @param isPreviousSetValid - to check the previous set is valid
     * @param isCriteriaJoin  - to check boolean join condition is true(is checks for set join conditions)
     * @param isGroupJoin     - to check boolean join condition is true(it checks the group join condition)
     * @param conditionType   - dependency type(visibility, mandatory)
     * @param criteria        - set of criteria array
     * @return                - boolean value true if the condition is valid
     */
    private boolean validateCondition(String attributeId, JSONObject conditionData,
                                      boolean isPreviousSetValid, boolean isCriteriaJoin, boolean isPreviousGroupValid,
                                      boolean isGroupJoin, String conditionType, JSONArray criteria){
        // A group without a "condition" object returns the incoming validity unchanged, so it
        // neither breaks nor extends the chain.
        JSONObject condition = conditionData.optJSONObject("condition");

        if (condition != null) {

            String drivingAttributeId;
            String tagName = null;
            String tagType = null;
            String conditionalTagName = null;
            String conditionalTagType = null;

            JSONArray selectedDrivingVal = null;
            JSONArray selectedAttrDrivingVal = null;
            // The driving attribute's id selects, through attributeIdToTagName, the field whose
            // current value is compared; attributeId is the dependent field that the handlers
            // change.
            JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
            drivingAttributeId = drivingAttribute.optString("id");

            selectedDrivingVal = condition.optJSONArray("selectedDrivingValues");
            // A driving attribute with no tag entry leaves tagName and tagType null, which makes
            // the check below skip evaluation.
            JSONObject tagObject = attributeIdToTagName.get(drivingAttributeId);

            // The dependent's Attribute may be null; visibility handlers then skip only their
            // cascade, while mandatory handlers make no change at all.
            Attribute attribute = attrIdToAttribute.get(attributeId);

            if (tagObject != null) {
                tagName = tagObject.optString("containerTagName");
                tagType = tagObject.optString("tagType");
            }
            JSONObject conditionalTagObject = attributeIdToTagName.get(attributeId);
            if (conditionalTagObject != null) {
                conditionalTagName = conditionalTagObject.optString("containerTagName");
                conditionalTagType = conditionalTagObject.optString("tagType");
            }

            // The allowed-option list is only read for a "value" condition; other types leave it
            // null.
            if ("value".equals(conditionType)) {
                selectedAttrDrivingVal = condition.optJSONArray("selectedAttrDrivingValues");
            }

            // Every lookup must have succeeded; otherwise no handler is called and the group
            // passes the incoming validity through.
            if (selectedDrivingVal != null && tagType != null && tagName != null && conditionalTagName != null && conditionalTagType != null) {
                // Dispatch on the driving field's kind, then on the dependency type; each handler
                // returns the group's new validity.
                switch (tagType) {

                    /**
                     * For select type
                     */
                    case "select":
                        switch (conditionType) {
                            case "visibility":
                                isPreviousGroupValid = selectVisibilityType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,attribute);
                                break;
                            case "mandatory":
                                isPreviousGroupValid = selectMandatoryType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,attribute);
                                break;
                            case "value":
                                isPreviousGroupValid = selectValueType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,selectedAttrDrivingVal,attribute);
                                break;
                            default:
                                break;
                        }
                        break;

                    /**
                     * For Radio button
                     */
                    case "radio":
                        switch (conditionType) {
                            case "visibility":
                                isPreviousGroupValid = radioVisibilityType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,attribute);
                                break;
                            case "mandatory":
                                isPreviousGroupValid = radioMandatoryType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,attribute);
                                break;
                            case "value":
                                isPreviousGroupValid = radioValueType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,selectedAttrDrivingVal,attribute);
                                break;
                            default:
                                break;
                        }
                        break;

                    /**
                     * For Toggle button
                     */
                    case "toggle":
                    // Switches are evaluated only for visibility and mandatory rules; any other
                    // type falls to default and keeps the incoming validity.
                    case"on_off":
                        switch (conditionType) {
                            case "visibility":
                                isPreviousGroupValid = switchVisibilityType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,attribute);
                                break;
                            case "mandatory":
                                isPreviousGroupValid = switchMandatoryType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,attribute);
                                break;
                            default:
                                break;
                        }
                        break;

                    /**
                     * For checkbox
                     */
                    case "check":
                        switch (conditionType) {
                            case "visibility":
                                isPreviousGroupValid = toggleVisibilityType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,attribute);
                                break;
                            case "mandatory":
                                isPreviousGroupValid = toggleMandatoryType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,attribute);
                                break;
                            case "value":
                                isPreviousGroupValid = toggleValueType(selectedDrivingVal,tagName,conditionalTagName,conditionalTagType,isPreviousSetValid,isCriteriaJoin,isPreviousGroupValid,isGroupJoin,selectedAttrDrivingVal,attribute);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Driving fields of other kinds, such as input or textarea, are not evaluated
                    // and keep the incoming validity.
                    default:
                }
            }
        }
        return isPreviousGroupValid;
    }


    /**
     * To check the visibility condition for the select dependency
     *
     * @return value to the group
     */
    private boolean selectVisibilityType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                         String conditionalTagType,boolean isPreviousSetValid, boolean isCriteriaJoin,
                                         boolean isPreviousGroupValid, boolean isGroupJoin, Attribute attribute){
        // Starting from the incoming validity means that when no branch decides, the chain's
        // result is unchanged.
        boolean isValid = isPreviousGroupValid;
        // A rule with an empty driving-value list shows the dependent unconditionally; the loop
        // below then has nothing to compare and the method returns the incoming validity after the
        // cascade.
        if (selectedDrivingVal.length() == 0) {
            ViewGroup  conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            if (conditionViewGroup != null) {
                conditionViewGroup.setVisibility(View.VISIBLE);
            }
        }

        // Each configured driving value id is compared with the select's current id; the first
        // plain match shows the dependent and ends the loop, while a mismatch hides it and lets
        // the next id try.
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            TextView tvSelectedValue = null;
            ImageView ivRemove = null;
            String id = null;

            if (viewGroup != null) {
                // The select's current choice is kept in the tag of its tv_value text, either as a
                // DropDown or as an "id||name" string; the remove icon's tag is inspected next.
                tvSelectedValue = (TextView)viewGroup.findViewById(R.id.tv_value);
                ivRemove = (ImageView)viewGroup.findViewById(R.id.iv_remove);
            }

            if (ivRemove != null) {
                String removeTagName = null;
                if(ivRemove.getTag() instanceof String) {
                    removeTagName = (String)ivRemove.getTag();
                }

                // When the remove icon carries the driving select's own tag name, isFieldRemove is
                // raised; the comparison below then hides the dependent on a match or blanks the
                // select's text on a mismatch.
                if ((removeTagName != null) && tagName.equals(removeTagName)) {
                    isFieldRemove = true;
                }

            }

            Object o = null;
            if (tvSelectedValue != null) {
                o = tvSelectedValue.getTag();
            }

            if (viewGroup != null) {
                // For a DropDown the compared id is getId, except for the five listed containers,
                // where the type code is compared, so rules on those fields must list type codes
                // as driving value ids.
                if ((o != null) && o instanceof DropDown) {
                    id =((DropDown)o).getId();

                    if ("industryName~container".equals(tagName) || "leadRankMeaning~container".equals(tagName)
                            || "leadStatusMeaning~container".equals(tagName) || "leadSourceMeaning~container".equals(tagName)
                            || "wayToContact~container".equals(tagName)) {
                        id = ((DropDown)o).getTypeCode();
                    }
                } else if ((o != null) && o instanceof String && (((String)o).length() > 0)) {
                    // A string tag is split on "||" and only the id part is compared, so
                    // "12||Gold" is compared as "12"; a zero-length tag gives no id.
                    id = ((String)o).split("\\|\\|")[0];
                }
            }
            // Comparison needs a current id, a context other than "AdvancedSearch" and a found
            // dependent container; a missing id or container falls to the branch further down.
            if (id != null && !"AdvancedSearch".equals(isFrom) && conditionViewGroup != null) {
                // A match while isFieldRemove is set consumes the flag and hides the dependent,
                // making the group invalid.
                if (selectedDrivingId.equals(id) && isFieldRemove) {
                    isFieldRemove = false;
                    conditionViewGroup.setVisibility(View.GONE);
                    isValid = false;
                } else if (selectedDrivingId.equals(id) && ((isGroupJoin && isPreviousGroupValid)
                        || !isGroupJoin)) {


                    if (isCriteriaJoin && isPreviousSetValid) {
                        conditionViewGroup.setVisibility(View.VISIBLE);
                    } else if(!isCriteriaJoin) {
                        conditionViewGroup.setVisibility(View.VISIBLE);
                    }
                    isValid = true;
                    break;

                } else if ((isFieldRemove) && !selectedDrivingId.equals(id)) {
                    isFieldRemove = false;
                        tvSelectedValue.setText("");
                } else if (!selectedDrivingId.equals(id)) {
                    conditionViewGroup.setVisibility(View.GONE);
                    isValid = false;
                }
            } else if(!"AdvancedSearch".equals(isFrom) && (isGroupJoin || isCriteriaJoin ||
                    (isGroupJoin && !isPreviousSetValid))) {
                if (conditionViewGroup != null) {
                    conditionViewGroup.setVisibility(View.GONE);
                    isValid = false;
                }
            }
        }

        // The cascade runs after the loop in every case; innerVisibility hides the dependent's own
        // descendants when the dependent ended up GONE and drives other attributes.
        if (attribute != null) {
            JSONArray childIds = drivingAttrIdToAttrId.get(attribute.getAttributeId());
            if ((childIds != null) && (childIds.length() > 0)) {
                innerVisibility(attribute);
            }
        }
        return isValid;
    }

    /**
     * Reads the driving radio group's children: a checked radio whose id matches a rule id shows
     * the dependent, an unchecked radio whose id matches hides it, and radios whose id is in no
     * rule change nothing.
     */
    private boolean radioVisibilityType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                        String conditionalTagType,boolean isPreviousSetValid, boolean isCriteriaJoin,
                                        boolean isPreviousGroupValid, boolean isGroupJoin, Attribute attribute){
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup  conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            // Every child of rg_value_container is cast to RadioButton, so that container must
            // hold only radio buttons, each tagged "id" or "id||name".
            RadioGroup valueField = (RadioGroup)viewGroup.findViewById(R.id.rg_value_container);
            for (int j = 0; j < valueField.getChildCount(); j++) {
                RadioButton radio = (RadioButton) valueField.getChildAt(j);
                String id = null;
                if (radio.getTag() != null) {
                    id = radio.getTag().toString();
                    // Only the id part before "||" is compared, so a radio tagged "4||Yes" matches
                    // rule id "4".
                    if (id.contains("||")) {
                        id = id.split("\\|\\|")[0];
                    }
                }
                if (id != null && !"AdvancedSearch".equals(isFrom)) {
                    // A checked radio matching the rule shows the dependent and stops scanning
                    // this group's radios.
                    if (radio.isChecked() && (selectedDrivingId.equals(id))) {
                        if (((isGroupJoin && isPreviousGroupValid) || (!isGroupJoin))) {
                            if (isCriteriaJoin && isPreviousSetValid) {
                                conditionViewGroup.setVisibility(View.VISIBLE);
                            } else if (!isCriteriaJoin) {
                                conditionViewGroup.setVisibility(View.VISIBLE);
                            }
                            isValid = true;
                            break;
                        }
                    } else if (selectedDrivingId.equals(id) && (((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin)))) {
                        conditionViewGroup.setVisibility(View.GONE);
                        isValid = false;
                    }
                }
            }
            // The cascade runs once per driving value id, before the early return, so descendants
            // are rechecked after each change.
            if (attribute != null) {
                JSONArray childIds = drivingAttrIdToAttrId.get(attribute.getAttributeId());
                if ((childIds != null) && (childIds.length() > 0)) {
                    innerVisibility(attribute);
                }
            }
            if (isValid) {
                return isValid;
            }
        }

        return isValid;
    }

    /**
     * Checkbox counterpart of the radio handler: each child of ll_value_container is a CheckBox
     * whose String tag is compared whole, without stripping a "||" name, so any one checked box
     * whose tag equals a rule id makes the group valid.
     */
    private boolean toggleVisibilityType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                         String conditionalTagType,boolean isPreviousSetValid, boolean isCriteriaJoin,
                                         boolean isPreviousGroupValid, boolean isGroupJoin, Attribute attribute){
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup  conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            LinearLayout valueField = (LinearLayout) viewGroup.findViewById(R.id.ll_value_container);
            for (int j = 0; j < valueField.getChildCount(); j++) {
                CheckBox cbValue = (CheckBox) valueField.getChildAt(j);
                String id = null;
                if ((cbValue.getTag() != null) && (cbValue.getTag() instanceof String)) {
                    id = (String) cbValue.getTag();
                }
                if (id != null && !"AdvancedSearch".equals(isFrom)) {
                    if (cbValue.isChecked() && (selectedDrivingId.equals(id))) {
                        if (((isGroupJoin && isPreviousGroupValid) || (!isGroupJoin))) {
                            if (isCriteriaJoin && isPreviousSetValid) {
                                conditionViewGroup.setVisibility(View.VISIBLE);
                            } else if (!isCriteriaJoin) {
                                conditionViewGroup.setVisibility(View.VISIBLE);
                            }
                            isValid = true;
                            break;
                        }
                    } else if (selectedDrivingId.equals(id) && (((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin)))) {
                        conditionViewGroup.setVisibility(View.GONE);
                        isValid = false;
                    }
                }
            }
            if (attribute != null) {
                JSONArray childIds = drivingAttrIdToAttrId.get(attribute.getAttributeId());
                if ((childIds != null) && (childIds.length() > 0)) {
                    innerVisibility(attribute);
                }
            }
            if (isValid) {
                return isValid;
            }
        }
        return isValid;
    }


    /**
     * The switch's checked state becomes "Y" or "N" and is compared with the rule ids; with rule
     * ids ["Y"], a switch that is on shows the dependent and returns true, and one that is off
     * hides it if visible and leaves the group invalid.
     */
    private boolean switchVisibilityType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                         String conditionalTagType,boolean isPreviousSetValid, boolean isCriteriaJoin,
                                         boolean isPreviousGroupValid, boolean isGroupJoin, Attribute attribute){
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            String id = null;
            LinearLayout valueLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_value_container);

            // Nothing is compared and no cascade runs when the value layout or the dependent
            // container is missing, or in the "AdvancedSearch" context.
            if (valueLayout != null && !"AdvancedSearch".equals(isFrom) && conditionViewGroup != null) {
                Switch valueField = (Switch)valueLayout.findViewById(R.id.sw_value);
                if (valueField != null) {
                    if (valueField.isChecked()) {
                        id = "Y";
                    } else {
                        id = "N";
                    }


                    if (selectedDrivingId.equals(id) && ((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin))) {
                        if (isCriteriaJoin && isPreviousSetValid) {
                            conditionViewGroup.setVisibility(View.VISIBLE);
                        } else if (!isCriteriaJoin) {
                            conditionViewGroup.setVisibility(View.VISIBLE);
                        }
                        // A match returns at once, so the cascade below is not run for a matching
                        // switch.
                        return true;
                    } else if (((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin))) {
                        if (conditionViewGroup.getVisibility()
                                == View.VISIBLE) {
                            conditionViewGroup.setVisibility(View.GONE);
                        }
                            isValid = false;
                    }
                }
                if (attribute != null) {
                    JSONArray childIds = drivingAttrIdToAttrId.get(attribute.getAttributeId());
                    if ((childIds != null) && (childIds.length() > 0)) {
                        innerVisibility(attribute);
                    }
                }
            }
        }
        return isValid;
    }


    /**
     * Required state is shown in one of two ways: containers whose tag name contains
     * "phone~container" or "email~container" turn their label red, while every other container
     * shows its view_mandatory marker; the Attribute's isMandatory string is set to match.
     */
    private boolean selectMandatoryType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                        String conditionalTagType, boolean isPreviousSetValid, boolean isCriteriaJoin,
                                        boolean isPreviousGroupValid, boolean isGroupJoin, Attribute attribute) {
        boolean isValid = isPreviousGroupValid;

        // An empty driving-value list marks the dependent required unconditionally, with both the
        // red label and the marker, without changing the Attribute flag.
        if (selectedDrivingVal.length() == 0) {
            ViewGroup conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);

            if (conditionViewGroup != null) {
                TextView labelField = (TextView)conditionViewGroup.findViewById(R.id.tv_label);
                View viewMandatory = conditionViewGroup.findViewById(R.id.view_mandatory);

                if (labelField != null) {
                    labelField.setTextColor(Color.RED);
                }

                if (viewMandatory != null) {
                    viewMandatory.setVisibility(View.VISIBLE);
                }
            }
        }

        // Each driving value id is compared in turn; the first plain match returns true, while
        // mismatches make the field optional and let the next id try.
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            TextView tvSelectedValue = null;
            TextView labelField = null;
            View viewMandatory = null;
            ImageView ivRemove = null;

            if (viewGroup != null) {
                tvSelectedValue = (TextView)viewGroup.findViewById(R.id.tv_value);
                ivRemove = (ImageView)viewGroup.findViewById(R.id.iv_remove);
            }

            if (conditionViewGroup != null) {
                labelField = (TextView)conditionViewGroup.findViewById(R.id.tv_label);
                viewMandatory = conditionViewGroup.findViewById(R.id.view_mandatory);
            }

            if (ivRemove != null) {
                String removeTagName = null;
                if(ivRemove.getTag() instanceof String) {
                    removeTagName = (String)ivRemove.getTag();
                }

                if ((removeTagName != null) && tagName.equals(removeTagName)) {
                    isFieldRemove = true;
                }

            }

            Object o = null;
            String id = null;
            if (tvSelectedValue != null) {
                o = tvSelectedValue.getTag();
            }
            // The current id is read as in selectVisibilityType, including the type-code exception
            // for the five listed containers.
            if ((o != null) && o instanceof DropDown) {
                id =((DropDown)o).getId();

                if ("industryName~container".equals(tagName) || "leadRankMeaning~container".equals(tagName)
                        || "leadStatusMeaning~container".equals(tagName) || "leadSourceMeaning~container".equals(tagName)
                        || "wayToContact~container".equals(tagName)) {
                    id = ((DropDown)o).getTypeCode();
                }
            } if ((o != null) && o instanceof String && (((String)o).length() > 0)) {
                id = ((String)o).split("\\|\\|")[0];
            }
            // Without the dependent's Attribute no state changes and the incoming validity is
            // returned.
            if (attribute != null) {
                if (id != null && !"AdvancedSearch".equals(isFrom)) {
                    // A match while isFieldRemove is set consumes the flag and makes the field
                    // optional; the returned validity stays as it came in.
                    if (selectedDrivingId.equals(id) && isFieldRemove) {
                        isFieldRemove = false;
                        if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                            viewMandatory.setVisibility(View.GONE);
                        } else {
                            labelField.setTextColor(getColor(context, R.color.lable_color_gray));
                        }
                        attribute.setIsMandatory("false");
                    } else if (selectedDrivingId.equals(id) && ((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin))) {
                        if (isCriteriaJoin && isPreviousSetValid) {
                            attribute.setIsMandatory("true");
                            if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                                viewMandatory.setVisibility(View.VISIBLE);
                            } else {
                                labelField.setTextColor(Color.RED);
                            }
                        } else if (!isCriteriaJoin) {
                            attribute.setIsMandatory("true");
                            if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                                viewMandatory.setVisibility(View.VISIBLE);
                            } else {
                                labelField.setTextColor(Color.RED);
                            }
                        }
                        return true;
                    } else if ((isFieldRemove) && !selectedDrivingId.equals(id)) {
                        isFieldRemove = false;
                    } else if (!selectedDrivingId.equals(id)) {
                        if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                            viewMandatory.setVisibility(View.GONE);
                        } else {
                            labelField.setTextColor(getColor(context, R.color.lable_color_gray));
                        }
                        attribute.setIsMandatory("false");
                        isValid = false;
                    }
                } else if(!"AdvancedSearch".equals(isFrom) && (isGroupJoin || isCriteriaJoin ||
                        (isGroupJoin && !isPreviousSetValid))) {
                    if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                        viewMandatory.setVisibility(View.GONE);
                    } else {
                        labelField.setTextColor(getColor(context, R.color.lable_color_gray));
                    }
                    attribute.setIsMandatory("false");
                    isValid = false;
                }
            }
        }

        return isValid;
    }


    /**
     * Radio counterpart of selectMandatoryType: a checked radio matching a rule id makes the
     * dependent required and ends the scan, an unchecked radio matching one makes it optional, and
     * the first driving value id that yields validity returns.
     */
    private boolean radioMandatoryType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                       String conditionalTagType, boolean isPreviousSetValid, boolean isCriteriaJoin,
                                       boolean isPreviousGroupValid, boolean isGroupJoin, Attribute attribute) {
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            RadioGroup valueField = (RadioGroup)viewGroup.findViewById(R.id.rg_value_container);
            TextView labelField = (TextView)conditionViewGroup.findViewById(R.id.tv_label);
            View viewMandatory = conditionViewGroup.findViewById(R.id.view_mandatory);
            for (int j = 0; j < valueField.getChildCount(); j++) {
                RadioButton radio = (RadioButton) valueField.getChildAt(j);
                String id = null;
                if (radio.getTag() != null) {
                    id = radio.getTag().toString();
                    if (id.contains("||")) {
                        id = id.split("\\|\\|")[0];
                    }
                }
                if (id != null && !"AdvancedSearch".equals(isFrom) && attribute != null) {
                    if (radio.isChecked() && (selectedDrivingId.equals(id))) {
                        if (((isGroupJoin && isPreviousGroupValid) || (!isGroupJoin))) {
                            if (isCriteriaJoin && isPreviousSetValid) {
                                if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                                    viewMandatory.setVisibility(View.VISIBLE);
                                } else {
                                    labelField.setTextColor(Color.RED);
                                }
                                attribute.setIsMandatory("true");
                            } else if (!isCriteriaJoin) {
                                if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                                    viewMandatory.setVisibility(View.VISIBLE);
                                } else {
                                    labelField.setTextColor(Color.RED);
                                }
                                attribute.setIsMandatory("true");
                            }
                            isValid = true;
                            break;
                        }
                    } else if (selectedDrivingId.equals(id) && (((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin)))) {
                        if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                            viewMandatory.setVisibility(View.GONE);
                        } else {
                            labelField.setTextColor(getColor(context, R.color.lable_color_gray));
                        }
                        attribute.setIsMandatory("false");
                        isValid = false;
                    }
                }
            }
            if (isValid) {
                return isValid;
            }
        }
        return isValid;
    }

    /**
     * Switch counterpart: the "Y" or "N" state is compared with each rule id, a match making the
     * field required and returning true and a mismatch making it optional; with rule ids ["Y",
     * "N"] the method returns true whichever way the switch is set.
     */
    private boolean switchMandatoryType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                        String conditionalTagType,boolean isPreviousSetValid, boolean isCriteriaJoin,
                                        boolean isPreviousGroupValid, boolean isGroupJoin, Attribute attribute){
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            String id = null;
            LinearLayout valueLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_value_container);
            TextView labelField = (TextView)conditionViewGroup.findViewById(R.id.tv_label);
            View viewMandatory = conditionViewGroup.findViewById(R.id.view_mandatory);
            if (valueLayout != null && !"AdvancedSearch".equals(isFrom) && attribute != null) {
                Switch valueField = (Switch)valueLayout.findViewById(R.id.sw_value);
                if (valueField != null) {
                    if (valueField.isChecked()) {
                        id = "Y";
                    } else {
                        id = "N";
                    }

                    if (selectedDrivingId.equals(id) && ((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin))) {
                        if (isCriteriaJoin && isPreviousSetValid) {
                            if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                                viewMandatory.setVisibility(View.VISIBLE);
                            } else {
                                labelField.setTextColor(Color.RED);
                            }
                            attribute.setIsMandatory("true");
                        } else if (!isCriteriaJoin) {
                            if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                                viewMandatory.setVisibility(View.VISIBLE);
                            } else {
                                labelField.setTextColor(Color.RED);
                            }
                            attribute.setIsMandatory("true");
                        }
                        return true;
                    } else if (((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin))) {
                        if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                            viewMandatory.setVisibility(View.GONE);
                        } else {
                            labelField.setTextColor(getColor(context, R.color.lable_color_gray));
                        }
                        attribute.setIsMandatory("false");
                        isValid = false;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Checkbox counterpart: children of ll_value_container are compared by their whole String tag;
     * a checked match makes the field required and an unchecked match makes it optional.
     */
    private boolean toggleMandatoryType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                        String conditionalTagType, boolean isPreviousSetValid, boolean isCriteriaJoin,
                                        boolean isPreviousGroupValid, boolean isGroupJoin, Attribute attribute){
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup  conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            LinearLayout valueField = (LinearLayout) viewGroup.findViewById(R.id.ll_value_container);
            TextView labelField = (TextView)conditionViewGroup.findViewById(R.id.tv_label);
            View viewMandatory = conditionViewGroup.findViewById(R.id.view_mandatory);
            for (int j = 0; j < valueField.getChildCount(); j++) {
                CheckBox cbValue = (CheckBox) valueField.getChildAt(j);
                String id = null;
                if ((cbValue.getTag() != null) && (cbValue.getTag() instanceof String)) {
                    id = (String) cbValue.getTag();
                }
                if (id != null && !"AdvancedSearch".equals(isFrom) && attribute != null) {
                    if (cbValue.isChecked() && (selectedDrivingId.equals(id))) {
                        if (((isGroupJoin && isPreviousGroupValid) || (!isGroupJoin))) {
                            if (isCriteriaJoin && isPreviousSetValid) {
                                if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                                    viewMandatory.setVisibility(View.VISIBLE);
                                } else {
                                    labelField.setTextColor(Color.RED);
                                }
                                attribute.setIsMandatory("true");
                            } else if (!isCriteriaJoin) {
                                if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                                    viewMandatory.setVisibility(View.VISIBLE);
                                } else {
                                    labelField.setTextColor(Color.RED);
                                }
                                attribute.setIsMandatory("true");
                            }
                            isValid = true;
                            break;
                        }
                    } else if (selectedDrivingId.equals(id) && (((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin)))) {
                        if (!conditionalTagName.contains("phone~container") && !conditionalTagName.contains("email~container")) {
                            viewMandatory.setVisibility(View.GONE);
                        } else {
                            labelField.setTextColor(getColor(context, R.color.lable_color_gray));
                        }
                        attribute.setIsMandatory("false");
                        isValid = false;
                    }
                }
            }
            if (isValid) {
                return isValid;
            }
        }
        return isValid;
    }


    /**
     * On a match, writes the dependent's allowed options onto its value container's tag: a JSON
     * string of "id||name" entries for a "Custom" attribute, or a List of DropDown for a
     * "Standard" one. For example selectedAttrDrivingValues [{"id":"3","name":"Red"}] becomes the
     * tag ["3||Red"] for a Custom attribute. On a mismatch or a removal, a select dependent's
     * choice, text and stored options are cleared.
     */
    private boolean selectValueType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                    String conditionalTagType, boolean isPreviousSetValid, boolean isCriteriaJoin,
                                    boolean isPreviousGroupValid, boolean isGroupJoin, JSONArray selectedAttrDrivingVal,
                                    Attribute attribute){
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup  conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            TextView tvSelectedValue = (TextView)viewGroup.findViewById(R.id.tv_value);
            ImageView ivRemoveTag = (ImageView)viewGroup.findViewById(R.id.iv_remove);

            // The same remove-icon test as in the other select handlers raises isFieldRemove.
            if (ivRemoveTag != null) {
                String removeTagName = null;
                if(ivRemoveTag.getTag() instanceof String) {
                    removeTagName = (String)ivRemoveTag.getTag();
                }

                if ((removeTagName != null) && tagName.equals(removeTagName)) {
                    isFieldRemove = true;
                }

            }

            String id = null;
            ViewGroup vgValueContainer = null;
            TextView tvSelectedAttrValue = null;
            ImageView ivRemove = null;
            // The dependent's option container depends on its kind: rg_value_container for radio,
            // ll_value_container for check, rl_value_container for select; only a select also
            // supplies the text and remove icon that get cleared.
            if ("radio".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rg_value_container);
            } else if ("check".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.ll_value_container);
            } else if ("select".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rl_value_container);
                tvSelectedAttrValue = (TextView)conditionViewGroup.findViewById(R.id.tv_value);
                ivRemove = (ImageView)conditionViewGroup.findViewById(R.id.iv_remove);
            }

            Object o = tvSelectedValue.getTag();
            if ((o != null) && o instanceof DropDown) {
                id =((DropDown)o).getId();
            } if ((o != null) && o instanceof String && (((String)o).length() > 0)) {
                id = ((String)o).split("\\|\\|")[0];
            }

            if (id != null && !"AdvancedSearch".equals(isFrom)) {
                // A match while isFieldRemove is set clears a select dependent: its options tag,
                // text and text tag are emptied and the icon goes back to ic_action_next_item.
                if (selectedDrivingId.equals(id) && isFieldRemove) {
                    isFieldRemove = false;

                    if ((vgValueContainer != null) && (tvSelectedAttrValue != null) && (ivRemove != null)
                            && "select".equals(conditionalTagType)) {
                        vgValueContainer.setTag(null);
                        tvSelectedAttrValue.setText("");
                        tvSelectedAttrValue.setTag(null);
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                    }

                    isValid = false;

                } else if (selectedDrivingId.equals(id) && ((isGroupJoin && isPreviousGroupValid) ||
                        (!isGroupJoin))) {
                    if (isCriteriaJoin && isPreviousSetValid && (vgValueContainer != null)) {
                        if ("Custom".equals(attribute.getType())) {

                            // Each option becomes "id||name", and the array's JSON text is what
                            // gets stored.
                            JSONArray selectedAttrDrivingOptions = new JSONArray();

                            if (selectedAttrDrivingVal != null) {
                                for (int i = 0; i < selectedAttrDrivingVal.length(); i++) {

                                    JSONObject selectedAttrVal = selectedAttrDrivingVal.optJSONObject(i);
                                    String selectedAttrDrivingName = selectedAttrVal.optString("name");
                                    String selectedAttrDrivingId = selectedAttrVal.optString("id");
                                    selectedAttrDrivingOptions.put(selectedAttrDrivingId+"||"+selectedAttrDrivingName);
                                }
                            }
                            vgValueContainer.setTag(selectedAttrDrivingOptions.toString());
                        } else if ("Standard".equals(attribute.getType())) {

                            // Standard attributes store DropDown objects with only id and name
                            // set; a null option list stores a null tag.
                            List<DropDown> selectedAttrDrivingValList = null;

                            if (selectedAttrDrivingVal != null) {
                                selectedAttrDrivingValList = getSelectedDrivingValues(selectedAttrDrivingVal);
                            }
                            vgValueContainer.setTag(selectedAttrDrivingValList);
                        }

                    } else if (!isCriteriaJoin && (vgValueContainer != null)){
                        if ("Custom".equals(attribute.getType())) {

                            JSONArray selectedAttrDrivingOptions = new JSONArray();

                            if (selectedAttrDrivingVal != null) {
                                for (int i = 0; i < selectedAttrDrivingVal.length(); i++) {
                                    JSONObject selectedAttrVal = selectedAttrDrivingVal.optJSONObject(i);
                                    String selectedAttrDrivingName = selectedAttrVal.optString("name");
                                    String selectedAttrDrivingId = selectedAttrVal.optString("id");
                                    selectedAttrDrivingOptions.put(selectedAttrDrivingId+"||"+selectedAttrDrivingName);
                                }
                            }

                            vgValueContainer.setTag(selectedAttrDrivingOptions.toString());
                        } else if ("Standard".equals(attribute.getType())) {
                            List<DropDown> selectedAttrDrivingValList = null;
                            if (selectedAttrDrivingVal != null) {
                                selectedAttrDrivingValList = getSelectedDrivingValues(selectedAttrDrivingVal);
                            }

                            vgValueContainer.setTag(selectedAttrDrivingValList);
                        }
                    }
                    isValid = true;
                    break;
                } else if (!selectedDrivingId.equals(id)) {
                    if ((vgValueContainer != null) && (tvSelectedAttrValue != null)
                            && (ivRemove != null) && "select".equals(conditionalTagType)) {
                        vgValueContainer.setTag(null);
                        tvSelectedAttrValue.setText("");
                        tvSelectedAttrValue.setTag(null);
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                    }
                    isValid = false;
                }
            } else if(!"AdvancedSearch".equals(isFrom) && (isGroupJoin || isCriteriaJoin ||
                    (isGroupJoin && !isPreviousSetValid))) {
                if ((vgValueContainer != null) && (tvSelectedAttrValue != null)
                        && (ivRemove != null) && "select".equals(conditionalTagType)) {
                    vgValueContainer.setTag(null);
                    tvSelectedAttrValue.setText("");
                    tvSelectedAttrValue.setTag(null);
                    ivRemove.setImageResource(R.drawable.ic_action_next_item);
                }
                isValid = false;
            }
        }
        return isValid;
    }


    /**
     * Radio counterpart of selectValueType that stores options only when the dependent is a
     * select. Radio tags are compared whole here, so a tag "4||Yes" does not match rule id "4".
     */
    private boolean radioValueType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                   String conditionalTagType, boolean isPreviousSetValid, boolean isCriteriaJoin,
                                   boolean isPreviousGroupValid, boolean isGroupJoin, JSONArray selectedAttrDrivingVal,
                                   Attribute attribute){
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            RadioGroup valueField = (RadioGroup)viewGroup.findViewById(R.id.rg_value_container);

            ViewGroup vgValueContainer = null;
            if ("radio".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rg_value_container);
            } else if ("check".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.ll_value_container);
            } else if ("select".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rl_value_container);
            }

            // These two views are used only when the dependent is a select.
            TextView tvSelectedAttrValue = (TextView)conditionViewGroup.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView)conditionViewGroup.findViewById(R.id.iv_remove);

            for (int j = 0; j < valueField.getChildCount(); j++) {
                RadioButton radio = (RadioButton) valueField.getChildAt(j);
                String id = null;
                if (radio.getTag() != null) {
                    id = radio.getTag().toString();
                }
                if (id != null && !"AdvancedSearch".equals(isFrom)) {
                    if (radio.isChecked() && (selectedDrivingId.equals(id))) {
                        if (((isGroupJoin && isPreviousGroupValid) || (!isGroupJoin))) {



                            if (isCriteriaJoin && isPreviousSetValid) {
                                if (vgValueContainer != null) {
                                    if ("select".equals(conditionalTagType)) {
                                        if ("Custom".equals(attribute.getType())) {

                                            JSONArray selectedAttrDrivingOptions = new JSONArray();

                                            if (selectedAttrDrivingVal != null) {
                                                for (int i = 0; i < selectedAttrDrivingVal.length(); i++) {

                                                    JSONObject selectedAttrVal = selectedAttrDrivingVal.optJSONObject(i);
                                                    String selectedAttrDrivingName = selectedAttrVal.optString("name");
                                                    String selectedAttrDrivingId = selectedAttrVal.optString("id");
                                                    selectedAttrDrivingOptions.put(selectedAttrDrivingId + "||" + selectedAttrDrivingName);
                                                }
                                            }
                                            vgValueContainer.setTag(selectedAttrDrivingOptions.toString());
                                        } else if ("Standard".equals(attribute.getType())) {

                                            List<DropDown> selectedAttrDrivingValList = null;

                                            if (selectedAttrDrivingVal != null) {
                                                selectedAttrDrivingValList = getSelectedDrivingValues(selectedAttrDrivingVal);
                                            }
                                            vgValueContainer.setTag(selectedAttrDrivingValList);
                                        }
                                    }
                                }
                            } else if (!isCriteriaJoin) {
                                if ((vgValueContainer != null) && "select".equals(conditionalTagType)) {
                                    if ("Custom".equals(attribute.getType())) {

                                        JSONArray selectedAttrDrivingOptions = new JSONArray();

                                        if (selectedAttrDrivingVal != null) {
                                            for (int i = 0; i < selectedAttrDrivingVal.length(); i++) {
                                                JSONObject selectedAttrVal = selectedAttrDrivingVal.optJSONObject(i);
                                                String selectedAttrDrivingName = selectedAttrVal.optString("name");
                                                String selectedAttrDrivingId = selectedAttrVal.optString("id");
                                                selectedAttrDrivingOptions.put(selectedAttrDrivingId + "||" + selectedAttrDrivingName);
                                            }
                                        }

                                        vgValueContainer.setTag(selectedAttrDrivingOptions.toString());
                                    } else if ("Standard".equals(attribute.getType())) {
                                        List<DropDown> selectedAttrDrivingValList = null;
                                        if (selectedAttrDrivingVal != null) {
                                            selectedAttrDrivingValList = getSelectedDrivingValues(selectedAttrDrivingVal);
                                        }

                                        vgValueContainer.setTag(selectedAttrDrivingValList);
                                    }
                                }
                            }
                            isValid = true;
                            break;
                        }
                    } else if (selectedDrivingId.equals(id) && (((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin)))) {
                        // An unchecked radio matching a rule id clears a select dependent's
                        // options, text and icon and marks the group invalid.
                        if (vgValueContainer != null) {
                            if ("select".equals(conditionalTagType)) {
                                vgValueContainer.setTag(null);
                                tvSelectedAttrValue.setText("");
                                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                            }
                        }
                        isValid = false;
                    }
                }
            }
            if (isValid) {
                return isValid;
            }
        }
        return isValid;
    }

    /**
     * Checkbox counterpart that, unlike the radio handler, stores options on the dependent's value
     * container whatever the dependent's kind; a checked box whose tag equals a rule id triggers
     * it.
     */
    private boolean toggleValueType(JSONArray selectedDrivingVal, String tagName, String conditionalTagName,
                                    String conditionalTagType, boolean isPreviousSetValid, boolean isCriteriaJoin,
                                    boolean isPreviousGroupValid, boolean isGroupJoin, JSONArray selectedAttrDrivingVal,
                                    Attribute attribute){
        boolean isValid = isPreviousGroupValid;
        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
             selectedDrivingIndex++) {
            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
            String selectedDrivingId = selectDrivingData.optString("id");

            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
            ViewGroup  conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
            LinearLayout valueField = (LinearLayout) viewGroup.findViewById(R.id.ll_value_container);

            ViewGroup vgValueContainer = null;
            if ("radio".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rg_value_container);
            } else if ("check".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.ll_value_container);
            } else if ("select".equals(conditionalTagType)) {
                vgValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rl_value_container);
            }
            TextView tvSelectedAttrValue = (TextView)conditionViewGroup.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView)conditionViewGroup.findViewById(R.id.iv_remove);

            for (int j = 0; j < valueField.getChildCount(); j++) {
                CheckBox cbValue = (CheckBox) valueField.getChildAt(j);
                String id = null;
                if ((cbValue.getTag() != null) && (cbValue.getTag() instanceof String)) {
                    id = (String) cbValue.getTag();
                }
                if (id != null && !"AdvancedSearch".equals(isFrom)) {
                    if (cbValue.isChecked() && (selectedDrivingId.equals(id))) {
                        if (((isGroupJoin && isPreviousGroupValid) || (!isGroupJoin))) {
                            if (isCriteriaJoin && isPreviousSetValid) {
                                if ("Custom".equals(attribute.getType())) {

                                    JSONArray selectedAttrDrivingOptions = new JSONArray();

                                    if (selectedAttrDrivingVal != null) {
                                        for (int i = 0; i < selectedAttrDrivingVal.length(); i++) {

                                            JSONObject selectedAttrVal = selectedAttrDrivingVal.optJSONObject(i);
                                            String selectedAttrDrivingName = selectedAttrVal.optString("name");
                                            String selectedAttrDrivingId = selectedAttrVal.optString("id");
                                            selectedAttrDrivingOptions.put(selectedAttrDrivingId+"||"+selectedAttrDrivingName);
                                        }
                                    }
                                    vgValueContainer.setTag(selectedAttrDrivingOptions.toString());
                                } else if ("Standard".equals(attribute.getType())) {

                                    List<DropDown> selectedAttrDrivingValList = null;

                                    if (selectedAttrDrivingVal != null) {
                                        selectedAttrDrivingValList = getSelectedDrivingValues(selectedAttrDrivingVal);
                                    }
                                    vgValueContainer.setTag(selectedAttrDrivingValList);
                                }
                            } else if (!isCriteriaJoin) {
                                if ("Custom".equals(attribute.getType())) {

                                    JSONArray selectedAttrDrivingOptions = new JSONArray();

                                    if (selectedAttrDrivingVal != null) {
                                        for (int i = 0; i < selectedAttrDrivingVal.length(); i++) {
                                            JSONObject selectedAttrVal = selectedAttrDrivingVal.optJSONObject(i);
                                            String selectedAttrDrivingName = selectedAttrVal.optString("name");
                                            String selectedAttrDrivingId = selectedAttrVal.optString("id");
                                            selectedAttrDrivingOptions.put(selectedAttrDrivingId+"||"+selectedAttrDrivingName);
                                        }
                                    }

                                    vgValueContainer.setTag(selectedAttrDrivingOptions.toString());
                                } else if ("Standard".equals(attribute.getType())) {
                                    List<DropDown> selectedAttrDrivingValList = null;
                                    if (selectedAttrDrivingVal != null) {
                                        selectedAttrDrivingValList = getSelectedDrivingValues(selectedAttrDrivingVal);
                                    }

                                    vgValueContainer.setTag(selectedAttrDrivingValList);
                                }
                            }
                            isValid = true;
                            break;
                        }
                    } else if (selectedDrivingId.equals(id) && (((isGroupJoin && isPreviousGroupValid) ||
                            (!isGroupJoin)))) {
                        // An unchecked matching checkbox clears only a select dependent and marks
                        // the group invalid.
                        if ("select".equals(conditionalTagType)) {
                            vgValueContainer.setTag(null);
                            tvSelectedAttrValue.setText("");
                            ivRemove.setImageResource(R.drawable.ic_action_next_item);
                        }
                        isValid = false;
                    }
                }
            }
            if (isValid) {
                return isValid;
            }
        }
        return isValid;
    }


    /**
     * Converts [{"id":...,"name":...}] entries into DropDown objects with id and name set; an
     * entry that is not a JSON object is logged and skipped, so the list can be shorter than the
     * input, and missing keys take optString's default.
     */
    private List<DropDown> getSelectedDrivingValues(JSONArray selectedAttrDrivingVal) {
        List<DropDown> selectedAttrDrivingValList = new ArrayList<>();
        for (int index = 0; index < selectedAttrDrivingVal.length(); index++) {
            try {
                JSONObject selectedValue = selectedAttrDrivingVal.getJSONObject(index);
                DropDown dropDown = new DropDown();
                dropDown.setId(selectedValue.optString("id"));
                dropDown.setName(selectedValue.optString("name"));

                selectedAttrDrivingValList.add(dropDown);
            } catch (JSONException e) {
                Log.d("DependencyUtil", "::getSelectedDrivingValues::" + e.getMessage());
            }
        }
        return selectedAttrDrivingValList;
    }



    /**
     * To check all the JoinCondition for the value dependency criteria
     *
     * @param attributeId   - conditional attribute to whom the criteria criteria array
     * @param criteria      - conditional attribute data criteria array
     *
     * @throws JSONException - while accessing the json data
     */
    private void valueCriteriaData(String attributeId, JSONArray criteria,String conditionType) throws JSONException {
        // Evaluates every group of every set instead of short-circuiting, records each group's
        // validity with its allowed options, and hands the summary to validateSetCondition, which
        // merges the options of the accepted groups. The merged options are sorted by name,
        // written to the dependent's value container, and used to hide disallowed checkboxes or
        // radios or clear a select choice that is no longer allowed; the attributes driven by this
        // one are then re-evaluated the same way. A null criteria array does nothing.
        if (criteria != null) {
            // Declared outside the loops, so afterwards they hold the dependent container and
            // option container found for the last group that had a condition, which the apply step
            // below relies on.
            ViewGroup conditionalValueContainer = null;
            ViewGroup  conditionViewGroup = null;
            Attribute attribute = attrIdToAttribute.get(attributeId);
            JSONArray conditionData = new JSONArray();
            JSONArray resultArrayValues = new JSONArray();
            String conditionalTag = null;
            for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
                JSONArray dependenciesGroupsArrayData = new JSONArray();
                JSONObject dependenciesSetsData = new JSONObject();
                JSONObject setsData = criteria.optJSONObject(criteriaIndex);
                // The set's join flag is only recorded here; validateSetCondition applies it
                // later.
                boolean isSetCriteriaJoin = setsData.optBoolean("joinCondition",false);
                // getJSONArray throws when a set has no "groups", which abandons this whole
                // attribute in the caller's catch, unlike the opt lookups used elsewhere.
                JSONArray groups = setsData.getJSONArray("groups");
                for (int groupIndex = 0; groupIndex < groups.length(); groupIndex++) {
                    JSONObject groupData = groups.optJSONObject(groupIndex);

                    // The group's join flag is also only recorded; the group is evaluated whatever
                    // it says, and validateGroupsCondition applies it.
                    boolean isGroupCriteriaJoin = groupData.optBoolean("joinCondition",false);
                    JSONObject condition = groupData.optJSONObject("condition");
                    if (condition != null) {
                        String drivingAttributeId;
                        JSONArray selectedDrivingVal;
                        JSONArray selectedAttrDrivingValues;
                        String tagName = null;
                        String tagType = null;
                        String conditionalTagName = null;
                        String conditionalTagType = null;

                        // Each group starts invalid and becomes valid only when some driving value
                        // id matches the current driving value.
                        boolean isValid = false;
                        selectedAttrDrivingValues = condition.optJSONArray("selectedAttrDrivingValues");
                        selectedDrivingVal = condition.optJSONArray("selectedDrivingValues");

                        JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
                        drivingAttributeId = drivingAttribute.optString("id");
                        JSONObject tagObject = attributeIdToTagName.get(drivingAttributeId);

                        if (tagObject != null) {
                            tagName = tagObject.optString("containerTagName");
                            tagType = tagObject.optString("tagType");
                        }
                        JSONObject conditionalTagObject = attributeIdToTagName.get(attributeId);
                        if (conditionalTagObject != null) {
                            conditionalTagName = conditionalTagObject.optString("containerTagName");
                            conditionalTagType = conditionalTagObject.optString("tagType");
                            // conditionalTag keeps the dependent's kind for the apply step after
                            // the loops.
                            conditionalTag = conditionalTagObject.optString("tagType");
                        }
                        conditionViewGroup = (ViewGroup) parentContainer.findViewWithTag(conditionalTagName);
                        if (conditionViewGroup != null) {
                            if ("radio".equals(conditionalTagType)) {
                                conditionalValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rg_value_container);
                            } else if ("check".equals(conditionalTagType)) {
                                conditionalValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.ll_value_container);
                            } else if ("select".equals(conditionalTagType)) {
                                conditionalValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rl_value_container);
                            }
                        }
                        // Driving value ids are tried in order until one makes the group valid.
                        for (int selectedDrivingIndex = 0; selectedDrivingIndex < selectedDrivingVal.length();
                             selectedDrivingIndex++) {
                            JSONObject selectDrivingData = selectedDrivingVal.optJSONObject(selectedDrivingIndex);
                            String selectedDrivingId = selectDrivingData.optString("id");

                            ViewGroup viewGroup = (ViewGroup) parentContainer.findViewWithTag(tagName);
                            String id = null;
                            // A select's current id is read as in selectVisibilityType, including
                            // the type-code exception; the remove-icon test runs after the id is
                            // read.
                            if ("select".equals(tagType)) {
                                TextView tvSelectedValue = (TextView)viewGroup.findViewById(R.id.tv_value);
                                ImageView ivRemoveTagName = (ImageView)viewGroup.findViewById(R.id.iv_remove);

                                Object textViewObject = null;
                                if (tvSelectedValue != null) {
                                    textViewObject = tvSelectedValue.getTag();
                                }
                                if ((textViewObject != null) && textViewObject instanceof DropDown) {
                                    id =((DropDown)textViewObject).getId();

                                    if ("industryName~container".equals(tagName) || "leadRankMeaning~container".equals(tagName)
                                            || "leadStatusMeaning~container".equals(tagName) || "leadSourceMeaning~container".equals(tagName)
                                            || "wayToContact~container".equals(tagName)) {
                                        id = ((DropDown)textViewObject).getTypeCode();
                                    }
                                } else if ((textViewObject != null) && textViewObject instanceof String && (((String)textViewObject).length() > 0)) {
                                    id = ((String)textViewObject).split("\\|\\|")[0];
                                }

                                if (ivRemoveTagName != null) {
                                    String removeTagName = null;
                                    if(ivRemoveTagName.getTag() instanceof String) {
                                        removeTagName = (String)ivRemoveTagName.getTag();
                                    }

                                    if ((removeTagName != null) && tagName.equals(removeTagName)) {
                                        isFieldRemove = true;
                                    }

                                }
                                if (id != null && !"AdvancedSearch".equals(isFrom)) {
                                    // A match with isFieldRemove set counts as invalid and
                                    // consumes the flag; a mismatch with it set only consumes it.
                                    if (selectedDrivingId.equals(id) && isFieldRemove) {
                                        isFieldRemove = false;
                                        isValid = false;
                                    } else if (selectedDrivingId.equals(id)) {
                                        isValid = true;
                                        break;
                                    } else if ((isFieldRemove) && !selectedDrivingId.equals(id)) {
                                        isFieldRemove = false;
                                    } else {
                                        isValid = false;
                                    }
                                }

                            } else if ("toggle".equals(tagType) || "on_off".equals(tagType)) {
                                Switch switchField = (Switch)viewGroup.findViewById(R.id.sw_value);
                                if (switchField != null) {
                                    if (switchField.isChecked()) {
                                        id = "Y";
                                    } else {
                                        id = "N";
                                    }

                                    if (!"AdvancedSearch".equals(isFrom)) {
                                        if (selectedDrivingId.equals(id)) {
                                            isValid = true;
                                        } else {
                                            isValid = false;
                                        }
                                    }
                                }
                            } else if ("check".equals(tagType)) {
                                LinearLayout checkGroup = (LinearLayout)viewGroup.findViewById(R.id.ll_value_container);
                                if (checkGroup != null) {
                                    for (int j = 0; j < checkGroup.getChildCount(); j++) {
                                        CheckBox cbValue = (CheckBox) checkGroup.getChildAt(j);
                                        if ((cbValue.getTag() != null) && (cbValue.getTag() instanceof String)) {
                                            id = (String) cbValue.getTag();
                                        }
                                        if (id != null && !"AdvancedSearch".equals(isFrom)) {
                                            if (cbValue.isChecked() && (selectedDrivingId.equals(id))) {
                                                isValid = true;
                                                break;
                                            } else if (selectedDrivingId.equals(id)) {
                                                isValid = false;
                                            }
                                        }
                                    }
                                }
                            } else if ("radio".equals(tagType)) {
                                RadioGroup radioGroup = (RadioGroup)viewGroup.findViewById(R.id.rg_value_container);
                                if (radioGroup != null) {
                                    for (int j = 0; j < radioGroup.getChildCount(); j++) {
                                        RadioButton radio = (RadioButton) radioGroup.getChildAt(j);
                                        if (radio.getTag() != null) {
                                            id = radio.getTag().toString();
                                            if (id.contains("||")) {
                                                id = id.split("\\|\\|")[0];
                                            }
                                        }
                                        if (id != null && !"AdvancedSearch".equals(isFrom)) {
                                            if (radio.isChecked() && (selectedDrivingId.equals(id))) {
                                                isValid = true;
                                                break;
                                            } else if (selectedDrivingId.equals(id)) {
                                                isValid = false;
                                            }
                                        }
                                    }
                                }
                            }
                            if (isValid) {
                                break;
                            }
                        }


                        // The record for a valid first group looks like
                        // {"groupIndex":0,"groupJoinCondition":false,"selectedDrivingVal":[...],"selectedAttrDrivingValues":[{"id":"3","name":"Red"}],"isGroupValid":true}.
                        // When the condition has no selectedAttrDrivingValues, put with null
                        // removes the key, and validateGroupsCondition then ignores this group.
                        JSONObject dependenciesGroupData = new JSONObject();
                        dependenciesGroupData.put("groupIndex",groupIndex);
                        dependenciesGroupData.put("groupJoinCondition",isGroupCriteriaJoin);
                        dependenciesGroupData.put("selectedDrivingVal",selectedDrivingVal);
                        dependenciesGroupData.put("selectedAttrDrivingValues",selectedAttrDrivingValues);
                        dependenciesGroupData.put("isGroupValid",isValid);

                        dependenciesGroupsArrayData.put(dependenciesGroupData);
                    }
                }

                // Each set record keeps its index and join flag next to its groups; groups without
                // a condition are absent from it.
                dependenciesSetsData.put("groups",dependenciesGroupsArrayData);
                dependenciesSetsData.put("setIndex",criteriaIndex);
                dependenciesSetsData.put("setJoinCondition",isSetCriteriaJoin);
                conditionData.put(dependenciesSetsData);
            }

            // Only the "Value" type applies merged options.
            if ("Value".equals(conditionType)) {
                JSONObject resultValue = validateSetCondition(conditionData);
                // The merged options are the JSON objects from the accepted groups'
                // selectedAttrDrivingValues, in chain order and possibly repeated.
                JSONArray resultAttrValue = resultValue.optJSONArray("selectedAttrIdArray");

                // Options are collected keyed by name, so two options sharing a name end up as one
                // entry.
                Map<String, JSONObject> resultMap = new HashMap<String, JSONObject>();

                for (int i = 0; i < resultAttrValue.length(); i++) {
                    JSONObject resultAttr = resultAttrValue.optJSONObject(i);
                    String id = resultAttr.optString("id");
                    String name = resultAttr.optString("name");

                    if (!resultMap.containsKey(id)) {
                        resultMap.put(name, resultAttr);
                    }
                }

                // TreeMap orders the options by name in String order, which is case-sensitive:
                // names "b", "A" and "a" come out as "A", "a", "b".
                TreeMap<String, JSONObject> sorted = new TreeMap<>(resultMap);

                for (Map.Entry<String, JSONObject> e : sorted.entrySet()) {
                    JSONObject selectedValues = e.getValue();
                    // The sorted options form resultArrayValues, which both attribute types use
                    // below.
                    resultArrayValues.put(selectedValues);

                }

                // Without a radio, check or select option container on the dependent nothing is
                // applied, though the cascade below still runs.
                if (conditionalValueContainer != null) {
                    // For a Custom attribute the options become "id||name" strings, which drive
                    // the filtering below and, for a select, are stored on its container.
                    if ("Custom".equals(attribute.getType())) {
                            JSONArray selectedAttrDrivingOptions = new JSONArray();

                        if (resultArrayValues != null) {
                            for (int i = 0; i < resultArrayValues.length(); i++) {
                                JSONObject selectedAttrVal = resultArrayValues.optJSONObject(i);
                                String selectedAttrDrivingName = selectedAttrVal.optString("name");
                                String selectedAttrDrivingId = selectedAttrVal.optString("id");
                                selectedAttrDrivingOptions.put(selectedAttrDrivingId+"||"+selectedAttrDrivingName);
                            }
                        }
                        // Each checkbox of a check dependent stays visible only when its tag
                        // equals the id part of some allowed option; every other box is unchecked
                        // and hidden, so an earlier tick on a disallowed option is dropped.
                        if (conditionalTag != null && "check".equals(conditionalTag)) {
                            ViewGroup conditionalCheckContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.ll_value_container);

                            if (conditionalCheckContainer != null) {
                                for (int j = 0; j < conditionalCheckContainer.getChildCount(); j++) {
                                    CheckBox cbValue = (CheckBox)conditionalCheckContainer.getChildAt(j);

                                    boolean isEnabled = false;

                                    if ((cbValue != null) && (cbValue.getTag() != null)) {
                                        for (int index = 0; index < selectedAttrDrivingOptions.length(); index++) {
                                            String option = selectedAttrDrivingOptions.optString(index);
                                            if (option != null) {
                                                    String id = option.split("\\|\\|")[0];

                                                    if (id.equals(cbValue.getTag())) {
                                                        isEnabled = true;
                                                    }
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        cbValue.setVisibility(View.VISIBLE);
                                    } else {
                                        cbValue.setChecked(false);
                                        cbValue.setVisibility(View.GONE);
                                    }
                                }
                            }


                            // A second pass shows each checkbox whose tag equals an allowed id.
                            for (int index = 0; index < selectedAttrDrivingOptions.length(); index++) {
                                String option = selectedAttrDrivingOptions.optString(index);
                                String id = "";
                                if (option != null) {
                                    id = option.split("\\|\\|")[0];
                                    // Each option is built as "id||name", and the split keeps an
                                    // empty name as the second part.
                                    String name = option.split("\\|\\|", -1)[1];

                                    for (int j = 0; j < conditionalCheckContainer.getChildCount(); j++) {
                                        CheckBox cbValue = (CheckBox)conditionalCheckContainer.getChildAt(j);
                                        if ((cbValue != null) && (id.equals(cbValue.getTag()))) {
                                            cbValue.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        } else if (conditionalTag != null && "radio".equals(conditionalTag)) {
                            // A radio stays visible only when an allowed id equals the tagId of
                            // one of the dependent's Right entries and the radio's tag equals that
                            // entry's "tagId||tagName"; allowed "4||Yes", a Right with tag id "4"
                            // and tag name "Yes", and a radio tagged "4||Yes" keep that radio
                            // visible. Other radios are unchecked and hidden.
                            ViewGroup conditionalRadioContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rg_value_container);

                            if (conditionalRadioContainer != null) {
                                for (int j = 0; j < conditionalRadioContainer.getChildCount(); j++) {
                                    RadioButton radio = (RadioButton)conditionalRadioContainer.getChildAt(j);

                                    boolean isEnabled = false;
                                    if ((radio != null) && (radio.getTag() != null)) {
                                        for (int index = 0; index < selectedAttrDrivingOptions.length(); index++) {
                                            String option = selectedAttrDrivingOptions.optString(index);
                                            if (option != null) {
                                                String id = option.split("\\|\\|")[0];

                                                if (attribute != null) {
                                                    List<Attribute.Right> rightData = attribute.getRightData();

                                                    for (int i = 0; i < rightData.size(); i++) {
                                                        Attribute.Right right = rightData.get(i);
                                                        if (right != null && id != null && id.equals(right.getTagId())) {
                                                            if ((radio != null) && (radio.getTag().equals(right.getTagId()+"||"+right.getTagName()))) {
                                                                isEnabled = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        radio.setVisibility(View.VISIBLE);
                                    } else {
                                        radio.setChecked(false);
                                        radio.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // A second pass shows the radios that meet the same Right match.
                            for (int index = 0; index < selectedAttrDrivingOptions.length(); index++) {
                                String option = selectedAttrDrivingOptions.optString(index);
                                String id = "";
                                if (option != null) {
                                    id = option.split("\\|\\|")[0];
                                    String name = option.split("\\|\\|", -1)[1];
                                    for (int j = 0; j < conditionalRadioContainer.getChildCount(); j++) {
                                        RadioButton radio = (RadioButton) conditionalRadioContainer.getChildAt(j);
                                        if (radio != null) {
                                            String radioTag = (String)radio.getTag();
                                            if (attribute != null) {
                                                List<Attribute.Right> rightData = attribute.getRightData();

                                                for (int i = 0; i < rightData.size(); i++) {
                                                    Attribute.Right right = rightData.get(i);
                                                    if (right != null && id != null && id.equals(right.getTagId())) {
                                                        if ((radioTag != null) && (radioTag.equals(right.getTagId()+"||"+right.getTagName()))) {
                                                            radio.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (conditionalTag != null && "select".equals(conditionalTag)) {
                            // A select dependent keeps its current choice only when that choice is
                            // a string tag whose id part is among the allowed ids; a DropDown tag,
                            // an unlisted id or an empty list clears its text, tag and icon. The
                            // allowed list is then stored on rl_value_container as JSON text.
                            ViewGroup conditionalSelectContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rl_value_container);
                            TextView conditionalTextView = (TextView)conditionViewGroup.findViewById(R.id.tv_value);
                            ImageView conditionalIvRemove = (ImageView)conditionViewGroup.findViewById(R.id.iv_remove);

                            if ((conditionalSelectContainer != null) && (conditionalTextView != null) && (conditionalIvRemove != null)) {
                                boolean isEnable = false;
                                for (int index = 0; index < selectedAttrDrivingOptions.length(); index++) {
                                    String option = selectedAttrDrivingOptions.optString(index);
                                    if (option != null) {
                                        String id = option.split("\\|\\|")[0];

                                        if ((conditionalTextView != null) && (conditionalTextView.getTag() != null)) {
                                            Object object = conditionalTextView.getTag();
                                            if ((object != null) && object instanceof String) {
                                                String selectedTag = (String)object;
                                                String selectedId = selectedTag.split("\\|\\|")[0];
                                                if (id.equals(selectedId)) {
                                                    isEnable = true;
                                                }
                                            }
                                        }
                                    }
                                }

                                if (!isEnable) {
                                    conditionalTextView.setTag(null);
                                    conditionalTextView.setText("");
                                    conditionalIvRemove.setImageResource(R.drawable.ic_action_next_item);
                                }
                            }
                            conditionalSelectContainer.setTag(selectedAttrDrivingOptions.toString());
                        }
                    } else if ("Standard".equals(attribute.getType())) {
                        List<DropDown> selectedAttrDrivingValList = null;
                        if (resultArrayValues != null) {
                            selectedAttrDrivingValList = getSelectedDrivingValues(resultArrayValues);

                            if ((selectedAttrDrivingValList != null) && (selectedAttrDrivingValList.size() > 0)
                                    && "select".equals(conditionalTag)) {
                                conditionalValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rl_value_container);
                                TextView conditionalTextView = (TextView)conditionViewGroup.findViewById(R.id.tv_value);
                                ImageView conditionalIvRemove = (ImageView)conditionViewGroup.findViewById(R.id.iv_remove);

                                boolean isEnable = false;

                                for (int i1 = 0; i1 < selectedAttrDrivingValList.size(); i1++) {
                                    DropDown dropDown = selectedAttrDrivingValList.get(i1);
                                    if (dropDown != null) {
                                        String id = dropDown.getId();

                                        if ((conditionalTextView != null) && (conditionalTextView.getTag() != null)) {
                                            Object object = conditionalTextView.getTag();
                                            if ((object != null) && object instanceof DropDown) {
                                                String selectedId = ((DropDown) object).getId();
                                                if (id.equals(selectedId)) {
                                                    isEnable = true;
                                                }
                                            }
                                        }
                                    }
                                }

                                if (!isEnable) {
                                    conditionalTextView.setTag(null);
                                    conditionalTextView.setText("");
                                    conditionalIvRemove.setImageResource(R.drawable.ic_action_next_item);
                                }
                            }
                        }
                        conditionalValueContainer.setTag(selectedAttrDrivingValList);
                    }
                }
            }

            // Attributes whose options depend on this one are re-evaluated after its options
            // change; each level recurses through valueCriteriaData, so drivingAttrIdToValueAttrId
            // must not contain a cycle.
            if (attribute != null) {
                JSONArray childIds = drivingAttrIdToValueAttrId.get(attribute.getAttributeId());
                if (childIds != null && childIds.length() > 0) {
                    innerValueDependencies(attribute);
                }
            }
        }
    }


    /**
     * To validate whether all the sets in the criteria are valid
     *
     * @param dependenciesSetsData  - dependency set's data as array
     * @return                      - whether all the set in the criteria are valid
     */
    private JSONObject validateSetCondition(JSONArray dependenciesSetsData) {
        // Chains sets like criteriaData but returns a union of allowed options instead of a single
        // flag, and a set counts as valid when its groups yield at least one option. The first
        // set's options are held back and added only when a later set is accepted, when an
        // unjoined later set yields nothing, or when it is the only set.
        boolean isPreviousSetvalid = false; //main criteria
        JSONArray setSelectedResultId = new JSONArray();
        JSONArray initSetIndexArray = new JSONArray();
        JSONObject setResult = new JSONObject();
        boolean initialSet = false;

        for (int setsIndex = 0; setsIndex < dependenciesSetsData.length(); setsIndex++) {
            JSONObject setData = dependenciesSetsData.optJSONObject(setsIndex);

            try {

                JSONArray groups = setData.getJSONArray("groups");
                JSONObject groupResult = validateGroupsCondition(groups);

                JSONArray setSelectedAttrArray = groupResult.optJSONArray("selectedAttrIdArray");
                String setIndex = setData.optString("setIndex");
                boolean setJoinCondition = setData.optBoolean("setJoinCondition");
                if (setSelectedAttrArray != null) {
                    if (setSelectedAttrArray.length() > 0) {
                        // The first set is recognised by setIndex 0, which valueCriteriaData
                        // writes as the loop index and optString reads back as "0".
                        if ("0".equals(setIndex)) {
                            for (int selectedAttrIndex = 0; selectedAttrIndex < setSelectedAttrArray.length(); selectedAttrIndex++) {
                                JSONObject initialSetSelectedId = setSelectedAttrArray.optJSONObject(selectedAttrIndex);
                                initSetIndexArray.put(initialSetSelectedId);
                            }

                            initialSet = true;
                            isPreviousSetvalid = true;

                            // A single set's options become the result directly, as a copy.
                            if (dependenciesSetsData.length() == 1) {
                                setSelectedResultId = getInitialSetIndex(initSetIndexArray);
                                initialSet = false;
                            }

                        } else if ((setJoinCondition && isPreviousSetvalid) || !setJoinCondition) {
                            if (initialSet) {
                                setSelectedResultId = getInitialSetIndex(initSetIndexArray);
                                initialSet = false;
                            }

                            for (int selectedAttrIndex = 0; selectedAttrIndex < setSelectedAttrArray.length(); selectedAttrIndex++) {
                                JSONObject setSelectedId = setSelectedAttrArray.optJSONObject(selectedAttrIndex);
                                setSelectedResultId.put(setSelectedId);
                            }
                            isPreviousSetvalid = true;
                        } else {
                            isPreviousSetvalid = false;
                        }
                    } else {
                        if (initialSet && !setJoinCondition) {
                            setSelectedResultId = getInitialSetIndex(initSetIndexArray);
                            initialSet = false;
                        }

                        isPreviousSetvalid = false;
                    }
                }

            } catch (JSONException e) {
                Log.d("DependencyUtil", "::validateSetCondition::" + e.getMessage());
            }
        }

        // Only "selectedAttrIdArray" is read by valueCriteriaData; "isValid" holds the last set's
        // chain state.
        try {
            setResult.put("isValid",isPreviousSetvalid);
            setResult.put("selectedAttrIdArray",setSelectedResultId);
        } catch (JSONException e) {
            Log.d("DependencyUtil", "::validateSetCondition::" + e.getMessage());
        }

        return setResult;
    }


    /**
     * To validate whether all the groups in the set criteria are valid
     *
     * @param groups - group's data as array
     * @return       - whether all the groups in the criteria are valid
     */
    private JSONObject validateGroupsCondition(JSONArray groups) {
        // Merges the options of one set's groups with the same chaining. Groups without a
        // selectedAttrDrivingValues key are skipped and leave the chain as it was. A valid first
        // group's options are held back until a later valid group is accepted, an unjoined later
        // group fails, or it is the only group; a failing joined group empties the result.
        boolean isPreviousGroupValid = false;
        JSONArray selectedAttrResultId = new JSONArray();
        JSONArray initGroupSelectedIdArray =  new JSONArray();
        boolean initialGroup = false;
        for (int groupsIndex = 0; groupsIndex < groups.length(); groupsIndex++) {
            JSONObject groupData = groups.optJSONObject(groupsIndex);
            // groupIndex is read back as a string, "0" for the first recorded group of the set.
            String groupIndex = groupData.optString("groupIndex");
            boolean groupJoinCondition = groupData.optBoolean("groupJoinCondition");
            boolean isGroupValid = groupData.optBoolean("isGroupValid");
            JSONArray selectedAttrDrivingValues = groupData.optJSONArray("selectedAttrDrivingValues");
            if (selectedAttrDrivingValues != null ) {
                if (isGroupValid) {
                    // The first group counts as initial only if it offered at least one option,
                    // because the flags are set inside the loop over its options.
                    if ("0".equals(groupIndex)) {
                        for (int selectedAttrIndex = 0; selectedAttrIndex < selectedAttrDrivingValues.length(); selectedAttrIndex++) {
                            JSONObject initialGroupSelectedId = selectedAttrDrivingValues.optJSONObject(selectedAttrIndex);
                            initGroupSelectedIdArray.put(initialGroupSelectedId);

                            initialGroup = true;
                            isPreviousGroupValid = true;
                        }

                        if (groups.length() == 1 && initialGroup) {
                            selectedAttrResultId = getInitialGroupIndex(initGroupSelectedIdArray);
                            initialGroup = false;
                        }
                    } else if ((groupJoinCondition && isPreviousGroupValid) || (!groupJoinCondition)) {
                        if (initialGroup) {
                            selectedAttrResultId = getInitialGroupIndex(initGroupSelectedIdArray);
                            initialGroup = false;
                        }

                        for (int selectedAttrIndex = 0; selectedAttrIndex < selectedAttrDrivingValues.length(); selectedAttrIndex++) {
                            JSONObject selectedGroupId = selectedAttrDrivingValues.optJSONObject(selectedAttrIndex);
                            selectedAttrResultId.put(selectedGroupId);
                        }
                        isPreviousGroupValid = true;
                    } else {
                        isPreviousGroupValid = false;
                    }

                } else {
                    if ((initialGroup) && !groupJoinCondition) {
                        selectedAttrResultId = getInitialGroupIndex(initGroupSelectedIdArray);
                        initialGroup = false;
                    } else if(groupJoinCondition) {
                        selectedAttrResultId = new JSONArray();
                    }
                    isPreviousGroupValid = false;
                }
            }
        }

        // Only the merged options are returned; validateSetCondition judges the set by whether any
        // came out.
        JSONObject result = new JSONObject();
        try {
            result.put("selectedAttrIdArray",selectedAttrResultId);
        } catch (JSONException e) {
            Log.d("DependencyUtil", "::validateGroupsCondition::" + e.getMessage());
        }

        return result;
    }


    /**
     * To get the values collected for the first group
     *
     * @param initGroupSelectedIdArray - array that have all the elements
     * @return                         - the given array itself
     */
    private JSONArray getInitialGroupIndex(JSONArray initGroupSelectedIdArray) {
        JSONArray initGroupResultId = new JSONArray();

        for (int selectedIndex = 0; selectedIndex < initGroupSelectedIdArray.length(); selectedIndex++) {
            JSONObject initSelectedVal = initGroupSelectedIdArray.optJSONObject(selectedIndex);
            initGroupResultId.put(initSelectedVal);
        }
        return initGroupSelectedIdArray;
    }


    /**
     * To get a copy of the values collected for the first set
     *
     * @param initSetSelectedIdArray - array that have all the elements
     * @return                       - a new array with the same elements
     */
    private JSONArray getInitialSetIndex(JSONArray initSetSelectedIdArray) {
        // Copies so that later appends to the result do not grow the held-back first-set list.
        JSONArray initSetResultId = new JSONArray();

        for (int selectedIndex = 0; selectedIndex < initSetSelectedIdArray.length(); selectedIndex++) {
            JSONObject initSelectedVal = initSetSelectedIdArray.optJSONObject(selectedIndex);
            initSetResultId.put(initSelectedVal);
        }
        return initSetResultId;
    }

    /**
     * Resolves a color resource through the context's Resources; here it supplies the gray label
     * color for phone and email fields that stop being required.
     */
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    /**
     * Hides the visibility descendants of a hidden attribute: when the attribute's own container
     * is GONE, each child container that is still visible is hidden and its value reset, and the
     * walk recurses into any found child that drives further attributes, even one already hidden,
     * so a whole chain collapses with its root.
     */
    private void innerVisibility(Attribute attribute) {

        if (attribute != null) {
            String childAttrId;
            // Children come from drivingAttrIdToAttrId; when the parent is visible or not found,
            // its children are left to their own visibility rules.
            JSONArray childIds = drivingAttrIdToAttrId.get(attribute.getAttributeId());
            if (childIds != null) {
                String childTagName = null;
                String childTagType = null;
                for (int i = 0; i < childIds.length(); i++) {

                    childAttrId = childIds.optString(i);

                    Attribute childAttribute = attrIdToAttribute.get(childAttrId);

                    JSONArray innerChildIds = drivingAttrIdToAttrId.get(childAttrId);

                    JSONObject childTagObject = attributeIdToTagName.get(childAttrId);
                    if (childTagObject != null) {
                        childTagName = childTagObject.optString("containerTagName");
                        childTagType = childTagObject.optString("tagType");

                    }

                    ViewGroup childviewGroup = (ViewGroup) parentContainer.findViewWithTag(childTagName);

                    String conditionalTagName = "";
                    String conditionalTagType = "";

                    JSONObject conditionalTagObject = attributeIdToTagName.get(attribute.getAttributeId());
                    if (conditionalTagObject != null) {
                        conditionalTagName = conditionalTagObject.optString("containerTagName");
                        conditionalTagType = conditionalTagObject.optString("tagType");
                    }

                    ViewGroup conditionViewGroup = (ViewGroup)parentContainer.findViewWithTag(conditionalTagName);
                    if (conditionViewGroup != null && conditionViewGroup.getVisibility() == View.GONE) {
                        if (childviewGroup != null) {
                            if (childviewGroup.getVisibility() == View.VISIBLE) {
                                childviewGroup.setVisibility(View.GONE);
                                // The reset is applied to the child being hidden.
                                resetViewGroup(childTagType, childTagName, childviewGroup);
                            }

                            if (innerChildIds != null && innerChildIds.length() > 0) {
                                // Recursion follows drivingAttrIdToAttrId, so that map must not
                                // contain a cycle; a null childAttribute makes the recursive call
                                // do nothing.
                                innerVisibility(childAttribute);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Re-runs the stored value criteria of each attribute listed as driven by this one through
     * valueCriteriaData, which in turn cascades to their own children.
     */
    private void innerValueDependencies(Attribute attribute) {
        if (attribute != null) {
            String childAttrId;
            JSONArray childIds = drivingAttrIdToValueAttrId.get(attribute.getAttributeId());

            if (childIds != null) {
                for (int i = 0; i < childIds.length(); i++) {

                    childAttrId = childIds.optString(i);
                    try {
                        attrIdToValueCriteriaArray.toString();
                        // A child with no criteria entry, or an empty one, is skipped; a malformed
                        // one is logged and the remaining children are still processed.
                        JSONArray criteriaArray = attrIdToValueCriteriaArray.get(childAttrId);
                        if (criteriaArray != null && criteriaArray.length() > 0) {
                            valueCriteriaData(childAttrId, criteriaArray, "Value");
                        }
                    } catch (JSONException e) {
                        Log.d("DependencyUtil", "::innerValueDependencies::" + e.getMessage());
                    }

                }
            }
        }
    }


    /**
     * Clears the user's input in a container according to its kind: a select loses its text and
     * tag and gets the ic_action_next_item icon, an input or textarea is emptied, a toggle or
     * on_off switch is turned off, and every checkbox or radio is unchecked. Other kinds, and
     * containers missing the expected child view, are left as they are.
     */
    private void resetViewGroup(String conditionalTagType, String conditionalTagName, ViewGroup conditionViewGroup) {
        TextView tvConditionViewGroup = null;
        ImageView ivConditionRemove = null;

        EditText etValue  = null;
        Switch switchField  = null;

        LinearLayout valueField = null;
        RadioGroup radioGroup = null;

        if ("select".equals(conditionalTagType)) {
            tvConditionViewGroup = (TextView)conditionViewGroup.findViewById(R.id.tv_value);
            ivConditionRemove = (ImageView) conditionViewGroup.findViewById(R.id.iv_remove);
        } else if ("input".equals(conditionalTagType) || "textarea".equals(conditionalTagType)) {
            etValue = (EditText)conditionViewGroup.findViewById(R.id.et_value);
        } else if ("toggle".equals(conditionalTagType) || "on_off".equals(conditionalTagType)) {
            switchField = (Switch)conditionViewGroup.findViewById(R.id.sw_value);
        } else if ("check".equals(conditionalTagType)) {
            valueField = (LinearLayout)conditionViewGroup.findViewById(R.id.ll_value_container);
        } else if ("radio".equals(conditionalTagType)) {
            radioGroup = (RadioGroup)conditionViewGroup.findViewById(R.id.rg_value_container);
        }

        if ("select".equals(conditionalTagType) && (tvConditionViewGroup != null) && (ivConditionRemove != null)) {
            if (!"state".equals(conditionalTagName) || !"country".equals(conditionalTagName) ||
                        !"addressType".equals(conditionalTagName)) {
                tvConditionViewGroup.setText("");
                tvConditionViewGroup.setTag(null);
                ivConditionRemove.setImageResource(R.drawable.ic_action_next_item);
            }

        } else if(("input".equals(conditionalTagType) || "textarea".equals(conditionalTagType))
                && (etValue != null)) {
            etValue.setText("");
        } else if (("toggle".equals(conditionalTagType) || "on_off".equals(conditionalTagType))
                && (switchField != null)) {
            switchField.setChecked(false);
        } else if ("check".equals(conditionalTagType) && (valueField != null)){
            // Each checkbox is unchecked but stays visible, unlike resetValueViewGroup, which also
            // hides the options.
            for (int j = 0; j < valueField.getChildCount(); j++) {
                CheckBox cbValue = (CheckBox) valueField.getChildAt(j);
                if (cbValue != null) {
                    cbValue.setChecked(false);
                }
            }
        } else if ("radio".equals(conditionalTagType) && radioGroup != null) {
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                RadioButton radio = (RadioButton) radioGroup.getChildAt(j);
                if (radio != null) {
                    radio.setChecked(false);
                }
            }
        }
    }


    /**
     * Empties a dependent's option set: every radio or checkbox is unchecked and hidden, so the
     * field offers no choices until valueCriteriaData shows the allowed ones again, and a select
     * loses its stored options, text, tag and selected icon. A null container does nothing.
     */
    private void resetValueViewGroup(String conditionalTagType, ViewGroup conditionViewGroup) {

        if (conditionViewGroup != null) {
            if ("radio".equals(conditionalTagType)) {
                ViewGroup conditionalValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rg_value_container);
                if (conditionalValueContainer != null) {
                    // Children are cast to RadioButton, so the radio container must hold only
                    // radio buttons.
                    for (int j = 0; j < ((RadioGroup)conditionalValueContainer).getChildCount(); j++) {
                        RadioButton radio = (RadioButton)((RadioGroup)conditionalValueContainer).getChildAt(j);
                        if (radio != null) {
                            radio.setChecked(false);
                            radio.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("check".equals(conditionalTagType)) {
                ViewGroup conditionalValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.ll_value_container);
                if (conditionalValueContainer != null) {
                    for (int j = 0; j < conditionalValueContainer.getChildCount(); j++) {
                        CheckBox cbValue = (CheckBox)conditionalValueContainer.getChildAt(j);
                        if (cbValue != null) {
                            cbValue.setChecked(false);
                            cbValue.setVisibility(View.GONE);
                        }
                    }

                }
            } else if ("select".equals(conditionalTagType)) {
                ViewGroup conditionalValueContainer = (ViewGroup)conditionViewGroup.findViewById(R.id.rl_value_container);
                TextView conditionalTextView = (TextView)conditionViewGroup.findViewById(R.id.tv_value);
                ImageView conditionalIvRemove = (ImageView)conditionViewGroup.findViewById(R.id.iv_remove);

                if ((conditionalValueContainer != null) && (conditionalTextView != null) && (conditionalIvRemove != null)) {
                    conditionalValueContainer.setTag(null);
                    conditionalTextView.setText("");
                    conditionalTextView.setTag(null);
                    conditionalIvRemove.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        }
    }
}
