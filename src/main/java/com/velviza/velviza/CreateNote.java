/*
 * Provides the form fragment that creates, edits or completes a note attached to a record, and
 * sends the result to the server. onCreateView copies the launch arguments into fields, and
 * onViewCreated then sets the screen up for the mode in actionType: it loads note templates, seeds
 * or renders association and label rows, names the analytics screen and wires the listeners. The
 * options-menu action runs getNotesJson, which validates the form, builds the note JSON and posts
 * it through createNote or updateNotes, or it marks a follow-up complete directly. Every server
 * reply returns to onHttpResponse, keyed by a fromObject string, and that method decides which
 * screen comes next. State shared across these steps: templateList backs the template spinner,
 * addedList and removedList track label changes, and the rows of llAssociatedContent are read back
 * into the associations that are sent.
 */
package com.velviza.velviza;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for four helpers at once: the tag picker (onTagSelect), alert
 * dialogs (onAlertResponse), HTTP calls made through AppCommonUtil (onHttpResponse) and settings
 * changes (onSettingsUpdated, which does nothing).
 */
public class CreateNote extends Fragment implements OnTagSelect, OnAlertResponse, OnHttpResponse, OnSettingUpdated {
    AppCommonUtil commonUtil;
    Context context;
    EditText etDescription;
    Spinner spTemplate;
    LinearLayout llLabelContainer, llAssociatedContent;
    /**
     * objectId and objectRefId identify the record the note belongs to and come from the
     * arguments, with 0 as the default. noteId is read from the edited note's JSON, activityId
     * from the server reply, and followUpActivityId is read only in CompleteFromList mode.
     */
    long objectId, objectRefId, activityId, noteId, followUpActivityId;
    /**
     * actionType selects the mode: "Add", "CompleteFromList" and "Edit" get their own handling,
     * and any other value, including the default "", is treated as a plain create. isFrom routes
     * the screen after a successful create.
     */
    String actionType, objectRefName, associationType, isFrom;
    /**
     * The value "home" makes fillSpinnerAdapater fetch templates from the server instead of using
     * the locally cached template list.
     */
    String isFromFollowups;
    /**
     * indexPosition is the position of the edited note in the caller's list, handed back with the
     * updated JSON so the caller can replace that entry.
     */
    int indexPosition;
    /**
     * noteData holds the raw JSON string of the note being edited and is null unless the mode is
     * Edit. The getTemplate reply reads it again to decide on the placeholder entry and the
     * preselected template.
     */
    String noteData;
    ImageView iv_tags;
    /**
     * addedList and removedList track label changes for the current note; renderEditData fills
     * them from saved labels, and openTagsPage hands them to the Tags fragment.
     */
    private List<DropDown> addedList;
    private Map<String, DropDown> removedList;
    /**
     * templateList backs the template spinner and always has the template objects at the spinner
     * positions. The code clears and refills it in place, then notifies the existing adapter
     * instead of creating a new one.
     */
    private List<DropDown> templateList;
    /**
     * isLabelUpdate and isLabelDelete are set by getEditLabels when labels were added or removed,
     * and updateNotes sends them as request flags.
     */
    private boolean isLabelUpdate = false;
    private boolean isLabelDelete = false;
    /**
     * isCreated is set after a successful create so that showing this form again pops it off the
     * back stack instead of showing a stale form.
     */
    private boolean isCreated = false;
    /**
     * isFromListPage chooses which local list the completed follow-up row is deleted from in the
     * markAsComplete reply.
     */
    private boolean isFromListPage = false;
    /**
     * isSkipComplete is true only in CompleteFromList mode, where saving with empty text marks the
     * follow-up complete without creating a note.
     */
    private boolean isSkipComplete = false;
    DefaultConstants defaultConstants;
    /**
     * noteObject and noteText hold the last created or updated note from the server, and they are
     * passed on to the ViewActivityObject screen.
     */
    JSONObject noteObject;
    String noteText;
    VelvizaHomePage velvizaHomePage;
    MessageLogger logger;
    /**
     * analyticsScreenName is the base name (also passed to the Tags page), and screenName is the
     * full name reported to analytics and passed to the association picker.
     */
    String screenName, analyticsScreenName;
    /**
     * isSpinnerTouch becomes true once the user touches the template spinner, so selections the
     * code makes itself (setting the adapter, setSelection) do not trigger a template merge before
     * that.
     */
    private boolean isSpinnerTouch = false;

