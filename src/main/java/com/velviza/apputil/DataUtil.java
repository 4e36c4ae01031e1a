package com.velviza.apputil;

import android.content.Context;

import com.velviza.configdata.ExpenseConfigData;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseReportCreate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util methods for viewing expense report data.
 */
public class DataUtil {

	Context context;

	public DataUtil(Context context) {
		this.context = context;
	}

	/**
	 * This method will provide the itemId of the lineItem which is edited.
	 * @param row index of the line item
	 * @return itemId of the lineItem
	 * @throws JSONException
	 */
	public String getExpenseId(int row) throws JSONException {
		String itemId = null;
		// Guards both an empty list and a row past the end, so an out-of-range row yields null
		// rather than an exception.
		if(ExpenseReportCreate.itemId != null && ExpenseReportCreate.itemId.size() > 0 && row < ExpenseReportCreate.itemId.size()) {
			String itemIdStringwithMappingId = ExpenseReportCreate.itemId.get(row);
			// Stored entries look like "id-mappingId"; only the part before the first hyphen is
			// returned. For "123-45" this gives "123", and a value with no hyphen is returned
			// whole.
			itemId = itemIdStringwithMappingId.split("-")[0];
		}
		return itemId;
	}

	/**
	 * this method will provide parent jsonobject for the Itemized data which can
	 * be used to get the section view data to show in the UI.
	 * @param context For creating categorizedExpense Object
	 * @param detailObject jsonObject for the itemized data which needs to be converted to show in UI.
	 * @return the section object for the itemized category, or null if there is none.
	 */
	public JSONObject itemizedSectionView(Context context,JSONObject detailObject) {
		// Only expenses that have at least one itemized line build a section; otherwise null is
		// returned.
		JSONArray tempArray = detailObject.optJSONArray("itemizedExpenseLines");
		JSONObject itemObject=null;
		if (tempArray != null && tempArray.length() > 0) {
			String ItemCategoryId = detailObject.optString("expenseCategoryId");
			// The category lookup comes from shared config data; an unknown category id also leads
			// to a null result.
			JSONObject categoryIdObject = ExpenseConfigData.categoryIdToExpenseCategoryItems
					.get(ItemCategoryId);
			if (categoryIdObject != null) {
				JSONArray itemExpenses = categoryIdObject.optJSONArray("expenseCategoryItems");
				CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context);
				itemObject = categorizedExpenses.itemizedCategoriesToSectionData(
						ItemCategoryId, itemExpenses);

			}
		}
		return itemObject;
	}

}
