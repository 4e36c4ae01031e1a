/*
 * Lets the user browse external storage one folder at a time and pick a file, which becomes this
 * activity's result. onCreate reads the caller's rowId, tagName and isFrom extras. It then either
 * shows a permission alert or opens the root listing through switchView. Each opened folder adds a
 * FileManagerFragment to the back stack, tagged and named by its path, while folderNames tracks
 * how many levels below the root the user is. isBackVisible and subTitle hold the toolbar state,
 * so each change to them is followed by invalidateOptionsMenu or updateActionBar to show it.
 */
package com.velviza.filemanager;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager extends AppCompatActivity implements OnAlertResponse {
    ActionBar actionBar;
    /**
     * Names of folders entered below the root, one per back stack level beyond it;
     * FileManagerFragment appends to it and the toolbar back action removes the last one.
     */
    List<String> folderNames = new ArrayList<>();
    /**
     * Caller values default to the empty string when the extra is absent; they are passed to every
     * fragment and sent back in the result intent.
     */
    String rowId;
    String uploadTagName;
    /**
     * Shown as the toolbar subtitle: the storage root path or the folder currently listed.
     */
    String subTitle = null;
    /**
     * Decides whether onCreateOptionsMenu shows the back action; true only while a folder below
     * the root is listed.
     */
    boolean isBackVisible = false;
    String isFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getResources().getInteger(R.integer.orientation));
        setContentView(R.layout.activity_file_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Assumes the launching intent carries extras; getExtras would otherwise return null and
        // containsKey would throw.
        Bundle data = getIntent().getExtras();
        String analyticsScreenName = "";
        if (data.containsKey("analytics_screenName")) {
            analyticsScreenName = data.getString("analytics_screenName");
        }
        if (data.containsKey("rowId")) {
            rowId = data.getString("rowId");
        } else {
            rowId = "";
        }
        if (data.containsKey("tagName")) {
            uploadTagName = data.getString("tagName");
        } else {
            uploadTagName = "";
        }
        if (data.containsKey("isFrom")) {
            isFrom = data.getString("isFrom");
        } else {
            isFrom = "";
        }

        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).gravity = Gravity.CENTER;
        // The subtitle starts at the external storage root, the same folder the first fragment
        // lists.
        File filepath = new File("" + Environment.getExternalStorageDirectory());
        subTitle = filepath.getAbsolutePath();
        updateActionBar();
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        boolean hasPermissionsValue = AppCommonUtil.hasPermissions(this, PERMISSIONS);
        // Without read access, an alert tagged "permissions" appears after 1000 ms instead of a
        // listing; onAlertResponse closes the activity when its positive button is pressed.
        if (!hasPermissionsValue) {
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              AlertDialogUtil alert = new AlertDialogUtil();
                                              alert.alertDialogBuilder(FileManager.this, "Info", "Sorry, you don't have permission to perform this action.", 1, FileManager.this, "permissions", 0, null);
                                          }
                                      }
                    , 1000);
        } else {
            // An empty path makes the fragment list the external storage root.
            switchView("");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.documents_menu, menu);
        MenuItem action_back = menu.findItem(R.id.action_file_back);
        // The menu is rebuilt after each invalidateOptionsMenu, so this reflects the latest
        // isBackVisible.
        if (isBackVisible) {
            action_back.setVisible(true);
        } else {
            action_back.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow leaves with RESULT_CANCELED and no file chosen.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        if (item.getItemId() == R.id.action_file_back) {
            // Reverses the last add transaction, removing the current listing and showing the one
            // hidden beneath it again.
            getSupportFragmentManager().popBackStackImmediate();
            folderNames.remove(folderNames.size() - 1);
            // Only on returning to the root are the subtitle and back action reset; a pop to a
            // deeper level leaves the subtitle as it was.
            if (folderNames.isEmpty()) {
                File filepath = new File("" + Environment.getExternalStorageDirectory());
                subTitle = filepath.getAbsolutePath();
                updateActionBar();
                isBackVisible = false;
                invalidateOptionsMenu();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // System back closes the whole browser rather than stepping up one folder.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppAnalyticsUtil.activityResumed();
        AppCommonUtil commonUtil = new AppCommonUtil(this);
        commonUtil.checkSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppAnalyticsUtil.activityPaused();
    }

    public void switchView(String path) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fileManagerFragment = new FileManagerFragment();
        // The top entry's name equals the tag its fragment was added with, so the current listing
        // can be found and hidden under the new one.
        int lastEntryIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (lastEntryIndex >= 0) {
            String fragmentName = getSupportFragmentManager().getBackStackEntryAt(lastEntryIndex).getName();
            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
            fragmentTransaction.hide(lastFragment);
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("rowId", rowId);
        bundle.putString("tagName", uploadTagName);
        bundle.putString("isFrom", isFrom);
        fileManagerFragment.setArguments(bundle);
        // The root is tagged and named "0", while the bundle built above still carries the empty
        // path.
        if ("".equals(path)) {
            path = "0";
        }
        fragmentTransaction.add(R.id.file_manager_container, fileManagerFragment, path).addToBackStack(path);
        fragmentTransaction.commit();
        // Example: switchView(root + "/Download") sets that path as subtitle and shows the back
        // action; switchView("") only hides it.
        if (!"".equals(path) && !"0".equals(path)) {
            subTitle = path.toString();
            updateActionBar();
            isBackVisible = true;
        } else {
            isBackVisible = false;
        }
        invalidateOptionsMenu();
    }

    private void updateActionBar() {
        actionBar.setSubtitle(subTitle);
    }

    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        if ("permissions".equals(fromObj)) {
            // The positive button of the permissions alert cancels and closes the browser.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

}
