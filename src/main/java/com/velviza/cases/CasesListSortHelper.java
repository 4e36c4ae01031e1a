/*
 * Records which case-list columns can be sorted. After the base class's own update, it parses the
 * config's "webLayout", writes a default row, and then, for each of the first four list layout
 * fields, writes one row per matching web layout attribute that has both a sort column and a
 * label. Each row is keyed by the given id and its sort_column_name and passes through
 * addOrUpdateValues, which queries the sort-column content provider and then updates the existing
 * row or inserts a new one. Rows are written one at a time, each in its own batch.
 */
package com.velviza.cases;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import com.velviza.velviza.R;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasesListSortHelper extends ListSortHelper {

   public CasesListSortHelper(Context context) {
       super(context);
   }

    @Override
    public void updateSortColumns(String config, long id) {
        // The base class update runs before anything here, even when the config then fails to
        // parse.
        super.updateSortColumns(config,id);
        CaseConstants caseConstants = CaseConstants.getInstance();
        JSONObject webLayoutObject = null;
        try {
            JSONObject configObject = new JSONObject(config);
            // optString gives "" when "webLayout" is missing and parsing "" throws, so such a
            // config is only logged and leaves webLayoutObject null, which skips every write
            // below.
            String webLayout = configObject.optString("webLayout");
            webLayoutObject = new JSONObject(webLayout);
        } catch (JSONException exception) {
            Log.d("CasesListSortHelper", "updateSortColumns : " + exception.getLocalizedMessage());
        }

        if (webLayoutObject != null) {

            // When no list layout is stored nothing is written, not even the default row.
            JSONArray listLayout = caseConstants.getListLayouts();
            if (listLayout != null) {
                JSONObject listLayoutObject = listLayout.optJSONObject(0);
                JSONArray detailsArray = listLayoutObject == null ? null : listLayoutObject.optJSONArray("data");
                int detailsSize = detailsArray == null ? 0 : detailsArray.length();
                if (detailsSize > 4) {
                    detailsSize = 4;
                }

                // The default row is written before any field rows; it is keyed by the localized
                // default string and has no sort_column value.
                ContentValues defaultValue = new ContentValues();
                defaultValue.put("_id", id);
                defaultValue.put("sort_column_name", context.getResources().getString(R.string.default_string));
                addOrUpdateValues(defaultValue,id,context.getResources().getString(R.string.default_string));

                for (int index = 0; index < detailsSize; index++) {

                    JSONObject layoutObject = detailsArray.optJSONObject(index);
                    String listFieldId = layoutObject.optString("id");
                    // Unlike CasesHelper.setFieldDetails, missing sections or attributes arrays
                    // are skipped here instead of being dereferenced.
                    JSONArray sections = webLayoutObject.optJSONArray("sections");

                    if (sections != null) {
                        int sectionLength = sections.length();
                        for (int sectionIndex = 0; sectionIndex < sectionLength; sectionIndex++) {
                            JSONArray attributes = sections.optJSONObject(sectionIndex).optJSONArray("attributes");
                            if (attributes != null) {
                                int attributesLength = attributes.length();
                                for (int attributeIndex = 0; attributeIndex < attributesLength; attributeIndex++) {
                                    JSONObject attributeObject = attributes.optJSONObject(attributeIndex);

                                    String sortColumn = attributeObject.optString("sortColumn");
                                    String key = attributeObject.optString("attributeId");
                                    // listFieldId from optString is never null; a missing id is "", which
                                    // only matches an attribute whose attributeId is also missing.
                                    if (listFieldId != null && key.equals(listFieldId)) {
                                        JSONObject labelObj = attributeObject.optJSONObject("label");

                                        if (labelObj != null) {
                                            String value = labelObj.optString("modifiedLabel");
                                            // An attribute with no sortColumn or no label object
                                            // is skipped; the row name is the label's
                                            // modifiedLabel, or "" when that key is absent.
                                            if (!sortColumn.isEmpty()) {
                                                ContentValues updateValue = new ContentValues();
                                                updateValue.put("_id", id);
                                                updateValue.put("sort_column_name", value);
                                                updateValue.put("sort_column", sortColumn);
                                                // The search does not stop at the first match, so
                                                // every matching attribute in every section writes
                                                // its own row.
                                                addOrUpdateValues(updateValue, id, value);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Matches on both _id and the name; for example, id 7 with name "Priority" finds only that
     * pair, which is updated with the full values, and if no such row exists the values are
     * inserted as a new row.
     */
    private void addOrUpdateValues(ContentValues contentValues, long id, String value) {
        List<ContentProviderOperation> batchList = new ArrayList<ContentProviderOperation>();
        List<ContentProviderOperation> insertList = new ArrayList<ContentProviderOperation>();
        List<ContentProviderOperation> updateList = new ArrayList<ContentProviderOperation>();

        Cursor cursor = context.getContentResolver().query(SortColumnsHelper.SORT_COLUMN_URI, null, "_id=? AND sort_column_name=?", new String[]{String.valueOf(id), String.valueOf(value)}, null);
        if (cursor.getCount() > 0) {
            // The update reuses the same selection, so if the query found several rows, all of
            // them receive the new values.
            updateList.add(ContentProviderOperation.newUpdate(SortColumnsHelper.SORT_COLUMN_URI)
                    .withValues(contentValues)
                    .withSelection("_id=? AND sort_column_name=?", new String[]{String.valueOf(id), String.valueOf(value)}).withYieldAllowed(true).build());
        } else {
            insertList.add(ContentProviderOperation.newInsert(SortColumnsHelper.SORT_COLUMN_URI)
                    .withValues(contentValues)
                    .withYieldAllowed(true).build());
        }
        cursor.close();
        batchList.addAll(insertList);
        batchList.addAll(updateList);
        if (batchList.size() != 0) {
            try {
                // The batch goes to the provider registered under "com.velviza.velviza"; a failure
                // is only logged, so the caller gets no sign that the row was not written.
                context.getContentResolver().applyBatch("com.velviza.velviza", (ArrayList<ContentProviderOperation>) batchList);
            } catch (OperationApplicationException | RemoteException exception) {
                Log.d("CaseListSortHelper", "addOrUpdateValues : " + exception.getMessage());
            }
        }
    }
}
