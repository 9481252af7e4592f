/*
 * Drives the eraser screen under Robolectric with native graphics. Each test imports the red and
 * blue image through BackgroundEraserTest.importImage, picks a tool by clicking its button, feeds
 * synthetic touches, then reads pixels of the drawing view's final bitmap or its history counters.
 * Strokes go through the stroke helper, which turns working-bitmap points into view touches and
 * draws a frame after each down and move event. Pinch and pan send TestSupport.touch and touch2
 * events straight to the drawing view or the work area.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static com.fenmerio.background_eraser.android.eraser.TestSupport.touch;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.touch2;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenmerio.background_eraser.android.eraser.Eraser_View.Eraser_DrawingView;
import com.fenmerio.background_eraser.android.eraser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The eraser's brush, restore brush, lasso, zoom and history, on the red | blue image of
 * BackgroundEraserTest (red up to x = 160 of the 320x257 working bitmap, image rows 33 to 223).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserToolsTest {

    /** One finger through the given working-bitmap points, a frame drawn after each move. */
    private static void stroke(Eraser_DrawingView view, float... points) {
        // The view's vertical offset is added to every y so each touch lands on the intended
        // working-bitmap row; x is passed unchanged.
        float offset = view.getOffset();
        for (int i = 0; i < points.length; i += 2) {
            // Points come as x,y pairs: the first pair is the finger going down and each later
            // pair is a move, so the array must have an even length of at least two.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, action, points[i], points[i + 1] + offset);
            // Drawing into a throwaway canvas after each event lets whatever the view does in draw
            // run between touches, as on screen; the canvas pixels are never read.
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // The finger lifts at the last pair's position, and no frame is drawn after the up.
        touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1] + offset);
        // Runs tasks queued on the main looper so work posted on finger up has finished before the
        // caller reads pixels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Coordinates are working-bitmap ones (320x257), not view ones, because the final bitmap is
     * read directly.
     */
    private static int pixel(Eraser_BackgroundEraser_Activity activity, int x, int y) {
        return activity.drawingView.getFinalBitmap().getPixel(x, y);
    }

    @Test
    public void theEraseBrushClearsItsStrokeAndTheRestoreBrushPaintsTheImageBack() throws Exception {
        Eraser_BackgroundEraser_Activity activity = BackgroundEraserTest.importImage();
        activity.findViewById(R.id.erase_btn).performClick();
        // Row 100 from x 60 to 120 lies wholly in the red half, which reaches x 160, and inside
        // image rows 33 to 223.
        stroke(activity.drawingView, 60, 100, 90, 100, 120, 100, 120, 100);
        assertEquals(0, Color.alpha(pixel(activity, 90, 100)));
        // The same column 80 rows below the stroke is untouched and stays red.
        assertEquals(Color.RED, pixel(activity, 90, 180));

        activity.findViewById(R.id.restore_btn).performClick();
        assertEquals(View.VISIBLE, activity.maskView.getVisibility());
        // Retracing the same path with the restore brush paints the original red back.
        stroke(activity.drawingView, 60, 100, 90, 100, 120, 100, 120, 100);
        assertEquals(Color.RED, pixel(activity, 90, 100));
        // Two strokes make two history steps, shown as the undo count.
        assertEquals("2", ((TextView) activity.findViewById(R.id.txt_undo)).getText().toString());
    }

    @Test
    public void aClosedLassoCutsInsideOrOutside() throws Exception {
        Eraser_BackgroundEraser_Activity activity = BackgroundEraserTest.importImage();
        activity.findViewById(R.id.lasso_btn).performClick();
        activity.findViewById(R.id.inside_cut_lay).performClick();
        // Tapping inside-cut before any lasso has been drawn changes nothing.
        assertEquals(Color.RED, pixel(activity, 90, 100));

        // A closed rectangle from (60,60) to (200,160), ending at its start point, straddles the
        // red and blue border at x 160.
        stroke(activity.drawingView, 60, 60, 200, 60, 200, 160, 60, 160, 60, 60);
        activity.findViewById(R.id.inside_cut_lay).performClick();
        assertEquals(0, Color.alpha(pixel(activity, 90, 100)));
        // Both colours inside the rectangle are cleared, while x 250 lies outside it and keeps
        // blue.
        assertEquals(0, Color.alpha(pixel(activity, 180, 100)));
        assertEquals(Color.BLUE, pixel(activity, 250, 100));

        // Choosing outside instead re-applies the same lasso to the picture from before the cut.
        activity.findViewById(R.id.outside_cut_lay).performClick();
        assertEquals(Color.RED, pixel(activity, 90, 100));
        assertEquals(0, Color.alpha(pixel(activity, 250, 100)));
        // Index 0 means a single history step: the outside cut takes the inside cut's place rather
        // than adding another step.
        assertEquals(0, activity.drawingView.historyIndex);
    }

    @Test
    public void pinchZoomsTheWorkAreaAndTheZoomToolPansIt() throws Exception {
        Eraser_BackgroundEraser_Activity activity = BackgroundEraserTest.importImage();
        activity.findViewById(R.id.erase_btn).performClick();
        View area = activity.mainLayout;
        // The first finger goes down at (100,100).
        touch(activity.drawingView, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 is packed into the action's index bits, so the event reads as a
        // second finger going down at (140,100), 40 px from the first.
        touch2(activity.drawingView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        // Moving the second finger to x 180 widens the spread from 40 to 80 px, twice the start,
        // hence a scale of 2 on both axes.
        touch2(activity.drawingView, MotionEvent.ACTION_MOVE, 100, 100, 180, 100);
        assertEquals(2f, area.getScaleX(), 0.01f);
        assertEquals(2f, area.getScaleY(), 0.01f);
        // A pinch is not an edit, so with nothing recorded the index stays at -1.
        assertEquals(-1, activity.drawingView.historyIndex);

        // With the zoom tool, touches go to the work area itself rather than the drawing view.
        activity.findViewById(R.id.zoom_btn).performClick();
        float x = area.getTranslationX();
        touch(area, MotionEvent.ACTION_DOWN, 50, 50);
        touch(area, MotionEvent.ACTION_MOVE, 80, 50);
        touch(area, MotionEvent.ACTION_UP, 80, 50);
        // A 30 px drag to the right moves the area's translation by exactly 30.
        assertEquals(x + 30, area.getTranslationX(), 0.01f);
    }

    @Test
    public void anActionAfterAnUndoDropsTheRedoSteps() throws Exception {
        Eraser_BackgroundEraser_Activity activity = BackgroundEraserTest.importImage();
        // Erase the red half, undo it, then erase the blue half.
        BackgroundEraserTest.autoErase(activity, 80, 100);
        BackgroundEraserTest.historyStep(activity, R.id.btn_undo);
        BackgroundEraserTest.autoErase(activity, 250, 100);
        // The new erase discards the undone step, so the redo count drops to 0 and history keeps
        // one path.
        assertEquals("0", ((TextView) activity.findViewById(R.id.txt_redo)).getText().toString());
        assertEquals(1, activity.drawingView.pathHistory.size());
        assertEquals(Color.RED, pixel(activity, 80, 100));
        assertEquals(0, Color.alpha(pixel(activity, 250, 100)));
        BackgroundEraserTest.historyStep(activity, R.id.btn_redo);
        // Redo has nothing to replay, so the index stays on the single remaining step.
        assertEquals(0, activity.drawingView.historyIndex);
    }

    @Test
    public void theBackgroundButtonCyclesThePatterns() throws Exception {
        Eraser_BackgroundEraser_Activity activity = BackgroundEraserTest.importImage();
        // After the fifth tap the cycle starts again from the start state.
        for (int index : new int[] {2, 3, 4, 5, 1, 2}) {
            activity.findViewById(R.id.btn_bg).performClick();
            assertEquals(index, Eraser_BackgroundEraser_Activity.bgIndex);
        }
        // After cycling, the pattern image view still holds a drawable.
        assertNotEquals(null, ((android.widget.ImageView) activity.findViewById(R.id.tbg_img)).getDrawable());
    }
}
