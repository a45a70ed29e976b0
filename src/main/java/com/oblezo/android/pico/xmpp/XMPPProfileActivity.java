/*
 * Builds its screen in code: a status text and five buttons. Available and away are sent through
 * showPresence, while invisible, subscriptions and adding a contact go to listeners that hold this
 * activity. openTCScreen refreshes the text on create, on every resume and after each presence
 * change. ProfileListener is registered with the ping scheduler only while the screen is resumed.
 */
package com.oblezo.android.pico.xmpp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.PresenceStatus;
import com.oblezo.android.pico.BaseActionBarActivity;
import com.oblezo.android.pico.StringIds;

/**
 * The user's own chat presence: shows it and sets it (available, away, invisible), and leads to
 * the pending subscription requests and to adding a contact.
 */
public class XMPPProfileActivity extends BaseActionBarActivity {
    /**
     * Lets background threads bring work back to the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final ProfileListener rosterListener = new ProfileListener(this);
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(this);
        root.addView(statusView);
        root.addView(button(getString(StringIds.statusAvailable), new View.OnClickListener() {
            public void onClick(View v) {
                showPresence(PresenceStatus.AVAILABLE);
            }
        }));
        root.addView(button(getString(StringIds.statusAway), new View.OnClickListener() {
            public void onClick(View v) {
                showPresence(PresenceStatus.AWAY);
            }
        }));
        // These three labels are fixed strings, not resources.
        root.addView(button("Invisible", new InvisibleStatusClickListener(this)));
        root.addView(button("Subscriptions", new SubscriptionsClickListener(this)));
        root.addView(button(getString(StringIds.addContact), new OpenAddContactClickListener(this)));
        setContentView(root);
        // Also run on every resume, since presence can change while the screen is away.
        openTCScreen();
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onResume() {
        super.onResume();
        XmppAdapter.getInstance().getPingScheduler().addListener(rosterListener);
        openTCScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XmppAdapter.getInstance().getPingScheduler().removeListener(rosterListener);
    }

    /** Shows the presence as it now stands. */
    void openTCScreen() {
        // Shows the availability manager's display name.
        statusView.setText(XmppAdapter.getInstance().getAvailabilityManager().getDisplayName());
    }

    /** Sends the new presence off the main thread, then shows it. */
    void showPresence(final PresenceStatus status) {
        // sendPresence runs on a new thread, and the text is refreshed through the main handler
        // only after it returns.
        new Thread(new Runnable() {
            public void run() {
                XmppAdapter.getInstance().getAvailabilityManager().sendPresence(status, null);
                handler.post(new Runnable() {
                    public void run() {
                        openTCScreen();
                    }
                });
            }
        }).start();
    }
}
