/*
 * Lists the Dropbox files and folders that the server returns for one folder path, and adds the
 * item the user taps to the object given in the fragment arguments. Opening the fragment fetches
 * the root listing, and onHttpResponse fills the list from the reply. Tapping a folder's arrow
 * extends folderPath and fetches again, while the menu back item trims the last path segment and
 * fetches again. Tapping an item first asks the server whether that URL is already added, and
 * uploadDocument runs only when the reply is "no". The request tag ("DropBoxList",
 * "CheckForUpload" or "SaveDocument") selects the branch of onHttpResponse that handles each
 * reply.
 */
package com.velviza.velviza;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.data.Activities;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the Dropbox documents and uploads the selected document to the
 * application.
 */
public class DropboxList extends Fragment implements OnHttpResponse,
		OnAlertResponse {

	private ListView lvDropBoxList;
	private VelvizaHomePage velvizaHomePage;
	private Context context;
	private AppCommonUtil commonUtil = null;
	/**
	 * The object and record the document is attached to; both default to 0 when the arguments lack
	 * them, and both are sent with the duplicate check and the upload.
	 */
	private long objectId;
	private long objectRefId;
	private String objectRefName = null;
	private String associationType = null;
	private String actionType = "New";
	private TextView tvNoDataFound;
	private ActionBar actionBar;
	/**
	 * Read by onCreateOptionsMenu to show or hide the folder back item; getDropBoxItemByFolder
	 * sets it before it invalidates the menu.
	 */
	private boolean isBackVisible = false;
	/**
	 * The tapped list entry (or the opened folder); uploadDocument reads its name, URL, type and
	 * size, so it must be set before the duplicate check replies.
	 */
	private Activities dropUploadObject = null;
	/**
	 * Path of the folder on screen, with "" for the root and segments joined by "/" without a
	 * leading slash, e.g. "Photos/Trip".
	 */
	private String folderPath = "";
	/**
	 * Action bar subtitle; the folder-open listener also compares it with "Drop Box" to tell
	 * whether it is still at the root.
	 */
	private String subTitle = null;

	/**
	 * Sets the Dropbox list and Object related value to the fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dropbox_items, container, false);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		velvizaHomePage = ((VelvizaHomePage) getActivity());
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

		lvDropBoxList = (ListView) view.findViewById(R.id.lv_dropboxList);
		tvNoDataFound = (TextView) view.findViewById(R.id.no_data_found);
		// Each argument falls back to 0 or "" when absent, so later string building never meets a
		// null from a missing key.
		objectId = getArguments().containsKey("objectId") ? getArguments()
				.getLong("objectId") : 0;
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments()
				.getLong("objectRefId") : 0;
		objectRefName = getArguments().containsKey("objectRefName") ? getArguments()
				.getString("objectRefName") : "";
		associationType = getArguments().containsKey("associationType") ? getArguments()
				.getString("associationType") : "";
		actionType = getArguments().containsKey("actionType") ? getArguments()
				.getString("actionType") : "";

		String analyticsScreenName = getResources().getString(
				R.string.homepage);
		// Uses the app name mapped to objectId for the analytics screen when one exists, and the
		// home page string otherwise.
		if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			analyticsScreenName = commonUtil.getObjectToApp(String
					.valueOf(objectId));
		}
		AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": "
				+ getResources().getString(R.string.documents_string)
				+ ": Add: Dropbox");
		if (!"".equals(folderPath)) {
			subTitle = "Drop Box : " + folderPath;
		} else {
			subTitle = "Drop Box";
		}
		// folderPath is "" on first display, so this fetches the root listing.
		getDropBoxItemByFolder(folderPath);
		setHasOptionsMenu(true);
		updateActionBar();

		lvDropBoxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Keeps the tapped entry for uploadDocument, then starts the duplicate check; the
				// upload itself waits for its reply.
				Activities dropDownListData = (Activities) lvDropBoxList
						.getItemAtPosition(position);
				dropUploadObject = dropDownListData;
				checkForUpload(dropDownListData.getDocUrl());
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.documents_menu, menu);
		MenuItem action_back = menu.findItem(R.id.action_file_back);
		// The back item is shown only inside a subfolder.
		if (isBackVisible) {
			action_back.setVisible(true);
		} else {
			action_back.setVisible(false);
		}
	}

	/**
	 * Handles the Options menu back button click
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
		} else if (item.getItemId() == R.id.action_file_back) {
			// Drops the last segment: "Photos/Trip" becomes "Photos", and a path with no "/" such
			// as "Photos" becomes "", the root.
			if (folderPath.lastIndexOf("/") != -1) {
				folderPath = folderPath.substring(0,
						folderPath.lastIndexOf("/"));

			} else {
				if (!"".equals(folderPath)) {
					folderPath = "";
				}
			}

			// The subtitle is rebuilt from the new path before the listing for that path is
			// fetched.
			if (!"".equals(folderPath)) {
				subTitle = "Drop Box : " + folderPath;
			} else {
				subTitle = "Drop Box";
			}
			updateActionBar();
			getDropBoxItemByFolder(folderPath);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Communicates with the Server for getting the Dropbox List items by Folder
	 * 
	 * @param folderPath
	 */
	private void getDropBoxItemByFolder(String folderPath) {
		// Hides the back item at the root; invalidateOptionsMenu then makes onCreateOptionsMenu
		// run again with the new flag.
		if ("".equals(folderPath.trim())) {
			isBackVisible = false;
		} else {
			isBackVisible = true;
		}
		getActivity().invalidateOptionsMenu();
		String url = "dao/document?a=getDropBoxDocumentsByFolder";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("folderPath", folderPath));
		// The "DropBoxList" tag sends the reply to the listing branch of onHttpResponse.
		commonUtil.executeHttpCall(context, url, params, this, "POST",
				"DropBoxList", false);
	}

	/**
	 * Upload the document to the server
	 */
	private void uploadDocument() {
		// Runs only after the server has said the selected URL is not yet added, and the
		// "SaveDocument" tag sends its reply to the success branch.
		String url = "dao/document?a=saveExternalDocument";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("resourceId", ""));
		params.add(new VelvizaNameValuePair("docId", ""));
		params.add(new VelvizaNameValuePair("name", dropUploadObject
				.getSubject()));
		/*
		 * For associated object set the values
		 */
		if (("Emails").equals(associationType)) {
			// Documents attached to emails are posted with the email object constant and an empty
			// reference name in place of this fragment's objectId and objectRefName.
			params.add(new VelvizaNameValuePair("objectId",
					AppConstants.OBJECT_EMAIL.toString()));
			params.add(new VelvizaNameValuePair("objectRefName", ""));
		} else {
			params.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
			params.add(new VelvizaNameValuePair("objectRefName", objectRefName));
		}
		params.add(new VelvizaNameValuePair("objectRefId", String
				.valueOf(objectRefId)));
		params.add(new VelvizaNameValuePair("folderId", "0"));
		params.add(new VelvizaNameValuePair("type", dropUploadObject
				.getDocRepoType()));
		params.add(new VelvizaNameValuePair("url", dropUploadObject.getDocUrl()));
		/*
		 * For Folder, set as blank file extension else assign the file extension
		 */
		String docExt = "";
		// The extension keeps its dot: "report.pdf" posts ".pdf", a name with no dot posts "", and
		// a folder always posts "".
		if (!("folder").equals(dropUploadObject.getDocRepoType())) {
			int extensionindex = dropUploadObject.getSubject().lastIndexOf(".");
			if (extensionindex != -1) {
				docExt = dropUploadObject.getSubject().substring(extensionindex);
			}
		}
		params.add(new VelvizaNameValuePair("docExtension", docExt));
		params.add(new VelvizaNameValuePair("isFromDocTab", "true"));
		params.add(new VelvizaNameValuePair("fileSize", dropUploadObject.getFileSize()));
		commonUtil.executeHttpCall(context, url, params, this, "post",
				"SaveDocument", false);
	}

	/**
	 * Checks the Selected document already added or not
	 * 
	 * @param docUrl
	 */
	private void checkForUpload(String docUrl) {
		// Asks the server whether this URL is already stored for this objectId and objectRefId in
		// folder 0.
		String url = "dao/document?a=isDropBoxDocAleadyAdded";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String
				.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("objectRefId", String
				.valueOf(objectRefId)));
		/*
		 * Set 0 as initial Folder Id
		 */
		params.add(new VelvizaNameValuePair("folderId", "0"));
		params.add(new VelvizaNameValuePair("url", docUrl));
		commonUtil.executeHttpCall(context, url, params, this, "post",
				"CheckForUpload", false);
	}

	/**
	 * Get the server response and process the response based on the request
	 * it belongs to
	 * 
	 * @param responseString
	 *            - Response string from the server
	 * 
	 * @param fromObject
	 *            - Will have the name of the object to determine the purpose of
	 *            the server call
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {

		// Replies that arrive when the response is null or the fragment is not visible are
		// dropped, with only the progress overlay removed.
		if ((responseString != null) && isVisible()) {
			if (("DropBoxList").equals(fromObject)) {
				JSONObject dropboxObject = new JSONObject(responseString);
				List<Activities> dropList = new ArrayList<Activities>();
				// A reply with "aaData" is a listing; an empty array shows the no-data text in
				// place of the list.
				if (dropboxObject.has("aaData")) {
					JSONArray dropboxArray = dropboxObject
							.getJSONArray("aaData");
					if (dropboxArray.length() == 0) {
						tvNoDataFound.setVisibility(View.VISIBLE);
						lvDropBoxList.setVisibility(View.GONE);
					} else {
						tvNoDataFound.setVisibility(View.GONE);
						lvDropBoxList.setVisibility(View.VISIBLE);
					}
					// Fields missing from an item become "", so the adapter and uploadDocument get
					// empty strings rather than nulls.
					for (int dropboxIndex = 0; dropboxIndex < dropboxArray
							.length(); dropboxIndex++) {
						Activities dropboxItem = new Activities();
						JSONObject dropboxObj = dropboxArray
								.getJSONObject(dropboxIndex);
						dropboxItem
								.setSubject(dropboxObj.has("documentName") ? dropboxObj
										.getString("documentName") : "");
						dropboxItem
								.setDocUrl(dropboxObj.has("documentUrl") ? dropboxObj
										.getString("documentUrl") : "");
						dropboxItem
								.setDocRepoType(dropboxObj.has("documentType") ? dropboxObj
										.getString("documentType") : "");
						dropboxItem.setFileSize(dropboxObj.has("fileSize") ? dropboxObj.getString("fileSize"):"");
						dropList.add(dropboxItem);
					}
					DropBoxListAdapter dropBoxListAdapter = new DropBoxListAdapter(
							context, R.layout.expandable_list_items, dropList);
					lvDropBoxList.setAdapter(dropBoxListAdapter);
				} else if (dropboxObject.has("message") && 
						("No Access").equals(dropboxObject.getString("message"))) {
					// A "No Access" message means the Dropbox account could not be reached, and
					// the user is told to check authentication.
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Error",
							"We could not connect to your Dropbox Account." +
							" Please Check Authentication Status in Documents App Configurations.", 1,
							this, "NoAccess", 0, null);
				}
				ProgressOverlay.removeProgress();
			} else if (("CheckForUpload").equals(fromObject)) {
				// An empty reply only clears the progress overlay. "yes" shows the already-added
				// alert, and "no" goes on to the upload.
				if (!("").equals(responseString)) {
					JSONObject isDocExistJson = new JSONObject(responseString);
					String result = isDocExistJson.getString("result");
					if (("yes").equals(result)) {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Alert",
								"Selected document already added.", 1, null,
								null, 0, null);
					} else if (("no").equals(result)) {
						uploadDocument();
					}
				} else {
					ProgressOverlay.removeProgress();
				}
			} else if (("SaveDocument").equals(fromObject)) {
				// The upload succeeded, so the user sees a toast and the fragment returns to the
				// screen it came from.
				velvizaHomePage.showToast(context.getResources().getString(
						R.string.document_toast)
						+ " added "
						+ getString(R.string.successfully) + ".");
				String fragmentName = null;
				if (getArguments().containsKey("fragmentName")) {
					fragmentName = getArguments().getString("fragmentName");
				}
				// Flags the calling fragment (found by the "fragmentName" tag) with isRefresh so
				// it can reload its list when shown again.
				if (fragmentName != null && !"".equals(fragmentName)) {
					Fragment fragment = getFragmentManager()
							.findFragmentByTag(fragmentName);
					if (fragment != null) {
						fragment.getArguments()
								.putBoolean("isRefresh", true);
					}
				}
				// Pops this fragment off the back stack right away, before the overlay is removed.
				getFragmentManager().popBackStackImmediate();
				ProgressOverlay.removeProgress();
			}
		}else{
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Alert dialog button clicks need no handling here.
	 */
	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
	}

	// ////////////////////////////////// HELPER METHODS
	// /////////////////////////////////////

	/**
	 * Creates Dropbox list
	 */
	private class DropBoxListAdapter extends ArrayAdapter<Activities> {

		/**
		 * Keeps its own reference to the list so that getView can read an entry by position.
		 */
		Context context;
		int resourceId;
		List<Activities> dropBoxList;

		public DropBoxListAdapter(Context context, int resourceId,
				List<Activities> dropBoxList) {
			super(context, resourceId, dropBoxList);
			this.context = context;
			this.resourceId = resourceId;
			this.dropBoxList = dropBoxList;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View vi = convertView;
			// Recycled rows are reused, so the listener and visibility below are set again on
			// every call to avoid stale state.
			if (convertView == null) {
				LayoutInflater inflator = LayoutInflater.from(context);
				vi = inflator.inflate(resourceId, parent, false);

			}
			TextView tvFilName = (TextView) vi.findViewById(R.id.tv_value);
			ImageView ivOpenFolder = (ImageView) vi.findViewById(R.id.iv_next);
			final Activities dropBoxListData = dropBoxList.get(position);
			int fileImage;
			final Resources activityResources = getActivity().getResources();
			tvFilName.setText(dropBoxListData.getSubject());
			// Files get an icon found by drawable name from the extension with no dot, e.g. "pdf"
			// for "report.pdf", or "unknown" when no such drawable exists. A name with no dot uses
			// the whole name, because lastIndexOf gives -1 and the substring starts at 0.
			if (!("folder").equals(dropBoxListData.getDocRepoType())) {
				String fileExtention = dropBoxListData.getSubject().substring(
						dropBoxListData.getSubject().lastIndexOf(".") + 1);
				fileImage = activityResources.getIdentifier(fileExtention,
						"drawable", getActivity().getPackageName());
				if (fileImage == 0) {
					fileImage = R.drawable.unknown;
				}
				ivOpenFolder.setVisibility(View.GONE);
			} else {
				// For folders the drawable name comes from the type string, and only folders show
				// the open arrow.
				String fileExtention = dropBoxListData.getDocRepoType()
						.substring(
								dropBoxListData.getDocRepoType()
										.lastIndexOf(".") + 1);
				fileImage = activityResources.getIdentifier(fileExtention,
						"drawable", getActivity().getPackageName());
				ivOpenFolder.setVisibility(View.VISIBLE);
				ivOpenFolder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// At the root the folder name becomes the whole path ("" becomes
						// "Photos"); below it a "/" is added first ("Photos" becomes
						// "Photos/Trip").
						dropUploadObject = dropBoxListData;
						if (("Drop Box").equals(subTitle)) {
							folderPath = folderPath
									+ dropBoxListData.getSubject();
						} else {
							folderPath = folderPath + "/"
									+ dropBoxListData.getSubject();
						}

						if (!"".equals(folderPath)) {
							subTitle = "Drop Box : " + folderPath;
						} else {
							subTitle = "Drop Box";
						}
						updateActionBar();
						getDropBoxItemByFolder(folderPath);
					}
				});

			}
			tvFilName.setCompoundDrawablesWithIntrinsicBounds(fileImage, 0, 0,
					0);
			return vi;
		}
	}

	/**
	 * Updates the Action Bar of the Velviza Home Page
	 */
	private void updateActionBar() {
		// Only the subtitle changes; folderPath must already be updated.
		actionBar.setSubtitle(subTitle);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restores this fragment's subtitle when it is shown again, since another screen may have
		// changed it.
		if (!hidden) {
			updateActionBar();
		}
	}
}
