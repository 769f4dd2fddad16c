/*
 * Asks the server to create a temporary key for a user with an SMS code, then hands the response
 * to the listener. All inputs are fixed at construction, and doInBackground only forwards them to
 * createTmpKey. onPostExecute skips the callback when no listener was given.
 */
package com.velsafen.pass.asynctask;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.UserService;

public class CreateTmpKeyAsyncTask extends HttpAsyncTask {

    private User mUser;
    private ConnKey mTmpKey;
    private String mSms;

    CallBackListener mListener;
    public CreateTmpKeyAsyncTask(IActivity activity,User user,ConnKey tmpKey,String sms,CallBackListener calllistener) {
        super(activity);
        mSms = sms;
        mTmpKey = tmpKey;
        mUser = user;
        mListener = calllistener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return UserService.createTmpKey(mUser,mTmpKey, mSms);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (mListener != null) {
            mListener.onPost((ServerResponse) o);
        }
    }
}
