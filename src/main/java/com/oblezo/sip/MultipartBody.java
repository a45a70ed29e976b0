/*
 * Serializes parts into a multipart body: each part opens with --boundary, followed by its headers
 * as Name: value lines, an empty line, the content and CRLF, and the body closes with
 * --boundary--. Example: boundary b and one part with header X: 1 and content hi give the lines
 * --b, X: 1, an empty line, hi and --b--, each ending in CRLF.
 */
package com.oblezo.sip;

import com.oblezo.sip.header.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public final class MultipartBody {
   static final byte[] headerSeparator = ": ".getBytes();
   static final byte[] lineBreak = "\r\n".getBytes();
   static final byte[] dashes = "--".getBytes();
   byte[] boundary;
   List parts;

   public MultipartBody(String _boundary, List _parts) {
      this.boundary = _boundary.getBytes();
      this.parts = _parts;
   }

   public final byte[] toBytes() {
      ByteArrayOutputStream s = new ByteArrayOutputStream();

      try {
         for(SipBody part : (List<SipBody>)this.parts) {
            s.write(dashes);
            s.write(this.boundary);
            s.write(lineBreak);

            for(Header header : (List<Header>)part.headers) {
               s.write(header.getName().getBytes());
               s.write(headerSeparator);
               s.write(header.getValueString().getBytes());
               s.write(lineBreak);
            }

            s.write(lineBreak);
            s.write(part.content);
            s.write(lineBreak);
         }

         s.write(dashes);
         s.write(this.boundary);
         s.write(dashes);
         s.write(lineBreak);
         return s.toByteArray();
      } catch (IOException e) {
         return e.toString().getBytes();
      }
   }
}
