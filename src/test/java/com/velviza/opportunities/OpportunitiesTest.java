package com.velviza.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velviza.common.ObjectList;
import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OpportunitiesTest extends CrmAppTest {

	@Test
	public void listViewsAndSearchesFindTheStoredOpportunities() {
		openHome();
		openView(11, "Show All");
		listed("Lane Labs rollout", "Moss Media renewal");
		openView(11, "By Sales Stage");
		pickMenu(0);
		assertEquals("Lane Labs rollout", rowName(rows(1), 0));
		openView(11, "My Views");
		pickMenu(0);
		assertEquals("Moss Media renewal", rowName(rows(1), 0));
		search("renewal");
		assertEquals("Moss Media renewal", rowName(rows(1), 0));
		advancedSearch("opportunityName", "rollout");
		assertEquals("Lane Labs rollout", rowName(rows(1), 0));
	}

	@Test
	public void viewMarksTheFollowUpDoneAndEditsASection() {
		openHome();
		openView(11, "Show All");
		open("Lane Labs rollout");
		tapViewRow(viewPage(), "Follow-up Date", R.id.iv_action_1);
		waitUntil("the follow-up to be done", () -> viewRow(viewPage(), "Follow-up Date").isFollowUpCompleted());
		tapViewRow(viewPage(), "Other Information", R.id.section_edit);
		field(shown(OpportunityCreate.class).getView(), "description").setText("Pilot in May");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the saved description", () -> viewRow(viewPage(), "Description") != null
				&& "Pilot in May".equals(viewRow(viewPage(), "Description").getValue()));
	}

	@Test
	public void createRefusesAMissingNameThenSavesAndTheEmptySectionIsEdited() {
		openHome();
		openView(11, "Show All");
		listed("Lane Labs rollout");
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		View form = shown(OpportunityCreate.class).getView();
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertEquals("Please enter opportunity name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		field(form, "opportunityName").setText("North deal");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new opportunity's view", () -> "North deal".equals(viewRow(viewPage(), "Opportunity Name").getValue()));
		// Saved without a description, its Other Information section still offers edit.
		assertTrue(viewRow(viewPage(), "Other Information").isSectionEditable());
		tapViewRow(viewPage(), "Other Information", R.id.section_edit);
		field(shown(OpportunityCreate.class).getView(), "description").setText("First call in June");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the added description", () -> viewRow(viewPage(), "Description") != null
				&& "First call in June".equals(viewRow(viewPage(), "Description").getValue()));
	}

	@Test
	public void createInACommaDecimalLocaleSavesTheProbabilityWithAPoint() {
		Locale.setDefault(Locale.GERMANY);
		openHome();
		openView(11, "Show All");
		listed("Lane Labs rollout");
		shown(ObjectList.class).getView().findViewById(R.id.fab_createaction).performClick();
		View form = shown(OpportunityCreate.class).getView();
		field(form, "opportunityName").setText("Berlin deal");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the new opportunity's view", () -> "Berlin deal".equals(viewRow(viewPage(), "Opportunity Name").getValue()));
		assertEquals("10.00", viewRow(viewPage(), "Probability").getValue());
	}
}
