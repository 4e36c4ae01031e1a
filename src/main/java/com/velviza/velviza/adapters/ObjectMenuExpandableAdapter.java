/*
 * Builds a two-level expandable menu: each group is a string in groupList, and its children are
 * the list stored in the map under that string. A child is shown by name if it is a HierarchyItem
 * or a DropDown. Group and child rows share one layout, and children get a larger left padding so
 * they sit indented under their group. A HierarchyItem child with nested items shows an arrow, and
 * tapping the arrow sends its sub-list to the OnHierarchySelect callback.
 */
package com.velviza.velviza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.interfaces.OnHierarchySelect;

import java.util.List;
import java.util.Map;

public class ObjectMenuExpandableAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener {

    private Context context;
    private OnHierarchySelect callBack;
    private List<String> groupList;
    private Map<String, List<?>> objectsList;
    /**
     * 30dp converted to pixels once in the constructor and applied as the left padding of every
     * child row.
     */
    private int childPadding = 0;

    public ObjectMenuExpandableAdapter(final Context context, OnHierarchySelect callBack, List<String> groupList, Map<String, List<?>> objectList) {
        this.context = context;
        this.callBack = callBack;
        this.groupList = groupList;
        this.objectsList = objectList;
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        childPadding = (int) commonUtil.convertDpValueToPx(context, 30);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from groupList, which also gives the groups by index.
        // A group with no entry in the map is still shown, with zero children.
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list in the map reports 0 children, so no expand arrow is drawn for it.
        int childSize = 0;
        if (objectsList.get(groupList.get(groupPosition)) != null) {
            childSize = objectsList.get(groupList.get(groupPosition)).size();
        }
       return childSize;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the list by group name; callers pass positions within the range given by
        // getChildrenCount.
        return objectsList.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, inflating the shared layout only when needed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expandable_list_items, parent, false);
        }
        TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
        ImageView ivIsExpand = (ImageView) convertView.findViewById(R.id.iv_next);

        ivIsExpand.setBackgroundColor(Color.TRANSPARENT);
        String groupItem = groupList.get(groupPosition);
        tvValue.setText(groupItem);
        // The arrow appears only for groups with children, and its icon follows the expanded
        // state, collapse when open and expand when closed.
        if (getChildrenCount(groupPosition) > 0) {
            ivIsExpand.setVisibility(View.VISIBLE);
            if (isExpanded) {
                ivIsExpand.setImageResource(R.drawable.ic_action_collapse);
            } else {
                ivIsExpand.setImageResource(R.drawable.ic_action_expand);
            }
        } else {
            ivIsExpand.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        
        String name = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expandable_list_items, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_value);
        ImageView ivNext = (ImageView) convertView.findViewById(R.id.iv_next);
        // Hidden first so a recycled row does not keep an arrow from an earlier child; only a
        // HierarchyItem with a non-null sub-list shows it again.
        ivNext.setVisibility(View.GONE);

        Object childObject = getChild(groupPosition, childPosition);
        convertView.setTag(childObject);
        
        if (childObject instanceof HierarchyItem) {
            name = ((HierarchyItem)childObject).getName();
            if (((HierarchyItem)childObject).getHierarchItems() != null){
                // onClick reads this tag back, so the arrow's tag must be the HierarchyItem
                // itself.
                ivNext.setTag(childObject);
                ivNext.setOnClickListener(this);
                ivNext.setVisibility(View.VISIBLE);
            }
        } else if (childObject instanceof DropDown) {
            name = ((DropDown)childObject).getName();
            // A DropDown child's text view is tagged with its group's name.
            tvName.setTag(groupList.get(groupPosition));
        }
        // Only the left padding changes; the other three sides keep the layout's values.
        tvName.setPadding(childPadding,  tvName.getPaddingTop(), tvName.getPaddingRight(), tvName.getPaddingBottom());
        tvName.setText(name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The listener is registered only on arrows tagged in getChildView, so the tag here is
        // always a HierarchyItem. The callback gets its sub-list, name, group name and -1.
        HierarchyItem parentObject = (HierarchyItem)v.getTag();
        String name = parentObject.getName();
        List<HierarchyItem> subList = parentObject.getHierarchItems();
        callBack.onHierarchySubList(subList, name,parentObject.getGroupName(), -1l);
    }

}
