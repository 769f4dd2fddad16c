/*
 * Small converters between strings, ints and images. getImageById picks a picture for an ImageView
 * from a name. That can be a clipped image marked by ClipActivity.IMGSTR, a drawable looked up by
 * name, or the head_stonete default. getImageNameById builds head_stonete-based names of the kind
 * that lookup resolves.
 */
package com.velsafen.pass.dissociation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.util.BitmapUtil;
import com.velsafen.pass.util.L;

/**
 * 类型转换从(int-->String),(String-->int)，(String-->Float)，(String-->Drawable)
 *
 */
public class TypeConversion {

	/**
	 * 由所传入的分组string查找相应的iconId
	 * 
	 * @param ivTypeIcon
	 * @param typeString
	 */
	public static void getIconId(ImageView ivTypeIcon, String typeString) {
		// 类型为空时不设置图标
		if (!TextUtils.isEmpty(typeString)) {
			// typeString must be the decimal drawable resource id itself; a non-numeric string
			// makes Integer.valueOf throw NumberFormatException.
			ivTypeIcon.setImageResource(StrToInt(typeString));
		}
	}

	/**
	 * int 转化为String
	 * @param type
	 * @return
	 */
	public static String intToStr(int type) {
		return String.valueOf(type);
	}


	/**
	 * String转化为int
	 * @param type
	 * @return
	 */
	public static int StrToInt(String type) {
		return Integer.valueOf(type);
	}

	/**
	 * String转化为Float
	 * @param type
	 * @return
	 */
	public static Float StrToFloat(String type) {
		return Float.valueOf(type);
	}

	public static void getImageById(Context context, ImageView mImageView, String imageName) {
		getImageById(context, mImageView, imageName, "");
	}

	/**
	 * 由所传入的图片名设置相应的图片
	 * 
	 * @param mImageView
	 * @param imageName
	 */
		public static void getImageById(Context context, ImageView mImageView, String imageName, String title) {
			L.i("getImageById==>" + imageName);
		if (!TextUtils.isEmpty(imageName)) {
			// Checks run in order: the clipped-image prefix, then a leading #, then a drawable
			// name lookup, and the first match returns early.
			if(imageName.startsWith(ClipActivity.IMGSTR)) {
				mImageView.setImageBitmap(BitmapUtil.toRoundCorner(
						ClipActivity.getImgBitmap(imageName), 600));
				return;
			}
			if (imageName.subSequence(0,1).equals("#")) {
				mImageView.setImageResource(R.drawable.head_stonete);
				return;
			}
			// getIdentifier returns 0 when the package has no drawable of that name, which falls
			// back to the default head image.
			int resId = context.getResources().getIdentifier(imageName, "drawable", "com.velsafen.pass");
			if (resId == 0) {
				mImageView.setImageResource(R.drawable.head_stonete);
				return;
			}
			mImageView.setImageDrawable(context.getResources().getDrawable(resId));
			
			L.i("TypeConversion",">>>>>3333333:" );
		} else {
			mImageView.setImageResource(R.drawable.head_stonete);
			L.i("TypeConversion",">>>>>44444444:" );
		}
	}

	/**
	 * 将传入的id转换成资源名
	 * @param context
	 * @param imageId
	 * @return
	 */
	public static String getImageNameById(Context context, int imageId) {
		String resourceName;
		// 0 maps to the bare name and any other id is appended, so 3 gives head_stonete3 and -1
		// gives head_stonete-1.
		if (0 == imageId) {
			resourceName = "head_stonete";
		} else {
			resourceName = "head_stonete" + imageId;
			L.i("TypeConversion","resourceName----->" + resourceName);
		}
		return resourceName;
	}
}
