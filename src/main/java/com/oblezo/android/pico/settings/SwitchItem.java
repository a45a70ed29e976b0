/*
 * A settings row with a title, an optional subtitle and a switch whose changes go to a
 * SwitchCheckCallback, bound to a view by bindView. setSubtitle and setToggleCallback return this
 * for chaining after new. bindView keeps the row-click branch, but the constructor stores a null
 * click callback, so the row's click listener is always cleared.
 */
package com.oblezo.android.pico.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.pico.ui.ACSwitch;

public final class SwitchItem extends SettingItem {
    private boolean checked;
    private boolean enabled;
    private String subtitle;
    /**
     * setSubtitle always sets this to -1, which leaves the subtitle in the view's current colour.
     */
    private int subtitleColor = -1;
    private String title;
    private CharSequence titleSequence;
    private TextView.BufferType titleBufferType;
    private SwitchItemClickCallback clickCallback;
    /**
     * Package-visible because SwitchItemCheckListener reads it on each change.
     */
    SwitchCheckCallback toggleCallback;

    public SwitchItem(String text) {
        this(text, null);
    }

    private SwitchItem(String title, SwitchItemClickCallback clickCallback) {
        super(com.oblezo.android.pico.LayoutIds.aB);
        this.title = title;
        this.clickCallback = null;
    }

    public final SwitchItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        this.subtitleColor = -1;
        return this;
    }

    public final SwitchItem setToggleCallback(boolean checked, SwitchCheckCallback callback) {
        this.checked = checked;
        // Setting a toggle callback always enables the switch.
        this.enabled = true;
        this.toggleCallback = callback;
        return this;
    }

    public final String getType() {
        return "simple";
    }

    public final void bindView(View view) {
        TextView titleView = (TextView) view.findViewById(com.oblezo.android.pico.ViewIds.in);
        // A String title wins over a CharSequence one; with neither, the text is cleared so a
        // reused view shows no old title.
        if (this.title != null) {
            titleView.setText(this.title);
        } else if (this.titleSequence != null) {
            titleView.setText(this.titleSequence, this.titleBufferType);
        } else {
            titleView.setText("");
        }

        TextView subtitleView = (TextView) view.findViewById(com.oblezo.android.pico.ViewIds.im);
        if (this.subtitle != null) {
            subtitleView.setText(this.subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            if (this.subtitleColor != -1) {
                subtitleView.setTextColor(this.subtitleColor);
            }
        } else {
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
        }

        ACSwitch switchControl = (ACSwitch) view.findViewById(com.oblezo.android.pico.ViewIds.ik);
        // Detached first so that setChecked does not report the restored state through a listener
        // from an earlier bind.
        switchControl.setCheckedChangeListener(null);
        switchControl.setChecked(this.checked);
        switchControl.setEnabled(this.enabled);
        // Without a callback the switch is hidden, because SwitchItemCheckListener calls the
        // callback without a check.
        if (this.toggleCallback != null) {
            switchControl.setCheckedChangeListener(new SwitchItemCheckListener(this));
            switchControl.setVisibility(View.VISIBLE);
        } else {
            switchControl.setVisibility(View.GONE);
            switchControl.setCheckedChangeListener(null);
        }

        LinearLayout row = (LinearLayout) view.findViewById(com.oblezo.android.pico.ViewIds.il);
        if (this.clickCallback != null) {
            row.setOnClickListener(new SwitchItemClickListener(this));
        } else {
            row.setOnClickListener(null);
        }
    }
}
