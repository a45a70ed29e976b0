/*
 * Implements a small UDP SIP user agent for tests. A daemon reader thread parses each datagram
 * into a Msg, queues responses and requests apart, and answers each request at once. The public
 * methods build requests with build and send them to the kamailio at SipServers.SIP_PORT. They
 * then wait on the response queue for the matching Call-ID and CSeq method. Requests outside a
 * call go through request, which retries once with digest credentials after a 401 or 407. call,
 * and the incoming INVITE path, fill a Call with the tags, target and routes that inDialog uses.
 */
package com.oblezo.sip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: the far end of the phone's calls, a small SIP user agent over UDP that registers
 * with the test kamailio (digest), answers or places calls, and keeps every request it receives
 * so that a test can see what the phone sent. Written for the tests only.
 */
public final class SipTestAgent implements AutoCloseable
{
    /** One SIP message: start line, headers by lower-case name, body. */
    public static final class Msg
    {
        public final String firstLine;
        public final Map<String, List<String>> headers = new LinkedHashMap<>();
        public final String body;

        /**
         * Splits at the first blank line: the start line and headers come before it, the body
         * after, and the body is empty without one. Names are trimmed, lower-cased and expanded
         * from compact form. Repeated headers keep their values in order, and a line whose colon
         * is missing or first is skipped. Example: "i: abc" is stored under call-id as "abc".
         */
        Msg(String text)
        {
            int end = text.indexOf("\r\n\r\n");
            String head = end < 0 ? text : text.substring(0, end);
            body = end < 0 ? "" : text.substring(end + 4);
            String[] lines = head.split("\r\n");
            firstLine = lines[0];
            for (int i = 1; i < lines.length; i++)
            {
                int c = lines[i].indexOf(':');
                if (c > 0)
                    headers.computeIfAbsent(expand(lines[i].substring(0, c).trim().toLowerCase()), k -> new ArrayList<>())
                            .add(lines[i].substring(c + 1).trim());
            }
        }

        /**
         * Maps the single-letter compact header names to full names, so lookups by full name find
         * them. Any other name passes unchanged.
         */
        private static String expand(String n)
        {
            switch (n)
            {
                case "v": return "via";
                case "f": return "from";
                case "t": return "to";
                case "i": return "call-id";
                case "m": return "contact";
                case "l": return "content-length";
                case "c": return "content-type";
                case "k": return "supported";
                case "r": return "refer-to";
                case "o": return "event";
                default: return n;
            }
        }

        /**
         * The name is lower-cased here, so callers may use any case. Only the first value is
         * returned, and null when the header is absent.
         */
        public String header(String name)
        {
            List<String> v = headers.get(name.toLowerCase());
            return v == null ? null : v.get(0);
        }

        /**
         * A response takes its method from the second word of CSeq, so "2 INVITE" gives INVITE. A
         * request takes the first word of its start line.
         */
        public String method()
        {
            return firstLine.startsWith("SIP/2.0") ? header("cseq").split(" ")[1] : firstLine.split(" ")[0];
        }

        /**
         * Example: "SIP/2.0 180 Ringing" gives 180. Requests give 0, which read uses to tell the
         * two kinds apart.
         */
        public int status()
        {
            return firstLine.startsWith("SIP/2.0") ? Integer.parseInt(firstLine.split(" ")[1]) : 0;
        }

        /**
         * Returns the tag parameter's value up to the next ; or >, or null when the header carries
         * no tag.
         */
        public String tag(String header)
        {
            Matcher m = Pattern.compile(";tag=([^;>]+)").matcher(header(header));
            return m.find() ? m.group(1) : null;
        }
    }

    /** A call of this agent: what its requests in the dialog need. */
    public static final class Call
    {
        /**
         * localTag is this agent's tag and remoteTag the other side's. remoteTarget is the Contact
         * URI that requests in the call are sent to.
         */
        public String callId, localTag, remoteTag, remoteTarget, localUri, remoteUri;
        public List<String> routes = new ArrayList<>();
        /**
         * The last CSeq number used in the call; inDialog increases it before each request.
         */
        public long cseq = 1;
        /**
         * The INVITE that opened an incoming call, kept so that a CANCEL for it can be answered
         * with 487.
         */
        public Msg invite;
    }

