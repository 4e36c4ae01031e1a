/*
 * Shows one record, or a swipeable set of records, of a business object selected by objectId in a
 * ViewPager, with each record held as a JSON string. The records come either from content provider
 * rows that share a list identifier or from an in-memory list passed in the arguments.
 * onViewCreated reads the arguments and the object's config, then builds the pager adapter. Page
 * changes, edits and follow-up updates all go through updateObjectDetails, which tracks the
 * current record's name and id and pushes them to the action bar. Screens coordinate through flags
 * in argument bundles: "isRefresh", "refresh_page" and edit or duplicate markers, which
 * onHiddenChanged consumes on display.
 */
package com.velviza.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.apiservicelayer.APIService;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.AppFragment;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactCreate;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerCreate;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.leads.LeadCreate;
import com.velviza.opportunities.OpportunityCreate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for HTTP results (routed by the fromObject tag), for applying an edited
 * record (onAppClick) and for dialog button results.
 */
public class ViewObject extends Fragment implements OnHttpResponse, OnAppClick, OnAlertResponse {

	private Context context;
	private AppCommonUtil commonUtil = null;
	private VelvizaHomePage velvizaHomePage;

	/**
	 * Index of the current page in indexData or in the phone cursor. It is forced to 0 on tablets
	 * and after an edit or duplicate, where only one record is held.
	 */
	private int position = 0;

	/**
	 * JSON strings of records, used as the pager's data when listIdentifier is absent. On tablets
	 * it is trimmed to the single selected record.
	 */
	private List<String> indexData;
	private boolean isFromOtherApp = false;
	private String appName;

	private String objectName;
	/**
	 * Object type compared against the AppConstants.OBJECT_* values. It selects the content URIs,
	 * config, API service and edit screen.
	 */
	private long objectId;
	/**
	 * Id of the displayed record. It starts from the arguments and is then replaced by
	 * updateObjectDetails; 0 means unknown and blocks the server refetch in onHiddenChanged.
	 */
	private long objectRefId;
	private String objectRefIdKey;
	private String objectRefName;

	private List<String> objectRefNameKeys;

	private boolean hasCallPrivilege = false;
	private boolean hasEmailPrivilege = false;
	/**
	 * Starts true and stays true unless the object info bundle supplies a value.
	 */
	private boolean hasManagePrivilege = true;

	private boolean isCustomerConversionEnabled;
	private boolean isContactConversionEnabled;
	private boolean isLeadConversionEnabled;
	private boolean isOpportunityConversionEnabled;
	/**
	 * True unless the config holds exactly "false"; a missing key also yields true.
	 */
	private boolean isSyncEnabledFirm;

	private AppUtil appUtil;

	/**
	 * When non-blank, records are read from provider rows with this list_identifier. It is set to
	 * null after an edit or duplicate so the in-memory list is used instead.
	 */
	private String listIdentifier;
	/**
	 * Set from the "isDuplicated" argument and cleared at the end of onAppClick. While set, an
	 * applied record is not written over the stored row.
	 */
	private boolean isDuplicate;

	/**
	 * JSON of the record last passed through updateObjectDetails; the follow-up update patches
	 * this copy when there is no listIdentifier.
	 */
	private String objectDataStr;

	private ViewPageAdapter viewPageAdapter = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must be set before the view is created, since they are read here without a
		// null check. The identifier must be known before onViewCreated chooses a data source.
		listIdentifier = getArguments().containsKey("listIdentifierId") ? getArguments()
				.getString("listIdentifierId") : null;

