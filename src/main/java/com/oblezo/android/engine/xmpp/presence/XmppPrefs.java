/*
 * Stores per-account XMPP settings (the primary and secondary resource and a MUC query flag) in a
 * private SharedPreferences file named after the account JID. init must run before any getter or
 * setter, because it creates the preferences object and the single shared editor that they use.
 * Each setter commits at once. clear wipes every key in the file and does nothing if init has not
 * run.
 */
package com.oblezo.android.engine.xmpp.presence;

import android.content.SharedPreferences;

import com.oblezo.android.infra.AppContext;
import com.oblezo.log.AppLogger;

public final class XmppPrefs {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public final String getResource() {
        // Returns null until a resource has been stored.
        return prefs.getString("RESOURCE", null);
    }

    public final void init(final String accountJid) {
        // For example, account "a@b" gives the file "XMPPPrefs-a@b"; mode 0 is
        // Context.MODE_PRIVATE.
        prefs = AppContext.getContext().getSharedPreferences(new StringBuilder("XMPPPrefs-").
                append(accountJid).toString(), 0x0000);
        editor = prefs.edit();
        AppLogger.info("XMPPPrefs", new StringBuilder("Prefs initialized, using '")
                .append(accountJid).append("'").toString());
    }

    public final String getSecondaryResource() {
        return prefs.getString("RESOURCE_2", null);
    }

    public final void setResource(final String res) {
        editor.putString("RESOURCE", res);
        // commit writes synchronously to disk on the calling thread before returning.
        editor.commit();
    }

    public final void markMucQuery() {
        // The key keeps its spelling "MUC_QUEARY", so existing stored values are found under that
        // name.
        editor.putBoolean("MUC_QUEARY", Boolean.valueOf(true).booleanValue());
        editor.commit();
    }

    public final void setSecondaryResource(final String secondary) {
        editor.putString("RESOURCE_2", secondary);
        editor.commit();
    }

    public final void clear() {
        // The editor is null before init, and then there is nothing to clear.
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }
}
