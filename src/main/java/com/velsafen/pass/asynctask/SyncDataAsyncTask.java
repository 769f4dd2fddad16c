/*
 * Runs a record sync on a background thread and hands its progress and outcome to subclasses
 * through onStep, onShow and onFinish. Sync steps and a final "onShow" marker with the response
 * both travel through publishProgress, so these callbacks run on the UI thread. onFinish comes
 * last, about a second after the marker is queued.
 */
package com.velsafen.pass.asynctask;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.QrcodeScanActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.core.StepInfo;
import com.velsafen.pass.core.StepListener;
import com.velsafen.pass.util.DataCleanManager;

public abstract class SyncDataAsyncTask extends HttpAsyncTask {
    Button button;

    public SyncDataAsyncTask(IActivity act) {
        super(act);
    }

    AlertDialog dialog;

    DialogInterface.OnClickListener oklistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (act instanceof QrcodeScanActivity) {
                act.finish();
            }

        }
    };

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Each step the sync reports is forwarded through publishProgress, so subclasses handle it
        // in onStep on the UI thread rather than in the listener's caller.
        StepListener listener = new StepListener() {

            @Override
            public void handStep(StepInfo step) {
                SyncDataAsyncTask.this.publishProgress(step);

            }
        };

        ServerResponse object = RecordService.syncRecords(act, User.getCurUser(), listener, null);
        // The array is passed as the varargs array itself, so onProgressUpdate sees "onShow" in
        // values[0] and the response in values[1]; a single StepInfo arrives alone in values[0].
        Object[] showValues = {"onShow", object};
        publishProgress(showValues);
        try {
            // Keeps the task running for about a second after the onShow update is queued, which
            // delays onFinish by that much; an interrupt only cuts the wait short.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return object;
    }


    private String getMsg(StepInfo step) {
        return String.format("同步数据 %d%%", step.getStep() * 100 / step.getAllStep());
    }


    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        // Any first value whose toString is not "onShow" is treated as a StepInfo and cast to it.
        if (values[0].toString().equals("onShow")) {

            onShow((ServerResponse) values[1]);
        }
        else {
            StepInfo stepInfo = ((StepInfo) values[0]);
            onStep(stepInfo);
        }
    }

    public abstract void onShow(ServerResponse serverResponse);

    public abstract void onStep(StepInfo stepInfo);

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // A null result from the sync would throw at getRet here. isSync is set after onFinish
        // whatever the ret code is.
        ServerResponse object = (ServerResponse) o;
        onFinish(object.getRet());
        Config.isSync = true;
    }

    public abstract void onFinish(int ret);


    private void after10error() {
        dialog.setMessage("十次密码输入错误! 强制同步数据到网络并清空本地数据");

        button.setText("确定");

        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                act.finish();
                cleanData();

            }
        };
        button.setOnClickListener(l);
    }

    private void cleanData() {
        DataCleanManager.cleanApplicationData(act);
        act.finishAllAct();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
