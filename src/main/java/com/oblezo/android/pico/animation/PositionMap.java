/*
 * Lookup table from a GifPosition value minus one to the case number GIFView.computePosition
 * switches on. Each assignment is guarded, so a missing constant only leaves its slot at 0, which
 * computePosition treats as unknown and turns into CENTER.
 */
package com.oblezo.android.pico.animation;

final class PositionMap {
	static final int[] positionIndex;
	
	static {
		positionIndex = new int [GifPosition.values().length];
		
		try {
			positionIndex[GifPosition.BOTTOM_RIGHT - 1] = 1;
		}
		catch (NoSuchFieldError ex) { }
		
		try { 
			positionIndex[GifPosition.BOTTOM_CENTER - 1] = 2;
		}
		catch (NoSuchFieldError ex) { }
		
		try {
			positionIndex[GifPosition.CENTER_LEFT - 1] = 3;
		}
		catch (NoSuchFieldError ex) { }
		
		try {
			positionIndex[GifPosition.CENTER_RIGHT - 1] = 4;
		}
		catch (NoSuchFieldError ex) { }
		
		try {
			positionIndex[GifPosition.TOP_CENTER - 1] = 5;
		}
		catch (NoSuchFieldError ex) { }
		
		try {
			positionIndex[GifPosition.TOP_LEFT - 1] = 6;
		}
		catch (NoSuchFieldError ex) { }
		
		try {
			positionIndex[GifPosition.CENTER - 1] = 7;
		}
		catch (NoSuchFieldError ex) { }
	}
}
