/*
 * Builds Android views for date attributes in three forms: an advanced-search pair of From/To date
 * pickers, a cases advanced search that switches between a date range and a duration through two
 * spinners, and a single create/edit date field. Each builder inflates its layout, sets labels and
 * date-format hints, and tags its child views with strings built from the tag name of the
 * attribute's first Right entry. The create/edit path also writes into the shared maps
 * attrIdToAttribute and attributeIdToTagName, so those maps, context and commonUtil must be set
 * before it runs. Every date text view opens a DatePicker dialog on click.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.google.gson.internal.LinkedHashTreeMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds attribute views for advanced search date fields and create/edit date fields, and wires
 * their pickers, spinners and tag bookkeeping.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse {

	/**
	 * Shared CaseConstants singleton; the cases search builder hands it the date range and
	 * duration option maps each time it runs.
	 */
	private CaseConstants caseConstants = CaseConstants.getInstance();

	protected Context context;
	protected AppCommonUtil commonUtil;

	/**
	 * Keyed by attribute id, or by "attributeId~rowId" for table-section rows; filled only by
	 * getSectionDateField, which throws a NullPointerException if this map is still null.
	 */
	public Map<String, Attribute> attrIdToAttribute;
	/**
	 * Same keys as attrIdToAttribute; each value is a JSONObject holding "containerTagName" and
	 * "tagType" for the field's container view.
	 */
	public Map<String, JSONObject> attributeIdToTagName;
	/**
	 * Compared with AppConstants.OBJECT_INVOICE to pick the DatePicker constructor for invoice
	 * recurring-charge dates.
	 */
	protected long objectId;

	/**
	 * Inflates R.layout.search_date and returns its root, labelled "<label> From" and "<label>
	 * To", for example "Created From" and "Created To". It also stores that root as the
	 * attribute's view and applies the search-object mandatory rules in "AdvancedSearch" mode.
	 */
	protected ViewGroup getSectionAdvancedSearchDateField(final Attribute attribute, final FragmentManager fragmentManager) {
        final ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_date, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        final View llFromContainer = attributeField.findViewById(R.id.ll_container);
        final View llToContainer = attributeField.findViewById(R.id.ll_to_container);
        final TextView tvFromValue = (TextView) attributeField.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) attributeField.findViewById(R.id.tv_to_value);
        TextView tvFromLabel = (TextView) llFromContainer.findViewById(R.id.tv_label);
        TextView tvToLabel = (TextView) llToContainer.findViewById(R.id.tv_label);
        String attributeLabel = attribute.getModifiedLabel();
        tvFromLabel.setText(attributeLabel + " From");
        tvToLabel.setText(attributeLabel + " To");
        // The hint is the user's date format lowercased with the default locale, so "MM/dd/yyyy"
        // shows as "mm/dd/yyyy".
        tvFromValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());
        // The whole container is stored here, whereas getSectionDateField stores only the value
        // TextView.
        attribute.setAttributeView(attributeField);
        List<Attribute.Right> rightData = attribute.getRightData();
        // When the attribute has no Right entries, nothing is tagged and no click listeners are
        // attached, so the fields cannot open a date picker.
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagName = right.getTagName();

            // For tag name "startDate" the tags are "startDate~fromLabel", "startDateFrom",
            // "startDateTo" and "startDate~container".
            tvFromLabel.setTag(tagName + "~fromLabel");
            tvFromValue.setTag(tagName + "From");
            tvToValue.setTag(tagName + "To");
            attributeField.setTag(tagName + "~container");

            tvFromValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is disabled while the dialog is shown and re-enabled 100 ms later
                    // through a Handler on the click thread, so a second tap in that window is
                    // ignored instead of opening another picker.
                    tvFromValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvFromValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvFromValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
            tvToValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvToValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvToValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvToValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }

        // Runs even when rightData is empty, so mandatory handling applies to untagged fields as
        // well.
        LayoutGeneration.this.advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");

        return attributeField;
    }

	/**
	 * Cases variant: a "modified on" spinner chooses between Date Range, which shows the From/To
	 * pickers, and Last/Next, which shows a duration text plus a duration-type spinner. Only the
	 * container view gets a tag here.
	 */
	private ViewGroup getSectionAdvancedSearchCasesDateField(final Attribute attribute, final FragmentManager fragmentManager) {
        final ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cases_advancedsearch_date, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        final View spContainer = attributeField.findViewById(R.id.sp_container);
        final View fromContainer = attributeField.findViewById(R.id.ll_container);
        final View durationTypeContainer = attributeField.findViewById(R.id.durationType_container);
        final View toContainer = attributeField.findViewById(R.id.ll_to_container);
        final View hrContainer = attributeField.findViewById(R.id.hr_container);
        final TextView tvhrValue = (TextView)attributeField.findViewById(R.id.hrtv_value);
        final Spinner modifiedOnSpinner = (Spinner) attributeField.findViewById(R.id.sp_value);
        final Spinner durationSpinner = (Spinner) attributeField.findViewById(R.id.duration_spinner_value);
        final TextView tvFromValue = (TextView) attributeField.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) attributeField.findViewById(R.id.tv_to_value);
        TextView tvSpLabel = (TextView) spContainer.findViewById(R.id.tv_label);
        TextView tvFromLabel = (TextView) fromContainer.findViewById(R.id.tv_label);
        TextView tvToLabel = (TextView) toContainer.findViewById(R.id.tv_label);
        TextView tvHrLabel = (TextView)hrContainer.findViewById(R.id.tv_label);
        TextView tvSp1Label = (TextView)durationTypeContainer.findViewById(R.id.tv_label);
        String attributeLabel = attribute.getModifiedLabel();
        tvSpLabel.setText(attributeLabel);
        tvFromLabel.setText(R.string.from_date);
        tvToLabel.setText(R.string.to_date);
        tvHrLabel.setText(R.string.duration_string);
        tvSp1Label.setText(R.string.duration_type);
        tvFromValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());
        tvhrValue.setEnabled(!attribute.isDisabledField());
        modifiedOnSpinner.setEnabled(!attribute.isDisabledField());
        durationSpinner.setEnabled(!attribute.isDisabledField());
        attribute.setAttributeView(attributeField);
        List<Attribute.Right> rightData = attribute.getRightData();
        if(rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagName = right.getTagName();
            // Only the container is tagged in this variant; the From, To and duration views carry
            // no tags.
            attributeField.setTag(tagName + "~container");
             // Spinner Drop down elements
            LinkedHashTreeMap<String, DropDown> dateRange = new LinkedHashTreeMap<>();
            // The map keeps insertion order, so spinner positions are Date Range = 0, Last = 1,
            // Next = 2, and the selection listener depends on position 0 being Date Range.
            dateRange.put("Date Range", fillList("Date Range", "1", "Range"));
            dateRange.put("Last", fillList("Last", "2", "Range"));
            dateRange.put("Next", fillList("Next", "3", "Range"));
            // For lastUpdateDate and creationDate the "Next" option is dropped, leaving two
            // spinner items at positions 0 and 1.
            if("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)) {
                dateRange.remove("Next");
            }
            // Each call builds a new map and hands it to the singleton, after "Next" has already
            // been removed where that applies.
            caseConstants.setDateRangeList(dateRange);
            List<String> list = new ArrayList<>();
            // Spinner labels are taken from the DropDown names in map order, so the adapter
            // positions line up with the map entries.
            for(String key : dateRange.keySet()) {
                DropDown value = dateRange.get(key);
                list.add(value.getName());
            }

            // Creating adapter for DateRange Spinner
            ArrayAdapter<String> dateRangeAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, list);

            // Drop down layout style - list view with radio button
            dateRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            modifiedOnSpinner.setAdapter(dateRangeAdapter);

            // Spinner Drop down elements
            LinkedHashTreeMap<String, DropDown> durationType = new LinkedHashTreeMap<>();
            // "Please Choose" with an empty id sits at position 0, which is the selection the
            // range listener resets the duration spinner to.
            durationType.put("Please Choose", fillList("Please Choose", "", "Duration"));
            durationType.put("Hour(s)", fillList("Hour(s)", "H", "Duration"));
            durationType.put("Day(s)", fillList("Day(s)", "D", "Duration"));
            durationType.put("Week(s)", fillList("Week(s)", "W", "Duration"));
            durationType.put("Month(s)", fillList("Month(s)", "M", "Duration"));
            durationType.put("Year(s)", fillList("Year(s)", "Y", "Duration"));
            caseConstants.setDurationList(durationType);
            List<String> list1 = new ArrayList<>();
            for(String key : durationType.keySet()) {
                DropDown value = durationType.get(key);
                list1.add(value.getName());
            }

            // Creating adapter for Duration Spinner
            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, list1);

            // Drop down layout style - list view with radio button
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            durationSpinner.setAdapter(durationAdapter);

            // Position 0 shows the From/To pickers and hides the duration views. Any other
            // position hides the dates and clears their text. Both branches clear the duration
            // text, reset the duration type to position 0 and hide the soft keyboard.
            modifiedOnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView,
                                           View selectedItemView, int position, long id) {

                    if (position == 0) {
                        fromContainer.setVisibility(View.VISIBLE);
                        toContainer.setVisibility(View.VISIBLE);
                        durationTypeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                        tvhrValue.setText("");
                        durationSpinner.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    } else {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.VISIBLE);
                        hrContainer.setVisibility(View.VISIBLE);
                        tvFromValue.setText("");
                        tvToValue.setText("");
                        tvhrValue.setText("");
                        durationSpinner.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    }

                }
                // Behaves like position 0, except that any From/To text already entered is left in
                // place.
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    fromContainer.setVisibility(View.VISIBLE);
                    toContainer.setVisibility(View.VISIBLE);
                    durationTypeContainer.setVisibility(View.GONE);
                    hrContainer.setVisibility(View.GONE);
                    tvhrValue.setText("");
                    durationSpinner.setSelection(0);
                    AppCommonUtil.hideSoftKeyboard(context, parentView);
                }
            });
            // Same disable-and-re-enable-after-100-ms pattern as the plain search builder, so a
            // quick second tap cannot stack pickers.
            tvFromValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFromValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvFromValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvFromValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
            tvToValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvToValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvToValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvToValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }

        // Applied after the spinners are wired, and applied whether or not rightData existed.
        LayoutGeneration.this.advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");

        return attributeField;
    }

	/**
	 * Builds a DropDown from its three parts; for example, fillList("Last", "2", "Range") gives
	 * name "Last", id "2" and type "Range".
	 */
	private DropDown fillList(String name, String id, String type) {
        DropDown dropDown = new DropDown();
        dropDown.setId(id);
        dropDown.setName(name);
        dropDown.setType(type);
        return dropDown;
    }

	/**
	 * isFrom is compared against "Create" and "Edit". rowId and isTableSection change the tag and
	 * map keys only when isTableSection is true and rowId is non-null.
	 */
	private LinearLayout getSectionDateField(final Attribute attribute, final FragmentManager fragmentManager, final String isFrom,
			String rowId, boolean isTableSection) {
        final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_date, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        // When attribute is null, the inflated layout is returned unlabelled, with no listeners
        // and no map entries.
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
            valueField.setEnabled(!attribute.isDisabledField());
            // The value TextView, not the container, is stored as the attribute's view.
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);
                // Table rows get a per-row container tag, such as "dueDate~container~3" instead of
                // "dueDate~container", so that rows sharing an attribute stay distinct.
                if (isTableSection && rowId != null)
                    attributeField.setTag(tagName + "~container~" + rowId);
                else
                    attributeField.setTag(tagName + "~container");
                // followUpDate is read-only when editing; it stays editable on create.
                if("Edit".equals(isFrom) && "followUpDate".equals(tagName))
                    valueField.setEnabled(false);
                // Approval dates are hidden entirely on create and read-only on edit.
                if(tagName != null && ("approvedOn".equals(tagName) || "approvedDate".equals(tagName))) {
                    if("Create".equals(isFrom)) {
                        attributeField.setVisibility(View.GONE);
                    } else if("Edit".equals(isFrom)){
                        valueField.setEnabled(false);
                    }
                }
                // If building the JSON tag object throws, the exception is logged and neither map
                // receives an entry for this attribute, because both puts come after the JSON
                // calls.
                try {

                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null)
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    else
                        tagObject.put("containerTagName", tagName + "~container");
                    tagObject.put("tagType",
                            right.getTagType());
                    // With row ids, each row gets its own "attributeId~rowId" entry. Without them,
                    // a second field with the same attribute id overwrites the earlier entry in
                    // both maps.
                    if (isTableSection && rowId != null) {
                        attributeIdToTagName.put(
                                attribute.getAttributeId() + "~" + rowId,
                                tagObject);
                        attrIdToAttribute
                                .put(attribute.getAttributeId() + "~" + rowId,
                                        attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(),
                                tagObject);
                        attrIdToAttribute
                                .put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionDateField :: " + e.getMessage());
                }
                valueField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        valueField.setEnabled(false);
                        // Only dateOfBirth passes false for the future-date flag; every other tag
                        // passes true.
                        boolean isFutureDateEnabled = true;
                        if("dateOfBirth".equals(tagName))
                            isFutureDateEnabled = false;
                        DialogFragment newFragment;
                        // Invoice recurringChargeStartDate and recurringChargeEndDate use the
                        // four-argument DatePicker constructor with an extra false. All other
                        // fields use the three-argument form.
                        if(objectId == AppConstants.OBJECT_INVOICE
                                && ("recurringChargeStartDate".equals(tagName) || "recurringChargeEndDate".equals(tagName))) {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null, false);
                        } else {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null);
                        }
                        newFragment.show(fragmentManager, "datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueField.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                // These tags are prefilled with commonUtil's current date while the view is being
                // built, before setValueData runs further below.
                if("invoiceDate".equals(tagName) || "dueDate".equals(tagName) || "estimateDate".equals(tagName) || "reportedDate".equals(tagName)) {
                    valueField.setText(commonUtil.getCurrentDate());
                }
                // Due date is not editable
                if("dueDate".equals(tagName)){
                	 // Set after the click listener is attached, so the due date stays disabled on
                	 // both create and edit, and its listener cannot fire while the view is
                	 // disabled.
                	 valueField.setEnabled(false);
                }
            }

            // These post-processing steps run for every non-null attribute, even one without Right
            // entries, in a fixed order: label visibility, search mandatory, edit privilege, then
            // visibility, mandatory and value rules, with the last three also receiving the row
            // id.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);

            setVisibilityData(attribute, attributeField, isFrom,
                    attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom,
                    attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom,
                    attribute.getValueObject(), rowId, isTableSection);
        }
        // The container is returned whether or not it was hidden above for a create-mode approval
        // date.
        return attributeField;
    }

}
