/*
 * Draws a circular gauge with a pale full ring and an arc from the top sized by progress out of
 * max, with a thumb image at the arc's end. A divider line separates the progress number and its
 * percent sign above from the room count with "M" below. Settings are read once from the windows
 * attributes at construction. Each onDraw sets the square, then draws ring, arc and text in that
 * order with one shared Paint whose settings carry over between steps. setProgress may run on any
 * thread and posts a redraw.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.velsafen.pass.R;

/**
 * 仿支付宝仪表盘
 * 1:百分比显示剩余流量或者电量
 * ######################
 * 2:设置转圈的颜色
 *  app:bg_color           背景颜色
 *  app:progress_color     圈圈改变后的颜色
 *  app:layout_width     圈圈的宽度
 * ######################
 * 3:设置文字的颜色跟大小
 *  app:Text_color          圈圈里的文字的颜色
 *  app:Text_size           圈圈里文字的大小
 * ######################
 * 4:设置要显示的百分比数值
 *  app:max                  默认最大数值
 *  app:progress            更改后的进度
 */
public class CycleView extends View{

	Paint mPaint ;

	/**
	 * 背景颜色
	 */
	int background_int ;

	/**
	 * 进度的颜色
	 */
	int progress_int;

	/**
	 * 画笔的宽度
	 */
	float layout_width_float;


	/**
	 * 字体的颜色
	 */
	int textColor_int;

	/**
	 * 进度
	 */
	float progress= 0;

	/**
	 * 最大进度(默认100,可更改)
	 */
	int max_int;

	/**
	 * 显示文字的大小
	 */
	float textSize_float;

	/**
	 * 圈圈的图片
	 */
	Drawable thumb_drawable;

	/**
	 * 圈圈图片的大小
	 */
	int thumbSize_int;

	/**
	 * 正方形 
	 */
	RectF oval;

	/**
	 * 房间个数
	 */
	int room = 50;

	/**
	 * 开始角度
	 */
	int start_degree = -90;

