package com.velviza.invoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.InvoiceConfigData;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for creating or editing an invoice; adds per-line and total tax calculation on top of the
 * shared object create form.
 */
public class InvoiceCreate extends ObjectCreate {
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    /**
     * Field is shadowed inside taxAmountCalculation, where the spinner's current choice is read
     * for each line.
     */
    private String discountType = "";
    /**
     * When equal to "From_Another_Invoice", tax settings come from the source invoice's details
     * even in create mode.
     */
    private String tagName;
    AppCommonUtil commonUtil;

    /**
     * Method to find the Tax amount.
     * @param context - Context.
     * @param sections - list of section.
     * @param detailObject - object for details.
     * @param isFrom  -  indicate where it called from.
     */
    public void taxAmountCalculation(Context context, List<Section> sections,
                                     JSONObject detailObject, String isFrom) {
        // Recomputes the tax for each line and the invoice total from the current form fields,
        // then refreshes the grand total. The result depends on the taxation level (header or
        // line), the type (single or multi), the discount type and each rate's kind (percentage or
        // fixed).
        ViewGroup amountContainer = null, taxContainer = null;
        String totalTaxationType = "", taxationType = "";
        double totalSubTotal = 0.0;
        Double totalTax = 0.0;

        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();


        // Creating a fresh invoice takes the taxation level and type from the helper's defaults.
        // Editing, or creating from another invoice, reads them from the existing detail object
        // instead, so a copied invoice keeps its source's tax setup.
        if ("Create".equals(isFrom) && !"From_Another_Invoice".equals(tagName)) {
            totalTaxationType = renderHelper.getTaxationLevel();
            taxationType = renderHelper.getTaxationType();
        } else if ("Edit".equals(isFrom) || "From_Another_Invoice".equals(tagName)) {
            if (detailObject != null) {
                commonUtil = new AppCommonUtil(context);
                // The detail object's tax code decides the level: HeaderLevel uses its taxId,
                // LineLevel reads the type from its lines, and NoTax falls back to the helper's
                // defaults. A null level or detailObject leaves both types empty, so no per-line
                // tax is computed below and only the header total is written.
                String taxCodeLevel = commonUtil.taxCodeLevel(detailObject, objectId);
                if (taxCodeLevel != null) {
                    if ("HeaderLevel".equals(taxCodeLevel)) {
                        String taxIdValue = detailObject.optString("taxId");
                        taxationType = commonUtil.setTaxationType(taxIdValue, objectId);
                        totalTaxationType = "HEADER_LEVEL";

                    } else if ("LineLevel".equals(taxCodeLevel)) {
                        taxationType = commonUtil.getLineTaxType(detailObject, objectId);
                        totalTaxationType = "LINE_LEVEL";
                    } else if ("NoTax".equals(taxCodeLevel)) {
                        taxationType = renderHelper.getTaxationType();
                        totalTaxationType = renderHelper.getTaxationLevel();
                    }
                }
            }
        }

        // The subtotal field is read first because the line-level fixed-discount split divides by
        // it. An empty or lone "." entry counts as 0.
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

        // Four branches cover header or line level crossed with single or multi tax. Header level
        // reads one shared tax code from "taxCode~container"; line level reads each line's own
        // code from "taxCode~container~" plus the row tag.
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
                                // taxAmount is reset for every row so each line's tax field shows
                                // only that line's tax, while totalTax keeps adding up across all
                                // lines and sections.
                                double taxAmount = 0.0;
                                View view = container.getChildAt(j);
                                // Only LinearLayout children carrying a String tag are treated as
                                // line rows; the tag is the suffix that links the row to its
                                // amount, tax and tax code fields.
                                if (view != null && view instanceof LinearLayout) {
                                    String tag = (String) view.getTag();
                                    if (tag != null) {
                                        // amountContainer and taxContainer are declared outside
                                        // the loops, so a section that is neither serviceLines nor
                                        // itemLines reuses the containers found for the previous
                                        // row.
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
                                                // An empty amount is treated as 0.00 before parsing.
                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                // The parsed amount is turned back into a plain
                                                // decimal string, so later parsing never meets
                                                // exponent notation.
                                                amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                                                // The discount spinner offers "%" or "Fixed"; any
                                                // other choice leaves the line amount undiscounted.
                                                if ("%".equals(discountType)) {
                                                    // For a percentage discount, getDiscountAmount
                                                    // returns the discount for this amount, and an empty
                                                    // result counts as no discount.
                                                    String discountAmount = getDiscountAmount(amount);
                                                    if ("".equals(discountAmount)) {
                                                        discountAmount = "0.00";
                                                    }
                                                    amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
                                                } else if ("Fixed".equals(discountType)) {
                                                    Double fixedAmount = 0.0;
                                                    // At header level a fixed discount is shared equally
                                                    // across all line rows, not by amount. Example: a 30
                                                    // discount over 3 rows takes 10 off each line,
                                                    // whatever its size.
                                                    int totalNoOfRows = getNoOfRows(sections);
                                                    String discountAmount = getDiscountAmount(amount);

                                                    // With no rows counted, fixedAmount stays 0 and the
                                                    // line amount is used undiscounted.
                                                    if (totalNoOfRows >= 1) {
                                                        fixedAmount = Double.parseDouble(discountAmount) / totalNoOfRows;
                                                    }

                                                    amount = String.valueOf(Double.parseDouble(amount) - fixedAmount);
                                                }

                                                // At header level one tax code field applies to
                                                // every line, so each line uses the same rate.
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
                                                        // An empty rate value counts as 0.0, so the tax
                                                        // comes out as 0 rather than failing to parse.
                                                        if ("".equals(taxRateValue)) {
                                                            taxRateValue = "0.0";
                                                        }
                                                        // A PERCENTAGE rate is a percent of the discounted
                                                        // line amount. Example: 250 at 8 gives 20.
                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                            Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                            totalTax = totalTax + singleTax;
                                                            taxAmount = taxAmount + singleTax;
                                                        } else if ("FIXED".equals(taxRateType)) {
                                                            // A fixed rate only applies when the discounted line
                                                            // amount is above zero; zero or negative lines keep
                                                            // a tax of 0.
                                                            if (Double.parseDouble(amount) > 0) {
                                                                double taxvalue = Double.parseDouble(taxRateValue);
                                                                // The fixed rate is passed through
                                                                // currencyConversion with the user's currency code
                                                                // before it is added.
                                                                taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                totalTax = taxvalue;
                                                                taxAmount = taxAmount + taxvalue;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The line's tax field is written even when no tax
                                            // code is set, showing 0.0 so stale values are
                                            // replaced.
                                            if (etTax != null) {
                                                etTax.setText(String.valueOf(taxAmount));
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
                                                    // At line level a fixed discount is split in
                                                    // proportion to each line's share of the subtotal.
                                                    // Example: a 30 discount with a subtotal of 300
                                                    // takes 10 off a line of 100 and 20 off a line of
                                                    // 200.
                                                    amount = String.valueOf(Double.parseDouble(amount) - (Double.parseDouble(amount) / totalSubTotal) * Double.parseDouble(discountAmount));
                                                }

                                                // At line level every row has its own tax code
                                                // field, keyed by the row tag.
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
                                                                totalTax = totalTax + taxvalue;
                                                                taxAmount = taxAmount + taxvalue;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (etTax != null) {
                                                etTax.setText(String.valueOf(taxAmount));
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
                                                    // Equal share of a fixed discount per row, as in the
                                                    // header-level single-tax branch: 40 over 4 rows
                                                    // takes 10 off each line.
                                                    int totalNoOfRows = getNoOfRows(sections);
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
                                                        JSONArray objectArray = ((DropDown) Object).getObjectArray();
                                                        String isMultiTax = ((DropDown) Object).getSubject();

                                                        // A code whose subject is "N" holds one rate in its
                                                        // own type code and type; any other value means the
                                                        // rate ids are listed in objectArray and looked up
                                                        // one by one in the tax configuration.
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
                                                            // FLAT means each listed tax is charged on the same
                                                            // discounted line amount and the results are summed.
                                                            // Only FLAT and STACKED are handled; any other type
                                                            // code leaves this line's tax at 0.
                                                            if (objectArray != null && objectArray.length() > 0 && "FLAT".equals(taxationType1)) {
                                                                for (int k = 0; k < objectArray.length(); k++) {
                                                                    String taxIdString = objectArray.optString(k);

                                                                    // When the tax configuration map is null or empty,
                                                                    // every listed id is skipped and the line tax stays
                                                                    // 0.
                                                                    if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                        JSONObject jsonObject1 = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdString);

                                                                        String taxRateType = jsonObject1.optString("taxRateType");
                                                                        String taxRateValue = jsonObject1.optString("taxRateValue");
                                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                                            Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                                            totalTax = totalTax + singleTax;
                                                                            taxAmount = taxAmount + singleTax;
                                                                        } else if ("FIXED".equals(taxRateType)) {
                                                                            // At header level a FIXED rate inside a multi-tax
                                                                            // code is split evenly over all line rows, so that
                                                                            // summing the line taxes gives the fixed amount
                                                                            // once. Example: a fixed 12 over 3 rows adds 4 to
                                                                            // each line.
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
                                                                // tempAmount starts at the discounted line amount
                                                                // and is raised by every tax applied in this loop;
                                                                // amount itself is left unchanged, so FIXED entries
                                                                // still test the discounted amount rather than the
                                                                // compounded one.
                                                                double tempAmount = Double.parseDouble(amount);

                                                                for (int k = 0; k < objectArray.length(); k++) {
                                                                    String taxIdString = objectArray.optString(k);

                                                                    if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                        JSONObject jsonObject1 = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdString);

                                                                        String taxRateType = jsonObject1.optString("taxRateType");
                                                                        String taxRateValue = jsonObject1.optString("taxRateValue");
                                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                                            // In a stacked code each percentage is charged on
                                                                            // tempAmount, which already holds the line amount
                                                                            // plus every tax applied before it, so the order of
                                                                            // ids in objectArray changes the result. Example:
                                                                            // amount 100 with 10% then 5% gives 10, then 5.5 on
                                                                            // 110, so 15.5 in all against 15 for a flat code.
                                                                            Double singleTax = (Double.parseDouble(taxRateValue) / 100) * tempAmount;
                                                                            totalTax = totalTax + singleTax;
                                                                            tempAmount = tempAmount + singleTax;
                                                                            taxAmount = taxAmount + singleTax;
                                                                        } else if ("FIXED".equals(taxRateType)) {
                                                                            // Even per-row split of a fixed component, as in the
                                                                            // flat branch, before it is added into the
                                                                            // compounding base.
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
                                                etTax.setText(String.valueOf(taxAmount));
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
                                                    // Proportional split of a fixed discount, as in the
                                                    // single-tax line-level branch: a line of 50 in a
                                                    // subtotal of 250 carries one fifth of the discount.
                                                    amount = String.valueOf(Double.parseDouble(amount) - (Double.parseDouble(amount) / totalSubTotal) * Double.parseDouble(discountAmount));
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

                                                        // Same split as the header-level multi-tax branch:
                                                        // "N" means a single rate on the code itself,
                                                        // otherwise the listed ids are resolved from the tax
                                                        // configuration.
                                                        if ("N".equalsIgnoreCase(isMultiTax)) {
                                                            String taxRateType = ((DropDown) Object).getTypeCode();
                                                            String taxRateValue = ((DropDown) Object).getType();
                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                Double singleTax = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                                                totalTax = totalTax + singleTax;
                                                                taxAmount = taxAmount + singleTax;
                                                            } else if ("FIXED".equals(taxRateType)) {
                                                                // A fixed rate is only charged on lines whose
                                                                // discounted amount is above zero, so empty or fully
                                                                // discounted lines get no tax.
                                                                if (Double.parseDouble(amount) > 0) {
                                                                    double taxvalue = Double.parseDouble(taxRateValue);
                                                                    taxvalue = currencyConversion(taxvalue, baseCurrency);
                                                                    totalTax = totalTax + taxvalue;
                                                                    taxAmount = taxAmount + taxvalue;
                                                                }
                                                            }
                                                        } else {
                                                            // FLAT sums each listed rate on the same discounted
                                                            // amount, with no tax charged on another tax.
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
                                                                            // At line level a FIXED component is charged in full
                                                                            // on every line, since each line carries its own tax
                                                                            // code; no per-row split is made here.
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
                                                                // The stacked run starts from the discounted line
                                                                // amount and grows as each tax is added, so later
                                                                // taxes in the list are charged on earlier ones.
                                                                double tempAmount = Double.parseDouble(amount);
                                                                for (int k = 0; k < objectArray.length(); k++) {
                                                                    String taxIdString = objectArray.optString(k);

                                                                    if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                        JSONObject jsonObject1 = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdString);
                                                                        String taxRateType = jsonObject1.optString("taxRateType");
                                                                        String taxRateValue = jsonObject1.optString("taxRateValue");
                                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                                            // Same compounding as the header-level stacked
                                                                            // branch: 200 with 8% then 2% gives 16, then 4.32 on
                                                                            // 216, so the line tax is 20.32.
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
                                                etTax.setText(String.valueOf(taxAmount));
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
        // stored in the label's scale tag. Example: a scale of 2 shows 12.5 as 12.50 in the device
        // locale.
        ViewGroup taxAmountContainer = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");

        if (taxAmountContainer != null) {
            EditText etTax = (EditText) taxAmountContainer.findViewById(R.id.et_value);
            TextView tvLabel = (TextView) taxAmountContainer.findViewById(R.id.tv_label);
            String scale = (String) tvLabel.getTag(R.string.scale_tag);
            if (etTax != null) {
                etTax.setText(String.valueOf(String.format(Locale.getDefault(), "%." + scale + "f", totalTax)));
            }
        }

        // Tax must be written before the grand total is recomputed, since the total is derived
        // from the fields set above.
        totalAmountCalculation();
    }

}
