package com.velviza.velviza.data;

import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in session's shared data: the firm and user, the user data, and the drop-down lists
 * and settings the startup pass loads. One instance for the whole app; clearInstance() drops it
 * when the user logs off, so the next session starts from empty lists.
 */
public class DefaultConstants {

	private static DefaultConstants defaultConstants = null;

	private UserData userData;

	private String firmId;
	private String userId;
	private String phoneNumber;
	private String callType;
	private String accessFeatures;
	private String appCommonContent;
	private String isAutoCopyEmailAddress;
	private String fromObjectId;
	private String fromObjectRefId;
	private String fromObjectRefName;
	private boolean userDataCalled;
	private boolean addsettingsUpdated;
	private long configDataRevision;
	private long numOfContConfigUpdated;
	private long numOfLeadConfigUpdated;
	private long numOfOppConfigUpdated;
	private long numOfCustConfigUpdated;
	private long numOfCaseConfigUpdated;
	private HashMap<String, String> appList;
	private HashMap<Long, String> checkAccessForObject;
	private JSONArray homePageSettings;
	private List<String> calendarConfig;
	private List<String> taskConfig;
	private List<String> followupsConfig;
	private Map<String, Employee> employeesMap;
	private EmployeeWorkShift defaultWorkshift;
	private List<AppComCountry> countryList;
	private List<DropDown> addressTypeList;
	private List<DropDown> activitiesTagsList;
	private List<DropDown> statusList;
	private List<DropDown> statusEnabled;
	private List<DropDown> industriesList;
	private List<DropDown> industriesEnabled;
	private List<DropDown> marketList;
	private List<DropDown> marketsEnabled;
	private List<DropDown> segmentList;
	private List<DropDown> segmentListEnabled;
	private List<DropDown> employeeRangeList;
	private List<DropDown> employeeRangeEnabled;
	private List<DropDown> phoneTypes;
	private List<DropDown> phoneTypeList;
	private List<DropDown> emailTypes;
	private List<DropDown> emailTypeList;
	private List<DropDown> territoryList;
	private List<DropDown> territoriesEnabled;
	private List<DropDown> priorityList;
	private List<DropDown> prioritiesEnabled;
	private List<DropDown> categoryList;
	private List<DropDown> categoriesEnabled;
	private DefaultConstants() {
	}

	public static DefaultConstants getDefaultConstantsInstance() {
		if (defaultConstants == null) {
			defaultConstants = new DefaultConstants();
		}
		return defaultConstants;
	}

	public static void clearInstance() {
		defaultConstants = null;
	}

	/**
	 * The user data stored by AppCommonUtil.saveUserData, read from the appuserdata table.
	 */
	public UserData getUserData() {
		if (userData == null) {
			userData = new UserData();
		}
		return userData;
	}

	public String getFirmId() {
		return firmId;
	}

