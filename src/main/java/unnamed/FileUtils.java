/*
 * Static state shared across screens: collectImages fills imagePaths, and appName with
 * developerUrl make up the text placed on share intents.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public final class FileUtils {
   public static ArrayList<String> imagePaths = new ArrayList();
   public static String developerUrl = "https://play.google.com/store/apps/developer?id=SampleStudio&hl=en";
   public static String appName = "Background Eraser";

   /**
    * Walks the entries from last to first and skips files of 1024 bytes or less. It keeps any path
    * containing .jpg, .png or .jpeg anywhere, so a.png.txt is kept too. The list is appended to
    * and never cleared here.
    */
   public static void collectImages(File dir) {
      File[] listFiles = dir.listFiles();
      if(listFiles != null) {
         for(int i = listFiles.length - 1; i >= 0; --i) {
            String path = listFiles[i].toString();
            File file = new File(path);
            if(file.length() <= 1024L) {
               Log.i("Invalid Image", "Delete Image");
            } else if(file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
               imagePaths.add(path);
            }

            System.out.println(path);
         }

      } else {
         System.out.println("Empty Folder");
      }
   }
}
