package com.oblezo.android.engine.xmpp;

import java.util.ArrayList;

import javax.net.ssl.SSLSocket;

final class SslSocketConfigurator
{
  /**
   * Called for each TLS socket before use.
   */
  public final void a(SSLSocket socket)
  {
    String[] supportedProtocols = socket.getSupportedProtocols();
    ArrayList protocolList = new ArrayList();
    // enable every TLS version the platform supports, but no SSL protocol
    for (int j = 0; j < supportedProtocols.length; j++)
    {
      String protocol = supportedProtocols[j];
      if (!protocol.startsWith("SSL"))
        protocolList.add(protocol);
    }
    // When only SSL protocols are supported, the socket's protocol defaults are left unchanged.
    if (!protocolList.isEmpty())
    {
      String[] protocols = new String[protocolList.size()];
      protocolList.toArray(protocols);
      socket.setEnabledProtocols(protocols);
    }
    String[] enabledCipherSuites = socket.getEnabledCipherSuites();
    ArrayList suiteList = new ArrayList();
    // keep only cipher suites without Diffie-Hellman key exchange, apart from ECDHE suites
    for (int i = 0; i < enabledCipherSuites.length; i++)
    {
      String str = enabledCipherSuites[i];
      // Any suite whose name contains "DH" is removed, except ECDHE suites, which are kept.
      if (str.indexOf("DH") == -1 || str.indexOf("ECDHE") != -1)
        suiteList.add(str);
    }
    // If every suite is filtered out, an empty list is set and handshakes will fail.
    String[] suites = new String[suiteList.size()];
    suiteList.toArray(suites);
    socket.setEnabledCipherSuites(suites);
  }
}
