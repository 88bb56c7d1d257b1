/*
 * Wraps an AdController created in initialize and turns its two-flag AdCallback results into
 * single-flag callbacks for the caller, dropping the skipped flag. Every method except initialize
 * and logEvent uses adController, so initialize must run first or those calls throw a
 * NullPointerException. showInterstitialIfDue adds a cool-down, read from remote config through
 * the Platform bridge and measured from lastShownTime.
 */
package com.game;

import android.app.Activity;
import android.widget.FrameLayout;

import services.Platform;

public class AdManager {
    /**
     * Kept so showInterstitialIfDue can read the cool-down from remote config.
     */
    Platform bridge;
    FrameLayout container;
    /**
     * orientation is passed on to the controller. testMode is always false from here.
     */
    public void initialize(Activity activity, Platform bridge, FrameLayout container,int orientation) {
        this.activity=activity;
        this.bridge=bridge;
        this.container=container;
        this.orientation=orientation;

        // Create the ad controller
        adController = new AdControllerImpl();
        // The controller gets the orientation as it is at this moment. A later handleConfigChange
        // in PlatformBridge updates only the bridge's own field.
        adController.init(activity, bridge, container,false,orientation);
    }

    // Last time an interstitial was shown
    long lastShownTime = 0;

    // Callback interface definitions
    public interface AppOpenCallback {
        void onResult(boolean success);
    }

    public interface ReadyCallback {
        void onResult(boolean success);
    }

    public interface FullscreenCallback {
        void onResult(boolean success);
    }

    public interface RewardedCallback {
        void onResult(boolean success);
    }

    Activity activity;
    // Actual ad implementation
    AdController adController=null;

    public void logEvent(String eventName) {
    }

    // Is ad ready?
    public boolean isReady() {
        return adController.isReady();
    }

    // Show resume ad
    public void showResumeAd(AppOpenCallback callback) {
        adController.showResumeAd(
                new AdController.AdCallback() {
                    @Override
                    public void onResult(boolean completed, boolean skipped) {
                        callback.onResult(completed);
                    }
                }
        );
    }

    // Show app open ad
    public void showAppOpenAd(ReadyCallback callback) {
        adController.showAppOpen(new AdController.AdCallback() {
            @Override
            public void onResult(boolean completed, boolean skipped) {
                callback.onResult(completed);

            }
        });
    }

    // Show interstitial if enough time has passed
    public void showInterstitialIfDue(FullscreenCallback callback) {
        // With no ad available the caller still gets true, so the game carries on as if the
        // interstitial had run, and the cool-down clock is not touched.
        if(!adController.isAvailable())
        {
            callback.onResult(true);
            return;
        }
        // Cool-down in milliseconds: 100000 unless remote config supplies a parseable value.
        // Because lastShownTime starts at 0, the first call is due unless the cool-down exceeds
        // the current epoch milliseconds. With the default, a call 60000 ms after the last show is
        // not due.
        long fullscreenTime = bridge.getRemoteInt("fullscreenTime", 100000);
        boolean isTime = (System.currentTimeMillis() - lastShownTime) > fullscreenTime;

        // Inside the cool-down the caller gets true at once. Past it, lastShownTime is stamped
        // right after showInterstitial is requested, so the next window counts from the request
        // rather than from the ad closing.
        if (!isTime) {
            callback.onResult(true);
            return;
        }

        // Show the interstitial
        adController.showInterstitial(
                new AdController.AdCallback() {
                    @Override
                    public void onResult(boolean completed, boolean skipped) {
                        callback.onResult(completed);
                    }
                }
        );

        // Update last shown time
        lastShownTime = System.currentTimeMillis();
    }

    public void showRewardedAd(RewardedCallback callback) {
        adController.showRewarded(
                new AdController.AdCallback() {
                    @Override
                    public void onResult(boolean adCompleted, boolean adSkipped) {
                        callback.onResult(adCompleted);
                    }
                }
        );
    }

    // Storage for orientation
    int orientation;

}
