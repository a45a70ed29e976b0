/*
 * Packet extension in the urn:xmpp:receipts namespace. The request flag, fixed at construction,
 * chooses between a "request" element without an id and a "received" element that carries the id
 * from setReceiptId.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

public final class ReceiptExtension
  implements PacketExtension
{
  private String receiptId;
  private final boolean request;

  public ReceiptExtension(boolean request)
  {
    this.request = request;
  }

  public final String getElementName()
  {
    if (this.request)
      return "request";
    return "received";
  }

  public final void setReceiptId(String receiptId)
  {
    this.receiptId = receiptId;
  }

  public final String getNamespace()
  {
    return "urn:xmpp:receipts";
  }

  public final String toXML()
  {
    if (this.request)
      return "<" + getElementName() + " xmlns=\"urn:xmpp:receipts\" />";
    // If setReceiptId was never called, string concatenation writes id="null".
    return "<" + getElementName() + " xmlns=\"urn:xmpp:receipts\" id=\"" + receiptId + "\" />";
  }

  public final String getReceiptId()
  {
    return this.receiptId;
  }
}
