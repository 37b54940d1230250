/*
 * Stores short samples in a fixed-size circular buffer, overwriting the oldest once full.
 * copyRecent copies the newest samples, oldest first, into a double array. Both methods are
 * synchronized on the instance.
 */
package com.ixsavex.itendry;

public class SampleRingBuffer {
    private int capacity;
    private short buffer[];
    private int writeIndex;
    private int size;

    public SampleRingBuffer(int size){
        capacity = size;
        buffer = new short[capacity];
        writeIndex = 0;
        this.size = 0;
    }

    /**
     * Walks backward from the newest sample, wrapping at 0. With capacity 4 and pushes 1 to 6, the
     * buffer is [5,6,3,4] with writeIndex 2, and count 3 yields 4,5,6.
     */
    public synchronized int copyRecent(double[] dst, int offset, int count){
        final int n = Math.min(count, size);
        int readIndex = writeIndex-1;
        for(int i = offset+n-1; i >= offset; --i, --readIndex) {
            if(readIndex < 0){
                readIndex += capacity;
            }
            dst[i] = buffer[readIndex];

        }
        return n;
    }

    public synchronized void push(short sample){
        buffer[writeIndex++] = sample;
        if(writeIndex >= capacity) writeIndex -= capacity;
        // size stops growing at capacity.
        size = Math.min(size+1, capacity);
    }

    public short[] getBuffer(){
        return buffer;
    }
}
