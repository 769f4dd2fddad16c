/*
 * Changes the user's keys through UserService.changeKey on a worker thread while a custom dialog
 * shows how far each phase has got. When the work ends, the same dialog becomes a success or
 * failure screen. init builds the dialog from id_dialog_sync_data at construction, so the task
 * must be created where the activity's layout inflater is usable. While the task runs, the
 * StepListener turns each step's child steps into percent strings, stores them in msg, and
 * publishes progress. onProgressUpdate then copies msg into the four phase labels. When the task
 * is started from KeysManageActivity, the texts describe a key refresh, and a successful run also
 * refreshes that activity's QR code.
 */
package com.velsafen.pass.asynctask;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.KeysManageActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.core.StepInfo;
import com.velsafen.pass.core.StepListener;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.customview.CustomDialog;
import com.velsafen.pass.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改密钥，并在对话框中显示各步骤的进度
 */
public class ModifyKeyAsyncTask extends HttpAsyncTask {

	private String shortKey;
	private String longKey;
	/**
	 * Hides the base class's ProgressDialog field of the same name, so the base onPreExecute and
	 * onPostExecute never touch this dialog.
	 */
	private CustomDialog dialog;
	private TextView syncData,resetKey,encryptData,uploadingData;
	private TextView hintMsg,title;
	private List<String> msg;
	private ProgressBar progressBar;
	private LinearLayout dialogLayout; // 执行时候的界面
	private ImageView verifyImg;
	private TextView succOrError; // 显示错误或者成功的界面
	private Button saveButton;
	private TextView changePwText;
	/**
	 * Extra text for changeKey; empty unless the five-argument constructor supplies it.
	 */
	String sms;
	public ModifyKeyAsyncTask(IActivity act, String shortKey, String longKey) {
		super(act);
		this.shortKey = shortKey;
		this.longKey = longKey;
		this.sms = "";
		init();
	}
	/**
	 * The boolean is not stored, so this overload acts exactly like the three-argument one.
	 */
	public ModifyKeyAsyncTask(IActivity act, String shortKey, String longKey, boolean isGrid9Pwd) {
		super(act);
		this.shortKey = shortKey;
		this.longKey = longKey;
		this.sms = "";
		init();
	}

	public ModifyKeyAsyncTask(IActivity act, String shortKey, String longKey,boolean isGrid9Pwd,String sms) {
		super(act);
		this.shortKey = shortKey;
		this.longKey = longKey;
		this.sms = sms;
		init();
	}
	
	private void init(){
		// Turns off the base progress dialog, because the CustomDialog built below takes its
		// place.
		setIfShowProgress(false);
		 CustomDialog.Builder builder = new CustomDialog.Builder(act);
		 View view = act.getLayoutInflater().inflate(R.layout.id_dialog_sync_data, null);
		 // 同步数据  重置  加密 上传
		 syncData = (TextView) view.findViewById(R.id.id_dialog_text_sync_data);
		 resetKey = (TextView) view.findViewById(R.id.id_dialog_text_reset_key);
		 encryptData = (TextView) view.findViewById(R.id.id_dialog_text_encrypt_data);
		 uploadingData = (TextView) view.findViewById(R.id.id_dialog_text_uploading_data);
		 dialogLayout = (LinearLayout) view.findViewById(R.id.id_dialog_text_sync_data_dialog_layout);

		 progressBar = (ProgressBar) view.findViewById(R.id.id_dialog_progress_bar);
		 verifyImg = (ImageView) view.findViewById(R.id.id_dialog_verify_img);
		 
		 succOrError = (TextView) view.findViewById(R.id.id_common_lowdialog_msg);
		 hintMsg = (TextView) view.findViewById(R.id.id_dialog_text_sync_data_hint);
		 title = (TextView) view.findViewById(R.id.id_dialog_text_sync_title);
		 saveButton = (Button) view.findViewById(R.id.id_dialog_text_sync_data_dialog_button);
		 changePwText = (TextView) view.findViewById(R.id.id_change_passwerd_text);
		 if(act instanceof KeysManageActivity){
			 changePwText.setText("刷新密钥");
			 hintMsg.setText("密钥是您同步及找回数据的重要依据");
			 title.setText("同步密钥");
		 }
		 
		 // Sets the dialog width to 0.38 of the screen.
		 builder.setScale(0.38);// 宽度占用比例
		 builder.setView(view);
		 dialog = builder.create();
	
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
		dialogLayout.setEnabled(false);
		// While the change runs, back and outside taps cannot dismiss the dialog; onPostExecute
		// makes it cancelable again.
		dialog.setCancelable(false);
	}


	@Override
	protected Object doInBackground(Object... params) {
		
		
		  StepListener changeKeyListener = new StepListener() {
				
				@Override
				public void handStep(StepInfo step) {
					// msg is written on the worker thread and read in onProgressUpdate, so the
					// published values themselves are ignored there.
					msg = getStepMsg(step);
					try {
						// Adds a 100 ms pause on the worker thread for every reported step.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					publishProgress(msg);
				}
			};
		return UserService.changeKey(act, curUser,shortKey,longKey,sms,changeKeyListener);
	}
	
	private List<String> getStepMsg(StepInfo step){
		List<String> datas = new ArrayList<String>();
		int percent;
		ArrayList<StepInfo> childs = step.getChildrens();
	
		for(int i=0;i<childs.size();i++){
			StepInfo curStep = childs.get(i);
			// Integer percent, truncated: step 3 of 12 gives 300/12 = 25, shown as "25%", and step
			// 1 of 3 gives 33. getAllStep must be non-zero.
			percent = (curStep.getStep()*100)/curStep.getAllStep();
			String result = String.format("%d%%", percent);
			datas.add(result);
		}
		
		return datas;
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		// Needs at least four child steps, in the order sync, reset, encrypt and upload, or get()
		// throws.
		syncData.setText(msg.get(0));
		resetKey.setText(msg.get(1));
		encryptData.setText(msg.get(2));
		uploadingData.setText(msg.get(3));
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Object response) {
		super.onPostExecute(response);
		ServerResponse  result = (ServerResponse) response;
		// Hides the spinner and the phase rows and shows the result button, whatever the outcome.
		progressBar.setVisibility(View.GONE);
		dialog.setCancelable(true);
		saveButton.setVisibility(View.VISIBLE);
		dialogLayout.setVisibility(View.GONE);
		if(result.isSuccess()){	
			// 修改成功弹出同步成功的界面
			title.setText("同步成功");
			if(act instanceof KeysManageActivity){
				((KeysManageActivity)act).refreshQrcode();
				hintMsg.setText("密钥已更新，密钥是您同步及找回数据的重要依据，请重新备份");
				// Clears TMP_HINT_FLAG in shared preferences after a successful key refresh.
				SharePrefUtil.setBoolean(act, "TMP_HINT_FLAG", false);
			}else{
				hintMsg.setText("修改密码成功");
			}
		}else{
			// 修改失败弹出同步失败的界面
			title.setText("同步失败");
			String errorMsg = result.getDialogMsg();
			hintMsg.setText(errorMsg);
		}
		
		 // Both the button and the back key close the dialog and finish the activity, so every
		 // result leaves this screen.
		 saveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					act.finish();
				}
			});
		 dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						act.finish();
					}
					// Returning false lets the back event go on to default handling after the
					// dismiss and finish.
					return false;
				}
			
		});
	}
}
