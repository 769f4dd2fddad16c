/*
 * Lists the device's SMS messages with check boxes and saves the checked ones as text records. It
 * reuses the contact-import layout with the letter index hidden. A worker thread loads the
 * messages, hands them to the adapter on the UI thread, and the loading dialog then closes after a
 * delay. Selection state lives in a static map on ImportSmsAdapter, reached through its static
 * getIsSelected and setIsSelected. Row clicks, the select buttons and the save loop all read or
 * write that map by list position.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.adapter.ImportSmsAdapter;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.LetterIndexerView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.SmsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImportTextSMSActivity extends IActivity {

    private ListView list_view;
    private Context mContext = this;
    private ImportSmsAdapter adapter;
    /**
     * Replaced by the loaded message list in initData; its size bounds the select loops and the
     * save loop.
     */
    private List<FirstLetterBean> totalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the contacts import layout; InitLetterIndexView hides the parts that are not used
        // here.
        setContentView(R.layout.activity_import_contacts);
        initListView();
        initData();
        InitLetterIndexView();
        initButton();
        initTitleBar();
    }

    private void initButton() {
        Button importContact_getAll = (Button) findViewById(R.id.importContact_getAll);
        Button importContact_getNone = (Button) findViewById(R.id.importContact_getNone);
        importContact_getAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all writes true into the existing static map in place rather than
                // swapping in a new map.
                for (int i = 0; i < totalList.size(); i++) {
                    ImportSmsAdapter.getIsSelected().put(i, true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        importContact_getNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-none replaces the static map with a fresh one that holds false for
                // positions 0 to size-1.
                HashMap<Integer, Boolean> map = new HashMap<>();
                for (int i = 0; i < totalList.size(); i++) {
                    map.put(i, false);
                }
                ImportSmsAdapter.setIsSelected(map);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void InitLetterIndexView() {
        LetterIndexerView letterIndexerView = (LetterIndexerView) findViewById(R.id.importContact_letterListView);
        // Messages are not grouped by letter, so the index strip and its letter popup are hidden.
        letterIndexerView.setVisibility(View.GONE);
        TextView textView_dialog = (TextView) findViewById(R.id.importContact_textView_dialog);
        textView_dialog.setVisibility(View.GONE);
    }

    /**
     * 初始化ListView,并设置点击事件
     */
    private void initListView() {
        list_view = (ListView) findViewById(R.id.importContact_listView);
        TextView textView_empty = (TextView) findViewById(R.id.importContact_textView_empty);
        list_view.setEmptyView(textView_empty);
        adapter = new ImportSmsAdapter(mContext, totalList);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CheckBox checkBox_item = (CheckBox) view.findViewById(R.id.checkBox_item);
                checkBox_item.toggle();
                // Records the toggled state in the adapter's static selection map under the row's
                // position.
                ImportSmsAdapter.getIsSelected().put(position, checkBox_item.isChecked());
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        progressDialog = CustomDialogLJY.showMyProgressDialog("loading...", mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message query runs on this worker thread; only the adapter update is moved
                // back to the UI thread.
                totalList = SmsUtil.getSmsInfo(mContext);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyData(totalList);
                        // The loading dialog closes 2000 ms after the list reaches the adapter.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                    progressDialog = null;
                                }
                            }
                        }, 2000);
                    }
                });
            }
        }).start();
    }

    private void initTitleBar() {
        TitleBarUI.initTitleBar(mContext, "导入文本", new TitleBarListen() {
            @Override
            public void To_Left() {
                finish();
            }

            @Override
            public void To_Right() {
                progressDialog = CustomDialogLJY.showMyProgressDialog("导入中...", mContext);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < totalList.size(); i++) {
                            // Only positions mapped to true in the static selection map are saved.
                            if (ImportSmsAdapter.getIsSelected().get(i)) {
                                StonePassBean stonePassBean = new StonePassBean(StonePassBean.TYPE_TEXT);
                                // The record's title comes from the row's phones value and its
                                // body from the row's content, both trimmed of outer whitespace.
                                stonePassBean.setTitle(totalList.get(i).getPhones().trim());
                                stonePassBean.setContent(totalList.get(i).getContent().trim());
                                stonePassBean.saveAndUpdateModify();
                                // Sets the shared Config.isSync flag to false each time a record
                                // is saved.
                                Config.isSync = false;
                            }
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void To_Right2() {

            }
        });
        TitleBarUI mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setBackgroundColor(0xffE4E4E4);
        mTitleBar.setRightText("完成");
    }

}
