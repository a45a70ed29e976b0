/*
 * Holds one SIP header as a name plus a text value, and turns raw headers into typed header
 * objects. Names are stored in canonical form through expandCompactName, which maps full or
 * one-letter names in any case; getCompactName maps back, and the classification helpers compare
 * against these canonical spellings. parseHeaders takes a raw Header, or a list of them, and
 * passes each value to parseHeader, which picks a type-specific parser by tag and splits
 * comma-separated values through a shared tokenizer. The value text is cached on first read by
 * getValueString, and caching also makes the header read-only; clone gives back a writable copy.
 */
package com.oblezo.sip.header;

import com.oblezo.crypto.AuthChallenge;
import com.oblezo.crypto.AuthCredentials;
import com.oblezo.useragent.UaException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.SimpleTimeZone;

/**
 * An instance of exactly this class is a raw header whose only content is its text, while a
 * subclass is a typed header whose text comes from getValue. parseHeaders, clone and equals all
 * rely on this difference in exact class.
 */
public class Header implements Cloneable {
    /**
     * Unlike PARAM_SEPARATORS, this set also includes '=', so it ends a parameter name as well as
     * a whole parameter.
     */
    static final char[] PARAM_DELIMITERS = {'=', ';', ' ', '\t', ','};
    /**
     * This is PARAM_DELIMITERS without '=', so a name=value pair counts as one parameter and ends
     * only at ';', a comma, a space or a tab.
     */
    static final char[] PARAM_SEPARATORS = {';', ' ', '\t', ','};
    /**
     * Only ';' and ',' are listed, so spaces and tabs are not treated as the end of a value.
     */
    static final char[] VALUE_DELIMITERS = {';', ','};

    /**
     * Shared empty arrays, typically passed to toArray or returned when there are no headers, so a
     * new zero-length array is not allocated each time.
     */
    static final AcceptEncodingHeader[] EMPTY_ACCEPT_ENCODING = new AcceptEncodingHeader[0];
    static final AcceptLanguageHeader[] EMPTY_ACCEPT_LANGUAGE = new AcceptLanguageHeader[0];
    static final AllowHeader[] EMPTY_ALLOW = new AllowHeader[0];
    static final AllowEventsHeader[] EMPTY_ALLOW_EVENTS = new AllowEventsHeader[0];
    static final AlertInfoHeader[] EMPTY_ALERT_INFO = new AlertInfoHeader[0];
    static final ErrorInfoHeader[] EMPTY_ERROR_INFO = new ErrorInfoHeader[0];
    static final CallInfoHeader[] EMPTY_CALL_INFO = new CallInfoHeader[0];
    static final ContentEncodingHeader[] EMPTY_CONTENT_ENCODING = new ContentEncodingHeader[0];
    static final ContentLanguageHeader[] EMPTY_CONTENT_LANGUAGE = new ContentLanguageHeader[0];
    static final InReplyToHeader[] EMPTY_IN_REPLY_TO = new InReplyToHeader[0];
    static final WarningHeader[] EMPTY_WARNING = new WarningHeader[0];
    static final ContactHeader[] EMPTY_CONTACT = new ContactHeader[0];
    static final DiversionHeader[] EMPTY_DIVERSION = new DiversionHeader[0];
    static final AcceptHeader[] EMPTY_ACCEPT = new AcceptHeader[0];
    static final ContentDispositionHeader[] EMPTY_CONTENT_DISPOSITION = new ContentDispositionHeader[0];
    static final ViaHeader[] EMPTY_VIA = new ViaHeader[0];
    static final Route[] EMPTY_ROUTE = new Route[0];
    static final RecordRouteHeader[] EMPTY_RECORD_ROUTE = new RecordRouteHeader[0];
    static final AuthorizationHeader[] EMPTY_AUTHORIZATION = new AuthorizationHeader[0];
    static final ProxyAuthorizationHeader[] EMPTY_PROXY_AUTHORIZATION = new ProxyAuthorizationHeader[0];
    static final Require[] EMPTY_REQUIRE = new Require[0];
    static final ProxyRequireHeader[] EMPTY_PROXY_REQUIRE = new ProxyRequireHeader[0];
    static final WwwAuthenticateHeader[] EMPTY_WWW_AUTHENTICATE = new WwwAuthenticateHeader[0];
    static final ProxyAuthenticateHeader[] EMPTY_PROXY_AUTHENTICATE = new ProxyAuthenticateHeader[0];
    static final UnsupportedHeader[] EMPTY_UNSUPPORTED = new UnsupportedHeader[0];
    static final SupportedHeader[] EMPTY_SUPPORTED = new SupportedHeader[0];
    static final ReferToHeader[] EMPTY_REFER_TO = new ReferToHeader[0];
    static final EventHeader[] EMPTY_EVENT = new EventHeader[0];
    static final ReasonHeader[] EMPTY_REASON = new ReasonHeader[0];
    static final CSeqHeader[] EMPTY_CSEQ = new CSeqHeader[0];
    static final ContentTypeHeader[] EMPTY_CONTENT_TYPE = new ContentTypeHeader[0];
    static final DateHeader[] EMPTY_DATE = new DateHeader[0];
    static final ExpiresHeader[] EMPTY_EXPIRES = new ExpiresHeader[0];
    static final FromHeader[] EMPTY_FROM = new FromHeader[0];
    static final ToHeader[] EMPTY_TO = new ToHeader[0];
    static final MaxForwardsHeader[] EMPTY_MAX_FORWARDS = new MaxForwardsHeader[0];
    static final MinExpiresHeader[] EMPTY_MIN_EXPIRES = new MinExpiresHeader[0];
    static final MinSEHeader[] EMPTY_MIN_SE = new MinSEHeader[0];
    static final RetryAfter[] EMPTY_RETRY_AFTER = new RetryAfter[0];
    static final RSeqHeader[] EMPTY_RSEQ = new RSeqHeader[0];
    static final RAckHeader[] EMPTY_RACK = new RAckHeader[0];
    static final ReferredByHeader[] EMPTY_REFERRED_BY = new ReferredByHeader[0];
    static final Replaces[] EMPTY_REPLACES = new Replaces[0];
    static final SubscriptionStateHeader[] EMPTY_SUBSCRIPTION_STATE = new SubscriptionStateHeader[0];
    static final SessionExpires[] EMPTY_SESSION_EXPIRES = new SessionExpires[0];
    static final ServiceRoute[] EMPTY_SERVICE_ROUTE = new ServiceRoute[0];
    static final TimestampHeader[] EMPTY_TIMESTAMP = new TimestampHeader[0];
    static final  AcceptContact[] EMPTY_ACCEPT_CONTACT = new  AcceptContact[0];
    static final  RejectContact[] EMPTY_REJECT_CONTACT = new  RejectContact[0];
    static final  RequestDisposition[] EMPTY_REQUEST_DISPOSITION = new RequestDisposition[0];
    static final PPreferredIdentityHeader[] EMPTY_P_PREFERRED_IDENTITY = new PPreferredIdentityHeader[0];
    static final PAssertedIdentityHeader[] EMPTY_P_ASSERTED_IDENTITY = new PAssertedIdentityHeader[0];
    static final PrivacyHeader[] EMPTY_PRIVACY = new PrivacyHeader[0];

