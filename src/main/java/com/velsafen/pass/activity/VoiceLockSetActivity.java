/*
 * Runs a voiceprint enrollment or verification screen on the speech SDK's IdentityVerifier. When
 * the launch intent sets isReg, it first deletes the stored model. The model listener then calls
 * initRegister, which downloads the enrollment digit passwords. Without isReg, it generates an
 * eight-digit password for verification. Pressing the button starts a session through vocalEnroll
 * or vocalVerify and opens a PcmRecorder whose buffers are streamed into writeData; releasing the
 * button calls stopWrite. The fields mSST, isStartWork, mCanStartRecord, mNumPwd and mNumPwdSegs
 * are shared between the touch handler and the listeners, and they decide which step comes next.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceLockSetActivity extends IActivity {
	private Context mContext = this;
	private String TAG = "VoiceLoceSetActivity";
	/**
	 * Intent extra key; a true value makes onCreate delete the existing model and re-enroll
	 * instead of verifying.
	 */
	public static String isReg = "isReg";
	private boolean ifReg = false;
	private TextView lockVoice_num, lockVoice_info;
	private ImageButton lockVoice_set, voiceLock_close;

	private Toast mToast;
	private IdentityVerifier mIdVerifier;
	// PWD_TYPE_NUM进行声纹操作
	private static final int PWD_TYPE_NUM = 3;

	// 会话类型
	private static final int SST_ENROLL = 0;
	private static final int SST_VERIFY = 1;
	/**
	 * Selects which session the touch handler starts and which parameters onRecordBuffer sends;
	 * onCreate sets it through initVerify, or initRegister once deletion reports back.
	 */
	private int mSST = SST_ENROLL;
	private int mPwdType = PWD_TYPE_NUM;

	// 密码
	private String mNumPwd = "";
	private String mVerifyNumPwd = "";
	/**
	 * Stays null until a password download succeeds; the touch handler and initRegister use null
	 * as the signal to download first.
	 */
	private String[] mNumPwdSegs;

	// 模型操作
	private static final int MODEL_QUE = 0;
	private static final int MODEL_DEL = 1;
	private int mModelCmd;
	// 识别and声纹录制
	private PcmRecorder mPcmRecorder;
	/**
	 * Set together with isStartWork when a session starts, so every later press within that
	 * session records another sample without restarting the session.
	 */
	private boolean mCanStartRecord = false;
	private boolean isStartWork = false;
	private final int SAMPLE_RATE = 16000;

	private String authid;
	private boolean isFromFaceVoiceActitivy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_voice_lock_set);
		ifReg = getIntent().getBooleanExtra(isReg, false);
		isFromFaceVoiceActitivy = getIntent().getBooleanExtra(
				LockFaceVoiceActivity.isFromFaceVoiceActitivy, false);
		initView();
		initSpeakerVerifier();
		// Registration mode: the delete result or error in mModelListener leads on to
		// initRegister.
		if (ifReg) {// 删除声纹模型
			mModelCmd = MODEL_DEL;
			executeModelCommand("delete");
		} else {// 获取声纹模型
			initVerify();
		}

	}

	private void initVerify() {
		lockVoice_info.setText("");
		mSST = SST_VERIFY;
		// 生成操作密码
		mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
		setReadNum(mVerifyNumPwd);
	}

	private void setReadNum(String number) {
		// The password needs at least four characters; for example "12345678" is shown as "1234
		// 5678".
		StringBuffer num = new StringBuffer(number.substring(0, 4));
		num.append("   ");
		num.append(number.substring(4));
		lockVoice_num.setText(num);
	}

	private void initRegister() {
		lockVoice_info.setText("");
		mSST = SST_ENROLL;
		// 下载注册密码
		if (null == mNumPwdSegs) {
			downloadPwd();
		}
	}

	/**
	 * 初始化
	 */
	private void initSpeakerVerifier() {
		// 初始化识别对象
		SpeechUtility.createUtility(this, "appid="
				+ getString(R.string.app_id));
		// 使用IdentityVerifier进行说话人验证，无UI
		mIdVerifier = IdentityVerifier.createVerifier(mContext,
				new InitListener() {

					@Override
					public void onInit(int errorCode) {
						if (errorCode == ErrorCode.SUCCESS) {
							showTip("引擎初始化成功");
						} else {
							showTip("引擎初始化失败，错误码：" + errorCode);
						}
					}
				});
		mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The auth id is created once ("_" plus 16 characters from FaceLockSetActivity.random) and
		// kept in preferences, so enrollment and later verification refer to the same voice model.
		if (TextUtils.isEmpty(SharePrefUtil.getStringValue(mContext,
				SharePrefUtil.AUTH_ID))) {
			// 设置当前身份验证ID
			SharePrefUtil.setString(mContext, SharePrefUtil.AUTH_ID, "_"
					+ FaceLockSetActivity.random.getNextString(16));
		}
		authid = SharePrefUtil.getStringValue(mContext, SharePrefUtil.AUTH_ID);

		// 取消上次未完成操作
		if (mIdVerifier.isWorking()) {
			mIdVerifier.cancel();
		}
		// Also clears isStartWork; no recorder exists yet at this point, so only the flag reset
		// and cancel take effect.
		cancelOperation();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		lockVoice_num = (TextView) findViewById(R.id.lockVoice_num);
		lockVoice_set = (ImageButton) findViewById(R.id.lockVoice_set);
		voiceLock_close = (ImageButton) findViewById(R.id.voiceLock_close);
		lockVoice_info = (TextView) findViewById(R.id.lockVoice_info);
		lockVoice_set.setOnTouchListener(mPressTouchListener);
		InitBut.methodInitButton(voiceLock_close);
		voiceLock_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 模型操作
	 * 
	 * @param cmd
	 */
	private void executeModelCommand(String cmd) {
		if ("query".equals(cmd)) {
			showTip("查询中...");
		} else if ("delete".equals(cmd)) {
			showTip("删除中...");
		}
		// Clears any parameters left from an earlier session before setting the scene and auth id.
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		// 设置身份验证ID
		mIdVerifier.setParameter("auth_id", authid);

		StringBuffer params = new StringBuffer();
		// With mPwdType 3 this gives "pwdt=3,".
		params.append("pwdt=" + mPwdType + ",");

		// 执行模型操作
		mIdVerifier.execute("ivp", cmd, params.toString(),
				mModelListener);
	}

	/**
	 * 下载密码
	 */
	private void downloadPwd() {
		// Cancels any running session. mNumPwd stays null until mDownloadPwdListener fills it.
		mIdVerifier.cancel();
		mNumPwd = null;

		lockVoice_set.setClickable(false);
		showTip("下载中...");
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");

		StringBuffer params = new StringBuffer();
		params.append("pwdt=" + mPwdType + ",");
		mIdVerifier.execute("ivp", "download", params.toString(),
				mDownloadPwdListener);
	}

	// 触摸事件
	private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(0.5f);
				// On the first press the session is started. In enroll mode without passwords,
				// only the download is triggered and the break skips setting isStartWork, so the
				// next press tries again.
				if (!isStartWork) {
					if (mSST == SST_ENROLL) {
						// 开始之前需要从服务器下载密码
						if (null == mNumPwdSegs) {
							downloadPwd();
							break;
						}
						vocalEnroll();

					} else if (mSST == SST_VERIFY) {
						vocalVerify();
					} else {
						showTip("请先选择相应业务！");
						break;
					}
					isStartWork = true;
					mCanStartRecord = true;
				}

				// A new recorder is created for each press; its buffers arrive in
				// mPcmRecordListener.onRecordBuffer.
				if (mCanStartRecord) {
					try {
						mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
						mPcmRecorder.startRecording(mPcmRecordListener);
					} catch (SpeechError e) {
						e.printStackTrace();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				v.performClick();
				v.setAlpha(1f);
				// Marks the end of audio for this press so the verifier can evaluate it and call
				// the active listener.
				mIdVerifier.stopWrite("ivp");
				if (mPcmRecorder != null) {
					mPcmRecorder.stopRecord(true);
				}

				break;
			default:
				break;
			}
			// Returning false leaves the event available to the view's own handling, such as the
			// click fired above.
			return false;
		}
	};

	/**
	 * 密码下载监听
	 */
	private IdentityListener mDownloadPwdListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			L.d(TAG, result.getResultString());
			lockVoice_set.setClickable(true);
			// Only the numeric password type is handled; other types leave the state unchanged.
			switch (mPwdType) {
			case PWD_TYPE_NUM:
				StringBuffer numberString = new StringBuffer();
				try {
					JSONObject object = new JSONObject(result.getResultString());
					// The break leaves the switch, so mNumPwdSegs and the display keep their
					// previous values.
					if (!object.has("num_pwd")) {
						mNumPwd = null;
						break;
					}
					JSONArray pwdArray = object.optJSONArray("num_pwd");
					// The array entries are joined with "-", for example ["1111","2222"] becomes
					// "1111-2222". The split below restores them as the per-pass segments, and the
					// first segment is displayed.
					numberString.append(pwdArray.get(0));
					for (int i = 1; i < pwdArray.length(); i++) {
						numberString.append("-" + pwdArray.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mNumPwd = numberString.toString();
				mNumPwdSegs = mNumPwd.split("-");
				lockVoice_info.setText("您的注册密码:\n" + mNumPwd);
				setReadNum(mNumPwdSegs[0]);

				break;
			default:
				break;
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 保留方法，暂不用
		}

		@Override
		public void onError(SpeechError error) {
			lockVoice_set.setClickable(true);
			showTip("密码下载失败！" + error.getPlainDescription(true));
			lockVoice_info.setText("");
		}
	};

	/**
	 * 模型操作监听
	 */
	private IdentityListener mModelListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {

			L.d(TAG, "model operation:" + result.getResultString());

			// Stays 0 when the result cannot be parsed.
			int ret = 0;

			try {
				JSONObject resultObject = new JSONObject(
						result.getResultString());
				ret = resultObject.getInt("ret");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			switch (mModelCmd) {
			case MODEL_QUE:
				if (ret == 0) {
					showTip("模型存在");
				} else {
					showTip("模型不存在");
				}
				break;
			case MODEL_DEL:
				if (ret == 0) {
					showTip("模型已删除");
				} else {
					showTip("模型删除失败");
				}

				// Enrollment starts whether or not the deletion succeeded.
				initRegister();

				break;
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 保留方法，暂不用
		}

		@Override
		public void onError(SpeechError error) {
			// A missing model is treated as a normal case, and enrollment starts anyway.
			if (error.getPlainDescription(true).contains("未找到模型")) {
				// 模型不存在时重新注册
				initRegister();
			}
			L.i(TAG, "onError----->" + error.getPlainDescription(true));
			// Only the text before the first "(" of the error description is shown.
			Toast.makeText(mContext, error.getPlainDescription(true).substring(0, error.getPlainDescription(true).indexOf("(")), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 录音监听
	 */
	private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

		@Override
		public void onRecordStarted(boolean success) {

		}

		// 录音回调写入音频到识别
		@Override
		public void onRecordBuffer(byte[] data, int offset, int length) {
			// Parameters are rebuilt for each buffer. Enrollment sends rgn=5 and the full
			// hyphen-joined password; verification sends the eight-digit password.
			StringBuffer params = new StringBuffer();
			switch (mSST) {
			case SST_ENROLL:
				params.append("rgn=5,");
				params.append("ptxt=" + mNumPwd + ",");
				params.append("pwdt=" + mPwdType + ",");
				mIdVerifier.writeData("ivp",
						params.toString(), data, 0, length);
				break;
			case SST_VERIFY:
				params.append("ptxt=" + mVerifyNumPwd + ",");
				params.append("pwdt=" + mPwdType + ",");

				mIdVerifier.writeData("ivp",
						params.toString(), data, 0, length);
				break;
			}

		}

		@Override
		public void onRecordReleased() {

		}

		@Override
		public void onError(SpeechError e) {

		}

	};

	/**
	 * 处理声纹注册结果
	 */
	private IdentityListener mEnrollListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {

			L.d(TAG, result.getResultString());
			try {
				JSONObject resultobj = new JSONObject(result.getResultString());
				int ret = resultobj.getInt("ret");
				if (ret == 0) {
					// suc counts the accepted passes and rgn the required passes; when they are
					// equal, enrollment is complete.
					int suc = Integer.parseInt(resultobj.optString("suc"));
					int rgn = Integer.parseInt(resultobj.optString("rgn"));
					if (suc == rgn) {
						showTip("注册成功");
						// Completion marks voice (and, when launched from the face-and-voice
						// screen, face-voice) as set, stops recording, and opens LockTestActivity
						// tagged with its origin. It then sets result code 123321 and closes.
						LockCheckActivity.setLockCheckDBName(mContext);
						SharePrefUtil.setBoolean(mContext,
								SharePrefUtil.isFirstSetVoice, false);
						mCanStartRecord = false;
						isStartWork = false;
						mPcmRecorder.stopRecord(true);
						Intent intent = new Intent(mContext,
								LockTestActivity.class);
						if (isFromFaceVoiceActitivy) {
							SharePrefUtil.setBoolean(mContext,
									SharePrefUtil.isFirstSetFaceVoice, false);
							intent.putExtra(LockTestActivity.fromWhere,
									LockTestActivity.from_FaceVoice_v);
						} else {
							intent.putExtra(LockTestActivity.fromWhere,
									LockTestActivity.from_Voice);
						}
						VoiceLockSetActivity.this
								.setResult(123321);
						startActivity(intent);
						finish();
					} else {
						// Example: suc=2 gives nowTrys 3 and trys 2. It shows segment index 2 and
						// "第3遍，剩余2遍". The index assumes at least nowTrys segments.
						int nowTrys = suc + 1;
						int trys = 5 - nowTrys;
						setReadNum(mNumPwdSegs[nowTrys - 1]);
						StringBuffer input = new StringBuffer();
						input.append("训练");
						input.append(" 第" + nowTrys + "遍，剩余" + trys + "遍");
						lockVoice_info.setText(input.toString());

					}
				} else {
					// A nonzero ret is turned into readable text through SpeechError.
					showTip(new SpeechError(ret).getPlainDescription(true));
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(SpeechError error) {
			// Only isStartWork is cleared, so the next press starts a new enroll session while
			// mCanStartRecord stays true.
			isStartWork = false;
			StringBuffer input = new StringBuffer();
			input.append("注册失败！\n");
			input.append("错误信息：" + error.getPlainDescription(true) + "\n");
			input.append("请长按“按住说话”重新注册!");
			lockVoice_info.setText(input.toString());

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
			// 10012: 音量变化, 10013: 录音结束
			if (10012 == eventType) {
				showTip("音量：" + arg1);
			} else if (10013 == eventType) {
				showTip("录音结束");
			}
		}

	};

	/**
	 * 处理声纹验证结果
	 */
	private IdentityListener mVerifyListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {

			L.d(TAG, "verify:" + result.getResultString());
			try {
				JSONObject resultobj = new JSONObject(result.getResultString());
				// An "accepted" decision closes the screen; any other decision keeps it open for
				// another try.
				String decision = resultobj.getString("decision");
				if ("accepted".equalsIgnoreCase(decision)) {
					showTip("验证通过");
					finish();

				} else {
					showTip("验证失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reset after every result so the next press starts a fresh verify session with the
			// same password.
			isStartWork = false;

		}

		@Override
		public void onError(SpeechError error) {
			isStartWork = false;
			// Both flags are cleared, and the next press starts the session again from the
			// beginning.
			mCanStartRecord = false;
			StringBuffer input = new StringBuffer();
			input.append("验证失败！\n");
			input.append("错误信息：" + error.getPlainDescription(true) + "\n");
			input.append("请长按“按住说话”重新验证!");
			lockVoice_info.setText(input.toString());

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 10012: 音量变化, 10013: 录音结束
			if (10012 == eventType) {
				showTip("音量：" + arg1);
			} else if (10013 == eventType) {
				showTip("录音结束");
			}
		}

	};

	/**
	 * 声纹注册
	 */
	private void vocalEnroll() {
		// The text and first segment match what mEnrollListener shows when suc is 0.
		lockVoice_info.setText("训练 第1遍，剩余4遍");
		setReadNum(mNumPwdSegs[0]);
		// 清空参数
		mIdVerifier.setParameter("params", null);
		// 设置会话场景
		mIdVerifier.setParameter("scenes", "ivp");
		// 设置会话类型
		mIdVerifier.setParameter("sst", "enroll");
		// 设置身份验证ID
		mIdVerifier.setParameter("auth_id", authid);
		// 开始训练
		mIdVerifier.startWorking(mEnrollListener);

	}

	/**
	 * 声纹验证
	 */
	private void vocalVerify() {
		lockVoice_info.setText("");
		setReadNum(mVerifyNumPwd);
		// 清空参数
		mIdVerifier.setParameter("params", null);
		// 设置会话场景
		mIdVerifier.setParameter("scenes", "ivp");
		// 设置会话类型
		mIdVerifier
				.setParameter("sst", "verify");
		// 设置声纹密码类型
		mIdVerifier.setParameter("vcm", "sin");
		// 设置身份验证ID
		mIdVerifier.setParameter("auth_id", authid);
		// 开始验证
		mIdVerifier.startWorking(mVerifyListener);
	}

	private void cancelOperation() {
		isStartWork = false;
		mIdVerifier.cancel();
		if (null != mPcmRecorder) {
			mPcmRecorder.stopRecord(true);
		}
	}

	@Override
	protected void onStart() {
		// Called with false only outside registration mode, before the base onStart runs.
		if (!ifReg) {
			setLocked(false);
		}
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the close button is the only way to leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		// Recording stops when the screen loses focus, but the verifier session is not cancelled
		// here.
		super.onPause();
		// 停止录音
		if (null != mPcmRecorder) {
			mPcmRecorder.stopRecord(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁对象
		if (mIdVerifier != null) {
			// The reference is cleared after destroy so the null check above skips it on a
			// repeated call.
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
	}

	/**
	 * A single Toast is reused, so a new tip replaces the text of one still showing.
	 */
	private void showTip(final String message) {
		mToast.setText(message);
		mToast.show();
	}
}
