/*
 * Worker that takes received datagrams from the UDP queue and descrambles those carrying the
 * scrambler signature. It parses each into a SIP message and passes it to the transport manager's
 * listener. A parse failure is logged, only at debug level for short keep-alive packets. A request
 * that parse returned before a later step failed is answered with a bad-request reply. The loop
 * ends when take returns null, which the queue does to retire surplus threads.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.session.MessageScrambler;
import com.oblezo.sip.session.SipMessageFactory;

import java.io.ByteArrayInputStream;

final class UdpParserThread extends Thread {

  /**
   * Used only to give each parser thread a distinct name suffix.
   */
  static int threadCounter;
  private final UdpQueue queue;

  /** @param queue UdpQueue */
  UdpParserThread(UdpQueue queue) {
    super("UdpParserThread#" + threadCounter++);
    this.queue = queue;
  }

  /**
   * Returns printable message(s) from sip packet data.
   *
   * @param data byte[]
   * @return String
   */
  private static String toPrintable(byte[] data) {
    return new String(data).replace('\n', '.').replace('\r', '~');
  }

  /**
   * Проверяет, что пакет не длиннее 10 байт и состоит только из символов \r \n и \0.
   *
   * @param data byte[]
   * @return boolean
   */
  private static boolean isKeepAlive(byte[] data) {
    // Empty input also counts; four bytes CR LF CR LF are a keep-alive, while eleven such bytes
    // are not.
    if (data.length > 10) {
      return false;
    }
    for (int i = 0; i < data.length; i++) {
      byte aByte = data[i];
      if (aByte != '\r' && aByte != '\n' && aByte != '\0') {
        return false;
      }
    }
    return true;
  }

  public final void run() {
    if (AppLogger.isLoggable(Log.DEBUG)) {
      AppLogger.debug("UdpParserAdd", getName() + " started");
    }
    message_loop:
    do {
      TransportInfo ti = queue.take();
      if (ti == null) {
        break;
      }
      byte[] saved_data = (byte[]) ti.payload;
      boolean encrypted = MessageScrambler.hasSignature(saved_data);
      if (encrypted) {
        saved_data = MessageScrambler.getInstance().descrambleFrame(saved_data);
      }
      ByteArrayInputStream in = new ByteArrayInputStream(saved_data);
      // Clearing payload frees the byte array while the TransportInfo lives on with the parsed
      // message.
      ti.payload = null;

      SipMessage parsed_message = null;
      try {
        parsed_message = SipMessage.parse(in, false);
        parsed_message.readBody(in); // message body

        if (encrypted) {
          MessageScrambler.encryptMessage(parsed_message);
        }
        parsed_message.validate();
        parsed_message.finishParsing();
        if (parsed_message.isRequest()) {
          TransportManager.updateVia((SipRequest) parsed_message, ti);
        }
      } catch (Throwable t) {
        if (isKeepAlive(saved_data)) {
          if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("UdpParser", getName() +
                " Seems keep alive message: ### " + toPrintable(saved_data) + " ###");
          }
        } else {
          AppLogger.errorWithThrowable("UdpParser", getName() +
              " Parsing Error, Message is: ### " + toPrintable(saved_data) + " ###", t);
        }
        try {
          // parsed_message is still null when parse itself threw, so only failures after parse
          // returned lead to a reply.
          if (parsed_message != null && parsed_message.isRequest()) {
            SipMessage bad_req = SipMessageFactory.createBadRequest( (SipRequest) parsed_message);
            UdpTransport.send(bad_req, TransportManager.getResponseTarget((SipRequest) parsed_message, ti), 0);
          }
        } catch (Throwable e) {
          AppLogger.errorWithThrowable("UdpParser", "can't send 400 Bad Response", e);
        }
        continue message_loop;
      }
      // An exception from the listener is logged with the message text and the loop goes on, so
      // one bad message does not end the thread.
      try {
        TransportManager.listener.onMessage(parsed_message, ti);
      } catch (Throwable e) {
        AppLogger.errorWithThrowable("UdpParser", getName() +
            " Exception during processing sip message: ----------\r\n" +
            new String(saved_data) + "\r\n--------------\r\n", e);
      }
    } while (true); // message_loop
    if (AppLogger.isLoggable(Log.DEBUG)) {
      AppLogger.debug("UdpParserAdd", getName() + " stopped");
    }
  }
}
