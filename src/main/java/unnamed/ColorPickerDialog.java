/*
 * Builds an AlertDialog around a preview strip and three 0 to 255 bars, one for each channel of
 * initialColor. Any bar change recolours the preview from all three bars. OK passes that colour to
 * the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks an opaque colour with red, green and blue bars over a preview, starting at initialColor.
 * OK hands the colour to the listener; cancel hands nothing.
 */
public class ColorPickerDialog {
   /**
    * The dialog is created but not shown; the caller shows it.
    */
   public final AlertDialog dialog;
   private final View preview;
   private final SeekBar[] bars = new SeekBar[3];

   public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
      LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.VERTICAL);
      preview = new View(context);
      layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(context, 48)));
      // Alpha is dropped here and Color.rgb makes the result fully opaque: 0x80FF8000 sets the
      // bars to 255, 128 and 0, and OK yields 0xFFFF8000.
      int[] channels = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
      for(int i = 0; i < bars.length; ++i) {
         bars[i] = new SeekBar(context);
         bars[i].setMax(255);
         // setProgress runs before the listener is attached, so getColor is never called while
         // later bars are still null.
         bars[i].setProgress(channels[i]);
         bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Fires for both user and programmatic changes, so the preview always matches the
               // bars.
               preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
         });
         layout.addView(bars[i]);
      }
      // Sets the first preview only after all three bars exist.
      preview.setBackgroundColor(getColor());
      dialog = new AlertDialog.Builder(context).setView(layout)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface d, int which) {
                  // Reads the bars when OK is pressed, not when they last moved.
                  listener.onColorSelected(getColor());
               }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create();
   }

   private int getColor() {
      return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
   }

   public interface OnColorSelectedListener {
      void onColorSelected(int color);
   }
}
