/*
 * Saves the ringtone selected in the adapter to preferences and closes the ringtone screen. It
 * first records whether a specific ringtone is chosen. It then stores the choice either as the
 * XMPP message sound or as the SIP call sound.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.TriState;

final class RingtoneSaveClickListener
	implements View.OnClickListener {

	final RingtoneActivity activity;

	RingtoneSaveClickListener(RingtoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String selectedRingtoneUri = null;
		// If nothing is selected, the string stays null and null is what gets stored.
		if(activity.ringtoneAdapter.getSelectedUri() != null) {
			selectedRingtoneUri = activity.ringtoneAdapter.getSelectedUri().toString();
		}
		TriState useSpecificRingtone = activity.ringtoneAdapter.isSpecificRingtoneSelected() ? TriState.TRUE : TriState.FALSE;
		Prefs.setEnum(PrefTypedKey.USE_SPECIFIC_RINGTONE, useSpecificRingtone);
		if(activity.xmppRing) { 
			Prefs.setString(PrefKey.XMPP_INCOMING_MESSAGE_SOUND, selectedRingtoneUri);
		} else {
			// For calls, choosing a specific ringtone stores the marker SPECIFIC_RINGTONE in place
			// of a uri. The XMPP branch stores the uri either way.
			if(activity.ringtoneAdapter.isSpecificRingtoneSelected()) {
				Prefs.setString(PrefKey.SIP_CALL_SOUND, "SPECIFIC_RINGTONE");
			} else {
				Prefs.setString(PrefKey.SIP_CALL_SOUND, selectedRingtoneUri);
			}
		}
		activity.finish();
	}
}
