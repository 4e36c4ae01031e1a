package com.velviza.velviza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.HierarchyItem;
import com.velviza.velviza.data.SavedView;
import com.velviza.interfaces.OnHierarchySelect;

import java.util.List;

/**
 * ExpandableListView Adapter or a Child items of Group level.
 */

public class HierarchyAdapter extends BaseAdapter
                              implements View.OnClickListener {

   /**
    * The reference to the activity.
    */
   private Context context;

   /**
    * The reference to the callback that the hierarchy list adapter calls.
    */
   private OnHierarchySelect callBack;

   /**
    * The list which the holds the actual data for adapter.
    */
   private List<?> list;


   /**
    * The public constructor that will create the instance for the hierarchy adapter.
    * @param context The reference to the activity.
    * @param callBack The callback that the hierarchy list adapter calls.
    * @param list The list which the holds the actual data for adapter.
    */
   public HierarchyAdapter(Context context,OnHierarchySelect callBack, List<?> list){
    this.context = context;
    this.callBack = callBack;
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

  @Override
  public View getView(int position, View convertedView, ViewGroup parent) {
    View view = convertedView;
    // A recycled row is reused as is; only a null convertView inflates a new one.
    if(view == null) {
      LayoutInflater layoutInflater = LayoutInflater.from(context);
      view = layoutInflater.inflate(R.layout.expandable_list_items, parent, false);
    }
    TextView tvName = (TextView)view.findViewById(R.id.tv_value);
    ImageView ivNext = (ImageView)view.findViewById(R.id.iv_next);
    // The arrow is hidden first so a recycled row that showed it for a parent item does not keep
    // it for a leaf or non-hierarchy item.
    ivNext.setVisibility(View.GONE);
    Object group = list.get(position);
    // The row's tag is the raw list element, so callers reading it must handle every element type
    // the list may hold.
    view.setTag(group);
    // An element of any other type leaves name null, so the row shows no text.
    String name = null;
    if(group instanceof HierarchyItem) {
        name = ((HierarchyItem)group).getName();
        if(((HierarchyItem)group).getHierarchItems() != null) {
          // The click handler reads the item back from this tag, so only HierarchyItem rows with a
          // non-null child list ever get the listener.
          ivNext.setTag(group);
          ivNext.setOnClickListener(this);
          ivNext.setVisibility(View.VISIBLE);
        }
    } else if(group instanceof DropDown) {
        name = ((DropDown)group).getName();
    } else if(group instanceof SavedView) {
        name = ((SavedView)group).getSearchName();
    }else if(group instanceof String) {
        name = group.toString();
    }
    tvName.setText(name);
    return view;
  }

  @Override
  public void onClick(View view) {
    HierarchyItem parentObject = (HierarchyItem)view.getTag();
    // The trailing -1L is passed unchanged for every sub-list opened from this adapter.
    callBack.onHierarchySubList(parentObject.getHierarchItems(),parentObject.getName(),parentObject.getGroupName(),-1L);

  }
}
