/*
 * Copies streams and files through an 8 KB buffer, and rounds sizes up to a multiple.
 */
package com.common.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {

    private static final int BUFFER_SIZE = 8192;

    private IoUtil() {
    }

    /**
     * Rounds value up to the next multiple of alignment; for example 0x1234 aligned to 0x200 is 0x1400.
     */
    public static long alignUp(long value, int alignment) {
        // alignment must be positive. An exact multiple stays put: 0x400 gives (0x400 + 0x1FF) /
        // 0x200 * 0x200 = 0x400.
        return (value + alignment - 1) / alignment * alignment;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // Loops to the end of the stream (-1). Neither stream is closed here; copyFile closes both
        // through try-with-resources, even when copying fails.
        for (int count = in.read(buffer); count > -1; count = in.read(buffer)) {
            out.write(buffer, 0, count);
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
    }
}
