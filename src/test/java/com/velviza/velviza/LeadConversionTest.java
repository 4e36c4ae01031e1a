package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerCreate;
import com.velviza.opportunities.OpportunityCreate;
import com.velviza.testsupport.CrmAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeadConversionTest extends CrmAppTest {

	/** The create form ConvertOption shows for the step, once it is of the given type. */
	private void convertStep(final Class<?> form, String nameTag, String name) {
		waitUntil(form.getSimpleName() + " step", () -> form.isInstance(home.getSupportFragmentManager().findFragmentByTag("Conversion"))
				&& home.getSupportFragmentManager().findFragmentByTag("Conversion").getView() != null);
		assertEquals(name, field(tagged("Conversion").getView(), nameTag).getText().toString());
		shadowOf(home).clickMenuItem(R.id.action_create);
	}

	@Test
	public void leadConvertsIntoCustomerContactAndOpportunity() {
		openHome();
		openView(4, "Show All");
		open("Liam Lane");
		viewPage();
		shadowOf(home).clickMenuItem(R.id.action_convert);
		assertEquals(ConvertOption.class, tagged("LeadConversion").getClass());
		convertStep(CustomerCreate.class, "customerName", "Lane Labs");
		convertStep(ContactCreate.class, "lastName", "Lane");
		convertStep(OpportunityCreate.class, "opportunityName", "Lane Labs");
		shown(AppFragment.class);
		openView(3, "Show All");
		listed(" - Lane Labs");
		openView(2, "Show All");
		listed("Liam Lane");
	}
}
