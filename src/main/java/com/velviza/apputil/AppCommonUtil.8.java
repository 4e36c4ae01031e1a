package com.velviza.apputil;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * This is a AppCommonUtil class which calculate some values and pass to different activity.
 *
 */
public class AppCommonUtil implements OnHttpResponse,  OnAlertResponse, OnAppClick {

    private static Context context;
    private DefaultConstants  defaultConstants;

    public String setTaxationType(String taxCodeId, long objectId){

        Map<String, JSONObject> taxCodeMap = new HashMap<>();
        String taxationType = "";
        if(objectId == AppConstants.OBJECT_INVOICE){
            taxCodeMap  =  InvoiceConfigData.taxesIdToTaxesRateObject;
        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            taxCodeMap =  EstimateConfigData.taxesIdToTaxesRateObject;
        }else if(objectId == AppConstants.OBJECT_WORKODERS){
            taxCodeMap  =  WorkOrderConfigData.taxesIdToTaxesRateObject;
        }
        // For an object id outside the three supported ones, the map is an empty local one, so the
        // result is "".
        JSONObject taxCodeObject = taxCodeMap.get(taxCodeId);
        if(taxCodeObject != null){
            String isMultiTax = taxCodeObject.optString("isMultiTax");
            // Only "N" and "Y" are recognised; any other or missing flag leaves the type as "".
            if("N".equals(isMultiTax)){
                taxationType = "SINGLE_TAX";
            }else if("Y".equals(isMultiTax)){
                taxationType = "MULTI_TAX";
            }
        }
        return taxationType;
    }

    /**
     * Returns "MULTI_TAX" as soon as any service or item line uses a multi-tax code. It stops at
     * the first such line, services first and then items.
     */
    public String getLineTaxType(JSONObject detailObject, long objectId){
        String taxType = "SINGLE_TAX";
        JSONArray serviceLines = new JSONArray();
        JSONArray itemLines = new JSONArray();
        if(objectId == AppConstants.OBJECT_INVOICE){
            serviceLines = detailObject.optJSONArray("serviceLines");
            itemLines = detailObject.optJSONArray("itemLines");
        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            serviceLines = detailObject.optJSONArray("services");
            itemLines = detailObject.optJSONArray("items");
        }else if(objectId == AppConstants.OBJECT_WORKODERS){
            serviceLines = detailObject.optJSONArray("serviceList");
            itemLines = detailObject.optJSONArray("itemList");
        }
        // Optional arrays come back null when the key is absent; a null element inside them would
        // make optString below throw.
        if(serviceLines != null && serviceLines.length() >0){
            for(int index =0; index< serviceLines.length() ; index++){
                JSONObject serviceLine = serviceLines.optJSONObject(index);
                String taxId = serviceLine.optString("taxId");
                if(!"".equals(taxId)){
                    // Each line's taxId overwrites taxType. A tax code not found in the config map
                    // gives "", so a later blank lookup can leave the result as "", not
                    // "SINGLE_TAX".
                    taxType = setTaxationType(taxId, objectId);
                }
                if("MULTI_TAX".equals(taxType)){
                    break;
                }
            }
        }
        // Item lines are only scanned while the result is still single-tax, because one multi-tax
        // line anywhere settles the answer.
        if("SINGLE_TAX".equals(taxType) && itemLines != null && itemLines.length() >0){
            for(int index =0; index< itemLines.length() ; index++){
                JSONObject itemLine = itemLines.optJSONObject(index);
                String taxId = itemLine.optString("taxId");
                if(!"".equals(taxId)){
                    if(!"".equals(taxId)){
                        taxType = setTaxationType(taxId, objectId);
                    }
                    if("MULTI_TAX".equals(taxType)){
                        return taxType;
                    }
                }
            }
        }
        return taxType;
    }

    /**
     * This method is used to get current date.
     *
     * @return the string - return the date as string.
     */

