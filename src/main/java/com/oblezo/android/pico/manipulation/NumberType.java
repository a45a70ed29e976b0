/*
 * Five kinds of number: international, plus mobile and landline for both domestic and non-domestic
 * numbers.
 */
package com.oblezo.android.pico.manipulation;

/**
 * Kind of a dialled number, which picks the rule set that rewrites it.
 */
enum NumberType {
    INTERNATIONAL,
    DOMESTIC_MOBILE,
    DOMESTIC_LANDLINE,
    NON_DOMESTIC_MOBILE,
    NON_DOMESTIC_LANDLINE
}
