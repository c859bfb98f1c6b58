package com.common.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes to a random access file at its file pointer, so seeking the file moves the stream.
 */
public class RandomAccessFileOutputStream extends OutputStream {

    /**
     * The caller owns the file: close is inherited from OutputStream and does nothing, so the file
     * stays open.
     */
    private final RandomAccessFile file;

    public RandomAccessFileOutputStream(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public void write(int value) throws IOException {
        file.write(value);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        file.write(bytes, offset, length);
    }
}
