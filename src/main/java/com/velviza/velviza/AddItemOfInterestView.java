/*
 * Shows one item's code, name and formatted price, and when the Add action is chosen with a
 * nonzero quantity, attaches that item to the lead or opportunity whose id comes in the fragment
 * arguments. Callers must call initAddItemOfInterestView before the view is created, because
 * onViewCreated fills the fields only when both the arguments and the item are present. For leads,
 * one POST creates the association. For opportunities, the code first fetches the opportunity and
 * checks its items for the same item id, then posts the new item and passes the reply to
 * AppCommonUtil.updateOpportunity. Every server reply returns through onHttpResponse, routed by
 * the fromObject tag passed with each call, and a success flags the calling fragment for refresh,
 * shows a toast and pops the back stack.
 */
package com.velviza.velviza;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.ItemsInformation;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.math.BigDecimal;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class <code>AddItemOfInterestView</code> displays an item and adds it
 * to a lead or an opportunity with the entered quantity.
 */
public class AddItemOfInterestView extends Fragment implements
		OnHttpResponse, OnAlertResponse {

	private ItemsInformation itemsInformation;
	private EditText etQuantity;
	private AppCommonUtil commonUtil;
	private Context context;
	private Bundle bundle;
	/**
	 * Id of the lead or opportunity that receives the item; it stays 0 when the arguments carry
	 * none.
	 */
	private long objectRefId;
	/**
	 * Only "leads" selects the lead path; any other value, including the empty default, takes the
	 * opportunity path.
	 */
	private String associationType;
	private String objectRefName;
	private VelvizaHomePage velvizaHomePage;
	/**
	 * When true, one extra back-stack pop runs after a successful add.
	 */
	private boolean isSearch;

	/**
	 * Must be called before onViewCreated, since the displayed fields and both add requests read
	 * this item.
	 */
	public void initAddItemOfInterestView(ItemsInformation itemsInformation) {
		this.itemsInformation = itemsInformation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.itemview_notadded, container,
				false);
		bundle = getArguments();
		context = getActivity();
		 commonUtil = new AppCommonUtil(context);
		// The host activity must be an VelvizaHomePage, or this cast throws ClassCastException.
		velvizaHomePage = (VelvizaHomePage) context;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment and the Add action
		// never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

		TextView tvItemNo;
		TextView tvItemName;
		TextView tvItemPrice;
		tvItemNo = (TextView) view.findViewById(R.id.tvitem_no_value);
		tvItemName = (TextView) view.findViewById(R.id.tvitem_name_value);
		tvItemPrice = (TextView) view.findViewById(R.id.tvitem_price_value);
		etQuantity = (EditText) view.findViewById(R.id.etitem_quanitity_value);

		if (null != bundle && null != itemsInformation) {

			objectRefId = bundle.containsKey("objectRefId") ? bundle
					.getLong("objectRefId") : 0;
			associationType = bundle.containsKey("associationType") ? bundle
					.getString("associationType") : "";
			objectRefName = bundle.containsKey("objectRefName") ? bundle
					.getString("objectRefName") : "";
			isSearch = bundle.getBoolean("isSearch",false);
			tvItemNo.setText(itemsInformation.getItemCode());
			tvItemName.setText(itemsInformation.getItemName());
			// The price goes through BigDecimal.toPlainString and back to double, then is rounded
			// to two decimals, so 1234.5 shows as "1234.50" followed by a space and the user's
			// currency code.
			tvItemPrice.setText(String.format("%.2f",
					Double.parseDouble(BigDecimal.valueOf(
							itemsInformation.getItemPrice()).toPlainString()))
					+ " " + defaultConstants.getUserData().getCurrencyCode());

		}
		AppCommonUtil.setFocusToField(etQuantity);
		// Called directly so the action bar shows the record name and the add-item label on first
		// display, not only when the fragment is later unhidden.
		onHiddenChanged(false);		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.activities_create, menu);
		MenuItem action_create = menu.findItem(R.id.action_create);
		// Reuses the create menu, retitled as Add and shown as text, because the icon is cleared
		// below.
		action_create.setTitle(getResources().getString(R.string.add));
		action_create.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		action_create.setIcon(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_create:
			String quantity = etQuantity.getText().toString().trim();
			// An empty field, a zero such as "0" or "00", or a number that cannot be parsed shows
			// the warning instead of sending a request; leads accept whole numbers only.
			if(!"".equals(quantity) && isValidQuantity(quantity)){
				
				createProductAssociation(itemsInformation.getItemId(), etQuantity.getText()
						.toString().trim());
			} else {
				AlertDialogUtil alertDialog = new AlertDialogUtil();
				alertDialog.alertDialogBuilder(context, "Warning",
						"Please enter valid quantity to select the item.", 1, null,
						null, 0, null);
			}			
			break;
		case android.R.id.home:
			(getActivity()).onBackPressed();
			break;
		default:
			break;
		}
		// The super result is returned for every item, including the two handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true when the quantity parses to a nonzero value; leads require a whole number.
	 */
	private boolean isValidQuantity(String quantity) {
		try {
			if ("leads".equals(associationType)) {
				return Long.parseLong(quantity) != 0;
			}
			return Double.parseDouble(quantity) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * create Product Association.
	 * 
	 * @param itemId- to associate the item.
	 * @param quantity- to associate the item.
	 */
	private void createProductAssociation(String itemId, String quantity) {		
		ConnectionList params = new ConnectionList();
		JSONArray selectedItems = new JSONArray();
		String fromObject;
		String url;		
		// For leads, the item id and the quantity are each wrapped in an object whose "id" holds a
		// one-element array, so item "42" with quantity "3" sends selectedItems {"id":["42"]} and
		// quantity {"id":[3]}.
		if("leads".equals(associationType)){
			fromObject = "createProductAssociation";
			url = "dao/lead?a=createProductLeadAssociation";
			params.add(new VelvizaNameValuePair("leadId", String
					.valueOf(objectRefId)));
			selectedItems.put(itemId);
			JSONObject selectedItemId = new JSONObject();
			JSONObject quantityObject = new JSONObject();
			try {
				selectedItemId.put("id", selectedItems);
				JSONArray quantityArray = new JSONArray();
				quantityArray.put(Long.parseLong(quantity));
				quantityObject.put("id", quantityArray);
				
			} catch (JSONException e) {
				MessageLogger logger = MessageLogger.getLoggerInstance();
				logger.log("AddItemOfInterest","createProductAssociation" , e.getMessage());
			}
			params.add(new VelvizaNameValuePair("selectedItems",selectedItemId.toString()));
			params.add(new VelvizaNameValuePair("quantity", quantityObject.toString()));
		} else{
			// Nothing is added to an opportunity yet; this fetches it so that onHttpResponse can
			// check its current items for duplicates first.
			url = "dao/v6/opportunities?a=getById&ac=opportunities";
			params.add(new VelvizaNameValuePair("opportunityId", String
					.valueOf(objectRefId)));
			fromObject = "getOpportunityProduct";
		}	
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		// The fromObject tag chosen above decides which branch of onHttpResponse handles the
		// reply.
		commonUtil.executeHttpCall(context, url, params, this,"post", fromObject, false);		
	}

	/**
	 * Http call back method.	
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		// Replies that arrive once the fragment is no longer visible are dropped, so no toast,
		// dialog or back-stack change happens for a screen that is gone.
		if (null == responseString || !isVisible()) {
			return;
		}
		if("createProductAssociation".equals(fromObject)){
			String result;
			int newlyAddedCount;
			boolean isAdded = false;
			if("createProductAssociation".equals(fromObject)){					
					JSONObject response = new JSONObject(responseString);
					result =response.has("result") ? response.getString("result") : "";
					newlyAddedCount = response.has("newlyAddedCount")? response.getInt("newlyAddedCount"):0;					
					// The lead counts as added only when result is "no" and newlyAddedCount is
					// nonzero; {"result":"no","newlyAddedCount":1} succeeds, while a count of 0
					// shows the already-added alert.
					isAdded = "no".equals(result) && newlyAddedCount!=0;					
			} else {
				isAdded = true;
				newlyAddedCount = 1;
			}
			if(isAdded){
				
				String fragmentName= null;
				// fragmentName is the tag of the fragment to notify; its arguments get isRefresh
				// set so it can tell that its data changed.
				if (getArguments().containsKey("fragmentName")) {
					fragmentName = getArguments().getString("fragmentName");
				}
				if (null != fragmentName && !"".equals(fragmentName)) {
					Fragment fragment = getFragmentManager().findFragmentByTag(
							fragmentName);
					if (null != fragment && null != fragment.getArguments())
						fragment.getArguments().putBoolean("isRefresh", true);
				}	
				velvizaHomePage.showToast(newlyAddedCount+ " Item(s) added successfully.");
				if(isSearch){
					getFragmentManager().popBackStack();
				}
				// The progress overlay is removed before leaving; two pops always run here, and a
				// third has already run when isSearch is set.
				ProgressOverlay.removeProgress();
				getFragmentManager().popBackStack();
				getFragmentManager().popBackStack();				
			} else {
				AlertDialogUtil alert = new AlertDialogUtil();
				// Dismissing this alert calls onAlertResponse with the "ItemOfIntrest" tag, which
				// pops one screen.
				alert.alertDialogBuilder(context, "Alert", "1 Item(s) already added.", 1, this, "ItemOfIntrest", 0, null);
			}
		} else if("createOpportunityItem".equals(fromObject)){
			JSONObject response = new JSONObject(responseString);
			// The new id is read from "id", falling back to "opportunityId"; when neither is
			// present, nothing more happens and no toast is shown.
			String opportunityId =  response.has("id") ? response.getString("id") : "";
			if("".equals(opportunityId)){
				opportunityId = response.has("opportunityId") ?
						response.getString("opportunityId") : "";
			}
			if(!"".equals(opportunityId)){
				// This fragment is passed as the callback, and the "updateOpportunity" branch
				// below finishes with the refresh flag, toast and back-stack pops.
				commonUtil.updateOpportunity(opportunityId, response, this);
			}			
		} else if("getOpportunityProduct".equals(fromObject)){
			JSONObject responseObject = new JSONObject(responseString);
			// optJSONArray gives null when "items" is missing, which isItemAlreadyExist treats as
			// no match.
			JSONArray itemArray = responseObject.optJSONArray("items");
			if(isItemAlreadyExist(itemArray)){			
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Alert", "1 Item(s) already added.", 1, this, "ItemOfIntrest", 0, null);
			} else {
				createOpportunityItem();
			}	
		} else if("updateOpportunity".equals(fromObject)){
			String fragmentName= null;
			if (getArguments().containsKey("fragmentName")) {
				fragmentName = getArguments().getString("fragmentName");
			}
			if (null != fragmentName && !"".equals(fragmentName)) {
				Fragment fragment = getFragmentManager().findFragmentByTag(
						fragmentName);
				if (null != fragment && null != fragment.getArguments())
					fragment.getArguments().putBoolean("isRefresh", true);
			}
			// The count is fixed at 1 because each call posts exactly one item.
			velvizaHomePage.showToast("1 Item(s) added successfully.");
			if(isSearch){
				getFragmentManager().popBackStack();
			}
			ProgressOverlay.removeProgress();
			getFragmentManager().popBackStack();
			getFragmentManager().popBackStack();
		}
	}
	/**
	 * Checks the item is already exist in the opportunity.
	 * @param itemArray - items of the opportunity.
	 * @return true if the item is already in the list.
	 * @throws JSONException
	 */
	public boolean isItemAlreadyExist(JSONArray itemArray) throws JSONException{
		// A null or empty array returns false; otherwise the first entry whose "itemId" equals
		// this item's id returns true.
		if(null != itemArray && itemArray.length() !=0){
			for(int itemIdex = 0; itemIdex < itemArray.length(); itemIdex ++){
				JSONObject itemObj = itemArray.getJSONObject(itemIdex);
				if(itemsInformation.getItemId().equals(itemObj.optString("itemId"))){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Method used to create Opportunity Item
	 */
	public void createOpportunityItem(){
		ConnectionList params = new ConnectionList();
		JSONArray selectedItems = new JSONArray();
		String itemId = itemsInformation.getItemId();
		// The quantity is read from the field again here, after the fetch round trip, not from the
		// value checked in onOptionsItemSelected.
		String quantity = etQuantity.getText().toString().trim();
		String url = "dao/v6/opportunities?a=addItemToOpportunity";
		
		params.add(new VelvizaNameValuePair("opportunityId", String
				.valueOf(objectRefId)));
		JSONObject selectedItem = new JSONObject();
		Double price = 0.0;
		Double totalAmount = 0.0;
		try {
			price =  itemsInformation.getItemPrice();
			// An empty or lone "." quantity becomes "0" so that parseDouble below does not throw.
			if("".equals(quantity) || ".".equals(quantity)){
				quantity = "0";
			}
			// For example, price 12.5 with quantity "4" gives a totalAmount of 50.0.
			totalAmount = price*Double.parseDouble(quantity);
			selectedItem.put("itemId", itemId);
			selectedItem.put("itemName", itemsInformation.getItemName());
			selectedItem.put("price", price);
			// Quantity is stored as the entered text, while price and totalAmount are numbers.
			selectedItem.put("quantity",quantity);
			selectedItem.put("totalAmount", totalAmount);			
			selectedItems.put(selectedItem);
			
			// The single item is sent as a one-element JSON array under idxOpportunityItem.
			params.add(new VelvizaNameValuePair("idxOpportunityItem",selectedItems.toString()));
		} catch (JSONException e) {
			Log.d("AddItemOfInterest","createProductAssociation: "+e.getMessage());
		}
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		commonUtil.executeHttpCall(context, url, params, this,"post", "createOpportunityItem", false);		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		
		super.onHiddenChanged(hidden);
		// On show, the action bar title becomes objectRefName with the add-item label.
		if(!hidden){
			velvizaHomePage.updateActionBarDetails(objectRefName, getResources().getString(R.string.add_item));
		}
	}
	@Override
	public void onPause() {
		
		super.onPause();
		// Hides the keyboard that setFocusToField may have opened on the quantity field.
		AppCommonUtil.hideSoftKeyboard(context, getView());
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		// Only the already-added alert is handled, and any button on it pops this screen.
		if("ItemOfIntrest".equals(fromObj)){
			getFragmentManager().popBackStack();
		}
	}
}
