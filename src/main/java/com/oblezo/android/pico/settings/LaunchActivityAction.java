/*
 * Item click callback that holds a target activity class and an optional EmbeddedBrowserType, both
 * fixed when the row is built.
 */
package com.oblezo.android.pico.settings;

import android.content.Intent;

import com.oblezo.android.pico.login.EmbeddedBrowserType;

// Opens the target activity, passing the embedded type as an extra
// when one is set.
final class LaunchActivityAction implements ItemClickCallback {
    final EmbeddedBrowserType embeddedType;
    final SettingsListController host;
    final Class activityClass;

    LaunchActivityAction(SettingsListController host, Class activity, EmbeddedBrowserType script) {
        this.host = host;
        activityClass = activity;
        embeddedType = script;
    }

    @Override
    public final void onItemClick() {
        Intent intent = new Intent();
        // setClass with the host activity as context makes this an explicit intent for
        // activityClass.
        intent.setClass(host.activity, activityClass);
        // With a null type the target activity receives no Embedded-Type extra at all.
        if (embeddedType != null) {
            intent.putExtra("Embedded-Type", embeddedType.toString());
        }
        host.activity.startActivity(intent);
    }
}
