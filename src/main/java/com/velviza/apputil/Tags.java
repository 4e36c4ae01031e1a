/*
 * Shows a checkable list of tags, contact categories, territories or project tasks, lets the user
 * filter it or create a new entry, and hands the chosen set back through an OnTagSelect callback.
 * A caller must run initTags before the fragment's view is built, since onCreateView and
 * loadTasksList read the callback, source list, chip container and the added and removed
 * collections that initTags stores. onCreateView reads the argument bundle and picks a mode from
 * callbackString; the OK button then merges each row's checked flag into addedList and
 * removedList. Submitting a search opens a new instance with isSearch set, and the create menu
 * item opens another with isFromTagList set. Every instance reuses the same addedList and
 * removedList objects, and server replies come back through onHttpResponse, keyed by the request
 * name.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for managing tags
 * 
 */
public class Tags extends Fragment implements OnHttpResponse, OnAlertResponse, MenuItemCompat.OnActionExpandListener {

	/**
	 * Holds chips for items already chosen; loadTasksList and the task response find a chip by id
	 * with findViewWithTag and read the DropDown stored on its text child.
	 */
	private ViewGroup flTagsContainer = null;
	private TextView noDataFound;
	private TextView tvSearchLabel;
	private EditText tagName;
	private EditText description = null;
	private LinearLayout addNewTag;
	private ListView lvTagsList;
	private Button btOk;
	private RadioButton applicationTag;
	private RadioButton globalTag;
	/**
	 * Adapter currently on lvTagsList; it is replaced each time the list is rebuilt or filtered,
	 * so its data is either tagsList itself or a filtered list of the same DropDown objects.
	 */
	private Activities tagItems;
	/**
	 * Working rows shown in the list, whose checked flags the row checkboxes change; it stays null
	 * until loadTasksList or a task response builds it.
	 */
	private List<DropDown> tagsList;
	/**
	 * Source rows given to initTags; newly created tags are appended here, and the create form
	 * checks new names against it for duplicates.
	 */
	private List<DropDown> tagsListFromConfig;
	/**
	 * Held by reference and shared with the caller and with any search or create instance, so the
	 * OK handler and the create responses change the caller's list in place.
	 */
	private List<DropDown> addedList = null;
	/**
	 * Unchecked items keyed by id; a row found here takes its checked state and type code from the
	 * stored object instead of the default.
	 */
	private Map<String, DropDown> removedList = null;
	private OnTagSelect callback;
	private Context context;
	/**
	 * Mode key: "Tags", "Tasks", "contactCategoryName" or "CustomerTerritory"; it chooses labels,
	 * length limits, the data source and which menu items show.
	 */
	private String callbackString;
	private long objectId;
	/**
	 * Read from the "Tags" argument; it sets titles and is passed on to the instances this
	 * fragment opens.
	 */
	private String actionType;
	private boolean isCreate;
	private boolean isFromActivity;
	private DefaultConstants defaultConstants;
	private MessageLogger logger;
	/**
	 * True in the instance opened by the create menu item; that instance shows the name form
	 * instead of the list and uses the create item as its submit button.
	 */
	private boolean isFromTagList = false;
	/**
	 * True in an instance opened by switchTags; rows are filtered by searchText, the search view
	 * opens expanded, and collapsing it pops this fragment.
	 */
	private boolean isSearch = false;
	/**
	 * Set when the server answers "Settings Updated"; it is passed to every onTagSelect call made
	 * afterwards.
	 */
	private boolean isSettingsUpdated = false;
	private String searchText;
	private MenuItem searchItem;
	private String searchType;
	/**
	 * url, requestType, requestObject and params describe the last request sent, so onHttpResponse
	 * can send it again as it was after a "Settings Updated" reply.
	 */
	private String url;
	private String requestType;
	private String requestObject;
	private ConnectionList params;
	/**
	 * Mode of the list that opened the create form, passed as the "actionType" argument; it
	 * decides whether submitting creates a tag or a contact category.
	 */
	private String createActionType;
	private String analyticsScreenName;
	private View view;
	private View searchHeaderDivider;
	private View separator;
	private String projectId;
	private String activityId;
	private String dependencyTaskIds;
	/**
	 * Id of a just-created item to be checked on the next list build; it is cleared after matching
	 * one row, so only the first build checks it.
	 */
	private String tagOrCategoryId = "";
	/**
	 * Pushed to the host activity's action bar by onHiddenChanged each time this fragment becomes
	 * visible.
	 */
	private String actionBarTitle = null;
	private AppCommonUtil commonUtil = null;

