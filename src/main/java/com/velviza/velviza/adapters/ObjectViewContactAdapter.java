/*
 * Turns a list of ObjectViewData into label and value rows for an AdapterView, adding a call icon
 * and, optionally, an SMS icon to rows whose action type is Phone. getView inflates a row only
 * when no recycled view is given, reshapes its layout once, caches the child views in a ViewHolder
 * kept as the row's tag, and attaches the shared click listener. Every call then rebinds text,
 * colours, clickability, visibility and tags, because a recycled row still holds the last row's
 * state. The bound ObjectViewData is stored as the tag of each clickable view, so the one listener
 * gets the row's data from the clicked view.
 */
package com.velviza.velviza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.common.OnViewPageActionClick;

import java.util.List;

/**
 * This class is used to display the each contact with action button information in ObjectView Screens.
 */
public class ObjectViewContactAdapter extends BaseAdapter {

    /**
     * The Context.
     */
    private Context context;
    /**
     * The Object view data list.
     */
    private List<ObjectViewData> objectViewDataList;


    /**
     * The On view page action click listener.
     */
    private OnViewPageActionClick onViewPageActionClick;
    private int padding;

    /**
     * Instantiates a new Object view contact adapter.
     *
     * @param context               the context
     * @param objectViewDataList    the object view data list
     * @param onViewPageActionClick the on view page action click
     */
    public ObjectViewContactAdapter(Context context, List<ObjectViewData> objectViewDataList, OnViewPageActionClick onViewPageActionClick) {
        this.context = context;
        this.objectViewDataList = objectViewDataList;
        // A single listener instance is shared by every row; it tells rows apart only through the
        // view tags set during binding.
        this.onViewPageActionClick = onViewPageActionClick;
        this.padding = (int) new AppCommonUtil(context).convertDpValueToPx(context, 16F);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return objectViewDataList != null ? objectViewDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return objectViewDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        ViewHolder viewHolder;
        // Layout changes and listener wiring run only for a freshly inflated row; a recycled row
        // already carries them and only needs rebinding.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the AdapterView adds it itself.
            view = LayoutInflater.from(context).inflate(R.layout.view_object_component, viewGroup, false);

            LinearLayout llValueContainer = ((LinearLayout) view.findViewById(R.id.ll_value_container));
            // Switching to vertical stacks the label above the value, and the weights below then
            // split spare vertical space between them in a 1:2 ratio.
            llValueContainer.setOrientation(LinearLayout.VERTICAL);

            View labelContainer = llValueContainer.findViewById(R.id.tv_label);
            RelativeLayout rlValueContainer = ((RelativeLayout) view.findViewById(R.id.rl_value_container));
            labelContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            rlValueContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            // Only the left and right padding is cleared; top and bottom padding from the layout
            // are kept.
            labelContainer.setPadding(0, labelContainer.getPaddingTop(), 0, labelContainer.getPaddingBottom());
            rlValueContainer.setPadding(0, rlValueContainer.getPaddingTop(), 0, rlValueContainer.getPaddingBottom());

            initComponentViews(view, viewHolder);
            setOnClickListerner(viewHolder, onViewPageActionClick);
            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // lookups on recycled rows.
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // The holder null check below guards against a recycled view whose tag is not a
        // ViewHolder.
        ObjectViewData viewDataObject = objectViewDataList.get(position);
        if (viewDataObject != null && viewHolder != null) {
            setViewComponentData(viewHolder, viewDataObject);
        }

        return view;
    }

    private void initComponentViews(View view, ViewHolder viewHolder) {
        viewHolder.tvLabel = ((TextView) view.findViewById(R.id.tv_label));
        viewHolder.rlActionContainer = view.findViewById(R.id.rl_action_container);
        viewHolder.tvValue = ((TextView) view.findViewById(R.id.tv_value));
        viewHolder.ivAction1 = ((ImageView) view.findViewById(R.id.iv_action_1));
        viewHolder.ivAction2 = ((ImageView) view.findViewById(R.id.iv_action_2));
    }

    private void setOnClickListerner(ViewHolder viewHolder, OnViewPageActionClick onViewPageActionClick) {
        viewHolder.ivAction1.setOnClickListener(onViewPageActionClick);
        viewHolder.ivAction2.setOnClickListener(onViewPageActionClick);
        viewHolder.tvValue.setOnClickListener(onViewPageActionClick);
    }

    private void setViewComponentData(ViewHolder viewHolder, ObjectViewData viewDataObject) {

        viewHolder.tvLabel.setText(viewDataObject.getLabelName());
        String value = viewDataObject.getValue();
        viewHolder.tvValue.setVisibility(View.VISIBLE);
        // setOnClickListener makes a view clickable, so this per-row call is what turns value
        // clicks off again for items without hasClick.
        viewHolder.tvValue.setClickable(viewDataObject.isHasClick());
        viewHolder.tvValue.setTextColor(viewDataObject.getValueColor());
        // The listener reads the clicked row's data from this tag.
        viewHolder.tvValue.setTag(viewDataObject);
        viewHolder.tvValue.setText(value);
        viewHolder.tvLabel.setTextColor(Color.GRAY);
        String actionType = viewDataObject.getActionType();
        // A Phone value that is only whitespace, such as "  ", trims to "" and takes the else
        // branch, so no call icon is shown.
        if ("Phone".equals(actionType) && !"".equals(value.trim())) {
            viewHolder.rlActionContainer.setVisibility(View.VISIBLE);
            viewHolder.ivAction1.setVisibility(View.VISIBLE);
            viewHolder.ivAction1.setImageResource(R.drawable.ic_action_call);
            // SRC_IN tints the icon with the primary colour while keeping the drawable's alpha
            // shape.
            viewHolder.ivAction1.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
            viewHolder.ivAction1.setTag(viewDataObject);
            // ivAction2 is hidden and its tag cleared when SMS is off, so a recycled row does not
            // keep the previous row's SMS icon and tag.
            if (viewDataObject.isSMSEnabled()) {
                viewHolder.ivAction2.setVisibility(View.VISIBLE);
                viewHolder.ivAction2.setTag(viewDataObject);
                viewHolder.ivAction2.setImageResource(R.drawable.ic_action_sms);
                viewHolder.ivAction2.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
            } else {
                viewHolder.ivAction2.setVisibility(View.GONE);
                viewHolder.ivAction2.setTag(null);
            }
        } else {
            // Outside the Phone case, the action container and both icons are hidden and their
            // tags cleared.
            viewHolder.rlActionContainer.setVisibility(View.GONE);
            viewHolder.ivAction1.setVisibility(View.GONE);
            viewHolder.ivAction2.setVisibility(View.GONE);
            viewHolder.ivAction1.setTag(null);
            viewHolder.ivAction2.setTag(null);
        }

    }

    /**
     * Holds the looked-up child views of one row so that rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder {

        TextView tvLabel;
        TextView tvValue;
        ImageView ivAction1;
        View rlActionContainer;
        ImageView ivAction2;
    }

}
