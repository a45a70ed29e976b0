/*
 * Declares no methods; SwitchItem only holds a reference of this type.
 */
package com.oblezo.android.pico.settings;

public interface SwitchItemClickCallback {
}
