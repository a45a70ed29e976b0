/*
 * Enumerates the four login steps, from GET_TOKEN to GET_CLRW.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

public enum LoginStep
{
	GET_TOKEN, RETRIEVE_STRINGS, UPDATE_PUSH_TOKEN, GET_CLRW
}
