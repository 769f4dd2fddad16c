/*
 * Lists the stored password entries grouped by first letter, with a side letter index and an
 * optional search filter. onCreateView binds the views and builds the adapter over the shared data
 * list. onResume then reloads that list on a background thread. There each record is mapped to a
 * FirstLetterBean keyed by the uppercase first letter of its title's pinyin, with non-letters
 * under "z" and pinned records under "*". The beans are sorted and swapped into the list on the UI
 * thread. refreshUI rebuilds the adapter for new search text and reloads it.
 */
package com.velsafen.pass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.AddPassWordActivity;
import com.velsafen.pass.activity.ItemPassWordActivity;
import com.velsafen.pass.adapter.PasswordAdapter;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.LetterIndexerView;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.swipelibrary.SwipeMenuListView;
import com.velsafen.pass.util.ChineseToPinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PassWordFragment extends CommonFragment {

	@Bind(R.id.id_fragment_password_content)
	SwipeMenuListView nlistView;

	@Bind(R.id.id_fragment_password_nulldatas)
	ImageView mNull;

	@Bind(R.id.id_fragment_password_btnAdd)
	ImageButton btnAdd;
	TextView tv_notSync;

	private List<FirstLetterBean> data = new ArrayList<FirstLetterBean>();

	private PasswordAdapter mAdapter;
	private LetterIndexerView letterIndexerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.id_fragment_password, container, false);
		ButterKnife.bind(this, v);
		// The inherited mListView is pointed at this list, so inherited code works on the same
		// view.
		mListView = nlistView;
		initHeader();
		initView();
		// The adapter must exist before the letter index is wired, because letter clicks ask
		// mAdapter for positions.
		initAdapter(seekContent);

		initLetterIndexView(v);
		return v;
	}

	private void initView() {
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddPassWordActivity.class));
			}
		});

	}

	private void initHeader() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment resumes, so additions or edits made on other screens
		// show up.
		initDatas();
	}

	public void initAdapter(String seekContent) {
		// The adapter gets the same data list object that initDatas later clears and refills.
		mAdapter = new PasswordAdapter(getActivity(), data, nlistView, seekContent);
		nlistView.setAdapter(mAdapter);
		// The fragment itself is registered as the list's XListView listener.
		nlistView.setXListViewListener(PassWordFragment.this);

		nlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				// The adapter's item id is sent under the key "position". ItemPassWordActivity
				// reads that key.
				intent.putExtra("position", id);
				intent.setClass(getActivity(), ItemPassWordActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initLetterIndexView(View v) {
		letterIndexerView = (LetterIndexerView) v.findViewById(R.id.letterListView);

		// 初始化中心显示的文字
		TextView dialogView = (TextView) v.findViewById(R.id.textView_dialog);
		letterIndexerView.initTextView(null);
		letterIndexerView.setOnLetterClickedListener(new LetterIndexerView.OnLetterClickedListener() {
			@Override
			public void onLetterClicked(String letter) {
				// "#" maps to "z" because initDatas files titles that do not start with a letter
				// under "z".
				letter = letter.equals("#") ? "z" : letter;
				int position = mAdapter.getPositionForSection(letter.charAt(0));

				nlistView.setSelection(position);

			}
		});
	}

	/**
	 * 从数据库中获取数据
	 * 
	 */
	private void initDatas() {
		// Runs first against the old list, so the empty image and index reflect the data already
		// shown while the load runs.
		getDataisNull();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Built as a separate list off the UI thread, so the adapter's list is only
				// changed on the UI thread below.
				final List<FirstLetterBean> dataNew = new ArrayList<FirstLetterBean>();
				List<StonePassBean> tmpData;
				// 判断是否有搜索条件
				if (isSeek) {
					tmpData = SQLData.getReachDatas(StonePassBean.TYPE_PASSWORD, false, seekContent);
				} else {
					tmpData = SQLData.find(StonePassBean.TYPE_PASSWORD, false);
				}

				// 转格为mdata
				FirstLetterBean firstLetterBean;
				for (StonePassBean stonePassBean : tmpData) {
					firstLetterBean = new FirstLetterBean();
					firstLetterBean.setId(stonePassBean.getId());
					firstLetterBean.setIcon(stonePassBean.getIcon());
					firstLetterBean.setTitle(stonePassBean.getTitle());
					firstLetterBean.setUserName(stonePassBean.getPw_userName());
					firstLetterBean.setPassWord(stonePassBean.getPw_userPwd());

					String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(stonePassBean.getTitle());
					// The first pinyin character is uppercased. For example, a title whose pinyin
					// starts with "w" is filed under "W", while "123" gives "1", fails the check
					// and goes under "z".
					String firstLetter = pinyin.substring(0, 1).toUpperCase();// 转为大写
					// 正则表达式，判断首字母是否是英文字母
					if (firstLetter.matches("[A-Z]")) {
						firstLetterBean.setFirstLetter(firstLetter);
					} else {
						firstLetterBean.setFirstLetter("z");
					}
					// Pinned records get "*" whatever their letter, since this check comes after
					// the letter assignment.
					if (stonePassBean.isTop()) {
						firstLetterBean.setFirstLetter("*");
					}

					dataNew.add(firstLetterBean);
				}

				// 排序
				Collections.sort(dataNew);

				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Clearing and refilling the list keeps the object the adapter holds, so
						// notifyDataSetChanged is enough.
						data.clear();
						data.addAll(dataNew);
						getDataisNull();
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * 判断是否有数据
	 * 
	 */
	private void getDataisNull() {
		// An empty list shows the empty image and hides the letter index. Otherwise the reverse.
		// This needs both views, so it only works after onCreateView.
		if (data.size() == 0) {
			mNull.setVisibility(View.VISIBLE);
			letterIndexerView.setVisibility(View.GONE);
		} else {
			letterIndexerView.setVisibility(View.VISIBLE);
			mNull.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新ui
	 * 
	 */
	@Override
	public void refreshUI(String seekContent) {
		// A new adapter is built for the search text, and the data is reloaded into it.
		initAdapter(seekContent);
		// Reloading after the adapter is rebuilt fills the new adapter's list with results for the
		// current search state.
		initDatas();

		// The search field is made focusable again and given focus after the refresh.
		seekStr.setFocusable(true);
		seekStr.setFocusableInTouchMode(true);
		seekStr.requestFocus();

	}

}
