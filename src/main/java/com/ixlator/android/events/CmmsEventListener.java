/*
 * One callback that receives an operation's progress as a whole percentage.
 */
package com.ixlator.android.events;

/**
 * Receives the progress of a CMMS operation, in percent.
 */
public interface CmmsEventListener {
    void onProgress(int percent);
}
