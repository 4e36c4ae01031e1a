/*
 * Shows one module's records split over swipeable tabs, one tab per entry of a status or recurring
 * list picked by the menu title passed in the arguments. onViewCreated reads the title and
 * objectId, resolves the module's HomeViewsObject and app name, and builds statusList. Only then
 * does it create one ObjectList fragment per entry, each with an argument bundle naming its
 * filter. It hands these fragments, with matching tab names, to ListPagerAdapter and the sliding
 * tab strip. statusList, objectId, appName and homeViewsObject are shared fields, so their set-up
 * order inside onViewCreated matters.
 */
package com.velviza.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.invoice.InvoiceConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This fragment used to list based on the multiple tab view.
 * @ClassName ListOptionTabList.
 */
public class ListOptionTabList extends Fragment {

    /**
     * List view page objects
     */
    private VelvizaHomePage velvizaHomePage;
    /**
     * Created in onViewCreated and used only for its objectIdToAppNameMap lookup.
     */
    private AppCommonUtil commonUtil;
    private Context context;
    private HomeViewsObject homeViewsObject;
    /**
     * Filled by getListBasedOnUserOption; its order fixes tab order, and both tab names and
     * fragments are built from it by index.
     */
    private List<DropDown> statusList;
    private InvoiceConstants invoiceConstants;
    /**
     * List view page values.
     */
    private String actionBarTitle, appName;
    /**
     * Set to -1 when the arguments carry no objectId.
     */
    private long objectId;

    /**
     * ViewPager adapter
     */
    public static class ListPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * fragments and tabNames are parallel lists: the same index gives a page and its title, so
         * both must have the same length.
         */
        private final List<Fragment> fragments;
        private final List<String> tabNames;

