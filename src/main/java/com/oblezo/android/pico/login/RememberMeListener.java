/*
 * Saves the remember-me checkbox state to UPC_REMEMBER_ME on every change. AuthenticateTask reads
 * this flag to decide whether to log in with the saved username instead of the typed password.
 */
package com.oblezo.android.pico.login;

import android.widget.CompoundButton;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class RememberMeListener implements CompoundButton.OnCheckedChangeListener
{

    final UPCLoginActivity activity;

    RememberMeListener(UPCLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, flag);
    }
}
