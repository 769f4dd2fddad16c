package com.velsafen.pass.rsa;

import com.velsafen.pass.util.EncryUtil;

/**
 * Only a wrapper; the hashing and hex formatting live in EncryUtil.
 */
public class SHA256Encrypt {
    /** Hex of the SHA-256 of the UTF-8 text. */
    public static String bin2hex(String str) {
        return EncryUtil.bytesToHex(EncryUtil.sha256Encode(str));
    }
}
