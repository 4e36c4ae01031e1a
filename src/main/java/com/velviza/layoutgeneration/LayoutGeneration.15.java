/*
 * Builds and adjusts form fields for the app's record screens and handles the callbacks that come
 * back from HTTP calls, object pickers and alerts. A picker selection in onObjectSelect either
 * fills an invoice, estimate or work order row directly or starts an HTTP call whose tagged
 * response returns through onHttpResponse, which routes it back to the same row. State results are
 * cached in the local state database before the state field is updated. Expense selections add a
 * new repeating row and record "expenseId-rowTag" pairs in ExpenseReportCreate.itemId so the same
 * expense is not added twice. The protected helpers decide field visibility, editability and
 * privilege from the screen mode ("Edit", "AdvancedSearch" or other).
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apphelper.AppComState;
import com.velviza.velviza.R;
import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.estimate.EstimateCreate;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.workorder.WorkOrderCreate;
import com.google.gson.Gson;
import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse {
	/**
	 * Local store of states per country, read and filled by the state response branch of
	 * onHttpResponse.
	 */
	private StateDBHandler stateDB = null;
	/**
	 * Container handed to updateStateField when a state response arrives.
	 */
	private ViewGroup container = null;
	protected Context context;
	private DataPopulation dataPopulation = null;

	protected long objectId;

	protected AppCommonUtil commonUtil;
	/**
	 * The option* fields hold the page context that callbacks need later, because onObjectSelect
	 * only receives the selection and must rebuild rows with these values.
	 */
	private LayoutGeneration optionLayoutGeneration = null;
	private String optionTagName;
	private FragmentManager optionFragmentManager;
	private LinearLayout optionSectionContainer, itemizedContainer;
	private List<DropDown> optionAddressTypes, optionEmailTypes, optionPhoneTypes;
	private String optionIsFrom;
	/**
	 * Static, so it is shared by every instance; the item, supplier and expense branches read and
	 * write rows through this container rather than the container passed to the callback.
	 */
	private static ViewGroup optionPageContainer;
	private Section optionSection;
	private boolean optionIsCustomApp;
	/**
	 * Row key and create screens that item and supplier responses are routed to; whichever of
	 * invoiceCreate, estimateCreate or workOrderCreate matches the selection must be set before
	 * that selection arrives.
	 */
	private String invoiceRowId = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	private WorkOrderCreate workOrderCreate = null;
	/**
	 * Set to "supplierId~supplierName" when a supplier is picked and read back when the supplier
	 * price response arrives.
	 */
	private String supplierData;
	private String itemId;
	private List<Section> sections;

	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		if (!"Settings Updated".equals(responseString)) {
			if (fromObject.contains("getStatesId") && responseString != null) {
				JSONObject responseData = new JSONObject(responseString);
				JSONArray responseArray;
				if (responseData.has("responseObject")) {
					responseArray = responseData.getJSONArray("responseObject");
				} else {
					responseArray = null;
				}
				// The country id is the third "~~" part, e.g. "getStatesId~~x~~101" gives 101;
				// with fewer than three parts nothing is updated.
				String[] fromObj = fromObject.split("~~");
				if (fromObj.length > 2) {
					long countryId = Long.parseLong(fromObj[2]);
					List<AppComState> statesList = stateDB.getStatesByCountryId(countryId);
					// States are downloaded only when the database has none for this country;
					// after storing each one, the list is read back so the field gets the stored
					// records.
					if (responseArray != null && responseArray.length() > 0 && statesList == null) {
						// Cache the received states locally and read them back.
						Gson gson = new Gson();
						for (int stateIndex = 0; stateIndex < responseArray.length(); stateIndex++) {
							AppComState appComState = gson.fromJson(
									responseArray.getString(stateIndex), AppComState.class);
							stateDB.addState(appComState);
						}
						statesList = stateDB.getStatesByCountryId(countryId);
					} else if (responseArray != null && responseArray.length() == 0 && statesList == null) {
						// Store an empty state entry for a country without states.
						AppComCountry appComCountry = new AppComCountry();
						appComCountry.setCountryId(String.valueOf(countryId));
						AppComState appComState = new AppComState();
						appComState.setAppComCountry(appComCountry);
						appComState.setStateCode(null);
						appComState.setStateId(0L);
						appComState.setStateName(null);
						stateDB.addState(appComState);
					}
					updateStateField(fromObject, statesList, container);
				}
			} else if ("getSupplierItemPrice".equals(fromObject)) {
				estimateCreate.populateSupplierValue(supplierData, responseString,
						invoiceRowId, optionPageContainer);
			} else if (fromObject.startsWith("customerPriceList")) {
				// Adds a default quantity of "1" and a flat taxCodeId, taken from appFinTax or
				// empty, so the create screens can read the priced item like a plain product
				// record.
				JSONObject responseObject = new JSONObject(responseString);
				String taxCodeId = "";
				String itemId = responseObject.optString("itemId");
				if (responseObject.has("appFinTax")) {
					taxCodeId = responseObject.optJSONObject("appFinTax")
							.optString("taxCodeId");
				}
				responseObject.put("inventoryQuantity", "1");
				responseObject.put("taxCodeId", taxCodeId);
				String[] fromObjectArray = fromObject.split("~~");
				// The second "~~" part is the picker name appended in onObjectSelect, which
				// selects the target screen; only the invoice call passes true here, against false
				// on the direct path.
				if ("Select Workorder Item".equals(fromObjectArray[1])) {
					workOrderCreate.populateItemValue(itemId, responseObject.toString(),
							invoiceRowId, optionPageContainer, sections, optionIsFrom);
				} else if ("Select Invoice Item".equals(fromObjectArray[1])) {
					invoiceCreate.populateItemValue(itemId, responseObject.toString(),
							invoiceRowId, optionPageContainer, sections, optionIsFrom, true);
				} else if ("Select Estimate Item".equals(fromObjectArray[1])) {
					estimateCreate.populateItemValue(itemId, responseObject.toString(),
							invoiceRowId, optionPageContainer, sections, optionIsFrom);
				}
			}
		}
		ProgressOverlay.removeProgress();
	}

	@Override
	public void onObjectSelect(String id, String name, String fromObjName,
			String result, boolean settingsUpdated, String productData,
			final ViewGroup pagwContainer) {
		switch (fromObjName) {
			case "Select Expense":
				// Expenses are only handled while the shared itemId list exists; searchItem
				// returns true when the id is not yet used, otherwise an alert reports the
				// duplicate.
				if(ExpenseReportCreate.itemId != null){
					// To search item and select already existed expense from expense list.
					boolean isItemId = searchItem(id, ExpenseReportCreate.itemId);
					if(isItemId){
						searchAndSelectExpense(id, productData, optionLayoutGeneration, optionPageContainer, optionSection,
								optionFragmentManager, optionSectionContainer, optionAddressTypes,
								optionPhoneTypes, optionEmailTypes, optionIsFrom, optionIsCustomApp, optionTagName);
					} else{
						AlertDialogUtil  alert = new  AlertDialogUtil();
						alert.alertDialogBuilder(context,"Alert", "Expense already added.", 1, null, "Select Expense", 0, null) ;
					}
				}
				break;
			case "Select Invoice Item":
			case "Select Estimate Item":
			case "Select Workorder Item":
				ConnectionList params = new ConnectionList();
				params.add(new VelvizaNameValuePair("sessionKey",
						VelvizaGlobalConfigData.getSessionKey()));
				// With a customer chosen (the value view's tag is a DropDown), the item's customer
				// price list is fetched and the row is filled in onHttpResponse; otherwise
				// productData fills the row at once. With no customer field on the page, nothing
				// happens.
				ViewGroup vgCustomerName = (ViewGroup) optionPageContainer
						.findViewWithTag("customerName~container");
				if(vgCustomerName != null){
					TextView tvValue = (TextView) vgCustomerName
							.findViewById(R.id.tv_value);
					if (tvValue != null && tvValue.getTag() != null
							&& tvValue.getTag() instanceof DropDown) {
						DropDown dropDown = (DropDown) tvValue.getTag();
						params.add(new VelvizaNameValuePair("accountId", dropDown
								.getId()));
						params.add(new VelvizaNameValuePair("productId", id));
						// Invoices also send the currency shown on the page so the price comes
						// back in that currency.
						if (objectId == AppConstants.OBJECT_INVOICE) {
							ViewGroup vgCurrencyCode = (ViewGroup) optionPageContainer
									.findViewWithTag("currencyCode~container");
							if (vgCurrencyCode != null) {
								TextView tvCurrency = (TextView) vgCurrencyCode
										.findViewById(R.id.tv_value);
								String selectedCurrency = tvCurrency.getText().toString();
								params.add(new VelvizaNameValuePair("updatedCurrencyCode",
										selectedCurrency));
								params.add(new VelvizaNameValuePair("globalObjectId", String
										.valueOf(objectId)));
							}
						}
						commonUtil.executeHttpCall(context,
								"dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId",
								params, this, "post", "customerPriceList~~"+fromObjName, false, true);
					} else {
						if ("Select Workorder Item"
								.equals(fromObjName)) {
							workOrderCreate.populateItemValue(id, productData, invoiceRowId,
									optionPageContainer, sections, optionIsFrom);
						} else if ("Select Invoice Item"
								.equals(fromObjName)) {
							invoiceCreate.populateItemValue(id, productData, invoiceRowId,
									optionPageContainer, sections, optionIsFrom,false);
						} else if ("Select Estimate Item"
								.equals(fromObjName)) {
							estimateCreate.populateItemValue(id, productData, invoiceRowId,
									optionPageContainer, sections, optionIsFrom);
						}
					}
				}
				break;
			case "Select Supplier Item":
				// Asks for this supplier's price for the current itemId; the response is tagged
				// "getSupplierItemPrice" and paired with supplierData in onHttpResponse.
				ConnectionList params1 = new ConnectionList();
				params1.add(new VelvizaNameValuePair("sessionKey",
						VelvizaGlobalConfigData.getSessionKey()));
				params1.add(new VelvizaNameValuePair("itemId",
						itemId));
				params1.add(new VelvizaNameValuePair("supplierId",
						id));
				supplierData = id+"~"+name;
				commonUtil.executeHttpCall(context,
						"dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId",
						params1, this, "post", "getSupplierItemPrice", false, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true when id is absent from the list, comparing only the text before the first '-'
	 * of each "expenseId-rowTag" entry. Example: list ["42-row3"] and id "42" gives false; id "7"
	 * gives true; a null or empty list gives true.
	 */
	private boolean searchItem(String id, List<String> itemId) {

		boolean isItem = false;
		int count = 0;
		if (!(itemId == null || itemId.size() <= 0 || itemId.isEmpty())) {
			for (int i = 0; i < itemId.size(); i++) {
				String expenseId = itemId.get(i).split("-")[0];
				if (id.equals(expenseId)) {
					count = 1;
						break;
				}
			}
			if (count == 0) {
				isItem = true;
			}
		} else {

			isItem = true;
		}
		return isItem;
	}

	@SuppressWarnings("unused")
	private void deleteItemId(String tag) {
		if (!(ExpenseReportCreate.itemId == null || ExpenseReportCreate.itemId.size() <= 0 || ExpenseReportCreate.itemId
				.isEmpty())) {
			for (int i = 0; i < ExpenseReportCreate.itemId.size(); i++) {
				String expenseId = ExpenseReportCreate.itemId.get(i).split("-")[1];
				if (tag.equals(expenseId)) {
					ExpenseReportCreate.itemId.remove(i);
				}
			}
		}
	}

	/**
	 * After selecting expense from the expense popup a new expense row added
	 * and data is populated to new expense row .
	 */
	public void searchAndSelectExpense(String id, String productData,
			LayoutGeneration optionLayoutGeneration, ViewGroup pageContainer,
			Section section, FragmentManager fragmentManager,
			LinearLayout sectionContainer,
			List<DropDown> addressTypes, List<DropDown> phoneTypes,
			List<DropDown> emailTypes, String fromObjName, boolean nested,
			String tagName){
		try {
			// productData is the selected expense's JSON; if any step throws, the error is only
			// logged and rows already added stay on the page.
			JSONObject indexData = new JSONObject(productData);
			JSONArray customAttributes = indexData
					.optJSONArray("customAttributes");
			// Add the new expense row when the user select new expense.
			renderAddNewRow(optionLayoutGeneration, context, pageContainer,
					section.getAttributes(), fragmentManager, sectionContainer,
					addressTypes, phoneTypes, emailTypes, null, fromObjName, nested, section, tagName);
			ExpenseReportHelper renderHelper = new ExpenseReportHelper(context);
			ViewGroup copyRowView;
			// Assumes renderAddNewRow appended the new row as the last child of sectionContainer;
			// its tag is the key used for every field lookup in that row.
			copyRowView = (ViewGroup) sectionContainer.getChildAt(sectionContainer.getChildCount() - 1);
			Object tag = copyRowView.getTag();
			// Recording the pair here is what lets searchItem reject the same expense on a later
			// selection.
			ExpenseReportCreate.itemId.add(id+"-"+tag.toString());
			dataPopulation.populateSectionAttribute(context, copyRowView,
					section.getAttributes(), indexData, customAttributes,
					null, phoneTypes, emailTypes, null, tag.toString());

			List<Section> muliTypeSection = section.getInnerSections();

			if (tag != null && tag instanceof String) {
				ViewGroup vgExpenseCategoryName = (ViewGroup) pageContainer
						.findViewWithTag("expenseCategoryName~container~" + tag);
				if (vgExpenseCategoryName != null) {
					String expenseCategoryId = indexData
							.optString("expenseCategoryId");
					String expenseCategoryName = indexData
							.optString("expenseCategoryName");
					if (expenseCategoryId != null
							&& !""
									.equals(expenseCategoryId)
							&& expenseCategoryName != null
							&& !""
									.equals(expenseCategoryName)) {
						// If the updated settings return a category value, it fills the field;
						// otherwise the raw category id is used to pick the entry from the enabled
						// category list.
						String response = commonUtil.getUpdatedSetting(
								expenseCategoryId, expenseCategoryName,
								renderHelper
										.getExpenseReportCategoriesListEnabled());
						if (response != null) { // Add the category name form
												// the updated settings..
							DataPopulation.populateSelectField(
									vgExpenseCategoryName,
									renderHelper
											.getExpenseReportCategoriesListEnabled(),
									response, true);
						} else { // Added the category name based on the category
									// id from the settings.
							DataPopulation.populateSelectField(
									vgExpenseCategoryName,
									renderHelper
											.getExpenseReportCategoriesListEnabled(),
									expenseCategoryId, true);
						}

					}

				}
				JSONArray itemizedExpenseLines = indexData.optJSONArray("itemizedExpenseLines");
				// The itemized area and its tracking fields are built for the row's category
				// before the itemized amounts are written, so the lookups below can find those
				// fields.
				itemizedContainer = (LinearLayout) pageContainer.findViewWithTag(copyRowView.getTag() + "~itemizedConatiner");
				CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, optionLayoutGeneration, sectionContainer, pageContainer,
						itemizedContainer, tagName, "table".equals(section.getSectionType()), (String) copyRowView.getTag());
				categorizedExpenses.renderTrackingModeAttributes(indexData.optString("expenseCategoryId"), section, false);
				if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {

					for (int i = 0; i < itemizedExpenseLines.length(); i++) {
						JSONObject itemizedObject = itemizedExpenseLines.optJSONObject(i);
						itemizedObject.optString("id");
						String itemTagName = itemizedObject.optString("itemName");
						String itemAmount = itemizedObject.optString("amount");
						// Each itemized line's field is found by "itemName~container~rowTag";
						// lines without a matching field are skipped.
						ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag(itemTagName + "~container~" + copyRowView.getTag());
						if (viewGroup != null) {
							EditText etValue = (EditText) viewGroup.findViewById(R.id.et_value);
							etValue.setText(itemAmount);
						}

					}
				}
				// Inner sections are filled only when their enabled flag is the string "true";
				// each is located by "sectionId~rowTag".
				if (muliTypeSection != null && muliTypeSection.size() > 0) {
					for (int sectionIndex = 0; sectionIndex < muliTypeSection
							.size(); sectionIndex++) {
						Section innerSection = muliTypeSection
								.get(sectionIndex);
						String innerSectionEnabled = innerSection
								.getIsEnabled();
						ViewGroup innerSectionContainer = (ViewGroup) pageContainer
								.findViewWithTag(innerSection.getId() + "~"
										+ copyRowView.getTag());
						if ("true"
								.equals(innerSectionEnabled)) {

							dataPopulation
									.populateSectionAttribute(
											context,
											innerSectionContainer,
											innerSection.getAttributes(),
											indexData, customAttributes,
											null, null,
											null, null,
											(String) copyRowView.getTag());
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("LayoutGeneration", "onObjectSelect:" + e.getMessage());
		}
	}

	@Override
	public void onAlertResponse(int buttonId, String fromObjName, View view) {
	}

	/**
	 * Only in "AdvancedSearch" mode with isMandatory set: shows the mandatory markers if the
	 * layout has them, or colours the label red when it does not.
	 */
	protected void advancedSearchMandatory(JSONObject searchObject,
			ViewGroup attributeField, final String isFrom) {
		if (searchObject != null && attributeField != null
				&& "AdvancedSearch".equals(isFrom)) {
			JSONObject advanced = searchObject
					.optJSONObject("advanced");
			boolean isMandatory = advanced.optBoolean(
					"isMandatory", false);
			if (isMandatory) {
				View viewMandatory = attributeField
						.findViewById(R.id.view_mandatory);
				View viewMandatoryTo = attributeField
						.findViewById(R.id.view_mandatory_to);
				if (viewMandatory != null) {
					viewMandatory.setVisibility(View.VISIBLE);
					if (viewMandatoryTo != null) {
						viewMandatoryTo.setVisibility(View.VISIBLE);
					}
				} else {
					TextView labelField = (TextView) attributeField
							.findViewById(R.id.tv_label);
					if (labelField != null) {
						labelField.setTextColor(Color.RED);
					}
				}
			}
		}
	}

	/**
	 * Outside "AdvancedSearch" this always returns true. For ordinary attributes the field needs
	 * the named privilege (unless it is the "Select one" or id "-1" placeholder), its isEnabled
	 * flag, and an edit privilege other than "noPrivilege"; address attributes only check
	 * isEnabled.
	 */
	protected boolean advancedSearchFieldPrivilegeEnabling(Attribute attribute,
			final String isFrom, boolean isAddressAttribute) {
		JSONObject searchObject;
		boolean advancedPrivilege = true;
		if ("AdvancedSearch".equals(isFrom)) {
			searchObject = attribute.getSearchObject();
			if (!isAddressAttribute) {
				if (searchObject != null) {
					JSONObject advancedObject = searchObject
							.optJSONObject("advanced");
					if (advancedObject.has("privilege")) {
						JSONObject searchPrivilege = advancedObject
								.optJSONObject("privilege");
						String privilegeName = searchPrivilege
								.optString("name");
						if (!"Select one"
								.equalsIgnoreCase(privilegeName)
								&& !"-1"
										.equals(searchPrivilege
												.optString("id"))) {
							advancedPrivilege = AppUtil
									.checkPrivilege(privilegeName);
						}
					}
					// isEnabled is read only while the privilege check still passes, so a failed
					// privilege cannot be turned back on by it.
					if (advancedObject.has("isEnabled")
							&& advancedPrivilege) {
						advancedPrivilege = advancedObject.optBoolean(
								"isEnabled", false);
					}
					boolean isViewAndEdit = isAllowEdit(attribute,
							"Edit", false);
					if(advancedPrivilege && isViewAndEdit){
						advancedPrivilege = true;
					} else {
						advancedPrivilege = false;
					}
				}
			} else {
				if (searchObject != null) {
					JSONObject advancedObject = searchObject
							.optJSONObject("advanced");
					if (advancedObject.has("isEnabled")) {
						advancedPrivilege = advancedObject.optBoolean(
								"isEnabled", false);
					}
				}
			}
		}
		return advancedPrivilege;
	}

	protected void setLabelVisibility(String labelVisibility,
			ViewGroup labelLayout, String from) {
		// INVISIBLE hides the label but keeps its space; advanced search always shows labels.
		if ("false".equals(labelVisibility)) {
			if (!"AdvancedSearch".equals(from)) {
				if (labelLayout != null) {
					labelLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Checked only when creating (not "Edit" or "AdvancedSearch"), for non-address attributes that
	 * name a real privilege; in every other case creation is allowed.
	 */
	protected boolean createFieldPrivilege(JSONObject privilegeObject,
			String isFrom, boolean isAddressAttribute) {
		boolean createPrivilege = true;
		if (!"Edit".equals(isFrom)
				&& !"AdvancedSearch".equals(isFrom)
				&& !isAddressAttribute
				&& privilegeObject != null
				&& privilegeObject.has("name")) {
			String privilegeName = privilegeObject
					.optString("name");
			if (!"Select one".equalsIgnoreCase(privilegeName)
					&& !"-1".equals(privilegeObject
							.optString("id"))) {
				createPrivilege = AppUtil.checkPrivilege(privilegeName);
			}
		}

		return createPrivilege;
	}

	protected void isHasEditPrivilege(ViewGroup attributeField,
			Attribute attribute, String isFrom) {
		// In "Edit" mode a "viewOnly" field is disabled using the tag of its first right entry,
		// and a "noPrivilege" field is removed from the layout with GONE.
		if ("Edit".equals(isFrom)) {
			String fieldPrivilege = commonUtil.editFieldPrivilege(
					attribute.getSelectedEditPrivilege(),
					attribute.getSelectedViewPrivilege());
			switch (fieldPrivilege) {
				case "viewOnly":
					List<Attribute.Right> rights = attribute.getRightData();
					setFieldEnabling(attributeField, rights.get(0).getTagName());
					break;
				case "noPrivilege":
					attributeField.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only "noPrivilege" in "Edit" mode blocks editing; view-only still counts as editable here.
	 */
	protected boolean isAllowEdit(Attribute attribute, String isFrom,
			boolean isAddressAttribute) {
		boolean isEdit = true;
		if ("Edit".equals(isFrom) && !isAddressAttribute) {
			String fieldPrivilege = commonUtil.editFieldPrivilege(
					attribute.getSelectedEditPrivilege(),
					attribute.getSelectedViewPrivilege());
			switch (fieldPrivilege) {
				case "noPrivilege":
					isEdit = false;
					break;
				default:
					isEdit = true;
					break;
			}

		}
		return isEdit;
	}

	private void setFieldEnabling(ViewGroup attributeField, String tagName) {

		if (attributeField != null) {
			// Phone and email type fields are disabled through their label, not a value view.
			if ("phoneType".equals(tagName)
					|| "emailType".equals(tagName)) {
				TextView labelField = (TextView) attributeField
						.findViewById(R.id.tv_label);
				labelField.setEnabled(false);
			} else {
				View valueField = attributeField.findViewWithTag(tagName);
				LinearLayout valueLayout = (LinearLayout) attributeField
						.findViewWithTag(tagName + "~value~layout");
				// When the tag finds no view, or for "title" and "followupRemindar", the whole
				// "~value~layout" is disabled child by child.
				if (valueField == null || "title".equals(tagName)
						|| "followupRemindar".equals(tagName)) {
					if (valueLayout != null) {
						childViewEnabling(valueLayout);
					}
				} else {
					if (valueField instanceof EditText
							|| valueField instanceof Spinner
							|| valueField instanceof TextView
							|| valueField instanceof ImageView) {
						((View) valueField).setEnabled(false);
					} else if (valueField instanceof LinearLayout) {
						childViewEnabling((LinearLayout) valueField);
					}
				}
			}
		}
	}
	/** After selecting child layout(EditText, spinner,imageView,TextView) disable those layout.
	 */
	private void childViewEnabling(LinearLayout valueField){
		// Walks nested LinearLayout and RelativeLayout children and disables every leaf view; the
		// LinearLayouts themselves stay enabled.
		for (int valueIndex = 0; valueIndex < valueField.getChildCount(); valueIndex++) {
			View child = valueField.getChildAt(valueIndex);
			if(child instanceof LinearLayout){
				childViewEnabling((LinearLayout)child);
			} else if(child instanceof RelativeLayout){
				childViewEnabling((RelativeLayout)child);
			}else{
				child.setEnabled(false);
			}
		}
	}
	/**
	 * Disables the RelativeLayout itself and each child, recursing only into LinearLayout
	 * children; any other container child is disabled as a whole.
	 */
	private void childViewEnabling(RelativeLayout valueField){
		for (int valueIndex = 0; valueIndex < valueField.getChildCount(); valueIndex++) {
			View child = valueField.getChildAt(valueIndex);
			((RelativeLayout) valueField).setEnabled(false);
			if(child instanceof LinearLayout){
				childViewEnabling((LinearLayout)child);
			}
			else{
				child.setEnabled(false);
			}
			
		}
	}

	private void setPrecisionValue(int precision, EditText valueField) {
		// Caps the total number of characters at precision, replacing any filters already on the
		// field.
		valueField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				precision) });
	}


	private void setScaleValue(EditText  valueField, int precision,
			int scale, int numberDigit) {
		// Accepts an optional minus and either up to numberDigit digits, or up to precision
		// digits, a point and up to scale digits. Example with 5, 5, 2: "12345" and "-1.5" pass,
		// "123456" and "12.345" fail.
		final String regex = "^\\-?(\\d{0," + numberDigit + "}" + "|"
				+ "\\d{0," + precision + "}\\.\\d{0," + scale + "})$";
		valueField.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned destination, int destinationStart, int destinationEnd) {
				String s = null;
				// Only insertions are checked (end > start); deletions always pass. The text that
				// would result is tested, and returning "" drops the input while null keeps it.
				if(end > start){
		            String destinationString = destination.toString();
		            String resultingTxt = destinationString.substring(0, destinationStart) + source.subSequence(start, end) + destinationString.substring(destinationEnd);
		            s = (!resultingTxt.matches(regex)) ? "" : null;
		        }
		        return s;
			}
		} });
	}

}
