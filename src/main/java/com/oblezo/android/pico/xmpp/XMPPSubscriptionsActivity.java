/*
 * Fetches the pending requests once and lists each one's text. A tap accepts that request on a
 * background thread, removes it from the ping scheduler, and drops the row at once.
 */
package com.oblezo.android.pico.xmpp;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.RosterRequest;
import com.oblezo.android.pico.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending subscription requests; tapping one accepts it.
 */
public class XMPPSubscriptionsActivity extends BaseActionBarActivity {
    private ListView listView;
    /**
     * Filled once in onCreate; taps remove rows from it, and show() rebuilds the adapter from it.
     */
    private List<RosterRequest> requests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Read before the removal below, since that shifts the later indexes.
                final RosterRequest request = requests.get(position);
                new Thread(new Runnable() {
                    public void run() {
                        // true accepts the request sent by the target; the scheduler then drops
                        // the entry named by the request's text.
                        XmppAdapter.getInstance().respondSubscription(request.getTarget(), true);
                        XmppAdapter.getInstance().getPingScheduler().removeSubscription(request.getText());
                    }
                }).start();
                // Removed without waiting for the thread, so tapping row 1 of 3 leaves the old
                // rows 0 and 2 on screen.
                requests.remove(position);
                show();
            }
        });
        requests = XmppAdapter.getInstance().getPingScheduler().getPendingSubscriptions();
        show();
    }

    private void show() {
        List<String> jids = new ArrayList<String>();
        for (RosterRequest request : requests) {
            jids.add(request.getText());
        }
        // A new adapter each time, one line per request text.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, jids));
    }
}
