/*
 * Shows a swipeable detail pager over a list of activity records (events, call logs, tasks,
 * follow-ups, notes and emails) and keeps the host's action bar and parent fragment in step with
 * the page on screen. The records come either from a JSON array passed in the arguments or from a
 * content-provider cursor filtered by a list identifier, and the nested adapter builds one child
 * fragment per position from whichever source is set. Page changes and edits go through
 * updateActionBar, which derives the current activityId and subtitle and then re-applies the
 * action bar through onHiddenChanged. Refreshes are requested over HTTP and answered in
 * onHttpResponse, which either replaces the current record with the server copy or flags the list
 * fragment for refresh and navigates back. The argument flags "isRefresh", "refresh_page" and
 * "refreshTo" are shared with list fragments found by tag, which read them when they are shown
 * again.
 */
package com.velviza.velviza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velviza.activities.email.EmailList;
import com.velviza.activities.email.ViewEmail;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ViewActivityFragment;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the ViewPager and also receives the HTTP callbacks for the refresh requests
 * it sends.
 */
public class ViewActivityObject extends Fragment implements OnHttpResponse {

	private ViewPager viewPager;
	/**
	 * When non-null this array is the pager's data source (JSON mode); when null the adapter reads
	 * from a cursor instead.
	 */
	private JSONArray activityList = null;
	/**
	 * Position of the page on screen; updateActionBar rewrites it on every page change, and the
	 * menu and refresh code read it.
	 */
	private int indexPosition = 0;
	/**
	 * "home" means a parent ActivitiesFragment owns the action bar; "incoming" and "dialer" blank
	 * the subtitle; any other value lets this fragment set the title itself.
	 */
	private String isFrom = null;
	private String actionBarTitle;
	private String actionBarSubTitle;
	private ActivityViewPager pagerAdapter;
	private String fragmentName;
	private String folderType;
	/**
	 * Copied from the current task page by updateProjectAssociationStatus and handed to the menu
	 * actions together with dependentTaskIds.
	 */
	private boolean hasProjectAssociation = false;
	private List<String> dependentTaskIds;
	private String activityType;
	private long objectId;
	private long objectRefId;
	private String objectRefName;
	private String associateType;

	/**
	 * Id of the record on screen, re-derived from the data source each time updateActionBar runs;
	 * the refresh requests and menu actions send it.
	 */
	private long activityId;
	private Context context;
	private AppCommonUtil commonUtil;

	/**
	 * Value matched against the list_identifier column in every provider query this fragment
	 * makes.
	 */
	private String listIdentifier;;

	/**
	 * Provider URI string from the arguments; listUri is parsed from it only in cursor mode, so
	 * JSON mode leaves listUri null.
	 */
	private String listProviderList;
	private Uri listUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each argument below falls back to 0, null or, for associationType, an empty string when
		// its key is missing; getArguments() itself must be non-null.
		View v = inflater.inflate(R.layout.app_view_page, container, false);
		viewPager = (ViewPager) v.findViewById(R.id.viewpage);

		objectId = getArguments().containsKey("objectId") ? getArguments()
				.getLong("objectId") : 0;
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments()
				.getLong("objectRefId") : 0;
		objectRefName = getArguments().containsKey("objectRefName") ? getArguments()
				.getString("objectRefName")
				: null;
		isFrom = getArguments().containsKey("isFrom") ? getArguments().getString(
				"isFrom") : null;
		String activitiesList = null;
		activitiesList = getArguments().containsKey("activityList") ? getArguments()
				.getString("activityList") : null;
		indexPosition = getArguments().containsKey("indexPosition") ? getArguments()
				.getInt("indexPosition") : 0;
		activityType = getArguments().containsKey("activityType") ? getArguments()
				.getString("activityType") : null;
		associateType = getArguments().containsKey("associationType") ? getArguments()
				.getString("associationType") : "";
		folderType = getArguments().containsKey("folderType") ? getArguments()
				.getString("folderType") : null;
		fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
				.getString("fragmentName") : null;
		activityId = getArguments().containsKey("activityId") ? getArguments()
				.getLong("activityId") : 0;
		listIdentifier = getArguments().containsKey("listIdentifierId") ? getArguments()
				.getString("listIdentifierId") : null;
		listProviderList = getArguments().containsKey("providerURIList") ? getArguments()
				.getString("providerURIList") : null;

		// The hosting activity is kept as the context for provider queries, HTTP calls and
		// action-bar updates made after this method returns.
		context = getActivity();
		commonUtil = new AppCommonUtil(context);		

		// Stays null for any host activity other than VelvizaHomePage, which turns off the tablet
		// single-record handling in the cursor branch.
		VelvizaHomePage velvizaHomePage = null;
		if (getActivity()!=null && getActivity() instanceof VelvizaHomePage) {
			velvizaHomePage = (VelvizaHomePage) context;
		}
		
