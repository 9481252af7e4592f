/*
 * RecyclerView adapter that shows a thumbnail for each Uri in a list and hands the tapped Uri to a
 * listener. Binding passes the Uri's string form to Glide with a reduced-size preview. The
 * holder's click handler looks up the list by layout position and calls listener.onUriSelected.
 * The listener must be assigned before the first tap.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenmerio.background_eraser.android.eraser.R;

import java.util.List;

public final class EffectAdapter extends RecyclerView.Adapter {
   public EffectAdapter.UriSelectListener listener;
   public Context context;
   /**
    * The caller's list itself is kept rather than a copy. Later changes to it show only after a
    * notify call on the adapter.
    */
   private List<Uri> uris;

   public EffectAdapter(Context context, List<Uri> uris) {
      this.context = context;
      this.uris = uris;
   }

   @Override
   public final int getItemCount() {
      return this.uris.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      EffectAdapter.EffectViewHolder viewHolder = (EffectAdapter.EffectViewHolder)holder;
      RequestManager requestManager = Glide.with(this.context);
      // thumbnail(0.1F) first loads a tenth-size version of the same image and shows it until the
      // full one arrives.
      requestManager.load(this.uris.get(position).toString()).thumbnail(0.1F).into(viewHolder.thumbnail);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.eraser_effect_list_item, parent, false);
      return new EffectAdapter.EffectViewHolder(root);
   }

   public final class EffectViewHolder extends RecyclerView.ViewHolder {
      public ImageView thumbnail;

      public EffectViewHolder(View root) {
         super(root);
         this.thumbnail = (ImageView)root.findViewById(R.id.imageView1);
         this.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               UriSelectListener listener = EffectAdapter.this.listener;
               // Layout position picks the Uri that this reused holder currently displays.
               listener.onUriSelected(EffectAdapter.this.uris.get(EffectViewHolder.this.getLayoutPosition()));
            }
         });
      }
   }

   public interface UriSelectListener {
      void onUriSelected(Uri uri);
   }
}
