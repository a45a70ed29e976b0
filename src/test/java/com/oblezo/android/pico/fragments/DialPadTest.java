/*
 * Opens the main screen on the dial pad, marks the phone as logged in, then taps keys and checks
 * the input text after each step. A final tap on the call button must start CallingActivity with
 * the typed number as its phone_number extra and leave the input empty.
 */
package com.oblezo.android.pico.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.CallingActivity;

import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialPadTest {

	@Test
	public void numberTypedOnTheDialPadReachesTheCallScreen() {
		MainScreen screen = MainScreen.open(StartTabType.DIALPAD);
		// the SIP stack reports the account registered (the calls tests register it on kamailio)
		PhoneCommands.setLoggedIn(true);
		DialPadFragment dialPad = screen.fragment(DialPadFragment.class);
		// Taps 0, 3, 5, star and 9 in that order, giving "035*9".
		for (int id : new int[] {ViewIds.dialpad_button_0, ViewIds.dialpad_button_3, ViewIds.dialpad_button_5,
				ViewIds.dialpad_button_star, ViewIds.dialpad_button_9}) {
			dialPad.rootView.findViewById(id).performClick();
		}
		assertEquals("035*9", dialPad.numberInput.getText().toString());

		// Each backspace removes the last character: "035*9" loses "9", then "*".
		dialPad.rootView.findViewById(ViewIds.dialpad_backspace_button).performClick();
		dialPad.rootView.findViewById(ViewIds.dialpad_backspace_button).performClick();
		assertEquals("035", dialPad.numberInput.getText().toString());

		// a long press on 0 gives "+"
		dialPad.rootView.findViewById(ViewIds.dialpad_button_0).performLongClick();
		assertEquals("035+", dialPad.numberInput.getText().toString());

		dialPad.rootView.findViewById(ViewIds.dialpad_call_image).performClick();
		Intent call = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("035+", call.getStringExtra("phone_number"));
		// Once the call is started, the input is left empty.
		assertEquals("", dialPad.numberInput.getText().toString());
	}
}
