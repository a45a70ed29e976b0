/*
 * Groups every rule store the manager consults, each built with the same owner. reload applies
 * prefixRules, then domesticRules, to the main number. manipulateNumber applies domesticRules,
 * then picks prefixRuleSet, suffixRuleSet or manualRules by number type. getManipulatedNumber
 * falls back to internationalRules when the result is empty.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;

public final class RuleCollection implements Serializable {
    final NumberManipulationData owner;
    NonDomesticRuleStore prefixRules;
    DomesticRuleStore domesticRules;
    InternationalRuleStore internationalRules;
    PrefixRuleSet prefixRuleSet;
    ManualRuleStore manualRules;
    SuffixRuleSet suffixRuleSet;

    public RuleCollection(NumberManipulationData numberManipulationData) {
        this.owner = numberManipulationData;
        this.prefixRules = new NonDomesticRuleStore(this.owner);
        this.domesticRules = new DomesticRuleStore(this.owner);
        this.internationalRules = new InternationalRuleStore(this.owner);
        this.prefixRuleSet = new PrefixRuleSet(this.owner);
        this.manualRules = new ManualRuleStore(this.owner);
        this.suffixRuleSet = new SuffixRuleSet(this.owner);
    }
}
