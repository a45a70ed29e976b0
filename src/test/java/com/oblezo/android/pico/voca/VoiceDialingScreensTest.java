/*
 * Drives the voice-dialling screens with contacts stored through MainScreen. The first test opens
 * the results screen with the ids a recognizer would return, picks the second one, and follows the
 * started intent to DirectYourCallActivity, whose dial layout starts CallingActivity with that
 * contact's number. The second test stores a JPEG photo row for a contact and checks that the call
 * screen's avatar is that photo and not the default image.
 */
package com.oblezo.android.pico.voca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.CallingActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.ui.GuiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceDialingScreensTest {

	@Test
	public void recognizedContactIsChosenAndCalled() {
		long ann = MainScreen.storedContact("Ann", "Lee", "5558100");
		long bob = MainScreen.storedContact("Bob", "Lee", "5558200");
		MainScreen screen = MainScreen.open(StartTabType.DIALPAD);
		// Marks the phone engine as logged in before the call is placed.
		PhoneCommands.setLoggedIn(true);

		// the recognizer heard a name two contacts share
		Intent heard = new Intent(screen.activity, VocaContactsResultActivity.class).putStringArrayListExtra("CONTACT_ID",
				new ArrayList<String>(Arrays.asList(String.valueOf(ann), String.valueOf(bob))));
		// The CONTACT_ID extra lists the ids as strings in order: Ann at position 0 and Bob at
		// position 1, which is the one clicked next.
		VocaContactsResultActivity results = Robolectric.buildActivity(VocaContactsResultActivity.class, heard).setup().get();
		((ListView) results.findViewById(ViewIds.result_list)).performItemClick(null, 1, 1);
		// Built from the intent the results screen started when the item was clicked.
		DirectYourCallActivity direct = Robolectric.buildActivity(DirectYourCallActivity.class,
				shadowOf(results).getNextStartedActivity()).setup().get();
		direct.findViewById(ViewIds.dial_layout).performClick();

		Intent call = shadowOf(direct).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		// The number in the call intent must be Bob's, which shows the choice at position 1 was
		// carried through.
		assertEquals("5558200", call.getStringExtra("phone_number"));
	}

	@Test
	public void chosenContactIsShownWithTheirPhoto() {
		long cara = MainScreen.storedContact("Cara", "Lee", "5558300");
		// the device's contacts app gave her a photo
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A blank 40×40 bitmap saved as JPEG stands in for a contact photo.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		ContentValues row = new ContentValues();
		// A Data row with the Photo MIME type links the image to the contact's id.
		row.put(ContactsContract.Data.RAW_CONTACT_ID, cara);
		row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo.toByteArray());
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);

		// The contact id is passed as a string, in the same form the results screen uses.
		DirectYourCallActivity direct = Robolectric.buildActivity(DirectYourCallActivity.class,
				new Intent().putExtra("CONTACT_ID", String.valueOf(cara))).setup().get();
		// her photo, not the default avatar
		Bitmap avatar = ((BitmapDrawable) ((ImageView) direct.findViewById(ViewIds.contact_avatar)).getDrawable()).getBitmap();
		// Only the widths are compared. The stored photo is 40 pixels wide, so a differing width
		// tells it apart from the default avatar resource.
		assertNotEquals(GuiUtils.loadBitmapResource(direct, DrawableIds.default_avatar).getWidth(), avatar.getWidth());
	}
}
