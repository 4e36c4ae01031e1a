/*
 * Rebuilds the customer sort options. After the base class processes the layout, it bulk-inserts
 * two sort-column rows for the given app id: a default entry and a customer-name entry labelled
 * from the web layout.
 */
package com.velviza.customers;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.velviza.R;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListSortHelper extends ListSortHelper {
	public CustomerListSortHelper(Context context){
		super(context);
	}
	@Override
	public void updateSortColumns(String webLayout,long appId){
		super.updateSortColumns(webLayout,appId);
		JSONObject webLayoutObject = null;
        try {
        	// The input is a JSON object whose webLayout field holds another JSON text; if that
        	// field is missing, optString returns "", which fails to parse and leaves
        	// webLayoutObject null.
        	JSONObject configObject = new JSONObject(webLayout);
        	String webStr= configObject.optString("webLayout");
			webLayoutObject = new JSONObject(webStr);
		} catch (JSONException e) {
			Log.d("CustomerListSortHelper", "updateSortColumns : "+e.getLocalizedMessage());
		}
        // Row 0 carries only the default label, and row 1 sorts on customerName.sortable; both
        // rows use the same _id, appId.
        ContentValues[] contentValues = new ContentValues[2];
        ContentValues values1 = new ContentValues();
		values1.put("_id", appId);
		values1.put("sort_column_name", context.getResources().getString(R.string.default_string));
		contentValues[0] = values1;
		ContentValues values2 = new ContentValues();
		values2.put("_id", appId);
		values2.put("sort_column", "customerName.sortable");
		String name = null;
		if(webLayoutObject != null){
			name = AppUtil.getLabelName(webLayoutObject, "customerName");
		}
		// Fallback for when parsing failed or the label lookup returned null or empty; for
		// example, a missing webLayout leads to a null object, so the label becomes "Customer
		// Name".
		if(name == null || "".equals(name)){
			name = "Customer Name";
		}
		values2.put("sort_column_name", name);
		contentValues[1] = values2;
        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, contentValues);
	}

}
