/*
 * Adapts the estimate module to the shared RenderHelper contract. Most methods forward to the
 * EstimateConstants singleton, so rendering sees whatever that object holds at call time. A few
 * return fixed values such as the app name "Estimates", the reference key "id", the association
 * type "estimates" and black list colours. The web layout and config text come instead from the
 * estimateConfigData of the VelvizaGlobalConfigData singleton, read with this helper's context.
 */
package com.velviza.estimate;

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

public class EstimateHelper extends RenderHelper {
    /**
     * Holds the singleton reference, not a copy, so values set on EstimateConstants after this
     * helper is built are still seen here.
     */
    private final EstimateConstants estimateConstants;

    public EstimateHelper(Context context) {
        super(context);
        estimateConstants = EstimateConstants.getEstimateConstantsInstance();
    }

    /**
     * Reads the layout through the global config singleton on every call; nothing is cached in
     * this helper.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return velvizaGlobalConfigData.estimateConfigData.getEstimateWebLayout(context);
    }

    @Override
    public String getAppName() {
        return "Estimates";
    }

    /**
     * Looked up in string resources, so the text follows the app's resource configuration, while
     * getAppName returns a fixed English string.
     */
    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_estimates);
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_estimate);
    }

    /**
     * Returns 0 rather than a resource id, matching EstimateConstants.getNoDataIcon.
     */
    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return estimateConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return estimateConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return estimateConstants.getEmailTemplates();
    }

    /**
     * Like getObjectWebLayout, fetches the estimate config text from the global config singleton
     * on each call.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return velvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return estimateConstants.getCollaborationOptions();
    }

    @Override
    public Map<String,String> getCollaborationOptionsMap(){
        return estimateConstants.getCollaborationOptionsMap();
    }

    /**
     * Returns "id" even though EstimateConstants.getObjectRefIdKey returns null.
     */
    @Override
    public String getObjectRefIdKey() {
        return "id";
    }

    @Override
    public String getAssociationType() {
        return "estimates";
    }

    /**
     * No privilege bundle is given for estimates; callers get null.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getDefaultHomePage(){
        return estimateConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId(){
        return estimateConstants.getDefaultMenuId();
    }

    /**
     * Forwards to getTeamList, which returns null in EstimateConstants, so this result is null.
     */
    @Override
    public List<DropDown> getTeams() {
        return estimateConstants.getTeamList();
    }

    /**
     * No list layout is supplied; callers get null.
     */
    @Override
    public List<ListHelper> getListLayout(){
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return estimateConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return estimateConstants.getCollaborationArray();
    }

    /**
     * The list's top-right item is always shown, and the three list colour getters below all
     * return Color.BLACK.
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

    public String getTaxationLevel() {
        return estimateConstants.getTaxationLevel();
    }

    public String getTaxationType() {
        return estimateConstants.getTaxationType();
    }

    public List<DropDown> getPdfTemplatesList() {
        return estimateConstants.getPdfTemplatesList();
    }

    public String getDefaultPdfTemplate() {
        return estimateConstants.getDefaultPdfTemplate();
    }

    /**
     * Forwards to getEstimatePaymentTermList, the list stored by setEstimatePaymentTermList.
     */
    public List<DropDown> getPaymentTearmList() {
        return estimateConstants.getEstimatePaymentTermList();
    }

    public String notesToCustomer() {
        return estimateConstants.getNotesToCustomer();
    }

    public List<DropDown> getSingleRateTaxesList() {
        return estimateConstants.getSingleRateTaxesList();
    }

    public List<DropDown> getMultiRateTaxesList() {
        return estimateConstants.getMultiRateTaxesList();
    }

    @Override
    public String getIsMultiCurrency(){
        return estimateConstants.getIsMultiCurrency();
    }

    public List<DropDown> getCurrencyList() {
        return estimateConstants.getCurrencyList();
    }

    public String showSupplierItemPrice() {
        return estimateConstants.getShowSupplierItemPrice();
    }

    /**
     * Returns the stored text unchanged; no conversion to a boolean happens here.
     */
    @Override
    public String getIsAutoGenerate(){
        return estimateConstants.getAutoGenerate();
    }

    public JSONObject getIndexObject(){
        return estimateConstants.getIndexObject();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Estimate updated.";
    }

    public String getIsItemPricingEnabled(){
        return estimateConstants.getIsItemPricingEnabled();
    }

    /**
     * Forwards to getStatusesEnabled, which returns the list set through
     * setEstimateStatusesListEnabled.
     */
    public List<DropDown> getStatusList() {
        return estimateConstants.getStatusesEnabled();
    }
}
