/*
 * Login screens, stored in prefs so the activity can resume, or step back from, the last one.
 */
package com.oblezo.android.pico.login.sbb;

public enum LoginState
{
    SPLASH, DOMAIN_SELECTION, COUNTRY_SELECTION, LANGAUGE_SELECTION, VALIDATE, TC, SIGNUP;
}
