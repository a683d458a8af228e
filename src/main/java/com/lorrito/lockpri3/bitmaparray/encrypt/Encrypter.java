/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and turns the digest into hex by table
 * lookup.
 */
package com.lorrito.lockpri3.bitmaparray.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of strings as lower-case hex: md5 gives 32 characters, sha512 gives 128.
 */
public class Encrypter {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String md5Encode(String str) {
        return digest("MD5", str);
    }

    public static String sha512Encode(String str) {
        return digest("SHA-512", str);
    }

    private static String digest(String algorithm, String str) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers of the encode methods need not handle it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex, two characters a byte.
     */
    public static String toHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xAB is -85, its shift is negative, and & 0x0f
            // yields 10, i.e. 'a'; the low nibble gives 'b'.
            hex[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
