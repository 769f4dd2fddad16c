/*
 * Shows a three-page swipeable introduction, and a button on its last page leads on to the login
 * selection screen. onCreate builds the pages and the host layout, then attaches the adapter, then
 * wires the indicator dots, because the adapter and the dots both read views created in the first
 * step. The adapter keeps reusing the same three inflated page views, adding them to the pager and
 * removing them as it asks. Each page selection moves the disabled state to the dot for that page,
 * so the one disabled dot always marks the current page.
 */
package com.velsafen.pass.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GuideActivity extends IActivity implements ViewPager.OnPageChangeListener {
	private Context mContext = this;
	private View mainPager;// 新引导页

	private LinearLayout mDotLL;
	private ImageView[] dots;
	private List<View> pageView; // 存放引导页
	private ViewPager viewPager;

	/**
	 * 记录当前浏览到第几张图片
	 * */
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCanBeLock(false);// 设置是否锁屏
		Window dialogWindow = this.getWindow();
		dialogWindow.getAttributes();

		setNeed2checkKey(false);

		getView();
		viewPagerAdapter();
		initDots();
	}

	private void getView() {
		LayoutInflater inflater = getLayoutInflater();
		pageView = new ArrayList<View>();
		pageView.add(inflater.inflate(R.layout.guide_item1, null));
		pageView.add(inflater.inflate(R.layout.guide_item2, null));
		// The list order is the page order. The last entry must contain the
		// act_immediately_experience button, because instantiateItem looks it up only at position
		// size - 1.
		pageView.add(inflater.inflate(R.layout.guide_item4, null));

		mainPager = inflater.inflate(R.layout.act_viewpager, null);

		// This layout must hold at least one ImageView child per page, because initDots casts
		// getChildAt(i) for every page index.
		mDotLL = (LinearLayout) mainPager.findViewById(R.id.act_dot_ll);// 底部白点
		viewPager = (ViewPager) mainPager.findViewById(R.id.act_viewpager);
		setContentView(mainPager);
	}

	// 填充ViewPager的数据适配器
	@SuppressWarnings("deprecation")
	private void viewPagerAdapter() {
		/**
		 * 设置页面切换效果
		 * */
		@SuppressLint("NewApi")
		ViewPager.PageTransformer pt = new ZoomOutPageTransformer();
		viewPager.setPageTransformer(true, pt);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// An identity check is enough here because instantiateItem returns the page view
				// itself as the key.
				return view == object;
			}

			@Override
			public int getCount() {
				return pageView.size();
			}

			@SuppressLint("NewApi")
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageView.get(position));
				// 立即体验
				if (position == pageView.size() - 1) {
					// Only the last page (index 2) gets the click listener, and findViewById on
					// the container finds the button among the attached pages.
					container.findViewById(R.id.act_immediately_experience)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									progressDialog = CustomDialogLJY
											.showMyProgressDialog("", mContext);
									// The thread only posts back through handler, so startActivity
									// and finish run later from that handler rather than inside
									// the click callback.
									new Thread(new Runnable() {

										@Override
										public void run() {
											handler.post(new Runnable() {

												@Override
												public void run() {
													startActivity(new Intent(
															mContext,
															SelectLoginActivity.class));
													finish();
												}
											});
										}
									}).start();

								}
							});
				}
				return pageView.get(position);
			}

			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The view stays in pageView, so the next instantiateItem for this position
				// re-adds the same instance with its listener still set.
				container.removeView(pageView.get(position));
			}
		});

		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void initDots() {
		dots = new ImageView[pageView.size()];

		for (int i = 0; i < pageView.size(); i++) {
			dots[i] = (ImageView) mDotLL.getChildAt(i);
			dots[i].setEnabled(true);
		}

		currentIndex = 0;
		// A disabled dot marks the current page, and the pager starts on page 0.
		dots[currentIndex].setEnabled(false);
	}

	/**
	 * 设置当期的引导页
	 * */
	private void setCurrentDot(int position) {
		// Out-of-range positions and re-selecting the current page are ignored. For example, a
		// swipe from 0 to 1 disables dot 1, re-enables dot 0 and sets currentIndex to 1.
		if (position < 0 || position > pageView.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}
}
