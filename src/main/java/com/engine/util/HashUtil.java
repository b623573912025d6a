/*
 * Turns text into its MD5 digest as a 32-character hex string.
 */
package com.engine.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {

    /** The lower-case hex MD5 digest of the UTF-8 text. */
    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero and treats a negative byte as unsigned, so 0x0a
                // gives 0a and -1 gives ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform provides MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
