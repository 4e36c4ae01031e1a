package com.velviza.apputil;

import android.view.View;

/**
 * Receives the button pressed on an alert dialog built by AlertDialogUtil, with the tag it was shown for.
 */
public interface OnAlertResponse {

	void onAlertResponse(int button, String fromObj, View view);
}
