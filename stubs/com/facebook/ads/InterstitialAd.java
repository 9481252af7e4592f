// Stand-in for the Facebook Audience Network SDK, which is not served here. Only the members this
// app calls exist, and no ad is ever filled.
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad. It never loads, so isAdLoaded is always false and show does nothing.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        NoFill.answer(this, adListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Returns false: there is never an ad to show.
     */
    public boolean show() {
        return false;
    }
}
