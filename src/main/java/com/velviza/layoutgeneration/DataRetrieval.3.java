package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRetrieval implements OnAlertResponse {

    private String rowType;


    /**
     * Reads one address block into a JSON object and adds it to addresses, or to removedAddresses
     * if the user removed it. Returns false after showing an alert when a mandatory field is
     * empty, and true otherwise.
     */
    private boolean retriveAddressField(Attribute attribute, Context context,
                                        JSONArray addresses, View addressView, JSONArray removedAddresses,
                                        String isFrom) throws JSONException {
        String addressAttributeId = addressView.getTag().toString();
        List<Attribute> addressData =
                attribute.getAddressData();
        JSONObject addressObject = new JSONObject();
        // The address object is added to its output array before its fields are filled; later puts
        // still show up because the array holds this same object.
        addressObject.put("addressAttributeId", addressAttributeId);
        ImageView ivRemove = addressView.findViewById(R.id.iv_remove);
        if (ivRemove != null) {
            // A row counts as removed only when its remove icon is visible but the row itself has
            // been hidden; rows with no remove icon are always sent as current addresses.
            if (ivRemove.getVisibility() == View.VISIBLE && addressView.getVisibility() == View.GONE) {
                removedAddresses.put(addressObject);
            } else {
                addresses.put(addressObject);
            }
        } else {
            addresses.put(addressObject);
        }

        String tagName = null;

        for (int addressIndex = 0; addressIndex < addressData.size(); addressIndex++) {

            Attribute childAttribute =
                    addressData.get(addressIndex);
            List<Attribute.Right> rightData =
                    childAttribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
            }
            // tagName is not reset per child, so a child without right data reuses the previous
            // child's tag name (or null on the first child) when looking up its container.
            View childView = addressView.findViewWithTag(tagName + "~" + addressAttributeId + "~container");
            if (childView != null && childView instanceof ViewGroup) {
                String isMandatory = childAttribute.getIsMandatory();
                View etValue = childView.findViewById(R.id.et_value);
                View spValue = childView.findViewById(R.id.sp_value);
                if (etValue != null) {
                    String value = ((TextView) etValue).getText()
                            .toString().trim();
                    addressObject.put(tagName, value);
                    if ("".equals(value)
                            && "true".equals(isMandatory)) {

                        // Mandatory checks are skipped for copied rows and for advanced search, so
                        // there empty values pass through without a prompt.
                        if (!"copyRow".equals(rowType)
                                && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(
                                    context,
                                    null,
                                    "Please enter "
                                            + childAttribute
                                            .getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                    1, this,
                                    "MandatoryCheck", 0, etValue);
                            // Returning false stops collection at the first missing mandatory
                            // field, so the address object already added to the array stays only
                            // partly filled.
                            return false;
                        }

                    }
                } else if (spValue != null) {
                    // In edit mode the address type spinner carries the stored address ids as JSON in its tag
                    if ("addressType".equals(tagName) && ((Spinner) spValue).getTag() != null &&
                            "Edit".equals(isFrom)) {
                        // The tag is parsed as a JSON object; a tag that is not valid JSON text
                        // throws JSONException out of this method.
                        String object = (String) ((Spinner) spValue).getTag();
                        JSONObject addressIndexObject = new JSONObject(object);
                        String addressId = addressIndexObject.optString("addressId");
                        if (!"".equals(addressId)) {
                            addressObject.put("addressId", addressId);
                        }
                        String accountAddressId = addressIndexObject.optString("accountAddressId");
                        if (!"".equals(accountAddressId)) {
                            addressObject.put("accountAddressId", accountAddressId);
                        }
                    }
                    Object value = ((Spinner) spValue)
                            .getSelectedItem();
                    if (value instanceof DropDown) {
                        // "Select One" is the placeholder entry; it is never written to the
                        // output, so an unselected optional dropdown leaves its key absent.
                        if (!"Select One".equals(((DropDown) value)
                                .getName())) {
                            addressObject.put(tagName, ((DropDown) value)
                                    .getName());
                            addressObject.put(tagName + "Code",
                                    ((DropDown) value).getTypeCode());
                        }
                        if ("Select One"
                                .equals(((DropDown) value).getName())
                                && "true".equals(isMandatory)) {
                            if (!"copyRow".equals(rowType)
                                    && !"AdvancedSearch"
                                    .equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(
                                        context,
                                        null,
                                        "Please select "
                                                + childAttribute
                                                .getModifiedLabel().toLowerCase(Locale.getDefault())
                                                + ".", 1,
                                        this, "MandatoryCheck", 0, etValue);
                                return false;
                            }

                        }
                    } else if (value instanceof States) {
                        String stateValue = ((States) value)
                                .getStateName();
                        if ("Select One".equals(stateValue)
                                && "true".equals(isMandatory)) {
                            if (!"copyRow".equals(rowType)
                                    && !"AdvancedSearch"
                                    .equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(
                                        context,
                                        null,
                                        "Please select "
                                                + childAttribute
                                                .getModifiedLabel().toLowerCase(Locale.getDefault())
                                                + ".", 1,
                                        this, "MandatoryCheck", 0, etValue);
                                return false;
                            }
                        }
                        if (!"Select One".equals(stateValue)) {
                            addressObject.put(tagName + "Code",
                                    ((States) value).getStateCode());
                            addressObject.put(tagName, stateValue);
                        } else {
                            // An unselected state is sent as an empty string so the stored value
                            // gets cleared, except in advanced search where the key is left out.
                            if (!"AdvancedSearch".equals(isFrom)) {
                                String stateValue1 = "";
                                addressObject.put(tagName, stateValue1);
                            }
                        }
                    } else if (value instanceof AppComCountry) {
                        if (!"Select One".equals(((AppComCountry) value).getCountryName())) {
                            // Country fields use fixed keys rather than tagName, so the output
                            // holds countryName, countryCode and countryId whatever the field's
                            // tag name is.
                            addressObject.put("countryName", ((AppComCountry) value).getCountryName());
                            addressObject.put("countryCode", ((AppComCountry) value).getCountryCode());
                            addressObject.put("countryId", ((AppComCountry) value).getCountryId());
                        }
                        if ("Select One".equals(((AppComCountry) value).getCountryName()) && "true".equals(isMandatory)) {
                            if (!"copyRow".equals(rowType)
                                    && !"AdvancedSearch".equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(
                                        context,
                                        null,
                                        "Please select "
                                                + childAttribute
                                                .getModifiedLabel().toLowerCase(Locale.getDefault())
                                                + ".", 1,
                                        this, "MandatoryCheck", 0, etValue);
                                return false;
                            }
                        }
                    }
                }
            }

        }
        return true;
    }

    /**
     * Reads every phone or email row in the contact container into the matching output array.
     * Returns false after an alert when a mandatory value is missing; rows handled before that
     * stay in the arrays.
     */
    private boolean retriveContactField(Attribute attribute, Context context, JSONObject retrivalObject, JSONArray phoneNumbers,
                                        JSONArray emailAddresses, JSONArray removedPhoneNumbers,
                                        JSONArray removedEmailAddresses, String isFrom)
            throws JSONException {
        View contactContainer = attribute.getAttributeView();
        if (contactContainer instanceof LinearLayout) {
            List<Attribute.Right> rightData =
                    attribute.getRightData();
            String tagName = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
            }
            String isMandatory = attribute.getIsMandatory();
            // Each child row holds a type spinner, a value field and a remove icon; each row is
            // assumed to have the value field and the remove icon.
            for (int childIndex = 0; childIndex < ((ViewGroup) contactContainer)
                    .getChildCount(); childIndex++) {
                View child = ((LinearLayout) contactContainer).getChildAt(childIndex);
                if (child instanceof ViewGroup) {
                    Spinner spContactType = child.findViewById(R.id.sp_value);
                    EditText etContactValue = child.findViewById(R.id.et_value);
                    ImageView deleteContact = child.findViewById(R.id.iv_remove);
                    if ("true".equals(isMandatory)
                            && "".equals(etContactValue.getText().toString()
                            .trim())) {
                        if (!"copyRow".equals(rowType)
                                && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(
                                    context,
                                    null,
                                    "Please enter "
                                            + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                    1, this, "MandatoryCheck", 0, etContactValue);
                            return false;
                        }

                    }

                    // Only the first right entry's tag name is read; any contact attribute whose
                    // tag name is not phoneType is handled as email.
                    if ("phoneType".equals(tagName)) {
                        JSONObject phoneObject = new JSONObject();
                        phoneObject.put("phoneNumber", etContactValue
                                .getText().toString().trim());
                        AppCommonUtil commonUtil = new AppCommonUtil(context);

                        boolean isSelectedValueExist = commonUtil.isSelectedValueExist(spContactType);
                        if (isSelectedValueExist) {
                            DropDown selectedObject = (DropDown) spContactType.getSelectedItem();
                            if (!"Select One".equals(selectedObject.getName())) {
                                phoneObject.put("phoneType", selectedObject.getName());
                                phoneObject.put("phoneTypeCode", selectedObject.getTypeCode());
                            }
                        }
                        // The row's own tag becomes the id, so every row view must carry a
                        // non-null tag.
                        phoneObject.put("id", child.getTag().toString());
                        if ("Edit".equals(isFrom)) {
                            // In edit mode the remove icon's tag holds the stored communicationId,
                            // which links this row to the saved record.
                            if (deleteContact.getTag() != null && !"".equals(deleteContact.getTag().toString()
                                    .trim())) {
                                phoneObject.put("communicationId",
                                        deleteContact.getTag());
                            }
                        }
                        // The order here decides where a row goes. A hidden row that was removed
                        // is always sent as removed. A non-empty value is sent as current. An
                        // empty value outside create mode is sent as removed so the server clears
                        // it. An empty value in create mode is dropped.
                        if (deleteContact.getVisibility() == View.VISIBLE && child.getVisibility() == View.GONE) {
                            removedPhoneNumbers.put(phoneObject);
                        } else if (!"".equals(etContactValue.getText().toString().trim()) &&
                                "Create".equals(isFrom)) {
                            phoneNumbers.put(phoneObject);
                        } else if (!"".equals(etContactValue.getText().toString().trim()) &&
                                !"Create".equals(isFrom)) {
                            phoneNumbers.put(phoneObject);
                        } else if ("".equals(etContactValue.getText().toString().trim()) &&
                                !"Create".equals(isFrom)) {
                            removedPhoneNumbers.put(phoneObject);
                        }
                    } else {
                        JSONObject emailObject = new JSONObject();
                        emailObject.put("emailAddress", etContactValue.getText().toString().trim());

                        AppCommonUtil commonUtil = new AppCommonUtil(context);

                        boolean isSelectedValueExist = commonUtil.isSelectedValueExist(spContactType);
                        if (isSelectedValueExist) {
                            DropDown selectedObject = (DropDown) spContactType.getSelectedItem();
                            if (!"Select One".equals(selectedObject.getName())) {
                                emailObject.put("emailType", selectedObject.getName());
                                emailObject.put("emailTypeCode", selectedObject.getTypeCode());
                            }
                        }
                        emailObject.put("id", child.getTag().toString());
                        if ("Edit".equals(isFrom)) {
                            if (deleteContact.getTag() != null && !"".equals(deleteContact.getTag().toString()
                                    .trim())) {
                                emailObject.put("communicationId", deleteContact.getTag());
                            }
                        }
                        if (deleteContact.getVisibility() == View.VISIBLE && child.getVisibility() == View.GONE) {
                            removedEmailAddresses.put(emailObject);
                        } else if (!"".equals(etContactValue.getText().toString().trim()) &&
                                "Create".equals(isFrom)) {
                            emailAddresses.put(emailObject);
                        } else if (!"".equals(etContactValue.getText().toString().trim()) &&
                                !"Create".equals(isFrom)) {
                            emailAddresses.put(emailObject);
                        } else if ("".equals(etContactValue.getText().toString().trim()) &&
                                !"Create".equals(isFrom)) {
                            removedEmailAddresses.put(emailObject);
                        }
                    }

                    // The advanced-search check runs per row after the row is already stored, so a
                    // failing row is still in the output arrays when false is returned.
                    if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom,
                            etContactValue.getText().toString())) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(
                                context,
                                null,
                                "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                                1, this,
                                "MandatoryCheck", 0, etContactValue);
                        return false;
                    }

                }
            }
        }
        return true;
    }
}
