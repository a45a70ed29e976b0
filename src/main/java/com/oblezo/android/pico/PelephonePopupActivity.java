/*
 * Shows a Pelephone popup with a close button and clears the login activity's static
 * autoLoginEnabled flag when the activity is destroyed.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.oblezo.android.pico.pelephone.PelephoneLoginActivity;

public class PelephonePopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pelephonePopupActivity);
        ImageButton closeButton = (ImageButton) findViewById(ViewIds.pelephonePopupCloseButton);
        closeButton.setOnClickListener(new PopupCloseListener(this));


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whatever ended the activity.
        PelephoneLoginActivity.autoLoginEnabled = false;
    }
}
