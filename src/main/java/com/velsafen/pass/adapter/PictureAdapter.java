/*
 * Feeds a list view one row per picture record, showing its title, time, upload state, size and
 * thumbnail, and marking the first row of each date group with a dot plus a date or a star. Each
 * record's first-letter key is parsed as an int and serves as its section number. getView asks
 * getSectionForPosition and getPositionForSection whether the row is the first with its key.
 * Thumbnail loading and tap handling go through PictureThubAdapter.setIcon, which reads static
 * state set only by a PictureThubAdapter constructor, so one must have been built first.
 */
package com.velsafen.pass.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.dissociation.changeTextColor;
import com.velsafen.pass.xlistview.XListView;

import java.util.List;

/**图片以列表形式显示的Adapter
 */
public class PictureAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater inflate;
	private List<FirstLetterBean> mdatas;
	/**
	 * Record of the row most recently bound; overwritten on every getView call.
	 */
	private FirstLetterBean beans = null;
	private XListView listview;
	/**
	 * Bound to the looper of the thread that constructs the adapter, so thumbnails posted through
	 * it are set on that thread.
	 */
	private Handler handler = new Handler();
	private Activity act;
	private String mSeekContent;
	
	public PictureAdapter(Activity act,List<FirstLetterBean> mdatas,XListView listview,String seekContent) {
		this.mdatas = mdatas;
		this.act = act;
		this.inflate = LayoutInflater.from(act);
		this.listview = listview;
		this.mSeekContent = seekContent;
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
		return mdatas.get(position).getId();
	}
	public class ViewHolder {
		ImageView pic_lv_point;       // 最新时间分组圆点
		ImageView pic_lv_star;        // 未知时间的星标
		TextView pic_lv_day;          // 最新的添加的日
		TextView pic_lv_month;        // 最新的添加的月
		ImageView pic_lv_icon;        // 列表项的缩略图
		TextView pic_lv_title;        // 列表项的图片标题名
		TextView pic_lv_itemTime;     // 列表项图片添加时间
		TextView pic_lv_isUpLoad;     // 列表项图片是否上传
		TextView pic_lv_length;       // 列表项图片大小
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		view = inflate.inflate(R.layout.picture_lv_item, null);
		holder = new ViewHolder();
		holder.pic_lv_point = (ImageView) view.findViewById(R.id.pic_lv_point);
		holder.pic_lv_star = (ImageView) view.findViewById(R.id.pic_lv_star);
		holder.pic_lv_day = (TextView) view.findViewById(R.id.pic_lv_day);
		holder.pic_lv_month = (TextView) view.findViewById(R.id.pic_lv_month);
		holder.pic_lv_icon = (ImageView) view.findViewById(R.id.pic_lv_icon);
		holder.pic_lv_title = (TextView) view.findViewById(R.id.pic_lv_title);
		holder.pic_lv_itemTime = (TextView) view.findViewById(R.id.pic_lv_itemTime);
		holder.pic_lv_isUpLoad = (TextView) view.findViewById(R.id.pic_lv_isUpLoad);
		holder.pic_lv_length = (TextView) view.findViewById(R.id.pic_lv_length);
		view.setTag(holder);
		beans = mdatas.get(position);
		holder.pic_lv_title.setText(beans.getTitle());
		holder.pic_lv_itemTime.setText(beans.getTime());
		holder.pic_lv_isUpLoad.setText(beans.isPicUpLoad() ? "已上传" : "未上传");
		holder.pic_lv_itemTime.setText(beans.getTime());
		holder.pic_lv_length.setText(beans.getPicLen());
		// Shows or hides the thumbnail, loads it on a background thread and makes a tap open the
		// picture screen.
		PictureThubAdapter.setIcon(beans, holder.pic_lv_icon, handler);
		
        if (!TextUtils.isEmpty(mSeekContent))
        {
            changeTextColor.highlightKeyword(mSeekContent,beans.getTitle(), holder.pic_lv_title);
        }

		// The row is a group head only if it is the first index whose key parses to the same
		// number, e.g. keys 12345678, 12345678, 87654321 make rows 0 and 2 heads.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.pic_lv_point.setVisibility(View.VISIBLE);
			// This key shows the star in place of a date.
			if (beans.getFirstLetter().equals("99999999")) {
				holder.pic_lv_star.setVisibility(View.VISIBLE);
				holder.pic_lv_month.setVisibility(View.INVISIBLE);
				holder.pic_lv_day.setVisibility(View.INVISIBLE);
			} else {
				// Splits the eight-character key into month and day text, e.g. 12345678 gives
				// "1234.56" and "78日"; a key shorter than eight characters throws
				// StringIndexOutOfBoundsException.
				String month = beans.getFirstLetter().substring(0, 4) + "." +
						beans.getFirstLetter().substring(4, 6);
				String day = beans.getFirstLetter().substring(6, 8) + "日";
				holder.pic_lv_month.setText(month);
				holder.pic_lv_day.setText(day);
				holder.pic_lv_star.setVisibility(View.INVISIBLE);
				holder.pic_lv_month.setVisibility(View.VISIBLE);
				holder.pic_lv_day.setVisibility(View.VISIBLE);
			}
		} else {
			holder.pic_lv_point.setVisibility(View.INVISIBLE);
			holder.pic_lv_star.setVisibility(View.INVISIBLE);
			holder.pic_lv_month.setVisibility(View.INVISIBLE);
			holder.pic_lv_day.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first position whose parsed key equals section, or -1 if
		// none; it runs once per bound row, and Integer.parseInt throws NumberFormatException on a
		// non-numeric key.
		for (int i = 0; i < getCount(); i++) {
			String firstLetter = (mdatas.get(i)).getFirstLetter();
			int firstChar = Integer.parseInt(firstLetter);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return Integer.parseInt(mdatas.get(position).getFirstLetter());
	}
    /**
     * Colors each title character that occurs anywhere in input with #ffab02, one span per
     * character, e.g. input "ab" on title "cab" colors indices 1 and 2.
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
