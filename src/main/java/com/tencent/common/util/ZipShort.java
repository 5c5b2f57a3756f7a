/*
 * Holds an unsigned 16-bit value and converts it to and from two little-endian bytes, with
 * equality and hashing by value.
 */
package com.tencent.common.util;

public final class ZipShort implements Cloneable {
    private int value;

    public ZipShort(int value) {
        this.value = value;
    }

    public ZipShort(byte[] bytes) {
        this(bytes, 0);
    }

    /**
     * Reads the low byte first: {0x34,0x12} gives 0x1234, always within 0 to 0xFFFF.
     */
    public ZipShort(byte[] bytes, int offset) {
        value = (bytes[offset + 1] << 8) & 0xFF00;
        value += (bytes[offset]) & 0xFF;
    }

    public int    getValue() { return value; }

    /**
     * Writes only the low 16 bits, low byte first.
     */
    public byte[] getBytes() {
        byte[] result = new byte[2];
        result[0] = (byte) (value & 0xFF);
        result[1] = (byte) ((value & 0xFF00) >> 8);
        return result;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ZipShort) {
            return value == ((ZipShort) o).getValue();
        }
        return false;
    }
}
