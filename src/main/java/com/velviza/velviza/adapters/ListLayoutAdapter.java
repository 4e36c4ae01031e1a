package com.velviza.velviza.adapters;

import android.content.Context;
import android.database.Cursor;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link ListLayoutAdapter} which helps the list view to bind the view with data.
 */

public class ListLayoutAdapter extends ListAdapter {

  private ListHelper field1;
  private ListHelper field2;
  private ListHelper field3;
  private ListHelper field4;
  private String currencySymbol ;

  /**
   * A public constructor that will create the instance for the {@link android.support.v4.widget.CursorAdapter}.
   *
   * @param context     The context of the container.
   * @param cursor      The datum that need to populate the view.
   * @param objectId    The object Id of this list belongs.
   * @param listHelpers The helper class that would be used to get the information about what should be the real fields which needs to get displayed at corresponding positions.
   */
  public ListLayoutAdapter(Context context, Cursor cursor, long objectId, List<ListHelper> listHelpers) {
    // No renderHelper is passed, so the parent leaves its colors at 0 and privilegeData null.
    super(context, cursor, false, objectId, null, null);
    field1 = getItemAtPosition(0, listHelpers);
    field2 = getItemAtPosition(1, listHelpers);
    field3 = getItemAtPosition(2, listHelpers);
    field4 = getItemAtPosition(3, listHelpers);
    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    // A currency code missing from the map gives a null symbol, which is passed on to
    // AppUtil.setValue.
    currencySymbol = CurrencySymbol.currnecyMap.get(defaultConstants.getUserData().getCurrencyCode());
  }

  /**
   * Returns null when i is past the end of the list, so fewer than four helpers simply hide the
   * later fields.
   */
  private ListHelper getItemAtPosition(int i, List<ListHelper> listHelpers) {
    ListHelper listHelper = null;
    try {
      listHelper = listHelpers.get(i);
    } catch (IndexOutOfBoundsException e){

    }
    return listHelper;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
    ViewHolder getMoreViewHolder = new ViewHolder();
    LayoutInflater inflator = LayoutInflater.from(context);
    View v = inflator.inflate(R.layout.list_item_row, viewGroup, false);
    getMoreViewHolder.tvField1 = (TextView) v.findViewById(R.id.item_top_left);
    getMoreViewHolder.tvField2 = (TextView) v.findViewById(R.id.item_top_right);
    // This layout puts fields 3 and 4 in the bottom corners, unlike the parent's six-field
    // mapping.
    getMoreViewHolder.tvField3 = (TextView) v.findViewById(R.id.item_bottom_left);
    getMoreViewHolder.tvField4 = (TextView) v.findViewById(R.id.item_bottom_right);
    getMoreViewHolder.rlFieldContainer2 = (RelativeLayout) v.findViewById(R.id.rl_top_right_container);
    getMoreViewHolder.rlFieldContainer3 = (RelativeLayout) v.findViewById(R.id.rl_bottom_left_container);
    getMoreViewHolder.rlFieldContainer4 = (RelativeLayout) v.findViewById(R.id.rl_bottom_right_container);

    v.setTag(getMoreViewHolder);
    // Hiding follows the same helper-to-container pairs as the text views: field2 with the
    // top-right container, field3 with bottom-left, field4 with bottom-right.
    if (field4 == null) {
      getMoreViewHolder.rlFieldContainer4.setVisibility(View.GONE);
    } else {
      // getColor() is used as a color resource id and resolved here.
      getMoreViewHolder.tvField4.setTextColor(context.getResources().getColor(field4.getColor()));
      getMoreViewHolder.rlFieldContainer4.setVisibility(View.VISIBLE);
    }

    if (field3 == null) {
      getMoreViewHolder.rlFieldContainer3.setVisibility(View.GONE);
    } else {
      getMoreViewHolder.tvField3.setTextColor(context.getResources().getColor(field3.getColor()));
      getMoreViewHolder.rlFieldContainer3.setVisibility(View.VISIBLE);
    }

    if (field2 == null) {
      getMoreViewHolder.rlFieldContainer2.setVisibility(View.GONE);
    } else {
      getMoreViewHolder.tvField2.setTextColor(context.getResources().getColor(field2.getColor()));
      getMoreViewHolder.rlFieldContainer2.setVisibility(View.VISIBLE);
    }

    if (field1 == null) {
      getMoreViewHolder.tvField1.setVisibility(View.GONE);
    } else {
      getMoreViewHolder.tvField1.setTextColor(context.getResources().getColor(field1.getColor()));
      getMoreViewHolder.tvField1.setVisibility(View.VISIBLE);
    }

    return v;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder getMoreViewHolder = (ViewHolder) view.getTag();
    String detailData = cursor.getString(cursor.getColumnIndex("object_data"));
    JSONObject value = null;
    JSONArray customAttributes = null;
    try {
      // Unparseable data leaves value null, and the row keeps whatever text the recycled views
      // last showed.
      value = new JSONObject(detailData);
      customAttributes = value.optJSONArray("customAttributes");
    } catch (JSONException e) {
      Log.d("ListLayoutAdapter", "bindView : " + e.getLocalizedMessage());
    }


    if (value != null) {
      if (field1 != null) {
        AppUtil.setValue(currencySymbol, getMoreViewHolder.tvField1, customAttributes, value, field1);
      }

      if(field2 != null) {
        AppUtil.setValue(currencySymbol, getMoreViewHolder.tvField2, customAttributes, value, field2);
      }

      if(field3 != null) {
        AppUtil.setValue(currencySymbol, getMoreViewHolder.tvField3, customAttributes, value, field3);
      }

      if (field4 != null) {
        AppUtil.setValue(currencySymbol, getMoreViewHolder.tvField4, customAttributes, value, field4);
      }
    }
  }
}
