/*
 * Two confirm-then-act helpers for a password entry, where the work happens only in the dialog's
 * positive callback. gotoFragment moves the entry to the recycle bin and closes the current
 * screen. startFragment also marks the entry deleted and saves it, then reopens FragmengActivity
 * with the given flag.
 */
package com.velsafen.pass.dissociation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dialog.ShowDialog;

/**
 * 恢复到主界面
 */
public class BackHomeFragment {

	public static void gotoFragment(final Activity act, final StonePassBean passwordBean) {
		DialogInterface.OnClickListener positiv = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				passwordBean.putRecycle();
				act.finish();
			}
		};
		DialogInterface.OnClickListener nagativ = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining only dismisses the dialog and leaves the entry untouched.
				dialog.cancel();
			}
		};
		DialogUtils.showDialog(act, "是否删除此信息", positiv, nagativ);
	}

	/**
	 * 确认后将信息移至垃圾箱并返回主界面的指定分组
	 * @param act
	 * @param passwordBean
	 * @param flag
	 */
	public static void startFragment(final Activity act, final StonePassBean passwordBean, final int flag){
		// On confirm the entry is marked deleted and goes to the recycle bin before the main screen
		// opens, so that screen's lists no longer include it.
		View.OnClickListener positiv = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwordBean.setDelete();
				passwordBean.saveAndUpdateModify();
				passwordBean.putRecycle();
				Intent intent = new Intent(act, FragmengActivity.class);
				// With CLEAR_TOP, if FragmengActivity is already in the task, every activity above
				// it is closed rather than a new copy being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// flag is passed through unchanged under the bottomPosition key.
				intent.putExtra("bottomPosition", flag);
				act.startActivity(intent);
				act.finish();
			}
		};
		ShowDialog.setHintDialog(act, "是否将此条信息移至垃圾箱", act.getResources().getColor(R.color.dialog_hint),
				"", "", false, 
				null, 
				positiv);
	}
}
