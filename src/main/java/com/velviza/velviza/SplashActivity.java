/*
 * Splash screen that, for a signed-in session, runs a startup chain before opening the home
 * screen. The chain has three stages: a mobile-feature access check, then a plan expiry check,
 * then a batch of loads. The batch covers user data, subordinates, common content, countries,
 * activity views and per-module configuration. Each load is skipped once its completion flag is
 * set, and most configuration is read from the local database when present and fetched from the
 * server otherwise. Every server reply arrives in onHttpResponse, which counts down
 * pendingRequests, switches on the request key, writes the reply to the database and the static
 * config holders, sets the flag and may start the next stage. Home opens when the counter is back
 * at zero with access granted and no failure; an error marker shows a retry panel instead.
 */
package com.velviza.velviza;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CasesListSortHelper;
import com.velviza.common.ListSortHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactListSortHelper;
import com.velviza.customers.CustomerListSortHelper;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.dbhelper.CountryDBHandler;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.leads.LeadListSortHelper;
import com.velviza.opportunities.OpportunitySortHelper;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements OnHttpResponse{
	/**
	 * Wait before the first request is posted, in milliseconds, so 100 is a tenth of a second.
	 */
	private final int API_DELAY_TIME_MILLIS = 100;
	/**
	 * Set to this activity in onCreate and used as the context for resources, HTTP calls and the
	 * config setters.
	 */
	private Context context = null;
	/**
	 * Sends each HTTP call with this activity as the OnHttpResponse listener and a key string that
	 * onHttpResponse switches on to route the reply.
	 */
	private AppCommonUtil commonUtil;
	/**
	 * Count of HTTP requests sent and not yet answered. Every request site increments it, and
	 * every response decrements it. Home opens when it returns to 0 and no request in the pass
	 * failed, so any new request must increment it before the call.
	 */
	private int pendingRequests = 0;
	/**
	 * Set when a request in the current pass returns an error marker; cleared when a retry starts.
	 */
	private boolean hasRequestFailed;
	/**
	 * Progress through the two gating checks; the check methods skip a request whose flag is set,
	 * and a retry reads these flags to pick the stage to resume from.
	 */
	private boolean isGetPlanAlertCompleted, isGetAccessForFeatureCompleted;
	/**
	 * Completion flags for the general loads; setAllConfigDetails skips a request whose flag is
	 * set, so a retry refetches only what did not finish.
	 */
	private boolean isGetUserDataCompleted, isSubOrdinatesCompleted, isCommonContentCompleted;
	/**
	 * Completion flags for activity-related configuration, set either when the data was applied
	 * from the database or when its server reply was stored.
	 */
	private boolean isActivityConfig, isActivityLabel, isTaskConfig, isActivityView, isEventConfig, isCallLogConfig, isFollowUpConfig, isNoteConfig;
	/**
	 * Completion flags for the country list and the module configurations, following the same rule
	 * as the flags above.
	 */
	private boolean isAddress, isCustomerConfig, isContactConfig, isLeadConfig, isOpportunityConfig, isExpenseConfig, isInvoiceConfig, isCaseConfig, isEstimateConfig, isWorkOrderConfig;
	/**
	 * Shared singleton holding session-wide values read and written here, such as the firm id,
	 * country list, access flag and common content.
	 */
	private DefaultConstants defaultConstants;
	
	/**
	 * Method onCreate() called when Activity View called.
	 * @param savedInstanceState
	 *            Default saved instance.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from an integer resource, so it follows whatever value the active
        // resource configuration supplies.
        setRequestedOrientation(getResources().getInteger(R.integer.orientation)); 

        setContentView(R.layout.app_splash);
        // Fetched before any request is sent, because getUserData and the response handlers write
        // to it.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        context =this;
        commonUtil = new AppCommonUtil(SplashActivity.this);

        String appName = context.getResources().getString(R.string.app_name);
        // The tagline and custom font apply only when the app name is exactly "Velviza".
        if("Velviza".equals(appName)) {
            TextView tvSoftwareGrows = (TextView) findViewById(R.id.tv_software_grows);
            // Typeface.createFromAsset reads the font file from the app's assets folder each time
            // the splash is created.
            Typeface customTypeFace = Typeface.createFromAsset(getAssets(), "fonts/arsmaquettepro_bold_webfont.ttf");
            tvSoftwareGrows.setTypeface(customTypeFace);
            tvSoftwareGrows.setVisibility(View.VISIBLE);
        }
        // A non-null, non-empty session key means a signed-in user and starts the chain; otherwise
        // the sign-in screen opens instead.
        if (VelvizaGlobalConfigData.sessionKey != null && !"".equals(VelvizaGlobalConfigData.sessionKey)) {

            // The extra defaults to true, so a launch without it keeps the first loading text;
            // only an explicit false switches to the second message.
            boolean isFromLogin = getIntent().getBooleanExtra("isFromLogin", true);
            if (!isFromLogin) {
                TextView tvLoadMessage = (TextView) findViewById(R.id.tv_loading);
                tvLoadMessage.setText(context.getResources().getString(R.string.loading_second));
            }


			// The chain starts on the main thread after API_DELAY_TIME_MILLIS, after onCreate has
			// returned, so the splash layout is already set when the first request goes out.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Each pass starts its count from zero, so the counter tracks only requests
					// sent from here on.
					pendingRequests = 0;
					// The config loads start only once the plan check has passed (see the
					// "getPlanAlert" response).
					checkPlanFeature();
				}
			}, API_DELAY_TIME_MILLIS);

        } else {      
            // finish() drops the splash from the back stack, so Back from sign-in does not return
            // here.
            Intent intent = new Intent(context, SignIn.class);
            startActivity(intent);
            finish();          
        }
    }

	/**
	 * Asks whether the plan includes the MOBILE feature; the reply under this key either continues
	 * to the plan check or ends startup with a warning.
	 */
	public void getAccessForFeature() {
		String url = "commonservlet?a=getAccessForPlanFeature";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("featureName", "MOBILE"));
		commonUtil.executeHttpCall(context, url, params, this, "post", "getAccessForFeature", false);
	}

	/**
	 * Fetches plan alert data as a GET; its showPlanAlert and daystoexpire fields decide whether
	 * startup continues to the config loads.
	 */
	public void getPlanAlert() {
		String url = "commonservlet?a=getPlanAlert";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("isAdmin", "true"));
		commonUtil.executeHttpCall(context, url, params, this, "get", "getPlanAlert", false);
	}

	public void getUserData() {
        // The shared flag is set before the request is sent, so it records the attempt even when
        // the reply turns out to be an error marker.
        defaultConstants.setUserDataCalled(true);
        String url = "commonservlet?a=getUserData&ac=common";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, params, this, "post", "getUserData", false);
    }

	/**
	 * Hides the splash content, shows the error panel with a message for the marker, and makes the
	 * whole panel a tap target that starts a new pass.
	 */
	private void showRetryView(String errorMessage) {
		ProgressOverlay.removeProgress();
		final FrameLayout flSplashConatiner = (FrameLayout) findViewById(R.id.rl_splash_container);
		final View view = findViewById(R.id.ll_connection_error_container);
		ImageView ivTower = (ImageView) findViewById(R.id.iv_tower);
		TextView tvWarningMessage = (TextView) findViewById(R.id.tv_warning_message);
		view.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the splash container's space in the layout while the
		// error panel shows.
		flSplashConatiner.setVisibility(View.INVISIBLE);
		// A network error also shows the tower image; the HTTP codes and the timeout only change
		// the message text.
		if("NetworkError".equals(errorMessage)) {
			ivTower.setVisibility(View.VISIBLE);
			tvWarningMessage.setText("Unable to connect. Try again after enabling the network connection. ");
		}
		else if("500".equals(errorMessage) || "404".equals(errorMessage) || "503".equals(errorMessage) || "Connection Timeout".equals(errorMessage)) {
			// Maps each of the four non-network markers to its message; the outer condition
			// already limits the lookup to these keys.
			HashMap<String, String> responseCode = new HashMap<String, String>();
			responseCode.put("500", "Something went wrong on the server. Try again?");
			responseCode.put("404", "Unable to find the requested data.");
			responseCode.put("503", "Service is temporarily unavailable. Try again after some time.");
			responseCode.put("Connection Timeout", "Its taking too long while connecting to Velviza. Try again?");
			tvWarningMessage.setText(responseCode.get(errorMessage));
		}
		// A tap restores the splash, hides the panel and resumes from the first unfinished stage
		// rather than repeating finished ones.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flSplashConatiner.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
				// hasRequestFailed is cleared only here, so without this reset onHttpResponse
				// could never open home again in this activity.
				pendingRequests = 0;
				hasRequestFailed = false;
				// A retry resumes the plan check where it stopped; the config loads follow it.
				if (isGetPlanAlertCompleted) {
					setAllConfigDetails();
				} else if (isGetAccessForFeatureCompleted) {
					checkPlanAlert();
				} else {
					checkPlanFeature();
				}
			}
		});
	}

	/**
	 * Decrements pendingRequests while it is above zero; a call made when it is already zero
	 * removes the overlay, opens home and finishes the splash. With 2 pending, the first two calls
	 * count down to 0 and only a third call navigates.
	 */
	public void updateAPICount() {
		if (pendingRequests > 0) {
			pendingRequests--;
		}else if(pendingRequests == 0) {
			ProgressOverlay.removeProgress();
			PageNavigation.showHome(SplashActivity.this);
			finish();
		}
	}

	/**
	 * Sends the access check unless it already succeeded, raising the counter first so the
	 * decrement in onHttpResponse balances it.
	 */
	private void checkPlanFeature() {
		if(!isGetAccessForFeatureCompleted) {
			pendingRequests++;
			getAccessForFeature();
		}
	}

	/**
	 * Sends the plan check unless it already passed, counted the same way as the access check.
	 */
	private void checkPlanAlert() {
		if(!isGetPlanAlertCompleted) {
			pendingRequests++;
			getPlanAlert();
		}
	}

	/**
	 * Starts every missing load, counting each one in pendingRequests. Data already in the local
	 * database is applied straight to the global config without a request. Each flag is checked so a
	 * repeat call neither reapplies nor refetches.
	 */
	private void setAllConfigDetails() {
		// Subordinates have no local-copy check, so they are fetched on each pass until a reply
		// has been stored.
		if (!isSubOrdinatesCompleted) {
			pendingRequests++;
			getSubOrdinates();
		}
		if(!isCommonContentCompleted) {
			pendingRequests++;
			getCommonContent();
		} if(!isActivityView) {
			pendingRequests++;
			commonUtil.getActivityViews(SplashActivity.this);
		}
		// User data already saved on the device counts as done without a request.
		if (AppUtil.hasUserDataSetData(context)) {
			isGetUserDataCompleted = true;
		} else {
			pendingRequests++;
			getUserData();
		}
		CountryDBHandler countryDbHandler = new CountryDBHandler();
		List<AppComCountry> appComCountry = countryDbHandler.getAllCountries();
		// Only a null list triggers the fetch; a non-null list, even an empty one, is applied as
		// it is.
		if (appComCountry == null){
			pendingRequests++;
			getAddress();
		} else {
			// The flag keeps a later pass from reapplying the same list.
			if (!isAddress) {
				defaultConstants.setCountryList(appComCountry);
				isAddress = true;
			}
		}

		ConfigDBHandler configDbHandler = new ConfigDBHandler();
		ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();

		// With no firm id, none of the per-module configs below are read or fetched, so only the
		// general loads above are counted.
		String firmId = defaultConstants.getFirmId();
		if (firmId != null) {

			// Activity Task configuration details.
			String configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId), "config_data");
			// A null or empty stored value means a fetch; the key passed here,
			// getAllTaskConfigData, is the case in onHttpResponse that stores the reply and sets
			// isTaskConfig.
			if (configData == null || "".equals(configData)) {
				pendingRequests++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, SplashActivity.this, false, AppConstants.ACTIVITY_TASK, "getAllTaskConfigData");
			} else {
				if (!isTaskConfig) {
					VelvizaGlobalConfigData.taskConfigData.setTaskConfigData(configData);
					VelvizaGlobalConfigData.taskConfigData.setTaskConfigDataValues(configData, context);
					isTaskConfig = true;
				}
			}

			// Activity Event configuration details.
			configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), "config_data");
			// Same lookup as for tasks, keyed by ACTIVITY_EVENT; the reply is routed by the key
			// getAllEventConfigData.
			if (configData == null || "".equals(configData)) {
				pendingRequests++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, SplashActivity.this, false, AppConstants.ACTIVITY_EVENT, "getAllEventConfigData");
			} else {
				if (!isEventConfig) {
					VelvizaGlobalConfigData.eventConfigData.setEventConfigData(configData);
					VelvizaGlobalConfigData.eventConfigData.setEventConfigDataValues(configData, context);
					isEventConfig = true;
				}
			}

			// Activity CallLog configuration details.
			configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(firmId), "config_data");
			// Call log config follows the task pattern with the key getAllCalllogConfigData.
			if (configData == null || "".equals(configData)) {
				pendingRequests++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, SplashActivity.this, false, AppConstants.ACTIVITY_CALLLOG, "getAllCalllogConfigData");
			} else {
				if (!isCallLogConfig) {
					VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigData(configData);
					VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigDataValues(configData, context);
					isCallLogConfig = true;
				}
			}

			// Activity Followup configuration details.
			configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId), "config_data");
			// Follow-up config follows the task pattern with the key getAllFollowupConfigData.
			if (configData == null || "".equals(configData)) {
				pendingRequests++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, SplashActivity.this, false, AppConstants.ACTIVITY_FOLLOWUP, "getAllFollowupConfigData");
			} else {
				if (!isFollowUpConfig) {
					VelvizaGlobalConfigData.followupConfigData.setFollowupConfigData(configData);
					VelvizaGlobalConfigData.followupConfigData.setFollowupConfigDataValues(configData, context);
					isFollowUpConfig = true;
				}
			}

			// Activity Note configuration details.
			configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId), "config_data");
			// Notes are fetched through getAllNoteConfigData instead of getAllActivity, and no
			// reply key is passed from here.
			if (configData == null || "".equals(configData)) {
				pendingRequests++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllNoteConfigData(context, SplashActivity.this, false);
			} else {
				if (!isNoteConfig) {
					VelvizaGlobalConfigData.noteConfigData.setNoteConfigData(configData);
					VelvizaGlobalConfigData.noteConfigData.setNoteConfigDataValues(configData, context);
					isNoteConfig = true;
				}
			}

			// Customer configuration details.
			if (AppConstants.implementedApps.contains(getResources().getString(R.string.customers_string))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllCustomerConfigData(context, SplashActivity.this, false);
				} else {
					if (!isCustomerConfig) {
						VelvizaGlobalConfigData.customerConfigData.setCustomerConfigData(configData);
						VelvizaGlobalConfigData.customerConfigData.setCustomerConfigDataValues(context, configData);
						isCustomerConfig = true;
					}
				}
			}

			// Contact configuration details.
			if (AppConstants.implementedApps.contains(getResources().getString(R.string.contacts_string))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_CONTACTS, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllContactConfigData(context, SplashActivity.this, false);
				} else {
					if (!isContactConfig) {
						VelvizaGlobalConfigData.contactConfigData.setContactConfigData(configData);
						VelvizaGlobalConfigData.contactConfigData.setContactConfigDataValues(context, configData);
						isContactConfig = true;
					}
				}
			}

			// Lead configuration details.
			if (AppConstants.appList.contains(getResources().getString(R.string.leads_string))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_LEADS, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getLeadConfigData(context, SplashActivity.this, false);
				} else {
					if (!isLeadConfig) {
						VelvizaGlobalConfigData.leadConfigData.setLeadConfigData(configData);
						VelvizaGlobalConfigData.leadConfigData.setLeadConfigDataValues(context, configData);
						isLeadConfig = true;
					}
				}
			}

			// Opportunity configuration details.
			if (AppConstants.appList.contains(getResources().getString(R.string.opportunities))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_OPPORTUNITIES, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllOpportunityConfigData(context, SplashActivity.this, false);
				} else {
					if (!isOpportunityConfig) {
						VelvizaGlobalConfigData.opportunityConfigData.setOpportunityConfigData(configData);
						VelvizaGlobalConfigData.opportunityConfigData.setOpportunityConfigDataValues(configData, context);
						isOpportunityConfig = true;
					}
				}

			}

			// Expenses configuration details.
			if (AppConstants.appList.contains(getResources().getString(R.string.expense_report))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllExpensesConfigData(context, SplashActivity.this, false);
				} else {
					if (!isExpenseConfig) {
						VelvizaGlobalConfigData.expenseConfigData.setExpenseConfigData(configData);
						VelvizaGlobalConfigData.expenseConfigData.setExpenseConfigDataValues(configData, context);
						isExpenseConfig = true;
					}
				}

			}

			// Invoice configuration details.
			if (AppConstants.appList.contains(getResources().getString(R.string.invoice))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllInvoiceConfigData(context, SplashActivity.this, false);
				} else {
					if (!isInvoiceConfig) {
						VelvizaGlobalConfigData.invoiceConfigData.setInvoiceConfigData(configData);
						VelvizaGlobalConfigData.invoiceConfigData.setInvoiceConfigDataValues(configData, context);
						isInvoiceConfig = true;
					}
				}
			}

			if (AppConstants.appList.contains(getResources().getString(R.string.cases))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_CASES, Long.parseLong(firmId), "config_data");
				// configData is non-null at this point, so isEmpty() is the same test as the
				// empty-string checks used for the other modules.
				if (configData == null || configData.isEmpty()) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllCasesConfigData(context, SplashActivity.this, false);
				} else {
					if (!isCaseConfig) {
						// Cases apply only the values setter; no raw config setter is called for
						// this module.
						VelvizaGlobalConfigData.casesConfigData.setCasesConfigDataValues(context, configData);
						isCaseConfig = true;
					}
				}
			}

			if (AppConstants.appList.contains(getResources().getString(R.string.estimates))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ESTIMATES, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllEstimatesConfigData(context, SplashActivity.this, false);
				} else {
					if (!isEstimateConfig) {
						VelvizaGlobalConfigData.estimateConfigData.setEstimateConfigData(configData);
						VelvizaGlobalConfigData.estimateConfigData.setEstimateConfigDataValues(configData, context);
						isEstimateConfig = true;
					}
				}
			}

			if (AppConstants.appList.contains(getResources().getString(R.string.work_orders))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_WORKODERS, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllWorkOrderConfig(context, SplashActivity.this, false);
				} else {
					if (!isWorkOrderConfig) {
						VelvizaGlobalConfigData.workOrderConfigData.setWorkOrderConfigData(configData);
						VelvizaGlobalConfigData.workOrderConfigData.setWorkOrderConfigDataValues(configData, context);
						isWorkOrderConfig = true;
					}
				}
			}

			// Activity configuration details.
			if (AppConstants.appList.contains(getResources().getString(R.string.activities_string))) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId), "config_data");
				if (configData == null || "".equals(configData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getActivityConfigData(context, SplashActivity.this, false);
				} else {
					if (!isActivityConfig) {
						VelvizaGlobalConfigData.activityConfigData.setActivityConfigData(configData, false);
						isActivityConfig = true;
					}
				}

				// Labels are a separate label_data column of the same activities row, so config
				// and labels are checked and fetched independently.
				String labelData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId), "label_data");
				if (labelData == null || "".equals(labelData)) {
					pendingRequests++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getActivitiesTagsList(context, false, this);
				} else {
					if (!isActivityLabel) {
						VelvizaGlobalConfigData.activityConfigData.setActivityTagsData(labelData);
						isActivityLabel = true;
					}
				}
			}

		}
		// When everything came from local storage no reply arrives to open home, so it is opened
		// here; unlike updateAPICount, this path does not finish the splash.
		if(pendingRequests == 0) {
			PageNavigation.showHome(SplashActivity.this);
		}
	}
	
	/**
	 * Async call to get user sub ordinate details from server.
	 * 
	 */
	private void getSubOrdinates() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "dao/employee?a=getSubOrdinates&ac=common", params, this, "post", "getSubOrdinates", false);
	}

	/**
	 * Parse the sub ordinates json data to get the below employees and its children data.
	 * @param subOrdinatesHelper SubOrdinates table handler object.
	 * @param subOrdinates Employees json array data.
	 * @param parentEmployeeId Reporting/Parent Employee Id
	 */
	private void setSubOrdinates(SubOrdinatesHelper subOrdinatesHelper, JSONArray subOrdinates, String parentEmployeeId) {
		// Walks the tree depth-first, storing each employee's subList before the employee and
		// passing the employee's id as the children's parent id; top-level entries get a null
		// parent. Example: [{employeeId 7, subList [{employeeId 9}]}] inserts 9 with parent "7",
		// then 7 with parent null.
		JSONObject subOrdinate;
		// One ContentValues per call is reused and cleared before each row; a recursive call
		// builds its own, so the children cannot overwrite this level's row.
		ContentValues values = new ContentValues();
		for (int subOrdinatesIndex = 0; subOrdinatesIndex < subOrdinates.length(); subOrdinatesIndex++) {
			subOrdinate = subOrdinates.optJSONObject(subOrdinatesIndex);
			// optInt gives 0 and optString gives an empty string when the field is missing, so
			// such rows are still inserted.
			int employeeId = subOrdinate.optInt("employeeId");
			String firstName = subOrdinate.optString("firstName");
			String lastName = subOrdinate.optString("lastName");
			JSONArray subList = subOrdinate.optJSONArray("subList");
			if(subList != null && subList.length() > 0) {
				// Recursion runs only when subList is present and non-empty; leaf employees skip
				// it.
				setSubOrdinates(subOrdinatesHelper, subList, String.valueOf(employeeId));
			}
			values.clear();
			values.put("employee_id", employeeId);
			values.put("first_name", firstName);
			values.put("last_name", lastName);
			values.put("parent_employee_id", parentEmployeeId);
			subOrdinatesHelper.insertSubOrdinates(values);
		}
	}

	/**
	 * Fetches address formats; the reply under the getAddress key is parsed by setAddressData,
	 * which fills the country table.
	 */
	public void getAddress() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "commonservlet?a=getAddress&ac=common", params, this, "post", "getAddress", false);
	}

	/**
	 * Each entry of appComAddressFormat.countryList is mapped by Gson onto AppComCountry and added
	 * to the country table, and the shared list is then reread from the table. Without
	 * appComAddressFormat or countryList, nothing is stored and the shared list is left unchanged.
	 */
	private void setAddressData(String response) throws JSONException {
		CountryDBHandler countryDbHandler = new CountryDBHandler();
		JSONObject addressData = new JSONObject(response);
		JSONObject addressFormat = null;
		if(addressData.has("appComAddressFormat")) {
			addressFormat = addressData.getJSONObject("appComAddressFormat");
		}
		if (addressFormat != null && addressFormat.has("countryList") && addressFormat.getJSONArray("countryList") != null) {
			JSONArray countryListData = addressFormat.getJSONArray("countryList");
			Gson gson = new Gson();
			for (int k = 0; k < countryListData.length(); k++) {
				JSONObject countryObject = countryListData.getJSONObject(k);
				// Gson fills AppComCountry by matching JSON field names to its fields.
				AppComCountry appComCountry = gson.fromJson(countryObject.toString(), AppComCountry.class);
				countryDbHandler.addCountry(appComCountry);
			}
			defaultConstants.setCountryList(countryDbHandler.getAllCountries());
		}

	}

	/**
	 * Fetches common app content as a GET; the reply is stored raw on the shared constants under
	 * the getCommonContent case.
	 */
	private void getCommonContent() {
		String url = "dao/appsservlet?a=getCommonContent&ac=common";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url, params, this, "get", "getCommonContent", false);
	}

	/**
	 * onHttpResponse() called after completed the Async Http request call.
	 * 
	 * @param responseString
	 *            response from server as String.
	 * @param fromObject
	 *            caller object from which request call made.
	 * @throws java.text.ParseException
	 *             Throw if any parsing exception occurs.
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
		// Every reply, data or error, counts down one pending request; the guard keeps the counter
		// from going below zero.
		if(pendingRequests > 0) {
			pendingRequests--;
		}
		// A null or empty response only counts down: no flag is set and home is not opened from
		// this call.
		if (!(responseString == null || "".equals(responseString))) {
			// These five strings are error markers, not data; any of them fails the pass and shows
			// the retry panel instead of being parsed.
			if ("NetworkError".equals(responseString) || "500".equals(responseString) || "404".equals(responseString) || "503".equals(responseString) || "Connection Timeout".equals(responseString)) {
				hasRequestFailed = true;
				showRetryView(responseString);
				ProgressOverlay.removeProgress();
			} else {
				// Set false only by the access and plan branches that finish the splash, so the
				// home check at the end does not fire after finish().
				boolean hasMobileAccess = true;
				switch (fromObject) {
					// Module cases share one pattern: update the firm's row, insert one when the
					// update touched no row, pass the config to a sort helper where the module has
					// one, apply it to the static holder and set the flag.
					case "getAllCustomerConfigData":
						ConfigDBHandler configDBHandler = new ConfigDBHandler();
						String firmId = defaultConstants.getFirmId();
						ContentValues values = new ContentValues();
						values.put("config_data", responseString);
						int count = configDBHandler.updateConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId), values);
						// An update count of zero means no row exists yet for this object and
						// firm, so setConfigData creates it.
						if (count == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId), responseString);
						}

						ListSortHelper listSortHelper = new CustomerListSortHelper(context);
						listSortHelper.updateSortColumns(responseString, AppConstants.OBJECT_CUSTOMERS);
						VelvizaGlobalConfigData.customerConfigData.setCustomerConfigData(responseString);
						VelvizaGlobalConfigData.customerConfigData.setCustomerConfigDataValues(context, responseString);
						isCustomerConfig = true;
						break;

					case "getAllContactConfigData":
						configDBHandler = new ConfigDBHandler();
						String contactsFirmId = defaultConstants.getFirmId();
						ContentValues contactValues = new ContentValues();
						contactValues.put("config_data", responseString);
						int custCount = configDBHandler.updateConfigData(AppConstants.OBJECT_CONTACTS, Long.parseLong(contactsFirmId), contactValues);
						if (custCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_CONTACTS, Long.parseLong(contactsFirmId), responseString);
						}

						listSortHelper = new ContactListSortHelper(context);
						listSortHelper.updateSortColumns(responseString, AppConstants.OBJECT_CONTACTS);
						VelvizaGlobalConfigData.contactConfigData.setContactConfigData(responseString);
						VelvizaGlobalConfigData.contactConfigData.setContactConfigDataValues(context, responseString);
						isContactConfig = true;
						break;

					case "getLeadConfigData":
						configDBHandler = new ConfigDBHandler();
						String leadsFirmId = defaultConstants.getFirmId();
						ContentValues leadValues = new ContentValues();
						leadValues.put("config_data", responseString);
						custCount = configDBHandler.updateConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(leadsFirmId), leadValues);
						if (custCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(leadsFirmId), responseString);
						}

						listSortHelper = new LeadListSortHelper(context);
						listSortHelper.updateSortColumns(responseString, AppConstants.OBJECT_LEADS);
						VelvizaGlobalConfigData.leadConfigData.setLeadConfigData(responseString);
						VelvizaGlobalConfigData.leadConfigData.setLeadConfigDataValues(context, responseString);
						isLeadConfig = true;
						break;

					case "getAllOpportunityConfigData":

						configDBHandler = new ConfigDBHandler();
						String opportunityFirmId = defaultConstants.getFirmId();
						ContentValues oppValues = new ContentValues();
						oppValues.put("config_data", responseString);
						custCount = configDBHandler.updateConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long.parseLong(opportunityFirmId), oppValues);
						if (custCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long.parseLong(opportunityFirmId), responseString);
						}

						listSortHelper = new OpportunitySortHelper(context);
						listSortHelper.updateSortColumns(responseString, AppConstants.OBJECT_OPPORTUNITIES);
						VelvizaGlobalConfigData.opportunityConfigData.setOpportunityConfigData(responseString);
						VelvizaGlobalConfigData.opportunityConfigData.setOpportunityConfigDataValues(responseString, context);
						isOpportunityConfig = true;
						break;

					case "getAllCasesConfigData":

						configDBHandler = new ConfigDBHandler();
						String caseFirmId = defaultConstants.getFirmId();
						ContentValues caseValues = new ContentValues();
						caseValues.put("config_data", responseString);
						custCount = configDBHandler.updateConfigData(AppConstants.OBJECT_CASES, Long.parseLong(caseFirmId), caseValues);
						if (custCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_CASES, Long.parseLong(caseFirmId), responseString);
						}
						VelvizaGlobalConfigData.casesConfigData.setCasesConfigDataValues(context, responseString);
						listSortHelper = new CasesListSortHelper(context);
						listSortHelper.updateSortColumns(responseString, AppConstants.OBJECT_CASES);
						isCaseConfig = true;
						break;

					case "getAllExpensesConfigData":

						configDBHandler = new ConfigDBHandler();
						String expenseFirmId = defaultConstants.getFirmId();
						ContentValues expenseValues = new ContentValues();
						expenseValues.put("config_data", responseString);
						custCount = configDBHandler.updateConfigData(AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(expenseFirmId), expenseValues);
						if (custCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(expenseFirmId), responseString);
						}
						VelvizaGlobalConfigData.expenseConfigData.setExpenseConfigData(responseString);
						VelvizaGlobalConfigData.expenseConfigData.setExpenseConfigDataValues(responseString, context);
						isExpenseConfig = true;

						break;

					case "getAllInvoiceConfigData":

						configDBHandler = new ConfigDBHandler();
						String invoiceFirmId = defaultConstants.getFirmId();
						ContentValues invoiceValues = new ContentValues();
						invoiceValues.put("config_data", responseString);
						custCount = configDBHandler.updateConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(invoiceFirmId), invoiceValues);
						if (custCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(invoiceFirmId), responseString);
						}
						VelvizaGlobalConfigData.invoiceConfigData.setInvoiceConfigData(responseString);
						VelvizaGlobalConfigData.invoiceConfigData.setInvoiceConfigDataValues(responseString, context);
						isInvoiceConfig = true;
						break;

					case "getAllEstimateConfigData":

						configDBHandler = new ConfigDBHandler();
						String estimateFirmId = defaultConstants.getFirmId();
						ContentValues estimateValues = new ContentValues();
						estimateValues.put("config_data", responseString);
						custCount = configDBHandler.updateConfigData(AppConstants.OBJECT_ESTIMATES, Long.parseLong(estimateFirmId), estimateValues);
						if (custCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_ESTIMATES, Long.parseLong(estimateFirmId), responseString);
						}
						VelvizaGlobalConfigData.estimateConfigData.setEstimateConfigData(responseString);
						VelvizaGlobalConfigData.estimateConfigData.setEstimateConfigDataValues(responseString, context);
						isEstimateConfig = true;
						break;

					case "getAllWorkOrderConfigData":

						configDBHandler = new ConfigDBHandler();
						String workOrderFirmId = defaultConstants.getFirmId();
						ContentValues workOrderValues = new ContentValues();
						workOrderValues.put("config_data", responseString);
						custCount = configDBHandler.updateConfigData(AppConstants.OBJECT_WORKODERS, Long.parseLong(workOrderFirmId), workOrderValues);
						if (custCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_WORKODERS, Long.parseLong(workOrderFirmId), responseString);
						}
						VelvizaGlobalConfigData.workOrderConfigData.setWorkOrderConfigData(responseString);
						VelvizaGlobalConfigData.workOrderConfigData.setWorkOrderConfigDataValues(responseString, context);
						isWorkOrderConfig = true;

						break;

					// Task configuration assignment.
					case "getAllTaskConfigData":
						// Task, event, call log, follow-up and note configs are kept in the
						// activity config table rather than the module config table.
						ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
						String taskFirmId = defaultConstants.getFirmId();
						ContentValues taskValues = new ContentValues();
						taskValues.put("config_data", responseString);
						custCount = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(taskFirmId), taskValues);
						if (custCount == 0) {
							activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(taskFirmId), responseString);
						}
						VelvizaGlobalConfigData.taskConfigData.setTaskConfigData(responseString);
						VelvizaGlobalConfigData.taskConfigData.setTaskConfigDataValues(responseString, context);
						isTaskConfig = true;
						break;

					// Event configuration assignment.
					case "getAllEventConfigData":
						activityConfigDBHandler = new ActivityConfigDBHandler();
						String eventFirmId = defaultConstants.getFirmId();
						ContentValues eventValues = new ContentValues();
						eventValues.put("config_data", responseString);
						custCount = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(eventFirmId), eventValues);
						if (custCount == 0) {
							activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(eventFirmId), responseString);
						}
						VelvizaGlobalConfigData.eventConfigData.setEventConfigData(responseString);
						VelvizaGlobalConfigData.eventConfigData.setEventConfigDataValues(responseString, context);
						isEventConfig = true;
						break;

					// CallLog configuration assignment.
					case "getAllCalllogConfigData":
						activityConfigDBHandler = new ActivityConfigDBHandler();
						String callLogFirmId = defaultConstants.getFirmId();
						ContentValues callLogValues = new ContentValues();
						callLogValues.put("config_data", responseString);
						custCount = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(callLogFirmId), callLogValues);
						if (custCount == 0) {
							activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(callLogFirmId), responseString);
						}
						VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigData(responseString);
						VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigDataValues(responseString, context);
						isCallLogConfig = true;
						break;

					// Followup configuration assignment.
					case "getAllFollowupConfigData":
						activityConfigDBHandler = new ActivityConfigDBHandler();
						String followUpFirmId = defaultConstants.getFirmId();
						ContentValues followUpValues = new ContentValues();
						followUpValues.put("config_data", responseString);
						custCount = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(followUpFirmId), followUpValues);
						if (custCount == 0) {
							activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(followUpFirmId), responseString);
						}
						VelvizaGlobalConfigData.followupConfigData.setFollowupConfigData(responseString);
						VelvizaGlobalConfigData.followupConfigData.setFollowupConfigDataValues(responseString, context);
						isFollowUpConfig = true;
						break;

					// Note configuration assignment.
					case "getAllNoteConfigData":
						activityConfigDBHandler = new ActivityConfigDBHandler();
						String noteFirmId = defaultConstants.getFirmId();
						ContentValues noteValues = new ContentValues();
						noteValues.put("config_data", responseString);
						custCount = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(noteFirmId), noteValues);
						if (custCount == 0) {
							activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(noteFirmId), responseString);
						}
						VelvizaGlobalConfigData.noteConfigData.setNoteConfigData(responseString);
						VelvizaGlobalConfigData.noteConfigData.setNoteConfigDataValues(responseString, context);
						isNoteConfig = true;
						break;

					// Activity configuration assignment.
					case "getActivityConfigData":
						configDBHandler = new ConfigDBHandler();
						String activityFirmId = defaultConstants.getFirmId();
						ContentValues activityValues = new ContentValues();
						activityValues.put("config_data", responseString);
						int conCount = configDBHandler.updateConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(activityFirmId), activityValues);
						if (conCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(activityFirmId), responseString);
						}
						VelvizaGlobalConfigData.activityConfigData.setActivityConfigData(responseString, false);
						isActivityConfig = true;
						break;

					// Activity Label configuration assignment.
					case "getTags_6":
						// The label reply is written to the label_data column of the activities
						// row; if no row exists, it is inserted through setConfigData.
						configDBHandler = new ConfigDBHandler();
						String labelFirmId = defaultConstants.getFirmId();
						ContentValues tagsValues = new ContentValues();
						tagsValues.put("label_data", responseString);
						conCount = configDBHandler.updateConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(labelFirmId), tagsValues);
						if (conCount == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(labelFirmId), responseString);
						}
						VelvizaGlobalConfigData.activityConfigData.setActivityTagsData(responseString);
						isActivityLabel = true;
						break;

					case "getCommonContent":
						// Common content is stored on the shared constants as the raw response
						// string.
						defaultConstants.setAppCommonContent(responseString);
						isCommonContentCompleted = true;
						break;

					case "getAddress":
						setAddressData(responseString);
						isAddress = true;
						break;

					case "getSubOrdinates":
						// Perform Sub Ordinates data set up.
						JSONArray subOrdinates = new JSONArray(responseString);
						SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
						// The table is emptied before reinsertion, so stored rows reflect only the
						// latest reply.
						subOrdinatesHelper.deleteAllSubOrdinatesDetails();
						setSubOrdinates(subOrdinatesHelper, subOrdinates, null);
						isSubOrdinatesCompleted = true;
						break;

					// Activity View assignment.
					case "getActivityViews":
						commonUtil.setActivityViews(responseString);
						// Session data is stored once the activity views have been applied.
						AppUtil.storeSessionData(SplashActivity.this);
						isActivityView = true;
						break;

					// Assignment of User setting details.
					case "getUserData":
						JSONObject userDataObject = new JSONObject(responseString);
						// The parsed user settings are saved through the common util; a reply that
						// is not a JSON object throws JSONException here.
						commonUtil.saveUserData(userDataObject);
						isGetUserDataCompleted = true;
						break;

					case "getAccessForFeature":
						// The Y test runs first, so a reply containing both letters counts as
						// granted. Sending the plan check here raises the counter back above zero
						// before the home check below, so home cannot open between stages.
						if (responseString.contains("Y")) {
							defaultConstants.setAccessFeatures("Y");
							isGetAccessForFeatureCompleted = true;
							checkPlanAlert();
						} else if (responseString.contains("N")) {
							// Denied access finishes the splash and shows the warning with "N";
							// hasMobileAccess stops the home check below.
							hasMobileAccess = false;
							ProgressOverlay.removeProgress();
							finish();
							PageNavigation.showWarningMessage(SplashActivity.this, "N");
						}
						break;

					case "getPlanAlert":
						JSONObject planData = new JSONObject(responseString);
						// getString throws JSONException when showPlanAlert is missing, while
						// optLong yields 0 for a missing daystoexpire, which falls in the blocking
						// range.
						String showAlert = planData.getString("showPlanAlert");
						long daysToExpire = planData.optLong("daystoexpire");
						// Startup stops unless the alert flag is exactly "NO" or the plan has more
						// than 5 days left. Examples: "YES" with 3 days blocks; "YES" with 10 days
						// continues; "NO" with 0 days continues.
						if(!"NO".equals(showAlert) && daysToExpire <= 5) {
							hasMobileAccess = false;
							ProgressOverlay.removeProgress();
							finish();
							PageNavigation.showWarningMessage(SplashActivity.this, null);
						}
						else {
							isGetPlanAlertCompleted = true;
							// setAllConfigDetails raises the counter for each missing load before
							// the check below runs; if nothing is missing, it opens home itself.
							setAllConfigDetails();
						}
						break;

				}

				// Home opens only once the last outstanding reply is in, no branch blocked access,
				// and no error marker arrived in this pass.
				if (pendingRequests == 0 && hasMobileAccess && !hasRequestFailed) {
					PageNavigation.showHome(SplashActivity.this);
				}

			}

		}
	}

	/**
	 * onPause() called when Activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to AppAnalyticsUtil, paired with the resume report in onResume.
		AppAnalyticsUtil.activityPaused();
	}

	/**
	 * onResume() called when activity is resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to AppAnalyticsUtil, matching the pause report in onPause.
		AppAnalyticsUtil.activityResumed();
	}

}
