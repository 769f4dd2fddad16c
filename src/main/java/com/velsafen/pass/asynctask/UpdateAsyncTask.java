/*
 * Fetches app update information and calls UmengUpdateAgent.silentUpdate when the response flags
 * an update. With force set, a dialog is shown while the request runs, and the server's message or
 * error text is shown afterwards. Without force, no dialogs are shown and only the silent update
 * can follow.
 */
package com.velsafen.pass.asynctask;

import android.view.View;
import android.widget.Button;

import com.umeng.update.UmengUpdateAgent;
import com.velsafen.pass.R;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.UpdateDetail;
import com.velsafen.pass.core.AppService;
import com.velsafen.pass.customview.CustomDialog;
import com.velsafen.pass.dialog.ShowDialog;

public class UpdateAsyncTask extends HttpAsyncTask {

	public String result = null;
	private CustomDialog dialog = null;
	private boolean force = false;

	public UpdateAsyncTask(IActivity act,boolean forces) {
		super(act);
		setIfShowProgress(false);
		force = forces;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return AppService.getAppUpdateInfo();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(force)
		   initDialog();
	}
	
	
	private void initDialog(){
		
		CustomDialog.Builder builder = new CustomDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.id_dialog_update,
				null);
		Button button = (Button) view
				.findViewById(R.id.id_dialog_upadate_button);
		builder.setScale(0.23);
		builder.setView(view);
        dialog = builder.create();
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog; the request keeps running and onMyPostExecute still
				// handles its result.
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	@Override
	protected void onMyPostExecute(Object o) {
		super.onMyPostExecute(o);

		// The dialog is null when force is false, since only initDialog creates it.
		if(dialog!=null)
		 dialog.dismiss();
		ServerResponse object = (ServerResponse) o;

		if (object.isSuccess() && object.detail != null) {
			
			UpdateDetail detail = (UpdateDetail) object.detail;
			if(detail.ifShowDialog&&force){
				ShowDialog.setHintDialog(act, detail.dmsg, 0, "", "", true, null, null);
			}

			// When both forceUpdate and update are set, silentUpdate is called twice.
			if (detail.forceUpdate ){

				UmengUpdateAgent.silentUpdate(act);
			}
			if (detail.update) {

				UmengUpdateAgent.silentUpdate(act);
			}
		}
		else {
			
			// Errors, and successes without detail, are reported only for forced checks.
			if(force){
				String dlgMsg = object.getDialogMsg();
				ShowDialog.setHintDialog(act, dlgMsg, 0, "", "", true, null, null);
			}
		}

	}

}
