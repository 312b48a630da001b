/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 lowercase hex characters, the same length
 * whatever the input.
 */
package com.prilalor.charge.util;

import java.security.MessageDigest;

/**
 * A file-name-safe name for a URL: the MD5 of it in hex.
 */
public class FileNameEncoder {
    public static String encode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0 to 255 and %02x pads to two digits, so 10 prints as 0a and -1
                // prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
