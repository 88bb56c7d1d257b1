/*
 * Exercises the Android launcher's PlatformBridge under Robolectric. Each test builds and sets up
 * an AndroidLauncher, reads its platform field by reflection, and drains the main looper so queued
 * startup work has run. remote() injects remote config values as FirebaseRemoteConfig defaults.
 * The tests then read results back through the bridge's getters, the ad manager's fields, Prefs,
 * started intents and ShadowLog output. Ad reloads finish only when idle() runs the main looper,
 * so tests call it between a show and the check that the next ad is ready.
 */
package com.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PlatformBridgeTest {
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private PlatformBridge bridge;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the bridge sees a
        // resumed launcher.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        // The field is read by reflection, which gives the same instance the launcher wired up.
        bridge = ReflectionHelpers.getField(launcher, "platform");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments are read as key and value pairs, so ("a", "1", "b", "2") gives {a=1, b=2}. An odd
     * count throws on the missing last value.
     */
    private static void remote(String... keyValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) values.put(keyValues[i], keyValues[i + 1]);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    @Test
    public void remoteValuesFallBackWhenUnsetEmptyOrNotANumber() {
        // The keys cover one blank value, one non-numeric value and one number, so each fallback
        // case of getRemoteInt is met once, besides the unset key.
        remote("empty", "", "word", "abc", "count", "42");
        assertEquals(5, bridge.getRemoteInt("unset", 5));
        assertEquals(5, bridge.getRemoteInt("empty", 5));
        assertEquals(5, bridge.getRemoteInt("word", 5));
        assertEquals(42, bridge.getRemoteInt("count", 5));
        // For strings only the empty value falls back: "abc" comes back as it is.
        assertEquals("d", bridge.getRemoteString("empty", "d"));
        assertEquals("abc", bridge.getRemoteString("word", "d"));
    }

    @Test
    public void rewardedVideoReportsWatchedThenReloads() {
        List<Boolean> results = new ArrayList<>();
        // The callback receives true when a rewarded video counts as watched.
        ads.AdManager game = new ads.AdManager(bridge);
        game.showRewarded(results::add);
        game.showRewarded(results::add); // the next video is still loading
        // The first call uses the preloaded video and reports true. The second call comes before
        // the reload ends and reports false at once.
        assertEquals(List.of(true, false), results);
        idle();
        // Running the looper completes the reload started by the first show.
        assertTrue(game.isReady());
    }

    @Test
    public void interstitialsNoMoreOftenThanFullscreenTime() {
        // The limit is compared with lastShownTime, which is moved back further below to step past
        // it.
        remote("fullscreenTime", "100000");
        AdController ads = bridge.adManager.adController;
        bridge.showInterstitial();
        assertFalse(ads.isAvailable()); // shown; the next one loads
        idle();
        bridge.showInterstitial();
        assertTrue(ads.isAvailable()); // not due yet: kept
        // Moving lastShownTime back by one more than fullscreenTime makes the gap exceed the limit
        // without real waiting.
        bridge.adManager.lastShownTime -= 100001;
        bridge.showInterstitial();
        assertFalse(ads.isAvailable());
    }

    /**
     * Stores the open count and, if asked, zeroes the last check time, then handles one resume. It
     * returns whether the AppOpenAd tag logged "shown". The callback must report true whether or
     * not an ad showed.
     */
    private boolean resumeShowsAd(int count, boolean timerPassed) {
        Prefs.putInt("appOpenCount", count);
        if (timerPassed) bridge.lastAppOpenTime = 0;
        // Clearing the log makes the match below see this call's output only.
        ShadowLog.clear();
        boolean[] result = {false};
        bridge.showAppOpenOnResume(success -> result[0] = success);
        idle();
        assertTrue(result[0]);
        return ShadowLog.getLogsForTag("AppOpenAd").stream().anyMatch(log -> log.msg.equals("shown"));
    }

    @Test
    public void appOpenOnResumeOnlyPastThresholdWhenEnabled() {
        // The remote appOpenCount of 2 acts as the threshold here, and isShowAppOpen 1 turns the
        // feature on.
        remote("appOpenTime", "10000", "appOpenCount", "2", "isShowAppOpen", "1");
        // A stored count of 2 is not past the threshold of 2, so no ad shows. The call still
        // raises the count to 3, as the next line checks.
        assertFalse(resumeShowsAd(2, true));
        assertEquals(3, Prefs.getInt("appOpenCount", 0));
        assertTrue(resumeShowsAd(3, true));
        // another activity is destroyed after the game has resumed
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        // The launcher pauses and resumes while another activity is alive, then that activity is
        // destroyed. The next resume must still show the ad.
        controller.pause().resume();
        other.pause().stop().destroy();
        assertTrue(resumeShowsAd(3, true));
        assertFalse(resumeShowsAd(3, false)); // within appOpenTime of the last check
        assertEquals(3, Prefs.getInt("appOpenCount", 0));
        // With isShowAppOpen 0 nothing shows even with both thresholds passed, yet the count still
        // goes from 3 to 4.
        remote("appOpenTime", "10000", "appOpenCount", "2", "isShowAppOpen", "0");
        assertFalse(resumeShowsAd(3, true));
        assertEquals(4, Prefs.getInt("appOpenCount", 0));
    }

    @Test
    public void storePagesEventsAndNetworkCheck() {
        bridge.rateApp();
        // rateApp opens the store page of the launcher's own package.
        assertEquals("market://details?id=com.game", shadowOf(launcher).getNextStartedActivity().getDataString());
        bridge.openStorePage("game.catte");
        assertEquals("market://details?id=game.catte", shadowOf(launcher).getNextStartedActivity().getDataString());
        bridge.logLevelStart(3);
        bridge.logEventWithValue("WinScore", 500);
        bridge.logException(new IllegalStateException("lost"));
        // Events are checked through the log, so these lines rely on the FirebaseAnalytics tag
        // carrying the event name and its bundle.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("level_start_3")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("WinScore Bundle[{value=500}]")));
        assertEquals("lost", ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).throwable.getMessage());
        assertTrue(bridge.isNetworkAvailable());
        // Setting a null active network info makes the shadowed ConnectivityManager report no
        // connection.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(bridge.isNetworkAvailable());
    }
}
