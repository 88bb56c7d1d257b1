/*
 * Declares the calls the game makes to its host: analytics events and exceptions, remote config
 * values with defaults, showing ads and checking whether they are ready, store and rating pages,
 * and a start hook. Ad outcomes come back through the nested single-method callbacks as a success
 * flag.
 */
package services;

/**
 * What the game asks of the host platform: analytics, remote config, ads and store pages.
 */
public interface Platform {
    void logEvent(String eventName);
    void logEventWithValue(String eventName, long value);
    void logException(Throwable ex);
    int getRemoteInt(String key, int defaultValue);
    String getRemoteString(String key, String defaultValue);
    void logLevelStart(int level);
    void logLevelCompleted(int level);
    void logScreen(String screenName);
    boolean isNetworkAvailable();
    void openStorePage(String id);
    void onStart();
    void rateApp();
    void showRewardedAd(RewardedCallback callback);
    void showAppOpenOnResume(AppOpenCallback callback);
    boolean isAdReady();
    void logAdEvent(String eventName);
    void showAppOpenAd(ReadyCallback callback);
    void showInterstitial();

    interface RewardedCallback {
        void onResult(boolean success);
    }

    interface AppOpenCallback {
        void onResult(boolean success);
    }

    interface ReadyCallback {
        void onResult(boolean success);
    }
}
