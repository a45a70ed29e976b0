/*
 * Runs logcat once per send, gzips its output into the download folder of external storage and,
 * when that works, opens a mail composer through an ACTION_SEND intent, attaching the archive if a
 * flag resource says so. send calls collectLogcat first and builds the intent only on true. The
 * archive path is kept in a static field that collectLogcat sets and send reads.
 */
package com.oblezo.android.pico.callpolicy;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Lazily created singleton that dumps the logcat buffer to a gzip file and hands it to a mail app.
 */
public final class SupportMailer {

	private static SupportMailer instance = null;

	/**
	 * Number of bytes read from logcat in each pass, before each gzip write.
	 */
	private final int bufferSize = 1024;
	/**
	 * Rewritten by every collectLogcat call: it is set to the full archive path on success, or to
	 * null when the folder cannot be made. send reads it only after a successful collect, so there
	 * it always holds the full path.
	 */
	private static String logFilePath = "mv_log.txt.gz";

	/**
	 * "-v time" puts a timestamp on each logged line.
	 */
	private final String[] LOG_COMMAND = { "logcat", "-d", "-v", "time" };

	private boolean logCollected = false;

	private SupportMailer() {

	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized SupportMailer getInstance() {
		if (instance == null)
			instance = new SupportMailer();

		return instance;
	}

	/**
	 * Returns true only when the whole logcat output was written and the gzip stream closed; every
	 * failure is logged and yields false.
	 */
	private boolean collectLogcat() {

		boolean ret = false;
		Process process = null;
		try {
			// "-d" makes logcat dump the current buffer and exit, so the read loop below reaches
			// end of stream instead of blocking.
			process = Runtime.getRuntime().exec(LOG_COMMAND);
		} catch (IOException ex) {
			AppLogger.errorWithThrowable("di", "Oops", ex);
			return ret;
		}

		BufferedInputStream bis = null;
		try {
			// Only the process's standard output is read; standard error is not collected.
			bis = new BufferedInputStream(process.getInputStream());
		} catch (IllegalArgumentException iae) {
			AppLogger.errorWithThrowable("di", "Oops", iae);
			return ret;
		}

		try {
			// Gives "<external storage>/download/" with a trailing slash, so appending the name
			// yields "<external storage>/download/mv_log.txt.gz".
			StringBuilder logFile = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
			logFile.append("/download/");

			File downloadDir = new File(logFile.toString());
			// The folder is made only when it is absent; mkdir creates a single level, so it fails
			// if the storage root itself is missing.
			if (!downloadDir.exists() && downloadDir.mkdir() == false) {
				GuiUtils.showToast(AppContext.getContext(),
						AppContext.getContext().getString(StringIds.logFileErrorMessage));
				AppLogger.error("di", "Can't create download dir");
				// With a null path the File constructor below throws, which lands in the generic
				// catch and makes the method return false.
				logFilePath = null;
			} else {
				logFile.append("mv_log.txt.gz");
				AppLogger.debug("di", "logcat file = " + logFile.toString());

				logFilePath = logFile.toString();
			}

			// FileOutputStream truncates an existing archive, so each collect replaces the
			// previous one.
			FileOutputStream fos = new FileOutputStream(new File(logFilePath));
			GZIPOutputStream gzip = new GZIPOutputStream(fos);

			byte[] buf = new byte[bufferSize];
			AppLogger.debug("di", "start copy logcat");
			// read returns the byte count, not an offset; -1 marks end of stream, and only that
			// many bytes from buf are written.
			int offset = bis.read(buf, 0, bufferSize);
			while (offset != -1) {
				gzip.write(buf, 0, offset);
				offset = bis.read(buf, 0, bufferSize);
			}
			AppLogger.debug("di", "end copy logcat");

			bis.close();

			gzip.flush();
			// Closing the gzip stream writes the trailer and closes the file stream; without it
			// the archive is truncated.
			gzip.close();

			ret = true;
		} 
		catch (java.io.FileNotFoundException fe) {
			GuiUtils.showToast(AppContext.getContext(),
					AppContext.getContext().getString(StringIds.logFileErrorMessage));
			AppLogger.errorWithThrowable("di", "", fe);
		}
		catch (Exception ex) {
			AppLogger.errorWithThrowable("di", "", ex);
		}

		return ret;
	}

	/**
	 * Always returns false, even when the mail activity was started.
	 */
	public boolean send(String from, String to, String body) {

		// When collection fails no intent is built, so the user sees at most the toast from
		// collectLogcat.
		if (collectLogcat()) {
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			// The "from" argument is used as the recipient list, "to" as the body text and "body"
			// as the subject.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { from });
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, to);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, body);

			emailIntent.setType("plain/text");

			// The flag is read on every send, and the archive is written whether or not it gets
			// attached.
			if (PicoUtils.getFlagResource(StringIds.attachLogFile)) {
				// The absolute path already starts with '/', so the URI has three slashes after
				// "file:".
				emailIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + logFilePath));
			}
			// Needed because the activity is started from an application context, not from an
			// activity.
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			AppContext.getContext().startActivity(emailIntent);
		}

		return false;
	}

}
