/*
 * Searches stored records and keeps a short search history. A term from the keyboard action or
 * from a tapped history row goes to methodSearch. It asks SQLData for matches, turns each
 * StonePassBean into a sorted FirstLetterBean list for GCAdapter, then records the term. The
 * history is one SharePrefUtil string joined by " , ". It grows by appending to 10 entries, then
 * overwrites entries in turn at the SEARCH_HISTORY_NUM index.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.adapter.GCAdapter;
import com.velsafen.pass.adapter.SearchHistoryAdapter;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.util.ContactsResolverHelper;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Description:搜索
 */
public class SearchRecordActivity extends IActivity {
    //搜索
    private EditText searchRecord_editText;
    private LinearLayout searchRecord_history, searchRecord_historyNotNull;
    private ListView searchRecord_listRecord, searchRecord_historyList;
    private TextView searchRecord_historyNull;
    /**
     * Because entries are separated by " , ", a search term that contains that separator is stored
     * as several entries.
     */
    private String SEARCH_HISTORY = "SEARCH_HISTORY";
    private Context mContext = this;
    private List<StonePassBean> mDatas = new ArrayList<StonePassBean>();			//数据库中获得的搜索的全部数据
    private List<FirstLetterBean> data = new ArrayList<FirstLetterBean>();			//适配器中需要的搜索的数据
    /**
     * Holds the index of the next entry to overwrite once ten are stored; it is reset to 0
     * whenever the history starts again from empty.
     */
    private String SEARCH_HISTORY_NUM = "SEARCH_HISTORY_NUM";						//SharePreference中保存的key

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_record);

        initView();				//初始化View
        initHistory();			//初始化搜索历史记录，在SharePreference中
    }

    /**
     * 初始化搜索历史数据
     */
    private void initHistory() {
        String history = SharePrefUtil.getStringValue(mContext, SEARCH_HISTORY);	//从SP中获取，字符串中以" , "分隔开
        if (!TextUtils.isEmpty(history)) {
            // A value made only of separators, such as " , ", splits to an empty array because
            // Java drops trailing empty strings, hence the length check.
            String[] hArr = history.split(" , ");

            if (hArr.length>=1) {
                searchRecord_historyList.setAdapter(new SearchHistoryAdapter(mContext, hArr));//通过适配器生成历史记录
                searchRecord_historyNull.setVisibility(View.GONE);
                searchRecord_historyNotNull.setVisibility(View.VISIBLE);
            }
            else {
                searchRecord_historyNull.setVisibility(View.VISIBLE);
                searchRecord_historyNotNull.setVisibility(View.GONE);
            }
        }
        else {
            searchRecord_historyNull.setVisibility(View.VISIBLE);
            searchRecord_historyNotNull.setVisibility(View.GONE);
        }
    }

    //初始化View
    private void initView() {
        searchRecord_editText = (EditText) findViewById(R.id.searchRecord_editText);
        searchRecord_history = (LinearLayout) findViewById(R.id.searchRecord_history);//没搜索的时候显示值为历史记录
        searchRecord_historyList = (ListView) findViewById(R.id.searchRecord_historyList);//历史记录存放位置
        searchRecord_listRecord = (ListView) findViewById(R.id.searchRecord_listRecord);//搜索记录存放位置

        searchRecord_historyNotNull = (LinearLayout) findViewById(R.id.searchRecord_historyNotNull);
        searchRecord_historyNull = (TextView) findViewById(R.id.searchRecord_historyNull);

        searchRecord_historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes a fresh split of the stored string, so it matches the
                // tapped row only while the adapter shows the array in stored order.
                String[] arr = SharePrefUtil.getStringValue(mContext, SEARCH_HISTORY)
                        .split(" , ");
                String searchStr = arr[position];
                methodSearch(searchStr);
            }
        });
        searchRecord_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the search, since actionId is not checked; returning true
                // marks the action as handled.
                String searchStr = v.getText() + "";
                methodSearch(searchStr);
                return true;
            }
        });
    }

    /**
     * 搜素执行
     * @param searchStr
     */
    private void methodSearch(String searchStr) {
        // An empty term does nothing: no query, no toast and no history entry.
        if (!TextUtils.isEmpty(searchStr)) {
            //数据库里搜索出内容
            data = initData(searchStr);				//从数据库中查找数据，返回一个可以用于适配器的数据
            // mDatas and data hold one item per record, so either shows whether anything matched.
            // With no match a toast appears and the term is still saved.
            if (mDatas.size() >= 1) {
                searchRecord_history.setVisibility(View.GONE);
                searchRecord_listRecord.setVisibility(View.VISIBLE);
                //显示搜索结果
                searchRecord_listRecord.setAdapter(new GCAdapter((Activity) mContext, data, searchStr, false));//适配器，需要给定已经处理过的数据data，和搜索内容
            }
            else {
                T.showToast(mContext, "无此记录");
            }
            //======================================
            // SharePreference存储//最多存储10条数据
            // =======================================
            String history;
            history = SharePrefUtil.getStringValue(mContext, SEARCH_HISTORY);	//获取搜索历史，
            // There are three cases. Empty history starts over with this term and index 0. Fewer
            // than 10 entries appends the term unless it is already there. 10 or more replaces one
            // entry unless the term is already there.
            if (TextUtils.isEmpty(history)) {									//如果时空
                SharePrefUtil.setInt(mContext, SEARCH_HISTORY_NUM, 0);
                SharePrefUtil.setString(mContext, SEARCH_HISTORY, searchStr);
            }
            else if (history.split(" , ").length < 10) {						//如果历史数据过少（少于10条）
                if (!Arrays.asList(history.split(" , ")).contains(searchStr)) {
                    SharePrefUtil.setString(mContext, SEARCH_HISTORY, history + " , "+ searchStr);		//添加一条历史
                }
            }
            else if (!Arrays.asList(history.split(" , ")).contains(searchStr)) {	//如果达到10条，循环覆盖最先的一条
                String[] arr = history.split(" , ");
                // The slot cycles: with 10 entries and a stored index of 3, entry 3 is replaced
                // and 4 is saved; an index of 9 replaces entry 9 and wraps to 0.
                int i = SharePrefUtil.getInt(mContext, SEARCH_HISTORY_NUM) % arr.length;
                arr[i] = searchStr;
                SharePrefUtil.setInt(mContext, SEARCH_HISTORY_NUM, (i + 1) % arr.length);
                SharePrefUtil.setString(mContext, SEARCH_HISTORY, TextUtils.join(" , ", arr));
            }

        }
    }

    /**
     * 获取搜索结果数据
     */
    private List<FirstLetterBean>  initData(String seekContent) {
        mDatas.clear();
        mDatas = SQLData.getReachDatas(111, false, seekContent);			//获取数据

        // data is the same list that was returned on the previous search and given to the previous
        // GCAdapter, so it is emptied and refilled in place.
        data.clear();														//处理数据，用于适配器
        for (StonePassBean record : mDatas) {
            FirstLetterBean letterBean = new FirstLetterBean();
            letterBean.setTitle(record.getTitle());		//title
            letterBean.setIcon(record.getIcon());			//图标索引
            letterBean.setId(record.getId());				//id(String)
            int pwType = record.getType();		//类型
            // The type number is stored as text in the first-letter slot; Collections.sort below
            // orders the beans by FirstLetterBean's natural ordering.
            letterBean.setFirstLetter(pwType + "");			//类型作为索引
            //是1,则UserName即TextView显示的内容是PwUserName
            if (pwType == StonePassBean.TYPE_PASSWORD) {						//数据库管理的密码
                letterBean.setUserName(record.getPw_userName());
            }
            if (pwType == StonePassBean.TYPE_TEXT || pwType == StonePassBean.TYPE_PHOTO) {						//数据库的图形密码,时间戳
                // For types 2 and 3 the timestamp is a string of epoch milliseconds; an empty one
                // reads as "0", which formats as 1970/01/01 in UTC.
                long timestamp = Long.parseLong(record.getTimestamp(false));	//获取时间戳
                // No time zone is set, so the time is shown in the device's default zone and
                // locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");	//获取时间格式
                Date date = new Date(timestamp);								//时间
                String time = format.format(date);						//格式化时间
                letterBean.setUserName(time);
            }
            // A photo record has also passed the timestamp branch above, so it gets both the
            // formatted time and the image path.
            if (pwType == StonePassBean.TYPE_PHOTO) {						//图片密码
                letterBean.setPicPath(record.getImg_data());	//图片路径
            }
            if (pwType == StonePassBean.TYPE_CONTACT) {						//联系人电话
                String phones = record.getContact_phone();
                // Only the first number is shown. split treats ContactsResolverHelper.addStr as a
                // regular expression, and a string without it yields the whole value.
                String phone = phones.split(ContactsResolverHelper.addStr)[0];
                letterBean.setUserName(phone);
            }
            data.add(letterBean);
        }
        Collections.sort(data);
        return data;
    }

    public void searchRecordClick(View view) {
        switch (view.getId()) {
            case R.id.searchRecord_finish:
                finish();
                break;
            case R.id.searchRecord_historyClear://清楚SharePreference中的搜索历史
                // Stores an empty string, so the next search takes methodSearch's empty-history
                // branch and resets SEARCH_HISTORY_NUM to 0.
                SharePrefUtil.setString(mContext, SEARCH_HISTORY, "");
                searchRecord_historyNotNull.setVisibility(View.GONE);
                searchRecord_historyNull.setVisibility(View.VISIBLE);
                break;
            case R.id.searchRecord_delEditTextInfo:	//删除当前文本，清空
                searchRecord_editText.setText("");
                break;
            default:
                break;
        }
    }
}