		if (activitiesList != null) {
			try {
				activityList = new JSONArray(activitiesList);
				JSONObject detailData = activityList.optJSONObject(indexPosition);
				// On a tablet the array is cut down to the selected record alone, so the pager has
				// one page; for example 5 items with indexPosition 3 become [item 3] at index 0,
				// and the parent receives the reduced array.
				if(velvizaHomePage.isTablet() && detailData != null) {
					activityList = new JSONArray();
					activityList.put(detailData);
					indexPosition = 0;
					Fragment parent = getParentFragment();
					if(parent != null && parent instanceof ActivitiesFragment) {
						((ActivitiesFragment)parent).updateAcitivitiesList(String.valueOf(activityList));
					}	
				}
			} catch (JSONException e) {
				// A parse failure leaves activityList null, so the cursor branch below can still
				// run when a provider URI was given.
				Log.d("ViewActivityObject","OnCreateView : "+e.getMessage());
			}catch (Throwable e) {
				Log.d("ViewActivityObject","OnCreateView : "+e.getLocalizedMessage());
			}
		}

		Cursor cursor = null;
		// Cursor mode applies only when no JSON array was parsed and a provider URI exists;
		// otherwise the adapter gets the array, and a null array gives a count of zero.
		if(activityList == null && listProviderList != null) {
			listUri = Uri.parse(listProviderList);

			// Rows are sorted by sort_field_value ascending so that a cursor position matches the
			// indexPosition chosen in the list.
			cursor = context.getContentResolver().query(listUri, null,
					"list_identifier=?", new String[] { listIdentifier },
					"sort_field_value ASC");
			// On a tablet the row at indexPosition gives activityId, and the full cursor is closed
			// and replaced by a query for that single row, so the pager shows one page at position
			// 0.
			if(velvizaHomePage != null && velvizaHomePage.isTablet() &&  cursor.moveToPosition(indexPosition)) {
				activityId = cursor.getLong(cursor.getColumnIndex("_id"));
				cursor.close();

				cursor = context.getContentResolver().query(
						listUri,
						null,
						"list_identifier=? AND _id=?",
						new String[] { listIdentifier,
								String.valueOf(activityId)}, null);
				cursor.moveToFirst();
				indexPosition = 0;
			}
			// The adapter now owns this cursor; swapCursor closes it when a newer one replaces it.
			pagerAdapter = new ActivityViewPager(getChildFragmentManager(),
					null, cursor);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(indexPosition);
		} else {
			pagerAdapter = new ActivityViewPager(getChildFragmentManager(),
					activityList, null);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(indexPosition);
			pagerAdapter.notifyDataSetChanged();
		}


		// Outside the home flow the fixed title is the reference object's name, pushed at once; in
		// the home flow the parent receives the subtitle from updateActionBar instead.
		if (!"home".equals(isFrom)) {
			actionBarTitle = objectRefName;
			onHiddenChanged(false);
		}

		// In JSON mode the first action-bar update is skipped when indexPosition is outside the
		// array, because optJSONObject returns null there.
		if (activityList != null) {
			JSONObject indexObject = activityList.optJSONObject(indexPosition);
			if(indexObject != null) {
				updateActionBar(indexObject, indexPosition);
			}
		} else {
			updateActionBar(null, indexPosition);	
		}
		
