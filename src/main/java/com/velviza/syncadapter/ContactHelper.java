/*
 * Holds one contact's fields as a plain value object and builds it from one of three sources: a
 * Bundle of extras, a server JSON record, or a marker for a deleted contact. valueOf parses the
 * JSON into local values, asks the server for the contact's logo URL, packs everything into a
 * Bundle and hands it to the constructor. The Bundle keys are therefore the mapping shared by
 * valueOf, createDeletedContact and the constructor. setAddressFields flattens the first address
 * into one comma-separated string. valueOf also records the raw JSON in
 * VelvizaContacts.groupOfVelvizaContact.
 */
package com.velviza.syncadapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactHelper {
	private long serverContactId;
	private String cellPhone;
	private String contactName;
	private String fullName;
	private String officePhone;
	private String faxPhone;
	private String otherPhone;
	private String homePhone;
	/**
	 * Filled from the bundle key email, which valueOf sets from the first Home email entry.
	 */
	private String homeEmail;
	private String workEmail;
	private String otherEmail;
	/**
	 * valueOf puts 0 and createDeletedContact puts -1; the constructor reads it with
	 * Bundle.getLong, so a missing key also gives 0.
	 */
	private long syncState;
	private String avatarUrl;
	private String firstName;
	private String lastName;
	private boolean isDeleted;
	private boolean isDirty;
	private String address;
	private String website;
	private String notes;
	private String nickName;
	private String company;
	private String PhoneticName;
	private String birthDay;
	private String lastUpdateDate;

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public void setServerContactId(long serverContactId) {
		this.serverContactId = serverContactId;
	}

	public void setSyncState(long syncState) {
		this.syncState = syncState;
	}

	public long getServerContactId() {
		return serverContactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isDirty() {
		return isDirty;
	}

	public long getSyncState() {
		return syncState;
	}

	public String getHomeEmail() {
		return homeEmail;
	}

	public void setHomeEmail(String homeEmail) {
		this.homeEmail = homeEmail;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPhoneticName() {
		return PhoneticName;
	}

	public void setPhoneticName(String phoneticName) {
		PhoneticName = phoneticName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getWorkEmail() {
		return workEmail;
	}

	public void setWorkEmail(String workEmail) {
		this.workEmail = workEmail;
	}

	public String getOtherEmail() {
		return otherEmail;
	}

	public void setOtherEmail(String otherEmail) {
		this.otherEmail = otherEmail;
	}

	public String getOtherPhone() {
		return otherPhone;
	}

	public void setOtherPhone(String otherPhone) {
		this.otherPhone = otherPhone;
	}

	public String getFaxPhone() {
		return faxPhone;
	}

	public void setFaxPhone(String faxPhone) {
		this.faxPhone = faxPhone;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * Reads every field from extras by key. A missing string key leaves the field null, and a
	 * missing boolean or long key gives false or 0, as Bundle's getters default.
	 */
	public ContactHelper(Bundle extras) {
		super();
		// contactName and fullName come from separate keys; valueOf puts the same fullName value
		// under both name and fullName.
		setContactName(extras.getString("name"));
		setFullName(extras.getString("fullName"));
		setFirstName(extras.getString("firstName"));
		setLastName(extras.getString("lastName"));
		setCellPhone(extras.getString("cellPhone"));
		setOfficePhone(extras.getString("officePhone"));
		setHomePhone(extras.getString("homePhone"));
		setHomeEmail(extras.getString("email"));
		setAvatarUrl(extras.getString("avatarUrl"));
		setIsDeleted(extras.getBoolean("deleted"));
		setIsDirty(extras.getBoolean("dirty"));
		setAddress(extras.getString("address"));
		setServerContactId(extras.getLong("serverContactId"));
		setSyncState(extras.getLong("syncState"));
		setWebsite(extras.getString("website"));
		setCompany(extras.getString("company"));
		setNotes(extras.getString("notes"));
		setNickName(extras.getString("nickName"));
		setPhoneticName(extras.getString("phoneticName"));
		setOtherEmail(extras.getString("otherEmail"));
		setWorkEmail(extras.getString("workEmail"));
		setOtherPhone(extras.getString("otherPhone"));
		setFaxPhone(extras.getString("faxPhone"));
		setBirthDay(extras.getString("birthDay"));
		setLastUpdateDate(extras.getString("lastUpdateDate"));
	}

	/**
	 * Builds a contact from one server JSON record. It returns null when contact is null, when it
	 * has neither a full name nor a contact id, or when any step throws, since every exception is
	 * caught and logged. Each call also makes one HTTP request through HTTPHandler.execute to
	 * fetch the logo.
	 */
	public static ContactHelper valueOf(JSONObject contact,
			Context androidContext) {
		if (contact != null) {
			try {
				// optString gives "" and optLong gives 0 for a missing key, which is why the test
				// below compares with "" and with 0.
				String fullName = contact.optString("fullName");
				long serverContactId = contact.optLong("contactId");

				// A record with an empty full name is still kept if its id is positive, and one
				// with no id is kept if it has a full name. With neither, the JSONException below
				// is caught at the end and null is returned.
				if (!"".equals(fullName) || serverContactId > 0) {
					long rawContactId = -1;
					String firstName = contact.optString("firstName");
					String lastName = contact.optString("lastName");
					JSONArray phones = contact.optJSONArray("phoneNumbers");
					JSONArray emails = contact.optJSONArray("emailAddresses");
					JSONArray addresses = contact.optJSONArray("addresses");
					String website = contact.optString("website");
					String notes = contact.optString("description");
					String nickName = contact.optString("nickName");
					String phoneticName = contact.optString("phoneticName");
					String company = contact.optString("jobTitle");
					String sourceRefId = contact.optString("sourceRefId");
					String dateOfBirth = contact.optString("dateOfBirth");
					String lastUpdateDate = contact
							.optString("lastUpdateDate");
					// The id is read again as a string to key the shared map. The raw JSON is
					// stored before the logo request, so the entry stays even if a later step
					// throws and null is returned.
					String contactId = contact.optString("contactId");
					VelvizaContacts.groupOfVelvizaContact.put(contactId,
							contact.toString());
					String cellPhone = null;
					String officePhone = null;
					String homePhone = null;
					String otherPhone = null;
					String faxPhone = null;
					if (phones != null && phones.length() > 0) {
						// For each phone type only the first entry wins. For example, two Mobile
						// entries "111" then "222" give cellPhone "111". Entries whose type is not
						// one of the five listed are dropped.
						for (int index = 0; index < phones.length(); index++) {
							JSONObject phone = phones.optJSONObject(index);
							String phoneType = phone.optString("phoneType");
							if ("Mobile".equals(phoneType) && cellPhone == null) {
								// getString throws when phoneNumber is missing, which drops the
								// whole contact through the catch below, unlike the email loop,
								// which uses optString.
								cellPhone = phone.getString("phoneNumber");
							} else if ("Business".equals(phoneType)
									&& officePhone == null) {
								officePhone = phone.getString("phoneNumber");
							} else if ("Home".equals(phoneType)
									&& homePhone == null) {
								homePhone = phone.getString("phoneNumber");
							} else if ("Other".equals(phoneType)
									&& otherPhone == null) {
								otherPhone = phone.getString("phoneNumber");
							} else if ("Fax".equals(phoneType)
									&& faxPhone == null) {
								faxPhone = phone.getString("phoneNumber");
							}

						}
					}
					String homeEmail = null;
					String workEmail = null;
					String otherEmail = null;
					if (emails != null && emails.length() > 0) {
						// Same first-wins rule as the phones; a missing emailAddress gives ""
						// rather than an exception.
						for (int i = 0; i < emails.length(); i++) {
							JSONObject email = emails.optJSONObject(i);
							String emailType = email.optString("emailType");
							if ("Home".equals(emailType) && homeEmail == null) {
								homeEmail = email.optString("emailAddress");
							} else if ("Business".equals(emailType)
									&& workEmail == null) {
								workEmail = email.optString("emailAddress");
							} else if ("Other".equals(emailType)
									&& otherEmail == null) {
								otherEmail = email.optString("emailAddress");
							}
						}
					}
					String address = null;
					// Only the first address is used, and a missing or empty array leaves address
					// null rather than "".
					if (addresses != null && addresses.length() > 0) {
						JSONObject billingAddress = addresses
								.optJSONObject(0);
						StringBuilder addressBuilder = setAddressFields(billingAddress);
						address = addressBuilder.toString();
					}

					// The logo request sends the numeric id, so a record kept only for its full
					// name sends "0".
					ConnectionList connList = new ConnectionList();
					connList.add(new VelvizaNameValuePair("contactId", String
							.valueOf(serverContactId)));
					connList.add(new VelvizaNameValuePair("sessionKey",
							VelvizaGlobalConfigData.getSessionKey()));
					HttpRequest getUserSettings = new HttpRequest();
					getUserSettings.setContext(androidContext);
					getUserSettings
							.setUrl("https://api.crm-service.example/app/dao/v6/contacts?a=getContactsLogoUrl");
					getUserSettings.setParam(connList);
					getUserSettings.setHttpRequestType(HttpRequestType.GET);
					// The response Bundle carries the body under data and the status under
					// response_code; missing keys read as null and 0.
					Bundle userLogoReponse = HTTPHandler
							.execute(getUserSettings);
					String mResponse = userLogoReponse
							.getString("data", null);
					int responseCode = userLogoReponse.getInt("response_code",
							0);
					String avatarUrl;
					// Any other code leaves the contact without an avatar instead of dropping it.
					// A success whose body is not valid JSON throws, and the contact is dropped.
					if (responseCode == AppConstants.RESULT_SUCCESS) {
						JSONObject userData = new JSONObject(mResponse);
						avatarUrl = userData.optString("logoUrl");
						// The default placeholder image counts as no avatar
						if (avatarUrl
								.equals("https://cdn.crm-service.example/app/v1.1/war/app/images/profilebg128x128px.png"))
							avatarUrl = "";

					} else {
						avatarUrl = "";
					}
					// Contacts built from the server start with syncState 0 and are marked neither
					// deleted nor dirty.
					long syncState = 0;
					Bundle extras = new Bundle();
					extras.putString("name", fullName);
					extras.putString("fullName", fullName);
					extras.putString("firstName", firstName);
					extras.putString("lastName", lastName);
					extras.putString("cellPhone", cellPhone);
					extras.putString("officePhone", officePhone);
					extras.putString("homePhone", homePhone);
					// The bundle key email carries the Home email; the work and other emails use
					// their own keys.
					extras.putString("email", homeEmail);
					extras.putString("avatarUrl", avatarUrl);
					extras.putString("address", address);
					extras.putString("website", website);
					extras.putString("notes", notes);
					extras.putString("nickName", nickName);
					extras.putString("phoneticName", phoneticName);
					extras.putString("company", company);
					extras.putLong("serverContactId", serverContactId);
					extras.putLong("rawContactId", rawContactId);
					extras.putLong("syncState", syncState);
					extras.putBoolean("deleted", false);
					extras.putBoolean("dirty", false);
					extras.putString("sourceRefId", sourceRefId);
					extras.putString("otherPhone", otherPhone);
					extras.putString("faxPhone", faxPhone);
					extras.putString("otherEmail", otherEmail);
					extras.putString("workEmail", workEmail);
					extras.putString("lastUpdateDate", lastUpdateDate);
					DefaultConstants defaultConstants = DefaultConstants
							.getDefaultConstantsInstance();
					// Only a non-empty date of birth is converted; otherwise birthDay is not put
					// and the constructor reads null.
					if (dateOfBirth != null && !"".equals(dateOfBirth)) {
						// The raw date is passed with the date format from the user data and the
						// pattern yyyy-MM-dd.
						String birthDate = AppUtil.getDateFormat(dateOfBirth,
								defaultConstants.getUserData().getDateFormat(),
								"yyyy-MM-dd");
						extras.putString("birthDay", birthDate);
					}
					ContactHelper contactHelper = new ContactHelper(extras);
					return contactHelper;

				} else {
					throw new JSONException(
							"JSON contact missing required 'contactName' or 'contactId' fields");
				}
			} catch (Exception e) {
				// Every exception, whether from JSON parsing, the logo response or the date step,
				// is only logged at debug level, so callers see just a null result.
				Log.d("ContactHelper",
						"Error parsing JSON contact object" + e.toString());
			}
		}
		return null;
	}

	private static StringBuilder setAddressFields(JSONObject billingAddress) {
		StringBuilder addressBuilder = new StringBuilder();
		if (billingAddress != null) {
			String addressLine1 = billingAddress.optString("addressLine1");
			String addressLine2 = billingAddress.optString("addressLine2");
			String city = billingAddress.optString("city");
			String state = billingAddress.optString("state");
			String countryName = billingAddress.optString("countryName");
			String zipCode = billingAddress.optString("zipCode");
			if (!"".equals(addressLine1)) {
				addressBuilder.append(addressLine1);
			}
			if (!"".equals(addressLine2)) {
				// The length check keeps a leading comma out when every earlier part was empty.
				if (addressBuilder.length() != 0) {
					addressBuilder.append(",");
				}
				addressBuilder.append(addressLine2);
			}
			if (!"".equals(city)) {
				if (addressBuilder.length() != 0) {
					addressBuilder.append(",");
				}
				addressBuilder.append(city);
			}
			if (!"".equals(state)) {
				if (addressBuilder.length() != 0) {
					addressBuilder.append(",");
				}
				addressBuilder.append(state);
			}
			if (!"".equals(countryName)) {
				if (addressBuilder.length() != 0) {
					addressBuilder.append(",");
				}
				addressBuilder.append(countryName);
			}
			if (!"".equals(zipCode)) {
				if (addressBuilder.length() != 0) {
					addressBuilder.append(",");
				}
				addressBuilder.append(zipCode);
			}
		}
		return addressBuilder;
	}

	/**
	 * Same as calling the constructor; the bundle is not checked.
	 */
	public static ContactHelper create(Bundle extras) {
		return new ContactHelper(extras);
	}

	/**
	 * Builds a marker for a removed contact: deleted and dirty are true and syncState is -1. Every
	 * string field stays null because no such key is put.
	 */
	public static ContactHelper createDeletedContact(long rawContactId,
			long serverIdContact) {
		Bundle extras = new Bundle();
		extras.putBoolean("deleted", true);
		extras.putBoolean("dirty", true);
		extras.putLong("serverContactId", serverIdContact);
		extras.putLong("rawContactId", rawContactId);
		extras.putLong("syncState", -1);
		return new ContactHelper(extras);
	}
}
