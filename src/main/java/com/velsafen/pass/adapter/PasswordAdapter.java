/*
 * Renders password rows with an icon, title, username and a first-character header, where "*" rows
 * show a star instead of a letter and "z" rows show 其他. Each getView also installs a swipe-menu
 * creator on the list view whose single item shows a password. That creator reads the shared beans
 * field when the menu is built, not when it was installed, so the text comes from whichever bean
 * getView bound most recently. notifyData refills the same list object the constructor received.
 */
package com.velsafen.pass.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.velsafen.pass.swipelibrary.SwipeMenu;
import com.velsafen.pass.swipelibrary.SwipeMenuCreator;
import com.velsafen.pass.swipelibrary.SwipeMenuItem;
import com.velsafen.pass.swipelibrary.SwipeMenuListView;
import com.velsafen.pass.util.BitmapUtil;

import java.util.List;

public class PasswordAdapter extends BaseAdapter implements SectionIndexer{

	private Activity act;
	private List<FirstLetterBean> mdatas;
	private LayoutInflater inflate;
	private SwipeMenuListView listview; 
	private String mSeekContent;
	/**
	 * Overwritten on every getView call; the swipe-menu creator reads it later.
	 */
	private FirstLetterBean beans;
	
	public PasswordAdapter(Activity act,List<FirstLetterBean> mdatas,SwipeMenuListView listview,String mSeekContent) {
		this.mdatas = mdatas;
		this.act = act;
		inflate=LayoutInflater.from(act);
		this.listview = listview;
		this.mSeekContent = mSeekContent;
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// The recycled view is ignored; a new row is inflated on every call.
		view=inflate.inflate(R.layout.id_common_lv_item, null);
	    
		ViewHolder holder = new ViewHolder();
		holder.layout = (PercentRelativeLayout) view.findViewById(R.id.id_common_lv_item_layout);
		holder.iconImg = (LetterImageView) view.findViewById(R.id.id_common_lv_item_icon);
        holder.leftImg = (ImageView) view.findViewById(R.id.act_dustbin_right);
        holder.id_common_lv_item_star = (ImageView) view.findViewById(R.id.id_common_lv_item_star);
        holder.title = (TextView) view.findViewById(R.id.id_common_lv_item_title);
        holder.userName = (TextView) view.findViewById(R.id.id_common_lv_item_userName);
        holder.firstLetter = (TextView) view.findViewById(R.id.id_common_lv_item_firstLetter);
        view.setTag(holder);
		
        holder.leftImg.setVisibility(View.VISIBLE);
		beans = mdatas.get(position);
		final String iconName = beans.getIcon();
		final String title = beans.getTitle();
		if (!TextUtils.isEmpty(iconName)) {
            // Unlike GCAdapter, this decodes the IMGSTR icon synchronously on the calling thread
            // and falls back to the default head image when decoding returns null.
            if(iconName.startsWith(ClipActivity.IMGSTR)) {
            	Bitmap userIcon = ClipActivity.getImgBitmap(iconName);
            	if(userIcon!=null)
            	holder.iconImg.setImageBitmap(BitmapUtil.toRoundCorner(userIcon, 300.0f)); 
            	else  holder.iconImg.setImageResource(R.drawable.head_stonete);
            }else if(iconName.subSequence(0, 1).equals("#")){
            	holder.iconImg.setImageResource(R.drawable.head_stonete);
            }
            else{
            	// Other names are looked up as drawable resource names in com.velsafen.pass.
            	int identifier=act.getResources().getIdentifier(iconName, "drawable", "com.velsafen.pass");
        		Drawable image = act.getResources().getDrawable(identifier);
            	holder.iconImg.setImageDrawable(image);
            }
        }else{ 
        	holder.iconImg.setImageResource(R.drawable.head_stonete);
        }

		holder.title.setText(title);
	    holder.userName.setText(beans.getUserName());		
				
		//右滑动菜单信息
		SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(act);
				deleteItem.setBackground(new ColorDrawable(0xFFF1F1F1));
				deleteItem.setTitleSize(20);
				// The menu item's title is the password of the bean held in the beans field when
				// create runs.
				deleteItem.setTitle(beans.getPassWord());
				deleteItem.setTitleColor(act.getResources().getColor(R.color._432b2b));
				menu.addMenuItem(deleteItem);
			}
		};
		// Replaced on every row bind, so only the creator from the last bound row stays installed.
		listview.setMenuCreator(menuCreator);         
				
		//关键字高亮
		if(!TextUtils.isEmpty(mSeekContent)){
			changeTextColor.highlightKeyword(mSeekContent,beans.getTitle(), holder.title);
		}
		
		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		//如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
		if(position == getPositionForSection(section)){
			holder.firstLetter.setVisibility(View.VISIBLE);
			// "*" groups show the star icon in place of a letter header.
			if(mdatas.get(position).getFirstLetter().equals("*")){
				holder.firstLetter.setVisibility(View.GONE);
				holder.id_common_lv_item_star.setVisibility(View.VISIBLE);
	        }
            else if(mdatas.get(position).getFirstLetter().equals("z")){
            	holder.firstLetter.setText("其他");
            	holder.firstLetter.setVisibility(View.VISIBLE);
            	holder.id_common_lv_item_star.setVisibility(View.GONE);
	        }
            else {
            	holder.firstLetter.setVisibility(View.VISIBLE);
            	holder.id_common_lv_item_star.setVisibility(View.GONE); 
	            holder.firstLetter.setText(mdatas.get(position).getFirstLetter());
	        }
		}else{
			holder.firstLetter.setVisibility(View.GONE);
			holder.id_common_lv_item_star.setVisibility(View.GONE);
		}
		return view;
	}

	public class ViewHolder {
	    LetterImageView iconImg;
	    ImageView leftImg;
	    public ImageView id_common_lv_item_star;
	    TextView title;
	    TextView userName;
	    TextView firstLetter;
	    PercentRelativeLayout layout; 
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first index whose first character matches, or -1 if none does.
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
		 return mdatas.get(position).getFirstLetter().charAt(0);
	}
	
	/**
	 * Colours each title character found anywhere in input, so input "ab" and title "cab" colour
	 * indexes 1 and 2.
	 */
	private void highlightKeyword(String input,String titleName,TextView tv){
		SpannableString sp = new SpannableString(titleName);
		for (int i = 0; i < titleName.length(); i++) {
			String ch = String.valueOf(titleName.charAt(i));
			if (input.contains(ch)) {
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffab02")),
				   		i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(sp);
	}
 
	public void notifyData(List<FirstLetterBean> list) {
		// Clears and refills the list passed to the constructor in place; if list is that same
		// object, clear empties it before addAll and the adapter ends up empty.
		mdatas.clear(); 
		mdatas.addAll(list);
		notifyDataSetChanged();  
    }
	
}
