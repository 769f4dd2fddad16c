/*
 * Shows a two-button menu over a blurred background, and the intent's flags decide what each
 * button opens. In text mode the buttons open text creation or SMS import, in picture mode the
 * camera or the photo album, and otherwise contact creation or contact import. The background is a
 * reduced, blurred copy of the bitmap held statically by ContactsFragment, drawn once before the
 * first frame. A camera result is saved under a time-stamped name and recorded as a photo
 * StonePassBean before the menu closes.
 */
package com.velsafen.pass.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customphoto.ui.PhotoAlbumActivity;
import com.velsafen.pass.customphoto.ui.PhotoWallActivity;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.fragment.ContactsFragment;
import com.velsafen.pass.fragment.PicttureFragment;
import com.velsafen.pass.fragment.TextFragment;
import com.velsafen.pass.util.FastBlur;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddContactMenuActivity extends IActivity{
	private Context mContext=this;
	private ImageButton addContactMenu_import;
	private TextView addContactMenu_importtext;
	private ImageButton addContactMenu_new;
	private TextView addContactMenu_newtext;
	private ImageView addContactMenu_layout;
	private Bitmap bm;
	private boolean isFromText;
   private boolean isFromPic;
	/* 请求识别码 */
  private static final int TAKE_PICTURE = 123;
  public static String PIC_STR="pic_";
  public static String PIC_END=".sJpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_menu);
		// When both flags are true, initView applies the picture styling last, while
		// addContactOnClick checks the text case first.
		isFromText=getIntent().getBooleanExtra(TextFragment.isFromTextFragment,false);
		isFromPic=getIntent().getBooleanExtra(PicttureFragment.isFromPicFragment,false);
		initView();
		// Reads the static ContactsFragment.bm, so that field must hold a bitmap before this
		// activity starts.
		applyBlur(ContactsFragment.bm);
		
	}
	private void initView() {
		addContactMenu_layout=(ImageView) findViewById(R.id.addContactMenu_layout);
		addContactMenu_import=(ImageButton) findViewById(R.id.addContactMenu_import);
		addContactMenu_importtext=(TextView) findViewById(R.id.addContactMenu_importtext);
		addContactMenu_new=(ImageButton) findViewById(R.id.addContactMenu_new);
		addContactMenu_newtext=(TextView) findViewById(R.id.addContactMenu_newtext); 
		if(isFromText){
			addContactMenu_import.setImageResource(R.drawable.import_text_ico);
			addContactMenu_new.setImageResource(R.drawable.new_text_ico);
			addContactMenu_importtext.setVisibility(View.GONE);
			addContactMenu_newtext.setVisibility(View.GONE);
		}
		if(isFromPic){
			addContactMenu_import.setImageResource(R.drawable.import_pic_ico);
			addContactMenu_new.setImageResource(R.drawable.add_pic_ico);
			addContactMenu_importtext.setVisibility(View.VISIBLE);
			addContactMenu_importtext.setText("从相册选取");
			addContactMenu_newtext.setVisibility(View.VISIBLE);
			addContactMenu_newtext.setText("从相机拍摄");
		}
		
	}
	/**
	 * 被点击的按钮
	 * @param v
	 */
	public void addContactOnClick(View v){
 	  // Any id other than the two buttons just closes the menu.
 	  int id=v.getId();
		switch (id) {
		case R.id.addContactMenu_new:
			if(isFromText){
				startActivity(new Intent(mContext, AddTextActivity.class));
				finish();
			}else if(isFromPic){
			// The menu stays open here, because the photo comes back to onActivityResult under
			// TAKE_PICTURE.
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
	    startActivityForResult(openCameraIntent, TAKE_PICTURE); 
			}else{
				startActivity(new Intent(mContext, AddContactsActivity.class));
				finish();
			}
			break;
		case R.id.addContactMenu_import:
			if(isFromText){
				startActivity(new Intent(mContext, ImportTextSMSActivity.class));
			}else if(isFromPic){
				Intent push=new Intent(mContext,PhotoAlbumActivity.class);
				push.putExtra(PhotoWallActivity.GetMore, true);
				startActivity(push);
			}else{
				startActivity(new Intent(mContext, ImportContactsActivity.class));
			}
			// Each import branch closes the menu right after launching its target.
			finish();
			break;

		default:
			finish();
			break;
		}
	}
	/**
	 * Waits for the first pre-draw pass, when the image view has been measured, before blurring.
	 * The listener removes itself, so the blur runs only once.
	 */
	private void applyBlur(final Bitmap bm) {
		addContactMenu_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				addContactMenu_layout.getViewTreeObserver().removeOnPreDrawListener(this);
				addContactMenu_layout.buildDrawingCache();
				blur(bm, addContactMenu_layout);
				return true;
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void blur(Bitmap bkg, ImageView view) {
		float scaleFactor = 6;
		float radius = 6;

		// Draws the background at one sixth size. For example, a 1080x1920 view gives a 180x320
		// overlay. The translate and scale map a bitmap point (x, y) to ((x - left) / 6, (y - top)
		// / 6), so only the view's own area lands in the overlay.
		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscaled drawing.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		// Blurring the reduced bitmap touches far fewer pixels than blurring at full size.
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setImageDrawable(new BitmapDrawable(this.getResources(), overlay));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
		case TAKE_PICTURE:
			if(resultCode==RESULT_OK){
				// The name is PIC_STR, then a yyyyMMdd_HHmmss time stamp, then PIC_END, so two
				// photos taken in the same second get the same name.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");   
	        Date d = new Date(System.currentTimeMillis());   
	        String imgName=PIC_STR+sDateFormat.format(d)+PIC_END;
				// The capture intent sets no output location, so the photo arrives as a bitmap
				// under the data extra.
				Bitmap bm=(Bitmap) data.getExtras().get("data");
				byte[] bts = FaceLockSetActivity.Bitmap2Bytes(bm);
				//存图片并入库
				boolean isOk = ClipActivity.setImgBytes(imgName,bts);
				// Only a successful save records the bean, shows the toast and closes the menu. If
				// the save fails, the menu stays open.
				if (isOk) {
					StonePassBean picBean = new StonePassBean(StonePassBean.TYPE_PHOTO);
					picBean.setImg_data(imgName.trim());
					// Dropping the last five characters, the length of PIC_END, leaves pic_ plus
					// the time stamp as the title.
					picBean.setTitle(imgName.trim().substring(0, imgName.length()-5));
					// The size is stored as the byte count written out as a string.
					picBean.setImgLength(bts.length+"");
					picBean.saveAndUpdateModify();
					DialogUtils.showToast(mContext,"保存成功");
					finish();
				}
			}
			break;

		default:
			break;
		}
		
	}

	

}
