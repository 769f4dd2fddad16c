/*
 * Draws its drawable as a circle by painting the image stretched to the view's square bounds. It
 * then lays a mask bitmap on top whose corners hold backgroundColor and whose inscribed oval is
 * transparent. onMeasure forces the height to equal the measured width, and init builds the two
 * paints that getMask uses.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velsafen.pass.R;

/**
 * Description:圆形头像裁剪
 */

public class CircleClipView extends ImageView {

    private Paint backgroundPaint = null;
    private Paint maskPaint = null;
    /**
     * Stays white for the Context-only constructor; the attribute constructor replaces it.
     */
    private int backgroundColor = Color.WHITE;

    public CircleClipView(Context context) {
        super(context);
        init();
    }

    public CircleClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When circle_background is absent the fallback is a fully transparent white.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circleview);
        backgroundColor = a.getColor(R.styleable.circleview_circle_background, 0x00ffffff);
        a.recycle();
        // init must run after backgroundColor is read, because backgroundPaint takes the colour
        // when it is created.
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height follows the measured width, so the view is square and the oval drawn in
        // getMask is a circle.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    private void init() {
        maskPaint = new Paint();
        // With SRC_IN the result is the source colour times the destination's alpha, so drawing
        // this transparent paint over the background rectangle leaves the oval fully transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
    }

    private Bitmap getMask() {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // The rectangle fills the whole bitmap with backgroundColor; the oval drawn next turns the
        // inscribed area back to transparent, leaving colour only in the corners.
        canvas.drawRect(rectF, backgroundPaint);
        canvas.drawOval(rectF, maskPaint);
        return b;
    }

    private Bitmap scaleDrawable(Drawable drawable) {
        // Only a BitmapDrawable works here; any other drawable type fails this cast.
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();
        Matrix matrix = new Matrix();
        //计算缩放比例
        float scaleWidth = ((float) getWidth() / b.getWidth());
        float scaleHeight = ((float) getHeight() / b.getHeight());
        // Width and height scale independently, so the aspect ratio is not kept: a 200 x 100
        // bitmap in a 400 x 400 view scales by 2.0 and 4.0.
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so ImageView's scaleType and image matrix play no part in
        // what is drawn.
        Bitmap sourceBitmap = getDrawable() == null ? null : scaleDrawable(getDrawable());
        if (sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
        }
        // The mask goes over the image. With the attribute default 0x00ffffff the corners are
        // transparent, so the image also shows there.
        canvas.drawBitmap(getMask(), 0, 0, null);
    }

}
