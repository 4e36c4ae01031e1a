/*
 * Holds the contact module's settings, picklists and privilege flags in one shared instance that
 * getContactConstantsInstance creates on first use. Code elsewhere fills it through the setters.
 * Callers read it back through the getters, several of which implement HomeViewsObject, and
 * ContactsHelper forwards most of its own getters here. Every field stays null, false or 0 until
 * its setter runs, and clearInstance drops the whole instance so the next call starts empty. The
 * hint and tag-name methods resolve string resources through the context stored by setContext, so
 * setContext has to run before any of them.
 */
package com.velviza.contacts;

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

/**
 * All constant values, which relates to objects are contained in this class.
 * 
 *
 */

public class ContactConstants implements HomeViewsObject {


    /**
     * Salutation picklist, returned as stored; ContactsHelper exposes it as getSalutaionList.
     */
    private List<DropDown> salutationList;

    /**
     * Full contact type list; the enabled types are kept apart in contactTypeEnabled.
     */
    private List<DropDown> contactTypeList;

    /**
     * Read by ContactsHelper.getAddressTypes. It is stored apart from addressTypeList, which has
     * its own getter and setter, and nothing here keeps the two lists in step.
     */
    private List<DropDown> addressTypeEnabled = null;

    /**
     * Read through the interface method getTypeEnabled, not through a getter named after this
     * field.
     */
    private List<DropDown> contactTypeEnabled;

    private List<DropDown> addressTypeList = null;

    /**
     * Returned by both getContactsTagsList and getTags, so both calls give the same list object.
     */
    private List<DropDown> contactsTagsList = null;

    private List<DropDown> emailTemplates = null;

    private OnAddNewSearchSelectObjects callBack = null;

    /**
     * Reported through the HomeViewsObject override isHasManagePrivilege; false until the setter
     * runs.
     */
    private boolean hasManagePrivilege = false;

    private boolean hasAccessPrivilege = false;

    /**
     * Each of these four update flags is only stored and returned here; nothing in this class
     * resets them, so whoever sets one must also clear it.
     */
    private boolean isLstSrchLayoutUpdated = false;

    private boolean isHmeSrchLayoutUpdated = false;

    private boolean isViewLayoutUpdated = false;

    private boolean isHomePageUpdated = false;

    /**
     * Both lists are declared on one line and each stays null until its own setter is called.
     */
    private List<DropDown> sharedViews = null, myViews = null;

    private List<DropDown> teamList = null;

    /**
     * Starts at 0 and is only replaced by setContConfigRev; ContactsHelper reports it as
     * getConfigRevision.
     */
    private long contConfigRev = 0;

    /**
     * This static field has the same name as its class. In expressions such as the null check, the
     * bare name means this field, while after new it still means the type.
     */
    private static ContactConstants ContactConstants = null;

    private JSONArray viewSettingsArray;

    private String defaultHomePage;

    private String defaultMenuId;

    private List<DropDown> categoriesList;
    
    private List<DropDown> categoriesEnabledList;

    private JSONArray collaborationArray;

    private List<DropDown> languages;

    private List<String> collaborationOptions;

    private Map<String, String> collaborationOptionsMap;

    private boolean isCategoryAdded;
    
    private boolean isConfigModified;

    private JSONArray quickLinks;

    private boolean isCustomerConversion;

    private boolean isLeadConversion;

    private JSONArray privilegeSetting;

    private Bundle privilegeInfo;

    private List<String> contactHomeViews;

    private List<DropDown> customViews = null;

    /**
     * Stays null until setContext is called; getSearchTextHint, getSearchTextResultHint,
     * getNewObjectHint and getCreateFragmentTagName dereference it and throw NullPointerException
     * without it.
     */
    private Context context;


    private String editAccessLevel;

    /**
     * Held as a String rather than a boolean, and passed through unchanged by getIsHashTagEnable
     * and ContactsHelper.getIsHashTagEnable.
     */
    private String isHashTagEnable;

    private boolean isNoteCreate;

    private boolean isNoteEdit;

    /**
     * Private, so the only way to get an instance is getContactConstantsInstance.
     */
    private ContactConstants() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call,
     * until clearInstance sets the field back to null.
     */
    public static ContactConstants getContactConstantsInstance() {

        if (ContactConstants == null) {
            ContactConstants = new ContactConstants();
        }

        return ContactConstants;
    }

    /**
     * Only clears the static reference. Objects that already hold the old instance, such as a
     * ContactsHelper built earlier, keep reading its values, while new callers get a fresh, empty
     * instance.
     */
    public static void clearInstance() {
        ContactConstants = null;
    }

    /**
     * @return the salutationList
     */
    public List<DropDown> getSalutationList() {
        return salutationList;
    }

    /**
     * @param salutationList the salutationList to set
     */
    public void setSalutationList(List<DropDown> salutationList) {
        this.salutationList = salutationList;
    }

