package com.velsafen.pass.dissociation;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The countdown of a get-code button: while it runs the button is locked and shows the seconds
 * left; at the end it offers "重新获取验证码" again.
 */
public class TimeCount extends CountDownTimer {
    private Button button;

    public TimeCount(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setTextColor(0XFFB2B2B2);
        // Seconds round down: with 59,400 ms left the button reads (59s).
        button.setText("(" + millisUntilFinished / 1000 + "s)" + "重新获取");
    }

    @Override
    public void onFinish() {
        button.setTextColor(0XFFFF9600);
        button.setText("重新获取验证码");
        // The button stays unclickable from the first tick until here.
        button.setClickable(true);
    }
}
