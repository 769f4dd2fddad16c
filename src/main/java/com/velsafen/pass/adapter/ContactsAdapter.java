/*
 * Shows a contact list of FirstLetterBean rows. Each row gets an alternating background, an icon
 * chosen by the shape of its icon name, a title and a shortened user name. A header appears on the
 * first row of each first-letter group. The section index is the char code of that letter, so
 * getView finds a group's first row through getPositionForSection. The adapter keeps the list it
 * was given, and notifyData refills that same list in place.
 */
package com.velsafen.pass.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.dissociation.changeTextColor;
import com.velsafen.pass.util.BitmapUtil;
import com.velsafen.pass.util.ContactsResolverHelper;
import com.velsafen.pass.xlistview.XListView;

import java.util.List;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
	private List<FirstLetterBean> mdatas;
	private FirstLetterBean beans;
	private XListView listview;

	private LayoutInflater inflate;
	private Activity act;
	
	private String mSeekContent;
	/**
	 * The list is kept by reference, so the clear and addAll in notifyData also change the
	 * caller's list.
	 */
	public ContactsAdapter(Activity act, List<FirstLetterBean> mdatas,
			XListView listview,String seekContent) {
		this.mdatas = mdatas;
		this.act = act;
		inflate = LayoutInflater.from(act);
		this.listview = listview;
		mSeekContent = seekContent;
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

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Row views are recycled through their tag. Because of that, every visibility set further
		// down has to be set again for each row.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.id_common_lv_item,
					null);
			holder = new ViewHolder();
			holder.layout = (PercentRelativeLayout) convertView
					.findViewById(R.id.id_common_lv_item_layout);
			holder.layout_item = (PercentRelativeLayout) convertView
					.findViewById(R.id.id_common_lv_item_menu);
			holder.iconImg = (LetterImageView) convertView
					.findViewById(R.id.id_common_lv_item_icon);
			holder.leftImg = (ImageView) convertView
					.findViewById(R.id.act_dustbin_right);
			holder.id_common_lv_item_star = (ImageView) convertView
					.findViewById(R.id.id_common_lv_item_star);
			holder.title = (TextView) convertView
					.findViewById(R.id.id_common_lv_item_title);
			holder.userName = (TextView) convertView
					.findViewById(R.id.id_common_lv_item_userName);
			holder.firstLetter = (TextView) convertView
					.findViewById(R.id.id_common_lv_item_firstLetter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Even positions are white and odd ones light grey. For example, positions 0 and 2 are
		// white and position 1 is 0xfff7f7f7.
		if (position % 2 == 0) {
			holder.layout_item.setBackgroundColor(Color.WHITE);
		} else {
			holder.layout_item.setBackgroundColor(0xfff7f7f7);
		}

		holder.leftImg.setVisibility(View.GONE);
		beans = mdatas.get(position);
		String iconName = beans.getIcon();
		beans.getTitle();
		if (!TextUtils.isEmpty(iconName)) {
			// Names with the IMGSTR prefix are image files and fall back to the default head if
			// they fail to load. Names starting with "#" use the default head. Any other name is a
			// drawable in com.velsafen.pass. A name that matches no drawable gives identifier 0,
			// and getDrawable throws for that.
			if (iconName.startsWith(ClipActivity.IMGSTR)) {
				Bitmap icon = ClipActivity.getImgBitmap(iconName);
				if (icon != null) {
					holder.iconImg.setImageBitmap(BitmapUtil.toRoundCorner(
							icon, 300f));
				}else{
					holder.iconImg.setImageResource(R.drawable.head_stonete);
				}
				
			} else if(iconName.subSequence(0,1).equals("#")){
				holder.iconImg.setImageResource(R.drawable.head_stonete);
			}else{
				int identifier = act.getResources().getIdentifier(iconName,
						"drawable", "com.velsafen.pass");
				Drawable image = act.getResources().getDrawable(identifier);
				holder.iconImg.setImageDrawable(image);
			}
		} else {
			holder.iconImg.setImageResource(R.drawable.head_stonete);
		}
		holder.title.setText(beans.getTitle());
		// Only the part before the first ContactsResolverHelper.addStr is shown. split reads that
		// separator as a regular expression, and a name without it is shown whole.
		holder.userName.setText(beans.getUserName().split(
				ContactsResolverHelper.addStr)[0]);
		if (!TextUtils.isEmpty(mSeekContent)) {
			changeTextColor.highlightKeyword(mSeekContent, beans.getTitle(),
					holder.title);
		}
		// The header shows only where this row is the first row with the same first character.
		// With letters "a","a","b", rows 0 and 2 get headers, and row 1 does not because
		// getPositionForSection(97) returns 0.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.firstLetter.setVisibility(View.VISIBLE);
			// The "*" group shows the star icon in place of a letter. The "z" group is labelled
			// "其他", and any other letter is shown as it is.
			if (mdatas.get(position).getFirstLetter().equals("*")) {
				holder.firstLetter.setVisibility(View.GONE);
				holder.id_common_lv_item_star.setVisibility(View.VISIBLE);
			} else if (mdatas.get(position).getFirstLetter().equals("z")) {
				holder.firstLetter.setVisibility(View.VISIBLE);
				holder.id_common_lv_item_star.setVisibility(View.GONE);
				holder.firstLetter.setText("其他");
			} else {
				holder.firstLetter.setVisibility(View.VISIBLE);
				holder.id_common_lv_item_star.setVisibility(View.GONE);
				holder.firstLetter.setText(mdatas.get(position).getFirstLetter());
			}

		} else {
			holder.id_common_lv_item_star.setVisibility(View.GONE);
			holder.firstLetter.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {

		public ImageView id_common_lv_item_star;
		PercentRelativeLayout layout;
		TextView title;
		TextView userName;
		TextView firstLetter;
		PercentRelativeLayout layout_item;
		LetterImageView iconImg;
		ImageView leftImg;
	}

	/**
	 * null is returned, so there are no section objects, only the char-code indexes.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// This is a linear scan from the top, and getView calls it once per row. It returns -1
		// when no row starts with that character.
		for (int i = 0; i < getCount(); i++) {
			int firstChar = mdatas.get(i).getFirstLetter().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// An empty first letter makes charAt(0) throw StringIndexOutOfBoundsException.
		return mdatas.get(position).getFirstLetter().charAt(0);
	}

	/**
	 * Each title character that appears anywhere in input is coloured #ffab02 on its own, not as a
	 * substring match. For example, input "ab" with title "bcab" colours indexes 0, 2 and 3.
	 */
	private void highlightKeyword(String input, String titleName, TextView tv) {
		SpannableString sp = new SpannableString(titleName);
		for (int i = 0; i < titleName.length(); i++) {
			String ch = String.valueOf(titleName.charAt(i));
			if (input.contains(ch)) {
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffab02")),
						i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(sp);
	}

	/**
	 * If list is the same object as mdatas, clear empties it before addAll runs, and the adapter
	 * ends up with no rows.
	 */
	public void notifyData(List<FirstLetterBean> list) {
		mdatas.clear();
		mdatas.addAll(list);
		notifyDataSetChanged();
	}
}
