package com.oblezo.android.engine.xmpp;

import org.c.a.b.d;
import org.c.a.c.j;
import org.c.a.c.l;

public final class PresenceFilter
  implements d
{
  private XmppAdapter adapter;

  public PresenceFilter(XmppAdapter paramXmppAdapter)
  {
    this.adapter = paramXmppAdapter;
  }

  /**
   * Accepts presence packets and rejects all others.
   */
  public final boolean a(j paramj)
  {
    return (paramj instanceof l);
  }
}
