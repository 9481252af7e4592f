package unnamed;

public interface FontSelectListener {
   /**
    * path is the font's path in the assets.
    */
   void onFontSelected(String path);
}
