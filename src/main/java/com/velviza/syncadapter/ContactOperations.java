/*
 * Builds ContentProviderOperation entries for the Android contacts provider and appends them to a
 * shared BatchOperation, one entry per added or changed contact field. An instance is bound either
 * to a new raw contact or to an existing raw contact id. For a new contact it queues the raw
 * contact insert first, and its data rows point back to that insert by batch index. Each add
 * method fills the shared values map and queues a Data insert. Each update method queues an update
 * on a given row URI only when the value changed, and every method returns this so calls can be
 * chained.
 */
package com.velviza.syncadapter;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.velviza.velviza.R;

public class ContactOperations {
	/**
	 * Scratch map reused by every add and update method; each method clears it before filling it,
	 * so no column carries over from one queued operation to the next.
	 */
	private final ContentValues values;
	/**
	 * Batch index of this contact's raw contact insert; read only when isNewContact is true.
	 */
	private int backReference;
	/**
	 * Starts true and is set false by addInsertOp and addUpdateOp, so only the first data
	 * operation this instance queues allows the batch to yield.
	 */
	private boolean isYieldAllowed;
	private final BatchOperation batchOperation;
	private final Context context;
	private boolean isNewContact;
	/**
	 * Written into each data row's raw contact column when the contact already exists; left at
	 * zero for new contacts, which use backReference instead.
	 */
	private long rawContactId;
	private boolean isSyncOperation;

	/**
	 * velvizaAccountucId becomes the raw contact's SOURCE_ID.
	 */
	public static ContactOperations createNewContact(Context context, long velvizaAccountucId,
			String accountName, boolean isSyncOperation, BatchOperation batchOperation) {
		// Delegates to the constructor that queues the raw contact insert at once, so this call
		// already grows the batch by one operation.
		return new ContactOperations(context, velvizaAccountucId, accountName, isSyncOperation,
				batchOperation);
	}

	/**
	 * Queues nothing yet; later add methods attach their data rows to rawContactId directly.
	 */
	public static ContactOperations updateExistingContact(Context context, long rawContactId,
			boolean isSyncOperation, BatchOperation batchOperation) {
		return new ContactOperations(context, rawContactId, isSyncOperation, batchOperation);
	}

	public ContactOperations(Context context, boolean isSyncOperation, BatchOperation batchOperation) {
		values = new ContentValues();
		isYieldAllowed = true;
		this.isSyncOperation = isSyncOperation;
		this.context = context;
		this.batchOperation = batchOperation;
	}

	public ContactOperations(Context context, long userId, String accountName,
			boolean isSyncOperation, BatchOperation batchOperation) {
		this(context, isSyncOperation, batchOperation);
		// Data rows of the new contact refer back to this raw contact insert by its index in the batch
		backReference = batchOperation.size();
		isNewContact = true;
		values.put(RawContacts.SOURCE_ID, userId);
		// SOURCE_ID, account type and account name tie the raw contact to the sync account.
		values.put(RawContacts.ACCOUNT_TYPE, "com.velviza.velviza");
		values.put(RawContacts.ACCOUNT_NAME, accountName);
		// Yield is passed as true here directly, while the isYieldAllowed field also stays true,
		// so the first data row queued after this also allows a yield.
		final ContentProviderOperation.Builder builder = newInsertCpo(
				RawContacts.CONTENT_URI, isSyncOperation, true).withValues(values);
		// Queued before any data row so the index recorded above points at this insert; if the
		// batch already held 5 operations, this lands at index 5 and every data insert from this
		// instance takes its raw contact id from result 5.
		batchOperation.add(builder.build());
	}

	public ContactOperations(Context context, long rawContactId, boolean isSyncOperation, BatchOperation batchOperation) {
		this(context, isSyncOperation, batchOperation);
		isNewContact = false;
		this.rawContactId = rawContactId;
	}
	
