/*
 * Shows the records whose recycle column marks them as in the dustbin, and lets the user
 * permanently delete or restore a chosen set. Each resume rebuilds the title bar and reloads the
 * list from the database. The right title button enters restore mode and the second right icon
 * enters delete mode; both switch on check boxes and an item-click handler that fills checkIds.
 * The bottom buttons confirm and pass checkIds to DeleteRecordAsyncTask, whose callback leaves
 * selection mode and reloads the list.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.adapter.GCAdapter;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.asynctask.DeleteRecordAsyncTask;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dialog.ShowDialog;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.ContactsResolverHelper;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.NetUtils;
import com.velsafen.pass.util.SharePrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 垃圾箱页面
 */
public class DustbinActivity extends IActivity {
    /**
     * Filled by the generated ViewBinder inside ButterKnife.bind, so it is null until onCreate has
     * run that call.
     */
    @Bind(R.id.id_dustbin_lv)
    ListView mListView;
    private Context context = this;
    private List<FirstLetterBean> data = new ArrayList<FirstLetterBean>();
    /**
     * Row ids of the checked records in the order they were checked; this is the list handed to
     * DeleteRecordAsyncTask, and initAdapter empties it.
     */
    private List<Long> checkIds = new ArrayList<>();
    private GCAdapter mAdapter;
    private CheckBox checkBox;
    private List<StonePassBean> mDatas;
    private String seekContent = "";
    /**
     * Read by initAdapter to decide whether rows show check boxes; set true on entering either
     * selection mode and false once a delete or restore finishes.
     */
    private boolean ifShowCheckBox = false;
    private Context mContext = this;
    private boolean isSelect;
    /**
     * While false the right title button enters restore mode; while true it toggles between select
     * all and select none.
     */
    private boolean inSelectMode;
    @Bind(R.id.id_dustbin_bottom_delect)
    Button delete;
    @Bind(R.id.id_dustbin_bottom_restore)
    Button restore;
    @Bind(R.id.id_dustbin_null)
    ImageView mNull;

