/*
 * Shows one activity record (a task, event, follow-up or note) that arrives as a JSON string in
 * the fragment arguments, and sets up the action-bar menu for it. onCreateView reads the arguments
 * and parses the record to set flags for completion, project association, dependees and note
 * editing. It then asks the parent fragments or the home page to rebuild their menu. onViewCreated
 * writes a display name into the same arguments bundle and starts ActivityViewPage on the thread
 * pool to fill the list. onCreateOptionsMenu reads those flags, and parent fragments read the
 * results through the two getters.
 */
package com.velviza.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.activities.notes.NoteConstants;
import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.DropDown;
import com.velviza.contacts.ContactConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewActivityFragment extends Fragment {

	/**
	 * Compared as "Tasks" or "Task" ignoring case, but "Events", "FollowUps" and "Notes" match
	 * only with exact case.
	 */
	private String activityType;

	/**
	 * "dialler" or "incoming" stops every menu change, "home" skips inflating the menu resource,
	 * and "App" together with "FollowUps" shows the follow-up notes action.
	 */
	private String isFrom;

	private String viewData;

	/**
	 * Handed to ActivityViewPage; it stays null unless initViewActivityFragment runs before
	 * onViewCreated.
	 */
	private ViewActivityObject viewObject;

	/**
	 * The same Bundle instance that getArguments() returns, so writing objectRefName into it also
	 * changes the fragment's arguments.
	 */
	private Bundle bundle;
	private VelvizaHomePage velvizaHomePage;

	/**
	 * Set while parsing in onCreateView and read by onCreateOptionsMenu; hasProjectAssociation and
	 * hasNoteEdit are only ever set to true, never cleared.
	 */
	private boolean isTaskEventCompleted = false;
	private boolean hasProjectAssociation = false;
	private boolean hasNoteEdit = false;

	/**
	 * Null until setTaskEventDependency runs for a task; after that it holds the ids of
	 * first-level dependees.
	 */
	private List<String> dependentTaskIds = null;

	public ViewActivityFragment() {

	}

	public void initViewActivityFragment(ViewActivityObject viewObject) {
		this.viewObject = viewObject;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		
		// Without arguments nothing is parsed, every flag keeps its default and bundle stays null,
		// so onViewCreated starts the page task with a null bundle.
		if (arguments != null) {
			// velvizaHomePage stays null for other hosts; the dependency methods check the
			// activity type before they use it.
			if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
				velvizaHomePage = (VelvizaHomePage) getActivity();
			}


			bundle = arguments;
			isFrom = arguments.containsKey("isFrom") ? getArguments().getString(
					"isFrom") : null;

			viewData = arguments.containsKey("indexData") ? arguments.getString("indexData")
					: null;

			activityType = getArguments().containsKey("activityType") ? getArguments()
					.getString("activityType") : null;

			// velvizaHomePage is assigned above this call because both dependency methods may call
			// invalidateOptionsMenu on it when there is no parent fragment.
			if (("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType) || "Events"
					.equals(activityType) || "FollowUps".equals(activityType)) && viewData != null) {
				setTaskEventDependency(viewData);
			}

			if ("Notes".equals(activityType) && viewData != null) {
				setNoteDependencyData(viewData);
			}
		}
		View fragmentView = inflater.inflate(R.layout.appfragment_view_page,
				container, false);

		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String objectRefName = null;
		String objectRefIdKey = null;
		List<String> objectRefNameKey = null;
		String indexData = null;
		ListView recyclerView = (ListView) getView().findViewById(R.id.viewpage_data);
		ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
		if (bundle != null) {
			indexData = bundle.containsKey("indexData") ? bundle.getString("indexData")
					: null;
			objectRefIdKey = bundle.containsKey("objectRefIdKey") ? bundle
					.getString("objectRefIdKey") : null;
			objectRefNameKey = bundle.containsKey("objectRefNameKey") ? bundle
					.getStringArrayList("objectRefNameKey") : null;
			long objectId = bundle.containsKey("objectId") ? bundle
					.getLong("objectId") : 0L;
		}

		// Example: with objectRefNameKey ["first","last"] and indexData {"first":"A","last":"B"},
		// the builder gives "A B " and trim leaves "A B"; a missing key adds an empty string, so
		// ["first","x"] gives "A".
		if (indexData != null) {
			try {
				JSONObject indexJsonObject = new JSONObject(indexData);
				if (objectRefIdKey != null && !"".equals(objectRefIdKey)) {
					long objectRefId = indexJsonObject.optLong(objectRefIdKey);
				}

				if (objectRefNameKey != null) {
					int nameKeySize = objectRefNameKey.size();
					StringBuilder objectRefNameBuilder = new StringBuilder();
					for (int index = 0; index < nameKeySize; index++) {
						objectRefNameBuilder.append(indexJsonObject
								.optString(objectRefNameKey.get(index)));
						objectRefNameBuilder.append(" ");
					}

					objectRefName = objectRefNameBuilder.toString().trim();
				}

			} catch (JSONException e) {
				Log.d("ViewActivityFragment", e.getMessage());
			}
			// Runs even after a parse error, storing a null objectRefName; it is written before
			// the task starts, so ActivityViewPage receives a bundle that already holds it.
			bundle.putString("objectRefName", objectRefName);
		}

		// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting on
		// the serial default executor.
		new ActivityViewPage(getActivity(), bundle,progressBar,
				recyclerView, viewObject).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		super.onCreateOptionsMenu(menu, inflater);
		// For "dialler" or "incoming" the menu is left as the superclass made it; for "home" the
		// resource is not inflated, so every item looked up below must already be in the menu.
		if (!("dialler".equals(isFrom) || "incoming".equals(isFrom))) {
			if(!"home".equals(isFrom)){
				inflater.inflate(R.menu.activities_view_menu, menu);
			}
			MenuItem miEdit = menu.findItem(R.id.action_edit);
			miEdit.setVisible(true);
			MenuItem miUnread = menu.findItem(R.id.action_unread);
			miUnread.setVisible(false);
			
			if ("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)
					|| "Events"
							.equals(activityType)
					|| "FollowUps".equals(activityType)) {
				MenuItem completeAction = menu.findItem(R.id.action_complete);
				completeAction.setVisible(true);
				// A completed record keeps the complete action visible but disabled.
				if (isTaskEventCompleted)
					completeAction.setEnabled(false);
				else
					completeAction.setEnabled(true);

			}
			if ("Notes".equals(activityType)) {
				MenuItem miPrint = menu.findItem(R.id.action_print);
				miPrint.setVisible(true);
				if(hasNoteEdit){
					miEdit.setVisible(false);
				}

			}

			if ("App".equals(isFrom) && "FollowUps".equals(activityType)) {
				MenuItem actionFollowUpNotes = menu
						.findItem(R.id.action_follow_up_notes);
				actionFollowUpNotes.setVisible(true);
			}

			if("FollowUps".equals(activityType) || "Notes".equals(activityType)){
				MenuItem miDelete = menu.findItem(R.id.action_delete);
				// Follow-ups keep the default "N", so their delete action is always hidden; notes
				// take the flag from NoteConstants.
				String isDeleteVisible = "N";
				if("Notes".equals(activityType)){
					NoteConstants noteConstants = NoteConstants.getNoteConstantsInstance();
					isDeleteVisible = noteConstants.getIsDeleteNotes();
				}
				if("N".equals(isDeleteVisible)) {
					miDelete.setVisible(false);
				}


				// On the home page the action_menu item is hidden once neither edit nor delete
				// remains visible.
				if("home".equals(isFrom) && !miEdit.isVisible() && !miDelete.isVisible()){
					MenuItem miAction = menu.findItem(R.id.action_menu);
					miAction.setVisible(false);

				}
			}

		}
	}

	/**
	 * set the Dependency data for Task or Event (dependee task data and project association data)
	 * @param viewData data of Task or Event 
	 */
	public void setTaskEventDependency(String viewData){
		
		try {
			
			JSONObject indexJsonObject = new JSONObject(viewData);
			String taskEventStatusCode = indexJsonObject.has("statusCode") ? indexJsonObject
					.getString("statusCode") : "";
			
			// Only a statusCode of exactly "4" marks the record completed; a missing code becomes
			// "" and leaves it open.
			isTaskEventCompleted = ("4".equalsIgnoreCase(taskEventStatusCode));

			if (("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType))) {
				// A new list is made on each call, so parsing again does not add to ids already
				// collected.
				dependentTaskIds = new ArrayList<String>();
				JSONArray dependencyArray = indexJsonObject
						.has("dependees") ? indexJsonObject.getJSONArray("dependees") : null;
				if (dependencyArray != null) {
					for (int dependentIndex = 0; dependentIndex < dependencyArray
							.length(); dependentIndex++) {
						JSONObject dependentJsonObject = dependencyArray
								.getJSONObject(dependentIndex);
						int taskLevel = dependentJsonObject.has("level") ? dependentJsonObject
								.getInt("level") : 0;
						// Keeps dependees at level 1 or below, and a missing level counts as 0:
						// levels [1, 2, 0] keep the first and third. A dependee without taskId
						// adds an empty string.
						if (taskLevel <= 1) {
							String dependentTaskId = dependentJsonObject
									.has("taskId") ? dependentJsonObject
									.getString("taskId") : "";
							dependentTaskIds.add(dependentTaskId);
						}
					}
				}

				JSONArray objectsArray = indexJsonObject
						.has("associatedObjects") ? indexJsonObject.getJSONArray("associatedObjects") : null;
				if (objectsArray != null) {
					for (int i = 0; i < objectsArray.length(); i++) {
						JSONObject objectsJson = objectsArray.getJSONObject(i);
						DropDown editObject = new DropDown();
						editObject.setName(objectsJson.optString("objectRefName").trim());
						String editObjectId = objectsJson.optString("objectId");
						// Any associated object with objectId "88" sets the flag that
						// getProjectAssociation returns.
						if ("88".equals(editObjectId)) {
							hasProjectAssociation = true;
						}
					}
				}

			}

			// Inside a ViewActivityObject, the first task fragment reports its association status,
			// and an ActivitiesFragment grandparent gets the completion status and rebuilds its
			// menu. With no parent, the home page's menu is invalidated so onCreateOptionsMenu
			// runs again with the new flags.
			Fragment parent = getParentFragment();
			if (parent != null) {
				if ((("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)) && getArguments().getBoolean(
						"isFirstFragment", false))
						&& parent instanceof ViewActivityObject) {
					((ViewActivityObject) parent)
							.updateProjectAssociationStatus(this);
				}

				Fragment parentContainer = parent.getParentFragment();
				if(parentContainer != null && parentContainer instanceof ActivitiesFragment){
					((ActivitiesFragment) parentContainer).setCompleteStatus(true,isTaskEventCompleted);
					((ActivitiesFragment) parentContainer).updateActionBarMenu();
				}

			} else if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
				velvizaHomePage.invalidateOptionsMenu();
			}
			

		} catch (JSONException e) {
			// A JSON error stops parsing partway through; flags and ids set before it remain, and
			// no menu refresh happens.
			Log.d("ViewActivityFragment", "setTaskEventDependency: " + e.getMessage());
		}
	}

	public void setNoteDependencyData(String viewData){

		try {

			JSONObject indexJsonObject = new JSONObject(viewData);

			JSONArray objectsArray = indexJsonObject
					.has("associations") ? indexJsonObject.getJSONArray("associations") : null;
			if (objectsArray != null) {
				for (int i = 0; i < objectsArray.length(); i++) {
					JSONObject objectsJson = objectsArray.getJSONObject(i);
					DropDown editObject = new DropDown();
					editObject.setName(objectsJson.optString("objectRefName").trim());
					String editObjectId = objectsJson.optString("objectId");
					// A link with objectId "2", combined with ContactConstants reporting no note
					// edit, sets hasNoteEdit, which hides the edit action for notes.
					if ("2".equals(editObjectId)) {
						ContactConstants contactConstance = ContactConstants.getContactConstantsInstance();
						boolean isEdit = contactConstance.getIsNoteEdit();
						if(!isEdit) {
							hasNoteEdit = true;
						}

					}
				}
			}

			// Notes only ask the grandparent to rebuild its menu; unlike tasks, no completion
			// status is sent.
			Fragment parent = getParentFragment();
			if (parent != null) {
				Fragment parentContainer = parent.getParentFragment();
				if (parentContainer != null && parentContainer instanceof ActivitiesFragment) {
					((ActivitiesFragment) parentContainer).updateActionBarMenu();
				}
			} else if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
				velvizaHomePage.invalidateOptionsMenu();
			}
		} catch (JSONException e) {
			Log.d("ViewActivityFragment", "setNoteDependencyData: " + e.getMessage());
		}
	}

	/**
	 * True once any parsed task had an associated object with objectId "88"; otherwise false.
	 */
	public boolean getProjectAssociation() {
		return hasProjectAssociation;
	}

	/**
	 * Returns the field itself rather than a copy, so changes a caller makes show up here; null
	 * for records that are not tasks.
	 */
	public List<String> getDependentTaskIds() {
		return dependentTaskIds;
	}
}
