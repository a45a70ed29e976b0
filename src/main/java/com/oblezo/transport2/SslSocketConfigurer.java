package com.oblezo.transport2;

import javax.net.ssl.SSLSocket;

/**
 * Hook for adjusting an SSLSocket, for example its protocols or ciphers, before use.
 */
public interface SslSocketConfigurer {

    void configure(SSLSocket s);

}
