package com.velsafen.pass.util;

import com.velsafen.pass.rsa.BASE64Encoder;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes and the ciphers of the app. The record fields use encodeDataAndBs64: AES-128-CBC with a
 * random IV, then HMAC-SHA256 over IV and ciphertext; both keys come from SHA-256 of the key
 * string (first half AES, second half HMAC). Text is Base64(IV 16 | ciphertext | MAC 32).
 */
public class EncryUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Layout of the encoded bytes: IV (16), then the ciphertext, then the MAC (32).
     */
    private static final int IV_LEN = 16, MAC_LEN = 32;

    public static byte[] sha256Encode(String str) {
        return digest("SHA-256", str);
    }

    /** Lowercase hex. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xf undoes sign extension, so byte -1 gives "ff", high nibble first.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String MD5(String str) {
        return bytesToHex(digest("MD5", str));
    }

    /** XORs data with the UTF-8 key bytes, cycled; the same call decodes. An empty key changes nothing. */
    public static byte[] xor_crypt(String key, byte[] data) {
        byte[] keyBytes = key.getBytes(UTF8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // i % keyBytes.length cycles the key. With key "ab", bytes 0, 2, 4 are XORed with 'a'.
            out[i] = keyBytes.length == 0 ? data[i] : (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }

    public static String encodeDataAndBs64(String data, String key) {
        try {
            byte[] keyBytes = sha256Encode(key);
            byte[] iv = new byte[IV_LEN];
            // A new IV on every call makes the same text encrypt differently each time. Decoding
            // reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The AES-128 key is the first 16 bytes of the SHA-256 hash; mac uses the other 16.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, 0, 16, "AES"), new IvParameterSpec(iv));
            byte[] ct = cipher.doFinal(data.getBytes(UTF8));
            // copyOf puts the IV at the front and sizes the whole buffer. For example, a 5-byte
            // text pads to 16, giving 16 + 16 + 32 = 64 bytes, or 88 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LEN + ct.length + MAC_LEN);
            System.arraycopy(ct, 0, out, IV_LEN, ct.length);
            // The MAC covers the IV and the ciphertext only, not its own slot.
            System.arraycopy(mac(keyBytes, out, IV_LEN + ct.length), 0, out, IV_LEN + ct.length, MAC_LEN);
            return BASE64Encoder.encode(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inverse of encodeDataAndBs64; "" for "" and for any text that this key did not encrypt. */
    public static String decodeCryptBase64String(String data, String key) {
        try {
            byte[] in = BASE64Encoder.decode(data);
            int ctLen = in.length - IV_LEN - MAC_LEN;
            // CBC with padding always yields at least one block, so input too short for one block
            // is not ours.
            if (ctLen <= 0) {
                return "";
            }
            byte[] keyBytes = sha256Encode(key);
            // The MAC is checked before decrypting. A wrong key or altered text returns "" without
            // ever calling the cipher.
            if (!MessageDigest.isEqual(mac(keyBytes, in, IV_LEN + ctLen), Arrays.copyOfRange(in, IV_LEN + ctLen, in.length))) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, 0, 16, "AES"), new IvParameterSpec(in, 0, IV_LEN));
            return new String(cipher.doFinal(in, IV_LEN, ctLen), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Base64 text of xor_crypt(key, utf8 text), decoded back to text. */
    public static String decodeCryptBase64UtilString(String data, String key) {
        // There is no MAC here, so a wrong key gives garbled text rather than "".
        return new String(xor_crypt(key, BASE64Encoder.decode(data)), UTF8);
    }

    private static byte[] mac(byte[] keyBytes, byte[] data, int len) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // Uses bytes 16 to 31 of the hash, so the HMAC key is never the AES key.
        mac.init(new SecretKeySpec(keyBytes, 16, 16, "HmacSHA256"));
        mac.update(data, 0, len);
        return mac.doFinal();
    }

    private static byte[] digest(String algorithm, String str) {
        try {
            return MessageDigest.getInstance(algorithm).digest(str.getBytes(UTF8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
