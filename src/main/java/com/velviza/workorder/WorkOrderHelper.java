package com.velviza.workorder;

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
import org.json.JSONObject;

/**
 * Work order rendering hooks. Values are read through from the WorkOrderConstants singleton at
 * call time, so they reflect whatever WorkOrderConfigData last set there, including null.
 */
public class WorkOrderHelper extends RenderHelper {

    /**
     * Bound once at construction to the shared singleton, so every helper reads the same
     * configuration.
     */
    private final WorkOrderConstants workOrderConstants;

    public WorkOrderHelper(Context context) {
        super(context);
        workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
    }

    /**
     * The first call makes sure the global config singleton exists before its static
     * workOrderConfigData field is read.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderWebLayout(context);
    }

    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderConfigData(context);
    }

    @Override
    public String getAppName() {
        // Fixed name; the default home page "Work Orders Home" is built from it.
        return "Work Orders";
    }

    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_workorders);
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_work_orders_found);
    }

    /**
     * Zero means no icon is provided for the empty list.
     */
    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return workOrderConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return workOrderConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return workOrderConstants.getEmailTemplates();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return workOrderConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return workOrderConstants.getCollaborationOptionsMap();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return workOrderConstants.getCollaborationArray();
    }

    @Override
    public String getObjectRefIdKey() {
        // Key under which a work order record's identifier is read.
        return "id";
    }

    @Override
    public String getAssociationType() {
        // Association type string used to link other records to work orders.
        return "workorders";
    }

    /**
     * The email and call privileges worked out from the work order collaboration settings.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return workOrderConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return workOrderConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return workOrderConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return workOrderConstants.getTeamList();
    }

    /**
     * Null means no custom list layout is defined for work orders.
     */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return workOrderConstants.getQuickLinks();
    }

    /**
     * Top-right list item is always shown, and the list corner colors are all fixed to black.
     */
    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    @Override
    public String getIsMultiCurrency() {
        return workOrderConstants.getIsMultiCurrency();
    }

    @Override
    public String getIsAutoGenerate() {
        return workOrderConstants.getAutoGenerate();
    }

    /**
     * "Y" when work orders go through an approver.
     */
    public String getApproverEnabled() {
        return workOrderConstants.getApproverEnabled();
    }

    /**
     * Who approves, e.g. "EMPLOYEE_MANAGER" or "CUSTOMER_MANAGER".
     */
    public String getApproverType() {
        return workOrderConstants.getApproverType();
    }

    public String getTaxationType() {
        return workOrderConstants.getTaxationType();
    }

    public String getTaxationLevel() {
        return workOrderConstants.getTaxationLevel();
    }

    public JSONObject getIndexObject() {
        return workOrderConstants.getIndexObject();
    }

    public List<DropDown> getCurrencyList() {
        return workOrderConstants.getCurrencyList();
    }

    public List<DropDown> getSingleRateTaxesList() {
        return workOrderConstants.getSingleRateTaxesList();
    }

    public List<DropDown> getMultiRateTaxesList() {
        return workOrderConstants.getMultiRateTaxesList();
    }

    public List<DropDown> getPdfTemplatesList() {
        return workOrderConstants.getPdfTemplatesList();
    }

    public String getDefaultPdfTemplate() {
        return workOrderConstants.getDefaultPdfTemplate();
    }

    /**
     * Returns only the enabled work order statuses.
     */
    public List<DropDown> getStatusesEnabled() {
        return workOrderConstants.getStatusesEnabled();
    }

    public List<DropDown> getSeveritiesList() {
        return workOrderConstants.getSeveritiesList();
    }

    public List<DropDown> getUrgenciesList() {
        return workOrderConstants.getUrgenciesList();
    }

    public List<DropDown> getProblemCodesList() {
        return workOrderConstants.getProblemCodesList();
    }

    public List<DropDown> getResolutionCodesList() {
        return workOrderConstants.getResolutionCodesList();
    }
}
