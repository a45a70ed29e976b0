package com.oblezo.android.engine.xmpp;

import org.c.a.c.k;
import org.c.a.d.b;
import org.xmlpull.v1.XmlPullParser;

final class SimpleExtensionProvider
  implements b
{
  final XmppAdapter adapter;

  SimpleExtensionProvider(XmppAdapter paramXmppAdapter)
  {
    this.adapter = paramXmppAdapter;
  }

  /**
   * Creates an empty acknowledgement extension; the parser is not read.
   */
  public final k a(XmlPullParser paramXmlPullParser)
  {
    return new AckExtension();
  }
}
