/*
 * Runs the signed-in home screen: a navigation drawer whose sections are built from home-page
 * settings and app configuration JSON, and a right pane where list, feed, create and settings
 * fragments are swapped in. Drawer taps, reminder intents, quick-action results and saved defaults
 * all lead into switchHomePage, switchObjectHome, switchObjectHomePageList or
 * switchActivitiesFragment, which build argument bundles and commit fragment transactions. Shared
 * state ties these paths together: checkedItem, currentFragmentTag, the back stack, and the upload
 * fields rowId, uploadTagName, isFromTag and dataBundle. Downloads, document uploads, camera
 * capture, log-off, permissions and the rating prompt are handled here as well.
 */
package com.velviza.velviza;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.activities.task.TaskCreate;
import com.velviza.velviza.adapters.GridViewListAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.NavigationItem;
import com.velviza.velviza.data.NonScrollableGridView;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CasesHelper;
import com.velviza.common.HierarchyList;
import com.velviza.common.ListOptionTabList;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.myworkqueue.MyWorkQueue;
import com.velviza.workorder.WorkOrderConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the alert, HTTP and dialog callback for the dialogs and calls it starts. Each callback
 * therefore checks a string tag (fromObj or fromObject) such as "logOff", "uploadDoc" or "Rate" to
 * tell which request is answering.
 */
