/*
 * Shows the items linked to a lead or an opportunity as an expandable list with a running total,
 * and lets the user add or delete them. onCreateView reads the bundle arguments and starts the
 * fetch. onViewCreated builds the total footer. onHttpResponse routes each reply by apiName,
 * either filling the list through updateItems or applying a confirmed delete. A delete starts at a
 * row's icon, which stores the row in removeObject and its id in itemId, then passes through a
 * confirm dialog to onAlertResponse, and ends in onHttpResponse. onHiddenChanged fetches again
 * when the arguments carry isRefresh.
 */
package com.velviza.velviza;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.ItemsInformation;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to display related items for the object.
 */
public class ItemOfInterest extends Fragment implements OnHttpResponse, OnAlertResponse {
	
	/**
	 * Context of the hosting activity
	 */
	Context context = null;
	
	/**
	 * Common utility instance
	 */
	private AppCommonUtil commonUtil = null;
	
	/**
	 * Summary list view
	 */
	private ListView lvItems = null;
	
	/**
	 * Store the total amount of all the items
	 */
	double totalAmount = 0.0;
	
	/**
	 * Store the object id
	 */
	long objectId;
	
	/**
	 * Store the object ref id
	 */
	long objectRefId;
	
	/**
	 * Store the object ref name
	 */
	private String objectRefName;
	
	/**
	 * String to hold the ItemId
	 */
	private String itemId;
	
	/**
	 * A text view to display amount
	 */
	TextView amountText;
	
	/**
	 * A list to hold list of information of items
	 */
	List<ItemsInformation> itemsList = null;
	
	/**
	 * TextView to display the message when no item is found from
	 * product association
	 */
	TextView noItemsFound;
	
	/**
	 * Array adapter for populating the summary list
	 */
	ItemsAdapter itemsAdapter = null;
	
	/**
	 * Boolean value used to check whether the fragment is opened from
	 * another app
	 */
	boolean isFromOtherApp;
	
	/**
	 * Selects the endpoints: "leads" uses the lead services, and any other value, including the
	 * empty default, uses the opportunity services.
	 */
	private String associationType;
	
	/**
	 * Row whose delete icon was last tapped; the delete handlers in onHttpResponse subtract its
	 * amount from the shown total and remove it from itemsList.
	 */
	ItemsInformation removeObject = null;
	
	/**
	 * Floating action button instance
	 */
	FloatingActionButton floatingActionButton;
	
	/**
	 * DefaultConstants object reference holding the user data.
	 */
	DefaultConstants defaultConstants;
	