    static final PathHeader[] EMPTY_PATH = new PathHeader[0];
    static final HistoryInfoHeader[] EMPTY_HISTORY_INFO = new HistoryInfoHeader[0];
    
	/**
	 * The field is not final; the static initialiser below sets it once, when the class loads.
	 */
	static SimpleDateFormat DATE_FORMAT = null;
    static {
        // SimpleDateFormat is not thread-safe, so concurrent use of this shared instance has to be
        // serialised by the callers.
        DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
        // A GMT zone with a zero offset means dates are always formatted in GMT, whatever the
        // default time zone is.
        DATE_FORMAT.setTimeZone(new SimpleTimeZone(0, "GMT"));

    }


    /**
     * The name is stored in canonical form when it is a known full or compact name. The compact
     * flag records that it was recognised; otherwise the name is kept exactly as given.
     */
    protected Header(String name) {
        // Full and one-letter names both expand here, so "m", "CONTACT" and "contact" are all
        // stored as "Contact".
        this.name = expandCompactName(name);
        if (this.name != null)
            compact = true;
        else {
            // An unrecognised name, or a null one, is stored exactly as given; getNormalizedName
            // lower-cases such names when they are compared.
            compact = false;
            this.name = name;
        }
    }

    /**
     * Constructor if the value is generic.
     *
     * @param name  name of the header, (may be a compact name).
     */
    public Header(String name, String value) {
        this(name);
        // Because the text is set directly, getValueString returns it as it is and never calls
        // getValue for this header.
        this.value = value;
        // A header built from a literal value starts read-only.
        markReadOnly();
    }

