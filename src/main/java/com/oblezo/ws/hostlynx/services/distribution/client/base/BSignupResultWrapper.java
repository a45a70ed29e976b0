/*
 * Carries the outcome of a signup: two token strings, a success flag, a failure reason, and a set
 * of named attributes. The attribute set, da, is created lazily by addDa or setAttribute.
 * getAttribute and removeAttribute search it by type name and accept entries that are either
 * BClientAttribute objects or raw HashMaps with "type" and "value" keys. setAttribute always
 * stores a BClientAttribute.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BSignupResultWrapper implements Serializable {

    private String at;
    private String st;

    private boolean or;

    /**
     * Raw Set, null until the first addDa, setAttribute or setDa call. It may mix BClientAttribute
     * entries with HashMap entries.
     */
    private Set da;

    private OperationFailureReasons fr;

    /**
     * Creates the HashSet on first use. Adding an element equal to one already present leaves the
     * set unchanged.
     */
    public void addDa(final BClientAttribute attr) {
        if (this.da == null) {
            this.da = new HashSet();
        }
        this.da.add(attr);
        
    }

    public String getAt() {
        return this.at;
    }

    /**
     * Returns the value of the first entry whose type equals name, in set iteration order. It
     * returns null when name is null, da is null or empty, or nothing matches.
     */
    public String getAttribute(final String name) {

        String retValue = null;
        if ((this.da != null) && (name != null) && !this.da.isEmpty()) {
            // Only the HashSet branch handles HashMap entries. Any other Set implementation is
            // iterated on the assumption that every element is a BClientAttribute.
            if (this.da instanceof HashSet) {
                final HashSet set = (HashSet) this.da;
                for (final Object obj : set) {
                    // attributes may arrive either as raw maps or as BClientAttribute instances
                    if (obj instanceof HashMap) {
                        final HashMap map = (HashMap) obj;

                        // A HashMap entry is matched on its "type" key and answered with its
                        // "value" key cast to String.
                        if (map.get("type").equals(name)) {
                            return (String) map.get("value");
                        }

                    } else if (obj instanceof BClientAttribute) {
                        final BClientAttribute ca = (BClientAttribute) obj;

                        if (ca.getType().equals(name)) {
                            return ca.getValue();
                        }

                    }

                }

            } else {
                final Iterator iterator = this.da.iterator();
                while (iterator.hasNext()) {
                    final BClientAttribute obj = (BClientAttribute) iterator.next();
                    if (obj.getType().equals(name)) {
                        return obj.getValue();
                    }
                }
            }
        }

        return retValue;
    }

    public Set getDa() {
        // Returns a read-only view over the same set, so later changes to da show through the
        // view, but callers cannot modify the set through it.
        return Collections.unmodifiableSet(this.da);
    }

    public OperationFailureReasons getFr() {
        return this.fr;
    }

    public String getSt() {
        return this.st;
    }

    public boolean isOr() {
        return this.or;
    }

    /**
     * Removes at most one entry whose type equals name, using the same HashMap-or-BClientAttribute
     * matching as getAttribute.
     */
    public void removeAttribute(final String name) {
        if ((this.da != null) && (name != null) && !this.da.isEmpty()) {
            if (this.da instanceof HashSet) {

                final HashSet set = (HashSet) this.da;
                for (final Object obj : set) {
                    if (obj instanceof HashMap) {
                        final HashMap map = (HashMap) obj;

                        if (map.get("type").equals(name)) {
                            set.remove(map);
                            // Leaving the loop right after removing means the for-each iterator is
                            // never advanced past a structural change, which would otherwise raise
                            // ConcurrentModificationException.
                            break;
                        }

                    } else if (obj instanceof BClientAttribute) {
                        final BClientAttribute ca = (BClientAttribute) obj;
                        if (ca.getType().equals(name)) {
                            set.remove(ca);
                            break;
                        }

                    }

                }

            } else {
                final Iterator iterator = this.da.iterator();
                while (iterator.hasNext()) {
                    final BClientAttribute obj = (BClientAttribute) iterator.next();
                    if (obj.getType().equals(name)) {
                        this.da.remove(obj);
                        break;
                    }
                }
            }
        }
    }

    public void setAt(final String at) {
        this.at = at;
    }

    /**
     * Does nothing if either argument is null. Otherwise it ensures da exists and stores a new
     * BClientAttribute.
     */
    public void setAttribute(final String name, final String value) {
        if ((name != null) && (value != null)) {
            if (this.da == null) {
                this.da = new HashSet();
            }

            final BClientAttribute attr = new BClientAttribute(name, value);
            // HashSet.add keeps an existing equal element and ignores the new one. Removing first
            // makes the freshly built attribute, with the new value, the one that stays.
            if (this.da.contains(attr)) {
                this.da.remove(attr);
            }

            this.da.add(attr);
        }
    }

    public void setDa(final Set da) {
        this.da = da;
    }

    public void setFr(final OperationFailureReasons fr) {
        this.fr = fr;
    }

    public void setOr(final boolean or) {
        this.or = or;
    }

    public void setSt(final String st) {
        this.st = st;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SignupResultWrapper");
        sb.append("{authorizationToken='").append(this.at).append('\'');
        sb.append(", serverToken='").append(this.st).append('\'');
        sb.append(", operationResult=").append(this.or);
        sb.append(", failureReason=").append(this.fr);
        // Prints da through the set's own toString, so entry order follows HashSet iteration
        // order.
        sb.append(", dynamicAttributes=").append(this.da);
        sb.append('}');
        return sb.toString();
    }

}
