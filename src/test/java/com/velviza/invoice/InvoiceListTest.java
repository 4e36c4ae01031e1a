package com.velviza.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.testsupport.HomeAppTest;
import com.velviza.testsupport.StandInCalls;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest extends HomeAppTest {

	@Test
	public void eachViewListsTheStoredInvoicesThatMatchIt() {
		openHome();
		openView("Unpaid");
		List<String> unpaid = rows((ListView) shown(R.id.lv_object_list), 2);
		assertTrue(unpaid.contains("INV-1001-Initech") && unpaid.contains("INV-1004-Hooli"));
		assertFalse(unpaid.contains("INV-1002-Umbrella Co") || unpaid.contains("INV-1003-Initech"));

		openView("Past Due");
		List<String> pastDue = rows((ListView) shown(R.id.lv_object_list), 1);
		assertTrue(pastDue.contains("INV-1001-Initech"));
		assertFalse(pastDue.contains("INV-1004-Hooli"));

		openView("Payment Reminders");
		assertTrue(rows((ListView) shown(R.id.lv_object_list), 1).contains("INV-1001"));

		openView("By Status");
		assertTrue(rows((ListView) shown(R.id.lv_object_list), 1).contains("INV-1003-Initech"));

		openView("Recurring Invoices");
		assertEquals("REC-1-Umbrella Co", rows((ListView) shown(R.id.lv_object_list), 1).get(0));
	}

	@Test
	public void searchListsTheMatchesAndAnEmptyResultShowsTheEmptyState() {
		openHome();
		openView("Show All");
		rows((ListView) shown(R.id.lv_object_list), 1);
		search("Umbrella");
		assertEquals(Arrays.asList("INV-1002-Umbrella Co"), rows((ListView) shown(R.id.lv_object_list), 1));

		search("no such invoice");
		assertEquals("No invoice", ((TextView) shown(R.id.no_messages)).getText().toString());
	}

	@Test
	public void pullToRefreshFetchesNewInvoicesAndScrollingToTheEndLoadsTheNextPage() throws Exception {
		openHome();
		openView("Recurring Invoices");
		ViewPager tabs = shown(R.id.vp_activities);
		tabs.setCurrentItem(1);
		Fragment stopped = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(1);
		waitUntil("the stopped profiles' empty list", () -> stopped.getView() != null
				&& stopped.getView().findViewById(R.id.srl_object_no_message).isShown());
		for (int i = 1; i <= 55; i++) {
			StandInCalls.post("dao/v6/invoice?a=save", "invoiceData", "{\"invoiceNumber\": \"REC-S" + i
					+ "\", \"customerName\": \"Hooli\", \"recurringPeriod\": \"1\", \"recurringStatus\": \"stopped\"}");
		}
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) stopped.getView().findViewById(R.id.srl_object_no_message);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		ListView list = (ListView) stopped.getView().findViewById(R.id.lv_object_list);
		assertEquals(50, rows(list, 50).size());

		shadowOf(list).getOnScrollListener().onScroll(list, 40, 11, 51);
		assertEquals(55, rows(list, 55).size());
	}

	@Test
	public void aNewQueryOnTheSearchResultsStillLoadsTheNextPageOnScrolling() throws Exception {
		for (int i = 1; i <= 55; i++) {
			StandInCalls.post("dao/v6/invoice?a=save", "invoiceData", "{\"invoiceNumber\": \"INV-S" + i + "\", \"customerName\": \"Hooli\"}");
		}
		openHome();
		openView("Show All");
		rows((ListView) shown(R.id.lv_object_list), 1);
		search("Umbrella");
		assertEquals(Arrays.asList("INV-1002-Umbrella Co"), rows((ListView) shown(R.id.lv_object_list), 1));

		search("INV-S");
		ListView list = (ListView) shown(R.id.lv_object_list);
		waitUntil("the new query's results", () -> rowCount(list) == 50);
		shadowOf(list).getOnScrollListener().onScroll(list, 40, 11, 51);
		assertEquals(55, rows(list, 55).size());
	}

	private void search(String text) {
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.tb_toolbar);
		waitUntil("the search action", () -> toolbar.getMenu().findItem(R.id.action_search) != null);
		MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
		searchItem.expandActionView();
		((SearchView) MenuItemCompat.getActionView(searchItem)).setQuery(text, true);
	}
}
