package com.velviza.apputil;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * <h1>AppCommonUtil</h1>
 *
 * Contains commonly used methods.
 */
public class AppCommonUtil implements com.velviza.apputil.OnHttpResponse,
        com.velviza.apputil.OnAlertResponse, OnAppClick {

    private static Context context;
    private DefaultConstants defaultConstants;
    private Long objectId;



    /**
     * Builds the directory grid view.
     * @param context
     * @param onletterselected
     */
    public View getDirectoryList(Context context, final OnLetterSelected onletterselected) {
        View directoryGrid = LayoutInflater.from(context)
                .inflate(R.layout.directory_item, null, false);

        ViewGroup container = (ViewGroup) directoryGrid.findViewById(R.id.container);
        directoryClick(container, onletterselected);

        return directoryGrid;
    }


    private void directoryClick(ViewGroup view, final OnLetterSelected onletterselected) {


        // Only TableLayout and TableRow are searched recursively. Any other nested layout is not
        // searched, so its letters get no listener.
        for (int viewIndex = 0; viewIndex < view.getChildCount(); viewIndex++) {
            final View child = view.getChildAt(viewIndex);

            if(child instanceof TableLayout) {
                directoryClick((ViewGroup)child, onletterselected);
            } else if(child instanceof TableRow) {
                directoryClick((ViewGroup)child, onletterselected);
            } else if(child instanceof TextView) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Letter clicks are passed on only when online. Otherwise a confirmation
                        // is shown and no list request is made.
                        if (isConnectingToInternet()) {
                            // The letter text itself, for example "A", is handed to the listener.
                            onletterselected.listData(((TextView) v).getText().toString());
                        } else {
                            showConfirmation(v);
                        }
                    }
                });
            }
        }

    }

    /**
     * This will clear the user session details.
     * @param context
     */
    public void clearUserCache(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor userData = userPreferences.edit();
        // The session is blanked rather than removed, so readers see "" and not a missing key.
        userData.putString("VelvizaSession", "");
        userData.putBoolean("isCustomAppConFig", false);
        // commit writes synchronously, so the cleared session is on disk before this method
        // returns.
        userData.commit();

    }

    public String getRandomNumber() {

        long time = System.currentTimeMillis();
        // The suffix ranges from 0 to 9998. Combined with the current millis it gives strings like
        // "_1700000000000_4821".
        int randomNumber = (int) Math.floor(Math.random() * 9999);

        String number = "_" + time + "_" + randomNumber;

        return number;
    }

    /**
     * This will get all employee ids by role.
     * @param returnObj
     */
    public void getAllEmployeeIdsByRole(OnHttpResponse returnObj) {
        String url = "dao/activitiesservlet?a=getAllEmployeeIdsByRole";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // This call uses the static context field, not a parameter, so that field must be set
        // before this method is called.
        executeHttpCall(context, url, params, returnObj, "post", "getAllEmployeeIdsByRole", false);
    }

    /**
     * This will fetch the search in parameters.
     * @param returnObj
     * @param isFromCallLog
     */

    public void getAvailableSearchInObjects(OnHttpResponse returnObj, boolean isFromCallLog) {
        String url = "dao/activitiesservlet?a=getAvailableSearchInObjects";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        if (isFromCallLog) {
            // The "Call Log" value marks the request as coming from the call log screen.
            params.add(new VelvizaNameValuePair("isFrom", "Call Log"));
        }
        executeHttpCall(context, url, params, returnObj, "get", "getAvailableSearchInObjects", false);
    }

    /**
     * This will fetch the date of given milli seconds and apply it for given date format.
     * Format the given date as to the given format.
     * @param milliSeconds
     * @param dateFormat
     * @return formatted date
     */
    public String getDate(String milliSeconds, String dateFormat){

        DateFormat formatter = new SimpleDateFormat(dateFormat);

        // milliSeconds must be a plain long string, otherwise NumberFormatException is thrown. The
        // device default time zone is used.
        long milisec = Long.parseLong(milliSeconds);

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(milisec);

        return formatter.format(calendar.getTime());

    }

    /**
     * Gets the current date and format the date as to the given format.
     * @param dateFormat
     * @return currentDate
     */
    public String getCurrentDate(String dateFormat) {
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        return  formatter.format(calendar.getTime());
    }


    public String decimalFormat(String amount) {
        double amountValue = Double.parseDouble(amount);
        // "##.00" always shows two decimals but may drop the integer part: 5 gives "5.00" and 0.5
        // gives ".50". The separator follows the default locale, and a non-numeric amount throws
        // NumberFormatException.
        DecimalFormat decimalFormat = new DecimalFormat("##.00");
        return decimalFormat.format(amountValue);

    }

    public void setStartAndEndTime(long startTimeInMilliseconds, long endTimeInMilliseconds, TextView tv_startDate,  TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
        // When the user has no date format, no view is touched.
        if (defaultConstants.getUserData().getDateFormat() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

            Calendar start = Calendar.getInstance(Locale.getDefault());
            start.setTimeInMillis(startTimeInMilliseconds);
            Calendar end = Calendar.getInstance(Locale.getDefault());
            end.setTimeInMillis(endTimeInMilliseconds);


            String startDate;
            String startTime;

            if (tv_startDate != null && tv_startTime != null) {
                startDate = dateFormat.format(start.getTime());
                startTime = timeFormat.format(start.getTime());

                tv_startDate.setText(startDate);
                // "hh:mm a" gives a 12-hour time such as "09:30 pm", upper-cased here to "09:30
                // PM".
                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            } else if (tv_startDate != null) {
                startDate = dateFormat.format(start.getTime());

                tv_startDate.setText(startDate);
            } else if (tv_startTime != null) {
                startTime = timeFormat.format(start.getTime());

                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            }

            String endDate;
            String endTime;
            if (tv_endDate != null && tv_endTime != null) {
                endDate = dateFormat.format(end.getTime());
                endTime = timeFormat.format(end.getTime());

                tv_endDate.setText(endDate);
                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            } else if (tv_endTime != null) {
                endTime = timeFormat.format(end.getTime());

                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            }
        }
    }

    public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
        setDefaultDateTime(tv_startDate, tv_startTime, tv_endDate, tv_endTime, true);
    }

    public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime,
                                   boolean updateTime) {

        if (defaultConstants.getUserData().getDateFormat() != null) {

            SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData()
                    .getDateFormat());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

            String userTimeZoneCode = defaultConstants.getUserData().getTimeZoneCode();

            //Setting time zone.
            TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneCode);
            dateFormat.setTimeZone(userTimeZone);
            timeFormat.setTimeZone(userTimeZone);

            // Setting default Time
            Calendar userPreferenceTime = Calendar.getInstance(userTimeZone);
            if (updateTime) {
                // The default start rounds up to the next half hour. For example, 10:12 becomes
                // 10:30, 10:30 stays 10:30 and 10:45 becomes 11:00. Only the minute is set, so
                // seconds are kept.
                if (userPreferenceTime.get(Calendar.MINUTE) <= 30) {
                    userPreferenceTime.set(Calendar.MINUTE, 30);
                } else {
                    userPreferenceTime.add(Calendar.HOUR, 1);
                    userPreferenceTime.set(Calendar.MINUTE, 0);
                }
            }

            String startDate;
            String startTime;
            if (tv_startDate != null && tv_startTime != null) {
                startDate = dateFormat.format(userPreferenceTime.getTime());
                startTime = timeFormat.format(userPreferenceTime.getTime());

                tv_startDate.setText(startDate);
                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            } else if (tv_startDate != null) {
                startDate = dateFormat.format(userPreferenceTime.getTime());

                tv_startDate.setText(startDate);
            } else if (tv_startTime != null) {
                startTime = timeFormat.format(userPreferenceTime.getTime());

                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            }

            String endDate;
            String endTime;
            if (tv_endDate != null && tv_endTime != null) {
                // The default end is always 30 minutes after the start shown above.
                userPreferenceTime.add(Calendar.MINUTE, 30);
                endDate = dateFormat.format(userPreferenceTime.getTime());
                endTime = timeFormat.format(userPreferenceTime.getTime());

                tv_endDate.setText(endDate);
                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            } else if (tv_endTime != null) {
                userPreferenceTime.add(Calendar.MINUTE, 30);
                endTime = timeFormat.format(userPreferenceTime.getTime());

                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            }
        }
    }


    public void clearAllSearchData(ViewGroup container) {

        for(int advSrchContentIndex = 0; advSrchContentIndex < container.getChildCount(); advSrchContentIndex++) {
            View view = container.getChildAt(advSrchContentIndex);

            // The branch order matters. EditText, CheckBox and RadioButton views are also
            // TextViews, so more specific checks must come before the TextView checks below.
            if(view instanceof EditText) {
                ((EditText)view).setText("");
            } else if(view instanceof Spinner) {
                ((Spinner)view).setSelection(0);
            } else if(view instanceof TextView && (view.getId() == R.id.tv_value || view.getId() == R.id.tv_to_value)) {
                ((TextView)view).setText("");
                // Clearing the tag drops the value chosen for this field, not just its label.
                view.setTag(null);
            }  else if(view instanceof ImageView && view.getId() == R.id.iv_remove) {
                ((ImageView)view).setImageResource(R.drawable.ic_action_next_item);
            }  else if(view instanceof FlowLayout) {
                ((FlowLayout)view).removeViews(0, (((FlowLayout)view).getChildCount()-1));
            }  else if(view instanceof CheckBox) {
                ((CheckBox)view).setChecked(false);
            }  else if (view instanceof TextView && view.getTag() != null && (((view.getTag()).toString()).endsWith("~value"))) {
                ((TextView)view).setText("");
                // Tags have the form "name~value". The matching remove icon is looked up by the
                // same prefix as "name~remove".
                String[] tagName = view.getTag().toString().split("~");
                ImageView remove = (ImageView) container.findViewWithTag(tagName[0] + "~" + "remove");
                if (remove != null) {
                    remove.setImageResource(R.drawable.ic_action_next_item);
                }
            } else if (view instanceof RadioGroup) {
                ((RadioGroup)view).clearCheck();
            } else if(view instanceof ViewGroup && view.getTag() != null && view.getTag().equals("tags~valueContainer")) {
                ((ViewGroup)view).removeViews(0, ((ViewGroup)view).getChildCount()-1);
            } else if(view instanceof ViewGroup) {
                // Any other ViewGroup is cleared recursively, so nested search rows are reset too.
                clearAllSearchData((ViewGroup)view);
            }
        }
    }


    public JSONArray retrieveReminderData(LinearLayout llay_remindMeContainer) throws JSONException {
        JSONArray reminders = new JSONArray();
        if (llay_remindMeContainer != null) {
            for (int i = 0; i < llay_remindMeContainer.getChildCount(); i++) {
                View view = llay_remindMeContainer.getChildAt(i);
                Spinner sp_duration = (Spinner) view.findViewById(R.id.sp_timePeriod);
                EditText et_duration = (EditText) view.findViewById(R.id.et_time);
                String duration = "";
                if (et_duration != null) {
                    duration = et_duration.getText().toString().trim();
                }
                if (!"".equals(duration) && !".".equals(duration)) {
                    // Leading zeros are stripped but one digit is kept, so "007" becomes "7" and
                    // "000" becomes "0". Empty and lone "." entries are skipped entirely, so no
                    // reminder is sent for them.
                    duration = duration.replaceFirst("^0+(?!$)", "");

                    JSONObject reminderObject = new JSONObject();
                    reminderObject.put("reminderType", "Pop-up");
                    reminderObject.put("duration", duration);
                    // durationType is sent in upper case, for example "MINUTES".
                    // renderReminderView matches it back with equalsIgnoreCase, so the spinner
                    // still selects the right entry.
                    reminderObject.put("durationType", sp_duration.getSelectedItem().toString().toUpperCase(Locale.getDefault()));
                    reminders.put(reminderObject);
                }
            }
        }
        return reminders;
    }

    public static String convertHtmlToText(String html){
        // Jsoup returns the visible text with tags removed and entities decoded, so
        // "<b>a&amp;b</b>" gives "a&b".
        String noHtml = Jsoup.parse(html).text();
        return noHtml;
    }

    public JSONArray retrieveRemovedTags(Map<String, DropDown> removedList) throws NumberFormatException, JSONException {
        JSONArray removeLabels = new JSONArray();
        if (removedList != null) {
            for (Map.Entry<String, DropDown> e : removedList.entrySet()) {
                DropDown tag = e.getValue();
                String id = tag.getId();
                String name = tag.getName();

                String objectLabelId = tag.getTypeCode();
                JSONObject label = new JSONObject();
                label.put("id", id);
                // The id must be numeric. labelId is sent as an int and a non-numeric id throws
                // NumberFormatException.
                label.put("labelId", Integer.parseInt(id));
                label.put("labelName", name);
                // objectLabelId is omitted entirely when empty, unlike retrieveAddedTags, which
                // sends it as null.
                if (objectLabelId != null && !objectLabelId.isEmpty()) {
                    label.put("objectLabelId",
                            objectLabelId);
                }
                removeLabels.put(label);
            }
        }
        return removeLabels;

    }

    public JSONArray retrieveAddedTags(ViewGroup tagsContainer) throws JSONException {
        JSONArray labels = new JSONArray();
        if (tagsContainer != null) {
            // The last child is skipped here too. Only tags without a type code, meaning tags not
            // yet tied to the object, are collected as added.
            for (int tagsIndex = 0; tagsIndex < tagsContainer.getChildCount() - 1; tagsIndex++) {
                View tagText = tagsContainer.getChildAt(tagsIndex).findViewById(R.id.text);
                DropDown tagObject = (DropDown) tagText.getTag();
                if (tagObject != null) {
                    // Null and empty type codes are treated alike.
                    if ("".equals(tagObject.getTypeCode()) || tagObject.getTypeCode() == null) {
                        JSONObject tagsObject = new JSONObject();
                        tagsObject.put("id", tagObject.getId());
                        tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
                        tagsObject.put("labelName", tagObject.getName());
                        // Putting null removes the key in org.json, so objectLabelId does not
                        // appear in the output.
                        tagsObject.put("objectLabelId", null);
                        labels.put(tagsObject);
                    }
                }
            }
        }
        return labels;
    }

    /**
     * Retrieves selected tag details. This will be added in the object create request.
     * @param appData
     * @param tagsContainer
     * @param objectId
     * @return appData with the selected labels
     * @throws JSONException
     */
    public JSONObject retrieveTagData(JSONObject appData, ViewGroup tagsContainer, Long objectId) throws JSONException {
        // This value stays in the field after the call and also affects later calls to the boolean
        // overload of retrieveTagData.
        this.objectId = objectId;
        return retrieveTagData(appData, tagsContainer, false);

    }

    public void renderReminderView(final LinearLayout llRemindMeContainer, JSONObject reminderObject) throws JSONException {

        // The static context must already be set. The new row is added to the container before its
        // fields are filled.
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);


        final Spinner sp_timePeriod = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText et_time = (EditText) llRemindMe.findViewById(R.id.et_time);
        ImageView iv_deleteRemindMe = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);

        // New reminder rows start at 10. A stored reminder object overrides this below.
        et_time.setText("10");
        et_time.setSelection(et_time.getText().length());

        List<String> timePeriodList = new ArrayList<>();
        timePeriodList.add("Minutes");
        timePeriodList.add("Hours");
        timePeriodList.add("Days");
        timePeriodList.add("Weeks");

        FillCustomDropDown timePeriodAdapter = new FillCustomDropDown(context, android.R.layout.simple_spinner_item, timePeriodList);
        sp_timePeriod.setAdapter(timePeriodAdapter);
        iv_deleteRemindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    et_time.setText("");

                }
            }
        });

        if (reminderObject != null) {
            String duration;
            if (reminderObject.has("duration")) {
                duration = reminderObject.getString("duration");
            } else {
                duration = "10";
            }

            String durationType;
            if (reminderObject.has("durationType")) {
                durationType = reminderObject.getString("durationType");
            } else {
                durationType = "";
            }
            // A blank stored duration is shown as "0" rather than left empty.
            if ("".equals(duration.trim())) {
                duration = "0";
            } else {
                // A whole-number duration is shown without its fraction, so "15.0" becomes "15"
                // while "1.5" stays "1.5". A non-numeric duration throws NumberFormatException.
                int compareDuration = Double.compare(Double.parseDouble(duration), Math.floor(Double.parseDouble(duration)));
                if (compareDuration == 0) {
                    duration = "" + (int) Double.parseDouble(duration);
                }
            }
            et_time.setText(duration);
            et_time.setSelection(et_time.getText().length());

            // If no spinner entry matches durationType, including when it is empty, the spinner
            // keeps its first item, "Minutes".
            for (int durationTypeIndex = 0; durationTypeIndex < sp_timePeriod.getCount(); durationTypeIndex++) {
                String type = (String) sp_timePeriod.getItemAtPosition(durationTypeIndex);

                if (durationType.equalsIgnoreCase(type)) {
                    sp_timePeriod.setSelection(durationTypeIndex);
                    break;
                }
            }


        }

    }

    public JSONObject retrieveTagData(JSONObject appData, ViewGroup tagsContainer, boolean isFromEamil) throws JSONException {
        if (tagsContainer != null) {
            // The last child of the tag container is left out of the count, so only the tag views
            // before it are read. Email screens pass true and read every child.
            int tagCount = tagsContainer.getChildCount() -1;

            if(isFromEamil){
                tagCount = tagsContainer.getChildCount();
            }

            JSONArray labels = new JSONArray();
            for (int tagsIndex = 0; tagsIndex < tagCount; tagsIndex++) {
                View tagText = tagsContainer.getChildAt(tagsIndex).findViewById(R.id.text);
                DropDown tagObject = (DropDown) tagText.getTag();
                if (tagObject != null) {
                    JSONObject tagsObject = new JSONObject();
                    tagsObject.put("id", tagObject.getId());
                    tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
                    tagsObject.put("labelName", tagObject.getName());
                    if(!"".equals(tagObject.getTypeCode()) && tagObject.getTypeCode() != null){
                        tagsObject.put("objectLabelId", tagObject.getTypeCode());
                    } else {
                        tagsObject.put("objectLabelId", null);
                    }

                    // Invoice labels carry extra fields (objectId, isChecked and an empty labels
                    // array). objectId is the field set by the Long overload of retrieveTagData,
                    // so it still holds whatever an earlier call stored there.
                    if(objectId == AppConstants.OBJECT_INVOICE){
                        JSONArray label = new JSONArray();
                        tagsObject.put("objectId", objectId);
                        tagsObject.put("isChecked", true);
                        tagsObject.put("labels", label);
                    }
                    labels.put(tagsObject);
                }
            }
            appData.put("labels", labels);
        }
        return appData;
    }

}
