/*
 * Static helpers for formatting dates and durations, saving and loading serialized objects,
 * copying raw resources, building HTML messages and playing short tones. Objects are stored
 * through Java serialization in files resolved with getDatabasePath, so loadSerializedObject reads
 * what saveSerializableObject wrote under the same name. The tone helpers share the static
 * generator: restartTone must run before playTone does anything, and each ToneStarter thread reads
 * the generator when it runs. A synchronized counter controls when the shared wake lock is
 * released.
 */
package com.oblezo.log;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.oblezo.device.DeviceInfo;
import com.oblezo.net.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class GeneralUtils {

	// Variable initialization
	private static int toneVolume = 60;
	/**
	 * Monitor held by playTone while it starts a tone thread.
	 */
	private static final Object toneLock = new Object();
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Release count for wakeLock; releaseRegisterLock drops the lock only when this reaches
	 * exactly zero.
	 */
	private static int registerLockCounter = 0;

	/**
	 * Package-private so that ToneStarter can call startTone on it from its own thread; null until
	 * restartTone first runs.
	 */
	static ToneGenerator tone;

	/**
	 * Computes the number of days between two dates.
	 * 
	 * @param date1 start date
	 * @param date2 end date
	 * @return number of days
	 */
	public static long daysBetween(final Date date1, final Date date2) {
		// One hour (3600000 ms) is added before integer division by a day (86400000 ms), so a span
		// up to an hour short of a whole day still counts. For example, 23 hours gives 86400000 /
		// 86400000 = 1, and 47 hours gives 2. A negative span rounds toward zero.
		return (date2.getTime() - date1.getTime() + 3600000) / 86400000;
	}

	// This function opens a raw resource.
	public static InputStream openRawResourceById(final Object refContext, final String strResourceId) {
		int iResourceId = 0;
		try {
			// A non-numeric id becomes an IllegalArgumentException that includes the rejected
			// text.
			iResourceId = Integer.parseInt(strResourceId);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("wrong number format:" + strResourceId);
		}
		// The object must be a Context; any other type throws ClassCastException.
		final Context context = (Context) refContext;
		return context.getResources().openRawResource(iResourceId);
	}

	// Format current date based on the passed dateFormat.
	public static CharSequence formatDate(final Context context, final Date date, final CharSequence dateFormat) {
		String strDate = "";

		// Using an empty date format to take the current locale dateformat
		if (dateFormat == null || dateFormat.equals("")) {
			try {
				final java.text.DateFormat df = DateFormat.getDateFormat(context);
				strDate = df.format(date);
			} catch (Exception e) {
				strDate = "";
				e.printStackTrace();
			}
		} else {
			SimpleDateFormat formatter;
			try {
				// An invalid pattern makes the constructor throw, which is caught here.
				formatter = new SimpleDateFormat(dateFormat.toString());
			} catch (Exception e) {
				formatter = new SimpleDateFormat("");
				e.printStackTrace();
			}
			strDate = formatter.format(date);
		}

		return strDate;

	}

	// Load an object from a file.
	public static Object loadSerializedObject(final Context context, final String fileName) {

		AppLogger.debug("MVGeneralUtils", fileName + " is offline use local file");
		Object obj = null;

		String path = null;
		// Uses the same database-directory path as saveSerializableObject, so both calls must pass
		// the same file name.
		path = context.getDatabasePath(fileName).getPath();

		try {
			final FileInputStream fileIn = new FileInputStream(path);
			final ObjectInputStream ois = new ObjectInputStream(fileIn);
			obj = ois.readObject();
			ois.close();
		} catch (final Exception e) {
			// Any failure, such as a missing file or an unknown class, is only logged, and null is
			// returned.
			AppLogger.warning("MVGeneralUtils", "file not loaded correctly :" + e);
		}

		return obj;

	}

	// Format a duration in milliseconds
	public static String formatDuration(final long duration) {
		// The cast binds before the division. For example, 3723000 ms gives 3723 s, then hour 1,
		// min 62 - 60 = 2 and sec 3, which formats as "01:02:03". Hours do not wrap at 24.
		final int iTotalSeconds = (int) duration / 1000;
		final int hour = iTotalSeconds / 3600;
		final int min = (iTotalSeconds / 60) - (hour * 60);
		final int sec = iTotalSeconds % 60;

		final StringBuilder result = new StringBuilder();

		if (hour < 10) {
			result.append('0');
		}

		result.append(hour).append(':');

		if (min < 10) {
			result.append('0');
		}

		result.append(min).append(':');

		if (sec < 10) {
			result.append('0');
		}

		result.append(sec);

		return result.toString();
	}

	public static String formatTimeOfDay(final Context context, final Date date) {
		// Pick the format by the system's 12/24-hour setting
		final String strFormat12Or24 = Settings.System.getString(context.getContentResolver(),
				Settings.System.TIME_12_24);

		final String dateFormat;
		if (strFormat12Or24 == null) {
			dateFormat = "";
		} else if (strFormat12Or24.equals("24")) {
			dateFormat = "";
		} else {
			dateFormat = "";
		}

		return (String) DateFormat.format(dateFormat, date.getTime());
	}

	// Generate HTML message content.
	public static String buildHtml(final Context context, final String[] arrMessages) {

		// Right alignment is chosen from the system configuration's locale country, not the given
		// context.
		final boolean bAlignRight = Resources.getSystem().getConfiguration().locale.getCountry().equals("");
		final int iArSize = arrMessages.length;
		final StringBuilder sbMessage = new StringBuilder();
		sbMessage.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-16le\"><body>");

		for (int i = 0; i < iArSize; i++) {
			if (bAlignRight) {
				sbMessage.append("<p align='right'>");
			} else {
				sbMessage.append("");
			}

			// "((" and "))" inside a message turn into angle brackets, so callers can embed HTML
			// tags.
			sbMessage.append(arrMessages[i].replace("((", "<").replace("))", ">"));

			if (bAlignRight) {
				sbMessage.append("");
			} else {
				sbMessage.append("");
			}

		}
		sbMessage.append("</body></html>");

		final String strVersionName = DeviceInfo.getVersionName(context);
		final String strCarrierName = NetworkUtils.getCarrierName(context);

		final String strAppToSend = sbMessage.toString().replace("", strVersionName)
				.replace("", strCarrierName);
		return strAppToSend;
	}

	// Release lock... set it to null
	public static synchronized void releaseRegisterLock() {

		// Synchronized on the class. The lock is released and cleared only by the call that brings
		// the counter to exactly zero while a lock is held.
		registerLockCounter--;
		if (wakeLock != null && registerLockCounter == 0) {
			AppLogger.debug("MVGeneralUtils", "registerLockCounter is 0, releasing register lock");
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static void playTone(final int toneType) {
		// With no generator created yet, the call returns silently and plays nothing.
		if (tone == null) {
			return;
		}
		synchronized (toneLock) {
			// Each call starts a new thread, so playTone returns at once; ToneStarter plays the
			// tone for 40 ms.
			new Thread(new ToneStarter(toneType)).start();
		}
	}

	public static void restartTone(final Activity act, final int volume) {
		/* If it's already open, close it first... */
		if (tone != null) {
			// The previous generator is stopped and released before it is replaced.
			tone.stopTone();
			tone.release();
		}

		// Passing -1 keeps the stored volume, which starts at 60.
		if (volume != -1) {
			GeneralUtils.toneVolume = volume;
		}

		tone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, GeneralUtils.toneVolume);
		// The activity's volume keys then control the voice-call stream, the same stream the
		// generator uses.
		act.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}

	// Save an object to a file.
	public static void saveSerializableObject(final Context context, final Object objectToSave, final String fileName) {

		// Nothing is written when the context or the object is null; the attempt is logged as an
		// error.
		if (context == null || objectToSave == null) {
			AppLogger.error("MVGeneralUtils", "can't save saveSerializableObject " + fileName);
			return;
		}

		AppLogger.debug("MVGeneralUtils", fileName + " is online save local file");
		String path = null;
		path = context.getDatabasePath(fileName).getPath();

		FileOutputStream fileOut = null;
		ObjectOutputStream ois = null;
		try {
			final File file = new File(path);
			if (!file.exists()) {
				// mkdirs also creates the final path element as a directory, and delete removes
				// just that element. This leaves the parent directories in place so that
				// FileOutputStream can create the file.
				file.mkdirs();
				file.delete();
			}
			// An existing file at this path is overwritten.
			fileOut = new FileOutputStream(path);
		} catch (final FileNotFoundException fnfe) {
			AppLogger.warning("MVGeneralUtils", "file not found :" + fnfe);
			return;
		}

		try {
			ois = new ObjectOutputStream(fileOut);
			ois.writeObject(objectToSave);
			ois.close();
		} catch (final IOException ioe) {
			AppLogger.warning("MVGeneralUtils", "file not saved :" + ioe);
		}
	}

	/**
	 * Copies a raw resource into the application's private file of the given
	 * name, unless that file exists already.
	 * 
	 * @param context the context
	 * @param strFilename the name of the target file
	 * @param iRstreamID the raw resource id
	 */
	public static void copyRawResourceToFile(final Context context, final String strFilename,
			final int iRstreamID) {
		File file = null;
		InputStream is = null;
		FileOutputStream os = null;

		// The file lives in the app's private files directory; if it already exists, nothing is
		// copied.
		file = context.getFileStreamPath(strFilename);
		if (!file.exists()) {

			is = context.getResources().openRawResource(iRstreamID);

			try {
				final String strFileName = file.getAbsolutePath();
				os = new FileOutputStream(strFileName);
			} catch (final IOException ioeCannotOpenOutputStream) {
				AppLogger.errorWithThrowable("MVGeneralUtils", "cannot open output stream file",
						ioeCannotOpenOutputStream);
				return;
			}

			int readin;

			try {
				// Copies one byte per read and write call until read returns -1.
				while ((readin = is.read()) != -1) {
					os.write(readin);
				}
			} catch (final IOException ioeError) {
				AppLogger.errorWithThrowable("MVGeneralUtils", "error during writing file", ioeError);
			} finally {
				// Each close has its own try, so a failure closing the input still lets the output
				// close; close errors are ignored.
				try {
					is.close();
				} catch (final Throwable t) {
				}
				try {
					os.close();
				} catch (final Throwable t) {
				}
			}
		}
	}

	/**
	 * Checks whether the whole string matches the check pattern.
	 * 
	 * @param strValue String value string
	 * @return boolean value boolean
	 */
	public static boolean matchesPattern(final String strValue) {
		String strTemp = "";
		strTemp = "";
		Pattern pattern = null;
		pattern = Pattern.compile(strTemp);
		final Matcher matcher = pattern.matcher(strValue);

		boolean bMatches = false;
		// matches() succeeds only when the entire string fits the pattern, not just a part of it;
		// a null value throws.
		bMatches = matcher.matches();
		return bMatches;
	}
}
