/*
 * Sends a phone number and its SMS code to UserService.regPhone_test, with an invitation code, for
 * one of three flows. In the old-account flow the id comes from USER_ID_OLD; on success the phone
 * is saved to preferences and LockPassWordActivity opens to create a pattern. In the change-key
 * flow the response goes to the caller's listener. In the default flow the current user's phone
 * and short key are saved, the pending SHORT_KEY_OLD is cleared and a toast is shown. The activity
 * is finished on success only; any other ret does nothing after the base dialog handling.
 */
package com.velsafen.pass.asynctask;

import android.content.Intent;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.CommonService;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.fragment.Grid9Fragment;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

/**
 * 调用UserService.regPhone_test
 * 
 */
public class RegPhoneNumAsyncTask extends HttpAsyncTask {

	String phoneNum, regSms;

	/**
	 * 是否是旧的升级版本用户
	 */
	private boolean isOldUserCheck = false;
	/**
	 * 邀请码
	 */
	String invitationCode;

	/**
	 * Registration constructor; isChangeKey stays false here, so success goes to the old-user or
	 * default path.
	 */
	public RegPhoneNumAsyncTask(IActivity act, String phoneNum, String regSms,
			String invitationCode, boolean isOldUserCheck) {
		super(act);
		this.phoneNum = phoneNum;
		this.regSms = regSms;
		this.isOldUserCheck = isOldUserCheck;
		this.invitationCode = invitationCode;
	}

	/**
	 * Change-key constructor; invitationCode stays null and a non-null listener is needed on
	 * success.
	 */
	public RegPhoneNumAsyncTask(IActivity act, String phoneNum, String regSms, boolean isChangeKey,
			CallBackListener listener) {
		super(act);
		this.phoneNum = phoneNum;
		this.regSms = regSms;
		this.isChangeKey = isChangeKey;
		this.listener = listener;
	}

	/**
	 * 是否为修改密钥流程
	 */
	private boolean isChangeKey = false;
	private CallBackListener listener;

	@Override
	protected Object doInBackground(Object... params) {
		ServerResponse response;
		if (isOldUserCheck) {
			String user_id = SharePrefUtil.getStringValue(act,
					SharePrefUtil.USER_ID_OLD);
			L.i("regphone", "------>userid:" + user_id);
			response = UserService.regPhone_test(act, user_id, regSms,
					invitationCode);
		} else {

			response = UserService.regPhone_test(act, User.getCurUser().getUserId()
					, regSms, invitationCode);
		}
		return response;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		ServerResponse status = (ServerResponse) result;
		// Every branch below, the activity finish included, depends on ret equalling
		// STATUS_SUCCESS_TEST.
		if (status.getRet() == CommonService.STATUS_SUCCESS_TEST) {
			if (isOldUserCheck) {
				SharePrefUtil.setString(act, SharePrefUtil.PHONE_NUM_OLD,
						phoneNum);
				Intent intent = new Intent(act, LockPassWordActivity.class);
				intent.putExtra(Grid9Fragment.USE_OLD, true);
				intent.putExtra("LockType", "LockType_Create");
				act.startActivity(intent);// 塞入缓存并进入
			} else {
				if (isChangeKey) {
					listener.onPost(status);
				} else {
					User user = User.getCurUser();
					user.setPhoneNum(phoneNum);
					// The short key comes from the pending SHORT_KEY_OLD value, which is then
					// emptied so a later registration does not reuse it.
					user.setShortkey(SharePrefUtil.getStringValue(act,
							SharePrefUtil.SHORT_KEY_OLD) + "");
					user.save();
					SharePrefUtil.setString(act, SharePrefUtil.SHORT_KEY_OLD,
							"");
					// 若绑定成功则提示成功，否则告诉用户失败
					T.showToast(act, "注册"
							+ (status.isSuccess_test() ? "成功" : "失败"));
				}
			}
			act.finish();
		}
	}
}
