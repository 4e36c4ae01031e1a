package com.velviza.apputil;

import java.util.List;

import org.json.JSONArray;

/**
 * One cell of the record view page: a section header or a field with its label, value, colours
 * and the action a tap on it runs. {@link com.velviza.common.LoadIndexObject} builds these from
 * the web layout and the record JSON; ViewAdapter and ObjectViewContactAdapter draw them, and
 * OnViewPageActionClick reads them back from the tapped view's tag.
 */
public class ObjectViewData {

	/** Field label, or the section title for a section header. */
	private String labelName;

	/** Display text of the field. */
	private String value;

	/** Colour value (not a resource id) of the value text. */
	private int valueColor;

	/** Background colour value of the row. */
	private int color;

	/** What a tap does or how the value is drawn: Edit, Phone, Email, link, Address, Followup, Association, Contact, Array, AttendeeAndAssociate, billable. */
	private String actionType;

	/** Values of a list field (labels, attendees, associations). */
	private JSONArray valueArray;

	/** Key read from each valueArray entry for its display text. */
	private String valueKey;

	/** Object type of a linked record. */
	private long associationObjectId;

	/** Record id of a linked record, or of the record the attendees belong to. */
	private long associationObjectRefId;

	/** Where the row came from (the isFrom of the page for attendee rows). */
	private String column;

	/** Nested rows of a Contact field (one per phone or email). */
	private List<ObjectViewData> contactObjects;

	/** Delivery instructions shown under an address. */
	private String deliveryInstructions;

	/** "tableEnd" on the last row of a table section, so a separator is drawn. */
	private String tableview;

	/** Prefix of a link field (for example a site address or "skype:"). */
	private String appendUrl;

	/** Section layout JSON sent to the edit screen of that section. */
	private String sectionObject;

	/** True for a section title row. */
	private boolean sectionHeader;

	/** True when the section has a field the user may edit. */
	private boolean sectionEditable;

	/** True when the value is HTML drawn in a web view. */
	private boolean webView;

	/** True when tapping the value runs its action. */
	private boolean hasClick;

	/** True when the record's follow-up is already done. */
	private boolean followUpCompleted;

	/** True when a phone number offers SMS as well as calling. */
	private boolean smsEnabled;

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getValueColor() {
		return valueColor;
	}

	public void setValueColor(int valueColor) {
		this.valueColor = valueColor;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public JSONArray getValueArray() {
		return valueArray;
	}

	public void setValueArray(JSONArray valueArray) {
		this.valueArray = valueArray;
	}

	public String getValueKey() {
		return valueKey;
	}

	public void setValueKey(String valueKey) {
		this.valueKey = valueKey;
	}

	public long getAssociationObjectId() {
		return associationObjectId;
	}

	public void setAssociationObjectId(long associationObjectId) {
		this.associationObjectId = associationObjectId;
	}

	public long getAssociationObjectRefId() {
		return associationObjectRefId;
	}

	public void setAssociationObjectRefId(long associationObjectRefId) {
		this.associationObjectRefId = associationObjectRefId;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public List<ObjectViewData> getContactObjects() {
		return contactObjects;
	}

	public void setContactObjects(List<ObjectViewData> contactObjects) {
		this.contactObjects = contactObjects;
	}

	public String getDeliveryInstructions() {
		return deliveryInstructions;
	}

	public void setDeliveryInstructions(String deliveryInstructions) {
		this.deliveryInstructions = deliveryInstructions;
	}

	public String getTableview() {
		return tableview;
	}

	public void setTableview(String tableview) {
		this.tableview = tableview;
	}

	public String getAppendUrl() {
		return appendUrl;
	}

	public void setAppendUrl(String appendUrl) {
		this.appendUrl = appendUrl;
	}

	public String getSectionObject() {
		return sectionObject;
	}

	public void setSectionObject(String sectionObject) {
		this.sectionObject = sectionObject;
	}

	public boolean isSectionHeader() {
		return sectionHeader;
	}

	public void setSectionHeader(boolean sectionHeader) {
		this.sectionHeader = sectionHeader;
	}

	public boolean isSectionEditable() {
		return sectionEditable;
	}

	public void setSectionEditable(boolean sectionEditable) {
		this.sectionEditable = sectionEditable;
	}

	public boolean isWebView() {
		return webView;
	}

	public void setWebView(boolean webView) {
		this.webView = webView;
	}

	public boolean isHasClick() {
		return hasClick;
	}

	public void setHasClick(boolean hasClick) {
		this.hasClick = hasClick;
	}

	public boolean isFollowUpCompleted() {
		return followUpCompleted;
	}

	public void setFollowUpCompleted(boolean followUpCompleted) {
		this.followUpCompleted = followUpCompleted;
	}

	public boolean isSMSEnabled() {
		return smsEnabled;
	}

	public void setSMSEnabled(boolean smsEnabled) {
		this.smsEnabled = smsEnabled;
	}
}
