/*
 * Confirm button for a chosen language. It closes the dialog, stores the selected language code,
 * and starts the task that applies the change.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.language.LanguageOption;
import com.oblezo.log.AppLogger;

final class LanguageConfirmClickListener implements DialogInterface.OnClickListener {
    final LanguageItemClickListener outer;
    final LanguageOption language;

    LanguageConfirmClickListener(LanguageItemClickListener outer, LanguageOption language) {
        this.outer = outer;
        this.language = language;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        AppLogger.debug("ChooseLanguageActivity", "Changing langauge to: " + this.language.code);
        // The code must be set before the task starts, because the task's update reads the
        // language manager's state.
        LanguageManager.getInstance().setLanguage(this.language.code);
        // Each confirmation starts a new task, since an AsyncTask instance can run only once.
        new LanguageChangeTask(this.outer.activity).execute(new Void[0]);
    }
}
