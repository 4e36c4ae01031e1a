/*
 * Turns cursor rows, whose "object_data" column holds a follow-up as JSON, into list items with
 * complete, add-note and reschedule actions. newView inflates the row and stores a ViewHolder in
 * its tag. On each bindView the JSON is parsed, the start date is reformatted, and only the first
 * associated object is read. A future reminder is scheduled as an alarm broadcast, the action
 * buttons are shown or hidden by status code, and a drawable icon is looked up from the
 * association. Each action fills a Bundle from values captured at bind time and hands it to
 * switchView, which swaps fragments on VelvizaHomePage. The commonUtil, activityResources and
 * packageName fields are refreshed on every bind and are shared by all rows.
 */
package com.velviza.velviza.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds the followup List items.
 * <p>
 * This class holds the list items from followUps application and controls the views which are inside the item.
 * </p>
 *
 * @see android.widget.CursorAdapter
 */
public class FollowupsAdapter extends ListAdapter implements SnackBar.OnMessageClickListener {


    /**
     * Replaced by a new instance on every bindView. Listeners read this field when they are
     * tapped, not when they are made, so they use the instance from the most recent bind of any
     * row.
     */
    private AppCommonUtil commonUtil = null;
    /**
     * Used with activityResources to find drawables by name. It is set only when bindView gets a
     * non-null context.
     */
    private String packageName = "";
    /**
     * When this equals "home", association titles can become links. It is also passed on in the
     * add-note and reschedule bundles.
     */
    private String isFrom = "";
    /**
     * Put into every action's bundle.
     */
    private String fragmentName = "";
    /**
     * Set once per adapter and sent only by reschedule. Complete and add-note send the row's own
     * objectName under the same key.
     */
    private String associationType = "";

    /**
     * Written by the title click just before the access check and the overview navigation.
     */
    long selectedObjectId = 0;
    long selectedObjectRefId = 0;
    /**
     * Ref id of the object whose list is shown. A row whose association has this same ref id gets
     * no title link.
     */
    long objectRefId = 0;
    Resources activityResources = null;


    /**
     * This is a constructor to initialize the cursor adapter.
     *
     * @param context - The context the view is running in.
     * @param cursor  - The cursor from which to get the data.
     * @param autoRequery - not used; the adapter never requeries.
     */
    public FollowupsAdapter(Context context, Cursor cursor, boolean autoRequery,
                            long objectId,
                            String isFrom,
                            long objectRefId,
                            String associationType,
                            String fragmentName) {
        // The parent always gets false, whatever value is passed as autoRequery.
        super(context, cursor,false, objectId,null,null);
        this.isFrom = isFrom;
        this.objectRefId = objectRefId;
        this.associationType = associationType;
        this.fragmentName = fragmentName;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        commonUtil = new AppCommonUtil(context);
        if (context != null) {
            activityResources = context.getResources();
            packageName = context.getPackageName();
        }
        // The tag is always the ViewHolder that newView stored, so this cast holds for every row
        // this adapter inflates.
        ViewHolder holder = (ViewHolder) view.getTag();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

        //get data from db by cursor
        String listSummaryData = cursor.getString(cursor.getColumnIndex(
                "object_data"));

        /*
        * the JSON object is parsed.
        */
        try {
            JSONObject listObject = new JSONObject(listSummaryData);
            
            // optLong gives 0 when the key is absent. Later this value is cast to int for the
            // notification id and the alarm request code, and the cast keeps only the low 32 bits:
            // 4294967297 becomes 1.
            final long activityId = listObject.optLong("activityId");
            final String description = listObject.optString("description");
            String startDate = listObject.optString("startDate");
            String status = listObject.optString("statusCode");

            // The time pattern is appended straight after the user's date format, with no
            // separator added. A startDate that does not match the whole pattern, an empty one
            // included, throws ParseException, which skips the rest of the bind and clears the
            // row.
            SimpleDateFormat sdf = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat()+"h:m a");

            Date followUpEndDate = sdf.parse(startDate);
            // This has the same date pattern without the time part, so the displayed start date
            // drops its time.
            SimpleDateFormat userFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());

            if(followUpEndDate != null) {
                startDate  = userFormat.format(followUpEndDate);
            }
            // These are final because the click listeners created below capture them.
            final long associationObjectId;
            final long associationObjectRefId;
            final String associationObjectName;
            final String associationObjectRefName;
            // after conversion the JSON array is converted to JSONObject.
            JSONArray associatedObjects = listObject.optJSONArray("associatedObjects");

