/*
 * Pages through records whose JSON comes from the object_data column of a cursor or from an
 * in-memory list of strings; the cursor is used whenever it is set. Each page is a new
 * ViewFragment that receives the shared viewObject and a copy of the shared bundle with its own
 * record JSON and position added. The swap methods change the data source or layout and call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, every existing page is then
 * rebuilt.
 */
package com.velviza.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.velviza.apputil.OnViewPageCallback;
import com.velviza.interfaces.OnAppClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPageAdapter extends FragmentStatePagerAdapter {

    private ViewObject viewObject;
    private Bundle bundle;
    boolean isFromOtherApp;
    long objectId;

    List<String> objectRefJsonKeys;
    String webLayout;
    List<String> indexData;
    OnAppClick onAppClickCallBack;
    private Cursor cursor;
    OnViewPageCallback onViewPageCallBack;
    boolean hasCallPrivilege, hasManagePrivilege, hasEmailPrivilege;

    public ViewPageAdapter(Context context, FragmentManager fm, Bundle bundle, ViewObject viewObject, Cursor cursor) {
        super(fm);
        this.viewObject = viewObject;
        this.cursor = cursor;
        this.bundle = bundle;
        // Here indexData is read as a list of strings, while each page receives indexData as a
        // single record string under the same key.
        indexData = bundle.containsKey("indexData") ? bundle.getStringArrayList("indexData") : null;
    }

    /**
     * Stored in the shared bundle, so pages built after the refresh inherit the new layout. Null
     * or empty input is ignored and causes no refresh.
     */
    public void swapWebLayout(String webLayout) {
        if (webLayout != null && !"".equals(webLayout)) {
            bundle.putString("layoutData", webLayout);
            notifyDataSetChanged();
        }
    }

    /**
     * A null cursor is ignored. Otherwise the list is dropped so the new cursor becomes the
     * source.
     */
    public void swapCursor(Cursor cursor) {
        if (cursor != null) {
            indexData = null;
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    /**
     * Switches the source to the list by clearing the cursor, because the cursor takes precedence
     * wherever both are checked.
     */
    public void swapList(List<String> list) {
        cursor = null;
        indexData = list;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public Fragment getItem(int position) {
        ViewFragment fragmentRef = new ViewFragment();
        fragmentRef.initViewFragment(viewObject);
        String detailObject;
        if (cursor != null) {
            // Moves the shared cursor, so its position after this call is the last page requested.
            cursor.moveToPosition(position);
            detailObject = cursor.getString(cursor.getColumnIndex("object_data"));
        } else {
            detailObject = indexData.get(position);
        }

        Bundle bundle = new Bundle();
        // Copies the shared bundle so this page's indexData and indexPosition do not leak into
        // other pages.
        bundle.putAll(this.bundle);
        bundle.putString("indexData", detailObject);
        bundle.putInt("indexPosition", position);

        fragmentRef.setArguments(bundle);
        return fragmentRef;
    }

    @Override
    public int getCount() {
        int count;
        if (cursor != null) {
            count = cursor.getCount();
        } else {
            // With no cursor, the list must be set before the pager asks for a count.
            count = indexData.size();
        }
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged destroys and recreates every page
        // instead of keeping stale fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        StringBuilder pageTitle = new StringBuilder();
        try {
            JSONObject indexObject;
            if (cursor != null) {
                cursor.moveToPosition(position);
                String detailData = cursor.getString(cursor.getColumnIndex("object_data"));
                indexObject = new JSONObject(detailData);
            } else {
                String detailData = indexData.get(position);
                indexObject = new JSONObject(detailData);
            }
            // Each configured key's value is followed by a space. For example, keys [number, name]
            // with values 42 and Acme give "42 Acme " with a trailing space. Malformed JSON is
            // logged, and whatever was built so far is returned.
            for (int keyIndex = 0; keyIndex < objectRefJsonKeys.size(); keyIndex++) {
                pageTitle.append(indexObject.optString(objectRefJsonKeys.get(keyIndex)));
                pageTitle.append(" ");
            }
        } catch (JSONException exp) {
            Log.d("ViewPageAdapter", exp.getMessage());
        }
        return pageTitle.toString();
    }
}
