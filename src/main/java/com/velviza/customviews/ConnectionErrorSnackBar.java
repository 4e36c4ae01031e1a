package com.velviza.customviews;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

import com.github.mrengineer13.snackbar.SnackBar;

public class ConnectionErrorSnackBar {

	/**
	 * Shorter overload that passes no extras bundle to the click listener.
	 */
	public static void showConnectionErrorSnackBar(Activity parent,
			int errorCode,
			SnackBar.OnMessageClickListener onMessageClickListener,
			String message, boolean showRetry) {
		showConnectionErrorSnackBar(parent, errorCode, onMessageClickListener, message, showRetry,null);
	}
	public static void showConnectionErrorSnackBar(Activity parent,
			int errorCode,
			SnackBar.OnMessageClickListener onMessageClickListener,
			String message, boolean showRetry,Bundle extras) {

		// The message table is rebuilt on every call. A zero error code shows the caller's
		// message, and a non-zero code shows one of the fixed texts below, or the caller's
		// message when the code is not listed.
		SparseArray<String> connectionMessage = new SparseArray<String>();
		if (errorCode != 0) {
			connectionMessage.put(500,
					"Something went wrong on the server. Try again?");
			connectionMessage.put(404,
					"Unable to find the requested data.");
			connectionMessage
					.put(503,
							"Service is temporarily unavailable. Try again after some time.");
			connectionMessage.put(403,
					"Velviza session expired. Login to continue");
		}else {
			// Only reached when errorCode is 0, so the caller's message is stored under key 0.
			connectionMessage.put(errorCode,message);
		}

		// Without an activity there is nothing to attach the bar to, so the call does nothing.
		if (parent != null) {
			SnackBar.Builder mSnackBar = new SnackBar.Builder(parent);
			mSnackBar.withMessage(connectionMessage.get(errorCode, message));
			// The extras bundle is handed back to the listener when the Retry action is tapped.
			mSnackBar.withActionMessage("Retry").withOnClickListener(
					onMessageClickListener,extras);
			mSnackBar.withStyle(com.github.mrengineer13.snackbar.SnackBar.Style.INFO);
			mSnackBar
					.withDuration((short) 5000);
			// Any bar already on screen is hidden and the queue is cleared, so only the newest
			// error stays visible.
			mSnackBar.hide();
			// clear any queued messages before showing the new one
			mSnackBar.clearAllQueueMessages();
			// When showRetry is false the bar is built and the old one is cleared, but nothing new
			// is shown.
			if (showRetry) {
				mSnackBar.show();
			}
		}
	}
}
