package unnamed;

import android.graphics.PointF;

/**
 * A 2D vector, such as the span between two fingers.
 */
public class Vector2D extends PointF {

   /**
    * The angle in degrees that turns the direction of a into the direction of b.
    */
   public static float getAngle(Vector2D a, Vector2D b) {
      return (float)Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
   }
}
