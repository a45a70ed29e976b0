/*
 * Serializable holder pairing a number, label and value with an optional prefix set that starts as
 * null.
 */
package com.oblezo.android.pico.manipulation;

import com.oblezo.android.pico.support.PrefixSet;

import java.io.Serializable;

public final class ContactInfo implements Serializable {
    PrefixSet contact = null;
    String number;
    String label;
    String value;
}