            // optJSONArray returns null when the key is absent, which is treated as no association.
            if (associatedObjects != null && associatedObjects.length() > 0) {
                // Only the first associated object is used; any further entries are ignored.
                JSONObject associateObjects = associatedObjects.optJSONObject(0);

                associationObjectId = (associateObjects.optLong("objectId"));
                associationObjectRefId = (associateObjects.optLong("objectRefId"));
                associationObjectName = (associateObjects.optString("objectName"));
                associationObjectRefName = (associateObjects.optString("objectRefName"));
            } else {
                // With no association, the ids are 0 and the names are null. appId then becomes
                // "0", which goes through the map lookup below.
                associationObjectId = 0;
                associationObjectRefId = 0;
                associationObjectName = null;
                associationObjectRefName = null;
            }

            // Reminder for the Follow-Ups
            JSONArray reminder = listObject.optJSONArray("reminders");

            // A reminder is considered only when statusName is not "Completed", and only the first
            // entry of the reminders array is used.
            if(!"Completed".equals(listObject.optString("statusName")) &&(reminder != null && reminder.length() != 0)) {
                JSONObject reminderDetails = reminder.optJSONObject(0);

                String reminderTime = reminderDetails.optString("reminderTime");

                // The reminder time uses this fixed pattern, whatever the user's date format. A
                // mismatch throws ParseException and the row is cleared.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateFormat.parse(reminderTime));

                long currentTime = System.currentTimeMillis();

                // Past reminders are skipped. A reminder time equal to the current millisecond is
                // still scheduled.
                if (currentTime <= calendar.getTimeInMillis()) {

                    Intent myIntent = new Intent(context, ReminderReceiver.class);
                    myIntent.putExtra("EventContent", description);
                    myIntent.putExtra("notificationId", (int) activityId);

                    myIntent.putExtra("objectId", associationObjectId);
                    myIntent.putExtra("objectRefId", associationObjectRefId);
                    myIntent.putExtra("objectName", associationObjectName);
                    myIntent.putExtra("objectRefName", associationObjectRefName);

                    // The request code comes from activityId, and FLAG_UPDATE_CURRENT is set.
                    // Binding the same row again reuses the same PendingIntent with fresh extras,
                    // and AlarmManager.set then replaces the earlier alarm, so scrolling does not
                    // pile up duplicate alarms.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) activityId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (context != null) {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // RTC_WAKEUP takes a wall-clock time and wakes the device when the alarm
                        // fires.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }
            }
            // Display different views and different views functionality based on the completion status of the item.
            if ("4".equalsIgnoreCase(status)) {
                // Status code 4 leaves only the add-note action. Any other status shows complete,
                // add-note and reschedule.
                holder.addNote.setVisibility(View.VISIBLE);
                holder.ivComplete.setVisibility(View.GONE);
                holder.reschedule.setVisibility(View.GONE);
            } else if ("4".equalsIgnoreCase(status)) {
                holder.addNote.setVisibility(View.GONE);
                holder.ivComplete.setVisibility(View.GONE);
                holder.reschedule.setVisibility(View.GONE);
            } else {
                holder.ivComplete.setVisibility(View.VISIBLE);
                holder.addNote.setVisibility(View.VISIBLE);
                holder.reschedule.setVisibility(View.VISIBLE);
            }

            // String.valueOf on a long always gives a digit string, so Long.parseLong(appId) below
            // cannot fail.
            String appId = String.valueOf(associationObjectId);
            String objectType = associationObjectName;
            String application = "";

            // Need to check for the associationTypeName for all the type of Events and tasks and check for the appId number.
            if ("6".equals(appId)) {
                // For object id 6 the type name picks the icon: Task gives task, Appointment gives
                // calendar, and Call Log gives call_logs. Any other name leaves the application
                // name empty.
                if ("Task".equals(objectType)) {
                    application = "task";

                } else if ("Appointment".equals(objectType)) {
                    application = "calendar";

                } else if ("Call Log".equals(objectType)) {
                    application = "call_logs";
                }
            } else if ("177".equals(appId) && ("email".equals(objectType) || "Email".equals(objectType))) {
                // Object id 177 maps to emails only when the type is "email" or "Email"; otherwise
                // the code falls through to the map lookup.
                application = "emails";
            } else {
                //to get the application name from hashmap using the object id
                if (appId != null) {
                    // An id that is not in objectIdToAppNameMap gives an empty application name.
                    if (commonUtil.objectIdToAppNameMap.get(appId.trim()) != null) {
                        application = commonUtil.objectIdToAppNameMap.get(appId.trim());
                    } else {
                        application = "";
                    }

                    // Two map names are rewritten to their underscore forms, which then serve as
                    // drawable names.
                    if("workorders".equals(application)) {
                        application = "work_orders";
                    } else if("expensereports".equals(application)) {
                        application = "expense_reports";
                    }
                    application = commonUtil.replaceOneCharacter(application, " ", "_");
                }
            }
            // This stays 0 when there are no resources or no drawable has that name, because
            // getIdentifier returns 0. With 0, setCompoundDrawablesWithIntrinsicBounds shows no
            // icon.
            int applicationIcon = 0;

            // The drawable name for "case" is plural, so "case" is looked up as "cases".
            if("case".equals(application) && activityResources != null) {
                applicationIcon = activityResources.getIdentifier( application.concat("s") , "drawable", packageName);
            } else if(activityResources != null){
                applicationIcon = activityResources.getIdentifier( application , "drawable", packageName);
            }


            holder.activityTitle.setCompoundDrawablesWithIntrinsicBounds( applicationIcon, 0, 0, 0);
            holder.description.setText(description);
            holder.activityTitle.setText(associationObjectRefName);
            holder.activityDate.setText(startDate);
            // The actions panel and the two-line ellipsized description are reset on every bind,
            // so a recycled row does not keep the expanded state of an earlier item.
            holder.followupActions.setVisibility(View.GONE);
            holder.description.setEllipsize(TextUtils.TruncateAt.END);
            holder.description.setMaxLines(2);

            /**
             * For the implemented objects if the associated object reference name is clicked from the List page
             * and the associated object id is not the current object id. Then Navigate to the Overview page of the objects.
             */
            if("home".equals(isFrom) && objectRefId != associationObjectRefId && appId != null && !"".equals(appId) && commonUtil.implementedObjects.contains(Long.parseLong(appId))) {
                // A link needs all of these: the list was opened from "home", the row points at a
                // different object than objectRefId, and the object id is in implementedObjects.
                // Rows that don't qualify are drawn in black and marked not clickable.
                holder.activityTitle.setTextColor(Color.BLUE);
                holder.activityTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context,0,FollowupsAdapter.this,"",false);
                        selectedObjectId = associationObjectId;
                        selectedObjectRefId = associationObjectRefId;
                        // Only the exact answer "Y" opens the overview. Any other answer, null
                        // included, shows an error dialog and removes the progress overlay.
                        String responseString = commonUtil.checkAccessForObject(selectedObjectId);
                        if(responseString != null && "Y".equals(responseString)) {
                            // Edit mode is on only when the user data says roles are not checked.
                            boolean isEdit = !defaultConstants.getUserData().isCheckRoles();
                            commonUtil.showAppOverviewPage(String.valueOf(selectedObjectRefId), Long.parseLong(appId),null,context.getResources().getString(R.string.no_app_access_warning),null,isEdit);
                        } else {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
                            ProgressOverlay.removeProgress();
                        }
                    }
                });
            } else {
                holder.activityTitle.setTextColor(Color.BLACK);
                holder.activityTitle.setClickable(false);
            }

            holder.ivComplete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context,0,FollowupsAdapter.this,"",false);

                    Bundle bundle = new Bundle();
                    // The complete action opens NoteCreate through the "Complete" case of
                    // switchView. actionType and isfrom_listpage tell that screen it came from the
                    // list.
                    bundle.putString("actionType", "CompleteFromList");
                    bundle.putString("objectRefName", associationObjectRefName);
                    bundle.putLong("objectId", associationObjectId);
                    bundle.putLong("objectRefId", associationObjectRefId);
                    bundle.putString("associationType", associationObjectName);
                    // The row's activityId travels with the bundle so the next screen acts on this
                    // follow-up.
                    bundle.putLong("followUpActivityId", activityId);
                    bundle.putBoolean("isfrom_listpage",true);
                    bundle.putString("fragmentName",fragmentName);
                    switchView("Complete",bundle,context);

                }
            });

            holder.addNote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context,0,FollowupsAdapter.this,"",false);
                    // The description and the actions panel are collapsed before leaving, matching
                    // the state a fresh bind would give.
                    holder.description.setMaxLines(2);
                    holder.description.setEllipsize(TextUtils.TruncateAt.END);
                    holder.followupActions.setVisibility(View.GONE);
                    // to inflate the notes Fragment
                    Bundle bundle = new Bundle();
                    bundle.putString("actionType", "Add");
                    bundle.putString("objectRefName", associationObjectRefName);
                    bundle.putLong("objectId", associationObjectId);
                    bundle.putLong("objectRefId", associationObjectRefId);
                    bundle.putString("associationType", associationObjectName);
                    // The adapter's own origin goes under isFromFollowups, because isFrom is fixed
                    // to "Followups" for the note screen.
                    bundle.putString("isFromFollowups",isFrom);
                    bundle.putString("isFrom","Followups");
                    /**
                     * Pass the fragment name as argument to set the fragment's list of data when the user navigates back.
                     */
                    bundle.putString("fragmentName",fragmentName);
                    switchView("Add",bundle,context);

                }
            });

            holder.reschedule.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context,0,FollowupsAdapter.this,"",false);
                    holder.description.setMaxLines(2);
                    holder.description.setEllipsize(TextUtils.TruncateAt.END);
                    holder.followupActions.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putLong("objectId",associationObjectId);
                    bundle.putLong("objectRefId",associationObjectRefId);
                    bundle.putString("objectRefName",associationObjectRefName);
                    bundle.putLong("followUpActivityId", activityId);
                    // This is the adapter-wide associationType, unlike the row-level objectName
                    // that the other actions send.
                    bundle.putString("associationType",associationType);
                    // The whole follow-up JSON is sent twice, under indexData and activityObject,
                    // for the edit screen.
                    bundle.putString("indexData",listObject.toString());
                    bundle.putString("activityObject",listObject.toString());
                    bundle.putString("fragmentName",fragmentName);
                    bundle.putString("isFrom",isFrom);
                    bundle.putString("actionType","Reschedule");
                    switchView("Reschedule",bundle,context);

                }
            });
        } catch (JSONException e) {
            // If any JSON or date parse fails, the rest of the bind is skipped and the recycled
            // row is cleared of its previous content and listeners.
            Log.d("FollowupsCursorAdapter",e.getMessage());
            clearRow(holder);
        } catch(ParseException e) {
            Log.d("FollowupsCursorAdapter",e.getMessage());
            clearRow(holder);
        }

    }

    /**
     * Text, icon and listeners are cleared so that taps on a row that failed to parse cannot act
     * on data captured by an earlier bind. Action visibility and title color keep whatever an
     * earlier bind set.
     */
    private void clearRow(ViewHolder holder) {
        holder.activityTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.activityTitle.setText("");
        holder.activityTitle.setOnClickListener(null);
        holder.activityDate.setText("");
        holder.description.setText("");
        holder.ivComplete.setOnClickListener(null);
        holder.addNote.setOnClickListener(null);
        holder.reschedule.setOnClickListener(null);
    }

    /**
     * Method to change the fragment view based on the action.
     *
     * @param view Action of fragment to change the view.
     * @param bundle Data for the new fragment.
     * @param context Context.
     */

    private void switchView(String view, Bundle bundle, Context context) {
        // Navigation happens only when the context is VelvizaHomePage; in any other context the
        // tap does nothing.
        if(context instanceof VelvizaHomePage) {

            VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;

            // Reschedule opens FollowupCreate tagged "FollowupsEdit". Add and Complete both open
            // NoteCreate tagged "Complete_List" and differ only in the bundle's actionType. Any
            // other view string does nothing.
            if("Reschedule".equals(view)) {
                FollowupCreate createFollowups = new FollowupCreate();
                createFollowups.setArguments(bundle);
                velvizaHomePage.switchFragment(createFollowups,"FollowupsEdit");

            } else if("Add".equals(view)){
                NoteCreate createNotes = new NoteCreate();
                createNotes.setArguments(bundle);
                velvizaHomePage.switchFragment(createNotes,"Complete_List");

            } else if("Complete".equals(view)){
                NoteCreate createNotes = new NoteCreate();
                createNotes.setArguments(bundle);
                velvizaHomePage.switchFragment(createNotes,"Complete_List");

            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // No listeners are set here, because they capture per-row data. bindView attaches new ones
        // each time a row is bound.
        ViewHolder holder =new ViewHolder();

        // inflates the row layout from xml when needed
        View view = LayoutInflater.from(context).inflate(R.layout.followups_list_items, viewGroup, false);

        // get the reference of item view's
        holder.activityTitle = (TextView) view.findViewById(R.id.name);
        holder.activityDate = (TextView) view.findViewById(R.id.date);
        holder.description = (TextView) view.findViewById(R.id.descriptions);
        holder.addNote = (TextView) view.findViewById( R.id.notes);
        holder.reschedule = (TextView) view.findViewById(R.id.reschedule);
        holder.ivComplete = (ImageView)view.findViewById(R.id.complete);
        holder.followupActions = (LinearLayout)view.findViewById(R.id.follow_up_actions);
        holder.description.setEllipsize(TextUtils.TruncateAt.END);
        // bindView reads this tag back, so every row must pass through here before it is bound.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {

    }

    /**
     * Holds the individual view instances.
     *
     */

    public class ViewHolder{
        /**
         * Views of one inflated row, filled once by newView and reused on every bind of that row.
         */
        TextView activityTitle;
        TextView activityDate;
        TextView description;
        TextView addNote;
        TextView reschedule;
        ImageView ivComplete;
        /**
         * This panel is hidden on every bind and before every add-note or reschedule.
         */
        LinearLayout followupActions;
    }

}
