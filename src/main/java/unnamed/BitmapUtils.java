package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, scaling and masking shared by the editing screens.
 */
public final class BitmapUtils {

   private BitmapUtils() {
   }

   public static int dpToPx(Context context, int dp) {
      return Math.round(dp * context.getResources().getDisplayMetrics().density);
   }

   /**
    * Scales the bitmap, keeping its aspect ratio, so that it fits inside width x height and
    * touches at least one side of the box. A null bitmap throws NullPointerException.
    */
   public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
      float scale = Math.min((float)width / bitmap.getWidth(), (float)height / bitmap.getHeight());
      int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
      int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
      return Bitmap.createScaledBitmap(bitmap, w, h, true);
   }

   /**
    * Decodes a file:// or content:// image, turned upright by its EXIF orientation, so that its
    * longer side is maxSize when the image is larger and its own size otherwise.
    */
   public static Bitmap decodeSampledBitmap(Uri uri, Context context, int maxSize) throws IOException {
      BitmapFactory.Options options = getImageBounds(uri, context);
      int longer = Math.max(options.outWidth, options.outHeight);
      if(longer <= 0) {
         throw new IOException("Cannot read image " + uri);
      }
      options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      // Sampling halves the size while it stays at least maxSize, so the scale below only shrinks.
      while(longer / (options.inSampleSize * 2) >= maxSize) {
         options.inSampleSize *= 2;
      }
      Bitmap bitmap;
      try (InputStream in = open(uri, context)) {
         bitmap = BitmapFactory.decodeStream(in, null, options);
      }
      if(bitmap == null) {
         throw new IOException("Cannot decode image " + uri);
      }
      String path = getRealPath(uri, context);
      int rotation = path == null ? 0 : ExifUtils.getRotation(path);
      float scale = Math.min(1f, (float)maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
      if(rotation == 0 && scale == 1f) {
         return bitmap;
      }
      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);
      matrix.postRotate(rotation);
      return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
   }

   /**
    * Decodes a drawable resource fitted to a width x height box.
    */
   public static Bitmap loadResourceBitmap(Context context, int resId, int width, int height) {
      return fitBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height);
   }

   /**
    * Reads only the image's size into outWidth and outHeight; they are not positive when it can't be read.
    */
   public static BitmapFactory.Options getImageBounds(Uri uri, Context context) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      try (InputStream in = open(uri, context)) {
         BitmapFactory.decodeStream(in, null, options);
      } catch(IOException e) {
         e.printStackTrace();
      }
      return options;
   }

   /**
    * The file path of a file:// Uri or of a MediaStore content:// Uri, or null.
    */
   public static String getRealPath(Uri uri, Context context) {
      if("file".equals(uri.getScheme())) {
         return uri.getPath();
      }
      try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
         return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
      } catch(RuntimeException e) {
         return null;
      }
   }

   /**
    * The image's colours with the alpha of a cut-out of the same size.
    */
   public static Bitmap applyMask(Bitmap image, Bitmap cutout) {
      int width = image.getWidth();
      int height = image.getHeight();
      int[] colors = new int[width * height];
      int[] alphas = new int[width * height];
      image.getPixels(colors, 0, width, 0, 0, width, height);
      cutout.getPixels(alphas, 0, width, 0, 0, width, height);
      for(int i = 0; i < colors.length; ++i) {
         colors[i] = (colors[i] & 0x00FFFFFF) | (alphas[i] & 0xFF000000);
      }
      return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
   }

   /**
    * Crops away the fully transparent rows and columns around the picture; a wholly transparent
    * bitmap is returned as it is.
    */
   public static Bitmap trimBitmap(Bitmap bitmap) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[width * height];
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      int left = width, top = height, right = -1, bottom = -1;
      for(int y = 0; y < height; ++y) {
         for(int x = 0; x < width; ++x) {
            if((pixels[y * width + x] >>> 24) != 0) {
               left = Math.min(left, x);
               right = Math.max(right, x);
               top = Math.min(top, y);
               bottom = Math.max(bottom, y);
            }
         }
      }
      if(right < 0) {
         return bitmap;
      }
      return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
   }

   private static InputStream open(Uri uri, Context context) throws IOException {
      if("file".equals(uri.getScheme())) {
         return new FileInputStream(uri.getPath());
      }
      InputStream in = context.getContentResolver().openInputStream(uri);
      if(in == null) {
         throw new IOException("Cannot open " + uri);
      }
      return in;
   }
}
