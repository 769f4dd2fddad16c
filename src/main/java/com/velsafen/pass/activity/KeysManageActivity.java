/*
 * Key management screen: shows the key as a QR code, mails it out, prints it, or starts a key
 * reset. onCreate binds views, sets the title bar and may open a one-time tutorial. When the
 * current user forbids screenshots, it also marks the window secure. onResume regenerates the QR
 * image each time the screen comes back. Reset checks the network and the user's Wi-Fi-only
 * setting before asking for confirmation and opening CreateTmpKeySmsActivity.
 */
package com.velsafen.pass.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.QrcodeUtil;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.ShowDialog;
import com.velsafen.pass.dissociation.ExportEmail;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.FileUtils;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.NetUtils;
import com.velsafen.pass.util.SharePrefUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KeysManageActivity extends IActivity {
	
	@Bind(R.id.id_key_setting_code) ImageView codeImg;
	
	private android.content.Context mContext = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.id_keys_manage);
		ButterKnife.bind(this);
		initTitleBar();
		initCartoon();
		// FLAG_SECURE keeps the window out of screenshots and the recent-apps preview, so the
		// displayed key QR code cannot be captured that way.
		if (User.getCurUser().isForbidPrScrn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}
	
	/**
	 * 初始化动画
	 */
	private void initCartoon() {
		// The tutorial shows when the flag is unset (default true). The flag is then overwritten
		// with CartoonActivity.alwaysShowCartoon, which decides whether it shows again next time.
		if(SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonKeyManager, true)){
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonKeyManager, CartoonActivity.alwaysShowCartoon);
			Intent mIntent = new Intent(mContext, CartoonActivity.class);
			mIntent.putExtra(CartoonActivity.CartoonFlag, CartoonActivity.CartoonFlag_ShowCartoonKeyManager);
			startActivity(mIntent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshQrcode();
	}
	
	@OnClick(R.id.id_key_send_msg)
	void exportEmail(){
		// A false return from sendEmail is reported as no mail client found; on success a
		// temporary hint flag is stored in preferences.
		if(!ExportEmail.sendEmail(this)){
			Toast.makeText(this, "发送失败,未找到邮件客户端", Toast.LENGTH_SHORT).show();
		}else{
			SharePrefUtil.setBoolean(act, "TMP_HINT_FLAG", true);
		}
	}
	
	
	@OnClick(R.id.id_key_print)
	void printKey(){
		int version = Build.VERSION.SDK_INT;
		L.i("version", "----->version:" + version);
		// Printing is offered only from API 19 (KitKat); older devices get a notice dialog
		// instead.
		if(version<Build.VERSION_CODES.KITKAT){//Android4.4以下不支持
			CustomDialogLJY.showMyDialog("打印功能目前仅支持Android4.4以上设备", mContext, null);
		}else{//Android4.4以上支持
			// The timestamp keeps file names unique per second, for example
			// velsafen_key_20240101120000.png.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String datetime = dateFormat.format(new Date());
			Bitmap bitMap = QrcodeUtil.createPrintBmp(act);
			byte[] bts = QrcodeUtil.Bitmap2Bytes(bitMap);
			String sdCardPath =  FileUtils.getCachePath(act);
			String fileName = String.format("%s/velsafen_key_%s.png", sdCardPath,datetime);
			// The bitmap is written to the cache path and decoded back, so the printed image is
			// the saved file; the file, which holds the key, is deleted once decoded.
			FileUtils.writeByte2File(bts, fileName);
			Bitmap printBmp = BitmapFactory.decodeFile(fileName);
			new File(fileName).delete();
			doPhotoPrint(printBmp);
		}
	}
	
	  private void doPhotoPrint(Bitmap bm) {
		    // SCALE_MODE_FIT scales the whole bitmap to fit the page without cropping.
		    PrintHelper photoPrinter = new PrintHelper(mContext);
		    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
		    photoPrinter.printBitmap("droids.jpg - test print", bm);
	  }
  
	
	@OnClick(R.id.id_key_refresh)
	void resetKey(){
		// Decision order: on Wi-Fi, go straight to the reset confirmation. Off Wi-Fi with
		// Wi-Fi-only sync set, show a retry-later dialog. With no connection at all, show a
		// no-network dialog. Otherwise, warn about mobile data first.
		boolean iswifi = NetUtils.isWifi(act);
		if (!iswifi) {
			if (getCurUser().getSyncOnlyWifi()) {
				// 当前不是wifi，且设定在有wifi的情况下才允许同步
				ShowDialog.noWifiAndRetryLater(act);

			} else {
				// 判断是否有网络
				if (!NetUtils.isConnected(act)) {
					// 没有网络
					ShowDialog.showNONetConnect(act);
				} else {
					//没wifi，有网络的时候
					View.OnClickListener okLis=new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							startModify();
							}
					};
					View.OnClickListener cancleLis=new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Cancelling the mobile-data warning closes the whole screen, not just
							// the dialog.
							act.finish();
							}
					};
					//确定修改还是取消
					ShowDialog.setHintDialog(act, getString(R.string.dialog_no_wifi_pw), getResources().getColor(R.color.red_hint), "修改", "取消", false, okLis, cancleLis);
					}
				}
		} else {
			
			startModify();
		}
		
	}

	/**
	 * Confirmation step shared by both network paths; only its OK listener opens
	 * CreateTmpKeySmsActivity to begin the reset.
	 */
	private void startModify() {
		//显示重置密钥,弹出对话框提醒,是否继续
		View.OnClickListener listener=new View.OnClickListener(){
			@Override
			public void onClick(View view){
				//确认后进入重置密钥流程
				startActivity(new Intent(act,CreateTmpKeySmsActivity.class));
				}
		};
		ShowDialog.setNoticeDialog(act, listener);
	}

	private void initTitleBar() {

		mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
		mTitleBar.setMiddleTextView("密钥管理");
		mTitleBar.setListener(new TitleBarListen() {

			@Override
			public void To_Right() {
			}

			@Override
			public void To_Right2() {
			}

			@Override
			public void To_Left() {
				finish();
			}
		});
	}
	
	

	//生成二维码
	public void refreshQrcode() {
		// Called from onResume, so the image is rebuilt whenever the screen returns, for example
		// from the reset screen.
		codeImg.setImageBitmap(QrcodeUtil.getQrcodeBitMap());
	}
}
