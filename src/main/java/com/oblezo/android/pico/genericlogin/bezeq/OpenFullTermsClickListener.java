/*
 * Click handler that opens the embedded browser activity on the full terms. It passes the FULLTC
 * type as a string in the "Embedded-Type" extra and starts the activity from the login activity it
 * holds.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.login.EmbeddedBrowserType;
import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;

final class OpenFullTermsClickListener implements View.OnClickListener {

    final BezeqLoginActivity activity;

    OpenFullTermsClickListener(BezeqLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UPCEmbeddedBrowserActivity.class);
        intent.putExtra("Embedded-Type", EmbeddedBrowserType.FULLTC.toString());
        activity.startActivity(intent);
    }
}
