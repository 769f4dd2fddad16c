/*
 * Hashes the UTF-8 bytes of a string and writes the 16-byte digest as hex.
 */
package im.fir.sdk.utils;

import java.security.MessageDigest;

/**
 * MD5 as 32 lower-case hex digits.
 */
public final class CryptoUtil
{
    public static String encrypt(String str)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
                // Masking gives 0..255, so byte -16 prints as f0, and zero-padding turns 5 into
                // 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
