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

    public static String jsonCollectionStr(Collection paramCollection) throws JSONException {
        return jsonCollectionStr(paramCollection, false);
    }

    public static String jsonCollectionStr(Collection paramCollection, boolean paramBoolean) throws JSONException {
        String stringBuffer;
        int i;
        if (paramCollection.isEmpty()) {
            if (paramBoolean) {
                stringBuffer = "[]";
            } else {
                stringBuffer = "{}";
            }
            return stringBuffer;
        }
        int k = paramCollection.size();
        JsonSerializable localJsonSerializable;
        StringBuffer localStringBuffer = new StringBuffer();
        if (k > 1 || paramBoolean) {
            localStringBuffer.append("[");
        }
        Iterator localIterator = paramCollection.iterator();
        i = 0;
        while (localIterator.hasNext()) {
            localJsonSerializable = (JsonSerializable) localIterator.next();
            localStringBuffer.append(localJsonSerializable.toJsonString());
            if (i < k - 1) {
                localStringBuffer.append(",");
            }
            ++i;
        }
        if (k > 1 || paramBoolean) {
            localStringBuffer.append("]");
        }
        stringBuffer = localStringBuffer.toString();
        return stringBuffer;
    }


    public static String jsonStringCollectionStr(Collection paramCollection) {
        return jsonStringCollectionStr(paramCollection, false, true);
    }


    public static String jsonStringCollectionStr(Collection paramObject, boolean paramBoolean1, boolean paramBoolean2) {
        String stringBuffer;
        int i;
        if (paramObject.isEmpty()) {
            if (paramBoolean1) {
                stringBuffer = "[]";
            } else {
                stringBuffer = "{}";
            }
            return stringBuffer;
        }
        int k = paramObject.size();
        StringBuffer localStringBuffer = new StringBuffer();
        if (k > 1 || paramBoolean1) {
            localStringBuffer.append("[");
        }

        i = 0;
        for (String localString : (Collection<String>) paramObject) {
            localStringBuffer.append("\"").append(String.valueOf(localString).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
            if (i < k - 1) {
                localStringBuffer.append(",");
            }
            ++i;
        }
        if (k > 1 || paramBoolean1) {
            localStringBuffer.append("]");
        }
        stringBuffer = localStringBuffer.toString();
        return stringBuffer;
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

    protected JSONArray getJsonArrayValue(JSONObject paramJSONObject, String paramString) {
        JSONArray localJSONArray = null;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                localJSONArray = paramJSONObject.getJSONArray(paramString);
            } catch (JSONException localJSONException) {
                AppLogger.debug("MV_JSON", "Oops:\n " + localJSONException.getMessage());
            }
        else
            AppLogger.debug("MV_JSON", "No JSON array with key " + paramString);
        return localJSONArray;
    }

    protected boolean getJsonBooleanValue(JSONObject paramJSONObject, String paramString) {
        boolean bool = false;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                bool = paramJSONObject.getBoolean(paramString);
            } catch (JSONException localJSONException) {
            }
        return bool;
    }

    protected byte[] getJsonByteArrayValue(JSONObject paramJSONObject, String paramString) {
        byte[] arrayOfByte = null;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                arrayOfByte = paramJSONObject.getString(paramString).getBytes();
            } catch (JSONException localJSONException) {
            }
        return arrayOfByte;
    }

    protected double getJsonDoubleValue(JSONObject paramJSONObject, String paramString) {
        double d = -1.0D;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                d = paramJSONObject.getDouble(paramString);
            } catch (JSONException localJSONException) {
            }
        return d;
    }

    protected int getJsonIntValue(JSONObject paramJSONObject, String paramString) {
        int i = -1;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                i = paramJSONObject.getInt(paramString);
            } catch (JSONException localJSONException) {
            }
        return i;
    }

    protected long getJsonLongValue(JSONObject paramJSONObject, String paramString) {
        long l = -1L;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                l = paramJSONObject.getLong(paramString);
            } catch (JSONException localJSONException) {
            }
        return l;
    }

    protected JSONObject getJsonObjectValue(JSONObject paramJSONObject, String paramString) {
        JSONObject localJSONObject = null;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                localJSONObject = paramJSONObject.getJSONObject(paramString);
            } catch (JSONException localJSONException) {
                AppLogger.debug("MV_JSON", "Oops:\n " + localJSONException.getMessage());
            }
        else
            AppLogger.debug("MV_JSON", "No JSON object with key " + paramString);
        return localJSONObject;
    }

    protected String getJsonStringValue(JSONObject paramJSONObject, String paramString) {
        String str = null;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                str = paramJSONObject.getString(paramString);
            } catch (JSONException localJSONException) {
            }
        return str;
    }

    protected Object getObjectValue(JSONObject paramJSONObject, String paramString) {
        Object localObject = null;
        if ((paramJSONObject != null) && (paramJSONObject.has(paramString)))
            try {
                localObject = paramJSONObject.get(paramString);
            } catch (JSONException localJSONException) {
            }
        if ((localObject != null) && ((!(localObject instanceof JSONObject)) && (!(localObject instanceof JSONArray))))
            AppLogger.debug("MV_JSON", paramString + " is not a JSONObject nor a JSONArray, it's a " + localObject.getClass().getName());
        return localObject;
    }

    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    protected void writeList(JSONObject paramJSONObject, String paramString, List paramList)
            throws JSONException {
        JSONArray localJSONArray = new JSONArray();
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext()) {
            localJSONArray.put(((JsonSerializable) localIterator.next()).toJsonObject());
        }
        paramJSONObject.put(paramString, localJSONArray);
    }
}
