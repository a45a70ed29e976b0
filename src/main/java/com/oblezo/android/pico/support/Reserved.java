/*
 * Declares an empty final class with no fields or methods.
 */
package com.oblezo.android.pico.support;

public final class Reserved {
}
