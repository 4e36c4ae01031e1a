package com.velviza.velviza;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.testsupport.CrmAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ItemOfInterestTest extends CrmAppTest {

	/** The names the record view's Items of Interest tab lists. */
	private List<String> items() {
		List<String> names = new ArrayList<String>();
		for (Fragment tab : shown(AppFragment.class).getChildFragmentManager().getFragments()) {
			ListView list = tab instanceof ItemOfInterest && tab.getView() != null
					? (ListView) tab.getView().findViewById(R.id.item_of_interest_list) : null;
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
				names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_top_left)).getText().toString());
			}
		}
		return names;
	}

	private ItemOfInterest tab() {
		for (Fragment tab : shown(AppFragment.class).getChildFragmentManager().getFragments()) {
			if (tab instanceof ItemOfInterest) {
				return (ItemOfInterest) tab;
			}
		}
		throw new AssertionError("no Items of Interest tab");
	}

	/** Adds Gadget (3 of them) to the record's items, then deletes Widget. */
	private void addGadgetAndRemoveWidget() {
		waitUntil("the stored item", () -> items().equals(Arrays.asList("Widget")));
		tab().getView().findViewById(R.id.fab_createaction).performClick();
		ListView choices = (ListView) shown(AddItemOfInterest.class).getView().findViewById(R.id.item_of_interest_list);
		waitUntil("the firm's items", () -> choices.getAdapter() != null && choices.getAdapter().getCount() == 2);
		shadowOf(choices).performItemClick(1);
		((EditText) shown(AddItemOfInterestView.class).getView().findViewById(R.id.etitem_quanitity_value)).setText("3");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitUntil("both items", () -> items().equals(Arrays.asList("Widget", "Gadget")));
		ListView list = (ListView) tab().getView().findViewById(R.id.item_of_interest_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("Gadget alone", () -> items().equals(Arrays.asList("Gadget")));
	}

	@Test
	public void leadGetsAnItemAddedAndOneRemoved() {
		openHome();
		openView(4, "Show All");
		open("Liam Lane");
		addGadgetAndRemoveWidget();
	}

	@Test
	public void leadLosesAnItemWhereTheDecimalSeparatorIsAComma() {
		Locale.setDefault(Locale.GERMANY);
		openHome();
		openView(4, "Show All");
		open("Liam Lane");
		addGadgetAndRemoveWidget();
	}

	@Test
	public void opportunityGetsAnItemAddedAndOneRemoved() {
		openHome();
		openView(11, "Show All");
		open("Lane Labs rollout");
		addGadgetAndRemoveWidget();
	}
}