	/**
	 * Stores the shared collaborators; the lists and map are kept as given, so later changes on
	 * either side are seen by both.
	 */
	public void initTags(OnTagSelect callback, long objectId, String fromobject, ViewGroup fl_tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList,
			List<DropDown> tagsList) {
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		this.callback = callback;
		this.objectId = objectId;
		this.callbackString = fromobject;
		this.flTagsContainer = fl_tagsContainer;
		this.addedList = addedList;
		this.removedList = removedList;
		this.tagsListFromConfig = tagsList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// One layout holds both the list and the create form; the code below switches between them
		// by changing visibility.
		view = inflater.inflate(R.layout.tags, container, false);
		lvTagsList = (ListView) view.findViewById(R.id.common_list);
		tagName = (EditText) view.findViewById(R.id.tag_name);
		description = (EditText) view.findViewById(R.id.description);
		noDataFound = (TextView) view.findViewById(R.id.no_data);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);
		addNewTag = (LinearLayout) view.findViewById(R.id.add_new_layout);
		applicationTag = (RadioButton) view.findViewById(R.id.app_tag);
		globalTag = (RadioButton) view.findViewById(R.id.global_tag);
		btOk = (Button) view.findViewById(R.id.bt_ok);
		separator = view.findViewById(R.id.separator);
		RadioGroup tagsRadio = (RadioGroup) view.findViewById(R.id.tag_availablity);
		// The empty-state text and the create form start hidden; the mode branches below decide
		// which parts to show.
		noDataFound.setVisibility(View.GONE);
		addNewTag.setVisibility(View.GONE);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		AppCommonUtil.hideSoftKeyboard(context, view);

		// Every key is read from the arguments bundle, which switchTags and switchTagsView always
		// set; missing booleans read as false, and the optional keys fall back to the defaults
		// shown.
		actionType = getArguments().getString("Tags");
		isCreate = getArguments().getBoolean("isCreate");
		isFromActivity = getArguments().getBoolean("isFromActivity");
		isFromTagList = getArguments().containsKey("isFromTagList") ? getArguments().getBoolean("isFromTagList") : false;
		createActionType = getArguments().containsKey("actionType") ? getArguments().getString("actionType") : null;
		isSearch = getArguments().containsKey("isSearch") ? getArguments().getBoolean("isSearch") : false;
		searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : "";
		analyticsScreenName = getArguments().containsKey("analytics_screenName") ? getArguments().getString(
				"analytics_screenName") : "";
		// First choice of title from actionType; the Tasks branch and the create-form branch below
		// replace it.
		if ("contactCategoryName".equals(actionType)) {
			actionBarTitle = context.getResources().getString(R.string.select_string) + " " + context.getResources().getString(R.string.categories);
		} else if ("CustomerTerritory".equals(actionType)) {
			actionBarTitle = "Select Territory";
		} else {
			actionBarTitle = context.getResources().getString(R.string.select_string) + " " + context.getResources().getString(R.string.tags_string);
		}
		tagName.setHintTextColor(Color.RED);
		// The "##" markers wrap the subtitle. setSpanBetweenTokens greys the text between them and
		// removes the markers, so the button reads "App Tag" followed by a grey second line.
		String application = "App Tag\n##Only available in this app.##";
		if (isFromActivity) {
			application = "Collaboration Tag\n##Only available in this app.##";
		}
		applicationTag.setText(setSpanBetweenTokens(application, "##", new ForegroundColorSpan(Color.GRAY)));
		globalTag.setText(setSpanBetweenTokens("Global Tag\n##Available in all apps.##", "##", new ForegroundColorSpan(Color.GRAY)));
		// App scope is the default; createTag sends isGlobal "N" only when this button is checked.
		applicationTag.setChecked(true);

