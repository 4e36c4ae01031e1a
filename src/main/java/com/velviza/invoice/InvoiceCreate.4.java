package com.velviza.invoice;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.AppFragment;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCreate extends ObjectCreate {
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    private boolean isInvoiceNumberChanged = false;
    private int startIndex = 0;
    private int numRecords = 0;
    private String tagName;
    InvoiceConstants invoiceConstants;
    private ViewGroup vgCurrencyCode;
    private AlertDialogUtil alertDialogUtil;
    AppCommonUtil commonUtil;

    /**
     *
     * @param hidden - the fragment is hidden or not
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar title is restored only when the form becomes visible again and nothing
        // has been saved yet.
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                // In edit mode the title shows the invoice's reference name. Otherwise it shows
                // the "new invoice" text.
                if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Invoice");

                } else {
                    velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_invoice), null);
                }
            }
        }
    }

    /**
     * Validate the Invoice Number information fetched from the page container.
     * Get the necessary Invoice details to save the Invoice.
     * @return Null
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        boolean isValid = true;

        isValid = checkInvoiceNumberConfiguration();

        try {
            if (isValid) {
                // An email request is saved through the normal "Create" path. Keeping tagName as
                // "emailInvoice" routes the response to the branch that opens the email screen
                // once the invoice exists.
                if ("emailInvoice".equals(actionType)) {
                    actionType = "Create";
                    tagName = "emailInvoice";
                } else {
                    tagName = "Create_Invoice";
                }
                JSONObject objectData = super.retrieveData(actionType);
                if (objectData != null) {
                    ConnectionList params = new ConnectionList();
                    // With auto-generation on, the server assigns the number. The field holds a
                    // placeholder so it is not sent empty.
                    if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                        objectData.put("invoiceNumber",
                                "Auto generated number");
                    }
                    // Without a selected period id, the other recurring fields are dropped so no
                    // partial recurring schedule is sent.
                    if (!objectData.has("recurringChargePeriodId")) {
                        objectData.remove("recurringChargePeriod");
                        objectData.remove("recurringChargeStartDate");
                        objectData.remove("recurringChargeEndDate");
                    }
                    objectData.put("objectRefId", "0");
                    objectData.put("isFromQueue", "N");
                    objectData.put("fromObjectId", "33");
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    // The whole form is sent as one JSON string, together with the session key.
                    params.add(new VelvizaNameValuePair("invoiceData", String.valueOf(objectData)));
                    apiService.createObject(context, params, this, tagName);
                }
            }
        } catch (Exception e) {
            Log.d("InvoiceCreate", "objectCreate: " + e.getMessage());
        }

        // Results arrive later through onHttpResponse, so nothing is returned here.
        return null;
    }

    /**
     * Validate the Invoice Number information fetched from the page container.
     * Get the necessary Invoice details to update the Invoice.
     *
     * @return Null
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        boolean isValid = true;

        isValid = checkInvoiceNumberConfiguration();

        JSONObject objectData;
        DataRetrieval dataRetrieval = new DataRetrieval();
        try {
            if (indexData != null && !"".equals(indexData) && isValid) {
                JSONObject indexObject = new JSONObject(indexData);

                String indexDataRecurringCharge = indexObject.optString("recurringChargePeriod");

                // An invoice that already has a recurring period is read with the recurring
                // billing section included.
                if (indexDataRecurringCharge != null && !"".equals(indexDataRecurringCharge)) {
                    objectData =
                            dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false, tagName, "RecurringBillingSection");
                } else {
                    objectData = super.objectEdit(actionType);
                }
                if (objectData != null && isValid) {
                    ConnectionList params = new ConnectionList();
                    String indexDataInvoiceNumber = indexObject.optString("invoiceNumber");
                    String objectDataInvoiceNumber = objectData.optString("invoiceNumber");
                    // The stored id and the firm id tie the update to the existing invoice. The
                    // form data does not carry them.
                    objectData.put("id", indexObject.optString("id"));
                    objectData.put("firmId", defaultConstants.getFirmId());
                    objectData.put("objectStatus", "0");
                    // Same rule as on create: recurring fields go only together with a period id.
                    if (!objectData.has("recurringChargePeriodId")) {
                        objectData.remove("recurringChargePeriod");
                        objectData.remove("recurringChargeStartDate");
                        objectData.remove("recurringChargeEndDate");
                    }
                    params.add(new VelvizaNameValuePair("invoiceData", String.valueOf(objectData)));
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                    // Runs the number-exists check only when the number on screen differs from the
                    // stored one and no check has passed yet. The check's "N" reply sets
                    // isInvoiceNumberChanged and calls objectEdit again, which then skips this
                    // branch and goes straight to updateObject.
                    if (!(indexDataInvoiceNumber.equals(objectDataInvoiceNumber)) &&
                            ((indexDataInvoiceNumber.equals(objectDataInvoiceNumber)) || !isInvoiceNumberChanged)) {

                        String url = "dao/v6/invoice?a=checkInvoiceNumberExists";
                        ConnectionList urlParams = new ConnectionList();
                        urlParams.add(new VelvizaNameValuePair("invoiceNumber",
                                String.valueOf(objectDataInvoiceNumber)));
                        urlParams.add(new VelvizaNameValuePair("objectType",
                                "Invoice"));
                        urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        commonUtil.executeHttpCall(context, url, urlParams, this, "POST", "invoiceNumberExists", false);
                    } else {
                        apiService.updateObject(context, params, this, tagName);
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("InvoiceCreate", "objectEdit: " + e.getMessage());
        }
        // As with create, the outcome is delivered through onHttpResponse.
        return null;
    }

    /**
     * Returns false only when the number field is empty, auto-generation is off and a label exists
     * to name it in the alert. In that case it also shows the mandatory-field alert. With no
     * number container on the page, the check passes.
     */
    private boolean checkInvoiceNumberConfiguration() {
        boolean isValid = true;
        TextView tvInvoiceNumber = pageContainer.findViewWithTag("invoiceNumber");
        ViewGroup vgInvoiceNumber = pageContainer.findViewWithTag("invoiceNumber~container");
        if (vgInvoiceNumber != null) {
            TextView tvInvoiceNumberLabel = vgInvoiceNumber.findViewById(R.id.tv_label);

            String number = tvInvoiceNumber.getText().toString().trim();

            if ((number.isEmpty()) && !"Y".equals(renderHelper.getIsAutoGenerate()) && tvInvoiceNumberLabel != null) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Alert", "Please enter " + tvInvoiceNumberLabel.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, tvInvoiceNumber);
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * This method will check whether there is no failure occurs in getting response. Also this will
     * make the sure that the current fragment is visible to user and render the next fragment.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        // Empty responses and "Settings Updated" are ignored. Other responses are handled only
        // while this fragment is visible, except customer search results, which are applied even
        // when it is hidden.
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && ("getAllCustomerBySearchText".equals(fromObject) || isVisible())) {
            if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
                JSONObject InvoiceData = new JSONObject(responseString);
                String status = InvoiceData.optString("status");
                // A FAILURE status on create is reported as a duplicate invoice number.
                if ("FAILURE".equals(status)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Invoice number already exist.", 1, this, "createFail", 0, null);
                } else {
                    JSONObject invoice;
                    // The created invoice may come wrapped in "data" or as the whole response, so
                    // both shapes are accepted.
                    if (InvoiceData.has("data")) {
                        invoice = InvoiceData.optJSONObject("data");
                    } else {
                        invoice = InvoiceData;
                    }
                    if (invoice != null) {
                        String fragmentName = getArguments().getString("fragmentName", null);
                        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_INVOICE);
                        // Marks the invoice as saved, so onHiddenChanged no longer resets the
                        // action bar title.
                        isCreated = true;
                        if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
                            Toast.makeText(context, context.getResources().getString(R.string.invoice) + " " + getString(R.string.saved) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                            // The fragment that opened this form is flagged to refresh before the
                            // new invoice is opened through onAppClick.
                            if (fragmentName != null && !"".equals(fragmentName)) {
                                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                                List<String> indexData = new ArrayList<>();
                                if (fragment != null && fragment.getArguments() != null) {
                                    fragment.getArguments().putBoolean("isRefresh", true);
                                    fragment.getArguments().putBoolean("isCreate", true);
                                }
                                indexData.add(invoice.toString());
                                onAppClick(indexData, AppConstants.OBJECT_INVOICE);
                                ProgressOverlay.removeProgress();
                            }
                            if ("emailInvoice".equals(fromObject)) {
                                String objectRefId = invoice.optString("id");
                                String objectRefName = invoice.optString("invoiceNumber");
                                AppFragment appFragment = new AppFragment();
                                // The returned id must be a numeric string because it is passed as
                                // a long reference id.
                                appFragment.sendEmailFromApp(context, objectId, Long.parseLong(objectRefId), objectRefName, invoice.toString(), "");
                            }
                        }
                    }
                }
            } else if ("getPromoCode".equals(fromObject)) {
                JSONObject responseObject = new JSONObject(responseString);
                responseObject.optString("responseCode");
                String responseMessage = responseObject.optString("responseMessage");
                String responseStatus = responseObject.optString("responseStatus");
                String responseObjectName = responseObject.optString("responseObject");
                // FAILURE shows the server message in an alert. SUCCESS shows it as a toast and
                // applies the promo value to the discount. Any other status only removes the
                // progress overlay.
                if ("FAILURE".equals(responseStatus)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, responseMessage, 1, null, null, 0, null);
                } else if ("SUCCESS".equals(responseStatus)) {
                    Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
                    addPromoValueToDiscount(responseObjectName);
                }
                ProgressOverlay.removeProgress();
            } else if ("getCustomerDue".equals(fromObject)) {
                JSONObject responseObject = new JSONObject(responseString);
                String responseStatus = responseObject.optString("status");
                if ("SUCCESS".equals(responseStatus)) {
                    customerBalance(responseObject);
                }
                ProgressOverlay.removeProgress();
            } else if ("getTotalCredits".equals(fromObject)) {
                customerCredits(responseString);
                ProgressOverlay.removeProgress();
            } else if ("getInvoiceTotalByCustomer".equals(fromObject)) {
                invoiceCustomerBalance(responseString);
                ProgressOverlay.removeProgress();
            } else if ("invoiceNumberExists".equals(fromObject)) {
                // The exists check replies with a plain "Y" or "N", not JSON. "Y" blocks the
                // update. "N" allows it. Any other reply leaves the edit unsent.
                if ("Y".equalsIgnoreCase(responseString)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Invoice number already exist.", 1, this, "updateFail", 0, null);
                } else if ("N".equalsIgnoreCase(responseString)) {
                    // Set before re-entering objectEdit so the second pass does not start another
                    // exists check.
                    isInvoiceNumberChanged = true;
                    objectEdit("Edit");
                }
            } else if ("getAllCustomerBySearchText".equals(fromObject)) {
                invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                JSONObject responseJson = new JSONObject(responseString);
                JSONArray customers = responseJson.optJSONArray("data");
                String countOfRecords = responseJson.optString("countOfRecords");
                String customerId = "";
                ViewGroup vgCustomer = pageContainer.findViewWithTag("customerName~container");
                if (vgCustomer != null) {
                    TextView valueField = vgCustomer.findViewById(R.id.tv_value);
                    if (valueField != null && valueField.getTag() != null) {
                        Object tag = valueField.getTag();
                        if (tag instanceof DropDown) {
                            customerId = ((DropDown) tag).getId();
                        }
                    }
                }
                // Paging state: each handled page moves startIndex and numRecords on by 25. Pages
                // keep being handled while countOfRecords exceeds the records seen so far. For
                // example, with a count of 60, the pages at 0 and 25 are handled, and once
                // numRecords reaches 75 the response does nothing.
                if (Integer.parseInt(countOfRecords) > numRecords) {
                    for (int i = 0; i < customers.length(); i++) {
                        JSONObject customerDatum = customers.optJSONObject(i);
                        if (customerDatum != null) {
                            String id = customerDatum.optString("customerId");
                            // customerId stays "" when the customer field has no DropDown tag.
                            // Then only a record whose customerId is also empty can match.
                            if (id != null && customerId.equals(id)) {
                                updateAddressDetails(customerDatum, true, true, true, true, "");
                                break;
                            }

                        }
                    }
                    startIndex += 25;
                    numRecords += 25;
                    clearContactField(context);
                }
                ProgressOverlay.removeProgress();
            } else if ("getInvoiceById".equals(fromObject)) {
                JSONObject responseObject = new JSONObject(responseString);
                JSONObject data = responseObject.optJSONObject("data");
                ProgressOverlay.removeProgress();
                updateAddressDetails(responseObject, true, true, true, true, "Edit");
                populateSpinnerFields(data);
                // A linked contact is fetched separately. Its response fills the address details
                // and dropdowns again.
                if (data.has("contactId")) {
                    String contactId = data.optString("contactId");
                    getContactById(contactId);
                }
            } else if ("getContactById".equals(fromObject)) {
                JSONObject responseObject = new JSONObject(responseString);
                ProgressOverlay.removeProgress();
                updateAddressDetails(responseObject, true, true, true, true, "");
                // The contact response carries no invoice data, so the dropdowns are filled from
                // the index data of the invoice being edited.
                JSONObject data = getIndexObject();
                populateSpinnerFields(data);
            } else if (fromObject.startsWith("customerPriceList")) {
                // fromObject has the form "customerPriceList~<rowId>". The row id selects the
                // unitPrice field of that line item.
                String rowId = fromObject.split("~")[1];
                JSONObject responseObject = new JSONObject(responseString);
                String itemPrice = responseObject.optString("itemPrice");
                String itemCurrency = responseObject.optString("currencyCode");
                ViewGroup vgItemprice = pageContainer.findViewWithTag("unitPrice~container~" + rowId);
                if (vgItemprice != null) {
                    EditText itemRateField = vgItemprice.findViewById(R.id.et_value);
                    TextView currencySymbolText = vgItemprice.findViewById(R.id.tv_currency);
                    TextView labelField = vgItemprice.findViewById(R.id.tv_label);
                    String scale = (String) labelField.getTag(R.string.scale_tag);
                    // An empty or lone "." price is read as zero so that parseDouble below gets a
                    // number.
                    if ("".equals(itemPrice) || ".".equals(itemPrice)) {
                        itemPrice = "0.0";
                    }

                    // The label's scale tag sets the decimal places. For example, with scale "2",
                    // a price of 12.5 becomes "12.50", using the device locale's decimal
                    // separator.
                    String itemPriceValue = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(itemPrice));

                    itemRateField.setText(itemPriceValue);

                    ViewGroup vgCurrencyCode = pageContainer.findViewWithTag("currencyCode~container");
                    if (vgCurrencyCode != null) {
                        // When the form has a currency field, its value is shown instead of the
                        // currency returned with the price.
                        itemCurrency = ((TextView) vgCurrencyCode.findViewById(R.id.tv_value)).getText().toString();
                    }
                    currencySymbolText.setText(itemCurrency);
                    commonUtil.resetAmountFieldVal("unitPrice", pageContainer, "", false);
                }
                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * getPromoCode method used to apply the promo code to the invoice.
     *
     * @param value - The value from promo code field.
     */
    public void getPromoCode(String value) {
        DataRetrieval dataRetrieval = new DataRetrieval();
        try {
            // The current form data, read with the "copyRow" mode, is turned into the invoice JSON
            // against which the promo code is checked.
            JSONObject invoiceData = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false, tagName, "copyRow");
            JSONObject invoice = commonUtil.promoCodeJsonCreation(invoiceData);
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("promoCode", value));
            params.add(new VelvizaNameValuePair("invoice", invoice.toString()));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, "dao/invoiceweb?a=applyPromoCode", params, this, "get", "getPromoCode", false, true);
        } catch (JSONException e) {
            Log.d("InvoiceCreate ", " getPromoCode " + e.getMessage());

        }
    }

    /**
     * The due amount is asked for in the currency shown on the form. When the form has no currency
     * field, the currency parameter is null.
     */
    public void getDueAmountByCustomer(String id) {
        String currencyValue = null;
        ViewGroup vgCurrencyCode = pageContainer.findViewWithTag("currencyCode~container");
        if (vgCurrencyCode != null) {
            TextView tvValue = vgCurrencyCode.findViewById(R.id.tv_value);
            currencyValue = tvValue.getText().toString();
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", id));
        // Sent under the name updatedCurrencyCode, the name used by the due-amounts call.
        params.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyValue));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getDueAmountsByCustomer", params, this, "get", "getCustomerDue", false, true);
    }

    /**
     * This method is used to Invoice amounts of customer
     *
     * @param id - The value selected from customer name field.
     */
    public void getInvoiceTotalByCustomer(String id, String currencyCode) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", id));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The currency is sent only when given, leaving the server to choose otherwise.
        if (currencyCode != null) {
            params.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
        }
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getInvoiceTotalsByCustomerId", params, this, "get", "getInvoiceTotalByCustomer", false, true);
    }

    public void getCreditsByCustomer(String id) {
        String currencyValue = null;
        ViewGroup vgCurrencyCode = pageContainer.findViewWithTag("currencyCode~container");
        if (vgCurrencyCode != null) {
            TextView tvValue = vgCurrencyCode.findViewById(R.id.tv_value);
            currencyValue = tvValue.getText().toString();
        }


        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", id));
        // The credits call takes the currency as "currencyCode", unlike the "updatedCurrencyCode"
        // used by the two total calls.
        params.add(new VelvizaNameValuePair("currencyCode", currencyValue));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getTotalCreditsAmount", params, this, "get", "getTotalCredits", false, true);
    }
}
