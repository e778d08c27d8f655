package com.example.doctorma.util;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the Base64 text fields the server sends (discharge summary and the like).
 */
public class Base64 {

    /**
     * Base64 → UTF-8 text; null or "" gives "".
     */
    public static String decodeToString(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        return new String(android.util.Base64.decode(str, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
