/*
 * Drives the invoice create, edit and duplicate form. It fills the tagged views that the
 * ObjectCreate base class builds, attaches listeners to them, keeps the money fields consistent,
 * and sends the create, edit and lookup requests. Every figure is stored as text in an EditText
 * found by tag, such as "subTotal~container" or "itemAmount~container~" plus a row id, so each
 * step parses what the previous step wrote. A full recalculation runs subTotalCalculation, then
 * discountCalculation, then taxAmountCalculation; each ends in totalAmountCalculation, which
 * refreshes the balance, re-checks credits and recomputes the amount due. Server calls are
 * asynchronous and tagged with a string, and onHttpResponse dispatches on that string to fill
 * addresses, customer balances, credits, promo discounts and item prices.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.Html;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.apputil.CommonSearchSelect;
import android.graphics.Color;
import java.util.HashMap;
import android.support.v4.app.Fragment;
import android.widget.Toast;
import com.velviza.velviza.AppFragment;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;
import java.text.ParseException;
import com.velviza.velviza.data.DefaultConstants;

/**
 * Relies on inherited state, chiefly pageContainer, sections, context, actionType, objectId and
 * indexData. pageContainer must be non-null before any calculation or lookup method runs, because
 * each of them searches it by tag. The row-level methods treat a section's LinearLayout children
 * with a String tag as rows, and build field tags by appending that row id to a field name.
 */
public class InvoiceCreate extends ObjectCreate {
    /**
     * Request tag for the save calls. It starts as the bundle's "tagName" value, which may be
     * null, and objectCreate overwrites it with "emailInvoice" or "Create_Invoice". The value
     * "From_Another_Invoice" makes setDuplicateOrConvertData reset the date, promo, paid amount
     * and credits, and makes taxAmountCalculation take its tax settings from the source invoice.
     */
    private String tagName;
    /**
     * Cached by setDuplicateOrConvertData and setDefaultData so that onObjectSelect can read the
     * currency currently shown. Other methods look the currency container up again in
     * pageContainer rather than using this field.
     */
    private ViewGroup vgCurrencyCode;
    /**
     * Built while context may not yet be set. The instance initializer block near the end of the
     * class runs after this field initializer, in source order and before any constructor body,
     * and replaces this helper with a new InvoiceHelper.
     */
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    /**
     * Read by updateInvoiceNumberSetting to decide whether the number field is cleared and made
     * editable. This private field is assigned nowhere else in the class, so it keeps its initial
     * value of true.
     */
    private boolean isInvoiceEditable = true;
    /**
     * Becomes true only after the server answers "N" to the invoice-number check. The second
     * objectEdit pass then skips the check and sends the update.
     */
    private boolean isInvoiceNumberChanged = false;
    /**
     * Receives the label-to-DropDown map built in one updateAddressDetails call, once for each
     * billing address that call finds; nothing in this class clears it.
     */
    private List<Map<String, DropDown>> billingList = new ArrayList<>();
    /**
     * Receives the shipping counterpart of the billing map, once for each shipping address found
     * by updateAddressDetails.
     */
    private List<Map<String, DropDown>> shippingList = new ArrayList<>();
    /**
     * Labels behind the billing address spinner. onObjectSelect clears it for a new customer, and
     * updateAddressDetails may swap in a fresh list before adding entries.
     */
    private List<String> billingAddressesList = new ArrayList<>();
    /**
     * Labels behind the shipping address spinner, managed the same way as the billing list.
     */
    private List<String> shippingAddressesList = new ArrayList<>();
    /**
     * Phone number labels behind the phone spinner. The matching communication ids live in the map
     * handed to invoiceConstants.
     */
    private List<String> phoneNumberList = new ArrayList<>();
    /**
     * Email address labels behind the email spinner. It is replaced and filled the same way as the
     * phone list.
     */
    private List<String> emaillist = new ArrayList<>();
    /**
     * Created in setDuplicateOrConvertData and setDefaultData. The promo and credit click
     * listeners use it, so they rely on one of those methods having run first.
     */
    private AlertDialogUtil alertDialogUtil;
    /**
     * Last discount type read from the spinner by setDiscountValue; the cases handled are "%" and
     * "Fixed". Several methods declare a local variable with the same name, which shadows this
     * field.
     */
    private String discountType = "";
    /**
     * Singleton that receives the billing, shipping, phone and email maps from
     * updateAddressDetails.
     */
    InvoiceConstants invoiceConstants;
    /**
     * Created in initObjectCreate and replaced with a fresh instance in several methods and click
     * listeners, so no caller should hold on to a particular instance.
     */
    AppCommonUtil commonUtil;
    /**
     * Set from the inherited sections in initObjectCreate. The calculation methods use the
     * inherited sections field or their own parameter instead.
     */
    List<Section> sectionList = null;

    /**
     * Offset for the paged customer search sent by clearContactField. Each reply that reports more
     * records than numRecords advances it by AppConstants.NUM_RECORDS.
     */
    private int startIndex = 0;

    /**
     * Number of records requested so far in the paged customer search. Paging continues while the
     * server's countOfRecords is larger than this value.
     */
    private int numRecords = 0;


