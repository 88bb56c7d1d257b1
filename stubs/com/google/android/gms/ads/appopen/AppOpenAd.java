// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served):
// an app open ad.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Any ad unit id loads and the request is ignored; the SDK may report no fill.
        deliver(context, adUnitId, callback, new AppOpenAd());
    }

    /** The stand-in shows no window of its own, so the mode is only noted in the log. */
    public void setImmersiveMode(boolean immersiveMode) {
        Log.i("AppOpenAd", "immersive mode " + immersiveMode);
    }

    public void show(Activity activity) {
        present(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
