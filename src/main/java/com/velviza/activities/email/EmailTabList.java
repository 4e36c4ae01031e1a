/*
 * Shows one email list (a folder of one module or record) from content provider rows keyed by
 * listIdentifier. The parent EmailList fragment does all fetching and reports back through
 * handleResult. A CursorLoader requeries those rows and feeds EmailAdapter. Scrolling asks for
 * more records in steps of 25, either as a quiet prefetch or as a visible view-more request. Pull
 * to refresh, refreshList and the error snackbar's retry all go through getEmailList.
 */
package com.velviza.activities.email;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that displays the emails of one list, this fragment uses ContentProvider to store all
 * data and populate it in list.
 */
public class EmailTabList extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SnackBar.OnMessageClickListener {

	/**
	 * Read from the arguments (default 0) and used for every initLoader and restartLoader call.
	 */
	private int loaderId;

	// The progress view shown while loading.
	private View rlProgressContainer;

	/**
	 * Hidden in onCreateView and shown by onLoadFinished or handleResult.
	 */
	private View listContainer;

	// The pull to refresh layouts.
	private SwipeRefreshLayout srlNoMessage;

	/**
	 * Enabled again near the end of onCreateView, so performPullToRefresh normally shows its
	 * spinner rather than the empty-state layout's.
	 */
	private SwipeRefreshLayout srlEmailList;
	// The email adapter.
	private EmailAdapter inboxAdapter;

	// objectId represents for which module we are fetching the message.
	private long objectId;

	// If homepage we will pass the object detail id.
	private long objectRefId;

	// folder name
	private String type;

	// The email folder list.
	private ListView lvEmailList;

	private Context context;

	// Common method utility class.
	private AppCommonUtil commonUtil;

	/**
	 * Built as "objectId : objectRefId : type", e.g. objectId 7, ref 0, type "inbox" gives "7 : 0
	 * : inbox". It is the list_identifier selection argument for the cursor queries and is passed
	 * to every fetch.
	 */
	private String listIdentifier;

	// The count of records response.
	private int countOfRecords = 0;

	/**
	 * List position that, once passed by the last visible item, triggers a prefetch of the next 25
	 * records.
	 */
	private int staleCount = 25;

	/**
	 * Start index of the last request, reused when the snackbar retry is clicked.
	 */
	private int startIndex = 0;

	/**
	 * Set only when the parent fragment is an EmailList; while it is null, getEmailList sends no
	 * request.
	 */
	private EmailList emailListFragment;

	private String isFrom;

	/**
	 * Blocks a second view-more request while one is pending; cleared in handleResult.
	 */
	private boolean isCalled = false;

	private String associationType;

	private ProgressBar pbViewMore;

	/**
	 * Tells the snackbar retry whether to repeat a view-more request; it stays true after a failed
	 * view-more.
	 */
	private boolean isViewMore;

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// root view
		View rootView = inflater.inflate(R.layout.objects_list_page, container, false);
		// list view for email list.
		lvEmailList = (ListView) rootView.findViewById(R.id.lv_object_list);
		TextView tvEmptyListMessage = (TextView) rootView.findViewById(R.id.no_messages);
		// progress container
		rlProgressContainer = rootView.findViewById(R.id.rl_progressContainer);

		listContainer = rootView.findViewById(R.id.ll_list_container);

