/*
 * Carries out the toolbar menu actions of an activity detail screen: edit, delete, add a follow-up
 * note, print, mark complete, and navigation to a screen named by the menu item's title.
 * onOptionsItemSelected copies the selected record's ids, flags and bundle strings into fields,
 * then either switches fragments on the host VelvizaHomePage or starts an HTTP call through
 * AppCommonUtil with this object as the callback. Deletions pass through confirmation dialogs
 * whose answers return to onAlertResponse, keyed by a tag string. Server replies return to
 * onHttpResponse, keyed by the tag given to executeHttpCall. Both callbacks read the fields
 * written by the most recent onOptionsItemSelected call.
 */
package com.velviza.velviza;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.activities.task.TaskCreate;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the alert listener and the HTTP listener for the dialogs and requests it starts,
 * so every follow-up step is chosen by the tag string it receives back.
 */
public class ActivityViewPageMenuActions implements OnHttpResponse, OnAlertResponse{
    private Context context;
    private AppCommonUtil commonUtil;
    /**
     * Maps the type names found in activityType or associationType to the singular label used in
     * dialog and toast text. Both the singular and the plural key map to the same label, so "Call
     * Logs" and "Call Log" both give "Call Log".
     */
    private HashMap<String, String> activityMap;
    private long activityId;
    /**
     * isFrom equal to "home" means the type is read from associationType instead of activityType.
     * activityList is null when the bundle has no such key, and the email-delete reply then also
     * removes the local rows.
     */
    private String activityType, isFrom, associationType, activityObject, activityList;
    /**
     * Read only when a delete is confirmed: a project task with at least one id here gets a second
     * warning about the project schedule.
     */
    private List<String> dependentTaskIds;
    private boolean hasProjectAssociation;
    private Fragment parentFragment;
    /**
     * The list position handed back to the parent fragment's updateIndexObject once a
     * mark-complete reply arrives.
     */
    private int indexPosition;
    private FragmentManager fragmentManager;

    /**
     * The fragment manager is used only to check for an existing "<Type>_Edit" fragment before an
     * edit screen is opened.
     */
    public ActivityViewPageMenuActions(Context mContext, FragmentManager fragmentManager) {
        context = mContext;
        this.fragmentManager = fragmentManager;
        commonUtil = new AppCommonUtil(context);
        activityMap = new HashMap<String, String>();
        activityMap.put("Calendar", "Event");
        activityMap.put("Events", "Event");
        activityMap.put("Task", "Task");
        activityMap.put("Tasks", "Task");
        activityMap.put("Notes", "Note");
        activityMap.put("Note", "Note");
        activityMap.put("Call Logs", "Call Log");
        activityMap.put("Call Log", "Call Log");
        activityMap.put("Document", "Document");
        activityMap.put("Documents", "Document");
        activityMap.put("Email", "Email");
        activityMap.put("Emails", "Email");

        activityMap.put("FollowUp", "Follow Up");
        activityMap.put("FollowUps", "Follow Up");

    }

