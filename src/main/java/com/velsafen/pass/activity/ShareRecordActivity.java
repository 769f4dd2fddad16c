/*
 * Renders the text of the "QR_INFO" extra as a 600 by 600 QR code under a "分享" title bar.
 */
package com.velsafen.pass.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.encrypt.StrToQRcode;

/**
 * 以二维码分享一条密码记录 (QR_INFO), 由扫一扫 (scan2Login) 导入
 */
public class ShareRecordActivity extends IActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_record);
		TitleBarUI.initTitleBar(this, "分享");
		((ImageView) findViewById(R.id.shareRecord_qrcode))
				.setImageBitmap(StrToQRcode.CreateQrCode(getIntent().getStringExtra("QR_INFO"), 600, 600));
	}
}
