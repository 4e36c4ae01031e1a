/*
 * Lists the documents attached to one record, identified by objectId and objectRefId, and lets the
 * user page through them, open or download one, delete one, or start an upload. Rows reach the
 * screen by two routes. A CursorLoader reads the local document table filtered by the "objectId :
 * objectRefId" list identifier, which AppUtil.startService fills from paged server requests. An
 * HTTP reply path builds a DocumentsListAdapter from JSON. Paging state (startNumResult,
 * endNumResult, staleCount, countOfRecords, isViewMore, isCalled) is shared by the scroll
 * listener, refreshList and both result callbacks. Delete and download go through a choice dialog
 * and commonUtil HTTP calls, whose replies onHttpResponse tells apart by tag.
 */
package com.velviza.velviza;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.velviza.adapters.ListAdapter;
import com.velviza.velviza.data.Activities;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the receiver of every callback it starts: HTTP replies, service results, loader
 * cursors, snackbar retries, alert buttons and Drive client events. All of these handlers
 * therefore read and write the same fields.
 */
public class DocumentsList extends Fragment implements
		OnHttpResponse, APIResponseHandler, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LoaderManager.LoaderCallbacks<Cursor>, SnackBar.OnMessageClickListener, OnAlertResponse {
	private Context context;
	String analyticsScreenName;
    /**
     * Request codes that onActivityResult compares against to tell a picked file from a picked
     * account.
     */
    private final static int FILE_CHOOSER = 1;
    static final int REQUEST_ACCOUNT_PICKER = 2;

	VelvizaHomePage velvizaHomePage;

    private ListAdapter listAdapter;
    /**
     * Projection used by onCreateLoader. The list identifier and sort columns here must match the
     * selection and order used there.
     */
    protected final String[] DOCUMENTS_COLUMNS = {
            "_id",
            "list_identifier",
            "object_id",
            "object_data",
            "last_query_date",
            "sort_field_value"
    };

    // These variables to keep track of the scroll state
    int startNumResult = 0; // the start Number of the result from where it has
                            // to fetch the data
    int endNumResult = 25; // the max result it has to fetch.
    /**
     * Besides a real server total, 0 means nothing is known yet or the list is empty, and -1 means
     * cached rows exist and more pages are assumed. The scroll listener keeps loading for either
     * of these values.
     */
    int countOfRecords = 0; // the count of records.
    /**
     * Only ever reset to 0 in onHttpResponse. While it is 0 and not in view-more mode, each reply
     * rebuilds the adapter rather than appending.
     */
    int listPosition = 0; // Support variable
    /**
     * Row threshold for the scroll listener. It grows by 25 each time the user scrolls past it,
     * and refreshList resets it to 25.
     */
    int staleCount = 25; // Support variable

    /**
     * isViewMore is true while a next-page request is in flight. isCalled stops the scroll
     * listener from sending the same request again before a reply clears it.
     */
    boolean isViewMore = false;
    boolean isCalled = false;

	private ProgressBar pbViewMore;
    private RelativeLayout rlProgressContainer;
    private LinearLayout listContainer;
    SwipeRefreshLayout srlDocumentsList, srlDocumentListNoMessage;
	
	MessageLogger logger;
	private AppCommonUtil commonUtil;
	
	long objectId; // variable that holds the objectId
	
	long objectRefId; // variable that holds the objectRefId
	
	private String objectRefName; // variable that holds the objectRefName
	
	private String associationType; // variable that holds the associationType

	/**
	 * JSON of the document last chosen for download or delete. A later delete reply reads its
	 * documentExtension to choose between the folder and document toast.
	 */
	private JSONObject documentObject;

    /**
     * Built and appended to by onHttpResponse. The same list instance is handed to
     * DocumentsListAdapter, so notifyDataSetChanged shows appended rows.
     */
    private List<Activities> documentsList = null; // Activities List

	ListView lvDocumentsList = null;
	
	DocumentsListAdapter documentsListAdapter = null;

    /**
     * Set from the clicked row id and read later by both download and delete, so it always refers
     * to the most recently tapped row.
     */
    long documentId;

    GoogleApiClient mGoogleApiClient;

    /**
     * Filled from the account picker result and passed to the Drive client builder.
     */
    private String accountName = "";

    /**
     * When set, the home button returns to the home page for objectId instead of popping the back
     * stack.
     */
    boolean isFromOtherApp = false; // Support variable

    FloatingActionButton floatingActionButton;

    /**
     * These two flags decide whether the fragment inflates its own menu or adjusts the one from an
     * enclosing view page.
     */
    boolean isFromAppViewPage = false;

    boolean isFromActivityViewPage = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Reuses the activities list layout. Its no-data text and icon are rewritten for documents
		// further down.
		View view = inflater.inflate(R.layout.activities_list, container, false);

		logger = MessageLogger.getLoggerInstance();

        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        int holoBlue = getResources().getColor(R.color.primary);
        floatingActionButton.setColor(holoBlue);
        floatingActionButton.setVisibility(View.VISIBLE);

		lvDocumentsList = (ListView) view.findViewById(R.id.lv_activities);

        TextView tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data_found);

        rlProgressContainer = (RelativeLayout) view.findViewById(R.id.rl_progressContainer);

        listContainer = (LinearLayout) view.findViewById(R.id.ll_list_container);

        srlDocumentsList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);

        srlDocumentListNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);

        srlDocumentsList.setEnabled(true);

		context = getActivity();
		commonUtil = new AppCommonUtil(context);

		velvizaHomePage = (VelvizaHomePage) getActivity();

		endNumResult = 25;

		
		// Each id falls back to 0 or an empty string when missing. getArguments() itself must be
		// non-null here.
		objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
		objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : "";
		associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : "";
        isFromOtherApp = getArguments().getBoolean("isFromOtherApp", false);
        isFromAppViewPage = getArguments().getBoolean("isAppViewPage" , false);
        isFromActivityViewPage = getArguments().getBoolean("isActivityViewPage" , false);

        // Called directly so the action bar title is set and any pending isRefresh argument is
        // consumed before the first load.
        onHiddenChanged(false);
        // Screen name for analytics. Email records get a fixed label, and other records use
        // associationType. When commonUtil maps objectId to an app name, that name replaces both.
        if(objectId == AppConstants.OBJECT_EMAIL.longValue()){
            analyticsScreenName = getResources().getString(R.string.homepage) + ": Emails: Details";
        } else {
            analyticsScreenName = getResources().getString(R.string.homepage) + ": "+associationType+": Collaboration :Details";
        }

        if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";
        }
        AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " +getResources().getString(R.string.documents_string));

        tvNoDataFound.setText("No documents found.");

        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.nodocuments, 0, 0);

        // For example, objectId 3 and objectRefId 42 give "3 : 42". startService stores rows under
        // this key and onCreateLoader filters by it.
        String listIdentifier = objectId + " : "+objectRefId;
        Cursor cursor = getActivity().getContentResolver().query(ListHelper.DOCUMENT_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
        int cachedCount = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }

        // Cached rows decide the first-load mode. With none, the fetch runs as view-more with
        // countOfRecords 0 and isCalled set, so scrolling cannot fire a second request. With some,
        // countOfRecords becomes -1 so the scroll listener keeps paging.
        if(cachedCount == 0) {
            isCalled = true;
            isViewMore = true;
            countOfRecords = 0;
        } else {
            countOfRecords = -1;
            isViewMore = false;
        }

        // startNumResult is still 0 here, so this requests the first endNumResult rows.
        getAllDocumentsByObjectRefId(startNumResult, isViewMore);
		// Initialize view more footer.
		View vViewMoreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvDocumentsList, false);
		pbViewMore = (ProgressBar) vViewMoreFooter.findViewById(R.id.pb_view_more);
		pbViewMore.setVisibility(View.GONE);
		// The footer is not selectable and only carries the spinner shown while a next page loads.
		lvDocumentsList.addFooterView(vViewMoreFooter, null, false);
		
		lvDocumentsList.setFooterDividersEnabled(false);
		
		// Setting on click listener for activities list.
		lvDocumentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Passing 0 and false hides any connection snackbar that is showing before the
                // dialog opens.
                ConnectionErrorSnackBar.showConnectionErrorSnackBar(
                        (Activity) context, 0,
                        DocumentsList.this, "", false);
                velvizaHomePage = (VelvizaHomePage) context;
                // Kept in a field because the dialog's download and the delete confirmation both
                // finish later, outside this listener.
                documentId = id;
                final Cursor cursor = context.getContentResolver().query(ListHelper.DOCUMENT_LIST_URI, null,
                        "_id=?", new String[]{String.valueOf(id)}, null);
                if(cursor != null){
                    // The cursor must be on its first row before openDocumentDialog reads
                    // object_data from it.
                    if (cursor.moveToFirst()) {
                        openDocumentDialog(cursor).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                cursor.close();
                            }
                        });
                    } else {
                        cursor.close();
                    }
                }
            }
		});

        srlDocumentsList.setColorSchemeResources(android.R.color.holo_green_dark,
                                        android.R.color.holo_red_dark,
                                        android.R.color.holo_orange_dark,
                                        android.R.color.holo_purple);
        // One listener serves both swipe layouts, so pull-to-refresh works whether the list or the
        // empty message is showing.
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlDocumentsList.setOnRefreshListener(pullToRefresh);

        srlDocumentListNoMessage.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        srlDocumentListNoMessage.setOnRefreshListener(pullToRefresh);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadNewDocument();
            }
        });

		return view;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // The progress view stays up until onLoadFinished finds cached rows or onReceiveResult
        // reports the server reply.
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);

        // Starts with no cursor. onLoadFinished swaps one in, and onLoaderReset swaps it out.
        listAdapter = new ListAdapter(getActivity(), null, false, AppConstants.OBJECT_ACTIVITIES, "Document", null);
        lvDocumentsList.setAdapter(listAdapter);

        lvDocumentsList.setOnScrollListener(new ScrollListener());

        // Loader id 0 is the one onReceiveResult restarts once the service has written new rows.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // On a tablet inside a view page the menu is already present, and only the unread item is
        // hidden for the activity view page. A standalone fragment inflates its own menu instead.
        if((isFromAppViewPage || isFromActivityViewPage) && velvizaHomePage.isTablet()) {
            if(isFromActivityViewPage) {
                MenuItem readUnread = menu.findItem(R.id.action_unread);
                readUnread.setVisible(false);}
        }
        else if(!isFromAppViewPage && !isFromActivityViewPage){
            inflater.inflate(R.menu.activities_menu, menu);
        }

        // Create, search and advanced search are hidden in every case, leaving upload to the
        // floating button.
        MenuItem action_upload = menu.findItem(R.id.action_create);
        action_upload.setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);

        MenuItem advanceSearch = menu.findItem(R.id.action_advanced_search);
        advanceSearch.setVisible(false);
    }

    /*
     * Overridden method
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any open connection snackbar is hidden before handling the menu item.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(
                getActivity(), 0,
                this, "", false);
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opened from another app, home switches the host to the home page of objectId.
                // Otherwise home acts as back.
                if(isFromOtherApp) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0L, null);
                    }
                } else {
                    getActivity().onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void uploadNewDocument() {
        DocumentsViewAndUpload documents = new DocumentsViewAndUpload();
        Bundle bundle = new Bundle();
        bundle.putLong("objectRefId", objectRefId);
        bundle.putLong("objectId", objectId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("actionType", "New");
        bundle.putString("associationType", associationType);
        // Passes the parent fragment's tag when this fragment is nested, and its own tag
        // otherwise.
        String fragmentName = getTag();
        if(getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        bundle.putString("fragmentName", fragmentName);
        documents.setArguments(bundle);
        VelvizaHomePage velvizaHomePage = ((VelvizaHomePage)getActivity());
        if(velvizaHomePage != null) {
            velvizaHomePage
                    .switchFragment(documents, "Documents_new");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser returns its path in a "filePath" extra. Failures from reading or
        // sending are only logged.
        if (requestCode == FILE_CHOOSER) {

            if (resultCode == Activity.RESULT_OK) {
                String filePath = data.getExtras().getString("filePath");
                try {
                    File file = new File(filePath);
                    uploadDocument(file);
                } catch (Exception e) {
                    logger.log("DocumentsViewAndUpload", "onActivityResult",
                            e.getMessage());
                }
            }
        } else if (requestCode == REQUEST_ACCOUNT_PICKER) {
            // A picked account name starts a Drive client. With a missing name or a cancelled
            // picker, nothing happens.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountName != null) {
                    getDriveInstance();
                }
            }
        }
    }

    private void getDriveInstance() {
        // Builds the client with file and app-folder scopes and this fragment as both listeners.
        // connect() returns at once and reports through onConnected or onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addConnectionCallbacks(this)
                .setAccountName(accountName)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    public void refreshList() {
        // The page size grows to cover rows already loaded. For example, start 49 and size 25 give
        // 74, so reloading from 0 brings back everything the user had scrolled through in one
        // request.
        endNumResult = startNumResult + endNumResult;

        staleCount = 25;
		startNumResult = 0;
        isViewMore = false;
        getAllDocumentsByObjectRefId(startNumResult, false);

    }

	private void uploadDocument(File file) throws IOException {
		
		String url = "dao/document?a=uploadDoc";
		
		// Reads the whole file into one array sized by a cast of its length, and sends it
		// Base64-encoded in the form. Memory use therefore grows with file size.
		byte[] fileByteArray = new byte[(int) file.length()];
		FileInputStream fileInputStream = new FileInputStream(file);
		fileInputStream.read(fileByteArray);
		fileInputStream.close();
		String encodedString = Base64.encodeToString(fileByteArray,
				Base64.DEFAULT);

		
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("docName", file.getName()));
		params.add(new VelvizaNameValuePair("docTitle", file.getName()));
		// The type is the text after the last dot, so "report.pdf" gives "pdf". With no dot,
		// lastIndexOf returns -1 and the whole name is used.
		String fileType = file.getName().substring(
				file.getName().lastIndexOf(".") + 1);
		params.add(new VelvizaNameValuePair("docType", fileType));
		params.add(new VelvizaNameValuePair("docSize", "" + file.length()));
		params.add(new VelvizaNameValuePair("encodedDocStr", encodedString));
		// Email associations send a fixed objectId literal instead of the field.
		// getAllDocumentsByObjectRefId does the same when listing.
		if ("Emails".equals(associationType)) {
			params.add(new VelvizaNameValuePair("objectId", "177"));
		} else {
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		}
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));

		// The "uploadDoc" tag falls into the last branch of onHttpResponse, which only refreshes
		// the current adapter.
		commonUtil.executeHttpCall(context, url, params, this, "post",
				"uploadDoc", false, 0);
	}

    private void getAllDocumentsByObjectRefId(int startIndex, boolean isViewMore) {
		String url = "";
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();

		// The object id and record id go into the query string, and the paging and sort settings
		// go in the key and value lists.
		if("Emails".equals(associationType)){
			url = "https://api2.service.example/app/dao/document?a=getAllDocumentsByObjectIdObjectRefId&objectId=177&objRefId=" + objectRefId;
		}else{
			url = "https://api2.service.example/app/dao/document?a=getAllDocumentsByObjectIdObjectRefId&objectId="+objectId+"&objRefId="+objectRefId;
		}

        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        keys.add("iDisplayStart");
        values.add(String.valueOf(startIndex));
        keys.add("iDisplayLength");
        // Page length is endNumResult, which is 25 at first and larger after refreshList.
        values.add(endNumResult + "");
        keys.add("iSortCol_0");
        values.add("0");
        keys.add("sSortDir_0");
        values.add("asc");

        // The service writes rows into the document table under the list identifier and reports
        // back to onReceiveResult. startIndex and isViewMore travel with the request, and
        // onReceiveResult reads isViewMore from the result bundle.
        AppUtil.startService(context, url, AppConstants.OBJECT_ACTIVITIES, keys, values, startIndex, objectId + " : "+objectRefId, this, ListHelper.DOCUMENT_LIST_URI, null, "document_list", "Document", isViewMore);

	}
	
	private Dialog openDocumentDialog(
			final Cursor cursor) {

		// The same array feeds the dialog and maps the tapped index back to its label. Actions are
		// chosen by comparing labels, so the order of options does not matter.
		final String[] arrString = context.getResources().getStringArray(
				R.array.documents_options);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(R.array.documents_options,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String item = arrString[which];
                        if (context.getResources()
                                .getString(R.string.delete_string).equals(item)) {
                            String deleteData = cursor.getString(cursor.getColumnIndex("object_data"));
                            try {
                                documentObject = deleteData != null ? new JSONObject(deleteData) : null;
                            } catch (JSONException e) {
                                documentObject = null;
                            }
                            AlertDialogUtil alert = new AlertDialogUtil();
                            // Deletion only runs after confirmation. The answer arrives in
                            // onAlertResponse with the "DeleteDocument" tag.
                            alert.alertDialogBuilder(context, "Warning", context.getResources().getString(R.string.document_delete_warning), 2, DocumentsList.this, "DeleteDocument", 1, null);
						} else if (context.getResources().getString(
								R.string.download_string).equals(item)) {
							// Download needs a connection. Offline, commonUtil shows its own
							// message and nothing is fetched.
							if (commonUtil.isConnectingToInternet()) {
								String summaryData = cursor
										.getString(cursor
												.getColumnIndex("object_data"));
								if (summaryData != null) {
									try {
										// The row's stored JSON is parsed and kept in
										// documentObject for the later delete reply.
										documentObject = new JSONObject(summaryData);
										// Server-stored documents are fetched through a download
										// URL request using documentId. Any other document opens
										// its documentUrl in a viewer. When that URL is blank or
										// "?#folders/root", the viewer opens the home page of the
										// storage service named by docRepoType instead.
										if ("DMS".equals(documentObject.optString("docRepoType")) ){
											// download the file from server.
											getDownloadFileById(documentId);
										} else {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											String url = "";
											if(documentObject.optString("documentUrl") != null
													&& !"".equals(documentObject.optString("documentUrl").trim())
													&& !"?#folders/root".equals(documentObject.optString("documentUrl").trim())) {
												url = documentObject.optString("documentUrl");
											} else {
												if("GOOGLE".equals(documentObject.optString("docRepoType"))) {
                                                    url = "https://drive.google.com/m#";
												} else {
												url = "https://www.dropbox.com/";
												}
											}
											intent.setData(Uri.parse(url));
											context.startActivity(intent);

										}

									} catch (JSONException e1) {
										// A malformed object_data only prints the stack trace, and
										// the dialog closes without action.
										e1.printStackTrace();
									}
								}

							} else {
								commonUtil.showConfirmation(null);
							}
						}
					}
				});
		return builder.show();
	}

	private void getDownloadFileById(long activityId) {
		// An id of 0 sends nothing. The reply, tagged "getDownloadFile", is handed to the host
		// activity's downloadFile.
		if (activityId != 0) {

			String url = "dao/document?a=getDocumentDownloadUrl";

			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("id", String.valueOf(activityId)));
			params.add(new VelvizaNameValuePair("resType", "mobileApp"));
			params.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));

			commonUtil
					.executeHttpCall(context, url, params, this, "post",
							"getDownloadFile", false);

		}
	}

	private void deleteDocumentById() {
		// Deletes the row last tapped. The reply is tagged "deleteDocumentById".
		if (documentId != 0) {

			String url = "dao/document?a=deletedmDocument";

			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("id", String.valueOf(documentId)));
			params.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));

			commonUtil.executeHttpCall(context, url, params, this, "post",
					"deleteDocumentById", false);

		}
	}
	
	/*
	 * Overridden method
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
        // Replies that arrive empty, or while the fragment is not visible, are dropped entirely,
        // including the overlay removal and the isCalled reset at the end.
        if (responseString != null && isVisible()) {
            if ("getAllDocuments".equals(fromObject)) {

                JSONObject documentResponse = new JSONObject(responseString);


                JSONArray documentArray = null;
                if(documentResponse.has("aaData")) {
                    documentArray = documentResponse.getJSONArray("aaData");
                }

                // Total from iTotalRecords, or 0 when the key is absent, which the scroll listener
                // reads as "keep loading".
                countOfRecords = documentResponse.has("iTotalRecords") ? documentResponse.getInt("iTotalRecords") : 0;

                // A new list is made on the first page or when none exists. A refresh clears the
                // existing list, and a view-more page keeps it and appends.
                if ((!isViewMore && listPosition == 0) || documentsList == null) {
                    documentsList = new ArrayList<Activities>();
                } else if (!isViewMore) {
                    documentsList.clear();
                }

                // Missing fields default to 0 or an empty string. The size goes into the
                // description and the updater's name into the created-by name.
                if (documentArray != null && documentArray.length() != 0) {
                    for (int i = 0; i < documentArray.length(); i++) {


                        Activities documents = new Activities();
                        JSONObject documentData = documentArray.getJSONObject(i);

                        documents.setActivityId(documentData
                                .has("documentId") ? documentData
                                .getLong("documentId") : 0);

                        documents.setSubject(documentData
                                .has("documentName") ? documentData
                                .getString("documentName") : "");
                        documents.setDescription(documentData
                                .has("documentSize") ? documentData
                                .getString("documentSize") : "");
                        documents.setUpdateDate(documentData
                                .has("lastUpdateDate") ? documentData
                                .getString("lastUpdateDate") : "");

                        documents
                                .setCreatedByName(documentData
                                        .has("updatedByEmployeeName") ? documentData
                                        .getString("updatedByEmployeeName")
                                        : "");
                        documents
                                .setDocRepoType(documentData
                                        .has("docRepoType") ? documentData
                                        .getString("docRepoType")
                                        : "");
                        documents
                                .setDocExtension(documentData
                                        .has("documentExtension") ? documentData
                                        .getString("documentExtension")
                                        : "");
                        documents
                                .setDocUrl(documentData
                                        .has("documentUrl") ? documentData
                                        .getString("documentUrl")
                                        : "");
                        documentsList.add(documents);

                    }
                }

                // An empty result swaps the list for the no-documents view, with its swipe refresh
                // disabled in both cases.
                if(documentsList.size() == 0) {
                    srlDocumentListNoMessage.setVisibility(View.VISIBLE);
                    srlDocumentListNoMessage.setEnabled(false);
                    lvDocumentsList.setVisibility(View.GONE);
                } else {
                    srlDocumentListNoMessage.setVisibility(View.GONE);
                    srlDocumentListNoMessage.setEnabled(false);
                    lvDocumentsList.setVisibility(View.VISIBLE);
                }

                // The first page gets a fresh adapter over documentsList. Later pages reuse the
                // shared list and only notify, and listPosition is reset to 0.
                if ((!isViewMore && listPosition == 0)) {
                    documentsListAdapter = new DocumentsListAdapter(context, R.layout.list_item_row, documentsList);
                    lvDocumentsList.setAdapter(documentsListAdapter);
                    lvDocumentsList.setSelection(listPosition);
                } else {
                    listPosition = 0;
                    if (documentsListAdapter != null)
                        documentsListAdapter.notifyDataSetChanged();
                }

            } else if ("deleteDocumentById".equals(fromObject)) {
                JSONObject deleteResponse = new JSONObject(responseString);
                String delete = "";

                if (deleteResponse.has("isDeleted")) {
                    delete = deleteResponse.getString("isDeleted");
                }
                // "yes" reloads the list, removes the local row by documentId and picks the toast
                // by documentObject's extension. No toast appears if the document's data could not be read.
                // "notexist" shows an alert whose dismissal reloads through "NotExist". "no" only
                // explains that associated documents cannot be deleted.
                if ("yes".equals(delete)) {
                    refreshList();
                    context.getContentResolver().delete(ListHelper.DOCUMENT_LIST_URI, "_id=?", new String[]{String.valueOf(documentId)});
                    if (documentObject != null) {
                        if("folder".equals(documentObject.optString("documentExtension"))) {
                            velvizaHomePage.showToast(context.getResources().getString(R.string.folder_toast) + " " + context.getString(R.string.removed_toast) + " " + context.getString(R.string.successfully) + ".");
                        } else {
                            velvizaHomePage.showToast(context.getResources().getString(R.string.document_toast) + " " + context.getString(R.string.removed_toast) + " " + context.getString(R.string.successfully) +".");
                        }
                    }
                } else if ("notexist".equals(delete)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Looks like this document has been deleted by your admin. Please contact your admin if you believe this was done in error.", 1, this, "NotExist", 0, null);
                } else if("no".equals(delete)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Associated documents cannot be deleted.", 1, null, null, 0, null);
                } else {
                    ProgressOverlay.removeProgress();
                }
                ProgressOverlay.removeProgress();
            }
            else if ("getDownloadFile".equals(fromObject)) {
                velvizaHomePage.downloadFile(responseString, context);
                ProgressOverlay.removeProgress();
            } else {
                if(documentsListAdapter != null) {
                    documentsListAdapter.notifyDataSetChanged();
                }
            }
            // Every handled reply clears the view-more guard and any progress overlay.
            isCalled = false;

            ProgressOverlay.removeProgress();
        }
	}

    /*
     * Overridden methods
     * @GApiConnection
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    /*
    * Overridden methods
    * @GApiConnection
    */
    @Override
    public void onConnectionSuspended(int i) {

    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
            // Refreshes the action bar title. On a tablet inside a parent fragment the title is
            // left to the parent.
            objectRefName = getArguments().getString("objectRefName", null);

            VelvizaHomePage velvizaHomePage = (VelvizaHomePage)getActivity();
            if(velvizaHomePage != null) {
                if(!(velvizaHomePage.isTablet() && getParentFragment() != null))
                velvizaHomePage.updateActionBarDetails(objectRefName, "Documents");
            }
			if (getArguments() != null) {
				boolean isRefresh = getArguments().getBoolean("isRefresh", false);

				// A one-shot isRefresh argument re-reads the record id and name and reloads. It is
				// cleared in the arguments so the next show does not reload again.
				if (isRefresh) {
                    objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
					objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
					getArguments().putBoolean("isRefresh", false);
					refreshList();
				}
			}
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

        // Only result code -1 is handled. The loader restarts only while the fragment is attached,
        // because getLoaderManager needs a host.
        if(resultCode == -1) {
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, this);
            }
            int responseCode = 0;
            String errorStatus = "";
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            if (resultData.containsKey("error_status")) {
                errorStatus = resultData.getString("error_status");
            }

            boolean isViewMore = resultData.getBoolean("isViewMore", false);
            // A non-empty error status or any code other than 200 counts as failure. The snackbar
            // shows only while the page is visible to the user. A failed first load (view-more
            // with count 0) sets -1, so scrolling may retry.
            if (!"".equals(errorStatus) || responseCode != 200) {
                if (getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }
                if (isViewMore && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            } else {
                // On success the count comes from the result bundle, with 0 when it is absent.
                countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
            }

            // Ends view-more mode so the scroll listener may request the next page.
            if (isViewMore) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                this.isViewMore = !("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS);
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The empty message appears only for a successful reply with no records, so errors
            // leave whatever list is shown.
            if (countOfRecords == 0 && responseCode == AppConstants.RESULT_SUCCESS) {
                srlDocumentListNoMessage.setVisibility(View.VISIBLE);
            } else {
                srlDocumentListNoMessage.setVisibility(View.GONE);
                srlDocumentsList.setEnabled(true);
            }

            // Both refresh spinners are stopped, since either layout may have started the request.
            if (srlDocumentsList != null && srlDocumentsList.isRefreshing()) {
                srlDocumentsList.setRefreshing(false);
            }
            if (srlDocumentListNoMessage != null && srlDocumentListNoMessage.isRefreshing()) {
                srlDocumentListNoMessage.setRefreshing(false);
            }

        }

	}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Must build the identifier exactly like getAllDocumentsByObjectRefId, or the loader would
        // read no rows.
        String listIdentifier = objectId + " : "+objectRefId;
        return new CursorLoader(getActivity(), ListHelper.DOCUMENT_LIST_URI, DOCUMENTS_COLUMNS, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Cached rows replace the progress view at once. An empty cache while offline shows the
        // empty message. Otherwise the view waits for onReceiveResult.
        if(data.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }
        else if(!commonUtil.isConnectingToInternet()) {
            srlDocumentListNoMessage.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so it no longer reads from a released loader.
        listAdapter.swapCursor(null);
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // The snackbar's retry repeats the last request from startNumResult in the current mode,
        // showing the footer spinner when appending.
        if(isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        getAllDocumentsByObjectRefId(startNumResult, isViewMore);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the connection snackbar so it does not stay over the next screen.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(
                getActivity(), 0,
                this, "", false);
    }

    @Override
    public void onAlertResponse(int button, String fromObj, View v) {
        // Only the positive button deletes. "refresh" and "NotExist" alerts reload the list
        // whatever button was pressed.
        if ("DeleteDocument".equals(fromObj)) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                deleteDocumentById();
            }
        } else if ("refresh".equals(fromObj) || "NotExist".equals(fromObj)){
            refreshList();
        }
    }

    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Reloads from row 0 with the current page size, without resetting staleCount or
            // endNumResult as refreshList does.
            getAllDocumentsByObjectRefId(0, false);
        }
    }


	/*
	 * DocumentsListAdapter
	 */
	private class DocumentsListAdapter extends BaseAdapter {

		Context context;
		int resourceId;
		/**
		 * Holds the fragment's list instance rather than a copy, so appends in onHttpResponse
		 * followed by notifyDataSetChanged show up here.
		 */
		List<Activities> documentsList;
		Resources activityResources;

		public DocumentsListAdapter(Context context, int resourceId,
				List<Activities> documentsList) {
			this.context = context;
			this.resourceId = resourceId;
			this.documentsList = documentsList;
			activityResources = this.context.getResources();
		}

		@Override
		public int getCount() {
			return documentsList.size();
		}

		@Override
		public Object getItem(int position) {
			return documentsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder = null;

			// New rows look up their views once and keep them in a ViewHolder tag. Recycled rows
			// reuse that tag.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(resourceId, null, false);
				viewHolder.activityTitle = (TextView) view
						.findViewById(R.id.item_top_left);
				viewHolder.activityDate = (TextView) view.findViewById(R.id.item_top_right);
				viewHolder.activitycreatedBy = (TextView) view.findViewById(R.id.item_bottom_left);
				viewHolder.activitySize = (TextView) view
						.findViewById(R.id.item_bottom_right);
				viewHolder.activityIcon = (ImageView) view.findViewById(R.id.list_left_icon);
                viewHolder.activityIcon.setVisibility(View.VISIBLE);

				view.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) view.getTag();

			Activities activity = documentsList.get(position);
			String fileExtention = "";
			
			int fileImage = R.drawable.unknown;
			
			// The icon is the drawable named after the lowercased extension. For example,
			// "Plan.DOCX" from a DMS repo becomes "doc", and from the GOOGLE repo becomes "gdoc".
			// An empty extension, or a name with no matching drawable (getIdentifier returns 0),
			// gives the unknown icon.
			if(!"".equals(activity.getDocExtension())){
				fileExtention = activity.getDocExtension().substring(
						activity.getDocExtension().lastIndexOf(".") + 1);

				if ("docx".equalsIgnoreCase(fileExtention)) {
					if ("GOOGLE".equals(activity.getDocRepoType())) {
						fileExtention = "gdoc";
					} else {
						fileExtention = "doc";
					}
				}

				fileExtention = fileExtention.toLowerCase(Locale.getDefault());

				fileImage = activityResources.getIdentifier(fileExtention,
						"drawable", getActivity().getPackageName());

				if (fileImage == 0) {
					fileImage = R.drawable.unknown;
				}
			}
			
			viewHolder.activityIcon.setImageResource(fileImage);

			viewHolder.activityTitle.setText(activity.getSubject());

			viewHolder.activityDate.setText(activity.getUpdateDate());

			viewHolder.activitycreatedBy.setText(activity.getCreatedByName());


            // The size column shows the stored size only for DMS documents. GOOGLE and DROP_BOX
            // documents show a label naming their source.
            if("DMS".equals(activity.getDocRepoType()))
                viewHolder.activitySize.setText(activity.getDescription());
			else if("GOOGLE".equals(activity.getDocRepoType())) {
			       viewHolder.activitySize.setText("From Google");
			} else if ("DROP_BOX".equals(activity.getDocRepoType())) {
                viewHolder.activitySize.setText("From Dropbox");
            }

			return view;
		}

		/*
		 * ViewHolder
		 */
		private class ViewHolder {
			TextView activityTitle;
			TextView activityDate;
			TextView activitycreatedBy;
			TextView activitySize;
			ImageView activityIcon;
		}
	}

    /**
     * Scroll listener to get the details of lastscrolled list and to set up listener to trigger launching items.
     *
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Count of rows up to and including the last visible one. totalItemCount also counts
            // the footer view.
            final int lastItem = firstVisibleItem + visibleItemCount;

            // Scrolling past staleCount, while more records exist or the total is 0, moves the
            // threshold up by 25 and refetches from the row before lastItem without view-more. For
            // example, staleCount 25, first 20, visible 10, total 60 and count 100 give lastItem
            // 30, so staleCount becomes 50 and the fetch starts at 29.
            if (lastItem != totalItemCount && lastItem > staleCount && (staleCount < countOfRecords || countOfRecords == 0)) {
                staleCount = staleCount + 25;
                // This is to call refresh the listing.
                getAllDocumentsByObjectRefId(lastItem - 1, false);
            } else if (totalItemCount > 25 && lastItem == totalItemCount
                    && (totalItemCount < countOfRecords || countOfRecords == -1)) {
                if(!isCalled) {
                    startNumResult = totalItemCount - 1;
                    staleCount = totalItemCount - 1 + 25;

                    // Offline, the spinner is hidden and a retry snackbar is shown. isCalled stays
                    // false, so scrolling again retries.
                    if (commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        pbViewMore.setVisibility(View.VISIBLE);
                        isViewMore = true;
                        getAllDocumentsByObjectRefId(startNumResult, true);
                    } else {
                        pbViewMore.setVisibility(View.GONE);
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, DocumentsList.this, "Unable to connect. Try again after enabling the network connection. ", true);
                    }
                }
            }
        }
    }
}
