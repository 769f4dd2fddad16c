package com.velsafen.pass.rsa;

import java.security.Key;

public class PublicKey {
	private Key mkey;
	private String mpubkickey;
	private String privateKeyString;

	public String getMpubkickey() {
		return mpubkickey;
	}

	public void setMpubkickey(String mpubkickey) {
		this.mpubkickey = mpubkickey;
	}

	public String getPrivateKeyString() {
		return privateKeyString;
	}

	public void setPrivateKeyString(String privateKeyString) {
		this.privateKeyString = privateKeyString;
	}

	@Override
	public String toString() {
		return "PublicKey123 [mkey=" + mkey + ", mpubkickey=" + mpubkickey
				+ ", privateKeyString=" + privateKeyString + "]";
	}

}
