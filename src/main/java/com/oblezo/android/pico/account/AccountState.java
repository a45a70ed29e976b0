/*
 * A single static call that sends nothing to the tracker when report is false.
 */
package com.oblezo.android.pico.account;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.ws.session.WsSession;

/**
 * Reports the account's state to the status notification: logged in only while a web-service
 * session remains and the account is active.
 */
public final class AccountState {
    public static void update(boolean report, WsSession session, boolean active) {
        if (report) {
            // An active account with a null session is still reported as logged out.
            ActivityTracker.setLoggedIn(active && session != null);
        }
    }
}
