/*
 * Apply button on the codec screen. It clears the stored codec preference and then logs out, so
 * the change takes effect through the logout path.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.pico.codec.CodecManager;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.logout.LogoutManager;

final class CodecApplyClickListener implements View.OnClickListener {
    final CodecActivity activity;

    CodecApplyClickListener(CodecActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CodecManager.getInstance();
        // Writes null under the codec key, and only after that is the logout started.
        Prefs.setString(PrefKey.CODECS, null);
        LogoutManager.logout(true);
    }
}
