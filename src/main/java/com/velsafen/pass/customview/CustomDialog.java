/*
 * A Dialog whose nested Builder shows a caller-supplied view at the bottom of the screen. The
 * dialog is as wide as the display, and its height is a fraction of the display height. The caller
 * calls setView and setScale and then create, which only builds the dialog and leaves showing it
 * to the caller.
 */
package com.velsafen.pass.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velsafen.pass.R;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Activity context;
        private View contentView;
        /**
         * Fraction of the display height; if setScale is never called it stays 0.0 and the window
         * height becomes 0.
         */
        private double scale;

        public Builder(Activity context) {
            this.context = context;
        }

      //设置定制的view
        public Builder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }
        //设置大小
        public Builder setScale(double scale) {
            this.scale = scale ;
            return this;
        }


        public CustomDialog create() {

            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.Transparent);
            View layout = contentView;//依靠这个布局来加载view
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);//设置对话框位置
            WindowManager m = context.getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

            // Example: scale 0.4 on a 1920 px tall display gives 768 px; the cast truncates any
            // fraction.
            p.height = (int) (d.getHeight() * scale); // 高度按比例设置
            p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
            dialogWindow.setAttributes(p);

            dialog.setCancelable(true);
            // The content view is set after the window attributes, and setCancelable(true) lets
            // the back key dismiss this dialog.
            dialog.setContentView(layout);


            return dialog;
        }
    }
}
