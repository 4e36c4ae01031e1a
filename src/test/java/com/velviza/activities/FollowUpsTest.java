package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.followups.Followups;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.testsupport.SignedIn;
import com.velviza.velviza.R;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.ViewActivityObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowUpsTest extends ActivitiesTestBase {

	private Followups tab(CalendarViewFollowupsList followUps, String type) {
		for (Fragment f : followUps.getChildFragmentManager().getFragments()) {
			if (type.equals(f.getArguments().getString("type"))) {
				return (Followups) f;
			}
		}
		return null;
	}

	private static View rowWith(Fragment tab, String text) {
		return rowWith((ListView) tab.getView().findViewById(R.id.lv_activities), text);
	}

	/** Reschedules the follow-up listed under the tab to the day so many days from today. */
	private void reschedule(CalendarViewFollowupsList followUps, String type, int days) {
		rowWith(tab(followUps, type), "Ask about the quote").findViewById(R.id.reschedule).performClick();
		FollowupCreate form = waitForFragment(FollowupCreate.class);
		setDate(form.getView().findViewWithTag("followupDate~container"), days);
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForFragment(CalendarViewFollowupsList.class);
	}

	/** Taps the row with that text in the shown association picker. */
	private void pick(String text) {
		AttendeesAndAssociation picker = waitForFragment(AttendeesAndAssociation.class);
		ListView list = (ListView) picker.getView().findViewById(R.id.common_list);
		waitUntil(text, () -> rowWith(list, text) != null);
		shadowOf(list).performItemClick(list.getPositionForView(rowWith(list, text)));
	}

	/** Opens a new follow-up from the list, on the customer Nimbus Retail, due in so many days. */
	private FollowupCreate newFollowUpOnNimbusRetail(CalendarViewFollowupsList followUps, int days) {
		clickCreate(followUps);
		FollowupCreate form = waitForFragment(FollowupCreate.class);
		form.getView().findViewWithTag("appName~container").findViewById(R.id.ll_value_container).performClick();
		pick("Customers");
		pick("Nimbus Retail");
		waitForText(form.getView(), "Nimbus Retail");
		setDate(form.getView().findViewWithTag("followupDate~container"), days);
		return form;
	}

	@Test
	public void followUpIsScheduledRescheduledAndCompletedWithANote() {
		home();
		CalendarViewFollowupsList followUps = openActivities("My Follow Ups", CalendarViewFollowupsList.class);
		FollowupCreate form = newFollowUpOnNimbusRetail(followUps, 0);
		((EditText) form.getView().findViewWithTag("description")).setText("Ask about the quote");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForFragment(ViewActivityObject.class);
		home.onBackPressed();
		waitForText(tab(followUps, "Today's").getView(), "Ask about the quote");

		reschedule(followUps, "Today's", -1);
		waitForText(tab(followUps, "Overdue").getView(), "Ask about the quote");
		reschedule(followUps, "Overdue", 1);
		waitForText(tab(followUps, "Upcoming").getView(), "Ask about the quote");

		rowWith(tab(followUps, "Upcoming"), "Ask about the quote").findViewById(R.id.complete).performClick();
		NoteCreate note = waitForFragment(NoteCreate.class);
		((EditText) note.getView().findViewWithTag("noteText")).setText("They will order next week");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForText(tab(followUps, "Completed").getView(), "Ask about the quote");
	}

	@Test
	public void followUpIsSavedWithItsReminderWhichFiresAndOpensItsRecord() throws Exception {
		home();
		CalendarViewFollowupsList followUps = openActivities("My Follow Ups", CalendarViewFollowupsList.class);
		FollowupCreate form = newFollowUpOnNimbusRetail(followUps, 1);
		setDateTime(form.getView().findViewWithTag("followupRemindar~container"), 1, "10:25 AM");
		((EditText) form.getView().findViewWithTag("description")).setText("Order drill bits");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), day(1) + " 10:25 AM");
		home.onBackPressed();
		waitForText(tab(followUps, "Upcoming").getView(), "Order drill bits");

		// The list sets the reminder's alarm; it fires, and the notification's tap opens the customer.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("Order drill bits", String.valueOf(shadowOf(shown.get(0)).getContentText()));
		shown.get(0).contentIntent.send();
		VelvizaHomePage opened = screen(launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class))).get();
		assertEquals("Nimbus Retail", SignedIn.fragment(opened, "viewObject_3_7301").getArguments().getString("objectRefName"));
	}
}