		return inflater.inflate(R.layout.app_view_page, container, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = this.getActivity();
		velvizaHomePage = (VelvizaHomePage) this.getActivity();
		commonUtil = new AppCommonUtil(context);

		if (this.getArguments() != null) {
			indexData = new ArrayList<String>();
			ArrayList<String> indexObjects = getArguments().containsKey(
					"indexData") ? getArguments().getStringArrayList(
					"indexData") : null;
			if (indexObjects != null) {
				indexData.addAll(indexObjects);
			}
			// Page to open; it defaults to the first record when absent.
			position = this.getArguments().containsKey("indexPosition") ? getArguments()
					.getInt("indexPosition") : 0;

			isFromOtherApp = this.getArguments().getBoolean("isFromOtherApp",
					false);
			appName = this.getArguments().containsKey("appName") ? getArguments()
					.getString("appName") : null;
			objectName = this.getArguments().containsKey("objectName") ? getArguments()
					.getString("objectName") : null;
			objectId = this.getArguments().containsKey("objectId") ? getArguments()
					.getLong("objectId") : 0;
			objectRefId = this.getArguments().containsKey("objectRefId") ? getArguments()
					.getLong("objectRefId") : 0;
		}

		String detailData = null;
		Cursor cursor = null;
		// A blank or missing identifier falls through to the in-memory list.
		if (listIdentifier != null && !"".equals(listIdentifier.trim())) {
			// On a tablet the cursor holds only the detail row whose _id is objectRefId, so the
			// pager has one page. On a phone it holds every row of the list sorted by
			// sort_field_value and is moved to the tapped row.
			if (velvizaHomePage.isTablet()) {
				cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(objectId), null, "_id=?",
						new String[] { String.valueOf(objectRefId) }, null);
				cursor.moveToFirst();
			} else {
				cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null,
						"list_identifier=?", new String[] { listIdentifier }, "sort_field_value ASC");
				cursor.moveToPosition(position);
			}
			detailData = cursor.getString(cursor
					.getColumnIndex("object_data"));

		} else {
			detailData = indexData.get(position);
			// On a tablet only the selected entry is kept. For example, five entries with position
			// 3 become a one-entry list holding the old entry 3, with position 0.
			if (velvizaHomePage.isTablet()) {
				indexData.clear();
				indexData.add(detailData);
				position = 0;
			}
		}

		String webLayout = null;
		/* get web layout */
		if (commonUtil.implementedObjects.contains(objectId)) {
			String configData = ConfigHelper.getConfigData(objectId, context);

			if (configData != null && !"".equals(configData)) {
				try {

					JSONObject configObject = new JSONObject(configData);

					// optString gives an empty string when the key is missing, so webLayout is
					// then empty rather than null.
					webLayout = configObject.optString("webLayout");

					String syncEnabledFirm = configObject.optString("isSyncEnabledFirm");

					JSONArray comAppSecureSettings = null;
					Bundle privilegeBundle = null;

					/* get collaboration settings */
					if (configObject.has("collaborationSettings")) {
						comAppSecureSettings = configObject
								.getJSONArray("collaborationSettings");

						privilegeBundle = commonUtil
								.checkEmailAndCallPrivillege(comAppSecureSettings);
					}
					if (privilegeBundle != null) {
						hasCallPrivilege = privilegeBundle.getBoolean(
								"hasCallPrivilege", false);
						hasEmailPrivilege = privilegeBundle.getBoolean(
								"hasEmailPrivilege", false);
					}

					if (!"false".equals(syncEnabledFirm)) {
						isSyncEnabledFirm = true;
					} else {
						isSyncEnabledFirm = false;
					}

				} catch (JSONException e) {
					// A malformed config leaves the layout and privilege defaults that were set so
					// far.
					Log.d("ViewObject", e.getMessage());
				}
			}
		}

		// Each getter below falls back to the field's current value, so a missing key leaves the
		// field's default in place.
		appUtil = new AppUtil(context);
		String analyticsName = "";
		Bundle objectInfoBundle = appUtil.getObjectInfoBundle(objectId);
		objectRefNameKeys = objectInfoBundle
				.getStringArrayList("objectRefNameKeys");
		objectRefIdKey = objectInfoBundle.getString("objectRefIdKey",
				objectRefIdKey);
		analyticsName = objectInfoBundle.getString("anayticsName",
				analyticsName);
		hasManagePrivilege = objectInfoBundle.getBoolean("hasManagePrivilege",
				hasManagePrivilege);

		isCustomerConversionEnabled = objectInfoBundle.getBoolean(
				"isCustomerConversionEnabled", isCustomerConversionEnabled);

		isContactConversionEnabled = objectInfoBundle.getBoolean(
				"isContactConversionEnabled", isContactConversionEnabled);

		isLeadConversionEnabled = objectInfoBundle.getBoolean(
				"isLeadConversionEnabled", isLeadConversionEnabled);

		isOpportunityConversionEnabled = objectInfoBundle.getBoolean(
				"isOpportunityConversionEnabled",
				isOpportunityConversionEnabled);

		// setup for analytics
		AppAnalyticsUtil.setAnalytics(analyticsName);

		// Parsing the current record sets objectRefName and objectRefId and updates the action bar
		// before the pager is built.
		try {
			JSONObject indexObject = new JSONObject(detailData);
			updateObjectDetails(objectRefNameKeys, indexObject, objectRefIdKey);
		} catch (JSONException e) {
			Log.d("ViewObject", e.getMessage());
		}

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpage);

		// The adapter gets this bundle plus the cursor, which is null when the in-memory list is
		// the source.
		Bundle viewPageBundle = new Bundle();
		viewPageBundle.putStringArrayList("indexData",
				(ArrayList<String>) indexData);
		viewPageBundle.putStringArrayList("objectRefNameKey",
				(ArrayList<String>) objectRefNameKeys);
		viewPageBundle.putString("objectRefIdKey", objectRefIdKey);
		viewPageBundle.putBoolean("hasCallPrivilege", hasCallPrivilege);
		viewPageBundle.putBoolean("hasEmailPrivilege", hasEmailPrivilege);
		viewPageBundle.putBoolean("hasManagePrivilege", hasManagePrivilege);
		viewPageBundle.putBoolean("isSyncEnabledFirm", isSyncEnabledFirm);
		viewPageBundle.putString("layoutData", webLayout);
		viewPageBundle.putLong("objectId", objectId);

		viewPageAdapter = new ViewPageAdapter(context, getChildFragmentManager(), viewPageBundle, this, cursor);

		viewPager.setAdapter(viewPageAdapter);
		// The current item is set after the adapter so the pager opens on the selected record
		// instead of the first.
		viewPager.setCurrentItem(position);
		
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				String detailData = null;
				Cursor cursor = viewPageAdapter.getCursor();
				
				if(cursor != null){
					cursor.moveToPosition(position);
					detailData = cursor.getString(cursor.getColumnIndex("object_data"));
				}else if(indexData != null){
					detailData = indexData.get(position);
				}
				
				if(detailData != null){
					try {
						JSONObject indexJsonObject = new JSONObject(detailData);
						// The field is updated before updateObjectDetails because that call passes
						// the position on to the action bar.
						ViewObject.this.position = position ;
						updateObjectDetails(objectRefNameKeys, indexJsonObject, objectRefIdKey);
					} catch (JSONException e) {
						Log.d("ViewObject", e.getMessage());
					}
				}
			}
		});
		
		// Invoked directly so refresh flags already present in the arguments are handled on first
		// display and the action bar is set.
		onHiddenChanged(false);
	}

	/**
	 * Keeps the record's JSON, asks AppUtil for its display name and id using the configured keys,
	 * and forwards them with the current position to the action bar. If no id is found,
	 * objectRefId becomes 0.
	 */
	private void updateObjectDetails(List<String> objectRefNameKeys,
			JSONObject indexDetails, String objectRefIdKey) {
		objectDataStr = indexDetails.toString();
		Bundle objectData = appUtil.getObjectRefNameAndId(objectRefNameKeys,
				indexDetails, objectRefIdKey, objectId);
		objectRefName = objectData.getString("objectRefName", null);
		objectRefId = objectData.getLong("objectRefId", 0);
		updateActionBar(objectRefName, objectRefId, position);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (getArguments() != null) {
				boolean isRefresh = this.getArguments().getBoolean("isRefresh",
						false);
				if (isRefresh) {
					final boolean refreshPage = getArguments().containsKey(
							"refresh_page")
							&& getArguments().getBoolean("refresh_page") ? true
							: false;
					final List<String> editedIndexData = getArguments()
							.containsKey("editedIndexData") ? getArguments()
							.getStringArrayList("editedIndexData") : null;

					isDuplicate = getArguments().getBoolean("isDuplicated",
							false);
					boolean isEdit = getArguments().getBoolean("isEdit", false);

					// Cleared before acting so showing the fragment again does not repeat the
					// refresh.
					getArguments().putBoolean("isRefresh", false);
					String fragmentName = getArguments().containsKey(
							"fragmentName") ? getArguments().getString(
							"fragmentName") : null;

					// Flags the list fragment found by this tag so it reloads the next time it is
					// shown.
					if (fragmentName != null && !"".equals(fragmentName)) {

						FragmentManager fragmentManager = ((FragmentActivity) context)
								.getSupportFragmentManager();
						Fragment fragment = fragmentManager
								.findFragmentByTag(fragmentName);
						if (fragment != null) {
							Bundle indexFragmentBundle = fragment.getArguments() != null ? fragment
									.getArguments() : null;
							if (indexFragmentBundle != null) {
								indexFragmentBundle.putBoolean("refresh_page",
										true);
								indexFragmentBundle.putBoolean("isRefresh",
										true);
							}
						}
					}
					// refresh_page re-requests the record by id from the server, with this
					// fragment as the response callback. It is skipped when the id is 0 or the
					// fragment is detached, and object types without a branch request nothing.
					if (refreshPage) {
						getArguments().putBoolean("refresh_page", false);
						if (objectRefId != 0 && isAdded()) {

							if (objectId == AppConstants.OBJECT_CONTACTS) {
								commonUtil.getContactByContactId(
										String.valueOf(objectRefId), this);
							} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
								commonUtil.getCustomerById(
										String.valueOf(objectRefId), this);
							} else if (objectId == AppConstants.OBJECT_LEADS) {
								commonUtil.getLeadByLeadId(
										String.valueOf(objectRefId), this);
							} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
								commonUtil.getOpportunityById(
										String.valueOf(objectRefId), this);
							} else if (objectId == AppConstants.OBJECT_CASES) {
								commonUtil.getCasesById(
										String.valueOf(objectRefId), this);
							} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
								commonUtil.getExpenseReportById(
										String.valueOf(objectRefId), this);
							} else if (objectId == AppConstants.OBJECT_INVOICE) {
								commonUtil.getInvoiceById(
										String.valueOf(objectRefId), this);
							} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
								commonUtil.getEstimatesById(
										String.valueOf(objectRefId), this);
							}else if (objectId == AppConstants.OBJECT_WORKODERS) {
								commonUtil.getWorkOrderById(
										String.valueOf(objectRefId), this);
							}
						}
					} else if (isDuplicate || isEdit) {
						listIdentifier = null;
						getArguments().putBoolean("isDuplicated", false);
						getArguments().putString("listIdentifierId", null);
						getArguments().putInt("indexPosition", 0);
						if(indexData != null){
							indexData.clear();
						}else{
							indexData = new ArrayList<String>();
						}
						position = 0;
						// A missing editedIndexData adds a null entry, and onAppClick then does
						// nothing because it receives a null list.
						indexData.add(editedIndexData != null ? editedIndexData
								.get(0) : null);
						onAppClick(editedIndexData, objectId);
					} else {
						// Other refreshes that carry edited data apply it without leaving cursor
						// mode.
						if (editedIndexData != null) {
							onAppClick(editedIndexData, objectId);
						}
					}
					// The parent AppFragment receives the current list, which may now be the
					// single edited record.
					Fragment appFragment = this.getParentFragment();
					if (appFragment != null
							&& appFragment instanceof AppFragment) {
						((AppFragment) appFragment)
								.updateIndexObject(indexData);
					}

				}
			}
			// Runs on every display, refresh or not, so the home page title matches the current
			// record.
			velvizaHomePage.updateActionBarDetails(objectRefName, null);
		}
	}

	/**
	 * Marks the parent AppFragment for refresh and calls its onHiddenChanged directly so it
	 * reloads now instead of on its next display.
	 */
	private void refreshSlidingTabFragments() {
		Fragment appFragment = this.getParentFragment();
		if (appFragment != null && appFragment instanceof AppFragment) {
			((AppFragment) appFragment).getArguments().putBoolean("isRefresh",
					true);
			appFragment.onHiddenChanged(false);
		}
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		// A null response skips both branches; only the progress overlay is removed.
		if (responseString != null) {

			// The list is flagged for refresh before the result is checked. Only a positive
			// numSuccess shows the message and pops the parent's back stack; 0 or a missing count
			// leaves the view open.
			if ("deleteObject".equals(fromObject)) {
				refreshListPage();
				JSONObject jsonObject = new JSONObject(responseString);
				long numSucess = jsonObject.optLong("numSuccess");
				if (numSucess > 0) {
					Toast.makeText(context, objectName + " deleted successfully.", Toast.LENGTH_LONG).show();
					if (this.getParentFragment() != null) {
						this.getParentFragment().getFragmentManager()
								.popBackStackImmediate();
					}
				}
			} else if ("updateFollowUpStatus".equals(fromObject)) {
				JSONObject updateFollowUpStatus = new JSONObject(
						responseString);
				String isFollowupCompleted = updateFollowUpStatus
						.optString("isFollowupCompleted");
				String followUpDate = updateFollowUpStatus
						.optString("followUpDateStr");
				// Expense reports return the date under followUpDate rather than followUpDateStr.
				if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
					followUpDate = updateFollowUpStatus
							.optString("followUpDate");
				}
				String followUpDescription = updateFollowUpStatus
						.optString("followUpDescription");
				// In cursor mode the stored row is patched with the three follow-up fields and
				// written back through the detail URI. The cursor is then re-queried in the same
				// shape used by onViewCreated and swapped into the adapter.
				if (listIdentifier != null) {
					Cursor cursor = context.getContentResolver().query(
							ListHelper.getContentListUri(objectId), null,
							"list_identifier=? AND _id=?",
							new String[] { listIdentifier,String.valueOf(objectRefId) },
							"sort_field_value ASC");
					if (cursor != null) {
						// the query is filtered by _id, so the row is the first one
						cursor.moveToFirst();
						if(cursor.getCount()>0){
							String objectData = cursor.getString(cursor
									.getColumnIndex("object_data"));
							JSONObject detailObject = new JSONObject(objectData);
							detailObject.put("isFollowupCompleted",
									isFollowupCompleted);
							detailObject.put("followUpDate", followUpDate);
							detailObject.put("followUpDescription",
									followUpDescription);
							ContentValues values = new ContentValues();
							values.put("object_data",
									detailObject.toString());
							context.getContentResolver().update(
									ListHelper.getContentDetailUri(objectId),
									values, "_id=?",
									new String[] { String.valueOf(objectRefId) });
							// On a tablet the parent's tabs are also refreshed, since they show
							// this same single record.
							if (velvizaHomePage.isTablet()) {
								cursor.close();
								cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(objectId),
										null, "_id=?", new String[] { String.valueOf(objectRefId) }, null);
								refreshSlidingTabFragments();
							} else {
								cursor.close();
								cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
										null, "list_identifier=?", new String[] { listIdentifier },
										"sort_field_value ASC");
							}
							viewPageAdapter.swapCursor(cursor);
							viewPageAdapter.notifyDataSetChanged();
						} else {
							// No matching row: the cursor is closed and nothing is changed.
							cursor.close();
						}
					}
				} else {
					// In-memory mode patches the last shown record and replaces the entry at the
					// current position.
					JSONObject detailObject = new JSONObject(objectDataStr);
					detailObject.put("isFollowupCompleted", isFollowupCompleted);
					detailObject.put("followUpDate", followUpDate);
					detailObject.put("followUpDescription", followUpDescription);
					indexData.set(position, detailObject.toString());
					viewPageAdapter.notifyDataSetChanged();
				}
				// Flags the list again so it picks up the changed follow-up values.
				refreshListPage();
				Toast.makeText(
						context,
						context.getResources().getString(R.string.followUp)
								+ " " + getString(R.string.completed) + " "
								+ getString(R.string.successfully) + ".",
						Toast.LENGTH_LONG).show();
			}
		}
		// The overlay is removed after either branch and also when the response is null.
		ProgressOverlay.removeProgress();
	}

	@Override
	public void onAppClick(List<String> indexData, long appObjectId) {
		JSONObject detailObject = null;
		String detailData = null;
		if (indexData != null) {
			try {
				detailData = indexData.get(0);
				detailObject = new JSONObject(detailData);
			} catch (JSONException e) {
				Log.d("ViewObject", e.getMessage());
			}
		}

		if (detailObject != null && viewPageAdapter != null && isAdded()) {
			
			updateObjectDetails(objectRefNameKeys, detailObject, objectRefIdKey);
			
			// The layout is re-fetched for this object type so the pages render with the current
			// field layout.
			HomeViewsObject homeViewsObject = appUtil.getHomeViewsInstance(objectId);
			String updatedWebLayout = homeViewsObject.getUpdatedWebLayout(context);
			
			viewPageAdapter.swapWebLayout(updatedWebLayout);		
			// In cursor mode the edited JSON is written to the row whose _id is objectRefId. That
			// id was just taken from the edited record by updateObjectDetails, and the cursor is
			// then re-queried. A duplicate always goes to the list branch so the copy never
			// overwrites the original row.
			if(listIdentifier !=null && !isDuplicate){
				
				ContentValues values = new ContentValues();
				values.put("object_data", detailData);
				context.getContentResolver().update(ListHelper.getContentDetailUri(objectId),
						values, "_id=?", new String[] { String.valueOf(objectRefId) });
				Cursor cursor;
				if (velvizaHomePage.isTablet()) {
					cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(objectId),
							null, "_id=?", new String[] { String.valueOf(objectRefId) }, null);
					cursor.moveToFirst();
				} else {
					cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
							null, "list_identifier=?", new String[] { listIdentifier }, "sort_field_value ASC");
				}
				viewPageAdapter.swapCursor(cursor);
			}else{
				// Replaces the entry at the current page, which after an edit or duplicate is
				// position 0 of a one-entry list.
				this.indexData.set(position, detailData);
				viewPageAdapter.swapList(this.indexData);				
			}
			// Cleared once applied so later updates go back to the normal path.
			isDuplicate = false;
		}
	}

	private void updateActionBar(String objectRefName, long objectRefId,
			int position) {
		Fragment parent = getParentFragment();
		if (parent != null && parent instanceof AppFragment) {
			((AppFragment) parent).updateActionBar(objectRefName, objectRefId,
					position, hasManagePrivilege, isCustomerConversionEnabled,
					isContactConversionEnabled, isLeadConversionEnabled,
					isOpportunityConversionEnabled);
		} else {
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(objectRefName, null);
			}
		}
	}

	/**
	 * Opens the create screen for this object type in edit mode. The caller's bundle is filled in
	 * and becomes that screen's arguments. The default tag is replaced in each matched branch, and
	 * an unmatched type opens nothing.
	 */
	public void editSectionData(Bundle dataBundle) {
		if (velvizaHomePage != null) {
			Fragment editAppObject = null;
			String fragmentTag = appName + "~edit";
			if (objectId == AppConstants.OBJECT_CONTACTS) {
				editAppObject = new ContactCreate();
				fragmentTag = "EditContact";
			} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
				editAppObject = new CustomerCreate();
				fragmentTag = "EditCustomer";
			} else if (objectId == AppConstants.OBJECT_LEADS) {
				editAppObject = new LeadCreate();
				fragmentTag = "EditLead";
			} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
				editAppObject = new OpportunityCreate();
				fragmentTag = "EditOpportunity";
			} else if (objectId == AppConstants.OBJECT_CASES) {
				editAppObject = new CaseCreate();
				fragmentTag = "EditCase";
			} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
				editAppObject = new ExpenseReportCreate();
				fragmentTag = "EditExpenseReport";
			} else if (objectId == AppConstants.OBJECT_INVOICE) {
				editAppObject = new InvoiceCreate();
				fragmentTag = "EditInvoice";
			}
			if (editAppObject != null) {
				// The tag of the enclosing fragment when nested, else this one, goes into the
				// arguments under "fragmentName".
				String fragmentName = getTag();
				if (this.getParentFragment() != null) {
					fragmentName = this.getParentFragment().getTag();
				}
				dataBundle.putLong("objectId", objectId);
				dataBundle.putLong("objectRefId", objectRefId);
				dataBundle.putString("objectRefName", objectRefName);
				dataBundle.putString("objectName", objectName);
				dataBundle.putString("fragmentName", fragmentName);
				dataBundle.putBoolean("isFromOtherApp", isFromOtherApp);
				dataBundle.putString("actionType", "Edit");
				editAppObject.setArguments(dataBundle);
				velvizaHomePage.switchFragment(editAppObject, fragmentTag);
			}
		}
	}
	
	public void updateFollowUpStatus(long objectRefId, JSONObject objectData) throws Exception{
		// objectRefId is set first so the response handler patches the row or entry for this
		// record.
		this.objectRefId = objectRefId;
		String objectRefIdKey = AppUtil.getObjectRefIdKey(objectId, null);
		ConnectionList connList = new ConnectionList();
		connList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connList.add(new VelvizaNameValuePair(objectRefIdKey, String
				.valueOf(this.objectRefId)));
		
		
		APIService apiService = AppAnalyticsUtil.getAPIServiceFactory()
				.getAPIService(objectId, false);
		
		// Expense reports also send the full record and its attribute names, with the flag set to
		// "Y" and its name renamed. For example, names [id, isFollowupCompleted, amount] become
		// [id, amount, followupCompleted]: the match is removed and the new name appended at the
		// end.
		if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && objectData != null){
			objectData.put("isFollowupCompleted", "Y");
			JSONArray attributeNames = objectData.names();
			for(int i=0; i< attributeNames.length(); i++){
				String name = attributeNames.optString(i);
				if("isFollowupCompleted".equals(name)){
					attributeNames.remove(i);
					attributeNames.put("followupCompleted");
				}
			}
			
			connList.add(new VelvizaNameValuePair("idxExpenseReport", objectData.toString()));
			connList.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
			connList.add(new VelvizaNameValuePair("expenseReportId", objectData.optString("id")));
		}
		apiService.updateFollowUpStatus(context, connList, this);
	}
	
	/**
	 * Stamps the object's last-fetched date, then finds the list fragment by the "fragmentName"
	 * tag. The tag comes from the parent's arguments when nested, else from this fragment's own.
	 * That fragment is flagged to reload on its next display.
	 */
	private void refreshListPage(){
		Fragment fragment = null;
		String fragmentName = null;
		
		AppUtil.updateLastFechedDate(context, objectId);
		if(this.getParentFragment() != null){
			Bundle bundle = this.getParentFragment().getArguments();
			fragmentName = bundle.containsKey("fragmentName")?bundle.getString("fragmentName"):null;
			if (fragmentName != null && !"".equals(fragmentName)) {
				fragment = this.getParentFragment().getFragmentManager().findFragmentByTag(fragmentName);
			}
		}else{
			fragmentName = this.getArguments().containsKey("fragmentName")?this.getArguments().getString("fragmentName"):null;			
			if (fragmentName != null && !"".equals(fragmentName)) {
				fragment = this.getFragmentManager().findFragmentByTag(fragmentName);
			}
		}
		// When no fragment matches the tag, only the last-fetched date is updated.
		if(fragment != null){
			fragment.getArguments().putBoolean("isRefresh", true);
		}
	}
	
	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		// A positive answer to the "updateViewObject" prompt, or any answer to "refresh", flags
		// the list for refresh and leaves this view. The back stack popped is the parent's manager
		// when nested, else this fragment's own.
		if(("updateViewObject".equals(fromObj) && button == DialogInterface.BUTTON_POSITIVE) || "refresh".equals(fromObj)){
			this.refreshListPage();
			if(this.getParentFragment() != null){
				this.getParentFragment().getFragmentManager().popBackStackImmediate();
			}else{
				this.getFragmentManager().popBackStackImmediate();
			}
		}
	}
}
