package com.velviza.velviza;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.filemanager.FileManager;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.OpenFileActivityBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DocumentsViewAndUpload extends Fragment implements OnHttpResponse, OnAlertResponse,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final int FILE_CHOOSER = 1;
	static final int REQUEST_ACCOUNT_PICKER = 2;
	static final int REQUEST_AUTHORIZATION = 3;
	static final int REQUEST_CODE_RESOLUTION = 4;
	static final int REQUEST_GOOGLE_FILE_PICKER = 5;
	Context context;
	MessageLogger logger;
	VelvizaHomePage velvizaHomePage;
	long objectId, objectRefId;
	private String objectRefName, actionType;
	GoogleApiClient mGoogleApiClient;
	AppCommonUtil commonUtil;
	ActionBar actionBar;
	String accountName = "";
	private String analyticsScreenName, associationType;
	View dropBoxContainer, googleDriveContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.documents_view_upload, container, false);
		logger = MessageLogger.getLoggerInstance();
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		velvizaHomePage = (VelvizaHomePage) getActivity();
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		ViewGroup vgUploadContainer = (ViewGroup) view.findViewById(R.id.upload_layout);
		dropBoxContainer = view.findViewById(R.id.dropbox_container);
		googleDriveContainer = view.findViewById(R.id.google_drive_container);
		objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong(
				"objectRefId") : 0;
		objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString(
				"objectRefName") : null;
		actionType = getArguments().getString("actionType");
		associationType = getArguments().containsKey("associationType") ? getArguments().getString(
				"associationType") : "";
		boolean isFromAppQucikAction = false;
		isFromAppQucikAction = getArguments().containsKey("isFromQucikAction") ? getArguments().getBoolean(
				"isFromQucikAction") : false;
		// Sets the action bar title and subtitle now, on first creation. If the "isRefresh"
		// argument is already set, this also pops this fragment at once.
		onHiddenChanged(false);
		// getObjectToApp returns "" for an unmapped id. The blocks below always overwrite the
		// result anyway.
		if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
		}
		if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
			analyticsScreenName = getResources().getString(R.string.homepage) + ": Emails: Details";
		} else if ("Calendar".equals(associationType) || "Task".equals(associationType)
				|| "Call Logs".equals(associationType)) {
			analyticsScreenName = getResources().getString(R.string.homepage) + ": "
					+ associationType + ": Details";
		} else {
			analyticsScreenName = associationType;
		}
		if ("Add".equals(actionType)) {
			if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
				analyticsScreenName = "Emails";
			} else if ("Follow Ups".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources().getString(R.string.followUp);
			} else if ("Tasks".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources().getString(R.string.task);
			} else if ("Call logs".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources().getString(R.string.calllog);
			} else if ("Notes".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources().getString(R.string.note);
			} else {
				analyticsScreenName = associationType;
			}
			// This overwrites the name chosen by the branches above, so "Add" analytics always use
			// the raw associationType.
			analyticsScreenName = associationType + ": Menu: "
					+ getResources().getString(R.string.documents_string) + ": Add";
			AppAnalyticsUtil.setAnalytics(analyticsScreenName);
		} else {
			String action = "Add";
			if ("View".equals(actionType)) {
				action = "View";
			}
			if (isFromAppQucikAction) {
				analyticsScreenName = analyticsScreenName + ": Menu: "
						+ getResources().getString(R.string.documents_string) + ": " + action;
				AppAnalyticsUtil.setAnalytics(analyticsScreenName);
			} else {
				analyticsScreenName = analyticsScreenName + ": "
						+ getResources().getString(R.string.documents_string) + ": " + action;
				AppAnalyticsUtil.setAnalytics(analyticsScreenName);
			}
		}

		vgUploadContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					Intent filePicker = new Intent(context, FileManager.class);
					filePicker.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					filePicker.putExtra("headerTitle", objectRefName);
					filePicker.putExtra("analytics_screenName", analyticsScreenName + ": Upload");
					startActivityForResult(filePicker, FILE_CHOOSER);
				} else {
					// The view stays unclickable while the offline confirmation is shown.
					// commonUtil receives the view with the confirmation.
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
			}
		});
		googleDriveContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the account picker opens, so a second tap cannot start a second
				// Drive flow. Every failure or cancel path below turns it back on.
				googleDriveContainer.setClickable(false);
				if (commonUtil.isConnectingToInternet()) {
					AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Google");
					Intent intent = AccountPicker.newChooseAccountIntent(null, null,
							new String[] { "com.google" }, true, null, null, null, null);
					startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
				} else {
					commonUtil.showConfirmation(v);
				}
			}
		});
		dropBoxContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					AppAnalyticsUtil
							.setAnalytics(analyticsScreenName + ": Dropbox");
					// Asks the server whether Dropbox is enabled and authenticated before opening
					// the Dropbox screen. The reply comes back in onHttpResponse tagged
					// "DropBoxAcess".
					String url = "dao/document?a=getDocumentConfig";
					ConnectionList params = new ConnectionList();
					params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					commonUtil.executeHttpCall(context, url, params, DocumentsViewAndUpload.this, "post",
							"DropBoxAcess", false);
				} else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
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
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar actions click
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void uploadDocument(File file) throws IOException {
		String url = "dao/document?a=uploadDoc";

		// Reads the whole file into one array sized by file.length(), cast to int. A single read
		// call may fill fewer bytes than asked for; the rest of the array then stays zero.
		byte[] fileByteArray = new byte[(int) file.length()];
		FileInputStream fileInputStream = new FileInputStream(file);
		fileInputStream.read(fileByteArray);
		fileInputStream.close();
		// Flag 0 is Base64.DEFAULT, which puts line breaks in the encoded text. The whole document
		// goes to the server as one form field.
		String encodedString = Base64.encodeToString(fileByteArray, 0);
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("docName", file.getName()));
		params.add(new VelvizaNameValuePair("docTitle", file.getName()));
		// Takes the text after the last dot as the type, e.g. "report.final.pdf" gives "pdf". With
		// no dot, lastIndexOf returns -1, so the whole name is sent as the type.
		String fileType = file.getName().substring(file.getName().lastIndexOf(".") + 1);

		params.add(new VelvizaNameValuePair("docType", fileType));
		params.add(new VelvizaNameValuePair("docSize", file.length() + ""));
		params.add(new VelvizaNameValuePair("encodedDocStr", encodedString));
		// Email uploads send the fixed object id "177" rather than objectId. All other uploads
		// send the objectId from the arguments.
		if ("Emails".equals(associationType)) {
			params.add(new VelvizaNameValuePair("objectId", "177"));
		} else {
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		}
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		commonUtil.executeHttpCall(context, url, params, this, "post", "uploadDoc", false, 0);
	}

	public static String getPath(Context context, Uri uri) {
		String filePath = null;
		// Content URIs are resolved through the MediaStore DATA column. File URIs use their path
		// directly. Any other scheme, or an empty cursor, gives null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(column_index);
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}

		return filePath;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER) {
			if (resultCode == Activity.RESULT_OK) {
				// The FileManager activity returns the chosen file's absolute path in the
				// "filePath" extra. Any failure while reading or uploading is only logged.
				String filePath = data.getExtras().getString("filePath");
				try {
					File file = new File(filePath);
					uploadDocument(file);
				} catch (Exception e) {
					logger.log("DocumentsViewAndUpload", "onActivityResult", e.getMessage());
				}
			} else {
				// Turns the Drive entry back on when the file chooser is cancelled.
				googleDriveContainer.setClickable(true);
			}
		} else if (requestCode == REQUEST_ACCOUNT_PICKER) {

			// A cancel, missing data or a null account name all turn the Drive entry back on. Only
			// a real account starts the Drive client.
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				if (accountName != null) {
					getDriveInstance();
				} else {
					googleDriveContainer.setClickable(true);
				}
			} else {
				googleDriveContainer.setClickable(true);
			}
		}
	}

	/**
	 * Handles the Drive picker result. The Drive entry is turned back on first, whatever the
	 * result code is.
	 */
	public void getMetaDataByDriveId(int resultCode, Intent data) {
		googleDriveContainer.setClickable(true);
		if (resultCode == Activity.RESULT_OK) {
			DriveId driveId = (DriveId) data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
			DriveFile file = Drive.DriveApi.getFile(mGoogleApiClient, driveId);
			file.getMetadata(mGoogleApiClient).setResultCallback(metadataCallback);
		}
	}

	/**
	 * Handles the result of a connection resolution. On success the client tries to connect again,
	 * and onConnected then opens the picker.
	 */
	public void reConnectDrive(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			mGoogleApiClient.connect();
		} else {
			googleDriveContainer.setClickable(true);
		}
	}

	/**
	 * Builds the client for the picked account. The connection result arrives in onConnected or
	 * onConnectionFailed.
	 */
	private void getDriveInstance() {
		mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(Drive.API)
				.addScope(Drive.SCOPE_FILE).addScope(Drive.SCOPE_APPFOLDER)
				.addConnectionCallbacks(this).setAccountName(accountName).addOnConnectionFailedListener(this).build();
		mGoogleApiClient.connect();
	}

	private void deleteDocumentById() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "dao/document?a=deletedmDocument", params, this, "post",
				"deleteDocumentById", false);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
		String fragmentName = "";
		JSONObject response;
		// Replies are dropped when the fragment is no longer visible, so nothing touches a
		// detached UI.
		if (responseString != null && isVisible()) {
			if ("uploadDoc".equals(fromObject)) {
				ProgressOverlay.removeProgress();
				fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString(
						"fragmentName") : "";
				if (fragmentName != null && !"".equals(fragmentName)) {
					Fragment documentListFragment = getFragmentManager().findFragmentByTag(fragmentName);
					if (documentListFragment != null) {
						// Flags the list fragment that opened this screen so it reloads when it is
						// shown again; the list's own code acts on the flag. The same steps run
						// for Google Drive saves and in onHiddenChanged.
						documentListFragment.getArguments().putBoolean("isRefresh", true);
					}
				}
				velvizaHomePage.showToast(context.getResources().getString(R.string.document_toast) + " "
						+ getString(R.string.uploaded) + " " + getString(R.string.successfully) + ".");
				// Pops back only while the activity is in the foreground, because popping the back
				// stack at other times can throw.
				if (AppAnalyticsUtil.isActivityVisible()) {
					getFragmentManager().popBackStackImmediate();
				}
			} else if ("DropBoxAcess".equals(fromObject)) {
				JSONObject dropboxObject = new JSONObject(responseString);
				String dropBoxAuthenticated = dropboxObject.getString("dropBoxAuthenticated");
				String dropBoxIntegrationEnabled = dropboxObject.getString("dropBoxIntegrationEnabled");

				// Opens Dropbox only when both flags are "Y". Any other combination shows one of
				// two alerts, so a missing key throws JSONException instead.
				if ("Y".equals(dropBoxAuthenticated) && "Y".equals(dropBoxIntegrationEnabled)) {
					// This local variable hides the field of the same name. Any action other than
					// "Add" is passed on as "New".
					String actionType = "";
					if ("Add".equals(this.actionType)) {
						actionType = "Add";
					} else {
						actionType = "New";
					}
					Bundle dataBundle = new Bundle();
					dataBundle.putLong("objectId", objectId);
					dataBundle.putLong("objectRefId", objectRefId);
					dataBundle.putString("objectRefName", objectRefName);
					dataBundle.putString("actionType", actionType);
					// Passes this fragment's tag on, so the Dropbox screen can find this fragment
					// and flag it for refresh.
					dataBundle.putString("fragmentName", getTag());
					velvizaHomePage.switchActivitiesFragment("DropBox", dataBundle, null);
				} else if ("Y".equals(dropBoxIntegrationEnabled)
						&& "N".equals(dropBoxAuthenticated)) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert",
							"We could not connect to your Dropbox Account. Please Check Authentication Status in Documents App Configurations.", 1,
							null, null, 0, null);
				} else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert",
							"Please enable dropbox integration in Documents App Configurations.", 1, null, null, 0, null);
				}
				ProgressOverlay.removeProgress();
			} else if ("GoogleUpload".equals(fromObject)) {
				response = new JSONObject(responseString);
				fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString(
						"fragmentName") : "";
				if (fragmentName != null && !"".equals(fragmentName)) {
					Fragment documentListFragment = getFragmentManager().findFragmentByTag(fragmentName);
					if (documentListFragment != null) {
						documentListFragment.getArguments().putBoolean("isRefresh", true);
					}
				}
				// The toast appears only when the reply holds "alreadyAddedDocCount". The screen
				// pops in either case, as uploads do, only while the activity is in the foreground.
				if(response.has("alreadyAddedDocCount")){
					velvizaHomePage.showToast(context.getResources().getString(R.string.document_toast)
							+ " added " + getString(R.string.successfully) + ".");
				}
				if (AppAnalyticsUtil.isActivityVisible()) {
					getFragmentManager().popBackStackImmediate();
				}
				ProgressOverlay.removeProgress();
			}
		}
	}

	// this method is used to save only google drive files using services
	private void saveGoogleFiles(Metadata file) throws JSONException {
		String url = "dao/document?a=saveGoogleDocuments";

		JSONObject docsData = new JSONObject();
		JSONArray docs = new JSONArray();
		JSONObject docObject = new JSONObject();
		docObject.put("id", file.getDriveId().getResourceId());
		docObject.put("serviceId", "doc");
		file.getMimeType();
		String type;
		// The type comes from the title extension when the title has a dot. Otherwise the type is
		// taken from the mime type, and the mime type is also sent.
		if (file.getTitle().lastIndexOf(".") != -1) {
			type = file.getTitle().substring(file.getTitle().lastIndexOf(".") + 1);
		} else {
			// The index used here comes from the title and is always -1 in this branch, so
			// substring(0) keeps the full mime type, e.g. "application/pdf".
			type = file.getMimeType().substring(file.getTitle().lastIndexOf(".") + 1);
			docObject.put("mimeType", file.getMimeType());
		}
		docObject.put("name", file.getTitle());
		docObject.put("type", type);
		docObject.put("iconUrl", "");
		docObject.put("description", file.getDescription());
		docObject.put("url", file.getAlternateLink());
		docObject.put("embedUrl", file.getEmbedLink());
		docObject.put("driveSuccess", "false");
		docObject.put("driveError", "ERROR");
		docs.put(docObject);
		docsData.put("docs", docs);
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		// Email saves send the email object constant and an empty objectRefName. Other saves send
		// the fragment's own object id and name.
		if ("Emails".equals(associationType)) {
			params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString()));
			params.add(new VelvizaNameValuePair("objectRefName", ""));
		} else {
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
			params.add(new VelvizaNameValuePair("objectRefName", objectRefName));
		}
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		params.add(new VelvizaNameValuePair("folderId", "0"));
		params.add(new VelvizaNameValuePair("isFromDocTab", "true"));
		// The server gets a JSON text of the form {"docs":[{...}]} holding exactly one entry, the
		// picked Drive file.
		params.add(new VelvizaNameValuePair("docs", docsData.toString()));
		commonUtil.executeHttpCall(context, url, params, this, "post", "GoogleUpload", false);
	}

	/**
	 * A failed metadata request ends silently here.
	 */
	final private ResultCallback<DriveResource.MetadataResult> metadataCallback = new ResultCallback<DriveResource.MetadataResult>() {
		@Override
		public void onResult(DriveResource.MetadataResult result) {
			if (!result.getStatus().isSuccess()) {
				return;
			}
			Metadata metadata = result.getMetadata();
			try {
				saveGoogleFiles(metadata);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	void showFilePicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		Intent target;
		Intent intent2 = new Intent(
				"com.sec.android.app.myfiles.PICK_DATA");
		intent2.putExtra("CONTENT_TYPE", "*/*");
		intent2.addCategory(Intent.CATEGORY_DEFAULT);
		// Offers the Samsung file picker first when one is installed, with the standard content
		// picker as an extra choice. Otherwise only the standard picker is offered.
		if (context.getPackageManager().resolveActivity(intent2, 0) != null) {
			target = Intent.createChooser(intent2, "Open file");
			target.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent });
		} else {
			target = Intent.createChooser(intent, "Open file");
		}
		try {
			startActivityForResult(target, FILE_CHOOSER);
		} catch (ActivityNotFoundException e1) {
			Toast.makeText(context,
					"No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		if ("DeleteDocument".equals(fromObj)) {
			if (button == AlertDialog.BUTTON_POSITIVE) {
				deleteDocumentById();
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Limits the Drive picker to the listed mime types. The list contains some duplicates,
		// such as "text/plain".
		IntentSender intentSender = Drive.DriveApi.newOpenFileActivityBuilder()

				.setMimeType(new String[] { "application/vnd.google-apps.document",
						"application/vnd.google-apps.audio", "application/vnd.google-apps.drawing",
						"application/vnd.google-apps.file", "application/vnd.google-apps.folder",
						"application/vnd.google-apps.form", "application/vnd.google-apps.fusiontable",
						"application/vnd.google-apps.photo", "application/vnd.google-apps.presentation",
						"application/vnd.google-apps.script", "application/vnd.google-apps.sites",
						"application/vnd.google-apps.spreadsheet", "application/vnd.google-apps.unknown",
						"application/vnd.google-apps.video", "text/xml", "text/plain", "application/pdf",
						"application/x-httpd-php", "image/jpeg", "image/png", "image/gif", "image/bmp", "text/plain",
						"application/msword", "text/js", "audio/mpeg", "application/zip", "application/rar",
						"application/tar", "application/arj", "application/cab", "application/war", "text/html",
						"application/x-shockwave-flash", "application/octet-stream", "application/vnd.ms-excel",
						"application/vnd.google-apps.folder", "application/vnd.oasis.opendocument.spreadsheet",
						"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
						"application/vnd.openxmlformats-officedocument.spreadsheetml.template",
						"application/vnd.openxmlformats-officedocument.presentationml.template",
						"application/vnd.openxmlformats-officedocument.presentationml.slideshow",
						"application/vnd.openxmlformats-officedocument.presentationml.presentation",
						"application/vnd.openxmlformats-officedocument.presentationml.slide",
						"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
						"application/vnd.openxmlformats-officedocument.wordprocessingml.template",
						"application/vnd.ms-excel.addin.macroEnabled.12",
						"application/vnd.ms-excel.sheet.binary.macroEnabled.12" }).build(mGoogleApiClient);
		try {
			((Activity) context).startIntentSenderForResult(intentSender, REQUEST_GOOGLE_FILE_PICKER, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			logger.log("DocumentsViewAndUpload", "onConnected", e.getMessage());
		}

	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Errors with no resolution show the Play Services dialog and turn the Drive entry back
		// on. Errors with a resolution start it, and the result comes back with
		// REQUEST_CODE_RESOLUTION.
		if (!result.hasResolution()) {
			googleDriveContainer.setClickable(true);
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), (Activity) context, 0).show();

			return;
		}
		try {
			result.startResolutionForResult((Activity) context, REQUEST_CODE_RESOLUTION);
		} catch (IntentSender.SendIntentException e) {
			logger.log("DocumentsViewAndUpload", "onConnectionFailed", e.getMessage());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		actionBar.setTitle(objectRefName);
		actionBar.setSubtitle(getActivity().getResources().getString(R.string.add_documents));
		// When a child screen has set "isRefresh", the flag is passed up to the list fragment and
		// this screen closes itself.
		boolean isRefresh = getArguments().containsKey("isRefresh") ? getArguments().getBoolean(
				"isRefresh") : false;
		if (isRefresh) {
			String fragmentNameVal = getArguments().containsKey("fragmentName") ? getArguments().getString(
					"fragmentName") : null;
			if (fragmentNameVal != null && !"".equals(fragmentNameVal)) {
				Fragment fragment = getFragmentManager().findFragmentByTag(fragmentNameVal);
				if (fragment != null) {
					fragment.getArguments().putBoolean("isRefresh", true);
				}
			}
			// Shown again by the child screen's own pop: this pop waits until that one is done.
			getFragmentManager().popBackStack();
		}

	}

}
