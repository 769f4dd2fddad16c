/*
 * Reads a QR code from the camera preview or from a picked image, then acts on its text according
 * to the "forWhat" extra. Camera setup waits for the preview surface: onResume opens the camera at
 * once if the surface already exists, otherwise it registers for the surface callback and
 * surfaceCreated opens it. onPause stops the decode handler and closes the camera. Camera results
 * arrive through handQrcode and picked images through onActivityResult and scanningImage, and both
 * reach methodScan2Login only when the network is connected. In "scan2Login" mode the text is
 * forwarded as a login payload, saved as a password entry, or rejected with a rescan prompt; in
 * any other mode it is read as user info whose keys are checked on a background thread before the
 * next screen is chosen.
 */
package com.velsafen.pass.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.qrcode.camera.CameraManager;
import com.velsafen.pass.qrcode.decoding.CaptureActivityHandler;
import com.velsafen.pass.qrcode.decoding.RGBLuminanceSource;
import com.velsafen.pass.qrcode.view.ViewfinderView;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.NetworkHelper;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.SoundUtil;
import com.velsafen.pass.util.T;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码
 */
public class QrcodeScanActivity extends IActivity implements SurfaceHolder.Callback {
	/**
	 * Null until initCamera opens the camera, and set back to null in onPause. restartScan and
	 * getHandler both depend on it.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	CameraManager cameraManager;
	private Vector<BarcodeFormat> decodeFormats;
	private String qrcode;
	private Context context = QrcodeScanActivity.this;
	public boolean scanAvalid = false;
	public final static String SCAN_RESUTL = "SCAN_RESUTL";
	/**
	 * The bundle key that carries qrcode across activity recreation, written in
	 * onSaveInstanceState and read in initDatas.
	 */
	private static String CURRENT_QRCODE = "CURRENT_QRCODE";
	private String forWhat;
	/**
	 * Created when the activity is constructed, so it is bound to the main thread, and the key
	 * check's worker thread uses it to get back onto that thread.
	 */
	private Handler mHandler = new Handler();
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNeed2checkKey(false);
		setCanBeLock(false);
		setContentView(R.layout.act_qrcode_scan);

		// Appending "" turns a missing extra into the text "null", so the later forWhat.equals
		// calls never see a null reference.
		forWhat = getIntent().getStringExtra("forWhat") + "";

