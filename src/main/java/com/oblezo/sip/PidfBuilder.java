/*
 * Builds a PIDF presence document with one tuple whose basic status is the given text, using CRLF
 * line ends.
 */
package com.oblezo.sip;

public final class PidfBuilder {
   static String pidfName = "PIDF";

   public static String buildPresenceXml(String resource, String presenceStatus) {
      // Only open or closed, in any case, is accepted, and anything else throws
      // IllegalArgumentException; resource and status are inserted as given.
      if(!presenceStatus.equalsIgnoreCase("open") && !presenceStatus.equalsIgnoreCase("closed")) {
         throw new IllegalArgumentException("Illegal PresenceStatus " + presenceStatus);
      } else {
         StringBuilder buf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"");
         buf.append(resource);
         buf.append("\">\r\n");
         buf.append("<tuple id=\"1\">\r\n");
         buf.append("<status>\r\n");
         buf.append("<basic>");
         buf.append(presenceStatus);
         buf.append("</basic>\r\n");
         buf.append("</status>\r\n");
         buf.append("</tuple>\r\n");
         buf.append("</presence>\r\n");
         return buf.toString();
      }
   }
}
