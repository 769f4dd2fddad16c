/*
 * Dialog-sized screen that verifies a phone number by SMS before a key change. setGetCode requests
 * a code for the entered number, with a 60-second countdown on the button and a 2.4-second
 * throttle between requests. setConfirm generates a new long key, keeps the current short key and
 * checks the number and code with RegPhoneNumAsyncTask. A server result of 111 opens
 * ModefyKeyAsyncActivity with the keys and code and closes this screen.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.asynctask.GetRegSmsAsyncTask;
import com.velsafen.pass.asynctask.RegPhoneNumAsyncTask;
import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.dissociation.TimeCount;
import com.velsafen.pass.util.T;

public class CreateTmpKeySmsActivity extends IActivity
{
    private Context mContext = this;
    /**
     * 输入手机号和验证码提示框
     */

    @Bind(R.id.dialog_verify_cancle)
    Button      cancel;                             //取消
    @Bind(R.id.dialog_verify_ok)
    Button      confirm;                            //确定
    @Bind(R.id.dialog_verify_code)
    EditText    code;                               //验证码
    @Bind(R.id.dialog_verify_phoneNum)
    EditText    phoneNum;                           //手机号码
    @Bind(R.id.dialog_verify_getcode)
    Button      getCode;                            //获取验证码
    /**
     * Time of the last SMS request in milliseconds; zero lets the first request through.
     */
    private long      lastShowTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_dialog_verify_sms);
        // Width fills the screen and height wraps the content, so the screen shows as a
        // dialog-like panel.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Must follow setContentView so the bound views exist.
        ButterKnife.bind(this);

    }

    @OnClick(R.id.dialog_verify_cancle)
    void setCancel()
    {
        finish();
    }

    @OnClick(R.id.dialog_verify_ok)
    void setConfirm()
    {
        User curUser = User.getCurUser();
        ConnKey mainKey = curUser.getMainKey();
        // A fresh long key is generated on every confirm press, so a retry after a failed check
        // uses a different key.
        final String longKey = User.generateLongKey();
        final String shortKey = curUser.getShortkey();

        mainKey.getIsGrid9Pwd();
        final String sms = code.getText().toString();
        // Only an empty code stops here; a whitespace-only code passes and is caught by the
        // trimmed check below.
        if (TextUtils.isEmpty(sms))
        {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 创建新密码
        ConnKey newMainKey = new ConnKey();
        newMainKey.setLongKey(longKey);
        newMainKey.setShortKey(shortKey);

        CallBackListener listener = new CallBackListener() {
            @Override
            public void onPost(ServerResponse ret)
            {
                // A null response is treated as a network failure and the screen stays open.
                if (ret == null)
                {
                    Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ret.getRet() == 111)
                {
                    // The next screen receives the new long key, the unchanged short key and the
                    // code as typed, untrimmed.
                    Intent intent = new Intent(CreateTmpKeySmsActivity.this, ModefyKeyAsyncActivity.class);
                    intent.putExtra("longKey", longKey);
                    intent.putExtra("shortKey", shortKey);
                    intent.putExtra("sms", sms);
                    startActivity(intent);
                    finish();
                } else
                {
                    // 验证失败
                    T.showToast(mContext, "验证失败");
                }
            }
        };
        // 发送手机号和验证
        String codeSMS = code.getText().toString().trim();
        String pNum = phoneNum.getText().toString().trim();
        // Both phone number and code must be non-blank after trimming; the message only mentions
        // the phone number.
        if (!TextUtils.isEmpty(pNum) && !TextUtils.isEmpty(codeSMS))
        {
            new RegPhoneNumAsyncTask(this, pNum, codeSMS, true, listener).execute();
        } else
        {
            T.showToast(act, "请填写手机号码");
        }

    }

    @OnClick(R.id.dialog_verify_getcode)
    void setGetCode()
    {
        // Counts down 60 seconds in 1-second ticks on the get-code button; a new timer is built on
        // every tap.
        TimeCount time = new TimeCount(getCode, 60000, 1000);// 构造CountDownTimer对象
        String pNum = phoneNum.getText().toString().trim();
        if (!TextUtils.isEmpty(pNum))
        {
            // For example, taps at 0 ms and 2000 ms send one request only, while a tap at 2500 ms
            // sends a second one.
            if (System.currentTimeMillis() - lastShowTime > 2400)
            {
                lastShowTime = System.currentTimeMillis();
                new GetRegSmsAsyncTask(this, time, pNum, false).execute();
            }
        } else
        {
            T.showToast(act, "请填写手机号码");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result with code 100 closes this screen as well.
        if (resultCode == 100)
        {
            finish();
        }
    }


}
