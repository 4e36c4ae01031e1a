package com.velviza.velviza.data;

/**
 * The contact matched to an incoming call or SMS: its id and the first phone number on record.
 * Both are null until set.
 */
public class ContactInformation {

    /** The contact's id, as the server sends it. */
    private String contactId;

    /** The contact's first phone number. */
    private String phoneNumber;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
