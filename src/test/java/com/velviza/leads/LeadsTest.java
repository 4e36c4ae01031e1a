package com.velviza.leads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velviza.common.ObjectList;
import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LeadsTest extends CrmAppTest {

	@Test
	public void listViewsAndSearchesFindTheStoredLeads() {
		openHome();
		openView(4, "Show All");
		listed("Liam Lane", "Mia Moss");
		openView(4, "By Status");
		pickMenu(1);
		assertEquals("Liam Lane", rowName(rows(1), 0));
		openView(4, "By Source");
		pickMenu(2);
		assertEquals("Mia Moss", rowName(rows(1), 0));
		search("lane labs");
		assertEquals("Liam Lane", rowName(rows(1), 0));
		advancedSearch("lastName", "moss");
		assertEquals("Mia Moss", rowName(rows(1), 0));
	}

	@Test
	public void viewMarksTheFollowUpDoneAndEditsASection() {
		openHome();
		openView(4, "Show All");
		open("Liam Lane");
		tapViewRow(viewPage(), "Follow-up Date", R.id.iv_action_1);
		waitUntil("the follow-up to be done", () -> viewRow(viewPage(), "Follow-up Date").isFollowUpCompleted());
		tapViewRow(viewPage(), "Lead Information", R.id.section_edit);
		field(shown(LeadCreate.class).getView(), "description").setText("Wants gadgets");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the saved description", () -> viewRow(viewPage(), "Description") != null
				&& "Wants gadgets".equals(viewRow(viewPage(), "Description").getValue()));
	}

	@Test
	public void createRefusesAMissingLastNameThenSaves() {
		openHome();
		openView(4, "Show All");
		listed("Liam Lane");
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		View form = shown(LeadCreate.class).getView();
		field(form, "firstName").setText("Nora");
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Please enter last name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		field(form, "lastName").setText("North");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new lead's view", () -> "North".equals(viewRow(viewPage(), "Last Name").getValue()));
	}
}
