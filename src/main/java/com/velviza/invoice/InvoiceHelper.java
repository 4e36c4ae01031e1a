/*
 * Supplies invoice-specific answers to the rendering code inherited from RenderHelper. Most
 * methods forward to the shared InvoiceConstants instance, two pull raw layout and configuration
 * strings from VelvizaGlobalConfigData, and the rest return fixed text, colors or null. Values are
 * read from the singleton on each call rather than copied, so a helper built before the
 * configuration is loaded still sees data set later, and sees null for anything not yet set.
 */
package com.velviza.invoice;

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
 * This InvoiceHelper is the class which is used to render the invoice fields.
 */
public class InvoiceHelper extends RenderHelper {

    /**
     * Taken once at construction; the singleton is never replaced, so this is the same object that
     * the setters fill.
     */
    private InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();

    /**
     * Hands the context to RenderHelper; the methods below read an inherited field named context.
     */
    public InvoiceHelper(Context context) {
        super(context);
    }

    @Override
    public String getObjectWebLayout() {
        // The result of the instance call is unused; the layout comes from the static
        // invoiceConfigData field on the next line, looked up with this helper's context.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceWebLayout(context);
    }

    @Override
    public String getAppName() {
        // A fixed literal rather than a string resource, so it does not change with the device
        // locale.
        return "Invoices";
    }

    @Override
    public String getSearchHint() {
        // Resolved from string resources on each call, so it follows the current locale.
        return context.getResources().getString(R.string.search_invoice);
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_invoice);
    }

    @Override
    public int getEmptyDataIcon() {
        // Returns 0, which is not a drawable id; callers must not pass it on as an icon.
        return 0;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        // Uses the enabled address types, not the full addressTypeList.
        return invoiceConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return invoiceConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return invoiceConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Follows the same pattern as getObjectWebLayout but reads the invoice configuration
        // string instead of the layout.
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return invoiceConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return invoiceConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        // A fixed key, which differs from the null returned by InvoiceConstants.getObjectRefIdKey.
        return "id";
    }

    @Override
    public String getAssociationType() {
        return "invoices";
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getDefaultHomePage() {
        return invoiceConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return invoiceConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        // InvoiceConstants.getTeamList always returns null, so this does too.
        return invoiceConstants.getTeamList();
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return invoiceConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return invoiceConstants.getCollaborationArray();
    }

    @Override
    public String getIsHashTagEnable() {
        return null;
    }

    @Override
    public String getIsAutoGenerate() {
        return invoiceConstants.getAutoGenerate();
    }

    @Override
    public int getListTopRightColor() {
        // All three list text positions use Color.BLACK, and the top-right item is always shown.
        return Color.BLACK;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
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
        return invoiceConstants.getIsMultiCurrency();
    }

    public List<DropDown> getRecurringInvoicesListEnabled() {
        return invoiceConstants.getRecurringInvoicesListEnabled();
    }

    public List<DropDown> getCurrencyList() {
        return invoiceConstants.getCurrencyList();
    }

    public List<DropDown> getPaymentTearmList() {
        return invoiceConstants.getInvoicePaymentTermList();
    }

    public List<DropDown> getPdfTemplatesList() {
        return invoiceConstants.getPdfTemplatesList();
    }

    public List<DropDown> getSingleRateTaxesList() {
        return invoiceConstants.getSingleRateTaxesList();
    }

    public List<DropDown> getMultiRateTaxesList() {
        return invoiceConstants.getMultiRateTaxesList();
    }

    public List<DropDown> getDelayTermList() {
        return invoiceConstants.getDelayTermList();
    }

    public List<DropDown> getRecurringBillingListEnabled() {
        return invoiceConstants.getRecurringBillingListEnabled();
    }

    public List<DropDown> getInvoiceQueueListEnabled() {
        return invoiceConstants.getInvoiceQueueListEnabled();
    }

    /**
     * Unlike its neighbours it has no get prefix; it returns the stored notes String, or null if
     * none has been set.
     */
    public String notesToCustomer() {
        return invoiceConstants.getNotesToCustomer();
    }

    public String getTaxationLevel() {
        return invoiceConstants.getTaxationLevel();
    }

    public String getTaxationType() {
        return invoiceConstants.getTaxationType();
    }

    public String getIsExistingBalanceEnable() {
        return invoiceConstants.getIsExistingBalanceEnable();
    }

    public String getIsOverPaymentEnable() {
        return invoiceConstants.getIsOverPaymentsEnabled();
    }

    public String getIsPaymentSummaryEnable() {
        return invoiceConstants.getIsPaymentSummaryEnable();
    }

    public String getIsDelayTermEnable() {
        return invoiceConstants.getIsDelayTermEnable();
    }

    public JSONObject getIndexObject() {
        return invoiceConstants.getIndexObject();
    }

    public List<DropDown> getPaymentMethodList() {
        return invoiceConstants.getInvoicePaymentMethodList();
    }

    public String getIsItemPricingEnabled() {
        return invoiceConstants.getIsItemPricingEnabled();
    }

    public String getIsRecurringBillingEnabled() {
        return invoiceConstants.getIsRecurringBillingEnabled();
    }

    public String getIsRecurringInvoicesEnabled() {
        return invoiceConstants.getIsRecurringInvoicesEnabled();
    }

    public List<DropDown> getRecurringChargeList() {
        return invoiceConstants.getRecurringChargeList();
    }

    public String getDefaultPdfTemplate() {
        return invoiceConstants.getDefaultPdfTemplate();
    }

    /**
     * Returns the enabled status list through getStatusesEnabled, not the full list from
     * getInvoiceStatusesList.
     */
    public List<DropDown> getStatusList() {
        return invoiceConstants.getStatusesEnabled();
    }

}
