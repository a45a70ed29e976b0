/*
 * Serializable wrapper around a single number string.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;

public final class NumberEntry implements Serializable {
    String number;
}
