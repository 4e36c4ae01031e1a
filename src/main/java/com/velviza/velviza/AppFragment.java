package com.velviza.velviza;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ViewObject;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customers.CustomerCreate;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.invoice.InvoiceRecordPayment;
import com.velviza.leads.LeadCreate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the view page of an app record (customer, contact, lead, opportunity, case, expense
 * report, invoice, estimate, work order). The first tab is the record view ({@link ViewObject},
 * which pages through the records of the list it was opened from); the other tabs are the
 * record's collaboration lists (News Feed, Emails, Notes, Documents, Call Logs, Tasks, Calendar,
 * Follow Ups, and a lead's or opportunity's Items of Interest) named in the "collaborationSetting"
 * argument.
 * <p>
 * Its options menu acts on the record shown: edit, delete, delete forever, restore, enable,
 * submit, approve or reject (shown per the record's status by
 * VelvizaHomePage.updateMenuOnObjectStatus), conversion of leads and contacts, image capture and
 * the quick add actions of the collaboration lists. Invoices, estimates and work orders also get
 * a panel of actions ({@link #revealViewLayout}) that the list of the view page hides when
 * touched.
 */
public class AppFragment extends Fragment implements OnHttpResponse, OnAlertResponse {

	/** Actions panel of the shown invoice, estimate or work order; null for other objects. */
	public static View revealViewLayout;

	/** True while the actions panel is hidden. */
	public static boolean isHidden = true;

	private Context context;
	private AppCommonUtil commonUtil;

	private long objectId;
	private long objectRefId;
	private String objectRefName;
	private String objectName;
	private String associationType;
	private String listIdentifier;
	private int position;
	private List<String> indexData;
	private List<String> collaborationSetting;

	private boolean hasManagePrivilege;
	private boolean isCustomerConversionEnabled;
	private boolean isContactConversionEnabled;
	private boolean isLeadConversionEnabled;
	private boolean isOpportunityConversionEnabled;

	private List<Fragment> tabs;
	private ViewPager viewPager;
	private Menu optionsMenu;
	private View actionsPanel;

	/** Record and list the email of {@link #sendEmailFromApp} is sent for. */
	private String sendDetailData;
	private String sendListIdentifier;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		readArguments();

		Bundle objectInfo = new AppUtil(context).getObjectInfoBundle(objectId);
		hasManagePrivilege = objectInfo.getBoolean("hasManagePrivilege", false);

		List<String> tabNames = new ArrayList<String>();
		tabs = getFragmentList(tabNames);
		viewPager = (ViewPager) view.findViewById(R.id.vp_app_view);
		viewPager.setOffscreenPageLimit(tabs.size());
		viewPager.setAdapter(new ViewPagePagerAdapter(getChildFragmentManager(), tabs, tabNames));

		SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_app_tabs);
		if (tabs.size() > 1) {
			tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
			tabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
			tabLayout.setDistributeEvenly(true);
			tabLayout.setViewPager(viewPager);
		} else {
			tabLayout.setVisibility(View.GONE);
		}

		actionsPanel = view.findViewById(R.id.ll_view_actions);
		if (hasActionsPanel()) {
			view.findViewById(R.id.tv_view_action_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideActionsPanel();
					String detailData = getCurrentDetailData();
					if (detailData != null) {
						sendEmailFromApp(context, objectId, objectRefId, objectRefName, detailData, listIdentifier);
					}
				}
			});
			View recordPayment = view.findViewById(R.id.tv_view_action_record_payment);
			recordPayment.setVisibility(objectId == AppConstants.OBJECT_INVOICE ? View.VISIBLE : View.GONE);
			recordPayment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideActionsPanel();
					openRecordPayment();
				}
			});
			revealViewLayout = actionsPanel;
		} else {
			revealViewLayout = null;
		}
		hideActionsPanel();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (revealViewLayout == actionsPanel) {
			revealViewLayout = null;
		}
	}

	/**
	 * Reads the record, list and collaboration details from the arguments.
	 */
	private void readArguments() {
		Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
		objectId = arguments.getLong("objectId", 0);
		objectRefId = arguments.getLong("objectRefId", 0);
		objectRefName = arguments.getString("objectRefName", null);
		objectName = arguments.getString("objectName", null);
		associationType = arguments.getString("associationType", null);
		listIdentifier = arguments.getString("listIdentifierId", null);
		position = arguments.getInt("indexPosition", 0);
		indexData = arguments.getStringArrayList("indexData");
		collaborationSetting = arguments.getStringArrayList("collaborationSetting");
	}

	/**
	 * Builds the tab fragments: the record view first, then one list per known collaboration
	 * option. Their names are added to tabNames in the same order.
	 */
	private List<Fragment> getFragmentList(List<String> tabNames) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		ViewObject viewObject = new ViewObject();
		Bundle overviewBundle = new Bundle();
		if (getArguments() != null) {
			overviewBundle.putAll(getArguments());
		}
		viewObject.setArguments(overviewBundle);
		fragments.add(viewObject);
		tabNames.add("Overview");

		if (collaborationSetting != null) {
			for (String setting : collaborationSetting) {
				Fragment tab = null;
				if ("News Feed".equals(setting)) {
					tab = new NewsFeedList();
				} else if ("Emails".equals(setting)) {
					tab = new EmailList();
				} else if ("Notes".equals(setting)) {
					tab = new NotesList();
				} else if ("Documents".equals(setting)) {
					tab = new DocumentsList();
				} else if ("Call Logs".equals(setting)) {
					tab = new CallLogsList();
				} else if ("Tasks".equals(setting)) {
					tab = new CalendarViewTaskList();
				} else if ("Calendar".equals(setting)) {
					tab = new CalendarViewEventList();
				} else if ("Follow Ups".equals(setting)) {
					tab = new CalendarViewFollowupsList();
				} else if ("Items of Interest".equals(setting)) {
					tab = new ItemOfInterest();
				}
				if (tab != null) {
					tab.setArguments(getCollaborationBundle());
					fragments.add(tab);
					tabNames.add(setting);
				}
			}
		}
		return fragments;
	}

	/**
	 * Arguments of a collaboration list: the record it belongs to, opened from an app.
	 */
	private Bundle getCollaborationBundle() {
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("associationType", associationType);
		bundle.putString("isFrom", "App");
		bundle.putString("fragmentName", getTag());
		return bundle;
	}

	private Fragment getOverviewFragment() {
		return tabs != null && !tabs.isEmpty() ? tabs.get(0) : null;
	}

	/**
	 * Called by the record view when the shown record changes: keeps its name, id, position and
	 * privileges for the menu, shows the name in the action bar and passes it to the other tabs.
	 */
	public void updateActionBar(String objectRefName, long objectRefId, int position, boolean hasManagePrivilege,
			boolean isCustomerConversionEnabled, boolean isContactConversionEnabled, boolean isLeadConversionEnabled,
			boolean isOpportunityConversionEnabled) {
		this.objectRefName = objectRefName;
		this.objectRefId = objectRefId;
		this.position = position;
		this.hasManagePrivilege = hasManagePrivilege;
		this.isCustomerConversionEnabled = isCustomerConversionEnabled;
		this.isContactConversionEnabled = isContactConversionEnabled;
		this.isLeadConversionEnabled = isLeadConversionEnabled;
		this.isOpportunityConversionEnabled = isOpportunityConversionEnabled;

		if (tabs != null) {
			for (int index = 1; index < tabs.size(); index++) {
				Bundle arguments = tabs.get(index).getArguments();
				if (arguments != null) {
					arguments.putLong("objectRefId", objectRefId);
					arguments.putString("objectRefName", objectRefName);
				}
			}
		}
		if (isVisible() && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(objectRefName, null);
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Called by the record view after a refresh with the records it now pages through. After an
	 * edit or duplicate the view no longer reads its list from the content provider, so neither
	 * does this fragment.
	 */
	public void updateIndexObject(List<String> indexData) {
		this.indexData = indexData != null ? new ArrayList<String>(indexData) : null;
		Fragment overview = getOverviewFragment();
		if (overview != null && overview.getArguments() != null
				&& overview.getArguments().getString("listIdentifierId", null) == null) {
			listIdentifier = null;
			position = 0;
		}
		if (getArguments() != null) {
			getArguments().putStringArrayList("indexData",
					this.indexData != null ? (ArrayList<String>) this.indexData : null);
			getArguments().putString("listIdentifierId", listIdentifier);
		}
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Called when this record is opened again with new arguments (merged into the present ones):
	 * re-reads them, hands the record to the record view and shows the record view tab.
	 */
	public void updateFragmentBundle() {
		readArguments();
		Fragment overview = getOverviewFragment();
		if (overview != null && overview.getArguments() != null && getArguments() != null) {
			overview.getArguments().putAll(getArguments());
		}
		if (viewPager != null) {
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * Marks the open view pages of a record to fetch it again from the server, and refreshes a
	 * page that is showing. Used after actions that change the record on the server, such as
	 * submitting an expense report.
	 *
	 * @param objectRefId id of the record
	 * @param context     the home page activity
	 * @param isFrom      the action that changed the record
	 */
	public void loadViewPage(String objectRefId, Context context, String isFrom) {
		if (!(context instanceof FragmentActivity) || objectRefId == null) {
			return;
		}
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof AppFragment && fragment.getArguments() != null
					&& objectRefId.equals(String.valueOf(fragment.getArguments().getLong("objectRefId")))) {
				fragment.getArguments().putBoolean("isRefresh", true);
				fragment.getArguments().putBoolean("refresh_page", true);
				if (fragment.isVisible()) {
					fragment.onHiddenChanged(false);
				}
			}
		}
	}

	/**
	 * Opens the email of an invoice, estimate or work order: fetches the generated email for the
	 * record and then opens ComposeMail with it. Works on an instance that is not shown.
	 *
	 * @param context        the home page activity
	 * @param objectId       object type of the record
	 * @param objectRefId    id of the record
	 * @param objectRefName  number of the record
	 * @param detailData     record JSON
	 * @param listIdentifier list the record was picked from (reminder lists update the reminder)
	 */
	public void sendEmailFromApp(Context context, long objectId, long objectRefId, String objectRefName,
			String detailData, String listIdentifier) {
		this.context = context;
		this.objectId = objectId;
		this.objectRefId = objectRefId;
		this.objectRefName = objectRefName;
		this.sendDetailData = detailData;
		this.sendListIdentifier = listIdentifier;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
		apiService.sideMenuActionOne(context, params, this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		hideActionsPanel();
		if (hidden || tabs == null) {
			return;
		}
		revealViewLayout = hasActionsPanel() ? actionsPanel : null;
		Bundle arguments = getArguments();
		Fragment overview = getOverviewFragment();
		boolean isRefresh = arguments != null && arguments.getBoolean("isRefresh", false);
		if (isRefresh && overview != null && overview.getArguments() != null) {
			// The edit, duplicate and refresh flags set on this fragment are for the record view.
			Bundle overviewArguments = overview.getArguments();
			overviewArguments.putBoolean("isRefresh", true);
			overviewArguments.putBoolean("refresh_page", arguments.getBoolean("refresh_page", false));
			overviewArguments.putBoolean("isEdit", arguments.getBoolean("isEdit", false));
			overviewArguments.putBoolean("isDuplicated", arguments.getBoolean("isDuplicated", false));
			overviewArguments.putStringArrayList("editedIndexData", arguments.getStringArrayList("editedIndexData"));
			arguments.putBoolean("isRefresh", false);
			arguments.putBoolean("refresh_page", false);
			arguments.putBoolean("isEdit", false);
			arguments.putBoolean("isDuplicated", false);
			arguments.remove("editedIndexData");
			for (int index = 1; index < tabs.size(); index++) {
				Fragment tab = tabs.get(index);
				if (tab.isAdded() && tab.getArguments() != null) {
					tab.getArguments().putBoolean("isRefresh", true);
					tab.onHiddenChanged(false);
				}
			}
		}
		if (overview != null && overview.isAdded()) {
			overview.onHiddenChanged(false);
		}
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.app_viewpage_menu, menu);
		optionsMenu = menu;

		MenuItem actionMenu = menu.findItem(R.id.action_menu);
		if (collaborationSetting != null && !collaborationSetting.isEmpty()) {
			commonUtil.renderActionsMenu(menu, collaborationSetting);
		}
		actionMenu.setVisible(actionMenu.getSubMenu() != null && actionMenu.getSubMenu().size() > 0);
		menu.findItem(R.id.action_edit).setVisible(true);
		menu.findItem(R.id.action_capture).setVisible(true);
		menu.findItem(R.id.action_view_actions).setVisible(hasActionsPanel());

		JSONObject indexObject = getCurrentIndexObject();
		if (indexObject == null) {
			indexObject = new JSONObject();
		}
		int objectStatus = indexObject.optInt("objectStatus", 0);
		boolean isSecurityLevel = objectId != AppConstants.OBJECT_CONTACTS || commonUtil.editSecurityLevel(indexObject);
		String isApprovalEnabled = ExpenseReportConstants.getExpenseReportConstantsInstance().getIsApprovalEnabled();
		if (context instanceof VelvizaHomePage) {
			((VelvizaHomePage) context).updateMenuOnObjectStatus(objectId, menu, objectStatus, isSecurityLevel,
					indexObject, isApprovalEnabled);
		}

		boolean isActive = objectStatus != 1 && objectStatus != 2;
		menu.findItem(R.id.action_convert).setVisible(isActive && objectId == AppConstants.OBJECT_LEADS
				&& (isCustomerConversionEnabled || isContactConversionEnabled || isOpportunityConversionEnabled));
		menu.findItem(R.id.action_convert_customer)
				.setVisible(isActive && objectId == AppConstants.OBJECT_CONTACTS && isCustomerConversionEnabled);
		menu.findItem(R.id.action_convert_lead)
				.setVisible(isActive && objectId == AppConstants.OBJECT_CONTACTS && isLeadConversionEnabled);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_edit) {
			if (checkManagePrivilege()) {
				editObject();
			}
		} else if (itemId == R.id.action_delete) {
			if (checkManagePrivilege()) {
				new AlertDialogUtil().alertDialogBuilder(context, "Warning",
						"Are you sure you want to delete this record?", AlertDialogUtil.BUTTON_COUNT_2, this,
						"deleteObject", AlertDialogUtil.ALERT_TYPE_YES_NO, null);
			}
		} else if (itemId == R.id.action_delete_forever) {
			if (checkManagePrivilege()) {
				new AlertDialogUtil().alertDialogBuilder(context, "Warning",
						"Are you sure you want to delete this record forever?", AlertDialogUtil.BUTTON_COUNT_2, this,
						"deleteObjectForever", AlertDialogUtil.ALERT_TYPE_YES_NO, null);
			}
		} else if (itemId == R.id.action_restore || itemId == R.id.action_enable) {
			if (checkManagePrivilege()) {
				String action = itemId == R.id.action_restore ? "restore" : "enable";
				getAPIService().restoreEnableObjects(context, getSessionParams(), getSelectedObjects(), action, this);
			}
		} else if (itemId == R.id.action_submit || itemId == R.id.action_resubmit) {
			getAPIService().sideMenuActionOne(context, getRecordParams(), this);
		} else if (itemId == R.id.action_approved) {
			new AlertDialogUtil().alertDialogBuilder(context, "Warning", "Are you sure you want to approve?",
					AlertDialogUtil.BUTTON_COUNT_2, this, "Approve", AlertDialogUtil.ALERT_TYPE_YES_NO, null);
		} else if (itemId == R.id.action_rejected) {
			new AlertDialogUtil().alertDialogBuilder(context, "Warning", "Are you sure you want to reject?",
					AlertDialogUtil.BUTTON_COUNT_2, this, "Reject", AlertDialogUtil.ALERT_TYPE_YES_NO, null);
		} else if (itemId == R.id.action_convert) {
			convertLead();
		} else if (itemId == R.id.action_convert_customer) {
			commonUtil.getCustomerJSONForConversion(objectId, objectRefId, this);
		} else if (itemId == R.id.action_convert_lead) {
			commonUtil.getLeadsJSONForConversion(objectId, objectRefId, this);
		} else if (itemId == R.id.action_capture) {
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			if (context instanceof VelvizaHomePage) {
				((VelvizaHomePage) context).captureMethod(null, null, bundle, "Capture Image");
			}
		} else if (itemId == R.id.action_view_actions) {
			if (isHidden) {
				actionsPanel.setVisibility(View.VISIBLE);
				isHidden = false;
			} else {
				hideActionsPanel();
			}
		} else if (isQuickAction(item) && context instanceof VelvizaHomePage) {
			// A quick add action of a collaboration list, named by its title (for example
			// "Add Note"), for this record.
			Bundle bundle = getCollaborationBundle();
			bundle.putString("actionType", "Add");
			((VelvizaHomePage) context).switchActivitiesFragment(item.getTitle().toString(), bundle, null);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * True for the items renderActionsMenu put under the actions menu.
	 */
	private boolean isQuickAction(MenuItem item) {
		MenuItem actionMenu = optionsMenu != null ? optionsMenu.findItem(R.id.action_menu) : null;
		return actionMenu != null && actionMenu.getSubMenu() != null && item.getTitle() != null
				&& actionMenu.getSubMenu().findItem(item.getItemId()) == item;
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		if (button != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		if ("deleteObject".equals(fromObj)) {
			// The record view handles the reply: it refreshes the list and leaves this page.
			Fragment overview = getOverviewFragment();
			String objectRefIdKey = AppUtil.getObjectRefIdKey(objectId, null);
			if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
				JSONObject indexObject = getCurrentIndexObject();
				objectRefIdKey = indexObject != null && "".equals(indexObject.optString("expenseReportNumber"))
						? "expenseId" : "expenseReportId";
			}
			ConnectionList params = getSessionParams();
			params.add(new VelvizaNameValuePair(objectRefIdKey, String.valueOf(objectRefId)));
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
			getAPIService().deleteObject(context, params,
					overview instanceof OnHttpResponse ? (OnHttpResponse) overview : this, objectRefIdKey);
		} else if ("deleteObjectForever".equals(fromObj)) {
			getAPIService().deleteObjectsForever(context, getSessionParams(), getSelectedObjects(), this);
		} else if ("Approve".equals(fromObj)) {
			getAPIService().sideMenuActionThree(context, getRecordParams(), this);
		} else if ("Reject".equals(fromObj)) {
			getAPIService().sideMenuActionTwo(context, getRecordParams(), this);
		}
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) {
		ProgressOverlay.removeProgress();
		if (responseString == null || context == null) {
			return;
		}
		if ("sendInvoiceEmail".equals(fromObject) || "sendEstimateEmail".equals(fromObject)
				|| "sendWorkOrderEmail".equals(fromObject)) {
			openComposeMail(responseString, fromObject);
		} else if ("deleteObjectForever".equals(fromObject) || "restore".equals(fromObject)
				|| "enable".equals(fromObject)) {
			JSONObject response = toJson(responseString);
			if (response != null && response.optLong("numSuccess") > 0) {
				String done = "deleteObjectForever".equals(fromObject) ? "deleted forever"
						: ("restore".equals(fromObject) ? "restored" : "enabled");
				// The record view's "refresh" answer reloads the list and leaves this page.
				Fragment overview = getOverviewFragment();
				new AlertDialogUtil().alertDialogBuilder(context, "Record " + done + " successfully.",
						AlertDialogUtil.BUTTON_COUNT_1,
						overview instanceof OnAlertResponse ? (OnAlertResponse) overview : null, "refresh", 0, null);
			} else {
				showMessage(response != null ? response.optString("responseMessage", "Unable to complete the action.")
						: "Unable to complete the action.");
			}
		} else if ("Submit".equals(fromObject) || "Approve".equals(fromObject) || "Reject".equals(fromObject)) {
			JSONObject response = toJson(responseString);
			if (response != null && "FAILURE".equals(response.optString("status"))) {
				showMessage(response.optString("responseMessage", "Unable to complete the action."));
			} else {
				Toast.makeText(context, objectRefName + ": " + fromObject + " completed successfully.",
						Toast.LENGTH_LONG).show();
				refreshListPage();
				loadViewPage(String.valueOf(objectRefId), context, fromObject);
			}
		} else if ("getCustomerJSONForConversion".equals(fromObject)) {
			Bundle bundle = getConversionBundle(AppConstants.OBJECT_CUSTOMERS,
					AppCommonUtil.replaceAllCharacters(responseString, "contact_phone_input", "cust_phone_input"));
			CustomerCreate customerCreate = new CustomerCreate();
			customerCreate.setArguments(bundle);
			switchFragment(customerCreate, "ContactConversion_" + AppConstants.OBJECT_CUSTOMERS);
		} else if ("getLeadsJSONForConversion".equals(fromObject)) {
			Bundle bundle = getConversionBundle(AppConstants.OBJECT_LEADS,
					AppCommonUtil.replaceAllCharacters(responseString, "contact_phone_input", "lead_phone_input"));
			LeadCreate leadCreate = new LeadCreate();
			leadCreate.setArguments(bundle);
			switchFragment(leadCreate, "ContactConversion_" + AppConstants.OBJECT_LEADS);
		}
	}

	/**
	 * Opens the record's edit page with the record shown. The edit page names this fragment as
	 * the one to refresh with the saved record.
	 */
	private void editObject() {
		Fragment editFragment = AppUtil.getCreateFragment(objectId);
		String detailData = getCurrentDetailData();
		if (editFragment == null || detailData == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("objectName", objectName);
		bundle.putString("actionType", "Edit");
		bundle.putString("indexData", detailData);
		bundle.putString("fragmentName", getTag());
		bundle.putBoolean("isFromOtherApp", getArguments() != null && getArguments().getBoolean("isFromOtherApp"));
		if (getArguments() != null && getArguments().containsKey("tagName")) {
			bundle.putString("tagName", getArguments().getString("tagName"));
		}
		editFragment.setArguments(bundle);
		switchFragment(editFragment, "Edit_" + objectId + "_" + objectRefId);
	}

	/**
	 * Opens the lead conversion page for the lead shown.
	 */
	private void convertLead() {
		ConvertOption convertOption = new ConvertOption();
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("fragmentName", getTag());
		convertOption.setArguments(bundle);
		switchFragment(convertOption, "LeadConversion");
	}

	/**
	 * Arguments of the create page that converts the contact shown into a customer or a lead.
	 */
	private Bundle getConversionBundle(long toObjectId, String conversionData) {
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", toObjectId);
		bundle.putString("actionType", "ContactConvert");
		bundle.putString("fromObjectId", String.valueOf(objectId));
		bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("indexData", conversionData);
		bundle.putString("fragmentName", getTag());
		return bundle;
	}

	/**
	 * Opens ComposeMail with the generated email of an invoice, estimate or work order.
	 */
	private void openComposeMail(String sendEmailStr, String isFrom) {
		ComposeMail composeMail = new ComposeMail();
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("isFrom", isFrom);
		bundle.putString("actionType", "Compose");
		bundle.putString("sendEmailStr", sendEmailStr);
		bundle.putString("listIdentifierId", sendListIdentifier != null ? sendListIdentifier : "");
		JSONObject detailObject = toJson(sendDetailData);
		if (detailObject != null) {
			bundle.putString("reminderLineId", detailObject.optString("reminderConfigLineId"));
		}
		composeMail.setArguments(bundle);
		switchFragment(composeMail, "ComposeMail");
	}

	/**
	 * Opens the record payment page of the invoice shown.
	 */
	private void openRecordPayment() {
		String detailData = getCurrentDetailData();
		if (detailData != null && commonUtil.isConnectingToInternet() && context instanceof VelvizaHomePage) {
			InvoiceRecordPayment recordPayment = new InvoiceRecordPayment();
			recordPayment.intInvoiceRecordPayment(getFragmentManager(), detailData);
			((VelvizaHomePage) context).switchFragment(recordPayment, objectId + "RecordPayment");
			((VelvizaHomePage) context).updateIsActionBarTitleEnabled(true);
		}
	}

	/**
	 * Flags the list this record was opened from to reload when shown again.
	 */
	private void refreshListPage() {
		AppUtil.updateLastFechedDate(context, objectId);
		String fragmentName = getArguments() != null ? getArguments().getString("fragmentName", null) : null;
		if (fragmentName != null && getFragmentManager() != null) {
			Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
			if (fragment != null && fragment.getArguments() != null) {
				fragment.getArguments().putBoolean("isRefresh", true);
			}
		}
	}

	/**
	 * JSON of the record shown: from the list it was opened from, or from the records passed in.
	 */
	private String getCurrentDetailData() {
		String detailData = null;
		if (listIdentifier != null && !"".equals(listIdentifier.trim()) && context != null) {
			try {
				detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
			} catch (RuntimeException e) {
				Log.d("AppFragment", "getCurrentDetailData : " + e.getMessage());
			}
		}
		if (detailData == null && indexData != null && !indexData.isEmpty()) {
			detailData = indexData.get(position < indexData.size() ? position : 0);
		}
		return detailData;
	}

	private JSONObject getCurrentIndexObject() {
		return toJson(getCurrentDetailData());
	}

	private JSONObject toJson(String data) {
		if (data == null) {
			return null;
		}
		try {
			return new JSONObject(data);
		} catch (JSONException e) {
			return null;
		}
	}

	private boolean hasActionsPanel() {
		return objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
				|| objectId == AppConstants.OBJECT_WORKODERS;
	}

	private void hideActionsPanel() {
		if (actionsPanel != null) {
			actionsPanel.setVisibility(View.INVISIBLE);
		}
		isHidden = true;
	}

	private boolean checkManagePrivilege() {
		if (!hasManagePrivilege) {
			new AlertDialogUtil().alertDialogBuilder(context, "Error",
					context.getResources().getString(R.string.privilege_warning), AlertDialogUtil.BUTTON_COUNT_1, null,
					null, 0, null);
		}
		return hasManagePrivilege;
	}

	private void showMessage(String message) {
		new AlertDialogUtil().alertDialogBuilder(context, "Error", message, AlertDialogUtil.BUTTON_COUNT_1, null, null,
				0, null);
	}

	private void switchFragment(Fragment fragment, String tag) {
		if (context instanceof VelvizaHomePage) {
			((VelvizaHomePage) context).switchFragment(fragment, tag);
		}
	}

	private APIService getAPIService() {
		return AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
	}

	private ConnectionList getSessionParams() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		return params;
	}

	private ConnectionList getRecordParams() {
		ConnectionList params = getSessionParams();
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		return params;
	}

	/**
	 * The record shown as the JSON array of ids the bulk actions take.
	 */
	private String getSelectedObjects() {
		JSONArray selected = new JSONArray();
		selected.put(String.valueOf(objectRefId));
		return selected.toString();
	}
}
