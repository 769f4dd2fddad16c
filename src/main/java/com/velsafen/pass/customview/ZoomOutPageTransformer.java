package com.velsafen.pass.customview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页切换效果: the page leaving shrinks and fades while the next one grows in.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// Off screen.
			page.setAlpha(0);
			return;
		}
		// Scale is 1 at the centre and drops to 0.85 once the page is 0.15 or more from it; for
		// example, position 0.1 gives 0.9.
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		float vertMargin = page.getHeight() * (1 - scale) / 2;
		float horzMargin = page.getWidth() * (1 - scale) / 2;
		// Pulls the shrunk page towards the middle, so the pages stay side by side.
		page.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
		page.setScaleX(scale);
		page.setScaleY(scale);
		// Maps scale 0.85..1 onto alpha 0.5..1, so scale 0.9 gives about 0.67. This also undoes
		// the alpha of 0 set while the page was off screen.
		page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
