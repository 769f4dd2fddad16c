/*
 * Renders rows for a mixed list of FirstLetterBean items whose getFirstLetter holds a decimal type
 * code, not a letter. getView inflates each row, picks the icon by type code, and shows a category
 * header only on the first row of each type, found through getSectionForPosition and
 * getPositionForSection. Checkbox state sits in a static map that every constructor replaces, so
 * all callers of getIsSelected see the newest adapter's map. When a search string is set, tapping
 * a row's menu area opens a detail activity chosen by the type code.
 */
package com.velsafen.pass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.activity.ItemContactActivity;
import com.velsafen.pass.activity.ItemPassWordActivity;
import com.velsafen.pass.activity.ItemPictureActivity;
import com.velsafen.pass.activity.EditTextActivity;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.dissociation.changeTextColor;
import com.velsafen.pass.fragment.PicttureFragment;
import com.velsafen.pass.util.BitmapUtil;
import com.velsafen.pass.util.ImageCacheHelper;
import com.velsafen.pass.util.L;

import java.util.HashMap;
import java.util.List;

public class GCAdapter extends BaseAdapter implements SectionIndexer {
	private Activity act;
	private List<FirstLetterBean> mdatas;
	private LayoutInflater inflate;
	private String mSeekContent;
	private boolean ifShowCheckBox;
	//存储CheckBox选中状态的集合
	private static HashMap<Integer,Boolean> isSelected; 
	/**
	 * Icon side length in pixels, one eighth of the display width, e.g. a 1080 px wide screen
	 * gives 135 px square icons.
	 */
	private final int width;
	/**
	 * Static and only assigned in the constructor, so the static setIcon needs at least one
	 * GCAdapter to have been constructed first.
	 */
	private  static ImageCacheHelper imh;
	private static Bitmap bmthub;
	/**
	 * Created on the thread that builds the adapter, so runnables posted to it run there; getView
	 * uses it to hand background-decoded bitmaps back to the UI thread.
	 */
	private Handler handler = new Handler();
	
