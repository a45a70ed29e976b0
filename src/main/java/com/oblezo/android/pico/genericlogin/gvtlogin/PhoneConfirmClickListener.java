package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.view.View;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/** Phone confirm listener. It will start the activation process for the
 * phone. */
final class PhoneConfirmClickListener implements View.OnClickListener {

    final GVTLoginActivity activity;

    PhoneConfirmClickListener(GVTLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Without a selected list item the click does nothing, and no activation starts.
        if (activity.selectedNumber != null) {

            // Store selected phone number.
            if (activity.selectedNumber.getValue() != null) {
                final String phoneNumber = activity.selectedNumber.getValue();
                Prefs.setString(PrefKey.GVT_LOGIN_PHONE_NUMBER, phoneNumber);
            }

            // Start the activation.
            activity.showProgress();
            LoginHandler.getInstance().activateUser();
        }
    }
}
