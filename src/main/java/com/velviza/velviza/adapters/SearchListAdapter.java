package com.velviza.velviza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.RenderHelper;
import com.velviza.listener.ListClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SearchListAdapter is an Adapter, which used as default adapter for all the Searchable fragment, to display it in the List view.
 * <code>SearchListAdapter</code> defines the default implementation of all the method by extending the <code>BaseAdapter</code>.
 *
 * @see android.widget.BaseAdapter
 */
public class SearchListAdapter extends BaseAdapter {

    protected Context context;
    /*
     * Holds the list of objects
     */
    protected List<String> objectList;
    /*
     * holds itemTopRightVisibility
     */
    private boolean itemTopRightVisibility = false;
    private int itemTopRightColor;
    private int itemBottomLeftColor;
    private int itemBottomRightColor;
    private Bundle privilegeData;
    private AppUtil appUtil = null;
    /*
     * List Helper will hold the each ListItem attributes
     */
    private List<JSONObject> listHelper;
    /*
     * Used to get the custom listItem configurations(title Color, Icon Value)
     */
    private RenderHelper renderHelper;

    /*
     * Holds the objectId
     */
    private long objectId = 0L;

    /*
     * Used to hold the android activityType
     */
    private String activityType;
    /*
     * To hold the object Reference ID Key, which helps to get the listValues
     */
    private String objectRefIdKey;

    /**
     * This is Constructor, which used to initialize the instance.
     *
     * @param context      is the current (activity / fragment) context which is used to get the context
     *                     of the previous activity.
     * @param objectList   holds the data of objects.
     * @param objectId     it holds the objectId, field displayed based on objectId needs to be changed.
     * @param activityType the type of activity either activity / fragment.
     * @param renderHelper It contains the custom listItem configurations to set title Color and Icon Value in List.
     */
    public SearchListAdapter(Context context, List<String> objectList, long objectId, String activityType, RenderHelper renderHelper) {
        this.context = context;
        this.objectList = objectList;
        this.objectId = objectId;
        this.activityType = activityType;
        this.renderHelper = renderHelper;
        // Without a RenderHelper, the colours stay 0, the top-right slot stays hidden, and no
        // privilege data or reference key is set.
        if (renderHelper != null) {
            this.itemTopRightVisibility = renderHelper.getListTopRightItemVisibility();
            this.itemTopRightColor = renderHelper.getListTopRightColor();
            this.itemBottomLeftColor = renderHelper.getListBottomLeftColor();
            this.itemBottomRightColor = renderHelper.getListBottomRightColor();
            this.privilegeData = renderHelper.getPrivilegeInfo();
            this.objectRefIdKey = renderHelper.getObjectRefIdKey();
        }
        if(privilegeData != null) {
            // The objectId is written into the Bundle owned by the RenderHelper, so it also
            // changes that shared Bundle.
            privilegeData.putLong("objectId", objectId);
        }
        // The capacity of 4 is only an initial size. getView reads eight slots from the list that
        // getListValues returns.
        listHelper = new ArrayList<JSONObject>(4);
        appUtil = new AppUtil(context);
    }

