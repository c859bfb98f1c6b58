/*
 * Writes numbers low byte first, splitting each size into two halves of the next smaller one, down
 * to single bytes.
 */
package com.common.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes numbers in the little-endian order of Windows file formats.
 */
public class LittleEndianOutputStream extends FilterOutputStream {

    public LittleEndianOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        // Passes the array straight on; FilterOutputStream would otherwise write it one byte at a
        // time.
        out.write(bytes, offset, length);
    }

    public void writeShort(int value) throws IOException {
        // write(int) keeps only the low 8 bits, so no masking is needed.
        out.write(value);
        out.write(value >> 8);
    }

    public void writeInt(int value) throws IOException {
        writeShort(value);
        writeShort(value >> 16);
    }

    public void writeLong(long value) throws IOException {
        writeInt((int) value);
        writeInt((int) (value >> 32));
    }
}
