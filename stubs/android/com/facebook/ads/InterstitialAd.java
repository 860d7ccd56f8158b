/*
 * Stand-in for the Facebook Audience Network SDK, whose servers no machine here may reach: it
 * never has an ad. Only the members the app uses.
 */
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads: each load reports onError on the main thread. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.reportNoFill(this, () -> listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    public void show() {
    }

    @Override
    public void destroy() {
    }
}
