/*
 * Runs a two-way contact sync between the device contacts provider and a remote contacts server on
 * the sync framework's background thread. onPerformSync reads a numeric marker from the account's
 * user data and pulls the server list. It then removes device copies the server no longer has, and
 * reads two lists of device contacts: contacts from other accounts, and contacts owned by this
 * app's account for the logged-in user. createUpdateVelvizaMobile queues device inserts and
 * updates through one BatchOperation, and pushes device-side data to the server by HTTP POST. It
 * links each device raw contact to its server record through two custom data rows, one holding the
 * server contact id and one its last update date. The highest sync state seen is stored back as
 * the new marker for the next run.
 */
package com.velviza.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactsHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SyncAdapter is the component that performs sync operations between the Android device and the server. 
 * 
 * This class is responsible for, 
 * 		
 * 		1. Getting all Device contacts and Velviza contacts
 * 		2. Perform CRUD Operation based on the list fetched
 * 		3. Perform the Batch Insert/Update/Delete operation into android device.
 *  
 */

public class SyncAdapter extends AbstractThreadedSyncAdapter {
	/**
	 * Key under which the last sync marker is kept in the account's AccountManager user data, as a
	 * decimal string read by getServerSyncMarker and written by setServerSyncMarker.
	 */
	private String SYNC_MARKER_KEY = "com.velviza.apptivoapp";

	/**
	 * Used only to read and write the sync marker for the account passed to onPerformSync.
	 */
	private AccountManager accountManager;
	private Context context;
	private ContentResolver contentResolver;
	/**
	 * Singleton holding the logged-in user's data; its email decides whether a sync runs and which
	 * raw contacts of this app's account type count as owned.
	 */
	private DefaultConstants defaultConstants;
	/**
	 * One instance per adapter; syncContacts is called on it once per sync run to get the server
	 * contact list.
	 */
	private VelvizaContacts velvizaContacts = new VelvizaContacts();

	public SyncAdapter(Context context, boolean autoInitialize, ContentResolver contentResolver) {
		super(context, autoInitialize);

		accountManager = AccountManager.get(context);
		this.context = context;
		this.contentResolver = contentResolver;
		defaultConstants=DefaultConstants.getDefaultConstantsInstance();						
	}

	/*
	 * Specify the code you want to run in the sync adapter. The entire sync
	 * adapter runs in a background thread, so you don't have to set up your own
	 * background processing.
	 * 
	 * Method to write all the sync code (logic)
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras,String authority,ContentProviderClient provider,SyncResult syncResult) 
	{
		try 
		{
			// 0 means no marker has been stored yet, so this is the first sync for this account
			// and all its contacts are made visible first.
			long lastSyncMarker = getServerSyncMarker(account);//Get the lastSync marker from AccountManger

			if (lastSyncMarker == 0) 
			{
				// If contacts have not yet been sync. Mark all the contacts to be visible
				ContactManager.setAccountContactsVisibility(getContext(), account, true);
			}
			
			//Sync adapter should run only when logged in. Therefore, check the account email id and session key before syncing. 
			if (account.name.equals(defaultConstants.getUserData().getEmployeeEmailid()) && VelvizaGlobalConfigData.sessionKey != null && !"".equals(VelvizaGlobalConfigData.sessionKey)) 
			{
				
				/*
				 * Get the id of the group "Velviza Group"
				 */				
				long groupId = ContactManager.groupExists(contentResolver, account, "Velviza Group");
				
				/*
				 * Get all velviza contacts from the server
				 */			
				List<ContactHelper> updatedContacts =  velvizaContacts.syncContacts(context);	
				
				/*
				 * Delete the velviza contact if it does not exist in velviza server
				 */
				deleteContactByGroupId(contentResolver, updatedContacts);

				// Read only after the delete pass, so raw contacts removed there no longer appear;
				// true selects contacts from other accounts that are candidates for upload.
				List<MobileContacts> phoneContact  = getListOfContacts(contentResolver,true);

				// false selects raw contacts of this app's account type owned by the logged-in
				// user; createUpdateVelvizaMobile uses them to find the stored last update date
				// for each server contact.
				List<MobileContacts> velvizaContact  = getListOfContacts(contentResolver,false);
				/*
				 * 1. Create or update the android contacts from list of contact fetched from velviza		
				 * 2. Returns a new sync marker based on the lastSync Marker fetched and new contactList
				 */
				long newSyncState = createUpdateVelvizaMobile(updatedContacts,account.name, contentResolver,groupId,lastSyncMarker,context,phoneContact,velvizaContact);
																						

				// createUpdateVelvizaMobile has already executed its batch before returning, so
				// the device rows are written when the status messages are updated.
				ContactManager.updateStatusMessages(context, updatedContacts);//Update message to show the sync status

