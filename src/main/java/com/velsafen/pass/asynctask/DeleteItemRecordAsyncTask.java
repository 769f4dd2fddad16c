/*
 * Deletes one stored record on the server for the current user. The record is loaded by id in the
 * background and passed with the current user to deleteRecord. The listener, if set, receives the
 * server response.
 */
package com.velsafen.pass.asynctask;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.RecordService;

public class DeleteItemRecordAsyncTask extends HttpAsyncTask {

	long id;
	CallBackListener listener;
	public DeleteItemRecordAsyncTask(IActivity act, long id,CallBackListener listener) {
		super(act);
		this.id = id;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		StonePassBean bean = StonePassBean.findById(StonePassBean.class, id);
		return RecordService.deleteRecord(User.getCurUser(), bean);
	}

	
	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		if (listener != null)
			listener.onPost((ServerResponse)o);
	}
}
