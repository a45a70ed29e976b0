/*
 * Two presence values; their names become the PIDF basic status.
 */
package com.oblezo.sip;

public enum CallState {
   open,
   closed;
}
