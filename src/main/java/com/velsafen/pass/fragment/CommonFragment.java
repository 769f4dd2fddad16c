/*
 * Base for list pages that have a collapsible search bar and a pull-to-refresh XListView. onCreate
 * takes the host as a FragmengActivity and inflates the search header; each text change stores the
 * trimmed query in isSeek and seekContent, then calls the subclass's refreshUI. Subclasses must
 * assign mListView before any refresh, because onRefresh and the delayed stop message both use it.
 * onRefresh checks the network and either starts OnFraActSyncDataAsyncTask directly or shows a
 * hint dialog whose buttons either sync or schedule stopRefresh one second later.
 */
package com.velsafen.pass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.asynctask.OnFraActSyncDataAsyncTask;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.dialog.ShowDialog;
import com.velsafen.pass.util.NetUtils;
import com.velsafen.pass.xlistview.XListView;

/**
 * 带搜索栏和下拉刷新XListView的基础Fragment
 */
public abstract class CommonFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Set by the subclass; onRefresh and mHandler read it.
     */
    public XListView mListView;
    public View seekView;
    /**
     * True only while the trimmed search text is non-empty.
     */
    public boolean isSeek;
    public String seekContent;
    public EditText seekStr;
    public FragmengActivity act;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by another activity type.
        act = (FragmengActivity) getActivity();
        initHeader();
    }

    private void initHeader() {
        // Inflated without a parent; this class only builds the header and does not add it to any
        // layout.
        seekView = getActivity().getLayoutInflater().inflate(R.layout.id_seek_item, null);
        final LinearLayout mbutton = (LinearLayout) seekView.findViewById(R.id.id_seek_button);
        final LinearLayout mseek = (LinearLayout) seekView.findViewById(R.id.id_seek_text);
        final Button cancel = (Button) seekView.findViewById(R.id.id_seek_text_cancel);
        seekStr = (EditText) seekView.findViewById(R.id.id_seek_text_edittext);
        // Tapping the search button swaps it for the text field.
        mbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mbutton.setVisibility(View.GONE);
                mseek.setVisibility(View.VISIBLE);
            }
        });
        // setText("") fires afterTextChanged first, so the search is reset and refreshUI runs
        // before the bar collapses.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekStr.setText("");
                mseek.setVisibility(View.GONE);
                mbutton.setVisibility(View.VISIBLE);
            }
        });
        seekStr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as empty: "  " gives isSeek false and seekContent
                // "".
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    isSeek = true;
                    seekContent = editable.toString().trim();
                } else {
                    seekContent = "";
                    isSeek = false;
                }
                // Called on every edit, including the reset to empty.
                refreshUI(seekContent);
            }
        });
    }

    /**
     * 搜索后刷新View
     *
     * @param search 搜索内容
     */
    public abstract void refreshUI(String search);

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initAdapter(String seekContent) {
    }

    /**
     * Any message stops the list's refresh; the message's what value is not checked.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mListView.stopRefresh();
        }
    };

    /**
     * Posting this to mHandler with a delay ends the refresh later without touching the list
     * directly.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };

    @Override
    public void onRefresh() {
        // With no connection the list shows the failure drawable and hint, then stops refreshing
        // after 1000 ms.
        if (!NetUtils.isConnected(act)) {
            String hint = "无网络数据连接";
            mListView.updateUi(R.drawable.sync_data_fail, hint);
            mHandler.postDelayed(mRunnable, 1000);
            return;
        }
        // On Wi-Fi the sync starts at once without a dialog.
        if (NetUtils.isWifi(act)) {
            new OnFraActSyncDataAsyncTask(act, mListView).execute();
        } else {
            // On mobile data, a user set to sync over Wi-Fi only gets a notice and no sync; its
            // listener only ends the refresh.
            if (User.getCurUser().getSyncOnlyWifi()) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.postDelayed(mRunnable, 1000);
                    }
                };
                ShowDialog.setHintDialog(act, getString(R.string.dialog_no_detection_wifi),
                        getResources().getColor(R.color.red_hint),
                        "", "", true, null, listener);
            } else {
                View.OnClickListener syncListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new OnFraActSyncDataAsyncTask(act, mListView).execute();
                    }
                };
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.postDelayed(mRunnable, 1000);
                    }
                };
                // The dialog gets two listeners: one ends the refresh after a second, the other
                // runs the same sync task as on Wi-Fi.
                ShowDialog.setHintDialog(act, getString(R.string.dialog_no_wifi),
                        getResources().getColor(R.color.red_hint),
                        getString(R.string.dialog_later_hint), getString(R.string.dialog_now_sync), false, listener, syncListener);
            }
        }
    }
}
