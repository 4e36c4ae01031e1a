/*
 * Builds a fixed table section of three estimate-history columns ("status", "description",
 * "responseDate"), either as a JSON array or as Attribute objects. formSection wraps
 * formAttributeList in a Section with id and line type "approvalHistory". formAttributeArray
 * builds the JSON version of the same three fields with the same ids and labels. The two forms
 * differ: JSON stores isMandatory and isEnabled as booleans and puts a tagName on the attribute
 * object, while Attribute uses the strings "false" and "true", keeps the tag name only in its
 * Right entry, and sets a max length of "50" there.
 */
package com.velviza.layoutgeneration;

import android.util.Log;

import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadCustomTableAttribute {

    /**
     * Fields are put at fixed indices 0, 1 and 2 in the same order as formAttributeList; a
     * JSONException is only logged, so the returned array holds whatever was filled before it.
     */
    public JSONArray formAttributeArray() {
        JSONArray attributeArray = new JSONArray();
        JSONObject attributeObject;
        try {
            // Forming status field
            attributeObject = new JSONObject();
            generateCommonValuesUsingTagName(attributeObject, "status");
            attributeObject.put("label", generateLabelUsingTagName("status"));
            attributeObject.put("right", generateRightArrayUsingTagName("status"));
            attributeArray.put(0, attributeObject);

            //Forming description Field
            attributeObject = new JSONObject();
            generateCommonValuesUsingTagName(attributeObject, "description");
            attributeObject.put("label", generateLabelUsingTagName("description"));
            attributeObject.put("right", generateRightArrayUsingTagName("description"));
            attributeArray.put(1, attributeObject);

            //Forming Response date Field
            attributeObject = new JSONObject();

            generateCommonValuesUsingTagName(attributeObject, "responseDate");
            attributeObject.put("label", generateLabelUsingTagName("responseDate"));
            attributeObject.put("right", generateRightArrayUsingTagName("responseDate"));
            attributeArray.put(2, attributeObject);

        } catch (JSONException e) {
            Log.d("LoadIndexObject", "formAttributeArray: " + e.getMessage());
        }

        return attributeArray;
    }

    /**
     * Order is status, description, responseDate, which becomes the column order of the table
     * section built by formSection.
     */
    public List<Attribute> formAttributeList(){
        Attribute attribute;
        List<Attribute> attributeList = new ArrayList<>();

        //Forming Section Status
        attribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute, "status");
        generateLabelUsingTagName(attribute, "status");
        attribute.setRightData(generateRightUsingTagName("status"));
        attributeList.add(attribute);

        //Forming Section Description
        attribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute, "description");
        generateLabelUsingTagName(attribute, "description");
        attribute.setRightData(generateRightUsingTagName("description"));
        attributeList.add(attribute);

        // Forming section response date
        attribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute, "responseDate");
        generateLabelUsingTagName(attribute, "responseDate");
        attribute.setRightData(generateRightUsingTagName("responseDate"));
        attributeList.add(attribute);

        return attributeList;

    }

    /**
     * "table" section type together with lineType "approvalHistory" identifies this section; the
     * label shown to users is "Estimate History".
     */
    public Section formSection(){
        Section section = new Section();
        section.setSectionType("table");
        section.setType("Standard");
        section.setAttributes(formAttributeList());
        section.setId("approvalHistory");
        section.setLineType("approvalHistory");
        section.setIsEnabled("true");
        section.setLabel("Estimate History");
        return section;
    }

    /**
     * A tag name other than the three known ones returns an empty JSON object, so that attribute
     * would have no label keys.
     */
    private JSONObject generateLabelUsingTagName(String tagName) {
        JSONObject label = new JSONObject();
        try {
            if("status".equals(tagName)){
                label.put("originalLabel", "Estimate Status");
                label.put("modifiedLabel", "Estimate Status");
                label.put("labelId", "estimate_status_attrib");
            } else if("description".equals(tagName)){
                label.put("originalLabel", "Description");
                label.put("modifiedLabel", "Description");
                label.put("labelId", "estimate_description_attrib");
            } else if("responseDate".equals(tagName)){
                label.put("originalLabel", "Response Date");
                label.put("modifiedLabel", "Response Date");
                label.put("labelId", "estimate_response_date_attrib");
            }
        } catch (JSONException e) {
            Log.d("LoadIndexObject", "generateLabelUsingTagName: "+e.getMessage());
        }
        return label;
    }

    /**
     * Builds a one-element "right" array with tag "input"; an unknown tag name leaves out the
     * tagName key.
     */
    private JSONArray generateRightArrayUsingTagName(String tagName) {
        JSONArray right = new JSONArray();
        try {
            JSONObject rightObject = new JSONObject();
            rightObject.put("tag", "input");
            if("status".equals(tagName)){
                rightObject.put("tagName", "status");
            } else if("description".equals(tagName)){
                rightObject.put("tagName", "description");
            }else if("responseDate".equals(tagName)){
                rightObject.put("tagName", "responseDate");
            }
            rightObject.put("tag", "input");
            right.put(rightObject);
        } catch (JSONException e) {
            Log.d("LoadIndexObject", "generateLabelUsingTagName: "+e.getMessage());
        }
        return right;
    }

    /**
     * Mutates and returns the passed object; isMandatory and isEnabled go in as JSON booleans,
     * unlike the string values set on Attribute.
     */
    private JSONObject generateCommonValuesUsingTagName(JSONObject attributeObject, String tagName) {
        try {
            attributeObject.put("attributeId", tagName+"_attr");
            attributeObject.put("type", "Standard");
            attributeObject.put("column", "one");
            attributeObject.put("isMandatory", false);
            attributeObject.put("isEnabled", true);
            attributeObject.put("tagName", tagName);
        } catch (JSONException e) {
            Log.d("LoadIndexObject", "generateLabelUsingTagName: "+e.getMessage());
        }
        return attributeObject;
    }

    /**
     * Sets the shared defaults, so all three attributes are optional, enabled, single-column
     * standard fields with id "<tagName>_attr", e.g. "status_attr".
     */
    private Attribute generateCommonAttributeValuesUsingTagName(Attribute attribute, String tagName) {
        attribute.setId(tagName+"_attr");
        attribute.setType("Standard");
        attribute.setColumn("one");
        attribute.setIsMandatory("false");
        attribute.setIsEnabled("true");
        return attribute;
    }

    /**
     * Label id, modified label and original label come from the same table as the JSON version; an
     * unknown tag name leaves the attribute unlabelled.
     */
    private Attribute generateLabelUsingTagName(Attribute attribute, String tagName) {
        if("status".equals(tagName)){
            attribute.setLabelId("estimate_status_attrib");
            attribute.setModifiedLabel("Estimate Status");
            attribute.setOriginalLabel("Estimate Status");
        } else if("description".equals(tagName)){
            attribute.setLabelId("estimate_description_attrib");
            attribute.setModifiedLabel("Description");
            attribute.setOriginalLabel("Description");
        } else if("responseDate".equals(tagName)){
            attribute.setLabelId("estimate_response_date_attrib");
            attribute.setModifiedLabel("Response Date");
            attribute.setOriginalLabel("Response Date");
        }
        return attribute;
    }

    /**
     * Each Right gets tag type "input" and max length "50"; ActivityLayoutGeneration applies that
     * length through right.getMaxLength() when the value view is an EditText.
     */
    private List<Attribute.Right> generateRightUsingTagName(String tagName) {
        List<Attribute.Right> rightsList = new ArrayList<>();
        Attribute.Right right = new Attribute.Right();
        right.setTagType("input");
        right.setMaxLength("50");
        if("status".equals(tagName)){
            right.setTagName("status");
        } else if("description".equals(tagName)){
            right.setTagName("description");
        }else if("responseDate".equals(tagName)){
            right.setTagName("responseDate");
        }
        rightsList.add(right);
        return rightsList;
    }
}
