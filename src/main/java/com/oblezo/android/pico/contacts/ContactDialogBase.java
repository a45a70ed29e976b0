/*
 * Empty base type extended by ContactPicker; it adds no state or behavior.
 */
package com.oblezo.android.pico.contacts;

public class ContactDialogBase {
}
