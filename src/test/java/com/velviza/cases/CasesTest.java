package com.velviza.cases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velviza.common.ObjectList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CasesTest extends CrmAppTest {

	@Test
	public void listViewsAndSearchesFindTheStoredCases() {
		openHome();
		openView(59, "Show All");
		listed("CS-1 - Printer jams", "CS-2 - Login fails");
		openView(59, "By Status");
		pickMenu(2);
		assertEquals("CS-2 - Login fails", rowName(rows(1), 0));
		openView(59, "By Priority");
		pickMenu(1);
		assertEquals("CS-1 - Printer jams", rowName(rows(1), 0));
		search("login");
		assertEquals("CS-2 - Login fails", rowName(rows(1), 0));
		advancedSearch("caseSummary", "printer");
		assertEquals("CS-1 - Printer jams", rowName(rows(1), 0));
	}

	@Test
	public void viewMarksTheFollowUpDoneAndEditsASection() {
		openHome();
		openView(59, "Show All");
		open("CS-1 - Printer jams");
		tapViewRow(viewPage(), "Follow-up Date", R.id.iv_action_1);
		waitUntil("the follow-up to be done", () -> viewRow(viewPage(), "Follow-up Date").isFollowUpCompleted());
		tapViewRow(viewPage(), "Case Information", R.id.section_edit);
		field(shown(CaseCreate.class).getView(), "caseSummary").setText("Printer jams daily");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the saved subject", () -> "Printer jams daily".equals(viewRow(viewPage(), "Subject").getValue()));
	}

	@Test
	public void theConfigStoredOnTheDeviceStillBuildsTheCaseForm() {
		openHome();
		openView(59, "Show All");
		listed("CS-1 - Printer jams");
		// As after a new start: the cases config is read back from the device's database.
		VelvizaGlobalConfigData.getCasesConfigDataInstance();
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		field(shown(CaseCreate.class).getView(), "caseSummary").setText("Paper tray sticks");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new case's view", () -> "Paper tray sticks".equals(viewRow(viewPage(), "Subject").getValue()));
	}

	@Test
	public void createRefusesAMissingSubjectThenSaves() {
		openHome();
		openView(59, "Show All");
		listed("CS-1 - Printer jams");
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		View form = shown(CaseCreate.class).getView();
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Please enter subject.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		field(form, "caseSummary").setText("Screen flickers");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new case's view", () -> "Screen flickers".equals(viewRow(viewPage(), "Subject").getValue()));
		home.onBackPressed();
		openView(59, "Show All");
		listed("CS-500000 - Screen flickers", "CS-1 - Printer jams");
	}
}
