/*
 * Lets the user either create a new account, through the password screen in create mode, or add an
 * existing one by scanning its key QR code. The "btNew" and "btOld" extras can replace either
 * button's label. The screen finishes itself once the create flow returns its created result.
 */
package com.velsafen.pass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velsafen.pass.R;
import com.velsafen.pass.fragment.Grid9Fragment;

/**
 * 选择账号: 创建新账号或用密钥二维码添加老账号
 */
public class SelectLoginActivity extends IActivity {
	/**
	 * Request code of the create flow, matched in onActivityResult.
	 */
	private static final int toCreate = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_login);
		Button btNew = (Button) findViewById(R.id.selectLogin_new);
		Button btOld = (Button) findViewById(R.id.selectLogin_old);
		if (getIntent().getStringExtra("btNew") != null) {
			btNew.setText(getIntent().getStringExtra("btNew"));
		}
		if (getIntent().getStringExtra("btOld") != null) {
			btOld.setText(getIntent().getStringExtra("btOld"));
		}
	}

	/**
	 * Only the create flow is started for a result; the scan screen returns nothing here.
	 */
	public void selectLoginClick(View v) {
		switch (v.getId()) {
			case R.id.selectLogin_new:
				Intent intent = new Intent(this, LockPassWordActivity.class);
				intent.putExtra(LockPassWordActivity.LockType, LockPassWordActivity.LockType_Create);
				startActivityForResult(intent, toCreate);
				break;
			case R.id.selectLogin_old:
				startActivity(new Intent(this, QrcodeScanActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 账号已创建, 主界面已打开
		if (requestCode == toCreate && resultCode == Grid9Fragment.result_lockPassWordCreat) {
			finish();
		}
	}
}
