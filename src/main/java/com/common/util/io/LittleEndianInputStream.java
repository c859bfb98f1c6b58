/*
 * Reads little-endian numbers, building each size from two of the next smaller one, and raises end
 * of stream as EOFException.
 */
package com.common.util.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian numbers of Windows file formats.
 */
public class LittleEndianInputStream extends FilterInputStream {

    public LittleEndianInputStream(InputStream in) {
        super(in);
    }

    public int readUnsignedByte() throws IOException {
        int value = read();
        if (value < 0) {
            throw new EOFException();
        }
        return value;
    }

    public short readShort() throws IOException {
        // Java evaluates the left operand first, so the first byte read is the low one.
        return (short) (readUnsignedByte() | readUnsignedByte() << 8);
    }

    public int readInt() throws IOException {
        // The mask stops the low half's sign from filling the high bits: bytes FF FF 01 00 give
        // 0xFFFF | 0x10000 = 0x1FFFF.
        return (readShort() & 0xffff) | readShort() << 16;
    }
}
