package com.velsafen.pass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velsafen.pass.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the launcher activity with the server stand-in, follows
 * the screens it starts as the system would, prints the one in front and saves its screenshot.
 * Left out of the default test run; run it with `mvn -q -B test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity front = launch(SplashActivity.class);
        // Each started screen is launched and idled in turn, since its own start-up may start the
        // next one; the loop ends when a screen starts nothing.
        for (Intent intent; (intent = Shadows.shadowOf(front).getNextStartedActivity()) != null; ) {
            front = launch(intent);
            idle();
        }
        System.out.println("In front: " + front.getClass().getName());
        View decor = front.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the front screen must have been laid
        // out by now.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory's target folder.
        File png = new File("target", "start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
