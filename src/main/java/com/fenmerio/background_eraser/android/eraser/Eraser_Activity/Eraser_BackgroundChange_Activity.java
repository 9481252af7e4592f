/*
 * Runs the screen where an erased cutout is placed over a background and combined with stickers
 * and text before saving. onCreate wires every control, then after the first layout pass it loads
 * a random bundled background and either opens the cutout tab or drops
 * Eraser_Smooth_Activity.resultBitmap onto stickerLayer. Backgrounds come from twenty preset
 * buttons, a color picker, the gallery or the camera; camera, gallery and text results all come
 * back through onActivityResult. Stickers, cutouts and text views all live in stickerLayer, where
 * onTouchCallback moves the touched child to the end so that delete and double-tap edit act on the
 * last child. Saving draws canvasLayout into a PNG, inserts it into the media store and opens the
 * share screen.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenmerio.background_eraser.android.eraser.R;
import com.fenmerio.background_eraser.android.eraser.Eraser_Extra.Eraser_AutofitTextRel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BitmapUtils;
import unnamed.ColorAdapter;
import unnamed.ColorPickerDialog;
import unnamed.EffectAdapter;
import unnamed.ImageTouchListener;
import unnamed.TextInfo;

/**
 * Implements ImageTouchListener.Callback so that every draggable view added to stickerLayer
 * reports touches back here through onTouchCallback. The View.OnClickListener side serves the tab,
 * delete and text controls, and onClick switches on their view ids.
 */
public class Eraser_BackgroundChange_Activity extends Activity implements View.OnClickListener, ImageTouchListener.Callback {
    /**
     * Static, so the last capture outlives this activity instance. onDestroy recycles it and sets
     * it to null, so any reader that runs after this screen is destroyed finds null.
     */
    public static Bitmap savedBitmap;
    /**
     * Set by saveBitmap to the new PNG before any bytes are written. It keeps pointing at that
     * file even when a later step of the save throws.
     */
    public static File savedFile;
    /**
     * Updated only when savedFile exists after writing. Otherwise it keeps the value from an
     * earlier save, or stays null on the first save.
     */
    public static Uri savedUri;
    /**
     * Drawable ids shown in the sticker strip, in this order. ColorAdapter hands a chosen id back
     * to onColorSelected, which uses it as the image resource of a new sticker view.
     */
    private final int[] stickerIds = {R.drawable.sticker1, R.drawable.sticker1, R.drawable.sticker2,
            R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7,
            R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11,
            R.drawable.sticker12, R.drawable.sticker14, R.drawable.sticker15, R.drawable.sticker16,
            R.drawable.sticker17, R.drawable.sticker18, R.drawable.sticker19, R.drawable.sticker20,
            R.drawable.sticker21, R.drawable.sticker22, R.drawable.sticker23, R.drawable.sticker24,
            R.drawable.sticker25, R.drawable.sticker26, R.drawable.sticker27, R.drawable.sticker28,
            R.drawable.sticker29, R.drawable.sticker30, R.drawable.sticker31, R.drawable.sticker32,
            R.drawable.sticker33, R.drawable.sticker37, R.drawable.sticker38, R.drawable.sticker39,
            R.drawable.sticker40, R.drawable.sticker44, R.drawable.sticker45, R.drawable.sticker46,
            R.drawable.sticker47, R.drawable.sticker48, R.drawable.sticker49, R.drawable.sticker50,
            R.drawable.sticker51, R.drawable.sticker52, R.drawable.sticker53, R.drawable.sticker54,
            R.drawable.sticker57, R.drawable.sticker58, R.drawable.sticker59, R.drawable.sticker60,
            R.drawable.sticker61, R.drawable.sticker62, R.drawable.sticker63, R.drawable.sticker64,
            R.drawable.sticker65, R.drawable.sticker66, R.drawable.sticker67, R.drawable.sticker68,
            R.drawable.sticker69, R.drawable.sticker71, R.drawable.sticker72, R.drawable.sticker74,
            R.drawable.sticker75, R.drawable.sticker76, R.drawable.sticker79, R.drawable.sticker80,
            R.drawable.sticker81, R.drawable.sticker82, R.drawable.sticker83, R.drawable.sticker84,
            R.drawable.sticker85, R.drawable.sticker86, R.drawable.sticker87, R.drawable.sticker88,
            R.drawable.sticker89, R.drawable.sticker90, R.drawable.sticker91, R.drawable.sticker92,
            R.drawable.sticker93, R.drawable.sticker94, R.drawable.sticker95, R.drawable.sticker96,
            R.drawable.sticker97, R.drawable.sticker98, R.drawable.sticker99, R.drawable.sticker100,
            R.drawable.sticker101, R.drawable.sticker102, R.drawable.sticker103, R.drawable.sticker104,
            R.drawable.sticker105, R.drawable.sticker106, R.drawable.sticker107, R.drawable.sticker108,
            R.drawable.sticker109, R.drawable.sticker110, R.drawable.sticker111, R.drawable.sticker112,
            R.drawable.sticker113, R.drawable.sticker114, R.drawable.sticker115, R.drawable.sticker116,
            R.drawable.sticker117, R.drawable.sticker118, R.drawable.sticker119, R.drawable.sticker120,
            R.drawable.sticker121, R.drawable.sticker122, R.drawable.sticker123, R.drawable.sticker125,
            R.drawable.sticker126, R.drawable.sticker127, R.drawable.sticker128, R.drawable.sticker129,
            R.drawable.sticker130, R.drawable.sticker131, R.drawable.sticker132, R.drawable.sticker133,
            R.drawable.sticker134, R.drawable.sticker135, R.drawable.sticker136, R.drawable.sticker137,
            R.drawable.sticker138, R.drawable.sticker139, R.drawable.sticker140, R.drawable.sticker141,
            R.drawable.sticker142};
    /**
     * Holds the cutout, background and sticker tab layouts at indexes 0, 1 and 2, matching the
     * values selectedTab takes. highlightTab recolors them by comparing view ids.
     */
    private final View[] tabViews = new View[3];
    /**
     * Content URI of the camera output file, set just before the capture intent starts. The 9062
     * result decodes from this URI because the camera writes to the EXTRA_OUTPUT location, not
     * into the returned data.
     */
    Uri captureUri;
    Animation zoomOutAnimation;
    int screenWidth;
    /**
     * Request code shared by new-text and edit-text launches of Eraser_Add_Text_Activity.
     * onActivityResult tells the two apart only through editingText.
     */
    int textRequestCode = 234;
    RelativeLayout stickerLayer;
    /**
     * True from a double tap on a text view until the text activity returns. While it is true, the
     * result replaces the TextInfo of the last child instead of adding a view. Both OK and
     * cancelled results reset it.
     */
    boolean editingText = false;
    /**
     * Last color picked in the color dialog, passed back to the dialog as its starting color; it
     * starts as white.
     */
    private int backgroundColor = Color.WHITE;
    private RecyclerView stickerRecycler;
    private HorizontalScrollView bgContainerScroll;
    private Button colorBackButton, cameraButton, galleryButton;
    private ImageView imageView;
    private ImageView deleteIcon;
    private TextView noImageText;
    private Animation slideUpAnimation, slideDownAnimation, scaleAnimation, zoomInAnimation;
    private EffectAdapter cutoutAdapter;
    private RecyclerView cutoutRecycler;
    private ColorAdapter stickerAdapter;
    private RelativeLayout resContainer;
    private GestureDetector gestureDetector;
    private Button bgButton1;
    private Button bgButton2;
    private Button bgButton3;
    private Button bgButton4;
    private Button bgButton5;
    private Button bgButton6;
    private Button bgButton7;
    private Button bgButton8;
    private Button bgButton9;
    private Button bgButton10;
    private Button bgButton11;
    private Button bgButton12;
    private Button bgButton13;
    private Button bgButton14;
    private Button bgButton15;
    private Button bgButton16;
    private Button bgButton17;
    private Button bgButton18;
    private Button bgButton19;
    private Button bgButton20;
    private Bitmap currentBitmap;
    /**
     * 0 for cutout, 1 for background, 2 for sticker. Together with resContainer's visibility it
     * decides whether a tab click changes anything.
     */
    private int selectedTab = 0;
    private Bitmap previewBitmap;
    /**
     * Screen height less 47dp, set in onCreate. Together with screenWidth it is the bound handed
     * to fitBitmap for every background.
     */
    private int canvasHeight;
    private RelativeLayout mainLayout;
    private RelativeLayout canvasLayout;
    /**
     * Camera output file. onDestroy deletes it when it exists.
     */
    private File tempCaptureFile = null;

