/*
 * Central static control of call sounds. playRingtone sounds the system ringtone on the ring
 * stream with music muted and starts a 100 ms check task on a shared Timer; stopRinging cancels
 * the tasks, stops the ringtone and restores muting. Sound files such as the ringback tone play
 * through one MediaPlayer, which playMediaFile replaces on each call and stopMediaPlayer releases.
 * Three flags track the state: playing for the ringtone, mediaPlaying for either path, and
 * ringbackActive for the ringback. Most state changes synchronize on the class, as
 * RingtoneTimerTask does before replaying.
 */
package com.oblezo.android.infra;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import com.oblezo.log.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;

public final class RingtoneController {

    private static MediaPlayer mediaPlayer = null;

    /**
     * Package-visible so RingtoneTimerTask can replay it; playRingtone sets it and stopRinging
     * stops it.
     */
    static Ringtone ringtone;
    /**
     * RingtoneTimerTask replays only while it is still this task; stopRinging cancels it and sets
     * it to null.
     */
    static RingtoneTimerTask ringTimerTask;
    static RingtoneCheckTask ringbackTask;
    /**
     * One timer thread shared by the ringtone tasks; cancelling a task stops only that task.
     */
    final static Timer timer = new Timer();
    private static boolean ringbackActive;
    private static String ringbackName;
    /**
     * True from a successful playRingtone until stopRinging, which keeps playRingtone from
     * starting a second ringtone.
     */
    private static boolean playing;
    /**
     * Set by both playback paths and cleared by the completion listener, stopRinging,
     * stopMediaPlayer or clearMediaPlaying.
     */
    static boolean mediaPlaying;

    /**
     * Acts only after startRingback, so media started through playFile keeps playing.
     */
    public static synchronized void stopRingback() {
        if (ringbackActive) {
            ringbackActive = false;
            ringbackName = null;
            stopMediaPlayer();
        }
    }

