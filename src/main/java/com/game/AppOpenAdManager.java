/*
 * Holds at most one loaded app open ad, shows it on the UI thread and reports the outcome through
 * a callback. The constructor registers the object for the application's activity lifecycle
 * events, so currentActivity follows the latest started or resumed activity, which is where the ad
 * is shown. loading and appOpenAd gate loadAd so that only one request is in flight. After a
 * dismissal or a failed show, the ad reference is cleared and a new load starts. pendingCallback
 * carries the caller's callback from the show request to the later full-screen events.
 */
package com.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/** Loads and shows app open ads and keeps track of the current activity. */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks{

  Activity activity;
  public AppOpenAdManager(Activity activity){
    this.activity=activity;

    // The registration is on the Application, so events for every activity in the app arrive here,
    // not only for the one passed in.
    this.activity.getApplication().registerActivityLifecycleCallbacks(this);
    this.analytics= FirebaseAnalytics.getInstance(activity);
  }
  void logMessage(String message){

  }

  private int screenOrientation=2;

  private AppOpenAd appOpenAd;
  private boolean loading=false;
  private boolean showing=false;
  public  boolean ready=false;
  void  loadAd(){
    // A call made during a load, or while an ad is held, does nothing. appOpenAd is cleared only
    // after a dismissal or a failed show, which is what lets the next load start.
    if(loading||appOpenAd!=null)return;
    this.loading=true;
    AdRequest request = new AdRequest.Builder().build();
    AppOpenAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request, new AppOpenAd.AppOpenAdLoadCallback() {
      @Override
      public void onAdLoaded(@NonNull AppOpenAd ad) {
       logMessage("InitAppOpen Loaded");
        appOpenAd = ad;
        // Immersive mode keeps the system bars hidden while the ad is on screen.
        appOpenAd.setImmersiveMode(true);

        // loading is cleared on both load outcomes. If it stayed true, every later loadAd call
        // would return at the guard.
        loading=false;
        ready=true;

        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
          @Override
          public void onPaidEvent(@NonNull AdValue adValue) {
          }
        });
      }

      @Override
      public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        logMessage("InitAppOpen Failed " + loadAdError.getMessage());
        loading=false;
        ready=false;
      }
    });



  }
  FirebaseAnalytics analytics;
  Activity currentActivity;
  AdController.AdCallback pendingCallback=null;
  public  void  showAd(AdController.AdCallback callback){
    // The whole show path runs on the UI thread, so the fields it reads and writes are touched
    // from that thread here.
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // While an ad is on screen, a new request returns without invoking its callback.
        if(showing){
          logMessage("The app open ad is already showing.");
          return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (appOpenAd == null) {
          logMessage("The app open ad is not ready yet.");
          loadAd();
          if(callback!=null)callback.onResult(false,false);
          pendingCallback=null;
          return;
        }
        // Kept in a field because the full-screen callbacks fire later. A new show request
        // replaces it.
        pendingCallback=callback;
        appOpenAd.setFullScreenContentCallback(

                new FullScreenContentCallback() {
                  @Override
                  public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    logMessage("onAdOpenClicked");
                  }

                  @Override
                  public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    logMessage("onAdOpenDismissedFullScreenContent");
                    appOpenAd = null;
                    showing=false;
                    // Dismissal and a failed show both report success true and skipped false, so
                    // the caller cannot tell them apart. Nulling pendingCallback afterwards stops
                    // a second event from invoking it again.
                    if(pendingCallback!=null) {
                      pendingCallback.onResult(true,false);
                      pendingCallback=null;
                    }
                    // Reloading right away lets the next showAd find a fresh ad.
                    loadAd();
                  }

                  @Override
                  public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    logMessage("onAdOpenFailedToShowFullScreenContent");
                    appOpenAd = null;
                    showing=false;

                    if(pendingCallback!=null) {
                      pendingCallback.onResult(true,false);
                      pendingCallback=null;
                    }
                    loadAd();
                  }

                  @Override
                  public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    logMessage("onAdOpenImpression");
                  }

                  // showing is set only here, so the guard in showAd takes effect once the ad is
                  // actually on screen.
                  @Override
                  public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    showing=true;
                    logMessage("onAdOpenShowedFullScreenContent");
                  }
                });
        // currentActivity is null after the tracked activity is destroyed, until another one
        // starts or resumes.
        appOpenAd.show(currentActivity);


      }
    });
  }


  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    // Both start and resume overwrite currentActivity, so it always holds the most recent one.
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    currentActivity = activity;

  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    // Only the tracked activity's destruction clears currentActivity.
    if (currentActivity == activity) currentActivity = null;
  }
}
