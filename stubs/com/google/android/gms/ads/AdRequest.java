// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served):
// a request carries no targeting here.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    /**
     * This builder only builds; the SDK's also adds keywords and a content URL.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
