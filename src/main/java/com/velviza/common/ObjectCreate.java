/*
 * Builds and drives a form page for creating, editing, duplicating, converting or
 * advanced-searching one record of the object type given by objectId. onCreateView reads the
 * fragment arguments through initObjectCreate, and onViewCreated calls renderView. renderView
 * turns the JSON layout from the RenderHelper into sections with renderCreateLayout, then fills
 * them either from the existing record in indexData (setDuplicateOrConvertData) or with default
 * choices (setDefaultData). Both fill paths wire the tag and search-select fields to picker pages,
 * which report back through onTagSelect and onObjectSelect. The menu's create item collects the
 * form through retrieveData, and server replies and settings changes return through
 * onHttpResponse, onSettingsUpdated and onAlertResponse, which re-render the page while keeping
 * the entered values in indexObject. setRenderHelper must be called before the view is created,
 * because initObjectCreate already reads from the helper.
 */
package com.velviza.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apiservicelayer.APIService;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.apputil.Tags;
import com.velviza.cases.CaseConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment that also implements every callback interface its picker pages, dialogs and HTTP
 * calls report to, so each page it opens is given this same instance as its listener and the
 * results land back in the methods below.
 */
public class ObjectCreate extends Fragment implements OnTagSelect, OnObjectSelect,
        OnHttpResponse, OnUpdateState, OnAlertResponse, OnSettingUpdated, OnAppClick {

    /**
     * Static, so every instance shares one container and the last assignment wins; onViewCreated,
     * renderView, handleSearchSelectClickEvent and the "Select Customer" branch of onObjectSelect
     * all reassign it, and every tag lookup in this class searches it.
     */
    public static ViewGroup pageContainer;
    /**
     * Parsed from webLayout by renderCreateLayout for the current layout type; it stays null if
     * parsing fails, and retrieveData and DataPopulation walk the same list, so the form that is
     * read back matches the form that was drawn.
     */
    protected List<Section> sections;
    protected AppCommonUtil commonUtil;
    protected Context context;
    /**
     * actionType is "Create" unless the arguments say otherwise; the branches below test "Edit",
     * "Duplicate", "ContactConvert", "LeadConvert" and "AdvancedSearch". indexData holds the
     * record JSON used to prefill the form, and tagName selects object-specific variants such as
     * "New_Expense" or "Create_Invoice".
     */
    protected String actionType, indexData, webLayout, objectRefName, tagName;
    /**
     * Tag additions and removals, recreated empty on every renderCreateLayout call and handed by
     * reference to the Tags page, which fills them before onTagSelect applies them to the view;
     * both are cleared again before a settings-driven repopulate.
     */
    private List<DropDown> addedList;
    protected Map<String, DropDown> removedList;
    /**
     * Starts false; onHiddenChanged pops this page off the back stack only once the flag is true
     * and the fragment is being shown again.
     */
    protected boolean isCreated = false;
    protected APIService apiService;
    /**
     * Read from the arguments with 0 as the fallback; it picks the API service and is compared
     * with the AppConstants object ids throughout to choose per-object tags, sections and
     * messages.
     */
    protected long objectId;
    /**
     * Passed to DataRetrieval only when objectId is OBJECT_CUSTOMERS, before the form JSON is
     * built.
     */
    protected String isCustomerNumberAutoGenerate;
    CustomerConstants customerConstants;
	/**
	 * In Edit mode this is built from webLayout in renderView, and its id is kept in sectionId.
	 */
	private Section editSectionObject;
	protected String sectionId;
    protected FragmentManager fragmentManager;
    protected RenderHelper renderHelper;
    protected JsonToView jsonToView;
    public LayoutGeneration layoutGeneration;
    public LinearLayout itemizedContainer;
    /**
     * Keeps the last non-null view returned by LayoutGeneration while sections are rendered; it is
     * handed to DataPopulation.populateData so existing data can be filled into it.
     */
    private View defaultAddressView = null;
    protected DefaultConstants defaultConstants;
    CaseConstants caseConstants = CaseConstants.getInstance();

    protected boolean isFromCreate;
    protected boolean isFromOtherApp;
    private ScrollView svPageScroller;
    /**
     * The record JSON currently backing the form: parsed from indexData before prefilling,
     * replaced by retrieveData when settings change, and read when a parent customer is picked in
     * Edit mode.
     */
    private JSONObject indexObject;

    /**
     * Set when the menu's create item is pressed; onSettingsUpdated uses it to force the settings
     * alert on a Create page and clears it once that change has been handled.
     */
    protected boolean isCreateClicked;
    /**
     * Once set by onSettingsUpdated, a later renderView prefills from indexData through
     * setDuplicateOrConvertData, even on a plain Create page.
     */
    protected boolean isPageContentUpdated;

    /**
     * Init the Object create with proper values.
     *
     * @param context         - Context
     * @param fragmentManager - FragmentManager
     * @param bundle          - Bundle
     */
    public void initObjectCreate(Context context, FragmentManager fragmentManager,
                                 Bundle bundle) {
        // Stays null unless the arguments carry a screen name; that choice decides which analytics
        // label is sent at the end of this method.
        String analyticsScreenName = null;
        if (bundle != null) {
            // Each read has a fallback: objectId 0, actionType "Create" and isFromCreate true, so
            // a page opened with sparse arguments behaves as a plain create page.
            objectId = bundle.getLong("objectId", 0);
            actionType = bundle.getString("actionType", "Create");
            analyticsScreenName = bundle.getString("analytics_screenName", null);
            objectRefName = bundle.getString("objectRefName", null);
            indexData = bundle.getString("indexData", null);
            webLayout = bundle.getString("layoutData", null);
            isFromCreate = bundle.getBoolean("isCreate", true);
            tagName = bundle.getString("tagName", null);
            customerConstants = CustomerConstants.getCustomerConstantsInstance();
            // For expense reports the incoming record may be a server reply that wraps the
            // expense, so it is parsed here to unwrap it before any rendering reads indexData.
            if (indexData != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                try {
                    indexObject = new JSONObject(indexData);
                    // Example: for tagName "New_Expense", a reply whose status is "SUCCESS" and
                    // that holds an "expense" object is replaced by that inner object, so
                    // indexData then holds only the expense's own fields.
                    if (objectId == AppConstants.OBJECT_EXPENSE_REPORT && "New_Expense".equals(tagName) && indexObject.optString("status").equals("SUCCESS")) {
                        indexObject = indexObject.getJSONObject("expense");
                        indexData = indexObject.toString();
                    }
                    // The parsed object is discarded so that renderView and renderCreateLayout
                    // parse indexData again and fill indexObject themselves at the point they need
                    // it.
                    indexObject = null;
                } catch (JSONException e) {
                    // A malformed indexData is only logged; indexData keeps its original text and
                    // rendering goes on with it.
                    Log.d("ObjectCreate", "initObjectCreate : " + e.getLocalizedMessage());
                }
            }
        }
        this.context = context;
        this.fragmentManager = fragmentManager;
        // These helpers need the context assigned just above, and jsonToView must exist before
        // renderView parses the layout with it.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        jsonToView = new JsonToView(context);
        // The service is chosen by objectId, so objectId has to be read from the arguments before
        // this line.
        apiService = AppAnalyticsUtil.getAPIServiceFactory()
                .getAPIService(objectId, false);
        // The layout text used from here on comes from the RenderHelper, replacing any
        // "layoutData" value read from the arguments; this is the first place that needs
        // setRenderHelper to have been called.
        webLayout = renderHelper.getObjectWebLayout();

        // The label depends on the source: for a screen name "S" and app name "A", a create page
        // logs "S: Create A", advanced search logs nothing, and without a screen name the label is
        // "A: Edit" or "A: Create".
        if (analyticsScreenName != null) {
            if (!"AdvancedSearch".equals(actionType)) {
                AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Create " + renderHelper.getAppName());
            }
        } else {
            if ("Edit".equals(actionType)) {
                AppAnalyticsUtil.setAnalytics(renderHelper.getAppName() + ": Edit");
            } else {
                AppAnalyticsUtil.setAnalytics(renderHelper.getAppName() + ": Create");
            }
        }
    }

    /**
     * Render the View.
     *
     * @param pageContainer - Viewgroup
     */
    public void renderView(ViewGroup pageContainer) {
        // Clears any progress overlay left by the page that opened this one before the form is
        // drawn.
        ProgressOverlay.removeProgress();
        this.pageContainer = pageContainer;
        // In Edit mode the whole layout is also read as one section object so its id is available
        // in sectionId; a parse failure is only logged and leaves sectionId unset.
        if ("Edit".equals(actionType)) {
            if (webLayout != null) {
                try {
                    JSONObject sectionObject = new JSONObject(webLayout);
                    editSectionObject = jsonToView.jsonToSectionObject(sectionObject);
                    sectionId = editSectionObject.getId();
                } catch (JSONException e) {
                    Log.d("ObjectCreate", "renderView : " + e.getLocalizedMessage());

                }
            }
        }
        // The layout has to be rendered first, since both fill paths below find their fields by
        // view tag inside pageContainer.
        renderCreateLayout(actionType);
        // Prefilling needs a record: the listed action types, the "From_Another_Invoice" tag or an
        // earlier settings change select it, but without indexData the page falls back to
        // defaults.
        if (("Edit".equals(actionType) || "Duplicate".equals(actionType) ||
                "ContactConvert".equals(actionType) ||
                "LeadConvert".equals(actionType) ||
                "From_Another_Invoice".equals(tagName) || isPageContentUpdated) && indexData != null) {
            try {
                // If parsing fails, indexObject keeps its earlier value, which is null on a first
                // render, and the check below then skips prefilling altogether.
                indexObject = new JSONObject(indexData);
            } catch (JSONException e) {
                Log.d("ObjectCreate", "onViewCreated : " + e.getLocalizedMessage());
            }
            if (indexObject != null) {
                // setDuplicateOrConvertData reads indexObject without null checks, so it is only
                // called once the parse above has produced an object.
                setDuplicateOrConvertData();
            }
        } else {
            setDefaultData(isFromCreate);
        }
    }

    /**
     * To Intialize the Advance Search params in its objects
     *
     * @return ConnectionList - query Params
     */

    public ConnectionList getAdvancedSearchParams() {
        // Returns null in this class; the caller gets no search parameters from this
        // implementation.
        return null;
    }

    /**
     * Render the Create Layout based on the getter value from the Render Data Class Object.
     *
     * @param layoutType - type of the layout to render
     * @return the web layout that was rendered
     */

    public String renderCreateLayout(String layoutType) {
        // Without a layout nothing is drawn and the container keeps its old views; the same layout
        // text is returned either way.
        if (webLayout != null) {
            try {
                // For invoices, estimates and work orders being edited or copied from another
                // invoice, the record is registered with AppCommonUtil before the sections are
                // built, and it is also kept in indexObject for the section filter below.
                if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && indexData != null
                        && ("Edit".equals(actionType) || "From_Another_Invoice".equals(tagName))) {
                    indexObject = new JSONObject(indexData);
                    commonUtil.setIndexObjectByObjectId(objectId, indexObject);
                }
                // The layout type is passed on so the parser can shape the sections for create,
                // edit or search; on a JSONException sections keeps its previous value.
                sections = jsonToView.jsonToClass(webLayout, layoutType);
            } catch (JSONException e) {
                Log.d("ObjectCreate", "renderCreateLayout : " + e.getLocalizedMessage());
            }
            // A fresh generator is created for each render and registered with AppCommonUtil, so
            // the shared utility works with the current layout after a re-render.
            layoutGeneration = new LayoutGeneration(context, this, objectId, sections,
                    layoutType);
            if (layoutGeneration != null) {
                commonUtil.setLayoutGeneration(layoutGeneration);
                // Old views are removed and the tag lists and itemized container are recreated, so
                // a re-render after a settings change starts from an empty form and loses unsaved
                // tag edits.
                pageContainer.removeAllViews();
                addedList = new ArrayList<DropDown>();
                removedList = new HashMap<String, DropDown>();
                itemizedContainer = new LinearLayout(context);
                if (sections != null) {
                    int sectionSize = sections.size();
                    // Declared once outside the loop: for invoices, estimates and work orders it
                    // is recomputed for every section, and for other objects it stays true.
                    boolean isAllowedSection = true;
                    for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                        Section section = sections.get(sectionIndex);
                        boolean hasEditPrivilege = section.isEditPrivilege();
                        boolean hasViewPrivilege = section.isViewPrivilege();
                        boolean hasCreatePrivilege = section.isCreatePrivilege();
                        String isEnabled = section.getIsEnabled();
                        // The enabled flag is a string, so only the exact text "true" lets a
                        // section through; any other value or null hides it.
                        if ("true".equals(isEnabled)) {
                            // The privilege needed depends on the layout: "Edit" needs the edit
                            // privilege, "AdvancedSearch" needs edit or view, and any other type
                            // such as "Create" or "Duplicate" needs create. Example: a section
                            // with only view rights appears in advanced search but not on a create
                            // page.
                            if ((!"Edit".equals(layoutType)
                                    && !"AdvancedSearch".equals(layoutType)
                                    && hasCreatePrivilege)
                                    || ("Edit".equals(layoutType)
                                    && hasEditPrivilege)
                                    || ("AdvancedSearch"
                                    .equals(layoutType) && (hasEditPrivilege || hasViewPrivilege))) {
                                // On the "New_Expense" expense-report page only the expense detail
                                // section whose line type is "expenseLines" is drawn, on a white
                                // background; every other section is skipped.
                                if (tagName != null && "New_Expense".equals(tagName) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                    if (("expense_detail_section".equals(section.getId())) && ("expenseLines".equals(section.getLineType()))) {
                                        section.setColor(Color.WHITE);
                                        View defaultAddressView = layoutGeneration
                                                .renderCreateLayout(layoutGeneration, section,
                                                        pageContainer, fragmentManager,
                                                        renderHelper.getAddressTypes(), renderHelper.getPhoneTypes(),
                                                        renderHelper.getEmailTypes(), layoutType,
                                                        false, tagName, itemizedContainer);
                                        if (defaultAddressView != null) {
                                            this.defaultAddressView = defaultAddressView;
                                        }
                                    }
                                } else {
                                    if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) {
                                        // AppUtil decides per section, using the action type, the
                                        // section type, the record and the tag, whether this
                                        // section belongs on the current invoice, estimate or work
                                        // order page.
                                        isAllowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId, section.getId(), actionType, section.getType(), indexObject, tagName, "");
                                    }
                                    if (isAllowedSection) {
                                        // Each section's views are appended to pageContainer in
                                        // layout order; itemized line items go into
                                        // itemizedContainer, and the returned view is kept when
                                        // non-null.
                                        View defaultAddressView = layoutGeneration
                                                .renderCreateLayout(layoutGeneration, section,
                                                        pageContainer, fragmentManager,
                                                        renderHelper.getAddressTypes(), renderHelper.getPhoneTypes(),
                                                        renderHelper.getEmailTypes(), layoutType,
                                                        false, tagName, itemizedContainer);
                                        if (defaultAddressView != null) {
                                            this.defaultAddressView = defaultAddressView;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns the layout text as it was when rendering began, whether or not sections were
        // drawn.
        return webLayout;
    }

    /**
     * Must be called before the view is created: initObjectCreate, renderView and most handlers
     * read the app name, layouts and type lists from this helper.
     */
    public void setRenderHelper(RenderHelper renderHelper) {
        this.renderHelper = renderHelper;
    }

    /**
     * Reads every field of the rendered sections in pageContainer back into one JSON object for
     * the given action; customer pages first pass the customer-number setting. A JSONException is
     * logged and yields null.
     */
    public JSONObject retrieveData(String actionType) {
        DataRetrieval dataRetrieval = new DataRetrieval();
        JSONObject indexObject = null;
        try {
            if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                dataRetrieval.setCustomerNumberSettings(isCustomerNumberAutoGenerate);
            }
            indexObject = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false, tagName, null);
        } catch (JSONException e) {
            Log.d("ObjectCreateLayout", "retrieveData"
                    + e.getLocalizedMessage());
        }
        return indexObject;

    }

    /**
     * Returns the record currently backing the form, which may be null before any prefill.
     */
    public JSONObject getIndexObject() {
        return indexObject;
    }

    /**
     * Set the data for duplicate, convert and edit functionality
     */
    public ViewGroup setDuplicateOrConvertData() {
        // The label passed on to the picker pages, built as "app name : action type", for example
        // "A : Edit".
        String analyticsScreenName = renderHelper.getAppName() + " : "
                + actionType;
        DataPopulation dataPopulation = new DataPopulation(this, objectId);
        // The field containers are looked up before populateData runs, so the post-fill fixes
        // below work on the views that the fill has just set.
        List<Attribute> addressAttributes = jsonToView.getAddressFields();
        ViewGroup vgCampaignName = (ViewGroup) pageContainer.findViewWithTag("campaignName~container");
        ViewGroup vgTerritoryName = (ViewGroup) pageContainer.findViewWithTag("territoryName~container");
        ViewGroup vgSegment;
        ViewGroup vgMarket;
        ViewGroup vgEmployeeRange;
        ImageView ivTags = (ImageView) pageContainer.findViewWithTag("tags");
        ViewGroup vgIndustry = (ViewGroup) pageContainer.findViewWithTag("industryName~container");
        // Lead layouts may tag these fields by id or by name, so each lookup falls back in turn;
        // for markets the order is "marketNameId", then "marketName", then "marketId".
        if (objectId == AppConstants.OBJECT_LEADS) {
            vgSegment = (ViewGroup) pageContainer.findViewWithTag("segmentId~container");
            if (vgSegment == null) {
                vgSegment = (ViewGroup) pageContainer.findViewWithTag("segmentName~container");
            }
            vgMarket = (ViewGroup) pageContainer.findViewWithTag("marketNameId~container");
            if (vgMarket == null) {
                vgMarket = (ViewGroup) pageContainer.findViewWithTag("marketName~container");
            }
            if (vgMarket == null) {
                vgMarket = (ViewGroup) pageContainer.findViewWithTag("marketId~container");
            }
            vgEmployeeRange = (ViewGroup) pageContainer.findViewWithTag("employeeRangeId~container");
            if (vgEmployeeRange == null) {
                vgEmployeeRange = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
            }
        } else {
            vgMarket = (ViewGroup) pageContainer.findViewWithTag("marketName~container");
            vgSegment = (ViewGroup) pageContainer.findViewWithTag("segmentName~container");
            vgEmployeeRange = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
        }

        try {
            // Fills every rendered field from indexObject, including address, phone and email
            // groups and the tag lists; a JSONException is logged and the rest of the method still
            // runs on whatever was filled.
            dataPopulation.populateData(layoutGeneration, pageContainer, sections, indexObject, getActivity(), getFragmentManager(), addressAttributes, addedList, renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(), renderHelper.getAddressTypes(), removedList, false, actionType, defaultAddressView, tagName);
        } catch (JSONException e) {
            Log.d("ObjectCreate", "SetDuplicateOrConvertData : " + e.getLocalizedMessage());
        }
        commonUtil.setSocialBaseUrl(pageContainer);
        // Market and segment are set together from the record's names and ids, because the segment
        // choices depend on the chosen market.
        commonUtil.updateMarketAndSegmentValues(indexObject.optString("segmentName"), indexObject.optString("segmentId"), indexObject.optString("marketName"), indexObject.optString("marketId"), vgSegment, vgMarket);
        if (vgIndustry != null) {
            String industryName = indexObject.optString("industryName");
            String industryId = indexObject.optString("industryId");
            // AppCommonUtil maps the stored id and name against the current industry list; when it
            // returns a value, that is selected instead of the raw id, so a setting renamed on the
            // server still finds its entry.
            String response = commonUtil.getUpdatedSetting(industryId, industryName, defaultConstants.getIndustriesList());
            if (response != null) {
                DataPopulation.populateSelectField(vgIndustry, defaultConstants.getIndustriesList(), response, true);
            } else {
                DataPopulation.populateSelectField(vgIndustry, defaultConstants.getIndustriesList(), industryId, true);
            }
        }
        if (vgEmployeeRange != null) {
            String employeeRangeName = indexObject.optString("employeeRange");
            String employeeRangeId = indexObject.optString("employeeRangeId");
            // Same lookup as for industry, applied to the employee-range list.
            String response = commonUtil.getUpdatedSetting(employeeRangeId, employeeRangeName, defaultConstants.getEmployeeRangeList());
            if (response != null) {
                DataPopulation.populateSelectField(vgEmployeeRange, defaultConstants.getEmployeeRangeList(),
                        response, true);
            } else {
                DataPopulation.populateSelectField(vgEmployeeRange, defaultConstants.getEmployeeRangeList(),
                        employeeRangeId, true);
            }
        }
        if (vgCampaignName != null) {
            String campaignName = indexObject.optString("campaignName");
            String campaignId = indexObject.optString("campaignId");
            if (campaignName != null) {
                DataPopulation.updateSearchSelectValue(vgCampaignName, campaignName, campaignId, null);
            }
        }
        if (vgTerritoryName != null) {
            TextView tvTerritoryValue = (TextView) vgTerritoryName.findViewById(R.id.tv_value);
            // The null fallback makes a record without "territoryName" skip this update, and the
            // value TextView must also exist before the search-select field is written.
            String territoryName = indexObject.optString("territoryName", null);
            String territoryId = indexObject.optString("territoryId");
            if (territoryName != null && tvTerritoryValue != null) {
                DataPopulation.updateSearchSelectValue(vgTerritoryName, territoryName, territoryId, null);
            }
        }
        if (ivTags != null) {
            final ViewGroup vgTagsContainer = (ViewGroup) pageContainer
                    .findViewWithTag("tags~valueContainer");
            // The listener opens the Tags page only while online, passing the shared tag lists by
            // reference so its choices come back through onTagSelect; offline, a confirmation is
            // shown instead.
            ivTags.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // A new AppCommonUtil is built on each tap from the stored context, and it
                    // replaces the shared instance used by the rest of this class.
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        Tags tags = new Tags();
                        tags.initTags(ObjectCreate.this, objectId, "Tags", vgTagsContainer, addedList, removedList, renderHelper.getTagsList());
                        Bundle bundle = new Bundle();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("Tags", "Tags");
                        bundle.putString("headerTitle", renderHelper.getAppName());
                        bundle.putString("analytics_screenName", renderHelper.getAppName() + ": " + actionType);
                        bundle.putBoolean("isCreate", isFromCreate);
                        tags.setArguments(bundle);
                        // The visible fragment is hidden and the Tags page is added on top under
                        // the back-stack name "Tags", so pressing back returns to this form with
                        // its state intact.
                        commonUtil.hideFragment(getFragmentManager(), transaction);
                        transaction.add(R.id.fl_right_container, tags, "Tags");
                        transaction.addToBackStack("Tags");
                        transaction.commit();

                    } else {
                        commonUtil.showConfirmation(v);
                    }

                }
            });
        }
        // The prefill path passes true for isCreate to the search-select handlers.
        handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
        return pageContainer;
    }

    /**
     * Set the default values of a create or advanced search page.
     *
     * @param isCreate - true for a create page
     */
    public ViewGroup setDefaultData(boolean isCreate) {
        // Same label format as in setDuplicateOrConvertData, for example "A : Create".
        String analyticsScreenName = renderHelper.getAppName() + " : "
                + actionType;
        ImageView ivTags = (ImageView) pageContainer.findViewWithTag("tags");
        ViewGroup vgSegment;
        ViewGroup vgIndustry;
        ViewGroup vgMarket;
        ViewGroup vgEmployeeRange;
        // Lead layouts may tag fields by id or by name, so each lookup falls back; unlike the
        // prefill path, industry here is looked up first as "industry" and then as "industryName".
        if (AppConstants.OBJECT_LEADS == objectId) {
            vgSegment = (ViewGroup) pageContainer.findViewWithTag("segmentId~container");
            if (vgSegment == null) {
                vgSegment = (ViewGroup) pageContainer.findViewWithTag("segmentName~container");
            }
            vgIndustry = (ViewGroup) pageContainer.findViewWithTag("industry~container");
            if (vgIndustry == null) {
                vgIndustry = (ViewGroup) pageContainer.findViewWithTag("industryName~container");
            }
            vgMarket = (ViewGroup) pageContainer.findViewWithTag("marketNameId~container");
            if (vgMarket == null) {
                vgMarket = (ViewGroup) pageContainer.findViewWithTag("marketName~container");
            }
            if (vgMarket == null) {
                vgMarket = (ViewGroup) pageContainer.findViewWithTag("marketId~container");
            }
            vgEmployeeRange = (ViewGroup) pageContainer.findViewWithTag("employeeRangeId~container");
            if (vgEmployeeRange == null) {
                vgEmployeeRange = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
            }
        } else {
            vgMarket = (ViewGroup) pageContainer.findViewWithTag("marketName~container");
            vgSegment = (ViewGroup) pageContainer.findViewWithTag("segmentName~container");
            vgIndustry = (ViewGroup) pageContainer.findViewWithTag("industryName~container");
            vgEmployeeRange = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
        }

        // A create page links market and segment so a market choice narrows the segments; any
        // other page, such as advanced search, gets the plain lists instead.
        if (isCreate) {
            commonUtil.handleMarketDependency(vgMarket, vgSegment);
            commonUtil.setSocialBaseUrl(pageContainer);
        } else {
            if (vgMarket != null) {
                AppCommonUtil.updateSelectListValues(vgMarket,
                        defaultConstants.getMarketsEnabled());
            }
            if (vgSegment != null) {
                if (defaultConstants.getSegmentList() != null) {
                    // Advanced search offers only enabled segments; other non-create pages get the
                    // full segment list, and nothing is set when the list is null.
                    if ("AdvancedSearch".equals(actionType)) {
                        AppCommonUtil.updateSelectListValues(vgSegment, defaultConstants.getSegmentListEnabled());
                    } else {
                        AppCommonUtil.updateSelectListValues(vgSegment, defaultConstants.getSegmentList());
                    }
                }
            }

        }
        // Industry and employee-range choices are restricted to enabled entries on every page
        // type.
        if (vgIndustry != null) {
            AppCommonUtil.updateSelectListValues(vgIndustry,
                    defaultConstants.getIndustriesEnabled());
        }
        if (vgEmployeeRange != null) {
            AppCommonUtil.updateSelectListValues(vgEmployeeRange, defaultConstants.getEmployeeRangeEnabled());
        }
        if (ivTags != null) {
            final ViewGroup vgTagsContainer = (ViewGroup) pageContainer
                    .findViewWithTag("tags~valueContainer");
            // Same Tags flow as in setDuplicateOrConvertData, but it reuses the shared
            // AppCommonUtil and the fragmentManager field, and it passes the isCreate argument
            // rather than the isFromCreate field.
            ivTags.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (commonUtil.isConnectingToInternet()) {
                        Tags tags = new Tags();
                        tags.initTags(ObjectCreate.this, objectId, "Tags",
                                vgTagsContainer, addedList, removedList, renderHelper.getTagsList());
                        Bundle bundle = new Bundle();
                        FragmentTransaction transaction = fragmentManager
                                .beginTransaction();
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("Tags", "Tags");
                        bundle.putString("analytics_screenName", renderHelper
                                .getAppName()
                                + ": "
                                + actionType);
                        bundle.putBoolean("isCreate", isCreate);
                        tags.setArguments(bundle);
                        commonUtil.hideFragment(fragmentManager, transaction);
                        transaction.add(R.id.fl_right_container, tags, "Tags");
                        transaction.addToBackStack("Tags");
                        transaction.commit();

                    } else {
                        commonUtil.showConfirmation(v);
                    }

                }
            });

        }
        // isCreate is passed through so the customer, campaign and territory pickers know whether
        // a create page opened them.
        handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        return pageContainer;
    }

    /**
     * Attaches the click handlers of the search select fields on the page.
     *
     * @param pageContainer       - container holding the fields
     * @param analyticsScreenName - screen name passed to the opened pages
     * @param isCreate            - true for a create page
     */
    public void handleSearchSelectClickEvent(ViewGroup pageContainer,
                                             final String analyticsScreenName, final boolean isCreate) {
        // The picker fields are found by their container tags; a field missing from the layout
        // leaves its variable null and gets no listener.
        ViewGroup vgParentCustomerName = (ViewGroup) pageContainer
                .findViewWithTag("parentCustomerName~container");
        ViewGroup vgCampaignName = (ViewGroup) pageContainer
                .findViewWithTag("campaignName~container");
        ViewGroup vgTerritoryName = (ViewGroup) pageContainer
                .findViewWithTag("territoryName~container");
        ViewGroup vgAccountName;
        ViewGroup vgAssignedTo = null;
        ViewGroup vgSupplierName = (ViewGroup) pageContainer.findViewWithTag("supplierName~container");
        ViewGroup vgReferredByName = (ViewGroup) pageContainer.findViewWithTag("referredByName~container");


        // Publishes this container through the static field as well, so later lookups, including
        // those in onObjectSelect, search the same page.
        ObjectCreate.pageContainer = pageContainer;


        // The assignee and customer tags depend on the object. For cases, a single assignee is
        // picked here unless the assignee type is "MULTIPLE", except that advanced search always
        // gets the single picker.
        if (objectId == AppConstants.OBJECT_CASES) {
            if (!"MULTIPLE".equals(caseConstants.getAssigneeType()) || "AdvancedSearch".equals(actionType)) {
                vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedObjectRefName~container");
            }
            vgAccountName = (ViewGroup) pageContainer.findViewWithTag("caseCustomer~container");
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToObjectRefName~container");
            vgAccountName = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
        } else {
            vgAccountName = (ViewGroup) pageContainer.findViewWithTag("accountName~container");
            vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assigneeObjectRefName~container");

        }


        // Customer layouts may tag the territory field as "territories" instead of
        // "territoryName", so that tag is tried second.
        if (objectId == AppConstants.OBJECT_CUSTOMERS && vgTerritoryName == null) {
            vgTerritoryName = (ViewGroup) pageContainer.findViewWithTag("territories~container");
        }

        if (vgCampaignName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgCampaignName
                    .findViewById(R.id.rl_value_container);
            // Each picker listener checks connectivity first; online it opens the picker through
            // the host activity under the tag objectId + "_CommonSearchSelect" (for example
            // "5_CommonSearchSelect" when objectId is 5), and offline it shows a confirmation.
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(
                                ObjectCreate.this, "Select Campaign", isCreate);
                        Bundle bundle = new Bundle();
                        // The context must be the host activity, because the picker is shown
                        // through that activity's switchFragment.
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName",
                                analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment,
                                objectId + "_CommonSearchSelect");

                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }



        if (vgAssignedTo != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgAssignedTo
                    .findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        // The "Assigned To" label is returned as fromObj, and the picked value
                        // arrives as "name~~extra" for onObjectSelect to split.
                        SalesRep salesRep = new SalesRep(ObjectCreate.this, "Assigned To");
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName",
                                analyticsScreenName);
                        bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_teams));
                        salesRep.setArguments(bundle);
                        velvizaHomePage.switchFragment(salesRep, objectId + "_SalesRep");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // When editing, an assignee field that the user may only view keeps its value but loses
        // the remove icon, so it cannot be cleared.
        if (vgAssignedTo != null && "Edit".equals(actionType)) {
            TextView tvLabel = (TextView) vgAssignedTo.findViewById(R.id.tv_label);
            LinearLayout llValueLayout = (LinearLayout) vgAssignedTo.findViewById(R.id.value_layout);
            // The label view carries its Attribute under the attribute_tag key; the edit and view
            // privileges stored there decide whether the field is "viewOnly".
            Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
            String privilege = commonUtil.editFieldPrivilege(
                    attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
            if (llValueLayout != null && "viewOnly"
                    .equals(privilege)) {
                ImageView ivRemove = (ImageView) llValueLayout.findViewById(R.id.iv_remove);
                if (ivRemove != null) {
                    ivRemove.setVisibility(View.GONE);
                }
            }
        }

        if (vgParentCustomerName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgParentCustomerName
                    .findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(
                                ObjectCreate.this, "Parent Customer", false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName",
                                analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment,
                                objectId + "_CommonSearchSelect");

                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

        if (vgTerritoryName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgTerritoryName
                    .findViewById(R.id.rl_value_container);
            if (vgValueContainer != null) {
                vgValueContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if (commonUtil.isConnectingToInternet()) {
                            // The territory picker gets only the enabled territories and a
                            // settings message from the RenderHelper.
                            List<DropDown> enabledTerritories = defaultConstants.getTerritoriesEnabled();
                            CommonSearchSelect commonListFragment = new CommonSearchSelect();
                            commonListFragment.initCommonSearchSelect(
                                    ObjectCreate.this, "Select Territory",
                                    isCreate, enabledTerritories);
                            Bundle bundle = new Bundle();
                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            bundle.putString("analytics_screenName",
                                    analyticsScreenName);
                            bundle.putString("settingsMessage", renderHelper.getTerritorySettingMessage());
                            commonListFragment.setArguments(bundle);
                            velvizaHomePage.switchFragment(commonListFragment,
                                    objectId + "_CommonSearchSelect");

                        } else {
                            commonUtil.showConfirmation(v);
                        }
                    }
                });
            }
        }


        if (vgAccountName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgAccountName
                    .findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        // The page container is passed to the customer picker, which can return it
                        // as vgPageContainer so onObjectSelect updates the same page.
                        commonListFragment.initCommonSearchSelect(
                                ObjectCreate.this, "Select Customer", isCreate, pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName",
                                analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment,
                                objectId + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        if (vgSupplierName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgSupplierName.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(
                                ObjectCreate.this, "Select Supplier", false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName",
                                analyticsScreenName);
                        // The supplier picker is opened with isCreate false and shows the supplier
                        // settings message from the RenderHelper.
                        bundle.putString("settingsMessage", renderHelper.getSupplerSettingMessage());
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment,
                                objectId + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        if (vgReferredByName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgReferredByName.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (commonUtil.isConnectingToInternet()) {
                        // Reuses the SalesRep picker under the "Referred By" label, which
                        // onObjectSelect matches to the referred-by field.
                        SalesRep salesRep = new SalesRep(ObjectCreate.this, "Referred By");
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName",
                                analyticsScreenName);
                        salesRep.setArguments(bundle);
                        velvizaHomePage.switchFragment(salesRep, objectId + "_SalesRep");
                    } else {
                        // When offline, this field alone also becomes unclickable before the
                        // confirmation is shown.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }

                }
            });
        }
    }

    /**
     * Collects the entered data of an edited object.
     *
     * @param actionType - action being performed
     */
    public JSONObject objectEdit(String actionType) {
        // Edit and create share retrieveData; the action type passed in decides how the fields are
        // read.
        return retrieveData(actionType);
    }

    /**
     * Also called from the create dialog with the variant actions "createandSubmit",
     * "emailInvoice" and "emailEstimate".
     */
    public JSONObject objectCreate(String actionType) {
        return retrieveData(actionType);
    }


    /**
     * Shows an Alert Dialog after settings updated.
     *
     * @param alertMessage - Message for dialog
     * @throws JSONException
     */
    private void updatePageContent(String alertMessage) throws JSONException {
        // Only shows the info dialog; the page is redrawn when the dialog answers onAlertResponse
        // with "settingUpdated".
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Info", alertMessage, 1, this,
                "settingUpdated", 0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the form shell here; the sections are drawn in onViewCreated once the
        // container views exist.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.app_create, container, false);
        Bundle bundle = this.getArguments();
        // Reads the arguments and builds the helpers, so the RenderHelper must already be set at
        // this point.
        initObjectCreate(getActivity(), getFragmentManager(), bundle);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views come from the inflated shell; the scroller is used later to jump back to the
        // top after a layout change.
        pageContainer = (ViewGroup) view.findViewById(R.id.create_container);
        svPageScroller = (ScrollView) view.findViewById(R.id.scroll_container);
        // Runs the shown-again check before rendering; while isCreated is false it does nothing
        // beyond the base call.
        onHiddenChanged(false);
        renderView(pageContainer);

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A lead-convert page does not register its own menu and only refreshes the activity's
        // menu; every other action type installs the menu built below.
        if (!"LeadConvert".equals(actionType)) {
            this.setHasOptionsMenu(true);
        } else {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inherited items are cleared and the home menu reinflated, and only the create item
        // stays visible.
        menu.clear();
        inflater.inflate(R.menu.home_page_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem createItem = menu.findItem(R.id.action_create);
        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        searchItem.setVisible(false);
        advancedSearchItem.setVisible(false);
        createItem.setVisible(true);
        // The create item's title follows the action, for example "LeadConvert" shows "Convert",
        // "Edit" shows "Update", and "Duplicate" or "Create" show "Create".
        switch (actionType) {
            case "ContactConvert":
            case "LeadConvert":
                createItem.setTitle("Convert");
                break;
            case "Edit":
                createItem.setTitle("Update");
                break;
            default:
                createItem.setTitle("Create");
                break;
        }
        // The icon is removed and the item is always shown with its text, so the title above is
        // what the user sees.
        createItem.setIcon(0);
        createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button acts like the back key.
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                final Handler handler = new Handler();
                // Set before any submit path, so a settings change reported during this save
                // forces the settings alert in onSettingsUpdated.
                isCreateClicked = true;
                if ("Edit".equals(actionType)) {
                    objectEdit(actionType);
                } else if ((tagName != null && "New_Expense_Report".equals(tagName) && objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
                    ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);
                    String isApprovalEnabled = expenseReportHelper.getIsApprovalEnabled();
                    if (isApprovalEnabled != null && "Y".equals(isApprovalEnabled)) {
                        String[] values = new String[]{"Create", "Create and Submit"};
                        showCreateDialog(context, values, actionType);
                    } else {
                        String[] values = new String[]{"Create"};
                        showCreateDialog(context, values, actionType);
                    }
                } else if ((tagName != null && ("Create_Invoice".equals(tagName) || "From_Another_Invoice".equals(tagName)) && objectId == AppConstants.OBJECT_INVOICE)) {
                    String[] values = new String[]{"Save For Later", "Email Invoice"};
                    showCreateDialog(context, values, actionType);

                } else if ((tagName != null && ("New_Estimate".equals(tagName) || "Fixed_Estimate".equals(tagName)) && objectId == AppConstants.OBJECT_ESTIMATES)) {
                    String[] values = new String[]{"Create", "Create & Email"};
                    showCreateDialog(context, values, actionType);
                } else {
                    objectCreate(actionType);
                }
                // Blocks repeated taps for a short moment
                item.setEnabled(false);
                // The item is enabled again 200 ms later on the main thread through the Handler
                // created above.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        item.setEnabled(true);
                    }
                }, 200);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When this page becomes visible again after isCreated is set, it removes itself from the back
     * stack instead of being shown.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String addExpense = "";
        if (!hidden && isCreated) {
            // If the arguments ask for back navigation, the flag is passed on to the fragment
            // named by "fragmentName" so that page knows it was reached by going back.
            if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
                String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                if (fragment != null) {
                    fragment.getArguments().putBoolean("onBackNavigation", true);
                }
            }
            if (getArguments().containsKey("addExpense") && getArguments().getString("addExpense") != null) {
                addExpense = getArguments().getString("addExpense");
            }
            // Pops asynchronously: this runs while the back stack is being popped to this page, where
            // an immediate pop throws.
            if (("createExpenseReport").equals(addExpense)) {
                getFragmentManager().popBackStack();

            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the page pauses so it does not stay open over the next
        // screen.
        AppCommonUtil.hideSoftKeyboard(context, getView());
    }

    /**
     * Tag choices apply only when fromObj is "Tags": the shared tag container is redrawn from the
     * added and removed lists the Tags page returns.
     */
    public void onTagSelect(List<DropDown> addedList,
                            Map<String, DropDown> removedList, String fromObj,
                            boolean isSettingsUpdated) {
        if ("Tags".equals(fromObj)) {
            ViewGroup tagsContainer = (ViewGroup) pageContainer
                    .findViewWithTag("tags~valueContainer");
            commonUtil.updateTagsView(tagsContainer, addedList, removedList);
        }
        // When the picker reports that the server settings changed, the same settings flow as for
        // a save is started.
        if (isSettingsUpdated) {
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        ViewGroup vgContainer = null;
        // The fromObj label, which is the title given to the picker, chooses the field container
        // to update; an unknown label leaves it null, and nothing is written.
        switch (fromObj) {
            case "Parent Customer":
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("parentCustomerName~container");
                break;
            case "Select Campaign":
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("campaignName~container");
                break;
            case "Select Territory":
                // For customers the territory goes into the single field unless the territory type
                // is "MULTIPLE", except that advanced search always uses it; multiple-territory
                // customer pages get no update here.
                if (objectId == AppConstants.OBJECT_CUSTOMERS && (!"MULTIPLE".equals(customerConstants.getTerritoryType()) || "AdvancedSearch".equals(actionType))) {
                    vgContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~container");
                    if (vgContainer == null) {
                        vgContainer = (ViewGroup) pageContainer.findViewWithTag("territories~container");
                    }
                } else {
                    if (objectId != AppConstants.OBJECT_CUSTOMERS) {
                        vgContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~container");
                    }
                }
                break;
            case "Assigned To":
                // Chooses the same assignee tag that handleSearchSelectClickEvent wired for each
                // object.
                if (objectId == AppConstants.OBJECT_CASES && (!"MULTIPLE".equals(caseConstants.getAssigneeType()) || "AdvancedSearch".equals(actionType))) {
                    vgContainer = (ViewGroup) pageContainer.findViewWithTag("assignedObjectRefName~container");
                } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    vgContainer = (ViewGroup) pageContainer.findViewWithTag("assignedToObjectRefName~container");
                } else {
                    vgContainer = (ViewGroup) pageContainer.findViewWithTag("assigneeObjectRefName~container");
                }
                break;
            case "Select Customer":
                if (objectId == AppConstants.OBJECT_CASES) {
                    // When the picker returns a page container, that container is searched and
                    // also becomes the shared pageContainer for later lookups and for
                    // retrieveData.
                    if (vgPageContainer != null) {
                        vgContainer = (ViewGroup) vgPageContainer.findViewWithTag("caseCustomer~container");
                        pageContainer = vgPageContainer;
                    } else {
                        vgContainer = (ViewGroup) pageContainer.findViewWithTag("caseCustomer~container");
                    }

                } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    if (vgPageContainer != null) {
                        vgContainer = (ViewGroup) vgPageContainer.findViewWithTag("opportunityCustomer~container");
                        pageContainer = vgPageContainer;
                    } else {
                        vgContainer = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
                    }

                } else {
                    if (vgPageContainer != null) {
                        vgContainer = (ViewGroup) vgPageContainer.findViewWithTag("accountName~container");
                        pageContainer = vgPageContainer;
                    } else {
                        vgContainer = (ViewGroup) pageContainer.findViewWithTag("accountName~container");
                    }
                }
                break;
            case "Select Supplier":
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("supplierName~container");
                break;
            case "Referred By":
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("referredByName~container");
                break;
        }
        if (vgContainer != null) {
            if ("Assigned To".equals(fromObj)) {
                // Assignee data comes as "name~~extra": for "A~~B" the field shows "A" and
                // receives "B" as the extra value. A value without "~~" would leave only one part,
                // so the second index would throw.
                String[] assignedToData = data.split("~~");
                String name = assignedToData[0];
                DataPopulation.updateSearchSelectValue(
                        vgContainer, name, id, assignedToData[1]);
            } else if ("Parent Customer".equals(fromObj)) {
                // While editing, a record cannot be its own parent: if the picked id equals the
                // record's customerId, an error dialog is shown and the field is left unchanged.
                if ("Edit".equals(actionType) && indexObject != null) {
                    String customerId = indexObject.optString("customerId");
                    if (customerId.equals(id)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Error", "Selected customer is same as the current record, please select different customer.", 1, this,
                                "Parent Customer", 0, null);
                    } else {
                        DataPopulation.updateSearchSelectValue(
                                vgContainer, data, id, null);
                    }
                } else {
                    DataPopulation.updateSearchSelectValue(
                            vgContainer, data, id, null);
                }
            } else {
                DataPopulation.updateSearchSelectValue(
                        vgContainer, data, id, null);

            }
            // For cases and work orders the remove icon of the assignee field is replaced with a
            // next-item icon that cannot be clicked.
            if ((objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_WORKODERS) && "Assigned To".equals(fromObj)) {
                ImageView ivNextItem = (ImageView) vgContainer.findViewById(R.id.iv_remove);
                ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                ivNextItem.setClickable(false);
            }
        }
        // A settings change reported by the picker starts the same settings flow as for tags.
        if (isSettingsUpdated) {
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    /**
     * Opens the view page of another app's object for the given index data.
     */
    public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {
        commonUtil.loadObjectViewPage(appObjectId, indexData, isFromOtherApp);
    }

    /**
     * Shared handler for a settings change on the server; it first reads the form into
     * indexObject, so the values the user entered can be filled back into the redrawn page.
     */
    public void onSettingsUpdated(String message) {
        String updatedWebLayout = renderHelper.getObjectWebLayout();
        indexObject = retrieveData(actionType);
        if (!"Create".equals(actionType)) {
            // When a customer is edited, the record's id and, if the number field is not on the
            // page, its number are copied from the original indexData so the saved object still
            // points at the same customer.
            if ("Edit".equals(actionType) && objectId == AppConstants.OBJECT_CUSTOMERS) {
                JSONObject customerObj;
                try {
                    customerObj = new JSONObject(indexData);
                    TextView tvCustomerNumber = (TextView) pageContainer.findViewWithTag("customerNumber");
                    if (tvCustomerNumber == null) {
                        indexObject.put("customerNumber", customerObj.optString("customerNumber"));
                    }
                    indexObject.put("customerId", customerObj.optString("customerId"));
                } catch (JSONException e) {
                    e.printStackTrace();


                }
            }
            // On non-create pages an unchanged layout shows the info alert directly; a changed
            // layout clears the create-click flag and shows it through updatePageContent. Either
            // way the page is redrawn from onAlertResponse.
            if (webLayout.equals(updatedWebLayout)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Info", message, 1, this, "settingUpdated", 0, null);
            } else {
                isCreateClicked = false;
                try {
                    updatePageContent(message);
                } catch (JSONException e) {
                    Log.d("ObjectCreate", "onSettingsUpdate : " + e.getLocalizedMessage());
                }
            }
        } else {
            // On a create page a changed layout or a pending create click sets
            // isPageContentUpdated and asks the user first; otherwise the tag lists are cleared
            // and the form is refilled at once from the snapshot just taken.
            if (!webLayout.equals(updatedWebLayout) || isCreateClicked) {
                AlertDialogUtil alert = new AlertDialogUtil();
                isPageContentUpdated = true;
                isCreateClicked = false;
                alert.alertDialogBuilder(context, "Info", message, 1, this, "settingUpdated", 0, null);
            } else {
                addedList.clear();
                removedList.clear();
                setDuplicateOrConvertData();
            }
        }
    }

    /**
     * Dispatches on the fromObj label given when the dialog was built; labels such as "editFail"
     * or "Parent Customer" need no action here.
     */
    public void onAlertResponse(int button, String fromObj, View view) {
        if ("MandatoryCheck".equals(fromObj)) {
            if (view != null) {
                // After a mandatory-field alert, focus moves to the offending field when the
                // dialog passed one.
                AppCommonUtil.setFocusToField(view);
            }
        } else if ("settingUpdated".equals(fromObj)) {
            // The page is redrawn and refilled from indexObject; if the layout changed, the new
            // layout is adopted first and the scroller jumps to the top so the redrawn form starts
            // at its beginning.
            String updatedWebLayout = renderHelper.getObjectWebLayout();
            if (webLayout.equals(updatedWebLayout)) {
                addedList.clear();
                removedList.clear();
                renderCreateLayout(actionType);
                setDuplicateOrConvertData();
            } else {
                webLayout = updatedWebLayout;
                svPageScroller.scrollTo(0, 0);
                renderCreateLayout(actionType);
                setDuplicateOrConvertData();
            }
        } else if ("sectionRemoved".equals(fromObj)) {
            // After a section was removed, the view page named in the arguments is told to
            // refresh, the object's last-fetched date is updated, and this page closes.
            String fragmentName = getArguments().getString("fragmentName", null);
            Fragment viewFragment = null;
            if (fragmentName != null && !"".equals(fragmentName)) {
                viewFragment = getFragmentManager().findFragmentByTag(fragmentName);
            }
            if (viewFragment != null && viewFragment.getArguments() != null) {
                viewFragment.getArguments().putBoolean("isRefresh", true);
            }

            AppUtil.updateLastFechedDate(context, objectId);
            ProgressOverlay.removeProgress();
            this.getFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * No response to state updates is implemented in this class.
     */
    public void onUpdateState(View state) {

    }

    /**
     * Handles server replies: an empty or null reply shows a generic error, a "Settings Updated"
     * reply checks the configuration revision, and an "ObjectUpdate" reply finishes an edit.
     */
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        if (responseString != null && !responseString.isEmpty()) {
            if ("Settings Updated".equals(responseString)) {
                // The save goes ahead only when the revision this page expects matches the current
                // one. Example: revision 10 plus 2 mobile updates gives 12; if the current
                // revision is 12 the save is repeated, otherwise the settings flow runs.
                long updatedConfigRev = renderHelper.getConfigRevision() + renderHelper.getNumOfConfigUpdatedMobile();
                long currentConfigRev = defaultConstants.getConfigDataRevision();
                if (updatedConfigRev == currentConfigRev) {
                    if ("Edit".equals(actionType)) {
                        objectEdit(actionType);
                    } else {
                        objectCreate(actionType);
                    }
                } else {
                    onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
                }
            } else if ("ObjectUpdate".equals(fromObject)) {
                // A reply that is not valid JSON throws a JSONException out of this method to its
                // caller.
                JSONObject editJsonData = new JSONObject(responseString);
                boolean isShowView = true;
                String status = null;
                // For cases a status of "fail", and for expense reports, invoices and estimates a
                // status of "FAILURE", is shown as a duplicate-number error, and the page stays open.
                if (objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT
                        || objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES) {
                    status = editJsonData.optString("status");
                    AlertDialogUtil alert = new AlertDialogUtil();
                    if (objectId == AppConstants.OBJECT_CASES) {
                        if ("fail".equals(status)) {
                            isShowView = false;
                            alert.alertDialogBuilder(context, "Error",
                                    "Case number already exist.", 1, this,
                                    "editFail", 0, null);
                        }
                    } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        if ("FAILURE".equals(status)) {
                            isShowView = false;
                            alert.alertDialogBuilder(context, "Error",
                                    "Expense Report number already exist.", 1, this,
                                    "editFail", 0, null);
                        }
                    } else if (objectId == AppConstants.OBJECT_INVOICE) {
                        if ("FAILURE".equals(status)) {
                            isShowView = false;
                            alert.alertDialogBuilder(context, "Error",
                                    "Invoice number already exist.", 1, this,
                                    "editFail", 0, null);
                        }
                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        if ("FAILURE".equals(status)) {
                            isShowView = false;
                            alert.alertDialogBuilder(context, "Error",
                                    "Estimate number already exist.", 1, this,
                                    "editFail", 0, null);
                        }
                    }
                }
                if (isShowView) {
                    String fragmentName = null;
                    List<String> indexData = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    Fragment viewFragment = null;
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        viewFragment = fragmentManager.findFragmentByTag(fragmentName);
                    }

                    // If the calling view page still exists and the reply holds the record under
                    // the helper's index key, or the object is an expense report, the view page is
                    // flagged to refresh and gets the edited data; expense reports pass the whole
                    // reply.
                    if (viewFragment != null && viewFragment.getArguments() != null && (editJsonData
                            .has(renderHelper.getIndexObjectKey()) || (objectId == AppConstants.OBJECT_EXPENSE_REPORT ))) {
                        indexData = new ArrayList<String>();
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            indexData.add(editJsonData.toString());
                        } else {
                            indexData.add(editJsonData.optString(renderHelper
                                    .getIndexObjectKey()));
                        }
                        viewFragment.getArguments().putBoolean("isEdit", true);
                        viewFragment.getArguments().putBoolean("isRefresh", true);
                        viewFragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexData);

                    } else if (fragmentName != null && fragmentName.contains("viewObject_16")) {
                        String objectRefId = editJsonData.optString("id");
                        commonUtil.showOverviewPage(objectRefId, AppConstants.OBJECT_EXPENSE_REPORT, this, "fromExpenseReport");
                    }
                    // The last-fetched date is updated so the lists reload the edited record, and
                    // the progress overlay is removed before the toast.
                    AppUtil.updateLastFechedDate(context, objectId);
                    ProgressOverlay.removeProgress();
                    // optString returns "" for a missing key, so an expense or invoice reply
                    // without its number shows the fixed success message; all other replies use
                    // the helper's update message.
                    if (objectId == AppConstants.OBJECT_EXPENSE_REPORT && ("".equals(editJsonData.optString("expenseReportNumber")) || editJsonData.optString("expenseReportNumber") == null)) {
                        Toast.makeText(context, "Expense updated successfully.", Toast.LENGTH_LONG).show();
                    } else if (objectId == AppConstants.OBJECT_INVOICE && ("".equals(editJsonData.optString("invoiceNumber")) || editJsonData.optString("invoiceNumber") == null)) {
                        Toast.makeText(context, "Invoice updated successfully.", Toast.LENGTH_LONG).show();
                    } else if (objectId == AppConstants.OBJECT_ESTIMATES && ("".equals(editJsonData.optString("estimateNumber")) || editJsonData.optString("estimateNumber") == null)) {
                        Toast.makeText(context, renderHelper.getUpdateSuccessMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, renderHelper.getUpdateSuccessMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Closes this form at once and returns to the previous page.
                    fragmentManager.popBackStackImmediate();
                }


            }
        } else {
            // An empty or null reply is treated as a failure: an error dialog is shown and the
            // progress overlay is removed.
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Error",
                    "Something went wrong, Please try again.", 1, this,
                    "editFail", 0, null);
            ProgressOverlay.removeProgress();

        }
    }

    /**
     * Shows a single-choice list of save variants with the first entry preselected, and on OK maps
     * the chosen label to an action passed to objectCreate.
     */
    public void showCreateDialog(Context context, final String[] values, final String actionType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select");
        // The list listener does nothing, because the checked position is read from the dialog's
        // list view when OK is pressed.
        builder.setSingleChoiceItems(values, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(context.getResources()
                .getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Because the first item is preselected, a position is checked even if the user
                // never touches the list.
                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                // "Create" and "Save For Later" keep the page's action type; "Create and Submit",
                // "Email Invoice" and "Create & Email" become "createandSubmit", "emailInvoice"
                // and "emailEstimate".
                if (("Create".equals(values[selectedPosition]) || ("Save For Later").equals(values[selectedPosition]))) {
                    objectCreate(actionType);
                } else if (("Create and Submit".equals(values[selectedPosition]))) {
                    objectCreate("createandSubmit");
                } else if ("Email Invoice".equals(values[selectedPosition])) {
                    objectCreate("emailInvoice");
                } else if ("Create & Email".equals(values[selectedPosition])) {
                    objectCreate("emailEstimate");
                }
            }
        });
        builder.setNegativeButton(context.getResources()
                .getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel only closes the dialog, so nothing is sent.
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();


    }
}
