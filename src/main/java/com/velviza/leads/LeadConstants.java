package com.velviza.leads;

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
 * Class deals with various Lists data for Leads Module.
 *
 */
public class LeadConstants implements HomeViewsObject {

	/**
	 * Process-wide instance shared by every caller, including each LeadsHelper. It stays null
	 * until getLeadConstantsInstance() runs and again after clearInstance().
	 */
	public static LeadConstants LeadConstants = null;

	/**
	 * Private so the only ways to obtain an instance are getLeadConstantsInstance() and the static
	 * field.
	 */
	private LeadConstants() {
	}

	/**
	 * Lazily creates the single instance on first call. The null check and assignment are not
	 * synchronized, so two threads calling this at once on a cleared instance can each build their
	 * own object, and one of them keeps writing config into an object nobody else reads.
	 */
	public static LeadConstants getLeadConstantsInstance() {
		if (LeadConstants == null) {
			LeadConstants = new LeadConstants();
		}
		return LeadConstants;
	}

	/**
	 * @return the isMultiCurrency
	 */
	public String getIsMultiCurrency() {
		return isMultiCurrency;
	}

	/**
	 * @param isMultiCurrency the isMultiCurrency to set
	 */
	public void setIsMultiCurrency(String isMultiCurrency) {
		this.isMultiCurrency = isMultiCurrency;
	}

	/**
	 * Every list and reference below starts null until its setter is called. Getters return
	 * exactly what was last set, null included, without defensive copies.
	 */
	private String isMultiCurrency = null;
	private String defaultHomePage = null;

	/**
	 * The name pairs follow one pattern: "Enabled" (and leadType) hold the enabled subset, while
	 * "List" holds the full general list.
	 */
	private List<DropDown> addressTypeEnabled = null;
	private List<DropDown> addressTypeList = null;

	private List<DropDown> leadStatusesEnabled = null;
	private List<DropDown> leadSourcesEnabled = null;
	private List<DropDown> leadRanksEnabled = null;
	private List<DropDown> leadStatusList = null;
	private List<DropDown> leadSourceList = null;
	private List<DropDown> leadRankList = null;
	private List<DropDown> salutations = null;
	private List<DropDown> bestWayToContact = null;
	private List<DropDown> leadType = null;
	private List<DropDown> leadTypeList = null;
	/**
	 * currencies backs the enabled-currency list in LeadsHelper, and currenciesList backs the full
	 * currency list.
	 */
	private List<String> currencies = null;
	private List<String> collaborationOptions = null;
	private Map<String, String> collaborationOptionsMap = null;

	private List<DropDown> sharedViews = null;
	private List<DropDown> myViews = null;
	private List<DropDown> leadsTagsList = null;
	private List<DropDown> emailTemplates = null;
	private List<DropDown> teamList = null;
	private String isHashTagEnable;


	private List<String> currenciesList = null;

	private boolean hasManagePrivilege = false;
	private boolean hasAccessPrivilege = false;

	/**
	 * Layout and config change flags all default to false. Nothing in this class resets them, so
	 * whoever sets one true is responsible for clearing it.
	 */
	private boolean isLstSrchLayoutUpdated = false;
	private boolean isHmeSrchLayoutUpdated = false;
	private boolean isViewLayoutUpdated = false;
	private boolean isHomePageUpdated = false;
	private boolean isConfigModified = false;
	private String defaultMenuId;


	/**
	 * Zero until a revision is set. LeadsHelper reports it as the config revision.
	 */
	private long leadConfigRev = 0;
	private JSONArray viewSecuriSettings = null;
	private List<DropDown> customViews = null;
	private JSONArray quickLinks;
	private JSONArray collaborationArray;
	private Bundle privilegeInfo;
	private boolean isCustomerConvert;
	private boolean isContactConvert;
	private boolean isOpportunityConvert;
	private JSONArray privilegeSetting;

	/**
	 * This method is used to set the lead Statuses Enabled
	 *
	 * @param leadStatuses
	 *            leadStatusesEnabled
	 */
	public void setLeadStatusesEnabled(List<DropDown> leadStatuses) {
		this.leadStatusesEnabled = leadStatuses;
	}

