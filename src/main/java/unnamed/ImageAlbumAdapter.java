/*
 * Album grid over a list of image file paths. getView binds a thumbnail and file name and wires
 * two entry points. The overflow icon records its position in selectedPosition and opens a popup
 * menu handled by MenuClickListener. Tapping the thumbnail opens a full-screen preview with share
 * and delete. The preview shows FileUtils.imagePaths at the same position that share and delete
 * take from images, so both lists are expected to hold the same paths in the same order.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.util.ArrayList;

public final class ImageAlbumAdapter extends BaseAdapter {
   /**
    * Static, so it is shared by every instance. The overflow click writes it and MenuClickListener
    * reads it.
    */
   public static int selectedPosition;
   private Activity activity;
   private static LayoutInflater inflater;
   ArrayList<String> images;
   SparseBooleanArray sp;

   public ImageAlbumAdapter(Activity activity, ArrayList<String> images) {
      this.activity = activity;
      this.images = images;
      inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.sp = new SparseBooleanArray(images.size());
   }

   @Override
   public final int getCount() {
      return this.images.size();
   }

   /**
    * Both getItem and getItemId hand back the position itself.
    */
   @Override
   public final Object getItem(int position) {
      return Integer.valueOf(position);
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View view, ViewGroup parent) {
      ImageAlbumAdapter.ItemHolder itemHolder = null;
      // A null view means there is no recycled row, so one is inflated and its child views are
      // cached in an ItemHolder set as the tag.
      if(view == null) {
         view = LayoutInflater.from(this.activity).inflate(R.layout.eraser_mycreation_image_item, parent, false);
         itemHolder = new ImageAlbumAdapter.ItemHolder();
         itemHolder.thumbnail = (ImageView)view.findViewById(R.id.imgIcon);
         itemHolder.overflow = (ImageView)view.findViewById(R.id.overflow);
         itemHolder.count = (TextView)view.findViewById(R.id.count);
         // Looked up by the support library's title id, which the item layout must use.
         itemHolder.title = (TextView)view.findViewById(android.support.v4.R.id.title);
         view.setTag(itemHolder);
      } else {
         itemHolder = (ImageAlbumAdapter.ItemHolder)view.getTag();
      }
         // Only the file name is shown, so dir/photo.png appears as photo.png.
         itemHolder.title.setText((new File(this.images.get(position))).getName());
         // itemHolder is assigned in two branches, so the anonymous listener below needs this
         // separate local to capture it.
         ImageAlbumAdapter.ItemHolder boundHolder = itemHolder;
         // Listeners are attached again on every bind, so a recycled row acts on its current
         // position.
         boundHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               // Stored statically because MenuClickListener is built with no arguments and has no
               // other way to learn which row was tapped.
               ImageAlbumAdapter.selectedPosition = position;
               PopupMenu popupMenu = new PopupMenu(ImageAlbumAdapter.this.activity, boundHolder.overflow);
               popupMenu.getMenuInflater().inflate(R.menu.menu_myalbum, popupMenu.getMenu());
               popupMenu.setOnMenuItemClickListener(ImageAlbumAdapter.this.new MenuClickListener());
               popupMenu.show();
            }
         });
         itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               // Builds a borderless, transparent preview dialog sized to the display's pixel
               // width and height, which closes on an outside touch.
               final Dialog dialog = new Dialog(ImageAlbumAdapter.this.activity);
               DisplayMetrics screenMetrics = new DisplayMetrics();
               ImageAlbumAdapter.this.activity.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               Window dialogWindow = dialog.getWindow();
               // FLAG_FULLSCREEN hides the status bar while the preview is shown.
               dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
               dialog.setContentView(R.layout.eraser_fullscreen_image_layout);
               dialog.setCanceledOnTouchOutside(true);
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               // The dialog takes the screen's full width and height.
               dialog.getWindow().setLayout(screenMetrics.widthPixels, screenMetrics.heightPixels);
               dialog.setCanceledOnTouchOutside(true);
               final ImageView deleteButton = (ImageView)dialog.findViewById(R.id.imgDelete);
               ImageView shareButton = (ImageView)dialog.findViewById(R.id.imgShare);
               ImageView display = (ImageView)dialog.findViewById(R.id.imgDisplay);
               // A bare path parses to a Uri with no scheme, which ImageView.setImageURI loads as
               // a file path.
               display.setImageURI(Uri.parse(FileUtils.imagePaths.get(position)));
               shareButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View v) {
                     Intent share = new Intent(Intent.ACTION_SEND);
                     share.setType("image/*");
                     share.putExtra(Intent.EXTRA_TEXT, FileUtils.appName + " Create By : " + FileUtils.developerUrl);
                     // The stream Uri uses the file scheme and is built from this adapter's own
                     // list at the bound position.
                     share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageAlbumAdapter.this.images.get(position))));
                     ImageAlbumAdapter.this.activity.startActivity(Intent.createChooser(share, "Share Image using"));
                     // The preview closes as soon as the chooser has been started.
                     dialog.dismiss();
                  }
               });
               deleteButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View v) {
                     // A second, non-full-screen dialog asks for confirmation: delete_yes does the
                     // work and delete_no only closes it.
                     final Dialog deleteConfirmDialog = new Dialog(ImageAlbumAdapter.this.activity);
                     deleteConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                     deleteConfirmDialog.setContentView(R.layout.eraser_delete_confirmation);
                     deleteConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                     deleteConfirmDialog.setCanceledOnTouchOutside(true);
                     ((TextView)deleteConfirmDialog.findViewById(R.id.delete_yes)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View confirmView) {
                           // Delete order: remove the file from disk, drop its path from the list
                           // once the file is gone, ask the media scanner to rescan that path,
                           // refresh the adapter, then finish the activity.
                           File file = new File(ImageAlbumAdapter.this.images.get(position));
                           if(file.exists()) {
                              file.delete();
                           }

                           // Checking again after the delete means the entry is removed only if
                           // the file is really gone. If the delete fails, the file and the entry
                           // both stay.
                           if(!file.exists()) {
                              ImageAlbumAdapter.this.images.remove(position);
                           }
                           // The media scanner is pointed at the file that was just removed.
                           ImageAlbumAdapter.this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                           ImageAlbumAdapter.this.notifyDataSetChanged();
                           // The toast and dismiss calls below still run, because finish only
                           // schedules the end of the activity.
                           ImageAlbumAdapter.this.activity.finish();
                           // The message is shown only once the last image has been removed.
                           if(ImageAlbumAdapter.this.images.size() == 0) {
                              Toast.makeText(ImageAlbumAdapter.this.activity, "No Image Found", Toast.LENGTH_LONG).show();
                           }

                           deleteConfirmDialog.dismiss();
                           // Both dialogs are closed: the confirmation and the preview behind it.
                           dialog.dismiss();
                        }
                     });
                     ((TextView)deleteConfirmDialog.findViewById(R.id.delete_no)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View cancelView) {
                           deleteConfirmDialog.dismiss();
                        }
                     });
                     deleteConfirmDialog.show();
                  }
               });
               dialog.show();
            }
         });

      // Glide replaces any earlier request on this ImageView, so a recycled row does not keep
      // loading its old image.
      Glide.with(this.activity).load(this.images.get(position)).into(itemHolder.thumbnail);
      System.gc();
      return view;
   }

   /**
    * Handles the overflow popup for the row in selectedPosition. Delete asks for confirmation and
    * share opens a chooser for that file. Both items return true and any other item returns false.
    */
   final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
      private MenuClickListener() {
      }

      @Override
      public final boolean onMenuItemClick(MenuItem item) {
         switch(item.getItemId()) {
         case R.id.delete_menu:
            final Dialog deleteDialog = new Dialog(ImageAlbumAdapter.this.activity);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.eraser_delete_confirmation);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deleteDialog.setCanceledOnTouchOutside(true);
            ((TextView)deleteDialog.findViewById(R.id.delete_yes)).setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View confirmView) {
                  File file = new File(ImageAlbumAdapter.this.images.get(ImageAlbumAdapter.selectedPosition));
                  if(file.exists()) {
                     file.delete();
                  }

                  // This path removes the entry without checking again that the file is gone,
                  // unlike the preview's delete.
                  ImageAlbumAdapter.this.images.remove(ImageAlbumAdapter.selectedPosition);
                  // The media scan, refresh, finish and empty-list toast follow the same order as
                  // in the preview's delete.
                  ImageAlbumAdapter.this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                  ImageAlbumAdapter.this.notifyDataSetChanged();
                  ImageAlbumAdapter.this.activity.finish();
                  if(ImageAlbumAdapter.this.images.size() == 0) {
                     Toast.makeText(ImageAlbumAdapter.this.activity, "No Image Found..", Toast.LENGTH_LONG).show();
                  }

                  // Only the confirmation dialog exists on this path, so it is the only one
                  // dismissed.
                  deleteDialog.dismiss();
               }
            });
            ((TextView)deleteDialog.findViewById(R.id.delete_no)).setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  deleteDialog.dismiss();
               }
            });
            deleteDialog.show();
            return true;
         case R.id.share_menu:
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, FileUtils.appName + " Create By : " + FileUtils.developerUrl);
            // Shares the file at selectedPosition with the same text and chooser title as the
            // preview's share button.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageAlbumAdapter.this.images.get(ImageAlbumAdapter.selectedPosition))));
            ImageAlbumAdapter.this.activity.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
            return true;
         default:
            return false;
         }
      }
   }

   /**
    * Cached child views of one row, kept as that row view's tag.
    */
   static final class ItemHolder {
      ImageView thumbnail;
      ImageView overflow;
      TextView title;
      TextView count;
   }
}
