/*
 * Robolectric tests that drive the codec, network, video and ringtone settings screens by clicks
 * and check what each screen stores in Prefs or hands to the engine. Codec state lives in the
 * CodecManager singleton: codec() builds entries on it, the codec test clears its lists before
 * starting the screen, and the @After method empties them again so that later tests start without
 * them.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.codec.CodecEntry;
import com.oblezo.android.pico.codec.CodecManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.login.DataPolicy;
import com.oblezo.android.media.VideoCodecList;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.sdp.Codec;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screens of the call part: codecs, networks and video. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * Wraps a BCodec with the given name and payload type in an entry of the shared CodecManager.
	 */
	private static CodecEntry codec(String name, int pt) {
		BCodec codec = new BCodec();
		codec.setCdc(name);
		codec.setPt(pt);
		return new CodecEntry(CodecManager.getInstance(), codec, true);
	}

	@After
	public void noCodecsLeft() {
		// The singleton outlives the test, so its codec list is emptied here.
		CodecManager.getInstance().codecs.clear();
	}

	@Test
	public void codecTurnedOffLeavesTheOfferAndIsKept() {
		CodecManager codecs = CodecManager.getInstance();
		// All three lists are cleared so the screen shows exactly the two codecs added below, and
		// the other lists start empty.
		codecs.codecs.clear();
		codecs.codecs.add(codec("PCMU/8000", 0));
		codecs.codecs.add(codec("PCMA/8000", 8));
		codecs.wifiCodecs.clear();
		codecs.codecs3G.clear();

		CodecActivity screen = Robolectric.buildActivity(CodecActivity.class).setup().get();
		ListView list = screen.findViewById(ViewIds.bA);
		assertEquals(2, list.getAdapter().getCount());
		CheckBox pcmu = list.getAdapter().getView(0, null, list).findViewById(ViewIds.codecCheckBox);
		assertEquals("PCMU/8000", pcmu.getText().toString());
		// Unchecking PCMU keeps both codecs in the stored string, in their order, with PCMU's flag
		// now false. Only PCMA, payload type 8, is left in the engine's audio offer.
		pcmu.performClick();
		assertEquals("kept", "PCMU/8000&0&0&null,false#PCMA/8000&8&0&null,true#@X@X", Prefs.getString(PrefKey.CODECS));
		assertEquals("offered", 1, PhoneCommands.sipEngine.audioCodecs.size());
		assertEquals(8, ((Codec) PhoneCommands.sipEngine.audioCodecs.get(0)).getPayloadType());

		// After this click the header reads the Wi-Fi list title and the list is empty, because
		// wifiCodecs was cleared above.
		screen.findViewById(ViewIds.bz).performClick();
		assertEquals(screen.getString(StringIds.codec_list_wifi), ((TextView) screen.findViewById(ViewIds.by)).getText().toString());
		assertEquals(0, list.getAdapter().getCount());

		// After the last click the CODECS preference is removed altogether, not set to an empty
		// list.
		screen.findViewById(ViewIds.gC).performClick();
		assertNull("back to the CMS's codecs", Prefs.getString(PrefKey.CODECS));
	}

	@Test
	public void networkSwitchesSetTheDataPolicy() {
		NetworkSettingsActivity screen = Robolectric.buildActivity(NetworkSettingsActivity.class).setup().get();
		assertEquals("nothing stored yet: automatic", DataPolicy.AUTOMATIC, AppSettings.getDataPolicy());
		assertTrue(screen.automaticSwitch.isChecked());

		// Turning automatic off switches both networks on, which gives BOTH_NETWORKS.
		screen.automaticSwitch.setChecked(false);
		assertEquals(DataPolicy.BOTH_NETWORKS, AppSettings.getDataPolicy());
		assertTrue(screen.wifiSwitch.isChecked() && screen.thirdGenSwitch.isChecked());

		// Each switch change is stored at once, with no save step. With Wi-Fi off and the
		// third-generation switch still on, the policy is third generation only.
		screen.wifiSwitch.setChecked(false);
		assertEquals(DataPolicy.THIRD_GENARATION_ONLY, AppSettings.getDataPolicy());
		// Turning off the last network that is on is not accepted: the Wi-Fi switch comes back on
		// and the policy becomes WIFI_ONLY, never neither.
		screen.thirdGenSwitch.setChecked(false);
		assertEquals("one network stays on", DataPolicy.WIFI_ONLY, AppSettings.getDataPolicy());
		assertTrue(screen.wifiSwitch.isChecked());
	}

	@Test
	public void videoCodecTurnedOffAndVideoOnAreSaved() {
		VideoSettingsActivity screen = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
		ListView list = screen.findViewById(ViewIds.codecList);
		assertEquals("VP8 and H264", 2, list.getAdapter().getCount());
		// Row 0's checkbox is clicked to turn that codec off. The assertion after saving shows
		// H264 is the one left, so row 0 is VP8.
		list.getAdapter().getView(0, null, list).findViewById(ViewIds.codecEnabled).performClick();
		((CheckBox) screen.findViewById(ViewIds.videoEnabledCheckBox)).setChecked(true);
		// The values are checked only after the save click, which also finishes the screen.
		screen.findViewById(ViewIds.saveButton).performClick();

		assertTrue(screen.isFinishing());
		assertEquals(TriState.TRUE, Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN));
		assertEquals("only H264 stays on", 1, VideoCodecList.getInstance().getEnabledCodecs().size());
	}

	@Test
	public void ringtonesAddedFromAnotherAppAreAllKept() {
		// the device has no ringtones of its own here
		RingtoneActivity screen = Robolectric.buildActivity(RingtoneActivity.class).setup().get();
		// Each pass clicks apply, then answers the picker activity it started with a media content
		// URI, so two files are added in turn.
		for (String file : new String[] {"7", "8"}) {
			screen.findViewById(ViewIds.ringtoneApplyButton).performClick();
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/audio/media/" + file)));
		}
		// A new screen reads the ringtones back from storage, so the count shows that both were
		// kept and not only held by the first screen.
		screen = Robolectric.buildActivity(RingtoneActivity.class).setup().get();
		ListView list = screen.findViewById(ViewIds.ringtoneList);
		assertEquals("both added files, in the default's place", 2, list.getAdapter().getCount());
	}
}
