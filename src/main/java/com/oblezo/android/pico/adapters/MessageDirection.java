/*
 * Tags a message row with the layout it was inflated from.
 */
package com.oblezo.android.pico.adapters;

enum MessageDirection {
    INCOMING,
    OUTGOING
}
