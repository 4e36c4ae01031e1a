package com.velviza.velviza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.apputil.AppCommonUtil;

import org.json.JSONArray;

/**
 * An adapter class that holds the Labels values, intended for list view.
 * This class to get the values to display in every item of list view.
 */

public class LabelsAdapter extends BaseAdapter {

    /**
     * Context used to inflate the item views.
     */
    private Context context;

    /**
     * The key whose value is read from each object of the array.
     */
    private String valueKey;


    /**
     * JSONArray which holds the value for the response array of objects.
     */
    private JSONArray valuesArray;

    /**
     * Reference variable to AppCommonUtil.
     */
    private AppCommonUtil commonUtil;

    /**
     * public constructor for LabelsAdapter with context, key name and JSONArray values.
     * @param context - Context used to inflate the item views.
     * @param valuekey - The key whose value is read from each object of the array.
     * @param valuesArray - JSONArray of Array of Objects.
     */
    public LabelsAdapter(Context context, String valuekey, JSONArray valuesArray) {
        this.context = context;
        this.valueKey = valuekey;
        this.valuesArray = valuesArray;
        commonUtil = new AppCommonUtil(context);
    }

    @Override
    public int getCount() {
        return valuesArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Throws NullPointerException if the element at position is not a JSON object; a missing
        // key gives an empty string.
        return valuesArray.optJSONObject(position).optString(valueKey);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     *{@inheritDoc}.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /*
         * ViewHolder for holding the components in each item of the list view.
         */
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tag_values, parent, false);
            viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tag_field);
            // The remove icon is hidden once at inflation, so every recycled row keeps it hidden.
            convertView.findViewById(R.id.iv_tag_remove).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            // Recycled views are expected to carry the ViewHolder set when they were inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String name = (String) getItem(position);
        // Only these two entities are turned back into characters; any other entity is shown as
        // is.
        name = AppCommonUtil.replaceAllCharacters(name, "&lt;", "<");
        name = AppCommonUtil.replaceAllCharacters(name, "&gt;", ">");
        viewHolder.tvValue.setText(name);


        return convertView;
    }

    /**
     * ViewHolder for holding the components in each item of the list view.
     */
    private class ViewHolder {
        TextView tvValue;
    }
}
