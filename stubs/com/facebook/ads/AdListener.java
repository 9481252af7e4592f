// Stand-in for the Facebook Audience Network SDK, which is not served here. Only the members this
// app calls exist, and no ad is ever filled.
package com.facebook.ads;

/**
 * Callbacks for an ad load. In this stand-in only onError is ever called.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
