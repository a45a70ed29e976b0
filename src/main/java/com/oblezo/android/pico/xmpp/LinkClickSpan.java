package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.oblezo.android.pico.PicoUtils;

final class LinkClickSpan extends ClickableSpan {
    final MessageAdapter adapter;
    final String url;

    LinkClickSpan(MessageAdapter ma, String inUrl) {
        adapter = ma;
        url = inUrl;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (adapter.isFullUrl(url)) {
                String temp = url;

                if (!temp.startsWith("http://") && !temp.startsWith("https://"))
                    temp = "http://" + temp;

                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));

                adapter.activity.startActivity(browse);
            }
            else {
                PicoUtils.dialNumber(adapter.activity, url);
            }
        }
        catch (Exception e) {
            // startActivity throws when no app handles the intent, and catching it here keeps the
            // tap from crashing.
            Log.e("aaa", "error", e);
        }
    }
}
