package desktop;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.badlogic.gdx.Gdx;

import services.Platform;

/**
 * Desktop stand-in for the Android platform services (not the real ad, analytics or config
 * services). Ads are ready unless -Dads.ready=false; a shown video completes and rewards, an
 * interstitial or app-open ad is only logged. Remote values come from the same defaults file the
 * Android app ships (src/main/res/xml/remote_config_defaults.xml), or from -Dremote.KEY=VALUE as
 * the server would set them. Events, store and rate pages are logged.
 */
public class DesktopPlatform implements Platform {
    private static final String TAG = "DesktopPlatform";
    private final Map<String, String> remoteValues = new HashMap<>();

    public DesktopPlatform() {
        File defaults = new File("src/main/res/xml/remote_config_defaults.xml");
        try {
            NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(defaults).getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                remoteValues.put(entry.getElementsByTagName("key").item(0).getTextContent(),
                        entry.getElementsByTagName("value").item(0).getTextContent());
            }
        } catch (Exception e) {
            System.err.println(TAG + ": no remote config defaults (" + e + "), the game's own defaults apply");
        }
    }

    private static void log(String message) {
        Gdx.app.log(TAG, message);
    }

    @Override
    public void logEvent(String eventName) {
        log("event " + eventName);
    }

    @Override
    public void logEventWithValue(String eventName, long value) {
        log("event " + eventName + " = " + value);
    }

    @Override
    public void logException(Throwable ex) {
        Gdx.app.error(TAG, "exception", ex);
    }

    /** A remote value as the server would set it: -Dremote.KEY=VALUE, else the defaults file. */
    private String remoteValue(String key) {
        return System.getProperty("remote." + key, remoteValues.get(key));
    }

    /** An empty or non-numeric value gives the default, as on Android. */
    @Override
    public int getRemoteInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(remoteValue(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String getRemoteString(String key, String defaultValue) {
        String value = remoteValue(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    @Override
    public void logLevelStart(int level) {
        log("level_start_" + level);
    }

    @Override
    public void logLevelCompleted(int level) {
        log("level_completed_" + level);
    }

    @Override
    public void logScreen(String screenName) {
        log("screen " + screenName);
    }

    @Override
    public boolean isNetworkAvailable() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (network.isUp() && !network.isLoopback()) return true;
            }
        } catch (SocketException e) {
            log("network check failed: " + e.getMessage());
        }
        return false;
    }

    @Override
    public void openStorePage(String id) {
        log("store page market://details?id=" + id);
    }

    @Override
    public void onStart() {
        log("started, ads ready: " + isAdReady());
    }

    @Override
    public void rateApp() {
        log("rate page opened");
    }

    @Override
    public void showRewardedAd(RewardedCallback callback) {
        log("rewarded video " + (isAdReady() ? "watched to the end" : "not ready"));
        callback.onResult(isAdReady());
    }

    @Override
    public void showAppOpenOnResume(AppOpenCallback callback) {
        log("app-open ad on resume");
        callback.onResult(isAdReady());
    }

    @Override
    public boolean isAdReady() {
        return !"false".equals(System.getProperty("ads.ready"));
    }

    @Override
    public void logAdEvent(String eventName) {
        log("ad event " + eventName);
    }

    @Override
    public void showAppOpenAd(ReadyCallback callback) {
        log("app-open ad");
        callback.onResult(isAdReady());
    }

    @Override
    public void showInterstitial() {
        log("interstitial");
    }
}
