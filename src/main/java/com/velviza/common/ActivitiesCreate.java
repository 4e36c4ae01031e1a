/*
 * Builds and runs an activity form inside a support-library Fragment, covering create, edit,
 * reschedule, complete and advanced search. Arguments are read in initActivityCreate, the object's
 * web layout comes from the RenderHelper, and renderCreateLayout turns that layout into Section
 * objects and views under pageContainer, filtering sections by privilege and action type. The page
 * is then filled in one of two ways: from the passed activityObject JSON for Edit and Reschedule,
 * or with defaults and lookup lists, some of which arrive later through onHttpResponse. Tag,
 * attendee and association pickers open as separate fragments in the right container and share
 * addedList, removedList and associateIds with this page. Entered values are read back through
 * DataRetrieval when the create menu item is pressed.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apiservicelayer.APIService;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagRemoved;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.ActivityLayoutGeneration;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ActivitiesCreate.
 */
public class ActivitiesCreate extends Fragment implements OnTagSelect, OnObjectSelect,
    OnHttpResponse, OnUpdateState, OnAlertResponse, OnSettingUpdated, OnAppClick,OnTagRemoved {

  /**
   * The callType.
   */
  protected String callType;

  /**
   * The context.
   */
  protected Context context;

  /**
   * The json to view.
   */
  protected JsonToView jsonToView;

  /**
   * The action type.
   */
  protected String actionType;

  /**
   * The sections.
   */
  protected List<Section> sections;

  /**
   * The web layout.
   */
  protected String webLayout;

  /**
   * The constants.
   */
  protected DefaultConstants defaultConstants;

  /**
   * The activity object.
   */
  protected String activityObject;

  /**
   * The object id.
   */
  protected long objectId;
  /**
   * The indexObject.
   */
  private JSONObject indexObject;

  /**
   * The isFromOtherApp.
   */
  protected boolean isFromOtherApp;

  /**
   * The apiService.
   */
  protected APIService apiService;

  /**
   * The is from create.
   */
  protected boolean isFromCreate;

  /**
   * The page container.
   */
  public ViewGroup pageContainer;

  /**
   * The layout generation.
   */
  public LayoutGeneration layoutGeneration;

  /**
   * The created.
   */
  protected boolean isCreated = false;

  /**
   * The fragment manager.
   */
  protected FragmentManager fragmentManager;

  /**
   * The added tags list.
   */
  private List<DropDown> addedList;

  /**
   * The removed tags list.
   */
  protected Map<String, DropDown> removedList;

  /**
   * The commonUtil.
   */
  protected AppCommonUtil commonUtil;
  
  /** To hold associateIds */
  public ArrayList<String> associateIds;

  /**
   * The tag name.
   */
  protected String tagName;

  /**
   * The edit section object.
   */
  private Section editSectionObject;

  /**
   * The indexData.
   */
  protected String indexData;

  /** The itemized container. */
  public LinearLayout itemizedContainer;

  /** The llAttendeesContainer container. */
  private LinearLayout llAttendeesContainer;

  /** The llAssociateContainer container. */
  private LinearLayout llAssociateContainer;

  /** The defaultAddressView. */
  private View defaultAddressView = null;
  
  /**
   * Supplies the object's web layout and app name. It must be set through setRenderHelper before
   * onCreateView runs, because initActivityCreate and openTagsPage dereference it.
   */
  protected RenderHelper renderHelper;
  
  /**
   * Screen name read from the arguments and forwarded to the attendee and association pickers; the
   * tags picker builds its own name from the app name and action type instead.
   */
  String analyticsScreenName = null;

  /** The object type. */
  protected String objectRefName;

  /**
   * Reads the arguments with these defaults: objectId 0, actionType Create, isCreate true, and
   * null for the strings. When the Bundle itself is null, these fields keep whatever values they
   * already had. The APIService is chosen by objectId, so objectId has to be read before that
   * lookup.
   */
  public void initActivityCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
    if (bundle != null) {
      objectId =
          bundle.getLong("objectId", 0);
      actionType =
          bundle.getString("actionType", "Create");
      analyticsScreenName = bundle.getString( "analytics_screenName", null);
      objectRefName = bundle.getString( "objectRefName", null);
      indexData = bundle.getString(
          "indexData", null);
      bundle.getString(
          "layoutData", null);
      isFromCreate =
          bundle.getBoolean("isCreate", true);
      tagName =
          bundle.getString("tagName", null);
      activityObject =
          bundle.getString("activityObject", null);
    }
    this.context = context;
    this.fragmentManager = fragmentManager;
    defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    associateIds = new ArrayList<String>();
    commonUtil = new AppCommonUtil(context);
    jsonToView = new JsonToView(context);
    apiService =
        AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
    // Rendering depends on this value; when it is null, renderCreateLayout builds nothing and the
    // page stays empty.
    webLayout = renderHelper.getObjectWebLayout();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.app_create, container, false);
    Bundle bundle = getArguments();
    // Context is the hosting activity, so this only works while the fragment is attached.
    initActivityCreate(getActivity(), getFragmentManager(), bundle);
    // Enables onCreateOptionsMenu, which sets the title of the create item from actionType.
    setHasOptionsMenu(true);
    return view;
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Looked up here rather than in onCreateView because renderView needs pageContainer, and it is
    // only assigned at this point.
    pageContainer = (ViewGroup) view.findViewById(R.id.create_container);
    svPageScroller = (ScrollView) view.findViewById(R.id.scroll_container);
    onHiddenChanged(false);
    renderView(pageContainer);
  }

  public void renderView(ViewGroup pageContainer) {
    // Clears any progress overlay left over from loading before the layout is built.
    ProgressOverlay.removeProgress();
    this.pageContainer = pageContainer;
    // The layout is rendered before any data is applied, so that population has sections and views
    // to fill.
    renderCreateLayout(actionType);
    /*
     * If actionType is Edit or Reschedule, the indexObject is built from the activityObject and
     * the page is populated with its content. In other case the page is populated with default
     * data.
     */
    if ("Edit".equals(actionType) || "Reschedule".equals(actionType)) {
      try {
        // A parse failure is only logged; the form stays rendered but unfilled, and indexObject
        // keeps its previous value.
        indexObject = new JSONObject(activityObject);
        setDuplicateOrConvertData();
      } catch (JSONException e) {
        Log.d("ActivitiesCreate", "onViewCreated : " + e.getLocalizedMessage());
      }
    } else {
      setDefaultData();
    }
  }

  /**
   * To render the create layout.
   * 
   * @param layoutType
   *          the layoutType.
   * @return webLayout the webLayout.
   */
  public String renderCreateLayout(String layoutType) {
    // Turns the layout JSON into sections for this layout type and rebuilds the page from scratch.
    // Calling this again discards all current views and any tag selections held in addedList and
    // removedList.
    if (webLayout != null) {
      try {
        // On a parse error, sections keeps its previous value (null on the first render), and the
        // section loop below is skipped when it is null.
        sections = jsonToView.jsonToClass(webLayout, layoutType);
      } catch (JSONException e) {
        Log.d("ObjectCreate", "renderCreateLayout : " + e.getLocalizedMessage());
      }
      layoutGeneration = new ActivityLayoutGeneration(context, this, objectId, sections, layoutType);
      // Registers the new generator with commonUtil so the shared helpers act on this form's
      // layout.
      commonUtil.setLayoutGeneration(layoutGeneration);
      pageContainer.removeAllViews();
      // Fresh lists are created on every render. These same instances are handed to DataPopulation
      // and to the tags picker, so tag changes made there accumulate here.
      addedList = new ArrayList<DropDown>();
      removedList = new HashMap<String, DropDown>();
      // A new itemized container is created per render and passed to every section's render call.
      itemizedContainer = new LinearLayout(context);
      /*
       * Iterate through every section and pass the ones allowed for this layout type to the
       * renderCreateLayout of layoutGeneration.
       */
      if (sections != null) {
        boolean hasEditPrivilege;
        boolean hasCreatePrivilege;
        boolean hasViewPrivilege;
        boolean isRenderAllow;
        String isEnabled;
        int sectionSize = sections.size();
        for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
          Section section = sections.get(sectionIndex);
          hasEditPrivilege = section.isEditPrivilege();
          hasViewPrivilege = section.isViewPrivilege();
          hasCreatePrivilege = section.isCreatePrivilege();
          isEnabled = section.getIsEnabled();
          // A section is skipped when the action type disallows it, when isEnabled is not exactly
          // the string true, or when the needed privilege is missing.
          isRenderAllow = isSectionAllowToRender(layoutType, section.getType());
          if (isRenderAllow) {
            if ("true".equals(isEnabled)) {
              // Net effect of the four checks: Edit needs edit privilege, AdvancedSearch needs
              // edit or view, and any other type needs create. For example, a section with view
              // but no edit privilege is shown for AdvancedSearch but skipped for Edit by the
              // third check.
              if (("Edit".equals(layoutType) || "AdvancedSearch".equals(layoutType))
                  && !hasEditPrivilege && !hasViewPrivilege) {
                continue;
              }
              if ((!("Edit".equals(layoutType)) && !("AdvancedSearch".equals(layoutType)))
                  && !hasCreatePrivilege) {
                continue;
              }
              if ("Edit".equals(layoutType) && !hasEditPrivilege) {
                continue;
              }
              if ("AdvancedSearch".equals(layoutType) && !hasEditPrivilege && !hasViewPrivilege) {
                continue;
              }
              // Each section adds its views to pageContainer. A non-null return marks the default
              // address view; if several sections return one, the last of them is kept.
              View defaultAddressview =
                  layoutGeneration
                      .renderCreateLayout(layoutGeneration, section, pageContainer, fragmentManager,
                          defaultConstants.getAddressTypeList(), defaultConstants.getPhoneTypes(),
                          defaultConstants.getEmailTypes(), layoutType, false, tagName,
                          itemizedContainer);
              if (defaultAddressview != null) {
                defaultAddressView = defaultAddressview;
              }
            }
          }
        }
      }
    }
    // Returns webLayout unchanged, which may be null.
    return webLayout;
  }

  /**
   * To set the default data.
   * 
   * @return pageContainer the pageContainer.
   */
  public ViewGroup setDefaultData() {
    // The billable switch, when the field exists, is turned on by default in every mode.
    ViewGroup vgBillable = (ViewGroup) pageContainer.findViewWithTag("isBillable~container");
    ViewGroup vgEmplyeeName = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
    ViewGroup vgObjectName;
    if (vgBillable != null) {
      Switch billable = (Switch) vgBillable.findViewById(R.id.sw_value);
      if (billable != null) {
        billable.setChecked(true);
      }
    }
    // Advanced search needs three lookup lists: employees by role, the employee list for created
    // by and updated by, and the app list for the object filter. The first two arrive
    // asynchronously in onHttpResponse.
    if ("AdvancedSearch".equals(actionType)) {
      /*
       * If the employee name field is present, the employees by role are fetched.
       */
      if (vgEmplyeeName != null) {
        commonUtil.getAllEmployeeIdsByRole(this);
      }
      getEmployee();
      // For follow-ups the object filter is found under appName rather than objectName.
      if (AppConstants.ACTIVITY_FOLLOWUP.equals(objectId)) {
        vgObjectName = (ViewGroup) pageContainer.findViewWithTag("appName~container");
      } else {
        vgObjectName = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
      }
      // Call logs get no app list, and advancedSearchJson likewise never sends searchIn for them.
      if (objectId != AppConstants.ACTIVITY_CALLLOG) {
        // Each entry of the app map becomes a DropDown whose id is the key and whose name is the
        // value, in the map's iteration order.
        List<DropDown> valueList = new ArrayList<DropDown>();
        Map<String, String> appList = defaultConstants.getAppList();
        for (Map.Entry<String, String> e : appList.entrySet()) {
          DropDown dropDown = new DropDown();
          dropDown.setId(e.getKey());
          dropDown.setName(e.getValue());
          valueList.add(dropDown);
        }
        if (vgObjectName != null) {
          AppCommonUtil.updateSelectListValues(vgObjectName, valueList);
        }
      }
    }
    // to handle the onClick event for Tags, Select, Search.
    handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
    return pageContainer;
  }
  
  /**
   * To get Employee's list to populate in created/updated by.
   */
  private void getEmployee() {
    // Requests the first page of at most 100 records, with empty search text and status Employee.
    // The reply comes back to onHttpResponse tagged Employee and fills the created by and last
    // updated by selects; only this first page ever reaches those lists.
    String url = "dao/employee?a=getEmployeesBySearchTextForEmployeesApp";
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    params.add(new VelvizaNameValuePair("iDisplayLength", "100"));
    params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
    params.add(new VelvizaNameValuePair("searchText", ""));
    params.add(new VelvizaNameValuePair("status", "Employee"));
    commonUtil.executeHttpCall(context, url, params, this, "get", "Employee", false, true);
  }

  /**
   * To populate the page with the content of indexObject.
   * 
   * @return pageContainer the pageContainer.
   */
  public ViewGroup setDuplicateOrConvertData() throws JSONException {
    // Fills the rendered views from indexObject. It passes the same addedList and removedList so
    // existing tags are tracked, and the defaultAddressView from the last render; click handlers
    // are wired afterwards.
    DataPopulation dataPopulation = new DataPopulation(this, objectId);
    List<Attribute> addressAttributes = jsonToView.getAddressFields();
    try {
      dataPopulation.populateData(layoutGeneration, pageContainer, sections, indexObject,
          getActivity(), getFragmentManager(), addressAttributes, addedList,
          defaultConstants.getPhoneTypes(), defaultConstants.getEmailTypes(),
          defaultConstants.getAddressTypeList(), removedList, false, actionType, defaultAddressView,
          tagName);
      // to handle the onClick event for Tags, Select, Search.
      handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);
    } catch (JSONException e) {
      Log.d("ObjectCreate", "SetDuplicateOrConvertData : " + e.getLocalizedMessage());
    }
    return pageContainer;
  }

  /**
   * To render getIndexObject
   * 
   * @return indexObject the indexObject.
   */
  public JSONObject getIndexObject() {
    // Null until an Edit or Reschedule render has parsed activityObject.
    return indexObject;
  }

  /**
   * To retrieve the activity data.
   * 
   * @param actionType
   *          the Action Type.
   * @return jsonObject the jsonObject.
   */
  public JSONObject activityCreate(String actionType) {
    // Delegates to retrieveData, so the result is null when the form cannot be read.
    return retrieveData(actionType);
  }

  /**
   * Default implementation of the advanced search parameters.
   */
  public ConnectionList getAdvancedSearchParams() {
    // Null here means no extra advanced search parameters.
    return null;
  }

  /**
   * To put the advanced search values from the select views into objectData.
   * 
   * @param objectData
   *          the objectData.
   */
  public void advancedSearchJson(JSONObject objectData) {
    // Copies the selected advanced search values into objectData. A field is left out when its
    // container is missing or its value view carries no DropDown tag. Nothing is written when
    // objectData is null.
    ViewGroup vgShowName = (ViewGroup) pageContainer.findViewWithTag("showName~container");
    ViewGroup vgBillable = (ViewGroup) pageContainer.findViewWithTag("isBillable~container");
    ViewGroup vgObjectName = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
    ViewGroup vgEmplyeeName = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
    ViewGroup vgCreatedByName = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
    ViewGroup vgLastUpdatedByName =
        (ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");
    try {
      if (objectData != null) {
        if (vgShowName != null) {
          TextView tvShowName = (TextView) vgShowName.findViewById(R.id.tv_value);
          DropDown dropDown = (DropDown) tvShowName.getTag();
          if (dropDown != null) {
            objectData.put("showName", dropDown.getId());
          }
        }
        if (vgBillable != null) {
          TextView tvBillable = (TextView) vgBillable.findViewById(R.id.tv_value);
          String value = tvBillable.getText().toString();
          // Billable filter mapping: Yes or yes becomes 0, No or no becomes 1, and any other text,
          // such as an empty selection, becomes -1.
          if ("Yes".equals(value) || "yes".equals(value)) {
            objectData.put("isBillable", "0");
          } else if ("No".equals(value) || "no".equals(value)) {
            objectData.put("isBillable", "1");
          } else {
            objectData.put("isBillable", "-1");
          }
        }
        // Only objects other than call logs send searchIn, which matches setDefaultData filling
        // the list only for them.
        if (vgObjectName != null && objectId != AppConstants.ACTIVITY_CALLLOG) {
          TextView tvObjectName = (TextView) vgObjectName.findViewById(R.id.tv_value);
          DropDown dropDown = (DropDown) tvObjectName.getTag();
          if (dropDown != null) {
            objectData.put("searchIn", dropDown.getId());
          }
        }
        if (vgEmplyeeName != null) {
          TextView tvEmplyeeName = (TextView) vgEmplyeeName.findViewById(R.id.tv_value);
          if (tvEmplyeeName.getTag() != null) {
            DropDown dropDown = (DropDown) tvEmplyeeName.getTag();
            if (dropDown != null) {
              objectData.put("emplyeeName", dropDown.getId());
            }
          }
        }
        if (vgCreatedByName != null) {
          TextView tvCreatedByName = (TextView) vgCreatedByName.findViewById(R.id.tv_value);
          if (tvCreatedByName.getTag() != null) {
            DropDown dropDown = (DropDown) tvCreatedByName.getTag();
            if (dropDown != null) {
              /*
               * If the object id is equal to Note ,set the createdBy as employeeId.
               */
              if (objectId == AppConstants.ACTIVITY_NOTE) {
                objectData.put("employeeId", dropDown.getId());
              } else {
                objectData.put("createdBy", dropDown.getId());
                objectData.put("createdByName", dropDown.getName());
              }
            }
          }
        }
        if (vgLastUpdatedByName != null) {
          TextView tvLastUpdatedByName =
              (TextView) vgLastUpdatedByName.findViewById(R.id.tv_value);
          if (tvLastUpdatedByName.getTag() != null) {
            DropDown dropDown = (DropDown) tvLastUpdatedByName.getTag();
            if (dropDown != null) {
              /*
               * If the object id is equal to Note ,set the lastUpdatedBy as
               * lastUpdatedByEmployeeId.
               */
              if (objectId == AppConstants.ACTIVITY_NOTE) {
                objectData.put("lastUpdatedByEmployeeId", dropDown.getId());
              } else {
                objectData.put("lastUpdatedBy", dropDown.getId());
                objectData.put("lastUpdatedByName", dropDown.getName());
              }
            }
          }
        }
      }
    } catch (JSONException e) {
      // A JSONException stops processing at that point, so any keys after the failing one are
      // missing from objectData.
      Log.d("ActivitiesCreate::", "advancedSearchJson: " + e.getMessage());
    }
  }

  /**
   * To retrieve the data from the SelectViews and EditTexts.
   * 
   * @param actionType
   *          the action type.
   * @return jsonObject the jsonObject.
   */
  public JSONObject retrieveData(String actionType) {
    // Reads every field of the sections back into a JSON object. The local variable shadows the
    // indexObject field, which is left unchanged. Returns null if reading throws.
    DataRetrieval dataRetrieval = new DataRetrieval();
    JSONObject indexObject = null;
    try {
      indexObject =
          dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false,
              tagName, null);
    } catch (JSONException e) {
      Log.d("ObjectCreateLayout", "retrieveData" + e.getLocalizedMessage());
    }
    return indexObject;
  }
  
  /**
   * @param renderHelper the renderHelper to set
   */
  public void setRenderHelper(RenderHelper renderHelper) {
    this.renderHelper = renderHelper;
  }

  /**
   * Alert button presses have no effect on this screen.
   */
  @Override
  public void onAlertResponse(int button, String fromObj, View view) {

  }

  @Override
  public void onHttpResponse(String responseString, String fromObject) throws JSONException,
      ParseException {
    // Dispatches on fromObject: employees by role, the employee search, or tags. Any other value
    // only clears the progress overlay.
    JSONArray array;
    List<DropDown> list = new ArrayList<DropDown>();
    if ("getAllEmployeeIdsByRole".equals(fromObject)) {
      // The reply is a bare array. A missing employeeId, firstName or lastName becomes an empty
      // string, a missing enabled flag counts as Y, and only Y entries are kept. For example,
      // employeeId 7 with firstName Ann and no lastName gives a DropDown with id 7 and name Ann,
      // with the trailing space trimmed.
      array = new JSONArray(responseString);
      /*
       * Create a dynamic key,value pair for the Employees.
       */
      if (array.length() != 0) {
        for (int employeesIndex = 0; employeesIndex < array.length(); employeesIndex++) {
          JSONObject salesdata = array.getJSONObject(employeesIndex);
          String employeeId;
          if (salesdata.has("employeeId")) {
            employeeId = salesdata.getString("employeeId");
          } else {
            employeeId = "";
          }
          String firstName;
          if (salesdata.has("firstName")) {
            firstName = salesdata.getString("firstName");
          } else {
            firstName = "";
          }
          String lastName;
          if (salesdata.has("lastName")) {
            lastName = salesdata.getString("lastName");
          } else {
            lastName = "";
          }
          String enable;
          if (salesdata.has("enabled")) {
            enable = salesdata.optString("enabled");
          } else {
            enable = "Y";
          }
          if ("Y".equals(enable)) {
            DropDown dropDown = new DropDown();
            dropDown.setId(employeeId);
            dropDown.setName((firstName + " " + lastName).trim());
            list.add(dropDown);
          }
        }
      }
      ViewGroup vgEmplyeeName = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
      // The list is passed even when it is empty.
      AppCommonUtil.updateSelectListValues(vgEmplyeeName, list);
    }else if("Employee".equals(fromObject)){
      // Expects an object holding an aaData array. If aaData is missing or empty, both selects
      // still receive an empty list. Missing fields read as empty strings through optString.
      JSONObject responseJson = new JSONObject(responseString);
      JSONArray data = null;
      List<DropDown> employeeList = new ArrayList<DropDown>();
      if (responseJson.has("aaData")) {
        data = responseJson.getJSONArray("aaData");
      }
      if (data != null && data.length() != 0) {
        for (int i = 0; i < data.length(); i++) {
          JSONObject salesdata = data.getJSONObject(i);
          DropDown dropDown = new DropDown();
          dropDown.setName((salesdata.optString("firstName") + " " + salesdata.optString("lastName"))
              .trim());
          dropDown.setId(salesdata.optString("employeeId"));
          employeeList.add(dropDown);
        }
      }
      ViewGroup vgCreatedBy = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
      ViewGroup vgModifiedBy =(ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");
      if(vgCreatedBy != null){
        AppCommonUtil.updateSelectListValues(vgCreatedBy, employeeList);
      }
      if(vgModifiedBy != null){
        AppCommonUtil.updateSelectListValues(vgModifiedBy, employeeList);
      }
    }
    else if ("getTags".equals(fromObject)) {
      // The strings NetworkError, 500, 404 and 503 are treated as failures and leave the tags
      // picker closed. Any other reply is stored as the activities tag list and the picker opens.
      ProgressOverlay.removeProgress();
      if (!("NetworkError".equals(responseString))
          && !("500".equals(responseString))
          && !("404".equals(responseString))
          && !("503".equals(responseString))) {
        commonUtil.setActivitiesTags(responseString);
        openTagsPage();
      }
    }
    // Runs after every branch, so the overlay is always cleared.
    ProgressOverlay.removeProgress();
  }

  /**
   * Object selection has no effect on this screen.
   */
  @Override
  public void onObjectSelect(String id, String data, String fromObj, String isNew,
      boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {


  }

  @Override
  public void onSettingsUpdated(String message) {

  }

  @Override
  public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList,
      String fromObj, boolean isSettingsUpdated) {
    // Only results from the Tags picker are applied. The container is looked up under labels first
    // and tags second, the same order openTagsPage uses.
    if ("Tags".equals(fromObj)) {
      ViewGroup tagsContainer = (ViewGroup) pageContainer.findViewWithTag("labels~valueContainer");
      if (tagsContainer == null) {
        tagsContainer = (ViewGroup) pageContainer.findViewWithTag("tags~valueContainer");
      }
      commonUtil.updateTagsView(tagsContainer, addedList, removedList);
    }
    // When settings changed on the web, the message is passed to onSettingsUpdated, whose body in
    // this class is empty.
    if (isSettingsUpdated) {
      onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
    }
  }

  @Override
  public void onUpdateState(View state) {

  }

  /**
   * The page scroller.
   */
  private ScrollView svPageScroller;

  /**
   * Removing a tag needs no extra work here.
   */
  @Override
  public void onRemoveTag(String fromObject, Object removeObject) {
	  

  }
  /**
   * To handle the click events for Tags, Attendees and Association.
   * 
   * @param pageContainer
   *          the pageContainer.
   * @param analyticsScreenName
   *          the analytics screen name.
   * @param isCreate
   *          whether it is called for create.
   */
  public void handleSearchSelectClickEvent(ViewGroup pageContainer, String analyticsScreenName, boolean isCreate) {
    // Attaches click listeners to the tags icon and to the add buttons of the assigned-to and
    // associated-with fields, skipping any field that is missing. Each call replaces earlier
    // listeners and points llAttendeesContainer and llAssociateContainer at the current views.
    ImageView ivTags = (ImageView) pageContainer.findViewWithTag("labels");
    ViewGroup vgAssignedTo =
        (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
    ViewGroup vgAssociated =
        (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
    if(ivTags == null){
      ivTags =  (ImageView) pageContainer.findViewWithTag("tags");
    }
    if (ivTags != null) {
      ivTags.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          // When tags were never loaded, the list is fetched first with this fragment as the
          // callback, and the picker does not open here. The connectivity check only applies when
          // tags are already cached.
          if (defaultConstants.getActivitiesTagsList() == null) {
            commonUtil.getActivitiesTagsList(ActivitiesCreate.this);
          } else {
            if (commonUtil.isConnectingToInternet()) {
              AppCommonUtil.hideSoftKeyboard(context, view);
              openTagsPage();
            } else {
              commonUtil.showConfirmation(view);
            }
          }
        }
      });
    }
    if (vgAssignedTo != null) {
      // Kept in a field because the listener hands this container to the picker, which places the
      // chosen attendees into it.
      llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
      ImageView ivAssigned = (ImageView) vgAssignedTo.findViewById(R.id.iv_add);
      if (ivAssigned != null) {
        ivAssigned.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (commonUtil.isConnectingToInternet()) {
              AppCommonUtil.hideSoftKeyboard(context, v);
              AttendeesAndAssociation appointment = new AttendeesAndAssociation();
              appointment.initAttendeesAndAssociation(llAttendeesContainer, "Attendees",
                  ActivitiesCreate.this, null);
              Bundle bundle = new Bundle();
              bundle.putString("Tags", "Attendees");
              bundle.putString("analytics_screenName", analyticsScreenName);
              appointment.setArguments(bundle);
              // The picker is added in the right container after commonUtil.hideFragment has
              // worked on the same transaction. It goes on the back stack so that back returns to
              // this form.
              FragmentTransaction transaction = fragmentManager.beginTransaction();
              commonUtil.hideFragment(fragmentManager, transaction);
              transaction.add(R.id.fl_right_container, appointment, "AttendeesAssociation");
              transaction.addToBackStack("AttendeesAssociation");
              transaction.commit();
            } else {
              // When offline, the button is made unclickable before the confirmation is shown.
              v.setClickable(false);
              commonUtil.showConfirmation(v);
            }
          }
        });
      }
    }
    if (vgAssociated != null) {
      llAssociateContainer = (LinearLayout) vgAssociated.findViewById(R.id.ll_value_container);
      ImageView ivAssociate = (ImageView) vgAssociated.findViewById(R.id.iv_add);
      if (ivAssociate != null) {
        ivAssociate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppCommonUtil.hideSoftKeyboard(context, v);
            // Unlike the attendee path, the keyboard is hidden before the connectivity check.
            if (commonUtil.isConnectingToInternet()) {
              AttendeesAndAssociation associates = new AttendeesAndAssociation();
              associates.initAttendeesAndAssociation(llAssociateContainer, "Association");
              Bundle bundle = new Bundle();
              bundle.putString("Tags", "Association");
              bundle.putString("analytics_screenName", analyticsScreenName);
              // For notes, the picker is also told whether contacts may be shown, read from
              // ContactConstants.
              if (objectId == AppConstants.ACTIVITY_NOTE) {
                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                boolean isContactShow = contactConstants.getIsNoteCreate();
                bundle.putBoolean("isContactShow", isContactShow);
              }
              // Ids that are already associated are passed to the picker so they appear as
              // checked.
              bundle.putStringArrayList("TagsChecked", associateIds);
              associates.setArguments(bundle);
              FragmentTransaction transaction = fragmentManager.beginTransaction();
              commonUtil.hideFragment(fragmentManager, transaction);
              transaction.add(R.id.fl_right_container, associates, "AttendeesAssociation");
              transaction.addToBackStack("AttendeesAssociation");
              transaction.commit();
            } else {
              v.setClickable(false);
              commonUtil.showConfirmation(v);
            }
          }
        });
      }
    }
  }

  /**
   * To open Tags page.
   */
  public void openTagsPage() {
    // Same lookup order as onTagSelect: labels first, then tags. The container may still be null
    // if neither field exists.
    ViewGroup vgTagsContainer =
        (ViewGroup) pageContainer.findViewWithTag("labels~valueContainer");
    if (vgTagsContainer == null) {
      vgTagsContainer =
          (ViewGroup) pageContainer.findViewWithTag("tags~valueContainer");
    }
    Tags tags = new Tags();
    // The picker receives the shared addedList and removedList and the cached activities tag list,
    // so its results land in the same lists this page reads.
    tags.initTags(this, AppConstants.OBJECT_ACTIVITIES, "Tags", vgTagsContainer, addedList,
        removedList, defaultConstants.getActivitiesTagsList());
    Bundle bundle = new Bundle();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    bundle.putString("Tags", "Tags");
	// Combines the app name and the action; for example, app name Tasks with action Edit gives
	// Tasks: Edit. This requires renderHelper to be set.
	bundle.putString("analytics_screenName", (renderHelper.getAppName() + ": " + actionType));
    // isCreate is false only for advanced search. Every other mode also marks the picker as opened
    // from an activity.
    if ("AdvancedSearch".equals(actionType)) {
      bundle.putBoolean("isCreate", false);
    } else {
      bundle.putBoolean("isCreate", true);
      bundle.putBoolean("isFromActivity", true);
    }
    tags.setArguments(bundle);
    commonUtil.hideFragment(fragmentManager, transaction);
    transaction.add(R.id.fl_right_container, tags, "Tags");
    transaction.addToBackStack("Tags");
    transaction.commit();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Existing items are cleared so that the activities menu replaces the host's items rather than
    // adding to them.
    menu.clear();
    inflater.inflate(R.menu.activities_menu, menu);
    MenuItem createItem = menu.findItem(R.id.action_create);
    // The icon is removed so the item shows as text.
    createItem.setIcon(0);
    // Edit and Reschedule show the update title, CompleteFromList shows the complete title, and
    // everything else, including AdvancedSearch, shows create. actionType must not be null here,
    // because switching on a null String throws.
    switch (actionType) {
      case "Edit" :
      case "Reschedule" :
        createItem.setTitle(getResources().getString(R.string.update_string));
        break;
      case "CompleteFromList" :
        createItem.setTitle(getResources().getString(R.string.complete_string));
        break;
      default:
        createItem.setTitle(getResources().getString(R.string.create_string));
        break;
    }
    createItem.setVisible(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home goes back, and the create item reads the form through activityCreate. The superclass
    // result is returned in every case.
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().onBackPressed();
        break;
      case R.id.action_create:
        activityCreate(actionType);
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setHasOptionsMenu(boolean hasMenu) {
    super.setHasOptionsMenu(hasMenu);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When shown again after creation, and the arguments request back navigation, the flag is
    // passed on to the fragment named by fragmentName. An empty or unknown name finds no fragment,
    // and nothing is set. getArguments must be non-null for this check.
    if (!hidden && isCreated) {
      if (getArguments().containsKey("onBackNavigation")
          && getArguments().getBoolean("onBackNavigation")) {
        String fragmentName = "";
        if (getArguments().containsKey("fragmentName")) {
          fragmentName = getArguments().getString("fragmentName");
        }
        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
        if (fragment != null) {
          fragment.getArguments().putBoolean("onBackNavigation", true);
        }
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Hides the keyboard so it does not stay open over the next screen.
    AppCommonUtil.hideSoftKeyboard(context, getView());
  }

  /**
   * To find whether the section should be allowed to render in create or not.
   * 
   * @param actionType
   *        the action type.
   * @param sectionType
   *        the section type.
   */
  private boolean isSectionAllowToRender(String actionType, String sectionType) {
    // Returns false only when all three hold: the action is CompleteFromList, the object is a
    // note, and the section type is Custom. For example, completing a note from a list hides its
    // custom sections, while editing the same note keeps them.
    return (!"CompleteFromList".equals(actionType) || objectId != AppConstants.ACTIVITY_NOTE
        || !"Custom".equals(sectionType));
  }

  /**
   * App clicks are ignored on this screen.
   */
  @Override
  public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {
  }
}
