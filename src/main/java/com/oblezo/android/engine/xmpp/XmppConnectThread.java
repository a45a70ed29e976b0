/*
 * Opens the XMPP connection on its own thread. It uses the adapter's current server entry, domain,
 * credentials and attempt count, and moves on to the next server when the attempt fails.
 */
package com.oblezo.android.engine.xmpp;

import android.net.ConnectivityManager;

import com.oblezo.android.infra.AppContext;
import com.oblezo.log.AppLogger;
import com.oblezo.net.NetworkUtils;

final class XmppConnectThread extends Thread {
    final XmppAdapter adapter;

    XmppConnectThread(XmppAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public final void run() {
        try {
            adapter.connect((adapter.serverList.get(adapter.serverIndex)).label, adapter.domain,
                    (adapter.serverList.get(adapter.serverIndex)).count, adapter.username, adapter.password, adapter.connectAttempts);
        } catch (Throwable ex) {
            AppLogger.error("XmppAdapter", "Cannot open xmpp connection " + adapter.serverList.toString());
            if (adapter.serverList.size() > 0 && NetworkUtils.isNetworkConnected((ConnectivityManager) AppContext.getContext().getSystemService("connectivity"))) {
                // The index wraps around: with three servers, index 2 becomes 3 % 3 = 0. It only
                // moves when the list is non-empty and the network is up, so a failure while
                // offline retries the same server.
                adapter.serverIndex = ++adapter.serverIndex % adapter.serverList.size();
            }
        }

    }
}