    /**
     * Maps a canonical header name to its typed parser, branching on the first character before
     * comparing whole names. Returns null for unknown names and for the inline cases whose value
     * is empty; the caller treats null as a parse failure.
     */
    private static Header parseHeader(String tag, HeaderTokenizer st) throws UaException {
        // The tag must be non-empty and already canonical (for example "Contact", not "m"),
        // because the comparisons are exact and case-sensitive.
        switch (tag.charAt(0)) {
        // Each letter tries only its own listed names. A tag that starts with a handled letter but
        // matches none of them reaches the break, and the method then returns null.
        case 'A':
            if (tag.equals("Accept"))
                return AcceptHeader.parse(st);
            if (tag.equals("Allow"))
                return AllowHeader.parse(new AllowHeader(), st);
            // Allow-Events, Content-Encoding, In-Reply-To and Request-Disposition are parsed
            // inline with one pattern: consume the name, skip whitespace, then take a single
            // comma-delimited item and trim it.
            if (tag.equals("Allow-Events")) {
                AllowEventsHeader ae = new AllowEventsHeader();
                // The name may still appear in the text either in full or as its compact form "u",
                // so either one is consumed.
                st.consumeEither("Allow-Events", "u");
                st.skipWhitespace();
                if (!st.isAtEnd()) {
                    // Only the text up to the next comma belongs to this value. The position is
                    // left on the comma so that the caller's consumeComma can move on to the next
                    // value.
                    int next = st.indexOfChar(',');
                    // Example: if the text after the name is "presence, dialog", the first call
                    // stores "presence" and stops on the comma. After consumeComma, the next call
                    // finds no comma and takes "dialog".
                    if (next == -1) {
                        ae.events = st.substringFrom(st.pos).trim();
                        // With no comma left, the rest of the text is this value and the tokenizer
                        // is moved to its end.
                        st.pos = st.length;
                    } else {
                        ae.events = st.substringRange(st.pos, next).trim();
                        st.pos = next;
                    }
                    // The header is frozen as soon as its single field is set, so checkWritable
                    // throws for it from this point on.
                    ae.markReadOnly();
                    return ae;
                }
                // Nothing is left after the name, so the break leads to the final return null,
                // which parseHeaders treats as a failed parse.
                break;
            }
            if (tag.equals("Accept-Encoding"))
                return AcceptEncodingHeader.parse(st);
            if (tag.equals("Accept-Language"))
                return AcceptLanguageHeader.parse(st);
            if (tag.equals("Accept-Contact"))
                return AcceptContact.parse(st);
            if (tag.equals("Alert-Info"))
                return AlertInfoHeader.parse(st);
            // The authentication branches test for an empty value before they consume the name, so
            // an empty text never reaches the credential or challenge parser.
            if (tag.equals("Authorization")) {
                AuthorizationHeader auth = new AuthorizationHeader();
                st.skipWhitespace();
                // An empty value returns null here, not a header with no credentials.
                if (st.isAtEnd())
                    break;
                // The rest is handed to AuthCredentials on the same tokenizer object, so
                // consumeComma in parseHeaders carries on from wherever that parser stopped.
                st.consumeToken("Authorization");
                auth.credentials = AuthCredentials.parseCredentials(st);
                return auth;
            }
            break;
        // Call-ID and Content-Length become canonical under this letter but have no branch here,
        // so they come back null and stay raw headers.
        case 'C':
            if (tag.equals("CSeq"))
                return CSeqHeader.parse(new CSeqHeader(), st);
            if(tag.equals("Contact"))
            	return ContactHeader.parse(st);
            if (tag.equals("Content-Type"))
                return ContentTypeHeader.parse(st);
            if (tag.equals("Content-Disposition"))
                return ContentDispositionHeader.parse(st);
            // Uses the same inline comma split as Allow-Events, and stores the trimmed item in
            // encoding.
            if (tag.equals("Content-Encoding")) {
                ContentEncodingHeader ce = new ContentEncodingHeader();
                // Content-Encoding also has the compact form "e", so either form is consumed.
                st.consumeEither("Content-Encoding", "e");
                st.skipWhitespace();
                if (!st.isAtEnd()) {
                    int next = st.indexOfChar(',');
                    if (next == -1) {
                        ce.encoding = st.substringFrom(st.pos).trim();
                        st.pos = st.length;
                    } else {
                        ce.encoding = st.substringRange(st.pos, next).trim();
                        st.pos = next;
                    }
                    ce.markReadOnly();
                    return ce;
                }
                break;
            }
            if (tag.equals("Content-Language"))
                return ContentLanguageHeader.parse(st);
            if (tag.equals("Call-Info"))
                return CallInfoHeader.parse(st);
            break;
        case 'D':
            // Date and the other parseInto or two-argument parse calls receive a new instance
            // created here, and the parser fills it.
            if (tag.equals("Date"))
                return DateHeader.parseInto(new DateHeader(), st);
            if (tag.equals("Diversion"))
                return DiversionHeader.parse(st);
            break;
        case 'E':
            if (tag.equals("Expires")) {
                ExpiresHeader eh = new ExpiresHeader();
                st.consumeToken("Expires");
                st.skipWhitespace();
                // Everything after the name, commas included, is passed to parseSeconds, and the
                // tokenizer position is not moved.
                eh.seconds = ExpiresHeader.expandCompactName(st.substringFrom(st.pos));
                eh.markReadOnly();
                return eh;
            }
            if (tag.equals("Error-Info"))
                return ErrorInfoHeader.parse(st);
            if (tag.equals("Event"))
                return EventHeader.parse(st);
            break;
        case 'F':
            if (tag.equals("From"))
                return FromHeader.parse(st);
            break;
        case 'H':
            if (tag.equals("History-Info"))
                return HistoryInfoHeader.parse(st);
            break;
        case 'I':
            // Uses the same comma split as the other inline cases, storing each trimmed item in
            // callId.
            if (tag.equals("In-Reply-To")) {
                InReplyToHeader irt = new InReplyToHeader();
                st.consumeToken("In-Reply-To");
                st.skipWhitespace();
                if (!st.isAtEnd()) {
                    int comma = st.indexOfChar(',');
                    if (comma == -1) {
                        irt.callId = st.substringFrom(st.pos).trim();
                        st.pos = st.length;
                    } else {
                        irt.callId = st.substringRange(st.pos, comma).trim();
                        st.pos = comma;
                    }
                    irt.markReadOnly();
                    return irt;
                }
                break;
            }
            break;
        case 'M':
            if (tag.equals("Max-Forwards"))
                return MaxForwardsHeader.parseInto(new MaxForwardsHeader(), st);
            if (tag.equals("Min-Expires"))
                return MinExpiresHeader.parseInto(new MinExpiresHeader(), st);
            if (tag.equals("Min-SE"))
                return MinSEHeader.parseInto(new MinSEHeader(), st);
            break;
        case 'P':
            // Proxy-Authenticate and WWW-Authenticate go to AuthChallenge, while the authorization
            // headers go to AuthCredentials. All four share the empty check and the name skip.
            if (tag.equals("Proxy-Authenticate")) {
                ProxyAuthenticateHeader pah = new ProxyAuthenticateHeader();
                st.skipWhitespace();
                if (st.isAtEnd())
                    break;
                st.consumeToken("Proxy-Authenticate");
                pah.challenge = AuthChallenge.parseChallenge(st);
                return pah;
            }
            if (tag.equals("Proxy-Authorization")) {
                ProxyAuthorizationHeader pah = new ProxyAuthorizationHeader();
                st.skipWhitespace();
                if (st.isAtEnd())
                    break;
                st.consumeToken("Proxy-Authorization");
                pah.credentials = AuthCredentials.parseCredentials(st);
                return pah;
            }
            if (tag.equals("Proxy-Require"))
                return ProxyRequireHeader.parse(st);
            if(tag.equals("Privacy"))
            	return PrivacyHeader.parse(st);
            if(tag.equals("P-Asserted-Identity"))
            	return PAssertedIdentityHeader.parse(st);
            if(tag.equals("P-Preferred-Identity"))
            	return PPreferredIdentityHeader.parse(new PPreferredIdentityHeader(), st);
            if(tag.equals("Path"))
            	return PathHeader.parse(st);
            	
            break;
        // Of the many names under this letter, only Request-Disposition is parsed inline.
        case 'R':
            if (tag.equals("Record-Route"))
                return RecordRouteHeader.parse(st);
            if (tag.equals("Route"))
                return Route.parse(st);
            if (tag.equals("Reject-Contact"))
            	return RejectContact.parse(st);
            if (tag.equals("Require"))
            	return Require.parse(st);
            // Follows the inline pattern of Allow-Events, with the trimmed item stored in value.
            if (tag.equals("Request-Disposition")) {
            	RequestDisposition rd = new RequestDisposition();
                st.consumeToken("Request-Disposition");
                st.skipWhitespace();
                if (!st.isAtEnd()) {
                    int next = st.indexOfChar(',');
                    if (next == -1) {
                    	rd.value = st.substringFrom(st.pos).trim();
                        st.pos = st.length;
                    } else {
                    	rd.value = st.substringRange(st.pos, next).trim();
                        st.pos = next;
                    }
                    rd.markReadOnly();
                    return rd;
                }
                break;
            }
            if (tag.equals("Retry-After"))
                return RetryAfter.parse(st);
            if (tag.equals("Refer-To"))
                return ReferToHeader.parse(st);
            if (tag.equals("Reason"))
                return ReasonHeader.parse(st);
            if (tag.equals("RSeq"))
                return RSeqHeader.parse(new RSeqHeader(), st);
            if (tag.equals("RAck"))
                return RAckHeader.parse(new RAckHeader(), st);
            if (tag.equals("Referred-By"))
                return ReferredByHeader.parse(st);
            if (tag.equals("Replaces"))
                return Replaces.parse(st);
            
            break;
        // Subject and Server become canonical under this letter but have no branch, so they return
        // null and stay raw.
        case 'S':
            if (tag.equals("Supported"))
                return SupportedHeader.parse(st);
            if (tag.equals("Subscription-State"))
                return SubscriptionStateHeader.parse(new SubscriptionStateHeader(), st);
            if (tag.equals("Session-Expires"))
                return SessionExpires.parseInto(new SessionExpires(), st);
            if (tag.equals("Service-Route"))
                return ServiceRoute.parse(st);
            break;
        case 'T':
            if (tag.equals("Timestamp"))
                return TimestampHeader.parse(st);
            if (tag.equals("To"))
                return ToHeader.parse(new ToHeader(), st);
            break;
        case 'U':
            if (tag.equals("Unsupported"))
                return UnsupportedHeader.parse(st);
            break;
        case 'V':
            if (tag.equals("Via"))
                return ViaHeader.parse(st);
            break;
        case 'W':
            if (tag.equals("WWW-Authenticate")) {
                WwwAuthenticateHeader wah = new WwwAuthenticateHeader();
                st.skipWhitespace();
                if (st.isAtEnd())
                    break;
                st.consumeToken("WWW-Authenticate");
                wah.challenge = AuthChallenge.parseChallenge(st);
                return wah;
            }
            if (tag.equals("Warning"))
                return WarningHeader.parse(st);
            break;
        // Tags whose first character has no case here, such as "Organization" or an unknown name
        // that toCanonicalName lower-cased, are not parsed.
        default:
            break;
        }
        // Null is the only failure signal here. It covers an unknown tag, a known tag with no
        // parser, and an inline or authentication case with nothing after the name.
        return null;
    }
    
