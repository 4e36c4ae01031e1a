package com.velviza.activities.followups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velviza.testsupport.AppTest;
import com.velviza.testsupport.SignedIn;
import com.velviza.velviza.VelvizaHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTest {

	@Test
	public void followUpAlarmPostsItsSubjectAndItsTapOpensTheRecord() throws Exception {
		SignedIn.paidHome();
		// What FollowupsAdapter schedules for a follow-up (id 4711) about the contact Carol Caller.
		Intent alarm = new Intent(context(), ReminderReceiver.class);
		alarm.putExtra("EventContent", "Call Carol about the renewal");
		alarm.putExtra("notificationId", 4711);
		alarm.putExtra("objectId", 2L);
		alarm.putExtra("objectRefId", 9101L);
		alarm.putExtra("objectName", "Contact");
		alarm.putExtra("objectRefName", "Carol Caller");
		context().sendBroadcast(alarm);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(notifications).getNotification(4711);
		ShadowNotification shown = shadowOf(reminder);
		assertEquals("Call Carol about the renewal", String.valueOf(shown.getContentText()));

		reminder.contentIntent.send();
		VelvizaHomePage opened = launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class)).get();
		assertEquals("Carol Caller", SignedIn.fragment(opened, "viewObject_2_9101").getArguments().getString("objectRefName"));
	}
}
