// Stand-in for the Facebook Audience Network SDK, which is not served here. Only the members this
// app calls exist, and no ad is ever filled.
package com.facebook.ads;

/**
 * Native ad callbacks. onMediaDownloaded is never called here.
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