    /**
     * Parse an arbitrary list of headers starting from text, filling into newVal.
     * @param tag  The header type, such as "Contact".
     * @param newVal  the old value.
     * @return  the new value, possibly different than the old value.
     * @throws  UaException  if there is an error parsing.
     */
    static Object parseHeaders(String tag, Object newVal) throws UaException {
        // A missing value stays missing, and the tag is not looked at.
        if (newVal == null)
            return null;
        // A list holds one entry per header line, and may mix raw entries with entries that are
        // already typed.
        if (newVal instanceof ArrayList) {
            ArrayList arr = (ArrayList) newVal;
            for (int i = 0; i < arr.size(); ++i) {
                Object item = arr.get(i);
                // Only raw, unparsed entries, whose exact class is Header and not a subclass, are
                // parsed; entries that are already typed stay as they are.
                if (item.getClass() == Header.class) {
                    HeaderTokenizer st = new HeaderTokenizer(((Header) item).getValueString());
                    // Only if the first value parses is the line split, and its typed result
                    // replaces the raw entry at the same index.
                    Header firstItem = parseHeader(tag, st);
                    if (firstItem != null) {
                        arr.set(i, firstItem);
                        // One raw line can hold several comma-separated values, as in "Contact:
                        // <a>, <b>". Each extra value is inserted right after its predecessor and
                        // i is advanced past it, so the list keeps wire order and the new items
                        // are not visited again.
                        while (st.consumeComma()) {
                            Header nextItem = parseHeader(tag, st);
                            // A value after a comma that does not parse stops the split; the items
                            // already inserted are kept and any remaining text is dropped.
                            if (nextItem == null)
                                break;
                            // Example: with tag "Contact", [raw "<a>, <b>"] becomes [Contact <a>,
                            // Contact <b>], and i ends at 1. The loop's ++i then moves past the
                            // inserted item.
                            arr.add(i + 1, nextItem);
                            ++i;
                        }
                        // Skips the return below. When the return is taken instead, it hands back
                        // the same list object, in which entries before index i may already have
                        // been replaced by typed headers.
                        continue;
                    }
                    // If the parse fails for one element, then abandon them all.
                    return newVal;
                }
            }
        } else if (newVal.getClass() == Header.class) {
            // A single raw header is split the same way, but the result is built as a new object
            // instead of editing a list in place.
            HeaderTokenizer st = new HeaderTokenizer(((Header) newVal).getValueString());
            Object ret = null;
            // The result widens only as needed: null, then a single header, then an ArrayList once
            // a second comma-separated value appears.
            do {
                // Example: "<a>, <b>, <c>" gives a single Contact after the first pass, a
                // two-element list after the second and three elements after the third.
                Header lastItem = parseHeader(tag, st);
                // If a later value fails, the values parsed before it are still returned, and any
                // text after the failure is dropped.
                if (lastItem == null)
                    break;
                if (ret == null) {
                    ret = lastItem;
                } else if (ret instanceof ArrayList) {
                    ((ArrayList) ret).add(lastItem);
                } else {
                    ArrayList arr = new ArrayList();
                    arr.add(ret);
                    arr.add(lastItem);
                    ret = arr;
                }
            } while (st.consumeComma());
            // Nothing parsed, so the raw header is handed back unchanged rather than null.
            if (ret == null)
                return newVal;
            // The return type is Object because the result is either one typed header or an
            // ArrayList of them.
            return ret;
        }
        // An object that is neither a list nor a raw Header has already been parsed and is
        // returned as is.
        return newVal;
    }

