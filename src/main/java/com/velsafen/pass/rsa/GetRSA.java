/*
 * Generates a fresh 2048-bit RSA pair and stores three strings derived from it: the Base64 private
 * key, the PEM public key, and the lower-cased SHA256Encrypt.bin2hex result of the private key
 * string.
 */
package com.velsafen.pass.rsa;

import android.content.Context;

import com.velsafen.pass.sharedperfences.GetEncryptBeforePrivate_Key;
import com.velsafen.pass.sharedperfences.GetEncryptLaterPrivate_Key;
import com.velsafen.pass.sharedperfences.GetEncryptLaterPublic_Key;
import com.velsafen.pass.util.L;

import java.security.KeyPair;
import java.util.List;

public class GetRSA {
	/**
	 * synchronized keeps concurrent calls from interleaving their three setKey writes, so the
	 * stored values come from one pair.
	 */
	public static synchronized void To_GetRSA(Context mcontext) {
		L.i("GetRSA", "----->生成开始...");
		KeyPair keyPair = RSAUtils.generateRSAKeyPair();
		List<PublicKey> list = new GetKeyAndSign().getPublic(keyPair);
		PublicKey publicKey = list.get(list.size() - 1);
		String priKey = publicKey.getPrivateKeyString();
		String pubKey = publicKey.getPublicKeyPem();
		String priKeySha256 = SHA256Encrypt.bin2hex(priKey).toLowerCase();
		GetEncryptBeforePrivate_Key.setKey(mcontext, priKey);
		GetEncryptLaterPublic_Key.setKey(mcontext, pubKey);
		GetEncryptLaterPrivate_Key.setKey(mcontext, priKeySha256);
		L.i("GetRSA", "----->生成结束...");
	}
}
