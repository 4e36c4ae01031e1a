package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.workorder.WorkOrderHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP replies come back through onHttpResponse, told apart by the tag string given to
 * executeHttpCall; alert button presses come back through onAlertResponse.
 */
public class ItemCreate extends Fragment implements OnHttpResponse, OnAlertResponse {
    private AppCommonUtil commonUtil;
    /**
     * One JSON object, created in onCreateView and reused by every Save attempt, so keys put there
     * by an earlier attempt stay in it; it is later sent whole as itemDetails.
     */
    private JSONObject retrivalObject;
    private ViewGroup itemTaxCodeContainer;
    /**
     * Caller-supplied label; only the three "Select … Item" strings pick a tax-list source and an
     * objectId, and any other value leaves both unset.
     */
    private String fromObject;
    private InvoiceHelper invoiceHelper;
    private WorkOrderHelper workOrderHelper;
    private EstimateHelper estimateHelper;
    ViewGroup containerView;
    private Context context;
    DefaultConstants defaultConstants;
    /**
     * Stays "N" until the getItemConfig reply arrives, so a Save made before then still requires a
     * typed item number.
     */
    private String isAutoGenerate = "N";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invoice_item_create, container, false);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle holding "fromObject".
        this.fromObject = getArguments().getString("fromObject");
        itemTaxCodeContainer = (LinearLayout) view.findViewById(R.id.item_tax_code_container);
        containerView = (ViewGroup) view;
        context = getActivity();
        retrivalObject = new JSONObject();
        invoiceHelper = new InvoiceHelper(context);
        estimateHelper = new EstimateHelper(context);
        workOrderHelper = new WorkOrderHelper(context);
        commonUtil = new AppCommonUtil(context);
        // Must run after the three helpers are built, because it reads their tax lists.
        setItemTaxCode(itemTaxCodeContainer);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String currencyCode = defaultConstants.getUserData().getCurrencyCode();
        TextView priceCurrencyCode = (TextView) view.findViewById(R.id.tv_currency);
        TextView salesRepCurrencyCode = (TextView) view.findViewById(R.id.tv_salescurrency);
        // Asynchronous; the reply is handled later under the "getItemConfig" tag and looks up the
        // item number field through containerView, which is assigned above.
        getItemConfig();
        priceCurrencyCode.setText(currencyCode);
        salesRepCurrencyCode.setText(currencyCode);
        // The framework calls onHiddenChanged only when the hidden state changes, so it is called
        // by hand to set the "Add Item" title on first display.
        onHiddenChanged(false);
        return view;
    }

    /**
     * This method is used to set taxcode.
     */
    private void setItemTaxCode(ViewGroup itemIaxCodeContainer) {
        // The tax code container holds a value label, a clickable value area and a remove icon;
        // each is wired up below.
        final TextView valueField = (TextView) itemIaxCodeContainer.findViewById(R.id.tv_value);
        final ViewGroup vgValueContainer = (ViewGroup) itemIaxCodeContainer
                .findViewById(R.id.rl_value_container);
        final ImageView ivRemove = (ImageView) itemIaxCodeContainer.findViewById(R.id.iv_remove);
        ivRemove.setImageResource(R.drawable.ic_action_next_item);
        vgValueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, v);
                // The option entries stored as the value area's tag are handed to the picker
                // together with the label and the icon it updates.
                Object options = vgValueContainer.getTag();
                CommonOptionsList commonOptionsList = new CommonOptionsList();
                commonOptionsList.initCommonOptionsList(valueField, ivRemove, options, null);
                Bundle bundle = new Bundle();
                bundle.putString("modifiedLabel", "Tax Code");
                bundle.putString("tagName", "taxCode");
                bundle.putString("isFrom", "Create");
                if ("Select Invoice Item".equals(fromObject)) {
                    bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
                } else if ("Select Estimate Item".equals(fromObject)) {
                    bundle.putLong("objectId", AppConstants.OBJECT_ESTIMATES);
                } else if ("Select Workorder Item".equals(fromObject)) {
                    bundle.putLong("objectId", AppConstants.OBJECT_WORKODERS);
                }
                commonOptionsList.setArguments(bundle);
                // The picker is opened through the hosting activity, which the cast requires to be
                // VelvizaHomePage.
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(commonOptionsList, "CommonOptions");
                }
            }
        });
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text is enough to drop the tax code on Save, because the read-back
                // requires non-empty text even if a tag is still attached.
                valueField.setText("");
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                AppCommonUtil.hideSoftKeyboard(context, v);
            }
        });
        List<DropDown> singleList = null;
        List<DropDown> multiList = null;
        if ("Select Invoice Item".equals(fromObject)) {
            singleList = invoiceHelper.getSingleRateTaxesList();
            multiList = invoiceHelper.getMultiRateTaxesList();
        } else if ("Select Estimate Item".equals(fromObject)) {
            singleList = estimateHelper.getSingleRateTaxesList();
            multiList = estimateHelper.getMultiRateTaxesList();
        } else if ("Select Workorder Item".equals(fromObject)) {
            singleList = workOrderHelper.getSingleRateTaxesList();
            multiList = workOrderHelper.getMultiRateTaxesList();
        }
        // The single-rate list alone is used if any helper reports SINGLE_TAX; otherwise the
        // single-rate and multi-rate lists are joined, single first. With an unmatched fromObject
        // both lists stay null and nothing is filled in.
        if ("SINGLE_TAX".equals(invoiceHelper.getTaxationType()) || "SINGLE_TAX".equals(estimateHelper.getTaxationType())
                || "SINGLE_TAX".equals(workOrderHelper.getTaxationType())) {
            if (singleList != null) {
                AppCommonUtil.updateSelectListValues(itemIaxCodeContainer, singleList);
            }
        } else {
            if (singleList != null && multiList != null) {
                List<DropDown> taxesList = new ArrayList<>();
                taxesList.addAll(singleList);
                taxesList.addAll(multiList);
                AppCommonUtil.updateSelectListValues(itemIaxCodeContainer, taxesList);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem saveAction = menu.findItem(R.id.action_create);
        // The shared menu resource is reused, and its create action is shown as a plain "Save"
        // text button with no icon.
        saveAction.setVisible(true);
        saveAction.setTitle("Save");
        saveAction.setIcon(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the two options-menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails("Add Item", null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AppCommonUtil.hideSoftKeyboard(context, getView());
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                // A null result means a check failed and an alert is already showing, or a value
                // could not be read, so no request is sent.
                JSONObject objectData = retrieveValueFromFragment(containerView);
                if (objectData != null) {
                    // The item is not created here; the create request is sent only when this
                    // existence check replies "N". With auto-generate on, itemCode is sent empty.
                    String url = "dao/v6/items?a=checkItemDetailsExists";
                    String itemName = objectData.optString("itemName");
                    String itemCode = objectData.optString("itemCode");
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("itemCode", itemCode));
                    params.add(new VelvizaNameValuePair("itemName", itemName));
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context, url, params, this, "get", "isItemExists", false, true);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the form top to bottom and stops at the first failed check, returning null after
     * showing an alert, or null when a value cannot be read; otherwise it returns the shared
     * retrivalObject.
     */
    private JSONObject retrieveValueFromFragment(ViewGroup pageContainer) {
        itemTaxCodeContainer = (LinearLayout) pageContainer.findViewById(R.id.item_tax_code_container);
        LinearLayout priceContainer = (LinearLayout) pageContainer.findViewById(R.id.price_container);
        LinearLayout salesRepContainer = (LinearLayout) pageContainer.findViewById(R.id.sales_commission_container);
        Double priceAmount = 0.0, salesRepAmount = 0.0;
        try {
            EditText itemName = (EditText) pageContainer.findViewById(R.id.et_item_name);
            if (itemName != null) {
                String value = itemName.getText().toString().trim();
                retrivalObject.put("itemName", value);
                // accountId is always sent blank, both here and in the later price-list request.
                retrivalObject.put("accountId", "");
                if ("".equals(value)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    // The lowercase-and-trim step turns the text into "Please enter item name.".
                    alert.alertDialogBuilder(context, "Alert", "Please enter " + ((String) " item Name").toLowerCase(Locale.getDefault()).trim() + ".", 1, this,
                            "MandatoryCheck", 0, itemName);
                    return null;
                }
            }
            EditText itemNo = (EditText) pageContainer.findViewById(R.id.et_item_no);
            if (itemNo != null) {
                if ("Y".equals(isAutoGenerate)) {
                    retrivalObject.put("itemCode", "");
                } else {
                    String value = itemNo.getText().toString().trim();
                    retrivalObject.put("itemCode", value);
                    if ("".equals(value)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "Please enter  item number.", 1, this,
                                "MandatoryCheck", 0, itemNo);
                        return null;
                    }
                }
            }
            EditText description = (EditText) pageContainer.findViewById(R.id.et_item_desctiption);
            if (itemName != null) {
                String value = description.getText().toString();
                retrivalObject.put("description", value);
            }
            if (priceContainer != null) {
                EditText amountValue = (EditText) priceContainer.findViewById(R.id.et_value);
                TextView currencyCode = (TextView) priceContainer.findViewById(R.id.tv_currency);
                String value = amountValue.getText().toString();
                String currencyCodeValue = currencyCode.getText().toString();
                // A blank field or a lone "." becomes "0.0" so parseDouble does not throw. Any
                // other non-numeric text makes it throw; the catch below logs the error and the
                // method returns null.
                if ("".equals(value) || ".".equals(value)) {
                    value = "0.0";
                }
                priceAmount = Double.parseDouble(value);
                // The raw text is stored, not the parsed double; the parsed value is only used for
                // the comparison below.
                retrivalObject.put("itemPrice", value);
                retrivalObject.put("currencyCode", currencyCodeValue);
            }
            if (salesRepContainer != null) {
                EditText amountValue = (EditText) salesRepContainer.findViewById(R.id.commission_value);
                String value = amountValue.getText().toString();
                if ("".equals(value) || ".".equals(value)) {
                    value = "0.0";
                }
                salesRepAmount = Double.parseDouble(value);
                retrivalObject.put("salesRepCommissionAmount", value);
            }
            // Example: a price of 10 and a commission of 15 give 10 < 15, so the alert is shown
            // and focus goes to the commission field. Equal values such as 10 and 10 pass. A
            // missing container leaves its amount at 0.0.
            if (priceAmount < salesRepAmount) {
                AlertDialogUtil alert = new AlertDialogUtil();
                EditText amountValue = null;
                if (salesRepContainer != null) {
                    amountValue = (EditText) salesRepContainer.findViewById(R.id.commission_value);
                }
                alert.alertDialogBuilder(context, "Alert", "Sales Rep. Commission " + ((String) " should be less than item price").toLowerCase(Locale.getDefault()).trim() + ".", 1, this,
                        "MandatoryCheck", 0, amountValue);
                return null;
            } else {
                retrivalObject.remove("taxCodeId");
                if (itemTaxCodeContainer != null) {
                    TextView tvValue = (TextView) itemTaxCodeContainer.findViewById(R.id.tv_value);
                    // The tax code is added only when the label has both a tag and non-empty text;
                    // the tag is cast to DropDown to read its id.
                    if (tvValue != null && tvValue.getTag() != null && !"".equals(tvValue.getText())) {
                        Object tag = tvValue.getTag();
                        String id = ((DropDown) tag).getId();
                        retrivalObject.put("taxCodeId", id);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("InvoiceRecordPayment:", "retrieveDataFromReferenceNo: " + e.getMessage());
            return null;
        }
        return retrivalObject;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        if (responseString != null) {
            try {
                JSONObject responseObject = new JSONObject(responseString);
                if ("isItemExists".equals(fromObject)) {
                    String isExists = responseObject.optString("isExists");
                    // Only "N" goes on to create the item; any other value, including a missing
                    // key (which optString reads as ""), shows the duplicate alert instead.
                    if ("N".equals(isExists)) {
                        if (retrivalObject != null) {
                            String url = "dao/invoiceweb?a=createNewItem";
                            ConnectionList params = new ConnectionList();
                            params.add(new VelvizaNameValuePair("itemDetails", retrivalObject.toString()));
                            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            commonUtil.executeHttpCall(context, url, params, this, "post", "createNewItem", false, true);
                        }
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "Item Name and Item Number combination already exists.Please choose another one.", 1, this,
                                "MandatoryCheck", 0, null);
                    }
                } else if ("createNewItem".equals(fromObject)) {
                    // The id of the newly created item is sent as productId for the price-list
                    // lookup.
                    String itemId = responseObject.optString("itemId");
                    String url = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("productId", itemId));
                    params.add(new VelvizaNameValuePair("accountId", ""));
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context, url, params, this, "post", "customerPriceList", false, true);
                } else if ("customerPriceList".equals(fromObject)) {
                    Fragment fragment = null;
                    String taxCodeId = "";
                    // "fragmentName" is the back-stack tag of the calling fragment; that
                    // fragment's arguments bundle is filled with the result so it can read it when
                    // popBackStack returns to it.
                    String fragmentName = getArguments().getString("fragmentName", null);
                    if (fragmentName != null && !"".equals(fragmentName)) {
                       fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    }
                    String itemId = responseObject.optString("itemId");
                    String itemName = responseObject.optString("itemName");
                    if (fragment != null && fragment.getArguments() != null) {
                        fragment.getArguments().putString("itemId", itemId);
                        fragment.getArguments().putString("itemName", itemName.trim());
                        if (responseObject.has("appFinTax")) {
                            JSONObject appFinTax = responseObject.optJSONObject("appFinTax");
                            taxCodeId = appFinTax.optString("taxCodeId");
                        }
                        // The item object passed back gets a default quantity of 1 and the tax
                        // code id from appFinTax, or "" when the reply has none.
                        responseObject.put("inventoryQuantity", "1");
                        responseObject.put("taxCodeId", taxCodeId);
                        fragment.getArguments().putString("objectType", "Item");
                        fragment.getArguments().putString("itemObject", responseObject.toString());
                    }
                    // The back stack is popped even when no caller fragment was found, so the form
                    // always closes once this reply arrives.
                    getFragmentManager().popBackStack();
                    ProgressOverlay.removeProgress();
                } else if ("getItemConfig".equals(fromObject)) {
                    // A reply without the key counts as "Y", while the field starts as "N" until a
                    // reply arrives.
                    isAutoGenerate = responseObject.optString("isAutoGenerate", "Y");
                    EditText itemNo = (EditText) containerView.findViewById(R.id.et_item_no);
                    if ("Y".equals(isAutoGenerate)) {
                        // The field shows the auto-generate placeholder and is disabled; on Save
                        // its text is replaced by an empty itemCode.
                        itemNo.setText(getResources().getString(R.string.auto_generate_string));
                        itemNo.setEnabled(false);
                    }
                    ProgressOverlay.removeProgress();
                }
            } catch (JSONException e) {
                Log.d("ItemCreate", "onHttpResponse: " + e.getMessage());
            }
        }
    }

    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        { //Check for the mandatory Validation requirements.
            if ("MandatoryCheck".equals(fromObj)) {
                AppCommonUtil.setFocusToField(view);
            }
        }
    }

    /**
     * Public and asynchronous; the reply sets isAutoGenerate and clears the progress overlay in
     * onHttpResponse.
     */
    public void getItemConfig() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/item?a=getItemConfigurationData", params, this, "get", "getItemConfig", false, true);
    }
}
