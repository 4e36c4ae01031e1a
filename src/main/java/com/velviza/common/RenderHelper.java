/*
 * Base class holding the settings that adapt shared list and detail screens to one kind of object.
 * A subclass must supply the object-specific values: app name, config data, list layout,
 * privileges, home page, search hint, collaboration options, quick links and so on. The rest have
 * defaults here. Dropdown getters with no default data return null. Market, territory, phone and
 * email lists and the config revision come from the DefaultConstants singleton, and colours and
 * messages come from the context's resources.
 */
package com.velviza.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class RenderHelper {

    /**
     * Fetched once in the constructor; every shared-list getter reads it at call time, so it
     * returns whatever the singleton holds then.
     */
    protected final DefaultConstants defaultConstants;

    /**
     * Must be non-null for the getters that read colours and strings from resources.
     */
    protected Context context;

    public RenderHelper(Context context) {

        this.context = context;

        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    }

    public abstract String getAppName();

    public abstract String getConfigData();

    /**
     * The key under which an object's index data sits; subclasses override it when their data uses
     * another key.
     */
    public String getIndexObjectKey() {
        return "data";
    }

    public abstract List<ListHelper> getListLayout();

    public boolean getListTopRightItemVisibility() {
        // Hidden by default; the colour from getListTopRightColor only matters when a subclass
        // returns true.
        return false;
    }

    public abstract Bundle getPrivilegeInfo();

    public abstract String getDefaultHomePageMenuId();

    public abstract String getSearchHint();

    public int getListTopRightColor() {
        return Color.BLACK;
    }

    public int getListBottomLeftColor() {
        return context.getResources().getColor(R.color.blue);
    }

    public int getListBottomRightColor() {
        return context.getResources().getColor(R.color.blue);
    }

    public String getSearchResultTitle() {
        return context.getResources().getString(R.string.search_results);
    }

    public abstract String getDefaultHomePage();

    public List<DropDown> getMarketList() {

        return defaultConstants.getMarketList();
    }

    public List<DropDown> getTerritoryList() {

        return defaultConstants.getTerritoryList();
    }

    /**
     * These dropdown getters return null by default, not an empty list, so callers must check for
     * null before use.
     */
    public List<DropDown> getCategoriesList() {
        return null;
    }

    public List<DropDown> getCategoriesEnabledList() {
        return null;
    }

    public List<DropDown> getLeadStatusList() {
        return null;
    }

    public List<DropDown> getLeadSourceList() {
        return null;
    }

    public List<DropDown> getLeadRankList() {

        return null;
    }

    public List<DropDown> getSalesStageList() {
        return null;
    }

    public abstract List<DropDown> getTagsList();

    public abstract String getAssociationType();

    public String getIsNumberMandatory() {
        return null;
    }

    public String getIsAutoGenerate() {
        return null;
    }

    /**
     * -1 serves as the default config revision, compared with the DefaultConstants value from
     * getNumOfConfigUpdatedMobile.
     */
    public long getConfigRevision() {
        return -1;
    }

    public List<DropDown> getSalutaionList() {
        return null;
    }

    public abstract List<DropDown> getTeams();

    public String getIsMultiCurrency() {
        return null;
    }

    public List<String> getCurrenciesList() {
        return null;
    }

    public List<String> getCurrenciesEnabledList(){
        return null;
    }

    public String getUpdateSuccessMessage() {

        // A fixed English string, unlike the settings messages below, which come from resources.
        return "Object updated successfully.";
    }

    public String getTerritorySettingMessage() {
        // The territory and supplier messages both read the same settings_string resource unless
        // overridden.
        return context.getResources().getString(R.string.settings_string);
    }
    public String getSupplerSettingMessage() {
        return context.getResources().getString(R.string.settings_string);
    }

    public abstract String getEmptyMessage();

    public abstract int getEmptyDataIcon();

    public abstract Map<String, String> getCollaborationOptionsMap();

    public abstract List<String> getCollaborationOptions();

    public abstract JSONArray getCollaborationArray();

    public abstract String getObjectRefIdKey();

    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getConfigDataRevision();
    }

    public abstract String getObjectWebLayout();

    /**
     * Null by default, for objects that have no removed-section message.
     */
    public String getSectionRemovedMessage() {
        return null;
    }

    public List<DropDown> getPhoneTypes() {
        return defaultConstants.getPhoneTypes();
    }

    public List<DropDown> getEmailTypes() {
        return defaultConstants.getEmailTypes();
    }

    public abstract List<DropDown> getAddressTypes();

    public List<DropDown> getContactTypeList() {
        return null;
    }

    public abstract List<DropDown> getEmailTemplateList();

    public abstract JSONArray getQuickLinks();

    public String getIsHashTagEnable() {
        return null;
    }
}
