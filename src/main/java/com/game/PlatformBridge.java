/*
 * Implements the game's Platform interface on Android: analytics and level events through Firebase
 * Analytics, crash reports through Crashlytics, typed reads from Firebase Remote Config, network
 * and store helpers, and ad requests passed on to an AdManager. setupGameView is the setup step.
 * It wraps the game view, initialises analytics and Remote Config, initialises the AdManager with
 * this bridge and creates the update manager. Until it runs, analytics and remoteConfig are null,
 * and the logging and remote read methods fall back through their catch blocks.
 */
package com.game;

import com.badlogic.gdx.Gdx;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import core.Helper;
import services.Platform;
import ui.Prefs;

public class PlatformBridge implements Platform {
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;
    private AndroidLauncher launcher;
    FrameLayout container;
    private Helper helper;
    private InAppUpdateManager updateManager;
    public PlatformBridge(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void logEvent(String eventName) {
        // A null analytics field, from setup not having run or a failed init, throws here and the
        // event is dropped silently.
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent(eventName, bundle);
        } catch (Exception ex) {
        }
    }

    @Override
    public void logEventWithValue(String eventName, long value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("value", value);
            analytics.logEvent(eventName, bundle);
        } catch (Exception ex) {
        }
    }

    @Override
    public void logException(Throwable ex) {
        FirebaseCrashlytics.getInstance().recordException(ex);
    }


    @Override
    public int getRemoteInt(String key, int defaultValue) {
        // Read the value from Remote Config
        try {
            // The default is returned in three cases: an empty string, text that Integer.parseInt
            // rejects, or any exception, including remoteConfig being null. For example, "30"
            // gives 30 and "3.5" gives defaultValue. A key present in the XML defaults resource
            // yields that value instead of the argument.
            String data = remoteConfig.getString(key);
            if (data.equals("")) return defaultValue;
            int intValue = Integer.parseInt(data);
            Log.i("test",key+"="+intValue+" str:"+data);
            return intValue;

        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public String getRemoteString(String key, String defaultValue) {
        // Read the value from Remote Config
        try {
            String data = remoteConfig.getString(key);
            // An empty string counts as unset, so a key can never return "" while a default is
            // given.
            if (data.equals("")) return defaultValue;
            return data;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    @Override
    public void logLevelStart(int level) {
        try {
            Bundle bundle =new Bundle();
            // The level number is part of the event name, so level 7 logs "level_start_7" and each
            // level is a separate event.
            analytics.logEvent("level_start_"+level,bundle);

        }
        catch (Exception ex){

        }
    }
    @Override
    public void logLevelCompleted(int level) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent("level_completed_"+level,bundle);

        }
        catch (Exception ex){

        }
    }

    @Override
    public void logScreen(String screenName) {

    }

    @Override
    public boolean isNetworkAvailable() {
        try {
            // Returns false when there is no active network or when anything throws, for example a
            // missing network-state permission.
            ConnectivityManager connectivityManager = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetInfo != null && activeNetInfo.isConnected();
        }
        catch (Exception ex){
            return  false;
        }
    }

    @Override
    public void openStorePage(String id) {
        // Opens the store page through libGDX's Gdx.net, with the given id appended to the market
        // URI.
        Gdx.net.openURI("market://details?id=" + id);
    }


    public void onAppPaused() {

    }

    public void onAppResumed() {
        // Depends on setupGameView having created updateManager. AndroidLauncher calls
        // setupGameView in onCreate, which Android runs before onResume.
        updateManager.resumeInstall();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void rateApp() {
        try {
            final String appPackageName = launcher.getApplicationContext().getPackageName();
            // Uses this app's own package name. If no activity can handle the market URI, the
            // exception is swallowed and nothing happens.
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (Exception ex){}
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){

    }
    @Override
    public void showRewardedAd(RewardedCallback callback) {
        adManager.showRewardedAd(new AdManager.RewardedCallback() {
            @Override
            public void onResult(boolean success) {
                callback.onResult(success);
            }
        });
    }

    @Override
    public void showAppOpenOnResume(AppOpenCallback callback) {
        // All three thresholds come from Remote Config. The default window is 10000 ms, and
        // lastAppOpenTime starts at 0, so the first resume always passes the time check.
        long appOpenTime =getRemoteInt("appOpenTime",10000 );//miliseconds;
        int appOpenCount = Prefs.getInt("appOpenCount", 0);
        if (System.currentTimeMillis() - lastAppOpenTime > appOpenTime)
        {
            // Trace with isShowAppOpen 1 and appOpenCount 2: stored counts 0, 1 and 2 skip the ad
            // and rise to 3. The next eligible resume shows the ad. The count is not raised on
            // that branch, so every later eligible resume shows it too. With isShowAppOpen left at
            // 0, the ad is never shown and the count keeps growing.
            if (appOpenCount > getRemoteInt("appOpenCount",2) && getRemoteInt("isShowAppOpen",0) == 1) {
                adManager.showResumeAd(new AdManager.AppOpenCallback() {
                    @Override
                    public void onResult(boolean success) {
                        callback.onResult(success);
                    }
                });
            } else {
                callback.onResult(true);
                Prefs.putInt("appOpenCount", appOpenCount + 1);
            }

            // Once the window has passed, the clock restarts on both branches, so the next attempt
            // needs another full window.
            lastAppOpenTime = System.currentTimeMillis();
        }
        else{
            callback.onResult(true);
        }

    }

    @Override
    public boolean isAdReady()
    {
        return adManager.isReady();
    }

    @Override
    public void logAdEvent(String eventName)
    {
        adManager.logEvent(eventName);
    }


    /**
     * Created with the bridge, but it has no controller until setupGameView calls initialize.
     */
    AdManager adManager=new AdManager();

    @Override
    public void showAppOpenAd(ReadyCallback callback) {
        adManager.showAppOpenAd(new AdManager.ReadyCallback() {
            @Override
            public void onResult(boolean success) {
                callback.onResult(success);
            }
        });
    }

    @Override
    public void showInterstitial() {
        // The result is ignored. AdManager also reports true when it skips the ad, so the caller
        // sees no difference.
        adManager.showInterstitialIfDue(new AdManager.FullscreenCallback() {
            @Override
            public void onResult(boolean success) {
            }
        });
    }

    long lastAppOpenTime=0;
    /**
     * Updated by handleConfigChange. AdManager only receives the value current at setupGameView.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE; // Default to landscape




    public void setupGameView(View view)
    {
        // The game view goes inside a FrameLayout, which becomes the content view and is handed to
        // the AdManager as the ad container.
        container=new FrameLayout(launcher);
        container.addView(view);
        launcher.setContentView(container);
        initAnalytics();
        initPlatform();
        // Remote Config is set up before the AdManager and the hasNewVersion read, because both
        // rely on getRemoteInt.
        initRemoteConfig();
        initAdManager();
        adManager.initialize(launcher,this,container,orientation);
        updateManager=new InAppUpdateManager(launcher);
        // fetchAndActivate is asynchronous, so this read sees the values active right now: either
        // the XML defaults or values activated in an earlier session.
        if(getRemoteInt("hasNewVersion",0)==1){
            updateManager.checkForUpdate();
        }
        helper=new Helper(launcher);

    }
    void initPlatform(){

    }
    void initAdManager(){

    }

    void initAnalytics(){
        try{
            analytics= FirebaseAnalytics.getInstance(launcher);

        } catch (Exception ex) {
            // Firebase Analytics initialization failed
        }
    }

    public void initRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // A fetch within 3600 seconds, one hour, of the last successful fetch is served from
            // cached values.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            // Defaults come from an XML resource, which getRemoteInt and getRemoteString return
            // until fetched values are activated.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(launcher, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();
                                Log.i("remoteconfig","ok");
                            } else {
                                Log.i("remoteconfig","false");
                            }
                        }
                    });

        } catch (Exception ex) {
            // Remote Config initialization failed
        }
    }

    public void handleConfigChange(Configuration newConfig)
    {
        // Only this field changes. The AdManager and controller keep the orientation they were
        // given at setup.
        orientation=newConfig.orientation;
    }
    public void onAppDestroyed()
    {

    }
}
