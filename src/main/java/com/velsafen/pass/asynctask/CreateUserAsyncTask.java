/*
 * Creates the user account and reuses leftover key material from stored preferences when allowed.
 * doInBackground reads the old long key, short key, user id and phone number, clears each stored
 * value after reading it, and fills blanks with new random values. Unless IfUseOldKey is set, the
 * long key, short key and user id are all replaced with fresh ones. For a user flagged isOOUser2
 * the old database is moved first, and the account is created only if that move succeeds.
 * onPostExecute shows a toast, clears isOOUser2 in both outcomes, and calls onPost or onError.
 */
package com.velsafen.pass.asynctask;

import android.text.TextUtils;

import com.velsafen.pass.activity.FaceLockSetActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

import java.util.UUID;

public class CreateUserAsyncTask extends HttpAsyncTask {

    CallBackListener2 listener;
    ServerResponse sRep;
    public CreateUserAsyncTask(IActivity act, CallBackListener2 listener) {
        super(act);
        this.listener =listener;
    }
@Override
protected void onPreExecute() {
    L.i("onPreExecute");
    super.onPreExecute();
    // The dialog can be null; when present it is made non-cancelable, so the back key cannot
    // dismiss it while the account is being created.
    if(dialog!=null)
        dialog.setCancelable(false);
    L.i("onPreExecute");

}
    @Override
    protected Object doInBackground(Object[] params) {
    L.i("doInBackground");
        ConnKey mainKey = new ConnKey();
        String longKey = SharePrefUtil.getStringValue(act,
                SharePrefUtil.LONG_KEY_OLD);
        String user_id = SharePrefUtil.getStringValue(act,
                SharePrefUtil.USER_ID_OLD);
        // Each old value is cleared right after it is read, so a later run finds them empty and
        // generates new ones.
        SharePrefUtil.setString(act, SharePrefUtil.USER_ID_OLD, "");
        // A stored long key means data exists under the old user id, so a sync flag is stored
        // under NeedSyncData followed by that id.
        if (!TextUtils.isEmpty(longKey)) {
            SharePrefUtil.setBoolean(act,SharePrefUtil.NeedSyncData+user_id,true);
            L.i("NeedSyncData","--->NeedSyncData:sett_"+user_id);

        } else {
            longKey = User.generateLongKey();
        }
        SharePrefUtil.setString(act, SharePrefUtil.LONG_KEY_OLD, "");
        String shortkey  = SharePrefUtil.getStringValue(act,
                SharePrefUtil.SHORT_KEY_OLD);
        if (TextUtils.isEmpty(shortkey)) {
            // Random 8-character short key from the generator held by FaceLockSetActivity.
            shortkey = FaceLockSetActivity.random.getNextString(8);
        }

        L.i("shortKey","----->shortkey ready");

        SharePrefUtil.setString(act, SharePrefUtil.SHORT_KEY_OLD, "");

        if (TextUtils.isEmpty(user_id)) {
            user_id = UUID.randomUUID().toString();
        }
        // Without IfUseOldKey, every value read above is discarded in favour of a new long key,
        // 8-character short key and UUID.
        if(!SharePrefUtil.getBoolean(act,SharePrefUtil.IfUseOldKey,false)){
            L.i("IfUseOldKey","----->IfUseOldKey:f");
            longKey = User.generateLongKey();
            shortkey = FaceLockSetActivity.random.getNextString(8);
            user_id = UUID.randomUUID().toString();
        }
        mainKey.setLongKey(longKey);
        mainKey.setShortKey(shortkey);
        curUser.setUserId(user_id);
        String phoneNum = SharePrefUtil.getStringValue(act,SharePrefUtil.PHONE_NUM_OLD);
        // A missing phone number is sent as an empty string.
        if(TextUtils.isEmpty(phoneNum)){
            phoneNum = "";
        }
        SharePrefUtil.setString(act,SharePrefUtil.PHONE_NUM_OLD,"");
        curUser.setPhoneNum(phoneNum);
L.i("doInBackground");
        ServerResponse serverResponse;
        // The move uses SHORT_KEY_OLD_OLD as the previous short key alongside the new one. If the
        // move fails, its response is returned and no user is created.
        if( SharePrefUtil.getBoolean(act,SharePrefUtil.isOOUser2,false) ){
            String oldShortKey =  SharePrefUtil.getStringValue(act,SharePrefUtil.SHORT_KEY_OLD_OLD);
            serverResponse = UserService.oldDB_Move(user_id,longKey,oldShortKey,shortkey);
            if( serverResponse.isSuccess_test() ){
                sRep = UserService.createUser_test(act, curUser, mainKey);
                serverResponse = sRep;
            }
        }else{
            sRep = UserService.createUser_test(act, curUser, mainKey);
            serverResponse = sRep;
        }
        return serverResponse;
    }

    @Override
    protected void onPostExecute(Object o) {
        L.i("onPostExecute");
        super.onPostExecute(o);
        ServerResponse status = (ServerResponse)o;
        // Any dialog held by the activity is closed before the result is reported.
        if(act.dialog!=null)act.dialog.cancel();
        if (status.isSuccess_test()) {
            T.showToast(act, "创建用户成功");
            SharePrefUtil.setBoolean(act,SharePrefUtil.isOOUser2,false);
            SharePrefUtil.setBoolean(act,SharePrefUtil.IS_FIRST_START,false);
            // The auto-lock time is set to the fourth entry of IActivity.autoLockArr.
            SharePrefUtil.setString(act,SharePrefUtil.AutoLockTime,IActivity.autoLockArr[3]);
            listener.onPost();
        } else {
            String Info = "创建用户失败";
            // The key hint is added only for isOOUser2 users, whose failure can come from the
            // old-data move. The flag is then cleared, so a retry takes the plain creation path.
            if( SharePrefUtil.getBoolean(act,SharePrefUtil.isOOUser2,false) ){
                Info = Info+",请确认密钥正确";
            }
            T.showToast(act,Info);
            SharePrefUtil.setBoolean(act,SharePrefUtil.isOOUser2,false);
            listener.onError();
        }
    }
}
