/*
 * Inflates layout_contact_show_item into this LinearLayout and fills its title TextView and info
 * Button from constructor arguments. The code constructor stores the title, the info and both
 * listeners before initView, which applies each only when it is non-empty or non-null. With the
 * XML constructor those fields stay null and the layout's own text remains. Both listeners go on
 * the info button, not on the whole row.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;

public class ContactShowItem extends LinearLayout {
    private TextView contactShowItem_title;
    private Button contactShowItem_info;
    private String tit;
    private String info;
    private OnClickListener listener;
    private OnLongClickListener longListener;

    public ContactShowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContactShowItem(Context context, String tit, String info, OnClickListener listener, OnLongClickListener longListener) {
        super(context);
        this.tit = tit;
        this.info = info;
        this.listener = listener;
        this.longListener = longListener;
        initView();
    }
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_contact_show_item, this);
        contactShowItem_title = (TextView) findViewById(R.id.contactShowItem_title);
        contactShowItem_info = (Button) findViewById(R.id.contactShowItem_info);
        InitBut.methodInitButton(contactShowItem_info);
        if (!TextUtils.isEmpty(tit)) {
            contactShowItem_title.setText(tit);
        }
        // An empty or null info leaves the button with the layout's text.
        if (!TextUtils.isEmpty(info)) {
            contactShowItem_info.setText(info);
        }
        if (listener != null) {
            // The click and long-click handlers are independent; either may be null and is then
            // simply not registered.
            contactShowItem_info.setOnClickListener(listener);
        }
        if (longListener != null) {
            contactShowItem_info.setOnLongClickListener(longListener);
        }
    }
}
