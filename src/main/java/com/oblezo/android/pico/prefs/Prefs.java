/*
 * Typed wrappers over the inherited name-based storage calls. Each builds the storage name from
 * the constant name plus an optional appendix and casts the key's default to the expected type. On
 * a type mismatch, getters return a fixed fallback of null, -1 or false. JSON-typed keys pass
 * through Gson, and enum keys go through the inherited enum calls.
 */
package com.oblezo.android.pico.prefs;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Typed access to the stored preferences. Every call checks that the key is declared
 * with the matching type; on a mismatch an error is logged and nothing is stored.
 */
public final class Prefs extends PrefsBase {
    /**
     * Single-argument forms pass a null appendix, which the two-argument forms turn into "" so the
     * value is stored under the bare constant name.
     */
    public static String getString(PrefKey k) {
        return getString(k, null);
    }

    public static boolean getBoolean(PrefKey k) {
        return getBoolean(k, null);
    }

    public static long getLong(PrefKey k) {
        return getLong(k, null);
    }

    public static int getInt(PrefKey k) {
        return getInt(k, null);
    }

    /**
     * The appendix lets one key hold several values: SIP_USERNAME with appendix "2" reads the name
     * SIP_USERNAME2, falling back to the same default.
     */
    public static String getString(PrefKey k, String appendix) {
        String ch = null;
        if (k.getType() != PrefType.STRING) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            if (appendix == null) {
                appendix = "";
            }
            ch = getString(k.name() + appendix, (String) k.getDefaultValue());
        }
        return ch;
    }

    public static void setString(PrefKey k, String value) {
        setString(k, null, value);
    }

    public static void setString(PrefKey k, String appendix, String value) {
        if (k.getType() != PrefType.STRING) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            if (appendix == null) {
                appendix = "";
            }
            setString(k.name() + appendix, value);
        }
    }

    public static int getInt(PrefKey k, String appendix) {
        // -1 is returned only on a type mismatch; a correctly typed key returns its stored value
        // or its Integer default.
        int ch = -1;
        if (k.getType() != PrefType.INT) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            if (appendix == null) {
                appendix = "";
            }
            ch = getIntOrDefault(k.name() + appendix, (int) k.getDefaultValue());
        }
        return ch;
    }

    public static void setInt(PrefKey k, int value) {
        setInt(k, null, value);
    }

    public static void setInt(PrefKey k, String appendix, int value) {
        if (k.getType() != PrefType.INT) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            if (appendix == null) {
                appendix = "";
            }
            setInt(k.name() + appendix, value);
        }
    }

    public static long getLong(PrefKey k, String appendix) {
        long ch = -1;
        if (k.getType() != PrefType.LONG) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            if (appendix == null) {
                appendix = "";
            }
            // The default is an Integer even for LONG keys, so it is unboxed as int and then
            // widened: the 0 of MISSED_CALL_LAST_TIME_SYNC becomes 0L.
            ch = getLongOrDefault(k.name() + appendix, (long) (int) k.getDefaultValue());
        }
        return ch;
    }

    public static void setLong(PrefKey k, long value) {
        setLong(k, null, value);
    }

    public static void setLong(PrefKey k, String appendix, long value) {
        if (k.getType() != PrefType.LONG) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            if (appendix == null) {
                appendix = "";
            }
            setLong(k.name() + appendix, value);
        }
    }

    public static boolean getBoolean(PrefKey k, String appendix) {
        // Returns false on a type mismatch, which callers cannot tell apart from a stored false.
        boolean ch = false;
        if (k.getType() != PrefType.BOOLEAN) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            if (appendix == null) {
                appendix = "";
            }
            ch = getBoolean(k.name() + appendix, (boolean) k.getDefaultValue());
        }
        return ch;
    }

    public static void setBoolean(PrefKey k, boolean value) {
        setBoolean(k, null, value);
    }

    public static void setBoolean(PrefKey k, String appendix, boolean value) {
        if (k.getType() != PrefType.BOOLEAN) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            if (appendix == null) {
                appendix = "";
            }
            setBoolean(k.name() + appendix, value);
        }
    }

    /**
     * Enum and object keys take no appendix, so each holds a single stored value under its
     * constant name.
     */
    public static Enum getEnum(PrefTypedKey k) {
        Enum ch = null;
        if (k.getType() != PrefType.ENUM) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            ch = getEnum(k.name() + "", k.getKeyClass(), (Enum) k.getDefaultValue());
        }
        return ch;
    }

    public static void setEnum(PrefTypedKey k, Enum value) {
        if (k.getType() != PrefType.ENUM) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            setEnum(k.name() + "", value);
        }
    }

    public static Object getObject(PrefTypedKey k) {
        Object ch = null;
        if (k.getType() != PrefType.CLASS_JSON) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            // All CLASS_JSON keys default to null, so an unset key skips Gson and returns null;
            // otherwise the stored JSON is decoded as keyClass, and Gson throws on malformed text.
            String retJson = getString(k.name() + "", (String) k.getDefaultValue());
            if (retJson != null) {
                Gson gson = new Gson();
                ch = gson.fromJson(retJson, k.getKeyClass());
            }

        }
        return ch;
    }

    public static void setObject(PrefTypedKey k, Object value) {
        if (k.getType() != PrefType.CLASS_JSON) {
            Log.e("Prefs", "incorrect Prefs function " + k + " the type " + k.getType() + " is wrong");
        } else {
            String ch = null;
            if (value != null) {
                // Serializes with the runtime class so subclass fields are kept; a null value
                // passes null on to setString.
                ch = new Gson().toJson(value, value.getClass());
            }
            setString(k.name() + "", ch);
        }
    }

    /**
     * Delegates wholly to the inherited clearData; no per-key work happens here.
     */
    public static void clearPrefs() {
        clearData();
    }
}
