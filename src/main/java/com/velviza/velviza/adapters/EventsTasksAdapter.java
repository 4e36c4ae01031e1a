package com.velviza.velviza.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.velviza.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**This class holds the Events List items.
 *<p>
 *This class holds the list items from Events, Tasks Applications and controls the views
 *which are inside the item.
 *@see ListAdapter
 *
 * <p>
 * Used Class got {@link CalendarViewTaskList} and {@link CalendarViewEventList} loads this class as
 * List to load the array of data. Fragment instance is used to perform the actions on
 * respective view.
 *<p>
 */
public class EventsTasksAdapter extends ListAdapter implements SnackBar.OnMessageClickListener {

    /**
     * Initialize the member variables of the class.
     */
    private long activityId;
    /**
     * Only the fragment type is checked on a click: CalendarViewEventList and CalendarViewTaskList
     * are handled, and any other fragment does nothing.
     */
    private Fragment fragment;
    private Context context;
    private String activityType;
    private AppCommonUtil commonUtil = null;
    private boolean isProjectAssociated = false;

    /**This constructor used to initialize the CursorAdapter .
     *<p>
     *
     * <p>
     * Used Class got {@link CalendarViewTaskList} and {@link CalendarViewEventList} loads this class as
     * List to load the array of data. Fragment instance is used to perform the actions on
     * respective view.
     *<p>
     * @param context                 - The context of the adapter.
     * @param cursor                         - To hold the the array of data.
     * @param objectId                    - Id of the specific application.
     * @param fragment                    - Fragment Instance to access Fragment Methods.
     * @param activityType                 - type of the Calendar Events List Items.
     */
    public EventsTasksAdapter(Context context, Cursor cursor,int objectId, Fragment fragment, String activityType) {

        // The adapter passes false for auto-requery, so the list changes only when a new cursor is
        // swapped in.
        super(context, cursor, false, objectId,null,null);
        this.fragment = fragment;
        this.context = context;
        this.activityType = activityType;
    }

    /**This method is used  to format the JSON data into logical sequence so as
     *to display in items.
     *<p>Logical sequence of items is reorder to display correctly.</p>
     * @param view the view.
     * @param context the context.
     * @param cursor the cursor object.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // get data from db by cursor
        String detailData = cursor.getString(cursor.getColumnIndex(
                "object_data"));
        // If object_data does not parse, this stays null and the row keeps whatever text it showed
        // when it was last bound.
        JSONObject eventObject = null;

        try {
            eventObject = new JSONObject(detailData);
        } catch (JSONException e) {
            Log.d("EventsAdapter", "bindView : " + e.getMessage());
        }

        if (eventObject != null) {
            String activityName = eventObject.optString("subject");
            String startDate = eventObject.optString("startDate");
            String endDate = eventObject.optString("endDate");
            String status = eventObject.optString("statusCode");

            // use view has tag for holding item's individual view resource id.
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            // populate the listItems with the data
            viewHolder.tvField1.setText(activityName);

            /**
             * Remove the suffix of the date and time for the list view date display
             */

