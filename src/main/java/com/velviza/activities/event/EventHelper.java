/*
 * Supplies the event-specific values that the RenderHelper base asks for when rendering. Only the
 * web layout and the configuration data carry content, and both are read from the shared
 * EventConfigData held in VelvizaGlobalConfigData, which getObjectWebLayout creates on first use.
 * Every other override returns null, or 0 for the empty-data icon, so callers get no app name,
 * hints, dropdown lists, privileges or collaboration options for events.
 */
package com.velviza.activities.event;

import android.content.Context;
import android.os.Bundle;

import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.EventConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * This class will handle the Events rendering operations.
 *
 */

public class EventHelper extends RenderHelper{

    public EventHelper(Context context){
        super(context);
    }

    @Override
    public String getObjectWebLayout() {
        // Creates the shared EventConfigData on first use, so later calls here and in
        // getConfigData read the same instance.
        if(VelvizaGlobalConfigData.eventConfigData == null) {
            VelvizaGlobalConfigData.eventConfigData = new EventConfigData();
        }

        //Get the Events dynamic Layout
        return VelvizaGlobalConfigData.eventConfigData.getEventWebLayout(context);
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getSearchHint() {
        return null;
    }

    @Override
    public String getEmptyMessage() {
        return null;
    }

    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return null;
    }

    @Override
    public List<DropDown> getTagsList() {
        return null;
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return null;
    }

    @Override
    public String getConfigData() {
        //retrieve Event configdata
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The global instance call runs first and no null check follows, so eventConfigData must
        // already be non-null when this read runs; calling getObjectWebLayout beforehand
        // guarantees that.
        return VelvizaGlobalConfigData.eventConfigData.getEventConfigData(context);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return null;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return null;
    }

    @Override
    public String getAssociationType() {
        return null;
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getDefaultHomePage() {
        return null;
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return null;
    }

    @Override
    public List<DropDown> getTeams() {
        return null;
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return null;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return null;
    }
}
