/*
 * A static map from screen name to count. Every read and write takes the class lock, and a screen
 * that was never set, or was cleared by reset, reads as 0.
 */
package com.oblezo.android.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread chat counts per screen name ("ChatIntentActivity"), kept for the chats tab's badge.
 */
public final class ChatTracker {

    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    private ChatTracker() {
    }

    public static synchronized void setCount(String screen, int count) {
        counts.put(screen, count);
    }

    /**
     * An incoming message raised the count to the given total.
     */
    public static void track(String screen, int count) {
        // Replaces the stored total rather than adding to it; the locking comes from setCount.
        setCount(screen, count);
    }

    public static synchronized int getCount(String screen) {
        Integer count = counts.get(screen);
        return count == null ? 0 : count;
    }

    public static synchronized void reset() {
        counts.clear();
    }
}
