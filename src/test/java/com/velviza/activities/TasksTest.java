package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.activities.task.TaskCreate;
import com.velviza.activities.task.Tasks;
import com.velviza.activities.task.TasksList;
import com.velviza.velviza.NotesList;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.DropDown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TasksTest extends ActivitiesTestBase {

	/** Fills the new task form: subject, and start and end on the day (0 today, 1 tomorrow) from 9 to 10 AM. */
	private TaskCreate newTask(CalendarViewTaskList tasks, String subject, int day) {
		clickCreate(tasks);
		TaskCreate form = waitForFragment(TaskCreate.class);
		((EditText) form.getView().findViewWithTag("subject")).setText(subject);
		setDateTime(form.getView().findViewWithTag("startDate~container"), day, "09:00 AM");
		setDateTime(form.getView().findViewWithTag("endDate~container"), day, "10:00 AM");
		return form;
	}

	private Tasks tab(CalendarViewTaskList tasks, String type) {
		for (Fragment f : tasks.getChildFragmentManager().getFragments()) {
			if (type.equals(f.getArguments().getString("type"))) {
				return (Tasks) f;
			}
		}
		return null;
	}

	@Test
	public void taskIsCreatedListedUnderTodayAndOpens() {
		home();
		CalendarViewTaskList tasks = openActivities("Tasks", CalendarViewTaskList.class);
		TaskCreate form = newTask(tasks, "Call the printer", 0);
		choose(form.getView(), "priorityName~container", R.id.ll_value_container, "High");
		shadowOf(home).clickMenuItem(R.id.action_create);
		ViewActivityObject view = waitForFragment(ViewActivityObject.class);
		waitForText(view.getView(), "Call the printer");
		waitForText(view.getView(), "High");
		home.onBackPressed();
		waitForText(tab(tasks, "Today's").getView(), "Call the printer");
	}

	@Test
	public void upcomingTaskIsFoundBySearchAndAdvancedSearch() {
		home();
		CalendarViewTaskList tasks = openActivities("Tasks", CalendarViewTaskList.class);
		newTask(tasks, "Order toner", 1);
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForFragment(ViewActivityObject.class);
		home.onBackPressed();
		waitForText(tab(tasks, "Upcoming").getView(), "Order toner");

		search("toner");
		TasksList found = waitForFragment(TasksList.class);
		waitForText(found.getView(), "Order toner");
		home.onBackPressed();

		shadowOf(home).clickMenuItem(R.id.action_advanced_search);
		TasksList advanced = waitForFragment(TasksList.class);
		View employees = advanced.getView().findViewWithTag("emplyeeName~container").findViewById(R.id.rl_value_container);
		waitUntil("the firm's employees", () -> employees.getTag() instanceof List && ((List<?>) employees.getTag()).size() == 2
				&& "Jo Jones".equals(((DropDown) ((List<?>) employees.getTag()).get(1)).getName()));
		((EditText) advanced.getView().findViewWithTag("subject")).setText("Order");
		shadowOf(home).clickMenuItem(R.id.action_advanced_search);
		waitForText(advanced.getView(), "Order toner");

		// An employee's tasks are theirs, not the user's.
		shadowOf(home).clickMenuItem(R.id.action_advanced_search);
		choose(advanced.getView(), "showName~container", "An Employee's Tasks");
		choose(advanced.getView(), "emplyeeName~container", "Jo Jones");
		shadowOf(home).clickMenuItem(R.id.action_advanced_search);
		waitForText(advanced.getView(), "Count the stock");
		assertFalse(textShown(advanced.getView(), "Order toner"));
	}

	@Test
	public void taskIsEditedCompletedAndDeletedFromItsViewPage() {
		home();
		CalendarViewTaskList tasks = openActivities("Tasks", CalendarViewTaskList.class);
		newTask(tasks, "Renew the lease", 0);
		shadowOf(home).clickMenuItem(R.id.action_create);
		ViewActivityObject view = waitForFragment(ViewActivityObject.class);

		shadowOf(home).clickMenuItem(R.id.action_edit);
		TaskCreate edit = waitForFragment(TaskCreate.class);
		((EditText) edit.getView().findViewWithTag("subject")).setText("Renew the office lease");
		shadowOf(home).clickMenuItem(R.id.action_create);
		view = waitForFragment(ViewActivityObject.class);
		waitForText(view.getView(), "Renew the office lease");

		shadowOf(home).clickMenuItem(R.id.action_complete);
		waitUntil("the completion", () -> "Task completed successfully.".equals(ShadowToast.getTextOfLatestToast()));
		home.onBackPressed();
		Tasks completed = tab(tasks, "Completed");
		waitForText(completed.getView(), "Renew the office lease");

		ListView list = (ListView) completed.getView().findViewById(R.id.lv_activities);
		shadowOf(list).performItemClick(list.getPositionForView(rowWith(list, "Renew the office lease")));
		waitForFragment(ViewActivityObject.class);
		shadowOf(home).clickMenuItem(R.id.action_delete);
		waitUntil("the delete question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the task to go", () -> tab(tasks, "Completed").isVisible() && !textShown(completed.getView(), "Renew the office lease"));
	}

	@Test
	public void taskWithoutSubjectIsRefused() {
		home();
		CalendarViewTaskList tasks = openActivities("Tasks", CalendarViewTaskList.class);
		TaskCreate form = newTask(tasks, "", 0);
		shadowOf(home).clickMenuItem(R.id.action_create);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter subject.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(form.isVisible());
	}

	@Test
	public void leavingTheTasksRightAfterCompletingOneKeepsTheAppRunning() throws InterruptedException {
		home();
		CalendarViewTaskList tasks = openActivities("Tasks", CalendarViewTaskList.class);
		newTask(tasks, "Water the plants", 0);
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForFragment(ViewActivityObject.class);
		home.onBackPressed();
		Tasks today = tab(tasks, "Today's");
		waitForText(today.getView(), "Water the plants");
		ListView list = (ListView) today.getView().findViewById(R.id.lv_activities);
		rowWith(list, "Water the plants").findViewById(R.id.complete).performClick();

		openActivities("Notes", NotesList.class);
		waitUntil("the tasks to close", () -> !tasks.isAdded());
		drainRequests();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(waitForFragment(NotesList.class).isVisible());
	}
}