	public CycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitResources(context,attrs);
	}

	/**
	 * Missing attributes fall back to max 100, progress 80 and thumb size 40; every draw step
	 * reads these fields and the Paint made here.
	 */
	private void InitResources(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.windows);
		//获取背景颜色
		background_int = mTypedArray.getColor(R.styleable.windows_bg_color, 0xaaffffff);
		//获取进度条颜色
		progress_int = mTypedArray.getColor(R.styleable.windows_progress_color, 0xffffab02);
		//获取画笔宽度
		layout_width_float = mTypedArray.getDimension(R.styleable.windows_line_width, 9);
		//获取圈圈里文字的颜色
		textColor_int = mTypedArray.getColor(R.styleable.windows_Text_color, 0xffffffff);
		//获取圈圈里文字的字体大小
		textSize_float = mTypedArray.getDimension(R.styleable.windows_Text_size, 45);
		//获取进度的最大值
		max_int = mTypedArray.getInt(R.styleable.windows_max, 100);
		//获取进度值
		progress = mTypedArray.getInt(R.styleable.windows_progress, 80);
		//获取圈圈图片
		thumb_drawable = mTypedArray.getDrawable(R.styleable.windows_thumb);
		//获取圈圈图片的大小
		thumbSize_int = mTypedArray.getInt(R.styleable.windows_thumbSize, 40);
		//回收内存
		mTypedArray.recycle();

		// If no thumb attribute is set, point_pro is used, so thumb_drawable is never null.
		if (null ==thumb_drawable) {
			thumb_drawable = getResources().getDrawable(R.drawable.point_pro);
		}

		mPaint = new Paint();

	}

	/*
	 * 画视图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgressView(canvas);
	}

	/*
	 * 画控件
	 */
	private void drawProgressView(Canvas canvas) {
		// The ring and the arc both draw into oval, which stays null until InitOval runs.
		InitOval(canvas);
		drawBackground(canvas);
		drawProgress(canvas);
		drawProgressText(canvas);
	}

	/*
	 * 初始化正方形画笔
	 */
	private void InitOval(Canvas canvas) {
		// Width 300 and thumb size 40 give center 150, radius 130 and a square from 20 to 280,
		// leaving half a thumb on each side so the thumb stays inside the view. Both axes use the
		// width.
		int center_int = getWidth()/2;//中心点
		int radius_int = center_int - thumbSize_int /2;//半径,空出圈圈图片一半的空间
		//正切左点（）
		int left_top = center_int - radius_int;
		//正切右点
		int right_bottom = center_int + radius_int;
		if(oval==null){
			oval = new RectF(left_top,left_top,right_bottom,right_bottom);
		}	
	}

	/*
	 * 画圈圈里的文本
	 */
	private void drawProgressText(Canvas canvas) {
		textSize_float = getHeight()/5f ;
		mPaint.setTextSize(textSize_float);//使用自定义的大小
		mPaint.setColor(textColor_int);//


		mPaint.setStrokeWidth(2.0f);
		mPaint.setStyle(Paint.Style.FILL);
		//与右边文本对称
		mPaint.setTextAlign(Paint.Align.CENTER);
		float text_left = getWidth()/2f;
		float text_top = getHeight()/2f-getHeight()/15f;

		//当剩余流量只有0.2G,给设置为0.1G
		if (progress < 0.3) {
			// Any progress below 0.3, zero included, is written back to the field as 0.1, so
			// getProgress returns 0.1 after such a draw.
			progress = 0.1f;
		}
        //查看流量是否有小数点占位
		String progresstext = progress+"";

		// Strips a trailing ".0" so 80.0 shows as 80; 10.05 keeps its digits.
		if (progresstext.endsWith(".0")) {
			progresstext = progresstext.replace(".0", "");
		}

		//房间的布局坐标
		String progressroom = "";
		progressroom = room +"M";


		float room_left = getWidth()/2f;
		float room_top = getHeight()/2f+getHeight()/15f + textSize_float;


		canvas.drawText(progresstext, text_left, text_top, mPaint);

		mPaint.setTextSize(textSize_float-20f);//房间文字的字体大小
		canvas.drawText(progressroom, room_left, room_top-20f, mPaint);


		Rect textBounds= new Rect(); //文字的边界
		mPaint.getTextBounds(progresstext, 0, progresstext.length(), textBounds);

		// The Paint still holds the smaller room size here, so the percent sign is placed from the
		// number's width at that size.
		float textWidth = mPaint.measureText(progresstext);//房间文字字号下百分比字的宽度
		float textHeight = textBounds.height();


		//绘制右边文本位置
		mPaint.setTextSize(textSize_float/1.5f);//百分号的字体的大小
		mPaint.setTextAlign(Paint.Align.LEFT);//向左边对齐

		canvas.drawText("%", text_left + textWidth/2f + 15f, text_top-textHeight/2f, mPaint);

		//复原画笔
		mPaint.setTextSize(textSize_float);

	}

	/*
	 * 绘制进度
	 */
	private void drawProgress(Canvas canvas) {
		mPaint.setColor(progress_int);
		mPaint.setStrokeWidth(layout_width_float);
		//圆角
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		//弧度值
		float sweepValue = 0 ;
		if (max_int > 0) {
			// progress is a float, so nothing truncates: 80 of 100 gives 0.8 * 360 = 288 degrees.
			// With max_int zero or below the sweep stays 0.
			sweepValue =  progress / max_int * 360;
		}

		canvas.drawArc(oval, start_degree, sweepValue, false,mPaint); //圆角




		//圆点
		canvas.save();//保存当前坐标系
		int center_int = getWidth()/2;//中点
		int radius_int = center_int - thumbSize_int /2;

		// 当前圆心的位置
		double radians = (start_degree + sweepValue) * Math.PI / 180 ; //圆点的度数

		// The thumb sits on the arc's end: 80 of 100 gives -90 + 288 = 198 degrees, and half the
		// thumb size is taken off so the drawable is centred on that point.
		float x = (float) (center_int + Math.cos(radians) * radius_int - thumbSize_int / 2.0f);
		float y = (float) (center_int + Math.sin(radians) * radius_int - thumbSize_int / 2.0f);
		// Bounds start at 0,0 because the translation places the thumb; save and restore keep that
		// shift off the text drawn next.
		thumb_drawable.setBounds(0, 0, thumbSize_int, thumbSize_int);// 初始化图片大小

		canvas.translate(x,y);//画布和画笔平移至此处
		thumb_drawable.draw(canvas);//画个圆点
		canvas.restore();
	}

	/*
	 * 绘制背景
	 */
	private void drawBackground(Canvas canvas) {
		mPaint.setStrokeWidth(layout_width_float-2);
		mPaint.setColor(background_int);
		//圆角
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawLine(getWidth()/5f, getHeight()/2f, getWidth()*4/5f, getHeight()/2f, mPaint);


		//绘制背景(及背景圈圈)
		mPaint.setStyle(Paint.Style.STROKE);
		// The text step leaves the Paint on FILL, so STROKE is set again here; the arc drawn next
		// in drawProgress relies on it as well.
		mPaint.setAntiAlias(true);
		//绘制圆角背景
		canvas.drawArc(oval, start_degree, 360, false, mPaint);
	}

	/*
	 * 同步线程进行更新进度
	 * 
	 * synchronized:同步方法
	 */
	public synchronized void setProgress(float progress){
		//如果进度大于最大进度
		if (progress > max_int) {
			// Values above max are cut to it, e.g. 150 with max 100 becomes 100.
			progress = max_int;
		}
		this.progress = progress;
		postInvalidate();//可在非UI线程请求重画
	}

	public float getProgress(){
		return this.progress;
	}


	/**
	 * Only stores the count; it appears at the next redraw, such as one set off by setProgress.
	 */
	public void setRoom(int room) {
		this.room = room;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the callback drops the drawable's link to this view; the drawable is kept for
		// the next attach.
		if (thumb_drawable != null) {
			this.thumb_drawable.setCallback(null);
		}
	}

}
