/*
 * Turns cursor rows, whose "object_data" column holds one email as JSON, into list rows. newView
 * inflates a row and stores its views in a ViewHolder tag, and bindView reads that holder back to
 * fill in the address, a relative time, the subject, a shortened message, the attachment icon and
 * a round letter badge. For "Sent" and "Draft" lists the address comes from the recipients, and
 * for any other type it comes from the first sender. Read state from AppCommonUtil.isEmailRead
 * switches the text between bold and normal. The static getTimeAgo turns a Pacific-time timestamp
 * into a short label.
 */
package com.velviza.activities.email;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.adapters.ListAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.customviews.ColorGeneration;
import com.velviza.customviews.TextShapeDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter to show the email list.
 */
class EmailAdapter extends ListAdapter {

    /**
     * Compared against "Sent", "Draft" and "Received"; any other value takes the sender branch and
     * leaves every row marked as read.
     */
    private final String type;
    private final AppCommonUtil commonUtil;
    /**
     * Both values are copied from DefaultConstants once, at construction, so this adapter never
     * sees later changes to the user data.
     */
    private final String userDateFormat;
    private final String employeeId;

    /**
     * Constructor to Initialize the object .
     *
     * @param context - context of the current class.
     * @param objectId - object id.
     * @param type - type.
     */
    public EmailAdapter(Context context ,long objectId, String type){
        super(context, null, false, objectId, null, null);
        this.type = type;
        commonUtil = new AppCommonUtil(context);
        final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        this.userDateFormat = defaultConstants.getUserData().getDateFormat();
        this.employeeId = defaultConstants.getUserData().getEmployeeId();
    }