    //true:是全选;false:状态是取消
    private boolean selAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to follow setContentView, because the binder looks the views up in this
        // layout.
        setContentView(R.layout.id_dustbin);
        ButterKnife.bind(this);
        initCartoon();
        // Both bottom buttons stay hidden until a selection mode is chosen from the title bar.
        delete.setVisibility(View.GONE);
        restore.setVisibility(View.GONE);
    }

    private void initCartoon() {
        // The default of true shows the cartoon on first entry; after that the pref holds
        // CartoonActivity.alwaysShowCartoon, so it shows again only when that is true.
        if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonGC, true)) {
            SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonGC, CartoonActivity.alwaysShowCartoon);
            Intent intent = new Intent(mContext, CartoonActivity.class);
            intent.putExtra(CartoonActivity.CartoonFlag, CartoonActivity.CartoonFlag_ShowCartoonGC);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the list and empties checkIds,
        // while inSelectMode and ifShowCheckBox keep their values.
        initTitleBar();
        initAdapter();
    }

    // 批量编辑底部按钮 delete
    @OnClick(R.id.id_dustbin_bottom_delect)
    void selectDelect() {
        // With nothing checked only a toast appears; no dialog or task starts.
        if (checkIds.size() == 0) {
            DialogUtils.showToast(act, "请选择");
        } else {
            if (!NetUtils.isConnected(act)) {
                ShowDialog.setHintDialog(act, getString(R.string.no_net), getResources().getColor(R.color.red_hint), "", "", true,
                        null, null);
            } else {
                // Network is checked first and Wi-Fi second; on Wi-Fi the delete goes straight to
                // the confirmation dialog.
                if (NetUtils.isWifi(act)) {
                    dealWithDelete(true);
                } else {
                    // On mobile data, a user setting that limits sync to Wi-Fi blocks the delete
                    // with a hint; otherwise a warning dialog's confirm button calls
                    // dealWithDelete, which asks again, so a delete over mobile data passes two
                    // dialogs.
                    if (User.getCurUser().getSyncOnlyWifi()) {
                        ShowDialog.setHintDialog(act, getString(R.string.dialog_no_detection_wifi),
                                getResources().getColor(R.color.red_hint), "", "", true, null, null);
                    } else {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dealWithDelete(true);
                            }
                        };
                        ShowDialog.setHintDialog(act, getString(R.string.dialog_no_wifi_delete),
                                getResources().getColor(R.color.red_hint), getString(R.string.cancle), getString(R.string.ok), false,
                                null, listener);
                    }
                }
            }
        }
    }

    //批量编辑底部按钮 restore 还原
    @OnClick(R.id.id_dustbin_bottom_restore)
    void selectRestore() {
        if (checkIds.size() == 0) {
            DialogUtils.showToast(act, "请选择");
        } else {
            // Restoring skips the network checks that deleting makes.
            dealWithDelete(false);
        }
    }

    /**
     * 选择好之后的处理
     *
     * @param ifDel true:删除
     *              false:还原
     */
    private void dealWithDelete(final boolean ifDel) {
        // Nothing runs until the user confirms the dialog built below; this listener is only its
        // confirm action.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallBackListener listener = new CallBackListener() {
                    @Override
                    public void onPost(ServerResponse o) {
                        // Returns the title bar to its normal state and hides both bottom buttons,
                        // then clears both mode flags so the next right tap enters restore mode
                        // again.
                        mTitleBar.setRight2ImageisVisibility(true);
                        mTitleBar.setRight2ImageResources(R.drawable.btn_del_lajixiang);
                        mTitleBar.setRightText("还原");
                        delete.setVisibility(View.GONE);
                        restore.setVisibility(View.GONE);
                        inSelectMode = false;
                        isSelect = false;
                        ifShowCheckBox = false;
                        // Runs after ifShowCheckBox is false, so the reloaded list has no check
                        // boxes; it also empties checkIds and resets selAll.
                        initAdapter();
                        Toast.makeText(act, o.getDialogMsg(), Toast.LENGTH_SHORT).show();
                    }
                };
                // checkIds and ifDel are passed as they stand when the dialog is confirmed; the
                // task reports back through onPost, which shows the response message as a toast.
                new DeleteRecordAsyncTask(DustbinActivity.this, checkIds, listener, ifDel).execute();
            }
        };
        ShowDialog.setHintDialog(act, "是否将选中信息" + (ifDel ? "永久删除" : "还原"), context.getResources().getColor(R.color.dialog_hint),
                "", "", false, null, listener);
    }

    private void initAdapter() {
        // A new adapter is built on every call, rebuilding data from the database. The current
        // ifShowCheckBox value decides whether rows get check boxes. Its rows start unchecked, so the
        // checked ids and the select-all toggle start afresh too.
        checkIds.clear();
        selAll = true;
        mAdapter = new GCAdapter(act, initDatas(), "", ifShowCheckBox);
        mListView.setAdapter(mAdapter);
    }

    private List<FirstLetterBean> initDatas() {
        mDatas = new ArrayList<>();
        // Reads only rows whose recycle column equals RECYCLE_DUSTBIN, newest deletion first; the
        // sort below then reorders them by FirstLetterBean's own ordering.
        mDatas = StonePassBean.find(StonePassBean.class, "recycle = ? order by DELETE_TIME_STAMP desc", StonePassBean.RECYCLE_DUSTBIN);
        data.clear();
        for (StonePassBean stonePassBean : mDatas) {
            FirstLetterBean firstLetterBean = new FirstLetterBean();
            firstLetterBean.setTitle(stonePassBean.getTitle());
            firstLetterBean.setIcon(stonePassBean.getIcon());
            firstLetterBean.setId(stonePassBean.getId());
            int type = stonePassBean.getType();
            // The record type is stored as a string in the first-letter field, so type 2 becomes
            // "2".
            firstLetterBean.setFirstLetter(type + "");
            // The second line under the title depends on the type: user name for passwords,
            // formatted time for text and photo, first phone number for contacts; other types
            // leave it unset.
            if (type == StonePassBean.TYPE_PASSWORD) {
                firstLetterBean.setUserName(stonePassBean.getPw_userName());
            }
            if (type == StonePassBean.TYPE_TEXT || type == StonePassBean.TYPE_PHOTO) {
                // The timestamp string is parsed as milliseconds since the epoch and shown as
                // yyyy/MM/dd HH:mm in the default time zone; a non-numeric value throws
                // NumberFormatException.
                long time = Long.parseLong(stonePassBean.getTimestamp());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                Date d1 = new Date(time);
                firstLetterBean.setUserName(sdf.format(d1));
            }
            if (type == StonePassBean.TYPE_PHOTO) {
                firstLetterBean.setPicPath(stonePassBean.getImg_data());
            }
            if (type == StonePassBean.TYPE_CONTACT) {
                // split treats the separator as a regular expression and only the part before the
                // first match is kept, so a value without the separator is shown whole.
                firstLetterBean.setUserName((stonePassBean.getContact_phone().split(ContactsResolverHelper.addStr))[0]);
            }
            data.add(firstLetterBean);
        }
        Collections.sort(data);
        // Runs on every reload so the empty image always matches the current list.
        getDataisNull();
        return data;
    }

    /**
     * 判断数据是否为空
     */
    private void getDataisNull() {
        // The empty image shows only while the list is empty; with no data the right title icon
        // is hidden too.
        if (data.size() == 0) {
            mNull.setVisibility(View.VISIBLE);
            mTitleBar.setRightImageisVisibility(false);
        } else {
            mNull.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        // Looked up again and given a new listener on every resume.
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setMiddleTextView("垃圾箱");
        mTitleBar.setRight2ImageResources(R.drawable.btn_del_lajixiang);
        mTitleBar.setRightText("还原");
        mTitleBar.setListener(new TitleBarListen() {
            @Override
            public void To_Left() {
                finish();
            }

            @Override
            public void To_Right() {
                //点击还原时是fasle，状态为fasle点击全选,初始值inSelectMode = false;
                if (!inSelectMode) {
                    // Only the restore button shows in this mode; the delete icon is hidden and
                    // the right text becomes the select-all label.
                    restore.setVisibility(View.VISIBLE);
                    mTitleBar.setRight2ImageisGone();
                    mTitleBar.setRightImageResources(-1);
                    mTitleBar.setRightText("全选");
                    ifShowCheckBox = true;
                    // The list is rebuilt with check boxes and with checkIds empty, so each
                    // selection starts from nothing.
                    initAdapter();
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap anywhere on the row toggles its checkbox; the new state is
                            // stored by position in the map GCAdapter.getIsSelected returns, and
                            // the row id is added to or removed from checkIds.
                            CheckBox checkBox_item = (CheckBox) view.findViewById(R.id.gc_item_checkbox);
                            checkBox_item.toggle();
                            GCAdapter.getIsSelected().put(position, checkBox_item.isChecked());
                            if (checkBox_item.isChecked()) {
                                L.i("checkbox", "--->isChecked:T");
                                checkIds.add(id);
                            } else {
                                L.i("checkbox", "--->isChecked:F");
                                // id is a long, so it is boxed to Long and List.remove(Object)
                                // runs, removing the matching id value rather than an index.
                                checkIds.remove(id);
                            }
                        }
                    });
                    // Setting inSelectMode true routes the next right-button tap to the select-all
                    // branch.
                    inSelectMode = true;
                } else {
                    //点击全选时,selAll = true,点击时进入全选状态
                    if (selAll) {
                        mTitleBar.setRightText("取消");
                        selAll = false;
                        // 先清空，避免已单独选中的条目重复加入
                        checkIds.clear();
                        // Marks every position from 0 to data.size()-1 and adds each record's id;
                        // with 3 rows, checkIds ends with those 3 ids in list order.
                        for (int i = 0; i < data.size(); i++) {
                            GCAdapter.getIsSelected().put(i, true);
                            checkIds.add(data.get(i).getId());
                        }
                    } else {
                        //此时全选;点击切换为全不选择
                        mTitleBar.setRightText("全选");
                        selAll = true;
                        for (int i = 0; i < data.size(); i++) {
                            GCAdapter.getIsSelected().put(i, false);
                        }
                        // Every position is unmarked and all ids cleared, so the bottom buttons
                        // show the "请选择" toast until something is checked again.
                        checkIds.clear();
                    }
                    //刷新listview的显示
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void To_Right2() {
                // Mirrors the restore branch of To_Right but shows the delete button; setting
                // inSelectMode makes the next right-button tap toggle select all.
                delete.setVisibility(View.VISIBLE);
                mTitleBar.setRight2ImageisGone();
                mTitleBar.setRightImageResources(-1);
                mTitleBar.setRightText("全选");
                ifShowCheckBox = true;
                initAdapter();
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckBox checkBox_item = (CheckBox) view.findViewById(R.id.gc_item_checkbox);
                        checkBox_item.toggle();
                        GCAdapter.getIsSelected().put(position, checkBox_item.isChecked());
                        if (checkBox_item.isChecked()) {
                            L.i("checkbox", "--->isChecked:T");
                            checkIds.add(id);
                        } else {
                            L.i("checkbox", "--->isChecked:F");
                            checkIds.remove(id);
                        }
                    }
                });
                inSelectMode = true;
            }
        });
    }
}