	/**
	 * This method is used to set the lead Sources Enabled
	 *
	 * @param leadSources
	 *            leadSourcesEnabled
	 */
	public void setLeadSourcesEnabled(List<DropDown> leadSources) {
		this.leadSourcesEnabled = leadSources;
	}

	/**
	 * This method is used to set the lead Ranks Enabled
	 *
	 * @param leadRanks
	 *            leadRanksEnabled
	 */
	public void setLeadRanksEnabled(List<DropDown> leadRanks) {
		this.leadRanksEnabled = leadRanks;
	}

	/**
	 * This method is used to set the lead Statuses
	 *
	 * @param leadStatusList
	 *            leadStatusList
	 */
	public void setLeadStatusList(List<DropDown> leadStatusList) {
		this.leadStatusList = leadStatusList;
	}

	/**
	 * This method is used to get the Lead Statuses List.
	 *
	 * @return leadStatusList
	 */
	public List<DropDown> getLeadStatusList() {
		return leadStatusList;
	}

	/**
	 * This method is used to set the lead Sources
	 *
	 * @param leadSourceList
	 *            leadSourceList
	 */
	public void setLeadSourceList(List<DropDown> leadSourceList) {
		this.leadSourceList = leadSourceList;
	}

	/**
	 * This method is used to get the Lead Sources List.
	 *
	 * @return leadSourceList
	 */
	public List<DropDown> getLeadSourceList() {
		return leadSourceList;
	}

	/**
	 * This method is used to set the lead Ranks
	 *
	 * @param leadRankList
	 *            leadRankList
	 */
	public void setLeadRankList(List<DropDown> leadRankList) {
		this.leadRankList = leadRankList;
	}

	/**
	 * This method is used to get the lead Ranks General list
	 *
	 * @return leadRankList
	 */
	public List<DropDown> getLeadRankList() {
		return leadRankList;
	}

	/**
	 * This method is used to set the lead Salutations List
	 *
	 */
	public void setSalutations(List<DropDown> salutations) {
		this.salutations = salutations;
	}

	/**
	 * This method is used to get the Lead Salutations List.
	 *
	 * @return salutations
	 */
	public List<DropDown> getSalutations() {
		return salutations;
	}

	/**
	 * This method is used to set the lead Best way to contact List
	 *
	 * @param bestWayToContact
	 *            bestWayToContact
	 */
	public void setBestWayToContact(List<DropDown> bestWayToContact) {
		this.bestWayToContact = bestWayToContact;
	}

	/**
	 * This method is used to get the Lead Best way to contact List.
	 *
	 * @return bestWayToContact
	 */
	public List<DropDown> getBestWayToContact() {
		return bestWayToContact;
	}

	/**
	 * This method is used to set the enabled lead Type list
	 *
	 * @param leadType
	 *            leadType
	 */
	public void setLeadType(List<DropDown> leadType) {
		this.leadType = leadType;
	}

	/**
	 * This method is used to get the enabled Lead Type List.
	 *
	 * @return leadType
	 */
	public List<DropDown> getLeadType() {
		return leadType;
	}

	/**
	 * This method is used to set the lead Type general list
	 *
	 * @param leadTypeList
	 *            leadTypeList
	 */
	public void setLeadTypeList(List<DropDown> leadTypeList) {
		this.leadTypeList = leadTypeList;
	}

	/**
	 * This method is used to get the lead Type general list.
	 *
	 * @return leadTypeList
	 */
	public List<DropDown> getLeadTypeList() {
		return leadTypeList;
	}

	/**
	 * This method is used to set the currencies
	 *
	 * @param currencies
	 *            currency
	 */
	public void setCurrencies(List<String> currencies) {
		this.currencies = currencies;
	}

