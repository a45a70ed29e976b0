/*
 * Unchecked exception type with no members of its own.
 */
package com.oblezo.android.pico.location;

public final class LocationRuntimeException extends RuntimeException {
}
