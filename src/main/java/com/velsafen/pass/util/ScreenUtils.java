/*
 * Captures the activity's window into a bitmap by drawing its decor view onto a canvas, cut at the
 * top by the status bar and, if asked, at the bottom.
 */
package com.velsafen.pass.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.velsafen.pass.R;

public class ScreenUtils {
    /** The window as shown, without the status bar. */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        return snapShot(activity, 0);
    }

    /** The picture page as shown, without the status bar and the bottom share bar. */
    public static Bitmap snapShotWithoutStatusBarandBottom_2(Activity activity) {
        View bottom = activity.findViewById(R.id.itemPicture_bottombar2);
        return snapShot(activity, bottom == null ? 0 : bottom.getHeight());
    }

    private static Bitmap snapShot(Activity activity, int bottomCut) {
        View view = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int width = Math.max(view.getWidth(), 1);
        // frame.top is where the visible area starts below the status bar, so a 1920-high view
        // with top 72 and a 150-high bottom bar gives a 1698-high bitmap. The floor of 1 keeps
        // createBitmap from rejecting a zero size.
        int height = Math.max(view.getHeight() - frame.top - bottomCut, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting up by frame.top pushes the status bar rows above the bitmap, and the cut bottom
        // rows fall below its end.
        canvas.translate(0, -frame.top);
        view.draw(canvas);
        return bitmap;
    }
}