		// Each swipe re-derives the current record and action bar; email pages also get
		// updateEmailStatus, and task pages copy their project-association state. A page not yet
		// built gives a null fragment and is skipped.
		viewPager.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if(activityList != null) {
					JSONObject indexObject = activityList.optJSONObject(index);					
					updateActionBar(indexObject, index);
				} else {
					updateActionBar(null, index);					
				}
				if ("Emails".equals(activityType)) {
					Fragment fragment = pagerAdapter.getFragmentByPosition(index);
					if (fragment != null) {
						((ViewEmail) fragment).updateEmailStatus();
					}
				}
				if ("Tasks".equalsIgnoreCase(activityType)
						|| "Task".equalsIgnoreCase(activityType)) {
					Fragment fragment = pagerAdapter.getFragmentByPosition(index);
					if(fragment != null) {
						updateProjectAssociationStatus(fragment);	
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so that onOptionsItemSelected below is called for this fragment's menu items.
		setHasOptionsMenu(true);
	}

	/**
	 * The fragment is cast to ViewActivityFragment, which holds for task pages built by the
	 * adapter; the values are kept for the menu actions and forwarded to a parent
	 * ActivitiesFragment.
	 */
	public void updateProjectAssociationStatus(Fragment fragment) {
		hasProjectAssociation = ((ViewActivityFragment) fragment)
				.getProjectAssociation();
		dependentTaskIds = ((ViewActivityFragment) fragment)
				.getDependentTaskIds();
		Fragment parent = getParentFragment();
		if (parent != null && parent instanceof ActivitiesFragment) {
			((ActivitiesFragment)parent).setTaskDependencyStatus(hasProjectAssociation, dependentTaskIds);	
		}
	}
	public void updateActionBar(JSONObject indexObject, int index) {

		AppUtil appUtil = new AppUtil(context);

		// getObjectInfo reads the record from either the JSON object or the adapter's cursor at
		// index, so pagerAdapter must already exist before this runs.
		Bundle objectInfoBundle = appUtil.getObjectInfo(activityType, activityList, indexObject, pagerAdapter.getCursor(), index);
		
		activityId = objectInfoBundle.getLong("activityId");
		actionBarSubTitle = objectInfoBundle.getString("objectRefName");

		
		Fragment parent = getParentFragment();
		if(parent != null && parent instanceof ActivitiesFragment) {
			((ActivitiesFragment)parent).setActivityId(activityId);			
		}

		// Storing the index here is what keeps indexPosition in step with the pager for the menu
		// and refresh code.
		indexPosition = index;
		// Re-applies the action bar with the newly derived id and subtitle.
		onHiddenChanged(false);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		if (!hidden) {
			// In the home flow the parent ActivitiesFragment shows the subtitle, id and position
			// instead of this fragment.
			if ("home".equals(isFrom)) {
				Fragment parent = getParentFragment();
				if(parent != null && parent instanceof ActivitiesFragment) {
					((ActivitiesFragment)parent).updateActionBar(actionBarSubTitle,activityId, indexPosition);	
				}
			} else {
				// For emails, a pending refresh is handed on to the EmailList registered under
				// fragmentName so that list reloads when it is shown again.
				if("Emails".equals(activityType)) {
					String fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
							.getString("fragmentName") : "";
							boolean isRefreshRequired = getArguments().containsKey("isRefresh") ? getArguments()
									.getBoolean("isRefresh") : false;
									String refreshTo = getArguments().containsKey("refreshTo") ? getArguments().getString("refreshTo") : null;
									// refreshTo is cleared once read, so the target is passed on
									// only once.
									getArguments().putString("refreshTo", null);

									if (fragmentName != null && !"".equals(fragmentName)) {
										Fragment fragment = getFragmentManager()
												.findFragmentByTag(fragmentName);
										if (fragment != null && fragment instanceof EmailList) {
											if(isRefreshRequired) {
												fragment.getArguments().putBoolean("isRefresh",isRefreshRequired);
												fragment.getArguments().putString("refreshTo", refreshTo);
											}
										}
									}
				}

				// Only VelvizaHomePage and CommonActivities hosts get title updates; the options
				// menu is still invalidated for any host.
				VelvizaHomePage velvizaHomePage = null;
				CommonActivities commonActivities = null;
				if(getActivity()!=null && getActivity() instanceof VelvizaHomePage){
					velvizaHomePage = (VelvizaHomePage) context;
				}else {
					if(getActivity()!=null && getActivity() instanceof CommonActivities) {
						commonActivities = (CommonActivities) context;
					}
				}
				// Call-related entry points show the title with an empty subtitle.
				if ("incoming".equals(isFrom)
						|| "dialer".equals(isFrom)) {
					actionBarSubTitle = "";
				}
				if(velvizaHomePage != null) {
					velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);	
				}
				if(commonActivities != null) {
					commonActivities.updateActionBarDetails(actionBarTitle,actionBarSubTitle);	
				}
				
				// Rebuilds the options menu so its items match the record now on screen.
				getActivity().invalidateOptionsMenu();	

			}
			// These flags decide whether this show triggers a server refresh of the current record
			// or passes the request on to the list.
			boolean isOnBackNavigation = getArguments().containsKey("onBackNavigation") ? getArguments()
					.getBoolean("onBackNavigation") : false;

					boolean isRefreshRequired = getArguments().containsKey("isRefresh") ? getArguments()
							.getBoolean("isRefresh") : false;

							boolean refresh_page = getArguments().containsKey("refresh_page") ? getArguments()
									.getBoolean("refresh_page") : false;
									// When not returning by back navigation, the matching flag is
									// cleared before refreshing so the next show does not repeat
									// the request; non-home uses isRefresh, home uses
									// refresh_page.
									if(!isOnBackNavigation) {
										if (!"home".equals(isFrom)) {
											if (isRefreshRequired) {
												getArguments().putBoolean("isRefresh",false);
												refreshActivitiesViewPage();
											}
										}else{
											if (refresh_page) {
												getArguments().putBoolean("refresh_page",false);
												refreshActivitiesViewPage();
											}
										}	
									} else {
										// On back navigation the refresh is handed on instead: a
										// standalone view flags the tagged list fragment, and a
										// nested view asks the parent ActivitiesFragment to update
										// with null.
										if (isRefreshRequired || refresh_page) {
											if (getParentFragment() == null) {
												String fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
														.getString("fragmentName") : "";								
														if (fragmentName != null && !"".equals(fragmentName)) {
															Fragment fragment = getFragmentManager()
																	.findFragmentByTag(fragmentName);
															if (fragment != null) {
																fragment.getArguments().putBoolean("refresh_page",true);
																fragment.getArguments().putBoolean("isRefresh",true);

															}
														}
											}else {
												((ActivitiesFragment)getParentFragment()).updateIndexObject(null);	
											}	
										}

									}
		}
	}

