/*
 * Turns a list of strings into rows of the yunspace_lv_item layout, each showing a title and a
 * time taken from one string. getView inflates a row only when no recycled row is given and keeps
 * its two TextViews in a tagged inner holder, so recycled rows skip the lookups.
 */
package com.velsafen.pass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsafen.pass.R;

import java.util.List;

public class YunSpaceAdapter extends BaseAdapter {

    private List<String> mdatas;
    private LayoutInflater inflate;
    public YunSpaceAdapter(Context act, List<String> datas){
        mdatas = datas;
        inflate = LayoutInflater.from(act);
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
        // The position doubles as the id, so an item's id changes when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if( view == null ){
            view = inflate.inflate(R.layout.yunspace_lv_item,null);
            holder = new ViewHolder();
            holder.yun_text_title = (TextView) view.findViewById(R.id.yun_text_title);
            holder.yun_text_itemTime = (TextView) view.findViewById(R.id.yun_text_itemTime);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Each entry is split on "___" and must contain it: "Notes___12:30" shows Notes as the
        // title and 12:30 as the time.
        String device = mdatas.get(position);
        holder.yun_text_title.setText(device.split("___")[0]);
        holder.yun_text_itemTime.setText(device.split("___")[1]);
        return view;
    }

    public class ViewHolder{
        TextView yun_text_title,yun_text_itemTime;
    }
}
