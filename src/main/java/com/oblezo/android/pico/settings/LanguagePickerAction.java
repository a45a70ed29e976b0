package com.oblezo.android.pico.settings;

import android.app.AlertDialog;

import com.ixlator.android.media.acnlp.EngineResource;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;

/**
 * Opens a single-choice list of the dialect names VocanomManager offers, preselecting the current
 * one. It hands the tap to LanguageChoiceListener with the same array, so positions map back to
 * names.
 */
final class LanguagePickerAction implements SettingAction {
    final VoiceDialingSettings settings;

    LanguagePickerAction(VoiceDialingSettings settings) {
        this.settings = settings;
    }

    public final void perform() {
        String[] languages = VocanomManager.getAvailableDialectNames();
        // Used without a null check, so a current resource must exist when the action runs.
        EngineResource currentResource = VocanomManager.getCurrentResource();
        AppLogger.debug("VoiceDialingSettings", "Current resource = " + currentResource.getDialect());
        int selectedItem = 0;
        for (int i = 0; i < languages.length; i++) {
            String lang = languages[i];
            AppLogger.debug("VoiceDialingSettings", "Language item: " + lang);
            // The first name equal to the current resource's language string wins; with no match,
            // row 0 stays preselected.
            if (lang.equals(currentResource.getLanguageAsString())) {
                selectedItem = i;
                break;
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.settings);
        dialogBuilder.setTitle(this.settings.resources.getString(com.oblezo.android.pico.StringIds.nV));
        dialogBuilder.setSingleChoiceItems(languages, selectedItem, new LanguageChoiceListener(this, languages));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
