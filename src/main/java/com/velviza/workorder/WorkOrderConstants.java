/*
 * Holds work order settings for the whole process as one shared instance: status, label, team,
 * view, tax, currency, template and code lists, plus text flags and privilege data. Other code
 * fills it through the setters and reads it either directly or through the HomeViewsObject getters
 * used by the shared home screens. Nothing is loaded here, so every value stays null, or false for
 * the privilege flag, until a setter is called. Several interface getters return a fixed null or 0
 * because this object keeps no such data.
 */
package com.velviza.workorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkOrderConstants implements HomeViewsObject {
	/**
	 * Static, so the values set here outlive any one screen and stay until they are replaced.
	 */
	private static WorkOrderConstants workOrderConstants = null;
	private JSONArray quickLinks, collaborationArray, viewSettingsArray;
	private List<String> workOrderHomeViews;
	private String defaultHomePage = null;
	private List<String> collaborationOptions;
	private Map<String, String> collaborationOptionsMap;
	/**
	 * Both address lists start out null and are only ever assigned whole lists, never added to
	 * here.
	 */
	private List<DropDown> addressTypeEnabled = null, addressTypeList = null;
	/**
	 * Each list is stored as given, so a caller that later changes its own list also changes what
	 * the getters return.
	 */
	private List<DropDown> workOrderStatusesListEnabled, labelsList, teamList, sharedViews, myViews,
			singleRateTaxesList, multiRateTaxesList, pdfTempaltesList, currencyList,
			emailTemplates, problemCodesList, severitiesList, urgenciesList, resolutionCodesList;
	private List<DropDown> worKOrderStatusesListEnabled;
	/**
	 * False until setHasManagePrivilege is called; it is returned by isHasManagePrivilege.
	 */
	private boolean hasManagePrivilege = false;
    /**
     * Privilege details kept as a Bundle alongside the single boolean flag.
     */
    private Bundle privilegeInfo;
	private JSONObject indexObject = null;
    /**
     * These flags are kept as text, not booleans; for example, isMultiCurrency is a String, and
     * callers compare its value themselves.
     */
    private String taxationType, taxationLevel, autoGenerate, isMultiCurrency, defaultPdfTemplate, approverEnabled, approverType, defaultMenuId;
	private List<DropDown> dispatchCalendarList;


	/**
	 * The first call creates the instance and every later call returns that same object, along
	 * with whatever was last set on it.
	 */
	public static WorkOrderConstants getWorkOrderConstantsInstance() {
		if (workOrderConstants == null) {
			workOrderConstants = new WorkOrderConstants();
		}
		return workOrderConstants;
	}

	@Override
	public void setContext(Context context) {

	}

	@Override
	public List<DropDown> getCategoriesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getMyViews() {
		return myViews;
	}

	@Override
	public List<DropDown> getSharedViews() {
		return sharedViews;
	}

	@Override
	public List<DropDown> getTypeEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getLeadRanksEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getStatusesEnabled() {
		return workOrderStatusesListEnabled;
	}

	@Override
	public List<DropDown> getLeadSourcesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getSalesStagesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getTags() {
		return labelsList;
	}

	public void setLabelsList(List<DropDown> labelsList) {
		this.labelsList = labelsList;
	}

	@Override
	public List<DropDown> getTeamList() {
		return teamList;
	}

	public void setTeamList(List<DropDown> teamList) {
		this.teamList = teamList;
	}

	@Override
	public List<DropDown> getPrioritiesEnabled() {

		return null;
	}

	@Override
	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return collaborationOptionsMap;
	}

	@Override
	public String getObjectRefIdKey() {
		return null;
	}

	@Override
	public String getSearchTextHint() {
		return null;
	}

	@Override
	public String getSearchTextResultHint() {
		return null;
	}

	@Override
	public String getNewObjectHint() {
		return null;
	}

	@Override
	public String getCreateFragmentTagName() {
		return null;
	}

	@Override
	public int getNoDataIcon() {
		return 0;
	}

	@Override
	public boolean isHasManagePrivilege() {
		return hasManagePrivilege;
	}

    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    @Override
    public Fragment getCreateFragment() {

		return null;
	}

	@Override
	public String getUpdatedWebLayout(Context context) {
		return VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderWebLayout(context);
	}

	@Override
	public JSONArray getQuickLinks() {
		return quickLinks;
	}

	public void setQuickLinks(JSONArray quickLinks) {
		this.quickLinks = quickLinks;
	}

	@Override
	public JSONArray getCollaborationArray() {
		return collaborationArray;
	}

	public void setCollaborationArray(JSONArray collaborationArray) {
		this.collaborationArray = collaborationArray;
	}

	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}

	public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
		this.collaborationOptionsMap = collaborationOptionsMap;
	}

	@Override
	public List<DropDown> getCustomViews() {
		return null;
	}

	@Override
	public JSONArray getPrivilegeSetting() {
		return null;
	}

	/**
	 * Getter for the WorkOrder HomePage Views.
	 * @return the views object.
	 */
	public List<String> getWorkOrderHomeViews() {
		return workOrderHomeViews;
	}

	/**
	 * Setter for the WorkOrder HomePage Views
	 * @param workOrderHomeViews the views object.
	 */
	public void setWorkOrderHomeViews(List<String> workOrderHomeViews) {
		this.workOrderHomeViews = workOrderHomeViews;
	}

	/**
	 * Getter for getting default home page.
	 * @return returns default home page.
	 */
	public String getDefaultHomePage() {
		return defaultHomePage;
	}

	/**
	 * setter for setting default home page.
	 * @param defaultHomePage default home page.
	 */
	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}

	public List<DropDown> getAddressTypeEnabled() {
		return addressTypeEnabled;
	}

	public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
		this.addressTypeEnabled = addressTypeEnabled;
	}

	public List<DropDown> getAddressTypeList() {
		return addressTypeList;
	}

	public void setAddressTypeList(List<DropDown> addressTypeList) {
		this.addressTypeList = addressTypeList;
	}
	public JSONArray getViewSettingsArray() {
		return viewSettingsArray;
	}
	public void setViewSettingsArray(JSONArray viewSettingsArray) {
		this.viewSettingsArray = viewSettingsArray;
	}


	/**
	 * The spelling "WorK" is only in the method name; it writes workOrderStatusesListEnabled, the
	 * field that getStatusesEnabled reads.
	 */
	public void setWorKOrderStatusesListEnabled(List<DropDown> workOrderStatusesListEnabled) {
		this.workOrderStatusesListEnabled = workOrderStatusesListEnabled;
	}


	public void setHasManagePrivilege(boolean hasManagePrivilege) {
		this.hasManagePrivilege = hasManagePrivilege;
	}

	public List<DropDown> getSingleRateTaxesList() {
		return singleRateTaxesList;
	}

	public void setSingleRateTaxesList(List<DropDown> singleRateTaxesList) {
		this.singleRateTaxesList = singleRateTaxesList;
	}

	public List<DropDown> getMultiRateTaxesList() {
		return multiRateTaxesList;
	}

	public void setMultiRateTaxesList(List<DropDown> multiRateTaxesList) {
		this.multiRateTaxesList = multiRateTaxesList;
	}

	public String getTaxationType() {
		return taxationType;
	}

	public void setTaxationType(String taxationType) {
		this.taxationType = taxationType;
	}

	public String getTaxationLevel() {
		return taxationLevel;
	}

	public void setTaxationLevel(String taxationLevel) {
		this.taxationLevel = taxationLevel;
	}

	public JSONObject getIndexObject() {
		return indexObject;
	}

	public void setIndexObject(JSONObject indexObject) {
		this.indexObject = indexObject;
	}

	public String getAutoGenerate() {
		return autoGenerate;
	}

	public void setAutoGenerate(String autoGenerate) {
		this.autoGenerate = autoGenerate;
	}

	public List<DropDown> getPdfTemplatesList() {
		// Reads the field spelled pdfTempaltesList; the getter and setter names use the correct
		// spelling.
		return pdfTempaltesList;
	}

	public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
		this.pdfTempaltesList = pdfTempaltesList;
	}

	public String getDefaultPdfTemplate() {
		return defaultPdfTemplate;
	}

	public void setDefaultPdfTemplate(String defaultPdfTemplate) {
		this.defaultPdfTemplate = defaultPdfTemplate;
	}

	public String getIsMultiCurrency() {
		// Returns the raw text value; there is no parsing to a boolean here.
		return isMultiCurrency;
	}

	public void setIsMultiCurrency(String isMultiCurrency) {
		this.isMultiCurrency = isMultiCurrency;
	}

	public List<DropDown> getCurrencyList() {
		return currencyList;
	}

	public void setCurrencyList(List<DropDown> currencyList) {
		this.currencyList = currencyList;
	}

	/**
	 * Sets the list that getSharedViews returns through the interface; setMyViews below does the
	 * same for getMyViews.
	 */
	public void setSharedViews(List<DropDown> sharedViews) {
		this.sharedViews = sharedViews;
	}

	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	public List<DropDown> getEmailTemplates() {
		return emailTemplates;
	}

	public void setEmailTemplates(List<DropDown> emailTemplates) {
		this.emailTemplates = emailTemplates;
	}

	public String getApproverEnabled() {
		return approverEnabled;
	}

	public void setApproverEnabled(String approverEnabled) {
		this.approverEnabled = approverEnabled;
	}

	public String getApproverType() {
		return approverType;
	}

	public void setApproverType(String approverType) {
		this.approverType = approverType;
	}

	public List<DropDown> getProblemCodesList() {
		return problemCodesList;
	}

	public void setProblemCodesList(List<DropDown> problemCodesList) {
		this.problemCodesList = problemCodesList;
	}

	public List<DropDown> getSeveritiesList() {
		return severitiesList;
	}

	public void setSeveritiesList(List<DropDown> severitiesList) {
		this.severitiesList = severitiesList;
	}

	public List<DropDown> getUrgenciesList() {
		return urgenciesList;
	}

	public void setUrgenciesList(List<DropDown> urgenciesList) {
		this.urgenciesList = urgenciesList;
	}

	public List<DropDown> getResolutionCodesList() {
		return resolutionCodesList;
	}

	public void setResolutionCodesList(List<DropDown> resolutionCodesList) {
		this.resolutionCodesList = resolutionCodesList;
	}

	public String getDefaultMenuId() {
		return defaultMenuId;
	}

	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;
	}

	public List<DropDown> getDispatchCalendarList() {
		// Null until setDispatchCalendarList is called; the list is returned as stored, without
		// being copied.
		return dispatchCalendarList;
	}

	public void setDispatchCalendarList(List<DropDown> dispatchCalendarList) {
		this.dispatchCalendarList = dispatchCalendarList;
	}
}
