package com.velsafen.pass.rsa;

import android.util.Base64;

/**
 * Standard Base64 without line breaks; decode skips line breaks and other whitespace.
 */
public class BASE64Encoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        // Throws IllegalArgumentException when the text is not valid Base64.
        return Base64.decode(str, Base64.DEFAULT);
    }
}
