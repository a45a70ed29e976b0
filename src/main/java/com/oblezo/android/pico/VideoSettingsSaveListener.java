/*
 * Saves the video settings on click and closes the screen. The activity's current codec list is
 * stored and applied through PhoneCommands.setupCodecs, then the checkbox state is stored as the
 * extended video-enabled preference.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.CheckBox;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.media.VideoCodecList;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.TriState;

final class VideoSettingsSaveListener implements View.OnClickListener {
    final VideoSettingsActivity activity;
    final CheckBox codecCheckBox;

    VideoSettingsSaveListener(VideoSettingsActivity activity, CheckBox codecCheckBox) {
        this.activity = activity;
        this.codecCheckBox = codecCheckBox;
    }

    @Override
    public final void onClick(View v) {
        VideoCodecList.getInstance().saveCodecs(this.activity.codecs);
        PhoneCommands.setupCodecs();
        // Only TRUE or FALSE can be written here, since the checkbox has no third state to map.
        TriState triState = this.codecCheckBox.isChecked() ? TriState.TRUE : TriState.FALSE;
        Prefs.setEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN, triState);
        this.activity.finish();
    }
}
