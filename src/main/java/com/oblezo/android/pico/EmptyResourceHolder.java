/*
 * Final class with no members; it holds no state and has no behaviour.
 */
package com.oblezo.android.pico;

public final class EmptyResourceHolder {
}
