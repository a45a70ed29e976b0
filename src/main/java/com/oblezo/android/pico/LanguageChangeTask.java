/*
 * Finishes a language change that has already been stored. The language is updated on a background
 * thread, and afterwards, on the main thread, a kill broadcast is sent and a logout runs.
 */
package com.oblezo.android.pico;

import android.os.AsyncTask;

import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.logout.LogoutManager;

final class LanguageChangeTask extends AsyncTask<Void, Void, Void> {
    final ChooseLanguageActivity activity;

    LanguageChangeTask(ChooseLanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // By the time this runs, the confirm handler has already set the new language code.
        LanguageManager.getInstance().updateLanguage();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);

        // The kill broadcast goes out before the logout. The three true flags are passed on to the
        // logout manager unchanged.
        LogoutManager.sendKillBroadcast();
        LogoutManager.logout(true, true, true);
    }
}
