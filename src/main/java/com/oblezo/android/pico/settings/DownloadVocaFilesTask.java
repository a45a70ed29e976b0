package com.oblezo.android.pico.settings;

import android.os.AsyncTask;

import com.ixlator.android.download.ProgressListener;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;

/**
 * Downloads voice files for the dialect chosen on the settings screen, passing progress to the
 * listener given to execute. Afterwards it refreshes the screen and closes the progress dialog,
 * whatever the outcome.
 */
final class DownloadVocaFilesTask extends AsyncTask {
    final VoiceDialingSettings settings;
    private boolean success;
    private int resultCode = -1;

    DownloadVocaFilesTask(VoiceDialingSettings settings) {
        this.settings = settings;
    }

    protected final Object doInBackground(Object[] objects) {
        // The cast holds because LanguageChoiceListener passes a ProgressListener[] to execute,
        // and varargs hands that array through unchanged.
        ProgressListener[] listeners = (ProgressListener[]) objects;
        try {
            this.success = VocanomManager.downloadForDialect(this.settings.selectedLanguage, listeners[0]);
            // Changes are applied only after a successful download; an exception leaves success
            // false and skips this step.
            if (this.success) {
                VocanomManager.onUpdateChanges();
            }
        } catch (Exception e) {
        }
        return null;
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        AppLogger.debug("VoiceDialingSettings", "DownloadVocaFilesTask: " + (this.success
                ? com.oblezo.android.pico.paltel.LoginResult.SUCCESS
                : com.oblezo.android.pico.paltel.LoginResult.FAILURE));
        this.settings.openTCScreen();
        this.settings.progressDialog.dismiss();
    }
}
