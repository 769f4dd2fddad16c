/*
 * Lists the given labels one per row, each with a toggle set from the states map; callers reach
 * and change that map through getStates.
 */
package com.velsafen.pass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsafen.pass.R;

import java.util.HashMap;

/**
 * The auto-lock delays, one per row, with a tick on the rows whose state (keyed by the position as
 * a string) is true.
 */
public class AutoLockAdapter extends BaseAdapter {

    private String[] mdatas;
    private LayoutInflater inflate;
    /**
     * Keys are positions as strings, e.g. "2" for the third row; a missing key shows the toggle
     * off.
     */
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public AutoLockAdapter(Context context, String[] datas) {
        mdatas = datas;
        inflate = LayoutInflater.from(context);
    }

    public HashMap<String, Boolean> getStates() {
        return states;
    }

    @Override
    public int getCount() {
        return mdatas.length;
    }

    @Override
    public Object getItem(int position) {
        return mdatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A reused row gets both its label and its toggle set anew, so no state carries over
            // from the position it showed before.
            view = inflate.inflate(R.layout.autolock_item, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.tv_item_autolock)).setText(mdatas[position]);
        Boolean checked = states.get(String.valueOf(position));
        ((ToggleButton) view.findViewById(R.id.tb_item_autolock)).setChecked(checked != null && checked);
        return view;
    }
}
