/*
 * Orders objects as Strings in their natural order, so every compared element must be a String.
 */
package com.oblezo.android.pico.xmpp;

import java.util.Comparator;

final class StringComparator implements Comparator
{
    @Override
    public final int compare(Object first, Object second)
    {
        return ((String) first).compareTo((String) second);
    }
}
