/*
 * Runs the background-erasing editor screen. A delayed task decodes the image named by the
 * launching intent on a worker thread, fits it to the screen, pads it with a transparent margin
 * and gives it to an Eraser_DrawingView, which is stacked over a dimmed preview of the image. Tool
 * buttons switch the drawing view between zoom, erase, auto, lasso and restore modes, and seek
 * bars pass offset, brush radius and threshold values to it. Undo and redo run behind a short
 * blocking progress dialog. Saving removes the margin, scales the result back to the imported
 * size, masks it against an untouched copy of the image, leaves it in the static finalBitmap and
 * opens Eraser_Smooth_Activity. Interstitial ads are preloaded and shown when a click counter
 * shared by the tool buttons reaches a limit.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenmerio.background_eraser.android.eraser.Eraser_View.Eraser_DrawingView;
import com.fenmerio.background_eraser.android.eraser.R;

import unnamed.BitmapUtils;
import unnamed.ImageTouchListener;

/**
 * One instance is the click listener for the back, undo, redo, save, background, tool and
 * lasso-cut buttons, and onClick dispatches on the view id.
 */
public class Eraser_BackgroundEraser_Activity extends Activity implements
        View.OnClickListener {
    /**
     * Taken from the intent data in BackgroundInitTask and read by ImageLoadTask on its worker
     * thread.
     */
    public static Uri imageUri;
    /**
     * Size of the decoded image after it is fitted to the screen and before the margin is added.
     * Save uses these values to undo the padding and restore this size.
     */
    public static int imageHeight, imageWidth;
    /**
     * Index of the background that the next tap applies. onCreate resets it to 1 each time the
     * screen is created.
     */
    public static int bgIndex = 1;
    Eraser_DrawingView drawingView;
    /**
     * Mutable copy of the fitted, unpadded image. It is drawn into the mask preview and passed to
     * applyMask on save.
     */
    Bitmap originalBitmap;
    /**
     * Static so the save result outlives this screen's click handler. onDestroy recycles it and
     * sets it to null.
     */
    public static Bitmap finalBitmap;
    RelativeLayout mainLayout, seekContainer, offsetSeekBarLayout;
    private ImageView bgButton, backgroundThumb;
    ImageButton undoButton, redoButton;
    private ImageButton autoButton, eraseButton,
            restoreButton, lassoButton, zoomButton, saveButton, backButton;
    /**
     * screenWidth is the full display width. screenHeight is the display height minus 120 dp (see
     * onCreate), and every fit to the screen uses that reduced height.
     */
    int screenHeight, screenWidth;
    TextView undoText, redoText;
    SeekBar offsetSeekBar, radiusSeekBar, thresholdSeekBar;
    private InterstitialAd interstitialAd1;
    private InterstitialAd interstitialAd2;
    private RelativeLayout autoLayout, eraseLayout, restoreLayout, lassoLayout,
            zoomLayout, insideCutLayout, outsideCutLayout;
    private LinearLayout offsetLayout, thresholdLayout, lassoCutLayout;
    private SeekBar autoSeekBar;
    private SeekBar lassoSeekBar;
    private RelativeLayout downButtonsLayout;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    private Animation scaleAnim;
    /**
     * A single counter shared by undo, redo, background and the tool buttons, so taps on different
     * buttons add up toward the same ad.
     */
    private int clickCount = 0;
    /**
     * Dimmed copy of the original image laid under drawingView. selectButton shows it only in
     * restore mode.
     */
    ImageView maskView;

    /**
     * Asks for an ad only when none is loaded yet. The dismiss callback calls this again so the
     * next show has an ad ready.
     */
    final void loadFirstAd() {
        if (interstitialAd1 != null && !interstitialAd1.isAdLoaded()) {
            interstitialAd1.loadAd();

        }
    }

    /**
     * buttonLayouts and buttonLayoutsAlt are parallel arrays filled in onCreate (0 auto, 1 erase,
     * 2 restore, 3 lasso, 4 zoom). The entry whose id matches is highlighted in both arrays and
     * every other entry is reset. After that, the seek-bar panel for the chosen tool is shown and
     * the other panels are hidden.
     */
    private void selectButton(int id) {
        for (int i = 0; i < buttonLayouts.length; i++) {
            if (buttonLayouts[i].getId() == id) {
                buttonLayouts[i]
                        .setBackgroundResource(R.color.colorPrimaryDark);
                buttonLayoutsAlt[i]
                        .setBackgroundResource(R.color.colorPrimaryDark);
            } else {
                buttonLayouts[i]
                        .setBackgroundResource(R.drawable.eraser_buttons_unselect);
                buttonLayoutsAlt[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Seek-bar progress is the offset plus 150, the inverse of OffsetListener's progress minus
        // 150. For example, the initial offset of 75 gives progress 225.
        if (id == R.id.erase_btn_lay) {
            offsetSeekBar.setProgress(drawingView.getOffset() + 150);
            offsetLayout.setVisibility(View.VISIBLE);
            thresholdLayout.setVisibility(View.INVISIBLE);
            lassoCutLayout.setVisibility(View.INVISIBLE);
        }
        if (id == R.id.auto_btn_lay) {
            // autoSeekBar and lassoSeekBar share OffsetListener with offsetSeekBar, so all three
            // write the same drawingView offset.
            autoSeekBar.setProgress(drawingView.getOffset() + 150);
            offsetLayout.setVisibility(View.INVISIBLE);
            thresholdLayout.setVisibility(View.VISIBLE);
            lassoCutLayout.setVisibility(View.INVISIBLE);
        }
        if (id == R.id.lasso_btn_lay) {
            lassoSeekBar.setProgress(drawingView.getOffset() + 150);
            offsetLayout.setVisibility(View.INVISIBLE);
            thresholdLayout.setVisibility(View.INVISIBLE);
            lassoCutLayout.setVisibility(View.VISIBLE);
        }
        if (id == R.id.restore_btn_lay) {
            offsetSeekBar.setProgress(drawingView.getOffset() + 150);
            offsetLayout.setVisibility(View.VISIBLE);
            thresholdLayout.setVisibility(View.INVISIBLE);
            lassoCutLayout.setVisibility(View.INVISIBLE);
        }
        if (id == R.id.zoom_btn_lay) {
            offsetLayout.setVisibility(View.INVISIBLE);
            thresholdLayout.setVisibility(View.INVISIBLE);
            lassoCutLayout.setVisibility(View.INVISIBLE);
        }

        // The dimmed original is visible only while restoring and is hidden for every other tool.
        if (id == R.id.restore_btn_lay) {
            maskView.setVisibility(View.VISIBLE);
        } else
            maskView.setVisibility(View.INVISIBLE);
        // For every tool except zoom, the drawing view gets the scale that zoom mode may have left
        // on mainLayout.
        if (id != R.id.zoom_btn_lay)
            drawingView.setZoomScale(mainLayout.getScaleX());

    }

    /**
     * Does nothing if the ad has not finished loading. Callers still reset clickCount in that
     * case, so the ad opportunity is skipped.
     */
    private void showFirstAd() {

        if (interstitialAd1 != null && interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();

        }

    }

    final void loadSecondAd() {
        if (interstitialAd2 != null && !interstitialAd2.isAdLoaded()) {
            interstitialAd2.loadAd();

        }
    }

    private void showSecondAd() {

        if (interstitialAd2 != null && interstitialAd2.isAdLoaded()) {
            interstitialAd2.show();
        }

    }

    /**
     * Can be called from any thread because the view update is posted through runOnUiThread as an
     * UpdateViewTask.
     */
    public final void setButtonState(TextView resultText, int result,
                                     ImageView view, int drawableId, boolean state) {
        runOnUiThread(new UpdateViewTask(view, drawableId, state, resultText,
                result));
    }

    /**
     * Asks for confirmation before leaving. Yes finishes the activity and No only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder;
        // The Material alert theme constant exists only from API 21, so older devices use the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Unsaved Work")
                .setMessage("Do You Want to Close?")
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog,
                                                      int which) {
                                finish();
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog,
                                                      int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public void onClick(View v) {
        // drawingView stays null until the import dialog is dismissed successfully, so until then
        // every button except back only shows a warning toast.
        if (drawingView == null && v.getId() != R.id.btn_back) {
            Toast.makeText(this,
                    getResources().getString(R.string.import_img_warning),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Mode numbers given to setMode: 0 zoom, 1 erase, 2 auto, 3 lasso, 4 restore.
        switch (v.getId()) {
            case R.id.btn_undo:
                // The dialog cannot be cancelled. UndoTask dismisses it from its worker thread
                // about 500 ms later.
                ProgressDialog undoDialog = ProgressDialog.show(this, "",
                        getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Eraser_BackgroundEraser_Activity.UndoTask(
                        undoDialog)).start();
                // clickCount is shared by all tool buttons. An ad is shown and the count reset
                // when it reaches this button's limit, which is 3 here and 2 for auto.
                clickCount += 1;
                if (clickCount == 3) {
                    showFirstAd();
                    clickCount = 0;

                }

                return;
            case R.id.btn_redo:
                // Same pattern as undo: a blocking dialog that RedoTask dismisses after about 500
                // ms.
                ProgressDialog redoDialog = ProgressDialog.show(this, "",
                        getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Eraser_BackgroundEraser_Activity.RedoTask(redoDialog))
                .start();
                clickCount += 1;
                if (clickCount == 3) {
                    showFirstAd();
                    clickCount = 0;
                }

                return;
            case R.id.btn_bg:
                clickCount += 1;
                if (clickCount == 3) {
                    showFirstAd();
                    clickCount = 0;
                }
                // Background thumbnails cycle from 1 to 5. Each tap shows the current one behind
                // the image and puts the next one on the button. After 5 the cycle starts again at 1.
                if (bgIndex == 1) {
                    bgIndex = 2;
                    backgroundThumb.setImageBitmap(null);
                    backgroundThumb.setImageBitmap(BitmapUtils.loadResourceBitmap(
                            this,
                            R.drawable.image_bkg1,
                            screenWidth, screenHeight));
                    bgButton.setImageResource(R.drawable.image_bkg2);
                    return;
                }
                if (bgIndex == 2) {
                    bgIndex = 3;
                    backgroundThumb.setImageBitmap(null);
                    backgroundThumb.setImageBitmap(BitmapUtils.loadResourceBitmap(
                            this,
                            R.drawable.image_bkg2,
                            screenWidth, screenHeight));
                    bgButton.setImageResource(R.drawable.image_bkg3);
                    return;
                }
                if (bgIndex == 3) {
                    bgIndex = 4;
                    backgroundThumb.setImageBitmap(null);
                    backgroundThumb.setImageBitmap(BitmapUtils.loadResourceBitmap(
                            this,
                            R.drawable.image_bkg3,
                            screenWidth, screenHeight));
                    bgButton.setImageResource(R.drawable.image_bkg4);
                    return;
                }
                if (bgIndex == 4) {
                    bgIndex = 5;
                    backgroundThumb.setImageBitmap(null);
                    backgroundThumb.setImageBitmap(BitmapUtils.loadResourceBitmap(
                            this,
                            R.drawable.image_bkg4,
                            screenWidth, screenHeight));
                    bgButton.setImageResource(R.drawable.image_bkg5);
                    return;
                }
                if (bgIndex == 5) {
                    bgIndex = 1;
                    backgroundThumb.setImageBitmap(null);
                    backgroundThumb.setImageBitmap(BitmapUtils.loadResourceBitmap(
                            this,
                            R.drawable.image_bkg5,
                            screenWidth, screenHeight));
                    bgButton.setImageResource(R.drawable.image_bkg1);
                    return;
                }

                // A bgIndex outside 1 to 5 matches no branch and leaves the background unchanged.
                // This can happen because the field is public.
                return;
            case R.id.auto_btn:
            case R.id.auto_btn_rel:
            case R.id.auto_btn_lay1:
                clickCount = clickCount + 1;
                // This branch tests for 2 or more. Because the counter is shared, if undo or erase
                // left it at 2, the very next auto tap shows the ad.
                if (clickCount >= 2) {
                    showSecondAd();
                    clickCount = 0;
                }
                // Removing mainLayout's touch listener turns off the zoom gesture handler that
                // zoom mode installed, so touches reach the drawing view.
                mainLayout.setOnTouchListener(null);
                selectButton(R.id.auto_btn_lay);
                drawingView.setTouchEnabled(true);

                drawingView.setMode(2);
                drawingView.invalidate();
                return;
            case R.id.erase_btn:
            case R.id.erase_btn_rel:
            case R.id.erase_btn_lay1:
                clickCount = clickCount + 1;
                if (clickCount == 3) {
                    showSecondAd();
                    clickCount = 0;
                }

                selectButton(R.id.erase_btn_lay);
                drawingView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                drawingView.setMode(1);
                drawingView.invalidate();
                return;

            case R.id.lasso_btn:
            case R.id.lasso_btn_lay1:
            case R.id.lasso_btn_rel:
                clickCount = clickCount + 1;
                if (clickCount == 3) {
                    showSecondAd();
                    clickCount = 0;

                }

                // The lasso tool makes offsetSeekBarLayout visible again. The drawing view's
                // action 5 hides it (see FinishedRunnable).
                offsetSeekBarLayout.setVisibility(View.VISIBLE);
                selectButton(R.id.lasso_btn_lay);
                drawingView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                drawingView.setMode(3);
                drawingView.invalidate();
                return;
            case R.id.restore_btn:

            case R.id.restore_btn_lay1:

            case R.id.restore_btn_rel:
                // Restore calls showSecondAd on every tap and leaves clickCount unchanged.
                showSecondAd();
                selectButton(R.id.restore_btn_lay);
                drawingView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                drawingView.setMode(4);
                drawingView.invalidate();
                return;

            case R.id.zoom_btn:
            case R.id.zoom_btn_lay1:
            case R.id.zoom_btn_rel:
                {
                    clickCount = clickCount + 1;
                    if (clickCount == 3) {
                        showSecondAd();
                        clickCount = 0;
                    }

                    // Zoom turns off drawing touches and gives mainLayout a new
                    // ImageTouchListener. That listener stays until another tool clears it.
                    drawingView.setTouchEnabled(false);
                    ImageTouchListener imageTouchListener = new ImageTouchListener();
                    mainLayout.setOnTouchListener(imageTouchListener);
                    selectButton(R.id.zoom_btn_lay);
                    drawingView.setMode(0);
                    drawingView.invalidate();
                }

                return;

            case R.id.save_image_btn:

                // A null result from getFinalBitmap skips the save branch and falls through to
                // finish.
                if ((finalBitmap = drawingView.getFinalBitmap()) != null) {
                    try {
                        // Same 42 dp margin that ImageLoadTask added around the image, converted
                        // to pixels.
                        int bkSizeDP = BitmapUtils.dpToPx(this, 42);
                        // resize to the padded working size
                        finalBitmap = BitmapUtils.fitBitmap(finalBitmap, imageWidth
                                + (bkSizeDP + bkSizeDP), imageHeight
                                + (bkSizeDP + bkSizeDP));
                        // Cuts the margin away from every side. For example, a 768 by 968 bitmap
                        // with an 84-pixel margin is cropped from (84, 84) to 600 by 800.
                        finalBitmap = Bitmap.createBitmap(finalBitmap,
                                bkSizeDP, bkSizeDP, finalBitmap.getWidth()
                                        - (bkSizeDP + bkSizeDP), finalBitmap.getHeight()
                                        - (bkSizeDP + bkSizeDP));
                        // resize to match imported image dimensions
                        finalBitmap = Bitmap.createScaledBitmap(finalBitmap,
                                imageWidth, imageHeight, true);

                        // At this point originalBitmap and the scaled result are both imageWidth
                        // by imageHeight, because both come from the same fitted image.
                        finalBitmap = BitmapUtils.applyMask(originalBitmap, finalBitmap);

                        // The next screen starts with the result left in the static finalBitmap.
                        // The ad is shown after startActivity is called.
                        Intent intent = new Intent(Eraser_BackgroundEraser_Activity.this,
                                Eraser_Smooth_Activity.class);
                        startActivity(intent);
                        showFirstAd();
                        return;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.rsolution_error_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                finish();// finish without saving
                return;
            case R.id.btn_back:
                onBackPressed();
                return;
            // The inside and outside cut layouts differ only in the flag passed to finishLasso:
            // true for inside and false for outside.
            case R.id.inside_cut_lay:
                offsetSeekBarLayout.setVisibility(View.VISIBLE);
                drawingView.finishLasso(true);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                return;
            case R.id.outside_cut_lay:
                offsetSeekBarLayout.setVisibility(View.VISIBLE);
                drawingView.finishLasso(false);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                return;
            default:
        }
    }

    /**
     * Sets up the ads, views and listeners, then records the usable screen size, and only then
     * posts BackgroundInitTask. BackgroundInitTask needs that size to fit the image and the
     * backgrounds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eraser_backgrounderaser_activity);
        // Each of the two interstitials gets its placement id from a string resource.
        interstitialAd1 = new InterstitialAd(Eraser_BackgroundEraser_Activity.this, getResources().getString(R.string.interstitial_fb3));
        interstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            // Preloads a new ad as soon as the shown one is closed.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Load the next interstitial ad
                loadFirstAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adError.getErrorMessage();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        loadFirstAd();

        interstitialAd2 = new InterstitialAd(Eraser_BackgroundEraser_Activity.this, getResources().getString(R.string.interstitial_fb4));
        interstitialAd2.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Load the next interstitial ad
                loadSecondAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adError.getErrorMessage();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        loadSecondAd();

        // animation
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale_anim);
        // layouts
        offsetSeekBarLayout = (RelativeLayout) this
                .findViewById(R.id.offset_seekbar_lay);
        seekContainer = (RelativeLayout) this
                .findViewById(R.id.rel_seek_container);

        autoLayout = (RelativeLayout) this.findViewById(R.id.auto_btn_rel);
        eraseLayout = (RelativeLayout) this.findViewById(R.id.erase_btn_rel);
        restoreLayout = (RelativeLayout) this
                .findViewById(R.id.restore_btn_rel);
        lassoLayout = (RelativeLayout) this.findViewById(R.id.lasso_btn_rel);
        zoomLayout = (RelativeLayout) this.findViewById(R.id.zoom_btn_rel);

        mainLayout = (RelativeLayout) this.findViewById(R.id.main_rel);
        thresholdLayout = (LinearLayout) this
                .findViewById(R.id.lay_threshold_seek);
        offsetLayout = (LinearLayout) this.findViewById(R.id.lay_offset_seek);

        lassoCutLayout = (LinearLayout) this.findViewById(R.id.lay_lasso_cut);

        insideCutLayout = (RelativeLayout) this
                .findViewById(R.id.inside_cut_lay);
        outsideCutLayout = (RelativeLayout) this
                .findViewById(R.id.outside_cut_lay);

        undoButton = (ImageButton) this.findViewById(R.id.btn_undo);
        redoButton = (ImageButton) this.findViewById(R.id.btn_redo);
        downButtonsLayout = (RelativeLayout) this
                .findViewById(R.id.rel_down_btns);
        autoButton = (ImageButton) this.findViewById(R.id.auto_btn);
        eraseButton = (ImageButton) this.findViewById(R.id.erase_btn);
        restoreButton = (ImageButton) this.findViewById(R.id.restore_btn);
        lassoButton = (ImageButton) this.findViewById(R.id.lasso_btn);
        zoomButton = (ImageButton) this.findViewById(R.id.zoom_btn);
        backButton = (ImageButton) this.findViewById(R.id.btn_back);
        saveButton = (ImageButton) this.findViewById(R.id.save_image_btn);
        bgButton = (ImageView) this.findViewById(R.id.btn_bg);
        backgroundThumb = (ImageView) this.findViewById(R.id.tbg_img);
        undoText = (TextView) this.findViewById(R.id.txt_undo);
        redoText = (TextView) this.findViewById(R.id.txt_redo);

        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Undo and redo start disabled. Later the drawing view's UndoRedoListener enables them
        // through setButtonState.
        redoButton.setEnabled(false);
        undoButton.setEnabled(false);
        saveButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);

        eraseButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);

        lassoButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);

        // The order must match in both arrays and stay in step with selectButton, because index i
        // is treated as the same tool in each.
        buttonLayouts[0] = this.findViewById(R.id.auto_btn_lay);
        buttonLayouts[1] = this.findViewById(R.id.erase_btn_lay);
        buttonLayouts[2] = this.findViewById(R.id.restore_btn_lay);
        buttonLayouts[3] = this.findViewById(R.id.lasso_btn_lay);
        buttonLayouts[4] = this.findViewById(R.id.zoom_btn_lay);
        buttonLayoutsAlt[0] = this.findViewById(R.id.auto_btn_lay1);
        buttonLayoutsAlt[1] = this.findViewById(R.id.erase_btn_lay1);
        buttonLayoutsAlt[2] = this.findViewById(R.id.restore_btn_lay1);
        buttonLayoutsAlt[3] = this.findViewById(R.id.lasso_btn_lay1);
        buttonLayoutsAlt[4] = this.findViewById(R.id.zoom_btn_lay1);

        offsetSeekBar = (SeekBar) this.findViewById(R.id.offset_seekbar);
        autoSeekBar = (SeekBar) this.findViewById(R.id.offset_seekbar1);
        lassoSeekBar = (SeekBar) this.findViewById(R.id.offset_seekbar2);
        // One listener instance serves all three offset bars because they all set the same value.
        OffsetListener l = new OffsetListener();
        offsetSeekBar.setOnSeekBarChangeListener(l);
        autoSeekBar.setOnSeekBarChangeListener(l);
        lassoSeekBar.setOnSeekBarChangeListener(l);

        radiusSeekBar = (SeekBar) this.findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusListener());

        thresholdSeekBar = (SeekBar) this.findViewById(R.id.threshold_seekbar);
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdListener());

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Reserves 120 dp of height (60 dp twice). For example, 1920 px at 3 pixels per dp leaves
        // 1920 − 360 = 1560 px for fitting.
        screenHeight = screenHeight - BitmapUtils.dpToPx(this, 60 * 2);
        bgIndex = 1;
        // Posted to mainLayout, so it runs on the UI thread one second after onCreate.
        mainLayout.postDelayed(new Eraser_BackgroundEraser_Activity.BackgroundInitTask(), 1000);
    }

    /**
     * Frees the working bitmap and the static save result. finalBitmap is static, so this also
     * clears the value that was left for the next screen.
     */
    protected void onDestroy() {
        if (this.workBitmap != null) {
            this.workBitmap.recycle();
            this.workBitmap = null;
        }
        if (finalBitmap != null) {
            finalBitmap.recycle();
            finalBitmap = null;
        }

        // The drawing view's own progress dialog is closed only when the activity is being
        // destroyed without finishing, such as on a configuration change.
        if (!isFinishing() && drawingView != null
                && drawingView.progressDialog != null
                && drawingView.progressDialog.isShowing()) {
            drawingView.progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Parallel arrays of tool button backgrounds, filled by index in onCreate and scanned by
     * selectButton.
     */
    private View[] buttonLayouts = new View[5];
    private View[] buttonLayoutsAlt = new View[5];
    /**
     * Padded, screen-fitted image produced by ImageLoadTask. It is given to drawingView and
     * recycled when the import dialog is dismissed.
     */
    Bitmap workBitmap = null;

    /**
     * Written by the worker in ImageLoadTask and read by the dismiss listener on the UI thread.
     */
    boolean importFailed = false;

    /**
     * Runs on the UI thread. It shows the fifth background, starts ImageLoadTask behind a blocking
     * dialog, and builds the editor in that dialog's dismiss listener after the worker finishes.
     */
    final class BackgroundInitTask implements Runnable {
        public final void run() {
            backgroundThumb.setImageBitmap(BitmapUtils.loadResourceBitmap(
                    Eraser_BackgroundEraser_Activity.this,
                    R.drawable.image_bkg5, screenWidth,
                    screenHeight));
            imageUri = getIntent().getData();
            importFailed = false;// reset import failed flag
            ProgressDialog dialog = ProgressDialog.show(
                    Eraser_BackgroundEraser_Activity.this,
                    "",
                    getResources().getString(R.string.importing_image),
                    true);
            dialog.setCancelable(false);
            // The dismiss listener is attached after the thread starts. A dismiss requested from
            // the worker is carried out on the UI thread, which is busy running this method until
            // it returns.
            new Thread(new Eraser_BackgroundEraser_Activity.ImageLoadTask(dialog)).start();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialog) {
                    // On a failed import the user sees an error toast and the screen closes before
                    // any editor views are created.
                    if (importFailed) {
                        Toast.makeText(
                                Eraser_BackgroundEraser_Activity.this,
                                getResources().getString(R.string.import_error),
                                Toast.LENGTH_SHORT).show();
                        finish();

                        return;
                    }
                    drawingView = new Eraser_DrawingView(Eraser_BackgroundEraser_Activity.this);
                    maskView = new ImageView(Eraser_BackgroundEraser_Activity.this);
                    drawingView.setImageBitmap(workBitmap);

                    Bitmap original = workBitmap;

                    Paint black = new Paint();
                    black.setColor(getResources().getColor(R.color.black));
                    black.setAlpha(80);
                    // The preview copies ImageLoadTask's geometry. A canvas with the same 42 dp
                    // margin gets the unpadded original at the margin offset and a black overlay
                    // at alpha 80 of 255 over the image area, then it is fitted to the screen like
                    // workBitmap.
                    int bkSizeDP = BitmapUtils.dpToPx(Eraser_BackgroundEraser_Activity.this, 42);
                    Bitmap bitmap = Bitmap.createBitmap(imageWidth + (bkSizeDP + bkSizeDP),
                            imageHeight + (bkSizeDP + bkSizeDP), original.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    canvas.drawBitmap(originalBitmap, bkSizeDP, bkSizeDP, null);

                    canvas.drawRect(bkSizeDP, bkSizeDP, imageWidth + bkSizeDP, imageHeight + bkSizeDP, black);

                    maskView.setImageBitmap(BitmapUtils.fitBitmap(bitmap, screenWidth, screenHeight));

                    drawingView.setTouchEnabled(false);
                    // The editor opens in zoom mode (mode 0) with drawing touches off, even though
                    // no tool button is highlighted yet.
                    drawingView.setMode(0);
                    drawingView.invalidate();

                    // Initial values: offset progress 225 gives 75, and radius progress 18 gives a
                    // radius of 20.
                    offsetSeekBar.setProgress(200 + 25);
                    radiusSeekBar.setProgress(13 + 5);
                    // ThresholdListener acts only when a drag ends, so this progress of 20 does
                    // not set a threshold until the user releases the bar. On release the
                    // threshold becomes 30.
                    thresholdSeekBar.setProgress(15 + 5);
                    RelativeLayout relativeLayout = (RelativeLayout) Eraser_BackgroundEraser_Activity.this
                            .findViewById(R.id.main_rel_parent);
                    relativeLayout.getLayoutParams();


                    // mainLayout's old children are cleared and its scale reset. maskView is added
                    // first so that it lies beneath drawingView.
                    mainLayout.removeAllViews();
                    mainLayout.setScaleX(1);
                    mainLayout.setScaleY(1);
                    mainLayout.addView(maskView);
                    mainLayout.addView(drawingView);

                    drawingView.invalidate();

                    maskView.setVisibility(View.INVISIBLE);
                    // Turns each enable flag into the matching used or unused icon and shows the
                    // step count next to the button.
                    drawingView.setUndoRedoListener(new Eraser_DrawingView.UndoRedoListener() {
                        public final void updateUndoState(boolean enable,
                                                          int resultId) {
                            if (enable)
                                setButtonState(undoText, resultId, undoButton,
                                        R.drawable.eraser_icon_undo_use,
                                        enable);
                            else
                                setButtonState(undoText, resultId, undoButton,
                                        R.drawable.eraser_icon_undo_unuse,
                                        enable);
                        }

                        public final void updateRedoState(boolean enable,
                                                          int resultId) {
                            if (enable)
                                setButtonState(redoText, resultId, redoButton,
                                        R.drawable.eraser_icon_redo_use,
                                        enable);
                            else
                                setButtonState(redoText, resultId, redoButton,
                                        R.drawable.eraser_icon_redo_unuse,
                                        enable);
                        }
                    });
                    workBitmap.recycle();
                    // Each callback goes through runOnUiThread, so the drawing view may call it
                    // from any thread.
                    drawingView
                            .setActionListener(new Eraser_DrawingView.DrawingActionListener() {
                                final class FinishedRunnable implements Runnable {
                                    final int action;

                                    FinishedRunnable(int action) {
                                        this.action = action;
                                    }

                                    public final void run() {
                                        // Action 5 hides the offset bar panel. The lasso button
                                        // and the two cut buttons show it again.
                                        if (action == 5)
                                            offsetSeekBarLayout
                                                    .setVisibility(View.INVISIBLE);
                                    }
                                }

                                public final void onActionFinished(int action) {
                                    runOnUiThread(new FinishedRunnable(action));
                                }

                                final class StartedRunnable implements Runnable {
                                    final int action;

                                    StartedRunnable(int action) {
                                        this.action = action;
                                    }

                                    public final void run() {
                                        // Action 0 hides the seek-bar container and action 1 shows
                                        // it. Any other action code changes nothing.
                                        if (action == 0)
                                            seekContainer
                                                    .setVisibility(View.INVISIBLE);
                                        if (action == 1)
                                            seekContainer
                                                    .setVisibility(View.VISIBLE);
                                    }
                                }

                                public final void onActionStarted(int action) {
                                    runOnUiThread(new StartedRunnable(action));
                                }
                            });
                }
            });
        }
    }

    /**
     * Posts the undo to the UI thread, then sleeps 500 ms on this worker so the dialog stays
     * visible. The dialog is dismissed even if the sleep is interrupted.
     */
    final class UndoTask implements Runnable {
        final ProgressDialog dialog;

        UndoTask(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        public final void run() {
            try {
                runOnUiThread(new UndoRunnable());
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }

        final class UndoRunnable implements Runnable {
            public final void run() {

                drawingView.lassoClosed = false;
                // The drawing view is reset to its base texture, and redrawHistory rebuilds the
                // image from the remaining steps. This reset happens even when there is nothing
                // left to undo.
                drawingView.setImageBitmap(drawingView.textureBitmap);
                Log.i("testings",
                        "Performing UNDO Curindx " + drawingView.historyIndex
                                + "  " + drawingView.pathHistory.size());
                // historyIndex of −1 means no step is applied, so undo stops there. For example,
                // with three steps at index 2, undo moves to index 1, the undo count becomes 2 and
                // the redo count becomes 3 − 2 = 1.
                if (drawingView.historyIndex >= 0) {
                    drawingView.historyIndex--;
                    drawingView.redrawHistory();
                    Log.i("testings",
                            " Curindx " + drawingView.historyIndex + "  "
                                    + drawingView.pathHistory.size());
                    if (drawingView.undoRedoListener != null) {
                        drawingView.undoRedoListener.updateUndoState(true,
                                drawingView.historyIndex + 1);
                        drawingView.undoRedoListener.updateRedoState(true,
                                drawingView.modeHistory.size()
                                        - (drawingView.historyIndex + 1));
                    }
                    // Once the first step has been undone, the undo button is disabled and shows a
                    // count of 0.
                    if (drawingView.historyIndex < 0
                            && drawingView.undoRedoListener != null)
                        drawingView.undoRedoListener.updateUndoState(false,
                                drawingView.historyIndex + 1);
                }
            }
        }
    }

    final class RedoTask implements Runnable {
        final ProgressDialog dialog;

        RedoTask(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        public final void run() {
            try {
                runOnUiThread(new RedoRunnable());
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }

        final class RedoRunnable implements Runnable {
            public final void run() {

                drawingView.lassoClosed = false;
                Log.i("testings", (drawingView.historyIndex + 1 >= drawingView.pathHistory
                        .size())
                        + " Curindx "
                        + drawingView.historyIndex
                        + " "
                        + drawingView.pathHistory.size());
                // Redo applies only when a step exists past historyIndex. For example, with three
                // steps at index 1, redo moves to index 2, the redo count becomes 0 and the check
                // below disables the button.
                if (drawingView.historyIndex + 1 < drawingView.pathHistory
                        .size()) {
                    drawingView.setImageBitmap(drawingView.textureBitmap);
                    drawingView.historyIndex++;
                    drawingView.redrawHistory();
                    if (drawingView.undoRedoListener != null) {
                        drawingView.undoRedoListener.updateUndoState(true,
                                drawingView.historyIndex + 1);
                        drawingView.undoRedoListener.updateRedoState(true,
                                drawingView.modeHistory.size()
                                        - (drawingView.historyIndex + 1));
                    }
                    if (drawingView.historyIndex + 1 >= drawingView.pathHistory
                            .size()
                            && drawingView.undoRedoListener != null)
                        drawingView.undoRedoListener.updateRedoState(false,
                                drawingView.modeHistory.size()
                                        - (drawingView.historyIndex + 1));
                }
            }
        }
    }

    /**
     * Applies one button update on the UI thread: background icon, enabled flag and the count
     * shown in the paired text.
     */
    final class UpdateViewTask implements Runnable {
        final ImageView view;
        final int resId;
        final boolean enabled;
        final TextView text;
        final int value;

        UpdateViewTask(ImageView view, int resId, boolean enabled,
                       TextView text, int value) {
            this.view = view;
            this.resId = resId;
            this.enabled = enabled;
            this.text = text;
            this.value = value;
        }

        public final void run() {
            view.setBackgroundResource(resId);
            view.setEnabled(enabled);
            text.setText(String.valueOf(this.value));
        }
    }

    /**
     * The threshold is progress plus 10 and is applied only when a drag ends. The fill is then
     * rerun with the last picked colour, but only if a backup bitmap exists and no fill is in
     * progress. taskRunning is set before execute so that another release meanwhile does not start
     * a second task.
     */
    final class ThresholdListener implements SeekBar.OnSeekBarChangeListener {
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (drawingView != null) {
                drawingView.setThreshold(seekBar.getProgress() + 10);
                if (drawingView.backupBitmap != null
                        && !drawingView.taskRunning) {
                    drawingView.taskRunning = true;
                    drawingView
                            .new MagicWandFillTask(
                            Eraser_DrawingView.lastPickedColor)
                            .execute(new Void[0]);
                }
            }
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onProgressChanged(SeekBar seekBar, int progress,
                                            boolean fromUser) {
        }
    }

    /**
     * The brush radius is progress plus 2, so the smallest radius is 2. It is applied while
     * dragging and the view is redrawn at once.
     */
    final class RadiusListener implements SeekBar.OnSeekBarChangeListener {
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onProgressChanged(SeekBar seekBar, int progress,
                                            boolean fromUser) {
            if (drawingView != null) {
                drawingView.setRadius(progress + 2);
                drawingView.invalidate();
            }
        }
    }

    /**
     * The offset is progress minus 150. Progress 0 gives −150 and progress 150 gives 0.
     */
    final class OffsetListener implements SeekBar.OnSeekBarChangeListener {
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onProgressChanged(SeekBar seekBar, int progress,
                                            boolean fromUser) {
            if (drawingView != null) {
                drawingView.setOffset(progress - 150);
                drawingView.invalidate();
            }
        }
    }

    /**
     * Runs on a worker thread. It fills workBitmap, originalBitmap and the image size, or sets
     * importFailed, then dismisses the dialog so the UI thread can build the editor.
     */
    final class ImageLoadTask implements Runnable {
        final ProgressDialog dialog;

        ImageLoadTask(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        public final void run() {
            try {
                // Decodes at a sample size based on the larger screen dimension, which keeps the
                // bitmap near screen size in either orientation.
                workBitmap = BitmapUtils.decodeSampledBitmap(
                        imageUri,
                        Eraser_BackgroundEraser_Activity.this,
                        screenWidth > screenHeight ? screenWidth : screenHeight);
                Log.i("texting", workBitmap.getWidth() + " " + screenWidth
                        + " Resizing Image "
                        + (workBitmap.getWidth() > screenWidth
                        || workBitmap.getHeight() > screenHeight) + " "
                        + workBitmap.getHeight() + " " + screenHeight);
                // && binds tighter than ||, so the image is fitted when it is larger than the
                // screen on either side or smaller on both. For example, on a 1080 by 1560 screen,
                // 1080 by 900 is left as is, while 800 by 900 and 1200 by 900 are both fitted.
                if (workBitmap.getWidth() > screenWidth
                        || workBitmap.getHeight() > screenHeight
                        || workBitmap.getWidth() < screenWidth
                        && workBitmap.getHeight() < screenHeight) {
                    workBitmap = BitmapUtils.fitBitmap(workBitmap,
                            screenWidth, screenHeight);
                }
                if (workBitmap == null) {
                    importFailed = true;
                } else {

                    // A mutable copy made before padding. Save and the mask preview need the image
                    // without the margin.
                    originalBitmap = workBitmap.copy(workBitmap.getConfig(),
                            true);// clone bitmap for later use;
                    int bkSizeDP = BitmapUtils.dpToPx(Eraser_BackgroundEraser_Activity.this, 42);
                    // Recorded from the fitted, unpadded image, so save can scale the result back
                    // to exactly this size.
                    imageWidth = workBitmap.getWidth();
                    imageHeight = workBitmap.getHeight();

                    // Adds a transparent margin of bkSizeDP on every side. For example, 600 by 800
                    // with an 84-pixel margin becomes 768 by 968.
                    Bitmap bitmap = Bitmap.createBitmap(workBitmap.getWidth()
                                    + (bkSizeDP + bkSizeDP),
                            workBitmap.getHeight() + (bkSizeDP + bkSizeDP),
                            workBitmap.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    canvas.drawBitmap(workBitmap, bkSizeDP, bkSizeDP, null);

                    workBitmap = bitmap;


                    // The same size test is applied again because the margin can push the image
                    // past the screen bounds.
                    if (workBitmap.getWidth() > screenWidth
                            || workBitmap.getHeight() > screenHeight
                            || workBitmap.getWidth() < screenWidth
                            && workBitmap.getHeight() < screenHeight) {
                        workBitmap = BitmapUtils.fitBitmap(workBitmap, screenWidth, screenHeight);
                    }
                }
                // Keeps the import dialog up for another second after decoding.
                Thread.sleep(1000);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                importFailed = true;
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                importFailed = true;
                dialog.dismiss();
            }
            // Reached after success and after either handler, so the dismiss listener runs in
            // every case that this method completes.
            dialog.dismiss();
        }
    }
}
