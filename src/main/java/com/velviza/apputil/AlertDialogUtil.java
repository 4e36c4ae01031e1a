/*
 * Shows one modal alert at a time and reports the pressed button to an OnAlertResponse callback.
 * Callers get the shared instance from getInstance, then call alertDialogBuilder with a message, a
 * button count of 1 to 3, a mode that picks the button labels and a fromObject tag that changes
 * the cancel rules, the title and the content. The open dialog is kept in a field, and a new one
 * is built only when that field is null or the Context has changed. Each button, the back key and
 * a cancel clear the field so that the next call can show again.
 */
package com.velviza.apputil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.R;

public class AlertDialogUtil {

	/**
	 * The dialog now held. While it is non-null and the Context is unchanged, later
	 * alertDialogBuilder calls build and show nothing.
	 */
	private Dialog dialog = null;
	public static final int BUTTON_COUNT_3 = 3;
	public static final int BUTTON_COUNT_2 = 2;
	public static final int BUTTON_COUNT_1 = 1;
	public static final int ALERT_TYPE_OK_CANCEL = 0;
	public static final int ALERT_TYPE_YES_NO = 1;
	/**
	 * No branch handles this mode, so it gets OK / Cancel / Continue, like any mode other than
	 * ALERT_TYPE_YES_NO.
	 */
	public static final int ALERT_TYPE_NOW_LATER = 3;
	/**
	 * Static, and written by both getInstance and alertDialogBuilder, so once either method has
	 * stored a Context, getInstance with that same Context returns the current instance.
	 */
	static Context context = null;
	private static AlertDialogUtil alertDialog = null;

	String positiveButtonText;
	String negativeButtonText;
	String neutralButtonText;
	/**
	 * Tag of the dialog this instance built most recently. The button and back-key callbacks
	 * report this field, not their captured parameter.
	 */
	String fromObject;

	public static AlertDialogUtil getInstance(Context applicationContext) {
		// A null Context throws here. A different Context creates a new instance, so the earlier
		// instance and its held dialog are no longer reachable through getInstance.
		if (alertDialog == null || !applicationContext.equals(context)) {
			context = applicationContext;
			alertDialog = new AlertDialogUtil();
		}
		return alertDialog;
	}

	public void alertDialogBuilder(final Context applicationContext,
			String message, final int buttonCount,
			final OnAlertResponse onAlertResponse, final String fromObject,
			final int alertMode, final View currentView) {
		// Passes a null title, which is only used when fromObject is "quickLinks".
		alertDialogBuilder(applicationContext, null, message, buttonCount,
				onAlertResponse, fromObject, alertMode, currentView);
	}

	public void alertDialogBuilder(final Context applicationContext,
			String title, String message, final int buttonCount,
			final OnAlertResponse onAlertResponse, final String fromObject,
			final int alertMode, final View currentView) {
		// Removes any progress overlay first, even when the call goes on to build nothing.
		ProgressOverlay.removeProgress();
		// Example: a second call with the same Context while the first dialog is still held skips
		// this whole block, so the second message never appears.
		if (dialog == null || !applicationContext.equals(context)) {
			if (dialog != null) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					// The window of the old Context is already gone.
				}
				dialog = null;
			}
			context = applicationContext;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			// Only "CancelEmail" dialogs keep their default cancel behaviour; every other tag
			// makes the dialog modal.
			if(!"CancelEmail".equals(fromObject)){
				alertDialogBuilder.setCancelable(false);
			}
			alertDialogBuilder.setMessage(message);
			if ("quickLinks".equals(fromObject)) {
				alertDialogBuilder.setTitle(title);
			}
			// For "allowContact" an inflated layout with fixed text replaces the message area, so
			// the message argument is not what the user reads.
			if ("allowContact".equals(fromObject)) {
				View dialogContentView = LayoutInflater.from(context).inflate(
						R.layout.allow_access_contact, null);
				TextView textView = (TextView) dialogContentView
						.findViewById(R.id.dialog_text);
				textView.setText(Html
						.fromHtml("Allow <b>Velviza</b> to access your Contacts?"));
				alertDialogBuilder.setView(dialogContentView);
			} else {
				alertDialogBuilder.setMessage(message);
			}

			AlertDialogUtil.this.fromObject = fromObject;
			String positiveText = "OK";
			String negativeText = "Cancel";
			String neutralText = "Continue";

			// Example: ALERT_TYPE_YES_NO with "allowContact" gives Allow / Deny, and with any
			// other tag Yes / No. Any other mode keeps OK / Cancel.
			if (alertMode == ALERT_TYPE_YES_NO) {
				if ("allowContact".equals(fromObject)) {
					positiveText = "Allow";
					negativeText = "Deny";
				} else {
					positiveText = "Yes";
					negativeText = "No";
					neutralText = "Continue";
				}

			}

