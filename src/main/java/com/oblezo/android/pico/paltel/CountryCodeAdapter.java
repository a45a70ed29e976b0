/*
 * Fills a list view with region codes, rendering each row as the localized country name followed
 * by its international calling code. The name comes from Locale and the code from libphonenumber's
 * PhoneNumberUtil. Rows are recycled through convertView, and each view is inflated once from the
 * RTL-aware row layout.
 */
package com.oblezo.android.pico.paltel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An adapter showing each country by its display name and calling code.
 */
public final class CountryCodeAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Replaced in the constructor by the caller's list, which is held by reference rather than
     * copied.
     */
    private List items = new ArrayList();

    /**
     * Constructor
     */
    public CountryCodeAdapter(final Context context, final List countryCodes) {
        this.context = context;
        items = countryCodes;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // init the responsible code row
        String countryCode = (String) this.items.get(position);

        if (null == convertView) {
            final LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, and it runs only when there is no recycled
            // view to reuse.
            convertView = inflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.countryCodeRow), null);
        }

        // The item is treated as a region code; for example, "FR" shows as "France (+33)" in an
        // English locale. A region unknown to libphonenumber gets calling code 0, shown as "(+0)".
        final Locale loc = new Locale("", countryCode);
        final TextView itemText = (TextView) convertView.findViewById(ViewIds.countryCodeText);
        itemText.setText(loc.getDisplayCountry() + " (+"
                + com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode) + ")");

        return convertView;
    }
}
