package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.velviza.testsupport.AppTest;
import com.velviza.testsupport.SignedIn;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.WallComments;
import com.velviza.velviza.data.WallContents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends AppTest {

	private static ListView list(Fragment fragment, int id) {
		return (ListView) fragment.getView().findViewById(id);
	}

	private static List<WallContents> entries(Fragment feed) {
		List<WallContents> entries = new ArrayList<WallContents>();
		ListView wall = list(feed, R.id.newsfeed_wall);
		for (int i = 0; wall.getAdapter() != null && i < wall.getAdapter().getCount(); i++) {
			entries.add((WallContents) wall.getAdapter().getItem(i));
		}
		return entries;
	}

	private static boolean shows(Fragment feed, String message) {
		for (WallContents entry : entries(feed)) {
			if (message.equals(entry.getMessage())) {
				return true;
			}
		}
		return false;
	}

	private static int indexOf(Fragment feed, String message) {
		List<WallContents> entries = entries(feed);
		for (int i = 0; i < entries.size(); i++) {
			if (message.equals(entries.get(i).getMessage())) {
				return i;
			}
		}
		throw new AssertionError("no entry " + message);
	}

	/** Taps a view of a row of a list, as drawn by its adapter. */
	private static void tapInRow(ListView list, int row, int id) {
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
	}

	private static WallComments lastComment(ListView comments) {
		return (WallComments) comments.getAdapter().getItem(comments.getAdapter().getCount() - 1);
	}

	private static Fragment loadedFeed(VelvizaHomePage home, String tag, final String message) {
		final Fragment feed = SignedIn.fragment(home, tag);
		waitUntil("the feed", () -> shows(feed, message));
		return feed;
	}

	private static void filter(Fragment feed, int spinnerId, String name) {
		Spinner spinner = (Spinner) feed.getView().findViewById(spinnerId);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (name.equals(((DropDown) spinner.getAdapter().getItem(i)).getName())) {
				spinner.setSelection(i);
			}
		}
		feed.getView().findViewById(R.id.bt_apply).performClick();
	}

	@Test
	public void homeFeedListsThenPostsAndLikesAPost() {
		final Fragment feed = loadedFeed(SignedIn.paidHome(), "NewsFeed_Invoices", "Quarterly invoices are out");
		assertFalse("another record's post", shows(feed, "Met Carol about renewals"));
		View postAction = feed.getView().findViewById(R.id.iv_post_action);
		assertFalse(postAction.isEnabled());
		((EditText) feed.getView().findViewById(R.id.et_post)).setText("Invoices go out on Friday");
		assertTrue(postAction.isEnabled());
		postAction.performClick();
		waitUntil("the post on top", () -> "Invoices go out on Friday".equals(entries(feed).get(0).getMessage()));
		assertEquals("Paula Paid", entries(feed).get(0).getPostingObjectRefName());

		tapInRow(list(feed, R.id.newsfeed_wall), 0, R.id.like_count);
		waitUntil("the like", () -> entries(feed).get(0).isLikes() && entries(feed).get(0).getLikesCount() == 1);
		tapInRow(list(feed, R.id.newsfeed_wall), 0, R.id.like_count);
		waitUntil("the unlike", () -> !entries(feed).get(0).isLikes() && entries(feed).get(0).getLikesCount() == 0);
	}

	@Test
	public void searchAndEmployeeFilterNarrowTheFeed() {
		VelvizaHomePage home = SignedIn.paidHome();
		final Fragment feed = loadedFeed(home, "NewsFeed_Invoices", "Quarterly invoices are out");
		filter(feed, R.id.sp_employees, "Sam Staff");
		waitUntil("Sam's posts only", () -> !shows(feed, "Quarterly invoices are out") && shows(feed, "Welcome to the invoices feed"));
		for (WallContents entry : entries(feed)) {
			assertEquals("Sam Staff", entry.getPostingObjectRefName());
		}

		Toolbar toolbar = (Toolbar) home.findViewById(R.id.tb_toolbar);
		SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
		search.setQuery("quarterly", true);
		Fragment results = loadedFeed(home, "NewsFeedSearch", "Quarterly invoices are out");
		assertEquals(1, entries(results).size());
	}

	@Test
	public void appFilterOfTheGeneralFeedKeepsThatAppsPosts() {
		VelvizaHomePage home = SignedIn.paidHome();
		home.switchActivitiesFragment("News Feed", null, null);
		final Fragment feed = loadedFeed(home, "News Feed", "Quarterly invoices are out");
		filter(feed, R.id.sp_apps, "Contacts");
		waitUntil("the contacts' posts", () -> !shows(feed, "Quarterly invoices are out") && shows(feed, "Met Carol about renewals"));
		for (WallContents entry : entries(feed)) {
			assertEquals("2", entry.getObjectId());
		}
	}

	@Test
	public void commentsOpenTakeANewCommentAndALike() {
		VelvizaHomePage home = SignedIn.paidHome();
		final Fragment feed = loadedFeed(home, "NewsFeed_Invoices", "Welcome to the invoices feed");
		final int row = indexOf(feed, "Welcome to the invoices feed");
		final int before = Integer.parseInt(entries(feed).get(row).getNumComments());
		tapInRow(list(feed, R.id.newsfeed_wall), row, R.id.comments_count);
		final Fragment comments = SignedIn.fragment(home, "newsFeedComments");
		waitUntil("the comments", () -> list(comments, R.id.wall_comments_list_view).getAdapter() != null);
		((EditText) comments.getView().findViewById(R.id.et_comment_post)).setText("Sent to every customer");
		comments.getView().findViewById(R.id.iv_comment_post_action).performClick();
		final ListView commentList = list(comments, R.id.wall_comments_list_view);
		waitUntil("the new comment", () -> commentList.getAdapter().getCount() > 0
				&& "Sent to every customer".equals(lastComment(commentList).getMessage()));
		assertEquals(before + 1, Integer.parseInt(entries(feed).get(row).getNumComments()));

		tapInRow(commentList, commentList.getAdapter().getCount() - 1, R.id.like_count);
		waitUntil("the comment's like", () -> lastComment(commentList).isLikes() && "1".equals(lastComment(commentList).getLikesCount()));
	}
}
