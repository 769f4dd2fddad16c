/*
 * Runs a two-step unlock. A tap grabs one camera preview frame, converts it to an upright JPEG and
 * sends it for face verification under the stored auth id. If the face is accepted, the screen
 * switches to an 8-digit number, and the user reads it aloud while holding the voice button; the
 * recorder's buffers stream to the verifier until the finger lifts. Every rejection and every
 * voice error bumps a failure counter kept in preferences, and reaching the limit hands over to
 * the password screen, as does a failed engine start. A voice acceptance resets the counter and
 * closes this screen.
 */
package com.velsafen.pass.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.velsafen.pass.myfacecheck.camera.CameraInterface;
import com.velsafen.pass.myfacecheck.camera.preview.CameraSurfaceView;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸+语音解锁: 先验证人脸 (场景 "ifr"), 通过后再验证语音 (场景 "ivp")
 */
public class CheckFaceVoiceActivity extends IActivity {
	private Context mContext = this;
	private IdentityVerifier mIdVerifier;
	private String authid;
	private CameraSurfaceView checkFaceVoice_surfaceview;
	private TextView checkFaceVoice_info, checkFaceVoice_voiceNum;
	private Button checkFaceVoice_face, checkFaceVoice_voice;
	/**
	 * True when this screen is used as the lock screen; then the switch-to-password button shows
	 * and Back is swallowed.
	 */
	private boolean isFromPassWordAct;
	/**
	 * Set when a voice session starts and cleared by either voice result or error, so further
	 * presses within one session add audio to the running session instead of starting another.
	 */
	private boolean isStartWork = false;
	private PcmRecorder mPcmRecorder;
	/**
	 * The digits the user must speak. showVoice sets them, and every audio buffer carries them as
	 * the expected text.
	 */
	private String mVerifyNumPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_face_voice);
		isFromPassWordAct = getIntent().getBooleanExtra(LockPassWordActivity.isFromPassWordAct, false);
		checkFaceVoice_surfaceview = (CameraSurfaceView) findViewById(R.id.checkFaceVoice_surfaceview);
		checkFaceVoice_info = (TextView) findViewById(R.id.checkFaceVoice_info);
		checkFaceVoice_voiceNum = (TextView) findViewById(R.id.checkFaceVoice_voiceNum);
		checkFaceVoice_face = (Button) findViewById(R.id.checkFaceVoice_face);
		checkFaceVoice_voice = (Button) findViewById(R.id.checkFaceVoice_voice);
		View switchBtn = findViewById(R.id.checkFaceVoice_switch);
		switchBtn.setVisibility(isFromPassWordAct ? View.VISIBLE : View.GONE);
		switchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPassWord();
			}
		});
		checkFaceVoice_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a camera device there is no preview to grab, so the user is asked to
				// grant camera access instead.
				Camera camera = CameraInterface.getInstance().getCameraDevice();
				if (camera == null) {
					T.showToast(mContext, "请开启相机权限");
					return;
				}
				// Stays disabled until the face listener answers, so one tap yields one
				// verification; onResult and onError both turn it back on.
				checkFaceVoice_face.setEnabled(false);
				// A one-shot callback delivers only the next preview frame.
				camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
					@Override
					public void onPreviewFrame(byte[] data, Camera camera) {
						// The frame is NV21 at 640x480. It is turned into a bitmap, rotated a
						// quarter turn and re-encoded as JPEG at quality 80, the same way the
						// enrolment screen prepares its image.
						verifyFace(FaceLockSetActivity.Bitmap2Bytes(FaceLockSetActivity.RotateDeg90(FaceLockSetActivity.decodeToBitMap(data))));
					}
				});
			}
		});
		checkFaceVoice_voice.setOnTouchListener(mPressTouchListener);

		// The utility must exist, with the app id, before the verifier is created.
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
		mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
			@Override
			public void onInit(int code) {
				if (code != ErrorCode.SUCCESS) {
					T.showToast(mContext, "引擎初始化_失败，错误码：" + code);
					// Without a working engine neither step can run, so the password screen takes
					// over.
					toPassWord();
				}
			}
		});
		// The auth id is shared with face enrolment through preferences; when absent it becomes
		// "_" plus 16 random letters and digits, 17 characters in all.
		if (TextUtils.isEmpty(SharePrefUtil.getStringValue(mContext, SharePrefUtil.AUTH_ID))) {
			SharePrefUtil.setString(mContext, SharePrefUtil.AUTH_ID, "_" + FaceLockSetActivity.random.getNextString(16));
		}
		authid = SharePrefUtil.getStringValue(mContext, SharePrefUtil.AUTH_ID);
	}

	/**
	 * Verifies a single image: the parameters are reset and set for a face verify, then the image
	 * is written and the stream closed at once. The answer arrives on mFaceListener.
	 */
	private void verifyFace(byte[] img) {
		// Resets parameters left from any earlier session before this session's are set.
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ifr");
		mIdVerifier.setParameter("vcm", "sin");
		mIdVerifier.setParameter("sst", "verify");
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mFaceListener);
		mIdVerifier.writeData("ifr", "", img, 0, img.length);
		mIdVerifier.stopWrite("ifr");
	}

	// 人脸通过后切换到语音验证
	private void showVoice() {
		checkFaceVoice_surfaceview.setVisibility(View.GONE);
		checkFaceVoice_face.setVisibility(View.GONE);
		checkFaceVoice_voiceNum.setVisibility(View.VISIBLE);
		checkFaceVoice_voice.setVisibility(View.VISIBLE);
		checkFaceVoice_info.setText("人脸验证通过，请按住说话读出数字");
		// A fresh number is made each time the face passes; e.g. "12345678" is shown as "1234
		// 5678".
		mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
		checkFaceVoice_voiceNum.setText(mVerifyNumPwd.substring(0, 4) + "   " + mVerifyNumPwd.substring(4));
	}

	/**
	 * True only when the result JSON's "decision" equals "accepted", ignoring case; unreadable
	 * JSON or a missing key counts as rejection.
	 */
	private boolean accepted(IdentityResult result) {
		try {
			return "accepted".equalsIgnoreCase(new JSONObject(result.getResultString()).getString("decision"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Face answers. Acceptance moves on to the voice step, and a rejection counts toward the
	 * failure limit. An engine error only shows its text and is not counted.
	 */
	private IdentityListener mFaceListener = new IdentityListener() {
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			checkFaceVoice_face.setEnabled(true);
			if (accepted(result)) {
				showVoice();
			} else {
				checkFaceVoice_info.setText("人脸验证失败");
				methodKeyError();
			}
		}

		@Override
		public void onError(SpeechError error) {
			checkFaceVoice_face.setEnabled(true);
			checkFaceVoice_info.setText(error.getPlainDescription(true));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Voice answers. Either way the session flag is cleared, so the next press starts a new
	 * session. Acceptance clears the failure counter before finishing; rejections and errors both
	 * count as failures.
	 */
	private IdentityListener mVoiceListener = new IdentityListener() {
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			isStartWork = false;
			if (accepted(result)) {
				T.showToast(mContext, "验证通过");
				SharePrefUtil.setInt(mContext, SharePrefUtil.keyErrorClear_num_now2, 0);
				LockCheckActivity.setDBName(mContext);
				finish();
			} else {
				checkFaceVoice_info.setText("语音验证失败");
				methodKeyError();
			}
		}

		@Override
		public void onError(SpeechError error) {
			isStartWork = false;
			checkFaceVoice_info.setText("验证失败！\n" + error.getPlainDescription(true));
			methodKeyError();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Only the buffer callback does work: each buffer goes to the voice scene, and the other
	 * callbacks are empty.
	 */
	private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {
		@Override
		public void onRecordStarted(boolean success) {
		}

		@Override
		public void onRecordBuffer(byte[] data, int offset, int length) {
			// The parameter string carries the expected digits, e.g. "ptxt=12345678,pwdt=3,".
			mIdVerifier.writeData("ivp", "ptxt=" + mVerifyNumPwd + ",pwdt=3,", data, 0, length);
		}

		@Override
		public void onRecordReleased() {
		}

		@Override
		public void onError(SpeechError e) {
		}
	};

	// 按住说话
	private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {
		// A press starts the voice session if none is running and always starts a new recorder. A
		// release closes the audio stream and stops the recorder. Returning false leaves the event
		// to the button's own handling.
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!isStartWork) {
						mIdVerifier.setParameter("params", null);
						mIdVerifier.setParameter("scenes", "ivp");
						mIdVerifier.setParameter("sst", "verify");
						mIdVerifier.setParameter("vcm", "sin");
						mIdVerifier.setParameter("auth_id", authid);
						mIdVerifier.startWorking(mVoiceListener);
						isStartWork = true;
					}
					try {
						// Each press makes a new recorder, replacing the reference to the previous
						// one.
						mPcmRecorder = new PcmRecorder(16000, 40);
						mPcmRecorder.startRecording(mPcmRecordListener);
					} catch (SpeechError e) {
						e.printStackTrace();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Closing the write ends the utterance; the verifier then answers on
					// mVoiceListener.
					mIdVerifier.stopWrite("ivp");
					if (mPcmRecorder != null) {
						mPcmRecorder.stopRecord(true);
					}
					break;
				default:
					break;
			}
			return false;
		}
	};

	// 错误次数加一，达到上限后跳转到密码验证 (同 LockCheckActivity)
	private void methodKeyError() {
		// Because the counter lives in preferences, failures add up across screens and restarts
		// until a success resets it.
		int now = SharePrefUtil.getInt(mContext, SharePrefUtil.keyErrorClear_num_now2) + 1;
		SharePrefUtil.setInt(mContext, SharePrefUtil.keyErrorClear_num_now2, now);
		String num = SharePrefUtil.getStringValue(mContext, SharePrefUtil.keyErrorClear_num);
		// The limit is the stored keyErrorClear_num, or 3 when none is set; e.g. with no setting,
		// the third failure opens the password screen.
		if (now >= (TextUtils.isEmpty(num) ? 3 : Integer.parseInt(num))) {
			toPassWord();
		}
	}

	/**
	 * Opens the password screen in check mode without a title and finishes this screen, so Back
	 * cannot return here.
	 */
	private void toPassWord() {
		Intent intent = new Intent(mContext, LockPassWordActivity.class);
		intent.putExtra("LockType", "LockType_Check");
		intent.putExtra("ifChangeBackGround_unline", false);
		intent.putExtra("ifShowTitle", false);
		intent.putExtra(LockPassWordActivity.isLoginIActivity, true);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStart() {
		setLocked(false);
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 作为解锁界面时不能返回
		if (keyCode == KeyEvent.KEYCODE_BACK && isFromPassWordAct) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Stops any recording still running when the screen leaves the foreground.
		super.onPause();
		if (mPcmRecorder != null) {
			mPcmRecorder.stopRecord(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared camera singleton and releases the verifier once the screen is
		// destroyed.
		CameraInterface.getInstance().doStopCamera();
		if (mIdVerifier != null) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
	}
}
