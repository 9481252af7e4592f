/*
 * Checks what the add-text screen returns to its caller when OK is pressed. open builds the
 * activity from the given intent and drains the main looper so that posted setup work has run. ok
 * presses OK, requires RESULT_OK and hands back the result's extras. The tests cover choosing
 * colour, font and texture from the lists, refusing blank text, returning the caller's extras as
 * they were given, and colouring the background from the picker dialog.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.fenmerio.background_eraser.android.eraser.R;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextTest {

    private static Eraser_Add_Text_Activity open(Intent intent) {
        Eraser_Add_Text_Activity activity = Robolectric.buildActivity(Eraser_Add_Text_Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails the test at once if the screen did not set RESULT_OK, so the extras are only read from
     * a real result.
     */
    private static Bundle ok(Eraser_Add_Text_Activity activity) {
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    /** Taps item position of a horizontal list. */
    private static void tap(Activity activity, int list, int position) {
        ((ViewGroup) ((HListView) activity.findViewById(list)).getChildAt(0)).getChildAt(position).performClick();
    }

    @Test
    public void okReturnsTheTypedTextWithTheChosenColourFontAndTexture() {
        Eraser_Add_Text_Activity activity = open(new Intent());
        EditText text = activity.findViewById(R.id.auto_fit_edit_text);
        text.setText("Hello\nthere");
        // tap reaches into the list's first child and clicks that child's child at the given
        // position, so positions count the item views held there, not adapter positions.
        tap(activity, R.id.color_listview1, 3);
        assertEquals(Color.parseColor("#b741a7"), text.getCurrentTextColor());

        GridView fonts = activity.findViewById(R.id.font_grid);
        // The grid offers three fonts, and item 1 is the one whose path comes back as fontName
        // further down.
        assertEquals(3, fonts.getAdapter().getCount());
        android.graphics.Typeface before = text.getTypeface();
        // performItemClick calls the grid's item listener directly with position 1 and id 0; a
        // different Typeface object afterwards shows the font was applied to the edit text.
        fonts.performItemClick(fonts.getChildAt(1), 1, 0);
        assertNotSame(before, text.getTypeface());

        // The ninth texture shown is texture9, the tenth texture13.
        tap(activity, R.id.listview, 9);
        Bundle result = ok(activity);
        // A line break comes back as a space.
        assertEquals("Hello there", result.getString("icon_text"));
        assertEquals(Color.parseColor("#b741a7"), result.getInt("tColor"));
        assertEquals("fonts/DejaVuSansMono.ttf", result.getString("fontName"));
        assertEquals("texture13", result.getString("bgDrawable"));
        // With a texture chosen, bgColor comes back as 0, the value that means no background
        // colour.
        assertEquals(0, result.getInt("bgColor"));
    }

    /**
     * Text made only of spaces counts as empty: OK shows the warn_text toast and the screen does
     * not close.
     */
    @Test
    public void emptyTextOnlyWarns() {
        Eraser_Add_Text_Activity activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("   ");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.warn_text), ShadowToast.getTextOfLatestToast());
        // isFinishing is false, so finish() was not called and no result goes back.
        assertFalse(activity.isFinishing());
    }

    /**
     * Every extra the caller passes in comes back unchanged on OK, including X, which no control
     * in this test touches.
     */
    @Test
    public void givenExtrasAreRestoredAndReturned() {
        Bundle extras = new Bundle();
        extras.putString("icon_text", "Saved text");
        extras.putString("fontName", "fonts/DejaVuSerif.ttf");
        extras.putInt("tColor", Color.RED);
        extras.putInt("tAlpha", 60);
        extras.putInt("shadowColor", Color.GREEN);
        extras.putInt("shadowProg", 7);
        extras.putString("bgDrawable", "texture5");
        extras.putInt("bgAlpha", 128);
        extras.putInt("X", 12);
        Eraser_Add_Text_Activity activity = open(new Intent().putExtras(extras));
        assertEquals("Saved text", ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_back_txt).getVisibility());

        Bundle result = ok(activity);
        assertEquals("Saved text", result.getString("icon_text"));
        assertEquals("fonts/DejaVuSerif.ttf", result.getString("fontName"));
        assertEquals(Color.RED, result.getInt("tColor"));
        assertEquals(60, result.getInt("tAlpha"));
        assertEquals(Color.GREEN, result.getInt("shadowColor"));
        assertEquals(7, result.getInt("shadowProg"));
        assertEquals("texture5", result.getString("bgDrawable"));
        assertEquals(128, result.getInt("bgAlpha"));
        assertEquals(12, result.getInt("X"));
    }

    /**
     * In the picker, red is set to 255, blue to 64 and green is left at 0; confirming makes
     * bgColor rgb(255, 0, 64).
     */
    @Test
    public void theColourPickerColoursTheBackground() {
        Eraser_Add_Text_Activity activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("Hi");
        activity.findViewById(R.id.color_picker3).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar[] bars = new SeekBar[3];
        // Bars are collected in layout order, and the test treats the first as red and the third
        // as blue, which matches the expected rgb(255, 0, 64).
        collectBars(picker.getWindow().getDecorView(), bars, new int[1]);
        bars[0].setProgress(255);
        bars[2].setProgress(64);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler may post work, so the looper is drained before OK is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(255, 0, 64), ok(activity).getInt("bgColor"));
    }

    /**
     * Depth-first search that fills bars in layout order. found is a one-element array so the
     * count carries across recursive calls; a fourth SeekBar would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void collectBars(View view, SeekBar[] bars, int[] found) {
        if (view instanceof SeekBar) {
            bars[found[0]++] = (SeekBar) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBars(((ViewGroup) view).getChildAt(i), bars, found);
            }
        }
    }
}