    /**
     * Initialize the ObjectCreate with necessary data
     *
     * @param context - Context of the application
     * @param fm      - FragmentManager for the Fragment.
     * @param bundle  - information about the page that has to be generated
     */

    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle bundle) {
        // Registers this class's InvoiceHelper with the base class before the base initialisation
        // runs.
        setRenderHelper(renderHelper);

        // Written into the bundle before super.initObjectCreate receives it, so the base class
        // sees the invoice object id.
        bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
        // Stays null when the caller passed no tag. That value matches none of the special cases
        // checked later.
        tagName = bundle.getString("tagName", null);
        super.initObjectCreate(context, fm, bundle);
        commonUtil = new AppCommonUtil(context);
        // Copies the inherited sections reference as it stands after the base initialisation.
        sectionList = sections;
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
    }

    /**
     * Fills the create form with the data of the invoice being duplicated or converted.
     *
     * @return ViewGroup
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        ViewGroup expandableViewGroup;
        // The source invoice as JSON. Without it there is nothing to copy, and the method returns
        // null without asking the base class to build the form.
        JSONObject indexObjectActid = getIndexObject();
        // The promo and credit listeners attached below rely on this instance.
        alertDialogUtil = new AlertDialogUtil();
        if (indexObjectActid == null) {
            expandableViewGroup = null;
        } else {

            // The base class builds and fills the form first. Every lookup below is by view tag
            // and yields null when the layout has no such field, hence the null checks around each
            // one.
            expandableViewGroup = super.setDuplicateOrConvertData();
            final TextView tvInvoiceNumber = (TextView) expandableViewGroup.findViewWithTag("invoiceNumber");
            TextView tvInvoiceNumberLabel = (TextView) expandableViewGroup.findViewWithTag("invoiceNumber~label");
            View viewMandatory = expandableViewGroup.findViewWithTag("invoiceNumber~view");
            final ViewGroup vgInvoiceCustomer = (ViewGroup) expandableViewGroup.findViewWithTag("customerName~container");

            final ViewGroup vgInvoiceContact = (ViewGroup) expandableViewGroup.findViewWithTag("contactName~container");

            final ViewGroup vgPdfTemplateName = (ViewGroup) expandableViewGroup.findViewWithTag("pdfTemplateName~container");

            final Spinner spDiscountType = (Spinner) expandableViewGroup.findViewWithTag("discountType");

            vgCurrencyCode = (ViewGroup) expandableViewGroup.findViewWithTag("currencyCode~container");

            EditText etDiscountValue = (EditText) expandableViewGroup.findViewWithTag("discountValue");

            final ViewGroup vgTaxCode = (ViewGroup) expandableViewGroup.findViewWithTag("taxCode~container");

            final ViewGroup vgLateFee = (ViewGroup) expandableViewGroup.findViewWithTag("delayTermName~container");
            // Yields "HeaderLevel", "LineLevel" or "NoTax" for the tax branches below. The "NoTax"
            // branch can switch it to "LineLevel", so that the per-row copy further down shows
            // line tax codes.
            String taxLevel = commonUtil.taxCodeLevel(indexObjectActid, objectId);

            final ViewGroup vgInvoiceDate = (ViewGroup) expandableViewGroup.findViewWithTag("invoiceDate~container");

            ViewGroup vgShipping = (ViewGroup) expandableViewGroup.findViewWithTag("shippingAndHandling~container");

            ViewGroup vgStatus = (ViewGroup) expandableViewGroup.findViewWithTag("status~container");
            ViewGroup vgSalesRep = (ViewGroup) expandableViewGroup.findViewWithTag("salesRepName~container");

            ViewGroup vgPromoCode = (ViewGroup) expandableViewGroup.findViewWithTag("promotionCode~container");
            ViewGroup vgRecurringChargePeriod = (ViewGroup) expandableViewGroup.findViewWithTag("recurringChargePeriod~container");
            ViewGroup vgTaxAmount = (ViewGroup) expandableViewGroup.findViewWithTag("taxAmount~container");
            final ViewGroup vgPaidAmount = (ViewGroup) expandableViewGroup.findViewWithTag("paidAmount~container");

            // Recomputes the due date whenever the invoice date text changes. It uses the day
            // count that updatePaymentTerm caches in the payment term DropDown's subject, so
            // subject "30" gives getDueDate(30, newDate).
            if (vgInvoiceDate != null) {
                final TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
                // Copied into a local so that the anonymous watcher can search the whole form for
                // the payment term field.
                ViewGroup group = expandableViewGroup;
                tvInvoiceDate.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String invoiceDate = tvInvoiceDate.getText().toString();
                        ViewGroup vgInvoicePaymentTerm = (ViewGroup) group.
                                findViewWithTag("paymentTermName~container");
                        if (vgInvoicePaymentTerm != null) {
                            TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
                            // With no DropDown tag, no term has been chosen yet, and the due date
                            // is left as it is.
                            if (valueField.getTag() != null) {
                                Object dataObject = valueField.getTag();
                                if (dataObject != null && dataObject instanceof DropDown) {
                                    DropDown dueDateValue = (DropDown) dataObject;
                                    String dueDays = dueDateValue.getSubject();
                                    if (dueDays != null && !"".equals(dueDays)) {
                                        // Integer.parseInt throws on a subject that is not an
                                        // integer, and this listener does not catch it.
                                        setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDays), invoiceDate));
                                    }
                                }
                            }
                        }
                    }
                });
            }


            // Applies the auto-number and mandatory rules to the copied number field. In edit mode
            // the stored number is kept; in any other mode it is cleared.
            updateInvoiceNumberSetting(tvInvoiceNumber, tvInvoiceNumberLabel, viewMandatory);
            String paymentTermId = indexObjectActid.optString("paymentTermId");
            String paymentTermName = indexObjectActid.optString("paymentTermName");
            // Reloads the term options, selects the copied term, caches its day count and derives
            // the due date from it and the current invoice date.
            updatePaymentTerm(paymentTermId, paymentTermName);

            if (vgInvoiceCustomer != null) {
                String customerId = indexObjectActid.optString("customerId");
                String customerName = indexObjectActid.optString("customerName");
                // Only a non-blank name is copied. The id may be empty and is passed through as it
                // is.
                if (customerName != null && !"".equals(customerName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgInvoiceCustomer, customerName, customerId, null);
                }
            }
            if (vgInvoiceContact != null) {
                String contactId = indexObjectActid.optString("contactId");
                String contactName = indexObjectActid.optString("contactName");
                if (contactName != null && !"".equals(contactName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgInvoiceContact, contactName, contactId, null);
                }
            }
            // The status is shown, but its value field is disabled, so a copied status cannot be
            // changed on this form.
            if (vgStatus != null) {
                String statusId = indexObjectActid.optString("");
                String statusName = indexObjectActid.optString("status");
                TextView valueField = (TextView) vgStatus.findViewById(R.id.tv_value);
                valueField.setEnabled(false);
                if (statusName != null && !"".equals(statusName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgStatus, statusName, statusId, null);
                }
            }
            if (vgSalesRep != null) {
                EditText etSalesRep = (EditText) vgSalesRep.findViewById(R.id.et_value);
                // Kept read-only; onObjectSelect overwrites this field with the chosen customer's
                // assignee.
                etSalesRep.setEnabled(false);
                String salesRepName = indexObjectActid.optString("salesRepName");
                etSalesRep.setText(salesRepName);

                String salesRepId = indexObjectActid.optString("salesRepId");
                String salesRepObjectId = indexObjectActid.optString("salesRepObjectId");
                // The tag packs the two ids as "id||objectId", for example "12||7". It is set only
                // when both are non-empty; otherwise any earlier tag stays in place.
                if (salesRepId != null && salesRepObjectId != null && !"".equals(salesRepId) && !"".equals(salesRepObjectId)) {
                    etSalesRep.setTag(salesRepId + "||" + salesRepObjectId);
                }
            }

            if (vgShipping != null) {
                try {
                    JSONArray itemLines = new JSONArray();
                    // A missing array is treated like an empty one, so the shipping field is
                    // zeroed and hidden.
                    if (indexObjectActid.has("itemLines")) {
                        itemLines = indexObjectActid.getJSONArray("itemLines");
                    }
                    // Without item lines there is nothing to ship, so the charge is zeroed and the
                    // field hidden. totalAmountCalculation adds shipping only while the field is
                    // visible.
                    if (itemLines.length() == 0) {
                        EditText valueField = (EditText) vgShipping.findViewById(R.id.et_value);
                        if (valueField != null) {
                            valueField.setText("0.00");
                        }
                        vgShipping.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    Log.d("InvoiceCreate::", "setDuplicateOrConvertData: " + e.getMessage());
                }
            }


            if (vgLateFee != null) {
                // Loads the late-fee options, then selects the source's delay term when its name
                // is non-blank.
                AppCommonUtil.updateSelectListValues(vgLateFee, renderHelper.getDelayTermList());
                String delayTermId = indexObjectActid.optString("delayTermId");
                String delayTermName = indexObjectActid.optString("delayTermName");
                if (delayTermName != null && !"".equals(delayTermName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgLateFee, delayTermName, delayTermId, null);
                }
            }
            if (vgPdfTemplateName != null) {
                AppCommonUtil.updateSelectListValues(vgPdfTemplateName, renderHelper.getPdfTemplatesList());
                String pdfTemplateId = indexObjectActid.optString("pdfTemplateId");
                String pdfTemplateName = indexObjectActid.optString("pdfTemplateName");
                // getUpdatedSetting may return a replacement template id for the stored one; when
                // it returns null, the stored pdfTemplateId is selected instead.
                String response = commonUtil.getUpdatedSetting(pdfTemplateId, pdfTemplateName, renderHelper.getPdfTemplatesList());
                if (response != null) {
                    DataPopulation.populateSelectField(vgPdfTemplateName,
                            renderHelper.getPdfTemplatesList(), response, false);

                } else {
                    DataPopulation.populateSelectField(vgPdfTemplateName,
                            renderHelper.getPdfTemplatesList(), pdfTemplateId, false);
                }
            }

            if (vgRecurringChargePeriod != null) {
                AppCommonUtil.updateSelectListValues(vgRecurringChargePeriod, renderHelper.getRecurringChargeList());
                String recurringChargePeriod = indexObjectActid.optString("recurringChargePeriod");
                String recurringChargePeriodId = indexObjectActid.optString("recurringChargePeriodId");
                // The period is copied only when the source has a period name. Otherwise the
                // option list is loaded but nothing is selected.
                if (recurringChargePeriod != null && !"".equals(recurringChargePeriod.trim())) {
                    DataPopulation.updateSearchSelectValue(vgRecurringChargePeriod,
                            recurringChargePeriod, recurringChargePeriodId, null);
                }
            }

            // The currency options are the helper's list plus, in single-currency mode, the
            // source's own code when the list lacks it, so a copied invoice in another currency
            // can still show that currency.
            if (vgCurrencyCode != null) {
                String currencyName = indexObjectActid.optString("currencyCode");
                List<DropDown> currencyList = new ArrayList<DropDown>();
                List<String> currency = new ArrayList<String>();
                currencyList.addAll(renderHelper.getCurrencyList());
                for (DropDown dd : renderHelper.getCurrencyList()) {
                    currency.add(dd.getName());
                }
                // Example: the helper lists only USD, the source is in EUR, and the mode is "N".
                // An entry with id and name "EUR" is appended before the options are loaded.
                if ((("N").equals(renderHelper.getIsMultiCurrency()) && !currency.contains(currencyName))) {
                    DropDown currencyDropdown = new DropDown();
                    currencyDropdown.setId(currencyName);
                    currencyDropdown.setName(currencyName);
                    currencyList.add(currencyDropdown);
                }
                AppCommonUtil.updateSelectListValues(vgCurrencyCode, currencyList);
                // Each option whose name matches becomes the field's value and tag, and the remove
                // icon is disabled so the currency stays fixed. Matching continues to the end of
                // the list, so the last match wins.
                if (currencyName != null && !"".equals(currencyName.trim())) {
                    TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView) vgCurrencyCode.findViewById(R.id.iv_remove);
                    for (int i = 0; i < currencyList.size(); i++) {
                        DropDown object = currencyList.get(i);
                        if (currencyName.equals(object.getName())) {
                            tvValue.setTag(object);
                            tvValue.setText(object.getName());
                            ivRemove.setClickable(false);
                            ivRemove.setEnabled(false);
                        }
                    }
                }
            }

            // When the invoice is created from another invoice, the date becomes today, and the
            // promo, paid amount and applied credits start empty instead of being copied from the
            // source.
            if ("From_Another_Invoice".equals(tagName) && vgInvoiceDate != null) {
                TextView valueField = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
                valueField.setText(commonUtil.getCurrentDate());
                if (vgPromoCode != null) {
                    Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
                    final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
                    etPromoCode.setEnabled(true);
                    btPromocode.setText("Apply");
                    etPromoCode.setText("");
                    // A tag of "0" means no promo discount; discountCalculation parses this tag as
                    // the promo amount.
                    etPromoCode.setTag("0");
                    // Recomputes the discount now that the promo amount is zero.
                    discountCalculation(context, sections);

                }
                if (vgPaidAmount != null) {
                    EditText etPaidAmount = (EditText) vgPaidAmount.findViewById(R.id.et_value);
                    // The copy starts unpaid, so its balance equals its total.
                    etPaidAmount.setText("0.00");
                }
                ViewGroup vgCreditsApplied = (ViewGroup) expandableViewGroup.findViewWithTag("creditsApplied~container");
                if (vgCreditsApplied != null) {
                    final EditText etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
                    final Button btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
                    etCreditsApplied.setText("");
                    btCreditsApplied.setText("Apply");
                    // Typing a credit amount re-runs setCreditValue, which enables, disables or
                    // clamps the entry against the credit limit and the total.
                    etCreditsApplied.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            setCreditValue();
                        }
                    });
                    // The button text is the state. "Apply" subtracts the entered credit from the
                    // amount due; "Remove" clears the credit and recomputes all amounts.
                    btCreditsApplied.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String etValue = etCreditsApplied.getText().toString();
                            String btLabel = btCreditsApplied.getText().toString();
                            // An empty entry or a lone "." counts as 0, so Apply shows the
                            // invalid-amount alert. Any other non-numeric text makes parseDouble
                            // throw.
                            if ("".equals(etValue) || (".").equals(etValue)) {
                                etValue = "0";
                            }
                            Double dValue = Double.parseDouble(etValue);
                            if ("Apply".equals(btLabel)) {
                                if (dValue != 0) {
                                    applyCreditsToAmountDue(dValue.toString());
                                } else {
                                    alertDialogUtil.alertDialogBuilder(context, "Please enter a valid credit amount.", 1, null, null, 0, null);
                                }
                            } else if ("Remove".equals(btLabel)) {
                                etCreditsApplied.setText("");
                                etCreditsApplied.setEnabled(true);
                                btCreditsApplied.setText("Apply");
                                // resetAmountFields recomputes subtotal, discount and tax. Through
                                // totalAmountCalculation it also rewrites the amount due, which
                                // drops the applied credit.
                                resetAmountFields(context, sections, actionType);
                            }
                        }
                    });
                }
            }

            if (spDiscountType != null) {
                // The options depend on actionType. Choosing one re-runs setDiscountValue, which
                // validates the value and recalculates discount and tax.
                List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
                ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList
                );
                discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spDiscountType.setAdapter(discountAdapter);
                spDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        setDiscountValue();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
            if (spDiscountType != null) {
                // Selects the source's discount type by exact text match; with no match the
                // spinner keeps its default entry.
                String discountType = indexObjectActid.optString("discountType");
                for (int i = 0; i < spDiscountType.getAdapter().getCount(); i++) {
                    if (discountType.equals(spDiscountType.getItemAtPosition(i))) {
                        spDiscountType.setSelection(i);
                        break;
                    }
                }
            }
            if (etDiscountValue != null) {
                String discountValue = indexObjectActid.optString("discountValue");
                if (!"".equals(discountValue)) {
                    // Reformats to two decimals with a decimal point, so "5" becomes "5.00"; a
                    // non-numeric value throws NumberFormatException, which is not caught here.
                    discountValue = String.format(Locale.US, "%.2f", Double.parseDouble(discountValue));
                }
                etDiscountValue.setText(discountValue);
            }

            // Attached after the value has been filled in, so copying the value does not fire
            // setDiscountValue; later edits do.
            if (etDiscountValue != null) {
                etDiscountValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable value) {
                        setDiscountValue();
                    }
                });
            }

            // The same Apply/Remove toggle as the credit button. Apply sends the trimmed code to
            // the server; Remove clears the code, resets its tag to "0" and recomputes the
            // discount.
            if (vgPromoCode != null) {
                final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
                final Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
                btPromocode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = etPromoCode.getText().toString().trim();
                        String btvalue = btPromocode.getText().toString();
                        if ("Apply".equals(btvalue)) {
                            if (!"".equals(value)) {
                                getPromoCode(value);
                            } else {
                                alertDialogUtil.alertDialogBuilder(context, "Please enter a valid promo code.", 1, null, null, 0, null);
                            }
                        } else if ("Remove".equals(btvalue)) {
                            etPromoCode.setText("");
                            etPromoCode.setTag("0");
                            etPromoCode.setEnabled(true);
                            btPromocode.setText("Apply");
                            discountCalculation(context, sections);
                        }

                    }
                });
            }


            // Asynchronous request. The "getInvoiceById" branch of onHttpResponse fills the
            // billing, shipping, phone and email spinners and selects this invoice's entries in
            // them.
            String objectRefId = indexObjectActid.optString("id");
            getInvoiceById(objectRefId);

            // Header-level tax: the source's tax id is looked up in the configured tax map.
            // isMultiTax stays "N" when that id is unknown.
            if ("HeaderLevel".equals(taxLevel)) {
                if (vgTaxCode != null) {
                    String taxCodeId = indexObjectActid.optString("taxId");
                    String taxCodeName = indexObjectActid.optString("taxCode");
                    String isMultiTax = "N";
                    JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                    if (taxObject != null)
                        isMultiTax = taxObject.optString("isMultiTax");
                    if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                    }
                }
            }
            // With no tax on the source, the company settings decide. NO_TAX hides both tax
            // fields; HEADER_LEVEL shows the header code; LINE_LEVEL hides it and switches
            // taxLevel so that line tax codes are shown below.
            if ("NoTax".equals(taxLevel) && vgTaxCode != null) {
                if ("NO_TAX".equals(renderHelper.getTaxationType())) {
                    vgTaxCode.setVisibility(View.GONE);
                    vgTaxAmount.setVisibility(View.GONE);
                } else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
                    vgTaxCode.setVisibility(View.VISIBLE);
                } else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
                    vgTaxCode.setVisibility(View.GONE);
                    taxLevel = "LineLevel";
                }
            }
            // Line-level invoices carry a tax code on each row, so the header code field is
            // hidden.
            if ("LineLevel".equals(taxLevel)) {
                if (vgTaxCode != null) {
                    vgTaxCode.setVisibility(View.GONE);
                }
            }
            // Walks the sections, copying each line row's item, amount and tax code from the JSON
            // entry at the same position, and summing line taxes for the tax amount field.
            if (sections != null) {
                int sectionSize = sections.size();
                // Shared by every section in the loop, so once all sections are done it holds the
                // sum of every copied lineTax value.
                Double totalLineTax = 0.00;
                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    // Writes the inherited sectionId field as a side effect, before the permission
                    // check.
                    sectionId = section.getId();
                    // Sections that are not allowed for this object, action and source invoice are
                    // skipped.
                    boolean isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId,
                            sectionId, actionType, section.getType(), indexObjectActid, "", "");

                    if (section != null && isAlowedSection) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if ("table".equals(section.getSectionType())) {
                            String lineType = section.getLineType();
                            if (lineType != null && "itemLines".equals(lineType)) {
                                // Rows are matched to JSON entries by position: the i-th row view
                                // takes itemLines[i]. A row count larger than the array makes
                                // getJSONObject throw.
                                int containerLength = sectionContainer.getChildCount();

                                JSONArray itemLines = indexObjectActid.optJSONArray(lineType);
                                // A failing row stops the remaining rows and skips the subtotal
                                try {
                                    for (int i = 0; i < containerLength; i++) {
                                        ViewGroup child = (ViewGroup) sectionContainer.getChildAt(i);
                                        JSONObject lineJSON = itemLines.getJSONObject(i);
                                        if (child != null && child instanceof LinearLayout) {
                                            // The row view's String tag is the row id used to find
                                            // that row's fields, such as "itemAmount~container~"
                                            // followed by the id.
                                            Object tag = child.getTag();
                                            if (tag != null && tag instanceof String) {
                                                ViewGroup vgItemName = (ViewGroup) expandableViewGroup.findViewWithTag("itemName~container~" + tag);
                                                String taxCodeId = lineJSON.optString("taxId");
                                                if (vgItemName != null) {

                                                    String itemId = lineJSON.optString("itemId");
                                                    String itemName = lineJSON.optString("itemName");
                                                    String salesRepCommissionAmount=lineJSON.optString("salesRepCommissionAmount");


                                                    // The item is copied only when both id and name
                                                    // exist; the commission amount is passed along with
                                                    // them.
                                                    if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                                        DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                                                    }
                                                    // The clear icon is swapped for the next-item image
                                                    // and made non-clickable, so the copied item cannot
                                                    // be cleared from it.
                                                    ImageView ivNextItem = (ImageView) vgItemName.findViewById(R.id.iv_remove);
                                                    ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                                                    ivNextItem.setClickable(false);
                                                }

                                                ViewGroup vgAmount = (ViewGroup) expandableViewGroup.findViewWithTag("itemAmount~container~" + tag);
                                                if (vgAmount != null) {
                                                    EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                                                    TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
                                                    String scale = (String) tvLabel.getTag(R.string.scale_tag);
                                                    String amount = lineJSON.optString("amount");
                                                    // Empty or "." amounts count as zero before
                                                    // formatting.
                                                    if ("".equals(amount) || (".").equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                                                    // The scale comes from the label's tag; with scale
                                                    // "2", an amount of "1.5E3" is expanded first and
                                                    // then shown as "1500.00".
                                                    String amountValue = String.format(Locale.US, "%." + scale + "f", Double.parseDouble(amount));
                                                    etAmount.setText(amountValue);
                                                    // Refreshes the discount after each copied amount,
                                                    // so per-row discounts follow the new amounts.
                                                    discountCalculation(context, sections);
                                                }

                                                ViewGroup vgtaxCode = (ViewGroup) expandableViewGroup.findViewWithTag("taxCode~container~" + tag);
                                                if (vgtaxCode != null) {
                                                    // Row tax codes appear only at line level. Each
                                                    // row's lineTax adds to the running total, with
                                                    // blank counting as 0, so lines of "1.50" and ""
                                                    // give 1.5.
                                                    if ("LineLevel".equals(taxLevel)) {
                                                        vgtaxCode.setVisibility(View.VISIBLE);
                                                        String taxCodeName = lineJSON.optString("taxCode");
                                                        String isMultiTax = "N";
                                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                        if (taxObject != null)
                                                            isMultiTax = taxObject.optString("isMultiTax");
                                                        if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                                                            DataPopulation.updateSearchSelectTaxValue(vgtaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                                                        }
                                                        String lineTax = lineJSON.optString("lineTax");
                                                        if ("".equals(lineTax))
                                                            totalLineTax = totalLineTax + 0.0;
                                                        else {
                                                            Double value = Double.parseDouble(lineTax.trim());
                                                            totalLineTax = totalLineTax + value;
                                                        }
                                                    } else {
                                                        vgtaxCode.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }
                                        // Re-applies currency handling to the header and row money
                                        // fields after each row, passing false as isChangeAmount.
                                        resetCurrencyFieldVal(context, sections, false);

                                    }
                                    // The subtotal is computed once all rows of this section have
                                    // been filled.
                                    subTotalCalculation(context, sections);
                                } catch (Exception e) {
                                    Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
                                }

                            } else if (lineType != null && "serviceLines".equals(lineType)) {
                                int containerLength = sectionContainer.getChildCount();

                                JSONArray serviceLines = indexObjectActid.optJSONArray(lineType);
                                // A failing row stops the remaining rows and skips the subtotal
                                try {
                                    for (int i = 0; i < containerLength; i++) {
                                        ViewGroup child = (ViewGroup) sectionContainer.getChildAt(i);
                                        JSONObject lineJSON = serviceLines.getJSONObject(i);
                                        if (child != null && child instanceof LinearLayout) {
                                            Object tag = child.getTag();
                                            if (tag != null && tag instanceof String) {
                                                ViewGroup vgServiceTaxCode = (ViewGroup) expandableViewGroup.findViewWithTag("taxCode~container~" + tag);
                                                String taxCodeId = lineJSON.optString("taxId");
                                                if (vgServiceTaxCode != null) {
                                                    if ("LineLevel".equals(taxLevel)) {
                                                        vgServiceTaxCode.setVisibility(View.VISIBLE);
                                                        String taxCodeName = lineJSON.optString("taxCode");
                                                        String isMultiTax = "N";
                                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                        if (taxObject != null)
                                                            isMultiTax = taxObject.optString("isMultiTax");
                                                        if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                                                            DataPopulation.updateSearchSelectTaxValue(vgServiceTaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                                                        }
                                                        String lineTax = lineJSON.optString("lineTax");
                                                        if ("".equals(lineTax))
                                                            totalLineTax = totalLineTax + 0.0;
                                                        else {
                                                            Double value = Double.parseDouble(lineTax.trim());
                                                            totalLineTax = totalLineTax + value;
                                                        }
                                                    } else {
                                                        vgServiceTaxCode.setVisibility(View.GONE);
                                                    }
                                                }
                                                ViewGroup vgAmount = (ViewGroup) expandableViewGroup.findViewWithTag("serviceAmount~container~" + tag);
                                                if (vgAmount != null) {
                                                    EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                                                    TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
                                                    String amount = lineJSON.optString("amount");
                                                    if ("".equals(amount) || (".").equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                                                    String scale = (String) tvLabel.getTag(R.string.scale_tag);
                                                    String amountValue = String.format(Locale.US, "%." + scale + "f", Double.parseDouble(amount));
                                                    etAmount.setText(amountValue);
                                                    discountCalculation(context, sections);
                                                }
                                            }
                                        }
                                        resetCurrencyFieldVal(context, sections, false);

                                    }
                                    subTotalCalculation(context, sections);
                                } catch (Exception e) {
                                    Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
                                }

                            }

                        }
                    }
                    // Runs after every section, so the final pass holds the full sum. Line-level
                    // tax is written as plain String.valueOf text, so 1.5 shows as "1.5" rather
                    // than at the label's scale.
                    if ("LineLevel".equals(taxLevel)) {
                        if (vgTaxAmount != null) {
                            final EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
                            if (etTaxAmount != null) {
                                etTaxAmount.setText(String.valueOf(totalLineTax));
                            }
                        }
                        subTotalCalculation(context, sections);
                    } else if ("HeaderLevel".equals(taxLevel)) {
                        if (vgTaxAmount != null) {
                            EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
                            if (etTaxAmount != null) {
                                String taxAmount = indexObjectActid.optString("taxAmount");
                                etTaxAmount.setText(taxAmount);
                            }
                        }
                        subTotalCalculation(context, sections);
                    }
                }
            }
            // Fetches the customer's invoice totals and credits. onHttpResponse writes them into
            // the balance and credit limit fields.
            if ("From_Another_Invoice".equals(tagName)) {
                String customerId = indexObjectActid.optString("customerId");
                String currencyCode = indexObjectActid.optString("currencyCode");
                getInvoiceTotalByCustomer(customerId, currencyCode);
                getCreditsByCustomer(customerId);
            }
        }
        // Null when there was no index object; otherwise the form built by the base class.
        return expandableViewGroup;
    }

    /**
     * Prepares the form for a new or edited invoice. It loads option lists and attaches the date,
     * discount, promo and credit listeners; when isCreate is true it also sets the default number,
     * PDF template and currency.
     */
    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
        // The base class builds the form. All lookups below are by tag and tolerate fields that
        // the layout lacks.
        ViewGroup viewGroup = super.setDefaultData(isCreate);
        alertDialogUtil = new AlertDialogUtil();
        final TextView tvInvoiceNumber = (TextView) viewGroup.findViewWithTag("invoiceNumber");
        final TextView tvInvoiceNumberLabel = (TextView) viewGroup.findViewWithTag("invoiceNumber~label");
        final View viewMandatory = viewGroup.findViewWithTag("invoiceNumber~view");
        TextView tvNotesToCustomer = (TextView) viewGroup.findViewWithTag("notes");
        ViewGroup vgInvoicePaymentTerm = (ViewGroup) viewGroup.findViewWithTag("paymentTermName~container");
        ViewGroup vgPdfTemplateName = (ViewGroup) viewGroup.findViewWithTag("pdfTemplateName~container");
        ViewGroup vgLateFee = (ViewGroup) viewGroup.findViewWithTag("delayTermName~container");
        vgCurrencyCode = (ViewGroup) viewGroup.findViewWithTag("currencyCode~container");
        Spinner spDiscountType = (Spinner) viewGroup.findViewWithTag("discountType");
        EditText etDiscountValue = (EditText) viewGroup.findViewWithTag("discountValue");
        ViewGroup vgRecurringChargePeriod=(ViewGroup)viewGroup.findViewWithTag("recurringChargePeriod~container");
        ViewGroup vgInvoiceDate=(ViewGroup)viewGroup.findViewWithTag("invoiceDate~container");
        // The same due-date watcher as in setDuplicateOrConvertData: a new invoice date reuses the
        // term's cached day count.
        if(vgInvoiceDate!=null){
            final TextView tvInvoiceDate=(TextView)vgInvoiceDate.findViewById(R.id.tv_value);
            tvInvoiceDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    String invoiceDate = tvInvoiceDate.getText().toString();
                    ViewGroup vgInvoicePaymentTerm = (ViewGroup) viewGroup.findViewWithTag("paymentTermName~container");
                    if (vgInvoicePaymentTerm != null) {
                        TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
                        Object tag = valueField.getTag();
                        if (tag != null && tag instanceof DropDown) {
                            String dueDateValue = ((DropDown) tag).getSubject();
                            if (dueDateValue != null && !"".equals(dueDateValue)) {
                                setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
                            }
                        }
                    }
                }
            });
        }
        if(vgInvoicePaymentTerm!= null){
            // Only the options are loaded here. updatePaymentTerm, called when a customer is
            // chosen, selects a term and caches its day count for the watchers.
            AppCommonUtil.updateSelectListValues(vgInvoicePaymentTerm, renderHelper.getPaymentTearmList());
        }


        if(tvNotesToCustomer != null){
            // The configured notes are HTML and are shown rendered rather than as raw markup.
            tvNotesToCustomer.setText(Html.fromHtml(renderHelper.notesToCustomer()));
        }
        if(vgPdfTemplateName != null){
            AppCommonUtil.updateSelectListValues(vgPdfTemplateName, renderHelper.getPdfTemplatesList());
        }
        if(vgLateFee != null){
            AppCommonUtil.updateSelectListValues(vgLateFee, renderHelper.getDelayTermList());
        }
        if(vgRecurringChargePeriod != null){
            AppCommonUtil.updateSelectListValues(vgRecurringChargePeriod, renderHelper.getRecurringChargeList());
        }

        if (spDiscountType != null) {
            //Get the Discount list from utility
            List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
            ArrayAdapter<String> discountAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, discountList);
            discountAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDiscountType.setAdapter(discountAdapter);
            spDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    setDiscountValue();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Currency options are loaded in every mode; a default value is chosen below only when
        // creating.
        if(vgCurrencyCode != null){
            AppCommonUtil.updateSelectListValues(vgCurrencyCode, renderHelper.getCurrencyList());
        }
        if(etDiscountValue != null){
            etDiscountValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }
                @Override
                public void afterTextChanged(Editable value) {
                    /* Recalculates the discount
                     * when the discount value changes
                     */
                    setDiscountValue();
                }
            });
        }

//        Set default value for invoice number
        if(isCreate){
            // Applies the auto-number and mandatory rules to the number field of a new invoice.
            updateInvoiceNumberSetting(tvInvoiceNumber,tvInvoiceNumberLabel,viewMandatory);



//        set pdf Template list and default value
            if(vgPdfTemplateName != null){
                // Selects the helper's default PDF template among the loaded options.
                DataPopulation.populateSelectField(vgPdfTemplateName, renderHelper.getPdfTemplatesList(), renderHelper.getDefaultPdfTemplate(), false);
            }
//        set currency List and default value
            if(vgCurrencyCode != null) {
                TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgCurrencyCode.findViewById(R.id.iv_remove);
//                with multicurrency, set current user currency code as default value and lock the field
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    List<DropDown> options = renderHelper.getCurrencyList();
                    for (int i = 0; i < options.size(); i++) {
                        DropDown object = options.get(i);
                        if (defaultConstants.getUserData().getCurrencyCode().equals(object.getName())) {
                            tvValue.setTag(object);
                            tvValue.setText(object.getName());
                            ivRemove.setClickable(false);
                            ivRemove.setEnabled(false);
                        }
                    }
                } else {
                    // Outside multi-currency mode, setDefaultValueToSelectField picks the currency
                    // value from the list.
                    List<DropDown> currencyList = renderHelper.getCurrencyList();
                    commonUtil.setDefaultValueToSelectField(vgCurrencyCode, currencyList);
                }
            }


        }
