/*
 * Lists the items that can be attached to a lead or an opportunity, loading them from a server
 * search endpoint 25 at a time. onCreateView reads the arguments and sends the first request.
 * onHttpResponse parses the JSON into itemsList and either builds a new adapter or refreshes the
 * current one. Scrolling to the bottom asks for the next page, and tapping a row opens
 * AddItemOfInterestView. A query submitted from the toolbar either re-runs the search here or
 * replaces this fragment with a new instance in search mode. Collapsing the search view pops that
 * instance off the back stack. The fields isCalled, isViewMore and startIndex coordinate paging
 * between the scroll listener and the response handler.
 */
package com.velviza.velviza;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.ItemsInformation;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddItemOfInterest extends Fragment implements OnHttpResponse, MenuItemCompat.OnActionExpandListener {

	Context context;
	DefaultConstants defaultConstants;
	TextView noItemsFound;
	ListView lvItems;
	private String searchText = "";
	private String fragmentName = null;
	private AppCommonUtil commonUtil = null;
	List<ItemsInformation> itemsList = null;
	/**
	 * isCalled starts true so the scroll listener cannot ask for more rows before the first
	 * response. Only onHttpResponse clears it. isViewMore tells the response handler to append to
	 * the existing list instead of starting a new one.
	 */
	boolean isCalled = true, isViewMore = false, isSearch=false, isFromActivitiesList=false;
	/**
	 * startIndex is the row offset sent as iDisplayStart, and numResults is the page size.
	 * countOfRecords holds the server's iTotalRecords and is the upper bound for paging.
	 */
	int startIndex = 0, numResults=0, countOfRecords = 0;
	long objectId;
    long objectRefId;
    private String objectRefName;
    private String associationType;
    Bundle bundle;
	AddItemsAdapter addItemsAdapter;
	TextView tvSearchLabel;
	private View searchHeaderDivider;


	public AddItemOfInterest() {
		context = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_of_interest, container, false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		bundle = getArguments();
        context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// The page size must match the step of 25 added to startIndex in the scroll listener, or
		// pages would overlap or skip rows.
		numResults = 25;
        if (bundle != null) {
            // A missing key falls back to 0 or an empty string. An empty associationType sends the
            // request to the opportunity branch in searchItemsByItemName.
            objectId =  (bundle.containsKey("objectId"))?bundle.getLong("objectId"):0;
            objectRefId = (bundle.containsKey("objectRefId"))?bundle.getLong("objectRefId"):0;
            objectRefName = (bundle.containsKey("objectRefName"))?bundle.getString("objectRefName"):"";
            associationType = (bundle.containsKey("associationType"))?bundle.getString("associationType"):"";
            isFromActivitiesList = bundle.getBoolean("isFromActivitiesList", false);
            fragmentName = (bundle.containsKey("fragmentName"))?bundle.getString("fragmentName"):null;
            String analyticsScreenName =  commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";
            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + getResources().getString(R.string.add_items_of_interest));
        }
		// When opened from the activities list without the isSearch flag, no request is sent here.
		// Otherwise the empty query lists all items.
		if (isFromActivitiesList) {
			isSearch = getArguments().getBoolean("isSearch", false);
			if(isSearch) {
				searchText = (getArguments().containsKey("searchText"))?getArguments().getString("searchText"):"";
				searchItemsByItemName(searchText);
			}
		}else {
			searchItemsByItemName("");
		}
		// Called directly so the action bar title is set on first display. The framework calls
		// onHiddenChanged only when the hidden state later changes.
		onHiddenChanged(false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
  }	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		lvItems = (ListView) view.findViewById(R.id.item_of_interest_list);
		noItemsFound = (TextView)view.findViewById(R.id.no_items_found);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);

		lvItems.setVisibility(View.VISIBLE);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The argument Bundle is reused, so writing isSearch into it also changes this
				// fragment's own arguments before they are handed to the detail view.
				ItemsInformation itemsInformation = (ItemsInformation) lvItems.getItemAtPosition(position);
				if(bundle !=null) {
					AddItemOfInterestView addItemOfInterestView = new AddItemOfInterestView();
					addItemOfInterestView.initAddItemOfInterestView(itemsInformation);
					bundle.putBoolean("isSearch", isSearch);
					addItemOfInterestView.setArguments(bundle);
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
					if (velvizaHomePage != null) {
						velvizaHomePage.switchFragment(addItemOfInterestView, "AddItemOfInterestView");
					}
				}
			}
		});
		lvItems.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The last row is on screen when lastItem equals totalItemCount. For example, with
				// firstVisibleItem 15, visibleItemCount 10 and totalItemCount 25, lastItem is 25
				// and a load can start.
				int lastItem = firstVisibleItem + visibleItemCount;

				if (lastItem == totalItemCount) {
					// Say countOfRecords is 60. Rows 0–24 are shown, so startIndex becomes 25 and
					// rows 25–49 are fetched. Next, startIndex becomes 50 and rows 50–59 are
					// fetched. With 60 rows loaded, 60 < 60 fails and paging stops. The isCalled
					// guard prevents a second request while one is pending.
					if (!isCalled && totalItemCount != 0 && totalItemCount < countOfRecords && startIndex < countOfRecords) {
						if (commonUtil.isConnectingToInternet()) {
							isCalled = true;
							isViewMore = true;
							startIndex = startIndex + 25;
							if(isSearch) {
								searchItemsByItemName(searchText);
							}else{
								searchItemsByItemName("");
							}
						} else {
							// isCalled stays false here, so a later scroll can retry once a
							// connection is back.
							commonUtil.showConfirmation(null);
						}
					}
				}
			}

		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activities_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		MenuItem action_create = menu.findItem(R.id.action_create);
		MenuItem action_advanced_search = menu.findItem(R.id.action_advanced_search);
		action_create.setVisible(false);
		action_advanced_search.setVisible(false);
		// The shared activities menu is reused: create and advanced search are hidden, and the
		// search item is relabelled for items.
		searchItem.setTitle(context.getResources().getString(R.string.search_items));
		searchItem.setVisible(true);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(context.getResources().getString(R.string.search_items));
	    MenuItemCompat.setOnActionExpandListener(searchItem, this);
		MenuItemCompat.setActionView(searchItem, searchView);
		// An instance built for a search shows its query in the expanded search view.
		// setQuery(false) does not resubmit it, and clearing focus and hiding the keyboard leaves
		// the results in view.
		if(isSearch) {
			searchView.setIconified(false);
			searchItem.expandActionView();
			searchView.setQuery(searchText, false);
			searchView.clearFocus();
			AppCommonUtil.hideSoftKeyboard(context, searchView);
		}
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The trimmed query is stored first because switchItemsList copies searchText into
				// the new instance's arguments.
				searchText = query.trim();
				// If this instance is already showing search results, paging is reset and the
				// query runs in place, so the response replaces the list. Otherwise a new instance
				// in search mode is pushed. Returning false leaves the SearchView's default
				// handling in place.
				if(isFromActivitiesList && isSearch) {
                    startIndex = 0;
                    isViewMore = false;
					searchItemsByItemName(query.trim());
				}else {
					switchItemsList(true, true);
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}

		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
		} 
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds a fresh instance carrying this fragment's arguments. The two parameters set its mode
	 * flags, which the new instance reads in onCreateView to decide whether to restore and send
	 * searchText.
	 */
	private void switchItemsList(boolean isFromActivitiesList, boolean isNormalSearch) {
		AddItemOfInterest addItemOfInterest = new AddItemOfInterest();
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("associationType", associationType);
		bundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
		bundle.putBoolean("isSearch", isNormalSearch);
		bundle.putString("searchText", searchText);
		bundle.putString("fragmentName", fragmentName);
		addItemOfInterest.setArguments(bundle);
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		if (velvizaHomePage != null) {
			velvizaHomePage.switchFragment(addItemOfInterest, "ItemsofInterestSearch");
		}
	}

	/**
	 * The leads endpoint takes table-style paging parameters for six columns, with per-column
	 * search and sorting switched off. The opportunity endpoint takes only the id and the paging
	 * window. Both append the trimmed query and the session key. The reply comes back through
	 * onHttpResponse tagged "searchItemsByItemName".
	 */
	private void searchItemsByItemName(String searchText){
		String relAction;
		ConnectionList params = new ConnectionList();
		if("leads".equals(associationType)){
			relAction = "dao/lead?a=searchItemsByItemName";
			params.add(new VelvizaNameValuePair("leadId",String.valueOf(objectRefId)));
			params.add(new VelvizaNameValuePair("sEcho","1"));
			params.add(new VelvizaNameValuePair("iColumns","6"));
			params.add(new VelvizaNameValuePair("sColumns",""));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numResults));
			params.add(new VelvizaNameValuePair("mDataProp_0","0"));
			params.add(new VelvizaNameValuePair("mDataProp_1","1"));
			params.add(new VelvizaNameValuePair("mDataProp_2","2"));
			params.add(new VelvizaNameValuePair("mDataProp_3","3"));
			params.add(new VelvizaNameValuePair("mDataProp_4","4"));
			params.add(new VelvizaNameValuePair("mDataProp_5","5"));
			params.add(new VelvizaNameValuePair("sSearch",""));
			params.add(new VelvizaNameValuePair("bRegex","false"));
			params.add(new VelvizaNameValuePair("sSearch_0",""));
			params.add(new VelvizaNameValuePair("bRegex_0","false"));
			params.add(new VelvizaNameValuePair("bSearchable_0","true"));
			params.add(new VelvizaNameValuePair("sSearch_1",""));
			params.add(new VelvizaNameValuePair("bRegex_1","false"));
			params.add(new VelvizaNameValuePair("bSearchable_1","true"));
			params.add(new VelvizaNameValuePair("sSearch_2",""));
			params.add(new VelvizaNameValuePair("bRegex_2","false"));
			params.add(new VelvizaNameValuePair("bSearchable_2","true"));
			params.add(new VelvizaNameValuePair("sSearch_3",""));
			params.add(new VelvizaNameValuePair("bRegex_3","false"));
			params.add(new VelvizaNameValuePair("bSearchable_3","true"));
			params.add(new VelvizaNameValuePair("sSearch_4",""));
			params.add(new VelvizaNameValuePair("bRegex_4","false"));
			params.add(new VelvizaNameValuePair("bSearchable_4","true"));
			params.add(new VelvizaNameValuePair("sSearch_5",""));
			params.add(new VelvizaNameValuePair("bRegex_5","false"));
			params.add(new VelvizaNameValuePair("bSearchable_5","true"));
			params.add(new VelvizaNameValuePair("iSortingCols","1"));
			params.add(new VelvizaNameValuePair("iSortCol_0","0"));
			params.add(new VelvizaNameValuePair("sSortDir_0","asc"));
			params.add(new VelvizaNameValuePair("bSortable_0","false"));
			params.add(new VelvizaNameValuePair("bSortable_1","false"));
			params.add(new VelvizaNameValuePair("bSortable_2","false"));
			params.add(new VelvizaNameValuePair("bSortable_3","false"));
			params.add(new VelvizaNameValuePair("bSortable_4","false"));
			params.add(new VelvizaNameValuePair("bSortable_5","false"));
		}else{
			relAction = "dao/opportunity?a=searchItemsByItemName";
			params.add(new VelvizaNameValuePair("opportunityId",String.valueOf(objectRefId)));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numResults));
		}
		params.add(new VelvizaNameValuePair("searchText",searchText.trim()));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, relAction, params, this, "post", "searchItemsByItemName", false);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException{
		// Responses that arrive while the fragment is not visible, such as after it has been
		// replaced, are dropped. The progress overlay is still removed at the end in every case.
		if(responseString != null && this.isVisible()){
			if("searchItemsByItemName".equals(fromObject)){
				if(isSearch) {
					tvSearchLabel.setText(context.getResources().getString(R.string.items) + " " + context.getResources().getString(R.string.search_results));
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}

				JSONObject response = new JSONObject(responseString);
				// A missing total becomes 0, which makes the scroll listener's totalItemCount <
				// countOfRecords check fail and ends paging. A missing aaData array makes
				// getJSONArray throw, so the flags below are not reset.
				countOfRecords = (response.has("iTotalRecords"))?response.getInt("iTotalRecords"):0;
				JSONArray data = response.getJSONArray("aaData");
				// A first page or a new search gets a fresh list. A later page appends to the list
				// the adapter already holds, which is why notifyDataSetChanged is enough further
				// down.
				if (!isViewMore) {
					itemsList = new ArrayList<ItemsInformation>();
				}
				for(int itemIdex =0; itemIdex < data.length(); itemIdex++){
					JSONObject itemObj = data.getJSONObject(itemIdex);
					ItemsInformation item = new ItemsInformation();
					item.setItemId((itemObj.has("itemId"))?itemObj.getString("itemId"):"");
					item.setItemCode((itemObj.has("itemCode"))?itemObj.getString("itemCode"):"");
					item.setItemName((itemObj.has("itemName"))?itemObj.getString("itemName"):"");
					item.setCategoryNames((itemObj.has("categoryNames"))?itemObj.getString("categoryNames"):"");
					item.setDescription((itemObj.has("description"))?itemObj.getString("description"):"");
					// An absent price is stored as 0 and shown as 0.00.
					Double itemPrice=(itemObj.has("itemPrice"))?itemObj.getDouble("itemPrice"):0;
					item.setItemPrice(itemPrice);
					itemsList.add(item);
				}
				// Visibility follows the number of rows in the page just received, not the total
				// already in the list.
				if(data.length()==0){
					noItemsFound.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				}
				else{
					noItemsFound.setVisibility(View.GONE);
					lvItems.setVisibility(View.VISIBLE);
				}
				if (!isViewMore) {
					// The adapter keeps a reference to this same itemsList, so rows appended on
					// later pages show up after notifyDataSetChanged.
					addItemsAdapter = new AddItemsAdapter(context, R.layout.list_item_row, itemsList);
					lvItems.setAdapter(addItemsAdapter);
				} else if (addItemsAdapter != null) {
					addItemsAdapter.notifyDataSetChanged();
				}
					// Clearing the guard lets the scroll listener request the next page. This
					// happens only after a response has been parsed.
					isCalled = false;
			}
		}
		ProgressOverlay.removeProgress();
	}

	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(objectRefName, getResources().getString(R.string.select_item));
			}
		}
    }

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Collapsing the search in a search-mode instance pops it off the back stack and returns
		// to the screen that pushed it. Returning true lets the collapse proceed.
		if(isSearch) {
            getFragmentManager().popBackStack();
        }
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	/**
	 * Binds each ItemsInformation to the three text views of list_item_row. It reuses convertView
	 * when the list supplies one, and inflates a row only when none is available.
	 */
	private class AddItemsAdapter extends ArrayAdapter<ItemsInformation>{

		Context context;
		int resourceId;
		List<ItemsInformation> listofItems;

		public AddItemsAdapter(Context context, int resourceId, List<ItemsInformation> listofItems) {
			super(context, resourceId, listofItems);
			this.context = context;
			this.resourceId = resourceId;
			this.listofItems = listofItems;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = LayoutInflater.from(context).inflate(resourceId, parent, false);
			TextView tvItemNo = (TextView) vi.findViewById(R.id.item_top_right);
			TextView tvItemName = (TextView) vi.findViewById(R.id.item_top_left);
			TextView tvItemPrice = (TextView) vi.findViewById(R.id.item_bottom_right);
			ItemsInformation itemsInformation = listofItems.get(position);
			tvItemNo.setText(getResources().getString(R.string.item_number) + " " +itemsInformation.getItemCode());
			tvItemName.setText(itemsInformation.getItemName());
			// The price goes through BigDecimal.toPlainString and is parsed again, then formatted
			// to two decimals in the default locale. For example, 12.5 becomes "12.50", followed
			// by the user's currency code from DefaultConstants.
			tvItemPrice.setText(getResources().getString(R.string.price)+ ": " + String.format("%.2f", Double.parseDouble(BigDecimal.valueOf(itemsInformation.getItemPrice()).toPlainString())) + " "
						+ defaultConstants.getUserData().getCurrencyCode());
			return vi;
		}
	}
}
