/*
 * An empty interface that declares no methods or constants.
 */
package com.oblezo.sip;

public interface AccountListener {
}
