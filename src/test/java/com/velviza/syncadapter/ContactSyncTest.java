package com.velviza.syncadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.velviza.testsupport.AppTest;
import com.velviza.testsupport.DeviceProviders;
import com.velviza.testsupport.SignedIn;
import com.velviza.testsupport.StandInCalls;
import com.velviza.testsupport.StandInServerProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest extends AppTest {

	private static final Account ACCOUNT = new Account(PAID_EMAIL, SyncService.ACCOUNT_TYPE);

	private ContentResolver phone;

	@Before
	public void signInOnAPhone() {
		DeviceProviders.install();
		phone = context().getContentResolver();
		SignedIn.paidHome();
	}

	private static void sync(Account account) throws Exception {
		assertFalse(syncResult(account).hasError());
	}

	/** Runs a sync as the system does: through the binder of the service the manifest names. */
	private static SyncResult syncResult(Account account) throws Exception {
		final SyncResult[] finished = new SyncResult[1];
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.setupService(SyncService.class)
				.onBind(new Intent("android.content.SyncAdapter")));
		ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter takes syncs from the system only
		adapter.startSync(new ISyncContext.Stub() {
			@Override
			public void sendHeartbeat() {
			}

			@Override
			public void onFinished(SyncResult result) {
				finished[0] = result;
			}
		}, ContactsContract.AUTHORITY, account, new Bundle());
		ShadowBinder.setCallingUid(Process.myUid());
		waitUntil("the sync", () -> finished[0] != null);
		return finished[0];
	}

	/** The first data1 of a raw contact's rows of a MIME type, or null. */
	/** Adds a contact of the phone's own (no account) with this name; returns its raw contact id. */
	private long phoneContact(String givenName, String familyName) {
		ContentValues values = new ContentValues();
		values.putNull(RawContacts.ACCOUNT_TYPE);
		long rawContactId = ContentUris.parseId(phone.insert(RawContacts.CONTENT_URI, values));
		values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.GIVEN_NAME, givenName);
		values.put(StructuredName.FAMILY_NAME, familyName);
		phone.insert(Data.CONTENT_URI, values);
		return rawContactId;
	}

	private void addNumber(long rawContactId, String number, int type) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, type);
		phone.insert(Data.CONTENT_URI, values);
	}

	private String data1(long rawContactId, String mimeType) {
		try (Cursor data = phone.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] {String.valueOf(rawContactId), mimeType}, null)) {
			return data.moveToFirst() ? data.getString(data.getColumnIndex(Data.DATA1)) : null;
		}
	}

	private long appContact(String serverId) {
		try (Cursor raw = phone.query(RawContacts.CONTENT_URI, null, RawContacts.ACCOUNT_TYPE + "=? AND "
				+ RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.SOURCE_ID + "=?",
				new String[] {SyncService.ACCOUNT_TYPE, PAID_EMAIL, serverId}, null)) {
			return raw.moveToFirst() ? raw.getLong(raw.getColumnIndex(RawContacts._ID)) : 0;
		}
	}

	@Test
	public void signInAddsTheAccountWhoseSyncBringsTheServersContacts() throws Exception {
		assertTrue(Arrays.asList(AccountManager.get(context()).getAccountsByType(SyncService.ACCOUNT_TYPE)).contains(ACCOUNT));
		assertTrue(ShadowContentResolver.getStatus(ACCOUNT, ContactsContract.AUTHORITY).syncRequests > 0);
		ResolveInfo service = context().getPackageManager().resolveService(
				new Intent("android.content.SyncAdapter").setPackage(context().getPackageName()), PackageManager.GET_META_DATA);
		XmlResourceParser adapterXml = service.serviceInfo.loadXmlMetaData(context().getPackageManager(), "android.content.SyncAdapter");
		while (adapterXml.next() != XmlResourceParser.START_TAG) {
		}
		String android = "http://schemas.android.com/apk/res/android";
		assertEquals(ContactsContract.AUTHORITY, adapterXml.getAttributeValue(android, "contentAuthority"));
		assertEquals(SyncService.ACCOUNT_TYPE, adapterXml.getAttributeValue(android, "accountType"));

		sync(ACCOUNT);
		long carol = appContact("9101");
		assertTrue("Carol is on the phone under the app's account", carol > 0);
		assertEquals("+31641600986", data1(carol, Phone.CONTENT_ITEM_TYPE));
	}

	@Test
	public void contactAddedOnThePhoneIsSavedToTheServer() throws Exception {
		long dan = phoneContact("Dan", "Device");
		addNumber(dan, "+15550104000", Phone.TYPE_MOBILE);

		sync(new Account("someone@else.example", SyncService.ACCOUNT_TYPE));
		assertEquals("no sync for another user's account", null, data1(dan, "vnd.android.cursor.item/velviza_id"));

		sync(ACCOUNT);
		String serverId = data1(dan, "vnd.android.cursor.item/velviza_id");
		assertTrue("the server's id is kept on the phone's contact", serverId != null && !serverId.isEmpty());
	}

	@Test
	public void phoneContactsMobileAndWorkNumbersBothReachTheServer() throws Exception {
		long erin = phoneContact("Erin", "Device");
		addNumber(erin, "+15550104001", Phone.TYPE_MOBILE);
		addNumber(erin, "+15550104002", Phone.TYPE_WORK);

		sync(ACCOUNT);
		String serverId = data1(erin, "vnd.android.cursor.item/velviza_id");
		String saved = StandInCalls.post("dao/v6/contacts?a=getById", "contactId", serverId);
		assertTrue(saved, saved.contains("+15550104001") && saved.contains("+15550104002"));
	}

	@Test
	public void aSyncThatCannotReachTheServerFailsAndKeepsThePhonesContacts() throws Exception {
		sync(ACCOUNT);
		assertTrue(appContact("9101") > 0);
		StandInServerProcess.stop();
		try {
			assertTrue(syncResult(ACCOUNT).stats.numIoExceptions > 0);
		} finally {
			StandInServerProcess.ensureStarted();
		}
		assertTrue("Carol stays on the phone", appContact("9101") > 0);
	}
}
