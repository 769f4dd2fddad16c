/*
 * Checks the current user's key state with the server in the background without a progress dialog.
 * When the user's status marks a key change in progress, the pending change operation is checked
 * and the task passes null on. Otherwise the user's info is fetched and that response reaches
 * onPostExecute.
 */
package com.velsafen.pass.asynctask;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.CommonService;
import com.velsafen.pass.core.UserService;

public class AutoCheckUserKeyAsyncTask extends HttpAsyncTask {
	public AutoCheckUserKeyAsyncTask(IActivity act) {
		super(act);
		setIfShowProgress(false);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		User user = User.getCurUser();
		ServerResponse serverResponse = null;
		if (User.STATUS_CHANGE_KEY_BEFORE.equals(user.getStatus())) {//换密钥操作
			UserService.check_change_key_operation(user,  user.getOperationId());
		}else{
			serverResponse = UserService.getUserInfo(User.getCurUser());
		}
		return serverResponse;
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		if (o != null) {
			o.toString();
			ServerResponse serverResponse = (ServerResponse) o;
			if (serverResponse.getRet() == CommonService.STATUS_KEY_ERROR) {
			}else if (serverResponse.getRet() == CommonService.STATUS_USER_NOT_FOUND) {
			}
		}
	}

}
