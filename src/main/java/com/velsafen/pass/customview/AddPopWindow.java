/*
 * Shows the id_dialog_sync_data layout in a PopupWindow as wide as the default display and as tall
 * as its content, with a transparent background. showPopupWindow works as a toggle: it shows the
 * window below an anchor when hidden and dismisses it when showing.
 */
package com.velsafen.pass.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velsafen.pass.R;
import com.velsafen.pass.util.L;

public class AddPopWindow extends PopupWindow {


    private View conentView;
    private int displayHeight;

    public AddPopWindow(final Activity context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.id_dialog_sync_data, null);

        // Cached for showPopupWindow, which uses a fifth of it as the vertical drop offset.
        displayHeight = context.getWindowManager().getDefaultDisplay().getHeight() ;
        L.i("ssss", "===>" + displayHeight);
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体不获取焦点
        this.setFocusable(false);
        // The popup is neither focusable nor outside-touchable, so touches outside it do not close
        // it; it goes away through dismiss or a second showPopupWindow call.
        this.setOutsideTouchable(false);

        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
    public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                // The x offset is the anchor's layout-param width, which is a negative constant
                // for match_parent or wrap_content. The y offset is displayHeight / 5, for example
                // 384 px on a 1920 px tall display.
                this.showAsDropDown(parent, parent.getLayoutParams().width, displayHeight / 5);
            } else {
                this.dismiss();
            }
    }
}
