/*
 * Covers the entry screens: the launcher splash, the start screen's buttons and its saved-image
 * preview. Navigation is checked by reading the intents each screen starts through Robolectric's
 * activity shadow. Pick and crop results are fed back with receiveResult, so the photo flow runs
 * pick, then crop, then eraser, in that order. The preview test writes a PNG that is half
 * transparent and half blue and opens the start screen with the path and showTbg extras.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static com.fenmerio.background_eraser.android.eraser.TestSupport.halves;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void theLauncherSplashHandsOverToTheStartScreenAfterOneSecond() {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent must resolve to the splash screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Eraser_Splash_Screen_Activity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(Eraser_Splash_Screen_Activity.class, launch).setup().get();
        // Nothing starts at once, because the handover is delayed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the main looper by one second runs the delayed handover, after which the
        // splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Eraser_Start_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aPickedPhotoGoesThroughTheCropIntoTheEraser() {
        Eraser_Start_Activity start = Robolectric.buildActivity(Eraser_Start_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        start.findViewById(R.id.btn_pick_photo).performClick();
        // The pick button starts a pick intent for any image type.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing.
        assertNull(shadow.getNextStartedActivity());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(Eraser_Crop_Activity.class.getName(), crop.getComponent().getClassName());
        // The picked uri is passed unchanged as the crop intent's data.
        assertEquals(picked, crop.getData());

        Uri cropped = Uri.fromFile(new File("/sdcard/DCIM/Background Eraser/.temp/croped_image.jpg"));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        Intent eraser = shadow.getNextStartedActivity();
        assertEquals(Eraser_BackgroundEraser_Activity.class.getName(), eraser.getComponent().getClassName());
        // The cropped uri becomes the eraser intent's data unchanged.
        assertEquals(cropped, eraser.getData());
    }

    @Test
    public void theOtherButtonsOpenChangeBackgroundAndMyCreations() {
        Eraser_Start_Activity start = Robolectric.buildActivity(Eraser_Start_Activity.class).setup().get();
        start.findViewById(R.id.btn_change_bg).performClick();
        Intent change = shadowOf(start).getNextStartedActivity();
        assertEquals(Eraser_BackgroundChange_Activity.class.getName(), change.getComponent().getClassName());
        // The change-background screen is told, through the fromMain extra, that it was opened
        // from the start screen.
        assertTrue(change.getBooleanExtra("fromMain", false));
        start.findViewById(R.id.btn_my_creations).performClick();
        assertEquals(Eraser_MyCreation_Activity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedPngIsShownOverTheTransparencyPattern() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        // A 60x40 PNG that is half transparent and half blue.
        save(halves(60, 40, Color.TRANSPARENT, Color.BLUE), png, Bitmap.CompressFormat.PNG);
        Intent intent = new Intent().putExtra("path", png.getPath()).putExtra("showTbg", true);
        Eraser_Start_Activity start = Robolectric.buildActivity(Eraser_Start_Activity.class, intent).setup().get();
        ImageView saved = start.findViewById(R.id.saved_image);
        ImageView pattern = start.findViewById(R.id.saved_image_bkg);
        assertEquals(View.VISIBLE, saved.getVisibility());
        assertNotNull(saved.getDrawable());
        // The drawable's width matches the file's 60 px, so the picture is shown at its own size.
        assertEquals(60, saved.getDrawable().getIntrinsicWidth());
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertNotNull(pattern.getDrawable());

        Eraser_Start_Activity plain = Robolectric.buildActivity(Eraser_Start_Activity.class,
                new Intent().putExtra("path", png.getPath())).setup().get();
        // Without the showTbg extra, the pattern view is gone.
        assertEquals(View.GONE, plain.findViewById(R.id.saved_image_bkg).getVisibility());
    }
}
