package com.quarizo.vcare.datastore.entity;

/** The format of a WAV file's samples, as WavUtils reads it. */
public class WavInfo {
    public final int rate;
    public final short channels;
    public final int dataSize;

    public WavInfo(int rate, short channels, int dataSize) {
        this.rate = rate;
        this.channels = channels;
        this.dataSize = dataSize;
    }
}
