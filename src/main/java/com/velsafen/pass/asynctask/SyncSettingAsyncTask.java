/*
 * Uploads the user's settings through UserService.uploadSetting on a background thread and leaves
 * the response to HttpAsyncTask's own post-execute handling.
 */
package com.velsafen.pass.asynctask;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.core.UserService;

public class SyncSettingAsyncTask  extends HttpAsyncTask {

    public SyncSettingAsyncTask(IActivity act) {
        super(act);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return  UserService.uploadSetting();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

}
