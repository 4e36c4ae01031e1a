/*
 * Hosts the objects menu list inside the home tab layout and passes refresh state down when the
 * tab is shown again. onHiddenChanged copies isRefresh and isCreate from this fragment's arguments
 * into the child named by the home page's current tag, then tells that child it is visible.
 */
package com.velviza.velviza;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ObjectsHomeTab extends ObjectsHome {
	VelvizaHomePage velvizaHomePage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View homeTabView = inflater.inflate(R.layout.velviza_home_tab, container, false);
		// Inflated with the tab view as parent only for layout params; addView below attaches it.
		View view = inflater.inflate(R.layout.objects_menu_list_page, (ViewGroup) homeTabView, false);

		velvizaHomePage=(VelvizaHomePage)getActivity();
		FrameLayout flLeftContainer = (FrameLayout) homeTabView.findViewById(R.id.fl_home_left_container);
		flLeftContainer.addView(view);
		
		return homeTabView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_page_menu, menu);
		MenuItem searchAction = menu.findItem(R.id.action_search);
		MenuItem createAction = menu.findItem(R.id.action_create);
		searchAction.setVisible(true);
		createAction.setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			String tag = velvizaHomePage.getCurrentFragmentTag();
			Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);	
			if(fragment != null){
				// Missing flags default to false; the child must already have an arguments bundle
				// to receive them.
				boolean isRefresh= getArguments().getBoolean("isRefresh", false);
				boolean isCreate = getArguments().getBoolean("isCreate", false);
				fragment.getArguments().putBoolean("isRefresh", isRefresh);
				fragment.getArguments().putBoolean("isCreate", isCreate);
				fragment.onHiddenChanged(false);
			}
		}
		super.onHiddenChanged(hidden);
	}
	
}
