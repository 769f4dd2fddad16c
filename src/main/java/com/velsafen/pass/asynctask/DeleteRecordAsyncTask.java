/*
 * Moves local records into or out of the recycle state in the background, with no server call.
 * With ifDel, each record is marked deleted, its photo file is removed and its image data length
 * is cleared, and an icon file named with the .img_ prefix is deleted. Otherwise each record is
 * restored to normal. Every record is saved through saveAndUpdateModify, and the task reports
 * success.
 */
package com.velsafen.pass.asynctask;

import android.text.TextUtils;

import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.core.CommonService;

import java.util.List;

public class DeleteRecordAsyncTask extends HttpAsyncTask {

	List<Long> id;
	CallBackListener listener;
	private boolean ifDel = false;
	public DeleteRecordAsyncTask(IActivity act, List<Long> id,CallBackListener listener,boolean ifDel) {
		super(act);
		this.id = id;
		this.ifDel = ifDel;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		if(ifDel){
			for (int i = 0; i < id.size(); i++) {
				StonePassBean bean = StonePassBean.findById(StonePassBean.class,
						id.get(i));
				/**********************标记删除！**********************/
				bean.setRecycle(StonePassBean.RECYCLE_DELETE);
				if (bean.getType() == StonePassBean.TYPE_PHOTO
						&& !TextUtils.isEmpty(bean.getImg_data())) {
					ClipActivity.delFile(bean.getImg_data(), act);
					bean.setImgLength("");
				}
				String icon = bean.getIcon();
				// Only icon values starting with .img_ are passed to delFile; all other icon
				// values stay on the record untouched.
				if(!TextUtils.isEmpty(icon) && icon.startsWith(".img_")){
					ClipActivity.delFile(icon, act);
				}
				bean.saveAndUpdateModify();
			}
		}else{
			for (int i = 0; i < id.size(); i++) {
				StonePassBean bean = StonePassBean.findById(StonePassBean.class,
						id.get(i));
				bean.setRecycle(StonePassBean.RECYCLE_NORMAL);
				bean.saveAndUpdateModify();
			}
		}
		return CommonService.RESPONSE_SUCCESS;
	}

	
	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		if (listener != null)
			listener.onPost((ServerResponse)o);
		// This clears the list the caller passed in, since the task holds the same reference, so
		// that list is empty once the listener has run.
		id.clear();
	}
}
