/*
 * Runs the QR scan loop between the calling thread and a background decode thread. The constructor
 * starts preview and asks for one frame. decodeHandler decodes that frame off the calling thread
 * and posts DECODED with the text, or DECODE_FAILED, back to this handler. A failure requests the
 * next frame. A success hands the text to the activity and requests nothing more until
 * restartPreviewAndDecode runs. quitSynchronously stops preview and the decode thread and drops
 * pending results.
 */
package com.velsafen.pass.qrcode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velsafen.pass.activity.QrcodeScanActivity;
import com.velsafen.pass.qrcode.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码循环: 取一帧预览, 在解码线程中识别; 识别出的文字交给 QrcodeScanActivity.handQrcode,
 * 失败则取下一帧. 识别成功后暂停, 由 restartPreviewAndDecode 继续.
 */
public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODED = 2;
	private static final int DECODE_FAILED = 3;

	private final QrcodeScanActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	public CaptureActivityHandler(QrcodeScanActivity activity, Vector<BarcodeFormat> decodeFormats) {
		this.activity = activity;
		// Null or empty formats fall back to QR codes only.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		// The hints are set once and reused by decodeWithState for every frame.
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// This handler is bound to the decode thread's looper, so decode never runs on the thread
		// that created this handler.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		// CameraManager.init must have run before this handler is built, and the camera should be
		// open, or no frame ever arrives.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The source reads the first width*height bytes, which are the Y plane of the NV21
			// frame, with no crop and no mirroring.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			// 本帧没有二维码
		} finally {
			// The reader is reset after each attempt so that no state carries over from one frame
			// to the next.
			reader.reset();
		}
		if (result != null) {
			// The result is posted to this handler's own looper, the thread it was created on, not
			// the decode thread.
			obtainMessage(DECODED, result.getText()).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case DECODED:
				// No new frame is requested here, so scanning pauses until restartPreviewAndDecode
				// is called.
				activity.handQrcode((String) msg.obj, false);
				break;
			case DECODE_FAILED:
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
				break;
			default:
				break;
		}
	}

	public void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	public void quitSynchronously() {
		CameraManager.get().stopPreview();
		// quit discards queued frames, and join waits up to 500 ms for a decode already in
		// progress to finish.
		decodeThread.quit();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Removes results posted during shutdown so the activity is not called after quitting.
		removeMessages(DECODED);
		removeMessages(DECODE_FAILED);
	}
}
