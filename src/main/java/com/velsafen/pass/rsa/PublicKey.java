/*
 * Holds the text forms that GetKeyAndSign.getPublic produces: a PEM public key and the unwrapped
 * Base64 private key; toString prints both.
 */
package com.velsafen.pass.rsa;

import java.security.Key;

public class PublicKey {
	private Key mkey;
	private String publicKeyPem;
	private String privateKeyString;

	public String getPublicKeyPem() {
		return publicKeyPem;
	}

	public void setPublicKeyPem(String publicKeyPem) {
		this.publicKeyPem = publicKeyPem;
	}

	public String getPrivateKeyString() {
		return privateKeyString;
	}

	public void setPrivateKeyString(String privateKeyString) {
		this.privateKeyString = privateKeyString;
	}

	@Override
	public String toString() {
		return "PublicKey123 [mkey=" + mkey + ", mpubkickey=" + publicKeyPem
				+ ", privateKeyString=" + privateKeyString + "]";
	}

}
