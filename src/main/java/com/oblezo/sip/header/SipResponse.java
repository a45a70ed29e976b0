package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A SIP response: numeric status code plus reason phrase, on top of the shared message state in
 * SipMessage.
 */
public final class SipResponse extends SipMessage implements Externalizable {

    private int statusCode;
    private String reason;

    /**
     * Creates a new SipResponse object.
     */
    public SipResponse() {
        // Left writable so a freshly built response can have its code and reason filled in before
        // use.
        locked = false;
    }

    /**
     * The method reasonPhraseFor returns the correct reason phrase for a given status code
     */
    public static String reasonPhraseFor(int code) {
        // Known codes get their exact phrase; anything else falls back to a phrase for its class,
        // e.g. 199 gives "Provisional" and 799 gives "illegal status code 799".
        switch (code) {
        case 100:
            return "Trying";
        case 180:
            return "Ringing";
        case 181:
            return "Call Forwarded";
        case 182:
            return "Queued";
        case 183:
            return "Session Progress";
        case 200:
            return "OK";
        case 202:
            return "Accepted";
        case 300:
            return "Multiple Choices";
        case 301:
            return "Moved Permanently";
        case 302:
            return "Moved Temporarily";
        case 305:
            return "Use Proxy";
        case 380:
            return "Alternative Service";
        case 400:
            return "Bad Request";
        case 401:
            return "Unauthorized";
        case 402:
            return "Payment Required";
        case 403:
            return "Forbidden";
        case 404:
            return "Not Found";
        case 405:
            return "Method Not Allowed";
        case 406:
            return "Not Acceptable";
        case 407:
            return "Proxy Authentication Required";
        case 408:
            return "Request Timeout";
        case 410:
            return "Gone";
        case 411:
            return "Length Required";
        case 413:
            return "Entity Too Large";
        case 414:
            return "URI Too Large";
        case 415:
            return "Unsupported Media Type";
        case 416:
            return "Unsupported URI Scheme";
        case 420:
            return "Bad Extension";
        case 421:
            return "Extension Required";
        case 422:
            return "Session Interval Too Small";
        case 423:
            return "Interval Too Brief";
        case 480:
            return "Temporary Not Available";
        case 481:
            return "Call/Transaction Does Not Exist";
        case 482:
            return "Loop Detected";
        case 483:
            return "Too Many Hops";
        case 484:
            return "Address Incomplete";
        case 485:
            return "Ambiguous";
        case 486:
            return "Busy Here";
        case 487:
            return "Request Terminated";
        case 488:
            return "Not Acceptable Here";
        case 489:
            return "Bad Event";
        case 491:
            return "Request Pending";
        case 493:
            return "Undecipherable";
        case 500:
            return "Internal Server Error";
        case 501:
            return "Not implemented";
        case 502:
            return "Bad Gateway";
        case 503:
            return "Service Unavailable";
        case 504:
            return "Server Timeout";
        case 505:
            return "Sip Version Not Supported";
        case 513:
            return "Message Too Large";
        case 580:
            return "Precondition Failure";
        case 600:
            return "Busy Everywhere";
        case 603:
            return "Decline";
        case 604:
            return "Does Not Exist Anywhere";
        case 606:
            return "Global Not Acceptable";
        default:
            return ((code >= 100 && code < 200) ? "Provisional"
                    : (code >= 200 && code < 300) ? "Success"
                    : (code >= 300 && code < 400) ? "Redirection"
                    : (code >= 400 && code < 500) ? "Client Error"
                    : (code >= 500 && code < 600) ? "Server Error"
                    : (code >= 600 && code < 700) ? "Global Failure"
                    : ("illegal status code " + code));
        }
    }

    /**
     * Returns the status code, or a longer description of this response if verbose.
     *
     * @return String the description, or null if it could not be built
     */
    @Override
    public final String describe(boolean verbose) {
        // Stays null if anything below throws, so callers of the verbose form must handle a null
        // result.
        String ret = null;
        try {
            if (!verbose) {
                // The short form is only the number, e.g. "486", with no reason phrase.
                ret = Integer.toString(statusCode);
            } else {
                StringBuilder buffer = new StringBuilder();
                buffer.append("/response:");
                buffer.append(statusCode);
                buffer.append(' ').append(reason);
                buffer.append(" CallId: ").append(getCallId());
                // getCSeq() is called twice; a missing CSeq throws here and is caught below,
                // yielding null.
                buffer.append(" CSeq: ").append(getCSeq().sequenceNumber);
                buffer.append('.').append(getCSeq().method);
                buffer.append(' ');
                ViaHeader via = getTopVia();
                if (via == null)
                    buffer.append("Via: null");
                else
                    buffer.append(via.toString());
                ret = buffer.append('/').toString();
            }
        } catch (Throwable e) {
            // Any failure, including one from a missing header, is printed and swallowed rather
            // than passed to the caller.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true iff this SipResponse is a 18x response.
     *
     * @return boolean true iff this SipResponse is a 18x response
     * @see SipResponse#isProvisional
     */
    public final boolean isRinging() {
        // Covers the whole 18x block, so 181, 182 and 183 also count as ringing, not just 180.
        return statusCode >= 180 && statusCode < 190;
    }

    /**
     * Returns true iff this SipResponse is a 1xx response.
     *
     * @return boolean true iff this SipResponse is a 1xx response
     */
    public final boolean isProvisional() {
        return statusCode >= 100 && statusCode <= 199;
    }

    /**
     * Returns true iff this SipResponse is a 2xx response.
     *
     * @return boolean true iff this SipResponse is a 2xx response
     */
    public final boolean isSuccess() {
        return statusCode >= 200 && statusCode <= 299;
    }

    /**
     * Returns true iff this SipResponse is a 3xx response.
     *
     * @return boolean true iff this SipResponse is a 3xx response
     */
    public final boolean isRedirect() {
        return statusCode >= 300 && statusCode <= 399;
    }

    /**
     * Returns the numeric status code.
     *
     * @return int the status code value
     */
    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the reason string.
     *
     * @return String the reason string
     */
    public final String getReason() {
        return reason;
    }

    /**
     * Sets the numeric status code. Defined by RFC 3261. Must be a value in the range [100..999].
     *
     * @param statusCode the status code value
     * @throws UaException
     */
    public final void setStatusCode(int statusCode) throws UaException {
        // Fails on a read-only response before any range check is made.
        checkModifiable();
        // Only the three-digit range is enforced; codes such as 700 pass although reasonPhraseFor
        // calls them illegal.
        if (statusCode < 100 || statusCode > 999) {
            throw new UaException("status code must be in range 100..999, not: " + statusCode);
        }
        this.statusCode = statusCode;
    }

    /**
     * Returns the status line.
     *
     * @return String the status line
     * @see SipMessage#statusLine
     */
    @Override
    public final String firstLine() {
        // The reason is not derived from the code; if it was never set the line ends in "null".
        return "SIP/2.0 " + statusCode + " " + reason;
    }

    /**
     * Sets the reason string.
     *
     * @param reason the reason value
     * @throws UaException
     */
    public final void setReason(String reason) throws UaException {
        checkModifiable();
        this.reason = reason;
    }

    @Override
    public final void readExternal(ObjectInput in) throws IOException {
        // Only the superclass state is written and read; statusCode and reason are not part of the
        // external form.
        super.readExternal(in);
    }

    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }
}
