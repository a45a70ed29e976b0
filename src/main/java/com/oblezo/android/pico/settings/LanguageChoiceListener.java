package com.oblezo.android.pico.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ixlator.android.download.ProgressListener;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;

/**
 * Handles a tap in the language list. It converts the shown name to a dialect, stores it as the
 * screen's selectedLanguage, replaces the chooser with a progress dialog and starts
 * DownloadVocaFilesTask with the screen's engineListener.
 */
final class LanguageChoiceListener implements DialogInterface.OnClickListener {
    final LanguagePickerAction picker;
    final String[] languages;

    LanguageChoiceListener(LanguagePickerAction picker, String[] languages) {
        this.picker = picker;
        this.languages = languages;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AppLogger.debug("VoiceDialingSettings", "Language choosen : " + this.languages[which]);
        String dialect = VocanomManager.dialectForLanguage(this.languages[which]);
        AppLogger.debug("VoiceDialingSettings", "dialect choosen : " + dialect);
        // Set before the task starts, because doInBackground reads selectedLanguage from the
        // screen.
        this.picker.settings.selectedLanguage = dialect;
        dialog.dismiss();

        // A new dialog is stored on the screen for each choice. DownloadProgressListener updates
        // it and DownloadVocaFilesTask dismisses it, so it must exist before execute.
        this.picker.settings.progressDialog = new ProgressDialog(this.picker.settings);
        this.picker.settings.progressDialog.setMessage(this.picker.settings.getString(com.oblezo.android.pico.StringIds.nM));
        this.picker.settings.progressDialog.setIndeterminate(false);
        // Values passed to setProgress are measured against this maximum of 100.
        this.picker.settings.progressDialog.setMax(100);
        // A horizontal bar is needed to show the 0 to 100 progress.
        this.picker.settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.picker.settings.progressDialog.setCancelable(true);
        this.picker.settings.progressDialog.show();
        new DownloadVocaFilesTask(this.picker.settings).execute(new ProgressListener[]{this.picker.settings.engineListener});
    }
}
