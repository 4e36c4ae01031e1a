/*
 * Holds the estimate module's configuration in one shared instance: lookup lists, keyed maps, JSON
 * blocks and text settings that other code fills through setters and reads back through getters.
 * Each getter returns the exact reference last stored, so a caller that changes a returned list or
 * map changes what every later reader sees. It also answers the HomeViewsObject contract for
 * estimates, where many contract methods return null, or 0 for the icon, because there is no
 * estimate value for them. Nothing is loaded here; until a setter runs, each field reads null,
 * false or 0.
 */
package com.velviza.estimate;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.velviza.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EstimateConstants implements HomeViewsObject{

    /**
     * The single shared instance, created by getEstimateConstantsInstance on its first call and
     * null before that.
     */
    private static  EstimateConstants estimateConstants = null;
    /**
     * myViews and sharedViews start null and are exposed through the HomeViewsObject getters
     * getMyViews and getSharedViews.
     */
    private List<DropDown> myViews = null;
    private List<DropDown> sharedViews = null;
    /**
     * Returned by getStatusesEnabled, so the interface's status list for estimates comes from this
     * field.
     */
    private List<DropDown> estimateStatusesListEnabled;
    /**
     * The options list and the options map are set by separate setters; nothing here keeps the two
     * in step.
     */
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    /**
     * Served through getTags, so the interface calls these tags while the setter calls them
     * labels.
     */
    private List<DropDown> labelsList;
    private List<DropDown> addressTypeList = null;
    private List<DropDown> addressTypeEnabled = null;
    /**
     * Kept as the raw JSONArray and handed back unchanged by getQuickLinks.
     */
    private JSONArray  quickLinks;
    private JSONArray collaborationArray;
    /**
     * Read and written through getEstimateHomeViews and setEstimateHomeViews, whose names differ
     * from the field name.
     */
    private List<String> estimatesHomeViews;
    private JSONArray viewSecuritySettings = null;
    private String defaultHomePage = null;
    private String defaultMenuId;
    private List<DropDown> emailTemplates;
    private List<DropDown> currencyList;
    /**
     * Kept as a String, like showSupplierItemPrice, autoGenerate and isItemPricingEnabled further
     * down; the text is stored as given and callers decide what it means.
     */
    private String isMultiCurrency;
    private String taxationLevel;
    private String taxationType;
    /**
     * Reached through getPdfTemplatesList and setPdfTemplatesList despite the field's spelling.
     */
    private List<DropDown> pdfTempaltesList;
    private String defaultPdfTemplate;
    /**
     * Read and written through getEstimatePaymentTermList and setEstimatePaymentTermList.
     */
    private List<DropDown> paymentTermList;
    private String notesToCustomer;
    private List<DropDown> singleRateTaxesList;
    private List<DropDown> multiRateTaxesList;
    /**
     * Four maps from String keys to DropDown values; each matching getter hands out the same map
     * object that was set.
     */
    private Map<String, DropDown> billingList;
    private Map<String, DropDown> shippingList;
    private Map<String, DropDown> phoneList;
    private Map<String, DropDown> emailList;
    private String showSupplierItemPrice;
    private String autoGenerate;
    /**
     * Stored as the JSONObject given and returned as is by getIndexObject.
     */
    private JSONObject indexObject;
    private String isItemPricingEnabled;
    private long estimateConfigRev = 0l;
    /**
     * Has no access modifier, so code in com.velviza.estimate can read or set it directly; it
     * stays false until setHasManagePrivilege changes it.
     */
    boolean hasManagePrivilege = false;

    public void setEstimateConfigRev(long estimateConfigRev) {
        this.estimateConfigRev = estimateConfigRev;
    }

    /**
     * Private so that getEstimateConstantsInstance is the only way to obtain an instance.
     */
    private EstimateConstants() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call, so
     * all setters and getters across the app work on one set of values.
     */
    public static EstimateConstants getEstimateConstantsInstance() {
        if (estimateConstants == null) {
            estimateConstants = new EstimateConstants();
        }
        return estimateConstants;

    }

    /**
     * Required by HomeViewsObject; the context is ignored and nothing is stored.
     */
    @Override
    public void setContext(Context context) {
    }

    /**
     * Returns null, as do the other interface getters here with no backing field: type, lead
     * ranks, lead sources, sales stages, team list, priorities, custom views and privilege
     * setting, so callers must handle null.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    public void setEstimateStatusesListEnabled(List<DropDown> estimateStatusesListEnabled) {
        this.estimateStatusesListEnabled = estimateStatusesListEnabled;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    /**
     * Answers the interface's status query with the list stored by setEstimateStatusesListEnabled.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        return estimateStatusesListEnabled;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }

    /**
     * Always null, so EstimateHelper.getTeams, which forwards here, also yields null.
     */
    @Override
    public List<DropDown> getTeamList() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    /**
     * Null here, while EstimateHelper.getObjectRefIdKey returns the fixed key "id"; which value a
     * caller gets depends on which of the two objects it asks.
     */
    @Override
    public String getObjectRefIdKey() {
        return null;
    }

    /**
     * The three hint getters and getCreateFragmentTagName return null; EstimateHelper takes its
     * search hint from string resources instead.
     */
    @Override
    public String getSearchTextHint() {
        return null;
    }

    @Override
    public String getSearchTextResultHint() {
        return null;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public String getCreateFragmentTagName() {
        return null;
    }

    /**
     * Returns 0 rather than a drawable resource id; EstimateHelper.getEmptyDataIcon also returns
     * 0.
     */
    @Override
    public int getNoDataIcon() {
        return 0;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * No create screen is supplied for estimates here; callers get null.
     */
    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    /**
     * Returns null; the estimate web layout is fetched by EstimateHelper.getObjectWebLayout from
     * the global config data instead.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    public List<String> getEstimateHomeViews() {
        return estimatesHomeViews;
    }

    public void setEstimateHomeViews(List<String> estimatesHomeViews) {
        this.estimatesHomeViews = estimatesHomeViews;
    }

    /**
     * The enabled address types served by EstimateHelper.getAddressTypes; addressTypeList below is
     * a separate list set through its own setter.
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public List<DropDown> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(List<DropDown> currencyList) {
        this.currencyList = currencyList;
    }

    public String getTaxationLevel() {
        return taxationLevel;
    }

    public void setTaxationLevel(String taxationLevel) {
        this.taxationLevel = taxationLevel;
    }

    public String getTaxationType() {
        return taxationType;
    }

    public void setTaxationType(String taxationType) {
        this.taxationType = taxationType;
    }

    public List<DropDown> getPdfTemplatesList() {
        return pdfTempaltesList;
    }

    public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
        this.pdfTempaltesList = pdfTempaltesList;
    }

    public List<DropDown> getEstimatePaymentTermList() {
        return paymentTermList;
    }

    public void setEstimatePaymentTermList(List<DropDown> paymentTermList) {
        this.paymentTermList = paymentTermList;
    }

    public String getDefaultPdfTemplate() {
        return defaultPdfTemplate;
    }

    public void setDefaultPdfTemplate(String defaultPdfTemplate) {
        this.defaultPdfTemplate = defaultPdfTemplate;
    }

    public void setNotesToCustomer(String notesToCustomer) {
        this.notesToCustomer = notesToCustomer;
    }
    public String getNotesToCustomer() {
        return notesToCustomer;
    }

    public List<DropDown> getSingleRateTaxesList() {
        return singleRateTaxesList;
    }

    public void setSingleRateTaxesList(List<DropDown> singleRateTaxesList) {
        this.singleRateTaxesList = singleRateTaxesList;
    }

    public List<DropDown> getMultiRateTaxesList() {
        return multiRateTaxesList;
    }

    public void setMultiRateTaxesList(List<DropDown> multiRateTaxesList) {
        this.multiRateTaxesList = multiRateTaxesList;
    }

    /**
     * Returns the live map last passed to setBillingList, or null if none was set; the shipping,
     * phone and email getters behave the same way.
     */
    public Map<String, DropDown> getBillingList() {
        return billingList;
    }

    public void setBillingList(Map<String, DropDown> billingList) {
        this.billingList = billingList;
    }

    public Map<String, DropDown> getShippingList() {
        return shippingList;
    }

    public void setShippingList(Map<String, DropDown> shippingList) {
        this.shippingList = shippingList;
    }

    public Map<String, DropDown> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(Map<String, DropDown> phoneList) {
        this.phoneList = phoneList;
    }

    public Map<String, DropDown> getEmailList() {
        return emailList;
    }

    public void setEmailList(Map<String, DropDown> emailList) {
        this.emailList = emailList;
    }

    public String getShowSupplierItemPrice() {
        return showSupplierItemPrice;
    }

    public void setShowSupplierItemPrice(String showSupplierItemPrice) {
        this.showSupplierItemPrice = showSupplierItemPrice;
    }

    public String getAutoGenerate() {
        return autoGenerate;
    }

    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    /**
     * Returns the same JSONObject last set, so edits through it are seen by every reader.
     */
    public JSONObject getIndexObject() {
        return indexObject;
    }

    public void setIndexObject(JSONObject indexObject) {
        this.indexObject = indexObject;
    }

    public String getIsItemPricingEnabled() {
        return isItemPricingEnabled;
    }

    public void setIsItemPricingEnabled(String isItemPricingEnabled) {
        this.isItemPricingEnabled = isItemPricingEnabled;
    }
}
