/*
 * Answers RenderHelper's queries for the customer module. Most list, flag and settings getters
 * pass straight through to the shared CustomerConstants instance. Layout and config JSON come from
 * the static VelvizaGlobalConfigData.customerConfigData, and messages, hints and the empty-state
 * icon come from app resources or fixed strings.
 */
package com.velviza.customers;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.CustomerConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CustomersHelper extends RenderHelper{

	/**
	 * Captured once when the helper is created; after CustomerConstants.clearInstance this helper
	 * still reads the old object while new callers get a fresh one.
	 */
	private final CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
	
	public CustomersHelper(Context context) {
		super(context);
	}
	
	/**
	 * Full payment-term list; getPaymentTermEnabledList below returns the separately stored
	 * enabled subset.
	 */
	public List<DropDown> getPaymentTermList(){
        return customerConstants.getPaymentTermList();
    }

    public List<DropDown> getPaymentTermEnabledList(){
        return customerConstants.getPaymentTermEnabled();
    }

    public List<DropDown> getSlaList() {
        return customerConstants.getSlasList();
    }

    public List<DropDown> getSlaEnabledList() {
        return customerConstants.getSlasEnabled();
    }

    @Override
    public String getObjectWebLayout(){
    	// Creates the config holder on demand, so this method never reads a null
    	// customerConfigData.
    	if(VelvizaGlobalConfigData.customerConfigData == null){
            VelvizaGlobalConfigData.customerConfigData = new CustomerConfigData();
        }
        return VelvizaGlobalConfigData.customerConfigData.getCustomerWebLayout(context);
    }

    @Override
    public String getAppName(){
        return "Customers";
    }

    @Override
    public String getSearchHint(){
        return context.getResources().getString(R.string.search_customers);
    }

    @Override
    public String getEmptyMessage(){
        return context.getResources().getString(R.string.no_customer);
    }

    @Override
    public List<DropDown> getAddressTypes(){
        return customerConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList(){
        return customerConstants.getCustomerTagsList();
    }
    @Override
    public List<DropDown> getEmailTemplateList(){
        return customerConstants.getEmailTemplates();
    }

    @Override
    public List<DropDown> getCategoriesList() {
        return  customerConstants.getCategoriesList();
    }
    @Override
    public List<DropDown> getCategoriesEnabledList() {
        return customerConstants.getCategoriesEnabled();
    }

    @Override
    public long getConfigRevision(){
        return customerConstants.getCustConfigRev();
    }

    @Override
    public String getIsNumberMandatory() {
        return customerConstants.getCustomerNumberIsMandatory();
    }

    @Override
    public String getIsAutoGenerate(){
        return customerConstants.getAutoGenerate();
    }

    @Override
    public String getConfigData(){
        // Calls the global config accessor first and then reads the static customerConfigData
        // field directly, without the on-demand creation that getObjectWebLayout performs.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
    }

    @Override
    public String getIndexObjectKey(){
        return "customer";
    }

    @Override
    public String getUpdateSuccessMessage(){
        // Joins four resources with single spaces and ends with a period; for example, "Customer",
        // "information", "updated" and "successfully" give "Customer information updated
        // successfully.".
        return context.getResources().getString(R.string.customer)+" "+ context.getResources().getString(R.string.information)+  " " +
                context.getResources().getString(R.string.updated) + " "+ context.getResources().getString(R.string.successfully)+".";
    }

    @Override
    public String getTerritorySettingMessage(){
        return context.getResources().getString(R.string.customer_settings_message_territories);
    }

    @Override
    public long getNumOfConfigUpdatedMobile(){
        // Reads defaultConstants inherited from RenderHelper, not the customer singleton.
        return defaultConstants.getNumOfCustConfigUpdated();
    }

    @Override
    public String getSectionRemovedMessage(){
        // A fixed English string, not a resource, so it is not translated with the other messages.
        return "Looks like this section has been removed from your Customers by your admin. Please contact your admin if you believe this was done in error.";
    }

    @Override
    public List<ListHelper> getListLayout() {
        // Returns null, so callers get no list layout from this helper and must allow for that.
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return customerConstants.getQuickLinks();
    }


    @Override
    public JSONArray getCollaborationArray() {
        return customerConstants.getCollaborationArray();
    }

    @Override
    public String getIsHashTagEnable() {
        return customerConstants.getIsHashTagEnable();
    }

    @Override
    public String getSearchResultTitle() {
        // Prefixes the base title with "Customers" and a space; for example, a base title of
        // "Results" becomes "Customers Results".
        return getAppName()+" "+super.getSearchResultTitle();
    }

    @Override
    public List<DropDown> getTeams(){
        return customerConstants.getTeamList();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return customerConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return customerConstants.getCollaborationOptionsMap();
    }

    @Override
    public int getEmptyDataIcon() {
        return R.drawable.nocustomers;
    }

    @Override
    public String getObjectRefIdKey() {
        return "customerId";
    }

    @Override
    public String getAssociationType() {
        return "customers";
    }
    @Override
    public Bundle getPrivilegeInfo(){
        return customerConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return customerConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return customerConstants.getDefaultMenuId();
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        // The top-right list item is always shown, and getListTopRightColor always draws it in
        // black.
        return true;
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }
}