    public String getCurrentDate(){
        // defaultConstants is never assigned in this class, so this depends on the field being set
        // before the call.
        DateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar calender = Calendar.getInstance();
        String currentDate = dateFormat.format(calender.getTime());
        return currentDate;
    }

    /**
     * This method is used to populate the particular object page on click of row item in list activity.
     *
     * @param velvizaHomePage,objectBundle,addExpense,expenseData,choice
     */
    public void listClickPopulation(VelvizaHomePage velvizaHomePage , Bundle objectBundle, String addExpense, String expenseData,String choice){
        //Object id is used to identifier corresponding object.
        long objectId = objectBundle.getLong("objectId");
        //Object Ref Id is used to get detail data of particular record.
        long objectRefId = objectBundle.getLong("objectRefId");
        //Position holds the selected position and it is used to retrieve the indexData.
        int position = objectBundle.getInt("position");
        String listIdentifier = objectBundle.getString("listIdentifier");
        //indexData is used to populate the page.
        List<String> indexData = objectBundle.getStringArrayList("indexData");
        //specify the tag name for understanding that this configuration is from the particular screen.
        String tagName = objectBundle.getString("tagName");
        String fragmentTagName = objectBundle.getString("fragmentTagName");

        //To populate the invoice page on row item click on invoice list screen.
        if(objectId == AppConstants.OBJECT_INVOICE){
            if(velvizaHomePage != null) {
                Fragment createObject = AppUtil.getCreateFragment(objectId);
                Bundle bundle = new Bundle();
                bundle.putString("actionType", "Create");
                String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
                // The list API result wins; the cached index data is only a fallback, and it is
                // indexed by position, so position must lie within indexData or get() throws.
                if (detailData == null && indexData != null) {
                    detailData = indexData.get(position);
                }
                String refId = "";
                if(objectId == AppConstants.OBJECT_INVOICE){
                    try {
                        JSONObject detailObject = new JSONObject(detailData);
                        refId = detailObject.optString("id");
                        // "items" keeps only item lines, "tasks" keeps only service lines, and
                        // "noSelection" drops both and zeroes the totals; any other choice passes
                        // the detail data through unchanged.
                        if("items".equals(choice)){
                            detailObject.remove("serviceLines");
                            detailData = detailObject.toString();
                        }else if("tasks".equals(choice)){
                            detailObject.remove("itemLines");
                            detailData = detailObject.toString();
                        }else if("noSelection".equals(choice)){
                            detailObject.remove("serviceLines");
                            detailObject.remove("itemLines");
                            //Setting default value as 0 for invoice total amount fields.
                            detailObject.put("subTotal","0");
                            detailObject.put("discountAmount","0");
                            detailObject.put("taxAmount","0");
                            // The array is built fresh and is always empty here, so the length
                            // check always passes and the array always holds exactly one
                            // placeholder object with an empty "id".
                            JSONArray serviceArray = new JSONArray();
                            if (serviceArray.length() == 0) {
                                JSONObject serviceObject = new JSONObject();
                                serviceObject.put("id", "");
                                serviceArray.put(0, serviceObject);
                            }
                            // The same JSONArray instance is stored under both "itemLines" and
                            // "serviceLines", so a change made through one key shows up under the
                            // other.
                            detailObject.put("itemLines", serviceArray);
                            detailObject.put("serviceLines", serviceArray);
                            detailData = detailObject.toString();
                        }
                        bundle.putString("tagName", tagName);
                    } catch (JSONException e) {
                        Log.d("AppFragment",e.getMessage());
                    }
                }
                bundle.putLong("objectId", objectId);
                // refId stays "" when the JSON parse fails or detailData is null, and
                // Long.parseLong("") throws NumberFormatException, so this line relies on
                // detailData holding a parsable object with an "id".
                bundle.putLong("objectRefId", Long.parseLong(refId.trim()));
                bundle.putString("indexData", detailData);
                fragmentTagName = fragmentTagName + objectId +"_" + refId;
                bundle.putString("fragmentName", fragmentTagName);
                createObject.setArguments(bundle);
                String fragmentTag = "Invoices~create";
                velvizaHomePage.switchFragment(createObject, fragmentTag);
            }
        }
        //To open the expense report edit page when coming from an expense report.
        else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
            if (("fromExpenseReport").equals(addExpense)) {
                if(("fromExpenseReport").equals(addExpense)){
                    if(velvizaHomePage != null) {
                        Fragment createObject = AppUtil.getCreateFragment(objectId);
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType", "Edit");
                        String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
                        if (detailData == null && indexData != null) {
                            detailData = indexData.get(position);
                        }
                        JSONObject detailObject = null;
                        String refId = "";
                        if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                            try {
                                detailObject = new JSONObject(detailData);
                                refId = detailObject.optString("id");
                                bundle.putString("tagName", "New_Expense_Report");
                            } catch (JSONException e) {
                                Log.d("AppFragment",e.getMessage());
                            }
                        }
                        bundle.putLong("objectId", objectId);
                        if(detailObject !=null ) {
                            bundle.putString("indexData", detailData);
                        }
                        bundle.putString("expenseData", expenseData);
                        bundle.putString("addExpense",addExpense);
                        fragmentTagName = fragmentTagName + objectId +"_" + refId;
                        bundle.putString("fragmentName", fragmentTagName);
                        createObject.setArguments(bundle);
                        String fragmentTag = "Expense Report~edit";
                        if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                            fragmentTag = "EditExpenseReport";
                        }
                        velvizaHomePage.switchFragment(createObject, fragmentTag);
                    }
                }

            }
        }
    }

    /**
     * This method is used to reset the amount field value in create/edit screen
     *
     * @param tagName,pageContainer,rowId,isChangeAmount
     */

    public void resetAmountFieldVal(String tagName, ViewGroup pageContainer, String rowId,
                               boolean isChangeAmount) {
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        ViewGroup vgValueContainer = null;
        Double amount = 0.0;
        String currencyCode ="";
        String currentCurrencyCode = "";
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();
        String commonContent = defaultConstants.getAppCommonContent();
        JSONObject currencyCodeExchangeRatesObj = null;
        JSONObject baseCodeExchangeRatesObj = null;
        if (commonContent != null && !"".equals(commonContent)) {
            try {
                JSONObject commonContentObject = new JSONObject(commonContent);
                currencyCodeExchangeRatesObj = commonContentObject
                        .optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCodeExchangeRatesObj = commonContentObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        if(pageContainer != null) {
            ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
            if (vgCurrencyCode != null) {
                TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                currencyCode = tvValue.getText().toString();
            }

            //To handle the several services and products added by users.
            if (tagName != null && rowId != null && !"".equals(rowId)) {
                // Line rows share a tag name, so the row id tells repeated service or product rows
                // apart; without a row id the single field-level container is used.
                vgValueContainer = (ViewGroup) pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
            } else if (tagName != null) {
                vgValueContainer = (ViewGroup) pageContainer.findViewWithTag(tagName + "~container");
            }

            if (vgValueContainer != null) {
                EditText etAmount = (EditText) vgValueContainer.findViewById(R.id.et_value);
                TextView tvCurCode = (TextView) vgValueContainer.findViewById(R.id.tv_currency);
                TextView tvLabel = (TextView) vgValueContainer.findViewById(R.id.tv_label);
                // Line-level item and service amounts are never converted here; for them only the
                // currency label is refreshed below.
                if (!"itemAmount".equals(tagName) && !"serviceAmount".equals(tagName) && isChangeAmount
                        && currencyCodeExchangeRatesObj != null && baseCodeExchangeRatesObj != null && etAmount != null && tvCurCode != null) {
                    currentCurrencyCode = tvCurCode.getText().toString();
                    String value = etAmount.getText().toString();
                    // An empty field or a lone decimal point would make parseDouble throw, so both
                    // are read as zero.
                    if ("".equals(value) || ".".equals(value)) {
                        value = "0.0";
                    }
                    amount = Double.parseDouble(value);
                    // When both codes equal the base currency, none of the branches run and the
                    // amount is kept as entered.
                    if (currentCurrencyCode.equals(baseCurrency) && !currencyCode.equals(baseCurrency)) {
                        // Amount is in base currency and the target is not, so it is scaled by the
                        // base-to-selected rate of the target code. For example, 100 with a rate
                        // of 0.9 gives 90.
                        amount = amount * baseCodeExchangeRatesObj.optDouble(currencyCode);
                    } else if (!currentCurrencyCode.equals(baseCurrency) && currencyCode.equals(baseCurrency)) {
                        // Amount is in another currency and the target is base, so only the
                        // selected-to-base rate of the current code applies.
                        amount = amount * currencyCodeExchangeRatesObj.optDouble(currentCurrencyCode);
                    } else if (!currentCurrencyCode.equals(baseCurrency) && !currencyCode.equals(baseCurrency)) {
                        // Neither side is base, so the amount goes through base in two steps:
                        // first to base with the current code's rate, then to the target with the
                        // target's rate. For example, 100 × 1.2 × 0.9 gives 108.
                        amount = amount * currencyCodeExchangeRatesObj.optDouble(currentCurrencyCode) * baseCodeExchangeRatesObj.optDouble(currencyCode);
                    }
                    // optDouble returns NaN for a missing currency key, and NaN spreads through
                    // the product, so a missing rate resets the amount to 0 instead of writing
                    // "NaN" into the field.
                    if (amount.isNaN()) {
                        amount = 0.0;
                    }
                    String amountText = convertExpoToBigDecimal(amount);
                    String amountScale = (String) tvLabel.getTag(R.string.scale_tag);
                    if (amountScale != null) {
                        // The scale tag sets the decimal places, so a scale of "2" turns 12.345
                        // into "12.35". Locale.getDefault() may write a comma as the decimal mark,
                        // which parseDouble would not read back.
                        amountText = String.format(Locale.getDefault(), "%." + amountScale + "f", Double.parseDouble(amountText));
                    }
                    etAmount.setText(amountText);
                }
                // The currency label follows the header currency code even when no conversion took
                // place.
                if (tvCurCode != null) {
                    tvCurCode.setText(currencyCode);
                }
            }
        }
    }

    /**
     * Maps invoice fields onto the key names the promo code payload uses. A null invoice gives an
     * empty object, and a JSON error leaves the object partly filled.
     */
    public JSONObject promoCodeJsonCreation(JSONObject invoiceData){

        JSONObject promoObject = new JSONObject();
        if(invoiceData != null) {
            JSONArray services = new JSONArray();
            JSONArray products = new JSONArray();
            JSONArray project = new JSONArray();
            JSONArray timesheets = new JSONArray();
            JSONArray workorders = new JSONArray();
            JSONArray milestones = new JSONArray();

            String discountType = invoiceData.optString("discountType");
            String discountAmount = invoiceData.optString("discountValue");
            String invoiceSubTotal = invoiceData.optString("subTotal");
            String invoiceTotalDiscount = invoiceData.optString("discountAmount");
            String invoiceTax = invoiceData.optString("taxAmount");
            String invoiceShippingHandling = invoiceData.optString("shippingAndHandling");
            String txtPromoCode = invoiceData.optString("promotionCode");
            String invoiceTotal = invoiceData.optString("total");
            String totalCreditsAvailable = invoiceData.optString("creditLimit");
            String creditsApplied = invoiceData.optString("creditsApplied");
            String existingBalance = invoiceData.optString("customerBalance");
            String invoiceDueAmount = invoiceData.optString("amountDue");

            try {
                promoObject.put("discountType",discountType);
                promoObject.put("discountAmount",discountAmount);
                promoObject.put("invoiceSubTotal",invoiceSubTotal);
                promoObject.put("invoiceTotalDiscount",invoiceTotalDiscount);
                promoObject.put("invoiceTax",invoiceTax);
                promoObject.put("invoiceShippingHandling",invoiceShippingHandling);
                promoObject.put("txtPromoCode",txtPromoCode);
                promoObject.put("invoiceTotal",invoiceTotal);
                promoObject.put("totalCreditsAvailable",totalCreditsAvailable);
                promoObject.put("creditsApplied",creditsApplied);
                promoObject.put("existingBalance",existingBalance);
                promoObject.put("invoiceDueAmount",invoiceDueAmount);

                // The arrays are added to the payload before they are filled; JSONObject keeps the
                // same array instance, so the lines added below appear in the result.
                promoObject.put("services",services);
                promoObject.put("products",products);
                promoObject.put("project",project);
                promoObject.put("timesheets",timesheets);
                promoObject.put("workorders",workorders);
                promoObject.put("milestones",milestones);

                JSONArray serviceLines = invoiceData.optJSONArray("serviceLines");
                JSONArray itemLines = invoiceData.optJSONArray("itemLines");
                if(serviceLines != null && serviceLines.length() > 0) {
                    for (int i = 0; i < serviceLines.length(); i++) {
                        JSONObject serviceLineObject = serviceLines.optJSONObject(i);
                        if (serviceLineObject != null) {
                            String serviceTaskHours = serviceLineObject.optString("quantity");
                            String serviceTaskRate = serviceLineObject.optString("unitPrice");
                            String serviceTaxCode = serviceLineObject.optString("taxId");
                            String serviceTaskAmount = serviceLineObject.optString("serviceAmount");

                            JSONObject serviceObject = new JSONObject();
                            serviceObject.put("serviceTaskHours",serviceTaskHours);
                            serviceObject.put("serviceTaskRate",serviceTaskRate);
                            serviceObject.put("serviceTaxCode",serviceTaxCode);
                            serviceObject.put("serviceTaskAmount",serviceTaskAmount);
                            services.put(serviceObject);
                        }
                    }
                }
                if(itemLines != null && itemLines.length() > 0) {
                    for (int i = 0; i < itemLines.length(); i++) {
                        JSONObject itemLineObject = itemLines.optJSONObject(i);
                        if (itemLineObject != null) {
                            String productName = itemLineObject.optString("itemName");
                            String productQuantity = itemLineObject.optString("quantity");
                            String productRate = itemLineObject.optString("unitPrice");
                            String productTax = itemLineObject.optString("taxId");
                            String productAmount = itemLineObject.optString("itemAmount");
                            String productId = itemLineObject.optString("itemId");

                            JSONObject productObject = new JSONObject();
                            // Product lines without an itemId are left out of the promo payload,
                            // while every non-null service line is included.
                            if (productId != null && !"".equals(productId)) {
                                productObject.put("productName", productName);
                                productObject.put("hiddenproductName", productName);
                                productObject.put("productQuantity", productQuantity);
                                productObject.put("productRate", productRate);
                                productObject.put("productTax", productTax);
                                productObject.put("productAmount", productAmount);
                                productObject.put("productId", productId);
                                products.put(productObject);
                            }
                        }
                    }
                }
            } catch (JSONException  e) {
                Log.d("AppCommUtil "," PromoCodeJsonCreation "+e.getMessage());
            }
        }
        return promoObject;
    }

    /**
     * Used to check the tagName is amount field or not
     *
     * @param objectId, tagName parameters
     *
     * @return boolean
     *
     */
    public boolean tagNameCurrencyCode(long objectId, String tagName) {
        boolean tagNameCurrencyCode = false;
        // Expense report amounts count only for the expense report object, and the shared money
        // fields count only for invoices, estimates and work orders.
        if(((("expenseActualAmount").equals(tagName)) || (("advancesApplied").equals(tagName)))&&((objectId == AppConstants.OBJECT_EXPENSE_REPORT)) ){
                tagNameCurrencyCode = true;
        }else if((("unitPrice").equals(tagName)) || (("serviceAmount").equals(tagName)) || (("itemAmount").equals(tagName)) || (("subTotal").equals(tagName)) || (("discountAmount").equals(tagName))
                || (("taxAmount").equals(tagName)) || (("shippingAndHandling").equals(tagName)) || (("total").equals(tagName)) || (("creditLimit").equals(tagName)) || (("customerBalance").equals(tagName))
                || (("amountDue").equals(tagName))){
            if((objectId == AppConstants.OBJECT_INVOICE) || (objectId == AppConstants.OBJECT_ESTIMATES) || (objectId == AppConstants.OBJECT_WORKODERS)){
                tagNameCurrencyCode = true;
            }
        }
        return tagNameCurrencyCode;
    }

    /**
     * This method is used to set indexObject based on objectId.
     *
     * @param objectId the value which is passed as long.
     * @param indexObject is a JSONObject format and it is parsed here.
     */
    public void setIndexObjectByObjectId(long objectId,JSONObject indexObject){
        if(objectId == AppConstants.OBJECT_INVOICE){
            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            invoiceConstants.setIndexObject(indexObject);
        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            estimateConstants.setIndexObject(indexObject);
        }else if(objectId == AppConstants.OBJECT_WORKODERS){
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            workOrderConstants.setIndexObject(indexObject);
        }
    }

    public boolean isCurrencyFieldForViewPage(String tagName,long objectId){
        boolean isCurrencyField = false;
        if(objectId == AppConstants.OBJECT_INVOICE) {
            // Only invoices have currency fields on the view page; every other object returns
            // false.
            List<String> currenciesTagName = Arrays.asList("customerTotal", "customerPaidAmount", "serviceAmount", "itemAmount", "subTotal", "discountAmount", "taxAmount",
                    "shippingAndHandling", "total", "creditLimit", "creditsApplied", "paidAmount", "balance", "customerBalance", "amountDue");
            if (currenciesTagName.contains(tagName)) {
                isCurrencyField = true;
            }
        }
        return isCurrencyField;
    }

    /**
     * This method is used to validate the Recurring End date is not before the StartDate.
     */
    public boolean isEndDateValidation(String format,String RecurringStartDate,String RecurringEndDate,String isFrom) {
        boolean isEndDateValid = true;
        SimpleDateFormat userDateFormat = new SimpleDateFormat(format);
        try {
            Date startDate = userDateFormat.parse(RecurringStartDate);
            Date endDate = userDateFormat.parse(RecurringEndDate);
            // Null dates would already have thrown inside parse above, so this check adds nothing
            // after the parse.
            if (RecurringStartDate != null && RecurringEndDate != null) {
                // Recurring invoices need the end date strictly after the start date, while
                // follow-ups allow the same day. Any other isFrom value, or an unparsable date,
                // counts as valid.
                if((("invoiceDataRetrieval").equals(isFrom)) && (endDate.compareTo(startDate) <= 0)){
                    isEndDateValid = false;
                } else if((("followUp").equals(isFrom)) && (endDate.compareTo(startDate) < 0)){
                    isEndDateValid = false;
                }
            }
        } catch (ParseException e) {
            Log.d("AppCommUtil","isEndDateValidation: "+ e.getMessage());
        }

        return isEndDateValid;
    }

    public void showOverViewPage(long objectId, long objectRefId) {

        // Passes this instance as the click callback, so the overview page reports back through
        // the OnAppClick methods here.
        showOverviewPage(String.valueOf(objectRefId), objectId, this);
    }

    public void updatePaymentReminders(Context context, String objectRefId,
                                  String listIdentifier, long objectId, String reminderLineId){
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        // Only estimates send a reminder config line id; other objects send just the session,
        // record and object ids.
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            params.add(new VelvizaNameValuePair("reminderConfigLineId", (reminderLineId)));
        }
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        // The response comes back to this class as the OnHttpResponse listener, with
        // listIdentifier passed along to tell calls apart.
        executeHttpCall(context,"commonservlet?a=updateReminder", params, this, "post",
                listIdentifier, false);
    }

}
