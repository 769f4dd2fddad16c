package com.velsafen.pass.rsa;

import com.velsafen.pass.util.EncryUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Staticmath {
    /**
     * The digest that GetKeyAndSign signs: lowercase hex of strSrc's UTF-8 bytes under the named
     * MessageDigest algorithm, SHA-256 when encName is null or empty; null if that fails.
     */
    public static String Encrypt(String strSrc, String encName) {
        if (encName == null || encName.length() == 0) {
            encName = "SHA-256";
        }
        try {
            // Any MessageDigest name works, e.g. "MD5"; an unknown name returns null. A null
            // strSrc throws.
            return EncryUtil.bytesToHex(MessageDigest.getInstance(encName).digest(strSrc.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            // Cannot happen, because every Java platform supports UTF-8.
            e.printStackTrace();
        }
        return null;
    }
}
