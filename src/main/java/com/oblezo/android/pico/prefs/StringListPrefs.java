package com.oblezo.android.pico.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblezo.android.infra.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements storage and retrieval of a string list. The intention is to
 * use the SharedPreferences container as a persistent store.
 * <p/>
 * We store a key/value pair where the key is always "count" and the value is an integer
 * reflecting the number of elements in the list. Each element is stored under its index as key.
 */
public final class StringListPrefs {
    /**
     * One editor is created in the constructor and reused by every write through this instance.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private final String countKey = "count";
    private String name;

    public StringListPrefs(String name) {
        this.name = name;
        prefs = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Removes all stored elements.
     */
    public final void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * Add an element onto the list.
     *
     * @param value
     *         The new value to be added to the list.
     */
    public final void add(String value) {
        // The new element goes under the current count as its index, and then the count goes up by
        // one. Both writes are committed together, for example count 2 puts "2"=value and then
        // count=3.
        int count = prefs.getInt(countKey, 0);
        editor.putString(String.valueOf(count), value);
        ++count;
        editor.putInt(countKey, count);
        editor.commit();
    }

    /**
     * Retrieve the list.
     *
     * @return The stored values in insertion order. The list is returned empty if there are no elements.
     */
    public final List getAll() {
        // A missing count is read as -1, so the loop does not run and an empty list is returned.
        // An index key that is missing adds a null entry.
        List list = new ArrayList();
        int count = prefs.getInt(countKey, -1);
        for (int i = 0; i < count; ++i) {
            String callId = prefs.getString(String.valueOf(i), null);
            list.add(callId);
        }
        return list;
    }
}
