/*
 * Holds one prefix rule that PrefixManipulationList fills in: a wildcard pattern to match, a count
 * of leading characters to drop, and text to insert. The constructor starts these as empty strings
 * and zero.
 */
package com.oblezo.android.pico.callpolicy;

public final class PrefixEntry {
    
    // The list this entry belongs to
    // ------------------------------
    final PrefixManipulationList owner;
	// Members
	// -------
    String stripPrefix;
    int stripCount;
    String addPrefix;
    
    // Constructors
    // ------------
    
    public PrefixEntry(PrefixManipulationList owner) {
    	this.owner = owner;
    	stripPrefix = "";
    	addPrefix = "";
    	stripCount = 0;
    }

} // PrefixEntry
