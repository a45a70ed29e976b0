/*
 * Holds one NAPTR record's order, preference, flags, service, regexp and replacement, built either
 * from resolved fields or from a whitespace-separated string, and works out the next hop for a URI
 * from either the replacement or the regexp.
 */
package com.oblezo.dns;

import com.oblezo.log.RegexReplacer;

import java.util.StringTokenizer;

/**
 * A NAPTR record. Order and preference are kept as ints, so values up to 65535 stay positive.
 */
public class DNS_NAPTRRecord {

    private final int    order;

    private final int    preference;

    private final String flags;

    private final String service;

    private final String regexp;

    private final String replacement;

    public DNS_NAPTRRecord(final int order, final int preference,
                           final String flags, final String service, final String regexp,
                           final String replacement) {
        this.order = order;
        this.preference = preference;
        this.flags = flags;
        this.service = service;
        this.regexp = regexp;
        this.replacement = replacement;
    }

    /**
     * Parses "order preference flags service regexp [replacement]" split on whitespace, so no
     * field may contain spaces. For example, "10 20 s SIP+D2U x" gives order 10, preference 20 and
     * a null replacement. Fewer than five tokens throws NoSuchElementException, and a non-numeric
     * order or preference throws NumberFormatException.
     */
    public DNS_NAPTRRecord(final String s) {
        final StringTokenizer tokenizer = new StringTokenizer(s);
        order = Integer.parseInt(tokenizer.nextToken());
        preference = Integer.parseInt(tokenizer.nextToken());
        flags = tokenizer.nextToken();
        service = tokenizer.nextToken();
        regexp = tokenizer.nextToken();
        if (tokenizer.hasMoreElements()) {
            replacement = tokenizer.nextToken();
        } else {
            replacement = null;
        }
    }

    public String getFlags() {
        return flags;
    }

    /**
     * A replacement whose trimmed text is longer than two characters wins and is returned
     * untrimmed. A null replacement, or one such as ".", falls back to applying regexp to uri
     * through RegexReplacer.
     */
    public String getNextHop(final String uri) {
        if ((replacement != null) && (replacement.trim().length() > 2)) {
            return replacement;
        }
        final RegexReplacer regexReplacer = new RegexReplacer(getRegexp(), uri);
        return regexReplacer.apply();
    }

    public int getOrder() {
        return order;
    }

    public int getPreference() {
        return preference;
    }

    public String getRegexp() {
        return regexp;
    }

    public String getReplacement() {
        return replacement;
    }

    public String getService() {
        return service;
    }

    @Override
    public String toString() {
        return "IN  NAPTR\t" + order + '\t' + preference + '\t' + flags + '\t' + service + '\t' + regexp + '\t' + replacement;
    }
}
