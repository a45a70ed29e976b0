/*
 * Adds video to the call screen. setContentView finds the camera and remote views and wires the
 * video option, switch camera and video buttons, while the static videoStateByUser holds the
 * user's choice for every instance. Each video step calls VideoEngine with the engine's audio mode
 * and logs errors instead of throwing. Unless video is OPTION_DISABLED, pausing detaches the
 * remote stream and camera, and resuming posts a VideoRefreshRunnable. The visibility listener
 * lives from onCreate to onDestroy.
 */
package com.oblezo.android.pico;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlator.android.media.auxiliary.CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.LockManager;
import com.oblezo.android.media.VideoEngine;
import com.oblezo.android.media.VideoEngine.VideoStateByUser;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.VisibilityListener;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.log.AppLogger;

public class VideoBaseActivity extends BaseCallActivity
{
	
	private LinearLayout cameraView;
	private LinearLayout remoteView;
	private ImageView videoOptionButton;
	private ImageView switchCameraButton;
	private ImageView videoButton;
	/**
	 * Starts as front, so the first initViews call switches to the back camera.
	 */
	private ACMVE_VIDEO_CAPTURE_FACING cameraFacing = ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_FRONT;
	private int unusedCounter = 0;
	/**
	 * Shared by all instances; refreshVideoState resets it from the video preference.
	 */
	public static VideoStateByUser videoStateByUser = VideoStateByUser.OPTION_DISABLED;
	private final VisibilityListener eventListener = new VideoStateListener(this);

