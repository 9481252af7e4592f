/*
 * An ImageView that edits its own working copy of a bitmap. A single finger erases or paints along
 * brush strokes, draws and closes a lasso path, or picks a color for a flood fill that clears
 * matching pixels. Two or more fingers go to a gesture detector whose listener pans and zooms the
 * parent view. setImageBitmap must run first, since it creates the working bitmap and the canvas
 * that every edit draws on. Each finished edit is inserted at historyIndex + 1 into five parallel
 * history lists, clearNextChange then drops redo entries and reports undo and redo depths, and
 * redrawHistory replays entries 0..historyIndex.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_View;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenmerio.background_eraser.android.eraser.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import unnamed.BitmapUtils;
import unnamed.MultiTouchDetector;
import unnamed.Vector2D;

public class Eraser_DrawingView extends ImageView implements View.OnTouchListener {
    /**
     * Color sampled at the last magic-wand release. It is static, so every instance of this view
     * shares it.
     */
    public static int lastPickedColor;
    /**
     * Bitmap coordinate where the next magic-wand fill starts. Both fill tasks read it when they
     * run, not when they are created.
     */
    public Point seedPoint;
    /**
     * Start point of the current lasso. ACTION_UP draws a line back to it to close the loop.
     */
    float lastX;
    float lastY;
    public UndoRedoListener undoRedoListener;
    int bitmapWidth;
    private DrawingActionListener actionListener;
    /**
     * Receives events that have more than one pointer. Its ScaleRotateListener moves and scales
     * the view it is handed.
     */
    private MultiTouchDetector gestureDetector;
    /**
     * Canvas over the working bitmap. setImageBitmap creates it, and it is null until then, which
     * onDraw checks before doing anything beyond the plain image.
     */
    Canvas canvas;
    Context context;
    int bitmapHeight;
    /**
     * Bitmap tiled by the pattern brush. setImageBitmap fills it with a copy of the first non-null
     * image only while it is still null, so later images never replace it.
     */
    public Bitmap textureBitmap;
    /**
     * Working bitmap that all edits change and that the view displays.
     */
    Bitmap bitmap;
    /**
     * Copy taken just before a magic-wand erase. setMode recycles it when the mode leaves magic
     * wand, and MagicWandFillTask reads its fill source from it.
     */
    public Bitmap backupBitmap;
    /**
     * Copy taken just before a lasso is applied, so a second finishLasso call on the same lasso
     * can restart from the unedited image.
     */
    Bitmap lassoBackupBitmap;
    /**
     * Mode numbers are set in init as erase 1, magic wand 2, lasso 3 and pattern 4. The same
     * numbers are stored in modeHistory and passed to onActionFinished.
     */
    private int ERASE_MODE;
    private int LASSO_MODE;
    private int MODE;
    private int clearColor;
    private int PATTERN_MODE;
    private int MAGIC_WAND_MODE;
    /**
     * Per-channel tolerance for the flood fill. A pixel matches when each of its red, green and
     * blue values is within this distance of the picked color. It starts at 30.
     */
    private int threshold;
    float touchX;
    float touchY;
    private ArrayList<Integer> brushSizeHistory;
    /**
     * Brush stroke width in bitmap pixels at the current zoom, equal to brushSizeBase / scale. For
     * example, a base of 36 at scale 2 gives 18.
     */
    private int brushSize;
    private int brushSizeBase;
    /**
     * One of five parallel history lists. Index i in pathHistory, brushSizeHistory, modeHistory,
     * pixelHistory and lassoFlagHistory describes the same action, so every insert and removal
     * must touch all five.
     */
    public ArrayList<Path> pathHistory;
    /**
     * Index of the newest applied history entry, where -1 means there is nothing to undo. Entries
     * above it are redo entries until clearNextChange removes them.
     */
    public int historyIndex;
    public boolean lassoClosed;
    /**
     * Cleared while a magic-wand or lasso touch is in progress. onDraw draws the lasso's dashed
     * outline only while this is false, and updateCanvas, setMode and the magic-wand cursor
     * drawing set it back to true.
     */
    private boolean lastPaint;
    Path strokePath;
    Paint circlePaint;
    Paint dashPaint;
    int strokeWidth;
    /**
     * Lasso variant passed to updateCanvas as its clear flag. True clears the pixels inside the
     * path, and false keeps only the pixels inside it.
     */
    private boolean eraseInside;
    /**
     * True while a magic-wand task runs. onTouch starts no second task until onPostExecute resets
     * it.
     */
    public boolean taskRunning;
    /**
     * Set once a brush stroke receives a move event. If a second finger lands mid-stroke, the
     * stroke is saved to history only when this is set.
     */
    boolean strokeMoved;
    /**
     * Set on lasso ACTION_DOWN and cleared once finishLasso records the lasso. It chooses between
     * recording a new entry and reapplying the last lasso with a new flag.
     */
    private boolean lassoStarted;
    public boolean rotateEnabled;
    public boolean scaleEnabled;
    private boolean touchEnabled;
    /**
     * Set by every brush touch event. The next onDraw paints currentPath into the working bitmap
     * once and then clears it.
     */
    private boolean brushPreviewPending;
    public boolean translateEnabled;
    Path lassoPath;
    private ArrayList<Boolean> lassoFlagHistory;
    public float maxScale;
    public float minScale;
    public ArrayList<Integer> modeHistory;
    /**
     * Vertical gap in bitmap pixels between the finger and the cursor. It is offset converted with
     * BitmapUtils.dpToPx and divided by scale, so it stays the same on screen at any zoom.
     */
    private int scaledOffset;
    private int offset;
    Paint cursorPaint;
    Paint brushPaint;
    public ProgressDialog progressDialog;
    /**
     * Current zoom. The gesture listener keeps it equal to the scaleX it applies.
     */
    float scale;
    Path currentPath;
    private int cursorSize;
    private int cursorSizeBase;
    /**
     * Set when the brush size, offset or a fill result changes. While it is set, onDraw skips
     * painting the pending brush stroke for that frame, and then clears it.
     */
    private boolean needsCursorRefresh;
    /**
     * Pixels cleared by each magic-wand entry. Brush and lasso entries store null here.
     */
    private ArrayList<Vector<Point>> pixelHistory;

    // Offset of a pixel in the pixel array, which holds the rows one after another.
    public static int pixelIndex(int x, int y, int imageWidth) {
        // For example, x 3, y 2 in a 10-pixel-wide image gives index 23.
        return x + y * imageWidth;
    }

    /**
     * Both constructors finish with init, which sets the mode numbers, sizes, paints and an empty
     * history.
     */
    public Eraser_DrawingView(Context context) {
        super(context);
        init(context);
    }

    public Eraser_DrawingView(Context context, AttributeSet attr) {
        super(context, attr);


        init(context);
    }

    /**
     * Builds a fresh stroke paint of the given width and also stores it in the brushPaint field.
     * Erase mode uses CLEAR, so the stroke makes pixels fully transparent. Pattern mode resets the
     * color to opaque white and tiles textureBitmap in both directions, so textureBitmap must be
     * set first. Any other mode keeps alpha 0 and no transfer mode.
     */
    private Paint getBrushPaint(int mode, int size) {
        brushPaint = new Paint();
        brushPaint.setAlpha(0);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeWidth(size);
        if (mode == ERASE_MODE){
            brushPaint.setColor(Color.TRANSPARENT);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if(mode == PATTERN_MODE){
            brushPaint.setColor(Color.WHITE);
            BitmapShader shader=new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            brushPaint.setShader(shader);
        }
        return brushPaint;
    }
    private void init(Context context) {
        strokePath = new Path();

        lassoPath = new Path();
        currentPath = new Path();
        brushSizeHistory = new ArrayList<>();
        pathHistory = new ArrayList<>();
        lassoFlagHistory = new ArrayList<>();

        modeHistory = new ArrayList<>();
        pixelHistory = new ArrayList<>();

        // These numbers must stay distinct from each other. They are compared against modeHistory
        // entries and against the values callers pass to setMode.
        ERASE_MODE = 1;
        MAGIC_WAND_MODE = 2;
        LASSO_MODE = 3;
        PATTERN_MODE = 4;
        MODE = ERASE_MODE;
        threshold = 30;
        brushSize = 18;
        brushSizeBase = 18;

        brushPaint = new Paint();
        clearColor = Color.TRANSPARENT;

        bitmap = null;
        canvas = null;
        backupBitmap = null;
        needsCursorRefresh = false;
        cursorPaint = new Paint();
        dashPaint = new Paint();
        circlePaint = new Paint();
        // Cursor outline width, 2 dp converted to pixels. The paints below divide it by scale.
        strokeWidth = BitmapUtils.dpToPx(getContext(), 2);
        touchX = 100;
        touchY = 100;
        cursorSize = 18;
        cursorSizeBase = 18;
        lassoClosed = false;
        brushPreviewPending = false;
        lassoStarted = false;
        strokeMoved = false;
        lastPaint = true;
        touchEnabled = true;

        // offset is kept in dp, and scaledOffset is recomputed from it in pixels a few lines
        // below.
        scaledOffset = offset = 200;
        eraseInside = true;
        textureBitmap = null;

        scaleEnabled = true;
        rotateEnabled = true;
        translateEnabled = true;
        scale = 1;
        maxScale = 8;
        minScale = 0.5f;
        taskRunning = false;
        // -1 marks an empty history, so the first edit is inserted at index 0.
        historyIndex = -1;
        gestureDetector = new MultiTouchDetector(new ScaleRotateListener());
        this.context = context;

        setFocusable(true);
        setFocusableInTouchMode(true);
        // brushSize was assigned 18 above as a dp number and is converted here, so brushSizeBase
        // holds the converted value.
        this.brushSize = BitmapUtils.dpToPx(getContext(), this.brushSize);
        this.brushSizeBase = this.brushSize;
        this.cursorSize = BitmapUtils.dpToPx(getContext(), 50);
        this.cursorSizeBase = BitmapUtils.dpToPx(getContext(), 50);
        this.scaledOffset = BitmapUtils.dpToPx(getContext(), this.offset);
        this.brushPaint.setAlpha(0);
        this.brushPaint.setColor(0);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.brushPaint.setAntiAlias(true);
        // scale is still 1 here, so the width equals the base size.
        this.brushPaint.setStrokeWidth(this.brushSizeBase / this.scale);
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(Color.RED);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setStrokeJoin(Paint.Join.MITER);
        this.circlePaint.setStrokeWidth(this.strokeWidth / this.scale);
        this.dashPaint = new Paint();
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setColor(Color.RED);
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeJoin(Paint.Join.MITER);
        this.dashPaint.setStrokeWidth(this.strokeWidth / this.scale);
        // Dashes are 10 pixels on and 20 off. onDraw uses this paint for the open lasso outline.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
    }



    /**
     * Applies a lasso path to the working bitmap. With clear set, a transparent paint in SRC_IN
     * mode zeroes the alpha of every pixel the path covers and leaves the rest unchanged.
     * Otherwise the bitmap is copied, the canvas is cleared, the path is filled with an opaque
     * paint, and the copy is drawn back in SRC_IN mode, so only copied pixels inside the path
     * survive and everything outside turns transparent.
     */
    private void updateCanvas(Path path, boolean clear) {
        Log.i("testings", clear + " New PAth false " + path.isEmpty());
        if (clear) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawPath(path, paint);
        } else {

            Bitmap backupCopy = bitmap.copy(bitmap.getConfig(), true);
            new Canvas(backupCopy).drawBitmap(bitmap, 0, 0, null);
            canvas.drawColor(clearColor, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            canvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(backupCopy, 0, 0, paint);
            // The copy is only needed for the SRC_IN draw above, so it is released right away.
            backupCopy.recycle();

        }

        // Hides the dashed lasso outline in onDraw now that the lasso has been applied.
        lastPaint = true;


    }

    /**
     * Trims the redo tail and notifies listeners. i stays at historyIndex + 1 while each pass
     * removes that element from all five lists and re-reads the size, so the loop ends when the
     * size equals historyIndex + 1. For example, with size 5 and index 2, the entry at 3 is
     * removed twice, leaving 3 entries. Undo depth then equals historyIndex + 1, and redo depth is
     * 0.
     */
    private void clearNextChange() {
        int size = pathHistory.size();
        Log.i("testings", "clearNextChange Curindx " + historyIndex + " Size " + size);
        for (int i = historyIndex + 1; i < size; size = pathHistory.size()) {
            Log.i("testings", " indx " + i);
            pathHistory.remove(i);
            brushSizeHistory.remove(i);
            modeHistory.remove(i);
            pixelHistory.remove(i);
            lassoFlagHistory.remove(i);
        }

        if (undoRedoListener != null) {
            undoRedoListener.updateUndoState(true, historyIndex + 1);
            undoRedoListener.updateRedoState(false, modeHistory.size() - (historyIndex + 1));
        }
        if (actionListener != null) {
            actionListener.onActionFinished(MODE);
        }
    }

    /**
     * Replays history entries 0..historyIndex, in order, onto the current working bitmap. Brush
     * entries are redrawn with a paint rebuilt from the saved mode and size, magic-wand entries
     * make their saved points transparent, and lasso entries rerun updateCanvas with the saved
     * flag. The bitmap is not reset first, so an undo needs the bitmap back at its starting image
     * before this runs.
     */
    public final void redrawHistory() {

        for (int i = 0; i <= historyIndex; i++) {
            if (modeHistory.get(i) == ERASE_MODE || modeHistory.get(i) == PATTERN_MODE) {
                currentPath = new Path(pathHistory.get(i));
                // getBrushPaint also overwrites the brushPaint field.
                brushPaint = getBrushPaint(modeHistory.get(i), brushSizeHistory.get(i));
                canvas.drawPath(currentPath, brushPaint);
                currentPath.reset();
            }
            if (modeHistory.get(i) == MAGIC_WAND_MODE) {
                Vector<Point> v = pixelHistory.get(i);
                // Each magic-wand entry reads and writes the whole bitmap through an int array of
                // width × height pixels.
                int[] pix = new int[bitmapWidth * bitmapHeight];
                bitmap.getPixels(pix, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

                for (int j = 0; j < v.size(); j++) {
                    Point point = v.get(j);
                    pix[pixelIndex(point.x, point.y, bitmapWidth)] = Color.TRANSPARENT;
                }

                bitmap.setPixels(pix, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            }

            if (modeHistory.get(i) == LASSO_MODE) {
                Log.i("testings", " onDraw Lassoo ");

                Path p = new Path(pathHistory.get(i));
                updateCanvas(p,lassoFlagHistory.get(i));
            }
        }

    }

    /**
     * Recomputes on-screen-constant sizes for a new zoom, truncating to int. For example, at scale
     * 2 a brushSizeBase of 36 gives brushSize 18, and cursorSize and scaledOffset are halved in
     * the same way.
     */
    public final void setZoomScale(float f) {

        Log.i("testings", "Scale " + f + "  Brushsize  " + brushSize);
        scale = f;
        this.brushSize = (int) (this.brushSizeBase / this.scale);
        this.cursorSize = (int) (this.cursorSizeBase / this.scale);
        this.scaledOffset = (int) (BitmapUtils.dpToPx(this.context, this.offset) / this.scale);
    }

    /**
     * Applies the closed lasso with the chosen inside or outside variant, or shows a warning toast
     * if ACTION_UP has not yet closed a lasso. On the first call for a new lasso, it backs up the
     * bitmap, applies the path, records a history entry and trims the redo tail. On later calls
     * without a new lasso, it restores the backup through setImageBitmap, which builds a new
     * working bitmap and canvas, and applies the path again.
     */
    public final void finishLasso(boolean eraseInner) {

        eraseInside = eraseInner;
        if (lassoClosed) {
            Log.i("testings", " draw lassso   on up ");
            if (lassoStarted) {

                // Taken before updateCanvas changes the bitmap, so the else branch can restart
                // from the unedited image.
                lassoBackupBitmap = bitmap.copy(bitmap.getConfig(), true);
                updateCanvas(lassoPath,eraseInside);

                pathHistory.add(historyIndex + 1, new Path(lassoPath));
                brushSizeHistory.add(historyIndex + 1, brushSize);
                modeHistory.add(historyIndex + 1, MODE);
                pixelHistory.add(historyIndex + 1, null);
                lassoFlagHistory.add(historyIndex + 1, eraseInside);

                historyIndex++;
                clearNextChange();
                invalidate();

                lassoStarted = false;
            } else {
                Log.i("testings", " New PAth false ");
                setImageBitmap(lassoBackupBitmap);
                updateCanvas(lassoPath,eraseInside);
                lassoFlagHistory.add(historyIndex, eraseInside);

            }
        } else {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.warn_draw_path), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Makes this view its own touch listener, or detaches it. setImageBitmap calls this, so
     * touches start working once an image is loaded.
     */
    public final void setTouchEnabled(boolean enabled) {

        touchEnabled = enabled;
        if (enabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }

    }

    /**
     * Returns a new mutable copy, so later edits do not change the bitmap the caller holds.
     */
    public Bitmap getFinalBitmap() {

        return bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * Returns the mode number of the newest applied entry. With an empty history it returns
     * clearColor, Color.TRANSPARENT, which matches none of the four mode numbers.
     */
    public int getLastChangeMode() {
        if (historyIndex < 0) {
            return clearColor;
        }
        return modeHistory.get(historyIndex);
    }

    public int getOffset() {

        return this.offset;
    }

    /**
     * Draws the image through super, then, once a canvas exists, finishes any pending brush paint
     * and draws the cursor. The pending brush stroke goes into the working bitmap through
     * this.canvas, while cursor shapes go onto the screen canvas only. Each cursor is a circle at
     * the touch point plus a small dot scaledOffset lower, where the finger actually is.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (this.canvas != null) {
            // Each frame repaints the whole currentPath so far. For the erase brush, clearing
            // pixels that are already cleared changes nothing.
            if (!this.needsCursorRefresh && this.brushPreviewPending) {
                this.brushPaint = getBrushPaint(this.MODE, this.brushSize);
                if (this.currentPath != null) {
                    this.canvas.drawPath(this.currentPath, this.brushPaint);
                }
                this.brushPreviewPending = false;
            }
            if (this.MODE == MAGIC_WAND_MODE) {
                this.cursorPaint = new Paint();
                this.cursorPaint.setColor(Color.RED);
                this.circlePaint.setStrokeWidth(this.strokeWidth / this.scale);
                // Magic-wand and lasso cursors use the fixed cursorSize for the circle and its
                // crosshair. The brush cursor below uses brushSize, so it shows the stroke width.
                canvas.drawCircle(this.touchX, this.touchY, this.cursorSize / 2, this.circlePaint);
                canvas.drawCircle(this.touchX, this.touchY + this.scaledOffset, BitmapUtils.dpToPx(getContext(), 7) / this.scale, this.cursorPaint);
                this.cursorPaint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1) / this.scale);
                canvas.drawLine(this.touchX - (this.cursorSize / 2), this.touchY, this.touchX + (this.cursorSize / 2), this.touchY, this.cursorPaint);
                canvas.drawLine(this.touchX, this.touchY - (this.cursorSize / 2), this.touchX, this.touchY + (this.cursorSize / 2), this.cursorPaint);
                this.lastPaint = true;
            }
            if (this.MODE == LASSO_MODE) {
                this.cursorPaint = new Paint();
                this.cursorPaint.setColor(Color.RED);
                this.circlePaint.setStrokeWidth(this.strokeWidth / this.scale);
                canvas.drawCircle(this.touchX, this.touchY, this.cursorSize / 2, this.circlePaint);
                canvas.drawCircle(this.touchX, this.touchY + this.scaledOffset, BitmapUtils.dpToPx(getContext(), 7) / this.scale, this.cursorPaint);
                this.cursorPaint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1) / this.scale);
                canvas.drawLine(this.touchX - (this.cursorSize / 2), this.touchY, this.touchX + (this.cursorSize / 2), this.touchY, this.cursorPaint);
                canvas.drawLine(this.touchX, this.touchY - (this.cursorSize / 2), this.touchX, this.touchY + (this.cursorSize / 2), this.cursorPaint);
                // The dashed outline shows only while the lasso is drawn but not yet applied.
                if (!lastPaint) {
                    dashPaint.setStrokeWidth(strokeWidth / scale);
                    canvas.drawPath(lassoPath, dashPaint);
                }
            }
            if (this.MODE == ERASE_MODE || this.MODE == PATTERN_MODE) {
                this.cursorPaint = new Paint();
                this.cursorPaint.setColor(Color.RED);
                this.circlePaint.setStrokeWidth(this.strokeWidth / this.scale);
                canvas.drawCircle(this.touchX, this.touchY, this.brushSize / 2, this.circlePaint);
                canvas.drawCircle(this.touchX, this.touchY + this.scaledOffset, BitmapUtils.dpToPx(getContext(), 7) / this.scale, this.cursorPaint);
            }
            // Clearing this here means a size or offset change holds back only one frame of brush
            // painting.
            this.needsCursorRefresh = false;
        }
    }

    public void setActionListener(DrawingActionListener drawingActionListener) {
        actionListener = drawingActionListener;
    }


    /**
     * Ignores null. Otherwise it draws bm into a new bitmap of the same size and config, so the
     * caller's bitmap is never edited, and resets the width, height and canvas to match. History
     * is left untouched.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            if (textureBitmap == null)
                textureBitmap = bm.copy(bm.getConfig(), true);
            bitmapWidth = bm.getWidth();
            bitmapHeight = bm.getHeight();
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, bm.getConfig());
            canvas = new Canvas();
            canvas.setBitmap(bitmap);
            canvas.drawBitmap(bm, 0, 0, null);
            if (touchEnabled)
                setTouchEnabled(touchEnabled);
            super.setImageBitmap(bitmap);
        }
    
    }

    /**
     * One pointer is handled by mode, and each event also reports its action code to the action
     * listener. With more pointers, any brush stroke in progress is ended and the event goes to
     * the gesture detector. Touch coordinates are moved up by scaledOffset, so edits happen at the
     * cursor above the finger.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int actionCode = event.getAction();

        if (event.getPointerCount() == 1) {
            DrawingActionListener drawingActionListener = actionListener;
            if (drawingActionListener != null) {
                drawingActionListener.onActionStarted(event.getAction());
            }
            // The magic wand only tracks the cursor until release, and then samples the color
            // under it.
            if (MODE == MAGIC_WAND_MODE) {
                lastPaint = false;
                touchX = event.getX();
                touchY = event.getY() - scaledOffset;
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:

                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Rejects cursors outside the bitmap. For example, in a 100-pixel-wide
                        // bitmap, touchX 100 is out of range, since valid columns are 0 to 99.
                        if (touchX >= 0 && touchY >= 0 && touchX < bitmap.getWidth() && touchY < bitmap.getHeight()) {
                            seedPoint = new Point((int) touchX, (int) touchY);
                            lastPickedColor = bitmap.getPixel((int) touchX, (int) touchY);
                           
                            // A release during a running fill is ignored rather than queued.
                            if (!taskRunning) {
                                taskRunning = true;
                                new MagicWandEraseTask(lastPickedColor).execute();
                            }
                        }
                        invalidate();
                        break;
                }
            }

            // A press starts a new path at the cursor, moves add line segments, and release closes
            // the path back to the start point and marks it ready for finishLasso.
            if (MODE == LASSO_MODE) {
                touchX = event.getX();
                touchY = event.getY() - scaledOffset;
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        lassoStarted = true;
                        lastPaint = false;
                        lastX = touchX;
                        lastY = touchY;
                        lassoPath = new Path();
                        lassoPath.moveTo(touchX, touchY);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lassoPath.lineTo(touchX, touchY);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        lassoPath.lineTo(touchX, touchY);
                        lassoPath.lineTo(lastX,lastY);
                        lassoClosed = true;
                        invalidate();
                        if (drawingActionListener != null) {
                            // Reports 5, a value outside the four mode numbers, so listeners can
                            // tell a closed lasso apart from a finished edit.
                            drawingActionListener.onActionFinished(5);
                        }
                        break;
                    default:
                        return false;
                }
            }

            // Magic-wand and lasso events end here, so the brush code below runs only in erase and
            // pattern modes.
            if (MODE != ERASE_MODE && MODE != PATTERN_MODE) {
                return true;
            }
            touchX = event.getX();
            touchY = event.getY() - scaledOffset;
            // onDraw paints currentPath into the bitmap on its next call. Down events break out of
            // the switch and reach the invalidate at the end.
            brushPreviewPending = true;
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    brushPaint.setStrokeWidth(brushSize);
                    currentPath = new Path();

                    currentPath.moveTo(touchX, touchY);

                    // strokePath collects every stroke's points and is not reset anywhere in the
                    // shown code.
                    strokePath.moveTo(touchX,touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentPath != null) {
                        strokePath.lineTo(touchX, touchY);
                        currentPath.lineTo(touchX, touchY);
                        invalidate();
                        strokeMoved = true;
                    }
                    return true;
                case MotionEvent.ACTION_UP:

                    if (currentPath != null) {
                        strokePath.lineTo(touchX, touchY);

                        currentPath.lineTo(touchX, touchY);
                        invalidate();

                        // The stroke is recorded at historyIndex + 1, and clearNextChange then
                        // drops any redo entries after it. The pixel entry is null because only
                        // magic-wand actions replay from pixels.
                        pathHistory.add(historyIndex + 1, new Path(currentPath));
                        brushSizeHistory.add(historyIndex + 1, brushSize);
                        modeHistory.add(historyIndex + 1, MODE);
                        pixelHistory.add(historyIndex + 1, null);
                        lassoFlagHistory.add(historyIndex + 1, eraseInside);

                        // The saved copy keeps the points, so resetting and dropping currentPath
                        // stops onDraw from repainting this stroke.
                        currentPath.reset();
                        historyIndex++;
                        clearNextChange();
                        currentPath = null;
                    }

                    return true;
                default:
                    return false;
            }
            invalidate();
            return true;
        }
        // Reached only with two or more pointers. A brush stroke that has moved is recorded the
        // same way as on ACTION_UP, and an unmoved stroke is discarded without a history entry.
        if (currentPath != null) {
            if (strokeMoved) {
                if (MODE == ERASE_MODE || MODE == PATTERN_MODE) {
                    strokePath.lineTo(touchX, touchY);
                    currentPath.lineTo(touchX, touchY);
                    invalidate();

                    pathHistory.add(historyIndex + 1, new Path(currentPath));
                    brushSizeHistory.add(historyIndex + 1, brushSize);
                    modeHistory.add(historyIndex + 1, MODE);
                    pixelHistory.add(historyIndex + 1, null);
                    lassoFlagHistory.add(historyIndex + 1, eraseInside);

                    currentPath.reset();
                    historyIndex++;
                    clearNextChange();
                    currentPath = null;
                    strokeMoved = false;
                } else {
                    currentPath.reset();
                    invalidate();
                    currentPath = null;
                }
            } else {
                currentPath.reset();
                invalidate();
                currentPath = null;
            }
        }
        // The detector is handed the parent view, not this one, as the view to transform.
        this.gestureDetector.onTouchEvent((View) v.getParent(), event);
        invalidate();
        return true;
    }


    /**
     * Switches the touch mode. Leaving magic wand recycles its backup, and leaving lasso resets
     * the lasso state and recycles its backup, so a later finishLasso warns until a new lasso is
     * closed. Setting the mode a view is already in keeps its backups.
     */
    public void setMode(int m) {

        MODE = m;

        if (MODE != MAGIC_WAND_MODE) {

            if (backupBitmap != null) {
                backupBitmap.recycle();
                backupBitmap = null;
            }

        }
        if (MODE != LASSO_MODE) {
            lastPaint = true;
            lassoClosed = false;

            if (lassoBackupBitmap != null) {
                lassoBackupBitmap.recycle();
                lassoBackupBitmap = null;
            }


        }
    }

    /**
     * offset is in dp. The cursor gap becomes its pixel value divided by the current zoom.
     */
    public void setOffset(int offset) {

        this.offset = offset;
        this.scaledOffset = (int) (BitmapUtils.dpToPx(this.context, offset) / this.scale);
        needsCursorRefresh = true;
    }

    /**
     * radius is in dp. The converted value becomes the full stroke width, and the brush cursor
     * circle in onDraw uses half of it as its radius.
     */
    public void setRadius(int radius) {

        brushSizeBase = BitmapUtils.dpToPx(getContext(), radius);
        brushSize = (int) (brushSizeBase / scale);
        needsCursorRefresh = true;
    }

    /**
     * Only stores the new tolerance, which the next fill uses. Recorded fills are not recomputed.
     */
    public void setThreshold(int threshold) {

        this.threshold = threshold;
        if (historyIndex >= 0) {
            int lastMode = modeHistory.get(historyIndex);
            Log.i("testings", " Threshold " + threshold + "  " + (lastMode == MAGIC_WAND_MODE));
        }

    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    /**
     * onActionStarted receives MotionEvent action codes. onActionFinished receives a mode number,
     * or 5 when a lasso closes.
     */
    public interface DrawingActionListener {
        void onActionStarted(int actionType);
        void onActionFinished(int actionType);
    }

    /**
     * depth is the number of undo steps (historyIndex + 1) or redo steps left.
     */
    public interface UndoRedoListener {
        void updateUndoState(boolean clickable, int depth);

        void updateRedoState(boolean clickable, int depth);
    }

    /**
     * Erases the region matching targetColor around seedPoint on a background thread. onPreExecute
     * shows a non-cancelable progress dialog, doInBackground fills and records the change, and
     * onPostExecute dismisses the dialog and lets a new task start.
     */
    final class MagicWandEraseTask extends AsyncTask<Void, Void, Void> {
        int targetColor;
        Vector<Point> changedPixels;

        public MagicWandEraseTask(int colorToReplace) {
            targetColor = colorToReplace;
        }

        /**
         * Called from doInBackground, so the listener callbacks here run on the background thread,
         * not the main thread.
         */
        private void clearNextChange() {
            int sizeNow = pathHistory.size();
            Log.i("testings", " Curindx " + historyIndex + " Size " + sizeNow);
            for (int i = historyIndex + 1; i < sizeNow; sizeNow = pathHistory.size()) {
                Log.i("testings", " indx " + i);
                pathHistory.remove(i);
                brushSizeHistory.remove(i);
                modeHistory.remove(i);
                pixelHistory.remove(i);
                lassoFlagHistory.remove(i);
            }

            if (undoRedoListener != null) {
                undoRedoListener.updateUndoState(true, historyIndex + 1);
                undoRedoListener.updateRedoState(false, modeHistory.size() - (historyIndex + 1));
            }
            if (actionListener != null) {
                actionListener.onActionFinished(MODE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

          
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(context.getResources().getString(R.string.processing) + "...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A transparent picked color does nothing, so the history is left as it was.
            if (targetColor != Color.TRANSPARENT) {
                changedPixels = new Vector<Point>();
                // The backup is taken before the fill changes the bitmap in place.
                backupBitmap = bitmap.copy(bitmap.getConfig(), true);
                floodFill(bitmap, new Point(seedPoint.x, seedPoint.y), targetColor);

                // Magic-wand entries store an empty Path and a copy of the changed points, which
                // redrawHistory replays.
                pathHistory.add(historyIndex + 1, new Path());
                brushSizeHistory.add(historyIndex + 1, brushSize);
                modeHistory.add(historyIndex + 1,MAGIC_WAND_MODE);
                pixelHistory.add(historyIndex + 1, new Vector<Point>(changedPixels));
                lassoFlagHistory.add(historyIndex + 1, eraseInside);

                historyIndex++;
                clearNextChange();

                needsCursorRefresh = true;

                Log.i("testing", "Time : " + targetColor + "  " + historyIndex + "   " + pathHistory.size());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread. Resetting taskRunning lets the next magic-wand release
            // start a task.
            progressDialog.dismiss();
            progressDialog = null;
            invalidate();
            taskRunning = false;
        }

        /**
         * Transparent never matches, which also keeps the fill from re-entering pixels it has
         * already cleared. Alpha is compared only through that check. For example, with threshold
         * 30, colors (200,100,50) and (220,120,75) differ by 20, 20 and 25 and match, while a red
         * difference of 40 does not match.
         */
        private boolean isSimilarColor(int firstColor, int secondColor) {
            if (firstColor == Color.TRANSPARENT || secondColor == Color.TRANSPARENT) {
                return false;
            }

            if (firstColor == secondColor) {
                return true;
            }

            int redDif = Math.abs(Color.red(firstColor) - Color.red(secondColor));
            int greenDif = Math.abs(Color.green(firstColor) - Color.green(secondColor));
            int blueDif = Math.abs(Color.blue(firstColor) - Color.blue(secondColor));



            if (redDif <= threshold && greenDif <= threshold && blueDif <= threshold) {
                return true;
            }
            return false;
        }

        // Scanline flood fill: clears every connected pixel close to oldColor and records it.
        private void floodFill(Bitmap image, Point startPoint, int oldColor) {
            if (oldColor == Color.TRANSPARENT) {
                return;
            }

            // Works on an int copy of all the pixels and writes them back once at the end.
            int[] pixelArray = new int[bitmapWidth * bitmapHeight];
            image.getPixels(pixelArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            // Holds seeds to scan. A seed that was cleared after being queued fails the first
            // similarity check and is skipped.
            Queue<Point> scanCenters = new LinkedList<Point>();
            scanCenters.add(startPoint);

            while (scanCenters.size() > 0) {

                Point point = scanCenters.poll();
                if (isSimilarColor(pixelArray[pixelIndex(point.x, point.y, bitmapWidth)], oldColor)) {
                    Point nextFillToLeft = new Point(point.x, point.y);
                    Point nextFillToRight = new Point(point.x + 1, point.y);
                    int topValue, bottomValue;
                    // Walks left from the seed, clearing each matching pixel and queuing the
                    // pixels above and below it when they match. The x > 0 bound stops before
                    // column 0.
                    while (nextFillToLeft.x > 0 && isSimilarColor(pixelArray[pixelIndex(nextFillToLeft.x, nextFillToLeft.y, bitmapWidth)], oldColor)) {
                        pixelArray[pixelIndex(nextFillToLeft.x, nextFillToLeft.y, bitmapWidth)] = Color.TRANSPARENT;
                        changedPixels.add(new Point(nextFillToLeft.x, nextFillToLeft.y));

                        topValue = nextFillToLeft.y - 1;
                        bottomValue = nextFillToLeft.y + 1;
                        if (nextFillToLeft.y > 0 && isSimilarColor(pixelArray[pixelIndex(nextFillToLeft.x, topValue, bitmapWidth)], oldColor)) {
                            scanCenters.add(new Point(nextFillToLeft.x, nextFillToLeft.y - 1));
                        }

                        if (nextFillToLeft.y < bitmapHeight - 1 && isSimilarColor(pixelArray[pixelIndex(nextFillToLeft.x, bottomValue, bitmapWidth)], oldColor)) {
                            scanCenters.add(new Point(nextFillToLeft.x, nextFillToLeft.y + 1));
                        }

                        nextFillToLeft.x--;

                    }

                    // Also clears the pixel where the left scan stopped when it still matches,
                    // which is column 0 only.
                    if (isSimilarColor(pixelArray[pixelIndex(nextFillToLeft.x, nextFillToLeft.y, bitmapWidth)], oldColor)) {

                        pixelArray[pixelIndex(nextFillToLeft.x, nextFillToLeft.y, bitmapWidth)] = Color.TRANSPARENT;
                        changedPixels.add(new Point(nextFillToLeft.x, nextFillToLeft.y));
                    }


                    // Walks right from one past the seed up to the last column, with the same
                    // clearing and queuing.
                    while (nextFillToRight.x < bitmapWidth && isSimilarColor(pixelArray[pixelIndex(nextFillToRight.x, nextFillToRight.y, bitmapWidth)], oldColor)) {
                        pixelArray[pixelIndex(nextFillToRight.x, nextFillToRight.y, bitmapWidth)] = Color.TRANSPARENT;
                        changedPixels.add(new Point(nextFillToRight.x, nextFillToRight.y));

                        topValue = nextFillToRight.y - 1;
                        bottomValue = nextFillToRight.y + 1;
                        if (nextFillToRight.y > 0 && isSimilarColor(pixelArray[pixelIndex(nextFillToRight.x, topValue, bitmapWidth)], oldColor)) {
                            scanCenters.add(new Point(nextFillToRight.x, nextFillToRight.y - 1));
                        }

                        if (nextFillToRight.y < bitmapHeight - 1 && isSimilarColor(pixelArray[pixelIndex(nextFillToRight.x, bottomValue, bitmapWidth)], oldColor)) {
                            scanCenters.add(new Point(nextFillToRight.x, nextFillToRight.y + 1));

                        }


                        nextFillToRight.x++;
                    }


                }
            }

            // The single write back into the bitmap that was passed in.
            image.setPixels(pixelArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        }
    }

    /**
     * Like MagicWandEraseTask, but its flood fill reads from backupBitmap and writes the result
     * into the working bitmap. Each run therefore starts from the pre-fill image, and its result
     * replaces the whole bitmap. backupBitmap must be set before it runs. History is updated by
     * one of three cases depending on the newest entry.
     */
    public final class MagicWandFillTask extends AsyncTask<Void, Void, Void> {
        Vector<Point> changedPixels;
        int targetColor;

        /**
         * Same trimming as the outer clearNextChange, but it does not notify the action listener.
         */
        private void clearNextChange() {
            int sizeNow = pathHistory.size();
            Log.i("testings", " Curindx " + historyIndex + " Size " + sizeNow);
            for (int i = historyIndex + 1; i < sizeNow; sizeNow = pathHistory.size()) {
                Log.i("testings", " indx " + i);
                pathHistory.remove(i);
                brushSizeHistory.remove(i);
                modeHistory.remove(i);
                pixelHistory.remove(i);
                lassoFlagHistory.remove(i);
            }

            if (undoRedoListener != null) {
                undoRedoListener.updateUndoState(true, historyIndex + 1);
                undoRedoListener.updateRedoState(false, modeHistory.size() - (historyIndex + 1));
            }
        }

        public MagicWandFillTask(int color) {
            targetColor = color;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(context.getResources().getString(R.string.processing) + "...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (targetColor != Color.TRANSPARENT) {
                changedPixels = new Vector<Point>();

                floodFill(new Point(seedPoint.x, seedPoint.y), targetColor);


                // With an empty history, the fill becomes the first entry at index 0.
                if (historyIndex < 0) {
                    pathHistory.add(historyIndex + 1, new Path());
                    brushSizeHistory.add(historyIndex + 1, brushSize);
                    modeHistory.add(historyIndex + 1,MAGIC_WAND_MODE);
                    pixelHistory.add(historyIndex + 1, new Vector<Point>(changedPixels));
                    lassoFlagHistory.add(historyIndex + 1, eraseInside);

                    historyIndex++;
                    clearNextChange();
                }
                else if (modeHistory.get(historyIndex) == MAGIC_WAND_MODE && historyIndex == modeHistory.size() - 1) {
                   
                    pixelHistory.add(historyIndex, new Vector<Point>(changedPixels));

                } else {
                    pathHistory.add(historyIndex + 1, new Path());
                    brushSizeHistory.add(historyIndex + 1, brushSize);
                    modeHistory.add(historyIndex + 1, MAGIC_WAND_MODE);
                    pixelHistory.add(historyIndex + 1, new Vector<Point>(changedPixels));
                    lassoFlagHistory.add(historyIndex + 1, eraseInside);

                    historyIndex++;
                    clearNextChange();
                }
                Log.i("testing", "Time : " + targetColor + "  " + historyIndex + "   " + pathHistory.size());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses on the main thread and redraws the filled bitmap.
            progressDialog.dismiss();
            invalidate();

            taskRunning = false;
        }

        /**
         * Same rule as MagicWandEraseTask.isSimilarColor: transparent never matches, and each
         * color channel must be within the threshold.
         */
        private boolean isSimilarColor(int firstColor, int secondColor) {
            if (firstColor == Color.TRANSPARENT || secondColor == Color.TRANSPARENT) {
                return false;
            }

            if (firstColor == secondColor) {
                return true;
            }

            int redDif = Math.abs(Color.red(firstColor) - Color.red(secondColor));
            int greenDif = Math.abs(Color.green(firstColor) - Color.green(secondColor));
            int blueDif = Math.abs(Color.blue(firstColor) - Color.blue(secondColor));


            if (redDif <= threshold && greenDif <= threshold && blueDif <= threshold) {
                return true;
            }
            return false;
        }

        // Flood fill starting from the backup bitmap; the result is written to the working bitmap.
        private void floodFill(Point startPoint, int oldColor) {
            if (oldColor == Color.TRANSPARENT) {
                return;
            }


            int[] pixelArray = new int[bitmapWidth * bitmapHeight];
            backupBitmap.getPixels(pixelArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            Queue<Point> scanCenters = new LinkedList<Point>();
            scanCenters.add(startPoint);

            while (scanCenters.size() > 0) {

                Point point = scanCenters.poll();
                if (isSimilarColor(pixelArray[pixelIndex(point.x, point.y, bitmapWidth)], oldColor)) {
                    Point nextFillToLeft = new Point(point.x, point.y);
                    Point nextFillToRight = new Point(point.x + 1, point.y);
                    int topValue, bottomValue;
                    while (nextFillToLeft.x > 0 && isSimilarColor(pixelArray[pixelIndex(nextFillToLeft.x, nextFillToLeft.y, bitmapWidth)], oldColor)) {
                        pixelArray[pixelIndex(nextFillToLeft.x, nextFillToLeft.y, bitmapWidth)] = Color.TRANSPARENT;
                        changedPixels.add(new Point(nextFillToLeft.x, nextFillToLeft.y));

                        topValue = nextFillToLeft.y - 1;
                        bottomValue = nextFillToLeft.y + 1;
                        if (nextFillToLeft.y > 0 && isSimilarColor(pixelArray[pixelIndex(nextFillToLeft.x, topValue, bitmapWidth)], oldColor)) {
                            scanCenters.add(new Point(nextFillToLeft.x, nextFillToLeft.y - 1));
                        }

                        if (nextFillToLeft.y < bitmapHeight - 1 && isSimilarColor(pixelArray[pixelIndex(nextFillToLeft.x, bottomValue, bitmapWidth)], oldColor)) {
                            scanCenters.add(new Point(nextFillToLeft.x, nextFillToLeft.y + 1));
                        }

                        nextFillToLeft.x--;

                    }

                    if (isSimilarColor(pixelArray[pixelIndex(nextFillToLeft.x, nextFillToLeft.y, bitmapWidth)], oldColor)) {

                        pixelArray[pixelIndex(nextFillToLeft.x, nextFillToLeft.y, bitmapWidth)] = Color.TRANSPARENT;
                        changedPixels.add(new Point(nextFillToLeft.x, nextFillToLeft.y));
                    }


                    while (nextFillToRight.x < bitmapWidth && isSimilarColor(pixelArray[pixelIndex(nextFillToRight.x, nextFillToRight.y, bitmapWidth)], oldColor)) {
                        pixelArray[pixelIndex(nextFillToRight.x, nextFillToRight.y, bitmapWidth)] = Color.TRANSPARENT;
                        changedPixels.add(new Point(nextFillToRight.x, nextFillToRight.y));

                        topValue = nextFillToRight.y - 1;
                        bottomValue = nextFillToRight.y + 1;
                        if (nextFillToRight.y > 0 && isSimilarColor(pixelArray[pixelIndex(nextFillToRight.x, topValue, bitmapWidth)], oldColor)) {
                            scanCenters.add(new Point(nextFillToRight.x, nextFillToRight.y - 1));
                        }

                        if (nextFillToRight.y < bitmapHeight - 1 && isSimilarColor(pixelArray[pixelIndex(nextFillToRight.x, bottomValue, bitmapWidth)], oldColor)) {
                            scanCenters.add(new Point(nextFillToRight.x, nextFillToRight.y + 1));

                        }


                        nextFillToRight.x++;
                    }


                }
            }
            // Every pixel of the working bitmap is overwritten with the backup-based result.
            bitmap.setPixels(pixelArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);


        }
    }

    /**
     * Turns multi-touch gestures into view transforms. onScaleBegin records the gesture's start
     * focus and span, and each onScale builds a TransformState, moves the pivot to the start
     * focus, translates, scales, and passes the new zoom to setZoomScale.
     */
    final class ScaleRotateListener extends MultiTouchDetector.SimpleListener {
        private float focusX;
        private float focusY;
        private Vector2D startSpanVector;

        private ScaleRotateListener() {
            this.startSpanVector = new Vector2D();
        }

        @Override
        public final boolean onScale(View view, MultiTouchDetector detector) {

            // A fresh holder for each event. Disabled scale or translate keeps that part neutral,
            // with factor 1 or delta 0.
            TransformState transformState = new TransformState();
            if (scaleEnabled) {
                transformState.scaleFactor = detector.getScaleFactor();
            } else {
                transformState.scaleFactor = 1.0f;
            }
            if (rotateEnabled) {

                transformState.rotation = Vector2D.getAngle(startSpanVector, detector.currentSpanVector);
            } else {
                transformState.rotation = 0.0f;
            }
            if (translateEnabled) {
                transformState.deltaX = detector.focusX - focusX;
                transformState.deltaY = detector.focusY - focusY;
            } else {
                transformState.deltaX = 0.0f;
                transformState.deltaY = 0.0f;
            }
            transformState.pivotX = focusX;
            transformState.pivotY = focusY;
            transformState.minScale = minScale;
            transformState.maxScale = maxScale;
            // Move the pivot without visually shifting the view.
            if (view.getPivotX() != transformState.pivotX || view.getPivotY() != transformState.pivotY) {
                float[] before = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(before);
                view.setPivotX(transformState.pivotX);
                view.setPivotY(transformState.pivotY);
                float[] after = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(after);
                view.setTranslationX(view.getTranslationX() - (after[0] - before[0]));
                view.setTranslationY(view.getTranslationY() - (after[1] - before[1]));
            }
            // mapVectors applies the view matrix without its translation, so the focus movement is
            // scaled before being added to the translation.
            float[] deltaArr = new float[]{transformState.deltaX, transformState.deltaY};
            view.getMatrix().mapVectors(deltaArr);
            view.setTranslationX(view.getTranslationX() + deltaArr[0]);
            view.setTranslationY(view.getTranslationY() + deltaArr[1]);

            // Clamps the new scale to the range minScale..maxScale. For example, scaleX 6 times
            // factor 1.5 gives 9, which is clamped to 8. The same value is used for Y, so the
            // aspect ratio is kept.
            float scaleX = Math.max(transformState.minScale, Math.min(transformState.maxScale, view.getScaleX() * transformState.scaleFactor));
            view.setScaleX(scaleX);
            view.setScaleY(scaleX);

            // Keeps the brush, cursor and offset the same size on screen at the new zoom.
            setZoomScale(scaleX);

            invalidate();
            return false;
        }

        @Override
        public final boolean onScaleBegin(MultiTouchDetector detector) {
            // Start focus and span for this gesture. onScale measures its deltas from these.
            focusX = detector.focusX;
            focusY = detector.focusY;
            startSpanVector.set(detector.currentSpanVector);
            return true;
        }
    }

    /**
     * Plain holder for one onScale call's values. Nothing keeps it after that call.
     */
    final class TransformState {
        public float deltaX;
        public float deltaY;
        public float rotation;
        public float scaleFactor;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;

        private TransformState() {
        }
    }
}
