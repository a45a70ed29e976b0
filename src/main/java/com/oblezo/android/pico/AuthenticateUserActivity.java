/*
 * Asks for the credentials again before app management opens. The screen reuses the login layout
 * with the stored user name filled in. AuthenticateClickListener runs the check and reports back
 * through openTCScreen, when another user name was entered, or through showLoginError.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.oblezo.android.pico.login.EmbeddedBrowserType;
import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ui.GuiUtils;

/**
 * Asks the logged-in user for the credentials again before app management opens
 * (AuthenticateClickListener, AuthenticateUserTask).
 */
public class AuthenticateUserActivity extends BaseToolbarActivity {

    EditText userNameEdit;
    EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.loginLayout);
        userNameEdit = (EditText) findViewById(ViewIds.usernameField);
        passwordEdit = (EditText) findViewById(ViewIds.passwordField);
        // Only the user name is filled in; the password field starts empty.
        userNameEdit.setText(Prefs.getString(PrefKey.UPC_USERNAME));
        ((Button) findViewById(ViewIds.loginButton)).setOnClickListener(new AuthenticateClickListener(this));
    }

    /** Another user name than the logged-in one: the terms that user would have to accept. */
    final void openTCScreen() {
        // The extra "Embedded-Type" carries the enum's name, FULLTC, as a string.
        startActivity(new Intent(this, UPCEmbeddedBrowserActivity.class).putExtra("Embedded-Type",
                EmbeddedBrowserType.FULLTC.toString()));
    }

    /** The code is the server's failure code, 0 when none came back, -1 when it refused. */
    final void showLoginError(int errorCode) {
        // Error code 401 gives the message followed by " (401)"; 0 and -1 give the message alone.
        String message = getString(StringIds.loginErrorMessage) + (errorCode > 0 ? " (" + errorCode + ")" : "");
        // The OK button goes to DialogCancelListener, and there is no second button.
        GuiUtils.showAlertDialog(this, getString(StringIds.authenticationFailedTitle), message,
                new DialogCancelListener(this), getString(StringIds.okButton), null, null,
                android.R.drawable.ic_dialog_alert);
    }
}
