/*
 * Collects free-text feedback and uploads it for the current user. An empty entry is refused with
 * a toast. Otherwise the upload runs on a worker thread and a toast reports the result; the screen
 * closes only on success.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.util.T;

public class FeedbackActivity extends IActivity {
	@Bind(R.id.id_setting_feedback_edittext) EditText edtFeedback;
	
	private Context mContext=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		// Must follow setContentView so the bound views already exist.
		ButterKnife.bind(this);
		
		initTitleBar();
	}

	@OnClick( R.id.id_setting_feedback_button )
	void sendSuggest()
	{
		final String feedbackContent = edtFeedback.getText().toString().trim();
		if (TextUtils.isEmpty(feedbackContent)) {
			DialogUtils.showToast(act, "请输入您的宝贵意见");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The key appends the current time in milliseconds to a fixed prefix, so each
				// submission is stored under its own key.
				final boolean res = RecordService.upLoadLongKeyHash(User.getCurUser().getUserId(), RecordService.FEEDBACE_+System.currentTimeMillis(), feedbackContent, false);
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						T.showToast(mContext, "反馈" + (res ? "成功" : "失败"));
						// On failure the screen stays open with the text intact, so the user can
						// retry.
						if (res)
							finish();
					}
				});
			}
		}).start();
	}
	
	private void initTitleBar() {
		TitleBarUI.initTitleBar(mContext, "用户反馈");
	}
	
	
}
