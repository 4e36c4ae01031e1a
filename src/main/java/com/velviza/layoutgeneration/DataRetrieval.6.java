package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.velviza.velviza.data.Attribute;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.Validation;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values out of generated form views into JSON request arrays and shows an alert when a
 * required field is empty; it is passed as the alert callback, so it must stay an OnAlertResponse.
 */
public class DataRetrieval implements OnAlertResponse {

    /**
     * A value of "copyRow" turns off the mandatory-field alerts in both methods, so a copied table
     * row is accepted with empty required fields.
     */
    private String rowType;
    private ViewGroup pageContainer;

    /*
                Retrieve all the CheckBox objects from Linear Layout.
             */
    private boolean retriveSectionCheckGroup(Attribute attribute,
                                             Context context,
                                             JSONArray customAttributes,
                                             String isFrom,
                                             boolean isCustomApp,
                                             JSONArray customTableAttributes,
                                             JSONObject retrivalTableObject,
                                             String sectionType,
                                             String tableType,
                                             String rowId) throws JSONException {
        View valueField;
        // A table row keeps its own view in LayoutGeneration.attributeToView under the key rowId +
        // "_" + attributeId, for example "r3_attr12". Advanced search and rows without an id use
        // the attribute's single view instead.
        if ("table".equals(sectionType) && rowId != null &&
                !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            valueField = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            valueField = attribute.getAttributeView();
        }
        List<Attribute.Right> rightData = attribute.getRightData();
        // This assumes at least one right-side entry; an empty list throws here, while
        // retriveCustomPhoneAndEmail checks for one first.
        Attribute.Right right = rightData.get(0);
        String tagName = right.getTagName();
        String searchValue = "";
        View attributeContainer;
        if (rowId != null && !"".equals(rowId)) {
            // The container tag is built from the tag name here but from the attribute id in
            // retriveCustomPhoneAndEmail. A lookup that finds nothing leaves the container null,
            // and that alone turns off the mandatory alerts.
            attributeContainer = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
        } else {
            attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
        }
        // Any view that is not a LinearLayout is skipped and the method returns true, so nothing
        // is sent for it.
        if (valueField != null && valueField instanceof LinearLayout) {
            if (!isCustomApp) {
                JSONArray attributeValues = new JSONArray();
                for (int j = 0; j < ((LinearLayout) valueField).getChildCount(); j++) {
                    JSONObject attributeObject = new JSONObject();
                    // Every child must be a CheckBox or this cast throws ClassCastException.
                    // Hidden or unchecked boxes are left out.
                    CheckBox cbValue = (CheckBox) ((LinearLayout) valueField).getChildAt(j);
                    if (cbValue.getVisibility() == View.VISIBLE && cbValue.isChecked()) {
                        // This marks that at least one box is checked, so the advanced-search
                        // check below does not treat the field as empty. Only this branch sets it,
                        // so in a custom app the value stays empty even when boxes are checked.
                        searchValue = "selected";
                        attributeObject.put("attributeId", cbValue.getTag());
                        attributeObject.put("attributeValue", cbValue.getText().toString().trim());
                        attributeValues.put(attributeObject);
                    }
                }
                // A check group with nothing selected is sent only from "Edit", as an empty array
                // that clears the stored value; other forms leave it out.
                if (attributeValues.length() > 0) {
                    JSONObject customObjects = getCustomAttributeObject(attribute.getAttributeId(),
                            tagName, null, "", "check", isCustomApp, attributeValues, null, null);

                    // Only Standard tables send their values in the table array; every other
                    // section uses the common custom array.
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        customTableAttributes.put(customObjects);
                    } else {
                        customAttributes.put(customObjects);
                    }
                } else {
                    if ("true".equals(attribute.getIsMandatory()) &&
                            (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE) &&
                            !"copyRow".equals(rowType) &&
                            !"AdvancedSearch".equals(isFrom)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "Please select " +
                                attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueField);
                        // Returning false stops the save, and the dialog points at the check
                        // group.
                        return false;
                    } else if (attributeValues.length() == 0 && "Edit".equals(isFrom)) {
                        JSONObject customObjects = getCustomAttributeObject(attribute.getAttributeId(),
                                tagName, null, "", "check", isCustomApp, attributeValues, null, null);

                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            customTableAttributes.put(customObjects);
                        } else {
                            customAttributes.put(customObjects);
                        }
                    }
                }
            } else {
                // Custom apps always send the attribute, even with an empty value list. This
                // happens before the mandatory check, so the attribute may already be in the array
                // when false is returned.
                JSONObject customObject = getCustomAttributeObject(attribute.getAttributeId(),
                        tagName, null, "", "check", isCustomApp, null, null, null);

                JSONArray attributeValues = new JSONArray();
                for (int j = 0; j < ((LinearLayout) valueField).getChildCount(); j++) {
                    CheckBox cbValue = (CheckBox) ((LinearLayout) valueField).getChildAt(j);
                    if (cbValue.getVisibility() == View.VISIBLE && cbValue.isChecked()) {
                        String checkedId = (String) cbValue.getTag();
                        addCustomObjectAttrValue(attributeValues, checkedId, cbValue.getText().toString());
                    }
                }
                // Values go in under "attributeValues" after the object is built, replacing any
                // value set by getCustomAttributeObject.
                customObject.put("attributeValues", attributeValues);

                if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                    customTableAttributes.put(customObject);
                } else {
                    customAttributes.put(customObject);
                }
                if (attributeValues.length() == 0 && "true".equals(attribute.getIsMandatory()) &&
                        (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE) &&
                        !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please select " +
                            attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueField);
                    return false;
                }
            }
            // This runs only when no earlier branch has returned. It uses the "selected" marker
            // rather than the text of the boxes.
            JSONObject searchObject = attribute.getSearchObject();
            if (isMandatoryAdvancedSearch(searchObject, isFrom, searchValue) &&
                    (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, null, "Please enter " +
                        attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, valueField);
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a non-empty phone or email field to phoneNumbers or emailAddresses. When the field is
     * cleared during an edit, the stored record is added to the matching removed array instead.
     * Returns false, after an alert, when validation fails.
     */
    private boolean retriveCustomPhoneAndEmail(Attribute attribute, Context context, JSONObject retrivalObject,
                                               JSONArray customAttributes, StringBuilder searchColumn,
                                               long objectId, String isFrom, boolean isCustomApp,
                                               JSONArray customTableAttributes,
                                               JSONObject retrivalTableObject,
                                               String sectionType,
                                               String tableType,
                                               String rowId,
                                               JSONArray phoneNumbers,
                                               JSONArray emailAddresses,
                                               JSONArray removedPhoneNumbers, JSONArray removedEmailAddresses) throws JSONException {
        View view = null;
        if ("table".equals(sectionType) && rowId != null &&
                !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            view = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        // A field that was never laid out counts as valid, and nothing is added for it.
        if (view == null) {
            return true;
        }
        List<Attribute.Right> rightData = attribute.getRightData();
        String tagName = null;
        String tagId = null;
        String tagType = null;
        View attributeContainer = null;
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            tagName = right.getTagName();
            tagId = right.getTagId();
            tagType = right.getTagType();
            if (rowId != null && !"".equals(rowId)) {
                attributeContainer = pageContainer.findViewWithTag(attribute.getAttributeId() + "~container" + "~" + rowId);
            } else {
                attributeContainer = pageContainer.findViewWithTag(attribute.getAttributeId() + "~container");
            }
        }
        if (view instanceof EditText) {
            String value = ((EditText) view).getText().toString().trim();
            // Custom fields are always sent, empty or not, before validation, so an invalid email
            // may already be in the array when false is returned.
            if ("Custom".equals(attribute.getType())) {
                JSONObject customObjects = getCustomAttributeObject(tagId, tagName, null, value, tagType, isCustomApp, null, null, null);
                if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                    customTableAttributes.put(customObjects);
                } else {
                    customAttributes.put(customObjects);
                }
            }
            if (!"".equals(value)) {
                JSONObject valueObject = new JSONObject();
                if ("emailAddress".equals(tagName)) {
                    Validation validation = new Validation(context);
                    // Validation shows its own message on the view; this method only stops.
                    if (!validation.isValidEmail(value, view,
                            "Please enter valid " +
                                    attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".")) {
                        return false;
                    }
                    valueObject.put("id", tagId);
                    valueObject.put("emailAddress", value);
                    valueObject.put("attributeId", tagId);
                    // In "Edit" the view tag holds the stored record. Its communicationId is
                    // copied so the server updates that entry instead of making a new one.
                    // optString returns "" when the key is missing.
                    if ("Edit".equals(isFrom) && view.getTag() != null &&
                            (view.getTag() instanceof JSONObject)) {
                        JSONObject emailObject = (JSONObject) view.getTag();
                        String communicationId = emailObject.optString("communicationId");
                        valueObject.put("communicationId", communicationId);
                    }
                    emailAddresses.put(valueObject);
                } else if ("phoneNumber".equals(tagName)) {
                    valueObject.put("id", tagId);
                    valueObject.put("phoneNumber", value);
                    valueObject.put("attributeId", tagId);
                    if ("Edit".equals(isFrom) && view.getTag() != null &&
                            (view.getTag() instanceof JSONObject)) {
                        JSONObject phoneObject = (JSONObject) view.getTag();
                        String communicationId = phoneObject.optString("communicationId");
                        valueObject.put("communicationId", communicationId);
                    }
                    phoneNumbers.put(valueObject);
                }
            } else if ("true".equals(attribute.getIsMandatory()) &&
                    (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE) &&
                    !"copyRow".equals(rowType) &&
                    !"AdvancedSearch".equals(isFrom)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Alert", "Please enter " +
                        attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, view);
                return false;
            }
            // After a mandatory failure this step is never reached. Otherwise an emptied field
            // whose tag holds a record is reported for removal.
            if ("".equals(value) && "Edit".equals(isFrom)) {
                Object objectValue = view.getTag();
                if (objectValue != null && (objectValue instanceof JSONObject)) {
                    JSONObject removeObject = (JSONObject) view.getTag();
                    if ("emailAddress".equals(tagName)) {
                        removedEmailAddresses.put(removeObject);
                    } else if ("phoneNumber".equals(tagName)) {
                        removedPhoneNumbers.put(removeObject);
                    }
                }
            }
            JSONObject searchObject = attribute.getSearchObject();
            // The raw field text is passed, so an empty advanced-search field with a mandatory
            // search object fails here.
            if (isMandatoryAdvancedSearch(searchObject, isFrom, value) &&
                    (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, null, "Please enter " +
                        attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, view);
                return false;
            }
        }
        return true;
    }

}