    /**
     * Every request this agent starts goes to this address; replies go back to where each request
     * came from.
     */
    private static final InetSocketAddress PROXY = new InetSocketAddress("127.0.0.1", SipServers.SIP_PORT);
    private final String user;
    private final String password;
    private final DatagramSocket socket;
    private final Thread reader;
    /**
     * Both queues are filled only by the reader thread, and the waiting methods poll them.
     */
    private final BlockingQueue<Msg> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<Msg> responses = new LinkedBlockingQueue<>();
    /** Status an incoming INVITE is answered with (after 180); 0 leaves it ringing. */
    public volatile int answerInvite = 200;
    /**
     * Replaced by the reader thread for each new incoming INVITE.
     */
    public volatile Call lastIncoming;
    /**
     * Counter behind the local To tags fe1, fe2 and so on.
     */
    private int seq;
    /**
     * Headers of the last request sent by request, and its URI below, for cancel to copy.
     */
    private volatile Map<String, String> pending;
    private volatile String pendingUri;

    public SipTestAgent(String user, String password) throws IOException
    {
        this.user = user;
        this.password = password;
        // Port 0 takes a free port; contact and via read it back through port.
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        reader = new Thread(this::read, "SipTestAgent-" + user);
        // A daemon thread, so a reader left running does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    public int port()
    {
        return socket.getLocalPort();
    }

    private String contact()
    {
        return "<sip:" + user + "@127.0.0.1:" + port() + ">";
    }

    private String via()
    {
        // A new branch per request from nanoTime, led by the z9hG4bK prefix of RFC 3261. rport is
        // included as well.
        return "SIP/2.0/UDP 127.0.0.1:" + port() + ";rport;branch=z9hG4bK" + System.nanoTime();
    }

    static String sdp(String direction)
    {
        return "v=0\r\no=- 1 1 IN IP4 127.0.0.2\r\ns=-\r\nc=IN IP4 127.0.0.2\r\nt=0 0\r\n"
                + "m=audio 41000 RTP/AVP 0 8 101\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:8 PCMA/8000\r\n"
                + "a=rtpmap:101 telephone-event/8000\r\na=fmtp:101 0-15\r\na=" + direction + "\r\n";
    }

    public void send(String text, InetSocketAddress to) throws IOException
    {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, to));
    }

    /**
     * Adds Content-Type application/sdp when there is a body and no header under exactly the key
     * Content-Type. Content-Length counts the body's UTF-8 bytes, not its characters.
     */
    private static String build(String firstLine, Map<String, String> headers, String body)
    {
        StringBuilder sb = new StringBuilder(firstLine).append("\r\n");
        for (Map.Entry<String, String> e : headers.entrySet())
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        if (body != null && !body.isEmpty() && !headers.containsKey("Content-Type"))
            sb.append("Content-Type: application/sdp\r\n");
        sb.append("Content-Length: ").append(body == null ? 0 : body.getBytes(StandardCharsets.UTF_8).length).append("\r\n\r\n");
        return sb.append(body == null ? "" : body).toString();
    }

    /**
     * receive throws once close has closed the socket, and the loop then ends. The buffer is
     * reused, but each Msg works on a String copied out before the next receive. Blank datagrams
     * are dropped.
     */
    private void read()
    {
        byte[] buf = new byte[65535];
        while (!socket.isClosed())
        {
            try
            {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (text.trim().isEmpty())
                    continue;
                Msg m = new Msg(text);
                if (m.status() > 0)
                    responses.add(m);
                else
                {
                    requests.add(m);
                    // The answer goes out on the reader thread, to the packet's source address.
                    answer(m, (InetSocketAddress) p.getSocketAddress());
                }
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    /** The automatic answers of the far end. */
    private void answer(Msg r, InetSocketAddress from) throws IOException
    {
        String method = r.method();
        // ACK is recorded but never answered.
        if ("ACK".equals(method))
            return;
        // A new tag is made only when the request has no To tag, that is when it opens a dialog.
        // Requests inside a dialog keep the tag they carry.
        String totag = r.tag("to") == null ? "fe" + (++seq) : null;
        if ("INVITE".equals(method) && totag != null)
        {
            Call c = new Call();
            c.invite = r;
            c.callId = r.header("call-id");
            c.localTag = totag;
            c.remoteTag = r.tag("from");
            c.remoteTarget = uriOf(r.header("contact"));
            c.localUri = r.header("to").replaceAll(";tag=.*", "");
            c.remoteUri = r.header("from").replaceAll(";tag=.*", "");
            // Record-Route values are split at commas and kept in the order received.
            List<String> rr = r.headers.get("record-route");
            if (rr != null)
                for (String v : rr)
                    for (String one : v.split(","))
                        c.routes.add(one.trim());
            lastIncoming = c;
            reply(r, 180, "Ringing", totag, null, from);
            // A code below 200, such as 0, leaves the call ringing until a CANCEL arrives.
            if (answerInvite >= 200)
                reply(r, answerInvite, answerInvite == 200 ? "OK" : "Rejected", totag, answerInvite == 200 ? sdp("sendrecv") : null, from);
            return;
        }
        // An INVITE with a To tag is a re-INVITE. An offer with sendonly is answered recvonly, and
        // any other offer sendrecv.
        if ("INVITE".equals(method))
        {
            String dir = r.body.contains("a=sendonly") ? "recvonly" : "sendrecv";
            reply(r, 200, "OK", null, sdp(dir), from);
            return;
        }
        // Every other request gets 200, and REFER gets 202. A CANCEL whose Call-ID matches the
        // ringing call also ends that INVITE with 487.
        reply(r, "REFER".equals(method) ? 202 : 200, "OK", totag, null, from);
        // Read once into a local, since the reader may replace lastIncoming.
        Call ringing = lastIncoming;
        if ("CANCEL".equals(method) && ringing != null && ringing.callId.equals(r.header("call-id")))
            reply(ringing.invite, 487, "Request Terminated", ringing.localTag, null, from);
    }

    /**
     * Joins all Via values, in order, into one header. Record-Route is copied only for codes below
     * 300, and From, Call-ID and CSeq are copied unchanged. The To tag is added only when the
     * request had none. Contact goes only on a success to an INVITE.
     */
    public void reply(Msg r, int code, String reason, String totag, String body, InetSocketAddress to) throws IOException
    {
        Map<String, String> h = new LinkedHashMap<>();
        for (String v : r.headers.get("via"))
            h.put("Via", h.containsKey("Via") ? h.get("Via") + ", " + v : v);
        List<String> rr = r.headers.get("record-route");
        if (rr != null && code < 300)
            h.put("Record-Route", String.join(", ", rr));
        h.put("From", r.header("from"));
        h.put("To", r.header("to") + (totag != null && r.tag("to") == null ? ";tag=" + totag : ""));
        h.put("Call-ID", r.header("call-id"));
        h.put("CSeq", r.header("cseq"));
        if (code < 300 && "INVITE".equals(r.method()))
            h.put("Contact", contact());
        send(build("SIP/2.0 " + code + " " + reason, h, body), to);
    }

    private static String uriOf(String nameAddr)
    {
        if (nameAddr == null)
            return null;
        int lt = nameAddr.indexOf('<');
        return lt < 0 ? nameAddr.split(";")[0] : nameAddr.substring(lt + 1, nameAddr.indexOf('>'));
    }

    /**
     * Requests of other methods taken while waiting are dropped, so a later call cannot find them.
     * Returns null once the seconds run out.
     */
    public Msg nextRequest(String method, long seconds) throws InterruptedException
    {
        long until = System.currentTimeMillis() + seconds * 1000;
        for (long left; (left = until - System.currentTimeMillis()) > 0;)
        {
            Msg m = requests.poll(left, TimeUnit.MILLISECONDS);
            if (m != null && m.method().equals(method))
                return m;
        }
        return null;
    }

    /**
     * Responses that do not match the Call-ID, the CSeq method and, with finalOnly, a status of
     * 200 or more are dropped while waiting.
     */
    private Msg response(String callId, String method, boolean finalOnly, long seconds) throws InterruptedException
    {
        long until = System.currentTimeMillis() + seconds * 1000;
        for (long left; (left = until - System.currentTimeMillis()) > 0;)
        {
            Msg m = responses.poll(left, TimeUnit.MILLISECONDS);
            if (m != null && m.header("call-id").equals(callId) && m.method().equals(method) && (!finalOnly || m.status() >= 200))
                return m;
        }
        return null;
    }

    /** Digest response of RFC 2617 for a 401/407 challenge. */
    private String authorization(Msg challenge, String method, String uri) throws Exception
    {
        // A 401 carries its challenge in WWW-Authenticate and a 407 in Proxy-Authenticate. Only
        // quoted realm and nonce values are read.
        String h = challenge.header(challenge.status() == 401 ? "www-authenticate" : "proxy-authenticate");
        String realm = param(h, "realm"), nonce = param(h, "nonce");
        // No qop is used. HA1 hashes user:realm:password, HA2 hashes method:uri, and the response
        // hashes HA1:nonce:HA2.
        String ha1 = md5(user + ":" + realm + ":" + password), ha2 = md5(method + ":" + uri);
        return "Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri
                + "\", response=\"" + md5(ha1 + ":" + nonce + ":" + ha2) + "\", algorithm=MD5";
    }

    private static String param(String h, String name)
    {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(h);
        return m.find() ? m.group(1) : null;
    }

    private static String md5(String s) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A request outside a dialog through the proxy, answered with credentials once challenged. */
    private Msg request(String method, String uri, String to, Map<String, String> extra, String body, String callId, boolean finalOnly) throws Exception
    {
        String auth = null;
        // Round 0 sends without credentials, and round 1 sends with them under CSeq 2. Any answer
        // in round 1 is returned as it is.
        for (int round = 0; round < 2; round++)
        {
            Map<String, String> h = new LinkedHashMap<>();
            h.put("Via", via());
            h.put("Max-Forwards", "70");
            // The From tag comes from the Call-ID's hash, so both rounds share the same tag.
            h.put("From", "<sip:" + user + "@127.0.0.1>;tag=ua" + callId.hashCode());
            h.put("To", to);
            h.put("Call-ID", callId);
            h.put("CSeq", (round + 1) + " " + method);
            h.put("Contact", contact());
            if (auth != null)
                h.put(auth.startsWith("W") ? "Authorization" : "Proxy-Authorization", auth.substring(1));
            if (extra != null)
                h.putAll(extra);
            send(build(method + " " + uri + " SIP/2.0", h, body), PROXY);
            // Stored after sending, so that cancel, called from another thread while this one
            // waits, can copy the request.
            pending = h;
            pendingUri = uri;
            Msg r = response(callId, method, finalOnly, 10);
            while (r != null && r.status() == 100)
                r = response(callId, method, finalOnly, 10);
            if (r == null || (r.status() != 401 && r.status() != 407) || round == 1)
                return r;
            if ("INVITE".equals(method))
                sendAck(r, uri, null, round + 1);
            auth = (r.status() == 401 ? "W" : "P") + authorization(r, method, uri);
        }
        return null;
    }

    /**
     * From and To are copied from the response, so the ACK keeps the tag of the final answer.
     * Route is added only when routes are given.
     */
    private void sendAck(Msg response, String uri, List<String> routes, long cseq) throws IOException
    {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("Via", via());
        h.put("Max-Forwards", "70");
        h.put("From", response.header("from"));
        h.put("To", response.header("to"));
        h.put("Call-ID", response.header("call-id"));
        h.put("CSeq", cseq + " ACK");
        if (routes != null && !routes.isEmpty())
            h.put("Route", String.join(", ", routes));
        send(build("ACK " + uri + " SIP/2.0", h, null), PROXY);
    }

    /** Cancels the request call() waits on. */
    public void cancel() throws IOException
    {
        Map<String, String> h = new LinkedHashMap<>(pending);
        h.keySet().retainAll(List.of("Via", "Max-Forwards", "From", "To", "Call-ID", "CSeq"));
        h.put("CSeq", h.get("CSeq").split(" ")[0] + " CANCEL");
        send(build("CANCEL " + pendingUri + " SIP/2.0", h, null), PROXY);
    }

    /**
     * Expires 0 removes the binding. The Call-ID is built from the user, the port and expires, so
     * both rounds share it. Returns 0 when no final answer came.
     */
    public int register(int expires) throws Exception
    {
        Msg r = request("REGISTER", "sip:127.0.0.1", "<sip:" + user + "@127.0.0.1>", Map.of("Expires", "" + expires), null,
                "reg-" + user + "-" + port() + "-" + expires, true);
        return r == null ? 0 : r.status();
    }

    /** Calls the user and returns the established call, or null with the final status in lastStatus. */
    public volatile int lastStatus;

    public Call call(String callee) throws Exception
    {
        String callId = "call-" + System.nanoTime() + "@far";
        String uri = "sip:" + callee + "@127.0.0.1";
        Msg r = request("INVITE", uri, "<" + uri + ">", null, sdp("sendrecv"), callId, true);
        lastStatus = r == null ? 0 : r.status();
        // A failure answer is acknowledged under the CSeq number it carries, which is 2 after a
        // challenge.
        if (r == null || r.status() >= 300)
        {
            if (r != null)
                sendAck(r, uri, null, Integer.parseInt(r.header("cseq").split(" ")[0]));
            return null;
        }
        Call c = new Call();
        c.callId = callId;
        // Here this agent sent the INVITE, so its own tag is in From and the far tag in To.
        c.localTag = r.tag("from");
        c.remoteTag = r.tag("to");
        c.remoteTarget = uriOf(r.header("contact"));
        c.localUri = r.header("from").replaceAll(";tag=.*", "");
        c.remoteUri = r.header("to").replaceAll(";tag=.*", "");
        // Each comma-separated Record-Route entry of the 200 is put at the front of the route
        // list.
        List<String> rr = r.headers.get("record-route");
        if (rr != null)
            for (int i = rr.size() - 1; i >= 0; i--)
                for (String one : rr.get(i).split(","))
                    c.routes.add(0, one.trim());
        // The CSeq of the answered INVITE; the ACK uses it, and inDialog counts on from it.
        c.cseq = Long.parseLong(r.header("cseq").split(" ")[0]);
        sendAck(r, c.remoteTarget, c.routes, c.cseq);
        return c;
    }

    /** A request in the call (BYE, INFO, ...): its final status. */
    public int inDialog(Call c, String method, Map<String, String> extra, String body) throws Exception
    {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("Via", via());
        h.put("Max-Forwards", "70");
        h.put("From", c.localUri + ";tag=" + c.localTag);
        h.put("To", c.remoteUri + ";tag=" + c.remoteTag);
        h.put("Call-ID", c.callId);
        // cseq goes up by one and 100 is added. After an INVITE with CSeq 1, the first request in
        // the call carries 102 and the next 103.
        h.put("CSeq", (++c.cseq + 100) + " " + method);
        if (!c.routes.isEmpty())
            h.put("Route", String.join(", ", c.routes));
        if (extra != null)
            h.putAll(extra);
        send(build(method + " " + c.remoteTarget + " SIP/2.0", h, body), PROXY);
        // Waits only for a final answer, up to 10 seconds; 0 means none came.
        Msg r = response(c.callId, method, true, 10);
        return r == null ? 0 : r.status();
    }

    /** Out-of-dialog request through the proxy (MESSAGE, NOTIFY): its final status. */
    public int outOfDialog(String method, String target, Map<String, String> extra, String body) throws Exception
    {
        String uri = "sip:" + target + "@127.0.0.1";
        Msg r = request(method, uri, "<" + uri + ">", extra, body, method + "-" + System.nanoTime() + "@far", true);
        return r == null ? 0 : r.status();
    }

    /** Unregisters and closes. */
    @Override
    public void close() throws Exception
    {
        // Unregisters first, while the socket can still receive the answer. The socket is closed
        // after that, which ends the reader thread.
        register(0);
        socket.close();
    }
}
