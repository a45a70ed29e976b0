/*
 * Calls have to come in order. init parses the JSON config and sets initialized only when the
 * dialect's .lm file exists in ro_dir. Until that happens, listSet stores no list,
 * recognizePrepare reports an error and recognize returns 2. recognizePrepare keeps its type as a
 * bitmask of PRIVATE (2) and ENTERPRISE (4), and recognize uses it to choose which stored lists to
 * search, so type 6 searches both. Results reach the caller only through the callback given to
 * init; without one, recognize returns 0 and reports nothing. terminate drops the lists and clears
 * initialized, so init must run again.
 */
package com.ixlator.android.media.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the speech recognition engine (another program, bound as a service). It starts
 * only when the language model DIALECT.lm of the dialect it is given is in its read-only folder,
 * keeps the private and enterprise contact lists that are set, and recognizes a phrase against
 * them by name. It can't hear: the phrase it "hears" next is handed to it with hear().
 */
public class AcNlpService extends Service {

    private static final int PRIVATE = 2;
    private static final int ENTERPRISE = 4;

    private static String heard;

    private final Map<Integer, List<Map<String, Object>>> lists = new HashMap<Integer, List<Map<String, Object>>>();
    private IAcNlpUICallback callback;
    private boolean initialized;
    private boolean recognizing;
    private int operation;

    /** The phrase that the next recognition hears. */
    public static void hear(String phrase) {
        heard = phrase;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IAcNlpService$Stub binder = new IAcNlpService$Stub() {

        public String getEngineState() {
            return recognizing ? "RECOGNIZE" : "IDLE";
        }

        public int init(String config, IAcNlpUICallback cb) {
            Map<String, Object> params = new Gson().fromJson(config, new TypeToken<Map<String, Object>>() {}.getType());
            callback = cb;
            initialized = new File((String) params.get("ro_dir"), params.get("dialect") + ".lm").isFile();
            return initialized ? 0 : 3;
        }

        /** Loads the grammars of a contact lists document; a grammar with "info" only asks whether a private list is kept. */
        @SuppressWarnings("unchecked")
        public int listSet(String json) throws RemoteException {
            Map<String, Object> doc = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            int rc = 0;
            for (Map<String, Object> grammar : (List<Map<String, Object>>) doc.get("grammars")) {
                int type = ((Number) grammar.get("type")).intValue();
                if (grammar.containsKey("info")) {
                    return lists.containsKey(PRIVATE) ? 0x400000 : 0x200000;
                }
                List<Map<String, Object>> entries;
                if (type == ENTERPRISE) {
                    entries = readList((String) grammar.get("path"));
                } else {
                    entries = (List<Map<String, Object>>) ((Map<String, Object>) grammar.get("raw")).get("contacts");
                }
                boolean ok = initialized && entries != null;
                if (ok) {
                    lists.put(type, entries);
                } else {
                    rc = 12;
                }
                if (callback != null) {
                    callback.listSetFinished(ok, "{\"type\":" + type + ",\"result\":\"" + (ok ? "ok" : "error") + "\"}");
                }
            }
            return rc;
        }

        public int parameterSet(String params) {
            return 0;
        }

        public int play(int id, String value) {
            return 0;
        }

        public int recognizePrepare(int type, String value) throws RemoteException {
            operation = type;
            if (callback != null) {
                callback.prepared(initialized, initialized ? "NONE" : "RECOGNIZE_ERROR");
            }
            return initialized ? 0 : 2;
        }

        public int recognize(String value) throws RemoteException {
            if (!initialized) {
                return 2;
            }
            recognizing = true;
            if (callback != null) {
                callback.listening();
                List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
                for (int type : new int[] {PRIVATE, ENTERPRISE}) {
                    if ((operation & type) != 0 && lists.containsKey(type)) {
                        for (Map<String, Object> entry : lists.get(type)) {
                            if (matches(entry)) {
                                results.add(result(type, entry));
                            }
                        }
                    }
                }
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("operation", operation);
                answer.put("results", results);
                callback.recognized(!results.isEmpty(), "", new Gson().toJson(answer));
            }
            return 0;
        }

        public int recognizeEnd(String value) {
            recognizing = false;
            return 0;
        }

        public int terminate(int code) {
            recognizing = false;
            initialized = false;
            lists.clear();
            return 0;
        }
    };

    private static List<Map<String, Object>> readList(String path) {
        try {
            Reader reader = new FileReader(path);
            try {
                return new Gson().fromJson(reader, new TypeToken<List<Map<String, Object>>>() {}.getType());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static String name(Map<String, Object> entry, String key) {
        Object value = entry.get(key);
        return value == null ? "" : value.toString();
    }

    /** Every word heard is one of the entry's names. */
    private static boolean matches(Map<String, Object> entry) {
        String names = (" " + name(entry, "firstName") + " " + name(entry, "middleName") + " " + name(entry, "lastName")
                + " " + name(entry, "firstname") + " " + name(entry, "lastname") + " ").toLowerCase(Locale.US);
        if (heard == null || heard.trim().isEmpty()) {
            return false;
        }
        for (String word : heard.toLowerCase(Locale.US).trim().split("\\s+")) {
            if (!names.contains(" " + word + " ")) {
                return false;
            }
        }
        return true;
    }

    /** A user result: a private contact by its id, an enterprise one (type "E") with its numbers. */
    private static Map<String, Object> result(int type, Map<String, Object> entry) {
        Map<String, Object> user = new HashMap<String, Object>();
        Map<String, Object> option = new HashMap<String, Object>();
        if (type == ENTERPRISE) {
            user.put("type", "E");
            user.put("firstname", entry.get("firstname"));
            user.put("lastname", entry.get("lastname"));
            option.putAll(entry);
            option.put("displayname", name(entry, "firstname") + " " + name(entry, "lastname"));
        } else {
            user.put("type", "private");
            user.put("firstname", entry.get("firstName"));
            user.put("lastname", entry.get("lastName"));
            option.put("contactId", entry.get("contactId"));
        }
        user.put("confidence", "100");
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        options.add(option);
        user.put("options", options);
        return user;
    }
}
