/*
 * Loads the photo-type records through SQLData each time the fragment resumes and uses the result
 * to show or hide an empty-state image. onCreateView has to run first, since onResume reaches that
 * image through the field initViews fills from the inflated layout.
 */
package com.velsafen.pass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.dissociation.SQLData;

import java.util.ArrayList;
import java.util.List;

public class PicFragment extends CommonFragment {
	private List<StonePassBean> data;
	private ImageView mNull;
	private GridView mGridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_fragment_pic, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}
	
	private List<StonePassBean> initDatas() {
		data = new ArrayList<StonePassBean>();
		data = SQLData.find(StonePassBean.TYPE_PHOTO, false);
		getDataisNull();
		return data;
	}
	
	/**
	 * Shows the placeholder for an empty result and hides it for one or more records; data must
	 * already hold the latest query.
	 */
	private void getDataisNull() {
		if (data.size() == 0) {
			mNull.setVisibility(View.VISIBLE);
		} else {
			mNull.setVisibility(View.GONE);
		}
	}

	private void initViews(View view) {
		mGridView = (GridView) view.findViewById(R.id.act_pic_gridview);
		mNull = (ImageView) view.findViewById(R.id.act_pic_null);
	}

	@Override
	public void refreshUI(String content) {
		
	}
}
