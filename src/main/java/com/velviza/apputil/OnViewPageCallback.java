/*
 * Callback from a view page for adding a contact or an address, updating data, editing a section,
 * refreshing follow-up status and removing a tag, which may throw JSONException.
 */
package com.velviza.apputil;

import android.os.Bundle;

import com.velviza.velviza.data.Attribute;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface OnViewPageCallback {
    public void addNewContact(String addnew);

    public void updateData(JSONObject data);

    public void editSectionData(Bundle editBundle);

    public void updateFollowUpStatus();

    public void removeTag(String sectionId, String tagName, String attrId) throws JSONException;

    public void addNewAddress(List<Attribute> addressFields);
}