			// Buttons are added as positive, negative and neutral. A count of 2 drops the neutral
			// button, 1 keeps only the positive one, and any other value adds no buttons. Each
			// listener dismisses and clears the held dialog before calling back, so a handler can
			// open the next alert.
			switch (buttonCount) {
			case BUTTON_COUNT_3:
				alertDialogBuilder.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int diff) {
								if (AlertDialogUtil.this.dialog != null) {
									AlertDialogUtil.this.dialog.dismiss();
									AlertDialogUtil.this.dialog = null;
								}
								if (onAlertResponse != null) {
									onAlertResponse
											.onAlertResponse(
													DialogInterface.BUTTON_POSITIVE,
													AlertDialogUtil.this.fromObject,
													currentView);
								}
							}
						});
				alertDialogBuilder.setNegativeButton(negativeText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int diff) {
								if (AlertDialogUtil.this.dialog != null) {
									AlertDialogUtil.this.dialog.dismiss();
									AlertDialogUtil.this.dialog = null;
								}
								if (onAlertResponse != null) {
									onAlertResponse
											.onAlertResponse(
													DialogInterface.BUTTON_NEGATIVE,
													AlertDialogUtil.this.fromObject,
													currentView);
								}
							}
						});
				alertDialogBuilder.setNeutralButton(neutralText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int diff) {
								if (AlertDialogUtil.this.dialog != null) {
									AlertDialogUtil.this.dialog.dismiss();
									AlertDialogUtil.this.dialog = null;
								}
								if (onAlertResponse != null) {
									onAlertResponse
											.onAlertResponse(
													DialogInterface.BUTTON_NEUTRAL,
													AlertDialogUtil.this.fromObject,
													currentView);
								}
							}
						});

				break;
			case BUTTON_COUNT_2:
				alertDialogBuilder.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int diff) {
								if (AlertDialogUtil.this.dialog != null) {
									AlertDialogUtil.this.dialog.dismiss();
									AlertDialogUtil.this.dialog = null;
								}
								if (onAlertResponse != null) {
									onAlertResponse
											.onAlertResponse(
													DialogInterface.BUTTON_POSITIVE,
													AlertDialogUtil.this.fromObject,
													currentView);
								}
							}
						});
				alertDialogBuilder.setNegativeButton(negativeText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int diff) {
								if (AlertDialogUtil.this.dialog != null) {
									AlertDialogUtil.this.dialog.dismiss();
									AlertDialogUtil.this.dialog = null;
								}
								if (onAlertResponse != null) {
									onAlertResponse
											.onAlertResponse(
													DialogInterface.BUTTON_NEGATIVE,
													AlertDialogUtil.this.fromObject,
													currentView);
								}
							}
						});
				break;
			case BUTTON_COUNT_1:
				alertDialogBuilder.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int diff) {
								if (AlertDialogUtil.this.dialog != null) {
									AlertDialogUtil.this.dialog.dismiss();
									AlertDialogUtil.this.dialog = null;
								}
								if (onAlertResponse != null) {
									onAlertResponse
											.onAlertResponse(
													DialogInterface.BUTTON_POSITIVE,
													AlertDialogUtil.this.fromObject,
													currentView);
								}
							}
						});
				break;
			}
			dialog = alertDialogBuilder.create();
			if(!"CancelEmail".equals(fromObject)){
				dialog.setCanceledOnTouchOutside(false);
			}
			// The field is cleared only when the cancelled dialog is the one still held, so a late
			// cancel of an older dialog cannot drop a newer one.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface cancelledDialog) {
					if (AlertDialogUtil.this.dialog == cancelledDialog) {
						AlertDialogUtil.this.dialog = null;
					}
				}
			});
			dialog.setOnKeyListener((new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back is handled on key release. With one button it reports BUTTON_POSITIVE;
					// otherwise it reports BUTTON_NEGATIVE, so a Yes / No dialog reports No.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_UP) {
						if (AlertDialogUtil.this.dialog != null) {
							AlertDialogUtil.this.dialog.dismiss();
							AlertDialogUtil.this.dialog = null;
						}
						if (onAlertResponse != null) {
							if (buttonCount == BUTTON_COUNT_1) {
								onAlertResponse
										.onAlertResponse(
												DialogInterface.BUTTON_POSITIVE,
												AlertDialogUtil.this.fromObject,
												currentView);
							} else {
								onAlertResponse
										.onAlertResponse(
												DialogInterface.BUTTON_NEGATIVE,
												AlertDialogUtil.this.fromObject,
												currentView);
							}
						}
						// Returning false leaves the key to the dialog's default handling after
						// the callback has run.
						return false;
					}
					return false;
				}
			}));
			
			ProgressOverlay.removeProgress();
			
			// When the activity is not visible, the dialog is dropped unshown and no callback
			// fires. Setting the field to null lets the next call build again.
			if(AppAnalyticsUtil.isActivityVisible()){
				dialog.show();
			}else{
				dialog = null;
			}
		}
	}
}
