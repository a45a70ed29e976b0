/*
 * Rule lists for domestic mobile and landline numbers: the manager applies prefixStore to
 * address-book numbers and exceptionStore to dialer numbers.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;

final class PrefixRuleSet implements Serializable {
    final NumberManipulationData owner;
    PrefixRuleStore prefixStore;
    ExceptionRuleStore exceptionStore;

    PrefixRuleSet(NumberManipulationData numberManipulationData) {
        this.owner = numberManipulationData;
        this.prefixStore = new PrefixRuleStore(this.owner);
        this.exceptionStore = new ExceptionRuleStore(this.owner);
    }
}
