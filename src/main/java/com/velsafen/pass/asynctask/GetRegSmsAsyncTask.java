/*
 * Requests an SMS verification code for a phone number by calling UserService.getRegSms_test in
 * the background, then toasts whether sending worked based on isSuccess_test. The countdown timer
 * handed in is started as soon as the task is constructed, before it executes. For old-version
 * accounts the user id comes from shared preferences and no short key is sent; otherwise the
 * current user's id and short key are used.
 */
package com.velsafen.pass.asynctask;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.CommonService;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;

public class GetRegSmsAsyncTask extends HttpAsyncTask {
	
	ServerResponse serverResponse;
	String phoneNum;
	/**
	 * Countdown owned by the caller; this task only starts it and never stops or resets it.
	 */
	private CountDownTimer time ;
	/**
	 * 是否是旧版本登录界面验证密保手机
	 */
	private boolean isOldUserCheck = false;
	
	/**
	 * Calls start() on the timer without a null check, so this overload needs a non-null timer.
	 */
	public GetRegSmsAsyncTask(IActivity act,CountDownTimer time,String phoneNum) {
		super(act);
		this.time = time;
		this.phoneNum = phoneNum;
		time.start();
	}

	/**
	 * Unlike the three-argument overload, this one accepts a null timer and then skips the
	 * countdown.
	 */
	public GetRegSmsAsyncTask(IActivity act,CountDownTimer time,String phoneNum,boolean isOldUserCheck) {
		super(act);
		this.time = time;
		this.isOldUserCheck = isOldUserCheck;
		this.phoneNum = phoneNum;
		if(time!=null){
			time.start();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		User user = User.getCurUser();
		if(isOldUserCheck){
			String user_id = SharePrefUtil.getStringValue(act, SharePrefUtil.USER_ID_OLD);
			L.i("getSms", "------>userid:"+user_id);
			// The old-user path reads USER_ID_OLD from preferences and passes a null short key, so
			// it does not depend on the current user's stored key.
			serverResponse =  UserService.getRegSms_test(user_id,phoneNum, null);
		}else{
			serverResponse =  UserService.getRegSms_test(user.getUserId(),phoneNum, user.getShortkey());
		}
		return serverResponse;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		ServerResponse  status = (ServerResponse) result;
		if(status.getRet()==CommonService.STATUS_SUCCESS_TEST ){
			
		}
		// The message is chosen by isSuccess_test alone, whatever the earlier ret check finds.
		Toast.makeText(act, status.isSuccess_test()?"发送成功":"发送失败", Toast.LENGTH_LONG).show();
	}
}
