/*
 * Resolves A, AAAA, NAPTR and SRV records for a domain and wraps the answers in the package's own
 * record types. Settings live in static fields shared by every instance. localDNS and timeOut feed
 * the resolver that the constructor installs process-wide on Lookup, so setLocalDNS must run
 * before a DNSHandler is built, while timeOut is applied again on each query. A and AAAA searches
 * use DNS, the platform resolver, or one after the other according to aQueryMode, and fall back
 * only when the first path returns null. NAPTR and SRV searches always go through Lookup and
 * return their results sorted by the quicksort that RecordComparator drives.
 */
package com.oblezo.dns;

import com.oblezo.log.AppLogger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.xbill.DNS.AAAARecord;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.NAPTRRecord;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;

public class DNSHandler {
    private static final String  TAG           = "DNS";
    /**
     * Resolver timeout in seconds; static, so a value set through setTimeout applies to every
     * instance.
     */
    static int                   timeOut       = 30;
    /**
     * Server list for the default resolver; null leaves the ExtendedResolver on its default server
     * list. Only the constructor reads it, so a change takes effect when the next DNSHandler is
     * built, which replaces the global default for all instances.
     */
    static String[]              localDNS      = null;
    /**
     * Chooses the lookup path for searchARecords and searchAAAARecords; plain DNS unless changed.
     */
    static DNSMode               aQueryMode    = DNSMode.DNS;

    /**
     * Lookup.setDefaultResolver is process-wide, so each new handler overrides the resolver set up
     * by the previous one. If building a resolver throws UnknownHostException, the error is logged
     * and the earlier default resolver stays in place.
     */
    public DNSHandler() {
        try {
            // Lookups without a server of their own go to the configured name servers.
            final SimpleResolver rslv = new SimpleResolver();
            ExtendedResolver lookupRslv;
            if (localDNS != null) {
                lookupRslv = new ExtendedResolver(localDNS);
            } else {
                lookupRslv = new ExtendedResolver();
            }
            lookupRslv.addResolver(rslv);
            lookupRslv.setTimeout(timeOut);
            Lookup.setDefaultResolver(lookupRslv);
        } catch (final UnknownHostException e) {
            AppLogger.errorWithThrowable(TAG, "unknown host", e);
        }
    }

    public static DNSMode getAQueryMode() {
        return aQueryMode;
    }

    /**
     * Queries through the given server, or through the shared default resolver when server is
     * null, and returns the addresses as text. Returns null, not an empty array, when there are no
     * answers, which is what lets the DNS_LOCAL mode fall back.
     */
    private DNS_AAAARecord[] searchDNSAAAARecords(final String domain, final String server)
            throws UnknownHostException, TextParseException {
        AppLogger.debug(TAG, "Requesting AAAA records for domain: " + domain
                + ".");
        final Lookup lkup = new Lookup(domain, 28); // 28 -- AAAA
        if (server != null) {
            final SimpleResolver rslv = new SimpleResolver(server);
            rslv.setTimeout(timeOut);
            lkup.setResolver(rslv);
        } else {
            // This changes the shared default resolver itself, so every other lookup without its
            // own resolver gets the same timeout.
            Lookup.getDefaultResolver().setTimeout(timeOut);
        }
        AppLogger.debug(TAG, "lookup resolver timeOut: " + timeOut);
        lkup.run();
        final Record[] records = lkup.getAnswers();

        if ((records == null) || (records.length == 0)) {
            AppLogger.debug(TAG, "No AAAA records found by DNS Querry.");
            return null;
        }
        final DNS_AAAARecord[] res = new DNS_AAAARecord[records.length];

        for (int i = 0; i < records.length; i++) {
            final AAAARecord rec = (AAAARecord) records[i];
            res[i] = new DNS_AAAARecord(rec.getAddress().getHostAddress());
            AppLogger.debug(TAG, "Found:" + rec.toString());
        }
        return res;
    }

