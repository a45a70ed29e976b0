/*
 * Declares an empty package-private final class with no members.
 */
package com.oblezo.android.pico.manipulation;

final class FunctionSwitchMaps {}