		srlEmailList = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_object_list);
		srlEmailList.setEnabled(false);

		srlNoMessage = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_object_no_message);
		listContainer.setVisibility(View.GONE);

		// Stays null without arguments, so the empty-list text is then set to null.
		String noMessageText = null;
		Bundle args = getArguments();
		if (null != args) {
			isFrom = (args.containsKey("isFrom") ? args.getString("isFrom") : "");
			objectId = args.getLong("objectId", 0);
			loaderId = args.getInt("loaderId", 0);
			objectRefId = args.containsKey("objectRefId") ? args.getLong("objectRefId") : 0;
			noMessageText = args.containsKey("noDataMessage") ? args.getString("noDataMessage") : "";
			associationType = getArguments().containsKey("associationType") ? getArguments().getString(
			        "associationType") : "";
			type = (args.containsKey("type") ? args.getString("type") : "");
			// Must be built before the cache query below and before the loader is created, since
			// both select on it.
			listIdentifier = objectId + " : " + objectRefId + " : " + type;
		}
		tvEmptyListMessage.setText(noMessageText);
		tvEmptyListMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.noemail, 0, 0);

		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		String screenName = "";
		// "home" takes the homepage name. Otherwise the module name is used when getObjectToApp
		// maps objectId, and the association type when it does not.
		if ("home".equals(isFrom)) {
			screenName = getResources().getString(R.string.homepage) + ": Email: List";
		} else if (!("".equals(commonUtil.getObjectToApp(String.valueOf(objectId))))) {
			screenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration: Email: List";
		} else {
			screenName = getResources().getString(R.string.homepage) + ": " + associationType
			        + ": Collaboration: Email: List";
		}
		AppAnalyticsUtil.setAnalytics(screenName);

		if (getParentFragment() != null && getParentFragment() instanceof EmailList) {
			emailListFragment = (EmailList) getParentFragment();
		}
		// Inflating the loader view
		View vViewMoreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvEmailList, false);

		pbViewMore = (ProgressBar) vViewMoreFooter.findViewById(R.id.pb_view_more);
		pbViewMore.setVisibility(View.GONE);

		// Passing false makes the footer unselectable, so clicks on the loading row are ignored.
		lvEmailList.addFooterView(vViewMoreFooter, null, false);
		lvEmailList.setFooterDividersEnabled(false);
		// The empty-state layout replaces the list whenever the adapter has no rows.
		lvEmailList.setEmptyView(srlNoMessage);
		PullToRefresh pullToRefresh = new PullToRefresh();
		srlEmailList.setEnabled(true);

		srlEmailList.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
		        android.R.color.holo_orange_dark, android.R.color.holo_purple);
		srlEmailList.setOnRefreshListener(pullToRefresh);

		srlNoMessage.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
		        android.R.color.holo_orange_dark, android.R.color.holo_purple);
		srlNoMessage.setOnRefreshListener(pullToRefresh);

		// Checks for cached rows to pick the first request's mode. With an empty cache, isCalled
		// blocks scroll paging until the reply arrives. With cached rows, countOfRecords -1 marks
		// the total as unknown, which the scroll listener treats as more available.
		Cursor cursor = getActivity().getContentResolver().query(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL),
		        null, "list_identifier=?", new String[] { listIdentifier },
		        "sort_field_value ASC");
		if (cursor.getCount() == 0) {
			isCalled = true;
			isViewMore = true;
			countOfRecords = 0;
		} else {
			countOfRecords = -1;
			isViewMore = false;
		}
		cursor.close();

		if (emailListFragment != null) {
			// The first fetch always starts at index 0.
			getEmailList(0, isViewMore);
		}
		if (null != emailListFragment) {
			lvEmailList
			        .setOnItemClickListener(emailListFragment.new OnEmailListItemClick(null, type, listIdentifier));
		}
		return rootView;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Visible until onLoadFinished finds rows, the device is offline, or handleResult arrives.
		rlProgressContainer.setVisibility(View.VISIBLE);
		// setting email list adapter
		inboxAdapter = new EmailAdapter(getActivity(), objectId, type);
		lvEmailList.setAdapter(inboxAdapter);
		lvEmailList.setOnScrollListener(new ScrollListener());

		// onCreateLoader reads listIdentifier, so it must be set by onCreateView first.
		getLoaderManager().initLoader(loaderId, null, this);
	}

	/**
	 * Shows the refresh indicator and reloads the list from the first record.
	 */
	public void performPullToRefresh() {
		if (srlEmailList.isEnabled()) {
			srlEmailList.setRefreshing(true);
		} else if (srlNoMessage.isEnabled()) {
			srlNoMessage.setRefreshing(true);
		}

		getEmailList(0, false);
	}

	/**
	 * Get email list.
	 * 
	 * @param startIndex
	 * @param isViewMore
	 */
	private void getEmailList(int startIndex, boolean isViewMore) {
		// Kept so onMessageClick can retry the same page.
		this.startIndex = startIndex;

		String listTableName = ListHelper.getListTableName(AppConstants.OBJECT_EMAIL);
		Uri listUri = ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL);
		Uri detailUri = ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL);

		if (emailListFragment != null) {
			emailListFragment.getEmailList(context, startIndex, objectId, objectRefId, type, isFrom, listIdentifier,
			        listTableName, isViewMore, listUri, detailUri);
		}

	}

	/**
	 * Handles result from rest service after fetching data.
	 * 
	 * @param resultData
	 */
	public void handleResult(Bundle resultData) {
		// Results can arrive after the fragment is detached, when getLoaderManager and the views
		// must not be touched.
		if (isAdded()) {
			// Requeries the rows the fetch has just written.
			getLoaderManager().restartLoader(loaderId, null, EmailTabList.this);
			boolean isSettingUpdated = false;
			int responseCode = resultData.containsKey("response_code") ? resultData
			        .getInt("response_code") : 0;
			String errorStatus = resultData.containsKey("error_status") ? resultData
			        .getString("error_status") : "";
			boolean isViewMore = resultData.getBoolean("isViewMore", false);

			if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {
				String emailCreationResponse = resultData.getString("data", "");
				JSONObject emailJSONObject = null;
				try {
					// On bad JSON the object stays null and the settings check is skipped.
					emailJSONObject = new JSONObject(emailCreationResponse);
				} catch (JSONException e) {
					Log.d("Inbox", "SetupServiceReceiver : " + e.getMessage());
				}
				if (emailJSONObject != null) {
					String responseMessage = emailJSONObject.optString("responseMessage");
					// A "Settings Updated" reply leaves countOfRecords unchanged.
					if ("Settings Updated".equals(responseMessage)) {
						isSettingUpdated = true;
					}
				}
				if (!isSettingUpdated) {
					countOfRecords = resultData.containsKey("countOfRecords") ? resultData
					        .getInt("countOfRecords") : 0;
				}
			} else {
				// Assumes a parent fragment exists, and shows the error only while the parent is
				// visible.
				if (getParentFragment().getUserVisibleHint()) {
					ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus,
					        true);
				}
				if (isViewMore && countOfRecords == 0) {
					// A failed view-more with no known total becomes -1, so the scroll listener
					// can try view-more again.
					countOfRecords = -1;
				}
			}
			if (isViewMore) {
				pbViewMore.setVisibility(View.GONE);
				isCalled = false;
				// Success ends view-more mode. On failure it stays on, so a snackbar retry repeats
				// the view-more request.
				this.isViewMore = !("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS);
			}
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

			// The empty-state layout is shown only for a successful reply reporting zero records.
			// Errors keep the list layout.
			if (countOfRecords == 0 && responseCode == AppConstants.RESULT_SUCCESS) {
				srlNoMessage.setVisibility(View.VISIBLE);
			} else {
				srlNoMessage.setVisibility(View.GONE);
				srlEmailList.setEnabled(true);
			}
			// Ends whichever pull-to-refresh spinner is running.
			if (srlEmailList != null && srlEmailList.isRefreshing()) {
				srlEmailList.setRefreshing(false);
			}
			if (srlNoMessage.isRefreshing()) {
				srlNoMessage.setRefreshing(false);
			}
		}
	}

	/**
	 * Responsible to scroll the list to top.
	 */
	public void scrollToTop() {
		lvEmailList.setSelection(0);
	}

	/**
	 * Sets the referenced object detail id.
	 */
	public void setObjectDetails(long objectId) {
		// Rebuilds listIdentifier without restarting the loader. The next restart, as in onResume
		// or handleResult, selects the new list.
		this.objectRefId = objectId;
		listIdentifier = this.objectId + " : " + objectRefId + " : " + type;
	}

	public void refreshList() {
		// Resets paging so the next prefetch threshold is again 25 items.
		startIndex = 0;
		isViewMore = false;
		staleCount = 25;
		getEmailList(startIndex, isViewMore);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requeries on every resume, including the first, to pick up rows written while paused.
		getLoaderManager().restartLoader(loaderId, null, EmailTabList.this);
	}

	private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			// A swipe on either layout reloads from index 0 without view-more mode.
			getEmailList(0, false);
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Same selection and order as the cache check in onCreateView.
		return new CursorLoader(getActivity(), ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null,
		        "list_identifier=?", new String[] { listIdentifier }, "sort_field_value ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		listContainer.setVisibility(View.VISIBLE);
		// An empty cursor while online leaves the progress view up, since a fetch is still pending
		// and handleResult will hide it.
		if (cursor.getCount() > 0) {
			rlProgressContainer.setVisibility(View.GONE);
		} else {
			if (!commonUtil.isConnectingToInternet()) {
				rlProgressContainer.setVisibility(View.GONE);
				srlNoMessage.setVisibility(View.VISIBLE);
			}
		}
		inboxAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is releasing.
		inboxAdapter.swapCursor(null);
	}

	private class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Position just past the last visible item. The footer counts in totalItemCount, so
			// totalItemCount - 1 is the number of email rows.
			int lastItem = firstVisibleItem + visibleItemCount;

			// Prefetch example: staleCount 25, countOfRecords 100, items 20 to 29 visible, so
			// lastItem is 30 and totalItemCount is 60. Then 30 != 60, 30 > 25 and 25 < 100, so
			// staleCount becomes 50 and records from index 29 are requested.
			if (lastItem != totalItemCount && lastItem > staleCount
			        && (staleCount < countOfRecords || countOfRecords == 0)) {
				staleCount += 25;
				getEmailList(lastItem - 1, false);
			} else if (totalItemCount > 25 && lastItem == totalItemCount
			        && (totalItemCount < countOfRecords || countOfRecords == -1) && !isCalled) {
				// View-more example: 50 rows plus footer gives totalItemCount 51, scrolled to the
				// end, countOfRecords -1. staleCount becomes 75 and records from 50 are requested
				// with the footer spinner shown.
				staleCount = totalItemCount - 1 + 25;
				if (commonUtil.isConnectingToInternet()) {
					isCalled = true;
					isViewMore = true;
					pbViewMore.setVisibility(View.VISIBLE);
					getEmailList(totalItemCount - 1, true);
				} else {
					pbViewMore.setVisibility(View.GONE);
					// Offline, no request is sent but staleCount has already advanced, so reaching
					// the end again can show this message again.
					ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, EmailTabList.this,
					        "Unable to connect. Try again after enabling the network connection. ", true);
				}
			}
		}
	}

	@Override
	public void onMessageClick(Parcelable token, Bundle bundle) {
		// Retries the last request with its stored start index and mode, showing the footer
		// spinner only for view-more.
		if (isViewMore) {
			pbViewMore.setVisibility(View.VISIBLE);
		}
		getEmailList(startIndex, isViewMore);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Called with an empty message and false on every pause, unlike the error paths, which
		// pass true.
		ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, EmailTabList.this, "", false);
	}
}
