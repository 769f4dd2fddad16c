package com.velsafen.pass.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.adapter.YunSpaceAdapter;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.customview.CycleView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.fragment.PicttureFragment;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for cloud storage: a ring with the free share of the quota, a count and total size per
 * record type, and a list of devices from saved JSON.
 */
public class YunSpaceActivity extends IActivity {

	private Context mContext = this;
	private TextView yun_text_1;
	private TextView yun_pw_1;
	private TextView yun_img_1;
	private TextView yun_contact_1;
	private TextView yun_contact_2;
	private TextView yun_text_2;
	private TextView yun_pw_2;
	private TextView yun_img_2;
	private Button yun_getMore;
	private CycleView yun_space;
	private ListView yun_allPhones;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun_space);
		TitleBarUI.initTitleBar(mContext, "云空间存储");
		// initView must run first, because initData and initListView write into the views it looks
		// up.
		initView();
		initData();
		initListView();
	}


	/**
	 * Device info is a JSON object saved under DEVICE_INFO plus the current user id; each value
	 * becomes one list row and the keys are ignored.
	 */
	private void initListView() {
		String deviceInfo = SharePrefUtil.getStringValue(mContext, RecordService.DEVICE_INFO+User.getCurUser().getUserId());
		List<String> list = new ArrayList<String>();
		if(!TextUtils.isEmpty(deviceInfo)){
			try {
				JSONObject jo = new JSONObject(deviceInfo);
				Iterator<String> keys = jo.keys();
				while(keys.hasNext()){
					String device = jo.optString(keys.next());
					// An empty value is skipped; the other devices are still listed.
					if(TextUtils.isEmpty(device)){
						continue;
					}
					list.add(device);
				}
				yun_allPhones.setAdapter(new YunSpaceAdapter(mContext, list));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}


	private int total = 512*1024*1024;
	private int used = 0;

	private void initData() {
		
		User user = User.getCurUser();
		String storageTotal = user.getstorageTotal();
		String storageUsed = user.getStorageUsed();
		if(!TextUtils.isEmpty(storageTotal)&&!TextUtils.isEmpty(storageUsed)){
			total = PicttureFragment.formetFileSize_m(Long.parseLong(storageTotal));
			used = PicttureFragment.formetFileSize_m(Long.parseLong(storageUsed));
			yun_space.setRoom(total);
			// Free share in percent. For example, total 512 and used 128 give 75.0.
			float progress = (total-used)*100f/(total*1f);
			L.i("progress", "prg---->"+progress);
			// Formats to one decimal and drops a trailing ".0": 75.0 becomes "75", 0.04 becomes
			// "0.0" and then "0", and 42.5 stays as it is. The point is "." in every locale, as
			// parseFloat reads it.
			DecimalFormat format =  new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
			String text=format.format(progress);
			if(text.startsWith("0.0")){
				text="0";
			}else if(text.contains(".0")){
				text= text.replace(".0", "");
			}
			progress = Float.parseFloat(text);
			yun_space.setProgress(progress);
		}
		// Each type is paired with the same type in the getLen calls below. getLen treats
		// TYPE_PHOTO as images.
		List<StonePassBean> mDatas_pw = SQLData.find(StonePassBean.TYPE_PASSWORD, false);
		List<StonePassBean> mDatas_txt = SQLData.find(StonePassBean.TYPE_TEXT, false);
		List<StonePassBean> mDatas_contact = SQLData.find(StonePassBean.TYPE_CONTACT, false);
		List<StonePassBean> mDatas_img = SQLData.find(StonePassBean.TYPE_PHOTO, false);
		int pw_size = mDatas_pw.size();
		int txt_size = mDatas_txt.size();
		int contact_size = mDatas_contact.size();
		int img_size = mDatas_img.size();
		// A label is set only when its type has records, so an empty type keeps its text from the
		// layout.
		if(pw_size>0){
			yun_pw_1.setText("密码 (共"+pw_size+"条)");
		}
		if(txt_size>0){
			yun_text_1.setText("文本 (共"+txt_size+"条)");
		}
		if(contact_size>0){
			yun_contact_1.setText("通讯录(共"+contact_size+"条)");
		}
		if(img_size>0){
			yun_img_1.setText("图片 (共"+img_size+"张)  ");
		}
		getLen(mDatas_pw, StonePassBean.TYPE_PASSWORD,yun_pw_2);
		getLen(mDatas_txt, StonePassBean.TYPE_TEXT,yun_text_2);
		getLen(mDatas_contact, StonePassBean.TYPE_CONTACT,yun_contact_2);
		getLen(mDatas_img, StonePassBean.TYPE_PHOTO,yun_img_2);
	}

	/**
	 * Sums getDataLength over the records. Image records (TYPE_PHOTO) also add the full byte size of
	 * their image file, and any record adds its icon file when the icon name starts with ".img_".
	 * Each file is read whole just to get its length. len is an int, so a sum past
	 * Integer.MAX_VALUE wraps to a negative value.
	 */
	private void getLen(List<StonePassBean> mDatas,int type,TextView textView) {
		int len = 0;
		for(StonePassBean bean: mDatas){
			len+=bean.getDataLength();
			L.i("getLen", "bengetLen_"+type+":"+bean.getDataLength());
			if(type==StonePassBean.TYPE_PHOTO){
				String imgFileName = bean.getImg_data();
				if(!TextUtils.isEmpty(imgFileName)){
					byte[] data = ClipActivity.file2byte(imgFileName);
					if(data!=null){
						len+=data.length;
					}
				}
			}
			String icon = bean.getIcon();
			if(!TextUtils.isEmpty(icon)&&icon.startsWith(".img_")){
				byte[] data = ClipActivity.file2byte(icon);
				if(data!=null){
					len+=data.length;
				}
			}
			
		}
		
		L.i("getLen", "getLen_"+type+":"+len);
		textView.setText("总大小:"+PicttureFragment.formetFileSize(len));
	}

	private void initView() {
		
		yun_space = (CycleView) findViewById(R.id.id_settiong_yun_space);
		yun_text_1 = (TextView) findViewById(R.id.yun_text_1);
		yun_text_2 = (TextView) findViewById(R.id.yun_text_2);
		yun_pw_1 = (TextView) findViewById(R.id.yun_pw_1);
		yun_pw_2 = (TextView) findViewById(R.id.yun_pw_2);
		yun_contact_1 = (TextView) findViewById(R.id.yun_contact_1);
		yun_contact_2 = (TextView) findViewById(R.id.yun_contact_2);
		yun_img_1 = (TextView) findViewById(R.id.yun_img_1);
		yun_img_2 = (TextView) findViewById(R.id.yun_img_2);
		yun_getMore = (Button) findViewById(R.id.yun_getMore);
		yun_allPhones = (ListView) findViewById(R.id.yun_allPhones);
	}

}