    /**
     * Same flow as searchDNSAAAARecords for A records, with the same null result when nothing is
     * found.
     */
    private DNS_ARecord[] searchDNSARecords(final String domain, final String server)
            throws UnknownHostException, TextParseException {
        AppLogger.debug(TAG, "Requesting A records for domain: " + domain + ".");
        final Lookup lkup = new Lookup(domain, 1); // 1 -- A
        // DNS querry:
        if (server != null) { // nameserver is specified - use it:
            final SimpleResolver rslv = new SimpleResolver(server);
            rslv.setTimeout(timeOut);
            lkup.setResolver(rslv);
        } else {
            Lookup.getDefaultResolver().setTimeout(timeOut);
        }
        AppLogger.debug(TAG, "lookup resolver timeOut: " + timeOut);

        lkup.run();
        final Record[] records = lkup.getAnswers();

        if ((records == null) || (records.length == 0)) {
            AppLogger.debug(TAG, "No A records found by DNS Querry.");
            return null;
        }
        final DNS_ARecord[] res = new DNS_ARecord[records.length];

        for (int i = 0; i < records.length; i++) {
            final ARecord rec = (ARecord) records[i];
            res[i] = new DNS_ARecord(rec.getAddress().getHostAddress());
            AppLogger.debug(TAG, "Found:" + rec.toString());
        }
        return res;
    }

