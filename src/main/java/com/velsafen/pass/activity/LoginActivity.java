/*
 * Shows a text-password screen whose behaviour depends on the LOGIN_TYPE extra that getMode reads.
 * In check mode it unlocks or enters the app, in settings mode it checks the password before
 * gesture setup, and in scan mode it waits for a server answer in a CallBackListener. Wrong
 * entries are counted through CheckPassWord.checkTenCount, and at five or more, outside the wipe
 * mode, a lock start time is stored through SharePrefUtil under LOCK_TIME_START; the next attempt
 * reads that time back. initViews must run after ButterKnife.bind in onCreate, because it touches
 * bound views and switches on loginType. In setLogin the time left is worked out from the stored
 * start and LOCK_TIME minutes.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.asynctask.OldUserSyncDataAsyncTask;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dissociation.CheckPassWord;
import com.velsafen.pass.dissociation.SoftInputManage;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.NetUtils;
import com.velsafen.pass.util.SharePrefUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends IActivity {

    /**
     * Intent extra key whose value selects IS_SCAN, IS_CHAECK or IS_SETTING; getMode copies it
     * into loginType.
     */
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    /**
     * Preference key for the lock start in epoch milliseconds. A value of 0 means no lock, and the
     * code writes 0 back when the lock has ended or the right password is entered.
     */
    public static final String LOCK_TIME_START = "lock_time_start";
    /**
     * Lock length in minutes. 1000 * 60 * LOCK_TIME is 1,800,000 ms, which fits in an int before
     * it is widened to long.
     */
    public static final int LOCK_TIME = 30;
    public static final String IS_SCAN = "IS_SCAN";
    /**
     * Taken from the EnsureLogin extra. When it is true, a correct check-mode password only
     * finishes this screen instead of also starting FragmengActivity.
     */
    private boolean ensureLogin;
    private String scanResult;
    public static final String IS_CHAECK = "ISCHECK";
    public static final String IS_SETTING = "IS_SETTING";
    /**
     * Copied from the LOGIN_TYPE extra. A switch on a null String throws NullPointerException, and
     * a value that matches no case makes the switches do nothing.
     */
    private String loginType;
    private Button button_cdb;
    private Button button_reg;
    /**
     * The initializer runs during construction, so the anonymous listeners below can use it as the
     * activity context.
     */
    private Context context = this;

    @Bind(R.id.id_text_login_password)
    EditText mEtPwd;
    @Bind(R.id.id_text_login_hint)
    TextView redHint;
    @Bind(R.id.id_text_login_icon)
    ImageView icon;
    @Bind(R.id.id_text_login_dialog)
    PercentLinearLayout dialog;
    @Bind(R.id.id_text_login_layout)
    PercentRelativeLayout layout;
    @Bind(R.id.id_text_login_button)
    Button mLogin;
    @Bind(R.id.register_first_input)
    PercentLinearLayout register_first_input;
    /**
     * Rebuilt on each scan-mode tap. On a failed reply it shows the error or lock state and
     * re-enables the button; on success it starts OldUserSyncDataAsyncTask.
     */
    CallBackListener mlistener;
    /**
     * Scan-mode wrong-entry count, held in a field because the anonymous listener assigns it.
     */
    int mnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking is switched off here; initLockMode is the only shown code that passes true.
        setCanBeLock(false);
        setNeed2checkKey(false);
        setContentView(R.layout.id_text_login);
        // Binding must come before initViews, which reads mLogin, icon, layout and mEtPwd.
        ButterKnife.bind(this);
        initViews();

        button_cdb = (Button) findViewById(R.id.button_cdb);
        button_reg = (Button) findViewById(R.id.button_reg);
        // Both buttons use one private preferences file, and dbName falls back to the first
        // database name when it is unset.
        final SharedPreferences mySharedPreferences = getSharedPreferences("stonetepass", MODE_PRIVATE);
        button_cdb.setText("cdb__" + Config.count +"-"+ mySharedPreferences.getString("dbName","walnut.db"));
        button_cdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor= mySharedPreferences.edit();
                // The test reads Config.count before the increment. With a count of 0 the first
                // name is written and count becomes 1; the next tap sees 1 and writes the second
                // name, so taps alternate. commit writes synchronously, so the label below reads
                // the new value.
                if(Config.count++%2==0)
                {editor.putString("dbName","walnut.db").commit();}
                else
                editor.putString("dbName","walnut2.db").commit();
                // The label shows the count after the increment, so it is one ahead of the value
                // that was tested.
                button_cdb.setText("cdb__" + Config.count +"-"+ mySharedPreferences.getString("dbName","walnut.db"));
                Toast.makeText(context,"cdb__" + Config.count +"-"+ mySharedPreferences.getString("dbName","walnut.db"),
                        Toast.LENGTH_SHORT).show();
            }

        });
        button_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goHome(true);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the field each time the screen comes back to the foreground, so text typed
        // before leaving is gone.
        mEtPwd.setText("");
    }

    /**
     * Runs from the login button, and the path it takes depends only on loginType.
     */
    @OnClick(R.id.id_text_login_button)
    void setLogin() {
        SoftInputManage.hintKbTwo(act);
        // 动画
        final TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // The animation is replayed with each error message. It slides redHint down from one of
        // its own heights above into place over one second.
        mShowAction.setDuration(1000);

        // Trimmed, so leading and trailing spaces are never compared.
        final String password = mEtPwd.getText().toString().trim();
        // Each case handles its own errors; no shared error path follows the switch.
        switch (loginType) {
            case IS_SCAN:// 扫描登录
                if (NetUtils.isConnected(context)) {
                    // The progress layout is shown and the button is disabled. Only the failure
                    // branch of onPost makes both usable again.
                    dialog.setVisibility(View.VISIBLE);
                    redHint.setText("");
                    mLogin.setClickable(false);
                    mlistener =
                            new CallBackListener() {
                                @Override
                                public void onPost(ServerResponse response) {
                                    // A non-zero ret is a failure. The server's message is shown
                                    // first, and most branches below then replace it with a lock
                                    // or warning text.
                                    if (response.getRet() != 0) {
                                        mLogin.setClickable(true);
                                        dialog.setVisibility(View.GONE);
                                        redHint.setVisibility(View.VISIBLE);
                                        redHint.setText(response.getDialogMsg());

                                        User user = User.getCurUser();
                                        // The count comes from checkTenCount for the current user
                                        // and decides the warning and lock branches.
                                        mnum = CheckPassWord.checkTenCount(LoginActivity.this, user);
                                        L.i("eric", mnum + "num");
                                        if (SharePrefUtil
                                                .getLong(act, LOCK_TIME_START) > 0) {
                                            redHint.setTextColor(getResources()
                                                    .getColor(R.color.red_hint));
                                            L.i(
                                                    "eric",
                                                    "输错密码进入"
                                                            + SharePrefUtil
                                                            .getLong(
                                                                    act,
                                                                    LOCK_TIME_START));
                                            // needTime is the lock length minus the time since the
                                            // stored start. With a start five minutes ago it is
                                            // 1,800,000 − 300,000 = 1,500,000 ms.
                                            long time = 1000 * 60 * LOCK_TIME;
                                            long currentTime = System
                                                    .currentTimeMillis();
                                            long needTime = time
                                                    - (currentTime - SharePrefUtil
                                                    .getLong(
                                                            act,
                                                            LOCK_TIME_START));
                                            // This branch is taken only when needTime / 1000 is
                                            // exactly 1800, that is, when no time or less than
                                            // zero seconds has passed since the start.
                                            if ((needTime / 1000) == 1800) {
                                                redHint.setText("键盘已被锁定，30分钟后解锁！");
                                                mEtPwd.setText("");
                                                // 设置动画
                                                redHint.startAnimation(mShowAction);
                                            } else if ((needTime / 1000) >= 60
                                                    && (needTime / 1000) < 1800) {
                                                // Whole minutes come from needTime / 60000 and the
                                                // leftover seconds from (needTime / 1000) % 60. For
                                                // 1,500,000 ms that gives 25 and 0, shown as 25
                                                // minutes 0 seconds.
                                                String LongTime = (needTime / 60000)
                                                        + "分钟"
                                                        + ((needTime / 1000) % 60)
                                                        + "秒";
                                                redHint.setText("键盘已被锁定，" + LongTime
                                                        + "后解锁！");
                                                mEtPwd.setText("");
                                                // 设置动画
                                                redHint.startAnimation(mShowAction);
                                            } else if ((needTime / 1000) < 60
                                                    && needTime > 0) {
                                                // Under a minute only seconds are shown, truncated,
                                                // so 59,900 ms shows 59.
                                                String LongTime = (needTime / 1000)
                                                        + "秒";
                                                redHint.setText("键盘已被锁定，" + LongTime
                                                        + "后解锁！");
                                                mEtPwd.setText("");
                                                // 设置动画
                                                redHint.startAnimation(mShowAction);
                                            } else {
                                                // Reached when the lock has run out (needTime at
                                                // most 0) or the stored start lies more than a
                                                // second ahead of now. Both values go back to 0, and
                                                // the hint keeps the server message.
                                                SharePrefUtil.setInt(act,
                                                        "tenError", 0);
                                                SharePrefUtil.setLong(act,
                                                        LOCK_TIME_START, 0);
                                            }
                                        } else {
                                            // Three or four counted errors give a warning, and
                                            // five or more start the lock.
                                            if (mnum >= 3 && mnum < 5) {
                                                redHint.setText("您已输错" + mnum
                                                        + "次密码，输错5次将锁定键盘！");
                                                mEtPwd.setText("");
                                                // 设置动画
                                                redHint.startAnimation(mShowAction);
                                            } else if (mnum >= 5) {
                                                SoftInputManage.hintKbTwo(LoginActivity.this);

                                                redHint.setText("键盘已被锁定，30分钟后解锁！");
                                                // Storing the start sends the next failure into the
                                                // timed branch above. tenError is set to 0 at the
                                                // same moment.
                                                SharePrefUtil.setLong(act, LOCK_TIME_START, System.currentTimeMillis());
                                                SharePrefUtil.setInt(act, "tenError", 0);

                                                mEtPwd.setText("");
                                                redHint.startAnimation(mShowAction);
                                            } else {
                                                mEtPwd.setText("");
                                                redHint.startAnimation(mShowAction);
                                                redHint.setText("密码错误");
                                            }
                                        }
                                    } else if (response.getRet() == 0) {
                                        // On success the button stays disabled and the progress
                                        // layout stays visible within this listener.
                                        new OldUserSyncDataAsyncTask(LoginActivity.this, false).execute();
                                    }
                                }
                            };
					if(!NetUtils.isWifi(context)){
						View.OnClickListener leftlt = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						};
						View.OnClickListener rightlt = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						};
						DialogUtils.showNoWifiHint(act,  leftlt, rightlt);
					}
                } else {
                    // Without a connection no listener is built, and the button stays enabled.
                    redHint.setVisibility(View.VISIBLE);
                    redHint.setText("无网络连接");
                }
                break;
            case IS_CHAECK:
                // The current user supplies both the short key compared below and the wipe-mode
                // flag.
                User user = User.getCurUser();
                // The entered text, trimmed, is compared with the user's short key; a match clears
                // the error count and the lock start. While the keyboard lock runs (the wipe mode
                // has none) a match is refused as well, and the time left is shown below.
                long lockStart = SharePrefUtil.getLong(act, LOCK_TIME_START);
                boolean lockRuns = !user.getIsCleanAllDataAfter10ErrorInput() && lockStart > 0
                        && 1000 * 60 * LOCK_TIME - (System.currentTimeMillis() - lockStart) > 0;
                if (!lockRuns && password.equals(user.getMainKey().getShortKey())) {
                    SharePrefUtil.setInt(context, "tenError", 0);
                    SharePrefUtil.setLong(context, LOCK_TIME_START, 0);
                    // When locked is set, unlockActivity is called and this branch opens no new
                    // screen. Otherwise FragmengActivity is started unless ensureLogin is set, and
                    // this screen finishes.
                    if (locked) {
                        unlockActivity();
                    } else {

                        // With ensureLogin set, the screen only closes, so control returns to
                        // whatever started it.
                        if (!ensureLogin) {
                            String strserver = User.getCurUser().getUserId().toString();
                            Toast.makeText(context, strserver, Toast.LENGTH_SHORT).show();
                            L.i("getUserId", strserver);
                            startActivity(new Intent(context, FragmengActivity.class));
                        }
                        SharePrefUtil.setInt(context, "tenError", 0);
                        finish();
                    }
                } else {
                    redHint.setVisibility(View.VISIBLE);
                    // Every refused entry is passed to checkTenCount, including a correct one
                    // refused only because the lock is running.
                    int num = CheckPassWord.checkTenCount(this, user);
                    // Wipe mode has no keyboard lock. From seven counted errors it shows a warning
                    // about ten, and in that case the field is neither cleared nor animated.
                    if (user.getIsCleanAllDataAfter10ErrorInput()) {
                        if (num >= 7) {
                            redHint.setText("您已输错" + num + "次密码，输错十次将清除数据！");

                        } else {
                            mEtPwd.setText("");
                            redHint.startAnimation(mShowAction);
                            redHint.setText("密码错误");
                        }
                    } else {
                        // A stored start here means either the lock is running, with any entry, or
                        // it has expired and the entry was wrong.
                        if (SharePrefUtil.getLong(act, LOCK_TIME_START) > 0) {
                            redHint.setTextColor(getResources().getColor(R.color.red_hint));
                            L.i("eric", "输错密码进入" + SharePrefUtil.getLong(act,
                                    LOCK_TIME_START));

                            long time = 1000 * 60 * LOCK_TIME;
                            long currentTime = System.currentTimeMillis();
                            long needTime = time - (currentTime - SharePrefUtil.getLong(act, LOCK_TIME_START));
                            // 1800 whole seconds remain only if needTime is between 1,800,000 and
                            // 1,800,999 ms. A start 400 ms ago leaves 1,799,600 ms, or 1799 s,
                            // which goes to the next branch.
                            if ((needTime / 1000) == 1800) {
                                redHint.setText("键盘已被锁定，30分钟后解锁！");
                                mEtPwd.setText("");
                                // 设置动画
                                redHint.startAnimation(mShowAction);
                            } else if ((needTime / 1000) >= 60 && (needTime / 1000) < 1800) {
                                // For 90,500 ms left, 90500 / 60000 is 1 and (90500 / 1000) % 60
                                // is 30, shown as 1 minute 30 seconds.
                                String LongTime = (needTime / 60000) + "分钟" + ((needTime / 1000) % 60) + "秒";
                                redHint.setText("键盘已被锁定，" + LongTime + "后解锁！");
                                mEtPwd.setText("");
                                // 设置动画
                                redHint.startAnimation(mShowAction);
                            } else if ((needTime / 1000) < 60 && needTime > 0) {
                                // Under one minute the text shows whole seconds only, and needTime
                                // > 0 keeps an expired lock out of this branch.
                                String LongTime = (needTime / 1000) + "秒";
                                redHint.setText("键盘已被锁定，" + LongTime + "后解锁！");
                                mEtPwd.setText("");
                                // 设置动画
                                redHint.startAnimation(mShowAction);
                            } else {
                                // Reached for an expired lock, or for a start more than a second
                                // ahead of now. Both values are reset, but no message is set, so
                                // the hint keeps its earlier text.
                                SharePrefUtil.setInt(act, "tenError", 0);
                                SharePrefUtil.setLong(act, LOCK_TIME_START, 0);
                            }
                        } else {
                            // The limits match the scan path: three or four errors give a warning,
                            // and five or more start the lock.
                            if (num >= 3 && num < 5) {
                                redHint.setText("您已输错" + num + "次密码，输错5次将锁定键盘！");
                                mEtPwd.setText("");
                                // 设置动画
                                redHint.startAnimation(mShowAction);
                            } else if (num >= 5) {
                                // Unlike the scan path, the field itself is made unfocusable for
                                // LOCK_TIME minutes, and tenError is not reset here.
                                methodTimmer();
                                SoftInputManage.hintKbTwo(this);
                                redHint.setText("键盘已被锁定，30分钟后解锁！");
                                // The stored start lets lockRuns above refuse even the right
                                // password until 30 minutes have passed.
                                SharePrefUtil.setLong(act, LOCK_TIME_START, System.currentTimeMillis());
                                mEtPwd.setText("");
                                redHint.startAnimation(mShowAction);
                            } else {
                                mEtPwd.setText("");
                                redHint.startAnimation(mShowAction);
                                redHint.setText("密码错误");
                            }
                        }
                    }
                }
                break;
            case IS_SETTING:
                // This compares against getCurUser().getShortkey() from IActivity. A wrong entry
                // in this mode is not counted and never starts a lock.
                if (!password.equals(getCurUser().getShortkey())) {
                    mEtPwd.setText("");
                    redHint.setVisibility(View.VISIBLE);
                    redHint.setText("密码错误");
                } else {
                    // As CheckTextPwdActivity: the checked text password leads on to setting the
                    // gesture password.
                    Intent intent = new Intent();
                    // The LockType extra tells LockPassWordActivity to open in its set mode.
                    intent.putExtra(LockPassWordActivity.LockType, LockPassWordActivity.LockType_Set);
                    intent.setClass(act, LockPassWordActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Reads the extras again, then passes false to setCanBeLock for check mode and true for every
     * other mode.
     */
    private void initLockMode() {
        getMode();
        if (loginType.equals(IS_CHAECK)) {
            setCanBeLock(false);
        } else {
            setCanBeLock(true);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it from
     * the Timer thread can touch views.
     */
    private Handler handler = new Handler();
    //密码框锁定一段时间
    private void methodTimmer() {
        // Clearing both flags stops the field from taking focus by key or by touch. The gray
        // background shows that it is locked.
        mEtPwd.setFocusable(false);
        mEtPwd.setFocusableInTouchMode(false);
        register_first_input.setBackgroundResource(R.drawable.edit_bg_gray);
        // The Timer runs its task once, on its own background thread, after LOCK_TIME minutes
        // (1,800,000 ms). That is why the view changes go through handler.
        Timer tExit = new Timer();
        tExit.schedule(new TimerTask(){
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Restores both focus flags and the normal background, which undoes the
                        // start of methodTimmer.
                        Log.i("Timer","---->mEtPwd.setFocusableInTouchMode(true)");
                        mEtPwd.setFocusable(true);
                        mEtPwd.setFocusableInTouchMode(true);
                        register_first_input.setBackgroundResource(R.drawable.edittext_bk);
                    }
                });
                }
        }, LOCK_TIME * 60 * 1000);
    }

    /**
     * Reads the extras each time it is called. loginType is null when LOGIN_TYPE is absent, and
     * ensureLogin defaults to false.
     */
    public void getMode() {
        Intent intent = getIntent();
        loginType = intent.getStringExtra(LoginActivity.LOGIN_TYPE);
        ensureLogin = intent.getBooleanExtra("EnsureLogin", false);
        scanResult = intent.getStringExtra("SCAN_RESUTL");
    }

    private void initViews() {
        // getMode must run first, because the switch below reads loginType.
        getMode();
        mTitleBar = (TitleBarUI) findViewById(R.id.text_common_titlebar);
        mTitleBar.setMiddleTextView("设置手势密码");
        mTitleBar.setListener(new TitleBarListen() {

            @Override
            public void To_Right2() {

            }

            @Override
            public void To_Right() {

            }

            @Override
            public void To_Left() {
                finish();

            }
        });
        new InitBut();
        InitBut.methodInitButton(mLogin);
        switch (loginType) {
            // Check mode hides the title bar and shows the icon, and settingSoftInput then hides
            // the icon while the keyboard is up. Settings mode does the same watching but keeps
            // the title bar.
            case IS_CHAECK:
                settingSoftInput();
                icon.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.GONE);
                break;
            case IS_SETTING:
                settingSoftInput();
                mTitleBar.setMiddleTextView("设置手势密码");
                break;
            case IS_SCAN:
                mTitleBar.setMiddleTextView("老用户");
                mTitleBar.setBackgroundColor();
                break;
        }

        // Tapping the field may clear the hint. The window used here is one minute, measured from
        // the stored start.
        mEtPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a start 20 s ago, needTime is 60,000 − 20,000 = 40,000 ms. That is above 0
                // and not over 1800 s, so the hint stays.
                long time = 1000 * 60 * 1;
                long currentTime = System.currentTimeMillis();
                long needTime = time - (currentTime - SharePrefUtil.getLong(context, LOCK_TIME_START));

                // With a stored start of 0, needTime is far below 0 and the hint is cleared. More
                // than 1800 s left would need a start about 29 minutes ahead of now.
                if (needTime <= 0) {
                    redHint.setText("");
                } else if ((needTime / 1000) > 1800) {
                    redHint.setText("");
                }
            }
        });

    }

    /**
     * Registers a listener that is never removed and runs on every layout pass of the screen.
     */
    private void settingSoftInput() {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // A root view taller than layout by more than 100 px hides the icon. For
                        // example, 1920 − 1100 = 820 hides it, while equal heights show it again.
                        int heightDiff = layout.getRootView().getHeight()
                                - layout.getHeight();
                        if (heightDiff > 100) {
                            icon.setVisibility(View.GONE);
                        } else {
                            icon.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * In check mode the back key is consumed and go2Desktop is called, so this screen cannot be
     * left with back. Other modes and other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginType.equals(IS_CHAECK)) {
                go2Desktop();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
}
