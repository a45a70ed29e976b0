package com.oblezo.android.engine.xmpp;

import org.c.a.c.k;
import org.c.a.d.b;
import org.xmlpull.v1.XmlPullParser;

final class XmlExtensionProvider
  implements b
{
  final XmppAdapter adapter;

  XmlExtensionProvider(XmppAdapter paramXmppAdapter)
  {
    this.adapter = paramXmppAdapter;
  }

  /**
   * Every parse produces a location extension from the current parser position.
   */
  public final k a(XmlPullParser paramXmlPullParser)
  {
    return new LocationExtension(paramXmlPullParser);
  }
}
