/*
 * Runs the sign-up step where a new user names a business, picks its country and time zone and
 * adds a phone number, then creates the firm and signs in. Every server call is asynchronous and
 * reports back through onHttpResponse, which switches on a tag string. The country list loads
 * first, then a lookup by IP preselects a country, and each country selection fetches that
 * country's time zones. Tapping done validates the form and posts the firm details; a successful
 * reply triggers a login request whose session key and ids are stored before the splash page
 * opens. Spinner positions survive recreation through the saved instance state and are applied
 * once the matching list arrives.
 */
package com.velviza.velviza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.TimeZones;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class BusinessRegistration
 * <p/>
 * This class is used to call needed details for the registration page.
 */
public class BusinessRegistration extends AppCompatActivity implements OnHttpResponse,
        OnAlertResponse {

    /**
     * Getting executed business registration activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from an integer resource, so it can vary with resource qualifiers
        // instead of being fixed in code.
        this.setRequestedOrientation(getResources().getInteger(R.integer.orientation));
        setContentView(R.layout.business_registration);
        // initPage must run after setContentView because it looks up views by id in this layout.
        initPage();
    }

    /**
     * variable for AppCommonUtil
     */
    private AppCommonUtil commonUtil;

    /**
     * List for countries
     */
    private List<AppComCountry> appComCountries = null;

    /**
     * list for Timezones
     */
    private List<TimeZones> timezoneList = null;

    /**
     * Variable for returning current context
     */
    private Context context = null;

    /**
     * Logger instance
     */
    private MessageLogger logger;

    /**
     * Variable for getting defaultConstants constants
     */
    private DefaultConstants defaultConstants;

    /**
     * EditText field for business name
     */
    private EditText businessName;

    /**
     * Spinner for country location
     */
    private Spinner location;

    /**
     * Spinner for Time zone
     */
    private Spinner timezones;

    /**
     * Stays disabled until a time zone list has loaded, and is disabled again while a firm is
     * being created.
     */
    private Button doneBusinessProfile;

    /**
     * Read from the launching intent. The email and password are sent again in the login request
     * once the firm exists, and the plan code goes with the firm creation request.
     */
    private String regEmail, regUserId, regPassword, planCode;

    /**
     * Saved spinner positions for business location and time zone
     */
    private int locationPos, timezonePos;

    /**
     * Set by createNewFirm so that a late time zone reply does not re-enable the done button. It
     * is cleared only when the firm reply cannot be parsed.
     */
    private boolean isCreateFirmCalled = false;
    /**
     * Guards the done button against repeated taps. The first tap clears it, and it is restored
     * only after a validation alert is dismissed or the firm reply fails to parse.
     */
    private boolean isClickable = true;

    /**
     * @return : void
     * <p/>
     * This method initialize all the views which is used in UI
     */
    private void initPage() {
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        final EditText phoneNumber = (EditText) findViewById(R.id.phone_number);
        final Intent intent = getIntent();
        // The names are kept as final locals because the click listener below captures them; they
        // are not stored as fields.
        final String regFirstName = intent.getStringExtra("regFirstName");
        final String regLastName = intent.getStringExtra("regLastName");
        doneBusinessProfile = (Button) findViewById(R.id.done_action);
        // The button is enabled later by the time zone reply, the earliest point at which both
        // spinners hold data.
        doneBusinessProfile.setEnabled(false);

        businessName = (EditText) findViewById(R.id.business_name_string);

        location = (Spinner) findViewById(R.id.location_spinner);
        timezones = (Spinner) findViewById(R.id.select_time_zone_spinner);

        regEmail = intent.getStringExtra("regEmailId");
        regUserId = intent.getStringExtra("userId");
        regPassword = intent.getStringExtra("regPassword");
        planCode = intent.getStringExtra("planCode");
        context =  BusinessRegistration.this;
        commonUtil = new AppCommonUtil(context);
        // Enabled only once a country's time zones have loaded.
        timezones.setEnabled(false);
        String signUp = getResources().getString(R.string.sign_up_string);
        String businessInfo = getResources().getString(R.string.business_info);
        AppAnalyticsUtil.setAnalytics(signUp + ": " + businessInfo);
        // Starts the request chain; every later step is driven from onHttpResponse.
        getLocations();

        doneBusinessProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a tap made while the flag is set does any work. The flag is cleared at the
                // end of the handler even when validation fails, and onAlertResponse sets it
                // again.
                if (isClickable) {
                    doneBusinessProfile.setEnabled(false);
                    doneBusinessProfile.setClickable(false);
                    // Index 0 is the placeholder with an empty id, so choosing nothing is caught
                    // by the empty-id checks below. Ids missing from the server reply are stored
                    // as a single space, which passes those checks.
                    int countryPosition = location.getSelectedItemPosition();
                    AppComCountry appComCountry = appComCountries
                            .get(countryPosition);
                    String countryId = appComCountry.getCountryId();
                    String business = businessName.getText().toString().trim();
                    String phone = phoneNumber.getText().toString().trim();

                    int timezonePosition = timezones.getSelectedItemPosition();
                    // timezoneList is built by the time zone reply, the same step that enables
                    // this button.
                    TimeZones timezone = timezoneList.get(timezonePosition);
                    String timezoneId = timezone.getTimezoneId();

                    // Each failed check shows an alert tagged MandatoryCheck and passes the
                    // offending view, so onAlertResponse can re-enable the button and move focus
                    // to that field.
                    if ("".equals(business)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert",
                                "Please enter the business name.", 1,
                                BusinessRegistration.this,
                                "MandatoryCheck", 0, businessName);
                        return;
                    }
                    if ("".equals(countryId)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert",
                                "Please choose business location.", 1,
                                BusinessRegistration.this, "MandatoryCheck", 0, location);
                        return;
                    }
                    if ("".equals(timezoneId)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert",
                                "Please choose time zone.", 1,
                                BusinessRegistration.this,
                                "MandatoryCheck", 0, timezones);
                        return;
                    }
                    try {
                        JSONObject businessInfo = new JSONObject();
                        // The country and time zone ids are each sent under two keys; dropping
                        // either changes the request body.
                        businessInfo.put("businessName", business);
                        businessInfo.put("emailId", regEmail);
                        businessInfo.put("firstName", regFirstName);
                        businessInfo.put("lastName", regLastName);
                        businessInfo.put("location", countryId);
                        businessInfo.put("timezone", timezoneId);
                        businessInfo.put("businessLocationId", countryId);
                        businessInfo.put("businessTimeZoneId", timezoneId);
                        businessInfo.put("phone", phone);
                        // userId is added only when the intent carried a non-empty value.
                        if (regUserId != null && !"".equals(regUserId)) {
                            businessInfo.put("userId", regUserId);
                        }

                        createNewFirm(businessInfo);
                    } catch (JSONException e) {
                        logger.log("BusinessRegistration", "onCreateView :: doneBusinessProfile : onClick", e.getMessage());
                    }
                }
                // Runs for every tap, including taps blocked by validation, so a blocked tap still
                // locks the button until the alert callback.
                isClickable = false;
            }
        });

        location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                // Fires on every selection, including index 0 whose id is empty. Each call sends a
                // new time zone request for that country.
                AppComCountry appComCountry = appComCountries.get(position);
                getTimeZoneByCountryId(appComCountry.getCountryId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * @return void
     *          Get the Time zone based on Country -- Async Method
     */
    private void getTimeZoneByCountryId(final String countryId) {
        // Posts the country id; the reply comes back tagged timeZoneByCountryId.
        String url = "dao/signup?a=getTimezonesByCoutryId";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("countryId", countryId));
        commonUtil.callApiWithoutSession(context, url, params, BusinessRegistration.this, "post",
                "timeZoneByCountryId", false);
    }

    /**
     * @return void
     * Get the location by ip  -- Async Method
     */
    private void getLocationByIp() {
        // A GET with no parameters. The reply body is compared directly against the country ids in
        // the loaded list.
        String url = "dao/signup?a=getIpToCountry";
        commonUtil.callApiWithoutSession(context,url,null,BusinessRegistration.this,"get",
                "LocationByIp",false);
    }

    /**
     * @return void
     * Get the locations  -- Async Method
     */
    private void getLocations(){
        // The reply is tagged Location and builds the country spinner.
        String url = "dao/signup?a=getLocations";
        commonUtil.callApiWithoutSession(context,url,null,BusinessRegistration.this,"get",
                "Location",false);
    }

    /**
     * @param JsonObject : businessInfo
     * @return void
     * Create new firm  -- Async Method
     */
    public void createNewFirm(JSONObject businessInfo) {
        // bundleIds is sent as a one-element JSON array serialized to a string.
        JSONArray bundleData = new JSONArray();
        bundleData.put(1000);
		String version = null;
		// If the package lookup fails, version stays null and the registration source ends in the
		// text null, because Java string concatenation writes a null reference that way.
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String url = "dao/signup?a=useUnAssignedFirm";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("firmDetails",
                businessInfo.toString()));
        params.add(new VelvizaNameValuePair("bundleIds", bundleData.toString()));
        params.add(new VelvizaNameValuePair("planCode", planCode));
		params.add(new VelvizaNameValuePair("registrationSource", "mobile_velviza_invoices_android_"+version));
		// Set before the call so that any time zone reply arriving meanwhile leaves the button
		// disabled.
		isCreateFirmCalled = true;
		doneBusinessProfile.setEnabled(false);
        // Uses the overload that takes an extra numeric argument, unlike the other calls here. The
        // reply is tagged CreateFirm.
        commonUtil.callApiWithoutSession(context, url, params, BusinessRegistration.this, "post",
				"CreateFirm", false, 360000);
    }

    /**
     * @param String : responseString
     * @param String : fromObject
     * @return void
     * Asynchronous method will call back from http server
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) {
        // A null response is ignored for every tag, so no alert appears and the button keeps its
        // current state.
        if (responseString != null) {
            if ("Location".equals(fromObject)) {
                try {
                    // The list is rebuilt on each reply. Index 0 is always the placeholder with an
                    // empty id, which the click validation relies on.
                    appComCountries = new ArrayList<>();
                    JSONArray countryJson = new JSONArray(responseString);
                    AppComCountry selectCountry = new AppComCountry();
                    selectCountry.setCountryId("");
                    selectCountry.setCountryName("Please Choose");
                    appComCountries.add(selectCountry);
                    for (int i = 0; i < countryJson.length(); i++) {
                        JSONObject countryData = countryJson.getJSONObject(i);
                        AppComCountry appComCountry = new AppComCountry();
                        // Missing fields default to a single space rather than an empty string.
                        appComCountry.setCountryCode(countryData
                                .has("countryCode") ? countryData.getString("countryCode") : " ");
                        appComCountry.setCountryId(countryData
                                .has("countryId") ? countryData.getString("countryId") : " ");
                        appComCountry.setCountryName(countryData
                                .has("countryName") ? countryData
                                .getString("countryName") : " ");
                        appComCountries.add(appComCountry);
                    }

                    AppCommonUtil.CountryList countryList = commonUtil.new CountryList(context,
                            android.R.layout.simple_spinner_item, appComCountries);
                    location.setAdapter(countryList);

                    // A restored position is applied once and then cleared; otherwise the country
                    // is guessed from the IP lookup. Because 0 means nothing was saved, a saved
                    // placeholder selection also triggers the IP lookup.
                    if (locationPos != 0) {
                        location.setSelection(locationPos);
                        locationPos = 0;
                    } else {
                        getLocationByIp();
                    }
                } catch (JSONException e) {
                    logger.log("BusinessRegistration", "onHttpResponse :: Location", e.getMessage());
                }
            } else if ("LocationByIp".equals(fromObject)) {
                // Starts at 1 to skip the placeholder. A match selects that country, which fires
                // onItemSelected and so the time zone request. With no match the current selection
                // stays.
                for (int i = 1; i < appComCountries.size(); i++) {
                    AppComCountry appComCountry = appComCountries.get(i);
                    if (appComCountry.getCountryId().equals(responseString)) {
                        location.setSelection(i);
                        break;
                    }
                }
                // Clears the progress overlay once the IP-based guess has been handled.
                ProgressOverlay.removeProgress();

            } else if ("timeZoneByCountryId".equals(fromObject)) {
                try {
                    timezones.setEnabled(true);
                    // The list is rebuilt with the placeholder at index 0, as for countries.
                    timezoneList = new ArrayList<>();
                    JSONArray timeJson = new JSONArray(responseString);
                    TimeZones selectTimeZone = new TimeZones();
                    selectTimeZone.setTimezoneId("");
                    selectTimeZone.setName("Please Choose");
                    timezoneList.add(selectTimeZone);

                    // getRawOffset is the device zone's standard offset in milliseconds, without
                    // daylight saving; for UTC+5:30 it is 19800000. The server's gmtOffset string
                    // must equal that number's text exactly to match.
                    long timeOffset = TimeZone.getDefault().getRawOffset();
                    int position = 0;

                    for (int i = 0; i < timeJson.length(); i++) {
                        JSONObject timePosition = timeJson.getJSONObject(i);
                        TimeZones selectTimeZone1 = new TimeZones();

                        String gmtOffset = "";
                        if (timePosition.has("gmtOffset")) {
                            gmtOffset = timePosition.getString("gmtOffset");
                        }

                        selectTimeZone1.setGmtOffset(gmtOffset);
                        selectTimeZone1
                                .setIsDstSupported(timePosition
                                        .has("isDstSupported") ? timePosition.getString("isDstSupported") : " ");
                        selectTimeZone1.setName(timePosition
                                .has("name") ? timePosition.getString("name") : " ");

                        selectTimeZone1.setShortCode(timePosition
                                .has("shortCode") ? timePosition
                                .getString("shortCode") : " ");
                        selectTimeZone1.setTimeZoneCode(timePosition
                                .has("timeZoneCode") ? timePosition
                                .getString("timeZoneCode") : " ");
                        selectTimeZone1.setTimezoneId(timePosition.has("timezoneId") ?
                                timePosition.getString("timezoneId") : " ");

                        if (gmtOffset.equals(String.valueOf(timeOffset))) {
                            // i + 1 accounts for the placeholder. With several matches the last
                            // one wins; with none, position stays 0 and the placeholder is shown.
                            position = i + 1;
                        }

                        timezoneList.add(selectTimeZone1);
                    }

                    AppCommonUtil.TimeZoneList timezoneListData = commonUtil.new TimeZoneList(context,
                            android.R.layout.simple_spinner_item, timezoneList);
                    timezones.setAdapter(timezoneListData);
                    // A restored time zone position takes precedence over the offset match and is
                    // consumed once.
                    if (timezonePos != 0) {
                        timezones.setSelection(timezonePos);
                        timezonePos = 0;
                    } else {
                        timezones.setSelection(position);
                    }

                    ProgressOverlay.removeProgress();
                    // This is the only place the button is enabled outside the retry paths, and it
                    // is skipped once firm creation has started.
                    if (!isCreateFirmCalled) {
                        doneBusinessProfile.setEnabled(true);
                    }
                } catch (JSONException e) {
                    logger.log("BusinessRegistration", "onHttpResponse :: timeZoneByCountryId", e.getMessage());
                }
            } else if ("CreateFirm".equals(fromObject)) {
                try {
                    // getString throws when objectRefId is missing, which lands in the catch and
                    // resets the button. An empty id instead skips the login request and leaves
                    // the button disabled.
                    JSONObject responseJson = new JSONObject(responseString);
                    String firmId = responseJson.getString("objectRefId");
                    if (firmId != null && firmId.length() != 0) {
                        String url = "https://api.service.example/app/loginservlet?a=login&isExpire=false&generateSessionkey=true&sessionType=mobile";
                        // The afl query parameter is appended only when AppConstants.AFL_CODE is
                        // non-null.
                        if(AppConstants.AFL_CODE != null){
                            url = url + "&afl="+AppConstants.AFL_CODE;
                        }
                        ConnectionList params = new ConnectionList();
                        params.add(new VelvizaNameValuePair("emailId", regEmail));
                        params.add(new VelvizaNameValuePair("password", regPassword));
                        params.add(new VelvizaNameValuePair("firmId", firmId));

                        // Call the asynchronous method which initiates a http
                        // server connection
                        HttpRequest httpRequest = new HttpRequest();
                        // This login goes through HTTPHandlerAsync directly rather than
                        // commonUtil, with a full address instead of a relative dao path. Its
                        // reply is tagged DoneBusiness.
                        httpRequest.setContext(context);
                        httpRequest.setUrl(url);
                        httpRequest.setParam(params);
                        httpRequest.setHttpRequestType(HttpRequestType.POST);
                        httpRequest.setCallBack(BusinessRegistration.this);
                        httpRequest.setCallBackReferenceName("DoneBusiness");
                        new HTTPHandlerAsync().execute(httpRequest);

                    }
                } catch (JSONException e) {
                    logger.log("BusinessRegistration", "onHttpResponse :: CreateFirm", e.getMessage());
                    // Resetting both flags and the button lets the user tap done again to retry
                    // creation.
                    isCreateFirmCalled = false;
                    isClickable = true;
                    doneBusinessProfile.setEnabled(true);
                    doneBusinessProfile.setClickable(true);
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert",
                            "Unable to create the business. Please try again.", 1,
                            null, null, 0, null);
                }
            } else if ("DoneBusiness".equals(fromObject)) {
                try {
                    JSONObject responseJson = new JSONObject(responseString);
                    // responseObject is read before the code check, so a reply without it falls
                    // into the catch block.
                    JSONObject responseObject = responseJson
                            .getJSONObject("responseObject");
                    // Code 0 means success and code 100 shows the server's hint. Any other code
                    // checks the nested message for the authentication text and otherwise falls
                    // back to the top-level message.
                    if (responseJson.getString("responseCode").equals("0")) {
                        String authenticationKey = responseObject
                                .getString("authenticationKey");
                        String firmId = responseObject.getString("firmId");
                        String userId = responseObject.getString("userId");
                        // The session key goes into a static field and the ids into the
                        // DefaultConstants singleton before removeRecOnDiffUser and the splash
                        // page run.
                        VelvizaGlobalConfigData.sessionKey = authenticationKey;
                        defaultConstants.setFirmId(firmId);
                        defaultConstants.setUserId(userId);
                        defaultConstants.setAccessFeatures("N");
                        AppUtil.removeRecOnDiffUser(context, firmId, userId);
                        PageNavigation.showSplash(context, false, true);
                    } else if("100".equals(responseJson.getString("responseCode"))) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context,
                                "Alert",responseObject.getString("hint"), 1,
                                null, null, 0, null);
                    }else if ("Authentication failed".equals(responseObject.getString("responseMessage"))) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context,
                                "Alert", "Authentication failed.", 1,
                                null, null, 0, null);
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context,
                                "Alert",
                                responseJson.getString("responseMessage"), 1, null, null, 0, null);
                    }
                } catch (JSONException e) {
                    logger.log("BusinessRegistration", "onHttpResponse :: DoneBusiness", e.getMessage());
                    AlertDialogUtil alert = new AlertDialogUtil();
                    // Tagged CreateFirm so that pressing the positive button retries sign-in
                    // through SignIn.login with the stored credentials.
                    alert.alertDialogBuilder(context, "Alert",
                            "Unable to sign in. Please try again.", 1,
                            BusinessRegistration.this, "CreateFirm", 0, null);
                }
            }
        }
    }

    /**
     * @param int    : button
     * @param String : fromObj
     * @param View   : view
     * @return void
     * <p/>
     * Call back method for AlertDialogUtil
     */
    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        // MandatoryCheck alerts come only from the validation failures. Re-enabling the button and
        // setting the flag undoes the lock the click handler applied.
        if ("MandatoryCheck".equals(fromObj)) {
            doneBusinessProfile.setEnabled(true);
            doneBusinessProfile.setClickable(true);
            isClickable = true;
            AppCommonUtil.setFocusToField(view);
        } else if("CreateFirm".equals(fromObj) && button == AlertDialog.BUTTON_POSITIVE) {
            SignIn signIn = new SignIn();
            signIn.login(regEmail, regPassword, context, null);
        }
    }

    /**
     * @param Bundle: outState
     * @return : void
     * <p/>
     * Saves the selected spinner positions.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Positions are read at save time and copied into the fields as well as the bundle.
        locationPos = location.getSelectedItemPosition();
        timezonePos = timezones.getSelectedItemPosition();

        outState.putInt("locationPos", locationPos);
        outState.putInt("timezonePos", timezonePos);
    }

    /**
     * @param Bundle: savedInstanceState
     * @return : void
     * Receive the data in this method while restoring the saved instance data
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A default of 0 means nothing was restored. These run after onCreate has sent the country
        // request, and the fields are consumed when the Location and timeZoneByCountryId replies
        // are handled.
        locationPos = savedInstanceState.getInt("locationPos", 0);
        timezonePos = savedInstanceState.getInt("timezonePos", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause so analytics sees each resume and pause of this
        // screen.
        AppAnalyticsUtil.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppAnalyticsUtil.activityPaused();
    }
}
