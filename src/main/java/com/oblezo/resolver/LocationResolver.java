/*
 * Turns a host, a scheme, an optional port and an optional transport into a de-duplicated, sorted,
 * unmodifiable list of SipUri targets. resolve() picks one path: an IP literal goes to
 * resolveDirect; a hostname with a transport goes to resolveWithSrv; a hostname with only a port
 * is resolved directly; otherwise NAPTR lookups drive processNaptrRecords, or resolveServices when
 * both lookups return nothing. Each path ends in resolveDirect or resolveAddress, and both append
 * to the shared results list. Every lookup builds its own DNSHandler, and lookup errors are
 * logged, not thrown. resolve may overwrite port and transport and then freezes results, so an
 * instance serves a single call.
 */
package com.oblezo.resolver;

import com.oblezo.log.AppLogger;
import com.oblezo.dns.DNSHandler;
import com.oblezo.dns.DNS_AAAARecord;
import com.oblezo.dns.DNS_ARecord;
import com.oblezo.dns.DNS_NAPTRRecord;
import com.oblezo.dns.DNS_SRVRecord;
import com.oblezo.sip.SipUri;
import com.oblezo.sip.SipUriException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xbill.DNS.Address;

public final class LocationResolver {
    /**
     * Shared by all instances; resolveServices runs one SRV lookup for each of its three entries.
     */
    private static final String[] services = new String[] { "", "", "" };
    /**
     * When non-null, it is passed to every A, AAAA and SRV search; the NAPTR search receives it
     * even when it is null.
     */
    private String dnsServer = null;
    /**
     * Read only by processNaptrRecords, as the argument when asking a NAPTR record for its next
     * hop.
     */
    private String proxy = null;
    /**
     * Filled in insertion order through addResult; resolve then sorts it and replaces it with an
     * unmodifiable view.
     */
    private List results;
    private boolean useIpv6;
    private String scheme;
    /**
     * A value of 0 or less counts as no port; resolveDirect may replace it with a default.
     */
    private int port;
    private String host;
    private String transport;

    public LocationResolver(boolean useIpv6, String scheme, String host, int port, String transport) {
        this.useIpv6 = useIpv6;
        this.scheme = scheme != null ? scheme.toLowerCase() : "";
        this.host = host;
        this.port = port;
        // Unlike scheme, transport is neither lowercased nor defaulted here; null means none and
        // selects a different branch in resolve.
        this.transport = transport;
        this.results = new ArrayList();
    }

    /**
     * Duplicates are judged by SipUri.equals. The first entry added wins, so a later copy with a
     * different priority or weight is dropped.
     */
    private void addResult(SipUri uri) {
        if(!this.results.contains(uri)) {
            this.results.add(uri);
        }

    }