            if ("Tasks".equals(activityType)) {
                if (!"".equals(startDate)) {
                    // For tasks, only the part before the first space is kept, so "2016-03-01
                    // 10:00 AM" becomes "2016-03-01". Empty dates are skipped and shown as empty.
                    startDate = startDate.split(" ")[0];
                }
                if (!"".equals(endDate)) {
                    endDate = endDate.split(" ")[0];
                }
            }
// Display
            // Specific time corresponding to the statusName
            if ("4".equalsIgnoreCase(status)) {//status code 4 means the activity is completed

                /**Condition to check
                 * if the selected View is "Tasks" then display- startDate and endDate dateFormat not having embedded time.
                 * else display - endDate with the label "Completed On".
                 */
                if ("Tasks".equals(activityType)) {

                    // A task shows the same "start - end" range whether or not it is completed;
                    // only the action icon differs.
                    viewHolder.tvField2.setText(startDate + " - " + endDate);
                } else {
                    // tvField3 is set visible here but never hidden for tasks, so a recycled row
                    // can carry the label over from an event row.
                    viewHolder.tvField3.setVisibility(View.VISIBLE);
                    viewHolder.tvField3.setText(context.getResources().getString(R.string.completed_on));
                    viewHolder.tvField2.setText(endDate);
                }
                // A completed row hides the action icon and keeps its old tag, so the click
                // handler is not reached from this row.
                viewHolder.ivAction1.setVisibility(View.GONE);

                // Status Name is other than 'completed' then display the time with value 'start' || "Task".
            } else {

                /**Condition to check
                 * if the selected View is "Tasks" then display- startDate and endDate dateFormat not having embedded time.
                 * else display - startDate with the label "Start".
                 */
                if ("Tasks".equals(activityType)) {
                    viewHolder.tvField2.setText(startDate + " - " + endDate);

                } else {
                    viewHolder.tvField3.setVisibility(View.VISIBLE);
                    viewHolder.tvField3.setText(context.getResources().getString(R.string.start));
                    viewHolder.tvField2.setText(startDate);
                }
                viewHolder.ivAction1.setVisibility(View.VISIBLE);
                // The click listener set in newView reads the whole row object from this tag, so
                // the tag must be updated on every bind.
                viewHolder.ivAction1.setTag(eventObject);
            }
        }
    }

    /**This method is used to hold the array of items from cursor adapter.
     * <p>
     * returns the view with respect to its object reference at a particular position
     * and inflate the layout resource id to display the items.
     *</p>
     *
     * @param context the context.
     * @param cursor the cursor object.
     * @param viewGroup the view Group.
     *
     * @return the view.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        ViewHolder viewHolder = new ViewHolder();

        // inflates the row layout from xml when needed
        View view = LayoutInflater.from(context).inflate(R.layout.activity_list_items, viewGroup, false);

        // get the reference of item view's
        viewHolder.tvField1 = (TextView) view.findViewById(R.id.name);
        viewHolder.tvField2 = (TextView) view.findViewById(R.id.date);
        viewHolder.tvField3 = (TextView) view.findViewById(R.id.datepicker);

        viewHolder.ivAction1 = (ImageView) view.findViewById(R.id.complete);
        // stash references for fast access later
        view.setTag(viewHolder);
        viewHolder.ivAction1.setOnClickListener(new View.OnClickListener() {

            /**
             * @param v the view.
             *          <p>
             *          Marks the activity stored in the view's tag as complete.
             *          </>
             */
            @Override
            public void onClick(View v) {
                // A null tag means the row was never bound as incomplete, so the click is ignored.
                if (v.getTag() != null) {
                    try {
                        JSONObject listObject = (JSONObject) v.getTag();
                        // activityId is stored on the adapter so that onMessageClick can retry the
                        // last clicked activity.
                        activityId = listObject.optLong("activityId");
                        // AppCommonUtil is created on the first click, so markAsComplete must
                        // never run before a click has set commonUtil.
                        commonUtil = new AppCommonUtil(context);
                        // Different events occurs virtue of Calendar Type of Application used (Tasks/Events)
                        if (fragment != null) {
                            if (fragment instanceof CalendarViewEventList) {
                                markAsComplete(activityId, fragment);
                            } else if (fragment instanceof CalendarViewTaskList) {
                                //To check whether the selected task is associated to project task or not.
                                isProjectAssociated = isAppAssociated(AppConstants.OBJECT_PROJECTS.toString(), listObject);
                                markAsComplete(activityId, fragment);
                            }
                        }
                    } catch (JSONException e) {
                        Log.d("EventTaskAdapter", "onClick: " + e.getMessage());
                    }
                }
            }
        });
        return view;
    }

    /**
     * method to update the activities as complete and update the respective data's.
     * based on internet connection availability
     *
     * @param activityId id of selected activity
     * @param fragment   the fragment.
     */
    private void markAsComplete(long activityId, Fragment fragment) {
        //To check whether the network is available or not and perform action to complete the activity.
        if (commonUtil.isConnectingToInternet()) {
            //Connection error message for snack-bar
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "", false);
            // A call to showConnectionErrorSnackBar with an empty message and false is made while
            // online, before the update is sent.
            if (fragment instanceof CalendarViewEventList) {//To update the Calendar application records asynchronously.
                commonUtil.updateActivityWithMarkAsComplete(String.valueOf(activityId), (OnHttpResponse) fragment);
            } else if (fragment instanceof CalendarViewTaskList) {//To update the Task application records asynchronously.
                // Tasks linked to a project go through isDependencyTasksCompleted on the fragment
                // instead of being completed directly.
                if (isProjectAssociated) {
                    ((CalendarViewTaskList) fragment).isDependencyTasksCompleted(String.valueOf(activityId));
                } else {
                    commonUtil.updateActivityWithMarkAsComplete(String.valueOf(activityId), (OnHttpResponse) fragment);
                }
            }
            // To Show the connection error message or Snack-bar message on offline.
        } else {
            // The snack-bar uses this adapter as its click listener, so tapping it calls
            // onMessageClick and retries with the stored activityId.
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * @param token  outToken
     * @param bundle outState
     *               method to perform the action when the snack-bar message is clicked.
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // This retries with the activityId and isProjectAssociated values saved by the last row
        // click, not with any row that might be bound now.
        markAsComplete(activityId, fragment);
    }

    /**
     * @param objectId   the object id to be checked
     * @param taskObject the task object
     * @return returns true if the object is associated
     * @throws JSONException throws exception if the associated objects not exist.
     */
    private boolean isAppAssociated(String objectId, JSONObject taskObject) throws JSONException {
        // check task jsonobject to whether the task is associated to the project
        boolean isAppAssociated = false;
        if (taskObject != null) {
            JSONArray associatedObjects = null;
            // A missing associatedObjects key or a missing objectId gives false. An element that
            // is not an object throws JSONException to the caller.
            if (taskObject.has("associatedObjects"))
                associatedObjects = taskObject.getJSONArray("associatedObjects");
            if (associatedObjects != null) {
                for (int associateIndex = 0; associateIndex < associatedObjects.length(); associateIndex++) {
                    JSONObject associationObject = associatedObjects.getJSONObject(associateIndex);
                    String associateObjectId = null;
                    if (associationObject.has("objectId"))
                        associateObjectId = associationObject.getString("objectId");
                    // The comparison is done on strings, so the objectId in the JSON has to match
                    // the constant's text form exactly.
                    if (objectId.equals(associateObjectId)) {
                        isAppAssociated = true;
                        break;
                    }
                }
            }
        }
        return isAppAssociated;
    }
}
