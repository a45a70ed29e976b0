package com.oblezo.android.pico.fragments;

/**
 * Two search modes, DIALPAD and VOCA, with no data attached to either.
 */
public enum SearchMode {
	DIALPAD,
	VOCA;
}
