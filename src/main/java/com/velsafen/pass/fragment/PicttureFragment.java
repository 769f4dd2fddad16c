/*
 * Shows photo records in two lists, one row per photo or a thumbnail list of up to three photos
 * per row, with a toggle switching between them. initAllData drives the data path: initDatas
 * queries the records (search results when isSeek is set), turns each into a FirstLetterBean keyed
 * by day and sorts them; initThubData groups those beans into triples; initAdapter then builds
 * fresh adapters for both lists. onResume, refreshUI and a finished sync all rerun this path, and
 * mListView tracks whichever list is showing so refresh feedback lands on it.
 */
package com.velsafen.pass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.AddContactMenuActivity;
import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.activity.ItemPictureActivity;
import com.velsafen.pass.adapter.PictureAdapter;
import com.velsafen.pass.adapter.PictureThubAdapter;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.asynctask.OnFraActSyncDataAsyncTask;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.dialog.ShowDialog;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.util.NetUtils;
import com.velsafen.pass.util.ScreenUtils;
import com.velsafen.pass.xlistview.XListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PicttureFragment extends CommonFragment {
	/**
	 * Intent extra keys: isFromPicFragment marks launches of AddContactMenuActivity from this
	 * screen, while PicBeanId and picIds carry the tapped row id and the id array to
	 * ItemPictureActivity.
	 */
	public static String isFromPicFragment="isFromPicFragment";
	public static String isFromTextFragment="isFromTextFragment";
	public static String PicBeanId="PicBeanId";
	/**
	 * Static, so one array is shared: initDatas refills it with the ids of every loaded photo in
	 * query order, before sorting, and each item click sends it whole.
	 */
	public static long[] picBeanIdArr=new long[0];
	public static String picIds="picIds";
	
	@Bind(R.id.id_picture_viewSwitcher)ViewSwitcher picture_viewSwitcher;
	@Bind(R.id.id_picture_xlistView_1)XListView picture_xlistView_1;
	@Bind(R.id.id_picture_xlistView_2)XListView picture_xlistView_2;
	@Bind(R.id.id_picture_toggleButton)ToggleButton picture_toggleButton;
	@Bind(R.id.id_picture_null)ImageView mNull;
	@Bind(R.id.id_picture_line_item)TextView line_item;
	@Bind(R.id.id_picture_btnAdd)ImageButton picture_btnAdd;
	
	private PictureAdapter pictureAdapter;
	private PictureThubAdapter pictureThubAdapter;
	private List<FirstLetterBean> listData = new ArrayList<FirstLetterBean>();
	private List<FirstLetterBean[]> listThubData = new ArrayList<FirstLetterBean[]>();
	private List<FirstLetterBean>data;
	private List<StonePassBean> mDatas;
	
	private CallBackListener lis;
	private static PicttureFragment pf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.id_frogment_picture,
				container, false);
		
		ButterKnife.bind(this, view);
		mListView=picture_xlistView_1;
		initView();
		initViewSwitcher();
		initAdapter("");
		return view;
	}

	@Override
	public void refreshUI(String seekContent) {
		initAllData();
		seekStr.setFocusable(true);
		seekStr.setFocusableInTouchMode(true);
		seekStr.requestFocus();
	};
	
	private void initViewSwitcher() {
		// Child 0 must be list one when the listener is attached, because each check change flips
		// the switcher exactly once and the branch below assumes checked means list two is
		// showing.
		picture_viewSwitcher.setDisplayedChild(0);
		picture_toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 切换列表视图与缩略图视图
						picture_viewSwitcher.showNext();
						if (isChecked) {
							mListView=picture_xlistView_2;
						} else {
							mListView=picture_xlistView_1;
						}
					}
				});
	}
	
	private void initView() {
		picture_xlistView_2.setFooterDividersEnabled(false);
		/** 添加按钮的点击事件 */
		picture_btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The snapshot is taken before startActivity so it captures this screen, and it is
				// handed over through the static field rather than the intent.
				ContactsFragment.bm = ScreenUtils.snapShotWithoutStatusBar(act);
				Intent intent = new Intent(act,AddContactMenuActivity.class);
				intent.putExtra(isFromPicFragment, true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		initAllData();
		if (lis != null) {
			lis.onPost(null);
		}
	}
	
	@Override
	public void onRefresh() {
		// Without a connection, the failure state is shown on the visible list and mRunnable runs
		// one second later.
		if (!NetUtils.isConnected(act)) {
			String reach = "\u65e0\u7f51\u7edc\u6570\u636e\u8fde\u63a5";
			mListView.updateUi(R.drawable.sync_data_fail, reach);
			mHandler.postDelayed(mRunnable, 1000);
			return;
		}
		if (NetUtils.isWifi(act)) {
			new OnFraActSyncDataAsyncTask(act, mListView,
					new CallBackListener() {
						@Override
						public void onPost(ServerResponse data) {
							initAllData();
						}
					}).execute();
			return;
		}
		// Connected but not on Wi-Fi: when getSyncOnlyWifi is true, a hint dialog is shown whose
		// only listener schedules mRunnable; otherwise a dialog offers both postponing and syncing
		// now.
		if (User.getCurUser().getSyncOnlyWifi()) {
			View.OnClickListener rightListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mHandler.postDelayed(mRunnable, 1000);
				}
			};
			ShowDialog.setHintDialog(act,
					getString(R.string.dialog_no_detection_wifi),
					getResources().getColor(R.color.red_hint), "", "", true,
					null, rightListener);
		} else {
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new OnFraActSyncDataAsyncTask(act, mListView,
							new CallBackListener() {
								@Override
								public void onPost(ServerResponse data) {
									initAllData();
								}
							}).execute();
				}
			};
			View.OnClickListener errorListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mHandler.postDelayed(mRunnable, 1000);
				}
			};
			// errorListener, passed first, schedules mRunnable after one second; listener, passed
			// second, starts the same sync task the Wi-Fi branch uses.
			ShowDialog.setHintDialog(act,
					getString(R.string.dialog_no_wifi),
					getResources().getColor(R.color.red_hint),
					getString(R.string.dialog_later_hint),
					getString(R.string.dialog_now_sync), false, errorListener,
					listener);
		}
	};

	/**
	 * Both adapters are replaced rather than updated, and the filter reaches both; clicks on list
	 * one open the detail page with the adapter's row id and the shared id array.
	 */
	private void initAdapter(String filter) {
		pictureAdapter = new PictureAdapter(act, listData, picture_xlistView_1, filter);
		pictureThubAdapter = new PictureThubAdapter(act, listThubData, picture_xlistView_2, filter);
		picture_xlistView_1.setAdapter(pictureAdapter);
		picture_xlistView_1.setXListViewListener(this);
		//ListView item添加点击监听事件
		picture_xlistView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(act, ItemPictureActivity.class);
				intent.putExtra(PicBeanId, id);
				//把该页的图片id数组，传到详情页面，方便左右滑动查看
				intent.putExtra(picIds, picBeanIdArr);
				startActivity(intent);
			}
		});
		picture_xlistView_2.setAdapter(pictureThubAdapter);
		picture_xlistView_2.setXListViewListener(this);
	}

	/**
	 * Order matters: the thumbnail grouping is derived from the freshly sorted listData, and the
	 * adapters are rebuilt last so they receive the new lists with an empty filter.
	 */
	private void initAllData() {
		listData = initDatas();
		listThubData = initThubData(listData);
		initAdapter("");
	}

	/**
	 * 把listData合并返回listThubData
	 */
	private List<FirstLetterBean[]> initThubData(List<FirstLetterBean> listData) {
		// Groups only adjacent beans whose keys match, so the input order decides the rows. Each
		// array holds one bean plus up to two following ones with the same key, and unused slots
		// stay null; count is 1 to 3, so i always advances. Keys A,A,A,A,B give [A,A,A],
		// [A,null,null], [B,null,null].
		int size = listData.size();
		int count = 0;
		List<FirstLetterBean[]> list = new ArrayList<FirstLetterBean[]>();
		for (int i = 0; i < size;) {
			count = 1;//count改成为1之后再次赋于1，初始值
			FirstLetterBean[] firstLetterBeans = new FirstLetterBean[3];
			firstLetterBeans[0] = listData.get(i);
			if (((i + 1) < size)
					&& (listData.get(i).getFirstLetter()
							.equals(listData.get(i + 1).getFirstLetter()))) {
				firstLetterBeans[1] = listData.get(i + 1);
				count++;// count等于2
				if (((i + 2) < size)
						&& (listData.get(i).getFirstLetter()
								.equals(listData.get(i + 2).getFirstLetter()))) {
					firstLetterBeans[2] = listData.get(i + 2);
					count++;// count等于3
				}
			}
			i += count;
			list.add(firstLetterBeans);
		}
		return list;
	}

	private List<FirstLetterBean> initDatas() {
		data = new ArrayList<FirstLetterBean>();
		// isSeek and seekContent are inherited from CommonFragment; a search uses getReachDatas
		// with the term, otherwise find reads all photo records.
		if(isSeek){
			mDatas = SQLData.getReachDatas(StonePassBean.TYPE_PHOTO, false, seekContent);
		}else{
			mDatas = SQLData.find(StonePassBean.TYPE_PHOTO, false);
		}
		picBeanIdArr=new long[mDatas.size()];//长度为该页图片的总个数
		for (int i=0;i<mDatas.size();i++) {
			StonePassBean picBean = mDatas.get(i);
			//仅仅记录id，在详情页面进行截取
			picBeanIdArr[i]=picBean.getId();
			FirstLetterBean firstLetterBean = new FirstLetterBean();
			firstLetterBean.setTitle(picBean.getTitle());
			firstLetterBean.setId(picBean.getId());
			// The size label comes from the byte count of the returned data; a null or empty
			// result leaves the label as an empty string.
			byte[] imgdata = ClipActivity.file2byte(picBean.getImg_data());
			String picLen="";
			//不为空时，才进行判断
			if ((imgdata!=null)&&(imgdata.length>0)) {
				picLen=formetFileSize(imgdata.length);
			}
			firstLetterBean.setPicLen(picLen);
			firstLetterBean.setPicPath(picBean.getImg_data());
			firstLetterBean.setIsPicUpLoad(!picBean.isModify());
			// The timestamp is numeric milliseconds; an empty one reads as "0".
			long time = Long.parseLong(picBean.getTimestamp(false));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			firstLetterBean.setTime(sdf.format(new Date(time)));
			SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd");
			// The yyyyMMdd day key is both the grouping and the sort key, so photos from one day
			// share a key; both formats use the default time zone.
			firstLetterBean.setFirstLetter(sdfDay.format(new Date(time)));
			//添加置顶操作
			if (picBean.isTop()) {
				// Pinned photos get a key above any eight-digit day key, so they group together.
				firstLetterBean.setFirstLetter("99999999");
			}
			data.add(firstLetterBean);
		}
		Collections.sort(data, new SortByXdesc());
		getDataisNull();
		return data;
	}

	//把字节数转换成带单位（B/K/M/G）的字符串
	public static String formetFileSize(long fileS) {
		// Picks the unit by 1024-based thresholds, formats with two decimals, then strips a .00.
		// Examples: 512 gives 512.00B, cut to 512B; 1536 gives 1.50K, kept as is; 1024 gives
		// 1.00K, cut to 1K.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		// The #.00 pattern prints zero as .00, so 0 bytes becomes .00B and is turned into 0B here.
		if(fileSizeString.startsWith(".00")){
			fileSizeString=fileSizeString.replaceAll("\\.00", "0");
		}
		if(fileSizeString.contains(".00")){
			fileSizeString=fileSizeString.split("\\.00")[0]+fileSizeString.split("\\.00")[1];
		}
		return fileSizeString;
	}
	
	//把long类型byte转换成M，只返回数字
	public static String formetFileSize_decimalsM(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
				return df.format((double) fileS / 1048576);
	}
	
	//把long类型byte转换成M，只返回整数
	public static int formetFileSize_m(long fileS) {
		// Integer division truncates and the result is floored at 1: 3000000 bytes gives 2, while
		// 500000 and 0 bytes both give 1.
		int s = (int) (fileS / 1048576);
		if (s<1) {
			s=1;
		}
		return s;
	}

	/**
	 * Reads the data field, so it must run after initDatas has filled it; line_item is shown only
	 * while the placeholder is hidden.
	 */
	private void getDataisNull() {
		if (data.size() == 0) {
			mNull.setVisibility(View.VISIBLE);
			line_item.setVisibility(View.GONE);
		} else {
			mNull.setVisibility(View.GONE);
			line_item.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares the keys as integers: returns 1 only when the first key is larger and 0 in every
	 * other case, including when it is smaller. An eight-digit key fits in an int.
	 */
	public class SortByXdesc implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			FirstLetterBean d1=(FirstLetterBean)o1;
			FirstLetterBean d2=(FirstLetterBean)o2;
			String s1=d1.getFirstLetter();
			String s2=d2.getFirstLetter();
			if (Integer.parseInt(s1)>Integer.parseInt(s2)) {
				return 1;
			}else{
				return 0;
			}
		}
	}
}
