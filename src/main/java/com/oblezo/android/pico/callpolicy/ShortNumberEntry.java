/*
 * Holds one short-to-full number pair for its owning ShortNumberList.
 */
package com.oblezo.android.pico.callpolicy;

final class ShortNumberEntry {

	// Members
	// -------
    
    final ShortNumberList owner;
    String shortNumber;
    String fullNumber;

	// Constructors
	// ------------
    
    ShortNumberEntry(ShortNumberList owner) {
    	this.owner = owner;
    }

} // ShortNumberEntry
