/*
 * Helpers for Robolectric tests that build small images, save them to files, send touches to views
 * and wait for work done off the main thread. waitFor keeps running main-looper tasks and pausing
 * in real time until its condition holds, or fails after 20 seconds. halves and save produce a
 * two-colour image and a file Uri pointing to it, ready for decoding. touch and touch2 each build
 * a one- or two-pointer MotionEvent, dispatch it and recycle it.
 */
package com.fenmerio.background_eraser.android.eraser;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: images made on the spot, touches, and waiting for the app's own threads.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper, letting the app's worker threads go on, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not the looper clock that idleFor advances, so the 20
        // s limit counts real waiting.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Runs main-thread tasks due in the next 100 ms of looper time, such as results that
            // worker threads posted back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Real sleep gives worker threads time to progress, since idleFor only runs
                // main-thread work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A width x height image, its left half one colour and its right half another.
     */
    public static Bitmap halves(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills everything with the right colour, then overwrites the left half; with an odd width
        // the middle column stays right, e.g. width 5 gives left x 0..1 and right x 2..4.
        bitmap.eraseColor(right);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width / 2; x++) {
                bitmap.setPixel(x, y, left);
            }
        }
        return bitmap;
    }

    public static Uri save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        // A path with no parent directory makes getParentFile null and this line throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The stream is closed by the try block before the Uri is returned, so the file is
            // complete when a test reads it.
            bitmap.compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so a view must not keep a reference to
        // it.
        event.recycle();
    }

    /**
     * A two-finger event with pointers at (x0, y0) and (x1, y1).
     */
    public static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match their indices in the arrays.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Pointer count 2, then zero meta and button state, precision 1 on both axes, and zero
        // device, edge flags, source and flags. A second-finger action must carry its pointer
        // index in the action value.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
