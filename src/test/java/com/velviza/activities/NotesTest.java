package com.velviza.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.velviza.activities.notes.NoteCreate;
import com.velviza.velviza.NotesList;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NotesTest extends ActivitiesTestBase {

	@Test
	public void noteIsAddedListedFoundPrintedAndDeleted() throws IOException {
		home();
		NotesList notes = openActivities("Notes", NotesList.class);
		clickCreate(notes);
		NoteCreate form = waitForFragment(NoteCreate.class);
		((EditText) form.getView().findViewWithTag("noteText")).setText("Gate code is 4711");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), "Gate code is 4711");
		home.onBackPressed();
		waitForText(notes.getView(), "Gate code is 4711");

		search("gate code");
		NotesList found = waitForNew(NotesList.class, notes);
		waitForText(found.getView(), "Gate code is 4711");
		shadowOf((ListView) found.getView().findViewById(R.id.lv_activities)).performItemClick(0);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), "Gate code is 4711");

		PackageInfo downloadsProvider = new PackageInfo();
		downloadsProvider.packageName = "com.android.providers.downloads";
		shadowOf(home.getPackageManager()).installPackage(downloadsProvider);
		shadowOf(home).clickMenuItem(R.id.action_print);
		DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
		assertTrue(url, url.contains("dao/note?a=print"));
		try (InputStream in = new URL(url).openStream()) {
			String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			assertTrue(pdf.startsWith("%PDF") && pdf.contains("Gate code is 4711"));
		}

		shadowOf(home).clickMenuItem(R.id.action_delete);
		waitUntil("the delete question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the note to go", () -> found.isVisible() && !textShown(found.getView(), "Gate code is 4711"));
	}
}
