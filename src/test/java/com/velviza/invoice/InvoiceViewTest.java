package com.velviza.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.activities.email.ComposeMail;
import com.velviza.common.ObjectCreate;
import com.velviza.testsupport.HomeAppTest;
import com.velviza.testsupport.SentEmails;
import com.velviza.testsupport.SignedIn;
import com.velviza.testsupport.StandInCalls;
import com.velviza.token.Email;
import com.velviza.velviza.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InvoiceViewTest extends HomeAppTest {

	private ListView showAllWithNewInvoice(String number) throws Exception {
		return showAllWithNewInvoice(number, "\"total\": \"80.00\", \"amountDue\": \"80.00\"");
	}

	private ListView showAllWithNewInvoice(String number, String amounts) throws Exception {
		return showAllWithNewInvoice(number, "SENT", amounts);
	}

	/** Stores an invoice of Hooli with this status (4 Gadgets, 80.00, then these amounts) through the stand-in and opens Show All, where it is the newest row. */
	private ListView showAllWithNewInvoice(String number, String status, String amounts) throws Exception {
		StandInCalls.post("dao/v6/invoice?a=save", "invoiceData", "{\"invoiceNumber\": \"" + number + "\", \"customerId\": \"9203\","
				+ " \"customerName\": \"Hooli\", \"contactName\": \"Ivy Ink\", \"invoiceDate\": \"07/01/2025\", \"dueDate\": \"12/31/2099\","
				+ " \"status\": \"" + status + "\", \"paymentTermName\": \"Net 30\", \"currencyCode\": \"USD\", \"subTotal\": \"80.00\","
				+ " " + amounts + ", \"itemLines\": [{\"itemName\": \"Gadget\", \"quantity\": \"4\","
				+ " \"unitPrice\": \"20.00\", \"itemAmount\": \"80.00\"}]}");
		openHome();
		openView("Show All");
		ListView list = shown(R.id.lv_object_list);
		waitUntil("the new invoice", () -> rows(list, 1).get(0).equals(number + "-Hooli"));
		return list;
	}

	private View longPressAction(ListView list, int actionId) {
		View row = list.getChildAt(0);
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(actionId);
	}

	private static List<String> fieldValues(ListView page) {
		List<String> values = new ArrayList<String>();
		for (int position = 0; page.getAdapter() != null && position < page.getAdapter().getCount(); position++) {
			View row = page.getAdapter().getView(position, null, page);
			TextView label = row.findViewById(R.id.tv_label);
			TextView value = row.findViewById(R.id.tv_value);
			TextView section = row.findViewById(R.id.section_label);
			values.add(section.isShown() || row.findViewById(R.id.ll_section_header_contianer).getVisibility() == View.VISIBLE
					? "[" + section.getText() + "]" : label.getText() + ": " + value.getText());
		}
		return values;
	}

	@Test
	public void tappingAnInvoiceShowsItsSectionsAndLines() throws Exception {
		ListView list = showAllWithNewInvoice("INV-7001");
		shadowOf(list).performItemClick(0);
		ListView page = shown(R.id.viewpage_data);
		waitUntil("the invoice's fields", () -> page.getAdapter() != null && page.getAdapter().getCount() > 0);
		List<String> values = fieldValues(page);
		assertTrue(values.toString(), values.contains("[Invoice Details]") && values.contains("Invoice Number: INV-7001")
				&& values.contains("Customer: Hooli"));
		assertTrue(values.toString(), values.contains("[Items]") && values.contains("Item: Gadget") && values.contains("Quantity: 4"));
		assertTrue(values.toString(), values.contains("[Summary]") && values.contains("Total: $ 80.00"));
		assertEquals("INV-7001", home.getSupportActionBar().getTitle());
	}

	@Test
	public void printDownloadsThePdfTheServerMakes() throws Exception {
		ListView list = showAllWithNewInvoice("INV-7002");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PackageInfo downloadsProvider = new PackageInfo();
		downloadsProvider.packageName = "com.android.providers.downloads";
		shadowOf(home.getPackageManager()).installPackage(downloadsProvider);
		longPressAction(list, R.id.tv_print).performClick();
		DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
		assertTrue(url, url.contains("dao/v6/invoice?a=invoicesPrintPdf"));
		String pdf;
		try (InputStream in = new URL(url).openStream()) {
			pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("Invoice INV-7002 Hooli total 80.00"));

	}

	private static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void voidCancelsTheInvoiceAndArchiveTakesItOffTheList() throws Exception {
		ListView list = showAllWithNewInvoice("INV-7003");
		longPressAction(list, R.id.tv_void).performClick();
		confirm();
		waitUntil("the canceled invoice", () -> "Canceled".equals(rowText(list, 0, R.id.item_top_right)));

		longPressAction(list, R.id.tv_archive).performClick();
		confirm();
		waitUntil("the archived invoice to leave the list", () -> !rows(list, 1).contains("INV-7003-Hooli"));
	}

	@Test
	public void recordingAPaymentOfTheWholeAmountMarksTheInvoicePaid() throws Exception {
		ListView list = showAllWithNewInvoice("INV-7004");
		// Existing balances are included: the amount is all that Hooli owes, this invoice's 80.00 and its others.
		recordPaymentOfTheWholeBalance(list, "9203");
		assertEquals("Cash", ((TextView) shown(R.id.payment_type_container).findViewById(R.id.tv_value)).getText().toString());
		savePaymentAndSeeThePaidInvoice("INV-7004", true);
	}

	@Test
	public void aPaymentRecordedUnderADecimalCommaLocaleMarksTheInvoicePaid() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		StandInCalls.post("dao/v6/invoice?a=save", "invoiceData", "{\"invoiceNumber\": \"INV-7012\", \"customerId\": \"9202\","
				+ " \"customerName\": \"Umbrella Co\", \"invoiceDate\": \"07/01/2025\", \"dueDate\": \"12/31/2099\","
				+ " \"status\": \"SENT\", \"paymentTermName\": \"Net 30\", \"currencyCode\": \"USD\", \"subTotal\": \"80.00\","
				+ " \"total\": \"80.00\", \"amountDue\": \"80.00\", \"itemLines\": [{\"itemName\": \"Gadget\", \"quantity\": \"4\","
				+ " \"unitPrice\": \"20.00\", \"itemAmount\": \"80.00\"}]}");
		openHome();
		openView("Show All");
		ListView list = shown(R.id.lv_object_list);
		waitUntil("the new invoice", () -> rows(list, 1).get(0).equals("INV-7012-Umbrella Co"));
		EditText amount = recordPaymentOfTheWholeBalance(list, "9202");
		savePaymentAndSeeThePaidInvoice("INV-7012", !"80.00".equals(amount.getText().toString()));
	}

	/**
	 * Opens Record Payment on the list's first invoice, picks the first payment method and waits
	 * for the amount to read the customer's whole balance.
	 */
	private EditText recordPaymentOfTheWholeBalance(ListView list, String customerId) throws Exception {
		longPressAction(list, R.id.tv_record).performClick();
		shown(R.id.payment_type_container).findViewById(R.id.rl_value_container).performClick();
		shadowOf((ListView) shown(R.id.lv_options)).performItemClick(0);
		String owed = new JSONObject(StandInCalls.post("dao/v6/invoice?a=getDueAmountsByCustomer", "customerId", customerId)).getString("customerBalance");
		EditText amount = shown(R.id.et_value);
		waitUntil("the customer's whole balance", () -> owed.equals(amount.getText().toString()));
		return amount;
	}

	/** Saves the payment (answering the over-payment question when it comes) and waits for Show All to list the invoice as Paid. */
	private void savePaymentAndSeeThePaidInvoice(String invoiceNumber, boolean overPayment) {
		Toolbar toolbar = home.findViewById(R.id.tb_toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.action_create, 0);
		if (overPayment) {
			confirm(); // more than this invoice's amount due: the over-payment question
		}
		waitUntil("the invoice's view", () -> home.getSupportFragmentManager().findFragmentByTag("33RecordPayment") == null
				&& invoiceNumber.equals(home.getSupportActionBar().getTitle()));
		openView("Show All");
		ListView refreshed = shown(R.id.lv_object_list);
		waitUntil("the paid invoice", () -> rowCount(refreshed) > 0
				&& "Paid".equals(rowText(refreshed, 0, R.id.item_top_right)));
	}

	@Test
	public void aPartPaymentMarkedPaidLeavesTheInvoiceOutOfUnpaid() throws Exception {
		showAllWithNewInvoice("INV-7009");
		openView("Unpaid");
		ListView list = shown(R.id.lv_object_list);
		waitUntil("the new invoice under Unpaid", () -> rows(list, 1).get(0).equals("INV-7009-Hooli"));
		EditText amount = recordPaymentOfTheWholeBalance(list, "9203");
		amount.setText("30.00");
		// The list of Hooli's invoices: this one (the first) takes the 30.00 and is marked paid.
		shown(R.id.list_value_container).performClick();
		shadowOf((ListView) shown(R.id.lv_options)).performItemClick(0);
		((Switch) shown(R.id.sw_value)).setChecked(true);
		Toolbar toolbar = home.findViewById(R.id.tb_toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.action_create, 0);
		waitUntil("the list of invoices", () -> home.getSupportFragmentManager().findFragmentByTag("33RecordPaymentViewObject") == null);
		home.onBackPressed();
		toolbar.getMenu().performIdentifierAction(R.id.action_create, 0);
		waitUntil("the invoice's view", () -> home.getSupportFragmentManager().findFragmentByTag("33RecordPayment") == null
				&& "INV-7009".equals(home.getSupportActionBar().getTitle()));
		openView("Unpaid");
		ListView unpaid = shown(R.id.lv_object_list);
		waitUntil("INV-7009 to leave Unpaid", () -> !rows(unpaid, 1).contains("INV-7009-Hooli"));
		assertTrue(rows(unpaid, 1).contains("INV-1004-Hooli"));
	}

	@Test
	public void editingAPaidInvoiceKeepsItOutOfUnpaid() throws Exception {
		// A new unpaid invoice: Unpaid lists it once the list is fetched anew.
		ListView list = showAllWithNewInvoice("INV-7010");
		viewMenuItem(list, rows(list, 5).indexOf("INV-1002-Umbrella Co"), "INV-1002", R.id.action_edit);
		shadowOf(home).clickMenuItem(R.id.action_edit);
		waitUntil("the edit form", () -> ObjectCreate.pageContainer != null && ObjectCreate.pageContainer.isShown());
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the view again", () -> fieldValues(shown(R.id.viewpage_data)).contains("Total: $ 250.00") && !ObjectCreate.pageContainer.isShown());
		// It keeps its term and due date (the stand-in stores the term's name only), and owes nothing.
		List<String> values = fieldValues(shown(R.id.viewpage_data));
		assertTrue(values.toString(), values.contains("Payment Term: Net 30") && values.contains("Due Date: 03/31/2024")
				&& values.contains("Balance: $ 0.00") && values.contains("Amount Due: $ 0.00"));
		openView("Unpaid");
		ListView unpaid = shown(R.id.lv_object_list);
		waitUntil("the fetched Unpaid list", () -> rows(unpaid, 1).contains("INV-7010-Hooli"));
		assertFalse(rows(unpaid, 1).contains("INV-1002-Umbrella Co"));
	}

	@Test
	public void editingAPartPaidInvoiceShowsWhatIsLeftAsItsBalance() throws Exception {
		ListView list = showAllWithNewInvoice("INV-7011", "\"total\": \"80.00\", \"payments\": [{\"amount\": \"30.00\"}]");
		viewMenuItem(list, 0, "INV-7011", R.id.action_edit);
		shadowOf(home).clickMenuItem(R.id.action_edit);
		waitUntil("the edit form", () -> ObjectCreate.pageContainer != null && ObjectCreate.pageContainer.isShown()
				&& ObjectCreate.pageContainer.findViewWithTag("quantity") != null);
		((EditText) ObjectCreate.pageContainer.findViewWithTag("quantity")).setText("5");
		// 100.00 less the 30.00 paid on it.
		assertEquals("70.00", ((EditText) ObjectCreate.pageContainer.findViewWithTag("balance")).getText().toString());
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the view again", () -> fieldValues(shown(R.id.viewpage_data)).contains("Total: $ 100.00") && !ObjectCreate.pageContainer.isShown());
		List<String> values = fieldValues(shown(R.id.viewpage_data));
		assertTrue(values.toString(), values.contains("Balance: $ 70.00") && values.contains("Amount Due: $ 70.00"));
	}

	@Test
	public void editingFromTheViewSavesTheNewQuantityAndTotal() throws Exception {
		ListView list = showAllWithNewInvoice("INV-7005", "\"taxId\": \"1\", \"taxCode\": \"Sales Tax\", \"taxAmount\": \"8.00\", \"total\": \"88.00\"");
		shadowOf(list).performItemClick(0);
		ListView page = shown(R.id.viewpage_data);
		waitUntil("the invoice's fields", () -> page.getAdapter() != null && page.getAdapter().getCount() > 0);
		shadowOf(home).clickMenuItem(R.id.action_edit);
		waitUntil("the edit form", () -> ObjectCreate.pageContainer != null && ObjectCreate.pageContainer.isShown()
				&& ObjectCreate.pageContainer.findViewWithTag("quantity") != null);
		EditText quantity = ObjectCreate.pageContainer.findViewWithTag("quantity");
		assertEquals("4", quantity.getText().toString());
		quantity.setText("5");
		// The 10% sales tax is worked out again for the new subtotal of 100.00.
		assertEquals("10.00", ((EditText) ObjectCreate.pageContainer.findViewWithTag("taxAmount")).getText().toString());
		assertEquals("110.00", ((EditText) ObjectCreate.pageContainer.findViewWithTag("total")).getText().toString());
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("the view with the saved total", () -> fieldValues(shown(R.id.viewpage_data)).contains("Total: $ 110.00"));
		assertTrue(fieldValues(shown(R.id.viewpage_data)).contains("Quantity: 5"));
	}

	private MenuItem viewMenuItem(ListView list, int position, String number, int itemId) {
		shadowOf(list).performItemClick(position);
		Toolbar toolbar = home.findViewById(R.id.tb_toolbar);
		waitUntil("the view of " + number, () -> number.equals(home.getSupportActionBar().getTitle())
				&& toolbar.getMenu().findItem(itemId) != null);
		return toolbar.getMenu().findItem(itemId);
	}

	@Test
	public void theViewMenuOffersEditButNoDeleteOrRestoreAndNoEditOnceVoided() throws Exception {
		String saved = StandInCalls.post("dao/v6/invoice?a=save", "invoiceData", "{\"invoiceNumber\": \"INV-7007\","
				+ " \"customerName\": \"Hooli\", \"status\": \"SENT\", \"total\": \"10.00\"}");
		StandInCalls.post("dao/v6/invoice?a=voidInvoice", "invoiceId", new JSONObject(saved).getJSONObject("data").getString("id"));
		ListView list = showAllWithNewInvoice("INV-7006");
		Toolbar toolbar = home.findViewById(R.id.tb_toolbar);
		assertTrue(viewMenuItem(list, 0, "INV-7006", R.id.action_edit).isVisible());
		for (int hidden : new int[] {R.id.action_delete, R.id.action_delete_forever, R.id.action_restore, R.id.action_enable}) {
			assertFalse(toolbar.getMenu().findItem(hidden).isVisible());
		}
		home.onBackPressed();
		assertFalse(viewMenuItem(shown(R.id.lv_object_list), 1, "INV-7007", R.id.action_edit).isVisible());
	}

	@Test
	public void emailingAnInvoiceSendsItToItsCustomerAndListsItUnderSentEmails() throws Exception {
		ListView list = showAllWithNewInvoice("INV-7008", "DRAFT", "\"total\": \"80.00\", \"amountDue\": \"80.00\"");
		longPressAction(list, R.id.tv_send).performClick();
		ComposeMail mail = (ComposeMail) SignedIn.fragment(home, "ComposeMail");
		waitUntil("the sender", () -> ((Spinner) mail.getView().findViewById(R.id.sp_from)).getAdapter() != null);
		assertEquals("Invoice INV-7008 from Paid Business", ((EditText) mail.getView().findViewById(R.id.et_subject)).getText().toString());
		assertEquals("[pay@three.example]", ComposeMail.etToAddress.getObjects().toString());
		shadowOf(home).clickMenuItem(R.id.action_send);
		waitUntil("the invoice's view", () -> "INV-7008".equals(home.getSupportActionBar().getTitle()));

		SentEmails.waitForSubject(home, "Invoice INV-7008 from Paid Business");

		// The emailed draft is sent: it lists under By Status: Sent, no longer under Drafts.
		openView("By Status");
		ViewPager tabs = shown(R.id.vp_activities);
		tabs.setCurrentItem(2);
		Fragment sent = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(2);
		Fragment drafts = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(1);
		waitUntil("the invoice under Sent", () -> sent.getView() != null && drafts.getView() != null
				&& rows((ListView) sent.getView().findViewById(R.id.lv_object_list), 1).contains("INV-7008-Hooli"));
		assertFalse(rows((ListView) drafts.getView().findViewById(R.id.lv_object_list), 1).contains("INV-7008-Hooli"));
	}

	@Test
	public void emailingAnInvoiceToTwoAddressesSendsItToBoth() throws Exception {
		ListView list = showAllWithNewInvoice("INV-7009", "DRAFT", "\"total\": \"80.00\", \"amountDue\": \"80.00\"");
		longPressAction(list, R.id.tv_send).performClick();
		ComposeMail mail = (ComposeMail) SignedIn.fragment(home, "ComposeMail");
		waitUntil("the sender", () -> ((Spinner) mail.getView().findViewById(R.id.sp_from)).getAdapter() != null);
		ComposeMail.etToAddress.addObject(new Email(null, "accounts@three.example", R.drawable.tokenized_profile));
		waitUntil("the second address", () -> ComposeMail.etToAddress.getObjects().size() == 2);
		shadowOf(home).clickMenuItem(R.id.action_send);
		waitUntil("the invoice's view", () -> "INV-7009".equals(home.getSupportActionBar().getTitle()));

		JSONArray found = new JSONObject(StandInCalls.post("dao/emails?a=searchEmails", "emailSearchText", "Invoice INV-7009")).getJSONArray("emailsList");
		assertEquals("[{\"emailAddress\":\"pay@three.example\"},{\"emailAddress\":\"accounts@three.example\"}]",
				found.getJSONObject(0).getJSONArray("toAddress").toString());
	}
}
