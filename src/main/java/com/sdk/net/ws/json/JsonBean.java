/*
 * Base class for beans that map to and from org.json objects. Static helpers hand-build JSON text
 * from collections of serializable beans or of strings, and two escapers prepare text for
 * hand-built JSON. The instance getters read one key from a JSONObject. When the object is null,
 * the key is absent or the value has the wrong type, they return a fallback (null, false or -1)
 * instead of throwing. toJsonString and writeList delegate to each bean's toJsonObject, which
 * concrete subclasses must supply through JsonSerializable.
 */
package com.sdk.net.ws.json;

import com.oblezo.log.AppLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonBean implements JsonSerializable {
    private final String TAG = "MV_JSON";

    public static String jsonCollectionStr(Collection collection) throws JSONException {
        return jsonCollectionStr(collection, false);
    }

    /**
     * Empty input gives "[]" or "{}". Brackets are added only when there are two or more items or
     * asArray is set, so a single bean with asArray false yields its bare object text, while two
     * beans give "[{...},{...}]".
     */
    public static String jsonCollectionStr(Collection collection, boolean asArray) throws JSONException {
        String stringBuffer;
        int i;
        if (collection.isEmpty()) {
            if (asArray) {
                stringBuffer = "[]";
            } else {
                stringBuffer = "{}";
            }
            return stringBuffer;
        }
        int k = collection.size();
        JsonSerializable item;
        StringBuffer buffer = new StringBuffer();
        if (k > 1 || asArray) {
            buffer.append("[");
        }
        Iterator iterator = collection.iterator();
        i = 0;
        while (iterator.hasNext()) {
            // Every element must implement JsonSerializable, or this cast throws
            // ClassCastException partway through building the text.
            item = (JsonSerializable) iterator.next();
            buffer.append(item.toJsonString());
            // The counter places a comma after every item but the last: with k=3, commas follow
            // items 0 and 1 only.
            if (i < k - 1) {
                buffer.append(",");
            }
            ++i;
        }
        if (k > 1 || asArray) {
            buffer.append("]");
        }
        stringBuffer = buffer.toString();
        return stringBuffer;
    }


    public static String jsonStringCollectionStr(Collection collection) {
        return jsonStringCollectionStr(collection, false, true);
    }


    /**
     * This uses the same empty and bracket rules as jsonCollectionStr, but each element is written
     * as a quoted string. paramBoolean2 is never read.
     */
    public static String jsonStringCollectionStr(Collection collection, boolean asArray, boolean paramBoolean2) {
        String stringBuffer;
        int i;
        if (collection.isEmpty()) {
            if (asArray) {
                stringBuffer = "[]";
            } else {
                stringBuffer = "{}";
            }
            return stringBuffer;
        }
        int k = collection.size();
        StringBuffer buffer = new StringBuffer();
        if (k > 1 || asArray) {
            buffer.append("[");
        }

        i = 0;
        // The cast is unchecked, so a non-String element throws ClassCastException when the loop
        // reaches it.
        for (String value : (Collection<String>) collection) {
            // Backslashes are doubled before quotes are escaped, so the backslash added in front
            // of each quote is not doubled again. A null element becomes the quoted text "null"
            // through String.valueOf.
            buffer.append("\"").append(String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
            if (i < k - 1) {
                buffer.append(",");
            }
            ++i;
        }
        if (k > 1 || asArray) {
            buffer.append("]");
        }
        stringBuffer = buffer.toString();
        return stringBuffer;
    }

    /**
     * Escapes each "/" of a hand-built JSON text as "\/", except one already escaped by a nested
     * bean's own toJsonString.
     */
    protected static String escapeSlashes(String json) {
        // The lookbehind matches a slash not preceded by a backslash: "a/b" becomes "a\/b", while
        // "a\/b" stays unchanged.
        return json.replaceAll("(?<!\\\\)/", "\\\\/");
    }

    /**
     * Escapes backslashes, double quotes and control characters for a value written inside a
     * hand-built JSON string; null stays null.
     */
    protected static String escape(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns null, after a debug log, when json is null, the key is missing or the value is not
     * an array.
     */
    protected JSONArray getJsonArrayValue(JSONObject json, String key) {
        JSONArray array = null;
        if ((json != null) && (json.has(key)))
            try {
                array = json.getJSONArray(key);
            } catch (JSONException e) {
                AppLogger.debug("MV_JSON", "Oops:\n " + e.getMessage());
            }
        else
            AppLogger.debug("MV_JSON", "No JSON array with key " + key);
        return array;
    }

    protected boolean getJsonBooleanValue(JSONObject json, String key) {
        // False also stands for a missing or non-boolean value, so callers cannot tell these cases
        // from a stored false.
        boolean bool = false;
        if ((json != null) && (json.has(key)))
            try {
                bool = json.getBoolean(key);
            } catch (JSONException e) {
            }
        return bool;
    }

    protected byte[] getJsonByteArrayValue(JSONObject json, String key) {
        byte[] bytes = null;
        if ((json != null) && (json.has(key)))
            try {
                // The bytes come from String.getBytes, so they use the platform default charset.
                bytes = json.getString(key).getBytes();
            } catch (JSONException e) {
            }
        return bytes;
    }

    protected double getJsonDoubleValue(JSONObject json, String key) {
        // -1 is the fallback here and in the int and long getters, so a stored -1 cannot be told
        // apart from a missing key.
        double d = -1.0D;
        if ((json != null) && (json.has(key)))
            try {
                d = json.getDouble(key);
            } catch (JSONException e) {
            }
        return d;
    }

    protected int getJsonIntValue(JSONObject json, String key) {
        int i = -1;
        if ((json != null) && (json.has(key)))
            try {
                i = json.getInt(key);
            } catch (JSONException e) {
            }
        return i;
    }

    protected long getJsonLongValue(JSONObject json, String key) {
        long l = -1L;
        if ((json != null) && (json.has(key)))
            try {
                l = json.getLong(key);
            } catch (JSONException e) {
            }
        return l;
    }

    protected JSONObject getJsonObjectValue(JSONObject json, String key) {
        JSONObject object = null;
        if ((json != null) && (json.has(key)))
            try {
                object = json.getJSONObject(key);
            } catch (JSONException e) {
                AppLogger.debug("MV_JSON", "Oops:\n " + e.getMessage());
            }
        else
            AppLogger.debug("MV_JSON", "No JSON object with key " + key);
        return object;
    }

    protected String getJsonStringValue(JSONObject json, String key) {
        String str = null;
        if ((json != null) && (json.has(key)))
            try {
                str = json.getString(key);
            } catch (JSONException e) {
            }
        return str;
    }

    protected Object getObjectValue(JSONObject json, String key) {
        Object value = null;
        if ((json != null) && (json.has(key)))
            try {
                value = json.get(key);
            } catch (JSONException e) {
            }
        // Any value type is returned. A value that is neither object nor array is only logged, not
        // rejected.
        if ((value != null) && ((!(value instanceof JSONObject)) && (!(value instanceof JSONArray))))
            AppLogger.debug("MV_JSON", key + " is not a JSONObject nor a JSONArray, it's a " + value.getClass().getName());
        return value;
    }

    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    /**
     * Each list element is cast to JsonSerializable and converted with its own toJsonObject. put
     * replaces any existing value under key.
     */
    protected void writeList(JSONObject json, String key, List list)
            throws JSONException {
        JSONArray array = new JSONArray();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            array.put(((JsonSerializable) iterator.next()).toJsonObject());
        }
        json.put(key, array);
    }
}