    /**
     * Every argument is stored in a field before dispatch, because the dialog and HTTP callbacks
     * run later and need them. Missing bundle keys default to -1 for the ids, "" for the strings
     * and null for activityList.
     */
    public void onOptionsItemSelected(MenuItem item, long activityId, Fragment parentFragment, Bundle data, int pos, boolean hasProjectAssociation, List<String> dependentTasks, Fragment viewPageSummaryFragment) {
        this.activityId = activityId;
        this.parentFragment = parentFragment;
        this.indexPosition = pos;
        this.hasProjectAssociation = hasProjectAssociation;
        this.dependentTaskIds = dependentTasks;
        long objectId = -1, objectRefId = -1;
        String objectRefname = "";
        objectId = data.containsKey("objectId") ? data.getLong("objectId") : -1;
        objectRefId = data.containsKey("objectRefId") ? data.getLong("objectRefId") : -1;
        objectRefname = data.containsKey("objectRefName") ? data.getString("objectRefName") : "";
        activityList = data.containsKey("activityList") ? data.getString("activityList") : null;
        associationType = data.containsKey("associationType") ? data.getString("associationType") : "";
        activityType = data.containsKey("activityType") ? data.getString("activityType") : "";
        isFrom = data.containsKey("isFrom") ? data.getString("isFrom") : "";
        // Collapses an expanded action view before acting on the item.
        if(item.isActionViewExpanded()){
            item.collapseActionView();
        }
        VelvizaHomePage velvizaHomePage = null;
        if(context instanceof VelvizaHomePage){
            velvizaHomePage = (VelvizaHomePage) context;
        }
        // Every edit bundle carries actionType "Edit". The follow-up note route sends "Add"
        // instead.
        String action = "Edit";
        switch (item.getItemId()) {
            case android.R.id.home:
                ((Activity)context).onBackPressed();
                break;
            case R.id.action_edit:
                // activity becomes part of both the fragment tag and the target name once its
                // spaces are removed. For example, "Call Log" becomes "CallLog", which gives the
                // tag "CallLog_Edit" and the target "updateCallLog".
                String activity = "";
                if("Notes".equals(activityType)) {
                    activity = "Note";
                    activity = activity.replace(" ", "");
                    // An edit screen opens only when no fragment with this tag is present, so a
                    // second copy is never stacked. It also needs the host to be VelvizaHomePage;
                    // with any other host nothing happens.
                    Fragment noteFragment = fragmentManager.findFragmentByTag(activity + "_Edit");
                    if(noteFragment == null && velvizaHomePage!= null) {
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                        Bundle bundleEdit = new Bundle();
                        bundleEdit.putLong("objectId", objectId);
                        bundleEdit.putLong("objectRefId", objectRefId);
                        bundleEdit.putString("objectRefName", objectRefname);
                        bundleEdit.putString("activityObject", data.getString("activityObject"));
                        bundleEdit.putString("isFrom", isFrom);
                        bundleEdit.putString("actionType", action);
                        bundleEdit.putInt("indexPosition", pos);
                        bundleEdit.putString("fragmentName", parentFragment.getTag());
                        bundleEdit.putString("associationType", associationType);
                        velvizaHomePage.switchActivitiesFragment("update" + activity, bundleEdit, null);
                    }
                } else {
                    // From "home", Calendar and Call Logs are detected through associationType,
                    // while Tasks and FollowUps are detected through activityType. Anything else
                    // uses associationType as is. For example, isFrom "App" with activityType
                    // "Events" gives "Event" and the target "updateEvent".
                    if ("home".equals(isFrom)) {
                        if ("Calendar".equals(associationType)) {
                            activity = "Event";
                            new EventCreate();
                        } else if ("Call Logs".equals(associationType)) {
                            activity = "Call Log";
                            new CallLogCreate();
                        } else if ("Tasks".equals(activityType)) {
                            activity = "Task";
                            new TaskCreate();
                        } else if("FollowUps".equals(activityType)){
                            activity = "FollowUp";
                            new FollowupCreate();
                        } else {
                            activity = associationType;
                        }
                    } else {
                        // Outside "home" only activityType is checked, and an unmatched type such
                        // as "Documents" passes through unchanged, giving "updateDocuments".
                        if ("Calendar".equals(activityType) || "Events".equals(activityType)) {
                            activity = "Event";
                            new EventCreate();

                        } else if ("Tasks".equals(activityType)) {
                            activity = "Task";
                            new TaskCreate();
                        } else if ("Call Logs".equals(activityType)) {
                            activity = "Call Log";
                            new CallLogCreate();
                        } else if("FollowUps".equals(activityType)){
                            activity = "FollowUp";
                            new FollowupCreate();
                        }
                        else {
                            activity = activityType;
                        }
                    }
                    activity = activity.replace(" ", "");
                    Fragment activityFragment = fragmentManager.findFragmentByTag(activity + "_Edit");
                    if (activityFragment == null && velvizaHomePage != null) {
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                        Bundle bundleEdit = new Bundle();
                        bundleEdit.putLong("objectId", objectId);
                        bundleEdit.putLong("objectRefId", objectRefId);
                        bundleEdit.putString("objectRefName", objectRefname);
                        bundleEdit.putString("activityObject", data.getString("activityObject"));
                        bundleEdit.putString("isFrom", isFrom);
                        bundleEdit.putString("actionType", action);
                        bundleEdit.putInt("indexPosition", pos);
                        bundleEdit.putString("fragmentName", parentFragment.getTag());
                        bundleEdit.putString("associationType", associationType);
                        velvizaHomePage.switchActivitiesFragment("update" + activity, bundleEdit, null);
                    }
                    break;
                }
                break;
            case R.id.action_delete:
                // Notes ask for confirmation straight away, tagged "deleteNote". Emails go to the
                // bulk trash call with no dialog. Every other type first asks the server whether
                // the activity may be deleted, and the confirmation follows only in the reply
                // handler.
                if ("Notes".equals(activityType)) {
                    // Kept in a field because deleteNotes runs later, from the alert callback, and
                    // parses this JSON there.
                    activityObject = data.getString("activityObject");
                    if("home".equals(isFrom)) {
                        // The label uses the same home versus association rule as onHttpResponse.
                        // The lowered label fills the question, for example "delete this note?".
                        activity = activityMap.get(associationType);
                    } else {
                        activity = activityMap.get(activityType);
                    }
                    AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
                    alert.alertDialogBuilder(context, "Warning", "Are you sure you want to delete this "
                            + activity.toLowerCase(Locale.getDefault()) + "?", 2, this, "deleteNote", 1, null);
                } else if("Emails".equals(activityType)) {
                    emailBulkUpdate(activityId);
                } else {
                    checkActivityDependency(activityId);
                }
                break;
            case R.id.action_follow_up_notes:
                // This route runs only when the host is VelvizaHomePage. Its source is either
                // "home" or "App".
                if(("home".equals(isFrom) || "App".equals(isFrom)) && velvizaHomePage != null) {
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                        NoteCreate createNotes = new NoteCreate();
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType", "Add");
                        String relatedObject = data.getString("activityObject");
                        try {
                            // If the JSON does not parse, the error is only logged. The note
                            // screen still opens, without any object ids or association type.
                            JSONObject indexObject = new JSONObject(relatedObject);
                            JSONArray associateObject = indexObject.optJSONArray("associatedObjects");
                            // optJSONArray returns null when "associatedObjects" is absent, so
                            // the array is checked before its length is read. Only the first
                            // association is used to link the new note.
                            if (associateObject != null && associateObject.length() > 0) {
                                JSONObject relatedObjects = associateObject.optJSONObject(0);
                                // optLong gives 0 and optString gives "" for missing keys, so a
                                // partial association entry still fills every key of the bundle.
                                long objectIdRetrieved = relatedObjects.optLong("objectId");
                                long objectRefIdRetrieved = relatedObjects.optLong("objectRefId");
                                String objectRefName = relatedObjects.optString("objectRefName");
                                String associationTypeVal = relatedObjects.optString("objectName");
                                bundle.putString("objectRefName", objectRefName);
                                bundle.putLong("objectId", objectIdRetrieved);
                                bundle.putLong("objectRefId", objectRefIdRetrieved);
                                bundle.putString("associationType", associationTypeVal);
                            }
                        } catch (JSONException e) {
                            Log.d("ActivityViewPageMenu", "onOptionsItemSelected: " + e.getMessage());
                        }
                        bundle.putString("isFromFollowups", isFrom);
                        bundle.putString("isFrom", "Followups");
                        bundle.putString("fragmentName", parentFragment.getTag());
                        createNotes.setArguments(bundle);
                        velvizaHomePage.switchFragment(createNotes, "Complete_List");
                }
                break;
            case R.id.action_print:
                // Printing needs both ids from the bundle, so the -1 defaults block it. From
                // "home", the ids and the name are replaced by the first entry of the
                // "associations" array, a different key from the "associatedObjects" key read by
                // the follow-up routes.
                if(objectId != -1 && objectRefId != -1) {
                    if("home".equals(isFrom) && !"".equals(data.getString("activityObject"))) {
                        try {
                            JSONObject indexObject = new JSONObject(data.getString("activityObject"));
                            JSONArray associateObject = indexObject.optJSONArray("associations");
                            if (associateObject != null && associateObject.length() > 0) {
                                JSONObject relatedObjects = associateObject.optJSONObject(0);
                                objectId = relatedObjects.optLong("objectId");
                                objectRefId = relatedObjects.optLong("objectRefId");
                                objectRefname = relatedObjects.optString("objectRefName");
                            }
                        } catch (JSONException e) {
                            Log.d("ActivityMenuActions", e.getMessage());
                        }
                    }
                    // associationType decides the email file name inside printNote. The activity
                    // id is sent as the note id.
                    printNote(objectId, objectRefId, associationType, objectRefname, String.valueOf(activityId));
                }
                break;
            case R.id.action_complete:
                if("FollowUps".equals(activityType)) {
                    // The ids stay 0 when there is no associated object, so markAsComplete then
                    // receives "0" for both.
                    long objectIdRetrieved = 0, objectRefIdRetrieved = 0;
                    String objectRefName = "";
                    String relatedObject = data.getString("activityObject");
                    try {
                        JSONObject indexObject = new JSONObject(relatedObject);
                        JSONArray associateObject = indexObject.optJSONArray("associatedObjects");
                        if (associateObject != null && associateObject.length() > 0) {
                            JSONObject relatedObjects = associateObject.optJSONObject(0);
                            objectIdRetrieved = relatedObjects.optLong("objectId");
                            objectRefIdRetrieved = relatedObjects.optLong("objectRefId");
                            objectRefName = relatedObjects.optString("objectRefName");
                        }
                        // The call sits inside the try block, so a parse failure logs and skips
                        // completion altogether. This object is passed as the callback, and
                        // onHttpResponse has a "markAsComplete" branch.
                        commonUtil.markAsComplete(String.valueOf(activityId), String.valueOf(objectIdRetrieved), String.valueOf(objectRefIdRetrieved), this);

                    } catch (JSONException e) {
                        Log.d("ActivityViewPageMenu", "onOptionsItemSelected: " + e.getMessage());
                    }
                } else {
                    // Without a project association the activity is completed directly. With one,
                    // the server is first asked whether its dependent tasks are complete, and the
                    // completion request is sent only from that reply.
                    if(!hasProjectAssociation) {
                        updateActivityWithMarkAsComplete(activityId);
                    }
                    else {
                        isDependencyTasksCompleted(activityId);
                    }
                }
                break;
            default:
                // Any other menu id, apart from the listed toolbar actions, is treated as a
                // navigation target named by the item title. This path assumes velvizaHomePage is
                // not null.
                if(R.id.action_unread != item.getItemId() && R.id.action_menu != item.getItemId() && R.id.action_create != item.getItemId() && R.id.action_delete != item.getItemId()
                        && R.id.action_search != item.getItemId() && R.id.action_print != item.getItemId() && R.id.action_edit != item.getItemId() && R.id.action_advanced_search != item.getItemId()
                        && R.id.action_filter != item.getItemId() && R.id.action_refresh != item.getItemId()) {
                    velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    velvizaHomePage.switchActivitiesFragment(item.getTitle().toString(), data, null);
                }
        }
    }

