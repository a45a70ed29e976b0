/*
 * Declares no methods; CallbackRegistry only stores and removes instances of it.
 */
package com.oblezo.android.pico.events;

public abstract interface MarkerListener {

}
