package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from layout fields and validates them, including the per-field
 * retrieval and mandatory checks for upload, button, reminder, duration, dropdown
 * and date-time fields, plus helpers for amounts, custom attribute objects and
 * alert responses.
 */
public class DataRetrieval implements OnAlertResponse {

    /**
     * The page container holding the field views.
     */
    private ViewGroup pageContainer;

    /**
     * A rowType for copy row.
     */
    private String rowType;

    /**
     * To retrieve the upload file data.
     *
     */
    private boolean retriveSectionUploadField(Attribute attribute, Context context, JSONObject retrivalObject,
                                              StringBuilder requiredVar, String isFrom, boolean isObj, JSONArray customTableAttributes,
                                              JSONObject tableObject, String sectionType, String tableType, String rowId,
                                              JSONArray customAttributes) throws JSONException {
        View view;
        //get the id if it is from table-attachment field
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            // Table rows share one attribute, so each row's view is looked up by
            // "rowId_attributeId"; advanced search always uses the attribute's own view.
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        // With no view there is nothing to read or check, so the field counts as valid.
        if(view == null){
            return true;
        }
        List<Attribute.Right> rightsList = attribute.getRightData();
        // The first right supplies the tag name, id and type; an empty rights list throws here.
        Attribute.Right right = rightsList.get(0);
        String tagName = right.getTagName();
        String tagId = right.getTagId();
        String tagType = right.getTagType();
        JSONArray uploadIdArray = new JSONArray();
        View row;
        //get the row view from entire view
        if(rowId != null && !"".equals(rowId)){
            // Field containers are tagged "tagName~container", with "~rowId" added for table rows;
            // the row view is used only for its visibility in the mandatory check.
            row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
        }else{
            row = this.pageContainer.findViewWithTag(tagName+"~container");
        }
        ViewGroup ll_uploadAttachmentContent = (ViewGroup) view.findViewById(R.id.ll_upload_container);
        if(ll_uploadAttachmentContent != null){
            JSONArray attributeValuesArray = new JSONArray();
            for(int index=0; index< ll_uploadAttachmentContent.getChildCount(); index++){
                JSONObject obJect = new JSONObject();
                View attachmentView = ll_uploadAttachmentContent.getChildAt(index);
                TextView tvUploadFileName = (TextView) attachmentView.findViewById(R.id.text);
                // Each attachment's file-name view must carry its document JSON as its tag; a
                // missing tag throws here.
                JSONObject documentObj = (JSONObject) tvUploadFileName.getTag();
                String attachDocumentId = "";
                if(documentObj.has("documentId")) {
                    attachDocumentId = documentObj.getString("documentId");
                }
                String attachDocumentName = "";
                if(documentObj.has("documentName")) {
                    attachDocumentName = documentObj.getString("documentName");
                }
                String attachDocumentKey = "";
                if(documentObj.has("documentKey")) {
                    attachDocumentKey = documentObj.getString("documentKey");
                }
                obJect.put("documentId", attachDocumentId);
                obJect.put("documentKey", attachDocumentKey);
                obJect.put("documentName", attachDocumentName);
                uploadIdArray.put(obJect);
                if("Custom".equals(attribute.getType()))
                {
                    JSONObject customAttrValue = new JSONObject();
                    // Custom attachments encode id and key together as "documentId||documentKey".
                    customAttrValue.put("attributeId", (attachDocumentId+ "||"+attachDocumentKey));
                    customAttrValue.put("attributeValue", attachDocumentName);
                    attributeValuesArray.put(customAttrValue);
                }
            }
            if("Custom".equals(attribute.getType())) {
                JSONObject customObj = (getCustomAttributeObject(tagId, tagName, null, "", tagType, false, attributeValuesArray, null, null));
                customObj.put(tagName, uploadIdArray);
                customAttributes.put(customObj);
            }else {
                // Standard table attachments go into the row's table object, and all other
                // standard attachments go into the main retrieval object.
                if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                    tableObject.put(tagName, uploadIdArray);
                }else {
                    retrivalObject.put(tagName, uploadIdArray);
                }

                // One "Y" token is appended per standard attachment field, while custom ones
                // append nothing.
                requiredVar.append("Y");
                requiredVar.append(" ");
            }
            // The upload alert is shown only for an empty, mandatory, visible field, and it is
            // skipped for copied rows and advanced search. The upload container must exist for
            // this check to run at all.
            if(uploadIdArray.length() == 0 && "true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)
                    && !"AdvancedSearch".equals(isFrom) && row != null && row.getVisibility() == View.VISIBLE){
                AlertDialogUtil adb = new AlertDialogUtil();
                adb.alertDialogBuilder(context,"Alert", "Please select "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+".",1,this,
                        "MandatoryCheck",0, view);
                return false;
            }

        }
        return true;
    }

    /**
     * To retrieve the input button values.
     *
     */
    private boolean retriveInputButtonField(Attribute attribute, Context context, JSONObject retrivalObject,
                                            StringBuilder requiredVar, String isFrom, boolean isObj, JSONArray customTableAttributes,
                                            JSONObject tableObject, String sectionType, String tableType, String rowId,
                                            JSONArray customAttributes) throws JSONException {
        View view = attribute.getAttributeView();
        if(view != null){
            if(view instanceof ViewGroup){
                EditText et_textValue = (EditText) view.findViewById(R.id.et_value);
                TextView tv_curreny = (TextView)((ViewGroup) view).findViewById(R.id.tv_currency);
                Button applyButton = ((Button)((ViewGroup) view).findViewById(R.id.apply_action));
                List<Attribute.Right> rightsList = attribute.getRightData();
                String tagName = null;
                View row = null;
                if(rightsList != null && rightsList.size() > 0) {
                    Attribute.Right right = rightsList.get(0);
                    tagName = right.getTagName();
                    if(rowId != null && !"".equals(rowId)){
                        row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
                    }else{
                        row = this.pageContainer.findViewWithTag(tagName+"~container");
                    }
                }
                String promoCodeValue = "";
                String promotionCodeAmount = "0";
                boolean isPromotionCodeRemoved = false;
                    // A promotion code is sent only while the button reads "Remove", meaning it
                    // has been applied. Its amount comes from the edit text's String tag and
                    // defaults to "0".
                    if("promotionCode".equals(tagName)){
                        // applyButton is used without a null check, so a promotion-code or credits
                        // view must contain the apply_action button.
                        if("Remove".equals(applyButton.getText())){
                            promoCodeValue = et_textValue.getText().toString().trim();
                            isPromotionCodeRemoved = true;
                        }
                        Object tagObj = et_textValue.getTag();
                        if(tagObj != null && tagObj instanceof String){
                            promotionCodeAmount = (String)tagObj;
                        }
                        retrivalObject.put("promoCodeAmount", promotionCodeAmount);
                        retrivalObject.put(tagName, promoCodeValue);
                        retrivalObject.put("promoApplied", isPromotionCodeRemoved);
                    }else if("creditsApplied".equals(tagName) && view.getVisibility() == View.VISIBLE){
                            String creditsApplied = "0";
                            if("Remove".equals(applyButton.getText())){
                                creditsApplied = et_textValue.getText().toString().trim();
                                retrivalObject.put("creditApplied", true);
                            }
                            retrivalObject.put(tagName+"CurrencyCode", tv_curreny.getText()+"");
                            retrivalObject.put(tagName, creditsApplied);
                    }
                // Only advanced search with a mandatory, enabled search setting can fail here.
                // Because tagName stays null without rights, row stays null and the alert is
                // suppressed.
                if(isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, et_textValue.getText().toString()) && row != null
                        && row.getVisibility() == View.VISIBLE){
                    AlertDialogUtil adb = new AlertDialogUtil();
                    adb.alertDialogBuilder(context,"Alert", "Please enter "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+".",1,this,
                            "MandatoryCheck",0, et_textValue);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * To retrieve the reminder view values.
     *
     */
    private boolean retriveReminderView(Attribute attribute, Context context, String isFrom, String rowId,
                                        String sectionType) {
        //get the view based on sectiontype and row
        View view;
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        List<Attribute.Right> rightsList = attribute.getRightData();
        String tagName = null;
        View row = null;
        if(rightsList != null && rightsList.size() >0){
            Attribute.Right right = rightsList.get(0);
            tagName = right.getTagName();
            if(rowId != null && !"".equals(rowId)){
                row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
            }else{
                row = this.pageContainer.findViewWithTag(tagName+"~container");
            }
        }
        // Only the "reminders" field is checked here. Its container's first child is skipped as
        // not being a reminder entry.
        if(view != null && "reminders".equals(tagName)) {
            LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
            // More than two children means at least one reminder row exists, and every row needs a
            // non-empty time. Otherwise a mandatory, visible reminder field fails outright.
            if(ll_container.getChildCount() > 2){
                for (int index = 1; index < ll_container.getChildCount(); index++) {
                    View mainView = ll_container.getChildAt(index);
                    if(mainView instanceof ViewGroup) {
                        EditText et_time = (EditText) mainView.findViewById(R.id.et_time);
                        if ("true".equals(attribute.getIsMandatory()) && row != null
                                    && row.getVisibility() == View.VISIBLE && "".equals(et_time.getText().toString().trim())
                                    && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil adb = new AlertDialogUtil();
                            adb.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this,
                                    "MandatoryCheck", 0, et_time);
                            return false;
                        }
                    }
                }
            }else{
                if("true".equals(attribute.getIsMandatory()) && row != null
                        && row.getVisibility() == View.VISIBLE
                        && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                    AlertDialogUtil adb = new AlertDialogUtil();
                    adb.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this,
                            "MandatoryCheck", 0, null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * To retrieve the duration values.
     *
     */
    private boolean retriveDurationValue(Attribute attribute, Context context, String isFrom, String rowId,
                                         String sectionType) {
        View view;
        //get the view based on sectiontype and row
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        View row = null;
        List<Attribute.Right> rightsList = attribute.getRightData();
        if(rightsList != null && rightsList.size() > 0) {
            Attribute.Right right = rightsList.get(0);
            String tagName = right.getTagName();
            if(rowId != null && !"".equals(rowId)){
                row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
            }else{
                row = this.pageContainer.findViewWithTag(tagName+"~container");
            }
        }
        String attributeId = attribute.getAttributeId();

        if(view!= null){
            if (view instanceof ViewGroup) {
                EditText et_text = (EditText) view.findViewById(R.id.et_value);
                if ("true".equals(attribute.getIsMandatory()) && row != null
                        && row.getVisibility() == View.VISIBLE && "".equals(et_text.getText().toString().trim())
                        && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)
                        && view.getVisibility() == View.VISIBLE && !"task_actual_duration_attr".equals(attributeId)) {
                    AlertDialogUtil adb = new AlertDialogUtil();
                    adb.alertDialogBuilder(context,null, "Please enter "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+".",1,this,
                            "MandatoryCheck",0, et_text);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * To retrieve the select dropdown values.
     *
     */
    private boolean retriveSelectDropdownValue(Attribute attribute, Context context, String isFrom, String rowId,
                                               String sectionType) {
        View view;
        //get the view based on sectiontype and row
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        if(view != null && view instanceof TextView){
            TextView tv_appName = (TextView) view;
            // Outside Add, Edit and advanced search, a visible dropdown without a selection tag
            // fails, whether or not it is mandatory.
            if(tv_appName.getVisibility() == View.VISIBLE
                    && tv_appName.getTag()== null && !"Edit".equals(isFrom) && !"Add".equals(isFrom)
                    && !"AdvancedSearch".equals(isFrom)){
                AlertDialogUtil adb = new AlertDialogUtil();
                adb.alertDialogBuilder(context,"Please select "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+".",1,null,
                        null,0, null);
                return false;
            }
            if(isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, tv_appName.getText().toString()) && tv_appName.getVisibility() == View.VISIBLE){
                AlertDialogUtil adb = new AlertDialogUtil();
                adb.alertDialogBuilder(context,"Alert", "Please enter "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+" to search",1,this,
                        "MandatoryCheck",0, tv_appName);
                return false;
            }
        }
        return true;
    }

    /**
     * To retrieve the date time picker values.
     *
     */
    private boolean retriveDateTimeValue(Attribute attribute, Context context, String isFrom, String rowId,
                                         String sectionType, JSONObject retrivalObject) {
        View view;
        // followupDate must already be in the retrieval object, so the follow-up field has to be
        // retrieved before this one for the date comparison to run.
        String followupDate = retrivalObject.optString("followupDate");
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        //get the view based on sectiontype and row
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        List<Attribute.Right> rightsList = attribute.getRightData();
        View row = null;
        if(rightsList != null && rightsList.size() > 0) {
            Attribute.Right right = rightsList.get(0);
            String tagName = right.getTagName();
            String tagId = right.getTagId();
            String tagType = right.getTagType();
            if(rowId != null && !"".equals(rowId)){
                row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
            }else{
                row = this.pageContainer.findViewWithTag(tagName+"~container");
            }
        }
        // A non-empty date is compared against the follow-up date, and an empty one falls to the
        // mandatory check.
        if(view != null && view instanceof TextView && !"".equals(((TextView) view).getText().toString().trim())) {
            TextView tv_date = (TextView) view;
            String reminderDate = ((TextView) view).getText().toString();
            if(!"".equals(followupDate) && !"".equals(reminderDate)) {
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                // The follow-up comparison uses the user's date format and is skipped when
                // rescheduling or when the date view is hidden.
                if (tv_date.getVisibility() == View.VISIBLE && !appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reminderDate, followupDate, "followUp")
                        && !"Reschedule".equals(isFrom)) {
                    AlertDialogUtil adb = new AlertDialogUtil();
                    adb.alertDialogBuilder(context, "Follow Up date should not be less than Reminder date.", 1, null,
                            null, 0, null);
                    return false;
                }
            }
        } else{
            if ("true".equals(attribute.getIsMandatory()) && row != null
                    && row.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                AlertDialogUtil adb = new AlertDialogUtil();
                adb.alertDialogBuilder(context, "Alert",
                        "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this,
                        "MandatoryCheck", 0, view);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the amount ("0.00" when empty), or null when more than 17 characters
     * precede its decimal point.
     *
     */
    public String checkAmount(String value) {
        // Only the empty string is defaulted; a null value throws at the contains call below.
        if ("".equals(value)) {
            value = "0.00";
        }
        int index = 0;
        if (value.contains(".")) {
            index = value.lastIndexOf(".");
        } else {
            // With no decimal point, the point is appended only for measuring, so the index equals
            // the whole length and the returned value keeps no point. Example: "1234" gives index
            // 4 and "1234" is returned unchanged.
            index = value.concat(".").lastIndexOf(".");
        }
        // An index above 17 means more than 17 characters sit before the decimal point, so the
        // amount is rejected as null. Example: "123456789012345678" (18 digits) gets its point at
        // index 18 and yields null, while "12345678901234567.50" has its point at 17 and is kept.
        if (index > 17) {
            value = null;
        }
        return value;
    }

    private JSONObject getCustomAttributeObject(String attributeId, String attributeName, String attributeValueId,
                                                String attributeValue, String type, boolean isObj, JSONArray array, String endDateValue, String tagName) throws JSONException {
        JSONObject obj = new JSONObject();
        // For object currency fields the user's currency code is written first, and a range start
        // written below can overwrite it.
        if (isObj && "currency".equals(type)) {
            obj.put("customAttributeValue1", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        }
        if (attributeValueId != null) {
            obj.put("customAttributeValueId", attributeValueId);
        }
        // attributeValues is always present, as an empty array when none is passed.
        if (array != null) {
            obj.put("attributeValues", array);
        } else {
            JSONArray arr = new JSONArray();
            obj.put("attributeValues", arr);
        }
        obj.put("customAttributeId", attributeId);
        // Radio attributes take their name from tagName rather than attributeName.
        if("radio".equals(type)){
            obj.put("customAttributeName", tagName);
        }else {
            obj.put("customAttributeName", attributeName);
        }
        // A non-null end date marks a range value: start and end go to customAttributeValue1 and
        // customAttributeValue2, each only when non-empty, instead of the single
        // customAttributeValue.
        if (endDateValue != null) {
            if (!"".equals(attributeValue)) {
                obj.put("customAttributeValue1", attributeValue);
            }
            if (!"".equals(endDateValue)) {
                obj.put("customAttributeValue2", endDateValue);
            }
        } else {
            obj.put("customAttributeValue", attributeValue);
        }
        JSONObject fromToObj = new JSONObject();
        if (!"".equals(attributeValue)) {
            fromToObj.put("from", attributeValue);
        }
        // When endDateValue is null, equals returns false and "to" is stored with a null value,
        // which JSONObject.put treats as removing the key, so the object stays without "to".
        if (!"".equals(endDateValue)) {
            fromToObj.put("to", endDateValue);
        }
        obj.put("customAttributeType", type);
        obj.put("customAttributeTagName", attributeName);
        // The from/to object is attached under the attribute name only when at least one bound was
        // set, so an empty range adds no key.
        if(!"{}".equals(fromToObj.toString()) && fromToObj.length()!= 0){
            obj.put(attributeName, fromToObj);
        }
        return obj;
    }

    private JSONArray addCustomObjectAttrValue(JSONArray attributeValueArray, String attributeId,
                                               String attributeValue) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("attributeId", attributeId);
        obj.put("attributeValue", attributeValue);
        attributeValueArray.put(obj);
        return attributeValueArray;
    }

    /**
     *
     * Callback for the alert; focuses the field after a mandatory check alert.
     *
     */
    @Override
    public void onAlertResponse(int id, String message, View view) {
        if ("MandatoryCheck".equals(message)) {
            // Mandatory-check alerts pass the offending view back here so focus returns to it;
            // other alert responses are ignored.
            AppCommonUtil.setFocusToField(view);
        }
    }

    /**
     * Checks whether a mandatory advanced search value is empty.
     *
     */
    private boolean isMandatoryAdvancedSearch(JSONObject searchObject, String isFrom, String searchValue){
        if(searchObject != null && "AdvancedSearch".equals(isFrom)){
            // The search object must hold an "advanced" object when isFrom is advanced search, or
            // this throws.
            JSONObject advancedObject = searchObject.optJSONObject("advanced");
            boolean isMandatory = advancedObject.optBoolean("isMandatory",false);
            boolean isEnabled = advancedObject.optBoolean("isEnabled", false);
            // Only mandatory and enabled search fields report empty, treating null and "" alike.
            if(isMandatory && isEnabled && (searchValue == null || "".equals(searchValue))){
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the tag is one of the fields retrieved as a toggle.
     *
     */
    private boolean isToggleRetrieve(String tagName){
        return "employeeName".equals(tagName) || "departmentName".equals(tagName) || "approverObjectRefName".equals(tagName) ||
                "isExpenseBillable".equals(tagName) || "slaName".equals(tagName) || "syncToGoogle".equals(tagName) ||
                "isUnsubscribed".equals(tagName) || "isBillable".equals(tagName) || "allDayEvent".equals(tagName) || "isBounced".equals(tagName);
    }
}