    /**
     * Returns the canonical spelling of a known header name or its one-letter compact form, and
     * null for anything else, including null or empty input.
     */
    private static String expandCompactName(String name) {
        // Callers use null to mean "not recognised", so empty input has to land there too.
        if (name == null || name.length() == 0)
            return null;

        // Every branch accepts the first letter in either case and leaves the rest to
        // matchesIgnoreCase, so a name in any mix of case is recognised.
        switch (name.charAt(0)) {
        case 'C':
        case 'c':
            // Branching on length first means that in most cases only names of matching length are
            // compared letter by letter.
            switch (name.length()) {
            // Any one-character name whose character is 'c' or 'C' reaches this case.
            case 1:
                // The single letter "c" is the compact form of Content-Type.
                return "Content-Type";
            case 4:
                if (matchesIgnoreCase(name, "cseq", "CSEQ"))
                    return "CSeq";
                return null;
            // Two names have length 7, so both are tried in turn, and they cannot both match.
            case 7:
                if (matchesIgnoreCase(name, "call-id", "CALL-ID"))
                    return "Call-ID";
                if(matchesIgnoreCase(name, "contact", "CONTACT"))
                	return "Contact";
                return null;
            case 9:
                if (matchesIgnoreCase(name, "call-info", "CALL-INFO"))
                    return "Call-Info";
                return null;
            case 12:
                if (matchesIgnoreCase(name, "content-type", "CONTENT-TYPE"))
                    return "Content-Type";
                return null;
            case 14:
                if (matchesIgnoreCase(name, "content-length", "CONTENT-LENGTH"))
                    return "Content-Length";
                return null;
            case 16:
                if (matchesIgnoreCase(name, "content-encoding", "CONTENT-ENCODING"))
                    return "Content-Encoding";
                if (matchesIgnoreCase(name, "content-language", "CONTENT-LANGUAGE"))
                    return "Content-Language";
                return null;
            case 19:
                if (matchesIgnoreCase(name, "content-disposition", "CONTENT-DISPOSITION"))
                    return "Content-Disposition";
                return null;
            default:
                return null;
            }

        case 'D':
        case 'd':
            switch (name.length()) {
            case 1:
                // The letter "d" maps to Request-Disposition, not Date.
                return "Request-Disposition";
            case 4:
                if (matchesIgnoreCase(name, "date", "DATE"))
                    return "Date";
                return null;
            case 9:
                if (matchesIgnoreCase(name, "diversion", "DIVERSION"))
                    return "Diversion";
                return null;
            default:
                return null;
            }

        case 'E':
        case 'e':
            switch (name.length()) {
            case 1:
                // The letter "e" maps to Content-Encoding, not Event. Event's compact form is "o".
                return "Content-Encoding";
            case 5:
                if (matchesIgnoreCase(name, "event", "EVENT"))
                    return "Event";
                return null;
            case 7:
                if (matchesIgnoreCase(name, "expires", "EXPIRES"))
                    return "Expires";
                return null;
            case 10:
                // Encryption is recognised here, but parseHeader has no branch for it, so it stays
                // a raw header.
                if (matchesIgnoreCase(name, "encryption", "ENCRYPTION"))
                    return "Encryption";
                if (matchesIgnoreCase(name, "error-info", "ERROR-INFO"))
                    return "Error-Info";
                return null;
            default:
                return null;
            }

        // For F, T and V, the length test covers the one-letter form and matchesIgnoreCase the
        // full name. Example: "fx" fails both and returns null.
        case 'F':
        case 'f':
            if (name.length() == 1 || matchesIgnoreCase(name, "from", "FROM"))
                return "From";
            return null;

        // H has no one-letter form, so "h" returns null.
        case 'H':
        case 'h':
            if (matchesIgnoreCase(name, "history-info", "HISTORY-INFO"))
                return "History-Info";
            return null;

        // The one-letter "i" maps to Call-ID, a name that does not start with I.
        case 'I':
        case 'i':
            if (name.length() == 1)
                return "Call-ID";
            if (matchesIgnoreCase(name, "in-reply-to", "IN-REPLY-TO"))
                return "In-Reply-To";
            return null;
            
        case 'J':
        case 'j':
            if(name.length() == 1)
                return "Reject-Contact";
            return null;

        case 'K':
        case 'k':
            if (name.length() == 1)
                return "Supported";
            return null;

        case 'L':
        case 'l':
            if (name.length() == 1)
                return "Content-Length";
            return null;

        // M has no length switch, so each full name is tried in turn; matchesIgnoreCase rejects a
        // different length without comparing characters.
        case 'M':
        case 'm':
            if (name.length() == 1)
                return "Contact";
            if (matchesIgnoreCase(name, "max-forwards", "MAX-FORWARDS"))
                return "Max-Forwards";
            if (matchesIgnoreCase(name, "mime-version", "MIME-VERSION"))
                return "MIME-Version";
            if (matchesIgnoreCase(name, "min-expires", "MIN-EXPIRES"))
                return "Min-Expires";
            if (matchesIgnoreCase(name, "min-se", "MIN-SE"))
                return "Min-SE";
            return null;

        case 'O':
        case 'o':
            if (name.length() == 1)
                return "Event";
            if (matchesIgnoreCase(name, "organization", "ORGANIZATION"))
                return "Organization";
            return null;

        // P has no case 1, so "p" falls to the default and returns null.
        case 'P':
        case 'p':
            switch (name.length()) {
            case 4:
                if (matchesIgnoreCase(name, "path", "PATH"))
                    return "Path";
                return null;
            case 7:
                if (matchesIgnoreCase(name, "privacy", "PRIVACY"))
                    return "Privacy";
                return null;
            case 8:
                if (matchesIgnoreCase(name, "priority", "PRIORITY"))
                    return "Priority";
                return null;
            case 13:
                if (matchesIgnoreCase(name, "proxy-require", "PROXY-REQUIRE"))
                    return "Proxy-Require";
                return null;
            case 18:
                if (matchesIgnoreCase(name, "proxy-authenticate", "PROXY-AUTHENTICATE"))
                    return "Proxy-Authenticate";
                return null;
            case 19:
                if (matchesIgnoreCase(name, "proxy-authorization", "PROXY-AUTHORIZATION"))
                    return "Proxy-Authorization";
                if (matchesIgnoreCase(name, "p-asserted-identity", "P-ASSERTED-IDENTITY"))
                	return "P-Asserted-Identity";
                return null;
            case 20:
                if(matchesIgnoreCase(name, "p-preferred-identity", "P-PREFERRED-IDENTITY"))
                	return "P-Preferred-Identity";
                return null;
           
            default:
                return null;
            }

        case 'R':
        case 'r':
            switch (name.length()) {
            case 1:
                // Both "r" and "refer-to" map to Refer-To.
                return "Refer-To";
            case 4:
                if (matchesIgnoreCase(name, "rseq", "RSEQ"))
                    return "RSeq";
                if (matchesIgnoreCase(name, "rack", "RACK"))
                    return "RAck";
                return null;
            case 5:
                if (matchesIgnoreCase(name, "route", "ROUTE"))
                    return "Route";
                return null;
            case 6:
                if (matchesIgnoreCase(name, "reason", "REASON"))
                    return "Reason";
                return null;
            case 7:
                if (matchesIgnoreCase(name, "require", "REQUIRE"))
                    return "Require";
                return null;
            case 8:
                if (matchesIgnoreCase(name, "refer-to", "REFER-TO"))
                    return "Refer-To";
                if (matchesIgnoreCase(name, "replaces", "REPLACES"))
                    return "Replaces";
                return null;
            case 11:
                if (matchesIgnoreCase(name, "retry-after", "RETRY-AFTER"))
                    return "Retry-After";
                if (matchesIgnoreCase(name, "referred-by", "REFERRED-BY"))
                    return "Referred-By";
                return null;
            // Response-Key is recognised here but has no parser in parseHeader.
            case 12:
                if (matchesIgnoreCase(name, "record-route", "RECORD-ROUTE"))
                    return "Record-Route";
                if (matchesIgnoreCase(name, "response-key", "RESPONSE-KEY"))
                    return "Response-Key";
                return null;
            case 14:
                if(matchesIgnoreCase(name, "reject-contact","REJECT-CONTACT"))
                	return "Reject-Contact";
                return null;
            case 19:
                if(matchesIgnoreCase(name, "request-disposition","REQUEST-DISPOSITION"))
                	return "Request-Disposition";
                return null;
            default:
                return null;
            }

        case 'S':
        case 's':
            switch (name.length()) {
            case 1:
                // Both "s" and "subject" map to Subject.
                return "Subject";
            case 6:
                if (matchesIgnoreCase(name, "server", "SERVER"))
                    return "Server";
                return null;
            case 7:
                if (matchesIgnoreCase(name, "subject", "SUBJECT"))
                    return "Subject";
                return null;
            case 9:
                if (matchesIgnoreCase(name, "supported", "SUPPORTED"))
                    return "Supported";
                return null;
            case 13:
                if (matchesIgnoreCase(name, "service-route", "SERVICE-ROUTE"))
                    return "Service-Route";
                return null;
            case 15:
                if (matchesIgnoreCase(name, "session-expires", "SESSION-EXPIRES"))
                    return "Session-Expires";
                return null;
            case 18:
                if (matchesIgnoreCase(name, "subscription-state", "SUBSCRIPTION-STATE"))
                    return "Subscription-State";
                return null;
            default:
                return null;
            }

        case 'T':
        case 't':
            if (name.length() == 1 || matchesIgnoreCase(name, "to", "TO"))
                return "To";
            if (matchesIgnoreCase(name, "timestamp", "TIMESTAMP"))
                return "Timestamp";
            return null;

        case 'U':
        case 'u':
            if (name.length() == 1)
                return "Allow-Events";
            if (matchesIgnoreCase(name, "unsupported", "UNSUPPORTED"))
                return "Unsupported";
            if (matchesIgnoreCase(name, "user-agent", "USER-AGENT"))
                return "User-Agent";
            return null;

        case 'V':
        case 'v':
            if (name.length() == 1 || matchesIgnoreCase(name, "via", "VIA"))
                return "Via";
            return null;

        case 'W':
        case 'w':
            if (matchesIgnoreCase(name, "warning", "WARNING"))
                return "Warning";
            if (matchesIgnoreCase(name, "www-authenticate", "WWW-AUTHENTICATE"))
                return "WWW-Authenticate";
            return null;

        case 'X':
        case 'x':
            // The letter "x" maps to Session-Expires.
            if (name.length() == 1)
                return "Session-Expires";
            return null;

        // The A case comes after W and X in the switch, which does not change the result because
        // every label is distinct.
        case 'A':
        case 'a':
            switch (name.length()) {
            case 1:
                // The letter "a" maps to Accept-Contact.
                return "Accept-Contact";
            case 5:
                if (matchesIgnoreCase(name, "allow", "ALLOW"))
                    return "Allow";
                return null;
            case 6:
                if (matchesIgnoreCase(name, "accept", "ACCEPT"))
                    return "Accept";
                return null;
            case 10:
                if (matchesIgnoreCase(name, "alert-info", "ALERT-INFO"))
                    return "Alert-Info";
                return null;
            case 12:
                if (matchesIgnoreCase(name, "allow-events", "ALLOW-EVENTS"))
                    return "Allow-Events";
                return null;
            case 13:
                if (matchesIgnoreCase(name, "authorization", "AUTHORIZATION"))
                    return "Authorization";
                return null;
            case 14:
                if (matchesIgnoreCase(name, "accept-contact", "ACCEPT-CONTACT"))
                    return "Accept-Contact";
                return null;
            case 15:
                if (matchesIgnoreCase(name, "accept-encoding", "ACCEPT-ENCODING"))
                    return "Accept-Encoding";
                if (matchesIgnoreCase(name, "accept-language", "ACCEPT-LANGUAGE"))
                    return "Accept-Language";
                return null;
            default:
                return null;
            }

        case 'B':
        case 'b':
            // The letter "b" maps to Referred-By.
            if (name.length() == 1)
                return "Referred-By";
            return null;

        // Names that start with G, N, Q, Y, Z, a digit or any other character are unknown.
        default:
            return null;
        }
    }

