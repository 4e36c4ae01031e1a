package com.velviza.callstate;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.ContactConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that follows a single call from its start to the return to idle, then looks the call up
 * in the call log and offers a call record page for the matching contact.
 */
public class CallStateService extends Service {

    Context context = null;
    TelephonyManager telephonyManager;
    DefaultConstants defaultConstants;

    AppCommonUtil commonUtil = null;

    boolean isPhoneState = false;
    boolean isRinging = false;

    String mobileNumber;
    String callType;
    String callDuration = "";
    String time = "";

    CallDetailsUtil callUtil;
    boolean isFromVelviza = false;
    long end_time;

    MessageLogger logger;

    String contactDetail;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();

        callUtil = new CallDetailsUtil();
        logger = MessageLogger.getLoggerInstance();
        context = this;
        commonUtil = new AppCommonUtil(context);
        SharedPreferences cache = getSharedPreferences(
                "USER_PREFERENCE", Context.MODE_PRIVATE);
        VelvizaGlobalConfigData.sessionKey = cache.getString("VelvizaSession", "");
        defaultConstants.setFirmId(cache.getString("firmId", ""));
        defaultConstants.setUserId(cache.getString("userId", ""));

        // Only the exact "isFromVelviza" marker sets the flag. The marker is cleared right after,
        // so a later call placed outside the app is not treated as app-initiated.
        if ("isFromVelviza".equals(defaultConstants.getCallType())) {
            isFromVelviza = true;
        }

