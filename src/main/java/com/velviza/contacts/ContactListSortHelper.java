/*
 * Writes the contact-specific sort choices for one object into the sort columns content provider,
 * after the base class has done its own update. It parses the customized configuration string,
 * pulls the field labels for firstName and lastName out of its webLayout, and falls back to fixed
 * English labels when a label is missing. It then bulk-inserts three rows keyed by objectId: a
 * default entry, one for first name and one for last name.
 */
package com.velviza.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.velviza.R;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListSortHelper extends ListSortHelper {

    public ContactListSortHelper(Context context) {
        super(context);
    }

    @Override
    public void updateSortColumns(String mCustomizedString, long objectId) {

        // The base update runs first, so the rows below are inserted after whatever the base class
        // writes.
        super.updateSortColumns(mCustomizedString, objectId);

        JSONObject mObject = null;
        // The outer JSON holds webLayout as a string that is parsed again. If that member is
        // missing, optString gives "", the inner constructor throws, and mObject stays null, so
        // both labels fall back to the defaults.
        try {
            JSONObject mJsonObject = new JSONObject(mCustomizedString);
            mObject = new JSONObject(mJsonObject.optString("webLayout"));
        } catch (JSONException e) {
            Log.d("CustomerListSortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }

        String sortColumnFirstName = null, sortColumnLastName = null;

        if (mObject != null) {
            sortColumnFirstName = AppUtil.getLabelName(mObject, "firstName");
            sortColumnLastName = AppUtil.getLabelName(mObject, "lastName");
        }

        // A null or empty label becomes the fixed text. For example, a layout that labels
        // firstName "Given Name" keeps that text, while one with no label gives "First Name".
        sortColumnFirstName = (sortColumnFirstName == null
                || "".equals(sortColumnFirstName)) ? "First Name" : sortColumnFirstName;
        sortColumnLastName = (sortColumnLastName == null
                || "".equals(sortColumnLastName)) ? "Last Name" : sortColumnLastName;

        ContentValues[] sortValues = new ContentValues[3];

        // The default row carries only the id and a display name from resources, with no
        // sort_column value.
        ContentValues values = new ContentValues();
        values.put("_id", objectId);
        values.put("sort_column_name",
                context.getResources().getString(R.string.default_string));
        sortValues[0] = values;

        values = new ContentValues();
        values.put("_id", objectId);
        values.put("sort_column_name", sortColumnFirstName);
        values.put("sort_column", "firstName.sortable");
        sortValues[1] = values;

        values = new ContentValues();
        values.put("_id", objectId);
        values.put("sort_column_name", sortColumnLastName);
        values.put("sort_column", "lastName.sortable");
        sortValues[2] = values;

        // All three rows are written in one bulkInsert call.
        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, sortValues);

    }
}
