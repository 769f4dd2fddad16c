/*
 * Shows an illustrated hint screen picked by an int extra stored under the CartoonFlag key.
 * onCreate binds the views first, then reads the flag and lets initFlag fill the first page
 * (title, text and one of three image slots). initFlag also stores any later pages in the
 * title2/info2/imgId2/whatImg2 and title3/info3/imgId3/whatImg3 fields, which cartoonOnClick reads
 * when the next button is pressed. Pages run 1, then the "3" fields (only when haveThreeImg is
 * set), then the "2" fields, where the next button is swapped for the ok button. The ok button, or
 * the cartoon_iknow view, closes the activity.
 */
package com.velsafen.pass.activity;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.util.SharePrefUtil;

public class CartoonActivity extends IActivity {

    /**
     * Only one of these two buttons is visible at a time; next stays shown while later pages
     * remain.
     */
    private Button cartoon_next, cartoon_ok;
    private int cartoonFlag;
    /**
     * Content of the final page, set only by the multi-page branches of initFlag; a value of 0 for
     * both ints means no image is set on that page.
     */
    private int imgId2 = 0, whatImg2 = 0;
    private String title2 = "", info2 = "";
    /**
     * Content of the middle page, used only when haveThreeImg is true.
     */
    private String title3 = "", info3 = "";
    private int imgId3 = 0, whatImg3 = 0;
    /**
     * True only for the key-manager flag; the first press of the next button clears it, so the
     * middle page is shown once.
     */
    private boolean haveThreeImg = false;

    /**
     * cartoon1 holds the regular hint page; cartoon2 is shown in its place only for the first-use
     * flag.
     */
    private PercentRelativeLayout cartoon1, cartoon2;
    private ImageView cartoon_image, cartoon_image2, cartoon_image3;
    private TextView cartoon_title, cartoon_info;

    /**
     * Intent extra key; the caller stores one of the CartoonFlag_* values below under it, and any
     * other value falls through every branch of initFlag.
     */
    public static String CartoonFlag = "CartoonFlag";
    public static int CartoonFlag_ShowCartoonAddUser = 11;
    public static int CartoonFlag_ShowCartoonCreatePW = 12;
    public static int CartoonFlag_ShowCartoonSetCheck = 13;
    public static int CartoonFlag_ShowCartoonFace = 14;
    public static int CartoonFlag_ShowCartoonVoice = 15;
    public static int CartoonFlag_ShowCartoonFinger = 16;
    public static int CartoonFlag_ShowCartoonGC = 17;
    public static int CartoonFlag_ShowCartoonKeyManager = 18;
    public static int CartoonFlag_ShowCartoonClearCheck = 19;

    public static int CartoonFlag_ShowCartoonPW = 20;
    public static int CartoonFlag_ShowCartoonTEXT = 21;
    public static int CartoonFlag_ShowCartoonCONTACT = 22;
    public static int CartoonFlag_ShowCartoonPIC = 23;
    public static int CartoonFlag_ShowCartoonFirstUse = 24;

