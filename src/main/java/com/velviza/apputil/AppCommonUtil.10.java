package com.velviza.apputil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.velviza.data.States;
import com.velviza.velviza.data.TimeZones;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.velviza.workorder.WorkOrderConstants;
import com.github.mrengineer13.snackbar.SnackBar;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds shared helpers and spinner adapters. Several helpers read the static context, so it must
 * be set before they are used.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    /**
     * Context used by the helpers and adapters.
     * */
    private static Context context;
    private String url;


    /**
     * Fetches the user data for the current session key in the background, then refreshes the home
     * page's navigation drawer.
     */
    public class UserDataAsync extends AsyncTask<Void, Void, Void> {
        VelvizaHomePage velvizaHomePage;
        public UserDataAsync(VelvizaHomePage velvizaHomePage) {
            this.velvizaHomePage = velvizaHomePage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = "https://api.crm-service.example/app/commonservlet?a=getUserData&ac=common";
            Bundle response = null;
            ConnectionList urlParams = new ConnectionList();
            urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            // The request uses the outer class's static context, so that context must be set
            // before this task runs.
            httpRequest.setContext(context);
            httpRequest.setParam(urlParams);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            response = HTTPHandler.execute(httpRequest);

            if (response != null) {
                String data = "";
                // A missing "data" key leaves data as "". new JSONObject("") then throws, and the
                // exception is only logged, so no user data is saved.
                if (response.containsKey("data")) {
                    data = response.getString("data");
                }
                if (data != null) {
                    JSONObject responseJsonObject = null;
                    try {
                        responseJsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        Log.d("AppCommonUtil", "doInBackgroud : " + e.getMessage());
                    }
                    // saveUserData runs only when the response body parsed as a JSON object.
                    if (responseJsonObject != null){
                        saveUserData(responseJsonObject);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(velvizaHomePage != null) {
                velvizaHomePage.refreshNavigationDrawer();
            }
        }
    }

    public  String getLeadRefName(String leaddata){
        JSONObject leadObject = null;
        String leadRefName = "";
        String firstName;
        String lastName;
        String emailAddress = "";
        String phoneNumber = "";
        String fullName;
        JSONArray emailAddresses;
        JSONArray phoneNumbers;
        JSONObject emailObject;
        JSONObject phoneObject;
        // A null or empty lead string, or JSON that fails to parse, returns "" instead of
        // throwing.
        if(leaddata != null && !"".equals(leaddata)){
            try {
                leadObject = new JSONObject(leaddata);
                firstName = leadObject.optString("firstName");
                lastName = leadObject.optString("lastName");
                emailAddresses = leadObject.optJSONArray("emailAddresses");

                // Only the first entry of emailAddresses and of phoneNumbers is used. Non-object
                // entries are skipped through optJSONObject.
                if(emailAddresses != null && emailAddresses.length() > 0){
                    emailObject = emailAddresses.optJSONObject(0);
                    if (emailObject != null) {
                        emailAddress = emailObject.optString("emailAddress");
                    }
                }

                phoneNumbers = leadObject.optJSONArray("phoneNumbers");
                if(phoneNumbers != null && phoneNumbers.length() > 0){
                    phoneObject = phoneNumbers.optJSONObject(0);
                    if (phoneObject != null) {
                        phoneNumber = phoneObject.optString("phoneNumber");
                    }
                }
                // optString returns "" for missing names, so with no first or last name the full
                // name is " ", which trims to empty. The fallback order is full name, then the
                // first email, then the first phone. The result is "" when all three are absent.
                fullName = (firstName + " " + lastName);
                if(!"".equals(fullName.trim())){
                    leadRefName = fullName;
                }else if(!"".equals(emailAddress)){
                    leadRefName = emailAddress;
                }else if(!"".equals(phoneNumber)){
                    leadRefName = phoneNumber;
                }
            } catch (JSONException e) {
                Log.d("AppcommonUtil","getLeadRefName: "+e.getMessage());
            }
        }
        return leadRefName;
    }

    public  boolean checkV4Template(long objectId, String templateId) {
        // Only work orders have v4 templates. Every other object id returns false without reading
        // the template list.
        if(objectId == AppConstants.OBJECT_WORKODERS) {
            List<DropDown> templateList;
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            templateList = workOrderConstants.getPdfTemplatesList();
            if( templateList != null && !templateList.isEmpty()) {
                for(DropDown templateItem: templateList) {
                    // The template type code is compared case-insensitively. When objectId is the
                    // work order id, templateId must not be null, since equals is called on it.
                    if(templateId.equals(templateItem.getId())
                            && "v4".equalsIgnoreCase(templateItem.getTypeCode())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static Drawable getDrawable(Context context, int id) {
        // On API 23 and above the drawable comes from ContextCompat. Older devices use the
        // Resources.getDrawable(int) overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    public void populateItemPrice(JSONObject jsonObjectDetail, List<Section> dbSectionList, long objectId, String actionType,
                                  ViewGroup svDetailPage, String lineType) {
        if (jsonObjectDetail != null) {
            String sectionId = "";
            boolean isAlowedSection = false;
            int sectionSize = 0;
            int containerLength = 0;
            // When the detail has no array under lineType, or the array is empty, nothing is
            // changed.
            JSONArray jsonArray = jsonObjectDetail.optJSONArray(lineType);
            if (jsonArray != null && jsonArray.length() > 0 && dbSectionList != null) {
                sectionSize = dbSectionList.size();
                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = dbSectionList.get(sectionIndex);
                    sectionId = section.getId();
                    // Only sections that AppUtil allows for this object, action and section type
                    // are filled. Other sections are skipped entirely.
                    isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, actionType, section.getType(), null, "","");
                    if (isAlowedSection) {
                        ViewGroup vgSectionContainer = (ViewGroup) section.getSectionContainer();
                        // Only "table" sections whose line type matches the requested lineType
                        // hold item rows. Any other section is ignored.
                        if ("table".equals(section.getSectionType())) {
                            String elementType = section.getLineType();
                            if (elementType != null && lineType.equals(elementType)) {
                                containerLength = vgSectionContainer.getChildCount();

                                JSONArray jsonArrLineType = jsonObjectDetail.optJSONArray(elementType);
                                // In create mode the first child of the section container is the
                                // column header row, so the scan starts at index 1 and reads the
                                // JSON item one position back. Any exception, such as more rows
                                // than JSON items, ends the loop for the whole section rather than
                                // skipping one row.
                                for (int lineTypeIndex = "Create".equals(actionType) ? 1 : 0; lineTypeIndex < containerLength; lineTypeIndex++) {
                                    try {
                                        ViewGroup vgLineTypeContainer = (ViewGroup) vgSectionContainer.getChildAt(lineTypeIndex);

                                        // In create mode the first child is the column header row, so line items are offset by one.
                                        JSONObject product = jsonArrLineType.getJSONObject("Create".equals(actionType) ? lineTypeIndex - 1 : lineTypeIndex);
                                        if (vgLineTypeContainer != null && vgLineTypeContainer instanceof LinearLayout) {
                                            Object obj = vgLineTypeContainer.getTag();
                                            if (obj != null && obj instanceof String) {
                                                // Amount rows are found by the tag
                                                // "unitPrice~container~" plus the line row's own
                                                // String tag. A row whose tag is missing or not a
                                                // String is left untouched.
                                                ViewGroup vgAmountRow = (ViewGroup) svDetailPage.findViewWithTag("unitPrice~container~" + obj);
                                                if (vgAmountRow != null) {
                                                    EditText etAmountInputField = (EditText) vgAmountRow.findViewById(R.id.et_value);
                                                    String amount = product.optString("unitPrice");
                                                    // An empty unit price or a lone "." is written as
                                                    // "0.0" so the amount field always holds a parsable
                                                    // number.
                                                    if("".equals(amount) || ".".equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    etAmountInputField.setText(amount);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("AppCommonUtil", "populateItemPrice: " + e.getMessage());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Shows a long-click popup for a follow-up with "Add note" and, when allowed, "Reschedule".
     * The pressed row stays highlighted until the popup is dismissed.
     */
    public void followUpLongClickListener(View view, final String detailData,
                                          final SnackBar.OnMessageClickListener callBack, final String isFrom, final String fragmentName, final String associationType) {
        view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
        final TextView tvSend;
        final TextView tvArchive;
        final TextView tvVoid;
        TextView tvRecord;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popUpFollowUpsListPage = layoutInflater.inflate(R.layout.longclcik_popup, null, false);
        final PopupWindow actionsPopup = new PopupWindow(popUpFollowUpsListPage,
                view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        actionsPopup.setOutsideTouchable(true);
        actionsPopup.setFocusable(true);
        actionsPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));
        // The popup is shown before the listeners are attached. Dismissing it by any path restores
        // the row's transparent background.
        actionsPopup.showAsDropDown(view, 0, -10);
        actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        try {
            final TextView tvReschedule = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_print);
            tvSend = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_send);
            tvArchive = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_archive);
            tvVoid = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_void);
            tvRecord = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_record);
            // All actions start hidden. Send is relabelled as add note, and reschedule is shown
            // again below only for eligible statuses.
            tvReschedule.setVisibility(View.GONE);
            tvArchive.setVisibility(View.GONE);
            tvVoid.setVisibility(View.GONE);
            tvRecord.setVisibility(View.GONE);
            tvSend.setText(context.getString(R.string.add_note));
            tvReschedule.setText(context.getString(R.string.reschedule));
            tvSend.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, R.drawable.ic_ripple_action_add_note), null, null);
            tvReschedule.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, R.drawable.ic_ripple_action_reschedule), null, null);
            JSONObject jsonFollowupObject = new JSONObject(detailData);
            final long activityId = jsonFollowupObject.optLong("activityId");
            JSONArray associatedObjectsArray = jsonFollowupObject.optJSONArray("associatedObjects");
            long associationObjectId = 0l;
            long associationObjectRefId = 0l;
            String associationObjectName = null;
            String associationObjectRefName = null;
            // Only the first associated object is used. With none, the ids stay 0 and the names
            // stay null in the bundles built below.
            if (associatedObjectsArray.length() > 0) {
                JSONObject object = associatedObjectsArray.optJSONObject(0);
                associationObjectId = object.optLong("objectId");
                associationObjectRefId = object.optLong("objectRefId");
                associationObjectName = object.optString("objectName");
                associationObjectRefName = object.optString("objectRefName");
            }
            // Final copies are needed so the anonymous click listeners can capture these values.
            final String refName = associationObjectRefName;
            final long objectIdValue = associationObjectId;
            final long objectRefIdValue = associationObjectRefId;
            final String associationName = associationObjectName;

            String status = jsonFollowupObject.optString("statusCode");
            // Status code "4" hides reschedule. Every other status, including a missing one (""),
            // shows it.
            if (!"4".equalsIgnoreCase(status)) {//TODO compare with constant
                tvReschedule.setVisibility(View.VISIBLE);
            }
            final JSONObject activityObjectJson = jsonFollowupObject;
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before switching fragments so it does not stay over
                    // the new screen.
                    if(actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    // Casts context to Activity, so this path requires the static context to be an
                    // Activity.
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, callBack, "", false);

                    // The context must be an VelvizaHomePage, otherwise the cast throws
                    // ClassCastException before the null check.
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        NoteCreate createNotes = new NoteCreate();
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType","Add");
                        bundle.putString("objectRefName",refName);
                        bundle.putLong("objectId",objectIdValue);
                        bundle.putLong("objectRefId",objectRefIdValue);
                        // The note receives the association name from the follow-up data, while
                        // reschedule below passes the caller's associationType.
                        bundle.putString("associationType",associationName);
                        bundle.putString("isFromFollowups",isFrom);
                        bundle.putString("isFrom", "Followups");
                        bundle.putString("fragmentName",fragmentName);
                        createNotes.setArguments(bundle);
                        velvizaHomePage.switchFragment(createNotes, "Complete_List");
                    }
                }
            });
            tvReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }

                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        FollowupCreate  createFollowups = new FollowupCreate();
                        Bundle bundle = new Bundle();
                        bundle.putLong("objectId",objectIdValue);
                        bundle.putLong("objectRefId",objectRefIdValue);
                        bundle.putString("objectRefName", refName);
                        bundle.putLong("followUpActivityId", activityId);
                        bundle.putString("associationType",associationType);
                        // The full follow-up JSON is passed twice, under "indexData" and
                        // "activityObject", for the reschedule screen.
                        bundle.putString("indexData",activityObjectJson.toString());
                        bundle.putString("activityObject",activityObjectJson.toString());
                        bundle.putString("fragmentName",fragmentName);
                        bundle.putString("isFrom", isFrom);
                        bundle.putString("actionType","Reschedule");
                        createFollowups.setArguments(bundle);
                        velvizaHomePage.switchFragment(createFollowups, "FollowupsReschedule");
                    }
                }
            });

        } catch (JSONException e) {
            Log.d("FollowUpList", "onItemLongClick: " + e.getMessage());
        }
    }

	/**
	 * Converts a date string from one pattern to another. A parse failure returns "". Both formats
	 * use the default locale.
	 */
	public static String getDateFormat(String StrDate, String originalDateFormat, String targetDateFormat) {		
		SimpleDateFormat sdf,sdfClient;
        Date date = null;
        String value = "";
        sdf=new SimpleDateFormat(originalDateFormat);
        sdfClient=new SimpleDateFormat(targetDateFormat);
        try {
        	// A null StrDate is not caught here. Only ParseException is handled.
        	date = sdf.parse(StrDate);
        	value = sdfClient.format(date);
		} catch (ParseException e) {
            Log.d("AppCommonUtil",":getDateFormat:"+e.getMessage());
		}
        return value;
	}

    /**
     * Time zone spinner adapter. It relies on its own list for the count and item lookup, and uses
     * the position as the item id.
     */
    public class TimeZoneList extends ArrayAdapter<TimeZones> {
        int resourceId;
        Context context;
        List<TimeZones> timeZoneList;

        /**
         * The inner context field shadows the outer static context, so inflation uses the context
         * passed in here.
         */
        public TimeZoneList(Context context, int textViewResourceId, List<TimeZones> timeZoneList) {
            super(context, textViewResourceId, timeZoneList);
            this.timeZoneList = timeZoneList;
            this.resourceId = textViewResourceId;
            this.context = context;
        }

        @Override
        public int getCount(){
            return timeZoneList.size();
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Recycled views are reused. New ones inflate the platform spinner item layout, so the
            // root view is a TextView.
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView timezone = (TextView)vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            // Row 0 shows only its name with no offset, so the first entry is never parsed as a
            // number.
            if(position == 0){
                timezone.setText(timezonePosition.getName());
            } else {
                // Integer.parseInt throws NumberFormatException when the offset is not an integer
                // string, and this method does not catch it.
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                // The GMT offset is in milliseconds, so dividing by 3,600,000 gives hours, shown
                // to two decimals. For example, 19800000 gives "5.50" and -18000000 gives "-5.00".
                // The number uses the default locale, so some locales print a comma, as in "5,50".
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", ((double) timeGmtOffSet / 3600000));
                // Positive offsets get "+". Zero and negative offsets get a space, and negatives
                // already carry their own "-" from the format. So 19800000 reads "(GMT +5.50)
                // name" and 0 reads "(GMT  0.00) name".
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") +  timeZoneOffset + ") " + timezonePosition.getName();
                timezone.setText(timeZoneName);
            }
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // The drop-down layout's root is a CheckedTextView, which the cast below depends on.
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView time = (CheckedTextView)vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if(position == 0){
                time.setText(timezonePosition.getName());
            } else {
                // Same offset formatting as getView. The two copies must be kept in step so the
                // closed spinner and its drop-down list show the same text.
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", ((double) timeGmtOffSet / 3600000));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") +  timeZoneOffset + ") " + timezonePosition.getName();
                time.setText(timeZoneName);
            }
            return vi;
        }
    }

    /**
     * Generic DropDown adapter that shows each item's name in both the closed and the open
     * spinner.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        Context context;
        int resourceId;
        List<DropDown> data;
        public FillDropDownData(Context context, int resource,
                                List<DropDown> data) {

            super(context, resource, data);
            this.context = context;
            this.resourceId = resource;
            this.data = data;
        }
        @Override
        public int getCount(){
            return data.size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView)vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View vi = convertView;
                if (convertView == null)
                    vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                CheckedTextView values = (CheckedTextView)vi;
                DropDown dropDown = data.get(position);
                values.setText(dropDown.getName());
                return vi;

            }

    }

    /**
     * Adapter for plain strings, with the position used as the item id.
     */
    public static class FillCustomDropDown extends ArrayAdapter<String> {
        Context context;
        int resourceId;
        List<String> data;
        public FillCustomDropDown(Context context, int resource,
                                List<String> data) {

            super(context, resource, data);
            this.context = context;
            this.resourceId = resource;
            this.data = data;
        }
        @Override
        public int getCount(){
            return data.size();
        }
        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView)vi;
            values.setText(data.get(position));
            return vi;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView values = (CheckedTextView)vi;
            values.setText(data.get(position));
            return vi;

        }

    }

    /**
     * Country spinner adapter that shows each country's name.
     */
    public class CountryList extends ArrayAdapter<AppComCountry>{
        Context context;
        int resourceId;
        List<AppComCountry> countriesList;

        public CountryList(Context context, int textViewResourceId, List<AppComCountry> countryList) {
            super(context, textViewResourceId, countryList);
            this.countriesList = countryList;
            this.context = context;
            this.resourceId = textViewResourceId;
        }

        @Override
        public int getCount(){
            return countriesList.size();
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView country = (TextView)vi;
            AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView country = (CheckedTextView)vi;
            AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());
            return vi;
        }
    }

    /**
     * State spinner adapter. It keeps ArrayAdapter's default item ids.
     */
    public static class StatesList extends ArrayAdapter<States>{
        Context context;
        int resourceId;
        List<States> statesList;

        public StatesList(Context context, int textViewResourceId, List<States> statesList) {
            super(context, textViewResourceId, statesList);
            this.context = context;
            this.resourceId = textViewResourceId;
            this.statesList = statesList;
        }

        @Override
        public int getCount(){
            return statesList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);

            TextView state = (TextView)vi;

            States statePosition = statesList.get(position);

            state.setText(statePosition.getStateName());

            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView state = (CheckedTextView)vi;
            States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());
            return vi;
        }
    }
}
