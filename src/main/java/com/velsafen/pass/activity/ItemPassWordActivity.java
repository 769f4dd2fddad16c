/*
 * Shows one stored password record read-only and offers editing and sharing from the title bar.
 * onCreate binds the views and sets up the title bar once. onResume reloads the record by the id
 * passed as the "position" extra and fills the views, so changes made in the edit screen show on
 * return. The edit action forwards the same id, while the share action packs the record's fields
 * into a JSON string for the share screen.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dissociation.TypeConversion;
import com.velsafen.pass.interfaces.TitleBarListen;

import org.json.JSONException;
import org.json.JSONObject;

// 查看  详细
public class ItemPassWordActivity extends IActivity {

	@Bind(R.id.id_look_pw_icon)		LetterImageView		mIcon;
	@Bind(R.id.id_look_pw_remark)	TextView			mRemark;
	@Bind(R.id.id_look_pw_title)	TextView			mTitle;
	@Bind(R.id.id_look_pw_url)		TextView			mUrl;
	@Bind(R.id.id_look_pw_username)	TextView			mUserName;
	@Bind(R.id.id_look_pw_password)	TextView			mPassword;

	/**
	 * Database id of the shown record, taken from the launching intent; it is 0 when the extra is
	 * absent.
	 */
	private long mPosition;
	private Context context = this;
	StonePassBean passwordBean;
	private android.content.Context mContext=this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.id_look_pw);
		ButterKnife.bind(this);
		initTitleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initEvents();
	}

	/**
	 * 初始化数据
	 */
	private void initEvents() {

		mPosition = getIntent().getLongExtra("position", 0);
		// passwordBean is also read by the share handler, so sharing uses the record as last
		// loaded here.
		passwordBean = StonePassBean.findById(StonePassBean.class, mPosition);

		mUserName.setText(passwordBean.getPw_userName());
		mPassword.setText(passwordBean.getPw_userPwd());
		mTitle.setText(passwordBean.getTitle());
		mUrl.setText(passwordBean.getPw_userUrl());
		mRemark.setText(passwordBean.getMemo());

		TypeConversion.getImageById(context, mIcon, passwordBean.getIcon(),passwordBean.getTitle());
	}

	/**
	 * 初始化头部
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
		mTitleBar.setRightImageResources(R.drawable.btn_edit_fragment);
		mTitleBar.setRight2ImageResources(R.drawable.btn_share_fragment);
		mTitleBar.setBackgroundColor(0xffe4e4e4);
		mTitleBar.setMiddleTextView("查看密码");
		mTitleBar.setListener(new TitleBarListen() {

			@Override
			public void To_Right() {

				Intent intent = new Intent();
				intent.putExtra("position", mPosition);
				intent.setClass(context, EditPasswordActivity.class);
				startActivity(intent);

			}

			@Override
			public void To_Right2() {
				// 传递分享信息
				JSONObject jsonObject = new JSONObject();
				try {
					// If a put fails, the exception is only printed, and the fields added before
					// it are still shared.
					jsonObject.put("type", passwordBean.getType());
					jsonObject.put("title", passwordBean.getTitle());
					jsonObject.put("pw_userName", passwordBean.getPw_userName());
					jsonObject.put("pw_userPwd", passwordBean.getPw_userPwd());
					jsonObject.put("pw_userUrl", passwordBean.getPw_userUrl());
					jsonObject.put("memo", passwordBean.getMemo());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(jsonObject.toString())) {
					Intent intent = new Intent();
					// The whole record, password included, travels as one JSON string under the
					// "QR_INFO" extra.
					intent.putExtra("QR_INFO", jsonObject.toString());
					intent.setClass(context, ShareRecordActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void To_Left() {
				// The back arrow closes the screen without setting a result.
				finish();
			}
		});
	}

}