				// Saved only after every step above has returned; an exception skips this line, so
				// the next run starts again from the old marker.
				setServerSyncMarker(account, newSyncState);
			}

		} 
		
		/*
		 * Catches all IOException, AuthenticationException, ParseException and JSONException and update the respective exception count
		 */
		catch (IOException e) 
		{
			// Each handler maps its failure onto the matching SyncResult counter, which the sync
			// framework reads when judging the run; nothing is rethrown.
			Log.d("SyncAdapter", ":IOException:" + e.getMessage());
			syncResult.stats.numIoExceptions++;
		} 
		catch (AuthenticationException e)
		{
			Log.d("SyncAdapter", ":AuthenticationException:" + e.getMessage());
			syncResult.stats.numAuthExceptions++;
		} 
		catch (ParseException e) 
		{
			Log.d("SyncAdapter", ":ParseException:" + e.getMessage());
			syncResult.stats.numParseExceptions++;
		} 
		catch (JSONException e) 
		{
			Log.d("SyncAdapter", ":JSONException:" + e.getMessage());
			// JSON errors are counted as parse errors, since SyncResult has no separate counter
			// for them.
			syncResult.stats.numParseExceptions++;
		} 											
	}

	/**
	 * This helper function fetches the lastSyncMarker from the AccountManger
	 * @param account :  Our application account
	 * @return Returns the stored SyncMarker, or 0 if none is stored.
	 */
	private long getServerSyncMarker(Account account) 
	{
		// getUserData returns null when nothing is stored under this key, which the isEmpty test
		// below turns into 0.
		String markerString = accountManager.getUserData(account, SYNC_MARKER_KEY);

		if (!TextUtils.isEmpty(markerString)) 
		{
			// Written by setServerSyncMarker through Long.toString, so for example 1523 is stored
			// as "1523" and parsed back as 1523.
			return Long.parseLong(markerString);
		}
		return 0;
	}

	/**
	 * This helper function set the lastSyncMarker to the AccountManager
	 * @param account : Our application account
	 */
	private void setServerSyncMarker(Account account, long marker) 
	{
		// Stored as text because AccountManager user data holds only strings.
		accountManager.setUserData(account, SYNC_MARKER_KEY, Long.toString(marker));
	}
	//This function queries the mobile contacts and returns a list of MobileContacts
	public List<MobileContacts> getListOfContacts(ContentResolver contentResolver,boolean isFrom)
	{
		// Walks every aggregated contact and, for each one, runs five more queries (website,
		// postal address, the two custom id and date rows, raw contacts), so the cost grows with
		// the number of contacts times these lookups.
		List<MobileContacts> contactList = new ArrayList<MobileContacts>();
		// A null projection and selection return every column of every aggregated contact.
		Cursor phones = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,null, null, null);
		if(phones !=null)
		{
			Log.d("count",""+phones.getCount());
			// An empty table is only logged; the loop below does nothing and an empty list is
			// returned.
			if(phones.getCount()==0)
			{
				Log.d("SyncAdapter","getListOfContacts: :No Contact Found");
			}
			while (phones.moveToNext())
			{
				String contactId =phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
				String phoneticName = phones.getString( phones.getColumnIndex(ContactsContract.Contacts.PHONETIC_NAME));
				// These defaults stay "" when a lookup finds no row, so callers see "" for a
				// missing website, address, server id or date.
				String website ="";
				String address = "";
				String velvizaContactId = "";
				String lastUpdateDate= "";
				
				String[] websiteParams = new String[] {String.valueOf(contactId), ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE};
				String where = ContactsContract.Data.CONTACT_ID + "= ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				// Only the first website row of the contact is kept.
				Cursor websiteCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,where, websiteParams, null);
				
				if(websiteCursor!=null)
				{
					if(websiteCursor.moveToNext())
					{												
						website= websiteCursor.getString( websiteCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
					}
					websiteCursor.close();
				}
				// Only the first postal row's formatted address is kept; contactId comes from the
				// numeric _ID column and is placed straight into the selection.
				Cursor addressCursor = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
				if(addressCursor !=null)
				{
					if(addressCursor.moveToNext())
					{
						address = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
					}
					addressCursor.close();
				}
				// Custom mimetype row whose data1 holds the server contact id, written by
				// addVelvizaContactId; "" here means the contact was never linked to a server
				// record.
				String[] hiddenParams = new String[] {String.valueOf(contactId), "vnd.android.cursor.item/velviza_id"};
				String hiddenWhere = ContactsContract.Data.CONTACT_ID + "= ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				Cursor hiddenCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,hiddenWhere, hiddenParams, null);
				if(hiddenCursor!=null)
				{
					if(hiddenCursor.moveToNext())
					{
						velvizaContactId= hiddenCursor.getString( hiddenCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA1));
					}
					hiddenCursor.close();
				}
				// Custom row holding the server's last update date, written by
				// addVelvizaLastUpdateDate and compared later with the server's date to decide
				// which side's data wins.
				String[] hiddenLastUpdateParams = new String[] {String.valueOf(contactId), "vnd.android.cursor.item/last_update_date"};
				String hiddenLastUpdateWhere = ContactsContract.Data.CONTACT_ID + "= ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				Cursor hiddenLastUpdateCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,hiddenLastUpdateWhere, hiddenLastUpdateParams, null);
				if(hiddenLastUpdateCursor!=null)
				{
					if(hiddenLastUpdateCursor.moveToNext())
					{
						lastUpdateDate= hiddenLastUpdateCursor.getString( hiddenLastUpdateCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA1));
					}
					hiddenLastUpdateCursor.close();
				}
				// Only the first raw contact of the aggregate is inspected, and its account type
				// decides which list, if any, the contact joins.
				Cursor sourceCursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.CONTACT_ID + " = " + contactId, null, null);
				if(sourceCursor !=null) 
				{
					if(sourceCursor.moveToNext())
					{
						String sourceId =sourceCursor.getString(sourceCursor.getColumnIndex("sourceid"));
						String accountType =sourceCursor.getString(sourceCursor.getColumnIndex("account_type"));
						String accountName =sourceCursor.getString(sourceCursor.getColumnIndex("account_name"));
						String rawContactId =sourceCursor.getString(sourceCursor.getColumnIndex("_id"));
						// With isFrom true, raw contacts of this app's account type are skipped,
						// and com.google raw contacts are taken only when sourceid is null. For
						// example, a com.google raw contact with a non-null sourceid is skipped,
						// one with a null sourceid is kept, and a raw contact from any other
						// account type is kept.
						if(!"com.velviza.velviza".equalsIgnoreCase(accountType) && isFrom &&
								(
										!"com.google".equalsIgnoreCase(accountType) || 
										("com.google".equalsIgnoreCase(accountType) && sourceId == null )))
						{			
							// getContactBundle supplies the names, phones, emails, company, notes
							// and birthday; the keys added here complete the values handed to the
							// MobileContacts constructor.
							Bundle dataBundle = getContactBundle(rawContactId);
							dataBundle.putString("phoneticName", phoneticName);
							dataBundle.putString("website",website);
							dataBundle.putString("address",address);
							dataBundle.putString("contactId", contactId);
							dataBundle.putString("velvizaContactId", velvizaContactId);
							dataBundle.putString("lastUpdateDate", lastUpdateDate);
							dataBundle.putString("deviceContactId",rawContactId);
							// Marks this entry as a device contact that is a candidate for upload
							// to the server.
							dataBundle.putBoolean("isFromMobile", true);
							MobileContacts mobileContacts = new MobileContacts(dataBundle);
							contactList.add(mobileContacts);
						}
						else if("com.velviza.velviza".equalsIgnoreCase(accountType) && !isFrom && 
								defaultConstants.getUserData().getEmployeeEmailid().equals(accountName))
						{
							// Only raw contacts whose account name equals the logged-in user's
							// email are taken; those of the same account type under another email
							// are left out.
							Bundle dataBundle = getContactBundle(rawContactId);
							dataBundle.putString("velvizaContactId", velvizaContactId);
							dataBundle.putString("website",website);
							dataBundle.putString("phoneticName", phoneticName);
							dataBundle.putString("address",address);
							dataBundle.putString("contactId", contactId);
							dataBundle.putString("deviceContactId",rawContactId);
							dataBundle.putString("lastUpdateDate", lastUpdateDate);
							dataBundle.putBoolean("isFromMobile", false);
							MobileContacts apptvoContacts = new MobileContacts(dataBundle);
							contactList.add(apptvoContacts);
						}
					}
					sourceCursor.close();
				}
			}
			// Closed after the loop; the per-contact cursors are closed inside it.
			phones.close();
		}
		return contactList;
	}
	/**
	 * A private class to query the ContactsContract.Data table directly
	 * The order of the fields in the array is important
	 */

	private static final class DataQuery 
	{
		/**
		 * Fixed projection so that data columns have known indexes. The generic data1, data2 and
		 * data3 columns change meaning with the mimetype, which is why several constants below
		 * share index 3 (data1), 4 (data2) and 5 (data3). Reordering this array shifts every index
		 * constant.
		 */
		private static final String[] PROJECTION = 
		{
			"_id",          // 0
			"sourceid",     // 1
			"mimetype",     // 2
			"data1",        // 3
			"data2",        // 4
			"data3",        // 5
			"data15",       // 6
			"data_sync1",   // 7
		};
		// Column index for the MIME type
		private static final int COLUMN_MIMETYPE = 2;
		// Column index for the Full name
		private static final int  COLUMN_FULL_NAME = 3;
		//GIVEN NAME
		private static final int  COLUMN_GIVEN_NAME= 4;
		//FAMILY NAME
		private static final int  COLUMN_FAMILY_NAME= 5;
		// Column index for the Nick NAME
		private static final int  COLUMN_NICK_NAME= 3;
		// Column index for the NOTES
		private static final int  COLUMN_NOTES= 3;
		//phone number
		private static final int  COLUMN_PHONE_NUMBER= 3;
		//PHONE type
		private static final int  COLUMN_PHONE_TYPE= 4;
		// Column index for the Organization Name
		private static final int COLUMN_COMPANY_NAME = 3;
		// Column index for the Email Address
		private static final int COLUMN_EMAIL_ADDRESS = 3;		
		// Column index for the Website name
		private static final int COLUMN_WEBSITE_NAME = 3;
		// Column index for DATA1
		private static final int COLUMN_DATA1 = 3;
		// Column index for DATA2
		private static final int COLUMN_DATA2 = 4;
		// Column index for DATA3
		private static final int COLUMN_DATA3 = 5;

		// The content URI for this table
		private static final Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;

		// Selection clause
		private static final String SELECTION = ContactsContract.Data.RAW_CONTACT_ID + "=?";
	}

	/*
	 * Below function returns the bundle object of single contact  
	 * The contacts is identified based on rawId returned from the function call
	 */
	private Bundle getContactBundle( String rawId)
	{
		/*
		 * Get all the data from ContactsContract.Data table for the specific rawID
		 */
		Cursor dataCommonCursor = contentResolver.query(DataQuery.CONTENT_URI,DataQuery.PROJECTION,ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{rawId}, null);
		/*
		 * Keep the first phone number and email of each type
		 */
		String firstName ="",lastName="",fullName="",mobilePhone ="",homeEmailId = "",bussinessPhone="",homePhone="",note = "",nickName ="",company = "",workEmailId = "",otherEmailId = "",otherPhone ="",faxPhone = "",birthDay="";
		// Returned empty when the query gives a null cursor; callers still add their own keys to
		// it.
		Bundle dataBundle = new Bundle();
		if(dataCommonCursor != null) 
		{
			try 
			{
				// Each row is one data item of the raw contact, and its mimetype decides how
				// columns 3 to 5 are read.
				while (dataCommonCursor.moveToNext()) 
				{
					//Gets the MimeType of the data row
					String mimeType = dataCommonCursor.getString(DataQuery.COLUMN_MIMETYPE);
					/*
					 * Retrieve the First, Last and Full name from the table
					 */
					if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) 
					{
						// For StructuredName rows data2 is the given name, data3 the family name
						// and data1 the display name; a later name row overwrites earlier values.
						firstName=dataCommonCursor.getString(DataQuery.COLUMN_GIVEN_NAME);
						lastName = dataCommonCursor.getString(DataQuery.COLUMN_FAMILY_NAME);
						fullName=dataCommonCursor.getString(DataQuery.COLUMN_FULL_NAME);

					}
					/*
					 * Retrieve all the Phone numbers from the table
					 */
					else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) 
					{
						// For Phone rows data2 is the type and data1 the number; only the first
						// number of each of the five handled types is kept, and numbers of other
						// types are ignored.
						int phonetype=dataCommonCursor.getInt(DataQuery.COLUMN_PHONE_TYPE);

						if (phonetype == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) 
						{
							// For example, mobile rows "111" then "222" leave mobilePhone as
							// "111".
							if("".equals(mobilePhone)){
								mobilePhone =dataCommonCursor.getString(DataQuery.COLUMN_PHONE_NUMBER);//mobile phone
							}
						}
						else if (phonetype == ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
						{
							if("".equals(homePhone)){
								homePhone =dataCommonCursor.getString(DataQuery.COLUMN_PHONE_NUMBER); //Home phone
							}
						}
						else if (phonetype == ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
						{
							if("".equals(bussinessPhone)){
								bussinessPhone =dataCommonCursor.getString(DataQuery.COLUMN_PHONE_NUMBER);//Work phone
							}
						}
						else if (phonetype == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)
						{
							if("".equals(otherPhone)){
								otherPhone = dataCommonCursor.getString(DataQuery.COLUMN_PHONE_NUMBER);//other phone
							}
						}
						else if (phonetype == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) 
						{
							if("".equals(faxPhone)){
								faxPhone = dataCommonCursor.getString(DataQuery.COLUMN_PHONE_NUMBER);//fax phone
							}
						}
					}/*
					 * Retrieve all the Emails from the table
					 */
					else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) 
					{
						// Email rows use the same layout (data2 type, data1 address), so the
						// phone-named indexes read the right columns here.
						int emailType=dataCommonCursor.getInt(DataQuery.COLUMN_PHONE_TYPE);
						if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME)
						{
							if("".equals(homeEmailId)){
								homeEmailId= dataCommonCursor.getString(DataQuery.COLUMN_PHONE_NUMBER);//home email
							}
						}
						else if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
						{
							if("".equals(otherEmailId)){
								otherEmailId = dataCommonCursor.getString(DataQuery.COLUMN_PHONE_NUMBER);//other email
							}
						}
						else if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) 
						{
							if("".equals(workEmailId)){
								workEmailId = dataCommonCursor.getString(DataQuery.COLUMN_PHONE_NUMBER);//work email
							}
						}
					}
					/*
					 * Retrieve the Nick Name
					 */
					else if (mimeType.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) 
					{
						// Unlike phones and emails, a later nickname row replaces an earlier one.
						nickName=dataCommonCursor.getString(DataQuery.COLUMN_NICK_NAME);
					}/*
					 * Retrieve the Notes
					 */
					else if (mimeType.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) 
					{
						// A later note row replaces an earlier one.
						note=dataCommonCursor.getString(DataQuery.COLUMN_NOTES);
					}/*
					 * Retrieve the company name
					 */
					else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
					{
						if("".equals(company)){
							// Only the first organization row's data1, the company name, is kept.
							company = dataCommonCursor.getString(DataQuery.COLUMN_COMPANY_NAME);
						}
					}
					/*
					 * Retrieve the Day of Birth
					 */
					else if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
					{
						// For Event rows data2 is the event type; only the birthday type is taken,
						// and its data1 date string is converted below from yyyy-MM-dd.
						if(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY == dataCommonCursor.getInt(DataQuery.COLUMN_PHONE_TYPE))
						{
							birthDay =dataCommonCursor.getString(DataQuery.COLUMN_DATA1);
						}
					}					

				}            
			} 
			finally
			{
				// The finally block closes the cursor even when reading a column throws.
				dataCommonCursor.close();
			}
			// Each value is stored only when it is neither null nor the text "null"; "" is still
			// stored, so a phone that was never found appears as "" rather than being absent.
			if(fullName!=null && !"null".equals(fullName)){
				dataBundle.putString("fullName", fullName);
			}
			if(lastName!=null && !"null".equals(lastName)){
				dataBundle.putString("lastName", lastName);
			}
			if(firstName!=null && !"null".equals(firstName)){
				dataBundle.putString("firstName", firstName);
			}
			if(mobilePhone!=null && !"null".equals(mobilePhone))
			{
				dataBundle.putString("cellPhone", mobilePhone);
			}
			if(bussinessPhone!=null && !"null".equals(bussinessPhone))
			{
				dataBundle.putString("officePhone", bussinessPhone);
			}
			if(homePhone!=null && !"null".equals(homePhone))
			{
				dataBundle.putString("homePhone", homePhone);
			}
			if(homeEmailId!=null && !"null".equals(homeEmailId))
			{
				// The home email is stored under the plain key "email".
				dataBundle.putString("email", homeEmailId);
			}
			if(note != null && !"null".equals(note))
			{
				dataBundle.putString("notes", note);
			}
			if(company != null && !"null".equals(company))
			{
				dataBundle.putString("company", company);
			}

			if(nickName!=null && !"null".equals(nickName))
			{
				dataBundle.putString("nickName", nickName);
			}
			if(otherPhone!=null && !"null".equals(otherPhone))
			{
				dataBundle.putString("otherPhone",otherPhone);
			}
			if(faxPhone!=null && !"null".equals(faxPhone))
			{
				dataBundle.putString("faxPhone",faxPhone);
			}
			if(otherEmailId!=null && !"null".equals(otherEmailId))
			{
				dataBundle.putString("otherEmail",otherEmailId);
			}
			if(workEmailId != null && !"null".equals(workEmailId))
			{
				dataBundle.putString("workEmail", workEmailId);
			}
			// Birthday uses a different test: an empty value is skipped, but the text "null" would
			// still be passed to the conversion.
			if(birthDay!=null && !"".equals(birthDay))
			{
				// Converts from yyyy-MM-dd to the logged-in user's date format before storing.
				String date=AppUtil.getDateFormat(birthDay, "yyyy-MM-dd", defaultConstants.getUserData().getDateFormat());
				dataBundle.putString("birthDay",date);
			}	
		}
		return dataBundle;
	}
	private void deleteContactByGroupId(ContentResolver contentResolver ,List<ContactHelper> updatedContacts) 
	{
		// Scans every aggregated contact and looks at its first raw contact. When that raw contact
		// is of this app's account type and owned by the logged-in user, the contact is deleted
		// unless a server entry has a serverContactId equal to the raw contact's sourceid.
		Cursor contactsCursor=null;	
		try { 	     
			contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,null, null, null);

			if(contactsCursor !=null)
			{
				while (contactsCursor.moveToNext())
				{ 
					boolean isPresent= false;
					String contactId =contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor sourceCursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.CONTACT_ID + " = " + contactId, null, null);
					if(sourceCursor != null && sourceCursor.moveToNext()) 
					{
						// For raw contacts of this account, sourceid is compared as text with
						// String.valueOf(serverId), so server id 42 matches "42" but not "042".
						String sourceId =sourceCursor.getString(sourceCursor.getColumnIndex("sourceid"));
						String accountType =sourceCursor.getString(sourceCursor.getColumnIndex("account_type"));
						String accountName =sourceCursor.getString(sourceCursor.getColumnIndex("account_name"));
						
						if("com.velviza.velviza".equalsIgnoreCase(accountType) && accountName.equals(defaultConstants.getUserData().getEmployeeEmailid()))
						{
							for(ContactHelper c :updatedContacts)
							{
								long serverId =c.getServerContactId();
								if(sourceId.equals(String.valueOf(serverId)))
								{
									// Marks the matching server entry as not deleted; this changes
									// the list that is later passed to createUpdateVelvizaMobile
									// and ContactManager.updateStatusMessages.
									c.setIsDeleted(false);
									isPresent= true;
									break;
								}										
							}
							if(!isPresent)
							{
								
								ArrayList<ContentProviderOperation> ops = 
										new ArrayList<ContentProviderOperation>();
								// Deletes every raw contact under this aggregate id as a
								// one-operation batch.
								ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
										.withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{contactId})
										.build());
								try {

									// Applied per contact, so a failure for one contact is logged
									// and the scan goes on to the next.
									contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
									ops.clear();

								} catch (Exception e) {
									Log.d("SyncAdapter","deleteContactByGroupId: "+e.getMessage());
								} 
							}							
						}
						sourceCursor.close();				
					}
				}
			}
		} finally
		{
			// Closes the outer cursor even if a query inside the loop throws.
			if(contactsCursor != null)
			{
				contactsCursor.close();
			}				
		}		
	}
	//This function stores the velviza Id on the device contact, updating it if it is already there
	private void addVelvizaContactId(ContentResolver contentResolver , String value, String id)
	{
		// Works as an upsert: it first updates the existing velviza_id row of this raw contact and
		// inserts a new row when zero rows changed. The first call after a create inserts; later
		// calls update. Any exception is only logged, so the caller cannot tell that it failed.
		try
		{
			ContentValues mAccuracyCv;
			//update values
			mAccuracyCv = new ContentValues();
			mAccuracyCv.put(ContactsContract.CommonDataKinds.Website.DATA1,value);
			// The raw contact id is placed straight into the selection; callers pass the device
			// raw contact id read from the _id column.
			int i = contentResolver.update(ContactsContract.Data.CONTENT_URI, mAccuracyCv,  "raw_contact_id=" + id +" AND "+ContactsContract.Data.MIMETYPE + "= 'vnd.android.cursor.item/velviza_id'", null);
			if(i == 0)
			{
				mAccuracyCv = new ContentValues();
				mAccuracyCv.put(ContactsContract.Data.RAW_CONTACT_ID, id);
				mAccuracyCv.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/velviza_id");
				mAccuracyCv.put(ContactsContract.Data.DATA1,value);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, mAccuracyCv);
			}
			else
			{
				Log.d("SyncAdapter","data updated");
			}
		}
		catch(Exception e){
			Log.v("SyncAdapter", "failed");
		}
	}
	//This function stores the velviza last update date on the device contact, updating it if it is already there
	private void addVelvizaLastUpdateDate(ContentResolver contentResolver , String value, String id)
	{
		// Same upsert as addVelvizaContactId for the last update date row, so while all writes go
		// through here each raw contact keeps a single such row.
		try
		{
			ContentValues mAccuracyCv;
			//update values
			mAccuracyCv = new ContentValues();
			mAccuracyCv.put(ContactsContract.CommonDataKinds.Website.DATA1,value);
			int i = contentResolver.update(ContactsContract.Data.CONTENT_URI, mAccuracyCv,  "raw_contact_id=" + id +" AND "+ContactsContract.Data.MIMETYPE + "= 'vnd.android.cursor.item/last_update_date'", null);
			if(i == 0)
			{
				mAccuracyCv = new ContentValues();
				mAccuracyCv.put(ContactsContract.Data.RAW_CONTACT_ID, id);
				mAccuracyCv.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/last_update_date");
				mAccuracyCv.put(ContactsContract.Data.DATA1,value);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, mAccuracyCv);
			}
			else
			{
				Log.d("SyncAdapter","data updated");
			}
		}
		catch(Exception e){
			Log.v("SyncAdapter", "failed");
		}
	}
	/**
	 * 
	 * @param contactHelpers 
	 * contactHelpers - list of the contacts fetched from the server
	 * The actual sync logic exists in this method and it renders the result to the Batch operation using the BatchOperation class
	 * Check the Android record to see if it exists in mobile or not
	 * If it does, check if it in Sync within Velviza or override whatever is there. 
	 * Else create it in the device 
	 * @return the value of the last sync marker.
	 */
	private long createUpdateVelvizaMobile(List<ContactHelper> contactHelpers,String accountName, ContentResolver resolver, long groupId, long lastSyncMarker, Context context,List<MobileContacts> phoneContactList,List<MobileContacts> velvizaContactList)
	{
		// One batch is shared by both phases; it is flushed each time it reaches 50 operations and
		// once more at the end.
		BatchOperation batchOperation = new BatchOperation(resolver);
		// Starts from the stored marker so that the result never goes below it.
		long currentSyncMarker = lastSyncMarker;
		for(ContactHelper contactHelper: contactHelpers)
		{
			String velvizaContactId = String.valueOf(contactHelper.getServerContactId());
			String[] hiddenParams = new String[] {String.valueOf(velvizaContactId), "vnd.android.cursor.item/velviza_id"};
			String hiddenWhere = ContactsContract.Data.DATA1 + "= ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			// Searches the data rows of all raw contacts for a velviza_id row holding this server
			// id, to tell whether the server contact already exists on the device.
			Cursor hiddenCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,hiddenWhere, hiddenParams, null);
			if(hiddenCursor!=null && hiddenCursor.moveToNext())
			{
				// The device raw contact for this server id comes from
				// ContactManager.lookupRawContact, called with the numeric server id.
				long rawContactId = ContactManager.lookupRawContact(resolver,Long.parseLong(velvizaContactId));
				// Takes the stored date from the owned-contact list; when there is no entry for
				// this id, the contact is left unchanged.
				MobileContacts mobileContacts = getSpecificMobileContactFromList(velvizaContactList,velvizaContactId);
				if(mobileContacts !=null)
				{
					String mobileLastUpdateDate = mobileContacts.getLastUpdateDate();
					String velvizaLastUpdateDate = contactHelper.getLastUpdateDate();
					// Any difference between the two date strings makes the server copy overwrite
					// the device copy; equal strings skip the update.
					if(!mobileLastUpdateDate.equals(velvizaLastUpdateDate))
					{
						ContactManager.updateContact(context,resolver, contactHelper, false,true,rawContactId,batchOperation);
					}
				}
				hiddenCursor.close();
			}
			else
			{
				// No linked row was found, so a new device contact is queued in the group looked
				// up by onPerformSync.
				ContactManager.addContact(context, accountName,contactHelper, groupId, true,batchOperation);
				if(hiddenCursor != null)
				{
					hiddenCursor.close();
				}
			}			
			// Keeps the highest sync state; for example, a marker of 100 with contact states 90,
			// 150 and 120 ends as 150.
			if (contactHelper.getSyncState() > currentSyncMarker)
			{
				currentSyncMarker = contactHelper.getSyncState();
			}			
			// Checked after each contact, so a flushed batch can go past 50 by the operations that
			// one contact added.
			if (batchOperation.size() >= 50) 
			{
				batchOperation.execute();
			}
		}
		/*
		 * Process the MobileContact 
		 */
		if(ConfigHelper.hasManagePrivilege(AppConstants.OBJECT_CONTACTS))

		{
			// The upload phase runs only when the user has manage privilege on contacts; without
			// it, device-only contacts are never sent to the server.
			for(MobileContacts mobileContacts: phoneContactList)
			{

				String velvizaContactId = mobileContacts.getVelvizaContactId();
				// True when no server contact shares any phone number or email with this device
				// contact.
				boolean isNotExistsEmailPhone =checkVelvizaMobilePhoneEmail(contactHelpers,mobileContacts); //check email and phone number
				String contactId = mobileContacts.getContactId();
				// The decisions work as follows. With no server id and no overlap, the contact is
				// created on the server; with no server id but an overlap, it is skipped. With a
				// server id missing from the server list and no overlap, it is created. With a
				// server id present on the server, equal dates push the device data up and
				// different dates rewrite the device from the server.
				if("".equals(velvizaContactId) && isNotExistsEmailPhone)
				{
					//create a contact in velviza			
					velvizaJsonFormation(mobileContacts,"Create");

				}

				else if(!"".equals(velvizaContactId))
				{
					boolean isPresent = isPresentInVelviza(contactHelpers,velvizaContactId);					
					if(!isPresent && isNotExistsEmailPhone )
					{
						//create a contact in velviza					
						velvizaJsonFormation(mobileContacts,"Create");

					}
					else
					{
						// Returns null when the id is not in the server list, which happens here
						// when it overlaps by phone or email; then nothing is done.
						ContactHelper helperData = getSpecificVelvizaContactFromList(contactHelpers,velvizaContactId);
						if(helperData != null)
						{

							String velvizaLastUpdateDate = helperData.getLastUpdateDate();
							String mobileLastUpdateDate = mobileContacts.getLastUpdateDate();
							// The first raw contact of the aggregate, or 0 when it has none.
							long rawContactId = getRawContactId(contactId,resolver);
							// Equal dates send the device values to the server as an update;
							// different dates queue the server values into the device batch.
							if(velvizaLastUpdateDate.equals(mobileLastUpdateDate))
							{
								velvizaJsonFormation(mobileContacts,"Update");
							}							
							else
							{
								ContactManager.updateContact(context,resolver, helperData, false,true,rawContactId,batchOperation);
							}
						}
					}
				}	

			}
		}
		// Flushes the remaining device operations; the server calls above were already sent one by
		// one as they were made.
		batchOperation.execute();
		return currentSyncMarker;
	}
	/**
	 * Linear scan that returns true at the first server contact whose numeric id matches.
	 */
	private boolean isPresentInVelviza(List<ContactHelper> contactHelpers,String velvizaId) {
		boolean isPresent = false;
		for(ContactHelper contactHelper: contactHelpers){
			// velvizaId must be a decimal number; otherwise parseLong throws
			// NumberFormatException.
			if(contactHelper.getServerContactId() == Long.parseLong(velvizaId))
			{
				isPresent = true;
				break;
			}	
		}
		return isPresent;
	}
	/**
	 * Returns the first server contact whose id matches, or null when none does.
	 */
	private ContactHelper getSpecificVelvizaContactFromList(List<ContactHelper> contactHelpers,String velvizaId) {
		ContactHelper helperData= null;
		for(ContactHelper contactHelper: contactHelpers){
			if(contactHelper.getServerContactId() == Long.parseLong(velvizaId))
			{
				helperData= contactHelper;
				break;
			}	
		}
		return helperData;
	}
	/**
	 * Compares the ids as strings; unlinked contacts hold "", so they never match a numeric id.
	 */
	private MobileContacts getSpecificMobileContactFromList(List<MobileContacts> mobileContactList ,String velvizaId) {
		MobileContacts helperData= null;
		for(MobileContacts mobileContact: mobileContactList){
			if(mobileContact.getVelvizaContactId().equals(velvizaId))
			{
				helperData= mobileContact;
				break;
			}	
		}
		return helperData;
	}
	/**
	 * Returns the _id of the first raw contact under this aggregate, read as an int, or 0 when
	 * there is none.
	 */
	private static int getRawContactId(String contactId,ContentResolver contentResolver )
	{

		String[] projection = new String[] {
				ContactsContract.RawContacts._ID };

		String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
		String[] selectionArgs = new String[] { contactId };
		Cursor c = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);

		int rawContactId=0;
		if(c!=null && c.moveToFirst())
		{
			rawContactId = c.getInt(c.getColumnIndex(ContactsContract.RawContacts._ID));
			c.close();

		}
		return rawContactId;
	}
	/*
	 * Builds the contact JSON from a mobile contact and
	 * creates or updates the contact in velviza depending on isFrom ("Create" or "Update")
	 */
	private void velvizaJsonFormation(MobileContacts mobileContacts,String isFrom){

		// Values come from the MobileContacts entry built in getListOfContacts from
		// getContactBundle and the extra lookups.
		String lastName =mobileContacts.getLastName();
		String firstName =mobileContacts.getFirstName();
		String phoneNumber = mobileContacts.getMobileNumber();
		String homeNumber  =mobileContacts.getHomePhone() ;

		String businessPhone = mobileContacts.getWorkPhone();
		String nickName =mobileContacts.getNickName(); 
		String note =mobileContacts.getNote();
		String website =mobileContacts.getWebsite();
		String address=mobileContacts.getAddress();
		String phoneticName=mobileContacts.getPhoneticName();
		String homeEmailAddress =mobileContacts.getHomeEmailId();
		String company= mobileContacts.getCompany();
		String otherPhone = mobileContacts.getOtherPhone();
		String faxPhone = mobileContacts.getFaxPhone();
		String otherEmailAddress = mobileContacts.getOtherEmail();
		String workEmailAddress = mobileContacts.getWorkEmail();
		String velvizaContactId = mobileContacts.getVelvizaContactId();
		String birthDay= mobileContacts.getBirthDay();
		String deviceContactId = mobileContacts.getDeviceContactId();

		// Builds the payload: phone and email arrays of typed objects, an address array, and flat
		// name and detail fields.
		JSONObject contactData = new JSONObject();	
		JSONArray phoneNumbers = new JSONArray();
		JSONArray emailAddresses = new JSONArray();
		JSONArray addresses = new JSONArray();

		JSONObject mobilePhoneObject = new JSONObject();
		JSONObject homePhoneObject = new JSONObject();
		JSONObject businessPhoneObject = new JSONObject();
		JSONObject  otherPhoneObject= new JSONObject();
		JSONObject  faxPhoneObject = new JSONObject();
		JSONObject otherEmailObject = new JSONObject();
		JSONObject workEmailObject = new JSONObject();
		JSONObject  addressObject = new JSONObject();
		JSONObject homeEmailObject = new JSONObject();

		// The first phone and the first email present get a fixed id; later ones get that id plus
		// "_" and a random number.
		boolean isFirstPhone = true ,isFirstEmail = true;
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// Home phone reuses this number, while business, other and fax each draw a new one.
		String randomNumber = commonUtil.getRandomNumber(); 
		String phone_id = "contact_phone_input";
		String email_id = "cont_email_input";
		try {
			if(phoneNumber !=null && !"".equals(phoneNumber))
			{
				
				mobilePhoneObject.put("phoneNumber",phoneNumber);
				mobilePhoneObject.put("phoneType", "Mobile");
				mobilePhoneObject.put("phoneTypeCode", "PHONE_MOBILE");
				// Mobile is checked first, so when present it always takes the plain id.
				if(isFirstPhone)
				{
					mobilePhoneObject.put("id",phone_id);
					isFirstPhone = false;
				}
				phoneNumbers.put(mobilePhoneObject);
			}
			if(homeNumber!=null && !"".equals(homeNumber))
			{
				
				homePhoneObject.put("phoneNumber",homeNumber);
				homePhoneObject.put("phoneType", "Home");
				homePhoneObject.put("phoneTypeCode", "PHONE_HOME");
				// For example, with only home and fax present, home gets "contact_phone_input" and
				// fax gets "contact_phone_input_" followed by a fresh random number.
				if(isFirstPhone)
				{
					homePhoneObject.put("id",phone_id);
					isFirstPhone = false;
				}
				else{
					homePhoneObject.put("id",(phone_id+"_"+randomNumber));
				}
				phoneNumbers.put(homePhoneObject);
			}
			if(businessPhone!=null && !"".equals(businessPhone))
			{
				randomNumber  = commonUtil.getRandomNumber();
				businessPhoneObject.put("phoneNumber",businessPhone);
				businessPhoneObject.put("phoneType", "Business");
				businessPhoneObject.put("phoneTypeCode", "PHONE_BUSINESS");
				if(isFirstPhone)
				{
					businessPhoneObject.put("id",phone_id);
					isFirstPhone = false;
				}
				else
				{
					businessPhoneObject.put("id",(phone_id+"_"+randomNumber));
				}
				phoneNumbers.put(businessPhoneObject);
			}
			if(otherPhone!=null && !"".equals(otherPhone))
			{
				randomNumber  = commonUtil.getRandomNumber();
				otherPhoneObject.put("phoneNumber",otherPhone);
				otherPhoneObject.put("phoneType", "Other");
				otherPhoneObject.put("phoneTypeCode", "PHONE_OTHER");
				if(isFirstPhone)
				{
					otherPhoneObject.put("id",phone_id);
					isFirstPhone = false;
				}
				else{
					otherPhoneObject.put("id",(phone_id+"_"+randomNumber));
				}	
				phoneNumbers.put(otherPhoneObject);
			}
			// Fax is the last phone handled, so isFirstPhone is not needed after this block.
			if(faxPhone!=null && !"".equals(faxPhone))
			{
				randomNumber  = commonUtil.getRandomNumber();
				faxPhoneObject.put("phoneNumber",faxPhone);
				faxPhoneObject.put("phoneType", "Fax");
				faxPhoneObject.put("phoneTypeCode", "FAX");
				if(isFirstPhone)
				{
					faxPhoneObject.put("id",phone_id);
				}
				else{
					faxPhoneObject.put("id",(phone_id+"_"+randomNumber));
				}
				phoneNumbers.put(faxPhoneObject);
			}
			if(address!=null && !"".equals(address))
			{
				// A single address is sent with type code "1", labelled as billing, and the whole
				// formatted address goes into addressLine1.
				addressObject.put("addressAttributeId","address_section_attr_id");
				addressObject.put("addressTypeCode","1");
				addressObject.put("addressType","Billing Address");
				addressObject.put("addressLine1",address);
				addresses.put(addressObject);
			}
			if(homeEmailAddress!=null && !"".equals(homeEmailAddress))
			{
				homeEmailObject.put("emailAddress",homeEmailAddress);
				homeEmailObject.put("emailType", "Home");
				homeEmailObject.put("emailTypeCode", "HOME");
				if(isFirstEmail)
				{
					homeEmailObject.put("id",email_id);
					isFirstEmail = false;
				}			
				emailAddresses.put(homeEmailObject);
			}
			if(workEmailAddress!=null && !"".equals(workEmailAddress))
			{
				workEmailObject.put("emailAddress",workEmailAddress);
				workEmailObject.put("emailType", "Business");
				workEmailObject.put("emailTypeCode", "BUSINESS");
				if(isFirstEmail)
				{
					workEmailObject.put("id",email_id);
					isFirstEmail = false;
				}
				else{
					// Work email reuses whichever random number was drawn last above.
					workEmailObject.put("id",(email_id+"_"+randomNumber));
				}

				emailAddresses.put(workEmailObject);
			}
			if(otherEmailAddress!=null && !"".equals(otherEmailAddress))
			{
				randomNumber  = commonUtil.getRandomNumber();
				otherEmailObject.put("emailAddress",otherEmailAddress);
				otherEmailObject.put("emailType", "Other");
				otherEmailObject.put("emailTypeCode", "OTHER");
				if(isFirstEmail)
				{
					otherEmailObject.put("id",email_id);
				}
				else
				{
					otherEmailObject.put("id",(email_id+"_"+randomNumber));
				}
				emailAddresses.put(otherEmailObject);
			}
		} catch (JSONException e) {
			// On error the phone and email arrays keep whatever was added before the failed put,
			// and the request below still goes ahead.
			Log.d("SyncAdapter","::createContactFromMobile:"+e.getMessage());
		}
		try {
			contactData.put("phoneNumbers",phoneNumbers);
			contactData.put("emailAddresses",emailAddresses);
			// A missing last name is replaced with "Contact", so first name "Ann" with no last
			// name is sent as "Ann Contact".
			if("".equals(lastName) ||  "null".equals(lastName) || lastName == null )
			{
				contactData.put("firstName",firstName);
				contactData.put("lastName","Contact");

			}
			else
			{
				contactData.put("firstName",firstName);
				contactData.put("lastName",lastName);
			}

			// In org.json, putting a null value removes the key, so null fields are left out while
			// "" is sent as an empty string.
			contactData.put("description",note);
			contactData.put("nickName",nickName); 
			contactData.put("website",website); 
			contactData.put("phoneticName",phoneticName); 
			contactData.put("addresses",addresses); 
			// The device company name is sent in the jobTitle field.
			contactData.put("jobTitle",company); 
			contactData.put("dateOfBirth",birthDay); 

			ConnectionList params = new ConnectionList(); 
			// The session key is the only parameter added here; the create and update methods
			// append the rest.
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

			// Any other isFrom value builds the JSON but sends no request.
			if("Create".equals(isFrom))
			{
				createVelvizaContact(context,contactData,params,deviceContactId);
			}
			else if("Update".equals(isFrom)){
				updateVelvizaContact(context,contactData,params,velvizaContactId,deviceContactId);

			}
		} catch (JSONException e) 
		{
			Log.d("SyncAdapter","::createContactFromMobile::"+e.getMessage());
		}
	}
	private void createVelvizaContact(Context context,JSONObject contactData, ConnectionList params,String deviceContactId)
	{
		try
		{
			// Posts a save request; on success it links the device raw contact to the new server
			// record.
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			// New server contacts are assigned to the logged-in employee.
			contactData.put("assigneeObjectRefId", defaultConstants.getUserData().getEmployeeId());
			contactData.put("assigneeObjectRefName", defaultConstants.getUserData().getEmployeeName());
			contactData.put("assigneeObjectId", AppConstants.OBJECT_EMPLOYEE);
			ContactsHelper contactsHelper=new ContactsHelper(context);
			List<DropDown> contactHelperList =contactsHelper.getContactTypeEnabledList();
			// The first enabled contact type is used; when there is none, the type fields are left
			// out.
			if(contactHelperList != null && contactHelperList.size()>0)
			{
				DropDown dropDown =contactHelperList.get(0);
				contactData.put("contactType",dropDown.getId());
				contactData.put("contactTypeName", dropDown.getName());
			}

			httpRequest.setUrl("https://api2.velviza.com/app/dao/v6/contacts?a=save&ac=contacts");
			// The JSON travels as a form parameter named contactData, next to the session key.
			params.add(new VelvizaNameValuePair("contactData", contactData.toString()));
			httpRequest.setParam(params);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			Bundle bundle= HTTPHandler.execute(httpRequest);
			String data = bundle.getString("data", null);
			// Only code 200 counts; any other code leaves the device contact unlinked, so the next
			// sync reaches it again through the no-id branch.
			if(bundle.getInt("response_code",0)==200)
			{
				JSONObject valueObject = new JSONObject(data);
				valueObject = valueObject.optJSONObject("contact");
				if(valueObject !=null)
				{
					String newContactId = valueObject.optString("contactId");
					String lastUpdateDate =valueObject.optString("lastUpdateDate");
					// Both rows are written on the device raw contact; getListOfContacts and
					// createUpdateVelvizaMobile read them on later runs to link the two sides.
					addVelvizaContactId(contentResolver,newContactId,deviceContactId);
					addVelvizaLastUpdateDate(contentResolver,lastUpdateDate,deviceContactId);
				}
			}
		}
		catch (JSONException e) 
		{
			Log.d("SyncAdapter","createVelvizaContact: "+e.getMessage());
		}	
	}
	//Json Formation to Update in to the velviza from android
	private void updateVelvizaContact(Context context,JSONObject contactData, ConnectionList params,String contactId,String deviceContactId) {
		try {

					HttpRequest httpRequest = new HttpRequest();
					httpRequest.setContext(context);
					
							// Names are taken before the extra keys are added, so attributeName
							// lists only the fields built in velvizaJsonFormation.
							JSONArray attributeNames = contactData.names();
							// Cached server JSON keyed by server contact id; when no entry exists,
							// no request is made.
							String contactValue = VelvizaContacts.groupOfVelvizaContact.get(contactId);
							if(contactValue != null && !"".equals(contactValue))
							{
								JSONObject contactObject = new JSONObject(contactValue);
								// Keeps the assignee already set on the server rather than the
								// current user.
								contactData.put("assigneeObjectRefId", contactObject.optString("assigneeObjectRefId"));
								contactData.put("assigneeObjectRefName", contactObject.optString("assigneeObjectRefName"));
								contactData.put("assigneeObjectId", contactObject.optString("assigneeObjectId"));
								// The server's current phone and email arrays are sent as remove
								// lists, and with the delete flags set true the device values
								// replace them.
								contactData.put("removePhoneNumbers", contactObject.optJSONArray("phoneNumbers"));
								contactData.put("removeEmailAddresses", contactObject.optJSONArray("emailAddresses"));
								JSONArray customAttributeArray = new JSONArray();
								contactData.put("customAttributes", customAttributeArray);
								contactData.optJSONArray("addresses");
								params.add(new VelvizaNameValuePair("contactData", contactData.toString()));
								params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(true)));
								params.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(true)));
								params.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(true)));
								params.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(true)));
								params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(true)));
								params.add(new VelvizaNameValuePair("isAddressDelete", ""));
								params.add(new VelvizaNameValuePair("isCustomAttributesUpdate",""));
								params.add(new VelvizaNameValuePair("isNewCustomer", ""));
								params.add(new VelvizaNameValuePair("contactId", contactId));
								params.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
								params.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CONTACTS.toString()));
								httpRequest.setUrl("https://api2.velviza.com/app/dao/v6/contacts?a=update&ac=contacts");
								httpRequest.setParam(params);
								httpRequest.setHttpRequestType(HttpRequestType.POST);
								// Sent as a POST to the update endpoint, with the server contact
								// id in the contactId parameter.
								Bundle bundle= HTTPHandler.execute(httpRequest);
								String data = bundle.getString("data", null);
								if(bundle.getInt("response_code",0)==200)
								{
									JSONObject valueObject = new JSONObject(data);
									valueObject = valueObject.optJSONObject("contact");
									// The new server date is stored on the device, so the next
									// comparison finds equal dates unless one side changes.
									String lastUpdateDate = valueObject.optString("lastUpdateDate");
									addVelvizaLastUpdateDate(contentResolver,lastUpdateDate,deviceContactId);
								}	
							}								
		}
		catch (JSONException e) {
			Log.d("SyncAdapter","updateVelvizaContact: "+e.getMessage());
		}

	}
	
	/*
	 * This function is to check the MobileContacts phone number and emails is matching with already existing contacts in velviza.
	 */
	private boolean checkVelvizaMobilePhoneEmail(List<ContactHelper> contactHelpersList,MobileContacts mobileContacts)
	{
		// Stays true when no server contact shares a value; the loop stops at the first server
		// contact that matches any device phone or email.
		boolean flag =true;
		int i =0;
		while(i<contactHelpersList.size())
		{
			ContactHelper contactHelper = contactHelpersList.get(i);
			// Server numbers are normalized by getListPhone, while the device values are used as
			// read; for example, a server "(555) 123-4567" becomes "5551234567" and matches a
			// device number stored exactly as "5551234567".
			List<String> phoneList = getListPhone(contactHelper);
			List<String> emailList = getListEmail(contactHelper);
			if(phoneList.contains(mobileContacts.getHomePhone()) || 
					phoneList.contains(mobileContacts.getWorkPhone())||
					phoneList.contains(mobileContacts.getMobileNumber()) ||
					phoneList.contains(mobileContacts.getFaxPhone())||
					phoneList.contains(mobileContacts.getOtherPhone())||
					emailList.contains(mobileContacts.getHomeEmailId())||
					emailList.contains(mobileContacts.getOtherEmail())||
					emailList.contains(mobileContacts.getWorkEmail()))
			{
				flag= false;
				break;
			}
			i++;
		}
		return flag;
	}
	private List<String> getListPhone( ContactHelper contactHelper){
		List<String> phone = new ArrayList<String>();
		String phoneNumer = "";
		if(checkValidValue(contactHelper.getHomePhone()))
		{
			// Removes parentheses, whitespace and hyphens, so "(555) 123-4567" becomes
			// "5551234567".
			phoneNumer = contactHelper.getHomePhone().replaceAll("[()\\s-]+", "").trim();
			phone.add(phoneNumer);							
		}
		if(checkValidValue(contactHelper.getCellPhone()))
		{
			phoneNumer = contactHelper.getCellPhone().replaceAll("[()\\s-]+", "").trim();
			phone.add(phoneNumer);			
		}
		if(checkValidValue(contactHelper.getOfficePhone()))
		{
			phoneNumer = contactHelper.getOfficePhone().replaceAll("[()\\s-]+", "").trim();
			phone.add(phoneNumer);

		}
		if(checkValidValue(contactHelper.getFaxPhone()))
		{
			phoneNumer = contactHelper.getFaxPhone().replaceAll("[()\\s-]+", "").trim();
			phone.add(phoneNumer);

		}
		if(checkValidValue(contactHelper.getOtherPhone()))
		{
			phoneNumer = contactHelper.getOtherPhone().replaceAll("[()\\s-]+", "").trim();
			phone.add(phoneNumer);

		}
		return phone;
	}
	private List<String> getListEmail( ContactHelper contactHelper)
	{
		List<String> email = new ArrayList<String>();
		// Emails are kept unchanged, so matching is exact and case-sensitive through
		// List.contains.
		if(checkValidValue(contactHelper.getHomeEmail()))
		{
			email.add(contactHelper.getHomeEmail());			
		}
		if(checkValidValue(contactHelper.getOtherEmail()))
		{
			email.add(contactHelper.getOtherEmail());	
		}
		if(checkValidValue(contactHelper.getWorkEmail()))
		{
			email.add(contactHelper.getWorkEmail());	
		}	
		return email;
	}
	private boolean checkValidValue(String value){
		// Treats null, "" and the text "null" as absent.
		if(value!=null && !"".equals(value) && !"null".equals(value) ){
			return true;
		}
		return false;
	}	

}
