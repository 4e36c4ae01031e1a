package com.velviza.velviza.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One option of a drop-down, tag or picker list: an id, its display name and the extra data some lists carry.
 */
public class DropDown {

	@Override
	public String toString() {
		// Adapters that show DropDown items directly display the name.
		return name;
	}

	private String id;
	private String name;
	private String type;
	private String typeCode;
	private String dependentId;
	private String subject;
	private String customMessage;
	private String conversionRate;
	private boolean enabled;
	private boolean checked;
	private Object objectData;
	private JSONArray objectArray;
	private JSONObject jsonObject;
	private JSONArray expenseAttendeeArray;
	private JSONArray expenseCategoryItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getDependentId() {
		return dependentId;
	}

	public void setDependentId(String dependentId) {
		this.dependentId = dependentId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCustomMessage() {
		return customMessage;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}

	public String getConversionRate() {
		return conversionRate;
	}

	public void setConversionRate(String conversionRate) {
		this.conversionRate = conversionRate;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Object getObjectData() {
		return objectData;
	}

	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}

	public JSONArray getObjectArray() {
		return objectArray;
	}

	public void setObjectArray(JSONArray objectArray) {
		this.objectArray = objectArray;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONArray getExpenseAttendeeArray() {
		return expenseAttendeeArray;
	}

	public void setExpenseAttendeeArray(JSONArray expenseAttendeeArray) {
		this.expenseAttendeeArray = expenseAttendeeArray;
	}

	public JSONArray getExpenseCategoryItems() {
		return expenseCategoryItems;
	}

	public void setExpenseCategoryItems(JSONArray expenseCategoryItems) {
		this.expenseCategoryItems = expenseCategoryItems;
	}
}