public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse, OnHttpResponse, OnDialogClosed,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code for the file chooser. Its result carries the filePath, rowId and tagName
     * extras, and onActivityResult passes the file on to uploadDocument.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 10;

    /**
     * Used both as the request code for quick-action results and as the request code given to
     * setTargetFragment on update screens, so a create fragment can report back to the list that
     * opened it.
     */
    private static final int FRAGMENT_REQUEST_CODE = 1;
    /**
     * Preference key for the launch counter behind the rating prompt. The stored value -1 means
     * the user opened the store page, and checkRatingStatus then stops counting for good.
     */
    private static final String RATING_COUNT = "ratingCount";
    /**
     * Request code for the camera intent started by captureMethod; onActivityResult matches it to
     * store and upload the captured photo.
     */
    private static final int REQUEST_CODE_CAPTURE = 12;
    //Objects
    private DefaultConstants defaultConstants;
    /**
     * Created in onCreate and reused for the session check, user data loading, overview pages and
     * HTTP calls. onResume and uploadDocument each build their own instance instead.
     */
    private AppCommonUtil commonUtil;
    private Context context;
    private MessageLogger logger;
    private LinearLayout menuViewContainer;
    private GridViewListAdapter gridAdapter;
    private DrawerLayout dlNavigationView;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The drawer item currently drawn as selected. highLightSelected unchecks the previous item
     * before checking a new one, so at most one item is checked across all grid sections at a
     * time.
     */
    private NavigationItem checkedItem;
    /**
     * Extras from the last quick-action result. They are held here until onResume can run the
     * fragment transaction for them.
     */
    private Bundle quickActionBundle = null;
    /**
     * Target record for an image capture, holding objectId and objectRefId for the upload and for
     * the overview page shown afterwards. captureMethod only replaces it with a non-null bundle,
     * so a null argument keeps the previous target.
     */
    private Bundle dataBundle = null;
    private ImageView ivProfileDP;
    /**
     * Package name used by getIdentifier to look up activity icons by name.
     */
    private String packageName;
    /**
     * Employee id of the signed-in user, or null without user data. Activity views that need an
     * objectRefId parse it with Long.parseLong, so it must hold a number when those views are
     * built with a null bundle.
     */
    private String objectRefId;

    /**
     * Chosen once from a bool resource in onCreate. Every switch method reads it to pick between
     * the tablet right container and the back-stack path.
     */
    private boolean isTablet = false;
    /**
     * Count of downloads queued but not yet reported complete. The completion receiver stays
     * registered exactly while this is above zero.
     */
    private int pendingDownloads = 0;

    /**
     * Set in onActivityResult and cleared in onResume once quickActionBundle has been shown.
     */
    private boolean isFromQuickAction;

    //Side Menu data
    private String currentFragmentTag;
    /**
     * Container for fragments on the back-stack path. Tablet list screens use
     * fl_home_right_container instead and never enter the back stack.
     */
    private int rightPaneId;
    /**
     * Used by the menu builders to inflate grid sections and the app header.
     */
    private LayoutInflater inflater = null;
    /**
     * Resources used for icon lookup; activitiesMenuList adds no items while this is null.
     */
    private Resources activityResources = null;

    /**
     * Request code for the document picker. Its result goes to the DocumentsViewAndUpload fragment
     * tagged "Documents_new" or, failing that, "Document_Add".
     */
    private static final int REQUEST_GOOGLE_FILE_PICKER = 5;
    /**
     * Request code for the picker's reconnect step, routed to the same fragment lookup as
     * REQUEST_GOOGLE_FILE_PICKER.
     */
    private static final int REQUEST_CODE_RESOLUTION = 4;
    /**
     * Request code for the single bulk permission request made in onCreate.
     */
    private static final int PERMISSION_ALL = 101;

    /**
     * Views shown in the phone app list. Row positions match list indexes, so a tap at row n opens
     * detailList.get(n).
     */
    private List<String> detailList;
    /**
     * Set only by appsMenuListforMobile. While it is null, onCreate may open the activities
     * landing page. The "mobile" path in switchObjectHome and the settings button rely on it once
     * it has been set.
     */
    private ListView homePageList;
    /**
     * Drawer child checked by isDrawerOpen in onBackPressed.
     */
    private View drawerLayout;
    /**
     * Layout row that receives the attached document after a file-chooser upload; used together
     * with uploadTagName in onHttpResponse.
     */
    String rowId;
    String uploadTagName;
    /**
     * Picks where an upload response goes. "Capture Image" sends it to the record held in
     * dataBundle, and any other value sends it to the layout row. It is reset to "" on
     * file-chooser results.
     */
    String isFromTag = "";
    /**
     * Object id of the invoice, estimate or work order app chosen by appsMenuListforMobile. The
     * list click listener reads it when tapped, not when created, so it always uses the latest
     * value.
     */
    long implementObjectId;

    /**
     * Starts true and is cleared once any activity or any listed app is found. While it is true,
     * the settings button shows a warning and the menu builders show tv_noaccess_app.
     */
    private boolean noAppAccess = true;

    /**
     * Call when the activity creates
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from an integer resource, so it can differ per resource qualifier. It
        // is applied before the layout is set.
        setRequestedOrientation(getResources().getInteger(R.integer.orientation));
        setContentView(R.layout.velviza_homepage);
        // Must be set before any switch method runs below, since the landing page and reminder
        // paths add fragments into this container.
        rightPaneId = R.id.fl_right_container;
        // Must be set before the menu builders run, because they choose between tablet and phone
        // layouts with this flag.
        setIsTablet(getResources().getBoolean(R.bool.is_tablet));
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        context = this;
        commonUtil = new AppCommonUtil(this);
        // Checks the session before any UI is built from user data.
        commonUtil.checkSession(this);
        dlNavigationView = (DrawerLayout) findViewById(R.id.dl_navigation_view);
        menuViewContainer = (LinearLayout) findViewById(R.id.llay_menuviewContainer);
        drawerLayout = findViewById(R.id.rlay_footer);

        ImageView ivLogout = (ImageView) findViewById(R.id.iv_logout);
        ImageView ivSettings = (ImageView) findViewById(R.id.iv_setting);
        // The profile header is added to menuViewContainer before any menu section, so it stays at
        // the top of the drawer.
        View profileDetailView = LayoutInflater.from(this).inflate(R.layout.profile_details_view, menuViewContainer, false);
        ivProfileDP = (ImageView) profileDetailView.findViewById(R.id.iv_profile);
        TextView tvProfileName = (TextView) profileDetailView.findViewById(R.id.tv_profile_name);
        TextView tvProfileEmail = (TextView) profileDetailView.findViewById(R.id.tv_profile_email);
        // First and last names are joined with a space and trimmed. For example, "Ann" plus an
        // empty last name gives "Ann " and then "Ann".
        String name = defaultConstants.getUserData().getFirstName() + " " + defaultConstants.getUserData().getLastName();
        tvProfileName.setText(name.trim());
        tvProfileEmail.setText(defaultConstants.getUserData().getEmployeeEmailid());
        ImageLoader dpLoader = new ImageLoader(this);
        String dpUrl = defaultConstants.getUserData().getEmployeeProfileImageUrl();
        dpLoader.displayImage(dpUrl, ivProfileDP, R.drawable.profile);

        menuViewContainer.addView(profileDetailView);

        inflater = LayoutInflater.from(context);
        // If resources are null, activitiesMenuList skips every activity item.
        activityResources = context.getResources() != null ? context.getResources() : null;
        packageName = context.getPackageName();

        Intent intent = getIntent();

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // User data is fetched only when it has not already been loaded. Otherwise the flag is
        // reset, so the next creation fetches again.
        if (!defaultConstants.isUserDataCalled()) {
            commonUtil.new UserDataAsync(this).execute();
        } else {
            defaultConstants.setUserDataCalled(false);
        }
        // Read after the user-data check. It stays null when no user data is loaded.
        this.objectRefId = defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : null;
        try {
            // Menus are built only with a session key and stored common content. Without them the
            // drawer holds only the profile header.
            if (VelvizaGlobalConfigData.sessionKey != null) {
                VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
                String commonContentStr = defaultConstants.getAppCommonContent();
                if (commonContentStr != null) {
                    // The activities section is built first, so its first item becomes
                    // checkedItem. A later app section can then move the selection through
                    // highLightSelected.
                    if (AppConstants.appList.contains(getResources().getString(R.string.activities_string))) {
                        activitiesMenuList();
                    }
                    // When none of invoice, estimates or work orders is in the app list, both
                    // tablets and phones get grid sections. When any of them is present, tablets
                    // still get grids and phones get the single-app list.
                    if (!AppConstants.appList.contains(getResources().getString(R.string.invoice)) && !AppConstants.appList.contains(getResources().getString(R.string.estimates))
                            && !AppConstants.appList.contains(getResources().getString(R.string.work_orders)))
                        appsMenuList(commonContentStr);
                    else {
                        if (isTablet)
                            appsMenuList(commonContentStr);
                        else
                            appsMenuListforMobile(commonContentStr);
                    }
                    // With no app home opened, the first activity (checked by activitiesMenuList) is the landing page.
                    if (checkedItem != null && checkedItem.getObjectId() == AppConstants.OBJECT_ACTIVITIES && homePageList == null) {
                        // After the menus are built, checkedItem still points to an activity only
                        // if no app section replaced it. The homePageList check keeps the phone
                        // app list in charge when it exists.
                        switchLandingPage();
                    }
                    // A tapped follow-up reminder (ReminderReceiver) opens the follow-up's record over the
                    // landing page, or My Follow Ups when the follow-up has no record the app opens.
                    if (intent != null && "Reminder".equals(intent.getStringExtra("isFrom"))) {
                        // Both extras default to 0. A refId of 0, or an object the app doesn't
                        // implement, falls through to My Follow Ups.
                        long reminderObjectId = intent.getLongExtra("objectId", 0L);
                        long reminderObjectRefId = intent.getLongExtra("objectRefId", 0L);
                        if (reminderObjectRefId != 0 && commonUtil.implementedObjects.contains(reminderObjectId)) {
                            // Opens the record's overview page on top of whatever the menu
                            // builders showed. The warning text is passed in for cases where the
                            // app lacks access.
                            commonUtil.showAppOverviewPage(String.valueOf(reminderObjectRefId), reminderObjectId, null,
                                    getResources().getString(R.string.no_app_access_warning), null, false);
                        } else {
                            // Clears the whole back stack so My Follow Ups becomes the only entry.
                            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            switchActivitiesFragment("My Follow Ups", null, null);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed common-content string stops menu building here but not the rest of
            // onCreate, so the drawer toggle, listeners and permissions are still set up.
            Log.d("VelvizaHomePage", "onCreate: " + e.getMessage());
        }
        // The two 0 arguments are the open and close description resources. The override only adds
        // keyboard hiding on open.
        mDrawerToggle = new ActionBarDrawerToggle(this, dlNavigationView, 0, 0) {

            //  called when a drawer has settled in a completely open state
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Hides any open soft keyboard so it does not cover the drawer.
                AppCommonUtil.hideSoftKeyboard(context, drawerView);
            }
        };

        // The toggle must be the drawer listener so the toolbar icon follows the drawer state.
        dlNavigationView.setDrawerListener(mDrawerToggle);
        // The listener switches between the drawer icon and the up arrow as the back stack grows
        // or shrinks.
        getSupportFragmentManager().addOnBackStackChangedListener(new OnBackStackChange());
        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil alert = new AlertDialogUtil();
                // Confirmation dialog tagged "logOff". A positive answer reaches onAlertResponse,
                // which sends the logout call.
                alert.alertDialogBuilder(context, "Log Off", "Are you sure you want to log off?", 2, VelvizaHomePage.this, "logOff", 1, null);
            }
        });


        ivSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noAppAccess) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Warning", "Sorry, You do not have access to this app. Please contact your administrator to enable the app.", 1, VelvizaHomePage.this, null, 0, null);
                } else {
                    dlNavigationView.closeDrawers();
                    // Clears both the grid selection and the phone list selection, so no drawer
                    // item looks selected while settings is shown.
                    if (checkedItem != null) {
                        checkedItem.setChecked(false);
                        notifyAdapter(menuViewContainer);
                        checkedItem = null;
                    }
                    if (homePageList != null) {
                        homePageList.setItemChecked(homePageList.getCheckedItemPosition(), false);
                    }
                    // Empties the back stack first, so settings becomes the single entry. Back
                    // then goes through moveTaskToBack in onBackPressed.
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Settings setting = new Settings();
                    ft.add(rightPaneId, setting, "settings").addToBackStack("settings");
                    ft.commit();
                }
            }
        });

        // All permissions are requested together under PERMISSION_ALL. The answer arrives in
        // onRequestPermissionsResult.
        String[] PERMISSIONS = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR

        };
        boolean hasPermissionsValue = AppCommonUtil.hasPermissions(this, PERMISSIONS);

        // When any permission is missing, loading the profile image waits for the permission
        // result. Otherwise it is loaded at once.
        if (!hasPermissionsValue) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);

        } else {
            setProfileImage();
        }

        // Runs on every creation, so the rating counter counts activity creations.
        checkRatingStatus();
        // The warning is posted one second after creation. It is shown on each creation until its
        // OK button stores warningShown in GLOBAL_PREFERENCE.
        if (AppAnalyticsUtil.isLowestVersion()) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // GLOBAL_PREFERENCE is a different store from USER_PREFERENCE, where the
                    // rating counter lives.
                    SharedPreferences globalCache = context.getSharedPreferences("GLOBAL_PREFERENCE", Context.MODE_PRIVATE);
                    boolean warningShown = globalCache.getBoolean("warningShown", false);
                    if (!warningShown) {
                        isLowestVersion(context);
                    }
                }
            }, 1000);
        }
    }


    /**
     * Counts launches and shows the rating prompt once the count reaches ten, until the user has rated
     */
    private void checkRatingStatus() {
        // USER_PREFERENCE holds the rating counter. A stored -1 skips the whole method, so
        // prompting stops for good.
        SharedPreferences userCache = getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
        int ratingCount = userCache.getInt(RATING_COUNT, 0);
        if (ratingCount != -1) {
            SharedPreferences.Editor cache = userCache.edit();
            // Trace: a fresh install stores 0, and creations one to ten raise it to 10. The
            // eleventh creation sees 10, stores 0 and starts OpenFile(null, false), which shows
            // the rating dialog once no progress overlay is visible.
            if (ratingCount >= 10) {
                ratingCount = 0;
                new OpenFile(null, false).start();
            } else {
                ratingCount = ratingCount + 1;
            }
            // The new count is written with apply, which writes in the background without
            // blocking.
            cache.putInt(RATING_COUNT, ratingCount);
            cache.apply();
        }
    }


    /**
     * Handles download-complete broadcasts. downloadFile registers it when the first download is
     * queued. It is unregistered here when the count drops to zero, or in onDestroy.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {
        /**
         * Method call when the broadcast executed
         * @param context Context
         * @param intent Intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // The completion extras carry EXTRA_DOWNLOAD_ID, which openDownloadedFile uses to
            // query the finished download.
            Bundle bundle = intent.getExtras();
            // Unregistering after the last pending download lets the next downloadFile call
            // register this same receiver again.
            if (--pendingDownloads == 0) {
                // The decrement runs on every broadcast this receiver gets. Example: two queued
                // downloads register once, the first completion leaves 1, and the second leaves 0
                // and unregisters.
                unregisterReceiver(broadcast);
            }
            if (bundle != null) {
                // While a progress overlay is up, opening the file is put off. OpenFile checks
                // again every two seconds until the overlay is gone.
                if (ProgressOverlay.isProgressShowing()) {
                    //When Progress showing Delay to open File.
                    OpenFile openFile = new OpenFile(bundle, true);
                    openFile.start();
                } else {
                    openDownloadedFile(bundle);
                }

            }


        }
    };

    /**
     * This method switches to the landing page (Default HomePage Setting).
     */
    public void switchLandingPage() {
        // Opens the first enabled home-page setting as an activities view. Any exception,
        // including JSON errors, is logged and leaves the current screen as it is.
        try {
            String landingPage = getLandingHomePage();
            if (landingPage != null) {
                switchActivitiesFragment(landingPage, null, null);
            }
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
    }

    /**
     * Refreshing the left DrawerView
     */
    public void refreshNavigationDrawer() {
        // Notifies only the adapter assigned last, which is the last grid section built.
        // notifyAdapter is the method that walks every section.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Data according to Home Page settings
     */
    private void activitiesMenuList() {
        // Home-page settings are an array of objects, each with settingName and isEnabled ("Y"
        // means shown).
        if (defaultConstants.getHomePageSettings() != null) {
            JSONArray homePageConfigData = defaultConstants.getHomePageSettings();
            ArrayList<NavigationItem> gridViewActivities = new ArrayList<NavigationItem>();
            try {
                for (int i = 0; i < homePageConfigData.length(); i++) {
                    JSONObject homePageObject = homePageConfigData.getJSONObject(i);
                    String settingName = homePageObject.optString("settingName");
                    String isEnabled = homePageObject.optString("isEnabled");
                    // "Follow Ups" is renamed to "My Follow Ups", the name
                    // switchActivitiesFragment handles and the base of the icon name.
                    if ("Follow Ups".equals(settingName) && "Y".equals(isEnabled)) {
                        settingName = "My Follow Ups";
                    }
                    if ("Y".equals(isEnabled) && !"".equals(settingName) && activityResources != null) {
                        NavigationItem activity = new NavigationItem();
                        // The icon is found by name. "My Follow Ups" becomes "my_follow_ups",
                        // which is looked up as drawable "ic_menu_my_follow_ups". getIdentifier
                        // returns 0 when no such drawable exists.
                        String name = settingName.toLowerCase(Locale.getDefault()).replace(" ", "_");
                        int icon = activityResources.getIdentifier("ic_menu_" + name, "drawable", packageName);
                        activity.setListIcon(icon);
                        activity.setName(settingName);
                        // OBJECT_ACTIVITIES tells MenuListClickListener to send a tap to
                        // switchActivitiesFragment with the item name.
                        activity.setObjectId(AppConstants.OBJECT_ACTIVITIES);
                        gridViewActivities.add(activity);
                    }

                }
                if (gridViewActivities.size() > 0) {
                    noAppAccess = false;
                    // The first enabled activity becomes the checked item. onCreate later opens
                    // the landing page if this is still the selection.
                    checkedItem = gridViewActivities.get(0);
                    checkedItem.setChecked(true);
                    // The grid is inflated without a parent and then added, so it sits below the
                    // profile header and any earlier section.
                    View activitiesContainer = inflater.inflate(R.layout.grid_menu_view, null, false);
                    menuViewContainer.addView(activitiesContainer);
                    NonScrollableGridView nGVActivities = (NonScrollableGridView) activitiesContainer.findViewById(R.id.grid_list);
                    TextView tvActivities = (TextView) activitiesContainer.findViewById(R.id.tv_section_header);
                    tvActivities.setText(getResources().getString(R.string.activities_string));
                    gridAdapter = new GridViewListAdapter(this, R.layout.grid_menu_item, gridViewActivities);
                    nGVActivities.setAdapter(gridAdapter);
                    // The listener keeps the same list the adapter shows, so a tap position
                    // indexes the tapped item.
                    MenuListClickListener menuListClickListener = new MenuListClickListener(gridViewActivities);
                    nGVActivities.setOnItemClickListener(menuListClickListener);
                }
            } catch (JSONException e) {
                Log.d("Error", e.getMessage());
            }
        }
    }

    /**
     *
     * @param commonContent  String type
     * @throws JSONException  Catching Exception
     */
    private void appsMenuList(String commonContent) throws JSONException {
        // commonContent holds an "apps" array of categories. Each category has an appCategory
        // object with categoryName and an appList array of apps with appName, appCode and appId.
        JSONObject commonContentObject = new JSONObject(commonContent);
        JSONArray apps = commonContentObject.optJSONArray("apps");
        if (apps != null) {
            for (int appPos = 0; appPos < apps.length(); appPos++) {
                JSONObject appData = apps.optJSONObject(appPos);
                if (appData != null) {
                    JSONObject appCategory = appData.optJSONObject("appCategory");
                    JSONArray appList = appData.optJSONArray("appList");
                    // Categories missing appCategory, or with an empty appList, are skipped and
                    // get no section.
                    if (appCategory != null && appList != null && appList.length() > 0) {
                        String categoryName = appCategory.optString("categoryName");
                        ArrayList<NavigationItem> gridViewCRM = new ArrayList<NavigationItem>();
                        for (int appIndex = 0; appIndex < appList.length(); appIndex++) {
                            JSONObject appInfo = appList.optJSONObject(appIndex);
                            String appName = appInfo.optString("appName");
                            String appCode = appInfo.optString("appCode");
                            // Access is granted when the app name is in the enabled list, even if
                            // no menu item is added for it.
                            if (AppConstants.appList.contains(appName)) {
                                noAppAccess = false;//Enable the Apps access
                            }
                            // Only apps whose code is in appCodeList are considered for menu
                            // items.
                            if (AppConstants.appCodeList.contains(appCode)) {
                                NavigationItem app = new NavigationItem();
                                app.setName(appName);
                                app.setAppId(appInfo.optLong("appId"));
                                app.setListIcon(R.drawable.ic_app_launcher);
                                // Without a privilege list, no item is added for this app.
                                List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();
                                if (appAccess != null) {
                                    // Each branch needs three things: the app is enabled in
                                    // appList, the user has the matching privilege, and the name
                                    // or code matches. The else-if chain picks at most one of the
                                    // customer, contact, lead, opportunity, case and expense
                                    // objects.
                                    if (AppConstants.appList.contains(getResources().getString(R.string.customers_string)) && appAccess.contains("CRM_ACCESS_ACCOUNTS") &&
                                            (appName.equals(getResources().getString(R.string.customers_string)) || appCode.equals(getResources().getString(R.string.customers_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_CUSTOMERS);
                                        app.setListIcon(R.drawable.ic_menu_customers);
                                        gridViewCRM.add(app);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) && appAccess.contains("CRM_ACCESS_CONTACTS") &&
                                            (appName.equals(getResources().getString(R.string.contacts_string)) || appCode.equals(getResources().getString(R.string.contacts_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_CONTACTS);
                                        app.setListIcon(R.drawable.ic_menu_contacts);
                                        gridViewCRM.add(app);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.leads_string)) && appAccess.contains("CRM_ACCESS_LEADS") &&
                                            (appName.equals(getResources().getString(R.string.leads_string)) || appCode.equals(getResources().getString(R.string.leads_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_LEADS);
                                        app.setListIcon(R.drawable.ic_menu_leads);
                                        gridViewCRM.add(app);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.opportunities)) && appAccess.contains("CRM_ACCESS_OPPORTUNITIES") &&
                                            (appName.equals(getResources().getString(R.string.opportunities)) || appCode.equals(getResources().getString(R.string.opportunities_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_OPPORTUNITIES);
                                        app.setListIcon(R.drawable.ic_menu_opportunities);
                                        gridViewCRM.add(app);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.cases)) && appAccess.contains("CSM_ACCESS_CASES") && (appName.equals(getResources().getString(R.string.cases)) || appCode.equals(getResources().getString(R.string.cases_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_CASES);
                                        app.setListIcon(R.drawable.ic_menu_cases);
                                        gridViewCRM.add(app);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.expense_report)) && appAccess.contains("ACCESS_EXPENSE_REPORTS") && (appName.equals(getResources().getString(R.string.expense_report)) || appCode.equals(getResources().getString(R.string.expense_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_EXPENSE_REPORT);
                                        app.setListIcon(R.drawable.ic_menu_expense);
                                        gridViewCRM.add(app);
                                    }
                                    // The finance apps are checked in a second chain after the
                                    // first one, with the same three-part test.
                                    if (AppConstants.appList.contains(getResources().getString(R.string.invoice)) && appAccess.contains("INVOICE_ACCESS_INVOICES") && (appName.equals(getResources().getString(R.string.invoice)) || appCode.equals(getResources().getString(R.string.invoice_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_INVOICE);
                                        app.setListIcon(R.drawable.ic_menu_invoice);
                                        gridViewCRM.add(app);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.estimates)) && appAccess.contains("FIN_VIEW_ESTIMATES") && (appName.equals(getResources().getString(R.string.estimates)) || appCode.equals(getResources().getString(R.string.estimate_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_ESTIMATES);
                                        app.setListIcon(R.drawable.ic_menu_estimate);
                                        gridViewCRM.add(app);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.work_orders)) && appAccess.contains("FIN_VIEW_WORKORDERS") && (appName.equals(getResources().getString(R.string.work_orders)) || appCode.equals(getResources().getString(R.string.work_order_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_WORKODERS);
                                        app.setListIcon(R.drawable.ic_menu_work_order);
                                        gridViewCRM.add(app);
                                    }
                                }
                            }

                        }
                        // Each non-empty category gets its own grid section, headed by the
                        // category name.
                        if (gridViewCRM.size() > 0) {
                            noAppAccess = false;
                            View crmContainer = inflater.inflate(R.layout.grid_menu_view, null, false);
                            menuViewContainer.addView(crmContainer);
                            NonScrollableGridView nGVCrm = (NonScrollableGridView) crmContainer.findViewById(R.id.grid_list);
                            MenuListClickListener menuListClickListener = new MenuListClickListener(gridViewCRM);
                            nGVCrm.setOnItemClickListener(menuListClickListener);
                            TextView tvCRM = (TextView) crmContainer.findViewById(R.id.tv_section_header);
                            tvCRM.setText(categoryName);
                            // gridAdapter is overwritten for every section, so
                            // refreshNavigationDrawer reaches only the last one.
                            gridAdapter = new GridViewListAdapter(this, R.layout.grid_menu_item, gridViewCRM);
                            nGVCrm.setAdapter(gridAdapter);
                            // Highlights and opens the first item of this section. This runs for
                            // every non-empty category, so the last such category's first item is
                            // the one left selected and shown.
                            NavigationItem navigationItem = gridViewCRM.get(0);
                            highLightSelected(navigationItem);
                            switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(), null, navigationItem.getAppId(), navigationItem.getName());
                        }
                    }

                }
            }
            // The no-access text appears only when no activity, enabled app or menu item cleared
            // noAppAccess.
            if (noAppAccess) {
                TextView tvNoaccessApp = (TextView) findViewById(R.id.tv_noaccess_app);
                tvNoaccessApp.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     *
     * @param navigationItem
     *
     * This is highlighting Selected item in  grid
     */
    private void highLightSelected(NavigationItem navigationItem) {
        // The old item is unchecked before the new one is checked, and then every section is
        // notified, so both the old and the new cell redraw even when they are in different grids.
        if (checkedItem != null)
            checkedItem.setChecked(false);

        navigationItem.setChecked(true);
        checkedItem = navigationItem;
        notifyAdapter(menuViewContainer);
    }

    /**
     *
     * @param vgMenu  ViewGroup type
     *
     * Notifies every grid menu adapter found in the given view group
     */
    private void notifyAdapter(ViewGroup vgMenu) {
        // Walks the drawer depth-first. Any AbsListView found, including the grids, is notified
        // and not searched further, and other view groups are searched recursively.
        for (int i = 0, childCount = vgMenu.getChildCount(); i < childCount; i++) {
            View child = vgMenu.getChildAt(i);
            if (child instanceof AbsListView) {
                Adapter adapter = ((AbsListView) child).getAdapter();
                if (adapter != null && adapter instanceof GridViewListAdapter) {
                    ((GridViewListAdapter) adapter).notifyDataSetChanged();
                }
            } else if (child instanceof ViewGroup) {
                notifyAdapter((ViewGroup) child);
            }
        }
    }

    /**
     *
     * @param objectId  long
     * @param objectName  String
     * @param list    List
     * @param appId      long
     * @param appName   String
     *
     * thi method is loading Fragment
     */
    public void switchHomePage(long objectId, String objectName, List<String> list, long appId, String appName) {

        // Pops one entry per loop until the back stack is empty. Before each pop, the fragment
        // named by the top fragment's "fragmentName" argument is marked onBackNavigation true and
        // isRefresh false. Its arguments bundle must exist, since it is written without a null
        // check.
        while (1 <= getSupportFragmentManager().getBackStackEntryCount()) {
            // The top back-stack entry's name is used as a fragment tag. This works because
            // fragments are pushed with addToBackStack(tag), using the same string as their tag.
            String fragmentName = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
            if (fragment != null && fragment.getArguments() != null) {
                String tag = null;
                if (fragment.getArguments().containsKey("fragmentName")) {
                    tag = fragment.getArguments().getString("fragmentName");
                }
                if (tag != null && !"".equals(tag)) {
                    Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment1 != null) {
                        fragment1.getArguments().putBoolean("onBackNavigation", true);
                        fragment1.getArguments().putBoolean("isRefresh", false);
                    }
                }
            }

            getSupportFragmentManager().popBackStackImmediate();
        }

        Fragment fragment;
        // Tablets get ObjectsHomeTab and phones get ObjectsHome. Both receive the same arguments.
        if (isTablet) {
            fragment = new ObjectsHomeTab();
        } else {
            fragment = new ObjectsHome();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        // The cast needs an ArrayList or null. Any other List type throws ClassCastException here.
        bundle.putStringArrayList("optionsList", (ArrayList<String>) list);
        bundle.putString("appName", appName);
        // The tag is "ObjectHome_" plus the object id; for example, objectId 5 gives
        // "ObjectHome_5". switchFragment adds nothing when a fragment with that tag already
        // exists.
        bundle.putString("fragmentName", "ObjectHome_" + objectId);
        bundle.putString("objectName", objectName);
        bundle.putLong("appId", appId);
        fragment.setArguments(bundle);
        // Passes isAdd true, so the home fragment always goes on the back stack, on tablets as
        // well.
        switchFragment(fragment, "ObjectHome_" + objectId, true);
    }

    /**
     *
     * @return String type
     * @throws JSONException  Catching Exception
     *
     * This method is return the Landing Page Name
     */
    private String getLandingHomePage() throws JSONException {
        // Returns the first enabled settingName, or null when there are no settings or none is
        // enabled. An unrenamed "Follow Ups" still works, because switchActivitiesFragment accepts
        // both spellings.
        String settingName = null;
        if (defaultConstants.getHomePageSettings() != null) {
            JSONArray homePageData = defaultConstants.getHomePageSettings();
            for (int i = 0; i < homePageData.length(); i++) {
                JSONObject homePageObject = homePageData.getJSONObject(i);
                String isEnabled = homePageObject.optString("isEnabled");
                if ("Y".equals(isEnabled)) {
                    settingName = homePageObject.optString("settingName");
                    break;
                }
            }
        }
        return settingName;
    }

    /**
     *
     * @param navigationItem  navigation item value
     * @throws JSONException  Catching Exception
     *
     * This is used for setting Home Page method
     */
    public void setDefaultHomePage(NavigationItem navigationItem) throws JSONException {
        // Unpacks the drawer item and uses the activity's own fragment manager.
        String groupName = navigationItem.getName();
        long objectId = navigationItem.getObjectId();
        setDefaultHomePage(getSupportFragmentManager(), groupName, objectId);
    }

    /**
     *
     * @param fragmentManager  FragmentManager Type
     * @param groupName     Group Name
     * @param objectId      long
     * @throws JSONException  Catching Exception
     *
     * This is used for setting  Home Page method
     */
    public void setDefaultHomePage(FragmentManager fragmentManager, String groupName, long objectId) throws JSONException {
        // Closes the drawer before switching, so the new page is visible at once.
        dlNavigationView.closeDrawers();
        // The activities group is matched ignoring case and leads to the landing page. Other
        // groups open only if their object id is implemented; otherwise nothing changes.
        if (getResources().getString(R.string.activities_string).equalsIgnoreCase(groupName)) {
            String landingPage = getLandingHomePage();
            if (landingPage != null) {
                switchActivitiesFragment(landingPage, null, null);
            }
        } else {
            if (commonUtil.implementedObjects.contains(objectId)) {
                switchObjectHomePageList(fragmentManager, objectId);
            }
        }
    }

    /**
     *
     * @param fragmentManager  FragmentManager type
     * @param objectId   long
     * @param view     String
     * @param dataBundle  Bundle type
     *
     * This is used for switching Object Home
     */
    public void switchObjectHome(FragmentManager fragmentManager, long objectId, String view, Bundle dataBundle) {
        // Forwards with no dialog listener and empty expense tags, so only the plain view branches
        // apply.
        switchObjectHome(fragmentManager, objectId, view, dataBundle, null, "", "");
    }

    /**
     *
     * @param fragmentManager  FragmentManager Type
     * @param objectId    long
     * @param view        String
     * @param dataBundle    Bundle type
     * @param onDialogClosed   onDialogClosed listener  actions
     * @param addExpenseTag   String type
     * @param expenseData   String Type
     *
     * This method is Switching of Object Home page
     */
    public void switchObjectHome(FragmentManager fragmentManager, long objectId, String view, Bundle dataBundle, OnDialogClosed onDialogClosed, String addExpenseTag, String expenseData) {
        // An existing fragment tagged with the view name is reused by hiding the top entry and
        // showing it. New fragments below are tagged differently (for example "NewsFeed_" plus the
        // app name), so reuse happens only when a fragment's tag equals the view name.
        Fragment fragment = fragmentManager.findFragmentByTag(view);
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The "mobile" tag empties the back stack and checks the first row of homePageList. This
        // needs homePageList, which exists only after appsMenuListforMobile has run.
        if ("mobile".equals(addExpenseTag)) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            homePageList.setItemChecked(0, true);

        }
        if (fragment == null) {
            // The app name from RenderHelper forms the fragment tags below; for example,
            // "Invoices" gives "InvoicesList".
            RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
            String appName = renderHelper.getAppName();
            AppUtil appUtil = new AppUtil(context);
            HomeViewsObject homeViewsObject = appUtil.getHomeViewsInstance(objectId);
            List<DropDown> customViewList = null;
            if (homeViewsObject != null) {
                customViewList = homeViewsObject.getCustomViews();
            }
            String customViewString = null;
            String customViewId = null;
            if (customViewList != null && customViewList.size() > 0) {
                // Any custom view whose name contains the view name counts as a match, and the
                // last match is kept. For example, with names "Open" then "Open Jobs", view "Open"
                // keeps "Open Jobs". The custom branch below also needs an exact name match.
                for (int i = 0; i < customViewList.size(); i++) {
                    if (customViewList.get(i).getName().contains(view)) {
                        customViewString = customViewList.get(i).getName();
                        customViewId = customViewList.get(i).getId();
                    }
                }

            }
            // When no bundle is passed, the feed is set up as an app home feed: objectRefId 0, the
            // app name as objectRefName and isFrom "appHome".
            if ("News Feed".equals(view)) {
                NewsFeedList newsFeedList = new NewsFeedList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", objectId);
                    dataBundle.putLong("objectRefId", 0);
                    dataBundle.putString("objectRefName", appName);
                    dataBundle.putString("isFrom", "appHome");
                    dataBundle.putBoolean("isFromActivitiesList", false);
                }
                newsFeedList.setArguments(dataBundle);

                // On tablets, the dialog callback fires, the current right-container fragment is
                // removed and the new one is added without a back-stack entry. Its tag is
                // remembered so the next switch removes it. Phones hide the top entry and push the
                // new fragment.
                if (isTablet) {
                    if (onDialogClosed != null) {
                        onDialogClosed.onDialogClosed();
                    }
                    removeTabRightContainerViews(ft, fragmentManager);
                    ft.add(R.id.fl_home_right_container, newsFeedList, "NewsFeed_" + appName);
                    currentFragmentTag = "NewsFeed_" + appName;
                } else {
                    hideLastFragment(ft);
                    ft.add(rightPaneId, newsFeedList, "NewsFeed_" + appName).addToBackStack("NewsFeed_" + appName);
                }
            } else if ("Show All".equals(view) || "Recent Opportunities".equals(view) || "Recently Created".equals(view) || "My Credit Cards".equals(view)) {
                ObjectList objectList = new ObjectList();
                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", objectId);
                    dataBundle.putString("actionBarTitle", view);
                    dataBundle.putString("listIdentifierId", view);
                    dataBundle.putString("associationType", renderHelper.getAssociationType());
                    // Picking an expense report from Show All opens the list on the add-unreported
                    // tab, titled "Select Expense Report", and carries the expense data.
                    if ("Show All".equals(view) && "fromExpenseReport".equals(addExpenseTag)) {
                        keys.add("selectedTab");
                        values.add("add-unreported");
                        dataBundle.putString("addExpense", addExpenseTag);
                        dataBundle.putString("expenseData", expenseData);
                        dataBundle.putString("actionBarTitle", "Select Expense Report");
                        // keys and values are parallel lists: the i-th key pairs with the i-th
                        // value, so they are always added in pairs.
                        dataBundle.putStringArrayList("keys", (ArrayList<String>) keys);
                        dataBundle.putStringArrayList("values", (ArrayList<String>) values);
                    }
                    // Recent views sort by creationDate, descending.
                    if ("Recently Created".equals(view) || "Recent Opportunities".equals(view)) {
                        keys.add("sortColumn");
                        values.add("creationDate");
                        keys.add("sortDir");
                        values.add("desc");
                        dataBundle.putStringArrayList("keys", (ArrayList<String>) keys);
                        dataBundle.putStringArrayList("values", (ArrayList<String>) values);
                    }

                }
                objectList.setArguments(dataBundle);
                if (isTablet) {
                    if (onDialogClosed != null) {
                        onDialogClosed.onDialogClosed();
                    }
                    removeTabRightContainerViews(ft, fragmentManager);
                    ft.add(R.id.fl_home_right_container, objectList, appName + "List");
                    currentFragmentTag = appName + "List";
                } else {
                    hideLastFragment(ft);
                    ft.add(rightPaneId, objectList, appName + "List").addToBackStack(appName + "List");
                }
            } else if ("Past Due".equals(view) || "Unpaid".equals(view) || "Payment Reminders".equals(view) || "Reminders".equals(view) || view.contains("Bounced")) {
                ObjectList objectList = new ObjectList();
                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", objectId);
                    dataBundle.putString("actionBarTitle", view);
                    dataBundle.putString("listIdentifierId", view);
                    dataBundle.putString("associationType", renderHelper.getAssociationType());
                    if ("Past Due".equals(view)) {
                        keys.add("tab");
                        values.add("past-due");
                    } else if ("Unpaid".equals(view)) {
                        keys.add("tab");
                        values.add("unpaid");
                    }
                    dataBundle.putStringArrayList("keys", (ArrayList<String>) keys);
                    dataBundle.putStringArrayList("values", (ArrayList<String>) values);
                }
                objectList.setArguments(dataBundle);
                if (isTablet) {
                    if (onDialogClosed != null) {
                        onDialogClosed.onDialogClosed();
                    }
                    removeTabRightContainerViews(ft, fragmentManager);
                    ft.add(R.id.fl_home_right_container, objectList, appName + "List");
                    currentFragmentTag = appName + "List";
                } else {
                    hideLastFragment(ft);
                    ft.add(rightPaneId, objectList, appName + "List").addToBackStack(appName + "List");
                }
            } else if ("Quick Links".equals(view)) {
                // initCommonOptionsList is called with the quick links only when no bundle is
                // passed; a passed bundle is used as it is.
                CommonOptionsList commonOptionsList = new CommonOptionsList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    commonOptionsList.initCommonOptionsList(renderHelper.getQuickLinks());
                    dataBundle.putString("modifiedLabel", "Quick Links");
                    dataBundle.putString("tagName", "Quick Links");
                    dataBundle.putString("isFrom", "List");
                    dataBundle.putLong("objectId", objectId);

                }
                commonOptionsList.setArguments(dataBundle);
                if (isTablet) {
                    if (onDialogClosed != null) {
                        onDialogClosed.onDialogClosed();
                    }
                    removeTabRightContainerViews(ft, fragmentManager);
                    ft.add(R.id.fl_home_right_container, commonOptionsList, appName + "List");
                    currentFragmentTag = appName + "List";
                } else {
                    hideLastFragment(ft);
                    ft.add(rightPaneId, commonOptionsList, appName + "List").addToBackStack(appName + "List");
                }
            } else if (("By Status".equals(view) || "Recurring Invoices".equals(view) || "Recurring Billing".equals(view)) &&
                    (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && !isTablet) {

                ListOptionTabList listOptionTabList = new ListOptionTabList();
                Bundle bundle = new Bundle();
                bundle.putString("title", view);
                bundle.putLong("objectId", objectId);
                listOptionTabList.setArguments(bundle);
                hideLastFragment(ft);
                // switchFragment commits its own transaction. The hide added to ft just before is
                // committed separately at the end.
                switchFragment(listOptionTabList, view + "_" + appName);
            } else if (customViewString != null && customViewId != null && view.equals(customViewString)) {
                ObjectList objectList = new ObjectList();
                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                // The viewCode pair is always built but reaches the list only when no bundle was
                // passed.
                keys.add("viewCode");
                values.add(customViewId);
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", objectId);
                    dataBundle.putString("actionBarTitle", view);
                    dataBundle.putString("listIdentifierId", "Custom_" + view);
                    dataBundle.putString("associationType", renderHelper.getAssociationType());
                    dataBundle.putStringArrayList("keys", (ArrayList<String>) keys);
                    dataBundle.putStringArrayList("values", (ArrayList<String>) values);
                }
                objectList.setArguments(dataBundle);
                if (isTablet) {
                    if (onDialogClosed != null) {
                        onDialogClosed.onDialogClosed();
                    }
                    removeTabRightContainerViews(ft, fragmentManager);
                    ft.add(R.id.fl_home_right_container, objectList, appName + "List");
                    currentFragmentTag = appName + "List";
                } else {
                    hideLastFragment(ft);
                    ft.add(rightPaneId, objectList, appName + "List").addToBackStack(appName + "List");
                }
            } else {
                // Any other view name opens a hierarchy list titled with the view name.
                HierarchyList hierarchyList = new HierarchyList();
                Bundle bundle = new Bundle();
                bundle.putString("title", view);
                bundle.putLong("objectId", objectId);
                hierarchyList.setArguments(bundle);
                if (isTablet) {
                    // On tablets the hierarchy list is shown with ft and a dialog listener, and
                    // the method returns before the commit below, so ft is not committed here.
                    hierarchyList.initData(fragmentManager, onDialogClosed);
                    hierarchyList.show(ft, view + "_" + appName);
                    return;
                } else {
                    hideLastFragment(ft);
                    switchFragment(hierarchyList, view + "_" + appName);
                }
            }

        } else {
            // Reuses the found fragment: the top entry is hidden and the existing one shown.
            hideLastFragment(ft);
            ft.show(fragment);
        }
        // One commit covers the removal, hide and add steps built above.
        ft.commit();
    }

    /**
     *
     * @param fragmentManager   FragmentManager Type
     * @param objectId    long type
     *
     *This method specify the Object Home Page List Values
     */
    public void switchObjectHomePageList(FragmentManager fragmentManager, long objectId) {
        // RenderHelper supplies the saved default page and menu id. A switch on a null String
        // throws NullPointerException, and many cases call menuId.trim(), so both must be non-null
        // there.
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
        String defaultHomePage = renderHelper.getDefaultHomePage();
        String menuId = renderHelper.getDefaultHomePageMenuId();
        String listIdentifier = null;
        String actionBarTitle = null;
        String actionBarSubTitle = null;
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        Log.d("VelvizaHomePage", "DefaultHome : " + defaultHomePage);
        // Saved "Home" pages open the app news feed through switchObjectHome and return without
        // building a list bundle.
        switch (defaultHomePage) {
            case "Customers Home":
            case "Contacts Home":
            case "Leads Home":
            case "Opportunities Home":
            case "Cases Home":
            case "Expense Reports Home":
            case "Invoices Home":
            case "Estimates Home":
            case "Work Orders Home":
                switchObjectHome(fragmentManager, objectId, "News Feed", null);
                return;
            // Pipeline opens the view named "All Opportunities" through switchObjectHome.
            case "Pipeline":
                switchObjectHome(fragmentManager, objectId, "All Opportunities", null);
                return;
            case "Expense Log": {
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = menuId;
                listIdentifier = actionBarTitle + " : " + menuId;
                // The sort column key is paired with a null value.
                keys.add("iSortCol_0");
                values.add(null);
                break;
            }
            // The title is the page name and the subtitle is the menu id, or "All" when it is
            // null. The menu id is passed as the selected letter.
            case "By Directory": {
                if (defaultHomePage != null) {
                    actionBarTitle = defaultHomePage;
                } else {
                    actionBarTitle = "Directory";
                }
                if (menuId != null) {
                    actionBarSubTitle = menuId;
                } else {
                    actionBarSubTitle = "All";
                }
                keys.add("selectedLetter");
                values.add(menuId);
                listIdentifier = actionBarTitle + " : " + actionBarSubTitle;
                break;
            }
            // An empty menu id shows "All" as the subtitle; for example, menuId "" gives
            // listIdentifier "Directory : All" and selectedLetter "".
            case "Directory": {
                actionBarTitle = "Directory";
                actionBarSubTitle = menuId;
                if ("".equals(actionBarSubTitle)) {
                    actionBarSubTitle = "All";
                }
                listIdentifier = actionBarTitle + " : " + actionBarSubTitle;
                keys.add("selectedLetter");
                values.add(menuId);
                break;
            }
            // Three cases: the employees' follow-ups entry uses the first subordinate; an empty or
            // my-follow-ups entry uses the user's own; any other menu id is treated as a team.
            case "To Follow Up": {
                if (getResources().getString(R.string.my_employees_followups).equals(menuId)){
                    DropDown subOrdinate = getSubOrdinateObject();
                    actionBarTitle = menuId;
                    actionBarSubTitle = subOrdinate.getName();
                    // The subordinate id goes into the identifier. For example, menu id M and id
                    // 42 give "To Follow Up : M : 42".
                    listIdentifier = defaultHomePage + " : " + menuId + " : " + subOrdinate.getId();
                    keys.add("isMyEmployeesFollowups");
                    values.add("true");
                    if (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS) {
                        keys.add("isFrom");
                        values.add("FollowUp");
                    }
                    keys.add("employeeId");
                    values.add(subOrdinate.getId());
                }
                else if ("".equals(menuId) || getResources().getString(R.string.my_followups_string).equals(menuId)) {
                    // With an empty menu id, the title falls back to the my-follow-ups string, and
                    // the identifier uses that title.
                    actionBarTitle = menuId;
                    if ("".equals(actionBarTitle)) {
                        actionBarTitle = getResources().getString(R.string.my_followups_string);
                    }
                    listIdentifier = defaultHomePage + " : " + actionBarTitle;
                    keys.add("isMyFollowups");
                    values.add("true");
                    if (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS) {
                        keys.add("isFrom");
                        values.add("FollowUp");
                    }
                } else {
                    // The team name for the subtitle is looked up by id or type code. A menu id
                    // not found gives a null subtitle.
                    List<DropDown> teams = renderHelper.getTeams();
                    String teamName = getMenuName(teams, menuId);
                    actionBarTitle = getResources().getString(R.string.my_teams_followups);
                    actionBarSubTitle = teamName;
                    listIdentifier = defaultHomePage + " : " + menuId;
                    // Opportunities flag the team follow-up; customers get no isFrom key; every
                    // other object gets isFrom FollowUp.
                    if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                        keys.add("isMyFollowUpTeam");
                        values.add("true");
                    }else if(objectId != AppConstants.OBJECT_CUSTOMERS){
                        keys.add("isFrom");
                        values.add("FollowUp");
                    }
                    // "My Teams Followups" is a fixed menu id that adds isMyFollowups (except for
                    // customers) instead of a teamId.
                    if ("My Teams Followups".equals(menuId)) {
                        if (objectId != AppConstants.OBJECT_CUSTOMERS){
                            keys.add("isMyFollowups");
                            values.add("true");
                        }

                    } else {
                        keys.add("teamId");
                        values.add(menuId);
                    }
                }
                break;
            }
            // Each per-employee menu id, for any object, selects the first subordinate, and the
            // key names then depend on the object.
            case "By Queue": {
                if (getResources().getString(R.string.all_my_employees).equals(menuId) || "My Employee Contacts".equals(menuId) || "My Employees Leads".equals(menuId) || "My Employee Opportunities".equals(menuId)) {
                    DropDown subOrdinate = getSubOrdinateObject();
                    // getSubOrdinateObject always returns an object, so this branch always runs.
                    // With no subordinate rows, its id and name are null.
                    if (subOrdinate != null) {
                        actionBarTitle = menuId;
                        actionBarSubTitle = subOrdinate.getName();
                        listIdentifier = defaultHomePage + " : " + menuId + " : " + subOrdinate.getId();
                        if (objectId == AppConstants.OBJECT_LEADS) {
                            keys.add("isFrom");
                            values.add("Queue");
                            keys.add("isAllMyEmployees");
                            values.add("true");
                        }else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            keys.add("byqueue");
                            values.add("allMyEmployees");
                        }else{
                            keys.add("allMyEmployees");
                            values.add("true");
                        }
                        keys.add("employeeId");
                        values.add(subOrdinate.getId());
                    }
                } else if ((getResources().getString(R.string.my_contacts).equals(menuId) || "".equals(menuId)) && objectId == AppConstants.OBJECT_CONTACTS) {
                    actionBarTitle = menuId;
                    if ("".equals(actionBarTitle)) {
                        actionBarTitle = getResources().getString(R.string.my_contacts);
                    }
                    listIdentifier = defaultHomePage + " : " + menuId;
                    keys.add("myContacts");
                    values.add("true");
                    keys.add("isFrom");
                    values.add("Queue");
                } else if ((getResources().getString(R.string.my_leads).equals(menuId) || "".equals(menuId)) && objectId == AppConstants.OBJECT_LEADS) {
                    actionBarTitle = menuId;
                    if ("".equals(actionBarTitle)) {
                        actionBarTitle = getResources().getString(R.string.my_leads);
                    }
                    listIdentifier = defaultHomePage + " : " + menuId;
                    keys.add("isMyLeads");
                    values.add("true");
                    keys.add("isFrom");
                    values.add("Queue");

                } else if ((getResources().getString(R.string.my_opportunities).equals(menuId) || "".equals(menuId)) && objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    actionBarTitle = menuId;
                    if ("".equals(actionBarTitle)) {
                        actionBarTitle = getResources().getString(R.string.my_opportunities);
                    }
                    listIdentifier = defaultHomePage + " : " + menuId;
                    keys.add("byqueue");
                    values.add("myOpportunity");

                } else if ((getResources().getString(R.string.my_cases).equals(menuId) || "".equals(menuId)) && objectId == AppConstants.OBJECT_CASES) {
                    actionBarTitle = menuId;
                    if ("".equals(actionBarTitle)) {
                        actionBarTitle = getResources().getString(R.string.my_cases);
                    }
                    listIdentifier = defaultHomePage + " : " + menuId;
                    keys.add("byqueue");
                    values.add("mycases");
                } else if ("My Work Orders".equals(menuId) && objectId == AppConstants.OBJECT_WORKODERS) {
                    actionBarTitle = menuId;
                    listIdentifier = defaultHomePage + " : " + menuId;
                    keys.add("tab");
                    values.add("by-queue");
                    keys.add("myworkOrder");
                    values.add("MyWorkOrder");
                } else if ("Pending My Approval".equals(menuId) && objectId == AppConstants.OBJECT_WORKODERS) {
                    actionBarTitle = menuId;
                    listIdentifier = defaultHomePage + " : " + menuId;
                    keys.add("tab");
                    values.add("by-queue");
                    keys.add("pendingApproval");
                    values.add("PendingApproval");
                } else {
                    // Any other menu id is treated as a team id. Every object except opportunities
                    // also gets isFrom Queue.
                    List<DropDown> teams = renderHelper.getTeams();
                    String teamName = getMenuName(teams, menuId);
                    actionBarTitle = getResources().getString(R.string.my_teams);
                    actionBarSubTitle = teamName;
                    listIdentifier = defaultHomePage + " : " + menuId;
                    if (objectId != AppConstants.OBJECT_OPPORTUNITIES) {
                        keys.add("isFrom");
                        values.add("Queue");
                    }
                    keys.add("teamId");
                    values.add(menuId);
                }
                break;
            }
            case "By Market": {
                List<DropDown> markets = renderHelper.getMarketList();
                String marketName = getMenuName(markets, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = marketName;
                // An empty menu id becomes "-1". The subtitle becomes "All" except for
                // opportunities, which keep the looked-up name. Example: menuId " " gives
                // listIdentifier "By Market : -1" and marketId "-1".
                if ("".equals(menuId.trim())) {
                    menuId = "-1";
                    if (objectId != AppConstants.OBJECT_OPPORTUNITIES) {
                        actionBarSubTitle = "All";
                    }
                }
                listIdentifier = actionBarTitle + " : " + menuId;
                keys.add("marketId");
                values.add(menuId);
                break;
            }
            case "By Source": {
                List<DropDown> source = renderHelper.getLeadSourceList();
                String sourceName = getMenuName(source, menuId);
                // The lookup code is found with the original menu id, before a blank id becomes
                // "-1". Only the identifier and subtitle use the replaced value.
                String code = getMenuLookupCode(source, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = sourceName;
                if ("".equals(menuId.trim())) {
                    menuId = "-1";
                    actionBarSubTitle = "All";
                }
                listIdentifier = actionBarTitle + " : " + menuId;
                keys.add("sourceCode");
                values.add(code);
                break;
            }
            case "By Type": {
                String typeName = "";
                List<DropDown> byType;
                // For contacts, a blank menu id becomes the first contact type's id before its
                // name is looked up.
                if (objectId == AppConstants.OBJECT_CONTACTS) {
                    byType = renderHelper.getContactTypeList();
                    if ("".equals(menuId.trim()) && byType != null && byType.size() > 0) {
                        DropDown typeObject = byType.get(0);
                        menuId = typeObject.getId();
                    }
                    typeName = getMenuName(byType, menuId);
                } else if (objectId == AppConstants.OBJECT_CASES) {
                    CasesHelper casesHelper = new CasesHelper(context);
                    byType = casesHelper.getCaseTypes();
                    typeName = getMenuName(byType, menuId);
                    if ("".equals(menuId.trim()) && byType != null && byType.size() > 0) {
                        typeName = "All";
                        menuId = "-2";
                    }
                }
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = typeName;
                listIdentifier = actionBarTitle + " : " + menuId;
                keys.add("typeId");
                values.add(menuId);
                break;
            }
            case "By Category": {
                List<DropDown> categories = renderHelper.getCategoriesList();
                String categoriesName = getMenuName(categories, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = categoriesName;
                if ("".equals(menuId.trim())) {
                    menuId = "-1";
                    actionBarSubTitle = "All";
                }
                listIdentifier = actionBarTitle + " : " + menuId;
                keys.add("categoryId");
                values.add(menuId);
                break;
            }
            case "By Status": {
                // Every object's status choices come from the same status list; each branch below
                // reads it differently.
                List<DropDown> status = renderHelper.getLeadStatusList();
                if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    // For estimates, the menu id is matched against status names or codes and the
                    // matching id is sent. The subtitle shows the raw menu id, and a blank id
                    // becomes "-1" with subtitle "All".
                    String id = getMenuId(status, menuId);
                    actionBarTitle = defaultHomePage;
                    actionBarSubTitle = menuId;
                    if ("".equals(menuId.trim())) {
                        menuId = "-1";
                        actionBarSubTitle = "All";
                    }
                    listIdentifier = actionBarTitle + " : " + menuId;
                    // Both keys are added before both values, so the pairs stay in order: tab with
                    // by-status, and statusId with the found id.
                    keys.add("tab");
                    keys.add("statusId");
                    values.add("by-status");
                    values.add(id);
                } else if (objectId == AppConstants.OBJECT_INVOICE) {
                    // Invoices send the status code. A blank menu id sends "all" instead, and the
                    // identifier is built from the looked-up name, not the id.
                    String code = getMenuLookupCode(status, menuId);
                    String name = getMenuName(status, menuId);
                    actionBarTitle = defaultHomePage;
                    actionBarSubTitle = name;
                    if ("".equals(menuId.trim())) {
                        code = "all";
                        actionBarSubTitle = "All";
                    }
                    listIdentifier = actionBarTitle + " : " + name;
                    keys.add("tab");
                    values.add("by-status");
                    keys.add("statusId");
                    values.add(code);
                } else if (objectId == AppConstants.OBJECT_CASES) {
                    String statusName = getMenuName(status, menuId);
                    actionBarTitle = defaultHomePage;
                    actionBarSubTitle = statusName;
                    // Cases use "-2" for a blank menu id, where most other objects use "-1".
                    if ("".equals(menuId.trim())) {
                        menuId = "-2";
                        actionBarSubTitle = "All";
                    }
                    listIdentifier = actionBarTitle + " : " + menuId;
                    keys.add("caseStatusId");
                    values.add(menuId);
                } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    // Expense reports send the menu id as it is, with no blank handling, plus the
                    // by-status tab.
                    String statusName = getMenuName(status, menuId);
                    actionBarTitle = defaultHomePage;
                    actionBarSubTitle = statusName;
                    listIdentifier = actionBarTitle + " : " + menuId;
                    keys.add("expenseReportStatusId");
                    values.add(menuId);
                    keys.add("selectedTab");
                    values.add("by-status");
                } else {
                    String statusName = getMenuName(status, menuId);
                    String lookupCode = getMenuLookupCode(status, menuId);
                    actionBarTitle = defaultHomePage;
                    actionBarSubTitle = statusName;
                    if ("".equals(menuId.trim())) {
                        menuId = "-1";
                        actionBarSubTitle = "All";
                    }
                    listIdentifier = actionBarTitle + " : " + menuId;
                    keys.add("statusCode");
                    values.add(lookupCode);
                }
                break;
            }
            case "By Territory": {
                List<DropDown> territory = renderHelper.getTerritoryList();
                String territoryName = getMenuName(territory, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = territoryName;
                // A blank territory id becomes "-1", but the subtitle keeps the looked-up name.
                if ("".equals(menuId.trim())) {
                    menuId = "-1";
                }
                listIdentifier = actionBarTitle + " : " + menuId;
                keys.add("territoryId");
                values.add(menuId);
                break;
            }
            case "By Sales Stage": {
                List<DropDown> salesStage = renderHelper.getSalesStageList();
                String salesStageName = getMenuName(salesStage, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = salesStageName;
                // A blank sales-stage id becomes "-1", and the subtitle keeps the looked-up name.
                if ("".equals(menuId.trim())) {
                    menuId = "-1";
                }
                listIdentifier = actionBarTitle + " : " + menuId;
                keys.add("salesStageId");
                values.add(menuId);
                break;
            }
            case "By Rank": {
                List<DropDown> rank = renderHelper.getLeadRankList();
                String rankName = getMenuName(rank, menuId);
                // The rank code is looked up from the original menu id, and the identifier uses
                // the "-1" id when blank.
                String rankLookupCode = getMenuLookupCode(rank, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = rankName;
                if ("".equals(menuId.trim())) {
                    menuId = "-1";
                    actionBarSubTitle = "All";
                }
                listIdentifier = actionBarTitle + " : " + menuId;
                keys.add("rankCode");
                values.add(rankLookupCode);
                break;
            }
            case "By Tag": {
                List<DropDown> tagList = renderHelper.getTagsList();
                String name = getMenuName(tagList, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = name;

                // A blank tag id becomes "-1" with subtitle "All". The identifier uses the
                // looked-up name, which is null for an id not in the list.
                if ("".equals(menuId.trim())) {
                    menuId = "-1";
                    actionBarSubTitle = "All";
                }
                listIdentifier = actionBarTitle + " : " + name;
                // Invoices send the tag as tab by-tag with tabId; other objects send labelId with
                // selectedTab by-tag.
                if (AppConstants.OBJECT_INVOICE == objectId) {
                    keys.add("tab");
                    values.add("by-tag");
                    keys.add("tabId");
                    values.add(menuId);
                } else {
                    keys.add("labelId");
                    values.add(menuId);
                    keys.add("selectedTab");
                    values.add("by-tag");
                }
                break;
            }
            case "By Priority": {
                CasesHelper casesHelper = new CasesHelper(context);
                List<DropDown> priority = casesHelper.getCasePriorities();
                String priorityName = getMenuName(priority, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = priorityName;
                if ("".equals(menuId.trim())) {
                    // A blank priority id becomes "-2". The identifier is built from the priority
                    // name.
                    menuId = "-2";
                }
                listIdentifier = actionBarTitle + " : " + priorityName;
                keys.add("casePriorityId");
                values.add(menuId);
                break;
            }
            // Unpaid and Past Due use the page name as both title and identifier, and add only a
            // tab key.
            case "Unpaid": {
                actionBarTitle = defaultHomePage;
                listIdentifier = defaultHomePage;
                keys.add("tab");
                values.add("unpaid");
                break;
            }
            case "Past Due": {
                actionBarTitle = defaultHomePage;
                listIdentifier = defaultHomePage;
                keys.add("tab");
                values.add("past-due");
                break;
            }
            case "Recurring Invoices": {
                InvoiceHelper invoiceHelper = new InvoiceHelper(context);
                List<DropDown> RecurringInvoiceList = invoiceHelper.getRecurringInvoicesListEnabled();
                // Both recurring pages read the same enabled recurring list. A blank menu id sends
                // the "active" code with subtitle "Active".
                String typeCode = getMenuLookupCode(RecurringInvoiceList, menuId);
                String name1 = getMenuName(RecurringInvoiceList, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = name1;
                if ("".equals(menuId.trim())) {
                    typeCode = "active";
                    actionBarSubTitle = "Active";
                }
                listIdentifier = actionBarTitle + " : " + name1;
                actionBarTitle = defaultHomePage;
                keys.add("tab");
                values.add("recurring-invoices");
                keys.add("tabId");
                values.add(typeCode);
                break;
            }
            case "Recurring Billing": {
                InvoiceHelper invoiceHelper1 = new InvoiceHelper(context);
                List<DropDown> RecurringBillingList = invoiceHelper1.getRecurringInvoicesListEnabled();
                String typeCode1 = getMenuLookupCode(RecurringBillingList, menuId);
                String name2 = getMenuName(RecurringBillingList, menuId);
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = name2;
                if ("".equals(menuId.trim())) {
                    typeCode1 = "active";
                    actionBarSubTitle = "Active";
                }
                listIdentifier = actionBarTitle + " : " + name2;
                actionBarTitle = defaultHomePage;
                keys.add("tab");
                values.add("recurring-billing");
                keys.add("tabId");
                values.add(typeCode1);
                break;
            }
            // The menu id is sent as the selected tab and shown as the subtitle.
            case "My Employees Expense Reports": {
                actionBarTitle = defaultHomePage;
                actionBarSubTitle = menuId;
                listIdentifier = actionBarTitle + " : " + menuId;
                keys.add("selectedTab");
                values.add(menuId);
                break;
            }
            default:
                // Any other page name is passed on as a view name to switchObjectHome, for example
                // "Show All".
                switchObjectHome(fragmentManager, objectId, defaultHomePage, null);
                return;
        }

        // Builds the list arguments from the values chosen above; keys and values hold the same
        // number of entries.
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putString("actionBarTitle", actionBarTitle);
        bundle.putString("actionBarSubTitle", actionBarSubTitle);
        bundle.putString("listIdentifierId", listIdentifier);
        bundle.putStringArrayList("keys", (ArrayList<String>) keys);
        bundle.putStringArrayList("values", (ArrayList<String>) values);
        // switchObjectList always uses the tablet right container, whatever the device.
        switchObjectList(fragmentManager, renderHelper.getAppName(), bundle);
    }

    /**
     *
     * @param status  List type
     * @param menuId  String type
     * @return  String value
     *
     * Return Menu Id value (This Method used for Estimate Home status list)
     */
    private String getMenuId(List<DropDown> status, String menuId) {
        // Returns the id of the first entry whose name or type code equals menuId, or null when
        // none matches or the list is empty. Unlike getMenuName, it matches on names. Example: an
        // entry with id "7" and name "Draft" and menuId "Draft" gives "7". menuId must be
        // non-null.
        String id = null;
        if (status != null && status.size() > 0) {
            for (int menuIndex = 0; menuIndex < status.size(); menuIndex++) {
                DropDown velvizaHomeMenu = status.get(menuIndex);
                if (menuId.equals(velvizaHomeMenu.getName()) || menuId.equals(velvizaHomeMenu.getTypeCode())) {
                    id = velvizaHomeMenu.getId();
                    break;
                }
            }
        }
        return id;
    }

    /**
     *
     * @param fragmentManager  FragmentManager type
     * @param appName  String type
     * @param dataBundle  Bundle type
     *
     * This method is switching of fragment from  one to another
     */
    private void switchObjectList(FragmentManager fragmentManager, String appName, Bundle dataBundle) {
        // Replaces the current right-container fragment with an ObjectList, without a back-stack
        // entry. The tag is recorded so the next switch can remove it.
        Fragment objectList = new ObjectList();
        objectList.setArguments(dataBundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        removeTabRightContainerViews(ft, fragmentManager);
        ft.add(R.id.fl_home_right_container, objectList, appName + "List");
        currentFragmentTag = appName + "List";
        ft.commit();
    }

    /**
     *
     * @return DropDown type object
     *
     * This calling Parent Object Id, values and return
     */
    private DropDown getSubOrdinateObject() {
        // Reads employee_id, first_name and last_name from the subordinates cursor when it has
        // rows, and joins the names as "first last". The cursor is closed either way. A null or
        // empty cursor gives a DropDown with null id and name.
        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
        String employeeId = null;
        String name = null;
        if (cursor != null && cursor.getCount() > 0) {
            employeeId = cursor.getString(cursor.getColumnIndex("employee_id"));
            String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
            String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
            name = firstName + " " + lastName;
        }
        if (cursor != null) {
            cursor.close();
        }
        DropDown dropDown = new DropDown();
        dropDown.setId(employeeId);
        dropDown.setName(name);
        return dropDown;
    }

    /**
     *
     * @param menuList  List Type
     * @param menuId  String Type
     * @return  String  Type
     *
     * This is return Menu Name (It based on list value and Menu id )
     */
    private String getMenuName(List<DropDown> menuList, String menuId) {
        // Returns the name of the first entry whose id or type code equals menuId, or null if none
        // does. Example: entries with ids "3" and "4", menuId "4" gives the second entry's name.
        // menuId must be non-null, since equals is called on it.
        String menuName = null;
        if (menuList != null && menuList.size() > 0) {
            for (int menuIndex = 0; menuIndex < menuList.size(); menuIndex++) {
                DropDown velvizaHomeMenu = menuList.get(menuIndex);
                if (menuId.equals(velvizaHomeMenu.getId()) || menuId.equals(velvizaHomeMenu.getTypeCode())) {
                    menuName = velvizaHomeMenu.getName();
                    break;
                }
            }
        }
        return menuName;
    }

    /**
     *
     * @param menuList List type
     * @param menuId   String type
     * @return   String type
     *
     *  Return Menu code
     */
    private String getMenuLookupCode(List<DropDown> menuList, String menuId) {
        // Matches the same way as getMenuName but returns the entry's type code, so a menu id may
        // be either an id or a code.
        String menuCode = null;
        if (menuList != null && menuList.size() > 0) {
            for (int menuIndex = 0; menuIndex < menuList.size(); menuIndex++) {
                DropDown velvizaHomeMenu = menuList.get(menuIndex);
                if (menuId.equals(velvizaHomeMenu.getId()) || menuId.equals(velvizaHomeMenu.getTypeCode())) {
                    menuCode = velvizaHomeMenu.getTypeCode();
                    break;
                }
            }
        }
        return menuCode;
    }

    /**
     *
     * @param fragment  Fragment Object
     * @param tag  String type
     *
     *   fragment Transaction
     */
    public void switchFragment(Fragment fragment, String tag) {
        // Always adds the fragment to the back stack.
        switchFragment(fragment, tag, true);
    }

    /**
     *
     * @param fragment Fragment object
     * @param tag   String type
     * @param isAdd   boolean type
     *
     *  Fragment switching
     */

    public void switchFragment(Fragment fragment, String tag, boolean isAdd) {
        // When a fragment with this tag already exists, nothing is added and an empty transaction
        // is committed. Otherwise the title is shown again, the top entry is hidden and the new
        // fragment is added.
        Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (lastFragment == null) {
            updateIsActionBarTitleEnabled(true);
            hideLastFragment(fragmentTransaction);
            // Only a tablet call with isAdd false skips the back stack. Both paths use
            // rightPaneId.
            if (isTablet && !isAdd) {
                fragmentTransaction.add(rightPaneId, fragment, tag);
            } else {
                fragmentTransaction.add(rightPaneId, fragment, tag).addToBackStack(tag);
            }
        }

        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved; if the activity is then recreated, the change may be lost.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     *
     * @param view   String type
     * @param dataBundle  Bundle type
     * @param refreshFragment  Fragment type
     *
     * This method switches to the activities view (lists, quick actions and create screens)
     */
    public void switchActivitiesFragment(String view, Bundle dataBundle, Fragment refreshFragment) {
        // Does nothing when a fragment tagged with the view name exists. Fragments here are tagged
        // with fixed strings, so that check matches only when the view equals the tag, as with
        // "News Feed", "Tasks", "DropBox" and "Follow Ups".
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(view);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment == null) {

            // The top entry is hidden only when a bundle is passed. Drawer taps pass null after
            // emptying the back stack, so they have nothing to hide.
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount() - 1;
            if (backStackCount >= 0 && dataBundle != null) {
                String latestFragmentName = getSupportFragmentManager().getBackStackEntryAt(backStackCount).getName();
                Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(latestFragmentName);
                if (lastFragment != null) {
                    ft.hide(lastFragment);
                }
            }

            if ("News Feed".equals(view)) {
                NewsFeedList newsFeedList = new NewsFeedList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    // The general feed uses objectId and objectRefId 0 and isFrom "home", unlike
                    // the app feed in switchObjectHome.
                    dataBundle.putLong("objectId", 0);
                    dataBundle.putLong("objectRefId", 0);
                    dataBundle.putString("objectRefName", "News Feed");
                    dataBundle.putString("isFrom", "home");
                }

                newsFeedList.setArguments(dataBundle);
                ft.add(rightPaneId, newsFeedList, "News Feed").addToBackStack("News Feed");
            } else if ("My Agenda".equals(view)) {
                MyAgenda myAgenda = new MyAgenda();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    // Views for the signed-in employee parse objectRefId. A null or non-numeric id
                    // throws NumberFormatException when no bundle is passed.
                    dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    dataBundle.putString("objectRefName", "My Agenda");
                    dataBundle.putString("isFrom", "home");
                }
                myAgenda.setArguments(dataBundle);
                ft.add(rightPaneId, myAgenda, "MY_AGENDA").addToBackStack("MY_AGENDA");
            } else if ("Calendar".equals(view)) {
                CalendarViewEventList eventsList = new CalendarViewEventList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    dataBundle.putString("objectRefName", "Calendar");
                    dataBundle.putString("isFrom", "home");
                    dataBundle.putString("associationType", "Employee");
                }
                eventsList.setArguments(dataBundle);
                ft.add(rightPaneId, eventsList, "EventsList").addToBackStack("EventsList");
            } else if ("Tasks".equals(view)) {
                CalendarViewTaskList tasksList = new CalendarViewTaskList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    dataBundle.putString("objectRefName", "Tasks");
                    dataBundle.putString("isFrom", "home");
                    dataBundle.putString("associationType", "Employee");
                }
                tasksList.setArguments(dataBundle);
                ft.add(rightPaneId, tasksList, "Tasks").addToBackStack("Tasks");
            } else if ("Call Logs".equals(view)) {
                CallLogsList callLogsList = new CallLogsList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    dataBundle.putString("objectRefName", "Call Logs");
                    dataBundle.putString("isFrom", "home");
                    dataBundle.putString("associationType", "Employee");
                }
                callLogsList.setArguments(dataBundle);
                ft.add(rightPaneId, callLogsList, "CallLogList").addToBackStack("CallLogList");
            } else if ("My Follow Ups".equals(view) || "Follow Ups".equals(view)) {
                CalendarViewFollowupsList followUps = new CalendarViewFollowupsList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    dataBundle.putString("objectRefName", "My Follow Ups");
                    dataBundle.putString("isFrom", "home");
                    dataBundle.putString("associationType", "Employee");
                }
                followUps.setArguments(dataBundle);
                ft.add(rightPaneId, followUps, "Follow Ups").addToBackStack("Follow Ups");
            } else if ("Emails".equals(view)) {
                EmailList emailList = new EmailList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    dataBundle.putString("objectRefName", "Emails");
                    dataBundle.putString("isFrom", "home");
                    dataBundle.putString("associationType", "Employee");
                }
                emailList.setArguments(dataBundle);
                ft.add(rightPaneId, emailList, "EmailList").addToBackStack("EmailList");
            } else if ("Notes".equals(view)) {
                NotesList notesList = new NotesList();
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                    dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    dataBundle.putString("objectRefName", "Notes");
                    dataBundle.putString("isFrom", "home");
                    dataBundle.putString("associationType", "Employee");
                }
                notesList.setArguments(dataBundle);
                ft.add(rightPaneId, notesList, "notesList").addToBackStack("notesList");
            } else if ("My Work Queue".equals(view)) {
                // The work queue always gets a new bundle; any bundle passed in is ignored.
                MyWorkQueue myWorkQueue = new MyWorkQueue();
                Bundle bundle = new Bundle();
                bundle.putString("objectRefName", "My Work Queue");
                myWorkQueue.setArguments(bundle);
                ft.add(rightPaneId, myWorkQueue, "MyWorkQueue").addToBackStack("MyWorkQueue");
            } else if ("ComposeMail".equals(view) || "Email_Add".equals(view) || "Send Email".equals(view)) {
                ComposeMail composeMail = new ComposeMail();
                composeMail.setArguments(dataBundle);
                ft.add(rightPaneId, composeMail, "ComposeMail").addToBackStack("ComposeMail");
            } else if ("Follow Up_Add".equals(view) || "Schedule Follow Up".equals(view) || "updateFollowUp".equals(view)) {
                Fragment createFollowUps = new FollowupCreate();
                createFollowUps.setArguments(dataBundle);
                // Only an update view with a refresh fragment sets a target, so the form can
                // report back to that list with FRAGMENT_REQUEST_CODE. All three view names share
                // the "Follow Up_Add" tag.
                if (refreshFragment != null && "updateFollowUp".equals(view)) {
                    createFollowUps.setTargetFragment(refreshFragment, FRAGMENT_REQUEST_CODE);
                }
                ft.add(rightPaneId, createFollowUps, "Follow Up_Add").addToBackStack("Follow Up_Add");
            } else if ("Calendar_Add".equals(view) || "updateEvent".equals(view) || "Add Event".equals(view)) {
                Fragment createEvent = new EventCreate();
                createEvent.setArguments(dataBundle);
                if (refreshFragment != null && "updateEvent".equals(view)) {
                    createEvent.setTargetFragment(refreshFragment, FRAGMENT_REQUEST_CODE);
                }
                ft.add(rightPaneId, createEvent, "Calendar_Add").addToBackStack("Calendar_Add");
            } else if ("Task_Add".equals(view) || "updateTask".equals(view) || "Add Task".equals(view)) {
                Fragment createTask = new TaskCreate();
                createTask.setArguments(dataBundle);
                if (refreshFragment != null && "updateTask".equals(view)) {
                    createTask.setTargetFragment(refreshFragment, FRAGMENT_REQUEST_CODE);
                }
                ft.add(rightPaneId, createTask, "Task_Add").addToBackStack("Task_Add");
            } else if ("Call Log_Add".equals(view) || "updateCallLog".equals(view) || "Log Call".equals(view)) {
                Fragment createCallLogs = new CallLogCreate();
                createCallLogs.setArguments(dataBundle);
                if (refreshFragment != null && "updateCallLog".equals(view)) {
                    createCallLogs.setTargetFragment(refreshFragment, FRAGMENT_REQUEST_CODE);
                }
                ft.add(rightPaneId, createCallLogs, "Call Log_Add").addToBackStack("Call Log_Add");
            } else if ("Note_Add".equals(view) || "updateNote".equals(view) || "Add Note".equals(view)) {
                Fragment createNote = new NoteCreate();
                createNote.setArguments(dataBundle);
                if (refreshFragment != null && "updateNote".equals(view)) {
                    createNote.setTargetFragment(refreshFragment, FRAGMENT_REQUEST_CODE);
                }
                ft.add(rightPaneId, createNote, "Note_Add").addToBackStack("Note_Add");
            } else if ("Document_Add".equals(view) || "Add Document".equals(view)) {
                Fragment documentsViewAndUpload = new DocumentsViewAndUpload();
                documentsViewAndUpload.setArguments(dataBundle);
                ft.add(rightPaneId, documentsViewAndUpload, "Document_Add").addToBackStack("Document_Add");
            } else if ("DropBox".equals(view)) {
                Fragment dropBoxList = new DropboxList();
                dropBoxList.setArguments(dataBundle);
                ft.add(rightPaneId, dropBoxList, "DropBox").addToBackStack("DropBox");
            }
            // The commit runs even when no branch matched. Then it carries only the hide, if one
            // was added.
            ft.commit();
        }
    }

    /**
     *
     * @param actionBarTitle  String Type
     * @param actionBarSubTitle   String Type
     *
     * This method updates the Action Bar Details
     */
    public void updateActionBarDetails(String actionBarTitle, String actionBarSubTitle) {
        // Fragments call this to set the toolbar title and subtitle; a null subtitle clears it.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(actionBarTitle);
            actionBar.setSubtitle(actionBarSubTitle);
        }
    }

    /**
     *
     * @param isTitleEnabled
     *
     * This method is set Action Bar Title Enable (Boolean value)
     */
    public void updateIsActionBarTitleEnabled(boolean isTitleEnabled) {
        // switchFragment turns the title back on for every new fragment, and fragments may turn it
        // off.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(isTitleEnabled);
        }
    }

    /**
     * Implement onBackPress Properties
     */
    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and back does nothing else.
        if (dlNavigationView.isDrawerOpen(drawerLayout)) {
            dlNavigationView.closeDrawers();
        } else {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            // With more than one entry, back pops the top one. A visible compose screen asks for
            // confirmation instead. With one entry or none, the task goes to the background rather
            // than leaving the home screen.
            if (backStackCount > 1) {
                Fragment composeEmail = getSupportFragmentManager().findFragmentByTag("ComposeMail");
                if (composeEmail != null && composeEmail.isVisible()) {
                    ((ComposeMail) composeEmail).showConfirmation();
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                moveTaskToBack(true);
            }
        }
    }

    /**
     *
     * @param menu Menu Type
     * @return  boolean Value
     *
     * provide Menu in accordance to Toolbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated here. Returning true lets the options menu show, including items
        // added by fragments.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     *
     * @param item Menu Item
     * @return Boolean Value
     *
     * This method provide On Options Item Selected values
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the drawer icon shows, the toggle handles the home button and opens the drawer.
        // With the up arrow showing, the item goes to the default handling.
        return mDrawerToggle.isDrawerIndicatorEnabled() ? mDrawerToggle.onOptionsItemSelected(item) :
                super.onOptionsItemSelected(item);
    }

    /**
     * Syncs the drawer toggle state once the activity has been created.
     * @param savedInstanceState Bundle type
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncs the toggle after the drawer state is restored, so the icon matches an already open
        // drawer.
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     *
     * @param newConfig Configuration Object
     *
     *  Pass any configuration change to the drawer teggles
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so it can update its icon.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     *
     * @param response String Type
     * @param context  Context Type
     * @throws JSONException  Catching Exception
     *
     * This method for downloading the File
     */
    public void downloadFile(String response, Context context) throws JSONException {
        // Object id 0 means the response is parsed as JSON with name and url.
        downloadFile(response, context, 0);
    }

    /**
     * Download a file from url to the public Downloads directory
     * @param response String type
     * @param context Context type
     * @param objectId long value
     * @throws JSONException Catching Exception
     */
    public void downloadFile(String response, Context context, long objectId) throws JSONException {
        String fileName;
        String fileUrl;
        // For invoices, estimates and work orders, the response is the URL itself and the file
        // name is fixed. Other responses must be JSON with "name" and "url"; getString throws
        // JSONException if either is missing.
        if (AppConstants.OBJECT_INVOICE == objectId) {
            fileName = "Invoice";
            fileUrl = response;
        } else if (AppConstants.OBJECT_ESTIMATES == objectId) {
            fileName = "Estimates";
            fileUrl = response;
        } else if (AppConstants.OBJECT_WORKODERS == objectId) {
            fileName = "WorkOrders";
            fileUrl = response;
        } else {
            JSONObject download = new JSONObject(response);
            fileName = download.getString("name");
            fileUrl = download.getString("url");
        }
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasPermissionsValue = AppCommonUtil.hasPermissions(this, PERMISSIONS);
        // Without write permission, only an alert tagged "permissions" is shown and nothing is
        // queued.
        if (!hasPermissionsValue) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(this, "Info", "Sorry, you don't have permission to perform this action.", 1, this, "permissions", 0, null);
        } else {
            Uri uri = Uri.parse(fileUrl);
            //first create the Downloads directory to hold downloaded files
            try {
                // Creates the public Downloads directory if needed. A failure is logged, and the
                // request is still built.
                File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                direct.mkdirs();
            } catch (Exception e) {
                Log.d("VelvizaHomePage", "downloadFile: " + e.getMessage());
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Allows Wi-Fi or mobile data but not roaming, shows a notification when done, and
            // saves under the file name in public Downloads.
            DownloadManager.Request downloadRequest = new DownloadManager.Request(uri)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // Only the download provider package's COMPONENT_ENABLED_STATE_DISABLED setting blocks
            // the download; any other state queues it.
            int status = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (status != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                showToast(getResources().getString(R.string.starting_download));
                downloadManager.enqueue(downloadRequest);
                IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // The receiver is registered only after the request has been queued, so it only
                // ever sees completions that follow a queued download. It is registered once for
                // all pending downloads.
                if (pendingDownloads++ == 0) {
                    registerReceiver(broadcast, intentFilter);
                }
            } else {
                showToast("Please enable download manager option from your mobile settings.");
            }
        }
    }


    /**
     * to open downloaded file
     * @param bundle Bundle type
     */
    private void openDownloadedFile(Bundle bundle) {
        // Handles two bundle shapes: DownloadManager completion extras with EXTRA_DOWNLOAD_ID, or
        // a bundle with a "name" under the Download directory. Nothing opens when no URI is found.
        Uri uri = null;
        String mime = "";
        if (bundle != null) {
            if (bundle.containsKey(DownloadManager.EXTRA_DOWNLOAD_ID)) {
                long downloadId = bundle.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = mgr.query(query);
                // An empty cursor leaves uri null. A local URI is used only with the file scheme,
                // and the MIME type comes from the download's media type.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    mime = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    if (uriString != null) {
                        Uri attachment_uri = Uri.parse(uriString);
                        if ("file".equals(attachment_uri.getScheme())) {
                            uri = attachment_uri;
                        }
                    }
                }
                c.close();
            } else if (bundle.containsKey("name")) {
                // Builds the path from the external storage root plus "/Download/" and the given
                // name.
                String path = "" + Environment.getExternalStorageDirectory() + "/Download/";
                String fileName = bundle.getString("name");
                File futureStudioIconFile = new File(path + fileName);
                if (!futureStudioIconFile.isDirectory()) {
                    try {
                        futureStudioIconFile.mkdir();
                    } catch (Exception e) {
                        Log.d("VelvizaHomePage", "downloadFile: " + e.getMessage());
                    }
                }
                // The extension follows the last dot, for example "report.pdf" gives "pdf". A name
                // without a dot uses "*".
                int lastDotPosition = fileName.lastIndexOf(".");
                String ext = "*";
                if (lastDotPosition != -1) {
                    ext = fileName.substring(lastDotPosition + 1);
                }
                uri = Uri.fromFile(futureStudioIconFile);
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
        }
        if (uri != null) {
            // Opens the file with a view intent. If no app can open it, the
            // ActivityNotFoundException is only logged.
            final Intent fileIntent = new Intent();
            fileIntent.setAction(Intent.ACTION_VIEW);
            fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        /* Set the MIME type */
            fileIntent.setDataAndType(uri, mime);

            try {
                startActivity(fileIntent);
            } catch (ActivityNotFoundException e) {
                logger.log("CommonActivities", "openDownloadedFile", e.getMessage());
            }
        }
    }

    /**
     * this method to show the toast
     * @param message String type
     */
    public void showToast(String message) {
        // Shows a long toast using the activity context.
        CharSequence text = message;
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Uploads the given file as a document
     * @param file File Type
     * @param context Context Type
     */
    private void uploadDocument(File file, Context context) {
        // Reads the whole file, Base64-encodes it and posts it with file details. The response
        // arrives in onHttpResponse tagged "uploadDoc".
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        String url = "dao/document?a=uploadDoc&ac=common";
        // The buffer is sized from file.length(), cast to int, and filled by one read call.
        byte[] documentBytes = new byte[(int) file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(documentBytes);

        } catch (FileNotFoundException e) {
            Log.d("VelvizaHomePage", "uploadDocument FileNotFoundException : " + e.getMessage());
            // A missing or unreadable file stops the upload; the stream is still closed in
            // finally.
            return;
        } catch (IOException e) {
            Log.d("VelvizaHomePage", "uploadDocument : IOException " + e.getMessage());
            return;
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                Log.d("VelvizaHomePage", "uploadDocument Finally : IOException : " + e.getMessage());
            }
        }
        // Flag 0 is Base64.DEFAULT encoding.
        String encodedString = Base64.encodeToString(documentBytes, 0);
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("docName", file.getName()));
        params.add(new VelvizaNameValuePair("docTitle", file.getName()));
        String fileName = file.getName();
        // The type is the text after the last dot. With no dot, lastIndexOf gives -1 and the whole
        // name is used. Example: "scan.jpeg" gives "jpeg", and "notes" gives "notes".
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        params.add(new VelvizaNameValuePair("docType", fileType));
        params.add(new VelvizaNameValuePair("docSize", "" + file.length()));
        params.add(new VelvizaNameValuePair("encodedDocStr", encodedString));
        // Captures attach to the record in dataBundle, with 0 for missing ids, so dataBundle must
        // be non-null here. File-chooser uploads send only the email object id.
        if ("Capture Image".equals(isFromTag)) {
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(dataBundle.containsKey("objectId") ? dataBundle.getLong("objectId") : 0)));
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(dataBundle.containsKey("objectRefId") ? dataBundle.getLong("objectRefId") : 0)));
        } else {
            params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString()));
        }
        appCommonUtil.executeHttpCall(context, url, params, this, "post", "uploadDoc", false, 0);

    }

    /**
     * Handles results of quick actions, Google Drive, file chooser and image capture
     * @param requestCode int value
     * @param resultCode int value
     * @param data Intent type
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Quick-action extras are only stored here. onResume, which runs after this callback,
        // shows them.
        if (data != null && requestCode == FRAGMENT_REQUEST_CODE && resultCode == RESULT_OK) {
            quickActionBundle = data.getExtras();
            isFromQuickAction = true;
        } else if (REQUEST_GOOGLE_FILE_PICKER == requestCode) {
            // The picker result goes to whichever document fragment exists, checking
            // "Documents_new" before "Document_Add".
            Fragment googleDrive = getSupportFragmentManager().findFragmentByTag("Documents_new");
            if (googleDrive == null) {
                googleDrive = getSupportFragmentManager().findFragmentByTag("Document_Add");
            }
            if (googleDrive != null) {
                ((DocumentsViewAndUpload) googleDrive).getMetaDataByDriveId(resultCode, data);
            }
        } else if (REQUEST_CODE_RESOLUTION == requestCode) {
            Fragment googleDrive = getSupportFragmentManager().findFragmentByTag("Documents_new");
            if (googleDrive == null) {
                googleDrive = getSupportFragmentManager().findFragmentByTag("Document_Add");
            }
            if (googleDrive != null) {
                ((DocumentsViewAndUpload) googleDrive).reConnectDrive(resultCode);
            }
        } else if (data != null && resultCode == RESULT_OK && REQUEST_CODE_FILE_CHOOSER == requestCode) {
            // The chooser's rowId and tagName are saved for the response. isFromTag is cleared so
            // the response attaches to that layout row.
            String filePath = data.getExtras().getString("filePath");
            rowId = data.getExtras().getString("rowId");
            uploadTagName = data.getExtras().getString("tagName");
            isFromTag = "";
            File file = new File(filePath);
            uploadDocument(file, context);
        } else if (data != null && resultCode == RESULT_OK && REQUEST_CODE_CAPTURE == requestCode) {
            Bitmap mImageBitmap;
            // The "data" extra holds the bitmap the camera returns when no output file was given.
            mImageBitmap = (Bitmap) data.getExtras().get("data");
            // The name comes from the current time in the "yyyyMMdd_HH_mm_ss a" pattern. The
            // stored photo is read back as "photo_" plus that stamp plus ".jpg", and nothing
            // uploads if it isn't found.
            String partFilename = commonUtil.getCurrentDate("yyyyMMdd_HH_mm_ss a");
            AppUtil.storeCameraPhotoInSDCard(mImageBitmap, partFilename);
            String storeFilename = "photo_" + partFilename + ".jpg";
            File file = AppUtil.getImageFileFromSDCard(storeFilename);
            if (file != null) {
                uploadDocument(file, context);
            }
        }
    }

    /**
     *
     * @param objectId long value
     * @param menu Menu type
     * @param objectStatus int value
     * @param isSecurityLevel boolean value
     * @param indexObject JSONObject type
     * @param isApprovalEnabled String value
     *
     * This method updates the menu options(Edit,delete,resubmit,approve,enable,disable,...) for specific object
     */
    public void updateMenuOnObjectStatus(long objectId, Menu menu, int objectStatus, boolean isSecurityLevel, JSONObject indexObject, String isApprovalEnabled) {
        // All nine items must exist in the menu, since each one found is used without a null
        // check.
        MenuItem miEdit = menu.findItem(R.id.action_edit);
        MenuItem miDelete = menu.findItem(R.id.action_delete);
        MenuItem miDeleteForever = menu.findItem(R.id.action_delete_forever);
        MenuItem miRestore = menu.findItem(R.id.action_restore);
        MenuItem miEnable = menu.findItem(R.id.action_enable);
        MenuItem miSubmit = menu.findItem(R.id.action_submit);
        MenuItem miReSubmit = menu.findItem(R.id.action_resubmit);
        MenuItem miApproved = menu.findItem(R.id.action_approved);
        MenuItem miRejected = menu.findItem(R.id.action_rejected);
        // objectStatus 1 shows delete-forever and restore, 2 shows enable, and any other value
        // shows plain delete; the other three of these four are hidden each time.
        if (objectStatus == 1) {
            miDelete.setVisible(false);
            miDeleteForever.setVisible(true);
            miRestore.setVisible(true);
            miEnable.setVisible(false);
        } else if (objectStatus == 2) {
            miDelete.setVisible(false);
            miDeleteForever.setVisible(false);
            miRestore.setVisible(false);
            miEnable.setVisible(true);
        } else {
            miDelete.setVisible(true);
            miDeleteForever.setVisible(false);
            miRestore.setVisible(false);
            miEnable.setVisible(false);
        }

        // Contacts without security level hide edit and all four status actions, overriding the
        // choices above.
        if (!isSecurityLevel && objectId == AppConstants.OBJECT_CONTACTS) {
            miDelete.setVisible(false);
            miDeleteForever.setVisible(false);
            miRestore.setVisible(false);
            miEnable.setVisible(false);
            miEdit.setVisible(false);
        }

        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            // Expense-report rules apply only when expenseReportNumber is non-empty. The owner
            // test parses the logged-in id, which must be numeric.
            if (!"".equals(indexObject.optString("expenseReportNumber"))) {
                String expenseReportStatusCode = indexObject.optString("expenseReportStatusCode", null);
                long employeeId = indexObject.optLong("employeeId", 0);
                String loggedInEmployeeId = defaultConstants.getUserData().getEmployeeId();
                JSONArray approverList = indexObject.optJSONArray("approverList");
                if (isApprovalEnabled != null && "Y".equals(isApprovalEnabled)) {
                    // With approval on, the owner sees submit for a null or NOT_SUBMITTED status,
                    // and resubmit for REJECTED. A null status is caught by the first test.
                    if (loggedInEmployeeId != null && employeeId == Long.parseLong(loggedInEmployeeId) && (expenseReportStatusCode == null || "NOT_SUBMITTED".equals(expenseReportStatusCode))) {
                        miSubmit.setVisible(true);
                    } else if (loggedInEmployeeId != null && employeeId == Long.parseLong(loggedInEmployeeId) && (expenseReportStatusCode == null || "REJECTED".equals(expenseReportStatusCode))) {
                        miReSubmit.setVisible(true);
                    }

                    // Approve and reject show when the logged-in id is among the approver ids and
                    // the report is SUBMITTED or RESUBMITTED.
                    if (approverList != null && approverList.length() > 0) {
                        for (int i = 0; i < approverList.length(); i++) {
                            String approverId = approverList.optString(i);
                            if (loggedInEmployeeId != null && loggedInEmployeeId.equals(approverId) && ("SUBMITTED".equals(expenseReportStatusCode) || "RESUBMITTED".equals(expenseReportStatusCode))) {
                                miApproved.setVisible(true);
                                miRejected.setVisible(true);
                            }
                        }
                    }
                }

                // Submitted, resubmitted and approved reports cannot be edited, even by the owner.
                if ("SUBMITTED".equals(expenseReportStatusCode) || "RESUBMITTED".equals(expenseReportStatusCode) || "APPROVED".equals(expenseReportStatusCode)) {
                    miEdit.setVisible(false);
                }

                // Non-owners lose delete only when objectStatus is 0.
                if (loggedInEmployeeId != null && (employeeId != Long.parseLong(loggedInEmployeeId)) && objectStatus == 0) {
                    miDelete.setVisible(false);
                }
            }
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            // Invoices never show delete, delete-forever, enable or restore. Edit is also hidden
            // for canceled invoices and for ones created from projects, orders, work orders or
            // timesheets.
            miDelete.setVisible(false);
            miDeleteForever.setVisible(false);
            miEnable.setVisible(false);
            miRestore.setVisible(false);
            long fromObjectId = indexObject.optLong("fromObjectId");
            miDelete.setVisible(false);
            if ("CANCELED".equals(indexObject.optString("status")) || AppConstants.OBJECT_PROJECTS == fromObjectId
                    || AppConstants.OBJECT_ORDERS == fromObjectId || AppConstants.OBJECT_WORKODERS == fromObjectId
                    || AppConstants.OBJECT_TIMESHEETS == fromObjectId) {
                miEdit.setVisible(false);
            }
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            String status = indexObject.optString("statusName");
            String statusCode = indexObject.optString("statusCode");
            // Estimates match by display name or status code. Approved, accepted or canceled ones
            // hide edit and delete.
            if ("Approved".equals(status) || "Accepted".equals(status) || "Canceled".equals(status) || "ACCEPTED".equals(statusCode)
                    || "CANCELED".equals(statusCode) || "APPROVED".equals(statusCode)) {
                miEdit.setVisible(false);
                miDelete.setVisible(false);
            }
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            String status = indexObject.optString("statusName");
            String approverObjectRefId = indexObject.optString("approverObjectRefId");
            String loggedInEmployeeId = defaultConstants.getUserData().getEmployeeId();
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            // Work orders hide delete when completed, or when approved with an approver type other
            // than EMPLOYEE_MANAGER.
            if (("Approved".equals(status) && !"EMPLOYEE_MANAGER".equals(workOrderConstants.getApproverType())) || "Completed".equals(status)) {
                miDelete.setVisible(false);
            }

            String toObjectId = indexObject.optString("toObjectId", "0");
            JSONArray changeOrderList = indexObject.optJSONArray("changeOrderList");
            // Edit is hidden in three cases: the logged-in user is the approver of an approved
            // order under EMPLOYEE_MANAGER; the order is completed with toObjectId "33"; or the
            // order has change orders.
            if (("Approved".equals(status) && approverObjectRefId.equals(loggedInEmployeeId) && "EMPLOYEE_MANAGER".equals(workOrderConstants.getApproverType())) ||
                    ("Completed".equals(status) && "33".equals(toObjectId)) || (changeOrderList != null && changeOrderList.length() > 0)) {
                miEdit.setVisible(false);
            }
        }

    }

    /**
     * onHttpResponse
     * @param responseString String value
     * @param fromObject String value
     * @throws JSONException Catching Exception
     * @throws ParseException Catching Exception
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // A null response skips both branches, but the progress overlay is still removed at the
        // end.
        if (responseString != null) {
            if ("logOff".equals(fromObject)) {
                // Log-off clears the stored ids, cached instances, session key and user cache,
                // then opens sign-in with CLEAR_TOP.
                defaultConstants.setUserId(null);
                defaultConstants.setFirmId(null);
                commonUtil.clearAllInstance();
                VelvizaGlobalConfigData.sessionKey = null;
                commonUtil.clearUserCache(context);
                Intent intent = new Intent(context, SignIn.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if ("uploadDoc".equals(fromObject)) {
                JSONObject document;
                // A capture upload shows a toast and opens the captured record's overview. Other
                // uploads parse the response and attach the document view to the saved row and
                // tag.
                if ("Capture Image".equals(isFromTag)) {
                    if (dataBundle != null) {
                        showToast(context.getResources().getString(R.string.image) + " " + getString(R.string.uploaded) + " " + getString(R.string.successfully) + ".");
                        commonUtil.showOverViewPage(dataBundle.getLong("objectId"), dataBundle.getLong("objectRefId"));
                    }
                } else {
                    document = new JSONObject(responseString);
                    LayoutGeneration.setAttachedDocumentView(context, document, rowId, uploadTagName);
                }
                ProgressOverlay.removeProgress();
            }
        }
        ProgressOverlay.removeProgress();
    }

    /**
     * OnAlertResponse call back method
     * This method handle the alert dialog responses.
     * @param buttonId integer value
     * @param fromObj String value
     * @param view View type
     */
    @Override
    public void onAlertResponse(int buttonId, String fromObj, View view) {
        // Only a positive rating answer opens the store page. The counter is set to -1 after
        // startActivity, so a missing store app leaves the counter as it was.
        if ("Rate".equals(fromObj) && buttonId == DialogInterface.BUTTON_POSITIVE) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                startActivity(intent);
                SharedPreferences userCache = getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
                SharedPreferences.Editor cache = userCache.edit();
                cache.putInt(RATING_COUNT, -1);
                cache.apply();
            } catch (ActivityNotFoundException e) {
                Log.d("VelvizaHomePage", "onAlertResponse : " + e.getLocalizedMessage());
            }
        } else if ("logOff".equals(fromObj) && buttonId == DialogInterface.BUTTON_POSITIVE) {
            // Starts the logout request tagged "logOff". Clearing the session happens when its
            // response arrives.
            String url = "logout";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, url, params, this, "GET", "logOff", false);
        }
    }

    /**
     * This Method overidden Trigger when Activity is again started from background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppAnalyticsUtil.activityResumed();
        // Checks the session on every resume, with a new helper instance.
        AppCommonUtil commonUtil = new AppCommonUtil(this);
        commonUtil.checkSession(this);

        // Shows a pending quick-action view once. The flag is cleared afterwards, so a later
        // resume does not show it again.
        if (isFromQuickAction && quickActionBundle != null) {
            String quickActionView = quickActionBundle.getString("quickActionView");
            updateIsActionBarTitleEnabled(true);
            switchActivitiesFragment(quickActionView, quickActionBundle, null);
            isFromQuickAction = false;
        }
    }


    /**
     * This method is triger when activity is pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to analytics, matching activityResumed in onResume.
        AppAnalyticsUtil.activityPaused();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the download receiver if downloads are still pending and resets the count,
        // so a new instance starts at zero.
        if (pendingDownloads > 0) {
            pendingDownloads = 0;
            unregisterReceiver(broadcast);
        }
        super.onDestroy();
    }

    /**
     * Returns whether the device is a tablet.
     *
     * @return boolean value
     */
    public boolean isTablet() {
        return isTablet;
    }

    /**
     * Sets whether the device is a tablet.
     *
     * @param isTablet boolean value
     */
    public void setIsTablet(boolean isTablet) {
        this.isTablet = isTablet;
    }

    /**
     * This method set the current fragment tag in tablet
     *
     * @param tagName String value
     */
    public void setCurrentFragmentTag(String tagName) {
        // Fragments record their tag here, so the next tablet switch can remove them from the
        // right container.
        currentFragmentTag = tagName;

    }

    /**
     * This method get the current fragment tag in tablet
     *
     * @return String value
     */
    public String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    /**
     * This method removes the right pane container fragment views.
     *
     * @param fragmentTransaction FragmentTransaction type
     * @param fragmentManager     FragmentManager type
     */
    public void removeTabRightContainerViews(FragmentTransaction fragmentTransaction, FragmentManager fragmentManager) {
        // Adds a removal of the fragment tagged currentFragmentTag to the caller's transaction;
        // nothing happens when no such fragment exists.
        Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentTag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
    }

    /**
     * This method hides the last fragment.
     *
     * @param fragmentTransaction FragmentTransaction type
     */
    public void hideLastFragment(FragmentTransaction fragmentTransaction) {
        // Hides the fragment whose tag equals the top back-stack entry's name. This relies on
        // entries being named after their fragment's tag. An empty back stack adds nothing.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (backStackCount >= 0) {
            String fragmentName = getSupportFragmentManager().getBackStackEntryAt(backStackCount).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
            fragmentTransaction.hide(fragment);
        }
    }

    /**
     * Stores the upload target and launches the camera to capture an image
     *
     * @param rowId           String type
     * @param uploadTagName   String type
     * @param dataBundle      Bundle type
     * @param isFromCapture   String type
     */
    public void captureMethod(String rowId, String uploadTagName, Bundle dataBundle, String isFromCapture) {
        // Saves the upload target before launching the camera. The result arrives in
        // onActivityResult under REQUEST_CODE_CAPTURE and then goes to uploadDocument.
        this.rowId = rowId;
        this.uploadTagName = uploadTagName;
        isFromTag = isFromCapture;
        if (dataBundle != null) {
            this.dataBundle = dataBundle;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_CODE_CAPTURE);
    }

    /**
     *
     * @param commonContent  String value
     * @throws JSONException Catching Exception
     *
     * This method display App Access Based on Privilege
     */
    private void appsMenuListforMobile(String commonContent) throws JSONException {
        // Reads the same apps JSON as appsMenuList, but builds a single-app header and view list
        // for invoices, estimates or work orders instead of grids.
        JSONObject commonContentObject = new JSONObject(commonContent);
        JSONArray apps = commonContentObject.optJSONArray("apps");
        if (apps != null) {
            for (int appPos = 0; appPos < apps.length(); appPos++) {
                JSONObject appData = apps.optJSONObject(appPos);
                // The name and icon are reset for each category, but implementObjectId is a field
                // and keeps the last app found in any category.
                String implementedAppName = "";
                int implementedAppIcon = 0;
                if (appData != null) {
                    JSONObject appCategory = appData.optJSONObject("appCategory");
                    JSONArray appList = appData.optJSONArray("appList");
                    if (appCategory != null && appList != null && appList.length() > 0) {
                        for (int appIndex = 0; appIndex < appList.length(); appIndex++) {
                            JSONObject appInfo = appList.optJSONObject(appIndex);
                            String appName = appInfo.optString("appName");
                            String appCode = appInfo.optString("appCode");
                            if (AppConstants.appCodeList.contains(appCode)) {
                                NavigationItem app = new NavigationItem();
                                app.setName(appName);
                                app.setAppId(appInfo.optLong("appId"));
                                app.setListIcon(R.drawable.ic_app_launcher);
                                List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();
                                if (appAccess != null) {
                                    // The customer-to-expense chain only sets the item's object
                                    // and icon. The item is never added to any list on this path.
                                    if (AppConstants.appList.contains(getResources().getString(R.string.customers_string)) && appAccess.contains("CRM_ACCESS_ACCOUNTS") &&
                                            (appName.equals(getResources().getString(R.string.customers_string)) || appCode.equals(getResources().getString(R.string.customers_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_CUSTOMERS);
                                        app.setListIcon(R.drawable.ic_menu_customers);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) && appAccess.contains("CRM_ACCESS_CONTACTS") &&
                                            (appName.equals(getResources().getString(R.string.contacts_string)) || appCode.equals(getResources().getString(R.string.contacts_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_CONTACTS);
                                        app.setListIcon(R.drawable.ic_menu_contacts);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.leads_string)) && appAccess.contains("CRM_ACCESS_LEADS") &&
                                            (appName.equals(getResources().getString(R.string.leads_string)) || appCode.equals(getResources().getString(R.string.leads_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_LEADS);
                                        app.setListIcon(R.drawable.ic_menu_leads);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.opportunities)) && appAccess.contains("CRM_ACCESS_OPPORTUNITIES") &&
                                            (appName.equals(getResources().getString(R.string.opportunities)) || appCode.equals(getResources().getString(R.string.opportunities_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_OPPORTUNITIES);
                                        app.setListIcon(R.drawable.ic_menu_opportunities);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.cases)) && appAccess.contains("CSM_ACCESS_CASES") && (appName.equals(getResources().getString(R.string.cases)) || appCode.equals(getResources().getString(R.string.cases_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_CASES);
                                        app.setListIcon(R.drawable.ic_menu_cases);
                                    } else if (AppConstants.appList.contains(getResources().getString(R.string.expense_report)) && appAccess.contains("ACCESS_EXPENSE_REPORTS") && (appName.equals(getResources().getString(R.string.expense_report)) || appCode.equals(getResources().getString(R.string.expense_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_EXPENSE_REPORT);
                                        app.setListIcon(R.drawable.ic_menu_expense);
                                    }
                                    // The three finance checks are separate ifs, so when several
                                    // match, the last match sets the name, icon and object id.
                                    if (AppConstants.appList.contains(getResources().getString(R.string.invoice)) && appAccess.contains("INVOICE_ACCESS_INVOICES") && (appName.equals(getResources().getString(R.string.invoice)) || appCode.equals(getResources().getString(R.string.invoice_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_INVOICE);
                                        app.setListIcon(R.drawable.ic_menu_invoice);
                                        implementedAppName = getResources().getString(R.string.invoice);
                                        implementedAppIcon = R.drawable.ic_menu_invoice;
                                        implementObjectId = AppConstants.OBJECT_INVOICE;
                                    }
                                    if (AppConstants.appList.contains(getResources().getString(R.string.estimates)) && appAccess.contains("FIN_VIEW_ESTIMATES") && (appName.equals(getResources().getString(R.string.estimates)) || appCode.equals(getResources().getString(R.string.estimate_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_ESTIMATES);
                                        app.setListIcon(R.drawable.ic_menu_estimate);
                                        implementedAppName = getResources().getString(R.string.estimates);
                                        implementedAppIcon = R.drawable.ic_menu_estimate;
                                        implementObjectId = AppConstants.OBJECT_ESTIMATES;
                                    }
                                    if (AppConstants.appList.contains(getResources().getString(R.string.work_orders)) && appAccess.contains("FIN_VIEW_WORKORDERS") && (appName.equals(getResources().getString(R.string.work_orders)) || appCode.equals(getResources().getString(R.string.work_order_code_string)))) {
                                        app.setObjectId(AppConstants.OBJECT_WORKODERS);
                                        app.setListIcon(R.drawable.ic_menu_work_order);
                                        implementedAppName = getResources().getString(R.string.work_orders);
                                        implementedAppIcon = R.drawable.ic_menu_work_order;
                                        implementObjectId = AppConstants.OBJECT_WORKODERS;
                                    }
                                }

                            }

                        }
                        // A header and list are built only for a category with a matching finance
                        // app, found through a non-zero icon and a non-empty name.
                        if (!(implementedAppIcon == 0) && !"".equals(implementedAppName)) {
                            noAppAccess = false;
                            View crmContainer = inflater.inflate(R.layout.app_header, null, false);
                            TextView tvAppName = (TextView) crmContainer.findViewById(R.id.tv_app_name);
                            ImageView ivAppImage = (ImageView) crmContainer.findViewById(R.id.app_icon);
                            tvAppName.setText(implementedAppName);
                            ivAppImage.setImageResource(implementedAppIcon);
                            //Change app icon color
                            ivAppImage.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
                            menuViewContainer.addView(crmContainer);
                            detailList = new ArrayList<String>();
                            try {
                                // The view list depends on the chosen app. A JSON error leaves the
                                // empty list created just above.
                                if (implementObjectId == AppConstants.OBJECT_INVOICE) {
                                    detailList = getInvoiceList();
                                } else if (implementObjectId == AppConstants.OBJECT_ESTIMATES) {
                                    detailList = getEstimatesList();
                                } else if (implementObjectId == AppConstants.OBJECT_WORKODERS) {
                                    detailList = getWorkOrderList();
                                }
                            } catch (JSONException e) {
                                Log.d("VelvizaHomePage", "appsMenuListforMobile: " + e.getMessage());
                            }
                            // The list view is searched for anywhere under menuViewContainer.
                            // Single choice mode keeps one row highlighted.
                            homePageList = (ListView) menuViewContainer.findViewById(R.id.home_page_list);
                            homePageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            // A non-empty list gets an adapter and is shown, and an empty list is
                            // hidden.
                            if (detailList != null) {
                                if (detailList.size() > 0) {
                                    if (detailList.get(0) instanceof String) {
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_selected, detailList);
                                        homePageList.setAdapter(adapter);
                                        homePageList.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    homePageList.setVisibility(View.GONE);
                                }

                            }
                            homePageList.setItemChecked(0, true);
                            // A tap highlights the row, closes the drawer, empties the back stack
                            // and opens the tapped view for the chosen app, passing this activity
                            // as the dialog callback.
                            homePageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    homePageList.setItemChecked(position, true);
                                    String childObject = detailList.get(position);
                                    dlNavigationView.closeDrawers();
                                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    switchObjectHome(getSupportFragmentManager(), implementObjectId, childObject, null, VelvizaHomePage.this, "", "");
                                }
                            });
                            // Opens the app's default view right after the list is built.
                            setDefaultHomePageFromList(getSupportFragmentManager(), implementObjectId);
                        }

                    }
                }
            }
            // The no-access text appears when no category had a finance app.
            if (noAppAccess) {
                TextView tvNoaccessApp = (TextView) findViewById(R.id.tv_noaccess_app);
                tvNoaccessApp.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     *
     * @param fragmentManager FragmentManager type
     * @param implementObjectId long value
     */
    private void setDefaultHomePageFromList(FragmentManager fragmentManager, long implementObjectId) {
        // For each finance app, a saved default other than its "Home" page, and not empty, opens
        // Show All. Otherwise the app news feed opens. The page names are compared ignoring case.
        if (implementObjectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            String defaultHomePage = estimateConstants.getDefaultHomePage();
            if (!"Estimates Home".equalsIgnoreCase(defaultHomePage) && !"".equals(defaultHomePage)) {
                switchObjectHome(fragmentManager, implementObjectId, "Show All", null, this, "", "");
            } else {
                switchObjectHome(fragmentManager, implementObjectId, "News Feed", null, this, "", "");
            }
        } else if (implementObjectId == AppConstants.OBJECT_INVOICE) {
            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            String defaultHomePage = invoiceConstants.getDefaultHomePage();
            if (!"Invoices Home".equalsIgnoreCase(defaultHomePage) && !"".equals(defaultHomePage)) {
                switchObjectHome(fragmentManager, implementObjectId, "Show All", null, this, "", "");
            } else {
                switchObjectHome(fragmentManager, implementObjectId, "News Feed", null, this, "", "");
            }
        } else if (implementObjectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            String defaultHomePage = workOrderConstants.getDefaultHomePage();
            if (!"Work orders Home".equalsIgnoreCase(defaultHomePage) && !"".equals(defaultHomePage)) {
                switchObjectHome(fragmentManager, implementObjectId, "Show All", null, this, "", "");
            } else {
                switchObjectHome(fragmentManager, implementObjectId, "News Feed", null, this, "", "");
            }
        }
    }

    /**
     * Does nothing; the activity is passed as the dialog callback in switchObjectHome and needs no
     * action on close.
     */
    @Override
    public void onDialogClosed() {


    }

    /**
     * Does nothing when a dialog is cancelled.
     */
    @Override
    public void onDialogCancelled() {


    }


    /**
     * this method for getting user Invoice List
     *
     * @return List type
     * @throws JSONException
     */
    private List<String> getInvoiceList() throws JSONException {
        // Builds the invoice view names for the phone list. News Feed comes first when the default
        // page is the invoice home page or empty.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String homeViewSettings = VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
        List<String> velviZaHomeMenu = new ArrayList<>();
        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        String defaultHomePage = invoiceConstants.getDefaultHomePage();
        if (homeViewSettings != null) {
            if ("Invoices Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
                velviZaHomeMenu.add("News Feed");//Adding News Feed to ListView
            }
            JSONArray viewSettings = invoiceConstants.getViewSecuritySettings();

            if (viewSettings != null) {
                for (int i = 0; i < viewSettings.length(); i++) {
                    JSONObject settings = viewSettings.getJSONObject(i);
                    String isEnabled = settings.optString("isEnabled");
                    String name = settings.optString("name");
                    String code = settings.optString("code");
                    String privilegeCode = settings.optString("privilegeCode");
                    // A view is listed when its code is one of the invoice home views, it is
                    // enabled, and the user holds its privilege code.
                    if (invoiceConstants.getInvoiceHomeViews().contains(code) && "Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null &&
                            defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {

                        velviZaHomeMenu.add(name);
                    }
                }
                //Fall back to Show All when no view is available
                if (velviZaHomeMenu.size() == 0) {
                    velviZaHomeMenu.add("Show All");
                }
            }

        }
        return velviZaHomeMenu;
    }

    /**
     *
     * @return List Type
     *
     * this method for getting user Estimate List
     */
    private List<String> getEstimatesList() {
        // Built the same way as the invoice list, with Quick Links added at the end whenever view
        // settings exist.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String homeViewSettings = VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
        List<String> velviZaHomeMenu = new ArrayList<>();
        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
        String defaultHomePage = estimateConstants.getDefaultHomePage();
        if (homeViewSettings != null) {
            if ("Estimates Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
                velviZaHomeMenu.add("News Feed");//Adding News Feed to ListView
            }
            JSONArray viewSettings = estimateConstants.getViewSecuritySettings();
            if (viewSettings != null) {
                for (int i = 0; i < viewSettings.length(); i++) {
                    // optJSONObject returns null for a non-object entry, so each entry must be an
                    // object before its fields are read.
                    JSONObject settings = viewSettings.optJSONObject(i);
                    String isEnabled = settings.optString("isEnabled");
                    String name = settings.optString("name");
                    String code = settings.optString("code");
                    String privilegeCode = settings.optString("privilegeCode");
                    if (estimateConstants.getEstimateHomeViews().contains(code) && "Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null &&
                            defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                        velviZaHomeMenu.add(name);
                    }
                }
                //Fall back to Show All when no view is available
                if (velviZaHomeMenu.size() == 0) {
                    velviZaHomeMenu.add("Show All");
                }
                velviZaHomeMenu.add("Quick Links");
            }
        }
        return velviZaHomeMenu;
    }

    /**
     *
     * @return List Type
     *
     * This method is used for getting user workOrderList
     */
    private List<String> getWorkOrderList() {
        // Built the same way as the estimates list from work-order settings. Its order is News
        // Feed, permitted views or Show All, then Quick Links.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String homeViewSettings = VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderConfigData(context);
        List<String> velviZaHomeMenu = new ArrayList<>();
        WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        String defaultHomePage = workOrderConstants.getDefaultHomePage();
        if (homeViewSettings != null) {
            if ("Work Orders Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
                velviZaHomeMenu.add("News Feed");
            }
            JSONArray viewSettings = workOrderConstants.getViewSettingsArray();
            if (viewSettings != null) {
                for (int i = 0; i < viewSettings.length(); i++) {
                    JSONObject settings = viewSettings.optJSONObject(i);
                    String isEnabled = settings.optString("isEnabled");
                    String name = settings.optString("name");
                    String code = settings.optString("code");
                    String privilegeCode = settings.optString("privilegeCode");
                    if (workOrderConstants.getWorkOrderHomeViews().contains(code) && "Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null &&
                            defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                        velviZaHomeMenu.add(name);
                    }
                }
                if (velviZaHomeMenu.size() == 0) {
                    velviZaHomeMenu.add("Show All");
                }
                velviZaHomeMenu.add("Quick Links");
            }
        }
        return velviZaHomeMenu;
    }


    /**
     * Shows a warning that this Android version is no longer supported.
     * This alert shown only once
     *
     * @param context
     */
    private void isLowestVersion(Context context) {

        // Builds a dialog whose message has one clickable word that opens a help page.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String stringOne = "This version of Contoso Invoices requires Android version 4.4 or above. To continue using the app, either update your Android version, ";
        String stringTwo = "or view this ";
        String stringThree = "article";
        String stringFour = " to download an older version of the app.";

        sb.append(stringOne);
        sb.append(stringTwo);
        sb.append(stringThree);
        sb.append(stringFour);

        // The link covers exactly the third part. start is the combined length of the first two
        // strings, and end adds the length of the third.
        final int start = stringOne.length() + stringTwo.length();
        final int end = start + stringThree.length();

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //Clickable Link
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.helpdesk.example/answers/older-android-version"));
                startActivity(intent);
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link text is drawn in blue over the same range as the click span.
        sb.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvMessage = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixel values of 16.
        layoutParams.setMargins(16, 16, 16, 16); //left,top,right,bottom

        tvMessage.setLayoutParams(layoutParams);
        tvMessage.setPadding(16, 16, 16, 16);
        tvMessage.setText(sb);
        // LinkMovementMethod is needed for the clickable span to receive taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Warning!");
        builder.setCancelable(true);
        builder.setView(tvMessage);
        {
            // Only OK stores warningShown. Cancelling the dialog leaves the flag unset, so the
            // warning comes back on a later creation.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    SharedPreferences cache = context.getSharedPreferences("GLOBAL_PREFERENCE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = cache.edit();
                    editor.putBoolean("warningShown", true);
                    editor.apply();
                    dialog.dismiss();
                }
            });
            builder.show();

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                // Shows a toast for all granted or some denied. The profile image is loaded either
                // way.
                if (AppCommonUtil.hasAllPermissionsGranted(grantResults)) {
                    Toast.makeText(context,
                            "Your permissions granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context,
                            "You need to grant some other permissions ", Toast.LENGTH_LONG).show();
                }
                setProfileImage();

            }
        }
    }

    public void setProfileImage() {
        ImageLoader dpLoader = new ImageLoader(this);
        String dpUrl = defaultConstants.getUserData().getEmployeeProfileImageUrl();
        // A null URL leaves the current image as it is.
        if (dpUrl != null) {
            dpLoader.displayImage(dpUrl, ivProfileDP, R.drawable.profile);
        }
    }

    /**
     * With more than one back-stack entry, the toolbar shows an up arrow; otherwise it shows the
     * drawer icon. The threshold of one matches onBackPressed, where one entry sends the task to
     * the background.
     */
    private class OnBackStackChange implements FragmentManager.OnBackStackChangedListener {

        @Override
        public void onBackStackChanged() {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount > 1) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            } else {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        }
    }

    /**
     * Keeps the list shown by its grid, so a tap position maps straight to the item.
     */
    private class MenuListClickListener implements AdapterView.OnItemClickListener {

        List<NavigationItem> menuList = null;

        private MenuListClickListener(ArrayList<NavigationItem> menuList) {
            this.menuList = menuList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the drawer, moves the highlight and empties the back stack before opening the
            // item. Activities open by name, and apps open their object home page.
            dlNavigationView.closeDrawers();
            NavigationItem navigationItem = menuList.get(position);
            highLightSelected(navigationItem);
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (AppConstants.OBJECT_ACTIVITIES == navigationItem.getObjectId()) {
                switchActivitiesFragment(navigationItem.getName(), null, null);
            } else {
                switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(), null, navigationItem.getAppId(), navigationItem.getName());
            }
        }
    }

    /**
     * A two-second timer used as a delayed retry. Its ticks do nothing, and on finish it either
     * waits again or acts. isDownload picks between opening a downloaded file and showing the
     * rating prompt.
     */
    private class OpenFile extends CountDownTimer {

        Bundle bundle;
        boolean isDownload = false;

        public OpenFile(Bundle bundle, boolean isDownload) {
            // The total length is 2000 ms, with a tick interval of 500 ms.
            super(2000, 500);
            this.bundle = bundle;
            this.isDownload = isDownload;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // While a progress overlay is visible, a new timer with the same bundle is started.
            // The action is retried every two seconds until the overlay is gone.
            if (ProgressOverlay.isProgressShowing()) {
                OpenFile openFile = new OpenFile(bundle, isDownload);
                openFile.start();
            } else {
                if (isDownload) {
                    openDownloadedFile(bundle);
                } else {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    // The rating dialog is tagged "Rate", so its answer goes to onAlertResponse.
                    alertDialogUtil.alertDialogBuilder(context, "Love the App?\n \nClick OK to leave a review and share your experience.", 2, VelvizaHomePage.this, "Rate", 3, null);
                }
            }
        }
    }
}
