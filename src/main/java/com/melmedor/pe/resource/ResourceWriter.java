/*
 * Rewrites the resource section of a Windows PE executable in place. The constructor opens the
 * file, follows the PE headers to the .rsrc section header and parses the existing resource tree
 * into resourceRoot. The set and add methods then attach new type, ID and language directories to
 * that root. save writes the whole tree back at the section's raw start, cuts the file to the
 * padded section end, patches the header size fields and the subsystem, and closes the file. The
 * header field positions found during parsing are kept in fields for save to write to, so every
 * change must come before save.
 */
package com.melmedor.pe.resource;

import com.common.util.io.IoUtil;
import com.common.util.io.LittleEndianInputStream;
import com.common.util.io.LittleEndianOutputStream;
import com.common.util.io.RandomAccessFileInputStream;
import com.common.util.io.RandomAccessFileOutputStream;
import com.melmedor.build.resources.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ResourceWriter {

    /**
     * The DOS header stores the file offset of the PE signature at 0x3c; the COFF header starts 4
     * bytes after that offset, past the signature.
     */
    private static final int PE_HEADER_POINTER_OFFSET = 0x3c;
    private static final int COFF_HEADER_SIZE = 20;
    /**
     * Standard PE subsystem values: 3 is the Windows console subsystem and 2 is the Windows GUI
     * subsystem.
     */
    private static final int CONSOLE_SUBSYSTEM_VALUE = 3;
    private static final int GUI_SUBSYSTEM_VALUE = 2;
    /**
     * Standard resource type IDs from the PE format; addBitmap uses 2, the bitmap type, as a
     * literal.
     */
    private static final int RT_ICON_TYPE = 3;
    private static final int RT_RCDATA_TYPE = 10;
    /**
     * A .bmp file begins with a 14-byte file header that bitmap resources do not store, so
     * addBitmap skips it.
     */
    private static final int BMP_FILE_HEADER_SIZE = 14;
    private static final int RT_VERSION_TYPE = 16;
    private static final int RT_MANIFEST_TYPE = 24;
    private static final int RT_GROUP_ICON_TYPE = 14;
    /**
     * Icon group IDs start here and rise by one per setIcon call, while icon image IDs start at 1
     * in nextIconId.
     */
    private static final int FIRST_RESOURCE_ID = 1001;

    private int nextGroupId = FIRST_RESOURCE_ID;
    private int nextIconId = 1;
    private RandomAccessFile file;
    private LittleEndianInputStream reader;
    private LittleEndianOutputStream writer;
    /**
     * Location of the .rsrc section, read from its section header: the raw file offset, the
     * relative virtual address and the original raw size. updateHeaders needs the old raw size to
     * adjust the initialized data total.
     */
    private int rsrcRawPointer, rsrcVirtualAddress, rsrcRawSize;
    private ResourceDirectory resourceRoot;
    private boolean consoleSubsystem = true;
    /**
     * File offsets of the header fields that save patches, recorded by parsePeHeader and
     * findRsrcSection.
     */
    private int resourceDirSizePos, rsrcVirtualSizePos, rsrcVirtualAddressPos, rsrcRawSizePos, rsrcRawPointerPos, initializedDataSizePos, imageSizePos;
    private int subsystemPos;
    private int fileAlignment, sectionAlignment;

    /**
     * Opens the executable for reading and writing and parses its resource tree at once; the file
     * stays open until save closes it.
     */
    public ResourceWriter(File exeFile) throws IOException {
        this.file = new RandomAccessFile(exeFile, "rw");
        reader = new LittleEndianInputStream(new RandomAccessFileInputStream(file));
        writer = new LittleEndianOutputStream(new RandomAccessFileOutputStream(file));
        try {
            readResourceTree();
        } catch (IOException e) {
            // The file is not a usable image, so no writer is returned to close it.
            file.close();
            throw e;
        }
    }

    public void setConsoleSubsystem(boolean consoleSubsystem) {
        this.consoleSubsystem = consoleSubsystem;
    }

    private void readResourceTree() throws IOException {
        // The section search starts at the section table whose position parsePeHeader returns, so
        // the header must be parsed first.
        int sectionTablePos = parsePeHeader();
        findRsrcSection(sectionTablePos);
        rsrcVirtualAddress = readInt(rsrcVirtualAddressPos);
        rsrcRawPointer = readInt(rsrcRawPointerPos);
        rsrcRawSize = readInt(rsrcRawSizePos);
        // The tree is parsed from the section's raw start. rsrcVirtualAddress is passed as well,
        // because data entries in a resource tree hold image-relative addresses, not file offsets.
        file.seek(rsrcRawPointer);
        resourceRoot = new ResourceDirectory();
        resourceRoot.readFrom(reader, file, rsrcRawPointer, rsrcVirtualAddress);
    }

    private void findRsrcSection(int sectionHeaderPos) throws IOException {
        String name = "";
        // Section names are 8 bytes padded with zero bytes, so startsWith matches .rsrc followed
        // by padding. Each section header is 40 bytes, so the loop steps one header at a time from
        // the table start.
        while (!name.startsWith(".rsrc")) {
            byte[] bytes = new byte[8];
            readBytes(sectionHeaderPos, bytes);
            name = new String(bytes, "UTF-8");
            sectionHeaderPos +=40;
        }
        // The loop has already moved one header past the match, so this steps back to the .rsrc
        // header. Its VirtualSize, VirtualAddress, SizeOfRawData and PointerToRawData fields sit
        // at 8, 12, 16 and 20.
        sectionHeaderPos -= 40;
        rsrcVirtualSizePos = sectionHeaderPos + 8;
        rsrcVirtualAddressPos = sectionHeaderPos + 12;
        rsrcRawSizePos = sectionHeaderPos + 16;
        rsrcRawPointerPos = sectionHeaderPos + 20;
    }

    private int parsePeHeader() throws IOException {
        int coffHeaderPos = readInt(PE_HEADER_POINTER_OFFSET) + 4;
        int nOptFileHeaderPos = coffHeaderPos + COFF_HEADER_SIZE;
        // 0x20b marks a PE32+ optional header
        boolean is64Bit = readShort(nOptFileHeaderPos) == 0x20b;
        // These offsets are the same in PE32 and PE32+ optional headers: SizeOfInitializedData at
        // 8, SectionAlignment at 32, FileAlignment at 36, SizeOfImage at 56 and Subsystem at 68.
        initializedDataSizePos = nOptFileHeaderPos + 8;
        sectionAlignment = readInt(nOptFileHeaderPos + 32);
        fileAlignment = readInt(nOptFileHeaderPos + 36);
        imageSizePos = nOptFileHeaderPos + 56;
        subsystemPos = nOptFileHeaderPos + 68;
        // The data directories start at 96 in PE32 and at 112 in PE32+. The resource directory is
        // entry 2, and each entry is 8 bytes, which gives 112 or 128. Its Size field is 4 bytes
        // further in.
        resourceDirSizePos = nOptFileHeaderPos + (is64Bit ? 128 : 112) + 4;
        // SizeOfOptionalHeader is at COFF offset 16, and the section table follows directly after
        // the optional header.
        int optionalHeaderSize = readShort(coffHeaderPos + 16);
        int sectionHeaderStart = nOptFileHeaderPos + optionalHeaderSize;
        return sectionHeaderStart;
    }

    public void save() throws IOException {
        // Truncating at the section's raw start drops the old resource data and everything after
        // it, so the tree is written to a fresh tail of the file.
        file.setLength(rsrcRawPointer);
        file.seek(rsrcRawPointer);
        // dirSize covers the directory part of the tree, and dataEnd is the address returned for
        // the data placed after it; both are taken before writeTo.
        int dirSize = resourceRoot.getSizeAt(0);
        int dataEnd = resourceRoot.getOffsetAt(rsrcVirtualAddress + dirSize);
        resourceRoot.writeTo(writer, file, rsrcRawPointer, rsrcVirtualAddress);
        // Worked example: with rsrcVirtualAddress 0x5000, dirSize 0x200, dataEnd 0x5800 and
        // fileAlignment 0x200, the size is 0x800 + 0x200 = 0xA00. That is already aligned, so the
        // file ends at rsrcRawPointer + 0xA00.
        int paddedSize = (int) IoUtil.alignUp(dataEnd - rsrcVirtualAddress + dirSize, fileAlignment);
        file.setLength(paddedSize + rsrcRawPointer);
        updateHeaders(paddedSize);
        // The file is closed here, so this writer cannot be used after save.
        writeSubsystem();
        file.close();
    }

    private void readBytes(int pos, byte[] bytes) throws IOException {
        file.seek(pos);
        reader.read(bytes);
    }

    private void writeInt(int pos, int val) throws IOException {
        file.seek(pos);
        writer.writeInt(val);
    }

    private int readInt(int pos) throws IOException {
        file.seek(pos);
        return reader.readInt();
    }

    private short readShort(int pos) throws IOException {
        file.seek(pos);
        return reader.readShort();
    }

    private void updateHeaders(int size) throws IOException {
        // The same padded size goes into the resource data directory and into the section's
        // virtual and raw sizes.
        writeInt(resourceDirSizePos, size);
        writeInt(rsrcVirtualSizePos, size);
        writeInt(rsrcRawSizePos, size);
        // SizeOfImage becomes the end of .rsrc rounded up to SectionAlignment; for example, 0x5000
        // + 0xA00 aligned to 0x1000 gives 0x6000.
        int paddedSize = (int) IoUtil.alignUp(size + rsrcVirtualAddress, sectionAlignment);
        writeInt(imageSizePos, paddedSize);
        // Only the change in the section's size alters the total: an old raw size of 0x800, a new
        // size of 0xA00 and a stored 0x3000 give 0x3200.
        int initializedData = size - rsrcRawSize + readInt(initializedDataSizePos);
        writeInt(initializedDataSizePos, initializedData);
    }

    private void writeSubsystem() throws IOException {
        file.seek(subsystemPos);
        // RandomAccessFile.write(int) writes a single byte, the low byte of the two-byte Subsystem
        // field; the high byte is left as it is.
        if (consoleSubsystem) file.write(CONSOLE_SUBSYSTEM_VALUE);
        else file.write(GUI_SUBSYSTEM_VALUE);
    }

    public void setManifest(byte[] bytes) throws IOException {
        // The manifest goes under type 24 with ID 1 and language 0, like the other data entries
        // here.
        ResourceDirectory directory = addResourceEntry(RT_MANIFEST_TYPE, 1);
        DataResource dataResource =
                new DataResource(bytes);
        directory.addEntry(new ResourceEntry(0, false, dataResource));
    }

    public void addRawResource(File file, int id) throws IOException {
        ResourceDirectory images = addResourceEntry(RT_RCDATA_TYPE, id);
        final byte[] bytes = readFileSkipping(file, 0);
        DataResource dataResource =
                new DataResource(bytes);
        images.addEntry(new ResourceEntry(0, false, dataResource));
    }

    /**
     * Builds the type, ID and language path that every resource needs. Each call adds a new type
     * directory to the root and an ID directory below it, then returns the empty language
     * directory for the caller's data entry.
     */
    private ResourceDirectory addResourceEntry(int resourceType, int id) {
        ResourceDirectory dir = new ResourceDirectory();
        ResourceEntry entry = new ResourceEntry(resourceType, true, dir);
        resourceRoot.addEntry(entry);
        ResourceDirectory languageDir = new ResourceDirectory();
        dir.addEntry(new ResourceEntry(id, true, languageDir));
        return languageDir;
    }

    public void addBitmap(File bmpFile, int id) throws IOException {
        ResourceDirectory images = addResourceEntry(2, id);
        // The rest of the file after the 14-byte BMP file header, starting at the bitmap info
        // header, becomes the resource data.
        final byte[] bytes = readFileSkipping(bmpFile, BMP_FILE_HEADER_SIZE);
        DataResource dataResource =
                new DataResource(bytes);
        images.addEntry(new ResourceEntry(0, false, dataResource));
    }

    public void setVersionInfo(VersionInfo info) throws IOException {
        ResourceDirectory versionInfoDir = addResourceEntry(RT_VERSION_TYPE, 1);
        VersionInfoResource versionInfoResource = new VersionInfoResource(info);
        versionInfoDir.addEntry(new ResourceEntry(0, false, versionInfoResource));
    }

    /**
     * A skip of 0 reads the whole file, as addRawResource uses it.
     */
    private static byte[] readFileSkipping(File source, int skip) throws IOException {
        final FileInputStream fis = new FileInputStream(source);
        fis.skip(skip);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        IoUtil.copy(fis, bos);
        fis.close();
        return bos.toByteArray();
    }

    public void setIcon(File iconFile) throws IOException {
        final IconFile icon = new IconFile(iconFile);
        // The group must be built first, because IconGroup receives the current nextIconId, which
        // addIconImages then hands out as the first image ID. For example, on the first call an
        // icon with three images gets group 1001 and image IDs 1, 2 and 3, leaving nextIconId at
        // 4.
        addIconGroup(icon);
        addIconImages(icon);
    }

    private void addIconImages(IconFile icon) {
        // All images of one icon go under a single icon-type directory, each under its own ID
        // directory with one language 0 entry.
        ResourceDirectory images = new ResourceDirectory();
        final ResourceEntry iconEntry = new ResourceEntry(RT_ICON_TYPE, true, images);
        resourceRoot.addEntry(iconEntry);
        for (int i = 0; i < icon.getImages().length; i++) {
            IconImage iconImage = icon.getImages()[i];
            final ResourceDirectory imageDir = new ResourceDirectory();
            images.addEntry(new ResourceEntry(nextIconId++, true, imageDir));
            DataResource dataResource =
                    new DataResource(iconImage.getData());
            imageDir.addEntry(new ResourceEntry(0, false, dataResource));
        }
    }

    private void addIconGroup(IconFile icon) {
        ResourceDirectory iconGroup = addResourceEntry(RT_GROUP_ICON_TYPE, nextGroupId++);
        IconGroup iconGroupResource = new IconGroup(icon, nextIconId);
        iconGroup.addEntry(new ResourceEntry(0, false, iconGroupResource));
    }

    /**
     * Copies a prebuilt launcher to a new executable, then sets its icon and the GUI subsystem and
     * saves it.
     */
    public static void main(String[] args) throws IOException {
        File from = new File("f:\\home\\developer\\proj\\exe4j\\build\\c\\winln.bin.64");
        File icon = new File("F:\\home\\developer\\proj\\exe4j\\default-dist\\install4j\\resource\\install4j.ico");
        File to = new File("f:\\home\\developer\\proj\\exe4j\\build\\c\\launcher_java.exe");
        IoUtil.copyFile(from, to);
        ResourceWriter resourceWriter = new ResourceWriter(to);
        resourceWriter.setIcon(icon);
        resourceWriter.setConsoleSubsystem(false);
        resourceWriter.save();
    }
}
