package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRetrieval implements OnAlertResponse {

    private ViewGroup pageContainer;
    private String rowType;
    private List<Map<String,String>> caseAdvancedSearchDate = new ArrayList<>();
    private CaseConstants caseConstants = CaseConstants.getInstance();
    private boolean retriveSectionDateField(Attribute attribute, Context context, JSONObject retrivalObject,
                                            JSONArray customAttributes, StringBuilder searchColumn, String isFrom,
                                            boolean isCustomApp, JSONArray customTableAttributes,
                                            JSONObject retrivalTableObject, String sectionType, String tableType,
                                            String rowId,long objectId
    )
            throws JSONException {
        View valueField;
        View attributeContainer = null;
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        View view;
        // Table rows keep one view per row under the key rowId + "_" + attributeId. Advanced
        // search always uses the attribute's own view, even when a rowId is given.
        if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            view = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        if (view != null) {
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            List<Attribute.Right> rightData = attribute.getRightData();
            String tagName = null;
            String tagId = null;
            String tagType = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                tagId = right.getTagId();
                tagType = right.getTagType();

                if (rowId != null && !"".equals(rowId)) {
                    // The container tag carries the row suffix in table rows. The mandatory check
                    // below looks only at a container found here and visible, so a hidden field is
                    // never forced.
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
                }
            }
            if ("AdvancedSearch".equals(isFrom)) {
                // The advanced search layout holds a from/to pair. tv_value is the lower bound and
                // tv_to_value the upper bound.
                valueField = view.findViewById(R.id.tv_value);
            } else {
                valueField = view;
            }
            if("recurringChargeStartDate".equals(tagName)){
                String recurringPeriod = retrivalObject.optString("recurringChargePeriod");
                if(recurringPeriod != null && !"".equals(recurringPeriod)){
                    String dateValue = ((TextView)valueField).getText().toString().trim();
                    // The start date is only required when a recurring period was already
                    // collected, so the period field must be retrieved before this one.
                    if("".equals(dateValue) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
                        AlertDialogUtil alert = new AlertDialogUtil();
                        tagType = null;
                        alert.alertDialogBuilder(context, "Warning", "Please enter recurring payment start date.", 1, null, tagType,0, null);
                        return false;
                    }
                }
            }
            // In advanced search, empty fields are also processed so that a "To" value alone can
            // still reach the request.
            if ((valueField instanceof TextView && (!"".equals(((TextView) valueField).getText().toString().trim()) || "AdvancedSearch".equals(isFrom)))) {
                String toValue = null;
                if ("AdvancedSearch".equals(isFrom)) {
                    toValue = ((TextView) view.findViewById(R.id.tv_to_value)).getText().toString().trim();
                }
                if ("Custom".equals(attribute.getType())) {
                    // Custom dates go out as custom attribute objects instead of plain keys, and
                    // the pre-save validations below do not apply to them.
                    JSONObject customObjects = getCustomAttributeObject(tagId, tagName, null, ((TextView) valueField).getText().toString().trim(), tagType, isCustomApp, null, toValue, null);
                    // Only Standard tables write into the table object. Other table types and
                    // plain sections use the main object and array.
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        customTableAttributes.put(customObjects);
                    } else {
                        customAttributes.put(customObjects);
                    }
                } else {
                    String dateValue = ((TextView) valueField).getText().toString().trim();
                    if ("AdvancedSearch".equals(isFrom)) {
                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            retrivalTableObject.put(tagName + "To", toValue);
                        } else {
                            retrivalObject.put(tagName + "To", toValue);
                        }
                    }

                    if ("recurringChargeEndDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                        // The start date is read from values already collected. If the start date
                        // comes later in field order, this check is skipped.
                        String startDate = retrivalObject.optString("recurringChargeStartDate");
                        boolean isvalid = true;
                        if (startDate != null && !"".equals(startDate)) {
                            isvalid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), startDate, dateValue, "invoiceDataRetrieval");
                        }
                        if (!isvalid && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            attributeContainer = null;
                            alert.alertDialogBuilder(context, "Warning", "Recurring payment end date should be greater than start date.", 1, null, null,0, attributeContainer);
                            return false;
                        }
                    }
                    if (("serviceDate".equals(tagName) || "responseDate".equals(tagName)) && !"AdvancedSearch".equals(isFrom)) {
                        String startDate = retrivalObject.optString("reportedDate");
                        boolean isValid = true;
                        // The service and response dates are checked against reportedDate, and
                        // only when both values are present.
                        if (startDate != null && !"".equals(startDate) && dateValue != null && !"".equals(dateValue)) {
                            isValid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), startDate, dateValue, "followUp");
                        }
                        if (!isValid && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            String s = tagName + " should not be less than reported date.";
                            attributeContainer = null;
                            alert.alertDialogBuilder(context, "Warning", s, 1, null, null, 0,attributeContainer);
                            return false;
                        }
                    }
                    if ("expirationDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                        String startDate = retrivalObject.optString("estimateDate");
                        boolean isvalid = true;
                        if (startDate != null && !"".equals(startDate)) {
                            isvalid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), startDate, dateValue, "followUp");
                        }
                        if (!isvalid && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            attributeContainer = null;
                            alert.alertDialogBuilder(context, "Warning", "Estimate expiry date should be after estimate date.", 1, null, null, 0,attributeContainer);
                            return false;
                        }
                    }
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        retrivalTableObject.put(tagName, dateValue);
                    } else {
                        // For estimates, advanced search sends the lower bound under tagName +
                        // "From". Other objects use the bare tag name, with "To" written above.
                        if("AdvancedSearch".equals(isFrom) && objectId == AppConstants.OBJECT_ESTIMATES){
                            retrivalObject.put(tagName+"From", dateValue);
                        } else {
                            retrivalObject.put(tagName, dateValue);
                        }
                    }
                    // Each entered value is added to the free-text search column, followed by a
                    // space.
                    searchColumn.append(((TextView) valueField).getText().toString().trim());
                    searchColumn.append(" ");

                    // The follow-up date view carries its completion flag in its tag, which is
                    // copied alongside the date.
                    if("followUpDate".equals(tagName) && valueField.getTag() != null){
                        if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
                            retrivalTableObject.put("isFollowupCompleted", valueField.getTag());
                        }else{
                            retrivalObject.put("isFollowupCompleted", valueField.getTag());
                        }
                    }
                }
                // Both bounds must fail the mandatory test before the search is blocked, so either
                // bound alone is enough to search.
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, ((TextView) valueField).getText().toString()) &&
                        isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, toValue)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, valueField);
                    return false;
                }

            } else if ("true".equals(attribute.getIsMandatory())) {
                // Copy-row and advanced search flows skip the mandatory check, and fields whose
                // container is hidden or missing are skipped too.
                if (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueField);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Converts an "hh:mm a" service time into split hour, minute and meridian fields plus a UTC
     * ISO timestamp. Returns false after showing an alert when validation fails.
     */
    private boolean retriveSectionTimeField(Attribute attribute, Context context, JSONObject retrivalObject,
                                            String isFrom, String sectionType, String rowId
    ) throws JSONException {
        View valueField;
        View attributeContainer = null;
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        View view;
        if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            view = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        if (view != null) {
            List<Attribute.Right> rightData = attribute.getRightData();
            String tagName = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                if (rowId != null && !"".equals(rowId)) {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
                }
            }
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            if ("AdvancedSearch".equals(isFrom)) {
                valueField = view.findViewById(R.id.tv_value);
            } else {
                valueField = view;
            }
            if (valueField instanceof TextView) {
                String timeValue = ((TextView) valueField).getText().toString().trim();
                if ("".equals(timeValue)) {
                    if ("serviceStartTime".equals(tagName)) {
                        String serviceDate = retrivalObject.optString("serviceDate");
                        if (!"".equals(serviceDate)) {
                            if (!"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Alert", "Please enter service start time.", 1, this, "MandatoryCheck", 0, valueField);
                                return false;
                            }
                        }
                    } else if ("serviceEndTime".equals(tagName)) {
                        String serviceDate = retrivalObject.optString("serviceDate");
                        String serviceStartTime = retrivalObject.optString("serviceStartTime");
                        if (!"".equals(serviceDate)) {
                            // Both branches return false, so a set service date with an empty end
                            // time always blocks the save. Only the message changes, depending on
                            // whether a start time was given.
                            if ("".equals(serviceStartTime) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Alert", "Please enter service start time and end time.", 1, this, "MandatoryCheck", 0, valueField);
                                return false;
                            } else if (!"".equals(serviceStartTime) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Alert", "Please enter service end time.", 1, this, "MandatoryCheck", 0, valueField);
                                return false;
                            }
                        }
                    }
                    // Runs after the service-specific checks, so a generic mandatory message
                    // appears only when none of those applied.
                    if ("true".equals(attribute.getIsMandatory()) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueField);
                        return false;
                    }
                } else {
                    if ("serviceStartTime".equals(tagName) || "serviceEndTime".equals(tagName)) {
                        String serviceDate = retrivalObject.optString("serviceDate");
                        // A service time is only accepted alongside a service date, because the
                        // date is needed to build the UTC timestamp. That date must already be in
                        // retrivalObject, so the date field has to be processed earlier.
                        if ((serviceDate == null || "".equals(serviceDate)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Alert", "Please enter service date.", 1, this, "MandatoryCheck", 0, valueField);
                            return false;
                        }
                        String serviceTimeFormat = serviceDate + " " + timeValue;
                        String serviceTimeValue = "";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat() + " hh:mm a");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        // Split "hh:mm a" into hour, minute and meridian (0 = AM, 1 = PM)
                        String[] startTime = timeValue.split(" ");
                        String startFormat = startTime[0];
                        String meridian;
                        if (startTime[1].equalsIgnoreCase("AM")) {
                            meridian = "0";
                        } else {
                            meridian = "1";
                        }
                        String[] startTiming = startFormat.split(":");
                        String startTimeHour;
                        // A 12 o'clock hour is sent as "00" for both AM and PM, so 12:15 PM goes
                        // out as hour "00", minute "15", meridian "1".
                        if ("12".equals(startTiming[0])) {
                            startTimeHour = "00";
                        } else {
                            startTimeHour = startTiming[0];
                        }
                        String startTimeMinute = startTiming[1];
                        try {
                            // The date part is read with the user's date format and the time part
                            // with "hh:mm a". If parsing fails, serviceTimeValue stays "" and that
                            // empty value is still stored below.
                            Date serviceTimeString = dateFormat.parse(serviceTimeFormat);
                            // The parsed instant is formatted in UTC, so the date or hour in the
                            // ISO string can differ from what the user entered when the device
                            // zone is not UTC.
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            serviceTimeValue = simpleDateFormat.format(serviceTimeString);
                        } catch (ParseException e) {
                            Log.d("DataRetrieval", "retriveSectionTimeField: " + e.getMessage());
                        }
                        if ("serviceStartTime".equals(tagName)) {
                            retrivalObject.put("startTime", timeValue);
                            retrivalObject.put("serviceStartTime", serviceTimeValue);
                            retrivalObject.put("startServiceMeridian", meridian);
                            retrivalObject.put("startServiceMinute", startTimeMinute);
                            retrivalObject.put("startServiceHour", startTimeHour);
                        } else if ("serviceEndTime".equals(tagName)) {
                            // Reads "startTime", not "serviceStartTime", because the latter now
                            // holds the UTC string. This means the start time field must be
                            // retrieved before the end time field.
                            String serviceStartTime = retrivalObject.optString("startTime");
                            if (!"".equals(serviceStartTime) && !"".equals(timeValue)) {
                                // Both times are compared as plain "hh:mm a" values with no date,
                                // and the end is checked against the start.
                                if (!commonUtil.isEndDateValidation("hh:mm a", serviceStartTime, timeValue, "invoiceDataRetrieval") && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                                    AlertDialogUtil alert = new AlertDialogUtil();
                                    alert.alertDialogBuilder(context, "Warning", "Start time should be less than or equal to end time.", 1, null, null, 0, null);
                                    return false;
                                }
                                // End time fields are written only when a start time is present.
                                // An end time entered without a start time is dropped with no
                                // alert.
                                retrivalObject.put("endTime", timeValue);
                                retrivalObject.put("serviceEndTime", serviceTimeValue);
                                retrivalObject.put("endServiceMeridian", meridian);
                                retrivalObject.put("endServiceMinute", startTimeMinute);
                                retrivalObject.put("endServiceHour", startTimeHour);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    /**
     * Collects case advanced-search date criteria: either a from/to range or a duration with a
     * unit. Custom attributes go to customAttributes, and standard ones are queued in
     * caseAdvancedSearchDate. Always returns true.
     */
    private boolean retrieveSectionCaseDateField(Attribute attribute,JSONArray customAttributes ) throws JSONException {
        View view = attribute.getAttributeView();
        Map<String,String> retrieveData = new HashMap<>();
        if (view != null) {
            List<Attribute.Right> rightData = attribute.getRightData();
            String tagName = null;
            String tagId = null;
            String tagType = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagId = right.getTagId();
                tagName = right.getTagName();
                tagType = right.getTagType();
            }
            TextView lowerRange=(TextView)view.findViewById(R.id.tv_value);
            TextView upperRange =(TextView)view.findViewById(R.id.tv_to_value);
            TextView duration =(TextView)view.findViewById(R.id.hrtv_value);
            Spinner durationRange = (Spinner)view.findViewById(R.id.sp_value);
            Spinner timeRange = (Spinner)view.findViewById(R.id.duration_spinner_value);
            // The spinner labels must be keys in the case constant maps, otherwise the lookup
            // gives null and the calls below throw.
            DropDown durationTypeValue =(DropDown) caseConstants.getDurationList().get(timeRange.getSelectedItem().toString());
            DropDown dateTypeValue = (DropDown) caseConstants.getDateRangeList().get(durationRange.getSelectedItem().toString());
            String lowerRangeValue = lowerRange.getText().toString();
            String upperRangeValue = upperRange.getText().toString();
            String durationValue = duration.getText().toString();
            String type = null;
            // The field "dateResolved" is sent under the resolvedDate naming.
            if("dateResolved".equals(tagName)){
                tagName = "resolvedDate";
            }
            if(tagName != null){
                // The request prefix comes from the tag name with "Date" removed, for example
                // "reportedDate" gives "reportedStartDate" and "reportedEndDate". The lines below
                // override this for tags that do not follow the pattern.
                type = tagName.replace("Date","");
            }
            if("followUpDate".equals(tagName)){
                type = "followup";
            }
            if("creationDate".equals(tagName)){
                type = "createdBy";
            }else if ("lastUpdateDate".equals(tagName)) {
                type = "modifiedBy";
            }
            if("Custom".equals(attribute.getType())){
                // A criterion is added only when at least one of lower bound, upper bound or
                // duration was entered.
                if(!"".equals(lowerRangeValue) || !"".equals(upperRangeValue) || !"".equals(durationValue)) {
                    JSONObject customObject = new JSONObject();
                    customObject.put("customAttributeId", tagId);
                    customObject.put("customAttributeType", tagType);
                    customObject.put("customAttributeTagName", tagName);
                    customObject.put("customAttributeName", tagName);
                    JSONObject customDateObject = new JSONObject();
                    JSONObject rangeObject = new JSONObject();
                    JSONObject durationObject = new JSONObject();
                    rangeObject.put("id",dateTypeValue.getId());
                    rangeObject.put("name",dateTypeValue.getName());
                    customObject.put("rangeType",rangeObject);
                    customDateObject.put("rangeType",rangeObject);
                    customObject.put("dateRangeTypeId",dateTypeValue.getId());
                    // Range type "1" sends explicit from/to dates. Any other range type sends a
                    // duration and a duration unit instead.
                    if("1".equals(dateTypeValue.getId())) {
                        if (!"".equals(lowerRangeValue)) {
                            customDateObject.put("from", lowerRange.getText().toString());
                            customObject.put("customAttributeValue1", lowerRange.getText().toString());
                        }
                        if (!"".equals(upperRangeValue)) {
                            customDateObject.put("to", upperRange.getText().toString());
                            customObject.put("customAttributeValue2", upperRange.getText().toString());
                        }
                    }else {
                        if(!"".equals(durationValue)){
                            customDateObject.put("duration", duration.getText().toString());
                            customObject.put("dateDuration",duration.getText().toString());
                        }else{
                            // An empty duration is sent as "0" only inside the date object.
                            // dateDuration is not set on the outer object in that case.
                            customDateObject.put("dateDuration", "0");
                        }
                        // When no unit is chosen, the unit id defaults to "D" and no durationType
                        // object is attached.
                        if (durationTypeValue.getId() == null) {
                            customObject.put("dateDurationTypeId", "D");
                        }
                        else{
                            durationObject.put("id", durationTypeValue.getId());
                            durationObject.put("name", durationTypeValue.getName());
                            customDateObject.put("durationType", durationObject);
                            customObject.put("dateDurationTypeId", durationTypeValue.getId());
                            customObject.put("durationType", durationObject);
                        }
                    }
                    customObject.put(tagName,customDateObject);
                    customAttributes.put(customObject);
                }
            }else {
                if(!"".equals(lowerRangeValue) || !"".equals(upperRangeValue) || !"".equals(durationValue)){
                    // Start and end keys are always written, even when empty, while the duration
                    // key uses the full tag name and not the shortened type prefix.
                    retrieveData.put(type+"StartDate", lowerRange.getText().toString());
                    retrieveData.put(type + "EndDate", upperRange.getText().toString());
                    retrieveData.put(tagName+"Duration",duration.getText().toString());
                    if (durationTypeValue.getId() == null) {
                        retrieveData.put(tagName + durationTypeValue.getType() + "TypeId", "");
                    }else {
                        retrieveData.put(tagName + durationTypeValue.getType() + "TypeId", durationTypeValue.getId());
                    }
                    retrieveData.put(tagName + dateTypeValue.getType() + "TypeId", dateTypeValue.getId());
                    // One map per attribute is added to the instance list. The list is never
                    // cleared here, so repeated calls keep adding entries.
                    caseAdvancedSearchDate.add(retrieveData);
                }
            }
        }

        return true;
    }
}
