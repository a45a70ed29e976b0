/*
 * Fills the calls table with four calls, then opens the recent-calls tab and checks its rows, its
 * filters, calling back from a call's details, and clearing. The two calls with 5551002 share one
 * row, so four records give three rows. After each filter click the test reads the list again
 * through recents.listView.
 */
package com.oblezo.android.pico.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.CallingActivity;
import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.addcontact.CallDetailsActivity;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.sync.CallType;
import com.oblezo.android.pico.sync.CallsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {

	/**
	 * The rows' adapter items are CallRecord objects; this reads the number of the one at the
	 * given position.
	 */
	private static String number(ListView list, int position) {
		return ((CallRecord) list.getAdapter().getItem(position)).phoneNumber;
	}

	@Test
	public void recentCallsAreListedFilteredAndCleared() {
		MainScreen.providers();
		CallsTable calls = CallsTable.getInstance();
		// 5551002 is added twice, both times as MISSED, and must come out as one row.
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
		// Both missed calls are to 5551002, and they show as a single row.
		assertEquals(1, recents.listView.getAdapter().getCount());
		assertEquals("5551002", number(recents.listView, 0));

		recents.getView().findViewById(ViewIds.filterOutgoing).performClick();
		assertEquals("5551003", number(recents.listView, 0));

		// called back from the call's details
		PhoneCommands.setLoggedIn(true);
		// Tapping the only row opens CallDetailsActivity; it is built from that started intent so
		// its call-back button can be pressed.
		recents.listView.performItemClick(null, 0, 0);
		CallDetailsActivity details = Robolectric.buildActivity(CallDetailsActivity.class,
				shadowOf(screen.activity).getNextStartedActivity()).setup().get();
		details.findViewById(ViewIds.detailsCallBackButton).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("5551003", call.getStringExtra("phone_number"));

		recents.getView().findViewById(ViewIds.filterAll).performClick();
		// Back on all calls, menu item 1050 empties the list and removes every 5551002 call from
		// the table.
		recents.onMenuItemSelected(new RoboMenuItem(1050));
		assertEquals(0, recents.listView.getAdapter().getCount());
		assertEquals(0, CallsTable.getInstance().countByNumber("5551002"));
	}
}
