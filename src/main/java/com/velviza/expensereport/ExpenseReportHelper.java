/*
 * Gives the expense report module's list, search and form screens their data, labels and colours
 * by overriding RenderHelper's hooks. Most lookups pass straight through to the shared
 * ExpenseReportConstants instance taken in the constructor, so they return whatever was last
 * stored there, including null. Others return fixed strings, resource strings, colours or null,
 * and the web layout is read from VelvizaGlobalConfigData instead.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ExpenseReportHelper extends RenderHelper {

	/**
	 * The shared singleton itself, so values stored in it after this helper is built are still
	 * seen here.
	 */
	private ExpenseReportConstants expenseReportConstants;

	public ExpenseReportHelper(Context ctx) {
		super(ctx);
		expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
	}

	@Override
	public String getObjectWebLayout() {
		// The instance returned here is not kept; the layout is read from the static
		// expenseConfigData field using the context passed to the constructor.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		return VelvizaGlobalConfigData.expenseConfigData.getExpenseWebLayout(context);
	}

	// Get all the Expense Report Status Type.
	public List<DropDown> getExpenseReportStatusesEnabled() {
		// Returns only the enabled statuses; getStatusList returns the full list.
		return expenseReportConstants.getStatusesEnabled();
	}

	public List<DropDown> getExpenseReportCategoriesList() {
		return expenseReportConstants.getExpenseCategoriesList();
	}

    public List<DropDown> getAttendeeTypeListEnabled() {
        return expenseReportConstants.getAttendeeTypeListEnabled();
    }

    public List<DropDown> getAttendeeTypeList() {
        return expenseReportConstants.getAttendeeTypeList();
    }

    public List<DropDown> getDepartmentsEnabledList() {
		return expenseReportConstants.getDepartmentsEnabledList();
	}

	public List<DropDown> getDepartmentsList() {
		return expenseReportConstants.getDepartmentsList();
	}

	/**
	 * Prefixes the app name with one space, e.g. a base title of "Search Results" gives "Expense
	 * Reports Search Results".
	 */
	@Override
	public String getSearchResultTitle() {
		String title = getAppName() + " " + super.getSearchResultTitle();
		return title;
	}

	public List<DropDown> getExpenseReportCategoriesListEnabled() {
		return expenseReportConstants.getExpenseCategoriesListEnabled();
	}

	public String getDepartmentName() {
		return expenseReportConstants.getDepartmentName();
	}

	public String getDepartmentId() {
		return expenseReportConstants.getDepartmentId();
	}

	public String getManagerName() {
		return expenseReportConstants.getManagerName();
	}

	public String getIsApprovalEnabled() {
		return expenseReportConstants.getIsApprovalEnabled();
	}

	@Override
	public String getIsAutoGenerate() {
		return expenseReportConstants.getAutoGenerate();
	}

	/**
	 * Key of the object in a response that holds the records, fixed to "data".
	 */
	@Override
	public String getIndexObjectKey() {
		return "data";
	}

	@Override
	public String getAppName() {
		return "Expense Reports";
	}

	@Override
	public String getSearchHint() {

		return null;
	}

	@Override
	public String getEmptyMessage() {
		String emptyMessage = context.getResources().getString(R.string.no_expense_reports);
		return emptyMessage;
	}

	/**
	 * Reuses the drawable named noopportunities as the empty-list icon.
	 */
	@Override
	public int getEmptyDataIcon() {
		return R.drawable.noopportunities;
	}

	/**
	 * Hands out the enabled address types only; the full list stays in ExpenseReportConstants.
	 */
	@Override
	public List<DropDown> getAddressTypes() {
		return expenseReportConstants.getAddressTypeEnabled();
	}

	@Override
	public List<DropDown> getTagsList() {
		return expenseReportConstants.getTags();
	}

	@Override
	public List<DropDown> getEmailTemplateList() {
		return expenseReportConstants.getEmailTemplates();
	}

	@Override
	public String getConfigData() {
		return null;
	}

	@Override
	public List<String> getCollaborationOptions() {
		return expenseReportConstants.getCollaborationOptions();
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return expenseReportConstants.getCollaborationOptionsMap();
	}

	@Override
	public String getObjectRefIdKey() {
		return "id";
	}

	/**
	 * Singular "Expense Report", unlike the plural app name used in titles.
	 */
	@Override
	public String getAssociationType() {
		return "Expense Report";
	}


	@Override
	public Bundle getPrivilegeInfo() {
		return null;
	}

	@Override
	public String getDefaultHomePage() {
		return expenseReportConstants.getDefaultHomePage();
	}

	@Override
	public String getDefaultHomePageMenuId() {
		return expenseReportConstants.getDefaultMenuId();
	}

	@Override
	public List<DropDown> getTeams() {
		return null;
	}

	@Override
	public List<ListHelper> getListLayout() {
		return null;
	}

	@Override
	public JSONArray getQuickLinks() {
		return null;
	}

	@Override
	public JSONArray getCollaborationArray() {
		return expenseReportConstants.getCollaborationArray();
	}

	/**
	 * All three list corner texts are drawn in black, and the top-right item is always shown.
	 */
	@Override
	public int getListTopRightColor() {
		return Color.BLACK;
	}

	@Override
	public boolean getListTopRightItemVisibility() {
		return true;
	}

	@Override
	public int getListBottomLeftColor() {
		return Color.BLACK;
	}

	@Override
	public int getListBottomRightColor() {
		return Color.BLACK;
	}

	@Override
	public String getIsMultiCurrency() {
		return expenseReportConstants.getIsMultiCurrency();
	}

	@Override
	public List<String> getCurrenciesEnabledList() {
		return expenseReportConstants.getCurrencies();
	}

	/**
	 * Joins three resource strings with single spaces and ends with a period; if they read
	 * "Expense Reports", "updated" and "successfully", the result is "Expense Reports updated
	 * successfully.".
	 */
	@Override
	public String getUpdateSuccessMessage() {
		return context.getResources().getString(R.string.expense_reports) + " "
				+ context.getResources().getString(R.string.updated) + " "
				+ context.getResources().getString(R.string.successfully) + ".";
	}
	
	@Override
	public String getIsHashTagEnable() {
		return null;
	}

	/**
	 * Full status list, as opposed to getExpenseReportStatusesEnabled.
	 */
	public List<DropDown> getStatusList() {
		return expenseReportConstants.getExpenseReportStatusesList();
	}
}
