/*
 * A SurfaceView that ties the shared CameraInterface to its surface's lifetime. The camera opens
 * when the surface is created, preview starts again on every size or format change, and the camera
 * is released when the surface is destroyed.
 */
package com.velsafen.pass.myfacecheck.camera.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velsafen.pass.myfacecheck.camera.CameraInterface;

/**
 * 显示前置摄像头预览, 随 Surface 打开和关闭相机
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering this view as the callback is what makes the three methods below run.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CameraInterface.getInstance().doOpenCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// This runs at least once after surfaceCreated, so preview begins here rather than there.
		CameraInterface.getInstance().doStartPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CameraInterface.getInstance().doStopCamera();
	}
}
