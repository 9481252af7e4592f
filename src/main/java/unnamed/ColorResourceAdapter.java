/*
 * Grid adapter for drawable resource ids: each cell's ImageView gets the resource at its position.
 * Cells are recycled through a holder kept in the view tag, so findViewById runs once per inflated
 * cell. getItem returns null and getItemId returns 0, so callers work from positions only.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenmerio.background_eraser.android.eraser.R;

public final class ColorResourceAdapter extends BaseAdapter {
   private Context context;
   private final int[] colors;

   public ColorResourceAdapter(Context context, int[] colors) {
      this.context = context;
      this.colors = colors;
   }

   @Override
   public final int getCount() {
      return this.colors.length;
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
      ColorResourceAdapter.ColorResourceViewHolder holder;
      if(view == null) {
         LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(R.layout.eraser_color_list_item_bkg, parent, false);
         holder = new ColorResourceAdapter.ColorResourceViewHolder();
         holder.image = (ImageView)view.findViewById(R.id.grid_image);
         view.setTag(holder);
      } else {
         holder = (ColorResourceAdapter.ColorResourceViewHolder)view.getTag();
      }

      // Each entry must be a valid resource id. It is set as the image content, whereas
      // ColorGridAdapter sets a background color.
      holder.image.setImageResource(this.colors[position]);
      return view;
   }

   public final class ColorResourceViewHolder {
      ImageView image;
   }
}
