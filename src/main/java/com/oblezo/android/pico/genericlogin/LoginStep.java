/*
 * The declaration order fixes the ordinals 0 to 5, from GET_TOKEN to UPDATE_PUSH_TOKEN.
 */
package com.oblezo.android.pico.genericlogin;

/**
 * The login phases that occur in the login procedure.
 *
 */
public enum LoginStep
{
	GET_TOKEN, RETRIEVE_STRINGS, AUTHENTICATE_USER, ACTIVATE_USER, GET_CLRW, UPDATE_PUSH_TOKEN
}
