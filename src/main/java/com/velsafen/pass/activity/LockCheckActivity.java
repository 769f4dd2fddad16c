/*
 * Runs the unlock screen that checks the user by fingerprint, face, voice, face or voice, or face
 * and voice, picking the layout and checks from the LOCK_TYPE extra. Face checks start a camera
 * preview: each frame is copied into nv21, and when exactly one face is reported, that frame
 * becomes a JPEG-like byte image that is sent to IdentityVerifier. Voice checks show an 8-digit
 * number and stream microphone audio to the same verifier while the talk button is held. Every
 * outcome goes through shared stored state: a success clears the error counter, restores DB_Name
 * and finishes; a failure calls methodKeyError, which hands over to LockPassWordActivity once the
 * limit is reached.
 */
package com.velsafen.pass.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.velsafen.pass.R;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.myfacecheck.camera.CameraInterface;
import com.velsafen.pass.myfacecheck.camera.preview.CameraSurfaceView;
import com.velsafen.pass.myfacecheck.mode.GoogleFaceDetect;
import com.velsafen.pass.myfacecheck.util.DisplayUtil;
import com.velsafen.pass.myfacecheck.util.EventUtil;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分为人脸（语音人脸状态）、指纹、语音、然后需要回到密码向导页的 需要一个可以切换到密码是否需要关闭
 */
public class LockCheckActivity extends IActivity {
    /**
     * Intent extra key read in onCreate; its value must be one of the LOCK_TYPE_* strings below,
     * and any other value leaves the default layout with only the verifier created.
     */
    public static String LOCK_TYPE       = "LOCK_TYPE";
    public static String LOCK_TYPE_Finger       = "LOCK_TYPE_Finger";      //指纹验证
    public static String LOCK_TYPE_Face       = "LOCK_TYPE_Face";          //人脸验证
    public static String LOCK_TYPE_Voice       = "LOCK_TYPE_Voice";            //语音
    public static String LOCK_TYPE_FaceOrVoice       = "LOCK_TYPE_FaceOrVoice";        //人脸或声音验证
    /**
     * In this mode the face frame is not checked on its own: it is kept in imgTemp and sent inside
     * the mixed session the talk button opens.
     */
    public static String LOCK_TYPE_FaceAndVoice  = "LOCK_TYPE_FaceAndVoice";             //人脸和声音,先判断人脸验证是否通过,然后再判断声音验证是否通过
    private static final String TAG = LockCheckActivity.class.getSimpleName();
    private Context mContext = this;
    private String type;
    /**
     * Gate for the face handler: true while a frame has been taken and the 3000 ms reset has not
     * yet run, so at most one capture is taken every three seconds.
     */
    private boolean isVerified = false;  //是否开始人脸验证
    /**
     * Latest camera preview frame, overwritten by the preview callback set in
     * startGoogleFaceDetect and read by MainHandler when a face is reported.
     */
    private byte[] nv21 = new byte[FaceLockSetActivity.PREVIEW_WIDTH*FaceLockSetActivity.PREVIEW_HEIGHT*2];
    private Handler handler = new Handler();
    private ImageView lockCheck_faceBG,lockCheck_stoneteIcon;
    private CameraSurfaceView lockCheck_surfaceview;
    private PercentRelativeLayout lockCheck_finger;
    private PercentLinearLayout lockCheck_voice,lockCheck_face,lockCheck_finger2;  //声音验证布局
    private TextView lockCheck_voiceNum, lockCheck_voiceView,lockCheck_tv1;  //两个提示信息并且显示声音验证码
    private float previewRate;
    private MainHandler mMainHandler;
    private ImageButton lockCheck_setVoice;        //按住说话
    private IdentityVerifier mIdVerifier;		//声纹人脸验证对象
    private Toast mToast;			  //toast
    private ImageView lockCheck_switchBtn;
    private GoogleFaceDetect googleFaceDetect;
    /**
     * True from the talk-button press that opens a verifier session until its result or error
     * arrives; while true, further presses only restart recording.
     */
    private boolean isStartWork = false;       //是否开始声音验证了
    /**
     * Record buffers reach the verifier only when this equals SST_VERIFY, which initVoice sets;
     * before that, audio is dropped.
     */
    private int mSST = 0;
    private final static int SST_VERIFY = 1;
    private byte[] mImageData;
    private String mVerifyNumPwd;
    private PcmRecorder mPcmRecorder;
    private final int SAMPLE_RATE = 16000;
    private String authid;
    /**
     * Set together with isStartWork on a press and cleared only by the voice onError handler;
     * recording starts only while it is true.
     */
    private boolean mCanStartRecord = false;
    /**
     * Sent as the pwdt value with every audio chunk, alongside the displayed number as ptxt.
     */
    private int mPwdType = 3;       //声音验证参数
    private FingerprintManagerCompat manager;     //指纹验证
    private CancellationSignal fingerCancel;
    /**
     * Face image from the last single-face frame; verify_face sends it at once, or the mixed
     * session sends it on button release.
     */
    private byte[] imgTemp;
    /**
     * Each buffer is written to the "ivp" scene together with the number being read, e.g.
     * "ptxt=12345678,pwdt=3,".
     */
    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

