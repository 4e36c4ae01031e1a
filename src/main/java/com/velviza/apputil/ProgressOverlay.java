package com.velviza.apputil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velviza.velviza.R;

/**
 * This Class is used to Show the Progress of the Application.
 * A Simple Progress Bar in the SameActivity
 * And Make Sure to Call removeProgress() method.
 */

public class ProgressOverlay extends Dialog {
	/**
	 * Holds the context of the current dialog; a new context leads to a new dialog.
	 */
	static Context context = null;
	/*Static object*/
	private static ProgressOverlay progress = null;

	/**
	 * This is a constructor to setup the Progress Attributes
	 * Single Instance of Progress Bar is required as it will be showed only one at the time.
	 * @param applicationContext
	 */
	public ProgressOverlay(Context applicationContext) {
		// The dialog style comes from the ProgressSymbol resource.
		super(applicationContext,R.style.ProgressSymbol);
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.gravity=Gravity.CENTER;
	    getWindow().setAttributes(lp);
	}

	
	/**
	 * This is a Singleton Method to provide the progress object.
	 * If the Progress is not available currently or the context has changed,
	 * it will create fresh progress bar to the Application.
	 * @param applicationContext
	 * @return ProgressOverlay
	 */
	public static ProgressOverlay getInstance(Context applicationContext) {
		// Compared with equals, so a different Activity always gets a fresh dialog; the old one is
		// dismissed first if it is still showing.
		if(progress == null || !applicationContext.equals(context)){
			if(progress != null && progress.isShowing()){
				try {
					progress.dismiss();
				} catch (IllegalArgumentException e) {
					// The window of the old Context is already gone.
				}
			}
			ProgressOverlay.context = applicationContext;
			progress = new ProgressOverlay(applicationContext);
		}
		return progress;
	}

	/**
	 * Does nothing until getInstance has been called, or while a dialog is already showing.
	 */
	public static void showProgress(String displayString) {
		if(progress != null && !progress.isShowing()){
			progress.setTitle(displayString);
			progress.setCancelable(false);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			params.height = LayoutParams.WRAP_CONTENT;
			// Showing a dialog for a finishing or non-Activity context would fail, so the bar is
			// only added and shown for a live Activity.
			if((context instanceof Activity) && !(((Activity)context).isFinishing())) {
				progress.addContentView(new ProgressBar(context), params);
				progress.show();
			}
		}
	}

	public static boolean isProgressShowing(){
		return progress != null && progress.isShowing();
	}
	
	/**
	 * Clears the instance only if it was showing; a created but unshown dialog stays and is reused
	 * by getInstance.
	 */
	public static void removeProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
			progress = null;
		}
	}

}
