/*
 * Generates RSA key pairs and encrypts bytes with a given key. RSASign signs a message with the
 * private key string that GetRSA.To_GetRSA stored, so key generation has to happen before signing.
 */
package com.velsafen.pass.rsa;

import android.content.Context;

import com.velsafen.pass.sharedperfences.GetEncryptBeforePrivate_Key;
import com.velsafen.pass.sharedperfences.GetEncryptLaterPrivate_Key;
import com.velsafen.pass.sharedperfences.GetEncryptLaterPublic_Key;
import com.velsafen.pass.util.L;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

public class RSAUtils {
	private static String RSA = "RSA";

	/**
	 * <p>
	 * 生成秘钥对(公钥和私钥)
	 * </p>
	 */
	public static KeyPair generateRSAKeyPair() {
		return generateRSAKeyPair(2048);
	}

	/**
	 * <p>
	 * 生成秘钥对(公钥和私钥)
	 * </p>
	 */
	public static KeyPair generateRSAKeyPair(int keyLength) {
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA);
			kpg.initialize(keyLength);
			// Returns null rather than throwing when no RSA provider is available.
			return kpg.genKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 进行加密
	 */
	public static byte[] encryptData(byte[] data, Key key) {
		try {
			// The bare RSA transformation leaves mode and padding to the provider's defaults; any
			// exception makes the method return null.
			Cipher cipher = Cipher.getInstance(RSA);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// 执行操作
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * pubKey and priKeySha256 are read only for logging; the signature uses priKey alone and is
	 * null if signMsg failed.
	 */
	public static String RSASign(Context mContext, String msg) {
		 L.i("MainActivity","---->msg:\n"+msg);
		String priKey = GetEncryptBeforePrivate_Key
				.getEncryptBefore_privatekey(mContext);
		String pubKey = GetEncryptLaterPublic_Key.getKey(mContext);
		String priKeySha256 = GetEncryptLaterPrivate_Key
				.getprivatekey(mContext);
		 // 私钥不写入日志
		 L.i("MainActivity","---->priKey:\n"+(priKey == null ? null : "***"));
		 L.i("MainActivity","---->pubKey:\n"+pubKey);
		 L.i("MainActivity","---->priKeySha256:\n"+(priKeySha256 == null ? null : "***"));
		String signmsg = GetKeyAndSign.signMsg(msg, mContext, priKey);
		 L.i("MainActivity","---->signmsg:\n"+signmsg);
		return signmsg;
	}

}