        @Override
        public void onRecordStarted(boolean success) {}

        public void onRecordReleased() {}

        @Override
        public void onRecordBuffer(byte[] data, int offset, int length) {
            StringBuffer params = new StringBuffer();
            switch (mSST) {
                case SST_VERIFY:
                    params.append("ptxt="+mVerifyNumPwd+",");
                    params.append("pwdt="+mPwdType+",");
                    mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(SpeechError error) {
        }

    };
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_check);
        // initView must run before initType because initType only toggles and fills the views that
        // initView looks up.
        type = getIntent().getStringExtra(LOCK_TYPE);
        initView();
        initType();
        initFinger();
        time = System.currentTimeMillis();
    }

    //初始化不同的布局
    private void initType(){
        // Fingerprint mode needs no verifier; it also hides lockCheck_finger2, which initView may
        // have shown.
        if(LOCK_TYPE_Finger.equals(type)){  //指纹
            lockCheck_stoneteIcon.setVisibility(View.VISIBLE);         //显示宝石
            lockCheck_finger.setVisibility(View.VISIBLE);       //显示指纹
            lockCheck_face.setVisibility(View.GONE);
            lockCheck_voice.setVisibility(View.GONE);
            lockCheck_finger2.setVisibility(View.GONE);       //都是没有显示
        }else{
            // Created before initVoice and initFace because initVoice's cancelOperation and both
            // verification paths call mIdVerifier.
            initIdentityVerifier();      //初始化声纹人脸对象
            if(LOCK_TYPE_Voice.equals(type)){              //声音锁，只显示自己的，
                lockCheck_stoneteIcon.setVisibility(View.VISIBLE);         //显示宝石
                lockCheck_finger.setVisibility(View.GONE);
                lockCheck_face.setVisibility(View.GONE);
                lockCheck_voice.setVisibility(View.VISIBLE);
                initVoice();
            }else if(LOCK_TYPE_Face.equals(type)){
                lockCheck_stoneteIcon.setVisibility(View.VISIBLE);         //显示宝石
                lockCheck_finger.setVisibility(View.GONE);
                lockCheck_face.setVisibility(View.VISIBLE);
                lockCheck_voice.setVisibility(View.GONE);
                lockCheck_faceBG.setBackgroundResource(R.drawable.facebackground_login);
                initFace();
            }else if(LOCK_TYPE_FaceOrVoice.equals(type) || LOCK_TYPE_FaceAndVoice.equals(type) ){
                lockCheck_stoneteIcon.setVisibility(View.GONE);
                lockCheck_finger.setVisibility(View.GONE);
                lockCheck_face.setVisibility(View.VISIBLE);
                lockCheck_voice.setVisibility(View.VISIBLE);
                lockCheck_voiceView.setVisibility(View.GONE);
                if(LOCK_TYPE_FaceAndVoice.equals(type)){
                    lockCheck_tv1.setVisibility(View.GONE);
                    lockCheck_faceBG.setBackgroundResource(R.drawable.facebackground_login2);
                }else{
                    lockCheck_faceBG.setBackgroundResource(R.drawable.facebackground_login3);
                    lockCheck_tv1.setVisibility(View.VISIBLE);
                }
                initFace();
                initVoice();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initVoice(){             //生成数字密码并绑定按住说话
        // Stops any running session and recording first, so a new number is never read against an
        // old session.
        cancelOperation();
        mSST = SST_VERIFY;
        // Each call makes a new 8-digit number, so every visit to the screen asks for a different
        // phrase.
        mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
        setReadNum(mVerifyNumPwd);
        lockCheck_setVoice.setOnTouchListener(mPressTouchListener);
    }

    private void initFinger(){
        // Runs in any lock type whenever the fingerprint option is on, so a fingerprint match can
        // end a face or voice check too.
        if (SharePrefUtil.getBoolean(mContext,SharePrefUtil.isFingerLockOpen,false)) {    //如果设置了指纹验证
            manager = FingerprintManagerCompat.from(this);
            // The callback stays registered for the life of the activity: each failed touch counts
            // one error and a match clears the counter and closes the screen; onDestroy cancels it.
            fingerCancel = new CancellationSignal();
            manager.authenticate(null, 0, fingerCancel, new MyCallBack(), null);
        }
    }

    private void methodKeyError() {      //错误次数加一，达到上限后跳转到密码验证
        // The counter is stored, so it keeps counting across visits; only a successful check
        // elsewhere in this class sets it back to 0.
        SharePrefUtil.setInt(mContext,SharePrefUtil.keyErrorClear_num_now2, SharePrefUtil.getInt(mContext,SharePrefUtil.keyErrorClear_num_now2)+1);
        // Limit defaults to 3 unless keyErrorClear_num holds a non-empty string, which is parsed
        // as the limit.
        int errorNum=3;
        String num = SharePrefUtil.getStringValue(mContext,SharePrefUtil.keyErrorClear_num);
        if (num != null && !"".equals(num)) {
            errorNum = Integer.parseInt(num);
        }
        // Example: limit "5" and a stored count of 4 becomes 5, 5 >= 5, so the password check
        // screen opens and this one finishes.
        if (SharePrefUtil.getInt(mContext,SharePrefUtil.keyErrorClear_num_now2) >= errorNum) {
            Intent intent=new Intent();
            intent.putExtra(LockPassWordActivity.LockType,LockPassWordActivity.LockType_Check);
            intent.putExtra(LockPassWordActivity.ifChangeBackGround_unline,false);         //没有显示背景
            intent.putExtra(LockPassWordActivity.ifShowTitle,false);
            intent.putExtra(LockPassWordActivity.isLoginIActivity,true);
            intent.setClass(mContext,LockPassWordActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Callback with empty handlers; nothing in this screen registers it.
     */
    public class MyCallBack2 extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "MyCallBack";

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) { }
        @Override
        public void onAuthenticationFailed() { }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) { }
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) { }
    }

    /**
     * Handler that initFinger registers; each failed touch counts toward the error limit and a
     * match unlocks.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "MyCallBack";

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            L.d(TAG, "onAuthenticationError: "+errString);
        }

        /**
         * Fires for a read fingerprint that does not match; onAuthenticationError below only logs
         * and does not count an error.
         */
        @Override
        public void onAuthenticationFailed() {//当指纹验证失败的时候会回调这个函数
            L.d(TAG, "onAuthenticationFailed: 验证失败");
            T.showToast(mContext,"验证失败");
            methodKeyError();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            L.d(TAG, "onAuthenticationHelp: "+helpString);
            T.showToast(mContext,"Help:" + helpString);
        }

        /**
         * Success path shared with the face and voice listeners: counter reset, DB_Name restored,
         * then the screen closes.
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            L.d(TAG, "onAuthenticationSucceeded: 验证成功");
            T.showToast(mContext,"验证成功");
            SharePrefUtil.setInt(mContext,SharePrefUtil.keyErrorClear_num_now2,0);             //错误次数清零
            setDBName(mContext);
            ((Activity)mContext).finish();
        }
    }

    private void initView(){
        lockCheck_stoneteIcon = (ImageView) findViewById(R.id.lockCheck_stoneteIcon);
        lockCheck_switchBtn = (ImageView) findViewById(R.id.lockCheck_switchBtn);
        // The switch to password entry is offered only when this screen was opened from the
        // password check screen.
        if (getIntent().getBooleanExtra(LockPassWordActivity.isFromPassWordAct,false)) {      //从密码验证页面过来的
            lockCheck_switchBtn.setVisibility(View.VISIBLE);
        }else{
            lockCheck_switchBtn.setVisibility(View.GONE);
        }

        // Sends the same extras as methodKeyError, so a manual switch and a forced switch open the
        // password screen the same way.
        lockCheck_switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra(LockPassWordActivity.LockType,LockPassWordActivity.LockType_Check);
                intent.putExtra(LockPassWordActivity.ifChangeBackGround_unline,false);         //没有显示背景
                intent.putExtra(LockPassWordActivity.ifShowTitle,false);
                intent.putExtra(LockPassWordActivity.isLoginIActivity,true);
                intent.setClass(mContext,LockPassWordActivity.class);
                startActivity(intent);
                finish();
            }
        });


        lockCheck_face = (PercentLinearLayout) findViewById(R.id.lockCheck_face);
        lockCheck_tv1 = (TextView) findViewById(R.id.lockCheck_tv1);
        lockCheck_faceBG = (ImageView) findViewById(R.id.lockCheck_faceBG);
        lockCheck_surfaceview = (CameraSurfaceView) findViewById(R.id.lockCheck_surfaceview);

        lockCheck_finger = (PercentRelativeLayout) findViewById(R.id.lockCheck_finger);          //哪一个可见哪一个不可见
        lockCheck_voice = (PercentLinearLayout) findViewById(R.id.lockCheck_voice);
        lockCheck_voiceNum = (TextView) findViewById(R.id.lockCheck_voiceNum);
        lockCheck_voiceView = (TextView) findViewById(R.id.lockCheck_voiceView);
        lockCheck_setVoice = (ImageButton) findViewById(R.id.lockCheck_setVoice);
        lockCheck_finger2 = (PercentLinearLayout) findViewById(R.id.lockCheck_finger2);
        // A secondary fingerprint layout is shown whenever the fingerprint option is on; initType
        // hides it again in fingerprint mode.
        if (SharePrefUtil.getBoolean(mContext,SharePrefUtil.isFingerLockOpen,false)) {
            lockCheck_finger2.setVisibility(View.VISIBLE);
        }else{
            lockCheck_finger2.setVisibility(View.GONE);
        }
    }

    //初始化声纹和人脸是的对象
    private void initIdentityVerifier(){
        // The speech SDK utility must exist before createVerifier is called, so this line comes
        // first.
        SpeechUtility.createUtility(this, "appid="+getString(R.string.app_id));
        // 初始化识别对象
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener(){
            @Override
            public void onInit(int code) {
                if (code == ErrorCode.SUCCESS) {
                    showTip("引擎初始化_成功");
                } else {
                    // Without a working engine, no face or voice check can run, so the user is
                    // sent to password entry instead.
                    showTip("引擎初始化_失败，错误码："+code);
                    Intent intent=new Intent();
                    intent.putExtra(LockPassWordActivity.LockType,LockPassWordActivity.LockType_Check);
                    intent.putExtra(LockPassWordActivity.ifChangeBackGround_unline,false);         //没有显示背景
                    intent.putExtra(LockPassWordActivity.ifShowTitle,false);
                    intent.putExtra(LockPassWordActivity.isLoginIActivity,true);
                    intent.setClass(mContext,LockPassWordActivity.class);
                    startActivity(intent);
                    ((Activity)mContext).finish();
                }
            }
        });
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The auth id is made once, as "_" followed by
        // FaceLockSetActivity.random.getNextString(16), and stored; later visits reuse it so
        // sessions refer to the same stored id.
        if (TextUtils.isEmpty(SharePrefUtil.getStringValue(mContext,SharePrefUtil.AUTH_ID))) {
            SharePrefUtil.setString(mContext,SharePrefUtil.AUTH_ID,"_"+FaceLockSetActivity.random.getNextString(16));     //随机生成
        }
        authid = SharePrefUtil.getStringValue(mContext,SharePrefUtil.AUTH_ID);
        L.i(TAG,"verify----->authid:"+authid);
        // Cancels a session that is still running before this screen starts its own.
        if (mIdVerifier.isWorking()) {				   //判断是否在工作 的
            mIdVerifier.cancel();
        }
    }

    //初始化人脸
    private void initFace(){
        // Stretches the preview surface to the full screen size reported by DisplayUtil.
        ViewGroup.LayoutParams params = lockCheck_surfaceview.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width =p.x;
        params.height = p.y;
        previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
        lockCheck_surfaceview.setLayoutParams(params);
        mMainHandler = new MainHandler();
        googleFaceDetect = new GoogleFaceDetect(getApplicationContext(), mMainHandler);
        // Waits 1500 ms before starting detection, giving the camera surface time to open;
        // CAMERA_HAS_STARTED_PREVIEW calls startGoogleFaceDetect.
        mMainHandler.sendEmptyMessageDelayed(EventUtil.CAMERA_HAS_STARTED_PREVIEW, 1500);
    }



    /**
     * 开启人脸识别功能
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startGoogleFaceDetect() {
        Camera.Parameters params = CameraInterface.getInstance().getCameraParams();
        // Face detection starts only when camera parameters exist and the camera reports it can
        // detect at least one face; otherwise no face message ever arrives and only the voice or
        // fingerprint paths can unlock.
        if (params!= null && params.getMaxNumDetectedFaces() > 0) {
            params.setZoom(0);
            CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(googleFaceDetect);
            CameraInterface.getInstance().getCameraDevice().setParameters(params);
            CameraInterface.getInstance().getCameraDevice().startFaceDetection();
            // The callback keeps nv21 holding the newest frame, so the frame decoded later is the
            // one closest to the detection.
            CameraInterface.getInstance().getCameraDevice().setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    System.arraycopy(data, 0, nv21, 0, data.length);
                }
            });
        }
    }

    /**
     * Runs on the main thread; it receives the delayed start message from initFace and the face
     * reports sent through the GoogleFaceDetect built with this handler.
     */
    private class MainHandler extends  Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EventUtil.UPDATE_FACE_RECT:  //检测到人脸
                    Camera.Face[] faces = (Camera.Face[]) msg.obj;
                    if(faces != null && faces.length >= 1){
                        L.i(TAG,"faces----->");
                        // Several faces are ignored; only a frame with exactly one face and a
                        // closed gate is taken.
                        if(!isVerified && faces.length == 1){
                            isVerified = true;
                            // Copies the current preview frame through FaceLockSetActivity's
                            // decode, rotate-by-90 and byte helpers so later preview frames cannot
                            // change it.
                            imgTemp = FaceLockSetActivity.Bitmap2Bytes(FaceLockSetActivity.RotateDeg90(FaceLockSetActivity.decodeToBitMap(nv21)));
                            if(!LOCK_TYPE_FaceAndVoice.equals(type) ){
                                // A non-null progressDialog means a face request is still waiting
                                // for its answer, so no second one is sent.
                                if (progressDialog==null) {
                                    verify_face(imgTemp);
                                }
                            }
                            // Opens the gate again after 3000 ms, whether or not verification has
                            // answered.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isVerified = false;
                                }
                            }, 3000);
                        }
                    }
                    break;
                case EventUtil.CAMERA_HAS_STARTED_PREVIEW://开启人脸检测
                    startGoogleFaceDetect();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    private void verify_face(byte[] imageData){
        // A null image sends nothing and only schedules the gate to reopen after 3000 ms.
        if(imageData != null){
            progressDialog =  CustomDialogLJY.showMyProgressDialog("验证中...",mContext);
            this.mImageData = imageData;
            // Parameters are reset and set for a face-only "ifr" session in "sin" mode before
            // startWorking; the answer arrives in mVerifyListener_face.
            mIdVerifier.setParameter("params", null);
            mIdVerifier.setParameter("scenes", "ifr");
            mIdVerifier.setParameter("vcm", "sin");
            mIdVerifier.setParameter("sst", "verify");
            mIdVerifier.setParameter("auth_id", authid);
            mIdVerifier.startWorking(mVerifyListener_face);

            // The whole image goes in one write with an empty parameter string, and stopWrite
            // tells the session no more data follows.
            StringBuffer params = new StringBuffer();
            mIdVerifier.writeData("ifr", params.toString(), imageData, 0, imageData.length);
            mIdVerifier.stopWrite("ifr");
        }else{
            isVerifiedFalse();
        }
    }
    private void isVerifiedFalse(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isVerified = false;
            }
        }, 3000);
    }

    /**
     * Handles answers to face-only sessions from verify_face.
     */
    private IdentityListener mVerifyListener_face = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            L.d(TAG,result.getResultString());
            try {
                JSONObject object = new JSONObject(result.getResultString());
                String decision = object.getString("decision");
                // Only a "decision" of "accepted", in any letter case, unlocks; any other value
                // counts one error.
                if ("accepted".equalsIgnoreCase(decision)) {
                    showTip("通过验证");

                    setDBName(mContext);
                    SharePrefUtil.setInt(mContext, SharePrefUtil.keyErrorClear_num_now2, 0);
                    finish();
                } else {
                    showTip("验证失败");
                    methodKeyError();
                }
                // The dialog is cleared after every result, including unparsable ones, so the next
                // detected face can be sent.
                if (progressDialog!=null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog!=null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
        @Override
        public void onError(final SpeechError error) {
            // When the error text contains the no-face message, the gate stays closed until the
            // 3000 ms reset already scheduled by the handler.
            if(error.getPlainDescription(true).contains("未检测到人脸")){
                isVerified = true;
            }
            L.i(TAG,"onError----->"+error.getPlainDescription(true));
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows only the part of the error text before its first "(".
                    T.showToast(mContext, error.getPlainDescription(true).substring(0, error.getPlainDescription(true).indexOf("(")));
                }
            });
            if (progressDialog!=null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    };
    /**
     * Handles answers to both voice-only and mixed face-and-voice sessions, since both start with
     * this listener.
     */
    private IdentityListener mVerifyListener_voice = new IdentityListener() {           //用来判断，是否两个都通过
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            L.d(TAG, "verify:" + result.getResultString());
            try {
                JSONObject object = new JSONObject(result.getResultString());
                String decision = object.getString("decision");
                // Same unlock path as a face or fingerprint success: counter reset, DB_Name
                // restored, screen finished.
                if ("accepted".equalsIgnoreCase(decision)) {
                    showTip("验证通过");
                    SharePrefUtil.setInt(mContext, SharePrefUtil.keyErrorClear_num_now2, 0);           //错误次数清零
                    setDBName(mContext);
                    finish();
                } else {
                    showTip("验证失败");
                    methodKeyError();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared after any parsed or unparsed result, so the next press of the talk button
            // opens a new session.
            isStartWork = false;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if (10012 == eventType) {      //音量显示
                showTip("音量：" + arg1);
            } else if (10013 == eventType) {    //录音结束
                showTip("录音结束");
            }
        }

        // Clears both flags, so the next press both starts a new session and starts recording
        // again.
        @Override
        public void onError(SpeechError error) {
            isStartWork = false;
            mCanStartRecord = false;
            StringBuffer errorResult = new StringBuffer();
            errorResult.append("验证失败！\n");
            errorResult.append("错误信息：" + error.getPlainDescription(true) + "\n");
            errorResult.append("请长按“按住说话”重新验证!");
            showTip(errorResult.toString());
            methodKeyError();
            L.i(TAG, "onError---->errorResult:" + errorResult.toString());
        }
    };


    /**
     * Copies DB_Name into lockCheckDBName, writing only when the two differ; setDBName does the
     * reverse on unlock.
     */
    public static void setLockCheckDBName(Context context){
        if (!SharePrefUtil.getStringValue(context,SharePrefUtil.DB_Name).equals(SharePrefUtil.getStringValue(context,SharePrefUtil.lockCheckDBName))) {
            SharePrefUtil.setString(context,SharePrefUtil.lockCheckDBName,SharePrefUtil.getStringValue(context,SharePrefUtil.DB_Name));
        }
    }
    /**
     * Called on every successful check; puts the value saved in lockCheckDBName back into DB_Name
     * when they differ.
     */
    public static void setDBName(Context context){
        if (!SharePrefUtil.getStringValue(context,SharePrefUtil.DB_Name).equals(SharePrefUtil.getStringValue(context,SharePrefUtil.lockCheckDBName))) {
            SharePrefUtil.setString(context,SharePrefUtil.DB_Name,SharePrefUtil.getStringValue(context,SharePrefUtil.lockCheckDBName));
        }
    }

    /**
     * Needs mIdVerifier to exist, so it may only run after initIdentityVerifier.
     */
    private void cancelOperation() {
        isStartWork = false;
        mIdVerifier.cancel();
        if (mPcmRecorder != null) {      //录音停止
            mPcmRecorder.stopRecord(true);
        }
    }

    /**
     * Splits the number after its fourth digit for display: "12345678" becomes "1234   5678"; the
     * string must have at least 4 characters.
     */
    private void setReadNum(String number) {
        lockCheck_voiceNum.setText(number.substring(0, 4) + "   " +number.substring(4));
    }


    /**
     * 执行人脸和声音的混合验证
     */
    private void startMFVVerify() {
        L.d(TAG, "startMFVVerify");
        isStartWork = true;
        // 启动会话
        mIdVerifier.setParameter("params", null);
        // One session covers both scenes; the voice is streamed by the recorder and the face image
        // is written by startFaceVerify on release.
        mIdVerifier.setParameter("scenes", "ivp|ifr");
        mIdVerifier.setParameter("sst", "verify");
        // 设置vcm的值为mix
        mIdVerifier.setParameter("vcm", "mix");
        mIdVerifier.setParameter("auth_id", authid);
        // The decision for both checks together arrives in mVerifyListener_voice.
        mIdVerifier.startWorking(mVerifyListener_voice);
    }
    /**
     * Sends the stored face image into the open mixed session and closes its face input; the
     * caller checks imgTemp for null.
     */
    private void startFaceVerify() {
        L.d(TAG, "startFaceVerify");
        StringBuffer params = new StringBuffer();
        mIdVerifier.writeData("ifr", params.toString(), imgTemp, 0, imgTemp.length);
        mIdVerifier.stopWrite("ifr");
    }
    /**
     * 声音验证
     */
    private void vocalVerify() {
        // Shows the same number again and opens a voice-only "ivp" session; audio arrives later
        // from the recorder.
        setReadNum(mVerifyNumPwd);
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("sst", "verify");
        mIdVerifier.setParameter("vcm", "sin");
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.startWorking(mVerifyListener_voice);
    }
    /**
     * Stops recording when the screen loses focus, so audio is not captured in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPcmRecorder != null) {      //录音停止
            mPcmRecorder.stopRecord(true);
        }
    }
    @Override
    protected void onStart() {
        // Runs before super.onStart, so the locked flag is already cleared when the base class
        // starts.
        setLocked(false);                 //设置为未锁定
        super.onStart();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the screen can only be left by a successful check or by
        // switching to password entry.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //按住说话按钮的触摸监听
    private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {
        // Press starts a session once and begins recording; release closes the audio input, sends
        // the face image in mixed mode and stops recording.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    // On a repeat press while a session is still open, no new session starts; only
                    // recording restarts if allowed.
                    if (!isStartWork) {   //是否开启了声音验证
                        if (LOCK_TYPE_FaceAndVoice.equals(type)) {
                            startMFVVerify();
                        }else{
                            vocalVerify();
                        }
                        isStartWork = true;
                        mCanStartRecord = true;
                    }
                    if(mCanStartRecord){     //只有在开始录像一下，才开始录音
                        try {
                            // Records at 16000 Hz; each buffer is passed to mPcmRecordListener,
                            // which writes it to the verifier.
                            mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
                            mPcmRecorder.startRecording(mPcmRecordListener);
                        } catch (SpeechError e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    v.setAlpha(1f);
                    // Closing the "ivp" input lets the service decide on the audio received so
                    // far.
                    mIdVerifier.stopWrite("ivp");
                    // The mixed session decides once the face image, taken when a face was
                    // detected, is sent too.
                    if (LOCK_TYPE_FaceAndVoice.equals(type) && imgTemp != null) {
                        startFaceVerify();
                    }
                    if (mPcmRecorder != null) {      //录音停止
                        mPcmRecorder.stopRecord(true);
                    }
                default:
                    break;
            }
            // Returns false so the event is not consumed and the button keeps its normal touch
            // handling.
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is stopped even in fingerprint or voice mode, where no preview was set up
        // here.
        CameraInterface.getInstance().doStopCamera();
        if (mIdVerifier != null) {
            mIdVerifier.destroy();		//释放
            mIdVerifier = null;
        }
        if (manager!=null) {
            // Cancels the authentication, so late fingerprint events after destroy no longer
            // reach MyCallBack, which would call finish and touch preferences.
            fingerCancel.cancel();
            manager.isHardwareDetected();
            manager=null;
        }
    }
    /**
     * Reuses the one toast made in initIdentityVerifier, so each new tip replaces the text of the
     * previous one; every caller is a verifier callback, which exists only after that toast is
     * made.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();			 //弹吐司直接等下一次覆盖即可
    }
}
