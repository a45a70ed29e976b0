/*
 * Receives share intents. A single shared item that has both a MIME type and a stream URI is
 * forwarded to PicoStartTab, with a "share" marker, the type and the URI as extras.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oblezo.android.pico.login.PicoStartTab;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {

            Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Nothing is started when the stream extra is absent.
            if (uri != null) {
                Intent uiIntent = new Intent(this, PicoStartTab.class);
                uiIntent.putExtra("NOTIFICATION_MESSAGE", "share");
                uiIntent.putExtra("share_type", type);
                uiIntent.putExtra("uri", uri);
                startActivity(uiIntent);
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
    }
}
