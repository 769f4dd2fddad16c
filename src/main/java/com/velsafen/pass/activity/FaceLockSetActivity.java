/*
 * Enrols the user's face. A tap grabs one preview frame, makes it an upright JPEG and sends it for
 * enrolment under the stored auth id, creating that id first if none exists. On success the
 * face-set flag is cleared, result 123321 is set, and the lock test screen opens, told whether
 * setup came from face alone or face+voice. Failure re-enables the button with a message. The
 * face+voice unlock screen reuses the static image helpers and RandomString.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.velsafen.pass.R;
import com.velsafen.pass.myfacecheck.camera.CameraInterface;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

/**
 * 人脸注册: 拍下预览中的一帧, 以场景 "ifr" 注册到 SharePrefUtil.AUTH_ID 下
 */
public class FaceLockSetActivity extends IActivity {
	// 预览尺寸, NV21 帧按此尺寸解码
	public static final int PREVIEW_WIDTH = 640;
	public static final int PREVIEW_HEIGHT = 480;
	/**
	 * One generator shared by every caller, all drawing from the same SecureRandom.
	 */
	public static final RandomString random = new RandomString();

	private Context mContext = this;
	private IdentityVerifier mIdVerifier;
	private String authid;
	private TextView faceLockSet_info;
	private Button faceLockSet_take;
	/**
	 * True when opened from face+voice setup; it decides which origin the test screen is given.
	 */
	private boolean isFromFaceVoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_lock_set);
		isFromFaceVoice = getIntent().getBooleanExtra(LockFaceVoiceActivity.isFromFaceVoiceActitivy, false);
		faceLockSet_info = (TextView) findViewById(R.id.faceLockSet_info);
		faceLockSet_take = (Button) findViewById(R.id.faceLockSet_take);
		faceLockSet_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Camera camera = CameraInterface.getInstance().getCameraDevice();
				if (camera == null) {
					T.showToast(mContext, "请开启相机权限");
					return;
				}
				// Stays disabled until an answer arrives; failed() turns it back on.
				faceLockSet_take.setEnabled(false);
				camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
					@Override
					public void onPreviewFrame(byte[] data, Camera camera) {
						// Converts the frame the same way the unlock screen does, so enrolled and
						// verified images are made alike.
						enroll(Bitmap2Bytes(RotateDeg90(decodeToBitMap(data))));
					}
				});
			}
		});
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
		mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
			@Override
			public void onInit(int code) {
				if (code != ErrorCode.SUCCESS) {
					T.showToast(mContext, "引擎初始化_失败，错误码：" + code);
					finish();
				}
			}
		});
		if (TextUtils.isEmpty(SharePrefUtil.getStringValue(mContext, SharePrefUtil.AUTH_ID))) {
			// "_" plus 16 random characters, 17 in all. It is kept in preferences so later
			// verifications use the same id.
			SharePrefUtil.setString(mContext, SharePrefUtil.AUTH_ID, "_" + random.getNextString(16));
		}
		authid = SharePrefUtil.getStringValue(mContext, SharePrefUtil.AUTH_ID);
	}

	/**
	 * Enrolment takes a single image, written in one go with the stream closed at once; the answer
	 * comes to mEnrollListener.
	 */
	private void enroll(byte[] img) {
		faceLockSet_info.setText("注册中...");
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ifr");
		mIdVerifier.setParameter("sst", "enroll");
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mEnrollListener);
		mIdVerifier.writeData("ifr", "", img, 0, img.length);
		mIdVerifier.stopWrite("ifr");
	}

	private IdentityListener mEnrollListener = new IdentityListener() {
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			// -1 is kept when the JSON cannot be read or has no "ret".
			int ret = -1;
			try {
				ret = new JSONObject(result.getResultString()).getInt("ret");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (ret == ErrorCode.SUCCESS) {
				SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFirstSetFace, false);
				Intent intent = new Intent(mContext, LockTestActivity.class);
				intent.putExtra(LockTestActivity.fromWhere, isFromFaceVoice ? LockTestActivity.from_FaceVoice_f : LockTestActivity.from_Face);
				// The result code is set before finishing, so a screen that started this one for a
				// result receives 123321.
				setResult(123321);
				startActivity(intent);
				finish();
			} else {
				failed("注册失败，请重新拍照");
			}
		}

		@Override
		public void onError(SpeechError error) {
			failed(error.getPlainDescription(true));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private void failed(String msg) {
		faceLockSet_info.setText(msg);
		faceLockSet_take.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CameraInterface.getInstance().doStopCamera();
		if (mIdVerifier != null) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
	}

	// NV21 预览帧转为位图
	public static Bitmap decodeToBitMap(byte[] nv21) {
		// BitmapFactory cannot read raw NV21, so the whole frame is compressed to JPEG at quality
		// 80 and decoded back. The buffer must hold a PREVIEW_WIDTH x PREVIEW_HEIGHT frame.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		new YuvImage(nv21, ImageFormat.NV21, PREVIEW_WIDTH, PREVIEW_HEIGHT, null)
				.compressToJpeg(new Rect(0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT), 80, baos);
		byte[] jpeg = baos.toByteArray();
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	public static Bitmap RotateDeg90(Bitmap bmp) {
		Matrix matrix = new Matrix();
		// A quarter turn with filtering; a 640x480 bitmap becomes 480x640.
		matrix.postRotate(90);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 80, matching the NV21 step.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}

	/**
	 * 随机字符串 (字母和数字), 用于身份验证ID、短密钥和文件名
	 */
	public static class RandomString {
		/**
		 * 62 characters: lower case, upper case and digits.
		 */
		private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		private final SecureRandom rnd = new SecureRandom();

		public String getNextString(int length) {
			StringBuilder sb = new StringBuilder(length);
			for (int i = 0; i < length; i++) {
				// Each position is drawn uniformly from the 62 characters, so length 16 means 16
				// independent picks.
				sb.append(CHARS.charAt(rnd.nextInt(CHARS.length())));
			}
			return sb.toString();
		}
	}
}
