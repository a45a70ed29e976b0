/*
 * Plays a preview of a RingtoneItem when its row is tapped, first stopping whatever the adapter's
 * ringtone and RingtoneController are already playing so only one preview sounds. A system
 * Ringtone is stored back in the adapter so the next tap can stop it.
 */
package com.oblezo.android.pico.adapters;

import android.media.RingtoneManager;
import android.view.View;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.pico.RingtoneItem;
import com.oblezo.android.pico.RingtoneType;
import com.oblezo.android.pico.StringIds;

final class RingtonePreviewListener implements View.OnClickListener {
    final RingtoneAdapter adapter;
    final RingtoneItem ringtoneItem;

    RingtonePreviewListener(RingtoneAdapter ringtoneAdapter, RingtoneItem item) {
        adapter = ringtoneAdapter;
        ringtoneItem = item;
    }

    @Override
    public final void onClick(View v) {
        if(adapter.ringtone != null)
            adapter.ringtone.stop();

        RingtoneController.stopMediaPlayer();
        // App sounds play the file named by the default_ringtone_file string; media files play by
        // label and are skipped when uri is null.
        if(ringtoneItem.type == RingtoneType.APP_SOUND) {
            RingtoneController.playFile(adapter.context.getString(StringIds.default_ringtone_file), true, true);
        } else if(ringtoneItem.type == RingtoneType.MEDIA_FILE) {
            if(ringtoneItem.uri != null) {
                RingtoneController.playMediaFile(ringtoneItem.label,
                        true, true, null);
            }
        } else {
            // Other types use their uri, or without one the default notification sound when the
            // adapter has a default, else the default ringtone; getRingtone can return null, hence
            // the check before play.
            if(ringtoneItem.uri != null)
                adapter.ringtone = RingtoneManager.getRingtone(AppContext.getContext(),
                        ringtoneItem.uri);
            else {
                int ringtoneType = RingtoneManager.TYPE_RINGTONE;
                if(adapter.hasDefault)
                    ringtoneType = RingtoneManager.TYPE_NOTIFICATION;

                adapter.ringtone = RingtoneManager.getRingtone(AppContext.getContext(),
                        RingtoneManager.getDefaultUri(ringtoneType));
            }

            if(adapter.ringtone != null)
                adapter.ringtone.play();
        }
    }
}
