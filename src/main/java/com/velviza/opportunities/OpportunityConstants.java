/*
 * Holds the opportunity module's settings and lookup lists in one process-wide instance.
 * getOpportunityConstantsInstance hands out that instance, and clearInstance drops it so the next
 * call builds a fresh, empty one. Callers fill it through setters and read it back through
 * getters. Many of the getters also serve the HomeViewsObject interface, so shared home-screen
 * code can ask it for views, tags, team lists, quick links and privilege data. The hint and
 * tag-name getters read string resources through the Context stored by setContext, so that call
 * must come before them. For several interface lists (categories, types, lead ranks, statuses,
 * priorities) it returns null.
 */
package com.velviza.opportunities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Helper Instance to save and access all the OpportunityConstants data(view, all other fields data to display with the View)
 *
 */

public class OpportunityConstants implements HomeViewsObject {
    /**
     * Held as text rather than a boolean, so its meaning depends on the string stored by
     * setIsMultiCurrency; null until set.
     */
    private String isMultiCurrency = null;
    private String defaultHomePage = null;
    /**
     * These list and array fields start null and stay null until their setter runs; the getters
     * return the stored reference itself, so caller and instance share one list object.
     */
    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> opportunityTypeEnabled = null;
    private List<DropDown> opportunityTypeList = null;
    private List<DropDown> salesStagesEnabled = null;
    private List<DropDown> salesStagesList = null;
    private List<DropDown> leadSourcesEnabled = null;
    private List<DropDown> leadSourcesList = null;
    private List<DropDown> sharedViews = null;
    private List<DropDown> myViews = null;
    private List<String> currencies = null;
    private List<String> currenciesList = null;
    /**
     * False until setHasManagePrivilege is called, so a fresh instance reports no manage
     * privilege.
     */
    private boolean hasManagePrivilege = false;
    /**
     * Starts at 0 and changes only through setOppConfigRev; an instance built after clearInstance
     * is back at 0.
     */
    private long oppConfigRev = 0;
    private Bundle privilegeInfo;
    /**
     * The single shared instance; null before the first access and again after clearInstance.
     */
    private static OpportunityConstants OpportunityConstants = null;
    private JSONArray viewSecuritySettings = null;
    private List<DropDown> customViews = null;

    private List<String> collaborationOptions;
    private String defaultMenuId;
    private String amountCalculationType;
    private Map<String, String> collaborationOptionsMap;
    /**
     * Also returned by getTags, so setOpportunitiesTagsList changes what both getters return.
     */
    private List<DropDown> opportunitiesTagsList;
    private List<DropDown> emailTemplates;
    /**
     * Set only through setContext; the resource-based hint and tag getters read strings through
     * it.
     */
    private Context context;
    private List<String> opportunityHomeViews;
    private JSONArray privilegeSetting;
    private List<DropDown> teamList;
    private JSONArray quickLinks;
    private JSONArray collaborationArray;
    private String probabilityUpdateNote;
    private String isHashTagEnable;

    /**
     * Creates the instance on the first call and returns that same object until clearInstance
     * resets the field to null.
     */
    public static OpportunityConstants getOpportunityConstantsInstance() {
        if (OpportunityConstants == null) {
            OpportunityConstants = new OpportunityConstants();
        }
        return OpportunityConstants;
    }

    /**
     * Private, so instances come only from getOpportunityConstantsInstance.
     */
    private OpportunityConstants() {
        super();
    }

    /**
     * Later callers get a new object with every field back at its default, while references
     * obtained earlier still point to the old object and its data.
     */
    public static void clearInstance() {
        OpportunityConstants = null;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }


    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getOpportunityTypeEnabled() {
        return opportunityTypeEnabled;
    }

    public void setOpportunityTypeEnabled(List<DropDown> opportunityTypeEnabled) {
        this.opportunityTypeEnabled = opportunityTypeEnabled;
    }

    public List<DropDown> getOpportunityTypeList() {
        return opportunityTypeList;
    }

