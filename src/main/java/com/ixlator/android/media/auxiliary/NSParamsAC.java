/*
 * One field, defaulting to moderate noise suppression until the caller sets another code.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Noise suppression settings; NsLevel is an EnumsAC.NS_Level code.
 */
public class NSParamsAC {
	public int NsLevel = EnumsAC.NS_Level.NS_MODERATE_SUPRESSION.getValue();
}
