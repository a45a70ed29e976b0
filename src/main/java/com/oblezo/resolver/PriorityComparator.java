/*
 * Orders the SipUri entries that LocationResolver.resolve sorts, using getExpiry and then
 * getTimeout. Both arguments must be SipUri, or the casts throw ClassCastException.
 */
package com.oblezo.resolver;

import com.oblezo.sip.SipUri;

import java.util.Comparator;

// Entries whose expiry is -1 sort after the others; otherwise ascending expiry, then descending timeout.
final class PriorityComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        int result = 1;
        SipUri firstUri = (SipUri)first;
        SipUri secondUri = (SipUri)second;
        if(firstUri.getExpiry() != -1) {
            if(secondUri.getExpiry() != -1) {
                if(firstUri.getExpiry() > secondUri.getExpiry()) {
                    return result;
                }
                // Example: with equal expiry 10, timeouts 3 and 5 return 1, so the entry with
                // timeout 5 sorts first; equal timeouts return 0.
                if(firstUri.getExpiry() == secondUri.getExpiry() && firstUri.getTimeout() <= secondUri.getTimeout()) {
                    if(firstUri.getTimeout() >= secondUri.getTimeout()) {
                        result = 0;
                    }
                    return result;
                }
            }
            result = -1;
        } else if(secondUri.getExpiry() == -1) {
            result = 0;
        }
        return result;
    }
}