    public static RingerMode getRingerMode(Context context) {
        RingerMode ringerMode = RingerMode.RING_DISABLED;

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Only normal mode allows ringing; silent, vibrate and any other mode give RING_DISABLED.
        switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
            ringerMode = RingerMode.RING_DISABLED;
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
            ringerMode = RingerMode.RING_DISABLED;
            break;
        case AudioManager.RINGER_MODE_NORMAL:
            ringerMode = RingerMode.RING_ENABLED;
            break;
        default:
            ringerMode = RingerMode.RING_DISABLED;
            break;
        }
        return ringerMode;
    }

    /**
     * A null URI means the system default ringtone. Nothing happens when a ringtone is already
     * playing or the ringer mode disables ringing. On any error the flags stay false, so a later
     * call can try again.
     */
    public static synchronized void playRingtone(Uri ringtoneUri) {

        if (!playing) {
            Context context = AppContext.getContext();
            RingerMode ringerMode = getRingerMode(context);

            if (ringerMode != RingerMode.RING_DISABLED) {
                try {
                    if (ringtoneUri == null) {
                        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    }

                    ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
                    if (ringtone == null) {
                        AppLogger.error("Ring", "cannot get ringtone for " + ringtoneUri);
                    } else {
                        AppLogger.debug("Ring", "ringtone play");
                        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                        // Music is muted while the ringtone sounds on the ring stream; stopRinging
                        // decides what to unmute afterwards.
                        audio.setStreamMute(AudioManager.STREAM_MUSIC, true);

                        ringtone.setStreamType(AudioManager.STREAM_RING);
                        ringtone.play();

                        ringbackTask = new RingtoneCheckTask();
                        // Starts at once and repeats every 100 ms until stopRinging cancels it.
                        timer.scheduleAtFixedRate(ringbackTask, 0, 100);

                        playing = true;
                        mediaPlaying = true;

                    }
                } catch (Throwable e) {
                    AppLogger.errorWithThrowable("Ring", "Oops", e);
                }
            }
        }
    }


    /**
     * Repeat calls keep the current ringback because of the ringbackActive guard. The ringback.wav
     * file loops on the speaker route for outbound calls and on the voice-call route otherwise.
     */
    public static synchronized void startRingback(String toNumber, boolean outbound) {
        if (!ringbackActive) {
            ringbackActive = true;
            ringbackName = toNumber;
            playMediaFile("ringback.wav", true, outbound, null);
        }
    }

    static public void playFile(String file, boolean replay, boolean speaker) {
        playMediaFile(file, replay, speaker, null);
    }

    /**
     * Only one file plays at a time because any previous player is released first. With speaker
     * true the file plays on STREAM_RING through the speakerphone, otherwise on STREAM_VOICE_CALL.
     * On failure the player is released and set to null, and mediaPlaying keeps its previous
     * value.
     */
    static public void playMediaFile(String file, boolean replay, boolean speaker, MediaPlayer.OnCompletionListener listener) {

        Context context = AppContext.getContext();
        AppLogger.info("Ring", "Start ringing (3) using media player...");

        int outputMode = speaker ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL;

        try {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            getRingerMode(context);

            int maxVolume = audioManager.getStreamMaxVolume(outputMode);
            // on speaker keep the current volume, otherwise play at full volume
            audioManager.setStreamVolume(outputMode, speaker ? audioManager.getStreamVolume(outputMode) : maxVolume, 0);

            audioManager.setSpeakerphoneOn(speaker);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(outputMode);

            String fullPath;
            // A relative name resolves inside the app's private files directory, so "ringback.wav"
            // becomes that directory's ringback.wav; an absolute path is used as given.
            if (!file.startsWith("/")) {
                File audioFile = context.getFileStreamPath(file);
                fullPath = audioFile.getAbsolutePath();
            } else {
                fullPath = file;
            }
            FileInputStream fis = new FileInputStream(fullPath);

            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.setLooping(replay);
            mediaPlayer.prepare();
            AppLogger.debug("Ring", "Starting to play ringtone using media player");

            mediaPlayer.start();

            mediaPlaying = true;
            if (listener == null) {
                // The default listener clears mediaPlaying when a non-looping file ends; a looping
                // player does not report completion.
                listener = new RingtoneCompletionListener();
            }
            mediaPlayer.setOnCompletionListener(listener);

        } catch (Throwable e) {
            AppLogger.errorWithThrowable("Ring", "media player error", e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
    }

    /**
     * mediaPlaying is cleared even when no ringtone is playing. ringtone is non-null inside the
     * block because playing is set only after a ringtone was obtained.
     */
    public synchronized static void stopRinging(boolean restore) {
        mediaPlaying = false;
        if (playing) {

            Context context = AppContext.getContext();

            if (ringbackTask != null) {
                ringbackTask.cancel();
                ringbackTask = null;
            }

            if (ringTimerTask != null) {
                ringTimerTask.cancel();
                ringTimerTask = null;
            }

            ringtone.stop();
            AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamMute(AudioManager.STREAM_MUSIC, true);

            // With restore, music stays muted and only the voice-call stream is unmuted; without
            // it, unmuteRinger unmutes music.
            if (restore) {
                audio.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);

            } else {
                unmuteRinger();
            }

            playing = false;
        }
    }

    public static VibrateMode getVibrateMode(Context context) {

        VibrateMode mode;

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
            mode = VibrateMode.VIBRATE_DISABLED;
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
            mode = VibrateMode.VIBRATE_ENABLED;
            break;
        // In normal mode the vibrate_when_ringing setting decides, and only 1 enables vibration.
        // If the setting is missing, shouldVibrate decides, mapped to 1 or -1.
        case AudioManager.RINGER_MODE_NORMAL: {
            int vs;
            try {
                vs = Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing");
            } catch (Settings.SettingNotFoundException ex) {
                AppLogger.debug("BBB", "oops: " + ex.getMessage());
                vs = audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER) ? 1 : -1;
            }

            mode = vs == 1 ? VibrateMode.VIBRATE_ENABLED : VibrateMode.VIBRATE_DISABLED;
            break;
        }
        default:
            mode = VibrateMode.VIBRATE_DISABLED;
            break;
        }
        return mode;
    }

    /**
     * Mutes the music stream, the same stream playRingtone mutes while ringing.
     */
    public static void muteRinger() {
        Context context = AppContext.getContext();
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    public static void setSpeakerphone(boolean on) {

        // Speaker on uses the ring stream and off the voice-call stream; either is set to its
        // maximum volume before routing.
        int outputMode = on ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL;

        try {
            Context context = AppContext.getContext();
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            audioManager.setStreamVolume(outputMode, audioManager.getStreamMaxVolume(outputMode), 0);
            audioManager.setSpeakerphoneOn(on);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unmuteRinger() {
        Context context = AppContext.getContext();
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

    }

    /**
     * Only a playing player is stopped and switched back off the speaker; a paused or finished one
     * is just released. After a normal run the field is null, so the next playMediaFile builds a
     * new player.
     */
    public static synchronized void stopMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    AppLogger.debug("Ring", "Stopping media player");
                    mediaPlayer.stop();
                    mediaPlaying = false;
                    setSpeakerphone(false);
                }
                AppLogger.debug("Ring", "Releasing media player");
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isRingbackActive() {
        return ringbackActive;
    }

    public static boolean isMediaPlaying() {
        return mediaPlaying;
    }

    public static void clearMediaPlaying() {
        mediaPlaying = false;
    }
}
