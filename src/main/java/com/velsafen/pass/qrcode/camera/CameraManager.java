/*
 * Single shared back-camera wrapper for QR scanning. init must run before get, which otherwise
 * returns null. openDriver opens the camera once and attaches the surface, and startPreview and
 * stopPreview toggle frames. requestPreviewFrame delivers exactly one frame with its size to a
 * handler, and closeDriver releases the camera.
 */
package com.velsafen.pass.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的后置摄像头 (单例): 打开、预览、按需取一帧预览数据
 */
public final class CameraManager {
	private static CameraManager cameraManager;
	private Camera camera;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open takes the first back-facing camera and returns null when there is none,
			// hence the check.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Only the on-screen preview is rotated; the frame bytes stay in sensor orientation.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void stopPreview() {
		if (camera != null) {
			// Dropping any pending one-shot callback keeps a frame from arriving after preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/**
	 * 下一帧预览数据以 Message (what=message, arg1=宽, arg2=高, obj=数据) 发给 handler
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null) {
			// The callback is one-shot, so each call yields at most one frame and the decode loop
			// must ask again after every frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The size is read with each frame so the receiver can interpret the raw
					// bytes: arg1 is the width and arg2 the height.
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}
}
