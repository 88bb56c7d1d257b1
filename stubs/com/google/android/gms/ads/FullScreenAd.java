// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served):
// the part the stand-in's app open, interstitial and rewarded ads share (not an SDK class).
// A load answers on the main thread with a new ad; a shown ad reports shown, impression and
// dismissed at once, as if watched to its end, and notes it in the log. An ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected static <AdT extends FullScreenAd> void deliver(Context context, String adUnitId,
            AdLoadCallback<AdT> callback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError("Invalid request: no context or ad unit id"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Shows the ad; onWatched runs once it has been watched, before it is dismissed. */
    protected void present(Activity activity, Runnable onWatched) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown || activity == null) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(
                    new AdError(shown ? "The ad has already been shown." : "No activity to show the ad in."));
            return;
        }
        shown = true;
        Log.i(getClass().getSimpleName(), "shown");
        // onAdClicked is never called here, since no one sees the ad.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        // A paid event fires on every show here, with an empty AdValue; the SDK reports paid
        // impressions with an amount and a currency.
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(new AdValue());
        if (onWatched != null) onWatched.run();
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
