package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.velviza.velviza.data.Attribute;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.customers.CustomerConstants;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         Form Generation processor handles the all the operation <br>
 *         performance related to the dynamic form generation.
 * 
 *         {@link #retriveAttributeFromPageContainer} does the actual retrieval
 *         of data and appends it to the JsonObject.
 */
public class DataRetrieval implements OnAlertResponse {

	private Context context;

	private CustomerConstants customerConstants;

	private CaseConstants caseConstants = CaseConstants.getInstance();

	/**
	 * {@link #retriveAttributeFromPageContainer} method will be used to retrive the attribute view data
	 * from all the container like section and addresscontainer and append the
	 * data into the jsonarrays and jsonobject.
	 * 
	 * @param attribute
	 *            instance of the attribute needs to be processed
	 * @param context
	 *            Instance of the context
	 * @param retrivalObject
	 *            JSONObject
	 * @param customAttributes
	 *            JSONArray
	 * @param phoneNumbers
	 *            JSONArray
	 * @param emailAddresses
	 *            JSONArray
	 * @param addresses
	 *            JSONArray
	 * @param labels
	 *            JSONArray
	 * @param searchColumn
	 *            the search column builder
	 * @param removedPhoneNumbers
	 *            JSONArray the removed phone numbers
	 * @param removedEmailAddresses
	 *            JSONArray the removed email addresses
	 * @param isFrom
	 *            from where the logic called
	 * @param objectId
	 *            entity the objectId
	 * @param multiSelectObject
	 *            JSONObject
	 * @param isCustomApp boolean
	 * @param customTableAttributes JSONArray
	 * @param retrivalTableObject JSONObject
	 * @param sectionType the sectionType
	 * @param tableType the tableType
	 * @param rowId the rowId
	 * @return whether the retrieved data is valid
	 * @throws JSONException JSONException
	 */
	private boolean retriveAttributeFromPageContainer(Attribute attribute, Context context,
											 final JSONObject retrivalObject, JSONArray customAttributes,
											 JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray addresses,
											 JSONArray labels, StringBuilder searchColumn,
											 final JSONArray removedPhoneNumbers, final JSONArray removedEmailAddresses,
											 final String isFrom, final long objectId, final JSONObject multiSelectObject,
											 boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject,
											 final String sectionType, final String tableType, final String rowId)
			throws JSONException {

		// Only the first row's tag type and tag name pick the handler; the second row's tag type
		// is consulted only when at least two rows exist.
		List<Attribute.Right> rows = attribute.getRightData();

		// Stays true when no branch matches, so attributes with no rows or with an unhandled tag
		// never fail validation.
		boolean isValidData = true;

		if (rows != null && rows.size() > 0) {

			boolean isContainScan = false;

			Attribute.Right right = rows.get(0);
			String tag = right.getTagType();
			String tagName = right.getTagName();
			int size = rows.size();
			// Reference, account, referenceField and formula fields on contacts, customers, leads
			// and opportunities are flagged here so that the main dispatch below skips them.
			if (("reference".equals(tag) || "account".equals(tag) || "referenceField".equals(tag) || "formula".equals(tag))
					&& (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS
					|| objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
				isContainScan = true;
			}

			// Contact-type attributes bypass all tag-based dispatch and are read as a whole by the
			// contact field handler.
			if ("contact".equals(attribute.getAttributeNameType())) {
				isValidData = retriveContactField(attribute, context, retrivalObject, phoneNumbers, emailAddresses,
						removedPhoneNumbers, removedEmailAddresses, isFrom);

			} else {
				// Computed before the exclusion test because its result is one of the conditions
				// that must hold for the main dispatch to run.
				boolean isFollowUpDetailsAvailable = isFollowUpDetailsAvailable(isFrom, objectId, tagName);

				// Audit fields, affiliate fields, expense rate, default billing currency and
				// flagged scan fields are kept out of the normal dispatch; the audit fields are
				// picked up only by the advanced search branch further down.
				if (!"createdByName".equals(tagName) && !"lastUpdatedByName".equals(tagName)
						&& !"creationDate".equals(tagName)
						&& !"lastUpdateDate".equals(tagName)
						&& isFollowUpDetailsAvailable
						&& !"affiliateLogoId".equals(tagName)
						&& !"isAffiliate".equals(tagName)
						&& !"expenseRate".equals(tagName)
						&& !"defaultBillingCurrency".equals(tagName) && !isContainScan) {

					// Two-row attributes are routed by the combination of the first and second tag
					// types, for example an input followed by a search.
					if (1 < size) {

						String nextTag = rows.get(1).getTagType();

						if (("input".equals(tag) || "link".equals(tag) || "reference".equals(tag)) && "search".equals(nextTag)) {

							// Category and label lookups always use the select-search handler,
							// which fills the labels array, whatever the object or caller.
							if ("contactCategoryName".equals(tagName)
									|| "label".equals(tagName)) {

								isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

							} else if (AppConstants.OBJECT_CASES == objectId && "assignedObjectRefName".equals(tagName)
									&& "MULTIPLE".equals(caseConstants.getAssigneeType())
									&& !"AdvancedSearch".equals(isFrom)) {
								isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							} else if (("territoryName".equals(tagName) || "territories".equals(tagName))
									&& "MULTIPLE".equals(customerConstants.getTerritoryType())
									&& !"AdvancedSearch".equals(isFrom)
									&& (objectId == AppConstants.OBJECT_CUSTOMERS)) {
								isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							} else {
								isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
										searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes, retrivalTableObject,
										sectionType, tableType, rowId);
							}
						} else if ((("number".equals(tag) || "currency".equals(tag) || "formula".equals(tag)) || ("duration".equals(tag) && "AdvancedSearch".equals(isFrom)))
								&& "select".equals(nextTag)) {

							isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject, customAttributes, searchColumn,
									objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
									tableType, rowId);

						} else if (("select".equals(tag) || "salutation".equals(tag)) && ("input".equals(nextTag) || "number".equals(nextTag))) {

							// Estimate and work order discount types in advanced search go to a
							// handler that writes into the multi-select object, not the normal
							// select-input handler.
							if ((AppConstants.OBJECT_ESTIMATES == objectId || AppConstants.OBJECT_WORKODERS == objectId)
									&& "AdvancedSearch".equals(isFrom)
									&& "discountType".equals(tagName)) {
								isValidData = retriveSelectInputAdvancedSearchField(attribute, retrivalObject, isFrom, sectionType,
										rowId, multiSelectObject);
							} else {
								isValidData = retriveSectionSelectInputField(attribute, context, retrivalObject, searchColumn,
										objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
										tableType, rowId);
							}
						} else if ("radio".equals(tag)) {
							isValidData = retriveSectionRadioGroup(attribute, context, customAttributes, isFrom, isCustomApp,
									customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

						} else if ("check".equals(tag)) {
							isValidData = retriveSectionCheckGroup(attribute, context, customAttributes, isFrom, isCustomApp,
									customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

						} else if (("input".equals(tag) || "currency".equals(tag)) && "button".equals(nextTag)) {
							isValidData = retriveInputButtonField(attribute, context, retrivalObject, searchColumn,
									isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId, customAttributes);
						}
					} else if ("radio".equals(tag)) {

						isValidData = retriveSectionRadioGroup(attribute, context, customAttributes, isFrom, isCustomApp,
								customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

					} else if ("check".equals(tag)) {
						isValidData = retriveSectionCheckGroup(attribute, context, customAttributes, isFrom, isCustomApp,
								customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

					} else if (!("input".equals(tag)) && !("number".equals(tag)) && !("link".equals(tag)) &&
							!("referenceField".equals(tag)) && !"textarea".equals(tag) && !"simpleTextarea".equals(tag)
							&& !("label".equals(tag) && !"AdvancedSearch".equals(isFrom))) {

						// In advanced search, label, toggle and on_off tags are read like selects
						// only when isToggleRetrieve accepts the tag name.
						if ("select".equals(tag) || "span".equals(tag)
								|| (("label".equals(tag) || "toggle".equals(tag) || "on_off".equals(tag))
								&& "AdvancedSearch".equals(isFrom) && isToggleRetrieve(tagName))) {
							// Phone and email selects on invoices and estimates, and the note
							// template, use the spinner handler.
							if (((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES) &&
									("phoneNumber".equals(tagName) || "emailAddress".equals(tagName) || "phoneNumbers".equals(tagName)
											|| "emailAddresses".equals(tagName)))
									|| (objectId == AppConstants.ACTIVITY_NOTE) && "templateName".equals(tagName)) {
								// In advanced search, invoice and estimate phone and email fields
								// fall back to the input handler so they can be searched as typed
								// text.
								if (!"AdvancedSearch".equals(isFrom)
										|| !("phoneNumber".equals(tagName) || "emailAddress".equals(tagName)
											|| "emailAddresses".equals(tagName) || "phoneNumbers".equals(tagName))) {
									isValidData = retrieveSpinnerField(attribute, context, retrivalObject, searchColumn,
											objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
											tableType, rowId);
								} else {
									isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes,
											searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
											retrivalTableObject, sectionType, tableType, rowId, phoneNumbers, emailAddresses);
								}
							} else {
								isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
										searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes, retrivalTableObject,
										sectionType, tableType, rowId);
							}
						} else if ("date".equals(tag) || "dateTime".equals(tag)) {
							// Case dates in advanced search write only to the custom attributes
							// array.
							if (objectId == AppConstants.OBJECT_CASES && "AdvancedSearch".equals(isFrom)) {
								isValidData = retrieveSectionCaseDateField(attribute, customAttributes);
							} else if ("dateTime".equals(tag) && AppConstants.ACTIVITY_FOLLOWUP == objectId) {
								isValidData = retriveDateTimeValue(attribute, context, isFrom, rowId, sectionType, retrivalObject);
							} else if ("lastContactedDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
								isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes, searchColumn,
										objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
										phoneNumbers, emailAddresses);
							}else{
								isValidData = retriveSectionDateField(attribute, context, retrivalObject, customAttributes, searchColumn,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId, objectId);
							}
						} else if ("currency".equals(tag) || "currencyCode".equals(tag) || "formula".equals(tag)
								|| (("duration".equals(tag)) && "AdvancedSearch".equals(isFrom))) {

							// Estimate and work order totals are searched as plain input values in
							// advanced search, not as currency fields with a currency code.
							if (("subTotal".equals(tagName) || "discountAmount".equals(tagName)
									|| "taxAmount".equals(tagName)
									|| "total".equals(tagName))
									&& (AppConstants.OBJECT_ESTIMATES == objectId || objectId == AppConstants.OBJECT_WORKODERS)
									&& "AdvancedSearch".equals(isFrom)) {

								isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes,
										searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
										retrivalTableObject, sectionType, tableType, rowId, phoneNumbers, emailAddresses);
							} else {

								isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject, customAttributes, searchColumn,
										objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							}

						} else if ("select_search".equals(tag) || "multiObjectList".equals(tag)){
							// Territory fields follow the same MULTIPLE rule as the two-row case
							// above, so both layouts give the same result.
							if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
								if ("MULTIPLE".equals(customerConstants.getTerritoryType())
										&& !"AdvancedSearch".equals(isFrom)
										&& (objectId == AppConstants.OBJECT_CUSTOMERS)) {
									isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
											isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
								} else {
									isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
											searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes,
											retrivalTableObject, sectionType, tableType, rowId);
								}
							} else if ("assignedToList".equals(tagName) && "AdvancedSearch".equals(isFrom)) {

								isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
										searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes,
										retrivalTableObject, sectionType, tableType, rowId);
							} else {
								isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							}
						} else if (("on_off".equals(tag) || "toggle".equals(tag)) && !"AdvancedSearch".equals(isFrom)) {
							isValidData = retriveSectionSwitchField(attribute, context, retrivalObject, searchColumn,
									isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
						} else if ("upload".equals(tag) || "fileUpload".equals(tag)) {
							isValidData = retriveSectionUploadField(attribute, context, retrivalObject, searchColumn,
									isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
									customAttributes);
						} else if ("email".equals(tag) || "phone".equals(tag)) {
							isValidData = retriveCustomPhoneAndEmail(attribute, context, retrivalObject, customAttributes,
									searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
									retrivalTableObject, sectionType, tableType, rowId, phoneNumbers,
									emailAddresses, removedPhoneNumbers, removedEmailAddresses);
						} else if ("duration".equals(tag)) {
							isValidData = retriveDurationValue(attribute, context, isFrom, rowId, sectionType);
						} else if ("textLink".equals(tag) && !"AdvancedSearch".equals(isFrom)) {
							isValidData = retriveReminderView(attribute, context, isFrom, rowId, sectionType);
						} else if ("select_dropdown".equals(tag)) {
							isValidData = retriveSelectDropdownValue(attribute, context, isFrom, rowId, sectionType);
						} else if ("time".equals(tag) && AppConstants.OBJECT_WORKODERS == objectId && !"AdvancedSearch".equals(isFrom)) {
							isValidData = retriveSectionTimeField(attribute, context, retrivalObject, isFrom, sectionType, rowId);
						}
					} else if ("referenceField".equals(tag) && "unitPrice".equals(tagName)) {
						isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject, customAttributes, searchColumn,
								objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
					} else {

						isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes,
								searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
								retrivalTableObject, sectionType, tableType, rowId, phoneNumbers, emailAddresses);
					}
				} else if ((("createdByName".equals(tagName) || "lastUpdatedByName".equals(tagName)
						|| "creationDate".equals(tagName) || "lastUpdateDate".equals(tagName)) &&
						"AdvancedSearch".equals(isFrom) &&
						(AppConstants.OBJECT_CASES == objectId || AppConstants.ACTIVITY_EVENT == objectId
						|| objectId == AppConstants.ACTIVITY_CALLLOG || objectId == AppConstants.ACTIVITY_TASK)) ||
						objectId == AppConstants.ACTIVITY_NOTE) {
					if ("input".equals(tag)) {
						isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
								searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes,
								retrivalTableObject, sectionType, tableType, rowId);
					} else if ("date".equals(tag)){
						if (AppConstants.OBJECT_CASES == objectId) {
							isValidData = retrieveSectionCaseDateField(attribute, customAttributes);
						} else {
							isValidData = retriveSectionDateField(attribute, context, retrivalObject, customAttributes,
									searchColumn, isFrom, isCustomApp, customTableAttributes,
									retrivalTableObject, sectionType, tableType, rowId, objectId);
						}
					}
				} else if ("textarea".equals(tag) && "followUpDescription".equals(tagName) &&
						"AdvancedSearch".equals(isFrom) &&
						(AppConstants.OBJECT_LEADS == objectId || AppConstants.OBJECT_OPPORTUNITIES == objectId)) {
					isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes,
							searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
							retrivalTableObject, sectionType, tableType, rowId, phoneNumbers, emailAddresses);
				} else if ("date".equals(tag) && ("followUpDate".equals(tagName) || "creationDate".equals(tagName)
						|| "lastUpdateDate".equals(tagName)) && "AdvancedSearch".equals(isFrom) &&
						AppConstants.OBJECT_LEADS == objectId) {
					isValidData = retriveSectionDateField(attribute, context, retrivalObject, customAttributes,
							searchColumn, isFrom, isCustomApp, customTableAttributes,
							retrivalTableObject, sectionType, tableType, rowId, objectId);
				}
			}
		}
		return isValidData;
	}


	/**
	 * {@link #retriveSectionAddress} method will handle the address container data
	 * retrieval from the Layout Container. For the address section it iterates
	 * the rows of the address container, otherwise it retrieves the single
	 * address view.
	 * 
	 * @param attribute
	 *            instance of the attribute needs to be processed
	 * @param addresses
	 *            -- JSONArray.
	 */
	private boolean retriveSectionAddress(final Attribute attribute, Context context, JSONArray addresses,
										  String sectionId, JSONArray removedAddresses, String isFrom) throws JSONException {
		// Anything other than a LinearLayout, including null, yields valid without reading an
		// address.
		final View valueField = attribute.getAttributeView();
		boolean isValidData = true;
		if (valueField != null && valueField instanceof LinearLayout) {
			// Only the dedicated address section holds several address rows; any other placement
			// is read as one address view.
			if ("address_section_attr_id".equals(attribute.getAddressAttributeId())
					&& "address_section".equals(sectionId)) {
				isValidData = iterateAddressContainer((ViewGroup) valueField, attribute, addresses, removedAddresses, isFrom);
			} else {
				isValidData = retriveAddressField(attribute, context, addresses, valueField,
						removedAddresses, isFrom);
			}
		}
		return isValidData;
	}



	/**
	 * {@link #iterateAddressContainer} method will iterate the address container row view
	 * and stops at the first row whose data is not valid.
	 * 
	 * @return whether all the address rows hold valid data
	 * @throws JSONException
	 */
	private boolean iterateAddressContainer(ViewGroup view, Attribute attribute, JSONArray addresses,
											JSONArray removedAddresses, String isFrom) throws JSONException {
		boolean isValidData = true;
		// Only LinearLayout children are address rows; other children, such as dividers, are
		// skipped.
		int length = view.getChildCount();
		for (int addressIndex = 0; addressIndex < length; addressIndex++) {
			View childView = ((LinearLayout) view).getChildAt(addressIndex);
			if (childView instanceof LinearLayout) {
				isValidData = retriveAddressField(attribute, context, addresses, childView,
						removedAddresses, isFrom);
				// Returns at the first invalid row, so rows after it are not read and nothing is
				// added to the addresses array for them.
				if (!isValidData) return isValidData;
			}
		}
		return isValidData;
	}

}
