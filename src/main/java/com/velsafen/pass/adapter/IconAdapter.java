/*
 * Shows each number in the list as a built-in icon, looking up the drawable by name whenever a row
 * is bound. Tapping an icon returns its number through result code 1 and finishes the hosting
 * activity.
 */
package com.velsafen.pass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velsafen.pass.R;

import java.util.List;

/**
 * The grid of built-in icons: item n shows drawable "head_stonete" + n. A tap ends the activity
 * with result 1 and the icon's number in the int extra "iconId".
 */
public class IconAdapter extends BaseAdapter {

    private Activity act;
    private List mdatas;
    private LayoutInflater inflate;

    public IconAdapter(Activity act, List datas) {
        this.act = act;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflate.inflate(R.layout.icon_item, viewGroup, false);
        }
        // Items must be Integers; e.g. 7 looks up drawable "head_stonete7". getIdentifier returns
        // 0 when no drawable of that name exists.
        final int iconId = (Integer) mdatas.get(position);
        ((ImageView) view).setImageResource(act.getResources().getIdentifier(
                "head_stonete" + iconId, "drawable", act.getPackageName()));
        // A new listener on each bind captures this row's number, so a recycled view reports the
        // icon it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("iconId", iconId);
                act.setResult(1, intent);
                act.finish();
            }
        });
        return view;
    }
}
