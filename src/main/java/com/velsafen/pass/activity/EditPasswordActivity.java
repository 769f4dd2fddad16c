/*
 * Shows one stored password record for editing and writes the edits back. onCreate binds the views
 * and wires the title bar, whose right action validates name, account and password before copying
 * the fields into the bean and saving. It then loads the record whose id arrives as the "position"
 * extra. That bean is shared by the pin toggle, the delete action, the icon picker result and
 * onResume, and each of them calls it directly. Password edits feed a strength check that swaps
 * the image on the strong-password button, and a static touch listener, also used by
 * EditTextActivity, hides the keyboard on a downward drag.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.SquaredImageView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dissociation.BackHomeFragment;
import com.velsafen.pass.dissociation.TypeConversion;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.BitmapUtil;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.PwdUtil;

/**
 * 查看详细
 *
 */
public class EditPasswordActivity extends IActivity {

    @Bind(R.id.id_select_icon)
    LetterImageView mIcon;
    @Bind(R.id.id_add_pw_input_name)
    EditText appName;
    @Bind(R.id.id_add_pw_input_remark)
    EditText mRemark;
    @Bind(R.id.id_add_pw_input_remark_data)
    TextView remarkData;//当前文本长度显示

    @Bind(R.id.id_add_pw_input_id)
    EditText mUsername;//账号
    @Bind(R.id.id_add_pw_input_password)
    EditText mPassword;//账号密码
    @Bind(R.id.id_add_pw_input_url)
    EditText mUrl;//账号网址
    private String isFavorite;

    @Bind(R.id.id_look_delect)//删除
    ImageButton mDelect;
    @Bind(R.id.id_edit_collect)//收藏
    SquaredImageView mCollect;

    @Bind(R.id.id_add_pw_StrongePw)
    SquaredImageView toStrongePw;

    /**
     * Record id read from the "position" extra; it is 0 when the extra is absent.
     */
    private long mPosition;

