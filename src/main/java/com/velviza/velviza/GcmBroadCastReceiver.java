package com.velviza.velviza;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Broadcast receiver for GCM notifications; received intents are ignored.
 */
public class GcmBroadCastReceiver extends WakefulBroadcastReceiver {


	/**
	 * The handler body is empty: every broadcast received here is dropped, and no service is
	 * started.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
