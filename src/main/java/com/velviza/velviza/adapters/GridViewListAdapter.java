package com.velviza.velviza.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.NavigationItem;
import com.velviza.customviews.RoundedImageView;

import java.util.ArrayList;

/**
 * Custom adapter class to provide data and views for list and grid applications.
 *
 */
public class GridViewListAdapter extends ArrayAdapter<NavigationItem> {
    /*
    *Context- To get the required view through the context of that view.
    */
    Context context;

    //Layout resource id for the list or or grid item view.
    int layoutResourceId;
    /**
     * The list passed in is kept by reference; it is also the list backing ArrayAdapter, so
     * changes to it show up in both.
     */
    ArrayList<NavigationItem> data = new ArrayList<NavigationItem>();

    /**
     * Overriding the constructor to initialize the necessary member variables.
     * @param context to get resource for the list or grid item depending on the context.
     * @param layoutResourceId layout resource id depending upon list or grid.
     * @param data arraylist to be loaded into list or grid item.
     */
    public GridViewListAdapter(Context context,int layoutResourceId,ArrayList<NavigationItem> data) {

        super(context,layoutResourceId,data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data  = data;
    }

    /**
     * The view method gets the item from the list by its position and set the data to the view.
     * If the convert view is not null it just updates item in the list.
     * @param position to get the item from the list and set into the corresponding views.
     * @param convertView to get the controlled view from individual item to set data into that controlled view.
     * @param parent the parent the item view is attached to.
     * @return the converted view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        View row = convertView;
        ViewHolder holder = null;

        if(row == null) {
            // This cast assumes the adapter was built with an Activity context; any other context
            // throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId,parent,false);
            holder = new ViewHolder();
            //gets the views of title and images from the item.
            holder.listTitle = (TextView)row.findViewById(R.id.tv_listTitle);
            holder.listIcon  = (RoundedImageView)row.findViewById(R.id.iv_listIcon);
            // The holder is stored on the row so recycled convertViews skip findViewById. Every
            // layout passed in must contain both ids.
            row.setTag(holder);

        } else {
            holder = (ViewHolder)row.getTag();
        }

        //Get the particular item from the list depending on the position.
        NavigationItem item = data.get(position);


        //Sets the respective item's title and icon in specific views.
        holder.listTitle.setText(item.getName());
        holder.listIcon.setImageResource(item.getListIcon());
        // Both branches set the background and the tint, so a recycled row never keeps the checked
        // styling by mistake.
        if(item.isChecked()) {
            /**
             * To highlight the particular list item. Changing the item background color,
             * item  title color and item icon color based on the checked item.
             */
            holder.listIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            holder.listIcon.setBackgroundResource(R.drawable.circle_mask_checked );
        } else {
            holder.listIcon.setBackgroundColor(Color.TRANSPARENT);
            holder.listIcon.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        }
        return row;
    }

    /**
     * Static view holder class to hold the title and the image if we have any.
     * Both list and grid view layouts must have those id's.
     */
    static class ViewHolder {
        TextView listTitle;
        RoundedImageView listIcon;
    }
}
