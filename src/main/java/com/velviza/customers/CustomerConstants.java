/*
 * Holds customer-module settings in one process-wide instance. These include dropdown lists for
 * SLAs, categories, payment terms, address types, tags, email templates, teams and views, along
 * with privilege flags, layout-change flags, a config revision and JSON settings. Every setter
 * stores its value as given and every getter returns it unchanged. getCustomerConstantsInstance
 * creates the instance on first use, and clearInstance drops it so the next call starts with every
 * field at its default. The class also answers HomeViewsObject queries for the customer screens:
 * the text hints read string resources through the Context passed to setContext, so that call must
 * come first, and the filter kinds customers lack return null.
 */
package com.velviza.customers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.OnAddNewSearchSelectObjects;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CustomerConstants implements HomeViewsObject{
	
	/**
	 * The single shared instance, named like the class itself; it is null until the first
	 * getCustomerConstantsInstance call and null again after clearInstance.
	 */
	private static CustomerConstants CustomerConstants = null;
	private List<DropDown> slasList;
	private List<DropDown> customerTagsList;
	private List<DropDown> emailTemplates;
    private List<DropDown> categoriesList;
    /**
     * The *Enabled lists (payment terms, SLAs, categories, address types) are kept beside the
     * matching full lists as separate fields; nothing in this class derives one from the other, so
     * each pair must be set on its own.
     */
    private List<DropDown> paymentTermEnabled;
    private List<DropDown> paymentTermList;
    private List<DropDown> slasEnabled;
    private List<DropDown> categoriesEnabled;
    /**
     * Stays null until setCallBack is called; this class only stores it for other code to read
     * through getCallBack.
     */
    private OnAddNewSearchSelectObjects callBack = null;

    private boolean hasManagePrivilege = false;
    private boolean hasAccessPrivilege = false;

    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> addressTypeList = null;
	
    /**
     * These change flags start false and only their setters change them; the only reset is
     * clearInstance, which replaces the whole object.
     */
    private boolean isLstSrchLayoutUpdated = false;
    private boolean isHmeSrchLayoutUpdated = false;
    private boolean isViewLayoutUpdated = false;
    private boolean isHomePageUpdated = false;
    private boolean isConfigModified = false;

    /**
     * Config revision, 0 until setCustConfigRev is called; CustomersHelper.getConfigRevision hands
     * it out unchanged.
     */
    private long custConfigRev = 0;

    private String defaultHomePage = null;
    private String defaultMenuId = null;

    private JSONArray viewSettingsArray = null;
    /**
     * The option list and the option map are set separately, so keeping them in step is up to
     * whoever calls the two setters.
     */
    private Map<String,String> collaborationOptionsMap;
    private List<String> collaborationOptions;

    private List<String> customerHomeViews;

    private List<DropDown> sharedViews;
    private List<DropDown> myViews;
    private List<DropDown> customViews=null;
    /**
     * Used by every resource-based hint method below; because it lives in the shared instance, it
     * stays until another setContext call or clearInstance.
     */
    private Context context;
    private Bundle privilegeInfo;

	/**
	 * Kept as a String rather than a boolean and passed through as given, so callers must
	 * interpret its text themselves.
	 */
	private String isHashTagEnable;

    private JSONArray quickLinks;
    private JSONArray collaborationArray;
    private JSONArray privilegeSetting;
    /**
     * Also a String and not parsed here, like autoGenerate below; CustomersHelper returns both
     * unchanged.
     */
    private String customerNumberIsMandatory;
    private String autoGenerate;

    private List<DropDown> teamList;


    private String territoryType;



	/**
	 * Lazy creation: the first call builds the object and later calls return that same object
	 * until clearInstance sets the field back to null.
	 */
	public static CustomerConstants getCustomerConstantsInstance(){
		if(CustomerConstants == null){
			CustomerConstants = new CustomerConstants();
		}
		return CustomerConstants;
	}
	
	/**
	 * Clear Instance
	 */
	public static void clearInstance() {
		// The next getCustomerConstantsInstance call then builds a fresh object with all defaults,
		// but any object that kept the old reference, such as a CustomersHelper created earlier,
		// goes on reading the old one.
		CustomerConstants = null;
	}

	/**
	 * Private, so instances can only be obtained through getCustomerConstantsInstance.
	 */
	private CustomerConstants(){

	}

    public String getCustomerNumberIsMandatory() {
        return customerNumberIsMandatory;
    }

    public void setCustomerNumberIsMandatory(String customerNumberIsMandatory) {
        this.customerNumberIsMandatory = customerNumberIsMandatory;
    }

    public String getAutoGenerate() {
        return autoGenerate;
    }

    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    public List<DropDown> getSlasList() {
		return slasList;
	}
	public void setSlasList(List<DropDown> sLaList) {
		this.slasList = sLaList;
	}
	public List<DropDown> getCategoriesList() {
		return categoriesList;
	}
    public List<DropDown> getSlasEnabled() {
        return slasEnabled;
    }

    public void setSlasEnabled(List<DropDown> slasEnabled) {
        this.slasEnabled = slasEnabled;
    }

    public void setCategoriesList(List<DropDown> categoriesList) {
		this.categoriesList = categoriesList;
	}
    @Override
    public List<DropDown> getCategoriesEnabled() {
		return categoriesEnabled;
	}
    public void setCategoriesEnabled(List<DropDown> categoriesEnabled) {
		this.categoriesEnabled = categoriesEnabled;
	}


    public List<DropDown> getPaymentTermList() {
        return paymentTermList;
    }

    public void setPaymentTermList(List<DropDown> paymentTermList) {
        this.paymentTermList = paymentTermList;
    }

    public List<DropDown> getPaymentTermEnabled() {
        return paymentTermEnabled;
    }

    public void setPaymentTermEnabled(List<DropDown> paymentTermEnabled) {
        this.paymentTermEnabled = paymentTermEnabled;
    }

    public OnAddNewSearchSelectObjects getCallBack() {
        return callBack;
    }

    public void setCallBack(final OnAddNewSearchSelectObjects selectObject) {
        callBack = selectObject;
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

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public boolean isHasAccessPrivilege() {
        return hasAccessPrivilege;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    public List<DropDown> getCustomerTagsList() {
        return customerTagsList;
    }

    public void setCustomerTagsList(List<DropDown> customerTagsList) {
        this.customerTagsList = customerTagsList;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }




    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public boolean isLstSrchLayoutUpdated() {
        return isLstSrchLayoutUpdated;
    }

    public void setLstSrchLayoutUpdated(boolean isLstSrchLayoutUpdated) {
        this.isLstSrchLayoutUpdated = isLstSrchLayoutUpdated;
    }

    public boolean isHmeSrchLayoutUpdated() {
        return isHmeSrchLayoutUpdated;
    }

    public void setHmeSrchLayoutUpdated(boolean isHmeSrchLayoutUpdated) {
        this.isHmeSrchLayoutUpdated = isHmeSrchLayoutUpdated;
    }

    public boolean isViewLayoutUpdated() {
        return isViewLayoutUpdated;
    }

    public void setViewLayoutUpdated(boolean isViewLayoutUpdated) {
        this.isViewLayoutUpdated = isViewLayoutUpdated;
    }

    public long getCustConfigRev() {
        return custConfigRev;
    }

    public void setCustConfigRev(long custConfigRev) {
        this.custConfigRev = custConfigRev;
    }

    public boolean isHomePageUpdated() {
        return isHomePageUpdated;
    }

    public void setHomePageUpdated(boolean isHomePageUpdated) {
        this.isHomePageUpdated = isHomePageUpdated;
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

    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }

    public void setViewSettingsArray(JSONArray viewSettingsArray) {
        this.viewSettingsArray = viewSettingsArray;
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

    public boolean isConfigModified() {
        return isConfigModified;
    }

    public void setConfigModified(boolean isConfigModified) {
        this.isConfigModified = isConfigModified;
    }

    @Override
    public void setContext(Context context){
        this.context = context;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return "customerId";
    }

    @Override
    public String getSearchTextHint() {
        // Requires setContext to have been called; the text is looked up from resources on every
        // call rather than cached.
        return context.getResources().getString(R.string.search_customers);
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two resources with one space; for example, if they resolve to "Customers" and
        // "Search Results", the result is "Customers Search Results".
        return context.getResources().getString(R.string.customers_string)+" "+ context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_customer);
    }

    @Override
    public String getCreateFragmentTagName() {
        // The fragment tag is the create_customer string itself, so changing that resource text
        // changes the tag too.
        return context.getResources().getString(R.string.create_customer);
    }

    @Override
    public int getNoDataIcon(){
        return R.drawable.nocustomers;
    }

    @Override
    public Fragment getCreateFragment() {
        // Builds a new CustomerCreate on every call; nothing is cached or reused.
        return new CustomerCreate();
    }

    /**
     * Reads the static VelvizaGlobalConfigData.customerConfigData without a null check, unlike
     * CustomersHelper.getObjectWebLayout, so it throws a NullPointerException if that field has
     * not been set.
     */
    @Override
    public String getUpdatedWebLayout(Context context){
        return VelvizaGlobalConfigData.customerConfigData.getCustomerWebLayout(context);
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle privilegeData) {
        privilegeInfo = privilegeData;
    }

    @Override
    public List<DropDown> getTags() {
        return customerTagsList;
    }

    public List<String> getCustomerHomeViews() {
        return customerHomeViews;
    }

    public void setCustomerHomeViews(List<String> customerHomeViews) {
        this.customerHomeViews = customerHomeViews;
    }

    public void setQuickLinks(final JSONArray quickLinks){
        this.quickLinks = quickLinks;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setCollaborationArray(final JSONArray collaborationArray){
        this.collaborationArray = collaborationArray;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return privilegeSetting;
    }
    public void setPrivilegeSetting(final JSONArray privilegeSetting){
        this.privilegeSetting = privilegeSetting;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    public String getTerritoryType() {
        return territoryType;
    }

    public void setTerritoryType(String territoryType) {
        this.territoryType = territoryType;
    }

    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    /**
     * The setter name drops the "is" prefix, but it still pairs with getIsHashTagEnable and the
     * isHashTagEnable field.
     */
    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }
}
