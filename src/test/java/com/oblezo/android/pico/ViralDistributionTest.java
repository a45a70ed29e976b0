/*
 * Robolectric test of the invite screen. Two contacts are stored, and only one of their numbers
 * has an account on the provisioning server; the screen must mark only that one as having the app.
 * The test checks the other contact's row, presses invite and expects an SMS compose intent that
 * lists just that number.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BNativeAddressBookEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.provisioning.ProvisioningServer;

@RunWith(RobolectricTestRunner.class)
public class ViralDistributionTest {

	@Test
	public void contactsWithoutTheAppAreInvitedBySms() throws Exception {
		MainScreen.cmsSession("5558400", "secret8", "pico.test");
		// Ann uses the service too, Bob does not
		ProvisioningServer.shared().addAccount("5558500", "secret5", "pico.test");
		MainScreen.storedContact("Ann", "Lee", "5558500");
		MainScreen.storedContact("Bob", "Roe", "5558600");

		ViralDistributionActivity viral = Robolectric.buildActivity(ViralDistributionActivity.class).setup().get();
		ListView list = (ListView) viral.findViewById(ViewIds.contactList);
		// The list is filled asynchronously, so the adapter may still be null at first.
		MainScreen.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			BNativeAddressBookEntry entry = viral.filteredContacts.get(i);
			// Each entry is checked by its number rather than its position, so the test passes
			// whichever order the two come in.
			assertEquals(entry.getPhoneNumber().equals("5558500"), entry.isHasApp());
			if (!entry.isHasApp()) {
				((CheckBox) list.getAdapter().getView(i, null, list).findViewById(ViewIds.addressBookCheck)).setChecked(true);
			}
		}
		viral.findViewById(ViewIds.inviteButton).performClick();

		Intent sms = shadowOf(viral).getNextStartedActivity();
		assertEquals(SmsComposeActivity.class.getName(), sms.getComponent().getClassName());
		// The LIST extra carries only the checked number.
		assertEquals(Arrays.asList("5558600"), sms.getStringArrayListExtra("LIST"));
	}
}