    /**
     * The objectId is taken from the first "associations" entry and stays 0 when the array is
     * missing, empty or unparsable. The request uses the tag "deleteActivity", so its reply goes
     * through the same branch, where Notes read "status" instead of "results".
     */
    private void deleteNotes(){
        ConnectionList connectionList = new ConnectionList();
        long objectId = 0;
        try {
            JSONObject indexObject = new JSONObject(activityObject);
            JSONArray associateObject = indexObject.optJSONArray("associations");
            if(associateObject != null && associateObject.length() > 0){
                JSONObject data = associateObject.optJSONObject(0);
                objectId = data.optLong("objectId");
            }
        } catch (JSONException e) {
            Log.d("ActivityMenuActions", e.getMessage());
        }
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("noteId", String.valueOf(activityId)));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        commonUtil.executeHttpCall(context, "dao/note?a=deleteNotesById", connectionList, this, "POST", "deleteActivity", false);
    }

    /**
     * objectId here is the activities object constant, not an object the activity is linked to.
     */
    public void deleteActivity(long activityId) {
        String url = "dao/activities?a=deleteActivity&ac=common";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        connectionList.add(new VelvizaNameValuePair("objectId", (AppConstants.OBJECT_ACTIVITIES).toString()));
        commonUtil.executeHttpCall(context, url, connectionList, this, "POST", "deleteActivity", false);
    }

    /**
     * The reply's canAccess field decides whether the delete confirmation is shown. The id is sent
     * under the key "activity_id".
     */
    public void checkActivityDependency(long activityId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("activity_id", String.valueOf(activityId)));
        commonUtil.executeHttpCall(context, "dao/activitiesservlet?a=checkActivityDependency&ac=common", connectionList, this, "post", "checkActivityDependency", false);
    }

    /**
     * Its reply, tagged "updateActivityWithMarkAsComplete", is sent to the parent fragment, and a
     * success toast is shown.
     */
    public void updateActivityWithMarkAsComplete(long activityId){
        String url = "dao/activities?a=updateActivityWithMarkAsComplete&ac=common";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, connectionList, this, "POST", "updateActivityWithMarkAsComplete", false);
    }

    /**
     * Sent as a GET with the activity id under "taskId". Its reply either blocks completion or
     * chains into updateActivityWithMarkAsComplete.
     */
    public void isDependencyTasksCompleted(long activityId){
        String url = "dao/v5/projects?a=isDependencyTasksCompleted";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("taskId", String.valueOf(activityId)));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, connectionList, this, "get", "isDependencyTasksCompleted", false);
    }


    /**
     * Deletes one email through the bulk endpoint with updateType "delete". The id is sent as a
     * string in a one-element array, so id 42 gives emailIds {"id":["42"]}.
     */
    public void emailBulkUpdate(long activityId) {

        String url = "dao/emails?a=emailBulkUpdate&ac=common";
        ConnectionList connectList = new ConnectionList();
        connectList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        connectList.add(new VelvizaNameValuePair("updateType", "delete"));
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(String.valueOf(activityId));
        try {
            jsonObject.put("id", jsonArray);
        } catch (JSONException e1) {
            Log.d("ActivityMenuActions", e1.getMessage());
        }
        connectList.add(new VelvizaNameValuePair("emailIds", jsonObject.toString()));
        connectList.add(new VelvizaNameValuePair("allEmails", "SELECTED"));
        commonUtil.executeHttpCall(context, url, connectList, this, "POST", "emailBulkUpdate", false);
    }

    /**
     * Builds a file name and a print URL from the record's ids, then hands the download to the
     * system DownloadManager, which saves the file under the public Downloads folder.
     */
    public void printNote(long objectId, long objectRefId, String associateType, String objectRefname, String noteId){
        String camelCaseAppName = "";
        if (context != null) {
            // The base name is the camel-cased app name from objectIdToAppNameMap, keyed by
            // objectId as a string, or "" when no entry exists. The chain below then replaces it
            // for the known object constants.
            commonUtil = new AppCommonUtil(context);
            String appName;
            if (commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)) != null) {
                appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
            } else {
                appName = "";
            }
            camelCaseAppName = AppCommonUtil.convertStringToCamelCase(appName);
        }
        // An Emails association wins over the activities constant, because the first branch
        // excludes it and the second catches it.
        if (objectId == AppConstants.OBJECT_ACTIVITIES && !"Emails".equals(associateType)) {
            camelCaseAppName = "Activity";
        } else if ("Emails".equals(associateType) || objectId == AppConstants.OBJECT_EMAIL) {
            camelCaseAppName = "Email";
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            camelCaseAppName = "Customer";
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            camelCaseAppName = "Contact";
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            camelCaseAppName = "Lead";
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            camelCaseAppName = "Opportunity";
        } else if (objectId == AppConstants.OBJECT_CASES) {
            camelCaseAppName = "Case";
        }
        String downloadNoteName = "";

        // Email prints leave out the record name. For example, objectId OBJECT_LEADS with
        // objectRefname "Q3 plan" gives "Lead-Q3 plan-notes.pdf", while an email gives
        // "Email-notes.pdf".
        if ("Emails".equals(associateType) || objectId == AppConstants.OBJECT_EMAIL) {
            downloadNoteName = camelCaseAppName + "-notes.pdf";
        } else {
            downloadNoteName = camelCaseAppName + "-" + objectRefname + "-notes.pdf";
        }
        // The session key goes in the query string because DownloadManager makes the request
        // itself.
        String actualWebsite = "https://api2.velviza.com/app/dao/note?a=print&objectId="
                + objectId + "&objRefId=" + objectRefId + "&noteId=" + noteId
                + "&sessionKey=" + VelvizaGlobalConfigData.getSessionKey();
        try {
            // If the Downloads folder cannot be created, the failure is only logged and the
            // download is still queued.
            File folder = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            folder.mkdirs();
        } catch (Exception excp) {
            Log.d("ActivityView:", "printNote: " + excp.getMessage());
        }
        DownloadManager downloadManager = (DownloadManager)context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The request allows Wi-Fi or mobile data but not roaming, shows a notification when it
        // completes, and uses the file name as both its title and its destination.
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(actualWebsite))
                .setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(downloadNoteName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        downloadNoteName);

        // Only the DISABLED state of the system downloads provider stops the download. The default
        // and enabled states both go ahead.
        int downloadManagerState = context.getPackageManager()
                .getApplicationEnabledSetting(
                        "com.android.providers.downloads");

        // This cast assumes that print is only ever triggered from VelvizaHomePage.
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;
        if (downloadManagerState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            velvizaHomePage.showToast(context.getResources().getString(R.string.starting_download));
            downloadManager.enqueue(request);
            IntentFilter filter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The host's receiver is registered for download completion each time a download is
            // queued.
            context.registerReceiver(velvizaHomePage.broadcast, filter);
        } else {
            velvizaHomePage
                    .showToast("Please enable download manager option from your mobile settings.");
        }
    }

    /**
     * A positive answer is routed by tag. "deleteActivity" either raises a second dialog tagged
     * "deleteDependentTasks" for a project task that has dependents, or deletes at once.
     * "deleteDependentTasks" deletes, and "deleteNote" deletes the note. Negative answers and
     * other tags, such as the "isDependencyTasksCompleted" notice, do nothing.
     */
    @Override
    public void onAlertResponse(int button, String fromObject, View view) {
        switch (button){
            case DialogInterface.BUTTON_POSITIVE:
                if("deleteActivity".equals(fromObject)){
                    if(hasProjectAssociation && dependentTaskIds.size() > 0){
                        AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
                        alert.alertDialogBuilder(context, "Alert", "This task has related dependencies. Do you want to remove them (will impact project schedule)?",
                                2, this, "deleteDependentTasks", 1, null);
                    } else {
                        deleteActivity(activityId);
                    }
                } else if("deleteDependentTasks".equals(fromObject)){
                        deleteActivity(activityId);
                } else if("deleteNote".equals(fromObject)) {
                    deleteNotes();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }

    /**
     * Nothing happens when the reply is null or the literal text "null". Otherwise the label for
     * toasts and dialogs is computed once, by the same home versus association rule used for the
     * delete question.
     */
    @Override
    public void onHttpResponse(String responseData, String fromObject)
            throws JSONException, ParseException {
        String activity = "";
        if (responseData != null && !"null".equals(responseData)) {
            if("home".equals(isFrom)) {
                activity = activityMap.get(associationType);
            } else {
                activity = activityMap.get(activityType);
            }
            if ("checkActivityDependency".equals(fromObject)) {
                JSONObject jsonObject = new JSONObject(responseData);
                String canAccess = "";
                if(jsonObject.has("canAccess")) {
                    canAccess = jsonObject.getString("canAccess");
                }
                // Any value other than "Y", including a missing canAccess, shows a one-button
                // notice with no listener, so no delete follows.
                if("Y".equals(canAccess)) {
                    AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
                    alert.alertDialogBuilder(context, "Warning", "Are you sure you want to delete "
                        + activity.toLowerCase(Locale.getDefault()) + "?", 2, this, "deleteActivity", 1, null);
                }
                else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Warning", "Activity in use. Cannot be deleted.", 1, null, null, 0, null);
                }
                ProgressOverlay.removeProgress();
            } else if ("deleteActivity".equals(fromObject)){
                // Activities report their outcome in "results", while note deletes report it in
                // "status", which replaces the first value. The outcome is compared with "success"
                // ignoring case.
                JSONObject jsonObject = new JSONObject(responseData);
                String status = "";
                if(jsonObject.has("results")) {
                    status = jsonObject.getString("results");
                }
                if("Notes".equals(activityType)) {
                    status = "";
                    if(jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }
                }
                // A failed delete shows no toast but still clears the overlay and navigates back.
                if ("success".equalsIgnoreCase(status)) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;
                    // Lowers the second word of the label for the toast, giving "Call log moved to
                    // trash" instead of "Call Log".
                    if("Call Log".equals(activity)) {
                        activity = "Call log";
                    }
                    // Notes are reported as deleted, and every other type as moved to trash.
                    if("Notes".equals(activityType)) {
                        velvizaHomePage.showToast(
                                activity + " "
                                        + context.getResources().getString(R.string.deleted));
                    } else {
                        velvizaHomePage.showToast(
                                activity + " "
                                        + context.getResources().getString(R.string.moved_to_trash));
                    }

                }
                ProgressOverlay.removeProgress();
                // The previous list fragment is found by the tag stored in the parent fragment's
                // "fragmentName" argument, with "DefaultFragment" when it is absent. It is flagged
                // with isRefresh before the back press returns to it. The parent fragment's
                // arguments must be non-null here.
                Bundle bundle = parentFragment.getArguments();
                String lastFragName = bundle.getString("fragmentName",
                        "DefaultFragment");
                Fragment lastFragment = ((FragmentActivity)context).getSupportFragmentManager()
                        .findFragmentByTag(lastFragName);
                if(lastFragment != null) {
                    lastFragment.getArguments().putBoolean("isRefresh", true);
                }
                ((Activity)context).onBackPressed();
            } else if ("updateActivityWithMarkAsComplete".equals(fromObject)){
                JSONObject jsonObject = new JSONObject(responseData);
                // The updated record JSON goes back to the parent fragment at indexPosition.
                // ViewActivityObject takes an extra flag, set to true here.
                if(parentFragment != null && parentFragment instanceof ViewActivityObject) {
                    ((ViewActivityObject) parentFragment).updateIndexObject(jsonObject.toString(), indexPosition, true);
                } else if(parentFragment != null && parentFragment instanceof ActivitiesFragment){
                    ((ActivitiesFragment) parentFragment).updateIndexObject(jsonObject.toString(), indexPosition);
                }
                ProgressOverlay.removeProgress();
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;
                // Only an ActivitiesFragment parent also has its completed status set and its
                // action bar menu rebuilt.
                if(parentFragment != null && parentFragment instanceof ActivitiesFragment) {
                    ((ActivitiesFragment) parentFragment).setCompleteStatus(true, true);
                    ((ActivitiesFragment) parentFragment).updateActionBarMenu();
                }
                velvizaHomePage.showToast(
                        activity + " "
                                + context.getResources().getString(R.string.completed) + " "
                                + context.getResources().getString(R.string.successfully) + ".");

            } else if("isDependencyTasksCompleted".equals(fromObject)){
                JSONObject jsonObject = new JSONObject(responseData);
                // Defaults to "Y", so a reply without this field counts as all dependencies
                // completed. Only "N" blocks completion.
                String hasCompletedDependency = "Y";
                if(jsonObject.has("hasCompletedDependency")) {
                    hasCompletedDependency = jsonObject.getString("hasCompletedDependency");
                }
                if("N".equals(hasCompletedDependency)){
                    ProgressOverlay.removeProgress();
                    AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
                    alert.alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.",
                            1, this, "isDependencyTasksCompleted", 0, null);
                }
                else {
                    // The overlay is not removed on this path, because the chained request's reply
                    // handler removes it.
                    updateActivityWithMarkAsComplete(activityId);
                }
            } else if ("emailBulkUpdate".equals(fromObject)) {
                // Local list and detail rows for the email are deleted by _id only when no
                // activityList was in the bundle.
                if(activityList == null) {
                    context.getContentResolver().delete(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), "_id=?",
                            new String[]{String.valueOf(activityId)});
                    context.getContentResolver().delete(ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), "_id=?",
                            new String[]{String.valueOf(activityId)});
                }
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.email_deletetrash)
                                + ".", Toast.LENGTH_LONG)
                        .show();
                ProgressOverlay.removeProgress();
                // The same refresh-and-return steps as the delete branch, and they rely on the
                // same "fragmentName" argument.
                Bundle bundle = parentFragment.getArguments();
                String lastFragName = bundle.getString("fragmentName",
                        "DefaultFragment");
                Fragment lastFragment = ((FragmentActivity)context).getSupportFragmentManager()
                        .findFragmentByTag(lastFragName);
                if(lastFragment != null) {
                    lastFragment.getArguments().putBoolean("isRefresh", true);
                }
                ((Activity)context).onBackPressed();

            } else if("markAsComplete".equals(fromObject)){
                // A completed follow-up shows the success toast, flags the previous fragment for
                // refresh, navigates back, and only then clears the overlay.
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                velvizaHomePage.showToast(activity + " "
                        + context.getResources().getString(R.string.completed) + " "
                        + context.getResources().getString(R.string.successfully) + ".");
                Bundle bundle = parentFragment.getArguments();
                String lastFragName = bundle.getString("fragmentName", "DefaultFragment");
                Fragment lastFragment = ((FragmentActivity)context).getSupportFragmentManager()
                        .findFragmentByTag(lastFragName);
                if(lastFragment != null) {
                    lastFragment.getArguments().putBoolean("isRefresh", true);
                }
                ((Activity)context).onBackPressed();
                ProgressOverlay.removeProgress();
            } else {
                // Any other tag only clears the progress overlay.
                ProgressOverlay.removeProgress();
            }
        }
    }

}