//      adding on apply promocode click event
        ViewGroup vgPromoCode = (ViewGroup) viewGroup.findViewWithTag("promotionCode~container");

        // Apply sends the code to the server, whose reply reaches onHttpResponse as
        // "getPromoCode". Remove clears the code and resets its tag to "0", the promo amount that
        // discountCalculation reads.
        if (vgPromoCode != null) {
            final EditText etPromoCode=(EditText) vgPromoCode.findViewById(R.id.et_value);
            final Button btPromocode=((Button) vgPromoCode.findViewById(R.id.apply_action));

            btPromocode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String value=etPromoCode.getText().toString().trim();
                    String btvalue= btPromocode.getText().toString();
                    if("Apply".equals(btvalue)) {
                        if(!"".equals(value)){
                            getPromoCode(value);
                        } else {
                            alertDialogUtil.alertDialogBuilder(context, "Please enter a valid promo code.", 1,null,null,0,null);
                        }
                    } else if ("Remove".equals(btvalue)) {
                        etPromoCode.setText("");
                        etPromoCode.setEnabled(true);
                        etPromoCode.setTag("0");
                        btPromocode.setText("Apply");
                        discountCalculation(context,sections);
                    }

                }
            });
        }

        // Sets an initial due date when the term field already holds a DropDown with a day count
        // in its subject. A tag without a subject leaves the due date alone.
        if (vgInvoicePaymentTerm != null) {
            TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
            Object tag = valueField.getTag();
            String invoiceDate = getInvoiceDate();
            if (tag != null && tag instanceof DropDown) {
                String dueDateValue = ((DropDown) tag).getSubject();
                if (dueDateValue != null && !"".equals(dueDateValue)) {
                    setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
                }
            }
        }
        final ViewGroup vgCreditsApplied = (ViewGroup) viewGroup.findViewWithTag("creditsApplied~container");

        if (vgCreditsApplied != null) {
            final EditText etCreditsApplied=(EditText) vgCreditsApplied.findViewById(R.id.et_value);
            final Button btCreditsApplied=((Button) vgCreditsApplied.findViewById(R.id.apply_action));
            etCreditsApplied.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }
                @Override
                public void afterTextChanged(Editable value) {
                    /* Recalculates the credit
                     * when the credit amount changes
                     */
                    setCreditValue();
                }
            });
            // Apply with a non-zero amount lowers the amount due and locks the entry. Remove
            // clears the credit and recomputes everything. An empty entry or "." counts as 0 and
            // triggers the alert.
            btCreditsApplied.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String etValue=etCreditsApplied.getText().toString();
                    if("".equals(etValue)|| ".".equals(etValue)){
                        etValue="0";
                    }
                    String btLabel=btCreditsApplied.getText().toString();
                    Double dValue=Double.parseDouble(etValue);
                    if("Apply".equals(btLabel)) {
                        if(dValue != 0) {
                            applyCreditsToAmountDue(dValue.toString());
                        } else {
                            alertDialogUtil.alertDialogBuilder(context, "Please enter a valid credit amount.", 1,null,null,0,null);
                        }
                    } else if ("Remove".equals(btLabel)) {
                        etCreditsApplied.setText("");
                        etCreditsApplied.setEnabled(true);
                        btCreditsApplied.setText("Apply");
                        resetAmountFields(context, sections, actionType);
                    }

                }
            });
        }

        return viewGroup;

    }


    /**
     * Adds invoice behaviour to the search-select fields: a payment term watcher for the due date,
     * and customer and contact pickers that open CommonSearchSelect. The pickers' selections come
     * back through onObjectSelect.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup viewGroup, final String analyticsScreenName,final boolean isCreate) {
        // The base class sets its own handlers first. A View holds a single OnClickListener, so
        // the listeners set below replace any that the base class set on the same containers.
        super.handleSearchSelectClickEvent(viewGroup,analyticsScreenName,isCreate);
        final ViewGroup vgCustomer = (ViewGroup) viewGroup.findViewWithTag("customerName~container");
        final ViewGroup vgContact = (ViewGroup) viewGroup.findViewWithTag("contactName~container");
        ViewGroup vgInvoicePaymentTerm = (ViewGroup) viewGroup.findViewWithTag("paymentTermName~container");
        if (vgInvoicePaymentTerm != null) {
            final TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
            if (valueField != null) {
                // Any change of the term text recomputes the due date from the current invoice
                // date and the DropDown's cached day count. A term with no subject is ignored.
                valueField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        Object tag = valueField.getTag();
                        String invoiceDate=getInvoiceDate();
                        if (tag != null && tag instanceof DropDown) {
                            String dueDateValue = ((DropDown) tag).getSubject();
                            if (dueDateValue != null && !"".equals(dueDateValue)) {
                                setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
                            }
                        }
                    }


                });
            }
        }



        // The picker's title "Select CustomerName" is the fromObj value that onObjectSelect
        // switches on to load the customer's details.
        if (vgCustomer != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgCustomer.findViewById(R.id.rl_value_container);
            final ViewGroup vgContactName = (ViewGroup) viewGroup.findViewWithTag("contactName~container");
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonUtil=new AppCommonUtil(context);
                    // When offline, showConfirmation is shown instead of opening the picker.
                    if(commonUtil.isConnectingToInternet()){
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(InvoiceCreate.this, "Select CustomerName",true,viewGroup);
                        Bundle bundle=new Bundle();
                        final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, String.valueOf(objectId) + "_CommonSearchSelect");

                        /*  on select a customer
                         *  clear the selected contact and
                         *  reset the contact select icon
                         */
                        ViewGroup vgContactContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
                        TextView valueField = (TextView) vgContactContainer.findViewById(R.id.tv_value);
                        ImageView ivRemove = (ImageView) vgContactContainer.findViewById(R.id.iv_remove);
                        valueField.setTag(null);
                        valueField.setText("");
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                    }
                    else{
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }

        // The contact picker opens only for a new invoice with a customer already chosen, because
        // contacts are searched within that customer.
        if (vgContact != null){
            JSONObject jsonObject = getIndexObject();
            ViewGroup rlContactContainer = (ViewGroup) vgContact.findViewById(R.id.rl_value_container);
            final TextView view;
            TextView customerfield;
            if(vgCustomer != null){
                // Null when the form has no customer field; the click handler checks for that
                // before opening the picker.
                customerfield= (TextView) vgCustomer.findViewById(R.id.tv_value);
            }else{
                customerfield =  null;
            }

            if(jsonObject != null) {
                String customerName = jsonObject.optString("customerName");
                String customerId = jsonObject.optString("customerId");
                if (customerId != null && !"".equals(customerId)) {
                    DropDown customerDetail=new DropDown();
                    customerDetail.setId(customerId);
                    customerDetail.setName(customerName);
                }
            }
            // Copied into a final local so that the click listener can read the customer field.
            view=customerfield;


            rlContactContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonUtil=new AppCommonUtil(context);
                    if(commonUtil.isConnectingToInternet()){
                        Bundle bundle = new Bundle();
                        final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        // The customer field's tag must be a DropDown here. Its id and name form
                        // the picker title, for example "Invoice Customer Contacts_42_X"; the
                        // title contains "Contacts", so onObjectSelect maps it to the contacts
                        // case.
                        if (view != null && !"".equals(view.getText().toString().trim()) && isCreate) {
                            String actionType = "Invoice Customer Contacts";
                            DropDown customer = (DropDown) view.getTag();
                            actionType += "_" + customer.getId() + "_" + customer.getName();
                            CommonSearchSelect commonListFragment = new CommonSearchSelect();
                            commonListFragment.initCommonSearchSelect(InvoiceCreate.this, actionType, true,viewGroup);
                            bundle.putString("dependentObjectRefId", customer.getId());
                            bundle.putString("dependentObjectRefName", customer.getName());
                            bundle.putString("analytics_screenName", analyticsScreenName);
                            commonListFragment.setArguments(bundle);
                            velvizaHomePage.switchFragment(commonListFragment, "CommonSearchSelect");
                        }
                    }
                    else{
                        // When offline, the container stops taking clicks and the confirmation is
                        // shown.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // Ensures later calls have a helper even when no listener has created one yet.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }


    }

    /**
     * Receives a picker selection. fromObj is the picker title, id and data are the chosen
     * record's id and display name, and objectData is the full record as JSON text.
     */
    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated,
                               String objectData, ViewGroup vgPageContainer) {
        ViewGroup vgContainer = null;
        JSONObject objectDetail = null;
        EditText etSalesRep = null;
        pageContainer = vgPageContainer;
        // Contact picker titles carry the customer id and name after "Contacts", so any title
        // containing that word is reduced to "Contacts" for the switch.
        if (fromObj.contains("Contacts")) {
            fromObj = "Contacts";
        }
        // Unparsable data leaves objectDetail null. updateAddressDetails then does nothing, and
        // the customer-specific filling below is skipped.
        try {
            objectDetail = new JSONObject(objectData);
        } catch (JSONException e) {
            Log.d("InvoiceCreate", "onObjectSelect: " + e.getMessage());
        }
        String currencyCode = null;
        switch (fromObj) {
            case "Select CustomerName":
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                // A new customer starts with empty address, phone and email lists before its own
                // entries are loaded.
                shippingAddressesList.clear();
                billingAddressesList.clear();
                phoneNumberList.clear();
                emaillist.clear();
                updateAddressDetails(objectDetail, true, true, true, true, "");
                ViewGroup vgSalesRep = (ViewGroup) pageContainer.findViewWithTag("salesRepName~container");
                if (vgSalesRep != null) {
                    etSalesRep = (EditText) vgSalesRep.findViewById(com.velviza.velviza.R.id.et_value);
                }
                if (objectDetail != null) {
                    if (etSalesRep != null) {
                        // The customer's assignee becomes the sales rep. The tag uses the same
                        // "id||objectId" form as in setDuplicateOrConvertData.
                        etSalesRep.setText(objectDetail.optString("assigneeObjectRefName"));
                        String assigneeObjectRefId = objectDetail.optString("assigneeObjectRefId");
                        String assigneeObjectId = objectDetail.optString("assigneeObjectId");
                        if (assigneeObjectRefId != null && assigneeObjectId != null && !"".equals(assigneeObjectRefId) && !"".equals(assigneeObjectId)) {
                            etSalesRep.setTag(assigneeObjectRefId + "||" + assigneeObjectId);
                        }
                    }
                    String paymentTermId = objectDetail.optString("paymentTermId");
                    String paymentTermName = objectDetail.optString("paymentTerm");
                    // The currency currently shown is read so the invoice totals request can use
                    // it. It stays null when there is no customer detail.
                    if (vgCurrencyCode != null) {
                        TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                        if (tvValue != null) {
                            currencyCode = tvValue.getText().toString();
                        }
                    }
                    // Selects the customer's payment term, caches its day count and sets the due
                    // date from it.
                    updatePaymentTerm(paymentTermId,paymentTermName);
                }
                // Four asynchronous requests follow: due amounts, credits, invoice totals and
                // per-item prices. Each reply is handled under its tag in onHttpResponse.
                getDueAmountByCustomer(id);
                getCreditsByCustomer(id);
                getInvoiceTotalByCustomer(id, currencyCode);
                setItemPriceList(id);
                break;
            case "Contacts":
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
                updateAddressDetails(objectDetail, true, true, true, true, "");
                break;
        }

        // Finally shows the chosen name and id in the matching field. Any other title leaves
        // vgContainer null and changes nothing here.
        if (vgContainer != null) {
            DataPopulation.updateSearchSelectValue(vgContainer, data, id, null);
        }

    }

    /**
     * This method is called to validate the discount value against the selected discount type (spinner)
     * and recalculate the discount and tax amounts
     */
    public void setDiscountValue() {
        // Validates the discount entry, then recomputes discount and tax. A percentage above 100,
        // or a fixed amount above the subtotal, is reset to "0"; for example, subtotal 80 with a
        // fixed 100 becomes 0. Setting that text fires the discount watcher, so the method runs
        // again with "0" before this call finishes.
        Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
        EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
        if (spDiscountType != null && etDiscountValue != null) {
            discountType = spDiscountType.getSelectedItem().toString();
            String discountValue = etDiscountValue.getText().toString();
            if ("%".equals(discountType)) {
                // Empty or "." counts as 0 for the comparison only; the field text itself is not
                // changed.
                if ("".equals(discountValue) || ".".equals(discountValue)) {
                    discountValue = "0";
                }
                if (!"".equals(discountValue) && Double.parseDouble(discountValue) > 100) {
                    etDiscountValue.setText("0");
                }
            } else if ("Fixed".equals(discountType)) {
                ViewGroup vgSubTotal = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                if (vgSubTotal != null) {
                    EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
                    if (etSubTotal != null) {
                        // The subtotal must already be up to date, because the fixed discount is
                        // compared against its text.
                        String subTotal = etSubTotal.getText().toString();
                        if ("".equals(subTotal)) {
                            subTotal = "0";
                        }
                        if ("".equals(discountValue) || ".".equals(discountValue)) {
                            discountValue = "0";
                        }
                        if (!"".equals(discountValue) && Double.parseDouble(discountValue) > Double.parseDouble(subTotal)) {
                            etDiscountValue.setText("0");
                        }
                    }
                }
            }
            // Both recalculations end in totalAmountCalculation, so the total, balance, credits
            // and amount due are refreshed twice.
            discountCalculation(context, sections);
            // Passing the helper's index object lets tax settings follow the loaded invoice when
            // editing or copying.
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType);
        }
    }

    /**
     * This method is called to update the credit values based on credit limit and total amount
     */
    public void setCreditValue() {
        // Enables, disables and clamps the credit entry according to the credit limit and the
        // invoice total. It reads the fields as text each time, so it can run at any point after
        // the totals exist.
        String creditsApplied = "0";
        ViewGroup vgCreditsApplied = (ViewGroup) pageContainer.findViewWithTag("creditsApplied~container");
        ViewGroup vgTotalAmount = (ViewGroup) pageContainer.findViewWithTag("total~container");
        ViewGroup vgCreditLimit = (ViewGroup) pageContainer.findViewWithTag("creditLimit~container");
        EditText etCreditsApplied = null, etTotalAmount, etCreditLimit;
        Button btCreditsApplied = null;
        if (vgCreditsApplied != null) {
            etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
            btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
        }
        if (etCreditsApplied != null) {
            creditsApplied = etCreditsApplied.getText().toString();
            // An empty entry or "." counts as no credit.
            if ("".equals(creditsApplied) || ".".equals(creditsApplied)) {
                creditsApplied = "0";
            }
        }
        if (vgCreditLimit != null) {
            etCreditLimit = (EditText) vgCreditLimit.findViewById(R.id.et_value);
            if (etCreditLimit != null) {
                String creditLimit = etCreditLimit.getText().toString();
                // An empty credit limit field counts as 0, which disables credits below.
                if ("".equals(creditLimit)) {
                    creditLimit = "0";
                }
                // A positive limit enables the button and, while no credit is applied, the entry.
                if (Double.parseDouble(creditLimit) > 0) {
                    if (etCreditsApplied != null && btCreditsApplied != null) {
                        // The entry is re-enabled only while the button reads "Apply"; after Apply
                        // it reads "Remove" and the entry stays locked.
                        if ("Apply".equals(btCreditsApplied.getText())) {
                            etCreditsApplied.setEnabled(true);
                        }
                        btCreditsApplied.setEnabled(true);
                        if (vgTotalAmount != null) {
                            etTotalAmount = (EditText) vgTotalAmount.findViewById(R.id.et_value);
                            if (etTotalAmount != null) {
                                String totalAmount = etTotalAmount.getText().toString();
                                if ("".equals(totalAmount)) {
                                    totalAmount = "0";
                                }
                                // A zero or negative total re-enables the entry and puts the
                                // button back to "Apply".
                                if (Double.parseDouble(totalAmount) <= 0) {
                                    etCreditsApplied.setEnabled(true);
                                    btCreditsApplied.setText("Apply");
                                }
                                if (Double.parseDouble(creditsApplied) > Double.parseDouble(totalAmount)) {
                                    // A credit above the total is cut to the total. Setting the
                                    // text fires the credit watcher, which runs this method again
                                    // with the clamped value.
                                    etCreditsApplied.setText(totalAmount);
                                }
                                // When the total exceeds the limit, a credit above the limit is
                                // cut to the limit. This uses the value read at the start of the
                                // call, so with limit 50, total 80 and entry 100 the text becomes
                                // "80" and then "50".
                                if (Double.parseDouble(creditLimit) > 0 && Double.parseDouble(totalAmount) > Double.parseDouble(creditLimit)) {
                                    if (Double.parseDouble(creditsApplied) > Double.parseDouble(creditLimit)) {
                                        etCreditsApplied.setText(creditLimit);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without a positive limit no credit can be applied, so both the entry and the
                    // button are disabled.
                    if (etCreditsApplied != null && btCreditsApplied != null) {
                        etCreditsApplied.setEnabled(false);
                        btCreditsApplied.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * This method is called to select the address, phone number and email spinner entries matching the invoice details.
     *
     * @param data JSONObject contains invoice details
     */
    public void populateSpinnerFields(JSONObject data) {
        // Selects, in each spinner, the entry whose text equals the invoice's own address, phone
        // or email; matching is by label text, not by id. Null or empty data does nothing.
        if (data != null && data.length() != 0) {
            int index1;
            JSONObject phoneObject, emailobject;
            Spinner spBillingAddress = (Spinner) pageContainer.findViewWithTag("Billing Address");
            Spinner spShippingAddress = (Spinner) pageContainer.findViewWithTag("Shipping Address");
            Spinner spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumber");
            Spinner spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddress");
            String billingAddressId, shippingAddressId, phoneNumber, communicationId, emailAddress;
            if (spBillingAddress != null) {
                JSONObject billingAddress = data.optJSONObject("billingAddress");
                billingAddressId = data.optString("billingAddressId");
                // setAddressFields builds the same label that updateAddressDetails used for the
                // spinner entries, which is what makes the text match work.
                StringBuilder billingAddressStr = setAddressFields(billingAddress);
                // With no matching label, the spinner keeps its current selection.
                for (index1 = 0; index1 < spBillingAddress.getCount(); index1++) {
                    if (billingAddressStr.toString().equals(spBillingAddress.getItemAtPosition(index1))) {
                        spBillingAddress.setSelection(index1);
                        break;
                    }
                }
            }
            // The shipping address is matched the same way as the billing address.
            if (spShippingAddress != null) {
                JSONObject shippingAddress = data.optJSONObject("shippingAddress");
                shippingAddressId = data.optString("shippingAddressId");
                StringBuilder shippingAddressStr = setAddressFields(shippingAddress);
                for (index1 = 0; index1 < spShippingAddress.getCount(); index1++) {
                    if (shippingAddressStr.toString().equals(spShippingAddress.getItemAtPosition(index1))) {
                        spShippingAddress.setSelection(index1);
                        break;
                    }
                }
            }
            if (spPhoneNumber != null) {
                JSONArray invoicePhoneNumbers = data.optJSONArray("phoneNumbers");
                if (invoicePhoneNumbers != null && invoicePhoneNumbers.length() > 0) {
                    // Each invoice phone number selects its match in turn, so when several match,
                    // the last one stays selected.
                    for (int indexNo = 0; indexNo < invoicePhoneNumbers.length(); indexNo++) {
                        phoneObject = invoicePhoneNumbers.optJSONObject(indexNo);
                        phoneNumber = phoneObject.optString("phoneNumber");
                        communicationId = phoneObject.optString("communicationId");
                        for (index1 = 0; index1 < spPhoneNumber.getCount(); index1++) {
                            if (phoneNumber.equals(spPhoneNumber.getItemAtPosition(index1))) {
                                spPhoneNumber.setSelection(index1);
                                break;
                            }
                        }
                    }
                }
            }
            if (spEmailAddress != null) {
                JSONArray emailAddresses = data.optJSONArray("emailAddresses");
                if (emailAddresses != null && emailAddresses.length() > 0) {
                    // As with phones, the last matching email address stays selected.
                    for (int indexNo = 0; indexNo < emailAddresses.length(); indexNo++) {
                        emailobject = emailAddresses.optJSONObject(indexNo);
                        emailAddress = emailobject.optString("emailAddress");
                        communicationId = emailobject.optString("communicationId");
                        for (index1 = 0; index1 < spEmailAddress.getCount(); index1++) {
                            if (emailAddress.equals(spEmailAddress.getItemAtPosition(index1))) {
                                spEmailAddress.setSelection(index1);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method is called to update the address, phone number and email details on selection of a customer or contact.
     *
     * @param objectDetail             JSONObject contains selected customer/contact details
     * @param isNewBillingAddress      boolean contains true to start a new billing address list
     * @param isNewShippingAddress     boolean contains true to start a new shipping address list
     * @param isNewEmail               boolean contains true to start a new email address list
     * @param isNewPhoneNumber         boolean contains true to start a new phone number list
     * @param isFrom                   String contains details from where the address update calls
     */
    public void updateAddressDetails(JSONObject objectDetail, boolean isNewBillingAddress, boolean isNewShippingAddress,
                                     boolean isNewEmail, boolean isNewPhoneNumber, String isFrom) {

        // Builds the address, phone and email spinner lists from a customer, contact or invoice
        // JSON, and hands label-to-DropDown maps to invoiceConstants so each label can be mapped
        // back to its id. Null input does nothing.
        if (objectDetail != null) {
            Map<String, DropDown> billing = new HashMap<>();
            Map<String, DropDown> shipping = new HashMap<>();
            Map<String, DropDown> phone = new HashMap<>();
            Map<String, DropDown> email = new HashMap<>();

            JSONArray shippingAddresses;
            JSONArray billingAddresses;
            JSONArray addresses;
            JSONArray phoneNumbers;
            JSONArray emailAddresses;
            // For "Edit", the invoice reply carries shippingAddresses and billingAddresses
            // separately. They are merged, shipping first, into one array, which is then sorted by
            // each entry's addressType just like the plain "addresses" array.
            if ("Edit".equals(isFrom)) {
                addresses = new JSONArray();
                shippingAddresses = objectDetail.optJSONArray("shippingAddresses");
                if (shippingAddresses != null && shippingAddresses.length() > 0) {
                    for (int address = 0; address < shippingAddresses.length(); address++) {
                        JSONObject addressObject = shippingAddresses.optJSONObject(address);
                        if (addressObject != null) {
                            addresses.put(addressObject);
                        }
                    }
                }

                billingAddresses = objectDetail.optJSONArray("billingAddresses");
                if (billingAddresses != null && billingAddresses.length() > 0) {
                    for (int address = 0; address < billingAddresses.length(); address++) {
                        JSONObject addressObject = billingAddresses.optJSONObject(address);
                        if (addressObject != null) {
                            addresses.put(addressObject);
                        }
                    }
                }
            } else {
                // Customer and contact records carry a single "addresses" array with a type on
                // each entry.
                addresses = objectDetail.optJSONArray("addresses");
            }
            // A missing array skips the loop, leaving the existing lists and adapters untouched.
            for (int i = 0; addresses != null && i < addresses.length(); i++) {
                JSONObject address = addresses.optJSONObject(i);
                String addressId = address.optString("addressId");
                String addressType = address.optString("addressType");
                if ("Billing Address".equals(addressType)) {
                    // A fresh list is made only for the first billing address found, so the old
                    // list is replaced only when the new source has addresses of that kind.
                    if (isNewBillingAddress) {
                        billingAddressesList = new ArrayList<>();
                        isNewBillingAddress = false;
                    }
                    // The joined address text is both the spinner label and the map key. Two
                    // addresses with the same text share a key, so the later DropDown replaces the
                    // earlier one in the map while the list keeps both labels.
                    StringBuilder billingAddress = setAddressFields(address);
                    DropDown billingAddr = new DropDown();
                    billingAddr.setId(addressId);
                    billingAddr.setName(billingAddress.toString());
                    billingAddressesList.add(billingAddress.toString());
                    billing.put(billingAddress.toString(), billingAddr);
                    billingList.add(billing);
                    invoiceConstants.setBillingList(billing);
                } else if ("Shipping Address".equals(addressType)) {
                    // The same first-entry replacement rule applies to shipping addresses.
                    if (isNewShippingAddress) {
                        shippingAddressesList = new ArrayList<>();
                        isNewShippingAddress = false;
                    }
                    StringBuilder shippingAddress = setAddressFields(address);
                    DropDown shippingAddr = new DropDown();
                    shippingAddr.setId(addressId);
                    shippingAddr.setName(shippingAddress.toString());
                    shippingAddressesList.add(shippingAddress.toString());
                    shipping.put(shippingAddress.toString(), shippingAddr);
                    shippingList.add(shipping);
                    invoiceConstants.setShippingList(shipping);
                }
                // Adapters are rebuilt after every address, so the spinners always show the
                // complete current lists.
                Spinner spBillingAddress = (Spinner) pageContainer.findViewWithTag("Billing Address");
                Spinner spShippingAddress = (Spinner) pageContainer.findViewWithTag("Shipping Address");
                ArrayAdapter<String> addressAdapter;
                if (spBillingAddress != null) {
                    addressAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, billingAddressesList);
                    addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spBillingAddress.setAdapter(addressAdapter);
                }

                if (spShippingAddress != null) {
                    addressAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, shippingAddressesList);
                    addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spShippingAddress.setAdapter(addressAdapter);
                }

            }
            // The edit reply names its phone and email arrays customerPhoneNumbers and
            // customerEmailAddresses.
            if ("Edit".equals(isFrom)) {
                phoneNumbers = objectDetail.optJSONArray("customerPhoneNumbers");
            } else {
                phoneNumbers = objectDetail.optJSONArray("phoneNumbers");
            }
            for (int index = 0; phoneNumbers != null && index < phoneNumbers.length(); index++) {
                JSONObject phoneObject = phoneNumbers.optJSONObject(index);
                String phoneNumber = phoneObject.optString("phoneNumber");
                String communicationId = phoneObject.optString("communicationId");
                // As with addresses, the list is replaced only when at least one phone number
                // arrives.
                if (isNewPhoneNumber) {
                    phoneNumberList = new ArrayList<>();
                    isNewPhoneNumber = false;
                }
                DropDown phoneNo = new DropDown();
                phoneNo.setId(communicationId);
                phoneNo.setName(phoneNumber);
                phoneNumberList.add(phoneNumber);
                phone.put(phoneNumber, phoneNo);
                // The map keeps each number's communicationId, keyed by the number text, so a
                // duplicate number keeps only the later id.
                invoiceConstants.setPhoneList(phone);
                Spinner spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumber");
                ArrayAdapter<String> phoneAdapter;
                if (spPhoneNumber != null) {
                    phoneAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, phoneNumberList);
                    phoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spPhoneNumber.setAdapter(phoneAdapter);
                }
            }

            // The email array names follow the same edit-versus-record rule as the phone arrays.
            if ("Edit".equals(isFrom)) {
                emailAddresses = objectDetail.optJSONArray("customerEmailAddresses");
            } else {
                emailAddresses = objectDetail.optJSONArray("emailAddresses");
            }
            for (int index = 0; emailAddresses != null && index < emailAddresses.length(); index++) {
                JSONObject emailObject = emailAddresses.optJSONObject(index);
                String emailAddress = emailObject.optString("emailAddress");
                String communicationId = emailObject.optString("communicationId");
                // The list is replaced only when at least one email address arrives.
                if (isNewEmail) {
                    emaillist = new ArrayList<>();
                    isNewEmail = false;
                }
                DropDown emailId = new DropDown();
                emailId.setId(communicationId);
                emailId.setName(emailAddress);
                emaillist.add(emailAddress);
                email.put(emailAddress, emailId);
                invoiceConstants.setEmailList(email);
                Spinner spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddress");

                ArrayAdapter<String> emailAdapter;
                if (spEmailAddress != null) {
                    emailAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, emaillist);
                    emailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spEmailAddress.setAdapter(emailAdapter);
                }
            }

        }

    }

    /**
     * This method called to check the invoice number field is not editable (auto generate) or editable (not auto generate)
     */
    private void updateInvoiceNumberSetting(TextView tvInvoiceNumber, TextView tvInvoiceNumberLabel, View viewMandatory) {
        // Shows the mandatory marker when the configuration requires a number and the form is not
        // an advanced search; otherwise the label is drawn black.
        if (tvInvoiceNumberLabel != null && jsonToView.isInvoiceNumberMandatory() && !"AdvancedSearch".equals(actionType)) {
            viewMandatory.setVisibility(View.VISIBLE);
        } else if (tvInvoiceNumberLabel != null) {
            tvInvoiceNumberLabel.setTextColor(Color.BLACK);
        }
        if (tvInvoiceNumber != null) {
            // With auto-numbering, the field gets a hint, is cleared except when editing, and is
            // locked except in advanced search.
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                    tvInvoiceNumber.setHint("Auto generated number");
                // Edit keeps the stored number; every other action starts with an empty field.
                if (isInvoiceEditable && !"Edit".equals(actionType)) {
                    tvInvoiceNumber.setText("");
                }
                // Advanced search still lets the user type a number to search by.
                if (!"AdvancedSearch".equals(actionType)) {
                    tvInvoiceNumber.setEnabled(false);
                    tvInvoiceNumber.setFocusable(false);
                }
            } else if (tvInvoiceNumberLabel != null) {
                // Manual numbering needs the label for the hint, so without a label the field is
                // left as it is.
                if (isInvoiceEditable && !"Edit".equals(actionType)) {
                    tvInvoiceNumber.setText("");
                }
                tvInvoiceNumber.setHint(tvInvoiceNumberLabel.getText().toString());
                // Made editable and focusable by touch, so the user can type the number by hand.
                if (isInvoiceEditable) {
                    tvInvoiceNumber.clearFocus();
                    tvInvoiceNumber.setEnabled(true);
                    tvInvoiceNumber.setFocusable(true);
                    tvInvoiceNumber.setFocusableInTouchMode(true);
                }
            }
        }
    }

    /**
     *
     * @param hidden - the fragment is hidden or not
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the form is shown again and no invoice has been saved yet, restores the action bar
        // title: the invoice name with "Edit Invoice" when editing, or the new-invoice string
        // otherwise.
        super.onHiddenChanged(hidden);
        // isCreated becomes true once a save succeeds, after which the title is left alone.
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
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
        // Returns null in every path; the save completes asynchronously in onHttpResponse.
        boolean isValid = true;

        // A blank number with auto-numbering off shows an alert and stops the save.
        isValid = checkInvoiceNumberConfiguration();

        try {
            if (isValid) {
                // An email request is saved like a plain create but keeps "emailInvoice" as its
                // request tag, the value onHttpResponse checks before sending the email.
                if ("emailInvoice".equals(actionType)) {
                    actionType = "Create";
                    tagName = "emailInvoice";
                } else {
                    tagName = "Create_Invoice";
                }
                // Nothing is sent when the gathered data is null.
                JSONObject objectData = super.retrieveData(actionType);
                if (objectData != null) {
                    ConnectionList params = new ConnectionList();
                    // With auto-numbering, placeholder text is sent in place of a number.
                    if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                        objectData.put("invoiceNumber",
                                "Auto generated number");
                    }
                    // Without a chosen period, the recurring fields are dropped so that no partial
                    // recurring data is sent.
                    if (!objectData.has("recurringChargePeriodId")) {
                        objectData.remove("recurringChargePeriod");
                        objectData.remove("recurringChargeStartDate");
                        objectData.remove("recurringChargeEndDate");
                    }
                    // Fixed request fields for a new record, added after the form data so they
                    // override any form values with the same keys.
                    objectData.put("objectRefId", "0");
                    objectData.put("isFromQueue", "N");
                    objectData.put("fromObjectId", "33");
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("invoiceData", String.valueOf(objectData)));
                    // The reply arrives in onHttpResponse; any exception on the way is only
                    // logged.
                    apiService.createObject(context, params, this, tagName);
                }
            }
        } catch (Exception e) {
            Log.d("InvoiceCreate", "objectCreate: " + e.getMessage());
        }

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
        // Like objectCreate, this returns null and finishes asynchronously. A changed invoice
        // number is first checked with the server.
        boolean isValid = true;

        isValid = checkInvoiceNumberConfiguration();

        JSONObject objectData;
        DataRetrieval dataRetrieval = new DataRetrieval();
        try {
            // indexData is the invoice as loaded for editing; without it, or when the number check
            // fails, nothing is sent.
            if (indexData != null && !"".equals(indexData) && isValid) {
                JSONObject indexObject = new JSONObject(indexData);

                String indexDataRecurringCharge = indexObject.optString("recurringChargePeriod");

                // Invoices with a recurring period gather their data with the
                // "RecurringBillingSection" option; all others use the base objectEdit.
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
                    // The stored id, the firm and status "0" mark this as an update of the loaded
                    // invoice.
                    objectData.put("id", indexObject.optString("id"));
                    objectData.put("firmId", defaultConstants.getFirmId());
                    objectData.put("objectStatus", "0");
                    // The same recurring-field rule as in objectCreate.
                    if (!objectData.has("recurringChargePeriodId")) {
                        objectData.remove("recurringChargePeriod");
                        objectData.remove("recurringChargeStartDate");
                        objectData.remove("recurringChargeEndDate");
                    }
                    params.add(new VelvizaNameValuePair("invoiceData", String.valueOf(objectData)));
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                    // Sends the existence check only when the entered number differs from the
                    // stored one and no check has passed yet. A reply of "N" sets
                    // isInvoiceNumberChanged and calls objectEdit again, which then goes straight
                    // to the update.
                    if (!(indexDataInvoiceNumber.equals(objectDataInvoiceNumber)) &&
                            ((indexDataInvoiceNumber.equals(objectDataInvoiceNumber)) || !isInvoiceNumberChanged)) {

                        String url = "dao/v6/invoice?a=checkInvoiceNumberExists";
                        ConnectionList urlParams = new ConnectionList();
                        urlParams.add(new VelvizaNameValuePair("invoiceNumber",
                                String.valueOf(objectDataInvoiceNumber)));
                        urlParams.add(new VelvizaNameValuePair("objectType",
                                "Invoice"));
                        urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        // The reply is handled as "invoiceNumberExists" in onHttpResponse.
                        commonUtil.executeHttpCall(context, url, urlParams, this, "POST", "invoiceNumberExists", false);
                    } else {
                        // Unchanged numbers, and numbers the server has already cleared, go
                        // straight to the update.
                        apiService.updateObject(context, params, this, tagName);
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("InvoiceCreate", "objectEdit: " + e.getMessage());
        }
        return null;
    }

    /**
     * Requires a number only when auto-numbering is off. A blank number raises an alert built from
     * the lower-cased label, so a label of "Invoice Number" gives "Please enter invoice number.",
     * and the method returns false. Without the number container it returns true.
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
        // The base class handles the reply first. This class acts only on non-blank replies other
        // than "Settings Updated", and only while the fragment is visible, except for customer
        // search pages, which are processed even when hidden.
        super.onHttpResponse(responseString, fromObject);
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && ("getAllCustomerBySearchText".equals(fromObject) || isVisible())) {
            // Save results: a "FAILURE" status is reported as a duplicate invoice number;
            // otherwise the saved invoice is taken from "data", or from the whole reply when there
            // is no "data".
            if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
                JSONObject invoiceResponse = new JSONObject(responseString);
                String status = invoiceResponse.optString("status");
                if ("FAILURE".equals(status)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Invoice number already exist.", 1, this, "createFail", 0, null);
                } else {
                    JSONObject invoice;
                    if (invoiceResponse.has("data")) {
                        invoice = invoiceResponse.optJSONObject("data");
                    } else {
                        invoice = invoiceResponse;
                    }
                    if (invoice != null) {
                        String fragmentName = getArguments().getString("fragmentName", null);
                        // Records the fetch time for invoices after a successful save.
                        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_INVOICE);
                        // Marks the form as saved, which stops onHiddenChanged from resetting the
                        // title.
                        isCreated = true;
                        if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
                            Toast.makeText(context, context.getResources().getString(R.string.invoice) + " " + getString(R.string.saved) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                            // When the form was opened from another fragment, that fragment is
                            // flagged to refresh and the saved invoice is opened with onAppClick.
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
                                // Long.parseLong throws when the reply lacks a numeric id.
                                appFragment.sendEmailFromApp(context, objectId, Long.parseLong(objectRefId), objectRefName, invoice.toString(), "");
                            }
                        }
                    }
                }
            } else if ("getPromoCode".equals(fromObject)) {
                // Promo reply: on success responseObject holds the discount amount, which is
                // passed to addPromoValueToDiscount; on failure the server's message is shown.
                JSONObject responseObject = new JSONObject(responseString);
                responseObject.optString("responseCode");
                String responseMessage = responseObject.optString("responseMessage");
                String responseStatus = responseObject.optString("responseStatus");
                String responseObjectName = responseObject.optString("responseObject");
                if ("FAILURE".equals(responseStatus)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, responseMessage, 1, null, null, 0, null);
                } else if ("SUCCESS".equals(responseStatus)) {
                    Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
                    addPromoValueToDiscount(responseObjectName);
                }
                // The progress overlay is removed whatever the status was.
                ProgressOverlay.removeProgress();
            } else if ("getCustomerDue".equals(fromObject)) {
                // Due amounts fill the customer total, paid and balance fields through
                // customerBalance, which then recomputes the totals.
                JSONObject responseObject = new JSONObject(responseString);
                String responseStatus = responseObject.optString("status");
                if ("SUCCESS".equals(responseStatus)) {
                    customerBalance(responseObject);
                }
                ProgressOverlay.removeProgress();
            } else if ("getTotalCredits".equals(fromObject)) {
                // The whole reply text is taken as the credit amount and shown as the credit
                // limit.
                customerCredits(responseString);
                ProgressOverlay.removeProgress();
            } else if ("getInvoiceTotalByCustomer".equals(fromObject)) {
                // The reply is a list whose last entry is the customer's existing balance.
                invoiceCustomerBalance(responseString);
                ProgressOverlay.removeProgress();
            } else if ("invoiceNumberExists".equals(fromObject)) {
                // Reply to the invoice-number check: "Y" means the number is already taken; "N"
                // lets the edit go ahead; any other text does nothing.
                if ("Y".equalsIgnoreCase(responseString)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Invoice number already exist.", 1, this, "updateFail", 0, null);
                } else if ("N".equalsIgnoreCase(responseString)) {
                    isInvoiceNumberChanged = true;
                    objectEdit("Edit");
                }
            } else if ("getAllCustomerBySearchText".equals(fromObject)) {
                // One page of customers. The selected customer's record refreshes the addresses
                // when it is on this page, and the next page is requested while countOfRecords
                // exceeds numRecords. With 45 records and a page size of 20, requests start at 0,
                // 20, 40 and 60, and the reply to the last one ends the paging.
                invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                JSONObject responseJson = new JSONObject(responseString);
                JSONArray customers = responseJson.optJSONArray("data");
                String countOfRecords = responseJson.optString("countOfRecords");
                String customerId = "";
                // The selected customer's id comes from the DropDown tag of the customer field; it
                // stays empty when nothing is chosen.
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
                if (Integer.parseInt(countOfRecords) > numRecords) {
                    for (int i = 0; i < customers.length(); i++) {
                        JSONObject customerDatum = customers.optJSONObject(i);
                        if (customerDatum != null) {
                            String id = customerDatum.optString("customerId");
                            if (id != null && customerId.equals(id)) {
                                updateAddressDetails(customerDatum, true, true, true, true, "");
                                break;
                            }

                        }
                    }
                    startIndex += AppConstants.NUM_RECORDS;
                    numRecords += AppConstants.NUM_RECORDS;
                    // Requests the next page with the advanced startIndex.
                    clearContactField(context);
                }
                ProgressOverlay.removeProgress();
            } else if ("getInvoiceById".equals(fromObject)) {
                // Invoice details: the addresses come from the reply in its "Edit" shape, the
                // invoice's own choices are then selected, and a linked contact is fetched to add
                // that contact's details.
                JSONObject responseObject = new JSONObject(responseString);
                JSONObject data = responseObject.optJSONObject("data");
                ProgressOverlay.removeProgress();
                // Uses the top-level reply, where the customer arrays are read, while the
                // invoice's own choices come from its "data" object.
                updateAddressDetails(responseObject, true, true, true, true, "Edit");
                populateSpinnerFields(data);
                // A reply without a "data" object leaves data null, and this call would then
                // throw.
                if (data.has("contactId")) {
                    String contactId = data.optString("contactId");
                    getContactById(contactId);
                }
            } else if ("getContactById".equals(fromObject)) {
                // The contact's addresses replace the lists when the contact has any, and the
                // source invoice's choices are then selected again.
                JSONObject responseObject = new JSONObject(responseString);
                ProgressOverlay.removeProgress();
                updateAddressDetails(responseObject, true, true, true, true, "");
                JSONObject data = getIndexObject();
                populateSpinnerFields(data);
            } else if (fromObject.startsWith("customerPriceList")) {
                // The request tag is "customerPriceList~" followed by the row id, so the second
                // part names the row whose unit price is updated.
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
                    // An empty price or "." counts as zero before formatting.
                    if ("".equals(itemPrice) || ".".equals(itemPrice)) {
                        itemPrice = "0.0";
                    }

                    // The label's scale tag sets the decimal places. For example, with scale "2",
                    // a price of 12.5 becomes "12.50", always with a decimal point.
                    String itemPriceValue = String.format(Locale.US, "%." + scale + "f", Double.parseDouble(itemPrice));

                    itemRateField.setText(itemPriceValue);

                    ViewGroup vgCurrencyCode = pageContainer.findViewWithTag("currencyCode~container");
                    if (vgCurrencyCode != null) {
                        // When the form shows a currency field, its value overrides the reply's
                        // currency for the price label.
                        itemCurrency = ((TextView) vgCurrencyCode.findViewById(R.id.tv_value)).getText().toString();
                    }
                    currencySymbolText.setText(itemCurrency);
                    // Re-applies currency handling to the unit price fields after the new price is
                    // set.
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
        // Sends the code with the current invoice data, gathered with the "copyRow" option and
        // reshaped by promoCodeJsonCreation; the reply is handled as "getPromoCode".
        DataRetrieval dataRetrieval = new DataRetrieval();
        try {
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
     * Asks for the customer's due amounts in the currency shown on the form. Without a currency
     * field, the currency parameter is null. The reply is handled as "getCustomerDue".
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
        // The currency parameter is left out when null, as happens when onObjectSelect had no
        // customer detail.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", id));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        if (currencyCode != null) {
            params.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
        }
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getInvoiceTotalsByCustomerId", params, this, "get", "getInvoiceTotalByCustomer", false, true);
    }

    /**
     * Asks for the customer's credit amount in the form's currency. The reply, handled as
     * "getTotalCredits", becomes the credit limit.
     */
    public void getCreditsByCustomer(String id) {
        String currencyValue = null;
        ViewGroup vgCurrencyCode = pageContainer.findViewWithTag("currencyCode~container");
        if (vgCurrencyCode != null) {
            TextView tvValue = vgCurrencyCode.findViewById(R.id.tv_value);
            currencyValue = tvValue.getText().toString();
        }


        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", id));
        params.add(new VelvizaNameValuePair("currencyCode", currencyValue));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getTotalCreditsAmount", params, this, "get", "getTotalCredits", false, true);
    }


	/**
	 * Update the payment term selected data and the due date derived from it.
	 *
	 * @param invoicePaymentTerm the payment term id.
	 * @param messageBody        the payment term name.
	 */
	public void updatePaymentTerm(String invoicePaymentTerm, String messageBody) {
		// Reloads the term options and, when the name is non-blank, selects the term by id. The
		// selected term's day count is then read from the configured term map and cached in the
		// DropDown's subject, which the date and term watchers read later. Example:
		// paymentTermDays "15" sets the due date to getDueDate(15, invoiceDate).
		ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer
				.findViewWithTag("paymentTermName"
						+ "~container");
		if (vgInvoicePaymentTerm != null) {
			AppCommonUtil.updateSelectListValues(vgInvoicePaymentTerm,
					renderHelper.getPaymentTearmList());
			// A blank name leaves whatever was selected before, whose cached days may still set
			// the due date below.
			if (messageBody != null && !"".equals(messageBody.trim())) {

				DataPopulation.populateSelectField(vgInvoicePaymentTerm,
						renderHelper.getPaymentTearmList(),
						invoicePaymentTerm,true);
			}

			TextView valueField = (TextView) vgInvoicePaymentTerm
					.findViewById(R.id.tv_value);
			String paymnetTermdays = "";
			Object tag = valueField.getTag();

			// Only a DropDown tag carries a term id; any other tag leaves the day count empty.
			if (tag != null && tag instanceof DropDown) {
				String id = ((DropDown) tag).getId();
				// Without the term map no day count is cached, and the due date is left unchanged.
				if (InvoiceConfigData.paymentTermIdToValue != null) {
					paymnetTermdays = InvoiceConfigData.paymentTermIdToValue
							.get(id).optString("paymentTermDays");
					((DropDown) tag).setSubject(paymnetTermdays);
				}

			}
			String invoiceDate = getInvoiceDate();

			// No due date is set without a day count or without an invoice date field.
			if (paymnetTermdays != null && !"".equals(paymnetTermdays)
					&& invoiceDate != null) {
				setDueDate(commonUtil.getDueDate(
						Integer.parseInt(paymnetTermdays), invoiceDate));
			}

		}
	}


	/**
	 * Fills one row after an item is chosen: name, code, tax code, quantity, unit price, amount
	 * and note. It then refreshes tax, currency display and the subtotal. Fields that the row
	 * lacks are skipped, and unparsable item data is only logged.
	 */
	public void populateItemValue(String itemId, String itemData,
			String currentRowId, ViewGroup container,
			List<Section> sectionList, String lineType,
			boolean isCurrencyChanged) {

		// Refreshed here because the user's currency code is read below.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		ViewGroup vgItemName = (ViewGroup) container
				.findViewWithTag("itemName"
						+ "~container~" + currentRowId);
		ViewGroup vgItemCode = (ViewGroup) container
				.findViewWithTag("itemCode"
						+ "~container~" + currentRowId);
		ViewGroup vgQuantity = (ViewGroup) container
				.findViewWithTag("quantity"
						+ "~container~" + currentRowId);
		ViewGroup vgUnitPrice = (ViewGroup) container
				.findViewWithTag("unitPrice"
						+ "~container~" + currentRowId);
		ViewGroup vgInvLineAmount = (ViewGroup) container
				.findViewWithTag("itemAmount"
						+ "~container~" + currentRowId);
		ViewGroup vgItemTaxCode = (ViewGroup) container
				.findViewWithTag("taxCode"
						+ "~container~" + currentRowId);
		ViewGroup vgItemNote = (ViewGroup) container
				.findViewWithTag("itemNote"
						+ "~container~" + currentRowId);

		try {
			JSONObject itemsObject = new JSONObject(itemData);
			String itemName = itemsObject
					.optString("itemName");
			String itemCode = itemsObject
					.optString("itemCode");
			String itemQuantity = itemsObject
					.optString("inventoryQuantity");
			String itemPrice = itemsObject
					.optString("itemPrice");
			String salesReCommAmt = itemsObject
					.optString("salesRepCommissionAmount");
			String taxCodeId = itemsObject
					.optString("taxCodeId");
			String description = itemsObject
					.optString("description");

			// The clear icon becomes the next-item image and stops taking clicks, so the chosen
			// item stays selected.
			if (vgItemName != null) {

				DataPopulation.updateSearchSelectValue(vgItemName, itemName,
						itemId, salesReCommAmt);
				ImageView clearIcon = (ImageView) vgItemName
						.findViewById(R.id.iv_remove);
				clearIcon.setImageResource(R.drawable.ic_action_next_item);
				clearIcon.setClickable(false);

			}

			if (vgItemCode != null) {
				EditText etItemCode = (EditText) vgItemCode
						.findViewById(R.id.et_value);
				etItemCode.setText(itemCode);

			}

			if (vgItemTaxCode != null) {

				// An item without a tax code clears the row's code, so no stale code stays on the
				// row.
				if ("".equals(taxCodeId)) {
					TextView tvItemTaxCode = (TextView) vgItemTaxCode
							.findViewById(R.id.tv_value);
					ImageView removeBtn = (ImageView) vgItemTaxCode
							.findViewById(R.id.iv_remove);
					removeBtn.setImageResource(R.drawable.ic_action_next_item);
					tvItemTaxCode.setText("");
					tvItemTaxCode.setTag(null);
				} else {
					// Otherwise the code text comes from the configured tax map; an id missing
					// from that map leaves the row's code as it was.
					JSONObject taxDetailObject = InvoiceConfigData.taxesIdToTaxesRateObject
							.get(taxCodeId);
					String isMultiTax = "N";
					String taxCode = "";
					if (taxDetailObject != null) {
						isMultiTax = taxDetailObject
								.optString("isMultiTax");
						taxCode = taxDetailObject
								.optString("taxCode");
					}

					if (taxCode != null && !"".equals(taxCode.trim())) {
						DataPopulation.updateSearchSelectTaxValue(vgItemTaxCode,
								taxCode, taxCodeId, taxDetailObject, isMultiTax);
					}
				}

			}

			// Quantity, price and amount are written only when the row has all three fields, since
			// the amount is computed from the other two.
			if (vgQuantity != null && vgUnitPrice != null
					&& vgInvLineAmount != null) {

				// A missing or "0" quantity becomes 1, so the line amount starts equal to the
				// price.
				if ("".equals(itemQuantity) || "0".equals(itemQuantity)) {

					itemQuantity = "1";
				}

				EditText etItemQuantity = (EditText) vgQuantity
						.findViewById(R.id.et_value);
				etItemQuantity.setText(itemQuantity);

				EditText etUnitPrice = (EditText) vgUnitPrice
						.findViewById(R.id.et_value);
				TextView tvUnitPrice = (TextView) vgUnitPrice
						.findViewById(R.id.tv_label);
				TextView tvCurrencyCode = (TextView) vgUnitPrice.findViewById(R.id.tv_currency);
				String scale_length = (String) tvUnitPrice
						.getTag(R.string.scale_tag);

				// An empty price or a lone "." counts as zero.
				if ("".equals(itemPrice)) {
					itemPrice = "0.0";
				} else if(".".equals(itemPrice)){
					itemPrice = "0.0";
				}

				// The field's scale tag sets the number of decimals; with scale "2" and price
				// "12.5" this shows "12.50". The text always uses a decimal point so that it can be
				// parsed again.
				etUnitPrice.setText(String.format(Locale.US,
						"%." + scale_length + "f",
						Double.parseDouble(itemPrice)));


				// When the currency has changed, the price label shows the form's selected
				// currency; otherwise it shows the user's default currency.
				if(isCurrencyChanged) {

					ViewGroup vgCurrencyCode = (ViewGroup) container
							.findViewWithTag("currencyCode"
									+ "~container");
					if (vgCurrencyCode != null) {

						TextView tvSelectedCurrCode = (TextView) vgCurrencyCode
								.findViewById(R.id.tv_value);
						String selectedCurrCode = tvSelectedCurrCode.getText().toString();
						tvCurrencyCode.setText(selectedCurrCode);
					}
				} else {
					tvCurrencyCode.setText(defaultConstants.getUserData().getCurrencyCode());
				}


				TextView tvItemAmount = (TextView) vgInvLineAmount
						.findViewById(R.id.tv_label);
				String scaleLength = (String) tvItemAmount
						.getTag(R.string.scale_tag);

				EditText etItemAmount = (EditText) vgInvLineAmount
						.findViewById(R.id.et_value);
				String itemQty = etItemQuantity.getText().toString().trim();
				String itemUnitPrice = etUnitPrice.getText().toString().trim();
				// Computed from the text just written, so quantity 3 and price "12.50" give 37.5,
				// shown as "37.50" at scale 2.
				String itemAmount = lineCalculation(itemQty, itemUnitPrice);
				etItemAmount.setText(String.format(Locale.US,
						"%." + scaleLength + "f",
						Double.parseDouble(itemAmount)));

				// Recalculates tax for the whole form, passing lineType as the isFrom argument.
				taxAmountCalculation(context, sectionList,
						renderHelper.getIndexObject(), lineType);

			}

			if (vgItemNote != null) {
				EditText etItemNote = (EditText) vgItemNote
						.findViewById(R.id.et_value);
				etItemNote.setText(description);

				// A non-empty description makes the note row visible.
				if (!"".equals(description)) {

					vgItemNote.setVisibility(View.VISIBLE);

				}
			}

			// Runs the currency reset with isChangeAmount true, unlike the false used when copying
			// rows.
			resetCurrencyFieldVal(context, sectionList, true);

			// The subtotal, and through it the total, picks up the new line amount.
			subTotalCalculation(context, sectionList);

		} catch (JSONException e) {
			Log.d("InvoiceCreate ::", "populateItemValue ::" + e.getMessage());
		}

	}


	/**
	 * Loads the tax code options for a field: single-rate taxes for SINGLE_TAX, single plus
	 * multi-rate for MULTI_TAX. If either list is null, the MULTI_TAX options are empty. Any other
	 * type, or a null field, leaves the field unchanged.
	 */
	public void setTaxCode(ViewGroup vgTaxCode, String taxationType) {

		if ("SINGLE_TAX".equals(taxationType) && vgTaxCode != null) {

			AppCommonUtil.updateSelectListValues(vgTaxCode,
                    renderHelper.getSingleRateTaxesList());

		} else if ("MULTI_TAX".equals(taxationType) && vgTaxCode != null) {
			List<DropDown> taxCodeList = new ArrayList<DropDown>();
			List<DropDown> singleRateTaxesList = renderHelper
					.getSingleRateTaxesList();
			List<DropDown> multiRateTaxesList = renderHelper
					.getMultiRateTaxesList();

			if (singleRateTaxesList != null && multiRateTaxesList != null) {
				taxCodeList.addAll(singleRateTaxesList);
				taxCodeList.addAll(multiRateTaxesList);
			}

			AppCommonUtil.updateSelectListValues(vgTaxCode, taxCodeList);

		}

	}


	/**
	 * Multiplies quantity by price, treating empty or "." as 0, and returns the product through
	 * convertExpoToBigDecimal. For example, "2" and "12.5" give 25.0 before conversion; a null
	 * argument returns "0.00".
	 */
	public String lineCalculation(String quantity, String price) {

		Double itemAmount = 0.0;
		String expoItemAmount = "0.00";

		if (quantity != null && price != null) {
			if ("".equals(quantity) || ".".equals(quantity)) {
				quantity = "0.00";
			}

			if (".".equals(price) || "".equals(price)) {
				price = "0.00";
			}

			itemAmount = Double.parseDouble(quantity)
					* Double.parseDouble(price);
			expoItemAmount = AppCommonUtil
					.convertExpoToBigDecimal(itemAmount);

		}

		return expoItemAmount;
	}


	/**
	 * Recomputes one row's amount from its quantity and unit price, then the subtotal. When the
	 * row has both a service amount and an item amount field, the service one is used.
	 */
	public void invoiceLineLevelCalculation(Context context, ViewGroup container,
											String currentRowId, List<Section> sectionList) {

		ViewGroup vgQuantity = (ViewGroup) container
				.findViewWithTag("quantity"
						+ "~container~" + currentRowId);
		ViewGroup vgUnitPrice = (ViewGroup) container
				.findViewWithTag("unitPrice"
						+ "~container~" + currentRowId);
		ViewGroup vgInvLineAmount = (ViewGroup) container
				.findViewWithTag("itemAmount"
						+ "~container~" + currentRowId);
		ViewGroup vgServiceLineAmount = (ViewGroup) container
				.findViewWithTag("serviceAmount"
						+ "~container~" + currentRowId);

		EditText etInvLineAmount = null;
		ViewGroup returnVg = null;

		if (vgServiceLineAmount != null) {
			etInvLineAmount = (EditText) vgServiceLineAmount
					.findViewById(R.id.et_value);
			returnVg = vgServiceLineAmount;
		} else if (vgInvLineAmount != null) {
			etInvLineAmount = (EditText) vgInvLineAmount
					.findViewById(R.id.et_value);
			returnVg = vgInvLineAmount;
		}

		// Nothing happens unless the row has quantity, price and an amount field.
		if (vgQuantity != null && vgUnitPrice != null && etInvLineAmount != null) {

			EditText etQuantity = (EditText) vgQuantity
					.findViewById(R.id.et_value);
			EditText etUnitPrice = (EditText) vgUnitPrice
					.findViewById(R.id.et_value);

			String quantity = etQuantity.getText().toString().trim();
			String unitPrice = etUnitPrice.getText().toString().trim();

			TextView tvItemAmount = (TextView) returnVg
					.findViewById(R.id.tv_label);
			String scaleLength = (String) tvItemAmount
					.getTag(R.string.scale_tag);

			String itemAmount = lineCalculation(quantity, unitPrice);
			etInvLineAmount.setText(String.format(Locale.US, "%."
					+ scaleLength + "f", Double.parseDouble(itemAmount)));

			subTotalCalculation(context, sectionList);

		}
	}


	/**
	 * Sums the amount field of every row in the item and service line sections, writes the
	 * subtotal at the subtotal label's scale, and then refreshes the total. Empty or "." amounts
	 * count as 0, so rows of 10, "" and 5.5 give 15.5, shown as "15.50" at scale 2.
	 */
	public void subTotalCalculation(Context context, List<Section> sectionList) {

		Double totalAmount = 0.00;
		ViewGroup vgLineAmount = null;

		// Only the item and service line sections contribute.
		List<Section> byLineList = getLineSection(sectionList);

		if (byLineList != null && byLineList.size() > 0) {

			for (int i = 0; i < byLineList.size(); i++) {
				Section section = byLineList.get(i);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section
							.getSectionContainer();
					if (sectionContainer != null) {

						int childLength = sectionContainer.getChildCount();
						for (int j = 0; j < childLength; j++) {
							View v = sectionContainer.getChildAt(j);
							// Only LinearLayout children with a String tag are treated as rows.
							if (v != null && v instanceof LinearLayout) {
								String currentRowId = (String) v.getTag();

								if (currentRowId != null) {
									// The field name prefix depends on the section's line type:
									// "serviceAmount" for service lines, "itemAmount" for item
									// lines.
									if ("serviceLines"
											.equals(section.getLineType())) {
										vgLineAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount"
														+ "~container~"
														+ currentRowId);
									} else if ("itemLines"
											.equals(section.getLineType())) {
										vgLineAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount"
														+ "~container~"
														+ currentRowId);
									}

									if (vgLineAmount != null) {

										EditText etLineAmount = (EditText) vgLineAmount
												.findViewById(R.id.et_value);

										if (etLineAmount != null) {
											String lineAmount = etLineAmount
													.getText().toString().trim();
											if ("".equals(lineAmount)
													|| ".".equals(lineAmount)) {
												lineAmount = "0";
											}

											lineAmount = AppCommonUtil
													.convertExpoToBigDecimal(Double
															.parseDouble(lineAmount));

											totalAmount = totalAmount
													+ Double.parseDouble(lineAmount);

										}
									}
								}
							}
						}
					}
				}
			}
		}

		ViewGroup subTotalLabelVg = (ViewGroup) pageContainer
				.findViewWithTag("subTotal"
						+ "~container");

		if (subTotalLabelVg != null) {

			EditText etSubTotalVal = (EditText) subTotalLabelVg.findViewById(R.id.et_value);

			TextView tvSubTotalLbl = (TextView) subTotalLabelVg.findViewById(R.id.tv_label);
			String scaleLength = (String) tvSubTotalLbl.getTag(R.string.scale_tag);

			if (etSubTotalVal != null) {
				String subtotalValue = String.format(Locale.US, "%."
						+ scaleLength + "f", totalAmount);
				etSubTotalVal.setText(String.valueOf(subtotalValue));

			}
		}

		// Refreshes total, balance, credits and amount due from the new subtotal.
		totalAmountCalculation();

	}

	
	/**
	 * Writes each row's discount, sums the header discount, adds the promo amount, then refreshes
	 * the total and credits. With "%" at 10 and rows of 100 and 50, the rows show 10 and 5 and the
	 * header shows 15.00; with "Fixed" at 20, every row shows 20 and the header shows 20.00.
	 */
	public void discountCalculation(Context context, List<Section> sectionList) {

		Double totalAmount = 0.00;
		ViewGroup vgLineAmount = null;
		ViewGroup vgLineLevelDisc = null;
		List<Section> byLineList = getLineSection(sectionList);

		if (byLineList != null && byLineList.size() > 0) {

			for (int i = 0; i < byLineList.size(); i++) {
				Section section = byLineList.get(i);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section
							.getSectionContainer();
					if (sectionContainer != null) {
						int childLength = sectionContainer.getChildCount();

						for (int j = 0; j < childLength; j++) {
							View v = sectionContainer.getChildAt(j);
							if (v != null && v instanceof LinearLayout) {
								String currentRowId = (String) v.getTag();

								if (currentRowId != null) {
									if ("serviceLines"
											.equals(section.getLineType())) {
										vgLineAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount"
														+ "~container~"
														+ currentRowId);
										vgLineLevelDisc = (ViewGroup) pageContainer
												.findViewWithTag("serviceDiscount"
														+ "~container~"
														+ currentRowId);
									} else if ("itemLines"
											.equals(section.getLineType())) {
										vgLineAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount"
														+ "~container~"
														+ currentRowId);
										vgLineLevelDisc = (ViewGroup) pageContainer
												.findViewWithTag("itemDiscount"
														+ "~container~"
														+ currentRowId);
									}

									// A row is handled only when it has both an amount field and a
									// discount field.
									if (vgLineAmount != null && vgLineLevelDisc != null) {

										EditText etLineAmount = (EditText) vgLineAmount
												.findViewById(R.id.et_value);

										EditText etLineDisc = (EditText) vgLineLevelDisc
												.findViewById(R.id.et_value);

										if (etLineAmount != null) {
											String lineAmount = etLineAmount
													.getText().toString().trim();

											// getDiscountAmount applies the header discount
											// setting to this one line's amount.
											String discValue = getDiscountAmount(lineAmount);
											String discountType = "";
											Spinner spDiscountTpe = (Spinner) pageContainer
													.findViewWithTag("discountType");
											if (spDiscountTpe != null) {
												discountType = spDiscountTpe
														.getSelectedItem()
														.toString();
											}

											// Percentage discounts add up per line; a fixed discount replaces the total.
											if ("%".equals(discountType)) {
												totalAmount = totalAmount
														+ Double.parseDouble(discValue);
											}  else if("Fixed".equals(discountType)) {
												totalAmount = Double.parseDouble(discValue);
											}

											// When the type is neither "%" nor "Fixed", the row
											// shows zero and the header total is left unchanged.
											etLineDisc.setText(discValue);

										}
									}
								}
							}
						}
					}
				}
			}
		}

		// The promo amount is kept as text in the promo field's tag; addPromoValueToDiscount sets
		// it, and Remove resets it to "0".
		ViewGroup vgPromoCode  = (ViewGroup) pageContainer.findViewWithTag("promotionCode" + "~container");
		if(vgPromoCode != null) {
			String promoCodeDiscount = "0";

			EditText etPromotionCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
			Object promoCodeData = etPromotionCode.getTag();
			if(promoCodeData != null && promoCodeData instanceof String) {
				promoCodeDiscount = (String) promoCodeData;
			}
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            // The promo amount is treated as being in the user's currency and converted to the
            // currency now selected.
            Double promoCodeAmnt = currencyConversion(Double.parseDouble(promoCodeDiscount), defaultConstants.getUserData().getCurrencyCode());
            totalAmount = totalAmount + promoCodeAmnt;
		}

		ViewGroup vgDiscount = (ViewGroup) pageContainer.findViewWithTag("discountAmount"
				+ "~container");
		if (vgDiscount != null) {
			EditText etDiscAmount = (EditText) vgDiscount
					.findViewById(R.id.et_value);
			if (etDiscAmount != null) {
				// Always two decimals, unlike the other money fields, which use their label's
				// scale.
				String discountAmount = String.format(Locale.US,
						"%.2f",
						totalAmount);

				etDiscAmount.setText(String.valueOf(discountAmount));

			}
		}

		// The total must be refreshed before credits are re-checked against it.
		totalAmountCalculation();

		// Credits are re-checked against the new total.
		setCreditValue();
	}

    /**
     * Method to find the Tax amount.
     * @param context - Context.
     * @param sections - list of section.
     * @param detailObject - object for details.
     * @param isFrom  -  indicate where it called from.
     */
    public void taxAmountCalculation(Context context, List<Section> sections,
                                     JSONObject detailObject, String isFrom) {
        // Computes each row's tax from its amount after discount, writes it to the row's tax
        // field, then writes the sum to the header tax field and refreshes the total. Only four
        // setting pairs are handled; any other pair, such as no tax, leaves every row untouched
        // and writes 0 to the header.
        ViewGroup amountContainer = null, taxContainer = null;
        String totalTaxationType = "", taxationType = "";
        double totalSubTotal = 0.0;
        Double totalTax = 0.0;

        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();


        // New invoices follow the company tax settings; edits and copies follow the tax setup of
        // the invoice in detailObject.
        if ("Create".equals(isFrom) && !"From_Another_Invoice".equals(tagName)) {
            totalTaxationType = renderHelper.getTaxationLevel();
            taxationType = renderHelper.getTaxationType();
        } else if ("Edit".equals(isFrom) || "From_Another_Invoice".equals(tagName)) {
            if (detailObject != null) {
                commonUtil = new AppCommonUtil(context);
                String taxCodeLevel = commonUtil.taxCodeLevel(detailObject, AppConstants.OBJECT_INVOICE);
                if (taxCodeLevel != null) {
                    // A header tax id decides between single and multi rate for the whole invoice.
                    if ("HeaderLevel".equals(taxCodeLevel)) {
                        String taxIdValue = detailObject.optString("taxId");
                        taxationType = commonUtil.setTaxationType(taxIdValue, AppConstants.OBJECT_INVOICE);
                        totalTaxationType = "HEADER_LEVEL";

                    } else if ("LineLevel".equals(taxCodeLevel)) {
                        // At line level, the taxation type is derived from the invoice's line
                        // codes.
                        taxationType = commonUtil.getLineTaxType(detailObject, AppConstants.OBJECT_INVOICE);
                        totalTaxationType = "LINE_LEVEL";
                    } else if ("NoTax".equals(taxCodeLevel)) {
                        taxationType = renderHelper.getTaxationType();
                        totalTaxationType = renderHelper.getTaxationLevel();
                    }
                }
            }
        }

        // The subtotal is needed to give each line its proportional share of a fixed discount at
        // line level.
        ViewGroup subTotalContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
        if (subTotalContainer != null) {
            EditText etSubTotal = (EditText) subTotalContainer.findViewById(R.id.et_value);
            if (etSubTotal != null) {
                String subTotalAmount = etSubTotal.getText().toString();
                if ("".equals(subTotalAmount) || ".".equals(subTotalAmount)) {
                    subTotalAmount = "0";
                }

                totalSubTotal = Double.parseDouble(subTotalAmount);
            }
        }

        // Header level, single rate: the one header tax code applies to every row.
        if ("HEADER_LEVEL".equals(totalTaxationType) && "SINGLE_TAX".equals(taxationType)) {

            List<Section> lineSection = getLineSection(sections);

            if (lineSection != null && lineSection.size() > 0) {

                for (int i = 0; i < lineSection.size(); i++) {
                    Section section = lineSection.get(i);

                    if (section != null) {
                        ViewGroup container = (ViewGroup) section.getSectionContainer();
                        if (container != null) {
                            int count = container.getChildCount();
                            for (int j = 0; j < count; j++) {
                                double taxAmount = 0.0;
                                View view = container.getChildAt(j);
                                if (view != null && view instanceof LinearLayout) {
                                    String tag = (String) view.getTag();
                                    if (tag != null) {
                                        if ("serviceLines".equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag
                                                    ("serviceAmount~container~" + tag);
                                            taxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("serviceTax~container~" + tag);
                                        } else if ("itemLines".equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag
                                                    ("itemAmount~container~" + tag);
                                            taxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("itemTax~container~" + tag);
                                        }
                                        if (amountContainer != null && taxContainer != null) {
                                            EditText etAmount = (EditText) amountContainer.findViewById(R.id.et_value);
                                            EditText etTax = (EditText) taxContainer.findViewById(R.id.et_value);
                                            if (etAmount != null) {
                                                String amount = etAmount.getText().toString().trim();
                                                Spinner discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                // The discount spinner must exist here, since its
                                                // selected text is read without a null check.
                                                String discountType = discountSpinner.getSelectedItem().toString();
                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                // Empty amounts count as 0.00 before the discount is
                                                // taken off.
                                                amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                                                if ("%".equals(discountType)) {
                                                    String discountAmount = getDiscountAmount(amount);
                                                    if ("".equals(discountAmount)) {
                                                        discountAmount = "0.00";
                                                    }
                                                    // A percentage discount is taken off each line
                                                    // before tax.
                                                    amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
                                                } else if ("Fixed".equals(discountType)) {
                                                    // A fixed discount is split evenly across rows, so
                                                    // 20 off with 4 rows takes 5 off each line.
                                                    Double fixedAmount = 0.0;
                                                    int totalNoOfRows = getNoOfRows(sections);
                                                    String discountAmount = getDiscountAmount(amount);

                                                    if (totalNoOfRows >= 1) {
                                                        fixedAmount = Double.parseDouble(discountAmount) / totalNoOfRows;
                                                    }

                                                    amount = String.valueOf(Double.parseDouble(amount) - fixedAmount);
                                                }

                                                // The header code's DropDown holds the rate type in
                                                // its typeCode and the rate in its type.
                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                                                TextView tvTaxCode = null;
                                                if (taxCodeContainer != null) {
                                                    tvTaxCode = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }

                                                if (tvTaxCode != null) {
                                                    Object Object = tvTaxCode.getTag();
                                                    if (Object != null && Object instanceof DropDown) {
                                                        ((DropDown) Object).getId();
                                                        ((DropDown) Object).getName();
                                                        String taxRateType = ((DropDown) Object).getTypeCode();
                                                        String taxRateValue = ((DropDown) Object).getType();
                                                        // An empty rate counts as zero.
                                                        if ("".equals(taxRateValue)) {
                                                            taxRateValue = "0.0";
                                                        }
                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                            // Example: a taxable amount of 45 at rate "8" gives
                                                            // 3.6.
                                                            Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                            totalTax = totalTax + singleTax;
                                                            taxAmount = taxAmount + singleTax;
                                                        } else if ("FIXED".equals(taxRateType)) {
                                                            // A fixed header tax applies only to rows with a
                                                            // positive taxable amount. It is converted from the
                                                            // user's currency and replaces the running total, so
                                                            // the invoice carries it once while each such row
                                                            // shows it.
                                                            if (Double.parseDouble(amount) > 0) {
                                                                double taxvalue = Double.parseDouble(taxRateValue);
                                                                taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                totalTax = taxvalue;
                                                                taxAmount = taxAmount + taxvalue;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The line's tax field is written even when no tax
                                            // code is set, showing 0.00 so stale values are
                                            // replaced.
                                            if (etTax != null) {
                                                String scale = (String) taxContainer.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                                                etTax.setText(String.format(Locale.US, "%." + scale + "f", taxAmount));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if ("LINE_LEVEL".equals(totalTaxationType) && "SINGLE_TAX".equals(taxationType)) {


            // Line level, single rate: each row uses its own tax code.
            List<Section> lineSection = getLineSection(sections);

            if (lineSection != null && lineSection.size() > 0) {

                for (int i = 0; i < lineSection.size(); i++) {
                    Section section = lineSection.get(i);

                    if (section != null) {
                        ViewGroup container = (ViewGroup) section.getSectionContainer();
                        if (container != null) {
                            int count = container.getChildCount();
                            for (int j = 0; j < count; j++) {
                                double taxAmount = 0.0;
                                View view = container.getChildAt(j);
                                if (view != null && view instanceof LinearLayout) {
                                    String tag = (String) view.getTag();
                                    if (tag != null) {
                                        if ("serviceLines".equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag
                                                    ("serviceAmount~container~" + tag);
                                            taxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("serviceTax~container~" + tag);
                                        } else if ("itemLines".equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag
                                                    ("itemAmount~container~" + tag);
                                            taxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("itemTax~container~" + tag);
                                        }
                                        if (amountContainer != null && taxContainer != null) {
                                            EditText etAmount = (EditText) amountContainer.findViewById(R.id.et_value);
                                            EditText etTax = (EditText) taxContainer.findViewById(R.id.et_value);
                                            if (etAmount != null) {
                                                String amount = etAmount.getText().toString().trim();
                                                Spinner discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                String discountType = discountSpinner.getSelectedItem().toString();
                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                                                if ("%".equals(discountType)) {
                                                    String discountAmount = getDiscountAmount(amount);
                                                    if ("".equals(discountAmount)) {
                                                        discountAmount = "0.00";
                                                    }
                                                    amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
                                                } else if ("Fixed".equals(discountType)) {
                                                    String discountAmount = getDiscountAmount(amount);
                                                    if (totalSubTotal != 0) {
                                                        // A fixed discount is shared by line weight: a line
                                                        // of 50, a subtotal of 200 and a discount of 20 take
                                                        // off 5, leaving 45. A zero subtotal leaves the
                                                        // amount unchanged.
                                                        amount = String.valueOf(Double.parseDouble(amount) - (Double.parseDouble(amount) / totalSubTotal) * Double.parseDouble(discountAmount));
                                                    }
                                                }

                                                // The tax code is looked up by this row's id rather
                                                // than at the header.
                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + tag);
                                                TextView tvTaxCode = null;
                                                if (taxCodeContainer != null) {
                                                    tvTaxCode = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }

                                                if (tvTaxCode != null) {
                                                    Object Object = tvTaxCode.getTag();
                                                    if (Object != null && Object instanceof DropDown) {
                                                        ((DropDown) Object).getId();
                                                        ((DropDown) Object).getName();
                                                        String taxRateType = ((DropDown) Object).getTypeCode();
                                                        String taxRateValue = ((DropDown) Object).getType();
                                                        if ("".equals(taxRateValue)) {
                                                            taxRateValue = "0.0";
                                                        }
                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                            Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                            totalTax = totalTax + singleTax;
                                                            taxAmount = taxAmount + singleTax;
                                                        } else if ("FIXED".equals(taxRateType)) {
                                                            if (Double.parseDouble(amount) > 0) {
                                                                double taxvalue = Double.parseDouble(taxRateValue);
                                                                taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                // At line level, each row's fixed tax adds to the
                                                                // total.
                                                                totalTax = totalTax + taxvalue;
                                                                taxAmount = taxAmount + taxvalue;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (etTax != null) {
                                                String scale = (String) taxContainer.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                                                etTax.setText(String.format(Locale.US, "%." + scale + "f", taxAmount));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if ("HEADER_LEVEL".equals(totalTaxationType) && "MULTI_TAX".equals(taxationType)) {

            // Header level, multi rate: the header code is either a single rate or a group of
            // component taxes.
            List<Section> lineSection = getLineSection(sections);

            if (lineSection != null && lineSection.size() > 0) {

                for (int i = 0; i < lineSection.size(); i++) {
                    Section section = lineSection.get(i);

                    if (section != null) {
                        ViewGroup container = (ViewGroup) section.getSectionContainer();
                        if (container != null) {
                            int count = container.getChildCount();
                            for (int j = 0; j < count; j++) {
                                double taxAmount = 0.0;
                                View view = container.getChildAt(j);
                                if (view != null && view instanceof LinearLayout) {
                                    String tag = (String) view.getTag();
                                    if (tag != null) {
                                        if ("serviceLines".equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag
                                                    ("serviceAmount~container~" + tag);
                                            taxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("serviceTax~container~" + tag);
                                        } else if ("itemLines".equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag
                                                    ("itemAmount~container~" + tag);
                                            taxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("itemTax~container~" + tag);
                                        }
                                        if (amountContainer != null && taxContainer != null) {
                                            EditText etAmount = (EditText) amountContainer.findViewById(R.id.et_value);
                                            EditText etTax = (EditText) taxContainer.findViewById(R.id.et_value);
                                            if (etAmount != null) {
                                                String amount = etAmount.getText().toString().trim();
                                                Spinner discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                String discountType = discountSpinner.getSelectedItem().toString();
                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                                                if ("%".equals(discountType)) {
                                                    String discountAmount = getDiscountAmount(amount);
                                                    if ("".equals(discountAmount)) {
                                                        discountAmount = "0.00";
                                                    }
                                                    amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
                                                } else if ("Fixed".equals(discountType)) {
                                                    int totalNoOfRows = getNoOfRows(sections);
                                                    // As in the single-rate case, the fixed discount is
                                                    // split evenly by row count.
                                                    Double fixedAmount = Double.parseDouble(getDiscountAmount(amount)) / totalNoOfRows;
                                                    amount = String.valueOf(Double.parseDouble(amount) - fixedAmount);
                                                }

                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                                                TextView tvTaxCode = null;
                                                if (taxCodeContainer != null) {
                                                    tvTaxCode = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }

                                                if (tvTaxCode != null) {
                                                    Object Object = tvTaxCode.getTag();
                                                    if (Object != null && Object instanceof DropDown) {
                                                        ((DropDown) Object).getId();
                                                        ((DropDown) Object).getName();
                                                        String taxationType1 = ((DropDown) Object).getTypeCode();
                                                        // For a group, the object array lists the component
                                                        // tax ids, and the typeCode tells FLAT from STACKED.
                                                        JSONArray objectArray = ((DropDown) Object).getObjectArray();
                                                        String isMultiTax = ((DropDown) Object).getSubject();

                                                        // A code whose subject is "N" is a single rate and
                                                        // is handled as in the single-rate branch.
                                                        if ("N".equalsIgnoreCase(isMultiTax)) {
                                                            String taxRateType = ((DropDown) Object).getTypeCode();
                                                            String taxRateValue = ((DropDown) Object).getType();
                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                                totalTax = totalTax + singleTax;
                                                                taxAmount = taxAmount + singleTax;
                                                            } else if ("FIXED".equals(taxRateType)) {
                                                                if (Double.parseDouble(amount) > 0) {
                                                                    double taxvalue = Double.parseDouble(taxRateValue);
                                                                    taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                    totalTax = taxvalue;
                                                                    taxAmount = taxAmount + taxvalue;
                                                                }
                                                            }
                                                        } else {
                                                            // FLAT: every component applies to the same taxable
                                                            // amount, so 5% and 10% on 100 give 15.
                                                            if (objectArray != null && objectArray.length() > 0 && "FLAT".equals(taxationType1)) {
                                                                for (int k = 0; k < objectArray.length(); k++) {
                                                                    String taxIdString = objectArray.optString(k);

                                                                    if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                        JSONObject jsonObject1 = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdString);

                                                                        // Each component's rate type and value come from the
                                                                        // configured tax map by id.
                                                                        String taxRateType = jsonObject1.optString("taxRateType");
                                                                        String taxRateValue = jsonObject1.optString("taxRateValue");
                                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                                            Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                                            totalTax = totalTax + singleTax;
                                                                            taxAmount = taxAmount + singleTax;
                                                                        } else if ("FIXED".equals(taxRateType)) {
                                                                            // A fixed component is split across rows, so 30 over
                                                                            // 3 rows adds 10 to each row with a positive amount.
                                                                            int totalNoOfRows = getNoOfRows(sections);
                                                                            if (totalNoOfRows >= 1) {
                                                                                taxRateValue = String.valueOf(Double.parseDouble(taxRateValue) / totalNoOfRows);
                                                                            }
                                                                            if (Double.parseDouble(amount) > 0) {
                                                                                double taxvalue = Double.parseDouble(taxRateValue);
                                                                                taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                                totalTax = totalTax + taxvalue;
                                                                                taxAmount = taxAmount + taxvalue;
                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            } else if (objectArray != null && objectArray.length() > 0 && "STACKED".equals(taxationType1)) {
                                                                // STACKED: each percentage applies to the amount
                                                                // plus the taxes so far, so 5% then 10% on 100 give
                                                                // 5 and 10.5, 15.5 in all. Fixed components also
                                                                // raise that base.
                                                                double tempAmount = Double.parseDouble(amount);

                                                                for (int k = 0; k < objectArray.length(); k++) {
                                                                    String taxIdString = objectArray.optString(k);

                                                                    if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                        JSONObject jsonObject1 = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdString);

                                                                        String taxRateType = jsonObject1.optString("taxRateType");
                                                                        String taxRateValue = jsonObject1.optString("taxRateValue");
                                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                                            Double singleTax = (Double.parseDouble(taxRateValue) / 100) * tempAmount;
                                                                            totalTax = totalTax + singleTax;
                                                                            tempAmount = tempAmount + singleTax;
                                                                            taxAmount = taxAmount + singleTax;
                                                                        } else if ("FIXED".equals(taxRateType)) {
                                                                            int totalNoOfRows = getNoOfRows(sections);
                                                                            if (totalNoOfRows >= 1) {
                                                                                taxRateValue = String.valueOf(Double.parseDouble(taxRateValue) / totalNoOfRows);
                                                                            }
                                                                            if (Double.parseDouble(amount) > 0) {
                                                                                double taxvalue = Double.parseDouble(taxRateValue);
                                                                                taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                                tempAmount = tempAmount + taxvalue;
                                                                                totalTax = totalTax + taxvalue;
                                                                                taxAmount = taxAmount + taxvalue;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (etTax != null) {
                                                String scale = (String) taxContainer.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                                                etTax.setText(String.format(Locale.US, "%." + scale + "f", taxAmount));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if ("LINE_LEVEL".equals(totalTaxationType) && "MULTI_TAX".equals(taxationType)) {

            // Line level, multi rate: the same component handling, but each row uses its own code,
            // and fixed components are added whole rather than split across rows.
            List<Section> lineSection = getLineSection(sections);

            if (lineSection != null && lineSection.size() > 0) {

                for (int i = 0; i < lineSection.size(); i++) {
                    Section section = lineSection.get(i);

                    if (section != null) {
                        ViewGroup container = (ViewGroup) section.getSectionContainer();
                        if (container != null) {
                            int count = container.getChildCount();
                            for (int j = 0; j < count; j++) {
                                double taxAmount = 0.0;
                                View view = container.getChildAt(j);
                                if (view != null && view instanceof LinearLayout) {
                                    String tag = (String) view.getTag();
                                    if (tag != null) {
                                        if ("serviceLines".equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag
                                                    ("serviceAmount~container~" + tag);
                                            taxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("serviceTax~container~" + tag);
                                        } else if ("itemLines".equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag
                                                    ("itemAmount~container~" + tag);
                                            taxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("itemTax~container~" + tag);
                                        }
                                        if (amountContainer != null && taxContainer != null) {
                                            EditText etAmount = (EditText) amountContainer.findViewById(R.id.et_value);
                                            EditText etTax = (EditText) taxContainer.findViewById(R.id.et_value);
                                            if (etAmount != null) {
                                                String amount = etAmount.getText().toString().trim();
                                                Spinner discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                String discountType = discountSpinner.getSelectedItem().toString();
                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                                                if ("%".equals(discountType)) {
                                                    String discountAmount = getDiscountAmount(amount);
                                                    if ("".equals(discountAmount)) {
                                                        discountAmount = "0.00";
                                                    }
                                                    amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
                                                } else if ("Fixed".equals(discountType)) {
                                                    String discountAmount = getDiscountAmount(amount);
                                                    if (totalSubTotal != 0) {
                                                        amount = String.valueOf(Double.parseDouble(amount) - (Double.parseDouble(amount) / totalSubTotal) * Double.parseDouble(discountAmount));
                                                    }
                                                }

                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + tag);
                                                TextView tvTaxCode = null;
                                                if (taxCodeContainer != null) {
                                                    tvTaxCode = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }

                                                if (tvTaxCode != null) {
                                                    Object Object = tvTaxCode.getTag();
                                                    if (Object != null && Object instanceof DropDown) {
                                                        ((DropDown) Object).getId();
                                                        ((DropDown) Object).getName();
                                                        String taxCodeType = ((DropDown) Object).getTypeCode();
                                                        JSONArray objectArray = ((DropDown) Object).getObjectArray();
                                                        String isMultiTax = ((DropDown) Object).getSubject();

                                                        // A single-rate row code is handled without the
                                                        // component lookup.
                                                        if ("N".equalsIgnoreCase(isMultiTax)) {
                                                            String taxRateType = ((DropDown) Object).getTypeCode();
                                                            String taxRateValue = ((DropDown) Object).getType();
                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                                totalTax = totalTax + singleTax;
                                                                taxAmount = taxAmount + singleTax;
                                                            } else if ("FIXED".equals(taxRateType)) {
                                                                if (Double.parseDouble(amount) > 0) {
                                                                    double taxvalue = Double.parseDouble(taxRateValue);
                                                                    taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                    totalTax = totalTax + taxvalue;
                                                                    taxAmount = taxAmount + taxvalue;
                                                                }
                                                            }
                                                        } else {
                                                            if (objectArray != null && objectArray.length() > 0 && "FLAT".equals(taxCodeType)) {
                                                                for (int k = 0; k < objectArray.length(); k++) {
                                                                    String taxIdString = objectArray.optString(k);

                                                                    if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                        JSONObject jsonObject1 = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdString);

                                                                        String taxRateType = jsonObject1.optString("taxRateType");
                                                                        String taxRateValue = jsonObject1.optString("taxRateValue");
                                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                                            Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                                            totalTax = totalTax + singleTax;
                                                                            taxAmount = taxAmount + singleTax;
                                                                        } else if ("FIXED".equals(taxRateType)) {
                                                                            if (Double.parseDouble(amount) > 0) {
                                                                                double taxvalue = Double.parseDouble(taxRateValue);
                                                                                taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                                totalTax = totalTax + taxvalue;
                                                                                taxAmount = taxAmount + taxvalue;
                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            } else if (objectArray != null && objectArray.length() > 0 && "STACKED".equals(taxCodeType)) {
                                                                // The stacked base starts at the line's taxable
                                                                // amount and grows with each component.
                                                                double tempAmount = Double.parseDouble(amount);
                                                                for (int k = 0; k < objectArray.length(); k++) {
                                                                    String taxIdString = objectArray.optString(k);

                                                                    if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                        JSONObject jsonObject1 = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdString);
                                                                        String taxRateType = jsonObject1.optString("taxRateType");
                                                                        String taxRateValue = jsonObject1.optString("taxRateValue");
                                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                                            Double singleTax = (Double.parseDouble(taxRateValue) / 100) * tempAmount;
                                                                            totalTax = totalTax + singleTax;
                                                                            tempAmount = tempAmount + singleTax;
                                                                            taxAmount = taxAmount + singleTax;
                                                                        } else if ("FIXED".equals(taxRateType)) {
                                                                            if (Double.parseDouble(amount) > 0) {
                                                                                double taxvalue = Double.parseDouble(taxRateValue);

                                                                                taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                                tempAmount = tempAmount + taxvalue;
                                                                                totalTax = totalTax + taxvalue;
                                                                                taxAmount = taxAmount + taxvalue;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (etTax != null) {
                                                String scale = (String) taxContainer.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                                                etTax.setText(String.format(Locale.US, "%." + scale + "f", taxAmount));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }


        // The header tax field shows the sum over all lines, formatted with the number of decimals
        // stored in the label's scale tag. Example: a scale of 2 shows 12.5 as 12.50.
        ViewGroup taxAmountContainer = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");

        if (taxAmountContainer != null) {
            EditText etTax = (EditText) taxAmountContainer.findViewById(R.id.et_value);
            TextView tvLabel = (TextView) taxAmountContainer.findViewById(R.id.tv_label);
            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            if (etTax != null) {
                etTax.setText(String.valueOf(String.format(Locale.US, "%." + scale + "f", totalTax)));
            }
        }

        // Refreshes total, balance, credits and amount due with the new tax.
        totalAmountCalculation();
    }

    private StringBuilder setAddressFields(JSONObject address) {
        StringBuilder billingAddress = new StringBuilder();
        if (address != null) {
            String addressLine1 = address.optString("addressLine1");
            String addressLine2 = address.optString("addressLine2");
            String city = address.optString("city");
            String state = address.optString("state");
            String countryName = address.optString("countryName");
            String zipCode = address.optString("zipCode");
            if (!"".equals(addressLine1)) {
                billingAddress.append(addressLine1);
            }
            if (!"".equals(addressLine2)) {
                // A comma is added only between parts, never before the first one.
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(addressLine2);
            }
            if (!"".equals(city)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(city);
            }
            if (!"".equals(state)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(state);
            }
            if (!"".equals(countryName)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(countryName);
            }
            if (!"".equals(zipCode)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(zipCode);
            }
        }
        return billingAddress;
    }

    /**
     * The total is subtotal less discount, plus tax, plus shipping; the balance is total less
     * paid, never below 0. Example: subtotal 100, discount 20, tax 6.4 and shipping 5 give 91.4; a
     * paid amount of 100 leaves a balance of 0.00.
     */
    public void totalAmountCalculation() {
        double totalAmount = 0.0;

        ViewGroup vgSubTotal = pageContainer.findViewWithTag("subTotal~container");
        ViewGroup vgDiscount = pageContainer.findViewWithTag("discountAmount~container");
        ViewGroup vgTaxAmount = pageContainer.findViewWithTag("taxAmount~container");
        ViewGroup vgShippingAndHandling = pageContainer.findViewWithTag("shippingAndHandling~container");

        if (vgSubTotal != null) {
            EditText etSubTotal = vgSubTotal.findViewById(R.id.et_value);
            if (etSubTotal != null) {
                String subTotalAmount = etSubTotal.getText().toString();
                // Empty or "." counts as zero in each field read here.
                if (("".equals(subTotalAmount)) || (".".equals(subTotalAmount))) {
                    subTotalAmount = "0.0";
                }
                double subTotal = Double.parseDouble(subTotalAmount);
                totalAmount += subTotal;
            }
        }
        if (vgDiscount != null) {
            EditText etDiscount = vgDiscount.findViewById(R.id.et_value);
            if (etDiscount != null) {
                String discount = etDiscount.getText().toString();
                if (("".equals(discount)) || (".".equals(discount))) {
                    discount = "0.0";
                }
                double discountAmount = Double.parseDouble(discount);
                // A discount larger than the running total is skipped entirely, not capped, so a
                // subtotal of 50 with a discount of 60 keeps 50.
                if (totalAmount >= discountAmount) {
                    totalAmount -= discountAmount;
                }
            }
        }
        if (vgTaxAmount != null) {

            EditText etTaxAmount = vgTaxAmount.findViewById(R.id.et_value);
            if (etTaxAmount != null) {
                String tax = etTaxAmount.getText().toString();
                if (("".equals(tax)) || (".".equals(tax))) {
                    tax = "0.0";
                }
                double taxAmount = Double.parseDouble(tax);
                totalAmount += taxAmount;
            }
        }
        if (vgShippingAndHandling != null) {
            // Hidden shipping, as on a copied invoice with no items, is not counted.
            if (vgShippingAndHandling.getVisibility() == View.VISIBLE) {
                EditText etShippingAndHandling = vgShippingAndHandling.findViewById(R.id.et_value);
                if (etShippingAndHandling != null) {
                    String shippingAndHandlingAmount = etShippingAndHandling.getText().toString();
                    if (("".equals(shippingAndHandlingAmount)) || (".".equals(shippingAndHandlingAmount))) {
                        shippingAndHandlingAmount = "0.0";
                    }
                    totalAmount += Double.parseDouble(shippingAndHandlingAmount);
                }
            }

        }
        ViewGroup vgTotalAmount = pageContainer.findViewWithTag("total~container");
        if (vgTotalAmount != null) {
            EditText etTotalAmount = vgTotalAmount.findViewById(R.id.et_value);
            TextView tvLabel = vgTotalAmount.findViewById(R.id.tv_label);

            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            if (etTotalAmount != null) {
                String totalValue = String.format(Locale.US, "%." + scale + "f", totalAmount);
                etTotalAmount.setText(String.valueOf(totalValue));
            }
        }
        ViewGroup vgPaidAmount = pageContainer.findViewWithTag("paidAmount~container");
        if (vgPaidAmount != null) {
            EditText etPaidAmount = vgPaidAmount.findViewById(R.id.et_value);
            if (etPaidAmount != null) {
                String paidAmount = etPaidAmount.getText().toString();
                if (("".equals(paidAmount)) || (".".equals(paidAmount))) {
                    paidAmount = "0.00";
                }
                double paidValue = Double.parseDouble(paidAmount);
                // The paid amount lowers only the balance, not the displayed total.
                totalAmount = totalAmount - paidValue;
            }
        }

        ViewGroup vgBalance = pageContainer.findViewWithTag("balance~container");
        if (vgBalance != null) {
            Double balance = totalAmount;
            EditText etBalance = vgBalance.findViewById(R.id.et_value);
            TextView tvLabel = vgBalance.findViewById(R.id.tv_label);
            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            // The balance never shows a negative value when the payment exceeds the total.
            if (balance < 0.0) {
                balance = 0.0;
            }
            // The balance falls back to two decimals when its label has no scale.
            if (scale == null || "".equals(scale)) {
                scale = "2";
            }
            if (etBalance != null) {
                etBalance.setText(String.format(Locale.US, "%." + scale + "f", balance));
            }
        }

        // Credits are checked against the new total before the amount due is recomputed from the
        // new balance.
        setCreditValue();
        amountDueCalculation();


    }

    /**
     * The amount due is the balance plus the customer's existing balance, unless the
     * existing-balance setting is "N", floored at 0 and shown at the label's scale or two
     * decimals. A balance of 91.40 with an existing 8.60 gives 100.00.
     */
    public void amountDueCalculation() {
        ViewGroup vgBalance = pageContainer.findViewWithTag("balance~container");
        ViewGroup vgExistingBalance = pageContainer.findViewWithTag("customerBalance~container");
        double amountDueAmount = 0.0;
        if (vgBalance != null) {
            EditText etBalance = vgBalance.findViewById(R.id.et_value);
            if (etBalance != null) {
                String balanceAmount = etBalance.getText().toString();
                if (("".equals(balanceAmount)) || (".".equals(balanceAmount))) {
                    balanceAmount = "0.0";
                }
                double balanceValue = Double.parseDouble(balanceAmount);
                amountDueAmount += balanceValue;
            }
        }

        if (vgExistingBalance != null) {
            EditText etExistingBalance = vgExistingBalance.findViewById(R.id.et_value);
            if (etExistingBalance != null) {
                String existingBalance = etExistingBalance.getText().toString();
                if (("".equals(existingBalance)) || (".".equals(existingBalance))) {
                    existingBalance = "0.0";
                }
                // Any setting other than "N", including an empty one, includes the existing
                // balance.
                if (!"N".equals(renderHelper.getIsExistingBalanceEnable())) {
                    amountDueAmount = amountDueAmount + Double.parseDouble(existingBalance);
                }
            }
        }
        ViewGroup vgAmountDue = pageContainer.findViewWithTag("amountDue~container");
        if (vgAmountDue != null) {
            EditText etAmountDue = vgAmountDue.findViewById(R.id.et_value);
            TextView tvLabel = vgAmountDue.findViewById(R.id.tv_label);

            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            if (etAmountDue != null) {
                if (amountDueAmount < 0.0) {
                    amountDueAmount = 0.0;
                }
                if (scale == null || "".equals(scale)) {
                    scale = "2";
                }
                etAmountDue.setText(String.format(Locale.US, "%." + scale + "f", amountDueAmount));
            }
        }

    }

    /**
     * Subtracts the credit from the amount due as currently shown, floored at 0, and locks the
     * credit entry with the button switched to "Remove". An amount due of 100.00 with a credit of
     * 30 becomes 70.00; a credit of 120 gives 0.00.
     */
    public void applyCreditsToAmountDue(String value) {
        ViewGroup vgAmountDue = pageContainer.findViewWithTag("amountDue~container");
        ViewGroup vgCreditsApplied = pageContainer.findViewWithTag("creditsApplied~container");
        if (vgAmountDue != null) {
            EditText etAmountDue = vgAmountDue.findViewById(R.id.et_value);
            if (etAmountDue != null) {
                String amountDue = etAmountDue.getText().toString();
                if (("".equals(amountDue)) || (".".equals(amountDue))) {
                    amountDue = "0.0";
                }
                if (("".equals(value)) || (".".equals(value))) {
                    value = "0.0";
                }
                // Both values pass through convertExpoToBigDecimal and are parsed again before
                // subtracting.
                amountDue = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amountDue));
                value = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(value));
                Double amountDueAmount = Double.parseDouble(amountDue) - Double.parseDouble(value);
                TextView tvLabel = vgAmountDue.findViewById(R.id.tv_label);

                String scale = (String) tvLabel.getTag(R.string.scale_tag);
                if (amountDueAmount < 0.0) {
                    amountDueAmount = 0.0;
                }
                if (scale == null || "".equals(scale)) {
                    scale = "2";
                }
                etAmountDue.setText(String.format(Locale.US, "%." + scale + "f", amountDueAmount));
            }
        }
        if (vgCreditsApplied != null) {
            EditText etCreditsApplied = vgCreditsApplied.findViewById(R.id.et_value);
            Button btCreditsApplied = vgCreditsApplied.findViewById(R.id.apply_action);
            if (etCreditsApplied != null && btCreditsApplied != null) {
                // Locking the entry and relabelling the button are what setCreditValue and the
                // click listeners read as "credit applied".
                etCreditsApplied.setEnabled(false);
                btCreditsApplied.setText("Remove");
            }
        }
    }

    /**
     * Stores the server's promo amount as text in the promo field's tag, with empty becoming "0".
     * It then locks the code, switches the button to "Remove" and recomputes the discount, which
     * adds this amount.
     */
    public void addPromoValueToDiscount(String responseObject) {
        if("".equals(responseObject)) {
            responseObject = "0";
        }
        ViewGroup vgPromoCode = pageContainer.findViewWithTag("promotionCode~container");
        if (vgPromoCode != null) {
            EditText etPromoCode = vgPromoCode.findViewById(R.id.et_value);
            Button btPromocode = vgPromoCode.findViewById(R.id.apply_action);
            etPromoCode.setEnabled(false);
            etPromoCode.setTag(responseObject);
            btPromocode.setText("Remove");

            discountCalculation(this.context, this.sections);

        }
    }

    /**
     * Writes the customer's total, paid and balance figures into their fields, each at its label's
     * scale, or two decimals when the scale is empty; empty or "." values count as 0. The invoice
     * total and amount due are then refreshed.
     */
    public void customerBalance(JSONObject customerDue) {
        if (customerDue != null) {
            String customerPaidAmount = customerDue.optString("customerPaidAmount");
            String customerBalance = customerDue.optString("customerBalance");
            String customerTotal = customerDue.optString("customerTotal");

            ViewGroup vgPrevBalance = pageContainer.findViewWithTag("customerTotal~container");
            ViewGroup vgPaymentRecived = pageContainer.findViewWithTag("customerPaidAmount~container");
            ViewGroup vgExistingBalance = pageContainer.findViewWithTag("customerBalance~container");
            double total;
            if (vgPrevBalance != null) {
                EditText etPrevBalance = vgPrevBalance.findViewById(R.id.et_value);
                TextView tvLabel = vgPrevBalance.findViewById(R.id.tv_label);
                String scale = (String) tvLabel.getTag(R.string.scale_tag);
                if (("".equals(customerTotal)) || (".".equals(customerTotal)))
                    customerTotal = "0";
                // parseDouble throws on any other non-numeric text from the server.
                total = Double.parseDouble(customerTotal);
                if (!"".equals(scale)) {
                    customerTotal = String.format(Locale.US, "%." + scale + "f", total);
                } else {
                    customerTotal = String.format(Locale.US, "%.2f", total);
                }
                etPrevBalance.setText(customerTotal);
            }
            if (vgPaymentRecived != null) {
                EditText etPaymentRecived = vgPaymentRecived.findViewById(R.id.et_value);
                TextView tvLabel = vgPaymentRecived.findViewById(R.id.tv_label);

                String scale = (String) tvLabel.getTag(R.string.scale_tag);
                if (("".equals(customerPaidAmount)) || (".".equals(customerPaidAmount)))
                    customerPaidAmount = "0";
                total = Double.parseDouble(customerPaidAmount);
                if (!"".equals(scale)) {
                    customerPaidAmount = String.format(Locale.US, "%." + scale + "f", total);
                } else {
                    customerPaidAmount = String.format(Locale.US, "%.2f", total);
                }
                etPaymentRecived.setText(customerPaidAmount);
            }

            if (vgExistingBalance != null) {
                EditText etExistingBalance = vgExistingBalance.findViewById(R.id.et_value);
                TextView tvLabel = vgExistingBalance.findViewById(R.id.tv_label);

                String scale = (String) tvLabel.getTag(R.string.scale_tag);
                if (("".equals(customerBalance)) || (".".equals(customerBalance)))
                    customerBalance = "0";
                total = Double.parseDouble(customerBalance);
                if (!"".equals(scale)) {
                    customerBalance = String.format(Locale.US, "%." + scale + "f", total);
                } else {
                    customerBalance = String.format(Locale.US, "%.2f", total);
                }
                etExistingBalance.setText(customerBalance);
            }
            totalAmountCalculation();
        }
    }

    /**
     * Writes the existing balance from the reply text and recomputes the amount due. The closing
     * bracket is stripped after splitting, so "[10.5,20.25]" yields "20.25".
     */
    public void invoiceCustomerBalance(String existingBalance) {
        ViewGroup vgExistingBalance = pageContainer.findViewWithTag("customerBalance~container");
        // The balance is the last entry of the comma-separated list
        String[] customerBalance = existingBalance.split(",");
        String s = customerBalance[customerBalance.length - 1].replaceAll("]", "");
        if (vgExistingBalance != null) {
            // An empty value or a lone "." counts as zero.
            if (("".equals(s)) || (".".equals(s)))
                s = "0.0";
            s = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(s));
            EditText etExistingBalance = vgExistingBalance.findViewById(R.id.et_value);

            TextView tvLabel = vgExistingBalance.findViewById(R.id.tv_label);
            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            String amountValue;
            amountValue = String.format(Locale.US, "%." + scale + "f", Double.parseDouble(s));
            etExistingBalance.setText(amountValue);
        }
        amountDueCalculation();
    }

    /**
     * Shows the reply as the credit limit, at the label's scale or two decimals, then re-runs
     * setCreditValue so the credit entry is enabled or disabled by the new limit.
     */
    public void customerCredits(String creditLimit) {
        ViewGroup vgCreditLimit = pageContainer.findViewWithTag("creditLimit~container");
        if (vgCreditLimit != null) {
            EditText etCreditLimit = vgCreditLimit.findViewById(R.id.et_value);

            TextView tvLabel = vgCreditLimit.findViewById(R.id.tv_label);
            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            if (("".equals(creditLimit)) || (".".equals(creditLimit)))
                creditLimit = "0";
            double total = Double.parseDouble(creditLimit);
            if (!"".equals(scale)) {
                creditLimit = String.format(Locale.US, "%." + scale + "f", total);
            } else {
                creditLimit = String.format(Locale.US, "%.2f", total);
            }
            etCreditLimit.setText(creditLimit);
        }
        setCreditValue();
    }

    /**
     * Runs resetAmountFieldVal over the header money fields and over each row's money fields, then
     * converts a fixed discount value from the previous currency to the one now selected. A
     * percentage discount needs no conversion.
     */
    public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean isChangeAmount) {
        commonUtil = new AppCommonUtil(context);
        // The subtotal's currency label is read before the resets below, and serves as the old
        // currency for converting the fixed discount.
        String previousCurrency = "";
        Double discountDecimal = 0.00;
        ViewGroup vgSubTotalContainer = pageContainer.findViewWithTag("subTotal~container");
        if (vgSubTotalContainer != null) {
            TextView tvCurrency = vgSubTotalContainer.findViewById(R.id.tv_currency);
            previousCurrency = tvCurrency.getText().toString();
        }

        // The header money fields handled on every call, whether or not they exist on the form.
        String[] currencyTagName = {"customerTotal", "customerPaidAmount", "subTotal", "discountAmount", "taxAmount", "total", "creditLimit", "creditsApplied", "customerBalance", "amountDue", "paidAmount", "balance", "shippingAndHandling"};
        for (String tagName : currencyTagName) {
            commonUtil.resetAmountFieldVal(tagName, pageContainer, "", isChangeAmount);
        }
        List<Section> lineSectionList = getLineSection(sections);
        if (lineSectionList != null && lineSectionList.size() > 0) {
            for (int index = 0; index < lineSectionList.size(); index++) {
                Section section = lineSectionList.get(index);
                if (section != null) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if (sectionContainer != null) {
                        int containerLength = sectionContainer.getChildCount();
                        for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                            View child = sectionContainer.getChildAt(rowIndex);
                            if (child != null && child instanceof LinearLayout) {
                                String childTag = (String) child.getTag();
                                if (childTag != null) {
                                    // Item rows and service rows use different field name
                                    // prefixes, so each line type has its own list.
                                    if ("itemLines".equals(section.getLineType())) {
                                        String[] serviceCurrencyTagName = {"itemDiscount", "itemTax", "itemAmount", "unitPrice"};
                                        for (String tagName : serviceCurrencyTagName) {
                                            commonUtil.resetAmountFieldVal(tagName, pageContainer, childTag, isChangeAmount);
                                        }
                                    } else if ("serviceLines".equals(section.getLineType())) {
                                        String[] itemCurrencyTagName = {"unitPrice", "serviceDiscount", "serviceAmount", "serviceTax"};
                                        for (String tagName : itemCurrencyTagName) {
                                            commonUtil.resetAmountFieldVal(tagName, pageContainer, childTag, isChangeAmount);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        ViewGroup vgValueContainer = pageContainer.findViewWithTag("discountType~container");
        if (vgValueContainer != null) {
            EditText etDiscountValue = vgValueContainer.findViewById(R.id.et_value);
            Spinner spDiscountType = pageContainer.findViewWithTag("discountType");
            if (spDiscountType != null && etDiscountValue != null) {
                String discountType = spDiscountType.getSelectedItem().toString();
                if ("Fixed".equals(discountType)) {
                    String amountString = etDiscountValue.getText().toString();
                    if (("".equals(amountString)) || (".".equals(amountString))) {
                        amountString = "0.0";
                    }
                    // Example: with a fixed discount of 10 and a conversion rate of 0.9, the field
                    // becomes "9.00". Setting the text fires the discount watcher, which
                    // recalculates the totals.
                    Double amount = currencyConversion(Double.parseDouble(amountString), previousCurrency);
                    String discountDecimals = String.format(Locale.US,"%.2f", amount);
                    etDiscountValue.setText(discountDecimals);
                }
            }
        }
    }

	{
		// Runs with the field initializers in source order, after the renderHelper initializer
		// near the top, so this instance replaces that one before any constructor body runs.
		renderHelper = new InvoiceHelper(context);
	}


	/**
	 * To convert an amount from the old currency to the currency currently selected by user.
	 *
	 * @param value
	 *            , amount which going to convert.
	 * @param oldCur
	 *            , old currency selected by user.
	 * @return double, currency converted amount.
	 */
	public double currencyConversion(double value, String oldCur) {
		// Converts between the user's base currency and the currency shown on the form, using the
		// two rate maps in the app's common content. Base to selected multiplies by the selected
		// currency's rate; selected to base by the old currency's rate; between two non-base
		// currencies, by both. Example: 100 from base to a currency with rate 0.8 gives 80. With
		// both ends in base, or without the maps, the value is returned unchanged.
		String newCur = "";
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		String currencyCode = defaultConstants.getUserData().getCurrencyCode();
		String commonStr = defaultConstants.getAppCommonContent();
		JSONObject allCurrency = null;
		JSONObject baseCurrency = null;

		if (commonStr != null && !"".equals(commonStr)) {
			try {
				JSONObject info = new JSONObject(commonStr);
				allCurrency = info.optJSONObject("selectedCurrencyToBaseCurrencyMap");
				baseCurrency = info.optJSONObject("baseCurrencyToSelectedCurrencyMap");

			} catch (JSONException e) {
				Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
			}
		}
		// The target currency is the form's current selection; without the field it stays empty.
		ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		if (vgCurrencyCode != null) {
			TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
			newCur = tvValue.getText().toString();
		}

		if (allCurrency != null && baseCurrency != null) {
			if (oldCur.equals(currencyCode) && !newCur.equals(currencyCode)) {
				// optDouble yields NaN for a currency missing from the map, which then carries
				// into the result.
				value *= baseCurrency.optDouble(newCur);

			} else if (!oldCur.equals(currencyCode) && newCur.equals(currencyCode)) {
				value *= allCurrency.optDouble(oldCur);
			} else if (!oldCur.equals(currencyCode) && !newCur.equals(currencyCode)) {
				value *= allCurrency.optDouble(oldCur);
				value *= baseCurrency.optDouble(newCur);
			}
		}
		return value;
	}
	/**
	 * To do calculation for Total Tax on the line amounts after discount.
	 * @param taxationLevel Indicates whether tax is applied at header level or line level.
	 * @param sections List of sections of a view.
	 * @return sum of tax amount
	 */
	public double singleTaxCalculation(String taxationLevel, List<Section> sections) {
		// Returns the tax sum for single-rate codes over all rows, using each line's amount less
		// its discount and either the header code or each row's own code. A fixed rate adds once
		// per row at line level but is taken once at header level.
		ViewGroup vgAmount = null;
		Double totalTaxRate = 0.0;
		List<Section> lineSectionList = getLineSection(sections);

		if (lineSectionList != null && lineSectionList.size() > 0) {
			for (int i = 0; i < lineSectionList.size(); i++) {
				Section section = lineSectionList.get(i);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					if (sectionContainer != null) {
						int containerLength = sectionContainer.getChildCount();
						for (int count = 0; count < containerLength; count++) {
							View childView = sectionContainer.getChildAt(count);
							String containerLengthTag;
							if (childView != null && childView instanceof LinearLayout) {
								containerLengthTag = (String) childView.getTag();

								if (containerLengthTag != null) {
									if ("serviceLines".equals(section.getLineType()) ) {
										vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount~container~" + containerLengthTag);
									} else if ("itemLines".equals(section.getLineType())) {
										vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount~container~" + containerLengthTag);
									}

									if (vgAmount != null) {
										EditText amountText = (EditText) vgAmount.findViewById(R.id.et_value);
										if (amountText != null) {
											String amountStr = amountText.getText().toString().trim();
											// The discount is taken for the raw line text before
											// empty is defaulted; getDiscountAmount does its own
											// defaulting.
											String discountAmount = getDiscountAmount(amountStr);

											if ("".equals(amountStr)) {
												amountStr = "0.00";
											}
											if ("".equals(discountAmount)) {
												discountAmount = "0.00";
											}
											amountStr = String
													.valueOf(Double.parseDouble(amountStr) - Double.parseDouble(discountAmount));

											ViewGroup vgTaxCode = null;
											TextView tvValue = null;

											if ("HEADER_LEVEL".equals(taxationLevel)) {
												vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
											} else if ("LINE_LEVEL".equals(taxationLevel)) {
												vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + containerLengthTag);
											}

											if (vgTaxCode != null) {
												tvValue = (TextView) vgTaxCode.findViewById(R.id.tv_value);
											}

											if (tvValue != null) {
												Object obj = tvValue.getTag();
												if (obj != null && obj instanceof DropDown) {
													String id = ((DropDown) obj).getId();
													String name = ((DropDown) obj).getName();
													String typeCode = ((DropDown) obj).getTypeCode();
													String type = ((DropDown) obj).getType();
													Double taxRate = null;

													if ("".equals(type)) {
														type = "0.0";
													}
													if ("PERCENTAGE".equals(typeCode)) {
														// Example: a taxable amount of 90 at rate "10" adds
														// 9.
														taxRate = Double.parseDouble(amountStr) * (Double.parseDouble(type) / 100);
														totalTaxRate += taxRate;
													} else if ("FIXED".equals(typeCode)) {
														taxRate = Double.parseDouble(type);
														totalTaxRate = "LINE_LEVEL".equals(taxationLevel) ? totalTaxRate + taxRate : taxRate;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return totalTaxRate;
	}

	/**
	 * To get the discount amount.
	 *
	 * @param totalAmount indicates total amount.
	 * @return discount amount as string type.
	 */
	public String getDiscountAmount(String totalAmount) {
		// Returns the discount for one amount: "%" gives the amount times the rate, "Fixed" gives
		// the entered value whatever the amount, and any other type, or missing fields, gives
		// "0.0". Example: 250 at 10% gives 25.0; empty or "." entries count as 0.
		String discountAmount = "0.0";
		Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
		EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");

		if ("".equals(totalAmount) || ".".equals(totalAmount)) {
			totalAmount = "0.0";
		}
		totalAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(totalAmount));

		if (spDiscountType != null && etDiscountValue != null) {
			String selectedItem = spDiscountType.getSelectedItem().toString();
			String discountValue = etDiscountValue.getText().toString();

			if ("".equals(discountValue) || ".".equals(discountValue)) {
				discountValue = "0.0";
			}

			if ("%".equals(selectedItem)) {
				discountAmount = String.valueOf((Double.parseDouble(totalAmount)) * (Double.parseDouble(discountValue) / 100));
			} else if ("Fixed".equals(selectedItem)) {
				discountAmount = discountValue;
			}
			discountAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(discountAmount));
		}
		return discountAmount;
	}

	/**
	 * To update the status of the amount fields.
	 *
	 * @param targetContext Indicates current instance of activity.
	 * @param sections list of invoice sections.
	 * @param isFrom indicates from.
	 */
	public void resetAmountFields(Context targetContext, List<Section> sections, String isFrom) {
		// Full recalculation in dependency order: subtotal, then discount, then tax. Each step
		// ends by refreshing the total, so the final pass reflects the new tax.
		subTotalCalculation(targetContext, sections);
		discountCalculation(targetContext, sections);
		taxAmountCalculation(targetContext, sections, renderHelper.getIndexObject(), isFrom);
	}

	/**
	 * To reset credit field if the total amount value of the invoice is <=0.
	 *
	 * @param targetContext Indicates current instance of activity.
	 * @param viewPagerContainer ViewGroup of page container.
	 * @param sections list of invoice sections.
	 * @param isFrom indicates from.
	 */
	public void resetCreditField(Context targetContext, ViewGroup viewPagerContainer, List<Section> sections, String isFrom) {
		// Keeps an applied credit consistent with the total. A zero or negative total removes an
		// applied credit and recalculates; a positive total re-checks the limits and, if a credit
		// is applied, keeps the entry locked and recalculates.
		ViewGroup vgCreditsApplied = (ViewGroup) viewPagerContainer.findViewWithTag("creditsApplied~container");
		ViewGroup vgTotalContainer = (ViewGroup) viewPagerContainer.findViewWithTag("total~container");
		EditText etCreditsApplied = null;
		Button btCreditsApplied = null;

		if (vgCreditsApplied != null) {
			etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
			btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
		}

		if (vgTotalContainer != null) {
			EditText etTotalField = (EditText) vgTotalContainer.findViewById(R.id.et_value);
			// The total text must be numeric; parseDouble throws on an empty field.
			String total = etTotalField.getText().toString();

			if (Double.parseDouble(total) <= 0) {
				if (etCreditsApplied != null && btCreditsApplied != null && "Remove".equals(btCreditsApplied.getText())) {
					etCreditsApplied.setEnabled(true);
					btCreditsApplied.setText("Apply");
					etCreditsApplied.setText("");
					resetAmountFields(targetContext, sections, isFrom);
				}
			} else if (etCreditsApplied != null && btCreditsApplied != null) {
				setCreditValue();

				// setCreditValue may have re-enabled the entry, so an applied credit is locked
				// again here.
				if ("Remove".equals(btCreditsApplied.getText())) {
					etCreditsApplied.setEnabled(false);
					resetAmountFields(targetContext, sections, isFrom);
				}
			}
		}
	}

	/**
	 * To get no of rows are added to the Line Items section.
	 *
	 * @param sections list of invoice sections.
	 * @return no of rows are present in the list.
	 */
	public int getNoOfRows(List<Section> sections) {
		// Counts the rows in the line sections that have an amount field. Fixed discounts and
		// fixed header tax components are divided by this count.
		int noOfRows = 0;
		ViewGroup vgAmount = null;
		List<Section> lineSectionList = getLineSection(sections);

		if (lineSectionList != null && lineSectionList.size() > 0) {
			for (int i = 0; i < lineSectionList.size(); i++) {
				Section section = lineSectionList.get(i);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					if (sectionContainer != null) {
						int containerLength = sectionContainer.getChildCount();
						for (int count = 0; count < containerLength; count++) {
							View childView = sectionContainer.getChildAt(count);
							String containerLengthTag;
							if (childView != null && childView instanceof LinearLayout) {
								containerLengthTag = (String) childView.getTag();

								if (containerLengthTag != null) {
									if ("serviceLines".equals(section.getLineType())) {
										vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + containerLengthTag);
									} else if ("itemLines".equals(section.getLineType())) {
										vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + containerLengthTag);
									}

									if (vgAmount != null) {
										EditText etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
										if (etAmountField != null) {
											noOfRows++;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return noOfRows;
	}

	/**
	 * To get only the line section list item.
	 *
	 * @param sections list of invoice sections.
	 * @return list of line sections.
	 */
	public List<Section> getLineSection(List<Section> sections) {
		// Keeps only table sections that are the item or service line section, matching both line
		// type and section id, so "itemLines" must sit in "item_line_section". Null input gives an
		// empty list.
		List<Section> lineSectionList = new ArrayList<Section>();

		if (sections != null) {
			int sectionSize = sections.size();
			for (int index = 0; index < sectionSize; index++) {
				Section section = sections.get(index);
				String sectionId;
				if (section != null && "table".equals(section.getSectionType())){
					String fieldName = section.getLineType();

					if (fieldName != null && section.getId() != null) {
						sectionId = section.getId();

						if (("serviceLines".equals(fieldName) && "service_line_section".equals(sectionId))
								|| ("itemLines".equals(fieldName) && "item_line_section".equals(sectionId))) {

							lineSectionList.add(section);
						}
					}
				}
			}
		}
		return lineSectionList;
	}

	/**
	 * Returns the invoice date text as shown, or null when the form has no date field. The
	 * due-date callers pass it on to getDueDate.
	 */
	public String getInvoiceDate() {

		String invoiceDate = null ;
		ViewGroup vgInvoiceDate = (ViewGroup) pageContainer.findViewWithTag("invoiceDate~container");
		if(vgInvoiceDate != null) {
			TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
			invoiceDate = tvInvoiceDate.getText().toString();

		}
		return invoiceDate ;


	}

	/**
	 * To set due date for an invoice.
	 *
	 * @param dueDate indicates due date.
	 */
	public void setDueDate(String dueDate) {
		// Ignores a null date and a form without a due date field.
		ViewGroup vgDueDate = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");

		if (vgDueDate != null && dueDate != null) {
			TextView dueDateField = (TextView) vgDueDate.findViewById(R.id.tv_value);
			dueDateField.setText(dueDate);
		}
	}

	/**
	 * To request the customers list with an empty search text.
	 */
	public void clearContactField(Context targetContext) {
		// Requests one page of customers with empty search text at the current startIndex. The
		// reply is processed in onHttpResponse under "getAllCustomerBySearchText", which may
		// request further pages.
		String url = "dao/v6/customers?a=getAllBySearchText";
		ConnectionList params = new ConnectionList();
		// Also replaces this instance's context and helper with ones built from the given context.
		this.context = targetContext;
		commonUtil = new AppCommonUtil(targetContext);
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("searchText", ""));
		params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
		params.add(new VelvizaNameValuePair("numRecords", "" + AppConstants.NUM_RECORDS));
		params.add(new VelvizaNameValuePair("sortColumn", ""));
		params.add(new VelvizaNameValuePair("objectId", "" + AppConstants.OBJECT_CUSTOMERS));
		commonUtil.executeHttpCall(targetContext, url, params, this, "get", "getAllCustomerBySearchText", false, true);
	}
	/**
	 * To get the invoice details by Id.
	 *
	 * @param objectRefId Invoice Id value.
	 */
	public void getInvoiceById(String objectRefId) {
		// Asks for the invoice together with its customer dependency data, which supplies the
		// customer address, phone and email arrays read in the "Edit" shape.
		String URL_GET_BY_ID = "dao/v6/invoice?a=getById";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customerDependencyData", "true"));
		params.add(new VelvizaNameValuePair("id", objectRefId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, URL_GET_BY_ID, params, this, "get", "getInvoiceById", false);
	}

	/**
	 * To get contact details by Id.
	 *
	 * @param contactId indicates contact id.
	 */
	public void getContactById(String contactId) {
		// The reply, handled as "getContactById", adds the contact's addresses and communication
		// details and re-selects the invoice's choices.
		String URL_GET_BY_ID = "dao/v6/contacts?a=getById";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
		params.add(new VelvizaNameValuePair("contactId", contactId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, URL_GET_BY_ID, params, this, "get", "getContactById", false);
	}

	/**
	 * To request the customer category price of each selected item line.
	 *
	 * @param customerId indicates customer id.
	 */
	private void setItemPriceList(String customerId) {
		// For a newly chosen customer, requests the customer's category price for every item row
		// that has an item selected, in the form's currency. Only the item line section is used.
		// Each request's tag carries the row id, so each reply updates that row's unit price.
		if (sections != null) {
			String updatedCurrencyCode = null;
			List<Section> lineSectionList = new ArrayList<Section>();
			if (sections != null) {
				int sectionSize = sections.size();
				for (int index = 0; index < sectionSize; index++) {
					Section section = sections.get(index);
					String sectionId;
					if (section != null && "table".equals(section.getSectionType())) {
						String fieldName = section.getLineType();

						if (fieldName != null && section.getId() != null) {
							sectionId = section.getId();

							if ("itemLines".equals(fieldName) && "item_line_section".equals(sectionId)) {
								lineSectionList.add(section);
							}
						}
					}
				}
			}

			ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
			if (vgCurrencyCode != null) {
				TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
				updatedCurrencyCode = tvValue.getText().toString();
			}

			// Only the first item line section found is used.
			if (lineSectionList.size() > 0) {
				Section section = lineSectionList.get(0);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					if (sectionContainer != null) {
						int containerLength = sectionContainer.getChildCount();
						for (int count = 0; count < containerLength; count++) {
							View childView = sectionContainer.getChildAt(count);
							String containerLengthTag;
							if (childView != null && childView instanceof LinearLayout) {
								containerLengthTag = (String) childView.getTag();

								if (containerLengthTag != null) {
									if ("itemLines".equals(section.getLineType())) {
										ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + containerLengthTag);
										if (vgItemName != null) {
											TextView tvItemName = (TextView) vgItemName.findViewById(R.id.tv_value);
											// Rows without a selected item, or whose tag is not a
											// DropDown, send no request.
											if (tvItemName != null && !"".equals(tvItemName.getText().toString().trim())) {
												Object obj = tvItemName.getTag();

												if (obj instanceof DropDown) {
													String itemId = ((DropDown) obj).getId();

													ConnectionList params = new ConnectionList();
													params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
													params.add(new VelvizaNameValuePair("accountId", customerId));
													params.add(new VelvizaNameValuePair("productId", itemId));
													params.add(new VelvizaNameValuePair("updatedCurrencyCode", updatedCurrencyCode));
													params.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));

													commonUtil.executeHttpCall(context, "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId",
															params, this, "post", "customerPriceList~" + containerLengthTag, false, true);
												}
											}
										}
									}
								}
							}
						}
						// Runs right after the requests are sent, so it uses the prices already
						// shown; the new prices arrive later through onHttpResponse.
						subTotalCalculation(context, sections);
					}
				}
			}
		}
	}
}
