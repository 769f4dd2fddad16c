/*
 * Shows one stored contact record and lets the user open the editor for it. The record is looked
 * up by the id passed in the "position" extra. onCreate binds the views with ButterKnife, sets up
 * the title bar and then fills the views from the database record in initEvents. Phone and email
 * fields are stored as single strings, split on ContactsResolverHelper.addStr into one row per
 * entry; phone rows open the dialer. Coming back from the editor with request code 111 runs
 * initEvents again so the screen shows the edited values.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.ContactShowItem;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dissociation.TypeConversion;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.ContactsResolverHelper;

public class ItemContactActivity extends IActivity {

    private Intent intent;
    /**
     * A database id rather than a list index: it is passed to findById and forwarded to the
     * editor.
     */
    private long mPosition;
    private TitleBarUI mTitleBar;
    private Context context = this;
    private Context mContext = this;
    StonePassBean contactBean;

    @Bind(R.id.id_look_contact_icon)
    LetterImageView mIcon;
    @Bind(R.id.id_look_contact_name)
    TextView mName;
    @Bind(R.id.id_look_contact_url)
    TextView mUrl;
    @Bind(R.id.id_look_contact_birthday)
    TextView mBirthday;
    @Bind(R.id.id_look_contact_memo)
    TextView mMemo;
    @Bind(R.id.id_look_contact_linearLayout_phone)
    LinearLayout mPhones;
    @Bind(R.id.id_look_contact_linearLayout_email)
    LinearLayout mEmails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_contact);
        ButterKnife.bind(this);
        initTitleBar();
        intent = getIntent();
        // Falls back to id 0 when the extra is absent.
        mPosition = intent.getLongExtra("position", 0);

        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化数据
     */
    private void initEvents() {
        contactBean = StonePassBean.findById(StonePassBean.class, mPosition);
        mName.setText(contactBean.getTitle());
        mUrl.setText(contactBean.getContact_url());
        mBirthday.setText(contactBean.getContact_birthday());
        // Several numbers are joined by ContactsResolverHelper.addStr in one stored string;
        // splitting gives one piece per number, and empty pieces are skipped below.
        String[] phones = contactBean.getContact_phone().split(ContactsResolverHelper.addStr);
        final String[] emails = contactBean.getContact_email().split(ContactsResolverHelper.addStr);
        // Clears both containers first, so that running initEvents again after an edit does not
        // add duplicate rows.
        mPhones.removeAllViews();
        mEmails.removeAllViews();
        // The placeholder row is added only when split returns no pieces. An empty stored string
        // yields one empty piece, which the loop below skips.
        if (phones.length < 1) {
            mPhones.addView(new ContactShowItem(mContext, "手机号码", "", null, null));
        } else {
            for (final String phone : phones) {
                if (!TextUtils.isEmpty(phone)) {
                    mPhones.addView(new ContactShowItem(mContext, "手机号码", phone, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (phone != null && !"".equals(phone.trim())) {
                                // Opens the dialer with the number filled in through a tel: URI;
                                // ACTION_DIAL does not place the call by itself.
                                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                                mContext.startActivity(phoneIntent);
                            }
                        }
                    }, null));
                }
            }
        }
        if (emails.length < 1) {
            mEmails.addView(new ContactShowItem(mContext, "电子邮件", "暂无", null, null));
        } else {
            for (String email : emails) {
                if (!TextUtils.isEmpty(email)) {
                    // Email rows get no click listener, so tapping them does nothing.
                    mEmails.addView(new ContactShowItem(mContext, "电子邮件", email, null, null));
                }
            }
        }
        mMemo.setText(contactBean.getMemo());

        // Draws the icon from the record's stored icon value.
        TypeConversion.getImageById(context, mIcon, contactBean.getIcon());
    }

    private void initTitleBar() {
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setRightImageResources(R.drawable.btn_edit_fragment);
        mTitleBar.setBackgroundColor(0xffE4E4E4);
        mTitleBar.setMiddleTextView("查看联系人");
        mTitleBar.setListener(new TitleBarListen() {
            @Override
            public void To_Left() {
                finish();
            }

            @Override
            public void To_Right() {
                Intent intent = new Intent();
                intent.putExtra("position", mPosition);
                intent.setClass(context, EditContactActivity.class);
                // 111 is the request code that onActivityResult checks to reload the record.
                startActivityForResult(intent, 111);
            }

            @Override
            public void To_Right2() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the resultCode is, so a cancelled edit also reads the record again.
        if (requestCode == 111) {
            initEvents();
        }
    }
}
