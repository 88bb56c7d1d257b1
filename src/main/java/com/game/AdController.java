/*
 * Interface that the game's ad code calls: init wires a controller to the activity, platform
 * bridge and view container, and every show method reports back through an AdCallback.
 */
package com.game;

import android.app.Activity;
import android.widget.FrameLayout;

import services.Platform;

public interface AdController {
    void init(Activity activity, Platform bridge,
              FrameLayout container, boolean testMode, int orientation);
    boolean isReady();
    void showRewarded(AdCallback callback);
    void showInterstitial(AdCallback callback);
    void showResumeAd(AdCallback callback);
    void showAppOpen(AdCallback callback);
    boolean isAvailable();

    /**
     * Results carry two flags, success and skipped.
     */
    interface AdCallback {
        void onResult(boolean success, boolean skipped);
    }
}