    /**
     * @return the contactTypeList
     */
    public List<DropDown> getContactTypeList() {
        return contactTypeList;
    }

    /**
     * @param contactTypeList the contactTypeList to set
     */
    public void setContactTypeList(List<DropDown> contactTypeList) {
        this.contactTypeList = contactTypeList;
    }

    /**
     * Interface getter for the enabled contact types; it returns contactTypeEnabled as stored, or
     * null if it was never set.
     */
    @Override
    public List<DropDown> getTypeEnabled(){
        return contactTypeEnabled;
    }

    /**
     * @param contactTypeEnabled the contactTypeEnabled to set
     */
    public void setContactTypeEnabled(List<DropDown> contactTypeEnabled) {
        this.contactTypeEnabled = contactTypeEnabled;
    }

    /**
     * @return the callBack
     */
    public OnAddNewSearchSelectObjects getCallBack() {
        return callBack;
    }

    /**
     * @param callBack the callBack to set
     */
    public void setCallBack(OnAddNewSearchSelectObjects callBack) {
        this.callBack = callBack;
    }

    /**
     * @return the addressTypeEnabled
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    /**
     * @param addressTypeEnabled the addressTypeEnabled to set
     */
    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    /**
     * @return the addressTypeList
     */
    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    /**
     * @param addressTypeList the addressTypeList to set
     */
    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    /**
     * @return the hasManagePrivilege
     */
    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    /**
     * @param hasManagePrivilege the hasManagePrivilege to set
     */
    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * @return the hasAccessPrivilege
     */
    public boolean isHasAccessPrivilege() {
        return hasAccessPrivilege;
    }

    /**
     * @param hasAccessPrivilege the hasAccessPrivilege to set
     */
    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    /**
     * @return the sharedViews
     */
    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * @param sharedViews the sharedViews to set
     */
    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    /**
     * @return the myViews
     */
    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    /**
     * @param myViews the myViews to set
     */
    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    /**
     * @return the isLstSrchLayoutUpdated
     */
    public boolean isLstSrchLayoutUpdated() {
        return isLstSrchLayoutUpdated;
    }

    /**
     * @param isLstSrchLayoutUpdated the isLstSrchLayoutUpdated to
     *            set
     */
    public void setLstSrchLayoutUpdated(boolean isLstSrchLayoutUpdated) {
        this.isLstSrchLayoutUpdated = isLstSrchLayoutUpdated;
    }

    /**
     * @return the isHmeSrchLayoutUpdated
     */
    public boolean isHmeSrchLayoutUpdated() {
        return isHmeSrchLayoutUpdated;
    }

    /**
     * @param isHmeSrchLayoutUpdated the isHmeSrchLayoutUpdated to
     *            set
     */
    public void setHmeSrchLayoutUpdated(boolean isHmeSrchLayoutUpdated) {
        this.isHmeSrchLayoutUpdated = isHmeSrchLayoutUpdated;
    }

    /**
     * @return the isViewLayoutUpdated
     */
    public boolean isViewLayoutUpdated() {
        return isViewLayoutUpdated;
    }

    /**
     * @param isViewLayoutUpdated the isViewLayoutUpdated to set
     */
    public void setViewLayoutUpdated(boolean isViewLayoutUpdated) {
        this.isViewLayoutUpdated = isViewLayoutUpdated;
    }

    /**
     * @return the isHomePageUpdated
     */
    public boolean isHomePageUpdated() {
        return isHomePageUpdated;
    }

    /**
     * @param isHomePageUpdated the isHomePageUpdated to set
     */
    public void setHomePageUpdated(boolean isHomePageUpdated) {
        this.isHomePageUpdated = isHomePageUpdated;
    }

    /**
     * @return the contConfigRev
     */
    public long getContConfigRev() {
        return contConfigRev;
    }

    /**
     * @param contConfigRev the contConfigRev to set
     */
    public void setContConfigRev(long contConfigRev) {
        this.contConfigRev = contConfigRev;
    }

    /**
     * @return the contactsTagsList
     */
    public List<DropDown> getContactsTagsList() {
        return contactsTagsList;
    }

    /**
     * @param contactsTagsList the contactsTagsList to set
     */
    public void setContactsTagsList(List<DropDown> contactsTagsList) {
        this.contactsTagsList = contactsTagsList;
    }

