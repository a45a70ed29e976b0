package com.ixlator.android.media;

/**
 * Resource id constants. The values must match the resources packaged with the app, or lookups
 * resolve to the wrong resource.
 */
public final class R$raw {
    /**
     * Raw resource id referenced by name. Keep the value in step with the packaged resource.
     */
    public static final int countries        = 0x7f050004;
}
