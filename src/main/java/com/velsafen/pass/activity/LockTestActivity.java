/*
 * Shows the confirmation screen after a face, voice or combined face+voice enrollment step, chosen
 * by the fromWhere extra, and offers to test the new lock or skip. onCreate reads the extra before
 * initView, which sets the icon, texts and buttons for that step. faceTestOnClick sends the test
 * button to the matching check or next enrollment screen. Both buttons close this screen.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.util.SharePrefUtil;

public class LockTestActivity extends IActivity {
	private Context mContext=this;
	
	private ImageView lockFaceTest_icon;
	private TextView lockFace_info1;
	private TextView lockFace_info2;
	private Button lockFace_btTest;
	private Button lockFace_btNotTest;
	
	public static String fromWhere="fromWhere";
	public static String from_Face="from_Face";
	public static String from_Voice="from_Voice";
	public static String from_FaceVoice_f="from_FaceVoice_f";
	public static String from_FaceVoice_v="from_FaceVoice_v";
	
	/**
	 * Null when the extra is missing; then no branch in initView matches and the layout's default
	 * texts remain.
	 */
	private String type;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_lock_test);
		InitBut.methodInitButton(mContext, R.id.lockFace_btNotTest);
		InitBut.methodInitButton(mContext, R.id.lockFace_btTest);
		type=getIntent().getStringExtra(fromWhere);
		initView();
	}
	
	private void initView() {
		lockFaceTest_icon=(ImageView) findViewById(R.id.lockFaceTest_icon);
		lockFace_info1=(TextView) findViewById(R.id.lockFace_info1);
		lockFace_info2=(TextView) findViewById(R.id.lockFace_info2);

		lockFace_btTest=(Button) findViewById(R.id.lockFace_btTest);
		lockFace_btNotTest=(Button) findViewById(R.id.lockFace_btNotTest);
		
		if(from_Face.equals(type)){
			lockFaceTest_icon.setImageResource(R.drawable.ico_lock_face);
			lockFace_info1.setText("人脸解锁拍摄成功");
			lockFace_info2.setText("将可通过验证人脸登录示例App");
			lockFace_btTest.setText("尝试验证");
			lockFace_btNotTest.setText("暂不");
		}else if(from_Voice.equals(type)){
			lockFaceTest_icon.setImageResource(R.drawable.ico_lock_voice);
			lockFace_info1.setText("语音解锁录制成功");
			lockFace_info2.setText("将可通过验证声音登录示例App");
			lockFace_btTest.setText("尝试验证");
			lockFace_btNotTest.setText("暂不");
		}else if(from_FaceVoice_f.equals(type)){
			lockFaceTest_icon.setImageResource(R.drawable.ico_lock_face);
			lockFace_info1.setText("人脸拍摄成功");
			lockFace_info2.setVisibility(View.INVISIBLE);
			lockFace_btTest.setText("录制语音");
			lockFace_btNotTest.setVisibility(View.GONE);
		}else if(from_FaceVoice_v.equals(type)){
			lockFaceTest_icon.setImageResource(R.drawable.ico_lock_voice);
			lockFace_info1.setText("语音解锁录制成功");
			lockFace_info2.setText("将可通过验证人脸+语音登录示例App");
			lockFace_btTest.setText("尝试验证");
			lockFace_btNotTest.setText("暂不");
			
			// The combined lock is enabled as soon as this screen is built, before any button is
			// pressed. Standalone face and voice are switched off, so LockPassWordActivity's
			// switch button then opens CheckFaceVoiceActivity.
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFirstSetFaceVoice, false);
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen, true);
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFaceLockOpen,false);
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.isVoiceLockOpen,false);
		}
	}

	/**
	 * The test button builds an intent per step; an unmatched type opens LockCheckActivity with no
	 * LOCK_TYPE extra. Both buttons finish this activity, so back does not return to it.
	 */
	public void faceTestOnClick(View view){
		switch (view.getId()) {
		case R.id.lockFace_btTest:
			Intent intent=new Intent(mContext, LockCheckActivity.class);
			if(from_Face.equals(type)){
				intent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_Face);
			}else if(from_Voice.equals(type)){
				intent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_Voice);
			}else if(from_FaceVoice_f.equals(type)){
				// Replaces the check intent with voice enrollment, flagged as registration within
				// the face+voice flow.
				intent= new Intent(mContext, VoiceLockSetActivity.class);
				intent.putExtra(LockFaceVoiceActivity.isFromFaceVoiceActitivy, true);
				intent.putExtra(VoiceLockSetActivity.isReg, true);
			}else if(from_FaceVoice_v.equals(type)){
				intent=new Intent(mContext, CheckFaceVoiceActivity.class);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.lockFace_btNotTest:
			finish();
			break;
		}
	}

}
