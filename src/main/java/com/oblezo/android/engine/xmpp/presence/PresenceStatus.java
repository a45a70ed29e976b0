/*
 * Lists the presence states of a contact or the account, which PresenceHelper converts to and from
 * Smack presence packets and status icons. getLabel turns a state into its display text, read from
 * string resources through the app context.
 */
package com.oblezo.android.engine.xmpp.presence;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;

public enum PresenceStatus {
    AVAILABLE,
    CHAT,
    BRB,
    AWAY,
    DND,
    INVISIBLE,
    OFFLINE,
    ERROR;

    /**
     * CHAT shares the AVAILABLE label. INVISIBLE has no case, so it returns null.
     */
    public final String getLabel() {
        String label = null;
        switch (this) {
            case AVAILABLE:
                label = AppContext.getContext().getString(StringIds.statusAvailable);
                break;
            case AWAY:
                label = AppContext.getContext().getString(StringIds.statusAway);
                break;
            case BRB:
                label = AppContext.getContext().getString(StringIds.statusBrb);
                break;
            case CHAT:
                label = AppContext.getContext().getString(StringIds.statusAvailable);
                break;
            case DND:
                label = AppContext.getContext().getString(StringIds.statusDnd);
                break;
            case OFFLINE:
                label = AppContext.getContext().getString(StringIds.statusOffline);
                break;
            case ERROR:
                // ERROR is the last case, so it needs no break, but any case added after it would
                // need one.
                label = AppContext.getContext().getString(StringIds.statusError);
        }
        return label;
    }
}
