package com.common.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the configuration block that the native launcher reads from the end of its executable:
 * little-endian numbers, strings as their UTF-16LE character count and characters, and text as its
 * UTF-8 byte count and bytes.
 */
public class ConfigOutputStream extends LittleEndianOutputStream {

    public ConfigOutputStream(OutputStream out) {
        super(out);
    }

    public void putInt(int value) throws IOException {
        writeInt(value);
    }

    public void putLong(long value) throws IOException {
        writeLong(value);
    }

    public void putString(String value) throws IOException {
        // The count is of chars, not bytes: "ab" writes 2, then 4 bytes.
        writeInt(value.length());
        write(value.getBytes(StandardCharsets.UTF_16LE));
    }

    public void putText(String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The count is of bytes: "ü" writes 2, then its 2 bytes.
        writeInt(bytes.length);
        write(bytes);
    }
}
