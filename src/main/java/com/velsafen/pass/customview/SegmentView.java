/*
 * Builds a three-part selector from three equal-width, centred TextViews labelled 低, 中 and 高, with
 * the left one selected at start. Tapping an unselected part selects it, clears the other two and,
 * if a listener is set, reports that view with position 0, 1 or 2; tapping the part already
 * selected does nothing. Both constructors run init, which creates the children, so the setters
 * work right after construction.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsafen.pass.R;

/**
 * 分段控制器Customer View
 * 3(default):当有三个状态的时候
 *
 */
public class SegmentView extends LinearLayout {

    private TextView textLeft = null;

    private TextView textMiddle = null;

    private TextView textRight = null;

    //实现接口:监听到事件给与反馈
    private onSegmentViewClickListener listener = null;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentView(Context context) {
        super(context);
        init();
    }

    private void init() {
        //new View并给与默认属性
        textLeft = new TextView(getContext());
        textMiddle = new TextView(getContext());
        textRight = new TextView(getContext());

        // Width 0 with weight 1 splits the row into three equal parts whatever the label lengths.
        textLeft.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        textMiddle.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        textRight.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        textLeft.setText("低");
        textMiddle.setText("中");
        textRight.setText("高");

        // set gravity。使TextView内容居中
        textLeft.setGravity(Gravity.CENTER);
        textMiddle .setGravity(Gravity.CENTER);
        textRight.setGravity(Gravity.CENTER);

        //设置TextView内容到边界的距离
        textLeft.setPadding(3, 6, 3, 6);
        textMiddle.setPadding(3, 6, 3, 6);
        textRight.setPadding(3, 6, 3, 6);
        //给TextView设置内容的大小(字体大小)
        setSegmentTextSize(16);
        //给字体设置Drawable的显示导航选择器
        textLeft.setBackgroundResource(R.drawable.seg_left);
        textMiddle.setBackgroundResource(R.drawable.seg_middle);
        textRight.setBackgroundResource(R.drawable.seg_right);

        //default by "low"(默认选中第一个)
        textLeft.setSelected(true);

        //添加TextView至VIew中
        removeAllViews();
        addView(textLeft);
        addView(textMiddle);
        addView(textRight);
        //重新绘制缓存(重画的更新)
        invalidate();
        //点击事件
        textLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击的字未被选中
                if (!textLeft.isSelected()) {
                    //被选中
                    textLeft.setSelected(true);
                    //其余不被选中
                    textRight.setSelected(false);
                    textMiddle.setSelected(false);

                    // The listener is optional; without one, taps still change the selection.
                    if(listener != null){
                        // Position matches the segment's place from the left, starting at 0.
                        listener.onSegmentViewClick(textLeft, 0);
                    }
                }
            }
        });
        textMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击的字未被选中
                if (!textMiddle.isSelected()) {
                    textMiddle.setSelected(true);
                    textLeft.setSelected(false);
                    textRight.setSelected(false);

                    if(listener != null){
                        listener.onSegmentViewClick(textMiddle, 1);
                    }
                }
            }
        });
        textRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击的字未被选中
                if (!textRight.isSelected()) {
                    textRight.setSelected(true);
                    textLeft.setSelected(false);
                    textMiddle.setSelected(false);

                    if(listener != null){
                        // The right segment reports position 2, after the middle segment's 1.
                        listener.onSegmentViewClick(textRight, 2);
                    }
                }
            }
        });
    }

    /**
     * Sizes are in dp, so 16 gives the same physical size at any screen density.
     */
    public void setSegmentTextSize(int dpSize) {
        textLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dpSize);
        textMiddle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dpSize);
        textRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dpSize);
    }

    private static int dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 7 dp at density 1.5 is 10.5, plus 0.5
        // gives 11.
        return (int) (dp * scale + 0.5f);
    }

    public interface onSegmentViewClickListener{
        void onSegmentViewClick(View v, int position);
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener){
        this.listener = listener;
    }

    /**
     * Only positions 0 and 1 have an effect; any other value leaves all labels as they are.
     */
    public void setSegmentText(CharSequence text , int position){
        if (position == 0) {
            textLeft.setText(text);
        }
        if (position == 1) {
            textRight.setText(text);
        }
    }
}
