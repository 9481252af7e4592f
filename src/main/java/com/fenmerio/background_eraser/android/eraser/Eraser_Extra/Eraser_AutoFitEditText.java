/*
 * An EditText that adds nothing to the platform's; the one-argument constructor serves code and
 * the two-argument one lets layout XML inflate it.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text box of the add-text screen.
 */
public class Eraser_AutoFitEditText extends EditText {

    public Eraser_AutoFitEditText(Context context) {
        super(context);
    }

    public Eraser_AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
