/*
 * Lists text records in one XListView and reloads them off the main thread. initDatas queries the
 * records (search results while isSeek is set), builds a FirstLetterBean per record keyed by
 * month, and sorts them on a worker thread; it then swaps them into data on the UI thread and
 * notifies the adapter. onResume and refreshUI start this reload, and refreshUI first replaces the
 * adapter so the new filter applies.
 */
package com.velsafen.pass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.AddContactMenuActivity;
import com.velsafen.pass.activity.EditTextActivity;
import com.velsafen.pass.adapter.TextAdapter;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.util.ScreenUtils;
import com.velsafen.pass.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TextFragment extends CommonFragment {
	public static String isFromTextFragment="isFromTextFragment";
	
	@Bind(R.id.act_password_xlistView)XListView mXListView;
	@Bind(R.id.act_password_null)ImageView mNull;//暂无数据的显示view
	@Bind(R.id.line_item)RelativeLayout line_item;
	@Bind(R.id.id_fragment_text_btnAdd)ImageButton text_btnAdd;
	
	private List<StonePassBean> mDatas;
	/**
	 * Created once and only changed in place, so the list handed to each TextAdapter stays the one
	 * the UI-thread update fills.
	 */
	private List<FirstLetterBean>data=new ArrayList<FirstLetterBean>();
	private TextAdapter adapter;
	
	//解析布局xml,代表一个Fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.id_frogment_text, container, false);
		ButterKnife.bind(this, view);
		mListView=mXListView;
		initHeader();
		initView();
		initAdapter(seekContent);
		return view;
	}
	
	private void initView() {
		/** 添加按钮的点击事件 */
		text_btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The snapshot is taken before the add screen starts, so it shows this list, and
				// it travels through the static field.
				ContactsFragment.bm = ScreenUtils.snapShotWithoutStatusBar(getActivity());
				Intent intent = new Intent(getActivity(),AddContactMenuActivity.class);
				intent.putExtra(isFromTextFragment, true);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void refreshUI(String content) {
		// The adapter filter changes, and the list data is reloaded into it.
		initAdapter(content);
		initDatas();
		//让搜索框重新获取焦点
		seekStr.setFocusable(true);
		seekStr.setFocusableInTouchMode(true);
		seekStr.requestFocus();
	};
	
	private void initHeader() {

	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}
	

	private void initAdapter(String filter) {
		adapter=new TextAdapter(getActivity(), data,mXListView,filter);
		mXListView.setAdapter(adapter);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The extra named position carries the adapter's row id, a long, not the list
				// position.
				intent.putExtra("position", id);
				intent.setClass(getActivity(), EditTextActivity.class);
				startActivity(intent);
			}
		});
	};
	
	private void initDatas() {
		// Runs before the query, so it reflects the previous contents of data until the worker
		// finishes.
		getDataisNull();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<FirstLetterBean> dataNew = new ArrayList<FirstLetterBean>();
				
				if (isSeek) {
					mDatas = SQLData.getReachDatas(StonePassBean.TYPE_TEXT, false,seekContent);
				}else{
					mDatas = SQLData.find(StonePassBean.TYPE_TEXT, false);
				}
				for (StonePassBean textBean : mDatas) {
					FirstLetterBean firstLetterBean = new FirstLetterBean();
					firstLetterBean.setTitle(textBean.getTitle());
					firstLetterBean.setId(textBean.getId());
					// An empty timestamp reads as "0", so every row gets a time and a month key.
					String timeStamp = textBean.getTimestamp(false);
					// Only a non-empty timestamp is parsed; without one, this block sets neither a
					// time string nor a month key on the bean.
					if (!TextUtils.isEmpty(timeStamp)) {
						long time = Long.parseLong(timeStamp);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						firstLetterBean.setTime(sdf.format(new Date(time)));
						SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyyMM");
						firstLetterBean.setFirstLetter(sdfMonth.format(new Date(time)));
					}
					if (textBean.isTop()) {
						// A pinned record gets a key above any six-digit month key.
						firstLetterBean.setFirstLetter("999999");
					}
					dataNew.add(firstLetterBean);
				}
				// 将List<FirstLetterBean>按照时间排序
				Collections.sort(dataNew, new SortByXdesc());
				// 在UI线程中更新adapter的数据
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing and refilling here keeps every change to data on the UI thread,
						// where the adapter reads it, and getDataisNull then sees the new count.
						data.clear();
						data.addAll(dataNew);
						getDataisNull();
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	};
	
	private void getDataisNull() {
		if (data.size() == 0) {
			mNull.setVisibility(View.VISIBLE);
			line_item.setVisibility(View.GONE);
		} else {
			mNull.setVisibility(View.GONE);
			line_item.setVisibility(View.VISIBLE);
		}
	}
	
	public class SortByXdesc implements Comparator<Object> {
		/**
		 * Returns 1 only when the first numeric key is larger and 0 otherwise, so it never reports
		 * the first key as smaller.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			FirstLetterBean d1=(FirstLetterBean)o1;
			FirstLetterBean d2=(FirstLetterBean)o2;
			String s1=d1.getFirstLetter();
			String s2=d2.getFirstLetter();
			if (Integer.parseInt(s1)>Integer.parseInt(s2)) {
				return 1;
			}else{
				return 0;
			}
		}
	}
}
