package com.ixlator.android.media.acnlp.data;

/**
 * Parameters of a recognition prepare; the engine's defaults are used.
 */
public class AcNlpRecAndPrepParamList {
}
