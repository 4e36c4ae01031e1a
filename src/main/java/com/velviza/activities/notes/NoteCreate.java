/*
 * Drives the Android fragment that creates, edits and completes notes, and builds advanced note
 * search parameters, on top of the ActivitiesCreate form base. initActivityCreate reads the Bundle
 * into fields: object id, record id, action type, association type and origin. setDefaultData or
 * setDuplicateOrConvertData then fill the rendered form and wire the template spinner and
 * association chips. activityCreate turns the form into note JSON through getNotesJson and posts
 * it with createNote or updateNotes. Each server reply comes back to onHttpResponse, which
 * dispatches on the method tag and then navigates, refreshes the previous fragment or fills the
 * spinner. Fields such as templateList, removedAssociates, associationType and the label flags are
 * shared across these calls, so getNotesJson must run before updateNotes reads the flags.
 */
package com.velviza.activities.notes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ActivitiesCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to create and update the Notes
 */
public class NoteCreate extends ActivitiesCreate implements OnUpdateAssociate {

    /**
     * Set to true by getNotesJson in Edit mode when new labels were found; updateNotes sends it as
     * "isLabelUpdate". Nothing here sets it back to false.
     */
    private boolean isLabelUpdate = false;
    /**
     * Set to true by getNotesJson in Edit mode when removed labels were found, and sent by
     * updateNotes as "isLabelDelete".
     */
    private boolean isLabelDelete = false;
    /**
     * Set to true by getNotesJson when the Edit payload carries "deletedAssociations"; updateNotes
     * sends it as "isAssociationDelete".
     */
    private boolean isRemoveAssociatedObject;
    /**
     * Backing list for the template spinner. It is refilled by fillSpinnerAdapater and by the
     * "getTemplate" response, and shrunk by the item-selected listener when the "Select Template"
     * placeholder is dropped.
     */
    private List<DropDown> templateList;
    Spinner spTemplate;
    long appObjectId;
    long objectRefId;
    /**
     * Set to true once a note was created and the view page was pushed. When this fragment is
     * shown again, onHiddenChanged then pops it instead of restoring its title.
     */
    private boolean isCreated = false;
    private boolean isFromListPage = false;
    LinearLayout llAssociatedContent;
    private String objectRefName;
    /**
     * Id of the follow-up that a "CompleteFromList" flow marks complete. It is also the _id of the
     * local list row deleted after success.
     */
    long followUpActivityId;
    /**
     * Last note JSON returned by a create or update call, handed to switchNoteView and to the
     * previous fragment.
     */
    JSONObject noteObject;
    private AppCommonUtil commonUtil;
    private String analyticsScreenName;
    String isFromFollowups;
    /**
     * Becomes true on the first real touch of the spinner. It keeps selections made in code
     * (setSelection, adapter attach) from triggering a template fetch in onItemSelected.
     */
    private boolean isSpinnerTouch = false;
    private Resources activityResources = null;
    /**
     * Not fixed after init: getAssociateObject rewrites it, for example "Emails" to "email" or
     * "Calendar" to "Appointment", and later checks read the rewritten value.
     */
    private String associationType;
    EditText etDescription;
    /**
     * Server id of the note. It is taken from the index object when editing and from the
     * create/update reply afterwards; updateNotes sends it as "noteId".
     */
    long activityId;
    private String noteText;
    /**
     * Association chips the user removed, filled through deleteAssociate. getAssociateObject drops
     * any entry whose id is still being sent as a live association.
     */
    private List<DropDown> removedAssociates = null;
    private String isFrom;
    VelvizaHomePage velvizaHomePage;
    JSONArray indexCallData;
    /**
     * Row position of the edited note in the previous list, read from the arguments in Edit mode
     * and passed back with the updated note.
     */
    int indexPosition;

    @Override
    public void initActivityCreate(Context context, FragmentManager fragmentManager, Bundle savedState) {
        // Fields are filled from the saved Bundle before the analytics name is built, because that
        // name depends on actionType, associationType and appObjectId.
        this.context = context;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        renderHelper = new NoteHelper(context);
        indexCallData = new JSONArray();
        setRenderHelper(renderHelper);
        if (context != null) {
            activityResources = context.getResources() != null ? context.getResources() : null;
        }
        // Every key is tested with containsKey, so a missing key falls back to 0, null, "" or
        // false instead of a Bundle default.
        if (savedState != null) {
            analyticsScreenName = savedState.getString("analytics_screenName", null);
            appObjectId = savedState.containsKey("objectId") ? savedState.getLong("objectId") : 0L;
            objectRefId = savedState.containsKey("objectRefId") ? savedState.getLong("objectRefId") : 0L;
            objectRefName = savedState.containsKey("objectRefName") ? savedState.getString("objectRefName") : null;
            isFromFollowups = savedState.containsKey("isFromFollowups") ? savedState.getString("isFromFollowups") : "";
            isFromListPage = savedState.containsKey("isfrom_listpage") ? savedState.getBoolean
                    ("isfrom_listpage") : false;
            isFrom = savedState.containsKey("isFrom") ? savedState.getString("isFrom") : null;
            actionType = savedState.containsKey("actionType") ? savedState.getString("actionType") : null;
            associationType = savedState.containsKey("associationType") ? savedState.getString("associationType") : null;
            // Writes into the Bundle after appObjectId was read from it, so this field keeps the
            // incoming object id while the Bundle now carries the note activity id for later
            // readers.
            savedState.putLong("objectId", AppConstants.ACTIVITY_NOTE);
        }

        if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }

