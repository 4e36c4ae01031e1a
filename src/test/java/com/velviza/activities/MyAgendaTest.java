package com.velviza.activities;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.task.TaskCreate;
import com.velviza.customviews.FloatingActionsMenu;
import com.velviza.velviza.MyAgenda;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAgendaTest extends ActivitiesTestBase {

	/** Opens the agenda's create menu and taps one of its actions. */
	private <T extends Fragment> T create(MyAgenda agenda, int action, Class<T> form) {
		((FloatingActionsMenu) agenda.getView().findViewById(R.id.fab_menuaction)).expand();
		agenda.getView().findViewById(action).performClick();
		return waitForFragment(form);
	}

	@Test
	public void agendaListsACreatedTaskAndItsTickCompletesIt() {
		home();
		MyAgenda agenda = openActivities("My Agenda", MyAgenda.class);
		TaskCreate form = create(agenda, R.id.fab_create_task, TaskCreate.class);
		((EditText) form.getView().findViewWithTag("subject")).setText("Water the plants");
		setDateTime(form.getView().findViewWithTag("startDate~container"), 0, "09:00 AM");
		setDateTime(form.getView().findViewWithTag("endDate~container"), 0, "10:00 AM");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForFragment(ViewActivityObject.class);
		home.onBackPressed();
		waitForText(agenda.getView(), "Water the plants");

		ListView list = (ListView) agenda.getView().findViewById(R.id.lv_activities);
		rowWith(list, "Water the plants").findViewById(R.id.complete).performClick();
		waitUntil("the completion", () -> "Task completed successfully.".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil("the row to go", () -> rowWith(list, "Water the plants") == null);
	}

	@Test
	public void agendaCreateMenuOpensTheEventAndFollowUpForms() {
		home();
		MyAgenda agenda = openActivities("My Agenda", MyAgenda.class);
		create(agenda, R.id.fab_create_event, EventCreate.class);
		home.onBackPressed();
		create(waitForFragment(MyAgenda.class), R.id.fab_create_followups, FollowupCreate.class);
	}
}
