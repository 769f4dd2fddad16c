/*
 * Counts failed password entries in shared preferences under tenError and returns the new count.
 * If the user enabled clean-after-ten, the tenth failure starts OldUserSyncDataAsyncTask when the
 * device is online. Offline, it cleans application data through DataCleanManager, closes all
 * activities and kills the process. Without that setting the counter just keeps growing.
 */
package com.velsafen.pass.dissociation;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.asynctask.OldUserSyncDataAsyncTask;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.util.DataCleanManager;
import com.velsafen.pass.util.NetUtils;
import com.velsafen.pass.util.SharePrefUtil;

/**
 * 检查密码错误次数
 *
 */
public class CheckPassWord {
	
	
	public static int checkTenCount(IActivity act,User user){
		int errorCount = 0;
		if (user.getIsCleanAllDataAfter10ErrorInput()) {
			errorCount = SharePrefUtil.getInt(act, "tenError");
			// A stored 9 becomes 10 here and takes this branch, which does not write the count
			// back.
			if (++errorCount >= 10) {
				if (NetUtils.isConnected(act)) {
					new OldUserSyncDataAsyncTask(act, true).execute();
				} else {
					cleanData(act);
					act.finish();
				}
			} else {
				SharePrefUtil.setInt(act, "tenError", errorCount);
			}
		} else {
			errorCount = SharePrefUtil.getInt(act, "tenError");
			SharePrefUtil.setInt(act, "tenError", ++errorCount);
		}
		return errorCount;
	}
	
	
	private static void cleanData(IActivity act) {
		DataCleanManager.cleanApplicationData(act);
		act.finishAllAct();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
