/*
 * Holds the expense report module's configuration in one shared, lazily created instance, so
 * screens and helpers read the same statuses, categories, departments, attendee types, currencies,
 * views and privilege flag. Other code fills it through the setters and reads it back through the
 * getters, several of which implement HomeViewsObject for the home screen. Nothing here loads,
 * filters or derives data: each setter stores the reference it is given and each getter returns it
 * as is, so a field stays null until its setter runs. setContext must be called before any method
 * that reads string resources.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ExpenseReportConstants implements HomeViewsObject {

	/**
	 * The one shared instance; null until getExpenseReportConstantsInstance is first called.
	 */
	private static ExpenseReportConstants expenseReportConstants = null;
	private JSONArray quickLinks;
	private JSONArray collaborationArray;
	private Context context;
	/**
	 * Read by ExpenseReportHelper.getDefaultHomePageMenuId together with defaultHomePage.
	 */
	private String defaultMenuId;
	private JSONArray viewSecuritySettings = null;

	/**
	 * Full status list, paired with the enabled list below; the two are set separately and nothing
	 * here derives one from the other, and getStatusesEnabled returns only the enabled one.
	 */
	private List<DropDown> expenseReportStatusesList;
	private List<DropDown> expenseReportStatusesListEnabled;
	private List<DropDown> expenseCategoriesList;
	private List<DropDown> expenseCategoriesListEnabled;

	private List<DropDown> currencyConversionsList;

	/**
	 * Package-private, unlike most fields, so other classes in this package can read or assign
	 * these lists without the accessors.
	 */
	List<DropDown> departmentsList;
	List<DropDown> departmentsEnabledList;

	private List<DropDown> attendeeTypeList;
	private List<DropDown> attendeeTypeListEnabled;

	/**
	 * Stays 0 until setOppConfigRev stores a value; this class only stores and returns it.
	 */
	private long oppConfigRev = 0l;
	/**
	 * Also package-private and null until set; ExpenseReportHelper.getAddressTypes reads the
	 * enabled list.
	 */
	List<DropDown> addressTypeEnabled = null;
	List<DropDown> addressTypeList = null;
	private String defaultHomePage = null;
	/**
	 * False until setHasManagePrivilege is called; reported through isHasManagePrivilege.
	 */
	private boolean hasManagePrivilege = false;
	private List<String> expenseHomeViews;
	/**
	 * autoGenerate, isMultiCurrency and isApprovalEnabled are kept as Strings exactly as set;
	 * nothing here parses them into booleans.
	 */
	private String autoGenerate;
	private List<DropDown> emailTemplates;
	private String isMultiCurrency;
	private List<String> currencies = null;
	private String managerName;
	private String departmentName;
	private String departmentId;
	private String isApprovalEnabled;

	private List<DropDown> labelsList;

	/**
	 * Private so that instances come only from getExpenseReportConstantsInstance.
	 */
	private ExpenseReportConstants() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * data stored by one caller is what every other caller reads.
	 */
	public static ExpenseReportConstants getExpenseReportConstantsInstance() {

		if (expenseReportConstants == null) {
			expenseReportConstants = new ExpenseReportConstants();
		}
		return expenseReportConstants;

	}

	// Custom Views
	private List<DropDown> myViews = null;
	/**
	 * Both view lists start null and are returned by getMyViews and getSharedViews exactly as set.
	 */
	private List<DropDown> sharedViews = null;

	private List<String> collaborationOptions;
	/**
	 * Set independently of collaborationOptions; no check keeps the list and the map consistent
	 * with each other.
	 */
	private Map<String, String> collaborationOptionsMap;

	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	public void setSharedViews(List<DropDown> sharedViews) {
		this.sharedViews = sharedViews;
	}

	/**
	 * Stores the Context used for resource lookups; getSearchTextHint, getNewObjectHint and
	 * getCreateFragmentTagName call context.getResources() and throw NullPointerException while it
	 * is still null.
	 */
	@Override
	public void setContext(Context context) {
		this.context = context;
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

	/**
	 * Serves the enabled statuses to HomeViewsObject callers; the full list is only reachable
	 * through getExpenseReportStatusesList.
	 */
	@Override
	public List<DropDown> getStatusesEnabled() {

		return expenseReportStatusesListEnabled;
	}

	public void setExpenseReportStatusesListEnabled(List<DropDown> expenseReportStatusesListEnabled) {
		this.expenseReportStatusesListEnabled = expenseReportStatusesListEnabled;
	}

	@Override
	public List<DropDown> getLeadSourcesEnabled() {

		return null;
	}

	@Override
	public List<DropDown> getSalesStagesEnabled() {

		return null;
	}

	/**
	 * Returns the labels stored by setLabelsList; ExpenseReportHelper.getTagsList reads them
	 * through this method.
	 */
	@Override
	public List<DropDown> getTags() {
		return labelsList;
	}

	public void setLabelsList(List<DropDown> labelsList) {
		this.labelsList = labelsList;
	}

	@Override
	public List<DropDown> getTeamList() {

		return null;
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

	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}

	public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
		this.collaborationOptionsMap = collaborationOptionsMap;
	}

	/**
	 * Names the key, "id", under which a record's reference id is looked up; ExpenseReportHelper
	 * returns the same key.
	 */
	@Override
	public String getObjectRefIdKey() {
		return "id";
	}

	/**
	 * Reads the resource on each call, so the text follows the current Context's locale.
	 */
	@Override
	public String getSearchTextHint() {
		return context.getResources().getString(R.string.search_expense_report);
	}
	
	@Override
	public String getSearchTextResultHint() {
		return null;
	}

	@Override
	public String getNewObjectHint() {
		return context.getResources().getString(R.string.new_expense_report);
	}

	@Override
	public String getCreateFragmentTagName() {
		return context.getResources().getString(R.string.create_expense_report);
	}

	@Override
	public int getNoDataIcon() {
		return 0;
	}

	@Override
	public boolean isHasManagePrivilege() {

		return hasManagePrivilege;
	}

	public void setHasManagePrivilege(boolean hasManagePrivilege) {
		this.hasManagePrivilege = hasManagePrivilege;
	}

	/**
	 * Builds a new ExpenseReportCreate fragment on every call rather than reusing one.
	 */
	@Override
	public Fragment getCreateFragment() {
		Fragment expenseReportCreateForm = new ExpenseReportCreate();
		return expenseReportCreateForm;
	}

	@Override
	public String getUpdatedWebLayout(Context context) {
		return null;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getQuickLinks.
	 */
	public void setQuickLinks(JSONArray quickLinks) {
		this.quickLinks = quickLinks;

	}

	@Override
	public JSONArray getQuickLinks() {
		return quickLinks;
	}

	public void setCollaborationArray(JSONArray collaborationArray) {
		this.collaborationArray = collaborationArray;

	}

	@Override
	public JSONArray getCollaborationArray() {
		return collaborationArray;
	}

	@Override
	public List<DropDown> getCustomViews() {
		return null;
	}

	@Override
	public JSONArray getPrivilegeSetting() {
		return null;
	}

	public List<String> getExpenseHomeViews() {

		return expenseHomeViews;
	}

	public void setExpenseHomeViews(List<String> expenseHomeViews) {
		this.expenseHomeViews = expenseHomeViews;
	}

	public JSONArray getViewSecuritySettings() {

		return viewSecuritySettings;
	}

	public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
		this.viewSecuritySettings = viewSecuritySettings;
	}

	public long getOppConfigRev() {
		return oppConfigRev;
	}

	public void setOppConfigRev(long oppConfigRev) {
		this.oppConfigRev = oppConfigRev;
	}

	public String getDefaultHomePage() {

		return defaultHomePage;
	}

	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;

	}

	public String getDefaultMenuId() {

		return defaultMenuId;
	}

	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;

	}

	public List<DropDown> getExpenseReportStatusesList() {
		return expenseReportStatusesList;
	}

	public void setExpenseReportStatusesList(List<DropDown> expenseReportStatusesList) {
		this.expenseReportStatusesList = expenseReportStatusesList;
	}

	/**
	 * The enabled categories are stored by setCategoriesEnabled and the full list by
	 * setCategoriesList, whose names differ from these getters.
	 */
	public List<DropDown> getExpenseCategoriesListEnabled() {
		return expenseCategoriesListEnabled;
	}

	public void setCategoriesEnabled(List<DropDown> expenseCategoriesListEnabled) {
		this.expenseCategoriesListEnabled = expenseCategoriesListEnabled;
	}

	public List<DropDown> getExpenseCategoriesList() {
		return expenseCategoriesList;
	}

	public void setCategoriesList(List<DropDown> expenseCategoriesList) {
		this.expenseCategoriesList = expenseCategoriesList;
	}

	public List<DropDown> getDepartmentsEnabledList() {
		return departmentsEnabledList;
	}

	public void setDepartmentsEnabledList(List<DropDown> departmentsEnabledList) {
		this.departmentsEnabledList = departmentsEnabledList;
	}

	public List<DropDown> getDepartmentsList() {
		return departmentsList;
	}

	/**
	 * Like every setter here, keeps the caller's list object, so edits made to that list
	 * afterwards are visible to all readers.
	 */
	public void setDepartmentsList(List<DropDown> departmentsList) {
		this.departmentsList = departmentsList;
	}

	public String getAutoGenerate() {
		return autoGenerate;
	}

	public List<DropDown> getEmailTemplates() {
		return emailTemplates;
	}

	public void setEmailTemplates(List<DropDown> emailTemplates) {
		this.emailTemplates = emailTemplates;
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

	public void setAutoGenerate(String autoGenerate) {
		this.autoGenerate = autoGenerate;
	}

	public List<DropDown> getCurrencyConversionsList() {
		return currencyConversionsList;
	}

	public void setCurrencyConversionsList(List<DropDown> currencyConversionsList) {
		this.currencyConversionsList = currencyConversionsList;
	}

	public String getIsMultiCurrency() {
		return isMultiCurrency;
	}

	public void setIsMultiCurrency(String isMultiCurrency) {
		this.isMultiCurrency = isMultiCurrency;
	}

	/**
	 * Returned by ExpenseReportHelper.getCurrenciesEnabledList; null until setCurrencies runs.
	 */
	public List<String> getCurrencies() {
		return currencies;
	}

	public void setCurrencies(List<String> currencies) {
		this.currencies = currencies;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getIsApprovalEnabled() {
		return isApprovalEnabled;
	}

	public void setIsApprovalEnabled(String isApprovalEnabled) {
		this.isApprovalEnabled = isApprovalEnabled;
	}

    /**
     * Attendee types follow the same pattern as statuses: a full list and an enabled list, each
     * set on its own.
     */
    public List<DropDown> getAttendeeTypeList() {
        return attendeeTypeList;
    }

    public void setAttendeeTypeList(List<DropDown> attendeeTypeList) {
        this.attendeeTypeList = attendeeTypeList;
    }

    public List<DropDown> getAttendeeTypeListEnabled() {
        return attendeeTypeListEnabled;
    }

    public void setAttendeeTypeListEnabled(List<DropDown> attendeeTypeListEnabled) {
        this.attendeeTypeListEnabled = attendeeTypeListEnabled;
    }
}
