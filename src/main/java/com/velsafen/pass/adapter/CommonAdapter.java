/*
 * Adapts a list of Sugar ORM records to a list view and leaves each row's content to subclasses.
 * getView creates a ViewHolder for the layout id, lets convert fill it from the row's record, and
 * returns the view it yields, passing along the slide flag, the record's id and the whole list.
 */
package com.velsafen.pass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orm.SugarRecord;

import java.util.List;

public abstract class CommonAdapter<T extends SugarRecord> extends
		BaseAdapter {
	protected Context context;
	protected List<T> mdatas;
	protected LayoutInflater minflater;
	protected int layoutid;
	private boolean isSupportSlide;
	protected String mSeekContent;

	public CommonAdapter(Context context, List<T> datas, int layoutid,
			boolean isSupportSlide,String seekContent) {
		this.context = context;
		this.mdatas = datas;
		minflater = LayoutInflater.from(context);
		this.layoutid = layoutid;
		this.isSupportSlide = isSupportSlide;
		this.mSeekContent = seekContent;
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public T getItem(int position) {
		return mdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A holder is built on every call, and convertView is not handed to it.
		ViewHolder holder = new ViewHolder(context, parent, position,
				layoutid);
		convert(holder, getItem(position));
		return holder.getConvertView(isSupportSlide,getItemId(position),mdatas);

	}
	
	
	public abstract void convert(ViewHolder helper, T item);

}
