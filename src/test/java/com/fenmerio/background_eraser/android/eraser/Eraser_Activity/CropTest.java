/*
 * Checks the crop screen from an image Uri through to its saved crop. drag maps bitmap pixels
 * through the view's image matrix plus its padding into touch points, so the tests work in
 * displayed-image pixels. done presses Done, waits for the screen to finish, requires RESULT_OK
 * and a result path under DCIM/Background Eraser/.temp, and decodes that file. near compares only
 * the red and blue channels, within 16, which allows for JPEG colour shifts. The tests cover
 * dragging, EXIF rotation and a file that cannot be decoded.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static com.fenmerio.background_eraser.android.eraser.TestSupport.halves;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.save;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.touch;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;

import com.fenmerio.background_eraser.android.eraser.Eraser_View.Eraser_CropImageView;
import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Drags from one bitmap pixel of the crop view to another. */
    private static void drag(Eraser_CropImageView view, float fromX, float fromY, float toX, float toY) {
        // Works on a copy so postTranslate does not change the view's own image matrix.
        Matrix matrix = new Matrix(view.getImageMatrix());
        // The image matrix maps into the padded content area, while touch events use view
        // coordinates, so the padding is added.
        matrix.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
        float[] points = {fromX, fromY, toX, toY};
        matrix.mapPoints(points);
        touch(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
        touch(view, MotionEvent.ACTION_MOVE, points[2], points[3]);
        touch(view, MotionEvent.ACTION_UP, points[2], points[3]);
    }

    /** Presses Done and returns the saved crop once the screen has finished. */
    private static Bitmap done(Eraser_Crop_Activity activity) {
        activity.findViewById(R.id.btn_done).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri result = shadowOf(activity).getResultIntent().getData();
        assertTrue(result.getPath().endsWith("DCIM/Background Eraser/.temp/croped_image.jpg"));
        return BitmapFactory.decodeFile(result.getPath());
    }

    /**
     * Green is not compared; red and blue alone are enough to tell the two halves apart.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void doneSavesTheDraggedRectangleOfTheOriginal() throws Exception {
        Uri image = save(halves(400, 300, Color.RED, Color.BLUE), file("photo.jpg"), Bitmap.CompressFormat.JPEG);
        Eraser_Crop_Activity activity = Robolectric.buildActivity(Eraser_Crop_Activity.class, new Intent().setData(image)).setup().get();
        Eraser_CropImageView view = activity.findViewById(R.id.cropimage);
        // Shown fitted to the 320 px wide screen: 320x240, the rectangle starting around all of it.
        assertEquals(320, view.getImageWidth());
        assertEquals(240, view.getImageHeight());

        // Dragging the left edge from x 0 to 160 puts the rectangle's left side at 160.
        drag(view, 0, 120, 160, 120);
        assertEquals(160f, view.getActualCropRect().left, 1f);
        // A drag that starts inside the rectangle, at 240, and moves 40 left shifts the whole
        // rectangle: 160..320 becomes 120..280, and its width of 160 stays the same.
        drag(view, 240, 120, 200, 120);
        assertEquals(120f, view.getActualCropRect().left, 1f);
        assertEquals(280f, view.getActualCropRect().right, 1f);

        // 120..280 of 320 is 150..350 of the original 400.
        Bitmap crop = done(activity);
        // The displayed 320 maps to the original 400, a factor of 1.25, so 160 becomes 200 and 240
        // becomes 300. Crop x 20 is original x 170, in the red half; crop x 180 is original x 330,
        // in the blue half.
        assertEquals(200, crop.getWidth(), 2);
        assertEquals(300, crop.getHeight());
        assertTrue(near(Color.RED, crop.getPixel(20, 150)));
        assertTrue(near(Color.BLUE, crop.getPixel(180, 150)));
    }

    @Test
    public void aRotatedPhotoIsShownUprightAndCroppedWhereItWasShown() throws Exception {
        File photo = file("turned.jpg");
        Uri image = save(halves(400, 300, Color.RED, Color.BLUE), photo, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Eraser_Crop_Activity activity = Robolectric.buildActivity(Eraser_Crop_Activity.class, new Intent().setData(image)).setup().get();
        Eraser_CropImageView view = activity.findViewById(R.id.cropimage);
        // Upright the photo is 300x400: its red left half is now on top.
        assertEquals(315, view.getImageWidth());
        assertEquals(420, view.getImageHeight());
        // Dragging the top edge from row 0 to row 210, half of the shown 420, leaves the lower
        // half. That is 300 wide and 200 rows of the original 400, all blue.
        drag(view, 150, 0, 150, 210);

        Bitmap crop = done(activity);
        assertEquals(300, crop.getWidth());
        assertEquals(200, crop.getHeight(), 2);
        assertTrue(near(Color.BLUE, crop.getPixel(150, 20)));
        assertTrue(near(Color.BLUE, crop.getPixel(150, 180)));
    }

    @Test
    public void anUndecodableImageShowsTheErrorDialog() throws Exception {
        // The file has a .jpg name but holds plain text, so it cannot be decoded and the screen
        // shows the title_error and import_error dialog.
        File text = file("not-an-image.jpg");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("plain text");
        }
        Eraser_Crop_Activity activity = Robolectric.buildActivity(Eraser_Crop_Activity.class,
                new Intent().setData(Uri.fromFile(text))).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_error), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.import_error), shadowOf(dialog).getMessage().toString());
    }
}
