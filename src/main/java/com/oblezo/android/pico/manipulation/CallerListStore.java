/*
 * Holds the caller list entries for one NumberManipulationData; the manager returns a number
 * without further rules when it matches any of them.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CallerListStore implements Serializable {
    final NumberManipulationData owner;
    List entries;

    public CallerListStore(NumberManipulationData numberManipulationData) {
        this.owner = numberManipulationData;
        this.entries = new ArrayList();
    }
}
