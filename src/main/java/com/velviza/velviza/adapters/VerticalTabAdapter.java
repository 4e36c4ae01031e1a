/*
 * Shows tab names as rows with an icon and a label for a vertical action list. Each bind sets the
 * name and, in email mode, an icon for the Inbox, Drafts or Sent names. It then colours the icon
 * and text with the primary colour when the row is the ListView's checked position, and grey
 * otherwise.
 */
package com.velviza.velviza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.R;

import java.util.List;

public class VerticalTabAdapter extends ArrayAdapter<String>{
	List<String> tabOptions;
	Context context;
	boolean isFromEmail;
	ListView lvTabletActions;
	public VerticalTabAdapter(Context context, int resource, List<String> list, boolean isFromEmail, ListView lvTabletActions) {
		super(context, resource, list);
		tabOptions = list;
		this.context = context;
		this.isFromEmail = isFromEmail;
		this.lvTabletActions = lvTabletActions;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is, and every field set below is rewritten on each bind.
		if (convertView == null){
			vi = LayoutInflater.from(context).inflate(R.layout.tablet_action_row, parent, false);
		}
		
		TextView tvActionName = (TextView)vi.findViewById(R.id.tv_action_name);
		ImageView ivActionImage = (ImageView) vi.findViewById(R.id.iv_action_image);
		String actionName = tabOptions.get(position);
		tvActionName.setText(actionName);
		// Only the three names listed get a new image; any other name keeps the image already on
		// the view.
		if(isFromEmail){
			if("Inbox".equals(actionName)){
				ivActionImage.setImageResource(R.drawable.ic_inbox_black);
			}else if("Drafts".equals(actionName)){
				ivActionImage.setImageResource(R.drawable.ic_draft_black);
			}else if("Sent".equals(actionName)){
				ivActionImage.setImageResource(R.drawable.ic_sent_black);
			}
			ivActionImage.setVisibility(View.VISIBLE);
		}
        // The checked position is read from the ListView at bind time, so the colours change only
        // when rows are drawn again.
        if (lvTabletActions.getCheckedItemPosition() == position) {
        	ivActionImage.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        	tvActionName.setTextColor(context.getResources().getColor(R.color.primary));
        }else{
            ivActionImage.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            tvActionName.setTextColor(Color.GRAY);
        }
		return vi;
	}

}
