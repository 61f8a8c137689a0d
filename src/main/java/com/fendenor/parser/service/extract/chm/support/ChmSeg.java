package com.fendenor.parser.service.extract.chm.support;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * A cursor over a segment of a CHM file: each read takes its little-endian
 * value at the current position and moves past it.
 */
public final class ChmSeg {

    private final byte[] data;

    private int pos;

    public ChmSeg(byte[] data) {
        this.data = data;
        this.pos = 0;
    }

    /**
     * @return the ASCII bytes of a signature such as "ITSF"
     */
    public static byte[] string2AsciiBytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Reads sig.length bytes and compares them with the signature.
     *
     * @return 0 when they match, otherwise the difference of the first unequal bytes
     *         (or -1 when the segment is too short)
     */
    public int compareTo(byte[] sig) {
        if (getLeft() < sig.length) {
            pos = data.length;
            return -1;
        }
        int result = 0;
        for (int i = 0; i < sig.length; i++) {
            final byte b = data[pos++];
            if (result == 0 && b != sig[i]) {
                result = b - sig[i];
            }
        }
        return result;
    }

    /** @return the next 32-bit signed value */
    public int getInt() {
        return (int) getUInt();
    }

    /** @return the next 32-bit unsigned value */
    public long getUInt() {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (long) (next() & 0xff) << (8 * i);
        }
        return value;
    }

    /** @return the next 64-bit unsigned value */
    public BigInteger getUlong() {
        final byte[] be = new byte[9];
        for (int i = 0; i < 8; i++) {
            be[8 - i] = next();
        }
        return new BigInteger(be);
    }

    /** @return the next n bytes */
    public byte[] getBytes(int n) {
        if (n < 0 || n > getLeft()) {
            throw new IllegalStateException("CHM segment too short: " + n + " bytes wanted, " + getLeft() + " left");
        }
        final byte[] bytes = new byte[n];
        System.arraycopy(data, pos, bytes, 0, n);
        pos += n;
        return bytes;
    }

    /** @return the number of bytes not read yet */
    public int getLeft() {
        return data.length - pos;
    }

    /**
     * Reads a CHM ENCINT: groups of 7 bits, most significant first, the high bit
     * of each byte telling that another byte follows.
     */
    public BigInteger getEncint() {
        BigInteger value = BigInteger.ZERO;
        int b;
        do {
            b = next() & 0xff;
            value = value.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
        } while ((b & 0x80) != 0);
        return value;
    }

    /** @return the next n bytes as UTF-8 text */
    public String getUtfString(int n) {
        return new String(getBytes(n), StandardCharsets.UTF_8);
    }

    private byte next() {
        if (pos >= data.length) {
            throw new IllegalStateException("CHM segment too short");
        }
        return data[pos++];
    }
}
