/*
 * Adapts the contact module to the RenderHelper contract. Most overrides forward to the
 * ContactConstants singleton, captured once when the helper is built. The rest return fixed keys,
 * resource strings or values from VelvizaGlobalConfigData. Methods that read resources use the
 * context kept by the base class.
 */
package com.velviza.contacts;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.ContactConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ContactsHelper extends RenderHelper {

    /**
     * Taken once in the constructor. If ContactConstants.clearInstance runs later, this helper
     * keeps reading the old instance rather than the new one.
     */
    private final ContactConstants contactConstants;

    public ContactsHelper(Context context) {
        super(context);
        contactConstants = ContactConstants
                .getContactConstantsInstance();
    }

    @Override
    public List<DropDown> getContactTypeList() {
        return contactConstants.getContactTypeList();
    }

    /**
     * Contacts supply no list layout here; callers receive null.
     */
    @Override
    public List<ListHelper> getListLayout(){
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return contactConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return contactConstants.getCollaborationArray();
    }

    @Override
    public String getIsHashTagEnable(){
        return contactConstants.getIsHashTagEnable();
    }

    public List<DropDown> getContactTypeEnabledList() {
        return contactConstants.getTypeEnabled();
    }

    public List<DropDown> getLanguagesList() {
        return contactConstants.getLanguages();
    }

    /**
     * Creates an empty ContactConfigData on the shared config instance when none exists yet, then
     * asks it for the web layout using this helper's context.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData mConfigDataInstance = VelvizaGlobalConfigData
                .getVelvizaGlobalConfigDataInstance();
        if (mConfigDataInstance.contactConfigData == null) {
            mConfigDataInstance.contactConfigData = new ContactConfigData();
        }
        return mConfigDataInstance.contactConfigData.getContactWebLayout(context);
    }

    @Override
    public String getAppName() {
        return "Contacts";
    }

    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_contacts);
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_contacts);
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return contactConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return contactConstants.getContactsTagsList();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return contactConstants.getEmailTemplates();
    }

    @Override
    public List<DropDown> getCategoriesList() {
        return contactConstants.getCategoriesList();
    }
    
    @Override
    public List<DropDown> getCategoriesEnabledList() {
        return contactConstants.getCategoriesEnabled();
    }

    @Override
    public long getConfigRevision() {
        return contactConstants.getContConfigRev();
    }

    @Override
    public List<DropDown> getSalutaionList() {
        return contactConstants.getSalutationList();
    }

    /**
     * Unlike getObjectWebLayout, this does not create contactConfigData when it is null, so it
     * needs that object to be set already.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData mVelvizaGlobalConfigDataInstance = VelvizaGlobalConfigData
                .getVelvizaGlobalConfigDataInstance();
        return mVelvizaGlobalConfigDataInstance.contactConfigData.getContactConfigData(context);
    }

    @Override
    public String getIndexObjectKey() {
        return "contact";
    }

    /**
     * Joins four resource strings with spaces and adds a period, giving text like "Contact
     * information updated successfully." with the default strings.
     */
    @Override
    public String getUpdateSuccessMessage() {

        return context.getResources().getString(R.string.contact) + " " +
                context.getResources().getString(R.string.information) + " " +
                context.getResources().getString(R.string.updated) + " " +
                context.getResources().getString(R.string.successfully) + ".";
    }

    @Override
    public String getTerritorySettingMessage(){
        return context.getResources().getString(R.string.contact_settings_message_territories);
    }

    @Override
    public String getSupplerSettingMessage() {
        return context.getResources().getString(R.string.contact_settings_message_suppliers);
    }

    /**
     * Reads the count from defaultConstants, held by the base class, rather than from
     * ContactConstants.
     */
    @Override
    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getNumOfContConfigUpdated();
    }

    /**
     * Fixed English text, not taken from string resources, so it is not translated.
     */
    @Override
    public String getSectionRemovedMessage() {
        return "Looks like this section has been removed from your Contacts by your admin. " +
                "Please contact your admin if you believe this was done in error.";
    }

    /**
     * Prefixes the base title with getAppName and a space. For example, a base title of "Search
     * Results" becomes "Contacts Search Results".
     */
    @Override
    public String getSearchResultTitle() {
        return getAppName() + " " + super.getSearchResultTitle();
    }

    @Override
    public List<DropDown> getTeams() {
        return contactConstants.getTeamList();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return contactConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return contactConstants.getCollaborationOptionsMap();
    }

    @Override
    public int getEmptyDataIcon() {
        return R.drawable.nocontacts;
    }

    /**
     * Same key as ContactConstants.getObjectRefIdKey.
     */
    @Override
    public String getObjectRefIdKey() {
        return "contactId";
    }

    @Override
    public String getAssociationType() {
        return "contacts";
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return contactConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return contactConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return contactConstants.getDefaultMenuId();
    }

    /**
     * The top-right list item is always shown, and getListTopRightColor colours it black.
     */
    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }
}
