/*
 * Fills in the sync hooks of SyncDataAsyncTask for the main FragmengActivity list screen, with no
 * progress dialog. onShow shows a fail or success icon and message in the XListView header. On
 * success it also refreshes the activity and calls the optional callback with null. onFinish ends
 * the pull-to-refresh, passing true unless the code equals STATUS_SUCCESS. Step updates are
 * ignored.
 */
package com.velsafen.pass.asynctask;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.core.CommonService;
import com.velsafen.pass.core.StepInfo;
import com.velsafen.pass.xlistview.XListView;

/**
 * 在FragmentActivity同步数据的方法
 */
public class OnFraActSyncDataAsyncTask extends SyncDataAsyncTask{

	/**
	 * Kept as the concrete FragmengActivity type so refreshUI can be called on it.
	 */
	FragmengActivity act ;
	XListView mListView;
	private CallBackListener listener;

	public OnFraActSyncDataAsyncTask(FragmengActivity act, XListView mListView,CallBackListener listener) {
		super(act);
		this.act = act;
		this.listener = listener;
		this.mListView = mListView;
		setIfShowProgress(false);
	}

	/**
	 * Without a listener, a successful onShow only updates the UI.
	 */
	public OnFraActSyncDataAsyncTask(FragmengActivity act, XListView mListView) {
		super(act);
		this.act = act;
		this.mListView = mListView;
		setIfShowProgress(false);
	}

	@Override
	public void onStep(StepInfo stepInfo) {
	}

	@Override
	public void onShow(ServerResponse status) {
		// It counts as failure only when isSuccess_test is false and ret also differs from
		// STATUS_SUCCESS; either success marker leads to the success branch.
		if (!status.isSuccess_test() && status.getRet() != CommonService.STATUS_SUCCESS) {
			String msg = status.getDialogMsg();
			// The four known file error codes swap the server text for fixed messages; any other
			// code keeps getDialogMsg().
			switch(status.getRet()){
			case CommonService.STATUS_HASHFILE_TEST:
				msg = "Hash校验失败";
				break;
			case CommonService.STATUS_ROOMFILE_TEST:
				msg = "空间不足";
				break;
			case CommonService.STATUS_FORMFILE_TEST:
				msg = "格式不正确";
				break;
			case CommonService.STATUS_UUIDKEYFILE_TEST:
				msg = "用户或者key不存在";
				break;
			default:
				break;
			}
			
			mListView.updateUi(R.drawable.sync_data_fail, msg);

		}else{

			mListView.updateUi(R.drawable.sync_data_success, "同步数据成功");

			act.refreshUI();
			if(listener != null){
				// The callback receives null, not the status.
				listener.onPost(null);
			}
		}
	}

	@Override
	public void onFinish(int retCode){
		if( CommonService.STATUS_SUCCESS==retCode)
		{
			mListView.stopRefresh();
		}
		else
		{
			// The one-argument form is used for every code other than STATUS_SUCCESS.
			mListView.stopRefresh(true);
		}
	}
}
