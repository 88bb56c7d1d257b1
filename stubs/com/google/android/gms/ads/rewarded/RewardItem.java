// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served):
// the reward a watched ad grants; the game pays its own amounts, so none is carried.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
