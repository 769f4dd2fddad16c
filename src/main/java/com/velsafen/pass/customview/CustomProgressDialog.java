/*
 * A ProgressDialog shown at the bottom of the screen with the act_custom_progressdialog layout.
 * createDialog builds an instance and keeps it in a static field. setMessage writes to that stored
 * instance and returns it, so createDialog must run before setMessage.
 */
package com.velsafen.pass.customview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsafen.pass.R;

public class CustomProgressDialog extends ProgressDialog{
	private Activity act = null;
	private static CustomProgressDialog customProgressDialog = null;


	public CustomProgressDialog(Activity act) {
		super(act);
		this.act = act;
	}
	public CustomProgressDialog(Activity act,int theme) {
		super(act,theme);

	}

	public static CustomProgressDialog createDialog(Activity act){
		customProgressDialog = new CustomProgressDialog(act,THEME_HOLO_LIGHT);
		WindowManager.LayoutParams params=customProgressDialog.getWindow().getAttributes();
		customProgressDialog.getWindow().setGravity(Gravity.BOTTOM);//设置对话框位置
		// With bottom gravity, y moves the window up from the bottom edge, here by 100 px.
		params.y=100;
		customProgressDialog.getWindow().setAttributes(params);
		customProgressDialog.setContentView(R.layout.act_custom_progressdialog);
		
		return customProgressDialog;
	}
	
	public CustomProgressDialog setMessage(String strMessage){
		TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		
		// If the content has no id_tv_loadingmsg view, the text is skipped without error.
		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
		
		return customProgressDialog;
	}
}
