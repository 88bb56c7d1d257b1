/*
 * Holds at most one loaded rewarded ad and one interstitial, each guarded by a loading flag so
 * only one request per type is ever outstanding. init stores the activity and starts the app-open,
 * rewarded and interstitial loads. Each show runs on the UI thread, takes the held ad and clears
 * the field before showing, then starts the next load once the ad is dismissed or fails to show.
 * Results go to AdCallback as two booleans; app-open and resume both go through one
 * AppOpenAdManager.
 */
package com.game;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import services.Platform;

/**
 * The ads behind AdManager: the rewarded video and the interstitial on Mobile Ads,
 * the app open and resume ads through AppOpenAdManager. Each ad is loaded ahead, shown once on the
 * UI thread and replaced by a new load.
 */
public class AdControllerImpl implements AdController {
    static final String REWARDED_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    static final String INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Needed by every load and show, so init must run before any other call.
     */
    Activity activity;
    AppOpenAdManager appOpenAdManager;
    RewardedAd rewardedAd;
    InterstitialAd interstitialAd;
    /**
     * Set just before a request and cleared in both its success and failure callbacks.
     */
    boolean loadingRewarded, loadingInterstitial;

    @Override
    public void init(Activity activity, Platform bridge, FrameLayout container, boolean testMode, int orientation) {
        this.activity = activity;
        appOpenAdManager = new AppOpenAdManager(activity);
        appOpenAdManager.loadAd();
        loadRewarded();
        loadInterstitial();
    }

    void loadRewarded() {
        // Skips when a request is pending or an ad is already held, so repeated calls from the
        // show paths never stack requests.
        if (loadingRewarded || rewardedAd != null) return;
        loadingRewarded = true;
        RewardedAd.load(activity, REWARDED_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                loadingRewarded = false;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Nothing retries here; the next attempt comes when a show call finds no ad
                // loaded.
                Log.i("ads", "rewarded failed to load: " + loadAdError.getMessage());
                loadingRewarded = false;
            }
        });
    }

    void loadInterstitial() {
        // Same guard as loadRewarded, applied to the interstitial.
        if (loadingInterstitial || interstitialAd != null) return;
        loadingInterstitial = true;
        InterstitialAd.load(activity, INTERSTITIAL_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                loadingInterstitial = false;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // As with the rewarded ad, a failed load waits for the next show call to retry.
                Log.i("ads", "interstitial failed to load: " + loadAdError.getMessage());
                loadingInterstitial = false;
            }
        });
    }

    /** A rewarded video is ready to show. */
    @Override
    public boolean isReady() {
        return rewardedAd != null;
    }

    /** An interstitial is ready to show. */
    @Override
    public boolean isAvailable() {
        return interstitialAd != null;
    }

    /** Reports (watched, skipped); with no video loaded (false, false) and a new load starts. */
    @Override
    public void showRewarded(AdCallback callback) {
        activity.runOnUiThread(() -> {
            // Read into a local and clear the field before showing, so a second show call while
            // this one is open finds no ad and starts a fresh load instead of showing the same ad
            // again.
            RewardedAd ad = rewardedAd;
            if (ad == null) {
                loadRewarded();
                callback.onResult(false, false);
                return;
            }
            rewardedAd = null;
            // A one-element array, so the reward lambda can set it; it stays false unless the
            // reward is earned.
            boolean[] earned = {false};
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Example: reward earned and then closed gives (true, false); closed before
                    // the reward gives (false, true).
                    callback.onResult(earned[0], !earned[0]);
                    loadRewarded();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.i("ads", "rewarded failed to show: " + adError.getMessage());
                    // A show failure reports (false, false), the same as having no ad.
                    callback.onResult(false, false);
                    loadRewarded();
                }
            });
            ad.show(activity, rewardItem -> earned[0] = true);
        });
    }

    /** The interstitial: (true, false) once closed, (false, false) when none is loaded or it fails. */
    @Override
    public void showInterstitial(AdCallback callback) {
        activity.runOnUiThread(() -> {
            InterstitialAd ad = interstitialAd;
            if (ad == null) {
                loadInterstitial();
                callback.onResult(false, false);
                return;
            }
            // Cleared before showing for the same reason as the rewarded ad.
            interstitialAd = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // An interstitial has no reward, so closing it counts as shown, with no skip
                    // flag.
                    callback.onResult(true, false);
                    loadInterstitial();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.i("ads", "interstitial failed to show: " + adError.getMessage());
                    callback.onResult(false, false);
                    loadInterstitial();
                }
            });
            ad.show(activity);
        });
    }

    /**
     * Resume takes exactly the same path as the app-open ad below.
     */
    @Override
    public void showResumeAd(AdCallback callback) {
        appOpenAdManager.showAd(callback);
    }

    @Override
    public void showAppOpen(AdCallback callback) {
        appOpenAdManager.showAd(callback);
    }
}
