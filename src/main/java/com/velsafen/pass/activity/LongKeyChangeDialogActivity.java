/*
 * Asks whether to replace the long key, and the only ways out are its two buttons because the back
 * key is consumed. Cancel calls finishAllAct and shows a toast. Confirm deletes every
 * StonePassBean record, empties the stored password in tb_configs for the current database name,
 * and opens QrcodeScanActivity.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.util.MySQLiteOpenHelper;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

public class LongKeyChangeDialogActivity extends IActivity {
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_key_change_dialog);
	}
	
	
	public void longKeyChangeClick(View v){
		switch (v.getId()) {
		case R.id.longKeyChange_cancle_btn:
			((IActivity)mContext).finishAllAct();
			T.showToast(mContext, "若不更新密钥将无法继续使用");
			break;
		case R.id.longKeyChange_confirm_btn:
			//清楚掉本地的数据,并且开启扫描二维码的界面
			StonePassBean.deleteAll(StonePassBean.class);
			MySQLiteOpenHelper dbOperate=new MySQLiteOpenHelper(mContext);
			//清空本地数据库中保存的密码
			dbOperate.execData("update tb_configs set password=? where data_name=?", new Object[]{"",SharePrefUtil.getStringValue(mContext, SharePrefUtil.DB_Name)});
			startActivity(new Intent(mContext,QrcodeScanActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
