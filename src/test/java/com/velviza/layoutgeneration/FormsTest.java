package com.velviza.layoutgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apiservicelayer.InvoiceAPIService;
import com.velviza.apphelper.AppComState;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ObjectCreate;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.testsupport.AppTest;
import com.velviza.velviza.R;
import com.velviza.velviza.SignIn;
import com.velviza.velviza.SplashActivity;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.States;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The create, edit and search forms the form engine draws from the served layouts, and their pickers. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends AppTest {

	/** The form tests' own paid firm (src/test/resources/server/forms.json). */
	private static final String FORMS_EMAIL = "forms@velviza.example";
	private static final String FORMS_PASSWORD = "forms1234";

	private VelvizaHomePage home;

	/** Signs in as the form tests' paid user and lands on home. */
	private VelvizaHomePage signInToHome() {
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText(FORMS_EMAIL);
		((EditText) signIn.findViewById(R.id.et_password)).setText(FORMS_PASSWORD);
		signIn.findViewById(R.id.btn_login).performClick();
		launch(SplashActivity.class, waitForStart(SplashActivity.class));
		home = launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class)).get();
		return home;
	}

	/** The create form as the invoice list's "Create New Invoice" button opens it. */
	private ViewGroup openCreateForm() {
		signInToHome();
		AppUtil.switchObjectCreate(33, home, null, "Create_Invoice");
		waitUntil("the form", () -> ObjectCreate.pageContainer != null
				&& ObjectCreate.pageContainer.findViewWithTag("customerName~container") != null);
		return ObjectCreate.pageContainer;
	}

	private static View field(ViewGroup form, String tag) {
		return form.findViewWithTag(tag);
	}

	private static String text(ViewGroup form, String containerTag) {
		return ((TextView) field(form, containerTag).findViewById(R.id.tv_value)).getText().toString();
	}

	/** The list of the page shown under that tag, once it has rows (a picker) or a view (an option list). */
	private ListView list(String pageTag, int listId, boolean withRows) {
		waitUntil(pageTag + "'s list", () -> {
			Fragment page = home.getSupportFragmentManager().findFragmentByTag(pageTag);
			return page != null && page.isVisible()
					&& (!withRows || ((ListView) page.getView().findViewById(listId)).getCount() > 0);
		});
		return (ListView) home.getSupportFragmentManager().findFragmentByTag(pageTag).getView().findViewById(listId);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(String.valueOf(list.getItemAtPosition(i)));
		}
		return names;
	}

	/** Picks the first record the picker opened from a search-select field lists. */
	private void pick(ViewGroup form, String containerTag, String pickerTag) {
		field(form, containerTag).findViewById(R.id.rl_value_container).performClick();
		shadowOf(list(pickerTag, R.id.common_list, true)).performItemClick(0);
		waitUntil("the form again", () -> home.getSupportFragmentManager().findFragmentByTag(pickerTag) == null);
	}

	/** Opens a select field's option list and returns the names it offers. */
	private List<String> options(ViewGroup form, String containerTag) {
		field(form, containerTag).findViewById(R.id.rl_value_container).performClick();
		return names(list("CommonOptions", R.id.lv_options, false));
	}

	/** Picks the option of that name in the open option list. */
	private void choose(String name) {
		ListView list = list("CommonOptions", R.id.lv_options, false);
		shadowOf(list).performItemClick(names(list).indexOf(name));
		waitUntil("the form again", () -> home.getSupportFragmentManager().findFragmentByTag("CommonOptions") == null);
	}

	private void pressSave() {
		waitUntil("the form's menu", () -> true);
		shadowOf(home).clickMenuItem(R.id.action_create);
	}

	/** Answers the invoice's save choice ("Save For Later", "Email Invoice") with the first. */
	private static void saveForLater() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The stored invoice of Acme Corp holding the text, as the invoice search finds it; null if none. */
	private JSONObject storedInvoice(String text) throws Exception {
		JSONArray found = new JSONObject(new InvoiceAPIService().getObjectListBySearchText(home, 0, "Acme")
				.getString("data")).getJSONArray("data");
		for (int i = 0; i < found.length(); i++) {
			if (found.getJSONObject(i).toString().contains(text)) {
				return found.getJSONObject(i);
			}
		}
		return null;
	}

	/** The custom attribute of that tag name in a stored record. */
	private static JSONObject custom(JSONObject record, String tagName) throws Exception {
		JSONArray attributes = record.getJSONArray("customAttributes");
		for (int i = 0; i < attributes.length(); i++) {
			if (tagName.equals(attributes.getJSONObject(i).getString("customAttributeName"))) {
				return attributes.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void createFormSavesCustomerItemsAndCustomField() throws Exception {
		ViewGroup form = openCreateForm();
		assertEquals("Invoice Details", ((TextView) field(form, "invoice_details_section~sectionLabel")).getText().toString());
		assertEquals("More Details", ((TextView) field(form, "invoice_custom_section~sectionLabel")).getText().toString());

		pick(form, "customerName~container", "33_CommonSearchSelect");
		assertEquals("Acme Corp", text(form, "customerName~container"));
		pick(form, "contactName~container", "CommonSearchSelect");
		assertEquals("Wile Coyote", text(form, "contactName~container"));
		ViewGroup rows = (ViewGroup) field(form, "item_line_section~container");
		View addRow = field(form, "item_line_section~section").findViewById(R.id.section_edit);
		addRow.performClick();
		addRow.performClick();
		for (int row = 1; row <= 2; row++) {
			ViewGroup line = (ViewGroup) rows.getChildAt(row);
			line.findViewWithTag("itemName~container~" + line.getTag()).performClick();
			waitUntil("the item picker", () -> home.getSupportFragmentManager().findFragmentByTag("33_CommonSearchSelect") != null
					&& ((ListView) home.getSupportFragmentManager().findFragmentByTag("33_CommonSearchSelect").getView()
							.findViewById(R.id.common_list)).getCount() == 2);
			shadowOf((ListView) home.getSupportFragmentManager().findFragmentByTag("33_CommonSearchSelect").getView()
					.findViewById(R.id.common_list)).performItemClick(row - 1);
			waitUntil("the item's price", () -> "10.50".equals(((EditText) line.findViewWithTag("unitPrice")).getText().toString()));
			((EditText) line.findViewWithTag("quantity")).setText(String.valueOf(row));
		}
		assertEquals("31.50", ((EditText) field(form, "total")).getText().toString());
		((EditText) field(form, "poNumber")).setText("PO-77");
		((EditText) field(form, "boxes")).setText("3");
		((RadioButton) field(form, "5101||priority")).setChecked(true);
		((CheckBox) field(form, "5202")).setChecked(true);
		((Switch) field(form, "rush")).setChecked(true);

		pressSave();
		saveForLater();
		waitUntil("the saved toast", () -> ShadowToast.getTextOfLatestToast() != null);

		JSONObject saved = storedInvoice("PO-77");
		assertTrue(saved.getString("invoiceNumber").startsWith("INV-"));
		assertEquals("8011", saved.getString("customerId"));
		assertEquals("8411", saved.getString("contactId"));
		assertEquals("8111", saved.getString("billingAddressId"));
		assertEquals("USD", saved.getString("currencyCode"));
		JSONArray items = saved.getJSONArray("itemLines");
		assertEquals(2, items.length());
		assertEquals("Widget 2", items.getJSONObject(1).getString("itemName"));
		assertEquals("21.00", items.getJSONObject(1).getString("itemAmount"));
		assertEquals("31.50", saved.getString("total"));
		assertEquals("PO-77", custom(saved, "poNumber").getString("customAttributeValue"));
		assertEquals("5001", custom(saved, "poNumber").getString("customAttributeId"));
		assertEquals("3", custom(saved, "boxes").getString("customAttributeValue"));
		assertEquals("High", custom(saved, "priority").getString("customAttributeValue"));
		assertEquals("5202", custom(saved, "extras").getJSONArray("attributeValues").getJSONObject(0).getString("attributeId"));
		assertEquals("Y", saved.getString("rush"));
		assertEquals(0, saved.getJSONArray("addresses").length());
	}

	@Test
	public void editFormShowsTheStoredInvoiceAndSavesChanges() throws Exception {
		signInToHome();
		String openingPage = null;
		for (Fragment page : home.getSupportFragmentManager().getFragments()) {
			if (page.isVisible() && page.getArguments() != null) {
				openingPage = page.getTag();
			}
		}
		String seed = new String(Files.readAllBytes(Paths.get("src/test/resources/server/forms.json")), StandardCharsets.UTF_8);
		String stored = new JSONObject(seed).getJSONObject("records").getJSONArray("invoices").getJSONObject(0).toString();
		// As the invoice's view page opens its edit page (AppFragment.editObject), here from the page home shows.
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", 33);
		bundle.putLong("objectRefId", 9011);
		bundle.putString("objectRefName", "INV-9011");
		bundle.putString("actionType", "Edit");
		bundle.putString("indexData", stored);
		bundle.putString("fragmentName", openingPage);
		Fragment edit = AppUtil.getCreateFragment(33);
		edit.setArguments(bundle);
		home.switchFragment(edit, "Edit_33_9011");
		waitUntil("the stored values", () -> ObjectCreate.pageContainer != null
				&& field(ObjectCreate.pageContainer, "phoneNumber") != null
				&& ((Spinner) field(ObjectCreate.pageContainer, "phoneNumber")).getCount() > 0);
		ViewGroup form = ObjectCreate.pageContainer;
		assertEquals("INV-9011", ((EditText) field(form, "invoiceNumber")).getText().toString());
		assertEquals("Acme Corp", text(form, "customerName~container"));
		assertEquals("03/01/2026", text(form, "invoiceDate~container"));
		assertEquals("Net 30", text(form, "paymentTermName~container"));
		assertEquals("First order", ((EditText) field(form, "notes")).getText().toString());
		assertEquals("PO-1", ((EditText) field(form, "poNumber")).getText().toString());
		ViewGroup line = (ViewGroup) ((ViewGroup) field(form, "item_line_section~container")).getChildAt(0);
		assertEquals("Widget", ((TextView) line.findViewWithTag("itemName~container~" + line.getTag()).findViewById(R.id.tv_value)).getText().toString());

		((EditText) line.findViewWithTag("quantity")).setText("4");
		((EditText) field(form, "poNumber")).setText("PO-2");
		pressSave();
		Bundle opener = home.getSupportFragmentManager().findFragmentByTag(openingPage).getArguments();
		waitUntil("the update", () -> opener.containsKey("editedIndexData"));
		JSONObject updated = new JSONObject(opener.getStringArrayList("editedIndexData").get(0));
		assertEquals("9011", updated.getString("id"));
		assertEquals("INV-9011", updated.getString("invoiceNumber"));
		assertEquals("42.00", updated.getJSONArray("itemLines").getJSONObject(0).getString("itemAmount"));
		assertEquals("PO-2", custom(updated, "poNumber").getString("customAttributeValue"));
		assertEquals("42.00", updated.getString("total"));
	}

	@Test
	public void emptyMandatoryFieldIsRefusedAndNothingIsSent() throws Exception {
		ViewGroup form = openCreateForm();
		((EditText) field(form, "poNumber")).setText("PO-9");
		pressSave();
		saveForLater();
		waitUntil("the alert", () -> alertText() != null && !alertText().isEmpty());
		assertEquals("Please select customer.", alertText());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(storedInvoice("PO-9"));
	}

	@Test
	public void deliveryChoiceShowsRequiresAndNarrowsItsDependentFields() {
		ViewGroup form = openCreateForm();
		View tracking = field(form, "trackingNumber~container");
		assertEquals(View.GONE, tracking.getVisibility());
		assertEquals(0, options(form, "carrier~container").size());
		home.getSupportFragmentManager().popBackStackImmediate();

		assertEquals(Arrays.asList("Courier", "Pickup"), options(form, "delivery~container"));
		choose("Courier");
		assertEquals("Courier", text(form, "delivery~container"));
		assertEquals(View.VISIBLE, tracking.getVisibility());
		assertEquals(View.VISIBLE, field(form, "trackingNumber~view").getVisibility());
		assertEquals(Arrays.asList("FedEx", "UPS"), options(form, "carrier~container"));
		choose("FedEx");

		pick(form, "customerName~container", "33_CommonSearchSelect");
		field(form, "item_line_section~section").findViewById(R.id.section_edit).performClick();
		ViewGroup line = (ViewGroup) ((ViewGroup) field(form, "item_line_section~container")).getChildAt(1);
		((EditText) line.findViewWithTag("quantity")).setText("1");
		((EditText) line.findViewWithTag("unitPrice")).setText("5.00");
		pressSave();
		saveForLater();
		waitUntil("the alert", () -> alertText() != null && !alertText().isEmpty());
		assertEquals("Please enter tracking number.", alertText());

		assertEquals(Arrays.asList("Courier", "Pickup"), options(form, "delivery~container"));
		choose("Pickup");
		assertEquals(View.GONE, tracking.getVisibility());
		assertEquals(Arrays.asList("Store counter"), options(form, "carrier~container"));
	}

	@Test
	public void customerFormInAdvancedSearchSendsItsSearchData() throws Exception {
		signInToHome();
		// As the customer list's advanced search renders its form (ObjectList).
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", 3);
		bundle.putString("actionType", "AdvancedSearch");
		bundle.putBoolean("isCreate", false);
		ObjectCreate search = AppUtil.getRenderInstance(3, home, home.getSupportFragmentManager(), bundle);
		LinearLayout form = new LinearLayout(home);
		search.renderView(form);
		((EditText) field(form, "customerName")).setText("Acme");
		((EditText) field(form, "city")).setText("Springfield");

		String searchData = null;
		for (VelvizaNameValuePair param : search.getAdvancedSearchParams()) {
			if ("searchData".equals(param.getName())) {
				searchData = param.getValue();
			}
		}
		JSONObject data = new JSONObject(searchData);
		assertEquals("Acme", data.getString("customerName"));
		assertEquals("Springfield", data.getJSONArray("addresses").getJSONObject(0).getString("city"));
	}

	@Test
	public void customerPickerAddsANewCustomerAndPicksIt() {
		ViewGroup form = openCreateForm();
		field(form, "customerName~container").findViewById(R.id.rl_value_container).performClick();
		assertTrue(names(list("33_CommonSearchSelect", R.id.common_list, true)).contains("Acme Corp"));

		shadowOf(home).clickMenuItem(R.id.action_create);
		String addTag = home.getString(R.string.create_customer);
		waitUntil("the new customer form", () -> home.getSupportFragmentManager().findFragmentByTag(addTag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(addTag).getView() != null);
		ViewGroup add = (ViewGroup) home.getSupportFragmentManager().findFragmentByTag(addTag).getView();
		ViewGroup state = (ViewGroup) field(add, "state~address_section_attr_id~container");
		waitUntil("the country's states", () -> ((Spinner) state.findViewById(R.id.sp_value)).getCount() > 1);
		assertEquals("California", ((States) ((Spinner) state.findViewById(R.id.sp_value)).getItemAtPosition(1)).getStateName());
		((EditText) field(add, "customerName")).setText("Initrode");
		pressSave();
		waitUntil("the new customer in the invoice", () -> "Initrode".equals(text(form, "customerName~container")));

		field(form, "customerName~container").findViewById(R.id.rl_value_container).performClick();
		assertTrue(names(list("33_CommonSearchSelect", R.id.common_list, true)).contains("Initrode"));
	}

	/** The address form's states come from this store: a country's one state is offered, a country stored without states is not. */
	@Test
	public void aCountryWithOneStoredStateListsThatState() {
		StateDBHandler states = new StateDBHandler();
		states.addState(state("70", 7001L, "Capital Territory"));
		states.addState(state("71", 0L, null));
		assertEquals("Capital Territory", states.getStatesByCountryId(70).get(0).getStateName());
		assertTrue(states.getStatesByCountryId(71).isEmpty());
	}

	private static AppComState state(String countryId, long stateId, String name) {
		AppComCountry country = new AppComCountry();
		country.setCountryId(countryId);
		AppComState state = new AppComState();
		state.setAppComCountry(country);
		state.setStateId(stateId);
		state.setStateName(name);
		return state;
	}
}