        String analyticsTitle = "Create Note";
        // Edit needs the row position so the updated note can be written back into the list, and
        // CompleteFromList needs the follow-up id to mark it complete. Both are read from
        // getArguments, not from savedState.
        if ("Edit".equals(actionType)) {
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().
                getInt("indexPosition") : 0;
            analyticsTitle = "Edit Note";
        } else if ("CompleteFromList".equals(actionType)) {
            followUpActivityId = getArguments().containsKey("followUpActivityId") ? getArguments().
                getLong("followUpActivityId") : 0L;
        }
        // This local isFrom only labels the analytics screen; the field this.isFrom still holds
        // the origin from the Bundle.
        String isFrom = "";
        if (!"AdvancedSearch".equals(actionType)) {
            if ("home".equals(this.isFrom)) {
                isFrom = getResources().getString(R.string.homepage);
            } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(appObjectId)))) {
                isFrom = commonUtil.getObjectToApp(String.valueOf(appObjectId));
            }
            // Opening from an Add/New menu labels the screen by association type. For example
            // "Tasks" becomes the task string followed by ": Menu"; an unknown type is used as is.
            if ("Add".equals(actionType) || "New".equals(actionType)) {
                if ("Emails".equalsIgnoreCase(associationType)) {
                    isFrom = getResources().getString(R.string.email_label_string);
                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    isFrom = getResources().getString(R.string.followUp);
                } else if ("Tasks".equalsIgnoreCase(associationType)) {
                    isFrom = getResources().getString(R.string.task);
                } else if ("Call logs".equalsIgnoreCase(associationType)) {
                    isFrom = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    isFrom = getResources().getString(R.string.note);
                } else if ("Documents".equalsIgnoreCase(associationType)) {
                    isFrom = getResources().getString(R.string.document);
                } else {
                    isFrom = associationType;
                }
                isFrom = isFrom + ": Menu";
            }
            // The name is rebuilt only when the Bundle supplied one. For example, coming from home
            // it reads homepage string + ": " + notes string + ": Create Note".
            if (analyticsScreenName != null && !"AdvancedSearch".equals(actionType)) {
                analyticsScreenName = isFrom + ": " + (getResources().getString(R.string
                                .notes_string)) + ": " +
                    analyticsTitle;
                AppAnalyticsUtil.setAnalytics(analyticsScreenName);
            }
        }
        // The base setup runs only after the fields above are filled in.
        super.initActivityCreate(context, fragmentManager, savedState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() throws JSONException {
        // Without the stored note there is nothing to copy, so null is returned before the base
        // builds the form.
        JSONObject indexObj = getIndexObject();
        if (indexObj == null) {
            return null;
        }
        pageContainer = super.setDuplicateOrConvertData();
        spTemplate = (Spinner) pageContainer.findViewWithTag("templateName");
        ViewGroup vgDescription = (ViewGroup) pageContainer.findViewWithTag("noteText~container");
        ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag
            ("associatedWithList~container");
        if (vgDescription != null) {
            etDescription = vgDescription.findViewById(R.id.et_value);
        }
        String template = indexObj.optString("templateName");
        activityId = indexObj.optLong("id");
        // For activities, employee and email objects the templates come from the server, and the
        // stored template is selected in the "getTemplate" reply. Other objects fill the spinner
        // locally and select the stored name here, stopping at the first match.
        if (spTemplate != null) {
            if (AppConstants.OBJECT_ACTIVITIES == appObjectId || AppConstants
                    .OBJECT_EMPLOYEE == appObjectId || AppConstants.OBJECT_EMAIL ==
                appObjectId) {
                getTemplate();
            } else {
                fillSpinnerAdapater(actionType, template);
                for (int i = 0; spTemplate.getAdapter() != null && i < spTemplate.getAdapter().getCount(); i++) {
                    DropDown templateObj = (DropDown) spTemplate.getItemAtPosition(i);
                    if (template.equals(templateObj.getName())) {
                        spTemplate.setSelection(i);
                        break;
                    }
                }
            }

        }
        if (vgAssociated != null) {
            llAssociatedContent = vgAssociated.findViewById(R.id.ll_value_container);
            if (llAssociatedContent != null) {
                JSONArray associations = null;
                if (indexObj.has("associations")) {
                    associations = indexObj.getJSONArray("associations");
                }
                if (associations != null) {
                    // Each stored association becomes a checked chip whose icon name is worked out
                    // from its objectId and objectName. For example, dependent id "6" with type
                    // "Task" gives "task", and "177" with "email" gives "emails".
                    for (int i = 0; i < associations.length(); i++) {
                        JSONObject associationObj = associations.getJSONObject(i);
                        DropDown associate = new DropDown();
                        associate.setId(associationObj.optString("objectRefId"));
                        associate.setName(associationObj.optString("objectRefName").trim());
                        associate.setChecked(true);
                        String dependentId = associationObj.optString("objectId");
                        String type = associationObj.optString("objectName");
                        associate.setType(type);
                        associate.setDependentId(dependentId);
                        String iconStr = "";
                        // Under dependent id "6", a type other than Task, Appointment or Call Log
                        // leaves iconStr empty, so no drawable is looked up and the icon id stays
                        // 0.
                        if ("6".equals(dependentId)) {
                            if ("Task".equals(type)) {
                                iconStr = "task";
                            } else if ("Appointment".equals(type)) {
                                iconStr = "calendar";
                            } else if ("Call Log".equals(type)) {
                                iconStr = "call_logs";
                            }
                        } else if ("177".equals(dependentId) && "email".equals(type)) {
                            iconStr = "emails";
                        } else {
                            // Other ids are looked up in objectIdToAppNameMap. Two app names map
                            // to underscored drawable names; the rest are lowercased and passed to
                            // replaceOneCharacter with a space and an underscore.
                            if (commonUtil.objectIdToAppNameMap.get(dependentId) != null) {
                                iconStr = commonUtil.objectIdToAppNameMap.get(dependentId);
                            } else {
                                iconStr = "";
                            }
                            if ("workorders".equals(iconStr)) {
                                iconStr = "work_orders";
                            } else if ("inventorymanagement".equals(iconStr)) {
                                iconStr = "inventory_management";
                            } else {
                                iconStr = commonUtil.replaceOneCharacter(iconStr.
                                    toLowerCase(Locale.getDefault()), " ", "_");
                            }
                        }
                        int appIconId = 0;
                        // "case" is looked up as "cases". getIdentifier returns 0 when no drawable
                        // of that name exists, so an unknown name still yields a chip, only
                        // without an icon.
                        if (!"".equals(iconStr) && "case".equals(iconStr) && activityResources !=
                            null) {
                            appIconId = activityResources.getIdentifier(iconStr.concat("s"),
                                "drawable", getActivity().getPackageName());
                        } else if (!"".equals(iconStr) && activityResources != null) {
                            appIconId = activityResources.getIdentifier(iconStr, "drawable",
                                getActivity().getPackageName());
                        }
                        // This fragment is passed as the listener, so chips removed here reach
                        // deleteAssociate and are later sent as deleted associations in Edit mode.
                        commonUtil.updateAttendeesAndAssociations(context, associate,
                            llAssociatedContent, appIconId, true, this, "Association", null, false, false);
                    }
                }
            }
        }
        // The spinner listeners are attached after the spinner was found on the rebuilt form.
        handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
        return pageContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup setDefaultData() {
        pageContainer = super.setDefaultData();
        String createdBy = "";
        // The creator name stays "" if there is no user data. It labels the default association
        // when objectRefName is "Notes".
        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            createdBy = userData.getEmployeeName();
        }
        ViewGroup vgTemplate = (ViewGroup) pageContainer.findViewWithTag("templateName~container");
        ViewGroup vgTag = (ViewGroup) pageContainer.findViewWithTag("tags~container");
        spTemplate = (Spinner) pageContainer.findViewWithTag("templateName");
        ViewGroup vgDescription = (ViewGroup) pageContainer.findViewWithTag("noteText~container");
        ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag
            ("associatedWithList~container");
        if (vgDescription != null) {
            etDescription = vgDescription.findViewById(R.id.et_value);
        }
        // Advanced search hides the template and association fields, since getAdvancedSearchParams
        // sends neither.
        if ("AdvancedSearch".equals(actionType)) {
            if (vgTemplate != null) {
                vgTemplate.setVisibility(View.GONE);
            }
            if (vgAssociated != null) {
                vgAssociated.setVisibility(View.GONE);
            }
        }

        // Completing from a list shows only the description: the header, template, associations
        // and tags are hidden, the description's mandatory marker is removed, and its label
        // becomes the notes string. An empty description is then allowed in activityCreate.
        if ("CompleteFromList".equals(actionType)) {
            LinearLayout sectionLayout = pageContainer.findViewById(R.id.header_layout);
            if (sectionLayout != null) {
                sectionLayout.setVisibility(View.GONE);
            }
            if (vgTemplate != null) {
                vgTemplate.setVisibility(View.GONE);
            }
            if (vgAssociated != null) {
                vgAssociated.setVisibility(View.GONE);
            }
            if (vgTag != null) {
                vgTag.setVisibility(View.GONE);
            }
            if (vgDescription != null) {
                View mandatorySymbolView = vgDescription.findViewById(R.id.view_mandatory);
                if (mandatorySymbolView != null) {
                    mandatorySymbolView.setVisibility(View.GONE);
                }
                TextView tvName = vgDescription.findViewById(R.id.tv_label);
                tvName.setText(context.getResources().getString(R.string.notes_string));
            }
        } else if ("Add".equals(actionType)) {
            if (vgAssociated != null) {
                vgAssociated.setVisibility(View.GONE);
            }
        }
        // Outside advanced search the current record is pre-added as one association chip. Its
        // dependent id is appObjectId, its id objectRefId, and getApplicationIcon may rename it.
        if (!"AdvancedSearch".equals(actionType)) {
            if (AppConstants.OBJECT_ACTIVITIES == appObjectId || AppConstants
                    .OBJECT_EMPLOYEE == appObjectId || AppConstants.OBJECT_EMAIL == appObjectId) {
                getTemplate();
            }
            if (vgAssociated != null) {
                llAssociatedContent = vgAssociated.findViewById(R.id.ll_value_container);
                if (llAssociatedContent != null) {
                    DropDown objectVal = new DropDown();
                    objectVal.setDependentId(String.valueOf(appObjectId));
                    objectVal.setId(String.valueOf(objectRefId));
                    objectVal.setName(!"Notes".equals(objectRefName) ? objectRefName : createdBy);
                    // No listener is passed here, unlike the chips built in
                    // setDuplicateOrConvertData.
                    commonUtil.updateAttendeesAndAssociations(context, objectVal,
                        llAssociatedContent, getApplicationIcon(objectVal),
                        true, null, "", null, false, false);
                }
            }
            // An empty template name means no preselection; in Edit mode it also keeps the "Select
            // Template" placeholder.
            fillSpinnerAdapater(actionType, "");
        }
        handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
        return pageContainer;
    }

    @Override
    public void updateAssociate(DropDown associatedData, String actionType) {

    }

    /**
     * Collects removed associations in order, creating the list on first use. Duplicates are kept;
     * each becomes one entry in "deletedAssociations" unless getAssociateObject prunes it first.
     */
    @Override
    public void deleteAssociate(DropDown associatedData) {
        if (removedAssociates == null) {
            removedAssociates = new ArrayList<>();
        }
        removedAssociates.add(associatedData);
    }

    @Override
    public void deleteAssignee(DropDown associatedData) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleSearchSelectClickEvent(ViewGroup pageContainer, String
        analyticsScreenName, boolean isCreate) {

        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        if (spTemplate != null) {
            spTemplate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isSpinnerTouch = true;
                    return false;
                }

            });

            // onItemSelected also fires for selections made in code. The isSpinnerTouch check
            // makes only user picks fetch a template body or clear the description.
            spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long
                    id) {
                    DropDown dropDown = templateList.get(position);
                    if (isSpinnerTouch && dropDown != null) {
                        // A real template asks the server to fill its subject and message for this
                        // record; the reply lands in etDescription through the
                        // "replaceEmailMessageTemplate" branch. Choosing the placeholder clears
                        // the description.
                        if (!"Select Template".equals(dropDown.getName())) {
                            replaceEmailMessageTemplate(dropDown.getSubject(),
                                dropDown.getCustomMessage());
                        } else if ("Select Template".equals(dropDown.getName()) &&
                            etDescription != null) {
                            etDescription.setText("");
                        }
                        //Remove the Select Template names from drop down after select a valid template name
                        if (templateList != null && templateList.size() > 1) {
                            for (int index = 0; index < templateList.size(); index++) {
                                DropDown templateObj = templateList.get(index);
                                if ("Select Template".equals(templateObj.getName())) {
                                    templateList.remove(templateObj);
                                    ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        }

                        // Removing the placeholder shifts indices, so the chosen item is found
                        // again by name. For example, in [Select Template, A, B] picking A at
                        // index 1 leaves [A, B] and selects index 0.
                        if (templateList != null && templateList.size() > 0) {
                            for (int index = 0; index < templateList.size(); index++) {
                                DropDown templateObj = templateList.get(index);
                                if (dropDown.getName().equals(templateObj.getName())) {
                                    spTemplate.setSelection(index);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    /**
     * Handles the menu item selection.
     *
     * @param item The menuItem instance
     * @return The result of the super class handling.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // From the dialler or an incoming call, the Up button also performs a back press before
        // the base handling runs.
        if (("dialler".equals(isFrom) || "incoming".equals(isFrom)) && item.getItemId() == android.R.id.home) {
            ((Activity) context).onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject activityCreate(String actionType) {
        // With a blank description the follow-up is marked complete directly. Otherwise the note
        // is created first, and the "createNotes" reply then marks it complete.
        if ("CompleteFromList".equals(actionType)) {
            if (etDescription != null && "".equals(etDescription.getText().toString().trim())) {
                commonUtil.markAsComplete(String.valueOf(followUpActivityId),
                    String.valueOf(appObjectId), String.valueOf(objectRefId), this);
            } else if (etDescription != null) {
                JSONObject noteObject = getNotesJson(null);
                createNote(noteObject.toString());
            }
        } else {
            // The base class collects the common form data, and only customAttributes and
            // addresses are copied from it into the note payload.
            JSONObject objectJson = super.activityCreate(actionType);
            JSONObject noteJson = null;
            if (objectJson != null) {
                noteJson = getNotesJson(objectJson);
            }
            if (noteJson != null) {
                if ("Create".equals(actionType) || "Add".equals(actionType) || "New".equals(actionType)) {
                    createNote(noteJson.toString());
                } else if ("Edit".equals(actionType)) {
                    updateNotes(noteJson);
                }
            }
        }
        // Always returns null; the outcome arrives later through onHttpResponse.
        return null;
    }

    /**
     * To get and set the values in the Notes json.
     *
     * @param noteObject The JSONObject contains data
     * @return The note data
     */
    private JSONObject getNotesJson(JSONObject noteObject) {
        // Returns null when no form has been built. On a JSONException the error is logged and the
        // partly filled object is still returned.
        JSONObject noteJSON = null;
        if (pageContainer != null) {
            noteJSON = new JSONObject();
            try {
                if (noteObject != null) {
                    if (noteObject.has("customAttributes")) {
                        noteJSON.put("customAttributes", noteObject.optJSONArray
                            ("customAttributes"));
                    }
                    if (noteObject.has("addresses")) {
                        noteJSON.put("addresses", noteObject.optJSONArray("addresses"));
                    }
                }

                ViewGroup vgTag = (ViewGroup) pageContainer.findViewWithTag("tags~container");
                spTemplate = (Spinner) pageContainer.findViewWithTag("templateName");
                ViewGroup vgDescription = (ViewGroup) pageContainer.findViewWithTag
                    ("noteText~container");
                ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag
                    ("associatedWithList~container");
                if (vgDescription != null) {
                    etDescription = vgDescription.findViewById(R.id.et_value);
                    String description = etDescription.getText().toString().trim();
                    // Line breaks in the text are sent as HTML breaks, for example "a\nb" becomes
                    // "a<br />b", after outer whitespace is trimmed.
                    description = AppCommonUtil.replaceAllCharacters(description, "(\r\n|\n)",
                        "<br />");
                    noteJSON.put("noteText", description);
                }
                noteJSON.put("objectRefId", objectRefId);
                noteJSON.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf
                    (appObjectId)));
                noteJSON.put("isRemindMeEnabled", "N");
                // Template fields are added only when the selected item has a non-null id.
                if (spTemplate != null) {
                    DropDown template = (DropDown) spTemplate.getSelectedItem();
                    if (template != null) {
                        if (template.getId() != null) {
                            noteJSON.put("templateId", template.getId());
                            noteJSON.put("templateName", template.getName());
                        }
                    }
                }
                if (vgAssociated != null) {
                    llAssociatedContent = vgAssociated.findViewById(R.id.ll_value_container);
                    JSONArray associationArray = new JSONArray();
                    // The last child of the container is not read as an association. With 0 or 1
                    // children the loop does not run and an empty array is sent.
                    int assosiateSize = llAssociatedContent.getChildCount() - 1;
                    for (int i = 0; i < assosiateSize; i++) {
                        View view = llAssociatedContent.getChildAt(i);
                        View textView = view.findViewById(R.id.text);
                        DropDown associationValue = (DropDown) textView.getTag();
                        if (associationValue != null) {
                            JSONObject associationJson = getAssociateObject(associationValue);
                            associationArray.put(associationJson);
                        }
                    }
                    noteJSON.put("associations", associationArray);
                }
                // Reads associationType after the association loop above, which may already have
                // rewritten "Emails" to "email" through getAssociateObject.
                if (6 == appObjectId && "email".equals(associationType)) {
                    noteJSON.put("objectId", "177");
                } else {
                    noteJSON.put("objectId", appObjectId);
                }
                if (vgTag != null) {
                    LinearLayout llTagContainer = vgTag.findViewById(R.id.ll_value_container);
                    noteJSON = commonUtil.retrieveTagData(noteJSON, llTagContainer, false);
                }
                // Only edits send label changes and removed associations; the flags set here are
                // what updateNotes later passes alongside the payload.
                if ("Edit".equals(actionType)) {
                    if (vgTag != null) {
                        LinearLayout llLabels = vgTag.findViewById(R.id.ll_value_container);
                        JSONArray labelArray = commonUtil.retrieveAddedTags(llLabels);
                        if (labelArray.length() != 0) {
                            isLabelUpdate = true;
                            noteJSON.put("labels", labelArray);
                        }
                    }
                    JSONArray removedLabelArray = commonUtil.retrieveRemovedTags(removedList);
                    if (removedLabelArray.length() != 0) {
                        isLabelDelete = true;
                        noteJSON.put("removeLabels", removedLabelArray);
                    }

                    JSONArray removedAssociationArray = new JSONArray();
                    if (removedAssociates != null) {
                        // Iterates a copy because getAssociateObject removes matching ids from
                        // removedAssociates while each entry is converted.
                        List<DropDown> pendingRemovals = new ArrayList<>(removedAssociates);
                        for (int i = 0; i < pendingRemovals.size(); i++) {
                            DropDown associationValue = pendingRemovals.get(i);
                            JSONObject associationJson = getAssociateObject(associationValue);
                            removedAssociationArray.put(associationJson);
                        }
                    }
                    if (removedAssociationArray.length() != 0) {
                        isRemoveAssociatedObject = true;
                        noteJSON.put("deletedAssociations", removedAssociationArray);
                    }
                }
            } catch (JSONException e) {
                Log.d("NoteCreate", "getNotesJson: " + e.getMessage());
            }

        }
        return noteJSON;
    }

    /**
     * To get the associated json.
     *
     * @param associationValue The associated Object
     * @return The associated json
     * @throws JSONException Throws the exception while accessing JSONObject
     */
    private JSONObject getAssociateObject(DropDown associationValue) throws JSONException {
        // Builds one association entry. The objectName comes from the rewritten associationType
        // for objects 6 and OBJECT_EMAIL outside Edit, from the stored type for "6" (and for "177"
        // in Edit), "Employee" for "8", or otherwise the app-name map.
        JSONObject associateObj = new JSONObject();
        // Changes the associationType field itself, so later calls and getNotesJson see "email"
        // from then on.
        if (appObjectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
            associationType = "email";
            associateObj.put("objectId", "177");
        } else {
            associateObj.put("objectId", associationValue.getDependentId());
        }
        associateObj.put("objectRefId", associationValue.getId());
        associateObj.put("objectRefName", associationValue.getName());
        if ((appObjectId == 6 || appObjectId == AppConstants.OBJECT_EMAIL) && !"Edit".equals
            (actionType)) {
            // Renames the association type on the field: "Calendar" becomes "Appointment" and
            // "Call Logs" becomes "Call Log".
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            } else if ("Call Logs".equals(associationType)) {
                associationType = "Call Log";
            }
            associateObj.put("objectName", associationType);
        } else if ("6".equals(associationValue.getDependentId()) ||
            ("177".equals(associationValue.getDependentId()) &&
                "Edit".equals(actionType))) {
            associateObj.put("objectName", associationValue.getType());
        } else if ("8".equals(associationValue.getDependentId())) {
            associateObj.put("objectName", "Employee");
        } else {
            if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() !=
                0) {
                associateObj.put("objectName", commonUtil.objectIdToAppNameMap.get(associationValue
                    .getDependentId()));
            }
        }
        // Walks backwards so removing by index does not skip entries. Every pending removal with
        // the same id as this association is dropped, so a chip still present is not also sent as
        // deleted.
        if (removedAssociates != null) {
            for (int index = removedAssociates.size() - 1; index >= 0; index--) {
                DropDown value = removedAssociates.get(index);
                if (value.getId().equals(associationValue.getId())) {
                    removedAssociates.remove(index);
                }
            }

        }
        return associateObj;
    }

    /**
     * To call http manager to create the note.
     *
     * @param noteData The note data
     */

    private void createNote(String noteData) {
        // The "createNotes" tag routes the reply to the matching branch of onHttpResponse.
        String methodName = "dao/note?a=createNote";
        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("noteDetails", noteData));
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
            .getSessionKey()));
        commonUtil.executeHttpCall(context, methodName, parameters, this, "post", "createNotes",
            false);
    }

    /**
     * To call http manager to update the note.
     *
     * @param noteDetails The note data
     */
    private void updateNotes(JSONObject noteDetails) {
        String methodName = "dao/note?a=updateNote";
        ConnectionList parameters = new ConnectionList();
        // An id of 0 means none is known, and the parameter is then added with a null value.
        if (activityId != 0L) {
            parameters.add(new VelvizaNameValuePair("noteId", String.valueOf(activityId)));
        } else {
            parameters.add(new VelvizaNameValuePair("noteId", null));
        }
        parameters.add(new VelvizaNameValuePair("isLabelUpdate", "" + isLabelUpdate));
        parameters.add(new VelvizaNameValuePair("isLabelDelete", "" + isLabelDelete));
        // Association changes are always reported; only the delete flag depends on what
        // getNotesJson found.
        parameters.add(new VelvizaNameValuePair("isAssociationUpdate", "" + true));
        parameters.add(new VelvizaNameValuePair("isAssociationDelete", "" +
            isRemoveAssociatedObject));
        parameters.add(new VelvizaNameValuePair("noteDetails", noteDetails.toString()));
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
            .getSessionKey()));
        commonUtil.executeHttpCall(context, methodName, parameters, this, "post", "updateNotes",
            false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible is handled. A form not yet saved refreshes the action bar
        // title; a saved one removes itself so going back from the view page skips the finished
        // form.
        if (!hidden) {
            if (!isCreated) {
                VelvizaHomePage velvizaHomePage = null;
                CommonActivities commomActitivity = null;
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                    velvizaHomePage = (VelvizaHomePage) getActivity();
                } else if (getActivity() != null && getActivity() instanceof CommonActivities) {
                    commomActitivity = (CommonActivities) getActivity();
                }

                String analyticsTitle;
                if ("Edit".equals(actionType)) {
                    analyticsTitle = "Edit Note";
                } else if ("CompleteFromList".equals(actionType)) {
                    analyticsTitle = "Complete Note";
                } else {
                    analyticsTitle = "New Note";
                }
                if (commomActitivity != null) {
                    commomActitivity.updateActionBarDetails(objectRefName, analyticsTitle);
                }
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, analyticsTitle);
                }
            } else {
                // Passes the back-navigation flag on to the fragment named in the arguments before
                // this one is popped.
                if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean
                        ("onBackNavigation")) {
                    String fragmentName = getArguments().containsKey("fragmentName")
                            ? getArguments().getString("fragmentName") : "";
                    Fragment lastFragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (lastFragment != null) {
                        lastFragment.getArguments().putBoolean("onBackNavigation", true);
                    }
                }
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // Returns null when no form data exists, when a date range fails validation, or when a
        // JSONException occurs.
        JSONObject entityObj = retrieveData("AdvancedSearch");
        ConnectionList parameters = null;
        if (entityObj != null) {
            JSONObject searchNoteObject;
            try {
                searchNoteObject = entityObj.optJSONObject("data");
                // Labels are sent as "tags": each label loses its id and labelName and gets the
                // activities object id.
                if (searchNoteObject.has("labels")) {
                    JSONArray labelJsonArray = searchNoteObject.optJSONArray("labels");
                    if (labelJsonArray != null && labelJsonArray.length() > 0) {
                        for (int index = 0; index < labelJsonArray.length(); index++) {
                            JSONObject labelJsonObject  = (JSONObject) labelJsonArray.get(index);
                            labelJsonObject.remove("id");
                            labelJsonObject.remove("labelName");
                            labelJsonObject.put("objectId", AppConstants.OBJECT_ACTIVITIES);
                        }
                    }
                    searchNoteObject.put("tags", labelJsonArray);
                    searchNoteObject.remove("labels");
                }

                // The four flat date keys are removed and rebuilt as objects. For example, only
                // creationDate "A" gives creationDate {"from":"A"}, and both ends give
                // {"from":..,"to":..}; blank pairs add nothing.
                String creationDate = searchNoteObject.optString("creationDate");
                String creationDateTo = searchNoteObject.optString("creationDateTo");
                String modifiedDate = searchNoteObject.optString("lastUpdateDate");
                String modifiedToDate = searchNoteObject.optString("lastUpdateDateTo");
                searchNoteObject.remove("creationDate");
                searchNoteObject.remove("creationDateTo");
                searchNoteObject.remove("lastUpdateDate");
                searchNoteObject.remove("lastUpdateDateTo");
                //validate the date ranges that have both dates entered
                boolean isValidSearchInput = compareDataForInvalidSearch(creationDate,
                    creationDateTo, modifiedDate, modifiedToDate);

                if (isValidSearchInput) {
                    if (!"".equals(creationDate) || !"".equals(creationDateTo)) {
                        JSONObject createdDateObject = new JSONObject();
                        //form the createdOn object from whichever of the dates are entered
                        if (!"".equals(creationDate)) {
                            createdDateObject.put("from", creationDate);
                        }

                        if (!"".equals(creationDateTo)) {
                            createdDateObject.put("to", creationDateTo);
                        }
                        searchNoteObject.put("creationDate", createdDateObject);
                    }


                    if (!"".equals(modifiedDate) || !"".equals(modifiedToDate)) {
                        JSONObject modifiedOnObject = new JSONObject();
                        //form the modifiedOn object from whichever of the dates are entered
                        if (!"".equals(modifiedDate)) {
                            modifiedOnObject.put("from", modifiedDate);
                        }
                        if (!"".equals(modifiedToDate)) {
                            modifiedOnObject.put("to", modifiedToDate);
                        }
                        searchNoteObject.put("lastUpdateDate", modifiedOnObject);
                    }
                    // Searches not started from home are limited to the current record through
                    // objectId and objectRefId.
                    if (!"home".equals(isFrom)) {
                        if (appObjectId == 6 && "Emails".equals(associationType)) {
                            searchNoteObject.put("objectId", "177");
                        } else {
                            searchNoteObject.put("objectId", appObjectId);
                        }
                        searchNoteObject.put("objectRefId", objectRefId);
                    }
                    super.advancedSearchJson(searchNoteObject);
                    parameters = new ConnectionList();
                    parameters.add(new VelvizaNameValuePair("searchNoteData",
                        searchNoteObject.toString()));
                    parameters.add(new VelvizaNameValuePair("isFrom", isFrom));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parameters;
    }

    /**
     * To compare the data for the validation.
     *
     * @param creationDate    Creation date
     * @param creationDateTo  Creation date to
     * @param modifiedDate    Modified date
     * @param modifiedToDate  Modified to date
     * @return <p>true when all given conditions are satisfied </p> false for others
     */
    public boolean compareDataForInvalidSearch(String creationDate, String creationDateTo,
                                               String modifiedDate, String modifiedToDate) {
        // Each range is valid when either end is blank, which skips isValidDate; only complete
        // pairs are checked, with the user's date format and a field label. dateFormat stays null
        // without user data.
        String dateFormat = null;
        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            dateFormat = userData.getDateFormat();
        }
        return ("".equals(creationDate) || "".equals(creationDateTo) ||
                commonUtil.isValidDate(dateFormat, creationDate, creationDateTo,
                    "Created On")) && ("".equals(modifiedDate) || "".equals(modifiedToDate) ||
                commonUtil.isValidDate(dateFormat, modifiedDate, modifiedToDate,
                    "Modified On"));
    }

    /**
     * To call the http manager to get the template.
     */
    private void getTemplate() {
        // Any response is delivered to onHttpResponse under the "getTemplate" tag.
        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
            .getSessionKey()));
        // For activities or employee objects, or when opened from follow-ups, templates are
        // requested for the email object id instead of appObjectId.
        if (AppConstants.OBJECT_ACTIVITIES != (appObjectId) && AppConstants
                .OBJECT_EMPLOYEE != (appObjectId) && !("Followups".equals(isFrom))) {
            parameters.add(new VelvizaNameValuePair("objectId", String.valueOf(appObjectId)));
        } else {
            parameters.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants
                .OBJECT_EMAIL)));

        }
        commonUtil.executeHttpCall(context, "commonservlet?a=getAllMessagesTemplateByObjectId&ac=common", parameters, this,
            "post", "getTemplate", false, true);
    }

    /**
     * To inflate the Spinner and set the adapter to Spinner.
     *
     * @param strActionType   The action type
     * @param template        the template that to be selected default
     */
    private void fillSpinnerAdapater(String strActionType, String template) {
        // Clears the shared list before it is refilled.
        if (templateList == null) {
            templateList = new ArrayList<>();
        } else {
            templateList.clear();
        }
        if (spTemplate != null) {
            if (spTemplate.getAdapter() == null) {
                // Objects listed in implementedObjects (unless from home follow-ups) take
                // templates already held by their RenderHelper, keeping entries of type "Y".
                // Others fall back to the server request.
                if (commonUtil.implementedObjects.contains(appObjectId) && !"home".equals
                        (isFromFollowups)) {
                    RenderHelper renderHelper = AppUtil.getRenderHelperInstance(appObjectId,
                            context, null);
                    if (renderHelper != null) {
                        List<DropDown> allTemplateList = renderHelper.getEmailTemplateList();
                        if (allTemplateList != null && allTemplateList.size() > 0) {
                            for (int index = 0; index < allTemplateList.size(); index++) {
                                DropDown dropDownValue = allTemplateList.get(index);
                                if ("Y".equals(dropDownValue.getType())) {
                                    templateList.add(dropDownValue);
                                }
                            }
                        }

                        // When editing a note that already has a template, the placeholder is
                        // dropped so the stored template can be shown first.
                        if ("Edit".equals(strActionType) && templateList != null &&
                                templateList.size() > 1 && template != null && !"".equals
                                (template)) {
                            for (int index = 0; index < templateList.size(); index++) {
                                DropDown templObj = templateList.get(index);
                                if ("Select Template".equals(templObj.getName())) {
                                    templateList.remove(templObj);
                                }
                            }
                        }
                        AppCommonUtil.FillDropDownData fillDropDownData = new AppCommonUtil
                                .FillDropDownData(context, android.R.layout.simple_spinner_item,
                                templateList);
                        spTemplate.setAdapter(fillDropDownData);
                    }
                } else {
                    getTemplate();
                }
            } else {
                ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * To call the http manager to get the template message.
     *
     * @param subject The subject
     * @param customMessage The message
     */
    private void replaceEmailMessageTemplate(String subject, String customMessage) {
        // The server fills the template's subject and message for this object and record; the
        // reply is handled under "replaceEmailMessageTemplate".
        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.
            getSessionKey()));
        parameters.add(new VelvizaNameValuePair("objectId", String.valueOf(appObjectId)));
        parameters.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        parameters.add(new VelvizaNameValuePair("subjectLine", subject));
        parameters.add(new VelvizaNameValuePair("customMessage", customMessage));
        commonUtil.executeHttpCall(context, "dao/emails?a=replaceEmailMessageTemplate", parameters,
            this,
            "post", "replaceEmailMessageTemplate", false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpResponse(String response, String methodName) throws JSONException,
        ParseException {
        super.onHttpResponse(response, methodName);

        // A null response is ignored entirely. Every non-null response ends by removing the
        // progress overlay at the bottom.
        if (response != null) {
            if ("createNotes".equals(methodName)) {
                // A "CompletionNote" reply does nothing here beyond removing the overlay.
                // "CompleteFromList" goes on to mark the follow-up complete once the note exists.
                if (!"CompletionNote".equals(actionType) && !"CompleteFromList".equals
                        (actionType)) {
                    if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                        velvizaHomePage.showToast(context.getResources().
                            getString(R.string.note) + " " +
                            getString(R.string.created) + " " +
                            getString(R.string.successfully) + ".");
                    }
                    noteObject = new JSONObject(response);
                    activityId = noteObject.has("id") ? noteObject.getLong("id") : 0;
                    noteText = noteObject.has("noteText") ?
                        noteObject.getString("noteText") : "";
                    // From a call screen this fragment is popped before the view page is pushed.
                    // Otherwise the previous fragment is flagged to refresh, and Add or follow-up
                    // flows just pop.
                    if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
                        getFragmentManager().popBackStack();
                        switchNoteView();
                    } else {
                        String fragmentName = getArguments().containsKey("fragmentName") ?
                            getArguments().getString("fragmentName") : null;
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (fragment != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                            }
                        }
                        if ("Followups".equals(isFrom)||"Add".equals(actionType)) {
                            getFragmentManager().popBackStackImmediate();
                        } else {
                            // Set before switching so onHiddenChanged pops this form when the user
                            // comes back to it.
                            isCreated = true;
                            switchNoteView();
                        }
                    }
                    ProgressOverlay.removeProgress();
                } else if ("CompleteFromList".equals(actionType)) {
                    commonUtil.markAsComplete(String.valueOf(followUpActivityId),
                        String.valueOf(appObjectId), String.valueOf(objectRefId), this);
                }
            } else if ("updateNotes".equals(methodName)) {
                ProgressOverlay.removeProgress();
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                    velvizaHomePage.showToast(context.getResources().getString
                        (R.string.note) + " " +
                        getString(R.string.updated) + " " +
                        getString(R.string.successfully) + ".");
                }
                noteObject = new JSONObject(response);
                activityId = noteObject.has("id") ? noteObject.getLong("id") : 0;
                noteText = noteObject.has("noteText") ?
                    noteObject.getString("noteText") : "";
                // The updated note is written back into the previous fragment at indexPosition,
                // then this form is popped.
                String lastFragment = "";
                if (getArguments().containsKey("fragmentName")) {
                    lastFragment = getArguments().getString("fragmentName");
                }
                Fragment fragment = getFragmentManager().findFragmentByTag(lastFragment);
                if (noteObject!=null && fragment!=null) {
                  if (fragment instanceof ViewActivityObject) {
                    ((ViewActivityObject) fragment).updateIndexObject(noteObject.toString(),indexPosition,true);
                  } else if(fragment instanceof ActivitiesFragment) {
                    ((ActivitiesFragment) fragment).updateIndexObject(noteObject.toString(),indexPosition);
                  }
                }
                getFragmentManager().popBackStackImmediate();
            } else if ("markAsComplete".equals(methodName)) {
                JSONObject reponsejson = new JSONObject(response);
                String responseValue = "";
                if (reponsejson.has("results")) {
                    responseValue = reponsejson.getString("results");
                }
                // Only a "success" result refreshes the caller, deletes the follow-up row with _id
                // followUpActivityId from the list it came from, and closes the form.
                if ("success".equals(responseValue)) {
                    String fragmentName = getArguments().containsKey("fragmentName") ?
                        getArguments().getString("fragmentName") : null;
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("refresh_page", true);
                        }
                    }
                    if (isFromListPage) {
                        context.getContentResolver().delete(ListHelper.FOLLOWUPS_LIST_URI,
                            "_id=?", new String[]{String
                                .valueOf(followUpActivityId)});
                    } else {
                        context.getContentResolver().delete(ListHelper.MY_AGENDA_LIST_URI,
                            "_id=?", new String[]{String
                                .valueOf
                                    (followUpActivityId)});
                    }
                    Toast.makeText(context, context.getResources().
                        getString(R.string.followUp) + " " +
                        context.getResources().getString(R.string.completed) + " " +
                        context.getResources().getString(R.string.successfully) + ".",
                        Toast.LENGTH_SHORT).show();
                    ProgressOverlay.removeProgress();
                    getFragmentManager().popBackStackImmediate();
                }
            } else if ("replaceEmailMessageTemplate".equals(methodName)) {
                JSONObject contentJson = new JSONObject(response);
                String message = contentJson.optString("message");
                // Non-breaking space entities are removed, and the HTML message is converted to
                // plain text for the description.
                if (message != null) {
                    message = AppCommonUtil.replaceAllCharacters(message, "&nbsp;", "");
                    if (etDescription != null) {
                        etDescription.setText(AppCommonUtil.convertHtmlToText(message));
                    }
                }
                ProgressOverlay.removeProgress();
            } else if ("getTemplate".equals(methodName)) {
                JSONArray responseJSONArray = new JSONArray(response);
                if (templateList == null) {
                    templateList = new ArrayList<>();
                } else {
                    templateList.clear();
                }
                DropDown defaultTemplate = new DropDown();
                defaultTemplate.setName("Select Template");
                // The "Select Template" placeholder leads the list, except when editing a note
                // whose stored templateName is non-empty.
                if (activityObject != null && "Edit".equals(actionType)) {
                    JSONObject noteObject = new JSONObject(activityObject);
                    String templName = noteObject.optString("templateName", "");
                    if ("".equals(templName)) {
                        templateList.add(defaultTemplate);
                    }
                } else {
                    templateList.add(defaultTemplate);
                }
                for (int index = 0; index < responseJSONArray.length(); index++) {
                    JSONObject templJson = responseJSONArray.getJSONObject(index);
                    DropDown dropDownValue = new DropDown();
                    dropDownValue.setId(templJson.has("messageId") ? templJson
                            .getString("messageId") : "");
                    dropDownValue.setName(templJson.has("messageName") ?
                            templJson.getString("messageName") : "");
                    dropDownValue.setSubject(templJson.has("subject") ?
                            templJson.getString("subject") : "");
                    dropDownValue.setCustomMessage(templJson.has("customMessage") ?
                            templJson.getString("customMessage") : "");
                    dropDownValue.setType(templJson.optString("isEnableForNotes", "Y"));
                    // Only entries whose isEnableForNotes is exactly "Y" are listed; a missing key
                    // reads as "" here and is skipped.
                    if ("Y".equals(templJson.optString("isEnableForNotes"))) {
                        templateList.add(dropDownValue);
                    }
                }
                if (spTemplate != null) {
                    if (spTemplate.getAdapter() == null) {
                        AppCommonUtil.FillDropDownData fillDropDownData = new AppCommonUtil
                                .FillDropDownData(context, android.R.layout.simple_spinner_item,
                                templateList);
                        spTemplate.setAdapter(fillDropDownData);
                    } else {
                        ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
                    }
                    // The stored note's template is selected by name, at the first match, for
                    // example in Edit or duplicate flows.
                    if (activityObject != null) {
                        JSONObject noteObject = new JSONObject(activityObject);
                        String template = noteObject.optString("templateName");
                        for (int index = 0; index < spTemplate.getAdapter().getCount(); index++) {
                            DropDown templateObj = (DropDown) spTemplate.getItemAtPosition(index);
                            if (template.equals(templateObj.getName())) {
                                spTemplate.setSelection(index);
                                break;
                            }
                        }
                    }
                }
            } else if ("getTags".equals(methodName)) {
                ProgressOverlay.removeProgress();
                // These strings are treated as error replies, so neither tag data nor the tags
                // page is set up for them.
                if (!"NetworkError".equals(response) && !"500".equals(response) && !"404".equals
                        (response) && !"503".equals(response)) {
                    commonUtil.setActivitiesTags(response);
                    openTagsPage();
                }
            }
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * To switch the fragment for the view note page.
     */
    private void switchNoteView() {
        // The new note is wrapped as a one-item list starting at index 0 and titled with its text,
        // for the view page.
        Bundle arg = new Bundle();
        JSONArray noteArray = new JSONArray();
        noteArray.put(noteObject);
        arg.putString("activityList", noteArray.toString());
        arg.putInt("selectedIndex", 0);
        arg.putInt("indexPosition", 0);
        arg.putString("title", noteText);
        arg.putString("objectRefName", objectRefName);
        arg.putLong("objectRefId", objectRefId);
        arg.putLong("objectId", appObjectId);
        arg.putLong("activityId", activityId);
        arg.putString("isFrom", isFrom);
        arg.putString("activityType", "Notes");
        arg.putString("fragmentName", getTag());
        String associated = associationType;
        Fragment viewNoteList = new ViewActivityObject();
        // From home the note opens in ActivitiesFragment with an empty right menu and association
        // type "Note"; otherwise ViewActivityObject keeps the form's association type.
        if ("home".equals(isFrom)) {
            viewNoteList = new ActivitiesFragment();
            ArrayList<String> rightMenuList = new ArrayList<>();
            arg.putStringArrayList("rightMenuList", rightMenuList);
            associated = "Note";
        }
        arg.putString("associationType", associated);
        viewNoteList.setArguments(arg);

        String fragmentName = "ViewNote";
        if (!"home".equals(isFrom)) {
            if (appObjectId == AppConstants.OBJECT_EMAIL) {
                fragmentName = "ActivityViewnote";
            } else {
                fragmentName = "AppViewNote";
            }
        }
        // The tag includes the object and record ids. For example, with appObjectId 12 and
        // objectRefId 345, a non-home, non-email tag is "AppViewNote_12_345".
        fragmentName = fragmentName + "_" + appObjectId + "_" + (objectRefId);
        Activity activity = getActivity();
        if (activity != null && activity instanceof VelvizaHomePage) {
            ((VelvizaHomePage) activity).switchFragment(viewNoteList,
                fragmentName);
        } else if (activity != null && activity instanceof CommonActivities) {
            ((CommonActivities) activity).switchFragment(viewNoteList,
                fragmentName);
        }
    }

    /**
     * To get the application icon id.
     *
     * @param objectValue The object data
     * @return The icon id
     */
    private int getApplicationIcon(DropDown objectValue) {
        // Also renames the object: the "Emails" case and the "My Agenda" name become the user's
        // employee name. The "Emails" case returns the employee icon without a lookup.
        int applicationIcon;
        if ("Emails".equals(objectRefName)) {
            objectValue.setName(defaultConstants.getUserData().getEmployeeName());
            applicationIcon = R.drawable.employee;
        } else {
            String dependentId = objectValue.getDependentId();
            String appName = objectValue.getName();
            if ("My Agenda".equals(appName)) {
                appName = defaultConstants.getUserData().getEmployeeName();
            } else {
                appName = objectValue.getName();
            }
            objectValue.setName(appName);
            String iconString = "";
            // Without an association type the icon follows the app name of the dependent id.
            // Otherwise it follows the type, for example "Tasks" lowercases to "tasks" and maps to
            // "task".
            if ((associationType == null || "".equalsIgnoreCase(associationType)) && !(String
                    .valueOf(AppConstants.OBJECT_EMAIL).equals(dependentId))) {
                if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap
                        .size() != 0) {
                    iconString = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.
                        get(String.valueOf(dependentId)).toLowerCase(Locale.getDefault()), " ", "_");
                }
            } else {
                iconString = commonUtil.replaceOneCharacter(associationType.
                    toLowerCase(Locale.getDefault()), " ", "_");
                if ("calendar".equals(associationType)) {
                    iconString = "calendar";
                } else if ("tasks".equals(iconString)) {
                    iconString = "task";
                } else if ("Call Logs".equals(iconString)) {
                    iconString = "calllog";
                } else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(dependentId)) {
                    iconString = "emails";
                }
            }
            Resources activityResources = context.getResources();
            iconString = "workorders".equals(iconString) ? "work_orders" : iconString;
            // getIdentifier returns 0 when no drawable matches, so an unknown name gives no icon.
            applicationIcon = activityResources.getIdentifier(iconString.toLowerCase(Locale
                .getDefault()), "drawable", context.getPackageName());
        }
        return applicationIcon;
    }

}
