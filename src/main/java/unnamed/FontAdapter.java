/*
 * Grid adapter that previews fonts: each cell's label is drawn in the Typeface loaded from the
 * asset path at that position. Cells are recycled through a holder kept in the view tag. getItem
 * returns null and getItemId returns 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmerio.background_eraser.android.eraser.R;

import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {
   private Context context;
   private final ArrayList<String> fonts;

   public FontAdapter(Context context, ArrayList<String> fonts) {
      this.context = context;
      this.fonts = fonts;
   }

   @Override
   public final int getCount() {
      return this.fonts.size();
   }

   @Override
   public final Object getItem(int position) {
      return null;
   }

   @Override
   public final long getItemId(int position) {
      return 0L;
   }

   @Override
   public final View getView(int position, View view, ViewGroup parent) {
      FontAdapter.FontViewHolder holder;
      if(view == null) {
         LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // With a null parent, the layout params of the XML root are not applied to the cell.
         view = inflater.inflate(R.layout.eraser_font_image_grid, null);
         holder = new FontAdapter.FontViewHolder();
         holder.label = (TextView)view.findViewById(R.id.grid_text);
         view.setTag(holder);
      } else {
         holder = (FontAdapter.FontViewHolder)view.getTag();
      }

      // The font asset is loaded again on every bind, including binds of recycled cells.
      Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), this.fonts.get(position));
      holder.label.setTypeface(typeface);
      return view;
   }

   public final class FontViewHolder {
      TextView label;
   }
}
