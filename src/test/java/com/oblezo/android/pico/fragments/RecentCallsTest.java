package com.oblezo.android.pico.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.sync.CallType;
import com.oblezo.android.pico.sync.CallsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {

	private static String number(ListView list, int position) {
		return ((CallRecord) list.getAdapter().getItem(position)).phoneNumber;
	}

	@Test
	public void recentCallsAreListedFilteredAndCleared() {
		MainScreen.providers();
		CallsTable calls = CallsTable.getInstance();
		calls.addCall(new CallRecord("5551001", 1000L, 1600L, CallType.INCOMING.ordinal(), "Ann"));
		calls.addCall(new CallRecord("5551002", 2000L, 2000L, CallType.MISSED.ordinal(), "Bob"));
		calls.addCall(new CallRecord("5551003", 500L, 900L, CallType.OUTGOING.ordinal(), "Cid"));
		calls.addCall(new CallRecord("5551002", 4000L, 4000L, CallType.MISSED.ordinal(), "Bob"));

		MainScreen screen = MainScreen.open(StartTabType.RECENT_CALLS);
		RecentCallsFragment recents = screen.fragment(RecentCallsFragment.class);
		ListView list = recents.listView;
		// one row a number, the newest first
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("5551002", number(list, 0));

		recents.getView().findViewById(ViewIds.filterMissed).performClick();
		assertEquals(1, recents.listView.getAdapter().getCount());
		assertEquals("5551002", number(recents.listView, 0));

		recents.getView().findViewById(ViewIds.filterOutgoing).performClick();
		assertEquals("5551003", number(recents.listView, 0));

		recents.getView().findViewById(ViewIds.filterAll).performClick();
		recents.onMenuItemSelected(new RoboMenuItem(1050));
		assertEquals(0, recents.listView.getAdapter().getCount());
		assertEquals(0, CallsTable.getInstance().countByNumber("5551002"));
	}
}