		if ("Tags".equals(callbackString)) {
			searchType = "Search tags";
			// Tag names are limited to 124 characters, and tags have no description field.
			tagName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(124) });
			description.setVisibility(View.GONE);
			loadTasksList();
			// In a search instance the full-list adapter just set by loadTasksList is replaced at
			// once by the list filtered on searchText.
			if (isSearch) {
				getTagsSearchList(callbackString);
			}
			// The selection screen is logged only here; the create form logs its own screen name
			// further down.
			if (!isFromTagList) {
				AppAnalyticsUtil.setAnalytics(analyticsScreenName+": Select Tag");
			}
		} else if ("Tasks".equals(callbackString)) {
			actionBarTitle = context.getResources().getString(R.string.select_string) + " " + context.getResources().getString(R.string.task_string);
			searchType = "Search task";
			tagName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(124) });
			description.setVisibility(View.GONE);
			// Task rows do not come from tagsListFromConfig; they are fetched from the server,
			// first with the searchText argument, which is empty unless one was passed.
			projectId = getArguments().getString("projectId");
			activityId = getArguments().getString("activityId");
			dependencyTaskIds = getArguments().getString("dependencyTaskIds");
			getAllProjectTasksBySearchText(searchText, projectId, dependencyTaskIds, activityId);
			AppAnalyticsUtil.setAnalytics(analyticsScreenName+": Select Dependencies");
		} else if ("contactCategoryName".equals(callbackString)) {
			searchType = "Search categories";
			// Categories allow a 50-character name and a 250-character description, and they hide
			// the app or global scope radios, which apply only to tags.
			tagName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			description.setFilters(new InputFilter[] { new InputFilter.LengthFilter(250) });
			tagsRadio.setVisibility(View.GONE);
			loadTasksList();
			if (isSearch) {
				getTagsSearchList(callbackString);
			}
			if (!isFromTagList) {
				AppAnalyticsUtil.setAnalytics(analyticsScreenName+": Select Category");
			}
		} else if ("CustomerTerritory".equals(callbackString)) {
			// Territories show no scope radios and no search label; onCreateOptionsMenu also hides
			// the search item for this mode.
			tagsRadio.setVisibility(View.GONE);
			tvSearchLabel.setVisibility(View.GONE);
			loadTasksList();
		}
		// The create form sets the name limit to 124 for every mode, replacing any limit set
		// above, and shows the description field only for categories.
		if (isFromTagList) {
			tagName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(124) });
			if ("contactCategoryName".equals(actionType)) {
				description.setVisibility(View.VISIBLE);
				actionBarTitle = context.getResources().getString(R.string.new_string) + " " + context.getResources().getString(R.string.category_string);
			} else {
				description.setVisibility(View.GONE);
				actionBarTitle = context.getResources().getString(R.string.new_tag);
			}
			// Pushes the title chosen for the form to the action bar now, since onHiddenChanged is
			// not called for a fragment that is added already visible.
			onHiddenChanged(false);
			noDataFound.setVisibility(View.GONE);
			// The list is hidden and the form shown; OK is hidden because the form is submitted
			// through the create menu item.
			lvTagsList.setVisibility(View.INVISIBLE);
			addNewTag.setVisibility(View.VISIBLE);
			AppCommonUtil.setFocusToField(tagName);
			btOk.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			if ("Tags".equals(callbackString)) {
				AppAnalyticsUtil.setAnalytics(analyticsScreenName+": Create Tag");
			} else {
				AppAnalyticsUtil.setAnalytics(analyticsScreenName+": Create Category");
			}
		}

		// Merges the rows' checked flags into addedList and removedList, reports the result, and
		// leaves the screen.
		btOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Indexes the current addedList by id so each row can be matched to its
				// already-added object.
				Map<String, DropDown> addedMap = new HashMap<String, DropDown>();
				for (int addedIndex = 0; addedIndex < addedList.size(); addedIndex++) {
					DropDown tag = addedList.get(addedIndex);
					String tagId = tag.getId();
					addedMap.put(tagId, tag);
				}
				// Three cases per row. Checked and not yet added: it is appended, using the object
				// in removedList if one exists. Unchecked and not in removedList but added: it
				// moves from addedList to removedList. Checked and already added: the row replaces
				// the old object at the same index. For example, addedList [A] with row A
				// unchecked and row B checked ends as addedList [B] and removedList {A}.
				for (int tagsIdex = 0; tagsIdex < tagsList.size(); tagsIdex++) {
					DropDown tag = tagsList.get(tagsIdex);
					String tagId = tag.getId();
					if (tag.isChecked() && !addedMap.containsKey(tagId)) {
						if (removedList != null && removedList.containsKey(tagId)) {
							tag = removedList.get(tagId);
							tag.setChecked(true);
							removedList.remove(tagId);
						}
						addedList.add(tag);
					} else if (!tag.isChecked() && !removedList.containsKey(tagId)) {
						if (addedMap.containsKey(tagId)) {
							tag = addedMap.get(tagId);
							tag.setChecked(false);
							addedList.remove(tag);
							removedList.put(tagId, tag);
						}
					} else if (tag.isChecked() && addedMap.containsKey(tagId)) {
						// Replacing at the same index keeps the order of the chosen items while
						// swapping in the row object that holds the current state.
						int position = addedList.indexOf(addedMap.get(tagId));
						addedList.remove(addedMap.get(tagId));
						addedList.add(position, tag);
					}
				}
				// The callback gets the same list and map objects that were just changed in place.
				callback.onTagSelect(addedList, removedList, callbackString, isSettingsUpdated);

				// On a search instance, collapsing runs onMenuItemActionCollapse, which asks for
				// its own back-stack pop before the pop below.
				if (searchItem != null && searchItem.isActionViewExpanded()) {
					searchItem.collapseActionView();
				}
				getFragmentManager().popBackStack();
			}
		});
		// Pushes the title for the list modes; the create-form branch above has already done so.
		onHiddenChanged(false);

		return view;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// setHasOptionsMenu makes the host call onCreateOptionsMenu for this fragment.
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Posts the task search; the reply is handled in onHttpResponse under
	 * "getAllProjectTasksBySearchText", and the stored fields let it be sent again.
	 */
	private void getAllProjectTasksBySearchText(String searchText, String projectId, String dependencyTaskIds, String activityId) {
		url = "dao/v5/projects?a=getAllProjectTasksBySearchText";
		requestType = "post";
		requestObject = "getAllProjectTasksBySearchText";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("searchText", searchText));
		params.add(new VelvizaNameValuePair("projectId", projectId));
		params.add(new VelvizaNameValuePair("activityId", activityId));
		params.add(new VelvizaNameValuePair("dependencyTaskIds", dependencyTaskIds));
		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	/**
	 * Hides the create form and shows either the list with OK or the "No tags found." text; it
	 * does nothing until onCreateView has set addNewTag.
	 */
	public void setTagCreateVisibility() {
		if (addNewTag != null) {
			addNewTag.setVisibility(View.GONE);
			if (lvTagsList.getCount() > 0) {
				btOk.setVisibility(View.VISIBLE);
				separator.setVisibility(View.VISIBLE);
				lvTagsList.setVisibility(View.VISIBLE);
			} else if (tagsList != null) {
				noDataFound.setVisibility(View.VISIBLE);
				noDataFound.setText("No tags found.");
				btOk.setVisibility(View.GONE);
				separator.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Filters tagsList by searchText as a case-insensitive substring in the default locale; "ur"
	 * keeps "Urgent" and "Future", and an empty searchText keeps every row.
	 */
	private void getTagsSearchList(String callBackString) {
		tvSearchLabel.setVisibility(View.VISIBLE);
		searchHeaderDivider.setVisibility(View.VISIBLE);
		if ("Tags".equals(callBackString)) {
			tvSearchLabel.setText(context.getResources().getString(R.string.tags_string) + " " + context.getResources().getString(R.string.search_results));
		} else if ("CustomerTerritory".equals(callBackString)) {
			tvSearchLabel.setVisibility(View.GONE);
		} else {
			tvSearchLabel.setText(context.getResources().getString(R.string.categories) + " " + context.getResources().getString(R.string.search_results));
		}
		// The filtered list holds the same DropDown objects as tagsList, so checking a row in the
		// results changes the tagsList row that the OK handler reads.
		List<DropDown> searchList = new ArrayList<DropDown>();
		for (int tagsIndex = 0; tagsIndex < tagsList.size(); tagsIndex++) {
			DropDown tagsData = tagsList.get(tagsIndex);
			String tagData = tagsData.getName().toLowerCase(Locale.getDefault());
			if (tagData.toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault()))) {
				searchList.add(tagsData);
				noDataFound.setVisibility(View.GONE);
				btOk.setVisibility(View.VISIBLE);
				separator.setVisibility(View.VISIBLE);
			}
		}
		tagItems = new Activities(context, R.layout.tags_items, searchList);
		lvTagsList.setAdapter(tagItems);
		// The count is checked after the adapter is set, so no match shows the empty message and
		// hides OK.
		if (lvTagsList.getCount() == 0) {
			noDataFound.setVisibility(View.VISIBLE);
			if ("Tags".equals(callBackString)) {
				noDataFound.setText("No tags found.");
			} else {
				noDataFound.setText("No categories found.");
			}
			btOk.setVisibility(View.GONE);
			separator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies each style to the text between the first two copies of token and then removes both
	 * copies. For "A##b##" with "##", start is 3 and end is 4; after the deletions the result is
	 * "Ab" with "b" styled.
	 */
	public static CharSequence setSpanBetweenTokens(CharSequence wallMessage, String token, CharacterStyle... charStyles) {
		// Start and end refer to the points where the span will apply
		int tokenLength = token.length();
		// start is indexOf plus the token length, so for a non-empty token it is never -1; a
		// missing or unpaired token shows up as end being -1.
		int start = wallMessage.toString().indexOf(token) + tokenLength;
		int end = wallMessage.toString().indexOf(token, start);

		// With no token pair the text comes back unchanged and unstyled.
		if (start > -1 && end > -1) {
			// Copy the spannable string to a mutable spannable string
			SpannableStringBuilder ssb = new SpannableStringBuilder(wallMessage);
			for (CharacterStyle c : charStyles) {
				ssb.setSpan(c, start, end, 0);
			}

			// Delete the tokens before and after the span
			ssb.delete(end, end + tokenLength);
			// The later token is deleted first so that start still points to the earlier token;
			// the span moves left with the text.
			ssb.delete(start - tokenLength, start);

			wallMessage = ssb;
		}
		return wallMessage;
	}

	/**
	 * Builds tagsList as new DropDown copies of tagsListFromConfig. The checked state is taken, in
	 * order of priority, from a chip in flTagsContainer, then from removedList, then from
	 * tagOrCategoryId. Otherwise the row is unchecked. A search instance instead keeps the checked
	 * state of each row it was given.
	 */
	private void loadTasksList() {
		tagsList = new ArrayList<DropDown>();
		// Empty or missing source data shows a mode-specific empty message and hides OK and the
		// separator.
		if (tagsListFromConfig == null || tagsListFromConfig.size() == 0) {
			noDataFound.setVisibility(View.VISIBLE);
			btOk.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			if ("Tags".equals(callbackString)) {
				noDataFound.setText("No tags found.");
			} else if ("CustomerTerritory".equals(callbackString)) {
				noDataFound.setText("No territories found.");
			} else {
				noDataFound.setText("No categories found.");
			}
		} else {
			btOk.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
			noDataFound.setVisibility(View.GONE);
		}
		if (tagsListFromConfig != null) {
			for (int tagindex = 0; tagindex < tagsListFromConfig.size(); tagindex++) {
				DropDown dropDownObject = tagsListFromConfig.get(tagindex);
				String id = dropDownObject.getId();
				// A chip in the container means the item is already chosen, so its state takes
				// priority over everything else.
				View tag = flTagsContainer.findViewWithTag(id);
				DropDown tagsClass = new DropDown();
				if (tag != null) {
					View tagView = tag.findViewById(R.id.text);
					DropDown tagObject = (DropDown) tagView.getTag();
					tagsClass.setChecked(tagObject.isChecked());
					tagsClass.setTypeCode(tagObject.getTypeCode());
					tagsClass.setId(tagObject.getId());
					tagsClass.setName(dropDownObject.getName());
				} else {
					if (removedList.containsKey(id)) {
						DropDown tagObject = removedList.get(id);
						tagsClass.setChecked(tagObject.isChecked());
						tagsClass.setTypeCode(tagObject.getTypeCode());
						tagsClass.setId(tagObject.getId());
						tagsClass.setName(dropDownObject.getName());
					} else {
						// A match uses up tagOrCategoryId, so a just-created item is checked only
						// once.
						if(this.tagOrCategoryId.equals(id)){
							tagsClass.setChecked(true);
							this.tagOrCategoryId = "";
						} else {
							tagsClass.setChecked(false);
						}
						tagsClass.setId(id);
						tagsClass.setName(dropDownObject.getName());
						tagsClass.setTypeCode("");
					}
				}
				// A search instance is given the parent's working rows as its source, so it keeps
				// their current checks instead of working them out again.
				if (isSearch) {
					tagsClass.setChecked(dropDownObject.isChecked());
				}
				tagsList.add(tagsClass);
			}
			// The adapter wraps tagsList itself, so checkbox clicks change the rows that the OK
			// handler reads.
			tagItems = new Activities(context, R.layout.tags_items, tagsList);
			lvTagsList.setAdapter(tagItems);
			lvTagsList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds each DropDown to a row with a label and a checkbox; the checkbox's tag points to its
	 * DropDown, so a click writes the new state back into the list's object.
	 */
	public class Activities extends ArrayAdapter<DropDown> {

		Context context;
		List<DropDown> tagsData;

		public Activities(Context context, int resource, List<DropDown> tagsData) {
			super(context, resource, tagsData);
			this.context = context;
			this.tagsData = tagsData;

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// The holder and click listener are created once per inflated row; because the
			// listener reads the DropDown from the checkbox tag at click time, recycled rows still
			// update the right item.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tags_items, parent, false);
				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.tags_text);
				holder.name = (CheckBox) convertView.findViewById(R.id.tags_check);
				convertView.setTag(holder);

				holder.name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Briefly block repeated clicks on the checkbox
						v.setClickable(false);
						// The checkbox stops taking clicks and becomes clickable again 100 ms
						// later.
						v.postDelayed(new Runnable() {

							@Override
							public void run() {
								v.setClickable(true);
							}
						}, 100);
						CheckBox cb = (CheckBox) v;
						DropDown tag = (DropDown) cb.getTag();
						// Copies the new state into the model; setChecked while binding does not
						// fire this OnClickListener, so rebinding never changes the model.
						tag.setChecked(cb.isChecked());

					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DropDown tag = tagsData.get(position);
			holder.code.setText(tag.getName());
			// The checked state is set before the tag so a reused row shows its new item's state
			// and not the previous one's.
			holder.name.setChecked(tag.isChecked());
			holder.name.setTag(tag);

			return convertView;

		}

		/**
		 * Caches the row's label (code) and checkbox (name) so getView does not look them up again
		 * for recycled rows.
		 */
		public class ViewHolder {
			TextView code;
			CheckBox name;
		}

	}

	/**
	 * Sends the create-tag request; isGlobal is "N" only for "App Tag" and "Y" for any other
	 * value, including null when neither radio is checked.
	 */
	private void createTag(String name, String tagType) {
		requestType = "get";
		requestObject = "createTags";
		url = "dao/v5/appsettings?a=addOrUpdateTag";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		if ("App Tag".equals(tagType)) {
			params.add(new VelvizaNameValuePair("isGlobal", "N"));
		} else {
			params.add(new VelvizaNameValuePair("isGlobal", "Y"));
		}
		params.add(new VelvizaNameValuePair("labelName", name));
		params.add(new VelvizaNameValuePair("labelId", ""));
		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);

	}

	/**
	 * Sends the new category as one JSON string parameter; JSONObject.put can throw JSONException,
	 * which the create handler catches.
	 */
	private void createContactCategory(String name, String description) throws JSONException {
		url = "dao/v6/contacts?a=createContactCategory";
		requestType = "post";
		requestObject = "createContactCategory";
		JSONObject categoryData = new JSONObject();
		categoryData.put("categoryName", name);
		categoryData.put("description", description);
		categoryData.put("isEnabled", "Y");
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("categoryData", categoryData.toString()));
		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Filter and advanced-search items are always hidden; which search and create items show
		// depends on the mode.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activities_menu, menu);
		searchItem = menu.findItem(R.id.action_search);
		MenuItem createItem = menu.findItem(R.id.action_create);
		MenuItem advncedSearchItem = menu.findItem(R.id.action_advanced_search);
		MenuItem filterItem = menu.findItem(R.id.action_filter);
		filterItem.setVisible(false);
		advncedSearchItem.setVisible(false);
		createItem.setVisible(true);
		if (isSearch) {
			createItem.setVisible(false);
		}
		// On the create form, search is hidden and the create item becomes an always-shown text
		// button with no icon, used to submit the form.
		if (isFromTagList) {
			searchItem.collapseActionView();
			searchItem.setVisible(false);
			createItem.setTitle(getResources().getString(R.string.create_string));
			createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			createItem.setIcon(0);
		} else {
			searchItem.setVisible(true);
			if ("CustomerTerritory".equals(callbackString)) {
				searchItem.setVisible(false);
			}
			if ("Tasks".equals(callbackString)) {
				createItem.setVisible(false);
			} else if (!isSearch) {
				createItem.setVisible(true);
			}
			// This last assignment decides for the list modes: create shows only when isCreate is
			// set and this is not a search instance.
			if (isCreate && !isSearch) {
				createItem.setVisible(true);
			} else {
				createItem.setVisible(false);
			}

			searchItem.setTitle(searchType);
			// The existing action view is reused, given a hint, and registered for expand and
			// collapse events.
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setQueryHint(context.getResources().getString(R.string.search));
			MenuItemCompat.setOnActionExpandListener(searchItem, this);
			MenuItemCompat.setActionView(searchItem, searchView);
			
			// A search instance opens with the search box expanded and filled with searchText,
			// without focus or keyboard.
			if (isSearch) {
				searchView.setIconified(false);
				searchItem.expandActionView();
				searchView.setQuery(searchText, false);
				searchView.clearFocus();
				AppCommonUtil.hideSoftKeyboard(context, searchView);
			}
			// In a list instance, submitting opens a search instance through switchTags; in a
			// search instance, tags and categories are filtered in place and tasks are fetched
			// again from the server.
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					searchText = query.trim();
					if (isSearch) {
						if ("Tags".equals(callbackString) && "Search tags".equals(searchType) || "contactCategoryName".equals(callbackString)
								&& "Search categories".equals(searchType)) {
							if (tagsList != null) {
								// An empty query brings back the full tagsList rather than
								// filtering.
								if ("".equals(query.trim())) {
									tagItems = new Activities(context, R.layout.tags_items, tagsList);
									lvTagsList.setAdapter(tagItems);
									if (lvTagsList.getCount() > 0) {
										noDataFound.setVisibility(View.GONE);
										btOk.setVisibility(View.VISIBLE);
										separator.setVisibility(View.VISIBLE);
										lvTagsList.setVisibility(View.VISIBLE);
									} else {
										noDataFound.setVisibility(View.VISIBLE);
										noDataFound.setText("No tags found.");
										btOk.setVisibility(View.GONE);
										separator.setVisibility(View.GONE);
									}
								} else {
									getTagsSearchList(callbackString);
								}
							}
						} else if ("Tasks".equals(callbackString) && "Search task".equals(searchType)) {
							getAllProjectTasksBySearchText(query.trim(), projectId, dependencyTaskIds, activityId);
						}
					} else {
						switchTags(query.trim(), callbackString);
					}
					// Returning false leaves the SearchView to do its default handling of the
					// submit.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Closing search first means that, on a search instance, onMenuItemActionCollapse pops it
		// before the item is handled.
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		// Creating needs the user data to show either a super-user flag of "true" or the
		// "SYS_ADMIN" role; anyone else gets a warning and nothing else happens.
		case R.id.action_create:
			boolean isSystemAdmin;
			List<String> userRoles = defaultConstants.getUserData().getUserRoles();
			if (userRoles != null) {
				isSystemAdmin = userRoles.contains("SYS_ADMIN");
			} else {
				isSystemAdmin = false;
			}
			if (!"true".equals(defaultConstants.getUserData().getIsSuperUser()) && !isSystemAdmin) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Warning", "Sorry, You do not have access to perform this action.", 1, this, "addNewConfigSetting", 0, null);
				break;
			}
			// On the create form, the create item submits the typed name; on a list, it opens the
			// form through switchTagsView.
			if (isFromTagList) {
				String name = tagName.getText().toString().trim();
				String tagType = null;
				if (applicationTag.isChecked()) {
					tagType = "App Tag";
				} else if (globalTag.isChecked()) {
					// createTag sends isGlobal "Y" for anything other than "App Tag", so this
					// value and a null both mean global scope.
					tagType = "Global";
				}
				if (!"".equals(name)) {
					if ("Tags".equals(createActionType)) {
						// A name already in tagsListFromConfig, as AppUtil.isObjectExists judges,
						// stops the request and focuses the name field through onAlertResponse.
						boolean isTagExists = AppUtil.isObjectExists(tagsListFromConfig, name);
						if (!isTagExists) {
							createTag(name, tagType);
						} else {
							AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
							alert.alertDialogBuilder(context, "Error", "The tag name already exists.", 1, this, "MandatoryCheck", 0, tagName);
						}

					} else if ("contactCategoryName".equals(createActionType)) {
						try {
							boolean isCategoryExists = AppUtil.isObjectExists(tagsListFromConfig, name);
							if (!isCategoryExists) {
								createContactCategory(name, description.getText().toString().trim());
							} else {
								AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
								alert.alertDialogBuilder(context, "Error", "Contact category already exists, please choose some other.", 1, this, "MandatoryCheck", 0,
										tagName);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					if ("Tags".equals(createActionType)) {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Alert", "Please enter tag name.", 1, this, "MandatoryCheck", 0, tagName);
					} else {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Alert", "Please enter contact category name.", 1, this, "MandatoryCheck", 0, tagName);
					}
				}
			} else {
				switchTagsView(true);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens a search instance that shares the callback, container, addedList and removedList, and
	 * takes this instance's working rows as its source so their checks carry over.
	 */
	private void switchTags(String searchText, String fromobject) {
		Tags tags = new Tags();
		tags.initTags(callback, objectId, fromobject, flTagsContainer, addedList, removedList, tagsList);
		Bundle bundle = new Bundle();
		bundle.putString("Tags", actionType);
		bundle.putString("actionType", createActionType);
		bundle.putString("analytics_screenName", analyticsScreenName);
		bundle.putString("projectId", projectId);
		bundle.putString("activityId", activityId);
		bundle.putString("dependencyTaskIds", dependencyTaskIds);
		bundle.putBoolean("isCreate", isCreate);
		bundle.putBoolean("isFromActivity", isFromActivity);
		bundle.putBoolean("isFromTagList", isFromTagList);
		bundle.putString("searchType", searchType);
		bundle.putBoolean("isSearch", true);
		bundle.putString("searchText", searchText);
		tags.setArguments(bundle);

		// The search instance is shown only when the host is one of the two activity types that
		// provide switchFragment.
		Activity activity = getActivity();
		if (activity != null && activity instanceof VelvizaHomePage) {
			((VelvizaHomePage) activity).switchFragment(tags, "tagsSearch");
		} else if (activity != null && activity instanceof CommonActivities) {
			((CommonActivities) activity).switchFragment(tags, "tagsSearch");
		}

	}

	/**
	 * Hides this list and adds a create-form instance on top under the "createTag" back-stack
	 * name; it gets the original source rows, and callbackString becomes its createActionType.
	 */
	private void switchTagsView(boolean isFromTagsList) {

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.hide(this);
		Bundle bundle = new Bundle();

		bundle.putString("Tags", actionType);
		bundle.putBoolean("isCreate", isCreate);
		bundle.putBoolean("isFromActivity", isFromActivity);
		bundle.putBoolean("isFromTagList", true);
		bundle.putString("actionType", callbackString);
		bundle.putString("analytics_screenName", analyticsScreenName);

		Tags tagsList = new Tags();
		tagsList.initTags(callback, objectId, callbackString, flTagsContainer, addedList, removedList, tagsListFromConfig);
		tagsList.setArguments(bundle);
		fragmentTransaction.add(R.id.fl_right_container, tagsList, "createTag").addToBackStack("createTag");
		fragmentTransaction.commit();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			Activity activity = getActivity();
			if (activity != null) {
				if (activity instanceof VelvizaHomePage) {
					((VelvizaHomePage) activity).updateActionBarDetails(actionBarTitle, null);
				} else if (activity instanceof CommonActivities) {
					((CommonActivities) activity).updateActionBarDetails(actionBarTitle, null);
				}

			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velviza.apputil.OnHttpResponse#onHttpResponse(java.lang.String, java.lang.String)
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		/**
		 * checking whether any new settings (object configurations/config settings)
		 * have updated or not.
		 */
		if ("Settings Updated".equals(responseString) && isVisible()) {
			isSettingsUpdated = true;
			commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false);
		} else {
			// Replies are dropped while the fragment is not visible; only IllegalArgumentException
			// is caught here, so JSONException from parsing passes to the caller.
			if (responseString != null && isVisible()) {
				try {
					if (fromObject.endsWith("createTags")) {
						JSONObject responseJson = new JSONObject(responseString);
						JSONObject label = responseJson.optJSONObject("label");

						// With no "label" object in the reply nothing changes; otherwise five
						// update counters on DefaultConstants each go up by one.
						if (label != null) {
							defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
							defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
							defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
							defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);
							defaultConstants.setNumOfCaseConfigUpdated(defaultConstants.getNumOfCaseConfigUpdated() + 1);

							addNewTag.setVisibility(View.GONE);
							separator.setVisibility(View.VISIBLE);
							tagName.setText("");
							noDataFound.setVisibility(View.GONE);
							DropDown tagsClass = new DropDown();
							String id = label.optString("labelId");
							tagsClass.setChecked(true);
							tagsClass.setId(id);
							tagsClass.setName(label.optString("labelName"));
							// The new tag is checked, added to the source and to addedList, and
							// put at the top of tagsList when that list exists.
							tagsListFromConfig.add(tagsClass);
							addedList.add(tagsClass);
							if (tagsList != null) {
								tagsList.add(0, tagsClass);
								btOk.setVisibility(View.VISIBLE);
								ProgressOverlay.removeProgress();
							} else {
								// Without a built list, the new id is saved so that loadTasksList
								// checks the matching row.
								this.tagOrCategoryId = id;
								loadTasksList();
							}
							// After reporting the new selection, two back-stack pops are
							// requested, the first removing the "createTag" entry that
							// switchTagsView added.
							callback.onTagSelect(addedList, removedList, callbackString, isSettingsUpdated);
							commonUtil.showToast("Tag " + getString(R.string.created) + " " + getString(R.string.successfully) + ".");
							applicationTag.setChecked(true);
							ProgressOverlay.removeProgress();
							getFragmentManager().popBackStack();
							getFragmentManager().popBackStack();
						}
					} else if ("getAllProjectTasksBySearchText".equals(fromObject)) {
						// Task rows use the same checked-state order as loadTasksList (chip, then
						// removedList, then tagOrCategoryId), take their names from "subject", and
						// never use the isSearch override.
						JSONArray tasks = new JSONArray(responseString);
						tagsList = new ArrayList<DropDown>();
						if (tasks.length() == 0) {
							noDataFound.setVisibility(View.VISIBLE);
							btOk.setVisibility(View.GONE);
							separator.setVisibility(View.GONE);
							noDataFound.setText("No tasks found.");
						} else {
							btOk.setVisibility(View.VISIBLE);
							separator.setVisibility(View.VISIBLE);
							noDataFound.setVisibility(View.GONE);
						}
						for (int i = 0; i < tasks.length(); i++) {
							JSONObject taskData = tasks.getJSONObject(i);
							String id = taskData.getString("id");
							View tag = flTagsContainer.findViewWithTag(id);
							DropDown tagsClass = new DropDown();
							if (tag != null) {
								View tagView = tag.findViewById(R.id.text);
								DropDown tagObject = (DropDown) tagView.getTag();
								tagsClass.setChecked(tagObject.isChecked());
								tagsClass.setTypeCode(tagObject.getTypeCode());
								tagsClass.setId(tagObject.getId());
								tagsClass.setName(taskData.getString("subject"));
							} else {
								if (removedList.containsKey(id)) {
									DropDown tagObject = removedList.get(id);
									tagsClass.setChecked(tagObject.isChecked());
									tagsClass.setTypeCode(tagObject.getTypeCode());
									tagsClass.setId(tagObject.getId());
									tagsClass.setName(taskData.getString("subject"));
								} else {
									if(this.tagOrCategoryId.equals(id)){
										tagsClass.setChecked(true);
										this.tagOrCategoryId = "";
									} else {
										tagsClass.setChecked(false);
									}
									tagsClass.setId(id);
									tagsClass.setName(taskData.getString("subject"));
									tagsClass.setTypeCode("");
								}
							}
							tagsList.add(tagsClass);
						}
						tagItems = new Activities(context, R.layout.tags_items, tagsList);
						lvTagsList.setAdapter(tagItems);
						lvTagsList.setVisibility(View.VISIBLE);
						ProgressOverlay.removeProgress();
					} else if ("createContactCategory".equals(fromObject)) {
						JSONObject responseJson = new JSONObject(responseString);
						JSONObject contactCategory = responseJson.optJSONObject("contactCategory");
						if (contactCategory != null) {
							defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
							addNewTag.setVisibility(View.GONE);
							separator.setVisibility(View.VISIBLE);
							tagName.setText("");
							description.setText("");
							addNewTag.setVisibility(View.GONE);
							commonUtil.showToast("Contact category " + getString(R.string.created) + " " + getString(R.string.successfully) + ".");
							noDataFound.setVisibility(View.GONE);
							DropDown tagsClass = new DropDown();
							String id = contactCategory.getString("categoryId");
							String isEnabled = contactCategory.optString("isEnabled");
							tagsClass.setChecked(true);
							tagsClass.setId(id);
							// "&lt" in the returned name is replaced with "<" before it is shown.
							tagsClass.setName(AppCommonUtil.replaceAllCharacters(contactCategory.getString("categoryName"), "&lt", "<"));
							// isEnabled other than "Y", or missing, marks the category as
							// disabled.
							tagsClass.setEnabled("Y".equals(isEnabled));
							addedList.add(tagsClass);
							ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
							if(contactConstants != null) {
								contactConstants.getCategoriesEnabled().add(tagsClass);
								contactConstants.setCategoryAdded(true);
							}
							if (tagsList != null) {
								tagsList.add(0, tagsClass);
								btOk.setVisibility(View.VISIBLE);
								ProgressOverlay.removeProgress();
							} else {
								this.tagOrCategoryId = id;
							}
							// Refreshes the current adapter so that a row added at the top of
							// tagsList shows up.
							if(tagItems != null) {
								tagItems.notifyDataSetChanged();
							}
							callback.onTagSelect(addedList, removedList, callbackString, isSettingsUpdated);
							ProgressOverlay.removeProgress();
							getFragmentManager().popBackStack();
							getFragmentManager().popBackStack();
						}
						ProgressOverlay.removeProgress();
					}
				} catch (IllegalArgumentException e) {
					logger.log("Tags", "onHttpResponse", e.getMessage());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velviza.apputil.OnAlertResponse#onAlertResponse(int, java.lang.String, android.view.View)
	 */
	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		// After a validation alert, focus goes back to the field given to the alert.
		if ("MandatoryCheck".equals(fromObj)) {
			AppCommonUtil.setFocusToField(view);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the fragment is paused.
		AppCommonUtil.hideSoftKeyboard(context, view);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.MenuItemCompat.OnActionExpandListener#onMenuItemActionCollapse(android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		// Closing the search box in a search instance pops it; list instances stay put.
		if (isSearch) {
			getFragmentManager().popBackStack();
		}
		// Returning true lets the collapse go ahead.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.MenuItemCompat.OnActionExpandListener#onMenuItemActionExpand(android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem arg0) {
		// Returning true lets the search box expand.
		return true;
	}

}
