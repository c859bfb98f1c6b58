package com.melmedor.pe.resource;

/**
 * The bytes of one resource, a leaf of the resource tree.
 */
public class DataResource {

    private final byte[] data;

    public DataResource(byte[] data) {
        // The array itself is kept, so later changes to it reach the written resource.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
