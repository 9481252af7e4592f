package unnamed;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how far a photo has to be turned to stand upright.
 */
public final class ExifUtils {

   private ExifUtils() {
   }

   /**
    * 0, 90, 180 or 270 degrees from the file's EXIF orientation; 0 when it has none or can't be read.
    */
   public static int getRotation(String path) {
      try {
         switch(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
         case ExifInterface.ORIENTATION_ROTATE_90:
            return 90;
         case ExifInterface.ORIENTATION_ROTATE_180:
            return 180;
         case ExifInterface.ORIENTATION_ROTATE_270:
            return 270;
         default:
            return 0;
         }
      } catch(IOException e) {
         return 0;
      }
   }
}
