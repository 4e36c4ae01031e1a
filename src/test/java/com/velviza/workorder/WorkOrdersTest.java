package com.velviza.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WorkOrdersTest extends CrmAppTest {

	/** The action (by id) of the long-press popup of the named work order in the shown list. */
	private View action(String number, int actionId) {
		ListView list = listed(number);
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			if (number.equals(rowName(list, i))) {
				list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, 0);
			}
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(actionId);
	}

	private void toast(String text) {
		waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void workOrdersArePrintedSubmittedApprovedAndRejected() throws Exception {
		openHome();
		// Work orders have no home in this build (their config loads only for apps in the drawer).
		home.switchObjectHome(home.getSupportFragmentManager(), 57, "Show All", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PackageInfo downloadsProvider = new PackageInfo();
		downloadsProvider.packageName = "com.android.providers.downloads";
		shadowOf(home.getPackageManager()).installPackage(downloadsProvider);
		action("WO-1", R.id.tv_print).performClick();
		DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
		String pdf;
		try (InputStream in = new URL(url).openStream()) {
			pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Work Order WO-1 Nimbus Retail Draft"));

		action("WO-1", R.id.tv_record).performClick();
		toast("WorkOrder submitted .");
		action("WO-2", R.id.tv_archive).performClick();
		toast("WorkOrder Approved.");
		action("WO-3", R.id.tv_void).performClick();
		toast("WorkOrder Rejected.");
		assertEquals(View.GONE, action("WO-1", R.id.tv_archive).getVisibility());
	}
}
