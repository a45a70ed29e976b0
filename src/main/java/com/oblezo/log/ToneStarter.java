package com.oblezo.log;

/**
 * Plays a tone of the given type on the shared tone generator.
 * 
 */
final class ToneStarter implements Runnable {
    /**
     * The tone type and the duration the tone is on.
     */
    final int toneType;
    final int durationMs;

    /**
     * Initializes the tone type.
     * 
     * @param ordinal
     *            the tone type to be played.
     */
    ToneStarter(final int ordinal) {
        this.toneType = ordinal;
        this.durationMs = 40;
    }

    /**
     * Starts the tone; any exception is printed and otherwise ignored.
     */
    @Override
    public final void run() {
        try {
            GeneralUtils.tone.startTone(this.toneType, this.durationMs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
