/*
 * Asks for the current user's password before gesture-password setup is allowed. onCreate must
 * call setContentView before ButterKnife.bind, which fills redHint and ePassword and wires the
 * button to confirm. confirm compares the trimmed input with getCurUser().getShortkey(). On a
 * match it opens LockPassWordActivity with LockType set to "LockType_Set" and finishes. On a
 * mismatch it clears the field and shows a red hint. onResume empties the field each time the
 * screen returns.
 */
package com.velsafen.pass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dissociation.SoftInputManage;
import com.velsafen.pass.interfaces.TitleBarListen;

/**
 * 设置手势密码--->第一步:输入密码验证的界面
 *
 */
public class CheckTextPwdActivity extends IActivity {

	@Bind(R.id.id_setting_gesture_text_login_hint)
	TextView redHint;

	@Bind(R.id.id_setting_gesture_text_login_password)
	EditText ePassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setCanBeLock(true);
        setNeed2checkKey(true);
		setContentView(R.layout.id_setting_gesture_text);
		ButterKnife.bind(this);

		initViews();
		new InitBut().methodInitButton(R.id.id_setting_gesture_text_login_button, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any earlier entry whenever the screen comes back to the foreground.
		ePassword.setText("");
	}

	@OnClick(R.id.id_setting_gesture_text_login_button)
	void confirm(){
		// Hides the soft keyboard before checking, so the result is not covered.
		SoftInputManage.hintKbTwo(act);
		String password = ePassword.getText().toString().trim();
        // The input is trimmed but the stored key is not, so a stored key with edge spaces can
        // never match; a null key makes equals return false.
        if (!password.equals(getCurUser().getShortkey())){
			ePassword.setText("");
			redHint.setText("密码错误");
        }else {
			// 如果没问题,则跳转到设置手势密码的页面去
			Intent intent = new Intent();
			intent.putExtra("LockType", "LockType_Set");
			intent.setClass(act, LockPassWordActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so backing out of the lock screen
			// does not return to the password prompt.
			finish();
        }
	}

	private void initViews() {

		mTitleBar = (TitleBarUI) findViewById(R.id.text_common_titlebar);
		mTitleBar.setMiddleTextView("设置手势密码");

		mTitleBar
				.setListener(new TitleBarListen() {
					@Override
					public void To_Left() {
						finish();
					}

					@Override
					public void To_Right() {
					}

					@Override
					public void To_Right2() {

					}
				});
	}

}
