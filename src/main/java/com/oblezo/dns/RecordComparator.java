/*
 * Orders NAPTR records by order and then preference, and SRV records by priority and then
 * descending weight, returning 1, 0 or -1 for DNSHandler's quicksort.
 */
package com.oblezo.dns;

final class RecordComparator {
    /**
     * The type of a alone picks the branch and b is cast to match, so mixed pairs or other types
     * throw ClassCastException, and a null a throws NullPointerException.
     */
    public static final int compare(final Object a, final Object b) {
        if (a instanceof DNS_NAPTRRecord) {
            final DNS_NAPTRRecord am = (DNS_NAPTRRecord) a;
            final DNS_NAPTRRecord bm = (DNS_NAPTRRecord) b;

            if (am.getOrder() > bm.getOrder()) {
                return 1;
            }
            if ((am.getOrder() == bm.getOrder())
                && (am.getPreference() > bm.getPreference())) {
                return 1;
            }

            if ((am.getOrder() == bm.getOrder())
                && (am.getPreference() == bm.getPreference())) {
                return 0;
            }
            return -1;
        }

        final DNS_SRVRecord am = (DNS_SRVRecord) a;
        final DNS_SRVRecord bm = (DNS_SRVRecord) b;

        if (am.getPriority() > bm.getPriority()) {
            return 1;
        }

        // Within the same priority a higher weight sorts first.
        if ((am.getPriority() == bm.getPriority())
            && (am.getWeight() < bm.getWeight())) {
            return 1;
        }

        if ((am.getPriority() == bm.getPriority())
            && (am.getWeight() == bm.getWeight())) {
            return 0;
        }

        return -1;
    }
}
