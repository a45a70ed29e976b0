/*
 * Decision kept for each blocked network; new entries start as DEFAULT_DECLINED until the user
 * chooses.
 */
package com.oblezo.android.pico.net;

public enum NetworkDecision {
    ALLOWED,
    DECLINED,
    DEFAULT_DECLINED;
}
