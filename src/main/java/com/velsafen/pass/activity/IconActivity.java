/*
 * Shows a grid of numbered icons for picking a profile picture, or lets the user open the photo
 * album through the title bar's right button. The album is started with request code 111, and a
 * clipped picture is passed back to this screen's caller.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridView;

import com.velsafen.pass.R;
import com.velsafen.pass.adapter.IconAdapter;
import com.velsafen.pass.customphoto.ui.PhotoAlbumActivity;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.interfaces.TitleBarListen;

import java.util.ArrayList;
import java.util.List;

public class IconActivity extends IActivity{
	public static String fromIconAct = "fromIconAct";
	private GridView moreGrid;
	private int[] moreIcon = {};
	private Activity con = this;
	public static Bitmap bmp;
	private Context mContext = this;
	/**
	 * The grid gets the numbers 1 to 89 inclusive, so 89 cells, which IconAdapter turns into
	 * icons.
	 */
	private int iconNum = 89;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_icon_library);
		initViews();
		initTitleBar();
		initEvents();
	}

	private void initEvents() {
		moreGrid.setAdapter(new IconAdapter(con,initMoreDatas()));
	}

	private List initMoreDatas() {
		List list = new ArrayList();
		for (int i = 1; i <= iconNum; i++) {
			list.add(i);
		}
		
		return list;
	}

	private void initViews() {
		moreGrid = (GridView) findViewById(R.id.photo_more_wall);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBarUI)findViewById(R.id.common_titlebar);
		// The left button closes this screen; To_Right2 does nothing.
		mTitleBar.setMiddleTextView("设置头像");
		mTitleBar.setBackgroundColor(0xffe4e4e4);
		mTitleBar.setRightImageResources(R.drawable.ico_image_addhead);
		mTitleBar.setListener(new TitleBarListen(){

			@Override
			public void To_Left() {
				finish();
			}

			@Override
			public void To_Right() {
				Intent intent = new Intent(mContext,PhotoAlbumActivity.class);
				// The flag tells the album picker it was opened from this screen.
				intent.putExtra(fromIconAct, true);
				// The code 111 must match the check in onActivityResult.
				startActivityForResult(intent, 111);
			}

			@Override
			public void To_Right2() {
				
			}});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picture clipped (ClipActivity's 333, passed on by the album picker) is forwarded as a
		// successful result carrying the static ClipActivity image name, and this screen closes.
		// A cancelled pick leaves this screen as it was.
		if(requestCode == 111 && resultCode == 333){
			Intent intent = new Intent();
			intent.putExtra(ClipActivity.IMGSTR, ClipActivity.imgName);
			setResult(1, intent);
			finish();
		}
	}

}
