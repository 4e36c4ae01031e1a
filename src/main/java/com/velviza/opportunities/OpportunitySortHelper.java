/*
 * Builds the sort options for opportunity lists and writes them into the sort-columns content
 * provider as rows keyed by one objectId. After the base class update, it reads display labels for
 * name, sales stage, close date and amount from the webLayout JSON inside config. Any label that
 * is missing or empty falls back to fixed English text. It then bulk-inserts one default row plus
 * one row for each of the four sort columns.
 */
package com.velviza.opportunities;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.velviza.R;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpportunitySortHelper will update the sort columns in the db.
 */

public class OpportunitySortHelper extends ListSortHelper {

    public OpportunitySortHelper(Context context) {
        super(context);
    }

    @Override
    public void updateSortColumns(String config, long objectId) {
        // The base class update runs first, and the rows built below are inserted after it.
        super.updateSortColumns(config, objectId);
        JSONObject configObject = null;
        JSONObject webLayoutObject = null;
        try {
            configObject = new JSONObject(config);
            // optString returns "" when webLayout is absent, and parsing "" throws JSONException,
            // so a config without webLayout lands in the catch with webLayoutObject still null.
            String webLayoutString = configObject.optString("webLayout");
            webLayoutObject = new JSONObject(webLayoutString);
        } catch (JSONException e) {
            // Parse failures are only logged; the method goes on and uses the default labels.
            Log.d("OpportunitySortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }
        String opportunityName = null;
        String salesStage = null;
        String closeDate = null;
        String amount = null;

        if (webLayoutObject != null) {
            opportunityName = AppUtil.getLabelName(webLayoutObject, "opportunityName");
            salesStage = AppUtil.getLabelName(webLayoutObject, "salesStageName");
            closeDate = AppUtil.getLabelName(webLayoutObject, "closeDate");
            amount = AppUtil.getLabelName(webLayoutObject, "amount");
        }

        // Missing or empty labels fall back to fixed text; with no webLayout at all, the four
        // labels become Name, Sales Stage, Close Date and Amount.
        if (opportunityName == null || "".equals(opportunityName)) {
            opportunityName = "Name";
        }
        if (salesStage == null || "".equals(salesStage)) {
            salesStage = "Sales Stage";
        }
        if (closeDate == null || "".equals(closeDate)) {
            closeDate = "Close Date";
        }
        if (amount == null || "".equals(amount)) {
            amount = "Amount";
        }

        // Five rows in a fixed order: the default row first, then name, sales stage, close date
        // and amount.
        ContentValues[] contentValuesList = new ContentValues[5];

        ContentValues defValue = new ContentValues();
        defValue.put("_id", objectId);
        // The default row gets its label from resources and has no sort_column value.
        defValue.put("sort_column_name", context.getResources().getString(R.string.default_string));
        contentValuesList[0] = defValue;

        /** Content values for name of the sort column. */
        ContentValues nameValue = new ContentValues();
        nameValue.put("_id", objectId);
        nameValue.put("sort_column_name", opportunityName);
        // Name and sales stage sort on their ".sortable" fields, while close date and amount use
        // the plain field names.
        nameValue.put("sort_column", "opportunityName.sortable");
        contentValuesList[1] = nameValue;

        /** Content values for sales stage of the sort column. */
        ContentValues statusValue = new ContentValues();
        statusValue.put("_id", objectId);
        statusValue.put("sort_column_name", salesStage);
        statusValue.put("sort_column", "salesStageName.sortable");
        contentValuesList[2] = statusValue;

        /** Content values for close date of the sort column. */
        ContentValues typeValue = new ContentValues();
        typeValue.put("_id", objectId);
        typeValue.put("sort_column_name", closeDate);
        typeValue.put("sort_column", "closeDate");
        contentValuesList[3] = typeValue;

        /** Content values for amount of the sort column. */
        ContentValues categoryValue = new ContentValues();
        categoryValue.put("_id", objectId);
        categoryValue.put("sort_column_name", amount);
        categoryValue.put("sort_column", "amount");
        contentValuesList[4] = categoryValue;

        /** Content values insertion into the sort columns table.*/
        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, contentValuesList);
    }
}
