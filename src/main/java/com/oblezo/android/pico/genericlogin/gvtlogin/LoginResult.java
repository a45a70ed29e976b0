/*
 * The two-way outcome passed to every LoginListener callback.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

public enum LoginResult
{
    SUCCESS, 
    FAILURE;
}
