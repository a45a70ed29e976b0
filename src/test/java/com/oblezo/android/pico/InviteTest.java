/*
 * Checks inviting by SMS: the invite screen lists the one stored contact, and checking it and
 * pressing send must start an smsto intent for its number and finish the screen.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	@Test
	public void contactsAreInvitedBySms() throws Exception {
		MainScreen.storedContact("Ann", "Lee", "5558300");
		// as the settings' invite-by-SMS row opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class).putExtra("INVITE_METHOD",
				InviteType.SMS.toString());
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
		final ListView list = (ListView) invite.findViewById(ViewIds.invite_list);
		// Polls until the adapter is set and shows exactly the one contact.
		MainScreen.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(ViewIds.contactCheckBox)).setChecked(true);
		invite.findViewById(ViewIds.invite_send_button).performClick();

		// The data holds the checked number followed by a semicolon.
		assertEquals("smsto:5558300;", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(invite.isFinishing());
	}
}
