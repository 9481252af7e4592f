package unnamed;

/**
 * What a text item on the background-change canvas shows and where.
 */
public class TextInfo {
   public float x;
   public float y;
   public int width;
   public int height;
   public String iconText;
   public String fontName;
   public int textColor;
   /**
    * 0 to 100.
    */
   public int textAlpha;
   public int shadowColor;
   public int shadowProgress;
   /**
    * A drawable's name, or "0" for none.
    */
   public String bgDrawable;
   /**
    * 0 for none.
    */
   public int bgColor;
   /**
    * 0 to 255.
    */
   public int bgAlpha;
   public float rotation;
}
