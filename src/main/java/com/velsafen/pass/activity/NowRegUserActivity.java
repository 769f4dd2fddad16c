/*
 * Lets the user request an SMS code for a phone number and then submit that number with the code.
 * The number field is prefilled from the SIM line when the device reports one. A send press starts
 * GetRegSmsAsyncTask with the shared TimeCount. The OK press starts RegPhoneNumAsyncTask with the
 * number saved at the last send. Both tasks get the flag read from the launching intent, and the
 * timer field is private and only handed to the send task, which is where its countdown gets
 * started.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.GetRegSmsAsyncTask;
import com.velsafen.pass.asynctask.RegPhoneNumAsyncTask;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.T;

public class NowRegUserActivity extends IActivity {
	private EditText eCode,ePhone;
	private Button getcode;
	/**
	 * Kept as a Context so the same object can be cast back to IActivity when the tasks are
	 * created.
	 */
	private Context mContext = this;
	private TimeCount time;
	/**
	 * Holds the number the last code was sent to; it stays empty until a send, so OK before any
	 * send fails the empty check.
	 */
	private String phoneNum = "";
	/**
	 * Intent extra key; the boolean stored under it becomes isOldUserCheck and is passed to both
	 * tasks.
	 */
	public static String OldUserCheck = "OldUserCheck";
	private boolean isOldUserCheck = false;
	
	// 判断按钮发验证码，在2.4秒内不能再次响应
	private long lastShowTime = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_now_reg_user);
		initView();
		isOldUserCheck = getIntent().getBooleanExtra(OldUserCheck, false);
		// Runs 60 s with 1 s ticks; its callbacks write to getcode, which initView has already
		// looked up.
		time = new TimeCount(60000, 1000);
	}

	private void initView() {
		getcode = (Button) findViewById(R.id.add_user_phone_change_getcode);
		ePhone = (EditText) findViewById(R.id.add_user_phoneNum);
		eCode = (EditText) findViewById(R.id.add_user_phone_change_code);
		InitBut.methodInitButton(mContext, R.id.add_user_phone_change_getcode);
		InitBut.methodInitButton(mContext, R.id.add_user_cancle);
		InitBut.methodInitButton(mContext, R.id.add_user_ok);

		// 初始化手机号
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may return null or an empty string when the SIM does not expose the
		// number; TextUtils.isEmpty covers both and leaves the field blank.
		String number = tm.getLine1Number();
		L.i("---->pNum:" + number);
		if (!TextUtils.isEmpty(number)) {
			ePhone.setText(number);
		}
	}

	public void nowRegClick(View v) {
		switch (v.getId()) {
		case R.id.add_user_phone_change_getcode:

			String entered = ePhone.getText().toString().trim();

			if (!TextUtils.isEmpty(entered)) {
				// Presses within 2400 ms of the last accepted one are ignored, e.g. a press at
				// 1000 ms after a send does nothing; phoneNum stays the number the code went to.
				if (System.currentTimeMillis() - lastShowTime > 2400) {
					lastShowTime = System.currentTimeMillis();
					phoneNum = entered;

					new GetRegSmsAsyncTask((IActivity) mContext, time, phoneNum,
							isOldUserCheck).execute();
				}
				
			} else {
				T.showToast(act, "请填写手机号码");
			}

			break;
		case R.id.add_user_ok:
			String codeSMS = eCode.getText().toString().trim();
			// Uses phoneNum from the last send rather than the field, so editing the field after
			// sending does not change the number submitted.
			if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(codeSMS)) {

				new RegPhoneNumAsyncTask((IActivity) mContext, phoneNum,
						codeSMS, null, isOldUserCheck).execute();
			} else {
				T.showToast(act, "请填写手机号码");
			}
			break;
		case R.id.add_user_cancle:
			finish();
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the orange colour and makes the button clickable again so a new code can be
			// requested.
			getcode.setTextColor(0XFFFF9600);
			getcode.setText("重新获取验证码");
			getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button unclickable and shows whole seconds left by integer
			// division, e.g. 45300 ms shows (45s).
			getcode.setClickable(false);
			getcode.setTextColor(0XFFB2B2B2);
			getcode.setText("(" + millisUntilFinished / 1000 + "s)"
					+ "重新获取");
		}
	}

}
