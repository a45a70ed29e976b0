/*
 * Holds the latest 20 ints; index advances before the write, so the first value goes to slot 1.
 */
package com.oblezo.transport;

final class IntRingBuffer {

    public IntRingBuffer() {
        this.values = new int[20];
    }

    public final synchronized void add(int value) {
        index = (index + 1) % values.length;
        values[index] = value;
    }

    private int[] values;
    private int index;
    
}
