/*
 * Handles touches on a view in order: the optional gesture detector, then two-finger scaling
 * through MultiTouchDetector, then one-finger dragging by raw screen deltas. Each event ends by
 * saving its raw position and whether it left exactly one finger down, and the next move drags
 * only from such an anchor.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it with two, never under minScale.
 */
public class ImageTouchListener implements View.OnTouchListener {
   public boolean enabled = true;
   public boolean draggable = true;
   public boolean scalable = true;
   public float minScale = 0.5f;
   public Callback callback;
   /**
    * Gets every event too, e.g. to see double taps.
    */
   public GestureDetector gestureDetector;
   private final MultiTouchDetector multiTouchDetector = new MultiTouchDetector(new ScaleListener());
   private float lastRawX;
   private float lastRawY;
   private boolean anchored;

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // When disabled the event isn't consumed and no callback runs.
      if(!enabled) {
         return false;
      }
      if(gestureDetector != null) {
         gestureDetector.onTouchEvent(event);
      }
      // Runs before the drag step, so two fingers scale the view while the drag below needs
      // exactly one.
      multiTouchDetector.onTouchEvent(view, event);
      switch(event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
         anchored = false;
         if(callback != null) {
            callback.onTouchCallback(view);
         }
         break;
      case MotionEvent.ACTION_MOVE:
         // Raw screen positions, so moving the view doesn't shift the finger's own coordinates.
         if(draggable && event.getPointerCount() == 1 && anchored) {
            view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
            view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
         }
         break;
      case MotionEvent.ACTION_UP:
         if(callback != null) {
            callback.onTouchUpCallback(view);
         }
         break;
      }
      // Stops jumps when fingers change: on the pointer-up that leaves one of two fingers, the
      // count is still 2, so anchored is false. The next move only re-anchors instead of dragging
      // from the lifted finger's old raw position.
      anchored = event.getPointerCount() == 1 && event.getActionMasked() != MotionEvent.ACTION_UP;
      lastRawX = event.getRawX();
      lastRawY = event.getRawY();
      // Consuming every event keeps later MOVE and UP events coming to this listener.
      return true;
   }

   final class ScaleListener extends MultiTouchDetector.SimpleListener {
      @Override
      public boolean onScale(View view, MultiTouchDetector detector) {
         if(scalable) {
            // The new scale comes from scaleX and is applied to both axes, floored at minScale:
            // scaleX 0.6 with factor 0.5 gives 0.3, raised to 0.5.
            float scale = Math.max(minScale, view.getScaleX() * detector.getScaleFactor());
            view.setScaleX(scale);
            view.setScaleY(scale);
         }
         return false;
      }
   }

   public interface Callback {
      void onTouchCallback(View view);

      void onTouchUpCallback(View view);
   }
}
