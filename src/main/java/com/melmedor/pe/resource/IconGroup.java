package com.melmedor.pe.resource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The RT_GROUP_ICON resource of an icon file whose images are stored as RT_ICON resources with
 * consecutive IDs from firstId on.
 */
public class IconGroup extends DataResource {

    private static final int HEADER_SIZE = 6;
    private static final int ENTRY_SIZE = 14;

    public IconGroup(IconFile icon, int firstId) {
        super(createData(icon, firstId));
    }

    private static byte[] createData(IconFile icon, int firstId) {
        IconImage[] images = icon.getImages();
        // For example, three images need 6 + 3 * 14 = 48 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + ENTRY_SIZE * images.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) 0).putShort((short) 1).putShort((short) images.length);
        for (int i = 0; i < images.length; i++) {
            // Each record is the 12 header bytes plus a 2-byte ID, so headers must be exactly 12
            // bytes long.
            buffer.put(images[i].getHeader()).putShort((short) (firstId + i));
        }
        return buffer.array();
    }
}
