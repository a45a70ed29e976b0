/*
 * Refreshes the app's sound files. It calls PhApp.removeFiles, then copies eight raw resources,
 * six tones and two ringtones, into files with the fixed names shown, using the application
 * context.
 */
package com.oblezo.android.pico;

import com.oblezo.android.infra.AppContext;
import com.oblezo.log.GeneralUtils;

final class SoundFileCopyRunnable  implements Runnable
{
  @Override
  public final void run()
  {
    // removeFiles runs before any copy, so the copies below are all made after it.
    PhApp.removeFiles();

    // Each file name is paired with one raw resource id. Renaming a file here changes the name
    // that sound is written under, for example busy_tone.wav for RawIds.busyTone.
    GeneralUtils.copyRawResourceToFile(AppContext.getContext(), "ringback.wav", RawIds.ringback);
    GeneralUtils.copyRawResourceToFile(AppContext.getContext(), "wait_call.wav", RawIds.waitCall);
    GeneralUtils.copyRawResourceToFile(AppContext.getContext(), "toot_toot.wav", RawIds.tootToot);
    GeneralUtils.copyRawResourceToFile(AppContext.getContext(), "busy_tone.wav", RawIds.busyTone);
    GeneralUtils.copyRawResourceToFile(AppContext.getContext(), "hangup_tone.wav", RawIds.hangupTone);
    GeneralUtils.copyRawResourceToFile(AppContext.getContext(), "poor_call_quality.wav", RawIds.poorCallQuality);
    GeneralUtils.copyRawResourceToFile(AppContext.getContext(), "standard_call_ringtone.mp3", RawIds.standardCallRingtone);
    GeneralUtils.copyRawResourceToFile(AppContext.getContext(), "standard_call_ringtone2.mp3", RawIds.standardCallRingtone2);
  }
}