	@Override
	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return this.collaborationOptionsMap;
	}

	/**
	 * This method is used to set the collaboration options
	 */
	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}


	/**
	 * This method is used to set the collaboration options map
	 */
	public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
		this.collaborationOptionsMap = collaborationOptionsMap;
	}

	/**
	 * @return the currencies
	 */
	public List<String> getCurrencies() {
		return currencies;
	}

	/**
	 * This method is used to set the addressTypeEnabled
	 *
	 * @param addressTypeEnabled
	 *            addressTypeEnabled
	 */
	public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
		this.addressTypeEnabled = addressTypeEnabled;
	}

	/**
	 * This method is used to get the addressTypeEnabled
	 *
	 * @return this.addressTypeEnabled
	 */
	public List<DropDown> getAddressTypeEnabled() {
		return this.addressTypeEnabled;
	}

	/**
	 * This method is used to set the addressTypeList
	 *
	 * @param addressTypeList
	 *            addressTypeList
	 */
	public void setAddressTypeList(List<DropDown> addressTypeList) {
		this.addressTypeList = addressTypeList;
	}

	/**
	 * This method is used to get the addressTypeList
	 *
	 * @return this.addressTypeList
	 */
	public List<DropDown> getAddressTypeList() {
		return this.addressTypeList;
	}

	/**
	 * This method is used to set the currencies list
	 *
	 * @param currencies
	 *            currencies
	 */
	public void setCurrenciesList(List<String> currencies) {
		this.currenciesList = currencies;
	}

	/**
	 * This method is used to get the currencies list
	 *
	 * @return this.currenciesList
	 */
	public List<String> getCurrenciesList() {
		return this.currenciesList;
	}

	/**
	 * This method is used to set the manage privilege
	 * @param hasManagePrivilege
	 */
	public void setHasManagePrivilege(boolean hasManagePrivilege) {
		this.hasManagePrivilege = hasManagePrivilege;
	}

	/**
	 * This method is used to get the manage privilege
	 *
	 * @return this.hasManagePrivilege
	 */
	@Override
	public boolean isHasManagePrivilege() {
		return hasManagePrivilege;
	}

	/**
	 * This method is used to set the access privilege
	 *
	 * @param hasAccessPrivilege
	 */
	public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
		this.hasAccessPrivilege = hasAccessPrivilege;
	}

	/**
	 * This method is used to get the access privilege
	 *
	 * @return this.hasAccessPrivilege
	 */
	public boolean isHasAccessPrivilege() {
		return hasAccessPrivilege;
	}

	@Override
	public List<DropDown> getSharedViews() {
		return sharedViews;
	}

	/**
	 * This method is used to set the shared views for Home and list
	 * @param sharedViews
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
	 * This method is used to set the my views for Home and list
	 * @param myViews
	 */
	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	/**
	 * This method is used to find whether the list search layout
	 * is updated or not
	 * @return
	 */
	public boolean isLstSrchLayoutUpdated() {
		return isLstSrchLayoutUpdated;
	}

	/**
	 * This method is used to set whether the list search layout
	 * is updated
	 * @param isLstSrchLayoutUpdated
	 */
	public void setLstSrchLayoutUpdated(boolean isLstSrchLayoutUpdated) {
		this.isLstSrchLayoutUpdated = isLstSrchLayoutUpdated;
	}

	/**
	 * This method is used to find whether the home search layout
	 * is updated or not
	 * @return
	 */
	public boolean isHmeSrchLayoutUpdated() {
		return isHmeSrchLayoutUpdated;
	}

	/**
	 * This method is used to set whether the home search layout
	 * is updated
	 * @param isHmeSrchLayoutUpdated
	 */
	public void setHmeSrchLayoutUpdated(boolean isHmeSrchLayoutUpdated) {
		this.isHmeSrchLayoutUpdated = isHmeSrchLayoutUpdated;
	}

	/**
	 * This method is used to find whether the view
	 * layout is updated or not
	 * @return
	 */
	public boolean isViewLayoutUpdated() {
		return isViewLayoutUpdated;
	}

	/**
	 * This method is used to set whether the view layout is updated
	 * @param isViewLayoutUpdated
	 */
	public void setViewLayoutUpdated(boolean isViewLayoutUpdated) {
		this.isViewLayoutUpdated = isViewLayoutUpdated;
	}

	/**
	 * This method is used to find whether the home page layout is updated or not
	 * @return
	 */
	public boolean isHomePageUpdated() {
		return isHomePageUpdated;
	}

	/**
	 * This method is used to set whether the home page layout is updated
	 * @param isHomePageUpdated
	 */
	public void setHomePageUpdated(boolean isHomePageUpdated) {
		this.isHomePageUpdated = isHomePageUpdated;
	}

	/**
	 * This method is used to get the lead config revision
	 * @return
	 */
	public long getLeadConfigRev() {
		return leadConfigRev;
	}

	/**
	 * This method is used to set the lead config revision
	 * @param leadConfigRev
	 */
	public void setLeadConfigRev(long leadConfigRev) {
		this.leadConfigRev = leadConfigRev;
	}

	/**
	 * This method is used to find whether the
	 * config is modified or not
	 * @return
	 */
	public boolean isConfigModified() {
		return isConfigModified;
	}

	/**
	 * This method is used to set whether the
	 * config is modified or not
	 * @param isConfigModified
	 */
	public void setConfigModified(boolean isConfigModified) {
		this.isConfigModified = isConfigModified;
	}

	/**
	 * @return the leadsTagsList
	 */
	public List<DropDown> getLeadsTagsList() {
		return leadsTagsList;
	}

	/**
	 * @param leadsTagsList the leadsTagsList to set
	 */
	public void setLeadsTagsList(List<DropDown> leadsTagsList) {
		this.leadsTagsList = leadsTagsList;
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
	 * This method is used get the default HomePage
	 * @return
	 */
	public String getDefaultHomePage() {
		return defaultHomePage;
	}

	/**
	 * This method is used to set the default HomePage
	 * @param defaultHomePage
	 */
	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}

	public String getDefaultMenuId() {
		return defaultMenuId;
	}
	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;
	}
	public JSONArray getViewSecuriSettings() {
		return viewSecuriSettings;
	}

	public void setViewSecuriSettings(JSONArray viewSecuriSettings) {
		this.viewSecuriSettings = viewSecuriSettings;
	}

	/**
	 * This method is used to check if Customer create option is checked in the leads Settings.
	 * @return isCustomerConvert
	 */
	public boolean isCustomerConvert() {
		return isCustomerConvert;
	}

	/**
	 * This method is used to set the Customer create Option
	 * @param isCustomerConvert
	 */
	public void setCustomerConvert(boolean isCustomerConvert) {
		this.isCustomerConvert = isCustomerConvert;
	}

	/**
	 * This method is used to Check if Contact create option is checked in the leads Settings.
	 * @return isContactConvert
	 */
	public boolean isContactConvert() {
		return isContactConvert;
	}

	/**
	 * This method is used to set the Contact create Option
	 * @param isContactConvert
	 */
	public void setContactConvert(boolean isContactConvert) {
		this.isContactConvert = isContactConvert;
	}

	/**
	 * This method is used to check if Opportunity create option is checked in the leads Settings.
	 * @return isOpportunityConvert
	 */
	public boolean isOpportunityConvert() {
		return isOpportunityConvert;
	}

	/**
	 * This method is used to set the Opportunity create Option
	 * @param isOpportunityConvert
	 */
	public void setOpportunityConvert(boolean isOpportunityConvert) {
		this.isOpportunityConvert = isOpportunityConvert;
	}

	/**
	 * Set through setContext() and used by the resource-backed hint getters below. Those getters
	 * throw NullPointerException if called before setContext(). Because the instance is shared,
	 * the last context set is the one every caller uses.
	 */
	private Context context;

	/**
	 * This method is used to set the context
	 *
	 * @param context
	 */
	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Leads have no categories, types, priorities or sales stages, so these interface methods
	 * always return null. Callers must handle null rather than an empty list.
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
	public List<DropDown> getPrioritiesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getLeadRanksEnabled() {
		return this.leadRanksEnabled;
	}

	/**
	 * Exposes the enabled lead statuses through the generic interface name. getLeadStatusList()
	 * holds the full list instead.
	 */
	@Override
	public List<DropDown> getStatusesEnabled() {
		return this.leadStatusesEnabled;
	}

	@Override
	public List<DropDown> getLeadSourcesEnabled() {
		return this.leadSourcesEnabled;
	}

	/**
	 * Key name under which a lead's identifier is passed. LeadsHelper returns the same literal, so
	 * change both together.
	 */
	@Override
	public String getObjectRefIdKey() {
		return "leadId";
	}

	/**
	 * Depends on setContext() having been called first, since context is dereferenced without a
	 * check.
	 */
	@Override
	public String getSearchTextHint() {
		return context.getResources().getString(R.string.search_leads);
	}

	/**
	 * Joins two resources with a single space, so a blank resource still leaves a stray space in
	 * the result.
	 */
	@Override
	public String getSearchTextResultHint() {
		return context.getResources().getString(R.string.leads_string)
				+ " "
				+ context.getResources().getString(R.string.search_results);
	}

	@Override
	public String getNewObjectHint() {
		return context.getResources().getString(R.string.new_lead);
	}

	@Override
	public String getCreateFragmentTagName() {
		return context.getResources().getString(R.string.create_lead);
	}

	@Override
	public int getNoDataIcon() {
		return R.drawable.noleads;
	}

	/**
	 * Returns a new fragment on every call, so callers must not expect to get the same fragment
	 * back.
	 */
	@Override
	public Fragment getCreateFragment() {
		return new LeadCreate();
	}

	/**
	 * Ignores the stored context and the instance data. It reads the layout through the static
	 * leadConfigData on the global config class, using the context passed in here.
	 */
	@Override
	public String getUpdatedWebLayout(Context context) {
		return VelvizaGlobalConfigData.leadConfigData.getLeadWebLayout(context);
	}

	@Override
	public List<DropDown> getSalesStagesEnabled() {

		return null;
	}

	public void setQuickLinks(JSONArray quickLinks){
		this.quickLinks = quickLinks;
	}

	@Override
	public JSONArray getQuickLinks(){
		return this.quickLinks;
	}

	public void setCollaborationArray(JSONArray collaborationArray){
		this.collaborationArray = collaborationArray;
	}

	@Override
	public JSONArray getCollaborationArray(){
		return this.collaborationArray;
	}


	@Override
	public List<DropDown> getCustomViews() {
		return customViews;
	}

	/**
	 * This method is used to set the custom views for Home and list
	 * @param customViews
	 */
	public void setCustomViews(List<DropDown> customViews) {
		this.customViews = customViews;
	}

	public Bundle getPrivilegeInfo() {
		return privilegeInfo;
	}

	public void setPrivilegeInfo(Bundle privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}

	@Override
	public JSONArray getPrivilegeSetting() {
		return privilegeSetting;
	}

	public void setPrivilegeSetting(JSONArray privilegeSetting) {
		this.privilegeSetting = privilegeSetting;
	}

	/**
	 * Same list as getLeadsTagsList(), surfaced under the interface name.
	 */
	@Override
	public List<DropDown> getTags() {
		return this.leadsTagsList;
	}

	private List<String> leadsHomeViews = null;

	/**
	 * This method is used to get the list of home views.
	 * @return List of all home views names.
	 */
	public List<String> getLeadsHomeViews() {
		return leadsHomeViews;
	}

	/**
	 * This method is used to set the home views to the Leads.
	 * @param homeViews
	 */
	public void setLeadsHomeViews(List<String> homeViews) {
		this.leadsHomeViews = homeViews;
	}


	/**
	 * Drops the shared instance so the next getLeadConstantsInstance() builds an empty one with
	 * every list null and every flag false. Objects that already hold a reference keep the old
	 * instance: a LeadsHelper captures it in a final field when constructed, so it keeps reading
	 * the stale data after a clear.
	 */
	public static void clearInstance() {
		LeadConstants = null;
	}

	@Override
	public List<DropDown> getTeamList() {
		return teamList;
	}

	public void setTeamList(List<DropDown> teamList) {
		this.teamList = teamList;
	}

	public String getIsHashTagEnable() {
		return isHashTagEnable;
	}

	/**
	 * The setter name drops the "Is" that its getter uses.
	 */
	public void setHashTagEnable(String isHashTagEnable) {
		this.isHashTagEnable = isHashTagEnable;
	}
}
