/*
 * Uploads settings with uploadSetting(true) in the background, then opens FragmengActivity and
 * finishes the current activity whether or not the upload reported an error.
 */
package com.velsafen.pass.asynctask;

import android.content.Intent;

import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.core.UserService;

public class UploadSettingAsyncTask extends HttpAsyncTask {


    public UploadSettingAsyncTask(IActivity act) {
        super(act);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return UserService.uploadSetting(true);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // A null response would throw here, before any navigation happens.
        ServerResponse object = (ServerResponse) o;
        if (object.isError())
        {
            object.getDialogMsg();
        }
        
        Intent intent = new Intent();
        // If FragmengActivity is already in the task, CLEAR_TOP removes the activities above it
        // rather than adding another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(act, FragmengActivity.class);
        act.startActivity(intent);
        act.finish();
    }
}
