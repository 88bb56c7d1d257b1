/*
 * Wraps one Platform and passes each call straight through to it: ad readiness and display, remote
 * config reads with a default, analytics events, store and rating pages, and round start and end
 * as level events. The only logic of its own is encrypt. Callers reach the instance through the
 * static ads field, which starts null, so it must be assigned before any other method here is
 * used.
 */
package ads;

import java.nio.charset.StandardCharsets;

import com.badlogic.gdx.utils.Base64Coder;

import services.Platform;

/**
 * The game's hold on the host platform: ads, remote config, analytics and store pages. GameApp
 * creates the one instance, ads, from the Platform it is given.
 */
public class AdManager {
    /**
     * Null until assigned; every static caller goes through this field.
     */
    public static AdManager ads;

    private final Platform platform;

    public AdManager(Platform platform) {
        this.platform = platform;
    }

    public boolean isReady() {
        return platform.isAdReady();
    }

    public int readInt(String key, int defaultValue) {
        return platform.getRemoteInt(key, defaultValue);
    }

    public String getConfig(String key, String defaultValue) {
        return platform.getRemoteString(key, defaultValue);
    }

    public void showRewarded(Platform.RewardedCallback callback) {
        platform.showRewardedAd(callback);
    }

    public void showInterstitial() {
        platform.showInterstitial();
    }

    public void logEvent(String eventName) {
        platform.logEvent(eventName);
    }

    public void logEventWithValue(String eventName, long value) {
        platform.logEventWithValue(eventName, value);
    }

    public void openStore(String packageName) {
        platform.openStorePage(packageName);
    }

    public void rateApp() {
        platform.rateApp();
    }

    public void trackRound(int round) {
        // The round number is reported as the level number.
        platform.logLevelStart(round);
    }

    public void trackEnd(int round) {
        // Pairs with trackRound, using the same round number as the level.
        platform.logLevelCompleted(round);
    }

    /**
     * Hides a config value from a casual reader of the file: each character is XORed with the
     * key's characters in turn and the result is Base64 text.
     */
    public String encrypt(String key, String value) {
        // Example: with key "ab" and a three-character value, characters 0, 1 and 2 are XORed with
        // a, b and a, since the index wraps by i % key.length(); an empty key with a non-empty
        // value throws ArithmeticException on the modulo.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key.charAt(i % key.length());
        }
        // XORed characters may fall outside ASCII, so their UTF-8 form can be longer than the
        // value; reading it back means Base64-decoding, UTF-8 decoding, then XORing again with the
        // same key. An empty value gives empty text.
        return new String(Base64Coder.encode(new String(chars).getBytes(StandardCharsets.UTF_8)));
    }
}
