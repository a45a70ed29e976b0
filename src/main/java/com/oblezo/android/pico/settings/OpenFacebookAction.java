/*
 * Each tap stores a new FacebookResultCallback in FacebookActivity's static loginCallback before
 * starting that activity, replacing any earlier callback.
 */
package com.oblezo.android.pico.settings;

import android.content.Intent;

import com.oblezo.android.pico.FacebookActivity;

// Opens the Facebook screen; its callback refreshes the settings list.
final class OpenFacebookAction implements ItemClickCallback {
    final SettingsListController host;

    OpenFacebookAction(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void onItemClick() {
        FacebookActivity.loginCallback = new FacebookResultCallback(this);
        host.activity.startActivity(new Intent(host.activity, FacebookActivity.class));
    }
}
