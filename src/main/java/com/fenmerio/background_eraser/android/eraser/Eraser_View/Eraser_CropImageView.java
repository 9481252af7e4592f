package com.fenmerio.background_eraser.android.eraser.Eraser_View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.BitmapUtils;

/**
 * Shows a bitmap fitted to the view with a crop rectangle over it, the outside darkened. Dragging
 * inside the rectangle moves it; dragging near an edge or a corner resizes it. The rectangle is
 * kept in the bitmap's own pixels and stays inside the bitmap.
 */
public class Eraser_CropImageView extends ImageView {
    private final RectF cropRect = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final int touchRadius;
    private boolean fixedAspectRatio;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Which edges the current drag moves; all four when the whole rectangle is moved.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private float lastX, lastY;
    /**
     * The touch radius in bitmap pixels at the current drag's start; the rectangle keeps at least
     * twice that size.
     */
    private float radius;

    public Eraser_CropImageView(Context context) {
        this(context, null);
    }

    public Eraser_CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BitmapUtils.dpToPx(context, 2));
        touchRadius = BitmapUtils.dpToPx(context, 24);
    }

    /**
     * With a fixed aspect ratio the rectangle keeps its shape: it can be moved, not resized.
     */
    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
        cropRect.set(0, 0, bitmapWidth, bitmapHeight);
        invalidate();
    }

    /**
     * The crop rectangle in the bitmap's pixels.
     */
    public RectF getActualCropRect() {
        return new RectF(cropRect);
    }

    public int getImageWidth() {
        return bitmapWidth;
    }

    public int getImageHeight() {
        return bitmapHeight;
    }

    /**
     * From bitmap pixels to view pixels.
     */
    private Matrix toView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapWidth == 0) {
            return;
        }
        RectF image = new RectF(0, 0, bitmapWidth, bitmapHeight);
        RectF crop = new RectF(cropRect);
        Matrix matrix = toView();
        matrix.mapRect(image);
        matrix.mapRect(crop);
        canvas.drawRect(image.left, image.top, image.right, crop.top, shadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmapWidth == 0) {
            return false;
        }
        Matrix toBitmap = new Matrix();
        toView().invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                radius = toBitmap.mapRadius(touchRadius);
                boolean inRows = point[1] > cropRect.top - radius && point[1] < cropRect.bottom + radius;
                boolean inColumns = point[0] > cropRect.left - radius && point[0] < cropRect.right + radius;
                dragLeft = inRows && Math.abs(point[0] - cropRect.left) < radius;
                dragRight = inRows && !dragLeft && Math.abs(point[0] - cropRect.right) < radius;
                dragTop = inColumns && Math.abs(point[1] - cropRect.top) < radius;
                dragBottom = inColumns && !dragTop && Math.abs(point[1] - cropRect.bottom) < radius;
                boolean onEdge = dragLeft || dragRight || dragTop || dragBottom;
                if (fixedAspectRatio || !onEdge) {
                    boolean inside = cropRect.contains(point[0], point[1]);
                    dragLeft = dragRight = dragTop = dragBottom = inside;
                    if (!inside) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(point[0] - lastX, point[1] - lastY);
                invalidate();
                break;
            default:
                break;
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    private void drag(float dx, float dy) {
        if (dragLeft && dragRight) {
            // Moving: the whole rectangle shifts, as far as the bitmap allows.
            dx = Math.max(-cropRect.left, Math.min(bitmapWidth - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(bitmapHeight - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        float min = 2 * radius;
        if (dragLeft) {
            cropRect.left = Math.max(0, Math.min(cropRect.right - min, cropRect.left + dx));
        }
        if (dragRight) {
            cropRect.right = Math.min(bitmapWidth, Math.max(cropRect.left + min, cropRect.right + dx));
        }
        if (dragTop) {
            cropRect.top = Math.max(0, Math.min(cropRect.bottom - min, cropRect.top + dy));
        }
        if (dragBottom) {
            cropRect.bottom = Math.min(bitmapHeight, Math.max(cropRect.top + min, cropRect.bottom + dy));
        }
    }
}
