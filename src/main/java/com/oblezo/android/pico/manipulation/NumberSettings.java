/*
 * Settings owned by one data object: suffix holds the "start,end" offsets the manager cuts from
 * the national number, items holds the main number's range, and ruleSet is a separate
 * RuleCollection with the same owner.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class NumberSettings implements Serializable {
    String suffix;
    String prefix;
    List items;
    final NumberManipulationData owner;
    RuleCollection ruleSet;

    public NumberSettings(NumberManipulationData numberManipulationData) {
        this.owner = numberManipulationData;
        this.items = new ArrayList();
        this.ruleSet = new RuleCollection(this.owner);
    }
}
