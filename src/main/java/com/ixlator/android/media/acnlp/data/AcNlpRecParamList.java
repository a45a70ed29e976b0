package com.ixlator.android.media.acnlp.data;

/**
 * Parameters of a recognition; the engine's defaults are used.
 */
public class AcNlpRecParamList {
}
