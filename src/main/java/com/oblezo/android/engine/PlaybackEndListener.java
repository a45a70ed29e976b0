/*
 * MediaPlayer completion callback. When playback ends, it finishes the call UI for the stored SIP
 * response and index, then clears the ringtone controller's media-playing state.
 */
package com.oblezo.android.engine;

import android.media.MediaPlayer;

import com.oblezo.android.infra.RingtoneController;
import com.oblezo.sip.header.SipResponse;

final class PlaybackEndListener implements MediaPlayer.OnCompletionListener
{
    final PhoneCommands owner;
    final SipResponse item;
    final int index;

    PlaybackEndListener(PhoneCommands owner, SipResponse sipresponse, int index)
    {
        this.owner = owner;
        this.item = sipresponse;
        this.index = index;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        // Both steps are static calls made in this order: call UI first, ringtone state second.
        PhoneCommands.finishCallUi(item, index);
        RingtoneController.clearMediaPlaying();
    }
}