	/**
	 * Sends a POST for the current activityId; the last but one argument names the request so
	 * onHttpResponse can choose its handler. Types other than the four cases send nothing.
	 */
	private void refreshActivitiesViewPage() {
		String url;
		switch (activityType) {
		case "Events":
			url = "dao/activities?a=getCalendarById&ac=common";
			ConnectionList postDataList = new ConnectionList();
			postDataList
			.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			postDataList.add(new VelvizaNameValuePair("activityId",
					String.valueOf(activityId)));
			commonUtil.executeHttpCall(context, url, postDataList, this,
					"POST",
					"getCalendarById", false);
			break;
		case "Call Log":
			url = "dao/activities?a=getCallLog&ac=common";
			postDataList = new ConnectionList();
			postDataList
			.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			postDataList.add(new VelvizaNameValuePair("activityId",
					String.valueOf(activityId)));
			commonUtil.executeHttpCall(context, url, postDataList, this,
					"POST", "getCallLog",
					false);
			break;
		case "Emails":
			// For emails the request marks the message read, with empty association and label
			// data.
			url = "dao/emails?a=updateEmailById&ac=common";
			postDataList = new ConnectionList();
			postDataList
			.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			postDataList.add(new VelvizaNameValuePair("emailId",
					String.valueOf(activityId)));
			postDataList.add(new VelvizaNameValuePair("updateType", "read"));
			postDataList.add(new VelvizaNameValuePair("associationData",
					new JSONObject().toString()));
			postDataList
			.add(new VelvizaNameValuePair("associationId", ""));
			postDataList.add(new VelvizaNameValuePair("labelData",
					new JSONObject().toString()));
			postDataList
			.add(new VelvizaNameValuePair("labelId", ""));
			postDataList.add(new VelvizaNameValuePair("isFrom",
					"emailView"));
			postDataList.add(new VelvizaNameValuePair("isAdded", ""));
			commonUtil.executeHttpCall(context, url, postDataList, this,
					"POST",
					"updateEmailById", false);
			break;
		case "Tasks":
			url = "dao/activities?a=getTaskData&ac=common";
			postDataList = new ConnectionList();
			postDataList
			.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			postDataList.add(new VelvizaNameValuePair("activityId",
					String.valueOf(activityId)));
			postDataList.add(new VelvizaNameValuePair("getFromSource",
					String.valueOf(activityId)));
			commonUtil.executeHttpCall(context, url, postDataList, this,
					"POST", "getTaskData",
					false);
			break;
		}
	}

	/**
	 * Runs after the current record is deleted: a nested view hands the parent the current array
	 * (or null in cursor mode) and pops the parent's back stack; a standalone view flags the
	 * tagged list with isRefresh and pops its own.
	 */
	public void updateDeletedObject() {
		if (getParentFragment() != null
				&& getParentFragment() instanceof ActivitiesFragment) {
			((ActivitiesFragment)getParentFragment()).updateIndexObject(activityList != null ? activityList.toString() : null);
			getParentFragment().getFragmentManager().popBackStackImmediate();
		} else {
			String fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
					.getString("fragmentName") : "";
					if (fragmentName != null && !"".equals(fragmentName)) {
						Fragment fragment = getFragmentManager().findFragmentByTag(
								fragmentName);
						if (fragment != null) {
							fragment.getArguments().putBoolean("isRefresh",
									true);
						}
					}
					// popBackStackImmediate pops at once, so this fragment is gone when the call
					// returns.
					getFragmentManager().popBackStackImmediate();
		}

	}

