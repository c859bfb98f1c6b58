package com.melmedor.pe.resource;

/**
 * One image of an icon file: the first 12 bytes of its directory entry (size, colors, planes,
 * bit count, byte count), which the icon group repeats, and the image data, which becomes an
 * RT_ICON resource.
 */
public class IconImage {

    private final byte[] header;
    private final byte[] data;

    /**
     * Both arrays are kept as given. IconFile passes fresh copies of the file's bytes.
     */
    public IconImage(byte[] header, byte[] data) {
        this.header = header;
        this.data = data;
    }

    public byte[] getHeader() {
        return header;
    }

    public byte[] getData() {
        return data;
    }
}
