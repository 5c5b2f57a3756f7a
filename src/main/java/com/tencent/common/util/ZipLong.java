/*
 * Holds an unsigned 32-bit value and converts it to and from four little-endian bytes, with
 * equality and hashing by value.
 */
package com.tencent.common.util;

public final class ZipLong implements Cloneable {
    private long value;

    public ZipLong(long value) {
        this.value = value;
    }

    public ZipLong(byte[] bytes) {
        this(bytes, 0);
    }

    /**
     * Reads bytes offset to offset+3, least significant first: {0x01,0x02,0x03,0x04} gives
     * 0x04030201, always within 0 to 0xFFFFFFFF.
     */
    public ZipLong(byte[] bytes, int offset) {
        value = (bytes[offset + 3] << 24) & 0xFF000000L;
        value += (bytes[offset + 2] << 16) & 0xFF0000;
        value += (bytes[offset + 1] << 8)  & 0xFF00;
        value += (bytes[offset])        & 0xFF;
    }

    public long   getValue() { return value; }

    /**
     * Writes only the low 32 bits, least significant byte first, the inverse of the byte
     * constructor.
     */
    public byte[] getBytes() {
        byte[] result = new byte[4];
        result[0] = (byte) ((value & 0xFF));
        result[1] = (byte) ((value & 0xFF00) >> 8);
        result[2] = (byte) ((value & 0xFF0000) >> 16);
        result[3] = (byte) ((value & 0xFF000000L) >> 24);
        return result;
    }

    @Override
    public int hashCode() {
        return (int) value;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ZipLong) {
            return value == ((ZipLong) o).getValue();
        }
        return false;
    }
}
