/*
 * Returns the external storage root, either as a File or as a path string, creating the directory
 * when it is missing.
 */
package com.velsafen.pass.dissociation;

import android.os.Environment;

import com.velsafen.pass.util.L;

import java.io.File;

public class VoiceUtils {
	
	/**
	 * 判断sd卡是否挂载
	 */
	public static boolean isSDCard() {
		String status = Environment.getExternalStorageState();

		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	
	/**
	 * 拿到SdCard路径
	 */
	public static File backFilePath() {
		// There is no mount check here, unlike backFileStr, so the path is returned even when
		// storage is not mounted.
		String path = Environment.getExternalStorageDirectory()
				.getPath();

		File storageDir = new File(path);
		L.i("MyLog==>", path);

		if (!storageDir.exists()) {
			// 创建录音的存储路径
			storageDir.mkdirs();
			L.v("录音", "创建录音文件！" + storageDir.exists());
		}
		return storageDir;
	}
	
	/**
	 * 拿到SdCard路径
	 */
	public static String backFileStr() {
		// Stays null when storage is not mounted, so callers get null instead of a path.
		String path = null;
		if (isSDCard()) {
			path = Environment.getExternalStorageDirectory()
					.getPath();

			File storageDir = new File(path);
			L.i("MyLog==>", path);

			if (!storageDir.exists()) {
				// 创建录音的存储路径
				storageDir.mkdirs();
				L.v("录音", "创建录音文件！" + storageDir.exists());
			}
		}
		return path;
	}
}
