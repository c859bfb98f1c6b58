/*
 * Reading recurses from the file pointer and fills entries in file order, while addEntry keeps the
 * entries in compareTo order. Writing needs three calls on the root in this order: getSizeAt
 * records the table, data entry and name offsets, and collects the tables, leaves and named
 * entries into lists on the root; getOffsetAt gives each collected leaf its data RVA; writeTo then
 * seeks to each recorded position.
 */
package com.melmedor.pe.resource;

import com.common.util.io.IoUtil;
import com.common.util.io.LittleEndianInputStream;
import com.common.util.io.LittleEndianOutputStream;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A table of the resource tree. The root lays out the whole tree: {@link #getSizeAt} places all
 * tables, then the data entries and the names; {@link #getOffsetAt} places the data behind them.
 * Offsets inside the tree count from the section start, data addresses are RVAs.
 */
public class ResourceDirectory {

    private static final int TABLE_HEADER_SIZE = 16;
    private static final int ENTRY_SIZE = 8;
    private static final int DATA_ENTRY_SIZE = 16;
    private static final int HIGH_BIT = 0x80000000;
    private static final int DATA_ALIGNMENT = 4;

    private final List<ResourceEntry> entries = new ArrayList<ResourceEntry>();
    /**
     * Set by the root's getSizeAt as this table's offset from the section start.
     */
    private int offset;
    /**
     * These three lists are filled only on the table whose getSizeAt was called, and getOffsetAt
     * and writeTo read them from that same table.
     */
    private List<ResourceDirectory> tables;
    private List<ResourceEntry> leaves;
    private List<ResourceEntry> namedEntries;

    public void addEntry(ResourceEntry entry) {
        // Inserts after every entry that compares less than or equal, so equal entries keep the
        // order in which they were added.
        int index = 0;
        while (index < entries.size() && entries.get(index).compareTo(entry) <= 0) {
            index++;
        }
        entries.add(index, entry);
    }

    public List<ResourceEntry> getEntries() {
        return entries;
    }

    /**
     * Reads the table at the file pointer and everything below it.
     */
    public void readFrom(LittleEndianInputStream in, RandomAccessFile file, int rawPointer, int virtualAddress)
            throws IOException {
        // Skips characteristics, time stamp and version, the 12 bytes before the two counts; seeks
        // go through file and reads through in, so in must read at file's pointer.
        file.skipBytes(12);
        // Named and ID entries are read together; the high bit of each name tells them apart.
        int count = (in.readShort() & 0xffff) + (in.readShort() & 0xffff);
        int[] names = new int[count];
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            names[i] = in.readInt();
            offsets[i] = in.readInt();
        }
        for (int i = 0; i < count; i++) {
            // The high bit marks a subtable; the low bits give its offset from the section start,
            // and rawPointer turns that into a file position.
            boolean directory = (offsets[i] & HIGH_BIT) != 0;
            file.seek(rawPointer + (offsets[i] & ~HIGH_BIT));
            Object content;
            if (directory) {
                ResourceDirectory subdirectory = new ResourceDirectory();
                subdirectory.readFrom(in, file, rawPointer, virtualAddress);
                content = subdirectory;
            } else {
                // Example: a data RVA of 0x5010 in a section at RVA 0x5000 with raw pointer 0x400
                // is read from file position 0x410.
                int dataAddress = in.readInt();
                byte[] data = new byte[in.readInt()];
                file.seek(rawPointer + dataAddress - virtualAddress);
                file.readFully(data);
                content = new DataResource(data);
            }
            if ((names[i] & HIGH_BIT) != 0) {
                file.seek(rawPointer + (names[i] & ~HIGH_BIT));
                // A name is a 16-bit character count followed by UTF-16LE code units, 2 bytes
                // each.
                byte[] chars = new byte[2 * (in.readShort() & 0xffff)];
                file.readFully(chars);
                entries.add(new ResourceEntry(new String(chars, StandardCharsets.UTF_16LE), directory, content));
            } else {
                entries.add(new ResourceEntry(names[i], directory, content));
            }
        }
    }

    /**
     * Lays out the tables from the given offset on, followed by the data entries and the names, and
     * returns the size they take.
     */
    public int getSizeAt(int offset) {
        tables = new ArrayList<ResourceDirectory>();
        leaves = new ArrayList<ResourceEntry>();
        namedEntries = new ArrayList<ResourceEntry>();
        // Breadth-first: the loop walks the list while appending subtables, so each table lies
        // before its subtables, and all tables lie before every data entry and name.
        tables.add(this);
        for (int i = 0; i < tables.size(); i++) {
            for (ResourceEntry entry : tables.get(i).entries) {
                if (entry.isDirectory()) {
                    tables.add(entry.getDirectory());
                } else {
                    leaves.add(entry);
                }
                if (entry.getName() != null) {
                    namedEntries.add(entry);
                }
            }
        }
        int position = offset;
        for (ResourceDirectory table : tables) {
            table.offset = position;
            // A table takes a 16-byte header plus 8 bytes per entry; for example, 3 entries take
            // 40 bytes.
            position += TABLE_HEADER_SIZE + ENTRY_SIZE * table.entries.size();
        }
        for (ResourceEntry leaf : leaves) {
            leaf.dataEntryOffset = position;
            position += DATA_ENTRY_SIZE;
        }
        for (ResourceEntry entry : namedEntries) {
            entry.nameOffset = position;
            // A name takes 2 length bytes plus 2 per character; for example, "ABC" takes 8.
            position += 2 + 2 * entry.getName().length();
        }
        // Rounded up to a multiple of 4 and counted from the given offset; for example, offset 0
        // with the position ending at 42 gives 44.
        return (int) IoUtil.alignUp(position, DATA_ALIGNMENT) - offset;
    }

    /**
     * Places the data of the tree laid out by {@link #getSizeAt} from the given RVA on and returns
     * the RVA behind the last byte.
     */
    public int getOffsetAt(int address) {
        for (ResourceEntry leaf : leaves) {
            // Each leaf's data starts on a 4-byte boundary, but the returned RVA is not rounded;
            // for example, 0x1002 with 10 bytes places the data at 0x1004 and returns 0x100E.
            address = (int) IoUtil.alignUp(address, DATA_ALIGNMENT);
            leaf.dataAddress = address;
            address += leaf.getResource().getData().length;
        }
        return address;
    }

    public void writeTo(LittleEndianOutputStream out, RandomAccessFile file, int rawPointer, int virtualAddress)
            throws IOException {
        // Each table is written at its laid-out offset, so the seek comes first.
        for (ResourceDirectory table : tables) {
            file.seek(rawPointer + table.offset);
            int namedCount = 0;
            for (ResourceEntry entry : table.entries) {
                namedCount += entry.getName() != null ? 1 : 0;
            }
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            // The named count comes first and the ID count second, and the entries follow in list
            // order.
            out.writeShort(namedCount);
            out.writeShort(table.entries.size() - namedCount);
            for (ResourceEntry entry : table.entries) {
                // A name is written as its string offset with the high bit set and an ID as is; a
                // subtable offset gets the high bit and a data entry offset does not.
                out.writeInt(entry.getName() != null ? HIGH_BIT | entry.nameOffset : entry.getId());
                out.writeInt(entry.isDirectory() ? HIGH_BIT | entry.getDirectory().offset : entry.dataEntryOffset);
            }
        }
        for (ResourceEntry leaf : leaves) {
            file.seek(rawPointer + leaf.dataEntryOffset);
            // The data entry holds the RVA and the size; code page and reserved are written as
            // zero.
            out.writeInt(leaf.dataAddress);
            out.writeInt(leaf.getResource().getData().length);
            out.writeInt(0);
            out.writeInt(0);
        }
        for (ResourceEntry entry : namedEntries) {
            file.seek(rawPointer + entry.nameOffset);
            out.writeShort(entry.getName().length());
            out.write(entry.getName().getBytes(StandardCharsets.UTF_16LE));
        }
        for (ResourceEntry leaf : leaves) {
            // This reverses the read mapping: RVA minus the section's RVA, plus rawPointer.
            file.seek(rawPointer + leaf.dataAddress - virtualAddress);
            out.write(leaf.getResource().getData());
        }
    }
}
