/*
 * Lets the user pick an auto-lock duration from the autoLockArr options in a single-choice list.
 * initData finds which option matches the current value passed in the intent. initListView marks
 * that row as checked in the adapter's state map. A row tap saves the chosen text to shared
 * preferences, sets the result code and closes the screen.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsafen.pass.R;
import com.velsafen.pass.adapter.AutoLockAdapter;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.util.SharePrefUtil;

import java.util.Iterator;

public class AutoLockTimeActivity extends IActivity {

    private Context mContext = this;

    //ListView
    private AutoLockAdapter adapter;
    private ListView autoLock_listView;
    private int autoLock_typeNow = 0;

    public static int resultCode_autoLock = 1112;
    public static String autoLock_type = "autoLock_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_lock_time);

        TitleBarUI.initTitleBar(mContext,"自动锁定");


        initData(getIntent());
        initListView();
    }

    private void initData(Intent intent) {
        // If the extra is absent or matches no option, the checked row stays at index 0; if
        // options repeat, the last match wins.
        String type_now = intent.getStringExtra(DataSafeActivity.autoLock_typeNow);
        int length = autoLockArr.length;
        for(int i=0;i<length;i++){
            if(autoLockArr[i].equals(type_now)){
                autoLock_typeNow = i;
            }
        }

    }

    private void initListView() {

        //ListView 模拟单选
        autoLock_listView = (ListView)findViewById(R.id.autoLock_listView);
        adapter = new AutoLockAdapter(mContext, autoLockArr);
        // States are keyed by row position as a String; for example, position 2 is stored under
        // "2".
        adapter.getStates().put(String.valueOf(autoLock_typeNow),true);
        autoLock_listView.setAdapter(adapter);
        autoLock_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        autoLock_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every stored state is reset to false first, so only the tapped row stays
                // checked.
                Iterator<String> iterator = adapter.getStates().keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    adapter.getStates().put(key, false);
                }
                ToggleButton tb = (ToggleButton) view.findViewById(R.id.tb_item_autolock);
                TextView tv = (TextView)view.findViewById(R.id.tv_item_autolock);
                tb.setChecked(true);
                adapter.getStates().put(String.valueOf(position), tb.isChecked());
                adapter.notifyDataSetChanged();

                // The row's visible text, not its index, is what gets saved, and the caller
                // receives only resultCode_autoLock with no data.
                SharePrefUtil.setString(mContext,SharePrefUtil.AutoLockTime, tv.getText()+"");
                setResult(resultCode_autoLock);
                ((Activity)mContext).finish();
            }
        });
    }
}
