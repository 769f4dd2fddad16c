/*
 * Binds message beans to rows showing sender and text, with each row's check state read from a
 * static map of position to boolean. notifyData swaps in a new list and a fresh all-false map, so
 * any earlier selection is lost. The static accessors let other code read or replace the map,
 * which outlives any one adapter instance.
 */
package com.velsafen.pass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.FirstLetterBean;

import java.util.HashMap;
import java.util.List;

/**
 * The text messages to import: sender, message and a check box. Which rows are checked is kept,
 * by position, in a static map that the import screen reads and writes.
 */
public class ImportSmsAdapter extends BaseAdapter {

    /**
     * Static, so it belongs to the class: creating a second adapter resets the map the first one
     * reads.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private List<FirstLetterBean> list;
    private LayoutInflater inflater;

    public ImportSmsAdapter(Context context, List<FirstLetterBean> list) {
        inflater = LayoutInflater.from(context);
        notifyData(list);
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ImportSmsAdapter.isSelected = isSelected;
    }

    /** Shows list, every row unchecked. */
    public void notifyData(List<FirstLetterBean> list) {
        this.list = list;
        // A new map replaces the old one rather than clearing it, so a reference taken earlier
        // through getIsSelected no longer matches the list.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sms_item, parent, false);
        }
        FirstLetterBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.sms_item_phone)).setText(bean.getPhones());
        ((TextView) convertView.findViewById(R.id.sms_item_content)).setText(bean.getContent());
        // Keys are positions; a missing key, e.g. after setIsSelected with a smaller map, shows
        // the row unchecked.
        Boolean checked = isSelected.get(position);
        ((CheckBox) convertView.findViewById(R.id.checkBox_item)).setChecked(checked != null && checked);
        return convertView;
    }
}
