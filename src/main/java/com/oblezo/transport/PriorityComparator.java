/*
 * Orders SipUri values ascending by getExpiry through subtraction: expiries 10 and 20 give -10, so
 * the first sorts earlier.
 */
package com.oblezo.transport;

import com.oblezo.sip.SipUri;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    final public int compare(Object first, Object second) {
        SipUri s1 = (SipUri) first;
        SipUri s2 = (SipUri) second;
        return s1.getExpiry() - s2.getExpiry();
    }
}
