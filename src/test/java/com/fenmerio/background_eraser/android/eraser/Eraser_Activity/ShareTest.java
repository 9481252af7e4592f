/*
 * Opens the share screen on a saved red and blue PNG and presses each of its buttons, reading the
 * toasts it shows and the intents it starts. The image's uri reaches the screen as intent data and
 * as a uri extra, and the static Eraser_BackgroundChange_Activity.savedFile is set to the same
 * file before the activity is built. Robolectric's activity checking is switched on so that the
 * two app-specific share buttons fail, then off so that the chooser, home and rate intents are
 * recorded.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static com.fenmerio.background_eraser.android.eraser.TestSupport.halves;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.save;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void showsTheSavedImageSharesItAndGoesHome() throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Background Eraser/saved.png");
        // An 80x60 picture, half red and half blue, saved as a PNG under the app's external files
        // folder.
        Uri uri = save(halves(80, 60, Color.RED, Color.BLUE), saved, Bitmap.CompressFormat.PNG);
        Eraser_BackgroundChange_Activity.savedFile = saved;
        // Delivery to an app that is not installed fails as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Eraser_Share_Activity activity = Robolectric.buildActivity(Eraser_Share_Activity.class,
                new Intent().setData(uri).putExtra("uri", uri.toString())).setup().get();
        ImageView image = activity.findViewById(R.id.finalimg);
        // The picture loads asynchronously, so the test waits for the image view to get a
        // drawable.
        waitFor(() -> image.getDrawable() != null);
        // The ad service answers with no fill: the native ad's place stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_container3).getVisibility());

        activity.findViewById(R.id.iv_facebook).performClick();
        // The missing-app messages are compared word for word.
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());

        // With checking off, started intents are recorded instead of failing to resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        activity.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is the same uri the screen was given.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.home).performClick();
        // Home starts the start screen.
        assertEquals(Eraser_Start_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // onMenuItemClick returns true for the rate item, which starts a view intent whose data
        // ends in the app's package name.
        assertTrue(activity.onMenuItemClick(popup.getMenu().findItem(R.id.rate)));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith(activity.getPackageName()));
    }
}
