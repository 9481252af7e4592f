/*
 * Shows the image named by the launching intent in a crop view fitted to the screen, and on Done
 * crops the full-size file on a worker thread, writes it as a JPEG and returns its file Uri as the
 * activity result. onCreate decodes a preview no larger than the screen needs and shows the crop
 * view, or, if decoding fails, an error dialog whose OK button closes the screen. The Done
 * listener shows a progress dialog and starts SaveCropTask. The task maps the crop rectangle from
 * view coordinates onto the original image size and dismisses the dialog when done, and that
 * dismissal finishes the activity. A banner ad is loaded into a container that becomes visible
 * once the ad loads.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenmerio.background_eraser.android.eraser.Eraser_View.Eraser_CropImageView;
import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BitmapUtils;
import unnamed.ExifUtils;

public class Eraser_Crop_Activity extends Activity {


	Eraser_CropImageView cropView;
    /**
     * Decoded preview; it stays null when decoding fails, and that is what selects the error
     * dialog instead of the crop view.
     */
    Bitmap bitmap=null;
    static Bitmap sharedBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.eraser_crop_activity);
        
        AdView adView = new AdView(this, getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);

        // The ad view is added at once, but the container is made visible only from onAdLoaded.
        final LinearLayout layout = (LinearLayout) findViewById(R.id.banner_container2);
        layout.addView(adView);
        adView
                .setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        error.getErrorMessage();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
        adView.loadAd();

       
        Intent intent = getIntent();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //usable height: screen height minus 50dp
        final int availableHeight = metrics.heightPixels - BitmapUtils.dpToPx(this, 50);

        //decode image
        try {

            // The preview is decoded against the larger of the two usable dimensions, e.g. a width
            // of 1080 and an available height of 1770 give 1770.
            final int maxSize = metrics.widthPixels > availableHeight ? metrics.widthPixels : availableHeight;

            bitmap = BitmapUtils.decodeSampledBitmap(intent.getData(), this, maxSize);



        } catch (IOException e) {
            e.printStackTrace();
            // bitmap stays null, so the error dialog below is shown. Its OK button finishes the
            // screen.
        }
        if (bitmap==null) {
            // DeviceDefault dialog themes exist only from API 14, so older devices get the plain
            // dialog theme.
            final int dialogRes = Build.VERSION.SDK_INT >= 14 ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog;

            AlertDialog alerts = new AlertDialog.Builder(this, dialogRes)
                    .setTitle(getResources().getString(R.string.title_error))
                    .setMessage(getResources().getString(R.string.import_error))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogOkListener(this))
                    .create();
            // The animation style is set on the created dialog before show(), so it applies when
            // the window first appears.
            alerts.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            alerts.show();

        }else {
            // Resizes when either side is larger than the area, or when both sides are smaller.
            // Example on a 1080x1770 area: 500x2000 is fitted (height too big), 500x800 is fitted
            // (both smaller), but 1080x1000 stays as it is, since its width is neither larger nor
            // smaller.
            if ((bitmap.getWidth() > metrics.widthPixels || bitmap.getHeight() > availableHeight)||(bitmap.getWidth()<metrics.widthPixels && bitmap.getHeight()<availableHeight)) {
                bitmap = BitmapUtils.fitBitmap(this.bitmap, metrics.widthPixels, availableHeight);
            }

            cropView = (Eraser_CropImageView) findViewById(R.id.cropimage);
            // The crop rectangle may take any proportions.
            cropView.setFixedAspectRatio(false);
            cropView.setImageBitmap(bitmap);
        }


            //done button
            findViewById(R.id.btn_done).setOnClickListener(new DoneClickListener());

    }

    
    final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    	
		@Override
		public void onDismiss(final DialogInterface dialog) {
			// Finishing here delivers whatever result SaveCropTask set before it dismissed the
			// progress dialog.
			finish();
		}
    }
    
    final class DoneClickListener implements View.OnClickListener {
    	
		@Override
		public void onClick(final View v) {
			// Indeterminate dialog shown on the UI thread before the worker starts; it cannot be
			// cancelled, so the user waits for the task.
			final ProgressDialog dialog = ProgressDialog.show(Eraser_Crop_Activity.this, "", getString(R.string.processing_image), true);
	    	dialog.setCancelable(false);
			new Thread(new SaveCropTask(dialog)).start();
			// The worker's final step dismisses this dialog, so the screen finishes whether the
			// save succeeded or not.
			dialog.setOnDismissListener(new FinishOnDismissListener());
		}
    }
    
    /**
     * Each pass of the loop either ends with break, or, after an OutOfMemoryError, repeats with a
     * smaller scale; run always ends by dismissing the progress dialog.
     */
    final class SaveCropTask implements Runnable {
    	
    	final ProgressDialog progressDialog;
    	
    	SaveCropTask(final ProgressDialog dialog) {
    		progressDialog = dialog;
    	}
    	
		@Override
		public void run() {
			
		try{
            	
                // Scale factor on the original dimensions; it drops by 0.10 after each
                // out-of-memory failure, e.g. 1, then 0.9, then 0.8.
                float scale = 1;
                for (;;) { 
                	
                	//get the cropping rectangle from the ImageView
                	final RectF cropRect = cropView.getActualCropRect();
                	
                	//get the target size from the ImageView
                	final float targetWidth = cropView.getImageWidth();
                	final float targetHeight = cropView.getImageHeight();
                	
                	//get the original image size
                	final String imagePath = BitmapUtils.getRealPath(getIntent().getData(), Eraser_Crop_Activity.this);
                    // A file Uri built from the resolved path, so the bounds, the EXIF rotation
                    // and the full decode all read the same file.
                    final Uri imageUri = Uri.parse("file://" + imagePath);
                    final BitmapFactory.Options optionsOriginalSize = BitmapUtils.getImageBounds(imageUri, Eraser_Crop_Activity.this);
                    
                    final int rotation = ExifUtils.getRotation(imagePath);
                    
                    Log.i("texting", "Rotation " + rotation);
                    
                    Log.i("texting", cropRect.left + " " + cropRect.top + " and " + cropRect.right + " " + cropRect.bottom);
 
                	//find the required scale of the original width and height comparing with the Imageview width and height
                	float optionsWidth = optionsOriginalSize.outWidth * scale;
                	float optionsHeight = optionsOriginalSize.outHeight * scale;
                	// Ratio of original size to displayed size. Example: a 4000x3000 original
                	// shown as 1000x750 at scale 1 gives 4 and 4, so a crop of (100, 50, 600, 400)
                	// becomes (400, 200, 2400, 1600).
                	float scaleWidth = optionsWidth / targetWidth;
                	float scaleHeight = optionsHeight / targetHeight;
                	
                	//calculate the crop rectangle for the original size bitmap
                	int left = (int)(cropRect.left * scaleWidth);
                	int top = (int)(cropRect.top * scaleHeight);
                	int right = (int)(cropRect.right * scaleWidth);
                	int bottom = (int)(cropRect.bottom * scaleHeight);
                	
                	//But if the image is  rotated, the value should be different
                	if(rotation != 0)
                	{
                		// With a 90 or 270 degree rotation, the stored width and height are
                		// swapped relative to what is shown. Example: a stored 4000x3000 image
                		// shown as 750x1000 uses 3000/750 = 4 and 4000/1000 = 4. A rotation of 180
                		// keeps the values from above.
                		switch (rotation) {
						case 90:
						case 270:
		                	optionsWidth = optionsOriginalSize.outHeight * scale;
		                	optionsHeight = optionsOriginalSize.outWidth * scale;
		                	scaleWidth = optionsWidth / targetWidth;
		                	scaleHeight = optionsHeight / targetHeight;
		                    left = (int)(cropRect.left * scaleWidth);
		                	top = (int)(cropRect.top * scaleHeight);
		                	right = (int)(cropRect.right * scaleWidth);
		                	bottom = (int)(cropRect.bottom * scaleHeight);
							break;
						default:
							break;
						}
                	}
                	
                	Log.i("texting", left + " " + top + " and " + right + " " + bottom);
                	
                	Log.i("texting", targetWidth + " " + targetHeight + " and " + optionsWidth + " " + optionsHeight);
                	
                    final Rect rect = new Rect(left, top, right, bottom);
                    
                    
                    try {
                    	
                        // Decodes at the larger scaled side, e.g. 4000 at scale 1 and 3600 after
                        // one retry, so that the crop coordinates computed above refer to this
                        // size.
                        final float max = optionsWidth>optionsHeight ? optionsWidth : optionsHeight;
                        final int maxSize = (int) max;
                    	final Bitmap src = BitmapUtils.decodeSampledBitmap(imageUri, Eraser_Crop_Activity.this, maxSize);
                        // Cuts the mapped rectangle out of the decoded image; in the example above
                        // that is 2000x1400 pixels starting at (400, 200).
                        final Bitmap bitmap = Bitmap.createBitmap(src, rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);

                        File Dir_CropImage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        // Fixed hidden subfolder under the public DCIM directory.
                        Dir_CropImage = new File(Dir_CropImage,"Background Eraser/.temp");

                        if (!Dir_CropImage.exists()) {
                            if(!Dir_CropImage.mkdirs()){
                                // A toast needs the main thread; this runs on a worker.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext()
                                                ,"Can't create directory to icon_save image."
                                                ,Toast.LENGTH_LONG).show();
                                    }
                                });
                                // Leaves the loop without setting a result; the progress dialog is
                                // still dismissed below.
                                break;
                            }

                        }
                        // The file name is fixed, so each save replaces the previous crop.
                        File dest = new File(Dir_CropImage.getPath() + File.separator + "croped_image.jpg");
                        try {
                            if(!dest.exists()){
                                dest.createNewFile();
                            }
                            FileOutputStream out = new FileOutputStream(dest);
                            // JPEG at quality 100; the stream is flushed and closed before the Uri
                            // is handed on.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            bitmap.recycle();
                            // Asks the media scanner to index the new file.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
                            Intent intent = new Intent();
                            intent.setData(Uri.fromFile(dest));
                            // When this activity is embedded in a parent activity, the result is
                            // set on the parent instead.
                            if (getParent() == null) {
                                setResult(RESULT_OK, intent);
                            } else {
                                getParent().setResult(RESULT_OK, intent);
                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    } catch(OutOfMemoryError e){
                        e.printStackTrace();
                        scale -= 0.10f;
                    }
                    
                }
            }catch(Exception exp){
            	 exp.printStackTrace();
            }
		
			// Reached after every exit from the loop and after any exception caught above, which
			// triggers FinishOnDismissListener.
			progressDialog.dismiss();
		}
    }
    
    /**
     * OK handler of the import error dialog: closes the dialog, then the screen.
     */
    final class DialogOkListener implements DialogInterface.OnClickListener {
	    
    	final Activity activity;
	    
	    DialogOkListener(final Activity ac) {
	    	activity = ac;
	    }
	    
	    @TargetApi(23)
		@Override
	    public void onClick(final DialogInterface dialog, final int which) {
	    	dialog.dismiss();
			activity.finish();
	    }
    }
}
