/*
 * Shows the device's contacts in a checkable list grouped by first letter, and saves the checked
 * ones as contact records. onCreate builds the list and its adapter first, because the data load,
 * the letter index and the select buttons all use the adapter. A worker thread queries the
 * contacts, converts each name to a first letter and sorts the list. It then hands the list to the
 * adapter on the UI thread and closes the loading dialog after a delay. The title bar's right
 * button saves every row whose position is marked true in the adapter's selection map, then
 * finishes the activity.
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
import com.velsafen.pass.adapter.MySortAdapter;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.LetterIndexerView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.ChineseToPinyinHelper;
import com.velsafen.pass.util.ContactsResolverHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportContactsActivity extends IActivity {

    private ListView list_view;
    private Context mContext = this;
    private MySortAdapter adapter;
    private LetterIndexerView letterIndexerView;
    /**
     * Contacts in display order. The select buttons and the import loop use the position in this
     * list as the key into the adapter's selection map.
     */
    private ArrayList<FirstLetterBean> totalList = new ArrayList<FirstLetterBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);
        // initListView must run before initData, InitLetterIndexView and initButton, since each of
        // them dereferences adapter, which is only created there.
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
                // Builds a fresh map with one entry per row, keyed from 0 to size-1, and swaps it
                // into the adapter in one step; with 3 contacts the map is {0=true, 1=true,
                // 2=true}.
                HashMap<Integer, Boolean> map = new HashMap<>();
                for (int i = 0; i < totalList.size(); i++) {
                    map.put(i, true);
                }
                adapter.setIsSelected(map);
                // Redraws the visible rows so their check boxes follow the new map.
                adapter.notifyDataSetChanged();
            }
        });
        importContact_getNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as select-all, but every position maps to false, so a following import
                // saves nothing.
                HashMap<Integer, Boolean> map = new HashMap<>();
                for (int i = 0; i < totalList.size(); i++) {
                    map.put(i, false);
                }
                adapter.setIsSelected(map);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void InitLetterIndexView() {
        letterIndexerView = (LetterIndexerView) findViewById(R.id.importContact_letterListView);
        TextView textView_dialog = (TextView) findViewById(R.id.importContact_textView_dialog);
        letterIndexerView.initTextView(textView_dialog);
        letterIndexerView.setOnLetterClickedListener(new LetterIndexerView.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String letter) {
                // initData files names that do not start with A to Z under "z", so the "#" entry
                // of the index jumps to that same section.
                if (letter.equals("#"))
                    letter = "z";
                // The section is looked up by the letter's char value, and the list then scrolls
                // so that row is shown at the top.
                int position = adapter.getPositionForSection(letter.charAt(0));
                list_view.setSelection(position);
            }
        });
    }

    /**
     * 初始化ListView,并设置点击事件
     */
    private void initListView() {
        list_view = (ListView) findViewById(R.id.importContact_listView);
        TextView textView_empty = (TextView) findViewById(R.id.importContact_textView_empty);
        // The empty view is shown whenever the adapter has no rows, including before the
        // background load has finished.
        list_view.setEmptyView(textView_empty);
        adapter = new MySortAdapter(mContext, totalList);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggles the row's check box in place and records its new state under the row's
                // position, so the selection map stays in step with the screen without a full
                // refresh.
                CheckBox checkBox_item = (CheckBox) view.findViewById(R.id.checkBox_item);
                checkBox_item.toggle();
                adapter.getIsSelected().put(position, checkBox_item.isChecked());
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The dialog stays up until the delayed callback posted from the UI thread below cancels
        // it.
        progressDialog = CustomDialogLJY.showMyProgressDialog("loading...", mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The contact query and the per-name pinyin conversion run off the UI thread so
                // the screen is not blocked while they work.
                List<Map<String, Object>> contactlist = ContactsResolverHelper.selectContactsList(getContentResolver(), null);
                totalList = new ArrayList<>();
                for (Map<String, Object> map : contactlist) {
                    String name = (String) map.get(ContactsResolverHelper.display_name);
                    String phones = (String) map.get(ContactsResolverHelper.phones);
                    String emails = (String) map.get(ContactsResolverHelper.emails);
                    // Takes the first character of the name's pinyin and upper-cases it; for
                    // example, a pinyin starting with "li" gives "L", and a leading digit gives
                    // "1", which fails the [A-Z] test below.
                    String firstLetter = ChineseToPinyinHelper.getInstance().getPinyin(name).substring(0, 1).toUpperCase();
                    FirstLetterBean userModel = new FirstLetterBean();
                    userModel.setTitle(name);
                    userModel.setPhones(phones);
                    userModel.setEmails(emails);
                    if (firstLetter.matches("[A-Z]")) {
                        userModel.setFirstLetter(firstLetter);
                    } else {
                        // Anything outside A to Z, such as a digit or a symbol, is grouped under a
                        // lowercase "z".
                        userModel.setFirstLetter("z");
                    }
                    totalList.add(userModel);
                }
                // Sorts by FirstLetterBean's own compareTo, so the adapter's section lookups see
                // the rows in that order.
                Collections.sort(totalList);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is updated inside runOnUiThread because list views may only
                        // be changed on the UI thread.
                        adapter.notifyData(totalList);
                        // Closes the dialog 1200 ms after the data is handed over; the null check
                        // and the reset mean a dialog that is already cleared is not cancelled
                        // again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                    progressDialog = null;
                                }
                            }
                        }, 1200);
                    }
                });
            }
        }).start();
    }

    private void initTitleBar() {
        TitleBarUI.initTitleBar(mContext, "导入联系人", new TitleBarListen() {
            @Override
            public void To_Left() {
                finish();
            }

            @Override
            public void To_Right() {
                // Saving runs on a worker thread behind a progress dialog, and finish is posted
                // back to the UI thread once the loop ends.
                progressDialog = CustomDialogLJY.showMyProgressDialog("导入中...", mContext);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < totalList.size(); i++) {
                            // The selection map is keyed by list position, as filled by row clicks
                            // and by the select-all and select-none buttons.
                            if (adapter.getIsSelected().get(i)) {
                                StonePassBean stonePassBean = new StonePassBean(StonePassBean.TYPE_CONTACT);
                                stonePassBean.setTitle(totalList.get(i).getTitle().trim());
                                stonePassBean.setContact_phone(totalList.get(i).getPhones().trim());
                                stonePassBean.setContact_email(totalList.get(i).getEmails().trim());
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
        // 0xffE4E4E4 is an opaque light grey in ARGB form.
        mTitleBar.setBackgroundColor(0xffE4E4E4);
        mTitleBar.setRightText("完成");
    }

}