    public void setOpportunityTypeList(List<DropDown> opportunityTypeList) {
        this.opportunityTypeList = opportunityTypeList;
    }

    public void setSalesStagesEnabled(List<DropDown> salesStagesEnabled) {
        this.salesStagesEnabled = salesStagesEnabled;
    }

    public List<DropDown> getSalesStagesList() {
        return salesStagesList;
    }

    public void setSalesStagesList(List<DropDown> salesStagesList) {
        this.salesStagesList = salesStagesList;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return leadSourcesEnabled;
    }

    public void setLeadSourcesEnabled(List<DropDown> leadSourcesEnabled) {
        this.leadSourcesEnabled = leadSourcesEnabled;
    }

    public List<DropDown> getLeadSourcesList() {
        return leadSourcesList;
    }

    public void setLeadSourcesList(List<DropDown> leadSourcesList) {
        this.leadSourcesList = leadSourcesList;
    }

    public List<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    public List<String> getCurrenciesList() {
        return currenciesList;
    }

    public void setCurrenciesList(List<String> currenciesList) {
        this.currenciesList = currenciesList;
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

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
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

    public long getOppConfigRev() {
        return oppConfigRev;
    }

    public void setOppConfigRev(long oppConfigRev) {
        this.oppConfigRev = oppConfigRev;
    }

    public List<DropDown> getOpportunitiesTagsList() {
        return opportunitiesTagsList;
    }

    public void setOpportunitiesTagsList(List<DropDown> opportunitiesTagsList) {
        this.opportunitiesTagsList = opportunitiesTagsList;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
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

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return salesStagesEnabled;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null because the instance keeps no category list; the same holds for the type, lead
     * rank, status and priority getters below, so callers of the interface must handle null.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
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
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        // Always the literal key opportunityId, whatever state has been stored.
        return "opportunityId";
    }

    @Override
    public String getSearchTextHint() {
        // Requires setContext to have been called with a non-null Context first; with the field
        // still null this call throws NullPointerException.
        return context.getResources().getString(R.string.search_opportunities);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two resource strings with a single space; if they read X and Y, the result is "X
        // Y".
        return context.getResources().getString(R.string.opportunities) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_opportunity);
    }

    @Override
    public String getCreateFragmentTagName() {
        // The tag is a resource string, so it is the text of create_opportunity rather than a
        // fixed literal.
        return context.getResources().getString(R.string.create_opportunity);
    }

    @Override
    public int getNoDataIcon() {
        return R.drawable.noopportunities;
    }

    @Override
    public Fragment getCreateFragment() {
        // Builds a new OpportunityCreate on every call; no fragment is cached here.
        return new OpportunityCreate();
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        // Uses the Context passed in, not the stored field, so it works even before setContext,
        // and takes the layout from the global opportunity config data.
        return VelvizaGlobalConfigData.opportunityConfigData.getOpportunityWebLayout(context);
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    @Override
    public List<DropDown> getTags() {
        // Returns the same list as getOpportunitiesTagsList.
        return opportunitiesTagsList;
    }

    public List<String> getOpportunityHomeViews() {
        return opportunityHomeViews;
    }

    public void setOpportunityHomeViews(List<String> opportunityHomeViews) {
        this.opportunityHomeViews = opportunityHomeViews;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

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
        return customViews;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return this.privilegeSetting;
    }

    public void setPrivilegeSetting(JSONArray privilegeSetting) {
        this.privilegeSetting = privilegeSetting;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    public String getProbabilityUpdateNote() {
        return probabilityUpdateNote;
    }

    public void setProbabilityUpdateNote(String probabilityUpdateNote) {
        this.probabilityUpdateNote = probabilityUpdateNote;
    }

    public String getAmountCalculationType() {
        return amountCalculationType;
    }

    public void setAmountCalculationType(String amountCalculationType) {
        this.amountCalculationType = amountCalculationType;
    }

    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    /**
     * Stores the hash-tag flag as text; getIsHashTagEnable reads it back, and it stays null until
     * this runs.
     */
    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }
}
