/*
 * Wraps an XmppAdapter with a per-instance map, created empty, and a list held in a static field,
 * so every instance shares that one list.
 */
package com.oblezo.android.engine.xmpp.cache;

import com.oblezo.android.engine.xmpp.XmppAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactStore
{

    public ContactStore(XmppAdapter manager)
    {
        cache = new HashMap();
        this.manager = manager;
    }

    private static List entries = new ArrayList();
    private final Map cache;
    private XmppAdapter manager;
}
