/*
 * Toggles voice recording from the voice button. It needs both microphone and storage permission;
 * otherwise a click is ignored. Stopping restores the record icon and calls stopRecording.
 * Starting sets the stop icon, stops any playback, starts recording, updates the menu and shows
 * the stop button. The recordingAudio flag is only read here, never set.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.permission.Permission;

class RecordClickListener implements View.OnClickListener {
    final XMPPConversationActivity activity;

    RecordClickListener(XMPPConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PermissionManager.getInstance().hasPermission(Permission.MICROPHONE) && ContentSharingUtils.hasStoragePermission()) {
            if (activity.recordingAudio) {
                activity.voiceButton.setImageResource(DrawableIds.recordIcon);
                activity.stopRecording();
            } else {
                activity.voiceButton.setImageResource(DrawableIds.stopRecordIcon);
                // Playback is stopped before recordAudio starts the recording.
                activity.stopPlayback();
                ContentSharingUtils.recordAudio(activity, true);
                activity.updateMenu();
                activity.stopButton.setVisibility(View.VISIBLE);
            }
        }


    }
}