    /**
     * The name must be non-empty, or charAt(0) throws. It must also be canonical, because the
     * comparisons are case-sensitive.
     */
    public static boolean isEssentialHeader(Header hdr) {
        // The stored name is used, so a header built with "f" or "FROM" counts as From, because
        // the constructor expanded it. A header with an unrecognised name never matches, because
        // only canonical spellings are compared.
        String name = hdr.name;
        switch (name.charAt(0)) {
        case 'F':
            return "From".equals(name);
        case 'V':
            return "Via".equals(name);
        case 'T':
            return "To".equals(name);
        case 'C':
            // Five names share the letter C, so they are all tested in one expression.
            return "Call-ID".equals(name) || "CSeq".equals(name) || "Contact".equals(name) ||
                "Content-Type".equals(name) || "Content-Length".equals(name);
        case 'R':
            return "Route".equals(name) || "Record-Route".equals(name);
        default:
            return false;
        }
    }

    /**
     * Case-insensitive match against a lower-case and an upper-case form that have the same
     * length. Each character may match either form, so mixed case such as "Call-Id" is accepted.
     * The strings are walked from the end.
     */
    private static boolean matchesIgnoreCase(String name, String lower, String upper) {
        // Only the length of lower is checked; upper must have that same length, or charAt throws
        // on it.
        int length = name.length();
        if (length != lower.length())
            return false;
        // The post-decrement tests the old length, so the index runs from length-1 down to 0, and
        // an empty name returns true right away.
        while (length-- != 0) {
            char ch = name.charAt(length);
            // Example: "Call-Id" against "call-id" and "CALL-ID": 'd' matches the lower form and
            // 'I' the upper form, so every position passes.
            if (ch != lower.charAt(length) && ch != upper.charAt(length))
                return false;
        }
        return true;
    }

