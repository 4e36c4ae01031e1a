/*
 * Shows a paged list of follow-ups, either for the home page or for one associated record. Rows
 * reach the list through a content provider: loadListViewFollowups asks a background service to
 * fetch a 25-row page and write it under listIdentifier. The service reports back through
 * onReceiveResult, which restarts the CursorLoader so the adapter gets the updated rows.
 * ScrollListener fetches more pages as the user scrolls, while pull-to-refresh, snackbar retry and
 * refreshFollowups reload from index 0 or resume a failed page. Item clicks and long clicks read
 * the same provider rows, in the same sort order, to open details or show options.
 */
package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.adapters.FollowupsAdapter;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <code>Followups</code> class is an Fragment class which displays list of FollowUps
 * for a particular App, also displays the list of FollowUps without association.
 * 
 * 
 */
public class Followups extends Fragment implements APIResponseHandler,
		SnackBar.OnMessageClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * listView used for displaying list of followups
	 */
	private ListView lvFollowups;
	/**
	 * context of the class.
	 */
	private Context context;
	
	/**
	 * Progress bar when clicks the View more option at the list bottom.
	 */
	private ProgressBar pbViewMore;
	/**
	 * Total count of records reported by the server.
	 */
	private int countOfRecords;

	/**
	 * start index from the records are fetched.
	 */
	private int startIndex;
	/**
	 * stale count to determine whether the server call to be performed to fetch
	 * the records.
	 */
	private int staleCount;
	/**
	 * customized adapter for the List View
	 */
	private FollowupsAdapter listAdapter;
	/**
	 * Common util.
	 */
	private AppCommonUtil commonUtil;
	/**
	 * Represents the objectId passed.
	 */
	private long objectId;
	/**
	 * Represents the object associated Reference Id.
	 */
	private long objectRefId;
	/**
	 * Represents the objectRefName associated Reference Name.
	 */
	private String objectRefName;
	/**
	 * Represents Velviza url to invoke Web Call.
	 */
	private String url;
	
	/**
	 * Represents the fragmentName which holds the Follow Ups.
	 */
	private String fragmentName;
	/**
	 * Represents FollowupsType.
	 */
	private String followupsType;
	/** SwipeRefreshLayout used for performing refresh functionality. */
	private SwipeRefreshLayout srlFollowupsList;
	/** SwipeRefreshLayout used for performing refresh functionality. */
	private SwipeRefreshLayout srlFollowupsNoMessage;
	/********* For Cursor Loader **************/
	private int loaderId;
	/**
	 * Key that tags this list's rows in the provider; it is used by every query, the loader and
	 * the service call, and it is built once in onCreateView.
	 */
	private String listIdentifier;
	/**
	 * Shown while the first load is pending; it is hidden once rows or a server result arrive.
	 */
	private ViewGroup rlProgressContainer;
	private ViewGroup listContainer;
	
	/**
	 * Represents from where it has been navigated to the current screen,
	 * e.g. "home".
	 */
	private String isFrom;

	/**
	 * Represent associationType.
	 */
	private String associationType;
	/**
	 * Represents filterByObjectIdList.
	 */
	private long filterByObjectIdList = 0;
	/**
	 * Represents filterByEmployeeIdList.
	 */
	private long filterByEmployeeIdList = 0;
	/**
	 * True when the last view-more request failed, so a snackbar retry resumes paging with the
	 * footer spinner instead of a plain reload.
	 */
	private boolean isViewMore;
	/**
	 * Guards against a second view-more request while one is still pending; it is cleared in
	 * onReceiveResult.
	 */
	private boolean isCalled;
	
	/**
	 * Creates a new Followups.
	 */
	public Followups() {

	}

	/**
	 * method to initialize all the elements in the page.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activities_list, container, false);
		// The list's adapter is attached later, in onActivityCreated; only views and listeners are
		// set up here.
		lvFollowups = (ListView) view.findViewById(R.id.lv_activities);
		TextView tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data_found);
		rlProgressContainer = (RelativeLayout) view.findViewById(R.id.rl_progressContainer);
		listContainer = (LinearLayout)view.findViewById(R.id.ll_list_container);
		srlFollowupsList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);	
		srlFollowupsNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);	
		srlFollowupsList.setEnabled(false);
		String noDataMessage = null;
		String type;
		Bundle bundle = getArguments();
		if (bundle != null) {
			fragmentName = bundle.getString("fragmentName", null);
			type = bundle.getString("type", null);
			noDataMessage = bundle.getString("noDataMessage", "");
			objectId = bundle.getLong("objectId", 0);
			objectRefId = bundle.getLong("objectRefId", 0);
			objectRefName = bundle.getString("objectRefName", null);
			isFrom = bundle.getString("isFrom", null);		
			associationType = bundle.getString("associationType", null);
			url = bundle.getString("url", null);		
			followupsType = bundle.getString("followupstype", null);		
			loaderId = bundle.getInt("loaderId", 0);
			// Built only when arguments exist, using the filter fields' initial values of 0 unless
			// they were set before this point, e.g. "12 : 34 : null : 0 : 0".
			listIdentifier = objectId+" : "+objectRefId+" : "+type+" : "+filterByObjectIdList+" : "+filterByEmployeeIdList;
		}
		context = getActivity();
		commonUtil = new AppCommonUtil(context);		
		// Matches the 25-row page size sent as numRecords; ScrollListener moves this threshold
		// forward 25 rows at a time.
		staleCount = 25;
		startIndex = 0;
		tvNoDataFound.setText(noDataMessage);
		tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nofollowup, 0, 0);
		// Adding footer for view More Option.
		View vViewMoreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvFollowups,false);
		pbViewMore = (ProgressBar)vViewMoreFooter.findViewById(R.id.pb_view_more);
		pbViewMore.setVisibility(View.GONE);
		// Footer holds the view-more spinner and is not selectable; because it is a list item,
		// totalItemCount in ScrollListener counts it as one extra row.
		lvFollowups.addFooterView(vViewMoreFooter, null, false);
		lvFollowups.setFooterDividersEnabled(false);
		lvFollowups.setEmptyView(srlFollowupsNoMessage);
		String analyticsName = getResources().getString(R.string.homepage);
		if("home".equals(isFrom)){
			analyticsName = getResources().getString(R.string.homepage);
		}else{			
			// Uses the app name for this object only when getObjectToApp returns a non-empty
			// string, giving e.g. "Contacts: Collaboration : Follow Ups: List"; otherwise the
			// homepage label stays.
			if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
			analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId))+": Collaboration ";				
			}
		}
		AppAnalyticsUtil.setAnalytics(analyticsName+": "+getResources().getString(R.string.followups_string)+": List");	
		srlFollowupsList.setEnabled(true);
		srlFollowupsList.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_red_dark, android.R.color.holo_orange_dark,
				android.R.color.holo_purple);	
		// One listener serves both swipe layouts, so pulling on the list or on the empty-state
		// view triggers the same reload from index 0.
		PullToRefresh pullToRefresh = new PullToRefresh();
		srlFollowupsList.setOnRefreshListener(pullToRefresh);
		srlFollowupsNoMessage.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_red_dark, android.R.color.holo_orange_dark,
				android.R.color.holo_purple);
		srlFollowupsNoMessage.setOnRefreshListener(pullToRefresh);		
		// Starts the first network fetch now, before onActivityCreated starts the loader that
		// shows any rows already stored.
		loadListViewFollowups(this.startIndex, false);
		/**
		 * On long press, look up the item's stored data and show the
		 * follow up options for it.
		 */
		lvFollowups.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				boolean isLongClicked = false;
				String detailData = null;
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
				Uri listUri = Uri.parse(ListHelper.FOLLOWUPS_LIST_URI.toString());
				// Same selection and sort as onCreateLoader, so positions in this cursor line up
				// with list positions.
				Cursor cursor = context.getContentResolver().query(listUri, null, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC"); 
				// On tablets the row's _id is read first and used to run a second query for only
				// that row, which is then read at position 0; phones read directly at pos.
				if(velvizaHomePage.isTablet() && cursor.moveToPosition(pos))
				{
					long activityId = cursor.getLong(cursor.getColumnIndex("_id"));
					cursor.close();
					cursor = context.getContentResolver().query(listUri, null, "list_identifier=? AND _id=?", new String[]{listIdentifier, String.valueOf(activityId)}, null); 
					cursor.moveToFirst();
				}
				if(cursor != null)
				{
					cursor.moveToPosition(velvizaHomePage.isTablet() ? 0 : pos); 
				
					// object_data holds the row's stored record, which is handed on to the
					// long-click options.
					detailData = cursor.getString(cursor.getColumnIndex("object_data"));				
					cursor.close();
				}
				
				if (detailData != null) {
					commonUtil.followUpLongClickListener(view,
							detailData, Followups.this, isFrom, fragmentName,associationType);
					isLongClicked = true;
				}
				// Consumes the long press only when stored data was found; otherwise the event
				// goes on to normal handling.
				return isLongClicked;
			}
		});

		/**
		 * get the selected item from the listview and send to details page on
		 * click.
		 */
		lvFollowups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
					Bundle bundle = new Bundle();
					bundle.putLong("objectId", objectId);
					bundle.putLong("objectRefId", objectRefId);
					bundle.putString("objectRefName", objectRefName);
					bundle.putString("isFrom", isFrom);
					bundle.putString("activityType", "FollowUps");
					bundle.putString("providerURIList",ListHelper.FOLLOWUPS_LIST_URI.toString());
					bundle.putString("listIdentifierId", listIdentifier);
					// From home the association is forced to "FollowUp" and the detail page is
					// ActivitiesFragment with an empty right menu; otherwise ViewActivityObject
					// gets the association passed in the arguments.
					String associationType = Followups.this.associationType;
					if("home".equals(isFrom)){
						associationType = "FollowUp";
					}
					bundle.putString("associationType", associationType);
					bundle.putString("fragmentName", fragmentName);
					bundle.putInt("indexPosition",pos);
					Fragment fragment = new ViewActivityObject();
					if ("home".equals(isFrom)) {
						fragment = new ActivitiesFragment();
						 ArrayList<String> rightMenuList = new  ArrayList<String>();
						 bundle.putStringArrayList("rightMenuList", rightMenuList);
					}
					fragment.setArguments(bundle);
					String tag = "viewFollowUps";
					if (!"home".equals(isFrom)) {
						if(objectId == AppConstants.OBJECT_EMAIL){
							tag = "ActivityViewFollowUps";
						}else{
							tag = "AppViewFollowUps";
						}
					}
				
					// The tag includes the ids so each record's detail screen is distinct, e.g.
					// from home with objectId 0 and objectRefId 0 it becomes "viewFollowUps_0_0".
					tag = tag + "_" + objectId + "_" + objectRefId;
					velvizaHomePage.switchFragment(fragment, tag);
				
			}
		});

		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the progress view up until onLoadFinished finds cached rows or onReceiveResult
		// reports the server result.
		rlProgressContainer.setVisibility(View.VISIBLE);
		listContainer.setVisibility(View.GONE);
		String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
		// The adapter starts with no cursor and receives one in onLoadFinished; it must exist
		// before initLoader, because onLoadFinished swaps the cursor into it.
		this.listAdapter = new FollowupsAdapter(getActivity(), null, false, (int)this.objectId, this.isFrom, this.objectRefId,this.associationType,fragmentName);
		lvFollowups.setAdapter(this.listAdapter);
		lvFollowups.setOnScrollListener(new ScrollListener());
		getLoaderManager().initLoader(this.loaderId, null, this);
	}

	// Listener to listen the calls from Background Service.
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == Activity.RESULT_OK) {
			if (isAdded()) {
				// Re-queries the provider on every successful callback, so the rows written by the
				// service show up whether or not the response reported an error.
				getLoaderManager().restartLoader(this.loaderId, null, this);
				int responseCode = 0;
				String errorStatus = "";
				boolean isViewMore = false;
				if (resultData.containsKey("response_code")) {
					responseCode = resultData.getInt("response_code");
				}
				if (resultData.containsKey("error_status")) {
					errorStatus = resultData.getString("error_status");
				}
			
				if (resultData.containsKey("isViewMore")) {
					isViewMore = resultData.getBoolean("isViewMore",false);
				}
				
				// Only a successful response with an empty error status updates the total; a
				// missing countOfRecords is taken as 0, which ScrollListener treats as "total
				// unknown".
				if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {					
					if (resultData.containsKey("countOfRecords")) {
						countOfRecords = resultData.getInt("countOfRecords");
					} else {
						countOfRecords = 0;
					}
				} else {
					if (getParentFragment().getUserVisibleHint()) {
						ConnectionErrorSnackBar.showConnectionErrorSnackBar(
								getActivity(), responseCode, this, errorStatus,
								true);
					}
					// A failed view-more with no known total sets -1, which still lets
					// ScrollListener's bottom-of-list branch fire, so paging can be retried.
					if(isViewMore && countOfRecords == 0){
						countOfRecords = -1;
					}
				}	
				if(isViewMore){
					pbViewMore.setVisibility(View.GONE);
					isCalled = false;
					// Stays true after a failed view-more so that onMessageClick retries the same
					// page with the spinner; it becomes false after a success.
					this.isViewMore = !("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS);
				}
				rlProgressContainer.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
				// The empty-state view appears only for a successful response that reported zero
				// records; errors keep the list area visible.
				if(countOfRecords == 0 && responseCode == AppConstants.RESULT_SUCCESS){
					srlFollowupsNoMessage.setVisibility(View.VISIBLE);
				}else{
					srlFollowupsNoMessage.setVisibility(View.GONE);
					srlFollowupsList.setEnabled(true);		
				}			
				if(srlFollowupsList != null && srlFollowupsList.isRefreshing()){
					srlFollowupsList.setRefreshing(false);
				}
				if(srlFollowupsNoMessage.isRefreshing()){
					srlFollowupsNoMessage.setRefreshing(false);
				}				
			}
		}
	}	

	/**
	 * Methods does following actions 
	 * 1. Framing the path and parameters for making web call to fetch the list of "FOLLOWUPS".
	 * 2. Calling Background Sevice to perform Operation.
	 * Note : Parameters are different "App's without association" and "App's with association". 
	 * */
	private void loadListViewFollowups(int startIndex, boolean isViewMore) {
		// The two lists are parallel: each name in parameters must sit at the same position as its
		// value in values.
		List<String> parameters = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		parameters.add("employeeId");
		values.add(String.valueOf(filterByEmployeeIdList));
		// objectRefId is sent only outside home, where the list belongs to one associated record.
		if(!"home".equals(isFrom)){
			parameters.add("objectRefId");
			values.add(String.valueOf(objectRefId));
		}
		parameters.add("sessionKey");
		values.add(VelvizaGlobalConfigData.getSessionKey());
		// Outside home a non-zero objectId overwrites the object filter, so an object filter
		// passed to refreshFollowups does not apply in that case.
		if(objectId != 0 && !"home".equals(isFrom)){
			filterByObjectIdList = objectId;				
		}
		parameters.add("objectId");
		values.add(String.valueOf(filterByObjectIdList));
		parameters.add("startIndex");
		values.add(String.valueOf(startIndex));
		parameters.add("b");
		values.add("1");
		parameters.add("numRecords");
		// Page size, kept equal to the 25-row steps used for staleCount in ScrollListener.
		values.add(String.valueOf(25));	
		parameters.add("isFromApp");
		values.add(isFrom);
		// followUpsType is sent for any type other than "completedFollowup"; null sends nothing.
		if(followupsType != null && !"completedFollowup".equals(followupsType)){
			parameters.add("followUpsType");
			values.add(followupsType);
		}
	
		// context is first set in onCreateView, so a call made before then sends no request.
		if (context != null) {
			AppUtil.startService(context, "https://api.crm-service.example/app/" + url,
					AppConstants.OBJECT_ACTIVITIES, parameters, values,
					startIndex,listIdentifier,this,ListHelper.FOLLOWUPS_LIST_URI,null,"followups_list","Followups", isViewMore);
		}		
	}

    /**
	 * Method to provide objectRefId after navigated to List page from collaboration.
	 * 
	 * @param objectRefId
	 *            - object reference Id.
	 */
	public void setObjectDetails(long objectRefId) {
		// Takes effect on the next loadListViewFollowups call; listIdentifier keeps the value
		// built in onCreateView.
		this.objectRefId = objectRefId;
	}

	/**
	 * Method to refresh the List View if any Operation is performed from Detail
	 * Page.
	 * In Case of any create/update/delete Operation, this method gets invoked.
	 * 
	 * @param filterByObjectIdList
	 * @param filterByEmployeeIdList
	 */
	public void refreshFollowups(long filterByObjectIdList, long filterByEmployeeIdList) {
		this.filterByObjectIdList = filterByObjectIdList;
		this.filterByEmployeeIdList = filterByEmployeeIdList;
		// Resetting staleCount to the first page size of 25 so scrolling pages again from the start.
		this.staleCount = 25;
		// Resets the paging state along with the new filters, so scrolling starts fetching from
		// the first page again.
		this.startIndex = 0;
		loadListViewFollowups(0,false);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.github.mrengineer13.snackbar.SnackBar.OnMessageClickListener#onMessageClick
	 * (android.os.Parcelable, android.os.Bundle)
	 */
	@Override
	public void onMessageClick(Parcelable token, Bundle bundle) {
		// Retries the request that failed: after a failed view-more it resumes at startIndex with
		// the spinner; after a failed first load startIndex is still 0.
		if (this.isViewMore) {
			pbViewMore.setVisibility(View.VISIBLE);
		}
		loadListViewFollowups(startIndex, this.isViewMore);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this.context, ListHelper.FOLLOWUPS_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
	}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {		
		// Cached rows are shown as soon as they exist. With no rows, the empty state is shown here
		// only when offline; online, onReceiveResult decides.
		if(cursor.getCount() > 0){
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		}else{
		 if (!commonUtil.isConnectingToInternet()) {
			 srlFollowupsNoMessage.setVisibility(View.VISIBLE);		
		    }
		}
		this.listAdapter.swapCursor(cursor);
		
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		this.listAdapter.swapCursor(null);		
	}
	
	/**
	 * Drives paging from scroll positions, using staleCount as the row threshold for re-fetching
	 * rows the user reaches and countOfRecords as the server total.
	 */
	private class ScrollListener implements AbsListView.OnScrollListener{
		public ScrollListener() {}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		    final int lastItem = firstVisibleItem + visibleItemCount;				
			// Mid-list case: with staleCount 25 and countOfRecords 100, showing rows 20 to 30 of
			// 51 gives lastItem 31, so staleCount becomes 50 and the page starting at row 30 is
			// fetched again.
			if (lastItem != totalItemCount && lastItem > staleCount && (staleCount < countOfRecords || countOfRecords == 0)) {
				staleCount+= 25;	
				loadListViewFollowups(lastItem-1, false);
			} else if (totalItemCount > 25 && lastItem == totalItemCount && (totalItemCount < countOfRecords || countOfRecords == -1)) {
				if(!isCalled){
					// Subtracting 1 removes the footer from the count, so startIndex equals the
					// number of data rows already loaded.
					startIndex = totalItemCount-1;			
					staleCount = totalItemCount-1 + 25;
					if (commonUtil.isConnectingToInternet()) {
						isCalled = true;
						pbViewMore.setVisibility(View.VISIBLE);
						isViewMore = true;	
						loadListViewFollowups(startIndex,isViewMore);
					}else{
						pbViewMore.setVisibility(View.GONE);
						ConnectionErrorSnackBar.showConnectionErrorSnackBar(
								getActivity(), 0, Followups.this, "Unable to connect. Try again after enabling the network connection. ",
								true);
					}
					
				}
		
			}			
		}
		
	}
	/**
	 * Reloads from index 0 but, unlike refreshFollowups, leaves staleCount, startIndex and the
	 * filters unchanged.
	 */
	private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener{
		public PullToRefresh() {}
		@Override
		public void onRefresh() {
			loadListViewFollowups(0, false);			
		}		
	}

}
