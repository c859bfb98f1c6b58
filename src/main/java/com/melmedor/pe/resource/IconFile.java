/*
 * Loads an icon file into memory and uses its directory to split it into IconImage objects. Each
 * object pairs the first 12 bytes of a directory entry with a copy of the image bytes that entry
 * points to.
 */
package com.melmedor.pe.resource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A Windows .ico file split into its images.
 */
public class IconFile {

    private static final int HEADER_SIZE = 6;
    private static final int DIRECTORY_ENTRY_SIZE = 16;
    private static final int IMAGE_HEADER_SIZE = 12;

    private final IconImage[] images;

    public IconFile(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The header must have at least 6 bytes, a reserved word of 0 and a type of 1, all read
        // little-endian.
        if (bytes.length < HEADER_SIZE || buffer.getShort(0) != 0 || buffer.getShort(2) != 1) {
            throw new IOException("File " + file + " is not a valid icon file.");
        }
        // The count is unsigned; image i's 16-byte entry starts at 6 + 16*i, for example at 38 for
        // i = 2, with its byte count at +8 and its data offset at +12.
        images = new IconImage[buffer.getShort(4) & 0xffff];
        for (int i = 0; i < images.length; i++) {
            int entry = HEADER_SIZE + DIRECTORY_ENTRY_SIZE * i;
            int size = buffer.getInt(entry + 8);
            int offset = buffer.getInt(entry + 12);
            // Rejects negative sizes or offsets and images that end past the file.
            if (size < 0 || offset < 0 || offset + size > bytes.length) {
                throw new IOException("File " + file + " is not a valid icon file.");
            }
            images[i] = new IconImage(Arrays.copyOfRange(bytes, entry, entry + IMAGE_HEADER_SIZE),
                    Arrays.copyOfRange(bytes, offset, offset + size));
        }
    }

    public IconImage[] getImages() {
        return images;
    }
}
