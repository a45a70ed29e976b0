/*
 * Resolves a SIP target (scheme, host, optional port and transport) into a list of addresses. It
 * builds one LocationResolver per call, passes it the preferred DNS server when one is set, sets
 * the host as its proxy, and returns that resolver's sorted list. Any failure, including an empty
 * result, reaches the caller as UnknownHostException. preferredDns is static, so every call reads
 * the same value.
 */
package com.oblezo.resolver;

import com.oblezo.log.AppLogger;
import com.oblezo.dns.DNSHandler;

import java.net.UnknownHostException;
import java.util.List;

/**
 * DNS Resolver
 */
public final class DnsResolver implements Resolver {
    /**
     * When non-null, each resolve call passes it to LocationResolver.setDnsServer; when null, that
     * resolver falls back to its default lookups.
     */
    private static String preferredDns;

    static {
        preferredDns = null;
    }

    /**
     * Static and never called by resolve, so callers must invoke it themselves if they want
     * DNSHandler's timeout set to 10.
     */
    public static void setDnsTimeout() {
        DNSHandler.setTimeout(10);
    }

    @Override
    public final List resolve(boolean useIpv6, String scheme, String resolverAdress, int port, String transport) throws UnknownHostException {
        List resolverResult = null;
        if(scheme == null) {
            scheme = "";
        } else {
            scheme = scheme.toLowerCase();
        }

        if(transport != null) {
            transport = transport.toLowerCase();
        }

        // Example: scheme "SIPS", host "example.org", port 5061, transport "TLS" gives
        // "sips:example.org:5061;transport=tls"; a port of 0 drops the ":port" part. The string is
        // used only for logging and the empty-result exception.
        String request = scheme + ':' + resolverAdress + (port > 0?":" + port:"") + (transport != null?";transport=" + transport:"");
        AppLogger.debug("DnsResolver", (useIpv6?"":"") + " DNS request to resolve: " + request);

        try {
            long startTime = System.currentTimeMillis();
            LocationResolver locationResolver = new LocationResolver(useIpv6, scheme, resolverAdress, port, transport);
            if(preferredDns != null) {
                AppLogger.debug("DnsResolver", "adding preferedDnsAddress: " + preferredDns);
                locationResolver.setDnsServer(preferredDns);
            }

            locationResolver.setProxy(resolverAdress);
            resolverResult = locationResolver.resolve();
            if(resolverResult.isEmpty()) {
                AppLogger.debug("DnsResolver", "DNS resolver did not find any entries, returns unknown host");
                // This is thrown inside the try, so the catch below wraps it again before it
                // leaves the method.
                throw new UnknownHostException(request);
            }

            long elapsed = System.currentTimeMillis() - startTime;
            AppLogger.debug("DnsResolver", "DNS resolver time=" + elapsed);
        } catch (Exception e) {
            // Every exception is caught here, so callers only ever see UnknownHostException, with
            // the address and port in its message.
            throw new UnknownHostException(resolverAdress + ":" + port + " ==> " + resolverAdress + ":" + port + " " + e.toString());
        }

        AppLogger.debug("DnsResolver", "resolving result: " + resolverResult);
        return resolverResult;
    }
}
