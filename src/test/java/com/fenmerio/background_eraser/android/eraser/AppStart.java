/*
 * Starts the app the way a launcher would and captures the screen it ends up on. The test asks the
 * package manager for the launch intent and builds that activity. It then lets the main looper run
 * for a second, so delayed work can fire, and builds whatever activity the launcher started next.
 * It prints the visible texts of that second screen by walking its view tree, and renders its
 * decor view into a bitmap saved as a PNG.
 */
package com.fenmerio.background_eraser.android.eraser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, under Robolectric: the manifest's launcher activity, then
 * the screen it hands over to. Prints that screen's activity and visible texts and writes a PNG of
 * it to target/start-screen.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = show(launch);
        // idleFor moves the paused main looper's clock forward, so delayed posts such as a timed
        // hand-off can run; if nothing has been started by then, getNextStartedActivity gives null
        // and show fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity screen = show(shadowOf(launcher).getNextStartedActivity());

        System.out.println("Launched " + launcher.getClass().getSimpleName() + ", now showing "
                + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // setup() has already laid out the decor view, so its size here is that of the emulated
        // screen; a zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Finds the intent's component class by name and runs it through create, start and resume. It
     * throws ClassNotFoundException if no such class exists, or ClassCastException if the class is
     * not an Activity.
     */
    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first walk that prints each TextView with non-empty text. A view that is not VISIBLE
     * is skipped together with all its children, because the check returns before any recursion.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
