/*
 * Forwards download progress to the settings screen's shared progressDialog, which
 * LanguageChoiceListener creates with a maximum of 100 before the download starts.
 */
package com.oblezo.android.pico.settings;

import com.ixlator.android.download.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
    final VoiceDialingSettings settings;

    DownloadProgressListener(VoiceDialingSettings settings) {
        this.settings = settings;
    }

    public final void onProgress(int progress) {
        this.settings.progressDialog.setProgress(progress);
    }
}
