package com.oblezo.android.pico.prefs;

/**
 * Holds the two stores used for missed calls. Each store is created on first use;
 * both getters are synchronized for multithreaded use.
 */
public final class MissedCallStores {
    private static StringListPrefs callIdStore;
    private static StringListPrefs replaceIdStore;

    /**
     * The first time it is called it will construct a new element
     * cached in the callIdStore static variable. Otherwise this creation step is skipped.
     *
     * @return A handle to the CallIdStore.
     */
    public static synchronized StringListPrefs getCallIdStore() {
        if (callIdStore == null) {
            // The name picks the SharedPreferences file, so the two stores keep their data apart.
            callIdStore = new StringListPrefs("missed_call_call_id");
        }
        return callIdStore;
    }

    /**
     * The first time it is called it will construct a new element
     * cached in the replaceIdStore static variable. Otherwise this creation step is skipped.
     *
     * @return A handle to the ReplaceIdStore.
     */
    public static synchronized StringListPrefs getReplaceIdStore() {
        if (replaceIdStore == null) {
            replaceIdStore = new StringListPrefs("missed_call_replace_id");
        }
        return replaceIdStore;
    }

}
