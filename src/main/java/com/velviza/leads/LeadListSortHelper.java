/*
 * Builds the sort options offered for the leads list and writes them to the sort-column content
 * provider. After the superclass runs its own update, the column labels are read from the web
 * layout nested inside the config JSON. Blank or missing labels are replaced with English
 * defaults. Four rows keyed by the leads app id are then bulk-inserted: a default entry followed
 * by first name, last name and lead status.
 */
package com.velviza.leads;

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
 * This class is used to maintain the lead list view sort column details.
 */
public class LeadListSortHelper extends ListSortHelper {

    public LeadListSortHelper(Context context) {
        super(context);
    }

    /**
     * This method is used to update the sort column values to leads list sort columns.
     * @param config app config data
     * @param leadsAppId lead app id
     */
    @Override
    public void updateSortColumns(String config, long leadsAppId) {
        // The superclass update runs before the lead-specific rows below are built and inserted.
        super.updateSortColumns(config, leadsAppId);
        // Stays null when the config or its webLayout string is not valid JSON. For example, a
        // config with no webLayout key gives an empty string from optString, the nested parse
        // throws, and every label below falls back to its default.
        JSONObject webLayoutObject = null;
        try {
            JSONObject configObject = new JSONObject(config);
            String webLayout = configObject.optString("webLayout");
            webLayoutObject = new JSONObject(webLayout);
        } catch (JSONException exception) {

            Log.d("CustomerListSortHelper", "updateSortColumns : " + exception.getLocalizedMessage());
        }

        String sortColumnFirstName = null;
        String sortColumnLastName = null;
        String sortColumnLeadStatus = null;

        if(webLayoutObject != null) {
            sortColumnFirstName = AppUtil.getLabelName(webLayoutObject, "firstName");
            sortColumnLastName = AppUtil.getLabelName(webLayoutObject, "lastName");
            sortColumnLeadStatus = AppUtil.getLabelName(webLayoutObject, "leadStatusMeaning");
        }

        // Null and empty labels are treated alike, so a layout that has the field but no label
        // still shows a readable name.
        if(sortColumnFirstName == null || "".equals(sortColumnFirstName)){
            sortColumnFirstName = "First Name";
        }

        if(sortColumnLastName == null || "".equals(sortColumnLastName)){
            sortColumnLastName = "Last Name";
        }

        if(sortColumnLeadStatus == null || "".equals(sortColumnLeadStatus)){
            sortColumnLeadStatus = "Lead Status";
        }

        // The default row carries only a display name and no sort_column value, unlike the three
        // field rows.
        ContentValues defaultSortColumn = new ContentValues();
        defaultSortColumn.put("_id", leadsAppId);
        defaultSortColumn.put("sort_column_name",
                context.getResources().getString(R.string.default_string));

        ContentValues firstNameSortColumn = new ContentValues();
        firstNameSortColumn.put("_id", leadsAppId);
        firstNameSortColumn.put("sort_column_name",
                sortColumnFirstName);
        // Sort keys are the field name plus a .sortable suffix, while the display name comes from
        // the layout label or its fallback.
        firstNameSortColumn.put("sort_column", "firstName.sortable");

        ContentValues lastNameSortColumn = new ContentValues();
        lastNameSortColumn.put("_id", leadsAppId);
        lastNameSortColumn.put("sort_column_name",
                sortColumnLastName);
        lastNameSortColumn.put("sort_column", "lastName.sortable");

        ContentValues leadStatusSortColumn = new ContentValues();
        leadStatusSortColumn.put("_id", leadsAppId);
        leadStatusSortColumn.put("sort_column_name",
                sortColumnLeadStatus);
        leadStatusSortColumn.put("sort_column", "leadStatusMeaning.sortable");

        // Array order fixes the insert order: default, first name, last name, lead status, all
        // sharing the same _id.
        ContentValues[] sortColumnsArray = {defaultSortColumn, firstNameSortColumn,
                lastNameSortColumn, leadStatusSortColumn};
        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI,
                sortColumnsArray);
    }
}
