/*
 * Push-driven filter: each write hands the caller's bytes to the coder as input and drains the
 * coder's output into out in pieces of bufferSize bytes until the input is used up. close runs the
 * coder with the finish code until nothing more comes out. end then drops the coder's internal
 * buffers, and out is closed. Subclasses must set stream, out, outBuf, oneByte and bufferSize.
 */
package com.pelvarex.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Pushes written bytes through the coder into out. When compress is true the coder's deflate runs,
 * otherwise its inflate runs.
 */
public class ZOutputStream extends OutputStream {
	protected ZStream stream;

	protected int flush;

	protected int bufferSize;
	protected byte[] outBuf;

	protected OutputStream out;

	protected boolean compress;

	/**
	 * Releases the coder state by nulling its buffers and links; stream becomes null afterwards,
	 * so no write may follow.
	 */
	private void end() {
		if (stream == null) {
			return;
		}
		if (compress) {
			if (stream.deflateState != null) {
				DeflateState state = stream.deflateState;
				// The deflate buffers are dropped only when status holds one of these three
				// values; the state itself is detached either way.
				if (state.status == 42 || state.status == 113 || state.status == 666) {
					state.pendingBuf = null;
					state.head = null;
					state.prev = null;
					state.window = null;
					int status = state.status;
				}
				stream.deflateState = null;
			}
		} else {
			if (stream.inflateState != null) {
				InflateState state = stream.inflateState;
				if (state.blocks != null) {
					Blocks blocks = state.blocks;
					blocks.reset(stream, null);
					blocks.window = null;
					blocks.tables = null;
				}
				state.blocks = null;
				stream.inflateState = null;
			}
		}

		stream.nextIn = null;
		stream.nextOut = null;
		stream.msg = null;
		stream.adler32 = null;
		stream = null;
	}

	@Override
    public void close() {
		// Makes a second close do nothing, since out is set to null below.
		if (out == null) {
			return;
		}
		try {
			// IOExceptions while finishing are passed on to the caller. The finally block still
			// releases the coder state and closes out.
			try {
				int err;
				do {
					stream.nextOut = outBuf;
					stream.nextOutIndex = 0;
					stream.availOut = bufferSize;
					// 4: finish the stream
					if (compress) {
						err = stream.deflate(4);
					} else {
						err = stream.inflate(4);
					}
					if (err != 1 && err != 0) {
						throw new ZStreamException((compress ? "de" : "in")
								+ "flating: " + stream.msg);
					}
					if (bufferSize - stream.availOut > 0) {
						out.write(outBuf, 0, bufferSize - stream.availOut);
					}
				} while (stream.availIn > 0 || stream.availOut == 0);
				flush();
            } finally {
				end();
				out.close();
				out = null;
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
    public void flush() throws IOException {
		// Only flushes out; it does not call the coder.
		out.flush();
	}

	protected byte[] oneByte;

	@Override
    public void write(final int b) {
		// The cast keeps the low 8 bits, e.g. 0x1FF writes the byte 0xFF.
		oneByte[0] = (byte) b;
		write(oneByte, 0, 1);
	}

	@Override
    public void write(final byte[] b, final int off, final int len) {
		try {
			if (len == 0) return;
			
			stream.nextIn = b;
			stream.nextInIndex = off;
			stream.availIn = len;
			int err;
			do {
				stream.nextOut = outBuf;
				stream.nextOutIndex = 0;
				stream.availOut = bufferSize;
				if (compress) {
					err = stream.deflate(flush);
				} else {
					err = stream.inflate(flush);
				}
				// Unlike close, this treats result 1 as an error as well.
				if (err != 0) {
					throw new ZStreamException((compress ? "de" : "in")
							+ "flating: " + stream.msg);
				}
				// Written even when the coder produced nothing, in which case the length is zero.
				out.write(outBuf, 0, bufferSize - stream.availOut);
			} while (stream.availIn > 0 || stream.availOut == 0);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
