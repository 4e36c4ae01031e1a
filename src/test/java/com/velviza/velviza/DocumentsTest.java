package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.filemanager.FileItems;
import com.velviza.filemanager.FileManager;
import com.velviza.testsupport.AppTest;
import com.velviza.testsupport.SignedIn;
import com.velviza.velviza.data.Activities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends AppTest {

	private VelvizaHomePage home;
	private Fragment contact;

	@Before
	public void openTheContactsRecordView() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		home = SignedIn.paidHome();
		contact = SignedIn.contactView(home, "9101", "Carol", "Caller");
	}

	private DocumentsList documents() {
		return SignedIn.tab(contact, DocumentsList.class);
	}

	private static ListView rows(DocumentsList documents) {
		return (ListView) documents.getView().findViewById(R.id.lv_activities);
	}

	/** The names the list shows, as its rows draw them. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.item_top_left)).getText().toString());
		}
		return names;
	}

	private void waitForDocument(final String name, final boolean shown) {
		waitUntil(name + (shown ? " listed" : " gone"), () -> names(rows(documents())).contains(name) == shown);
	}

	/** Taps a document and picks an option of its dialog (0 Download, 1 Delete). */
	private void chooseForDocument(String name, int option) {
		ListView list = rows(documents());
		int position = names(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	private DocumentsViewAndUpload addDocuments() {
		documents().getView().findViewById(R.id.fab_createaction).performClick();
		return (DocumentsViewAndUpload) SignedIn.fragment(home, "Documents_new");
	}

	/** Opens Dropbox from the add screen, the Reports folder, and taps q1.pdf. */
	private void attachReportFromDropbox() {
		addDocuments().getView().findViewById(R.id.dropbox_container).performClick();
		final Fragment dropbox = SignedIn.fragment(home, "DropBox");
		final ListView files = (ListView) dropbox.getView().findViewById(R.id.lv_dropboxList);
		waitUntil("the Dropbox root", () -> files.getAdapter() != null && "Reports".equals(((Activities) files.getAdapter().getItem(0)).getSubject()));
		files.getAdapter().getView(0, null, files).findViewById(R.id.iv_next).performClick();
		waitUntil("the Reports folder", () -> "q1.pdf".equals(((Activities) files.getAdapter().getItem(0)).getSubject()));
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
	}

	@Test
	public void documentsListOpenDownloadAndDelete() {
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads"; // the phone's download manager
		shadowOf(home.getPackageManager()).installPackage(downloads);
		waitForDocument("terms.txt", true);
		waitForDocument("plan.pdf", true);

		chooseForDocument("plan.pdf", 0);
		Intent opened = shadowOf(home).getNextStartedActivity();
		while (!Intent.ACTION_VIEW.equals(opened.getAction())) {
			opened = shadowOf(home).getNextStartedActivity();
		}
		assertEquals("https://www.dropbox.com/s/plan.pdf", opened.getDataString());

		chooseForDocument("terms.txt", 0);
		final ShadowDownloadManager queue = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
		waitUntil("the download", () -> queue.getRequestCount() == 1);
		DownloadManager.Request request = queue.getRequest(0);
		assertTrue(shadowOf(request).getUri().toString().contains("a=downloadDocument&id=9301"));
		assertEquals("terms.txt", shadowOf(request).getTitle());

		chooseForDocument("terms.txt", 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDocument("terms.txt", false);
	}

	@Test
	public void fileFromTheFileManagerIsUploaded() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "quote.txt");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("A quote".getBytes("UTF-8"));
		}
		addDocuments().getView().findViewById(R.id.upload_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		FileManager fileManager = launch(FileManager.class, pick.intent).get();
		ListView files = (ListView) fileManager.findViewById(R.id.file_manager);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if ("quote.txt".equals(((FileItems) files.getAdapter().getItem(i)).getFileName())) {
				files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
			}
		}
		assertTrue(fileManager.isFinishing());
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(fileManager).getResultIntent());
		waitForDocument("quote.txt", true);
	}

	@Test
	public void dropboxFileIsAttachedOnce() {
		attachReportFromDropbox();
		waitForDocument("q1.pdf", true);
		attachReportFromDropbox();
		waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "Selected document already added."
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void failedDriveConnectionTurnsTheDriveEntryBackOn() {
		final View drive = addDocuments().getView().findViewById(R.id.google_drive_container);
		drive.performClick();
		assertFalse(drive.isClickable());
		ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
		Intent account = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "paula@gmail.com");
		shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, account);
		waitUntil("the entry back on", () -> drive.isClickable());
		assertEquals("Google Play services", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}
}
