/*
 * Shows the eraser screen's cut-out over a chosen backdrop, lets the user soften its edges with a
 * seek bar, and writes the result to a file. onCreate decodes the photo at
 * Eraser_BackgroundEraser_Activity.imageUri into backgroundBitmap and takes that screen's
 * finalBitmap as the shared static resultBitmap. Releasing the seek bar runs smoothMask on a
 * worker thread and swaps the result in when it returns. The save button opens a two-choice popup
 * whose handlers set format and destination flags, then call startSave, which names a file under
 * DCIM and runs savePngImage or saveJpgImage off the main thread. Dismissing the progress dialog
 * then opens the next screen or reports failure.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.BitmapUtils;
import unnamed.ImageTouchListener;

public class Eraser_Smooth_Activity extends Activity implements View.OnClickListener {

    /**
     * Starts as the eraser's finalBitmap, is replaced by each smoothing result, and during a save
     * is briefly replaced by the full-resolution masked copy before being reset.
     */
    public static Bitmap resultBitmap;
    /**
     * Last size requested for a save: the screen width after onCreate, then the size passed to
     * startSave, then the current attempt's size inside savePngImage.
     */
    public static int targetSize;
    private int screenWidth;
    /**
     * File of the most recent save, assigned before writing starts, so it names a path even when
     * the write fails.
     */
    public static File savedFile;
    /**
     * Photo decoded in onCreate; smoothMask rescales it to the cut-out's size and keeps that
     * scaled copy in this field.
     */
    private Bitmap backgroundBitmap;
    /**
     * Drawn at the bottom-right corner of a JPEG save, shrunk first when it is wider or taller
     * than the photo.
     */
    private Bitmap overlayBitmap;
    private ImageView backgroundImage;
    ImageView mainImage;
    private RelativeLayout mainLayout;
    private SeekBar blurSeekBar;
    private boolean saveRequested;
    /**
     * saveStarted is set by the save button and cleared only by the add-background choice; while
     * it is true, the save loops stop after their first attempt.
     */
    boolean awaitingChoice, saveStarted;
    /**
     * openResultScreen picks the progress text and what follows a save (result screen or
     * background-change screen); pngFormat picks the extension and which save method runs.
     */
    boolean openResultScreen = true, pngFormat = true;
    /**
     * Screen height less 47 dp, used with screenWidth as the size for the backdrop image.
     */
    private int contentHeight;
    String savedPath;
    /**
     * Set by a save method only after the file is written; startSave clears it first, and its
     * dismiss listener reads it to choose between success and error.
     */
    boolean saved = false;

    // Softens the edges of the cut-out by blurring its alpha mask and filling it with the background image.
    private Bitmap smoothMask(Bitmap input, final int strength) {
        Bitmap out = null;
        try {
            // out and out2 take the input's size and config, so every mask lines up pixel for
            // pixel with the cut-out.
            out = Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
            // Scaled to the input's size so the SRC_IN fill below covers the cut-out exactly.
            backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, input.getWidth(), input.getHeight(), false);

            Bitmap invertAlphaBitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());

            // Only the alpha channel is kept, so the cut-out's colours play no part in the result.
            Bitmap alphaMask = input.extractAlpha();

            Canvas c = new Canvas();
            c.setBitmap(invertAlphaBitmap);
            Paint p = new Paint();
            p.setAntiAlias(true);
            // strength is used directly as the blur radius; callers reach this only with a
            // seek-bar value above 0.
            p.setMaskFilter(new BlurMaskFilter(strength, BlurMaskFilter.Blur.NORMAL));
            // Drawing an alpha-only bitmap through a paint tints it with the paint's colour, so
            // invertAlphaBitmap ends up holding the blurred outline as alpha.
            c.drawBitmap(alphaMask, 0, 0, p);

            Canvas fc = new Canvas();
            Bitmap blurbitmap = Bitmap.createBitmap(invertAlphaBitmap.getWidth(), invertAlphaBitmap.getHeight(), invertAlphaBitmap.getConfig());
            // Shrinks the blurred mask by strength on every side: a 400x300 input with strength 10
            // gives 380x280, drawn at (10,10), which pulls the soft edge inward. If 2*strength
            // reaches the width or height, the scale fails, the catch below runs and null is
            // returned.
            Bitmap shrunkMask = Bitmap.createScaledBitmap(invertAlphaBitmap, invertAlphaBitmap.getWidth() - (strength * 2), invertAlphaBitmap.getHeight() - (strength * 2), true);
            fc.setBitmap(blurbitmap);
            fc.drawBitmap(shrunkMask, strength, strength, null);

            Canvas c2 = new Canvas();
            Bitmap invertAlphaBitmap1 = Bitmap.createBitmap(invertAlphaBitmap.getWidth(), invertAlphaBitmap.getHeight(), invertAlphaBitmap.getConfig());
            // Grows the blurred mask by strength on every side (420x320 in the same example);
            // drawing it at (-strength,-strength) crops it back to the input size with its soft
            // edge pushed outward.
            Bitmap grownMask = Bitmap.createScaledBitmap(invertAlphaBitmap, invertAlphaBitmap.getWidth() + (strength * 2), invertAlphaBitmap.getHeight() + (strength * 2), true);
            c2.setBitmap(invertAlphaBitmap1);
            c2.drawBitmap(grownMask, -strength, -strength, null);

            Canvas c3 = new Canvas();
            c3.setBitmap(out);
            Paint p3 = new Paint();
            p3.setAntiAlias(true);
            // The grown mask is drawn first; SRC_IN then keeps backgroundBitmap's pixels only
            // where that mask has alpha, weighted by it.
            c3.drawBitmap(invertAlphaBitmap1, 0, 0, p3);
            p3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c3.drawBitmap(backgroundBitmap, 0, 0, p3);
            Bitmap out2 = Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
            Canvas c2_new = new Canvas();
            c2_new.setBitmap(out2);
            Paint p2_new = new Paint();
            p2_new.setAntiAlias(true);
            // out2 repeats the step with the shrunk mask as the destination, so each pixel's alpha
            // becomes the product of the two masks: full inside both, fading across the band
            // between them.
            c2_new.drawBitmap(blurbitmap, 0, 0, p2_new);
            p2_new.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c2_new.drawBitmap(out, 0, 0, p2_new);

            blurbitmap.recycle();
            invertAlphaBitmap1.recycle();
            return out2;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static, and handed the activity explicitly; the anonymous classes below reach all state
     * through that reference. s is the longest side to decode the photo at.
     */
    private static void startSave(final Eraser_Smooth_Activity activity, final int s) {
        targetSize = s;
        activity.saved = false;
        // Indeterminate and not cancelable, so the user cannot act until the worker dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(activity, "",
                activity.getString(activity.openResultScreen ? R.string.save_image_ : R.string.processing_image), true);
        dlg.setCancelable(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Output goes to a Background Eraser folder in the public DCIM directory,
                    // created on first use.
                    File dir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            "/Background Eraser");
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            // A toast needs the main thread, and the dialog is closed so the
                            // screen is usable again.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity.getApplicationContext(),
                                            "Can't create directory to icon_save image.",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                            dlg.dismiss();
                            return;
                        }
                    }

                    // The millisecond timestamp keeps names distinct across saves.
                    String saveFileName = "Photo_" + System.currentTimeMillis();
                    saveFileName += activity.pngFormat ? ".png" : ".jpg";
                    activity.savedPath =  dir.getPath() + File.separator + saveFileName;
                    savedFile = new File(activity.savedPath);
                    // Runs on the worker thread, so the retry loops and their large decodes do not
                    // block the main thread.
                    if (activity.pngFormat)
                        activity.savePngImage(savedFile, s);
                    else
                        activity.saveJpgImage(savedFile, s);
                    dlg.dismiss();
                    Thread.sleep(1000);
                    dlg.dismiss();
                }
                catch (Exception e){e.printStackTrace();}
            }
        }).start();
        // The dialog hands a dismissal made from the worker thread to the main thread, so this
        // listener can show dialogs and start activities. It runs after every dismiss, including
        // the early one when the folder could not be made.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // saved is still false when the folder, decode or write failed on every attempt;
                // only the result-screen path reports this, with a dialog whose OK button just
                // closes it.
                if (!activity.saved) {

                    if (activity.openResultScreen) {
                        int theme;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            theme = android.R.style.Theme_DeviceDefault_Dialog;
                        } else {
                            theme = android.R.style.Theme_Dialog;
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, theme);
                        alertDialogBuilder.setTitle(activity.getResources().getString(R.string.resolution_error_title));
                        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.rsolution_error_msg)).setCancelable(false)
                                .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    return;
                }
                // On success, the result-screen path shows the saved path and opens
                // Eraser_Start_Activity with the file path and, as showTbg, whether the file is a
                // PNG.
                if (activity.openResultScreen) {
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.saved) + " " + activity.savedPath,
                            Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(activity, Eraser_Start_Activity.class);
                    i.putExtra("path", activity.savedPath);
                    i.putExtra("showTbg", activity.pngFormat);
                    activity.startActivity(i);
                } else {
                    // The add-background path starts the next screen with no extras.
                    activity.startActivity(new Intent(activity, Eraser_BackgroundChange_Activity.class));
                }
            }
        });
    }

    // On failure the save is retried at 90% of the previous size until it succeeds, is stopped,
    // or the size has shrunk to 0.
    private void savePngImage(File saveFile, int pngSize) {
        // Each pass decodes the photo with pngSize as the bound. Retried sizes fall as 4000, 3600,
        // 3240 and so on, because int *= 0.9f truncates; a size of 1 becomes 0 and ends the loop.
        while (pngSize > 0) {
            targetSize = pngSize;
            Log.i("texting", "In savePNGImage " + pngSize);
            Bitmap pngBitmap = null;
            try {
                // Any failure in this try, from a null decode to an IOException on the file, lands
                // in one of the catches below, which reset resultBitmap and decide whether to
                // retry.
                pngBitmap = BitmapUtils.decodeSampledBitmap(Eraser_BackgroundEraser_Activity.imageUri, this, pngSize);
                // resultBitmap is stretched to the decoded photo's size before masking, so the
                // file has the photo's resolution rather than the preview's.
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, pngBitmap.getWidth(), pngBitmap.getHeight(), true);
                resultBitmap = BitmapUtils.applyMask(pngBitmap, resultBitmap);
                pngBitmap.recycle();
                pngBitmap = null;
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                FileOutputStream stream = new FileOutputStream(saveFile);

                // PNG is lossless, so the quality value has no effect, and transparency is kept.
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                stream.flush();
                stream.close();
                saved = true;
                // The media scanner broadcast makes the new file appear in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
                try {
                    Log.i("texting", "In Finally");
                    if (null != pngBitmap) {
                        pngBitmap.recycle();
                        pngBitmap = null;
                    }
                    // The save replaced resultBitmap with a resized, masked copy; it is reset to
                    // the unscaled source, smoothed again when the blur is on.
                    if (blurSeekBar.getProgress() == 0)
                        resultBitmap = Eraser_BackgroundEraser_Activity.finalBitmap;
                    else
                        resultBitmap = smoothMask(Eraser_BackgroundEraser_Activity.finalBitmap, blurSeekBar.getProgress());
                    // saved is true at this point, so a successful write always ends the loop.
                    if (saveStarted || saved) {
                        break;
                    } else {
                        pngSize *= 0.9f;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.i("texting", "In OutOfMemoryError " + e.getMessage());
                Log.i("texting", "In Finally");
                if (null != pngBitmap) {
                    pngBitmap.recycle();
                }
                if (blurSeekBar.getProgress() == 0)
                    resultBitmap = Eraser_BackgroundEraser_Activity.finalBitmap;
                else
                    resultBitmap = smoothMask(Eraser_BackgroundEraser_Activity.finalBitmap, blurSeekBar.getProgress());
                if (saveStarted || saved) {
                    break;
                } else {
                    pngSize *= 0.9f;
                }
            } catch (Throwable th) {
                Log.i("texting", "In Finally");
                if (null != pngBitmap) {
                    pngBitmap.recycle();
                }
                if (blurSeekBar.getProgress() == 0)
                    resultBitmap = Eraser_BackgroundEraser_Activity.finalBitmap;
                else
                    resultBitmap = smoothMask(Eraser_BackgroundEraser_Activity.finalBitmap, blurSeekBar.getProgress());
                if (saveStarted || saved) {
                    break;
                } else {
                    pngSize *= 0.9f;
                }
            }
        }
    }

    /**
     * Same retry scheme as savePngImage, but it flattens the cut-out onto white with overlayBitmap
     * in the corner; targetSize is not updated per attempt here.
     */
    final void saveJpgImage(File saveFile, int jpgSize) {
        while (jpgSize > 0) {
            Log.i("texting", "In saveJPGImage " + jpgSize);
            Bitmap jpgBitmap = null;
            try {
                jpgBitmap = BitmapUtils.decodeSampledBitmap(Eraser_BackgroundEraser_Activity.imageUri, this, jpgSize);
                float imageWidth = jpgBitmap.getWidth();
                float imageHeight = jpgBitmap.getHeight();
                float overlayWidth = overlayBitmap.getWidth();
                float overlayHeight = overlayBitmap.getHeight();
                // Aspect ratios used to shrink the overlay: a 200x100 overlay gives widthRate 2
                // and heightRate 0.5.
                float widthRate = overlayWidth / overlayHeight;
                float heightRate = overlayHeight / overlayWidth;
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, jpgBitmap.getWidth(), jpgBitmap.getHeight(), true);
                resultBitmap = BitmapUtils.applyMask(jpgBitmap, resultBitmap);
                jpgBitmap.recycle();
                jpgBitmap = null;
                // Width is checked first and only one side is adjusted: on a 150x300 photo, the
                // 200x100 overlay becomes 150x75. An overlay that fits both ways keeps its size.
                if (overlayWidth > imageWidth) {
                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, (int) imageWidth, (int) (heightRate * imageWidth), false);
                } else if (overlayHeight > imageHeight) {
                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, (int) (widthRate * imageHeight), (int) imageHeight, false);
                }
                Bitmap finalBitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), resultBitmap.getConfig());
                Canvas canvas = new Canvas(finalBitmap);
                // JPEG has no alpha, so transparent areas come out white instead of black.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(resultBitmap, 0, 0, null);
                // Placed so the overlay's right and bottom edges meet the photo's corner.
                canvas.drawBitmap(overlayBitmap, imageWidth - overlayBitmap.getWidth(), imageHeight - overlayBitmap.getHeight(), null);
                if (!saveFile.exists()) saveFile.createNewFile();

                FileOutputStream stream = new FileOutputStream(saveFile);

                // JPEG at quality 100 gives the least compression loss.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
                finalBitmap.recycle();
                finalBitmap = null;
                overlayBitmap.recycle();
                saved = true;
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
                try {
                    Log.i("texting", "In Finally");
                    if (null != jpgBitmap) {
                        jpgBitmap.recycle();
                        jpgBitmap = null;
                    }
                    if (blurSeekBar.getProgress() == 0)
                        resultBitmap = Eraser_BackgroundEraser_Activity.finalBitmap;
                    else
                        resultBitmap = smoothMask(Eraser_BackgroundEraser_Activity.finalBitmap, blurSeekBar.getProgress());
                    if (saveStarted || saved) {
                        break;
                    } else {
                        jpgSize *= 0.9f;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.i("texting", "In OutOfMemoryError " + e.getMessage());
                Log.i("texting", "In Finally");
                if (null != jpgBitmap) {
                    jpgBitmap.recycle();
                    jpgBitmap = null;
                }
                if (blurSeekBar.getProgress() == 0)
                    resultBitmap = Eraser_BackgroundEraser_Activity.finalBitmap;
                else
                    resultBitmap = smoothMask(Eraser_BackgroundEraser_Activity.finalBitmap, blurSeekBar.getProgress());
                if (saveStarted || saved) {
                    break;
                } else {
                    jpgSize *= 0.9f;
                }
            } catch (Throwable th) {
                Log.i("texting", "In Finally");
                if (null != jpgBitmap) {
                    jpgBitmap.recycle();
                    jpgBitmap = null;
                }
                if (blurSeekBar.getProgress() == 0)
                    resultBitmap = Eraser_BackgroundEraser_Activity.finalBitmap;
                else
                    resultBitmap = smoothMask(Eraser_BackgroundEraser_Activity.finalBitmap, blurSeekBar.getProgress());
                if (saveStarted || saved) {
                    break;
                } else {
                    jpgSize *= 0.9f;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back and save buttons are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The save button only sets flags and opens a two-choice popup; saving starts from the
            // popup's buttons.
            case R.id.save_image_btn:
                saveRequested = true;
                awaitingChoice = true;
                saveStarted = true;
                openResultScreen = true;
                final Dialog dialog = new Dialog(this);
                // A window feature must be requested before setContentView, or the window rejects
                // it.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.eraser_backgroundchange_popupdialog);
                LinearLayout addBgButton = dialog.findViewById(R.id.btn_add_bg);
                addBgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Add-background choice: a PNG at the photo's full longest side, with
                        // retries enabled by clearing saveStarted, followed by the
                        // background-change screen.
                        dialog.dismiss();
                        pngFormat = true;
                        saveStarted = false;
                        openResultScreen = false;
                        try {
                            BitmapFactory.Options options = BitmapUtils.getImageBounds(Eraser_BackgroundEraser_Activity.imageUri, Eraser_Smooth_Activity.this);
                            int w = options.outWidth;
                            int h = options.outHeight;
                            // Longest side: 4000 for a 4000x3000 photo.
                            int size = w > h ? w : h;
                            startSave(Eraser_Smooth_Activity.this, size);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                LinearLayout savePngButton = dialog.findViewById(R.id.btn_save_png);
                savePngButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save-PNG choice leaves saveStarted and openResultScreen true, so one
                        // attempt is made and the result screen follows.
                        BitmapFactory.Options options = BitmapUtils.getImageBounds(Eraser_BackgroundEraser_Activity.imageUri, getApplicationContext());
                        int size = (int) (options.outWidth * 0.6f);
                        int height = (int) (options.outHeight * 0.6f);
                        dialog.dismiss();
                        // 60% of the longer side: a 4000x3000 photo gives 2400 and 1800, so 2400
                        // is used.
                        size = size > height ? size : height;
                        startSave(Eraser_Smooth_Activity.this, size);
                        awaitingChoice = false;
                    }
                });

                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal and fullscreen go before setContentView, because window features cannot be
        // requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.eraser_smooth_activity);
        // Banner ad in banner_container4; the container becomes visible only after an ad loads,
        // and load errors leave it as it is.
        final AdView adView = new AdView(Eraser_Smooth_Activity.this, getString(R.string.fb_banner4), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = findViewById(R.id.banner_container4);
        adContainer.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adError.getErrorMessage();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        adView.setAdListener(adListener);

        adView.loadAd();

        backgroundImage = findViewById(R.id.tbg_img);
        mainImage = findViewById(R.id.main_img);
        mainLayout = findViewById(R.id.main_rel);
        try {
            // The photo is decoded with the eraser screen's larger image dimension as the bound.
            int maxSize = Eraser_BackgroundEraser_Activity.imageHeight > Eraser_BackgroundEraser_Activity.imageWidth ? Eraser_BackgroundEraser_Activity.imageHeight : Eraser_BackgroundEraser_Activity.imageWidth;
            backgroundBitmap = BitmapUtils.decodeSampledBitmap(Eraser_BackgroundEraser_Activity.imageUri, this, maxSize);
            // resultBitmap starts as the unsmoothed cut-out; if decoding throws, this assignment
            // is skipped.
            resultBitmap = Eraser_BackgroundEraser_Activity.finalBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        contentHeight = metrics.heightPixels - BitmapUtils.dpToPx(this, 47);
        screenWidth = metrics.widthPixels;
        // targetSize holds the screen width until a save sets it.
        targetSize = screenWidth;
        // The eraser's bgIndex k shows image_bkg(k - 1) behind the picture (image_bkg5 for 1),
        // so bgIndex values 2 to 5 pick image_bkg1 to image_bkg4. Any other value gives image_bkg5.
        final int bgResource = Eraser_BackgroundEraser_Activity.bgIndex == 2 ? R.drawable.image_bkg1
                : Eraser_BackgroundEraser_Activity.bgIndex == 3 ? R.drawable.image_bkg2
                : Eraser_BackgroundEraser_Activity.bgIndex == 4 ? R.drawable.image_bkg3
                : Eraser_BackgroundEraser_Activity.bgIndex == 5 ? R.drawable.image_bkg4
                : R.drawable.image_bkg5;
        // Posted so the images are set after onCreate returns, in a later pass of the main
        // thread's queue.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                backgroundImage.setImageBitmap(BitmapUtils.loadResourceBitmap(Eraser_Smooth_Activity.this, bgResource, screenWidth, contentHeight));
                mainImage.setImageBitmap(resultBitmap);
            }
        });
        ImageTouchListener touch = new ImageTouchListener();
        touch.enabled = true;
        mainImage.setOnTouchListener(touch);
        blurSeekBar = findViewById(R.id.seekbar);

        // The slider starts at 0, which matches the unsmoothed resultBitmap.
        blurSeekBar.setProgress(0);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seek) {
                // Work happens only when the thumb is released, not on each change; at 0 the
                // unsmoothed cut-out is restored at once, with no worker.
                if (seek.getProgress() == 0) {
                    resultBitmap = Eraser_BackgroundEraser_Activity.finalBitmap;
                    mainImage.setImageBitmap(resultBitmap);
                } else {
                    final Eraser_Smooth_Activity activity = Eraser_Smooth_Activity.this;
                    final Bitmap source = Eraser_BackgroundEraser_Activity.finalBitmap;
                    final int progress = seek.getProgress();
                    // The progress value becomes the blur radius for smoothMask, which runs on a
                    // worker thread behind a non-cancelable dialog.
                    final ProgressDialog dialog = ProgressDialog.show(activity, "", activity.getString(R.string.processing_image), true);
                    dialog.setCancelable(false);
                    // A one-slot array lets the worker hand its result to the dismiss listener,
                    // since captured locals must be final.
                    final Bitmap[] bitmaps = new Bitmap[1];
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Always smooths the original finalBitmap, not the current result, so
                            // repeated blur settings do not stack.
                            bitmaps[0] = activity.smoothMask(source, progress);
                            dialog.dismiss();
                        }
                    }).start();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Runs on the main thread after the worker dismisses the dialog. If
                            // smoothMask failed, this is null and the previous result stays.
                            if (bitmaps[0] != null) {
                                resultBitmap = bitmaps[0];
                            }
                            mainImage.setImageBitmap(resultBitmap);
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Frees the pixel memory of each held bitmap and clears the references; resultBitmap is
     * static, so it is cleared for every user of the class.
     */
    @Override
    protected void onDestroy() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        super.onDestroy();
    }
}
