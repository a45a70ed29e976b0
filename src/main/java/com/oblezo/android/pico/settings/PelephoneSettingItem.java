/*
 * Settings row built on the Pelephone layout; binding attaches a PelephoneClickListener to the
 * row's container view.
 */
package com.oblezo.android.pico.settings;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

// Settings row that opens the Pelephone dial-in screen when tapped.
public final class PelephoneSettingItem extends SettingItem {

    /**
     * Used to start PelephoneInActivity from the click listener and for view lookups in bindView.
     */
    Activity activity;


    public PelephoneSettingItem(Activity activity) {
        super(LayoutIds.settings_item_pelephone);
        this.activity = activity;
    }

    @Override
    public final String getType() {
        // Tag that SettingsListAdapter compares with a recycled view's tag to decide whether that
        // view can be reused.
        return "pelephone";
    }

    @Override
    public final void bindView(View view) {
        view.findViewById(ViewIds.pelephone_status);
        LinearLayout options_container = (LinearLayout) view.findViewById(ViewIds.pelephone_container);

        options_container.setOnClickListener(new PelephoneClickListener(this));

        Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED);

        activity.findViewById(ViewIds.pelephone_in_enabled_view);
        activity.findViewById(ViewIds.pelephone_in_disabled_view);
    }

}
