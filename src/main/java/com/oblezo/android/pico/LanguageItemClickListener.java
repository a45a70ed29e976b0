/*
 * Handles a tap on a language row by asking the user to confirm before anything changes. The
 * confirm and cancel handlers are created for the chosen entry and handed to the app's
 * alert-dialog helper.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.pico.language.LanguageOption;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.util.List;

final class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseLanguageActivity activity;
    final List<LanguageOption> languages;

    LanguageItemClickListener(ChooseLanguageActivity activity, List<LanguageOption> languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes this listener's own list. That list must therefore be in the
        // same order as the rows the adapter shows, or the wrong language would be offered.
        LanguageOption selectedLanguage = this.languages.get(position);
        AppLogger.debug("ChooseLanguageActivity", "lang choosen = " + selectedLanguage.code);

        // The confirm handler holds the selected option, so the later confirmation applies exactly
        // the language that was tapped.
        DialogInterface.OnClickListener confirmListener = new LanguageConfirmClickListener(this, selectedLanguage);
        DialogInterface.OnClickListener cancelListener = new LanguageCancelClickListener(this);

        String title = this.activity.getString(StringIds.change_language_title);
        // The message is the localized question followed by a space and the language's display
        // name, for example the question text plus " Deutsch".
        String message = this.activity.getString(StringIds.change_language_message) + " " + selectedLanguage.name;
        GuiUtils.showAlertDialog(this.activity,
            title,
            message,
            confirmListener,
            this.activity.getString(StringIds.change_language_confirm),
            cancelListener,
            this.activity.getString(StringIds.change_language_cancel),
            DrawableIds.change_language_icon
        );
    }
}
