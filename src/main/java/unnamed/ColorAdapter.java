/*
 * RecyclerView adapter that shows one tile per entry in an int array and reports taps through one
 * listener. Binding gives Glide the entry at that position, scaled to 150x150 with no disk cache.
 * The holder's click handler looks up the same array by layout position and passes that int to
 * listener.onColorSelected. The listener has to be set before any tile is tapped.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.fenmerio.background_eraser.android.eraser.R;

public final class ColorAdapter extends RecyclerView.Adapter {
   public ColorAdapter.ColorSelectListener listener;
   public Context context;
   private final int[] colors;

   public ColorAdapter(Context context, int[] colors) {
      this.context = context;
      this.colors = colors;
   }

   @Override
   public final int getItemCount() {
      return this.colors.length;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ColorAdapter.ColorViewHolder viewHolder = (ColorAdapter.ColorViewHolder)holder;
      RequestManager requestManager = Glide.with(this.context);
      // Glide treats a boxed Integer model as a resource id, so each array entry is expected to be
      // one. The app-version signature keys the memory cache to the installed version.
      Integer background = Integer.valueOf(this.colors[position]);
      requestManager.load(background).signature(ApplicationVersionSignature.obtain(this.context))
            .thumbnail(0.8F).diskCacheStrategy(DiskCacheStrategy.NONE).override(150, 150).into(viewHolder.image);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Shares its item layout and the imageView1 id with EffectAdapter.
      View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.eraser_effect_list_item, parent, false);
      return new ColorAdapter.ColorViewHolder(root);
   }

   public final class ColorViewHolder extends RecyclerView.ViewHolder {
      public ImageView image;

      public ColorViewHolder(View root) {
         super(root);
         this.image = (ImageView)root.findViewById(R.id.imageView1);
         this.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               ColorSelectListener listener = ColorAdapter.this.listener;
               // getLayoutPosition returns the row this holder shows now, because holders are
               // reused across positions. For example, a holder moved to row 3 reports colors[3].
               listener.onColorSelected(ColorAdapter.this.colors[ColorViewHolder.this.getLayoutPosition()]);
            }
         });
      }
   }

   public interface ColorSelectListener {
      void onColorSelected(int color);
   }
}
