/*
 * Requests the SMS code needed to create a temporary key. On success it starts the given countdown
 * and shows the server message as a toast. On failure the message goes into the hint TextView
 * instead, and the countdown is not started.
 */
package com.velsafen.pass.asynctask;

import android.widget.TextView;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.core.CommonService;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dissociation.TimeCount;

public class GetCreateTmpKeySmsAsyncTask extends HttpAsyncTask {
    /**
     * Both views belong to the calling screen; the task only starts the countdown or writes the
     * hint once the response arrives.
     */
    private TextView hint;
    private TimeCount time;

    public GetCreateTmpKeySmsAsyncTask(IActivity activity, TimeCount time,
                                       TextView hint) {
        super(activity);
        this.time = time;
        this.hint = hint;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return UserService.getCreateTmpKeySms();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        ServerResponse resp = (ServerResponse) o;
        if (resp.getRet() == CommonService.STATUS_SUCCESS) {
            /**
             * 显示倒计时
             */
            time.start();
            /**
             * 提示发送验证码成功
             */
            DialogUtils.showToast(act, resp.getDialogMsg());
        } else {
            /**
             * 提示发送验证码失败
             */
            String dlgMsg = resp.getDialogMsg();
            hint.setText(dlgMsg);
        }
    }

}
