package com.common.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads from a random access file at its file pointer, so seeking the file moves the stream.
 */
public class RandomAccessFileInputStream extends InputStream {

    /**
     * The caller owns the file: close is inherited from InputStream and does nothing, so the file
     * stays open.
     */
    private final RandomAccessFile file;

    public RandomAccessFileInputStream(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        return file.read(bytes, offset, length);
    }
}