    /**
     * To bind the data to view.
     *
     * @param view - view object.
     * @param context - context of the class.
     * @param cursor - cursor.
     */
    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        // The holder was attached as the tag in newView, so recycled rows skip the view lookups.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        final String detailData = cursor.getString(cursor.getColumnIndex("object_data"));
        JSONObject detailObject = null;
            // If parsing fails, the error is only logged and the whole binding below is skipped.
            try {
                detailObject = new JSONObject(detailData);
            } catch (JSONException e) {
                Log.d("EmailAdapter",e.getMessage());
            }
        if(detailObject != null) {
            final String subject = detailObject.optString("subject");
            String message = detailObject.optString("message");
            boolean isRead = true;

            // Only one recipient list is shown: the first non-empty one of toAddress, ccAddress
            // and bccAddress, checked in that order.
            if ("Sent".equals(type) || "Draft".equals(type)) {
                String toAddress = "";
                StringBuilder toAddressBuilder = new StringBuilder();
                if(detailObject.has("toAddress") &&
                        detailObject.optJSONArray("toAddress").length() > 0){
                    for (int toAddressIndex = 0; toAddressIndex < detailObject.optJSONArray("toAddress").length(); toAddressIndex++) {
                        final JSONObject toAddressObject = detailObject.optJSONArray("toAddress").optJSONObject(toAddressIndex);
                        // This is a substring test against the text built so far, so an address
                        // already contained in it is not added again, and an empty address is
                        // never added.
                        if(!toAddressBuilder.toString().contains(toAddressObject.optString("emailAddress"))) {
                            toAddressBuilder.append(toAddressObject.optString("emailAddress")).append(", ");
                        }
                    }
                    toAddress = toAddressBuilder.toString();
                    // Removes the trailing separator, e.g. "a@x, b@x, " becomes "a@x, b@x". The
                    // emptiness check keeps lastIndexOf from returning -1 and making substring
                    // throw.
                    if(!"".equalsIgnoreCase(toAddress.trim())) {
                        toAddress = toAddress.substring(0, toAddress.lastIndexOf(","));
                    }
                } else if(detailObject.has("ccAddress") &&
                        detailObject.optJSONArray("ccAddress").length() > 0) {
                    for (int toAddressIndex = 0; toAddressIndex < detailObject.optJSONArray("ccAddress").length(); toAddressIndex++) {
                        final JSONObject ccAddressObject = detailObject.optJSONArray("ccAddress").optJSONObject(toAddressIndex);
                        if(!toAddressBuilder.toString().contains(ccAddressObject.optString("emailAddress"))) {
                            toAddressBuilder.append(ccAddressObject.optString("emailAddress")).append(", ");
                        }
                    }
                    toAddress = toAddressBuilder.toString();
                    if(!"".equalsIgnoreCase(toAddress.trim())) {
                        toAddress = toAddress.substring(0, toAddress.lastIndexOf(","));
                     }
                }else if(detailObject.has("bccAddress") &&
                        detailObject.optJSONArray("bccAddress").length() > 0) {
                    for (int toAddressIndex = 0; toAddressIndex < detailObject.optJSONArray("bccAddress").length(); toAddressIndex++) {
                        final JSONObject bccAddressObject = detailObject.optJSONArray("bccAddress").optJSONObject(toAddressIndex);
                        if(!toAddressBuilder.toString().contains(bccAddressObject.optString("emailAddress"))) {
                            toAddressBuilder.append(bccAddressObject.optString("emailAddress")).append(", ");
                        }
                    }
                    toAddress = toAddressBuilder.toString();
                    if(!"".equalsIgnoreCase(toAddress.trim())) {
                       toAddress = toAddress.substring(0, toAddress.lastIndexOf(","));
                     }
                }

                viewHolder.tvField1.setText(toAddress);
                // Letter used for the badge when no recipient address was found.
                String firstLetter = "D";
                if(!"".equals(toAddress)) {
                    firstLetter = String.valueOf(toAddress.charAt(0)).toUpperCase();
                }
                setPinnedHeader(viewHolder, firstLetter);
            }else {
                String fromAddress = "";
                if(detailObject.has("fromList") &&
                        detailObject.optJSONArray("fromList").length() > 0) {
                    // Only the first sender is shown, and it is read from "emailId" rather than
                    // "emailAddress".
                    fromAddress = detailObject.optJSONArray("fromList").optJSONObject(0).optString("emailId");
                }
                viewHolder.tvField1.setText(fromAddress);
                String firstLetter = "I";
                if(!"".equals(fromAddress)) {
                    firstLetter = String.valueOf(fromAddress.charAt(0)).toUpperCase();
                }
                setPinnedHeader(viewHolder, firstLetter);
            }

            // optJSONArray yields null when the value is not an array, so documents is null either
            // when the key is missing or when its value is not an array.
            final JSONArray documents;
            if(detailObject.has("documents")) {
                 documents = detailObject.optJSONArray("documents");
            } else {
                 documents = null;
            }

            // Visibility is set in both branches because a recycled row keeps whatever state it
            // had before.
            if(documents !=null && documents.length() > 0){
                viewHolder.attachment.setVisibility(View.VISIBLE);
            }else{
                viewHolder.attachment.setVisibility(View.GONE);
            }

            final String actualCreationDate = detailObject.optString("actualCreationDate");
            final String timeAgo = getTimeAgo(actualCreationDate, userDateFormat);
            viewHolder.tvField2.setText( timeAgo );
            viewHolder.tvField3.setText(subject);
            // The preview is capped at 300 characters, e.g. a 450-character body shows characters
            // 0 to 299.
            if(message!=null && message.length()>300){
                message = message.substring(0, 300);
            }
            viewHolder.tvField4.setText(message);
            // Sent mail checks fromList. Received mail counts as read only if toList, ccList and
            // bccList all report read, and it stops at the first unread one. Other types stay
            // read.
            if("Sent".equals(type)) {
                isRead = commonUtil.isEmailRead(detailObject.optJSONArray("fromList"), employeeId);
            }else if("Received".equals(type)){
                isRead = commonUtil.isEmailRead(detailObject.optJSONArray("toList"), employeeId);
                if(isRead){
                    isRead = commonUtil.isEmailRead(detailObject.optJSONArray("ccList"),employeeId);
                }
                if(isRead){
                    isRead = commonUtil.isEmailRead(detailObject.optJSONArray("bccList"),employeeId);
                }
            }


            // All four typefaces are set either way, again because recycled rows would otherwise
            // keep their old style.
            if(isRead){
                viewHolder.tvField1.setTypeface(null, Typeface.NORMAL);
                viewHolder.tvField2.setTypeface(null, Typeface.NORMAL);
                viewHolder.tvField3.setTypeface(null, Typeface.NORMAL);
                viewHolder.tvField4.setTypeface(null, Typeface.NORMAL);
            }else{
                viewHolder.tvField1.setTypeface(null, Typeface.BOLD);
                viewHolder.tvField2.setTypeface(null, Typeface.BOLD);
                viewHolder.tvField3.setTypeface(null, Typeface.BOLD);
                viewHolder.tvField4.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    /**
     * To inflate the layout.
     *
     * @param context - context of the current class.
     * @param cursor  - cursor.
     * @param viewGroup - view group.
     * @return - view.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        final ViewHolder viewHolder = new ViewHolder();
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the adapter adds the returned row to the list itself.
        final View view = inflater.inflate(R.layout.email_list_items, viewGroup, false);
        viewHolder.tvField1 = (TextView) view.findViewById(R.id.emailId);
        viewHolder.tvField2 = (TextView) view.findViewById(R.id.date);
        viewHolder.tvField3 = (TextView) view.findViewById(R.id.subject);
        viewHolder.tvField4 = (TextView) view.findViewById(R.id.message);
        viewHolder.attachment = (ImageView) view.findViewById(R.id.attachment);
        viewHolder.pinnedTextImage = (ImageView) view.findViewById(R.id.text_image);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * To Calculate the time ago.
     * @param creationDateStr - creation date in string.
     * @param userDateFormat  - user date format.
     * @return- time ago.
     */
    public static String getTimeAgo(String creationDateStr, String userDateFormat) {

        String timeAgo = "";
        // Input must match "yyyy-MM-dd HH:mm:ss" and is read as America/Los_Angeles time. An empty
        // string or a parse failure leaves creationDate null, and the method returns "".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("America/Los_Angeles");
        formatter.setTimeZone(timeZone);
        Calendar userPrefernceTime = Calendar.getInstance(timeZone);
        Date creationDate = null;
        if(!"".equals(creationDateStr)){
            try {
                creationDate = formatter.parse(creationDateStr);
            } catch (ParseException e) {
                Log.d("EmailAdapter","getTimeAgo : " + e.getMessage());
            }
        }

        if (userPrefernceTime != null && creationDate != null) {

            // Splits the elapsed milliseconds into whole days, hours, minutes and seconds. Long
            // division truncates, and each compound subtraction casts back to long. Example:
            // 93,784,000 ms gives 1 day, leaving 7,384,000, then 2 hours, leaving 184,000, then 3
            // minutes, leaving 4,000, then 4 seconds.
            long difference = userPrefernceTime.getTimeInMillis() - creationDate.getTime() ;
            double daysDifference = Math.floor(difference / 1000 / 60 / 60 / 24);

            // difference minus days * 1000 milliseconds, 60 seconds, 60 minutes, 24 hours
            difference -= (daysDifference * 1000 * 60 * 60 * 24);
            // difference /1000 milliseconds, /60 seconds, /60 minutes
            double hoursDifference = Math.floor(difference / 1000 / 60 / 60);
            difference -= (hoursDifference * 1000 * 60 * 60);
            double minutesDifference = Math.floor(difference / 1000 / 60);
            difference -= minutesDifference * 1000 * 60;
            final double secondsDifference = Math.floor(difference / 1000);

            // Only the largest non-zero unit is used. A day count of 1 means 24 to 48 hours ago,
            // not the calendar's yesterday. A timestamp in the future makes every part zero or
            // negative and falls through to "1 second ago".
            if (daysDifference > 0) {
                if (daysDifference == 1) {
                    timeAgo = " Yesterday";
                } else {
                    if (userDateFormat != null) {
                        // Older mail shows its date in the user's pattern, formatted in the
                        // device's default time zone rather than the Pacific zone used for
                        // parsing. With no pattern, the label stays "".
                        SimpleDateFormat userDateFormatter = new SimpleDateFormat(userDateFormat);
                        timeAgo = userDateFormatter.format(creationDate);
                    }
                }
            } else if (hoursDifference > 0) {
                if (hoursDifference == 1) {
                    timeAgo = (int) hoursDifference + " hour ago";
                } else {
                    timeAgo = (int) hoursDifference + " hours ago";
                }
            } else if (minutesDifference > 0) {
                if (minutesDifference == 1) {
                    timeAgo = (int) minutesDifference + " minute ago";
                } else {
                    timeAgo = (int) minutesDifference + " minutes ago";
                }
            } else if (secondsDifference > 1) {
                // Reached only when more than one second has passed; the label has two spaces
                // before "seconds".
                timeAgo = (int) secondsDifference + "  seconds ago";
            } else {
                timeAgo = "1 second ago";
            }
        }
        return timeAgo;
    }

    /**
     * To set the pinned header like float action button.
     *
     * @param firstLetter - first character of the name to display
     * @param viewHolder- view holder.
     */
    public void setPinnedHeader(ViewHolder viewHolder,String firstLetter) {
        // A new random color is picked on every bind, so the same row's badge can change color
        // when it is rebound.
        ColorGeneration generator = ColorGeneration.MATERIAL;
        int color = generator.getRandomColor();
        // generate random color
        final TextShapeDrawable drawable = TextShapeDrawable.builder().buildRound(firstLetter, color);
        viewHolder.pinnedTextImage.setImageDrawable(drawable);
        // Zero is a fully transparent color, so only the round drawable shows.
        viewHolder.pinnedTextImage.setBackgroundColor(0);
    }
}
