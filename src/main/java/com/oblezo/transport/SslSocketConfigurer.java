/*
 * Callback that receives an SSLSocket so its settings can be adjusted.
 */
package com.oblezo.transport;

import javax.net.ssl.SSLSocket;

public interface SslSocketConfigurer {

    void configure(SSLSocket s);

}