    /**
     * Queries AAAA records when useIpv6 is set and otherwise delegates to queryARecords. Each
     * returned address becomes a SipUri carrying the given port, transport, protocol, priority and
     * weight. If the handler cannot be built, nothing is added; if the search fails, records stays
     * null and nothing is added either. Callers without SRV data pass a priority of -1 and a
     * weight of 0 (0 in one branch of resolve).
     */
    private void resolveAddress(String address, int port, String protocol, String transport, int priority, int weight) {
        if(this.useIpv6) {
            DNSHandler handler = null;

            try {
                handler = new DNSHandler();
            } catch (Exception e) {
                AppLogger.errorWithThrowable("LocationResolver", "Failed to perform AAAA query", e);
                return;
            }

            DNS_AAAARecord[] records = null;

            try {
                if(this.dnsServer != null) {
                    records = handler.searchAAAARecords(address, this.dnsServer);
                } else {
                    records = handler.searchAAAARecords(address);
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable("LocationResolver", "problems reaching local DNS server", e);
            }

            if(records != null) {
                for(int index = 0; index < records.length; ++index) {
                    try {
                        // A bad record only skips itself; the remaining addresses are still added.
                        this.addResult(new SipUri(records[index].getAddress(), port, transport, protocol, priority, weight));
                    } catch (Exception e) {
                        AppLogger.error("LocationResolver", "Failed to add resolved uri to list of uris found: " + e.getMessage());
                    }
                }
            }
        } else {
            this.queryARecords(address, port, protocol, transport, priority, weight);
        }

    }

    /**
     * Walks every NAPTR record and branches on its flags. The first flags test only logs a skip.
     * The next test resolves the record's next hop at a default port. Any other non-blank flags
     * are logged as unknown. The last case follows the record's replacement domain through SRV and
     * falls back to this.host when SRV returns nothing. Protocol and transport come from the
     * record's service string.
     */
    private void processNaptrRecords(Object[] records) {
        for(int count = 0; count < records.length; ++count) {
            // The array is typed Object[] because resolve may merge two result arrays; each
            // element must be a DNS_NAPTRRecord or this cast throws ClassCastException.
            DNS_NAPTRRecord record = (DNS_NAPTRRecord)records[count];
            String flags = record.getFlags();
            if(flags.equalsIgnoreCase("")) {
                String server = record.getNextHop(this.proxy);
                if(server != null) {
                    AppLogger.debug("LocationResolver", "NAPTR record with flag \'u\' is not implemented (skipped)");
                }
            } else {
                String protocol = "";
                String transport = "";
                String service = record.getService().toLowerCase();
                if(service.startsWith("sips")) {
                    protocol = "";
                }

                if(service.endsWith("")) {
                    transport = "";
                }

                if(flags.equalsIgnoreCase("")) {
                    int defaultPort = 5060;
                    String defaultTransport = "";
                    if(protocol.equalsIgnoreCase("sips")) {
                        defaultTransport = "";
                    }

                    // The port becomes 5061 only for protocol sips with transport tls or tcp;
                    // otherwise it stays 5060.
                    if(protocol.equalsIgnoreCase("sips") && (defaultTransport.equalsIgnoreCase("tls") || defaultTransport.equalsIgnoreCase("tcp"))) {
                        defaultPort = 5061;
                    }

                    this.resolveAddress(record.getNextHop(this.proxy), defaultPort, protocol, defaultTransport, -1, 0);
                } else if(!flags.equalsIgnoreCase("") && flags.trim().length() != 0) {
                    AppLogger.error("LocationResolver", "*** Unknown flag received in NAPTR record: " + flags);
                } else {
                    // Every SRV target from the replacement domain is resolved with that SRV
                    // record's own port, priority and weight.
                    DNS_SRVRecord[] srvRecords = this.querySrv(record.getReplacement());
                    if(srvRecords != null && srvRecords.length != 0) {
                        for(int srvIndex = 0; srvIndex < srvRecords.length; ++srvIndex) {
                            this.resolveAddress(srvRecords[srvIndex].getTarget(), srvRecords[srvIndex].getPort(), protocol, transport, srvRecords[srvIndex].getPriority(), srvRecords[srvIndex].getWeight());
                        }
                    } else {
                        int defaultPort = 5060;
                        String defaultTransport = "";
                        if(protocol.equalsIgnoreCase("sips")) {
                            defaultTransport = "";
                        }

                        if(protocol.equalsIgnoreCase("sips") && (defaultTransport.equalsIgnoreCase("tls") || defaultTransport.equalsIgnoreCase("tcp"))) {
                            defaultPort = 5061;
                        }

                        // This fallback resolves the instance host, not the NAPTR replacement
                        // domain.
                        this.resolveAddress(host, defaultPort, protocol, defaultTransport, -1, 0);
                    }
                }
            }
        }

    }

    /**
     * Returns null when the handler cannot be built or the search throws; the last search argument
     * is always null.
     */
    private DNS_NAPTRRecord[] queryNaptr(String domain, String service) {
        DNSHandler handler = null;
        DNS_NAPTRRecord[] records = null;

        try {
            handler = new DNSHandler();
        } catch (Exception e) {
            AppLogger.errorWithThrowable("LocationResolver", "Failed to perform NAPTR query", e);
        }

        if(handler != null) {
            try {
                records = handler.searchNAPTRRecords(domain, service, this.dnsServer, null);
            } catch (Exception e) {
                AppLogger.errorWithThrowable("LocationResolver", "problems reaching local DNS server", e);
            }
        }

        return records;
    }

    /**
     * Mirrors the AAAA branch of resolveAddress for A records: a handler failure returns early,
     * and a search failure leaves resultsArray null so nothing is added.
     */
    private void queryARecords(String address, int port, String protocol, String transport, int priority, int weight) {
        AppLogger.error("LocationResolver", "doAquery");
        DNSHandler aRecordResolver = null;

        try {
            aRecordResolver = new DNSHandler();
        } catch (Exception e) {
            AppLogger.errorWithThrowable("LocationResolver", "Failed to perform A query", e);
            return;
        }

        DNS_ARecord[] resultsArray = null;

        try {
            if(this.dnsServer != null) {
                resultsArray = aRecordResolver.searchARecords(address, this.dnsServer);
            } else {
                resultsArray = aRecordResolver.searchARecords(address);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("LocationResolver", "problems reaching local DNS server", e);
        }

        if(resultsArray != null) {
            for(int index = 0; index < resultsArray.length; ++index) {
                try {
                    this.addResult(new SipUri(resultsArray[index].getAddress(), port, transport, protocol, priority, weight));
                } catch (Exception e) {
                    AppLogger.error("LocationResolver", "Failed to add resolved uri to list of uris found: " + e.getMessage());
                }
            }
        }

    }

    private boolean hasTransport() {
        return this.transport != null;
    }

    /**
     * Only a positive port counts; 0 and negative values mean that no port was given.
     */
    private boolean hasPort() {
        return this.port > 0;
    }

    private boolean isIpAddress(String host) {
        // The literal check uses only the family chosen by useIpv6, so with useIpv6 set an IPv4
        // literal is treated as a hostname and sent to DNS.
        return Address.toByteArray(host, this.useIpv6?Address.IPv6:Address.IPv4) != null;
    }

    /**
     * With an explicit port, SRV is skipped and the host is resolved directly. Otherwise SRV is
     * queried at "_scheme._transport.host"; for example, scheme "sip", transport "tcp" and host
     * "example.org" give "_sip._tcp.example.org".
     */
    private void resolveWithSrv() {
        if(this.hasPort()) {
            this.resolveAddress(this.host, this.port, this.scheme, this.transport, -1, 0);
        } else {
            String srvQueryAddress = "_" + this.scheme + "._" + this.transport + "." + this.host;
            DNS_SRVRecord[] srvRecords = this.querySrv(srvQueryAddress);
            if(srvRecords != null && srvRecords.length != 0) {
                for(int addressCount = 0; addressCount < srvRecords.length; ++addressCount) {
                    this.resolveAddress(srvRecords[addressCount].getTarget(), srvRecords[addressCount].getPort(), this.scheme, this.transport, srvRecords[addressCount].getPriority(), srvRecords[addressCount].getWeight());
                }
            } else {
                // transport is non-null here because resolve calls this method only when
                // hasTransport is true. Example: sips with tls gives 5061, sip with udp gives
                // 5060.
                int defaultPort = this.scheme.equals("sips") && (this.transport.equals("tls") || this.transport.equals("tcp"))?5061:5060;
                this.resolveAddress(this.host, defaultPort, this.scheme, this.transport, -1, 0);
            }
        }

    }

    /**
     * Returns null when the handler cannot be built or the search throws; every caller treats null
     * and an empty array the same way.
     */
    private DNS_SRVRecord[] querySrv(String query) {
        DNSHandler srvQueryHandler = null;
        DNS_SRVRecord[] srvRecords = null;

        try {
            srvQueryHandler = new DNSHandler();
        } catch (Exception e) {
            AppLogger.errorWithThrowable("LocationResolver", "Failed to perform SRV query", e);
            return srvRecords;
        }

        try {
            if(this.dnsServer != null) {
                srvRecords = srvQueryHandler.searchSRVRecords(query, this.dnsServer);
            } else {
                srvRecords = srvQueryHandler.searchSRVRecords(query);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("LocationResolver", "problems reaching local DNS server", e);
        }

        return srvRecords;
    }
    /**
     * When no port is set, it picks a default and writes it into this.port: the first test gives
     * 5060, the sips with tls or tcp test gives 5061, and the last check gives 5061 or throws
     * SipUriException for an unsupported pairing. It adds exactly one entry without a DNS lookup.
     * transport must be non-null, which resolve ensures before calling it.
     */
    private void resolveDirect() throws SipUriException {
        if(!this.hasPort()) {
            if(this.scheme.equals("") && (this.transport.equals("tcp") || this.transport.equals("udp") || this.transport.equals(""))) {
                this.port = 5060;
            } else if(this.scheme.equals("sips") && (this.transport.equals("tls") || this.transport.equals("tcp"))) {
                this.port = 5061;
            } else {
                if(!this.scheme.equals("") || !this.transport.equals("tls")) {
                    throw new SipUriException("protocol=" + this.scheme + " with transport= " + this.transport + " is not supported");
                }

                this.port = 5061;
            }
        }

        // Uses the four-argument SipUri constructor, so no priority or weight is supplied, unlike
        // the DNS-derived entries.
        this.addResult(new SipUri(this.host, this.port, this.transport, this.scheme));
    }

    /**
     * Used when neither NAPTR lookup found records. For each services entry it derives a protocol
     * and transport, queries SRV at "_protocol._transport.host" and resolves every target. If SRV
     * returns nothing, it resolves the host at a default port instead. Because that fallback runs
     * once per entry, the same host may be looked up several times; addResult keeps only the first
     * equal entry.
     */
    private void resolveServices() {
        for(int serviceCount = 0; serviceCount < services.length; ++serviceCount) {
            String protocol = "";
            String transport = "";
            String service = services[serviceCount].toLowerCase();
            if(service.startsWith("sips")) {
                protocol = "";
            }

            if(service.endsWith("")) {
                transport = "";
            }

            String domainName = "_" + protocol + "._" + transport + "." + this.host;
            DNS_SRVRecord[] srvRecords = this.querySrv(domainName);
            if(srvRecords != null && srvRecords.length != 0) {
                for(int srvIndex = 0; srvIndex < srvRecords.length; ++srvIndex) {
                    this.resolveAddress(srvRecords[srvIndex].getTarget(), srvRecords[srvIndex].getPort(), protocol, transport, srvRecords[srvIndex].getPriority(), srvRecords[srvIndex].getWeight());
                }
            } else {
                int defaultPort = 5060;
                String defaultTransport = "";
                if(protocol.equals("sips")) {
                    defaultTransport = "";
                }

                if(protocol.equals("sips") && (defaultTransport.equals("tls") || defaultTransport.equals("tcp"))) {
                    defaultPort = 5061;
                }

                this.resolveAddress(this.host, defaultPort, protocol, defaultTransport, -1, 0);
            }
        }

    }

    public final List resolve() throws SipUriException {
        if(this.hasTransport()) {
            AppLogger.debug("LocationResolver", "resolve hasTransport: " + this.hasTransport());
            AppLogger.debug("LocationResolver", "resolve isIP: " + this.isIpAddress(this.host));
            // An IP literal with a transport needs no DNS, so the entry is built directly.
            if(this.isIpAddress(this.host)) {
                this.resolveDirect();
            } else {
                this.resolveWithSrv();
            }
        } else if(this.isIpAddress(this.host)) {
            AppLogger.debug("LocationResolver", "resolve isIP: " + this.isIpAddress(this.host));
            String scheme = "";
            if(this.scheme.equals("")) {
                scheme = "";
            } else {
                if(!this.scheme.equals("sips")) {
                    throw new SipUriException("protocol: " + this.scheme + " is not supported");
                }

                scheme = "";
            }

            // The transport field is overwritten before resolveDirect, which needs it non-null;
            // any scheme other than the two accepted ones throws before this point.
            this.transport = scheme;
            this.resolveDirect();
        } else if(this.hasPort()) {
            AppLogger.debug("LocationResolver", "resolve hasPort: " + this.hasPort());
            AppLogger.debug("LocationResolver", "resolve protocol: " + this.scheme);
            String scheme_ = "";
            if(this.scheme.equals("")) {
                scheme_ = "";
            } else {
                if(!this.scheme.equals("sips")) {
                    throw new SipUriException("protocol: " + this.scheme + " is not supported");
                }

                scheme_ = "";
            }

            this.transport = scheme_;
            // Here priority is 0, while other non-SRV paths pass -1, so these entries sort
            // differently under PriorityComparator.
            this.resolveAddress(this.host, this.port, this.scheme, this.transport, 0, 0);
        } else {
            String firstService = this.scheme + "";
            String secondService = this.scheme + "";
            firstService = firstService.toUpperCase();
            secondService = secondService.toUpperCase();
            // Two NAPTR lookups are made for the host, each with an uppercased service string
            // built from the scheme.
            DNS_NAPTRRecord[] firstRecords = this.queryNaptr(this.host, firstService);
            Object[] naptrRecords = this.queryNaptr(this.host, secondService);
            // The fallback runs only when both lookups are null or empty; otherwise the records
            // are merged and processed.
            if((firstRecords == null || firstRecords.length == 0) && (naptrRecords == null || naptrRecords.length == 0)) {
                this.resolveServices();
            } else {
                if(firstRecords == null && naptrRecords == null) {
                    naptrRecords = null;
                } else if(firstRecords != null) {
                    if(naptrRecords == null) {
                        naptrRecords = firstRecords;
                    } else {
                        // The second lookup's records go first. Example: 2 records from the first
                        // lookup and 1 from the second give a merged array of 3, with the second
                        // lookup's record at index 0.
                        Object[] merged = new Object[firstRecords.length + naptrRecords.length];
                        System.arraycopy(naptrRecords, 0, merged, 0, naptrRecords.length);
                        System.arraycopy(firstRecords, 0, merged, naptrRecords.length, firstRecords.length);
                        naptrRecords = merged;
                    }
                }

                this.processNaptrRecords(naptrRecords);
            }
        }

        // The list is sorted before it is wrapped, and the unmodifiable view is stored back, so
        // any later add to results fails.
        Collections.sort(this.results, new PriorityComparator());
        this.results = Collections.unmodifiableList(this.results);
        return this.results;
    }

    /**
     * Takes effect only if called before resolve, because every query reads the field when it
     * runs.
     */
    public final void setDnsServer(String server) {
        this.dnsServer = server;
    }

    /**
     * Only processNaptrRecords reads this value, so it has no effect on the other resolve paths.
     */
    public final void setProxy(String proxyAddress) {
        this.proxy = proxyAddress;
    }
}
