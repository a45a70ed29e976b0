/*
 * Validates the optional e-mail and phone entries when the submit view is clicked. An invalid
 * value shows an alert whose button takes no further action. If both values pass, progress is
 * shown, both values are stored in preferences and LoginHandler is asked to update the user data.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.GeneralUtils;
import com.oblezo.ui.GuiUtils;

/** Handle the login data entry (required fields). */
final class LoginSubmitClickListener implements View.OnClickListener {

    final GVTLoginActivity activity;

    final EditText emailField;
    final EditText phoneField;

    final DialogInterface.OnClickListener alertListener;

    LoginSubmitClickListener(GVTLoginActivity activity,
            EditText emailField, EditText phoneField) {
        this.activity = activity;
        this.emailField = emailField;
        this.phoneField = phoneField;
        // One shared no-op listener serves both validation alerts.
        this.alertListener = new NoOpClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        final String email = emailField.getText().toString();
        final String phone = phoneField.getText().toString();

        // An empty e-mail is allowed and skips the pattern check. E-mail is checked first, so a
        // bad e-mail hides any phone error until it is corrected.
        if (!GeneralUtils.matchesPattern(email) && !(email.equals(""))) {
            GuiUtils.showAlertDialog(activity,
                    activity.getString(StringIds.emailErrorTitle),
                    activity.getString(StringIds.emailErrorMessage),
                    alertListener,
                    activity.getString(StringIds.okButton),
                    null, null, android.R.drawable.ic_dialog_alert);
        } else {
            // Phone number should be 10 or 11 characters long.
            final boolean phoneIsValid =
                    phone.length() >= 10
                    && phone.length() <= 11;

            // An empty phone also passes: length 5 shows the alert, while length 0, 10 or 11
            // proceeds.
            if (!phoneIsValid && !(phone.equals(""))) {
                GuiUtils.showAlertDialog(activity,
                        activity.getString(StringIds.phoneErrorTitle),
                        activity.getString(StringIds.phoneErrorMessage),
                        alertListener,
                        activity.getString(StringIds.okButton),
                        null, null, android.R.drawable.ic_dialog_alert);
            } else {
                // Go ahead, continue the login.
                activity.showProgress();
                Prefs.setString(PrefKey.GVT_USER_DATA_EMAIL, email);
                // The +55 prefix is added to whatever was typed, so an empty phone is stored as
                // just +55.
                Prefs.setString(PrefKey.GVT_USER_DATA_PHONENUMBER,"+55" + phone);
                // Progress was shown above and is not hidden here; the call runs only after both
                // preference values are written.
                LoginHandler.getInstance().updateUserData();
            }
        }
    }
}
