/*
 * Shows one text note from the trash bin and lets the user delete it for good or restore it. The
 * views are found by id by hand. The record id is read from the arguments under
 * "ITEM_DUSTBIN_POSITION", and the note's title, formatted time and content are shown. Tapping
 * delete shows a hint dialog, and that dialog's listener starts DeleteItemRecordAsyncTask. On a
 * ret of 0 the screen closes; otherwise the server message is toasted. The title bar's right
 * action restores the note through SQLData.restoreById, and both title bar actions finish the
 * activity.
 */
package com.velsafen.pass.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.ItemDustbinActivity;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.asynctask.DeleteItemRecordAsyncTask;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.ShowDialog;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.interfaces.TitleBarListen;

public class ItemDustbinTextFragment extends Fragment {

	Button delect;
	TextView textTime;
	TextView textTitle;
	TextView textContent;
	TitleBarUI mTitleBar;
	private long mPosition;
	private ItemDustbinActivity act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to ItemDustbinActivity, which the delete task takes as its
		// first argument.
		act = (ItemDustbinActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.id_look_text, container, false);
		// initView must run first, because initTitle uses mTitleBar, which is only assigned in
		// initView.
		initView(view);
		initTitle();

		return view;
	}

	private void initView(View v) {
		textTitle = (TextView) v.findViewById(R.id.id_look_text_title);
		textTime = (TextView) v.findViewById(R.id.id_look_text_time);
		textContent = (TextView) v.findViewById(R.id.id_look_text_content);
		delect = (Button) v.findViewById(R.id.id_text_look_delect);
		mTitleBar = (TitleBarUI) v.findViewById(R.id.common_titlebar);

		// The layout's delete button is forced visible on this screen.
		delect.setVisibility(View.VISIBLE);
		android.view.View.OnClickListener lis = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh result listener is built on every delete tap and captured by the confirm
				// listener below.
				CallBackListener listener = new CallBackListener() {

					@Override
					public void onPost(ServerResponse response) {
						if (response.getRet() == 0) {
							getActivity().finish();
							Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(),  response.getDialogMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				};
				// This inner listener runs only when the dialog is confirmed, and only then is the
				// delete task started.
				android.view.View.OnClickListener confirmListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new DeleteItemRecordAsyncTask(act, mPosition, listener).execute();

					}
				};

				ShowDialog.setHintDialog(getActivity(), "是否将信息永久删除", getResources().getColor(R.color.dialog_hint), "", "", false, null, confirmListener);
			}
		};

		delect.setOnClickListener(lis);

		// mPosition is read here, once. The delete task and the restore action use it only later,
		// when the user taps.
		mPosition = getArguments().getLong("ITEM_DUSTBIN_POSITION");
		StonePassBean bean = StonePassBean.findById(StonePassBean.class, mPosition);

		textTitle.setText(bean.getTitle());
		textTime.setText(bean.getFormateTimestamp());
		textContent.setText(bean.getContent());
	}

	// 初始化标题栏
	private void initTitle() {

		mTitleBar.setRightImageResources(R.drawable.id_restore);
		mTitleBar.setMiddleTextView("垃圾箱");
		mTitleBar.setListener(new TitleBarListen() {

			@Override
			public void To_Right2() {
			}

			@Override
			public void To_Right() {
				// Restores by the same id that was loaded above, then closes the screen.
				SQLData.restoreById(mPosition);
				getActivity().finish();
			}

			@Override
			public void To_Left() {
				getActivity().finish();
			}
		});
	}

}
