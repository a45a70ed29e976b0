/*
 * Records ints into a fixed array one slot past the last write, wrapping at the end, under the
 * instance lock so concurrent adds do not race on index.
 */
package com.oblezo.transport;

/**
 * Fixed ring of the last 20 values; the oldest is overwritten once it is full.
 */
final class TcpCountRingBuffer
{
    private int[] slots;
    private int index;

    public TcpCountRingBuffer()
    {
        // Twenty slots, all zero until written.
        slots = new int[20];
    }

    public final synchronized void add(int v)
    {
        // The index advances before the write, so slot 0 gets its first value only on the 20th
        // add.
        index = (index + 1) % slots.length;
        slots[index] = v;
    }
}
