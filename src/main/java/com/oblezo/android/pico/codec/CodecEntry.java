/*
 * Pairs a BCodec with an enabled flag and its owning CodecManager; the manager filters on the flag
 * and writes it into the stored codec string.
 */
package com.oblezo.android.pico.codec;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;

public final class CodecEntry {
	public BCodec codec;
	boolean enabled;
	final CodecManager manager;

	public CodecEntry(CodecManager _cm, BCodec _codec, boolean enabled) {
		this.manager = _cm;
		this.codec = _codec;
		this.enabled = enabled;
	}

	public final void setEnabled(boolean b) {
		enabled = b;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
