package com.pelvarex.stream;

/**
 * Per-stream state of the input and output streams around a ZStream; they keep none of their own.
 */
final class IoState {
}
