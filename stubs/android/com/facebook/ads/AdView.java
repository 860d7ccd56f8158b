/*
 * Stand-in for the Facebook Audience Network SDK, whose servers no machine here may reach: it
 * never has an ad. Only the members the app uses.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner view that stays empty: each load reports onError on the main thread. */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.reportNoFill(this, () -> listener);
    }

    @Override
    public void destroy() {
    }
}