    /**
     * Unknown names come back lower-cased. For example "X-Foo" becomes "x-foo", while "m" becomes
     * "Contact". A null name throws here.
     */
    public static String toCanonicalName(String name) {
        // Known names, full or compact and in any case, come back in their canonical spelling.
        String canonical = expandCompactName(name);
        if (canonical == null)
            return name.toLowerCase();
        return canonical;
    }

    /**
     * Same preconditions as isEssentialHeader: the name must be non-empty and canonical.
     */
    public static boolean isExtensionHeader(Header hdr) {
        // Only canonical spellings are compared, so a header whose name was not recognised at
        // construction is never an extension header.
        String name = hdr.name;
        switch (name.charAt(0)) {
        case 'A':
            return "Accept".equals(name) || "Allow".equals(name) ||
                "Accept-Encoding".equals(name) || "Accept-Language".equals(name) ||
                "Alert-Info".equals(name) || "Allow-Events".equals(name);
        case 'C':
            return "Content-Encoding".equals(name) || "Content-Language".equals(name) ||
                "Call-Info".equals(name);
        case 'U':
            return "Unsupported".equals(name);
        case 'P':
            return "Proxy-Require".equals(name);
        case 'S':
            return "Supported".equals(name);
        case 'R':
            return "Require".equals(name) || "Request-Disposition".equals(name);
        case 'E':
            return "Error-Info".equals(name);
        case 'I':
            return "In-Reply-To".equals(name);
        default:
            return false;
        }
    }

    /**
     * Set only by the constructors here; it is canonical whenever compact is true.
     */
    String name;
    /**
     * Holds the text form: set directly for raw headers, or cached by getValueString for typed
     * ones.
     */
    String value;
    // true when the name given to the constructor was recognised and expanded
    boolean compact;
    /**
     * Set by markReadOnly and by getValueString; in the code shown, only clone sets it back to
     * false.
     */
    boolean readOnly;

