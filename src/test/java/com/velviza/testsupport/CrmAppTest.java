package com.velviza.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.ObjectViewData;
import com.velviza.apputil.ObjectViewItemData;
import com.velviza.common.HierarchyList;
import com.velviza.common.ObjectList;
import com.velviza.velviza.AppFragment;
import com.velviza.velviza.ObjectsHome;
import com.velviza.velviza.R;
import com.velviza.velviza.SignIn;
import com.velviza.velviza.SplashActivity;
import com.velviza.velviza.VelvizaHomePage;

import org.junit.Before;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Signs in as the CRM user of its own paid firm (test seed crm.json), goes through Splash to the home
 * page, and opens the CRM screens through the home page's own routing.
 */
public abstract class CrmAppTest extends AppTest {

	protected VelvizaHomePage home;

	/** Each test starts from the seeded records: what another test saved or changed is gone. */
	@Before
	public void restartServer() {
		StandInServerProcess.restart();
	}

	protected VelvizaHomePage openHome() {
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText("crm@velviza.example");
		((EditText) signIn.findViewById(R.id.et_password)).setText("crm1234");
		signIn.findViewById(R.id.btn_login).performClick();
		launch(SplashActivity.class, waitForStart(SplashActivity.class));
		home = launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class)).get();
		return home;
	}

	/** Opens an object's home (its views and create actions) as VelvizaHomePage.switchHomePage does. */
	protected View objectHome(long objectId) {
		home.switchHomePage(objectId, null, null, 0, null);
		return shown(ObjectsHome.class).getView();
	}

	/**
	 * Opens an object's home (VelvizaHomePage.switchHomePage, which loads its config and lists its
	 * views) and taps one of its views (Show All, By Category, ...), which switchObjectHome opens.
	 */
	protected void openView(long objectId, final String view) {
		ListView views = (ListView) objectHome(objectId).findViewById(R.id.lv_menu);
		int[] position = {-1};
		waitUntil("the view " + view, () -> {
			for (int i = 0; views.getAdapter() != null && i < views.getAdapter().getCount(); i++) {
				position[0] = view.equals(String.valueOf(views.getAdapter().getItem(i))) ? i : position[0];
			}
			return position[0] >= 0;
		});
		shadowOf(views).performItemClick(position[0]);
	}

	/** The topmost visible fragment, dialogs aside; null when there is none. */
	private Fragment top() {
		home.getSupportFragmentManager().executePendingTransactions();
		List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment fragment = fragments.get(i);
			if (fragment != null && fragment.isVisible()
					&& !(fragment instanceof DialogFragment && ((DialogFragment) fragment).getShowsDialog())) {
				return fragment.getView() != null ? fragment : null;
			}
		}
		return null;
	}

	/** The topmost visible fragment once it is of the given type. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T shown(Class<T> type) {
		waitUntil(type.getSimpleName() + " to show", () -> type.isInstance(top()));
		return (T) top();
	}

	/** The rows of the shown object list, or null while none is shown. */
	private ListView objectRows() {
		Fragment top = top();
		return top instanceof ObjectList ? (ListView) top.getView().findViewById(R.id.lv_object_list) : null;
	}

	/** The fragment with the given tag once its view is made. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T tagged(String tag) {
		waitUntil(tag + " to show", () -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return (T) home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The rows of the shown object list once it has loaded count of them (the footer not counted). */
	protected ListView rows(int count) {
		waitUntil(count + " rows", () -> objectRows() != null && objectRows().getAdapter() != null
				&& objectRows().getAdapter().getCount() - objectRows().getFooterViewsCount() == count);
		return objectRows();
	}

	/** The top left text of a list row: the record's name. */
	protected static String rowName(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_top_left)).getText().toString();
	}

	/** The field rows of the record view (AppFragment's first tab) once loaded. */
	protected ListView viewPage() {
		View page = shown(AppFragment.class).getView();
		waitUntil("the record view", () -> page.findViewById(R.id.viewpage_data) != null
				&& ((ListView) page.findViewById(R.id.viewpage_data)).getAdapter() != null
				&& ((ListView) page.findViewById(R.id.viewpage_data)).getAdapter().getCount() > 0);
		return (ListView) page.findViewById(R.id.viewpage_data);
	}

	/** The row of the record view with the given label (or section name), or null. */
	protected static ObjectViewData viewRow(ListView view, String label) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			ObjectViewData row = ((ObjectViewItemData) view.getAdapter().getItem(i)).getViewItemCol1();
			if (row != null && label.equals(row.getLabelName())) {
				return row;
			}
		}
		return null;
	}

	/** The values of the record view's rows that match, in order. */
	protected static List<String> values(ListView view, Predicate<ObjectViewData> which) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			ObjectViewData row = ((ObjectViewItemData) view.getAdapter().getItem(i)).getViewItemCol1();
			if (row != null && which.test(row)) {
				found.add(row.getValue());
			}
		}
		return found;
	}

	/** The text of the field with that tag in a line of a form's table section. */
	protected static String text(ViewGroup line, String tag) {
		return ((EditText) line.findViewWithTag(tag)).getText().toString();
	}

	/** Adds a line with the form's Services add button and types its name, unit price and quantity. */
	protected static ViewGroup addService(ViewGroup page, String name, String unitPrice, String quantity) {
		page.findViewWithTag("service_line_section~section").findViewById(R.id.section_edit).performClick();
		ViewGroup lines = page.findViewWithTag("service_line_section~container");
		ViewGroup line = (ViewGroup) lines.getChildAt(lines.getChildCount() - 1);
		((EditText) line.findViewWithTag("serviceName")).setText(name);
		((EditText) line.findViewWithTag("unitPrice")).setText(unitPrice);
		((EditText) line.findViewWithTag("quantity")).setText(quantity);
		return line;
	}

	/** A service line's name, quantity, unit price and amount. */
	protected static String service(ViewGroup line) {
		return text(line, "serviceName") + " " + text(line, "quantity") + " " + text(line, "unitPrice") + " " + text(line, "serviceAmount");
	}

	/** Taps the view (by id) of the record view's row with the given label. */
	protected static void tapViewRow(ListView view, String label, int viewId) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			ObjectViewData row = ((ObjectViewItemData) view.getAdapter().getItem(i)).getViewItemCol1();
			if (row != null && label.equals(row.getLabelName())) {
				view.getAdapter().getView(i, null, view).findViewById(viewId).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** The text box of a form field, found by its layout tag name. */
	protected static EditText field(View form, String tagName) {
		return (EditText) form.findViewWithTag(tagName + "~container").findViewById(R.id.et_value);
	}

	/** The rows of the shown object list once the named records are among them. */
	protected ListView listed(String... names) {
		waitUntil(Arrays.toString(names) + " listed", () -> {
			for (String name : names) {
				if (objectRows() == null || position(objectRows(), name) < 0) {
					return false;
				}
			}
			return true;
		});
		return objectRows();
	}

	/** Opens the named record of the shown object list. */
	protected void open(String name) {
		ListView list = listed(name);
		shadowOf(list).performItemClick(position(list, name));
	}

	private static int position(ListView list, String name) {
		int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = 0; i < count; i++) {
			if (name.equals(rowName(list, i))) {
				return i;
			}
		}
		return -1;
	}

	/** Searches the shown list's records by text (its search menu). */
	protected void search(String text) {
		((SearchView) MenuItemCompat.getActionView(shadowOf(home).getOptionsMenu().findItem(R.id.action_search))).setQuery(text, true);
	}

	/** Searches the shown list's records with its advanced search form, one field filled. */
	protected void advancedSearch(String tagName, String text) {
		shadowOf(home).clickMenuItem(R.id.action_advanced_search);
		field(shown(ObjectList.class).getView(), tagName).setText(text);
		shadowOf(home).clickMenuItem(R.id.action_advanced_search);
	}

	/** The currency shown beside a form's amount field (tag and line tag, as the form names its container). */
	protected static String currency(View form, String containerTag) {
		return ((TextView) form.findViewWithTag(containerTag).findViewById(R.id.tv_currency)).getText().toString();
	}

	/** Taps a row of the shown hierarchy menu. */
	protected void pickMenu(int position) {
		ListView menu = (ListView) shown(HierarchyList.class).getView().findViewById(R.id.lv_menu);
		shadowOf(menu).performItemClick(position);
	}
}
