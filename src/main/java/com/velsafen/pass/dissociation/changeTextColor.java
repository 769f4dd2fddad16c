/*
 * Two ways to colour text: putstr marks every whole occurrence of a keyword in red, and
 * highlightKeyword marks single characters in orange.
 */
package com.velsafen.pass.dissociation;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 改变textView上字符串的颜色
 *
 */
public class changeTextColor {

	public static SpannableStringBuilder putstr(String keyword,
			String strtext) {
		// 1.获取你获得的关键字的位置
		int keywordIndex = strtext.indexOf(keyword);
		SpannableStringBuilder style = new SpannableStringBuilder(strtext);
		// 空关键字无需高亮
		if (keyword.length() == 0) {
			// Without this return the loop would never end, since an empty keyword is found at
			// every position and the search would not advance.
			return style;
		}

		// 2.循环遍历多个关键字
		while (keywordIndex != -1) {
			style.setSpan(new ForegroundColorSpan(Color.RED), keywordIndex,
					keywordIndex + keyword.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 关键字高亮显示
			// 从当前关键字后继续查找
			// 3.重新赋值
			int keywordEndIndex = keywordIndex + keyword.length(); // 当前关键字尾部在原字符串的位置
			// The search resumes after the match, so matches never overlap: for ab in abcab the
			// spans cover 0–2 and 3–5, then the empty remainder gives -1.
			keywordIndex = strtext.substring(keywordEndIndex, strtext.length()).indexOf(keyword);
			if (keywordIndex != -1)
				keywordIndex = keywordIndex + keywordEndIndex; // 返回关键字所在完整字符串中的位置
		}
		return style;
	}
	
	
	/**
	 * 高亮关键字
	 * @param input
	 * @param titleName
	 * @param tv
	 */
	public static void highlightKeyword(String input,String titleName,TextView tv) {
		SpannableString sp = new SpannableString(titleName);
		for (int i = 0; i < titleName.length(); i++) {
			String ch = String.valueOf(titleName.charAt(i));
			// Each title character found anywhere in input is coloured, so input ac on title abc
			// colours a and c but not b.
			if (input.contains(ch)) {
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), i, i + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(sp);
	}

}
