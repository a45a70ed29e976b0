package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;
import java.util.Date;

/**
 * Header: Date
 *
 *   SIP-date  = rfc1123-date
 *   rfc1123-date = wkday "," SP date1 SP time SP "GMT"
 *   date1        = 2DIGIT SP month SP 4DIGIT
 *                  ; day month year (e.g., 02 Jun 1982)
 *   time         = 2DIGIT ":" 2DIGIT ":" 2DIGIT
 *                  ; 00:00:00 - 23:59:59
 *   wkday        = "Mon" / "Tue" / "Wed"
 *                  / "Thu" / "Fri" / "Sat" / "Sun"
 *   month        = "Jan" / "Feb" / "Mar" / "Apr"
 *                  / "May" / "Jun" / "Jul" / "Aug"
 *                  / "Sep" / "Oct" / "Nov" / "Dec"
 *
 */
public final class DateHeader extends Header {
    Date date;

    public DateHeader() {
        super("Date");
    }

    public final static DateHeader parseInto(final DateHeader dateHeader, final HeaderTokenizer tokenizer) throws UaException {
        tokenizer.consumeToken("Date");
        tokenizer.skipWhitespace();
        try {
            // Takes everything left in the line as the date, so anything after the date makes
            // parsing fail.
            dateHeader.date = DATE_FORMAT.parse(tokenizer.substringFrom(tokenizer.pos).trim());
        } catch (Throwable t) {
            throw new UaException("wrong data:" + tokenizer.withCursorMarker());
        }
        dateHeader.markReadOnly();
        return dateHeader;
    }

    public final String getValue() {
        // Throws NullPointerException if the date was never parsed.
        return DATE_FORMAT.format(date);
    }

    public final boolean equals(final Object o) {
        if (o instanceof DateHeader == false) {
            return false;
        }
        final DateHeader other = (DateHeader) o;
        return date.equals(other.date);
    }

    public final int hashCode() {
        return date != null ? date.hashCode() : 0;
    }
}
