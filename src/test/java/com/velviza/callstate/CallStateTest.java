package com.velviza.callstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.velviza.testsupport.AppTest;
import com.velviza.testsupport.DeviceProviders;
import com.velviza.testsupport.SignedIn;
import com.velviza.velviza.CommonActivities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CallStateTest extends AppTest {

	private static final String CAROL = "+31641600986";

	private ShadowTelephonyManager phone;

	@Before
	public void signInWithAPhone() {
		SignedIn.paidHome();
		DeviceProviders.install();
		shadowOf(app()).grantPermissions(Manifest.permission.READ_CALL_LOG);
		phone = shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE));
	}

	private static android.app.Application app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private static void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		context().sendBroadcast(intent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A call from the number rings, and is answered when answered is set, then ends; the call log keeps it. */
	private void incomingCall(String number, boolean answered, String seconds) {
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(CallStateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(CallStateService.class, service).create().startCommand(0, 1);
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		if (answered) {
			phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
		}
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.DURATION, answered ? seconds : "0");
		call.put(CallLog.Calls.TYPE, answered ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
	}

	/** Lets pending requests finish (real time, as they run on their own threads). */
	private static void settle() {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			waitUntil("time", () -> true);
		}
	}

	@Test
	public void callFromAContactEndsInTheCallLogFormWithItsDuration() {
		incomingCall(CAROL, true, "95");
		CallRecordPage page = launch(CallRecordPage.class, waitForStart(CallRecordPage.class)).get();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call Log", choice.getListView().getAdapter().getItem(0));
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent form = waitForStart(CommonActivities.class);
		assertTrue(page.isFinishing());
		assertEquals("CallLog_New", form.getStringExtra("activities"));
		assertEquals("95", form.getStringExtra("callDuration"));
		assertEquals("9101", form.getStringExtra("objectRefId"));
		assertTrue(form.getStringExtra("contactDetails").contains(CAROL));
	}

	@Test
	public void unknownNumberOrUnansweredRingOpensNothing() {
		incomingCall("+15550000000", true, "30");
		settle();
		incomingCall(CAROL, false, null);
		settle();
		Intent started;
		while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
			assertNotEquals(CallRecordPage.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
		}
	}
}
