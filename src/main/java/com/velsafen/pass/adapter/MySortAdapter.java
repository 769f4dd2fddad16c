/*
 * Renders contact rows grouped by the first character of getFirstLetter, with a header on the
 * first row of each group ("*" labelled 置顶, "z" labelled 其他, others shown as-is). Sections are the
 * char code of that first character, so getSectionForPosition and getPositionForSection must agree
 * on that encoding. Checkbox state lives in a per-instance map keyed by position, set to unchecked
 * at construction and again on notifyData.
 */
package com.velsafen.pass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.util.ContactsResolverHelper;

import java.util.HashMap;
import java.util.List;

public class MySortAdapter extends BaseAdapter implements SectionIndexer {

	private List<FirstLetterBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Position-keyed selection flags; entries are added, never removed.
	 */
	private HashMap<Integer,Boolean> isSelected;

	public MySortAdapter(Context context, List<FirstLetterBean> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isSelected = new HashMap<>();  
        for(int i = 0; i < list.size(); i++) {  
            isSelected.put(i, false); 
        } 
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = new ViewHolder();
		// Inflated fresh for every row with parent but not attached, so layout params from the
		// parent apply.
		convertView = inflater.inflate(R.layout.contact_item, parent, false);
		mHolder.textView_item_firstLetter = (TextView) convertView
				.findViewById(R.id.textView_item_firstletter);
		mHolder.textView_item_username = (TextView) convertView
				.findViewById(R.id.textView_item_username);
		mHolder.textView_item_phones = (TextView) convertView
				.findViewById(R.id.textView_item_phones);
		mHolder.checkBox_item = (CheckBox) convertView
				.findViewById(R.id.checkBox_item);
		convertView.setTag(mHolder);

		mHolder.textView_item_username.setText(list.get(position).getTitle());
		// split takes addStr as a regular expression; only the first piece of the phones string is
		// shown.
		mHolder.textView_item_phones.setText((list.get(position).getPhones()).split(ContactsResolverHelper.addStr)[0]);
		
		//根据isSelected来设置checkbox的选中状况    
        if(getIsSelected().get(position) != null){
	        mHolder.checkBox_item.setChecked(getIsSelected().get(position));  
        }

		// 获取position的首字母
		int section = getSectionForPosition(position);
		// 判断当前的position是否为该分类的首字母的Char的位置，是就是显示首字母，反之不显示
		if (position == getPositionForSection(section)) {
			mHolder.textView_item_firstLetter.setVisibility(View.VISIBLE);
			if (list.get(position).getFirstLetter().equals("*"))
				mHolder.textView_item_firstLetter.setText("置顶");
			else if (list.get(position).getFirstLetter().equals("z"))
				mHolder.textView_item_firstLetter.setText("其他");
			else
				mHolder.textView_item_firstLetter.setText(list.get(position)
						.getFirstLetter());
		} else {
			mHolder.textView_item_firstLetter.setVisibility(View.GONE);
		}
		return convertView;

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstLetter();
			// The char widens to its code, so "a" compares as 97.
			int firstChar = sortStr.charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getFirstLetter().charAt(0);
	}

	class ViewHolder {
		private TextView textView_item_firstLetter;
		private TextView textView_item_username;
		private TextView textView_item_phones;
		public CheckBox checkBox_item;
	}


	/**
	 * Rebuilds an all-unchecked map if setIsSelected was given null.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
        if (isSelected == null) {  
            isSelected = new HashMap<>();  
            for(int i = 0; i < list.size(); i++) {
                    isSelected.put(i, false); 
            } 
        }  
        return isSelected;  
    }  

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {  
        this.isSelected = isSelected;  
    }  
  
    /**
     * Positions past the new list's size keep their old flags in the map.
     */
    public void notifyData(List<FirstLetterBean> list) {  
        this.list = list;
        //默认全部不选
        for(int i = 0; i < list.size(); i++) {
            isSelected.put(i, false); 
        } 
        notifyDataSetChanged();  
    } 
}