	public void setFirmId(String firmId) {
		this.firmId = firmId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public String getAccessFeatures() {
		return accessFeatures;
	}

	public void setAccessFeatures(String accessFeatures) {
		this.accessFeatures = accessFeatures;
	}

	public String getAppCommonContent() {
		return appCommonContent;
	}

	public void setAppCommonContent(String appCommonContent) {
		this.appCommonContent = appCommonContent;
	}

	public String getIsAutoCopyEmailAddress() {
		return isAutoCopyEmailAddress;
	}

	public void setIsAutoCopyEmailAddress(String isAutoCopyEmailAddress) {
		this.isAutoCopyEmailAddress = isAutoCopyEmailAddress;
	}

	public String getFromObjectId() {
		return fromObjectId;
	}

	public void setFromObjectId(String fromObjectId) {
		this.fromObjectId = fromObjectId;
	}

	public String getFromObjectRefId() {
		return fromObjectRefId;
	}

	public void setFromObjectRefId(String fromObjectRefId) {
		this.fromObjectRefId = fromObjectRefId;
	}

	public String getFromObjectRefName() {
		return fromObjectRefName;
	}

	public void setFromObjectRefName(String fromObjectRefName) {
		this.fromObjectRefName = fromObjectRefName;
	}

	public boolean isUserDataCalled() {
		return userDataCalled;
	}

	public void setUserDataCalled(boolean userDataCalled) {
		this.userDataCalled = userDataCalled;
	}

	public boolean isAddsettingsUpdated() {
		return addsettingsUpdated;
	}

	public void setAddsettingsUpdated(boolean addsettingsUpdated) {
		this.addsettingsUpdated = addsettingsUpdated;
	}

	public long getConfigDataRevision() {
		return configDataRevision;
	}

	public void setConfigDataRevision(long configDataRevision) {
		this.configDataRevision = configDataRevision;
	}

	public long getNumOfContConfigUpdated() {
		return numOfContConfigUpdated;
	}

	public void setNumOfContConfigUpdated(long numOfContConfigUpdated) {
		this.numOfContConfigUpdated = numOfContConfigUpdated;
	}

	public long getNumOfLeadConfigUpdated() {
		return numOfLeadConfigUpdated;
	}

	public void setNumOfLeadConfigUpdated(long numOfLeadConfigUpdated) {
		this.numOfLeadConfigUpdated = numOfLeadConfigUpdated;
	}

	public long getNumOfOppConfigUpdated() {
		return numOfOppConfigUpdated;
	}

	public void setNumOfOppConfigUpdated(long numOfOppConfigUpdated) {
		this.numOfOppConfigUpdated = numOfOppConfigUpdated;
	}

	public long getNumOfCustConfigUpdated() {
		return numOfCustConfigUpdated;
	}

	public void setNumOfCustConfigUpdated(long numOfCustConfigUpdated) {
		this.numOfCustConfigUpdated = numOfCustConfigUpdated;
	}

	public long getNumOfCaseConfigUpdated() {
		return numOfCaseConfigUpdated;
	}

	public void setNumOfCaseConfigUpdated(long numOfCaseConfigUpdated) {
		this.numOfCaseConfigUpdated = numOfCaseConfigUpdated;
	}

	public HashMap<String, String> getAppList() {
		return appList;
	}

	public void setAppList(HashMap<String, String> appList) {
		this.appList = appList;
	}

	public HashMap<Long, String> getCheckAccessForObject() {
		return checkAccessForObject;
	}

	public void setCheckAccessForObject(HashMap<Long, String> checkAccessForObject) {
		this.checkAccessForObject = checkAccessForObject;
	}

	public JSONArray getHomePageSettings() {
		return homePageSettings;
	}

	public void setHomePageSettings(JSONArray homePageSettings) {
		this.homePageSettings = homePageSettings;
	}

	public List<String> getCalendarConfig() {
		return calendarConfig;
	}

	public void setCalendarConfig(List<String> calendarConfig) {
		this.calendarConfig = calendarConfig;
	}

	public List<String> getTaskConfig() {
		return taskConfig;
	}

	public void setTaskConfig(List<String> taskConfig) {
		this.taskConfig = taskConfig;
	}

	public List<String> getFollowupsConfig() {
		return followupsConfig;
	}

	public void setFollowupsConfig(List<String> followupsConfig) {
		this.followupsConfig = followupsConfig;
	}

	public Map<String, Employee> getEmployeesMap() {
		return employeesMap;
	}

	public void setEmployeesMap(Map<String, Employee> employeesMap) {
		this.employeesMap = employeesMap;
	}

	public EmployeeWorkShift getDefaultWorkshift() {
		return defaultWorkshift;
	}

	public void setDefaultWorkshift(EmployeeWorkShift defaultWorkshift) {
		this.defaultWorkshift = defaultWorkshift;
	}

	public List<AppComCountry> getCountryList() {
		return countryList;
	}

	public void setCountryList(List<AppComCountry> countryList) {
		this.countryList = countryList;
	}

	public List<DropDown> getAddressTypeList() {
		return addressTypeList;
	}

	public void setAddressTypeList(List<DropDown> addressTypeList) {
		this.addressTypeList = addressTypeList;
	}

	public List<DropDown> getActivitiesTagsList() {
		return activitiesTagsList;
	}

	public void setActivitiesTagsList(List<DropDown> activitiesTagsList) {
		this.activitiesTagsList = activitiesTagsList;
	}

	public List<DropDown> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<DropDown> statusList) {
		this.statusList = statusList;
	}

