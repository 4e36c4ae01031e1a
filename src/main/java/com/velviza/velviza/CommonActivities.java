/*
 * Hosts one create screen for a call log, follow-up, note or event inside a single container,
 * picked from the launching intent's extras, and keeps a fragment back stack that later screens
 * push onto through switchFragment. It also uploads a chooser-picked file or a camera photo to the
 * server as a Base64 string, with the reply coming back through onHttpResponse. It downloads
 * attachments through DownloadManager and opens each finished file with a view intent. The fields
 * rowId, uploadTagName, isFromTag and dataBundle are set before an upload and read when the
 * request is built and when its reply arrives. pendingDownloads ties download enqueueing to
 * registering and unregistering the completion receiver, including in onDestroy.
 */
package com.velviza.velviza;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivities extends AppCompatActivity implements OnHttpResponse {

    /**
     * Request codes that onActivityResult uses to tell a file chooser result from a camera result.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 10;
    private static final int REQUEST_CODE_CAPTURE = 12;
    Context context;
    private DefaultConstants defaultConstants;
    AppCommonUtil commonUtil;
    /**
     * Set from the chooser result extras or by captureMethod, then read in onHttpResponse to place
     * the attached document view for the uploaded file.
     */
    String rowId, uploadTagName;
    private String associationType;
    /**
     * When this equals "Capture Image", uploadDocument sends objectId and objectRefId from
     * dataBundle instead of the email object id.
     */
    String isFromTag = "";
    /**
     * Replaced only when captureMethod receives a non-null bundle, so an earlier bundle stays in
     * use otherwise.
     */
    Bundle dataBundle = null;
    /**
     * Counts downloads enqueued but not yet reported complete; the completion receiver is
     * registered exactly while this is above zero.
     */
    private int pendingDownloads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // The orientation comes from an integer resource, so it can differ by resource qualifier.
        setRequestedOrientation(getResources().getInteger(R.integer.orientation));

        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        context = this;
        commonUtil = new AppCommonUtil(context);
        commonUtil.checkSession(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Get the requested activity.
        Intent intent = getIntent();
        // The launching intent must carry these extras; objectId and objectRefId must be numeric
        // strings, because they are compared and parsed with Long.parseLong below, and a null or
        // non-numeric value throws.
        Bundle data = intent.getExtras();
        String callLogPage = data.getString("activities");
        String objectId = data.getString("objectId");
        String objectRefId = data.getString("objectRefId");
        String objectRefName = data.getString("objectRefName");
        String isFrom = data.getString("isFrom");
        String actType = data.getString("activityType");
        String callDuration = data.getString("callDuration");
        String callTime = data.getString("callTime");
        String callType = data.getString("callType");

        // associationType stays null when objectId matches none of the three object constants.
        if (objectId.equals(AppConstants.OBJECT_CONTACTS.toString())) {
            associationType = "contacts";
        } else if (objectId.equals(AppConstants.OBJECT_CUSTOMERS.toString())) {
            associationType = "customers";
        } else if (objectId.equals(AppConstants.OBJECT_LEADS.toString())) {
            associationType = "leads";
        }

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", Long.parseLong(objectId));
        bundle.putLong("objectRefId", Long.parseLong(objectRefId));
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("isFrom", isFrom);
        bundle.putString("callDuration", callDuration);
        bundle.putString("activityType", actType);
        bundle.putString("callTime", callTime);
        bundle.putString("callType", callType);
        bundle.putString("contactDetails", data.getString("contactDetails"));

        // callLogPage must hold a prefix and an action joined by "_", for example "CallLog_X"
        // selects the call log screen with actionType "X".
        switchActivityAlert(callLogPage, bundle);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first fragment is never popped into an empty container: with one entry or none the
     * activity finishes instead.
     */
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    /*
     * This method calls the different fragments depend upon the
     * activity the purpose of this method to create respectively activity.
     * 
     * 
     * @param view requested activity and action, separated by "_".
     * @param bundle contains the objectId,objectRefId and related details
     */
    private void switchActivityAlert(String view, Bundle bundle) {
        Fragment fragment = null;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // view must contain an underscore, since action[1] is read below; any extra parts after
        // the second are ignored.
        String[] action = view.split("_");

        if ("CallLog".equals(action[0])) {
            fragment = new CallLogCreate();
        } else if ("FollowUp".equals(action[0])) {
            fragment = new FollowupCreate();
        } else if ("Note".equals(action[0])) {
            fragment = new NoteCreate();
        } else {
            // Any prefix other than the three above, including an unrecognised one, opens the
            // event screen.
            fragment = new EventCreate();
        }

        bundle.putString("actionType", action[1]);
        fragment.setArguments(bundle);
        // The tag and back stack name are both view, so switchFragment can find the top fragment
        // from its back stack entry name.
        ft.add(R.id.fl_right_container, fragment, view).addToBackStack(view);
        ft.commit();
    }

    public void updateActionBarDetails(String actionBarTitle, String actionBarSubTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(actionBarTitle);
            actionBar.setSubtitle(actionBarSubTitle);
        }
    }

    /*
     * This method used to add new fragment to the existing fragment for detail view,create and list view.
     * 
     * @param fragment new fragment which need to open in the existing layout
     * 
     * @param view the new fragment instant name
     */
    public void switchFragment(Fragment fragment, String view) {
        // If a fragment with this tag is already present, nothing is added, so the same screen is
        // never stacked twice.
        Fragment f = getSupportFragmentManager().findFragmentByTag(view);
        if (f == null) {
            // Index of the topmost back stack entry, or -1 when the stack is empty, in which case
            // nothing is hidden.
            int count = getSupportFragmentManager().getBackStackEntryCount() - 1;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (count >= 0) {
                String viewType = getSupportFragmentManager().getBackStackEntryAt(count).getName();
                f = getSupportFragmentManager().findFragmentByTag(viewType);
                // The previous fragment is hidden rather than replaced, so its state survives, and
                // popping the back stack shows it again.
                fragmentTransaction.hide(f);
            }
            fragmentTransaction.add(R.id.fl_right_container, fragment, view).addToBackStack(view);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppAnalyticsUtil.activityResumed();
        AppCommonUtil commonUtil = new AppCommonUtil(this);
        commonUtil.checkSession(this);
        // Reset the values to initial.
        defaultConstants.setCallType("");
        defaultConstants.setPhoneNumber("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppAnalyticsUtil.activityPaused();
    }

    @Override
    protected void onDestroy() {
        // Unregistering is done only while the counter is above zero, because that is exactly when
        // the receiver is registered; unregistering an unregistered receiver throws
        // IllegalArgumentException.
        if (pendingDownloads > 0) {
            pendingDownloads = 0;
            unregisterReceiver(broadcast);
        }
        super.onDestroy();
    }

    //uploads the file picked from the file chooser or captured by the camera
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a non-OK result, which skips both branches; a chooser result
        // must carry filePath, rowId and tagName extras.
        if ((data != null) && (resultCode == RESULT_OK) && (REQUEST_CODE_FILE_CHOOSER == requestCode)) {
            String filePath = data.getExtras().getString("filePath");
            rowId = data.getExtras().getString("rowId");
            uploadTagName = data.getExtras().getString("tagName");
            File file = new File(filePath);
            uploadDocument(file, context);
        }
        else if ((data != null) && (resultCode == RESULT_OK) && (REQUEST_CODE_CAPTURE == requestCode)) {
            // Without EXTRA_OUTPUT on the capture intent, the camera returns a small bitmap in the
            // "data" extra.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            String currentDateTime = commonUtil.getCurrentDate("yyyyMMdd_HH_mm_ss a");
            AppUtil.storeCameraPhotoInSDCard(bitmap, currentDateTime);
            // The file is looked up by the name "photo_<timestamp>.jpg", using the same timestamp
            // just passed to storeCameraPhotoInSDCard.
            String fileName = "photo_" + currentDateTime + ".jpg";
            File file = AppUtil.getImageFileFromSDCard(fileName);
            // If the stored photo can't be found, no upload is made.
            if (file != null) {
                uploadDocument(file, context);
            }

        }

    }

    /*
     * This method used to convert the image file into base64String. Then call the webservice for upload values.
     * @param file file that need to upload.
     * @param context response view context.
     */
    private void uploadDocument(File file, Context context) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        String url = "dao/document?a=uploadDoc&ac=common";
        String encodedString;
        FileInputStream fileInputStreamReader = null;
        // The whole file is read into one array sized from file.length(), with a single read call.
        byte[] bytes = new byte[(int) file.length()];
        try {
            fileInputStreamReader = new FileInputStream(file);
            fileInputStreamReader.read(bytes);
        } catch (FileNotFoundException e) {
            Log.d("VelvizaHomePage", "uploadDocument FileNotFoundException : " + e.getMessage());
            // On a read failure the method returns before any request is made, so no reply will
            // reach onHttpResponse.
            return;
        } catch (IOException e) {
            Log.d("VelvizaHomePage", "uploadDocument : IOException " + e.getMessage());
            return;
        } finally {
            if (fileInputStreamReader != null) {
                try {
                    fileInputStreamReader.close();
                } catch (IOException ignore) {
                    Log.d("VelvizaHomePage", "uploadDocument Finally : IOException : " + ignore.getMessage());
                }
            }
        }
        // Flag 0 is Base64.DEFAULT, which wraps lines every 76 characters; a 3000-byte file
        // becomes 4000 characters plus line breaks.
        encodedString = Base64.encodeToString(bytes, 0);
        ConnectionList parameterList = new ConnectionList();
        parameterList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        parameterList.add(new VelvizaNameValuePair("docName", file.getName()));
        parameterList.add(new VelvizaNameValuePair("docTitle", file.getName()));
        // The type is the text after the last dot, so "photo_a.jpg" gives "jpg"; with no dot,
        // lastIndexOf gives -1, the substring starts at 0, and the whole name is sent.
        String docTitles = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        parameterList.add(new VelvizaNameValuePair("docType", docTitles));
        parameterList.add(new VelvizaNameValuePair("docSize", "" + file.length()));
        parameterList.add(new VelvizaNameValuePair("encodedDocStr", encodedString));
        if ("Capture Image".equals(isFromTag)) {
            // dataBundle must be non-null on this path; a missing key is sent as 0.
            parameterList.add(new VelvizaNameValuePair("objectId", String.valueOf(dataBundle.containsKey("objectId") ? dataBundle.getLong("objectId") : 0)));
            parameterList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(dataBundle.containsKey("objectRefId") ? dataBundle.getLong("objectRefId") : 0)));

        } else {
            // Uploads from any other origin are tagged with the email object id and carry no
            // objectRefId.
            parameterList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString()));
        }
        // The "uploadDoc" tag is passed back as fromObj, which onHttpResponse uses to route the
        // reply.
        commonUtil.executeHttpCall(context, url, parameterList, this, "post", "uploadDoc", false, 0);
    }

    /*
     * This method used to show a toast message.
     * @param message toast string message.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /*
    * This method implement from onHttpResponse to handle respective response
    * @param responseString response string value.
    * @param fromObj used to show response string render view.
    */
    @Override
    public void onHttpResponse(String responseString, String fromObj) throws JSONException, ParseException {
        // The progress overlay is removed after any reply, including a null one or one for another
        // tag.
        if (responseString != null) {
            if ("uploadDoc".equals(fromObj)) {
                JSONObject jsonObject = new JSONObject(responseString);
                LayoutGeneration.setAttachedDocumentView(context, jsonObject, rowId, uploadTagName);
                ProgressOverlay.removeProgress();
            }
        }
        ProgressOverlay.removeProgress();
    }

    //below two methods download an attachment through the download manager.
    public void downloadFile(String response, Context context) throws JSONException {
        // Delegates with objectId 0, which takes the JSON path below unless that equals
        // OBJECT_INVOICE.
        this.downloadFile(response, context, 0);
    }

    public void downloadFile(String response, Context context, long objectId) throws JSONException {
        String fileName = null;
        String fileURL = null;
        // For an invoice the response itself is the URL, and the file is saved as "Invoice" with
        // no extension.
        if (AppConstants.OBJECT_INVOICE == objectId) {
            fileName = "Invoice";
            fileURL = response;
        } else {
            JSONObject jsonObject = new JSONObject(response);
            fileName = jsonObject.getString("name");
            fileURL = jsonObject.getString("url");
        }
        Uri URL = Uri.parse(fileURL);

        File path = null;
        try {
            // The public Downloads directory is created ahead of time for
            // setDestinationInExternalPublicDir; any failure is only logged.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            path.mkdirs();
        } catch (Exception e) {
            Log.d("VelvizaHomePage", "downloadFile: " + e.getMessage());
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Mobile or Wi-Fi is allowed but roaming is not, and the system notification stays visible
        // after completion.
        DownloadManager.Request request = new DownloadManager.Request(URL)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        //checks download manager status
        PackageManager pm = context.getPackageManager();
        // Only an explicitly disabled download provider blocks the download; the default and
        // enabled states both proceed.
        int isDownloadManagerStatus = pm.getApplicationEnabledSetting("com.android.providers.downloads");
        if (isDownloadManagerStatus != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            showToast(getResources().getString(R.string.starting_download));
            downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered when the first pending download is enqueued and
            // unregisters itself once every pending download has completed.
            if (pendingDownloads++ == 0) {
                // Post-increment: the first download sees 0 and registers, leaving 1; a second
                // sees 1 and skips, leaving 2.
                registerReceiver(broadcast, intentFilter);
            }
        } else {
            showToast("Please enable download manager option from your mobile settings.");
        }
    }

    /**
     * Opens the downloaded file once the download completes.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The completion broadcast carries EXTRA_DOWNLOAD_ID, which openDownloadedFile uses to
            // find the file.
            Bundle bundle = intent.getExtras();
            // Unregistering after the last pending download means later completion broadcasts no
            // longer reach this receiver.
            if (--pendingDownloads == 0) {
                // With two downloads pending, the first completion takes the counter from 2 to 1,
                // and the second takes it to 0 and unregisters.
                unregisterReceiver(broadcast);
            }
            if (bundle != null) {
                // While a progress overlay is showing, opening is deferred to an OpenFile timer
                // that keeps polling until the overlay is gone.
                if (ProgressOverlay.isProgressShowing()) {
                    new OpenFile(bundle, true).start();
                } else {
                    openDownloadedFile(bundle);
                }
            }
        }
    };

    /**
     * This method is used to open a downloaded attachment, found by download id or file name.
     *
     * @param bundle which has the file data after downloaded in the mobile.
     */
    private void openDownloadedFile(Bundle bundle) {
        String mimeType = "";
        Uri myUri = null;
        if (bundle != null) {
            if (bundle.containsKey(DownloadManager.EXTRA_DOWNLOAD_ID)) {
                long downloadId = bundle.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // This is null when the download has not completed successfully, and then nothing
                // is opened.
                myUri = downloadManager.getUriForDownloadedFile(downloadId);
                if (myUri != null) {
                    File file = new File(myUri.getPath());
                    String fileName = file.getName();
                    int pos = fileName.lastIndexOf(".");
                    if (pos != -1) {
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String extension = fileName.substring(pos + 1);
                        // The type comes from the file's extension when it has one, falling back
                        // to the type DownloadManager recorded; an unknown extension yields null.
                        mimeType = mime.getMimeTypeFromExtension(extension);
                    } else {
                        mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                    }
                }
            } else if (bundle.containsKey("name")) {
                // Without a download id, the file is looked up by name under the external storage
                // Downloads directory.
                String fileName = bundle.getString("name");
                File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName);
                if (!file.isDirectory()) {
                    try {
                        file.mkdir();
                    } catch (Exception e) {
                        Log.d("VelvizaHomePage", "downloadFile: " + e.getMessage());
                    }
                }
                int pos = fileName.lastIndexOf(".");
                // A name without a dot uses "*", which has no mapping, so the MIME type lookup
                // returns null.
                String extension = "*";
                if (pos != -1) {
                    extension = fileName.substring(pos + 1);
                }
                myUri = Uri.fromFile(file);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        //open only when a file uri was found.
        if (myUri != null) {
            Intent openFileIntent = new Intent();
            openFileIntent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is added so the viewer can start from whichever context reaches this
            // method, including the receiver callback.
            openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openFileIntent.setDataAndType(myUri, mimeType);
            try {
                startActivity(openFileIntent);
            } catch (ActivityNotFoundException e) {
                Log.d("CommonActivities", "openDownloadedFile: " + e.getMessage());
            }
        }
    }
    /**
     * This time based class used to open the downloaded file if the progress dialog present.
     */
    private class OpenFile extends CountDownTimer {
        Bundle bundle;
        boolean isDownload;

        public OpenFile(Bundle bundle, boolean isDownload) {
            // Runs for 2000 ms with unused 500 ms ticks, so the overlay is checked about every two
            // seconds; isDownload is only stored and passed to the next timer.
            super(2000, 500);
            this.bundle = bundle;
            this.isDownload = isDownload;
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (ProgressOverlay.isProgressShowing()) {
                // A fresh timer is started each round with no limit, so the file opens within
                // about two seconds after the overlay is removed.
                new OpenFile(bundle, isDownload).start();
            } else {
                openDownloadedFile(bundle);
            }
        }
    }

    /**
     * This method used to open the mobile default capture option.
     * @param rowId tag row position and unique id.
     * @param uploadTagName tag name.
     * @param bundle used to get data.
     * @param isFromTag from tag static name for identification.
     */
    public void captureMethod(String rowId, String uploadTagName, Bundle bundle, String isFromTag) {
        // These fields are stored before the camera starts because the result arrives later in
        // onActivityResult, which uploads with them, and onHttpResponse reads rowId and
        // uploadTagName.
        this.rowId = rowId;
        this.uploadTagName = uploadTagName;
        this.isFromTag = isFromTag;
        if (bundle != null) {
            dataBundle = bundle;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No output URI is supplied, so the photo comes back only as the bitmap extra read in
        // onActivityResult.
        startActivityForResult(takePictureIntent, REQUEST_CODE_CAPTURE);
    }
}
