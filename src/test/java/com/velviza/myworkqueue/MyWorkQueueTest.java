package com.velviza.myworkqueue;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velviza.common.ObjectList;
import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWorkQueueTest extends CrmAppTest {

	/** The rows each tab of My Work Queue lists, tab after tab. */
	private List<String> queued(MyWorkQueue queue) {
		List<String> names = new ArrayList<String>();
		for (Fragment tab : queue.getChildFragmentManager().getFragments()) {
			ListView list = tab instanceof ObjectList && tab.getView() != null ? (ListView) tab.getView().findViewById(R.id.lv_object_list) : null;
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				names.add(rowName(list, i));
			}
		}
		return names;
	}

	@Test
	public void tabsListTheRecordsAssignedToTheUser() {
		openHome();
		home.switchActivitiesFragment("My Work Queue", null, null);
		MyWorkQueue queue = shown(MyWorkQueue.class);
		List<String> expected = Arrays.asList("Ada Archer", "C-101 - Nimbus Retail", "Mia Moss", "Moss Media renewal");
		waitUntil("the queued records", () -> queued(queue).containsAll(expected));
		assertEquals(4, queued(queue).size());
	}
}
