/*
 * Tests the smooth screen that follows the eraser. Each test erases the red half of the imported
 * image, presses save, and builds Eraser_Smooth_Activity from the intent the eraser started. The
 * choose helper opens the save dialog and clicks one option, PNG or add background; saving
 * finishes asynchronously, so tests wait for a started activity, an alert dialog or the progress
 * dialog closing. Failure cases block the DCIM save folder with a dangling link or a plain file
 * and check the toast or alert and that saved stays false. The static fields resultBitmap,
 * savedFile and imageUri are read directly.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static com.fenmerio.background_eraser.android.eraser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmoothTest {

    /** The eraser's save, after an auto erase of the red half, hands over to the smooth screen. */
    private static Eraser_Smooth_Activity smoothAfterErase() throws Exception {
        return smoothAfterErase(BackgroundEraserTest.importImage());
    }

    private static Eraser_Smooth_Activity smoothAfterErase(Eraser_BackgroundEraser_Activity eraser) throws Exception {
        // Auto erase at (80,100), inside the red half.
        BackgroundEraserTest.autoErase(eraser, 80, 100);
        eraser.findViewById(R.id.save_image_btn).performClick();
        // The save click only records the next intent, so the smooth screen is built from it here.
        Intent next = shadowOf(eraser).getNextStartedActivity();
        return Robolectric.buildActivity(Eraser_Smooth_Activity.class, next).setup().get();
    }

    private static void choose(Eraser_Smooth_Activity activity, int choice) {
        // On the smooth screen this button opens a dialog, and choice is the id of one option
        // inside it.
        activity.findViewById(R.id.save_image_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
    }

    @Test
    public void savePngWritesTheCutOutAt60PercentAndOpensTheStartScreen() throws Exception {
        Eraser_Smooth_Activity activity = smoothAfterErase();
        choose(activity, R.id.btn_save_png);
        // Saving completes asynchronously, so the test waits until an activity has been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(Eraser_Start_Activity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("showTbg", false));
        String path = start.getStringExtra("path");
        // The file goes under a Background Eraser folder with a .png name.
        assertTrue(path.endsWith(".png") && path.contains("Background Eraser"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The picked image is 200x150: 60% of it is 120x90, with the erased red half transparent.
        assertEquals(120, saved.getWidth());
        assertEquals(90, saved.getHeight());
        // At 60%, the red and blue border at x 100 of 200 moves to x 60 of 120: x 30 is erased
        // red, x 100 is blue.
        assertEquals(0, Color.alpha(saved.getPixel(30, 45)));
        assertEquals(Color.BLUE, saved.getPixel(100, 45));
    }

    @Test
    public void addBackgroundSavesFullSizeAndOpensBackgroundChange() throws Exception {
        Eraser_Smooth_Activity activity = smoothAfterErase();
        choose(activity, R.id.btn_add_bg);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Eraser_BackgroundChange_Activity.class.getName(), next.getComponent().getClassName());
        // Add background saves at the picked image's full 200x150, unlike the 60% PNG.
        Bitmap saved = BitmapFactory.decodeFile(Eraser_Smooth_Activity.savedFile.getPath());
        assertEquals(200, saved.getWidth());
        assertEquals(150, saved.getHeight());
    }

    @Test
    public void aSaveWhoseFolderCannotBeMadeSaysSoAndClosesItsDialog() throws Exception {
        Eraser_Smooth_Activity activity = smoothAfterErase();
        // A link to nowhere holds the save folder's name, so the folder cannot be made, even by root.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Files.createSymbolicLink(new File(dcim, "Background Eraser").toPath(), new File(dcim, "nowhere/x").toPath());
        choose(activity, R.id.btn_save_png);
        // A failed save ends by showing an AlertDialog, so the test waits until one is the latest
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().getClass() == AlertDialog.class);
        // The message is compared word for word.
        assertEquals("Can't create directory to icon_save image.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.saved);
    }

    @Test
    public void aBackgroundSaveThatKeepsFailingGivesUpAndClosesItsDialog() throws Exception {
        Eraser_Smooth_Activity activity = smoothAfterErase();
        // A file holds the save folder's name, so every write fails at every size.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // createNewFile returns true only if nothing held that name before, so the blocking file
        // is known to be in place.
        assertTrue(new File(dcim, "Background Eraser").createNewFile());
        choose(activity, R.id.btn_add_bg);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closing is the only sign that the repeated attempts have ended.
        waitFor(() -> !progress.isShowing());
        assertFalse(activity.saved);
        // The failed save starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A corner pixel of the pattern behind the picture: its first tile's colour at any size. */
    private static int pattern(Activity activity) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.tbg_img)).getDrawable()).getBitmap();
        // Pixel (1,1) is inside the first tile at any size, so its colour identifies the pattern.
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void theSmoothScreenShowsThePatternTheEraserShowed() throws Exception {
        Eraser_BackgroundEraser_Activity eraser = BackgroundEraserTest.importImage();
        int first = pattern(eraser);
        // One tap on the background button shows a different pattern on the eraser.
        eraser.findViewById(R.id.btn_bg).performClick();
        int shown = pattern(eraser);
        assertNotEquals(first, shown);
        Eraser_Smooth_Activity activity = smoothAfterErase(eraser);
        // Lets the smooth screen finish loading its pattern before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, pattern(activity));
    }

    @Test
    public void blurBarSoftensTheEdgeAndAFailedSaveShowsTheResolutionError() throws Exception {
        Eraser_Smooth_Activity activity = smoothAfterErase();
        // Kept to detect the static being replaced once the blur has finished.
        Bitmap sharp = Eraser_Smooth_Activity.resultBitmap;
        SeekBar bar = activity.findViewById(R.id.seekbar);
        bar.setProgress(5);
        // The blur runs from the stop-tracking callback, so it is invoked directly after setting
        // the progress.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> Eraser_Smooth_Activity.resultBitmap != sharp);
        Bitmap soft = Eraser_Smooth_Activity.resultBitmap;
        assertNotNull(soft);
        // Across the cut edge the alpha now ramps instead of jumping from 0 to 255.
        int edge = 160;
        boolean partial = false;
        for (int x = edge - 6; x <= edge + 6; x++) {
            int alpha = Color.alpha(soft.getPixel(x, 120));
            partial |= alpha > 0 && alpha < 255;
        }
        assertTrue(partial);

        // Deleting the picked source file makes the next save fail, which the screen reports with
        // the resolution error dialog.
        new File(Eraser_BackgroundEraser_Activity.imageUri.getPath()).delete();
        choose(activity, R.id.btn_save_png);
        waitFor(() -> ShadowDialog.getLatestDialog().getClass() == AlertDialog.class);
        assertEquals(activity.getString(R.string.resolution_error_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(activity.saved);
    }
}
