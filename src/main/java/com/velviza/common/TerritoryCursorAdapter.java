/*
 * Lists territory rows from a cursor. Each row shows the fieldName column and, when has_child is
 * 1, a next arrow. newView builds the row once with a ViewHolder and one click listener. bindView
 * refills the text and writes the row's cursor position into the arrow's tag on every bind. A tap
 * on the arrow moves the adapter's current cursor to that position and hands the value, groupName
 * and territory_id to OnHierarchySelect, which opens the child level.
 */
package com.velviza.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.interfaces.OnHierarchySelect;

public class TerritoryCursorAdapter extends CursorAdapter{
	
	OnHierarchySelect onHierarchySelect;
	
	/**
	 * Name of the cursor column shown as the row text and passed on when a child level is opened.
	 */
	String fieldName;
	String groupName;

	public TerritoryCursorAdapter(Context context, Cursor c, String fieldName, String groupName,OnHierarchySelect onHierarchySelect) {
		super(context, c, false);

		this.fieldName = fieldName;
		this.groupName = groupName;

		this.onHierarchySelect = onHierarchySelect;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The holder set in newView saves a findViewById call on every bind.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		viewHolder.tvValue.setText(cursor.getString(cursor.getColumnIndexOrThrow(fieldName)));
		
		boolean hasChild = cursor.getInt(cursor.getColumnIndexOrThrow("has_child")) == 1;
		
		if(hasChild){
			// The position is written on every bind because row views are reused; on rows with no
			// child the stale tag stays, but the arrow is hidden.
			viewHolder.ivActionNext.setTag(cursor.getPosition());
			viewHolder.ivActionNext.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivActionNext.setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		
		final View view = LayoutInflater.from(context).inflate(R.layout.expandable_list_items, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tvValue = (TextView) view.findViewById(R.id.tv_value);
		viewHolder.ivActionNext = (ImageView) view.findViewById(R.id.iv_next);
		// One listener per row view; it reads the position from the tag when tapped, not when the
		// view is created.
		viewHolder.ivActionNext.setOnClickListener(new NextActionClickListener());
		
		viewHolder.tvValue.setTag(cursor);

		view.setTag(viewHolder);
		return view;
	}
	
	public class ViewHolder {
		TextView tvValue;
		ImageView ivActionNext;
	}

	private class NextActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			
			// Reads from whatever cursor the adapter holds when tapped, so the position must still
			// be valid in that cursor.
			Cursor cursor = getCursor();
			cursor.moveToPosition(position);
			String value = cursor.getString(cursor.getColumnIndexOrThrow(fieldName));
			long dependentId = cursor.getLong(cursor.getColumnIndex("territory_id"));
			
			// The first argument is always null here; the territory_id of the row becomes the
			// dependent id of the next level.
			onHierarchySelect.onHierarchySubList(null, value, groupName, dependentId);		
		}

	}
}
