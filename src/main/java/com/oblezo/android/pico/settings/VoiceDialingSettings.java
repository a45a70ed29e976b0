/*
 * Activity whose list is built by stopIconAnimation and displayed through a SettingsListAdapter.
 * onCreate loads the resources and sets up the first list. openTCScreen rebuilds the whole list
 * and notifies the adapter, so the rows then reflect the current preferences and voice engine
 * resource.
 */
package com.oblezo.android.pico.settings;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import com.ixlator.android.media.acnlp.EngineResource;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import com.ixlator.android.download.ProgressListener;

import java.util.List;

// Voice Dialing screen: the auto dial toggle, the voice language row
// and the dial duration row.
public class VoiceDialingSettings extends BaseToolbarActivity {
    public ProgressDialog progressDialog;
    private SettingsListAdapter settingsAdapter;
    Resources resources;
    private boolean voiceDialingEnabled = true;
    String selectedLanguage = null;
    public ProgressListener engineListener = new DownloadProgressListener(this);

    private static void addItem(List items, SettingItem item) {
        items.add(item);
    }

    /**
     * Reads the preferences on each call, so a rebuild picks up a changed auto dial flag or
     * duration.
     */
    private List stopIconAnimation() {
        List items = new ArrayList();
        addItem(items, new SwitchItem(this.resources.getString(StringIds.voice_auto_dial))
                .setToggleCallback(Prefs.getBoolean(PrefKey.VOCA_AUTODIAL), new VoiceAutodialListener(this)).setSubtitle(this.resources.getString(StringIds.voice_auto_dial_summary)));

        // Voice language row: shows the currently selected language.
        EngineResource currentResource = VocanomManager.getCurrentResource();
        // getCurrentResource is dereferenced directly, so a current engine resource must exist;
        // its language string becomes the row's subtitle.
        AppLogger.debug("VoiceDialingSettings", "Current language = " + currentResource.getLanguageAsString());

        addItem(items, new PopupSettingItem(
                this.resources.getString(StringIds.voice_language),
                currentResource.getLanguageAsString(),
                true,
                new LanguagePickerAction(this)));

        int tts_duration = Prefs.getInt(PrefKey.VOCA_DURATION);
        // The duration row is enabled only while auto dial is on. When auto dial is off,
        // PopupSettingItem drops the DurationPickerAction, so the row is greyed and ignores taps.
        boolean isEnabled = Prefs.getBoolean(PrefKey.VOCA_AUTODIAL);

        // For example, a duration of 5 with a unit string of "sec" gives the subtitle "5 sec".
        String s_sec = tts_duration + " " + this.resources.getString(StringIds.voice_duration_unit);
        addItem(items, new PopupSettingItem(
                this.resources.getString(StringIds.voice_duration),
                s_sec,
                isEnabled,
                new DurationPickerAction(this, tts_duration)));

        return items;
    }

    /**
     * Rebuilds the list of items and notifies the list adapter that the data was updated.
     */
    public final void openTCScreen() {
        settingsAdapter.setItems(stopIconAnimation());
        settingsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.voice_dialing_settings);

        // Resources come from the application context; stopIconAnimation reads this field, so it
        // must be set before the list is built.
        this.resources = AppContext.getContext().getResources();

        ListView listView = ((ListView) findViewById(ViewIds.settings_list));

        List items = stopIconAnimation();
        this.settingsAdapter = new SettingsListAdapter(this, items);
        listView.setAdapter(this.settingsAdapter);

    }
}
