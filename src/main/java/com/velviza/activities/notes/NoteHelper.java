/*
 * Gives the note screen what the RenderHelper base asks for. The web layout and config strings
 * come from the static noteConfigData held on VelvizaGlobalConfigData, read with the context
 * handed to the constructor. Every other override returns null, or 0 for the icon.
 */
package com.velviza.activities.notes;

import android.content.Context;
import android.os.Bundle;

import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.NoteConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * This class implements RenderHelper and Using this class we set some of the
 * values like configData,objectWebLayout.
 */
public class NoteHelper extends RenderHelper {

    public NoteHelper(Context context) {
        // Passes the context up to RenderHelper; the getters below read it back through the
        // inherited context field when they ask noteConfigData for the layout or the config.
        super(context);
    }

    /**
     * This method used to return the Note objectWebLayout.
     */
    @Override
    public String getObjectWebLayout() {

        // Creates noteConfigData on first use so the layout call never runs on a null field; the
        // new object stays in the static field and later callers reuse it.
        if (VelvizaGlobalConfigData.noteConfigData == null) {
            VelvizaGlobalConfigData.noteConfigData = new NoteConfigData();
        }
        return VelvizaGlobalConfigData.noteConfigData.getNoteWebLayout(context);
    }

    /**
     * This and the remaining plain overrides give nothing for notes: each returns null, and
     * getEmptyDataIcon returns 0, so callers must cope with the missing value.
     */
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

    /**
     * This method used to return the Note configData.
     */
    @Override
    public String getConfigData() {
        // The instance returned here is not used; only the static noteConfigData field is read
        // next, so it must already be set, for example by an earlier getObjectWebLayout call.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.noteConfigData.getNoteConfigData(context);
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
