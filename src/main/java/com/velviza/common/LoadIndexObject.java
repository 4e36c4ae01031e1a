package com.velviza.common;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.apputil.ObjectViewData;
import com.velviza.apputil.ObjectViewItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the rows of one record's view page in the background and shows them in the page's list.
 * The rows follow the object's web layout ("layoutData" in the bundle): one header per enabled
 * section, then one row per enabled field, with the value read from the record JSON ("indexData").
 * Table sections list each line of the record's line array (the section's lineType), and address
 * and contact fields list each stored address, phone or email.
 * <p>
 * Subclasses add the values of their own fields by overriding
 * {@link #setStandardFieldDetails}; ActivityViewPage does so for the activity pages.
 */
public class LoadIndexObject extends AsyncTask<Void, Void, List<ObjectViewItemData>> {

	protected Context context;
	protected Bundle bundle;
	protected DefaultConstants defaultConstants;
	protected AppCommonUtil commonUtil;

	/**
	 * Object type whose layout is shown: the activity type id ("activityObjectId") on activity
	 * pages, otherwise "objectId".
	 */
	protected long objectId;

	/** Record id from the bundle; on activity pages it is the record the activity belongs to. */
	protected long objectRefId;

	/** Where the page was opened from ("isFrom" in the bundle). */
	protected String isFrom;

	private ProgressBar progressBar;
	private ListView fieldList;
	private Fragment viewObject;

	private String detailData;
	private String layoutData;

	/** Symbol put in front of currency values. */
	private String currencySymbol;

	public LoadIndexObject(Context context, Bundle bundle, ProgressBar progressBar, ListView fieldList,
			Fragment viewObject) {
		this.context = context;
		this.bundle = bundle != null ? bundle : new Bundle();
		this.progressBar = progressBar;
		this.fieldList = fieldList;
		this.viewObject = viewObject;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		commonUtil = new AppCommonUtil(context);

		objectId = this.bundle.containsKey("activityObjectId") ? this.bundle.getLong("activityObjectId")
				: this.bundle.getLong("objectId", 0);
		objectRefId = this.bundle.getLong("objectRefId", 0);
		isFrom = this.bundle.getString("isFrom", null);
		detailData = this.bundle.getString("indexData", null);
		layoutData = this.bundle.getString("layoutData", null);
	}

	@Override
	protected void onPreExecute() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected List<ObjectViewItemData> doInBackground(Void... params) {
		List<ObjectViewItemData> rows = new ArrayList<ObjectViewItemData>();
		if (detailData == null || layoutData == null || "".equals(layoutData)) {
			return rows;
		}
		try {
			JSONObject detailObject = new JSONObject(detailData);
			JSONArray sections = new JSONObject(layoutData).optJSONArray("sections");
			currencySymbol = getCurrencySymbol(detailObject.optString("currencyCode"));
			commonUtil.setIndexObjectByObjectId(objectId, detailObject);
			if (sections != null) {
				for (int index = 0; index < sections.length(); index++) {
					JSONObject section = sections.optJSONObject(index);
					if (section != null) {
						addSectionRows(rows, section, detailObject);
					}
				}
			}
		} catch (JSONException exception) {
			Log.d("LoadIndexObject", "doInBackground : " + exception.getLocalizedMessage());
		}
		return rows;
	}

	@Override
	protected void onPostExecute(List<ObjectViewItemData> rows) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (fieldList != null && context != null) {
			ViewObject pageHost = viewObject instanceof ViewObject ? (ViewObject) viewObject : null;
			fieldList.setAdapter(new ViewAdapter(context, bundle, rows, pageHost, detailData));
		}
	}

	/**
	 * Adds a section's header and field rows. Sections that are disabled, left out for this
	 * record (AppUtil.getLimitedSectionByObjectId) or end up without fields add nothing.
	 */
	private void addSectionRows(List<ObjectViewItemData> rows, JSONObject section, JSONObject detailObject) {
		String sectionId = section.optString("id");
		String sectionType = section.optString("sectionType");
		JSONArray attributes = section.optJSONArray("attributes");
		if (!"true".equals(section.optString("isEnabled")) || attributes == null || attributes.length() == 0
				|| !AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, "View",
						section.optString("type"), detailObject, "", "")) {
			return;
		}

		ObjectViewData header = new ObjectViewData();
		header.setSectionHeader(true);
		header.setLabelName(Html.fromHtml(section.optString("label")).toString());
		header.setSectionObject(section.toString());
		int headerIndex = rows.size();
		rows.add(new ObjectViewItemData(header, null));

		boolean isEditable = false;
		if ("table".equals(sectionType)) {
			JSONArray lines = detailObject.optJSONArray(section.optString("lineType"));
			if (lines != null) {
				for (int lineIndex = 0; lineIndex < lines.length(); lineIndex++) {
					JSONObject line = lines.optJSONObject(lineIndex);
					if (line != null) {
						addFieldRows(rows, attributes, line, Color.LTGRAY, true);
					}
				}
			}
		} else {
			isEditable = addFieldRows(rows, attributes, detailObject, Color.WHITE, false);
		}

		if (rows.size() == headerIndex + 1) {
			rows.remove(headerIndex);
		} else {
			// Sections are edited through the record's ViewObject, and only where the section's
			// edit privilege allows it.
			boolean sectionPrivilege = !"true".equals(section.optString("isPrivilegeEnabled"))
					|| AppUtil.checkPrivilege(section.optString("editPrivilegeCode"));
			header.setSectionEditable(isEditable && sectionPrivilege && viewObject instanceof ViewObject);
		}
	}

	/**
	 * Adds one row per enabled field of a section, reading values from the given record (the
	 * whole record, or one line of a table section). The last row of a table line is marked
	 * "tableEnd" so a separator follows it.
	 *
	 * @return true when at least one of the fields may be edited
	 */
	private boolean addFieldRows(List<ObjectViewItemData> rows, JSONArray attributes, JSONObject record, int color,
			boolean isTableLine) {
		boolean isEditable = false;
		ObjectViewData lastRow = null;
		for (int index = 0; index < attributes.length(); index++) {
			JSONObject attribute = attributes.optJSONObject(index);
			// An address group is enabled by its first entry, as JsonToView reads it.
			JSONObject enabling = attribute != null && attribute.has("addressList")
					? attribute.optJSONArray("addressList").optJSONObject(0) : attribute;
			if (enabling == null || !"true".equals(enabling.optString("isEnabled"))) {
				continue;
			}
			if (attribute.has("addressList")) {
				lastRow = addAddressRows(rows, attribute, record, color);
				continue;
			}
			JSONArray right = attribute.optJSONArray("right");
			JSONObject rightObject = right != null ? right.optJSONObject(0) : null;
			String tagName = rightObject != null ? rightObject.optString("tagName") : attribute.optString("tagName");
			String attributeType = attribute.optString("type");

			String privilege = "both";
			if ("true".equals(attribute.optString("isPrivilegeEnabled"))) {
				privilege = commonUtil.editFieldPrivilege(attribute.optJSONObject("selectedEditPrivilege"),
						attribute.optJSONObject("selectedViewPrivilege"));
			}
			if ("noPrivilege".equals(privilege)
					|| !AppUtil.loadDependencyFields(context, objectId, tagName, attributeType, record)) {
				continue;
			}

			ObjectViewData view = new ObjectViewData();
			JSONObject label = attribute.optJSONObject("label");
			view.setLabelName(label != null ? Html.fromHtml(label.optString("modifiedLabel")).toString() : "");
			view.setColor(color);
			view.setValueColor(Color.BLACK);
			boolean isFieldEditable;
			if ("contact".equals(attribute.optString("attributeNameType"))) {
				setContactDetails(view, tagName, record);
				isFieldEditable = true;
			} else if ("Custom".equals(attributeType)) {
				isFieldEditable = setCustomFieldDetails(view, attribute, right, record);
			} else {
				isFieldEditable = setStandardFieldDetails(view, attribute, right, record, isFrom, objectId);
			}
			if (isFieldEditable && !"viewOnly".equals(privilege)) {
				isEditable = true;
			}
			rows.add(new ObjectViewItemData(view, null));
			lastRow = view;
		}
		if (isTableLine && lastRow != null) {
			lastRow.setTableview("tableEnd");
		}
		return isEditable;
	}

	/**
	 * Fills a standard field from the record: the value under the field's tag name, shown
	 * according to its tag (phone, email, link, currency, switch, HTML text), follow-up dates with
	 * their completion state, labels as a list, and the customer or contact of the record as a
	 * link to that record.
	 *
	 * @param view           the row being filled
	 * @param listFields     the field's layout JSON
	 * @param attributes     the field's "right" array; its first entry names the tag
	 * @param activityDetail the record JSON
	 * @param from           where the page was opened from
	 * @param referObjectId  object type of the record
	 * @return true when the user may edit the field from the page: any field but the read-only
	 *         created/updated by and date fields
	 */
	protected boolean setStandardFieldDetails(ObjectViewData view, JSONObject listFields, JSONArray attributes,
			JSONObject activityDetail, String from, long referObjectId) {
		JSONObject right = attributes != null ? attributes.optJSONObject(0) : null;
		String tagName = right != null ? right.optString("tagName") : "";
		if ("".equals(tagName) && listFields != null) {
			tagName = listFields.optString("tagName");
		}
		String tag = right != null ? right.optString("tag") : "";
		String value = getValue(activityDetail, tagName);
		view.setValue(value);

		if ("labels".equals(tagName) || "tags".equals(tagName)) {
			view.setValueArray(activityDetail.optJSONArray("labels"));
			view.setValueKey("labelName");
			view.setActionType("Array");
			view.setValue("");
			return true;
		}
		if (activityDetail.optJSONArray(tagName) != null) {
			// Uploaded files are kept as a list of documents under the field's tag name.
			view.setValueArray(activityDetail.optJSONArray(tagName));
			view.setValueKey("documentName");
			view.setActionType("Array");
			view.setValue("");
			return true;
		}

		if ("followUpDate".equals(tagName)) {
			view.setActionType("Followup");
			view.setFollowUpCompleted("Y".equals(activityDetail.optString("isFollowupCompleted")));
		} else if (isAssociation(tagName, AppUtil.getAssociatedCustomerIdKey(referObjectId))) {
			setAssociation(view, AppConstants.OBJECT_CUSTOMERS,
					activityDetail.optLong(AppUtil.getAssociatedCustomerIdKey(referObjectId)));
		} else if (isAssociation(tagName, AppUtil.getAssociatedContactIdKey(referObjectId))) {
			setAssociation(view, AppConstants.OBJECT_CONTACTS,
					activityDetail.optLong(AppUtil.getAssociatedContactIdKey(referObjectId)));
		} else {
			setTagDetails(view, tag, tagName, value, right != null ? right.optString("value") : "");
		}

		return !"createdByName".equals(tagName) && !"lastUpdatedByName".equals(tagName)
				&& !"creationDate".equals(tagName) && !"lastUpdateDate".equals(tagName);
	}

	/**
	 * Fills a custom field from the record's "customAttributes", matched by name (radio fields by
	 * attribute id). Check boxes list the names of their ticked options; select values keep the
	 * name part of "id||name".
	 *
	 * @return true: the user may edit a custom field from the page
	 */
	private boolean setCustomFieldDetails(ObjectViewData view, JSONObject attribute, JSONArray right,
			JSONObject record) {
		JSONObject rightObject = right != null ? right.optJSONObject(0) : null;
		String tagName = rightObject != null ? rightObject.optString("tagName") : "";
		String tag = rightObject != null ? rightObject.optString("tag") : "";
		JSONObject customObject = null;
		JSONArray customAttributes = record.optJSONArray("customAttributes");
		if (customAttributes != null) {
			for (int index = 0; index < customAttributes.length() && customObject == null; index++) {
				JSONObject custom = customAttributes.optJSONObject(index);
				if (custom != null && (("radio".equals(tag)
						&& attribute.optString("attributeId").equals(custom.optString("customAttributeId")))
						|| tagName.equals(custom.optString("customAttributeName")))) {
					customObject = custom;
				}
			}
		}
		String value = "";
		if (customObject != null) {
			value = customObject.optString("customAttributeValue").trim();
			JSONArray checkedIds = customObject.optJSONArray("attributeValues");
			if ("check".equals(tag) && checkedIds != null && right != null) {
				StringBuilder names = new StringBuilder();
				for (int index = 0; index < right.length(); index++) {
					JSONObject option = right.optJSONObject(index);
					for (int checked = 0; option != null && checked < checkedIds.length(); checked++) {
						if (option.optString("tagId").equals(checkedIds.optString(checked))) {
							if (names.length() > 0) {
								names.append(", ");
							}
							names.append(option.optString("tagName"));
						}
					}
				}
				value = names.toString();
			} else if (value.contains("||")) {
				value = value.split("\\|\\|")[1];
			}
		}
		if ("null".equalsIgnoreCase(value)) {
			value = "";
		}
		view.setValue(value);
		setTagDetails(view, tag, tagName, value, rightObject != null ? rightObject.optString("value") : "");
		return true;
	}

	/**
	 * Shows a value according to its tag: phone numbers and emails start a call or a mail, links
	 * open the browser, switches read Yes or No, currency values get the symbol and HTML text is
	 * drawn in a web view.
	 */
	private void setTagDetails(ObjectViewData view, String tag, String tagName, String value, String appendUrl) {
		boolean hasValue = !"".equals(value);
		if ("phone".equals(tag)) {
			view.setActionType("Phone");
			view.setHasClick(hasValue);
			view.setValueColor(Color.BLUE);
		} else if ("email".equals(tag)) {
			view.setActionType("Email");
			view.setHasClick(hasValue);
			view.setValueColor(Color.BLUE);
		} else if ("link".equals(tag) || "url".equals(tag)) {
			view.setActionType("link");
			view.setAppendUrl(appendUrl);
			view.setHasClick(hasValue);
			view.setValueColor(Color.BLUE);
		} else if ("toggle".equals(tag) || "on_off".equals(tag)) {
			view.setValue("Y".equals(value) || "true".equals(value) ? "Yes" : "No");
		} else if (hasValue && ("currency".equals(tag) || commonUtil.isCurrencyFieldForViewPage(tagName, objectId)
				|| commonUtil.tagNameCurrencyCode(objectId, tagName))) {
			view.setValue(currencySymbol + " " + value);
		} else if (("textarea".equals(tag) || "simpleTextarea".equals(tag)) && value.contains("<")
				&& value.contains(">")) {
			view.setWebView(true);
		}
	}

	/**
	 * Adds one "Address" row per stored address of an address field, labelled with its address type
	 * (or, for an address without one, the matching address attribute), with the address lines joined by line breaks.
	 *
	 * @return the last row added, or null
	 */
	private ObjectViewData addAddressRows(List<ObjectViewItemData> rows, JSONObject attribute, JSONObject record,
			int color) {
		ObjectViewData lastRow = null;
		JSONArray addresses = record.optJSONArray("addresses");
		JSONArray addressList = attribute.optJSONArray("addressList");
		if (addresses == null || addressList == null) {
			return null;
		}
		for (int index = 0; index < addresses.length(); index++) {
			JSONObject address = addresses.optJSONObject(index);
			if (address == null) {
				continue;
			}
			String label = address.optString("addressType");
			for (int listIndex = 0; listIndex < addressList.length(); listIndex++) {
				JSONObject addressAttribute = addressList.optJSONObject(listIndex);
				if (addressAttribute != null && label.isEmpty() && address.optString("addressAttributeId")
						.equals(addressAttribute.optString("addressAttributeId"))) {
					JSONObject labelObject = addressAttribute.optJSONObject("label");
					if (labelObject != null) {
						label = Html.fromHtml(labelObject.optString("modifiedLabel")).toString();
					}
				}
			}
			StringBuilder lines = new StringBuilder();
			for (String key : new String[] { "addressLine1", "addressLine2", "city", "state", "zipCode",
					"countryName" }) {
				String part = address.optString(key).trim();
				if (!"".equals(part) && !"null".equalsIgnoreCase(part)) {
					if (lines.length() > 0) {
						lines.append("<br>");
					}
					lines.append(part);
				}
			}
			if (lines.length() == 0) {
				continue;
			}
			ObjectViewData view = new ObjectViewData();
			view.setLabelName(label);
			view.setValue(lines.toString());
			view.setDeliveryInstructions(address.optString("deliveryInstructions"));
			view.setActionType("Address");
			view.setHasClick(true);
			view.setColor(color);
			view.setValueColor(Color.BLUE);
			rows.add(new ObjectViewItemData(view, null));
			lastRow = view;
		}
		return lastRow;
	}

	/**
	 * Fills a contact field: one nested row per stored phone number ("phoneNumbers") or email
	 * address ("emailAddresses"), labelled with its type.
	 */
	private void setContactDetails(ObjectViewData view, String tagName, JSONObject record) {
		boolean isPhone = "phoneType".equals(tagName);
		JSONArray communications = record.optJSONArray(isPhone ? "phoneNumbers" : "emailAddresses");
		List<DropDown> types = isPhone ? defaultConstants.getPhoneTypes() : defaultConstants.getEmailTypes();
		List<ObjectViewData> contactObjects = new ArrayList<ObjectViewData>();
		if (communications != null) {
			for (int index = 0; index < communications.length(); index++) {
				JSONObject communication = communications.optJSONObject(index);
				if (communication == null) {
					continue;
				}
				String value = communication.optString(isPhone ? "phoneNumber" : "emailAddress").trim();
				if ("".equals(value)) {
					continue;
				}
				String typeCode = communication.optString(isPhone ? "phoneTypeCode" : "emailTypeCode");
				String typeName = typeCode;
				if (types != null) {
					for (DropDown type : types) {
						if (type != null && typeCode.equals(type.getTypeCode())) {
							typeName = type.getName();
						}
					}
				}
				ObjectViewData contact = new ObjectViewData();
				contact.setLabelName(typeName);
				contact.setValue(value);
				contact.setActionType(isPhone ? "Phone" : "Email");
				contact.setSMSEnabled(isPhone && "Y".equals(communication.optString("isSmsEnabled")));
				contact.setHasClick(true);
				contact.setValueColor(Color.BLUE);
				contactObjects.add(contact);
			}
		}
		view.setValue("");
		view.setActionType("Contact");
		view.setContactObjects(contactObjects);
	}

	/**
	 * A field shows the record's customer or contact when its tag name is the name key paired
	 * with that id key, for example "accountName" with "accountId".
	 */
	private boolean isAssociation(String tagName, String idKey) {
		return !"".equals(idKey) && idKey.endsWith("Id")
				&& tagName.equals(idKey.substring(0, idKey.length() - 2) + "Name");
	}

	private void setAssociation(ObjectViewData view, long associationObjectId, long associationObjectRefId) {
		if (associationObjectRefId > 0 && !"".equals(view.getValue())) {
			view.setActionType("Association");
			view.setAssociationObjectId(associationObjectId);
			view.setAssociationObjectRefId(associationObjectRefId);
			view.setHasClick(true);
			view.setValueColor(Color.BLUE);
		}
	}

	private String getValue(JSONObject record, String tagName) {
		String value = record.optString(tagName).trim();
		return "null".equalsIgnoreCase(value) ? "" : value;
	}

	/**
	 * Symbol of the record's currency, or of the user's currency when the record has none.
	 */
	private String getCurrencySymbol(String currencyCode) {
		String code = currencyCode;
		if ((code == null || "".equals(code)) && defaultConstants.getUserData() != null) {
			code = defaultConstants.getUserData().getCurrencyCode();
		}
		String symbol = code != null ? CurrencySymbol.currnecyMap.get(code) : null;
		return symbol != null ? symbol : (code != null ? code : "");
	}
}
