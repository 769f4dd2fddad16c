/*
 * Lists contact entries from SQLData under their pinyin first letters, with a letter index bar and
 * an add button. onCreateView binds the views, gives the list to the base class as mListView,
 * builds the adapter around the shared data list and wires the index bar. Each onResume and each
 * search change reloads on a background thread: entries become FirstLetterBean objects, are
 * sorted, then are swapped into data on the UI thread before the adapter is notified. The
 * empty-state image and the index bar are toggled from data's size before and after each reload.
 */
package com.velsafen.pass.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.AddContactMenuActivity;
import com.velsafen.pass.activity.ItemContactActivity;
import com.velsafen.pass.adapter.ContactsAdapter;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.LetterIndexerView;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.util.ChineseToPinyinHelper;
import com.velsafen.pass.util.ScreenUtils;
import com.velsafen.pass.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsFragment extends CommonFragment {

    @Bind(R.id.id_fragment_contacts_xlistView)
    XListView nlistView;
    @Bind(R.id.id_fragment_contacts_nulldatas)
    ImageView mNull;

    /**
     * The same list instance the adapter holds; it is cleared and refilled in place, never
     * replaced.
     */
    private List<FirstLetterBean> data = new ArrayList<>();

    private ContactsAdapter mAdapter;
    @Bind(R.id.id_fragment_contacts_btnAdd)
    ImageButton btnAdd;
    private LetterIndexerView letterIndexerView;

    TextView tv_notSync;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.id_fragment_contacts, container, false);
        ButterKnife.bind(this, view);
        // The base class's onRefresh and stop handler work through mListView.
        mListView = nlistView;
        // Resolves to this class's private initHeader, which does nothing; the base search header
        // was already built in onCreate.
        initHeader();
        initView();
        // seekContent stays null until the search text first changes.
        initAdapter(seekContent);
        initLetterIndexView(view);
        return view;
    }

    private void initView() {

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current screen is captured into the public static bm before the add menu
                // opens.
                bm = ScreenUtils.snapShotWithoutStatusBar(getActivity());
                Intent intent = new Intent(getActivity(), AddContactMenuActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initHeader() {
    }


    public static Bitmap bm;

    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    public void initAdapter(String seekContent) {
        // A new adapter is built for each search and shares data, so a later notifyDataSetChanged
        // refreshes whichever adapter is set.
        mAdapter = new ContactsAdapter(getActivity(), data, nlistView, seekContent);
        nlistView.setAdapter(mAdapter);
       nlistView.setXListViewListener(this);
        nlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Sends the row id, a long, under the "position" key rather than the list
                // position.
                intent.putExtra("position", id);
                intent.setClass(getActivity(), ItemContactActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initLetterIndexView(View view) {
        letterIndexerView = (LetterIndexerView) view.findViewById(R.id.id_fragment_contacts_letterListView);
        letterIndexerView.initTextView(null);
        letterIndexerView.setOnLetterClickedListener(new LetterIndexerView.OnLetterClickedListener() {

            @Override
            public void onLetterClicked(String letter) {
                String first = letter;
                // "#" maps to "z", the same bucket initDatas gives titles without an A-Z initial.
                if (first.equals("#"))
                    first = "z";
                // Asks the adapter for the first row of that section and scrolls there.
                int position = mAdapter.getPositionForSection(first.charAt(0));
                nlistView.setSelection(position);
            }
        });

    }

    private void initDatas() {

        // Shows or hides the empty state from the current data before the reload begins.
        getDataisNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FirstLetterBean> dataNew = new ArrayList<FirstLetterBean>();
                List<StonePassBean> tmpData;
                // A search loads only matching contacts; otherwise all contacts are loaded.
                if (isSeek) {
                    tmpData = SQLData.getReachDatas(StonePassBean.TYPE_CONTACT, false, seekContent);
                } else {
                    tmpData = SQLData.find(StonePassBean.TYPE_CONTACT, false);
                }

                for (StonePassBean stonePassBean : tmpData) {
                    FirstLetterBean firstLetterBean = new FirstLetterBean();
                    firstLetterBean.setId(stonePassBean.getId());
                    firstLetterBean.setIcon(stonePassBean.getIcon());
                    firstLetterBean.setTitle(stonePassBean.getTitle());
                    firstLetterBean.setUserName(stonePassBean.getContact_phone());
                    String firstLetter = ChineseToPinyinHelper.getInstance().getPinyin(stonePassBean.getTitle()).substring(0, 1).toUpperCase();
                    // The upper-cased first pinyin character is kept only if it is A-Z; anything
                    // else, such as a leading digit, goes to lower-case "z".
                    if (firstLetter.matches("[A-Z]")) {
                        firstLetterBean.setFirstLetter(firstLetter);
                    } else {
                        firstLetterBean.setFirstLetter("z");
                    }
                    // Pinned entries get "*" in place of whatever letter was set above.
                    if (stonePassBean.isTop()) {
                        firstLetterBean.setFirstLetter("*");
                    }
                    dataNew.add(firstLetterBean);
                }


                // The order comes from FirstLetterBean's own compareTo.
                Collections.sort(dataNew);
                // data and the adapter are changed only on the UI thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling in place keeps the adapter's reference to data
                        // valid.
                        data.clear();
                        data.addAll(dataNew);
                        getDataisNull();
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
        }).start();
    }


    /**
     * 当list数据为空的时候，显示mNull
     */
    private void getDataisNull() {
        // An empty list hides the index bar, since there is no section to jump to.
        if (data.size() == 0) {
            mNull.setVisibility(View.VISIBLE);
            letterIndexerView.setVisibility(View.GONE);
        } else {
            mNull.setVisibility(View.GONE);
            letterIndexerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshUI(String seekContent) {
        // Rebuilds the adapter with the new query, reloads, then puts focus back on the search
        // field.
        initAdapter(seekContent);
        initDatas();
        seekStr.setFocusable(true);
        seekStr.setFocusableInTouchMode(true);
        seekStr.requestFocus();
    }
}
