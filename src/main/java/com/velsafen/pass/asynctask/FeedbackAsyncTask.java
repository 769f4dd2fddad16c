/*
 * Sends the feedback text to the server for the current user. When the reply arrives, the server's
 * dialog message is shown as a toast and the activity is closed.
 */
package com.velsafen.pass.asynctask;

import android.widget.Toast;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.UserService;

public class FeedbackAsyncTask extends HttpAsyncTask {

	String feedbackContent ;
	public FeedbackAsyncTask(IActivity act  , String feedbackContent) {
		super(act);
		this.feedbackContent = feedbackContent;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		
		
		return UserService.feedback(User.getCurUser() ,feedbackContent);
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		ServerResponse serverResponse = (ServerResponse) o;
		String msg = serverResponse.getDialogMsg();
		Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
		// The activity closes after failures too, so the entered text is not kept for another
		// attempt.
		act.finish();
	}
}
