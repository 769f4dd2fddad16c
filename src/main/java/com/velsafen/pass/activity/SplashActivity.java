/*
 * The IS_FIRST_START flag, read as true when never stored, picks the guide screen or the main
 * screen with "isLock" set. Either way the splash finishes, so Back never returns to it.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velsafen.pass.util.SharePrefUtil;

/**
 * 启动页: 首次启动 (尚未创建账号) 进入引导页, 否则进入主界面并先要求解锁
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if (SharePrefUtil.getBoolean(this, SharePrefUtil.IS_FIRST_START, true)) {
			intent = new Intent(this, GuideActivity.class);
		} else {
			intent = new Intent(this, FragmengActivity.class);
			intent.putExtra("isLock", true);
		}
		startActivity(intent);
		finish();
	}
}
