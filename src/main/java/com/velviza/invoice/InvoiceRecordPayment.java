/*
 * Records a payment against one invoice from a form that shows the amount, currency, payment date,
 * payment method, reference, notes and a mark-as-paid switch. The invoice JSON passed to
 * intInvoiceRecordPayment must be set before the view is created, because onCreateView fills the
 * form from it. When the existing-balance setting is not "N", the view also asks the server for
 * the customer's other unpaid invoices, sums their balances, and lets the user open
 * RecordPaymentList with dueAmountArray. On Save, retrieveValueFromFragment checks the form and
 * builds the request, onOptionsItemSelected adds the "payments" array, and recordPayment posts it,
 * either at once or after an over-payment confirmation that comes back through onAlertResponse.
 * Every server reply returns to onHttpResponse and is told apart by its tag string.
 */
package com.velviza.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceRecordPayment extends Fragment implements
        OnHttpResponse, OnAppClick, OnAlertResponse {

    /**
     * Set by intInvoiceRecordPayment and used to show the date picker. setListContainerAction
     * replaces it with the child fragment manager, so date pickers opened after the list has been
     * shown use that manager instead.
     */
    private FragmentManager fragmentManager;
    /**
     * The invoice "id". It is sent as invoiceId when unpaid invoices are fetched, and it selects
     * the overview page opened after a successful save.
     */
    private String objectRefId;
    /**
     * The invoiceNumber, shown as the action bar title whenever the fragment becomes visible.
     */
    private String objectRefName;
    /**
     * The inflated root. Save reads every form value from it, and the over-payment alert is
     * anchored to it.
     */
    private ViewGroup containerView;
    private Context context;
    private AppCommonUtil commonUtil;
    /**
     * The raw invoice JSON string. It is parsed again by each method that needs it rather than
     * kept as a parsed object.
     */
    private String detailData;
    /**
     * Holds the amount EditText et_value and the currency label tv_currency. The amount starts as
     * amountDue and is overwritten with the summed balance when the unpaid-invoice list arrives.
     */
    ViewGroup amountContainer;
    private ViewGroup paymentTypeContainer, paymentDateContainer,
            noOfInvoicesContainer;
    private ViewGroup balanceAmountContainer;
    ViewGroup listContainer;
    private ViewGroup creditBalanceContainer;
    /**
     * The request built on the last Save. It is kept so onAlertResponse can post it after the user
     * confirms an over-payment.
     */
    private JSONObject payObject;
    /**
     * The invoice amountDue as text. It also fills the balance field until the server total
     * replaces it.
     */
    private String amount;
    private InvoiceHelper invoiceHelper;
    /**
     * A single object reused on every Save. retrieveValueFromFragment only adds or overwrites
     * keys, so keys written by an earlier attempt stay in it.
     */
    private JSONObject retrivalObject;
    private View creditBalanceView;
    private String customerId;
    private String currencyCode;
    /**
     * Index 0 holds the current invoice, written by getExistingInvoiceDetails. Indexes 1 and up
     * hold the unpaid invoices from the getListView reply, in server order.
     */
    private JSONArray dueAmountArray;
    /**
     * A static map that outlives this instance and is replaced in onCreateView. Here it is only
     * read, by consecutive string keys starting at "0", when Save builds the payments array.
     */
    public static Map<String,JSONObject> paymentObjectMap;


    /**
     * Initialize the fragment manager and invoice detail.
     * @param fragmentManager Fragment Manager
     * @param detailData invoice detail data
     */
    public void intInvoiceRecordPayment(FragmentManager fragmentManager,
                                             String detailData) {
        // Both values are read by onCreateView and by the click handlers, so this must run before
        // the fragment is added.
        this.fragmentManager = fragmentManager;
        this.detailData = detailData;
    }

    /**
     * Inflates the form, wires the date and payment-method pickers, and fills the amount and
     * currency from detailData. Depending on the existing-balance setting, it either hides the
     * balance section or shows it and starts the unpaid-invoice request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invoice_record_payment, container, false);

        paymentTypeContainer = (LinearLayout) view
                .findViewById(R.id.payment_type_container);
        paymentDateContainer = (LinearLayout) view
                .findViewById(R.id.payment_date_container);
        amountContainer = (LinearLayout) view
                .findViewById(R.id.amount_container);
        this.balanceAmountContainer = (LinearLayout) view.findViewById(R.id.balance_amount_container);
        ViewGroup balanceAmountContainer = (LinearLayout) view.findViewById(R.id.balance_amount_container);
        noOfInvoicesContainer = (LinearLayout) view.findViewById(R.id.no_of_invoice_container);
        listContainer = (RelativeLayout) view.findViewById(R.id.list_value_container);
        ViewGroup markasPaidContainer = (LinearLayout) view.findViewById(R.id.mark_as_paid_container);
        creditBalanceContainer = (LinearLayout) view.findViewById(R.id.credit_note_container);
        creditBalanceView = view.findViewById(R.id.credit_balance_view);

        View markAsPaidView = view.findViewById(R.id.mark_as_paid_view);
        View noOfInvoiceView = view.findViewById(R.id.no_of_invoice_view);
        View balance_amount_view = view.findViewById(R.id.balance_amount_view);

        // This state is created fresh on each view creation, so the payment map and due array
        // never carry data over from a previous view of this fragment.
        containerView = (ViewGroup) view;
        retrivalObject = new JSONObject();
        context = getActivity();
        dueAmountArray = new JSONArray();
        paymentObjectMap = new HashMap<>();
        invoiceHelper=new InvoiceHelper(context);
        // The credit balance stays hidden until "Credit Note" is chosen and the CustomerCredits
        // reply arrives.
        creditBalanceContainer.setVisibility(View.GONE);
        creditBalanceView.setVisibility(View.GONE);
        commonUtil = new AppCommonUtil(context);
        // setPaymentDateAction uses commonUtil for today's date, so commonUtil must be created on
        // the line above this call.
        setPaymentDateAction(paymentDateContainer);
        setPaymentTypeAction(paymentTypeContainer);

        if (detailData != null) {
                try {
                    JSONObject indexObject = new JSONObject(detailData);
                    amount = indexObject.optString("amountDue");
                    objectRefId = indexObject.optString("id");
                    objectRefName = indexObject.optString("invoiceNumber");
                    customerId = indexObject.optString("customerId");
                    currencyCode = indexObject.optString("currencyCode");
                    if (amountContainer != null) {
                        EditText amountValue = (EditText) amountContainer
                                .findViewById(R.id.et_value);
                        TextView currencyField =(TextView) amountContainer
                                .findViewById(R.id.tv_currency);
                        currencyField.setText(indexObject.optString("currencyCode"));
                        // The amount is shown with two decimals and a dot separator, so "1234.5"
                        // is displayed as "1234.50".
                        amountValue.setText(String.valueOf(String.format(Locale.US,"%.2f", Double.parseDouble(amount))));
                    }


                } catch (JSONException e) {
                    Log.d("InvoiceRecordPayment:",
                            "onCreateView: " + e.getMessage());
                }
         // Sets the action bar title to the invoice number, which is only known when detailData
         // was parsed.
         onHiddenChanged(false);
        }
        String existingBalanceEnable =invoiceHelper.getIsExistingBalanceEnable();

                // "N" hides the balance, invoice-count and list rows. Any other value, including
                // none, shows them and fetches the unpaid invoices.
                if("N".equals(existingBalanceEnable) ){
                    balanceAmountContainer.setVisibility(View.GONE);
                    balance_amount_view.setVisibility(View.GONE);
                    noOfInvoicesContainer.setVisibility(View.GONE);
                    noOfInvoiceView.setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                }
                else {
                    balanceAmountContainer.setVisibility(View.VISIBLE);
                    noOfInvoicesContainer.setVisibility(View.VISIBLE);
                    balance_amount_view.setVisibility(View.VISIBLE);
                    noOfInvoiceView.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.VISIBLE);
                    // With existing balances on, mark-as-paid is forced on and hidden, so
                    // retrieveValueFromFragment always sends markAsPaid "Y".
                    markasPaidContainer.setVisibility(View.GONE);
                    markAsPaidView.setVisibility(View.GONE);
                    Switch paidSwitch = (Switch) markasPaidContainer.findViewById(R.id.sw_value);
                    paidSwitch.setChecked(true);
                    EditText balanceValueField = (EditText) balanceAmountContainer.findViewById(R.id.et_balance_amount);
                    balanceValueField.setEnabled(false);
                    // This is a placeholder until onHttpResponse "getListView" writes the summed
                    // balance.
                    balanceValueField.setText(amount);
                    String url = "dao/v6/invoice?a=getAllUnpaidDbInvoicesByCustomer";
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("customerId",customerId));
                    params.add(new VelvizaNameValuePair("invoiceId",objectRefId));
                    params.add(new VelvizaNameValuePair("sessionKey",
                            VelvizaGlobalConfigData.getSessionKey()));
                    // The reply is handled in onHttpResponse under the tag "getListView", which
                    // fills the invoice count, the balance and dueAmountArray.
                    commonUtil.executeHttpCall(context, url, params, this,"post", "getListView", false, true);
                }
        if (listContainer != null)
        {
            listContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonUtil = new AppCommonUtil(context);
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    // The list screen opens only when the connectivity check passes; offline taps
                    // do nothing.
                    if(commonUtil.isConnectingToInternet())
                    {
                        setListContainerAction();
                    }
                }
            });
        }
        return view;

    }

    /**
     * Set the payment type action when user click the payment type. Opens the
     * payment method options and sets the chosen value back to the value field.
     */
    private void setPaymentTypeAction(final ViewGroup paymentTypeContainer) {
        final TextView valueField =
                (TextView) paymentTypeContainer.findViewById(R.id.tv_value);
        final ViewGroup vgValueContainer = (ViewGroup) paymentTypeContainer
                .findViewById(R.id.rl_value_container);
        final ImageView ivRemove = (ImageView) paymentTypeContainer
                .findViewById(R.id.iv_remove);
        ivRemove.setImageResource(R.drawable.ic_action_next_item);
        vgValueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, v);
                // The selectable options are read from the value container's tag, filled by
                // updateSelectListValues below, and passed to the options screen together with the
                // text and icon views it updates.
                Object options = vgValueContainer.getTag();
                CommonOptionsList commonOptionsList = new CommonOptionsList();
                commonOptionsList.initCommonOptionsList(valueField,
                        ivRemove, options, null);
                Bundle bundle = new Bundle();
                bundle.putString("modifiedLabel", "Payment Methods");
                bundle.putString("tagName", "paymentMethod");
                bundle.putString("isFrom", "Create");
                bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
                commonOptionsList.setArguments(bundle);
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(commonOptionsList, "CommonOptions");
                }
            }
        });
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher below, and an empty payment type makes
                // the next Save show the "Please Select Payment Type" alert.
                valueField.setText("");
                valueField.setTag(null);
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                creditBalanceContainer.setVisibility(View.GONE);
                AppCommonUtil.hideSoftKeyboard(context, v);
            }
        });
        // Loads the invoice payment-method list into the container so the click handler above has
        // options to show.
        AppCommonUtil.updateSelectListValues(paymentTypeContainer,
                invoiceHelper.getPaymentMethodList());
        if (valueField != null)
            /*
             * Fetch the customer's credits when "Credit Note" is selected,
             * otherwise hide the credit balance.
             */
        {
            valueField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only the exact label "Credit Note" triggers the request. Each change back to
                    // that label sends a new one, and its reply is handled under
                    // "CustomerCredits".
                    if ("Credit Note".equals(valueField.getText().toString()) ) {
                        String url = "dao/v6/invoice?a=getTotalCreditsForCustomer";
                        ConnectionList params = new ConnectionList();
                        params.add(new VelvizaNameValuePair("currencyCode",currencyCode));
                        params.add(new VelvizaNameValuePair("customerId",customerId));
                        params.add(new VelvizaNameValuePair(
                                "sessionKey", VelvizaGlobalConfigData
                                .getSessionKey()));
                        commonUtil.executeHttpCall(context, url, params,
                                InvoiceRecordPayment.this, "get",
                                "CustomerCredits", false, true);
                    }
                    else
                    {
                        // Any other method hides the credit row. The insufficient-credit check at
                        // Save then skips, because it also requires the "Credit Note" label.
                        creditBalanceContainer.setVisibility(View.GONE);
                        creditBalanceView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Set the date value to the text
     * @param paymentDateContainer payment date container
     */
    private void setPaymentDateAction(ViewGroup paymentDateContainer) {
        final TextView valueField = (TextView) paymentDateContainer
                .findViewById(R.id.date_value);
        // The date defaults to today's date as formatted by AppCommonUtil, and that text is sent
        // unchanged as paymentDate.
        valueField.setText(commonUtil.getCurrentDate());
        valueField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, v);
                valueField.setEnabled(false);
                DialogFragment newFragment = new DatePicker(valueField,
                        true, null);
                // Uses whichever manager fragmentManager holds at the moment of the tap, which is
                // the one from intInvoiceRecordPayment or the child manager set by
                // setListContainerAction.
                newFragment.show(fragmentManager, "datePicker");
                // Prevent user from clicking again to bring up additional copies of the date picker.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        valueField.setEnabled(true);
                    }
                }, 100);
            }
        });
    }
    /**
     * Opens RecordPaymentList with dueAmountArray and the typed amount. getExistingInvoiceDetails
     * runs first, so index 0 of the array is the current invoice when the list receives it.
     */
    private void setListContainerAction() {
        fragmentManager = getChildFragmentManager();
        RecordPaymentList recordPaymentList = new RecordPaymentList();
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        String amountValue = getExistingInvoiceDetails();
        if (velvizaHomePage != null) {
            recordPaymentList.intRecordPaymentList(fragmentManager, dueAmountArray,amountValue);
            velvizaHomePage.switchFragment(recordPaymentList,
                    AppConstants.OBJECT_INVOICE+"RecordPaymentList");
            // Lets the list screen set its own action bar title. onHiddenChanged restores this
            // screen's title when it is shown again.
            velvizaHomePage.updateIsActionBarTitleEnabled(true);
        }

    }

    /**
     * Writes the current invoice into dueAmountArray at index 0 and returns the amount field's
     * text, using "0.00" when it is empty or just ".".
     */
    public String getExistingInvoiceDetails () {
        String amountValue = "0.00";
        try {
            JSONObject indexObject = new JSONObject(detailData);
            JSONObject currentBalObject = new JSONObject();
            // The entry's amountDue is taken from the invoice's total, not from its amountDue
            // field.
            currentBalObject.put("amountDue",indexObject.optString("total"));
            currentBalObject.put("total",indexObject.optString("total"));
            currentBalObject.put("balance",indexObject.optString("balance"));
            currentBalObject.put("id",indexObject.optString("id"));
            currentBalObject.put("invoiceNumber",indexObject.optString("invoiceNumber"));
            currentBalObject.put("invoiceDate",indexObject.optString("invoiceDate"));
            currentBalObject.put("dueDate",indexObject.optString("dueDate"));
            currentBalObject.put("currencyCode",indexObject.optString("currencyCode"));
            currentBalObject.put("isArchived",indexObject.optBoolean("isArchived"));
            // put at index 0 replaces the earlier entry, so repeated calls from the list button
            // and from Save never grow the array.
            dueAmountArray.put(0, currentBalObject);
        } catch (JSONException e) {
            Log.d("InvoiceRecordPayment:",
                    "onCreateView: " + e.getMessage());
        }
        if (amountContainer != null) {
            EditText amountValueField = (EditText) amountContainer.findViewById(R.id.et_value);
            // Any other text is returned exactly as typed; for example, "12.5" comes back as
            // "12.5", not reformatted.
            amountValue = amountValueField.getText().toString();
            if ("".equals(amountValue) || ".".equals(amountValue)) {
                amountValue = "0.00";
            }
        }
        return amountValue;
    }

    /**
     * Reuses the shared activities menu and turns action_create into a text-only "Save" item,
     * which onOptionsItemSelected handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem saveAction = menu.findItem(R.id.action_create);
        saveAction.setVisible(true);
        saveAction.setTitle("Save");
        saveAction.setIcon(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Without this, the framework would never call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment, and Save would not appear.
        setHasOptionsMenu(true);

    }

    /**
     * Puts the invoice number and "Record Payment" back in the action bar whenever this fragment
     * is shown again, for example after the options or payment-list screens.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(objectRefName, "Record Payment");
            }
        }

    }

    /**
     * Home hides the keyboard and goes back. Save validates the form, adds the payments array, and
     * posts the payment or asks for over-payment confirmation first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AppCommonUtil.hideSoftKeyboard(context, getView());
                getActivity().onBackPressed();

                break;

            case R.id.action_create:
                try{
                    JSONObject paymentObject;
                    // A null result means the form failed a check, so nothing else
                    // happens.
                    paymentObject = retrieveValueFromFragment(containerView,detailData);
                    if (paymentObject != null) {

                        String amount =  paymentObject.optString("amount");
                        String markAsPaid =  paymentObject.optString("markAsPaid");
                        String invoiceId =  paymentObject.optString("invoiceId");
                        JSONArray paymentArray =new JSONArray();
                        AppCommonUtil.hideSoftKeyboard(context, getView());


                        // With existing balances on, each entry of paymentObjectMap with a
                        // positive amount becomes one payment; otherwise a single payment is built
                        // from this form.
                        if("Y".equals(invoiceHelper.getIsExistingBalanceEnable())) {
                            // If the user never opened the list, a RecordPaymentList is set up
                            // with the current invoice and typed amount but never shown, before
                            // the map is read.
                            if(paymentObjectMap.isEmpty()) {
                                RecordPaymentList recordPaymentList = new RecordPaymentList();
                                String amountValue = getExistingInvoiceDetails();
                                recordPaymentList.intRecordPaymentList(fragmentManager, dueAmountArray, amountValue);
                            }
                            if (paymentObjectMap != null && paymentObjectMap.size() > 0) {

                                // Keys are read as "0" to size-1. For example, {"0": amount "50",
                                // "1": amount "0"} gives one payment. A non-numeric amount throws,
                                // and the catch below ends Save without posting.
                                for (int index = 0; index < paymentObjectMap.size(); index++) {
                                    JSONObject objectString = paymentObjectMap.get(String.valueOf(index));
                                    if (objectString != null && objectString.length() != 0) {
                                        String amountValue = objectString.optString("amount");
                                        if (Double.parseDouble(amountValue) > 0) {
                                            paymentArray.put(objectString);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Without existing balances, the payment uses the amount, markAsPaid
                            // and invoiceId already read from this form.
                            JSONObject paymentArrayObject = new JSONObject();
                            paymentArrayObject.put("amount",amount);
                            paymentArrayObject.put("markAsPaid",markAsPaid);
                            paymentArrayObject.put("invoiceId",invoiceId);
                            paymentArray.put(paymentArrayObject);
                        }
                        paymentObject.put("payments",paymentArray);
                        payObject =paymentObject;
                        // overDueAmount is the typed amount minus amountDue. For 120 against 100
                        // it is 20, which counts as an over-payment.
                        String overDueAmount = paymentObject.optString("overDueAmount");
                        double overDue =Double.parseDouble(overDueAmount);
                        AlertDialogUtil alert = new AlertDialogUtil();

                        // When over-payment is turned off ("N") and the amount exceeds the due, a
                        // confirmation is shown and posting waits for onAlertResponse. With any
                        // other setting, the payment is posted at once.
                        if("N".equals(invoiceHelper.getIsOverPaymentEnable()) && overDue>0) {

                            alert.alertDialogBuilder(context, "Alert", "Are you" +
                                    " sure want to make over payment?"
                                            .toLowerCase(Locale.getDefault()).trim(),
                                    2, InvoiceRecordPayment.this, "check", 1, containerView);
                           return super.onOptionsItemSelected(item);
                        }
                           recordPayment(paymentObject);
                    }
                }catch(Exception e) {
                    Log.d("InvoiceRecordPayment:",
                            "onOptionsItemSelected: " + e.getMessage());
                }
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Sends the whole request as one JSON string in paymentData. onHttpResponse treats an empty
     * reply under "getRecordPayment" as success.
     */
    private void recordPayment(JSONObject paymentObject)
    {
            String url = "dao/v6/invoice?a=recordPayment";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("paymentData",
                    paymentObject.toString()));
            params.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, url, params, this,
                    "post", "getRecordPayment", false, true);
    }

    /**
     * Retrieve values from record payment fragment
     * @param pageContainer record payment fragment
     * @param detailData invoice detail data
     * @return value retrieve object
     */
    private JSONObject retrieveValueFromFragment(ViewGroup pageContainer, String detailData) {
        // Finds the form containers again under pageContainer and stores them back into the
        // fields, so later code uses the views of this page.
        paymentTypeContainer = (LinearLayout) pageContainer
                .findViewById(R.id.payment_type_container);

        LinearLayout amountContainer = (LinearLayout)pageContainer
                .findViewById(R.id.amount_container);

        paymentDateContainer = (LinearLayout) pageContainer
                .findViewById(R.id.payment_date_container);
        creditBalanceContainer = (LinearLayout) pageContainer
                .findViewById(R.id.credit_note_container);
        creditBalanceView = pageContainer.findViewById(R.id.credit_balance_view);

        // With null detailData, nothing is read and the reused object is returned as it stands.
        if (detailData != null) {
                 try {
                     JSONObject indexObject = new JSONObject(detailData);
                     String customerName = indexObject.optString("customerName");
                     String customerId = indexObject.optString("customerId");
                     String invoiceId = indexObject.optString("id");
                     // getString throws if invoiceNumber is missing; the catch below logs the
                     // error and the method returns null.
                     String invoiceNumber = indexObject.getString("invoiceNumber");
                     String dueAmount = indexObject.optString("amountDue");
                 retrivalObject.put("customerName",customerName);
                 retrivalObject.put("customerId",customerId);
                 retrivalObject.put("invoiceId",invoiceId);
                 retrivalObject.put("finInvoiceId",invoiceId);
                 retrivalObject.put("invoiceNumber",invoiceNumber);
                 retrivalObject.put("overrideDelayDays","N");

        EditText referenceValue = (EditText) pageContainer
                .findViewById(R.id.et_reference_no);
        if (referenceValue != null) {
            String value = referenceValue.getText().toString();
            retrivalObject.put("referenceNumber",value);
        }

        if (amountContainer != null) {
            EditText amountValue = (EditText) amountContainer
                    .findViewById(R.id.et_value);
            TextView currencyCode = (TextView) amountContainer.findViewById(R.id.tv_currency);

            String value =amountValue.getText().toString();
            String currencyCodeValue = currencyCode.getText().toString();
            // The amount is stored as typed, before the "" and "." cases are replaced with "0.0"
            // for the arithmetic below.
            retrivalObject.put("amount", value);
            retrivalObject.put("currencyCode", currencyCodeValue);
            if("".equals(value)|| ".".equals(value)) {
                 value = "0.0";
            }
            double amount =Double.parseDouble(value.trim());
            double dueAmountValue =Double.parseDouble(dueAmount.trim());
            // Typed "150" against amountDue "100" stores overDueAmount "50.0", and typed "80"
            // stores "-20.0". Save compares this value with zero.
            double balance =amount-dueAmountValue;
            retrivalObject.put("overDueAmount", String.valueOf(balance));
            // A zero or negative amount, including an empty field, shows the alert and returns
            // null so Save stops.
            if(Double.parseDouble(value) <=0) {

                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Alert", "Customer payment "
                        + " cannot be created without invoice amount"
                        .toLowerCase(Locale.getDefault())
                        .trim() + ".", 1, InvoiceRecordPayment.this, "MandatoryCheck",
                        0, amountValue);
                return null;
            }
        }
        // The switch is looked up on the whole page. Its click listener only hides the keyboard
        // and is attached again on every Save.
        Switch paidSwitch = (Switch) pageContainer.findViewById(R.id.sw_value);
        if (paidSwitch != null) {
            paidSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                }
            });

            AppCommonUtil.hideSoftKeyboard(context, paidSwitch);
            if (paidSwitch.isChecked()) {
                retrivalObject.put("markAsPaid", "Y");
            } else {
                retrivalObject.put("markAsPaid", "N");
            }
        }

        EditText notesValue = (EditText) pageContainer
                .findViewById(R.id.et_notes);
        if (notesValue != null) {
            String value = notesValue.getText().toString();
            retrivalObject.put("notes",value);
        }
        if (paymentDateContainer != null) {
            String value =((TextView) paymentDateContainer
                    .findViewById(R.id.date_value)).getText().toString();
            retrivalObject.put("paymentDate",value);
            retrivalObject.put("delayDays",(Object) null);
        }
        if (paymentTypeContainer != null) {
            TextView tvValue=(TextView) paymentTypeContainer
                    .findViewById(R.id.tv_value);
            // The tag must be the DropDown chosen in the options screen. Its id, name and type
            // become the method id, name and code.
            if(tvValue != null && tvValue.getTag()!= null
                    && !"".equals(tvValue.getText())) {
              Object tag = tvValue.getTag();
              String id = ((DropDown) tag).getId();
              retrivalObject.put("paymentMethodId", id);
              retrivalObject.put("paymentMethodName", ((DropDown)tag).getName());
              retrivalObject.put("paymentMethodCode", ((DropDown)tag).getType());
          }
           else if(tvValue != null && "".equals(tvValue.getText().toString())){
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please Select "
                            + "Payment Type"
                            .toLowerCase(Locale.getDefault())
                            .trim() + ".", 1, InvoiceRecordPayment.this, "MandatoryCheck",
                            0, tvValue);
                    return null;
            }
            // For a credit note, the amount must not exceed the credit balance shown from the
            // CustomerCredits reply. For example, 200 against 150 shows "Insufficient credits" and
            // returns null. An empty balance field throws and goes to the catch.
            if(tvValue!=null && amountContainer!=null && creditBalanceContainer!=null && "Credit Note".equals(tvValue.getText().toString()))
            {
                EditText creditBalance =(EditText) creditBalanceContainer.findViewById(R.id.value_credit_note);
                Double value =Double.parseDouble(((EditText)amountContainer.findViewById(R.id.et_value)).getText().toString());
                Double balance=Double.parseDouble(creditBalance.getText().toString().trim());
                if (value > balance) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Insufficient credits "
                            + "for the payment.".toLowerCase(Locale.getDefault())
                            .trim() + ".", 1, InvoiceRecordPayment.this, "MandatoryCheck",
                            0, tvValue);
                    return null;
                }
            }
        }
                 }
                     catch (Exception e) {
                         Log.d("InvoiceRecordPayment:",
                                 "retrieveDataFromRefContainer: " + e.getMessage());
                         return null;
                     }
        }
         return retrivalObject;
    }

    /**
     * Handles every server reply by its tag: "getRecordPayment" on save, "getListView" for unpaid
     * invoices, and "CustomerCredits" for the credit balance.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException, ParseException {
        // Only an empty reply counts as a successful save. It opens the invoice overview, shows a
        // toast and pops this screen off the back stack.
        if("".equals(responseString)&&"getRecordPayment".equals(fromObject)) {
            ProgressOverlay.removeProgress();
            commonUtil = new AppCommonUtil(context);
            commonUtil.showOverviewPage(String.valueOf(objectRefId), AppConstants.OBJECT_INVOICE.longValue(), InvoiceRecordPayment.this);
            Toast.makeText(context, context.getResources().getString(
                    R.string.record_payment)+ " " + getString(R.string.successfully) +
                    ".", Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }
        else if("getListView".equals(fromObject))
        {
            ProgressOverlay.removeProgress();
            if (noOfInvoicesContainer != null && responseString != null && !"".equals(responseString)) {
                EditText noOfInvoiceValueField = (EditText) noOfInvoicesContainer.findViewById(R.id.et_no_of_invoices);
                JSONObject responseObject = new JSONObject(responseString);
                String noOfInvoice= responseObject.optString("countOfRecords");
                if(!"".equals(noOfInvoice))
                {
                    // The server count covers only the other unpaid invoices, so one is added for
                    // the current invoice. "3" becomes "4", and a missing count gives "1".
                    noOfInvoice = String.valueOf(Integer.parseInt(noOfInvoice)+1);
                }
                else
                {
                    noOfInvoice="1";
                }
                noOfInvoiceValueField.setText(noOfInvoice);
                noOfInvoiceValueField.setEnabled(false);
                Double balanceAmount = 0.0;
                    JSONArray amountArray = responseObject.optJSONArray("data");
                    if(amountArray!=null && amountArray.length()>0) {
                        for (int index = 0; index < amountArray.length(); index++) {
                            JSONObject amountObject = amountArray.getJSONObject(index);
                            if (amountObject != null) {
                                String balanceString = amountObject.optString("balance");
                                // Only non-negative balances are summed. For data balances 40, -10
                                // and 25, plus a current balance of 100, the total is 165.00.
                                if (!"".equals(balanceString) && !".".equals(balanceString)) {
                                Double balanceValue = Double.parseDouble(balanceString);
                                if (balanceValue >= 0) {
                                    balanceAmount = balanceAmount + Double.parseDouble(balanceString);
                                    }
                                }
                            }
                            // Each unpaid invoice is copied to index+1, leaving index 0 for the
                            // current invoice that getExistingInvoiceDetails writes.
                            dueAmountArray.put(index+1, amountArray.get(index));
                        }
                    }
                    if (detailData != null) {
                        JSONObject detailObject = new JSONObject(detailData);
                        String balanceString = detailObject.optString("balance");
                        if (!"".equals(balanceString) && !".".equals(balanceString)) {
                            Double balanceValue = Double.parseDouble(balanceString);
                            if(balanceValue>=0) {
                                balanceAmount += Double.parseDouble(balanceString);
                            }
                        }
                    }
                EditText balanceValueField = (EditText) balanceAmountContainer.findViewById(R.id.et_balance_amount);
                balanceValueField.setEnabled(false);
                balanceValueField.setText(String.valueOf(String.format(Locale.getDefault(),"%.2f", balanceAmount)));
                EditText amountField = (EditText) amountContainer
                        .findViewById(R.id.et_value);
                // The amount field is overwritten with the same total, so by default the payment
                // covers all unpaid balances.
                amountField.setText(String.valueOf(String.format(Locale.US,"%.2f", balanceAmount)));
            }
        }
        else if("CustomerCredits".equals(fromObject)) {
            ProgressOverlay.removeProgress();
            if(creditBalanceContainer!= null) {
                creditBalanceContainer.setVisibility(View.VISIBLE);
                creditBalanceView.setVisibility(View.VISIBLE);
                EditText creditBalance = (EditText) creditBalanceContainer.findViewById(R.id.value_credit_note);
                TextView currencyCodeField =(TextView) creditBalanceContainer.findViewById(R.id.tv_credit_currency);
                // The reply text is shown as the credit balance exactly as received. The
                // credit-note check at Save parses this field as a number.
                creditBalance.setText(responseString);
                currencyCodeField.setText(currencyCode);
                creditBalance.setEnabled(false);
            }
        }
    }

    @Override
    public void onAppClick(List<String> indexData, long appObjectId)throws JSONException {
        // Passes the clicked app object and its data to AppCommonUtil, which opens that object's
        // view page.
        commonUtil.loadObjectViewPage(appObjectId, indexData,true);
    }


    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        // Only the positive button of the over-payment dialog, tagged "check", posts the saved
        // payObject. Other alerts and buttons do nothing here.
        if("check".equals(fromObj) && button == DialogInterface.BUTTON_POSITIVE) {
            recordPayment(payObject);
        }
    }
}
