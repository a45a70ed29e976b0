/*
 * Rule list owned by one NumberManipulationData; the manager applies it to each number, and to the
 * main number, before parsing.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class DomesticRuleStore implements Serializable {
    final NumberManipulationData owner;
    List entries;

    DomesticRuleStore(NumberManipulationData numberManipulationData) {
        this.owner = numberManipulationData;
        this.entries = new ArrayList();
    }
}
