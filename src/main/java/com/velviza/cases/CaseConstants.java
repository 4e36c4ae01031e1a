/*
 * Holds the case module's configuration in one process-wide instance: pick-list values for
 * statuses, priorities, types, SLAs, sources and address types, labels, teams, views, list
 * layouts, assignee settings and date and duration maps. Callers fill it through setters and read
 * it back through getters or through HomeViewsObject, whose general names map onto these case
 * fields. Nothing is computed here except localized hint strings, which are read through the
 * Context given to setContext, so that call must come before them. clearInstance drops the
 * instance, so the next getInstance starts with every field at its default.
 */
package com.velviza.cases;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CaseConstants implements HomeViewsObject {

    /**
     * Both privilege flags start false in every new instance; only hasManagePrivilege is read
     * back, through isHasManagePrivilege.
     */
    private boolean hasManagePrivilege = false;
    private boolean hasAccessPrivilege = false;
    /**
     * No initializer, so a fresh instance reports false until setIsAutoGenerate runs.
     */
    private boolean isAutoGenerate;
    /**
     * The full value lists and the matching ...Enabled lists below are stored separately and
     * nothing here derives one from the other, so a caller has to set each of them.
     */
    private List<DropDown> statusesList;
    private List<DropDown> prioritiesList;
    private List<DropDown> typesList;
    private List<DropDown> slaList;
    private List<DropDown> caseSourceList;
    private List<DropDown> statusesListEnabled;
    private List<DropDown> prioritiesListEnabled;
    private List<DropDown> typesListEnabled;
    private List<DropDown> slaListEnabled;
    private List<DropDown> addressTypeList;
    private List<DropDown> addressTypeEnabled;
    private List<String> currencies;
    /**
     * Stored and returned as the text it was set with; nothing here turns it into a boolean.
     */
    private String isMultiCurrency;
    private String defaultHomePage;
    private String defaultMenuId;
    private List<DropDown> emailTemplates;
    /**
     * CasesHelper and CasesListSortHelper read only the first element of this array and that
     * element's "data" entries.
     */
    private JSONArray listLayouts;
    private String assigneeType = null;
    /**
     * Null until setContext runs; the hint methods resolve their strings through it.
     */
    private Context context;
    /**
     * Both view lists start null and stay null until their setters run.
     */
    private List<DropDown> sharedViews = null;
    private List<DropDown> myViews = null;
    private List<DropDown> teamList;
    private List<DropDown> labelsList;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    private JSONArray quickLinks;
    private JSONArray collaborationArray;
    /**
     * The three assignee strings are independent; setting one leaves the other two as they were.
     */
    private String assigneeObjectId,
            assigneeObjectRefId,
            assigneeObjectRefName;
    private List<String> casesHomeViews;
    private JSONArray assignees;

    /**
     * Keyed by string; the getters hand back the stored map itself, so changes made through a
     * returned map change the held configuration.
     */
    private Map<String,DropDown> DurationList;
    private Map<String,DropDown> DateRangeList;
    private List<Map<String,String>> caseDateRetrivel;


    /**
     * Starts at 0 in each new instance and is written only by setCaseConfigRev.
     */
    private long configRev = 0;

    /**
     * Null before the first getInstance call and again after clearInstance.
     */
    private static CaseConstants caseConstants = null;

    private JSONArray viewSettingsArray;

    /**
     * Private so every caller has to go through getInstance.
     */
    private CaseConstants() {

    }

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     */
    public static CaseConstants getInstance() {
        if (caseConstants == null) {
            caseConstants = new CaseConstants();
        }
        return caseConstants;
    }

    /**
     * Code that already holds the old reference keeps it; for example a CasesHelper built before
     * this call goes on reading the old values, while the next getInstance builds an empty
     * instance.
     */
    public static void clearInstance() {
        caseConstants = null;
    }

    public void setIsAutoGenerate(boolean isAutoGenerate) {
        this.isAutoGenerate = isAutoGenerate;
    }

    public boolean isAutoGenerate() {
        return isAutoGenerate;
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

    public void setCaseConfigRev(long configRev) {
        this.configRev = configRev;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public List<DropDown> getStatusesList() {
        return statusesList;
    }

    public void setStatusesList(List<DropDown> statusesList) {
        this.statusesList = statusesList;
    }

    /**
     * The enabled statuses set here are what getStatusesEnabled returns.
     */
    public void setStatusesListEnabled(List<DropDown> statusesListEnabled) {
        this.statusesListEnabled = statusesListEnabled;
    }

    public List<DropDown> getPrioritiesList() {
        return prioritiesList;
    }

    public void setPrioritiesList(List<DropDown> prioritiesList) {
        this.prioritiesList = prioritiesList;
    }

    /**
     * The enabled priorities set here are what getPrioritiesEnabled returns.
     */
    public void setPrioritiesListEnabled(List<DropDown> prioritiesListEnabled) {
        this.prioritiesListEnabled = prioritiesListEnabled;
    }

    public List<DropDown> getTypesList() {
        return typesList;
    }

    public void setTypesList(List<DropDown> typesList) {
        this.typesList = typesList;
    }

    /**
     * The enabled types set here are what getTypeEnabled returns.
     */
    public void setTypesListEnabled(List<DropDown> typesListEnabled) {
        this.typesListEnabled = typesListEnabled;
    }

    public List<DropDown> getSlaListEnabled() {
        return slaListEnabled;
    }

    public void setSlaListEnabled(List<DropDown> slaListEnabled) {
        this.slaListEnabled = slaListEnabled;
    }

    public List<DropDown> getSlaList() {
        return slaList;
    }

    public void setSlaList(List<DropDown> slaList) {
        this.slaList = slaList;
    }

    public List<DropDown> getCaseSourceList() {
        return caseSourceList;
    }

    public void setCaseSourceList(List<DropDown> caseSourceList) {
        this.caseSourceList = caseSourceList;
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

    public List<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public JSONArray getListLayouts() {
        return listLayouts;
    }

    public void setListLayouts(JSONArray listLayouts) {
        this.listLayouts = listLayouts;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    /**
     * Maps the interface's general priorities accessor onto prioritiesListEnabled, not onto the
     * full prioritiesList.
     */
    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return prioritiesListEnabled;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Categories, lead ranks, lead sources, sales stages, custom views and privilege settings have
     * no case field, so these interface methods return null and callers must cope with null.
     */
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
        return typesListEnabled;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusesListEnabled;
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
     * Tags come from labelsList, which is filled through setLabelsList.
     */
    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    /**
     * CasesHelper.getObjectRefIdKey forwards this fixed key.
     */
    @Override
    public String getObjectRefIdKey() {
        return "caseId";
    }

    /**
     * setContext must have been called first, because the string is resolved through the stored
     * context.
     */
    @Override
    public String getSearchTextHint() {
        return context.getResources().getString(R.string.search_cases);
    }

    /**
     * Joins the localized cases and search-results strings with a single space between them.
     */
    @Override
    public String getSearchTextResultHint() {
        return context.getResources().getString(R.string.cases) + " "
                + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_case);
    }

    @Override
    public String getCreateFragmentTagName() {
        return context.getResources().getString(R.string.create_case);
    }

    /**
     * Returns a drawable resource id, not a loaded image.
     */
    @Override
    public int getNoDataIcon() {
        return R.drawable.no;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    /**
     * Builds a new CaseCreate on every call, so each caller gets its own fragment.
     */
    @Override
    public Fragment getCreateFragment() {
        return new CaseCreate();
    }

    /**
     * Uses the context passed in, not the stored one, and reads the static casesConfigData held by
     * VelvizaGlobalConfigData.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return VelvizaGlobalConfigData.casesConfigData.getWebLayout(context);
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
        return null;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    public String getAssigneeObjectRefId() {
        return assigneeObjectRefId;
    }

    public void setAssigneeObjectRefId(String assigneeObjectRefId) {
        this.assigneeObjectRefId = assigneeObjectRefId;
    }

    public String getAssigneeObjectRefName() {
        return assigneeObjectRefName;
    }

    public void setAssigneeObjectRefName(String assigneeObjectRefName) {
        this.assigneeObjectRefName = assigneeObjectRefName;
    }

    public String getAssigneeObjectId() {
        return assigneeObjectId;
    }

    public void setAssigneeObjectId(String assigneeObjectId) {
        this.assigneeObjectId = assigneeObjectId;
    }

    public List<String> getCasesHomeViews() {
        return casesHomeViews;
    }

    public void setCasesHomeViews(List<String> casesHomeViews) {
        this.casesHomeViews = casesHomeViews;
    }

    public String getAssigneeType() {
        return assigneeType;
    }

    public void setAssigneeType(String assigneeType) {
        this.assigneeType = assigneeType;
    }

    public JSONArray getAssignees() {
        return assignees;
    }

    public void setAssignees(JSONArray assignees) {
        this.assignees = assignees;
    }


    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, DropDown> getDurationList() {
        return DurationList;
    }

    public void setDurationList(Map<String, DropDown> durationList) {
        DurationList = durationList;
    }

    public Map<String, DropDown> getDateRangeList() {
        return DateRangeList;
    }

    public void setDateRangeList(Map<String, DropDown> dateRangeList) {
        DateRangeList = dateRangeList;
    }

    public List<Map<String, String>> getCaseDateRetrivel() {
        return caseDateRetrivel;
    }

    public void setCaseDateRetrivel(List<Map<String, String>> caseDateRetrivel) {
        this.caseDateRetrivel = caseDateRetrivel;
    }
}
