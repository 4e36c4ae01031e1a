/*
 * Supplies case-specific answers to RenderHelper: most lookups forward to the CaseConstants
 * singleton, layout and config strings come from VelvizaGlobalConfigData.casesConfigData, and
 * display text comes from string resources through the inherited context. getListLayout is the one
 * method with real logic. It takes up to four entries from the first list layout's "data" array
 * and looks each one up in the parsed web layout. Each matching attribute becomes a ListHelper
 * that carries the attribute type plus the tag and tag name from its first "right" element.
 */
package com.velviza.cases;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasesHelper extends RenderHelper {

    /**
     * Captured when the helper is built, so a later CaseConstants.clearInstance does not reach
     * this helper, which keeps reading the earlier instance.
     */
    private CaseConstants caseConstants = CaseConstants.getInstance();

    public CasesHelper(Context context) {
        super(context);
    }

    public List<DropDown> getCaseStatusesEnabled() {
        return caseConstants.getStatusesEnabled();
    }

    public List<DropDown> getCaseStatuses() {
        return caseConstants.getStatusesList();
    }

    public List<DropDown> getCaseTypesEnabled() {
        return caseConstants.getTypeEnabled();
    }

    public List<DropDown> getCaseTypes() {
        return caseConstants.getTypesList();
    }

    public List<DropDown> getCasePrioritiesEnabled() {
        return caseConstants.getPrioritiesEnabled();
    }

    public List<DropDown> getCasePriorities() {
        return caseConstants.getPrioritiesList();
    }

    public List<DropDown> getCaseSlaList() {
        return caseConstants.getSlaList();
    }

    public List<DropDown> getCaseSourceList() {
        return caseConstants.getCaseSourceList();
    }

    public List<DropDown> getCasesSlaEnabledList() {
        return caseConstants.getSlaListEnabled();
    }

    public boolean isCaseNumberAutoGenerate() {
        return caseConstants.isAutoGenerate();
    }

    @Override
    public String getObjectWebLayout() {
        // Called only for its side effect; the returned instance is discarded, and the static
        // casesConfigData is read afterwards.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.casesConfigData.getWebLayout(context);
    }
    @Override
    public String getAppName() {
        return "Cases";
    }

    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_cases);
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_cases);
    }

    @Override
    public int getEmptyDataIcon() {
        return R.drawable.nocases;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return caseConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return caseConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return caseConstants.getEmailTemplates();
    }

    /**
     * Prefixes the base class title with "Cases" and a space.
     */
    @Override
    public String getSearchResultTitle() {
        return getAppName() + " " + super.getSearchResultTitle();
    }

    /**
     * Follows the same pattern as getObjectWebLayout but returns the config text instead of the
     * web layout.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return caseConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return caseConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return caseConstants.getObjectRefIdKey();
    }

    @Override
    public String getAssociationType() {
        return "cases";
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getDefaultHomePage() {
        return caseConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return caseConstants.getDefaultMenuId();
    }

    @Override
    public String getUpdateSuccessMessage() {
        // Joins four localized words with spaces and adds a period, giving a message of the form
        // "<case> <information> <updated> <successfully>.".
        return context.getResources().getString(R.string._case) + " "
                + context.getResources().getString(R.string.information) + " "
                + context.getResources().getString(R.string.updated) + " "
                + context.getResources().getString(R.string.successfully) + ".";
    }

    @Override
    public String getIndexObjectKey() {
        return "csCase";
    }

    /**
     * Reads the count from defaultConstants, inherited from RenderHelper.
     */
    @Override
    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getNumOfCaseConfigUpdated();
    }

    @Override
    public List getListLayout() {
        // Always returns a list, which is empty when no list layout is stored, the web layout is
        // blank, or the web layout fails to parse.
        List<ListHelper> listHelpers = new ArrayList<>();
        JSONArray listLayout = caseConstants.getListLayouts();
        if (listLayout != null) {
            initializeListHelper(listLayout, listHelpers);
        }
        return listHelpers;
    }

    /**
     * Always returns null; the quick links held in CaseConstants are not read here.
     */
    @Override
    public JSONArray getQuickLinks() {
        return null;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return caseConstants.getCollaborationArray();
    }

    @Override
    public List<DropDown> getTeams() {
        return caseConstants.getTeamList();
    }

    /**
     * Matches the first four entries of the list layout's "data" array against the web layout's
     * attributes. Only the first list layout object is read; an empty array or a missing "data"
     * array adds no entries.
     */
    private void initializeListHelper(JSONArray listLayout, List listHelpers) {
        String webLayout = getObjectWebLayout();
        // With no web layout text there is nothing to match against, so no entries are added.
        if (webLayout != null && !webLayout.isEmpty()) {
            try {
                // Only this parse can throw JSONException here, because the opt lookups below
                // return null instead of throwing; if it fails, the exception is logged and no
                // entries are added.
                JSONObject webLayoutObject = new JSONObject(webLayout);
                JSONObject firstLayout = listLayout.optJSONObject(0);
                JSONArray detailsArray = firstLayout == null ? null : firstLayout.optJSONArray("data");
                int detailsSize = detailsArray == null ? 0 : detailsArray.length();
                if (detailsSize > 4) {
                    detailsSize = 4;
                }
                for (int index = 0; index < detailsSize; index++) {

                    // Entries are handled in data order, so the ListHelpers come out in the same
                    // order as the list layout's columns; for example, data ids a, b, c, d, e give
                    // at most entries for a to d, and three entries if b matches nothing.
                    setFieldDetails(listHelpers, webLayoutObject, detailsArray.optJSONObject(index));

                }

            } catch (JSONException exception) {
                Log.d("CaseHelper", "initializeListHelper : " + exception.getLocalizedMessage());
            }


        }
    }

    /**
     * Expects the web layout to hold a "sections" array, with an "attributes" array in each
     * section, and each matching attribute to hold a non-empty "right" array, because these are
     * read without null checks.
     */
    private void setFieldDetails(List listHelpers, JSONObject webLayout, JSONObject layoutObject) {
        String id = layoutObject.optString("id");
        JSONArray sections = webLayout.optJSONArray("sections");
        int sectionSize = sections.length();
        for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {

            JSONArray attributes = sections.optJSONObject(sectionIndex).optJSONArray("attributes");
            int attributeSize = attributes.length();
            for (int attributeIndex = 0; attributeIndex < attributeSize; attributeIndex++) {

                JSONObject attribute = attributes.optJSONObject(attributeIndex);
                // A list entry with no id gives "", which matches only an attribute whose
                // attributeId is also missing or empty.
                if (attribute.optString("attributeId").equals(id)) {
                    ListHelper listHelper = new ListHelper();
                    listHelper.setAttributeType(attribute.optString("type"));
                    JSONObject rightObject = attribute.optJSONArray("right").optJSONObject(0);
                    // Tag and key are trimmed, so surrounding spaces in the layout JSON do not
                    // reach the ListHelper.
                    listHelper.setTag(rightObject.optString("tag").trim());
                    listHelper.setKey(rightObject.optString("tagName").trim());
                    listHelpers.add(listHelper);
                    // break leaves only the attribute loop; a matching attribute in a later
                    // section adds another ListHelper for the same id.
                    break;
                }
            }
        }
    }

    /**
     * The case list always shows its top-right item and draws the top-right, bottom-left and
     * bottom-right text in black.
     */
    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }
}
