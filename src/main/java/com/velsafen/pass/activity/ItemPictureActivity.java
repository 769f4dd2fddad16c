/*
 * Shows one stored picture record, looked up by the id passed in the launching intent, and lets
 * the user work on it from a title bar and four swappable bottom bars. Each mode (edit, share, tag
 * editing) hides the main bar, shows its own bar and installs its own title-bar listener; leaving
 * a mode restores the main bar and calls initTitleBar. A horizontal swipe on the tag layer moves
 * to the previous or next id in the intent's id array, reloading image, title, pin icon and tags.
 * Tags are draggable views rebuilt from the record's memo JSON and written back to it only when
 * tag mode is confirmed.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.CustomDialog;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dissociation.BackHomeFragment;
import com.velsafen.pass.fragment.PicttureFragment;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.label.tagview.TagInfo;
import com.velsafen.pass.label.tagview.TagView;
import com.velsafen.pass.label.tagview.TagViewLeft;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SDCardHelper;
import com.velsafen.pass.util.ScreenUtils;
import com.velsafen.pass.util.T;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**图片详情页面
 *
 */
public class ItemPictureActivity extends IActivity implements TagView.TagViewListener,
		View.OnTouchListener {

	private ImageButton itemPictur_shoucang;
	/**
	 * Main image view: shows the current picture, or its watermarked copy while the watermark
	 * toggle is on.
	 */
	private ImageView itemPicture_imageView;
	private ToggleButton itemPictur_shuiyin, itemPictur_bianqian;
	private EditText itemPictur_editText;
	private HashMap<String, String> map;
	private StonePassBean stonePassBean;
	/**
	 * Decoded bitmap of the current record without any watermark; the watermark is always drawn
	 * from it and switching records replaces it.
	 */
	private Bitmap bm;
	private PercentRelativeLayout itemPicture_bottombar1, itemPicture_bottombar2,
			itemPicture_bottombar3, itemPicture_bottombar4;
	/**
	 * Second image view that shows the outgoing picture while a swipe animation runs.
	 */
	private ImageView itemPicture_imageView2;
	private CustomDialog editDialog;
	private Context mContext = this;
	/**
	 * Static, so the swipe start position is shared by every instance of this activity.
	 */
	private static float x = 0;
	private FrameLayout tagsContainer;
	/**
	 * Count of tags currently shown; addTag raises it, removeTag lowers it, and the limit of five
	 * in onActivityResult reads it.
	 */
	private int tagsCount = 0;
	/**
	 * True only in tag mode; onTouch ignores drags while it is false.
	 */
	private boolean canMove = false;
	/**
	 * Time of the last accepted swipe release, used to ignore releases within 1500 ms of it.
	 */
	private long lastShowTime = 0;

	/**
	 * True while the edit or share bar is shown, so the back key returns to the main bar instead
	 * of leaving.
	 */
	private boolean isTwoBack = false;
	/**
	 * Tag views in the order added; this is the list serialised into the memo when tag mode is
	 * confirmed.
	 */
	private List<TagView> tagViews = new ArrayList<TagView>();

	/**
	 * initBean must run first, because the title bar, views and tags all read stonePassBean.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_picture);
		initBean();
		initTitleBar();
		initView();
		initTag();
	}

	/**
	 * Rebuilds the tag views from the record's memo and adds each through addTag at its saved
	 * position.
	 */
	private void initTag() {
		// 遍历所有的标签并把他们重新添加进来//
		String tags = stonePassBean.getMemo();
		try {
			JSONArray jsonArray = new JSONArray(tags);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				int x = (Integer) jObj.get("x");
				int y = (Integer) jObj.get("y");
				String content = (String) jObj.get("content");
				// Entries with empty content are skipped and do not count towards the tag limit.
				if (!TextUtils.isEmpty(content)) {
					addTag(content, x, y);
				}
			}
		} catch (JSONException e) {
			// A parse error ends the loop; tags already added before the bad entry stay on screen.
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the record by the id extra; a missing extra gives id 0.
	 */
	private void initBean() {
		stonePassBean = StonePassBean.findById(
				StonePassBean.class, getIntent().getLongExtra(
						PicttureFragment.PicBeanId, 0));
	}

	/**将文字画到图片上，必须先将图片绘制在画布上面
	 * 
	 * @param context
	 * @param gText
	 *            文字
	 * @param photo
	 *            原图
	 * @return
	 */
	public Bitmap drawTextToBitmap(
			final Context context,
			ImageView imageView,
			String gText,
			Bitmap photo) {

		// Each pass turns the text into two copies joined by three spaces, so a length L becomes
		// 2L+3 and after six passes 64L+189; a two-character text ends at 317 characters, long
		// enough to cross the picture when drawn at an angle.
		for(int i=0;i<6;i++){
			gText=gText+"   "+gText;
		}
		// The new bitmap has the photo's own size, so the watermarked copy matches the original
		// pixel for pixel.
		int width = photo.getWidth();
		int height = photo.getHeight();
		Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 建立一个空的BItMap
		// 将图片画到画布上
		Canvas canvas = new Canvas(icon);// 初始化画布绘制的图像到icon上
		Paint photoPaint = new Paint(); // 建立画笔
		photoPaint.setDither(true); // 获取跟清晰的图像采样
		photoPaint.setFilterBitmap(true);// 过滤一些
		// src and dst are the same rectangle, so drawBitmap copies the photo without scaling.
		Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());// 创建一个指定的新矩形的坐标
		Rect dst = new Rect(0, 0, width, height);// 创建一个指定的新矩形的坐标
		canvas.save();
		canvas.drawBitmap(photo, src, dst, photoPaint);// 将photo 缩放或则扩大到
														// dst使用的填充区photoPaint
		canvas.restore();

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextSize(24);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// The colour has a low alpha, so the text is translucent over the picture.
		textPaint.setColor(0x55F7C728);

		Rect rect = new Rect();
		// The text height comes from bounds measured with photoPaint, and that height sets both
		// the spacing and the text offset below.
		photoPaint.getTextBounds(gText, 0, gText.length(), rect);
		float textWidth = photoPaint.measureText(gText);
		float textHeight = rect.height();

		// 绘制文字
		float width2 = textHeight*5; // 宽度
		float height2 = textHeight*5; // 高度
		// First pass: a rotated copy of the text starts every 5×textHeight along the top edge;
		// with a height of 10 the copies start at x = 50, 100, 150 and so on up to the canvas
		// width.
		for (float j = width2; j < canvas.getWidth(); j = j + height2) {
			canvas.save();

			canvas.translate(j, 0);
			canvas.rotate(30);

			// 在translate之后调用才有效果，不然只能显示一次
			canvas.drawText(gText, textHeight, textHeight, textPaint); // 画入文字

			canvas.restore();
		}

		// 绘制文字
		width2 = 0; // 宽度
		height2 = textHeight*3; // 高度
		// Second pass: rotated copies every 3×textHeight down the left edge from y = 0, so the
		// lower-left area is covered too.
		for (float i = 0; i < canvas.getHeight(); i = i + height2) {
			canvas.save();

			canvas.translate(0, i);
			canvas.rotate(30);

			// 在translate之后调用才有效果，不然只能显示一次
			canvas.drawText(gText, textHeight, textHeight, textPaint); // 画入文字

			canvas.restore();
		}

		// The watermarked bitmap is shown at once; the photo passed in is left unchanged, so the
		// toggle can restore it later.
		imageView.setImageBitmap(icon);

		return icon;
	}

	/**
	 * Click handler for the picture's bottom-bar buttons, dispatched by view id.
	 */
	public void picItemClick(View view) {
		switch (view.getId()) {
		// Edit mode: the right button is blanked and does nothing, and the left button returns to
		// the main bar.
		case R.id.itemPictur_edit:
			isTwoBack = true;
			itemPicture_bottombar1.setVisibility(View.GONE);
			itemPicture_bottombar3.setVisibility(View.VISIBLE);
			mTitleBar.setRightText("");
			mTitleBar.setListener(new TitleBarListen() {
				@Override
				public void To_Right() {
				}

				@Override
				public void To_Right2() {
				}

				@Override
				public void To_Left() {
					itemPicture_bottombar1.setVisibility(View.VISIBLE);
					itemPicture_bottombar3.setVisibility(View.GONE);
					isTwoBack = false;
					initTitleBar();
				}
			});
			break;
		// Deletion itself is left to BackHomeFragment, which gets the record and the picture type.
		case R.id.itemPictur_del:
			// 删除这张密码图片
			BackHomeFragment.startFragment(act, stonePassBean, FragmengActivity.TYPE_PIC);

			break;
	        //分享
			case R.id.itemPictur_share:
			// Share mode: the right button shares a screenshot of the current screen, not the
			// stored image data.
			isTwoBack = true;
			itemPicture_bottombar1.setVisibility(View.GONE);
			itemPicture_bottombar2.setVisibility(View.VISIBLE);
			mTitleBar.setRightText("分享");
			mTitleBar.setMiddleTextView("分享图片");
			mTitleBar.setListener(new TitleBarListen() {
				@Override
				public void To_Right() {
					//分享图片
					Bitmap bmp = ScreenUtils.snapShotWithoutStatusBarandBottom_2(act);

					//将打包好的Bitmap 保存 再传递Uri
					SDCardHelper.saveBitmapToSDCardPrivateCacheDir(bmp,".shareImg.jpg",mContext);
					// The path is rebuilt with the same cache directory and file name used for
					// saving just above, so the Uri points at that saved file.
					Uri imageUri = Uri.fromFile(new File(SDCardHelper.getSDCardPrivateCacheDir(mContext)+File.separator+".shareImg.jpg"));

					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					shareIntent.setType("image/*");
					startActivity(Intent.createChooser(shareIntent, "分享到"));
					// The activity closes as soon as the chooser is launched.
					finish();
				}

				@Override
				public void To_Right2() {
				}

				@Override
				public void To_Left() {
					itemPicture_bottombar1.setVisibility(View.VISIBLE);
					itemPicture_bottombar2.setVisibility(View.GONE);
					isTwoBack = false;
					initTitleBar();
				}
			});
			break;
		// Rename: the result comes back through onActivityResult with request code 111.
		case R.id.itemPictur_edit2:
			Intent intent = new Intent(mContext, SetPicNameActivity.class);
			intent.putExtra(PicttureFragment.PicBeanId, stonePassBean.getId());
			startActivityForResult(intent, 111);
			break;
		//添加标签
		case R.id.itemPictur_beizhu:
			// Tag mode: canMove lets onTouch drag tags; the right button saves them and the left
			// button leaves without saving.
			itemPicture_bottombar1.setVisibility(View.GONE);
			itemPicture_bottombar4.setVisibility(View.VISIBLE);
			canMove = true;
			mTitleBar.setRightText("完成");
			mTitleBar.setMiddleTextView("添加标签");
			mTitleBar.setListener(new TitleBarListen() {

				@Override
				public void To_Right() {
					// 数据收集完毕 更新到bean
					JSONArray jArr = new JSONArray();
					// The index only advances after an object is built, so a failed entry leaves
					// no gap in the array.
					int i = 0;
					for (TagView tagView : tagViews) {
						JSONObject jsonObject = new JSONObject();
						try {
							// Positions are read from each view's current position, so drags made
							// in this mode are what get saved.
							jsonObject.put("x", tagView.getX());
							jsonObject.put("y", tagView.getY());
							jsonObject.put("content", tagView.getContent());
							jArr.put(i++, jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					L.i("tags", "---->tags:" + jArr.toString());
					stonePassBean.setMemo(jArr.toString());
					// The whole tag list replaces the memo; a tag removed before this point is
					// dropped from storage here.
					stonePassBean.saveAndUpdateModify();

					itemPicture_bottombar1.setVisibility(View.VISIBLE);
					itemPicture_bottombar4.setVisibility(View.GONE);
					canMove = false;
					initTitleBar();
				}

				@Override
				public void To_Right2() {
				}

				@Override
				public void To_Left() {
					itemPicture_bottombar1.setVisibility(View.VISIBLE);
					itemPicture_bottombar4.setVisibility(View.GONE);
					canMove = false;
					initTitleBar();
				}
			});
			break;
		// Pin toggle: flips the record's top state, saves it, and swaps the icon so it matches the
		// new state.
		case R.id.itemPictur_shoucang:
			String msg = null;
			if (!stonePassBean.isTop()) {
				msg = "置顶成功";
				stonePassBean.top();
				stonePassBean.save();
				itemPictur_shoucang.setImageResource(R.drawable.id_having_collect);
			} else {
				msg = "取消置顶成功";
				stonePassBean.down();
				stonePassBean.save();
				itemPictur_shoucang.setImageResource(R.drawable.picitem_shoucang);
			}
			DialogUtils.showToast(mContext, msg);

			break;
		// Adding a tag goes through AddTagActivity; its text returns with request code 333.
		case R.id.itemPictur_addTag:
			Intent intent2 = new Intent(mContext, AddTagActivity.class);
			intent2.putExtra(PicttureFragment.PicBeanId, stonePassBean.getId());
			startActivityForResult(intent2, 333);
			break;
		}
	}

	/**
	 * Resets the title bar to the default view: the record's title, no right text, and a left
	 * button that closes the activity. Each mode calls it on exit to replace its own listener.
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
		mTitleBar.setBackgroundColor(0xfff9f9f9);
		mTitleBar.setMiddleTextView(stonePassBean.getTitle());
		mTitleBar.setRightText("");
		mTitleBar.setListener(new TitleBarListen() {
			@Override
			public void To_Right() {
			}

			@Override
			public void To_Right2() {
			}

			@Override
			public void To_Left() {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; other keys go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back consumes the event and returns to the main bar and its title.
			if (isTwoBack) {
				itemPicture_bottombar1.setVisibility(View.VISIBLE);
				itemPicture_bottombar2.setVisibility(View.GONE);
				itemPicture_bottombar3.setVisibility(View.GONE);
				itemPicture_bottombar4.setVisibility(View.GONE);
				canMove = false;
				isTwoBack = false;
				initTitleBar();
				return true;

			} else {
				// Outside edit or share mode the title bar is reset and the default back handling
				// runs.
				initTitleBar();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the edit dialog if one is set, so it is not left on screen after the activity is
		// gone.
		if (editDialog != null) {
			editDialog.cancel();
			editDialog = null;
		}
	}

	/**
	 * Finds the views and sets up the image, the swipe listener and the two toggles; needs
	 * stonePassBean to be loaded already.
	 */
	private void initView() {
		itemPictur_shoucang = (ImageButton) findViewById(R.id.itemPictur_shoucang);
		// Only the pinned icon is set here; an unpinned record keeps the layout's default icon.
		if (stonePassBean.isTop()) {
			itemPictur_shoucang.setImageResource(R.drawable.id_having_collect);
		}
		this.itemPicture_imageView = (ImageView) findViewById(R.id.itemPicture_imageView);
		itemPicture_imageView2 = (ImageView) findViewById(R.id.itemPicture_imageView2);
			WindowManager wm = this.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			// The image is decoded for the display width, so one width is used for every picture
			// on this screen.
			bm = ClipActivity.getImgBitmap(stonePassBean.getImg_data(), width);

			itemPicture_imageView.setImageBitmap(bm);
			// Both views start with the same bitmap so the first swipe animation has an outgoing
			// image.
			itemPicture_imageView2.setImageBitmap(bm);

		tagsContainer = (FrameLayout) findViewById(R.id.tagsContainer);
		// Swipe detection on the tag layer: the down position is kept in x and the release decides
		// the direction.
		View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					long time = System.currentTimeMillis() - lastShowTime;
					Log.i("time", "--->" + time);
					// 这里做个防重复点击操作//
					if (time > 1500) {
						// The timestamp is updated on every release past the 1500 ms gap, even a
						// plain tap, so any tap also blocks swipes for the next 1.5 s.
						lastShowTime = System.currentTimeMillis();
						// Example: down at 400 and up at 250 gives −150, below −120, so the next
						// picture loads; down at 250 and up at 400 gives +150, so the previous one
						// loads.
						float distanceX = event.getX() - x;
						L.i("cha", "---->" + distanceX);
						if (distanceX > 120) {
							// 上一张切换//
							setBean(-1);
						} else if (distanceX < -120) {
							// 下一张切换//
							setBean(1);
						}
					}
					break;
				default:
					break;
				}
				// The event is always consumed so the release reaches this listener.
				return true;
			}
		};
		tagsContainer.setOnTouchListener(touchListener);

		itemPictur_shuiyin = (ToggleButton) findViewById(R.id.itemPictur_shuiyin);
		itemPictur_bianqian = (ToggleButton) findViewById(R.id.itemPictur_bianqian);
		itemPictur_shuiyin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The watermark uses the text field's current content; with empty text,
						// turning the toggle on leaves the image unchanged.
						if (isChecked) {
							String info = itemPictur_editText.getText() + "";
							if (!TextUtils.isEmpty(info)) {
								drawTextToBitmap(mContext,
										itemPicture_imageView, info, bm);
							}
						} else {
							itemPicture_imageView.setImageBitmap(bm);
						}
					}
				});
		itemPictur_bianqian
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The tag toggle only shows or hides the layer; the tags and their count
						// stay as they are.
						if (isChecked) {
							tagsContainer.setVisibility(View.VISIBLE);
						} else {
							tagsContainer.setVisibility(View.GONE);
						}
					}
				});
		itemPicture_bottombar1 = (PercentRelativeLayout) findViewById(R.id.itemPicture_bottombar1);
		itemPicture_bottombar2 = (PercentRelativeLayout) findViewById(R.id.itemPicture_bottombar2);
		itemPictur_editText = (EditText) findViewById(R.id.itemPictur_editText);

		itemPicture_bottombar3 = (PercentRelativeLayout) findViewById(R.id.itemPicture_bottombar3);
		itemPicture_bottombar4 = (PercentRelativeLayout) findViewById(R.id.itemPicture_bottombar4);

		InitBut.methodInitButton(mContext, R.id.itemPictur_edit);
		InitBut.methodInitButton(mContext, R.id.itemPictur_share);
		InitBut.methodInitButton(mContext, R.id.itemPictur_edit2);
		InitBut.methodInitButton(mContext, R.id.itemPictur_beizhu);
		InitBut.methodInitButton(mContext, R.id.itemPictur_shoucang);
		InitBut.methodInitButton(mContext, R.id.itemPictur_del);
	}

	/**
	 * 切换//
	 * 
	 * @param step
	 */
	private void setBean(int step) {
		// Moves by step (−1 previous, +1 next) through the id array from the launching intent;
		// with no array or an empty one nothing happens.
		long[] idArr = ((Activity) mContext).getIntent().getLongArrayExtra(
				PicttureFragment.picIds);
		long nowID = stonePassBean.getId();
		if (idArr != null && idArr.length > 0) {
			for (int i = 0; i < idArr.length; i++) {
				if (nowID == idArr[i]) {
					// Example: ids {7, 9, 12} while showing 9; step 1 gives index 2 and loads 12,
					// and from 12 a further step gives 3, equal to the length, so the last-picture
					// toast appears.
					int nextIndex = i + step;
					L.i("nextcount", "--->" + nextIndex);
					if (nextIndex < 0) {
						// 提示已经是第一张图片//
						T.showToast(mContext, "已是第一张图片");
					} else if (nextIndex < idArr.length) {
						// The field is replaced along with the local, so later saves, renames and
						// tags apply to the new record.
						StonePassBean bean = stonePassBean = StonePassBean
								.findById(StonePassBean.class, idArr[nextIndex]);
						if (null != bean) {
							mTitleBar.setMiddleTextView(bean.getTitle());
							if (bean.isTop()) {
								itemPictur_shoucang.setImageResource(R.drawable.id_having_collect);
							} else {
								itemPictur_shoucang.setImageResource(R.drawable.picitem_shoucang);
							}
							Bitmap bitmap = null;

							WindowManager wm = this.getWindowManager();
							int width = wm.getDefaultDisplay().getWidth();
							// Going forward, the old picture leaves to the left and the new one
							// enters from the right; going back the directions are reversed.
							if (nextIndex > i) {
								itemPicture_imageView2
										.startAnimation(AnimationUtils
												.loadAnimation(this,
														R.anim.out_from_left));
							} else {
								itemPicture_imageView2
										.startAnimation(AnimationUtils
												.loadAnimation(this,
														R.anim.out_from_right));
							}

							if (nextIndex > i) {
								itemPicture_imageView.startAnimation(
										AnimationUtils.loadAnimation(this,
												R.anim.in_from_right));
							} else {
								itemPicture_imageView.startAnimation(
										AnimationUtils.loadAnimation(this,
												R.anim.in_from_left));
							}
							// imageView2 takes the old bitmap before bm is replaced, so the
							// outgoing animation shows the previous picture.
							itemPicture_imageView2.setImageBitmap(bm);
							bitmap = ClipActivity.getImgBitmap(
									bean.getImg_data(), width);
							bm = bitmap;
							itemPicture_imageView.setImageBitmap(bitmap);

							// 给新来的图片设置标签：先清除所有曾经设置过的，然后延时再设置
							tagsContainer.removeAllViews();
							// A fresh list and a zero count keep the tag state matched to the
							// emptied container before the new tags load.
							tagViews = new ArrayList<TagView>();
							tagsCount = 0;
							// After 300 ms the backing view takes the new bitmap and the new
							// record's tags are built from its memo.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									itemPicture_imageView2.setImageBitmap(bm);
									initTag();
								}
							}, 300);

						}
						break;
					} else {
						// 提示已经是最后一张图片//
						T.showToast(mContext, "已是最后一张图片");
					}
				}
			}
		}
	}

	/**
	 * Tags added by the user start at margins 80, 80 inside the tag layer.
	 */
	private void addTag(String content) {
		addTag(content, 80, 80);
	}

	/**
	 * 添加TAG标签
	 * 
	 * @param content
	 */
	private void addTag(String content, int x, int y) {
		// The count is raised for every tag, including those restored from the memo, so the limit
		// of five counts saved tags too.
		tagsCount++;
		TagInfo tagInfo = new TagInfo();
		tagInfo.bid = 2L;
		tagInfo.bname = content;
		tagInfo.direct = TagInfo.Direction.Left;
		tagInfo.pic_x = 50.0;
		tagInfo.pic_y = 50.0;
		tagInfo.type = TagInfo.Type.CustomPoint;
		tagInfo.leftMargin = x;
		tagInfo.topMargin = y;
		// Every tag is a left-pointing view; its place in the layer is set only by the frame
		// margins below.
		TagView tagView = new TagViewLeft(this, null);
		tagView.setData(tagInfo);
		tagView.setTagViewListener(this);
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = tagInfo.leftMargin;
		params.topMargin = tagInfo.topMargin;
		// The view also keeps its margins, which onTouch updates while it is dragged.
		tagView.setxMarg(params.leftMargin);
		tagView.setyMarg(params.topMargin);
		tagView.setContent(content);
		tagViews.add(tagView);
		tagsContainer.addView(tagView, params);
		// This activity is both the click listener (delete dialog) and the touch listener (drag)
		// for each tag.
		tagView.setOnTouchListener(this);
	}

	/**
	 * Offsets between the finger's raw screen position and the tag's margins at touch-down, so the
	 * tag keeps its grip point; with raw X 300 and left margin 80 the offset is 220, and a move to
	 * raw X 350 gives margin 130.
	 */
	private int _xDelta;
	private int _yDelta;
	private float _x;
	private float _y;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touches only move tags in tag mode; at other times the method does nothing and returns
		// false.
		if (canMove) {
			final int X = (int) event.getRawX();
			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The view-local touch-down point, compared during moves to tell a drag from a
				// tap.
				_x = event.getX();
				_y = event.getY();
				android.widget.FrameLayout.LayoutParams lParams = (android.widget.FrameLayout.LayoutParams) view
						.getLayoutParams();
				_xDelta = X - lParams.leftMargin;
				_yDelta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int mX = (int) event.getX();
				int mY = (int) event.getY();

				android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) view
						.getLayoutParams();
				layoutParams.leftMargin = X - _xDelta;
				layoutParams.topMargin = Y - _yDelta;
				layoutParams.rightMargin = -250;
				layoutParams.bottomMargin = -250;

				// 超出容器范围时保持原位置
				if (layoutParams.leftMargin < 0
						|| layoutParams.leftMargin + view.getWidth() > tagsContainer
								.getWidth()) {
					// A move that would put the tag past the layer's left or right edge keeps its
					// current left instead; the vertical check below does the same for top and
					// bottom.
					layoutParams.leftMargin = view.getLeft();
				}

				if (layoutParams.topMargin < 0
						|| layoutParams.topMargin + view.getHeight() > tagsContainer
								.getHeight()) {
					layoutParams.topMargin = view.getTop();
				}
				((TagView) view).setxMarg(layoutParams.leftMargin);
				((TagView) view).setyMarg(layoutParams.topMargin);
				// The new margins are applied at once, so the tag follows the finger.
				view.setLayoutParams(layoutParams);

				// 手指拖动标签时，标签不响应点击事件
				if (Math.abs(mX - _x) > 5 || Math.abs(mY - _y) > 5) {
					((TagView) view).setTagViewListener(null);
				} else {
					((TagView) view).setTagViewListener(this);
				}

				break;
			}
			tagsContainer.invalidate();
		}
		// Returning false lets the event carry on to the tag view's own handling, which is how a
		// tap still reaches the click listener.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the rename request; the new name is shown in the title and kept in the bean, which
		// later saves (pin, tags, delete) write whole.
		if (requestCode == 111 && data != null) {
			stonePassBean.setTitle(data.getStringExtra("name"));
			mTitleBar.setMiddleTextView(data.getStringExtra("name"));
		}

		if (requestCode == 333 && data != null) {
			// At most five tags; at the limit the new one is refused and the dialog only closes.
			if (tagsCount >= 5) {
				dialog = CustomDialogLJY.showMyDialog("最多添加5个标签", mContext,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
			} else {
				// The tag text comes from the name extra and is placed at the default position.
				addTag(data.getStringExtra("name"));
			}
		}
	}

	// 删除标签的代码

	private View destView;

	/**
	 * Tapping a tag asks whether to delete it; destView records which tag removeTag will take out.
	 */
	@Override
	public void onTagViewClicked(View view, TagInfo tagInfo) {
		destView = view;
		// dialog is cleared first, so the check below always passes and every tap opens a new
		// confirm dialog.
		dialog = null;
		if (dialog == null) {
			        Map<String,String> map = new HashMap<>();
					map.put("DialogTitle", "提示");
					map.put("DialogInfo", "确定删除该标签?");
					map.put("DialogLeftBtn", "取消");
					map.put("DialogRightBtn", "确定");

					dialog = CustomDialogLJY.showLJYDialog(map, mContext, null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeTag();
						}
					});
		}
	}

	/**
	 * Removes the tag from the count, the list and the layer together; storage changes only when
	 * tag mode is confirmed.
	 */
	private void removeTag() {
		tagsCount--;
		tagViews.remove(destView);
		tagsContainer.removeView(destView);
	}

}
