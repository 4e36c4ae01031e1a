/*
 * Builds a tabbed work queue with one list tab for each supported app the user has, once the app
 * list comes back from the API service. onCreateView takes the host activity as both context and
 * home page. onViewCreated binds the pager and tab strip, updates the action bar through
 * onHiddenChanged(false), then starts the request with this fragment as the callback.
 * onHttpResponse parses the JSON array, filters and de-duplicates object ids, and creates an
 * ObjectList fragment with an argument bundle for each id. It then gives the fragments to a pager
 * adapter, or shows the no-data text if none remain. fragmentList is shared with onHiddenChanged,
 * which passes refresh flags to the tab on screen.
 */
package com.velviza.myworkqueue;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apiservicelayer.MyWorkQueueAPIService;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectList;
import com.velviza.customviews.SlidingTabLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * <p>
 * This class handles the MyWorkQueue page which fetches the apps of the user and shows a list tab for each of them.
 * </p>
 */
public class MyWorkQueue extends Fragment implements OnHttpResponse {

	private ViewPager mViewPager;
	private Context context;
	/**
	 * A new list is assigned on each getAllAppsByUser response, in page order. The adapter and
	 * onHiddenChanged both index into it by pager position.
	 */
	private List<Fragment> fragmentList;
	private AppCommonUtil commonUtil;
	private VelvizaHomePage velvizaHomePage;
	private SlidingTabLayout stlTabView;
	private TextView tvNoDataFound;
	private LinearLayout llTabListContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activities_myworkqueue_list, container,
				false);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// The host activity must be a VelvizaHomePage, or this cast throws ClassCastException.
		velvizaHomePage = (VelvizaHomePage) context;
		AppAnalyticsUtil.setAnalytics(getResources().getString(R.string.homepage)+": "+
				getResources().getString(R.string.my_work_queue));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		llTabListContainer = (LinearLayout) view.findViewById(R.id.ll_tab_list_container);
		tvNoDataFound = (TextView) view.findViewById(R.id.no_data_found);
		stlTabView =  (SlidingTabLayout)view.findViewById(R.id.stl_tabs);
		// Each tab uses the tab_indicator layout, with android.R.id.text1 as the view that shows
		// the page title.
		stlTabView.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		Resources res=getResources();
		stlTabView.setSelectedIndicatorColors(res.getColor(android.R.color.white));
		stlTabView.setDistributeEvenly(true);
		// Called directly so the action bar title and options menu are set on first display, not
		// only on a later hidden-state change. velvizaHomePage is already set in onCreateView, so
		// the update runs.
		onHiddenChanged(false);
		MyWorkQueueAPIService myWorkQueueAPIService = new MyWorkQueueAPIService();
        // The result comes back through onHttpResponse with fromObject "getAllAppsByUser".
        myWorkQueueAPIService.getAllAppByUsers(context, this);

	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
		// isVisible() is false while the fragment is hidden or not added. A response that arrives
		// then builds no tabs and skips removeProgress below.
		if(responseString != null && this.isVisible()){
			if("getAllAppsByUser".equals(fromObject)) {
				fragmentList = new ArrayList<Fragment>();
				List<String> fragmentNamesList = new ArrayList<String>();
				JSONArray json = new JSONArray(responseString);
				// Records ids already turned into tabs. Its size later decides between tabs and
				// the no-data view, and sets the pager's offscreen limit.
				List<Long> objectsAdded = new ArrayList<Long>();
				for(int index = 0; index < json.length(); index++){
					JSONObject jsons = json.getJSONObject(index);
					// optLong yields 0 when the key is missing or not numeric, so such an entry
					// gets a tab only if 0 is an implemented object.
					long objectId = jsons.optLong("objectId");
					// Duplicates collapse: a response with ids [A, A, B], both implemented, gives
					// two tabs, A then B.
					if (commonUtil.implementedObjects.contains(objectId)
							&& !objectsAdded.contains(objectId)) {

						// These three objects never get a tab, even when implemented. They are
						// also not recorded in objectsAdded.
						if (objectId == AppConstants.OBJECT_EXPENSE_REPORT
								|| objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_CASES) {
							continue;
						}
						AppUtil util = new AppUtil(context);
						int noDataIcon = util.getNoDataIcon(objectId);
						String objectRefIdKey = AppUtil.getObjectRefIdKey(objectId, null);
						String txObjectName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
						// A missing name gives an empty tab title and the message "No  found.".
						if(txObjectName == null){
							txObjectName = "";
						}
						Bundle bundle = new Bundle();
						bundle.putBoolean("isFromMyWorkQueue", true);
						StringBuilder txIdentifier = new StringBuilder();
						txIdentifier.append("MyWorkQueue").append(" : ").append(txObjectName);
						bundle.putString("listIdentifierId", txIdentifier.toString());
						// The object id is narrowed to int, so an id above Integer.MAX_VALUE would
						// wrap to a different loader id.
						bundle.putInt("loaderId", (int) objectId);
						bundle.putString("noDataMessage", "No " + txObjectName.toLowerCase(Locale.getDefault()) + " found.");
						bundle.putInt("noDataIcon", noDataIcon);
						bundle.putLong("objectId", objectId);
						// Only leads and opportunities show the top-right item. Opportunities also
						// get a blue top-right and light grey bottom colours here, and the block
						// below skips them.
						if(objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES){
						    bundle.putBoolean("itemTopRightVisibility",true);
						    if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
						        bundle.putInt("itemTopRightColor",context.getResources().getColor(R.color.blue));
						        bundle.putInt("itemBottomRightColor",context.getResources().getColor(R.color.light_grey));
						        bundle.putInt("itemBottomLeftColor",context.getResources().getColor(R.color.light_grey));
                            }
                        }
                        // bottom right and left colors of list items for all objects except opportunities
                        if(objectId != AppConstants.OBJECT_OPPORTUNITIES){
                            bundle.putInt("itemBottomRightColor",context.getResources().getColor(R.color.blue));
                            bundle.putInt("itemBottomLeftColor",context.getResources().getColor(R.color.blue));
                        }
						
						// Passes this fragment's FragmentManager tag down to the list.
						bundle.putString("fragmentName", MyWorkQueue.this.getTag());
						bundle.putString("objectRefIdKey", objectRefIdKey);
						List<String> collaborationSettings = util.getCollaborationSettings(objectId);
						boolean hasEmailPrivilege = false;
						boolean hasCallPrivilege = false;
						// A null settings list leaves both privileges false. For example,
						// ["Emails"] gives email true and call false.
						if (collaborationSettings != null) {
							if (collaborationSettings.contains("Emails")) {
								hasEmailPrivilege = true;
							} if (collaborationSettings.contains("Call Logs")) {
								hasCallPrivilege = true;
							}
						}
						Bundle privilegeBundle = new Bundle();
						privilegeBundle.putBoolean("hasEmailPrivilege", hasEmailPrivilege);
						privilegeBundle.putBoolean("hasCallPrivilege", hasCallPrivilege);
						bundle.putBundle("privilagedata", privilegeBundle);
						// The cast needs the returned list to be an ArrayList or null, or it
						// throws ClassCastException.
						bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) collaborationSettings);
						ObjectList objectList = new ObjectList();
						objectList.setArguments(bundle);
						objectsAdded.add(objectId);
						fragmentList.add(objectList);
						fragmentNamesList.add(txObjectName);
					}

				}
				if (objectsAdded.size() > 0) {
					MyPageAdapter myPageAdapter = new MyPageAdapter(
							getChildFragmentManager(), fragmentList, fragmentNamesList);
					mViewPager.setAdapter(myPageAdapter);
					// With the limit equal to the tab count, the pager keeps every tab's page
					// alive once it has been created.
					mViewPager.setOffscreenPageLimit(objectsAdded.size());
					stlTabView.setDistributeEvenly(true);
					stlTabView.setViewPager(mViewPager);
				} else {
					// With no tabs, the whole tab area is hidden and only the no-data text shows.
					llTabListContainer.setVisibility(View.GONE);
					tvNoDataFound.setVisibility(View.VISIBLE);
				}
                ProgressOverlay.removeProgress();
			}
		}
	}
	
	/**
	 * When shown, refreshes the action bar title and menu. If the arguments carry isRefresh true,
	 * it clears that flag and copies isRefresh and isCreate to the current tab's arguments. It
	 * then calls the tab's onHiddenChanged(false) so the tab can act on them. isCreate is reset
	 * only when a tab received it.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(
						getResources().getString(R.string.my_work_queue),
						null);
				getActivity().invalidateOptionsMenu();
			}
			if (getArguments() != null &&
					getArguments().containsKey("isRefresh") && getArguments().getBoolean(
							"isRefresh")) {
				getArguments().putBoolean("isRefresh", false);
				int currentItem = mViewPager.getCurrentItem();
				// The pager position maps straight to fragmentList because the adapter reads that
				// same list. The size check returns null for a position past its end.
				Fragment fragment = currentItem < fragmentList.size() ? fragmentList.get(currentItem) : null;
				if (fragment != null && fragment.getArguments() != null) {
					fragment.getArguments().putBoolean("isRefresh", true);
					fragment.getArguments().putBoolean("isCreate", getArguments().getBoolean("isCreate", false));
					fragment.onHiddenChanged(false);
					getArguments().putBoolean("isCreate", false);
				}
			}
		}
	}

	/**
	 * Serves the prebuilt fragments and titles by position. Both lists are filled in step in
	 * onHttpResponse, so the same index gives a page and its title.
	 */
	private class MyPageAdapter extends FragmentStatePagerAdapter {

	    private final List<String> fragmentNames;
	    private final List<Fragment> fragments; 

	    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> fragmentNames) {
	        super(fm);
	        this.fragments = fragments;
	        this.fragmentNames = fragmentNames;
	
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position){
			super.getPageTitle(position);
			return fragmentNames.get(position);
		}
	}

}
