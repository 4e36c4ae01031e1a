package com.velviza.invoice;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.List;
import org.json.JSONObject;

public class InvoiceCreate extends ObjectCreate {
    AppCommonUtil commonUtil;
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    private AlertDialogUtil alertDialogUtil;
    private ViewGroup vgCurrencyCode;

    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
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
                    // The payment term container is looked up again on each change, so the due
                    // date follows whichever term is selected at that moment.
                    ViewGroup vgInvoicePaymentTerm = (ViewGroup) viewGroup.findViewWithTag("paymentTermName~container");
                    if (vgInvoicePaymentTerm != null) {
                        TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
                        Object tag = valueField.getTag();
                        if (tag != null && tag instanceof DropDown) {
                            String dueDateValue = ((DropDown) tag).getSubject();
                            if (dueDateValue != null && !"".equals(dueDateValue)) {
                                // The payment term's subject is parsed as an int and passed with
                                // the new invoice date. A blank subject is skipped, but a
                                // non-numeric subject throws NumberFormatException.
                                setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
                            }
                        }
                    }
                }
            });
        }
        // Each select field is optional in the layout, and its option list is only loaded when its
        // container exists.
        if(vgInvoicePaymentTerm!= null){
            AppCommonUtil.updateSelectListValues(vgInvoicePaymentTerm, renderHelper.getPaymentTearmList());
        }


        if(tvNotesToCustomer != null){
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
            // The discount options depend on actionType, so create and edit may offer different
            // lists.
            ArrayAdapter<String> discountAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, discountList);
            discountAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDiscountType.setAdapter(discountAdapter);
            spDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The discount is recalculated on every selection, including the first one the
                    // spinner reports after the adapter is set.
                    setDiscountValue();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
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
            // The invoice number default and its label or mandatory marker are only set up on
            // create.
            updateInvoiceNumberSetting(tvInvoiceNumber,tvInvoiceNumberLabel,viewMandatory);



//        set pdf Template list and default value
            if(vgPdfTemplateName != null){
                // The options were already loaded above. This call also selects the default
                // template.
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
                    List<DropDown> currencyList = renderHelper.getCurrencyList();
                    // Without multicurrency, the default is chosen from the list and the field
                    // stays editable.
                    commonUtil.setDefaultValueToSelectField(vgCurrencyCode, currencyList);
                }
            }


        }
//      adding on apply promocode click event
        ViewGroup vgPromoCode = (ViewGroup) viewGroup.findViewWithTag("promotionCode~container");

        if (vgPromoCode != null) {
            final EditText etPromoCode=(EditText) vgPromoCode.findViewById(R.id.et_value);
            final Button btPromocode=((Button) vgPromoCode.findViewById(R.id.apply_action));

            btPromocode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String value=etPromoCode.getText().toString().trim();
                    String btvalue= btPromocode.getText().toString();
                    // The button label doubles as the state. "Apply" means no code is applied yet,
                    // and "Remove" means one is active. Any other label does nothing.
                    if("Apply".equals(btvalue)) {
                        if(!"".equals(value)){
                            getPromoCode(value);
                        } else {
                            alertDialogUtil.alertDialogBuilder(context, "Please enter a valid promo code.", 1,null,null,0,null);
                        }
                    } else if ("Remove".equals(btvalue)) {
                        etPromoCode.setText("");
                        etPromoCode.setEnabled(true);
                        // The tag is reset to "0" before discountCalculation runs, so the
                        // recalculation sees no promo value.
                        etPromoCode.setTag("0");
                        btPromocode.setText("Apply");
                        discountCalculation(context,sections);
                    }

                }
            });
        }

        // This sets the initial due date once, at setup. The invoice date and payment term
        // listeners only handle later changes.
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
            btCreditsApplied.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String etValue=etCreditsApplied.getText().toString();
                    // An empty field or a lone "." counts as 0 so that parseDouble does not throw
                    // on them. Any other non-numeric text still throws.
                    if("".equals(etValue)|| ".".equals(etValue)){
                        etValue="0";
                    }
                    String btLabel=btCreditsApplied.getText().toString();
                    Double dValue=Double.parseDouble(etValue);
                    if("Apply".equals(btLabel)) {
                        // The Double is unboxed and compared with 0. Only an exact zero is
                        // rejected, so negative amounts pass through.
                        if(dValue != 0) {
                            applyCreditsToAmountDue(dValue.toString());
                        } else {
                            alertDialogUtil.alertDialogBuilder(context, "Please enter a valid credit amount.", 1,null,null,0,null);
                        }
                    } else if ("Remove".equals(btLabel)) {
                        // Clearing the text also fires the credit watcher, so setCreditValue runs
                        // before the amount fields are reset.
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


    @Override
    public void handleSearchSelectClickEvent(final ViewGroup viewGroup, final String analyticsScreenName,final boolean isCreate) {
        super.handleSearchSelectClickEvent(viewGroup,analyticsScreenName,isCreate);
        final ViewGroup vgCustomer = (ViewGroup) viewGroup.findViewWithTag("customerName~container");
        final ViewGroup vgContact = (ViewGroup) viewGroup.findViewWithTag("contactName~container");
        ViewGroup vgInvoicePaymentTerm = (ViewGroup) viewGroup.findViewWithTag("paymentTermName~container");
        if (vgInvoicePaymentTerm != null) {
            final TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
            if (valueField != null) {
                // The due date is recomputed whenever the payment term text changes, using the
                // invoice date read at that moment.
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



        if (vgCustomer != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgCustomer.findViewById(R.id.rl_value_container);
            final ViewGroup vgContactName = (ViewGroup) viewGroup.findViewWithTag("contactName~container");
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new AppCommonUtil is built on each click to check the current connection.
                    commonUtil=new AppCommonUtil(context);
                    if(commonUtil.isConnectingToInternet()){
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(InvoiceCreate.this, "Select CustomerName",true,viewGroup);
                        Bundle bundle=new Bundle();
                        final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        // The fragment tag is prefixed with objectId so that each object type's
                        // customer search has its own entry.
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
                        // The icon is changed back from the remove state to the "next" arrow,
                        // matching the now-empty contact.
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                    }
                    else{
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }

        if (vgContact != null){
            JSONObject jsonObject = getIndexObject();
            ViewGroup rlContactContainer = (ViewGroup) vgContact.findViewById(R.id.rl_value_container);
            final TextView view;
            TextView customerfield;
            if(vgCustomer != null){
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
            view=customerfield;


            rlContactContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonUtil=new AppCommonUtil(context);
                    if(commonUtil.isConnectingToInternet()){
                        Bundle bundle = new Bundle();
                        final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        // Contact search only opens on create and only when a customer name is
                        // shown. Otherwise the click does nothing.
                        if (view != null && !"".equals(view.getText().toString().trim()) && isCreate) {
                            String actionType = "Invoice Customer Contacts";
                            // The customer field's tag is cast to DropDown. Its id and name scope
                            // the contact search.
                            DropDown customer = (DropDown) view.getTag();
                            // Example: customer id 42 named Acme gives "Invoice Customer
                            // Contacts_42_Acme".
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
                        // When offline, the contact field is made unclickable before the
                        // confirmation is shown. Nothing in this class makes it clickable again.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // Ensures commonUtil exists before any text listener calls getDueDate. The click handlers
        // replace it with a fresh instance on every click.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }


    }

}
