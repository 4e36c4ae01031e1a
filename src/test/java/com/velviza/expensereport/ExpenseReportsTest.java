package com.velviza.expensereport;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.velviza.testsupport.CrmAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpenseReportsTest extends CrmAppTest {

	@Test
	public void myCreditCardsListsTheUsersAccounts() {
		openHome();
		// Expense reports have no home in this build (their config loads only for apps in the drawer).
		home.switchObjectHome(home.getSupportFragmentManager(), 16, "My Credit Cards", null);
		ListView cards = rows(2);
		assertEquals("First Bank", rowName(cards, 0));
		assertEquals("River Bank", rowName(cards, 1));
	}
}
