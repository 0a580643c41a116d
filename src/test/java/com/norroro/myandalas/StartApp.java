/*
 * Renders the home screen for the README and saves it. The Node backend runs for the class and
 * MainActivity starts under Robolectric; the screen's non-empty texts go to standard output and
 * the drawn window goes to target/home.png. Native graphics mode and the 360 by 640 dp xhdpi
 * qualifiers give real pixels on a 720 by 1280 pixel screen.
 */
package com.norroro.myandalas;

import static com.norroro.myandalas.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norroro.myandalas.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the backend stand-in, launches MainActivity under Robolectric, prints
 * the home screen's texts and writes target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @ClassRule
    public static Backend backend = new Backend();

    @Test
    public void start() throws Exception {
        MainActivity main = main();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvPoint);
        ImageView featured = (ImageView) main.findViewById(R.id.iVUnggulan);
        // Home counts as loaded once a promotion row exists and the featured image has a drawable.
        waitFor("home screen", () -> list.getChildCount() > 0 && featured.getDrawable() != null);
        long end = System.currentTimeMillis() + 2000;
        // Two more seconds of idling give the row images time to arrive.
        waitFor("images", () -> System.currentTimeMillis() > end);

        System.out.println("MyAndalas, home screen:");
        for (String text : texts(main)) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap matches the laid-out window in pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Glide cross-fades from the placeholder from the first draw on: let the fade pass, then draw again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not already exist there.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
