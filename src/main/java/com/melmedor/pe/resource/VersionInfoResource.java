/*
 * Builds the bytes of a Windows version resource once, in the constructor, and hands them to
 * DataResource. createData packs the four version numbers into the fixed file info and turns each
 * text field into a string block. block nests these blocks: it writes each header, pads to 32-bit
 * boundaries and patches the total length in last. Children are built before their parents, so
 * each parent receives finished byte arrays and only has to align and append them.
 */
package com.melmedor.pe.resource;

import com.melmedor.build.resources.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The RT_VERSION resource: a VS_VERSIONINFO block with its VS_FIXEDFILEINFO, a string table for
 * US English in Unicode and the translation that names that table.
 */
public class VersionInfoResource extends DataResource {

    private static final int FIXED_INFO_SIGNATURE = 0xfeef04bd;
    private static final int FIXED_INFO_VERSION = 0x10000;
    private static final int FILE_FLAGS_MASK = 0x3f;
    private static final int FILE_OS_NT_WINDOWS32 = 0x40004;
    private static final int FILE_TYPE_APP = 1;
    private static final String STRING_TABLE_KEY = "040904b0";
    private static final int TRANSLATION = 0x04b00409;

    public VersionInfoResource(VersionInfo info) {
        super(createData(info));
    }

    private static byte[] createData(VersionInfo info) {
        int[] version = info.getFileVersionNumbers();
        int versionHigh = version[0] << 16 | version[1] & 0xffff;
        int versionLow = version[2] << 16 | version[3] & 0xffff;
        // The 52 bytes hold thirteen ints, of which only the first ten are written, so the subtype
        // and the two date fields stay zero; the same numbers fill both the file and the product
        // version.
        ByteBuffer fixedInfo = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN);
        fixedInfo.putInt(FIXED_INFO_SIGNATURE).putInt(FIXED_INFO_VERSION)
                .putInt(versionHigh).putInt(versionLow).putInt(versionHigh).putInt(versionLow)
                .putInt(FILE_FLAGS_MASK).putInt(0).putInt(FILE_OS_NT_WINDOWS32).putInt(FILE_TYPE_APP);
        String originalFilename = info.getOriginalFilename().length() > 0
                ? info.getOriginalFilename() : info.getExecutableName();
        byte[] stringTable = block(STRING_TABLE_KEY, true, new byte[0], 0,
                string("CompanyName", info.getCompanyName()),
                string("FileDescription", info.getFileDescription()),
                string("FileVersion", info.getFileVersion()),
                string("InternalName", info.getInternalName()),
                string("LegalCopyright", info.getCopyright()),
                string("OriginalFilename", originalFilename),
                string("ProductName", info.getProductName()),
                string("ProductVersion", info.getFileVersion()));
        byte[] translation = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(TRANSLATION).array();
        return block("VS_VERSION_INFO", false, fixedInfo.array(), fixedInfo.capacity(),
                block("StringFileInfo", true, new byte[0], 0, stringTable),
                block("VarFileInfo", true, new byte[0], 0, block("Translation", false, translation, 4)));
    }

    private static byte[] string(String key, String value) {
        // The value length counts UTF-16 units including the terminator: "1.0" becomes 8 bytes and
        // a value length of 4.
        byte[] chars = (value + '\0').getBytes(StandardCharsets.UTF_16LE);
        return block(key, true, chars, chars.length / 2, new byte[0][]);
    }

    /**
     * One block of the version resource: its length, value length and type, the key, the value and
     * the children, each of the last three starting at a 32-bit boundary.
     */
    private static byte[] block(String key, boolean text, byte[] value, int valueLength, byte[]... children) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The six header bytes are a length that is patched once the block is complete, the value
        // length low byte first, and 1 for text or 0 for binary; text blocks pass their value
        // length in characters and binary ones in bytes.
        out.writeBytes(new byte[] {0, 0, (byte) valueLength, (byte) (valueLength >> 8), (byte) (text ? 1 : 0), 0});
        out.writeBytes((key + '\0').getBytes(StandardCharsets.UTF_16LE));
        pad(out);
        out.writeBytes(value);
        for (byte[] child : children) {
            pad(out);
            out.writeBytes(child);
        }
        byte[] bytes = out.toByteArray();
        // For example, the Translation block is 6 header bytes, 24 key bytes, 2 padding bytes and
        // 4 value bytes, so 36; trailing padding is not counted, because the parent pads before
        // the next child.
        bytes[0] = (byte) bytes.length;
        bytes[1] = (byte) (bytes.length >> 8);
        return bytes;
    }

    private static void pad(ByteArrayOutputStream out) {
        while (out.size() % 4 != 0) {
            out.write(0);
        }
    }
}
