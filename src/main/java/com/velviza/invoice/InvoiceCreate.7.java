package com.velviza.invoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.ObjectCreate;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class InvoiceCreate extends ObjectCreate {
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    private String tagName;
    private String discountType = "";
    AppCommonUtil commonUtil;

    /**
     * Joins the non-empty address parts with bare commas in the order line 1, line 2, city, state,
     * country, zip. For example: "1 Main St,Springfield,IL,62701". A null address yields an empty
     * builder.
     */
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
                // A comma is added only when something already precedes the part, so there are no
                // leading or doubled separators when parts are missing.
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
     * Recomputes total, balance and amount due from the subtotal, discount, tax, shipping and paid
     * fields on the page. Rows that are absent count as zero.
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
                // Empty input or a lone decimal point counts as zero, so a field the user is still
                // typing in does not fail to parse.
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
                // A discount larger than the running subtotal is skipped entirely, not capped.
                // With subtotal 50 and discount 80, the total stays 50.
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
            // Shipping and handling counts toward the total only while its row is visible. A
            // hidden row with a value in it adds nothing.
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
                // The label's scale tag sets the number of decimals. A scale of "2" builds the
                // pattern "%.2f", so 10.5 is written as "10.50".
                String totalValue = String.format(Locale.getDefault(), "%." + scale + "f", totalAmount);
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
                // Paid amount is subtracted only after the total field has been written. The total
                // shows the gross figure, while the balance shows what remains after payment.
                totalAmount = totalAmount - paidValue;
            }
        }

        ViewGroup vgBalance = pageContainer.findViewWithTag("balance~container");
        if (vgBalance != null) {
            Double balance = totalAmount;
            EditText etBalance = vgBalance.findViewById(R.id.et_value);
            TextView tvLabel = vgBalance.findViewById(R.id.tv_label);
            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            // The balance is never shown as negative. An overpayment of 20 on a total of 100 with
            // 120 paid displays 0.00, not -20.00.
            if (balance < 0.0) {
                balance = 0.0;
            }
            if (scale == null || "".equals(scale)) {
                scale = "2";
            }
            if (etBalance != null) {
                etBalance.setText(String.format(Locale.getDefault(), "%." + scale + "f", balance));
            }
        }

        // These two calls must stay after the balance field is written. amountDueCalculation reads
        // the balance back from its text field, not from totalAmount.
        setCreditValue();
        amountDueCalculation();


    }

    /**
     * Amount due is the displayed balance plus the customer's existing balance, formatted to the
     * amount-due label's scale.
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
                // The customer's existing balance is added to the amount due unless the helper's
                // flag is exactly "N".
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
                // Amount due is clamped at zero, for example when the existing balance is a
                // negative credit larger than this invoice's balance.
                if (amountDueAmount < 0.0) {
                    amountDueAmount = 0.0;
                }
                if (scale == null || "".equals(scale)) {
                    scale = "2";
                }
                etAmountDue.setText(String.format(Locale.getDefault(), "%." + scale + "f", amountDueAmount));
            }
        }

    }

    /**
     * Subtracts the applied credit value from the amount due shown on screen. The total and
     * balance are not changed.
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
                // Each value is passed through convertExpoToBigDecimal and parsed again before
                // subtracting. Any exponent-style value is normalised first.
                amountDue = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amountDue));
                value = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(value));
                Double amountDueAmount = Double.parseDouble(amountDue) - Double.parseDouble(value);
                TextView tvLabel = vgAmountDue.findViewById(R.id.tv_label);

                String scale = (String) tvLabel.getTag(R.string.scale_tag);
                // Credits larger than the amount due leave it at zero rather than negative. With
                // 30 due and 50 in credits, the field shows 0.00.
                if (amountDueAmount < 0.0) {
                    amountDueAmount = 0.0;
                }
                if (scale == null || "".equals(scale)) {
                    scale = "2";
                }
                etAmountDue.setText(String.format(Locale.getDefault(), "%." + scale + "f", amountDueAmount));
            }
        }
        if (vgCreditsApplied != null) {
            EditText etCreditsApplied = vgCreditsApplied.findViewById(R.id.et_value);
            Button btCreditsApplied = vgCreditsApplied.findViewById(R.id.apply_action);
            // After credits are applied, the credit field is locked and the button becomes
            // "Remove". Both views must exist before either is changed.
            if (etCreditsApplied != null && btCreditsApplied != null) {
                etCreditsApplied.setEnabled(false);
                btCreditsApplied.setText("Remove");
            }
        }
    }

    public void addPromoValueToDiscount(String responseObject) {
        // An empty promo response is stored as "0" so the tag always holds a parseable number.
        if("".equals(responseObject)) {
            responseObject = "0";
        }
        ViewGroup vgPromoCode = pageContainer.findViewWithTag("promotionCode~container");
        if (vgPromoCode != null) {
            EditText etPromoCode = vgPromoCode.findViewById(R.id.et_value);
            Button btPromocode = vgPromoCode.findViewById(R.id.apply_action);
            // While a promotion is applied, the code field is locked and the button reads
            // "Remove".
            etPromoCode.setEnabled(false);
            // The promotion response value is stored as the promo field's tag before
            // discountCalculation runs, so it is in place when the discount is recomputed.
            etPromoCode.setTag(responseObject);
            btPromocode.setText("Remove");

            discountCalculation(this.context, this.sections);

        }
    }

    /**
     * Fills the customer total, paid and balance fields from the response. Keys that are absent
     * become zero through optString returning "".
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
                // Missing customer totals arrive as "" from optString and are shown as zero.
                if (("".equals(customerTotal)) || (".".equals(customerTotal)))
                    customerTotal = "0";
                total = Double.parseDouble(customerTotal);
                // An empty scale tag falls back to two decimals, giving "%.2f".
                if (!"".equals(scale)) {
                    customerTotal = String.format(Locale.getDefault(), "%." + scale + "f", total);
                } else {
                    customerTotal = String.format(Locale.getDefault(), "%.2f", total);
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
                    customerPaidAmount = String.format(Locale.getDefault(), "%." + scale + "f", total);
                } else {
                    customerPaidAmount = String.format(Locale.getDefault(), "%.2f", total);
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
                    customerBalance = String.format(Locale.getDefault(), "%." + scale + "f", total);
                } else {
                    customerBalance = String.format(Locale.getDefault(), "%.2f", total);
                }
                etExistingBalance.setText(customerBalance);
            }
            // Running the full recalculation refreshes total, balance, credits and amount due from
            // the newly filled customer figures.
            totalAmountCalculation();
        }
    }

    /**
     * existingBalance must be non-null. Its last comma-separated entry is taken as the balance.
     */
    public void invoiceCustomerBalance(String existingBalance) {
        ViewGroup vgExistingBalance = pageContainer.findViewWithTag("customerBalance~container");
        // The balance is the last entry of the comma-separated list
        String[] customerBalance = existingBalance.split(",");
        // The balance is the last entry with any "]" stripped. "[a,b,12.5]" gives "12.5".
        String s = customerBalance[customerBalance.length - 1].replaceAll("]", "");
        if (vgExistingBalance != null) {
            // An empty or "." balance entry is treated as zero.
            if (("".equals(s)) || (".".equals(s)))
                s = "0.0";
            s = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(s));
            EditText etExistingBalance = vgExistingBalance.findViewById(R.id.et_value);

            TextView tvLabel = vgExistingBalance.findViewById(R.id.tv_label);
            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            String amountValue;
            amountValue = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(s));
            etExistingBalance.setText(amountValue);
        }
        // Only amount due depends on the existing balance, so the full total recalculation is not
        // needed here.
        amountDueCalculation();
    }

    /**
     * Writes the credit limit to its field using the label's scale, or two decimals when the scale
     * is empty.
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
                creditLimit = String.format(Locale.getDefault(), "%." + scale + "f", total);
            } else {
                creditLimit = String.format(Locale.getDefault(), "%.2f", total);
            }
            etCreditLimit.setText(creditLimit);
        }
        // The credit display is refreshed once the new limit is written into its field.
        setCreditValue();
    }

    /**
     * Re-formats every currency field on the page and on each item or service line for the
     * currency change. A fixed discount is also converted from the previous currency.
     */
    public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean isChangeAmount) {
        commonUtil = new AppCommonUtil(context);
        String previousCurrency = "";
        Double discountDecimal = 0.00;
        ViewGroup vgSubTotalContainer = pageContainer.findViewWithTag("subTotal~container");
        if (vgSubTotalContainer != null) {
            // The current currency is read from the subtotal row before any field is reset, so the
            // fixed-discount conversion uses the currency shown before the change.
            TextView tvCurrency = vgSubTotalContainer.findViewById(R.id.tv_currency);
            previousCurrency = tvCurrency.getText().toString();
        }

        String[] currencyTagName = {"customerTotal", "customerPaidAmount", "subTotal", "discountAmount", "taxAmount", "total", "creditLimit", "creditsApplied", "customerBalance", "amountDue", "paidAmount", "balance", "shippingAndHandling"};
        // The tag names must match the "~container" tags used by the amount calculations above, or
        // those fields are not reset.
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
                                    // Item lines and service lines use different sets of amount
                                    // tags. Rows whose tag is null are skipped.
                                    if ("itemLines".equals(section.getLineType())) {
                                        String[] serviceCurrencyTagName = {"itemDiscount", "itemTax", "itemAmount", "unitPrice"};
                                        for (String tagName : serviceCurrencyTagName) {
                                            commonUtil.resetAmountFieldVal(tagName, pageContainer, childTag, isChangeAmount);
                                        }
                                    } else if ("serviceLines".equals(section.getLineType())) {
                                        String[] itemCurrencyTagName = {"unitPrice", "serviceDiscount", "serviceAmount"};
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
                // Only a "Fixed" discount is a currency amount, so only it is converted. Other
                // discount types are left as typed.
                if ("Fixed".equals(discountType)) {
                    String amountString = etDiscountValue.getText().toString();
                    if (("".equals(amountString)) || (".".equals(amountString))) {
                        amountString = "0.0";
                    }
                    Double amount = currencyConversion(Double.parseDouble(amountString), previousCurrency);
                    // The converted fixed discount is always written with two decimals, whatever
                    // scale the labels carry.
                    String discountDecimals = String.format(Locale.getDefault(),"%.2f", amount);
                    etDiscountValue.setText(discountDecimals);
                }
            }
        }
    }
}
