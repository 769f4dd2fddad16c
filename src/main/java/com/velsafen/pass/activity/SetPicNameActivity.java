/*
 * Renames one stored picture record. The record, looked up by the id extra, pre-fills the field.
 * Confirming a non-blank trimmed name saves it through saveAndUpdateModify and returns it. Any
 * other click, a missing record or a blank name closes the screen without saving.
 */
package com.velsafen.pass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.fragment.PicttureFragment;

/**
 * 图片重命名, 返回新名称 "name"
 */
public class SetPicNameActivity extends IActivity {
	private StonePassBean stonePassBean;
	private EditText setPicName_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pic_name);
		// An absent extra gives id 0; when no record is found, stonePassBean stays null and the
		// field stays empty.
		stonePassBean = StonePassBean.findById(StonePassBean.class, getIntent().getLongExtra(PicttureFragment.PicBeanId, 0));
		setPicName_edit = (EditText) findViewById(R.id.setPicName_edit);
		if (stonePassBean != null) {
			setPicName_edit.setText(stonePassBean.getTitle());
		}
	}

	public void setPicNameClick(View v) {
		String name = setPicName_edit.getText().toString().trim();
		if (v.getId() == R.id.setPicName_confirm && stonePassBean != null && !TextUtils.isEmpty(name)) {
			stonePassBean.setTitle(name);
			stonePassBean.saveAndUpdateModify();
			setResult(RESULT_OK, new Intent().putExtra("name", name));
		}
		// Every click ends the screen; without a save the caller gets the default cancelled
		// result.
		finish();
	}
}
