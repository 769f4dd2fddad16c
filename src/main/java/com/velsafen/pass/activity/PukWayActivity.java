/*
 * Shows a settings screen listing the unlock methods, each with a label saying whether it is
 * enabled. The labels come from boolean flags in SharePrefUtil, which default to disabled. They
 * are forced to disabled when the stored DB_Name differs from lockCheckDBName. Tapping an entry
 * opens the matching lock activity. The finger, face, voice and face-plus-voice screens are
 * started for a result, and any result that returns makes onActivityResult re-read all four flags.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;

public class PukWayActivity extends IActivity{

	private Context mContext = this;
	private PercentLinearLayout id_settings_key_finger;
	private TextView puk_isOpen_finger,puk_isOpen_face,puk_isOpen_voice,puk_isOpen_face_voice;
	public static final String IF_OPEN = "isOpen";
	/**
	 * Written to a status TextView when its flag is true; IS_CLOSE is used otherwise.
	 */
	public static final String IS_OPEN = "已启用";
	public static final String IS_CLOSE = "未启用";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puk_way);
		
		TitleBarUI.initTitleBar(mContext, "解锁方式");
		initView();
	}

	private void initView() {
		InitBut.methodInitButton(mContext, R.id.id_settings_key_password);
		InitBut.methodInitButton(mContext, R.id.id_settings_key_finger);
		InitBut.methodInitButton(mContext, R.id.id_settings_key_face);
		InitBut.methodInitButton(mContext, R.id.id_settings_key_voice);
		InitBut.methodInitButton(mContext, R.id.id_settings_key_face_voice);
		
		id_settings_key_finger = (PercentLinearLayout) findViewById(R.id.id_settings_key_finger);
		id_settings_key_finger.setVisibility(View.VISIBLE);
		
		puk_isOpen_finger = (TextView) findViewById(R.id.puk_isOpen_finger);
		puk_isOpen_face = (TextView) findViewById(R.id.puk_isOpen_face);
		puk_isOpen_voice = (TextView) findViewById(R.id.puk_isOpen_voice);
		puk_isOpen_face_voice = (TextView) findViewById(R.id.puk_isOpen_face_voice);
	

		// Each label reads its own flag with false as the default, so a flag that was never
		// written shows IS_CLOSE.
		puk_isOpen_finger.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFingerLockOpen, false)?IS_OPEN:IS_CLOSE);
		puk_isOpen_face.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceLockOpen, false)?IS_OPEN:IS_CLOSE);
		puk_isOpen_voice.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isVoiceLockOpen, false)?IS_OPEN:IS_CLOSE);
		puk_isOpen_face_voice.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen, false)?IS_OPEN:IS_CLOSE);
		
		// If the name saved under DB_Name is not the one saved under lockCheckDBName, all four
		// labels show IS_CLOSE whatever their flags say; only the displayed text changes, not the
		// stored flags.
		if(!SharePrefUtil.getStringValue(mContext, SharePrefUtil.DB_Name).equals(SharePrefUtil.getStringValue(mContext, SharePrefUtil.lockCheckDBName))){
			puk_isOpen_finger.setText(IS_CLOSE);
			puk_isOpen_face.setText(IS_CLOSE);
			puk_isOpen_voice.setText(IS_CLOSE);
			puk_isOpen_face_voice.setText(IS_CLOSE);
		}
	}
	/**
	 * Returns true only on API level 23 (Build.VERSION_CODES.M) or later: SDK_INT 22 gives false
	 * and 23 gives true. The level is logged first.
	 */
	public static boolean fingerCanUse(){
		int version = Build.VERSION.SDK_INT;
		L.i("version", "----->version:"+version);
		if(version>=Build.VERSION_CODES.M){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Dispatches on the clicked view's id to the five entries prepared in initView; any other id
	 * is ignored.
	 */
	public void pukWayOnClick(View view) {
		switch (view.getId()) {
		case R.id.id_settings_key_password:
			
			// Uses plain startActivity, so returning from it does not reach onActivityResult here;
			// the extras pass LockType_SetCheck and set ifChangeBackGround_unline and ifShowTitle
			// to true.
			Intent intent_password = new Intent(mContext, LockPassWordActivity.class);
			intent_password.putExtra(LockPassWordActivity.LockType, LockPassWordActivity.LockType_SetCheck);
			intent_password.putExtra(LockPassWordActivity.ifChangeBackGround_unline, true);
			intent_password.putExtra(LockPassWordActivity.ifShowTitle, true);
			startActivity(intent_password);
			break;

		case R.id.id_settings_key_finger:
			Intent intent_finger = new Intent(mContext, LockFingerActivity.class);
		    startActivityForResult(intent_finger, REQUESTCOED_FINGER);
			break;
			
		case R.id.id_settings_key_face:
			Intent intent_face = new Intent(mContext, LockFaceActivity.class);
		    startActivityForResult(intent_face, REQUESTCOED_FACE);
			break;
			
		case R.id.id_settings_key_voice:
			Intent intent_voice = new Intent(mContext, LockVoiceActivity.class);
			startActivityForResult(intent_voice, REQUESTCOED_VOICE);
			break;
			
		case R.id.id_settings_key_face_voice:
			Intent intent_face_voice = new Intent(mContext, LockFaceVoiceActivity.class);
			startActivityForResult(intent_face_voice, REQUESTCOED_FACE_VOICE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Request codes 2001 to 2004 are passed with the four lock activities; onActivityResult here
	 * does not branch on them.
	 */
	public static final int REQUESTCOED_FINGER = 2001;
	public static final int REQUESTCOED_FACE = 2002;
	public static final int REQUESTCOED_VOICE = 2003;
	public static final int REQUESTCOED_FACE_VOICE = 2004;
	/**
	 * Runs for any request and any result code, including a cancelled one, and rebuilds all four
	 * labels from the current flags so that a change made in a lock screen shows on return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		puk_isOpen_finger.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFingerLockOpen, false)?IS_OPEN:IS_CLOSE);
		puk_isOpen_face.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceLockOpen, false)?IS_OPEN:IS_CLOSE);
		puk_isOpen_voice.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isVoiceLockOpen, false)?IS_OPEN:IS_CLOSE);
		puk_isOpen_face_voice.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen, false)?IS_OPEN:IS_CLOSE);
	}
}
