/*
 * Holds a title, a subtitle, an enabled flag and an action, and when bound colours, labels and
 * wires the popup row layout.
 */
package com.oblezo.android.pico.settings;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;

// Row that performs a callback on tap. When disabled, the item is
// rendered in the disabled colours and taps are ignored.
public final class PopupSettingItem extends SettingItem {
    private String title;
    private String subtitle;
    // true = enabled (normal colour)
    private boolean enabled;
    /**
     * Stays null when the item is disabled, even if an action was passed in, and that null makes
     * bindView clear the click listener.
     */
    PopupAction action;

    public PopupSettingItem(String title, String subtitle, boolean enabled, PopupAction action) {
        super(LayoutIds.settings_item_popup);

        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        if (enabled) {
            this.action = action;
        }

    }

    @Override
    public final String getType() {
        // Tag that SettingsListAdapter.getView compares with a recycled view's tag.
        return "popup";
    }

    @Override
    public final void bindView(View view) {
        TextView header = (TextView) view.findViewById(ViewIds.popup_item_title);
        TextView content = (TextView) view.findViewById(ViewIds.popup_item_summary);

        if (enabled) {
            // Colours come from string resources parsed by Color.parseColor, so each must hold a
            // form it accepts, such as "#RRGGBB"; anything else throws IllegalArgumentException.
            header.setTextColor(Color.parseColor(AppContext.getContext().getString(ColorIds.popup_title_enabled)));
            content.setTextColor(Color.parseColor(AppContext.getContext().getString(ColorIds.popup_summary_enabled)));
        } else {
            header.setTextColor(Color.parseColor(AppContext.getContext().getString(ColorIds.popup_title_disabled)));
            content.setTextColor(Color.parseColor(AppContext.getContext().getString(ColorIds.popup_summary_disabled)));
        }

        LinearLayout options_container = (LinearLayout) view.findViewById(ViewIds.popup_item_container);
        if (action != null) {
            options_container.setOnClickListener(new PopupClickListener(this));
        } else {
            // Clears the listener because the adapter reuses views of the same type, and such a
            // view may still carry a listener from an enabled row.
            options_container.setOnClickListener(null);
        }

        // A null title is shown as empty text.
        if (title != null) {

            header.setText(title);
        } else {
            header.setText("");
        }
        if (subtitle != null) {

            content.setText(subtitle);
        } else {
            content.setText("");
            // A null subtitle also hides the summary view with GONE, which removes its space from
            // the row.
            content.setVisibility(View.GONE);
        }

    }

}
