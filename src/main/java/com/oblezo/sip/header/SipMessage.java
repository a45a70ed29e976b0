/*
 * Models a SIP request or response as a start line, a map of headers and an optional body, and
 * converts it between bytes and objects in both directions. Parsing reads the start line to create
 * the matching subclass. A byte-level state machine then yields one header per call, sharing a
 * one-byte pushback array across calls, and parseBody finally reads as many body bytes as
 * Content-Length gives. Mutators keep, per normalized name, either one Header or an ArrayList of
 * several, and typed getters parse entries lazily and store the parsed form back. Encoding writes
 * a fixed order of essential headers, then the rest, then Content-Type, Content-Length and the
 * body. The bytes are cached until a mutator sets the dirty flag through checkModifiable, which
 * also refuses changes once the message is locked.
 */
package com.oblezo.sip.header;

import com.oblezo.buffer.GrowableByteBuffer;
import com.oblezo.useragent.UaException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public abstract class SipMessage implements Cloneable {
  /**
   * Separator written between a header name and its value in encoded output.
   */
  private static final byte[] colonSpace;
  /**
   * Line terminator written after the start line, after each header line and as the blank line
   * before the body.
   */
  private static final byte[] crlf;
  /**
   * Only read by the constructor, so changing it affects messages created afterwards, not existing
   * ones.
   */
  private static boolean compactByDefault;
  /**
   * Cached encoding from encode; null until the first encode, and reset to null in clone and copy
   * so those re-encode.
   */
  GrowableByteBuffer buffer;
  /**
   * Raw body bytes; null means no body, which is what hasBody reports.
   */
  private byte[] body;
  private boolean compactForm;
  /**
   * Set by checkModifiable, invalidateEncoding and markModified, and cleared at the end of encode;
   * while it is false and buffer exists, encode reuses buffer.
   */
  private boolean dirty;
  /**
   * When true, checkModifiable rejects changes; parseAndCheck sets it once the body has been read.
   */
  boolean locked;
  /**
   * Consulted by parseBody, validate, isRequest and isResponse; isResponse is simply its negation.
   */
  boolean request;
  /**
   * Keyed by normalized header name; each value is one Header or an ArrayList of Header. While a
   * request is being parsed, the special key "<url>" holds the request URI string until parseBody
   * turns it into a SipURL.
   */
  Map headers;

  static {
    crlf = new byte[] { (byte) '\r', (byte) '\n' };
    colonSpace = new byte[] { (byte) ':', (byte) ' ' };
    compactByDefault = false;
  }

  public SipMessage() {
    headers = new HashMap();
    compactForm = compactByDefault;
  }

  /**
   * Splits one unfolded header line, held in the first aBufLen bytes of aBuf, at its first colon.
   * The name is trimmed, spaces and tabs after the colon are skipped, and the rest is decoded as
   * the value, so "Max-Forwards:  70" gives name "Max-Forwards" and value "70". Later colons stay
   * inside the value. Throws when the line has no colon.
   */
  private static Header parseHeader(GrowableByteBuffer aBuf,
      int aBufLen) throws UaException {
    int off = 0;
    int limit = off + aBufLen;

    byte[] buf = aBuf.getBuffer();

    int colon = -1;
    for (int i = off; i < limit; ++i) {
      if (buf[i] == (byte) ':') {
        colon = i;
        break;
      }
    }
    if (colon == -1) {
      throw new UaException("Header without ':'");
    }
    String name = new String(buf, off, colon - off).trim();
    String value = null;
    // skip leading SP,TAB
    ++colon;
    while (colon < limit && (buf[colon] == ' ' || buf[colon] == '\t')) {
      ++colon;
    }
    // The length is what is left after the value start: for "To: x", aBufLen is 5 and colon ends
    // at 4, so 5 - 4 = 1 byte is decoded.
    value = aBuf.decodeString(colon, (aBufLen - (colon - off)));
    return new Header(name, value);
  }

  /**
   * Reads one header into aBuf, joining folded continuation lines, and returns it parsed, or null
   * at the blank line ending the header block or at end of stream. A header is only known to be
   * finished once the first byte of the next line has been read, so that byte is left in
   * oneByte[0] for the next call, where zero means nothing is pending. Every call on one stream
   * must get the same oneByte array.
   */
  private static Header readHeader(InputStream aIn, byte[] oneByte,
      GrowableByteBuffer aBuf) throws UaException, IOException {
    aBuf.reset();
    int state = 0;
    int c;
    // Uses the byte pushed back by the previous call if there is one, and clears it so it is
    // consumed only once.
    if (oneByte[0] == 0) {
      c = aIn.read();
    } else {
      c = oneByte[0] & 0xFF;
      oneByte[0] = 0;
    }
    while (true) {
      switch (state) {
      case 0: // start of new header
        switch (c) {
        case '\n':
          // A bare LF at the start of a line ends the header list just as CRLF does.
          return null; // Endheader
        case '\r':
          state = 4;
          break;
        case -1: // let upper layer handle this
          return null;
        // Whitespace here would continue a header that was never started, so it is rejected.
        case ' ':
        case '\t':
          throw new UaException("header continue in BEFORE_HEADER state");
        default:
          aBuf.write(c);
          state = 1;
          break;
        }
        break;
      // Only LF may follow this CR; any other byte means a stray CR instead of the CRLF that
      // closes the header list.
      case 4:
        // CR at the start of a header: end of the header list
        switch (c) {
        case '\n':
          return null;
        case -1:
          return null; // let upper layer handle this
        default:
          throw new UaException(
              "Illegal end of header list: should be CRLF CRLF");
        }
      case 1: // reading header
        switch (c) {
        // CR and LF are never stored; state 2 then waits for LF, while a bare LF is accepted as a
        // line end directly.
        case '\r':
          state = 2;
          break;
        case '\n':
          state = 3;
          break;
        // The partial header is returned; the next call reads EOF again in state 0 and returns
        // null, ending the header loop.
        case -1: // let upper layer handle this
          return parseHeader(aBuf, aBuf.size());
        default:
          aBuf.write(c);
          break;
        }
        break;
      case 2: // CR detected
        switch (c) {
        case '\n':
          state = 3;
          break;
        case -1: // let upper layer handle this
          return parseHeader(aBuf, aBuf.size());
        case '\r':
          throw new UaException("Illegal end of header: CR CR");
        default:
          throw new UaException("Illegal end of header: CR");
        }
        break;
      // The line has ended; the next byte decides whether it folds into this header or starts
      // another.
      case 3: // CR,LF detected
        switch (c) {
        // The CRLF is dropped and the leading whitespace kept, so "Subject: a" CRLF " b" becomes
        // the value "a b".
        case ' ':
        case '\t':
          // header continued on next line
          aBuf.write(c);
          state = 1;
          break;
        case -1: // let upper layer handle this
          return parseHeader(aBuf, aBuf.size());
        default:
          // keep the next char for the following header
          oneByte[0] = (byte) c;
          return parseHeader(aBuf, aBuf.size());
        }
        break;
      }
      c = aIn.read();
    }
  }

  /**
   * Reads one complete message: start line and headers through parse, then the body, then locks
   * and validates it. Returns null only when parse does, at a leading CRLF with aIgnoreBlankLines
   * set. Since validate throws, a message failing it is never returned; a returned message must be
   * unlocked before it can be changed.
   */
  public static SipMessage parseAndCheck(InputStream in,
      boolean aIgnoreBlankLines) throws UaException, IOException {
    SipMessage msg = parse(in, aIgnoreBlankLines);
    if (msg == null)
      return null;
    // parseBody needs the headers already stored to find Content-Length and, for requests, the
    // "<url>" entry.
    msg.parseBody(in);
    // lock message for further changes
    msg.locked = true;
    msg.validate();
    return msg;
  }

  /**
   * Parses a byte array as one message, passing false so leading line ends are skipped rather than
   * reported; bytes after the Content-Length body are not read.
   */
  public static SipMessage parseBytes(byte[] msgBytes)
      throws UaException, IOException {
    int len = msgBytes.length;
    SipMessage msg = SipMessage.parseAndCheck(new ByteArrayInputStream(
        msgBytes, 0, len), false);
    return msg;
  }

  /**
   * Reads the first line of a message into aBuf and returns it with CRs removed and one LF
   * appended. With aIgnoreBlankLines false, every leading LF is skipped. With it true, a leading
   * CRLF makes it return null and a lone LF is still skipped. EOF before any content is an
   * IOException; EOF after some content is a UaException.
   */
  private static String readStartLine(InputStream aIn,
      GrowableByteBuffer aBuf, boolean aIgnoreBlankLines)
      throws UaException, IOException {
    aBuf.reset();
    boolean firstLine = true;
    boolean gotCr = false;
    while (true) {
      int c = aIn.read();
      if (c < 0) { // EOF
        if (firstLine) {
          throw new IOException("EOF (before new message)");
        } else {
          throw new UaException("Unexpected EOF during reading "
              + "start line: \"" + aBuf.asString() + "\"");
        }
      }

      switch (c) {
      // A CR is never copied into the line; it only records that a CRLF may follow.
      case '\r':
        gotCr = true;
        break;
      case '\n':
        if (firstLine) {
          if (!aIgnoreBlankLines) {
            continue;
          }

          if (!gotCr) {
            continue;
          }
          // CR LF before any start line
          return null;
        }

        // The LF is kept so callers can use it as the delimiter that ends the reason phrase.
        aBuf.write('\n');
        return aBuf.asString();
      default:
        if (firstLine) {
          firstLine = false;
        }

        aBuf.write(c);
        break;
      }
    }
  }

  /**
   * Fills this existing object from a start line, whereas parseMessage creates the object. It
   * casts this to SipResponse or SipRequest according to the line, so the line must match the
   * runtime class or a ClassCastException results.
   */
  private void parseStartLine(InputStream aIn, GrowableByteBuffer aBuf)
      throws UaException, IOException {
    String startLine = readStartLine(aIn, aBuf, false);
    if (startLine == null) {
      return;
    }
    StringTokenizer toks = new StringTokenizer(startLine);
    int toksCount = toks.countTokens();
    if (toksCount < 2) {
      throw new UaException("Bad start line: '" + startLine + "'");
    }
    String first = toks.nextToken();
    String second = toks.nextToken();
    if (first.toUpperCase().startsWith("SIP/")) {
      // response
      int code;
      SipResponse sipResp = (SipResponse) this;
      try {
        code = Integer.parseInt(second);
      }
      catch (NumberFormatException e) {
        throw new UaException(
            "Response status line, must be number, not: " + second);
      }
      sipResp.setStatusCode(code);
      if (toksCount > 2) {
        // Switching the delimiter to LF returns the rest of the line, so "SIP/2.0 404 Not Found"
        // keeps the reason "Not Found" with its inner space.
        sipResp.setReason(toks.nextToken("\n").trim());
      } else {
        sipResp.setReason("");
      }
    } else {
      // request
      if (toksCount < 3) {
        // A request line needs method, URI and a third token; the third token is counted but never
        // read or checked.
        throw new UaException("Bad request line: '" + startLine + "'");
      }
      SipRequest sipReq = (SipRequest) this;
      sipReq.setMethod(first);
      // The URI is kept as a plain string under "<url>" until parseBody converts it.
      sipReq.headers.put("<url>", second);
    }
  }

  /**
   * Appends one map entry in wire form. A single Header gives one line, with the compact name when
   * compactForm is set. A list is written either as one comma-joined line, named after its first
   * element and skipping blank values, or as one line per element using each element's full name
   * field. For example, Route values "<sip:a>" and "<sip:b>" joined give "Route: <sip:a>,<sip:b>".
   * Null writes nothing, so optional entries can be passed straight from the map.
   */
  private void writeValue(Object aValue,
      boolean aIsComaSeparatedAccepted) {
    if (aValue == null) {
      return;
    }
    if (aValue instanceof Header) {
      Header hdr = (Header) aValue;
      buffer
          .writeString(compactForm ? hdr.getCompactName() : hdr.name);
      buffer.writeBytes(colonSpace);
      buffer.writeString(hdr.getValueString());
      buffer.writeBytes(crlf);
    } else {
      List headers = (List) aValue;
      if (aIsComaSeparatedAccepted) {
        // Write all headers in one line, comma separated
        Header hdr = (Header) headers.get(0);
        buffer
            .writeString(compactForm ? hdr.getCompactName() : hdr.name);
        buffer.writeBytes(colonSpace);
        int cnt = 0;
        for (int n = headers.size(), i = 0; i < n; i++) {
          hdr = (Header) headers.get(i);
          String hv = hdr.getValueString().trim();
          if (hv.length() != 0) {
            // Commas go only between values actually written, so an empty first value produces no
            // leading comma.
            if (cnt != 0) {
              buffer.write(',');
            }
            buffer.writeString(hv);
            cnt++;
          }
        }
        buffer.writeBytes(crlf);
      } else { // We must write one header per line
        for (int i = 0, cnt = headers.size(); i < cnt; i++) {
          Header hdr = (Header) headers.get(i);
          buffer.writeString(hdr.name);
          buffer.writeBytes(colonSpace);
          buffer.writeString(hdr.getValueString());
          buffer.writeBytes(crlf);
        }
      }
    }
  }

  /**
   * Keeps the map invariant: no entry for zero headers, a bare Header for one, and an ArrayList
   * only for two or more.
   */
  private void storeHeaders(Header[] aHdrs, String aName)
      throws UaException {
    checkModifiable();
    // An empty array removes the header entirely, unlike setHeaders, which leaves the map
    // unchanged for an empty array.
    if (aHdrs.length == 0) {
      headers.remove(aName);
      return;
    }
    if (aHdrs.length == 1) {
      headers.put(aName, aHdrs[0]);
      return;
    }
    ArrayList list = new ArrayList();
    for (int i = 0, cnt = aHdrs.length; i < cnt; ++i) {
      list.add(aHdrs[i]);
    }
    headers.put(aName, list);
  }

  /**
   * Returns all headers under aHdrName as an array whose element type is taken at run time from
   * whatToReturn's class, which is what lets callers cast the result to, say, Route[]. When the
   * header is absent, the empty typed constant passed in is returned unchanged, never null.
   */
  private Header[] resolveHeaders(String aHdrName, Header[] whatToReturn)
      throws UaException {
    // Header.parseHeaders may return a parsed replacement, which is cached back into the map.
    // This path does not call checkModifiable, so it works on locked messages and does not mark
    // them dirty.
    Object tVal = headers.get(aHdrName);
    if (tVal != null) {
      Object hdr = Header.parseHeaders(aHdrName, tVal);
      if (hdr != tVal) {
        headers.put(aHdrName, hdr);
      }
      // A parsed list is copied into a new typed array; any other value is treated as one header
      // and wrapped in a one-element array.
      if (hdr instanceof ArrayList) {
        ArrayList list = (ArrayList) hdr;
        return (Header[]) list.toArray((Header[]) Array
            .newInstance(whatToReturn.getClass().getComponentType(),
                list.size()));
      }
      whatToReturn = (Header[]) Array.newInstance(
          whatToReturn.getClass().getComponentType(), 1);
      whatToReturn[0] = (Header) hdr;
    }

    return whatToReturn;
  }

  /**
   * Reads Content-Length from the stored header, counting absence as 0. The value is trimmed
   * first, so " 12 " gives 12, while "abc" or "-5" raise UaException naming the value.
   */
  private int contentLength() throws UaException {
    int ret = 0;
    Header header = getFirstHeader("Content-Length");
    if (header == null) {
      return ret;
    }
    String value = null; // set for exception handler
    try {
      value = header.getValueString().trim();
      ret = Integer.parseInt(value);
      if (ret < 0) {
        // Thrown inside the try so negatives reach the same catch and message as unparsable
        // values.
        throw new NumberFormatException("negative value");
      }
    }
    catch (NumberFormatException ne) {
      throw new UaException("Illegal Content-Length: " + value);
    }
    return ret;
  }

  /**
   * Reads the start line and creates an empty SipResponse or SipRequest from it. A
   * case-insensitive "SIP/" prefix on the first token marks a response, so "sip/2.0 200 OK" counts
   * too. Returns null only when readStartLine reports a leading blank line, and leaves headers and
   * body to the caller.
   */
  private static SipMessage parseMessage(InputStream aIn,
      GrowableByteBuffer buf, boolean aIgnoreBlankLines)
      throws UaException, IOException {
    SipMessage ret = null;
    // read first, start line
    String startLine = readStartLine(aIn, buf, aIgnoreBlankLines);
    if (startLine == null) {
      return ret;
    }
    StringTokenizer toks = new StringTokenizer(startLine);
    int toksCount = toks.countTokens();
    if (toksCount < 2) {
      throw new UaException("Bad start line: '" + startLine + "'");
    }
    String first = toks.nextToken();
    String second = toks.nextToken();
    if (first.toUpperCase().startsWith("SIP/")) {
      // response
      int code;
      SipResponse sipResp = new SipResponse();
      ret = sipResp;
      try {
        code = Integer.parseInt(second);
      }
      catch (NumberFormatException e) {
        throw new UaException(
            "Response status line, must be number, not: " + second);
      }
      sipResp.setStatusCode(code);
      if (toksCount > 2) {
        sipResp.setReason(toks.nextToken("\n").trim());
      } else {
        sipResp.setReason("");
      }
    } else {
      // request
      if (toksCount < 3) {
        throw new UaException("Bad request line: '" + startLine + "'");
      }
      SipRequest sipReq = new SipRequest();
      ret = sipReq;
      sipReq.setMethod(first);
      sipReq.headers.put("<url>", second);
    }
    return ret;
  }

  /**
   * Reads the start line and all headers but not the body, leaving the stream positioned at the
   * body; parseAndCheck or parseBody must follow to consume it. One buffer serves every line,
   * which works because each header is turned into strings before the next read resets the buffer.
   */
  public static SipMessage parse(InputStream anIn,
      boolean aIgnoreBlankLines) throws UaException, IOException {
    SipMessage ret = null;
    GrowableByteBuffer buf = new GrowableByteBuffer(1024);
    byte[] oneByte = new byte[1];

    // parse start line
    ret = SipMessage.parseMessage(anIn, buf, aIgnoreBlankLines);
    if (ret == null) {
      return null;
    }
    // read headers
    for (Header h = SipMessage.readHeader(anIn, oneByte, buf); h != null; h = SipMessage
        .readHeader(anIn, oneByte, buf)) {
      // Appending keeps repeated headers in wire order, so of two Via lines the topmost becomes
      // the first list element.
      ret.addHeader(h, false);
    }
    return ret;
  }

  /**
   * Returns the first stored Header for an already normalized name, without the parse-and-store
   * step of getHeaderValue.
   */
  private Header getFirstHeader(String aName) {
    Object orig = headers.get(aName);
    if (orig == null) {
      return null;
    }
    if (orig instanceof Header) {
      return (Header) orig;
    }
    // List
    return (Header) ((ArrayList) orig).get(0);
  }

  /**
   * Checks presence only; the name must already be normalized, which hasHeader ensures through
   * Header.toCanonicalName.
   */
  private boolean containsHeader(String aName) {
    return headers.containsKey(aName);
  }

  private void clearHeader(String aName) throws UaException {
    checkModifiable();
    headers.remove(aName);
  }

  /**
   * Like getFirstHeader, but first passes the stored entry through Header.parseHeaders and, when
   * that yields a different object, stores it back so later calls reuse it. It does not call
   * checkModifiable, so it works on locked messages and leaves the cached encoding current. The
   * typed getters cast its result to the class they expect.
   */
  private Object getHeaderValue(String aName) throws UaException {
    Object val = headers.get(aName);
    if (val == null) {
      return null;
    }

    Object hdr = Header.parseHeaders(aName, val);
    if (hdr != val) {
      headers.put(aName, hdr);
    }
    if (hdr instanceof ArrayList) {
      hdr = ((ArrayList) hdr).get(0);
    }
    return hdr;
  }

  public final boolean hasPath() {
    return containsHeader("Path");
  }

  public final String getCallId() {
    Header h = getFirstHeader("Call-ID");
    return (h == null) ? null : h.getValueString();
  }

  /**
   * Adds "Content-Length: 0" only when the header is absent. It unlocks first so this works on a
   * parsed, locked message, and it does not lock again, so such a message stays modifiable
   * afterward. When the header exists, nothing changes, including the lock.
   */
  public final void ensureContentLength() throws UaException {
    if (containsHeader("Content-Length")) {
      return;
    }
    unlock();
    setContentLength(0);
  }

  public final ContentTypeHeader getContentType() throws UaException {
    return (ContentTypeHeader) getHeaderValue("Content-Type");
  }

  public final CSeqHeader getCSeq() throws UaException {
    return (CSeqHeader) getHeaderValue("CSeq");
  }

  public final FromHeader getFrom() throws UaException {
    return (FromHeader) getHeaderValue("From");
  }

  public final ToHeader getTo() throws UaException {
    return (ToHeader) getHeaderValue("To");
  }

  public final ExpiresHeader getExpires() throws UaException {
    return (ExpiresHeader) getHeaderValue("Expires");
  }

  public final boolean hasExpires() {
    return containsHeader("Expires");
  }

  public final MinExpiresHeader getMinExpires() throws UaException {
    return (MinExpiresHeader) getHeaderValue("Min-Expires");
  }

  public final boolean hasAuthorization() {
    return containsHeader("Authorization");
  }

  public final void removeAuthorization() throws UaException {
    clearHeader("Authorization");
  }

  public final boolean hasProxyAuthorization() {
    return containsHeader("Proxy-Authorization");
  }

  public final void removeProxyAuthorization() throws UaException {
    clearHeader("Proxy-Authorization");
  }

  public final MaxForwardsHeader getMaxForwards() throws UaException {
    return (MaxForwardsHeader) getHeaderValue("Max-Forwards");
  }

  public final boolean hasMaxForwards() {
    return containsHeader("Max-Forwards");
  }

  /**
   * This and the other resolveHeaders getters return an empty array, never null, when the header
   * is absent.
   */
  public final Require[] getRequires() throws UaException {
    return (Require[]) resolveHeaders("Require", Header.EMPTY_REQUIRE);
  }

  public final boolean hasRequires() {
    return containsHeader("Require");
  }

  public final ProxyRequireHeader[] getProxyRequires() throws UaException {
    return (ProxyRequireHeader[]) resolveHeaders("Proxy-Require",
        Header.EMPTY_PROXY_REQUIRE);
  }

  public final boolean hasProxyRequire() {
    return containsHeader("Proxy-Require");
  }

  public final WwwAuthenticateHeader getWwwAuthenticate()
      throws UaException {
    return (WwwAuthenticateHeader) getHeaderValue("WWW-Authenticate");
  }

  public final WwwAuthenticateHeader[] getWwwAuthenticates()
      throws UaException {
    return (WwwAuthenticateHeader[]) resolveHeaders("WWW-Authenticate",
        Header.EMPTY_WWW_AUTHENTICATE);
  }

  public final ProxyAuthenticateHeader getProxyAuthenticate()
      throws UaException {
    return (ProxyAuthenticateHeader) getHeaderValue("Proxy-Authenticate");
  }

  public final ProxyAuthenticateHeader[] getProxyAuthenticates()
      throws UaException {
    return (ProxyAuthenticateHeader[]) resolveHeaders(
        "Proxy-Authenticate", Header.EMPTY_PROXY_AUTHENTICATE);
  }

  public final SupportedHeader[] getSupported() throws UaException {
    return (SupportedHeader[]) resolveHeaders("Supported",
        Header.EMPTY_SUPPORTED);
  }

  public final ReferToHeader getReferTo() throws UaException {
    return (ReferToHeader) getHeaderValue("Refer-To");
  }

  /**
   * Public lookups normalize the name first, so every spelling that Header.toCanonicalName maps to
   * the same name finds the same entry.
   */
  public final Header getHeader(String aName) {
    return getFirstHeader(Header.toCanonicalName(aName));
  }

  public abstract String describe(boolean aDetailed);

  /**
   * Replaces any existing Content-Length; a negative length is rejected before the map is touched.
   */
  public final void setContentLength(int aLen) throws UaException {
    if (aLen < 0) {
      throw new UaException("Negative Content-Length: " + aLen);
    }
    setHeader(new Header("Content-Length", String.valueOf(aLen)));
  }

  public final void setRAck(RAckHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setRSeq(RSeqHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setReferTo(ReferToHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setReferredBy(ReferredByHeader aHdr)
      throws UaException {
    setHeader(aHdr);
  }

  public final void setSessionExpires(SessionExpires aHdr)
      throws UaException {
    setHeader(aHdr);
  }

  /**
   * Replaces the whole entry for the header's normalized name, so an earlier list of values is
   * dropped, not extended.
   */
  public final void setHeader(Header aHdr) throws UaException {
    checkModifiable();
    headers.put(aHdr.getNormalizedName(), aHdr);
  }

  /**
   * Stores a header under its normalized name, turning a single entry into a two-element ArrayList
   * on the second add and growing the list after that. With prepend the new header goes first and
   * becomes what getFirstHeader and the single-value getters return; otherwise it goes last.
   */
  public final void addHeader(Header header, boolean prepend)
      throws UaException {
    checkModifiable();
    String name = header.getNormalizedName();
    Object o = headers.get(name);
    if (o == null) {
      // add new header
      headers.put(name, header);
      return;
    }

    // header's already present
    if (o instanceof Header) { // convert to list
      ArrayList list = new ArrayList();
      if (prepend) {
        list.add(header);
        list.add(o);
      } else {
        list.add(o);
        list.add(header);
      }
      o = list;
      headers.put(name, o);
    } else {
      if (prepend) {
        ((ArrayList) o).add(0, header);
      } else {
        ((ArrayList) o).add(header);
      }
    }
  }

  public final void setSubscriptionState(SubscriptionStateHeader aHdr)
      throws UaException {
    setHeader(aHdr);
  }

  public final void setTo(ToHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setVia(ViaHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setGenericHeader(WarningHeader aHdr)
      throws UaException {
    setHeader(aHdr);
  }

  public final void setCSeq(CSeqHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setContact(ContactHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setEvent(EventHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setExpires(ExpiresHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setFrom(FromHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  public final void setMaxForwards(MaxForwardsHeader aHdr)
      throws UaException {
    setHeader(aHdr);
  }

  public final void setMinSE(MinSEHeader aHdr) throws UaException {
    setHeader(aHdr);
  }

  /**
   * Completes a parsed message. For requests, the "<url>" string is removed from the map and
   * turned into the request URI. Then up to Content-Length bytes are read in chunks of at most
   * 4096: a length of 10000 is read as 4096, 4096 and 1808 bytes, or in more pieces if the stream
   * returns less. With length 0 the body field is left as it was.
   */
  public final void parseBody(InputStream aIn)
      throws UaException, IOException {
    if (request) {
      // Set request line pending URL
      String requestUri = (String) headers.remove("<url>");
      ((SipRequest) this).setRequestUri(new SipURL(requestUri));
    }
    int len = contentLength();
    if (len > 0) {
      // the body grows with the bytes really received, so a message
      // shorter than its Content-Length yields a shorter body
      int chunkSize = Math.min(len, 4096);
      ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
      byte[] chunk = new byte[chunkSize];
      int remaining = len;
      while (remaining > 0) {
        // read may return fewer bytes than asked for; remaining tracks how many are still owed.
        int read = aIn.read(chunk, 0, Math.min(chunk.length, remaining));
        if (read == -1) {
          break;
        }
        data.write(chunk, 0, read);
        remaining -= read;
      }
      body = data.toByteArray();
    }
  }

  /**
   * Writes the encoded message; a missing Content-Length is added first, and adding it unlocks the
   * message.
   */
  public final void writeTo(OutputStream anOut)
      throws UaException, IOException {
    ensureContentLength();
    encode();
    buffer.writeTo(anOut);
  }

  /**
   * The string is converted with the platform default charset, and Content-Length counts the
   * resulting bytes, not the characters.
   */
  public final void setBody(String aBody, String aContentType)
      throws UaException {
    setBodyBytes(aBody.getBytes(), aContentType);
  }

  /**
   * Keeps the given array itself rather than a copy, and replaces Content-Length and Content-Type
   * to match it.
   */
  public final void setBodyBytes(byte[] aBody, String aContentType)
      throws UaException {
    checkModifiable();
    body = aBody;
    setContentLength(aBody.length);
    setHeader(new ContentTypeHeader(aContentType));
  }

  public final void setPaths(PathHeader[] aHdrs) throws UaException {
    storeHeaders(aHdrs, "Path");
  }

  public final void setProxyRequires(ProxyRequireHeader[] aHdrs)
      throws UaException {
    storeHeaders(aHdrs, "Proxy-Require");
  }

  public final void setRecordRoutes(RecordRouteHeader[] aHdrs)
      throws UaException {
    storeHeaders(aHdrs, "Record-Route");
  }

  public final void setRequires(Require[] aHdrs) throws UaException {
    storeHeaders(aHdrs, "Require");
  }

  public final void setRoutes(Route[] aHdrs) throws UaException {
    storeHeaders(aHdrs, "Route");
  }

  /**
   * Appends several headers of one name, in the given order, after any existing ones; a name
   * mismatch is rejected before anything is stored. An empty array stores nothing but still marks
   * the message dirty, because checkModifiable runs first.
   */
  public final void addHeaders(Header[] aHdrs) throws UaException {
    checkModifiable();
    if (aHdrs.length == 0) {
      return;
    }
    // all headers must share one name
    String name = aHdrs[0].getNormalizedName();
    for (int i = 1; i < aHdrs.length; i++) {
      if (!name.equals(aHdrs[i].getNormalizedName())) {
        throw new UaException("addHeaders with different headers: " + name
            + " and " + aHdrs[i].getNormalizedName());
      }
    }
    Object o = headers.get(name);
    if (o == null) {
      if (aHdrs.length == 1) {
        headers.put(name, aHdrs[0]);
      } else {
        ArrayList list = new ArrayList();
        for (int i = 0; i < aHdrs.length; i++) {
          list.add(aHdrs[i]);
        }
        headers.put(name, list);
      }
    } else if (o instanceof Header) { // convert to list
      ArrayList list = new ArrayList();
      list.add(o);
      for (int i = 0; i < aHdrs.length; i++) {
        list.add(aHdrs[i]);
      }
      headers.put(name, list);
    } else {
      List list = (List) o;
      for (int i = 0; i < aHdrs.length; i++) {
        list.add(aHdrs[i]);
      }
    }
  }

  public final void setVias(ViaHeader[] aHdrs) throws UaException {
    storeHeaders(aHdrs, "Via");
  }

  public final void setAllows(AllowHeader[] aHdrs) throws UaException {
    storeHeaders(aHdrs, "Allow");
  }

  public final void setContacts(ContactHeader[] aHdrs) throws UaException {
    storeHeaders(aHdrs, "Contact");
  }

  public final void setDiversions(DiversionHeader[] aHdrs)
      throws UaException {
    storeHeaders(aHdrs, "Diversion");
  }

  public final boolean isRequest() {
    return request;
  }

  public final ReferredByHeader getReferredBy() throws UaException {
    return (ReferredByHeader) getHeaderValue("Referred-By");
  }

  public final Replaces getReplaces() throws UaException {
    return (Replaces) getHeaderValue("Replaces");
  }

  public final boolean hasReplaces() {
    return containsHeader("Replaces");
  }

  public final EventHeader getEvent() throws UaException {
    return (EventHeader) getHeaderValue("Event");
  }

  public final RSeqHeader getRSeq() throws UaException {
    return (RSeqHeader) getHeaderValue("RSeq");
  }

  public final RAckHeader getRAck() throws UaException {
    return (RAckHeader) getHeaderValue("RAck");
  }

  public final SubscriptionStateHeader getSubscriptionState()
      throws UaException {
    return (SubscriptionStateHeader) getHeaderValue("Subscription-State");
  }

  public final boolean hasSessionExpires() {
    return containsHeader("Session-Expires");
  }

  public final SessionExpires getSessionExpires() throws UaException {
    return (SessionExpires) getHeaderValue("Session-Expires");
  }

  public final MinSEHeader getMinSE() throws UaException {
    return (MinSEHeader) getHeaderValue("Min-SE");
  }

  /**
   * Mutators call this before changing anything, so one call both enforces the lock and marks the
   * cached encoding stale.
   */
  final void checkModifiable() throws UaException {
    if (locked) {
      throw new UaException("Message is locked (cannot be changed)");
    }
    dirty = true;
  }

  public final boolean hasHeader(String aName) {
    return containsHeader(Header.toCanonicalName(aName));
  }

  /**
   * Deep copy: the header map, each list and each Header are cloned and the body bytes copied, so
   * the clone can be changed without affecting this message. The clone starts unlocked and without
   * a cached buffer, so its next encode always rebuilds, whatever the copied dirty flag says.
   */
  @Override
  public Object clone() {
    SipMessage ret;
    try {
      ret = (SipMessage) super.clone();
    } catch (CloneNotSupportedException e) {
      // clone is supported
      throw new InternalError();
    }
    ret.buffer = null;
    ret.unlock();
    ret.headers = (Map) ((HashMap) headers).clone();
    if (body != null) { // clone body
      ret.body = new byte[body.length];
      System.arraycopy(body, 0, ret.body, 0, body.length);
    }
    // iterate over entries and clone headers
    for (Iterator it = ret.headers.entrySet().iterator(); it.hasNext();) {
      Map.Entry en = (Map.Entry) it.next();
      Object value = en.getValue();
      if (value instanceof Header) {
        en.setValue(((Header) value).clone());
      } else if (value instanceof ArrayList) {
        // Duplicate ArrayList so that we dont cross write
        ArrayList list = (ArrayList) ((ArrayList) value).clone();
        // Now duplicate elements in ArrayList
        for (int i = 0; i < list.size(); i++) {
          // Cloning the Header
          Object header = ((Header) list.get(i)).clone();
          list.set(i, header);
        }
        en.setValue(list);
      }
    }
    return ret;
  }

  /**
   * Stores all given headers under the first element's normalized name, replacing any existing
   * entry; unlike addHeaders, the other elements' names are not checked. An empty array leaves the
   * map unchanged.
   */
  public final void setHeaders(Header[] aHdrs) throws UaException {
    checkModifiable();
    if (aHdrs.length == 0) {
      return;
    }
    if (aHdrs.length == 1) {
      headers.put(aHdrs[0].getNormalizedName(), aHdrs[0]);
      return;
    }
    ArrayList list = new ArrayList();
    for (int i = 0, cnt = aHdrs.length; i < cnt; ++i) {
      list.add(aHdrs[i]);
    }
    headers.put(aHdrs[0].getNormalizedName(), list);
  }

  public final boolean isResponse() {
    return !request;
  }

  /**
   * Returns the stored headers for a name in order, in a new array on each call. The elements are
   * the message's own objects and are not passed through Header.parseHeaders.
   */
  public final Header[] getHeaders(String aName) {
    // Get values for this header
    String name = Header.toCanonicalName(aName);
    Object orig = headers.get(name);
    if (orig == null)
      return new Header[0];
    if (orig instanceof Header)
      return new Header[] { (Header) orig };

    ArrayList list = (ArrayList) orig;
    Header[] ret = new Header[list.size()];
    list.toArray(ret);
    return ret;
  }

  public final void lock() {
    locked = true;
  }

  public final void removeHeader(String aName) throws UaException {
    clearHeader(Header.toCanonicalName(aName));
  }

  public final void setUserAgent(String aHdr) throws UaException {
    setHeader(new Header("User-Agent", aHdr));
  }

  /**
   * Returns whether the message was locked, so a caller can restore that state with lock
   * afterward.
   */
  public final boolean unlock() {
    boolean ret = locked;
    locked = false;
    return ret;
  }

  /**
   * encode writes whatever this returns as the start line.
   */
  public String firstLine() throws UaException {
    return null;
  }

  public final void setCallId(String aCallId) throws UaException {
    setHeader(new Header("Call-ID", aCallId));
  }

  /**
   * Returns the internal array itself, not a copy.
   */
  public final byte[] getBody() {
    return body;
  }

  /**
   * Decodes with the platform default charset.
   */
  public final String getBodyString() {
    return (body != null) ? new String(body) : null;
  }

  public final boolean hasBody() {
    return (body != null);
  }

  public final AllowHeader[] getAllows() throws UaException {
    return (AllowHeader[]) resolveHeaders("Allow", Header.EMPTY_ALLOW);
  }

  public final boolean hasAllow() {
    return containsHeader("Allow");
  }

  public final ContactHeader getContact() throws UaException {
    return (ContactHeader) getHeaderValue("Contact");
  }

  public final ContactHeader[] getContacts() throws UaException {
    return (ContactHeader[]) resolveHeaders("Contact",
        Header.EMPTY_CONTACT);
  }

  public final boolean hasContact() {
    return containsHeader("Contact");
  }

  public final DiversionHeader[] getDiversions() throws UaException {
    return (DiversionHeader[]) resolveHeaders("Diversion",
        Header.EMPTY_DIVERSION);
  }

  public final AcceptHeader[] getAccepts() throws UaException {
    return (AcceptHeader[]) resolveHeaders("Accept", Header.EMPTY_ACCEPT);
  }

  public final ViaHeader getVia() throws UaException {
    return (ViaHeader) getHeaderValue("Via");
  }

  public final ViaHeader[] getVias() throws UaException {
    return (ViaHeader[]) resolveHeaders("Via", Header.EMPTY_VIA);
  }

  /**
   * Restores a message written by writeExternal: a two-byte unsigned length, then that many bytes
   * in wire format. These are parsed into this object with the same steps as parseAndCheck, minus
   * locking and validation. Parsing errors are rethrown as IOException carrying only the message
   * text.
   */
  protected void readExternal(ObjectInput anIn) throws IOException {
    int count = anIn.readUnsignedShort();
    byte[] bytes = new byte[count];
    anIn.readFully(bytes);

    // Construct a ByteArrayInputStream to read bytes
    ByteArrayInputStream reverseStream = new ByteArrayInputStream(bytes);

    try {
      // Construct a GrowableByteBuffer and oneByte buffer.
      GrowableByteBuffer buf = new GrowableByteBuffer(bytes.length);
      byte[] oneByte = new byte[1];

      // Parse start line
      parseStartLine(reverseStream, buf);

      // Read headers
      Header h = SipMessage.readHeader(reverseStream, oneByte, buf);
      while (h != null) {
        addHeader(h, false);
        h = SipMessage.readHeader(reverseStream, oneByte, buf);
      }

      // parse body
      parseBody(reverseStream);
    }
    catch (UaException e) {
      throw new IOException(e.getMessage());
    }
  }

  public final boolean hasVia() {
    return containsHeader("Via");
  }

  public final void removeVia() throws UaException {
    clearHeader("Via");
  }

  /**
   * Encodes as a side effect, refreshing the cached buffer; any failure, such as an absent To
   * header, comes back as the exception's text instead of being thrown.
   */
  @Override
  public final String toString() {
    try {
      encode();
      return buffer.decodeString(0, buffer.size());
    }
    catch (Throwable e) {
      return e.toString();
    }
  }

  public final Route[] getRoutes() throws UaException {
    return (Route[]) resolveHeaders("Route", Header.EMPTY_ROUTE);
  }

  public final void removeRoute() throws UaException {
    clearHeader("Route");
  }

  public final RecordRouteHeader[] getRecordRoutes() throws UaException {
    return (RecordRouteHeader[]) resolveHeaders("Record-Route",
        Header.EMPTY_RECORD_ROUTE);
  }

  /**
   * Writes the encoded message after a two-byte length. Messages over 65535 bytes are rejected
   * because writeShort keeps only the low 16 bits, so 70000 would be read back by
   * readUnsignedShort as 4464.
   */
  protected void writeExternal(ObjectOutput anOp) throws IOException {
    try {
      byte[] bytes = getEncoded();
      if (bytes.length > 0xFFFF) {
        throw new IOException("Encoded message too long: " + bytes.length);
      }
      // Write the byte array length as unsigned short
      anOp.writeShort(bytes.length);
      // Now write the bytes
      anOp.write(bytes);
    }
    catch (UaException ue) {
      throw new IOException(ue.getMessage());
    }
  }

  public final ServiceRoute[] getServiceRoutes() throws UaException {
    return (ServiceRoute[]) resolveHeaders("Service-Route",
        Header.EMPTY_SERVICE_ROUTE);
  }

  public final boolean hasServiceRoute() {
    return containsHeader("Service-Route");
  }

  /**
   * Forces an encode and returns the total byte count, body included.
   */
  public final int getEncodedLength() throws UaException {
    encode();
    return buffer.size();
  }

  public final PathHeader[] getPaths() throws UaException {
    return (PathHeader[]) resolveHeaders("Path", Header.EMPTY_PATH);
  }

  public final byte[] getEncoded() throws UaException {
    encode();
    return buffer.toByteArray();
  }

  /**
   * Rebuilds the wire form unless a cached one exists and nothing has changed since. The order is:
   * start line, Via, the required To, From, Call-ID and CSeq, Contact, then Route and Record-Route
   * each comma-joined on one line, every other header, Content-Type, Content-Length, the blank
   * line and the body. Headers outside the fixed steps follow HashMap iteration order, not
   * insertion order.
   */
  public final void encode() throws UaException {
    if ((buffer != null) && !dirty) {
      return;
    }
    buffer = new GrowableByteBuffer(2048);
    // write start line
    buffer.writeString(firstLine());
    buffer.writeBytes(crlf);
    // write in order Via, To, From, Call-ID, CSeq
    Object obj = headers.get("Via");
    writeValue(obj, false);
    obj = headers.get("To");
    if (obj == null) {
      throw new UaException("SipMessage without 'To'");
    }
    writeValue(obj, false);
    obj = headers.get("From");
    if (obj == null) {
      throw new UaException("SipMessage without 'From'");
    }
    writeValue(obj, false);
    obj = headers.get("Call-ID");
    if (obj == null) {
      throw new UaException("SipMessage without 'Call-ID'");
    }
    writeValue(obj, false);
    obj = headers.get("CSeq");
    if (obj == null) {
      throw new UaException("SipMessage without 'CSeq'");
    }
    writeValue(obj, false);
    obj = headers.get("Contact");
    writeValue(obj, false);
    obj = headers.get("Route");
    writeValue(obj, true);
    obj = headers.get("Record-Route");
    writeValue(obj, true);
    Map.Entry en;
    for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
      en = (Map.Entry) it.next();
      obj = en.getValue();
      Header header;
      if (obj instanceof Header) {
        header = (Header) obj;
      } else {
        // Only the first element is inspected, since a list holds headers of one name.
        header = (Header) ((ArrayList) obj).get(0);
      }
      if (Header.isEssentialHeader(header)) {
        continue; // written separately
      }
      // Extension headers with several values are written comma-joined; all others get one line
      // per value.
      boolean extensionHeader = Header.isExtensionHeader(header);
      writeValue(obj, extensionHeader);
    }
    // write Content-Type
    obj = headers.get("Content-Type");
    writeValue(obj, false);
    // write Content-Length
    obj = headers.get("Content-Length");
    writeValue(obj, false);
    buffer.writeBytes(crlf);
    // The body is written only when Content-Length is positive, so a body paired with
    // Content-Length 0 is left out.
    if (contentLength() > 0) {
      buffer.writeBytes(body);
    }
    // Cleared last, so the cache counts as current only once the whole message, body included, has
    // been written.
    dirty = false;
  }

  /**
   * Checks that Call-ID, From, To and CSeq are present. For requests it also checks that the
   * request-line method equals the CSeq method exactly, case included, so an INVITE line with
   * "CSeq: 1 ACK" is rejected.
   */
  public final void validate() throws UaException {
    if (getCallId() == null) {
      throw new UaException("message without header Call-ID");
    }
    if (getFrom() == null) {
      throw new UaException("message without header From");
    }
    if (getTo() == null) {
      throw new UaException("message without header To");
    }
    CSeqHeader cseq = getCSeq();
    if (cseq == null) {
      throw new UaException("message without header CSeq");
    }
    if (!request) {
      return;
    }

    String methodDotted = ((SipRequest) this).getMethod();
    String cseqMethod = cseq.method;
    if (methodDotted.equals(cseqMethod)) {
      return;
    }

    throw new UaException(
        "Request line method is '" + methodDotted
            + "',but CSeq method is different: '" + cseqMethod + "'");
  }

  /**
   * Like clone, but shallow for headers: lists are duplicated, so adding or removing entries in
   * the copy leaves this message's lists alone, while the Header objects themselves are shared
   * between both. The body bytes are still copied.
   */
  public final Object copy() {
    SipMessage ret;
    try {
      ret = (SipMessage) super.clone();
    } catch (CloneNotSupportedException e) {
      // clone is supported
      throw new InternalError();
    }
    ret.buffer = null;
    ret.unlock();
    ret.headers = (Map) ((HashMap) headers).clone();
    if (body != null) { // clone body
      ret.body = new byte[body.length];
      System.arraycopy(body, 0, ret.body, 0, body.length);
    }
    // iterate over entries and clone ArrayLists
    for (Iterator it = ret.headers.entrySet().iterator(); it.hasNext();) {
      Map.Entry en = (Map.Entry) it.next();
      Object value = en.getValue();
      if (value instanceof ArrayList) {
        // Duplicate ArrayList so that we don't cross write.
        ArrayList list = (ArrayList) ((ArrayList) value).clone();
        en.setValue(list);
      }
    }
    return ret;
  }

  // ---- the names the stack calls some of the members above by

  public final void addHeader(Header header) throws UaException {
    // A null header is ignored instead of stored.
    if (header != null) {
      addHeader(header, false);
    }
  }

  public final void addHeader(Header[] aHdrs) throws UaException {
    addHeaders(aHdrs);
  }

  public final byte[] getBodyBytes() {
    return body;
  }

  public final String getBodyText() {
    return getBodyString();
  }

  /** A null body removes the body and its type. */
  public final void setBody(byte[] aBody, String aContentType) throws UaException {
    // A non-null body takes the normal path; only the removal below needs its own checkModifiable
    // call.
    if (aBody != null) {
      setBodyBytes(aBody, aContentType);
      return;
    }
    checkModifiable();
    body = null;
    // Content-Type is removed directly so no type stays behind without a body, and Content-Length
    // is then set to 0.
    headers.remove("Content-Type");
    setContentLength(0);
  }

  public final FromHeader getFromHeader() throws UaException {
    return getFrom();
  }

  public final ToHeader getToHeader() throws UaException {
    return getTo();
  }

  public final CSeqHeader getCSeqHeader() throws UaException {
    return getCSeq();
  }

  public final String getCallIdValue() {
    return getCallId();
  }

  public final ViaHeader getTopVia() throws UaException {
    return getVia();
  }

  public final ViaHeader getViaHeader() throws UaException {
    return getVia();
  }

  public final ViaHeader[] getViaHeaders() throws UaException {
    return getVias();
  }

  public final boolean hasVias() {
    return hasVia();
  }

  public final void clearVias() throws UaException {
    removeVia();
  }

  public final Require[] getRequireHeaders() throws UaException {
    return getRequires();
  }

  public final WwwAuthenticateHeader[] getWwwAuthenticateHeaders() throws UaException {
    return getWwwAuthenticates();
  }

  public final ProxyAuthenticateHeader[] getProxyAuthenticateHeaders() throws UaException {
    return getProxyAuthenticates();
  }

  public final void removeAuthorizationHeaders() throws UaException {
    removeAuthorization();
  }

  public final void removeProxyAuthorizationHeaders() throws UaException {
    removeProxyAuthorization();
  }

  public final void removeRSeq() throws UaException {
    removeHeader("RSeq");
  }

  public final Header getTimestampHeader() {
    return getHeader("Timestamp");
  }

  public final void addRoute(Route route, boolean prepend) throws UaException {
    addHeader(route, prepend);
  }

  public final void addRoutes(Route[] routes) throws UaException {
    addHeaders(routes);
  }

  public final void addPaths(PathHeader[] paths) throws UaException {
    addHeaders(paths);
  }

  public final void addRecordRoutes(RecordRouteHeader[] recordRoutes) throws UaException {
    addHeaders(recordRoutes);
  }

  public final void clearRoutes() throws UaException {
    removeRoute();
  }

  public final void addWarning(WarningHeader warning) throws UaException {
    addHeader(warning, false);
  }

  public final void addDiversion(DiversionHeader diversion, boolean prepend) throws UaException {
    addHeader(diversion, prepend);
  }

  /** Contact goes before a new one is set. */
  public final void clearHeaders() throws UaException {
    // Only the Contact entry is removed; all other headers stay.
    removeHeader("Contact");
  }

  public final void addContentLength() throws UaException {
    ensureContentLength();
  }

  public final void disableCompactForm() {
    compactForm = false;
  }

  public final boolean isCompact() {
    return compactForm;
  }

  /** Marks the encoding stale; true when there was one. */
  public final boolean invalidateEncoding() {
    // True only when a cached buffer existed and was current; the flag is set either way so the
    // next encode rebuilds.
    boolean encoded = buffer != null && !dirty;
    dirty = true;
    return encoded;
  }

  public final void markModified() {
    dirty = true;
  }

  public final void updateEncoding() throws UaException {
    encode();
  }

  public final void finalizeHeaders() throws UaException {
    ensureContentLength();
  }

  /** Streams need the length of every message and no compact names. */
  public final void prepareForStream() throws UaException {
    // The change to compactForm lasts, so later encodes of this message also use full names.
    compactForm = false;
    ensureContentLength();
  }

  public final void prepareForSend() throws UaException {
    ensureContentLength();
    encode();
  }

  /** A request sent again (with credentials) goes in a new transaction: new Via, new branch. */
  public final void resetForResend() throws UaException {
    // Removes every Via; adding the new one is left to the caller.
    removeVia();
  }

  /**
   * Does the same as resetForResend: it removes every Via and generates no branch itself.
   */
  public final void regenerateBranch() throws UaException {
    removeVia();
  }

  public final byte[] toBytes() throws UaException {
    return getEncoded();
  }

  public final byte[] getBytes() throws UaException {
    return getEncoded();
  }

  public final byte[] toByteArray() throws UaException {
    return getEncoded();
  }

  public final int getLength() throws UaException {
    return getEncodedLength();
  }

  /**
   * The detailed flag is ignored, and the output equals toString.
   */
  public final String format(boolean detailed) {
    return toString();
  }

  public final String toLogString(boolean detailed) {
    return toString();
  }

  public final void readBody(InputStream in) throws UaException, IOException {
    parseBody(in);
  }

  /** The next message of a stream, body included; null at its end or on a blank line. */
  public static SipMessage readFrom(InputStream in, boolean ignoreBlankLines) throws UaException, IOException {
    // The returned message is locked and validated, exactly as parseAndCheck leaves it.
    return parseAndCheck(in, ignoreBlankLines);
  }

  /** Headers are parsed when read; nothing is left to do. */
  public final void parse() {
  }

  /**
   * Empty for the same reason as parse(): headers are already parsed when read.
   */
  public final void finishParsing() {
  }
}
