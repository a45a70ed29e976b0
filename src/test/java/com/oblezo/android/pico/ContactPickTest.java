package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.oblezo.android.pico.fragments.ContactListAccess;
import com.oblezo.android.pico.fragments.ContactListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {

	@Test
	public void contactPickedFromTheListBecomesTheSmsRecipient() throws Exception {
		MainScreen.storedContact("Ann", "Lee", "5558000");
		SmsComposeActivity compose = Robolectric.buildActivity(SmsComposeActivity.class).setup().get();
		compose.findViewById(ViewIds.smsAddContactButton).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
		ContactListStandAloneActivity picker = Robolectric.buildActivity(ContactListStandAloneActivity.class, pick.intent)
				.setup().get();
		ContactListFragment list = (ContactListFragment) picker.getSupportFragmentManager().getFragments().get(0);
		MainScreen.await(() -> ContactListAccess.visible(list) != null && ContactListAccess.visible(list).size() == 1);
		// the row under its section header
		ListView rows = (ListView) list.getView().findViewById(ViewIds.contactList);
		rows.getAdapter().getView(1, null, rows).performClick();

		assertTrue(picker.isFinishing());
		shadowOf(compose).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("5558000", compose.recipients.get(0).number);
	}
}
