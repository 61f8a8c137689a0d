package com.fendenor.webcrawler.core.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string (its UTF-8 bytes). The hex form keys the visited-URL table and names the
 * queue files, so it holds only lowercase hex digits.
 */
public class MD5 {

    private final byte[] digest;

    /**
     * Hashes the given text.
     *
     * @param text the text to hash
     */
    public MD5(final String text) {
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the digest as 32 lowercase hex characters
     */
    public String asHex() {
        final StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
