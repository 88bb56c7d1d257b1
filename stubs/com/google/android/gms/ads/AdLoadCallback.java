// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served):
// the result of a load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public abstract void onAdLoaded(AdT ad);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
