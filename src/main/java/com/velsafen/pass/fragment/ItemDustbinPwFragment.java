/*
 * Shows one password record from the trash bin and lets the user delete it for good or restore it.
 * The record id comes from the fragment arguments, and the record is loaded through
 * StonePassBean.findById. Its user name, password, memo and letter icon fill the bound views. The
 * delete button opens a hint dialog, and its handler runs DeleteItemRecordAsyncTask for that id.
 * The title bar's right action restores the record through SQLData.restoreById, and both title bar
 * actions close the hosting activity.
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.ItemDustbinActivity;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.asynctask.DeleteItemRecordAsyncTask;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.ShowDialog;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.dissociation.TypeConversion;
import com.velsafen.pass.interfaces.TitleBarListen;

public class ItemDustbinPwFragment extends Fragment {

	@Bind(R.id.id_pw_look_delect)
	Button delect;

	@Bind(R.id.id_look_pw_username)
	TextView pwUsername;
	@Bind(R.id.id_look_pw_password)
	TextView pwPassword;
	@Bind(R.id.id_look_pw_remark)
	TextView remark;
	@Bind(R.id.id_look_pw_icon)
	LetterImageView icon;
	@Bind(R.id.common_titlebar)
	TitleBarUI mTitleBar;
	
	private long mPosition;
	private ItemDustbinActivity act;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to ItemDustbinActivity, because the delete task needs that
		// activity type.
		act = (ItemDustbinActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.id_look_pw, container, false);
		// Binding must come before initView and initTitle, because both of them read the bound
		// fields.
		ButterKnife.bind(this, view);
		initView();
		initTitle();
		return view;
	}

	/**
	 * Reached through the ViewBinder's debounced click listener.
	 */
	@OnClick(R.id.id_pw_look_delect)
	void delectDustbinDatas() {

		// Handed to the hint dialog as its click handler, so the delete task starts from the
		// dialog rather than from the button itself.
		android.view.View.OnClickListener lis = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CallBackListener listener = new CallBackListener() {

					@Override
					public void onPost(ServerResponse response) {
						// A ret of 0 counts as success and closes the screen. Any other value
						// shows the server's dialog message, and the screen stays open.
						if (response.getRet() == 0) {
							getActivity().finish();
							Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(),  response.getDialogMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				};
				// The task receives the host activity and the record id, and reports back through
				// onPost above.
				new DeleteItemRecordAsyncTask(act, mPosition, listener).execute();

			}
		};

		ShowDialog.setHintDialog(getActivity(), "是否将信息永久删除", getResources().getColor(R.color.dialog_hint), "", "", false, null, lis);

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
				// Restores the record by the same id that initView loaded, then closes the screen.
				SQLData.restoreById(mPosition);
				getActivity().finish();
			}

			@Override
			public void To_Left() {
				getActivity().finish();
			}
		});
	}

	private void initView() {
		delect.setVisibility(View.VISIBLE);
		// The id comes under the key "ITEM_DUSTBIN_POSITION". It is stored in mPosition, which the
		// delete task and the restore action read later, at click time.
		mPosition = getArguments().getLong("ITEM_DUSTBIN_POSITION");
		StonePassBean bean = StonePassBean.findById(StonePassBean.class, mPosition);
		pwUsername.setText(bean.getPw_userName());
		pwPassword.setText(bean.getPw_userPwd());
		remark.setText(bean.getMemo());

		// The icon is built from both the stored icon value and the title, and TypeConversion
		// decides how to draw it.
		TypeConversion.getImageById(getActivity(), icon, bean.getIcon() , bean.getTitle());

	}
}
