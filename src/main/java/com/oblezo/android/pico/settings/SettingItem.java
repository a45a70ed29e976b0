/*
 * Base for list rows. Each subclass supplies a layout resource, a type tag and a bindView that
 * fills the inflated view, and inflateView passes the layout id through
 * BaseToolbarActivity.toRtlLayout and inflates it with no parent.
 */
package com.oblezo.android.pico.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblezo.android.pico.BaseToolbarActivity;

public abstract class SettingItem
{
    private final int layoutResId;

    public SettingItem(int layoutResId)
    {
        this.layoutResId = layoutResId;
    }

    public final View inflateView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService("layout_inflater");
        return inflater.inflate(BaseToolbarActivity.toRtlLayout(this.layoutResId), null);
    }

    public abstract String getType();

    public abstract void bindView(View view);
}
