/*
 * Syncs the records of an old-version account through RecordService.syncRecords.
 * PrigressDialogActivity is started first, so the user sees progress while the work runs. When the
 * sync succeeds the task opens FragmengActivity with CLEAR_TOP, which removes the screens above
 * it. If the task was built with the error flag, it first wipes the application data, finishes
 * every activity and kills its own process. When the sync fails, a toast shows the server's dialog
 * message. If no user was passed in, the current user is looked up on the worker thread.
 */
package com.velsafen.pass.asynctask;

import android.content.Intent;
import android.os.AsyncTask;

import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.PrigressDialogActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.core.StepInfo;
import com.velsafen.pass.core.StepListener;
import com.velsafen.pass.customview.CustomDialog;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.util.DataCleanManager;

public class OldUserSyncDataAsyncTask extends AsyncTask {

	private User user;
	/**
	 * Set only through the first constructor; when true, a successful sync wipes local data before
	 * moving on.
	 */
	private boolean isTenError = false;
	private IActivity act;
	private ServerResponse status; // 同步数据返回的结果
	private CustomDialog proDialog;

	/**
	 * No user is stored here, so doInBackground falls back to User.getCurUser().
	 */
	public OldUserSyncDataAsyncTask(IActivity act, boolean isTenError) {
		super();
		this.act = act;
		this.isTenError = isTenError;
	}

	public OldUserSyncDataAsyncTask(IActivity act, User user) {
		super();
		this.act = act;
		this.user = user;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (user == null) {
			user = User.getCurUser();
		}
		StepListener listener = new StepListener() {

			@Override
			public void handStep(StepInfo step) {
				publishProgress(step);
			}
		};
		status = RecordService.syncRecords(act, user, listener, null);
		// Publishes the "onShow" marker and the final status after all step updates.
		publishProgress("onShow", status);
		try {
			// Holds the result back for one second after the last publish before onPostExecute
			// runs.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return status;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Intent intent = new Intent();
		intent.setClass(act, PrigressDialogActivity.class);
		act.startActivity(intent);
	}

	@Override
	protected void onPostExecute(Object response) {
		super.onPostExecute(response);
		ServerResponse status = (ServerResponse) response;
		if (status.isSuccess()) {
			if (isTenError) {
				cleanData();
			}
			Intent intent = new Intent();
			intent.setClass(act, FragmengActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 关闭位于目标Activity之上的所有Activity
			act.startActivity(intent);
		} else {
			String errorMsg = status.getDialogMsg();
			// The failure toast wraps the server message, e.g. an error text "x" shows as "同步失败
			// (x)".
			DialogUtils.showToast(act, String.format("同步失败 (%s)", errorMsg));
		}
	}

	/**
	 * Clears the application's data, finishes all activities through the IActivity, then kills the
	 * app's own process.
	 */
	private void cleanData() {
		DataCleanManager.cleanApplicationData(act);
		act.finishAllAct();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