    /**
     * Inflates the form and copies every launch argument into a field, using 0 for ids and null or
     * "" for strings when a key is absent. The fragment must be created with an arguments Bundle,
     * because getArguments() is dereferenced without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activities_create_notes, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        isFromFollowups = getArguments().containsKey("isFromFollowups") ? getArguments().getString("isFromFollowups") : "";
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        actionType = getArguments().containsKey("actionType") ? getArguments().getString("actionType") : "";
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : "";
        // The key is read exactly as "isfrom_listpage"; callers must use this spelling or the
        // value stays false.
        isFromListPage = getArguments().containsKey("isfrom_listpage") ? getArguments().getBoolean("isfrom_listpage") : false;
        return view;
    }

    /**
     * Options menus are enabled here so that onCreateOptionsMenu runs and the create, update or
     * complete action appears.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Finds the views, adapts the form to the mode, starts loading templates, fills the
     * association row, computes the analytics screen name and attaches the listeners for the
     * template spinner, association picker and tag picker.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // velvizaHomePage is set only when the host activity is of that type; the success toasts
        // in onHttpResponse are shown only in that case.
        if(getActivity() !=null && getActivity() instanceof VelvizaHomePage){
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }
        etDescription = (EditText) view.findViewById(R.id.note_description);
        iv_tags = (ImageView) view.findViewById(R.id.iv_tags);
        View tagsRow = view.findViewById(R.id.view_tag_container);
        TextView notes = (TextView) view.findViewById(R.id.notes);
        llLabelContainer = (LinearLayout) view.findViewById(R.id.ll_labelsContainer);
        // The quick-action flag only changes the analytics screen name, by adding ": Menu" in the
        // non-Add branch below.
        boolean isFromAppQucikAction = false;
        if (getArguments().containsKey("isFromQucikAction")) {
            isFromAppQucikAction = getArguments().getBoolean("isFromQucikAction");
        }
        spTemplate = (Spinner) view.findViewById(R.id.sp_template);
        ImageView ivAddAssociate = (ImageView) view.findViewById(R.id.iv_associated_with);
        llAssociatedContent = (LinearLayout) view.findViewById(R.id.ll_associated_with_Container);
        View associatedWith = view.findViewById(R.id.view_associated_with_container);
        // Fresh tracking lists for this form; renderEditData clears them again before it loads
        // saved labels.
        addedList = new ArrayList<>();
        removedList = new HashMap<>();
        // Called directly because no hide or show has happened yet on first display; with
        // isCreated still false this only sets the action-bar subtitle.
        onHiddenChanged(false);
        String pageTitle = "Create";
        // In Add mode the association row is hidden, but it is still seeded below, so the note is
        // tied to the record it was opened from.
        if ("Add".equals(actionType)) {
            associatedWith.setVisibility(View.GONE);
        }else if ("CompleteFromList".equals(actionType)) {
            // Completing a follow-up shows only the text field: tags, associations and templates
            // are hidden, and isSkipComplete allows saving with blank text.
            followUpActivityId = getArguments().containsKey("followUpActivityId") ? getArguments().getLong("followUpActivityId") : 0;
            tagsRow.setVisibility(View.GONE);
            associatedWith.setVisibility(View.GONE);
            spTemplate.setVisibility(View.GONE);
            notes.setTextColor(Color.BLACK);
            isSkipComplete = true;
        } else if ("Edit".equals(actionType)) {
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            noteData = getArguments().containsKey("activityObject") ? getArguments().getString("activityObject") : null;
            try {
                if (noteData != null) {
                    JSONObject noteEditData = new JSONObject(noteData);
                    renderEditData(noteEditData);
                }
            } catch (JSONException e) {
                Log.d("CreateNote::", "onViewCreated: " + e.getMessage());
            }
            pageTitle = "Edit";
        }

        // For activity, employee and email records the template list always comes from the server;
        // renderEditData repeats this call in Edit mode.
        if (AppConstants.OBJECT_ACTIVITIES == objectId || AppConstants.OBJECT_EMPLOYEE == objectId || AppConstants.OBJECT_EMAIL == objectId ) {
            getTemplate();
        }

        // Outside Edit mode, one association row is added for the record the form was opened from,
        // named by objectRefName. getApplicationIcon may rename it (for example to the current
        // employee) and picks its drawable.
        if (!"Edit".equals(actionType)) {
            DropDown associate = new DropDown();
            associate.setDependentId(String.valueOf(objectId));
            associate.setId(String.valueOf(objectRefId));
            if (objectId == AppConstants.OBJECT_EMAIL || objectId == AppConstants.OBJECT_ACTIVITIES ) {
                associate.setName(objectRefName);
                commonUtil.updateAttendeesAndAssociations(context, associate, llAssociatedContent, getApplicationIcon(associate), true, null, "", null, false,false);
            } else {
                associate.setName(objectRefName);
                commonUtil.updateAttendeesAndAssociations(context, associate, llAssociatedContent, getApplicationIcon(associate), true, null, "", null, false,false);
            }
            // An empty template name means no saved template has to be kept selectable, so the
            // "Select Template" placeholder is left in place.
            fillSpinnerAdapater(actionType, "");
        }
        // Base analytics name: for the email object it is "<homepage>: Emails: Details", otherwise
        // associationType fills the middle, for example "<homepage>: Tasks: Details".
        if(objectId == AppConstants.OBJECT_EMAIL){
            analyticsScreenName = getResources().getString(R.string.homepage) + ": Emails: Details";
        }else {
            analyticsScreenName = getResources().getString(R.string.homepage) + ": " + associationType + ": Details";
        }
        screenName = analyticsScreenName;
        // In Add mode the screen name starts with the app that owns objectId. When getObjectToApp
        // returns "", the association type is mapped to a localized label; for example "Tasks"
        // gives the task string, and the name becomes "<task>: Menu: <note>: Create".
        if ("Add".equals(actionType)) {
            String fromObject  = commonUtil.getObjectToApp(String.valueOf(objectId));
            if ("".equals(fromObject)) {
                if ("Emails".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.email_label_string);
                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.followUp);
                } else if ("Tasks".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.task);
                } else if ("Call logs".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.note);
                } else if("Documents".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.document);
                } else {
                    fromObject = associationType;
                }
            }
            analyticsScreenName = fromObject + ": Menu: " + getResources().getString(R.string.note) + ": " + pageTitle;
            screenName = analyticsScreenName;
        }else {
            // In other modes, an object that maps to an app names the screen after that app, with
            // ": Menu" added only when opened from a quick action. Otherwise the Details-based
            // name from above is extended with the notes label and the page title.
            if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
                analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
                if(isFromAppQucikAction){
                    screenName = analyticsScreenName + ": Menu: " + getResources().getString(R.string.notes_string) + ": " + pageTitle;
                }else{
                    screenName = analyticsScreenName + ": " + getResources().getString(R.string.notes_string) + ": " + pageTitle;
                }
            }else{
                screenName = analyticsScreenName + ": " + getResources().getString(R.string.notes_string) + ": " + pageTitle;
            }
        }
        AppAnalyticsUtil.setAnalytics(screenName);
        // Returns false so the spinner still handles the touch and opens its dropdown; the
        // listener only records that the user has interacted.
        spTemplate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSpinnerTouch = true;
                return false;
            }
        });
        // Runs for every selection, including the ones the code makes itself. Before the first
        // touch, nothing happens. After it, choosing a real template asks the server to fill it in
        // for this record, and choosing the placeholder clears the text.
        spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDown templateData = templateList.get(position);
                if (isSpinnerTouch && templateData != null) {
                    if (!"Select Template".equals(templateData.getName())) {
                        replaceEmailMessageTemplate(templateData.getSubject(),
                                templateData.getCustomMessage());
                    }else if ("Select Template".equals(templateData.getName())){
                        etDescription.setText("");
                    }
                    // Once a choice is made, the placeholder is removed whenever other entries
                    // exist, so the user cannot go back to an empty template.
                    if (templateList != null && templateList.size() > 1) {
                        for (int index = 0; index < templateList.size(); index++) {
                            DropDown templateObject = templateList.get(index);
                            if ("Select Template".equals(templateObject.getName())) {
                                templateList.remove(templateObject);
                                ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    }

                    // Removing the placeholder shifts positions, so the chosen template is
                    // selected again by name. For example, [Select Template, A, B] with B picked
                    // at position 2 becomes [A, B], and setSelection(1) keeps B shown.
                    if (templateList != null && templateList.size() > 0) {
                        for (int index = 0; index < templateList.size(); index++) {
                            DropDown templateObject = templateList.get(index);
                            if (templateData.getName().equals(templateObject.getName())) {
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
        // Opens the association picker on top of this form in the right-hand container and passes
        // it llAssociatedContent so that new association rows are added there. Without a
        // connection, the icon is made unclickable before the connectivity prompt is shown.
        ivAddAssociate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, v);
                if (commonUtil.isConnectingToInternet()) {
                    AttendeesAndAssociation associates = new AttendeesAndAssociation();
                    associates.initAttendeesAndAssociation(llAssociatedContent, "Association", CreateNote.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Association");
                    bundle.putString("analytics_screenName", screenName);
                    associates.setArguments(bundle);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if(transaction != null) {
                        commonUtil.hideFragment(getFragmentManager(), transaction);
                        transaction.add(R.id.fl_right_container, associates, "AttendeesAndAssociation");
                        transaction.addToBackStack("AttendeesAndAssociation");
                        transaction.commit();
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        // The tag list is fetched only the first time: commonUtil calls back with "getTags", and
        // that reply stores the tags and opens the page. Later clicks open the Tags page directly
        // from the cached list.
        iv_tags.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    if (defaultConstants.getActivitiesTagsList() == null) {
                        commonUtil.getActivitiesTagsList(CreateNote.this);
                    } else {
                        openTagsPage();
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
    }

    /**
     * Builds the spinner adapter only once. For objects in implementedObjects (unless opened from
     * "home"), it uses the render helper's cached email templates, keeping those whose type is
     * "Y". Otherwise it requests the templates from the server, and the getTemplate reply builds
     * the adapter.
     */
    private void fillSpinnerAdapater(String actionType, String templateName) {
        if (templateList == null) {
            templateList = new ArrayList<>();
        } else {
            templateList.clear();
        }

        if (spTemplate.getAdapter() == null) {
            if (commonUtil.implementedObjects.contains(objectId) && !"home".equals(isFromFollowups)) {
                RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
                if (renderHelper != null) {
                    List<DropDown> allTemplateList = renderHelper.getEmailTemplateList();
                    if (allTemplateList != null && allTemplateList.size() > 0) {
                        for (int index = 0; index < allTemplateList.size(); index++) {
                            DropDown templateObject = allTemplateList.get(index);
                            if ("Y".equals(templateObject.getType())) {
                                templateList.add(templateObject);
                            }
                        }
                    }
                    // When editing a note that has a saved template, the placeholder is dropped so
                    // the saved template can be selected without an empty choice ahead of it.
                    if ("Edit".equals(actionType) && templateList != null && templateList.size() > 1 && templateName != null && !"".equals(templateName)) {
                        for (int index = 0; index < templateList.size(); index++) {
                            DropDown templateObject = templateList.get(index);
                            if ("Select Template".equals(templateObject.getName())) {
                                templateList.remove(templateObject);
                            }
                        }
                    }
                    AppCommonUtil.FillDropDownData fillDropDown = new AppCommonUtil.FillDropDownData(
                            context, android.R.layout.simple_spinner_item,
                            templateList);
                    spTemplate.setAdapter(fillDropDown);
                }
            } else {
                getTemplate();
            }
        } else {
            ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Opens the label picker for the activities tag set, whatever the note's object, and passes it
     * the label container, the two change-tracking lists and the cached tags. The chosen labels
     * come back through onTagSelect.
     */
    private void openTagsPage() {
        Tags tags = new Tags();
        tags.initTags(this, AppConstants.OBJECT_ACTIVITIES, "Tags",
                llLabelContainer, addedList, removedList,
                defaultConstants.getActivitiesTagsList());
        Bundle bundle = new Bundle();
        bundle.putString("Tags", "Tags");
        bundle.putString("analytics_screenName", analyticsScreenName);
        bundle.putBoolean("isFromActivity", true);
        bundle.putBoolean("isCreate", true);
        tags.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        commonUtil.hideFragment(getFragmentManager(), transaction);
        transaction.add(R.id.fl_right_container, tags, "Tags");
        transaction.addToBackStack("Tags");
        transaction.commit();
    }

    /**
     * The menu is cleared first so that only this form's menu is shown, and the single action is
     * titled Update, Complete or Create to match the mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.activities_create, menu);
        MenuItem actionCreate = menu.findItem(R.id.action_create);
        if ("Edit".equals(actionType)) {
            actionCreate.setTitle(getResources().getString(R.string.update_string));
        } else if ("CompleteFromList".equals(actionType)) {
            actionCreate.setTitle(getResources().getString(R.string.complete_string));
        } else {
            actionCreate.setTitle(getResources().getString(R.string.create_string));
        }

    }

    /**
     * Handles the menu: home goes back, and the action either completes a follow-up directly or
     * validates the form and submits it. Returning the superclass result lets other handlers still
     * see the item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                // The Handler is created on the main thread that delivers menu events, so the
                // delayed re-enable also runs there.
                final Handler handler = new Handler();
                item.setEnabled(false);
                // Re-enable the action shortly after to prevent double submission
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setEnabled(true);
                    }
                }, 200);
                if (isSkipComplete && "".equals(etDescription.getText().toString().trim())) {
                    commonUtil.markAsComplete(String.valueOf(followUpActivityId), String.valueOf(objectId), String.valueOf(objectRefId),this);
                } else {
                    getNotesJson();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form, builds the noteDetails JSON and posts it. The text must not be blank and
     * at least one association row must exist; a failed check shows an alert whose
     * "MandatoryCheck" response moves focus to the field that failed.
     */
    private void getNotesJson() {
        String noteText = etDescription.getText().toString().trim();
        // The container's last child is the add row, so a count below 2 means the user has left no
        // association.
        int count = llAssociatedContent.getChildCount();
        DropDown templateValue = (DropDown) spTemplate.getSelectedItem();
        if ("".equals(noteText)) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context,
                    "Alert", "Please enter note text.", 1,
                    this, "MandatoryCheck", 0, etDescription);
        } else if (count < 2) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context,
                    "Alert", "Please enter associated with", 1,
                    this, "MandatoryCheck", 0, llAssociatedContent);
        } else {
            // Line breaks are turned into HTML breaks because note text is stored as HTML;
            // renderEditData reads it back through Html.fromHtml. For example "a\nb" is sent as
            // "a<br />b".
            noteText = AppCommonUtil.replaceAllCharacters(noteText, "(\r\n|\n)", "<br />");
            JSONObject noteDetails = new JSONObject();
            JSONArray associations = new JSONArray();
            try {
                JSONObject associationData = new JSONObject();
                // Object 6 with association type "Emails" is sent as object "177", and the
                // associationType field itself becomes "email". Later reads in this fragment (the
                // check below and getAssociateObject) see the changed value.
                if(objectId == AppConstants.OBJECT_ACTIVITIES && "Emails".equals(associationType)){
                    associationType = "email";
                    associationData.put("objectId", "177");
                }else {
                    associationData.put("objectId", objectId);
                }
                if ("CompletionNote".equals(actionType) && "CompleteFromList".equals(actionType)) {
                    associationData.put("id", objectRefId);
                    associationData.put("objectName", associationType);
                } else if (objectId == AppConstants.OBJECT_ACTIVITIES) {
                    if ("Calendar".equals(associationType)) {
                        associationType = "Appointment";
                    } else if ("Call Logs".equals(associationType)) {
                        associationType = "Call Log";
                    }
                    associationData.put("objectName", associationType);
                } else if (objectId == AppConstants.OBJECT_EMAIL) {
                    associationData.put("objectName", "email");
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    associationData.put("objectName", "work_orders");
                } else if(commonUtil.objectIdToAppNameMap == null || commonUtil.objectIdToAppNameMap.size() == 0) {
                } else {
                    associationData.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)));
                    associationData.put("objectRefName", objectRefName);
                }
                associationData.put("objectRefId", objectRefId);
                associations.put(associationData);

                // The note keeps the same object id remapping as the association above, and
                // reminders are always sent as off.
                noteDetails.put("noteText", noteText);
                if (objectId == AppConstants.OBJECT_ACTIVITIES && "email".equals(associationType)) {
                    noteDetails.put("objectId", "177");
                } else {
                    noteDetails.put("objectId", objectId);
                }
                noteDetails.put("objectRefId", objectRefId);
                noteDetails.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)));
                noteDetails.put("isRemindMeEnabled", "N");
                if (!"Edit".equals(actionType)) {
                    noteDetails.put("associations", associations);
                } else {
                    noteDetails.put("associations", new JSONArray());
                }
                // The associations value sent is this array, built from the rows currently in
                // llAssociatedContent, because put replaces the value stored under the same key
                // above.
                noteDetails.put("associations", createAssociationArray());
                // Only a template that has an id is recorded; the "Select Template" placeholder is
                // created without one.
                if (templateValue != null && templateValue.getId() != null) {
                    noteDetails.put("templateId", templateValue.getId());
                    noteDetails.put("templateName", templateValue.getName());
                }
                // Edits add the label differences (labels and removeLabels) and go to updateNote.
                // Creates collect labels from the label container through retrieveTagData and go
                // to createNote.
                if ("Edit".equals(actionType)) {
                    getEditLabels(noteDetails);
                    updateNotes(noteDetails.toString());
                } else {
                    createNote(commonUtil.retrieveTagData(noteDetails,llLabelContainer, false).toString());
                }
            } catch (JSONException e) {
                logger.log("Notes", "getNotesJson", e.getMessage());
            }
        }
    }

    /**
     * Fills the form from an existing note. It clears earlier labels, chooses the template source,
     * loads saved labels, adds one association row per saved association and puts the HTML note
     * text into the editor.
     */
    private void renderEditData(JSONObject noteData) throws JSONException {
        // Removes every label view except the last child, which stays as the container's trailing
        // control.
        llLabelContainer.removeViews(0, llLabelContainer.getChildCount() - 1);
        addedList.clear();
        removedList.clear();
        if (noteData != null) {
            String description = noteData.optString("noteText");
            String templateName = noteData.optString("templateName");
            // For activity, employee and email objects, templates are fetched and the getTemplate
            // reply selects the saved one. For other objects, the list is built locally and the
            // saved template is selected by name right away.
            if (spTemplate != null) {
                if (AppConstants.OBJECT_ACTIVITIES == objectId || AppConstants.OBJECT_EMPLOYEE == objectId || AppConstants.OBJECT_EMAIL == objectId ) {
                    getTemplate();
                } else {
                    fillSpinnerAdapater(actionType, templateName);
                    for (int index = 0; spTemplate.getAdapter() != null && index < spTemplate.getAdapter().getCount(); index++) {
                        DropDown templateObject = (DropDown) spTemplate.getItemAtPosition(index);
                        if (templateName.equals(templateObject.getName())) {
                            spTemplate.setSelection(index);
                            break;
                        }
                    }
                }

            }
            JSONArray labels = noteData.optJSONArray("labels");
            // noteId is 0 when the note JSON has no id; updateNotes then sends a null noteId.
            noteId = noteData.optLong("id");
            if (labels != null) {
                commonUtil.populateTagsData(labels, llLabelContainer, addedList, removedList);
            }
            // Each saved association becomes one row. Its drawable is named from the association's
            // objectId and objectName, and the DropDown shown carries name, id and objectId.
            JSONArray associatedObjects = noteData.has("associations") ? noteData.getJSONArray("associations") : null;
            if (associatedObjects != null) {
                for (int index = 0; index < associatedObjects.length(); index++) {
                    JSONObject employeeJson = associatedObjects.getJSONObject(index);
                    DropDown assigneeData = new DropDown();
                    assigneeData.setName(employeeJson.optString("objectRefName").trim());
                    assigneeData.setId(employeeJson.optString("objectRefId"));
                    String dependentId = employeeJson.optString("objectId");
                    assigneeData.setDependentId(dependentId);
                    JSONObject objectsJson = associatedObjects.getJSONObject(index);
                    DropDown objectsData = new DropDown();
                    objectsData.setId(objectsJson.optString("objectRefId"));
                    objectsData.setName(objectsJson.optString("objectRefName").trim());
                    objectsData.setChecked(true);
                    String dependentObjectId = objectsJson.optString("objectId");
                    String associationObjectType = objectsJson.optString("objectName");
                    objectsData.setType(associationObjectType);
                    objectsData.setDependentId(dependentObjectId);
                    String application = "";
                    // Object "6" picks the drawable from the activity type: "Task" gives task,
                    // "Appointment" gives calendar and "Call Log" gives call_logs. Object "177"
                    // with type "email" gives emails.
                    if("6".equals(dependentObjectId)){
                        if ("Task".equals(associationObjectType)) {
                            application = "task";
                        }else if ("Appointment".equals(associationObjectType)) {
                            application = "calendar";
                        }else if ("Call Log".equals(associationObjectType)) {
                            application = "call_logs";
                        }
                    } else if ("177".equals(dependentObjectId) && "email".equals(associationObjectType)) {
                        application = "emails";
                    }else {
                        // Other objects use their app name from the id-to-app map, lowercased and
                        // run through replaceOneCharacter with space and underscore.
                        // "expensereports" and "workorders" are mapped explicitly to their
                        // underscored drawable names.
                        if(commonUtil.objectIdToAppNameMap.get(dependentObjectId) != null){
                            application = commonUtil.objectIdToAppNameMap.get(dependentObjectId);
                        }else {
                            application = "";
                        }
                        if("expensereports".equals(application)){
                            application = "expense_reports";
                        }else if("workorders".equals(application)){
                            application = "work_orders";
                        }else {
                            application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
                        }
                    }
                    Resources activityResources = getActivity().getResources();
                    int applicationIcon = 0;
                    // The "case" app uses the plural drawable name "cases". getIdentifier returns
                    // 0 when no drawable of that name exists.
                    if ("case".equals(application) && activityResources != null) {
                        applicationIcon = activityResources.getIdentifier(application.concat("s"), "drawable", getActivity().getPackageName());
                    } else if (activityResources != null) {
                        applicationIcon = activityResources.getIdentifier(application, "drawable", getActivity().getPackageName());
                    }
                    commonUtil.updateAttendeesAndAssociations(context, assigneeData, llAssociatedContent, applicationIcon, true, null, "", null, false,false);
                }
            }
            // noteText keeps the plain-text form of the HTML note, while the editor gets the
            // styled Spanned, and the cursor is placed after the trimmed text.
            noteText = Html.fromHtml(description).toString();
            etDescription.setText(Html.fromHtml(description));
            AppCommonUtil.setFocusToField(etDescription);
            etDescription.setSelection(etDescription.getText().toString().trim().length());
            // Sets the action-bar subtitle again now that the edit data is loaded.
            onHiddenChanged(false);
        }
    }

    /**
     * Adds the label differences to the note JSON and returns the same object. Each flag is set
     * only when its array is non-empty, and labels and removeLabels are left out when nothing
     * changed.
     */
    private JSONObject getEditLabels(JSONObject notesObject) throws JSONException {
        JSONArray removedLabels = commonUtil.retrieveRemovedTags(removedList);
        JSONArray addedLabels = commonUtil.retrieveAddedTags(llLabelContainer);
        if (addedLabels.length() != 0) {
            isLabelUpdate = true;
            notesObject.put("labels", addedLabels);
        }

        if (removedLabels.length() != 0) {
            isLabelDelete = true;
            notesObject.put("removeLabels", removedLabels);

        }

        return notesObject;

    }

    /**
     * Posts the new note with the session key. The reply arrives in onHttpResponse tagged
     * "createNotes".
     */
    private void createNote(String noteDetails) {
        String url = "dao/note?a=createNote";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("noteDetails", noteDetails));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, params, this, "post", "createNotes", false);
    }

    /**
     * Posts the edited note. A noteId of 0 is sent as a null parameter, the label flags come from
     * getEditLabels, and associations are always flagged as updated. The reply arrives tagged
     * "updateNotes".
     */
    private void updateNotes(String noteDetails) {
        String url = "dao/note?a=updateNote";
        ConnectionList params = new ConnectionList();
        if (noteId != 0) {
            params.add(new VelvizaNameValuePair("noteId", String.valueOf(noteId)));
        } else {
            params.add(new VelvizaNameValuePair("noteId", null));
        }
        params.add(new VelvizaNameValuePair("isLabelUpdate", isLabelUpdate + ""));
        params.add(new VelvizaNameValuePair("isLabelDelete", isLabelDelete + ""));
        params.add(new VelvizaNameValuePair("isAssociationUpdate", "true"));
        params.add(new VelvizaNameValuePair("isAssociationDelete", ""));
        params.add(new VelvizaNameValuePair("noteDetails", noteDetails));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, params, this, "post", "updateNotes", false);
    }

    /**
     * Runs when the fragment is shown or hidden, and is also called directly during setup. Before
     * a create succeeds, showing the form sets the host's action-bar title to the record name with
     * a New, Edit or Complete Note subtitle.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!isCreated) {
                VelvizaHomePage velvizaHomePage = null;
                CommonActivities commonActivities = null;
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                    velvizaHomePage = (VelvizaHomePage) getActivity();
                } else if (getActivity() != null && getActivity() instanceof CommonActivities) {
                    commonActivities = (CommonActivities) getActivity();
                }
                String actionBarSubTitle = "New Note";
                if ("Edit".equals(actionType)) {
                    actionBarSubTitle = "Edit Note";
                }else if("CompleteFromList".equals(actionType)){
                    actionBarSubTitle = "Complete Note";
                }
                if (commonActivities != null) {
                    commonActivities.updateActionBarDetails(objectRefName, actionBarSubTitle);
                }
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, actionBarSubTitle);
                }
            } else {
                // After a successful create, switchNoteView hides this form under the note view.
                // When the user comes back, the form is popped immediately so they return past it.
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Only replies from the "Tags" picker redraw the label container from the returned added and
     * removed lists.
     */
    @Override
    public void onTagSelect(List<DropDown> addedList,
                            Map<String, DropDown> removedList, String fromObj, boolean isSettingsUpdated) {
        if ("Tags".equals(fromObj)) {
            commonUtil.updateTagsView(llLabelContainer, addedList,
                    removedList);
        }
    }

    /**
     * "MandatoryCheck" alerts return the view that failed validation so it gets focus. A "refresh"
     * response marks the calling fragment, named by the fragmentName argument, for refresh and
     * then leaves this form.
     */
    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        if ("MandatoryCheck".equals(fromObj)) {
            AppCommonUtil.setFocusToField(view);
        } else if ("refresh".equals(fromObj)) {
            String fragmentName = null;
            if (getArguments().containsKey("fragmentName")) {
                fragmentName = getArguments().getString("fragmentName");
            }
            Fragment appViewFragment = null;
            if (fragmentName != null && !"".equals(fragmentName)) {
                appViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
            }
            // When the caller has arguments, both refresh keys are set before popping. Otherwise
            // only isRefresh is set on whatever fragment the tag finds, and the progress overlay
            // is removed before popping.
            if (appViewFragment != null && appViewFragment.getArguments() != null) {
                appViewFragment.getArguments().putBoolean("isRefresh", true);
                appViewFragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            } else {
                if (fragmentName != null && !"".equals(fragmentName)) {
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null && fragment.getArguments() != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Hides this form, keeping it on the back stack, and opens the created note in
     * ViewActivityObject as a one-element activityList at selectedIndex 0, together with the
     * record context and the caller's fragmentName.
     */
    private void switchNoteView() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.hide(this);
        Bundle bundle = new Bundle();
        JSONArray noteJsonArray = new JSONArray();
        noteJsonArray.put(noteObject);
        bundle.putString("activityList", noteJsonArray.toString());
        bundle.putInt("selectedIndex", 0);
        bundle.putString("title", noteText);
        bundle.putString("objectRefName", objectRefName);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putLong("objectId", objectId);
        bundle.putString("associationType", associationType);
        bundle.putLong("activityId", activityId);
        bundle.putString("activityType", "Notes");
        bundle.putString("fragmentName", getArguments().getString("fragmentName"));
        ViewActivityObject viewNote = new ViewActivityObject();
        viewNote.setArguments(bundle);
        fragmentTransaction.add(R.id.fl_right_container, viewNote, "ViewActivityObject").addToBackStack("ViewActivityObject");
        fragmentTransaction.commit();
    }

    /**
     * Sends each server reply to its handler using the fromObject tag given when the call was
     * made. A null response is ignored completely, and every non-null reply ends by removing the
     * progress overlay.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws
            JSONException, ParseException {
        if (responseString != null) {
            if ("createNotes".equals(fromObject)) {
                // A completion note only finishes the flow. In CompleteFromList mode, the
                // follow-up is then marked complete, and that reply comes back tagged
                // "markAsComplete".
                if ("CompletionNote".equals(actionType) || "CompleteFromList".equals(actionType)) {
                    if ("CompleteFromList".equals(actionType)) {
                        commonUtil.markAsComplete(String.valueOf(followUpActivityId), String.valueOf(objectId), String.valueOf(objectRefId),this);
                    }
                } else {
                    if(getActivity() !=null && getActivity() instanceof  VelvizaHomePage) {
                        velvizaHomePage.showToast(context.getResources().getString(R.string.note)+ " "+getString(R.string.created)+ " "+getString(R.string.successfully)+".");
                    }
                    // The created note is kept as noteObject, with activityId and noteText taken
                    // from the reply (0 and "" when absent), for the view screen and for
                    // onHiddenChanged.
                    isCreated = true;
                    noteObject = new JSONObject(responseString);
                    activityId = noteObject.has("id") ? noteObject.getLong("id") : 0;
                    noteText = noteObject.has("noteText") ? noteObject.getString("noteText") : "";
                    // From an incoming or dialler call, the form is removed from the back stack
                    // and the new note is shown in its place. popBackStack is asynchronous, so it
                    // is queued ahead of the transaction committed just after.
                    if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
                        getFragmentManager().popBackStack();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ViewActivityObject viewNote = new ViewActivityObject();
                        JSONArray noteJsonArray = new JSONArray();
                        noteJsonArray.put(noteObject);
                        Bundle bundle = new Bundle();
                        bundle.putString("activityList", noteJsonArray.toString());
                        bundle.putInt("selectedIndex", 0);
                        bundle.putString("title", noteText);
                        bundle.putString("objectRefName", objectRefName);
                        bundle.putLong("objectRefId", objectRefId);
                        bundle.putLong("objectId", objectId);
                        bundle.putInt("indexPosition", 0);
                        bundle.putString("isFrom", isFrom);
                        bundle.putString("associationType", associationType);
                        bundle.putLong("activityId", activityId);
                        bundle.putString("activityType", "Notes");
                        viewNote.setArguments(bundle);
                        ft.add(R.id.fl_right_container, viewNote, "ViewActivityObject").addToBackStack("ViewActivityObject");
                        ft.commit();
                    } else {
                        // Other callers are flagged for refresh. Follow-up callers and Add mode
                        // then go straight back, and every other case shows the new note.
                        String fragmentName = null;
                        if (getArguments().containsKey("fragmentName")) {
                            fragmentName = getArguments().getString("fragmentName");
                        }
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (fragment != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                            }
                        }
                        if("Followups".equals(isFrom) || "Add".equals(actionType)){
                            getFragmentManager().popBackStackImmediate();
                        }else{
                            switchNoteView();
                        }
                    }
                    ProgressOverlay.removeProgress();
                }
            } else if ("updateNotes".equals(fromObject)) {
                ProgressOverlay.removeProgress();
                if(getActivity() !=null && getActivity() instanceof  VelvizaHomePage) {
                    velvizaHomePage.showToast(context.getResources().getString(R.string.note)+ " "+getString(R.string.updated)+ " "+getString(R.string.successfully)+".");
                }
                noteObject = new JSONObject(responseString);
                activityId = noteObject.has("id") ? noteObject.getLong("id") : 0;
                noteText = noteObject.has("noteText") ? noteObject.getString("noteText") : "";
                String lastFragment = "";
                if (getArguments().containsKey("fragmentName")) {
                    lastFragment = getArguments().getString("fragmentName");
                }
                Fragment fragment = getFragmentManager().findFragmentByTag(lastFragment);
                if(noteObject !=null && fragment != null) {
                    if (fragment instanceof ViewActivityObject){
                        ((ViewActivityObject) fragment).updateIndexObject(noteObject.toString(), indexPosition,true);
                    } else if(fragment instanceof ActivitiesFragment) {
                        ((ActivitiesFragment) fragment).updateIndexObject(noteObject.toString(), indexPosition);
                    }
                }
                getFragmentManager().popBackStackImmediate();
            } else if ("markAsComplete".equals(fromObject)) {
                JSONObject deleteObject = new JSONObject(responseString);
                String deleteResult = deleteObject.has("results") ? deleteObject.getString("results") : "";
                if ("success".equals(deleteResult)) {
                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("refresh_page", true);
                        }
                    }

                    if(isFromListPage){
                        context.getContentResolver().delete(
                                ListHelper.FOLLOWUPS_LIST_URI, "_id=?",
                                new String[]{String.valueOf(followUpActivityId)});
                    }else{
                        context.getContentResolver().delete(
                                ListHelper.MY_AGENDA_LIST_URI, "_id=?",
                                new String[]{String.valueOf(followUpActivityId)});
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.followUp)+ " "+ context.getResources().getString(R.string.completed)+ " "+ context.getResources().getString(R.string.successfully)+".", Toast.LENGTH_SHORT).show();
                    ProgressOverlay.removeProgress();
                    getFragmentManager().popBackStackImmediate();
                }
            } else if ("replaceEmailMessageTemplate".equals(fromObject)) {
                JSONObject replaceContent = new JSONObject(responseString);
                String templateMessage = replaceContent.optString("message");
                if (templateMessage != null) {
                    templateMessage = AppCommonUtil.replaceAllCharacters(
                            templateMessage, "&nbsp;", "");
                    etDescription.setText(AppCommonUtil
                            .convertHtmlToText(templateMessage));
                }
                ProgressOverlay.removeProgress();
            } else if ("getTemplate".equals(fromObject)) {
                JSONArray templateArray = new JSONArray(responseString);
                if (templateList == null) {
                    templateList = new ArrayList<>();
                } else {
                    templateList.clear();
                }
                DropDown defaultTemplate = new DropDown();
                defaultTemplate.setName("Select Template");
                if (noteData != null &&  "Edit".equals(actionType)) {
                    JSONObject noteObj = new JSONObject(noteData);
                    String templateName =  noteObj.optString("templateName", "");
                    if ("".equals(templateName)) {
                        templateList.add(defaultTemplate);
                    }
                } else {
                    templateList.add(defaultTemplate);
                }

                for (int i = 0; i < templateArray.length(); i++) {
                    JSONObject templateData = templateArray.getJSONObject(i);
                    DropDown template = new DropDown();
                    template.setId(templateData.has("messageId") ? templateData.getString("messageId") : "");
                    template.setName(templateData.has("messageName") ? templateData.getString("messageName") : "");
                    template.setSubject(templateData.has("subject") ? templateData.getString("subject") : "");
                    template.setCustomMessage(templateData.has("customMessage") ? templateData.getString("customMessage") : "");
                    // A template whose reply lacks isEnableForNotes is stored with type "Y", but
                    // it is not listed, because the check below reads the flag without a default.
                    template.setType(templateData.optString("isEnableForNotes", "Y"));
                    if ("Y".equals(templateData.optString("isEnableForNotes"))) {
                        templateList.add(template);
                    }
                }
                // The adapter is created only the first time; later replies refill the same list
                // and notify the existing adapter.
                if (spTemplate.getAdapter() == null) {
                    AppCommonUtil.FillDropDownData fillDropDown = new AppCommonUtil.FillDropDownData(
                            context, android.R.layout.simple_spinner_item,
                            templateList);
                    spTemplate.setAdapter(fillDropDown);
                } else {
                    ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
                }
                // Preselects the saved template by name, for example index 0 when the list has no
                // placeholder. This setSelection does not merge the template, because
                // isSpinnerTouch is still false until the user touches the spinner.
                if (noteData != null) {
                    JSONObject noteObj = new JSONObject(noteData);
                    String templateName = noteObj.optString("templateName");
                    for (int index = 0; index < spTemplate.getAdapter().getCount(); index++) {
                        if (templateName.equals(((DropDown) spTemplate.getItemAtPosition(index)).getName())) {
                            spTemplate.setSelection(index);
                            break;
                        }
                    }
                }
            } else if("getTags".equals(fromObject)){
                ProgressOverlay.removeProgress();
                if (!"NetworkError".equals(responseString) && !"500".equals(responseString) && !"404".equals(responseString)  &&  !"503".equals(responseString) ) {
                    commonUtil.setActivitiesTags(responseString);
                    openTagsPage();
                }
            }
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Hides the soft keyboard whenever the form is paused, for example when the picker fragments
     * are added or the user leaves.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context, getView());
    }

    /**
     * Settings updates need no action on this form.
     */
    @Override
    public void onSettingsUpdated(String message) {
    }

    /**
     * Asks the server to fill the chosen template's subject and message for this record. The reply
     * comes back tagged "replaceEmailMessageTemplate" and replaces the description.
     */
    private void replaceEmailMessageTemplate(String subject, String message) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        params.add(new VelvizaNameValuePair("subjectLine", subject));
        params.add(new VelvizaNameValuePair("customMessage", message));
        commonUtil.executeHttpCall(context, "dao/emails?a=replaceEmailMessageTemplate", params, this,
                "post", "replaceEmailMessageTemplate", false, true);
    }

    /**
     * Picks the drawable for the seeded association row and may rename the row. When objectRefName
     * is "Emails" the row becomes the current employee with the employee icon, and a "My Agenda"
     * name is also replaced by the employee's name.
     */
    private int getApplicationIcon(DropDown associate) {
        int applicationIcon;
        if ("Emails".equals(this.objectRefName)) {
            associate.setName(defaultConstants.getUserData().getEmployeeName());
            applicationIcon = R.drawable.employee;
        } else {
            String objectId = associate.getDependentId();
            String objectRefName = associate.getName();
            String associateName;
            if("My Agenda".equals(objectRefName)) {
                associateName = defaultConstants.getUserData().getEmployeeName();
            }else {
                associateName = associate.getName();
            }
            associate.setName(associateName);
            String application = "";
            // The drawable name comes from the association type, lowercased and passed through
            // replaceOneCharacter, or from the id-to-app map when there is no type. For example
            // "Tasks" becomes "tasks" and then "task", and the email object gives "emails".
            if (associationType != null && !"".equalsIgnoreCase(associationType) || String.valueOf(AppConstants.OBJECT_EMAIL).equals(objectId)) {
                application = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
                if("calendar".equals(associationType)){
                    application = "calendar";
                }else if("tasks".equals(application)) {
                    application = "task";
                }else if("Call Logs".equals(application)){
                    application = "calllog";
                } else if(String.valueOf(AppConstants.OBJECT_EMAIL).equals(objectId)) {
                    application =  "emails";
                }
            } else if(commonUtil.objectIdToAppNameMap == null || commonUtil.objectIdToAppNameMap.size() == 0) {
            } else {
                application = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " " , "_");
            }
            Resources activityResources = getActivity().getResources();
            if("workorders".equals(application)){
                application = "work_orders";
            }
            // Returns 0 when no drawable has the derived name, as getIdentifier does for unknown
            // names.
            applicationIcon = activityResources.getIdentifier(application.toLowerCase(Locale.getDefault()), "drawable", getActivity().getPackageName());
        }
        return applicationIcon;
    }

    /**
     * Builds the associations array from the rows in llAssociatedContent. Each row's second child
     * must be a TextView whose tag holds the row's DropDown.
     */
    private Object createAssociationArray() throws JSONException {
        JSONArray objectIds = new JSONArray();
        // The last child of the container is the add row, so it is skipped
        for (int i = 0; i < llAssociatedContent.getChildCount() - 1; i++) {
            LinearLayout associateRow = (LinearLayout) llAssociatedContent.getChildAt(i);
            TextView tv_associates = (TextView) associateRow.getChildAt(1);
            DropDown associatesObject = (DropDown) tv_associates.getTag();
            JSONObject commonJsonObject = getAssociateObject(associatesObject);
            objectIds.put(commonJsonObject);
        }
        return objectIds;
    }

    /**
     * Turns one association row into the server's format: objectId, objectRefId and objectRefName
     * from the DropDown, plus an objectName chosen by the rules below.
     */
    private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException {
        JSONObject associateObject = new JSONObject();
        associateObject.put("objectId", associatesObject.getDependentId());
        associateObject.put("objectRefId", associatesObject.getId());
        associateObject.put("objectRefName", associatesObject.getName());
        // For object 6, the objectName is the translated association type, and like getNotesJson
        // this overwrites the associationType field. Rows of object "6" loaded outside Compose and
        // Add modes reuse the type stored from the saved note.
        if(objectId == AppConstants.OBJECT_ACTIVITIES){
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            }else if ("Call Logs".equals(associationType)) {
                associationType = "Call Log";
            }
            associateObject.put("objectName", associationType);
        }else if ("6".equals(associatesObject.getDependentId()) && !"Compose".equals(actionType) && !"Add".equals(actionType)) {
            associateObject.put("objectName", associatesObject.getType());
        } else if(commonUtil.objectIdToAppNameMap == null || commonUtil.objectIdToAppNameMap.size() == 0) {
        } else {
            associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
        }
        return associateObject;
    }

    /**
     * Requests all message templates for an object. Activity and employee records, and forms
     * opened from Followups, ask for the email object's templates. The reply arrives in
     * onHttpResponse tagged "getTemplate".
     */
    private void getTemplate() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        if(AppConstants.OBJECT_ACTIVITIES == objectId || AppConstants.OBJECT_EMPLOYEE == objectId ||
                "Followups".equals(isFrom) )
        {
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
        }else{
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }
        commonUtil.executeHttpCall(context, "commonservlet?a=getAllMessagesTemplateByObjectId&ac=common", params, this,
                "post", "getTemplate", false, true);
    }
}
