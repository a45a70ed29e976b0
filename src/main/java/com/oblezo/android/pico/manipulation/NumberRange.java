/*
 * Serializable prefix with a list of numbers; reload stores the main number's range in the
 * settings items.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class NumberRange implements Serializable {
    String prefix;
    List numbers = new ArrayList();

    public NumberRange() {
    }
}