		initViews();
		initTitleBar();
		initDatas(savedInstanceState);
	}

	private void initDatas(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			qrcode = savedInstanceState.getString(CURRENT_QRCODE);
		}
	}

	private void initViews() {
		// Done before any surface callback can reach initCamera and its CameraManager.get call.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		if(forWhat.equals("scan2Login")){
			viewfinderView.setMSG("请扫描页面二维码", "", "");
		}
	}

	private void initTitleBar() {
		mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
		mTitleBar.setMiddleTextView("扫描密钥");
		mTitleBar.setRightImageResources(R.drawable.ico_image_addhead);

		if (forWhat.equals("scan2Login")) {
			mTitleBar.setMiddleTextView("扫描二维码");
		}

		mTitleBar.setListener(new TitleBarListen() {
			@Override
			public void To_Right2() {

			}

			@Override
			public void To_Right() {
				// The right title button opens the system content picker for images, and its
				// result comes back in onActivityResult under PicFlag (111).
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, "选择图片"),
						PicFlag);

			}

			@Override
			public void To_Left() {
				finish();
			}
		});
	}

	/**
	 * qrcode is stored so it survives recreation. With no network the code is not processed, and
	 * the dialog's button resumes camera decoding instead.
	 */
	public void handQrcode(String resultString, boolean isFromPhoto) {
		qrcode = resultString;
		playBeepSoundAndVibrate();

		if (NetworkHelper.isNetworkConnected(mContext)) {
			methodScan2Login(resultString);
		} else {
			CustomDialogLJY.showMyDialog("暂无网络连接", mContext,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							restartScan();
						}
					});
		}
	}

	private void methodScan2Login(String resultString) {
		// Substring markers pick one of three outcomes: a login payload, a JSON password entry, or
		// a rejection dialog that restarts the scan.
		if (forWhat.equals("scan2Login")) {
			// 判断是否是二维码是否扫描正确规则
			if (resultString.contains("name:") && resultString.contains("uuid:")
					&& resultString.contains("url:")) {
				 // The marker test is plain substring matching, so the whole text is passed on
				 // unparsed.
				 Intent intent = new Intent(mContext, EnsureLoginActivity.class);
				 intent.putExtra("resultString", resultString);
				 startActivityForResult(intent, 777);
				finish();
			} else if (resultString.contains("pw_userName")
					&& resultString.contains("pw_userPwd") &&
							resultString.contains("pw_userUrl")) {
				
				final StonePassBean bean = new StonePassBean(StonePassBean.TYPE_PASSWORD);
				try {
					// getString throws JSONException when any of the five keys is missing,
					// including title and memo, which the marker test did not require, and also
					// when the text is not JSON. Both cases end in the catch below.
					JSONObject jsonObject = new JSONObject(resultString);
					String title = jsonObject.getString("title");
					String pw_userName = jsonObject.getString("pw_userName");
					String pw_userPwd = jsonObject.getString("pw_userPwd");
					String pw_userUrl = jsonObject.getString("pw_userUrl");
					String memo = jsonObject.getString("memo");

					// Fields are checked in order: title, then account, then password. The URL and
					// the memo may be empty. A failed check only shows a toast, and nothing is
					// saved.
					if (TextUtils.isEmpty(title.trim())) {
						DialogUtils.showToast(context, "名称不能为空");
					} else if (TextUtils.isEmpty(pw_userName.trim())) {
						DialogUtils.showToast(context, "账号不能为空");
					} else if (TextUtils.isEmpty(pw_userPwd.trim())) {
						DialogUtils.showToast(context, "密码不能为空");
					}else {
						DialogUtils.showToast(context, "保存成功");
						bean.setTitle(title.trim());
						bean.setUserName(pw_userName.trim());
						bean.setPw_userPwd(pw_userPwd.trim());
						bean.setPw_userUrl(pw_userUrl.trim());
						bean.setMemo(memo.trim());
						
						// An entry with no icon gets the default "head_stonete" icon before it is
						// stored.
						if (TextUtils.isEmpty(bean.getIcon())) {
							bean.setIcon("head_stonete");
						}

						bean.saveAndUpdateModify();
						Config.isSync = false;
						
						T.showToast(mContext, "保存成功");
					}
				} catch (JSONException e) {
					T.showToast(mContext, "保存失败");
					e.printStackTrace();
				}
				// Runs after success, after a failed check and after a parse error alike, so the
				// activity closes in every password-entry case.
				finish();
			} else {
				CustomDialogLJY.showMyDialog("请您扫描正确的二维码", mContext,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								restartScan();
							}
						});
			}

		} else {
			String[] infos = User.getQrcodeInfo(resultString);

			// Only exactly two entries are accepted: the first is used as the user id and the
			// second as the long key.
			if (null != infos && infos.length == 2) {

				progressDialog = CustomDialogLJY.showMyProgressDialog("", this);
				final String uuid = infos[0];
				String longKey = infos[1];
				L.i("QrcodeInfo", "------>userid:" + uuid);

				// Both values are stored before the remote key check and are kept whatever that
				// check returns.
				SharePrefUtil.setString(mContext, SharePrefUtil.LONG_KEY_OLD,
						longKey);
				SharePrefUtil.setString(mContext, SharePrefUtil.USER_ID_OLD,
						uuid);

				new Thread(new Runnable() {
					@Override
					public void run() {
						 L.i("new",
						 "------------------------------------------new----------------------");
						// The key lookup runs on this worker thread. Its result is posted through
						// mHandler so that starting the next activity and finishing happen on the
						// main thread.
						final boolean hasKey = RecordService.getKeys(uuid);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Keys found leads to NowRegUserActivity with OldUserCheck set. No
								// keys sets isOOUser and opens LockPassWordActivity in check mode
								// to ask for the old password.
								if (hasKey) {
									Intent intent = new Intent(mContext,
											NowRegUserActivity.class);
									intent.putExtra(
											NowRegUserActivity.OldUserCheck,
											true);
									startActivity(intent);
								} else {
									SharePrefUtil.setBoolean(context,
											SharePrefUtil.isOOUser, true);
									Intent intent = new Intent(mContext,
											LockPassWordActivity.class);
									intent.putExtra(LockPassWordActivity.LockType,
											LockPassWordActivity.LockType_Check);
									startActivity(intent);
									T.showLong(mContext, "请输入原密码");
								}
								finish();
							}
						});

					}
				}).start();
			} else {
				CustomDialogLJY.showMyDialog("请您扫描正确的二维码", mContext,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								restartScan();
							}
						});
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CURRENT_QRCODE, qrcode);
	}

	/**
	 * Does nothing while handler is null, which is the case after onPause or after a failed camera
	 * open, so a dialog's button cannot resume decoding then.
	 */
	public void restartScan() {
		if (handler != null) {
			handler.restartPreviewAndDecode();
			scanAvalid = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other request code, or a null result such as a cancelled pick, falls through to the
		// failure dialog at the end.
		if (requestCode == PicFlag && data != null) {
			Uri uri = data.getData();
			// With no Uri, the image can only come from a bitmap in the "data" extra. Without that
			// extra, bmp keeps its previous value.
			if (uri == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// bmp is kept between picks, so the previous bitmap is recycled before it is
					// replaced.
					if (bmp != null) {
						bmp.recycle();
					}
					bmp = (Bitmap) bundle.get("data");
				}
			} else {
				ContentResolver cr = getContentResolver();
				try {
					if (bmp != null) {
						bmp.recycle();
					}
					InputStream in = cr.openInputStream(uri);
					// decodeStream returns null for data it cannot decode, and that null leads to
					// the failure dialog below.
					bmp = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bmp != null) {
				String res = scanningImage(bmp);
				if (TextUtils.isEmpty(res)) {
					CustomDialogLJY.showMyDialog("图片格式有误", mContext, null);
				} else {
					L.i("--->scanningImage.res:" + res);
					
					// Unlike handQrcode, this path plays no beep and does not update qrcode.
					if (NetworkHelper.isNetworkConnected(mContext)) {
						methodScan2Login(res);
					} else {
						CustomDialogLJY.showMyDialog("暂无网络连接", mContext,
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								restartScan();
							}
						});
					}
				}
			} else {
				CustomDialogLJY.showMyDialog("图片获取失败", mContext, null);
			}

		} else {
			CustomDialogLJY.showMyDialog("图片获取失败", mContext, null);
		}
	}

	private Bitmap bmp;
	private int PicFlag = 111;

	protected String scanningImage(Bitmap scanBitmap) {
		// The UTF-8 character-set hint is passed to the QR reader for the decode.
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
		// The image is scaled to 200 pixels wide with its aspect ratio kept. For example, 1000x800
		// gets a 0.2 scale on both axes and becomes 200x160.
		Bitmap zoomed = zoomImage(scanBitmap, 200, 0);

		RGBLuminanceSource source = new RGBLuminanceSource(zoomed);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			// A decode failure of any of the caught kinds returns null, and the caller treats that
			// as a format error.
			Result result = reader.decode(binaryBitmap, hints);
			return recode(result.toString());// 解决获取到的二维码内容乱码问题
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * A newHeight of 0 means the height scale copies the width scale, which keeps the aspect
	 * ratio. The scale comes from the source size, and the output size comes from the matrix.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = (float) newWidth / width;
		float scaleHeight;
		if (newHeight != 0) {
			scaleHeight = (float) newHeight / height;
		} else {
			scaleHeight = scaleWidth;
		}
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The filter flag is true, so the scaled pixels are interpolated rather than copied from
		// the nearest source pixel.
		return Bitmap
				.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix,
						true);
	}

	@SuppressLint("NewApi")
	private String recode(String content) {
		String decoded = "";
		try {
			boolean isIso = Charset.forName("ISO-8859-1").newEncoder()
					.canEncode(content);
			if (isIso) {
				decoded = new String(content.getBytes("ISO-8859-1"), "GB2312");
				Log.i("1234      ISO8859-1", decoded);
			} else {
				decoded = content;
				Log.i("1234      stringExtra", content);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decoded;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so only the title bar's left button closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// hasSurface is true when the surface outlived the pause, and then no surfaceCreated
		// callback will come, so the camera is opened here.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are needed for camera preview on older platform versions; newer
			// ones ignore this setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// This is reset on each resume, so every new CaptureActivityHandler is created with null
		// formats.
		decodeFormats = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The reference is cleared so that the next initCamera builds a new handler.
			handler.quitSynchronously();
			handler = null;
		}
		// cameraManager is set once the preview surface has come and initCamera ran.
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager = CameraManager.get();
			cameraManager.openDriver(surfaceHolder);
		} catch (Exception e) {
			// If the camera cannot be opened, this returns before creating a handler, so no
			// decoding happens until a later resume opens the camera.
			CustomDialogLJY.showMyDialog("请开启相机权限", mContext,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			return;
		}
		// At most one handler exists per camera open, and onPause clears it.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a second callback from opening the camera again while the surface
		// already counts as present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This makes the next onResume register for the surface callback again instead of opening
		// the camera at once.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Only plays the beep through SoundUtil.
	 */
	private void playBeepSoundAndVibrate() {
		SoundUtil.beep(this);
	}

}
