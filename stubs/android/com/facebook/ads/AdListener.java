/*
 * Stand-in for the Facebook Audience Network SDK, whose servers no machine here may reach: it
 * never has an ad. Only the members the app uses.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