    /**
     * Collects the PNG files in folderPath/Background Eraser, newest first. Files are keyed by
     * lastModified, so when two files share a timestamp only the one listed later survives. For
     * times 100, 300 and 200 the keys sort to 100, 200, 300, and the reverse walk returns the
     * files for 300, 200, 100. A missing folder, an empty one, or one with no matching files gives
     * an empty list.
     */
    private static List<Uri> listSavedImages(String folderPath) {
        final Map<Long, Uri> fileMap = new HashMap<>();
        final File parentFile = new File(folderPath, "/Background Eraser");
        if (parentFile.isDirectory()) {
            final File[] files = parentFile.listFiles();
            if (null != files && files.length > 0) {
                for (File file : files) {
                    // Matches paths ending in png or PNG only, so other casings such as Png are
                    // skipped; subfolders are never included.
                    if (!file.isDirectory() && (file.getAbsolutePath().endsWith("png") || file.getAbsolutePath().endsWith("PNG"))) {
                        fileMap.put(file.lastModified(), Uri.fromFile(file));
                    }
                }
            }
        }

        // With no entries the result is a new empty list, and the sort is skipped.
        if (fileMap.size() == 0) {
            return new ArrayList<>();
        }

        final List<Long> timeList = new ArrayList<>(fileMap.keySet());
        Collections.sort(timeList);

        final List<Uri> ret = new ArrayList<>();
        // Walks the ascending times from the end, which puts the newest file first.
        for (int index = timeList.size() - 1; index >= 0; index--) {
            ret.add(fileMap.get(timeList.get(index)));
        }


        return ret;
    }