	/**
	 * Confirmation text for the delete dialog, set by getProductAssociations to match the
	 * association type, so it is only filled once a fetch has been started.
	 */
	private String alertMessage;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.item_of_interest, container, false);
		defaultConstants=DefaultConstants.getDefaultConstantsInstance();
		// getArguments() must not be null here; each missing key falls back to 0, an empty string
		// or false.
		objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
		objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : "";
		isFromOtherApp = getArguments().containsKey("isFromOtherApp") ? getArguments()
				.getBoolean("isFromOtherApp") : false;
		associationType = getArguments().containsKey("associationType") ? getArguments()
				.getString("associationType") : "";

		context = getActivity();
		// commonUtil must exist before getProductAssociations runs, since the request goes through
		// it; the reply is handled in onHttpResponse, which writes to the views looked up in
		// onViewCreated.
		commonUtil = new AppCommonUtil(context);
		
		//Get Product Associations
		getProductAssociations();
		
		String analyticsScreenName = "";
		// The screen name is the app mapped from objectId plus ": Collaboration", followed by the
		// items-of-interest title.
		analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";
		AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": "
				+ getResources().getString(R.string.items_of_interest));
		
		/*
		 * Floating action button instance creation to add items to the object and
		 * switch to AddItemOfInterest fragment
		 */
		floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
		int customColor = getResources().getColor(R.color.primary);
		floatingActionButton.setColor(customColor);
		floatingActionButton.setVisibility(View.VISIBLE);
		// The button opens the add screen through switchAddItems, which hands on objectId,
		// objectRefId, objectRefName and associationType.
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchAddItems();
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets onCreateOptionsMenu and onOptionsItemSelected take part in the activity's menu.
		setHasOptionsMenu(true);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		lvItems = (ListView) view.findViewById(R.id.item_of_interest_list);
		noItemsFound = (TextView) view.findViewById(R.id.no_items_found);
		
		// The total row is built in code and attached as a list footer, so it sits below the last
		// item and scrolls with the list.
		LinearLayout totalAmountContainer = new LinearLayout(context);
		totalAmountContainer.setOrientation(LinearLayout.VERTICAL);
		totalAmountContainer.setGravity(Gravity.END);
		
		amountText = new TextView(context);
		int padding = (int) commonUtil.convertDpValueToPx(context, 5);
		amountText.setPadding(padding, padding, padding, padding);
		amountText.setGravity(Gravity.END);
		amountText.setTypeface(null, Typeface.BOLD);
		amountText.setTextColor(Color.BLACK);
		
		totalAmountContainer.addView(amountText);
		
		// Footer view added below the total, with its progress bar hidden
		@SuppressLint("InflateParams")
		View vViewMore = LayoutInflater.from(context).inflate(R.layout.view_more_footer,
				totalAmountContainer, false);
		// The view-more footer is shown with its progress bar hidden, and no click handling is
		// attached to it.
		vViewMore.findViewById(R.id.pb_view_more).setVisibility(View.GONE);
		totalAmountContainer.addView(vViewMore);
		
		// The footer is attached here, before updateItems calls setAdapter; older platform
		// versions require footers to be added before the adapter is set.
		lvItems.addFooterView(totalAmountContainer);
		lvItems.setFooterDividersEnabled(false);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu,
	 * android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu's create action is hidden; items are added through the floating button.
		menu.findItem(R.id.action_create).setVisible(false);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem
	 * )
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home: {
			// When opened from another app, home asks the host activity to show objectId's home
			// page instead of going back.
			if (isFromOtherApp) {
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
				if (velvizaHomePage != null) {
					velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
				}
				
			}
			else {
				getActivity().onBackPressed();
			}
			
		}
			break;
		
		default:
			break;
		}
		// Always defers to the superclass, so home is not reported as consumed here.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * This method used to navigate to the screen where items of interests are
	 * listed based on selected object as item.
	 */
	private void switchAddItems() {
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("associationType", associationType);
		bundle.putBoolean("isFromActivitiesList", false);
		// The enclosing fragment's tag, when there is one, is sent as fragmentName in preference
		// to this fragment's own tag.
		String fragmentName = this.getTag();
		if (getParentFragment() != null) {
			fragmentName = getParentFragment().getTag();
		}
		bundle.putString("fragmentName", fragmentName);
		AddItemOfInterest addItemOfInterest = new AddItemOfInterest();
		addItemOfInterest.setArguments(bundle);
		
		// getActivity() is null once the fragment is detached, and the switch is then skipped.
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		if (velvizaHomePage != null) {
			velvizaHomePage.switchFragment(addItemOfInterest, "AddItemsofInterest");
		}
	}
	
	/**
	 * To get Product associatios while item of interest fragment is called.
	 */
	public void getProductAssociations() {
		ConnectionList list = new ConnectionList();
		String serviceName = "";
		String caleeFunction = "";
		// The callee name chosen here is the apiName that onHttpResponse matches. Lead replies are
		// parsed as a bare JSON array, and opportunity replies as an object whose items array
		// holds the rows.
		if ("leads".equals(associationType)) {
			alertMessage = "Do you want to delete this item from lead?";
			serviceName = "dao/lead?a=getProductLeadAssociations";
			caleeFunction = "getProductAssociations";
			list.add(new VelvizaNameValuePair("leadId", String.valueOf(objectRefId)));
		}
		else {
			alertMessage = "Do you want to delete this item from opportunity?";
			caleeFunction = "getOpportunityProduct";
			serviceName = "dao/v6/opportunities?a=getById&ac=opportunities";
			list.add(new VelvizaNameValuePair("opportunityId", String.valueOf(objectRefId)));
		}
		
		// Every request carries the session key from the global config.
		list.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		
		commonUtil.executeHttpCall(context, serviceName, list, this, "post", caleeFunction, false);
	}
	
	/**
	 * Deletes the association between the item and the object
	 * 
	 * @param itemId
	 *            ItemId to be deleted from the object
	 */
	private void deleteProductAssociationsbyId(String itemId) {
		
		ConnectionList list = new ConnectionList();
		String serviceName = "";
		String caleeFunction = "";
		// Both delete endpoints take the item id plus the owning lead or opportunity id, sent as
		// strings.
		list.add(new VelvizaNameValuePair("itemId", itemId));
		// Lead deletes reply under deleteProductAssociationsbyId and finish in that branch.
		// Opportunity deletes reply under deleteOpportunityItem, which calls updateOpportunity,
		// and the row is removed in the updateOpportunity branch.
		if ("leads".equals(associationType)) {
			caleeFunction = "deleteProductAssociationsbyId";
			serviceName = "dao/lead?a=deleteLeadAssociationsbyId";
			list.add(new VelvizaNameValuePair("leadId", String.valueOf(objectRefId)));
		}
		else {
			caleeFunction = "deleteOpportunityItem";
			serviceName = "dao/v6/opportunities?a=deleteItemAssociationByOpportunitiesId";
			list.add(new VelvizaNameValuePair("opportunityId", String.valueOf(objectRefId)));
		}
		
		list.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		
		commonUtil.executeHttpCall(context, serviceName, list, this, "post", caleeFunction, false);
	}

	/**
	 * Update the product associations information from Http request.
	 * 
	 * @param response the server response.
	 * @throws JSONException occurs if any problem in accessing index which is not present.
	 */
	public void updateItems(JSONArray response) throws JSONException {
		// Builds a fresh list each time, so the adapter set below replaces any earlier rows rather
		// than adding to them.
		itemsList = new ArrayList<ItemsInformation>();
		// Missing keys in a row become an empty string, or 0 for quantity and price.
		for (int itemIdex = 0; itemIdex < response.length(); itemIdex++) {
			JSONObject itemObj = response.getJSONObject(itemIdex);
			ItemsInformation item = new ItemsInformation();
			item.setItemId(itemObj.has("itemId") ? itemObj.getString("itemId") : "");
			item.setItemCode(itemObj.has("itemCode") ? itemObj.getString("itemCode") : "");
			item.setItemName(itemObj.has("itemName") ? itemObj.getString("itemName") : "");
			item.setCategoryNames(itemObj.has("categoryNames") ? itemObj.getString("categoryNames")
					: "");
			item.setQuantity(itemObj.has("quantity") ? itemObj.getLong("quantity") : 0L);
			item.setDescription(itemObj.has("description") ? itemObj.getString("description") : "");
			
			// The price key depends on objectId, not associationType: the opportunity object reads
			// price, and everything else reads itemPrice.
			if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
				item.setItemPrice(itemObj.has("price") ? itemObj.getDouble("price") : 0.0);
			}
			else {
				item.setItemPrice(itemObj.has("itemPrice") ? itemObj.getDouble("itemPrice") : 0.0);
			}
			// Amount is quantity times unit price; for example, quantity 3 at 12.5 gives 37.5.
			// Only onHttpResponse zeroes totalAmount before this call, so calling updateItems any
			// other way adds onto the previous total.
			double amount = item.getQuantity().longValue() * item.getItemPrice();
			item.setAmount(amount);
			totalAmount += amount;
			itemsList.add(item);
		}
		
		// itemsList is handed to the adapter as its data, so later removals from itemsList show
		// after notifyDataSetChanged.
		itemsAdapter = new ItemsAdapter(context, R.layout.item_of_interest_row, itemsList);
		// toPlainString avoids exponent form and %.2f rounds to two places, so a total of 37.5
		// shows as "Total: 37.50" followed by the user's currency code. The delete handlers later
		// subtract the removed amount from totalAmount and show the result.
		amountText.setText("Total: " + String.format("%.2f", Double.parseDouble(BigDecimal.valueOf(totalAmount).toPlainString()))
					+ " " + defaultConstants.getUserData().getCurrencyCode());
		lvItems.setAdapter(itemsAdapter);
		itemsAdapter.notifyDataSetChanged();
		lvItems.invalidate();
	}
	
	/**
	 * An array adapter is the medium used to construct the summary list, which
	 * follows the MVC pattern. Hence this is the controller that connects the
	 * model and view objects for the summary list.
	 * 
	 * This inner class is used for the summary list.
	 * 
	 */
	class ItemsAdapter extends ArrayAdapter<ItemsInformation> {
		Context context;
		int resourceId;
		List<ItemsInformation> data = null;
		
		/**
		 * data is the same list object as itemsList, which lets the delete handlers remove rows by
		 * editing itemsList.
		 */
		public ItemsAdapter(final Context context, final int resourceId,
				final List<ItemsInformation> data) {
			super(context, resourceId, data);
			this.context = context;
			this.resourceId = resourceId;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			// Counts from data directly, so the size matches the shared list after a removal.
			return data.size();
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Recycled rows are reused as given; every field and listener below is bound again, so
			// nothing from the row's previous item survives.
			final View vi = convertView == null ? LayoutInflater.from(context).inflate(resourceId,
					parent, false) : convertView;
			
			final LinearLayout llayListContainer = (LinearLayout) vi
					.findViewById(R.id.list_container);
			final LinearLayout llayListDetailedContainer = (LinearLayout) vi
					.findViewById(R.id.llay_detailed_container);
			
			TextView tvItemNo = (TextView) vi.findViewById(R.id.item_top_right);
			TextView tvItemName = (TextView) vi.findViewById(R.id.item_top_left);
			TextView tvItemPrice = (TextView) vi.findViewById(R.id.item_bottom_right);
			
			TextView itemNumber = (TextView) vi.findViewById(R.id.item_number);
			TextView itemNumberLabel = (TextView) vi.findViewById(R.id.item_number_label);
			TextView itemName = (TextView) vi.findViewById(R.id.item_name);
			TextView itemNameLabel = (TextView) vi.findViewById(R.id.item_name_label);
			TextView itemCategory = (TextView) vi.findViewById(R.id.item_category);
			TextView itemCategoryLabel = (TextView) vi.findViewById(R.id.item_category_label);
			TextView itemQuantity = (TextView) vi.findViewById(R.id.item_quantity);
			TextView itemQuantityLabel = (TextView) vi.findViewById(R.id.item_quantity_label);
			TextView itemPrice = (TextView) vi.findViewById(R.id.item_price);
			TextView itemPriceLabel = (TextView) vi.findViewById(R.id.item_price_label);
			TextView itemAmount = (TextView) vi.findViewById(R.id.item_amount);
			TextView itemAmountLabel = (TextView) vi.findViewById(R.id.item_amount_label);
			TextView itemDescription = (TextView) vi.findViewById(R.id.item_description);
			TextView itemDescriptionLabel = (TextView) vi.findViewById(R.id.item_description_label);
			ImageView itemDelete = (ImageView) vi.findViewById(R.id.item_delete);
			
			// setting of bold type face to the label text.
			itemNumberLabel.setTypeface(null, Typeface.BOLD);
			itemNameLabel.setTypeface(null, Typeface.BOLD);
			itemCategoryLabel.setTypeface(null, Typeface.BOLD);
			itemQuantityLabel.setTypeface(null, Typeface.BOLD);
			itemPriceLabel.setTypeface(null, Typeface.BOLD);
			itemAmountLabel.setTypeface(null, Typeface.BOLD);
			itemDescriptionLabel.setTypeface(null, Typeface.BOLD);
			
			final ItemsInformation item = data.get(position);
			// Each bind resets the row to its collapsed summary, so a recycled row never shows up
			// expanded for a different item.
			llayListContainer.setVisibility(View.VISIBLE);
			llayListDetailedContainer.setVisibility(View.GONE);
			tvItemNo.setText(getResources().getString(R.string.item_number) + " "
					+ item.getItemCode());
			tvItemName.setText(item.getItemName());
			// Unit price uses the same two-place format and currency suffix as the total.
			tvItemPrice.setText(String.format("%.2f", Double.parseDouble(BigDecimal.valueOf(item
					.getItemPrice()).toPlainString())) + " " + defaultConstants.getUserData().getCurrencyCode());
			
			itemNumber.setText(item.getItemCode());
			itemName.setText(item.getItemName());
			itemCategory.setText(item.getCategoryNames());
			// The long quantity becomes text through string concatenation.
			itemQuantity.setText("" + item.getQuantity());
			itemPrice.setText(String.format("%.2f", Double.parseDouble(BigDecimal.valueOf(item
					.getItemPrice()).toPlainString())) + " " +defaultConstants.getUserData().getCurrencyCode());
			itemAmount.setText(String.format("%.2f", Double.parseDouble(BigDecimal.valueOf(item
					.getAmount()).toPlainString())) + " " +defaultConstants.getUserData().getCurrencyCode());
			itemDescription.setText(item.getDescription());
			
			itemDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The row is stored before the dialog shows and its id right after.
					// onAlertResponse reads itemId and the reply handlers read removeObject, so a
					// second tap before confirming replaces the pending row.
					removeObject = item;
					AlertDialogUtil alert = new AlertDialogUtil();
					// The tag deleteItem is what onAlertResponse matches; alertMessage comes from
					// the last getProductAssociations call.
					alert.alertDialogBuilder(context, "Warning",
							alertMessage, 2, ItemOfInterest.this, "deleteItem", 1, null);
					itemId = item.getItemId();
				}
			});
			
			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Tapping a row swaps between the summary and the detailed layout; exactly one
					// of the two is visible.
					if (llayListContainer.getVisibility() == View.VISIBLE) {
						llayListDetailedContainer.setVisibility(View.VISIBLE);
						llayListContainer.setVisibility(View.GONE);
					}
					else {
						llayListContainer.setVisibility(View.VISIBLE);
						llayListDetailedContainer.setVisibility(View.GONE);
					}
				}
			});
			
			return vi;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onHttpResponse(final String serviceResponse, final String apiName)
			throws JSONException, ParseException {
		// Replies that arrive with no body, or while the fragment is not visible, are ignored, but
		// the progress overlay is removed in every case.
		if (serviceResponse != null && isVisible()) {
			
			if ("getProductAssociations".equals(apiName)) {
				// Reset before rebuilding, because updateItems adds each row's amount onto
				// totalAmount.
				totalAmount = 0.0;
				JSONArray response = new JSONArray(serviceResponse);
				// An empty array shows the no-items text in place of the list.
				if (response.length() == 0) {
					noItemsFound.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				}
				
				else {
					
					noItemsFound.setVisibility(View.GONE);
					lvItems.setVisibility(View.VISIBLE);
					
					updateItems(response);
				}
			}
			else if ("getOpportunityProduct".equals(apiName)) {
				totalAmount = 0.0;
				JSONObject serviceJSONObj = new JSONObject(serviceResponse);
				// optJSONArray returns null when items is missing or not an array, which is
				// treated like an empty list.
				JSONArray response = serviceJSONObj.optJSONArray("items");
				if (response == null || response.length() == 0) {
					noItemsFound.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				}
				else {
					noItemsFound.setVisibility(View.GONE);
					lvItems.setVisibility(View.VISIBLE);
					updateItems(response);
				}
			}
			else if ("deleteProductAssociationsbyId".equals(apiName)) {
				
				JSONObject jsonObject = new JSONObject(serviceResponse);
				String result = jsonObject.has("result") ? jsonObject.getString("result") : "";
				boolean isDelete = false;
				// Only the exact string yes counts as success; any other result, or none, leaves
				// the list and the total untouched and shows no toast.
				if ("yes".equals(result)) {
					isDelete = true;
				}
				if (isDelete && removeObject != null) {
					Toast.makeText(
							context,
							getString(R.string.item) + " " + getString(R.string.deleted) + " "
									+ getString(R.string.successfully) + ".", Toast.LENGTH_LONG)
							.show();
					double amount = removeObject.getAmount();
					// The removed amount is taken off totalAmount, the total the label shows.
					// Removing a 12.5 row from 37.5 leaves 25.0, which toPlainString writes as
					// "25.0", not rounded to two places.
					totalAmount -= amount;
					amountText.setText("Total: " + BigDecimal.valueOf(totalAmount).toPlainString() + " "
							+ defaultConstants.getUserData().getCurrencyCode());
					// Removing from itemsList removes from the adapter's data, since both hold the
					// same list; notifyDataSetChanged then redraws.
					itemsList.remove(removeObject);
					if (itemsList.size() == 0) {
						noItemsFound.setVisibility(View.VISIBLE);
						lvItems.setVisibility(View.GONE);
					}
					if (itemsAdapter != null) {
						itemsAdapter.notifyDataSetChanged();
					}
				}
				
			}
			else if ("deleteOpportunityItem".equals(apiName)) {
				JSONObject serviceObject = new JSONObject(serviceResponse);
				// The opportunity id is taken from id, or from opportunityId when id is missing or
				// empty; with neither, the update is not sent and the row stays.
				String opportunityId = serviceObject.has("id") ? serviceObject.getString("id") : "";
				if("".equals(opportunityId)) {
					opportunityId = serviceObject.has("opportunityId") ? serviceObject.getString("opportunityId") : "";
				}
				if(!"".equals(opportunityId)) {
					commonUtil.updateOpportunity(opportunityId, serviceObject, this);
				}
			}else if ("updateOpportunity".equals(apiName)) {
				
				// Finishes an opportunity delete with the same toast, total update and list
				// removal as the lead branch.
				Toast.makeText(
						context,
						getString(R.string.item) + " " + getString(R.string.deleted) + " "
								+ getString(R.string.successfully) + ".", Toast.LENGTH_LONG)
						.show();
				double amount = removeObject.getAmount();
				totalAmount -= amount;
				amountText.setText("Total: " + BigDecimal.valueOf(totalAmount).toPlainString() + " "
						+ defaultConstants.getUserData().getCurrencyCode());
				itemsList.remove(removeObject);
				if (itemsList.size() == 0) {
					noItemsFound.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				}
				if (itemsAdapter != null) {
					itemsAdapter.notifyDataSetChanged();
				}
			}
		}
		ProgressOverlay.removeProgress();
	}
	
	@Override
	public void onAlertResponse(int result, String fromObject, View view) {
		// Only a positive press on the deleteItem dialog sends the delete, for the itemId saved
		// when the icon was tapped; any other button leaves everything as it was.
		if("deleteItem".equals(fromObject)) {
			if (result == AlertDialog.BUTTON_POSITIVE) {
				deleteProductAssociationsbyId(itemId);
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A refresh is requested through the isRefresh argument, which is cleared before the fetch
		// so that showing the fragment again does not repeat it.
		if (!hidden && getArguments() != null) {
			boolean isRefresh = getArguments().containsKey("isRefresh") ? getArguments()
					.getBoolean("isRefresh") : false;
			
			if (isRefresh) {
				// The reference id and name are read again so the fetch uses what the arguments
				// hold now; missing keys give 0 and null.
				objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong(
						"objectRefId") : 0;
				objectRefName = getArguments().containsKey("objectRefName") ? getArguments()
						.getString("objectRefName") : null;
				getArguments().putBoolean("isRefresh", false);
				getProductAssociations();
			}
		}
	}

}
