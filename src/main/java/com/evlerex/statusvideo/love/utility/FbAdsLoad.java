/*
 * Loads banner and interstitial ads from the com.facebook.ads SDK. A banner stays hidden until it
 * has loaded. An interstitial requests a new ad each time one is dismissed, so another is ready.
 * getInstance hands out one shared instance kept in a static field, holding the Context of the
 * first call. Both loading methods act only on the view or ad the caller passes in.
 */
package com.evlerex.statusvideo.love.utility;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbAdsLoad {

    private static FbAdsLoad loadAds;
    private Context context;
    private AdView adView;
    private String TAG="Interstitial";

    public FbAdsLoad(Context context){
        this.context=context;
    }

    /**
     * Creates the shared instance lazily on the first call; later calls return it unchanged and
     * ignore their context argument.
     */
    public static FbAdsLoad getInstance(Context context){
        if (loadAds==null){
            loadAds=new FbAdsLoad(context);
        }
        return loadAds;
    }

    public void LoadBanner(AdView mAdView){

        mAdView.loadAd();
        // The banner is hidden right after the load is requested and shown again only in
        // onAdLoaded, so a failed load leaves no empty banner space.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("ad Loading Failed"+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mAdView.setVisibility(View.VISIBLE);
                System.out.println("ad Loading "+ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    public void LoadInterstitial(final InterstitialAd interstitialAd){

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Requesting the next ad as soon as this one is dismissed keeps an interstitial
                // ready for the next show. The same listener stays attached, so the cycle repeats
                // for every dismissal.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        // Starts the first load after the listener is attached, so its onAdLoaded or onError is
        // reported through the callbacks above.
        interstitialAd.loadAd();
    }

}