    /**
     * Gives the tab whose view id equals tabId the dark primary color and every other tab the
     * unselected drawable. Callers pass the _lay ids, which are the ids stored in tabViews, so
     * exactly one of the three tabs shows as selected.
     */
    private void highlightTab(int tabId) {
        for (int index = 0; index < this.tabViews.length; index++) {
            this.tabViews[index].setBackgroundResource(this.tabViews[index].getId() == tabId ? R.color.colorPrimaryDark : R.drawable.eraser_buttons_unselect);
        }
    }

    /**
     * Renders the layout into a new ARGB_8888 bitmap of its current size and returns that bitmap
     * after BitmapUtils.trimBitmap. The layout must already be laid out: Bitmap.createBitmap
     * throws for a zero width or height, and the exception reaches the caller once the finally
     * block has run.
     */
    private static Bitmap captureLayout(RelativeLayout layout) {
        try {
            final Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            // draw renders the layout and all its children as shown on screen, including text
            // borders. For that reason the save handler hides the borders before calling this.
            layout.draw(new Canvas(bitmap));
            return BitmapUtils.trimBitmap(bitmap);
        } finally {
            layout.destroyDrawingCache();
        }
    }

    /**
     * Created in onCreate. loadInterstitial and showInterstitial both check it for null and for
     * its loaded state before acting.
     */
    private InterstitialAd interstitialAd;

    /**
     * Makes the bottom container visible and plays the slide-up animation. It is called only after
     * a tab switch has chosen which inner list is visible.
     */
    private void showResContainer() {
        resContainer.setVisibility(View.VISIBLE);
        resContainer.startAnimation(slideUpAnimation);
    }


    /**
     * Requests an ad only when none is loaded yet, so calling it again while an ad is ready does
     * nothing. onCreate calls it once, and the dismiss callback calls it again so that a new ad is
     * fetched after each one is shown.
     */
    final void loadInterstitial() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Turns off the border on each text view in stickerLayer; image stickers and cutouts are
     * skipped. It runs before a capture and whenever a touch lands on the background or on any
     * stickerLayer child.
     */
    public final void hideBorders() {
        for (int index = 0; index < stickerLayer.getChildCount(); index++) {
            View child = stickerLayer.getChildAt(index);
            if (child instanceof Eraser_AutofitTextRel) {
                ((Eraser_AutofitTextRel) child).setBorderVisibility(false);
            }
        }
    }

