/*
 * Shows the Wi-Fi codec list. On each click it makes a new checkable adapter from the codec
 * manager's Wi-Fi list and puts it into the same list view the other codec tabs use. It also
 * changes the caption to the Wi-Fi title.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.pico.adapters.CheckableAdapter;
import com.oblezo.android.pico.codec.CodecManager;

import java.util.List;

final class CodecSecondaryListClickListener implements View.OnClickListener {
    final CodecActivity activity;
    final ListView listView;
    final TextView textView;

    CodecSecondaryListClickListener(CodecActivity activity, ListView listView, TextView textView) {
        this.activity = activity;
        this.listView = listView;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        // The list view and the caption are shared by the three codec tabs, so the tab clicked
        // last decides what they show.
        List wifiCodecs = CodecManager.getInstance().wifiCodecs;
        CheckableAdapter adapter = new CheckableAdapter(this.activity, wifiCodecs);
        this.listView.setAdapter(adapter);
        this.textView.setText(StringIds.codec_list_wifi);
    }
}
