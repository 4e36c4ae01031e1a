/*
 * Builds the form rows for three kinds of attribute: an on/off switch, an upload/capture file
 * field and a group of checkboxes. Each builder inflates a row layout and tags its parts with
 * strings derived from the attribute's first tag name. It records the attribute and its container
 * tag in shared maps, keyed by attribute id, or by "id~rowId" for table rows. Switch and checkbox
 * changes made after a touch rebuild a DependencyUtil from those maps and re-run its visibility,
 * mandatory and value criteria over the parent container. Upload and capture clicks hand off to a
 * file picker or to the host activity, and every builder ends with the same six finishing calls on
 * the row.
 */
package com.velviza.layoutgeneration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.dependency.DependencyUtil;
import com.velviza.filemanager.FileManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the OnAlertResponse to the alert dialogs that the upload and capture handlers
 * show when a second file is refused.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {
    protected Context context;
    /**
     * Static, so it is shared by every instance; the upload and capture click handlers overwrite
     * it with their page container on every click, even when they end up showing the alert.
     */
    private static ViewGroup optionPageContainer;
    /**
     * Read when a switch row is built; a label of exactly "Sync to Google" starts checked only
     * when this is true.
     */
    private boolean isContactSyncEnabled = false;
    /**
     * Set by any touch on a switch this instance built, so that changes from setChecked calls made
     * before the user touches a switch do not run the dependency checks.
     */
    private boolean isSwitchField;
    /**
     * Serves the checkbox rows the way isSwitchField serves switches; it is one flag for every
     * checkbox of this instance.
     */
    private boolean isCheckBoxTouch;
    protected AppCommonUtil commonUtil;
    /**
     * Filled by the builders under the attribute id, or under "attributeId~rowId" for table rows,
     * and handed to every DependencyUtil created here.
     */
    public Map<String, Attribute> attrIdToAttribute;
    /**
     * Holds a JSONObject with "containerTagName" and "tagType" for each registered key; a later
     * put for the same key replaces the earlier entry.
     */
    public Map<String, JSONObject> attributeIdToTagName;
    /**
     * The three criteria maps are passed to DependencyUtil's visibility, mandatory and value
     * getters, in that order, on each qualifying change.
     */
    public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
    public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
    public Map<String, JSONArray> attrIdToValueCriteriaArray;
    /**
     * The two driving maps go into the DependencyUtil constructor together with the two maps the
     * builders fill.
     */
    public Map<String, JSONArray> drivingAttrIdToAttrId;
    public Map<String, JSONArray> drivingAttrIdToValueAttrId;

    /**
     * Returns the inflated switch row. When attribute is null the row comes back with no label,
     * tags or listeners, and nothing is added to the maps.
     */
    private LinearLayout getSectionSwitchField(final ViewGroup parentContainer, final Attribute attribute, final String isFrom, final String rowId, final boolean isTableSection) {
        // Inflated with no parent and not attached, so the caller must add the returned row to a
        // container itself.
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_switch, null, false);//get create_switch layout
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);// get layout_label
        Switch valueField = (Switch) attributeField.findViewById(R.id.sw_value);//get switch
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);//get view_mandatory
        View separator = attributeField.findViewById(R.id.separator);//get separator
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);//get label_layout
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.ll_value_container);
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);//set label
            valueField.setEnabled(!attribute.isDisabledField());//set enabled
            // The starting state depends on an exact, case-sensitive label match and on the sync
            // flag. Any other label starts unchecked.
            if ("Sync to Google".equals(attributeLabel) && isContactSyncEnabled) {
                valueField.setChecked(true);
            } else {
                valueField.setChecked(false);
            }
            // The attribute keeps the Switch itself as its view, not the whole row.
            attribute.setAttributeView(valueField);//set view to attribute
            String tagName = "";
            List<Attribute.Right> rightData = attribute.getRightData();//get rightData
            // Only the first Right supplies the tag name. With null or empty rightData the parts
            // stay untagged, no listeners are attached and the attribute is not put in either map.
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                // Tags are suffixes on the tag name. For tagName "oppo_cycle_phase" the label is
                // "oppo_cycle_phase~label" and the separator is "oppo_cycle_phase~separator~view",
                // while the switch itself carries the bare tag name.
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);//return id like oppo_cycle_phase
                // Table rows get the row id appended so repeated rows stay apart. For rowId "3"
                // the container tag is "oppo_cycle_phase~container~3"; with a null rowId it falls
                // back to the plain "~container" form even in a table section.
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                try {
                    // This object must repeat exactly the container tag set above, because it is
                    // the entry stored for the attribute in attributeIdToTagName.
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        // Keys such as "a1~3" for attribute id "a1" in row "3" let each table row
                        // hold its own entry; without a row id, a second row for the same
                        // attribute replaces the first.
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged. The row is still returned, but the attribute
                    // may be missing from both maps.
                    Log.d("LayoutGeneration :: ", "getSectionSwitchField :: " + e.getMessage());
                }
                // Returning false lets the switch handle the touch and toggle as usual; the
                // listener only raises the flag.
                valueField.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        isSwitchField = true;
                        return false;
                    }
                });
                valueField.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // A change is acted on only after a touch has set the flag, so the initial
                        // setChecked calls above, made before any touch, do not run the dependency
                        // checks.
                        if (isSwitchField) {
                            // A fresh DependencyUtil is built on every change from the current
                            // shared maps, with false and isFrom, and the three criteria passes
                            // then run in a fixed order.
                            DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
                            dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                            dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                            dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                        }
                    }
                });

            }
            // Forces the switch on whenever the first tag name is "syncToGoogle", whatever the
            // label check above decided. The listener is already attached here, so if the state
            // changes while isSwitchField is already true from an earlier touch, the dependency
            // checks run.
            if ("syncToGoogle".equals(tagName)) {
                valueField.setChecked(true);
            }
            // The same six finishing calls, in the same order, close every builder; they receive
            // the whole row, the label layout and the attribute's search, visible, mandatory and
            // value objects.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * The context parameter hides the field of the same name, so inflation, the picker Intent and
     * the alerts use the caller's context. That context is cast to Activity, so it must be one.
     */
    private LinearLayout getUploadCaptureField(Context context, final ViewGroup pageContainer, final Attribute attribute, final String isFrom,
                                               final String rowId, final boolean isTableSection, Section section, final String uploadTagName) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.upload_capture, null, false);//get upload_capture layout
        final LinearLayout valueField = (LinearLayout) attributeField.findViewById(R.id.ll_upload_capture_container);//get upload/capture container
        LinearLayout uploadCaptureView = (LinearLayout) valueField.findViewById(R.id.upload_capture);//get upload_capture
        final LinearLayout uploadContainer = (LinearLayout) valueField.findViewById(R.id.ll_upload_container);//get upload container
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);// get layout_label
        TextView tvUpload = (TextView) uploadCaptureView.findViewById(R.id.tv_upload);//get upload button
        TextView tvCapture = (TextView) uploadCaptureView.findViewById(R.id.tv_capture);//get capture button
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);//get view_mandatory
        View separator = attributeField.findViewById(R.id.separator);//get separator
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);//get label_layout
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);//get value_layout
        // Cast once here so that the click handlers can start the picker or call the capture
        // method on it.
        final Activity activity = (Activity) context;
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);//set label
            // Enabling applies to the upload/capture container only; the buttons' click listeners
            // are attached whether or not it is enabled.
            valueField.setEnabled(!attribute.isDisabledField());//set enabled
            attribute.setAttributeView(valueField);//set view to attribute
            // This "attributeId~value" tag is replaced by the bare tag name further down whenever
            // rightData has an entry.
            valueField.setTag(attribute.getAttributeId() + "~value");
            // The later call wins, so the attribute ends up pointing at the whole row rather than
            // at the upload container.
            attribute.setAttributeView(attributeField);//set view to attribute
            final List<Attribute.Right> rightData = attribute.getRightData();//get rightData
            // Tagging and map registration follow the same scheme as the switch row; without
            // rightData the buttons still work, because they only use uploadTagName and rowId.
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                attribute.getTextAreaMessage();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);//return id like oppo_cycle_phase
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                try {
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getUploadCaptureField :: " + e.getMessage());
                }
            }
            // Read once when the row is built and compared as the text "false"; a null or any
            // other value allows more than one file.
            final String isMultiFile = attribute.getIsMultiFile();
            tvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enableMultipleFiles = true;
                    // A further file is refused only when the upload container already holds a
                    // child and multi-file is "false". With one attachment and "false" the alert
                    // is shown; with no attachment yet, the picker opens.
                    if (uploadContainer.getChildCount() >= 1 && "false".equals(isMultiFile)) {
                        enableMultipleFiles = false;
                    }
                    optionPageContainer = pageContainer;
                    if (enableMultipleFiles) {
                        if (commonUtil.isConnectingToInternet()) {
                            // The picker is started for a result with request code 10, so the
                            // answer comes back to the host activity's result callback under that
                            // code.
                            int fileChooser = 10;
                            Intent filePicker = new Intent(context, FileManager.class);
                            filePicker.putExtra("analytics_screenName", "Receipt: Attachment");
                            // The row id and the caller's uploadTagName, not the tag name from
                            // rightData, travel with the Intent so that the result can be matched
                            // to this field.
                            filePicker.putExtra("rowId", rowId);
                            filePicker.putExtra("tagName", uploadTagName);
                            activity.startActivityForResult(filePicker, fileChooser);
                        } else {
                            // When there is no connection, the button is made unclickable before
                            // the confirmation is shown for that view.
                            v.setClickable(false);
                            commonUtil.showConfirmation(v);
                        }
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        // The alert reports back to this object through its OnAlertResponse side.
                        alert.alertDialogBuilder(context, "Alert", "To upload multiple files, please contact your administrator to enable an option in web app.", 1, LayoutGeneration.this, null, 0, null);
                    }
                }
            });

            tvCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enableMultipleFiles = true;
                    if (uploadContainer.getChildCount() >= 1 && "false".equals(isMultiFile)) {
                        enableMultipleFiles = false;
                    }
                    optionPageContainer = pageContainer;
                    if (enableMultipleFiles) {
                        // Capture is delegated to the host activity's captureMethod, with mode
                        // "fileUpload", when the host is one of the two known activity types; any
                        // other host makes the tap do nothing.
                        if (activity != null && activity instanceof VelvizaHomePage) {
                            ((VelvizaHomePage) activity).captureMethod(rowId, uploadTagName, null, "fileUpload");
                        } else if (activity != null && activity instanceof CommonActivities) {
                            ((CommonActivities) activity).captureMethod(rowId, uploadTagName, null, "fileUpload");
                        }
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "To upload multiple files, please contact your administrator to enable an option in web app.", 1, LayoutGeneration.this, null, 0, null);
                    }
                }
            });


            // Same closing sequence as the switch row, applied to the upload row.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * Returns the inflated checkbox-group row. Unlike the switch, each entry of rightData becomes
     * one checkbox option, while the first entry still supplies the tags.
     */
    private LinearLayout getSectionCheckGroup(final ViewGroup parentContainer, Attribute attribute, final String isFrom, final String rowId, final boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_checkbox, null, false);//get create_checkbox layout
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);// get layout_label
        LinearLayout valueField = (LinearLayout) attributeField.findViewById(R.id.ll_value_container);//get value container
        View separator = attributeField.findViewById(R.id.separator);//get separator
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);//get view_mandatory
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);//get label_layout
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);//get value_layout
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);//set label
            valueField.setEnabled(!attribute.isDisabledField());//set enabled
            // The attribute's view is the container that holds the checkboxes, so its value is
            // read from the children added below.
            attribute.setAttributeView(valueField);//set view to attribute
            List<Attribute.Right> rightData = attribute.getRightData();//get rightData
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                // The value container is tagged with the attribute id, not the tag name, giving
                // e.g. "a1~value" for attribute id "a1".
                valueField.setTag(attribute.getAttributeId() + "~value");
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                try {
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionCheckGroup :: " + e.getMessage());
                }
                List<DropDown> dropDownList = new ArrayList<>();
                // sorting options in checkGroup
                JSONObject dataTableObject = attribute.getDataTableColumn();
                String sort = null;
                if (dataTableObject != null) {
                    sort = dataTableObject.optString("sort");
                }

                // One option per Right. Its tagId later becomes the checkbox tag, and its options
                // string supplies the text.
                for (int i = 0; i < rightData.size(); i++) {
                    View check = LayoutInflater.from(context).inflate(R.layout.create_check_row, null, false);//get checkBox row
                    CheckBox checkBox = (CheckBox) check.findViewById(R.id.cb_value);//get checkBox
                    Attribute.Right right1 = rightData.get(i);
                    DropDown dropDown = new DropDown();
                    JSONArray rightOptions = null;
                    try {
                        // The options string is parsed as a JSON array. If parsing fails it is
                        // logged, rightOptions stays null and the option's text is empty.
                        rightOptions = new JSONArray(right1.getOptions());
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", "getSectionCheckGroup : " + e.getLocalizedMessage());
                    }
                    String rightValue = "";
                    if (rightOptions != null) {
                        // Each pass overwrites rightValue, so the text is the last array entry,
                        // trimmed; e.g. [" Open "] gives "Open".
                        for (int j = 0; j < rightOptions.length(); j++) {
                            rightValue = rightOptions.optString(j).trim();
                        }
                    }
                    // Decodes any HTML in the option text to plain text, e.g. "A &amp; B" becomes
                    // "A & B".
                    rightValue = Html.fromHtml(rightValue).toString();
                    // Custom attributes only gather id/name pairs here so that they can be sorted
                    // before their checkboxes are made. Other types add their row at once, in
                    // rightData order.
                    if ("Custom".equals(attribute.getType())) {
                        dropDown.setId(right1.getTagId());
                        dropDown.setName(rightValue);
                        dropDownList.add(dropDown);
                    } else {
                        checkBox.setText(rightValue);
                        checkBox.setTag(right1.getTagId());
                        valueField.addView(check);
                    }
                    // Touching any checkbox raises one instance-wide flag, and after that every
                    // checked change of this instance's checkboxes re-runs the dependency checks.
                    checkBox.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            isCheckBoxTouch = true;
                            return false;
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isCheckBoxTouch) {
                                DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
                                dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                                dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                                dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);

                            }
                        }
                    });
                }
                // Custom options are sorted with the column's sort key when one was read, then
                // given new checkboxes in that order, so the display order follows the sort rather
                // than rightData.
                if (dropDownList.size() > 0 && "Custom".equals(attribute.getType())) {
                    if (sort != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sort);
                    }
                    for (int i = 0; i < dropDownList.size(); i++) {
                        DropDown option = dropDownList.get(i);
                        CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.create_check_row, null, false).findViewById(R.id.cb_value);
                        // The tag is the option id, the same tagId the non-Custom branch uses, so
                        // a checkbox can be found by its tag in either case.
                        checkBox.setTag(option.getId());
                        checkBox.setText(option.getName());
                        valueField.addView(checkBox);
                        // These listeners repeat the touch-then-change rule of the unsorted
                        // branch, so sorted Custom options drive the same dependency checks.
                        checkBox.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                isCheckBoxTouch = true;
                                return false;
                            }
                        });
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isCheckBoxTouch) {
                                    DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
                                    dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                                    dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                                    dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                                }
                            }
                        });
                    }
                }
            }
            // The same closing sequence applies here, whether the options were added in order or
            // after sorting.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }
        return attributeField;
    }
}