    /**
     * Writes the bitmap as a PNG named by the time, to the second, into Background Eraser under
     * the external storage root; this is not the DCIM folder that listSavedImages reads. It then
     * inserts the file into the media store and starts Eraser_Share_Activity. Any exception,
     * including one from the insert or from a null savedUri, makes it return false, and the caller
     * then shows save_error.
     */
    public final boolean saveBitmap(Bitmap bitmap) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Background Eraser" + "/";
        try {
            File file = new File(dir);
            // The result of mkdirs is not checked. A folder that could not be made shows up as an
            // exception when the file or stream is opened.
            if (!file.exists()) {
                file.mkdirs();
            }

            // Two saves within the same second produce the same name. createNewFile then returns
            // false and the stream overwrites the earlier file.
            savedFile = new File(dir, new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date()) + ".png");
            savedFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(savedFile);
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            MediaStore.Images.Media.insertImage(getContentResolver(), savedFile.getAbsolutePath(), savedFile.getName(), savedFile.getName());
            if (savedFile.exists()) {
                savedUri = Uri.fromFile(savedFile);
            }
            // The share screen receives the URI both as the intent data and as a string extra,
            // along with the folder name.
            Intent intent = new Intent(Eraser_BackgroundChange_Activity.this, Eraser_Share_Activity.class);
            intent.setData(savedUri);
            intent.putExtra("uri", savedUri.toString());
            intent.putExtra("foldername", "Background Eraser");
            startActivity(intent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /**
     * Shows an ad only when one is loaded. Otherwise nothing happens, and the click that called it
     * carries on as usual.
     */
    public final void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Handles three request codes: 9072 for a gallery pick, 9062 for a camera capture and
     * textRequestCode for text. Only RESULT_OK results change anything, with one exception: a
     * cancelled text result clears editingText so that the next text result adds a new view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Decodes the picked image sampled against mainLayout's width, fits it within
            // screenWidth by canvasHeight and shows it. It then resizes canvasLayout to the fitted
            // bitmap, centered in its parent, so a later capture matches the image bounds. A null
            // decode is turned into an exception so that both failures reach the same import_error
            // toast.
            if (requestCode == 9072) {
                try {
                    currentBitmap = BitmapUtils.decodeSampledBitmap(data.getData(), this, mainLayout.getWidth());
                    if (currentBitmap == null) {
                        throw new Exception();
                    }
                    currentBitmap = BitmapUtils.fitBitmap(currentBitmap, screenWidth, canvasHeight);
                    imageView.setImageBitmap(currentBitmap);
                    RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                    imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    canvasLayout.setLayoutParams(imageLayoutParams);
                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                }
            }
            // Reads captureUri instead of data, because the camera wrote to the file given in
            // EXTRA_OUTPUT. Apart from that it follows the gallery steps and adds an invalidate.
            if (requestCode == 9062) {
                try {
                    currentBitmap = BitmapUtils.decodeSampledBitmap(captureUri, this, mainLayout.getWidth());
                    if (currentBitmap == null) {
                        throw new Exception();
                    }
                    currentBitmap = BitmapUtils.fitBitmap(currentBitmap, screenWidth, canvasHeight);
                    imageView.setImageBitmap(currentBitmap);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    canvasLayout.setLayoutParams(layoutParams);
                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                    canvasLayout.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == textRequestCode) {
                // Reads the text activity's extras back into a TextInfo. Each default applies only
                // when its key is missing; the default box is 200dp square at 0,0.
                Bundle bundle = data.getExtras();
                TextInfo info = new TextInfo();
                info.x = bundle.getInt("X", 0);
                info.y = bundle.getInt("Y", 0);
                info.width = bundle.getInt("wi", BitmapUtils.dpToPx(this, 200));
                info.height = bundle.getInt("he", BitmapUtils.dpToPx(this, 200));

                info.iconText = (bundle.getString("icon_text", ""));
                info.fontName = (bundle.getString("fontName", ""));

                info.textColor = (bundle.getInt("tColor", Color.parseColor("#4149b6")));
                info.textAlpha = (bundle.getInt("tAlpha", 100));

                info.shadowColor = (bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
                info.shadowProgress = (bundle.getInt("shadowProg", 5));

                info.bgColor = (bundle.getInt("bgColor", 0));
                info.bgDrawable = (bundle.getString("bgDrawable", "0"));
                info.bgAlpha = (bundle.getInt("bgAlpha", 255));
                info.rotation = (bundle.getFloat("rotation", 0.0f));

                // A new text view gets a touch listener with gestureDetector attached, and that is
                // what lets a double tap on it start an edit. Image views added elsewhere get no
                // detector.
                if (!editingText) {
                    Eraser_AutofitTextRel textRel = new Eraser_AutofitTextRel(this);
                    stickerLayer.addView(textRel);

                    textRel.setTextInfo(info);

                    final ImageTouchListener touchListener = new ImageTouchListener();
                    touchListener.draggable = true;
                    touchListener.callback = this;
                    touchListener.gestureDetector = gestureDetector;
                    textRel.setOnTouchListener(touchListener);

                } else {
                    // An edit assumes the text view being edited is still the last child of
                    // stickerLayer. onTouchCallback moves a touched view to the end, and the
                    // double tap reads the same last child, so this holds as long as no other view
                    // is added or touched before the result arrives.
                    Eraser_AutofitTextRel textView = ((Eraser_AutofitTextRel) stickerLayer.getChildAt(stickerLayer.getChildCount() - 1));
                    textView.setTextInfo(info);
                    editingText = false;
                }
            }

        } else if (requestCode == textRequestCode) {
            editingText = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Each tab responds to three ids, the plain, _lay and _rel views,
        // and all three behave the same.
        switch (view.getId()) {
            // Removes the last child of stickerLayer, which onTouchCallback has made the most
            // recently touched view, once the zoom-in animation ends. The child is held in a final
            // local, so the end callback removes that exact view. zoomInAnimation is shared, so
            // each delete replaces its listener.
            case R.id.btn_delete:
                deleteIcon.setVisibility(View.INVISIBLE);
                final View selected = stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                selected.startAnimation(zoomInAnimation);
                zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Eraser_BackgroundChange_Activity.this.stickerLayer.removeView(selected);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            // Opens the cutout list. Every click here tries to show an ad, unlike the background
            // and sticker tabs. When the container is already visible on this tab the click
            // returns early, so the slide-up animation does not replay.
            case R.id.btn_cutout:
            case R.id.btn_cutout_lay:
            case R.id.btn_cutout_rel:
                showInterstitial();
                if (resContainer.getVisibility() == View.INVISIBLE || selectedTab != 0) {
                    selectedTab = 0;
                    highlightTab(R.id.btn_cutout_lay);
                    cutoutRecycler.setVisibility(View.VISIBLE);
                    bgContainerScroll.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    // noImageText appears when the adapter has no saved cutouts to show.
                    if (cutoutAdapter.getItemCount() == 0) {
                        noImageText.setVisibility(View.VISIBLE);
                    } else {
                        noImageText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    return;
                }
                showResContainer();
                break;
            case R.id.btn_bg:
            case R.id.btn_bg_lay:
            case R.id.btn_bg_rel:
                // clickCount is shared with the sticker tab. For example, background, sticker,
                // background reaches 3, tries an ad and resets to 0. The count rises even when the
                // click then returns early.
                clickCount++;
                if (clickCount == 3) {
                    showInterstitial();
                    clickCount = 0;
                }
                // Shows only the background-button scroll and hides the two lists and the
                // empty-list text.
                if (resContainer.getVisibility() == View.INVISIBLE || selectedTab != 1) {
                    selectedTab = 1;
                    highlightTab(R.id.btn_bg_lay);

                    cutoutRecycler.setVisibility(View.INVISIBLE);
                    bgContainerScroll.setVisibility(View.VISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    noImageText.setVisibility(View.INVISIBLE);
                } else {
                    return;
                }
                showResContainer();
                break;
            // Same flow as the background tab, but it shows stickerRecycler, and it shares the
            // same click counter.
            case R.id.btn_sticker_rel:
            case R.id.btn_sticker:
            case R.id.btn_sticker_lay:
                clickCount++;
                if (clickCount == 3) {
                    showInterstitial();
                    clickCount = 0;
                }
                if (resContainer.getVisibility() == View.INVISIBLE || selectedTab != 2) {
                    selectedTab = 2;
                    highlightTab(R.id.btn_sticker_lay);

                    cutoutRecycler.setVisibility(View.INVISIBLE);
                    bgContainerScroll.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.VISIBLE);

                    noImageText.setVisibility(View.INVISIBLE);
                } else {
                    return;
                }
                showResContainer();
                break;
            case R.id.btn_text_rel:
            case R.id.btn_text:
            case R.id.btn_text_lay: {
                // Opens Eraser_Add_Text_Activity for a new text in a 200dp box centered on
                // stickerLayer. With stickerLayer 1080 pixels wide and dpToPx(100) giving 300, X
                // is 540 - 300 = 240, and the 600-wide box spans 240 to 840, centered on 540.
                // editingText stays false, so the result adds a view.
                showInterstitial();
                deleteIcon.setVisibility(View.INVISIBLE);
                final Intent textActivityIntent = new Intent(Eraser_BackgroundChange_Activity.this, Eraser_Add_Text_Activity.class);
                final Bundle bundle = new Bundle();
                bundle.putInt("X", (stickerLayer.getWidth() / 2 - BitmapUtils.dpToPx(this, 100)));
                bundle.putInt("Y", (stickerLayer.getHeight() / 2 - BitmapUtils.dpToPx(this, 100)));
                bundle.putInt("wi", BitmapUtils.dpToPx(this, 200));
                bundle.putInt("he", BitmapUtils.dpToPx(this, 200));
                bundle.putString("icon_text", "");
                bundle.putString("fontName", "");
                bundle.putInt("tColor", Color.WHITE);
                bundle.putInt("tAlpha", 100);
                bundle.putInt("shadowColor", Color.BLACK);
                bundle.putInt("shadowProg", 5);
                // This launch writes bgDrawable as an int. The double-tap edit path writes it as a
                // string, and onActivityResult reads a string with a default of "0".
                bundle.putInt("bgDrawable", 0);
                bundle.putInt("bgColor", 0);
                bundle.putInt("bgAlpha", 255);
                bundle.putFloat("rotation", 0f);
                textActivityIntent.putExtras(bundle);

                startActivityForResult(textActivityIntent, textRequestCode);
                break;
            }
        }
    }

    /**
     * Counts background-tab and sticker-tab clicks together and is reset to 0 each time it reaches
     * 3.
     */
    int clickCount = 0;

    /**
     * Builds state in this order: ad, animations, views, the two lists, screen size, the posted
     * initial background, the buttons and the gesture detector. The posted runnable runs after
     * onCreate returns, so every listener and gestureDetector exist by the time it clicks a tab.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.eraser_backgroundchange_activity);

        // The ad unit id comes from a string resource.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb5));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loading again after a dismissal keeps an ad ready for the next showInterstitial
                // call.
                loadInterstitial();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are read but not acted on, so a failed load leaves isAdLoaded false and
                // showInterstitial does nothing.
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
        // First load, so an ad can be ready by the time a tab or save is clicked.
        loadInterstitial();

        // zoomOutAnimation plays when a view joins stickerLayer or the delete icon appears, and
        // zoomInAnimation plays before a delete.
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
        zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
        zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in);
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim1);

        resContainer = findViewById(R.id.res_container);
        stickerLayer = findViewById(R.id.txt_sticker_rel);
        canvasLayout = findViewById(R.id.rel);
        mainLayout = findViewById(R.id.main_rel);
        colorBackButton = findViewById(R.id.colorback);
        cameraButton = findViewById(R.id.cam1);
        galleryButton = findViewById(R.id.gal1);
        imageView = findViewById(R.id.image);
        deleteIcon = findViewById(R.id.btn_delete);
        noImageText = findViewById(R.id.txt_no_image);

        bgButton1 = findViewById(R.id.b1);
        bgButton2 = findViewById(R.id.b2);
        bgButton3 = findViewById(R.id.b3);
        bgButton4 = findViewById(R.id.b4);
        bgButton5 = findViewById(R.id.b5);
        bgButton6 = findViewById(R.id.b6);
        bgButton7 = findViewById(R.id.b7);
        bgButton8 = findViewById(R.id.b8);
        bgButton9 = findViewById(R.id.b9);
        bgButton10 = findViewById(R.id.b10);
        bgButton11 = findViewById(R.id.b11);
        bgButton12 = findViewById(R.id.b12);
        bgButton13 = findViewById(R.id.b13);
        bgButton14 = findViewById(R.id.b14);
        bgButton15 = findViewById(R.id.b15);
        bgButton16 = findViewById(R.id.b16);
        bgButton17 = findViewById(R.id.b17);
        bgButton18 = findViewById(R.id.b18);
        bgButton19 = findViewById(R.id.b19);
        bgButton20 = findViewById(R.id.b20);

        // Index order must match selectedTab: cutout 0, background 1, sticker 2.
        tabViews[0] = findViewById(R.id.btn_cutout_lay);
        tabViews[1] = findViewById(R.id.btn_bg_lay);
        tabViews[2] = findViewById(R.id.btn_sticker_lay);

        // Touching the background clears text borders and hides the delete icon. Returning false
        // leaves the event unconsumed.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideBorders();
                deleteIcon.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        bgContainerScroll = findViewById(R.id.bg_container_lay);
        stickerRecycler = findViewById(R.id.sticker_recyclerview);
        stickerRecycler.setHasFixedSize(true);

        // Both strips scroll horizontally. A LinearLayoutManager can serve only one RecyclerView,
        // so a new one is made for the cutout list below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        stickerRecycler.setLayoutManager(linearLayoutManager);
        stickerAdapter = new ColorAdapter(this, this.stickerIds);
        stickerRecycler.setAdapter(stickerAdapter);
        // onColorSelected receives a drawable id from stickerIds, not a color, and uses it as the
        // image. Each sticker is a 100dp square centered in stickerLayer, draggable and scalable
        // down to minScale 0. It has no gesture detector, so double taps do nothing on it.
        stickerAdapter.listener = new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                final ImageView stickerView = new ImageView(Eraser_BackgroundChange_Activity.this);
                stickerView.setImageResource(color);

                final ImageTouchListener touchListener = new ImageTouchListener();
                touchListener.draggable = true;
                touchListener.minScale = 0f;
                touchListener.callback = Eraser_BackgroundChange_Activity.this;
                touchListener.scalable = true;
                stickerView.setOnTouchListener(touchListener);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(Eraser_BackgroundChange_Activity.this, 100), BitmapUtils.dpToPx(Eraser_BackgroundChange_Activity.this, 100));
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                stickerView.setLayoutParams(params);

                stickerLayer.addView(stickerView);
                stickerView.startAnimation(zoomOutAnimation);
            }
        };

        cutoutRecycler = findViewById(R.id.cutout_recyclerview);
        cutoutRecycler.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cutoutRecycler.setLayoutManager(linearLayoutManager);
        // The cutout list is built once here. Files saved while this screen is open are not added
        // until the activity is created again.
        cutoutAdapter = new EffectAdapter(this, listSavedImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()));

        cutoutRecycler.setAdapter(cutoutAdapter);
        cutoutAdapter.listener = new EffectAdapter.UriSelectListener() {
            @Override
            public void onUriSelected(final Uri uri) {
                // Decoding runs on a worker thread behind a non-cancelable progress dialog. The
                // result passes through a one-element array because the anonymous classes can only
                // capture final locals. Dismissing the dialog is the hand-off: the thread
                // dismisses it whether decoding worked or not, and the dismiss listener adds a
                // view only when a bitmap arrived.
                final ProgressDialog progressDialog = ProgressDialog.show(Eraser_BackgroundChange_Activity.this, "", getString(R.string.importing_image), true);
                progressDialog.setCancelable(false);
                final Bitmap[] loadedBitmap = new Bitmap[]{null};
                new Thread() {
                    public void run() {
                        try {
                            // Sampled against screenWidth here, whereas the gallery and camera
                            // paths sample against mainLayout's width.
                            loadedBitmap[0] = BitmapUtils.decodeSampledBitmap(uri, Eraser_BackgroundChange_Activity.this, Eraser_BackgroundChange_Activity.this.screenWidth);
                        } catch (IOException | OutOfMemoryError e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        progressDialog.dismiss();
                    }

                }.start();
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (null != loadedBitmap[0]) {
                            final ImageView cutoutView = new ImageView(Eraser_BackgroundChange_Activity.this);
                            cutoutView.setImageBitmap(loadedBitmap[0]);

                            final ImageTouchListener touchListener = new ImageTouchListener();
                            touchListener.draggable = true;
                            touchListener.minScale = 0.1f;
                            touchListener.callback = Eraser_BackgroundChange_Activity.this;
                            touchListener.scalable = true;

                            cutoutView.setOnTouchListener(touchListener);
                            // Cutouts keep their decoded size through WRAP_CONTENT, are centered,
                            // and can scale down to 0.1.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            cutoutView.setLayoutParams(params);

                            stickerLayer.addView(cutoutView);
                            cutoutView.startAnimation(zoomOutAnimation);
                        }
                    }
                });
            }
        };

        // canvasHeight is the screen height less 47dp. On a screen 1920 pixels tall where
        // dpToPx(47) gives 141, it comes to 1779.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        canvasHeight = height - BitmapUtils.dpToPx(this, 47);

        // Decides below whether the screen opens on the cutout tab or places the result from
        // Eraser_Smooth_Activity.
        final boolean isFromMain = getIntent().getBooleanExtra("fromMain", false);
        // Two nested posts run after onCreate returns and after layout, so mainLayout and
        // canvasLayout have sizes when the background is placed.
        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                Eraser_BackgroundChange_Activity.this.mainLayout.post(new Runnable() {
                    public void run() {
                        // Picks b1 to b25 by name. Math.random() * 25 lies in [0, 25), so the int
                        // cast gives 0 to 24 and adding 1 gives 1 to 25. For a random value of 0.5
                        // it is 12 + 1 = 13.
                        int index = getResources().getIdentifier("b" + String.valueOf(((int) (Math.random() * 25.0D) + 1)), "drawable", getPackageName());
                        // Tries the random drawable once. A NullPointerException or
                        // OutOfMemoryError switches to bkg1 and tries again, and a failure on bkg1
                        // ends the loop. A null fitted bitmap leaves the canvas unchanged.
                        while (true) {
                            try {
                                Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), index);
                                Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                                if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {

                                    imageView.setImageBitmap(currentBitmap);
                                    RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                                    imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    canvasLayout.setLayoutParams(imageLayoutParams);
                                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                                }
                                break;
                            } catch (NullPointerException | OutOfMemoryError e) {
                                e.printStackTrace();
                                if (index == R.drawable.bkg1) {
                                    break;
                                }
                                index = R.drawable.bkg1;
                            }
                        }

                        // Coming from the main screen opens the cutout tab and adds nothing. Any
                        // other entry opens the background tab and places
                        // Eraser_Smooth_Activity.resultBitmap, filling stickerLayer, as a
                        // draggable and scalable view.
                        if (isFromMain) {
                            findViewById(R.id.btn_cutout).performClick();
                            return;
                        }

                        // performClick runs onClick, so this click also counts toward clickCount's
                        // every-third-click ad.
                        findViewById(R.id.btn_bg).performClick();
                        final ImageView resultView = new ImageView(Eraser_BackgroundChange_Activity.this);
                        resultView.setImageBitmap(Eraser_Smooth_Activity.resultBitmap);

                        final ImageTouchListener touchListener = new ImageTouchListener();
                        touchListener.draggable = true;
                        touchListener.minScale = 0.1f;
                        touchListener.callback = Eraser_BackgroundChange_Activity.this;
                        touchListener.scalable = true;

                        resultView.setOnTouchListener(touchListener);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        resultView.setLayoutParams(params);

                        stickerLayer.addView(resultView);
                        resultView.startAnimation(zoomOutAnimation);
                    }
                });
            }
        });

        // Picking a color fills canvasLayout with it, makes canvasLayout fill its parent again and
        // clears imageView, so the color replaces any background image. currentBitmap itself is
        // kept.
        colorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new ColorPickerDialog(Eraser_BackgroundChange_Activity.this, backgroundColor, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        canvasLayout.setBackgroundColor(color);
                        backgroundColor = color;

                        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        canvasLayout.setLayoutParams(imageLayoutParams);

                        Eraser_BackgroundChange_Activity.this.imageView.setImageBitmap(null);
                    }
                })).dialog.show();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Every capture writes DCIM/Background Eraser/.temp/temp1.jpg, replacing the
                // previous one, and onDestroy deletes it. The .temp folder is made first, as no
                // crop may have made it yet.
                File tempFile = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Background Eraser" + "/.temp"), "temp1.jpg");
                tempCaptureFile = tempFile;
                try {
                    tempCaptureFile.getParentFile().mkdirs();
                    // An IOException here is only logged, and the capture intent is still started.
                    tempCaptureFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tempCaptureFile != null) {
                    // FileProvider.getUriForFile needs this authority and the file's folder to be
                    // declared for the provider. Otherwise it throws IllegalArgumentException,
                    // which this listener does not catch.
                    captureUri = FileProvider.getUriForFile(Eraser_BackgroundChange_Activity.this, "com.fenmerio.background_eraser.android.eraser.provider", tempCaptureFile);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

                    startActivityForResult(captureIntent, 9062);
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses ACTION_PICK for any image type, wrapped in a chooser; the result returns
                // under request code 9072.
                final Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(galleryIntent, Eraser_BackgroundChange_Activity.this.getString(R.string.select_picture)), 9072);
            }
        });

        // Each background button decodes its own bkg drawable, fits it to the screen width and
        // canvasHeight, and sizes canvasLayout to it. On NullPointerException or OutOfMemoryError
        // it tries bkg1 next, and gives up when bkg1 fails too.
        bgButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg1;
                while (true) {
                    try {
                        // A NullPointerException from decoding or fitting counts as a failure and
                        // sends control to the catch, which retries once with bkg1.
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        // fitBitmap's result is stored in currentBitmap even when null. In that
                        // case imageView and canvasLayout keep their previous state.
                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {

                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            // Setting the canvas background to transparent undoes any color chosen
                            // in the picker, so the image shows without a fill behind it.
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        // For this button the first attempt already uses bkg1, so a single failure
                        // ends the loop without a retry.
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, using bkg2 first and bkg1 for the retry.
        bgButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each button starts from its own drawable. Only a failure falls back to bkg1, and
                // a second failure stops without changing the canvas.
                int res = R.drawable.bkg2;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {

                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg3 first and bkg1 on retry.
        bgButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg3;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {

                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg4 first and bkg1 on retry.
        bgButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg4;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {

                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg5 first and bkg1 on retry.
        bgButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg5;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {

                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg6 first and bkg1 on retry.
        bgButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg6;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg7 first and bkg1 on retry.
        bgButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg7;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg8 first and bkg1 on retry.
        bgButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg8;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg9 first and bkg1 on retry.
        bgButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg9;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg10 first and bkg1 on retry.
        bgButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg10;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg11 first and bkg1 on retry.
        bgButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg11;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg12 first and bkg1 on retry.
        bgButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg12;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg13 first and bkg1 on retry.
        bgButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg13;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg14 first and bkg1 on retry.
        bgButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg14;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg15 first and bkg1 on retry.
        bgButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg15;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg16 first and bkg1 on retry.
        bgButton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg16;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg17 first and bkg1 on retry.
        bgButton17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg17;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg18 first and bkg1 on retry.
        bgButton18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg18;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg19 first and bkg1 on retry.
        bgButton19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg19;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });
        // Same steps as the first background button, with bkg20 first and bkg1 on retry.
        bgButton20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res = R.drawable.bkg20;
                while (true) {
                    try {
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapFactory.decodeResource(getResources(), res);
                        Eraser_BackgroundChange_Activity.this.currentBitmap = BitmapUtils.fitBitmap(Eraser_BackgroundChange_Activity.this.currentBitmap, Eraser_BackgroundChange_Activity.this.screenWidth, Eraser_BackgroundChange_Activity.this.canvasHeight);

                        if (Eraser_BackgroundChange_Activity.this.currentBitmap != null) {
                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            canvasLayout.setLayoutParams(imageLayoutParams);
                            canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        return;
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                        if (res == R.drawable.bkg1) {
                            return;
                        }
                        res = R.drawable.bkg1;
                    }
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving; onDestroy then recycles the bitmaps and deletes the
                // camera file.
                finish();
            }
        });
        // Hides the delete icon and all text borders before capturing, so they are not drawn into
        // the image. It stores the capture in the static savedBitmap and shows save_error when
        // saveBitmap returns false. The ad is tried after the share screen has already been
        // started.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteIcon.setVisibility(View.INVISIBLE);
                hideBorders();
                savedBitmap = Eraser_BackgroundChange_Activity.captureLayout(canvasLayout);
                if (!saveBitmap(savedBitmap)) {
                    Toast.makeText(Eraser_BackgroundChange_Activity.this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                }
                showInterstitial();
            }
        });

        // Attached only to text views' touch listeners. A double tap reopens the text activity
        // with the TextInfo of the last child of stickerLayer, and onDoubleTapEvent and onDown
        // return true to report those events as handled.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // editingText is set before the activity starts, so its result updates this view
                // rather than adding one. The cast assumes the last child is the tapped text view,
                // and onTouchCallback's bringToFront is what puts a touched view in that position.
                Eraser_BackgroundChange_Activity.this.editingText = true;
                Eraser_AutofitTextRel currentTextView = (Eraser_AutofitTextRel) stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                TextInfo info = currentTextView.getTextInfo();

                final Intent textActivityIntent = new Intent(Eraser_BackgroundChange_Activity.this, Eraser_Add_Text_Activity.class);
                final Bundle bundle = new Bundle();
                // x and y are cast to int for the bundle, which drops any fractional part.
                bundle.putInt("X", (int) info.x);
                bundle.putInt("Y", (int) info.y);
                bundle.putInt("wi", info.width);
                bundle.putInt("he", info.height);
                bundle.putString("icon_text", info.iconText);
                bundle.putString("fontName", info.fontName);
                bundle.putInt("tColor", info.textColor);
                bundle.putInt("tAlpha", info.textAlpha);
                bundle.putInt("shadowColor", info.shadowColor);
                bundle.putInt("shadowProg", info.shadowProgress);
                bundle.putString("bgDrawable", info.bgDrawable);
                bundle.putInt("bgColor", info.bgColor);
                bundle.putInt("bgAlpha", info.bgAlpha);
                bundle.putFloat("rotation", info.rotation);
                textActivityIntent.putExtras(bundle);

                startActivityForResult(textActivityIntent, textRequestCode);
                return true;
            }

            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }
        });
    }

    /**
     * Recycles each bitmap this screen holds and sets it to null, the static savedBitmap included.
     * It then deletes the camera temp file when one was made.
     */
    @Override
    protected void onDestroy() {
        if (savedBitmap != null) {
            savedBitmap.recycle();
            savedBitmap = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (tempCaptureFile != null && tempCaptureFile.exists()) {
            tempCaptureFile.delete();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by each ImageTouchListener with its view. bringToFront moves v to the end of
     * stickerLayer's children, which is the position the delete button and the double-tap edit act
     * on. Touching a text view hides the delete icon; touching any other view shows it, and the
     * zoom animation plays only when the icon was not already visible.
     */
    @Override
    public void onTouchCallback(View v) {
        hideBorders();
        v.bringToFront();
        if (v instanceof Eraser_AutofitTextRel) {
            deleteIcon.setVisibility(View.INVISIBLE);
        } else if (deleteIcon.getVisibility() != View.VISIBLE) {
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.startAnimation(zoomOutAnimation);
        }
    }

    /**
     * Nothing is done on touch release.
     */
    @Override
    public void onTouchUpCallback(View v) {

    }
}
