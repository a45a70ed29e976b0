package com.oblezo.android.pico.xmpp;

import java.util.Comparator;

/**
 * Natural String ordering, used for sorting participant ids.
 */
final class StringComparator implements Comparator
{
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        return ((String) obj1).compareTo((String) obj2);
    }
}