	/**
	 * Queues one StructuredName row with whichever of given name, family name and phonetic given
	 * name are non-empty. MIMETYPE is set by any present part, so values.size() > 0 means at least
	 * one part was given; with all three empty nothing is queued.
	 */
	public ContactOperations addName(String displayName, String firstName, String lastName,String phoneticname) {
		values.clear();
		if (!TextUtils.isEmpty(firstName)) {
			values.put(StructuredName.DATA2, firstName);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		}
		if (!TextUtils.isEmpty(lastName)) {
			values.put(StructuredName.DATA3, lastName);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		}
		if (!TextUtils.isEmpty(phoneticname)) {
			values.put(StructuredName.PHONETIC_GIVEN_NAME, phoneticname);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		}
		if (values.size() > 0) {
			addInsertOp();
		}
		return this;
	}
	/**
	 * emailType goes into DATA2, the email type column; a null or empty address queues nothing.
	 */
	public ContactOperations addEmail(String emailID, int emailType) {
		values.clear();
		if (!TextUtils.isEmpty(emailID)) {
			values.put(Email.DATA, emailID);
			values.put(Email.DATA2, emailType);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	/**
	 * Stores the whole address as one formatted string, always typed as work.
	 */
	public ContactOperations addAddress(String postalAddress) {
		values.clear();
		if (!TextUtils.isEmpty(postalAddress)) {
			values.put(StructuredPostal.FORMATTED_ADDRESS, postalAddress);
			values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
			values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	public ContactOperations addNickName(String nickName) {
		values.clear();
		if (!TextUtils.isEmpty(nickName)) {
			values.put(Nickname.NAME, nickName);
			values.put(Nickname.TYPE, Nickname.TYPE_DEFAULT);
			values.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	public ContactOperations addNotes(String notes) {
		values.clear();
		if (!TextUtils.isEmpty(notes)) {
			values.put(Note.NOTE, notes);
			values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	/**
	 * The birthday string is stored as given in START_DATE, with no format check.
	 */
	public ContactOperations addBirthDay(String birthDay) {
		values.clear();
		if (!TextUtils.isEmpty(birthDay)) {
			values.put(Event.START_DATE, birthDay);
			values.put(Event.TYPE, Event.TYPE_BIRTHDAY);
			values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	/**
	 * DATA2 here is the website type column.
	 */
	public ContactOperations addWebsite(String url) {
		values.clear();
		if (!TextUtils.isEmpty(url)) {
			values.put(Website.URL, url);
			values.put(Data.DATA2, Website.TYPE_WORK);
			values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}
	public ContactOperations addCompany(String company) {
		values.clear();
		if (!TextUtils.isEmpty(company)) {
			values.put(Organization.COMPANY, company);
			values.put(Organization.TYPE, Organization.TYPE_WORK);
			values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	public ContactOperations addPhone(String phone, int phoneType) {
		values.clear();
		if (!TextUtils.isEmpty(phone)) {
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, phoneType);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}
	/**
	 * Uses a custom MIME type with the id in DATA1; updateVelvizaId writes the same MIME string,
	 * so the two must agree or an update would change the row's type.
	 */
	public ContactOperations addVelvizaId(String velvizaId) {
		values.clear();
		if (!TextUtils.isEmpty(velvizaId)) {
			values.put(Data.DATA1, velvizaId);
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/velviza_id");
			addInsertOp();
		}
		return this;
	}

	public ContactOperations addLastUpdateDate(String lastUpdatedDate) {
		values.clear();
		if (!TextUtils.isEmpty(lastUpdatedDate)) {
			values.put(Data.DATA1, lastUpdatedDate);
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/last_update_date");
			addInsertOp();
		}
		return this;
	}
	/**
	 * Unlike the other add methods this has no guard: any groupId, including 0, queues a
	 * membership row.
	 */
	public ContactOperations addGroupMembership(long groupId) {
		values.clear();
		values.put(GroupMembership.GROUP_ROW_ID, groupId);
		values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		addInsertOp();
		return this;
	}

	/**
	 * Gets the image bytes through VelvizaContacts.downloadAvatar before queueing; a null URL or a
	 * null result queues nothing and leaves values untouched.
	 */
	public ContactOperations addAvatar(String avatarUrl) {
		if(avatarUrl != null) {
			byte[] imageBuffer = VelvizaContacts.downloadAvatar(avatarUrl);
			if(imageBuffer != null){
				values.clear();
				values.put(Photo.PHOTO, imageBuffer);
				values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				addInsertOp();
			}
		}
		return this;
	}

	/**
	 * A userId of 0 counts as absent. DATA2 and DATA3 take their labels from string resources, so
	 * the stored Context must be able to resolve them.
	 */
	public ContactOperations addProfileAction(long userId) {
		values.clear();
		if (userId != 0) {
			values.put(Data.DATA1, userId);
			values.put(Data.DATA2, context.getString(R.string.profile_action));
			values.put(Data.DATA3, context.getString(R.string.view_profile));
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.velviza.profile");
			addInsertOp();
		}
		return this;
	}

	/**
	 * SOURCE_ID is a raw contact column, so uri is expected to address a raw contact row.
	 */
	public ContactOperations updateServerId(long velvizaContactId, Uri uri) {
		values.clear();
		values.put(RawContacts.SOURCE_ID, velvizaContactId);
		addUpdateOp(uri);
		return this;
	}

	/**
	 * TextUtils.equals treats two nulls as equal, so nothing is queued then; with old "Main St"
	 * and a null new value, an update writing null to the column is queued.
	 */
	public ContactOperations updateAddress(String postalAddress,String oldAddress,Uri uri) {
		if (!TextUtils.equals(oldAddress, postalAddress)) {
			values.clear();
			values.put(StructuredPostal.FORMATTED_ADDRESS, postalAddress);
			addUpdateOp(uri);
		}
		return this;
	}

	public ContactOperations updateNickName(String nickName, String oldNickName,Uri uri) {
		if (!TextUtils.equals(oldNickName, nickName)) {
			values.clear();
			values.put(Nickname.NAME, nickName);
			addUpdateOp(uri);
		}
		return this;
	}

	public ContactOperations updateWebsite(String url, String oldUrl,Uri uri) {
		if (!TextUtils.equals(oldUrl, url)) {
			values.clear();
			values.put(Website.URL, url);
			addUpdateOp(uri);

		}
		return this;
	}
	public ContactOperations updateNotes(String notes, String oldNotes, Uri uri) {
		if (!TextUtils.equals(oldNotes, notes)) {
			values.clear();
			values.put(Note.NOTE, notes);
			addUpdateOp(uri);
		}
		return this;
	}

	public ContactOperations updateCompany(String company, String oldCompany,Uri uri) {
		if (!TextUtils.equals(oldCompany, company)) {
			values.clear();
			values.put(Organization.COMPANY, company);
			addUpdateOp(uri);
		}
		return this;
	}

	public ContactOperations updateBirthDay(String birthDay, String oldBirthDay,Uri uri) {
		if (!TextUtils.equals(oldBirthDay, birthDay)) {
			values.clear();
			values.put(Event.START_DATE, birthDay);
			addUpdateOp(uri);
		}
		return this;
	}

	/**
	 * Unlike the other update methods this also rewrites MIMETYPE, using the same string as
	 * addLastUpdateDate.
	 */
	public ContactOperations updateLastUpdateDate(String lastUpdatedDate, String oldLastUpdatedDate, Uri uri) {
		if (!TextUtils.equals(oldLastUpdatedDate, lastUpdatedDate)) {
			values.clear();
			values.put(Data.DATA1, lastUpdatedDate);
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/last_update_date");
			addUpdateOp(uri);
		}
		return this;
	}

	public ContactOperations updateVelvizaId(String velvizaId, String oldVelvizaId, Uri uri) {
		if (!TextUtils.equals(oldVelvizaId, velvizaId)) {
			values.clear();
			values.put(Data.DATA1, velvizaId);
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/velviza_id");
			addUpdateOp(uri);
		}
		return this;
	}

	/**
	 * values is cleared up front and only changed name parts are added, so the update touches just
	 * those columns and nothing is queued when none changed. Example: first name unchanged and
	 * last name "Lee" to "Li" queues one update that sets only DATA3.
	 */
	public ContactOperations updateName(Uri uri, String existingFirstName,
			String existingLastName, String existingDisplayName,String existingphoneticname,String firstName,
			String lastName, String displayName,String phoneticname) {
		values.clear();
		if (!TextUtils.equals(existingFirstName, firstName)) {
			values.put(StructuredName.DATA2, firstName);
		}
		if (!TextUtils.equals(existingLastName, lastName)) {
			values.put(StructuredName.DATA3, lastName);
		}
		if (!TextUtils.equals(existingphoneticname, phoneticname)) {
			values.put(StructuredName.PHONETIC_GIVEN_NAME, phoneticname);
		}
		if (values.size() > 0) {
			addUpdateOp(uri);
		}
		return this;
	}

	/**
	 * Argument order differs from the address and nickname updates: the existing value comes first
	 * here.
	 */
	public ContactOperations updatePhone(String existingNumber, String phone, Uri uri) {
		if (!TextUtils.equals(phone, existingNumber)) {
			values.clear();
			values.put(Phone.NUMBER, phone);
			addUpdateOp(uri);
		}
		return this;
	}

	public ContactOperations updateEmail(String existingEmail, String emailID, Uri uri) {
		if (!TextUtils.equals(emailID, existingEmail)) {
			values.clear();
			values.put(Email.DATA, emailID);
			addUpdateOp(uri);
		}
		return this;
	}

	/**
	 * Replaces the photo on rowURI only when bytes were fetched; a null URL or null result leaves
	 * the existing photo in place.
	 */
	public ContactOperations updateProfileImage(String fileURL, Uri rowURI) {
		if (fileURL != null) {
			byte[] imageBuffer = VelvizaContacts.downloadAvatar(fileURL);
			if (imageBuffer != null) {
				values.clear();
				values.put(Photo.PHOTO, imageBuffer);
				values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				addUpdateOp(rowURI);
			}
		}
		return this;
	}

	/**
	 * For an existing contact the raw contact id goes straight into values. For a new one it is
	 * filled at apply time from the result at backReference, because the id does not exist while
	 * the batch is being built.
	 */
	private void addInsertOp() {
		if (!isNewContact) {
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
		}
		ContentProviderOperation.Builder builder = newInsertCpo(
				Data.CONTENT_URI, isSyncOperation, isYieldAllowed);
		builder.withValues(values);
		if (isNewContact) {
			builder.withValueBackReference(Phone.RAW_CONTACT_ID,backReference);
		}
		isYieldAllowed = false;
		batchOperation.add(builder.build());
	}

	/**
	 * Uses values as they stand, so callers must clear and fill them first; no raw contact id is
	 * added, and the update hits whatever rows uri selects.
	 */
	private void addUpdateOp(Uri uri) {
		ContentProviderOperation.Builder builder = newUpdateCpo(uri, isSyncOperation, isYieldAllowed).withValues(values);
		isYieldAllowed = false;
		batchOperation.add(builder.build());
	}

	/**
	 * Static and public; the sync flag and yield setting come from the arguments, not from an
	 * instance.
	 */
	public static ContentProviderOperation.Builder newInsertCpo(Uri uri, boolean isSyncOperation, boolean isYieldAllowed) {
		return ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation)).withYieldAllowed(isYieldAllowed);
	}

	public static ContentProviderOperation.Builder newUpdateCpo(Uri uri, boolean isSyncOperation, boolean isYieldAllowed) {
		return ContentProviderOperation.newUpdate(
				addCallerIsSyncAdapterParameter(uri, isSyncOperation)).withYieldAllowed(isYieldAllowed);
	}

	/**
	 * When isSyncOperation is true, appends ContactsContract.CALLER_IS_SYNCADAPTER=true so the
	 * contacts provider treats the change as coming from a sync adapter; otherwise uri is returned
	 * unchanged.
	 */
	private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
		if (isSyncOperation) {
			return uri.buildUpon().appendQueryParameter(
					ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
		}
		return uri;
	}
}
