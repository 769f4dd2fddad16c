/*
 * Shows a dialog-styled screen that changes the user's key through UserService.changeKey and
 * reports its progress and outcome. onCreate binds the views, then starts the inner task with the
 * short key, long key and sms extras from the launching intent. The task's constructor copies
 * these values into the activity's fields, which doInBackground later reads. While changeKey runs,
 * each step report becomes a list of percentage strings in the shared msg field, and the first
 * four are shown in four text views. onPostExecute then shows either a success state with a close
 * button or an error message whose button closes the screen.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.HttpAsyncTask;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.core.StepInfo;
import com.velsafen.pass.core.StepListener;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ModefyKeyAsyncActivity extends IActivity {

    @Bind(R.id.id_dialog_text_sync_data)
    TextView syncData;
    @Bind(R.id.id_dialog_text_reset_key)
    TextView resetKey;
    @Bind(R.id.id_dialog_text_encrypt_data)
    TextView encryptData;
    @Bind(R.id.id_dialog_text_uploading_data)
    TextView uploadingData;
    @Bind(R.id.id_dialog_text_sync_data_dialog_layout)
    LinearLayout dialogButton;
    @Bind(R.id.id_dialog_progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.id_dialog_verify_img)
    ImageView verifyImg;
    @Bind(R.id.id_common_lowdialog_msg)
    TextView succOrError;
    @Bind(R.id.id_dialog_text_sync_data_hint)
    TextView hintMsg;
    @Bind(R.id.id_dialog_text_sync_title)
    TextView title;
    @Bind(R.id.id_dialog_text_sync_data_dialog_button)
    Button saveLL;
    /**
     * Holds the activity itself; the background task passes it as the Context to
     * UserService.changeKey.
     */
    private Context mContext = this;
    /**
     * Written by the step listener in doInBackground and read in onProgressUpdate, which uses this
     * field rather than the published values.
     */
    private List<String> msg;
    private String mshortKey;
    private String mlongKey;
    String msms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_dialog_sync_data);
        // Makes the dialog window span the full width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Binding must happen before the task is built, because the task's init writes to hintMsg
        // and title.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras arrive as null and are passed through unchanged; the last argument
            // sets hasCreateTmp to true for changeKey.
            new ModifyKeyAsyncTask(this, intent.getStringExtra("shortKey"), intent.getStringExtra("longKey"), intent.getStringExtra("sms"), true).execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the screen and is consumed. Repeats from a held
        // key, and all other keys, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void finishActivity() {
        finish();
    }

    /**
     * As an inner class it reads and writes the enclosing activity's views and key fields
     * directly, so it must only be built once that activity's views are bound.
     */
    public class ModifyKeyAsyncTask extends HttpAsyncTask {

        /**
         * Passed unchanged as the last argument of UserService.changeKey; the four-argument
         * constructor leaves it false.
         */
        boolean hasCreateTmp = false;

        public ModifyKeyAsyncTask(IActivity act, String shortKey, String longKey, String sms) {
            super(act);
            ModefyKeyAsyncActivity.this.mshortKey = shortKey;
            ModefyKeyAsyncActivity.this.mlongKey = longKey;
            ModefyKeyAsyncActivity.this.msms = sms;
            init();
        }

        public ModifyKeyAsyncTask(IActivity act, String shortKey, String longKey, String sms, boolean hasCreateTmp) {
            super(act);
            ModefyKeyAsyncActivity.this.mshortKey = shortKey;
            ModefyKeyAsyncActivity.this.mlongKey = longKey;
            ModefyKeyAsyncActivity.this.msms = sms;
            this.hasCreateTmp = hasCreateTmp;
            init();
        }

        /**
         * Runs from both constructors on the thread that builds the task, setting the initial hint
         * and title before execution starts.
         */
        private void init() {
            setIfShowProgress(false);
            hintMsg.setText("密钥是您同步及找回数据的重要依据");
            title.setText("同步密钥");
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays disabled while changeKey runs; only the failure branch of onPostExecute
            // enables it again.
            dialogButton.setEnabled(false);
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // Called by changeKey for each step report; it rebuilds msg from that step and
            // publishes it.
            StepListener changeKeyListener = new StepListener() {
                @Override
                public void handStep(StepInfo step) {
                    msg = getStepMsg(step);
                    try {
                        // Each report waits 100 ms on the background thread before publishing. An
                        // interrupt is printed and the publish still happens.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    publishProgress(msg);
                }
            };
            // curUser comes from the base task. The returned object is handed to onPostExecute,
            // which casts it to ServerResponse.
            return UserService.changeKey(mContext, this.curUser, mshortKey, mlongKey, msms, changeKeyListener, hasCreateTmp);
        }


        /**
         * Turns each child step into a whole percent of its own total using integer division. Step
         * 3 of 4 gives 300 / 4 = 75, shown as "75%", and 1 of 3 gives 33. A child whose total is
         * zero throws ArithmeticException, and an empty child list yields an empty list.
         */
        private List<String> getStepMsg(StepInfo step) {
            List<String> datas = new ArrayList<>();
            ArrayList<StepInfo> childs = step.getChildrens();
            for (int i = 0; i < childs.size(); i++) {
                StepInfo curStep = childs.get(i);
                int percent = curStep.getStep() * 100 / curStep.getAllStep();
                datas.add(String.format("%d%%", percent));
            }
            return datas;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Expects msg to hold at least four entries, mapped to these four views in the order
            // the children were reported. Fewer children would throw IndexOutOfBoundsException
            // here.
            syncData.setText(msg.get(0));
            resetKey.setText(msg.get(1));
            encryptData.setText(msg.get(2));
            uploadingData.setText(msg.get(3));
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The background result is cast without a check. In both outcomes the progress bar is
            // replaced by the verify image.
            ServerResponse result = (ServerResponse) o;
            progressBar.setVisibility(View.GONE);
            verifyImg.setVisibility(View.VISIBLE);
            // On success the dialogButton container is hidden, and saveLL becomes the control that
            // closes the screen.
            if (result.isSuccess()) {
                title.setText("同步成功");
                hintMsg.setText("密钥已更新，密钥是您同步及找回数据的重要依据，请重新备份");
                saveLL.setVisibility(View.VISIBLE);
                dialogButton.setVisibility(View.GONE);
                saveLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
                // Stores false under FragmengActivity.TMP_HINT_FLAG in shared preferences, and
                // only after a successful change.
                SharePrefUtil.setBoolean(act,FragmengActivity.TMP_HINT_FLAG,false);
            } else {
                // On failure the text includes the server's dialog message and the image switches
                // to the error icon. The re-enabled dialogButton then closes the screen when
                // clicked.
                dialogButton.setEnabled(true);
                succOrError.setText(String.format("同步失败 (%s)", result.getDialogMsg()));
                verifyImg.setImageResource(R.drawable.update_error);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }

        }
    }
}
