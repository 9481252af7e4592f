// Stand-in for the Facebook Audience Network SDK, which is not served here. Only the members this
// app calls exist, and no ad is ever filled.
package com.facebook.ads;

/**
 * Anything that can be loaded as an ad. Listeners receive it back in their callbacks.
 */
public interface Ad {
    void loadAd();
}
