package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.invoice.InvoiceConstants;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the values of spinner, select-input and radio-group attribute views and writes them
 * into request JSON.
 */
public class DataRetrieval implements OnAlertResponse {

	private ViewGroup pageContainer;
	private String rowType;



	/**
	 * Retrieve standard spinner attribute value
	 *
	 * @param attribute
	 *            - Object of Attribute class
	 * @param context
	 *            - current activity context
	 * @param retrivalObject
	 *            - JSON Object
	 * @param searchColumn
	 *            - StringBuilder object
	 * @param objectId
	 *            - object Id
	 * @param isFrom
	 *            - isFrom the function called
	 * @param isCustomApp
	 *            - boolean value
	 * @param customAttributes
	 *            - JSON Array object
	 * @return true if retrieve successfully else false.
	 */
	private boolean retrieveSpinnerField(Attribute attribute, Context context,
			JSONObject retrivalObject, StringBuilder searchColumn, long objectId,
			String isFrom, boolean isCustomApp, JSONArray customAttributes,
			JSONObject retrivalTableObject, String sectionType,
			String tableType, String rowId) throws JSONException {
		// Reads the first spinner of the attribute view and writes the chosen address, email or
		// phone into retrivalObject. The keys used depend on objectId. This method always returns
		// true, so a missing or unmatched selection never blocks the caller.
		View attributeEditText = attribute.getAttributeView();
		if (attributeEditText != null) {
			Spinner spValue = (Spinner) attributeEditText
					.findViewById(R.id.sp_value);
			InvoiceConstants invoiceConstants = InvoiceConstants
					.getInvoiceConstantsInstance();
			String attributeId = attribute.getAttributeId();
			String tagName = "";
			String tagId = "";
			List<Attribute.Right> rightData = attribute.getRightData();
			// Only the first right-data entry supplies the tag. With no right data, tagName stays
			// empty, and the email and phone branches cannot match.
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagName = right.getTagName();
				tagId = right.getTagId();
			}
			// For invoices, the spinner holds display strings. The chosen string is used as the
			// key into the cached InvoiceConstants maps. A null or empty selection, or a string
			// missing from the map, writes nothing.
			if (objectId == AppConstants.OBJECT_INVOICE) {
				String currentItem = null;
				if (spValue.getSelectedItem() != null) {
					currentItem = spValue.getSelectedItem().toString();
				}
				if ("Billing Address".equals(attribute.getAddressGroupName())) {
					if (invoiceConstants.getBillingList() != null && currentItem != null 
							&& !"".equals(currentItem)) {
						DropDown selectedData = invoiceConstants.getBillingList().get(currentItem);
						if (selectedData != null) {
							String id = selectedData.getId();
							String name = selectedData.getName();
							retrivalObject.put("billingAddressId", id);
						}
					}
				} else if ("Shipping Address".equals(attribute.getAddressGroupName())) {
					if (invoiceConstants.getShippingList() != null && currentItem != null 
							&& !"".equals(currentItem)) {
						DropDown selectedData = invoiceConstants.getShippingList().get(currentItem);
						if (selectedData != null) {
							String id = selectedData.getId();
							String name = selectedData.getName();
							retrivalObject.put("shippingAddressId", id);
						}
					}
				} else if ("emailAddress".equals(tagName)) {
					if (invoiceConstants.getEmailList() != null && currentItem != null
							&& !"".equals(currentItem)) {
						DropDown selectedData = invoiceConstants.getEmailList().get(currentItem);
						if (selectedData != null) {
							String id = selectedData.getId();
							String name = selectedData.getName();
							JSONArray invoiceEmailAddressIds = new JSONArray();
							invoiceEmailAddressIds.put(id);
							// The email id is written twice: once as a single value and once
							// wrapped in the one-element invoiceEmailAddressIds array.
							retrivalObject.put("emailAddressId", id);
							retrivalObject.put("emailAddress", name);
							
							retrivalObject.put("invoiceEmailAddressIds",
									invoiceEmailAddressIds);
						}
					}

				} else if ("phoneNumber".equals(tagName)) {
					if (invoiceConstants.getPhoneList() != null && currentItem != null
							&& !"".equals(currentItem)) {
						DropDown selectedData = invoiceConstants.getPhoneList().get(currentItem);
						if (selectedData != null) {
							String id = selectedData.getId();
							String name = selectedData.getName();
							JSONArray invoicePhoneNumberIds = new JSONArray();
							invoicePhoneNumberIds.put(id);
							retrivalObject.put("phoneNumberId", id);
							retrivalObject.put("phoneNumber", name);
							retrivalObject.put("invoicePhoneNumberIds",
									invoicePhoneNumberIds);
						}
					}
				}
			} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
				// For estimates, the spinner items are DropDown objects themselves. Both id and
				// name must be non-empty before anything is written.
				Object selectedItem = spValue.getSelectedItem();
				if (selectedItem instanceof DropDown) {
					DropDown selectedData = (DropDown) selectedItem;
					String id = selectedData.getId();
					String name = selectedData.getName();
					if (id != null && name != null && !"".equals(id)
							&& !"".equals(name)) {

						if ("Billing Address".equals(attribute
								.getAddressGroupName())) {

							retrivalObject.put("billingAddressId", id);

						} else if ("Shipping Address".equals(attribute
								.getAddressGroupName())) {
							retrivalObject.put("shippingAddressId", id);

						} else if ("emailAddresses".equals(tagName)) {

							JSONArray emailAddress = new JSONArray();
							JSONObject jempObj = new JSONObject();
							jempObj.put("emailAddress", name);
							jempObj.put("communicationId", id);
							jempObj.put("emailTypeCode",selectedData.getTypeCode());
							jempObj.put("emailType",selectedData.getType());
							// "id" is the attribute's tag id and "communicationId" is the selected
							// entry's id. They are different values.
							jempObj.put("id", tagId);
							jempObj.put("attributeId", attributeId);
							emailAddress.put(jempObj);

							retrivalObject.put("emailAddressId", id);
							retrivalObject.put("emailAddresses", emailAddress);

						} else if ("phoneNumbers".equals(tagName)) {
							
							JSONArray phoneNumbers = new JSONArray();
							JSONObject jphObj = new JSONObject();

							jphObj.put("id", tagId);
							jphObj.put("attributeId", attributeId);
							jphObj.put("phoneNumber", name);
							jphObj.put("communicationId", id);
							jphObj.put("phoneType",selectedData.getType());
							jphObj.put("phoneTypeCode", selectedData.getTypeCode());
							
							phoneNumbers.put(jphObj);

							retrivalObject.put("phoneNumberId", id);
							retrivalObject.put("phoneNumber", name);
							retrivalObject.put("phoneNumbers", phoneNumbers);
						}
					}
				}
			} else if (objectId == AppConstants.OBJECT_WORKODERS) {
				// For work orders, only the service location group is read. The match is
				// case-sensitive on "service Location Address".
				if("service Location Address".equals(attribute.getAddressGroupName())) {
					Object selectedItem = spValue.getSelectedItem();
					if (selectedItem instanceof DropDown) {
						DropDown selectedData = (DropDown) selectedItem;
						String id = selectedData.getId();
						String name = selectedData.getName();
						if (id != null && name != null && !"".equals(id)
								&& !"".equals(name)) {
							retrivalObject.put("serviceLocationAddressId", id);
							retrivalObject.put("serviceLocationId", id);
							retrivalObject.put("serviceLocationName", name);
							// The full address object is attached only when editing. Otherwise
							// just the id and name go out.
							if("Edit".equals(isFrom)) {
								JSONObject selectedSLAddress=selectedData.getJsonObject();
								retrivalObject.put("serviceLocationAddress", selectedSLAddress);
							}
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Retrive the select input value from advanced search fields and construct json object
	 * @param attribute - attribute object
	 * @param retrivalObject - json object
	 * @param isFrom - called from
	 * @param sectionType - section name
	 * @param rowId - added row id
	 * @param multiSelectObject -  json object
	 */
	private boolean retriveSelectInputAdvancedSearchField(Attribute attribute, 
			JSONObject retrivalObject, String isFrom, String sectionType, 
			 String rowId, JSONObject multiSelectObject) throws JSONException {
		// In a table section, each row has its own view, looked up by "rowId_attributeId".
		// Advanced search and rows without an id use the attribute's single view.
		View attributeField = null;
		if ("table".equals(sectionType) && (rowId != null && !"".equals(rowId))
				&& !"AdvancedSearch".equals(isFrom)) {
			attributeField = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {
			attributeField = attribute.getAttributeView();
		}
		if (attributeField != null) {
			Spinner spValue = (Spinner) attributeField.findViewById(R.id.sp_value);
			EditText etFromValue = (EditText) attributeField.findViewById(R.id.et_from_value);
			EditText etToValue = (EditText) attributeField.findViewById(R.id.et_to_value);

			// This assumes at least one right-data entry and a non-null spinner selection. Either
			// one missing throws.
			Attribute.Right right = attribute.getRightData().get(0);
			String leftTagName = right.getTagName();
			String spinnerValue = spValue.getSelectedItem().toString();
			String minAmount = etFromValue.getText().toString().trim();
			String maxAmount = etToValue.getText().toString().trim();
			// "Please Choose" means no discount type filter. Any other value adds a one-element
			// discountIds array to multiSelectObject, not retrivalObject. A value other than "%"
			// or "Fixed" adds an empty string.
			if (!"Please Choose".equals(spinnerValue)) {
				String discountType = "";
				if ("%".equals(spinnerValue)) {
					discountType = "%";
				} else if ("Fixed".equals(spinnerValue)) {
					discountType = "Fixed";
				}
				JSONArray discountId = new JSONArray();
				discountId.put(discountType);
				multiSelectObject.put("discountIds", discountId);
			}
			// Each end of the range is sent only when non-blank, so a search can be open on either
			// side.
			if (!"".equals(minAmount)) {
				retrivalObject.put("discountValueFrom", minAmount);
			}
			if (!"".equals(maxAmount)) {
				retrivalObject.put("discountValueTo", maxAmount);
			}
		}

		// Always true. This field never fails validation.
		return true;
	}

	/**
	 * Retrieve Section select input fields values
	 * @param attribute - attribute value
	 * @param context - current activity context
	 * @param retrivalObject - json object
	 * @param searchColumn - string passes for enterprise search
	 * @param objectId - object Id
	 * @param isFrom - called from
	 * @param isCustomApp - enter true if it is customApp
	 * @param customAttributes - custom Attributes
	 * @param retrivalTableObject - json object
	 * @param sectionType - section type
	 * @param tableType - table Type
	 * @param rowId - row Id
	 */
	private boolean retriveSectionSelectInputField(Attribute attribute,
			Context context, JSONObject retrivalObject,
			StringBuilder searchColumn, long objectId, String isFrom,
			boolean isCustomApp, JSONArray customAttributes,
			JSONObject retrivalTableObject, String sectionType,
			String tableType, String rowId) throws JSONException {

		// Same view lookup as the advanced search field: a per-row view for table rows, otherwise
		// the attribute's own view.
		View attributeEditText = null;
		if ("table".equals(sectionType) && (rowId != null && !"".equals(rowId))
				&& !"AdvancedSearch".equals(isFrom)) {
			attributeEditText = LayoutGeneration.attributeToView.get(rowId
					+ "_" + attribute.getAttributeId());
		} else {
			attributeEditText = attribute.getAttributeView();
		}
		if (attributeEditText != null) {
			Spinner spValue = (Spinner) attributeEditText
					.findViewById(R.id.sp_value);
			EditText etValue = (EditText) attributeEditText
					.findViewById(R.id.et_value);

			// Right-data entry 0 names the spinner value and entry 1 names the text value. At
			// least two entries are required.
			List<Attribute.Right> rightData = attribute.getRightData();
			Attribute.Right leftRightData = rightData.get(0);
			String leftTagName = leftRightData.getTagName();
			View attributeContainer;

			// Container tags are "tag~container" or "tag~container~rowId". The container's
			// visibility decides whether the mandatory checks apply.
			if (rowId != null && !"".equals(rowId)) {
				attributeContainer = pageContainer
						.findViewWithTag(leftTagName + "~container~" + rowId);
			} else {
				attributeContainer = pageContainer
						.findViewWithTag(leftTagName + "~container");
			}
			Object selectedObject = spValue.getSelectedItem();

			// The placeholders "Select" and "Select One" count as no selection.
			if (selectedObject instanceof DropDown
					&& !"Select".equals(((DropDown) selectedObject).getName())
					&& !"Select One".equals(((DropDown) selectedObject)
							.getName())) {
				// The value goes into retrivalTableObject only when the section is "table" and the
				// table type is "Standard". Every other case writes to retrivalObject. The same
				// rule repeats for every put below.
				if ("".equals(sectionType)
						|| !"table".equals(sectionType)
						|| !"Standard".equals(tableType)) {
					retrivalObject.put(leftTagName,
							((DropDown) selectedObject).getName());

				} else {
					// table field value need to be place on separate json
					// object
					retrivalTableObject.put(leftTagName,
							((DropDown) selectedObject).getName());

				}
				// For invoices, estimates and work orders, the discount type is also sent as
				// "discountTypeName". "%" maps to PERCENTAGE and "Fixed" to FIXED. Any other name
				// sends an empty string.
				if ("discountType".equals(leftTagName)
						&& (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId == AppConstants.OBJECT_WORKODERS)) {
					String discountType = "";
					if ("%".equals(((DropDown) selectedObject).getName())) {
						discountType = "PERCENTAGE";
					} else if ("Fixed".equals(((DropDown) selectedObject)
							.getName())) {
						discountType = "FIXED";
					}
					if ("".equals(sectionType)
							|| !"table".equals(sectionType)
							|| !"Standard".equals(tableType)) {
						retrivalObject
								.put("discountTypeName", discountType);

					} else {
						// table field value need to be place on separate
						// json
						// object
						retrivalTableObject.put("discountTypeName",
								discountType);

					}
				}
				// searchColumn collects every written value, separated by spaces, for enterprise
				// search.
				searchColumn.append(((DropDown) selectedObject).getName());
				searchColumn.append(" ");
				// A title also sends its id as "title_id", always on retrivalObject, even for
				// table rows.
				if ("title".equals(leftTagName)) {
					retrivalObject.put("title_id",
							((DropDown) selectedObject).getId());
					searchColumn.append(((DropDown) selectedObject).getId());
					searchColumn.append(" ");
				}
			} else if (selectedObject instanceof DropDown
					&& "Edit".equals(isFrom)) {
				if ("".equals(sectionType) || !"table".equals(sectionType)
						|| !"Standard".equals(tableType)) {
					retrivalObject.put(leftTagName, "");
				} else {
					// table field value need to be place on separate json
					// object
					retrivalTableObject.put(leftTagName, "");
				}
			} else if (selectedObject instanceof String) {
				if ("".equals(sectionType) || !"table".equals(sectionType)
						|| !"Standard".equals(tableType)) {
					retrivalObject.put(leftTagName, selectedObject.toString());
				} else {
					// table field value need to be place on separate json
					// object
					retrivalTableObject
							.put(leftTagName, selectedObject.toString());
				}
				searchColumn.append(selectedObject.toString());
				searchColumn.append(" ");
			}
			// get second tag name
			String rightTagName = rightData.get(1).getTagName();
			String tagType = rightData.get(1).getTagType();

			String value = etValue.getText().toString().trim();
			if (!"".equals(value)) {
				if ("".equals(sectionType) || !"table".equals(sectionType)
						|| !"Standard".equals(tableType)) {
					retrivalObject.put(rightTagName, value);

				} else {
					// table field value need to be place on separate json
					// object
					retrivalTableObject.put(rightTagName, value);
				}
				searchColumn.append(value);
				searchColumn.append(" ");
			} else {
				// A blank mandatory value stops retrieval with an alert and a false result. This
				// happens only if its container is visible, the row is not a copied row, and this
				// is not an advanced search.
				if ("true".equals(attribute.getIsMandatory())
						&& attributeContainer != null
						&& attributeContainer.getVisibility() == View.VISIBLE
						&& !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(isFrom)) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							null,
							"Please enter "
									+ attribute.getModifiedLabel().toLowerCase(
											Locale.getDefault()) + ".", 1,
							DataRetrieval.this, "MandatoryCheck", 0, etValue);
					return false;
				} else {
					// When editing, a blank value is still sent so the server clears it. A blank
					// number becomes "0", except in standard table rows, which get the blank.
					if ("Edit".equals(isFrom)) {
						if (!"".equals(sectionType)
								&& "table".equals(sectionType)
								&& "Standard".equals(tableType)) {
							// table field value need to be place on separate
							// json
							// object
							retrivalTableObject.put(rightTagName, value);
						} else if ("".equals(value) && "number".equals(tagType)) {
							retrivalObject.put(rightTagName, "0");
						} else {
							retrivalObject.put(rightTagName, value);
						}
					} else if ("".equals(value) && "number".equals(tagType)) {
						if ("".equals(sectionType)
								|| !"table".equals(sectionType)
								|| !"Standard".equals(tableType)) {
							retrivalObject.put(rightTagName, "0");
						} else {
							// table field value need to be place on separate
							// json
							// object
							retrivalTableObject.put(rightTagName, "0");
						}
					}
				}

			}
			// An advanced search can require this field as well. This check runs even after a
			// non-blank value was accepted above.
			if (isMandatoryAdvancedSearch(attribute.getSearchObject(), 
					isFrom, value) && attributeContainer != null
					&& attributeContainer.getVisibility() == View.VISIBLE) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context,
						null,
						"Please enter "
								+ attribute.getModifiedLabel().toLowerCase(
										Locale.getDefault()) + " to search.",
						1, DataRetrieval.this, "MandatoryCheck", 0, etValue);
				return false;
			}
		}
		return true;
	}

	/**
	 * Retrive the radio button values.
	 * @param attribute - attribute object
	 * @param context - current activity context
	 * @param customAttributes - JSON array
	 * @param isFrom - from called
	 * @param isCustomApp - True if custom app
	 * @param customTableAttributes - JSON Array
	 * @param retrivalTableObject - JSON Object
	 * @param sectionType - section type
	 * @param tableType - type of data grid
	 * @param rowId - added row on data grid
	 * @return - true if valid else false.
	 */
	private boolean retriveSectionRadioGroup(Attribute attribute,
			Context context, JSONArray customAttributes, String isFrom,
			boolean isCustomApp, JSONArray customTableAttributes,
			JSONObject retrivalTableObject, String sectionType,
			String tableType, String rowId) throws JSONException {

		// Same view lookup as the select fields: a per-row view for table rows, otherwise the
		// attribute's own view.
		View radioAttributeField;
		if ("table".equals(sectionType) && (rowId != null && !"".equals(rowId))
				&& !"AdvancedSearch".equals(isFrom)) {
			radioAttributeField = LayoutGeneration.attributeToView
					.get(rowId + "_" + attribute.getAttributeId());
		} else {
			radioAttributeField = attribute.getAttributeView();
		}
		List<Attribute.Right> rightData = attribute.getRightData();
		Attribute.Right right = rightData.get(0);
		String tagName = right.getTagName();
		String valueEntered = "";
		// check whether mandatory field is present or not and as per this view
		// is gone or not.
		View attributeContainer;
		if (rowId != null && !"".equals(rowId)) {
			attributeContainer = pageContainer
					.findViewWithTag(tagName + "~container~" + rowId);
		} else {
			attributeContainer = pageContainer.findViewWithTag(tagName
					+ "~container");
		}
		// Only a RadioGroup view is read. Any other view, or no view, returns true without
		// validation.
		if (radioAttributeField != null) {
			if (radioAttributeField instanceof RadioGroup) {

				JSONObject customAttributeObj = new JSONObject();
				String attachmentId = null;
				for (int index = 0; index < ((RadioGroup) radioAttributeField)
						.getChildCount(); index++) {
					RadioButton radioButton = (RadioButton) ((RadioGroup) radioAttributeField)
							.getChildAt(index);
					// Both branches assign the same tag. attachmentId ends up as the last button's
					// tag read before the loop stops.
					if (isCustomApp && attachmentId == null) {
						attachmentId = radioButton.getTag().toString();
					} else {
						attachmentId = radioButton.getTag().toString();
					}
					// Hidden buttons are skipped even if checked. The first visible checked button
					// wins and stops the loop.
					if(radioButton.getVisibility() == View.VISIBLE) {
						if (radioButton.isChecked()) {
							valueEntered = "selected";
							// Each button tag must have the form "first||second". Index 0 and
							// index 1 of the split are passed on. A tag without "||" throws.
							customAttributeObj = getCustomAttributeObject(
									attribute.getAttributeId(), tagName,
									((String) radioButton.getTag()).split("\\|\\|")[0],
									radioButton.getText().toString(),
									"radio", isCustomApp, null, null,
									((String) radioButton.getTag()).split("\\|\\|")[1]);

							// The same routing rule as the select fields: standard table rows go
							// to customTableAttributes, all others to customAttributes.
							if ("".equals(sectionType)
									|| !"table".equals(sectionType)
									|| !"Standard".equals(tableType)) {
								customAttributes.put(customAttributeObj);

							} else {
								customTableAttributes.put(customAttributeObj);
							}
							break;
						}
					}
				}

				// valueEntered is "selected" only when a visible button is checked. Otherwise it
				// stays empty, which the advanced search check treats as missing.
				if (isMandatoryAdvancedSearch(attribute.getSearchObject(), 
						isFrom, valueEntered) 
						&& attributeContainer != null
						&& 	attributeContainer.getVisibility() == View.VISIBLE) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							null,
							"Please enter "
									+ attribute.getModifiedLabel().toLowerCase(
											Locale.getDefault()) + " to search.",
							1, DataRetrieval.this, "MandatoryCheck", 0,
							radioAttributeField);
					return false;
				} else if (!customAttributeObj.has("customAttributeName")
						&& ("true".equals(attribute.getIsMandatory()))
						&& attributeContainer != null
						&& attributeContainer.getVisibility() == View.VISIBLE
						&& !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(isFrom)) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert", "Please select "
							+ attribute.getModifiedLabel().toLowerCase(
									Locale.getDefault()) + ".", 1,
							DataRetrieval.this, "MandatoryCheck", 0,
							radioAttributeField);
					return false;
				}
			}
		}
		return true;
	}


}
