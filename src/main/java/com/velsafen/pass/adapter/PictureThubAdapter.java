/*
 * Feeds a list view rows of three pictures each, sizing each thumbnail as a square a quarter of
 * the display width wide, and heading the first row of each date group with a dot plus a date or a
 * star. Grouping reads only the first record of a row: its first-letter key, parsed as an int, is
 * the row's section. The static setIcon, also called by PictureAdapter, makes a tap open the
 * picture screen and loads the bitmap on a new thread, posting it back through a Handler. It reads
 * the static act and imh, so the most recently constructed instance's Activity and cache helper
 * serve every caller.
 */
package com.velsafen.pass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.ItemPictureActivity;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.fragment.PicttureFragment;
import com.velsafen.pass.util.ImageCacheHelper;
import com.velsafen.pass.util.L;
import com.velsafen.pass.xlistview.XListView;

import java.util.List;

/**图片以缩略图形式显示的Adapter
 */
public class PictureThubAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater inflate;
	/**
	 * Each element is one row and must have at least three slots, since getView reads indices 0 to
	 * 2; a null slot gives a hidden image.
	 */
	private List<FirstLetterBean[]> mdatas;
	private XListView listview;
	/**
	 * Static and replaced by each constructor; setIcon's background threads read it.
	 */
	private static ImageCacheHelper imh;
	private Handler handler = new Handler();
	private static Activity act;
	private String mSeekContent;
	/**
	 * Side in pixels of each square thumbnail.
	 */
	private int width;
	
	public PictureThubAdapter(Activity act,List<FirstLetterBean[]> mdatas,XListView listview,String seekContent) {
		this.mdatas = mdatas;
		PictureThubAdapter.act = act;
		inflate = LayoutInflater.from(act);
		this.listview = listview;
		this.mSeekContent = seekContent;
		WindowManager wm = act.getWindowManager();
		// A quarter of the display width, e.g. 1080 px gives 270 px; three images with 4 px
		// margins on each side then take 3*270+24 = 834 px of a row.
		width = wm.getDefaultDisplay().getWidth()/4;
		imh = new ImageCacheHelper();
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the id of the row's first record only.
		return mdatas.get(position)[0].getId();
	}
	
	public class ViewHolder {
		LinearLayout pic_thub_menu;	// 每一项
		ImageView pic_thub_point;	// 最新时间分组圆点
		ImageView pic_thub_star;	// 未知时间分组星标
		TextView pic_thub_day;		// 最新的添加的日
		TextView pic_thub_month;	// 最新的添加的月
		ImageView pic_thub_icon1;	// 1/3项行
		ImageView pic_thub_icon2;	// 2/3项行
		ImageView pic_thub_icon3;	// 3/3项行
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		view = inflate.inflate(R.layout.picture_thub_item, null);
		holder = new ViewHolder();
		holder.pic_thub_menu = (LinearLayout) view.findViewById(R.id.pic_thub_menu);
		holder.pic_thub_point = (ImageView) view.findViewById(R.id.pic_thub_point);
		holder.pic_thub_star = (ImageView) view.findViewById(R.id.pic_thub_star);
		holder.pic_thub_day = (TextView) view.findViewById(R.id.pic_thub_day);
		holder.pic_thub_month = (TextView) view.findViewById(R.id.pic_thub_month);
		holder.pic_thub_icon1 = (ImageView) view.findViewById(R.id.pic_thub_icon1);
		holder.pic_thub_icon2 = (ImageView) view.findViewById(R.id.pic_thub_icon2);
		holder.pic_thub_icon3 = (ImageView) view.findViewById(R.id.pic_thub_icon3);
		view.setTag(holder);
		// Slots 1 and 2 may be null; setIcon then makes those image views invisible.
		FirstLetterBean bean1 = mdatas.get(position)[0];
		FirstLetterBean bean2 = mdatas.get(position)[1];
		FirstLetterBean bean3 = mdatas.get(position)[2];
		
		int imgWidth = width;
		L.i("width", "---->imgWidth:" + imgWidth);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
		// Margins are in pixels.
		params.setMargins(4, 4, 4, 4);
		holder.pic_thub_icon1.setLayoutParams(params);
		holder.pic_thub_icon2.setLayoutParams(params);
		holder.pic_thub_icon3.setLayoutParams(params);
		
		setIcon(bean1, holder.pic_thub_icon1, handler);
		setIcon(bean2, holder.pic_thub_icon2, handler);
		setIcon(bean3, holder.pic_thub_icon3, handler);

		// Section and header test use bean1 only, so all three records in a row count as one
		// group.
		int section = getSectionForPosition(position);
		// Head only when this is the first row with the same first-record key, e.g. keys 12345678,
		// 12345678, 87654321 head rows 0 and 2.
		if (position == getPositionForSection(section)) {
			holder.pic_thub_point.setVisibility(View.VISIBLE);
			if (bean1.getFirstLetter().equals("99999999")) {
				holder.pic_thub_star.setVisibility(View.VISIBLE);
				holder.pic_thub_month.setVisibility(View.INVISIBLE);
				holder.pic_thub_day.setVisibility(View.INVISIBLE);
			} else {
				// E.g. key 12345678 gives "1234.56" and "78日".
				String month = bean1.getFirstLetter().substring(0, 4) + "." +
						bean1.getFirstLetter().substring(4, 6);
				String day = bean1.getFirstLetter().substring(6, 8) + "日";
				holder.pic_thub_month.setText(month);
				holder.pic_thub_day.setText(day);
				holder.pic_thub_star.setVisibility(View.INVISIBLE);
				holder.pic_thub_month.setVisibility(View.VISIBLE);
				holder.pic_thub_day.setVisibility(View.VISIBLE);
			}
		} else {
			holder.pic_thub_point.setVisibility(View.INVISIBLE);
			holder.pic_thub_star.setVisibility(View.INVISIBLE);
			holder.pic_thub_month.setVisibility(View.INVISIBLE);
			holder.pic_thub_day.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**图片缩略图的设置
	 */
	public static void setIcon(final FirstLetterBean bean, final ImageView imageView,
			final Handler handler) {
		// At tap time, passes this record's id and the current PicttureFragment.picBeanIdArr to
		// ItemPictureActivity, started from the static act.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(act,
						ItemPictureActivity.class);
				intent.putExtra(PicttureFragment.PicBeanId, bean.getId());
				intent.putExtra(PicttureFragment.picIds, PicttureFragment.picBeanIdArr);
				act.startActivity(intent);
			}
		});
		if (bean != null && !TextUtils.isEmpty(bean.getPicPath())) {
			imageView.setVisibility(View.VISIBLE);
			final String path = bean.getPicPath();
			L.i("path", "---->path:" + path);
			// 加载缩略图是耗时操作，开启线程进行操作
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each call starts its own thread; the bitmap is handed to handler so
					// setImageBitmap runs on the handler's looper instead of the worker thread.
					final Bitmap bmthub = imh.imageCache(path);
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bmthub);
						}
					});
				}
			}).start();
		} else {
			// INVISIBLE keeps the slot's space, so the row's remaining images stay in their
			// columns.
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// First row whose first record's parsed key equals section, or -1 if none.
		for (int i = 0; i < getCount(); i++) {
			String firstLetter = (mdatas.get(i)[0]).getFirstLetter();
			int firstChar = Integer.parseInt(firstLetter);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Parsed key of the row's first record; Integer.parseInt throws NumberFormatException on a
		// non-numeric key.
		return Integer.parseInt(mdatas.get(position)[0].getFirstLetter());
	}
    /**
     * Colors each title character that occurs anywhere in input, one span per character, e.g.
     * input "ab" on title "cab" colors indices 1 and 2.
     */
    private void highlightKeyword(String input, String titleName, TextView tv)
    {
        SpannableString sp = new SpannableString(titleName);
        for(int i=0;i<titleName.length();i++)
        {
            String indVal = String.valueOf(titleName.charAt(i));
            if (input.contains(indVal)) {
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffab02")), i, i+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        tv.setText(sp);
    }
}
