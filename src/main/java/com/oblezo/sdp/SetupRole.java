package com.oblezo.sdp;

/**
 * The constants are lowercase so that name(), as Codec.toString uses it, gives the text written
 * out.
 */
public enum SetupRole {
    active,
    passive,
    actpass,
    holdconn
}