    /**
     * @return the emailTemplates
     */
    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    /**
     * @param emailTemplates the emailTemplates to set
     */
    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    /**
     * @return the viewSettings
     */
    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }

    /**
     * @param viewSettings the viewSettings to set
     */
    public void setViewSettingsArray(JSONArray viewSettings) {
        this.viewSettingsArray = viewSettings;
    }

    /**
     * @return the defaultHomePage
     */
    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    /**
     * @param defaultHomePage the defaultHomePage to set
     */
    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    /**
     * @return the defaultMenuId
     */
    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    /**
     * @param defaultMenuId the defaultMenuId to set
     */
    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    public List<DropDown> getCategoriesList() {
        return categoriesList;
    }

    public void setCategoriesList(List<DropDown> categoriesList) {
        this.categoriesList = categoriesList;
    }

    /**
     * Stores the list that getCategoriesEnabled returns; this class has no getter named after the
     * field.
     */
    public void setCategoriesEnabledList(List<DropDown> categoriesEnabledList) {
        this.categoriesEnabledList = categoriesEnabledList;
    }

    public List<DropDown> getLanguages() {
        return languages;
    }

    public void setLanguages(List<DropDown> languages) {
        this.languages = languages;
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
     * To check whether any new category is added in the contact.
     *
     * @return true or false based on condition.
     */
    public boolean isCategoryAdded() {
        return isCategoryAdded;
    }

    /**
     * Flag read back by isCategoryAdded; it is never cleared here, so the caller resets it after
     * handling the change.
     */
    public void setCategoryAdded(boolean categoryAdded) {
        isCategoryAdded = categoryAdded;
    }

    public boolean isConfigModified() {
        return isConfigModified;
    }

    public void setConfigModified(boolean configModified) {
        isConfigModified = configModified;
    }

    public boolean isCustomerConversion() {
        return isCustomerConversion;
    }

    public void setCustomerConversion(boolean customerConversion) {
        isCustomerConversion = customerConversion;
    }

    public boolean isLeadConversion() {
        return isLeadConversion;
    }

    public void setLeadConversion(boolean leadConversion) {
        isLeadConversion = leadConversion;
    }


    /**
     * Must be called before any method that reads string resources. A later call replaces the
     * stored context for all of those methods.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return categoriesEnabledList;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        // Contact will not have priorites enabled list. So we are returning null.
        return null;
    }

    /**
     * Same key string that ContactsHelper.getObjectRefIdKey returns.
     */
    @Override
    public String getObjectRefIdKey() {
        return "contactId";
    }

    @Override
    public String getSearchTextHint() {
        return context.getResources().getString(R.string.search_contacts);
    }

    /**
     * Joins two resources with one space. For example, the strings "Contacts" and "Search Results"
     * would give "Contacts Search Results".
     */
    @Override
    public String getSearchTextResultHint() {
        return context.getResources().getString(R.string.contacts_string) + " "
                + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_contact);
    }

    @Override
    public String getCreateFragmentTagName() {
        return context.getResources().getString(R.string.create_contact);
    }

    @Override
    public int getNoDataIcon() {
        return R.drawable.nocontacts;
    }

    /**
     * Builds a new ContactCreate on every call, so callers never share one fragment instance.
     */
    @Override
    public Fragment getCreateFragment() {
        return new ContactCreate();
    }

    /**
     * Uses the context passed in rather than the stored field, and reads contactConfigData through
     * VelvizaGlobalConfigData.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return VelvizaGlobalConfigData.contactConfigData.getContactWebLayout(context);
    }

    public void setQuickLinks(JSONArray jsonArray) {
        this.quickLinks = jsonArray;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setCollaborationArray(JSONArray jsonArray) {
        this.collaborationArray = jsonArray;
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

    public void setPrivilegeSetting(JSONArray privilegeSetting) {
        this.privilegeSetting = privilegeSetting;
    }

    /**
     * @param customViews the customViews to set
     */
    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }


    /**
     * Contacts have no lead rank, status, lead source or sales stage lists, so these four
     * overrides return null rather than an empty list, and callers must handle null.
     */
    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    @Override
    public List<DropDown>getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    /**
     * @return the privilegeInfo
     */
    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    /**
     * @param privilegeInfo the privilegeInfo to set
     */
    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    /**
     * Returns the same list as getContactsTagsList.
     */
    @Override
    public List<DropDown> getTags() {
        return contactsTagsList;
    }

    public List<String> getContactHomeViews() {
        return contactHomeViews;
    }

    public void setContactHomeViews(List<String> contactHomeViews) {
        this.contactHomeViews = contactHomeViews;
    }

    /**
     * @return the teamList
     */
    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }


    /**
     * @param teamList the teamList to set
     */
    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    /**
     * Stored and returned as a plain String with no checking of its value.
     */
    public String getEditAccessLevel() {
        return editAccessLevel;
    }

    public void setEditAccessLevel(String editAccessLevel) {
        this.editAccessLevel = editAccessLevel;
    }

    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    public void setHashTagEnable(String hashTagEnable) {
        isHashTagEnable = hashTagEnable;
    }

    /**
     * Named with a get prefix although it returns a boolean; paired with setNoteCreate.
     */
    public boolean getIsNoteCreate() {
        return isNoteCreate;
    }

    public void setNoteCreate(boolean noteCreate) {
        isNoteCreate = noteCreate;
    }


    /**
     * Paired with setNoteEdit; false until that setter runs.
     */
    public boolean getIsNoteEdit() {
        return isNoteEdit;
    }

    public void setNoteEdit(boolean noteEdit) {
        isNoteEdit = noteEdit;
    }
}
