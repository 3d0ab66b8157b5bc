/*
 * Parses a little-endian RIFF/WAVE header and then the PCM bytes that follow it. readHeader must
 * be called first on the stream: it leaves the stream at the start of the data chunk, where
 * readData reads dataSize bytes.
 */
package com.quarizo.vcare.service;

import com.quarizo.vcare.datastore.entity.WavInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.codec.DecoderException;

public class WavUtils {

    private static final String RIFF_ID = "RIFF";

    private static final String WAVE_ID = "WAVE";

    private static final String FMT_ID = "fmt ";

    private static final String DATA_ID = "data";

    private static final int HEADER_SIZE = 44;

    private static final String ASCII_CHARSET = "ASCII";

    public static WavInfo readHeader(InputStream is) throws IOException,
            DecoderException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Reads the 44 bytes of a canonical header in one call.
        is.read(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        ((Buffer) buffer).rewind();
        ((Buffer) buffer).position(buffer.position() + 20);
        int format = buffer.getShort();
        short channels = buffer.getShort();
        int rate = buffer.getInt();
        ((Buffer) buffer).position(buffer.position() + 6);
        int bits = buffer.getShort();
        // Offset 36 holds the next chunk id. For any other chunk its size is skipped in the
        // stream, which already stands at that chunk's body, and the next 8-byte chunk header is
        // read into the buffer start.
        while (buffer.getInt() != 0x61746164) { // "data" marker
            is.skip(buffer.getInt());
            ((Buffer) buffer).rewind();
            is.read(buffer.array(), buffer.arrayOffset(), 8);
            ((Buffer) buffer).rewind();
        }
        // The int after the data id is the PCM byte count.
        int dataSize = buffer.getInt();
        return new WavInfo(rate, channels, dataSize);
    }

    public static byte[] readData(WavInfo info, InputStream inputStream)
            throws IOException {
        byte[] data;
        // A null header gives an empty array instead of an exception.
        if (info == null) {
            data = new byte[0];
        } else {
            data = new byte[info.dataSize];
            inputStream.read(data, 0, data.length);
        }
        return data;
    }
}
