/*
 * Builds, prefills and submits a call-log form fragment that extends ActivitiesCreate and
 * implements OnUpdateAssociate. initActivityCreate copies the caller's bundle (source object,
 * action type, origin) into fields and sends analytics before handing off to the superclass.
 * setDefaultData prefills a new form or sets up an advanced search, while
 * setDuplicateOrConvertData fills the form from a stored record's JSON. On save, activityCreate
 * turns the form into JSON through createCallLogJson and posts it as a create or an update;
 * onHttpResponse then opens a view fragment or pops the back stack. Removed tags, assignees and
 * associations collected through callbacks are added to the edit request.
 */
package com.velviza.activities.callLog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.CallLogHelper;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnUpdateAssociate so that chips created with this fragment as listener can report
 * deletions; deleteAssociate and deleteAssignee record them for the edit request, while
 * updateAssociate does nothing.
 */
public class CallLogCreate extends ActivitiesCreate implements OnUpdateAssociate {
    /** The context. */
    private Context context;

	/** Default Constants */
	private DefaultConstants defaultConstants;

	/** The call log constants. */
	private CallLogConstants callLogConstants;

	/**
	 * Holds the activity JSON from each successful create or update response, in arrival order;
	 * switchCallLogView passes its text as "activityList" to the view fragment it opens.
	 */
	JSONArray indexCallData;

	/** The user date format. */
	private String userDateFormat = "";

	/** isAddTag variable holds true if any tags to be added to objects. */
	private boolean isAddTag = false;

	/** The is remove tag. */
	private boolean isRemoveTag = false;

	/** The is remove assignee. */
	private boolean isRemoveAssignee = false;

	/** The is remove associated object. */
	private boolean isRemoveAssociatedObject = false;

	/** The removed assignee. */
	private List<DropDown> removedAssignee = null;

	/** The removed associates. */
	private List<DropDown> removedAssociates = null;

	/** The activity resources. */
	private Resources activityResources = null;
	/**
	 * Current employee id and name from UserData. They prefill the assignee chip, and the
	 * association chip when objectRefName is "Call Logs"; both stay "" when there is no UserData.
	 */
	private String employeeId = "";
	private String employeeName = "";
	/**
	 * Id of the saved call log. It is set from the stored record in updateCallLog and from the
	 * create response, and is sent as a parameter of the update request.
	 */
	long activityId;
	/**
	 * Row position of the record in the caller's list. It is read from the arguments only in Edit
	 * mode and is passed to the caller's updateIndexObject after an update.
	 */
	private int indexPosition = 0;
	/**
	 * Raw association label from the bundle, e.g. "Tasks" or "Emails". getAssociateObject may
	 * rewrite this field ("Emails" to "email", "Calendar" to "Appointment", "Call Logs" to "Call
	 * Log"), and every later reader, including switchCallLogView, sees the rewritten value.
	 */
	private String associationType;
	/**
	 * Duration units in spinner order. The position is what is saved as durationTypeCode, so 0 is
	 * Seconds, 1 Minutes and 2 Hours, matching durationTypeIndex; reordering would change the
	 * meaning of saved codes.
	 */
	private List<String> durationTypes;
	/**
	 * Chip containers for associations and assignees, looked up again in each fill and build step.
	 * The last child of each container is never read as an entry, so counts use getChildCount() -
	 * 1.
	 */
	private LinearLayout llAssociateContainer;
	private LinearLayout llAttendeesContainer;

	/**
	 * Containers for the employee-name and search-in fields. vgApp is kept because
	 * getAdvancedSearchParams reads its selected DropDown and the search-in response fills it.
	 */
	private ViewGroup vgEmplyeeName;
	private ViewGroup vgApp;
	/**
	 * Source object id, and the referenced record's id and name, from the bundle; they are 0 or
	 * null when absent. They drive the association defaults, analytics, the view-fragment tag and
	 * the action bar title.
	 */
	long objectId;
	long objectRefId;
	private String objectRefName;
	/**
	 * Where the form was opened from. The code acts on "home", "dialler" and "incoming", and sends
	 * this value as actType on save, except in Add mode.
	 */
	private String isFrom;
	private String analyticsScreenName;
	private AppCommonUtil commonUtil;