	public List<DropDown> getStatusEnabled() {
		return statusEnabled;
	}

	public void setStatusEnabled(List<DropDown> statusEnabled) {
		this.statusEnabled = statusEnabled;
	}

	public List<DropDown> getIndustriesList() {
		return industriesList;
	}

	public void setIndustriesList(List<DropDown> industriesList) {
		this.industriesList = industriesList;
	}

	public List<DropDown> getIndustriesEnabled() {
		return industriesEnabled;
	}

	public void setIndustriesEnabled(List<DropDown> industriesEnabled) {
		this.industriesEnabled = industriesEnabled;
	}

	public List<DropDown> getMarketList() {
		return marketList;
	}

	public void setMarketList(List<DropDown> marketList) {
		this.marketList = marketList;
	}

	public List<DropDown> getMarketsEnabled() {
		return marketsEnabled;
	}

	public void setMarketsEnabled(List<DropDown> marketsEnabled) {
		this.marketsEnabled = marketsEnabled;
	}

	public List<DropDown> getSegmentList() {
		return segmentList;
	}

	public void setSegmentList(List<DropDown> segmentList) {
		this.segmentList = segmentList;
	}

	public List<DropDown> getSegmentListEnabled() {
		return segmentListEnabled;
	}

	public void setSegmentListEnabled(List<DropDown> segmentListEnabled) {
		this.segmentListEnabled = segmentListEnabled;
	}

	public List<DropDown> getEmployeeRangeList() {
		return employeeRangeList;
	}

	public void setEmployeeRangeList(List<DropDown> employeeRangeList) {
		this.employeeRangeList = employeeRangeList;
	}

	public List<DropDown> getEmployeeRangeEnabled() {
		return employeeRangeEnabled;
	}

	public void setEmployeeRangeEnabled(List<DropDown> employeeRangeEnabled) {
		this.employeeRangeEnabled = employeeRangeEnabled;
	}

	public List<DropDown> getPhoneTypes() {
		return phoneTypes;
	}

	public void setPhoneTypes(List<DropDown> phoneTypes) {
		this.phoneTypes = phoneTypes;
	}

	public List<DropDown> getPhoneTypeList() {
		return phoneTypeList;
	}

	public void setPhoneTypeList(List<DropDown> phoneTypeList) {
		this.phoneTypeList = phoneTypeList;
	}

	public List<DropDown> getEmailTypes() {
		return emailTypes;
	}

	public void setEmailTypes(List<DropDown> emailTypes) {
		this.emailTypes = emailTypes;
	}

	public List<DropDown> getEmailTypeList() {
		return emailTypeList;
	}

	public void setEmailTypeList(List<DropDown> emailTypeList) {
		this.emailTypeList = emailTypeList;
	}

	public List<DropDown> getTerritoryList() {
		return territoryList;
	}

	public void setTerritoryList(List<DropDown> territoryList) {
		this.territoryList = territoryList;
	}

	public List<DropDown> getTerritoriesEnabled() {
		return territoriesEnabled;
	}

	public void setTerritoriesEnabled(List<DropDown> territoriesEnabled) {
		this.territoriesEnabled = territoriesEnabled;
	}

	public List<DropDown> getPriorityList() {
		return priorityList;
	}

	public void setPriorityList(List<DropDown> priorityList) {
		this.priorityList = priorityList;
	}

	public List<DropDown> getPrioritiesEnabled() {
		return prioritiesEnabled;
	}

	public void setPrioritiesEnabled(List<DropDown> prioritiesEnabled) {
		this.prioritiesEnabled = prioritiesEnabled;
	}

	public List<DropDown> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<DropDown> categoryList) {
		this.categoryList = categoryList;
	}

	public List<DropDown> getCategoriesEnabled() {
		return categoriesEnabled;
	}

	public void setCategoriesEnabled(List<DropDown> categoriesEnabled) {
		this.categoriesEnabled = categoriesEnabled;
	}
}
