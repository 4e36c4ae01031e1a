/*
 * Holds the invoice app's configuration in one process-wide instance: other code fills it through
 * the setters, and readers such as InvoiceHelper and the home view read it back through the
 * getters. Every setter stores the given reference as is, and every getter hands back that same
 * reference, so a list changed by one reader is changed for all. Any value read before its setter
 * runs is null, or 0 and false for the primitives. Of the HomeViewsObject methods, only those for
 * views, statuses, tags, collaboration, quick links and the manage privilege return stored data;
 * the rest return null or 0, and setContext does nothing.
 */
package com.velviza.invoice;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.velviza.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This InvoiceConstants holds the configuration data for the Invoice App.
 */
public class InvoiceConstants implements HomeViewsObject {

    /**
     * The single shared instance; it stays null until the first call to
     * getInvoiceConstantsInstance and is never reassigned after that.
     */
    private static InvoiceConstants invoiceConstants = null;

    private long invoiceConfigRev = 0;
    /**
     * sharedViews and myViews are what getSharedViews and getMyViews hand to the home view; both
     * are null until their setters run.
     */
    private List<DropDown> sharedViews = null;
    /**
     * addressTypeList and addressTypeEnabled are filled by separate setters;
     * InvoiceHelper.getAddressTypes reads only addressTypeEnabled.
     */
    private List<DropDown> addressTypeList = null;
    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> myViews = null;
    /**
     * Stored and returned as a JSONArray without parsing; getPrivilegeSetting does not read it and
     * returns null even after it is set.
     */
    private JSONArray viewSecuritySettings = null;
    private JSONArray collaborationArray;
    private JSONArray quickLinks;
    private List<String> invoiceHomeViews;
    private List<DropDown> emailTemplates;
    private List<String> collaborationOptions;
    /**
     * Map form of the collaboration options, kept apart from the list field; the two setters are
     * independent, so nothing here keeps the list and the map in step.
     */
    private Map<String,String> collaborationOptionsMap;
    /**
     * Has package access, so other classes in com.velviza.invoice can read or replace it directly
     * as well as through getIndexObject and setIndexObject.
     */
    JSONObject indexObject = null;
    private String defaultHomePage = null;
    private String defaultMenuId;
    private List<DropDown> labelsList;
    /**
     * The status, queue, recurring-invoice and recurring-billing lists each have an ...Enabled
     * counterpart set by its own setter; getStatusesEnabled serves invoiceStatusesListEnabled, not
     * invoiceStatusesList.
     */
    private List<DropDown> invoiceStatusesList;
    private List<DropDown> invoiceStatusesListEnabled;
    private List<DropDown> invoiceQueueList;
    private List<DropDown> invoiceQueueListEnabled;
    private List<DropDown> recurringInvoicesList;
    private List<DropDown> recurringInvoicesListEnabled;
    private List<DropDown> recurringBillingList;
    private List<DropDown> recurringBillingListEnabled;
    private List<DropDown> recurringChargeList;
    private List<DropDown> invoicePaymentTermList;
    private List<DropDown> invoicePaymentMethodList;
    private List<DropDown> delayTermList;
    private List<DropDown> pdfTempaltesList;
    private List<DropDown> currencyList;
    private List<DropDown> singleRateTaxesList;
    private List<DropDown> multiRateTaxesList;
    /**
     * These four maps are keyed by String and are set and returned whole; there are no per-key
     * setters, and a get for an absent key yields null.
     */
    private Map<String, DropDown> billingList;
    private Map<String, DropDown> shippingList;
    private Map<String, DropDown> phoneList;
    private Map<String, DropDown> emailList;
    /**
     * autoGenerate, the taxation settings and the is... flags are kept as Strings exactly as set;
     * no parsing or default is applied here, so each stays null until its setter runs.
     */
    private String autoGenerate;
    private String taxationLevel;
    private String taxationType;
    private String isMultiCurrency;
    private String notesToCustomer;
    private String isExistingBalanceEnable;
    private String isOverPaymentsEnabled;
    private String isPaymentSummaryEnable;
    private String isDelayTermEnable;
    private String isRecurringBillingEnabled;
    private String isRecurringInvoicesEnabled;
    private String isItemPricingEnabled;
    private String defaultPdfTemplate;


    /**
     * Starts false, so isHasManagePrivilege reports no manage privilege until
     * setHasManagePrivilege(true) runs; package access also lets classes in this package change it
     * directly.
     */
    boolean hasManagePrivilege = false;

