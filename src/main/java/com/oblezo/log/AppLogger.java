package com.oblezo.log;

import android.util.Log;

import com.oblezo.crypto.Aes;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * The logger class which is normally used to facilitate logging at different
 * log levels in the application.
 * 
 */
public final class AppLogger {

    /**
     * Initialize the level of the logging.
     */
    private static int level = Log.DEBUG;

    /**
     * Initialize the logger and file handler classes.
     */
    private static Logger logger;
    private static FileHandler fileHandler;

    /**
     * A flag to turn on or off the encryption of the messages.
     */
    private static boolean encryptMessages = false;

    /**
     * Where the logs go: the log file, Android's log, or both.
     */
    private static OutputTarget outputTarget = OutputTarget.ANDROID_LOG;

    private static String filePathAndName = null;

    /** Default maximum size for log file (in bytes) */
    private static int maxFileSize = 100000;

    /**
     * Returns the current log level.
     * 
     * @return The current logging level.
     */
    public static int getLevel() {
        return AppLogger.level;
    }

    /**
     * Log at verbose level.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @return The number of bytes written.
     */
    public static int verbose(final String tag, final String msg) {
        String target = tag;
        int ret = 0;
        if (AppLogger.level <= Log.VERBOSE) {
            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }

            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    ret = Log.v(target, msgOut);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.v(target, msgOut);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Log at debug level with an exception.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @param throwable
     *            The exception that will be logged
     * @return The number of bytes written.
     */
    public static int debugWithThrowable(final String tag, final String msg, final Throwable throwable) {
        int ret = 0;

        if (AppLogger.level <= Log.DEBUG) {
            String target = tag;

            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }

            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    ret = Log.d(target, msgOut, throwable);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.d(target, msgOut, throwable);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Encrypts a message.
     * 
     * @param message
     *            The message we are encrypting.
     * @return The encrypted message.
     */
    private static String encryptMessage(String message) {
        if (message != null) {
            try {
                message = Aes.encrypt(message);
                message = "" + message;
            } catch (final GeneralSecurityException se) {
                se.printStackTrace();
            } catch (final IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Using this function, one can set the level of logging. The log level can
     * be set to any valid log level: NONE(100), VERBOSE, DEBUG, INFO,
     * WARNING, ERROR
     * 
     * @param level
     *            The level of logging.
     */
    public static void setLogLevel(final int level) {
        switch (level) {
            case android.util.Log.VERBOSE:
            case android.util.Log.DEBUG:
            case android.util.Log.INFO:
            case android.util.Log.WARN:
            case android.util.Log.ERROR:
            case AppLogger.NONE:
                AppLogger.level = level;
                break;
            default:
                throw new IllegalArgumentException(
                        "Invalid log level passed to setLogLevel: " +
                        level);
        }
    }

    /**
     * A function to set the logger to log to a file.
     * 
     * @param path
     *            The path to the log file.
     * @param filename
     *            The filename of the log file.
     * @param newlogger
     *            The logger that is using the log file.
     */
    public static void setLogFile(final String path, final String filename,
                                  final String newlogger) {
        try {
            final File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            final Logger theLogger = Logger.getLogger(newlogger);

            final Handler[] handlers = theLogger.getHandlers();
            for (int i = 0; i < handlers.length; i++) {
                if (handlers[i].getClass().getName().equals("java.util.logging.FileHandler")) {
                    theLogger.removeHandler(handlers[i]);
                    handlers[i].flush();
                    handlers[i].close();
                }
            }

            // Remove the root logger's first handler
            final Logger rootLogger = Logger.getLogger("");
            final Handler[] rootHandlers = rootLogger.getHandlers();
            if (rootHandlers.length > 0) {
                rootLogger.removeHandler(rootHandlers[0]);
            }

            AppLogger.filePathAndName = path + '/' + filename;

            fileHandler = new FileHandler(AppLogger.filePathAndName, maxFileSize, 1, true);
            fileHandler.setFormatter(new LogFormatter());
            AppLogger.logger = Logger.getLogger(newlogger);
            AppLogger.logger.addHandler(fileHandler);

        } catch (final IOException ioe) {
            // Do nothing and do not write log file
        }
    }

    /**
     * Adds an AES key under the given number and switches message encryption
     * on.
     * 
     * @param key
     *            The key itself.
     * @param num
     *            The number the key is stored under.
     */
    public static void setEncryptionKey(final byte[] key, final String num) {
        AppLogger.encryptMessages = true;
        Aes.addKey(key, num);
    }

    /**
     * Log at debug level.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @return The number of bytes written.
     */
    public static int debug(final String tag, final String msg) {
        int ret = 0;

        if (AppLogger.level <= Log.DEBUG) {
            String target = tag;

            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }
            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    ret = Log.d(target, msgOut);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.d(target, msgOut);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Log at info level with an exception.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @param throwable
     *            The exception that will be logged
     * @return The number of bytes written.
     */
    public static int infoWithThrowable(final String tag, final String msg, final Throwable throwable) {
        int ret = 0;

        if (AppLogger.level <= Log.INFO) {
            String target = tag;

            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }

            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    ret = Log.i(target, msgOut, throwable);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.i(target, msgOut, throwable);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * After using this, messages will no longer be encrypted.
     */
    public static void disableEncryption() {
        AppLogger.encryptMessages = false;
    }

    /**
     * Sets the output target for the logs.
     * 
     * @param target
     *            The target to output the log to.
     */
    public static void setOutputTarget(final OutputTarget target) {
        AppLogger.outputTarget = target;
    }

    /**
     * Log at info level.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @return The number of bytes written.
     */
    public static int info(final String tag, final String msg) {
        String target = tag;
        int ret = 0;
        if (AppLogger.level <= Log.INFO) {
            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }
            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    ret = Log.i(target, msgOut);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.info(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.i(target, msgOut);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Log at warning level with an exception.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @param throwable
     *            The exception that will be logged
     * @return The number of bytes written.
     */
    public static int warningWithThrowable(final String tag, final String msg, final Throwable throwable) {
        int ret = 0;
        if (AppLogger.level <= Log.WARN) {
            String target = tag;

            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }
            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.warning(target + "\t" + msgOut);
                    }
                    ret = Log.w(target, msgOut, throwable);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.warning(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.w(target, msgOut, throwable);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Checks to see if the log level being inputted is loggable.
     * 
     * @param nivel
     *            The log level being compared to the current log level.
     * @return Whether the new log level is greater than or equal to the current
     *         log level.
     */
    public static boolean isLoggable(final int nivel) {
        return (nivel != AppLogger.NONE) &&
                (nivel >= AppLogger.level);
    }

    /**
     * Log at warning level.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @return The number of bytes written.
     */
    public static int warning(final String tag, final String msg) {
        String target = tag;
        int ret = 0;
        if (AppLogger.level <= Log.WARN) {
            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }
            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.warning(target + "\t" + msgOut);
                    }
                    ret = Log.w(target, msgOut);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.warning(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.w(target, msgOut);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Log at error level including the exception.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @param throwable
     *            The exception that will be logged
     * @return The number of bytes written.
     */
    public static int errorWithThrowable(final String tag, final String msg, final Throwable throwable) {
        int ret = 0;
        if (AppLogger.level <= Log.ERROR) {
            String target = tag;

            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }
            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.severe(target + "\t" + msgOut);
                    }
                    ret = Log.e(target, msgOut, throwable);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.severe(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.e(target, msgOut, throwable);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Log at error level.
     * 
     * @param tag
     *            A string tag for the log message, can be of any length
     * @param msg
     *            The content of the log message
     * @return The number of bytes written.
     */
    public static int error(final String tag, final String msg) {
        String target = tag;
        int ret = 0;
        if (AppLogger.level <= Log.ERROR) {
            target = "" + target;

            String msgOut = msg;
            if (AppLogger.encryptMessages) {
                msgOut = encryptMessage(msg);
            }

            switch (AppLogger.outputTarget) {
                case BOTH:
                    if (logger != null) {
                        logger.severe(target + "\t" + msgOut);
                    }
                    ret = Log.e(target, msgOut);
                    break;
                case FILE:
                    if (logger != null) {
                        logger.severe(target + "\t" + msgOut);
                    }
                    break;
                case ANDROID_LOG:
                    ret = Log.e(target, msgOut);
                    break;
                default:
                    break;
            }

        }
        return ret;
    }

    /**
     * Same as warning.
     */
    public static int warn(final String tag, final String msg) {
        return warning(tag, msg);
    }

    /**
     * An extra logging level for silent mode.
     */
    public static final int NONE = 100;
}
