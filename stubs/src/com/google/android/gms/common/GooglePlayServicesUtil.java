/* Stand-in for Google Play services' common API (not served here): only the members this app
 * calls. Play services is never available here, so the error dialog just says so. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** A plain dialog telling the user Google Play services is not available. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services is not available on this device (error "
                        + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
