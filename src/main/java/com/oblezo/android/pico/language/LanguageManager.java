/*
 * Central singleton for choosing a language. It stores the user's choice and the server's list of
 * available languages in Prefs, resolves the code and name of the active language, and decides
 * when to fetch a fresh language file. updateLanguage compares the resolved device language with
 * the last local language and the last file language. It starts IxlaTorLanguageUpdateTask or
 * ServerLanguageUpdateTask depending on the CMMS flag, then always applies a local file at once.
 * The other helpers are static and work through StringManager and Prefs.
 */
package com.oblezo.android.pico.language;

import android.content.Context;

import com.ixlator.android.cmms.LanguageEntry;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LanguageManager {
    private static LanguageManager instance;
    /**
     * Starts true so that the first failed update may show the language-change popup; the update
     * tasks set and reset it.
     */
    boolean languageUpdated = true;
    /**
     * Holds the LanguageChangeListener objects registered through addListener.
     */
    static ArrayList listeners = new ArrayList();
    Context context;
    /**
     * Device language picked up by updateLanguage and handed to the update task, which clears it
     * after reading.
     */
    String nativeLanguage;

    private LanguageManager() {
        context = AppContext.getContext();
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public static void setLanguage(String language) {
        Prefs.setString(PrefKey.USER_CHOSEN_LANGUAGE, language);
        // Sets the active file's version to -1, the same value the update tasks send when no local
        // file can be read.
        StringManager.getInstance().getLanguageFile().setVersion(-1);
    }

    /**
     * Converts server LanguageEntry items into LanguageOptions and persists the list. A default
     * language is inserted at index 0, so with several defaults the last one ends up first. For
     * example, entries A (default), B and C (default) are stored as C, A, B.
     */
    public void setAvailableLanguages(List languages) {
        LanguageList ll = new LanguageList();
        for (LanguageEntry le : (List<LanguageEntry>) languages) {
            String langName = le.getName();
            String langlCode = le.getCode();
            boolean defaultLang = le.isDefaultLang();
            AppLogger.debug("LanguageManager", "langName: " + langName);
            AppLogger.debug("LanguageManager", "langCode: " + langlCode);
            AppLogger.debug("LanguageManager", "defaultLang: " + defaultLang);
            // A missing name, or the literal text "null", is replaced by the display name of the
            // code's language. The default locale is swapped in and then restored so the name
            // comes out in that language itself; for example, code "de" yields "Deutsch".
            if (langName == null || langName.equals("null")) {
                Locale originalLocale = Locale.getDefault();
                Locale locale = new Locale(langlCode, langlCode);
                Locale.setDefault(locale);
                langName= locale.getDisplayLanguage();
                Locale.setDefault(originalLocale);
                AppLogger.debug("LanguageManager", "getLocalDisplayLanguageByCountryCode langName: " + langName);
            }
            if (defaultLang) {
                ll.languages.add(0, new LanguageOption(langlCode, langName, defaultLang));
            } else {
                ll.languages.add(new LanguageOption(langlCode, langName, defaultLang));
            }
        }
        Prefs.setObject(PrefTypedKey.AVAILABLE_LANGUAGES_OBJECT, ll);
    }

    /**
     * Returns a new list, so callers can change it without touching the stored object; returns
     * null when no list has been stored yet.
     */
    public static ArrayList getAvailableLanguages() {
        LanguageList languageList = (LanguageList) Prefs.getObject(PrefTypedKey.AVAILABLE_LANGUAGES_OBJECT);
        if (languageList == null)
            return null;

        return new ArrayList(languageList.languages);
    }


    public static void addListener(LanguageChangeListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(LanguageChangeListener listener) {
        listeners.remove(listener);
    }

    static void notifyListeners() {
        for (Object listener : listeners) {
            // listeners define no callbacks
        }
    }

    /**
     * Returns the code of the first option marked default. It returns the given fallback when no
     * list is stored or no option is marked. Because setAvailableLanguages puts defaults first, a
     * marked default is found at the front.
     */
    public static String resolveDefaultLanguage(String defaultLanguage) {
        ArrayList<LanguageOption> listLanguages = getAvailableLanguages();
        if (listLanguages != null) {
            for (LanguageOption option : listLanguages) {
                if (option.isDefault) {
                    defaultLanguage = option.code;
                    break;
                }
            }
        }
        return defaultLanguage;
    }

    public static String getCurrentLanguageCode() {
        StringManager stringManager = StringManager.getInstance();
        String stoFileName = stringManager.resolveLanguage();
        LanguageData languageData = stringManager.loadLanguageFile(stoFileName);
        Locale originalLocale = Locale.getDefault();
        // Passing the code through a Locale normalizes it; for example, "EN" comes back as "en".
        Locale locale = new Locale(languageData.getLanguage(), languageData.getLanguage());
        Locale.setDefault(locale);
        String cid = locale.getLanguage();
        AppLogger.debug("LanguageManager", "language id: " + cid);
        Locale.setDefault(originalLocale);
        return cid;
    }

    /**
     * Looks up the display name of the active file's language in the stored list. With no list or
     * no matching code, it falls back to the file's default-language value.
     */
    public static String getCurrentLanguageName() {
        StringManager stringManager = StringManager.getInstance();
        String stoFileName = stringManager.resolveLanguage();
        LanguageData languageData = stringManager.loadLanguageFile(stoFileName);
        ArrayList<LanguageOption> langaugeList = LanguageManager.getAvailableLanguages();

        if (langaugeList != null) {
            for (LanguageOption lo : langaugeList) {
                if (lo.code.equals(languageData.getLanguage())) {
                    return lo.name;
                }
            }
        }

        return languageData.getDefaultLanguage();
    }

    /**
     * Chooses the same file as applyLanguageFile: the resolved language if its file exists,
     * otherwise the last stored file language. It only checks that the chosen file can be read,
     * without loading it.
     */
    public static boolean loadLanguageFile() {
        StringManager stringManager = StringManager.getInstance();
        String nativeLanguage = stringManager.resolveLanguage();
        String lastLanguage = Prefs.getString(PrefKey.LAST_LANGUAGE_FILE);
        // With no stored last file, the resolved language is used, so both branches below name the
        // same file.
        if (lastLanguage == null) {
            AppLogger.debug("LanguageManager", "using last Language File: " + nativeLanguage);
            lastLanguage = nativeLanguage;
        }
        String stoLanguage;
        // For example, resolved "fr" with no local file and LAST_LANGUAGE_FILE "en" selects "en".
        if (stringManager.hasStoFile(nativeLanguage)) {
            stoLanguage = nativeLanguage;
            AppLogger.debug("LanguageManager", "sto exist: " + nativeLanguage);
        } else {
            AppLogger.debug("LanguageManager", "sto not exist: " + nativeLanguage);
            stoLanguage = lastLanguage;
        }
        AppLogger.debug("LanguageManager", "set STO: " + stoLanguage);
        boolean canReadLanguageFile = stringManager.canReadStoFile(stoLanguage);

        return canReadLanguageFile;
    }

    /**
     * Loads and activates the chosen file even while an update task is pending, so strings are
     * available before the server answers.
     */
    public static void applyLanguageFile() {
        StringManager stringManager = StringManager.getInstance();
        String nativeLanguage = stringManager.resolveLanguage();
        String lastLanguage = Prefs.getString(PrefKey.LAST_LANGUAGE_FILE);
        if (lastLanguage == null) {
            AppLogger.debug("LanguageManager", "using last Language File: " + nativeLanguage);
            lastLanguage = nativeLanguage;
        }
        String stoLanguage;
        if (stringManager.hasStoFile(nativeLanguage)) {
            stoLanguage = nativeLanguage;
            AppLogger.debug("LanguageManager", "sto exist: " + nativeLanguage);
        } else {
            AppLogger.debug("LanguageManager", "sto not exist: " + nativeLanguage);
            stoLanguage = lastLanguage;
        }
        AppLogger.debug("LanguageManager", "set STO: " + stoLanguage);
        stringManager.setLanguageFile(stringManager.loadLanguageFile(stoLanguage));
        stringManager.logLanguageInfo();
    }

    public void updateLanguage() {
        AppLogger.debug("LanguageManager", "updateLanguage");

        // Refreshed on every call because the update tasks read both context and nativeLanguage
        // from this instance.
        context = AppContext.getContext();
        nativeLanguage = StringManager.resolveLanguage();

        String lastLanguageNative = Prefs.getString(PrefKey.LAST_LANGUAGE_LOCAL);
        String lastLanguageFile = Prefs.getString(PrefKey.LAST_LANGUAGE_FILE);
        AppLogger.debug("LanguageManager", "lastLanguageFile: " + lastLanguageFile);
        AppLogger.debug("LanguageManager", "lastLanguageNative: " + lastLanguageNative);
        AppLogger.debug("LanguageManager", "newLanguageNative: " + nativeLanguage);

        boolean languageFileupDate = false;
        // The checks run only while the app is not closed or the push service is enabled;
        // otherwise only the local file is applied.
        if (LoginManager.getAppState() != AppState.CLOSED || Prefs.getBoolean(PrefKey.PUSH_SERVICE_ENABLED)) {
            if (nativeLanguage == null) {
                AppLogger.debug("LanguageManager", "native language is null");
            } else {
                // An update is needed only when the resolved language differs from both the last
                // local language and the last file language. For example, resolved "fr" with "en"
                // stored in both fetches a file, but "fr" stored as the last file does not.
                if (!nativeLanguage.equals(lastLanguageNative) && !nativeLanguage.equals(lastLanguageFile)) {
                    languageFileupDate = true;
                    AppLogger.debug("LanguageManager", "language file need an update");
                } else {
                    AppLogger.debug("LanguageManager", "language file dose not need an update");
                }
            }
            if (languageFileupDate) {
                // The resource flag chooses the CMMS task or the CmsWrapper task; both follow the
                // same flow.
                if (PicoUtils.getFlagResource(StringIds.USE_CMMS_LANGUAGE_FLAG)) {
                    AppLogger.debug("LanguageManager", "RetrieveStringsTaskFromCMMS");
                    new IxlaTorLanguageUpdateTask(this).execute();
                } else {
                    AppLogger.debug("LanguageManager", "RetrieveStringsTask");
                    new ServerLanguageUpdateTask(this).execute();
                }
            }
        }
        // execute has already run the task's onPreExecute on this thread, so this applies local
        // data while the request is still pending.
        applyLanguageFile();
    }

}
