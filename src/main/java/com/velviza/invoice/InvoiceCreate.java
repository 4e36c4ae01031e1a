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

public class InvoiceCreate extends ObjectCreate {
    private String tagName;
    private ViewGroup vgCurrencyCode;
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    private boolean isInvoiceEditable = true;
    private boolean isInvoiceNumberChanged = false;
    private List<Map<String, DropDown>> billingList = new ArrayList<>();
    private List<Map<String, DropDown>> shippingList = new ArrayList<>();
    private List<String> billingAddressesList = new ArrayList<>();
    private List<String> shippingAddressesList = new ArrayList<>();
    private List<String> phoneNumberList = new ArrayList<>();
    private List<String> emaillist = new ArrayList<>();
    private AlertDialogUtil alertDialogUtil;
    private String discountType = "";
    InvoiceConstants invoiceConstants;
    AppCommonUtil commonUtil;
    List<Section> sectionList = null;

    private int startIndex = 0;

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
        // The helper must be set before the base init runs, which may already use it to build the
        // page.
        setRenderHelper(renderHelper);

        // Forces the object id to invoice, overriding whatever the caller put in the bundle.
        bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
        tagName = bundle.getString("tagName", null);
        super.initObjectCreate(context, fm, bundle);
        commonUtil = new AppCommonUtil(context);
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
        JSONObject indexObjectActid = getIndexObject();
        alertDialogUtil = new AlertDialogUtil();
        // Without a source record there is nothing to copy, so null is returned and no fields are
        // filled.
        if (indexObjectActid == null) {
            expandableViewGroup = null;
        } else {

            // The base class fills the generic fields first; everything below adjusts
            // invoice-specific fields on that view tree.
            expandableViewGroup = super.setDuplicateOrConvertData();
            final TextView tvInvoiceNumber = (TextView) expandableViewGroup.findViewWithTag("invoiceNumber");
            TextView tvInvoiceNumberLabel = (TextView) expandableViewGroup.findViewWithTag("invoiceNumber~label");
            View viewMandatory = (View) expandableViewGroup.findViewWithTag("invoiceNumber~view");
            final ViewGroup vgInvoiceCustomer = (ViewGroup) expandableViewGroup.findViewWithTag("customerName~container");

            final ViewGroup vgInvoiceContact = (ViewGroup) expandableViewGroup.findViewWithTag("contactName~container");

            final ViewGroup vgPdfTemplateName = (ViewGroup) expandableViewGroup.findViewWithTag("pdfTemplateName~container");

            final Spinner spDiscountType = (Spinner) expandableViewGroup.findViewWithTag("discountType");

            vgCurrencyCode = (ViewGroup) expandableViewGroup.findViewWithTag("currencyCode~container");

            EditText etDiscountValue = (EditText) expandableViewGroup.findViewWithTag("discountValue");

            final ViewGroup vgTaxCode = (ViewGroup) expandableViewGroup.findViewWithTag("taxCode~container");

            final ViewGroup vgLateFee = (ViewGroup) expandableViewGroup.findViewWithTag("delayTermName~container");
            // The tax level ("HeaderLevel", "LineLevel" or "NoTax") decides below which tax-code
            // fields are shown and how the tax amount is filled.
            String taxLevel = commonUtil.taxCodeLevel(indexObjectActid, objectId);

            final ViewGroup vgInvoiceDate = (ViewGroup) expandableViewGroup.findViewWithTag("invoiceDate~container");

            ViewGroup vgShipping = (ViewGroup) expandableViewGroup.findViewWithTag("shippingAndHandling~container");

            ViewGroup vgStatus = (ViewGroup) expandableViewGroup.findViewWithTag("status~container");
            ViewGroup vgSalesRep = (ViewGroup) expandableViewGroup.findViewWithTag("salesRepName~container");

            ViewGroup vgPromoCode = (ViewGroup) expandableViewGroup.findViewWithTag("promotionCode~container");
            ViewGroup vgRecurringChargePeriod = (ViewGroup) expandableViewGroup.findViewWithTag("recurringChargePeriod~container");
            ViewGroup vgTaxAmount = (ViewGroup) expandableViewGroup.findViewWithTag("taxAmount~container");
            final ViewGroup vgPaidAmount = (ViewGroup) expandableViewGroup.findViewWithTag("paidAmount~container");

            if (vgInvoiceDate != null) {
                final TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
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
                        // Whenever the invoice date changes, the due date is recomputed from the
                        // selected payment term's day count, kept in the DropDown subject.
                        String invoiceDate = tvInvoiceDate.getText().toString();
                        ViewGroup vgInvoicePaymentTerm = (ViewGroup) group.
                                findViewWithTag("paymentTermName~container");
                        if (vgInvoicePaymentTerm != null) {
                            TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
                            if (valueField.getTag() != null) {
                                Object dataObject = valueField.getTag();
                                if (dataObject != null && dataObject instanceof DropDown) {
                                    DropDown dueDateValue = (DropDown) dataObject;
                                    String dueDays = dueDateValue.getSubject();
                                    // A term with no day count leaves the due date unchanged; a
                                    // non-numeric count makes parseInt throw.
                                    if (dueDays != null && !"".equals(dueDays)) {
                                        setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDays), invoiceDate));
                                    }
                                }
                            }
                        }
                    }
                });
            }


            updateInvoiceNumberSetting(tvInvoiceNumber, tvInvoiceNumberLabel, viewMandatory);
            String paymentTermId = indexObjectActid.optString("paymentTermId");
            String paymentTermName = indexObjectActid.optString("paymentTermName");
            updatePaymentTerm(paymentTermId, paymentTermName);

            if (vgInvoiceCustomer != null) {
                String customerId = indexObjectActid.optString("customerId");
                String customerName = indexObjectActid.optString("customerName");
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
            if (vgStatus != null) {
                String statusId = indexObjectActid.optString("");
                String statusName = indexObjectActid.optString("status");
                TextView valueField = (TextView) vgStatus.findViewById(R.id.tv_value);
                // Status is shown but cannot be changed on the new invoice.
                valueField.setEnabled(false);
                if (statusName != null && !"".equals(statusName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgStatus, statusName, statusId, null);
                }
            }
            if (vgSalesRep != null) {
                EditText etSalesRep = (EditText) vgSalesRep.findViewById(R.id.et_value);
                etSalesRep.setEnabled(false);
                String salesRepName = indexObjectActid.optString("salesRepName");
                etSalesRep.setText(salesRepName);

                String salesRepId = indexObjectActid.optString("salesRepId");
                String salesRepObjectId = indexObjectActid.optString("salesRepObjectId");
                // The tag joins id and object id with "||", and is set only when both are
                // non-empty.
                if (salesRepId != null && salesRepObjectId != null && !"".equals(salesRepId) && !"".equals(salesRepObjectId)) {
                    etSalesRep.setTag(salesRepId + "||" + salesRepObjectId);
                }
            }

            if (vgShipping != null) {
                try {
                    JSONArray itemLines = new JSONArray();
                    if (indexObjectActid.has("itemLines")) {
                        itemLines = indexObjectActid.getJSONArray("itemLines");
                    }
                    // With no item lines, shipping is zeroed and hidden so it does not add to the
                    // totals.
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
                // A non-null response replaces the stored template id as the selected value;
                // otherwise the stored id is used as is.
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
                if (recurringChargePeriod != null && !"".equals(recurringChargePeriod.trim())) {
                    DataPopulation.updateSearchSelectValue(vgRecurringChargePeriod,
                            recurringChargePeriod, recurringChargePeriodId, null);
                }
            }

            if (vgCurrencyCode != null) {
                String currencyName = indexObjectActid.optString("currencyCode");
                List<DropDown> currencyList = new ArrayList<DropDown>();
                List<String> currency = new ArrayList<String>();
                currencyList.addAll(renderHelper.getCurrencyList());
                for (DropDown dd : renderHelper.getCurrencyList()) {
                    currency.add(dd.getName());
                }
                // In single-currency mode the record's currency may not be offered by the list, so
                // it is added as an extra entry with its name as both id and name, letting the
                // stored value still be selected.
                if ((("N").equals(renderHelper.getIsMultiCurrency()) && !currency.contains(currencyName))) {
                    DropDown currencyDropdown = new DropDown();
                    currencyDropdown.setId(currencyName);
                    currencyDropdown.setName(currencyName);
                    currencyList.add(currencyDropdown);
                }
                AppCommonUtil.updateSelectListValues(vgCurrencyCode, currencyList);
                if (currencyName != null && !"".equals(currencyName.trim())) {
                    TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView) vgCurrencyCode.findViewById(R.id.iv_remove);
                    // Every entry whose name matches is applied, so with duplicate names the last
                    // match wins; removal is then disabled so the currency cannot be cleared.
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

            // A copy made from another invoice starts as a new document: today's date, no promo
            // code, zero paid amount and cleared credits.
            if ("From_Another_Invoice".equals(tagName) && vgInvoiceDate != null) {
                TextView valueField = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
                valueField.setText(commonUtil.getCurrentDate());
                if (vgPromoCode != null) {
                    Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
                    final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
                    etPromoCode.setEnabled(true);
                    btPromocode.setText("Apply");
                    etPromoCode.setText("");
                    // A tag of "0" marks the promo code as not applied, which discountCalculation
                    // is run against right after.
                    etPromoCode.setTag("0");
                    discountCalculation(context, sections);

                }
                if (vgPaidAmount != null) {
                    EditText etPaidAmount = (EditText) vgPaidAmount.findViewById(R.id.et_value);
                    etPaidAmount.setText("0.00");
                }
                ViewGroup vgCreditsApplied = (ViewGroup) expandableViewGroup.findViewWithTag("creditsApplied~container");
                if (vgCreditsApplied != null) {
                    final EditText etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
                    final Button btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
                    etCreditsApplied.setText("");
                    btCreditsApplied.setText("Apply");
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
                    btCreditsApplied.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String etValue = etCreditsApplied.getText().toString();
                            String btLabel = btCreditsApplied.getText().toString();
                            // An empty or lone "." entry counts as zero so parseDouble does not
                            // throw; a zero credit is then rejected with a message.
                            if ("".equals(etValue) || (".").equals(etValue)) {
                                etValue = "0";
                            }
                            Double dValue = Double.parseDouble(etValue);
                            // The button label doubles as state: "Apply" applies the credit, and
                            // "Remove" clears it and recalculates the amounts.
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
                                resetAmountFields(context, sections, actionType);
                            }
                        }
                    });
                }
            }

            if (spDiscountType != null) {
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
            // The stored discount type is selected only if it exactly matches one of the spinner
            // entries; otherwise the default first entry stays selected.
            if (spDiscountType != null) {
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
                    // Reformats to two decimals in the default locale, so "5" becomes "5.00"; a
                    // non-numeric value throws NumberFormatException, which is not caught here.
                    discountValue = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(discountValue));
                }
                etDiscountValue.setText(discountValue);
            }

            // The watcher is attached after the stored discount value is set, so filling the field
            // does not trigger setDiscountValue; the spinner listener above can still fire when
            // the selection is restored.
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

            if (vgPromoCode != null) {
                final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
                final Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
                btPromocode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = etPromoCode.getText().toString().trim();
                        String btvalue = btPromocode.getText().toString();
                        // The button label decides the action; "Remove" clears the code, resets
                        // its tag to "0" and recalculates the discount.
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


            // Loads the full source invoice by id, alongside the values copied from the index
            // object.
            String objectRefId = indexObjectActid.optString("id");
            getInvoiceById(objectRefId);

            if ("HeaderLevel".equals(taxLevel)) {
                if (vgTaxCode != null) {
                    String taxCodeId = indexObjectActid.optString("taxId");
                    String taxCodeName = indexObjectActid.optString("taxCode");
                    String isMultiTax = "N";
                    // Multi-tax defaults to "N" when the tax id is not in the configured tax map.
                    JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                    if (taxObject != null)
                        isMultiTax = taxObject.optString("isMultiTax");
                    if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                    }
                }
            }
            if ("NoTax".equals(taxLevel) && vgTaxCode != null) {
                if ("NO_TAX".equals(renderHelper.getTaxationType())) {
                    vgTaxCode.setVisibility(View.GONE);
                    // The tax amount container is assumed to exist here; only vgTaxCode is checked
                    // for null.
                    vgTaxAmount.setVisibility(View.GONE);
                } else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
                    vgTaxCode.setVisibility(View.VISIBLE);
                } else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
                    vgTaxCode.setVisibility(View.GONE);
                    // Reassigning taxLevel here makes the later line-level branches run, so
                    // per-line tax codes are shown and lineTax values are summed even though the
                    // record reported no tax level.
                    taxLevel = "LineLevel";
                }
            }
            if ("LineLevel".equals(taxLevel)) {
                if (vgTaxCode != null) {
                    vgTaxCode.setVisibility(View.GONE);
                }
            }
            if (sections != null) {
                int sectionSize = sections.size();
                // Accumulates lineTax across item and service sections alike, so one header tax
                // amount reflects both kinds of lines.
                Double totalLineTax = 0.00;
                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    sectionId = section.getId();
                    // Sections not allowed for this object and action are skipped, but the tax
                    // amount and subtotal step at the end of the loop body still runs for them.
                    boolean isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId,
                            sectionId, actionType, section.getType(), indexObjectActid, "", "");

                    if (section != null && isAlowedSection) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if ("table".equals(section.getSectionType())) {
                            String lineType = section.getLineType();
                            if (lineType != null && "itemLines".equals(lineType)) {
                                int containerLength = sectionContainer.getChildCount();

                                JSONArray itemLines = indexObjectActid.optJSONArray(lineType);
                                // A failing row stops the remaining rows and skips the subtotal
                                try {
                                    for (int i = 0; i < containerLength; i++) {
                                        ViewGroup child = (ViewGroup) sectionContainer.getChildAt(i);
                                        // Rows are matched to JSON lines by position, so the i-th
                                        // child view must correspond to the i-th entry of
                                        // "itemLines"; a missing array or fewer entries than rows
                                        // throws and is caught below.
                                        JSONObject lineJSON = itemLines.getJSONObject(i);
                                        if (child != null && child instanceof LinearLayout) {
                                            Object tag = child.getTag();
                                            if (tag != null && tag instanceof String) {
                                                ViewGroup vgItemName = (ViewGroup) expandableViewGroup.findViewWithTag("itemName~container~" + tag);
                                                String taxCodeId = lineJSON.optString("taxId");
                                                if (vgItemName != null) {

                                                    String itemId = lineJSON.optString("itemId");
                                                    String itemName = lineJSON.optString("itemName");
                                                    String salesRepCommissionAmount=lineJSON.optString("salesRepCommissionAmount");


                                                    if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                                        DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                                                    }
                                                    // Once an item is copied in, the remove icon becomes
                                                    // a non-clickable "next item" indicator.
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
                                                    // An empty or lone "." amount would make parseDouble
                                                    // throw, so it is treated as zero.
                                                    if ("".equals(amount) || (".").equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                                                    // The scale comes from the label's tag; with scale
                                                    // "2", an amount of "1.5E3" is expanded first and
                                                    // then shown as "1500.00" in the device locale.
                                                    String amountValue = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(amount));
                                                    etAmount.setText(amountValue);
                                                    discountCalculation(context, sections);
                                                }

                                                ViewGroup vgtaxCode = (ViewGroup) expandableViewGroup.findViewWithTag("taxCode~container~" + tag);
                                                if (vgtaxCode != null) {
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
                                        // Runs once per child row, including rows that are not
                                        // LinearLayouts or lack a String tag.
                                        resetCurrencyFieldVal(context, sections, false);

                                    }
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
                                        // Rows are matched to "serviceLines" entries by position;
                                        // if the array is absent or shorter than the row count,
                                        // getJSONObject or the null array throws and the remaining
                                        // rows are left unfilled.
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
                                                    String amountValue = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(amount));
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
                    // This block sits inside the section loop, so the tax amount and subtotal are
                    // recomputed after every section; with line-level tax the field shows the
                    // running total, which is complete only after the last section.
                    if ("LineLevel".equals(taxLevel)) {
                        if (vgTaxAmount != null) {
                            final EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
                            if (etTaxAmount != null) {
                                // totalLineTax is written with String.valueOf, not a fixed scale,
                                // so 12.5 plus 3.25 shows as "15.75" but a sum like 0.1 plus 0.2
                                // can show extra floating-point digits.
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
            // For copies from another invoice, the customer's invoice total and credits are
            // fetched for the copied customer and currency.
            if ("From_Another_Invoice".equals(tagName)) {
                String customerId = indexObjectActid.optString("customerId");
                String currencyCode = indexObjectActid.optString("currencyCode");
                getInvoiceTotalByCustomer(customerId, currencyCode);
                getCreditsByCustomer(customerId);
            }
        }
        return expandableViewGroup;
    }
}
