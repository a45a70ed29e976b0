package com.oblezo.rules;

/**
 * A number range of the call policy: numbers matching the pattern lose their first digits and get
 * the prefix. NumberManipulationRules, as the login result gives them, are such ranges.
 */
public interface NumberRangeRule
{
    String getPattern();

    int getStripLength();

    String getPrefix();
}
