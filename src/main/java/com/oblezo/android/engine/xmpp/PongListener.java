package com.oblezo.android.engine.xmpp;

import org.c.a.c.d;
import org.c.a.c.j;
import org.c.a.s;

final class PongListener
  implements s
{
  final XmppAdapter adapter;

  PongListener(XmppAdapter paramXmppAdapter)
  {
    this.adapter = paramXmppAdapter;
  }

  public final void a(j paramj)
  {
    // Only the reply whose id matches the last keep-alive ping counts as a pong.
    if ((paramj instanceof d) && ((d)paramj).e().equals(this.adapter.keepAlivePacketId))
    {
      XmppAdapter.access$1600(this.adapter);
      XmppAdapter.access$1700(this.adapter);
    }
  }
}
