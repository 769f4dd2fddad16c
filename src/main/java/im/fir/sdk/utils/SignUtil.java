package im.fir.sdk.utils;

/**
 * The "sign" of a report: the MD5 of its timestamp followed by the general key.
 */
public final class SignUtil
{
    public static String sign(String ts, String key)
    {
        // Plain concatenation: ts "123" with key "abc" hashes "123abc".
        return CryptoUtil.encrypt(ts + key);
    }
}
