/*
 * Feeds a list view one row per text record, showing title and time, highlighting search matches
 * and heading the first row of each month group with a year-month label or a star. Each record's
 * first-letter key is parsed as an int to serve as its section, and getView shows the header only
 * at the first position carrying that section. Rows are recycled through a ViewHolder, and
 * notifyData replaces the list's contents in place.
 */
package com.velsafen.pass.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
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

/**文本文件管理模块的Adapter
 */
public class TextAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater inflate; //加载布局
	private List<FirstLetterBean> mdatas; //数据源
	/**
	 * Record of the row most recently bound; overwritten on each getView call.
	 */
	private FirstLetterBean beans; //文本Bean对象
	private XListView listview;
	private Activity act;
	private String mSeekContent;

	public TextAdapter(Activity act,List<FirstLetterBean> mdatas,XListView listview,String seekContent) {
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
		public ImageView id_common_lv_text_star; // 星标
		PercentRelativeLayout id_common_lv_text_first; //分组月
		PercentRelativeLayout layout;
		TextView id_common_lv_text_month; //按时间分组月
		TextView id_common_lv_text_itemTime; //添加时间
		TextView id_common_lv_text_title; //标题
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// Recycled rows return with their holder in the tag, so each bind below must set every
		// conditional view's visibility again.
		if (view == null) {
			view = inflate.inflate(R.layout.id_common_text_lv_item, null);
			holder = new ViewHolder();
			holder.id_common_lv_text_first = (PercentRelativeLayout) view
					.findViewById(R.id.id_common_lv_text_first);
			holder.id_common_lv_text_month = (TextView) view
					.findViewById(R.id.id_common_lv_text_month);
			holder.id_common_lv_text_title = (TextView) view
					.findViewById(R.id.id_common_lv_text_title);
			holder.id_common_lv_text_itemTime = (TextView) view
					.findViewById(R.id.id_common_lv_text_itemTime);
			holder.id_common_lv_text_star = (ImageView) view
					.findViewById(R.id.id_common_lv_text_star);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		beans = mdatas.get(position);
		holder.id_common_lv_text_title.setText(beans.getTitle());
		holder.id_common_lv_text_itemTime.setText(beans.getTime());
		// E.g. key 123456 gives "1234年56月"; this is built on every bind, though only head rows
		// show it, and a key shorter than four characters throws.
		String month = beans.getFirstLetter().substring(0, 4) + "年" +
				beans.getFirstLetter().substring(4) + "月";

        if (!TextUtils.isEmpty(mSeekContent))
        {
            changeTextColor.highlightKeyword(mSeekContent,beans.getTitle(), holder.id_common_lv_text_title);
        }

		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.id_common_lv_text_first.setVisibility(View.VISIBLE);
			// This key shows the star and hides the month label.
			if (beans.getFirstLetter().equals("999999")) {
				holder.id_common_lv_text_month.setVisibility(View.GONE);
				holder.id_common_lv_text_star.setVisibility(View.VISIBLE);
			} else {
				holder.id_common_lv_text_month.setText(month);
				holder.id_common_lv_text_month.setVisibility(View.VISIBLE);
				holder.id_common_lv_text_star.setVisibility(View.GONE);
			}
		} else {
			// With recycled rows, the header container must be hidden explicitly or a former
			// head's label would stay visible.
			holder.id_common_lv_text_first.setVisibility(View.GONE);
			holder.id_common_lv_text_star.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// First position whose parsed key equals section, or -1 if none; a non-numeric key throws
		// NumberFormatException.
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
     * Colors each title character found anywhere in input, one span per character.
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

	/**
	 * Clears and refills the same list object given to the constructor, so the caller's list
	 * changes too; passing that very list empties it before the copy, leaving it empty.
	 */
	public void notifyData(List<FirstLetterBean> list)
	{
		mdatas.clear();
		mdatas.addAll(list);
        notifyDataSetChanged();
	}

}
