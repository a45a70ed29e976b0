package com.oblezo.android.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts per screen name (the chat screen is "ChatIntentActivity"); the chat notification
 * shows the count of its screen.
 */
public final class ChatTracker {
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static synchronized void setCount(String screen, int count) {
        counts.put(screen, count);
    }

    public static void track(String screen, int count) {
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
