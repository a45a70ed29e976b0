/*
 * Serializable contact record; the manager reads international rule entries back as this type.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;

public final class ContactEntry implements Serializable {
    String label;
    String displayName;
    String name;
    String lookupKey;
    int type;
}
