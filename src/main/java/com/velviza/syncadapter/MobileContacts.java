/*
 * Holds one contact's fields as plain strings, filled from a Bundle whose keys match the field
 * names except for a few renamed ones. The Bundle constructor copies each value. For the five
 * phone numbers it strips parentheses, whitespace and hyphens before storing them. Keys absent
 * from the Bundle leave the fields null and isFromMobile false; setters allow later changes.
 */
package com.velviza.syncadapter;

import android.os.Bundle;

public final class MobileContacts {
	private String firstName;
	private String lastName;
	/**
	 * Filled from the cellPhone key with separators stripped; stays null when that key is missing
	 * or empty.
	 */
	private String mobileNumber;
	private String address;
	private String nickName;
	/**
	 * Filled from the notes key.
	 */
	private String note;
	private String website;
	private String contactId;
	/**
	 * Filled from the email key and exposed as getHomeEmailId and setHomeEmailId.
	 */
	private String emailId;
	private String homePhone;
	/**
	 * Filled from the officePhone key with separators stripped.
	 */
	private String workPhone;
	private String faxPhone;
	private String otherPhone;
	private String company;
	/**
	 * Read with getBoolean, so a missing key gives false.
	 */
	private boolean isFromMobile;
	private String workEmail;
	private String otherEmail;
	private String velvizaContactId;
	private String phoneticName;
	private String fullName;
	private String birthDay;
	private String deviceContactId;
	private String lastUpdateDate;
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getPhoneticName() {
		return phoneticName;
	}
	public void setPhoneticName(String phoneticName) {
		this.phoneticName = phoneticName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getHomeEmailId() {
		return emailId;
	}
	public void setHomeEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getHomePhone() {
		return homePhone;
	}
	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}
	public String getWorkPhone() {
		return workPhone;
	}
	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}

	public boolean isFromMobile() {
		return isFromMobile;
	}
	public void setFromMobile(boolean isFromMobile) {
		this.isFromMobile = isFromMobile;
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
	public String getFaxPhone() {
		return faxPhone;
	}
	public void setFaxPhone(String faxPhone) {
		this.faxPhone = faxPhone;
	}
	public String getOtherPhone() {
		return otherPhone;
	}
	public void setOtherPhone(String otherPhone) {
		this.otherPhone = otherPhone;
	}
	public String getVelvizaContactId() {
		return velvizaContactId;
	}
	public void setVelvizaContactId(String velvizaContactId) {
		this.velvizaContactId = velvizaContactId;
	}
	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public String getDeviceContactId() {
		return deviceContactId;
	}
	public void setDeviceContactId(String deviceContactId) {
		this.deviceContactId = deviceContactId;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * Reads each key by exact name. A missing key gives null from getString, and for the non-phone
	 * fields the setters store whatever arrives, including empty strings.
	 */
	public MobileContacts(Bundle contactData) {
		setLastName(contactData.getString("lastName"));
		setFirstName(contactData.getString("firstName"));
		setFullName(contactData.getString("fullName"));
		setHomeEmailId(contactData.getString("email"));
		setAddress(contactData.getString("address"));
		setWebsite(contactData.getString("website"));
		setCompany(contactData.getString("company"));
		setNote(contactData.getString("notes"));
		setNickName(contactData.getString("nickName"));
		setPhoneticName(contactData.getString("phoneticName"));
		setFromMobile(contactData.getBoolean("isFromMobile"));
		setOtherEmail(contactData.getString("otherEmail"));
		setWorkEmail(contactData.getString("workEmail"));
		setVelvizaContactId(contactData.getString("velvizaContactId"));
		setBirthDay(contactData.getString("birthDay"));
		setDeviceContactId(contactData.getString("deviceContactId"));
		setContactId(contactData.getString("contactId"));
		setLastUpdateDate(contactData.getString("lastUpdateDate"));
		// Phone numbers are read into locals first so empty ones can be skipped and the rest
		// cleaned before storing.
		String cellPhone = contactData.getString("cellPhone");
		String officePhone = contactData.getString("officePhone");
		String homePhone = contactData.getString("homePhone");
		String otherPhone = contactData.getString("otherPhone");
		String faxPhone = contactData.getString("faxPhone");
		// A null or empty number leaves the field null rather than empty. The pattern removes runs
		// of parentheses, whitespace and hyphens, so "(555) 123-4567" becomes "5551234567", while
		// characters such as "+" or "." are kept.
		if (cellPhone != null && !"".equals(cellPhone)) {
			setMobileNumber(cellPhone.replaceAll("[()\\s-]+", "").trim());
		}
		// Same cleaning as the cell number; this key fills workPhone.
		if (officePhone != null && !"".equals(officePhone)) {
			setWorkPhone(officePhone.replaceAll("[()\\s-]+", "").trim());
		}
		if (homePhone != null && !"".equals(homePhone)) {
			setHomePhone(homePhone.replaceAll("[()\\s-]+", "").trim());
		}
		if (otherPhone != null && !"".equals(otherPhone)) {
			setOtherPhone(otherPhone.replaceAll("[()\\s-]+", "").trim());
		}
		// Fax numbers go through the same empty check and cleaning, so a blank fax entry leaves
		// faxPhone null.
		if (faxPhone != null && !"".equals(faxPhone)) {
			setFaxPhone(faxPhone.replaceAll("[()\\s-]+", "").trim());
		}
	}
}
