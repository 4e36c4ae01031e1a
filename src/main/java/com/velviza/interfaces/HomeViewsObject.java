/*
 * Declares what the home view needs from each app's configuration object: option lists as DropDown
 * items, raw JSON arrays for quick links, collaboration and privilege data, hint and tag strings,
 * an icon id, a manage-privilege flag and the fragment used to create a new record.
 */
package com.velviza.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.velviza.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * This HomeViewsObject will be implemented by all the app Constants objects whose
 * views needs to be rendered in the Home View.
 */
public interface HomeViewsObject {

    /**
     * Gives the implementation an Android Context for resource lookups; an implementation may
     * ignore it.
     */
    void setContext(Context context);

    List<DropDown> getCategoriesEnabled();

    List<DropDown> getMyViews();

    List<DropDown> getSharedViews();

    List<DropDown> getTypeEnabled();

    List<DropDown> getLeadRanksEnabled();

    List<DropDown> getStatusesEnabled();

    List<DropDown> getLeadSourcesEnabled();

    List<DropDown> getSalesStagesEnabled();

    List<DropDown> getTags();

    List<DropDown> getTeamList();

    List<DropDown> getPrioritiesEnabled();

    List<String> getCollaborationOptions();

    Map<String,String> getCollaborationOptionsMap();

    JSONArray getQuickLinks();

    JSONArray getCollaborationArray();

    JSONArray getPrivilegeSetting();

    List<DropDown> getCustomViews();


    String getObjectRefIdKey();

    String getSearchTextHint();


    String getSearchTextResultHint();

    String getNewObjectHint();

    String getCreateFragmentTagName();

    int getNoDataIcon();

    boolean isHasManagePrivilege();

    Fragment getCreateFragment();

    /**
     * Takes its own Context argument, so it can be called without setContext having run first.
     */
    String getUpdatedWebLayout(Context context);
}
