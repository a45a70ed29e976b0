/*
 * A settings row with a title, an optional subtitle, an optional switch and an optional row click,
 * applied to a view in bindView. The constructors fix the title and the click callback.
 * setSubtitle, setSubtitleRes, setToggleCallback and setSwitchState fill in the rest and return
 * this, so they can be chained after new. bindView reads only these fields and resets every part
 * it touches, so a reused view can be rebound for another item.
 */
package com.oblezo.android.pico.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.pico.ui.ACSwitch;

public final class ClickableSwitchItem extends SettingItem {
	private boolean checked;
	private boolean enabled;
	private String subtitle;
	/**
	 * -1 means keep the view's current text colour; setSubtitleRes always passes it.
	 */
	private int subtitleColor = -1;
	private String title;
	private CharSequence titleSequence;
	private TextView.BufferType titleBufferType;
	/**
	 * Package-visible because ItemCheckedChangeListener reads it when the switch changes.
	 */
	ItemCheckCallback toggleCallback;
	public ClickableSwitchItem(int titleRes) {
		this(titleRes, null);
	}
	public ClickableSwitchItem(int titleRes, ItemClickCallback clickCallback) {
		this(com.oblezo.android.infra.AppContext.getContext().getString(titleRes), clickCallback);
	}
	public ClickableSwitchItem(CharSequence titleSequence, TextView.BufferType titleBufferType, ItemClickCallback clickCallback) {
		super(com.oblezo.android.pico.LayoutIds.aA);
		this.titleSequence = titleSequence;
		this.titleBufferType = titleBufferType;
		this.clickCallback = clickCallback;
	}
	public ClickableSwitchItem(String title, ItemClickCallback clickCallback) {
		super(com.oblezo.android.pico.LayoutIds.aA);
		this.title = title;
		this.clickCallback = clickCallback;
	}
	ItemClickCallback clickCallback;
	public final ClickableSwitchItem setSubtitleRes(int titleRes) {
		return setSubtitle(com.oblezo.android.infra.AppContext.getContext().getString(titleRes), -1);
	}
	public final ClickableSwitchItem setSubtitle(String subtitle, int color) {
		this.subtitle = subtitle;
		this.subtitleColor = color;
		return this;
	}
	public final ClickableSwitchItem setToggleCallback(boolean checked, ItemCheckCallback callback) {
		// Same as setSwitchState with the switch enabled.
		return setSwitchState(true, checked, callback);
	}
	public final ClickableSwitchItem setSwitchState(boolean enabled, boolean checked, ItemCheckCallback callback) {
		this.checked = checked;
		this.enabled = enabled;
		this.toggleCallback = callback;
		return this;
	}
	public final String getType() {
		return "simple";
	}
	public final void bindView(View view) {
		TextView titleView = (TextView) view.findViewById(com.oblezo.android.pico.ViewIds.hz);
		// A String title takes precedence over a CharSequence title; with neither, the text is
		// cleared so no earlier title remains on a reused view.
		if (title != null) {
			titleView.setText(title);
		} else if (titleSequence != null) {
			titleView.setText(titleSequence, titleBufferType);
		} else {
			titleView.setText("");
		}
		TextView subtitleView = (TextView) view.findViewById(com.oblezo.android.pico.ViewIds.hy);
		if (subtitle != null) {
			subtitleView.setText(subtitle);
			subtitleView.setVisibility(View.VISIBLE);
			if (subtitleColor != -1) {
				subtitleView.setTextColor(subtitleColor);
			}
		} else {
            subtitleView.setText("");
			subtitleView.setVisibility(View.GONE);
		}
		ACSwitch switchControl = (ACSwitch) view.findViewById(com.oblezo.android.pico.ViewIds.hs);
	    // The listener is detached before setChecked so that restoring the stored state is not
	    // delivered to a listener left from an earlier bind.
	    switchControl.setCheckedChangeListener(null);
	    switchControl.setChecked(checked);
	    switchControl.setEnabled(enabled);
	    // Without a toggle callback the switch is hidden. ItemCheckedChangeListener is attached
	    // only when the callback exists, because it calls that callback without a check.
	    if (toggleCallback != null) {
	    	switchControl.setCheckedChangeListener(new ItemCheckedChangeListener(this));
	    	switchControl.setVisibility(View.VISIBLE);
	    } else {
	    	switchControl.setVisibility(View.GONE);
	    	switchControl.setCheckedChangeListener(null);
	    }
	    LinearLayout row = (LinearLayout) view.findViewById(com.oblezo.android.pico.ViewIds.ht);
	    if (clickCallback != null) {
	    	row.setOnClickListener(new ItemClickListener(this));
	    } else {
	    	row.setOnClickListener(null);
	    }
	}
}
