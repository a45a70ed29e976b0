/*
 * Plain mutable record whose package-private fields the rewriting code reads and writes directly.
 */
package com.oblezo.android.pico.manipulation;

/**
 * One number on its way through the manipulation rules: the number as dialled, its parsed parts,
 * and the result of the last rule applied ($last).
 */
public final class PhoneNumberInfo {
    String fullOrigNumber;
    String normalizedNumber;
    String origNumber;
    int countryCode;
    String twoLetterCountryCode;
    String nationalNumber;
    String internationalNumber;
    String cnlNumber;
    String shortNumber;
    String cspNumber;
    /**
     * Holds the output of the most recent rule; it is null until a rule sets it.
     */
    String lastNumber;
}