	/**
	 * Reads the bundle and user data into fields, then calls super.initActivityCreate last, so the
	 * render helper and every field set here are in place before the superclass runs. The
	 * CallLogHelper is registered through setRenderHelper before that call.
	 */
	@Override
	public void initActivityCreate(Context context, FragmentManager fmanager, Bundle bundles) {
		this.context = context;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		callLogConstants = CallLogConstants.getCallLogConstantsInstance();
		commonUtil = new AppCommonUtil(context);
		renderHelper = new CallLogHelper(context);
		indexCallData = new JSONArray();
		setRenderHelper(renderHelper);
		// activityResources stays null when there is no context; icon lookups later check it and
		// keep icon id 0 in that case.
		if (context != null) {
			activityResources = context.getResources() != null ? context
					.getResources() : null;
		}
		UserData userData = defaultConstants.getUserData();
		if (userData != null) {
			employeeId = userData.getEmployeeId();
			employeeName = userData.getEmployeeName();
			userDateFormat = userData.getDateFormat();
		}
		durationTypes = new ArrayList<String>();
		durationTypes.add("Seconds");
		durationTypes.add("Minutes");
		durationTypes.add("Hours");
		if(bundles != null) {
			analyticsScreenName = bundles.getString("analytics_screenName", null);
			// Missing keys fall back to 0, null, or "" for callType. Later comparisons call equals
			// on string constants, so null values do not throw there.
			objectId = bundles.containsKey("objectId") ? bundles.getLong("objectId")
					: 0;
			objectRefId = bundles.containsKey("objectRefId") ? bundles.getLong("objectRefId")
					: 0;
			objectRefName = bundles.containsKey("objectRefName") ? bundles.getString("objectRefName")
					: null;
			isFrom = bundles.containsKey("isFrom") ? bundles.getString("isFrom")
					: null;
			actionType = bundles.containsKey("actionType") ? bundles.getString("actionType")
					: null;
			callType = bundles.containsKey("callType") ? bundles.getString("callType")
					: "";
			associationType = bundles.containsKey("associationType") ?bundles.getString("associationType")
					: null;
			// After objectId has been read into the field, the bundle's objectId is overwritten
			// with ACTIVITY_CALLLOG. The bundle passed to super.initActivityCreate therefore
			// carries the call-log object id, while this class keeps the caller's id.
			bundles.putLong("objectId",AppConstants.ACTIVITY_CALLLOG);

		}
		// Builds the analytics label. For example, isFrom "home" in Edit mode gives "<homepage>:
		// <call logs>: Edit Log" from the localized strings. Otherwise the prefix is the app name
		// that commonUtil maps objectId to, or "" if there is none.
		String actionAnalyticsLabel = "Create Log";
		if ("Edit".equals(actionType)) {
			actionAnalyticsLabel = "Edit Log";
			// indexPosition comes from the fragment's own arguments rather than from the bundle
			// parameter.
			indexPosition = getArguments().containsKey("indexPosition") ? getArguments()
					.getInt("indexPosition") : 0;
		}
		String fromObject = "";
		if ("home".equals(isFrom)) {
			fromObject = getResources().getString(R.string.homepage);
		} else if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			fromObject = commonUtil.getObjectToApp(String.valueOf(objectId));
		}
		// Add and New replace the prefix with the association label plus ": Menu"; e.g.
		// associationType "Tasks" gives the localized task string followed by ": Menu". An
		// unmatched type is used as it stands, and a null type gives "null: Menu".
		if ("Add".equals(actionType) || "New".equals(actionType)) {
			if("Emails".equalsIgnoreCase(associationType)) {
				fromObject = getResources().getString(R.string.email_label_string);
			} else if("Follow Ups".equalsIgnoreCase(associationType)) {
				fromObject = getResources().getString(R.string.followUp);
			} else if("Tasks".equalsIgnoreCase(associationType)) {
				fromObject = getResources().getString(R.string.task);
			} else if("Call logs".equalsIgnoreCase(associationType)) {
				fromObject = getResources().getString(R.string.calllog);
			} else if("Notes".equalsIgnoreCase(associationType)) {
				fromObject = getResources().getString(R.string.note);
			} else if("Documents".equalsIgnoreCase(associationType)) {
				fromObject = getResources().getString(R.string.document);
			} else {
				fromObject = associationType;
			}
            fromObject = fromObject + ": Menu";
		}
		// Analytics is sent only when the caller supplied a screen name and the form is not an
		// advanced search. The rebuilt name also replaces the field, which is later passed to
		// handleSearchSelectClickEvent.
		if(analyticsScreenName != null && !"AdvancedSearch".equals(actionType)) {
			analyticsScreenName = fromObject
					+ ": "
					+ getResources().getString(R.string.calllogs_string)
					+ ": "
					+ actionAnalyticsLabel;
			AppAnalyticsUtil.setAnalytics(analyticsScreenName);
		}
		super.initActivityCreate(context, fmanager, bundles);
	}

	/**
	 * Fills the superclass-built form from the stored record returned by getIndexObject; when that
	 * record is null, nothing is built and null is returned. Each field is found by its
	 * "<key>~container" tag and skipped when absent. The duration, association and assignee
	 * privilege checks are the exception: they read the label's Attribute tag directly.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData()
			throws JSONException {
		JSONObject indexObject = getIndexObject();
		ViewGroup parentLayout = null;
		if (indexObject != null) {
			parentLayout = super.setDuplicateOrConvertData();
			if (parentLayout != null) {
				ViewGroup vgCallDate = (ViewGroup) parentLayout
						.findViewWithTag("startDate~container");

				ViewGroup vgStartTime = (ViewGroup) parentLayout
						.findViewWithTag("startTimeHour~container");
				ViewGroup vgType = (ViewGroup) parentLayout
						.findViewWithTag("callTypeName~container");
				ViewGroup vgDuration = (ViewGroup) parentLayout
						.findViewWithTag("duration~container");
				ViewGroup vgAssignedTo = (ViewGroup) parentLayout
						.findViewWithTag("assignedToList~container");
				ViewGroup vgAssociated = (ViewGroup) parentLayout
						.findViewWithTag("associatedWithList~container");

				ViewGroup vgShowName = (ViewGroup) parentLayout
						.findViewWithTag("showName~container");
				vgEmplyeeName = (ViewGroup) parentLayout
						.findViewWithTag("emplyeeName~container");
				vgApp =  (ViewGroup) parentLayout
						.findViewWithTag("objectName~container");

				if(vgApp != null) {
					vgApp.setVisibility(View.GONE);
				}
				if (vgShowName != null) {
					vgShowName.setVisibility(View.GONE);
				}

				if (vgEmplyeeName != null) {
					vgEmplyeeName.setVisibility(View.GONE);
				}

				// Only the part before the first space of startDate is shown, so "<date> <time>"
				// keeps "<date>". An empty startDate splits to a single "" and the user's default
				// date is set instead.
				String startDate = indexObject.optString("startDate");
				if(vgCallDate != null) {

					TextView tvCreateDate = (TextView) vgCallDate
							.findViewById(R.id.tv_value);
					String tempArray[] = startDate.split(" ");
					String newDate = tempArray[0];
					if (tvCreateDate != null && newDate != null && !"".equals(newDate)) {
						tvCreateDate.setText(newDate);
					} else {
						commonUtil.setDefaultDateTime(tvCreateDate, null, null, null);
					}
				}
				String startTimeHous = "";
				String startTimeMinute = "";
				String startTimeMeridiun = "";
				if(indexObject.has("startTimeHour")){
					startTimeHous = indexObject.getString("startTimeHour");
				}
				if(indexObject.has("startTimeMinute")){
					startTimeMinute = indexObject.getString("startTimeMinute");
				}
				if(indexObject.has("startTimeMeridian")){
					startTimeMeridiun = indexObject.getString("startTimeMeridian");
				}
				// Hour and minute arrive as numbers, and "00" padding turns "9" and "5" into "09"
				// and "05". Meridian "1" becomes PM and "0" becomes AM, giving "09:05 PM". If any
				// part is missing, the default time is used, and only when the user has a date
				// format.
				NumberFormat numberFormater = new DecimalFormat("00");
				if(!"".equals(startTimeHous)) {
					startTimeHous = numberFormater.format(Double
							.parseDouble(startTimeHous));
				}
				if(!"".equals(startTimeMinute)) {
					startTimeMinute = numberFormater.format(Double
							.parseDouble(startTimeMinute));
				}
				if ("1".equals(startTimeMeridiun)) {
					startTimeMeridiun = "PM";
				} else if ("0".equals(startTimeMeridiun)) {
					startTimeMeridiun = "AM";
				}
				if(vgStartTime != null) {
					TextView tvStartTime = (TextView) vgStartTime
							.findViewById(R.id.tv_value);
					if (tvStartTime != null) {
						if (!"".equals(startTimeHous) && !"".equals(startTimeMinute) && !"".equals(startTimeMeridiun)) {
							tvStartTime.setText((startTimeHous + ":" + startTimeMinute + " " + startTimeMeridiun)
									.toUpperCase(Locale.getDefault()));
						} else {
							if (defaultConstants.getUserData().getDateFormat() != null) {
								commonUtil.setDefaultDateTime(null, tvStartTime, null, null);
							}
						}
					}
				}
				// getUpdatedSetting is asked for a replacement of the stored code and name against
				// the enabled call types; when it returns null, the stored callTypeCode is
				// selected directly.
				if(vgType != null) {
					String callTypeCode = indexObject.optString("callTypeCode");
					String callTypeName = indexObject.optString("callTypeName");
					String updatedSetting = commonUtil
							.getUpdatedSetting(callTypeCode, callTypeName,
									callLogConstants.getCallTypeListEnabled());
					if (updatedSetting != null) {
						DataPopulation.populateSelectField(vgType,
								callLogConstants.getCallTypeListEnabled(),
								updatedSetting, false);
					} else {
						DataPopulation.populateSelectField(vgType,
								callLogConstants.getCallTypeListEnabled(),
								callTypeCode, false);
					}

				}
				if(vgDuration != null) {
					Spinner amountSpinner = (Spinner) vgDuration
							.findViewById(R.id.sp_currency);
					TextView amountTv = (TextView) vgDuration
							.findViewById(R.id.tv_currency);
					EditText etDuration = (EditText) vgDuration.findViewById(R.id.et_value);
					String durationTypeCode = indexObject.optString("durationTypeCode");
					String durationTypeName = indexObject.optString("durationTypeName");
					String duration = indexObject.optString("duration");
					// The duration input is limited to digits and at most five characters, the
					// same rules as on a new form; the stored value is shown as it is.
					if (etDuration != null) {
						etDuration.setInputType(InputType.TYPE_CLASS_NUMBER);
						etDuration.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
						etDuration.setHint(String.valueOf('0'));
						etDuration.setText(duration);
					}
					if (amountTv != null) {
						amountTv.setVisibility(View.GONE);
					}
					if (amountSpinner != null) {
						AppCommonUtil.FillCustomDropDown customAdapter = new AppCommonUtil.FillCustomDropDown(
								context,
								android.R.layout.simple_spinner_item,
								durationTypes);
						amountSpinner.setAdapter(customAdapter);
						amountSpinner.setVisibility(View.VISIBLE);
						// The stored unit is selected only when its code indexes durationTypes and
						// the stored name equals that entry, e.g. code "1" with name "Minutes";
						// otherwise the spinner keeps position 0.
						if (!"".equals(durationTypeCode)) {
							if (durationTypeName.equals(durationTypes.get(Integer.parseInt(durationTypeCode)))) {
								amountSpinner.setSelection(Integer.parseInt(durationTypeCode));
							}
						}
					}
				}

				// When the duration field's Attribute resolves to "viewOnly" through
				// editFieldPrivilege, the value, the unit spinner and the unit label are disabled.
				if(vgDuration != null) {
					TextView tvLable = (TextView) vgDuration
							.findViewById(R.id.tv_label);
					Spinner amountSpinner = (Spinner) vgDuration
							.findViewById(R.id.sp_currency);
					TextView amountTv = (TextView) vgDuration
							.findViewById(R.id.tv_currency);
					EditText etDuration = (EditText) vgDuration.findViewById(R.id.et_value);
					Attribute attributeDurationDetails = (Attribute) tvLable.getTag(R.string.attribute_tag);
					String editPrivilege= commonUtil.editFieldPrivilege(attributeDurationDetails.getSelectedEditPrivilege(), attributeDurationDetails.getSelectedViewPrivilege());
					if("viewOnly".equals(editPrivilege)){
						amountSpinner.setEnabled(false);
						amountTv.setEnabled(false);
						etDuration.setEnabled(false);
					}
				}

				// Each associated object becomes a checked DropDown chip of type "Association"
				// with this fragment as listener. Its id and name come from objectRefId and
				// objectRefName, and the object id is kept as its dependent id.
				if(vgAssociated != null) {
					llAssociateContainer = (LinearLayout) vgAssociated
							.findViewById(R.id.ll_value_container);
					if(llAssociateContainer != null) {
						JSONArray associatedObjects = null;
						if(indexObject.has("associatedObjects")){
							associatedObjects = indexObject.getJSONArray("associatedObjects");
						}

						if (associatedObjects != null) {
							for (int associatedObejctIndex = 0; associatedObejctIndex < associatedObjects
									.length(); associatedObejctIndex++) {
								JSONObject associatedObjectJson = associatedObjects
										.getJSONObject(associatedObejctIndex);
								DropDown associateObject = new DropDown();
								associateObject
										.setId(associatedObjectJson
												.optString("objectRefId"));
								associateObject
										.setName(associatedObjectJson
												.optString("objectRefName").trim());
								associateObject.setChecked(true);
								String objectId = associatedObjectJson.optString("objectId");
								String objectName = associatedObjectJson
										.optString("objectName");
								associateObject.setType(objectName);
								associateObject.setDependentId(objectId);
								// Object "6" picks task, calendar or call_logs by objectName, and
								// "177" with "email" picks emails. Other objects use the app name
								// mapped from their object id: two names are rewritten, and the
								// rest are lowercased with spaces replaced by underscores. An
								// unmapped id leaves "".
								String iconName = "";
								if ("6".equals(objectId)) {
									if ("Task".equals(objectName)) {
										iconName = "task";
									} else if ("Appointment".equals(objectName)) {
										iconName = "calendar";
									} else if("Call Log".equals(objectName)) {
										iconName = "call_logs";
									}
								} else if ("177".equals(objectId) && "email".equals(objectName)) {
									iconName = "emails";
								} else {
									if(commonUtil.objectIdToAppNameMap.get(objectId) != null) {
										iconName = commonUtil.objectIdToAppNameMap.get(objectId);
									}
									if ("workorders".equals(iconName)) {
										iconName = "work_orders";
									} else if ("inventorymanagement".equals(iconName)) {
										iconName = "inventory_management";
									} else {
										iconName = commonUtil.replaceOneCharacter(iconName.toLowerCase(Locale.getDefault()), " ", "_");
									}
								}

								// Resources.getIdentifier returns 0 when no drawable has that
								// name; "case" is looked up as "cases". The resulting id is passed
								// on unchanged.
								int attendeeIconResorceValue = 0;
								if ("case".equals(iconName) && activityResources != null) {
									attendeeIconResorceValue = activityResources.getIdentifier(iconName.concat("s"), "drawable", getActivity().getPackageName());
								} else if(activityResources != null) {
									attendeeIconResorceValue = activityResources.getIdentifier(iconName, "drawable", getActivity().getPackageName());
								}
								commonUtil.updateAttendeesAndAssociations(
										context, associateObject,
										llAssociateContainer, attendeeIconResorceValue,
										true, this, "Association", null,
										false, false);
							}
						}
					}
				}
				// View-only tags are applied only when the container holds at least one chip
				// besides its last child.
				if(vgAssociated != null) {
					TextView tvLabel = (TextView) vgAssociated
							.findViewById(R.id.tv_label);
					Attribute attributeNoteObject = (Attribute) tvLabel.getTag(R.string.attribute_tag);
					String editPrivilege= commonUtil.editFieldPrivilege(attributeNoteObject.getSelectedEditPrivilege(), attributeNoteObject.getSelectedViewPrivilege());
					if(llAssociateContainer.getChildCount()-1 > 0){
						if("viewOnly".equals(editPrivilege)){
							commonUtil.setViewOnlyTags(llAssociateContainer);
						}
					}
				}
				// Assignees follow the association pattern, but their icon always comes from the
				// mapped app name, they are tagged "Assignee", and they carry no type.
				if(vgAssignedTo != null) {
					llAttendeesContainer = (LinearLayout) vgAssignedTo
							.findViewById(R.id.ll_value_container);
					if(llAttendeesContainer != null) {
						JSONArray assigneeDetails = null;
						if(indexObject.has("assigneeDetails")) {
							assigneeDetails = indexObject.getJSONArray("assigneeDetails");
						}
						if (assigneeDetails != null) {
							for (int assigneeIndex = 0; assigneeIndex < assigneeDetails.length(); assigneeIndex++) {
								JSONObject associatedObjectJson = assigneeDetails
										.getJSONObject(assigneeIndex);
								DropDown attendeesObject = new DropDown();
								attendeesObject
										.setName(associatedObjectJson
												.optString("objectRefName").trim());
								attendeesObject.setId(associatedObjectJson
										.optString("objectRefId"));
								String objectId = associatedObjectJson
										.optString("objectId");
								attendeesObject.setDependentId(objectId);
								attendeesObject
										.setChecked(true);
								String iconName = "";
								if (commonUtil.objectIdToAppNameMap.get(objectId) != null) {
									iconName = commonUtil.objectIdToAppNameMap
											.get(objectId);
								}
								iconName = commonUtil
										.replaceOneCharacter(
												iconName.toLowerCase(Locale.getDefault()),
												" ", "_");
								int attendeeIconResorceValue = 0;
								if (activityResources != null) {
									attendeeIconResorceValue = activityResources
											.getIdentifier(iconName, "drawable",
													getActivity().getPackageName());
								}

								commonUtil.updateAttendeesAndAssociations(
										context, attendeesObject,
										llAttendeesContainer,
										attendeeIconResorceValue, true, this,
										"Assignee", null, false, false);
							}
						}
					}
				}
				if(vgAssignedTo != null) {
					TextView tvLabel = (TextView) vgAssignedTo
							.findViewById(R.id.tv_label);
					Attribute attributeNoteObject = (Attribute) tvLabel.getTag(R.string.attribute_tag);
					String editPrivilege= commonUtil.editFieldPrivilege(attributeNoteObject.getSelectedEditPrivilege(), attributeNoteObject.getSelectedViewPrivilege());
					if(llAttendeesContainer.getChildCount()-1 > 0){
						if("viewOnly".equals(editPrivilege)){
							commonUtil.setViewOnlyTags(llAttendeesContainer);
						}
					}
				}
				// Passes false as isFormCreate, whereas setDefaultData passes true.
				handleSearchSelectClickEvent(parentLayout, analyticsScreenName, false);
			}
		}
		return parentLayout;
	}

    /**
     * Prefills a new form on top of super.setDefaultData, or sets up the advanced-search form when
     * actionType is "AdvancedSearch". It returns that layout, or null when the superclass gives
     * none. Forms opened from the dialler or the incoming-call screen also copy call time,
     * duration, type and contacts from the fragment arguments.
     */
    @Override
	public ViewGroup setDefaultData() {
		ViewGroup parentLayout  = super.setDefaultData();

		if(parentLayout != null) {

			ViewGroup vgType = (ViewGroup) parentLayout
					.findViewWithTag("callTypeName~container");
			ViewGroup vgCallDate = (ViewGroup) parentLayout
					.findViewWithTag("startDate~container");
			ViewGroup vgStartTime = (ViewGroup) parentLayout
					.findViewWithTag("startTimeHour~container");
			ViewGroup vgDuration = (ViewGroup) parentLayout
					.findViewWithTag("duration~container");
			ViewGroup vgAssignedTo = (ViewGroup) parentLayout
					.findViewWithTag("assignedToList~container");
			ViewGroup vgAssociated = (ViewGroup) parentLayout
					.findViewWithTag("associatedWithList~container");

			ViewGroup vgShowName = (ViewGroup) parentLayout
					.findViewWithTag("showName~container");
			vgEmplyeeName = (ViewGroup) parentLayout
					.findViewWithTag("emplyeeName~container");
			vgApp= (ViewGroup) parentLayout
					.findViewWithTag("objectName~container");
			if (vgEmplyeeName != null) {
				vgEmplyeeName.setVisibility(View.GONE);
			}
			if(vgType != null) {
				AppCommonUtil.updateSelectListValues(vgType,
						callLogConstants.getCallTypeListEnabled());
			}

			// For dialler or incoming calls outside Edit, AppUtil.hasUserDataSetData is called
			// when the user data has no date format yet. This happens before the date and time
			// defaults below check that format.
			if(("dialler".equals(isFrom) || "incoming".equals(isFrom))&& !"Edit".equals(actionType)) {
				if (defaultConstants.getUserData().getDateFormat() == null) {
					AppUtil.hasUserDataSetData(context);
				}
			}

			if(!"AdvancedSearch".equals(actionType)) {
				if(vgDuration != null) {
					Spinner amountSpinner = (Spinner) vgDuration
							.findViewById(R.id.sp_currency);
					TextView amountTv = (TextView) vgDuration
							.findViewById(R.id.tv_currency);
					EditText etDuration = (EditText) vgDuration.findViewById(R.id.et_value);
					// Duration starts at "0", limited to digits and at most five characters; the
					// unit label is hidden in favour of the unit spinner.
					if (etDuration != null) {
						etDuration.setInputType(InputType.TYPE_CLASS_NUMBER);
						etDuration.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
						etDuration.setText("0");
						etDuration.setHint(String.valueOf('0'));
					}
					if (amountTv != null) {
						amountTv.setVisibility(View.GONE);
					}
					if (amountSpinner != null) {
						AppCommonUtil.FillCustomDropDown customAdapter = new AppCommonUtil.FillCustomDropDown(
								context,
								android.R.layout.simple_spinner_item,
								durationTypes);
						amountSpinner.setAdapter(customAdapter);
						amountSpinner.setVisibility(View.VISIBLE);
					}
				}

				if(vgType != null) {
					commonUtil.setDefaultValueToSelectField(vgType,
							callLogConstants.getCallTypeListEnabled());

				}
				if(vgCallDate != null) {
					TextView tvCreateDate = (TextView) vgCallDate
							.findViewById(R.id.tv_value);
					if(tvCreateDate != null) {
						if (userDateFormat != null) {
							tvCreateDate.setHint(userDateFormat.toLowerCase(Locale.getDefault()));
						}
						if (defaultConstants.getUserData().getDateFormat() != null) {
							commonUtil.setDefaultDateTime(tvCreateDate, null, null, null);
						}
					}

				}
				if(vgStartTime != null) {
					TextView tvStartTime = (TextView) vgStartTime
							.findViewById(R.id.tv_value);
					if(tvStartTime != null) {
						if (defaultConstants.getUserData().getDateFormat() != null) {
							commonUtil.setDefaultDateTime(null, tvStartTime, null, null);
						}
					}

				}
				// The current employee is added as the default assignee chip, with dependent id
				// "8" and the employee drawable; no listener is passed.
				if(vgAssignedTo != null) {
					llAttendeesContainer = (LinearLayout) vgAssignedTo
							.findViewById(R.id.ll_value_container);
					DropDown attendeesObj = new DropDown();
					attendeesObj.setId(employeeId);
					attendeesObj.setDependentId("8");
					attendeesObj.setName(employeeName);
					commonUtil.updateAttendeesAndAssociations(context,
							attendeesObj, llAttendeesContainer,
							R.drawable.employee, true, null, "", null, false, false);
				}

				if(vgAssociated != null) {
					llAssociateContainer = (LinearLayout) vgAssociated
							.findViewById(R.id.ll_value_container);

					// The default association is the source record: its dependent id is objectId
					// and its id is objectRefId, which is also recorded in the inherited
					// associateIds. When objectRefName is "Call Logs", the chip shows the
					// employee's name and icon instead.
					DropDown associate = new DropDown();
					associate.setDependentId(String.valueOf(objectId));
					associate.setName("Call Logs".equals(objectRefName) ? employeeName : objectRefName);
					int attendeeIconResorceValue = 0;
					if ("Call Logs".equals(objectRefName)) {
						attendeeIconResorceValue = R.drawable.employee;
					} else {
						// The drawable name is associationType lowercased with spaces replaced,
						// e.g. "Tasks" gives "tasks"; failing that, the app name mapped from
						// objectId; otherwise "employee". "workorders" and "inventorymanagement"
						// are rewritten. The lookup needs both resources and context; without them
						// the icon id stays 0.
						String objectName = "";
						if (associationType != null && !"".equalsIgnoreCase(associationType)) {
							objectName = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
						} else if (commonUtil.objectIdToAppNameMap.size() != 0
								&& commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
							objectName = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
						} else {
							objectName = "employee";
						}
						if (activityResources != null && context != null) {
							if ("workorders".equals(objectName)) {
								objectName = "work_orders";
							} else if ("inventorymanagement".equals(objectName)) {
								objectName = "inventory_management";
							}

							attendeeIconResorceValue = activityResources.getIdentifier(objectName, "drawable", context.getPackageName());
						}

					}
					associate.setId(String.valueOf(objectRefId));
					associateIds.add(String.valueOf(objectRefId));
					commonUtil.updateAttendeesAndAssociations(context,
							associate, llAssociateContainer,
							attendeeIconResorceValue, true, this, "", null,
							false, false);
				}
				if(vgApp != null) {
					vgApp.setVisibility(View.GONE);
				}
				if (vgShowName != null) {
					vgShowName.setVisibility(View.GONE);
				}

				// The call prefill runs only when the start time, duration and type containers are
				// all present.
				if(vgStartTime != null && vgDuration != null && vgType != null) {
					TextView tvCallTime = (TextView) vgStartTime
							.findViewById(R.id.tv_value);
					EditText etDuration = (EditText) vgDuration.findViewById(R.id.et_value);
					// Dialler: the duration in seconds is converted by durationTime, e.g. "150"
					// gives 2.5, shown as "2.5". The time argument is shown upper-cased, and call
					// type "1" is selected.
					if ("dialler".equals(isFrom)) {
						String durationCallTime = getArguments().getString(
								"callDuration");
						double newduration = durationTime(durationCallTime);
						DecimalFormat durationFormat = new DecimalFormat("###.##");
						etDuration.setText(""	+ durationFormat.format(newduration));
						String callTime = getArguments().getString("callTime");
						tvCallTime.setText(callTime.toUpperCase(Locale.getDefault()));
						DataPopulation.populateSelectField(vgType,
								callLogConstants.getCallTypeListEnabled(), "1",
								false);

					} else if ("incoming".equals(isFrom)) {
						// Incoming: contacts in the "contactDetails" JSON array are added as
						// contact chips starting at index 1, so element 0 is not added. A
						// malformed array is only logged, and the rest of the prefill continues.
						String durationCallTime = getArguments().getString("callDuration");
						String cntDetails = getArguments().getString("contactDetails");
						if(cntDetails != null) {
							try {
								JSONArray contactsarray = new JSONArray(cntDetails);
								for(int index = 1; index < contactsarray.length();index++){
									JSONObject contactsObject = contactsarray.getJSONObject(index);
									String contactId = contactsObject.has("contactId") ? contactsObject.getString("contactId"): "";
									String firstName = contactsObject.has("firstName") ? contactsObject.getString("firstName"):"";
									String lastName = contactsObject.has("lastName") ? contactsObject.getString("lastName"):"";
									String contactName = firstName + " " + lastName;
									DropDown associate = new DropDown();
									associate.setDependentId(AppConstants.OBJECT_CONTACTS.toString());
									associate.setName(contactName.trim());
									associate.setId(contactId);
									int attendeeIconResorceValue = R.drawable.ic_action_contacts;
									commonUtil.updateAttendeesAndAssociations(context,
											associate, llAssociateContainer,
											attendeeIconResorceValue, true, null, "", null,
											false, false);
								}
							}catch(JSONException jsonExecption){
								Log.d("CallLogCreate", "setDefaultData: "+jsonExecption.getMessage());
							}
						}

						DecimalFormat durationFormat = new DecimalFormat("###.##");
						double newduration = durationTime(durationCallTime);
						if (etDuration != null) {
							etDuration.setText(""
									+ durationFormat.format(newduration));
						}
						// callTime is formatted twice: with the user's date format into the
						// call_date view, and as "hh:mm a" for the time field, e.g. "09:05 pm"
						// shown as "09:05 PM".
						String callTime = getArguments().getString("callTime");
						if (defaultConstants.getUserData().getDateFormat() != null) {
							String tCallDate = commonUtil.getDate(callTime, defaultConstants.getUserData().getDateFormat());
							if(vgCallDate != null) {
								TextView tvCallDate = (TextView) vgCallDate
										.findViewById(R.id.call_date);
								if (tvCallDate != null) {
									tvCallDate.setText(tCallDate);
								}
							}
						}
						String amTime = commonUtil.getDate(callTime, "hh:mm a");
						if (tvCallTime != null) {
							tvCallTime.setText(amTime.toUpperCase(Locale.getDefault()));
						}
					}

					// The unit spinner index comes from the same raw seconds as the shown value,
					// so 150 seconds selects 1 (Minutes) next to "2.5". A call type of "outgoing"
					// or "2" selects call type "1", the same code the dialler path selects.
					if(getArguments() != null && ("incoming".equals(isFrom) || "dialler".equals(isFrom))){
						Spinner durationSpinner = (Spinner) vgDuration.findViewById(R.id.sp_currency);
						if (durationSpinner != null) {
							durationSpinner.setSelection(durationTypeIndex(getArguments().getString("callDuration")));
						}
						String callType = getArguments().getString("callType");
						if(callType != null) {
							if ("outgoing".equals(callType.toLowerCase(Locale.getDefault())) || "2".equals(callType.toLowerCase(Locale.getDefault()))) {
								DataPopulation.populateSelectField(vgType, callLogConstants.getCallTypeListEnabled(), "1", false);
							}
						}
					}
				}

			}
			//advance search
			if("AdvancedSearch".equals(actionType)) {
				// Advanced search hides assignees, associations and start time, labels the
				// duration unit as hours, and defaults the show list to "My Call Logs". When
				// online it requests the search-in list, whose reply arrives in onHttpResponse as
				// "getAvailableSearchInObjects"; offline it shows a confirmation instead.
				if(vgAssignedTo != null) {
					vgAssignedTo.setVisibility(View.GONE);
				}
				if(vgAssociated != null) {
					vgAssociated.setVisibility(View.GONE);
				}
				if(vgDuration != null) {
					TextView amountTv = (TextView) vgDuration
							.findViewById(R.id.tv_currency);
					amountTv.setText(context.getResources().getString(R.string.hours_string));
				}
				if(vgStartTime != null) {
					vgStartTime.setVisibility(View.GONE);
				}
				if(vgShowName != null && commonUtil != null) {
					DataPopulation.populateSelectField(vgShowName,  commonUtil.getShowList(AppConstants.ACTIVITY_CALLLOG), "My Call Logs", false);
				}
				if(vgApp != null) {
					TextView showInLabel = (TextView) vgApp.findViewById(R.id.tv_label);
					showInLabel.setText(context.getResources().getString(R.string.search_in_string));
				}
				if(commonUtil != null && commonUtil.isConnectingToInternet()) {
					commonUtil.getAvailableSearchInObjects(this, true);
				} else if(commonUtil != null){
					commonUtil.showConfirmation(parentLayout);
				}
			}
			// Runs for every mode of the new form, with isFormCreate true.
			handleSearchSelectClickEvent(parentLayout, analyticsScreenName, true);
		}
		return parentLayout;
	}
	/**
	 * Index of the duration unit (0 Seconds, 1 Minutes, 2 Hours) that durationTime converts to.
	 */
	private int durationTypeIndex(String duration) {
		// Uses the same thresholds as durationTime: up to 59 seconds gives 0, 60 to 3540 gives 1,
		// and above 3540 gives 2 (e.g. "3600" gives 60 minutes, which is above 59, so 2). Null or
		// "" gives 0; non-numeric text makes Integer.parseInt throw NumberFormatException.
		int index = 0;
		if (duration != null && !"".equals(duration)) {
			double seconds = Integer.parseInt(duration);
			if (seconds > 59) {
				index = (seconds / 60) > 59 ? 2 : 1;
			}
		}
		return index;
	}

	/**
	 * Converts a call duration in seconds to minutes or hours when it exceeds 59.
	 *
	 * @param duration - duration in seconds
	 *
	 * @return the converted duration
	 */

	private double durationTime(String duration) {
		// Divides by 60 at most twice: "45" stays 45 (seconds), "150" gives 2.5 (minutes), and
		// "7200" gives 120 and then 2.0 (hours). The unit is not returned, so callers pair this
		// value with durationTypeIndex.
		double newduration = 0;
		if (duration != null && !"".equals(duration)) {
			newduration = Integer.parseInt(duration);
			if (newduration > 59) {
				newduration = newduration /60;
				if (newduration > 59) {
					newduration = newduration /60;
				}
			}
		}
		return newduration;
	}

	@Override
	public void handleSearchSelectClickEvent(ViewGroup parentLayout, String activityType, boolean isFormCreate) {
		super.handleSearchSelectClickEvent(parentLayout, activityType, isFormCreate);
	}

	/**
	 * Association updates are ignored; only deletions are recorded.
	 */
	@Override
	public void updateAssociate(DropDown associateData, String summaryRef) {
	}

    /**
     * Records each deleted association, creating the list on first use and keeping duplicates. On
     * Edit, createCallLogJson turns what remains into removeAssociatedObjects.
     */
    @Override
	public void deleteAssociate(DropDown deleteAssociateObject) {
		if(removedAssociates == null) {
			removedAssociates = new ArrayList<DropDown>();
		}
		removedAssociates.add(deleteAssociateObject);
	}
	/**
	 * Records each deleted assignee, creating the list on first use. On Edit, the entries become
	 * removeAssigneeDetails.
	 */
	@Override
	public void deleteAssignee(DropDown assignee) {
		if(removedAssignee == null) {
			removedAssignee = new ArrayList<DropDown>();
		}
		removedAssignee.add(assignee);
	}

	/**
	 * Collects form data through retrieveData, builds the request JSON and posts it: a create for
	 * "Create", "Add" or "New", an update for "Edit"; any other action type sends nothing. The
	 * method always returns null, results arrive in onHttpResponse, and JSON errors are only
	 * logged.
	 */
	@Override
	public JSONObject activityCreate(String actionType) {
		try {
			JSONObject objectData = super.retrieveData(actionType);
			JSONObject callLogJson = createCallLogJson(objectData);
			if(callLogJson != null) {
				if ("Create".equals(actionType) || "Add".equals(actionType) || "New".equals(actionType)) {
					createCallLog(callLogJson.toString());
				} else if ("Edit".equals(actionType)){
					updateCallLog(callLogJson);
				}
			}
		} catch (JSONException e) {
			Log.d("CallLogCreate", "activityCreate" + e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * When the fragment becomes visible again, it refreshes the action bar titles, or, once a call
	 * log has been created (isCreated is set in onHttpResponse), leaves by popping the back stack.
	 * From home outside Add mode, the title is "New Call Log" or "Edit Call Log" with no subtitle;
	 * otherwise objectRefName is the title and that label is the subtitle.
	 */
	@Override
	public void onHiddenChanged(boolean isChecked) {
		super.onHiddenChanged(isChecked);
		if (isChecked == false) {
			//Update the Actionbar details
			if(isCreated == false) {
				String subTitle;
				String title;
				if ("home".equals(isFrom) && !"Add".equals(actionType)) {
					title = !"Edit".equals(actionType) ? "New Call Log" : "Edit Call Log";
					subTitle = null;
				} else {
					subTitle = !"Edit".equals(actionType) ? "New Call Log" : "Edit Call Log";
					title = objectRefName;
				}

				Activity activity = getActivity();
				if (activity != null && activity instanceof VelvizaHomePage) {
					((VelvizaHomePage) activity).updateActionBarDetails(title, subTitle);
				} else if (activity != null && activity instanceof CommonActivities) {
					((CommonActivities) activity).updateActionBarDetails(title, subTitle);
				}
			} else {
				//Pass the back navigation flag on to the list fragment before leaving
				if(getArguments().containsKey("onBackNavigation")
						&& getArguments().getBoolean("onBackNavigation")){
					String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName")
							: "";
					Fragment callLogListFragment = getFragmentManager().findFragmentByTag(fragmentName);
					if(callLogListFragment != null) {
						callLogListFragment.getArguments().putBoolean("onBackNavigation", true);
					}
				}
				getFragmentManager().popBackStack();
			}
		}
	}

	/**
	 * Builds the call log JSON from the form fields.
	 *
	 * @param objectData the retrieved form data
	 * @return the call log JSON, or null if there is no form data
	 * @throws JSONException
	 */
	private JSONObject createCallLogJson(JSONObject objectData) throws JSONException {
		// Fields are found in pageContainer by tag, and each missing one is skipped, so the JSON
		// holds only keys for fields present in the layout. Custom attributes and addresses are
		// copied from the retrieveData result. A null input returns null.
		JSONObject callLogJson = null;
		if(objectData != null) {
			callLogJson = new JSONObject();
			callLogJson.put("activityType", "Call Log");
			if (objectData.has("customAttributes")) {
				JSONArray customAttributes = objectData.optJSONArray("customAttributes");
				callLogJson.put("customAttributes", customAttributes);
			}
			if(objectData.has("addresses")) {
				JSONArray addressJsonArray = objectData.optJSONArray("addresses");
				callLogJson.put("addresses", addressJsonArray);
			}
			EditText etName = (EditText) pageContainer.findViewWithTag("subject");
			EditText etDescription = (EditText) pageContainer.findViewWithTag("description");
			ViewGroup vgType = (ViewGroup) pageContainer.findViewWithTag("callTypeName~container");
			ViewGroup vgTagsContainer = (ViewGroup) pageContainer.findViewWithTag("labels~container");
			ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
			ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");

			ViewGroup vgCallDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
			ViewGroup vgStartTime = (ViewGroup) pageContainer.findViewWithTag("startTimeHour~container");
			Switch swisBillable = (Switch) pageContainer.findViewWithTag("isBillable");
			ViewGroup vgDuration = (ViewGroup) pageContainer.findViewWithTag("duration~container");

			if(vgDuration != null) {
				EditText etDuration = (EditText) vgDuration.findViewById(R.id.et_value);
				if(etDuration != null) {
					// Duration is sent as the typed text; an empty value or a lone "." is omitted.
					// The unit is sent as the spinner position and the selected item, e.g. "1" and
					// "Minutes".
					String purchasePrice = etDuration.getText().toString().trim();
					if(!"".equals(purchasePrice) && !".".equals(purchasePrice)) {
						callLogJson.put("duration", purchasePrice);
					}
				}
				Spinner durationSpinner = (Spinner) vgDuration.findViewById(R.id.sp_currency);
				{
					if (durationSpinner != null) {
						callLogJson.put("durationTypeCode", "" + durationSpinner.getSelectedItemPosition());
						callLogJson.put("durationTypeName", durationSpinner.getSelectedItem());
					}
				}
			}
			if(etName != null){
				callLogJson.put("subject", etName.getText().toString().trim());
			}

			if(etDescription != null){
				callLogJson.put("description", etDescription.getText().toString().trim());
			}
			if(vgType != null){
				TextView tvValue = (TextView) vgType.findViewById(R.id.tv_value);
				// Call type code and name come from the id and type of the DropDown tagged on the
				// value view; with no tag, neither key is sent.
				DropDown object = (DropDown) tvValue.getTag();
				if(object != null) {
					callLogJson.put("callTypeCode", object.getId());
					callLogJson.put("callTypeName", object.getType());
				}
			}
			if(swisBillable != null) {
				if (swisBillable.isChecked()) {
					callLogJson.put("isBillable", "Y");
				} else {
					callLogJson.put("isBillable", "N");
				}
			}
			if(vgCallDate != null){
				TextView tvCreateDate = (TextView) vgCallDate
						.findViewById(R.id.tv_value);
				callLogJson.put("startDate", tvCreateDate.getText().toString());

			}
			// The time text is split back apart: "09:05 PM" gives hour "09", minute "05" and
			// meridian "PM". Text without a colon sends only the hour, and text without a space
			// leaves out the meridian.
			if(vgStartTime != null){
				TextView tvStartTime = (TextView) vgStartTime
						.findViewById(R.id.tv_value);
				String scheduleTime = tvStartTime.getText().toString();
				String[] timeArray = scheduleTime.split(" ");
				callLogJson.put("startTimeHour", timeArray[0].split(":")[0]);
				if(timeArray[0].split(":").length > 1){
					callLogJson.put("startTimeMinute", timeArray[0].split(":")[1]);
				}
				if(timeArray.length > 1){
					callLogJson.put("startTimeMeridian", timeArray[1]);
				}
			}
			//Cheking the tags value and add to the CallLog Object
			if(vgTagsContainer != null) {
				LinearLayout llLabelContainer = (LinearLayout) vgTagsContainer
						.findViewById(R.id.ll_value_container);
				callLogJson = commonUtil.retrieveTagData(callLogJson, llLabelContainer, false);
			}
			if(vgAssignedTo != null) {
				llAttendeesContainer = (LinearLayout) vgAssignedTo
						.findViewById(R.id.ll_value_container);
				JSONArray assigneeDetailsArray = new JSONArray();
				// Each chip except the container's last child is read through the DropDown tagged
				// on its R.id.text view; chips without a tag are skipped.
				for (int eventAttendeesIndex = 0; eventAttendeesIndex < llAttendeesContainer
						.getChildCount() - 1; eventAttendeesIndex++) {
					View view = llAttendeesContainer
							.getChildAt(eventAttendeesIndex);
					View attendeeFrameLayout = view.findViewById(R.id.text);
					DropDown attendeeObject = (DropDown) attendeeFrameLayout
							.getTag();
					if(attendeeObject != null) {
						JSONObject assigneeDetails = new JSONObject();
						assigneeDetails.put("objectId", attendeeObject.getDependentId());
						assigneeDetails.put("objectName", attendeeObject.getType());
						assigneeDetails.put("objectRefId", attendeeObject.getId());
						assigneeDetails.put("objectRefName", attendeeObject.getName());
						assigneeDetailsArray.put(assigneeDetails);
					}
				}
				callLogJson.put("assigneeDetails", assigneeDetailsArray);
			}

			if(vgAssociated != null) {
				llAssociateContainer = (LinearLayout) vgAssociated
						.findViewById(R.id.ll_value_container);
				JSONArray associatedObjectsArray = new JSONArray();
				for (int associateObjectIndex = 0; associateObjectIndex < llAssociateContainer
						.getChildCount() - 1; associateObjectIndex++) {
					View view = llAssociateContainer
							.getChildAt(associateObjectIndex);
					View attendeeFrameLayout = view.findViewById(R.id.text);
					DropDown associateObject = (DropDown) attendeeFrameLayout
							.getTag();
					if(associateObject != null) {
						// getAssociateObject also drops any pending removal with the same id, so
						// an association deleted and added again is not sent for removal. This
						// must run before the Edit block below builds removeAssociatedObjects.
						JSONObject associateObjectObject = getAssociateObject(associateObject);
						associatedObjectsArray.put(associateObjectObject);
					}
				}
				callLogJson.put("associatedObjects", associatedObjectsArray);
			}

			//Update CallLog
			if("Edit".equals(actionType)){
				if(vgTagsContainer != null) {
					LinearLayout llLabelContainer = (LinearLayout) vgTagsContainer
							.findViewById(R.id.ll_value_container);
					JSONArray labels = commonUtil.retrieveAddedTags(llLabelContainer);
					if (labels.length() != 0) {
						isAddTag = true;
						callLogJson.put("labels", labels);
					}
				}
				JSONArray removeLabels = commonUtil.retrieveRemovedTags(removedList);
				if(removeLabels.length()!=0){
					isRemoveTag = true;
					callLogJson.put("removeLabels", removeLabels);
				}
				JSONArray removeAssociatedObjectsArray = new JSONArray();
				if ((removedAssociates != null)) {
					// getAssociateObject removes entries from removedAssociates, so iterate over a copy
					List<DropDown> associatesToRemove = new ArrayList<DropDown>(removedAssociates);

					for (int removedAssociatesIndex = 0; removedAssociatesIndex < associatesToRemove
							.size(); removedAssociatesIndex++) {

						DropDown associatesObject = associatesToRemove
								.get(removedAssociatesIndex);
						JSONObject removedAssociatesObject = getAssociateObject(associatesObject);
						removeAssociatedObjectsArray.put(removedAssociatesObject);
					}
				}
				if(removeAssociatedObjectsArray.length() != 0){
					isRemoveAssociatedObject = true;
					callLogJson.put("removeAssociatedObjects", removeAssociatedObjectsArray);
				}
				JSONArray removeAssigneesArray = new JSONArray();
				if (removedAssignee != null) {
					// getAssigneeObject removes entries from removedAssignee, so iterate over a copy
					List<DropDown> assigneesToRemove = new ArrayList<DropDown>(removedAssignee);

					for (int removedAssigneeIndex = 0; removedAssigneeIndex < assigneesToRemove
							.size(); removedAssigneeIndex++) {

						DropDown associatesObject = assigneesToRemove
								.get(removedAssigneeIndex);
						JSONObject  removedAssigneeObject = getAssigneeObject(associatesObject);
						removeAssigneesArray.put(removedAssigneeObject);
					}
				}
				if(removeAssigneesArray.length() != 0){
					isRemoveAssignee = true;
					callLogJson.put("removeAssigneeDetails", removeAssigneesArray);
				}
			}
		}
		return callLogJson;
	}

	/**
	 * Gets the associate object.
	 *
	 * @param associatesObject
	 *            the associates object
	 * @return the associate object
	 * @throws JSONException
	 *             the jSON exception
	 */
	private JSONObject getAssociateObject(DropDown associatesObject)
			throws JSONException {
		// Builds one association entry. Its objectId and objectName rules depend on the form's own
		// objectId field and actionType, not only on the chip. Afterward, every pending removal
		// with the chip's id is deleted, iterating backwards so that removing by index does not
		// skip entries.
		JSONObject associateObject = new JSONObject();
		if(objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
			associationType = "email";
			associateObject.put("objectId", "177");
		} else {
			associateObject.put("objectId", associatesObject.getDependentId());
		}
		associateObject.put("objectRefId", associatesObject.getId());
		associateObject.put("objectRefName", associatesObject.getName());
		// For a source object 6 or OBJECT_EMAIL outside Edit, objectName is the possibly rewritten
		// associationType. Otherwise it is the mapped app name, except for chips with dependent id
		// "6", or "177" in Edit, which keep their own type. When the map is empty, objectName is
		// left out.
		if((objectId == 6L || objectId == AppConstants.OBJECT_EMAIL)
				&& !"Edit".equals(actionType)) {
			if ("Calendar".equals(associationType)) {
				associationType = "Appointment";
			} else if ("Call Logs".equals(associationType)) {
				associationType = "Call Log";
			}
			associateObject.put("objectName", associationType);
		} else if (!"6".equals(associatesObject.getDependentId()) && !(("177").equals(associatesObject.getDependentId()) && "Edit".equals(actionType))) {
			if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
				associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
			}
		} else {
			associateObject.put("objectName", associatesObject.getType());
		}
		if (removedAssociates != null) {

			for (int removedassociatesIndex = removedAssociates.size() - 1; removedassociatesIndex >= 0; removedassociatesIndex--) {
				DropDown removedAssociatesObject = removedAssociates.get(removedassociatesIndex);
				if (removedAssociatesObject.getId().equals(associatesObject.getId())) {
					removedAssociates.remove(removedassociatesIndex);
				}
			}
		}
		return associateObject;
	}

	/**
	 * Gets the assignee object.
	 *
	 * @param attendeesObject
	 *            the attendees object
	 * @return the assignee object
	 * @throws JSONException
	 *             the jSON exception
	 */
	private JSONObject getAssigneeObject(DropDown attendeesObject)
			throws JSONException {
		// Builds a removal entry whose objectName is the app name mapped from the dependent id,
		// then deletes matching ids from removedAssignee. It is called only on the copied list, so
		// those deletions do not disturb the loop.
		JSONObject commonJsonOject = new JSONObject();
		commonJsonOject.put("objectId", attendeesObject.getDependentId());
		commonJsonOject.put("objectRefId", attendeesObject.getId());
		commonJsonOject.put("objectRefName", attendeesObject.getName());
		commonJsonOject.put("objectName", commonUtil.objectIdToAppNameMap.get(attendeesObject.getDependentId()));

		if (removedAssignee != null) {

			for (int removedAttendeeIndex = removedAssignee.size() - 1; removedAttendeeIndex >= 0; removedAttendeeIndex--) {

				DropDown removedAttendeeObject = removedAssignee
						.get(removedAttendeeIndex);
				if (removedAttendeeObject.getId().equals(
						attendeesObject.getId())) {
					removedAssignee.remove(removedAttendeeObject);
				}
			}
		}
		return commonJsonOject;
	}

	/**
	 * Creates the call log.
	 *
	 *
	 * @param activityDetailsJson
	 *            the activity details json
	 */
	private void createCallLog(String activityDetailsJson) {
		// Posts to "dao/activities?a=createCallLog" with the session key and the JSON text;
		// actType is "App" in Add mode and isFrom otherwise. The tag "CreateCallLogs" routes the
		// reply in onHttpResponse.
		ConnectionList connectList = new ConnectionList();
		connectList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectList.add(new VelvizaNameValuePair("callLogData", activityDetailsJson));
		if("Add".equals(actionType)){
			connectList.add(new VelvizaNameValuePair("actType", "App"));
		} else {
			connectList.add(new VelvizaNameValuePair("actType", isFrom));
		}
		connectList.add(new VelvizaNameValuePair("b", "1"));
		commonUtil.executeHttpCall(context, "dao/activities?a=createCallLog", connectList, this, "post", "CreateCallLogs", false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// For dialler and incoming forms, the Up button triggers the host activity's back press;
		// the item is still passed to super afterward.
		if(("dialler".equals(isFrom) || "incoming".equals(isFrom)) && item.getItemId() == android.R.id.home) {
			((Activity) context).onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Update the CallLog object.
	 *
	 * @param callLogJson
	 * 			CallLog JSONObject.
	 */
	private void updateCallLog(JSONObject callLogJson) {
		// The stored record in the inherited activityObject supplies activityId and the audit
		// fields. callLogData is serialized before idxData is filled, and idxData is the same
		// object as callLogJson, so the extra keys reach only idxData. JSON errors are logged and
		// nothing is sent.
		if (callLogJson != null) {
			try {
		JSONObject idxData = new JSONObject();
		JSONObject indexObject;
		ConnectionList connectList = new ConnectionList();
		if (activityObject != null && !"".equals(activityObject)) {
			indexObject = new JSONObject(activityObject);
			activityId = indexObject.optLong("activityId");
            callLogJson.put("activityId", activityId);
			connectList.add(new VelvizaNameValuePair("callLogData", callLogJson.toString()));
			idxData = callLogJson;
			idxData.put("assignedToList", callLogJson.optJSONArray("assigneeDetails"));
			idxData.put("associatedWithList", callLogJson.optJSONArray("associatedObjects"));
			idxData.put("firmId", indexObject.optLong("firmId"));
			idxData.put("createdBy", indexObject.optLong("createdBy"));
			idxData.put("lastUpdatedBy", indexObject.optLong("lastUpdatedBy"));
			idxData.put("createdByName",indexObject.optString("createdByName"));
			idxData.put("creationDate", indexObject.optString("creationDate"));
			idxData.put("lastUpdateDate", indexObject.optString("lastUpdateDate"));
			idxData.put("lastUpdatedByName", indexObject.optString("lastUpdatedByName"));
			idxData.put("version", indexObject.optString("version"));
		}
		// attributeName lists idxData's keys with "addresses" renamed to "address"; only the list
		// changes, and idxData keeps "addresses".
		JSONArray attributeName = idxData.names();
		for (int attributeNameIndex = 0; attributeNameIndex < attributeName.length(); attributeNameIndex++) {
				try {
					if ("addresses".equals(attributeName.get(attributeNameIndex))) {
						attributeName.put(attributeNameIndex, "address");
					}
				} catch (Exception e) {
					Log.d("CallLogCreate::", "updateCallLog: "+e.getMessage());
				}

		}

		// Posted to "dao/activities?a=updateCallLog"; the tag "updateCallLog" routes the reply.
		connectList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
		connectList.add(new VelvizaNameValuePair("idxData",idxData.toString()));
		connectList.add(new VelvizaNameValuePair("attributeName",attributeName.toString()));
		connectList.add(new VelvizaNameValuePair("actType", isFrom));
		connectList.add(new VelvizaNameValuePair("b", "1"));
		commonUtil.executeHttpCall(context, "dao/activities?a=updateCallLog", connectList, this, "post", "updateCallLog", false);
			} catch (JSONException e) {
				Log.d("CallLogCreate", "updateCallLog: "+e.getMessage());
			}
		}
	}

	/**
	 * Turns the advanced-search form into request parameters. It returns null when retrieveData
	 * yields nothing, and a possibly partial list if a JSON error is logged. Form values travel
	 * both as searchData and as separate range parameters.
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {
		JSONObject callLogJson = retrieveData("AdvancedSearch");
		ConnectionList connectList = null;
		if(callLogJson != null) {
			try {
				JSONObject objectData = callLogJson
						.optJSONObject("data");
				super.advancedSearchJson(objectData);

				ViewGroup vgType = (ViewGroup) pageContainer
						.findViewWithTag("callTypeName~container");
				connectList = new ConnectionList();
				JSONObject multiSelect = new JSONObject();
				if(vgType != null) {
					TextView tvValue = (TextView) vgType.findViewById(R.id.tv_value);
					if(tvValue != null) {
						String selectedType= tvValue.getText().toString();
						// The call type is mapped from its displayed text: "Incoming" to "0",
						// "Outgoing" to "1", anything else to "".
						if ("Incoming".equals(selectedType)) {
							objectData.put("callTypeCode", "0");
						} else if ("Outgoing".equals(selectedType)) {
							objectData.put("callTypeCode", "1");
						} else {
							objectData.put("callTypeCode", "");
						}
					}
				}
				// Scope values: My 1 (also the default), All 0, My Team 2, An Employee's 3.
				// showName and emplyeeName are removed before searchData is serialized, so they
				// travel only as scope and employeeIds.
				String scope = "1";
				String showDataName = objectData.optString("showName");
				if("My Call Logs".equals(showDataName)) {
					scope = "1";
				} else if("All Call Logs".equals(showDataName)) {
					scope = "0";
				} else if("My Team Call Logs".equals(showDataName)) {
					scope = "2";
				} else if("An Employee's Call Logs".equals(showDataName)) {
					scope = "3";
				}
				objectData.remove("showName");
				if(objectData.has("emplyeeName")) {
					connectList.add(new VelvizaNameValuePair("employeeIds", objectData.optString("emplyeeName")));
					objectData.remove("emplyeeName");
				} else {
					connectList.add(new VelvizaNameValuePair("employeeIds", ""));
				}
				// searchIn is added only when the search-in field holds a selected DropDown, and
				// its value is that DropDown's id.
				if(vgApp != null) {
					TextView tvObjectName = (TextView) vgApp.findViewById(R.id.tv_value);
					DropDown dropDown = (DropDown) tvObjectName.getTag();
					if (dropDown != null) {
						String searchInValue = dropDown.getId();
						connectList.add(new VelvizaNameValuePair("searchIn", searchInValue));
					}
				}
				connectList.add(new VelvizaNameValuePair("scope", scope));
				connectList.add(new VelvizaNameValuePair("searchData", objectData.toString()));
				// Each range pairs a field's key with its "To" key, e.g. startDate and
				// startDateTo; a missing key sends "".
				connectList.add(new VelvizaNameValuePair("startDateFrom", objectData.optString("startDate")));
				connectList.add(new VelvizaNameValuePair("startDateTo", objectData.optString("startDateTo")));
				connectList.add(new VelvizaNameValuePair("endDateFrom", objectData.optString("endDate")));
				connectList.add(new VelvizaNameValuePair("endDateTo", objectData.optString("endDateTo")));
				connectList.add(new VelvizaNameValuePair("creationDateFrom", objectData.optString("creationDate")));
				connectList.add(new VelvizaNameValuePair("creationDateTo", objectData.optString("creationDateTo")));
				connectList.add(new VelvizaNameValuePair("modifiedDateFrom", objectData.optString("lastUpdateDate")));
				connectList.add(new VelvizaNameValuePair("modifiedDateTo", objectData.optString("lastUpdateDateTo")));
				connectList.add(new VelvizaNameValuePair("durationFrom", objectData.optString("durationFrom")));
				connectList.add(new VelvizaNameValuePair("durationTo", objectData.optString("durationTo")));
				connectList.add(new VelvizaNameValuePair("multiSelectData", multiSelect.toString()));

			} catch (JSONException jsonExeption) {
				Log.d("CallLogCreate:", "getAdvancedSearchParams: "+jsonExeption.getMessage());
			}

		}

		return connectList;
	}

	@Override
	public void onHttpResponse(String response, String from) throws JSONException, ParseException {

		// The superclass handles every response first; then the tag selects create, update or
		// search-in handling. A null response does nothing further, and JSON errors propagate to
		// the caller.
		super.onHttpResponse(response,from);
		if (response != null) {
			if ("CreateCallLogs".equals(from)) {
				JSONObject saveCallLogs = new JSONObject(response);
				// Only isCreated "yes" counts as success; any other reply leaves the form open
				// with no message.
				String isCreated = saveCallLogs.has("isCreated")?saveCallLogs.getString("isCreated"):"";
					if ("yes".equals(isCreated)) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.calllog)
										+ " "
										+ getString(R.string.created)
										+ " "
										+ getString(R.string.successfully)
										+ ".", Toast.LENGTH_SHORT).show();
						JSONObject callLogsJson = saveCallLogs
								.has("activity") ? saveCallLogs
								.getJSONObject("activity") : null;
						// The activity JSON is appended to indexCallData before the null check,
						// and navigation happens only when that JSON is present.
						indexCallData.put(callLogsJson);
						if (callLogsJson != null) {
							activityId = saveCallLogs.has("activityId") ? saveCallLogs
									.getLong("activityId") : 0;

							if ("CreateCallLogs".equals(from)) {
								// Dialler and incoming forms pop themselves and then open the
								// view. Otherwise, the list fragment named in "fragmentName" is
								// flagged to refresh. Add mode pops at once; other modes set
								// isCreated, so onHiddenChanged pops this form when it is shown
								// again, and then open the view.
								if ("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
									getFragmentManager().popBackStack();
									switchCallLogView();
								} else {
									String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName")
											: "";
									Fragment callLogListFragment = getFragmentManager().findFragmentByTag(fragmentName);
									if(callLogListFragment != null) {
										callLogListFragment.getArguments().putBoolean("isRefresh", true);
									}
									if (!"Add".equals(actionType)) {
										this.isCreated = true;
										switchCallLogView();
									} else {
										ProgressOverlay.removeProgress();
										getFragmentManager().popBackStackImmediate();
									}
								}
								ProgressOverlay.removeProgress();
							}
						}
					}
			} else if ("updateCallLog".equalsIgnoreCase(from)) {
				ProgressOverlay.removeProgress();
				JSONObject saveCallLogs = new JSONObject(response);
				String isCreated = saveCallLogs.has("isCreated") ? saveCallLogs.getString("isCreated") : "";
				// On success, the caller fragment named by "fragmentName" receives the updated
				// JSON at indexPosition, and an ActivitiesFragment also gets its action bar
				// updated with the subject. The form is then popped, but only when the reply
				// carried an activity.
				if("yes".equals(isCreated)){
					String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName")
							: "";
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.calllog)
									+ " "
									+ getString(R.string.information)
									+ " "
									+ getString(R.string.updated)
									+ " "
									+ getString(R.string.successfully)
									+ ".", Toast.LENGTH_SHORT).show();
					JSONObject calllogJson = saveCallLogs.has("activity") ? saveCallLogs.getJSONObject("activity") : null;
					indexCallData.put(calllogJson);
					if(calllogJson != null){
						if (fragmentName != null
								&& !"".equals(fragmentName)) {

							Fragment fragment = getFragmentManager()
									.findFragmentByTag(fragmentName);
							if (fragment != null
									&& fragment instanceof ViewActivityObject) {
								((ViewActivityObject) fragment)
										.updateIndexObject(
												calllogJson
														.toString(),
												indexPosition, true);
							}else if(fragment != null && fragment instanceof ActivitiesFragment) {
								String subject = calllogJson.optString("subject");
								((ActivitiesFragment) fragment)
										.updateIndexObject(
												calllogJson
														.toString(),
												indexPosition);

								((ActivitiesFragment) fragment)
										.updateActionBar(subject, activityId, indexPosition);
							}
						}
						getFragmentManager().popBackStackImmediate();
					}

				}
        } else if ("getAvailableSearchInObjects".equals(from)) {
            // Builds the search-in list from the reply, leaving out "Call Subject" and "Call
            // Summary". vgApp is looked up again and filled with "-1" as the selected value.
            List<DropDown> appList = new ArrayList<>();
            JSONArray availableSearchInLinks = new JSONArray(response);
            for (int searchInLinksIndex = 0; searchInLinksIndex < availableSearchInLinks.length(); searchInLinksIndex++) {
                DropDown dropDown = new DropDown();
                JSONObject activityJson = availableSearchInLinks
                        .getJSONObject(searchInLinksIndex);
                String appId = activityJson.has("objectId") ? activityJson.getString("objectId") : "";
                String appName = activityJson.has("objectName") ? activityJson.getString("objectName") : "";
                if (!"Call Subject".equals(appName) && !"Call Summary".equals(appName)) {
                    dropDown.setName(appName);
                    dropDown.setId(appId);
                    dropDown.setEnabled(true);
                    appList.add(dropDown);
                }
            }
            vgApp = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            if (vgApp != null) {
                DataPopulation.populateSelectField(vgApp, appList, "-1", false);
            }
            ProgressOverlay.removeProgress();
        }
		}
	}

	/**
	 * Opens the saved call log in ViewActivityObject, or, when opened from home, in
	 * ActivitiesFragment with a fixed right menu. The second associationType put replaces the
	 * first, so from home it reads "Call Logs". Tag example: not from home, with objectId 5 that
	 * is not OBJECT_EMAIL and objectRefId 42, the tag is "AppViewCallLogs_5_42".
	 */
	private void switchCallLogView() {
		Bundle fragmentData = new Bundle();
		fragmentData.putString("activityList", indexCallData.toString());
		fragmentData.putString("objectRefName", objectRefName);
		fragmentData.putLong("objectRefId", objectRefId);
		fragmentData.putLong("objectId", objectId);
		fragmentData.putInt("indexPosition", 0);
		fragmentData.putString("isFrom", isFrom);
		fragmentData.putString("associationType",associationType);
		fragmentData.putString("activityType", "Call Log");
		fragmentData.putString("fragmentName", getTag());
		String assoType = associationType;

		Fragment fragment = new ViewActivityObject();
		if("home".equals(isFrom)) {
			fragment = new ActivitiesFragment();
			ArrayList<String> rightMenuList = new ArrayList<String>();
			rightMenuList.add("News Feed");
			rightMenuList.add("Emails");
			rightMenuList.add("Notes");
			rightMenuList.add("Documents");
			fragmentData.putStringArrayList("rightMenuList", rightMenuList);
			assoType = "Call Logs";
		}

		fragmentData.putString("associationType",assoType);
		fragment.setArguments(fragmentData);
		Activity activity = getActivity();
		String fragmentTag = "ViewCallLogs";
		if(!"home".equals(isFrom))
		{
			if(objectId == AppConstants.OBJECT_EMAIL)
				fragmentTag = "ActivityViewCallLogs";
			else
				fragmentTag = "AppViewCallLogs";
		}
		fragmentTag = fragmentTag + "_" + objectId + "_"+objectRefId;
		if (activity != null
				&& activity instanceof VelvizaHomePage) {
			((VelvizaHomePage) activity).switchFragment(
					fragment, fragmentTag);
		} else if (activity != null
				&& activity instanceof CommonActivities) {
			((CommonActivities) activity).switchFragment(
					fragment, fragmentTag);
		}
	}
}
