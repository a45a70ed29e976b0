/*
 * Resolves a name to a JID for JidResolver by passing it to BaseSyncContacts.normalizeJid.
 */
package com.oblezo.android.engine.xmpp;

import com.welvelix.mcast.JidResolver;
import com.oblezo.android.pico.sync.BaseSyncContacts;

final class JidTransformer implements JidResolver {
    final XmppAdapter adapter;


    JidTransformer(XmppAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final String resolve(String name) {
        return BaseSyncContacts.normalizeJid(name);
    }
}
