package com.velviza.velviza.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * The {@link ListAdapter} which helps the listview to bind the view with data.
 */

public class ListAdapter extends CursorAdapter {

   /**
    * A boolean to check whether the view is visible in item right corner.
    */
   private boolean itemTopRightVisibility = false;

   /**
    * Color wants to set for the view in top right.
    */
   private int itemTopRightColor;

   /**
    * Color wants to set for the view in bottom left.
    */
   private int itemBottomLeftColor;

   /**
    * Color wants to set for the view in bottom right.
    */
   private int itemBottomRightColor;

   /**
    * Holds the privilege info used by the click listener of the bottom fields.
    */
   private Bundle privilegeData;

   /**
    * The reference Id key for this list.
    */
   private String objectRefIdKey;

   /**
    * Contains the data for each list row which we held and used to set at every respective field.
    */
   private List<JSONObject> listHelper;



   /**
    * This object is used to access application common methods.
    * Initialized with the constructor during class instantiation.
    */
   private AppUtil appUtil = null;


   /**
    * The object id of this list belonging.
    */
   private long objectId = 0;


   /**
    * The activity type of this view.
    */
   private String activityType;

   /**
    * The helper class that would be used to get the information about what should be the real fields which needs to get displayed at corresponding positions.
    */
   private RenderHelper renderHelper;

   /**
    * A public constructor that will create the instance for the {@link android.support.v4.widget.CursorAdapter}.
    * @param context The context of the container.
    * @param cursor The datum that need to populate the view.
    * @param autoRequery The boolean value that would be used to requery the database on cursor cleanup.
    * @param objectId The object Id of this list belongs.
    * @param activityType The activity type of this view.
    * @param renderHelper The helper class that would be used to get the information about what should be the real fields which needs to get displayed at corresponding positions.
    */
   public ListAdapter(Context context, Cursor cursor, boolean autoRequery,long objectId, String activityType, RenderHelper renderHelper) {
    super(context, cursor, autoRequery);
// Hold the variables which are used inside the adapter methods.
    this.objectId = objectId;
    this.activityType = activityType;
    this.renderHelper = renderHelper;
    // With no renderHelper the colors stay 0 and the top-right view stays hidden, which bindView
    // and newView treat as "use defaults".
    if(renderHelper != null) {
        itemTopRightVisibility = renderHelper.getListTopRightItemVisibility();
        itemTopRightColor      = renderHelper.getListTopRightColor();
        itemBottomLeftColor    = renderHelper.getListBottomLeftColor();
        itemBottomRightColor   = renderHelper.getListBottomRightColor();
        privilegeData          = renderHelper.getPrivilegeInfo();
        objectRefIdKey         = renderHelper.getObjectRefIdKey();
    }
    if(privilegeData != null) {
      // This Bundle comes from renderHelper and is written to directly, so the object id lands in
      // whatever Bundle the helper handed out.
      privilegeData.putLong("objectId", objectId);
    }


    // The capacity is only a hint; bindView replaces this list with the result of getListValues.
    listHelper = new ArrayList<JSONObject>(4);



    appUtil = new AppUtil(context);
  }


  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder getMoreViewHolder = (ViewHolder)view.getTag();

    String detailData =  cursor.getString(cursor.getColumnIndex("object_data"));
    // The returned list must have at least eight entries; slots 0 to 7 are read below and any may
    // be null to mean "nothing for this slot".
    listHelper = appUtil.getListValues(listHelper, detailData, String.valueOf(objectId), activityType, objectRefIdKey);
      String itemTopLeft = null;
      String itemTopRight = null;
      String itemCenterLeft = null;
      String itemCenterRight = null;
      String itemBottomLeft = null;
      String itemBottomRight = null;
      // 0 means no color was given.
      int bgColor = 0;
      int textColor = 0;

      JSONObject itemTopLeftData = listHelper.get(0);
      JSONObject itemTopRightData = listHelper.get(1);
      JSONObject itemCenterLeftData = listHelper.get(2);
      JSONObject itemCenterRightData = listHelper.get(3);
      JSONObject itemBottomLeftData = listHelper.get(4);
      JSONObject itemBottomRightData = listHelper.get(5);
      JSONObject bgColorObject = listHelper.get(6);
      JSONObject textColorObject = listHelper.get(7);

