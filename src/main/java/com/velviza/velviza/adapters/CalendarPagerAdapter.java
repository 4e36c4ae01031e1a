package com.velviza.velviza.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velviza.common.ViewPagePagerAdapter;

import java.util.List;

/**
 * Pager adapter of the calendar style activity lists (events, tasks, follow-ups): one page per
 * tab fragment, titled with the matching tab name. It is the shared
 * {@link ViewPagePagerAdapter}.
 */
public class CalendarPagerAdapter extends ViewPagePagerAdapter {

    public CalendarPagerAdapter(FragmentManager fragmentManager, List<Fragment> tabsList, List<String> tabNames) {
        super(fragmentManager, tabsList, tabNames);
    }
}
