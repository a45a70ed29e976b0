/*
 * Static helpers used while building SIP requests and sorting calls: adding extra headers,
 * completing a callee address, generating ids, tags and random numbers, stamping an MD5-based
 * X-Client-Identity header, and listing the calls still being set up. The session and request
 * counters are class-wide and change only inside static synchronized methods. The phone singleton
 * supplies the STUN setting and the session list, and the transport manager supplies the listen
 * points.
 */
package com.oblezo.sip;

import com.oblezo.crypto.Base64EncoderStream;
import com.oblezo.log.AppLogger;
import com.oblezo.net.IpAddress;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.header.ContentTypeHeader;
import com.oblezo.sip.header.FromHeader;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.ToHeader;
import com.oblezo.transaction.ServerInviteTransaction;
import com.oblezo.transport.Endpoint;
import com.oblezo.transport.TransportManager;
import com.oblezo.transport.TransportType;
import com.oblezo.useragent.UaException;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class CallUtils {
   /**
    * Next suffix for nextSessionId; it changes only under the class lock.
    */
   private static int sequence = 0;
   private static final Random random = new Random();
   private static final SecureRandom secureRandom = new SecureRandom();
   /**
    * Pre-incremented, so the first unique id starts with 1.
    */
   private static int requestCounter = 0;
   /**
    * Mixed in last by addClientIdentity, after all request fields.
    */
   private static final byte[] identitySalt = "vF+i5HYKAsui7qZVoouqnRH00BsITnhU6jR4dRMQpMptotYkn6GwCJTE4BtCTgjgetgJ6BiHZ/H".getBytes();

   /**
    * Adds each non-null Header to the message and returns how many were added; a null list gives
    * 0. Example: a list of h1, null and h2 adds two headers and returns 2.
    */
   public static int addHeaders(SipMessage request, List extras) throws UaException {
      int headers = 0;
      if(extras != null) {
         int sz = extras.size();

         for(int i = 0; i < sz; ++i) {
            Header h = (Header)extras.get(i);
            if(h != null) {
               request.addHeader(h, false);
               ++headers;
            }
         }
      }

      return headers;
   }

   /**
    * Char 64 is '@' and 60 is '<'. A bare user such as bob gets "@" plus the account server
    * appended, but only when isKeepAlive is true; otherwise UaException is thrown. Text without
    * '<' is parsed as a SipURL, and text with it is handed whole to NameAddress.
    */
   public static NameAddress getCallAddress(String uri, Account account) throws UaException {
      if(uri.indexOf(64) == -1) {
         if(!account.isKeepAlive()) {
            throw new UaException("getCallAddressNA: Use name@host, because works without proxy, address:" + uri);
         }

         uri = uri + "@" + account.getServer();
      }

      if(uri.indexOf(60) == -1) {
         return new NameAddress(new SipURL(uri));
      } else {
         return new NameAddress(uri);
      }
   }

   /**
    * Base64 text of 30 fresh SecureRandom bytes.
    */
   public static String generateRandomString() {
      return new String(Base64EncoderStream.encode(randomBytes()));
   }

   /**
    * Builds seq_prefixMillis@host, with the millisecond clock cut to its last ten digits. The host
    * comes from the first UDP listen point, else TCP, else TLS, and stays localHost when none
    * exists.
    */
   public static String createUniqueId(String prefix) {
      int seq = nextRequestNumber();
      long cntr = System.currentTimeMillis() % 10000000000L;
      String locIp = "localHost";
      Endpoint[] allInts = TransportManager.getListenPoints(TransportType.UDP);
      if(allInts.length == 0) {
         allInts = TransportManager.getListenPoints(TransportType.TCP);
      }

      if(allInts.length == 0) {
         allInts = TransportManager.getListenPoints(TransportType.TLS);
      }

      if(allInts.length > 0) {
         InetAddress ip = allInts[0].getAddress();
         if(SipPhone.getInstance().isStunRequested()) {
            // the local address is written as plain hex
            byte[] baip = ip.getAddress();
            StringBuilder stringBuilder = new StringBuilder();

            for(byte b : baip) {
               stringBuilder.append(String.format("%02x", new Object[]{Byte.valueOf(b)}));
            }

            locIp = stringBuilder.toString();
         } else {
            locIp = IpAddress.getAddressString(ip);
         }
      }

      return seq + "_" + prefix + cntr + "@" + locIp;
   }

   /**
    * Hashes, in this order, the Call-ID, the From user, the To user, the X-Ncx-Origin-Network-Info
    * value when present, and the salt, then adds the MD5 digest as hex in X-Client-Identity. A
    * missing Call-ID, From or To throws UaException, and empty or null users are skipped.
    */
   public static void addClientIdentity(SipRequest req) throws UaException {
      MessageDigest md5OutStream;
      try {
         md5OutStream = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
         throw new UaException("cannot get md5 digest algorithm");
      }

      String callId = req.getCallId();
      if(callId == null) {
         throw new UaException("Call-ID is not set");
      } else {
         md5OutStream.update(callId.getBytes());
         FromHeader tmpPart = req.getFrom();
         if(tmpPart == null) {
            throw new UaException("From is not set");
         } else {
            String identity = tmpPart.getNameAddress().getUri().getUser();
            if(identity != null && identity.length() > 0) {
               md5OutStream.update(identity.getBytes());
            }

            ToHeader th = req.getTo();
            if(th == null) {
               throw new UaException("To is not set");
            } else {
               identity = th.getNameAddress().getUri().getUser();
               if(identity != null && identity.length() > 0) {
                  md5OutStream.update(identity.getBytes());
               }

               Header network_info = req.getHeader("X-Ncx-Origin-Network-Info");
               if(network_info != null) {
                  md5OutStream.update(network_info.getValueString().getBytes());
               }

               md5OutStream.update(identitySalt);
               byte[] digest = md5OutStream.digest();
               StringBuilder buf = new StringBuilder();

               for(byte b : digest) {
                  // b & 255 maps the signed byte to 0..255, and single digits get a leading zero,
                  // so 0x0a becomes 0a and the 16-byte digest yields 32 characters.
                  String tmp = Integer.toHexString(b & 255);
                  if(tmp.length() == 1) {
                     tmp = "0" + tmp;
                  }

                  buf.append(tmp);
               }

               req.addHeader(new Header("X-Client-Identity", buf.toString()));
            }
         }
      }
   }

   /**
    * getActiveCalls builds a new list, so removing the current session leaves the phone's own list
    * untouched; the result is true when any other session passes that filter.
    */
   public static boolean hasOtherActiveCalls(SipSession currentSession) {
      List all = getActiveCalls();
      all.remove(currentSession);
      return all.size() > 0;
   }

   /**
    * True only when the message has a body and both checked type parts match application and sdp,
    * ignoring case; a missing Content-Type gives false.
    */
   public static boolean hasSdpBody(SipMessage msg) throws UaException {
      boolean res = false;
      if(msg.hasBody()) {
         ContentTypeHeader ct = msg.getContentType();
         if(ct != null && ct.ensureParams().equalsIgnoreCase("application") && ct.getMediaSubType().equalsIgnoreCase("sdp")) {
            res = true;
         }
      }

      return res;
   }

   /**
    * If the side check throws, the call is counted as outgoing. An incoming call counts as
    * answered once the last response of its initial server INVITE transaction is a success; any
    * error there falls back to unanswered.
    */
   public static int getCallType(SipSession call) {
      boolean session_outgoing;
      try {
         session_outgoing = call.dialog.isClientSide();
      } catch (Throwable e) {
         AppLogger.errorWithThrowable("MiniPhUtil", "error during checking is outgoing call", e);
         session_outgoing = true;
      }

      int ret_type;
      if(session_outgoing) {
         ret_type = CallTypes.OUTGOING;
      } else {
         try {
            SipResponse response = ((ServerInviteTransaction)call.dialog.getInitialTransaction()).getLastResponse();
            if(response != null && response.isSuccess()) {
               return CallTypes.INCOMING_ANSWERED;
            }
         } catch (Throwable e) {
            AppLogger.errorWithThrowable("MiniPhUtil", "error during checking call type", e);
         }

         ret_type = CallTypes.INCOMING_UNANSWERED;
      }

      return ret_type;
   }

   public static String createUniqueIdWithoutPrefix() {
      return createUniqueId("");
   }

   /**
    * Returns mv0, mv1 and so on; PresenceServer also uses it as a To tag.
    */
   public static synchronized String nextSessionId() {
      return "mv" + sequence++;
   }

   /**
    * nextInt(9900) yields 0..9899, so results lie in 100..9999.
    */
   public static long nextShortRandom() {
      synchronized(random) {
         return (long)(100 + random.nextInt(9900));
      }
   }

   /**
    * nextInt(16777215) yields 0..16777214, so results lie in 100..16777314; nextRandomTag uses the
    * same range.
    */
   public static long nextRandomNumber() {
      return (long)(100 + random.nextInt(16777215));
   }

   public static long nextRandomTag() {
      return (long)(100 + random.nextInt(16777215));
   }

   private static synchronized int nextRequestNumber() {
      return ++requestCounter;
   }

   private static synchronized byte[] randomBytes() {
      byte[] result = new byte[30];
      secureRandom.nextBytes(result);
      return result;
   }

   // sessions without a dialog state or whose dialog is still early, opening or created
   private static synchronized List getActiveCalls() {
      ArrayList all = new ArrayList();
      List sessions = SipPhone.getInstance().getSessions();

      for(SipSession session : (List<SipSession>)sessions) {
         DialogState st = null;
         if(session.dialog != null) {
            st = session.dialog.getState();
         }

         if(st != null && st != DialogState.EARLY && st != DialogState.OPENING && st != DialogState.CREATED) {
            continue;
         }

         all.add(session);
      }

      return all;
   }
}
