/*
 * Lists the invoices a single payment can be spread over and records how much of that payment goes
 * to each one. The caller first passes the invoice JSON array and the payment amount to
 * intRecordPaymentList, which walks the invoices in array order. Each invoice takes as much of the
 * remaining amount as its balance allows, and each result is written into
 * InvoiceRecordPayment.paymentObjectMap under its index. The list rows show each invoice's total
 * and the amount applied to it. Tapping a row opens RecordPaymentViewObject, which edits that
 * invoice's entry in the same shared map.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPaymentList extends Fragment {

    /**
     * One entry per invoice, in array order, so a list position is also the key of that invoice's
     * entry in paymentObjectMap.
     */
    private List<DropDown> detailList;
    JSONArray detailData;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Payment amount still left to apply; amountCalculation lowers it as each invoice is
     * processed.
     */
    String amount;
    InvoiceHelper invoiceHelper;
    /**
     * Keeps the full payment amount unchanged, so the detail screen can check the sum of all
     * entries against it.
     */
    String passAmount;

    /**
     * Must be called before the fragment is shown, because onViewCreated reads the list that is
     * built here.
     */
    public void intRecordPaymentList(FragmentManager fragmentManager, JSONArray detailData, String amount) {
        this.fragmentManager = fragmentManager;
        invoiceHelper = new InvoiceHelper(context);
        this.detailData = detailData;
        this.detailList = new ArrayList<DropDown>();
        this.amount = amount;
        // Stored separately because this.amount is rewritten while the invoices are processed
        // below.
        this.passAmount = amount;
        setDropDownList(detailData);

    }

    /**
     * The order of the array decides which invoices are paid first, because each step uses what
     * the earlier ones left of this.amount.
     */
    private void setDropDownList(JSONArray detailData) {

        if (detailData != null && detailData.length() > 0) {
            for (int index = 0; index < detailData.length(); index++) {
                JSONObject detailObject = detailData.optJSONObject(index);
                DropDown dropDown = new DropDown();
                String balance = detailObject.optString("balance");
                dropDown.setName(detailObject.optString("invoiceNumber"));
                dropDown.setType(detailObject.optString("invoiceDate"));
                dropDown.setSubject(detailObject.optString("total"));
                dropDown.setCustomMessage(detailObject.optString("currencyCode"));
                dropDown.setDependentId(balance);
                // This runs before setPaymentObject, because it sets both the applied amount (id)
                // and the paid flag (conversionRate) that setPaymentObject copies into the map.
                dropDown.setId(amountCalculation(amount, balance, dropDown));
                dropDown.setJsonObject(detailObject);
                detailList.add(dropDown);
                setPaymentObject(index, dropDown);
            }
        }
    }

    /**
     * Writes the starting payment entry for one invoice under the key String.valueOf(index); any
     * existing entry with that key is replaced.
     */
    private void setPaymentObject(int index, DropDown dropDown) {
        String amount = dropDown.getId();
        String markAsPaid = dropDown.getConversionRate();
        String invoiceId = dropDown.getJsonObject().optString("id");
        JSONObject detailObject = new JSONObject();
        try {
            detailObject.put("amount", amount);
            detailObject.put("markAsPaid", markAsPaid);
            detailObject.put("invoiceId", invoiceId);
            InvoiceRecordPayment.paymentObjectMap.put(String.valueOf(index), detailObject);
        } catch (JSONException ex) {
            Log.d("RecordPaymentList", "setPaymentObject: " + ex.getMessage());
        }
    }

    /**
     * Applies the remaining payment amount to the given invoice balance and
     * returns the amount paid towards this invoice.
     */
    private String amountCalculation(String amount, String balance, DropDown dropDown) {
        double cuurentAmount = 0.0;
        if (amount != null && !"".equals(amount) && balance != null && !"".equals(balance)) {
            double dAmount = Double.parseDouble(amount);
            double dBalance = Double.parseDouble(balance);
            // The "0.00" test compares text, so it works on the remainder, which is always
            // formatted with two decimals here. A negative balance never takes money.
            if (dAmount >= dBalance && !"0.00".equals(amount) && dBalance >= 0) {
                double rem = dAmount - dBalance;
                // Formatting with Locale.US keeps a dot as the decimal separator, so the next
                // parseDouble call and the "0.00" comparison still work.
                this.amount = String.format(Locale.US, "%.2f", rem);
                cuurentAmount = dBalance;
                dropDown.setConversionRate("Y");
            } else if ("0.00".equals(amount)) {
                cuurentAmount = 0.0;
                dropDown.setConversionRate("N");
            } else {
                if (dBalance >= 0) {
                    cuurentAmount = dAmount;
                    // The whole remaining amount went to this invoice, so every invoice after it
                    // falls into the "0.00" branch.
                    this.amount = "0.00";
                } else {
                    cuurentAmount = 0.0;
                }
                dropDown.setConversionRate("N");
            }
        }
        // String.valueOf on a double gives text such as "100.0", not two-decimal text.
        return String.valueOf(cuurentAmount);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is set here rather than in intRecordPaymentList, so onHiddenChanged and the
        // click handler have an activity to cast.
        context = getActivity();
        // Called by hand so the action bar title is updated when the view is first created, not
        // only when the fragment is shown again after being hidden.
        onHiddenChanged(false);
        return inflater.inflate(R.layout.common_options_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Creates the dynamic option menu from the menu xml
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails("List of Invoice", null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
        TextView tvNoViewsFound = (TextView) view.findViewById(R.id.tv_no_views_found);
        // If intRecordPaymentList was never called, the list is null and both views keep their
        // layout visibility.
        if (detailList != null) {

            if (detailList.size() > 0) {
                if (detailList.get(0) instanceof DropDown) {
                    List<DropDown> optionsList = detailList;
                    ObjectListAdapter adapter = new ObjectListAdapter(optionsList);
                    lvOptions.setAdapter(adapter);
                    lvOptions.setVisibility(View.VISIBLE);
                    tvNoViewsFound.setVisibility(View.GONE);
                }
            } else {
                lvOptions.setVisibility(View.GONE);
                tvNoViewsFound.setVisibility(View.VISIBLE);
            }
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes detailList directly, which holds because the adapter
                // shows that same list in the same order.
                DropDown dropDown = detailList.get(position);
                if (dropDown != null) {
                    JSONObject selectedObject = dropDown.getJsonObject();
                    String totalAmount = dropDown.getId();
                    String markAsPaid = dropDown.getConversionRate();
                    fragmentManager = getChildFragmentManager();

                    RecordPaymentViewObject recordPaymentListView = new RecordPaymentViewObject();
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        // The detail screen receives the amount applied to this invoice, its paid
                        // flag, its map key (position), the number of invoices and the full
                        // payment amount.
                        recordPaymentListView.initRecordPaymentListView(selectedObject, totalAmount, markAsPaid, position, detailList.size(), passAmount);
                        velvizaHomePage.switchFragment(recordPaymentListView, AppConstants.OBJECT_INVOICE + "RecordPaymentViewObject");
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button hides the keyboard and then acts like the Back button.
            case android.R.id.home:
                AppCommonUtil.hideSoftKeyboard(context, getView());
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ObjectListAdapter extends BaseAdapter {
        List<DropDown> list;

        public ObjectListAdapter(List<DropDown> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused when convertView is given, but a new holder is filled each time, so the
         * tag only stores the latest lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.list_item_row, parent, false);
            }
            ViewHolder holder = new ViewHolder();
            holder.tvField1 = (TextView) convertView.findViewById(R.id.item_top_left);
            holder.tvField2 = (TextView) convertView.findViewById(R.id.item_top_right);
            holder.tvField3 = (TextView) convertView.findViewById(R.id.item_bottom_left);
            holder.tvField4 = (TextView) convertView.findViewById(R.id.item_bottom_right);
            DropDown object = list.get(position);
            holder.tvField1.setText(object.getName());
            holder.tvField2.setText(object.getType());

            // Both lines append the invoice's currency code from customMessage. "Amt" shows the
            // applied amount, in the "100.0" form that amountCalculation produces.
            String total = "Tot: " + object.getSubject() + " " + object.getCustomMessage();
            String amount = "Amt: " + object.getId() + " " + object.getCustomMessage();

            holder.tvField3.setText(total);
            holder.tvField4.setText(amount);
            convertView.setTag(holder);
            return convertView;
        }

        public class ViewHolder {
            public TextView tvField1;
            public TextView tvField2;
            public TextView tvField3;
            public TextView tvField4;
        }
    }
}
