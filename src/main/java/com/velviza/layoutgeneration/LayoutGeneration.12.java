/*
 * Builds three kinds of form rows for an attribute: a search-select row, a text input with an
 * apply button, and a spinner paired with a text input. Each builder inflates a layout and tags
 * its child views with strings made from the attribute's first right-side tag name. Most builders
 * also record the attribute in two shared maps, keyed by attribute id, with "~" and the row id
 * added for table rows. They then run the label, advanced-search, edit-privilege, visibility,
 * mandatory and value helpers in a fixed order. The maps, context, commonUtil and objectId must be
 * set before any builder runs.
 */
package com.velviza.layoutgeneration;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener to the item picker, so the picker's selection comes back to this
 * object's callbacks.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
														  OnAlertResponse{
	/**
	 * Static, so it is shared by every instance; it holds the page container of the item picker
	 * opened most recently, whichever instance opened it.
	 */
	private static ViewGroup optionPageContainer;
	
	/**
	 * Row id of the table row whose item picker was opened last; it stays null until a picker is
	 * opened.
	 */
	private String invoiceRowId = null;
	/**
	 * Read only by the remove handler, when a customer is cleared on a work order; it must be set
	 * before that handler runs for work orders.
	 */
	private WorkOrderCreate workOrderCreate = null;
	private WorkOrderHelper workOrderHelper = null;
	
	/**
	 * The common util for velviza app.
	 */
	protected AppCommonUtil commonUtil;	
	
	/** Represents application context. */
	 protected Context context;
	
	/**
	 * Compared with the AppConstants object ids to pick object-specific behaviour, such as picker
	 * titles and which dependent fields a remove click clears.
	 */
	protected long objectId;
	/**
	 * Keyed the same way as attributeIdToTagName, so the two maps always gain entries under
	 * matching keys; a repeated key overwrites the earlier entry.
	 */
	public Map<String, Attribute> attrIdToAttribute;
	/**
	 * Each value is a JSON object with containerTagName and tagType; for example, attribute "a1"
	 * with tag "itemName" in row "3" is stored under "a1~3" with containerTagName
	 * "itemName~container~3".
	 */
	public Map<String, JSONObject> attributeIdToTagName;
	
	/**
	 * Returns the search_select row. When attribute is null, the inflated layout comes back with
	 * no text, tags or listeners.
	 */
	private LinearLayout  getSectionSearchSelectField(final Attribute attribute, final String isFrom, 
			final String rowId, final boolean isTableSection, final ViewGroup pageContainer) {		
		// Inflated with no parent and attachToRoot false, so the caller must add the returned row
		// to its container.
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.search_select, null, false);
		
		// Label Field
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);		
		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);	
		if (attribute != null) {		
			String attributeLabel = attribute.getModifiedLabel(); 
			
			labelField.setText(attributeLabel);
			valueField.setHint("Select one");								
			valueField.setEnabled(!attribute.isDisabledField());
			
			// Unlike the other builders, this registers only the value TextView as the attribute's
			// view, not the whole row.
			attribute.setAttributeView(valueField);
			
			List<Attribute.Right> rightData = attribute.getRightData();		
			
			// With no right data, the tags, map entries and listeners are skipped, but the rule
			// helpers below still run.
			if(rightData != null && rightData.size() > 0){
			Attribute.Right right = rightData.get(0);			
			String tagName = right.getTagName();
			
			// The label uses keyed tags, so a plain findViewWithTag lookup for "tagName~label"
			// will not match it here, unlike in the other builders.
			labelField.setTag(R.string.label_tag, tagName + "~label");
			labelField.setTag(R.string.attribute_tag, attribute);
			viewMandatory.setTag(tagName + "~view" );
			separator.setTag(tagName + "~separator" + "~view");
			labelLayout.setTag(tagName + "~label" + "~layout");
			valueLayout.setTag(tagName + "~value" + "~layout");
			valueField.setTag(tagName + "~value");
			
			// A table row gets the row id suffix, for example "itemName~container~3"; otherwise
			// the tag is "itemName~container". The JSON entry below repeats this so lookups can
			// find the container.
			if(isTableSection && rowId != null){
				attributeField.setTag(tagName + "~container~"+rowId);
			}else{
				attributeField.setTag(tagName + "~container" );
			}
			
			// If a JSON put throws, control jumps to the catch, and this attribute is left out of
			// both maps.
			try {
				JSONObject tagObject = new JSONObject();
				if(isTableSection && rowId != null){
					tagObject.put("containerTagName", tagName + "~container~" + rowId);
				}else{
					tagObject.put("containerTagName",tagName + "~container");
				}
				tagObject.put("tagType", right.getTagType());
				if(isTableSection && rowId != null){
					attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
					attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
				}else{
					attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
					attrIdToAttribute.put(attribute.getAttributeId(), attribute);
				}
			} catch (JSONException e) {
				Log.d("LayoutGeneration :: ", "getSectionSearchSelectField :: " + e.getMessage());
			}
			
			final ImageView ivRemove = (ImageView) attributeField.findViewById(R.id.iv_remove);
			
			// The remove handler reads this tag back to tell which field was cleared, for example
			// "projectName~remove".
			ivRemove.setTag(tagName + "~remove");
			ivRemove.setVisibility(View.VISIBLE);
			ivRemove.setImageResource(R.drawable.ic_action_next_item);
			ivRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the value's tag also removes its "tagName~value" tag, so later tag
					// lookups for this value view no longer find it.
					valueField.setText("");
					valueField.setTag(null);
					ivRemove.setClickable(false);
					ivRemove.setImageResource(R.drawable.ic_action_next_item);
					String projectRemoveTag = (String) ivRemove.getTag();
					// On expense reports, clearing the project also clears the customer and the
					// contact. The customer's icon and container become clickable again, while the
					// contact's stay not clickable.
					if(projectRemoveTag != null && "projectName~remove".equals(projectRemoveTag) &&
							objectId == AppConstants.OBJECT_EXPENSE_REPORT){
						// The lookup uses the container tag with no row suffix, so it only matches
						// fields outside table rows on this page.
						ViewGroup vgValueContainer = (ViewGroup) ((ViewGroup) (pageContainer.findViewWithTag("customerName~container")))
								.findViewById(R.id.rl_value_container);
						final TextView vgValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
						final ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
						vgValueField.setText("");
						vgValueField.setTag(null);
						ivRemove.setClickable(true);
						vgValueContainer.setClickable(true);
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
						
						ViewGroup vgValueContainer1 = (ViewGroup) ((ViewGroup) (pageContainer.findViewWithTag("contactName~container")))
								.findViewById(R.id.rl_value_container);
						final TextView vgValueField1 = (TextView) vgValueContainer1.findViewById(R.id.tv_value);
						final ImageView ivRemove1 = (ImageView) vgValueContainer1.findViewById(R.id.iv_remove);
						vgValueField1.setText("");
						vgValueField1.setTag(null);
						ivRemove1.setClickable(false);
						ivRemove1.setImageResource(R.drawable.ic_action_next_item);
					} else if(projectRemoveTag != null && "customerName~remove".equals(projectRemoveTag) &&
							objectId == AppConstants.OBJECT_EXPENSE_REPORT){
						// On expense reports, clearing the customer clears only the contact.
						ViewGroup vgValueContainer = (ViewGroup) ((ViewGroup) (pageContainer.findViewWithTag("contactName~container")))
								.findViewById(R.id.rl_value_container);
						final TextView contactValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
						final ImageView contactRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
						contactValueField.setText("");
						contactValueField.setTag(null);
						contactRemove.setClickable(false);
						contactRemove.setImageResource(R.drawable.ic_action_next_item);
					}
					
					// On invoices, estimates and work orders, clearing the customer clears the
					// contact if it is on the page, and clears the address data outside advanced
					// search.
					if(ivRemove.getTag() != null && "customerName~remove".equals(ivRemove.getTag()) && 
							(objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)){
						// For clearing the contact name.
						ViewGroup vgContactName = ((ViewGroup) pageContainer.findViewWithTag("contactName~container"));
						if(vgContactName != null) {
							ViewGroup vgValueContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
							final TextView vgValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
							final ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
							vgValueField.setText("");
							vgValueField.setTag(null);
							ivRemove.setClickable(false);
							ivRemove.setImageResource(R.drawable.ic_action_next_item);
						}

						if(!"AdvancedSearch".equals(isFrom)){
							commonUtil.clearAddressData(pageContainer,context,objectId);
						}

						// For clearing the approver and the sale order.
						if(objectId == AppConstants.OBJECT_WORKODERS){
							// The approver is cleared only when approval is enabled with "Y", the
							// screen is not advanced search, and the approver type is
							// CUSTOMER_MANAGER. The sale order is reset for every work order
							// customer removal.
							if("Y".equals(workOrderHelper.getApproverEnabled()) && !"AdvancedSearch".equals(isFrom)
									&& "CUSTOMER_MANAGER".equals(workOrderHelper.getApproverType())){
								workOrderCreate.clearApproverField(context );
							}
							workOrderCreate.resetSaleOrder();
						} 
					}
				}
				
			});
			// The icon starts not clickable; the handler above also makes it not clickable again
			// after each clear.
			ivRemove.setClickable(false);
			// Only the itemName row opens a picker from this builder; other search-select rows get
			// no click listener here.
			if("itemName".equals(tagName)){
				attributeField.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Replaces the shared commonUtil field with a new instance on every click.
						commonUtil = new AppCommonUtil(context);
						if(commonUtil.isConnectingToInternet()){
							CommonSearchSelect commonListFragment = new CommonSearchSelect();
							//To save the row id
							invoiceRowId = rowId;
							optionPageContainer = pageContainer;
							// Defaults to the invoice title; an object other than invoice,
							// estimate or work order keeps "Select Invoice Item".
							String fromObject = "Select Invoice Item";
							if(objectId == AppConstants.OBJECT_INVOICE){
								fromObject = "Select Invoice Item";
							}else if(objectId == AppConstants.OBJECT_ESTIMATES){
								fromObject = "Select Estimate Item";
							}else if(objectId == AppConstants.OBJECT_WORKODERS){
								fromObject = "Select Workorder Item";
							}
							commonListFragment.initCommonSearchSelect(LayoutGeneration.this, fromObject,true);
							Bundle bundle = new Bundle();
							// The context must be an VelvizaHomePage, or this cast throws
							// ClassCastException.
							VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
							// Removing keyboard from view.
							AppCommonUtil.hideSoftKeyboard(context, v);
							commonListFragment.setArguments(bundle);
							// The fragment tag contains objectId, so each object gets its own tag
							// for its picker.
							velvizaHomePage.switchFragment(commonListFragment, objectId + "_CommonSearchSelect");
							ivRemove.setImageResource(R.drawable.ic_action_next_item);
						}else{
							// When there is no connection, only a confirmation is shown and no
							// picker opens.
							commonUtil.showConfirmation(v);
						}
					}
				});
			}
			}
			// These run whenever attribute is non-null, even when right data was empty and no tags
			// were set.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout , isFrom);
			advancedSearchMandatory(attribute.getSearchObject(), attributeField , isFrom);
			isHasEditPrivilege(attributeField, attribute,isFrom);
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId,isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId,isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
		}  
		return attributeField;
	}
	
	
	/**
	 * Returns the row with an input field and an apply button. The attribute must have at least
	 * one right entry, because the first one is read without a check.
	 */
	private LinearLayout getInputButtonField(final Attribute attribute, final String isFrom , final String rowId, final boolean isTableSection) {
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.create_input_button, null, false);
		final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// Label Field
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);
		final TextView currencySymbolText = (TextView) attributeField.findViewById(R.id.tv_currency);
		final Button btApply = (Button)attributeField.findViewById(R.id.apply_action);
		
		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
		
		if (attribute != null) {			
			String attributeLabel = attribute.getModifiedLabel(); 	
			// Registers the whole row as the attribute's view, not just the input field.
			attribute.setAttributeView(attributeField);
			labelField.setText(attributeLabel);
			List<Attribute.Right> rightData = attribute.getRightData();		
			Attribute.Right right = rightData.get(0);
			String tag= right.getTagType();
			String tagName = right.getTagName();
			// The tag type "currency" switches the field to a "0.00" hint and shows the user's
			// currency code beside it. Any other type uses the label as the hint.
			if("currency".equals(tag)){
				
				valueField.setHint("0.00");
				valueField.setInputType(Integer.parseInt("8194", 10));
				currencySymbolText.setVisibility(View.VISIBLE);
				currencySymbolText.setEnabled(false);
				currencySymbolText.setText(defaultConstants.getUserData().getCurrencyCode());
				
			}else{
				valueField.setHint(attributeLabel);
			}
			
			labelField.setTag(tagName + "~label");
			viewMandatory.setTag(tagName + "~view" );
			separator.setTag(tagName + "~separator" + "~view");
			labelLayout.setTag(tagName + "~label" + "~layout");
			valueLayout.setTag(tagName + "~value" + "~layout");
			
			// The apply button is tagged with the bare tag name, so a lookup by that name finds
			// the button rather than the field.
			btApply.setTag(tagName);
			
			if(isTableSection && rowId != null){
				attributeField.setTag(tagName + "~container~"+rowId);
			}else{
				attributeField.setTag(tagName + "~container" );
			}			
			try {
				JSONObject tagObject = new JSONObject();
				if(isTableSection && rowId != null){
					tagObject.put("containerTagName",tagName + "~container~" + rowId);
				}else{
					tagObject.put("containerTagName",tagName + "~container");
				}
				tagObject.put("tagType", right.getTagType());
				
				if(isTableSection && rowId != null){
					attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
					attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);

				}else{
					attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
					attrIdToAttribute.put(attribute.getAttributeId(), attribute);
				}
			} catch (JSONException e) {
				Log.d("LayoutGeneration :: ", "getInputButtonField :: " + e.getMessage());
			}
			// A creditsApplied row is read-only: both the input and the button are disabled.
			if("creditsApplied".equals(tagName)){
				valueField.setEnabled(false);
				btApply.setEnabled(false);
			}
			
			// This visibility check comes from commonUtil by object, tag name and caller.
			// setVisibilityData runs afterwards and may change the result.
			boolean isVisible = commonUtil.isAttributeVisible(objectId, tagName , isFrom);
			
			if(!isVisible){
				attributeField.setVisibility(View.GONE);
			}
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout , isFrom);
			advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
			isHasEditPrivilege(attributeField, attribute,isFrom);
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId,isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId,isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
		}  
		return attributeField;
	}
	
	/**
	 * Builds an advanced-search row with a spinner and from/to inputs. Unlike the other builders,
	 * it adds nothing to the maps and calls none of the rule helpers.
	 */
	private LinearLayout getSelectInputAdvancedSearchField(final Attribute attribute, final String isFrom, 
			final String rowId, final boolean isTableSection) {		
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.advanced_search_input_field, null, false);
		
		// Label Field
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final Spinner selectValue = (Spinner) attributeField.findViewById(R.id.sp_value);
		final EditText valueFieldFrom = (EditText) attributeField.findViewById(R.id.et_from_value);
		final EditText valueFieldTo = (EditText) attributeField.findViewById(R.id.et_to_value);		
		
		if (attribute != null) {		
			String attributeLabel = attribute.getModifiedLabel(); 	
			labelField.setText(attributeLabel);
			valueFieldFrom.setHint("From");
			valueFieldTo.setHint("To");
			attribute.setAttributeView(attributeField);
			valueFieldFrom.setEnabled(!attribute.isDisabledField());
			valueFieldTo.setEnabled(!attribute.isDisabledField());
						
			// Reads the first right entry without checking, so the attribute must have at least
			// one.
			Attribute.Right rightData = (Attribute.Right) attribute.getRightData().get(0);
					
			String tagName = rightData.getTagName();
					
			labelField.setTag(tagName + "~label");
					
			selectValue.setTag(tagName);		
					
			if(isTableSection && rowId != null){
				attributeField.setTag(tagName + "~container~"+rowId);
			}else{
				attributeField.setTag(tagName + "~container" );
			}
						
			// The range inputs are tagged with the tag name plus "From" or "To", for example
			// "discountTypeFrom" and "discountTypeTo".
			valueFieldFrom.setTag(tagName + "From");
			valueFieldTo.setTag(tagName + "To");
					
			    List<String> values = new ArrayList<String>();
					
				// Only discountType gets a spinner adapter, built from the discount options for
				// this caller. Other tags leave the spinner with no adapter.
				if("discountType".equals(tagName)){
					values.add("selectOne");
					List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
					ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
					discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					selectValue.setAdapter(discountAdapter);
					valueFieldFrom.setInputType(Integer.parseInt("8194", 10));
					valueFieldTo.setInputType(Integer.parseInt("8194", 10));
				}
			}
					
		return attributeField;
	}
	
	/**
	 * Returns a row with a spinner and a text input. The attribute needs at least two right
	 * entries: the first names the spinner and the second names the input.
	 */
	private LinearLayout getSectionSelectInputField(final Attribute attribute, final String isFrom, 
							final String rowId, final boolean isTableSection) {		
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.create_select_input, null, false);
		
		// Label Field
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final Spinner selectValue = (Spinner) attributeField.findViewById(R.id.sp_value);
		final EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);		
		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);	
		if (attribute != null) {		
			String attributeLabel = attribute.getModifiedLabel(); 	
			labelField.setText(attributeLabel);
			valueField.setHint(attributeLabel);
			attribute.setAttributeView(attributeField);			
			valueField.setEnabled(!attribute.isDisabledField());
			List<Attribute.Right> rightData = attribute.getRightData();
			Attribute.Right right = rightData.get(0);
			String tagName = right.getTagName();
			// Throws IndexOutOfBoundsException when the attribute has fewer than two right
			// entries.
			String nextTagName = rightData.get(1).getTagName();
			labelField.setTag(tagName + "~label");
			viewMandatory.setTag(tagName + "~view" );
			separator.setTag(tagName + "~separator" + "~view");
			labelLayout.setTag(tagName + "~label" + "~layout");
			valueLayout.setTag(tagName + "~value" + "~layout");
			selectValue.setTag(tagName);
			
			if(isTableSection && rowId != null){
				attributeField.setTag(tagName + "~container~"+rowId);
			}else{
				attributeField.setTag(tagName + "~container" );
			}
			
			try {
				JSONObject tagObject = new JSONObject();
				if(isTableSection && rowId != null){
					tagObject.put("containerTagName", tagName + "~container~" + rowId);
				}else{
					tagObject.put("containerTagName",tagName + "~container");
				}
				tagObject.put("tagType", right.getTagType());				
				if(isTableSection && rowId != null){
					attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
					attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
				}else{
					attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
					attrIdToAttribute.put(attribute.getAttributeId(), attribute);
				}
			} catch (JSONException e) {
				Log.d("LayoutGeneration :: ", "getSectionSelectInputField :: " + e.getMessage());
			}
			
			// The input is tagged with the second tag name, so a lookup for "discountValue" finds
			// the input while "discountType" finds the spinner.
			valueField.setTag(nextTagName);
			
			// Both names must match before the discount options, decimal input type and "0.00"
			// hint are applied; otherwise the spinner has no adapter.
			if("discountType".equals(tagName) && "discountValue".equals(nextTagName)){
				List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
				ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
				discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selectValue.setAdapter(discountAdapter);
				valueField.setInputType(Integer.parseInt("8194", 10));
				valueField.setHint("0.00");
			}
			// The rule helpers run in the same order as in the other builders, after all tags and
			// map entries are in place.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
			isHasEditPrivilege(attributeField, attribute, isFrom);
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId,isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId,isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId,isTableSection);
		
		} 
		return attributeField;
	}
}
