/*
 * BaseAdapter for a grid that paints each cell in a color parsed from a string array. getView
 * reuses a recycled view and the holder kept in its tag, and inflates a new cell only when none is
 * passed in. getItem returns the same parsed color as an Integer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenmerio.background_eraser.android.eraser.R;

public final class ColorGridAdapter extends BaseAdapter {
   private Context context;
   private final String[] colors;

   public ColorGridAdapter(Context context, String[] colors) {
      this.context = context;
      this.colors = colors;
   }

   @Override
   public final int getCount() {
      return this.colors.length;
   }

   @Override
   public final Object getItem(int position) {
      // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and a set of color names,
      // so "#FF0000" gives 0xFFFF0000. Any other string throws IllegalArgumentException.
      return Integer.valueOf(Color.parseColor(this.colors[position]));
   }

   @Override
   public final long getItemId(int position) {
      // Every item reports id 0, so callers can only tell cells apart by position.
      return 0L;
   }

   @Override
   public final View getView(int position, View view, ViewGroup parent) {
      ColorGridAdapter.ColorGridViewHolder holder;
      if(view == null) {
         LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(R.layout.eraser_color_list_item_bkg, parent, false);
         holder = new ColorGridAdapter.ColorGridViewHolder();
         holder.image = (ImageView)view.findViewById(R.id.grid_image);
         view.setTag(holder);
      } else {
         holder = (ColorGridAdapter.ColorGridViewHolder)view.getTag();
      }

      // The color goes on the view's background, and the parse runs again on every bind.
      holder.image.setBackgroundColor(Color.parseColor(this.colors[position]));
      return view;
   }

   public final class ColorGridViewHolder {
      ImageView image;
   }
}
