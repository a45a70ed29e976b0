/*
 * Backs a settings list view. getView reuses a recycled view only when that view's tag equals the
 * item's getType string; otherwise it inflates a new view and tags it. Either way the item then
 * binds the view. setItems only swaps the list reference, and VoiceDialingSettings follows it with
 * notifyDataSetChanged.
 */
package com.oblezo.android.pico.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter behind a settings list view. Delegates view creation and binding to the
 * {@link SettingItem}s it holds.
 */
public final class SettingsListAdapter extends BaseAdapter {
    private List items = new ArrayList();
    private final Context context;

    /**
     * The list is kept by reference, and every element must be a SettingItem for the cast in
     * getView to succeed.
     */
    public SettingsListAdapter(Context context, List settingsItems) {
        this.context = context;
        this.items = settingsItems;
    }


    public final void setItems(List settingsItems) {
        this.items = settingsItems;
    }


    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they do not stay tied to an item across setItems.
        return position;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        SettingItem settingItem = (SettingItem) this.items.get(index);

        // Every view inflated here is tagged with its type, so a recycled view from this adapter
        // has a tag to compare.
        if ((convertView == null) || (!convertView.getTag().equals(settingItem.getType()))) {
            convertView = settingItem.inflateView(this.context);
            convertView.setTag(settingItem.getType());
        }
        settingItem.bindView(convertView);
        return convertView;
    }
}
