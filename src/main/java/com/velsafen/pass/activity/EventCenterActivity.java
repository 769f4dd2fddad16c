/*
 * Shows the current user's account state: whether a phone number is registered, the invite code,
 * the count of successful invites and a storage-usage bar. refreshUI reads everything from
 * User.getCurUser() and switches between the unregistered and registered panels. The copy button
 * runs CopyInviteCodeAsyncTask, and the register button only hides the soft keyboard. TimeCount is
 * a one-minute countdown that locks the send-code button while it runs.
 */
package com.velsafen.pass.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.CopyInviteCodeAsyncTask;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customview.MyProgressBar;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dissociation.SoftInputManage;
import com.velsafen.pass.interfaces.TitleBarListen;

public class EventCenterActivity extends IActivity implements View.OnClickListener {
	private TextView inviteCode, inviteSuccessCount, surplusMemory, havingUseMemory, tv_phone_num;
	private Button btnReg, sendPhoneCode, copyInviteCode;
	private EditText newPhone, phoneCode;
	private MyProgressBar myProgressBar;
	private TimeCount time;
	private LinearLayout noReg, havingReg1, havingReg2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_activity);
		// The countdown lasts 60000 ms and ticks every 1000 ms.
		time = new TimeCount(60000, 1000);
		initViews();
		initTitleBar();
		initEvents();//初始化监听器
	}

	@Override
	public void onClick(View v) {
		String newphonestr = newPhone.getText().toString().trim();
		String phonecodestr = phoneCode.getText().toString().trim();
		// The send-code button is also routed here but matches no case, so its click does nothing.
		switch (v.getId()) {
		case R.id.act_center_reg:// 注册或更改储存记录
			SoftInputManage.hintKbTwo(this);
			break;
		case R.id.act_center_send_askcode:
			new CopyInviteCodeAsyncTask(this).execute();//异步复制邀请码
			break;
		}
	}

	private void initTitleBar() {
		mTitleBar = (TitleBarUI) findViewById(R.id.titlebar);
		mTitleBar.setMiddleTextView("个人中心");
		mTitleBar.setListener(new TitleBarListen() {// 点击监听
					@Override
					public void To_Right() {

					}

					@Override
					public void To_Right2() {

					}

					@Override
					public void To_Left() {
						finish();
					}
				});
	}

	private void initEvents() {
		sendPhoneCode.setOnClickListener(this);
		copyInviteCode.setOnClickListener(this);
		btnReg.setOnClickListener(this);
	}

	/**
	 * Public and re-finds the progress bar on every call, so it can be called again to redraw
	 * after the user data changes.
	 */
	public void refreshUI() {
		myProgressBar = ((MyProgressBar) findViewById(R.id.act_center_user_progressBar));
		User user = User.getCurUser();
		String phoneNum = user.getPhoneNum();
		// An empty or null phone number selects the unregistered layout. Otherwise the input
		// fields are made invisible and the two registered panels are shown.
		if (TextUtils.isEmpty(phoneNum)) {
			 tv_phone_num.setText("未注册：绑定手机，完成注册");
			 noReg.setVisibility(View.VISIBLE);
			 havingReg1.setVisibility(View.GONE);
			 havingReg2.setVisibility(View.GONE);
		} else {//隐藏控件
			 tv_phone_num.setText("已注册:" + user.getPhoneNum());
			 newPhone.setVisibility(View.INVISIBLE);
			 phoneCode.setVisibility(View.INVISIBLE);
			 sendPhoneCode.setVisibility(View.INVISIBLE);
			 btnReg.setVisibility(View.INVISIBLE);
			 noReg.setVisibility(View.GONE);
			 havingReg1.setVisibility(View.VISIBLE);
			 havingReg2.setVisibility(View.VISIBLE);
		}
		inviteCode.setText(user.getShareCode());
		inviteSuccessCount.setText(user.getInviteNum());
		// The total is read first: when it is missing, its getter fetches both figures.
		float total = Integer.valueOf(user.getstorageTotalNoB());
		// The division is done in float and then truncated. For example, used 256 and total 1024
		// give (256/1024.0)*100 = 25. Both values must be numeric strings, or Integer.valueOf
		// throws NumberFormatException.
		int percent = (int) ((Integer.valueOf(user.getStorageUsedNoB()) / total) * 100);//设置进度条百分比
		myProgressBar.setData(percent, user.getStorageUsed(), user.getstorageTotal());
		myProgressBar.invalidate();//刷新后更新
		phoneCode.setText("");
		// Only an 11-character number relabels the register button; other non-empty values keep
		// its label.
		if (user.getPhoneNum() != null  && user.getPhoneNum().length() == 11) {//判断是否注册
			 btnReg.setText("修改");
		}
	}

	private void initViews() {
		newPhone = (EditText) findViewById(R.id.act_center_input_phone);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		phoneCode = (EditText) findViewById(R.id.act_center_input_phone_code);
		sendPhoneCode = (Button) findViewById(R.id.act_center_send_phonecode);
		btnReg = (Button) findViewById(R.id.act_center_reg);
		inviteCode = (TextView) findViewById(R.id.act_center_ask_code);
		copyInviteCode = (Button) findViewById(R.id.act_center_send_askcode);
		inviteSuccessCount = (TextView) findViewById(R.id.act_center_send_success_count);
		noReg = (LinearLayout) findViewById(R.id.act_setting_center_no_registener);
		havingReg1 = (LinearLayout) findViewById(R.id.act_setting_center_have_registener1);
		havingReg2 = (LinearLayout) findViewById(R.id.act_setting_center_have_registener2);

		// Called last because refreshUI writes to every view found above.
		refreshUI();
	}
	/**
	 * 复制邀请码到剪切板
	 */
	private void copyShareCode2Cli(String code) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(code);
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			sendPhoneCode.setBackgroundResource(R.drawable.button_60s_normal);
			sendPhoneCode.setText("重新获取验证码");
			sendPhoneCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sendPhoneCode.setClickable(false);
			sendPhoneCode.setBackgroundResource(R.drawable.button_60s);
			sendPhoneCode.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
		}
	}
}
