/*
 * Exercises the background-change screen. Items are placed on its txt_sticker_rel layer, dragged
 * and pinched, text is re-edited, the last touched item is deleted, and the result is saved for
 * sharing. open seeds the static Eraser_Smooth_Activity.resultBitmap, and a screen started without
 * fromMain begins with that one cut-out on the layer. returnText stands in for the add-text
 * screen: it takes the intent the screen started, builds the add-text activity from it, types and
 * confirms, and passes that result back through receiveResult. Gestures are sent with touch and
 * touch2 in the view's own coordinates.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static com.fenmerio.background_eraser.android.eraser.TestSupport.halves;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.save;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.touch;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.touch2;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmerio.background_eraser.android.eraser.Eraser_Extra.Eraser_AutofitTextRel;
import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundChangeTest {

    private static Eraser_BackgroundChange_Activity open() {
        // The smooth screen's "add background" leaves its cut-out here.
        Eraser_Smooth_Activity.resultBitmap = halves(100, 80, Color.TRANSPARENT, Color.BLUE);
        Eraser_BackgroundChange_Activity activity = Robolectric.buildActivity(Eraser_BackgroundChange_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Sends the add-text screen's OK for the given text back, as the system would. */
    private static void returnText(Eraser_BackgroundChange_Activity activity, String text) {
        // The same shadow that handed out the request is kept so it can also receive the result
        // for that request.
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity removes the intent from the queue, so each returnText answers one
        // launch; with nothing started it returns null and the build below fails.
        Intent request = shadow.getNextStartedActivity();
        Eraser_Add_Text_Activity addText = Robolectric.buildActivity(Eraser_Add_Text_Activity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) addText.findViewById(R.id.auto_fit_edit_text)).setText(text);
        addText.findViewById(R.id.btn_ok).performClick();
        // The add-text screen's own result code and intent are passed back, so the background
        // screen sees exactly the extras that screen put there.
        shadow.receiveResult(request, shadowOf(addText).getResultCode(), shadowOf(addText).getResultIntent());
    }

    @Test
    public void backgroundStickerAndTextArePlacedAndSavedForSharing() throws Exception {
        Eraser_BackgroundChange_Activity activity = open();
        RelativeLayout layer = activity.findViewById(R.id.txt_sticker_rel);
        // Before anything is added, the layer holds only the seeded cut-out.
        assertEquals(1, layer.getChildCount());
        ImageView background = activity.findViewById(R.id.image);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);

        // b3 selects a bundled background. The pixel at (10, 10) is compared with bkg3 decoded
        // straight from resources, and the rel frame's width is checked against the shown bitmap's
        // width.
        activity.findViewById(R.id.b3).performClick();
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        Bitmap bkg3 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bkg3);
        assertEquals(bkg3.getPixel(10, 10), shown.getPixel(10, 10));
        assertEquals(shown.getWidth(), activity.findViewById(R.id.rel).getLayoutParams().width);

        activity.findViewById(R.id.btn_sticker).performClick();
        RecyclerView stickers = activity.findViewById(R.id.sticker_recyclerview);
        // Uses sticker position 2 and waits until its thumbnail has a drawable before clicking it.
        ImageView thumbnail = stickers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView1);
        waitFor(() -> thumbnail.getDrawable() != null);
        stickers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView1).performClick();
        assertEquals(2, layer.getChildCount());
        View sticker = layer.getChildAt(1);

        // Dragging from (10, 10) to (40, 30) moves the sticker by the finger's travel: a
        // translation of 30 across and 20 down.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 40, 30);
        touch(sticker, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        assertEquals(20f, sticker.getTranslationY(), 0.01f);
        // The second finger goes down as pointer index 1, shifted into the action bits. The
        // fingers start 20 px apart and move to 40 px apart; the span doubles, so the scale
        // becomes 2.
        touch2(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 30, 10);
        touch2(sticker, MotionEvent.ACTION_MOVE, 10, 10, 50, 10);
        assertEquals(2f, sticker.getScaleX(), 0.01f);
        // Touching the sticker makes the delete button visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_delete).getVisibility());

        activity.findViewById(R.id.btn_text).performClick();
        returnText(activity, "Hello");
        // The returned text is added as a third child of the layer, after the sticker.
        assertEquals(3, layer.getChildCount());
        Eraser_AutofitTextRel text = (Eraser_AutofitTextRel) layer.getChildAt(2);
        assertEquals("Hello", text.getTextInfo().iconText);

        // Posted main-thread work is run before Save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Eraser_Share_Activity.class.getName(), share.getComponent().getClassName());
        File saved = Eraser_BackgroundChange_Activity.savedFile;
        // The PNG goes into a folder named Background Eraser, and its file Uri reaches the share
        // screen as the uri extra; the saved image is as wide as the background bitmap.
        assertTrue(saved.getParent().endsWith("Background Eraser") && saved.getName().endsWith(".png"));
        assertEquals(android.net.Uri.fromFile(saved).toString(), share.getStringExtra("uri"));
        assertEquals(shown.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    /**
     * Two taps on a text item, 100 ms apart, reopen add-text with the current text. The answer
     * replaces the text inside the same item rather than adding a new one, and delete removes the
     * item touched last.
     */
    @Test
    public void aDoubleTapReeditsTheTextAndDeleteRemovesTheLastTouchedItem() {
        Eraser_BackgroundChange_Activity activity = open();
        RelativeLayout layer = activity.findViewById(R.id.txt_sticker_rel);
        activity.findViewById(R.id.btn_text).performClick();
        returnText(activity, "First");
        Eraser_AutofitTextRel text = (Eraser_AutofitTextRel) layer.getChildAt(1);

        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_UP, 5, 5);
        // peek leaves the intent in the queue, so returnText can still take it.
        Intent edit = shadowOf(activity).peekNextStartedActivity();
        assertEquals("First", edit.getStringExtra("icon_text"));
        returnText(activity, "Second");
        // The layer still has two children, because the edit changed the existing item's text.
        assertEquals(2, layer.getChildCount());
        assertEquals("Second", ((TextView) findText(text)).getText().toString());

        // The seeded cut-out is child 0. Touching it moves it to the last position, so delete then
        // removes it and not the text.
        View result = layer.getChildAt(0);
        touch(result, MotionEvent.ACTION_DOWN, 5, 5);
        touch(result, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(result, layer.getChildAt(1));
        activity.findViewById(R.id.btn_delete).performClick();
        // The looper is advanced one second before the children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, layer.getChildCount());
        assertEquals(text, layer.getChildAt(0));
    }

    /**
     * With fromMain the layer starts empty and lists the PNG cut-outs from the DCIM Background
     * Eraser folder, newest first. The JPEG is not listed, so there are two items. The newest one,
     * 70 px wide, is added to the layer when clicked.
     */
    @Test
    public void fromMainListsTheCutOutsNewestFirstAndTakesPhotosAndColours() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Background Eraser");
        File old = new File(dir, "Photo_1.png");
        File recent = new File(dir, "Photo_2.png");
        save(halves(50, 40, Color.TRANSPARENT, Color.RED), old, Bitmap.CompressFormat.PNG);
        save(halves(70, 40, Color.TRANSPARENT, Color.GREEN), recent, Bitmap.CompressFormat.PNG);
        save(halves(90, 40, Color.RED, Color.GREEN), new File(dir, "Photo_3.jpg"), Bitmap.CompressFormat.JPEG);
        // Different modified times fix the order: Photo_2 is the newer file, so it sits at
        // position 0.
        old.setLastModified(1_000_000L);
        recent.setLastModified(2_000_000L);

        Eraser_BackgroundChange_Activity activity = Robolectric.buildActivity(Eraser_BackgroundChange_Activity.class,
                new Intent().putExtra("fromMain", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout layer = activity.findViewById(R.id.txt_sticker_rel);
        assertEquals(0, layer.getChildCount());
        RecyclerView cutouts = activity.findViewById(R.id.cutout_recyclerview);
        assertEquals(View.VISIBLE, cutouts.getVisibility());
        assertEquals(2, cutouts.getAdapter().getItemCount());
        ImageView newest = cutouts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1);
        waitFor(() -> newest.getDrawable() != null);
        cutouts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
        waitFor(() -> layer.getChildCount() == 1);
        ImageView cutout = (ImageView) layer.getChildAt(0);
        assertEquals(70, ((BitmapDrawable) cutout.getDrawable()).getBitmap().getWidth());
        // A pinch never takes a cut-out under a tenth of its size.
        touch(cutout, MotionEvent.ACTION_DOWN, 10, 10);
        // The fingers start 100 px apart and end 2 px apart, which would scale the cut-out to
        // 0.02; the scale stops at 0.1 instead.
        touch2(cutout, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 110, 10);
        touch2(cutout, MotionEvent.ACTION_MOVE, 10, 10, 12, 10);
        assertEquals(0.1f, cutout.getScaleX(), 0.001f);

        // No crop has made the .temp folder yet; the camera writes its photo through the Uri.
        activity.findViewById(R.id.cam1).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri belongs to the app's content provider, so the test writes the photo through the
        // content resolver the way a camera app would.
        assertEquals("com.fenmerio.background_eraser.android.eraser.provider", output.getAuthority());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            halves(100, 100, Color.YELLOW, Color.YELLOW).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // After RESULT_OK the screen shows the photo from that Uri as its background. The
        // tolerance below is applied to the packed colour as a single number, not channel by
        // channel.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ImageView background = activity.findViewById(R.id.image);
        Bitmap photo = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(Color.YELLOW, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), 0x0A0A0A);

        // Confirming the colour dialog without changes makes the rel frame white and leaves the
        // background ImageView's bitmap null.
        activity.findViewById(R.id.colorback).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.rel).getBackground()).getColor());
        assertEquals(null, ((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    /**
     * Returns the item's first TextView child, and fails the test if there is none.
     */
    private static View findText(Eraser_AutofitTextRel item) {
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof TextView) {
                return item.getChildAt(i);
            }
        }
        throw new AssertionError("no text view");
    }
}