        public ListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> tabNames) {
            super(fragmentManager);
            this.fragments = fragments;
            this.tabNames = tabNames;

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that no existing page keeps its place, so every
            // page is recreated on notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int tabPosition) {
            return tabNames.get(tabPosition);
        }
    }

    /**
     * onHiddenChanged runs here before onViewCreated has set velvizaHomePage, so the action bar
     * update does not happen here on the first show. onViewCreated calls it again once the title
     * is known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        onHiddenChanged(false);
        return inflater.inflate(R.layout.app_tab_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        // The title doubles as the menu option that picks the tab source, so it must be read
        // before getListBasedOnUserOption and getFragmentList run.
        actionBarTitle = getArguments().containsKey("title") ? getArguments().getString("title") : "";
        onHiddenChanged(false);
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : -1;
        AppUtil appUtil = new AppUtil(context);
        // homeViewsObject and invoiceConstants must exist before getListBasedOnUserOption, which
        // reads status lists from one or the other depending on the title.
        homeViewsObject = appUtil.getHomeViewsInstance(objectId);
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        // The map is keyed by the id as a string; getObjectListBundle lowercases appName, so the
        // id must be present in it.
        appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
        getListBasedOnUserOption(actionBarTitle);
        ViewPager vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
        View tabListContainer = view.findViewById(R.id.ll_tab_list_container);
        SlidingTabLayout stlEmail = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
        // Keeps up to three pages on each side of the visible one alive instead of rebuilding them
        // on swipe.
        vpListViewPager.setOffscreenPageLimit(3);
        tabListContainer.setVisibility(View.VISIBLE);
        List<String> tabNames = new ArrayList<String>();
        for (int index = 0; index < statusList.size(); index++) {
            tabNames.add(statusList.get(index).getName());
        }
        // The child fragment manager is used because the tab pages live inside this fragment.
        ListPagerAdapter listPagerAdapter = new ListPagerAdapter(getChildFragmentManager(), getFragmentList(statusList),
                tabNames);
        vpListViewPager.setAdapter(listPagerAdapter);
        stlEmail.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        Resources res = context.getResources();
        stlEmail.setSelectedIndicatorColors(res.getColor(android.R.color.white));
        stlEmail.setDistributeEvenly(true);
        // Bound last, once the pager already has its adapter.
        stlEmail.setViewPager(vpListViewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only updates the action bar when shown and once velvizaHomePage has been assigned;
        // hiding the fragment changes nothing.
        if (!hidden && velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(actionBarTitle, "");
        }
    }

    /**
     * Get tab list for the selected based menu option
     * @param menuName
     */
    private void getListBasedOnUserOption(String menuName) {
        statusList = new ArrayList<>();
        // By Status uses the module's enabled statuses, and for work orders an All entry with id
        // -1 is put first. The two recurring titles use the invoice constants' enabled lists. Any
        // other title leaves the list empty, so no tabs are created.
        if ("By Status".equals(menuName)) {
            List<DropDown> statusEnabled = homeViewsObject.getStatusesEnabled();
            if (objectId == AppConstants.OBJECT_WORKODERS) {
                DropDown drowdown = new DropDown();
                drowdown.setName("All");
                drowdown.setId("-1");
                statusList.add(drowdown);
            }
            statusList.addAll(statusEnabled);
        } else if ("Recurring Billing".equals(menuName)) {
            List<DropDown> statusEnabled = invoiceConstants.getRecurringBillingListEnabled();
            statusList.addAll(statusEnabled);
        } else if ("Recurring Invoices".equals(menuName)) {
            List<DropDown> statusEnabled = invoiceConstants.getRecurringInvoicesListEnabled();
            statusList.addAll(statusEnabled);
        }
    }

    private List<Fragment> getFragmentList(List<DropDown> statusList) {
        List<Fragment> tabs = new ArrayList<Fragment>();
        for (int index = 0; index < statusList.size(); index++) {
            Bundle bundle;
            Fragment objectFragment = new ObjectList();
            List<String> keys = new ArrayList<String>();
            keys.add("tab");
            List<String> values = new ArrayList<String>();
            // Each tab gets a distinct identifier from the title and the entry's id, e.g. By
            // Status : 3 for an entry with id 3.
            String listIdentifier = actionBarTitle + " : " + statusList.get(index).getId();
            if ("By Status".equals(actionBarTitle)) {
                // keys always starts with tab, and values gets the matching tab value plus the
                // filter. Invoices and both recurring titles pass the entry's typeCode under
                // tabId; estimates and work orders pass its id under statusId. For By Status on
                // any other object, keys holds only tab and values stays empty.
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    keys.add("tabId");
                    values.add("by-status");
                    values.add(statusList.get(index).getTypeCode());
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    keys.add("statusId");
                    values.add("by-status");
                    values.add(statusList.get(index).getId());
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    keys.add("statusId");
                    values.add("by-status");
                    values.add(statusList.get(index).getId());
                }
            } else if ("Recurring Invoices".equals(actionBarTitle)) {
                keys.add("tabId");
                values.add("recurring-invoices");
                values.add(statusList.get(index).getTypeCode());
            } else if ("Recurring Billing".equals(actionBarTitle)) {
                keys.add("tabId");
                values.add("recurring-billing");
                values.add(statusList.get(index).getTypeCode());
            }
            // The subtitle is always empty for these tab pages.
            bundle = getObjectListBundle(keys, values, actionBarTitle, "", listIdentifier);
            objectFragment.setArguments(bundle);
            tabs.add(objectFragment);
        }
        return tabs;
    }

    /**
     * Bundle with the values for the appropriate list pages.
     * @param keys
     * @param values
     * @param actionBarTitle
     * @param actionBarSubTitle
     * @param listIdentifier
     * @return
     */
    private Bundle getObjectListBundle(List<String> keys,
                                       List<String> values, String actionBarTitle,
                                       String actionBarSubTitle, String listIdentifier) {
        // Both flags start false and turn true only when the module's collaboration options
        // contain the exact labels Emails or Call Logs; a null options list leaves both false.
        boolean hasEmailPrivilege = false;
        boolean hasCallPrivilege = false;
        List<String> collaborationSettings = homeViewsObject.getCollaborationOptions();
        if (collaborationSettings != null) {
            if (collaborationSettings.contains("Emails")) {
                hasEmailPrivilege = true;
            }
            if (collaborationSettings.contains("Call Logs")) {
                hasCallPrivilege = true;
            }
        }
        Bundle privileageData = new Bundle();
        privileageData.putBoolean("hasEmailPrivilege", hasEmailPrivilege);
        privileageData.putBoolean("hasCallPrivilege", hasCallPrivilege);

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        // These casts rely on the lists being ArrayList instances, which holds for the lists built
        // in getFragmentList.
        bundle.putStringArrayList("keys", (ArrayList<String>) keys);
        bundle.putStringArrayList("values", (ArrayList<String>) values);
        bundle.putString("actionBarTitle", actionBarTitle);
        bundle.putString("actionBarSubTitle", actionBarSubTitle);
        bundle.putString("listIdentifierId", listIdentifier);
        // For an appName of Invoices this stores No invoices found., and the lowercased name also
        // serves as associationType.
        bundle.putString("noDataMessage", "No " + appName.toLowerCase(Locale.getDefault()) + " found.");
        bundle.putString("associationType",
                appName.toLowerCase(Locale.getDefault()));
        bundle.putString("objectRefIdKey", homeViewsObject.getObjectRefIdKey());
        bundle.putInt("noDataIcon", homeViewsObject.getNoDataIcon());
        bundle.putString("search_query_hint", homeViewsObject.getSearchTextHint());
        bundle.putString("search_result_hint", homeViewsObject.getSearchTextResultHint());
        bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) collaborationSettings);
        bundle.putBundle("privilagedata", privileageData);
        bundle.putBoolean("isFromTabList", true);
        return bundle;
    }
}
