// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served):
// what an impression earned; the stand-in serves no paid ads, so there is no amount to carry.
package com.google.android.gms.ads;

public final class AdValue {
    AdValue() {
    }
}
