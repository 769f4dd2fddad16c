/*
 * Shows an array of search-history strings in a list, one text row per entry, and reuses recycled
 * rows through a ViewHolder stored in the view's tag.
 */
package com.velsafen.pass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsafen.pass.R;

public class SearchHistoryAdapter extends BaseAdapter {

	private String[] mdatas;
	private LayoutInflater inflate;

	/**
	 * The array is kept as given, not copied; a null array makes getCount throw
	 * NullPointerException.
	 */
	public SearchHistoryAdapter(Context act, String[] search)
	{
		mdatas = search;
		inflate = LayoutInflater.from(act);
	}


	@Override
	public int getCount()
	{
		return mdatas.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mdatas[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids follow array order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// Only new rows are inflated and get a holder; recycled rows take theirs from the tag.
		if (convertView == null)
		{
			convertView = inflate.inflate(R.layout.history_lv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.historyItem_textView = (TextView)convertView.findViewById(R.id.historyItem_textView);
			convertView.setTag(viewHolder);

		} else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.historyItem_textView.setText(mdatas[position]);
		return convertView;
	}
	public class ViewHolder
	{
		public TextView historyItem_textView;
	}


}
