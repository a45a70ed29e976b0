/*
 * Pull-driven filter: each read points the coder's output at the caller's buffer and refills the
 * coder's input from the wrapped stream in chunks of bufferSize bytes until the source ends. It
 * then returns however many bytes the coder produced. Subclasses must set stream, input, inBuf,
 * outBuf and bufferSize, because the protected constructor sets none of them.
 */
package com.pelvarex.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads from input, runs the bytes through the coder and hands out the result. When compress is
 * true the coder's deflate runs, otherwise its inflate runs.
 */
public class ZInputStream extends FilterInputStream {
	protected ZStream stream;

	protected int flush;

	protected InputStream input;

	protected boolean compress;
	protected byte[] inBuf;
	protected byte[] outBuf;
	protected int bufferSize;
	private boolean eof;

	@Override
    public void close() throws IOException {
		input.close();
	}

	@Override
    public int read() {
		if (read(this.outBuf, 0, 1) == -1) {
			return (-1);
		}
		// Masks the signed byte into the range 0 to 255, e.g. byte -1 returns 255, so a data byte
		// is never confused with end of stream.
		return (this.outBuf[0] & (255));
	}

	@Override
    public int read(byte[] buf, int off, int len) {
		try {
			if (len == 0) {
				return (0);
			}

			stream.nextOut = buf;
			stream.nextOutIndex = off;
			stream.availOut = len;

			int err;
			while (true) {
				// Once eof is set, the wrapped stream is never read again; the coder only drains
				// what it still holds.
				if (stream.availIn == 0 && !eof) {
					stream.nextInIndex = 0;
					stream.availIn = input.read(inBuf, 0, bufferSize);
					if (stream.availIn == -1) {
						stream.availIn = 0;
						eof = true;
					}
				}
				if (compress) {
					err = stream.deflate(flush);
				} else {
					err = stream.inflate(flush);
				}
				// -5: buffer error, 0: ok, 1: stream end
				if (eof && err == -5) {
					return (-1);
				}
				if (err != 0 && err != 1) {
					throw new ZStreamException((compress ? "de" : "in")
							+ "flating: " + stream.msg);
				}
				if ((eof || err == 1)
						&& stream.availOut == len) {
					return (-1);
				}
				// Nothing has been produced yet but the coder reports no error, so loop and feed
				// it more input.
				if (stream.availOut == len && err == 0) {
					continue;
				}
				break;
			}
			// Bytes written into buf, e.g. len 100 with availOut left at 40 returns 60.
			return (len - stream.availOut);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
    public long skip(final long n) throws IOException {
		int len = 512;
		if (n < len) {
			len = (int) n;
		}
		// Makes one read of up to 512 bytes, so skip(2000) skips at most 512; at end of stream it
		// returns -1.
		return ((long) read(new byte[len]));
	}

	protected ZInputStream() {
		super(null);
	}

	/**
	 * The unchecked cast lets the compiler infer T as RuntimeException, so a checked IOException
	 * leaves read unchanged even though read does not declare it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