    public static boolean alwaysShowCartoon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon);
        // The preference defaults to true when it is missing, so a fresh install also passes false
        // to setCanBeLock.
        if (SharePrefUtil.getBoolean(this, SharePrefUtil.IS_FIRST_START, true)) {
            setCanBeLock(false);
        }
        // Must run before initFlag, which writes straight into the views that initView looks up.
        initView();
        cartoonFlag = getIntent().getIntExtra(CartoonFlag, 0);
        initFlag();
    }

    /**
     * Sets the first page for the current flag and picks which button is shown. Each branch sets
     * whatImg to 1, 2 or 3, choosing the image slot that setImg fills. The two-page branches also
     * fill the "2" fields and set showNext. For a flag with no branch (for example the default 0),
     * title and info stay empty, no image is set and only the ok button shows.
     */
    private void initFlag() {
        String title = "", info = "";
        int imgId = 0, whatImg = 0;
        boolean showNext = false;

        if (cartoonFlag == CartoonFlag_ShowCartoonAddUser) {
            title = "添加账户";
            info = "核桃安全支持在同一个App下使用多个完全独立的账号管理数据,多个账号均无用户名,仅靠密码区分进入,以便用户分别管理";
            imgId = R.drawable.ct_moreuser;
            whatImg = 2;
            showNext = false;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonSetCheck) {
            title = "进入App的重要凭证";
            info = "千万记住该密码";
            imgId = R.drawable.ct_pw2;
            whatImg = 1;
            title2 = title;
            info2 = "密码切勿与他人分享";
            imgId2 = R.drawable.ct_pw3;
            whatImg2 = 1;
            showNext = true;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonCreatePW) {
            title = "设置解锁密码";
            info = "请设置一个解锁密码来保护您的数据,请牢记该密码";
            imgId = R.drawable.ct_pw;
            whatImg = 1;
            showNext = false;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonFace) {
            title = "验证时,请正对着前置摄像头";
            info = "避免过于夸张的妆容";
            imgId = R.drawable.ct_face1;
            whatImg = 1;
            title2 = title;
            info2 = "避免处于运动状态下";
            imgId2 = R.drawable.ct_face2;
            whatImg2 = 1;
            showNext = true;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonVoice) {
            // Voice is image-only; setImg with slot 3 hides the title and info views, so the empty
            // strings are never seen.
            imgId = R.drawable.ct_voice;
            whatImg = 3;
            showNext = false;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonFinger) {
            title = "App解锁,一触即达";
            info = "保持手指清洁";
            imgId = R.drawable.ct_finger1;
            whatImg = 1;
            title2 = title;
            info2 = "轻触即可";
            imgId2 = R.drawable.ct_finger2;
            whatImg2 = 1;
            showNext = true;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonGC) {
            title = "垃圾箱";
            info = "已删除数据的回收站,彻底删除请清空";
            imgId = R.drawable.ct_gcgc;
            whatImg = 1;
            showNext = false;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonKeyManager) {
            title = "重要密钥,妥善保管";
            info = "这是您加密数据的重要密钥,请妥善保存。您可以将其发送到安全邮箱备份或打印";
            imgId = R.drawable.ct_keepkey1;
            whatImg = 2;
            title3 = "扫描密钥,同步数据";
            info3 = "当您需要将加密数据同步到新设备上查看时,请使用新设备扫描二维码以获得该密钥,即可同步并解密数据";
            imgId3 = R.drawable.ct_keepkey2;
            whatImg3 = 2;

            title2 = "一旦泄漏,立即重置";
            info2 = "切勿与他人分享该密钥,如果发现密钥泄漏,您可重置密钥,所有数据将重新加密并同步,重置后请备份新密钥";
            imgId2 = R.drawable.ct_keepkey3;
            whatImg2 = 2;
            haveThreeImg = true;
            showNext = true;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonClearCheck) {
            title = "输入特定密码自动清除数据";
            info = "该特定密码是特殊情况下紧急清除数据的捷径,一旦输入,本地数据将全部被清空,以保障特殊情况下的数据安全,请谨慎操作";
            imgId = R.drawable.ct_dateclear;
            whatImg = 2;
            showNext = false;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonPW) {
            title = "管理您的账号密码";
            info = "带有强密码生成功能:\n密码太弱不安全?随机生成强密码";
            imgId = R.drawable.ct_type_pw1;
            whatImg = 1;

            title2 = title;
            info2 = info;
            imgId2 = R.drawable.ct_type_pw2;
            whatImg2 = 1;

            showNext = true;

        } else if (cartoonFlag == CartoonFlag_ShowCartoonTEXT) {
            title = "重要信息随身带,安全又方便";
            info = "身份证号、护照号码...;私人日记...;重要信息...";
            imgId = R.drawable.ct_type_text1;
            whatImg = 1;

            title2 = title;
            info2 = "可从短信、备忘录中导入信息";
            imgId2 = R.drawable.ct_type_text2;
            whatImg2 = 1;

            showNext = true;

        } else if (cartoonFlag == CartoonFlag_ShowCartoonCONTACT) {
            title = "特别联系人,怎能随便存";
            info = "特别联系人无处隐藏";
            imgId = R.drawable.ct_type_co1;
            whatImg = 1;

            title2 = title;
            info2 = "联系人一键导入,方便快捷";
            imgId2 = R.drawable.ct_type_co2;
            whatImg2 = 1;

            showNext = true;
        } else if (cartoonFlag == CartoonFlag_ShowCartoonPIC) {
            title = "史上最安全的私密相册";
            info = "重要图片,无处隐藏吗?";
            imgId = R.drawable.ct_type_pic1;
            whatImg = 1;

            title2 = title;
            info2 = "重要图片添加文字标签,找回精彩回忆";
            imgId2 = R.drawable.ct_type_pic2;
            whatImg2 = 1;

            showNext = true;

        } else if (cartoonFlag == CartoonFlag_ShowCartoonFirstUse) {
            cartoon1.setVisibility(View.GONE);
            cartoon2.setVisibility(View.VISIBLE);
        }
        cartoon_title.setText(title);
        cartoon_info.setText(info);

        // Skips setImg when a branch set no image, which leaves the image views as the layout
        // defines them.
        if (imgId != 0 || whatImg != 0) {
            setImg(whatImg, imgId);
        }

        if (showNext) {
            cartoon_next.setVisibility(View.VISIBLE);
            cartoon_ok.setVisibility(View.GONE);
        } else {
            cartoon_next.setVisibility(View.GONE);
            cartoon_ok.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads imgId into the ImageView chosen by which (1, 2 or 3) and shows only that view. Any
     * other value changes nothing. Slot 3 also hides the title and info views, and nothing in this
     * class shows them again.
     */
    private void setImg(int which, int imgId) {
        if (which == 1) {
            cartoon_image.setImageResource(imgId);

            cartoon_image.setVisibility(View.VISIBLE);
            cartoon_image2.setVisibility(View.GONE);
            cartoon_image3.setVisibility(View.GONE);
        } else if (which == 2) {
            cartoon_image2.setImageResource(imgId);

            cartoon_image.setVisibility(View.GONE);
            cartoon_image2.setVisibility(View.VISIBLE);
            cartoon_image3.setVisibility(View.GONE);
        } else if (which == 3) {
            cartoon_image3.setImageResource(imgId);

            cartoon_image.setVisibility(View.GONE);
            cartoon_image2.setVisibility(View.GONE);
            cartoon_title.setVisibility(View.GONE);
            cartoon_info.setVisibility(View.GONE);
            cartoon_image3.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // Starts from the regular page; only the first-use branch in initFlag reverses these two
        // visibilities.
        cartoon1 = (PercentRelativeLayout) findViewById(R.id.cartoon1);
        cartoon1.setVisibility(View.VISIBLE);
        cartoon2 = (PercentRelativeLayout) findViewById(R.id.cartoon2);
        cartoon2.setVisibility(View.GONE);
        cartoon_next = (Button) findViewById(R.id.cartoon_next);
        cartoon_ok = (Button) findViewById(R.id.cartoon_ok);
        InitBut.methodInitButton(cartoon_ok);
        InitBut.methodInitButton(cartoon_next);

        cartoon_image = (ImageView) findViewById(R.id.cartoon_image);
        cartoon_image2 = (ImageView) findViewById(R.id.cartoon_image2);
        cartoon_image3 = (ImageView) findViewById(R.id.cartoon_image3);
        cartoon_title = (TextView) findViewById(R.id.cartoon_title);
        cartoon_info = (TextView) findViewById(R.id.cartoon_info);
    }

    /**
     * Dispatches clicks by view id. On the key-manager flow, the first next shows the "3" fields
     * and keeps the next button. The second next falls to the else branch, shows the "2" fields
     * and replaces next with ok. Two-page flows reach the else branch on their first press.
     */
    public void cartoonOnClick(View v) {
        switch (v.getId()) {
            case R.id.cartoon_next:
                if (haveThreeImg) {
                    if (imgId3 != 0 || whatImg3 != 0) {
                        setImg(whatImg3, imgId3);
                    }

                    cartoon_title.setText(title3);
                    cartoon_info.setText(info3);

                    haveThreeImg = false;
                } else {
                    // Last page reached, so from here only the ok button, which finishes the
                    // activity, is offered.
                    cartoon_ok.setVisibility(View.VISIBLE);
                    cartoon_next.setVisibility(View.GONE);

                    if (imgId2 != 0 || whatImg2 != 0) {
                        setImg(whatImg2, imgId2);
                    }
                    cartoon_title.setText(title2);
                    cartoon_info.setText(info2);
                }

                break;
            // Both ids simply close the screen; cartoon_iknow is not looked up in initView and is
            // matched only by id here.
            case R.id.cartoon_iknow:
                finish();
                break;
            case R.id.cartoon_ok:
                finish();
                break;

            default:
                break;
        }
    }

}
