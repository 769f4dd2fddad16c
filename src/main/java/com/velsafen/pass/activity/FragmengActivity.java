/*
 * Hosts the app's main screen: four record fragments switched by a bottom radio group, a sliding
 * settings menu, and a title bar with menu, scan and search actions. onCreate builds the fragments
 * and wires each menu row. Each onResume starts a background refresh that pulls the user's phone,
 * storage, invite code and device list from RecordService into the saved User. It then fills the
 * menu from whatever the User already holds, and while the network is up it retries the public key
 * upload until a reply reports success. One-time hints, cartoon screens and the old-key data sync
 * are gated by SharePrefUtil flags, which are cleared or rewritten as soon as they are acted on;
 * the wifi-only toggle saves straight to the User and starts a settings sync only once the first
 * resume has finished.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.asynctask.OldUserSyncDataAsyncTask;
import com.velsafen.pass.asynctask.SyncSettingAsyncTask;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.customphoto.ui.PhotoAlbumActivity;
import com.velsafen.pass.customview.CircleImageView;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.SlidingMenu;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.ShowDialog;
import com.velsafen.pass.fragment.CommonFragment;
import com.velsafen.pass.fragment.ContactsFragment;
import com.velsafen.pass.fragment.PassWordFragment;
import com.velsafen.pass.fragment.PicttureFragment;
import com.velsafen.pass.fragment.TextFragment;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.sharedperfences.GetEncryptLaterPublic_Key;
import com.velsafen.pass.util.AppUtils;
import com.velsafen.pass.util.HttpURLConnHelper;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.NetworkHelper;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmengActivity extends IActivity {
    /**
     * Intent extra giving the tab to open at start, used as an index into the tab ids in initView:
     * 0 passwords, 1 texts, 2 pictures, 3 contacts, matching the TYPE_ constants; any other
     * non-zero value makes that array lookup throw.
     */
    public static final String BOTTOM_POSITION         = "bottomPosition";
    /**
     * Bundle key under which onSaveInstanceState keeps jump2checkPhoto.
     */
    public static final String KEY_PICK_PHOTO          = "KEY_PICK_PHOTO";
    private static final String KEY_POSITION            = "KEY_POSITION";
    /**
     * Preference keys; the temporary hint in isShowTmpHint appears only while both are unset, and
     * showing it sets TMP_HINT_FLAG1.
     */
    public static final String TMP_HINT_FLAG           = "TMP_HINT_FLAG";
    public static final String TMP_HINT_FLAG1           = "TMP_HINT_FLAG1";
    public static final int TYPE_PASSWORD               = 0;
    public static final int TYPE_TEXT                   = 1;
    public static final int TYPE_PIC                    = 2;
    public static final int TYPE_CONTACT                = 3;
    public static final int IMAGE_COMPLETE              = 2;
    public static final int REQUEST_CAMERA_IMAGE        = 2;
    public static String isSetLongKey = "isSetLongKey";


    private RelativeLayout mTabPassword ;
    private RelativeLayout llpw ;
    private RelativeLayout lltext ;
    private RelativeLayout mTabText ;
    private ImageView mImgPassword ;
    private ImageView mImgText ;
    /**
     * Password, text and contact fragments share the CommonFragment type, which is what refreshUI
     * loops over.
     */
    private CommonFragment mPasswordFm;
    /**
     * The fragment setFra last made current; null only until the first setFra call, which is why
     * setFra checks it before hiding.
     */
    private Fragment mCurrentFragment ;
    private CommonFragment mTextFm;
    private PicttureFragment mPicFm;
    private ContactsFragment mContactFm;
    private SlidingMenu mMenu;
    /**
     * Starting tab index, 0 unless the BOTTOM_POSITION extra is non-zero; initView uses it once to
     * check the matching radio button.
     */
    private int mPosition = 0;
    /**
     * con, mContext and fA all hold this activity, for use inside anonymous listeners and threads.
     */
    private Context con = this;

    private ImageView line_text;
    private ImageView line_password;

    CircleImageView icon;
    TextView inviteCode;
    TextView invitedatas;
    TextView isReg;
    ToggleButton isWifi;
    ToggleButton tenError;
    TextView phoneOrHint;
    private TextView areyouinvite;

    private TextView yun_space_info;
    private TextView title_middle_tv;
    private TextView mtvpw;
    private TextView mtvtext;
    private TextView mtvvoice;
    private TextView mtvpic;
    private TextView gc_size;
    RelativeLayout yunSpace;
    private RelativeLayout dustion;
    private RelativeLayout addUser;
    private PercentLinearLayout settings_data_safe;
    private PercentLinearLayout settings_puk;
    PercentLinearLayout registerData;
    TextView mVersion;

    private String phoneNum;
    private ImageView button_scan2Login;
    private RadioGroup bottom_main_readioGroup;
    private ImageView ico_search_main;
    private ImageView ico_saoyisao_main;

    private byte[] imgData = null;

    private Context mContext = this;
    private FragmengActivity fA = this;

    /**
     * Last touch position recorded by any settings row; static, so every row built by initItem
     * shares these, and yDown is rewritten on each down and move event.
     */
    private static float xDown;
    private static float yDown;

    /**
     * Set when the avatar is tapped to open the photo album; saved across recreation, but
     * initFromSaveInstance resets it.
     */
    private boolean jump2checkPhoto = false;

    /**
     * Stays false through the first initEvents, so setting the wifi toggle from saved data there
     * does not start a settings sync; true after every later resume.
     */
    public boolean initUiFinished = false;

    /**
     * Preference key prefix; with the user id appended it records that this user's public key
     * upload succeeded.
     */
    private String IsUploadPubkey = "IsUploadPubkey";
    private File pictureFile;
    private String path;
    public static final int PHOTOZOOM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.act_fragment_main);

        // isLock comes from the launching intent and is passed to the base activity before any
        // view is built.
        boolean islock = getIntent().getBooleanExtra("isLock", false);
        setLocked(islock);

        boolean isClose = getIntent().getBooleanExtra("isClose", false);
        // finish() only schedules the close, so the setup below still runs for this instance.
        if (isClose){
            FragmengActivity.this.finish();
        }

        TitleBarUI.initTitleBar(this, "密匣");

        // initView builds the fragments and picks the tab; initSlidingMenu must also finish here
        // because initEvents fills its views on the first onResume, and the title bar's menu
        // button uses mMenu.
        initView(savedInstanceState);


        isShowTmpHint();
        initTitleBar();
        initSlidingMenu();
        initFromSaveInstance(savedInstanceState);
    }

    /**
     * Binds the settings menu views that initEvents refills on every resume and wires each menu
     * row.
     */
    private void initSlidingMenu(){
        mMenu = (SlidingMenu) findViewById(R.id.id_menu);
        isWifi = (ToggleButton) this.findViewById(R.id.id_settings_wifi);
        icon = (CircleImageView) findViewById(R.id.id_settings_icon);
        isReg = (TextView) findViewById(R.id.id_settings_is_reg);
        phoneOrHint = (TextView) findViewById(R.id.id_settings_phone_or_hint);
        areyouinvite = (TextView) findViewById(R.id.id_settings_areyouinvite);
        yun_space_info = (TextView) findViewById(R.id.yun_space_info);
        gc_size = (TextView) findViewById(R.id.gc_size);
        registerData = (PercentLinearLayout) findViewById(R.id.id_setting_reg_datas);
        inviteCode = (TextView) findViewById(R.id.id_setting_invite_code);
        invitedatas = (TextView) findViewById(R.id.id_setting_invite_datas);
        yunSpace = (RelativeLayout) findViewById(R.id.id_settings_progress);
        dustion = (RelativeLayout) findViewById(R.id.id_settings_dustion);
        addUser = (RelativeLayout) findViewById(R.id.id_settings_addUser);
        settings_puk = (PercentLinearLayout) findViewById(R.id.id_settings_puk);
        settings_data_safe = (PercentLinearLayout) findViewById(R.id.id_settings_data_safe);

        mVersion = (TextView) findViewById(R.id.id_setting_system_version);

        // Each initItem call wires one row: the row id, the ids of its icon, name, arrow and
        // pressed marker, the normal and pressed icons, and what a completed tap does.
        initItem(FragmengActivity.this,R.id.id_settings_data_safe
                ,R.id.ds_icon,R.id.ds_name,R.id.ds_into,R.id.ds_ifpress
                ,R.drawable.ico_datasafe,R.drawable.ico_datasafe_press
                ,new Intent(FragmengActivity.this, DataSafeActivity.class));

        initItem(FragmengActivity.this,R.id.id_settings_puk
                ,R.id.puk_icon,R.id.puk_name,R.id.puk_into,R.id.puk_ifpress
                ,R.drawable.ico_puk,R.drawable.ico_puk_press
                ,new Intent(FragmengActivity.this, PukWayActivity.class));

        initItem(FragmengActivity.this,R.id.id_settings_key_manage
                ,R.id.km_icon,R.id.km_name,R.id.km_into,R.id.km_ifpress
                ,R.drawable.ico_keymange,R.drawable.ico_keymange_press
                ,new Intent(mContext, KeysManageActivity.class));

        initItem(FragmengActivity.this,R.id.id_settings_about_us
                ,R.id.au_icon,R.id.au_name,R.id.au_into,R.id.au_ifpress
                ,R.drawable.ico_aboutus,R.drawable.ico_aboutus_press
                ,new Intent(mContext, AboutUsActivity.class));

        // 更新检测
        initItem(FragmengActivity.this,R.id.id_settings_update
                ,R.id.up_icon,R.id.up_name,R.id.up_into,R.id.up_ifpress
                ,R.drawable.ico_aboutus,R.drawable.ico_aboutus_press
                ,new CallBackListener() {
                    @Override
                    public void onPost(ServerResponse o) {
                        // The update row uses the listener overload directly, so a tap runs a
                        // version check instead of opening an activity; onPost receives null here.
                        checkVersion();
                    }
                });

        // These three rows are set up by InitBut rather than initItem; their ids are among the
        // cases handled in myClick.
        InitBut.methodInitButton(yunSpace);
        InitBut.methodInitButton(dustion);
        InitBut.methodInitButton(addUser);

        this.isWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The choice is saved on the current User at once and marked modified. The sync
                // waits for initUiFinished because setChecked in initEvents also fires this
                // listener whenever the saved value differs from the toggle.
                User user = getCurUser();
                user.setSyncOnlyWifi(isChecked);
                user.setModified(true);
                user.save();

                if (initUiFinished) {
                    new SyncSettingAsyncTask(fA).execute();
                }
            }
        });
    }

    /**
     * Wraps the intent in a listener, so a completed tap on the row starts that activity from con.
     */
    public static void initItem(final Context con , int settings_item
            , int icon , final int name ,int into ,int ifpress
            ,final int pic_icon , final int pic_icon_press , final Intent intent){

        CallBackListener listener = new CallBackListener() {
            @Override
            public void onPost(ServerResponse o) {
                con.startActivity(intent);
            }
        };
        initItem(con, settings_item, icon, name, into, ifpress, pic_icon, pic_icon_press, listener);
    }

    /**
     * Makes a row act like a button by hand: down and move events show the pressed look and record
     * the touch, and any other event restores the normal look. con must be an Activity, because
     * the row is looked up through it.
     */
    public static void initItem(final Context con , final int settings_item
            , int icon , final int name ,int into ,int ifpress
            ,final int pic_icon , final int pic_icon_press, final CallBackListener listener){

        final PercentLinearLayout settings_item_view = (PercentLinearLayout) ((Activity)con).findViewById(settings_item);
        final ImageView _icon = (ImageView) settings_item_view.findViewById(icon);
        final TextView _name = (TextView) settings_item_view.findViewById(name);
        final ImageView _into = (ImageView) settings_item_view.findViewById(into);
        final ImageView _ifpress = (ImageView) settings_item_view.findViewById(ifpress);

        settings_item_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Move counts as pressed too, so dragging keeps the highlight.
                if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
                    L.i("onTouch", "----->down1");
                    settings_item_view.setBackgroundColor(0x55000000);
                    _name.setTextColor(0xffffffff);
                    _icon.setImageResource(pic_icon_press);
                    _into.setImageResource(R.drawable.ico_into_press);
                    _ifpress.setVisibility(View.VISIBLE);
                    xDown = event.getX();
                    yDown = event.getY();
                    L.i("onTouch", "----->down2");
                } else {
                    L.i("onTouch", "----->other1");
                    // Up, cancel and any other action restore the normal colors and icons before
                    // the tap test.
                    settings_item_view.setBackgroundColor(0xffffff);
                    _name.setTextColor(0xff432b2b);
                    _icon.setImageResource(pic_icon);
                    _into.setImageResource(R.drawable.ico_into);
                    _ifpress.setVisibility(View.INVISIBLE);
                    L.i("onTouch", "----->other2");
                    // Only an up event can count as a tap; cancel just clears the highlight.
                    if (event.getAction() == MotionEvent.ACTION_UP && listener != null && con != null) {
                        float distanceY = event.getY() - yDown;
                        // Height is divided as an integer before multiplying: a 100-pixel row
                        // gives 25 * 3 = 75, a 99-pixel row 24 * 3 = 72. yDown was last set by the
                        // final move event, so the distance runs from that point; lifting above it
                        // gives a negative distance, which always passes.
                        if (distanceY < settings_item_view.getHeight() / 4 * 3) {
                            listener.onPost(null);
                        }
                    }
                }
                // Consuming every event keeps the row in the gesture until it ends and keeps any
                // click handler on it from firing.
                return true;
            }
        });
    }

    /**
     * Posts the user id and the stored public key as a URL-encoded form from a new thread. It sets
     * the per-user IsUploadPubkey flag only when the JSON reply has result equal to success. A
     * null response leaves the body empty, which fails JSON parsing, so the flag stays unset and
     * onResume tries again on the next resume.
     */
    private void initRSAKey () {


        String walnut_userid = User.getCurUser().getUserId();
        String pubkey = GetEncryptLaterPublic_Key.getKey(mContext);

        try {
            // Both values are URL-encoded as UTF-8 and joined as walnut_userid=...&pubkey=...; the
            // encoding is what can throw the exception caught at the end.
            String params = "walnut_userid="  + URLEncoder.encode(walnut_userid, "utf-8") + "&" + "pubkey=" + URLEncoder.encode(pubkey, "utf-8");
            L.i("FragmengActivity", "pamars---->" + params);
            L.i("FragmengActivity", "url---->https://s1.vault.example/upload_pubkey/");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String uploadPubkeyResult = "";
                    byte[] responseBytes = HttpURLConnHelper.doPostSubmit("https://s1.vault.example/upload_pubkey/", params);
                    if (responseBytes != null) {
                        uploadPubkeyResult = uploadPubkeyResult +  new String(responseBytes);
                    }
                    L.i("FragmengActivity", "uploadPubkeyResule---->" + uploadPubkeyResult);

                    try {
                        JSONObject obj = new JSONObject(uploadPubkeyResult);
                        // getString throws JSONException when result is absent; that path is
                        // caught below and leaves the flag unset.
                        if (obj.getString("result").equals("success")) {
                            SharePrefUtil.setBoolean(mContext, IsUploadPubkey + User.getCurUser().getUserId(), true);
                            L.i("FragmengActivity", "isUploadPubkey---->提交成功");
                        } else {
                            L.i("FragmengActivity", "isUploadPubkey---->提交失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the pick-photo flag saved by onSaveInstanceState; a true value is set straight back to
     * false, so after recreation the flag is always false.
     */
    private void initFromSaveInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            jump2checkPhoto = savedInstanceState.getBoolean(KEY_PICK_PHOTO,false);
            if (jump2checkPhoto) {
                jump2checkPhoto = false;
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // IfUseOldKey is consumed once: it is cleared first, then the per-user NeedSyncData flag
        // is cleared and the old-user data sync started. Clearing both before acting keeps a later
        // onStart from launching the sync again.
        User user = User.getCurUser();

        if (SharePrefUtil.getBoolean(act, SharePrefUtil.IfUseOldKey, false)){

            L.i("IfUseOldKey", "main----->IfUseOldKey:t");
            SharePrefUtil.setBoolean(act, SharePrefUtil.IfUseOldKey, false);
            L.i("IfUseOldKey", "main----->IfUseOldKey:setF");

            if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.NeedSyncData+user.getUserId(), false)) {
                L.i("NeedSyncData", "--->NeedSyncData:t_"+user.getUserId());
                SharePrefUtil.setBoolean(act, SharePrefUtil.NeedSyncData+user.getUserId(), false);
                // mContext is this activity, which extends IActivity, so the cast holds.
                new OldUserSyncDataAsyncTask((IActivity)mContext, user).execute();
            }else {
                L.i("NeedSyncData", "--->NeedSyncData:f_"+user.getUserId());
            }
        }

    }


    @Override
    protected void onResume() {
        // initConfig runs on its own thread and initEvents does not wait for it, so the menu shows
        // the User values saved so far; values fetched by this refresh appear on a later resume.
        initConfig();
        initEvents();
        super.onResume();
        // Set after initEvents, so its setChecked call on the first resume does not start a sync.
        initUiFinished = true;

        int delSize = RecordService.getGcSize();

        // A negative size from getGcSize leaves the trash count text as it was.
        if (delSize >= 0) {
            gc_size.setText("共有"+delSize+"条记录");
        }
        if(NetworkHelper.isNetworkAvailable(mContext)){
            // With network, the upload is retried on each resume until a successful reply sets
            // this per-user flag.
            final boolean isUploadPubkey = SharePrefUtil.getBoolean(mContext, IsUploadPubkey + User.getCurUser().getUserId(), false);
            if(!isUploadPubkey) {
                // 上传RSA公钥

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        // initRSAKey starts its own thread, so the time logged here covers only
                        // starting it, not the upload.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
                            initRSAKey();
                        }

                        long endTime = System.currentTimeMillis();
                        L.i("FragmengActivity", "initRSATime----->" + (endTime- startTime) + "毫秒");
                    }
                }).start();
            } else {
                L.i("FragmengActivity", "isUploadPubkey---->" + isUploadPubkey);
            }
        } else {
            L.i("FragmengActivity", "isNetworkAvailable---->" + NetworkHelper.isNetworkAvailable(mContext));
        }


        // A user who has not been set up closes the main screen; the threads started above are
        // already running.
        if (!getCurUser().hasInit()) {
            this.finish();
        }



    }

    /**
     * Background refresh run on every resume: it checks the long key, pulls profile values from
     * RecordService into the current User and saves it, then records this device in the user's
     * device list.
     */
    private void initConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                L.i("checkLongKey","checkLongKey:start");
                boolean checkLongKey=RecordService.checkLongKey(User.getCurUser());
                L.i("checkLongKey","checkLongKey:"+(checkLongKey?"t":"f"));
                // A long key that fails the check opens a warning activity, started through the UI
                // thread because this code runs on a worker thread.
                if(!checkLongKey){
                    act.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            act.startActivity(new Intent(act,LongKeyChangeDialogActivity.class));//显示长密码未同步的警告信息
                        }
                    });
                }

                User user=User.getCurUser();

                String phoneNum=RecordService.downLoadOnlyReadKey(
                        user.getUserId(), "user_phone");
                String total_space=RecordService.downLoadOnlyReadKey(
                        user.getUserId(), "user_total_space");
                String available_space=RecordService.downLoadOnlyReadKey(
                        user.getUserId(), "user_available_space");
                String invite_code=""+RecordService.downLoadLongKeyHash(
                        user.getUserId(), UserService.SHARE_CODE);
                String user_id=user.getUserId();
                // Read again after the slow calls above, so that the save below does not put back
                // a setting changed meanwhile (the wifi-only toggle saves its own copy).
                user=User.getCurUser();

                L.i("invite_code","invite_code:"+invite_code);
                // The invite code is reconciled both ways. A non-empty server code that differs
                // from the User replaces the copy in preferences and on the User. An empty server
                // code while preferences hold one uploads the local copy instead.
                if (!TextUtils.isEmpty(invite_code)&&!invite_code.equals(user.getShareCode())) {
                    SharePrefUtil.setString(act, SharePrefUtil.invite_code
                            + user_id, invite_code);
                    user.setShareCode(invite_code);
                }else if (TextUtils.isEmpty(invite_code)&&!TextUtils.isEmpty
                        (SharePrefUtil.getStringValue(act, SharePrefUtil.invite_code
                                + user_id))) {
                    RecordService.upLoadLongKeyHash(user_id, RecordService.SHARE_CODE,
                            SharePrefUtil.getStringValue(act, SharePrefUtil.invite_code
                                    + user_id),false);
                }

                L.i("phoneNum","phoneNum--->"+phoneNum);
                // Phone and storage values overwrite the User only when the server returns a
                // non-empty, different value, so an empty reply keeps what was saved.
                if (!TextUtils.isEmpty(phoneNum)&&!phoneNum.equals(user.getPhoneNum())) {
                    user.setPhoneNum(phoneNum);
                }
                if (!TextUtils.isEmpty(total_space)&&!total_space.equals(user.getstorageTotal())) {
                    user.setstorageTotal(total_space);
                }if (!TextUtils.isEmpty(available_space)&&!available_space.equals(user.getStorageUsed())) {
                    user.setStorageUsed(available_space);
                }
                // Saved once, after all fields are set on the User read again above.
                user.save();

                // The device key is the telephony device id, or ANDROID_ID when that is empty;
                // with neither, no device entry is written.
                String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    //如果获取不到IMEI就用ANDROID_ID代替
                    imei = Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
                if (!TextUtils.isEmpty(imei)) {
                    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());
                    String timeInfo = formatter.format(curDate);
                    String device_model = android.os.Build.MODEL;
                    // The device list is a JSON object keyed by device id, so entries for other
                    // devices are kept and this device's entry is replaced. For example, {"A":...,
                    // "B":...} read on device B comes back with B set to the model, three
                    // underscores and a yyyy/MM/dd HH:mm time; an empty download starts a new
                    // object.
                    String deviceInfo = RecordService.downLoadLongKeyHash(user.getUserId(), RecordService.DEVICE_INFO);
                    JSONObject jo = null;
                    try {
                        if (!TextUtils.isEmpty(deviceInfo)) {
                            jo = new JSONObject(deviceInfo);
                        } else {
                            jo = new JSONObject();
                        }
                        jo.put(imei, device_model + "___" + timeInfo);
                        RecordService.upLoadLongKeyHash(user.getUserId(), RecordService.DEVICE_INFO, jo.toString(),false);
                        // A copy of the uploaded list is kept in preferences under DEVICE_INFO
                        // plus the user id.
                        SharePrefUtil.setString(mContext, RecordService.DEVICE_INFO+user.getUserId(), jo.toString());
                        L.i("DEVICE_INFO", "DEVICE_INFO---->" + jo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Fills the settings menu from the current User on each resume; phoneNum is kept in a field
     * because myClick uses it to decide whether the user is registered.
     */
    private void initEvents() {
        mVersion.setText("当前版本 v " + AppUtils.getVersionNameByPkgName(mContext, mContext.getPackageName()));

        isWifi.setChecked(getCurUser().getSyncOnlyWifi());

        User user = User.getCurUser();


        phoneNum = user.getPhoneNum();
        String total_space_str = user.getstorageTotal();
        String available_space_str = user.getStorageUsed();
        if(!TextUtils.isEmpty(total_space_str) && !TextUtils.isEmpty(available_space_str)) {
            // Both strings must parse as longs, or parseLong throws. Used space is shown as total
            // minus the stored available figure: converted values 1024 and 300 show 724/1024M.
            int total = PicttureFragment.formetFileSize_m(Long.parseLong(total_space_str));
            int use = PicttureFragment.formetFileSize_m(Long.parseLong(available_space_str));
            yun_space_info.setText("已用" + (total - use) + "/" + total +"M" );
        }

        // 注册过
        if (!TextUtils.isEmpty(phoneNum)) {
            // A non-empty phone number counts as registered: the registration block and avatar tap
            // are enabled, and the invite code saved to preferences by initConfig is shown.
            registerData.setVisibility(View.VISIBLE);
            areyouinvite.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.head_unreg);
            icon.setEnabled(true);
            // Replaces the default head image only when the User has a face bitmap.
            refreshUI2();

            isReg.setText("已注册");
            String iCode = SharePrefUtil.getStringValue(mContext, SharePrefUtil.invite_code + user.getUserId());
            phoneOrHint.setText(phoneNum + "");
            inviteCode.setText("邀请码：" + iCode);
        } else {
            // 未注册
            icon.setEnabled(false);
            phoneOrHint.setText("注册获得额外云空间");
            registerData.setVisibility(View.GONE);
            areyouinvite.setVisibility(View.VISIBLE);
        }
    }






    /**
     * Shows the temporary hint at most once while the preference flags last, keeping the dialog in
     * the inherited dialog field.
     */
    private void isShowTmpHint() {
        if (!SharePrefUtil.getBoolean(act, TMP_HINT_FLAG1)) {
            if (!SharePrefUtil.getBoolean(act, TMP_HINT_FLAG)) {
                dialog = ShowDialog.showTmpHint(act);
                SharePrefUtil.setBoolean(act, TMP_HINT_FLAG1, true);
            }
        }
    }


    /**
     * Builds the tab screen: the password fragment is added and shown and the other three are
     * added hidden, each tagged with its class name; the radio group then switches between them.
     */
    private void initView(Bundle savedInstanceState) {
        mTabPassword = (RelativeLayout) findViewById(R.id.id_tab_password);
        mTabText = (RelativeLayout) findViewById(R.id.id_tab_text);

        mImgPassword = (ImageView) findViewById(R.id.id_tab_password_img);
        line_text = (ImageView) findViewById(R.id.line_text);
        line_password =(ImageView) findViewById(R.id.line_password);
        mImgText = (ImageView) findViewById(R.id.id_tab_text_img);


        llpw = (RelativeLayout) findViewById(R.id.id_tab_password);
        lltext = (RelativeLayout) findViewById(R.id.id_tab_text);


        // Only a non-zero extra changes mPosition, so a missing extra keeps the password tab.
        int bottomPosition = getIntent().getIntExtra(BOTTOM_POSITION, 0);
        if(bottomPosition != 0){
            mPosition = bottomPosition;
        }


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // New fragment instances are made on every onCreate; each is added to R.id.id_content
        // once, and tab changes after that only hide and show them.
        mPasswordFm = new PassWordFragment();
        mTextFm = new TextFragment();
        mPicFm = new PicttureFragment();
        mContactFm = new ContactsFragment();


        // setFra commits the transaction opened above; addHiddenFra opens and commits a new one
        // for each fragment.
        setFra(transaction, mPasswordFm);
        addHiddenFra(mPicFm);

        addHiddenFra(mTextFm);

        addHiddenFra(mContactFm);



        // The password cartoon check runs here because checking the already checked password
        // button below does not call the listener.
        initCartoon(1);

        bottom_main_readioGroup = (RadioGroup) findViewById(R.id.bottom_main_readioGroup);
        //设置默认密码
        bottom_main_readioGroup.check(R.id.bottom_main_pw);
        bottom_main_readioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // An unknown button id leaves fType at 1, which runs the password cartoon check.
                int fType = 1;
                // fType uses initCartoon's numbering (1 passwords, 2 texts, 3 contacts, 4
                // pictures), not the TYPE_ constants.
                switch (checkedId){
                    case R.id.bottom_main_pw:
                        fType = 1;
                        setFra(transaction, mPasswordFm);

                        break;
                    case R.id.bottom_main_text:
                        fType = 2;
                        setFra(transaction, mTextFm);
                        break;
                    case R.id.bottom_main_contact:
                        fType = 3;
                        setFra(transaction, mContactFm);
                        break;
                    case R.id.bottom_main_pic:
                        fType = 4;
                        setFra(transaction, mPicFm);
                        break;
                }
                initCartoon(fType);
            }
        });
        // The tab that a delete came from: 0 passwords, 1 texts, 2 pictures, 3 contacts.
        fm.executePendingTransactions();
        // Commits are asynchronous; running them first makes isAdded true, so the listener fired
        // here shows a fragment rather than adding it twice. For mPosition 2 the array gives the
        // picture button, whose case shows mPicFm and runs cartoon type 4.
        bottom_main_readioGroup.check(new int[]{R.id.bottom_main_pw, R.id.bottom_main_text, R.id.bottom_main_pic, R.id.bottom_main_contact}[mPosition]);
    }


    /**
     * Hides the current fragment, makes fra current, adds it on first use or shows it otherwise,
     * then commits. mCurrentFragment is updated only here, so the next switch hides the right one.
     */
    private void setFra(FragmentTransaction transaction, Fragment fra) {
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // 显示选中的fragment
        mCurrentFragment = fra;
        if (!fra.isAdded()) { // 先判断是否被add过
            transaction.add(R.id.id_content, fra, fra.getClass().getName()); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.show(fra); // 隐藏当前的fragment，显示下一个
        }
        transaction.commit();
    }

    /**
     * Adds fra hidden in its own committed transaction; an already added fragment gets an empty
     * commit.
     */
    private void addHiddenFra(Fragment fra) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        if (!fra.isAdded()) { // 先判断是否被add过
            transaction.add(R.id.id_content, fra, fra.getClass().getName()); // add到Activity中并隐藏
            transaction.hide(fra);
        }
        transaction.commit();
    }

    // 适时显示卡通人物界面
    private void initCartoon(int fType) {
        // Each tab type has its own preference flag, true by default. Showing the cartoon rewrites
        // it to CartoonActivity.alwaysShowCartoon, so when that is false each cartoon appears
        // once. Types other than 1 to 4 do nothing.
        if (fType == 1) {//密码
            if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonPW,true)){
                SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonPW, CartoonActivity.alwaysShowCartoon);
                Intent cartoonIntent = new Intent(mContext, CartoonActivity.class);
                cartoonIntent.putExtra(CartoonActivity.CartoonFlag,CartoonActivity.CartoonFlag_ShowCartoonPW);
                startActivity(cartoonIntent);
            }
        } else if (fType == 2) {//短句
            if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonTEXT,true)){
                SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonTEXT, CartoonActivity.alwaysShowCartoon);
                Intent cartoonIntent = new Intent(mContext, CartoonActivity.class);
                cartoonIntent.putExtra(CartoonActivity.CartoonFlag,CartoonActivity.CartoonFlag_ShowCartoonTEXT);
                startActivity(cartoonIntent);
            }
        } else if (fType == 3) {//联系人
            if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonCONTACT,true)){
                SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonCONTACT, CartoonActivity.alwaysShowCartoon);
                Intent cartoonIntent = new Intent(mContext, CartoonActivity.class);
                cartoonIntent.putExtra(CartoonActivity.CartoonFlag,CartoonActivity.CartoonFlag_ShowCartoonCONTACT);
                startActivity(cartoonIntent);
            }
        } else if (fType == 4) {//图片
            if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonPIC,true)){
                SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonPIC, CartoonActivity.alwaysShowCartoon);
                Intent cartoonIntent = new Intent(mContext, CartoonActivity.class);
                cartoonIntent.putExtra(CartoonActivity.CartoonFlag,CartoonActivity.CartoonFlag_ShowCartoonPIC);
                startActivity(cartoonIntent);
            }
        }
    }
    /**
     * Click handler keyed on view id; ids not listed are ignored.
     */
    public void myClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.id_settings_phone_or_hint:
                // 点击注册
                intent = new Intent(mContext, PhoneRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.id_settings_icon:
                // 点击修改头像
                jump2checkPhoto = true;
                // REORDER_TO_FRONT brings a running album activity forward instead of stacking a
                // new one.
                Intent intent2=new Intent(mContext, PhotoAlbumActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent2);
                break;

            case R.id.id_settings_progress:
                // 点击云空间
                startActivity(new Intent(mContext, YunSpaceActivity.class));
                break;

            case R.id.id_settings_dustion:
                // 点击回收站
                startActivity(new Intent(mContext, DustbinActivity.class));
                break;
            case R.id.id_settings_addUser:
                // The add-user row shows its cartoon while its flag is set; the registration check
                // and account choice happen only on taps after that.
                if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonAddUser,true)){
                    SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonAddUser, CartoonActivity.alwaysShowCartoon);
                    Intent cartoonIntent = new Intent(mContext, CartoonActivity.class);
                    cartoonIntent.putExtra(CartoonActivity.CartoonFlag,CartoonActivity.CartoonFlag_ShowCartoonAddUser);
                    startActivity(cartoonIntent);
                } else {
                    // phoneNum is the value initEvents read on the last resume; empty means not
                    // registered, so a dialog offers registration, and only one of its two buttons
                    // is given an action.
                    if(TextUtils.isEmpty(phoneNum)) {
                        Map<String, String> configMap = new HashMap<>();
                        configMap.put("DialogTitle", "友情提示");
                        configMap.put("DialogInfo", "该功能需注册后才能使用");
                        configMap.put("DialogLeftBtn", "现在注册");
                        configMap.put("DialogRightBtn", "暂不注册");
                        CustomDialogLJY.showLJYDialog(configMap, mContext, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick (DialogInterface dialog, int which){
                                startActivity(new Intent(mContext, NowRegUserActivity.class));
                            }
                        }, null);
                    }else {
                        // 点击添加账户
                        Toast.makeText(mContext, "添加账户", Toast.LENGTH_SHORT).show();
                        // Opens account selection, passing the labels for its two buttons as
                        // extras.
                        Intent intentSelectLoginActivity = new Intent(mContext, SelectLoginActivity.class);
                        intentSelectLoginActivity.putExtra("btNew", "创建新账号");
                        intentSelectLoginActivity.putExtra("btOld", "添加老账号");
                        startActivity(intentSelectLoginActivity);
                    }
                }
                break;
        }
    }

    /**
     * Runs a manual update check with auto popup and wifi-only turned off; the listener set here
     * handles the reply and replaces any listener set before.
     */
    private void checkVersion() {
        L.i("checkUpdate", "检查更新");

        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // 0: 有可用更新
                if (updateStatus == 0 && updateInfo != null) {
                    // Only status 0 with a non-null response shows the dialog; any other outcome
                    // shows the no-update toast.
                    showUpdateDialog(updateInfo.path, updateInfo.updateLog);
                } else {

                    L.i("checkUpdate", "检查更新:"+updateStatus);
                    T.showToast(mContext, "暂无更新");
                    return;
                }
            }
        });
        UmengUpdateAgent.update(this);
    }




    /**
     * Builds the update prompt with the log text inserted into R.string.update_hint. The negative
     * button, labelled update_ok, opens the download path in any app that can view it; the
     * positive button only closes the dialog.
     */
    private void showUpdateDialog(
            final String downloadUrl, String message) {
        final android.app.AlertDialog.Builder updateAlertDialog = new android.app.AlertDialog.Builder(
                this);
        updateAlertDialog.setIcon(R.drawable.icon_arrow);
        updateAlertDialog.setTitle(R.string.app_name);
        updateAlertDialog.setMessage(getString(R.string.update_hint,
                message));
        updateAlertDialog.setNegativeButton(R.string.update_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 无法打开下载链接时忽略
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse(downloadUrl));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                }).setPositiveButton(R.string.dialog_no, null);
        // Showing a dialog on a finishing activity fails, so the prompt is dropped in that case.
        if (!isFinishing()) {
            updateAlertDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pick-photo flag and the current tab index with the state bundle.
        outState.putBoolean(KEY_PICK_PHOTO,jump2checkPhoto);
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, mPosition);
    }

    /**
     * Shows the User's face bitmap on the avatar when one exists, leaving the current image
     * otherwise.
     */
    private void refreshUI2() {
        User user = User.getCurUser();
        Bitmap bmp = user.getFaceBmp();
        if (bmp != null)
            icon.setImageBitmap(bmp);
    }

    /**
     * Wires the title bar: left toggles the sliding menu, right opens the QR scanner for
     * scan-to-login with request code 666, and right2 opens record search.
     */
    public void initTitleBar() {
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setListener(new TitleBarListen() {
            @Override
            public void To_Left() {
                mMenu.toggle();
            }

            @Override
            public void To_Right() {
                Intent scanIntent = new Intent(con, QrcodeScanActivity.class);
                scanIntent.putExtra("forWhat", "scan2Login");
                startActivityForResult(scanIntent, 666);
            }

            @Override
            public void To_Right2() {
                startActivity(new Intent(FragmengActivity.this.mContext, SearchRecordActivity.class));
            }
        });
        mTitleBar.setRightImageResources(R.drawable.ico_saomiao_main);
        mTitleBar.setRight2ImageResources(R.drawable.ico_search_main);
        mTitleBar.setLeftImageResources(R.drawable.ico_menu_main);


    }

    /**
     * Refreshes the password, text and contact fragments, only those currently attached to an
     * activity.
     */
    public void refreshUI() {
        CommonFragment[] fms = { mPasswordFm, mTextFm, mContactFm };
        for (CommonFragment fm : fms) {
            // A null fragment, or one not attached to an activity, is skipped.
            if (fm != null && fm.getActivity() != null) {
                fm.refreshUI("");
            }
        }
    }

    /**
     * Hands every result to the superclass, which can route it to a fragment; nothing here reads
     * the 666 scan result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



}
