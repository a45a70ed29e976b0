/*
 * Holds the one call priority constant, DEFAULT, equal to 0.
 */
package com.oblezo.android.engine;

/**
 * Priority of a call given to the stack (CallListener.getCallPriority).
 */
final class Priority
{
    static final int DEFAULT = 0;

    private Priority()
    {
    }
}
