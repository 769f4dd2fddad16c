/*
 * Common base for the app's network tasks. It keeps the calling activity and takes a snapshot of
 * the current user at construction. If the dialog field is set, it is shown before the background
 * work and cancelled afterwards. After that, onPostExecute hands control to the onMyPostExecute
 * hook, which does nothing by default.
 */
package com.velsafen.pass.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.User;

public abstract class HttpAsyncTask extends AsyncTask {

	private static final String CMD_TOAST = "CMD_TOAST";
	ProgressDialog dialog = null;
	/**
	 * Defaults to true; subclasses that draw their own UI turn it off with
	 * setIfShowProgress(false).
	 */
	boolean showProgressDialog = true;

	IActivity act;

	/**
	 * Read once in the constructor, so a user switch after construction is not seen by the task.
	 */
	protected User curUser ;

	boolean mCall = false;

	public HttpAsyncTask(IActivity act) {
		super();
		this.act = act;
		this.curUser = User.getCurUser();
	}
	
	public void setIfShowProgress(boolean ifShowProgress){
		this.showProgressDialog = ifShowProgress;
	}

	private void initProgressDialog() {
		if (!showProgressDialog)
			return;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		initProgressDialog();
		// The dialog is shown and given the loading layout only when a subclass has assigned one,
		// and it is shown before setContentView is called.
		if ( null != dialog)
		{
			dialog.show();
			dialog.setContentView(R.layout.progress_dialog_loading);
		}
	};

	@Override
	protected void onPostExecute(Object result) {
		if ( null != dialog && null != act)
		{
			dialog.cancel();
		}

		// Runs after the dialog is cancelled, so the hook does its work with the spinner already
		// gone.
		onMyPostExecute(result);

	}

	protected void onMyPostExecute(Object result) {
	}

}
