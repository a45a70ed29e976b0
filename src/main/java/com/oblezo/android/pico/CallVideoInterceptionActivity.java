package com.oblezo.android.pico;

/**
 * Catches the native dialler's video calls when a remote SIP account server is set
 * (OutCallReceiver switches it on and off); the number is handed on as CallInterceptionActivity does.
 */
public class CallVideoInterceptionActivity extends CallInterceptionActivity {
}
