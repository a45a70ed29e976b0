/*
 * Terms gate shown before the portal screen. If the stored terms flag is already true, it opens
 * the portal at once. Otherwise it wires the agree and decline buttons to listeners built with
 * this activity. A returning result with request code 2 and a true "gvt_dialog_result" extra also
 * records acceptance and opens the portal. Each path to the portal finishes this activity, and
 * pressing back logs the user out.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.log.AppLogger;

public class GVTCheckUserActivity extends BaseToolbarActivity {
    View.OnClickListener agreeListener = new NoUserDialogListener(GVTCheckUserActivity.this);

    View.OnClickListener declineListener = new TermsClickListener(GVTCheckUserActivity.this);

    private void openTCScreen() {
        // Acceptance is recorded before the portal starts, and finish() removes this screen so
        // going back from the portal does not land here.
        AppSettings.setTermsAccepted("", true);
        Intent intent = new Intent(GVTCheckUserActivity.this, GVTPortalActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLogger.debug("GVTCheckUserActivity", "onActivityResult requestCode:" + requestCode);
        AppLogger.debug("GVTCheckUserActivity", "onActivityResult resultCode:" + resultCode);
        boolean result = false;
        // When the started activity ends without setting a result, intent is null and
        // getBooleanExtra throws. The catch then leaves result false.
        try {
            result = intent.getBooleanExtra("gvt_dialog_result", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.debug("GVTCheckUserActivity", "onActivityResult result:" + result);
        switch (requestCode) {
            // Only request code 2 is acted on. Any other code is only logged.
            case 2:
                if (result) {
                    openTCScreen();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.gvt_check_user);

        boolean termsAccepted = Prefs.getBoolean(PrefKey.UPC_T_AND_C, "");
        // In this branch the buttons are never wired, because openTCScreen finishes the activity
        // straight away.
        if (termsAccepted) {
            openTCScreen();
        }
        else {
            Button I_agreeBtn = (Button) findViewById(ViewIds.gvt_agree_button);
            Button I_decline_btn = (Button) findViewById(ViewIds.gvt_secondary_button);
            I_agreeBtn.setOnClickListener(agreeListener);
            I_decline_btn.setOnClickListener(declineListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Logout runs, and then back still goes on to the default key handling.
            // GVTLoginActivity, by contrast, consumes the key.
            LogoutManager.logout(true);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
