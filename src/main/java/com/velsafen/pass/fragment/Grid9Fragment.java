/*
 * Drives a nine-point pattern lock screen. The fragment hosts a LockPatternView and receives each
 * finished pattern in onPatterChange. Based on the "LockType" argument, it hands the pattern to
 * static helpers that unlock, verify the current password before a change, or set a new one.
 * Passwords are kept in tb_configs rows keyed by data_name and in SharedPreferences entries such
 * as PassWordNow, DB_Name and ClearKey. The helpers cast the passed Context to Activity and
 * IActivity, and they report back through OnLockListener, which this fragment implements to reset
 * the grid.
 */
package com.velsafen.pass.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.DialogListener;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.activity.SplashActivity;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.asynctask.CallBackListener2;
import com.velsafen.pass.asynctask.CreateUserAsyncTask;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.LockPatternView;
import com.velsafen.pass.util.DataCleanManager;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.MySQLiteOpenHelper;
import com.velsafen.pass.util.SharePrefUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Grid9Fragment extends Fragment implements LockPatternView.OnPatterChangeListener, LockPassWordActivity.OnLockListener {

    @Bind(R.id.id_fragment_gird)
    PercentFrameLayout mLayout;
    @Bind(R.id.id_grid_login_dialog_layout)
    PercentRelativeLayout dialog;
    @Bind(R.id.id_setting_gesture_text_hint)
    TextView settingHint;
    @Bind(R.id.fragment_pass_word_hint)
    TextView hint;
    @Bind(R.id.fragment_pass_word_lockpater)
    LockPatternView lockPatternView;
    @Bind(R.id.fragment_pass_word_textView)
    TextView lockHint;

    public static final String LOCK_TIME_START = "lock_time_start";
    private static MySQLiteOpenHelper mySQLiteOPenHelper;
    /**
     * Holds the first of the two entries used by the nine-argument setType. Because it is static,
     * it survives between calls and across fragment instances. Null or empty means no first entry
     * is pending.
     */
    public static String passwordFlag;
    /**
     * Keyboard lock length in minutes; checkType converts it to milliseconds as LOCK_TIME * 60 *
     * 1000.
     */
    public static final int LOCK_TIME = 30;
    /**
     * Result code set on the activity once a new password and its user have been created.
     */
    public static int result_lockPassWordCreat = 1112;
    /**
     * Created when the class is initialised, so it is bound to that thread's looper. setType's
     * worker thread uses it to post the success toast.
     */
    private static Handler toastHandler = new Handler();
    /**
     * Intent extra key; checkType sets it to true when it opens the create screen for an isOOUser
     * account.
     */
    public static String USE_OLD = "USE_OLD";
    private Context context;
    // 设置状态的TextView
    private TextView textView1;
    // 解锁状态的TextView
    private TextView textView2;
    private TextView tvinfo;
    private DialogListener dialogListener;
    private View view;
    private boolean ensureLogin = false;
    private int modifyPwFlag = 0;
    Handler handler = new Handler();
    private boolean useOld = false;
    CallBackListener mlistener;
    /**
     * Only lockType goes into the argument bundle, where initViews and onPatterChange read it. The
     * views, the overlay view and the dialog listener are stored on the instance and later passed
     * to the static helpers.
     */
    public static Grid9Fragment newInstance(Context context, String lockType, String scanResult, TextView textView1, TextView textView2, TextView tvinfo, View v, DialogListener listener, boolean useOld) {
        Grid9Fragment fragment = new Grid9Fragment();
        Bundle args = new Bundle();
        args.putString("LockType", lockType);
        args.putString("SCAN_RESUTL", scanResult);
        fragment.setArguments(args);
        fragment.textView1 = textView1;
        fragment.textView2 = textView2;
        fragment.dialogListener = listener;
        fragment.context = context;
        fragment.tvinfo = tvinfo;
        fragment.view = v;
        fragment.useOld = useOld;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.id_fragment_grid9, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }
    private void initViews(View view){
        lockPatternView.setOnPatterChangeListener(this);
        if (getArguments() != null) {
            // Switching on a String throws NullPointerException when the value is null, so any
            // argument bundle must carry "LockType".
            switch (getArguments().getString("LockType")) {
                case "LockType_Check":
                    lockPatternView.setIsLogin(true);
                    break;
            }
        }
    }
    public Grid9Fragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any pattern still drawn when the fragment comes back to the foreground.
        lockPatternView.resetPoint();
    }

    @Override
    public void onPatterStart(boolean start) {

    }

    @Override
    public void onPatterChange(String passwordStr) {

        // An empty string is treated here as a pattern that is too short: a toast asks for at
        // least five points and the grid is cleared without calling any helper.
        if (!TextUtils.isEmpty(passwordStr)) {
            if (getArguments() != null) {
                String type = getArguments().getString("LockType");
                // The type name is first mapped to 0–5. An unrecognised name leaves -1, which
                // matches no case, so the pattern is ignored.
                int num = -1;
                switch (type) {
                    case "LockType_Check":
                        num = 0;
                        break;
                    case "LockType_SetCheck":
                        num = 1;
                        break;
                    case "LockType_SetClearCheck":
                        num = 2;
                        break;
                    case "LockType_Set":
                        num = 3;
                        break;
                    case "LockType_SetClear":
                        num = 4;
                        break;
                    case "LockType_Create":
                        num = 5;
                        break;
                    default:
                        break;
                }
                switch (num) {
                    case 0:
                        //解锁
                            checkType(getActivity(), passwordStr, view, textView2, this);
                        break;
                    //设置页面点击修改密码
                    case 1:
                        setCheckType(getActivity(), passwordStr, this);
                        break;
                    //清空密码检查
                    case 2:
                        setClearCheckType(getActivity(), passwordStr, this);
                        break;
                    //重置密码
                    case 3:
                        // Cases 3–5 share the two-entry setType. Only the type string differs, and
                        // setPassWord uses it to choose between updating the password, storing the
                        // clear key and creating a new user.
                        setType(getActivity(), passwordStr, "LockType_Set", textView1, textView2, tvinfo, this, dialogListener, useOld);
                        break;
                    //清空密码设置
                    case 4:
                        setType(getActivity(), passwordStr, "LockType_SetClear", textView1, textView2, tvinfo, this, dialogListener, useOld);
                        break;
                    //设置密码
                    case 5:
                        setType(getActivity(), passwordStr, "LockType_Create", textView1, textView2, tvinfo, this, dialogListener, useOld);
                        break;
                    default:
                        break;
                }
            }
        } else {
            Toast.makeText(getActivity(), "至少选取5个点", Toast.LENGTH_SHORT).show();
            lockPatternView.resetPoint();
        }
    }

    /**
     * Compares the pattern with the stored PassWordNow. On a match, it opens the change screen in
     * LockType_SetClear mode with isClearKey set. On a mismatch, it shows a toast and closes every
     * activity through IActivity. In both cases the calling activity is finished afterwards.
     */
    public static void setClearCheckType(Context context, String passwordStr, LockPassWordActivity.OnLockListener onLockListener) {
        if (passwordStr.equals(SharePrefUtil.getStringValue(context, "PassWordNow"))) {
            Intent intent = new Intent(context, LockPassWordActivity.class);
            intent.putExtra("LockType", "LockType_SetClear");
            intent.putExtra("ifShowTitle", true);
            intent.putExtra("isClearKey", true);
            intent.putExtra("ifChangeBackGround_unline", true);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "密码错误,请重新进入!", Toast.LENGTH_SHORT).show();
            ((IActivity) context).finishAllAct();
        }
        ((Activity) context).finish();
    }

    /**
     * Same check as setClearCheckType, but a match opens the change screen in LockType_Set mode
     * and without the isClearKey extra.
     */
    public static void setCheckType(Context context, String passwordStr, LockPassWordActivity.OnLockListener onLockListener) {
        if (passwordStr.equals(SharePrefUtil.getStringValue(context, "PassWordNow"))) {
            Intent intent = new Intent(context, LockPassWordActivity.class);
            intent.putExtra("LockType", "LockType_Set");
            intent.putExtra("ifShowTitle", true);
            intent.putExtra("ifChangeBackGround_unline", true);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "密码错误,请重新进入!", Toast.LENGTH_SHORT).show();
            ((IActivity) context).finishAllAct();
        }
        ((Activity) context).finish();
    }

    /**
     * Accepts the pattern if any tb_configs row has it as either password or password_clear. Only
     * then is the given intent started and the activity finished.
     */
    public static void checkType(Context context, String passwordStr, Intent intent) {
        if (!ifPassWordExists(context, passwordStr)) {
            Toast.makeText(context, "密码错误,请重新进入", Toast.LENGTH_SHORT).show();
            ((IActivity) context).finishAllAct();
        } else {
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * Two-phase confirmation. Example: the first call with "1235" stores it in passwordFlag and
     * asks again. A second "1235" goes on to the checks, while "1236" clears passwordFlag, so both
     * entries are needed again. If setPassWord returns false, passwordFlag keeps the first entry,
     * and the next pattern is compared against it.
     */
    public static void setType(final Context context, String passwordStr, final String type, final TextView tv1, final TextView tv2, TextView tvinfo, LockPassWordActivity.OnLockListener onLockListener, DialogListener dialogListener, final boolean useOld) {
        //密码Flag为空时
        if (TextUtils.isEmpty(passwordFlag)) {
            passwordFlag = passwordStr;
            tv1.setText("");
            tv2.setText("请再次输入密码");
            tv2.setVisibility(View.VISIBLE);
            tvinfo.setVisibility(View.INVISIBLE);
            onLockListener.onLockAgain();
        } else if (passwordStr.equals(passwordFlag)) {
            // A new password is refused if some row already uses it as password, or if it equals
            // the clear key. Either case would make unlocking ambiguous in checkType.
            String dbName = selectDbName(context, passwordStr);
            String clearKey = SharePrefUtil.getStringValue(context, SharePrefUtil.ClearKey);
            if (TextUtils.isEmpty(dbName) && !passwordStr.equals(clearKey)) {
                if (type.equals("LockType_Create")) {
                    dialogListener.showDialog();
                }
                // setPassWord writes to the database, so it runs on a new thread. The success
                // toast is posted back through toastHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (setPassWord(context, passwordStr, type, useOld)) {
                            // The pending first entry is cleared only after a successful save.
                            passwordFlag = "";
                            if (type.equals("LockType_Set") || type.equals("LockType_SetClear")) {
                                toastHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "密码设置成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }).start();
            } else {
                // A duplicate also discards the first entry, so both entries must be drawn again.
                passwordFlag = "";
                tv2.setText("输入的密码已存在，请重新设置");
                onLockListener.onLockAgain();
            }
        } else {
            passwordFlag = "";
            tv2.setText("两次设置不一样，请重新设置");
            tv2.setVisibility(View.VISIBLE);
            onLockListener.onLockAgain();
        }
    }

    /**
     * The caller supplies both entries. The local passwordFlag shadows the static field, so this
     * overload neither reads nor clears the shared pending entry.
     */
    public static void setType(final Context context, String passwordStr, String passwordStr2, final String type, TextView tv1, final TextView tv2, LockPassWordActivity.OnLockListener onLockListener, DialogListener dialogListener, final boolean useOld) {
        // Both entries are on the page: the gesture and number pads' first entry stays unset.
        String passwordFlag = passwordStr2;
        // With no second entry yet, it only prompts for it and leaves the grid as it is.
        if (TextUtils.isEmpty(passwordFlag)) {
            tv2.setText("请输入第二次密码");
        } else if (passwordStr.equals(passwordFlag)) {
            String dbName = selectDbName(context, passwordStr);
            String clearKey = SharePrefUtil.getStringValue(context, SharePrefUtil.ClearKey);
            if (TextUtils.isEmpty(dbName) && !passwordStr.equals(clearKey)) {
                if (type.equals("LockType_Create")) {
                    dialogListener.showDialog();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (setPassWord(context, passwordStr, type, useOld)) {
                            if (type.equals("LockType_Set") || type.equals("LockType_SetClear")) {
                                toastHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "密码设置成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }).start();
            } else {
                onLockListener.onLockAgain();
                tv2.setText("输入的密码已存在，请重新设置");
            }
        } else {
            tv2.setText("两次设置不一样，请重新设置");
            tv2.setVisibility(View.VISIBLE);
            onLockListener.onLockAgain();
        }
    }


    /**
     * Assigns the static helper, which the onError callback below reads later. The return value
     * reflects only the database or preference write made in this call.
     */
    public static boolean setPassWord(final Context context, String passwordStr, String type, boolean useOld) {
        mySQLiteOPenHelper = new MySQLiteOpenHelper(context);
        boolean isSuccess = false;
        if (type.equals("LockType_Create")) {
            // Each new user gets its own data_name, "walnut_" followed by a random UUID. The
            // password_clear and lock_time columns start empty.
            final String dbName = "walnut_" + UUID.randomUUID();
            isSuccess = mySQLiteOPenHelper.execData("insert into tb_configs(data_name , password,password_clear,lock_time) values(?,?,?,?)", new Object[]{dbName, passwordStr, "", ""});
            // DB_Name_LAST must be saved before DB_Name is overwritten. Otherwise onError would
            // restore the new name rather than the previous one.
            SharePrefUtil.setString(context, SharePrefUtil.DB_Name_LAST, SharePrefUtil.getStringValue(context, "DB_Name"));
            SharePrefUtil.setString(context, "DB_Name", dbName);
            // Copied into a final local so the listener can read the insert result when the task
            // finishes.
            final boolean createSuccess = isSuccess;

            CallBackListener2 listener = new CallBackListener2() {
                @Override
                public void onError() {
                    // 创建失败: 清空数据并恢复上一个数据库名
                    StonePassBean.deleteAll(StonePassBean.class);
                    // At this point DB_Name still names the row inserted above. This blanks that
                    // row's password before the previous name is restored on the next line.
                    if (mySQLiteOPenHelper != null) {
                        mySQLiteOPenHelper.execData("update tb_configs set password=? where data_name=?", new Object[]{"", SharePrefUtil.getStringValue(context, "DB_Name")});
                    }
                    SharePrefUtil.setString(context, "DB_Name", SharePrefUtil.getStringValue(context, SharePrefUtil.DB_Name_LAST));

                    ((IActivity) context).finishAllAct();
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }

                @Override
                public void onPost() {
                    // The new password becomes PassWordNow only after both the insert and the task
                    // have succeeded. The activity then reports result_lockPassWordCreat and
                    // finishes.
                    if (createSuccess) {
                        SharePrefUtil.setString(context, "PassWordNow", passwordStr);
                        Intent intent = new Intent(context, FragmengActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((IActivity) context).setResult(result_lockPassWordCreat);
                        ((LockPassWordActivity) context).finish();
                    }
                }
            };
            // The flag is written before the task starts, so the task can see it while it runs.
            if (useOld) {
                SharePrefUtil.setBoolean(context, SharePrefUtil.IfUseOldKey, true);
                L.i("IfUseOldKey", "----->IfUseOldKey:setT");
            }
            // The task runs asynchronously, so the isSuccess returned below says nothing about
            // whether user creation succeeded.
            new CreateUserAsyncTask((IActivity) context, listener).execute();
        } else if (type.equals("LockType_Set")) {
            // Changes the password only on the row of the current DB_Name. PassWordNow is updated
            // only if that update succeeds.
            isSuccess = mySQLiteOPenHelper.execData("update tb_configs set password=? where data_name=?", new Object[]{passwordStr, SharePrefUtil.getStringValue(context, "DB_Name")});
            if (isSuccess) {
                SharePrefUtil.setString(context, "PassWordNow", passwordStr);
                ((LockPassWordActivity) context).finish();
            }
        } else if (type.equals("LockType_SetClear")) {

            // The clear key is stored in preferences only, not in tb_configs. Setting isClearSet
            // marks that one now exists.
            isSuccess = SharePrefUtil.setString(context, SharePrefUtil.ClearKey, passwordStr);
            if (isSuccess) {
                SharePrefUtil.setBoolean(context, SharePrefUtil.isClearSet, true);
                ((LockPassWordActivity) context).finish();
            }
        }
        // A type other than the three handled above writes nothing and returns false.
        return isSuccess;
    }

    /**
     * Counts rows matching either column; a non-zero count in either query makes the pattern
     * valid.
     */
    public static boolean ifPassWordExists(Context context, String passwordStr) {
        MySQLiteOpenHelper mySQLiteOPenHelper = new MySQLiteOpenHelper(context);
        return mySQLiteOPenHelper.selectCount("select data_name from tb_configs where password_clear=?", new String[]{passwordStr}) != 0
                || mySQLiteOPenHelper.selectCount("select data_name from tb_configs where password=?", new String[]{passwordStr}) != 0;
    }

    /**
     * Branches in a fixed order. First comes the isOOUser migration, then the clear key, which
     * wipes all user data, then a normal password lookup. The error counter and the keyboard lock
     * apply only when all three fail to match.
     */
    public static void checkType(final Context context, String passwordStr, final View view, final TextView tv, LockPassWordActivity.OnLockListener lockListener) {
        // For a flagged account, the pattern is not checked. It is saved as SHORT_KEY_OLD_OLD, the
        // flag moves from isOOUser to isOOUser2, and the create screen opens with USE_OLD so a new
        // password can be set.
        if (SharePrefUtil.getBoolean(context, SharePrefUtil.isOOUser)) {
            //设置短密码oldkey
            SharePrefUtil.setString(context, SharePrefUtil.SHORT_KEY_OLD_OLD, passwordStr);
            SharePrefUtil.setBoolean(context, SharePrefUtil.isOOUser, false);
            SharePrefUtil.setBoolean(context, SharePrefUtil.isOOUser2, true);
            final Intent intent = new Intent(context, LockPassWordActivity.class);
            intent.putExtra(USE_OLD, true);
            intent.putExtra("LockType", "LockType_Create");
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            String clearKey = SharePrefUtil.getStringValue(context, SharePrefUtil.ClearKey);
            // The emptiness test keeps a missing clear key from matching. A match deletes all user
            // data through DataCleanManager.
            if (!TextUtils.isEmpty(clearKey) && clearKey.equals(passwordStr)) {
                L.i("checkTppe", "clearKey matched");
                DataCleanManager.cleanAllUserData(context);
                ((IActivity) context).finishAllAct();
            } else {
                // The matching row's data_name becomes the active DB_Name. An empty result means
                // no row has this password.
                String dbName = selectDbName(context, passwordStr);
                if (TextUtils.isEmpty(dbName)) {
                    tv.setText("密码输入错误,请重新输入");
                    tv.setVisibility(View.VISIBLE);
                    //锁定键盘前允许的错误次数
                    int lockKeyBoardNum = 5;

                    // 更新密码错误次数
                    SharePrefUtil.setInt(context, "keyErrorClear_num_now", SharePrefUtil.getInt(context, "keyErrorClear_num_now") + 1);

                    //判断是否开启错误密码清空
                    if (SharePrefUtil.getBoolean(context, "keyErrorClear_ifOpen", false)) {
                        L.i("checktype", "keyErrorClear_ifOpen---->true_keyErrorClear_num_now");
                        //获取密码输入错误密码数
                        int errorNum = 3;
                        // The configured limit is stored as a string and defaults to 3. A
                        // non-numeric value makes Integer.parseInt throw NumberFormatException.
                        String num = SharePrefUtil.getStringValue(context, "keyErrorClear_num");
                        if (num != null && !"".equals(num)) {
                            errorNum = Integer.parseInt(num);
                        }
                        // Example with clearing on and a limit of 3: the keyboard threshold
                        // becomes 2. A first error shows the warning, a second locks the keyboard,
                        // and a third wipes the data. With clearing off, the threshold stays 5, so
                        // the fourth error warns and the fifth locks.
                        lockKeyBoardNum = errorNum - 1;
                        //错误次数达到上限时清空用户数据
                        if (SharePrefUtil.getInt(context, "keyErrorClear_num_now") >= errorNum) {
                            DataCleanManager.cleanAllUserData(context);
                            ((IActivity) context).finishAllAct();
                        }
                    }
                    // The counter is read back from preferences after the increment. The warning
                    // appears exactly one error before the threshold, and any count at or above
                    // the threshold locks the keyboard.
                    if (SharePrefUtil.getInt(context, "keyErrorClear_num_now") == lockKeyBoardNum - 1) {
                        tv.setText("再次输错将锁定键盘30分钟");
                    } else if (SharePrefUtil.getInt(context, "keyErrorClear_num_now") >= lockKeyBoardNum) {


                        //错误次数达到上限时锁定密码键盘
                        SharePrefUtil.setLong(context, "LockKeyBoardTime", System.currentTimeMillis());
                        // The overlay is shown and given focus, and the soft keyboard is hidden,
                        // so input reaches the overlay rather than the pattern grid.
                        view.setVisibility(View.VISIBLE);
                        view.setFocusable(true);
                        view.setFocusableInTouchMode(true);
                        view.requestFocus();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long currentTime = System.currentTimeMillis();
                                // Remaining lock time in milliseconds. Example: 90,500 ms after
                                // locking, needTime = 1,800,000 − 90,500 = 1,709,500, which shows
                                // as 28 minutes 29 seconds. With 45,000 ms left, only 45 seconds
                                // is shown.
                                long needTime = LOCK_TIME * 60 * 1000 - (currentTime - SharePrefUtil.getLong(context, "LockKeyBoardTime"));
                                L.i("--->needtime:" + needTime);
                                String str = "";
                                if (needTime / 1000 >= 60 && needTime / 1000 < LOCK_TIME * 60) {
                                    str = needTime / (60 * 1000) + "分钟" + (needTime / 1000) % 60 + "秒后解锁";
                                } else if (needTime / 1000 < 60 && needTime > 0) {
                                    str = needTime / 1000 + "秒后解锁";
                                } else {
                                    // When no time is left, the stored lock time is reset to 0 and
                                    // the overlay hidden, and the message text reverts before
                                    // being made invisible.
                                    SharePrefUtil.setLong(context, "LockKeyBoardTime", 0);
                                    view.setVisibility(View.GONE);
                                }
                                if (!"".equals(str)) {
                                    tv.setText("键盘 已锁定" + "," + str);
                                } else {
                                    tv.setText("密码输入错误,请重新输入");
                                    tv.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                    // The fragment's onLockError ignores both counts. It only flashes the error
                    // state and clears the grid.
                    lockListener.onLockError(SharePrefUtil.getInt(context, "keyErrorClear_num_now"), lockKeyBoardNum);

                } else {
                    L.i("checkTppe", "dbName:" + dbName);
                    // A successful unlock switches to the matched data_name. It also resets the
                    // error counter and the lock time, so later failures start counting from zero.
                    SharePrefUtil.setString(context, "DB_Name", dbName);
                    SharePrefUtil.setString(context, "PassWordNow", passwordStr);
                    SharePrefUtil.setInt(context, "keyErrorClear_num_now", 0);
                    SharePrefUtil.setLong(context, "LockKeyBoardTime", 0);
                    tv.setVisibility(View.GONE);
                    ((Activity) context).finish();
                }
            }
        }

    }

    /**
     * Returns the first matching data_name, or "" when no row matches. Callers test for emptiness
     * rather than null.
     */
    private static String selectDbName(Context context, String passwordStr) {
        String dbname = "";
        MySQLiteOpenHelper mySQLiteOPenHelper = new MySQLiteOpenHelper(context);
        List<Map<String, Object>> list = mySQLiteOPenHelper.selectList("select data_name from tb_configs where password=?", new String[]{passwordStr});
        if (list.size() > 0) {
            dbname = (String) list.get(0).get("data_name");
        }
        return dbname;
    }

    private static String selectClearDbName(Context context, String passwordStr) {
        String dbname = "";
        MySQLiteOpenHelper mySQLiteOPenHelper = new MySQLiteOpenHelper(context);
        List<Map<String, Object>> list = mySQLiteOPenHelper.selectList("select data_name from tb_configs where password_clear=?", new String[]{passwordStr});
        if (list.size() > 0) {
            dbname = (String) list.get(0).get("data_name");
        }
        return dbname;
    }


    private static boolean ifClearData(Context context, String passwordStr) {
        return false;
    }

    public IActivity getMyActivity() {
        return (IActivity) getActivity();
    }

    public void setEnsureLogin(boolean ensureLogin) {
        this.ensureLogin = ensureLogin;
    }

    @Override
    public void onLockError(int errorNumNow, int errorNum) {
        lockPatternView.errorState();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockPatternView.resetPoint();
            }
        }, 500);
    }

    @Override
    public void onLockAgain() {
        // Waits 500 ms before clearing, so the next entry starts on an empty grid after the prompt
        // has changed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockPatternView.resetPoint();

            }
        }, 500);
    }
}
