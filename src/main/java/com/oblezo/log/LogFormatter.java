package com.oblezo.log;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * The class used to format the lines written to the log file.
 * 
 */
final class LogFormatter extends Formatter {

    /**
     * Formats a message written to the log file.
     * 
     * @param record
     *            The log record that is written to the log file.
     * @return The formatted log message.
     */
    @Override
    public final String format(final LogRecord record) {
        final StringBuffer buffer = new StringBuffer(1000);

        buffer.append(new Date()).append(' ');
        buffer.append(record.getLevel()).append(' ');
        buffer.append(formatMessage(record));
        buffer.append("\r\n");
        return buffer.toString();
    }
}
