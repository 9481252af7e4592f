package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger gesture detector. focusX and focusY are the midpoint of the first two fingers and
 * currentSpanVector the vector between them; the scale factor compares the span with the one at
 * the gesture's start, or at the last onScale that returned true.
 */
public class MultiTouchDetector {
   public float focusX;
   public float focusY;
   public final Vector2D currentSpanVector = new Vector2D();
   private final Vector2D previousSpanVector = new Vector2D();
   private final SimpleListener listener;
   private boolean inProgress;

   public MultiTouchDetector(SimpleListener listener) {
      this.listener = listener;
   }

   public float getScaleFactor() {
      float previous = previousSpanVector.length();
      return previous > 0 ? currentSpanVector.length() / previous : 1f;
   }

   /**
    * Returns true while a two-finger gesture is going on.
    */
   public boolean onTouchEvent(View view, MotionEvent event) {
      int action = event.getActionMasked();
      boolean ending = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
            || action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2;
      if(ending || event.getPointerCount() < 2) {
         inProgress = false;
         return false;
      }
      focusX = (event.getX(0) + event.getX(1)) / 2;
      focusY = (event.getY(0) + event.getY(1)) / 2;
      currentSpanVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
      if(!inProgress || action == MotionEvent.ACTION_POINTER_DOWN) {
         previousSpanVector.set(currentSpanVector);
         inProgress = listener.onScaleBegin(this);
      } else if(action == MotionEvent.ACTION_MOVE && listener.onScale(view, this)) {
         previousSpanVector.set(currentSpanVector);
      }
      return inProgress;
   }

   public static class SimpleListener {
      public boolean onScaleBegin(MultiTouchDetector detector) {
         return true;
      }

      /**
       * Returning true makes the current span the reference for the next scale factor.
       */
      public boolean onScale(View view, MultiTouchDetector detector) {
         return false;
      }
   }
}
