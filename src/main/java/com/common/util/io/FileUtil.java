package com.common.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Told the number of bytes of each chunk as it is copied.
     */
    public interface ProgressListener {
        void progress(long bytes);
    }

    private FileUtil() {
    }

    public static void copyFile(File from, File to) throws IOException {
        IoUtil.copyFile(from, to);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        IoUtil.copy(in, out);
    }

    public static long roundUp(long value, int multiple) {
        return IoUtil.alignUp(value, multiple);
    }

    /**
     * Example: "splash.png" with "bmp" gives "splash.bmp"; a name without extension gets one.
     */
    public static String replaceExtension(String fileName, String extension) {
        int dotIndex = fileName.lastIndexOf('.');
        // Only the last extension is replaced: "a.tar.gz" with "zip" gives "a.tar.zip".
        return (dotIndex > -1 ? fileName.substring(0, dotIndex) : fileName) + "." + extension;
    }

    /**
     * Copies in to out and tells the listener, when there is one, about each chunk. With
     * checkInterrupt, an interrupted thread stops the copy between two chunks.
     */
    public static void copyWithProgress(InputStream in, OutputStream out, ProgressListener listener,
            boolean checkInterrupt) throws IOException, InterruptedException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // read returns -1 only at the end of the stream; a count of 0 writes nothing and reads
        // again.
        for (int count = in.read(buffer); count > -1; count = in.read(buffer)) {
            // Checked after a read, so the chunk just read is not written; Thread.interrupted also
            // clears the flag.
            if (checkInterrupt && Thread.interrupted()) {
                throw new InterruptedException();
            }
            out.write(buffer, 0, count);
            if (listener != null) {
                // Told this chunk's size, not a running total.
                listener.progress(count);
            }
        }
    }
}
