/*
 * Holds a connection key that is split into a long part and a short part, along with a tag and a
 * grid-password flag, and is stored as a Sugar ORM record. The two parts are joined into a main
 * key, from which a hex network key and an MD5 digest are derived.
 */
package com.velsafen.pass.bean;

import com.orm.SugarRecord;
import com.velsafen.pass.util.EncryUtil;

import java.io.Serializable;

public class ConnKey extends SugarRecord<ConnKey> implements Serializable {
	private String longKey;
	private String shortKey;
	private String connKeyStr;
	private String tag;
	private boolean isGrid9Pwd;
	public static String TAG_TMP_KEY = "TAG_TMP_KEY";
	public static String TAG_MAIN_KEY = "TAG_MAIN_KEY";

	/**
	 * Joins the long part and then the short part, so "abc" and "12" give "abc12". It throws if
	 * either part is unset, so both setters must run first.
	 */
	public String getMainKey() {
		if (longKey != null && shortKey != null) {
			return longKey + shortKey;
		} else {
			throw new RuntimeException("key is null");
		}
	}

	/**
	 * Hashes the joined key with EncryUtil.sha256Encode and converts the bytes to hex, so it
	 * throws under the same conditions as getMainKey.
	 */
	public String getNetConnKey() {
		byte[] bts = EncryUtil.sha256Encode(getMainKey());
		return EncryUtil.bytesToHex(bts);
	}

	public void setLongKey(String longKey) {
		this.longKey = longKey;
	}

	public void setShortKey(String shortKey) {
		this.shortKey = shortKey;
	}

	public String getLongKey() {
		return longKey;
	}

	public String getShortKey() {
		return shortKey;
	}

	public void setConnKeyStr(String connKeyStr) {
		this.connKeyStr = connKeyStr;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setIsGrid9Pwd(boolean isGrid9Pwd) {
		this.isGrid9Pwd = isGrid9Pwd;
	}
	
	
	public boolean getIsGrid9Pwd() {
		return this.isGrid9Pwd;
	}
	
	public String getLongKeyMd5(){
		return EncryUtil.MD5(longKey);
	}
}
