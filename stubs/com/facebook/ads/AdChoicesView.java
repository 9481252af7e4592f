// Stand-in for the Facebook Audience Network SDK, which is not served here. Only the members this
// app calls exist, and no ad is ever filled.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The "AdChoices" badge for a native ad. It stays empty.
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
