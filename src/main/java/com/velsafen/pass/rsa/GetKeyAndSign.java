/*
 * Turns an RSA key pair into text and signs strings with its private key. getPublic and
 * getprivatekey Base64-encode key bytes, drop CR/LF and rewrap the text at 64 characters.
 * getPublic also wraps the public key in RSA PUBLIC KEY header and footer lines and pairs it with
 * the unwrapped private key string in a PublicKey. signMsg rebuilds the key with getPrivateKey and
 * wraps its Base64 output the same way.
 */
package com.velsafen.pass.rsa;

import android.content.Context;

import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class GetKeyAndSign {
	/**
	 * Only ever appended to by getPublic, so an instance yields a single PEM block only on its
	 * first call.
	 */
	String strPem = "";
	String msign = "";
	String privateKeyBase64 = "";
	String privateKeyString;
	PrivateKey privateKey;

	/**
	 * Expects Base64 of PKCS#8 bytes, which is what getKeyString produces from a Java RSA private
	 * key; malformed input throws from the decoder or from generatePrivate.
	 */
	public static PrivateKey getPrivateKey(String key) throws Exception {
		byte[] keyBytes;
		keyBytes = BASE64Encoder.decode(key);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePrivate(keySpec);
	}

	public static String getKeyString(Key key) throws Exception {
		byte[] keyBytes = key.getEncoded();
		return BASE64Encoder.encode(keyBytes);
	}

	/**
	 * Returns a list holding one PublicKey, or an empty list if the public key bytes fail to
	 * parse; the private key string in it is not rewrapped, unlike getprivatekey's result.
	 */
	public List<PublicKey> getPublic(KeyPair keyPair) {
		List<PublicKey> list = new ArrayList<PublicKey>();
		PublicKey pk = new PublicKey();
		privateKey = keyPair.getPrivate();
		try {
			// On failure privateKeyString keeps its earlier value, null on a fresh instance, and
			// is still put into the result.
			privateKeyString = getKeyString(privateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] encoded = keyPair.getPublic().getEncoded();
		SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo(
				ASN1Sequence.getInstance(encoded));
		try {
			// parsePublicKey yields the inner modulus and exponent structure without the algorithm
			// identifier, which matches the RSA PUBLIC KEY label used below.
			byte[] otherEncoded = subjectPublicKeyInfo.parsePublicKey()
					.getEncoded();
			byte[] rsaPublicKeyPemBytes = BASE64Encoder.encode(otherEncoded)
					.getBytes();
			StringBuilder stringBuilderBody = new StringBuilder();
			int iCount = 0;
			// Skips line breaks from the encoder and inserts one after every 64th kept character,
			// so 100 characters become 64, a newline, then 36.
			for (int i = 0; i < rsaPublicKeyPemBytes.length; i++) {
				if (rsaPublicKeyPemBytes[i] != '\n'
						&& rsaPublicKeyPemBytes[i] != '\r') {
					stringBuilderBody.append((char) rsaPublicKeyPemBytes[i]);
					iCount++;
					if (iCount % 64 == 0)
						stringBuilderBody.append("\n");
				}
			}
			strPem += "-----BEGIN RSA PUBLIC KEY-----\n";
			strPem += stringBuilderBody.toString();
			strPem += "\n";
			strPem += "-----END RSA PUBLIC KEY-----\n";

			pk.setPrivateKeyString(privateKeyString);
			pk.setPublicKeyPem(strPem);
			list.add(pk);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 生成签名
	public static String signMsg(String strOrg, Context mContext,
			String privateKeyString) {
		String s = null;
		byte[] digestBytes;
		try {
			// Encrypts the bytes of Staticmath.Encrypt's output, not strOrg itself; any exception
			// here or below is printed and the method returns null.
			digestBytes = Staticmath.Encrypt(strOrg, null).getBytes();
			byte[] signated = RSAUtils.encryptData(digestBytes,
					getPrivateKey(privateKeyString));
			byte[] signatureBase64Bytes = BASE64Encoder.encode(signated)
					.getBytes();
			StringBuilder stringBuilderBody = new StringBuilder();
			int iCount = 0;
			for (int i = 0; i < signatureBase64Bytes.length; i++) {
				if (signatureBase64Bytes[i] != '\n'
						&& signatureBase64Bytes[i] != '\r') {
					stringBuilderBody.append((char) signatureBase64Bytes[i]);
					iCount++;
					if (iCount % 64 == 0)
						stringBuilderBody.append("\n");
				}
			}
			s = stringBuilderBody.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public String getprivatekey(KeyPair keyPair) {
		byte[] encoded = keyPair.getPrivate().getEncoded();
		byte[] privateKeyBase64Bytes = BASE64Encoder.encode(encoded).getBytes();
		StringBuilder stringBuilderBody = new StringBuilder();
		int iCount = 0;
		for (int i = 0; i < privateKeyBase64Bytes.length; i++) {
			if (privateKeyBase64Bytes[i] != '\n'
					&& privateKeyBase64Bytes[i] != '\r') {
				stringBuilderBody.append((char) privateKeyBase64Bytes[i]);
				iCount++;
				if (iCount % 64 == 0)
					stringBuilderBody.append("\n");
			}
		}
		privateKeyBase64 = stringBuilderBody.toString();
		return privateKeyBase64;
	}

}