    @Override
    public int getCount() {
        // objectList must not be null. swapList does not guard against null either.
        return objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Swaps the list and notify the fact
     *
     * @param objectList list of objects
     */
    public void swapList(List<String> objectList) {
        // The adapter keeps the caller's list itself, not a copy, and the redraw is triggered
        // right away.
        this.objectList = objectList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // On a recycled row this new holder is thrown away and replaced by the one in the tag.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
            holder.tvField1 = (TextView) convertView.findViewById(R.id.item_top_left);
            holder.tvField2 = (TextView) convertView.findViewById(R.id.item_top_right);
            holder.tvField3 = (TextView) convertView.findViewById(R.id.item_center_left);
            holder.tvField4 = (TextView) convertView.findViewById(R.id.item_center_right);
            holder.tvField5 = (TextView) convertView.findViewById(R.id.item_bottom_left);
            holder.tvField6 = (TextView) convertView.findViewById(R.id.item_bottom_right);
            holder.rlFieldContainer4 = (RelativeLayout) convertView.findViewById(R.id.rl_top_right_container);
            holder.ivAction1 = (ImageView) convertView.findViewById(R.id.list_left_icon);

            convertView.setTag(holder);
            // Visibility, the default colours and the click listeners are set only when a row is
            // first inflated. Recycled rows keep them.
            if(itemTopRightVisibility) {
                holder.tvField2.setVisibility(View.VISIBLE);
                holder.rlFieldContainer4.setVisibility(View.VISIBLE);
            } else {
                holder.tvField2.setVisibility(View.GONE);
                holder.rlFieldContainer4.setVisibility(View.GONE);
            }

            if (itemTopRightColor != 0) {
                holder.tvField2.setTextColor(itemTopRightColor);
            }

            if (itemBottomRightColor != 0) {
                // tvField5 is the bottom-left view but gets the bottom-right colour, and tvField6
                // gets the bottom-left colour. Line 423 assigns them the other way round.
                holder.tvField5.setTextColor(itemBottomRightColor);
            }
            if (itemBottomLeftColor != 0) {
                holder.tvField6.setTextColor(itemBottomLeftColor);
            }

            if(privilegeData != null) {
                // The two bottom fields share one listener, which reads each view's JSONObject tag
                // set during binding.
                ListClickListener listClickListener = new ListClickListener(context, privilegeData, renderHelper, null);
                holder.tvField5.setOnClickListener(listClickListener);
                holder.tvField6.setOnClickListener(listClickListener);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String detailData = (String) getItem(position);

        // The returned list replaces the field. Slots 0 to 5 are the six text positions, 6 is the
        // background colour and 7 is the text colour, and any slot may be null.
        listHelper = appUtil.getListValues(listHelper, detailData, String.valueOf(objectId), activityType, objectRefIdKey);

        // Bind all views accordingly....

        int bgColor = 0, textColor = 0;
        JSONObject itemTopLeftData = listHelper.get(0);
        JSONObject itemTopRightData = listHelper.get(1);
        JSONObject itemCenterLeftData = listHelper.get(2);
        JSONObject itemCenterRightData = listHelper.get(3);
        JSONObject itemBottomLeftData = listHelper.get(4);
        JSONObject itemBottomRightData = listHelper.get(5);
        JSONObject bgColorObject = listHelper.get(6);
        JSONObject textColorObject = listHelper.get(7);

        // A missing colour key is logged and leaves its colour at 0, which means the default is
        // used.
        try {
            if (bgColorObject != null) {
                bgColor = bgColorObject.getInt("bgColor");
            }
            if (textColorObject != null) {
                textColor = textColorObject.getInt("textColor");
            }
        } catch (Exception e) {
            Log.d("ListAdapter", "bindView: " + e.getMessage());
        }

        if (itemTopLeftData != null) {
            // The icon is shown or hidden on every bind, so a recycled row does not keep a
            // previous row's icon.
            if (itemTopLeftData.optBoolean("isListLeftIconVisible")) {
                holder.ivAction1.setImageResource(itemTopLeftData.optInt("listLeftIconRes"));
                holder.ivAction1.setVisibility(View.VISIBLE);
            } else {
                holder.ivAction1.setVisibility(View.GONE);
            }
            holder.tvField1.setText(itemTopLeftData.optString("value"));
        } else {
            holder.ivAction1.setVisibility(View.GONE);
            holder.tvField1.setText("");
        }

        if (itemTopRightData != null) {
            holder.tvField2.setText(itemTopRightData.optString("value"));
        } else {
            holder.tvField2.setText("");
        }

        if (itemCenterLeftData != null) {
            // For opportunities, contacts and leads, a non-empty centre-left value gets a customer
            // icon with 5 px padding. Every other case clears the drawable so recycled rows do not
            // keep it.
            if ((objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS) && (itemCenterLeftData.optString("value") != null) && !"".equals(itemCenterLeftData.optString("value"))) {
                holder.tvField3.setText(itemCenterLeftData.optString("value"));
                holder.tvField3.setCompoundDrawablePadding(5);
                holder.tvField3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers, 0, 0, 0);
            } else {
                holder.tvField3.setText(itemCenterLeftData.optString("value"));
                holder.tvField3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            holder.tvField3.setText("");
        }

        if (itemCenterRightData != null) {
            holder.tvField4.setText(itemCenterRightData.optString("value"));
        } else {
            holder.tvField4.setText("");
        }

        if (itemBottomLeftData != null) {
            // The tag is set or cleared together with the text so the click listener sees the
            // current row's data.
            holder.tvField5.setTag(itemBottomLeftData);
            holder.tvField5.setText(itemBottomLeftData.optString("value"));
        } else {
            holder.tvField5.setTag(null);
            holder.tvField5.setText("");
        }

        if (itemBottomRightData != null) {
            holder.tvField6.setTag(itemBottomRightData);
            holder.tvField6.setText(itemBottomRightData.optString("value"));
        } else {
            holder.tvField6.setTag(null);
            holder.tvField6.setText("");
        }
        // A background colour of 0 means unset and falls back to white.
        if (bgColor == 0) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(bgColor);
        }
        // With no row text colour, the fixed slots return to black and the configured slots return
        // to their configured colours. A configured colour of 0 falls back to black.
        if (textColor == 0) {
            holder.tvField1.setTextColor(Color.BLACK);
            holder.tvField2.setTextColor(itemTopRightColor != 0 ? itemTopRightColor : Color.BLACK);
            holder.tvField3.setTextColor(Color.BLACK);
            holder.tvField4.setTextColor(Color.BLACK);
            holder.tvField5.setTextColor(itemBottomLeftColor != 0 ? itemBottomLeftColor : Color.BLACK);
            holder.tvField6.setTextColor(itemBottomRightColor != 0 ? itemBottomRightColor : Color.BLACK);
        } else {
            holder.tvField1.setTextColor(textColor);
            holder.tvField2.setTextColor(textColor);
            holder.tvField3.setTextColor(textColor);
            holder.tvField4.setTextColor(textColor);
            holder.tvField5.setTextColor(textColor);
            holder.tvField6.setTextColor(textColor);
        }

        return convertView;
    }

    /**
     * This class is used to hold the views/components of each list item.
     */
    protected class ViewHolder {

        public TextView tvField1;
        public TextView tvField2;
        public TextView tvField3;
        public TextView tvField4;
        public TextView tvField5;
        public TextView tvField6;
        RelativeLayout rlFieldContainer2;
        RelativeLayout rlFieldContainer3;
        RelativeLayout rlFieldContainer4;
        public ImageView ivAction1;
    }
}