    /**
     * Private, so getInvoiceConstantsInstance is the only way code outside this class obtains an
     * instance.
     */
    private InvoiceConstants() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all setters and getters across the app act on one shared state.
     */
    public static InvoiceConstants getInvoiceConstantsInstance() {
        if (invoiceConstants == null) {
            invoiceConstants = new InvoiceConstants();
        }
        return invoiceConstants;
    }

    /**
     * Ignores the context; no member of this class uses one.
     */
    @Override
    public void setContext(Context context) {

    }

    /**
     * Returns null, as do the type, lead rank, lead source, sales stage, team and priority lists
     * below; home view code must treat null as having no such options for invoices.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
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
     * Serves the list set by setInvoiceStatusesListEnabled, which can differ from the one returned
     * by getInvoiceStatusesList.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        return invoiceStatusesListEnabled;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    /**
     * Returns labelsList, which is set through setLabelsList.
     */
    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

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
     * Returns null, while InvoiceHelper.getObjectRefIdKey returns "id"; code that asks through
     * HomeViewsObject gets null.
     */
    @Override
    public String getObjectRefIdKey() {
        return null;
    }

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
     * Returns 0, which Android never assigns as a resource id, so callers must check for it before
     * using it as an icon.
     */
    @Override
    public int getNoDataIcon() {
        return 0;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    /**
     * Returns null and ignores the context; InvoiceHelper.getObjectWebLayout takes the invoice
     * layout from VelvizaGlobalConfigData instead.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    /**
     * Stores the array reference itself, so later changes to that array show up in getQuickLinks.
     */
    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    /**
     * Read by InvoiceHelper.getIsAutoGenerate; null until setAutoGenerate runs.
     */
    public String getAutoGenerate() {
        return autoGenerate;
    }

    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public void setInvoiceConfigRev(long invoiceConfigRev) {
        this.invoiceConfigRev = invoiceConfigRev;
    }

    public List<String> getInvoiceHomeViews() {
        return invoiceHomeViews;
    }

    public void setInvoiceHomeViews(List<String> invoiceHomeViews) {
        this.invoiceHomeViews = invoiceHomeViews;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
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

    /**
     * Sets the list that getTags returns.
     */
    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }

    public List<DropDown> getInvoiceStatusesList() {
        return invoiceStatusesList;
    }

    public void setInvoiceStatusesList(List<DropDown> invoiceStatusesList) {
        this.invoiceStatusesList = invoiceStatusesList;
    }

    public List<DropDown> getInvoicePaymentTermList() {
        return invoicePaymentTermList;
    }

    public void setInvoicePaymentTermList(List<DropDown> invoicePaymentTermList) {
        this.invoicePaymentTermList = invoicePaymentTermList;
    }

    public List<DropDown> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(List<DropDown> currencyList) {
        this.currencyList = currencyList;
    }

    public List<DropDown> getPdfTemplatesList() {
        return pdfTempaltesList;
    }

    public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
        this.pdfTempaltesList = pdfTempaltesList;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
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

    public List<DropDown> getDelayTermList() {
        return delayTermList;
    }

    public void setDelayTermList(List<DropDown> delayTermList) {
        this.delayTermList = delayTermList;
    }

    /**
     * Feeds getStatusesEnabled and, through it, InvoiceHelper.getStatusList.
     */
    public void setInvoiceStatusesListEnabled(List<DropDown> invoiceStatusesListEnabled) {
        this.invoiceStatusesListEnabled = invoiceStatusesListEnabled;
    }

    public List<DropDown> getRecurringInvoicesList() {
        return recurringInvoicesList;
    }

    /**
     * Returns the list it stores, as the value of the assignment, so x =
     * setRecurringInvoicesList(list) leaves x == list; setRecurringBillingList and
     * setInvoiceQueueList behave the same way.
     */
    public List<DropDown> setRecurringInvoicesList(List<DropDown> recurringInvoicesList) {
        return this.recurringInvoicesList = recurringInvoicesList;
    }

    /**
     * Read by InvoiceHelper.getRecurringInvoicesListEnabled.
     */
    public List<DropDown> getRecurringInvoicesListEnabled() {
        return recurringInvoicesListEnabled;
    }

    public void setRecurringInvoicesListEnabled(List<DropDown> recurringInvoicesListEnabled) {
        this.recurringInvoicesListEnabled = recurringInvoicesListEnabled;
    }

    public List<DropDown> getRecurringBillingList() {
        return recurringBillingList;
    }

    public List<DropDown> setRecurringBillingList(List<DropDown> recurringBillingList) {
        return this.recurringBillingList = recurringBillingList;
    }

    public List<DropDown> getRecurringBillingListEnabled() {
        return recurringBillingListEnabled;
    }

    public void setRecurringBillingListEnabled(List<DropDown> recurringBillingListEnabled) {
        this.recurringBillingListEnabled = recurringBillingListEnabled;
    }

    public List<DropDown> getInvoiceQueueList() {
        return invoiceQueueList;
    }

    public List<DropDown> setInvoiceQueueList(List<DropDown> invoiceQueueList) {
        return this.invoiceQueueList = invoiceQueueList;
    }


    public List<DropDown> getInvoiceQueueListEnabled() {
        return invoiceQueueListEnabled;
    }

    public void setInvoiceQueueListEnabled(List<DropDown> invoiceQueueListEnabled) {
        this.invoiceQueueListEnabled = invoiceQueueListEnabled;
    }

    /**
     * Read back by InvoiceHelper.notesToCustomer.
     */
    public void setNotesToCustomer(String notesToCustomer) {
        this.notesToCustomer = notesToCustomer;
    }

    public String getNotesToCustomer() {
        return notesToCustomer;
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

    public String getIsExistingBalanceEnable() {
        return isExistingBalanceEnable;
    }

    public void setIsExistingBalanceEnable(String isExistingBalanceEnable) {
        this.isExistingBalanceEnable = isExistingBalanceEnable;
    }

    public String getIsOverPaymentsEnabled() {
        return isOverPaymentsEnabled;
    }

    public void setIsOverPaymentsEnabled(String isOverPaymentsEnabled) {
        this.isOverPaymentsEnabled = isOverPaymentsEnabled;
    }

    public String getIsPaymentSummaryEnable() {
        return isPaymentSummaryEnable;
    }

    public void setIsPaymentSummaryEnable(String isPaymentSummaryEnable) {
        this.isPaymentSummaryEnable = isPaymentSummaryEnable;
    }

    public String getIsDelayTermEnable() {
        return isDelayTermEnable;
    }

    public void setIsDelayTermEnable(String isDelayTermEnable) {
        this.isDelayTermEnable = isDelayTermEnable;
    }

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

    /**
     * Returns the stored JSONObject itself, which InvoiceHelper.getIndexObject passes on
     * unchanged.
     */
    public JSONObject getIndexObject() {
        return indexObject;
    }

    public void setIndexObject(JSONObject indexObject) {
        this.indexObject = indexObject;
    }

    public List<DropDown> getInvoicePaymentMethodList() {
        return invoicePaymentMethodList;
    }

    public void setInvoicePaymentMethodList(List<DropDown> invoicePaymentMethodList) {
        this.invoicePaymentMethodList = invoicePaymentMethodList;
    }

    public String getIsItemPricingEnabled() {
        return isItemPricingEnabled;
    }

    public void setIsItemPricingEnabled(String isItemPricingEnabled) {
        this.isItemPricingEnabled = isItemPricingEnabled;
    }

    public String getIsRecurringBillingEnabled() {
        return isRecurringBillingEnabled;
    }

    public void setIsRecurringBillingEnabled(String isRecurringBillingEnabled) {
        this.isRecurringBillingEnabled = isRecurringBillingEnabled;
    }

    public String getIsRecurringInvoicesEnabled() {
        return isRecurringInvoicesEnabled;
    }

    public void setIsRecurringInvoicesEnabled(String isRecurringInvoicesEnabled) {
        this.isRecurringInvoicesEnabled = isRecurringInvoicesEnabled;
    }

    /**
     * Has no ...Enabled counterpart, unlike the recurring invoice and recurring billing lists.
     */
    public List<DropDown> getRecurringChargeList() {
        return recurringChargeList;
    }

    public void setRecurringChargeList(List<DropDown> recurringChargeList) {
        this.recurringChargeList = recurringChargeList;
    }

    /**
     * A single String kept apart from the list from getPdfTemplatesList; nothing here checks that
     * it matches an entry of that list.
     */
    public String getDefaultPdfTemplate() {
        return defaultPdfTemplate;
    }

    public void setDefaultPdfTemplate(String defaultPdfTemplate) {
        this.defaultPdfTemplate = defaultPdfTemplate;
    }
}
