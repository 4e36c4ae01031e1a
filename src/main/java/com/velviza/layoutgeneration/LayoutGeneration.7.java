/*
 * Builds Android form views for layout attributes: a radio-button group and a from/to range search
 * field. Each view is inflated from a layout resource and tagged with strings built from the tag
 * name of the attribute's first Right, so other code can find its parts by tag. The radio builder
 * also writes each attribute into the shared public maps, keyed by attribute id, or by id plus "~"
 * and row id inside table sections. It then installs a listener that, after a user touch, hands
 * those maps to DependencyUtil to re-run visibility, mandatory and value criteria. Callers must
 * assign the maps before building a radio group, because the builder writes into them.
 */
package com.velviza.layoutgeneration;
import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.Attribute.Right;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.dependency.DependencyUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

	/**
	 * Set when a radio button has been touched by the user.
	 */
	private boolean isRadioTouch;
	protected Context context;
	protected AppCommonUtil commonUtil;

	/**
	 * Keyed by attribute id, or by "id~rowId" for rows of a table section. DependencyUtil receives
	 * the same instance on every checked change.
	 */
	public Map<String, Attribute> attrIdToAttribute;

	/**
	 * Each value is a JSON object holding "containerTagName" and "tagType", under the same key
	 * scheme as attrIdToAttribute.
	 */
	public Map<String, JSONObject> attributeIdToTagName;
	/**
	 * These three criteria maps are read only when a checked change runs DependencyUtil, in the
	 * order visibility, mandatory, value.
	 */
	public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
	public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
	public Map<String, JSONArray> attrIdToValueCriteriaArray;
	/**
	 * Passed unchanged to the DependencyUtil constructor together with drivingAttrIdToValueAttrId.
	 */
	public Map<String, JSONArray> drivingAttrIdToAttrId;
	public Map<String, JSONArray> drivingAttrIdToValueAttrId;


	/**
	 * Generating the radio group view.
	 *
	 * @param attribute
	 *            attribute object instance.
	 * @return view of radio group.
	 */
	private LinearLayout getSectionRadioGroup(final ViewGroup parentContainer, final Attribute attribute,
											  final String isFrom, final String rowId, boolean isTableSection) {
		// Inflated without a parent, so the caller must attach the returned layout itself.
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_radio,
				null, false);
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final RadioGroup valueField = (RadioGroup) attributeField.findViewById(R.id.rg_value_container);
		final View separator = attributeField.findViewById(R.id.separator);
		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);

		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);

		if (attribute != null) {
			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);
			valueField.setEnabled(!attribute.isDisabledField());
			// The attribute keeps the RadioGroup as its value view, not the outer layout.
			attribute.setAttributeView(valueField);
			RadioButton radioButton = null;
			String tagName;
			List<Right> rightData = attribute.getRightData();
			// With no right data, no tags, buttons or map entries are created, but the label,
			// privilege and criteria steps below still run.
			if (rightData != null && rightData.size() > 0) {
				Right right = rightData.get(0);
				tagName = right.getTagName();
				// For a tag name "status" this gives "status~label", "status~view" and so on. The
				// value group is tagged with the attribute id instead.
				labelField.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueField.setTag(attribute.getAttributeId() + "~value");

				// Row ids keep containers unique per table row, for example "status~container~3".
				if (isTableSection && rowId != null) {
					attributeField.setTag(tagName + "~container~"+rowId);
				} else {
					attributeField.setTag(tagName + "~container");
				}
				try {
					JSONObject tagObject = new JSONObject();
					if (isTableSection && rowId != null) {
						tagObject.put("containerTagName", tagName + "~container~"+rowId);
					} else {
						tagObject.put("containerTagName", tagName + "~container");
					}
					tagObject.put("tagType", right.getTagType());
					if (isTableSection && rowId != null) {
						// Uses the same row-suffixed key as the container tag, so a lookup by
						// "id~rowId" finds both the attribute and its container.
						attributeIdToTagName.put(attribute.getAttributeId() + "~"+rowId, tagObject);
						attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getSectionRadioGroup :: " + e.getMessage());
				}

				String rightValue;
				String rightEnabled;
				List<DropDown> dropDownList = new ArrayList<>();
				JSONObject dataTableObject = attribute.getDataTableColumn();
				String sort = null;
				if (dataTableObject != null) {
					// Any data-table column yields a non-null sort string, even when the key is
					// absent.
					sort = dataTableObject.optString("sort");
				}
				for (int index = 0; index < rightData.size(); index++) {
					Right right1 = rightData.get(index);
					DropDown dropDown = new DropDown();
					rightEnabled = right1.isEnabled();
					// Only the exact string "false" skips a right; null or any other value counts
					// as enabled.
					if (!"false".equals(rightEnabled)) {
						radioButton = new AppCompatRadioButton(context);
						// "tagId||tagName" matches the DropDown id built for Custom types, so both
						// paths tag their buttons alike.
						radioButton.setTag(right1.getTagId() + "||" + right1.getTagName());
						rightValue = "";
						JSONArray rightOptions = null;
						try {
							// If parsing fails, rightOptions stays null and the label stays empty.
							rightOptions = new JSONArray(right1.getOptions());
						} catch (JSONException e) {
							Log.d("LayoutGeneration", "getSectionRadioGroup : " + e.getLocalizedMessage());
						}
						// The last option of the right is used as its label.
						if (rightOptions != null) {
							int rightOptionLength = rightOptions.length();
							// Each pass overwrites rightValue, so ["Yes", " Active "] ends as
							// "Active".
							for (int optionIndex = 0; optionIndex < rightOptionLength; optionIndex++) {
								rightValue = rightOptions.optString(optionIndex).trim();
							}
						}
						// Decodes markup and entities, so "A &amp; B" becomes "A & B".
						rightValue = Html.fromHtml(rightValue).toString();
						// For Custom types this button is never added to the group. A new button
						// is created for each sorted option below.
						if ("Custom".equals(attribute.getType())) {
							dropDown.setId(right1.getTagId() + "||" + right1.getTagName());
							dropDown.setName(rightValue);
							dropDownList.add(dropDown);
						} else {
							radioButton.setText(rightValue);
							valueField.addView(radioButton);
						}

						// Returning false lets the touch go on to the button, so it still becomes
						// checked.
						radioButton.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								isRadioTouch = true;
								return false;
							}
						});

					}
					// This is reassigned once per right. Each call replaces the previous listener
					// with an identical one, so only the last one stays.
					valueField.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// A checked change made in code, before any button is touched, does
							// not run the dependency criteria.
							if (isRadioTouch) {
								// A new DependencyUtil is built for each change, using the current
								// contents of the shared maps.
								DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId,
										drivingAttrIdToValueAttrId, false, isFrom);
								dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
								dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
								dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
							}
						}
					});

				}

				// Sorting happens only for Custom types, before any of their buttons exist, so the
				// group shows the options in sorted order.
				if (dropDownList.size() > 0 && "Custom".equals(attribute.getType())) {
					if (sort != null) {
						dropDownList = commonUtil.sortValues(dropDownList, sort);
					}
					for (int index = 0; index < dropDownList.size(); index++) {

						DropDown option = dropDownList.get(index);
						radioButton = new AppCompatRadioButton(context);
						radioButton.setTag(option.getId());
						radioButton.setText(option.getName());
						valueField.addView(radioButton);

						radioButton.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								isRadioTouch = true;
								return false;
							}
						});
					}
				}
			}

			// These run whether or not any right data existed.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),attributeField,isFrom);
			isHasEditPrivilege(attributeField, attribute, isFrom);

			// Passing rowId and isTableSection lets the criteria address the row-specific
			// container tag.
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
		}
		return attributeField;
	}


	/**
	 * Generating the currency search input field view.
	 *
	 * @param attribute
	 *            attribute object instance.
	 * @return View of the currency input field.
	 */
	private ViewGroup getSectionAdvancedSearchInputField(Attribute attribute, String isFrom) {

		// Reuses the currency search layout but hides both currency views, leaving a plain From/To
		// range.
		final ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_currency, null, false);
		final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final View vValueContainer = attributeField.findViewById(R.id.ll_value_container);
		final EditText etFromValue = (EditText) attributeField.findViewById(R.id.et_value);
		final EditText etToValue = (EditText) attributeField.findViewById(R.id.et_to_value);
		final TextView tvCurrency = (TextView) attributeField.findViewById(R.id.tv_currency);
		final Spinner spCurrency = (Spinner) attributeField.findViewById(R.id.sp_currency);

		tvCurrency.setVisibility(View.GONE);
		spCurrency.setVisibility(View.GONE);
		labelField.setText(attribute.getModifiedLabel());
		attribute.setAttributeView(vValueContainer);
		List<Right> rightData = attribute.getRightData();
		String maxLength = null;
		String tagName = null;
		// Without right data, tagName stays null and the input tags become "null~FromValue" and
		// "null~ToValue". The container is then left untagged.
		if (rightData != null && rightData.size() > 0) {
			Right right = rightData.get(0);
			maxLength = right.getMaxLength();
			tagName = right.getTagName();
			attributeField.setTag(tagName + "~container");
		}
		// Both bounds share one length limit.
		setMaxLength(maxLength, etFromValue, isFrom);
		setMaxLength(maxLength, etToValue, isFrom);
		etFromValue.setHint("From");
		etFromValue.setTag(tagName + "~FromValue");
		etToValue.setHint("To");
		etToValue.setTag(tagName + "~ToValue");
		// The currency code is filled in even though tvCurrency is hidden above.
		tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
		spCurrency.setVisibility(View.GONE);
		advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
		return attributeField;
	}

	/**
	 * Values that are null, empty, "MAX_LENGTH" or "undefined" leave the field unlimited.
	 * Otherwise "50", for example, installs a 50-character filter, replacing any filters already
	 * set. A non-numeric value makes parseInt throw NumberFormatException.
	 */
	protected void setMaxLength(String maxLength, EditText editText, String isFrom) {

		if (maxLength != null && !"MAX_LENGTH".equals(maxLength) && !"".equals(maxLength) && !"undefined".equals(maxLength)) {
			int length = Integer.parseInt(maxLength);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		}
	}

}
