package com.ixlator.android.progress;

import com.ixlator.android.events.CmmsEventListener;

/**
 * A listener for the progress of a CMMS operation.
 */
public interface ProgressCallback extends CmmsEventListener {
}
