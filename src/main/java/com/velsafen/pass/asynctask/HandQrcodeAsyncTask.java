/*
 * Checks whether a scanned QR code is the account's current key code and routes the scan screen to
 * match. The background step lets User.getQrcodeInfo split the code, takes the first entry as the
 * user id, and hashes the second with MD5 in lowercase hex. It then asks
 * UserService.checkLongKeyMd5 whether that hash is the latest key. The result reaches
 * onPostExecute on the UI thread. A null result, meaning the code could not be parsed, and a
 * server refusal both show a dialog whose button closes the activity's dialog and restarts
 * scanning. A success opens SelectPwWayActivity with the raw code and finishes the scanner.
 */
package com.velsafen.pass.asynctask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.velsafen.pass.activity.QrcodeScanActivity;
import com.velsafen.pass.activity.SelectPwWayActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.util.EncryUtil;

public class HandQrcodeAsyncTask extends AsyncTask {

	/**
	 * Raw scanned text, passed on unchanged to the next screen on success.
	 */
	String qrcode;
	String userId, longKeyMd5;
	Activity act;

	public HandQrcodeAsyncTask(Activity act, String qrcode) {
		this.act = act;
		this.qrcode = qrcode;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ServerResponse resp = null;
		// A non-null array must hold at least two entries, because indexes 0 and 1 are read below.
		String[] infos = User.getQrcodeInfo(qrcode);
		if (infos != null) {
			userId = infos[0];
			longKeyMd5 = EncryUtil.MD5(infos[1]).toLowerCase();
			// 判断是不是最新的密匙二维码
			resp = UserService.checkLongKeyMd5(userId, longKeyMd5);
		}
		return resp;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Null comes only from an unparseable code, since resp stays null when infos is null.
		if (result == null) {
			// 说明不是密匙二维码
			CustomDialogLJY.showMyDialog("您扫描的不是密钥二维码", act,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog callbacks cast act to QrcodeScanActivity, so the task
							// must be started from that activity.
							QrcodeScanActivity actx = (QrcodeScanActivity) act;
							actx.dialog.cancel();
							restartScan();
						}
					});
		} else {
			ServerResponse resp = (ServerResponse) result;
			if (resp.isSuccess()) {
				Intent intent = new Intent();
				// The next screen reads the raw code under the key "SCAN_RESUTL", spelled exactly
				// like this.
				intent.putExtra("SCAN_RESUTL", qrcode);
				intent.setClass(act, SelectPwWayActivity.class);
				act.startActivity(intent);
				// Finishing the scanner means pressing back from the next screen does not return
				// to scanning.
				act.finish();
			} else {
				String dlgMsg = resp.getDialogMsg();
				CustomDialogLJY.showMyDialog(dlgMsg, act,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								QrcodeScanActivity actx = (QrcodeScanActivity) act;
								actx.dialog.cancel();
								restartScan();
							}
						});
			}
		}

	}

	private void restartScan() {
		QrcodeScanActivity actx = (QrcodeScanActivity) act;
		actx.restartScan();
	}
}
