/*
 * Supplies opportunity-specific values to the shared RenderHelper code: drop-down lists,
 * configuration, messages, colours, icons and keys. Most getters delegate to the
 * OpportunityConstants singleton captured in the constructor. Others return fixed strings or
 * values read from resources through the context inherited from RenderHelper. Two read layout or
 * config text from VelvizaGlobalConfigData. A few getters are not overrides, so only callers
 * holding an OpportunitiesHelper can reach them.
 */
package com.velviza.opportunities;

import android.content.Context;
import android.os.Bundle;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/***
 * <p>
 * OpportunitiesHelper provides the information regarding the velviza
 * Opportunity object.
 * </p>
 */
public class OpportunitiesHelper extends RenderHelper {

    /**
     * Captured once, but every getter reads it at call time, so results reflect the singleton's
     * current state rather than its state at construction.
     */
    private final OpportunityConstants opportunitiesConstants;

    /***
     * The default constructor.
     *
     * @param context The context of the calling Activity.
     */
    public OpportunitiesHelper(Context context) {
        super(context);
        opportunitiesConstants = OpportunityConstants.getOpportunityConstantsInstance();
    }

    /***
     * This method returns the sales stages list.
     *
     * @return list of DropDown {@link com.velviza.velviza.data.DropDown}
     */
    @Override
    public List<DropDown> getSalesStageList() {
        return opportunitiesConstants.getSalesStagesList();
    }

    /***
     * This method returns the sales stages enabled list.
     *
     * @return list of DropDown {@link com.velviza.velviza.data.DropDown}
     */
    public List<DropDown> getSalesStageEnabledList() {
        return opportunitiesConstants.getSalesStagesEnabled();
    }

    /***
     * This method returns the opportunity type list.
     *
     * @return list of DropDown {@link com.velviza.velviza.data.DropDown}
     */
    public List<DropDown> getOpportunityTypeList() {
        return opportunitiesConstants.getOpportunityTypeList();
    }

    /***
     * This method returns the opportunity type enabled list.
     *
     * @return list of DropDown {@link com.velviza.velviza.data.DropDown}
     */
    public List<DropDown> getOpportunityTypeEnabledList() {
        return opportunitiesConstants.getOpportunityTypeEnabled();
    }

    /***
     * This method returns the leads source  list.
     *
     * @return list of DropDown {@link com.velviza.velviza.data.DropDown}
     */
    @Override
    public List<DropDown> getLeadSourceList() {
        return opportunitiesConstants.getLeadSourcesList();
    }

    /***
     * This method returns the leads source enabled list.
     *
     * @return list of DropDown {@link com.velviza.velviza.data.DropDown}
     */
    public List<DropDown> getLeadsSourceEnabledList() {
        return opportunitiesConstants.getLeadSourcesEnabled();
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        // Always true, so opportunity list items show the top-right field. This matches the
        // itemTopRightVisibility flag MyWorkQueue sets for opportunities.
        return true;
    }

    @Override
    public int getListBottomLeftColor() {
        // Both bottom colours are light grey, the same colours MyWorkQueue puts in the opportunity
        // tab's bundle.
        return context.getResources().getColor(R.color.light_grey);
    }

    @Override
    public int getListBottomRightColor() {
        return context.getResources().getColor(R.color.light_grey);
    }

    @Override
    public String getObjectWebLayout() {
        // The instance accessor runs first, and its result is discarded. The static
        // opportunityConfigData field is read only after it.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.opportunityConfigData.getOpportunityWebLayout(context);
    }

    @Override
    public String getAppName() {
        // A fixed English name rather than a resource string. getSearchResultTitle prefixes it to
        // the base title.
        return "Opportunities";
    }

    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_opportunities);
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_opportunities);
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return opportunitiesConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return opportunitiesConstants.getOpportunitiesTagsList();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return opportunitiesConstants.getEmailTemplates();
    }

    @Override
    public long getConfigRevision() {
        return opportunitiesConstants.getOppConfigRev();
    }

    @Override
    public String getIsMultiCurrency() {
        return opportunitiesConstants.getIsMultiCurrency();
    }

    @Override
    public List<String> getCurrenciesList() {
        return opportunitiesConstants.getCurrenciesList();
    }

    @Override
    public List<String> getCurrenciesEnabledList() {
        return opportunitiesConstants.getCurrencies();
    }

    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Uses the same accessor-then-static-field order as getObjectWebLayout.
        return VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
    }

    @Override
    public String getIndexObjectKey() {
        return "opportunity";
    }

    @Override
    public String getUpdateSuccessMessage() {
        // Joins four resource strings with single spaces and adds a period. If they were
        // "Opportunity", "information", "updated" and "successfully", the result would be
        // "Opportunity information updated successfully.".
        return context.getResources().getString(R.string.opportunity) + " "
                + context.getResources().getString(R.string.information) + " "
                + context.getResources().getString(R.string.updated) + " "
                + context.getResources().getString(R.string.successfully) + ".";
    }

    @Override
    public String getTerritorySettingMessage() {
        return context.getResources().getString(R.string.opportunity_settings_message_territories);
    }

    @Override
    public long getNumOfConfigUpdatedMobile() {
        // Reads the count from the inherited defaultConstants, not from the opportunity constants
        // used elsewhere in this class.
        return defaultConstants.getNumOfOppConfigUpdated();
    }

    @Override
    public String getSectionRemovedMessage() {
        // A fixed English message rather than a string resource, unlike the messages above.
        return "Looks like this section has been removed from your Opportunities by your admin. Please contact your admin if you believe this was done in error.";
    }

    @Override
    public List<ListHelper> getListLayout() {
        // Always returns null, so callers must handle a null layout list.
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return opportunitiesConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return opportunitiesConstants.getCollaborationArray();
    }

    @Override
    public String getSearchResultTitle() {
        // With "Opportunities" as the app name and base title T, the result is "Opportunities T".
        return getAppName() + " " + super.getSearchResultTitle();
    }

    @Override
    public List<DropDown> getTeams() {
        return opportunitiesConstants.getTeamList();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return opportunitiesConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return opportunitiesConstants.getCollaborationOptionsMap();
    }

    @Override
    public int getEmptyDataIcon() {
        return R.drawable.noopportunities;
    }

    @Override
    public String getObjectRefIdKey() {
        return "opportunityId";
    }

    @Override
    public String getAssociationType() {
        return "opportunities";
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return opportunitiesConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return opportunitiesConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return opportunitiesConstants.getDefaultMenuId();
    }

    /**
     * Not an override of RenderHelper, so callers need an OpportunitiesHelper reference to reach
     * it. The same holds for getAmountCalculationType.
     */
    public String getProbabilityUpdateNote(){
        return opportunitiesConstants.getProbabilityUpdateNote();
    }

    public String getAmountCalculationType(){
        return opportunitiesConstants.getAmountCalculationType();
    }
    @Override
    public String getIsHashTagEnable() {
        // Returns the flag as the String held by the constants, not as a boolean.
        return opportunitiesConstants.getIsHashTagEnable();
    }
}
