package com.velviza.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;

/**
 * Hands the contacts SyncAdapter to the system (res/xml/syncadapter.xml), and keeps the app's
 * account for the signed-in user, whose email the adapter checks before syncing.
 */
public class SyncService extends Service {

	public static final String ACCOUNT_TYPE = "com.velviza.velviza";

	/**
	 * One adapter per service instance (the system binds the service for a sync): the adapter's
	 * VelvizaContacts pages the server's list from index 0 only once.
	 */
	private SyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		syncAdapter = new SyncAdapter(getApplicationContext(), true, getContentResolver());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}

	/**
	 * Adds the account named by the user's email (nothing when it exists), lets contacts sync on
	 * it and asks for a sync now.
	 */
	public static void addAccount(Context context, String emailId) {
		if (emailId == null || "".equals(emailId)) {
			return;
		}
		Account account = new Account(emailId, ACCOUNT_TYPE);
		AccountManager.get(context).addAccountExplicitly(account, null, null);
		ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
		ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
		ContentResolver.requestSync(account, ContactsContract.AUTHORITY, new Bundle());
	}
}