    /**
     * Resolves through InetAddress, meaning the platform resolver, and keeps only IPv6 results.
     * Any exception is logged and treated as no result, giving null. If addresses come back but
     * none is IPv6, the result is a zero-length array, not null, so in LOCAL_DNS mode the DNS
     * fallback does not run.
     */
    private DNS_AAAARecord[] searchLocalAAAARecords(final String hostname) {
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(hostname);
        } catch (final Exception e) {
            AppLogger.warningWithThrowable(TAG,
                    "Inet Address resolving did not find a match.", e);
        }
        DNS_AAAARecord[] records = null;
        if ((addresses == null) || (addresses.length == 0)) {
            AppLogger.debug(TAG, "No local AAAA records found.");
        } else {
            // The first pass counts IPv6 entries so the array has the exact size; for example
            // [IPv4, IPv6, IPv6] gives num 2, and the second pass fills positions 0 and 1.
            int num = 0;
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i] instanceof Inet6Address) {
                    num++;
                }
            }
            records = new DNS_AAAARecord[num];
            int pos = 0;
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i] instanceof Inet6Address) {
                    records[pos++] = new DNS_AAAARecord(
                            addresses[i].getHostAddress());
                    AppLogger.debug(TAG,
                            "Found:"
                                    + addresses[i].getHostAddress());
                }
            }
        }

        return records;
    }

    /**
     * Mirror of searchLocalAAAARecords that keeps Inet4Address results; null on failure or no
     * addresses, zero-length when only IPv6 addresses came back.
     */
    private DNS_ARecord[] searchLocalARecords(final String hostname) {
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(hostname);
        } catch (final Exception e) {
            AppLogger.warningWithThrowable(TAG,
                    "Inet Address resolving did not find a match.", e);
        }
        DNS_ARecord[] records = null;
        if ((addresses == null) || (addresses.length == 0)) {
            AppLogger.debug(TAG, "No local A records found.");
        } else {
            int num = 0;
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i] instanceof Inet4Address) {
                    num++;
                }
            }
            records = new DNS_ARecord[num];
            int pos = 0;
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i] instanceof Inet4Address) {
                    records[pos++] = new DNS_ARecord(
                            addresses[i].getHostAddress());
                    AppLogger.debug(TAG,
                            "Found:"
                                    + addresses[i].getHostAddress());
                }
            }
        }

        return records;
    }

    /**
     * Static, so the mode applies to every handler from its next search on.
     */
    public static void setAQueryMode(final DNSMode mode) {
        aQueryMode = mode;
    }

    /**
     * Call before constructing the DNSHandler whose default resolver should use these servers.
     */
    public static void setLocalDNS(final String[] dnss) {
        localDNS = dnss;
    }

    public static void setTimeout(final int sec) {
        timeOut = sec;
    }

    /**
     * In-place quicksort of a[lo0..hi0] in ascending RecordComparator order with the middle
     * element as pivot; it is not stable, so equal records may change places. Each pass moves lo
     * past elements below the pivot and hi past elements above it, swaps the misplaced pair, and
     * repeats until the indices cross; then both sides recurse.
     */
    private static void sort(final Object[] a, final int lo0, final int hi0) {
        if ((a == null) || (a.length < 2)) {
            return;
        }
        int lo = lo0;
        int hi = hi0;
        // The pivot is held by value, not by index, because the swaps below can move that element.
        final Object mid = a[(lo0 + hi0) / 2];
        do {
            while ((lo < hi0) && (RecordComparator.compare(mid, a[lo]) > 0)) {
                lo++;
            }
            while ((hi > lo0) && (RecordComparator.compare(mid, a[hi]) < 0)) {
                hi--;
            }

            if (lo < hi) {
                final Object T = a[lo];
                a[lo] = a[hi];
                a[hi] = T;
            }
            // Stepping both indices after a swap, or when they meet on an element equal to the
            // pivot, makes sure the loop always progresses and ends.
            if (lo <= hi) {
                lo++;
                hi--;
            }
        } while (lo <= hi);

        if (lo0 < hi) {
            sort(a, lo0, hi);
        }
        if (lo < hi0) {
            sort(a, lo, hi0);
        }
    }

    /**
     * Sorts in place and returns the same array, ascending by order and then by preference. A null
     * argument throws NullPointerException at .length, before sort's own null check.
     */
    protected static DNS_NAPTRRecord[] sortNAPTRRecords(
            final DNS_NAPTRRecord[] naptrRecords) {
        final int a = naptrRecords.length;
        sort(naptrRecords, 0, a - 1);
        return naptrRecords;
    }

    /**
     * Sorts in place and returns the same array. Example: (priority 10, weight 5), (5, 1), (10,
     * 20) becomes (5, 1), (10, 20), (10, 5).
     */
    protected static DNS_SRVRecord[] sortSRVRecords(
            final DNS_SRVRecord[] srvRecords) {
        final int a = srvRecords.length;
        sort(srvRecords, 0, a - 1);
        return srvRecords;
    }

    public DNS_AAAARecord[] searchAAAARecords(final String domain)
            throws UnknownHostException, TextParseException {
        return searchAAAARecords(domain, null);
    }

    /**
     * Exceptions from the DNS path, such as an unresolvable localNameserver or an unparsable
     * domain, propagate at once, so in DNS_LOCAL mode the local path is not tried. localNameserver
     * is ignored in LOCAL mode, and any mode not listed returns null.
     */
    public DNS_AAAARecord[] searchAAAARecords(final String domain,
            final String localNameserver) throws UnknownHostException, TextParseException {
        DNS_AAAARecord[] res = null;
        switch (aQueryMode) {
        case DNS:
            res = searchDNSAAAARecords(domain, localNameserver);
            break;
        case LOCAL:
            res = searchLocalAAAARecords(domain);
            break;
        case DNS_LOCAL:
            res = searchDNSAAAARecords(domain, localNameserver);
            if (res == null) {
                res = searchLocalAAAARecords(domain);
            }
            break;
        case LOCAL_DNS:
            res = searchLocalAAAARecords(domain);
            if (res == null) {
                res = searchDNSAAAARecords(domain, localNameserver);
            }
            break;
        default:
            break;
        }
        return res;
    }

    public DNS_ARecord[] searchARecords(final String domain)
            throws UnknownHostException, TextParseException {
        return searchARecords(domain, null);
    }

    /**
     * Same dispatch as searchAAAARecords, for A records.
     */
    public DNS_ARecord[] searchARecords(final String domain,
            final String localNameserver) throws UnknownHostException, TextParseException {
        DNS_ARecord[] res = null;
        AppLogger.debug(TAG, "searchARecords aQueryMode: " + aQueryMode);
        switch (aQueryMode) {
        case DNS:
            res = searchDNSARecords(domain, localNameserver);
            break;
        case LOCAL:
            res = searchLocalARecords(domain);
            break;
        case DNS_LOCAL:
            res = searchDNSARecords(domain, localNameserver);
            if (res == null) {
                res = searchLocalARecords(domain);
            }
            break;
        case LOCAL_DNS:
            res = searchLocalARecords(domain);
            if (res == null) {
                res = searchDNSARecords(domain, localNameserver);
            }
            break;
        default:
            break;
        }
        return res;
    }

    /**
     * Keeps the answers whose service equals service ignoring case and, when flag is non-null,
     * whose flags equal flag ignoring case; a null service keeps none. Returns null when the
     * lookup has no answers, but a zero-length array when answers exist and none pass. Example:
     * with services "SIP+D2U", "sip+d2u" and "SIP+D2T", service "SIP+D2U" and flag null, the first
     * two are kept and then sorted.
     */
    public DNS_NAPTRRecord[] searchNAPTRRecords(final String domain,
            final String service, final String dns, String flag)
            throws UnknownHostException, TextParseException {
        AppLogger.debug(TAG, "Requesting NAPTR records for domain: " + domain
                + " and service: " + service);
        final Lookup lkup = new Lookup(domain, 35); // 35 - NAPTR
        if (dns != null) {
            final SimpleResolver rslv = new SimpleResolver(dns);
            rslv.setTimeout(timeOut);
            lkup.setResolver(rslv);
        } else {
            Lookup.getDefaultResolver().setTimeout(timeOut);
        }
        AppLogger.debug(TAG, "lookup resolver timeOut: " + timeOut);
        final Record[] records = lkup.run();

        if ((records == null) || (records.length == 0)) {
            AppLogger.debug(TAG, "No NAPTR records found.");
            return null;
        }
        // Sized for the case where every answer passes; num counts those that do, and the copy
        // below trims the array to that length.
        final DNS_NAPTRRecord[] naptrRecords = new DNS_NAPTRRecord[records.length];
        int i, num = 0;
        for (i = 0; i < records.length; i++) {
            final NAPTRRecord rec = (NAPTRRecord) records[i];
            if (rec.getService().equalsIgnoreCase(service)) {
                if (flag != null) {
                    if (rec.getFlags().equalsIgnoreCase(flag)) {
                        naptrRecords[num] = new DNS_NAPTRRecord(rec.getOrder(),
                                rec.getPreference(), rec.getFlags(), rec.getService(), rec.getRegexp(), rec.getReplacement()
                                        .toString());
                        num++;
                    }
                } else {
                    naptrRecords[num] = new DNS_NAPTRRecord(rec.getOrder(), rec.getPreference(),
                            rec.getFlags(), rec.getService(), rec.getRegexp(), rec.getReplacement().toString());
                    num++;
                }
            }
        }
        DNS_NAPTRRecord[] res = new DNS_NAPTRRecord[num];
        for (i = 0; i < num; i++) {
            res[i] = naptrRecords[i];
            AppLogger.debug(TAG, "Found:" + res[i].toString());
        }
        res = sortNAPTRRecords(res);
        return res;
    }

    public DNS_SRVRecord[] searchSRVRecords(final String domain)
            throws UnknownHostException, TextParseException {
        return searchSRVRecords(domain, null);
    }

    /**
     * Keeps every SRV answer, copying priority, weight, port and target, and returns them sorted
     * through sortSRVRecords; null when the lookup has no answers.
     */
    public DNS_SRVRecord[] searchSRVRecords(final String domain,
            final String server) throws UnknownHostException, TextParseException {
        AppLogger.debug(TAG, "Requesting SRV records for domain: " + domain
                + ".");
        final Lookup lkup = new Lookup(domain, 33); // 33 -- SRV
        if (server != null) {
            final SimpleResolver rslv = new SimpleResolver(server);
            rslv.setTimeout(timeOut);
            lkup.setResolver(rslv);
        } else {
            Lookup.getDefaultResolver().setTimeout(timeOut);
        }
        AppLogger.debug(TAG, "lookup resolver timeOut: " + timeOut);
        final Record[] records = lkup.run();

        if ((records == null) || (records.length == 0)) {
            AppLogger.debug(TAG, "No SRV records found.");
            return null;
        }
        final DNS_SRVRecord[] srvRecords = new DNS_SRVRecord[records.length];
        final DNS_SRVRecord[] res;
        for (int i = 0; i < records.length; i++) {
            final SRVRecord rec = (SRVRecord) records[i];
            srvRecords[i] = new DNS_SRVRecord(rec.getPriority(), rec.getWeight(), rec.getPort(), rec
                    .getTarget().toString());
            AppLogger.debug(TAG, "Found:" + rec.toString());
        }
        res = sortSRVRecords(srvRecords);
        return res;
    }
}
