/*
 * Shows one note read-only inside a fragment. The note arrives as a JSON string argument, is
 * parsed in onViewCreated, and is drawn by renderNotesData as an HTML body, labels, associated
 * records and audit fields. The isFrom argument ("incoming" or "dialler") removes the menu and
 * makes Up act as back. When a result comes back for request code VIEWNOTE_LOG, a returned note is
 * drawn again and passed to a parent ViewActivityObject; if no note is returned, a refresh flag
 * makes that parent drop the entry instead.
 */
package com.velviza.velviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.OnHttpResponse;

import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNote extends Fragment implements OnHttpResponse {
	/**
	 * Last parsed note, replaced each time a note is rendered from the arguments or from an
	 * activity result.
	 */
	JSONObject noteObjectJson; 
	private Resources activityResources = null;	
	VelvizaHomePage velvizaHomePage;
	/**
	 * Request code checked in onActivityResult; results with any other code are ignored.
	 */
	private static final int VIEWNOTE_LOG = 1;
	String packageName; 
	AppCommonUtil commonUtil;
	View view;
	Context context;
	String isFrom;
    /**
     * objectId picks the analytics app name, and objectRefId is the record the note is viewed
     * from; renderNotesData gives associations that point back to it no ids.
     */
    long objectId, activityId, objectRefId;
	int indexPosition;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activities_create_notes, container, false);
		// Context is null if the fragment is not attached, so later lookups that depend on it are
		// guarded.
		context = this.getActivity();
		commonUtil = new AppCommonUtil(context);
		if(this.getActivity() != null) {
			// velvizaHomePage is set only when the host is an VelvizaHomePage and stays null
			// otherwise.
			if(this.getActivity() instanceof VelvizaHomePage) {
				velvizaHomePage = (VelvizaHomePage) this.getActivity();
			}
		}
		// Resources and package name drive the drawable lookup for association icons; if they stay
		// null, every icon id stays 0.
		if (context != null) {
			activityResources = context.getResources();
			packageName = context.getPackageName();
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for the fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String noteObject = null;
		// Reset on every view creation so values from an earlier argument set do not linger; each
		// is overwritten only when its key is present.
		objectId = objectRefId = 0;
		indexPosition = 0;
		isFrom = null;
		String analyticsName;
		LinearLayout llViewContainer = (LinearLayout) view.findViewById(R.id.ll_notes_view);
		LinearLayout llCreateContainer = (LinearLayout) view.findViewById(R.id.ll_note_create_edit);
		// The layout holds both the view section and the create/edit section; only the view
		// section is shown here.
		llCreateContainer.setVisibility(View.GONE);
		llViewContainer.setVisibility(View.VISIBLE);
		if(getArguments().containsKey("activityObject")) {
			noteObject = getArguments().getString("activityObject");
		}
		if(getArguments().containsKey("objectId")) {
			objectId = getArguments().getLong("objectId");
		}
		if(getArguments().containsKey("objectRefId")) {
			objectRefId = getArguments().getLong("objectRefId");
		}
		if(getArguments().containsKey("indexPosition")) {
			indexPosition = getArguments().getInt("indexPosition");
		}
		if(getArguments().containsKey("isFrom")) {
			isFrom = getArguments().getString("isFrom");
		}
		analyticsName = getResources().getString(R.string.homepage);
		// The label starts as the home page string and becomes the app name when getObjectToApp
		// returns a non-empty value, giving a label of the form "<app>: <notes>: View".
		if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId));	
		} 
		AppAnalyticsUtil.setAnalytics(analyticsName+": "+getResources().getString(R.string.notes_string)+": View");
		// A missing or unparsable note leaves every field at its layout default; a parse error is
		// only logged.
		if(noteObject != null) {
			try {
				noteObjectJson = new JSONObject(noteObject);
				renderNotesData(noteObjectJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Called by hand after rendering, as if the fragment had just been shown.
		onHiddenChanged(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is turned into back only for call-screen entry points; in every case the item still
		// goes to the superclass.
		if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) { 
			switch (item.getItemId()) {
			case android.R.id.home:
				((Activity) context).onBackPressed();
				break;
			default:
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Call-screen entries get no menu. Everywhere else, print and edit are shown and delete is
		// always hidden.
		if (!"incoming".equals(isFrom) && !"dialler".equals(isFrom)) {
			inflater.inflate(R.menu.activities_view_menu, menu);
			MenuItem action_print = menu.findItem(R.id.action_print);  
			MenuItem action_edit  = menu.findItem(R.id.action_edit);
			MenuItem delete = menu.findItem(R.id.action_delete);
			delete.setVisible(false);
			action_print.setVisible(true);
			action_edit.setVisible(true);
		}
	}

	/**
	 * Absent keys give empty text instead of throwing. A key that is present but has the wrong
	 * type, such as labels that are not an array, throws to the caller, and the fields not yet
	 * filled keep their earlier text.
	 */
	private void renderNotesData(JSONObject noteObject) throws JSONException {
		TextView createdBy = (TextView) view.findViewById(R.id.createby_value);
		TextView modifiedBy = (TextView) view.findViewById(R.id.modifiedby_value);
		TextView createdOn = (TextView) view.findViewById(R.id.createdon_value);
		TextView modifiedOn = (TextView) view.findViewById(R.id.modifiedon_value);
		WebView noteData = (WebView) view.findViewById(R.id.note_data);
		TextView template = (TextView) view.findViewById(R.id.template_view);
		LinearLayout llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associated_with_layout);
		if(noteObject != null) {
			String createdOnString, modifiedOnString, createdByStr, modifiedByStr, description = "";
			if(noteObject.has("noteText"))
				description = noteObject.getString("noteText");
			// noteText is HTML, so it is loaded into a WebView with an empty base URL.
			noteData.loadDataWithBaseURL("", description, "text/html", "utf-8", "");
			JSONArray tagsArray = null;
			if(noteObject.has("labels")) {
				tagsArray = noteObject.getJSONArray("labels");
			}
			template.setText(noteObject.optString("templateName"));
			// Each label becomes a floating item taken from its labelName; an absent or empty
			// array shows the empty-label text instead.
			if(tagsArray != null && tagsArray.length() > 0) {
				FlowLayout labelContainer =(FlowLayout) view.findViewById(R.id.flay_labels_container);
			    labelContainer.setVisibility(View.VISIBLE);
			    AppUtil.setFloatingObjectData(context, labelContainer, tagsArray, "labelName");
			} else {  
				TextView emptyView = (TextView) view.findViewById(R.id.tv_emptyview);
				emptyView.setVisibility(View.VISIBLE);
			}
			JSONArray associatedArray = null;
			if(noteObject.has("associations")) {
				associatedArray = noteObject.getJSONArray("associations");
			}
			if(associatedArray != null && associatedArray.length() > 0) {
				if(llAssociateContainer != null) {
					llAssociateContainer.setVisibility(View.VISIBLE);
					// Cleared first because this method runs again after an edit result and would
					// otherwise append duplicate rows.
					llAssociateContainer.removeAllViews();
					for(int i=0;i<associatedArray.length();i++) {
						JSONObject objectsJson = associatedArray.getJSONObject(i);
						DropDown editObject = new DropDown();
						editObject.setName(objectsJson.optString("objectRefName").trim());	
						String objectId = objectsJson.optString("objectId");
						String associatedRefId = objectsJson.optString("objectRefId");
						// Rows that point to objectRefId, and all rows on call screens, keep only
						// a name. Other rows get objectId as the dependent id and objectRefId as
						// the id.
						if(associatedRefId != null && !associatedRefId.equals(String.valueOf(objectRefId))) {
							if (!"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
								editObject.setDependentId(objectId);
								editObject.setId(associatedRefId);
							}
						}
						String associationObjectType = "";
						if (objectsJson.has("objectName")) {
							associationObjectType = objectsJson.getString("objectName");
						}
						String application = "";
						// Chooses the drawable name. objectId "6" picks task, calendar or
						// call_logs by objectName, and "177" with objectName email gives emails.
						// Any other id is looked up in objectIdToAppNameMap: an unmapped id gives
						// "", two names are rewritten, and the rest are lower-cased with a space
						// replaced by an underscore.
						if ("6".equals(objectId)) {
							if ("Task".equals(associationObjectType)) {
								application = "task";
							}else if("Appointment".equals(associationObjectType)){
								application = "calendar";
							}else if("Call Log".equals(associationObjectType)){
								application = "call_logs";
							}
						} else if("177".equals(objectId) && "email".equals(associationObjectType)){
							application = "emails";
						}else { 
							if(commonUtil.objectIdToAppNameMap.get(objectId.trim()) != null) {
								application = commonUtil.objectIdToAppNameMap.get(objectId.trim());
							} else {
								application = "";
							}
							if ("expensereports".equals(application)) {
								application = "expense_reports";
							} else if("workorders".equals(application)){
								application = "work_orders";
							} else {
								application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
							}
						}
						int applicationIcon = 0;
						// "case" is looked up as the drawable "cases". getIdentifier returns 0
						// when nothing matches, for example for an empty name.
						if ("case".equals(application) && activityResources != null) { 
							applicationIcon = activityResources.getIdentifier(application.concat("s"),"drawable", packageName);
						} else if(activityResources != null){
							applicationIcon = activityResources.getIdentifier(application,"drawable", packageName);
						}  
						// Appends one row per association to llAssociateContainer with the chosen
						// icon.
						commonUtil.updateAttendeesAndAssociations(context, editObject, llAssociateContainer, applicationIcon, false, null, "", null, false,true);
					}
				}
			} else {  
				TextView emptyView = (TextView) view.findViewById(R.id.tv_associated_empty_view);
				emptyView.setVisibility(View.VISIBLE);
			}
			
			// The audit values are shown exactly as the server sends them; a missing key gives an
			// empty label.
			if(noteObject.has("creationDate"))
				createdOnString = noteObject.getString("creationDate");
			else
				createdOnString = "";
			
			if(noteObject.has("createdByName"))
				createdByStr = noteObject.getString("createdByName");
			else
				createdByStr = "";
			
			if(noteObject.has("lastUpdateDate"))
				modifiedOnString = noteObject.getString("lastUpdateDate");
			else
				modifiedOnString = "";
			
			if(noteObject.has("lastUpdatedByName"))
				modifiedByStr = noteObject.getString("lastUpdatedByName");
			else
				modifiedByStr = "";
			createdBy.setText(createdByStr);
			createdOn.setText(createdOnString);
			modifiedBy.setText(modifiedByStr);
			modifiedOn.setText(modifiedOnString);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case VIEWNOTE_LOG:
				// Only RESULT_OK for VIEWNOTE_LOG is acted on; other results leave the view
				// unchanged.
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					if(bundle != null) {
						String noteObject = bundle.getString("activityObject", null);
						boolean isRefreshPage = bundle.getBoolean("refresh_page", false);
						// A returned note takes precedence over refresh_page. It is re-rendered
						// here and sent to the parent at the returned indexPosition, which
						// defaults to 0.
						if(noteObject != null) {
							try {
								// The parent is updated before parsing, so it still gets the
								// string even if parsing here then fails.
								Fragment fragment = getParentFragment();
								if (fragment != null && fragment instanceof ViewActivityObject) {
									int indexPosition = bundle.getInt("indexPosition", 0);
									((ViewActivityObject)fragment).updateIndexObject(noteObject, indexPosition, true);
								}
								noteObjectJson = new JSONObject(noteObject);
								renderNotesData(noteObjectJson);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (isRefreshPage) {
							// refresh_page without a note means the parent list should remove the
							// entry.
							if (getParentFragment() != null && getParentFragment() instanceof ViewActivityObject) {
								((ViewActivityObject) getParentFragment()).updateDeletedObject();
							}
						}
					}
				}
				break;
		}
	}

	

	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException { 
		
		
	}
	
}