      // A color object without its key throws here and leaves that color 0; if bgColor fails,
      // textColor is not read, so both fall back to defaults.
      try {

          if(bgColorObject != null) {
              bgColor =  bgColorObject.getInt("bgColor");
          }
          if(textColorObject != null) {
              textColor =  textColorObject.getInt("textColor");
          }
      } catch (Exception e) {
          Log.d("ListAdapter", "bindView: " +e.getMessage());
      }

      // Every slot sets or clears its text because rows are recycled and would otherwise show
      // another record's values.
      getMoreViewHolder.ivAction1.setVisibility(View.GONE);
      if(itemTopLeftData != null) {
        boolean isListLeftIconVisible = itemTopLeftData.optBoolean("isListLeftIconVisible");
        // The icon is hidden above and only shown here, so a recycled row does not keep it for
        // later rows.
        if(isListLeftIconVisible) {
            getMoreViewHolder.ivAction1.setImageResource(itemTopLeftData.optInt("listLeftIconRes"));
            getMoreViewHolder.ivAction1.setVisibility(View.VISIBLE);
        }
        itemTopLeft = itemTopLeftData.optString("value");
        getMoreViewHolder.tvField1.setText(itemTopLeft);
      } else {
        getMoreViewHolder.tvField1.setText("");
      }
      if(itemTopRightData != null) {
        itemTopRight = itemTopRightData.optString("value");
        getMoreViewHolder.tvField2.setText(itemTopRight);
      } else {
        getMoreViewHolder.tvField2.setText("");
      }
      if(itemCenterLeftData != null) {
        itemCenterLeft = itemCenterLeftData.optString("value");
        // Only opportunities, contacts and leads with a non-empty value get the customer icon; the
        // else branch clears the drawable so a recycled row loses it.
        if((objectId == AppConstants.OBJECT_OPPORTUNITIES
                || objectId == AppConstants.OBJECT_CONTACTS
                || objectId == AppConstants.OBJECT_LEADS)
                && itemCenterLeft != null && !"".equals(itemCenterLeft)) {
          getMoreViewHolder.tvField3.setText(itemCenterLeft);
          getMoreViewHolder.tvField3.setCompoundDrawablePadding(5);
          getMoreViewHolder.tvField3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers, 0, 0, 0);
        } else {
          getMoreViewHolder.tvField3.setText(itemCenterLeft);
          getMoreViewHolder.tvField3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
      } else {
        getMoreViewHolder.tvField3.setText("");
      }
      if(itemCenterRightData != null) {
        itemCenterRight = itemCenterRightData.optString("value");
        getMoreViewHolder.tvField4.setText(itemCenterRight);
      } else {
        getMoreViewHolder.tvField4.setText("");
      }
      if(itemBottomLeftData != null) {
        itemBottomLeft = itemBottomLeftData.optString("value");
        // The bottom fields carry their slot data as tag for ListClickListener; null clears a
        // stale tag from a recycled row.
        getMoreViewHolder.tvField5.setTag(itemBottomLeftData);
        getMoreViewHolder.tvField5.setText(itemBottomLeft);
      } else {
        getMoreViewHolder.tvField5.setTag(null);
        getMoreViewHolder.tvField5.setText("");
      }
      if(itemBottomRightData != null) {
        itemBottomRight = itemBottomRightData.optString("value");
          getMoreViewHolder.tvField6.setTag(itemBottomRightData);
          getMoreViewHolder.tvField6.setText(itemBottomRight);
      } else {
          getMoreViewHolder.tvField6.setTag(null);
        getMoreViewHolder.tvField6.setText("");
      }
      // 0 marks "no color", so a real fully transparent color cannot be used and shows as white
      // instead.
      if (bgColor == 0) {
        view.setBackgroundColor(Color.WHITE);
      } else {
        view.setBackgroundColor(bgColor);
      }
      if (textColor == 0) {
        getMoreViewHolder.tvField1.setTextColor(Color.BLACK);
          // This is overwritten by the branch just below in both cases.
          getMoreViewHolder.tvField2.setTextColor(itemTopRightColor);
          if(itemTopRightColor == 0) {
              getMoreViewHolder.tvField2.setTextColor(Color.BLACK);
          } else {
              getMoreViewHolder.tvField2.setTextColor(itemTopRightColor);
          }
        getMoreViewHolder.tvField3.setTextColor(Color.BLACK);
        getMoreViewHolder.tvField4.setTextColor(Color.BLACK);
          if(itemBottomLeftColor == 0) {
              getMoreViewHolder.tvField5.setTextColor(Color.BLACK);
          } else {
              getMoreViewHolder.tvField5.setTextColor(itemBottomLeftColor);
          }
          if(itemBottomRightColor == 0) {
              getMoreViewHolder.tvField6.setTextColor(Color.BLACK);
          } else {
              getMoreViewHolder.tvField6.setTextColor(itemBottomRightColor);
          }
      } else {
        getMoreViewHolder.tvField1.setTextColor(textColor);
        getMoreViewHolder.tvField2.setTextColor(textColor);
        getMoreViewHolder.tvField3.setTextColor(textColor);
        getMoreViewHolder.tvField4.setTextColor(textColor);
        getMoreViewHolder.tvField5.setTextColor(textColor);
          getMoreViewHolder.tvField6.setTextColor(textColor);
      }
    
  }

  @Override
  public View newView(Context context, final Cursor cursor, ViewGroup parent) {
    ViewHolder getMoreViewHolder = new ViewHolder();
    LayoutInflater inflator = LayoutInflater.from(context);
    View v = inflator.inflate(R.layout.list_item_row, parent, false);
    getMoreViewHolder.tvField1 = (TextView) v.findViewById(R.id.item_top_left);
    getMoreViewHolder.tvField2 = (TextView) v.findViewById(R.id.item_top_right);
    getMoreViewHolder.tvField3 = (TextView) v.findViewById(R.id.item_center_left);
    getMoreViewHolder.tvField4 = (TextView) v.findViewById(R.id.item_center_right);
    getMoreViewHolder.tvField5   = (TextView) v.findViewById(R.id.item_bottom_left);
    getMoreViewHolder.tvField6  = (TextView) v.findViewById(R.id.item_bottom_right);
    getMoreViewHolder.rlFieldContainer4 = (RelativeLayout)v.findViewById(R.id.rl_top_right_container);
    getMoreViewHolder.ivAction1  = (ImageView)v.findViewById(R.id.list_left_icon);
    v.setTag(getMoreViewHolder);

    // Visibility is decided once per inflated row since it depends only on adapter-wide settings.
    if(itemTopRightVisibility) {
      getMoreViewHolder.tvField2.setVisibility(View.VISIBLE);
      getMoreViewHolder.rlFieldContainer4.setVisibility(View.VISIBLE);
    } else {
      getMoreViewHolder.tvField2.setVisibility(View.GONE);
      getMoreViewHolder.rlFieldContainer4.setVisibility(View.GONE);
    }

    if(itemTopRightColor != 0) {
      getMoreViewHolder.tvField2.setTextColor(itemTopRightColor);
    } else {
        getMoreViewHolder.tvField2.setTextColor(Color.BLACK);
    }
    if(itemBottomRightColor != 0) {
      getMoreViewHolder.tvField6.setTextColor(itemBottomRightColor);
    } else {
        getMoreViewHolder.tvField6.setTextColor(Color.BLACK);
    }
    if(itemBottomLeftColor != 0) {
      getMoreViewHolder.tvField5.setTextColor(itemBottomLeftColor);
    } else {
        getMoreViewHolder.tvField5.setTextColor(Color.BLACK);
    }
      // One listener instance is shared by both bottom fields of a row; it tells them apart
      // through the view passed to onClick.
      if(privilegeData != null) {
        ListClickListener listClickListener = new ListClickListener(context, privilegeData, renderHelper,  null);
        getMoreViewHolder.tvField5.setOnClickListener(listClickListener);
        getMoreViewHolder.tvField6.setOnClickListener(listClickListener);
      }
    return v;
  }

  /**
   * The class that holds the views in every row for the list of the screen.
   */
  public class ViewHolder{
    public TextView tvField1,tvField2, tvField3, tvField4, tvField5, tvField6;
    public ImageView pinnedTextImage, attachment, ivAction1;
    RelativeLayout rlFieldContainer2, rlFieldContainer3, rlFieldContainer4;
  }

}