        defaultConstants.setCallType("");
        stopSelf();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        stopSelf(startId);
        Bundle bundle = intent.getExtras();
        mobileNumber = bundle.getString("number");
        callType = bundle.getString("callType");
        isPhoneState = false;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener stays registered until it sets LISTEN_NONE itself on the return to idle.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * Tracks ringing and off-hook so the idle state can tell a ring that was never answered
     * (isRinging only) from a connected call (isPhoneState).
     */
    PhoneStateListener callStateListener = new PhoneStateListener() {
        long start_time = 0;

        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing resets isPhoneState, so the call counts as connected only once off-hook
            // follows.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // phone ringing...
                isPhoneState = false;
                isRinging = true;

            }
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // call started (this can be outgoing or incoming)
                isPhoneState = true;
                start_time = System.currentTimeMillis();
            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                end_time = System.currentTimeMillis();
                // Either flag unregisters the listener at idle, so each start handles at most one
                // idle transition.
                if (isRinging) {
                    //Stop the Listen.
                    telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
                }
                if (isPhoneState) {

                    //Stop the Listen.
                    telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
                    logger.log("CallStateService", "mobileNumber in onCallStateChanged", mobileNumber);
                    onCallEnd();
                }
            }
        }
    };

    private void onCallEnd() {

        Handler handler = new Handler();
        // The 1000 ms delay gives the call log time to store the finished call before it is
        // queried.
        handler.postDelayed(new Runnable() {

            public void run() {
                String mobileNumber = CallStateService.this.mobileNumber;
                logger.log("CallStateService", "number Incoming", mobileNumber);
                // For outgoing calls the number is replaced by the last outgoing call-log entry.
                // This way the NUMBER filter below matches the form the log stored.
                if ("Outgoing".equals(callType)) {
                    CallStateService.this.mobileNumber = CallLog.Calls.getLastOutgoingCall(context);
                }

                String strNumberOne[] = new String[]{CallStateService.this.mobileNumber};
                // Newest first, so moveToFirst lands on the most recent call with this number.
                String strOrder = CallLog.Calls.DATE + " DESC";

                //The below code will cause a security exception in Android M if the permission is disabled
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED) {
                    Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                            CallLog.Calls.NUMBER + "=? ", strNumberOne, strOrder);

                    if (cursor != null) {
                        boolean isLast = cursor.moveToFirst();
                        if (isLast) {
                            String callduration = cursor.getString(cursor
                                    .getColumnIndex(CallLog.Calls.DURATION));
                            String type = cursor.getString(cursor
                                    .getColumnIndex(CallLog.Calls.TYPE));
                            // A duration of "0" means the call never connected, and such calls are
                            // ignored.
                            if (!"0".equals(callduration)) {
                                String time = cursor.getString(cursor
                                        .getColumnIndex(CallLog.Calls.DATE));
                                String number = defaultConstants.getPhoneNumber();
                                if (number != null) {
                                    // Keeps only digits and '+', so the stored number can be
                                    // matched as a substring of the logged one. For example, "+1
                                    // (555) 010-2000" becomes "+15550102000".
                                    number = AppCommonUtil.replaceAllCharacters(number, "[^0-9+]", "");
                                    logger.log("CallStateService", "numberReplaced", number);
                                } else {
                                    number = "";
                                }

                                // A call placed from the app to the same number opens the record
                                // page directly with the stored object. Every other call goes
                                // through a contact lookup by number.
                                if (isFromVelviza && !"".equals(number) && CallStateService.this.mobileNumber.contains(number)) {
                                    logger.log("CallStateService", "number while calling CommonActivities", number);
                                    String callDate = commonUtil.getDate(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE)), "hh:mm a");

                                    try {
                                        if (callDate != null && !"".equals(callDate)) {
                                            Intent intent = new Intent(context, CallRecordPage.class);
                                            intent.putExtra("objectId", defaultConstants.getFromObjectId());
                                            intent.putExtra("objectRefId", defaultConstants.getFromObjectRefId());
                                            intent.putExtra("objectRefName", defaultConstants.getFromObjectRefName());
                                            intent.putExtra("isFrom", "dialler");
                                            intent.putExtra("durationPeriod", callduration);
                                            intent.putExtra("incomingTime", callDate);
                                            intent.putExtra("callType", type);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplication().startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        logger.log("CallStateService", "Calling CommonActivities", e.getMessage());
                                    }
                                    logger.log("CallStateService", "objectId", defaultConstants.getFromObjectId());
                                    logger.log("CallStateService", "objectRefId", defaultConstants.getFromObjectRefId());
                                    logger.log("CallStateService", "objectRefName", defaultConstants.getFromObjectRefName());
                                    logger.log("CallStateService", "callDuration", callduration);
                                    logger.log("CallStateService", "CallDate", callDate);
                                } else {
                                    if (!"".equals(time) && time != null && type != null) {
                                        getContactListByNumber("", CallStateService.this.mobileNumber, callduration, time, type);
                                        logger.log("CallStateService", "mobileNumber in else if", CallStateService.this.mobileNumber);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, 1000);
    }

    private void isCalllogEnabled(String callduration, String type,
                                  String time) throws JSONException {
        if (VelvizaGlobalConfigData.contactConfigData == null) {
            VelvizaGlobalConfigData.getContactConfigDataInstance();
        }
        // contactDetail must already hold a search response. The AdvancedSearch path stores it
        // just before this call.
        JSONObject contactsObject = new JSONObject(contactDetail);
        int countOfRecords = 0;
        if (contactsObject.has("countOfRecords")) {
            countOfRecords = contactsObject.getInt("countOfRecords");
        }

        // The record page opens only when the search matched at least one contact. A missing count
        // is treated as zero.
        if (countOfRecords != 0) {
            Intent activity = new Intent(context, CallRecordPage.class);
            activity.putExtra("contactDetail", contactDetail);
            activity.putExtra("callType", type);
            activity.putExtra("durationPeriod", callduration);
            activity.putExtra("incomingTime", time);
            activity.putExtra("isFrom", "incoming");
            // NEW_TASK is required to start an activity from a service. MULTIPLE_TASK lets each
            // call open its own task.
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(activity);
        }
    }

    private void getContactConfig(String callduration, String type, String time) {
        String searchURL = "https://api.crm-service.example/app/dao/v6/contacts?a=getConfigData&ac=contacts";
        ConnectionList searchData = new ConnectionList();
        searchData.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        new HttpConnectionUtil(searchURL, searchData, "ContactConfig", null,
                callduration, time, type).execute(new Void[0]);
    }


    /**
     * Sends several spellings of the number so a contact stored in any of them matches. For
     * "+14155550100" the spellings are "+14155550100", "4155550100", "04155550100" and
     * "14155550100".
     */
    private void getContactListByNumber(String actionType, String mobileNumber, String callDuration, String callTime, String type) {
        logger.log("CallStateService", "getContactListByNumber--", mobileNumber);
        this.callDuration = callDuration;
        time = callTime;

        JSONObject searchData = new JSONObject();

        try {
            JSONArray phoneNumberArray = new JSONArray();

            //Adding Number to Array With Country Code
            JSONObject phoneNumberWithCoutryCode = new JSONObject();
            phoneNumberWithCoutryCode.put("phoneNumber", mobileNumber);
            phoneNumberWithCoutryCode.put("phoneType", "Select One");
            phoneNumberWithCoutryCode.put("phoneTypeCode", "-1");
            phoneNumberArray.put(phoneNumberWithCoutryCode);

            //Adding Number to Array without Country Code
            String phoneNumberWithoutCountryCode = removeCountryCode(mobileNumber);
            // The result is empty only for a null number. After a parse failure it equals the
            // input, so the array may hold duplicates.
            if (!"".equals(phoneNumberWithoutCountryCode)) {
                JSONObject phoneNumberWithOutCoutryCode = new JSONObject();
                phoneNumberWithOutCoutryCode.put("phoneNumber", phoneNumberWithoutCountryCode);
                phoneNumberWithOutCoutryCode.put("phoneType", "Select One");
                phoneNumberWithOutCoutryCode.put("phoneTypeCode", "-1");
                phoneNumberArray.put(phoneNumberWithOutCoutryCode);

                //Adding Number to Array starts with Zero
                String phoneNumberStartZero = "0" + phoneNumberWithoutCountryCode;
                JSONObject phoneNumberwithZero = new JSONObject();
                phoneNumberwithZero.put("phoneNumber", phoneNumberStartZero);
                phoneNumberwithZero.put("phoneType", "Select One");
                phoneNumberwithZero.put("phoneTypeCode", "-1");
                phoneNumberArray.put(phoneNumberwithZero);
            }

            mobileNumber = commonUtil.replaceOneCharacter(mobileNumber, "+", "");
            JSONObject phoneNumber = new JSONObject();
            phoneNumber.put("phoneNumber", mobileNumber);
            phoneNumber.put("phoneType", "Select One");
            phoneNumber.put("phoneTypeCode", "-1");
            phoneNumberArray.put(phoneNumber);

            searchData.put("phoneNumbers", phoneNumberArray);
        } catch (JSONException e) {
            logger.log("CallStateService", "onCallEnd", e.getMessage());
        }
        // Without a session key no request is sent and the call is not looked up.
        if (VelvizaGlobalConfigData.getSessionKey() != null && !"".equals(VelvizaGlobalConfigData.getSessionKey())) {
            String requestUrl = "https://api.crm-service.example/app/dao/v6/contacts?a=getAllByAdvancedSearch&ac=contacts&v=1";
            // The retry after a settings update marks itself through the URL.
            if ("SettingUpdated".equals(actionType)) {
                requestUrl = requestUrl + "&actionType=settingsUpdated";
            }
            ConnectionList paramList = new ConnectionList();
            paramList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            paramList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
            paramList.add(new VelvizaNameValuePair("searchData", searchData.toString()));
            // mobileNumber now holds the '+'-stripped form, and that form is what the response
            // handler reuses for a retry.
            if (mobileNumber != null && !"".equals(mobileNumber)) {
                logger.log("CallStateService", "mobileNumber in calling executeHttpCall", mobileNumber);
                executeHttpCall(requestUrl, paramList, "AdvancedSearch", mobileNumber, callDuration, callTime, type);
            }
        }
    }


    /**
     * Parses with an empty default region, so only numbers in international '+' form succeed.
     * Other numbers raise NumberParseException and come back unchanged. Null gives "".
     */
    public String removeCountryCode(String incomingNumber) {
        String phNumber = "";
        if (incomingNumber != null) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // getNationalNumber drops the country code and any leading zero. "+441234567890"
                // gives "1234567890".
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(incomingNumber, "");
                phNumber = String.valueOf(phoneNumber.getNationalNumber());
            } catch (NumberParseException e) {
                phNumber = incomingNumber;
                logger.log("CallStateService", "onCallEnd", e.getMessage());
            }
        }
        return phNumber;
    }

    public void executeHttpCall(String requestUrl, ConnectionList paramList, String fromObject, String mobileNumber,
                                String callDuration, String callTime, String type) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No request is made while offline, and the call is dropped without a retry.
        if (networkInfo != null && networkInfo.isConnected()) {
            HttpConnectionUtil httpUtil = new HttpConnectionUtil(requestUrl, paramList, fromObject, mobileNumber, callDuration, callTime, type);
            httpUtil.execute((Void[]) null);
        }
    }

    /**
     * Runs one POST off the main thread and routes the reply by fromObject in onPostExecute on the
     * main thread.
     */
    private class HttpConnectionUtil extends AsyncTask<Void, Void, String> {
        private final String url;
        private ConnectionList urlParams;
        private String fromObject;
        private String mobileNumber;
        private String callDuration;
        private String time;
        private String type;
        private String responseData;

        public HttpConnectionUtil(String url, ConnectionList params, String fromObject, String mobileNumber,
                                  String callDuration, String time, String type) {
            this.url = url;
            urlParams = params;
            this.fromObject = fromObject;
            this.mobileNumber = mobileNumber;
            this.callDuration = callDuration;
            this.time = time;
            this.type = type;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(url);
            httpRequest.setParam(urlParams);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            Bundle response = HTTPHandler.execute(httpRequest);
            if (response != null) {
                // Only HTTP 200 yields data. Any other status returns null, and onPostExecute then
                // does nothing.
                if (response.getInt("response_code", 0) == 200) {
                    responseData = response.getString("data", null);
                }
            }
            return responseData;
        }

        protected void onPostExecute(String response) {
            if (response != null && !"".equals(response)) {
                if ("ContactConfig".equals(fromObject)) {
                    // Makes sure the shared config holder exists before the response is written
                    // into it.
                    if (VelvizaGlobalConfigData.contactConfigData == null) {
                        VelvizaGlobalConfigData.getContactConfigDataInstance();
                    }
                    ContactConfigData contactConfigData = VelvizaGlobalConfigData.contactConfigData;
                    contactConfigData.setContactConfigData(response);
                    contactConfigData.setContactConfigDataValues(context, response);
                    try {
                        isCalllogEnabled(callDuration, type, time);
                    } catch (JSONException e) {
                        logger.log("CallStateService :: HttpConnectionUtil", "onPostExecute", e.getMessage());
                    }
                } else if ("AdvancedSearch".equals(fromObject)) {
                    try {
                        JSONObject reponseObject = new JSONObject(response);
                        String responseMessage = "";
                        String responseCode = "";
                        if (reponseObject.has("responseMessage")) {
                            responseMessage = reponseObject.getString("responseMessage");
                        }
                        if (reponseObject.has("responseCode")) {
                            responseCode = reponseObject.getString("responseCode");
                        }
                        // Server code "109" with "Settings Updated" clears the cached contact
                        // config and repeats the search with the SettingUpdated action.
                        if ("109".equals(responseCode) && "Settings Updated".equals(responseMessage)) {
                            VelvizaGlobalConfigData.clearContactConfigDataInstance();
                            getContactListByNumber("SettingUpdated", mobileNumber, callDuration, time, type);
                        } else {
                            // Stored before isCalllogEnabled, which parses it from this field.
                            CallStateService.this.contactDetail = response;
                            isCalllogEnabled(callDuration, type, time);
                        }
                    } catch (JSONException e) {
                        logger.log("CallStateService :: HttpConnectionUtil", "onPostExecute", e.getMessage());
                    }
                }
            }

        }

    }
}
