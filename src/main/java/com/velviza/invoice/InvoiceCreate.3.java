package com.velviza.invoice;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.common.ObjectCreate;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCreate extends ObjectCreate {
    private ViewGroup vgCurrencyCode;
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    private boolean isInvoiceEditable = true;
    private List<Map<String, DropDown>> billingList = new ArrayList<>();
    private List<Map<String, DropDown>> shippingList = new ArrayList<>();
    private List<String> billingAddressesList = new ArrayList<>();
    private List<String> shippingAddressesList = new ArrayList<>();
    private List<String> phoneNumberList = new ArrayList<>();
    private List<String> emaillist = new ArrayList<>();
    private String discountType = "";
    InvoiceConstants invoiceConstants;

    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated,
                               String objectData, ViewGroup vgPageContainer) {
        ViewGroup vgContainer = null;
        JSONObject objectDetail = null;
        EditText etSalesRep = null;
        pageContainer = vgPageContainer;
        // Any source name containing "Contacts" is reduced to plain "Contacts", so every contact
        // variant reaches the same case below.
        if (fromObj.contains("Contacts")) {
            fromObj = "Contacts";
        }
        try {
            // If parsing fails, objectDetail stays null. The address, sales rep and payment term
            // updates are then skipped, but the per-customer lookups further down still run with
            // the id.
            objectDetail = new JSONObject(objectData);
        } catch (JSONException e) {
            Log.d("InvoiceCreate", "onObjectSelect: " + e.getMessage());
        }
        String currencyCode = null;
        switch (fromObj) {
            case "Select CustomerName":
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                // The four lists are cleared before the new customer's details are loaded, so
                // entries from a previously selected customer never mix with the new ones.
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
                        etSalesRep.setText(objectDetail.optString("assigneeObjectRefName"));
                        String assigneeObjectRefId = objectDetail.optString("assigneeObjectRefId");
                        String assigneeObjectId = objectDetail.optString("assigneeObjectId");
                        // The tag is set only when both ids are non-empty. Its form is "ref||id",
                        // e.g. "12||34". If either id is missing, any earlier tag stays on the
                        // field.
                        if (assigneeObjectRefId != null && assigneeObjectId != null && !"".equals(assigneeObjectRefId) && !"".equals(assigneeObjectId)) {
                            etSalesRep.setTag(assigneeObjectRefId + "||" + assigneeObjectId);
                        }
                    }
                    String paymentTermId = objectDetail.optString("paymentTermId");
                    String paymentTermName = objectDetail.optString("paymentTerm");
                    // The currency code is read from the currency view only when that view is
                    // present. Otherwise it stays null and is passed on as null to the invoice
                    // total lookup.
                    if (vgCurrencyCode != null) {
                        TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                        if (tvValue != null) {
                            currencyCode = tvValue.getText().toString();
                        }
                    }
                    updatePaymentTerm(paymentTermId,paymentTermName);
                }
                // These lookups run whenever a customer is selected, even when objectDetail could
                // not be parsed.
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

        // The search-select field of the matching case gets the display text and id. An
        // unrecognised source leaves vgContainer null, so nothing is updated.
        if (vgContainer != null) {
            DataPopulation.updateSearchSelectValue(vgContainer, data, id, null);
        }

    }

    /**
     * This method is called to validate the discount value against the selected discount type (spinner)
     * and recalculate the discount and tax amounts
     */
    public void setDiscountValue() {
        Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
        EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
        if (spDiscountType != null && etDiscountValue != null) {
            // The selected type is kept in a field, so later code sees the last validated type.
            discountType = spDiscountType.getSelectedItem().toString();
            String discountValue = etDiscountValue.getText().toString();
            if ("%".equals(discountType)) {
                // An empty field or a lone "." becomes 0 so that parseDouble does not throw on it.
                if ("".equals(discountValue) || ".".equals(discountValue)) {
                    discountValue = "0";
                }
                // A percentage above 100 resets the field to "0". For example, 150 becomes 0,
                // while 100 itself is kept.
                if (!"".equals(discountValue) && Double.parseDouble(discountValue) > 100) {
                    etDiscountValue.setText("0");
                }
            } else if ("Fixed".equals(discountType)) {
                ViewGroup vgSubTotal = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                if (vgSubTotal != null) {
                    EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
                    if (etSubTotal != null) {
                        String subTotal = etSubTotal.getText().toString();
                        // An empty subtotal counts as 0, so any positive fixed discount is then
                        // reset.
                        if ("".equals(subTotal)) {
                            subTotal = "0";
                        }
                        if ("".equals(discountValue) || ".".equals(discountValue)) {
                            discountValue = "0";
                        }
                        // A fixed discount larger than the subtotal resets the field to "0". For
                        // example, subtotal 80 with discount 100 gives 0, and discount 80 is kept.
                        if (!"".equals(discountValue) && Double.parseDouble(discountValue) > Double.parseDouble(subTotal)) {
                            etDiscountValue.setText("0");
                        }
                    }
                }
            }
            // Recalculation runs after validation so that it uses the corrected field. Discount is
            // computed before tax so that tax sees the discounted amount.
            discountCalculation(context, sections);
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType);
        }
    }

    /**
     * This method is called to update the credit values based on credit limit and total amount
     */
    public void setCreditValue() {
        // Stays "0" when the credits field is missing, empty or just ".".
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
            if ("".equals(creditsApplied) || ".".equals(creditsApplied)) {
                creditsApplied = "0";
            }
        }
        if (vgCreditLimit != null) {
            etCreditLimit = (EditText) vgCreditLimit.findViewById(R.id.et_value);
            if (etCreditLimit != null) {
                String creditLimit = etCreditLimit.getText().toString();
                if ("".equals(creditLimit)) {
                    creditLimit = "0";
                }
                // Credit entry is possible only with a positive limit. A limit of zero or an empty
                // limit disables both the field and the button.
                if (Double.parseDouble(creditLimit) > 0) {
                    if (etCreditsApplied != null && btCreditsApplied != null) {
                        // The field is re-enabled only while the button reads "Apply". With any
                        // other label, the field keeps its current enabled state, though the
                        // button itself is enabled.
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
                                // A total of zero or less puts the button back to "Apply" and
                                // re-enables the field.
                                if (Double.parseDouble(totalAmount) <= 0) {
                                    etCreditsApplied.setEnabled(true);
                                    btCreditsApplied.setText("Apply");
                                }
                                // Credits are capped at the total. For example, total 30 with
                                // credits 40 sets the field to 30.
                                if (Double.parseDouble(creditsApplied) > Double.parseDouble(totalAmount)) {
                                    etCreditsApplied.setText(totalAmount);
                                }
                                // When the total exceeds the limit, credits are also capped at the
                                // limit. For example, limit 50, total 200 and credits 120 give 50.
                                // Both checks compare the credits value read at the start, not the
                                // text just written.
                                if (Double.parseDouble(creditLimit) > 0 && Double.parseDouble(totalAmount) > Double.parseDouble(creditLimit)) {
                                    if (Double.parseDouble(creditsApplied) > Double.parseDouble(creditLimit)) {
                                        etCreditsApplied.setText(creditLimit);
                                    }
                                }
                            }
                        }
                    }
                } else {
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
        // A null or empty object leaves every spinner selection unchanged.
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
                // Addresses are matched by the display string built by setAddressFields, not by
                // id. If nothing matches, the current selection stays.
                StringBuilder billingAddressStr = setAddressFields(billingAddress);
                for (index1 = 0; index1 < spBillingAddress.getCount(); index1++) {
                    if (billingAddressStr.toString().equals(spBillingAddress.getItemAtPosition(index1))) {
                        spBillingAddress.setSelection(index1);
                        break;
                    }
                }
            }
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
                    // Each invoice phone number is tried in turn, so the last one found in the
                    // spinner ends up selected.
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
                    // As with phone numbers, the last matching email wins.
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

        // A null object leaves all lists and spinners untouched.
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
            // In "Edit", the shipping and billing arrays are merged, shipping first, into one
            // list. Each entry is then routed by its own addressType.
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
                addresses = objectDetail.optJSONArray("addresses");
            }
            // Only entries whose type is "Billing Address" or "Shipping Address" are listed. Other
            // types are skipped, though the adapters are still rebuilt.
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.optJSONObject(i);
                String addressId = address.optString("addressId");
                String addressType = address.optString("addressType");
                if ("Billing Address".equals(addressType)) {
                    // With the flag set, the first billing entry starts a fresh list and later
                    // ones append to it. With the flag unset, entries append to the existing list.
                    if (isNewBillingAddress) {
                        billingAddressesList = new ArrayList<>();
                        isNewBillingAddress = false;
                    }
                    StringBuilder billingAddress = setAddressFields(address);
                    DropDown billingAddr = new DropDown();
                    billingAddr.setId(addressId);
                    billingAddr.setName(billingAddress.toString());
                    billingAddressesList.add(billingAddress.toString());
                    // The map is keyed by display text, so two identical addresses keep one map
                    // entry, the last one's id, while the list shows both.
                    billing.put(billingAddress.toString(), billingAddr);
                    // The same map object is added once per billing address, so billingList holds
                    // repeated references to it.
                    billingList.add(billing);
                    invoiceConstants.setBillingList(billing);
                } else if ("Shipping Address".equals(addressType)) {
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
                // The adapters are rebuilt on every pass, so the spinners end up showing the full
                // lists after the last address.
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
            // "Edit" reads the customer-prefixed keys. Other callers read the plain keys.
            if ("Edit".equals(isFrom)) {
                phoneNumbers = objectDetail.optJSONArray("customerPhoneNumbers");
            } else {
                phoneNumbers = objectDetail.optJSONArray("phoneNumbers");
            }
            for (int index = 0; index < phoneNumbers.length(); index++) {
                JSONObject phoneObject = phoneNumbers.optJSONObject(index);
                String phoneNumber = phoneObject.optString("phoneNumber");
                String communicationId = phoneObject.optString("communicationId");
                // The first number replaces the list only when a new list was requested. After
                // that, entries are appended.
                if (isNewPhoneNumber) {
                    phoneNumberList = new ArrayList<>();
                    isNewPhoneNumber = false;
                }
                DropDown phoneNo = new DropDown();
                phoneNo.setId(communicationId);
                phoneNo.setName(phoneNumber);
                phoneNumberList.add(phoneNumber);
                // Duplicate numbers collapse to one map entry keyed by the number, with the last
                // communicationId kept.
                phone.put(phoneNumber, phoneNo);
                invoiceConstants.setPhoneList(phone);
                Spinner spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumber");
                ArrayAdapter<String> phoneAdapter;
                if (spPhoneNumber != null) {
                    phoneAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, phoneNumberList);
                    phoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spPhoneNumber.setAdapter(phoneAdapter);
                }
            }

            if ("Edit".equals(isFrom)) {
                emailAddresses = objectDetail.optJSONArray("customerEmailAddresses");
            } else {
                emailAddresses = objectDetail.optJSONArray("emailAddresses");
            }
            for (int index = 0; index < emailAddresses.length(); index++) {
                JSONObject emailObject = emailAddresses.optJSONObject(index);
                String emailAddress = emailObject.optString("emailAddress");
                String communicationId = emailObject.optString("communicationId");
                // Works like the phone list: a fresh list on the first entry when asked, appends
                // afterwards.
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
        // The mandatory marker is shown only when a label exists, the setting marks the field
        // mandatory, and this is not an advanced search. Otherwise the label is just set to black.
        if (tvInvoiceNumberLabel != null && jsonToView.isInvoiceNumberMandatory() && !"AdvancedSearch".equals(actionType)) {
            viewMandatory.setVisibility(View.VISIBLE);
        } else if (tvInvoiceNumberLabel != null) {
            tvInvoiceNumberLabel.setTextColor(Color.BLACK);
        }
        if (tvInvoiceNumber != null) {
            // "Y" means the number is auto generated. The field then shows a hint and is locked,
            // except in advanced search where it can still be typed into as a filter.
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                    tvInvoiceNumber.setHint("Auto generated number");
                // Text is cleared only for an editable record that is not being edited, so an
                // existing number stays visible on edit.
                if (isInvoiceEditable && !"Edit".equals(actionType)) {
                    tvInvoiceNumber.setText("");
                }
                if (!"AdvancedSearch".equals(actionType)) {
                    tvInvoiceNumber.setEnabled(false);
                    tvInvoiceNumber.setFocusable(false);
                }
            } else if (tvInvoiceNumberLabel != null) {
                if (isInvoiceEditable && !"Edit".equals(actionType)) {
                    tvInvoiceNumber.setText("");
                }
                tvInvoiceNumber.setHint(tvInvoiceNumberLabel.getText().toString());
                // The field is opened for typing only when the invoice is editable.
                if (isInvoiceEditable) {
                    tvInvoiceNumber.clearFocus();
                    tvInvoiceNumber.setEnabled(true);
                    tvInvoiceNumber.setFocusable(true);
                    tvInvoiceNumber.setFocusableInTouchMode(true);
                }
            }
        }
    }

}
