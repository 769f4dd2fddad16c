/*
 * Lists the device's image albums by querying MediaStore once in onCreate, grouping the picture
 * rows by bucket id and showing each album's name with its picture count. bucketIds is filled in
 * the same order as the list items, so a tapped position maps straight to its bucket id. That id
 * goes to PhotoWallActivity along with all of this screen's incoming extras. Any result from there
 * other than a cancel is handed back to this screen's caller, and this screen closes.
 */
package com.velsafen.pass.customphoto.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.customview.TitleBarUI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表 (按 MediaStore 的文件夹分组); 点开一个相册进入 PhotoWallActivity.
 * 调用方的参数 (IconActivity.fromIconAct, PhotoWallActivity.GetMore) 原样转给 PhotoWallActivity.
 */
public class PhotoAlbumActivity extends IActivity {
	private static final int toPhotoWall = 1;
	/**
	 * Bucket ids in list order: entry i belongs to adapter item i. Only loadAlbums fills it,
	 * before the click listener can fire.
	 */
	private List<String> bucketIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		TitleBarUI.initTitleBar(this, "选择相册");
		ListView listView = (ListView) findViewById(R.id.photoAlbum_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, loadAlbums()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoAlbumActivity.this, PhotoWallActivity.class);
				// Copies every extra of the intent that opened this screen, such as GetMore or
				// fromIconAct, so the photo wall gets the same options.
				intent.putExtras(getIntent());
				intent.putExtra(PhotoWallActivity.BucketId, bucketIds.get(position));
				startActivityForResult(intent, toPhotoWall);
			}
		});
	}

	private List<String> loadAlbums() {
		// The rows come newest first and a LinkedHashMap keeps first-seen order, so albums are
		// ordered by their latest picture; rows in buckets A, B, A give "A (2)" then "B (1)".
		Map<String, String> names = new LinkedHashMap<String, String>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(0);
				names.put(bucketId, cursor.getString(1));
				// The first row of a bucket starts its count at 1, and each later row adds one.
				counts.put(bucketId, counts.containsKey(bucketId) ? counts.get(bucketId) + 1 : 1);
			}
			cursor.close();
		}
		// When the query returns null or no rows, the list is empty and nothing can be tapped.
		List<String> items = new ArrayList<String>();
		for (String bucketId : names.keySet()) {
			bucketIds.add(bucketId);
			items.add(names.get(bucketId) + " (" + counts.get(bucketId) + ")");
		}
		return items;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 已选好图片 (导入完成, 或裁剪结果), 交还调用方
		if (requestCode == toPhotoWall && resultCode != RESULT_CANCELED) {
			setResult(resultCode, data);
			finish();
		}
	}
}
