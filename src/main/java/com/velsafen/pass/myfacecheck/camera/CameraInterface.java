/*
 * Process-wide holder of one front camera for the face-lock screen. doOpenCamera opens it once.
 * doStartPreview sets NV21 preview at FaceLockSetActivity's size and attaches a surface.
 * doStopCamera releases the camera so it can be opened again. Each step does nothing while the
 * camera is closed, so the steps must run in open, preview, stop order.
 */
package com.velsafen.pass.myfacecheck.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.velsafen.pass.activity.FaceLockSetActivity;

/**
 * 前置摄像头 (单例), 预览尺寸为 FaceLockSetActivity.PREVIEW_WIDTH x PREVIEW_HEIGHT 的 NV21
 */
public class CameraInterface {
	private static CameraInterface mCameraInterface;
	private Camera mCamera;

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	public void doOpenCamera() {
		if (mCamera != null) {
			return;
		}
		// Falls back to camera 0 when no front camera exists. If several cameras face front, the
		// last one found wins.
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
			}
		}
		try {
			// If opening fails, for example because the camera is busy, mCamera stays null and the
			// other methods treat the camera as closed.
			mCamera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void doStartPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			// Preview is stopped before the parameters change, because this may run again on every
			// surface change.
			mCamera.stopPreview();
			Camera.Parameters params = mCamera.getParameters();
			params.setPreviewFormat(ImageFormat.NV21);
			// setParameters throws if the device rejects this size; the catch then leaves the
			// preview not started.
			params.setPreviewSize(FaceLockSetActivity.PREVIEW_WIDTH, FaceLockSetActivity.PREVIEW_HEIGHT);
			mCamera.setParameters(params);
			// Only the on-screen preview is rotated for portrait; the frame data keeps the sensor
			// orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doStopCamera() {
		if (mCamera != null) {
			// The frame callback is cleared before stopping so that none fires on a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public Camera.Parameters getCameraParams() {
		// Returns null while the camera is closed, so callers must check.
		return mCamera == null ? null : mCamera.getParameters();
	}

	public Camera getCameraDevice() {
		return mCamera;
	}
}
