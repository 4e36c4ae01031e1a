/*
 * Static helpers that write one server-side contact into the Android contacts provider for a sync
 * account, and read back the rows that link it. addContact and updateContact queue their changes
 * through a ContactOperations object into a caller-supplied BatchOperation, which the caller must
 * execute afterwards. Existing rows are found by querying the provider directly with the nested
 * query-constant classes. The raw contact is matched on its source ID, its data rows on the raw
 * contact ID, and the profile row on a custom MIME type whose SIP address column holds the server
 * ID. groupExists and setAccountContactsVisibility insert into the provider at once, while
 * updateStatusMessages builds and executes its own batch.
 */
package com.velviza.syncadapter;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;

import com.velviza.velviza.R;

import java.util.List;

/**
 * Class for managing contacts sync related operations
 */
public class ContactManager extends AppCompatActivity {
    /**
     * Looks up the group with the given title for the account and creates it if it does not exist.
     *
     * @return The ID of the existing or newly created group.
     */

    public static long groupExists(ContentResolver resolver, Account account, String group) {
        // Zero doubles as the "not found" marker that is checked after the query.
        long groupId = 0;
        // Matches on account name, account type and title together, so a group with the same title
        // under another account is never reused.
        Cursor groupCursor = resolver.query(
                ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID},
                ContactsContract.Groups.ACCOUNT_NAME + "=? AND " + ContactsContract.Groups.ACCOUNT_TYPE+ "=? AND " + ContactsContract.Groups.TITLE + "=?",
                new String[]{account.name, account.type, group},
                null);
        if (groupCursor != null) {
            try {
                // Only the first matching row is read; if several groups share the title, the one
                // the provider returns first wins.
                if (groupCursor.moveToFirst()) {
                    groupId = groupCursor.getLong(0);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the ID throws.
                groupCursor.close();
            }
        }
        // Also reached when the query returned a null cursor, so in that case a new group is
        // inserted.
        if (groupId == 0) {
            // The insert carries the same three keys the query matched on, so a later call with
            // the same arguments finds this row instead of creating another.
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
            contentValues.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
            contentValues.put(ContactsContract.Groups.TITLE, group);
            contentValues.put(ContactsContract.Groups.GROUP_IS_READ_ONLY, true);

            Uri newGroupUri = resolver.insert(ContactsContract.Groups.CONTENT_URI, contentValues);

            // parseId takes the trailing numeric segment of the returned row URI as the new
            // group's ID.
            groupId = ContentUris.parseId(newGroupUri);
        }
        return groupId;
    }
    /**
     * Updates the data rows of an existing raw contact and adds the rows it does not have yet.
     *
     * @param contactHelper contactHelper containing the phone numbers, emails and photos
     * @param updateServerId If true, update the raw contact with the server ID specified in
     *                       contactHelper.
     * @param rawContactId ID of the raw contact to update
     * @param batchOperation allow us to batch together multiple operations into a single provider call
     */
    public static void updateContact(Context context, ContentResolver resolver,
                                     ContactHelper contactHelper,
                                     boolean updateServerId,
                                     boolean inSync, long rawContactId,
                                     BatchOperation batchOperation) {
        // Each flag records whether a data row of that kind already exists; any flag still false
        // after the cursor loop makes the method add that kind as a new row.
        boolean hasMobile = false;
        boolean hasHome = false;
        boolean hasWork = false;
        boolean hasOtherPhones = false;
        boolean hasFaxPhones = false;
        boolean hasHomeEmails = false;
        boolean hasAvatar = false;
        boolean hasAddress = false;
        boolean hasNickName = false;
        boolean hasNotes = false;
        boolean hasWebsite = false;
        boolean hasCompany = false;
        boolean hasOtherEmail = false;
        boolean hasWorkEmail = false;
        boolean hasBirthday = false;
        boolean hasLastUpdateDate = false;
        boolean hasVelvizaId = false;

        // Reads every data row of the raw contact in one query; columns are addressed by the fixed
        // indexes in DataQuery, so the projection order and those constants must change together.
        final Cursor c = resolver.query(DataQuery.CONTENT_URI, DataQuery.PROJECTION,
                DataQuery.SELECTION,
                new String[]{String.valueOf(rawContactId)},
                null);

        // Built before the loop so the updates found in the loop and the additions after it are
        // queued on the same operations object and the same batch; nothing is written until the
        // caller executes batchOperation.
        final ContactOperations contactOp =
                ContactOperations.updateExistingContact(context, rawContactId, inSync, batchOperation);
        // If the query returns null, no flag is set and every tracked kind below is added as a new
        // row.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    final long id = c.getLong(DataQuery.COLUMN_ID);
                    final String mimeType = c.getString(DataQuery.COLUMN_MIMETYPE);
                    // Each update targets the data row by its own URI, so an existing row is
                    // changed in place rather than replaced.
                    final Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                    // The name row is updated, but no flag is kept for it, so a raw contact
                    // without a name row does not get one added here.
                    if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        String givenName = c.getString(DataQuery.COLUMN_GIVEN_NAME);
                        String familyName = c.getString(DataQuery.COLUMN_FAMILY_NAME);
                        String fullName = c.getString(DataQuery.COLUMN_FULL_NAME);
                        String phoneticGivenName = c.getString(DataQuery.COLUMN_PHONETIC_GIVEN_NAME);
                        String newFirstName=contactHelper.getFirstName();
                        String newLastName=contactHelper.getLastName();
                        String newfullName=contactHelper.getFullName();
                        String newphoneticName=contactHelper.getPhoneticName();
                        contactOp.updateName(uri, givenName, familyName, fullName, phoneticGivenName, newFirstName, newLastName, newfullName,newphoneticName);
                    } else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        // The phone type lives in DATA2, and only the five types below are
                        // matched, so a row of any other type, such as a pager number, is left
                        // untouched and sets no flag.
                        final int type = c.getInt(DataQuery.COLUMN_PHONE_TYPE);
                        // If a raw contact has two mobile rows, both are updated with the same
                        // cell phone value and the flag is simply set twice.
                        if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                            hasMobile = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                    contactHelper.getCellPhone(), uri);
                        } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                            hasHome = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                    contactHelper.getHomePhone(), uri);
                        } else if(type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                            hasWork = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                    contactHelper.getOfficePhone(), uri);
                        }else if(type == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
                            hasOtherPhones = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                    contactHelper.getOtherPhone(), uri);
                        }else if(type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) {
                            hasFaxPhones = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                    contactHelper.getFaxPhone(), uri);
                        }
                    } else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        // The email type is also stored in DATA2, so the phone-type column index
                        // serves for emails too; types other than home, other and work are
                        // skipped.
                        final int type = c.getInt(DataQuery.COLUMN_PHONE_TYPE);
                        if (type == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
                            hasHomeEmails = true;
                            contactOp.updateEmail(c.getString(DataQuery.COLUMN_EMAIL_ADDRESS),
                                    contactHelper.getHomeEmail(),
                                    uri);
                        }
                        else if(type == ContactsContract.CommonDataKinds.Email.TYPE_OTHER){
                            hasOtherEmail =true;
                            contactOp.updateEmail(
                                    c.getString(DataQuery.COLUMN_EMAIL_ADDRESS),
                                    contactHelper.getOtherEmail(),
                                    uri);
                        }
                        else if(type == ContactsContract.CommonDataKinds.Email.TYPE_WORK){
                            hasWorkEmail =true;
                            contactOp.updateEmail(
                                    c.getString(DataQuery.COLUMN_EMAIL_ADDRESS),
                                    contactHelper.getWorkEmail(),
                                    uri);
                        }
                    } else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                        // A photo row counts as present whatever its content, and
                        // updateProfileImage is given only the new avatar URL and the row URI,
                        // with no stored value read.
                        hasAvatar = true;
                        contactOp.updateProfileImage(contactHelper.getAvatarUrl(), uri);
                    }else if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                        hasAddress = true;
                        // Unlike the phone and email calls, the new value comes first here and the
                        // stored DATA1 value second.
                        contactOp.updateAddress(contactHelper.getAddress(), c.getString(DataQuery.COLUMN_ADDRESS),
                                uri);
                    }else if (mimeType.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                        hasNickName = true;
                        contactOp.updateNickName(contactHelper.getNickName(), c.getString(DataQuery.COLUMN_NICK_NAME),uri);
                    }else if (mimeType.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                        hasNotes = true;
                        contactOp.updateNotes(contactHelper.getNotes(), c.getString(DataQuery.COLUMN_NOTES),uri);
                    }else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                        hasCompany = true;
                        contactOp.updateCompany(contactHelper.getCompany(), c.getString(DataQuery.COLUMN_COMPANY_NAME),uri);
                    }else if (mimeType.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                        hasWebsite = true;
                        contactOp.updateWebsite(contactHelper.getWebsite(), c.getString(DataQuery.COLUMN_WEBSITE_NAME),uri);
                    }else if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
                        // No event type is checked, so every event row of the raw contact is
                        // passed the birthday value and marks the birthday as present.
                        hasBirthday = true;
                        contactOp.updateBirthDay(contactHelper.getBirthDay(), c.getString(DataQuery.COLUMN_DATA1),uri);
                    }else if (mimeType.equals("vnd.android.cursor.item/last_update_date")) {
                        hasLastUpdateDate = true;
                        contactOp.updateLastUpdateDate(contactHelper.getLastUpdateDate(),c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)),uri);
                    }else if(mimeType.equals("vnd.android.cursor.item/velviza_id")) {
                        hasVelvizaId = true;
                        // The server ID is turned into a string so it is passed as text alongside
                        // the stored DATA1 text.
                        contactOp.updateVelvizaId(String.valueOf(contactHelper.getServerContactId()),c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)),uri);
                    }
                }
            } finally {
                c.close();
            }
        }
        // Additions run only after the cursor is closed, one for each kind the loop did not see.
        // Example: a raw contact with only mobile and home phone rows has those two updated above,
        // then gets work, other and fax phones added here, along with every other missing kind.
        if (!hasMobile) {
            contactOp.addPhone(contactHelper.getCellPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        if (!hasHome) {
            contactOp.addPhone(contactHelper.getHomePhone(), ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        }
        if(!hasWork) {
            contactOp.addPhone(contactHelper.getOfficePhone(), ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        }

        if (!hasHomeEmails) {
            contactOp.addEmail(contactHelper.getHomeEmail(), ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        }
        if (!hasAvatar) {
            contactOp.addAvatar(contactHelper.getAvatarUrl());
        }
        if(!hasAddress) {
            contactOp.addAddress(contactHelper.getAddress());
        }
        if(!hasNickName) {
            contactOp.addNickName(contactHelper.getNickName());
        }
        if(!hasNotes) {
            contactOp.addNotes(contactHelper.getNotes());
        }
        if(!hasWebsite) {
            contactOp.addWebsite(contactHelper.getWebsite());
        }
        if(!hasCompany) {
            contactOp.addCompany(contactHelper.getCompany());
        }
        if(!hasOtherPhones) {
            contactOp.addPhone(contactHelper.getOtherPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
        }
        if(!hasFaxPhones){
            contactOp.addPhone(contactHelper.getFaxPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
        }
        if(!hasOtherEmail) {
            contactOp.addEmail(contactHelper.getOtherEmail(), ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        }
        if(!hasWorkEmail) {
            contactOp.addEmail(contactHelper.getWorkEmail(), ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }
        // The birthday is added only when no event row of any type exists.
        if(!hasBirthday) {
            contactOp.addBirthDay(contactHelper.getBirthDay());
        }
        if(!hasLastUpdateDate) {
            contactOp.addLastUpdateDate(contactHelper.getLastUpdateDate());
        }
        if(!hasVelvizaId){
            contactOp.addVelvizaId(String.valueOf(contactHelper.getServerContactId()));
        }
        // Builds the raw contact row's own URI, since the server ID update targets the raw contact
        // and not one of its data rows.
        if (updateServerId) {
            final Uri uri= ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,rawContactId);
            contactOp.updateServerId(contactHelper.getServerContactId(),uri);
        }
        // The profile lookup queries the provider directly, so it sees only rows already written,
        // not rows queued in batchOperation; a result of zero or less queues a profile action row.
        final long profileId = contactHelper.getServerContactId();
        long profileRawContactId = lookupProfile(resolver, profileId);
        if (profileRawContactId <= 0) {
            contactOp.addProfileAction(profileId);
        }
    }

    /**
     * Returns the data row ID of the profile row whose SIP address column holds the given server
     * ID, or 0 when there is none or the query returns null; with several matches only the first
     * is used.
     */
    private static long lookupProfile(ContentResolver resolver, long profileId) {
        long profileContactId = 0;
        final Cursor c =
                resolver.query(ContactsContract.Data.CONTENT_URI, ProfileQuery.PROJECTION,
                        ProfileQuery.SELECTION,
                        new String[]{String.valueOf(profileId)}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    profileContactId = c.getLong(ProfileQuery.COLUMN_ID);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return profileContactId;
    }

    /**
     * to get the rawContactId
     * @param serverContactId ID of the contact on the server
     * @return RawContactId of the contact
     */

    public static long lookupRawContact(ContentResolver resolver, long serverContactId) {
        // Stays 0 when no raw contact of this account type has the server ID as its source ID, and
        // that 0 is what the method returns.
        long rawContactId = 0;
        final Cursor c =
                resolver.query(UserIdQuery.CONTENT_URI, UserIdQuery.PROJECTION,
                        UserIdQuery.SELECTION,
                        new String[]{String.valueOf(serverContactId)}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // Only the first match is read, and only its raw contact _ID column, though
                    // the projection also asks for the contact ID.
                    rawContactId = c.getLong(UserIdQuery.COLUMN_RAW_CONTACT_ID);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return rawContactId;
    }

    /**
     * Adds a single contact operations to the provided batch operations
     */
    public static void addContact(Context context, String accountName, ContactHelper contactHelper,
                                  long groupId, boolean inSync, BatchOperation batchOperation) {

        // createNewContact is given the server ID, account name and inSync flag; every add below
        // queues on the same batch, so the whole contact is inserted when the caller executes it.
        final ContactOperations contactOp =
                ContactOperations.createNewContact(context,contactHelper.getServerContactId(), accountName, inSync, batchOperation);
        // Each add returns the operations object, so the data rows chain, and the group membership
        // row puts the new raw contact into groupId.
        contactOp.addName(contactHelper.getFullName(),contactHelper.getFirstName(),contactHelper.getLastName(),contactHelper.getPhoneticName())
                .addEmail(contactHelper.getHomeEmail(), ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                .addEmail(contactHelper.getOtherEmail(), ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
                .addEmail(contactHelper.getWorkEmail(), ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .addAddress(contactHelper.getAddress())
                .addNotes(contactHelper.getNotes())
                .addNickName(contactHelper.getNickName())
                .addWebsite(contactHelper.getWebsite())
                .addCompany(contactHelper.getCompany())
                .addBirthDay(contactHelper.getBirthDay())
                .addPhone(contactHelper.getCellPhone(),ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .addPhone(contactHelper.getHomePhone(),ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .addPhone(contactHelper.getOfficePhone(),ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .addPhone(contactHelper.getFaxPhone(),ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
                .addPhone(contactHelper.getOtherPhone(),ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)
                .addVelvizaId(String.valueOf(contactHelper.getServerContactId()))
                .addLastUpdateDate(String.valueOf(contactHelper.getLastUpdateDate()))
                .addGroupMembership(groupId)
                .addAvatar(contactHelper.getAvatarUrl());
        // A profile action row is queued only for a positive server ID; a zero or negative ID adds
        // the contact without one.
        if (contactHelper.getServerContactId() > 0) {
            contactOp.addProfileAction(contactHelper.getServerContactId());
        }
    }

    /**
     * Updates the statuses of the given contacts in a single batch
     *
     * @param context Context object to get resource and ContentProvider
     * @param contactHelperList The contacts whose status is updated
     */
    public static void updateStatusMessages(Context context, List<ContactHelper> contactHelperList) {
        // One batch covers the whole list, so all status inserts reach the provider in the single
        // execute call at the end; with an empty list, execute is still called with nothing
        // queued.
        final ContentResolver resolver = context.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(resolver);
        for(ContactHelper contactHelper : contactHelperList) {
            updateContactStatus(context, contactHelper,batchOperation);
        }
        batchOperation.execute();
    }

    /**
     * Adds the contact's status to the profile contact's status stream.
     *
     * @param context Context object to get resource and ContentProvider
     * @param contactHelper The contact whose status is added
     * @param batchOperation batch operation to add operations
     */
    public static void updateContactStatus(Context context, ContactHelper contactHelper, BatchOperation batchOperation) {
        final ContentValues values = new ContentValues();
        final ContentResolver resolver = context.getContentResolver();
        // The server ID is used both to find the profile row and as the IM handle.
        final long userId = contactHelper.getServerContactId();
        // The contact's name is what gets posted as the status text.
        final String status = contactHelper.getContactName();
        final long profileId = lookupProfile(resolver, userId);
        // A contact with no profile row in the provider is skipped, so no status is queued for it.
        if (profileId > 0) {
            // DATA_ID ties the status to the profile data row found above, not to the raw contact.
            values.put(ContactsContract.StatusUpdates.DATA_ID, profileId);
            values.put(ContactsContract.StatusUpdates.STATUS_RES_PACKAGE,
                    context.getPackageName());
            // PROTOCOL_CUSTOM is paired with the custom protocol name set on the next line.
            values.put(ContactsContract.StatusUpdates.PROTOCOL,
                    ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM);
            values.put(ContactsContract.StatusUpdates.CUSTOM_PROTOCOL,
                    "SyncAdapter");
            values.put(ContactsContract.StatusUpdates.STATUS, status);
            // The server id is the IM handle, and the contact name goes into STATUS.
            values.put(ContactsContract.StatusUpdates.IM_HANDLE, userId);
            // Icon and label are resource IDs, resolved within the package given in
            // STATUS_RES_PACKAGE above.
            values.put(ContactsContract.StatusUpdates.STATUS_ICON, R.drawable.ic_app_launcher);
            values.put(ContactsContract.StatusUpdates.STATUS_LABEL, R.string.app_name);
            // Only queued here; the insert happens when the caller executes the batch.
            batchOperation.add(ContactOperations.newInsertCpo(ContactsContract.StatusUpdates.CONTENT_URI,false,true)
                    .withValues(values)
                    .build());
        }
    }

    /**
     * Sets the "ungrouped visible" flag that shows or hides the account's ungrouped contacts.
     * @param context context used to access the content resolver
     * @param account the Account who's visibility is being changed
     * @param groupVisible true to show the ungrouped contacts; false to hide them
     */
    public static void setAccountContactsVisibility(Context context, Account account, boolean groupVisible) {
        // Writes one row to the contacts settings table straight through the resolver, so the
        // change applies at once and is not batched.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
        // The account type is the fixed string also used in UserIdQuery, not account.type.
        values.put(ContactsContract.Settings.ACCOUNT_TYPE, "com.velviza.velviza");
        // Stored as 1 or 0 because UNGROUPED_VISIBLE is an integer column.
        values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, groupVisible ? 1 : 0);

        context.getContentResolver().insert(ContactsContract.Settings.CONTENT_URI, values);
    }

    /**
     * Constants for a query to find the profile data row of a given user
     *
     */
    public static final class ProfileQuery {

        /**
         * Only the row ID is needed; COLUMN_ID below indexes it.
         */
        public final static String[] PROJECTION =
                {ContactsContract.Data._ID
                };

        /**
         * Matches the account's custom profile MIME type, with the server ID bound as the SIP
         * address argument; SIP_ADDRESS names the DATA1 column.
         */
        public final static String SELECTION =
                ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/vnd.velviza.profile"
                        + "' AND " + ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS + "=?";

        public final static int COLUMN_ID = 0;

        /**
         * A private constructor keeps this constants holder from being instantiated.
         */
        private ProfileQuery() {
        }
    }

    /**
      * Constants for a query to find a contact given a sourceid
      */
     public static final class UserIdQuery {

         /**
          * The contact ID is requested, but only index 0, the raw contact ID, is read.
          */
         public final static String[] PROJECTION =
                 {ContactsContract.RawContacts._ID,
                         ContactsContract.RawContacts.CONTACT_ID,
                 };

         /**
          * Limits matches to raw contacts of this account type whose SOURCE_ID equals the server
          * ID bound as the argument.
          */
         public final static String SELECTION =
                 ContactsContract.RawContacts.ACCOUNT_TYPE + "='com.velviza.velviza"
                         + "' AND " + ContactsContract.RawContacts.SOURCE_ID + "=?";

         public final static Uri CONTENT_URI = ContactsContract.RawContacts.CONTENT_URI;

         public final static int COLUMN_RAW_CONTACT_ID = 0;

         private UserIdQuery() {
         }
     }

    /**
     * Constants for a query to get contact data for a given rawContactId
     *
     */
    public static final class DataQuery
    {
        /**
         * Index order: 0 _ID, 1 SOURCE_ID, 2 MIMETYPE, 3 DATA1, 4 DATA2, 5 DATA3, 6 DATA15, 7
         * SYNC1, 8 DATA7; every COLUMN_ constant below is an index into this array.
         */
        private static final String[] PROJECTION = {
                ContactsContract.Data._ID,
                ContactsContract.RawContacts.SOURCE_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA15,
                ContactsContract.Data.SYNC1,
                ContactsContract.Data.DATA7
        };

        /**
         * Bound to the raw contact ID, so only that raw contact's data rows are returned.
         */
        private static final String SELECTION = ContactsContract.Data.RAW_CONTACT_ID + "=?";

        private static final Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;

        /**
         * Index 8 is DATA7, which holds the phonetic given name in a structured name row.
         */
        private static final int COLUMN_PHONETIC_GIVEN_NAME = 8;
        private static final int COLUMN_ID = 0;
        private static final int COLUMN_SERVER_ID = 1;
        private static final int COLUMN_MIMETYPE = 2;
        private static final int COLUMN_DATA1 = 3;
        private static final int COLUMN_DATA2 = 4;
        private static final int COLUMN_DATA3 = 5;
        private static final int COLUMN_DATA7 = 7;

        /**
         * Aliases for the generic columns: most kinds keep their main value in DATA1, and phones
         * and emails keep their type in DATA2; for names, DATA1 is the display name, DATA2 the
         * given name and DATA3 the family name.
         */
        private static final int COLUMN_PHONE_NUMBER = COLUMN_DATA1;
        private static final int COLUMN_PHONE_TYPE = COLUMN_DATA2;
        private static final int COLUMN_EMAIL_ADDRESS = COLUMN_DATA1;
        private static final int COLUMN_FULL_NAME = COLUMN_DATA1;
        private static final int COLUMN_GIVEN_NAME = COLUMN_DATA2;
        private static final int COLUMN_FAMILY_NAME = COLUMN_DATA3;
        private static final int COLUMN_ADDRESS = COLUMN_DATA1;
        private static final int COLUMN_NICK_NAME = COLUMN_DATA1;
        private static final int COLUMN_NOTES = COLUMN_DATA1;
        private static final int COLUMN_WEBSITE_NAME = COLUMN_DATA1;
        private static final int COLUMN_COMPANY_NAME = COLUMN_DATA1;

        private DataQuery() {
        }
    }
}
