package com.velviza.activities.followups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velviza.testsupport.AppTest;
import com.velviza.testsupport.SignedIn;
import com.velviza.velviza.NewsFeedList;
import com.velviza.velviza.R;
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

	@Test
	public void tapOfAReminderWithoutARecordOpensMyFollowUpsInPlaceOfTheNewsFeed() throws Exception {
		SignedIn.paidHome();
		Intent alarm = new Intent(context(), ReminderReceiver.class);
		alarm.putExtra("EventContent", "Renew the workshop van insurance");
		alarm.putExtra("notificationId", 4712);
		alarm.putExtra("objectId", 0L);
		alarm.putExtra("objectRefId", 0L);
		context().sendBroadcast(alarm);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(notifications).getNotification(4712).contentIntent.send();
		VelvizaHomePage opened = launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class)).get();
		Fragment followUps = SignedIn.fragment(opened, "Follow Ups");
		assertTrue(followUps instanceof CalendarViewFollowupsList && followUps.getView().findViewById(R.id.vp_activities).isShown());
		for (Fragment shown : opened.getSupportFragmentManager().getFragments()) {
			assertFalse("the News Feed is not shown", shown instanceof NewsFeedList && shown.isVisible());
		}
	}
}
