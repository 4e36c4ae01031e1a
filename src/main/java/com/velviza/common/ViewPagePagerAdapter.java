package com.velviza.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pager adapter for a fixed list of tab fragments and their titles, as used by the record and
 * activity view pages. It is the shared {@link ListOptionTabList.ListPagerAdapter}: page i is
 * fragment i, its title is tab name i, and every page is rebuilt on notifyDataSetChanged.
 */
public class ViewPagePagerAdapter extends ListOptionTabList.ListPagerAdapter {

    public ViewPagePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> tabNames) {
        super(fragmentManager, fragments, tabNames);
    }
}