    /**
     * get the name of the header.
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the compact name of the header.  If it has no compact name, this returns the
     * non-compact name.
     */
    public final String getCompactName() {
        // Returns the one-letter form for names that have one, and otherwise the name itself. For
        // example "Call-ID" gives "i" and "Date" gives "Date".
        if (name == null || name.length() == 0)
            return name;
        // ret stays null for any name without a one-letter form, and the method then returns the
        // name unchanged.
        String ret = null;
        switch (name.charAt(0)) {
        case 'C':
        case 'c':
            switch (name.length()) {
            case 7:
                if (matchesIgnoreCase(name, "call-id", "CALL-ID"))
                    ret = "i";
                // Both tests run for length 7, but at most one can match, so their order does not
                // matter.
                if (matchesIgnoreCase(name, "contact", "CONTACT"))
                    ret = "m";
                break;
            case 12:
                if (matchesIgnoreCase(name, "content-type", "CONTENT-TYPE"))
                    ret = "c";
                break;
            case 14:
                if (matchesIgnoreCase(name, "content-length", "CONTENT-LENGTH"))
                    ret = "l";
                break;
            case 16:
                if (matchesIgnoreCase(name, "content-encoding", "CONTENT-ENCODING"))
                    ret = "e";
                break;
            }
            break;
        case 'E':
        case 'e':
            if (matchesIgnoreCase(name, "event", "EVENT"))
                ret = "o";
            break;
        case 'F':
        case 'f':
            if (matchesIgnoreCase(name, "from", "FROM"))
                ret = "f";
            break;
        case 'R':
        case 'r':
            switch (name.length()) {
            case 8:
                if (matchesIgnoreCase(name, "refer-to", "REFER-TO"))
                    ret = "r";
                break;
            case 11:
                if (matchesIgnoreCase(name, "referred-by", "REFERRED-BY"))
                    ret = "b";
                break;
            case 14:
                if (matchesIgnoreCase(name, "reject-contact", "REJECT-CONTACT"))
                    ret = "j";
                break;
            case 19:
                // These letters are the reverse of expandCompactName, so a round trip gives the
                // canonical name back. Example: "Request-Disposition" becomes "d", and "d" expands
                // back to "Request-Disposition".
                if (matchesIgnoreCase(name, "request-disposition","REQUEST-DISPOSITION"))
                    ret = "d";
                break;
            }
            break;
        case 'A':
        case 'a':
            switch (name.length()) {
            case 14:
                if (matchesIgnoreCase(name, "accept-contact","ACCEPT-CONTACT"))
                    ret = "a";
                break;
            case 12:
                if (matchesIgnoreCase(name, "allow-events","ALLOW-EVENTS"))
                    ret = "u";
                break;
            }
            break;
        case 'T':
        case 't':
            if (matchesIgnoreCase(name, "to", "TO"))
                ret = "t";
            break;
        case 'V':
        case 'v':
            if (matchesIgnoreCase(name, "via", "VIA"))
                ret = "v";
            break;
        case 'S':
        case 's':
            switch (name.length()) {
            case 7:
                if (matchesIgnoreCase(name, "subject", "SUBJECT"))
                    ret = "s";
                break;
            case 9:
                if (matchesIgnoreCase(name, "supported", "SUPPORTED"))
                    ret = "k";
                break;
            case 15:
                if (matchesIgnoreCase(name, "session-expires", "SESSION-EXPIRES"))
                    ret = "x";
                break;
            }
            break;
        }
        if (ret == null)
            return name;
        return ret;
    }

    /**
     * A recognised name is already canonical. Any other name is lower-cased so that differently
     * cased spellings compare equal.
     */
    final String getNormalizedName() {
        // compact is true exactly when the constructor recognised the name, so the stored name is
        // already canonical and needs no lower-casing.
        if (compact)
            return name;
        return name.toLowerCase();
    }

    /**
     * Subclass setters are expected to call this first; it throws once the header has been marked
     * read-only.
     */
    protected final void checkWritable() throws UaException {
        // Headers made with the two-argument constructor, or whose value string has been read,
        // fail this check.
        if (readOnly)
            throw new UaException("This header is read only");
    }

    /**
     * The value string is computed once from getValue and cached. Once cached, the header becomes
     * read-only, so the cached text cannot go out of step with later changes.
     */
    public final String getValueString() {
        // Once value is set, getValue is not called again for this header, even if a subclass's
        // fields change later. If getValue returns null, nothing is cached and the next call tries
        // again.
        if (value == null) {
            value = getValue();
            readOnly = true;
        }
        return value;
    }

    /**
     * For a raw header this is the constructor's text; getValueString calls this only while no
     * text is cached.
     */
    public String getValue() {
        return value;
    }

    /**
     * Reads the value field directly, so hashing never renders or freezes the header. Headers that
     * equals accepts share the name and a non-null value, so they hash the same. A null name
     * throws here.
     */
    public int hashCode() {
        // Example: for name "To" and a null value, the result is "To".hashCode() * 29. A cached
        // value only adds its own hash to that.
        int code = name.hashCode() * 29;
        if (value != null)
            return code + value.hashCode();
        return code;
    }

    public boolean equals(Object rhsObj) {
        if (!(rhsObj instanceof Header))
            return false;
        // The other header may be of a different subclass; only the names and the cached texts are
        // compared.
        Header rhs = (Header) rhsObj;
        // Equality needs both headers to have a cached value string. A typed header whose value
        // has not been rendered yet is never equal to anything, not even itself.
        return name.equals(rhs.name) && value != null && rhs.value != null &&
            getValueString().equals(rhs.getValueString());
    }

    /**
     * Make this object read only.
     */
    public void markReadOnly() {
        // There is no setter that reverses this; only clone produces a writable header.
        readOnly = true;
    }

    /**
     * Shallow clone; the copy is writable, and copies of subclasses drop the cached value string.
     */
    public Object clone() {
        try {
            // super.clone copies every field, including name, value and compact, without copying
            // the objects they refer to.
            Header copy = (Header) super.clone();
            // The copy can be changed even when the original is frozen, so a frozen header can be
            // edited by cloning it first.
            copy.readOnly = false;
            // A subclass copy drops the cached string so that it is rebuilt from the copied
            // fields. A plain Header keeps it, because for that class the string is the only
            // value.
            if (this.getClass() != Header.class)
                copy.value = null;
            return copy;
        } catch (CloneNotSupportedException exc) {
            // This cannot happen, since the class implements Cloneable.
            throw new InternalError();
        }
    }

    public String toString() {
        // This uses getValue and not getValueString, so printing a header neither caches its value
        // nor makes it read-only.
        return name + ": " + getValue();
    }
}
