/*
 * Shows one item from the dustbin by placing the fragment that matches its stored type. The record
 * id comes from the "position" extra, and SQLData.findType reads the record's type. setSelect then
 * puts a password or text fragment into the content container and passes it the id under
 * ITEM_DUSTBIN_POSITION. Any other type leaves the container empty.
 */
package com.velsafen.pass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.fragment.ItemDustbinPwFragment;
import com.velsafen.pass.fragment.ItemDustbinTextFragment;

public class ItemDustbinActivity extends IActivity {
    /**
     * Argument key under which the fragments receive the record id.
     */
    public static final String ITEM_DUSTBIN_POSITION = "ITEM_DUSTBIN_POSITION";
    private ItemDustbinPwFragment dustbinPW;
    private ItemDustbinTextFragment dustbinText;
    private long mPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_common_item);
        Intent intent = getIntent();
        // Falls back to id 0 when the extra is absent.
        mPosition = intent.getLongExtra("position", 0);
        //根据数据库标记设置类型
        setSelect(SQLData.findType(mPosition));
    }

    private void setSelect(int type) {
        FragmentManager fm = getSupportFragmentManager();
		// 开启事务
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putLong(ITEM_DUSTBIN_POSITION, mPosition);
        // Types other than password and text add nothing, so the commit below then applies an
        // empty transaction.
        switch (type) {
			case StonePassBean.TYPE_PASSWORD:
                dustbinPW = new ItemDustbinPwFragment();
                dustbinPW.setArguments(bundle);
                transaction.replace(R.id.id_dustbin_content, dustbinPW);
                break;
			case StonePassBean.TYPE_TEXT:
                dustbinText = new ItemDustbinTextFragment();
                dustbinText.setArguments(bundle);
                transaction.replace(R.id.id_dustbin_content, dustbinText);
                break;
			default:
				break;
        }
		// 事务提交
        transaction.commit();
    }


}
