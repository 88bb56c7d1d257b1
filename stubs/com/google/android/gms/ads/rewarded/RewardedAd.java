// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served):
// a rewarded (video) ad; a shown one is watched to its end and rewards.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        deliver(context, adUnitId, callback, new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward has no amount or type, unlike the SDK's RewardItem.
        present(activity, () -> listener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
