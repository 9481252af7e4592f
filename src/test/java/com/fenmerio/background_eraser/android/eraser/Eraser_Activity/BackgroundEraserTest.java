/*
 * Drives the background eraser screen. importImage writes a red and blue PNG, starts the screen
 * with its Uri and waits until drawingView exists. autoErase switches to auto mode and sends only
 * a finger lift, so the tool acts on the given working-bitmap pixel, then waits for the worker and
 * its progress dialog. historyStep presses undo or redo and waits for that step's dialog to close.
 * The tests check the fitted size, erasing, the undo and redo counters, the threshold re-run and
 * the warning shown before an import.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static com.fenmerio.background_eraser.android.eraser.TestSupport.halves;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.save;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.touch;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundEraserTest {

    /**
     * Starts the eraser on a red | blue image, as the start screen does after a crop, and waits for
     * the import.
     */
    static Eraser_BackgroundEraser_Activity importImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Intent intent = new Intent().setData(save(halves(200, 150, Color.RED, Color.BLUE), file, Bitmap.CompressFormat.PNG));
        ActivityController<Eraser_BackgroundEraser_Activity> controller =
                Robolectric.buildActivity(Eraser_BackgroundEraser_Activity.class, intent).setup();
        Eraser_BackgroundEraser_Activity activity = controller.get();
        // drawingView stays null until the import has finished, and
        // aToolTapBeforeTheImportEndsOnlyWarns relies on that.
        waitFor(() -> activity.drawingView != null);
        return activity;
    }

    /** Touches the working bitmap's pixel (x, y) in auto mode: the tool acts at the offset above the finger. */
    static void autoErase(Eraser_BackgroundEraser_Activity activity, int x, int y) {
        activity.findViewById(R.id.auto_btn).performClick();
        // The y coordinate adds the view's offset because the tool acts that far above the finger,
        // so the lift lands on working pixel (x, y).
        touch(activity.drawingView, MotionEvent.ACTION_UP, x, y + activity.drawingView.getOffset());
        // Waits for both the worker flag and the dialog to clear, so the assertions never read a
        // bitmap the worker is still changing.
        waitFor(() -> !activity.drawingView.taskRunning && activity.drawingView.progressDialog == null);
    }

    /** Taps undo or redo and waits until its worker has finished and closed its dialog. */
    static void historyStep(Eraser_BackgroundEraser_Activity activity, int button) {
        activity.findViewById(button).performClick();
        // The dialog is captured right after the tap, so the wait watches the dialog this step
        // opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void autoEraseClearsTheTouchedColourUndoRedoAndSaveOpensSmooth() throws Exception {
        Eraser_BackgroundEraser_Activity activity = importImage();
        // 200x150 fits the 320x350 work area as 320x240, padded by 42 px a side and fitted again.
        assertEquals(320, Eraser_BackgroundEraser_Activity.imageWidth);
        assertEquals(240, Eraser_BackgroundEraser_Activity.imageHeight);

        // Pixel (80, 100) lies in the red half and becomes transparent; (250, 100) in the blue
        // half keeps its colour.
        autoErase(activity, 80, 100);
        assertEquals(0, Color.alpha(activity.drawingView.getFinalBitmap().getPixel(80, 100)));
        assertEquals(Color.BLUE, activity.drawingView.getFinalBitmap().getPixel(250, 100));
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_undo)).getText().toString());

        historyStep(activity, R.id.btn_undo);
        // A historyIndex of -1 means no step is applied; redo brings it back to 0.
        assertEquals(-1, activity.drawingView.historyIndex);
        assertEquals(Color.RED, activity.drawingView.getFinalBitmap().getPixel(80, 100));
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_redo)).getText().toString());

        historyStep(activity, R.id.btn_redo);
        assertEquals(0, activity.drawingView.historyIndex);
        assertEquals(0, Color.alpha(activity.drawingView.getFinalBitmap().getPixel(80, 100)));

        // Save puts the cut-out in the static finalBitmap at the 320x240 working size and starts
        // the smooth screen.
        activity.findViewById(R.id.save_image_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Eraser_Smooth_Activity.class.getName(), next.getComponent().getClassName());
        Bitmap cutout = Eraser_BackgroundEraser_Activity.finalBitmap;
        assertEquals(320, cutout.getWidth());
        assertEquals(240, cutout.getHeight());
        assertEquals(0, Color.alpha(cutout.getPixel(60, 120)));
        assertEquals(Color.BLUE, cutout.getPixel(260, 120));
    }

    @Test
    public void aTapOnThePicturesTopRowErasesItsColour() throws Exception {
        Eraser_BackgroundEraser_Activity activity = importImage();
        // The picture's first row is row 33 of the working bitmap, under transparent padding.
        assertEquals(0, Color.alpha(activity.drawingView.getFinalBitmap().getPixel(80, 32)));
        // Row 33 is the picture's first row; tapping there still clears the red region, as the
        // check at row 100 shows.
        autoErase(activity, 80, 33);
        assertEquals(0, Color.alpha(activity.drawingView.getFinalBitmap().getPixel(80, 100)));
        assertEquals(Color.BLUE, activity.drawingView.getFinalBitmap().getPixel(250, 100));
    }

    @Test
    public void thresholdBarRerunsTheFillFromTheBackupWithTheNewThreshold() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "near.png");
        // Left half red, right half a red 40 away in the blue channel: apart at threshold 30.
        Intent intent = new Intent().setData(save(halves(200, 150, Color.rgb(200, 0, 0), Color.rgb(200, 0, 40)), file, Bitmap.CompressFormat.PNG));
        Eraser_BackgroundEraser_Activity activity = Robolectric.buildActivity(Eraser_BackgroundEraser_Activity.class, intent).setup().get();
        waitFor(() -> activity.drawingView != null);
        autoErase(activity, 80, 100);
        // After the first fill the right half is still opaque, so its colour was not counted as
        // the touched one.
        assertNotEquals(0, Color.alpha(activity.drawingView.getFinalBitmap().getPixel(250, 100)));

        activity.thresholdSeekBar.setProgress(40);
        // The listener is called directly because setProgress fires only onProgressChanged, not
        // onStopTrackingTouch. The fill then runs again from the backup with threshold 40.
        activity.new ThresholdListener().onStopTrackingTouch(activity.thresholdSeekBar);
        waitFor(() -> !activity.drawingView.taskRunning);
        // This second wait polls until the right half has actually been cleared.
        waitFor(() -> Color.alpha(activity.drawingView.getFinalBitmap().getPixel(250, 100)) == 0);
        assertEquals(0, Color.alpha(activity.drawingView.getFinalBitmap().getPixel(80, 100)));
        // The re-run replaces the last fill rather than adding an undo step.
        assertEquals(0, activity.drawingView.historyIndex);
    }

    @Test
    public void aToolTapBeforeTheImportEndsOnlyWarns() {
        // Without a data Uri nothing is imported, so drawingView stays null and a tool tap only
        // shows the import warning toast.
        Eraser_BackgroundEraser_Activity activity = Robolectric.buildActivity(Eraser_BackgroundEraser_Activity.class,
                new Intent()).setup().get();
        activity.findViewById(R.id.auto_btn).performClick();
        assertEquals(activity.getString(R.string.import_img_warning), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(activity.drawingView == null);
    }
}
