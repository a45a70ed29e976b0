/*
 * Builds the audio engine settings screen in code: an engine spinner, three checkboxes and two
 * seek bars. The listeners call back into the static handlers here. Checkbox and spinner changes
 * reach AudioEngine at once, while the OK button stores the volume and applies it before closing.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblezo.android.media.AudioEngine;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

/**
 * Audio engine settings (shown when showAudioEngineSetting is on): engine type, echo control,
 * gain control and noise suppression, in-call volume and balance. The views are made here; the
 * listeners beside this class pass their changes back.
 */
public class AudioEngineSettingsActivity extends BaseToolbarActivity {
	/**
	 * Package-visible so that the static handlers can read them and tell which checkbox changed by
	 * comparing references.
	 */
	Spinner engineSpinner;
	CheckBox echoCheck;
	CheckBox gainCheck;
	CheckBox noiseCheck;
	SeekBar volumeBar;
	SeekBar balanceBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		this.engineSpinner = new Spinner(this);
		this.engineSpinner.setAdapter(new ArrayAdapter<AudioEngine.VeType>(this,
				android.R.layout.simple_spinner_item, AudioEngine.VeType.values()));
		// Selecting by ordinal works because the adapter lists VeType.values() in declaration
		// order.
		this.engineSpinner.setSelection(PhApp.veType.ordinal());
		this.engineSpinner.setOnItemSelectedListener(new AudioEngineSpinnerListener(this));
		layout.addView(this.engineSpinner);

		// The boxes start unchecked, since nothing here reads the engine's current state; the
		// labels also identify each box in the debug log.
		this.echoCheck = addCheckBox(layout, "EC");
		this.gainCheck = addCheckBox(layout, "AGC");
		this.noiseCheck = addCheckBox(layout, "NS");

		// The volume runs from 0 to 100 and starts at the stored in-call value.
		this.volumeBar = addSeekBar(layout, ViewIds.audioVolumeValue, 100,
				Prefs.getInt(PrefKey.IN_CALL_AUDIO_ENGINE_VOLUME));
		this.volumeBar.setOnSeekBarChangeListener(new AudioVolumeSeekListener(this));
		// Balance always starts at 50 of 100, the midpoint; it is not read from preferences here.
		this.balanceBar = addSeekBar(layout, ViewIds.audioBalanceValue, 100, 50);
		this.balanceBar.setOnSeekBarChangeListener(new AudioBalanceSeekListener(this));

		Button save = new Button(this);
		save.setText(StringIds.ok);
		save.setOnClickListener(new AudioSettingsClickListener(this));
		layout.addView(save);
		setContentView(layout);
	}

	private CheckBox addCheckBox(LinearLayout layout, String label) {
		CheckBox box = new CheckBox(this);
		box.setText(label);
		box.setOnCheckedChangeListener(new AudioCheckedListener(this));
		layout.addView(box);
		return box;
	}

	/**
	 * The value TextView gets the given id and sits above its bar, so listeners can find it by
	 * that id. The maximum is set before the progress, because progress is clamped to the current
	 * maximum.
	 */
	private SeekBar addSeekBar(LinearLayout layout, int valueId, int max, int progress) {
		TextView value = new TextView(this);
		value.setId(valueId);
		layout.addView(value);
		SeekBar bar = new SeekBar(this);
		bar.setMax(max);
		bar.setProgress(progress);
		layout.addView(bar);
		return bar;
	}

	/**
	 * Only the three known boxes have an effect; each is applied with the engine's default mode,
	 * and for echo control the AES default and a last argument of 0.
	 */
	static void onCheckBoxChanged(AudioEngineSettingsActivity activity, CheckBox box) {
		boolean on = box.isChecked();
		AppLogger.debug("AudioSettings", box.getText() + ": " + on);
		if (box == activity.echoCheck) {
			AudioEngine.setECStatus(on, AudioEngine.EC_DEFAULT, AudioEngine.AES_DEFAULT, 0);
		} else if (box == activity.gainCheck) {
			AudioEngine.setAGCStatus(on, AudioEngine.AGC_DEFAULT);
		} else if (box == activity.noiseCheck) {
			AudioEngine.setNSStatus(on, AudioEngine.NS_DEFAULT);
		}
	}

	/**
	 * The choice is kept in the shared PhApp.veType, which also sets the spinner's selection the
	 * next time the screen opens, and is applied to the engine.
	 */
	static void onSpinnerChanged(AudioEngineSettingsActivity activity) {
		PhApp.veType = (AudioEngine.VeType) activity.engineSpinner.getSelectedItem();
		AudioEngine.setVeType(PhApp.veType);
	}

	/**
	 * Progress 70, for example, is stored as 70 and passed as setVolume(70) before the screen
	 * closes.
	 */
	static void onSettingsClicked(AudioEngineSettingsActivity activity) {
		int volume = activity.volumeBar.getProgress();
		Prefs.setInt(PrefKey.IN_CALL_AUDIO_ENGINE_VOLUME, volume);
		AudioEngine.setVolume(volume);
		activity.finish();
	}
}