    private Activity context = this;
    private Context mContext = this;
    private PercentLinearLayout root_epw;
    private StonePassBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_add_pw);
        // Binding must come before initTitleBar and initEvents, which both use the bound fields.
        // initEvents also loads bean, which onResume needs.
        ButterKnife.bind(this);

        initTitleBar();
        initEvents();
        //初始化按钮
        InitBut.methodInitButton(context, R.id.id_look_delect);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again after returning from IconActivity, redrawing the icon from
        // the bean's stored icon and title.
        TypeConversion.getImageById(context, mIcon, bean.getIcon(), bean.getTitle());
    }


    @OnClick(R.id.id_look_delect)//删除记录
    void delectData() {
        // Hands the record to BackHomeFragment with the password type; this method neither deletes
        // anything itself nor calls finish.
        BackHomeFragment.startFragment(act, bean, FragmengActivity.TYPE_PASSWORD);
    }

    // 直接变强密码
    @OnClick(R.id.id_add_pw_StrongePw)
    void toStrongePw() {
        // 生成强密码
        mPassword.setText(PwdUtil.generatePwd());
        // The setText above fires passwordStronge, so the strength image updates too. The
        // selection then puts the cursor after the last character.
        mPassword.setSelection(mPassword.getText().length());
    }

    // 选择图标
    @OnClick(R.id.id_select_icon)
    void selectIcon() {
        Intent intent = new Intent();
        intent.setClass(context, IconActivity.class);
        // Request code 1 is not checked on return; onActivityResult only looks at the result code.
        startActivityForResult(intent, 1);
    }

    @OnTextChanged(R.id.id_add_pw_input_password)
    void passwordStronge() {
        String pwd = mPassword.getText().toString().trim();
        // The trimmed text is measured, so a password of only spaces counts as length 0 and shows
        // the gray image with the button enabled.
        int secLevel = PwdUtil.CheckSecurity(pwd);
        ChangeUiForSecLevel(EditPasswordActivity.this, toStrongePw, secLevel, pwd.length());
    }

    // 更新当前文本长度显示
    @OnTextChanged(R.id.id_add_pw_input_remark)
    void remarkDatas() {
        String remarkStr = mRemark.getText().toString().trim();
        int lineMemo = mRemark.getLineCount();
        L.i("OnTextChangedlineMemo", "lineMemo-->" + lineMemo);
        // The limit is only reported. The toast shows on each change once the trimmed text reaches
        // 50 characters, and the counter can go past it, for example 53/50.
        if (remarkStr.length() >= 50) {
            DialogUtils.showToast(act, "文本长度已达上限");
        }
        remarkData.setText(remarkStr.length() + "/50");
    }
    @OnClick(R.id.id_edit_collect)//收藏该条记录
    void setCollect(){
        String msg;
        // Flips the record's top state and saves it right away without waiting for the store
        // action, then swaps the image to match.
        if (!bean.isTop()) {
            msg = "置顶成功";
            bean.top();
            bean.save();
            mCollect.setImageResource(R.drawable.id_having_collect);
        }else {
            msg = "取消置顶成功";
            bean.down();
            bean.save();
            mCollect.setImageResource(R.drawable.id_no_collect);
        }
        DialogUtils.showToast(context,msg);
    }

    /**
     * 获取跳转时候传递过来的position，并且找到它
     */
    private void initEvents() {
        mCollect.setVisibility(View.VISIBLE);
        mDelect.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        mPosition = intent.getLongExtra("position", 0);
        // The record is looked up by id, and the lines below call methods on the result directly.
        bean = StonePassBean.findById(StonePassBean.class, mPosition);

        // These setText calls fire the bound text watchers, so the password strength image and the
        // remark counter are already set when the screen first shows.
        mUsername.setText(bean.getPw_userName());
        mPassword.setText(bean.getPw_userPwd());
        mUrl.setText(bean.getPw_userUrl());
        mRemark.setText(bean.getMemo());
        appName.setText(bean.getTitle());
        TypeConversion.getImageById(context, mIcon, bean.getIcon(), bean.getTitle());
        isFavorite = bean.getFavorite();
        //判断状态，true是第二张，false是第一张
        if (!bean.isTop()) {
            mCollect.setImageResource(R.drawable.id_no_collect);
        } else {
            mCollect.setImageResource(R.drawable.id_having_collect);
        }
    }

    /**
     * 初始化上方编辑栏
     */
    private void initTitleBar() {

        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        root_epw = (PercentLinearLayout) findViewById(R.id.root_epw);
        // The same static listener goes on four fields; the remark field is not among them.
        mPassword.setOnTouchListener(hideKeyboardOnSwipeDown);
        mUrl.setOnTouchListener(hideKeyboardOnSwipeDown);
        appName.setOnTouchListener(hideKeyboardOnSwipeDown);
        mUsername.setOnTouchListener(hideKeyboardOnSwipeDown);
        mTitleBar.setBackgroundColor(0xffe4e4e4);
        mTitleBar.setRightText("存储");
        mTitleBar.setMiddleTextView("编辑密码");
        mTitleBar.setListener(new TitleBarListen() {

            @Override
            public void To_Right2() {

            }

            // Checks run in the order name, account, password, and only the first empty one is
            // reported. Whitespace-only input counts as empty.
            @Override
            public void To_Right() {
                //存储编辑内容
                if (TextUtils.isEmpty(appName.getText().toString().trim())) {
                    DialogUtils.showToast(context, "名称不能为空");
                } else if (TextUtils.isEmpty(mUsername.getText().toString().trim())) {
                    DialogUtils.showToast(context, "账号不能为空");
                } else if (TextUtils.isEmpty(mPassword.getText().toString().trim())) {
                    DialogUtils.showToast(context, "密码不能为空");
                } else {
                    DialogUtils.showToast(context, "保存成功");
                    // Account, password and title are saved trimmed, while memo and URL are kept
                    // exactly as typed.
                    bean.setUserName(mUsername.getText().toString().trim(), true);
                    bean.setPw_userPwd(mPassword.getText().toString().trim(), true);
                    bean.setMemo(mRemark.getText().toString(), true);
                    bean.setPw_userUrl(mUrl.getText().toString(), true);
                    bean.setTitle(appName.getText().toString().trim());

                    // Saving happens only after all three checks pass, and finish closes the
                    // screen right after. The failure branches keep it open.
                    bean.saveAndUpdateModify();
                    finish();

                }
            }

            @Override
            public void To_Left() {
                finish();
            }
        });

    }
    /**
     * Static and shared by every view using hideKeyboardOnSwipeDown, so a drag starting on one
     * field and moving on another compares against the other field's start.
     */
    private static float touchStartY = 0;

    // 向下滑动超过100像素时收起软键盘
    public static View.OnTouchListener hideKeyboardOnSwipeDown = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // getY is relative to the touched view and grows downward, so a positive difference
            // means the finger moved down.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    L.i("--->" + (motionEvent.getY() - touchStartY));
                    // Example: a down at y=40 and a move to y=150 give 110, which is over the
                    // 100-pixel threshold, so the keyboard is hidden and the field loses focus. A
                    // move to 130 gives 90 and does nothing.
                    if (motionEvent.getY() - touchStartY > 100) {
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                        //判断是否是激活的状态
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        }

                        if (view instanceof EditText) {
                            view.clearFocus();
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the view, so the field still takes focus, moves
            // its cursor and scrolls as usual.
            return false;
        }
    };

    /**
     * 接收从clipActivity传递过来的图片
     * 对它进行圆角化，还要进行转字节数组中转
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is treated as a picked icon; any other code leaves the bean
        // untouched.
        if (resultCode == 1) {
            String icon = data.getStringExtra(ClipActivity.IMGSTR);
            if (TextUtils.isEmpty(icon))//没有新图时按图标id取图标名
            {
                // When there is no clipped image string, the chosen built-in icon id (0 when
                // absent) is turned into its name and stored on the bean, and onResume then draws
                // it.
                icon = TypeConversion.getImageNameById(context, data.getIntExtra("iconId", 0));
                bean.setIcon(icon);
            } else {//如果是新图，就在传递过来的位图上面做圆角
                // A new image is rounded with radius 300 and shown at once, and its string is
                // stored on the bean; no save call is made here.
                mIcon.setImageBitmap(BitmapUtil.toRoundCorner(ClipActivity.getImgBitmap(icon), 300));//对新图标进行处理，圆角
                bean.setIcon(icon);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks the strength image for imgView and sets whether it can be clicked. An empty password
     * gives the gray image and an enabled view. Otherwise the image starts as low and is raised to
     * center or high by secLevel, so any other level shows low. The view is disabled only when
     * context is an EditPasswordActivity.
     */
    public static void ChangeUiForSecLevel(Context context, ImageView imgView,
                                           int secLevel, int pwLength) {
        int drawableRid = R.drawable.ic_gray_mi;
        if (pwLength == 0) {
            drawableRid = R.drawable.ic_gray_mi;
            imgView.setEnabled(true);
        } else {
            if (context instanceof EditPasswordActivity) {
                imgView.setEnabled(false);
            }
            drawableRid = R.drawable.sec_low;

            if (secLevel == PwdUtil.SECURITY_LEVEL_HIGH) {
                drawableRid = R.drawable.sec_high;
            } else if (secLevel == PwdUtil.SECURITY_LEVEL_CENTER) {
                drawableRid = R.drawable.sec_center;
            }
        }
        // The drawable is decoded to a new bitmap on each call, which, through passwordStronge,
        // means on every password keystroke.
        Bitmap bitmap = BitmapFactory.decodeResource(imgView.getResources(), drawableRid);
        imgView.setImageBitmap(bitmap);
    }
}