	/**
	 * Sets the video button background for the user-enabled and user-disabled states;
	 * OPTION_DISABLED leaves it unchanged. videoButton must already be found, as setContentView
	 * does.
	 */
	private void showWhenLocked()
	{
		if (videoStateByUser == VideoStateByUser.OPTION_ENABLED_USER_ENABLED)
		{
			videoButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.videoEnabledBackground));
		}
		if (videoStateByUser == VideoStateByUser.OPTION_ENABLED_USER_DISABLED)
		{
			videoButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.videoDisabledBackground));
		}
	}

	/** Redraws the video button for the user's current choice. */
	static void updateVideoUi(VideoBaseActivity activity)
	{
		activity.showWhenLocked();
	}

	/**
	 * Any preference value other than TRUE gives OPTION_DISABLED, and TRUE gives
	 * OPTION_ENABLED_USER_DISABLED, so this never restores the user-enabled state.
	 */
	public static void refreshVideoState()
	{
		if (Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) != TriState.TRUE)
		{
			videoStateByUser = VideoStateByUser.OPTION_DISABLED;
		} else
		{
			videoStateByUser = VideoStateByUser.OPTION_ENABLED_USER_DISABLED;
		}
	}
	
	/**
	 * Queues a VideoRefreshRunnable on the activity's handler instead of running it now.
	 */
	protected final void getScreenType()
	{
		handler.post(new VideoRefreshRunnable(this));
	}

	/**
	 * Reconnects the video views using the other camera
	 */
	protected final void initViews()
	{
		// The remote stream and camera are both detached before the facing flips, and the camera
		// is attached again before the remote stream.
		updateButtonsState();
		updateCallList();

		if (cameraFacing == ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_BACK)
		{
			cameraFacing = ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_FRONT;
		} else
		{
			cameraFacing = ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_BACK;
		}

		updateFeatureButtons();
		isVeCallEnabled();
	}

	protected final void updateButtonsState()
	{
		try
		{
			AppLogger.debug("VideoBaseActivity", "disconnectRemote");
			// Exceptions are only logged, so a failed detach doesn't stop the steps after it in
			// initViews or onPause.
			VideoEngine.disconnectRemoteStreamFromView(PhoneCommands.getAudioMode(), remoteView);
		} catch (Exception e)
		{
			AppLogger.error("VideoBaseActivity", "disconnectRemote error: " + e);
		}
	}

	protected final void updateCallList()
	{
		try
		{
			AppLogger.debug("VideoBaseActivity", "disconnectCamera");
			VideoEngine.disconnectCameraFromView(PhoneCommands.getAudioMode(), cameraView);
		} catch (Exception e)
		{
			AppLogger.error("VideoBaseActivity", "disconnectCamera error: " + e);
		}
	}

	protected final void isVeCallEnabled()
	{
		try
		{
			AppLogger.debug("VideoBaseActivity", "connectRemote");
			VideoEngine.connectRemoteStreamToView(this, PhoneCommands.getAudioMode(), remoteView);
		} catch (Exception e)
		{
			AppLogger.error("VideoBaseActivity", "connectRemote error: " + e);
		}
	}

	protected final void updateFeatureButtons()
	{
		try
		{
			AppLogger.debug("VideoBaseActivity", "connectCamera");
			VideoEngine.setCamera(PhoneCommands.getAudioMode(), cameraFacing);
			// Only landscape passes true; portrait and any other orientation pass false.
			int orientation = getResources().getConfiguration().orientation;
			
			VideoEngine.connectCameraToView(this, PhoneCommands.getAudioMode(), cameraView, orientation == Configuration.ORIENTATION_LANDSCAPE, videoStateByUser);
		} catch (Exception e)
		{
			AppLogger.error("VideoBaseActivity", "connectCamera error: " + e);
		}
	}

	/**
	 * Passing true shows the details, hides the video layout and releases the proximity lock;
	 * false does the reverse. detailsHidden takes the argument as it is.
	 */
	protected final void setVideoVisible(boolean visible)
	{
		AppLogger.debug("VideoBaseActivity", "VideoStateByUser: " + videoStateByUser);

		View videoLayout = findViewById(ViewIds.videoLayout);
		View detailsLayout = findViewById(ViewIds.detailsLayout);
		detailsHidden = visible;

		if (visible)
		{
			LockManager.releaseProximityLock();
			videoLayout.setVisibility(View.GONE);
			detailsLayout.setVisibility(View.VISIBLE);
		}else{
			videoLayout.setVisibility(View.VISIBLE);
			detailsLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLogger.debug("VideoBaseActivity", "onCreate");

		// Registers this activity's listener; onDestroy removes the same instance before the base
		// teardown.
		CallbackRegistry.setVisibilityListener(eventListener);

		AppLogger.debug("VideoBaseActivity", "onCreate end");
	}

	@Override
	protected void onDestroy()
	{
		CallbackRegistry.removeVisibilityListener(eventListener);
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// There is nothing to detach when video is disabled; otherwise the remote stream is
		// detached, then the camera.
		if (videoStateByUser != VideoStateByUser.OPTION_DISABLED)
		{
			AppLogger.debug("VideoBaseActivity", "Video activity paused");
			updateButtonsState();
			updateCallList();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (videoStateByUser != VideoStateByUser.OPTION_DISABLED)
		{
			AppLogger.debug("VideoBaseActivity", "Video activity resumed");
			getScreenType();
		}
	}

	@Override
	public void setContentView(int id)
	{
		super.setContentView(id);
		
		// Layout visibility is set first. The view fields below stay null until this runs, so
		// other video methods need setContentView called first.
		setVideoVisible(videoStateByUser != VideoStateByUser.OPTION_DISABLED);
		openTCScreen();
		
		AppLogger.debug("VideoBaseActivity", "initVideoGUI");
		
		cameraView = (LinearLayout) findViewById(ViewIds.cameraView);
		remoteView = (LinearLayout) findViewById(ViewIds.remoteView);
		videoOptionButton = (ImageView) findViewById(ViewIds.videoOptionButton);
		// The option button is shown and gets a listener only when the preference is TRUE;
		// otherwise the layout default stays.
		if (Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) == TriState.TRUE)
		{
			videoOptionButton.setVisibility(View.VISIBLE);
			videoOptionButton.setOnClickListener(new VideoEnableClickListener(this));
		}

		switchCameraButton = (ImageView) findViewById(ViewIds.switchCameraButton);
		switchCameraButton.setOnClickListener(new VideoRefreshClickListener(this));
		
		videoButton = (ImageView) findViewById(ViewIds.videoButton);
		videoButton.setOnClickListener(new VideoToggleClickListener(this));
		
		showWhenLocked();
	}
}