	public GCAdapter(Activity act,List<FirstLetterBean> mdatas,String mSeekContent,boolean ifShowCheckBox) {
		this.act = act;
		this.mdatas = mdatas;
		this.ifShowCheckBox = ifShowCheckBox;
		inflate=LayoutInflater.from(act);
		this.mSeekContent = mSeekContent;
		isSelected = new HashMap<>();
		// Positions 0..size-1 start unchecked only in checkbox mode; otherwise the map stays empty
		// and getView hides the checkbox anyway.
		if(ifShowCheckBox){
			for(int i = 0; i < mdatas.size(); i++) {
				getIsSelected().put(i, false);
			}
		}		
		WindowManager wm = act.getWindowManager();
		width = wm.getDefaultDisplay().getWidth()/8;
		imh = new ImageCacheHelper();
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		GCAdapter.isSelected = isSelected;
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
		return mdatas.get(position).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// The recycled view argument is ignored, so each call inflates and looks up a fresh row;
		// the tag set below is never read back here.
		view=inflate.inflate(R.layout.gc_lv_item, null);
		
		final ViewHolder holder = new ViewHolder();
		holder.gc_item_type = (TextView) view.findViewById(R.id.gc_item_type); //分类文字
		holder.gc_item_first=(PercentRelativeLayout) view.findViewById(R.id.gc_item_first); //整体条目
		holder.gc_item_menu = (PercentRelativeLayout) view.findViewById(R.id.gc_item_menu); //条目右边点击
		holder.gc_item_icon = (ImageView) view.findViewById(R.id.gc_item_icon); //图标
		holder.gc_item_userName = (TextView) view.findViewById(R.id.gc_item_userName); //用户名
		holder.gc_item_title = (TextView) view.findViewById(R.id.gc_item_title); //标题
		holder.gc_item_checkbox = (CheckBox) view.findViewById(R.id.gc_item_checkbox); //多选
		view.setTag(holder);
		
		final FirstLetterBean beans = mdatas.get(position);
		L.i("beans","---->beans:"+position);
		
		 // The menu click handler is attached only in search mode.
		 if(!TextUtils.isEmpty(mSeekContent)){
				holder.gc_item_menu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					       Intent intent = new Intent();
					       String fl = beans.getFirstLetter();
						   L.i("fl","---->beans.getFirstLetter:"+fl);
						   // Integer.parseInt throws NumberFormatException if the type code is not
						   // a decimal integer.
						   if(Integer.parseInt(fl)==StonePassBean.TYPE_PASSWORD){
	    			    		   intent.setClass(act, ItemPassWordActivity.class);
	    			       }else if(Integer.parseInt(fl)==StonePassBean.TYPE_TEXT){
	    			    		   intent.setClass(act, EditTextActivity.class);
	    			        }else if(Integer.parseInt(fl)==StonePassBean.TYPE_CONTACT){
	    			    		   intent.setClass(act, ItemContactActivity.class);
	    			        }else if(Integer.parseInt(fl)==StonePassBean.TYPE_PHOTO){
						 			   intent.setClass(act, ItemPictureActivity.class);
						 	 		   // Only photo items carry their id under
						 	 		   // PicttureFragment.PicBeanId.
						 	 		   intent.putExtra(PicttureFragment.PicBeanId,beans.getId());
	    			       }
						   L.i("fl","---->beans.getId:"+beans.getId());
	    			       // The "position" extra carries the bean's id, not the row's list
	    			       // position.
	    			       intent.putExtra("position", beans.getId());
	    			       act.startActivity(intent);
					}
				});
		 }
		 //icon宽高比例
		PercentRelativeLayout.LayoutParams  params = new PercentRelativeLayout.LayoutParams(width, width);
		params.setMargins(4, 4, 4, 4);
		holder.gc_item_icon.setLayoutParams(params);
	    
		holder.gc_item_title.setText(beans.getTitle());
		holder.gc_item_userName.setText(beans.getUserName());
		
		//判断icon属于什么类型数据
		switch (Integer.parseInt(beans.getFirstLetter())) {
		case StonePassBean.TYPE_TEXT:
			holder.gc_item_icon.setVisibility(View.GONE);
			break;
        case StonePassBean.TYPE_PHOTO:
        	holder.gc_item_icon.setVisibility(View.VISIBLE);
        	GCAdapter.setIcon(beans,holder.gc_item_icon, handler);
			break;
		default:
			final String iconName = beans.getIcon();
			if (!TextUtils.isEmpty(iconName)) {
	            // Names with the ClipActivity.IMGSTR prefix are decoded and rounded (radius 300)
	            // on a worker thread, then posted through handler because views may only be
	            // touched on the UI thread.
	            if(iconName.startsWith(ClipActivity.IMGSTR)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final Bitmap bm;
	    			    	Bitmap userIcon = ClipActivity.getImgBitmap(iconName);
							bm = BitmapUtil.toRoundCorner(userIcon, 300.0f);
	    			     	handler.post(new Runnable() { 
								@Override
								public void run() {
									holder.gc_item_icon.setImageBitmap(bm);
								}
							});
						}
					}).start();
	            }else if(iconName.subSequence(0, 1).equals("#")){
					holder.gc_item_icon.setImageResource(R.drawable.head_stonete);
				}
	            else{
	            	// Any other name is looked up as a drawable resource name in the
	            	// com.velsafen.pass package.
	            	int identifier=act.getResources().getIdentifier(iconName, "drawable", "com.velsafen.pass");
        			Drawable image = act.getResources().getDrawable(identifier);
	            	holder.gc_item_icon.setImageDrawable(image);
	            }
	        }else holder.gc_item_icon.setImageResource(R.drawable.head_stonete);
	        holder.gc_item_icon.setVisibility(View.VISIBLE);
		}

		//选择框
		if(ifShowCheckBox){
			holder.gc_item_checkbox.setVisibility(View.VISIBLE);
			//根据isSelected来设置checkbox的显示状况
			if(getIsSelected().get(position) != null){
				holder.gc_item_checkbox.setChecked(getIsSelected().get(position));
			}
		}else holder.gc_item_checkbox.setVisibility(View.GONE);
		
		//关键字高亮
	    if(!TextUtils.isEmpty(mSeekContent)){
			changeTextColor.highlightKeyword(mSeekContent,beans.getTitle(), holder.gc_item_title);
		}
		
		//根据position获取分类的首字母的Char ascii值
	    int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
		if(position == getPositionForSection(section)){
			holder.gc_item_first.setVisibility(View.VISIBLE);
			// An unrecognised type code leaves the header text empty.
			String type="";
			switch(Integer.parseInt(beans.getFirstLetter())){
			case StonePassBean.TYPE_PASSWORD:
				type="密码";
	            break;
			case StonePassBean.TYPE_TEXT:
	            type="文本";
	            break;
			case StonePassBean.TYPE_PHOTO:
	            type="图片";
	            break;
			case StonePassBean.TYPE_CONTACT:
	            type="通讯录";
	            break;
			}
			holder.gc_item_type.setText(type);
		}else{
			holder.gc_item_first.setVisibility(View.GONE);
		}	
		return view;
	}
	
	public class ViewHolder {

		public TextView gc_item_type;
		public PercentRelativeLayout gc_item_first;
		public PercentRelativeLayout gc_item_menu;
		public ImageView gc_item_icon;
		public TextView gc_item_userName;
		public TextView gc_item_title;
		public CheckBox gc_item_checkbox;
	}
	
	/**
	 * An empty picture path makes the view INVISIBLE, so it keeps its space; otherwise the bitmap
	 * comes from imh's cache by path and is also kept in bmthub.
	 */
	public static void setIcon(FirstLetterBean bean, final ImageView imageView, final Handler handler) {
				
        if(bean==null || TextUtils.isEmpty(bean.getPicPath())){ 
			 imageView.setVisibility(View.INVISIBLE);
			 return;
		}
        imageView.setVisibility(View.VISIBLE);
		final String path = bean.getPicPath();
		bmthub=imh.imageCache(path); 
		imageView.setImageBitmap(bmthub);
	}
	
	@Override
	public Object[] getSections() {
		// No section labels are supplied; the indexer works on type codes alone.
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mdatas.get(i).getFirstLetter();
			int firstChar = Integer.parseInt(sortStr);
			if (firstChar == sectionIndex) {				
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return Integer.parseInt(mdatas.get(position).getFirstLetter());
	}
	
	/**
	 * Colours each title character that occurs anywhere in input, one character at a time rather
	 * than as a substring: input "ab" and title "cab" colour indexes 1 and 2.
	 */
	private void highlightKeyword(String input,String titleName,TextView tv){
		//使用SpanableString控制字符串风格
		SpannableString sp = new SpannableString(titleName);
		for (int i = 0; i < titleName.length(); i++) {
			String ch = String.valueOf(titleName.charAt(i));
			if (input.contains(ch)) {
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffab02")),
				   		i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(sp);
	}
}
