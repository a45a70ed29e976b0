/*
 * Shows the available video codecs in a list, along with save and reset buttons and a
 * video-enabled checkbox. Saving, resetting and checkbox changes are handled by separate listeners
 * that receive this activity.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.oblezo.android.media.VideoCodec;
import com.oblezo.android.media.VideoCodecList;
import com.oblezo.android.pico.adapters.VideoCodecAdapter;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;

/**
 * Screen for configuring video codecs
 */

public class VideoSettingsActivity extends BaseToolbarActivity
{
	private static String TAG = "VideoSettingsActivity";
	
	/**
	 * Raw list from VideoCodecList; elements are cast to VideoCodec where used.
	 */
	ArrayList codecs;
	VideoCodecAdapter codecAdapter;
	private boolean changed = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.videoSettings);
		AppLogger.debug(TAG, "onCreate");
		changed = false;

		codecs = VideoCodecList.getInstance().getAvailableCodecs();

		// Every codec starts deselected each time the screen is created, before the adapter is
		// built over the same list.
		for (Object codec : codecs)
		{
			((VideoCodec) codec).setSelected(false);
		}

		codecAdapter = new VideoCodecAdapter(codecs, VideoSettingsActivity.this, LayoutIds.videoCodecItem);
		ListView codecList = (ListView) findViewById(ViewIds.codecList);
		codecList.setAdapter(codecAdapter);

		final CheckBox videoEnabledCheckBox = (CheckBox) findViewById(ViewIds.videoEnabledCheckBox);
		Button saveButton = (Button) findViewById(ViewIds.saveButton);
		saveButton.setOnClickListener(new VideoSettingsSaveListener(this, videoEnabledCheckBox));

		Button resetButton = (Button) findViewById(ViewIds.resetButton);
		resetButton.setOnClickListener(new VideoCodecResetListener(this));

		// Checked only for TRUE. The listener is attached after setChecked, so setting the initial
		// value doesn't fire it.
		videoEnabledCheckBox.setChecked(Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) == TriState.TRUE);
		videoEnabledCheckBox.setOnCheckedChangeListener(new VideoSettingsCheckedListener(this));
	}

}
