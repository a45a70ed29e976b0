package com.oblezo.transport;

import com.oblezo.sip.SipUri;

import java.util.Comparator;

/**
 * Orders SipUri objects by ascending getExpiry(), used as the priority.
 */
final class PriorityComparator implements Comparator {
    final public int compare(Object arg0, Object arg1) {
        SipUri s1 = (SipUri) arg0;
        SipUri s2 = (SipUri) arg1;
        return s1.getExpiry() - s2.getExpiry();
    }
}
