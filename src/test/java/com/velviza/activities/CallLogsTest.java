package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.velviza.CallLogsList;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogsTest extends ActivitiesTestBase {

	@Test
	public void callIsLoggedListedFoundOpenedAndEdited() {
		home();
		CallLogsList callLogs = openActivities("Call Logs", CallLogsList.class);
		clickCreate(callLogs);
		CallLogCreate form = waitForFragment(CallLogCreate.class);
		((EditText) form.getView().findViewWithTag("subject")).setText("Support call from Nimbus");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), "Support call from Nimbus");
		home.onBackPressed();
		waitForText(callLogs.getView(), "Support call from Nimbus");

		// Everyone's outgoing calls: Jo's, not the user's incoming one.
		advancedSearchFindsOnlyJosCall(callLogs, "callTypeName~container", "Outgoing");
		// Everyone's calls on a customer: Jo's, not the user's (on no customer).
		advancedSearchFindsOnlyJosCall(callLogs, "objectName~container", "Customer");

		search("Nimbus");
		CallLogsList found = waitForNew(CallLogsList.class, callLogs);
		waitForText(found.getView(), "Support call from Nimbus");
		ListView list = (ListView) found.getView().findViewById(R.id.lv_activities);
		shadowOf(list).performItemClick(0);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), "Support call from Nimbus");

		shadowOf(home).clickMenuItem(R.id.action_edit);
		CallLogCreate edit = waitForFragment(CallLogCreate.class);
		((EditText) edit.getView().findViewWithTag("subject")).setText("Support call from Nimbus Retail");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), "Support call from Nimbus Retail");
	}

	/** Advanced search of all call logs by one more criterion lists Jo's call, not the user's. */
	private void advancedSearchFindsOnlyJosCall(CallLogsList callLogs, String container, String option) {
		shadowOf(home).clickMenuItem(R.id.action_advanced_search);
		CallLogsList advanced = waitForNew(CallLogsList.class, callLogs);
		choose(advanced.getView(), "showName~container", "All Call Logs");
		choose(advanced.getView(), container, option);
		shadowOf(home).clickMenuItem(R.id.action_advanced_search);
		waitForText(advanced.getView(), "Call to the shelving supplier");
		assertFalse(textShown(advanced.getView(), "Support call from Nimbus"));
		home.onBackPressed();
	}

	@Test
	public void callLoggedWithCallTypeOutgoingIsSavedOutgoing() {
		home();
		clickCreate(openActivities("Call Logs", CallLogsList.class));
		CallLogCreate form = waitForFragment(CallLogCreate.class);
		((EditText) form.getView().findViewWithTag("subject")).setText("Call to the drill supplier");
		choose(form.getView(), "callTypeName~container", R.id.ll_value_container, "Outgoing");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), "OUTGOING");
	}

	@Test
	public void callRecordedFromAnIncomingCallIsAssociatedWithTheCallersContacts() {
		home();
		CallLogCreate form = callLogOfIncomingCall(incomingCall()
				.putExtra("contactDetails", "[{\"contactId\": \"7401\", \"firstName\": \"Ada\", \"lastName\": \"Archer\"},"
						+ " {\"contactId\": \"7402\", \"firstName\": \"Ben\", \"lastName\": \"Baker\"}]"));
		waitForText(form.getView().findViewWithTag("associatedWithList~container"), "Ben Baker");
	}

	@Test
	public void callOfNinetySecondsFromAnIncomingCallIsLoggedInMinutes() {
		home();
		CallLogCreate form = callLogOfIncomingCall(incomingCall());
		View duration = form.getView().findViewWithTag("duration~container");
		assertEquals("1.5", ((EditText) duration.findViewById(R.id.et_value)).getText().toString());
		assertEquals("Minutes", ((Spinner) duration.findViewById(R.id.sp_currency)).getSelectedItem());
	}

	/** What the app's call-state listener hands on after a 90-second incoming call from Ada Archer. */
	private static Intent incomingCall() {
		return new Intent(context(), CommonActivities.class)
				.putExtra("activities", "CallLog_New").putExtra("objectId", "2").putExtra("objectRefId", "7401")
				.putExtra("objectRefName", "Ada Archer").putExtra("isFrom", "incoming").putExtra("callType", "incoming")
				.putExtra("callDuration", "90").putExtra("callTime", String.valueOf(System.currentTimeMillis()));
	}

	private CallLogCreate callLogOfIncomingCall(Intent intent) {
		CommonActivities activity = screen(launch(CommonActivities.class, intent)).get();
		return (CallLogCreate) activity.getSupportFragmentManager().findFragmentByTag("CallLog_New");
	}
}
