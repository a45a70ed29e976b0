/*
 * Keeps the listen points of one transport: changes go to a list under the registry lock, while
 * readers use an array snapshot that is rebuilt lazily after each change, so lookups iterate
 * without locking. Entries are identified by address and port; the endpoint type is not compared.
 */
package com.oblezo.transport;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListenPointRegistry {

    List entries = new ArrayList();
    /**
     * Null means stale; add and remove clear it under the lock, and getAll rebuilds it on the next
     * read.
     */
    volatile Endpoint[] snapshot = null;

    /**
     * Linear scan of the current snapshot; a null address is rejected before the scan starts.
     */
    public final Endpoint find(InetAddress inetAddress, int port) {
        if (inetAddress == null) throw new IllegalArgumentException("host is null");
        for (Endpoint lp : getAll()) {
            if (inetAddress.equals(lp.address) && port == lp.port) {
                return lp;
            }
        }
        return null;
    }

    public synchronized final boolean add(Endpoint lp) {
        // Runs under this lock and the nested getAll re-enters it, so no other add can slip a
        // duplicate in between the check and the insert.
        if (find(lp.getAddress(), lp.getPort()) != null) {
            return false;
        }
        snapshot = null;
        entries.add(lp);
        return true;
    }

    /**
     * Double-checked: the volatile read avoids locking when a snapshot exists, and the second read
     * inside the lock stops two threads from both rebuilding. The returned array is shared by all
     * callers.
     */
    public final Endpoint[] getAll() {
        Endpoint[] s = snapshot;
        if (s == null) {
            synchronized (this) {
                s = snapshot;
                if (s == null) {
                    s = new Endpoint[entries.size()];
                    entries.toArray(s);
                    snapshot = s;
                }
            }
        }
        return s;
    }

    public synchronized final Endpoint remove(InetAddress inetAddress, int port) {
        if (inetAddress == null) throw new IllegalArgumentException("host is null");
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            Endpoint lp = (Endpoint) i.next();
            if (inetAddress.equals(lp.address) && port == lp.port) {
                // Cleared before the list changes; a reader still holding the old array keeps
                // seeing the removed endpoint.
                snapshot = null;
                i.remove();
                return lp;
            }
        }
        return null;
    }
}