	/**
	 * Replaces the record at position with objectDetail, in the JSON array or in the provider row,
	 * rebuilds the pages, and optionally tells the list to refresh.
	 */
	public void updateIndexObject(String objectDetail, int position,
			boolean isRefreshRequired) {

		JSONObject indexObject = null;
		try {
			VelvizaHomePage velvizaHomePage = context instanceof VelvizaHomePage ? (VelvizaHomePage)context : null;
			indexObject = new JSONObject(objectDetail);
			// The row id is read from the key each type uses: noteId for notes, serviceEmailId for
			// emails and activityId for the rest; it is matched against the _id column below.
			long index_object_id = indexObject.optLong("activityId");
			if ("Notes".equals(activityType)) {
				index_object_id = indexObject.optLong("noteId");
			} else if ("Emails".equals(activityType)) {
				index_object_id = indexObject.optLong("serviceEmailId");
			}

			// Records that carry only "message" get the same text as html_message, so pages that
			// read html_message still find content.
			if(indexObject.has("message") && !indexObject.has("html_message")) {
				String message = indexObject.optString("message");
				indexObject.put("html_message", message);	
			}
			Cursor cursor = null;
			if (activityList != null ) {
				// put(position, ...) overwrites the existing entry; a position past the end makes
				// JSONArray pad the gap with nulls.
				activityList.put(position, indexObject);
				if(pagerAdapter != null) {
					pagerAdapter.swapList(activityList);	
					pagerAdapter.notifyDataSetChanged();
				}		
			} else {
				// Email rows live under the email list URI rather than listUri, and their message
				// is stored as plain text converted from HTML.
				if("Emails".equals(activityType)) {
					ContentValues updateValues = new ContentValues();
					String message = AppCommonUtil.convertHtmlToText(indexObject.optString("message"));
					indexObject.put("message",message);					
					updateValues.put("object_data", indexObject.toString());
					context.getContentResolver().update(
							ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), updateValues,
							"_id=?", new String[] { String.valueOf(index_object_id)});
					
					// A tablet re-queries only this row, matching the single-page pager from
					// onCreateView; otherwise the whole list is re-queried in the same sort order.
					if(velvizaHomePage != null && velvizaHomePage.isTablet()) {
						cursor = context.getContentResolver().query(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null,
								"list_identifier=? AND _id=?",
								new String[] { listIdentifier, String.valueOf(index_object_id)},"sort_field_value ASC");	
					} else {
						cursor = context.getContentResolver().query(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null,
								"list_identifier=?",
								new String[] { listIdentifier},"sort_field_value ASC");
					}
					// swapCursor closes the previous cursor before the pages are rebuilt from the
					// new one.
					pagerAdapter.swapCursor(cursor);
					pagerAdapter.notifyDataSetChanged();	
				} else {
					ContentValues updateValues = new ContentValues();
					updateValues.put("object_data", indexObject.toString());
					context.getContentResolver().update(listUri, updateValues,
							"_id=?", new String[] { String.valueOf(index_object_id)});
					
					if(velvizaHomePage != null && velvizaHomePage.isTablet()) {
						cursor = context.getContentResolver().query(listUri, null,
								"list_identifier=? AND _id=?",
								new String[] { listIdentifier, String.valueOf(index_object_id)},"sort_field_value ASC");	
					} else {
						cursor = context.getContentResolver().query(listUri, null,
								"list_identifier=?",
								new String[] { listIdentifier},"sort_field_value ASC");
					}
					pagerAdapter.swapCursor(cursor);
					pagerAdapter.notifyDataSetChanged();	
				}				
			}
		} catch (JSONException e) {
			// If objectDetail itself fails to parse, indexObject stays null and the action-bar
			// update below is skipped.
			Log.d("ViewActivityObject",
					"UpdateIndexObject : " + e.getMessage());
		}
		if(indexObject != null) {
			updateActionBar(indexObject, position);
		}
		// A nested view hands the parent the updated array (nothing in cursor mode); a standalone
		// one flags the tagged list fragment with both refresh flags.
		if (isRefreshRequired) {
			if (getParentFragment() != null
					&& getParentFragment() instanceof ActivitiesFragment) {
				if(activityList != null) {
					((ActivitiesFragment)getParentFragment()).updateIndexObject(activityList.toString());	
				}				
			} else {
				String fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
						.getString("fragmentName") : "";
						if (fragmentName != null && !"".equals(fragmentName)) {
							Fragment fragment = getFragmentManager().findFragmentByTag(
									fragmentName);
							if (fragment != null) {
								fragment.getArguments().putBoolean("refresh_page", true);
								fragment.getArguments().putBoolean("isRefresh",
										true);

							}
						}
			}
		}
		onHiddenChanged(false);

	}

	/**
	 * A non-null array replaces the JSON source; otherwise the cursor is re-queried, with a tablet
	 * asking only for the row matching activityId.
	 */
	public void notifyPagerAdapter(JSONArray updatedActivityList, int position) {
		if (updatedActivityList != null ) {
			activityList = updatedActivityList;
			pagerAdapter.swapList(updatedActivityList);	
			updateActionBar(updatedActivityList.optJSONObject(position), position);
		} else {
			if(listIdentifier != null && !"".equals(listIdentifier)) {
				Cursor cursor = null;
				if(context instanceof VelvizaHomePage && ((VelvizaHomePage)context).isTablet()) {
					cursor = context.getContentResolver().query(listUri, null,
							"list_identifier=? AND _id=?",
							new String[] { listIdentifier, String.valueOf(activityId)},null);	
				} else {
					cursor = context.getContentResolver().query(listUri, null,
							"list_identifier=?",
							new String[] { listIdentifier},"sort_field_value ASC");
				}
				// The row at position supplies object_data for the action bar; an empty cursor
				// skips that update but is still swapped in.
				if(cursor.getCount() > 0) {
					cursor.moveToPosition(position);
					String cursor_object_data = cursor
							.getString(cursor
									.getColumnIndex("object_data"));
					try {
						JSONObject jObject = new JSONObject(cursor_object_data);
						updateActionBar(jObject, position);
					} catch (JSONException e) {
						Log.d("Error",e.getMessage());
					}	
				}
				pagerAdapter.swapCursor(cursor);
				pagerAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Pager adapter that reads from the JSON array when it is set and from the cursor otherwise,
	 * and remembers which fragment it built for each position.
	 */
	class ActivityViewPager extends FragmentStatePagerAdapter {

		JSONArray activityList;
		Cursor cursor;
		/**
		 * True only until the first email or task page is built; that page's bundle gets true and
		 * every later one false.
		 */
		boolean isFirstFragment = true;
		Fragment pagerFragment = null;
		ViewActivityFragment fragmentPager = null;
		/**
		 * Maps a position to the fragment last built for it; a rebuilt position replaces its
		 * entry.
		 */
		Map<Integer, Fragment> fragmentsList = new HashMap<Integer, Fragment>();

		ActivityViewPager(FragmentManager fm, JSONArray activityList,
				Cursor cursor) {
			super(fm);
			this.activityList = activityList;
			this.cursor = cursor;
		}

		private Fragment getFragmentByPosition(int position) {
			return fragmentsList.containsKey(position) ? fragmentsList
					.get(position) : null;
		}

		@Override
		public Fragment getItem(int position) {
			// Every page gets the reference object, entry point, type, its own position and
			// association type copied from the outer fragment.
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			bundle.putString("isFrom", isFrom);
			bundle.putString("activityType", activityType);
			bundle.putInt("indexPosition", position);
			bundle.putString("associationType", associateType);
			if("Emails".equals(activityType)) {
				bundle.putBoolean("isFirstFragment",
						isFirstFragment);
				isFirstFragment = false;
				bundle.putString("fragmentName", fragmentName);
				// In cursor mode an email page gets its row _id and the list identifier; in JSON
				// mode it gets the whole email object.
				if(activityList == null){
					cursor.moveToPosition(position);
					bundle.putLong("activityId", cursor.getLong(cursor
							.getColumnIndex("_id")));
					bundle.putString("listIdentifierId", listIdentifier);
				}else{
					bundle.putString("activityObject", activityList.optString(position));	
				}
			} else if (("Call Log".equals(activityType))
					|| ("Notes".equals(activityType))
					|| ("Events".equals(activityType))
					|| ("Tasks".equals(activityType))
					|| ("FollowUps".equals(activityType))) {
				bundle.putString("fragmentName", fragmentName);
				// Other activity types get the record's object_data (or array entry) twice, as
				// activityObject and as indexData.
				if (activityList == null) {
					cursor.moveToPosition(position);
					bundle.putString("activityObject", cursor
							.getString(cursor
									.getColumnIndex("object_data")));
					bundle.putString("indexData", cursor
							.getString(cursor
									.getColumnIndex("object_data")));
				} else {
					bundle.putString("activityObject", activityList
							.optString(position));
					bundle.putString("indexData", activityList
							.optString(position));
				}

				if (("Tasks".equals(activityType)) || ("Task".equals(activityType))) {
					bundle.putBoolean("isFirstFragment", isFirstFragment);
					isFirstFragment = false;
				}

			} else {
				// This branch reads activityList directly, so it expects JSON mode; it passes the
				// outer fragment's tag and the whole array.
				bundle.putString("fragmentName", getTag());
				bundle.putString("activityObject", activityList
						.optString(position));
				bundle.putString("activityList", activityList
						.toString());
			}

			// Each of these types gets its web layout from the global config data and a numeric
			// object id constant chosen by type.
			if (("Events".equals(activityType))
					|| ("Call Log".equals(activityType))
					|| ("Tasks".equals(activityType))
					|| ("FollowUps".equals(activityType))
					|| ("Notes".equals(activityType))) {
				String layoutData = null;
				if ("Tasks".equals(activityType)) {
					layoutData = VelvizaGlobalConfigData.taskConfigData
							.getTaskWebLayout(context);
					bundle.putLong("activityObjectId",
							AppConstants.ACTIVITY_TASK);
				} else if ("Events".equals(activityType)) {
					layoutData = VelvizaGlobalConfigData.eventConfigData
							.getEventWebLayout(context);
					bundle.putLong("activityObjectId",
							AppConstants.ACTIVITY_EVENT);
				} else if ("Call Log".equals(activityType)) {
					layoutData = VelvizaGlobalConfigData.callLogConfigData
							.getCallLogWebLayout(context);
					bundle.putLong("activityObjectId",
							AppConstants.ACTIVITY_CALLLOG);
				} else if ("FollowUps".equals(activityType)) {
					layoutData = VelvizaGlobalConfigData.followupConfigData
							.getFollowupWebLayout(context);
					bundle.putLong("activityObjectId",
							AppConstants.ACTIVITY_FOLLOWUP);
				} else if ("Notes".equals(activityType)) {
					layoutData = VelvizaGlobalConfigData.noteConfigData
							.getNoteWebLayout(context);
					bundle.putLong("activityObjectId",
							AppConstants.ACTIVITY_NOTE);
				}
				bundle.putString("layoutData", layoutData);
				fragmentPager = new ViewActivityFragment();
				// Gives the child a reference to this fragment before its arguments are set.
				fragmentPager.initViewActivityFragment(ViewActivityObject.this);
				fragmentPager.setArguments(bundle);
				fragmentsList.put(position, fragmentPager);
				pagerFragment = fragmentPager;
			} else {
				// Only "Emails" builds a ViewEmail here, with the folder type added to its bundle.
				switch (activityType) {
				case "Emails":
					bundle.putString("folderType", folderType);
					pagerFragment = new ViewEmail();
					pagerFragment.setArguments(bundle);
					break;
				}
				fragmentsList.put(position, pagerFragment);
			}

			return pagerFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every page be recreated on notifyDataSetChanged, so
			// swapped lists or cursors always show.
			return POSITION_NONE;
		}

		/**
		 * The JSON array takes precedence; with neither source set the pager is empty.
		 */
		@Override
		public int getCount() {
			if (activityList == null) {
				if(cursor == null) {
					return 0;	
				} else {
					return cursor.getCount();	
				}
			} else {
				return activityList.length();
			}
		}

		/**
		 * Swapping in the same cursor does nothing; otherwise the old one is closed, and pages
		 * refresh at once only while the fragment is visible.
		 */
		public void swapCursor(Cursor newCursor) {
			if (cursor != newCursor) {
				if (cursor != null) {
					cursor.close();
				}
				cursor = newCursor;
				if (ViewActivityObject.this.isVisible()) {
					notifyDataSetChanged();
				}
			}
		}

		public void swapList(JSONArray jSONArray) {
			activityList = jSONArray;
			if (ViewActivityObject.this.isVisible()) {
				notifyDataSetChanged();
			}
		}

		public Cursor getCursor() {
			return cursor;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every page reports the subtitle of the current record as its title.
			return actionBarSubTitle;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Builds the bundle that describes the record and context for the menu actions, then hands
		// the item to ActivityViewPageMenuActions.
		ActivityViewPageMenuActions menuActions = new ActivityViewPageMenuActions(
				context, getFragmentManager());
		Bundle bundle = new Bundle();
		// From the home flow the current activity itself becomes the reference object, with its id
		// and subtitle; emails use the email object id and "Emails" as association type.
		if ("home".equals(isFrom) && !"Emails".equals(activityType)) {
			bundle.putLong("objectId",
					AppConstants.OBJECT_ACTIVITIES);
			bundle.putString("associationType", associateType);
			bundle.putLong("objectRefId", activityId);
			bundle.putString("objectRefName", actionBarSubTitle);
		}else if("home".equals(isFrom) && "Emails".equals(activityType)){
			bundle.putString("associationType", "Emails");
			bundle.putLong("objectId",
					AppConstants.OBJECT_EMAIL);
			bundle.putLong("objectRefId", activityId);
			bundle.putString("objectRefName", actionBarSubTitle);
		}
		else {
			bundle.putString("associationType", associateType);
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
		}
		bundle.putString("activityType", activityType);
		bundle.putString("actionType", "Add");
		bundle.putString("isFrom", isFrom);

		// When nested, the parent's tag names the fragment to return to; otherwise the
		// fragmentName argument does.
		if (getParentFragment() != null) {
			bundle.putString("fragmentName", getParentFragment()
					.getTag().toString());
		} else {
			bundle.putString("fragmentName", fragmentName);
		}

		// The current record comes from the JSON array or the cursor row at indexPosition; email
		// pages in cursor mode pass no record.
		if (activityList != null) {
			bundle.putString("activityObject",
					activityList.optString(indexPosition));
			bundle.putString("activityList",
					activityList.toString());
		}else if (pagerAdapter.getCursor() != null &&  !"Emails".equals(activityType)){
			Cursor cursor = pagerAdapter.getCursor();
			// The bounds check avoids reading a cursor position that no longer exists after a
			// shorter re-query.
			if (cursor.getCount() > indexPosition) {
				cursor.moveToPosition(indexPosition);
				String cursor_object_data = cursor
						.getString(cursor
								.getColumnIndex("object_data"));
				bundle.putString("activityObject",
						cursor_object_data);
			}	
		}
		// Callbacks go to the parent ActivitiesFragment when there is one, else to this fragment.
		Fragment fragment = this;
		if (getParentFragment() instanceof ActivitiesFragment) {
			fragment = getParentFragment();
		}
		// The menu actions also get the page fragment on screen, or null if none is recorded for
		// that position.
		menuActions.onOptionsItemSelected(item, activityId, fragment, bundle,
				indexPosition, hasProjectAssociation, dependentTaskIds,
				pagerAdapter.getFragmentByPosition(viewPager.getCurrentItem()));
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onHttpResponse(String responseStr, String fromobject)
			throws JSONException, ParseException {
		JSONObject eventJObject = null;
		JSONObject jObject;
		JSONArray associationArray;
		int statusCode = 0;
		// The progress overlay is removed first, whatever the outcome.
		ProgressOverlay.removeProgress();
		String fragmentName;
		Fragment fragment;
		// Responses are handled only when non-empty, not the text "null", and while this fragment
		// is visible.
		if (responseStr != null && !"".equals(responseStr)
				&& !"null".equals(responseStr) && isVisible()) {
			if ("getCalendarById".equals(fromobject)) {
				eventJObject = new JSONObject(responseStr);
				if (eventJObject != null) {
					statusCode = eventJObject
							.optInt("objectStatus");
					associationArray = eventJObject
							.optJSONArray("associatedObjects");
					// A status of 0 with a non-empty associatedObjects array means the event is
					// still valid: the current page is replaced and the list is told to refresh.
					// Anything else flags the list and goes back.
					if (statusCode == 0 && (associationArray != null)
							&& associationArray.length() != 0) {
						updateIndexObject(responseStr, indexPosition, true);
						if(pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();	
						}
						ProgressOverlay.removeProgress();
					} else {
						if (getParentFragment() == null) {
							fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
									.getString("fragmentName") : "";
									if (fragmentName != null && !"".equals(fragmentName)) {
										fragment = getFragmentManager()
												.findFragmentByTag(fragmentName);
										if (fragment != null) {
											fragment.getArguments().putBoolean(
													"refresh_page", true);
											fragment.getArguments().putBoolean(
													"isRefresh",
													true);
										}
									}
						}
						getActivity().onBackPressed();
					}
				}
			} else if ("getTaskData".equals(fromobject)) {
				jObject = new JSONObject(responseStr);
				// Task data arrives nested under indexActivity; without it the list is flagged (or
				// the parent updated with null) and the view closes.
				JSONObject indexObject = jObject
						.optJSONObject("indexActivity");
				if (indexObject != null) {
					statusCode = indexObject
							.optInt("objectStatus");
					associationArray = indexObject
							.optJSONArray("associatedObjects");
					if (statusCode == 0 && (associationArray != null)
							&& associationArray.length() != 0) {
						updateIndexObject(indexObject.toString(), indexPosition,
								true);
						if(pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();	
						}
						ProgressOverlay.removeProgress();
					} else {
						if (getParentFragment() == null) {
							fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
									.getString("fragmentName") : "";
									if (fragmentName != null && !"".equals(fragmentName)) {
										fragment = getFragmentManager()
												.findFragmentByTag(fragmentName);
										if (fragment != null) {
											fragment.getArguments().putBoolean(
													"refresh_page", true);
											fragment.getArguments().putBoolean(
													"isRefresh",
													true);
										}
									}
						}
						getActivity().onBackPressed();
					}
				} else {
					if (getParentFragment() == null) {
						fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
								.getString("fragmentName") : "";
								if (fragmentName != null && !"".equals(fragmentName)) {
									fragment = getFragmentManager().findFragmentByTag(
											fragmentName);
									if (fragment != null) {
										fragment.getArguments().putBoolean(
												"refresh_page", true);
										fragment.getArguments().putBoolean(
												"isRefresh", true);

									}
								}
					} else {
						if (getParentFragment() instanceof ActivitiesFragment) {
							((ActivitiesFragment)getParentFragment()).updateIndexObject(null);		
						}
					}
					getActivity().onBackPressed();
				}
			} else if ("getCallLog".equals(fromobject)) {
				jObject = new JSONObject(responseStr);
				// A missing objectStatus leaves statusCode at 0, so only the associatedObjects
				// array decides the outcome.
				if (jObject.has("objectStatus")) {
					statusCode = jObject.getInt("objectStatus");
				}
				associationArray = jObject
						.optJSONArray("associatedObjects");
				if (statusCode == 0 && (associationArray != null)
						&& associationArray.length() != 0) {
					updateIndexObject(responseStr, indexPosition, true);
					if(pagerAdapter != null) {
						pagerAdapter.notifyDataSetChanged();	
					}
					ProgressOverlay.removeProgress();
				} else {
					if (getParentFragment() == null) {
						fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
								.getString("fragmentName") : "";
								if (fragmentName != null && !"".equals(fragmentName)) {
									fragment = getFragmentManager().findFragmentByTag(
											fragmentName);
									if (fragment != null) {
										fragment.getArguments().putBoolean(
												"refresh_page", true);
										fragment.getArguments().putBoolean(
												"isRefresh", true);
									}
								}
					}
					getActivity().onBackPressed();
				}
			} else if ("updateEmailById"
					.equalsIgnoreCase(fromobject)) {
				jObject = new JSONObject(responseStr);

				// For emails the tagged list is flagged for refresh before the result is checked,
				// and this response keeps its associations under "associations".
				fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
						.getString("fragmentName") : "";
						if (fragmentName != null && !"".equals(fragmentName)) {
							fragment = getFragmentManager().findFragmentByTag(fragmentName);
							if (fragment != null) {
								fragment.getArguments().putBoolean(
										"refresh_page", true);
								fragment.getArguments().putBoolean(
										"isRefresh", true);

							}
						}
						statusCode = jObject.optInt("objectStatus");
						associationArray = jObject
								.optJSONArray("associations");

						if (statusCode == 0 && (associationArray != null)
								&& associationArray.length() != 0) {
							updateIndexObject(responseStr, indexPosition, true);
							if(pagerAdapter != null) {
								pagerAdapter.notifyDataSetChanged();	
							}
							ProgressOverlay.removeProgress();
						} else {
							getActivity().onBackPressed();
						}
			}
		} else {
			// An empty or "null" response while visible flags the list or updates the parent with
			// null, then navigates back.
			if (isVisible()) {
				if (getParentFragment() == null) {
					fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
							.getString("fragmentName") : "";
							if (fragmentName != null && !"".equals(fragmentName)) {
								fragment = getFragmentManager().findFragmentByTag(
										fragmentName);
								if (fragment != null) {
									fragment.getArguments().putBoolean(
											"refresh_page", true);
									fragment.getArguments().putBoolean(
											"isRefresh", true);
								}
							}
				} else {
					if (getParentFragment() instanceof ActivitiesFragment) {
						((ActivitiesFragment)getParentFragment()).updateIndexObject(null);	
					}
				}
				getActivity().onBackPressed();
			}
		}
	}
}
