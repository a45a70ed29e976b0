/*
 * Rules the manager tries one at a time, each wrapped in its own single-entry list, after a number
 * first yields an empty result.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class InternationalRuleStore implements Serializable {
    final NumberManipulationData owner;
    List entries;

    InternationalRuleStore(NumberManipulationData numberManipulationData) {
        this.owner = numberManipulationData;
        this.entries = new ArrayList();
    }
}
