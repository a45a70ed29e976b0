/*
 * Checks the voice dialing screens under Robolectric. Two stored contacts share the family name
 * Lee, and the results activity is started with both ids, as after a recognition. Clicking the
 * second row starts the DirectYourCall screen, which the test builds from that started intent.
 * Tapping its dial layout must then start CallingActivity with the second contact's number.
 */
package com.oblezo.android.pico.voca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.CallingActivity;
import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.fragments.StartTabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceDialingScreensTest {

	@Test
	public void recognizedContactIsChosenAndCalled() {
		long ann = MainScreen.storedContact("Ann", "Lee", "5558100");
		long bob = MainScreen.storedContact("Bob", "Lee", "5558200");
		MainScreen screen = MainScreen.open(StartTabType.DIALPAD);
		// Marked logged in before the results and dial screens are built.
		PhoneCommands.setLoggedIn(true);

		// the recognizer heard a name two contacts share
		Intent heard = new Intent(screen.activity, VocaContactsResultActivity.class).putStringArrayListExtra("CONTACT_ID",
				new ArrayList<String>(Arrays.asList(String.valueOf(ann), String.valueOf(bob))));
		VocaContactsResultActivity results = Robolectric.buildActivity(VocaContactsResultActivity.class, heard).setup().get();
		((ListView) results.findViewById(ViewIds.result_list)).performItemClick(null, 1, 1);
		DirectYourCallActivity direct = Robolectric.buildActivity(DirectYourCallActivity.class,
				shadowOf(results).getNextStartedActivity()).setup().get();
		direct.findViewById(ViewIds.dial_layout).performClick();

		Intent call = shadowOf(direct).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		// 5558200 is Bob's number, which shows that the chosen row decides the number called.
		assertEquals("5558200", call.getStringExtra("phone_number"));
	}
}
