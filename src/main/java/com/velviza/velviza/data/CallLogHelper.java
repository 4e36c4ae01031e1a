package com.velviza.velviza.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.CallLogConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The class CallLogHelper will implement all the RenderHelper to provide/request data for
 * CallLog Module.
 *
 */

public class CallLogHelper extends RenderHelper {

    /**
     * Shared instance taken once at construction.
     */
    private final CallLogConstants callLogConstants;

    /**
     * Constructor will initialize the callLogConstants instance.
     *
     * @param activityContext
     */
    public CallLogHelper(Context activityContext) {
        super(activityContext);
        callLogConstants = CallLogConstants.getCallLogConstantsInstance();
    }

    /**
     * This method handles the visibility of the Right Top Element of the List Item
     * Layout. For CallLog, this element is visible.
     *
     */
    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    /**
     * This method handles the color of the Right bottom Element of the List Item
     * Layout. This method returns black color as default, if the color is to be
     * changed for Right bottom Element for any object, then this method can be
     * overriden.
     *
     */
    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    /**
     * This method handles the color of the left bottom Element of the List Item
     * Layout. This method returns black color as default, if the color is to be
     * changed for Left bottom Element for any object, then this method can be
     * overridden.
     */
    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    /**
     * These overrides return null or zero; callers must handle the missing values.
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

    @Override
    public List<DropDown> getTeams() {

        return null;
    }

    /**
     * This method returns the CallLog config data.
     */
    @Override
    public String getConfigData() {

        // The instance call runs first so the static callLogConfigData field is in place before it
        // is read.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.callLogConfigData.getCallLogConfigData(context);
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

    /**
     * This method returns the CallLog web layout config data. Before returning, it checks
     * for the config data instance. If its null, then a new instance is created.
     *
     */
    @Override
    public String getObjectWebLayout() {

        // Creates the config object on first use so the call below cannot meet a null field.
        if (VelvizaGlobalConfigData.callLogConfigData == null) {
            VelvizaGlobalConfigData.callLogConfigData = new CallLogConfigData();
        }
        return VelvizaGlobalConfigData.callLogConfigData.getCallLogWebLayout(context);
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

    /**
     * Returns the call log call type list.
     *
     * @return the call log call type list.
     */
    public List getCallLogListEnabled() {

        // Raw list from the shared constants instance.
        return callLogConstants.getCallTypeListEnabled();
    }
}
