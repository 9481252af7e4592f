/*
 * Fragment pager with a static listener slot. getItem builds a font image fragment for page 0.
 * notifyFontSelected forwards a chosen path to whatever listener setListener last stored. Since
 * the slot is static, it outlives any one adapter instance.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.fenmerio.background_eraser.android.eraser.Eraser_Extra.Eraser_Font_Image_Fragment;

public final class FontPagerAdapter extends FragmentPagerAdapter {
   static FontSelectListener listener;
   public static int pageCount = 1;
   private Context context;

   public FontPagerAdapter(Context context, FragmentManager fm) {
      super(fm);
      this.context = context;
   }

   /**
    * Does nothing while no listener is registered.
    */
   public static void notifyFontSelected(String path) {
      FontSelectListener current = listener;
      if(current != null) {
         current.onFontSelected(path);
      }
   }

   public static void setListener(FontSelectListener listener) {
      FontPagerAdapter.listener = listener;
   }

   @Override
   public final int getCount() {
      // pageCount is static and starts at 1. getItem builds only page 0, and any other position
      // gets null.
      return pageCount;
   }

   @Override
   public final Fragment getItem(int position) {
      switch(position) {
      case 0:
         return new Eraser_Font_Image_Fragment();
      default:
         return null;
      }
   }
}
