/*
 * Shows the pictures of one MediaStore bucket, newest first, in a grid of square cells whose
 * bitmaps are decoded at reduced size. In single mode a tap sends the path to ClipActivity with
 * FLAG_ACTIVITY_FORWARD_RESULT and closes this screen, so the crop result goes to whoever started
 * this wall for a result. In GetMore mode taps toggle paths in an ordered set, and selected cells
 * are shown dimmed. The title bar's right button then decodes each selected path, stores it as a
 * photo record and returns RESULT_OK.
 */
package com.velsafen.pass.customphoto.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.orm.SugarApp;
import com.velsafen.pass.R;
import com.velsafen.pass.activity.AddContactMenuActivity;
import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.activity.FaceLockSetActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.IconActivity;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customphoto.utils.ScreenUtils;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.FileUtils;
import com.velsafen.pass.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 一个相册里的图片. 单选: 交给 ClipActivity 裁剪 (图标或头像);
 * GetMore 为 true 时多选, 每张存为一条图片记录.
 */
public class PhotoWallActivity extends IActivity {
	public static String GetMore = "GetMore";
	public static String BucketId = "BucketId";

	private boolean getMore;
	private List<String> paths = new ArrayList<String>();
	/**
	 * Keeps tap order, which fixes the numbering of the imported titles.
	 */
	private Set<String> selected = new LinkedHashSet<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_wall);
		// Must run before the cell size is computed below, which reads screenWidth.
		ScreenUtils.initScreen(this);
		getMore = getIntent().getBooleanExtra(GetMore, false);
		TitleBarUI titleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
		titleBar.setMiddleTextView(getMore ? "选择图片" : "选择一张图片");
		if (getMore) {
			titleBar.setRightText("导入");
		}
		titleBar.setListener(new TitleBarListen() {
			@Override
			public void To_Left() {
				finish();
			}

			@Override
			public void To_Right() {
				importPics();
			}

			@Override
			public void To_Right2() {
			}
		});

		// The BucketId extra picks the album, and the DATA column gives each picture's file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_ID + "=?",
				new String[]{getIntent().getStringExtra(BucketId)}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		// A cell is a third of the screen width, so 1080 px gives 360 px cells; the same value
		// caps the decode size.
		final int size = ScreenUtils.screenWidth / 3;
		adapter = new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = (ImageView) convertView;
				// Recycled cells keep their layout params and scale type, so these are set only on
				// a new ImageView.
				if (iv == null) {
					iv = new ImageView(getContext());
					iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// The bitmap is decoded from the file again every time a cell is bound.
				iv.setImageBitmap(decode(getItem(position), size));
				iv.setAlpha(selected.contains(getItem(position)) ? 0.4f : 1f);
				return iv;
			}
		};
		GridView grid = (GridView) findViewById(R.id.photoWall_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (getMore) {
					// remove returns false when the path was not selected, so the first tap
					// selects and a second tap deselects.
					if (!selected.remove(path)) {
						selected.add(path);
					}
					// Rebinds the cells so the dimming follows the selection.
					adapter.notifyDataSetChanged();
				} else {
					// 裁剪结果经 PhotoAlbumActivity 交还调用方 (IconActivity 等待 333)
					Intent intent = new Intent(PhotoWallActivity.this, ClipActivity.class);
					intent.putExtra("paths", path);
					intent.putExtra(IconActivity.fromIconAct, getIntent().getBooleanExtra(IconActivity.fromIconAct, false));
					// The result ClipActivity sets goes to this wall's caller
					// (PhotoAlbumActivity), and finish removes the wall from the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	// 按最长边不超过 maxSide 缩小解码
	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample while one more halving still leaves the longest side at least
		// maxSide. A 4000x3000 file with maxSide 360 stops at 8, since 4000/16 = 250 < 360, and
		// decodes to 500x375.
		while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	// 每张选中的图片存为一条图片记录 (同拍照添加)
	private void importPics() {
		// Every title in one import shares this timestamp and is told apart by the counter.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		int i = 0;
		for (String path : selected) {
			Bitmap bm = decode(path, 1280);
			if (bm == null) {
				continue;
			}
			byte[] bts = FaceLockSetActivity.Bitmap2Bytes(bm);
			// i grows only for pictures that decoded, so titles run _1, _2, ... over the pictures
			// kept.
			String title = AddContactMenuActivity.PIC_STR + time + "_" + (++i);
			// The record is saved only when setImgBytes returns true.
			if (ClipActivity.setImgBytes(title + AddContactMenuActivity.PIC_END, bts)) {
				StonePassBean picBean = new StonePassBean(StonePassBean.TYPE_PHOTO);
				picBean.setImg_data(title + AddContactMenuActivity.PIC_END);
				picBean.setTitle(title);
				picBean.setImgLength(bts.length + "");
				picBean.saveAndUpdateModify();
			}
		}
		// The toast and RESULT_OK follow however many records were saved, including none.
		T.showToast(this, "保存成功");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 把 (已加密的) 图片文件原样写入应用私有目录, 供同步下载使用
	 */
	public static boolean createPic(String imgName, byte[] data) {
		// The file goes under the application context's getFileStreamPath for imgName.
		return FileUtils.writeByte2File(data, SugarApp.getSugarContext().getFileStreamPath(imgName).getPath());
	}
}
