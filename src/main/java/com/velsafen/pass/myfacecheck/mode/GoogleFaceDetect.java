/*
 * Forwards each batch of faces the camera detects to a Handler as an UPDATE_FACE_RECT message, so
 * that the handler's thread can use them.
 */
package com.velsafen.pass.myfacecheck.mode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import com.velsafen.pass.myfacecheck.util.EventUtil;

/**
 * 相机人脸检测回调: 把检测到的人脸 (Camera.Face[]) 发给 Handler
 */
public class GoogleFaceDetect implements Camera.FaceDetectionListener {
	private Handler mHandler;

	/**
	 * The context is not kept; only the handler is stored.
	 */
	public GoogleFaceDetect(Context context, Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {
		mHandler.obtainMessage(EventUtil.UPDATE_FACE_RECT, faces).sendToTarget();
	}
}
