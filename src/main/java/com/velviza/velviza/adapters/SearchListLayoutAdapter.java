package com.velviza.velviza.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchListLayoutAdapter is an Adapter, which used as custom adapter for the Searchable fragment, to display it in the List view
 * based on objects ListLayout, this adapter will be created.
 * <code>SearchListLayoutAdapter</code> General SearchListLayoutAdapter extends the <code>SearchListAdapter</code>
 * to replace the default features.
 *
 * @see com.velviza.velviza.adapters.SearchListAdapter
 */
public class SearchListLayoutAdapter extends SearchListAdapter {

    private ListHelper field1;

    private ListHelper field2;

    private ListHelper field3;

    private ListHelper field4;

    private String currencySymbol;

    /**
     * This is a Constructor, which is used to set the fields, which is defined in the ListLayout.
     *
     * @param context      is the current (activity / fragment) context which is used to get the context
     *                     of the previous activity.
     * @param objectList   holds the list data of objects.
     * @param objectId     it holds the objectId, field displayed based on objectId needs to be changed.
     * @param listConfigs  It contains the list of fields/components which is defined in the custom searchListLayout.
     * @param renderHelper It holds the rendering configurations, which is used to render the Views Color and Icons.
     */
    public SearchListLayoutAdapter(Context context, List<String> objectList, long objectId,
                                   List<ListHelper> listConfigs, RenderHelper renderHelper) {
        // activityType is passed as null, so any call to getListValues in the parent would receive
        // null.
        super(context, objectList, objectId, null, renderHelper);
        field1 = getItemAtPosition(0, listConfigs);
        field2 = getItemAtPosition(1, listConfigs);
        field3 = getItemAtPosition(2, listConfigs);
        field4 = getItemAtPosition(3, listConfigs);

        DefaultConstants defaultConstants = DefaultConstants
                .getDefaultConstantsInstance();

        // The symbol is looked up once, from the user's currency code at construction time. An
        // unknown code gives null.
        currencySymbol = CurrencySymbol.currnecyMap.get(defaultConstants
                .getUserData().getCurrencyCode());
    }

    /**
     * This method will get the field/component data as per the position.
     *
     * @param position is indicating particular component out of 4.
     * @return the listHelper instance to get the particular components (color, fieldName).
     */
    private ListHelper getItemAtPosition(int position, List<ListHelper> listConfigs) {
        // A missing configuration leaves the field null, so its slot is hidden and never bound. A
        // null list still throws NullPointerException.
        ListHelper helper = null;
        try {
            helper = listConfigs.get(position);
        } catch (IndexOutOfBoundsException e) {
            // No field configured at this position.
        }
        return helper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //Holder is used to get all the components of the ListItemRow.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);

            holder.tvField1 = (TextView) convertView.findViewById(R.id.item_top_left);
            holder.tvField2 = (TextView) convertView.findViewById(R.id.item_top_right);
            // This subclass maps its four fields onto the row differently from the parent: field 3
            // goes to bottom-left and field 4 to bottom-right.
            holder.tvField3 = (TextView) convertView.findViewById(R.id.item_bottom_left);
            holder.tvField4 = (TextView) convertView.findViewById(R.id.item_bottom_right);
            holder.rlFieldContainer2 = (RelativeLayout) convertView.findViewById(R.id.rl_top_right_container);
            holder.rlFieldContainer3 = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_left_container);
            holder.rlFieldContainer4 = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_right_container);

            convertView.setTag(holder);

            // Each field controls the container that holds its own text view.
            if (field4 == null) {
                holder.rlFieldContainer4.setVisibility(View.GONE);
            } else {
                // getColor() must return a colour resource ID, not a colour value, or the resource
                // lookup throws.
                holder.tvField4.setTextColor(context.getResources().getColor(field4.getColor()));
                holder.rlFieldContainer4.setVisibility(View.VISIBLE);

            }

            if (field3 == null) {
                holder.rlFieldContainer3.setVisibility(View.GONE);
            } else {
                holder.tvField3.setTextColor(context.getResources().getColor(field3.getColor()));
                holder.rlFieldContainer3.setVisibility(View.VISIBLE);
            }

            if (field2 == null) {
                holder.rlFieldContainer2.setVisibility(View.GONE);
            } else {
                holder.tvField2.setTextColor(context.getResources().getColor(field2.getColor()));
                holder.rlFieldContainer2.setVisibility(View.VISIBLE);
            }

            if (field1 == null) {
                holder.tvField1.setVisibility(View.GONE);

            } else {
                holder.tvField1.setTextColor(context.getResources().getColor(field1.getColor()));
                holder.tvField1.setVisibility(View.VISIBLE);
            }

        } else {
            // Colours and visibility depend only on the fields fixed at construction, so a
            // recycled row does not need them set again.
            holder = (ViewHolder) convertView.getTag();
        }

        String detailData = (String) getItem(position);

        JSONObject detailObject = null;
        JSONArray customAttribute = null;
        try {
            detailObject = new JSONObject(detailData);
            // customAttributes may be absent, in which case setValue receives null.
            customAttribute = detailObject.optJSONArray("customAttributes");
        } catch (JSONException e) {
            Log.d("ListLayoutAdapter", "bindView : " + e.getLocalizedMessage());
        }

        // On unparseable JSON nothing is bound, so a recycled row keeps its old text.
        if (detailObject != null) {
            if (field1 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField1, customAttribute, detailObject, field1);
            }

            if (field2 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField2, customAttribute, detailObject, field2);
            }

            if (field3 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField3, customAttribute, detailObject, field3);
            }

            if (field4 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField4, customAttribute, detailObject, field4);
            }

        }

        return convertView;

    }
}
