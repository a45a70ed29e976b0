/*
 * Static hub of the SIP transport layer: it opens UDP, TCP, TLS and loopback listen points, from
 * settings or on request, builds Via and Contact headers and branch ids from a listen point's
 * address, resolves SIP URIs and Via headers to remote addresses, and sends messages by
 * dispatching on a TransportInfo's current transport type. All state is static and shared by every
 * caller. init must run once before addListenPoint, and the resolver must be set through
 * setDnsResolver before anything is resolved; shutdown clears the listener so init can run again.
 * Outbound, a caller resolves with createTransportInfo, stamps headers with createViaHeader or
 * createContactFor, then calls sendMessage or sendWithFallback; inbound requests pass through
 * updateVia and getResponseTarget.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.resolver.Resolver;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.ContactHeader;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.ViaHeader;
import com.oblezo.sip.session.ListenPoint;
import com.oblezo.sip.session.MessageScrambler;
import com.oblezo.sip.session.SipSettings;
import com.oblezo.sip.SipUri;
import com.oblezo.log.AppLogger;
import com.oblezo.crypto.Base64EncoderStream;
import com.oblezo.net.IpAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TransportManager {
   /**
    * Suffix appended to every branch id so that two branches built in the same millisecond from
    * the same address still differ.
    */
   static AtomicInteger branchCounter;
   /**
    * When set, UDP Via and Contact headers carry this provider's address instead of the listen
    * point's own address; a null result from it is an error.
    */
   static SocketAddressProvider natBinding;
   static boolean logMessages;
   static boolean natEnabled;
   static boolean rportEnabled;
   /**
    * Doubles as the initialization flag: init refuses to run while it is non-null, and shutdown
    * resets it.
    */
   static UdpMessageListener listener;
   /**
    * When true, UDP Via headers built by createViaHeader carry an empty rport parameter.
    */
   static boolean rportOnReceive;
   /**
    * Used by updateVia when a UDP Via has no rport parameter at all: true makes it add rport with
    * the sender's port anyway.
    */
   static boolean rportOnRequest;
   /**
    * Must be set through setDnsResolver before resolveAddresses runs, which asserts it is
    * non-null.
    */
   private static Resolver dnsResolver;
   /**
    * When true, resolution results are cut down by filterSingleTransport to the first transport
    * found.
    */
   private static boolean singleTransportDns;
   /**
    * Stays null if compilation fails, in which case any non-IPv6 host reaching resolveAddresses
    * cannot be matched.
    */
   private static Pattern ipv4Pattern;
   /**
    * Bytes written into a branch id when no address is given, so the id always starts from some
    * address.
    */
   private static final byte[] loopbackAddress;
   /**
    * Defaults to true until init replaces it from settings; while true, updateVia compares the
    * sender's address with the Via host.
    */
   static boolean checkReceived;

   static {
      branchCounter = new AtomicInteger(0);
      singleTransportDns = false;

      try {
         // Four dot-separated groups of one to three digits, where a three-digit group must start
         // with 1 or 2; each group is captured for conversion to a byte.
         ipv4Pattern = Pattern.compile("([12]?\\d?\\d)\\.([12]?\\d?\\d)\\.([12]?\\d?\\d)\\.([12]?\\d?\\d)");
      } catch (PatternSyntaxException ex) {
         AppLogger.errorWithThrowable("TrnManager", "pattern syntax exception", ex);
      }

      loopbackAddress = new byte[]{(byte)127, (byte)0, (byte)0, (byte)1};
      checkReceived = true;
   }

   /**
    * The size is the encoded byte length, plus a fixed margin of 80 bytes when the message is not
    * in compact form; a 500-byte full-form message yields 580.
    */
   public static int getMessageSize(SipMessage message) throws UaException {
      int size = message.toByteArray().length;
      if (!message.isCompact()) {
         size += 80;
      }

      return size;
   }

   /**
    * Opens UDP and TCP on one shared port and, if needed, TLS on the next port, retrying upward
    * from startPort until all succeed. The UDP port comes from openListenPointInRange; if TCP
    * cannot take that same port, the UDP socket is closed and the search restarts one above it.
    * Retrying stops once the failing port reaches 5080. Example: UDP gets 5060 but TCP 5060 is
    * taken, so UDP 5060 is closed and the search restarts at 5061.
    */
   private static int findFreePort(InetAddress host, boolean needTls, int startPort, int index) throws UaException {
      AppLogger.debug("ListenPoint", "try to search the first free UDP/TCP " + (needTls ? " and TLS" : "") + " ports for host=" + host + " subnet=" + index);

      while(true) {
         int freeUdpPort = UdpTransport.openListenPointInRange(host, startPort, index);

         try {
            // A false return means the port is already held, which is handled exactly like an
            // exception by the catch below.
            if (!TcpTransport.openListenPoint(host, freeUdpPort, index)) {
               throw new UaException("already allocated");
            }
         } catch (UaException tcpEx) {
            // The UDP socket is released first so a retry or failure never leaves a half-opened
            // pair behind.
            UdpTransport.closeListenPoint(host, freeUdpPort);
            if (freeUdpPort < 5080) {
               startPort = freeUdpPort + 1;
               continue;
            }

            throw new UaException("No free UDP, TCP " + (needTls ? " and TLS" : "") + " port in host=" + host);
         }

         if (needTls) {
            try {
               TlsTransport.openListenPoint(host, freeUdpPort + 1, index);
            } catch (UaException tlsEx) {
               // TLS failed, so both already opened sockets are closed before deciding whether to
               // retry.
               UdpTransport.closeListenPoint(host, freeUdpPort);
               TcpTransport.closeListenPoint(host, freeUdpPort);
               if (freeUdpPort >= 5080) {
                  throw new UaException("No free UDP, TCP " + (needTls ? " and TLS" : "") + " port in host=" + host);
               }

               String msg = tlsEx.getMessage();
               // Key-store or certificate-store problems are configuration errors that another
               // port cannot cure, so they propagate instead of driving the scan further.
               if (msg != null && (msg.contains("certificate-store") || msg.contains("key-store"))) {
                  throw tlsEx;
               }

               startPort = freeUdpPort + 1;
               continue;
            }
         }

         if (AppLogger.isLoggable(Log.DEBUG)) {
            StringBuilder sb = new StringBuilder();
            sb.append("found free UDP, TCP port=").append(freeUdpPort);
            if (needTls) {
               sb.append(" (and TLS port=").append(freeUdpPort + 1);
            }

            sb.append(" in host=").append(host);
            if (index > 0) {
               sb.append(" subnet=").append(index);
            }

            AppLogger.debug("ListenPoint", sb.toString());
         }

         return freeUdpPort;
      }
   }

   /**
    * Scans ports 5060 through 5080 inclusive and returns the first port where every requested
    * transport opens; TLS is opened on the port one above, so 5080 pairs with TLS on 5081. Any
    * transport already opened for a port is closed again before moving to the next port. The
    * checked UaException escapes undeclared through sneakyThrow.
    */
   public static int findFreePort(InetAddress host, boolean needUdp, boolean needTcp, boolean needTls) {
      AppLogger.debug("ListenPoint", "search the first free " + (needUdp ? "UDP" : "") + " " + (needTcp ? "TCP" : "") + " " + (needTls ? "TLS" : "") + " ports for host=" + host + " subnet=0");
      if (!needUdp && !needTcp && !needTls) {
         // Called with no transport selected, the scan could not mean anything, so this fails at
         // once.
         throw sneakyThrow(new UaException("at least one transport must be selected"));
      } else {
         for(int sipPort = 5060; sipPort <= 5080; ++sipPort) {
            if (needUdp) {
               try {
                  if (!UdpTransport.openListenPoint(host, sipPort, 0)) {
                     throw new UaException("already used");
                  }
               } catch (Throwable throwable) {
                  // Any Throwable on UDP, not only UaException, just moves the scan to the next
                  // port.
                  continue;
               }
            }

            if (needTcp) {
               try {
                  if (!TcpTransport.openListenPoint(host, sipPort, 0)) {
                     throw new UaException("already used");
                  }
               } catch (Throwable throwable) {
                  // UDP was opened for this port a moment ago, so it is released before trying the
                  // next port.
                  if (needUdp) {
                     UdpTransport.closeListenPoint(host, sipPort);
                  }
                  continue;
               }
            }
            if (needTls) {
               try {
                  if (!TlsTransport.openListenPoint(host, sipPort + 1, 0)) {
                     throw new UaException("already used");
                  }
               } catch (UaException tlsEx) {
                  if (needUdp) {
                     UdpTransport.closeListenPoint(host, sipPort);
                  }
                  if (needTcp) {
                     TcpTransport.closeListenPoint(host, sipPort);
                  }

                  String msg = tlsEx.getMessage();
                  // As in the private variant, a key-store or certificate-store failure is
                  // rethrown rather than retried on the next port.
                  if (msg != null && (msg.contains("certificate-store") || msg.contains("key-store"))) {
                     throw sneakyThrow(tlsEx);
                  }
                  continue;
               }
            }

            if (AppLogger.isLoggable(Log.DEBUG)) {
               StringBuilder sb = new StringBuilder();
               sb.append("found ");
               if (needUdp) {
                  sb.append("UDP");
               }

               if (needTcp) {
                  if (needUdp) {
                     sb.append('/');
                  }

                  sb.append("TCP");
               }

               if (needUdp || needTcp) {
                  sb.append(" port=").append(sipPort);
               }

               if (needTls) {
                  if (needUdp || needTcp) {
                     sb.append(", ");
                  }

                  sb.append("TLS port=").append(sipPort + 1);
               }

               sb.append(" in host=").append(host);
               AppLogger.debug("ListenPoint", sb.toString());
            }

            return sipPort;
         }

         // All 21 candidate ports failed for at least one requested transport.
         throw sneakyThrow(new UaException("No free UDP, TCP " + (needTls ? " and TLS" : "") + " port in host=" + host));
      }
   }

   /**
    * Builds the top Via for an outgoing request from the current listen point, after checkValid.
    * For UDP with a NAT binding, the mapped address replaces the local one. The port is left out
    * (passed as -1) when it equals the transport's default: UDP on 5060 gives no port, while UDP
    * on 5062 or TLS on 5060 keeps it. The branch is generated from the address actually
    * advertised.
    */
   public static ViaHeader createViaHeader(TransportInfo transportInfo) throws UaException {
      transportInfo.checkValid();
      Endpoint interfaceUsed = transportInfo.getCurrentListenPoint();
      TransportType sip_type = interfaceUsed.getType();
      InetSocketAddress localAddress = interfaceUsed.getSocketAddress();
      InetSocketAddress isa = localAddress;
      if (natBinding != null && sip_type == TransportType.UDP) {
         isa = natBinding.getSocketAddress();
         if (isa == null) {
            throw new UaException("natBindingInterface(" + localAddress + ") returns null");
         }
      }

      InetAddress inetAddress = isa.getAddress();
      String hostString = IpAddress.getAddressString(inetAddress);
      if (inetAddress instanceof Inet6Address) {
         // IPv6 literals need brackets so their colons are not read as the host/port separator.
         hostString = "[" + hostString + "]";
      }

      int port = isa.getPort();
      int sentBy = port == defaultPort(sip_type) ? -1 : port;
      ViaHeader via = new ViaHeader(sip_type.name(), hostString, sentBy);
      via.setParam("branch", generateBranch(inetAddress));
      if (rportOnReceive && sip_type == TransportType.UDP) {
         // A null value adds rport as a bare flag, asking the receiver to fill in the source port.
         via.setParam("rport", (String)null);
      }

      return via;
   }

   /**
    * Builds a Contact with an empty display name, using the NAT-mapped address for UDP when a
    * binding is set. The port appears only when it differs from the transport default, and a
    * transport parameter is added only for TCP and TLS, so UDP and LOOP contacts carry none; the
    * user part is set only when sentByUser is non-null.
    */
   public static ContactHeader createContact(TransportType transportType, InetSocketAddress sentBy, String sentByUser) throws UaException {
      InetSocketAddress isa = sentBy;
      if (natBinding != null && transportType == TransportType.UDP) {
         isa = natBinding.getSocketAddress();
         if (isa == null) {
            throw new UaException("natBindingInterface(" + sentBy + ") returns null");
         }
      }

      SipURL sipUrl = new SipURL();
      sipUrl.setScheme("sip");
      String hostString = IpAddress.getAddressString(isa.getAddress());
      if (isa.getAddress() instanceof Inet6Address) {
         hostString = "[" + hostString + "]";
      }

      sipUrl.setHost(hostString);
      if (isa.getPort() != defaultPort(transportType)) {
         sipUrl.setPort(isa.getPort());
      }

      if (transportType == TransportType.TCP) {
         sipUrl.setTransport("tcp");
      } else if (transportType == TransportType.TLS) {
         sipUrl.setTransport("tls");
      }

      if (sentByUser != null) {
         sipUrl.setUser(sentByUser);
      }

      return new ContactHeader(new NameAddress("", sipUrl));
   }

   /**
    * checkValid runs before the current listen point is read, so an incomplete TransportInfo fails
    * here.
    */
   public static ContactHeader createContactFor(TransportInfo transportInfo, String sentByUser) throws UaException {
      transportInfo.checkValid();
      Endpoint interfaceUsed = transportInfo.getCurrentListenPoint();
      return createContactForListenPoint(interfaceUsed, sentByUser);
   }

   public static ContactHeader createContactForListenPoint(Endpoint endpoint, String sentByUser) throws UaException {
      return createContact(endpoint.getType(), endpoint.getSocketAddress(), sentByUser);
   }

   /**
    * When the fallback is not stream-based, the message goes only through the fallback, with 2.
    * Otherwise the origin is tried with 1, and only a UaException from that send moves the message
    * to the fallback, with 2. The returned TransportInfo is the one that was used; an exception
    * from the fallback send propagates to the caller.
    */
   public static TransportInfo sendWithFallback(SipMessage message, TransportInfo originTransportInfo, TransportInfo fallbackTransportInfo) throws UaException {
      TransportInfo toReturn;
      if (!fallbackTransportInfo.isStreamBased()) {
         sendMessage(message, fallbackTransportInfo, 2);
         toReturn = fallbackTransportInfo;
      } else {
         try {
            sendMessage(message, originTransportInfo, 1);
            toReturn = originTransportInfo;
         } catch (UaException error) {
            sendMessage(message, fallbackTransportInfo, 2);
            toReturn = fallbackTransportInfo;
         }
      }

      return toReturn;
   }

   /**
    * Despite the parameter name, the target is taken from the top Via of the given SipRequest.
    */
   public static TransportInfo getResponseTarget(SipRequest response, TransportInfo transportInfo) throws UaException {
      ViaHeader via = response.getTopVia();
      return resolveViaTarget(via, transportInfo);
   }

   /**
    * The reply goes through the listen point matching the transport of the current remote address;
    * the Via host itself is never used as the destination, only its port parameters and maddr.
    * Port choice for UDP with rport: the rport value, or the current remote port if that value is
    * -1, so a bare rport from a peer at port 40000 gives 40000. Otherwise it is the Via port if
    * present, else the default, 5061 for TLS and 5060 for the others.
    */
   public static TransportInfo resolveViaTarget(ViaHeader via, TransportInfo transportInfo) throws UaException {
      TransportAddress target = transportInfo.getCurrentRemoteAddress();
      TransportType transport = target.transport;
      Endpoint listenPoint = transportInfo.getListenPoint(transport);
      if (listenPoint == null) {
         throw new IllegalArgumentException("listen point is not set for transport:" + transport.name());
      } else {
         int port;
         if (via.hasParam("rport") && transportInfo.isUdp()) {
            port = via.getRPort();
            if (port == -1) {
               port = transportInfo.getCurrentRemoteAddress().port;
            }
         } else if (via.hasPort()) {
            port = via.getPort();
         } else {
            port = defaultPort(transport);
         }

         InetAddress targetAddress;
         // maddr is honoured only for UDP; the first resolved address of the requested family is used.
         if (transportInfo.isUdp() && via.hasParam("maddr")) {
            String maddr = via.getParam("maddr");
            boolean ipv6 = transportInfo.isIPv6();

            TransportAddress[] resolved = null;
            try {
               resolved = resolveAddresses(ipv6, "sip", maddr, port, "udp");
            } catch (Throwable throwable) {
               throw new UaException("Can't resolve DNS" + maddr);
            }

            // Entries may be null when they have the wrong address family.
            targetAddress = null;
            for (int i = 0; i < resolved.length && targetAddress == null; ++i) {
               if (resolved[i] != null) {
                  targetAddress = resolved[i].address;
               }
            }

            if (targetAddress == null) {
               throw new UaException("Can't resolve DNS" + maddr);
            }
         } else {
            // Without maddr the reply goes back to the address the request came from.
            targetAddress = target.address;
         }

         return new TransportInfo(targetAddress, port, listenPoint);
      }
   }

   /**
    * UDP, TCP and LOOP share 5060 and TLS uses 5061; these values decide whether Via and Contact
    * ports are written out and which port replies use when a Via has none.
    */
   private static int defaultPort(TransportType transport) {
      switch(transport) {
      case UDP:
      case TCP:
      case LOOP:
         return 5060;
      case TLS:
         return 5061;
      default:
         throw new IllegalArgumentException("illegal transport " + transport);
      }
   }

   /**
    * Resolves the URI, then walks each remote address in order. For a transport that has no usable
    * listen point yet, it picks the first listen point of that transport whose address family
    * matches the remote address (IPv6 against IPv6, IPv4 against IPv4); when none matches, no
    * listen point is set for it. Finally the first usable remote address is selected, and the call
    * fails if none is usable.
    */
   public static TransportInfo createTransportInfo(boolean ipv6, SipURL uri) throws UaException {
      TransportAddress[] addresses = resolveRemoteAddresses(ipv6, uri);
      TransportInfo transportInfo = new TransportInfo(addresses);
      if (transportInfo.remoteAddresses == null) {
         throw new UaException("TransportInfo did not set remoteAddresses");
      } else {
         for(int i = 0; i < transportInfo.remoteAddresses.length; ++i) {
            TransportAddress route = transportInfo.remoteAddresses[i];
            TransportType transport = route.transport;
            boolean ipv6Address = route.address instanceof Inet6Address;
            if (!transportInfo.isUsable(transport)) {
               Endpoint[] listenPoints = getListenPoints(transport);
               Endpoint selected = null;

               for(int j = 0; j < listenPoints.length; ++j) {
                  selected = listenPoints[j];
                  // Comparing the two instanceof results matches families in both directions with
                  // a single test.
                  if (ipv6Address == selected.address instanceof Inet6Address) {
                     break;
                  }

                  // Reset so a loop that ends without a match leaves no listen point to set.
                  selected = null;
               }

               if (selected != null) {
                  transportInfo.setListenPoint(selected);
               }
            }
         }

         if (!transportInfo.selectFirstUsable()) {
            throw new UaException("no remote addresses for used listen points:" + transportInfo);
         } else {
            return transportInfo;
         }
      }
   }

   private static TransportAddress[] resolveRemoteAddresses(boolean ipv6, SipURL uri) throws UaException {
      // 0 marks an absent port and is passed to the resolver unchanged; transport stays null when
      // the URI names none.
      int port = uri.hasPort() ? uri.getPort() : 0;
      String transport = null;

      TransportAddress[] addresses;
      try {
         if (uri.hasTransport()) {
            transport = uri.getTransport();
         }

         // maddr, when present, replaces the host as the name to resolve, but the error below
         // still reports the URI host.
         String host = uri.hasMaddr() ? uri.getMaddr() : uri.getHost();
         addresses = resolveAddresses(ipv6, uri.getScheme(), host, port, transport);
      } catch (UnknownHostException uhe) {
         throw new UaException("Can't get address, unknown host:" + uri.getHost());
      }

      return addresses;
   }

   /**
    * Writes the address bytes (the loopback bytes if ia is null), then the five lowest bytes of
    * the current time in milliseconds, least significant first, through the Base64 encoder. That
    * is nine bytes for an IPv4 address and twenty-one for IPv6. Slashes are replaced by
    * underscores so the value stays a valid SIP token, and the result gets the fixed prefix, a
    * dash and the next counter value. Branch ids from the same millisecond therefore differ only
    * in that counter.
    */
   public static String generateBranch(InetAddress ia) {
      long now = System.currentTimeMillis();

      String result;
      try {
         final ByteArrayOutputStream baos = new ByteArrayOutputStream(100);
         final Base64EncoderStream writer = new Base64EncoderStream(baos);
         if (ia != null) {
            writer.write(ia.getAddress());
         } else {
            writer.write(loopbackAddress);
         }

         for(int i = 0; i < 5; ++i) {
            int aByte = (int)(255L & now);
            writer.write(aByte);
            now >>= 8;
         }

         // Flushing pushes the encoder's buffered output into baos before it is read back as a
         // string.
         writer.flush();
         String branch = baos.toString();
         branch = branch.replace('/', '_');
         result = "z9hG4bK" + branch + "-" + branchCounter.getAndIncrement();
      } catch (IOException ex) {
         throw new RuntimeException("Can't build unique branch");
      }

      return result;
   }

   /**
    * Drops sips entries when plain sip was asked for, then keeps only entries whose transport
    * equals, ignoring case, that of the first entry kept. Example: from udp, tcp, udp the two udp
    * entries survive; the list may come back empty.
    */
   private static List<SipUri> filterSingleTransport(String uriProtocol, List<SipUri> uriArray) {

      List<SipUri> filtered = new ArrayList<SipUri>();
      String prvlProtocol = null;

      for (SipUri foundUri : uriArray) {
         if (uriProtocol.equalsIgnoreCase("sip") && foundUri.getScheme().equalsIgnoreCase("sips")) {
            if (AppLogger.isLoggable(Log.DEBUG)) {
               AppLogger.debug("Resolver", "dnsSingleTransport mode [remove sips: when asked sip:], so remove: protocol=" + foundUri.getScheme() + " host=" + foundUri.getHost() + " port=" + foundUri.getPort() + " transport=" + foundUri.getTransport());
            }
            continue;
         }

         if (prvlProtocol == null || prvlProtocol.equalsIgnoreCase(foundUri.getTransport())) {
            if (prvlProtocol == null) {
               prvlProtocol = foundUri.getTransport();
            }

            filtered.add(foundUri);
            continue;
         }

         if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("Resolver", "dnsSingleTransport mode [use only first transport=" + prvlProtocol + "], so remove: protocol=" + foundUri.getScheme() + " host=" + foundUri.getHost() + " port=" + foundUri.getPort() + " transport=" + foundUri.getTransport());
         }
      }

      return filtered;
   }

   /**
    * Returns one slot per resolved URI, in the order produced by WeightedBalancer.balance. A slot
    * stays null when its address family does not match onlyIpv6: IPv6 requests keep only 16-byte
    * addresses, and all other requests keep only 4-byte ones. An empty result list raises
    * UnknownHostException, and so does any host that is neither a colon-containing IPv6 literal
    * nor a dotted IPv4 string.
    */
   private static TransportAddress[] resolveAddresses(boolean onlyIpv6, String uriProtocol, String uriHost, int uriPort, String transport) throws UnknownHostException {
         assert dnsResolver != null;

         AppLogger.debug("Resolver", "Resolve: " + (onlyIpv6 ? "IPv6" : "IPv4") + " protocol=" + uriProtocol + " host=" + uriHost + " port=" + uriPort + " transport=" + transport);
         String host = uriHost;
         // Brackets are stripped only in IPv6 mode; "[2001:db8::1]" becomes "2001:db8::1" before
         // resolution, and that stripped name is also kept as the host name of each InetAddress
         // built below.
         if (onlyIpv6 && uriHost.charAt(0) == '[' && uriHost.charAt(uriHost.length() - 1) == ']') {
            host = uriHost.substring(1, uriHost.length() - 1);
         }

         List<SipUri> uriArray = WeightedBalancer.balance(dnsResolver.resolve(onlyIpv6, uriProtocol, host, uriPort, transport));
         if (singleTransportDns) {
            uriArray = filterSingleTransport(uriProtocol, uriArray);
         }

         if (uriArray.isEmpty()) {
            throw new UnknownHostException(uriProtocol + ":" + host + ":" + uriPort + (transport != null ? ";transport=" + transport : ""));
         }

         TransportAddress[] addresses = new TransportAddress[uriArray.size()];

         for (int i = 0; i < uriArray.size(); i++) {
            SipUri foundUri = uriArray.get(i);

            AppLogger.debug("Resolver", "#" + i + " location uri=" + foundUri + " p=" + foundUri.getExpiry() + " w=" + foundUri.getTimeout());
            // valueOf needs an exact constant name, so the URI's transport is upper-cased first;
            // "udp" maps to UDP, and a name with no matching constant throws
            // IllegalArgumentException.
            TransportType tt = TransportType.valueOf(foundUri.getTransport().toUpperCase());
            // A sips URI over TCP means the connection must be secured, so it is treated as TLS.
            if (foundUri.getScheme().equalsIgnoreCase("sips") && tt == TransportType.TCP) {
               tt = TransportType.TLS;
            }

            String foundHost = foundUri.getHost();
            byte[] addr = null;

            if (foundHost.contains(":")) {
               addr = IpAddress.parseIpv6(foundHost);
            } else {
               Matcher matcher = ipv4Pattern.matcher(foundHost);
               if (matcher.matches()) {
                  int b1 = Integer.parseInt(matcher.group(1));
                  int b2 = Integer.parseInt(matcher.group(2));
                  int b3 = Integer.parseInt(matcher.group(3));
                  int b4 = Integer.parseInt(matcher.group(4));
                  addr = new byte[]{(byte)b1, (byte)b2, (byte)b3, (byte)b4};
               }
            }

            if (addr == null) {
               throw new UnknownHostException("parsing result is wrong: " + foundHost);
            }

            if (onlyIpv6 == (addr.length == 16)) {
               // getByAddress builds the address from the parsed bytes without another lookup,
               // keeping the name for logging and display.
               InetAddress ia = InetAddress.getByAddress(host, addr);
               int port = foundUri.getPort();
               addresses[i] = new TransportAddress(tt, ia, port);
            }
         }

         return addresses;
   }

   /**
    * Returns whatever array the matching transport holds; an unknown transport type throws
    * IllegalArgumentException.
    */
   public static Endpoint[] getListenPoints(TransportType transportType) {
      Endpoint[] listenPoints;
      switch(transportType) {
      case UDP:
         listenPoints = UdpTransport.getListenPoints();
         break;
      case TCP:
         listenPoints = TcpTransport.getListenPoints();
         break;
      case TLS:
         listenPoints = TlsTransport.getListenPoints();
         break;
      case LOOP:
         listenPoints = LoopTransport.getListenPoints();
         break;
      default:
         throw new IllegalArgumentException("wrong transport value=" + transportType);
      }

      return listenPoints;
   }

   public static void updateVia(SipRequest request, TransportInfo transportInfo) throws UaException {
      long start = 0L;
      if (AppLogger.isLoggable(Log.DEBUG)) {
         start = System.currentTimeMillis();
      }

      ViaHeader via = request.getTopVia();
      boolean diff = false;
      if (checkReceived) {
         diff = !transportInfo.getCurrentRemoteAddress().address.getHostAddress().equals(via.getHost());
      }

      boolean rp = false;
      String viaTransport = via.getTransport();
      if (viaTransport.equals("UDP")) {
         if (via.hasParam("rport")) {
            rp = via.hasParam("rport");
            if (rp) {
               String rport = via.getParam("rport");
               // An rport that already carries a value is left as it is.
               rp = rport == null || rport.length() == 0;
            }
         } else {
            rp = rportOnRequest;
         }
      }

      if (diff || rp) {
         ViaHeader[] vias = request.getVias();
         // The change is made on a clone, which then replaces the first entry of the array passed
         // to setVias.
         ViaHeader nvia = (ViaHeader)vias[0].clone();
         if (diff) {
            nvia.setParam("received", transportInfo.getCurrentRemoteAddress().address.getHostAddress());
         }

         if (rp) {
            nvia.setParam("rport", Integer.toString(transportInfo.getCurrentRemoteAddress().port));
         }

         vias[0] = nvia;
         // The encoding is dropped before the change and rebuilt only if the request was encoded
         // before, so a request never encoded stays that way.
         boolean wasEncoded = request.invalidateEncoding();
         request.setVias(vias);
         if (wasEncoded) {
            request.encode();
         }
      }

      if (AppLogger.isLoggable(Log.DEBUG)) {
         AppLogger.debug("TrnCheckVia", "time: " + (System.currentTimeMillis() - start) + " ms");
      }

   }

   public static boolean isNatEnabled() {
      return natEnabled;
   }

   /**
    * Tests only the bit with value 2: flags 3 or 6 give true, flags 1 or 4 give false.
    */
   public static boolean isFlagSet(int flags) {
      return (flags & 2) != 0;
   }

   /**
    * Only TCP and TLS targets are handled; each is passed to its transport together with the
    * timeout listener, and any other type is an error.
    */
   public static boolean onConnectionClosed(TimeoutListener timeoutListener, TransportInfo target) throws UaException {
      TransportType type = target.getCurrentType();
      if (type == null) {
         throw new UaException("TransportInfo: no set current remote address");
      } else {
         switch(type) {
         case TCP:
            return TcpTransport.trySend(timeoutListener, target);
         case TLS:
            return TlsTransport.cancelIfOpen(timeoutListener, target);
         default:
            throw new UaException("connection closed callback used for TCP/TLS transport");
         }
      }
   }

   /**
    * When the bit with value 1 is set in reportLevel, the failure is thrown to the caller as a
    * UaException carrying the throwable's message. Otherwise it is reported only if the target's
    * payload is an ErrorCallback, on a fresh ErrorNotifierThread; with any other payload the
    * failure is silently dropped.
    */
   static void reportFailure(int reportLevel, TransportInfo target, Throwable t) throws UaException {
      boolean throwEx = (reportLevel & 1) != 0;
      if (throwEx) {
         throw new UaException(t.getMessage());
      } else {
         Object payload = target.payload;
         if (payload instanceof ErrorCallback) {
            ErrorCallback errorCallback = (ErrorCallback)payload;
            new ErrorNotifierThread(errorCallback, t).start();
         }

      }
   }

   public static void setDnsResolver(Resolver resolver) {
      dnsResolver = resolver;
   }

   /**
    * When logMessages is on, the message first goes through MessageScrambler.encryptMessage. It is
    * then encoded before it is handed to the transport chosen by the target's current remote
    * address, so every transport receives an encoded message.
    */
   public static void sendMessage(SipMessage message, TransportInfo target, int transactionId) throws UaException {
      if (logMessages) {
         MessageScrambler.encryptMessage(message);
      }

      message.encode();
      TransportType type = target.getCurrentType();
      if (type == null) {
         throw new UaException("TransportInfo: no set current remote address");
      } else {
         switch(type) {
         case UDP:
            UdpTransport.send(message, target, transactionId);
            break;
         case TCP:
            TcpTransport.sendMessage(message, target, transactionId);
            break;
         case TLS:
            TlsTransport.sendMessage(message, target, transactionId);
            break;
         case LOOP:
            LoopTransport.send(message, target, transactionId);
            break;
         default:
            throw new IllegalArgumentException("sendMessage: illegal transport " + type);
         }

      }
   }

   /**
    * Runs once per lifetime of the listener: settings are pushed into the UDP, TCP and TLS
    * transports before any listen point opens, so sockets start with the configured queue,
    * backlog, timeout, keep-alive and key-store values. The configured listen-point lists are
    * copied into mutable lists because matchListenPoints nulls every port-0 entry it opens itself;
    * the loops below then open only the remaining fixed-port entries.
    */
   public static void init(UdpMessageListener listener) throws UaException {
      if (TransportManager.listener != null) {
         throw new UaException("TransportManager is already initialized");
      } else {
         TransportManager.listener = listener;
         checkReceived = SipSettings.isStrictMode();
         rportOnReceive = SipSettings.isLogEnabled();
         rportOnRequest = SipSettings.isEnabled();
         singleTransportDns = SipSettings.isVerifyPeers();
         UdpTransport.startQueue(SipSettings.getReconnectDelay());
         UdpTransport.setTrafficClass(SipSettings.getErrorCode());
         rportEnabled = SipSettings.isInitialized();
         TcpTransport.setMaxBacklog(SipSettings.getMaxPendingRequests());
         TlsTransport.setBacklog(SipSettings.getMaxPendingResponses());
         TcpTransport.setIdleTimeout(SipSettings.getRefreshInterval());
         TlsTransport.setMaxIdleTime(SipSettings.getRegisterTimeout());
         TcpTransport.setKeepAlive(SipSettings.isAutoAck(), SipSettings.getSentBytes(), SipSettings.getReceivedBytes());
         TcpTransport.setWaitThreadEnabled(SipSettings.isUseTcp());
         TlsTransport.setKeepAliveEnabled(SipSettings.isUseUdp());
         TlsTransport.configureRetry(SipSettings.isKeepAliveEnabled(), SipSettings.getDroppedPackets(), SipSettings.getErrorCount());
         TcpTransport.setExpiryInterval(SipSettings.getSubscribeTimeout());
         TlsTransport.setConnectionTimeout(SipSettings.getPublishTimeout());
         TcpTransport.initialize();
         TlsTransport.initConnectionPool();
         TlsTransport.setKeyStorePath(SipSettings.getDefaultUser());
         TlsTransport.setKeyStorePassword(SipSettings.getDefaultPassword());
         TlsTransport.setKeyPassword(SipSettings.getDefaultRealm());
         TlsTransport.setKeyStoreType(SipSettings.getKeyStoreType());
         int pairCount = SipSettings.getPairCount();

         int i;
         for(i = 0; i < pairCount; ++i) {
            // Each configured key/value pair is registered as a certificate store before any TLS
            // listen point is opened.
            TlsTransport.addCertificateStore(SipSettings.getPairKey(i), SipSettings.getPairValue(i));
         }

         TlsTransport.setCertificateStoreType(SipSettings.getTrustStoreType());
         TlsTransport.setSecurityProvider(SipSettings.getSecurityProvider());
         TlsTransport.setNeedClientAuth(SipSettings.isRequireAuth());
         List<ListenPoint> udpList = new ArrayList<ListenPoint>();
         udpList.addAll(SipSettings.getListenPoints(TransportType.UDP));
         List<ListenPoint> tcpList = new ArrayList<ListenPoint>();
         tcpList.addAll(SipSettings.getListenPoints(TransportType.TCP));
         List<ListenPoint> tlsList = new ArrayList<ListenPoint>();
         tlsList.addAll(SipSettings.getListenPoints(TransportType.TLS));
         List<ListenPoint> loopList = new ArrayList<ListenPoint>();
         loopList.addAll(SipSettings.getListenPoints(TransportType.LOOP));

         matchListenPoints(udpList, tcpList, tlsList);

         for(i = 0; i < udpList.size(); ++i) {
            ListenPoint lp = udpList.get(i);
            if (lp != null) {
               UdpTransport.openListenPoint(lp.getAddress(), lp.getPort(), lp.getIndex());
            }
         }

         for(i = 0; i < tcpList.size(); ++i) {
            ListenPoint lp = tcpList.get(i);
            if (lp != null) {
               TcpTransport.openListenPoint(lp.getAddress(), lp.getPort(), lp.getIndex());
            }
         }

         for(i = 0; i < tlsList.size(); ++i) {
            ListenPoint lp = tlsList.get(i);
            if (lp != null) {
               TlsTransport.openListenPoint(lp.getAddress(), lp.getPort(), lp.getIndex());
            }
         }

         for(i = 0; i < loopList.size(); ++i) {
            ListenPoint lp = loopList.get(i);
            if (lp != null) {
               LoopTransport.listen(lp.getAddress(), lp.getPort(), lp.getIndex());
            }
         }

      }
   }

   /**
    * Handles listen points configured with port 0, meaning any free port. A UDP and a TCP entry on
    * the same address are paired onto one shared port through findFreePort, together with a
    * matching port-0 TLS entry if any, which then takes the next port up. Port-0 entries left
    * unpaired are opened on their own afterwards. Each entry handled here is set to null so init
    * does not open it a second time.
    */
   private static void matchListenPoints(List<ListenPoint> listUdp, List<ListenPoint> listTcp, List<ListenPoint> listTls) throws UaException {
      for(int i = 0; i < listUdp.size(); ++i) {
         ListenPoint lpUdp = listUdp.get(i);
         if (lpUdp != null && lpUdp.getPort() == 0) {
            for(int j = 0; j < listTcp.size(); ++j) {
               ListenPoint lpTcp = listTcp.get(j);
               if (lpTcp != null && lpTcp.getPort() == 0 && lpTcp.getAddress().equals(lpUdp.getAddress())) {
                  listUdp.set(i, null);
                  listTcp.set(j, null);
                  boolean needTls = false;

                  for(int k = 0; k < listTls.size(); ++k) {
                     ListenPoint lpTls = listTls.get(k);
                     if (lpTls != null && lpTls.getPort() == 0 && lpTls.getAddress().equals(lpUdp.getAddress())) {
                        needTls = true;
                        listTls.set(k, null);
                        break;
                     }
                  }

                  // The chosen port is not kept: the opened sockets are the result, and their
                  // ports can be read back from each transport's listen points.
                  findFreePort(lpUdp.getAddress(), needTls, 5060, lpUdp.getIndex());
               }
            }
         }
      }

      int port;
      int i;
      for(i = 0; i < listUdp.size(); ++i) {
         ListenPoint lpUdp = listUdp.get(i);
         if (lpUdp != null && lpUdp.getPort() == 0) {
            listUdp.set(i, null);
            // Leftover UDP entries search upward from 5060 on their own, independent of any TCP
            // port.
            port = UdpTransport.openListenPointInRange(lpUdp.getAddress(), 5060, lpUdp.getIndex());
            AppLogger.info("ListenPoint", "Found free UDP port= " + port + " in host=" + lpUdp.getAddress());
         }
      }

      for(i = 0; i < listTcp.size(); ++i) {
         ListenPoint lpTcp = listTcp.get(i);
         if (lpTcp != null && lpTcp.getPort() == 0) {
            listTcp.set(i, null);
            port = TcpTransport.findFreePort(lpTcp.getAddress(), lpTcp.getIndex());
            AppLogger.info("ListenPoint", "Found free TCP port= " + port + " in host=" + lpTcp.getAddress());
         }
      }

      for(i = 0; i < listTls.size(); ++i) {
         ListenPoint lpTls = listTls.get(i);
         if (lpTls != null && lpTls.getPort() == 0) {
            listTls.set(i, null);
            port = TlsTransport.listenOnFreePort(lpTls.getAddress(), lpTls.getIndex());
            AppLogger.info("ListenPoint", "Found free TLS port= " + port + " in host=" + lpTls.getAddress());
         }
      }

   }

   /**
    * Rewrites, in the message's Contact headers, the port of any Contact whose host is the
    * socket's own local IP but whose port differs from the socket's local port. Hosts that do not
    * parse to an IP address are left alone. Re-encoding happens only when at least one header
    * changed, so an unchanged message keeps its existing encoding.
    */
   public static void fixLocalPort(Socket socket, SipMessage message) throws UaException {
      boolean changed = false;
      byte[] localIp = socket.getLocalAddress().getAddress();
      int localPort = socket.getLocalPort();
      ContactHeader[] contacts = message.getContacts();

      for(int i = 0; i < contacts.length; ++i) {
         ContactHeader currentContact = contacts[i];
         if (currentContact.getNameAddress() != null) {
            SipURL sipUrl = currentContact.getNameAddress().getUri();
            byte[] ip = IpAddress.toBytes(sipUrl.getHost());
            if (ip != null && Arrays.equals(localIp, ip) && localPort != sipUrl.getPort()) {
               changed = true;
               // Each changed header is cloned and stored back into the array, and that array is
               // then passed to setContacts.
               currentContact = (ContactHeader)currentContact.clone();
               currentContact.getNameAddress().getUri().setPort(localPort);
               contacts[i] = currentContact;
            }
         }
      }

      if (changed) {
         message.invalidateEncoding();
         message.setContacts(contacts);
         message.updateEncoding();
      }

   }

   /**
    * Opens one listen point with index 0 and returns false when the transport reports it as
    * already present. It requires init to have run, because the listener is what marks
    * initialization.
    */
   public static boolean addListenPoint(TransportType transport, InetAddress localIP, int localPort) throws UaException {
      if (listener == null) {
         throw new IllegalStateException("Transport manager no initialized");
      } else {
         boolean added;
         switch(transport) {
         case UDP:
            added = UdpTransport.openListenPoint(localIP, localPort, 0);
            AppLogger.debug("ListenPoint", "addListenPoint UDP " + localIP.getHostAddress() + ":" + localPort + (added ? "" : " already added"));
            return added;
         case TCP:
            added = TcpTransport.openListenPoint(localIP, localPort, 0);
            AppLogger.debug("ListenPoint", "addListenPoint TCP " + localIP.getHostAddress() + ":" + localPort + (added ? "" : " already added"));
            return added;
         case TLS:
            added = TlsTransport.openListenPoint(localIP, localPort, 0);
            AppLogger.debug("ListenPoint", "addListenPoint TLS " + localIP.getHostAddress() + ":" + localPort + (added ? "" : " already added"));
            return added;
         case LOOP:
            added = LoopTransport.listen(localIP, localPort, 0);
            AppLogger.debug("ListenPoint", "addListenPoint LOOP" + localIP.getHostAddress() + ":" + localPort + (added ? "" : " already added"));
            return added;
         default:
            throw new IllegalArgumentException("wrong transport value:" + transport);
         }
      }
   }

   public static boolean isInitialized() {
      return listener != null;
   }

   /**
    * Closes UDP and TCP listen points, calls TlsTransport.reopenListenPoints, and clears the
    * listener so isInitialized turns false and init may run again; the result is always true.
    */
   public static boolean shutdown() {
      UdpTransport.closeAll();
      TcpTransport.closeAllListenPoints();
      TlsTransport.reopenListenPoints();
      listener = null;
      return true;
   }

   // Throws a checked exception from a method that does not declare it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Generics are erased, so this cast is never checked at runtime and the checked exception
      // leaves unchanged; the RuntimeException return type only lets callers write "throw
      // sneakyThrow(...)" so the compiler sees that the path ends.
      throw (T) thrown;
   }
}
