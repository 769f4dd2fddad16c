/*
 * Face-unlock settings screen whose view state mirrors several preference flags. On first use only
 * a setup button is shown, which launches FaceLockSetActivity for a result. Once set up, a toggle
 * turns the lock on or off and reveals re-enroll and test entries. The toggle and a successful
 * setup result both record the current database name via LockCheckActivity.setLockCheckDBName.
 * initView turns the toggle off when the stored name no longer matches the active database.
 */
package com.velsafen.pass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.util.SharePrefUtil;

public class LockFaceActivity extends IActivity {

	/**
	 * Intent extra key passed to FaceLockSetActivity; this screen always sets it to false.
	 */
	public static String IS_LOGIN = "IS_LOGIN";
	public static int fromFaceSet = 1002;
	
	private android.content.Context mContext=this;
	private RelativeLayout lockFace_title;
	private Button lockFace_btFirst;
	private PercentLinearLayout lockFace_ifopen, lockFace_again, lockFace_test;
	private ToggleButton lockFace_ToggleButton;
	private TitleBarUI common_titlebar;
	/**
	 * Request code for the first-time setup; onActivityResult checks only the result code, not
	 * this value.
	 */
	private int toFaceLockSet = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_face);
		
		TitleBarUI.initTitleBar(this, "人脸解锁");
		initCartoon();
		initView();
		
		
	}

	/**
	 * 初始化动画
	 */
	private void initCartoon() {
		if(SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonFace, true)){
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonFace, CartoonActivity.alwaysShowCartoon);
			Intent mIntent = new Intent(mContext, CartoonActivity.class);
			mIntent.putExtra(CartoonActivity.CartoonFlag, CartoonActivity.CartoonFlag_ShowCartoonFace);
			startActivity(mIntent);
		}
	}

	
	private void initView() {
		lockFace_title = (RelativeLayout) findViewById(R.id.lockFace_title);
		common_titlebar = (TitleBarUI) lockFace_title.findViewById(R.id.common_titlebar);
		common_titlebar.setLeftIVclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow returns result code 0 to the caller before closing.
				setResult(0);
				finish();
			}
		});
		
		
		lockFace_btFirst = (Button) findViewById(R.id.lockFace_btFirst);
		lockFace_ToggleButton = (ToggleButton) findViewById(R.id.lockFace_ToggleButton);
		lockFace_ifopen = (PercentLinearLayout) findViewById(R.id.lockFace_ifopen);
		lockFace_again = (PercentLinearLayout) findViewById(R.id.lockFace_again);
		lockFace_test = (PercentLinearLayout) findViewById(R.id.lockFace_test);
		InitBut.methodInitButton(lockFace_btFirst);
		InitBut.methodInitButton(lockFace_again);
		InitBut.methodInitButton(lockFace_test);
		
		// 判断是否已经设置过解锁，如果设置过不显示lockFace_btFirst
		Boolean isFirstSet = SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFirstSetFace, true);
		// First-use state: only the setup button is visible, while the toggle row and the
		// re-enroll and test entries stay hidden.
		if (isFirstSet) {
			lockFace_btFirst.setVisibility(View.VISIBLE);
			lockFace_ifopen.setVisibility(View.GONE);
			lockFace_again.setVisibility(View.GONE);
			lockFace_test.setVisibility(View.GONE);
		} else {
			lockFace_btFirst.setVisibility(View.GONE);
			lockFace_ifopen.setVisibility(View.VISIBLE);
			
			// 判断是否开启了解锁，如果开启，显示again和test
			boolean isOpen = SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceLockOpen, false);
			if (isOpen) {
				lockFace_again.setVisibility(View.VISIBLE);
				lockFace_test.setVisibility(View.VISIBLE);

		        boolean isFaceVoiceOpen = SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen,false);
		        // The toggle shows checked only when face lock is open and the face-voice flag is
		        // false; with the voice flag set it shows unchecked.
		        if (isFaceVoiceOpen)
		        	lockFace_ToggleButton.setChecked(false);
		        else
		        	lockFace_ToggleButton.setChecked(true);
			} else {
				lockFace_again.setVisibility(View.GONE);
				lockFace_test.setVisibility(View.GONE);
				lockFace_ToggleButton.setChecked(false);
			}
		}
		
		// 开关
		lockFace_ToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					LockCheckActivity.setLockCheckDBName(mContext);
					SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFaceLockOpen, true);
					// Enabling face lock also clears the face-voice flag.
					SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen, false);
					lockFace_again.setVisibility(View.VISIBLE);
					lockFace_test.setVisibility(View.VISIBLE);
				} else {
					SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFaceLockOpen, false);
					lockFace_again.setVisibility(View.GONE);
					lockFace_test.setVisibility(View.GONE);
				}
			}
		});
		
		//初次设置人脸解锁
		lockFace_btFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(mContext, FaceLockSetActivity.class);
				myIntent.putExtra(IS_LOGIN, false);
				// Only this launch expects a result; re-enrolling below uses startActivity, so its
				// outcome does not come back through onActivityResult.
				startActivityForResult(myIntent, toFaceLockSet);
			}
		});

		// 重新设置
		lockFace_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(mContext, FaceLockSetActivity.class);
				myIntent.putExtra(IS_LOGIN, false);
				startActivity(myIntent);
			}
		});
		
		
		// 马上测试
		lockFace_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(mContext, LockCheckActivity.class);
				myIntent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_Face);
				startActivity(myIntent);
			}
		});
		String dbName = SharePrefUtil.getStringValue(mContext, SharePrefUtil.DB_Name);
		String lockCheckDBName = SharePrefUtil.getStringValue(mContext, SharePrefUtil.lockCheckDBName);
		//当前数据库与设置解锁时记录的不一致时关闭开关
		if(!dbName.equals(lockCheckDBName)){
			lockFace_ToggleButton.setChecked(false);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 123321 counts as a completed setup. It stores the database name, marks
		// the lock open and shows the set-up view state. If the toggle was unchecked,
		// setChecked(true) also fires the listener, which repeats these writes and clears the
		// face-voice flag.
		if (resultCode == 123321){
			lockFace_btFirst.setVisibility(View.GONE);
			LockCheckActivity.setLockCheckDBName(mContext);
			lockFace_ifopen.setVisibility(View.VISIBLE);
			lockFace_again.setVisibility(View.VISIBLE);
			lockFace_test.setVisibility(View.VISIBLE);
			lockFace_ToggleButton.setChecked(true);
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFaceLockOpen, true);
		}
	}
	
	
}
