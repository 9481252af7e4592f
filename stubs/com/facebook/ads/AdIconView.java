// Stand-in for the Facebook Audience Network SDK, which is not served here. Only the members this
// app calls exist, and no ad is ever filled.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder for a native ad's icon. Layouts inflate it; it stays empty.
 */
public class AdIconView extends FrameLayout {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
