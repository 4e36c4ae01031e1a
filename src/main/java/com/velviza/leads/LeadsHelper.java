/*
 * Supplies the leads module's answers to the generic render and list framework. Most list,
 * dropdown, currency, privilege and home-page getters forward to the shared LeadConstants
 * singleton, so they return whatever was last stored there, and null until it is filled. Layout
 * and config strings come from the global config data. Display texts are built from string
 * resources through the context given at construction. The remaining methods return fixed
 * lead-specific keys, icons and messages.
 */
package com.velviza.leads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * This class is used to provide the lead perspective details in each operations.
 */
public class LeadsHelper extends RenderHelper {

	/**
	 * The singleton is fetched once per helper. If LeadConstants.clearInstance later drops it,
	 * this helper keeps reading the instance it captured, not a newly created one.
	 */
	private final LeadConstants leadConstants = LeadConstants
			.getLeadConstantsInstance();

	public LeadsHelper(Context context) {
		super(context);
	}

	public List<DropDown> getBestWayToContact() {
		return leadConstants.getBestWayToContact();
	}

	@Override
	public List<DropDown> getLeadStatusList() {
		return leadConstants.getLeadStatusList();
	}

	/**
	 * Enabled statuses come through the HomeViewsObject getter getStatusesEnabled, which returns
	 * the list stored by setLeadStatusesEnabled.
	 */
	public List<DropDown> getLeadStatusEnabled() {
		return leadConstants.getStatusesEnabled();
	}

	@Override
	public List<DropDown> getLeadSourceList() {
		return leadConstants.getLeadSourceList();
	}

	public List<DropDown> getLeadSourcesEnabled() {
		return leadConstants.getLeadSourcesEnabled();
	}

	public List<DropDown> getLeadTypeList() {
		return leadConstants.getLeadTypeList();
	}

	/**
	 * The enabled lead types live in the LeadConstants field named leadType, while getLeadTypeList
	 * above returns the general list.
	 */
	public List<DropDown> getLeadTypeEnabled() {
		return leadConstants.getLeadType();
	}

	@Override
	public List<DropDown> getLeadRankList() {
		return leadConstants.getLeadRankList();
	}

	public List<DropDown> getLeadRanksEnabled() {
		return leadConstants.getLeadRanksEnabled();
	}

	@Override
	public boolean getListTopRightItemVisibility() {
		return true;
	}

	@Override
	public int getListTopRightColor() {
		return Color.BLACK;
	}

	@Override
	public String getObjectWebLayout() {
		// The web layout is fetched through the global config data on every call rather than
		// stored in this helper.
		VelvizaGlobalConfigData configData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		return configData.leadConfigData.getLeadWebLayout(context);
	}

	@Override
	public String getAppName() {
		return "Leads";
	}

	@Override
	public String getSearchHint() {
		return context.getResources().getString(R.string.search_leads);
	}

	@Override
	public String getEmptyMessage() {
		return context.getResources().getString(R.string.no_leads);
	}

	@Override
	public List<DropDown> getAddressTypes() {

		// Only the enabled address types are returned here, not the full addressTypeList kept in
		// LeadConstants.
		return leadConstants.getAddressTypeEnabled();
	}

	@Override
	public List<DropDown> getTagsList() {
		return leadConstants.getLeadsTagsList();
	}

	@Override
	public List<DropDown> getEmailTemplateList() {
		return leadConstants.getEmailTemplates();
	}

	@Override
	public long getConfigRevision() {
		return leadConstants.getLeadConfigRev();
	}

	@Override
	public List<DropDown> getSalutaionList() {

		return leadConstants.getSalutations();
	}

	@Override
	public String getIsMultiCurrency() {

		return leadConstants.getIsMultiCurrency();
	}

	@Override
	public List<String> getCurrenciesList() {

		return leadConstants.getCurrenciesList();
	}

	@Override
	public List<String> getCurrenciesEnabledList() {
		// Enabled currencies map to the currencies field, while getCurrenciesList returns the
		// separate currenciesList.
		return leadConstants.getCurrencies();
	}

	@Override
	public String getConfigData(){
		VelvizaGlobalConfigData configData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		return configData.leadConfigData.getLeadsConfigData(context);
	}

	@Override
	public String getIndexObjectKey() {
		return "lead";
	}

	@Override
	public String getUpdateSuccessMessage() {

		// Joined from four string resources with single spaces and a closing period, so the word
		// order comes from this code rather than from one translatable string.
		return context.getResources().getString(R.string.lead) + " " + context.getResources().getString(R.string.information) + " "+
				context.getResources().getString(R.string.updated) + " " +
				context.getResources().getString(R.string.successfully) + ".";
	}

	@Override
	public String getTerritorySettingMessage() {
		return context.getResources().getString(R.string.lead_settings_message_territories);
	}

	@Override
	public long getNumOfConfigUpdatedMobile() {
		// Read from the defaultConstants field inherited from the superclass, not from
		// LeadConstants.
		return defaultConstants.getNumOfLeadConfigUpdated();
	}

	@Override
	public String getSectionRemovedMessage() {

		return "Looks like this section has been removed from your Leads by your admin. Please contact your admin if you believe this was done in error.";
	}

	@Override
	public List<ListHelper> getListLayout() {
		// Returns null, so callers get no list layout from this helper.
		return null;
	}

	@Override
	public JSONArray getQuickLinks(){
		return leadConstants.getQuickLinks();
	}

	@Override
	public JSONArray getCollaborationArray(){
		return leadConstants.getCollaborationArray();
	}

	@Override
	public String getSearchResultTitle() {

		// Prefixes the inherited title with the fixed app name and a space.
		return getAppName() + " " + super.getSearchResultTitle();
	}

	@Override
	public List<DropDown> getTeams() {
		return leadConstants.getTeamList();
	}

	@Override
	public List<String> getCollaborationOptions() {
		return leadConstants.getCollaborationOptions();
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return leadConstants.getCollaborationOptionsMap();
	}

	@Override
	public int getEmptyDataIcon() {
		return R.drawable.noleads;
	}

	@Override
	public String getObjectRefIdKey() {
		// Matches the key returned by LeadConstants.getObjectRefIdKey; changing one without the
		// other would leave them disagreeing.
		return "leadId";
	}

	@Override
	public String getAssociationType(){
		return  "leads";
	}

	@Override
	public Bundle getPrivilegeInfo() {
		return leadConstants.getPrivilegeInfo();
	}

	@Override
	public String getDefaultHomePage() {
		// Home-page settings and the hashtag flag are stored as strings in LeadConstants and
		// returned unchanged, so they are null until set.
		return leadConstants.getDefaultHomePage();
	}

	@Override
	public String getDefaultHomePageMenuId() {
		return leadConstants.getDefaultMenuId();
	}

	@Override
	public String getIsHashTagEnable() {
		return leadConstants.getIsHashTagEnable();
	}
}
