/*
 * Builds a text item from two stacked full-size children, a backdrop image and a centred
 * auto-sizing text view. setTextInfo copies a TextInfo's size, position, rotation, font, colours
 * and backdrop onto the views. getTextInfo writes the current position and turn back into that
 * same object. The border is a separate drawable that setBorderVisibility shows or hides as the
 * item's own background.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Extra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.BitmapUtils;
import unnamed.TextInfo;

/**
 * A text item on the background-change canvas: the text, sized to fit its box, over an optional
 * texture or colour, placed and turned as its TextInfo says.
 */
public class Eraser_AutofitTextRel extends RelativeLayout {
    private final ImageView background;
    private final TextView text;
    private final GradientDrawable border = new GradientDrawable();
    private TextInfo info;

    public Eraser_AutofitTextRel(Context context) {
        super(context);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Uniform auto-size scales the text to fill the box that setTextInfo sizes from info.width
        // and info.height.
        text.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        border.setStroke(BitmapUtils.dpToPx(context, 2), Color.WHITE);
    }

    public void setTextInfo(TextInfo info) {
        this.info = info;
        setLayoutParams(new LayoutParams(info.width, info.height));
        setX(info.x);
        setY(info.y);
        setRotation(info.rotation);
        text.setText(info.iconText);
        // A null or empty font name keeps the default typeface; a font asset that fails to load
        // throws a RuntimeException, which is caught, so the default stays too.
        Typeface typeface = Typeface.DEFAULT;
        if (info.fontName != null && !info.fontName.isEmpty()) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), info.fontName);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        text.setTypeface(typeface);
        text.setTextColor(info.textColor);
        // textAlpha is a percentage while bgAlpha below is on a 0 to 255 scale: textAlpha 50 gives
        // 0.5, and bgAlpha 128 gives about 0.5.
        text.setAlpha(info.textAlpha / 100f);
        text.setShadowLayer(info.shadowProgress, 0, 0, info.shadowColor);
        // Both layers are cleared first, so a reused item keeps no texture or colour from an
        // earlier TextInfo.
        background.setImageDrawable(null);
        background.setBackgroundColor(Color.TRANSPARENT);
        // A bgDrawable of "0" means no texture; any other value is a drawable resource name looked
        // up at run time. A bgColor of 0 leaves the transparent backdrop.
        if (!"0".equals(info.bgDrawable)) {
            background.setImageResource(getResources().getIdentifier(info.bgDrawable, "drawable", getContext().getPackageName()));
        } else if (info.bgColor != 0) {
            background.setBackgroundColor(info.bgColor);
        }
        background.setAlpha(info.bgAlpha / 255f);
    }

    /**
     * The item's TextInfo with its position and turn as they are now, after any dragging.
     */
    public TextInfo getTextInfo() {
        // Needs setTextInfo first, since info is null before it; the stored object itself is
        // updated and returned.
        info.x = getX();
        info.y = getY();
        info.rotation = getRotation();
        return info;
    }

    public void setBorderVisibility(boolean visible) {
        // The border is a 2dp white stroke; null removes it.
        setBackground(visible ? border : null);
    }
}
