/*
 * Exercises the image helpers on bitmaps built in the test and on files in the cache directory.
 * Expected sizes follow from keeping the aspect ratio: fitting scales the whole image into a box,
 * and decoding brings the longer side down to a maximum but never enlarges it. A missing file and
 * a text file must both fail with an IOException. Masking must take colour from the image and
 * alpha from the cut-out, and trimming must crop to the box around non-transparent pixels.
 */
package unnamed;

import static com.fenmerio.background_eraser.android.eraser.TestSupport.halves;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fitScalesUpOrDownIntoTheBoxKeepingTheShape() {
        // 100x50 into 300x300 allows a factor of 3 on the width but 6 on the height; the smaller
        // factor gives 300x150.
        Bitmap up = BitmapUtils.fitBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 300, 300);
        assertEquals(300, up.getWidth());
        assertEquals(150, up.getHeight());
        // 1000x400 into 200x200 scales by 0.2, giving 200x80.
        Bitmap down = BitmapUtils.fitBitmap(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888), 200, 200);
        assertEquals(200, down.getWidth());
        assertEquals(80, down.getHeight());
        try {
            BitmapUtils.fitBitmap(null, 10, 10);
            fail("a missing bitmap must throw, the background buttons retry on it");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void decodingBringsTheLongerSideToMaxSizeAndFailsOnWhatItCannotRead() throws Exception {
        Uri big = save(halves(1000, 500, Color.RED, Color.BLUE), new File(context.getCacheDir(), "big.png"), Bitmap.CompressFormat.PNG);
        // A 1000x500 image with maximum 300 scales the longer side to 300, giving 300x150.
        Bitmap scaled = BitmapUtils.decodeSampledBitmap(big, context, 300);
        assertEquals(300, scaled.getWidth());
        assertEquals(150, scaled.getHeight());
        // The scaled right half starts at x 150, so x 250 must be blue.
        assertEquals(Color.BLUE, scaled.getPixel(250, 75));
        // A maximum above the longer side leaves the image at its full 1000 width.
        Bitmap whole = BitmapUtils.decodeSampledBitmap(big, context, 2000);
        assertEquals(1000, whole.getWidth());

        Uri missing = Uri.fromFile(new File(context.getCacheDir(), "missing.png"));
        // Reading the bounds of a missing file leaves the width at zero or below.
        assertTrue(BitmapUtils.getImageBounds(missing, context).outWidth <= 0);
        File text = new File(context.getCacheDir(), "text.png");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not an image");
        }
        for (Uri unreadable : new Uri[]{missing, Uri.fromFile(text)}) {
            try {
                BitmapUtils.decodeSampledBitmap(unreadable, context, 300);
                fail("no IOException for " + unreadable);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void maskingKeepsTheImageColoursWithTheCutOutAlphaAndTrimmingDropsTheEmptyBorder() {
        Bitmap image = halves(40, 20, Color.RED, Color.BLUE);
        Bitmap cutout = halves(40, 20, Color.TRANSPARENT, 0x80FFFFFF);
        Bitmap masked = BitmapUtils.applyMask(image, cutout);
        assertEquals(0, Color.alpha(masked.getPixel(5, 5)));
        // Blue colour from the image with alpha 0x80 from the cut-out; the cut-out's white does
        // not show in the result.
        assertEquals(0x800000FF, masked.getPixel(30, 5));

        Bitmap canvas = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // With no visible pixel, the same bitmap instance comes back.
        assertSame(canvas, BitmapUtils.trimBitmap(canvas));
        canvas.setPixel(10, 5, Color.BLACK);
        canvas.setPixel(19, 34, Color.BLACK);
        // Pixels at (10,5) and (19,34) give width 19-10+1 = 10 and height 34-5+1 = 30, with (10,5)
        // moved to (0,0).
        Bitmap trimmed = BitmapUtils.trimBitmap(canvas);
        assertEquals(10, trimmed.getWidth());
        assertEquals(30, trimmed.getHeight());
        assertEquals(Color.BLACK, trimmed.getPixel(0, 0));
    }
}
